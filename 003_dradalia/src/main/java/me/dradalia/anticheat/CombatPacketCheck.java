/*
 * Watches client entity-use and arm-swing packets through a ProtocolLib listener and keeps three
 * short-lived caches that the listener reaches through static getters. The constructor builds the
 * caches and registers the listener, and execute removes it again. Hits and swings go to a handler
 * method that is looked up by reflection at runtime from encoded class and method descriptions
 * held in two parallel static tables. Most helper calls pass through indirect call sites that are
 * built on first use by bootstrap and stored in a fixed array of cells. Any linking failure is
 * kept in its cell and rethrown on every later call.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

/**
 * State is split between per-instance caches and listener, set up once per check, and static
 * tables and call-site cells shared by all instances.
 */
public class CombatPacketCheck extends AbstractCheck {
    /**
     * Entries expire 10 ms after creation, and each expiry is reported to a RemovalListener that
     * holds this check.
     */
    private final CacheBuilder hitCache;
    /**
     * Expires entries 10 ms after creation and has no expiry callback.
     */
    private final CacheBuilder attackCache;
    /**
     * Built at field initialisation, so it already exists when the constructor body registers the
     * listener. Entries live 100 ms from creation.
     */
    private final CacheBuilder entityCache = CacheBuilder.builder().expiration(100L, TimeUnit.MILLISECONDS).expirationPolicy(ExpiryType.CREATED).build();
    /**
     * Kept so that execute can remove the exact instance that the constructor registered.
     */
    private PacketListener packetListener;
    /**
     * Filled once by the static block and logged by the constructor when StateFlag is not set.
     */
    private static final String message;
    /**
     * Each slot holds either an encoded String, a Class or a Method. A String slot is replaced in
     * place by the Class or Method it resolves to, so later lookups skip the work.
     */
    private static Object[] resolvedRefs;
    /**
     * Parallel to resolvedRefs and null until decodeIndex fills a slot. Slots 2 and 3 are filled
     * in advance, so decodeIndex returns them at once.
     */
    private static String[] decodedStrings;

