/*
 * Listens for incoming packets through ProtocolLib. For each packet it first calls a method on an
 * object held by the AAC plugin, resolved by reflection, and skips the packet when that method
 * returns true. It also ignores use-entity packets whose action is not ATTACK. Any other packet
 * has its arrival time recorded and a ViolationNotifier scheduled on the server thread five ticks
 * later. Most of the class is a lazy linking layer. Static init calls runInit, each link* method
 * builds and caches one call site in a Linkage cell, and the resolve* methods turn packed long
 * keys into Class, Field and Method objects, caching them in the shared names and resolved arrays.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class AttackPacketListener2 extends PacketAdapter {

	final BlockBreakCheck owner;

	static {
		// Links call site 0 and invokes its target once while the class initializes. Any error
		// thrown here fails class initialization, so the listener cannot be constructed.
		runInit();
	}

	AttackPacketListener2(BlockBreakCheck owner, Plugin plugin, PacketType[] types) {
		// PacketAdapter keeps the plugin and packet types; only packets of these types reach
		// onPacketReceiving.
		super(plugin, types);
		this.owner = owner;
	}

	@Override
	public void onPacketReceiving(PacketEvent e) {
		// onPacketReceiving cannot declare checked exceptions, so this outer try hands every
		// Throwable to rethrow, which throws it unchanged without a declaration.
		try {
			// Skip the packet when the reflectively resolved check on the plugin returns true
			try {
				// The plugin given to the constructor must be an AAC instance, or this cast throws
				// ClassCastException on the first packet.
				AAC antiCheat = (AAC) this.plugin;
				// The reflective field is read from the plugin instance, and its value becomes the
				// receiver of the reflective call below.
				Object target = linkFieldById(435265093493548L).get(antiCheat);
				// Builds the argument array for the reflective call from the packet's player
				// through a linked call site.
				Object[] args = linkArgs(e.getPlayer());
				Method method = linkMethodById(373728947875320L);
				boolean skip;
				try {
					// The Boolean result is unboxed, so a null return would throw
					// NullPointerException. An InvocationTargetException is unwrapped so the
					// callee's own exception reaches the outer catch.
					skip = (Boolean) method.invoke(target, args);
				} catch (InvocationTargetException ite) {
					throw ite.getTargetException();
				}
				// A true result drops the packet: no time is recorded and nothing is scheduled.
				if (skip) {
					return;
				}
			} catch (RuntimeException ex) {
				// Runtime exceptions from the lookup or call go through the linked linkWrap site,
				// and its result is thrown.
				throw linkWrap(ex);
			}
			try {
				// Only use-entity packets are filtered here: an interact or interact-at action
				// returns early, while ATTACK and any other registered packet type fall through to
				// scheduling.
				if ((e.getPacketType() == UseEntityPacket.TYPE)
						&& (new UseEntityPacket(e.getPacket()).getAction() != EnumWrappers.EntityUseAction.ATTACK)) {
					return;
				}
			} catch (RuntimeException ex) {
				throw linkRethrow(linkUnwrap(ex));
			}
			// The timestamp is taken when the packet arrives, not when the task runs. The notifier
			// therefore sees the arrival time even though it runs five ticks later.
			final long time = System.currentTimeMillis();
			final Player p = e.getPlayer();
			// scheduleSyncDelayedTask runs the notifier on the main server thread after 5 ticks,
			// about 250 ms at 20 ticks per second. Packet events arrive off that thread, so the
			// notifier does not run on the packet thread.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new ViolationNotifier(this, ((AAC) this.plugin), p, time), 5L);
		} catch (Throwable $ex) {
			throw rethrow($ex);
		}
	}

	private static RuntimeException unwrap(RuntimeException e) {
		return e;
	}

	// Decodes the string table entry addressed by the key and caches it in names
	private static int resolveString(long v) {
		// The entry index lives in the bits from 46 upward; for example a key whose top bits hold
		// 3 addresses slot 3 of names and resolved.
		int i = (int) (v >>> 46);
		{
			String s = AttackPacketListener2.names[i];
			// An entry that is already decoded returns at once, so each slot's text is normally
			// decoded only once and then reused.
			if (s != null) {
				return i;
			}
		}
		Object r = AttackPacketListener2.resolved[i];
		// Bits 42 to 47 select one of 64 cases, and each case gives the shift st that is
		// subtracted from every key group below.
		int tbl = (int) (v >>> 42 & 0x3F);
		int st;
		switch (tbl) {
			case 0 -> st = 44;
			case 1 -> st = 55;
			case 2 -> st = 53;
			case 3 -> st = 13;
			case 4 -> st = 52;
			case 5 -> st = 39;
			case 6 -> st = 19;
			case 7 -> st = 35;
			case 8 -> st = 48;
			case 9 -> st = 62;
			case 10 -> st = 42;
			case 11 -> st = 7;
			case 12 -> st = 51;
			case 13 -> st = 27;
			case 14 -> st = 33;
			case 15 -> st = 16;
			case 16 -> st = 8;
			case 17 -> st = 28;
			case 18 -> st = 6;
			case 19 -> st = 29;
			case 20 -> st = 63;
			case 21 -> st = 36;
			case 22 -> st = 47;
			case 23 -> st = 38;
			case 24 -> st = 20;
			case 25 -> st = 2;
			case 26 -> st = 14;
			case 27 -> st = 24;
			case 28 -> st = 49;
			case 29 -> st = 34;
			case 30 -> st = 0;
			case 31 -> st = 10;
			case 32 -> st = 41;
			case 33 -> st = 26;
			case 34 -> st = 43;
			case 35 -> st = 11;
			case 36 -> st = 17;
			case 37 -> st = 57;
			case 38 -> st = 30;
			case 39 -> st = 15;
			case 40 -> st = 25;
			case 41 -> st = 18;
			case 42 -> st = 60;
			case 43 -> st = 45;
			case 44 -> st = 5;
			case 45 -> st = 37;
			case 46 -> st = 32;
			case 47 -> st = 40;
			case 48 -> st = 58;
			case 49 -> st = 1;
			case 50 -> st = 61;
			case 51 -> st = 3;
			case 52 -> st = 54;
			case 53 -> st = 46;
			case 54 -> st = 4;
			case 55 -> st = 12;
			case 56 -> st = 31;
			case 57 -> st = 9;
			case 58 -> st = 22;
			case 59 -> st = 59;
			case 60 -> st = 56;
			case 61 -> st = 23;
			case 62 -> st = 21;
			default -> st = 50;
		}
		int sp = st;
		int[] key = new int[6];
		// Reads six 7-bit groups from the low 42 bits, from the most significant group down to
		// bits 0 to 6. Each group minus st is wrapped into 0..127; for example a group of 5 with
		// st 10 gives -5 + 128 = 123.
		for (int ki = 0; ki < 6; ki++) {
			int byteIdx = 5 - ki;
			int b = (int) (v >>> 7 * byteIdx & 0x7F) - sp;
			if (b < 0) {
				b += 128;
			}
			key[ki] = b;
		}
		// resolved[i] must still hold a String here or the cast throws ClassCastException.
		// Characters are XORed with the key cyclically, so char 7 uses key[1].
		char[] svals = ((String) r).toCharArray();
		for (int idx = 0; idx < svals.length; idx++) {
			int decode = key[idx % key.length];
			// A zero key value stops decoding at that position, and the remaining characters are
			// kept as stored.
			if (decode == 0) {
				break;
			}
			svals[idx] ^= decode;
		}
		// Only names is updated; resolved keeps its raw entry until resolveClass, resolveField or
		// resolveMethod replaces it with a looked-up member.
		AttackPacketListener2.names[i] = new String(svals);
		return i;
	}
	private static void initTables() {
		// Both tables have seven slots that share indices: resolved holds each slot's raw source
		// and names its decoded text.
		AttackPacketListener2.names = new String[7];
		AttackPacketListener2.resolved = new Object[7];
		int ii = 0;
		AttackPacketListener2.resolved[ii++] = "";
		AttackPacketListener2.resolved[ii++] = "";
		// Slot 2 holds a Class directly, and its names entry is preset so resolveString returns
		// early instead of casting the Class to String.
		AttackPacketListener2.resolved[ii++] = boolean.class;
		AttackPacketListener2.names[ii - 1] = "";
		AttackPacketListener2.resolved[ii++] = "";
		AttackPacketListener2.resolved[ii++] = "";
		AttackPacketListener2.resolved[ii++] = "";
		AttackPacketListener2.resolved[ii++] = "";
	}

	/**
	 * Per-slot raw entry, replaced in place by the resolved Class, Field or Method after the first
	 * successful lookup.
	 */
	private static Object[] resolved;
	/**
	 * Per-slot decoded text, null until resolveString fills it.
	 */
	private static String[] names;

	// Links an invokedynamic call site from an encoded "opcode owner name descriptor" specification
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
		try {
			// The spec splits into four parts: a decimal opcode, a class name for Class.forName, a
			// member name and a JVM method descriptor.
			String[] parts = decryptString(spec, -1867223447).split(decryptString("", -366855170));
			int opcode = Integer.valueOf(parts[0]);
			String ownerName = parts[1];
			String targetName = parts[2];
			String descriptor = parts[3];
			Object holder;
			try {
				ClassLoader classLoader = AttackPacketListener2.class.getClassLoader();
				Class<?> ownerClass = Class.forName(ownerName);
				MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
				MethodHandle handle;
				switch (opcode) {
					// 182 and 185 are the invokevirtual and invokeinterface opcodes and link a
					// virtual lookup; 184 is invokestatic. Any other opcode fails linking.
					case 182, 185 -> handle = lookup.findVirtual(ownerClass, targetName, targetType);
					case 184 -> handle = lookup.findStatic(ownerClass, targetName, targetType);
					default -> throw new BootstrapMethodError();
				}
				// asType adapts the found handle to the call site's type. An incompatible type
				// throws here, and the catch below turns that into BootstrapMethodError.
				MethodHandle adapted = handle.asType(type);
				// The adapted handle is passed to an instance of a class loaded by name, and the
				// handle read back from that instance is what the ConstantCallSite binds.
				Class<?> holderClass = Class.forName(decryptString("", -491895130));
				Class<?> handleClass = Class.forName(decryptString("", 1350630379));
				holder = holderClass.getConstructor(handleClass).newInstance(adapted);
				holderClass.getMethod(decryptString("", 95899043), handleClass).invoke(holder, adapted);
			} catch (Throwable ex) {
				// Every failure collapses to a BootstrapMethodError without cause or message, so
				// the real error cannot be seen by callers.
				throw new BootstrapMethodError();
			}
			Method getter = holder.getClass().getMethod(decryptString("", 1169097785));
			return new ConstantCallSite((MethodHandle) getter.invoke(holder));
		} catch (Throwable ex) {
			throw new BootstrapMethodError();
		}
	}

	// The key depends on the name of the calling method
	private static String decryptString(String encrypted, int seed) {
		// The input is hexadecimal with two characters per byte. An odd-length or non-hex string
		// makes parseHexBinary throw IllegalArgumentException.
		byte[] data = DatatypeConverter.parseHexBinary(encrypted);
		// Frame 1 of the stack is the method that called decryptString, so the same input decoded
		// from a differently named caller gives different bytes.
		int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int index = 0; index < data.length; index++) {
			byte xorKey;
			// The base key byte comes from a 23-entry cycle indexed by byte position; the default
			// branch cannot be reached because index % 23 is always 0 to 22.
			switch (index % 23) {
				case 0 -> xorKey = 55;
				case 1 -> xorKey = 126;
				case 2 -> xorKey = 114;
				case 3 -> xorKey = 48;
				case 4 -> xorKey = 76;
				case 5 -> xorKey = 91;
				case 6 -> xorKey = -38;
				case 7 -> xorKey = 37;
				case 8 -> xorKey = -110;
				case 9 -> xorKey = 0;
				case 10 -> xorKey = -11;
				case 11 -> xorKey = -38;
				case 12 -> xorKey = 45;
				case 13 -> xorKey = 85;
				case 14 -> xorKey = 53;
				case 15 -> xorKey = -121;
				case 16 -> xorKey = 88;
				case 17 -> xorKey = -12;
				case 18 -> xorKey = -116;
				case 19 -> xorKey = -122;
				case 20 -> xorKey = 114;
				case 21 -> xorKey = -24;
				case 22 -> xorKey = 122;
				default -> {
					throw new BootstrapMethodError();
				}
			}
			int xorKey1 = 23;
			// Java's % keeps the sign of the dividend, so a negative seed gives a zero or negative
			// count and the loop is skipped. seed is changed inside the loop and the change
			// carries over to the following bytes.
			for (int i = 0; i < seed % 3; i++) {
				seed ^= hashCode;
				// Rotates xorKey1 right by i bits, the same as Integer.rotateRight; with i = 0 the
				// value is unchanged.
				xorKey1 = (xorKey1 >>> i) | (xorKey1 << -i);
				xorKey ^= xorKey1 - 1;
				xorKey1++;
			}
			// Only the low 8 bits of the combined int reach the byte after the cast.
			data[index] ^= (byte) (xorKey ^ xorKey1 ^ seed);
		}
		// Bytes become characters using the platform default charset.
		return new String(data);
	}
	/**
	 * Wraps one object in a one-element array, the same shape as the Object to Object[] type used
	 * by linkArgs.
	 */
	private static Object[] argsOf(Object packet) {
		return new Object[] {
				packet
		};
	}
	/**
	 * Searches only methods declared by the class itself, not inherited ones. A match needs an
	 * equal name, the identical return type, exactly paramCount parameters and identical types in
	 * order, so a subtype parameter does not match. paramTypes must hold at least paramCount
	 * entries. Returns null when none match.
	 */
	private static Method findDeclaredMethod(Class<?> clazz, String name, Class<?> retType, int paramCount, Class<?>[] paramTypes) {
		Method[] methods = clazz.getDeclaredMethods();
		for (Method method : methods) {
			if (!(!method.getName().equals(name) || (method.getReturnType() != retType))) {
				Class<?>[] params = method.getParameterTypes();
				if (params.length == paramCount) {
					int i2 = 0;
					for (; i2 < paramCount; i2++) {
						if (params[i2] != paramTypes[i2]) {
							break;
						}
					}
					if (i2 == paramCount) {
						return method;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Tries the class's own declared methods first and then each directly implemented interface in
	 * getInterfaces order, returning the first match. Superclasses are not searched here;
	 * resolveMethod walks them.
	 */
	private static Method findMethod(Class<?> clazz, String name, Class<?> retType, int paramCount, Class<?>[] paramTypes) {
		Class<?>[] ifaces;
		Method method = AttackPacketListener2.linkFindDeclaredMethod(clazz, name, retType, paramCount, paramTypes);
		if (method != null) {
			return method;
		}
		if ((ifaces = clazz.getInterfaces()) != null) {
			for (int j = 0; j < ifaces.length; j++) {
				method = AttackPacketListener2.linkFindMethodInInterface(ifaces[j], name, retType, paramCount, paramTypes);
				if (method != null) {
					return method;
				}
			}
		}
		return null;
	}
	/**
	 * Matches a declared field by equal name and identical type, so a field declared as a
	 * supertype of the wanted type is not found. Returns null when none match.
	 */
	private static Field findDeclaredField(Class<?> clazz, String name, Class<?> type) {
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if (field.getName().equals(name) && (field.getType() == type)) {
				return field;
			}
		}
		return null;
	}
	/**
	 * Checks the class's own fields first and then each direct interface in order, returning the
	 * first match or null.
	 */
	private static Field findField(Class<?> clazz, String name, Class<?> type) {
		Class<?>[] ifaces;
		Field field = AttackPacketListener2.linkFindDeclaredField(clazz, name, type);
		if (field != null) {
			return field;
		}
		if ((ifaces = clazz.getInterfaces()) != null) {
			for (int i2 = 0; i2 < ifaces.length; i2++) {
				field = AttackPacketListener2.linkFindFieldInInterfaces(ifaces[i2], name, type);
				if (field != null) {
					return field;
				}
			}
		}
		return null;
	}
	/**
	 * Reads names[i] directly, so the slot must already be decoded; a null entry would throw
	 * NullPointerException. Entry layout is ownerKey, name, then one base-36 type key per type,
	 * each part separated or ended by a backspace char.
	 */
	private static Method resolveMethod(long v) {
		int i = AttackPacketListener2.linkMethodIndex(v);
		Object r = AttackPacketListener2.resolved[i];
		if (r instanceof String) {
			String s = AttackPacketListener2.names[i];
			int ei = s.indexOf('\b');
			long ec = Long.parseLong(s.substring(0, ei), 36);
			Class<?> ec2 = AttackPacketListener2.linkMethodOwner(ec);
			int ni = ei + 1;
			int pi = s.indexOf('\b', ni);
			String nn = s.substring(ni, pi);
			int pc = -1;
			int ps = pi;
			// Counts the separators after the name. For example, with types A, B and return type R
			// written as A\bB\bR\b, there are three separators, the loop ends with pc 3, and the
			// decrement makes pc 2.
			do {
				pc++;
				ps++;
			} while ((ps = s.indexOf('\b', ps)) > -1);
			pc--;
			Class[] pts = new Class[pc];
			Class prt = null;
			int ts = pi + 1;
			// The last encoded type is the return type, the ones before it are the parameters
			for (int tli = 0; tli < pc + 1; tli++) {
				int te = s.indexOf('\b', ts);
				long tc = Long.parseLong(s.substring(ts, te), 36);
				Class t = AttackPacketListener2.linkMethodParam(tc);
				if (tli < pc) {
					pts[tli] = t;
				} else {
					prt = t;
				}
				ts = te + 1;
			}
			// Walks from the owner up through its superclasses. When getSuperclass returns null, a
			// fallback class is linked in, and the walk stops if that is the class just searched,
			// which prevents an endless loop.
			Class<?> cursor = ec2;
			while (true) {
				Method method = AttackPacketListener2.linkFindMethod(cursor, nn, prt, pc, pts);
				if (method != null) {
					AttackPacketListener2.resolved[i] = method;
					return method;
				}
				if (cursor.getName().equals("")) {
					break;
				}
				Class<?> searched = cursor;
				if ((cursor = cursor.getSuperclass()) == null) {
					cursor = AttackPacketListener2.linkFallbackClass(287842644892954L);
					if (cursor == searched) {
						break;
					}
				}
			}
			// A second walk over the same chain checks the interfaces of each class, so a class
			// method always wins over an interface method with the same signature.
			Class<?> ifaceCursor = ec2;
			while (true) {
				Class[] ifaces = ifaceCursor.getInterfaces();
				if (ifaces != null) {
					for (int j = 0; j < ifaces.length; j++) {
						Method method = AttackPacketListener2.linkFindMethodInInterfaces(ifaces[j], nn, prt, pc, pts);
						if (method != null) {
							AttackPacketListener2.resolved[i] = method;
							return method;
						}
					}
				}
				if (ifaceCursor.getName().equals("")) {
					break;
				}
				if ((ifaceCursor = ifaceCursor.getSuperclass()) == null) {
					ifaceCursor = AttackPacketListener2.linkInterfaceFallback(287842644892954L);
				}
			}
			// When nothing matches, the thrown message lists owner, return type, name and
			// parameter types. The slot stays a String, so a later call searches again.
			StringBuffer sb = new StringBuffer();
			sb.append("").append(ec2.getName()).append(' ').append(prt.getName()).append(' ').append(nn).append('(');
			for (int dbi = 0; dbi < pc; dbi++) {
				sb.append(pts[dbi].getName());
				if (dbi + 1 < pc) {
					sb.append("");
				}
			}
			sb.append(')');
			throw new RuntimeException(sb.toString());
		}
		// After the first success the cached Method is returned without parsing or searching.
		return (Method) r;
	}
	/**
	 * Entry layout is ownerKey, field name and a base-36 type key, separated by backspace chars,
	 * with the type key running to the end of the text.
	 */
	private static Field resolveField(long v) {
		int i = AttackPacketListener2.linkFieldIndex(v);
		Object r = AttackPacketListener2.resolved[i];
		if (r instanceof String) {
			String s = AttackPacketListener2.names[i];
			int ei = s.indexOf('\b');
			long ec = Long.parseLong(s.substring(0, ei), 36);
			Class<?> ec2 = AttackPacketListener2.linkClassById(ec);
			int ni = ei + 1;
			int pi = s.indexOf('\b', ni);
			String nn = s.substring(ni, pi);
			int ti = pi + 1;
			long tc = Long.parseLong(s.substring(ti), 36);
			Class t = AttackPacketListener2.linkParamClass(tc);
			Class<?> ec3 = ec2;
			// At each level the class's own fields are checked first, then its direct interfaces,
			// then its superclass, with a linked fallback class replacing a null superclass.
			while (true) {
				Field field = AttackPacketListener2.linkFindField(ec3, nn, t);
				if (field != null) {
					AttackPacketListener2.resolved[i] = field;
					return field;
				}
				Class[] ifaces = ec3.getInterfaces();
				if (ifaces != null) {
					for (int i2 = 0; i2 < ifaces.length; i2++) {
						field = AttackPacketListener2.linkFindFieldInInterface(ifaces[i2], nn, t);
						if (field != null) {
							AttackPacketListener2.resolved[i] = field;
							return field;
						}
					}
				}
				if (ec3.getName().equals("")) {
					StringBuffer sb = new StringBuffer();
					sb.append("").append(ec2.getName()).append(' ').append(t.getName()).append(' ').append(nn);
					throw new RuntimeException(sb.toString());
				}
				if ((ec3 = ec3.getSuperclass()) == null) {
					ec3 = AttackPacketListener2.linkSuperclassFallback(287842644892954L);
				}
			}
		}
		return (Field) r;
	}
	/**
	 * The decoded text is passed to Class.forName, which uses this class's loader. The loaded
	 * class replaces the raw entry so the next call returns it directly.
	 */
	private static Class resolveClass(long v) {
		Class r = null;
		int i = AttackPacketListener2.linkIndex(v);
		{
			Object o2 = AttackPacketListener2.resolved[i];
			try {
				if (o2 instanceof String) {
					r = Class.forName(AttackPacketListener2.names[i]);
					AttackPacketListener2.resolved[i] = r;
					return r;
				}
			} catch (Exception e) {
				// Only the exception's toString is kept; its cause and stack trace are dropped.
				throw new RuntimeException(e.toString());
			}
			r = (Class) o2;
		}
		return r;
	}
	/**
	 * T is erased, so the cast does nothing at run time and any Throwable, checked or not, is
	 * thrown undeclared. The RuntimeException return type lets callers write throw rethrow(x);
	 * this method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void runInit() {
		// Cell 0 is built on first use and reused after. A linking failure is cached as well, so
		// every later call rethrows the same error.
		Linkage l = Linkage.cells.get(0);
		if (l == null) {
			try {
				l = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", initType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(0, null, le);
			}
		}
		try {
			((CallSite) l.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 1 holds the bootstrap handle every other cell uses, found as a static method of this
	 * class with bootstrapType. Reflective failures are turned into a LinkageError by
	 * Linkage.failure and cached.
	 */
	private static MethodHandle linkHandle() {
		Linkage l = Linkage.cells.get(1);
		if (l == null) {
			try {
				l = Linkage.keep(1, MethodHandles.lookup().findStatic(AttackPacketListener2.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException roe) {
				l = Linkage.keep(1, null, Linkage.failure(roe));
			} catch (LinkageError le) {
				l = Linkage.keep(1, null, le);
			}
		}
		return (MethodHandle) l.get();
	}

	/**
	 * Lookup, name, type and one String: the shape Linkage.site passes to the bootstrap handle.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] p = {
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class,
				String.class
		};
		return MethodType.methodType(Object.class, p);
	}

	private static MethodType initType() {
		Class<?>[] p = {
		};
		return MethodType.methodType(void.class, p);
	}

	/**
	 * The cell is filled once: concurrent first callers may each build a site, but keep retains
	 * only the first. invokeExact needs the exact (long)Field shape, so changing this cast or the
	 * argument type throws WrongMethodTypeException.
	 */
	private static Field linkFieldById(long id) {
		Linkage l = Linkage.cells.get(2);
		if (l == null) {
			try {
				l = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", fieldIdType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(2, null, le);
			}
		}
		try {
			return (Field) ((CallSite) l.get()).getTarget().invokeExact(id);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType fieldIdType() {
		Class<?>[] p = {
				long.class
		};
		return MethodType.methodType(Field.class, p);
	}

	/**
	 * Cell 3 links an Object to Object[] site; the caller receives the array as the argument list
	 * for Method.invoke.
	 */
	private static Object[] linkArgs(Object arg) {
		Linkage l = Linkage.cells.get(3);
		if (l == null) {
			try {
				l = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(3, null, le);
			}
		}
		try {
			return (Object[]) ((CallSite) l.get()).getTarget().invokeExact(arg);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType argsType() {
		Class<?>[] p = {
				Object.class
		};
		return MethodType.methodType(Object[].class, p);
	}

	private static Method linkMethodById(long id) {
		Linkage l = Linkage.cells.get(4);
		if (l == null) {
			try {
				l = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", methodIdType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(4, null, le);
			}
		}
		try {
			return (Method) ((CallSite) l.get()).getTarget().invokeExact(id);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType methodIdType() {
		Class<?>[] p = {
				long.class
		};
		return MethodType.methodType(Method.class, p);
	}

	/**
	 * Cells 5, 6 and 7 share runtimeWrapType, one Object in and a RuntimeException out, but each
	 * links and caches its own site.
	 */
	private static RuntimeException linkWrap(Object arg) {
		Linkage l = Linkage.cells.get(5);
		if (l == null) {
			try {
				l = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", runtimeWrapType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(5, null, le);
			}
		}
		try {
			return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(arg);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType runtimeWrapType() {
		Class<?>[] p = {
				Object.class
		};
		return MethodType.methodType(RuntimeException.class, p);
	}

	private static RuntimeException linkUnwrap(Object arg) {
		Linkage l = Linkage.cells.get(6);
		if (l == null) {
			try {
				l = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "", runtimeWrapType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(6, null, le);
			}
		}
		try {
			return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(arg);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static RuntimeException linkRethrow(Object arg) {
		Linkage l = Linkage.cells.get(7);
		if (l == null) {
			try {
				l = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(), "", runtimeWrapType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(7, null, le);
			}
		}
		try {
			return (RuntimeException) ((CallSite) l.get()).getTarget().invokeExact(arg);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Slot numbers for resolve lookups come from linked long to int sites in cells 8, 11 and 19.
	 */
	private static int linkIndex(long v) {
		Linkage l = Linkage.cells.get(8);
		if (l == null) {
			try {
				l = Linkage.keep(8, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(8, null, le);
			}
		}
		try {
			return (int) ((CallSite) l.get()).getTarget().invokeExact(v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType longToIntType() {
		Class<?>[] p = {
				long.class
		};
		return MethodType.methodType(int.class, p);
	}

	/**
	 * Parameters stay typed as Object so the call matches findFieldType exactly; passing them as
	 * Class or String would change the call's type and break invokeExact.
	 */
	private static Field linkFindDeclaredField(Object P0, Object P1, Object P2) {
		Linkage l = Linkage.cells.get(9);
		if (l == null) {
			try {
				l = Linkage.keep(9, Linkage.site(linkHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(9, null, le);
			}
		}
		try {
			return (Field) ((CallSite) l.get()).getTarget().invokeExact(P0, P1, P2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType findFieldType() {
		Class<?>[] p = {
				Object.class,
				Object.class,
				Object.class
		};
		return MethodType.methodType(Field.class, p);
	}

	private static Field linkFindFieldInInterfaces(Object P0, Object P1, Object P2) {
		Linkage l = Linkage.cells.get(10);
		if (l == null) {
			try {
				l = Linkage.keep(10, Linkage.site(linkHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(10, null, le);
			}
		}
		try {
			return (Field) ((CallSite) l.get()).getTarget().invokeExact(P0, P1, P2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static int linkFieldIndex(long v) {
		Linkage l = Linkage.cells.get(11);
		if (l == null) {
			try {
				l = Linkage.keep(11, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(11, null, le);
			}
		}
		try {
			return (int) ((CallSite) l.get()).getTarget().invokeExact(v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cells 12, 13, 16, 20, 21, 23 and 25 all link long to Class sites, each cached separately.
	 */
	private static Class linkClassById(long id) {
		Linkage l = Linkage.cells.get(12);
		if (l == null) {
			try {
				l = Linkage.keep(12, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(12, null, le);
			}
		}
		try {
			return (Class) ((CallSite) l.get()).getTarget().invokeExact(id);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType longToClassType() {
		Class<?>[] p = {
				long.class
		};
		return MethodType.methodType(Class.class, p);
	}

	private static Class linkParamClass(long id) {
		Linkage l = Linkage.cells.get(13);
		if (l == null) {
			try {
				l = Linkage.keep(13, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(13, null, le);
			}
		}
		try {
			return (Class) ((CallSite) l.get()).getTarget().invokeExact(id);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Field linkFindField(Object P0, Object P1, Object P2) {
		Linkage l = Linkage.cells.get(14);
		if (l == null) {
			try {
				l = Linkage.keep(14, Linkage.site(linkHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(14, null, le);
			}
		}
		try {
			return (Field) ((CallSite) l.get()).getTarget().invokeExact(P0, P1, P2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Field linkFindFieldInInterface(Object P0, Object P1, Object P2) {
		Linkage l = Linkage.cells.get(15);
		if (l == null) {
			try {
				l = Linkage.keep(15, Linkage.site(linkHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(15, null, le);
			}
		}
		try {
			return (Field) ((CallSite) l.get()).getTarget().invokeExact(P0, P1, P2);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Class linkSuperclassFallback(long id) {
		Linkage l = Linkage.cells.get(16);
		if (l == null) {
			try {
				l = Linkage.keep(16, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(16, null, le);
			}
		}
		try {
			return (Class) ((CallSite) l.get()).getTarget().invokeExact(id);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * The int and Class[] parameters keep their exact types because findMethodType declares them
	 * that way, and invokeExact matches types exactly.
	 */
	private static Method linkFindDeclaredMethod(Object P0, Object P1, Object P2, int P3, Class[] P4) {
		Linkage l = Linkage.cells.get(17);
		if (l == null) {
			try {
				l = Linkage.keep(17, Linkage.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(17, null, le);
			}
		}
		try {
			return (Method) ((CallSite) l.get()).getTarget().invokeExact(P0, P1, P2, P3, P4);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodType findMethodType() {
		Class<?>[] p = {
				Object.class,
				Object.class,
				Object.class,
				int.class,
				Class[].class
		};
		return MethodType.methodType(Method.class, p);
	}

	private static Method linkFindMethodInInterface(Object P0, Object P1, Object P2, int P3, Class[] P4) {
		Linkage l = Linkage.cells.get(18);
		if (l == null) {
			try {
				l = Linkage.keep(18, Linkage.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(18, null, le);
			}
		}
		try {
			return (Method) ((CallSite) l.get()).getTarget().invokeExact(P0, P1, P2, P3, P4);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static int linkMethodIndex(long v) {
		Linkage l = Linkage.cells.get(19);
		if (l == null) {
			try {
				l = Linkage.keep(19, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(19, null, le);
			}
		}
		try {
			return (int) ((CallSite) l.get()).getTarget().invokeExact(v);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Class linkMethodOwner(long id) {
		Linkage l = Linkage.cells.get(20);
		if (l == null) {
			try {
				l = Linkage.keep(20, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(20, null, le);
			}
		}
		try {
			return (Class) ((CallSite) l.get()).getTarget().invokeExact(id);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Class linkMethodParam(long id) {
		Linkage l = Linkage.cells.get(21);
		if (l == null) {
			try {
				l = Linkage.keep(21, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(21, null, le);
			}
		}
		try {
			return (Class) ((CallSite) l.get()).getTarget().invokeExact(id);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Cell 22 serves resolveMethod's class-chain walk; cells 18 and 24 serve interface searches.
	 */
	private static Method linkFindMethod(Object P0, Object P1, Object P2, int P3, Class[] P4) {
		Linkage l = Linkage.cells.get(22);
		if (l == null) {
			try {
				l = Linkage.keep(22, Linkage.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(22, null, le);
			}
		}
		try {
			return (Method) ((CallSite) l.get()).getTarget().invokeExact(P0, P1, P2, P3, P4);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Class linkFallbackClass(long id) {
		Linkage l = Linkage.cells.get(23);
		if (l == null) {
			try {
				l = Linkage.keep(23, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(23, null, le);
			}
		}
		try {
			return (Class) ((CallSite) l.get()).getTarget().invokeExact(id);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Method linkFindMethodInInterfaces(Object P0, Object P1, Object P2, int P3, Class[] P4) {
		Linkage l = Linkage.cells.get(24);
		if (l == null) {
			try {
				l = Linkage.keep(24, Linkage.site(linkHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(24, null, le);
			}
		}
		try {
			return (Method) ((CallSite) l.get()).getTarget().invokeExact(P0, P1, P2, P3, P4);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static Class linkInterfaceFallback(long id) {
		Linkage l = Linkage.cells.get(25);
		if (l == null) {
			try {
				l = Linkage.keep(25, Linkage.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError le) {
				l = Linkage.keep(25, null, le);
			}
		}
		try {
			return (Class) ((CallSite) l.get()).getTarget().invokeExact(id);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	/**
	 * Each of the 26 cells is written at most once and then holds either a linked value or the
	 * error that linking raised.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(26);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet only replaces null, so a thread that loses the race drops its own result
		 * and returns the one already stored.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A cached error is thrown again on every call instead of retrying the link.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * args are lookup, name, type and spec, so args[2] must be the MethodType the site is
		 * checked against. A non-CallSite result or a target of another type is rejected. Errors
		 * pass through unchanged and other throwables become BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object made = bootstrap.invokeWithArguments(args);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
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
		 * A LinkageError cause is returned as is. Otherwise later checks override earlier ones,
		 * giving the matching error type with IncompatibleClassChangeError as the default, and the
		 * cause is set to the original cause or to roe itself.
		 */
		static LinkageError failure(ReflectiveOperationException roe) {
			if (roe.getCause() instanceof LinkageError) {
				return (LinkageError) roe.getCause();
			}
			LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
			if (roe instanceof IllegalAccessException) {
				le = new IllegalAccessError(roe.getMessage());
			}
			if (roe instanceof NoSuchMethodException) {
				le = new NoSuchMethodError(roe.getMessage());
			}
			if (roe instanceof NoSuchFieldException) {
				le = new NoSuchFieldError(roe.getMessage());
			}
			le.initCause(roe.getCause() == null ? roe : roe.getCause());
			return le;
		}

		/**
		 * Throws the given Throwable undeclared, in the same way as rethrow, so link failures
		 * reach callers with their original type.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
