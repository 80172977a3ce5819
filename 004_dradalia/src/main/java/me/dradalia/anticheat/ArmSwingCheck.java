/*
 * Arm-swing check that registers a ProtocolLib listener for client arm animation packets, keeps
 * per-player swing data, and tracks a set of players exempted while they move. onPlayerMove
 * updates that set from the block the player looks at, unless MovementCheck2 is enabled, in which
 * case the player is removed. Static accessors hand the private state to code holding a check
 * reference, and the invokeHandler methods call a reflectively resolved method on a check. Many
 * internal calls go through numbered CallSiteCell slots. Each slot is linked on first use by a
 * bootstrap that builds a method handle from an encoded descriptor, and string, class and method
 * lookups share two six-slot tables filled by index.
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Check that listens to arm animation packets through ProtocolLib.
 */
public class ArmSwingCheck extends Check2 {

    /**
     * Capacity passed to the swing time store.
     */
    private static final int MESSAGE_LIMIT = 5;

    /**
     * Per-player swing data keyed by UUID; this file only removes entries, in onPlayerQuit, and
     * exposes the store through getSwingTimes.
     */
    private final CheckDataStore swingTimes = new CheckDataStore(MESSAGE_LIMIT);

    /**
     * Raw map that nothing in this file writes; it is only handed out through getLastMoves.
     */
    private final Map lastMoves = new HashMap();

    /**
     * Players whose target block lookup returned a block that is not air on their last move.
     */
    private final Set exemptPlayers = new HashSet();

    /**
     * The packet listener that handles ARM_ANIMATION packets.
     */
    private PacketListener packetListener = new ArmAnimationListener(this, owner, new PacketType[]{PacketType.Play.Client.ARM_ANIMATION});

    /**
     * Per-index cache shared by the lookup helpers: a slot starts as an encoded String and is
     * replaced by the Class or Method it resolves to, so the type of a slot tells whether it is
     * resolved yet.
     */
    private static Object[] resolved;
    /**
     * Decoded text per index; a non-null entry means decodeString has already run for that slot.
     * initTables pre-fills slots 2 and 3.
     */
    private static String[] strings;

    static {
        // Runs once during class initialization; anything the linked target throws escapes as an
        // initialization failure, and the class cannot be used after that.
        initLinks();
    }

    public ArmSwingCheck(AAC aac) {
        super(aac, false);
        // The field initializer has already built packetListener before this body runs; onDisable
        // must remove this same instance or ProtocolLib keeps delivering packets to it.
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
    }

    /**
     * When MovementCheck2 is enabled the player is always removed from exemptPlayers. Otherwise
     * the player is added if the first block along the line of sight within 5 blocks is not empty,
     * and removed if it is. The labeled blocks only choose state 0 or 1, and the loop below
     * carries out the removal. A failure in the lookup or the add leaves through call site 3 and
     * never reaches the loop.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Read once, so the decision and the loop below both see the same value.
        boolean enabled = MovementCheck2.isEnabled();
        int state;
        decided: {
            skipped: {
                RuntimeException failure;
                failed: {
                    try {
                        if (enabled) {
                            // Enabled skips the lookup and leaves state 0; because enabled is
                            // true, the loop turns state 0 into a removal.
                            break skipped;
                        }
                        // With a null set of transparent types only air is passed through, and
                        // isEmpty is true for air. A player looking at nothing solid within 5
                        // blocks therefore gets state 1 and is removed.
                        if (event.getPlayer().getTargetBlock((Set) null, 5).isEmpty()) {
                            // Only air in reach: remove the player below
                            state = 1;
                            break decided;
                        }
                    } catch (RuntimeException error) {
                        try {
                            // The lookup's exception is handed to call site 2 and the exception it
                            // returns is thrown. It is caught straight away, stored as failure and
                            // finally thrown through callAsRuntime.
                            throw callPassThrough(error);
                        } catch (RuntimeException wrapped) {
                            failure = wrapped;
                            break failed;
                        }
                    }
                    try {
                        // A solid block is in reach, so the player is exempted; state 0 with
                        // enabled false makes the loop return without removing.
                        exemptPlayers.add(event.getPlayer().getUniqueId());
                        state = 0;
                        break decided;
                    } catch (RuntimeException error) {
                        failure = error;
                    }
                }
                // Reached only when the lookup or the add failed; call site 3 converts the
                // failure, which is then thrown.
                throw callAsRuntime(failure);
            }
            state = 0;
        }
        try {
            // Trace: if enabled, state 0 moves to 1, the player is removed and the loop returns.
            // If not enabled, state 1 removes and then returns through state 0, and state 0
            // returns at once. The loop makes at most two passes.
            while (true) {
                if (state == 0) {
                    if (enabled) {
                        state = 1;
                        continue;
                    }
                    return;
                }
                // Removing a UUID that is not in the set leaves the set unchanged.
                exemptPlayers.remove(event.getPlayer().getUniqueId());
                if (enabled) {
                    return;
                }
                state = 0;
            }
        } catch (RuntimeException error) {
            // Exceptions from the removal are converted by call site 4 before they are thrown.
            throw callUnwrap(error);
        }
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Unregisters the exact listener instance the constructor added.
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    @Override
    protected void onPlayerQuit(final Player player) {
        super.onPlayerQuit(player);
        // Only the swing data is cleared here; any entry for this player in exemptPlayers or
        // lastMoves stays.
        swingTimes.remove(player.getUniqueId());
    }

    /**
     * Lets code holding a check reference, such as the listener constructed with this, read the
     * private state.
     */
    static Map getLastMoves(ArmSwingCheck check) {
        return check.lastMoves;
    }

