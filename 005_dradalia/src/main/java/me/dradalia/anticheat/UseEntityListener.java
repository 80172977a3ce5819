/*
 * Handles incoming packets of the types given at construction. Each packet first goes through a
 * check on the owning plugin: a field of the plugin is read and a method is called on it with the
 * player, both found reflectively. A true result drops the packet, and so does a use-entity packet
 * whose action is not ATTACK. Every other packet schedules an AlertTask on the server thread five
 * ticks later, carrying the time it arrived. The reflective lookups and error wrapping go through
 * static helpers, each of which links a call site once, caches it (or its linkage error) in its
 * own JumpCache slot, and invokes it. Resolved members are cached back into the shared constants
 * table, replacing the encoded string that named them.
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

/**
 * ProtocolLib packet adapter. The static tables and JumpCache slots below are shared by every
 * instance, while check is per instance.
 */
class UseEntityListener extends PacketAdapter {
    /**
     * Set once by the constructor. The listener itself is handed to each AlertTask, so code in
     * that task can reach this field through it.
     */
    final BlockBreakCheck check;
    /**
     * Per-index table shared by the resolvers. A slot holds either an encoded String or, once
     * resolveClass, resolveField or resolveMethod succeeds for that index, the resolved Class,
     * Field or Method, so later calls skip the search.
     */
    private static Object[] constants;
    /**
     * Decoded text, parallel to constants. decodeString fills a slot once, and every resolver
     * reads its encoded member description from here by the same index.
     */
    private static String[] strings;

    static {
        // Runs the slot 0 call site when the class loads. Anything it throws escapes static
        // initialization, so the class fails to load rather than run with unset tables.
        runInit();
    }

    /**
     * The plugin becomes this.plugin, which onPacketReceiving casts to AAC, so it must be an AAC
     * instance or every packet throws ClassCastException.
     */
    UseEntityListener(BlockBreakCheck check, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.check = check;
    }

    /**
     * Called by ProtocolLib for each received packet of the registered types. Scheduling the alert
     * through the Bukkit scheduler moves that work onto the server thread, whatever thread
     * delivers the packet.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        // The outer try sends every Throwable, checked ones from Method.invoke included, to
        // rethrow, which throws it unchanged without declaring it.
        try {
            try {
                AAC plugin = (AAC) this.plugin;
                // The value of this field on the plugin becomes the receiver of the method call
                // below.
                Object target = fieldByKey(469701666185392L).get(plugin);
                Object[] args = playerArgs(event.getPlayer());
                // The resolved method must return a Boolean, because the result is cast and
                // unboxed into skip.
                Method method = methodByKey(398094020197266L);
                boolean skip;
                try {
                    skip = (Boolean) method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // true drops the packet before the packet-type test, so no alert is scheduled for
                // it.
                if (skip) {
                    return;
                }
            } catch (RuntimeException e) {
                // The RuntimeException is replaced by whatever wrapCause returns, and that result
                // then passes through the outer catch and rethrow unchanged.
                throw wrapCause(e);
            }
            // Ignore use-entity packets that are not attacks
            try {
                // Only use-entity packets are filtered by action, so a non-ATTACK use (interact or
                // interact-at) returns here. Packets of any other registered type always fall
                // through to scheduling.
                if (event.getPacketType() == UseEntityPacket.TYPE &&
                        new UseEntityPacket(event.getPacket()).getAction() != EnumWrappers.EntityUseAction.ATTACK) {
                    return;
                }
            } catch (RuntimeException e) {
                // Two wrappers run in order. The result of wrapCauseAlt is thrown and caught only
                // to capture it, then passed to wrapCauseSecond, whose result is what escapes.
                RuntimeException cause;
                try {
                    // If wrapCauseAlt itself throws a RuntimeException, that exception is captured
                    // as cause instead of a returned value.
                    throw wrapCauseAlt(e);
                } catch (RuntimeException wrapped) {
                    cause = wrapped;
                }
                throw wrapCauseSecond(cause);
            }

            // Taken when the packet arrives, before the delay, so the task sees the moment of the
            // hit rather than the moment it runs.
            final long hitTime = System.currentTimeMillis();
            final Player player = event.getPlayer();
            AAC plugin = (AAC) this.plugin;
            // The delay of 5 is in server ticks, about 250 ms at 20 ticks per second. The returned
            // task id is not kept, so the task cannot be cancelled from here.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new AlertTask(this, plugin, player, hitTime), 5L);
        } catch (Throwable unexpected) {
            // rethrow always throws, and the throw keyword only satisfies the compiler's flow
            // analysis.
            throw rethrow(unexpected);
        }
    }

    /**
     * Returns its argument as it is.
     */
    private static RuntimeException passThrough(RuntimeException e){ return e; }



