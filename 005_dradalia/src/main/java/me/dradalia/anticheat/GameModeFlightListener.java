/*
 * Reports a player to the alert sink when a received packet comes from someone who may not fly, is
 * in neither creative nor spectator mode, and is not excused by an exemption check held by the
 * plugin. The packet handler reaches that check, the hack type and both message parts through
 * reflection. The Field and Method objects come from long keys, resolved against two shared tables
 * (cache and names) and then cached in place. Those lookups, and the handling of every caught
 * runtime exception, go through call sites that are linked lazily by a bootstrap method and stored
 * once per slot in CallSiteLinkage.cells. The static initializer runs initLinkage first, so
 * linkage starts before textArg is built.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * ProtocolLib packet listener; the constructor's caller chooses which packet types reach
 * onPacketReceiving.
 */
class GameModeFlightListener extends PacketAdapter {
    /**
     * Receives each report: the player's UUID, the constant 1000, the hack type and the composed
     * message text.
     */
    final AlertSink alertSink;

    /**
     * Argument for the static text-building method used when a report is composed; it is built
     * once per class load in the static block below.
     */
    private static final String textArg;
    static {
        // Must run before anything else in the class, because later lookups rely on the linkage it
        // triggers; a failure here escapes the static initializer and makes the class unusable.
        initLinkage();
        // textArg is stored XOR-encoded with a position-dependent key
        char[] chars = "".toCharArray();
        // A do-while runs its body before testing the length, so the body always executes at least
        // once.
        int index = 0;
        do {
            int key;
            // The key cycles every 7 positions, so characters 0, 7, 14 and so on share a key.
            switch (index % 7) {
                case 0: key = 176; break;
                case 1: key = 222; break;
                case 2: key = 148; break;
                case 3: key = 116; break;
                case 4: key = 201; break;
                case 5: key = 56; break;
                default: key = 241; break;
            }
            // Each character is XORed with 6 ^ key; for position 8, 8 % 7 is 1, the key is 222,
            // and 6 ^ 222 gives 216.
            chars[index] = (char) (chars[index] ^ (6 ^ key));
            index++;
        } while (index < chars.length);
        // Interning makes equal strings share one instance across the JVM.
        textArg = new String(chars).intern();
    }

    /**
     * PacketAdapter uses the plugin and the packet types when the listener is registered with
     * ProtocolLib.
     */
    GameModeFlightListener(AlertSink alertSink, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.alertSink = alertSink;
    }

