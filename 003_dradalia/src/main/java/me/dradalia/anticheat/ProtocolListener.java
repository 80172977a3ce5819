/*
 * Listens, through ProtocolLib, for incoming packets of the types given at construction, and
 * reports the sending player to a PendingTeleport when a reflective check on that player returns
 * false. When ControlFlags.get() returns null, the handler first skips players who may fly or who
 * are in creative or spectator mode. It then reads a checker object and a check method by
 * reflection, and calls flag() only in that null case. Most calls in the handler go through static
 * helpers. Each helper links a MethodHandle call site once, keeps it in a shared CallLinkage slot
 * array, and invokes it from then on. The remaining helpers share two parallel per-slot tables,
 * resolved and names, which hold stored strings until they become plain names, classes, fields or
 * methods cached in place.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The adapter's only override handles received packets. Every static member below serves that
 * handler's reflective and linked calls, sharing the resolved and names tables and the CallLinkage
 * slots.
 */
class ProtocolListener extends PacketAdapter {
    /**
     * Receives the flag() reports; it is set once by the constructor and read on each qualifying
     * packet.
     */
    final PendingTeleport owner;
    /**
     * Built once in the static initializer by unmasking a character constant. It is passed as the
     * sole argument of the reflective static call whose String result becomes the report message's
     * suffix.
     */
    private static final String text;
    /**
     * Per-slot cache shared by loadClass, resolveField and resolveMethod. A slot holds a String
     * until its first lookup and the resolved Class, Field or Method afterwards, so the instanceof
     * String test separates unresolved from resolved slots.
     */
    private static Object[] resolved;
    /**
     * Plain strings parallel to resolved, filled by decodeString. A non-null entry means the slot
     * is already decoded and is reused as it is.
     */
    private static String[] names;

    static {
        // Runs the call site in slot 0 before anything else in this initializer, so whatever that
        // target prepares is in place before text is computed.
        linkInit();
        char[] scrambled = "".toCharArray();
        int length = scrambled.length;
        int index = 0;
        // the first character is decoded before the length is checked
        do {
            int key;
            // The key cycles through seven values by position, so characters 0, 7, 14 and so on
            // share a key. Each character is XORed with 201 ^ key, and XOR with the same value
            // twice restores the input, so one pass both masks and unmasks.
            switch (index % 7) {
                case 0:
                    key = 0xEB;
                    break;
                case 1:
                    key = 0xD5;
                    break;
                case 2:
                    key = 0xD9;
                    break;
                case 3:
                    key = 0xF8;
                    break;
                case 4:
                    key = 0x16;
                    break;
                case 5:
                    key = 0x7A;
                    break;
                default:
                    key = 0x30;
            }
            scrambled[index] ^= 201 ^ key;
            index++;
        } while (index < length);
        // Interned, so text is the canonical pooled instance for its content.
        text = new String(scrambled).intern();
    }

    /**
     * Hands the plugin and packet types to PacketAdapter, which decides which packets reach this
     * listener, and keeps the PendingTeleport that receives reports.
     */
    ProtocolListener(PendingTeleport pendingTeleport, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        owner = pendingTeleport;
    }