    // Decodes the string table entry selected by the key and returns its index
    private static int decodeString(long key) {
        { int idIndex = (int) (key >>> 46);
        // The top 18 bits of the key (key >>> 46) pick the slot, so a key of 3L << 46 selects
        // index 3. A slot already decoded returns at once, so each slot is decoded at most once,
        // whatever its other key bits are.
        if (strings[idIndex] != null) {
            return idIndex;
        }
        // The slot must hold a String, or the cast at the char conversion throws. Slot 2 holds a
        // Class, but initTables prefills strings[2], so the early return above fires first for
        // that index.
        Object enc = constants[idIndex];
        int base;
        // Bits 42 to 47 of the key form a 6-bit selector from 0 to 63, which picks the base offset
        // from this table. Selector 63 has no case and takes the default.
        required:
        { switch ((int) ((key >>> 42) & 0x03f)) {
            default: base = 0x29; break required;
            case 0: base = 0x18; break required;
            case 1: base = 0x2f; break required;
            case 2: base = 0x27; break required;
            case 3: base = 0x08; break required;
            case 4: base = 0x1c; break required;
            case 5: base = 0x0c; break required;
            case 6: base = 0x2e; break required;
            case 7: base = 0x3e; break required;
            case 8: base = 0x1b; break required;
            case 9: base = 0x14; break required;
            case 10: base = 0x12; break required;
            case 11: base = 0x22; break required;
            case 12: base = 0x3d; break required;
            case 13: base = 0x11; break required;
            case 14: base = 0x1a; break required;
            case 15: base = 0x34; break required;
            case 16: base = 0x3b; break required;
            case 17: base = 0x25; break required;
            case 18: base = 0x0a; break required;
            case 19: base = 0x13; break required;
            case 20: base = 0x16; break required;
            case 21: base = 0x35; break required;
            case 22: base = 0x26; break required;
            case 23: base = 0x3c; break required;
            case 24: base = 0x06; break required;
            case 25: base = 0x01; break required;
            case 26: base = 0x0f; break required;
            case 27: base = 0x10; break required;
            case 28: base = 0x00; break required;
            case 29: base = 0x0d; break required;
            case 30: base = 0x33; break required;
            case 31: base = 0x20; break required;
            case 32: base = 0x03; break required;
            case 33: base = 0x23; break required;
            case 34: base = 0x2c; break required;
            case 35: base = 0x2a; break required;
            case 36: base = 0x19; break required;
            case 37: base = 0x04; break required;
            case 38: base = 0x05; break required;
            case 39: base = 0x0b; break required;
            case 40: base = 0x15; break required;
            case 41: base = 0x09; break required;
            case 42: base = 0x2b; break required;
            case 43: base = 0x21; break required;
            case 44: base = 0x38; break required;
            case 45: base = 0x07; break required;
            case 46: base = 0x37; break required;
            case 47: base = 0x3f; break required;
            case 48: base = 0x30; break required;
            case 49: base = 0x28; break required;
            case 50: base = 0x31; break required;
            case 51: base = 0x36; break required;
            case 52: base = 0x1f; break required;
            case 53: base = 0x17; break required;
            case 54: base = 0x2d; break required;
            case 55: base = 0x1e; break required;
            case 56: base = 0x02; break required;
            case 57: base = 0x3a; break required;
            case 58: base = 0x0e; break required;
            case 59: base = 0x1d; break required;
            case 60: base = 0x39; break required;
            case 61: base = 0x24; break required;
            case 62: base = 0x32; break required;
        } }
        // The low 42 bits split into six 7-bit fields, most significant first: si = 0 reads bits
        // 35 to 41 and si = 5 reads bits 0 to 6. Each field has base subtracted and wraps into 0
        // to 127. For example, a field of 0x10 with base 0x18 gives -8, plus 0x80, which is 120.
        int[] sc = new int[6];
        for (int si = 0; si < sc.length; si++) {
            int value = (int) ((key >>> (7 * (5 - si))) & 0x07f) - base;
            if (value < 0) {
                value += 0x080;
            }
            sc[si] = value;
        }
        // Each char is XORed with sc[ci % 6], cycling through the six values. A zero value ends
        // the loop early and leaves the remaining chars as stored.
        char[] chars = ((String) enc).toCharArray();
        for (int ci = 0; ci < chars.length; ci++) {
            int shift = sc[ci % sc.length];
            if (shift == 0) {
                break;
            }
            chars[ci] ^= shift;
        }
        // Cached under the slot index alone, so later keys with the same top bits get this text
        // even if their lower bits differ.
        strings[idIndex] = new String(chars);
        return idIndex;
    } }
    private static void initTables() {
        // Both tables have seven slots, so every index taken from a key must be 0 to 6, or array
        // access throws.
        strings = new String[7];
        constants = new Object[] { "", "", boolean.class, "", "", "", "" };
        // Prefilled so decodeString treats slot 2 as already decoded and never casts its Class
        // constant to String.
        strings[2] = "";
    }
    /**
     * Maps the key to an index. While the slot still holds a String, it loads the class named by
     * the decoded text and caches it in place. On later calls it returns the cached Class
     * directly.
     */
    private static Class resolveClass(long key) {
        int id = indexOfKey(key);
        Object holder = constants[id];
        try {
            if (holder instanceof String) {
                Class clazz = Class.forName(strings[id]);
                constants[id] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // The new exception carries only e.toString(), not e as its cause.
            throw new RuntimeException(e.toString());
        }
        return (Class) holder;
    }
    /**
     * Scans only the fields the owner itself declares, at any access level and not inherited. A
     * match needs the exact name and the identical type object. Returns the first match, or null.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }
    /**
     * Asks findFieldIn with the owner first, then findFieldInInterface with each interface the
     * owner directly lists, in declaration order. Returns the first non-null result, or null.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field;
        if ((field = findFieldIn(owner, name, type)) != null) {
            return field;
        }
        Class[] faces = owner.getInterfaces();
        if (faces != null) {
            for (int i = 0; i < faces.length; i++) {
                if ((field = findFieldInInterface(faces[i], name, type)) != null) {
                    return field;
                }
            }
        }
        return null;
    }
    // Resolves and caches a field from its encoded owner, name and type
    private static Field resolveField(long key) {
        // The decoded entry reads as: owner class key in base 36, a char 8 separator, the field
        // name, another char 8, then the type key in base 36. For "a\bhp\bz", that is owner key
        // 10, name "hp" and type key 35.
        int id = indexOfKeyAlt(key);
        Object holder = constants[id];
        if (holder instanceof String) {
            String str = strings[id];
            Class owner;
            String name;
            Class type;
            int separator;
            // The assignment inside the call leaves separator at the first char 8, and the next
            // line reuses it to find the second. If either separator is missing, indexOf gives -1
            // and substring throws.
            owner = classByKey(Long.parseLong(str.substring(0, separator = str.indexOf(8)), 36));
            name = str.substring(separator + 1, separator = str.indexOf(8, separator + 1));
            type = classByKeyAlt(Long.parseLong(str.substring(separator + 1), 36));

            // Climbs from the owner through its superclasses. At each level it asks
            // findFieldInClass, then each directly listed interface through
            // findFieldInInterfaceAlt. The first hit from either is cached in constants and
            // returned.
            Class current = owner;
            Field field;
            while ((field = findFieldInClass(current, name, type)) == null) {
                int i;
                Class[] faces = current.getInterfaces();
                if (faces != null) {
                    for (i = 0; i < faces.length; i++) {
                        if ((field = findFieldInInterfaceAlt(faces[i], name, type)) != null) {
                            constants[id] = field;
                            return field;
                        }
                    }
                }
                // The climb stops once the current class's name equals this literal, leaving field
                // null.
                if (current.getName().equals("")) {
                    break;
                }
                // When there is no superclass, the class resolved from the fixed key becomes the
                // next level, so the search continues there instead of failing on null.
                if ((current = current.getSuperclass()) == null) {
                    current = classByKeyFallback(349425318863340L);
                }
            }
            // field is non-null here only when the while condition itself found it, since the
            // break paths leave it null.
            if (field != null) {
                constants[id] = field;
                return field;
            }
            // The message lists the owner name, type name and field name separated by spaces,
            // after the literal prefix.
            StringBuffer errorBuilder = new StringBuffer();
            errorBuilder.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(errorBuilder.toString());
        }
        // The slot was already resolved, so the cached Field is returned without touching strings.
        return (Field) holder;
    }
    /**
     * Packs one value into a one-element array, the shape Method.invoke takes for a single
     * argument.
     */
    private static Object[] wrapArgs(Object value) {
        Object[] args = new Object[1];
        args[0] = value;
        return args;
    }
    /**
     * A match needs the same name, the identical return type, the same parameter count and
     * identical parameter types in order. Only declared methods are searched, not inherited ones.
     * paramTypes must hold at least paramCount entries.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == paramCount) {
                    int i;
                    for (i = 0; i < paramCount; i++) {
                        if (types[i] != paramTypes[i]) {
                            break;
                        }
                    }
                    // i reaches paramCount only when no parameter mismatched. With paramCount 0,
                    // the loop does not run, so any method with that name and return type and no
                    // parameters matches.
                    if (i == paramCount) {
                        return method;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Same order as findField: findMethodIn on the owner first, then findMethodInInterface on each
     * directly listed interface. Returns the first non-null result, or null.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method;
        if ((method = findMethodIn(owner, name, returnType, paramCount, paramTypes)) != null) {
            return method;
        }
        Class[] faces = owner.getInterfaces();
        if (faces != null) {
            for (int i = 0; i < faces.length; i++) {
                if ((method = findMethodInInterface(faces[i], name, returnType, paramCount, paramTypes)) != null) {
                    return method;
                }
            }
        }
        return null;
    }
    // Resolves and caches a method from its encoded owner, name, parameter types and return type
    private static Method resolveMethod(long key) {
        // The decoded entry reads as owner key, name, then one base-36 type key per parameter and
        // the return type key last, with each part ending in char 8. For "1\bfoo\ba\bb\b", three
        // separators follow "foo", one after each key, so there is one parameter of key 10 and a
        // return type of key 11.
        int id = indexOfKeyThird(key);
        Object holder = constants[id];
        if (holder instanceof String) {
            String str = strings[id];
            int separator = str.indexOf(8);
            Class owner = classByKeyThird(Long.parseLong(str.substring(0, separator), 36));
            separator++;
            int nameEnd = str.indexOf(8, separator);
            String name = str.substring(separator, nameEnd);
            int countInput = -1;
            int next = nameEnd;
            // Counts the char 8 separators after the one that ends the name. countInput ends as
            // the number of type keys, so paramCount is one less. At least one key must follow the
            // name, or the array size becomes negative.
            do {
                countInput++;
                next++;
            } while ((next = str.indexOf(8, next)) > -1);
            int paramCount;
            Class[] paramTypes = new Class[paramCount = countInput - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < countInput; i++) {
                int end = str.indexOf(8, start);
                // Every key is parsed into returnType, and all but the last are also copied into
                // paramTypes. After the loop, returnType holds the last key's class.
                returnType = classByKeyFourth(Long.parseLong(str.substring(start, end), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                start = end + 1;
            }

            // The first climb tests only the classes themselves, through findMethodInClass, from
            // the owner up through its superclasses.
            Class current = owner;
            while (true) {
                Method method = findMethodInClass(current, name, returnType, paramCount, paramTypes);
                if (method != null) {
                    constants[id] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = classByKeyFifth(349425318863340L);
                    // When the fallback class is the one just searched, the climb stops instead of
                    // repeating the same level forever.
                    if (current == searched) {
                        break;
                    }
                }
            }
            // The second climb walks the same chain again, but at each level it tests only the
            // directly listed interfaces, through findMethodInInterfaceAlt.
            Class currentFace = owner;
            while (true) {
                Class[] faces;
                if ((faces = currentFace.getInterfaces()) != null) {
                    for (int i = 0; i < faces.length; i++) {
                        Method method = findMethodInInterfaceAlt(faces[i], name, returnType, paramCount, paramTypes);
                        if (method != null) {
                            constants[id] = method;
                            return method;
                        }
                    }
                }
                if (currentFace.getName().equals("")) {
                    break;
                }
                if ((currentFace = currentFace.getSuperclass()) == null) {
                    currentFace = classByKeySixth(349425318863340L);
                }
            }
            // The message gives the owner, return type and method name, then the parameter type
            // names in parentheses, joined by the literal at the append below.
            StringBuffer errorBuilder = new StringBuffer();
            errorBuilder.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int i=0; i<paramCount; i++) {
                errorBuilder.append(paramTypes[i].getName());
                if (i + 1 < paramCount) {
                    errorBuilder.append("");
                }
            }
            errorBuilder.append(')');
            throw new RuntimeException(errorBuilder.toString());
        }
        // The slot was already resolved, so the cached Method is returned as is.
        return (Method) holder;
    }
    // Links an encoded call target into a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup,String lineNumber, MethodType type, String invokerData) {
        Object invoker;
        invoker = null;
        try {
            // The decoded invokerData splits into four parts: a numeric opcode, the owner class
            // name, the method name and a method descriptor.
            String[] tuple = decryptString(invokerData, 1479454639).split(decryptString("", -2015911629));
            int opcode = Integer.valueOf(tuple[0]);
            String owner, name, description;

            owner = tuple[1];
            name = tuple[2];
            description = tuple[3];
            MethodHandle linked;
            try {
                ClassLoader classLoader = UseEntityListener.class.getClassLoader();
                Class clazz = Class.forName(owner);
                MethodType actual = MethodType.fromMethodDescriptorString(description, classLoader);
                // These are the JVM opcodes invokevirtual (182), invokeinterface (185) and
                // invokestatic (184). Both virtual and interface calls go through findVirtual,
                // which also resolves interface methods. Any other opcode fails.
                switch (opcode) {
                    case 185:
                    case 182: linked = lookup.findVirtual(clazz, name, actual); break;
                    case 184: linked = lookup.findStatic(clazz, name, actual); break;
                    default: throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's exact type, so the helpers' invokeExact
                // with their declared types matches. A conversion that cannot be made throws here
                // and becomes a BootstrapMethodError.
                linked = linked.asType(type);
                // Loads two classes by decoded names, builds an instance of the first with the
                // handle as its argument, then calls a decoded method on it with the handle again.
                // The resulting instance supplies the call site's target below.
                Class The = Class.forName(decryptString("", -1679599802));
                Class diveObj = Class.forName(decryptString("", 869661989));
                invoker = The.getConstructor(diveObj).newInstance(linked);
                The.getMethod(decryptString("", -1695984291), diveObj)
                        .invoke(invoker, linked);
            } catch (Throwable hellBeSent) {
                // Any failure while resolving, adapting or doing the reflective steps surfaces as
                // a bare BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            // A no-arg method on the invoker, found by its decoded name, must return a
            // MethodHandle. ConstantCallSite fixes that handle as the target for good.
            return new ConstantCallSite(((MethodHandle)invoker.getClass()
                    .getMethod(decryptString("", 690021211))
                    .invoke(invoker)));
        } catch (Throwable exception) {
            throw new BootstrapMethodError();
        }
    }
    // Decodes a hex string keyed by the given value and the calling method's name
    private static String decryptString(String input, int key) {
        // The input is hex text turned into bytes. Frame 1 of a fresh stack trace is the direct
        // caller, so the same input and key decode differently when called from a method with a
        // different name.
        byte[] data = DatatypeConverter.parseHexBinary(input);
        int nameHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        byte base;
        for (int i = 0; i < data.length; i++) {
            // Picks the base byte from a 21-entry table by position. i % 21 is always 0 to 20 for
            // these non-negative indices, so the default branch is never taken.
            switch (i % 21) {
                case 15: base = (byte) 0xEC; break;
                case 9: base = (byte) 0xF0; break;
                case 7: base = (byte) 0xCF; break;
                case 14: base = (byte) 0x23; break;
                case 4: base = (byte) 0xE2; break;
                case 8: base = (byte) 0x90; break;
                case 11: base = (byte) 0xD9; break;
                case 3: base = (byte) 0x6F; break;
                case 13: base = (byte) 0xC5; break;
                case 6: base = (byte) 0x9E; break;
                case 18: base = (byte) 0xAD; break;
                case 1: base = (byte) 0x83; break;
                case 20: base = (byte) 0xA4; break;
                case 10: base = (byte) 0x83; break;
                case 0: base = (byte) 0xE5; break;
                case 19: base = (byte) 0x51; break;
                case 17: base = (byte) 0xFF; break;
                case 5: base = (byte) 0x85; break;
                case 16: base = (byte) 0xE0; break;
                case 2: base = (byte) 0x17; break;
                case 12: base = (byte) 0xF4; break;
                default: throw new BootstrapMethodError();
            }
            int shift = 0x15;
            // The bound key % 3 is read again on each pass, and key keeps its changes into later
            // bytes. For key 4: 4 % 3 = 1, so pass 0 XORs key with nameHash, shift stays 0x15,
            // base is XORed with 0x14 and shift becomes 0x16. A negative or multiple-of-three key
            // skips the loop.
            for (int i2 = 0; i2 < key % 3; i2++) {
                key ^= nameHash;
                // For i2 greater than 0, Java masks the shift count to 5 bits, so shift << -i2
                // equals shift << (32 - i2), and the whole expression rotates shift right by i2.
                shift = (shift >>> i2) | (shift << -i2);
                base ^= shift - 1;
                shift++;
            }
            // Only the low byte of base ^ (shift ^ key) is applied to the data byte.
            data[i] ^= (byte) (base ^ (shift ^ key));
        }
        // Bytes become text in the platform's default charset.
        return new String(data);
    }
    /**
     * T is inferred as RuntimeException at the call site, so the compiler allows throwing t
     * without a throws clause. The cast is erased, so t is thrown as the same object. The
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    private static void runInit() {
        // Pattern shared by every keyed helper. Read the slot. If it is empty, link a call site by
        // passing the lookup, name, type and data to the bootstrap handle, then store the result.
        // A LinkageError is stored too, so every later call rethrows that same error without
        // retrying.
        JumpCache cached = JumpCache.cells.get(0);
        if (cached == null) {
            try {
                // keep only fills an empty slot, so when two threads race, both end up using the
                // first entry stored and the other site is dropped.
                cached = JumpCache.keep(0, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(0, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            // invokeExact demands the ()void type exactly. JumpCache.site has already checked that
            // the target's type equals initType.
            instance.getTarget().invokeExact();
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 1 holds a handle to a static method of this class with the bootstrapType signature,
     * found by the literal name. A reflective failure is turned into the matching LinkageError so
     * it can be cached and rethrown like the others.
     */
    private static MethodHandle bootstrapHandle() {
        JumpCache cached = JumpCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandles.Lookup lk0 = MethodHandles.lookup();
                MethodHandle mh = lk0.findStatic(UseEntityListener.class, "", bootstrapType());
                cached = JumpCache.keep(1, mh, null);
            } catch (ReflectiveOperationException roe) {
                cached = JumpCache.keep(1, null, JumpCache.failure(roe));
            } catch (LinkageError le) {
                cached = JumpCache.keep(1, null, le);
            }
        }
        // Throws the cached error, if linking failed, on every call.
        MethodHandle errors = (MethodHandle) cached.get();
        return errors;
    }
    /**
     * (Lookup, String, MethodType, String)Object, the same shape as bootstrap above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * ()void, the type of the slot 0 call site.
     */
    private static MethodType initType() {
        Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(void.class, parameters);
    }
    /**
     * Slot 2 maps a long key to a Field.
     */
    private static Field fieldByKey(long args) {
        JumpCache cached = JumpCache.cells.get(2);
        if (cached == null) {
            try {
                cached = JumpCache.keep(2, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(2, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Field) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    private static MethodType fieldByKeyType() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return MethodType.methodType(Field.class, parameters);
    }
    /**
     * Slot 3 maps one object to an argument array.
     */
    private static Object[] playerArgs(Object args) {
        JumpCache cached = JumpCache.cells.get(3);
        if (cached == null) {
            try {
                cached = JumpCache.keep(3, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", playerArgsType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(3, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Object[]) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    private static MethodType playerArgsType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }
    /**
     * Slot 4 maps a long key to a Method.
     */
    private static Method methodByKey(long args) {
        JumpCache cached = JumpCache.cells.get(4);
        if (cached == null) {
            try {
                cached = JumpCache.keep(4, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(4, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Method) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    private static MethodType methodByKeyType() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return MethodType.methodType(Method.class, parameters);
    }
    /**
     * wrapCause, wrapCauseAlt and wrapCauseSecond share wrapType but use slots 5, 6 and 7, so each
     * links and caches its own call site.
     */
    private static RuntimeException wrapCause(Object args) {
        JumpCache cached = JumpCache.cells.get(5);
        if (cached == null) {
            try {
                cached = JumpCache.keep(5, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(5, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (RuntimeException) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * (Object)RuntimeException, used by slots 5, 6 and 7.
     */
    private static MethodType wrapType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }
    private static RuntimeException wrapCauseAlt(Object args) {
        JumpCache cached = JumpCache.cells.get(6);
        if (cached == null) {
            try {
                cached = JumpCache.keep(6, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(6, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (RuntimeException) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    private static RuntimeException wrapCauseSecond(Object args) {
        JumpCache cached = JumpCache.cells.get(7);
        if (cached == null) {
            try {
                cached = JumpCache.keep(7, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(7, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (RuntimeException) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 8 maps a long key to an int index.
     */
    private static int indexOfKey(long args) {
        JumpCache cached = JumpCache.cells.get(8);
        if (cached == null) {
            try {
                cached = JumpCache.keep(8, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(8, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (int) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * (long)int, used by slots 8, 11 and 19.
     */
    private static MethodType indexType() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return MethodType.methodType(int.class, parameters);
    }
    /**
     * Slot 9. Its arguments are typed Object to fit fieldLookupType exactly, which invokeExact
     * requires.
     */
    private static Field findFieldIn(Object names, Object args, Object args1) {
        JumpCache cached = JumpCache.cells.get(9);
        if (cached == null) {
            try {
                cached = JumpCache.keep(9, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(9, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Field) instance.getTarget().invokeExact(names, args, args1);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * (Object, Object, Object)Field, used by slots 9, 10, 14 and 15.
     */
    private static MethodType fieldLookupType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }
    /**
     * Slot 10, with the same type as slot 9 but its own linked target.
     */
    private static Field findFieldInInterface(Object names, Object args, Object args1) {
        JumpCache cached = JumpCache.cells.get(10);
        if (cached == null) {
            try {
                cached = JumpCache.keep(10, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(10, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Field) instance.getTarget().invokeExact(names, args, args1);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 11, an index lookup linked separately from slots 8 and 19.
     */
    private static int indexOfKeyAlt(long args) {
        JumpCache cached = JumpCache.cells.get(11);
        if (cached == null) {
            try {
                cached = JumpCache.keep(11, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(11, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (int) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 12 maps a long key to a Class.
     */
    private static Class classByKey(long args) {
        JumpCache cached = JumpCache.cells.get(12);
        if (cached == null) {
            try {
                cached = JumpCache.keep(12, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(12, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Class) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * (long)Class, used by slots 12, 13, 16, 20, 21, 23 and 25.
     */
    private static MethodType classKeyType() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return MethodType.methodType(Class.class, parameters);
    }
    /**
     * Slot 13, with the same type as slot 12.
     */
    private static Class classByKeyAlt(long args) {
        JumpCache cached = JumpCache.cells.get(13);
        if (cached == null) {
            try {
                cached = JumpCache.keep(13, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(13, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Class) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 14, used for the class-level test in resolveField's climb.
     */
    private static Field findFieldInClass(Object names, Object args, Object args1) {
        JumpCache cached = JumpCache.cells.get(14);
        if (cached == null) {
            try {
                cached = JumpCache.keep(14, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(14, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Field) instance.getTarget().invokeExact(names, args, args1);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 15, used for the interface test in resolveField's climb.
     */
    private static Field findFieldInInterfaceAlt(Object names, Object args, Object args1) {
        JumpCache cached = JumpCache.cells.get(15);
        if (cached == null) {
            try {
                cached = JumpCache.keep(15, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(15, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Field) instance.getTarget().invokeExact(names, args, args1);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 16, the class that resolveField moves to when there is no superclass.
     */
    private static Class classByKeyFallback(long args) {
        JumpCache cached = JumpCache.cells.get(16);
        if (cached == null) {
            try {
                cached = JumpCache.keep(16, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(16, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Class) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 17. args2 is the parameter count and args3 the parameter types, matching
     * methodLookupType.
     */
    private static Method findMethodIn(Object names, Object args, Object args1, int args2, Class[] args3) {
        JumpCache cached = JumpCache.cells.get(17);
        if (cached == null) {
            try {
                cached = JumpCache.keep(17, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(17, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Method) instance.getTarget().invokeExact(names, args, args1, args2, args3);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * (Object, Object, Object, int, Class[])Method, used by slots 17, 18, 22 and 24.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }
    /**
     * Slot 18, with the same type as slot 17.
     */
    private static Method findMethodInInterface(Object names, Object args, Object args1, int args2, Class[] args3) {
        JumpCache cached = JumpCache.cells.get(18);
        if (cached == null) {
            try {
                cached = JumpCache.keep(18, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(18, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Method) instance.getTarget().invokeExact(names, args, args1, args2, args3);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 19, the index lookup used by resolveMethod.
     */
    private static int indexOfKeyThird(long args) {
        JumpCache cached = JumpCache.cells.get(19);
        if (cached == null) {
            try {
                cached = JumpCache.keep(19, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(19, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (int) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 20, which resolves resolveMethod's owner key.
     */
    private static Class classByKeyThird(long args) {
        JumpCache cached = JumpCache.cells.get(20);
        if (cached == null) {
            try {
                cached = JumpCache.keep(20, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(20, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Class) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 21, which resolves each parameter and return type key in resolveMethod.
     */
    private static Class classByKeyFourth(long args) {
        JumpCache cached = JumpCache.cells.get(21);
        if (cached == null) {
            try {
                cached = JumpCache.keep(21, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(21, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Class) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 22, the class-level test in resolveMethod's first climb.
     */
    private static Method findMethodInClass(Object names, Object args, Object args1, int args2, Class[] args3) {
        JumpCache cached = JumpCache.cells.get(22);
        if (cached == null) {
            try {
                cached = JumpCache.keep(22, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(22, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Method) instance.getTarget().invokeExact(names, args, args1, args2, args3);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 23, the class that the first climb moves to when there is no superclass.
     */
    private static Class classByKeyFifth(long args) {
        JumpCache cached = JumpCache.cells.get(23);
        if (cached == null) {
            try {
                cached = JumpCache.keep(23, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(23, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Class) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 24, the interface test in resolveMethod's second climb.
     */
    private static Method findMethodInInterfaceAlt(Object names, Object args, Object args1, int args2, Class[] args3) {
        JumpCache cached = JumpCache.cells.get(24);
        if (cached == null) {
            try {
                cached = JumpCache.keep(24, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(24, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Method) instance.getTarget().invokeExact(names, args, args1, args2, args3);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }
    /**
     * Slot 25, the class that the second climb moves to when there is no superclass.
     */
    private static Class classByKeySixth(long args) {
        JumpCache cached = JumpCache.cells.get(25);
        if (cached == null) {
            try {
                cached = JumpCache.keep(25, JumpCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""), null);
            } catch (LinkageError le) {
                cached = JumpCache.keep(25, null, le);
            }
        }
        try {
            CallSite instance = (CallSite) cached.get();
            return (Class) instance.getTarget().invokeExact(args);
        }
        catch (Throwable unexpected) {
            throw JumpCache.pass(unexpected);
        }
    }

    /**
     * Immutable per-slot entry holding either the linked value or the LinkageError raised while
     * linking it. Slots 0 to 25 are each filled by exactly one helper in this class.
     */
    private static final class JumpCache {
        final Object value;
        final LinkageError error;
        /**
         * 26 slots that can be read and set atomically. An entry published through compareAndSet
         * is seen whole by every thread.
         */
        static final AtomicReferenceArray<JumpCache> cells = new AtomicReferenceArray<>(26);

        JumpCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot, so an entry, including a failure entry, is
         * never replaced. The method returns whatever the slot holds after the attempt.
         */
        static JumpCache keep(int slot, Object value, LinkageError error) {
            JumpCache cached = new JumpCache(value, error);
            cells.compareAndSet(slot, null, cached);
            return cells.get(slot);
        }

        /**
         * Throws the stored error each time it is called, and only otherwise returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class: the exception passes through
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable unexpected) throws T {
            throw (T) unexpected;
        }

        /**
         * args is (lookup, name, type, data), so args[2] is the requested MethodType. The
         * ClassCastException and WrongMethodTypeException thrown inside the try fall to the
         * Throwable catch and leave as a BootstrapMethodError with that cause. An Error passes
         * through as it is.
         */
        static Object site(MethodHandle site, Object ... args) {
            try {
                Object value = site.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        /**
         * Needs a handle with at least two parameters whose first is Lookup. It calls the handle,
         * then passes the result through identity for the class in args[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle constant, Object ... args) {
            try {
                if (constant.type().parameterCount() < 2 || constant.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(constant.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise it builds an
         * error by exception type: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for any other kind.
         */
        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            // Each error built above comes from a message-only constructor and has no cause yet,
            // so this single initCause call succeeds. The cause is source's own cause if it has
            // one, or source itself.
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }
    }
}