    /**
     * Runs for each incoming packet of the registered types; a report is made only after every
     * exemption below has been passed.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        try {
            // When skipChecks is true, the allow-flight and creative tests do not return early,
            // but the method still stops at the exemption test further down without reporting. A
            // report therefore needs skipChecks to be false.
            boolean skipChecks = MathUtil.shouldSkip();
            Player player;
            try {
                try {
                    try {
                        // The player comes from the packet event; every later use of the player in
                        // this method reads it again from the same event.
                        player = event.getPlayer();
                    } catch (RuntimeException ex) {
                        // The exception thrown is whatever the call site linked in slot 2 returns
                        // for ex, not necessarily ex itself.
                        throw linkRuntime1(ex);
                    }
                    // Players who are allowed to fly are never reported.
                    if (!skipChecks && player.getAllowFlight()) {
                        return;
                    }
                } catch (RuntimeException ex) {
                    throw linkRuntime2(ex);
                }
                // In the normal path the player is read again, so the game-mode test uses a fresh
                // reference from the same event.
                if (!skipChecks) {
                    player = event.getPlayer();
                }
            } catch (RuntimeException ex) {
                throw linkRuntime3(ex);
            }

            GameMode gameMode;
            GameMode mode;
            try {
                try {
                    try {
                        // mode starts as CREATIVE, so the first comparison tests for creative
                        // mode.
                        gameMode = player.getGameMode();
                        mode = GameMode.CREATIVE;
                    } catch (RuntimeException ex) {
                        throw linkRuntime4(ex);
                    }
                    // Creative players leave here in the normal path.
                    if (!skipChecks && gameMode == mode) {
                        return;
                    }
                } catch (RuntimeException ex) {
                    throw linkRuntime5(ex);
                }
                // In the normal path both values are reloaded so the comparison in the next block
                // tests for SPECTATOR. When skipChecks is true they keep the creative comparison
                // instead.
                if (!skipChecks) {
                    gameMode = event.getPlayer().getGameMode();
                    mode = GameMode.SPECTATOR;
                }
            } catch (RuntimeException ex) {
                throw linkRuntime6(ex);
            }

            try {
                try {
                    // Returns for spectators in the normal path. When skipChecks is true, it
                    // returns for creative players.
                    if (gameMode == mode) {
                        return;
                    }
                    // The plugin passed to the constructor must be an instance of this type, or
                    // the cast throws ClassCastException.
                    AAC plugin = (AAC) this.plugin;
                    // Reads a field, resolved from the key through slot 8, from the plugin
                    // instance; the object read becomes the receiver of the exemption check.
                    Object holder = linkField7(718611968452941L).get(plugin);
                    // The check receives a one-element argument array holding the player.
                    Object[] checkArgs = linkArgs8(event.getPlayer());
                    // The exemption method is resolved from its key through slot 10. Repeated
                    // calls reuse whatever resolveMethod has already cached for that key.
                    Method check = linkMethod9(573481208961821L);
                    boolean exempt;
                    // If the check itself throws, the original exception is rethrown rather than
                    // its reflective wrapper. A runtime exception then passes through the catch
                    // below, and anything else reaches the outer Throwable handler.
                    try {
                        // The boxed result is unboxed; a null return would throw
                        // NullPointerException here.
                        exempt = (Boolean) check.invoke(holder, checkArgs);
                    } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                    }
                    if (skipChecks || exempt) {
                        return;
                    }
                } catch (RuntimeException ex) {
                    // A runtime exception from this block passes through three call sites in turn
                    // (slots 11, 12 and 13). Whatever each one returns, or throws, is handed to
                    // the next, and the last result is what leaves the block.
                    try {
                        throw linkRuntime10(ex);
                    } catch (RuntimeException first) {
                        try {
                            throw linkRuntime11(first);
                        } catch (RuntimeException second) {
                            throw linkRuntime12(second);
                        }
                    }
                }

                // Reached only in the normal path for a player who may not fly, is neither
                // creative nor spectator, and is not exempt.
                AlertSink sink = this.alertSink;
                UUID uniqueId = event.getPlayer().getUniqueId();
                // The field is read with a null receiver, so the resolved field must be static;
                // its value is cast to HackType.
                HackType type = (HackType) linkField13(871589412419658L).get(null);
                StringBuilder builder = new StringBuilder();
                Player target = event.getPlayer();
                // An empty argument array, because the player method below takes no parameters.
                Object[] noArgs = linkEmptyArgs14();
                Method playerMethod = linkMethod15(666614729186690L);
                String playerPart;
                try {
                    // Instance method on the player; its String result becomes the first part of
                    // the message.
                    playerPart = (String) playerMethod.invoke(target, noArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                builder.append(playerPart);
                // textArg is wrapped as the single argument of the static text method, invoked
                // with a null receiver.
                Object[] textArgs = linkArgs16(textArg);
                Method textMethod = linkMethod17(808368644711423L);
                String textPart;
                try {
                    textPart = (String) textMethod.invoke(null, textArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // The message is playerPart followed by textPart, with no separator added between
                // them.
                sink.flag(uniqueId, 1000, type, builder.append(textPart).toString());
                return;
            } catch (RuntimeException ex) {
                // Runtime exceptions from the report path pass through the call site in slot 19.
                throw linkRuntime18(ex);
            }
        } catch (Throwable thrown) {
            // Rethrows any Throwable, checked ones included, unchanged, although onPacketReceiving
            // declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes the table entry selected by the upper bits of the key and returns its index
    private static int decodeEntry(long encoded) {
        // Bits 46 and up pick the slot, which must stay below the 13 slots the tables hold. A slot
        // whose name is already filled in is returned at once without decoding again.
        int index = (int)(encoded >>> 46);
        if (names[index] != null) return index;
        // The raw slot value is read before decoding; it must be a String by the time it is
        // converted below.
        Object slot = cache[index];
        // Six bits starting at bit 42 choose one of 64 base offsets from the switch. These bits
        // overlap the two lowest slot-index bits, so the two values are not independent.
        int seed = (int)((encoded >>> 42) & 63L);
        int base;
        switch (seed) {
            case 0: base = 2; break;
            case 1: base = 40; break;
            case 2: base = 38; break;
            case 3: base = 44; break;
            case 4: base = 1; break;
            case 5: base = 10; break;
            case 6: base = 57; break;
            case 7: base = 42; break;
            case 8: base = 41; break;
            case 9: base = 36; break;
            case 10: base = 14; break;
            case 11: base = 27; break;
            case 12: base = 35; break;
            case 13: base = 5; break;
            case 14: base = 39; break;
            case 15: base = 49; break;
            case 16: base = 9; break;
            case 17: base = 25; break;
            case 18: base = 19; break;
            case 19: base = 26; break;
            case 20: base = 37; break;
            case 21: base = 59; break;
            case 22: base = 31; break;
            case 23: base = 55; break;
            case 24: base = 4; break;
            case 25: base = 15; break;
            case 26: base = 30; break;
            case 27: base = 21; break;
            case 28: base = 34; break;
            case 29: base = 0; break;
            case 30: base = 61; break;
            case 31: base = 52; break;
            case 32: base = 60; break;
            case 33: base = 24; break;
            case 34: base = 54; break;
            case 35: base = 17; break;
            case 36: base = 46; break;
            case 37: base = 28; break;
            case 38: base = 22; break;
            case 39: base = 62; break;
            case 40: base = 56; break;
            case 41: base = 47; break;
            case 42: base = 13; break;
            case 43: base = 43; break;
            case 44: base = 16; break;
            case 45: base = 53; break;
            case 46: base = 20; break;
            case 47: base = 29; break;
            case 48: base = 63; break;
            case 49: base = 18; break;
            case 50: base = 48; break;
            case 51: base = 11; break;
            case 52: base = 32; break;
            case 53: base = 12; break;
            case 54: base = 51; break;
            case 55: base = 3; break;
            case 56: base = 6; break;
            case 57: base = 23; break;
            case 58: base = 7; break;
            case 59: base = 33; break;
            case 60: base = 50; break;
            case 61: base = 58; break;
            case 62: base = 8; break;
            default: base = 45; break;
        }
        // The low 42 bits are split into six 7-bit segments, highest first: segment 0 starts at
        // bit 35 and segment 5 at bit 0.
        int mask = 127;
        int shift = 7;
        int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            // Each segment minus base is wrapped back into 0..127; for example, a segment of 5
            // with a base of 10 gives -5, which becomes 123.
            int segment = (int)((encoded >>> (shift * (keys.length - 1 - i))) & mask) - base;
            if (segment < 0) segment += 128;
            keys[i] = segment;
        }
        // Slot 2 holds a Class rather than a String, but its name is preset, so the early return
        // above keeps this cast from being reached for it.
        char[] data = ((String)slot).toCharArray();
        // The six keys repeat every six characters. A zero key stops decoding, leaving that
        // character and all later ones unchanged.
        for (int i = 0; i < data.length; i++) {
            int key = keys[i % keys.length];
            if (key == 0) break;
            data[i] ^= key;
        }
        // Storing the result marks the slot as decoded for every later call.
        names[index] = new String(data);
        return index;
    }

    /**
     * Each slot holds an encoded String until it is first resolved, and afterwards the resolved
     * Class, Field or Method.
     */
    private static Object[] cache;
    /**
     * Decoded text per slot; a non-null entry means the slot needs no further decoding.
     */
    private static String[] names;

