/*
 * Handles a click by running the parent punishment's click logic, then invoking a reflectively
 * resolved static method whose result is cast to the AAC plugin, and scheduling a PlayerCheckTask
 * for the player through the Bukkit scheduler. Below that sits a runtime linkage layer. Fourteen
 * wrapper methods each bootstrap a CallSite once, cache it or its LinkageError in a
 * CallSiteLinkage cell, and invoke its target. String and method tables are decoded lazily from
 * packed long metadata. The static initializer runs the cell-0 call site when the class loads, so
 * a linkage failure there surfaces during class initialization.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class ObfuscatedCheck extends PlayerPunishment {

	/**
	 * Shared with PlayerCheckTask through playerDataOf and the getter; the constructor clears its
	 * flag.
	 */
	private PlayerData playerData;

	/**
	 * Resets the flag on the PlayerData passed in, so a PlayerData object shared with other checks
	 * is reset for them too.
	 */
	public ObfuscatedCheck(PlayerData playerData) {
		super(null);
		this.playerData = playerData;
		this.playerData.setFlag(false);
	}

	@Override
	public void onClick(Player player) {
		try {
			super.onClick(player);
			BukkitScheduler scheduler = Bukkit.getScheduler();
			Object[] args = getOsArgs();
			Method method = findMethodForHash(170245971208678L);
			AAC aac;
			try {
				aac = (AAC) method.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			scheduler.runTask(aac, new PlayerCheckTask(this, player));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public PlayerData getPlayerData() {
		return playerData;
	}

	/**
	 * Unlike the constructor, this does not reset the flag of the new PlayerData; it returns this
	 * for chaining.
	 */
	public ObfuscatedCheck setPlayerData(PlayerData playerData) {
		this.playerData = playerData;
		return this;
	}

	/**
	 * Package-level static reader of the field that bypasses any override of getPlayerData.
	 */
	static PlayerData playerDataOf(ObfuscatedCheck b) {
		return b.playerData;
	}


	//region Runtime deobfuscation

	private static Object[] resolved2;
	/**
	 * Decoded text per index, null until decodeString fills that slot.
	 */
	private static String[] strings2;

	static {
		initLinks();
	}

	/**
	 * Metadata layout: bits 46 and up give the table index, bits 42 to 47 pick a base key from 0
	 * to 63 (63 reaches default), and the low 42 bits hold six 7-bit groups. A slot already
	 * decoded returns at once without redoing the XOR.
	 */
	private static int decodeString(long metadata) {
		int index = (int) (metadata >>> 46);
		if (strings2[index] != null) return index;
		Object value = resolved2[index];
		int key;
		switch ((int) ((metadata >>> 42) & 0x3FL)) {
			case 0:
				key = 0x2d;
				break;
			case 1:
				key = 0x04;
				break;
			case 2:
				key = 0x00;
				break;
			case 3:
				key = 0x32;
				break;
			case 4:
				key = 0x2c;
				break;
			case 5:
				key = 0x05;
				break;
			case 6:
				key = 0x1b;
				break;
			case 7:
				key = 0x0b;
				break;
			case 8:
				key = 0x16;
				break;
			case 9:
				key = 0x01;
				break;
			case 10:
				key = 0x12;
				break;
			case 11:
				key = 0x2f;
				break;
			case 12:
				key = 0x33;
				break;
			case 13:
				key = 0x0e;
				break;
			case 14:
				key = 0x23;
				break;
			case 15:
				key = 0x0c;
				break;
			case 16:
				key = 0x36;
				break;
			case 17:
				key = 0x1f;
				break;
			case 18:
				key = 0x13;
				break;
			case 19:
				key = 0x18;
				break;
			case 20:
				key = 0x2b;
				break;
			case 21:
				key = 0x08;
				break;
			case 22:
				key = 0x02;
				break;
			case 23:
				key = 0x11;
				break;
			case 24:
				key = 0x28;
				break;
			case 25:
				key = 0x31;
				break;
			case 26:
				key = 0x26;
				break;
			case 27:
				key = 0x3c;
				break;
			case 28:
				key = 0x29;
				break;
			case 29:
				key = 0x0f;
				break;
			case 30:
				key = 0x03;
				break;
			case 31:
				key = 0x0d;
				break;
			case 32:
				key = 0x09;
				break;
			case 33:
				key = 0x37;
				break;
			case 34:
				key = 0x22;
				break;
			case 35:
				key = 0x3e;
				break;
			case 36:
				key = 0x17;
				break;
			case 37:
				key = 0x1c;
				break;
			case 38:
				key = 0x3a;
				break;
			case 39:
				key = 0x10;
				break;
			case 40:
				key = 0x0a;
				break;
			case 41:
				key = 0x06;
				break;
			case 42:
				key = 0x19;
				break;
			case 43:
				key = 0x1a;
				break;
			case 44:
				key = 0x14;
				break;
			case 45:
				key = 0x3d;
				break;
			case 46:
				key = 0x34;
				break;
			case 47:
				key = 0x21;
				break;
			case 48:
				key = 0x3b;
				break;
			case 49:
				key = 0x24;
				break;
			case 50:
				key = 0x35;
				break;
			case 51:
				key = 0x38;
				break;
			case 52:
				key = 0x2a;
				break;
			case 53:
				key = 0x15;
				break;
			case 54:
				key = 0x20;
				break;
			case 55:
				key = 0x07;
				break;
			case 56:
				key = 0x1e;
				break;
			case 57:
				key = 0x2e;
				break;
			case 58:
				key = 0x3f;
				break;
			case 59:
				key = 0x30;
				break;
			case 60:
				key = 0x1d;
				break;
			case 61:
				key = 0x27;
				break;
			case 62:
				key = 0x39;
				break;
			default:
				key = 0x25;
				break;
		}
		// Each group becomes a key by subtracting the base key mod 128. Group 10 with base key 45
		// gives 10 - 45 = -35, then -35 + 128 = 93.
		int[] keys = new int[6];
		for (int i = 0; i < 6; i++) {
			// i = 0 reads bits 35 to 41 and i = 5 reads bits 0 to 6, so the keys come out from the
			// highest group down.
			int k = (int) ((metadata >>> (7 * (5 - i))) & 0x7FL) - key;
			if (k < 0) k += 0x80;
			keys[i] = k;
		}
		// Requires the resolved2 slot to still be a String; a slot already replaced by a Class or
		// Method fails this cast.
		char[] chars = ((String) value).toCharArray();
		// Keys cycle every six characters. The first zero key stops the loop, so if keys[2] is 0
		// only the first two characters are changed, even when later keys are nonzero.
		for (int i = 0; i < chars.length; i++) {
			int k = keys[i % keys.length];
			if (k == 0) break;
			chars[i] ^= k;
		}
		strings2[index] = new String(chars);
		return index;
	}

	/**
	 * Fixes the valid indices at 0 to 2 and replaces strings2 with a fresh array, discarding any
	 * earlier decoded entries.
	 */
	private static void initStringTable() {
		strings2 = new String[3];
		Object[] values = new Object[3];
		resolved2 = values;
		values[0] = "";
		values[1] = "";
		values[2] = "";
	}

	/**
	 * Gets the index through cell 4 and loads the class named by that slot's decoded entry, so
	 * decodeString must have run for that index first. The loaded Class replaces the String in
	 * resolved2, and later calls return it directly.
	 */
	private static Class resolveClass6(long metadata) {
		Class c = null;
		int index = decodeIndex(metadata);
		Object value = resolved2[index];
		try {
			if (value instanceof String) {
				resolved2[index] = c = Class.forName(strings2[index]);
				return c;
			}
		} catch (Exception ex) {
			// Keeps only the exception's toString, not its stack trace or cause.
			throw new RuntimeException(ex.toString());
		}
		return (Class) value;
	}

	private static Object[] noArgs() {
		return new Object[0];
	}

	/**
	 * Scans only methods declared on c itself, not inherited ones, comparing name, return type
	 * identity, parameter count and each parameter type identity. It returns the first match in
	 * getDeclaredMethods order, or null. ats must hold at least atc entries.
	 */
	private static Method findDeclaredMethod(Class c,
											 String name, Class rtype, int atc, Class[] ats) {
		Method[] ms = c.getDeclaredMethods();
		for (Method m : ms) {
			if (!m.getName().equals(name) || m.getReturnType() != rtype) continue;
			Class[] tc = m.getParameterTypes();
			if (tc.length != atc) continue;
			boolean f = true;
			for (int i = 0; i < atc; i++)
				if (tc[i] != ats[i]) {
					f = false;
					break;
				}
			if (f) return m;
		}
		return null;
	}

	/**
	 * Tries c's own declared methods through cell 5 first, then each direct interface of c through
	 * cell 6, returning the first non-null result.
	 */
	private static Method findMethodWithInterfaces(Class c,
												   String name, Class rtype, int atc, Class[] ats) {
		Method m = findDeclaredMethodLinked(c, name, rtype, atc, ats);
		if (m != null) return m;
		Class[] ifs = c.getInterfaces();
		if (ifs != null)
			for (int i = 0; i < ifs.length; i++) {
				m = findMethodLinked(ifs[i], name, rtype, atc, ats);
				if (m != null) return m;
			}
		return null;
	}

	/**
	 * The decoded descriptor is a run of fields, each ended by char 8: the owner class key in base
	 * 36, the method name, the parameter class keys, then the return class key. For
	 * "a\bfoo\bb\bc\b" the owner key is 10 and the name is foo. Two fields follow, so atc is 2 - 1
	 * = 1, with parameter key 11 and return key 12.
	 */
	private static Method resolveMethod7(long metadata) {
		int index = decodeIndexLinked(metadata);
		Object value = resolved2[index];
		if (value instanceof String) {
			String d = strings2[index];
			int p = d.indexOf((char) 8), p0 = p + 1, q, i;
			Class<?> sc = resolveClassLinked(Long.parseLong(d.substring(0, p), 36));
			p = d.indexOf((char) 8, p0);
			String n = d.substring(p0, p);
			p0 = p + 1;
			int atc = 0;
			q = p;
			// Counts the fields after the name; the final field is the return type, which is why
			// atc is then reduced by one.
			while ((p = d.indexOf((char) 8, p0)) > -1) {
				atc++;
				p0 = p + 1;
			}
			Class[] ats = new Class[atc -= 1];
			p = q + 1;
			Class<?> rc = null;
			// Runs atc + 1 times. The last resolved class stays in rc as the return type, and each
			// earlier one becomes a parameter.
			for (q = 0; q < atc + 1; q++) {
				p0 = d.indexOf((char) 8, p);
				rc = resolveClassLinked2(Long.parseLong(d.substring(p, p0), 36));
				if (q < atc) ats[q] = rc;
				p = p0 + 1;
			}
			Method m;
			Class ccls = sc;
			// First pass: looks for a match at each level of the superclass chain. When
			// getSuperclass gives null, the class from cell 11 is used instead, and the loop ends
			// if that is the class just searched, which prevents endless repetition.
			do {
				m = findMethodInChain(ccls, n, rc, atc, ats);
				if (m != null) {
					resolved2[index] = m;
					return m;
				}
				// The name comparison is a second exit from the chain walk.
				if (ccls.getName().equals("")) break;
				Class searched = ccls;
				ccls = ccls.getSuperclass();
				if (ccls == null) {
					ccls = resolveSuperclass(95034579568723L);
					if (ccls == searched) break;
				}
			} while (true);
			// Second pass: restarts at the owner and checks the direct interfaces of every class
			// on the same chain.
			ccls = sc;
			do {
				Class[] icl = ccls.getInterfaces();
				if (icl != null)
					for (q = 0; q < icl.length; q++) {
						m = findInterfaceMethodLinked(icl[q], n, rc, atc, ats);
						if (m != null) {
							resolved2[index] = m;
							return m;
						}
					}
				if (ccls.getName().equals("")) break;
				ccls = ccls.getSuperclass();
				if (ccls == null) ccls = resolveSuperclassLinked(95034579568723L);
			} while (true);
			// Reached only when neither pass finds a match. The message lists the owner, return
			// type, name and parameter types.
			StringBuffer b = new StringBuffer();
			b.append("").append(sc.getName()).
					append(' ').append(rc.getName()).append(' ').append(n).append('(');
			for (i = 0; i < atc; i++) {
				b.append(ats[i].getName());
				if (i + 1 < atc) b.append("");
			}
			b.append(')');
			throw new RuntimeException(b.toString());
		}
		// A slot that is already resolved returns the cached Method without parsing again.
		return (Method) value;
	}

	// The method name is part of the string key: decryptString hashes its caller's name.
	private static Object __(MethodHandles.Lookup l,
							 String n, MethodType t, String metadata) {
		try {
			// The decoded metadata splits into four fields: an invoke kind, class name, method
			// name and method descriptor.
			String[] ps = decryptString(metadata, 1564003518).split(decryptString("", 223371488));
			int kindMode = Integer.valueOf(ps[0]);
			String className = ps[1], methodName = ps[2], methodDesc = ps[3];
			Object inst;
			try {
				ClassLoader cl = ObfuscatedCheck.class.getClassLoader();
				Class muc = Class.forName(className);
				MethodType mt = MethodType.fromMethodDescriptorString(methodDesc, cl);
				MethodHandle mh;
				// 182, 185 and 184 are the JVM opcodes invokevirtual, invokeinterface and
				// invokestatic. findVirtual serves both virtual and interface calls, and any other
				// kind is rejected.
				switch (kindMode) {
					case 182:
					case 185:
						mh = l.findVirtual(muc, methodName, mt);
						break;
					case 184:
						mh = l.findStatic(muc, methodName, mt);
						break;
					default:
						throw new BootstrapMethodError();
				}
				// Adapts the handle to the call site's type. A mismatch throws here and ends up as
				// a BootstrapMethodError.
				mh = mh.asType(t);
				Class imr = Class.forName(decryptString("", -916210837));
				Class ct = Class.forName(decryptString("", -872519028));
				inst = imr.getConstructor(ct).newInstance(mh);
				imr.getMethod(decryptString("", -999678490), ct).invoke(inst, mh);
			} catch (Throwable ex) {
				throw new BootstrapMethodError();
			}
			// The handle that becomes the call site's target comes from a no-argument method on
			// the object built above. ConstantCallSite fixes it for good.
			Method target = inst.getClass().getMethod(decryptString("", 2096588575));
			return new ConstantCallSite((MethodHandle) target.invoke(inst));
		} catch (Throwable ex) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Hex input of odd length or with non-hex characters makes parseHexBinary throw. Each byte is
	 * XORed with an offset from a 20-entry cycle, adjusted by key and by the hash of the calling
	 * method's name. The result is built with the platform default charset.
	 */
	private static String decryptString(String s, int key) {
		byte[] bytes = DatatypeConverter.parseHexBinary(s);
		int odd = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int i = 0; i < bytes.length; i++) {
			byte offset;
			switch (i % 20) {
				case 0:
					offset = 0x6c;
					break;
				case 1:
					offset = (byte) 0xe1;
					break;
				case 2:
					offset = 0x3c;
					break;
				case 3:
					offset = (byte) 0xec;
					break;
				case 4:
					offset = 0x0b;
					break;
				case 5:
					offset = 0x23;
					break;
				case 6:
					offset = (byte) 0xbe;
					break;
				case 7:
					offset = 0x59;
					break;
				case 8:
					offset = (byte) 0xbf;
					break;
				case 9:
					offset = (byte) 0xa2;
					break;
				case 10:
					offset = (byte) 0x86;
					break;
				case 11:
					offset = (byte) 0xb7;
					break;
				case 12:
					offset = 0x3e;
					break;
				case 13:
					offset = (byte) 0xb3;
					break;
				case 14:
					offset = 0x7e;
					break;
				case 15:
					offset = 0x55;
					break;
				case 16:
					offset = (byte) 0x8f;
					break;
				case 17:
					offset = (byte) 0xe0;
					break;
				case 18:
					offset = (byte) 0xbd;
					break;
				case 19:
					offset = (byte) 0xf1;
					break;
				default:
					throw new BootstrapMethodError();
			}
			int rot = 20;
			// key is changed inside this loop and keeps its new value for the next byte, so key %
			// 3 can differ from byte to byte. A negative key gives a remainder of zero or less,
			// which skips the loop.
			for (int j = 0; j < (key % 3); j++) {
				key ^= odd;
				rot = (rot >>> j) | (rot << -j);
				offset ^= (rot - 1);
				rot++;
			}
			// With key % 3 == 0 the byte is XORed with (20 ^ key) cut to its low eight bits.
			offset = (byte) (offset ^ (rot ^ key));
			bytes[i] ^= offset;
		}
		return new String(bytes);
	}

	/**
	 * Always throws. Erasure removes the cast to T, so checked exceptions escape undeclared, and
	 * the return type lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
		throw (T) x;
	}

	// Callsite linkage cells for each isolated dynamic callsite.
	private static final class CallSiteLinkage {
		/**
		 * Slots 0 to 13, one per wrapper method. An empty slot means its call site has not been
		 * bootstrapped yet.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet installs a cell only into an empty slot. When threads race, the first cell
		 * wins and every caller gets that one, discarding a loser's result even if it succeeded.
		 */
		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		/**
		 * A stored error is thrown again on every call, so a failed bootstrap is never retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * args[2] must be the call site's MethodType, and the target type must equal it exactly.
		 * Errors pass through; other throwables are wrapped.
		 */
		static Object invokeBootstrap(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Needs a bootstrap taking at least two arguments with Lookup first. The identity handle
		 * casts the result to the class in args[2], and a wrong type is wrapped as
		 * BootstrapMethodError.
		 */
		static Object invokeConstant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * A cause that is already a LinkageError is returned as is. Otherwise each reflective
		 * exception type maps to its matching Error, defaulting to IncompatibleClassChangeError,
		 * with the cause or the exception itself attached.
		 */
		static LinkageError toLinkageError(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				error = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(e.getMessage());
			}
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

	/**
	 * Cell 0 is bootstrapped with a ()void type, which must match the exact invokeExact below that
	 * takes no arguments and returns nothing.
	 */
	private static void initLinks() {
		CallSiteLinkage link = CallSiteLinkage.cells.get(0);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(0, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			CallSite callSite = (CallSite) link.get();
			callSite.getTarget().invokeExact();
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	/**
	 * Cell 1 caches a handle to a static method of this class with the bootstrapType signature,
	 * which is the same shape as __. Reflective failures are stored as LinkageErrors.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage link = CallSiteLinkage.cells.get(1);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ObfuscatedCheck.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				link = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(e));
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) link.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[] {
			MethodHandles.Lookup.class,
			String.class,
			MethodType.class,
			String.class
		});
	}

	private static MethodType noArgsVoidType() {
		return MethodType.methodType(void.class, new Class<?>[] {
		});
	}

	/**
	 * Cell 2 holds this call site. The cast to Object[] and the empty argument list must match
	 * objectArrayType exactly for invokeExact to succeed.
	 */
	private static Object[] getOsArgs() {
		CallSiteLinkage link = CallSiteLinkage.cells.get(2);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(2, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) link.get()).getTarget().invokeExact();
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static MethodType objectArrayType() {
		return MethodType.methodType(Object[].class, new Class<?>[] {
		});
	}

	/**
	 * Cell 3 binds a call site of type (long)Method, and its result is the method invoked in
	 * onClick.
	 */
	private static Method findMethodForHash(long p0) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(3);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(3, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static MethodType methodLongType() {
		return MethodType.methodType(Method.class, new Class<?>[] {
			long.class
		});
	}

	/**
	 * Cell 4 holds this (long)int site. decodeIndexLinked uses the same type in its own cell 7, so
	 * each binds on its own.
	 */
	private static int decodeIndex(long p0) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(4);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(4, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (int) ((CallSite) link.get()).getTarget().invokeExact(p0);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static MethodType intLongType() {
		return MethodType.methodType(int.class, new Class<?>[] {
			long.class
		});
	}

	/**
	 * The five parameters are typed to match findMethodType exactly, as invokeExact requires.
	 * Cells 5, 6, 10 and 12 share that type but each caches its own call site.
	 */
	private static Method findDeclaredMethodLinked(Object p0, Object p1, Object p2, int p3, Class[] p4) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(5);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(5, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static MethodType findMethodType() {
		return MethodType.methodType(Method.class, new Class<?>[] {
			Object.class,
			Object.class,
			Object.class,
			int.class,
			Class[].class
		});
	}

	private static Method findMethodLinked(Object p0, Object p1, Object p2, int p3, Class[] p4) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(6);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(6, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static int decodeIndexLinked(long p0) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(7);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(7, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (int) ((CallSite) link.get()).getTarget().invokeExact(p0);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	/**
	 * Cells 8, 9, 11 and 13 all use the (long)Class type. They are bootstrapped separately, so a
	 * failure in one does not affect the others.
	 */
	private static Class resolveClassLinked(long p0) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(8);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(8, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static MethodType classLongType() {
		return MethodType.methodType(Class.class, new Class<?>[] {
			long.class
		});
	}

	private static Class resolveClassLinked2(long p0) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(9);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(9, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static Method findMethodInChain(Object p0, Object p1, Object p2, int p3, Class[] p4) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(10);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(10, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static Class resolveSuperclass(long p0) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(11);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(11, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static Method findInterfaceMethodLinked(Object p0, Object p1, Object p2, int p3, Class[] p4) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(12);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(12, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	private static Class resolveSuperclassLinked(long p0) {
		CallSiteLinkage link = CallSiteLinkage.cells.get(13);
		if (link == null) {
			try {
				link = CallSiteLinkage.keep(13, CallSiteLinkage.invokeBootstrap(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
			} catch (LinkageError error) {
				link = CallSiteLinkage.keep(13, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(p0);
		} catch(Throwable throwable) {
			throw CallSiteLinkage.rethrow(throwable);
		}
	}

	//endregion
}