    static {
        // Runs the call site in cell 0 before the message is built. A linking failure here is
        // rethrown and stops class initialisation.
        linkInit();

        // XOR-decode the embedded text; the first character is always processed
        char[] chars = "".toCharArray();
        // The key cycles every 7 positions, so position 9 uses the case-2 key, the same key as
        // position 2.
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0: key = 46; break;
                case 1: key = 49; break;
                case 2: key = 176; break;
                case 3: key = 42; break;
                case 4: key = 198; break;
                case 5: key = 175; break;
                default: key = 251; break;
            }
            // Each char is XORed with 99 combined with the key for its position.
            chars[index] = (char) (chars[index] ^ (99 ^ key));
            index++;
        } while (index < chars.length);
        // Interning makes equal text share one String instance.
        message = new String(chars).intern();
    }

	/**
	 * The order matters: the caches are created first, the listener is registered next, and the
	 * message is logged last.
	 */
	public CombatPacketCheck(AAC plugin) {
        super(plugin, false);
        // The flag is read before registration, but it only decides whether the message is logged
        // once the listener is in place.
        boolean flag = StateFlag.isSet();

		// Built outside the try. The RemovalListener receives this before the constructor has
		// finished.
		hitCache = CacheBuilder.builder().expiration(10L, TimeUnit.MILLISECONDS).expirationPolicy(ExpiryType.CREATED)
				.expirationListener(new RemovalListener(this)).build();
		// A RuntimeException from building the attack cache or from registering is passed to
		// linkCall1. Whatever that call returns is thrown, and if the call throws, that exception
		// surfaces instead.
		try {
			attackCache = CacheBuilder.builder().expiration(10L, TimeUnit.MILLISECONDS).expirationPolicy(ExpiryType.CREATED).build();
			// The listener receives this check and the plugin. It covers only USE_ENTITY and
			// ARM_ANIMATION client packets.
			packetListener = new AttackPacketListener2(this, this.plugin,
					new PacketType[]{PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION});

			// Registration comes after every cache exists, because the listener may fire at once
			// and reads the caches through the static getters.
			ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
			if (!flag) {
				AAC.log(message);
			}
		} catch (RuntimeException e) {
			throw linkCall1(e);
		}
    }

    @Override
    public void execute() {
        // The parent's execute runs before the listener is removed.
        super.execute();

        // Unregister listener
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

	/**
	 * Static accessor that lets other classes, such as the listener, reach the private cache.
	 */
	static CacheBuilder getEntityCache(CombatPacketCheck combatPacketCheck) {
		return combatPacketCheck.entityCache;
	}

	// Invokes the handler method resolved at runtime with (player, entity)
	static void handleHit(CombatPacketCheck combatPacketCheck, Player player, int entity) {
		// linkCall2 turns (player, entity) into the argument array for the reflective call.
		// linkCall3 returns the Method for the fixed key. The method is called on the given check.
		try {
			Object[] args = linkCall2(player, entity);
			Method method = linkCall3(356093425659015L);
			try {
				method.invoke(combatPacketCheck, args);
			} catch (InvocationTargetException e) {
				// Unwrapping makes the handler's own exception surface instead of the reflection
				// wrapper.
				throw e.getTargetException();
			}
		} catch (Throwable throwable) {
			// rethrow throws the original Throwable, even a checked one, without wrapping it. This
			// throw statement is never reached but satisfies the compiler.
			throw rethrow(throwable);
		}
	}

	// Invokes the handler method resolved at runtime with (player, entity)
	static void handleSwing(CombatPacketCheck combatPacketCheck, Player player, int entity) {
		// Follows the same steps as handleHit, but through its own call sites in cells 5 and 6,
		// and passes linkCall5 the same constant key.
		try {
			Object[] args = linkCall4(player, entity);
			Method method = linkCall5(356093425659015L);
			try {
				method.invoke(combatPacketCheck, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Static accessor for the expiry-tracked hit cache.
	 */
	static CacheBuilder getHitCache(CombatPacketCheck combatPacketCheck) {
		return combatPacketCheck.hitCache;
	}

	/**
	 * Static accessor for the attack cache.
	 */
	static CacheBuilder getAttackCache(CombatPacketCheck combatPacketCheck) {
		return combatPacketCheck.attackCache;
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static RuntimeException passThrough(RuntimeException e) {
		return e;
	}

	/**
	 * The top 18 bits of callsite give the table slot. Bits 42 to 47 choose a shift from the
	 * 64-entry table below. The low 42 bits hold six 7-bit fields, highest first, and each field
	 * minus the shift, taken mod 128, becomes one XOR key. For example, selector 2 gives shift 3,
	 * so a field of 1 gives 1 - 3 = -2, then -2 + 128 = 126.
	 */
	private static int decodeIndex(long callsite) {
		int index = (int) (callsite >>> 46);
		// The cache is keyed only by slot, so the first callsite that decodes a slot fixes its
		// text for every later caller.
		if (decodedStrings[index] != null) {
			return index;
		}
		Object resolved = resolvedRefs[index];
		int delta;
		// The & 0x3f keeps six bits, so all 64 cases, 0 to 62 plus default, can be reached.
		switch ((int) (callsite >>> 42 & 0x3fL)) {
			case 0: delta = 17; break;
			case 1: delta = 36; break;
			case 2: delta = 3; break;
			case 3: delta = 50; break;
			case 4: delta = 7; break;
			case 5: delta = 54; break;
			case 6: delta = 51; break;
			case 7: delta = 23; break;
			case 8: delta = 41; break;
			case 9: delta = 43; break;
			case 10: delta = 8; break;
			case 11: delta = 15; break;
			case 12: delta = 57; break;
			case 13: delta = 12; break;
			case 14: delta = 2; break;
			case 15: delta = 18; break;
			case 16: delta = 42; break;
			case 17: delta = 0; break;
			case 18: delta = 33; break;
			case 19: delta = 39; break;
			case 20: delta = 21; break;
			case 21: delta = 25; break;
			case 22: delta = 53; break;
			case 23: delta = 20; break;
			case 24: delta = 56; break;
			case 25: delta = 13; break;
			case 26: delta = 31; break;
			case 27: delta = 5; break;
			case 28: delta = 48; break;
			case 29: delta = 24; break;
			case 30: delta = 26; break;
			case 31: delta = 58; break;
			case 32: delta = 1; break;
			case 33: delta = 63; break;
			case 34: delta = 9; break;
			case 35: delta = 59; break;
			case 36: delta = 30; break;
			case 37: delta = 16; break;
			case 38: delta = 32; break;
			case 39: delta = 6; break;
			case 40: delta = 60; break;
			case 41: delta = 62; break;
			case 42: delta = 55; break;
			case 43: delta = 19; break;
			case 44: delta = 11; break;
			case 45: delta = 45; break;
			case 46: delta = 44; break;
			case 47: delta = 27; break;
			case 48: delta = 14; break;
			case 49: delta = 52; break;
			case 50: delta = 40; break;
			case 51: delta = 35; break;
			case 52: delta = 10; break;
			case 53: delta = 47; break;
			case 54: delta = 22; break;
			case 55: delta = 37; break;
			case 56: delta = 38; break;
			case 57: delta = 34; break;
			case 58: delta = 28; break;
			case 59: delta = 29; break;
			case 60: delta = 49; break;
			case 61: delta = 46; break;
			case 62: delta = 61; break;
			default: delta = 4; break;
		}
		int shift = delta;
		int[] keys = new int[6];
		for (int i = 0; i < 6; i++) {
			// When i is 0, the shift is 35 bits and reads the highest field. When i is 5, the
			// shift is 0 and reads the lowest field.
			int bits = (int) ((callsite >>> (7 * (5-i))) & 0x7f);
			int key = bits - shift;
			// Wraps the subtraction into the range 0 to 127.
			if (key < 0) {
				key += 128;
			}
			keys[i] = key;
		}
		char[] chars = ((String) resolved).toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The keys repeat every six chars, so char 7 uses keys[1].
			int key = keys[i % keys.length];
			// A zero key ends decoding, and every char from that point on is left as stored.
			if (key == 0) {
				break;
			}
			chars[i] ^= key;
		}
		decodedStrings[index] = new String(chars);
		return index;
	}

	/**
	 * Sets up six slots. Slots 2 and 3 hold the int and void classes with decodedStrings filled in
	 * advance, so resolving them skips both decoding and Class.forName. The other slots hold
	 * encoded strings.
	 */
	private static void initTables7() {
		decodedStrings = new String[6];
		resolvedRefs = new Object[6];
		resolvedRefs[0] = "";
		resolvedRefs[1] = "";
		resolvedRefs[2] = int.class;
		decodedStrings[2] = "";
		resolvedRefs[3] = void.class;
		decodedStrings[3] = "";
		resolvedRefs[4] = "";
		resolvedRefs[5] = "";
	}

	/**
	 * linkCall6 supplies the slot index for this callsite. A slot still holding a String is loaded
	 * by its decoded name and replaced by the Class, so later calls skip forName. Any load failure
	 * becomes a RuntimeException that keeps only the exception's toString text, not the exception
	 * as its cause.
	 */
	private static Class resolveClass15(long callsite) {
		int index = linkCall6(callsite);
		Object resolved = resolvedRefs[index];
		try {
			if (resolved instanceof String) {
				Class type = Class.forName(decodedStrings[index]);
				resolvedRefs[index] = type;
				return type;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		return (Class) resolved;
	}

	private static Object[] packArgs(Object player, int calledEntity) {
		// The int is boxed to an Integer so it can sit in the reflective argument array.
		return new Object[] { player, calledEntity };
	}

	/**
	 * Looks only at methods declared on ownerClass, of any access, and not at inherited ones.
	 * Name, return type, parameter count and each parameter type must match exactly, with types
	 * compared by identity. The labelled continue moves to the next candidate at the first
	 * parameter that differs. It returns the first match in getDeclaredMethods order, or null.
	 */
	private static Method findDeclaredMethod16(Class ownerClass, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
		candidates:
		for (Method method : ownerClass.getDeclaredMethods()) {
			if (!method.getName().equals(methodName) || method.getReturnType() != returnType) {
				continue;
			}
			Class[] params = method.getParameterTypes();
			if (params.length != paramCount) {
				continue;
			}
			for (int i = 0, l = paramCount; i < l; i++) {
				if (params[i] != paramTypes[i]) {
					continue candidates;
				}
			}
			return method;
		}
		return null;
	}

	/**
	 * Checks the class itself, then each of its direct interfaces in order. Interfaces of those
	 * interfaces and superclasses are not searched. Returns null when nothing matches.
	 */
	private static Method findMethod12(Class ownerClass, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
		Method method = linkCall7(ownerClass, methodName, returnType, paramCount, paramTypes);
		if (method != null) {
			return method;
		}
		Class[] interfaces = ownerClass.getInterfaces();
		if (interfaces != null) {
			for (int i = 0, l = interfaces.length; i < l; i++) {
				method = linkCall8(interfaces[i], methodName, returnType, paramCount, paramTypes);
				if (method != null) {
					return method;
				}
			}
		}
		return null;
	}

	/**
	 * The decoded text is split on char code 8. The first field is the owner class as a base-36
	 * key, the second is the method name, and every field after that is a base-36 type key ended
	 * by its own separator. The last of those is the return type. For example, "O\bm\bP\bR\b"
	 * gives paramCount 2, parameter types {P} and return type R.
	 */
	private static Method resolveMethod18(long callsite) {
		int index = linkCall9(callsite);
		Object resolved = resolvedRefs[index];
		if (resolved instanceof String) {
			String data = decodedStrings[index];
			// The owner class key is the text before the first separator.
			int start = data.indexOf(8);
			Class ownerClass = linkCall10(Long.parseLong(data.substring(0, start), 36));
			int end = data.indexOf(8, start+1);
			String methodName = data.substring(start+1, end);
			int paramCount = -1;
			int pos = end;
			// Counts the separators after the name. Each type field must end with a separator, or
			// the field is not counted.
			do {
				paramCount++;
				pos++;
			} while ((pos = data.indexOf(8, pos)) > -1);
			// paramCount includes the return type, so the parameter array is one shorter.
			Class[] paramTypes = new Class[paramCount-1];
			Class returnType = null;
			start = end+1;
			Class currClass = ownerClass;
			for (int i = 0; i < paramCount; i++) {
				end = data.indexOf(8, start);
				// On the last pass the loop sets returnType and stores no parameter, because i has
				// reached paramTypes.length.
				returnType = linkCall11(Long.parseLong(data.substring(start, end), 36));
				if (i < paramTypes.length) {
					paramTypes[i] = returnType;
				}
				start = end+1;
			}
			// Walks up the superclass chain from the owner class, checking declared methods and
			// direct interfaces at each class. The first hit is stored in resolvedRefs in place of
			// the String.
			do {
				Method method = linkCall12(currClass, methodName, returnType, paramTypes.length, paramTypes);
				if (method != null) {
					resolvedRefs[index] = method;
					return method;
				}
				if (currClass.getName().equals("")) {
					break;
				}
				Class searched = currClass;
				currClass = currClass.getSuperclass();
				// When a class has no superclass, the walk continues with the class that
				// linkCall13 returns for a fixed key. It stops if that is the class just searched.
				if (currClass == null) {
					currClass = linkCall13(308421501458418L);
					if (currClass == searched) {
						break;
					}
				}
			} while (true);
			// Second pass: checks the direct interfaces of every class on the same chain. It uses
			// linkCall15 where the superclass is null.
			currClass = ownerClass;
			do {
				Class[] interfaces = currClass.getInterfaces();
				if (interfaces != null) {
					for (int i = 0; i < interfaces.length; i++) {
						Method method = linkCall14(interfaces[i], methodName, returnType, paramTypes.length, paramTypes);
						if (method != null) {
							resolvedRefs[index] = method;
							return method;
						}
					}
				}
				if (currClass.getName().equals("")) {
					break;
				}
				currClass = currClass.getSuperclass();
				if (currClass == null) {
					currClass = linkCall15(308421501458418L);
				}
			} while (true);
			// Reached only when neither pass finds a match. The message lists the owner class,
			// return type, method name and parameter types.
			StringBuffer errorBuf = new StringBuffer();
			errorBuf.append("").append(ownerClass.getName());
			errorBuf.append(' ').append(returnType.getName());
			errorBuf.append(' ').append(methodName).append('(');
			for (int i = 0; i < paramTypes.length; i++) {
				errorBuf.append(paramTypes[i].getName());
				if ((i+1) < paramTypes.length) {
					errorBuf.append("");
				}
			}
			errorBuf.append(')');
			throw new RuntimeException(errorBuf.toString());
		} else {
			// A slot that is already resolved holds the Method itself.
			return (Method) resolved;
		}
	}

	/**
	 * The data splits into four fields: a JVM opcode, a class name, a method name and a
	 * descriptor. The handle found for them is adapted to the call site type with asType, which
	 * fails if the types cannot be converted. Any failure anywhere becomes a BootstrapMethodError
	 * with no cause attached.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType type, String data) {
        try {
            // split treats the decoded separator as a regular expression.
            String[] values = decodeText(data, 799268887).split(decodeText("", 762590690));
            // A first field that is not a number throws NumberFormatException, which ends up as a
            // BootstrapMethodError.
            int func = Integer.valueOf(values[0]);
            String name = values[1];
            String meth = values[2];
            String desc = values[3];
			Object captSite;
            try {
                ClassLoader myLoader = CombatPacketCheck.class.getClassLoader();
                // The class is loaded through Class.forName, while the descriptor's types are
                // resolved with this class's own loader.
                Class<?> clazz = Class.forName(name);
                MethodType mtyp = MethodType.fromMethodDescriptorString(desc, myLoader);
                MethodHandle hand;
                switch (func) {
                // 184 finds a static method. 182 and 185 both find a virtual method, which also
                // covers interface methods.
                case 184: // invokestatic
                    hand = lookup.findStatic(clazz, meth, mtyp);
                    break;
                case 182: // invokevirtual
                case 185: // invokeinterface
                    hand = lookup.findVirtual(clazz, meth, mtyp);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                hand = hand.asType(type);

				// Creates an instance of a class loaded by a decoded name, passing the handle both
				// to its constructor and to a setter found by a decoded name.
				Class<?> minEntry = Class.forName(decodeText("", -1633446358));
                Class<?> methHandle = Class.forName(decodeText("", 12467047));
                Constructor<?> minConst = minEntry.getConstructor(methHandle);
                captSite = minConst.newInstance(hand);

                Method setter = minEntry.getMethod(decodeText("", 2125238786), methHandle);
                setter.invoke(captSite, hand);
            } catch(Throwable x) {
                throw new BootstrapMethodError();
            }
			
			// The handle is read back from that object through a no-argument method and wrapped in
			// a ConstantCallSite, whose target can never be changed afterwards.
			Method objMeth = captSite.getClass().getMethod(decodeText("", -939402834));
            MethodHandle hand = (MethodHandle) objMeth.invoke(captSite);
            return new ConstantCallSite(hand);
        } catch(Throwable x) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the calling method's name
    private static String decodeText (String data, int init) {
        // Expects an even-length hex string. Anything else makes parseHexBinary throw
        // IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(data);
        // Frame 1 is the direct caller, so the result changes if the calling method is renamed or
        // the call moves to another method.
        int ownerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte key;
            switch(i % 26) {
                case 0: key = 75; break;
                case 1: key = -10; break;
                case 2: key = 48; break;
                case 3: key = 123; break;
                case 4: key = 82; break;
                case 5: key = -109; break;
                case 6: key = -30; break;
                case 7: key = 123; break;
                case 8: key = 76; break;
                case 9: key = 49; break;
                case 10: key = -72; break;
                case 11: key = -51; break;
                case 12: key = -116; break;
                case 13: key = -60; break;
                case 14: key = 55; break;
                case 15: key = -91; break;
                case 16: key = -2; break;
                case 17: key = -22; break;
                case 18: key = -83; break;
                case 19: key = -107; break;
                case 20: key = 81; break;
                case 21: key = -33; break;
                case 22: key = -62; break;
                case 23: key = 56; break;
                case 24: key = 122; break;
                case 25: key = 36; break;
                default: throw new BootstrapMethodError();
            }
            int salt = 26;
            // A negative init gives a remainder of 0 or less, so the loop is skipped. For example,
            // init -1633446358 gives -1, so every byte is XORed with key ^ (26 ^ init) and init
            // never changes. With a positive remainder, init is re-XORed with ownerHash on every
            // pass and this carries over to later bytes.
            for (int j = 0; j < init % 3; j++) {
                init ^= ownerHash;
                // When j is 0 this rotation leaves salt unchanged, so the first pass only XORs the
                // key with 25 and raises salt to 27.
                salt = (salt >>> j) | (salt << -j);
                key ^= (salt - 1);
                ++salt;
            }
            // The byte cast keeps only the low 8 bits of the combined value.
            bytes[i] ^= (byte) (key ^ (salt ^ init));
        }
        // Builds the text with the platform default charset.
        return new String(bytes);
    }

	/**
	 * The unchecked cast is erased, so the original Throwable, checked or not, leaves this method
	 * unchanged. The RuntimeException return type lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
		throw (T) exception;
	}

	/**
	 * Cell 0 is filled on the first call. A LinkageError during linking is stored in the cell, so
	 * every later call rethrows that same error instead of trying again.
	 */
	private static void linkInit() {
		LinkageCell cell = LinkageCell.cells.get(0);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(0, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType1(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(0, null, failure);
			}
		}
		try {
			// invokeExact needs the target type to be exactly ()void, which site has already
			// checked against linkType1.
			Object callSiteOrConstant = cell.get();
			((CallSite) callSiteOrConstant).getTarget().invokeExact();
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Cell 1 holds a handle to a static method of this class with the linkType0 type, the same
	 * parameters as bootstrap. Every other cell builds its call site with this handle.
	 */
	private static MethodHandle linkHandle() {
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CombatPacketCheck.class, "", linkType0()), null);
			} catch (ReflectiveOperationException failure) {
				// Reflective exceptions are turned into a matching LinkageError so they can be
				// stored and rethrown like any other linking failure.
				cell = LinkageCell.keep(1, null, LinkageCell.failure(failure));
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(1, null, failure);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType linkType0() {
		// The types follow the bootstrap argument order: lookup, name, call type and data string.
		Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType linkType1() {
		Class<?>[] parameters = new Class<?>[] {  };
		return MethodType.methodType(void.class , parameters);
	}

	/**
	 * Each linkCallN owns one cell index and one call site. The declared return cast and argument
	 * types must match its linkType exactly for invokeExact, or WrongMethodTypeException is
	 * thrown.
	 */
	private static RuntimeException linkCall1(Object arg0) {
		LinkageCell cell = LinkageCell.cells.get(2);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(2, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(2, null, failure);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static MethodType linkType2() {
		Class<?>[] parameters = new Class<?>[] { Object.class };
		return MethodType.methodType(RuntimeException.class, parameters);
	}

	/**
	 * Cell 3, with type (Object, int) to Object[]. The int stays unboxed until the target receives
	 * it.
	 */
	private static Object[] linkCall2(Object arg0, int arg1) {
		LinkageCell cell = LinkageCell.cells.get(3);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(3, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(3, null, failure);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static MethodType linkType3() {
		Class<?>[] parameters = new Class<?>[] { Object.class, int.class };
		return MethodType.methodType(Object[].class, parameters);
	}

	/**
	 * Cell 4 returns a Method for a long key.
	 */
	private static Method linkCall3(long arg0) {
		LinkageCell cell = LinkageCell.cells.get(4);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(4, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType4(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(4, null, failure);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static MethodType linkType4() {
		Class<?>[] parameters = new Class<?>[] { long.class };
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Uses the same type as linkCall2 but its own cell 5, so it gets a separately bootstrapped
	 * call site.
	 */
	private static Object[] linkCall4(Object arg0, int arg1) {
		LinkageCell cell = LinkageCell.cells.get(5);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(5, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(5, null, failure);
			}
		}
		try {
			return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Cell 6 has the same type as linkCall3 but its own call site.
	 */
	private static Method linkCall5(long arg0) {
		LinkageCell cell = LinkageCell.cells.get(6);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(6, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType4(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(6, null, failure);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Cell 7 maps a long key to an int slot index.
	 */
	private static int linkCall6(long arg0) {
		LinkageCell cell = LinkageCell.cells.get(7);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(7, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType5(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(7, null, failure);
			}
		}
		try {
			return (int) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static MethodType linkType5() {
		Class<?>[] parameters = new Class<?>[] { long.class };
		return MethodType.methodType(int.class , parameters);
	}

	/**
	 * Cell 8 takes the five-argument method-search type from linkType6.
	 */
	private static Method linkCall7(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		LinkageCell cell = LinkageCell.cells.get(8);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(8, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(8, null, failure);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static MethodType linkType6() {
		Class<?>[] parameters = new Class<?>[] { Object.class, Object.class, Object.class, int.class, Class[].class };
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Cell 9 has the same type as linkCall7 and is used for the interface pass of findMethod12.
	 */
	private static Method linkCall8(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		LinkageCell cell = LinkageCell.cells.get(9);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(9, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(9, null, failure);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Cell 10 returns the slot index for resolveMethod18.
	 */
	private static int linkCall9(long arg0) {
		LinkageCell cell = LinkageCell.cells.get(10);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(10, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType5(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(10, null, failure);
			}
		}
		try {
			return (int) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Cell 11 maps a long key to a Class, here the owner class.
	 */
	private static Class linkCall10(long arg0) {
		LinkageCell cell = LinkageCell.cells.get(11);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(11, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(11, null, failure);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	private static MethodType linkType7() {
		Class<?>[] parameters = new Class<?>[] { long.class };
		return MethodType.methodType(Class.class, parameters);
	}

	/**
	 * Cell 12 resolves each type field, including the return type.
	 */
	private static Class linkCall11(long arg0) {
		LinkageCell cell = LinkageCell.cells.get(12);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(12, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(12, null, failure);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Cell 13 searches one class during the superclass walk.
	 */
	private static Method linkCall12(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		LinkageCell cell = LinkageCell.cells.get(13);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(13, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(13, null, failure);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Cell 14 supplies the class used when a superclass is null in the first walk.
	 */
	private static Class linkCall13(long arg0) {
		LinkageCell cell = LinkageCell.cells.get(14);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(14, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(14, null, failure);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Cell 15 searches one interface during the second walk.
	 */
	private static Method linkCall14(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		LinkageCell cell = LinkageCell.cells.get(15);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(15, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(15, null, failure);
			}
		}
		try {
			return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Cell 16 supplies the class used when a superclass is null in the second walk.
	 */
	private static Class linkCall15(long arg0) {
		LinkageCell cell = LinkageCell.cells.get(16);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(16, LinkageCell.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
			} catch (LinkageError failure) {
				cell = LinkageCell.keep(16, null, failure);
			}
		}
		try {
			return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
		} catch (Throwable ex) {
			throw LinkageCell.pass(ex);
		}
	}

	/**
	 * Holds either a value or a LinkageError, never both in the cells that the linkCall methods
	 * create.
	 */
	private static final class LinkageCell {
		/**
		 * Seventeen slots, one for each index 0 to 16 used by linkInit, linkHandle and the
		 * linkCall methods.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(17);
		final Object value;
		final LinkageError error;
		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		/**
		 * compareAndSet makes the first stored cell win when two threads race. The loser gets the
		 * winner's cell back, whether that cell holds a value or a failure.
		 */
		static LinkageCell keep(int ordinal, Object value, LinkageError error) {
			cells.compareAndSet(ordinal, null, new LinkageCell(value, error));
			return cells.get(ordinal);
		}
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}
		/**
		 * args arrive as lookup, name, type and data, so args[2] is the requested MethodType that
		 * the target must equal.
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
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}
		/**
		 * Requires a bootstrap with at least two parameters and a Lookup first. args[2] is taken
		 * as the value's Class, and the identity handle converts the result to it.
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				MethodType type = bootstrap.type();
				if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				Object made = bootstrap.invokeWithArguments(args);
				Class<?> valueType = (Class<?>) args[2];
				return MethodHandles.identity(valueType).invoke(made);
			} catch (Error e) {
				throw e;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}
		/**
		 * Reuses a LinkageError cause if there is one. Otherwise the most specific check that
		 * matches wins, falling back to IncompatibleClassChangeError. The cause is set to the
		 * original cause, or to the exception itself when there is none.
		 */
		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError) ex.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				error = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(ex.getMessage());
			}
			error.initCause(ex.getCause() == null ? ex : ex.getCause());
			return error;
		}
		/**
		 * Same unchecked throw as rethrow, used so that failures inside the linkCall methods leave
		 * them unwrapped.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

}