    /**
     * Sizes both tables at 13 slots; every slot index taken from a key must be below 13.
     */
    private static void initTables() {
        names = new String[13];
        cache = new Object[13];
        cache[0] = "";
        cache[1] = "";
        // Stored directly as a Class, so resolveClass returns it without a Class.forName lookup.
        cache[2] = boolean.class;
        // slot 2 already holds a class, so it is marked as decoded
        names[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
        cache[7] = "";
        cache[8] = "";
        cache[9] = "";
        cache[10] = "";
        cache[11] = "";
        cache[12] = "";
    }

    /**
     * Loads the class named by the decoded slot on first use and replaces the String with the
     * Class, so later calls skip Class.forName.
     */
    private static Class resolveClass(long encoded) {
        // The slot index comes through the call site in slot 20.
        int index = linkInt19(encoded);
        Object value = cache[index];
        Class result;
        try {
            if (value instanceof String) {
                result = Class.forName(names[index]);
                cache[index] = result;
                return result;
            }
        } catch (Exception ex) {
            // Any loading failure becomes a RuntimeException carrying only the original
            // exception's text, with no cause attached.
            throw new RuntimeException(ex.toString());
        }
        // A slot that is not a String must already hold a Class, or this cast throws
        // ClassCastException.
        result = (Class)value;
        return result;
    }

    /**
     * Matches both the name and the exact field type, looking only at fields declared by cls
     * itself; returns null when none match.
     */
    private static Field findDeclaredField(Class cls, String name, Class type) {
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields) {
            if (f.getName().equals(name) && f.getType() == type) return f;
        }
        return null;
    }

