/*
 * Records, for each moving player, whether a non-empty block lies in their line of sight within
 * five blocks, and listens through ProtocolLib for client arm-animation packets. Most of the class
 * is a linking layer: each private accessor lazily builds a CallSite from a bootstrap method,
 * caches it in a Linkage cell and invokes its target with invokeExact. The bootstrap decodes a
 * descriptor into an owner class, method name and type and looks up a method handle for it. The
 * static tables cache decoded text, classes and methods after their first resolution. The static
 * initializer links and runs the first site when the class loads, and the packet listener lives
 * from the constructor until onDisable.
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

public class ArmAnimationCheck extends Check {
    /**
     * Per-player data keyed by UUID; onPlayerQuit removes the leaving player's entry.
     */
    private final PlayerDataManager timers = new PlayerDataManager(5);
    private final Map pending = new HashMap();
    /**
     * UUIDs of players whose latest move found a non-empty target block; onPlayerMove adds or
     * removes the mover on each move event.
     */
    private final Set blockedPlayers = new HashSet();
    /**
     * Shared slot table indexed from a key: a slot starts as a String awaiting decoding or as a
     * Class, and resolveClass or resolveMethod overwrites it in place with the resolved Class or
     * Method, so later lookups reuse it.
     */
    private static Object[] constantPool;
    /**
     * Decoded text parallel to constantPool; a non-null slot makes decryptString return at once
     * without decoding again.
     */
    private static String[] decodedStrings;
    /**
     * Receives only client arm-animation packets; onDisable must remove this same instance that
     * the constructor registers.
     */
    private PacketListener packetListener = new ArmAnimationListener(this, plugin, new PacketType[] {PacketType.Play.Client.ARM_ANIMATION});

    public ArmAnimationCheck(AAC plugin) {
        super(plugin, false);
        // Registration happens here and not in an enable hook, so each constructed check adds its
        // own listener, which keeps receiving packets until the matching removal in onDisable.
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
    }

    /**
     * Net effect of the labelled blocks and loop, traced case by case: if getChecks returns null
     * the mover is removed from blockedPlayers; otherwise the mover is added when the target block
     * within five blocks is not empty and removed when it is. The removing flag carries that
     * choice out of the labelled blocks, and the loop makes at most two passes before returning.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        AAC[] checks = PacketCheck.getChecks();
        try {
            boolean removing;
            resolved: {
                unchecked: {
                    IllegalStateException failure;
                    try {
                        // A null array skips the block lookup entirely and falls through to
                        // removing = false, which the loop then turns into a removal.
                        if (checks == null) {
                            break unchecked;
                        }
                        try {
                            // isEmpty reports whether the block reached along the view line is
                            // air, so a false result means the player is looking at a solid or
                            // otherwise non-air block.
                            if (!event.getPlayer().getTargetBlock((Set) null, 5).isEmpty()) {
                                // Adding a UUID that is already present leaves the set unchanged,
                                // so repeated moves while looking at a block add nothing new.
                                blockedPlayers.add(event.getPlayer().getUniqueId());
                                removing = false;
                                break resolved;
                            }
                            removing = true;
                            break resolved;
                        } catch (IllegalStateException ex) {
                            failure = ex;
                        }
                    } catch (IllegalStateException ex) {
                        // An IllegalStateException raised in the outer try goes through
                        // relinkOuterException first; whatever that site returns is thrown, and if
                        // the thrown object is an IllegalStateException it becomes failure.
                        try {
                            throw relinkOuterException(ex);
                        } catch (IllegalStateException relinked) {
                            failure = relinked;
                        }
                    }
                    // Reached only after a caught exception; the value from relinkHandlerException
                    // is thrown, and an IllegalStateException ends in the catch at the bottom of
                    // the method.
                    throw relinkHandlerException(failure);
                }
                removing = false;
            }
            try {
                while (true) {
                    if (!removing) {
                        if (checks == null) {
                            // With no checks array the flag flips so that the next pass performs
                            // the removal.
                            removing = true;
                            continue;
                        }
                        return;
                    }
                    // Removing an absent UUID changes nothing, so a player who was never added is
                    // unaffected.
                    blockedPlayers.remove(event.getPlayer().getUniqueId());
                    if (checks == null) {
                        return;
                    }
                    removing = false;
                }
            } catch (IllegalStateException ex) {
                // A failure inside the loop passes through relinkLoopException before reaching the
                // outer catch.
                throw relinkLoopException(ex);
            }
        } catch (IllegalStateException ex) {
            // target block lookups that fail are ignored
        }
    }

    @Override
    public void onDisable() {
        // Superclass cleanup runs first, then the listener registered in the constructor is
        // removed so that no more arm-animation packets reach this check.
        super.onDisable();
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    @Override
    protected void onPlayerQuit(Player player) {
        super.onPlayerQuit(player);
        // Drops the leaving player's timer data so the manager keeps no entry for a disconnected
        // player.
        timers.removeData(player.getUniqueId());
    }

    /**
     * These static accessors give other classes in the package the private collections of a given
     * check; they return the live objects, so changes made through them act on this check's own
     * state.
     */
    static Map getPending(ArmAnimationCheck check) {
        return check.pending;
    }

    static Set getBlockedPlayers(ArmAnimationCheck check) {
        return check.blockedPlayers;
    }

    static PlayerDataManager getTimers(ArmAnimationCheck check) {
        return check.timers;
    }

    /**
     * Builds a two-value argument array and a Method through call sites, then calls that method on
     * check with player and value. InvocationTargetException is unwrapped so the handler's own
     * exception surfaces, and rethrow lets any Throwable, checked or not, leave without a throws
     * clause.
     */
    static void invokeHandlerB(ArmAnimationCheck check, Player player, int value) {
        try {
            Object[] arguments = invokeHandlerBArguments(player, value);
            // The same constant is passed in invokeHandlerA; it goes unchanged to the call site
            // that yields the Method to invoke.
            Method method = invokeHandlerBMethod(420871317182678L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same sequence as invokeHandlerB, but through cells 7 and 8 instead of 5 and 6, so the two
     * can be linked to different targets.
     */
    static void invokeHandlerA(ArmAnimationCheck check, Player player, int value) {
        try {
            Object[] arguments = invokeHandlerAArguments(player, value);
            Method method = invokeHandlerAMethod(420871317182678L);
            try {
                method.invoke(check, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the given exception unchanged, with no wrapping and no state.
     */
    private static IllegalStateException passThrough(IllegalStateException exception) {
        return exception;
    }

    /**
     * Key layout as read here: bits 46 and up give the slot index, bits 42 to 47 select an offset
     * (sharing the index's two lowest bits), and the low 42 bits hold six 7-bit parts. The decoded
     * text is cached in decodedStrings, and the method returns the index, not the text.
     */
    private static int decryptString(long key) {
        // The unsigned shift keeps the index non-negative; it must also be below the table length,
        // six slots as initTables allocates them, or the array access throws.
        int index = (int) (key >>> 46);
        // On a cache hit the rest of the key is not read, so two keys with the same index share
        // one decoded value.
        if (decodedStrings[index] != null) {
            return index;
        }
        Object encrypted = constantPool[index];
        int shift;
        // Six bits choose one of 64 offsets; the value 63 has no case and takes the default.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                shift = 5;
                break;
            case 1:
                shift = 3;
                break;
            case 2:
                shift = 7;
                break;
            case 3:
                shift = 31;
                break;
            case 4:
                shift = 55;
                break;
            case 5:
                shift = 29;
                break;
            case 6:
                shift = 60;
                break;
            case 7:
                shift = 25;
                break;
            case 8:
                shift = 13;
                break;
            case 9:
                shift = 45;
                break;
            case 10:
                shift = 19;
                break;
            case 11:
                shift = 18;
                break;
            case 12:
                shift = 6;
                break;
            case 13:
                shift = 35;
                break;
            case 14:
                shift = 39;
                break;
            case 15:
                shift = 44;
                break;
            case 16:
                shift = 54;
                break;
            case 17:
                shift = 47;
                break;
            case 18:
                shift = 21;
                break;
            case 19:
                shift = 34;
                break;
            case 20:
                shift = 1;
                break;
            case 21:
                shift = 43;
                break;
            case 22:
                shift = 27;
                break;
            case 23:
                shift = 59;
                break;
            case 24:
                shift = 23;
                break;
            case 25:
                shift = 2;
                break;
            case 26:
                shift = 24;
                break;
            case 27:
                shift = 30;
                break;
            case 28:
                shift = 22;
                break;
            case 29:
                shift = 37;
                break;
            case 30:
                shift = 32;
                break;
            case 31:
                shift = 40;
                break;
            case 32:
                shift = 36;
                break;
            case 33:
                shift = 51;
                break;
            case 34:
                shift = 56;
                break;
            case 35:
                shift = 42;
                break;
            case 36:
                shift = 11;
                break;
            case 37:
                shift = 52;
                break;
            case 38:
                shift = 28;
                break;
            case 39:
                shift = 62;
                break;
            case 40:
                shift = 61;
                break;
            case 41:
                shift = 33;
                break;
            case 42:
                shift = 63;
                break;
            case 43:
                shift = 4;
                break;
            case 44:
                shift = 46;
                break;
            case 45:
                shift = 20;
                break;
            case 46:
                shift = 14;
                break;
            case 47:
                shift = 57;
                break;
            case 48:
                shift = 0;
                break;
            case 49:
                shift = 41;
                break;
            case 50:
                shift = 9;
                break;
            case 51:
                shift = 58;
                break;
            case 52:
                shift = 8;
                break;
            case 53:
                shift = 53;
                break;
            case 54:
                shift = 48;
                break;
            case 55:
                shift = 26;
                break;
            case 56:
                shift = 16;
                break;
            case 57:
                shift = 50;
                break;
            case 58:
                shift = 12;
                break;
            case 59:
                shift = 38;
                break;
            case 60:
                shift = 15;
                break;
            case 61:
                shift = 49;
                break;
            case 62:
                shift = 10;
                break;
            default:
                shift = 17;
                break;
        }
        int offset = shift;
        // six 7-bit key parts taken from the low bits of the key
        int[] keys = new int[6];
        for (int part = 0; part < 6; part++) {
            // Part 0 reads bits 35 to 41. Example: if those bits are 10 and offset is 25, 10 - 25
            // = -15, and adding 128 gives 113. Since a part is at most 127 and offset at most 63,
            // the difference is at least -63, so one addition of 128 brings every value into
            // 0..127.
            int value = (int) (key >>> 7 * (5 - part) & 0x7fL) - offset;
            if (value < 0) {
                value += 128;
            }
            keys[part] = value;
        }
        char[] chars = ((String) encrypted).toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int value = keys[position % keys.length];
            // A zero key part stops the pass there, leaving this and every later character as
            // stored.
            if (value == 0) {
                break;
            }
            // The key value is below 128, so the XOR changes only the low seven bits of each
            // character.
            chars[position] ^= value;
        }
        // Stored before returning so the next call with this index takes the early return.
        decodedStrings[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both six-slot tables; slots 2 and 3 hold Class objects and are given decoded text
     * at once, so decryptString returns early for them, while the string slots wait to be decoded
     * on first use.
     */
    private static void initTables() {
        decodedStrings = new String[6];
        Object[] pool = new Object[6];
        constantPool = pool;
        pool[0] = "";
        pool[1] = "";
        pool[2] = int.class;
        decodedStrings[2] = "";
        pool[3] = void.class;
        decodedStrings[3] = "";
        pool[4] = "";
        pool[5] = "";
    }

    private static Class resolveClass(long key) {
        // The slot index comes from the classIndex call site, not straight from the key bits.
        int index = classIndex(key);
        Object entry = constantPool[index];
        Class resolved;
        try {
            if (entry instanceof String) {
                // decodedStrings must already hold this slot's name; a failed load, including a
                // missing name, becomes a RuntimeException that keeps only the exception's text
                // and drops its cause.
                resolved = Class.forName(decodedStrings[index]);
                // The loaded Class replaces the String, so later calls skip Class.forName and
                // return at the cast below.
                constantPool[index] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        // An entry that is neither String nor Class fails this cast with ClassCastException,
        // outside the try.
        resolved = (Class) entry;
        return resolved;
    }

    /**
     * Returns a fresh two-element array, value first and number boxed second, the shape
     * Method.invoke expects for a target with two parameters.
     */
    private static Object[] packArguments(Object value, int number) {
        Object arguments[] = new Object[2];
        arguments[0] = value;
        arguments[1] = Integer.valueOf(number);
        return arguments;
    }

    /**
     * Scans only methods declared on owner itself, not inherited ones. The return type and each
     * parameter type must be the identical Class, so a subtype, supertype or
     * primitive-versus-boxed difference does not match. The first match in getDeclaredMethods
     * order wins, an order Java leaves unspecified, and null means no match.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class parameterTypes[]) {
        Method methods[] = owner.getDeclaredMethods();
        for (int j = 0; j < methods.length; j++) {
            Method method = methods[j];
            if (!method.getName().equals(name) || method.getReturnType() != returnType)
                continue;
            Class declared[] = method.getParameterTypes();
            if (declared.length != count)
                continue;
            boolean matches = true;
            // matches can only turn false, so scanning on after a mismatch does not change the
            // result.
            for (int k = 0; k < count; k++)
                if (declared[k] != parameterTypes[k]) {
                    matches = false;
                }

            if (matches)
                return method;
        }

        return null;
    }

    /**
     * Tries owner through the findDeclaredSite call site, then each interface through
     * findInterfaceSite, returning the first non-null result. getInterfaces lists only the
     * interfaces owner names directly, so this loop itself visits no superinterfaces.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int count, Class parameterTypes[]) {
        Method method = findDeclaredSite(owner, name, returnType, count, parameterTypes);
        if (method != null) {
            return method;
        }
        Class interfaces[] = owner.getInterfaces();
        if (interfaces != null) {
            for (int j = 0; j < interfaces.length; j++) {
                Method found = findInterfaceSite(interfaces[j], name, returnType, count, parameterTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method slot from a descriptor of separator-terminated fields: owner key, method
     * name, parameter keys in order, and the return-type key last. Keys are base-36 numbers passed
     * to ownerClass and parameterClass. The superclass chain is searched before interfaces; a
     * found Method is cached in the slot, and a failed search ends in a RuntimeException.
     */
    private static Method resolveMethod(long key) {
        int index = methodIndex(key);
        Object entry = constantPool[index];
        if (entry instanceof String) {
            // descriptor parts are separated by the character 8
            String descriptor = decodedStrings[index];
            int separator = descriptor.indexOf(8);
            // Example: a first field of "z" parses in base 36 as 35, and that number, not the
            // text, is what ownerClass receives.
            Class owner = ownerClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            // typeCount ends as the number of separators after the name. Example: fields A, B and
            // R after the name, each with its separator, give passes ending at 0, 1, 2 and 3, so
            // typeCount is 3.
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int parameterCount;
            // The last type field is the return type, so parameterCount is typeCount - 1, which is
            // 2 in the example; a descriptor with no type fields after the name gives -1 and
            // NegativeArraySizeException.
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int type = 0; type < typeCount; type++) {
                int end = descriptor.indexOf(8, start);
                // returnType is overwritten on every pass and holds the last field's class when
                // the loop ends; the earlier classes are also stored as parameters.
                returnType = parameterClass(Long.parseLong(descriptor.substring(start, end), 36));
                if (type < parameterCount) {
                    parameterTypes[type] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                Method method = findSuperclassMethod(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    // Caching the Method in its slot lets the next call skip the parse and return
                    // through the final cast.
                    constantPool[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                // At the top of the chain getSuperclass returns null; rootClass then supplies the
                // next class, and the loop stops if that is the class just searched, which keeps
                // it from searching one class forever.
                if ((current = current.getSuperclass()) == null) {
                    current = rootClass(313079356508465L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Second pass: the interfaces of owner and of each superclass, reached only when the
            // class chain found nothing.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        Method method = findInterfaceMethod(interfaces[j], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            constantPool[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    // When the chain ends, fallbackClass supplies the next class whose interfaces
                    // are searched.
                    searched = fallbackClass(313079356508465L);
                }
            }
            // The message lists owner name, return type name, method name, then parameter type
            // names in order inside parentheses; no Method is cached on this path.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int parameter = 0;
            while (parameter < parameterCount) {
                buffer.append(parameterTypes[parameter].getName());
                if (++parameter < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) entry;
    }

    // The name of this bootstrap method keys decryptBootstrapString, which reads its caller's name.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // Bootstrap for every call site: decodes encoded into an opcode, owner class name, method
        // name and JVM method descriptor. 182 and 185 select a virtual lookup and 184 a static
        // one; any other value fails. The handle is passed through a holder object, and the
        // holder's getter supplies the permanent target. Every failure, including its cause, ends
        // as a bare BootstrapMethodError.
        try {
            // Both the payload and the split pattern are decoded through decryptBootstrapString;
            // split treats its argument as a regular expression.
            String[] parts = decryptBootstrapString(encoded, 1697723699).split(decryptBootstrapString("", 1657882281));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = ArmAnimationCheck.class.getClassLoader();
                // Class.forName with one argument loads through this class's own loader;
                // classLoader is used only to parse the descriptor.
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType converts the found handle to exactly the call site's type, so a target
                // with convertible but different types can back a site whose callers use
                // invokeExact; an unconvertible pair throws and ends in BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decryptBootstrapString("",
                        -1746901724));
                Class handleClass = Class.forName(decryptBootstrapString("", 1373177176));
                // The holder class is built through its constructor that takes the handle class,
                // then a one-argument method on it receives the same adapted handle.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptBootstrapString("", 831094921), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decryptBootstrapString("", 321632927));
            // ConstantCallSite fixes the target for good; Linkage.site then checks that its type
            // equals the requested one.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses encoded as hexadecimal and XORs each byte with a value mixed from a 24-entry cycle,
     * the caller's method-name hash and key. key is changed inside the rounds and carries over to
     * later bytes, so each byte depends on the bytes before it; the result uses the platform
     * default charset.
     */
    private static String decryptBootstrapString(String encoded, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
        // Index 1 of the stack trace is the method that called this one, so the same input decodes
        // differently depending on which method passes it.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int position = 0; position < bytes.length; position++) {
            byte mask;
            switch (position % 24) {
                case 0:
                    mask = -77;
                    break;
                case 1:
                    mask = -9;
                    break;
                case 2:
                    mask = -119;
                    break;
                case 3:
                    mask = -119;
                    break;
                case 4:
                    mask = -121;
                    break;
                case 5:
                    mask = -93;
                    break;
                case 6:
                    mask = 82;
                    break;
                case 7:
                    mask = -61;
                    break;
                case 8:
                    mask = -11;
                    break;
                case 9:
                    mask = 110;
                    break;
                case 10:
                    mask = 56;
                    break;
                case 11:
                    mask = -112;
                    break;
                case 12:
                    mask = -43;
                    break;
                case 13:
                    mask = -35;
                    break;
                case 14:
                    mask = 47;
                    break;
                case 15:
                    mask = -21;
                    break;
                case 16:
                    mask = 91;
                    break;
                case 17:
                    mask = -102;
                    break;
                case 18:
                    mask = -54;
                    break;
                case 19:
                    mask = 56;
                    break;
                case 20:
                    mask = 100;
                    break;
                case 21:
                    mask = -25;
                    break;
                case 22:
                    mask = 106;
                    break;
                case 23:
                    mask = 23;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 24;
            // The round count is re-read from the changing key on every pass, and a negative key
            // gives a remainder of zero or less and so no rounds. Example: on round 0 both shifts
            // are by 0, so rotation stays 24, mask is XORed with 23 and rotation becomes 25.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low byte of mask ^ rotation ^ key reaches the output, because of the byte
            // cast.
            bytes[position] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }

    /**
     * The cast to T is erased, so the JVM checks nothing and any Throwable, checked exceptions
     * included, propagates. The RuntimeException return type lets callers write throw rethrow(x)
     * for flow analysis; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds a call site that takes no arguments and returns void; it is linked on first use
     * and its target runs on each call, and the static initializer is the only caller.
     */
    private static void linkStaticInit() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A LinkageError from linking is stored in the cell, so this call and every later
                // one rethrow it from get without retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up a static method of this class with bootstrapType's signature, the same shape as the
     * bootstrap above. Reflective failures become LinkageErrors through Linkage.failure and are
     * cached just like a success. Every accessor passes this handle to Linkage.site, so a failure
     * here stops all linking.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ArmAnimationCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, in the order Linkage.site passes its
     * arguments: lookup, name, site type, then the encoded text.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidSiteType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Each call-site accessor follows one pattern: read its own cell, link on first use, cache the
     * site or the LinkageError, then invokeExact with arguments of exactly the site's type. Cell 2
     * serves the outer exception path of onPlayerMove.
     */
    private static IllegalStateException relinkOuterException(Object failure) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the static types at the call, Object in and IllegalStateException
            // out through the cast, to equal exceptionSiteType; Linkage.site has already checked
            // the target against that type.
            return (IllegalStateException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 2, 3 and 4, the three exception paths of onPlayerMove.
     */
    private static MethodType exceptionSiteType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(IllegalStateException.class, parameters);
    }

    /**
     * Cell 3, used for the exception held in failure inside onPlayerMove.
     */
    private static IllegalStateException relinkHandlerException(Object failure) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, used for failures inside the removal loop of onPlayerMove.
     */
    private static IllegalStateException relinkLoopException(Object failure) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) linked.get()).getTarget().invokeExact(failure);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5, typed (Object, int) returning Object[], the same type as packArguments.
     */
    private static Object[] invokeHandlerBArguments(Object value, int number) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value, number);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 5 and 7.
     */
    private static MethodType argumentsSiteType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 6, typed long returning Method, the same type as resolveMethod.
     */
    private static Method invokeHandlerBMethod(long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 6 and 8.
     */
    private static MethodType methodSiteType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 7, the argument site for invokeHandlerA.
     */
    private static Object[] invokeHandlerAArguments(Object value, int number) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentsSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value, number);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8, the method site for invokeHandlerA.
     */
    private static Method invokeHandlerAMethod(long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, typed long returning int, the same type as decryptString; resolveClass uses its
     * result as the slot index.
     */
    private static int classIndex(long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by classIndex and methodIndex.
     */
    private static MethodType indexSiteType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 10. Its first three parameters are Object, while findDeclaredMethod takes Class, String
     * and Class there; asType in the bootstrap can adapt such a target by casting.
     */
    private static Method findDeclaredSite(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 10, 11, 15 and 17, all method searches with the same argument order.
     */
    private static MethodType lookupSiteType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 11, called by findMethod once for each direct interface until one returns a method.
     */
    private static Method findInterfaceSite(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; resolveMethod uses its result as the slot index.
     */
    private static int methodIndex(long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13, given the base-36 value of the descriptor's first field.
     */
    private static Class ownerClass(long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 13, 14, 16 and 18, typed the same as resolveClass.
     */
    private static MethodType classSiteType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 14, called once for each type field of a descriptor, the return type included.
     */
    private static Class parameterClass(long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15, called for each class on the superclass chain in resolveMethod.
     */
    private static Method findSuperclassMethod(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, consulted when getSuperclass returns null in resolveMethod's first loop.
     */
    private static Class rootClass(long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17, called for each interface during resolveMethod's second loop.
     */
    private static Method findInterfaceMethod(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18, consulted when the chain ends in resolveMethod's second loop.
     */
    private static Class fallbackClass(long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        /**
         * Nineteen cells, indices 0 to 18, each owned by one accessor above; AtomicReferenceArray
         * lets threads link at the same time without locking.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        /**
         * An immutable result: either a linked value with no error, or an error that get throws.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only while the cell is still empty, so when two threads link at
            // once the first result wins and both return it; the other freshly built site is
            // discarded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown on every call, so a cell that failed to link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name, type and extra text, where arguments[2] is the
         * requested MethodType. A result that is not a CallSite, or whose target type differs,
         * fails; Errors pass unchanged and other throwables are wrapped with their cause.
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
         * Rejects a bootstrap with fewer than two parameters or without Lookup first; passing the
         * result through an identity handle for the class in arguments[2] casts it to that class.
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
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
         * their matching error and anything else becomes IncompatibleClassChangeError.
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
            // The cause is the original's cause when it has one, otherwise the exception itself,
            // so the underlying failure stays in the chain.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased cast as rethrow, letting a caught Throwable leave the accessors without
         * being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Runs once when the class initializes, before any instance exists; a failure here fails
        // class initialization and so every later use of the class.
        linkStaticInit();
    }
}
