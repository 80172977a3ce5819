/*
 * Runs a worker thread that takes messages from a queue held by a ChatSender and, for each one,
 * reflectively calls a plugin method with arguments built from that message; when interrupted, it
 * logs a text built from label. Every indirect step, such as building arguments, finding a Method
 * or loading a class, goes through one of sixteen call sites that are linked on first use. Each
 * call site is kept in its own Linkage cell and is created by the bootstrap method. The static
 * tables cachedObjects and cachedStrings are shared by all callers: a slot starts as encoded data
 * and is replaced in place by a decoded string, a loaded Class or a resolved Method. Static
 * initialisation runs linkInit before it decodes label, so cell 0's call site fires first.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

class AACWorker extends Thread {
	/**
	 * Read on every loop pass to reach both the queue and the plugin.
	 */
	final ChatSender context;

	/**
	 * Decoded once in the static block and interned; read only when the worker is interrupted.
	 */
	private static final String label;
	/**
	 * Indexed in parallel with cachedStrings; a slot starts as encoded data and is overwritten
	 * with a Class or Method once resolved, so the type it holds shows whether that slot is done.
	 */
	private static Object[] cachedObjects;
	/**
	 * Decoded text per slot; null means the slot has not been decoded yet.
	 */
	private static String[] cachedStrings;
	static {
		// Runs cell 0's call site, a no-argument void call, before anything below touches the
		// tables.
		linkInit();
		char[] chars = "".toCharArray();
		int key = 56;
		int i = 0;
		// the first character is decoded before the length is checked
		do {
			char c = chars[i];
			// Each char is XORed with one of seven constants chosen by its position modulo 7, then
			// with key 56; position 9, for example, takes the case-2 constant.
			switch (i % 7) {
			case 0:  c ^= 0x0063;  break;
			case 1:  c ^= 0x0041;  break;
			case 2:  c ^= 0x00F7;  break;
			case 3:  c ^= 0x00AC;  break;
			case 4:  c ^= 0x0057;  break;
			case 5:  c ^= 0x0008;  break;
			default: c ^= 0x0045;  break;
			}
			c ^= key;
			chars[i] = c;
			i++;
		} while (i < chars.length);
		label = new String(chars).intern();
	}

	/**
	 * The name is passed to Thread(String) and becomes the thread's name.
	 */
	AACWorker(final ChatSender context, String s) {
		super(s);
		this.context = context;
	}

	@Override
	public void run() {
		// The outer try hands any Throwable, checked or not, to rethrow, because run cannot
		// declare checked exceptions.
		try {
			try {
				// Exits only through interruption or a thrown exception; take blocks while the
				// queue is empty.
				while (true) {
					// An element that is not a String fails here with ClassCastException, which
					// ends the thread through rethrow.
					String msg = (String) ChatSender.getQueue(this.context).take();
					AAC plugin = ChatSender.getPlugin(this.context);
					Object[] args = (Object[])toObjectArray(msg);
					// The same key is passed for every message.
					Method method = resolveMethodSite(492533882202678L);
					try {
						method.invoke(plugin, args);
					} catch (InvocationTargetException x) {
						throw x.getTargetException();
					}
				}
			} catch (InterruptedException exception) {
				Logger logger = ChatSender.getPlugin(this.context).getLogger();
				Object[] args = (Object[])toArgArray(label);
				Method method = resolveMethodAlt(393095477628125L);
				String arg;
				try {
					arg = (String)method.invoke(null, args);
				} catch (InvocationTargetException x) {
					throw x.getTargetException();
				}
				logger.info(arg);
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}


	/**
	 * Decodes a slot at most once and returns its index; the index is the top 18 bits of k.
	 */
	private static int cacheString(long k) {
		int i = (int)(k >>> 46);
		// A non-null entry is already decoded; returning here keeps the XOR from being applied
		// twice.
		if (cachedStrings[i] != null) {
			return i;
		}
		Object data = cachedObjects[i];
		int offset; {
			// Bits 42–47 of k pick one of 64 offsets; key 7 in that field selects offset 24.
			switch ((int)((k>>>42)&0x3F)) {
			case 0:  offset = 58;  break;
			case 1:  offset = 3;  break;
			case 2:  offset = 52;  break;
			case 3:  offset = 55;  break;
			case 4:  offset = 48;  break;
			case 5:  offset = 37;  break;
			case 6:  offset = 36;  break;
			case 7:  offset = 24;  break;
			case 8:  offset = 20;  break;
			case 9:  offset = 9;  break;
			case 10:  offset = 17;  break;
			case 11:  offset = 12;  break;
			case 12:  offset = 5;  break;
			case 13:  offset = 7;  break;
			case 14:  offset = 6;  break;
			case 15:  offset = 11;  break;
			case 16:  offset = 26;  break;
			case 17:  offset = 53;  break;
			case 18:  offset = 30;  break;
			case 19:  offset = 44;  break;
			case 20:  offset = 61;  break;
			case 21:  offset = 45;  break;
			case 22:  offset = 47;  break;
			case 23:  offset = 38;  break;
			case 24:  offset = 46;  break;
			case 25:  offset = 22;  break;
			case 26:  offset = 59;  break;
			case 27:  offset = 31;  break;
			case 28:  offset = 13;  break;
			case 29:  offset = 4;  break;
			case 30:  offset = 42;  break;
			case 31:  offset = 34;  break;
			case 32:  offset = 2;  break;
			case 33:  offset = 10;  break;
			case 34:  offset = 43;  break;
			case 35:  offset = 25;  break;
			case 36:  offset = 57;  break;
			case 37:  offset = 41;  break;
			case 38:  offset = 63;  break;
			case 39:  offset = 16;  break;
			case 40:  offset = 32;  break;
			case 41:  offset = 19;  break;
			case 42:  offset = 27;  break;
			case 43:  offset = 40;  break;
			case 44:  offset = 21;  break;
			case 45:  offset = 0;  break;
			case 46:  offset = 29;  break;
			case 47:  offset = 33;  break;
			case 48:  offset = 18;  break;
			case 49:  offset = 8;  break;
			case 50:  offset = 15;  break;
			case 51:  offset = 60;  break;
			case 52:  offset = 28;  break;
			case 53:  offset = 1;  break;
			case 54:  offset = 51;  break;
			case 55:  offset = 50;  break;
			case 56:  offset = 49;  break;
			case 57:  offset = 39;  break;
			case 58:  offset = 35;  break;
			case 59:  offset = 56;  break;
			case 60:  offset = 62;  break;
			case 61:  offset = 54;  break;
			case 62:  offset = 23;  break;
			default:  offset = 14;  break;
			}
		}
		// six 7-bit key values packed into the low bits of k
		int[] key = new int[6];
		for (int j = 0; j < 6; j++) {
			int shift = 5-j;
			// j=0 reads bits 35–41 and j=5 reads bits 0–6.
			int b = (int)((k >>> (7 * shift)) & 0x7F);
			// Subtraction wraps modulo 128: a value of 10 with offset 20 gives -10, then 118.
			b -= offset;
			if (b < 0) b += 0x80;
			key[j] = b;
		}
		char[] chars = ((String)data).toCharArray();
			// Chars are XORed with the key in a repeating cycle; decoding stops at the first
			// position whose key value is 0 and leaves the rest as stored, so key[2]==0 decodes
			// only chars 0 and 1.
			for (int j = 0; j < chars.length; j++) {
				int b = key[j%key.length];
				if (b == 0) {
					break;
				}
				chars[j] ^= b;
			}
			cachedStrings[i] = new String(chars);
			return i;
	}
	
	/**
	 * Both arrays have seven slots, so valid indices are 0–6. Slot 4 holds a Class from the start
	 * and has its string preset, so cacheString returns at once for it and loadClass hands the
	 * Class back unchanged.
	 */
	private static void initTables() {
		cachedStrings = new String[7];
		Object[] objects = new Object[7];
		cachedObjects = objects;
		objects[0] = "";
		objects[1] = "";
		objects[2] = "";
		objects[3] = "";
		objects[4] = void.class;
		cachedStrings[4] = "";
		objects[5] = "";
		objects[6] = "";
	}
	
	/**
	 * Turns a slot into a Class on first use and stores it back for later calls; this depends on
	 * cachedStrings[i] already holding the decoded name.
	 */
	private static Class loadClass(long k) {
		final int i = longToInt(k);
		Object obj = cachedObjects[i];
		try {
			if (obj instanceof String) {
				final Class<?> cls = Class.forName(cachedStrings[i]);
				cachedObjects[i] = cls;
				return cls;
			}
		} catch (Exception cnf) {
			// Only the text of the failure is kept; the exception is not attached as a cause.
			throw new RuntimeException(cnf.toString());
		}
		return (Class) obj;
	}
	
	private static Object[] wrapArgs(Object obj) {
		return new Object[] {obj};
	}
	
	/**
	 * Returns the first declared method whose name, return type and every parameter type match
	 * exactly by identity, so a subtype or boxed type does not match; the result is null when none
	 * match. param must have at least length entries.
	 */
	private static Method findDeclaredMethod(Class<?> owner, String name, Class<?> ret, int length, Class<?>[] param) {
		Method methods[] = owner.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (!m.getName().equals(name)) continue;
			if (m.getReturnType() != ret) continue;
			Class<?> types[] = m.getParameterTypes();
			if (types.length != length) continue;
			boolean f = true;
			for (int j = 0; j < length; j++) {
				if (types[j] != param[j]) { f = false; break; }
			}
			if (f) return m;
		}
		return null;
	}
	
	/**
	 * Searches the owner's own declared methods first, then each interface that getInterfaces
	 * lists, which are only the direct ones, in order; the first hit wins.
	 */
	private static Method findMethod(Class<?> owner, String name, Class<?> ret, int length, Class<?>[] param) {
		Method m = findDeclaredMethodSite(owner, name, ret, length, param);
		if (m != null) return m;
		Class<?>[] interfaces = owner.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				Method m2 = findInterfaceMethodSite(interfaces[i], name, ret, length, param);
				if (m2 != null) return m2;
			}
		}
		return null;
	}
	
	// The descriptor holds the owner class key, the method name and the class keys of
	// the parameters followed by the return type, each terminated by '\b'.
	private static Method resolveMethod(long k) {
		// A slot that still holds a String is parsed and resolved; any other slot already holds
		// the Method.
		int i = indexOfSite(k);
		Object obj = cachedObjects[i];
		if (obj instanceof String) {
			String desc = cachedStrings[i];
			int pos = desc.indexOf('\b');
			// Class keys are written in base 36 (0x24).
			Class<?> owner = loadClassSite(Long.parseLong(desc.substring(0, pos), 0x24));
			int pos1 = pos + 1, pos2 = desc.indexOf('\b', pos1);
			String methodName = desc.substring(pos1, pos2);
			int paramEnd = pos2;
			int split = -1;
			// Counts the terminators after the method name; for a descriptor of the form
			// "K\bname\bA\bB\bR\b" there are three, so split=3 and paramLength=2.
			while(true) {
				split++;
				paramEnd++;
				if ((paramEnd = desc.indexOf('\b', paramEnd)) <= -1) break;
			}
			int paramLength = split - 1;
			Class<?>[] param = new Class<?>[paramLength];
			Class<?> ret = null;
			pos = pos2 + 1;
			for (int j = 0; j < split; j++) {
				paramEnd = desc.indexOf('\b', pos);
				String sl = desc.substring(pos, paramEnd);
				long nhash = Long.parseLong(sl, 0x24);
				// Every key is loaded as a class; the last one stays in ret and becomes the return
				// type.
				ret = loadClassSite2(nhash);
				if (j < paramLength) {
					param[j] = ret;
				}
				pos = paramEnd + 1;
			}
			Class<?> superClass;
			// Searches the owner and then each superclass. When getSuperclass returns null, a
			// class loaded through loadClassSite3 is searched next, and the loop stops once that
			// class is the one just searched.
			for (superClass = owner;;) {
				Method m = findMethodSite(superClass, methodName, ret, paramLength, param);
				if (m != null) {
					cachedObjects[i] = m;
					return m;
				}
				if (superClass.getName().equals("")) break;
				Class<?> searched = superClass;
				if ((superClass = superClass.getSuperclass()) == null) {
					superClass = loadClassSite3(98949913702927L);
					if (superClass == searched) break;
				}
			}
			// If the first pass finds nothing, a second climb checks each class's direct
			// interfaces, using loadClassSite4 in place of a null superclass.
			Class<?> iClass = owner;
			while (true) {
				Class<?>[] interfaces = iClass.getInterfaces();
				if (interfaces != null) {
					for (int m1 = 0; m1 < interfaces.length; ++m1) {
						final Method m2 = findInterfaceSite(interfaces[m1], methodName, ret, paramLength, param);
						if (m2 != null) {
							cachedObjects[i] = m2;
							return m2;
						}
					}
				}
				if (iClass.getName().equals("")) {
					break;
				}
				if ((iClass = iClass.getSuperclass()) == null) {
					iClass = loadClassSite4(98949913702927L);
				}
			}
			// Neither pass matched: the error names the owner, return type, method name and
			// parameter types.
			StringBuffer buf = new StringBuffer()
			.append("")
					.append(owner.getName()).append(' ')
			.append(ret.getName()).append(' ')
			.append(methodName).append('(');
			for (int m1 = 0; m1 < paramLength;) {
				buf.append(param[m1].getName());
				if (++m1 < paramLength) buf.append("");
			}
			buf.append(')');
			throw new RuntimeException(buf.toString());
		}
		return (Method) obj;
	}

	/**
	 * Runs through the cell 1 handle to create each call site. It decodes info and splits it into
	 * a numeric kind, the holder class name, the method name and a method descriptor.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
		try {
			info = decryptString(info, -1514510666);
			String[] data = info.split(decryptString("", 909659278));
			int type_ = Integer.valueOf(data[0]);
			String classHolder = data[1];
			String methodName = data[2];
			String classArgs = data[3];
			Object holder = null;
			try {
				ClassLoader loader = AACWorker.class.getClassLoader();
				Class<?> methodHolder = Class.forName(classHolder);
				MethodType methodType = MethodType.fromMethodDescriptorString(classArgs, loader);
				MethodHandle handle;
				// Kinds 182 and 185 link a virtual method and kind 184 a static one; any other
				// kind fails.
				switch (type_) {
				case 182: case 185: handle = lookup.findVirtual(methodHolder, methodName, methodType); break;
				case 184: handle = lookup.findStatic(methodHolder, methodName, methodType); break;
				default: throw new BootstrapMethodError();
				}
				// asType adapts the handle to the call site's type; Linkage.site then rejects any
				// site whose target type is not the one requested.
				handle = handle.asType(type);
				// The handle passes through an instance of a class whose name is decoded here: the
				// instance is built with the handle, receives it again through a one-argument
				// method, and a no-argument getter reads it back to become the constant target.
				Class<?> holderClass = Class.forName(decryptString("", -1201775570));
				Class<?> parameterClass = Class.forName(decryptString("", 426097623));
				Constructor holderConstructor = holderClass.getConstructor(parameterClass);
				holder = holderConstructor.newInstance(handle);
				Method storeMethod = holderClass.getMethod(decryptString("", -1687641606), parameterClass);
				storeMethod.invoke(holder, handle);
			} catch (Throwable t) {
				throw new BootstrapMethodError();
			}
			Method getterMethod = holder.getClass().getMethod(decryptString("", 45443294));
			CallSite callSite = new ConstantCallSite((MethodHandle) getterMethod.invoke(holder));
			return callSite;
		} catch (Throwable t) {
			// Every failure becomes a BootstrapMethodError with no cause, so the underlying reason
			// is lost.
			throw new BootstrapMethodError();
		}
	}

	// The key depends on the name of the calling method.
	private static String decryptString(String str, int mask) {
		byte[] data = DatatypeConverter.parseHexBinary(str);
		// Frame 1 is the direct caller, so moving a call into a helper method changes the key and
		// therefore the output.
		int cryptKey = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int k = 0; k < data.length; k++) {
			byte b = data[k];
			// Each byte is first XORed with a 24-entry cycle chosen by its position.
			switch (k % 24) {
			case 0: b ^= 0x66;break;
			case 1: b ^= 0x77;break;
			case 2: b ^= 0xD7;break;
			case 3: b ^= 0x4B;break;
			case 4: b ^= 0xD6;break;
			case 5: b ^= 0x80;break;
			case 6: b ^= 0x0A;break;
			case 7: b ^= 0xA0;break;
			case 8: b ^= 0x08;break;
			case 9: b ^= 0x81;break;
			case 10: b ^= 0xA9;break;
			case 11: b ^= 0x44;break;
			case 12: b ^= 0x7C;break;
			case 13: b ^= 0xE8;break;
			case 14: b ^= 0x70;break;
			case 15: b ^= 0xC8;break;
			case 16: b ^= 0xD2;break;
			case 17: b ^= 0x65;break;
			case 18: b ^= 0x8D;break;
			case 19: b ^= 0x1D;break;
			case 20: b ^= 0xA6;break;
			case 21: b ^= 0xF8;break;
			case 22: b ^= 0x9E;break;
			case 23: b ^= 0x58;break;
			default:
				throw new BootstrapMethodError();
			}
			int key = 24;
			// Java's % keeps the sign of the dividend, so a negative mask gives 0, -1 or -2 and
			// skips the loop; -1514510666 % 3 is -2. The bound is checked again after mask
			// changes, and a changed mask carries over to later bytes.
			for (int i = 0; i < mask % 3; i++) {
				mask ^= cryptKey;
				// Rotates key right by i bits; at i=0 it is left unchanged.
				key = (key >>> i) | (key << -i);
				b ^= key - 1;
				key++;
			}
			// Only the low 8 bits of key ^ mask reach the byte.
			b ^= key ^ mask;
			data[k] = b;
		}
		// Bytes are turned into chars with the platform default charset.
		return new String(data);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}

	/**
	 * Holds one call site's result: either the linked value or the LinkageError raised while
	 * linking.
	 */
	private static final class Linkage {
		/**
		 * Exactly 16 cells, indices 0–15, each owned by one accessor below; adding a site needs a
		 * larger array.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(16);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps the first stored result, and a thread that loses the race gets
			// the winner's result back, so all callers share one call site or one error.
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}

		Object get() {
			// A failed link is never retried; every call throws the same stored error instance
			// again.
			if (this.error != null) throw this.error;
			return this.value;
		}

		/**
		 * args are lookup, name, type and info, in the order bootstrap takes them. args[2] must
		 * equal the target type the caller later uses with invokeExact; otherwise the
		 * WrongMethodTypeException is wrapped as a BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				 Object result = bootstrap.invokeWithArguments(args);
				 if (!(result instanceof CallSite)) throw new ClassCastException();
				 if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				 return result;
			} catch (Error e) {
				// Errors pass through unchanged; any other Throwable becomes a
				// BootstrapMethodError that keeps it as the cause.
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters and a Lookup first; its result is cast
		 * to the class in args[2] through an identity handle.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise later checks override earlier ones, so
		 * NoSuchMethodException gives NoSuchMethodError and an unmatched kind gives
		 * IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) return (LinkageError)cause.getCause();
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
			if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
			if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}

		/**
		 * Same trick as rethrow, used by the accessors to throw whatever invokeExact raised.
		 */
		static <T extends Throwable>RuntimeException pass(Throwable error) throws T {
			throw (T)error;
		}
	}

	/**
	 * Cell 0; it links once and later calls reuse the cached site.
	 */
	private static void linkInit() {
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) try {
			linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(0, null, error);
		}
		// A bare invokeExact() with no result matches voidType exactly.
		try {
			((CallSite)linkage.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 1 holds the handle that every other cell needs, so if this lookup fails, every site
	 * fails with that same error. A ReflectiveOperationException is converted through failure.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null) try {
			linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(AACWorker.class, "", bootstrapType()), null);
		} catch (ReflectiveOperationException error) {
			linkage = Linkage.keep(1, null, Linkage.failure(error));
		} catch (LinkageError error) {
			linkage = Linkage.keep(1, null, error);
		}
		return (MethodHandle)linkage.get();
	}

	/**
	 * Must match bootstrap's parameters, returning Object, or findStatic fails.
	 */
	private static MethodType bootstrapType() {
		final Class<?>[] p = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, p);
	}

	private static MethodType voidType() {
		final Class<?>[] p = new Class<?>[] {};
		return MethodType.methodType(void.class, p);
	}

	/**
	 * Cell 2. The pattern used by every accessor below: link on first use, cache either the site
	 * or the LinkageError, then call invokeExact, whose exact type comes from the result cast and
	 * the static argument types; changing either throws WrongMethodTypeException.
	 */
	private static Object[] toObjectArray(Object obj) {
		Linkage linkage = Linkage.cells.get(2);
		if (linkage == null) try {
			linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(2, null, error);
		}
		try {
			return (Object[])((CallSite)linkage.get()).getTarget().invokeExact(obj);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType objectToArrayType() {
		final Class<?>[] p = new Class<?>[] {Object.class};
		return MethodType.methodType(Object[].class, p);
	}

	/**
	 * Cell 3; the argument is a primitive long, which matches longToMethodType.
	 */
	private static Method resolveMethodSite(long k) {
		Linkage linkage = Linkage.cells.get(3);
		if (linkage == null) try {
			linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(3, null, error);
		}
		try {
			return (Method)((CallSite)linkage.get()).getTarget().invokeExact(k);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType longToMethodType() {
		final Class<?>[] p = new Class<?>[] {long.class};
		return MethodType.methodType(Method.class, p);
	}

	/**
	 * Cell 4; it has the same type as cell 2 but a separate call site of its own.
	 */
	private static Object[] toArgArray(Object obj) {
		Linkage linkage = Linkage.cells.get(4);
		if (linkage == null) try {
			linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(4, null, error);
		}
		try {
			return (Object[])((CallSite)linkage.get()).getTarget().invokeExact(obj);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 5.
	 */
	private static Method resolveMethodAlt(long k) {
		Linkage linkage = Linkage.cells.get(5);
		if (linkage == null) try {
			linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(5, null, error);
		}
		try {
			return (Method)((CallSite)linkage.get()).getTarget().invokeExact(k);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 6; the (int) cast supplies the int return type that invokeExact requires.
	 */
	private static int longToInt(long k) {
		Linkage linkage = Linkage.cells.get(6);
		if (linkage == null) try {
			linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(6, null, error);
		}
		try {
			return (int)((CallSite)linkage.get()).getTarget().invokeExact(k);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType longToIntType() {
		final Class<?>[] p = new Class<?>[] {long.class};
		return MethodType.methodType(int.class, p);
	}

	/**
	 * Cell 7. The parameters are declared Object so their static types match findMethodType
	 * exactly; callers passing a Class or String widen to Object at this call.
	 */
	private static Method findDeclaredMethodSite(Object owner, Object name, Object ret, int length, Class[] param) {
		Linkage linkage = Linkage.cells.get(7);
		if (linkage == null) try {
			linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(7, null, error);
		}
		try {
			return (Method)((CallSite)linkage.get()).getTarget().invokeExact(owner, name, ret, length, param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType findMethodType() {
		final Class<?>[] p = new Class<?>[] {Object.class, Object.class, Object.class, int.class, Class[].class};
		return MethodType.methodType(Method.class, p);
	}

	/**
	 * Cell 8.
	 */
	private static Method findInterfaceMethodSite(Object owner, Object name, Object ret, int length, Class[] param) {
		Linkage linkage = Linkage.cells.get(8);
		if (linkage == null) try {
			linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(8, null, error);
		}
		try {
			return (Method)((CallSite)linkage.get()).getTarget().invokeExact(owner, name, ret, length, param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 9.
	 */
	private static int indexOfSite(long k) {
		Linkage linkage = Linkage.cells.get(9);
		if (linkage == null) try {
			linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(9, null, error);
		}
		try {
			return (int)((CallSite)linkage.get()).getTarget().invokeExact(k);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 10.
	 */
	private static Class loadClassSite(long k) {
		Linkage linkage = Linkage.cells.get(10);
		if (linkage == null) try {
			linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(10, null, error);
		}
		try {
			return (Class)((CallSite)linkage.get()).getTarget().invokeExact(k);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType longToClassType() {
		final Class<?>[] p = new Class<?>[] {long.class};
		return MethodType.methodType(Class.class, p);
	}

	/**
	 * Cell 11.
	 */
	private static Class loadClassSite2(long k) {
		Linkage linkage = Linkage.cells.get(11);
		if (linkage == null) try {
			linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(11, null, error);
		}
		try {
			return (Class)((CallSite)linkage.get()).getTarget().invokeExact(k);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 12.
	 */
	private static Method findMethodSite(Object owner, Object name, Object ret, int length, Class[] param) {
		Linkage linkage = Linkage.cells.get(12);
		if (linkage == null) try {
			linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(12, null, error);
		}
		try {
			return (Method)((CallSite)linkage.get()).getTarget().invokeExact(owner, name, ret, length, param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 13.
	 */
	private static Class loadClassSite3(long k) {
		Linkage linkage = Linkage.cells.get(13);
		if (linkage == null) try {
			linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(13, null, error);
		}
		try {
			return (Class)((CallSite)linkage.get()).getTarget().invokeExact(k);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 14.
	 */
	private static Method findInterfaceSite(Object owner, Object name, Object ret, int length, Class[] param) {
		Linkage linkage = Linkage.cells.get(14);
		if (linkage == null) try {
			linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(14, null, error);
		}
		try {
			return (Method)((CallSite)linkage.get()).getTarget().invokeExact(owner, name, ret, length, param);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 15, the last index the cell array holds.
	 */
	private static Class loadClassSite4(long k) {
		Linkage linkage = Linkage.cells.get(15);
		if (linkage == null) try {
			linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
		} catch (LinkageError error) {
			linkage = Linkage.keep(15, null, error);
		}
		try {
			return (Class)((CallSite)linkage.get()).getTarget().invokeExact(k);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}
}
