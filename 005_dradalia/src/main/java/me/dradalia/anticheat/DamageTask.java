/*
 * Handles one entity-damage event: if the damaging player is still online, it builds a
 * DecoyManager for that player and the damaged entity, stores it in the owner's per-player map
 * under the damager's UUID, and starts it with an entity type picked at random from
 * WatcherCache.readOnlyEntityTypes. Most other members resolve fields, classes and indexes at
 * runtime. Each small static wrapper links a call site once through a shared bootstrap handle,
 * keeps either the site or its LinkageError in a slot of CallSiteLinkage.cells, and invokes the
 * site's target on every call. Packed long keys are decoded against two parallel cache arrays, and
 * checked exceptions leave through generic unchecked rethrows.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Runnable bound to one damage event; run() reads the damager and the target from the event, and
 * reads the plugin and the player map from owner through static accessors.
 */
class DamageTask implements Runnable {

	/**
	 * The damager is cast to OfflinePlayer and Player in run(), so a non-player damager ends in a
	 * ClassCastException there.
	 */
	final EntityDamageByEntityEvent event;
	final ResolvedCallSiteCheck owner;

	/**
	 * Stores both references without checks; a null event only fails once run() dereferences it.
	 */
	DamageTask(ResolvedCallSiteCheck owner, EntityDamageByEntityEvent event) {
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		// The outer catch takes any Throwable, including the checked exceptions Field.get can
		// raise, and rethrows it unchanged through rethrow$, so run() needs no throws clause.
		try {
			try {
				// Stops before any decoy is created when the attacker has gone offline.
				if (!((OfflinePlayer) event.getDamager()).isOnline()) return;
			} catch (RuntimeException e) {
				// asRuntime runs the exception through a linked call site, and the
				// RuntimeException it returns is what gets thrown.
				throw asRuntime(e);
			}
			// A fresh DecoyManager is built per event; its DamageCheck wraps this task, so the
			// check can reach the same event and owner.
			DecoyManager decoy = new DecoyManager(ResolvedCallSiteCheck.getPlugin(owner), ((Player) event.getDamager()), event.getEntity(), new DamageCheck(this));
			// put replaces any decoy already stored for the same UUID, so the map keeps only the
			// newest one per player.
			ResolvedCallSiteCheck.getPlayerData(owner).put(event.getDamager().getUniqueId(), decoy);
			// nextInt(size) gives a uniform index in [0, size), so a list of 5 types yields an
			// index from 0 to 4; an empty list makes nextInt throw IllegalArgumentException. The
			// Random comes from a static field, which is why Field.get is passed null.
			decoy.start((EntityType) (WatcherCache.readOnlyEntityTypes.get((((Random) (((Field) fieldFor(258987972066431L)).get(null))).nextInt(WatcherCache.readOnlyEntityTypes.size())))));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Identity function: returns its argument as is.
	 */
	private static RuntimeException wrapRuntime(RuntimeException e) {
		return e;
	}

	/**
	 * Plain text per slot, filled lazily by decodeString and read by loadClass and resolveField at
	 * the same index.
	 */
	private static String[] decodedStrings;
	/**
	 * Each slot holds its encoded String until loadClass or resolveField replaces it with the
	 * Class or Field it resolves to; the String type is what marks a slot as unresolved.
	 */
	private static Object[] resolvedCache;

	// Decodes the cached string at the slot encoded in the upper bits of ref, using a key derived from the rest of ref.
	private static int decodeString(long ref) {
		// The top 18 bits choose the slot, so a ref of 3L << 46 decodes slot 3; a slot that is
		// already decoded returns at once, so each slot is decoded at most once.
		int index = (int) (ref >>> 46L);
		if (decodedStrings[index] != null)
			return index;
		Object value = resolvedCache[index];

		int char_xor = 0;
		// Bits 42 to 47 give a value from 0 to 63 that selects one offset, and that offset is
		// subtracted from every key below.
		switch ((int) ((ref >>> 42L) & 63L)) {
			case 0:
				char_xor = 50;
				break;
			case 1:
				char_xor = 55;
				break;
			case 2:
				char_xor = 51;
				break;
			case 3:
				char_xor = 62;
				break;
			case 4:
				char_xor = 5;
				break;
			case 5:
				char_xor = 4;
				break;
			case 6:
				char_xor = 39;
				break;
			case 7:
				char_xor = 12;
				break;
			case 8:
				char_xor = 8;
				break;
			case 9:
				char_xor = 13;
				break;
			case 10:
				char_xor = 26;
				break;
			case 11:
				char_xor = 2;
				break;
			case 12:
				char_xor = 63;
				break;
			case 13:
				char_xor = 53;
				break;
			case 14:
				char_xor = 7;
				break;
			case 15:
				char_xor = 40;
				break;
			case 16:
				char_xor = 28;
				break;
			case 17:
				char_xor = 36;
				break;
			case 18:
				char_xor = 19;
				break;
			case 19:
				char_xor = 30;
				break;
			case 20:
				char_xor = 18;
				break;
			case 21:
				char_xor = 16;
				break;
			case 22:
				char_xor = 57;
				break;
			case 23:
				char_xor = 10;
				break;
			case 24:
				char_xor = 14;
				break;
			case 25:
				char_xor = 56;
				break;
			case 26:
				char_xor = 37;
				break;
			case 27:
				char_xor = 11;
				break;
			case 28:
				char_xor = 61;
				break;
			case 29:
				char_xor = 35;
				break;
			case 30:
				char_xor = 58;
				break;
			case 31:
				char_xor = 46;
				break;
			case 32:
				char_xor = 34;
				break;
			case 33:
				char_xor = 48;
				break;
			case 34:
				char_xor = 44;
				break;
			case 35:
				char_xor = 32;
				break;
			case 36:
				char_xor = 49;
				break;
			case 37:
				char_xor = 15;
				break;
			case 38:
				char_xor = 52;
				break;
			case 39:
				char_xor = 25;
				break;
			case 40:
				char_xor = 31;
				break;
			case 41:
				char_xor = 42;
				break;
			case 42:
				char_xor = 9;
				break;
			case 43:
				char_xor = 43;
				break;
			case 44:
				char_xor = 60;
				break;
			case 45:
				char_xor = 59;
				break;
			case 46:
				char_xor = 29;
				break;
			case 47:
				char_xor = 0;
				break;
			case 48:
				char_xor = 41;
				break;
			case 49:
				char_xor = 23;
				break;
			case 50:
				char_xor = 33;
				break;
			case 51:
				char_xor = 45;
				break;
			case 52:
				char_xor = 6;
				break;
			case 53:
				char_xor = 22;
				break;
			case 54:
				char_xor = 27;
				break;
			case 55:
				char_xor = 1;
				break;
			case 56:
				char_xor = 20;
				break;
			case 57:
				char_xor = 17;
				break;
			case 58:
				char_xor = 24;
				break;
			case 59:
				char_xor = 38;
				break;
			case 60:
				char_xor = 54;
				break;
			case 61:
				char_xor = 47;
				break;
			case 62:
				char_xor = 21;
				break;
			case 63:
				char_xor = 3;
				break;
		}
		int[] keys = new int[6];
		for (int i = 0; i < 6; i++) {
			// Key i takes a 7-bit group from the low 42 bits, highest group first, and subtracts
			// the offset, wrapping into 0..127; for example, a group of 10 with an offset of 20
			// gives -10, which wraps to 118.
			int key = (int) ((ref >>> 7 * (5 - i)) & 127) - char_xor;
			if (key < 0) key += 128;
			keys[i] = key;
		}

		char[] array = ((String) value).toCharArray();
		for (int i = 0; i < array.length; i++) {
			// The six keys repeat every six characters; a zero key ends the loop, so the rest of
			// the string is kept as stored.
			int xor = keys[i % keys.length];
			if (xor == 0)
				break;
			array[i] ^= xor;
		}
		// Caches the result and returns the index, so callers read decodedStrings[index] rather
		// than a returned string.
		decodedStrings[index] = new String(array);
		return index;
	}

	static {
		// Runs once when the class initializes; a failure here leaves DamageTask unusable, because
		// class initialization does not complete.
		initLinks();
	}

	/**
	 * Sizes both caches to four slots and seeds every resolvedCache slot with a String, so each
	 * slot starts unresolved.
	 */
	private static void initCaches() {
		decodedStrings = new String[4];
		resolvedCache = new Object[4];
		resolvedCache[0] = "";
		resolvedCache[1] = "";
		resolvedCache[2] = "";
		resolvedCache[3] = "";
	}

	/**
	 * Loads the class named by the already decoded slot text and replaces the slot with the Class,
	 * so Class.forName runs only on the first call; any failure is rethrown as a RuntimeException
	 * holding only the original's toString, without its cause.
	 */
	private static Class loadClass(long ref) {
		Class value = null;
		int index = indexFor(ref);
		Object cached = resolvedCache[index];
		try {
			if (cached instanceof String) {
				value = Class.forName(decodedStrings[index]);
				resolvedCache[index] = value;
				return value;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		return (Class) cached;
	}

	/**
	 * Linear scan of declared fields only; the type must match exactly (==), so a field declared
	 * with a subtype or supertype is not found, and null means no match.
	 */
	private static Field findDeclaredField(Class clazz, String name, Class type) {
		for (Field field : clazz.getDeclaredFields()) {
			if (field.getName().equals(name) && field.getType() == type) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Checks the class first, then each direct interface in declaration order; the first non-null
	 * result wins.
	 */
	private static Field findField(Class clazz, String name, Class type) {
		Field field = findFieldSite(clazz, name, type);
		if (field != null) return field;
		Class[] interfaces = clazz.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				Field found = findFieldInInterfaceSite(interfaces[i], name, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	// Resolves a field from a decoded "owner<8>name<8>type" entry, walking up the class hierarchy and interfaces.
	private static Field resolveField(long ref) {
		// With a decoded entry "1z", char 8, "count", char 8, "2s", the owner key is 71 and the
		// type key is 100, because both keys are parsed in base 36.
		int index = slotFor(ref);
		Object cached = resolvedCache[index];
		if (cached instanceof String) {
			String data = decodedStrings[index];
			int sep = data.indexOf(8);
			Class clazz = classFor(Long.parseLong(data.substring(0, sep), 36));
			sep++;
			int sep_1 = data.indexOf(8, sep);
			String name = data.substring(sep, sep_1);
			sep_1++;
			Class type = fieldTypeFor(Long.parseLong(data.substring(sep_1), 36));

			// For each class in the walk, the class itself is checked before its direct interfaces
			// and only then its superclass; the first match replaces the slot, so later calls
			// return at the bottom.
			Class current = clazz;
			while (true) {
				Field field = findFieldInSuperSite(current, name, type);
				if (field != null) {
					resolvedCache[index] = field;
					return field;
				}

				Class[] interfaces = current.getInterfaces();
				if (interfaces != null) {
					for (int i = 0; i < interfaces.length; i++) {
						field = findFieldInInterfacesSite(interfaces[i], name, type);
						if (field != null) {
							resolvedCache[index] = field;
							return field;
						}
					}
				}

				// The walk ends with a RuntimeException once the current class name equals the
				// stop name; the message gives the owner, type and field name separated by spaces.
				if (current.getName().equals("")) {
					StringBuffer message = new StringBuffer();
					message.append("").append(clazz.getName()).append(' ').append(type.getName())
							.append(' ').append(name);
					throw new RuntimeException(message.toString());
				}
				current = current.getSuperclass();
				// getSuperclass returns null for Object and for interfaces, so the walk continues
				// from the class that fallbackClassFor supplies instead of ending.
				if (current == null)
					current = fallbackClassFor(182196912634355L);
			}
		}
		// A slot that is already resolved skips all parsing.
		return (Field) cached;
	}

	/**
	 * Data splits into an opcode, an owner class name, a member name and a method descriptor; JVM
	 * opcodes 182 and 185 (invokevirtual, invokeinterface) use findVirtual, 184 (invokestatic)
	 * uses findStatic, and any other opcode fails.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
		try {
			data = decryptString(data, -553506154);
			String[] parts = data.split(decryptString("", 1811210051));

			// A non-numeric opcode or fewer than four parts throws, and the outer catch turns that
			// into a BootstrapMethodError.
			int opcode = Integer.valueOf(parts[0]);
			String className = parts[1];
			String memberName = parts[2];
			String rawDescriptor = parts[3];
			Object linker = null;
			try {
				ClassLoader loader = DamageTask.class.getClassLoader();
				Class ownerClass = Class.forName(className);
				MethodType desc = MethodType.fromMethodDescriptorString(rawDescriptor, loader);

				MethodHandle handle;
				switch (opcode) {
					case 182:
					case 185:
						handle = lookup.findVirtual(ownerClass, memberName, desc);
						break;
					case 184:
						handle = lookup.findStatic(ownerClass, memberName, desc);
						break;
					default:
						throw new BootstrapMethodError();
				}
				// asType adapts the handle to the exact type of the call site, which the wrappers'
				// invokeExact calls require; a type that cannot be converted throws and ends as
				// BootstrapMethodError.
				MethodHandle target = handle.asType(type);
				// Both the helper class and its method names come from decryptString; the helper
				// is built from the adapted handle and then called with that same handle.
				Class helper = Class.forName(decryptString("", -1059123970));
				Class methodHandleClass = Class.forName(decryptString("", -1722551547));
				linker = helper.getConstructor(methodHandleClass).newInstance(target);
				Method linkToCallSite = helper.getMethod(decryptString("", -442599080), methodHandleClass);
				linkToCallSite.invoke(linker, target);

			} catch (Throwable e) {
				throw new BootstrapMethodError();
			}
			Method getTarget = linker.getClass().getMethod(decryptString("", -1105735618));
			// A ConstantCallSite fixes the target permanently, so each wrapper cell runs this
			// bootstrap once.
			return new ConstantCallSite((MethodHandle) getTarget.invoke(linker));

		} catch (Throwable e) {
			// Every failure becomes a BootstrapMethodError without a cause, so the original
			// exception is lost.
			throw new BootstrapMethodError();
		}
	}

	// The key mixes in the hash of the calling method's name.
	private static String decryptString(String hex, int key) {
		byte[] data = DatatypeConverter.parseHexBinary(hex);

		// Index 1 of the stack trace is the direct caller, so moving a call into a method with a
		// different name changes every decoded byte.
		int maskSeed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int i = 0; i < data.length; i++) {
			byte base;
			switch (i % 27) {
				case 0:
					base = (byte) 202;
					break;
				case 1:
					base = (byte) 229;
					break;
				case 2:
					base = (byte) 236;
					break;
				case 3:
					base = (byte) 95;
					break;
				case 4:
					base = (byte) 65;
					break;
				case 5:
					base = (byte) 83;
					break;
				case 6:
					base = (byte) 126;
					break;
				case 7:
					base = (byte) 235;
					break;
				case 8:
					base = (byte) 171;
					break;
				case 9:
					base = (byte) 246;
					break;
				case 10:
					base = (byte) 166;
					break;
				case 11:
					base = (byte) 46;
					break;
				case 12:
					base = (byte) 58;
					break;
				case 13:
					base = (byte) 127;
					break;
				case 14:
					base = (byte) 201;
					break;
				case 15:
					base = (byte) 158;
					break;
				case 16:
					base = (byte) 121;
					break;
				case 17:
					base = (byte) 138;
					break;
				case 18:
					base = (byte) 11;
					break;
				case 19:
					base = (byte) 86;
					break;
				case 20:
					base = (byte) 62;
					break;
				case 21:
					base = (byte) 127;
					break;
				case 22:
					base = (byte) 110;
					break;
				case 23:
					base = (byte) 53;
					break;
				case 24:
					base = (byte) 108;
					break;
				case 25:
					base = (byte) 234;
					break;
				case 26:
					base = (byte) 172;
					break;
				default:
					throw new BootstrapMethodError();
			}
			int mask = 27;
			// The loop runs key % 3 times, and Java's remainder is zero or negative for a negative
			// key, so only positive keys with remainder 1 or 2 mix in maskSeed. For key 5 there
			// are two passes: mask goes 27, then 28, then 14, then 15, and the two XORs with
			// maskSeed cancel out.
			for (int j = 0; j < key % 3; j++) {
				key ^= maskSeed;
				mask = (mask >>> j) | (mask << -j);
				base = (byte) (base ^ (mask - 1));
				mask += 1;
			}
			// The cast keeps only the low 8 bits of base ^ mask ^ key.
			data[i] = (byte) (data[i] ^ (base ^ mask ^ key));
		}
		// new String(byte[]) decodes with the platform default charset.
		return new String(data);
	}

	/**
	 * The unchecked cast to T lets any Throwable, checked or not, leave without being declared;
	 * the RuntimeException return type only lets callers write throw rethrow$(...), and the method
	 * never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Cell 0: links a void, no-argument site, keeping either the site or the LinkageError, then
	 * invokes it; a stored error is thrown again on every later call through get().
	 */
	private static void initLinks() {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(0, null, e);
			}
		}
		try {
			((CallSite) cached.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 1 holds the shared bootstrap handle; failure converts a ReflectiveOperationException
	 * into the matching LinkageError and caches it, so the lookup is not retried.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DamageTask.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(1, null, e);
			}
		}
		return (MethodHandle) cached.get();
	}

	/**
	 * Matches bootstrap's signature: Lookup, String, MethodType and String in, Object out.
	 */
	private static MethodType bootstrapType() {
		Class[] parameters = new Class[4];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = String.class;
		parameters[2] = MethodType.class;
		parameters[3] = String.class;
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType voidNoArgsType() {
		Class[] parameters = new Class[0];
		return MethodType.methodType(Void.TYPE, parameters);
	}

	/**
	 * Same link-once pattern in cell 2; the site's type, Object to RuntimeException, must match
	 * exactly, or invokeExact throws WrongMethodTypeException.
	 */
	private static RuntimeException asRuntime(Object value) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(2, null, e);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cached.get()).getTarget().invokeExact(value);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType objectToRuntimeType() {
		Class[] parameters = new Class[1];
		parameters[0] = Object.class;
		return MethodType.methodType(RuntimeException.class, parameters);
	}

	/**
	 * Cell 3, typed long to Field; run() uses it to reach the static Random field.
	 */
	private static Field fieldFor(long value) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(3, null, e);
			}
		}
		try {
			return (Field) ((CallSite) cached.get()).getTarget().invokeExact(value);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType longToFieldType() {
		Class[] parameters = new Class[1];
		parameters[0] = Long.TYPE;
		return MethodType.methodType(Field.class, parameters);
	}

	/**
	 * Cell 4, typed long to int; loadClass uses its result as the cache slot.
	 */
	private static int indexFor(long value) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(4, null, e);
			}
		}
		try {
			return (int) ((CallSite) cached.get()).getTarget().invokeExact(value);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType longToIntType() {
		Class[] parameters = new Class[1];
		parameters[0] = Long.TYPE;
		return MethodType.methodType(Integer.TYPE, parameters);
	}

	/**
	 * Cell 5, for findField's own-class lookup; all three arguments are passed as Object to match
	 * the site type exactly.
	 */
	private static Field findFieldSite(Object receiver, Object name, Object type) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(5, null, e);
			}
		}
		try {
			return (Field) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, type);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType threeObjectsToFieldType() {
		Class[] parameters = new Class[3];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = Object.class;
		return MethodType.methodType(Field.class, parameters);
	}

	private static Field findFieldInInterfaceSite(Object receiver, Object name, Object type) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(6, null, e);
			}
		}
		try {
			return (Field) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, type);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 7, typed long to int like cell 4 but linked separately; resolveField uses it as its
	 * slot.
	 */
	private static int slotFor(long value) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(7, null, e);
			}
		}
		try {
			return (int) ((CallSite) cached.get()).getTarget().invokeExact(value);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cells 8, 9 and 12 share the long to Class type but each links its own site, so they can
	 * resolve to different targets.
	 */
	private static Class classFor(long value) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(8, null, e);
			}
		}
		try {
			return (Class) ((CallSite) cached.get()).getTarget().invokeExact(value);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static MethodType longToClassType() {
		Class[] parameters = new Class[1];
		parameters[0] = Long.TYPE;
		return MethodType.methodType(Class.class, parameters);
	}

	private static Class fieldTypeFor(long value) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(9, null, e);
			}
		}
		try {
			return (Class) ((CallSite) cached.get()).getTarget().invokeExact(value);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Cell 10 serves the per-class step of resolveField's walk and cell 11 its interface step.
	 */
	private static Field findFieldInSuperSite(Object receiver, Object name, Object type) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(10, null, e);
			}
		}
		try {
			return (Field) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, type);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static Field findFieldInInterfacesSite(Object receiver, Object name, Object type) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(11, null, e);
			}
		}
		try {
			return (Field) ((CallSite) cached.get()).getTarget().invokeExact(receiver, name, type);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	private static Class fallbackClassFor(long value) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
			} catch (LinkageError e) {
				cached = CallSiteLinkage.keep(12, null, e);
			}
		}
		try {
			return (Class) ((CallSite) cached.get()).getTarget().invokeExact(value);
		} catch (Throwable e) {
			throw CallSiteLinkage.pass(e);
		}
	}

	/**
	 * Records the outcome of one link attempt: exactly one of value or error is meant to be set.
	 */
	private static final class CallSiteLinkage {

		/**
		 * Thirteen cells, indexes 0 to 12, one per wrapper; a new wrapper needs a larger array.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(13);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty cell, and the cell is then re-read, so racing
		 * threads all get the first stored result and later ones are dropped.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Throwing the stored error on each call makes a failed link fail the same way every time.
		 */
		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * args are lookup, name, type and data; the result must be a CallSite whose target type
		 * equals args[2]. Errors pass through unchanged and other throwables are wrapped with
		 * their cause.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object site = bootstrap.invokeWithArguments(args);
				if (!(site instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Requires a bootstrap whose first parameter is a Lookup; the result passes through an
		 * identity handle of class args[2], which casts it, and a mismatch ends as
		 * BootstrapMethodError.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * A LinkageError cause is returned as is; otherwise IllegalAccess, NoSuchMethod and
		 * NoSuchField exceptions map to their Error forms, anything else becomes
		 * IncompatibleClassChangeError, and the cause is set to the original's cause, or to the
		 * original when it has none.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				error = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				error = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				error = new NoSuchFieldError(e.getMessage());
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		/**
		 * Same unchecked-cast rethrow as rethrow$, used by every wrapper's catch.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}
	}
}