    /**
     * Tries cls and then each interface it directly implements, through the call sites in slots 21
     * and 22. Superclasses and superinterfaces are not searched; the result is null when nothing
     * matches.
     */
    private static Field findFieldInHierarchy(Class cls, String name, Class type) {
        Field result = linkField20(cls, name, type);
        if (result != null) return result;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                result = linkField21(interfaces[i], name, type);
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * Resolves a field once from its slot's spec, caches the Field over the String, and returns
     * the cached Field on later calls.
     */
    private static Field resolveField(long encoded) {
        int index = linkInt22(encoded);
        Object value = cache[index];
        if (value instanceof String) {
            String spec = names[index];
            // spec: owner class key, field name and field type key, separated by '\b'
            int pos0 = spec.indexOf('\b');
            // Keys in the spec are base-36 text; for example, "1z" parses as 1 * 36 + 35 = 71.
            Class owner = linkClass23(Long.parseLong(spec.substring(0, pos0), 36));
            pos0++;
            int pos1 = spec.indexOf('\b', pos0);
            String name = spec.substring(pos0, pos1);
            pos1++;
            Class type = linkClass24(Long.parseLong(spec.substring(pos1), 36));
            Class cls = owner;
            // Walks up the class chain, checking each class and then the interfaces it directly
            // implements, until a match is found.
            while (true) {
                Field result = linkField25(cls, name, type);
                if (result != null) {
                    cache[index] = result;
                    return result;
                }
                Class[] interfaces = cls.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        result = linkField26(interfaces[i], name, type);
                        if (result != null) {
                            cache[index] = result;
                            return result;
                        }
                    }
                }
                // The walk stops when the class name equals this constant. It then throws a
                // message naming the owner class, the field type and the field name.
                if (cls.getName().equals("")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                cls = cls.getSuperclass();
                // When a class has no superclass, as with interfaces or Object, the walk continues
                // from the class resolved from this key through slot 28.
                if (cls == null) cls = linkClass27(448711978350891L);
            }
        }
        return (Field)value;
    }

    /**
     * Argument array for reflective calls that take no parameters.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Wraps one argument for a single-parameter reflective call.
     */
    private static Object[] singleArg(Object a) {
        return new Object[]{a};
    }

