/*
 * PacketHandler adapts a Handler2 callback: handle casts its argument to PlayerEntry and passes
 * it, with the handler itself, to dispatch. On first use, dispatch builds a call site through
 * bootstrapHandle, LinkageCell.site and bootstrap, then invokes the site's target. bootstrap turns
 * an encoded string into an opcode, owner class, method name and descriptor, finds the matching
 * method handle, and wraps it in a ConstantCallSite. LinkageCell.cells caches each link result,
 * whether a value or a LinkageError, so later calls reuse it instead of linking again. decrypt's
 * output depends on the name of the method that calls it directly.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class PacketHandler implements Handler2 {
	final PlayerCheckTask2 target;

	PacketHandler(PlayerCheckTask2 target) {
		this.target = target;
	}

	public void onPacket(PlayerEntry entry) { }

	@Override
	public void handle(Object o) {
		// A non-PlayerEntry argument throws ClassCastException here, before any linking happens.
		dispatch(this, (PlayerEntry) o);
	}

	/**
	 * Takes the standard invokedynamic bootstrap parameters plus one extra string; name is never
	 * read. Every failure, including a bad opcode, a missing class or a type mismatch, ends as a
	 * BootstrapMethodError with no cause attached.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callType, String encoded) {
		try {
			// Decode the call metadata: opcode, owner class, method name and descriptor
			String[] parts = decrypt(encoded, 400731205).split(decrypt("", -167853479));

			// parts[0] is a decimal JVM opcode. A non-numeric value, or fewer than four parts,
			// throws an exception that the outer catch turns into BootstrapMethodError.
			final int insnType = Integer.valueOf(parts[0]);
			final String ownerClass = parts[1];
			final String methodName = parts[2];
			final String methodDesc = parts[3];

			Object callback = null;

			try {
				ClassLoader loader = PacketHandler.class.getClassLoader();

				// Build actual handle.
				final Class<?> owner = Class.forName(ownerClass);
				// The descriptor is in JVM form, such as "(Ljava/lang/Object;)V", and the class
				// names in it resolve through this class's loader.
				final MethodType type = MethodType.fromMethodDescriptorString(methodDesc, loader);
				final MethodHandle handle;

				// Opcode 182 (invokevirtual) and opcode 185 (invokeinterface) both use
				// findVirtual, which also finds interface methods. Opcode 184 uses findStatic, and
				// any other opcode, such as 183 (invokespecial), is rejected.
				switch (insnType) {
					case 182: // invokevirtual
					case 185: { // invokeinterface
						// findVirtual puts the receiver in front as an extra first parameter. A
						// method of type (Object)V on Owner becomes (Owner,Object)V, so the call
						// type must also start with the receiver.
						handle = lookup.findVirtual(owner, methodName, type);
						break;
					}
					case 184: { // invokestatic
						handle = lookup.findStatic(owner, methodName, type);
						break;
					}
					default:
						throw new BootstrapMethodError();
				}

				// Adapt the handle to the call site's type.
				final MethodHandle method = handle.asType(callType);

				// Load the holder class and its constructor parameter type reflectively.
				final Class<?> wrapperClass = Class.forName(decrypt("", -710397024));
				final Class<?> targetClass = Class.forName(decrypt("", 1692360066));
				final Constructor<?> constructor = wrapperClass.getConstructor(targetClass);

				// The holder gets the adapted handle both from its constructor and, below, from
				// the setter. The getter's result is what becomes the call site target.
				callback = constructor.newInstance(method);

				// Pass the handle to the holder.
				final Method setter = wrapperClass.getMethod(decrypt("", 705856087), targetClass);

				setter.invoke(callback, method);
			} catch (Throwable t) {
				throw new BootstrapMethodError();
			}

			// The getter is looked up on the holder's runtime class outside the inner try, so a
			// failure here reaches the outer catch instead.
			final Method getter = callback.getClass().getMethod(decrypt("", 1485696530));
			// A ConstantCallSite keeps its target for good. LinkageCell.site then checks that this
			// target's type equals the requested type.
			return new ConstantCallSite((MethodHandle) getter.invoke(callback));
		} catch (Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * XORs each hex-decoded byte with a keystream built from a per-position constant, the int key
	 * and the hash of the caller's method name, then builds a String with the platform default
	 * charset. Applying the same XOR again restores the input, and moving a call into another
	 * method changes the result.
	 */
	private static String decrypt(String encoded, final int key) {
		// Hex-encoded input
		final byte[] pass = DatatypeConverter.parseHexBinary(encoded);

		// The key also depends on the calling method's name.
		final Throwable emulatedThrowable = new Throwable();
		final StackTraceElement[] trace = emulatedThrowable.getStackTrace();

		// trace[0] is decrypt itself and trace[1] is its direct caller, so only the caller's
		// method name goes into the hash.
		final StackTraceElement calledElement = trace[1];
		final int classHash = calledElement.getMethodName().hashCode();

		int i = key;
		int mNext, mCed, mApply;

		for (int j = 0; j < pass.length; j++) {
			// The position cycles through 25 table slots, so byte 25 uses slot 0 again. For
			// non-negative j the default branch is never reached.
			mNext = j % 25;

			switch (mNext) {
				case 0x0:
					mCed = -12;
					break;
				case 0x1:
					mCed = 0x1b;
					break;
				case 0x2:
					mCed = -46;
					break;
				case 0x3:
					mCed = -119;
					break;
				case 0x4:
					mCed = -56;
					break;
				case 0x5:
					mCed = -51;
					break;
				case 0x6:
					mCed = 0x32;
					break;
				case 0x7:
					mCed = 0x26;
					break;
				case 0x8:
					mCed = -91;
					break;
				case 0x9:
					mCed = 0x63;
					break;
				case 0xa:
					mCed = 0x2b;
					break;
				case 0xb:
					mCed = -90;
					break;
				case 0xc:
					mCed = 0x54;
					break;
				case 0xd:
					mCed = 0x5b;
					break;
				case 0xe:
					mCed = 0x1;
					break;
				case 0xf:
					mCed = -80;
					break;
				case 0x10:
					mCed = 0x4c;
					break;
				case 0x11:
					mCed = 0xd;
					break;
				case 0x12:
					mCed = -47;
					break;
				case 0x13:
					mCed = 0x3d;
					break;
				case 0x14:
					mCed = 0x7b;
					break;
				case 0x15:
					mCed = 0x76;
					break;
				case 0x16:
					mCed = 0x28;
					break;
				case 0x17:
					mCed = 0x4c;
					break;
				case 0x18:
					mCed = -48;
					break;
				default:
					throw new BootstrapMethodError();
			}

			mNext = 0x19;
			// The loop runs i % 3 times, which is zero when i % 3 is zero or negative. For
			// example, 400731205 % 3 = 1, so byte 0 makes one pass. Each pass XORs i with the
			// hash, and the changed i carries over to later bytes.
			for (int k = 0; k < i % 3; k++) {
				i = (i ^ classHash);
				mApply = k;

				// This is a rotate right by k, because Java shifts use only the low 5 bits of the
				// count. With k=0, 25 stays 25 and is XORed with 24, giving 26. With k=1, 26
				// rotates to 13 and is XORed with 12.
				mNext = ((mNext >>> mApply) | (mNext << -mApply));

				mCed = (byte) (mCed ^ (mNext - 1));

				mNext++;
			}

			mCed = (byte) (mCed ^ (mNext ^ i));
			// Only the low 8 bits of the mask reach the output byte.
			pass[j] = (byte) (pass[j] ^ mCed);
		}

		return new String(pass);
	}

	/**
	 * Links slot 0 once, then invokes the cached call site with (invokee, entry). Both parameters
	 * are declared Object so that invokeExact matches dispatchType exactly.
	 */
	private static void dispatch(Object invokee, Object entry) {
		// Obtain cell for index: 0
		LinkageCell cell = LinkageCell.cells.get(0);

		if (cell == null) {
			// This is the first time we are linking the invokedynamic, use the bootstrap method.
			// Obtain call site from the bootstrap method we've set.
			try {
				final Object o = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", dispatchType(), "");
				// keep returns whichever cell won the race, so threads that link at the same time
				// all end up with one call site.
				cell = LinkageCell.keep(0, o, null);
			} catch (LinkageError t) {
				// Store linkage errors to be re-thrown for all the future calls.
				cell = LinkageCell.keep(0, null, t);
			}
		}

		// cell.get() throws a cached linkage error again. invokeExact needs exactly
		// (Object,Object)void at this call.
		try {
			((CallSite) cell.get()).getTarget().invokeExact(invokee, entry);
		} catch (Throwable t) {
			// Rethrow whatever the target threw, checked or not.
			throw LinkageCell.pass(t);
		}
	}

	/**
	 * Caches the static handle of type bootstrapType in slot 1. A reflection failure is first
	 * turned into a LinkageError, so that the cached cell and every later call throw the same
	 * error type.
	 */
	private static MethodHandle bootstrapHandle() {
		// Obtain cell for index: 1
		LinkageCell cell = LinkageCell.cells.get(1);

		if (cell == null) {
			try {
				// Find our bootstrap method handle
				final MethodHandle handle = MethodHandles.lookup().findStatic(PacketHandler.class, "", bootstrapType());
				cell = LinkageCell.keep(1, handle, null);
			} catch (ReflectiveOperationException e) {
				// Store reflection errors to be re-thrown for all the future calls.
				cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
			} catch (LinkageError t) {
				// Store linkage errors to be re-thrown for all the future calls.
				cell = LinkageCell.keep(1, null, t);
			}
		}

		return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class,
				new Class<?>[] {MethodHandles.Lookup.class,
						String.class, MethodType.class, String.class});
	}

	/**
	 * site compares the call site target's type with this exact type: two Object parameters and a
	 * void return.
	 */
	private static MethodType dispatchType() {
		return MethodType.methodType(void.class,
				new Class<?>[] {Object.class, Object.class});
	}

	/**
	 * Holds either a linked value or the LinkageError to rethrow. Slot 0 holds the call site and
	 * slot 1 holds the bootstrap handle, and the static array belongs to this nested class only.
	 */
	private static final class LinkageCell {
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		// The first cell stored for an index wins.
		static LinkageCell keep(int index, Object value, LinkageError error) {
			// compareAndSet succeeds only on an empty slot, and a losing cell is dropped.
			cells.compareAndSet(index, null, new LinkageCell(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * The arguments must be in bootstrap order (lookup, name, type, extra), because
		 * arguments[2] is the requested MethodType. The ClassCastException and
		 * WrongMethodTypeException thrown here are not Errors, so the catch below wraps them in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				final Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		// Maps a reflection failure to the matching linkage error.
		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError cause is returned as it is, with no wrapping.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			// IncompatibleClassChangeError is the fallback, and the checks below replace it for
			// the three more specific reflection exceptions.
			LinkageError result = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				result = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(thrown.getMessage());
			}
			// The new error's cause is the exception's own cause if it has one, otherwise the
			// exception itself.
			result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return result;
		}

		// Rethrows any throwable without declaring it.
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// At each call site, T is inferred as RuntimeException, so the compiler asks for no
			// throws clause. The erased cast leaves the original throwable unchanged, and the
			// return type allows writing throw pass(t).
			throw (T) thrown;
		}
	}
}