    /**
     * Runs for each received packet of the registered types. A RuntimeException raised in a stage
     * goes to that stage's toRuntime helper, and the RuntimeException it returns is thrown
     * instead. Anything else, including checked exceptions unwrapped from
     * InvocationTargetException, leaves through rethrow without being declared. A report goes out
     * only when flags is null and the reflective check returns false.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        try {
            // flags steers the rest of the handler. Null enables the flight and spectator skips
            // and allows the report. A non-null array disables those two skips and ends the
            // handler after the check, although creative players still return at the third block.
            int[] flags = ControlFlags.get();

            // players allowed to fly are skipped
            Player player;
            try {
                try {
                    try {
                        // The player is read here and, when flags is null, read again just below;
                        // both reads come from the same event.
                        player = event.getPlayer();
                    } catch (RuntimeException e) {
                        throw toRuntime1(e);
                    }
                    // With flags null, a player allowed to fly ends processing with no check and
                    // no report.
                    if (flags == null && player.getAllowFlight()) {
                        return;
                    }
                } catch (RuntimeException e) {
                    throw toRuntime2(e);
                }
                if (flags == null) {
                    player = event.getPlayer();
                }
            } catch (RuntimeException e) {
                throw toRuntime3(e);
            }

            // creative and spectating players are skipped
            GameMode gameMode;
            GameMode mode;
            try {
                try {
                    try {
                        // mode starts as CREATIVE. When flags is null and the player is not
                        // creative, the next block switches mode to SPECTATOR, so the single
                        // comparison in the third block tests spectator mode.
                        gameMode = player.getGameMode();
                        mode = GameMode.CREATIVE;
                    } catch (RuntimeException e) {
                        throw toRuntime4(e);
                    }
                    if (flags == null && gameMode == mode) {
                        return;
                    }
                } catch (RuntimeException e) {
                    throw toRuntime5(e);
                }
                if (flags == null) {
                    // The game mode is read afresh from the event's player for the spectator test.
                    gameMode = event.getPlayer().getGameMode();
                    mode = GameMode.SPECTATOR;
                }
            } catch (RuntimeException e) {
                throw toRuntime6(e);
            }

            try {
                try {
                    try {
                        try {
                            // Compares against CREATIVE when flags is non-null and against
                            // SPECTATOR when flags is null, because in the null path the creative
                            // case has already returned.
                            if (gameMode == mode) {
                                return;
                            }
                            // The plugin given to the constructor has to be an AAC instance.
                            // Otherwise this cast throws ClassCastException, which the surrounding
                            // handlers route through toRuntime7.
                            AAC aac = (AAC) this.plugin;
                            // The field is found by key through slot 8 and read from the plugin
                            // instance; its value is the receiver of the check call.
                            Object checker = fieldByKey(880830483159191L).get(aac);
                            // The argument array for the check is built from the packet's player
                            // through slot 9.
                            Object[] checkArgs = toObjectArray(event.getPlayer());
                            Method check = methodByKey(582805436409199L);
                            boolean result;
                            try {
                                // The check returns a boxed Boolean; a null result would fail on
                                // unboxing with a NullPointerException inside the toRuntime7
                                // block.
                                result = (Boolean) check.invoke(checker, checkArgs);
                            } catch (InvocationTargetException e) {
                                // Unwraps the exception thrown inside the invoked method, so the
                                // handlers see that exception rather than the reflective wrapper.
                                throw e.getTargetException();
                            }
                            // A report needs both a null flags array and a false check result. A
                            // true result ends the handler quietly, and a non-null flags array
                            // ends it whatever the result.
                            if (flags != null || result) {
                                return;
                            }
                        } catch (RuntimeException e) {
                            throw toRuntime7(e);
                        }
                    } catch (RuntimeException e) {
                        throw toRuntime8(e);
                    }
                } catch (RuntimeException e) {
                    throw toRuntime9(e);
                }
                // The report carries the player's UUID, the fixed value 1000, a HackType read from
                // a field with get(null), which succeeds only for a static field, and a message.
                PendingTeleport owner = this.owner;
                UUID uniqueId = event.getPlayer().getUniqueId();
                HackType type = (HackType) fieldByKey2(654658438378286L).get(null);
                StringBuilder builder = new StringBuilder();
                Player target = event.getPlayer();
                Object[] nameArgs = emptyArgs();
                Method nameMethod = methodByKey2(843963568775911L);
                String name;
                try {
                    // Reflective no-argument call on the player; its String result opens the
                    // message.
                    name = (String) nameMethod.invoke(target, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                builder.append(name);
                // text is wrapped as the single argument of a static reflective method, invoked
                // with a null receiver, whose String result is appended after the player value.
                Object[] textArgs = toObjectArray2(text);
                Method decodeMethod = methodByKey3(761121293774094L);
                String suffix;
                try {
                    suffix = (String) decodeMethod.invoke(null, textArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The message is the first string followed directly by the suffix; no separator is
                // added here.
                owner.flag(uniqueId, 1000, type, builder.append(suffix).toString());
                return;
            } catch (RuntimeException e) {
                throw toRuntime10(e);
            }
        } catch (Throwable t) {
            // rethrow never returns normally; the throw keyword only tells the compiler that this
            // path ends.
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument untouched.
     */
    private static RuntimeException same(RuntimeException x) {
        return x;
    }

    /**
     * Returns the slot index held in the top 18 bits of d, and decodes resolved[slot] into
     * names[slot] on first use. Bits 42 to 47, two of which are shared with the index, pick an
     * offset through the switch below. The six 7-bit groups from bit 35 down to bit 0 each become
     * one key value, computed as the group minus the offset, modulo 128.
     */
    private static int decodeString(long d) {
        int tbl = (int) (d >>> 46);
        // A decoded slot is returned at once. This also leaves slots that initTables pre-fills,
        // such as 2, untouched.
        if (names[tbl] != null) {
            return tbl;
        }
        Object scrambled = resolved[tbl];
        int offset;
        // Maps the 6-bit selector, 0 to 63, to an offset. The table is a permutation of 0 to 63,
        // so each selector gives a distinct offset; default covers only selector 63.
        switch ((int) (d >>> 42 & 0x3fL)) {
            case 0: offset = 48; break;
            case 1: offset = 13; break;
            case 2: offset = 60; break;
            case 3: offset = 54; break;
            case 4: offset = 1; break;
            case 5: offset = 11; break;
            case 6: offset = 37; break;
            case 7: offset = 15; break;
            case 8: offset = 39; break;
            case 9: offset = 9; break;
            case 10: offset = 27; break;
            case 11: offset = 34; break;
            case 12: offset = 23; break;
            case 13: offset = 4; break;
            case 14: offset = 0; break;
            case 15: offset = 29; break;
            case 16: offset = 40; break;
            case 17: offset = 16; break;
            case 18: offset = 44; break;
            case 19: offset = 36; break;
            case 20: offset = 50; break;
            case 21: offset = 10; break;
            case 22: offset = 14; break;
            case 23: offset = 7; break;
            case 24: offset = 26; break;
            case 25: offset = 19; break;
            case 26: offset = 41; break;
            case 27: offset = 21; break;
            case 28: offset = 52; break;
            case 29: offset = 38; break;
            case 30: offset = 17; break;
            case 31: offset = 28; break;
            case 32: offset = 49; break;
            case 33: offset = 31; break;
            case 34: offset = 35; break;
            case 35: offset = 32; break;
            case 36: offset = 30; break;
            case 37: offset = 12; break;
            case 38: offset = 8; break;
            case 39: offset = 25; break;
            case 40: offset = 62; break;
            case 41: offset = 55; break;
            case 42: offset = 56; break;
            case 43: offset = 6; break;
            case 44: offset = 59; break;
            case 45: offset = 42; break;
            case 46: offset = 22; break;
            case 47: offset = 20; break;
            case 48: offset = 45; break;
            case 49: offset = 46; break;
            case 50: offset = 58; break;
            case 51: offset = 43; break;
            case 52: offset = 47; break;
            case 53: offset = 24; break;
            case 54: offset = 51; break;
            case 55: offset = 18; break;
            case 56: offset = 3; break;
            case 57: offset = 2; break;
            case 58: offset = 53; break;
            case 59: offset = 61; break;
            case 60: offset = 57; break;
            case 61: offset = 5; break;
            case 62: offset = 33; break;
            default: offset = 63; break;
        }
        int[] mask = new int[6];
        for (int i = 0; i < 6; i++) {
            // Example: a group value of 5 with offset 13 gives 5 - 13 = -8, which is lifted to
            // 120. A group equal to the offset gives 0.
            int dc = (int) (d >>> 7 * (5 - i) & 0x7fL) - offset;
            if (dc < 0) dc += 128;
            mask[i] = dc;
        }
        char[] str = ((String) scrambled).toCharArray();
        for (int i = 0; i < str.length; i++) {
            int dc = mask[i % mask.length];
            // A zero key stops the pass and leaves the rest of the string as stored, so a group
            // equal to the offset marks where unmasking ends. Otherwise the six keys repeat along
            // the string.
            if (dc == 0) break;
            str[i] ^= dc;
        }
        // Caches the plain string; resolved[tbl] keeps the stored form until a lookup replaces it.
        names[tbl] = new String(str);
        return tbl;
    }