    static Set getExemptPlayers(ArmSwingCheck check) {
        return check.exemptPlayers;
    }

    static CheckDataStore getSwingTimes(ArmSwingCheck check) {
        return check.swingTimes;
    }

    /**
     * Packs the player and amount through call site 5, gets a Method for a fixed key from call
     * site 6 and invokes it with check as the receiver. Any exception, checked ones included,
     * reaches the caller unchanged.
     */
    static void invokeHandler(ArmSwingCheck check, Player player, int amount) {
        try {
            Object[] args = callPackArgsOne(player, amount);
            Method method = callResolveMethodOne(368996367682704L);
            try {
                // The resolved Method must be an instance method applicable to a check, and args
                // must fit its parameters, or invoke throws IllegalArgumentException.
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                // Throws the exception the invoked method raised, so callers see it rather than
                // the reflection wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            // rethrow throws any Throwable without a checked declaration, so this void method
            // needs no throws clause; the throw statement is never reached normally.
            throw rethrow(undeclared);
        }
    }

    /**
     * Same flow as invokeHandler, but through call sites 7 and 8, so each variant links and caches
     * its own handles.
     */
    static void invokeHandlerAlternate(ArmSwingCheck check, Player player, int amount) {
        try {
            Object[] args = callPackArgsTwo(player, amount);
            Method method = callResolveMethodTwo(368996367682704L);
            try {
                method.invoke(check, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the exception unchanged, so a caller can write throw passThrough(e).
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Decodes the string table entry selected by the upper bits of the key, caching the result
    private static int decodeString(long key) {
        // The top 18 bits pick the table slot, and a slot whose text is already decoded returns at
        // once. An index of 6 or more runs past the six-slot tables and throws
        // ArrayIndexOutOfBoundsException.
        int index = (int) (key >>> 46);
        if (strings[index] != null) {
            return index;
        }
        Object cached = resolved[index];
        int seed;
        // Bits 42 to 47 give a value from 0 to 63 that picks the offset; cases cover 0 to 62 and
        // the default arm covers 63.
        switch ((int) ((key >>> 42) & 0x3fL)) {
            case 0:
                seed = 34;
                break;
            case 1:
                seed = 12;
                break;
            case 2:
                seed = 47;
                break;
            case 3:
                seed = 11;
                break;
            case 4:
                seed = 6;
                break;
            case 5:
                seed = 3;
                break;
            case 6:
                seed = 1;
                break;
            case 7:
                seed = 44;
                break;
            case 8:
                seed = 20;
                break;
            case 9:
                seed = 27;
                break;
            case 10:
                seed = 54;
                break;
            case 11:
                seed = 55;
                break;
            case 12:
                seed = 29;
                break;
            case 13:
                seed = 46;
                break;
            case 14:
                seed = 59;
                break;
            case 15:
                seed = 40;
                break;
            case 16:
                seed = 57;
                break;
            case 17:
                seed = 31;
                break;
            case 18:
                seed = 63;
                break;
            case 19:
                seed = 14;
                break;
            case 20:
                seed = 45;
                break;
            case 21:
                seed = 18;
                break;
            case 22:
                seed = 35;
                break;
            case 23:
                seed = 8;
                break;
            case 24:
                seed = 9;
                break;
            case 25:
                seed = 15;
                break;
            case 26:
                seed = 56;
                break;
            case 27:
                seed = 48;
                break;
            case 28:
                seed = 52;
                break;
            case 29:
                seed = 2;
                break;
            case 30:
                seed = 41;
                break;
            case 31:
                seed = 22;
                break;
            case 32:
                seed = 4;
                break;
            case 33:
                seed = 58;
                break;
            case 34:
                seed = 33;
                break;
            case 35:
                seed = 10;
                break;
            case 36:
                seed = 42;
                break;
            case 37:
                seed = 23;
                break;
            case 38:
                seed = 24;
                break;
            case 39:
                seed = 62;
                break;
            case 40:
                seed = 0;
                break;
            case 41:
                seed = 39;
                break;
            case 42:
                seed = 60;
                break;
            case 43:
                seed = 49;
                break;
            case 44:
                seed = 16;
                break;
            case 45:
                seed = 17;
                break;
            case 46:
                seed = 50;
                break;
            case 47:
                seed = 25;
                break;
            case 48:
                seed = 32;
                break;
            case 49:
                seed = 51;
                break;
            case 50:
                seed = 7;
                break;
            case 51:
                seed = 19;
                break;
            case 52:
                seed = 37;
                break;
            case 53:
                seed = 5;
                break;
            case 54:
                seed = 13;
                break;
            case 55:
                seed = 53;
                break;
            case 56:
                seed = 28;
                break;
            case 57:
                seed = 30;
                break;
            case 58:
                seed = 36;
                break;
            case 59:
                seed = 38;
                break;
            case 60:
                seed = 21;
                break;
            case 61:
                seed = 43;
                break;
            case 62:
                seed = 26;
                break;
            default:
                seed = 61;
                break;
        }
        int offset = seed;
        int[] bytes = new int[6];
        for (int part = 0; part < 6; part++) {
            // Splits the low 42 bits into six 7-bit groups, highest first, and subtracts the
            // offset from each modulo 128. For example, a group of 5 with offset 12 gives -7,
            // which is corrected to 121.
            int temp = (int) ((key >>> (7 * (5 - part))) & 0x7fL) - offset;
            if (temp < 0) temp += 128;
            bytes[part] = temp;
        }
        // Expects the slot to still hold its encoded String; a slot already replaced by a Class
        // would fail this cast.
        char[] chars = ((String) cached).toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int byteTemp = bytes[k % bytes.length];
            // A zero byte stops the XOR, so every character from that position on is kept as
            // stored.
            if (byteTemp == 0) break;
            // The six bytes repeat across the text: character 7 uses bytes[1], since 7 % 6 is 1.
            chars[k] ^= byteTemp;
        }
        // Caches the decoded text so the early return above handles every later call.
        strings[index] = new String(chars);
        return index;
    }

    /**
     * Creates both six-slot tables. Slots 2 and 3 hold the int and void classes with their text
     * already set, so decodeString returns early for them and resolveClass hands back the Class
     * without Class.forName. The tables must exist before any decode or resolve, or those calls
     * hit null arrays.
     */
    private static void initTables() {
        strings = new String[6];
        Object[] newResolved = new Object[6];
        resolved = newResolved;
        newResolved[0] = "";
        newResolved[1] = "";
        newResolved[2] = int.class;
        strings[2] = "";
        newResolved[3] = void.class;
        strings[3] = "";
        newResolved[4] = "";
        newResolved[5] = "";
    }

    /**
     * Gets the slot from call site 9. On first use it loads the class named by the decoded text
     * and stores it back in resolved, so later calls return the cached Class. A load failure
     * becomes a RuntimeException that carries only the exception's text, with no cause attached.
     */
    private static Class resolveClass(long src) {
        Class clazz;
        int s = callDecodeOne(src);
        Object ret = resolved[s];
        try {
            if (ret instanceof String) {
                clazz = Class.forName(strings[s]);
                resolved[s] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        clazz = (Class) ret;
        return clazz;
    }

    /**
     * Builds the two-element argument array for Method.invoke; the int is autoboxed to Integer.
     */
    private static Object[] packArgs(Object arg1, int arg2) {
        return new Object[] {arg1, arg2};
    }

    /**
     * Scans only the methods declared directly on clazz, so inherited ones are not seen. A match
     * needs the same name, the identical return type and identical parameter types in order. The
     * first match wins, and null means none was found.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class rt, int args, Class[] params) {
        Method found = null;
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                if (m.getReturnType() == rt) {
                    Class[] mParams = m.getParameterTypes();
                    if (mParams.length == args) {
                        boolean same = true;
                        for (int k0 = 0; k0 < args; k0++) {
                            // Classes are compared by identity, so a primitive int parameter never
                            // matches Integer.
                            if (mParams[k0] != params[k0]) {
                                same = false;
                                break;
                            }
                        }
                        if (same) {
                            found = m;
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Asks call site 10 about clazz, then asks call site 11 about each directly implemented
     * interface in declaration order. The first non-null result is returned; superclasses are not
     * visited here.
     */
    private static Method findInheritedMethod(Class clazz, String name, Class rt, int args, Class[] params) {
        Method found = callFindDeclared(clazz, name, rt, args, params);
        if (found != null) return found;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int k = 0; k < interfaces.length; k++) {
                found = callFindInherited(interfaces[k], name, rt, args, params);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Entries are separated by char 8: owner class key, method name, parameter type keys, return type key
    private static Method resolveMethod(long key) {
        // Gets the slot from call site 12. A slot still holding a String is parsed and resolved
        // here; any other slot already holds its Method, which is returned at the end.
        int index = callDecodeTwo(key);
        Object cached = resolved[index];
        if (cached instanceof String) {
            String descriptor = strings[index];
            int end = descriptor.indexOf(8);
            // Class keys are stored as base-36 text, so for example "z" parses to 35.
            Class declaringClass = callResolveClassOne(Long.parseLong(descriptor.substring(0, end), 36));
            end++;
            int nameEnd = descriptor.indexOf(8, end);
            String name = descriptor.substring(end, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the name. Each type key is followed by one, so keys for
            // one parameter plus a return type end with typeCount 2.
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int paramCount;
            // The last type key is the return type, so typeCount 2 gives one parameter. A
            // descriptor with no type keys gives -1 and the allocation throws
            // NegativeArraySizeException.
            Class[] params = new Class[paramCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int k = 0; k < typeCount; k++) {
                int typeEnd = descriptor.indexOf(8, start);
                // Every key is resolved in turn. After the loop returnType holds the last one,
                // while the earlier ones also fill params.
                returnType = callResolveClassTwo(Long.parseLong(descriptor.substring(start, typeEnd), 36));
                if (k < paramCount) {
                    params[k] = returnType;
                }
                start = typeEnd + 1;
            }
            // First pass: methods declared on the owner class, then on each superclass in turn.
            Class cursor = declaringClass;
            while (true) {
                Method m = callFindDeclaredTwo(cursor, name, returnType, paramCount, params);
                if (m != null) {
                    resolved[index] = m;
                    return m;
                }
                if (cursor.getName().equals("")) {
                    break;
                }
                Class searched = cursor;
                // When the superclass chain ends, the class from call site 16 is searched next.
                // The loop stops if that class is the one just searched, so it is searched only
                // once.
                if ((cursor = cursor.getSuperclass()) == null) {
                    cursor = callResolveClassThree(284285471810859L);
                    if (cursor == searched) {
                        break;
                    }
                }
            }
            // Second pass: interfaces of the owner and of each superclass, each checked through
            // call site 17.
            cursor = declaringClass;
            while (true) {
                Class[] interfaces;
                if ((interfaces = cursor.getInterfaces()) != null) {
                    for (int k = 0; k < interfaces.length; k++) {
                        Method m = callFindInterface(interfaces[k], name, returnType, paramCount, params);
                        if (m != null) {
                            resolved[index] = m;
                            return m;
                        }
                    }
                }
                if (cursor.getName().equals("")) {
                    break;
                }
                if ((cursor = cursor.getSuperclass()) == null) {
                    cursor = callResolveClassFour(284285471810859L);
                }
            }
            // Neither pass matched; the message lists the owner class, return type, method name
            // and parameter types.
            StringBuffer message = new StringBuffer();
            message.append("").append(declaringClass.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int k = 0;
            while (k < paramCount) {
                message.append(params[k].getName());
                if (++k < paramCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        // The cast holds because only a Method ever replaces the String in a slot.
        return (Method) cached;
    }

    // Bootstrap for the call sites: decodes "opcode, class, method, descriptor" and links the handle
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded text splits into opcode, class name, method name and descriptor.
            // decryptHex's output depends on the name of the method calling it, so these calls
            // must stay inside bootstrap.
            String[] parts = decryptHex(encoded, 574712795).split(decryptHex("", 285274449));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = ArmSwingCheck.class.getClassLoader();
                Class target = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // 182 and 185 are looked up as virtual methods and 184 as a static one; any other
                // value fails linking.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(target, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(target, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Converts the handle to the call site's type so that invokeExact with that type
                // succeeds; asType throws if the types cannot be converted.
                MethodHandle adapted = handle.asType(type);
                // The adapted handle goes to an instance of a class named by decoded text, both
                // through its constructor and through a named method. A no-argument getter on that
                // instance then supplies the handle for the call site.
                Class holderClass = Class.forName(decryptHex("",
                        -1697528672));
                Class handleClass = Class.forName(decryptHex("", 527335124));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptHex("", 45186250), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure while building the handle, such as a missing class or method,
                // surfaces as BootstrapMethodError with no cause.
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decryptHex("", -662717882));
            // A ConstantCallSite keeps its first target, so each slot is linked only once.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name
    private static String decryptHex(String hex, int key) {
        // parseHexBinary needs an even number of hex digits and throws IllegalArgumentException
        // otherwise.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of the stack is the method that called decryptHex, so the same input decodes
        // differently when it is called from another method.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int k = 0; k < bytes.length; k++) {
            byte mask;
            // Masks repeat every 21 bytes: byte 22 uses entry 1, since 22 % 21 is 1.
            switch (k % 21) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = -21;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = -76;
                    break;
                case 5:
                    mask = -122;
                    break;
                case 6:
                    mask = -70;
                    break;
                case 7:
                    mask = 17;
                    break;
                case 8:
                    mask = -88;
                    break;
                case 9:
                    mask = -34;
                    break;
                case 10:
                    mask = -68;
                    break;
                case 11:
                    mask = 121;
                    break;
                case 12:
                    mask = 61;
                    break;
                case 13:
                    mask = -111;
                    break;
                case 14:
                    mask = -48;
                    break;
                case 15:
                    mask = -19;
                    break;
                case 16:
                    mask = -66;
                    break;
                case 17:
                    mask = -19;
                    break;
                case 18:
                    mask = 36;
                    break;
                case 19:
                    mask = -19;
                    break;
                case 20:
                    mask = -7;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 21;
            // key is changed inside this loop and never reset, so later bytes get a round count
            // from the updated key. A negative key makes key % 3 zero or negative, so no rounds
            // run and key stays as passed.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // Round 0 leaves rotation as it is; round 1 shifts right by 1 and left by 31, so
                // 22 becomes 11 because its low bit is 0.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low eight bits of the combined value reach the byte.
            bytes[k] ^= (byte) (mask ^ (rotation ^ key));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked or not, is thrown without being
     * declared. The RuntimeException return type only lets callers write throw rethrow(x); the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Links slot 0 with a no-argument void type on first use and invokes its target once. If
     * linking failed earlier, the stored LinkageError is thrown here instead.
     */
    private static void initLinks() {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", initType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Looks up, once, the static method of this class with bootstrapType's signature and keeps the
     * handle in cell 1. A lookup failure is turned into a LinkageError and stored, so every later
     * call fails the same way without another lookup.
     */
    private static MethodHandle linkHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ArmSwingCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Parameters match bootstrap's: lookup, name, call site type and encoded descriptor,
        // returning Object.
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType initType() {
        return MethodType.methodType(Void.TYPE, new Class[] {});
    }

    /**
     * Links cell 2 on first use by running the bootstrap handle with the objectToRuntimeType type,
     * then invokes the target. invokeExact needs the cast and the argument types to match that
     * type exactly; changing either one makes the call fail with WrongMethodTypeException.
     */
    private static RuntimeException callPassThrough(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectToRuntimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // The linkage failure is stored, so later calls rethrow it rather than link again.
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType objectToRuntimeType() {
        return MethodType.methodType(RuntimeException.class, new Class[] {Object.class});
    }

    /**
     * Same pattern as callPassThrough on cell 3; onPlayerMove uses it to turn its stored failure
     * into the exception it throws.
     */
    private static RuntimeException callAsRuntime(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectToRuntimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 4; onPlayerMove sends exceptions from its removal loop through it.
     */
    private static RuntimeException callUnwrap(Object arg) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", objectToRuntimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 5 with packArgsType; the int is passed unboxed to match Integer.TYPE
     * exactly.
     */
    private static Object[] callPackArgsOne(Object arg1, int arg2) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", packArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType packArgsType() {
        return MethodType.methodType(Object[].class, new Class[] {Object.class, Integer.TYPE});
    }

    /**
     * Same pattern on cell 6, mapping a long key to a Method; invokeHandler depends on it.
     */
    private static Method callResolveMethodOne(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class[] {Long.TYPE});
    }

    /**
     * Same as callPackArgsOne, but on its own cell 7 for invokeHandlerAlternate.
     */
    private static Object[] callPackArgsTwo(Object arg1, int arg2) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", packArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same as callResolveMethodOne, but on cell 8 for invokeHandlerAlternate.
     */
    private static Method callResolveMethodTwo(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 9 with longToIntType; the (int) cast is what makes the invokeExact
     * return type match.
     */
    private static int callDecodeOne(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[] {Long.TYPE});
    }

    /**
     * Same pattern on cell 10. Parameters are typed Object to match findType, although callers
     * pass a Class, a String and a Class.
     */
    private static Method callFindDeclared(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", findType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType findType() {
        return MethodType.methodType(Method.class, new Class[] {Object.class, Object.class, Object.class, Integer.TYPE, Class[].class});
    }

    /**
     * Same pattern on cell 11; findInheritedMethod uses it for each interface.
     */
    private static Method callFindInherited(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", findType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 12, giving resolveMethod its slot index.
     */
    private static int callDecodeTwo(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 13, giving resolveMethod the owner class.
     */
    private static Class callResolveClassOne(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class[] {Long.TYPE});
    }

    /**
     * Same pattern on cell 14, used for each type key in resolveMethod.
     */
    private static Class callResolveClassTwo(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 15, used in resolveMethod's superclass pass.
     */
    private static Method callFindDeclaredTwo(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", findType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 16, giving the class that is tried when a superclass chain ends.
     */
    private static Class callResolveClassThree(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 17, used in resolveMethod's interface pass.
     */
    private static Method callFindInterface(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", findType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 18, giving the class that continues the interface pass when a
     * superclass chain ends.
     */
    private static Class callResolveClassFour(long arg) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18,
                        CallSiteCell.site(linkHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Lazily linked call site or linkage error, one per cell.
     */
    private static final class CallSiteCell {
        /**
         * One slot for each call site index from 0 to 18 used above; index 19 or more throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(19);
        /**
         * Linked CallSite or bootstrap MethodHandle; it is null whenever error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first cell stored for an index. A thread that loses the race
         * gets the winner's cell, so all threads share one linked value or one error.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every use, so a failed link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name, type and encoded descriptor, so arguments[2] is the
         * expected type. The result must be a CallSite whose target has exactly that type. Errors
         * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first. Its result
         * passes through identity on the class in arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the checks run in
         * order, and a later match replaces the default IncompatibleClassChangeError. The original
         * exception, or its cause when it has one, is attached for tracing.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow; it never returns, and the return type only lets callers
         * write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