    /**
     * Requires the name and the exact return type to match, then the parameter count, then each
     * parameter type by identity. Inherited methods are not considered, and the result is null
     * when nothing matches.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class returnType, int numParams, Class[] params) {
        Method[] methods = cls.getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals(name) && m.getReturnType() == returnType) {
                Class[] types = m.getParameterTypes();
                if (types.length == numParams) {
                    // The loop breaks at the first mismatch, so i reaches numParams only on a full
                    // match; with two parameters and a mismatch at index 1, i stops at 1.
                    int i = 0;
                    for (; i < numParams; i++) {
                        if (types[i] != params[i]) break;
                    }
                    if (i == numParams) return m;
                }
            }
        }
        return null;
    }

    /**
     * Tries cls and then its directly implemented interfaces, through slots 29 and 30. The first
     * non-null match wins.
     */
    private static Method findMethodInHierarchy(Class cls, String name, Class returnType, int numParams, Class[] params) {
        Method result = linkMethod28(cls, name, returnType, numParams, params);
        if (result != null) return result;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                result = linkMethod29(interfaces[i], name, returnType, numParams, params);
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * Resolves a method once from its slot's spec, caches the Method over the String, and returns
     * the cached Method on later calls.
     */
    private static Method resolveMethod(long encoded) {
        int index = linkInt30(encoded);
        Object value = cache[index];
        if (value instanceof String) {
            String spec = names[index];
            // spec: owner class key, method name, then '\b'-terminated type keys (parameters first, return type last)
            int pos0 = spec.indexOf('\b');
            Class cls = linkClass31(Long.parseLong(spec.substring(0, pos0), 36));
            pos0++;
            int nameEnd = spec.indexOf('\b', pos0);
            String name = spec.substring(pos0, nameEnd);
            // Counts the type keys after the name. For a spec shaped like owner, name, A, B, R,
            // each followed by '\b', the loop ends with numTypes 3, giving two parameters and one
            // return type.
            int numTypes = -1;
            int scan = nameEnd;
            do {
                numTypes++;
                scan++;
            } while ((scan = spec.indexOf('\b', scan)) > -1);
            int numParams = numTypes - 1;
            Class[] params = new Class[numParams];
            Class retType = null;
            int pos1 = nameEnd + 1;
            // Each parsed type is stored in retType, and the first numParams are also copied into
            // params. After the loop, retType holds the last key, which is the return type.
            for (int i = 0; i < numTypes; i++) {
                int typeEnd = spec.indexOf('\b', pos1);
                retType = linkClass32(Long.parseLong(spec.substring(pos1, typeEnd), 36));
                if (i < numParams) params[i] = retType;
                pos1 = typeEnd + 1;
            }
            // First pass: searches the class and its superclasses for a declared match.
            Class superClass = cls;
            while (true) {
                Method result = linkMethod33(superClass, name, retType, numParams, params);
                if (result != null) {
                    cache[index] = result;
                    return result;
                }
                if (superClass.getName().equals("")) break;
                Class searched = superClass;
                if ((superClass = superClass.getSuperclass()) == null) {
                    superClass = linkClass34(448711978350891L);
                    // Stops when the fallback class is the class just searched, so the loop cannot
                    // revisit the same class forever.
                    if (superClass == searched) break;
                }
            }
            // Second pass: searches the interfaces that each class in the chain directly
            // implements.
            Class curClass = cls;
            while (true) {
                Class[] interfaces = curClass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method result = linkMethod35(interfaces[i], name, retType, numParams, params);
                        if (result != null) {
                            cache[index] = result;
                            return result;
                        }
                    }
                }
                if (curClass.getName().equals("")) break;
                if ((curClass = curClass.getSuperclass()) == null) curClass = linkClass36(448711978350891L);
            }
            // The failure message names the class, return type and method name, and lists the
            // parameter type names in parentheses.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(cls.getName()).append(' ').append(retType.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < numParams) {
                sb.append(params[i].getName());
                if (++i < numParams) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method)value;
    }

    // Resolves an invokedynamic site from an encoded "opcode, owner, name, descriptor" specification
    private static Object bootstrap(MethodHandles.Lookup lk, String mname, MethodType mt, String enc) {
        // Any failure while decoding the spec or building the handle ends as a
        // BootstrapMethodError with no cause attached.
        try {
            // The decrypted spec must split into at least four parts, or the array indexing below
            // throws.
            String[] parts = decryptString(enc, 1347642014).split(decryptString("", -607664952));
            // Opcodes follow the JVM instruction set: 182 is invokevirtual, 185 is invokeinterface
            // and 184 is invokestatic.
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String desc = parts[3];
            Object tracker;
            try {
                ClassLoader loader = GameModeFlightListener.class.getClassLoader();
                Class cls = Class.forName(owner);
                MethodType sig = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle handle;
                switch (opcode) {
                    // Virtual and interface calls both resolve through findVirtual, which accepts
                    // interface methods as well.
                    case 182:
                    case 185:
                        handle = lk.findVirtual(cls, name, sig);
                        break;
                    case 184:
                        handle = lk.findStatic(cls, name, sig);
                        break;
                    default:
                        // Any other opcode is rejected.
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call-site type, so the exact invocations in the link
                // methods, which use Object or primitive parameters, match it.
                handle = handle.asType(mt);
                // Two classes named by decrypted strings are loaded. One is constructed around the
                // handle, and one of its methods is then called with the handle again.
                Class trackerClass = Class.forName(decryptString("", 1399813292));
                Class handleClass = Class.forName(decryptString("", -711376687));
                tracker = trackerClass.getConstructor(handleClass).newInstance(handle);
                trackerClass.getMethod(decryptString("", -1205918834), handleClass).invoke(tracker, handle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The handle returned by a no-argument method on that instance becomes the fixed
            // target of a ConstantCallSite, so each site is linked exactly once.
            Method getter = tracker.getClass().getMethod(decryptString("", -855070320));
            return new ConstantCallSite((MethodHandle)getter.invoke(tracker));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the calling method's name and on the given seed
    private static String decryptString(String enc, int seed) {
        // The input must be hex text; each pair of hex digits becomes one byte.
        byte[] input = DatatypeConverter.parseHexBinary(enc);
        // Index 1 of a fresh stack trace is the method that called decryptString, so the same
        // input decrypts differently when called from another method.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < input.length; i++) {
            byte p;
            // The pad byte cycles every 27 bytes; for non-negative i, i % 27 is always in 0..26,
            // so the default branch cannot be taken.
            switch (i % 27) {
                case 0: p = -22; break;
                case 1: p = 97; break;
                case 2: p = 110; break;
                case 3: p = -76; break;
                case 4: p = 27; break;
                case 5: p = -11; break;
                case 6: p = -66; break;
                case 7: p = -54; break;
                case 8: p = -31; break;
                case 9: p = -99; break;
                case 10: p = -113; break;
                case 11: p = -109; break;
                case 12: p = 102; break;
                case 13: p = -82; break;
                case 14: p = 73; break;
                case 15: p = -93; break;
                case 16: p = -60; break;
                case 17: p = -5; break;
                case 18: p = 66; break;
                case 19: p = 15; break;
                case 20: p = -35; break;
                case 21: p = -64; break;
                case 22: p = -86; break;
                case 23: p = -71; break;
                case 24: p = -21; break;
                case 25: p = 120; break;
                case 26: p = 85; break;
                default: throw new BootstrapMethodError();
            }
            int pm = 27;
            // The loop bound uses seed % 3, which is re-evaluated after seed changes inside the
            // loop. For 1347642014 the first test sees 2, while for -607664952 the result is 0 and
            // the loop does not run.
            for (int jd = 0; jd < seed % 3; jd++) {
                seed ^= callerHash;
                // Rotates pm right by jd bits; with jd 0 it is unchanged, and with jd 1 and pm 28
                // it becomes 14.
                pm = pm >>> jd | pm << -jd;
                p ^= pm - 1;
                pm++;
            }
            // Only the low 8 bits of p ^ (pm ^ seed) affect each byte.
            input[i] ^= (byte)(p ^ (pm ^ seed));
        }
        // Bytes are turned into text with the platform's default charset.
        return new String(input);
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException v) {
        return v;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is, and
        // the declared return value is never produced.
        throw (T)thrown;
    }

    /**
     * Links slot 0 once with a no-argument void signature, then invokes its target. A LinkageError
     * raised while linking is stored in the slot and rethrown on this call and every later one.
     */
    private static void initLinkage() {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if (entry == null)
            try {
                // keep stores this entry only if the slot is still empty and returns whichever
                // entry the slot ends up holding.
                entry = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(0, null, linkageError);
            }
        // Anything the target throws is rethrown unchanged through pass.
        try {
            ((CallSite)entry.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Finds the static bootstrap method of this class with the four-parameter signature and caches
     * its handle in slot 1. Every linkX method calls this before building its own site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(GameModeFlightListener.class, "", bootstrapSignature()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are converted into the matching LinkageError and
                // stored, so every later call throws that same error.
                entry = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(1, null, linkageError);
            }
        return (MethodHandle)entry.get();
    }

    /**
     * Lookup, name, MethodType and an extra String in, Object out: the bootstrap's parameter
     * order, which site passes through in that order.
     */
    private static MethodType bootstrapSignature() {
        Class[] params = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * No parameters and a void result, the type invokeExact expects in initLinkage.
     */
    private static MethodType initSignature() {
        Class[] params = new Class[0];
        return MethodType.methodType(void.class, params);
    }

    /**
     * The same pattern repeats through slot 37: on first use, build a call site through the
     * bootstrap with a fixed signature and store the site, or the LinkageError, in a fixed slot.
     * Then invoke the site's target exactly. This one uses slot 2 with an
     * Object-to-RuntimeException signature.
     */
    private static RuntimeException linkRuntime1(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(2, null, linkageError);
            }
        try {
            // invokeExact needs the cast and argument types to equal runtimeSignature exactly;
            // site has already checked that the target type is equal.
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One Object parameter returning RuntimeException, shared by all the exception call sites.
     */
    private static MethodType runtimeSignature() {
        Class[] params = new Class[] { Object.class };
        return MethodType.methodType(RuntimeException.class, params);
    }

    /**
     * Slot 3, used by the second exception handler in the allow-flight block.
     */
    private static RuntimeException linkRuntime2(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(3, null, linkageError);
            }
        try {
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 4, which handles exceptions from re-reading the player.
     */
    private static RuntimeException linkRuntime3(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(4, null, linkageError);
            }
        try {
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 5, which handles exceptions from reading the game mode.
     */
    private static RuntimeException linkRuntime4(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(5, null, linkageError);
            }
        try {
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6, which handles exceptions from the creative-mode test.
     */
    private static RuntimeException linkRuntime5(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(6, null, linkageError);
            }
        try {
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7, which handles exceptions from the spectator reload.
     */
    private static RuntimeException linkRuntime6(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(7, null, linkageError);
            }
        try {
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 8 with a long-to-Field signature; it turns the exemption-holder key into a Field.
     */
    private static Field linkField7(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(8, null, linkageError);
            }
        try {
            return (Field)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One long parameter returning Field, shared by both field-key call sites.
     */
    private static MethodType fieldSignature() {
        Class[] params = new Class[] { long.class };
        return MethodType.methodType(Field.class, params);
    }

    /**
     * Slot 9; wraps one object, here the player, into an argument array.
     */
    private static Object[] linkArgs8(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArraySignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(9, null, linkageError);
            }
        try {
            return (Object[])((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One Object parameter returning Object[], shared by slots 9 and 17.
     */
    private static MethodType objectArraySignature() {
        Class[] params = new Class[] { Object.class };
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Slot 10 with a long-to-Method signature, for the exemption check.
     */
    private static Method linkMethod9(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(10);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(10, null, linkageError);
            }
        try {
            return (Method)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One long parameter returning Method, shared by slots 10, 16 and 18.
     */
    private static MethodType methodSignature() {
        Class[] params = new Class[] { long.class };
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Slot 11, the first of the three chained exception sites in the exemption block.
     */
    private static RuntimeException linkRuntime10(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(11);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(11, null, linkageError);
            }
        try {
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12, which receives whatever slot 11 produced.
     */
    private static RuntimeException linkRuntime11(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(12);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(12, null, linkageError);
            }
        try {
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 13, whose result is what finally leaves the exemption block.
     */
    private static RuntimeException linkRuntime12(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(13);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(13, null, linkageError);
            }
        try {
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 14, which resolves the static field that holds the hack type.
     */
    private static Field linkField13(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(14);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(14, null, linkageError);
            }
        try {
            return (Field)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 15 with no parameters, for the empty argument array.
     */
    private static Object[] linkEmptyArgs14() {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(15);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgArraySignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(15, null, linkageError);
            }
        try {
            return (Object[])((CallSite)entry.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * No parameters returning Object[].
     */
    private static MethodType noArgArraySignature() {
        Class[] params = new Class[0];
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Slot 16, which resolves the player method for the first message part.
     */
    private static Method linkMethod15(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(16);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(16, null, linkageError);
            }
        try {
            return (Method)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 17, which wraps textArg as the single argument.
     */
    private static Object[] linkArgs16(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(17);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArraySignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(17, null, linkageError);
            }
        try {
            return (Object[])((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 18, which resolves the static text method.
     */
    private static Method linkMethod17(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(18);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(18, null, linkageError);
            }
        try {
            return (Method)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 19, which handles exceptions from the report path.
     */
    private static RuntimeException linkRuntime18(Object p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(19);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(19, null, linkageError);
            }
        try {
            return (RuntimeException)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 20 with a long-to-int signature, giving resolveClass its slot index.
     */
    private static int linkInt19(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(20);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(20, null, linkageError);
            }
        try {
            return (int)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One long parameter returning int, shared by slots 20, 23 and 31.
     */
    private static MethodType intSignature() {
        Class[] params = new Class[] { long.class };
        return MethodType.methodType(int.class, params);
    }

    /**
     * Slot 21 with three Object parameters, the direct-class step of findFieldInHierarchy.
     */
    private static Field linkField20(Object p0, Object p1, Object p2) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(21);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(21, null, linkageError);
            }
        try {
            return (Field)((CallSite)entry.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Three Object parameters returning Field: the class, the name and the type, passed untyped.
     */
    private static MethodType fieldLookupSignature() {
        Class[] params = new Class[] { Object.class, Object.class, Object.class };
        return MethodType.methodType(Field.class, params);
    }

    /**
     * Slot 22, the interface step of findFieldInHierarchy.
     */
    private static Field linkField21(Object p0, Object p1, Object p2) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(22);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(22, null, linkageError);
            }
        try {
            return (Field)((CallSite)entry.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 23, giving resolveField its slot index.
     */
    private static int linkInt22(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(23);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(23, null, linkageError);
            }
        try {
            return (int)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 24 with a long-to-Class signature, for the owner class in a field spec.
     */
    private static Class linkClass23(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(24);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(24, null, linkageError);
            }
        try {
            return (Class)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One long parameter returning Class, shared by all the class-key call sites.
     */
    private static MethodType classSignature() {
        Class[] params = new Class[] { long.class };
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Slot 25, for the field type in a field spec.
     */
    private static Class linkClass24(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(25);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(25, null, linkageError);
            }
        try {
            return (Class)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 26, the per-class step in resolveField's walk.
     */
    private static Field linkField25(Object p0, Object p1, Object p2) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(26);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(26, null, linkageError);
            }
        try {
            return (Field)((CallSite)entry.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 27, the per-interface step in resolveField's walk.
     */
    private static Field linkField26(Object p0, Object p1, Object p2) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(27);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(27, null, linkageError);
            }
        try {
            return (Field)((CallSite)entry.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 28, for the fallback class once a field walk runs out of superclasses.
     */
    private static Class linkClass27(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(28);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(28, null, linkageError);
            }
        try {
            return (Class)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 29, the direct-class step of findMethodInHierarchy.
     */
    private static Method linkMethod28(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(29);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(29, null, linkageError);
            }
        try {
            return (Method)((CallSite)entry.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Class, name and return type as Object, then the parameter count and the parameter types.
     */
    private static MethodType methodLookupSignature() {
        Class[] params = new Class[] { Object.class, Object.class, Object.class, int.class, Class[].class };
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Slot 30, the interface step of findMethodInHierarchy.
     */
    private static Method linkMethod29(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(30);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(30, null, linkageError);
            }
        try {
            return (Method)((CallSite)entry.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 31, giving resolveMethod its slot index.
     */
    private static int linkInt30(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(31);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(31, null, linkageError);
            }
        try {
            return (int)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 32, for the owner class in a method spec.
     */
    private static Class linkClass31(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(32);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(32, null, linkageError);
            }
        try {
            return (Class)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 33, for each type key in a method spec.
     */
    private static Class linkClass32(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(33);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(33, null, linkageError);
            }
        try {
            return (Class)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 34, the superclass pass in resolveMethod.
     */
    private static Method linkMethod33(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(34);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(34, null, linkageError);
            }
        try {
            return (Method)((CallSite)entry.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 35, for the fallback class in the superclass pass.
     */
    private static Class linkClass34(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(35);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(35, null, linkageError);
            }
        try {
            return (Class)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 36, the interface pass in resolveMethod.
     */
    private static Method linkMethod35(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(36);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(36, null, linkageError);
            }
        try {
            return (Method)((CallSite)entry.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 37, for the fallback class in the interface pass, and the highest slot in cells.
     */
    private static Class linkClass36(long p0) {
        CallSiteLinkage entry = (CallSiteLinkage)CallSiteLinkage.cells.get(37);
        if (entry == null)
            try {
                entry = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSignature(), ""),
                        null);
            } catch (LinkageError linkageError) {
                entry = CallSiteLinkage.keep(37, null, linkageError);
            }
        try {
            return (Class)((CallSite)entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Links each call site once and caches the result, or the linkage error, per slot
    private static final class CallSiteLinkage {
        /**
         * One cell for each of slots 0 through 37; AtomicReferenceArray makes a stored entry
         * visible to every thread.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(38);

        /**
         * The linked result, either a CallSite or, for slot 1, the bootstrap handle.
         */
        final Object value;

        /**
         * When non-null, get throws this error instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so if two threads link the same slot
         * together, the first store wins and both return that stored entry.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(slot);
        }

        /**
         * Throws the same LinkageError instance on every call for a failed slot.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap with the lookup, name, type and extra argument. The result must be a
         * CallSite whose target type equals args[2], the requested MethodType. Errors propagate as
         * they are, and any other throwable becomes a BootstrapMethodError with it as the cause.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }

        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, treats args[2] as a Class,
         * and passes the bootstrap's result through an identity handle of that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Class type = (Class)args[2];
                MethodHandle identity = MethodHandles.identity(type);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }

        }

        /**
         * Keeps an existing LinkageError cause; otherwise it maps the exception type to the
         * matching error. For example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError with the same message, whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError)ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            // Later matches replace the default IncompatibleClassChangeError.
            if (ex instanceof IllegalAccessException)
                error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Rethrows t unchanged through an erased cast, so callers can write throw pass(t) without
         * declaring checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