    /**
     * Allocates both tables with 13 slots and seeds resolved with each slot's stored string. Slot
     * 2 is pre-resolved to boolean.class and its name is already set, so loadClass treats it as
     * resolved and decodeString leaves it alone. This has to run before any method that indexes
     * the tables.
     */
    private static void initTables() {
        names = new String[3 * 2 + 7];
        resolved = new Object[names.length];
        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = boolean.class;
        names[2] = "";
        resolved[3] = "";
        resolved[4] = "";
        resolved[5] = "";
        resolved[6] = "";
        resolved[7] = "";
        resolved[8] = "";
        resolved[9] = "";
        resolved[10] = "";
        resolved[11] = "";
        resolved[12] = "";
    }

    /**
     * Returns the Class for the slot chosen by intByKey(d), loading it by the plain name in
     * names[i] on first use and caching it in resolved[i]. A failure from Class.forName becomes a
     * RuntimeException that carries only the original exception's text, not the exception itself
     * as a cause.
     */
    private static Class loadClass(long d) {
        Class c;
        int i = intByKey(d);
        Object o = resolved[i];
        try {
            if (o instanceof String) {
                // names[i] has to be decoded before this call; here the String in resolved[i] only
                // marks the slot as unresolved.
                resolved[i] = c = Class.forName(names[i]);
                return c;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        c = (Class) o;
        return c;
    }

    /**
     * Looks only at fields declared directly on type, matching the name and the exact field type
     * by identity. A field whose type is a subclass or boxed form of result does not match, and
     * null comes back when nothing fits.
     */
    private static Field findField(Class type, String name, Class result) {
        for (Field field : type.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == result) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries the type's own declared fields through slot 21, then each directly implemented
     * interface through slot 22, in declaration order. Neither superinterfaces of those interfaces
     * nor superclasses are searched here.
     */
    private static Field findFieldInHierarchy(Class type, String name, Class result) {
        Field field = findDeclaredFieldLink(type, name, result);
        if (field != null) return field;
        Class[] ifs = type.getInterfaces();
        if (ifs != null) {
            for (int i = 0; i < ifs.length; i++) {
                field = findFieldLink2(ifs[i], name, result);
                if (field != null) return field;
            }
        }
        return null;
    }

    /**
     * Resolves the Field for the slot from intByKey2(d) and caches it in resolved. The plain
     * record in names[i] has three parts split by the character with code 8: a base-36 class key,
     * the field name and a base-36 field-type key. Both keys become classes through linked calls.
     */
    private static Field resolveField(long d) {
        int i = intByKey2(d);
        Object o = resolved[i];
        if (!(o instanceof String)) {
            return (Field) o;
        }
        String k = names[i];
        int a = k.indexOf(8);
        Class type;
        // Example: for the record 1z, separator, foo, separator, 2s, a is 2 and the class key is
        // 1*36+35 = 71. Then b is 6, the name is foo, and the type key is 2*36+28 = 100.
        type = classByKey(Long.parseLong(k.substring(0, a), 36));
        int b = k.indexOf(8, ++a);
        String name = k.substring(a, b);
        Class result;
        result = classByKey2(Long.parseLong(k.substring(++b), 36));
        Class clazz = type;
        // Walks upward from type, checking its own declared fields, then its direct interfaces,
        // then moving to the superclass.
        while (true) {
            Field field = findFieldLink3(clazz, name, result);
            if (field != null) {
                return (Field) (resolved[i] = field);
            }
            Class[] ifs = clazz.getInterfaces();
            if (ifs != null) {
                for (int n = 0; n < ifs.length; n++) {
                    field = findFieldLink4(ifs[n], name, result);
                    if (field != null) {
                        return (Field) (resolved[i] = field);
                    }
                }
            }
            // A class whose name equals the stop constant ends the walk with a RuntimeException
            // naming the start type, the field type and the field name.
            if (clazz.getName().equals("")) {
                StringBuffer sb = new StringBuffer();
                sb.append("").append(type.getName()).append(' ')
                        .append(result.getName()).append(' ')
                        .append(name);
                throw new RuntimeException(sb.toString());
            }
            // At the top of a class chain, the walk continues from the class linked for a fixed
            // key instead of ending. Apart from a match, the stop check above is the only way out
            // of this loop.
            if ((clazz = clazz.getSuperclass()) == null)
                clazz = classByKey3(393189635665985L);
        }
    }

    /**
     * Fresh empty argument array for reflective calls that take no parameters.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Wraps one value as a one-element argument array.
     */
    private static Object[] singleArg(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Scans only the methods declared on type for one with this name, exactly this return type,
     * and exactly labc parameter types that equal args by identity. The first match in
     * getDeclaredMethods order wins, and null means none. args must hold at least labc entries.
     */
    private static Method findMethod(Class type, String name, Class result, int labc, Class args[]) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == result) {
                Class[] pt = method.getParameterTypes();
                if (pt.length == labc) {
                    boolean match = true;
                    for (int n = 0; n < labc; n++) {
                        if (pt[n] != args[n]) {
                            match = false;
                            break;
                        }
                    }
                    if (match == true) return method;
                }
            }
        }
        return null;
    }

    /**
     * Tries the type's own declared methods through slot 29, then each direct interface through
     * slot 30. Deeper superinterfaces and superclasses are not searched here.
     */
    private static Method findMethodInHierarchy(Class type, String name, Class result, int labc, Class args[]) {
        Method method = findMethodLink(type, name, result, labc, args);
        if (method != null) return method;
        Class[] ifs = type.getInterfaces();
        if (ifs != null) {
            for (int i = 0; i < ifs.length; i++) {
                method = findMethodLink2(ifs[i], name, result, labc, args);
                if (method != null) return method;
            }
        }
        return null;
    }

    /**
     * Resolves and caches the Method for the slot from intByKey3(d). The record in names[i] is a
     * class key, the method name, then one base-36 key per parameter followed by the return-type
     * key. Every key, the last included, is ended by the separator with code 8.
     */
    private static Method resolveMethod(long d) {
        int i = intByKey3(d);
        Object o = resolved[i];
        if (!(o instanceof String)) {
            return (Method) o;
        }
        String k = names[i];
        int a = k.indexOf(8);
        Class type;
        type = classByKey4(Long.parseLong(k.substring(0, a), 36));
        int b = k.indexOf(8, ++a);
        String name = k.substring(a, b);
        // count the separated type keys; the last one is the return type
        int c = -1, p = b;
        do {
            c++;
            p++;
        } while ((p = k.indexOf(8, p)) > -1);
        // Example: after the name, keys A, B and R, each followed by a separator, give c = 3, so
        // labc is 2, args is [A, B] and result is R.
        int labc = c - 1;
        Class result = null;
        Class[] args = new Class[labc];
        int start = b + 1;
        // Each pass overwrites result, so after the loop it holds the last key's class, the return
        // type; only the first labc passes also fill args.
        for (int n = 0; n < c; n++) {
            a = k.indexOf(8, start);
            result = classByKey5(Long.parseLong(k.substring(start, a), 36));
            if (n < labc)
                args[n] = result;
            start = a + 1;
        }
        Class clazz = type;
        // First pass: declared methods of type and of each superclass, stopping at the class whose
        // name equals the stop constant.
        while (true) {
            Method method = findMethodLink3(clazz, name, result, labc, args);
            if (method != null) {
                return (Method) (resolved[i] = method);
            }
            if (clazz.getName().equals("")) break;
            Class searched = clazz;
            clazz = clazz.getSuperclass();
            // When the chain runs out, the pass jumps to the class linked for the fixed key. If
            // that is the class just searched, the pass ends instead of searching it again.
            if (clazz == null) {
                clazz = classByKey6(393189635665985L);
                if (clazz == searched) break;
            }
        }
        // Second pass: the same chain again, this time trying each class's direct interfaces.
        clazz = type;
        while (true) {
            Class[] ifs = clazz.getInterfaces();
            if (ifs != null) {
                for (int z = 0; z < ifs.length; z++) {
                    Method method = findMethodLink4(ifs[z], name, result, labc, args);
                    if (method != null) {
                        return (Method) (resolved[i] = method);
                    }
                }
            }
            if (clazz.getName().equals("")) break;
            clazz = clazz.getSuperclass();
            if (clazz == null)
                clazz = classByKey7(393189635665985L);
        }
        // No match in either pass. The error lists the start type, the return type, the name and
        // the parameter type names.
        StringBuffer sb = new StringBuffer();
        sb.append("").append(type.getName()).append(' ')
                .append(result.getName()).append(' ')
                .append(name).append('(');
        int n = 0;
        while (n < labc) {
            sb.append(args[n].getName());
            if (++n < labc)
                sb.append("");
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    /**
     * Bootstrap with the (Lookup, String, MethodType, String) shape that bootstrapType builds. Its
     * last argument is unscrambled and split into four tokens: a number choosing the lookup kind,
     * the owner class name, the member name and a method descriptor. Every failure surfaces as a
     * BootstrapMethodError with no cause, so callers do not see the underlying error.
     */
    private static Object __(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String type) {
        int op = 0;
        Object cs = null;
        try {
            // unscrambleString takes part of its key from the calling method's name. These calls
            // give the intended text only when they are made directly from this method.
            String decodedString = ProtocolListener.unscrambleString(type, 1924691168);
            String delimiter = ProtocolListener.unscrambleString("", -1399425904);
            String[] tokens = decodedString.split(delimiter);
            op = Integer.valueOf(tokens[0]);
            String owner = tokens[1];
            String name = tokens[2];
            String invokedesc = tokens[3];
            try {
                ClassLoader cl = ProtocolListener.class.getClassLoader();
                Class<?> ownerClazz = Class.forName(owner);
                // The descriptor is resolved with this class's loader, and the one-argument
                // Class.forName also uses the loader that defined this class, so owner and
                // descriptor types come from the same loader.
                MethodType desc = MethodType.fromMethodDescriptorString(invokedesc, cl);
                MethodHandle mh;
                // 184, 182 and 185 are the JVM opcode values for invokestatic, invokevirtual and
                // invokeinterface. Interface calls also go through findVirtual, and any other
                // value fails.
                switch (op) {
                    case 184:
                        mh = caller.findStatic(ownerClazz, name, desc);
                        break;
                    case 182:
                    case 185:
                        mh = caller.findVirtual(ownerClazz, name, desc);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the exact type the call site was requested
                // with, which CallLinkage.site checks afterwards.
                MethodHandle mh2 = mh.asType(invokedType);
                Class<?> mhWrapperClass = Class.forName(ProtocolListener.unscrambleString("", -261787716));
                Class<?> wrapperType = Class.forName(ProtocolListener.unscrambleString("", 2030146038));
                // A class named by unscrambled text is constructed around the adapted handle, and
                // a method named by unscrambled text is called with that handle. The resulting
                // object is kept as cs.
                Object mhWrapper = mhWrapperClass.getConstructor(wrapperType).newInstance(mh2);
                Method bindingMethod = mhWrapperClass.getMethod(
                        ProtocolListener.unscrambleString("", 752872539), wrapperType);
                bindingMethod.invoke(mhWrapper, mh2);
                cs = mhWrapper;
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Class<?> clazz = cs.getClass();
            // A no-argument method on cs yields the final MethodHandle, which is fixed into a
            // ConstantCallSite so its target cannot change after linking.
            Method method = clazz.getMethod(ProtocolListener.unscrambleString("", -1628145959));
            CallSite callSite = new ConstantCallSite((MethodHandle) method.invoke(cs));
            return callSite;
        } catch (Throwable e2) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes and XORs each byte with a key mixed from three parts: a 29-entry
     * table chosen by position, a counter c starting at 29, and the running hash. The result is
     * decoded with the platform default charset. hash changes in place and carries over from byte
     * to byte, so each byte's key depends on every earlier round.
     */
    private static String unscrambleString(String scrambledData, int hash) {
        byte[] encryptedBytes = DatatypeConverter.parseHexBinary(scrambledData);
        // the key depends on the name of the calling method
        int prime = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < encryptedBytes.length; i++) {
            byte maskFromHash;
            switch (i % 29) {
                case 0:
                    maskFromHash = (byte) 227;
                    break;
                case 1:
                    maskFromHash = (byte) 78;
                    break;
                case 2:
                    maskFromHash = (byte) 53;
                    break;
                case 3:
                    maskFromHash = (byte) 99;
                    break;
                case 4:
                    maskFromHash = (byte) 117;
                    break;
                case 5:
                    maskFromHash = (byte) 237;
                    break;
                case 6:
                    maskFromHash = (byte) 195;
                    break;
                case 7:
                    maskFromHash = (byte) 204;
                    break;
                case 8:
                    maskFromHash = (byte) 6;
                    break;
                case 9:
                    maskFromHash = (byte) 204;
                    break;
                case 10:
                    maskFromHash = (byte) 239;
                    break;
                case 11:
                    maskFromHash = (byte) 118;
                    break;
                case 12:
                    maskFromHash = (byte) 121;
                    break;
                case 13:
                    maskFromHash = (byte) 141;
                    break;
                case 14:
                    maskFromHash = (byte) 112;
                    break;
                case 15:
                    maskFromHash = (byte) 21;
                    break;
                case 16:
                    maskFromHash = (byte) 15;
                    break;
                case 17:
                    maskFromHash = (byte) 135;
                    break;
                case 18:
                    maskFromHash = (byte) 178;
                    break;
                case 19:
                    maskFromHash = (byte) 19;
                    break;
                case 20:
                    maskFromHash = (byte) 250;
                    break;
                case 21:
                    maskFromHash = (byte) 124;
                    break;
                case 22:
                    maskFromHash = (byte) 58;
                    break;
                case 23:
                    maskFromHash = (byte) 222;
                    break;
                case 24:
                    maskFromHash = (byte) 100;
                    break;
                case 25:
                    maskFromHash = (byte) 113;
                    break;
                case 26:
                    maskFromHash = (byte) 18;
                    break;
                case 27:
                    maskFromHash = (byte) 238;
                    break;
                case 28:
                    maskFromHash = (byte) 52;
                    break;
                default:
                    // Not reached for a non-negative index, since i % 29 always lands in 0 to 28.
                    throw new BootstrapMethodError();
            }
            int c = 29;
            // The round count, hash % 3, is re-evaluated after each XOR with prime, so it can
            // change mid-loop. A negative hash or a multiple of 3 gives no rounds. Example: hash 3
            // runs none, leaving c at 29 and the key as mask ^ 29 ^ 3.
            for (int k = 0; k < hash % 3; k++) {
                hash ^= prime;
                // Rotates c right by k bits. With k = 0 the value is unchanged, since both shifts
                // are by zero.
                c = c >>> k | c << -k;
                maskFromHash ^= c - 1;
                c++;
            }
            // The cast keeps only the low eight bits of the mixed value for the byte.
            encryptedBytes[i] ^= (byte) (maskFromHash ^ (c ^ hash));
        }
        return new String(encryptedBytes);
    }

    /**
     * An unchecked cast to the inferred type parameter lets any Throwable, checked or not, leave a
     * method that declares none. The RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * One immutable record per linked call, holding either a value (a CallSite or MethodHandle) or
     * the LinkageError that linking raised. cells holds 38 slots shared by all the linking helpers
     * below. Each index from 0 to 37 belongs to exactly one helper, and a slot, once set, is never
     * replaced.
     */
    private static final class CallLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage>(38);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new record only if the slot is still empty, then returns whatever the slot
         * holds. When threads race, every thread ends up with the first stored record, even if
         * that record is a failure another thread built.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored LinkageError on every call, so a failed link stays failed for the
         * life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with the arguments lookup, name, type and extra, and insists on a
         * CallSite whose target type equals args[2], the type the caller then uses with
         * invokeExact. A wrong result type or a type mismatch is wrapped, like every other
         * non-Error, into BootstrapMethodError.
         */
        static Object site(
                MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type()
                        .equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Variant for bootstraps that yield a plain value. The bootstrap must take at least two
         * parameters with a Lookup first, and its result passes through an identity handle of the
         * class in args[2], which casts or unboxes it to that class.
         */
        static Object constant(MethodHandle bootstrap,
                               Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) !=
                        MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity(
                        (Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as it is. Otherwise access, missing-method and missing-field problems get their
         * own Error types, and anything else becomes IncompatibleClassChangeError. The original
         * cause, or the exception itself when it has none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(
                    e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * The same undeclared throw as rethrow; the linking helpers use it so exceptions from a
         * target pass through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(
                Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Links slot 0 with a no-argument void call type and invokes its target once per call. A link
     * failure is cached in slot 0 and rethrown, which, when called from the static initializer,
     * makes the class's initialization fail.
     */
    private static void linkInit() {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                0,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "", voidType(),

                                        "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                0,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            site.getTarget().invokeExact();
            return;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Finds, through this class's own lookup, a static method of this class with bootstrapType's
     * shape, caches it in slot 1 and returns it. A reflective failure is converted by failure()
     * and cached, so every later linking helper gets the same LinkageError and caches it in its
     * own slot too.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                linkage = CallLinkage.keep(1, lookup.findStatic(
                        ProtocolListener.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null,
                        CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        // On a failed lookup this throws the cached LinkageError, which the caller's catch stores
        // in the caller's own slot.
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object: the shape of __, and the order in
     * which site() passes its arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                String.class};
        return MethodType.methodType(Object.class,
                parameters);
    }

    /**
     * Type of the slot 0 call: no parameters and no result.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 2. Links on first use with type (Object)RuntimeException, then passes the caught
     * exception to the target and returns the target's result for the handler to throw. The cast
     * and argument type at invokeExact must match runtimeOfObjectType exactly, or the call fails
     * with WrongMethodTypeException.
     */
    private static RuntimeException toRuntime1(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        // Two threads may both link here. keep() lets only the first record in, and the other
        // thread uses that record instead of its own.
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                2,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                2,
                                null,
                                e);
            }
        }
        // get() throws the cached LinkageError if linking failed, before any invocation.
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The call type shared by all ten toRuntime helpers.
     */
    private static MethodType runtimeOfObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class,
                parameters);
    }

    /**
     * Slot 3, with the same pattern and type as toRuntime1; it handles the second stage of the
     * flight check.
     */
    private static RuntimeException toRuntime2(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                3,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                3,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 4; it handles exceptions from the outer layer of the flight check, including the second
     * player read.
     */
    private static RuntimeException toRuntime3(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                4,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                4,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 5; it handles exceptions from reading the player's game mode.
     */
    private static RuntimeException toRuntime4(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                5,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                5,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 6; it handles exceptions from the creative comparison layer.
     */
    private static RuntimeException toRuntime5(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                6,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                6,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 7; it handles exceptions from the outer layer of the game-mode checks, including the
     * spectator re-read.
     */
    private static RuntimeException toRuntime6(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                7,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                7,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 8, type (long)Field: turns a numeric key into a Field through the linked target. The
     * handler uses it to fetch the checker field of the plugin.
     */
    private static java.lang.reflect.Field fieldByKey(long k) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                8,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        fieldOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                8,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            // The (java.lang.reflect.Field) cast sets the exact return type of this invocation, so
            // it must stay in line with fieldOfLongType.
            return (java.lang.reflect.Field) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Call type shared by both field-by-key helpers.
     */
    private static MethodType fieldOfLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(
                java.lang.reflect.Field.class, parameters);
    }

    /**
     * Slot 9, type (Object)Object[]. The returned array serves as the argument list of the
     * reflective check call.
     */
    private static java.lang.Object[] toObjectArray(java.lang.Object obj) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                9,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        objectArrayOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                9,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Object[]) site.getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Call type shared by both single-value array helpers.
     */
    private static MethodType objectArrayOfObjectType() {
        Class<?>[] parameters = {java.lang.Object.class};
        return MethodType.methodType(
                java.lang.Object[].class, parameters);
    }

    /**
     * Slot 10, type (long)Method: yields the check method invoked on the checker object.
     */
    private static java.lang.reflect.Method methodByKey(long k) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                10,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        methodOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                10,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Method) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Call type shared by the three method-by-key helpers.
     */
    private static MethodType methodOfLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(
                java.lang.reflect.Method.class, parameters);
    }

    /**
     * Slot 11; the innermost handler around the reflective check.
     */
    private static RuntimeException toRuntime7(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                11,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                11,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 12; the second handler layer around the check.
     */
    private static RuntimeException toRuntime8(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                12,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                12,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 13; the third handler layer around the check.
     */
    private static RuntimeException toRuntime9(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                13,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                13,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 14, type (long)Field: yields the field read with get(null) for the report's HackType.
     */
    private static java.lang.reflect.Field fieldByKey2(long k) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                14,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        fieldOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                14,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Field) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 15, type ()Object[]: supplies the argument array for the no-argument reflective call on
     * the player.
     */
    private static java.lang.Object[] emptyArgs() {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                15,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        objectArrayNoArgsType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                15,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Object[]) site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Call type of emptyArgs: no parameters, returning an Object array.
     */
    private static MethodType objectArrayNoArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(
                java.lang.Object[].class, parameters);
    }

    /**
     * Slot 16, type (long)Method: yields the method whose String result opens the report message.
     */
    private static java.lang.reflect.Method methodByKey2(long k) {
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                16,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        methodOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                16,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Method) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 17, with the same type as toObjectArray; it wraps text as the argument of the suffix
     * call.
     */
    private static java.lang.Object[] toObjectArray2(java.lang.Object obj) {
        CallLinkage linkage = CallLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                17,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        objectArrayOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                17,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Object[]) site.getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 18, type (long)Method: yields the static method that turns text into the message
     * suffix.
     */
    private static java.lang.reflect.Method methodByKey3(long k) {
        CallLinkage linkage = CallLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                18,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        methodOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                18,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Method) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 19; the outer handler around the check and the whole report-building stage.
     */
    private static RuntimeException toRuntime10(java.lang.Object a) {
        CallLinkage linkage = CallLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                19,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        runtimeOfObjectType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                19,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (RuntimeException) site.getTarget().invokeExact(a);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 20, type (long)int: loadClass uses it to turn its key into a table slot index.
     */
    private static int intByKey(long k) {
        CallLinkage linkage = CallLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                20,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        intOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                20,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            // The (int) cast fixes the primitive return type of this invocation; a boxed cast
            // would change the call type and fail.
            return (int) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Call type shared by the three key-to-index helpers.
     */
    private static MethodType intOfLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 21, type (Object, Object, Object)Field. findFieldInHierarchy calls it for the type's
     * own fields; the parameters are declared as Object so the call type stays fixed whatever
     * classes are passed.
     */
    private static java.lang.reflect.Field findDeclaredFieldLink(java.lang.Object type, java.lang.Object name, java.lang.Object result) {
        CallLinkage linkage = CallLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                21,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        fieldOfObjectsType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                21,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Field) site.getTarget().invokeExact(type, name, result);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Call type shared by the four field-search helpers.
     */
    private static MethodType fieldOfObjectsType() {
        Class<?>[] parameters = {java.lang.Object.class,
                java.lang.Object.class,
                java.lang.Object.class};
        return MethodType.methodType(
                java.lang.reflect.Field.class, parameters);
    }

    /**
     * Slot 22: the same shape as slot 21, used for each direct interface in findFieldInHierarchy.
     */
    private static java.lang.reflect.Field findFieldLink2(java.lang.Object type, java.lang.Object name, java.lang.Object result) {
        CallLinkage linkage = CallLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                22,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        fieldOfObjectsType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                22,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Field) site.getTarget().invokeExact(type, name, result);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 23, type (long)int: gives resolveField its table slot.
     */
    private static int intByKey2(long k) {
        CallLinkage linkage = CallLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                23,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        intOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                23,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (int) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 24, type (long)Class: turns resolveField's first base-36 key into the class where the
     * search starts.
     */
    private static java.lang.Class classByKey(long k) {
        CallLinkage linkage = CallLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                24,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        classOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                24,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Class) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Call type shared by the seven key-to-class helpers.
     */
    private static MethodType classOfLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(
                java.lang.Class.class, parameters);
    }

    /**
     * Slot 25: turns resolveField's last key into the required field type.
     */
    private static java.lang.Class classByKey2(long k) {
        CallLinkage linkage = CallLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                25,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        classOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                25,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Class) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 26: field search on each class in resolveField's chain.
     */
    private static java.lang.reflect.Field findFieldLink3(java.lang.Object type, java.lang.Object name, java.lang.Object result) {
        CallLinkage linkage = CallLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                26,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        fieldOfObjectsType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                26,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Field) site.getTarget().invokeExact(type, name, result);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 27: field search on each direct interface in resolveField's chain.
     */
    private static java.lang.reflect.Field findFieldLink4(java.lang.Object type, java.lang.Object name, java.lang.Object result) {
        CallLinkage linkage = CallLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                27,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        fieldOfObjectsType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                27,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Field) site.getTarget().invokeExact(type, name, result);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 28: gives resolveField the class it continues from when a superclass chain ends.
     */
    private static java.lang.Class classByKey3(long k) {
        CallLinkage linkage = CallLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                28,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        classOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                28,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Class) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 29, type (Object, Object, Object, int, Class[])Method. findMethodInHierarchy calls it
     * for the type's own methods.
     */
    private static java.lang.reflect.Method findMethodLink(java.lang.Object type, java.lang.Object name, java.lang.Object result, int labc, java.lang.Class[] args) {
        CallLinkage linkage = CallLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                29,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        methodOfArgsType(), "")
                                ,
                                null);
            } catch (LinkageError e2) {
                linkage =
                        CallLinkage.keep(
                                29,
                                null,
                                e2);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Method) site.getTarget().invokeExact(type, name, result, labc, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Call type shared by the four method-search helpers; labc and args are passed as they are.
     */
    private static MethodType methodOfArgsType() {
        Class<?>[] parameters = {java.lang.Object.class,
                java.lang.Object.class,
                java.lang.Object.class,
                int.class,
                java.lang.Class[].class};
        return MethodType.methodType(
                java.lang.reflect.Method.class, parameters);
    }

    /**
     * Slot 30: the same shape as slot 29, used for each direct interface in findMethodInHierarchy.
     */
    private static java.lang.reflect.Method findMethodLink2(java.lang.Object type, java.lang.Object name, java.lang.Object result, int labc, java.lang.Class[] args) {
        CallLinkage linkage = CallLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                30,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        methodOfArgsType(), "")
                                ,
                                null);
            } catch (LinkageError e2) {
                linkage =
                        CallLinkage.keep(
                                30,
                                null,
                                e2);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Method) site.getTarget().invokeExact(type, name, result, labc, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 31, type (long)int: gives resolveMethod its table slot.
     */
    private static int intByKey3(long k) {
        CallLinkage linkage = CallLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                31,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        intOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                31,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (int) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 32: turns resolveMethod's first key into the class where both passes start.
     */
    private static java.lang.Class classByKey4(long k) {
        CallLinkage linkage = CallLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                32,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        classOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                32,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Class) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 33: turns each parameter key and the return-type key of resolveMethod into a class.
     */
    private static java.lang.Class classByKey5(long k) {
        CallLinkage linkage = CallLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                33,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        classOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                33,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Class) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 34: method search on each class in resolveMethod's first pass.
     */
    private static java.lang.reflect.Method findMethodLink3(java.lang.Object type, java.lang.Object name, java.lang.Object result, int labc, java.lang.Class[] args) {
        CallLinkage linkage = CallLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                34,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        methodOfArgsType(), "")
                                ,
                                null);
            } catch (LinkageError e2) {
                linkage =
                        CallLinkage.keep(
                                34,
                                null,
                                e2);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Method) site.getTarget().invokeExact(type, name, result, labc, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 35: gives the first pass its continuation class, which resolveMethod compares with the
     * class just searched.
     */
    private static java.lang.Class classByKey6(long k) {
        CallLinkage linkage = CallLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                35,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        classOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                35,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Class) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 36: method search on each direct interface in resolveMethod's second pass.
     */
    private static java.lang.reflect.Method findMethodLink4(java.lang.Object type, java.lang.Object name, java.lang.Object result, int labc, java.lang.Class[] args) {
        CallLinkage linkage = CallLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                36,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        methodOfArgsType(), "")
                                ,
                                null);
            } catch (LinkageError e2) {
                linkage =
                        CallLinkage.keep(
                                36,
                                null,
                                e2);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.reflect.Method) site.getTarget().invokeExact(type, name, result, labc, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Slot 37, the last of the 38 cells: gives the second pass its continuation class when a
     * superclass chain ends.
     */
    private static java.lang.Class classByKey7(long k) {
        CallLinkage linkage = CallLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage =
                        CallLinkage.keep(
                                37,
                                CallLinkage.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "",
                                        classOfLongType(), "")
                                ,
                                null);
            } catch (LinkageError e) {
                linkage =
                        CallLinkage.keep(
                                37,
                                null,
                                e);
            }
        }
        CallSite site = (CallSite) linkage.get();
        try {
            return (java.lang.Class) site.getTarget().invokeExact(k);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
}
