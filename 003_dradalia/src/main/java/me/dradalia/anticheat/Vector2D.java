/*
 * Immutable two-component value with a length computed once in the constructor, plus preset
 * instances and operations that return new values, since every field is final. Some operations
 * compute their result directly. Others pass this instance and a constant to a call site that is
 * linked lazily: a per-operation static helper reads its slot in the shared CallSiteLinker.cells
 * array, builds the site through the bootstrap handle if the slot is empty, then invokes the
 * site's target. The operation those sites perform is fixed at link time from encoded descriptors
 * read by decodeString. grow also flips a CollisionUtil toggle, and min consults BuildFlags.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class Vector2D {

	/**
	 * Each component is sqrt(0.001953125), about 0.0442, so the length is sqrt(2 * 0.001953125) =
	 * sqrt(0.00390625) = 0.0625.
	 */
	public static final Vector2D SMALL = new Vector2D(Math.sqrt(0.001953125D));

	public static final Vector2D UNIT = new Vector2D(1, 1);

	public static final Vector2D ZERO = new Vector2D(0, 0);

	/**
	 * Squares back to about 0.02, so DEFAULT below has components of about 0.1414 and a length of
	 * about sqrt(0.04) = 0.2.
	 */
	public static final double BASE_SIZE = Math.sqrt(0.020000000000000004D);

	public static final Vector2D DEFAULT = new Vector2D(BASE_SIZE);

	/**
	 * Public, and also the argument contract passes to its call site.
	 */
	public static final double LARGE_SCALE = 0.8D;

	public static final Vector2D MEDIUM = new Vector2D(0.1D, 0.1D);

	private static final double WIDEN_FACTOR = 1.2D;

	private static final double COMPRESS_FACTOR = 0.7D;

	private static final double STRETCH_FACTOR = 1.2D;

	private static final double DECAY_FACTOR = 0.98D;

	/**
	 * Both components are sqrt(0.005) + 0.01, about 0.0807; threshold passes this whole instance,
	 * not a scalar, to its call site.
	 */
	private static final Vector2D THRESHOLD = new Vector2D(Math.sqrt(0.005D) + 0.01D);

	private static final double DAMPING = 0.64D;

	private static final double SHRINK_FACTOR = 0.8D;

	private static final double MIN_SIZE = 0.2D;

	private static final double STEP_SIZE = 0.11D;

	private final double horizontal;

	private final double vertical;

	/**
	 * Set only in the constructor, so it always matches the components it was built from.
	 */
	private final double length;

	public Vector2D(double size) {
		this(size, size);
	}

	public Vector2D(double horizontal, double vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
		// For (3, 4) the length is 5. Components above about 1.3e154 in magnitude square to
		// infinity, so the length becomes infinite even though both components are finite; a NaN
		// component gives a NaN length.
		this.length = Math.sqrt(horizontal * horizontal + vertical * vertical);
	}

	public double getHorizontal() {
		return this.horizontal;
	}

	public double getVertical() {
		return this.vertical;
	}

	public Vector2D decay() {
		// Scales both components by 0.98, so (1, 1) becomes (0.98, 0.98).
		return new Vector2D(this.horizontal * DECAY_FACTOR, this.vertical * DECAY_FACTOR);
	}

	public Vector2D clampMin() {
		// Raises each component to at least 0.2, negative ones included; (-1, 0.5) becomes (0.2,
		// 0.5).
		return new Vector2D(Math.max(MIN_SIZE, this.horizontal), Math.max(MIN_SIZE, this.vertical));
	}

	public Vector2D expand() {
		// Adds about 0.1414 + 0.04 = 0.1814 to each component.
		return new Vector2D(this.horizontal + BASE_SIZE + 0.04D, this.vertical + BASE_SIZE + 0.04D);
	}

	public Vector2D grow(int count) {
		// The toggle is read before the new vector is built and later set to the negation of this
		// read value, not of whatever it holds by then.
		boolean flag = CollisionUtil.isToggled();
		Vector2D vector2D;
		try {
			// Each component is multiplied by 1 + 0.2 * (count + 1): count 0 gives x1.2, count 2
			// gives x1.6, count -1 leaves it unchanged, and count -6 gives zero.
			vector2D = new Vector2D(this.horizontal + MIN_SIZE * (count + 1) * this.horizontal,
					this.vertical + MIN_SIZE * (count + 1) * this.vertical);
			// With no AAC instance the result is returned without touching the CollisionUtil
			// toggle.
			if (AAC.getInstance() == null)
				return vector2D;
		} catch (RuntimeException runtimeException) {
			try {
				// The exception returned by unwrapFirst is thrown inside the inner try, so it is
				// caught again and passed through unwrapSecond; every RuntimeException here goes
				// through both helpers before leaving.
				throw unwrapFirst(runtimeException);
			} catch (RuntimeException wrapped) {
				throw unwrapSecond(wrapped);
			}
		}
		CollisionUtil.setToggled(!flag);
		return vector2D;
	}

	public Vector2D shrink(int count) {
		// Each component is multiplied by 1 - 0.11 * count: count 1 gives x0.89, and count 10
		// gives x(-0.1), flipping the sign.
		return new Vector2D(this.horizontal - STEP_SIZE * count * this.horizontal,
				this.vertical - STEP_SIZE * count * this.vertical);
	}

	public Vector2D widen() {
		// The result depends entirely on the target linked into cell 3; WIDEN_FACTOR is only the
		// argument handed to it.
		return widenSite(this, WIDEN_FACTOR);
	}

	public Vector2D add(Vector2D other) {
		// Gives the same components as plus, since double addition is commutative.
		return new Vector2D(other.horizontal + this.horizontal, other.vertical + this.vertical);
	}

	public Vector2D stretch() {
		return stretchSite(this, STRETCH_FACTOR);
	}

	public Vector2D compress() {
		return compressSite(this, COMPRESS_FACTOR);
	}

	public Vector2D fade() {
		return fadeSite(this, DECAY_FACTOR);
	}

	public Vector2D threshold() {
		return thresholdSite(this, THRESHOLD);
	}

	public Vector2D damp() {
		return dampSite(this, DAMPING);
	}

	public Vector2D reduce() {
		return reduceSite(this, SHRINK_FACTOR);
	}

	public Vector2D clampNonNegative() {
		// Negative components become 0.0; (-2, 3) becomes (0, 3).
		return new Vector2D(Math.max(this.horizontal, 0.0D), Math.max(this.vertical, 0.0D));
	}

	public Vector2D scale(double factor) {
		return new Vector2D(this.horizontal * factor, this.vertical * factor);
	}

	public Vector2D plus(Vector2D other) {
		return new Vector2D(this.horizontal + other.horizontal, this.vertical + other.vertical);
	}

	public Vector2D contract() {
		return contractSite(this, LARGE_SCALE);
	}

	public Vector2D min(Vector2D other) {
		// When the flag is false, other is returned as given, even if it is null.
		boolean flag = BuildFlags.isActive();
		Vector2D vector2D;
		int i;
		try {
			vector2D = other;
			if (!flag)
				return vector2D;
			// A null other sets the state to 1, which returns this without calling either
			// measuring site.
			if (vector2D == null) {
				i = 1;
			} else {
				vector2D = this;
				i = 0;
			}
		} catch (RuntimeException runtimeException) {
			throw unwrapMin(runtimeException);
		}
		// Because a false flag has already returned, the flag is true throughout this loop. State
		// 0 compares; state 1 picks this and leaves the loop.
		while (true) {
			RuntimeException failure;
			handled: {
				if (i == 0) {
					if (flag) {
						try {
							// If the value measured for the current candidate (this) exceeds the
							// value measured for other, the loop moves to state 1 and returns
							// this; otherwise other is returned. Both values come from call sites
							// linked in cells 12 and 13.
							if (lengthSite(vector2D) > lengthOtherSite(other)) {
								i = 1;
								continue;
							}
						} catch (RuntimeException e) {
							failure = e;
							break handled;
						}
						vector2D = other;
						if (!flag)
							break;
						return vector2D;
					}
					return vector2D;
				}
				try {
					vector2D = this;
					if (flag)
						break;
					i = 0;
					continue;
				} catch (RuntimeException e) {
					failure = e;
				}
			}
			// Any RuntimeException from the comparison or from state 1 is passed through
			// unwrapMinAlt, and the exception it returns is thrown.
			throw unwrapMinAlt(failure);
		}
		return vector2D;
	}

	public double getLength() {
		return this.length;
	}

	private static RuntimeException unwrap(RuntimeException e) {
		return e;
	}

	// Resolves the target method of an invokedynamic call site from its encoded descriptor.
	private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {
		// The decoded descriptor holds four fields in order: opcode, owner class name, method name
		// and method descriptor.
		try {
			String[] fields = decodeString(info, -2136966447).split(
					decodeString("", 1667873689));
			// A non-numeric opcode throws NumberFormatException, which the outer catch turns into
			// BootstrapMethodError.
			int opcode = Integer.valueOf(fields[0]);
			String owner = fields[1];
			String methodName = fields[2];
			String methodDesc = fields[3];
			Object cs;
			try {
				ClassLoader classLoader = Vector2D.class.getClassLoader();
				Class<?> clazz = Class.forName(owner);
				MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, classLoader);
				MethodHandle targetHandle;
				// JVM opcode 182 (invokevirtual) and 185 (invokeinterface) resolve as virtual
				// methods, 184 (invokestatic) as static; any other opcode fails linking.
				switch (opcode) {
					case 182:
					case 185:
						targetHandle = caller.findVirtual(clazz, methodName, methodType);
						break;
					case 184:
						targetHandle = caller.findStatic(clazz, methodName, methodType);
						break;
					default:
						throw new BootstrapMethodError();
				}
				// Adapts the resolved handle to the call site's requested type, so the helper's
				// invokeExact signature must be reachable from the target by asType conversions.
				MethodHandle finalHandle = targetHandle.asType(type);
				Class<?> wrapperClass = Class.forName(decodeString("",
						2119244167));
				Class<?> handleClass = Class.forName(
						decodeString("", -292221792));
				// Builds an instance of a class named by a decoded string, passing the handle to a
				// constructor that takes one argument of another decoded class, then calls a
				// decoded method on it with the same handle.
				cs = wrapperClass.getConstructor(new Class[]{handleClass}).newInstance(
						new Object[]{finalHandle});
				wrapperClass.getMethod(decodeString("", 497173584), new Class[]{handleClass}).invoke(
						cs, new Object[]{finalHandle});
			} catch (Throwable t) {
				// Every failure in resolution or reflection is reported as a BootstrapMethodError
				// with no cause, so the original exception is lost.
				throw new BootstrapMethodError();
			}
			Method getMethodHandleMethod = cs.getClass().getMethod(
					decodeString("", -1584905438), new Class[0]);
			// The handle read back from that instance becomes the permanent target of a
			// ConstantCallSite.
			return new ConstantCallSite((MethodHandle)getMethodHandleMethod.invoke(cs, new Object[0]));
		} catch (Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	// XOR-decodes a hex string with a key mixed with the calling method's name hash.
	private static String decodeString(String encoded, int key) {
		byte[] secrets = DatatypeConverter.parseHexBinary(encoded);
		// Stack frame 1 is the method that called decodeString, so the output depends on that
		// caller's name; renaming the caller, or decoding the same input from another method,
		// changes the result.
		int hash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
		for (int j = 0; j < secrets.length; j++) {
			byte parmByte;
			// The table repeats every 21 bytes; the default branch cannot be reached because j %
			// 21 is always 0 to 20 for non-negative j.
			switch (j % 21) {
				case 0:
					parmByte = 119;
					break;
				case 1:
					parmByte = 17;
					break;
				case 2:
					parmByte = 127;
					break;
				case 3:
					parmByte = 47;
					break;
				case 4:
					parmByte = -71;
					break;
				case 5:
					parmByte = 41;
					break;
				case 6:
					parmByte = -16;
					break;
				case 7:
					parmByte = 0;
					break;
				case 8:
					parmByte = 39;
					break;
				case 9:
					parmByte = -112;
					break;
				case 10:
					parmByte = -3;
					break;
				case 11:
					parmByte = 55;
					break;
				case 12:
					parmByte = -84;
					break;
				case 13:
					parmByte = 16;
					break;
				case 14:
					parmByte = -2;
					break;
				case 15:
					parmByte = 120;
					break;
				case 16:
					parmByte = 50;
					break;
				case 17:
					parmByte = 115;
					break;
				case 18:
					parmByte = -113;
					break;
				case 19:
					parmByte = -68;
					break;
				case 20:
					parmByte = -71;
					break;
				default:
					throw new BootstrapMethodError();
			}
			// The seed restarts at 21 for every byte, but key keeps its XOR changes from earlier
			// bytes, so later bytes use a different key.
			int seed = 21;
			// The bound key % 3 is re-evaluated against the changed key on each pass. A negative
			// key gives a remainder of zero or below, so the loop is skipped and key stays
			// unchanged.
			for (int k = 0; k < key % 3; k++) {
				key ^= hash;
				// This is a right rotation by k bits, since int shift distances use only the low
				// five bits; at k = 0 both halves equal seed, leaving it unchanged.
				seed = seed >>> k | seed << -k;
				parmByte ^= seed - 1;
				seed++;
			}
			secrets[j] ^= (byte) (parmByte ^ (seed ^ key));
		}
		// Bytes are turned into text with the platform default charset.
		return new String(secrets);
	}

	private static RuntimeException unwrapFirst(Object target) {
		// Cell 0 belongs to this helper. Each helper from cell 0 to 14 uses its own index,
		// matching the 15 slots of cells.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(0);
		if (linker == null) {
			try {
				// The bootstrap receives the lookup, a name, the expected MethodType and the
				// descriptor; keep stores the result, and if another thread stored first, that
				// thread's entry wins and is returned.
				callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						unwrapType(), ""), null);
			} catch (LinkageError linkageError) {
				// A linking failure is cached in the slot, so every later call rethrows the same
				// error instead of retrying.
				callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		// get throws the cached LinkageError if linking failed.
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			// invokeExact needs the exact static type (Object)RuntimeException, which is why the
			// parameter is Object and the result is cast at the call.
			return (RuntimeException)handle.invokeExact(target);
		} catch (Throwable throwable) {
			// pass rethrows the original throwable unchanged, checked ones included.
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1 caches the bootstrap handle that every other helper shares.
		CallSiteLinker linker = CallSiteLinker.cells.get(1);
		if (linker == null)
			try {
				// Looks up a static method of this class with the four-argument signature built by
				// bootstrapType.
				linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
						Vector2D.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				// Reflective exceptions are converted to a LinkageError so that the cache holds
				// only one error type.
				linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				linker = CallSiteLinker.keep(1, null, e);
			}
		return (MethodHandle)linker.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class,
				MethodType.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType unwrapType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(RuntimeException.class, parameters);
	}

	private static RuntimeException unwrapSecond(Object target) {
		// Same lazy linking as unwrapFirst, using cell 2.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(2);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						unwrapType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (RuntimeException)handle.invokeExact(target);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static Vector2D widenSite(Object target, double argument) {
		// Same linking pattern using cell 3; the target must accept (Object, double) and return
		// Vector2D.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(3);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						vectorOpType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (Vector2D)handle.invokeExact(target, argument);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static MethodType vectorOpType() {
		Class<?>[] parameters = {Object.class, double.class};
		return MethodType.methodType(Vector2D.class, parameters);
	}

	private static Vector2D stretchSite(Object target, double argument) {
		// Cell 4, with the same (Object, double) shape as widen.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(4);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						vectorOpType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (Vector2D)handle.invokeExact(target, argument);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static Vector2D compressSite(Object target, double argument) {
		// Cell 5, with the same (Object, double) shape.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(5);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						vectorOpType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (Vector2D)handle.invokeExact(target, argument);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static Vector2D fadeSite(Object target, double argument) {
		// Cell 6; fade passes DECAY_FACTOR here, while decay multiplies by the same constant
		// directly.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(6);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						vectorOpType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (Vector2D)handle.invokeExact(target, argument);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static Vector2D thresholdSite(Object target, Object argument) {
		// Cell 7; the second argument is an Object, so the target is linked with pairOpType.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(7);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						pairOpType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (Vector2D)handle.invokeExact(target, argument);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static MethodType pairOpType() {
		Class<?>[] parameters = {Object.class, Object.class};
		return MethodType.methodType(Vector2D.class, parameters);
	}

	private static Vector2D dampSite(Object target, double argument) {
		// Cell 8, with the same (Object, double) shape.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(8);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						vectorOpType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (Vector2D)handle.invokeExact(target, argument);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static Vector2D reduceSite(Object target, double argument) {
		// Cell 9, with the same (Object, double) shape.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(9);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						vectorOpType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (Vector2D)handle.invokeExact(target, argument);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static Vector2D contractSite(Object target, double argument) {
		// Cell 10, with the same (Object, double) shape.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(10);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						vectorOpType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (Vector2D)handle.invokeExact(target, argument);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static RuntimeException unwrapMin(Object target) {
		// Cell 11, used by min when its setup step throws.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(11);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						unwrapType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (RuntimeException)handle.invokeExact(target);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static double lengthSite(Object target) {
		// Cell 12; it returns a primitive double, so the cast to double must match lengthType
		// exactly.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(12);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						lengthType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (double)handle.invokeExact(target);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static MethodType lengthType() {
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(double.class, parameters);
	}

	private static double lengthOtherSite(Object target) {
		// Cell 13, with the same shape as cell 12 but as a separate call site, so it can be linked
		// to a different target.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(13);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						lengthType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (double)handle.invokeExact(target);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	private static RuntimeException unwrapMinAlt(Object target) {
		// Cell 14, used for failures inside the loop in min.
		CallSiteLinker callSiteLinker, linker = CallSiteLinker.cells.get(14);
		if (linker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(
						(MethodHandle)bootstrapHandle(), MethodHandles.lookup(), "",
						unwrapType(), ""), null);
			} catch (LinkageError linkageError) {
				callSiteLinker = CallSiteLinker.keep(14, null, linkageError);
			}
		} else {
			callSiteLinker = linker;
		}
		MethodHandle handle = ((CallSite)callSiteLinker.get()).getTarget();
		try {
			return (RuntimeException)handle.invokeExact(target);
		} catch (Throwable throwable) {
			throw CallSiteLinker.pass(throwable);
		}
	}

	/**
	 * Each slot holds either a linked value or the LinkageError from linking it, never replaced
	 * once set.
	 */
	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(15);

		final Object value;

		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			// compareAndSet only fills an empty slot, so concurrent first calls race and the first
			// stored entry is the one everyone uses.
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (this.error != null)
				throw this.error;
			return this.value;
		}

		/**
		 * arguments follow the bootstrap's parameter order, so arguments[2] is the requested
		 * MethodType.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object callSite = bootstrap.invokeWithArguments(arguments);
				if (!(callSite instanceof CallSite))
					throw new ClassCastException();
				// Rejects a site whose target type differs from the requested one, so invokeExact
				// in the helpers cannot see a mismatched target.
				if (!((CallSite)callSite).getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return callSite;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Requires at least two bootstrap parameters with Lookup first.
				if (bootstrap.type().parameterCount() < 2 || bootstrap
						.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				// Passing the result through an identity handle for the class in arguments[2]
				// checks it against that type.
				return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap
						.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError cause is returned as it is, without wrapping.
			if (thrown.getCause() instanceof LinkageError)
				return (LinkageError)thrown.getCause();
			LinkageError linkageError = new IncompatibleClassChangeError(thrown
					.getMessage());
			// Later checks override earlier ones, and IncompatibleClassChangeError remains only
			// for other exception types.
			if (thrown instanceof IllegalAccessException)
				linkageError = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException)
				linkageError = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException)
				linkageError = new NoSuchFieldError(thrown.getMessage());
			// The cause is the exception's own cause when present, otherwise the exception itself.
			linkageError.initCause(thrown.getCause() == null ? thrown
					:
					thrown.getCause());
			return linkageError;
		}

		/**
		 * T is inferred as RuntimeException at each call, so a checked throwable is rethrown
		 * without a throws clause; it never returns, and callers write throw pass(t) only to
		 * satisfy the compiler.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T)thrown;
		}
	}
}
