/*
 * Re-injects a captured client packet through ProtocolLib and logs a message if that fails, backed
 * by a runtime lookup layer that stores names as encoded text. Several static helpers each lazily
 * link a per-cell call site through a shared bootstrap method, cache the result or its linkage
 * error in CallSiteLinkage, and invoke it with invokeExact. Encoded entries sit in resolved and
 * are decoded once into stringTable, then turned into Class, Field or Method objects that replace
 * the text in resolved. The static initializer links and runs the first site before it builds
 * failureMessageKey, so that order is fixed.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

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

import me.dradalia.aac.AAC;
import me.dradalia.aac.commands.AacLogger;

/**
 * Each instance is a Runnable that carries one packet plus the task it came from; the shared
 * tables are static and serve every instance.
 */
class PacketReceiveTask implements Runnable {
    /**
     * Assigned once at the end of the static initializer, after its characters are XOR-decoded and
     * interned; it is passed to objectsSite when building the log message.
     */
    private static final String failureMessageKey;
    /**
     * One slot per entry: it starts as encoded text and is replaced by the resolved Class, Field
     * or Method, so each resolver tells the two states apart with instanceof String.
     */
    private static Object[] resolved;
    /**
     * Lazily filled decoded text, parallel to resolved; a non-null slot means that entry was
     * already decoded and must not be decoded again.
     */
    private static String[] stringTable;
    /**
     * The packet handed back to ProtocolLib in run.
     */
    final PacketContainer packet;

    /**
     * Gives run the player through its event field and the plugin through its owner field.
     */
    final FallDistanceTask context;

    /**
     * Only stores both references; nothing is checked, so a null task makes run fail when it reads
     * the event.
     */
    PacketReceiveTask(FallDistanceTask task, PacketContainer container) {
        this.context = task;
        this.packet = container;
    }

    @Override
    public void run() {
        // The outer try turns any Throwable, including one thrown while logging, into an unchecked
        // rethrow with its type unchanged.
        try {
            try {
                // Feeds the packet back as if the player's client had sent it; the false argument
                // is ProtocolLib's filters flag, so packet listeners do not see it again.
                ProtocolLibrary.getProtocolManager().recieveClientPacket(context.event.getPlayer(), this.packet, false);
            } catch (Exception ex) {
                // Only reached when re-injection threw; the plugin is looked up so its logger can
                // be read.
                AAC plugin = CheckContext.getPlugin(this.context.owner);
                // Reads the logger out of the plugin through a Field found by the field site, so
                // the member name never appears as plain text here.
                AacLogger registry = (AacLogger) fieldSite(356357974928760L).get(plugin);
                StringBuilder builder = new StringBuilder();
                // Wraps the decoded message key in an argument array matching the signature of the
                // method that builds the prefix.
                Object[] args = objectsSite(failureMessageKey);
                // A null receiver is passed to invoke below, so the Method returned here has to be
                // static.
                Method decrypt = methodSite(432805496291494L);
                String prefix;
                try {
                    // Produces the text placed before the exception message in the log line.
                    prefix = (String) decrypt.invoke(null, args);
                } catch (InvocationTargetException ite) {
                    // Unwrapping hands the real failure to the outer catch instead of the
                    // reflection wrapper.
                    throw ite.getTargetException();
                }
                // When ex has no message, StringBuilder appends the word null, so the line is
                // still written.
                registry.logMessage(builder.append(prefix).append(ex.getMessage()).toString());
            }
        } catch (Throwable thrown) {
            // rethrow returns nothing at runtime; the throw keyword only lets the compiler see
            // that run ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * Sizes both tables to seven slots and puts the encoded text of each entry into resolved;
     * stringTable stays all null until entries are decoded.
     */
    private static void initTables() {
        // Every index packed into a long must select a slot below this size, or the array access
        // throws.
        int size = 7;
        stringTable = new String[size];
        resolved = new Object[size];
        // Index slots 0 to 6 hold the raw encoded forms the resolvers later decode.
        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = "";
        resolved[3] = "";
        resolved[4] = "";
        resolved[5] = "";
        resolved[6] = "";
    }

    /**
     * Decodes one entry in place and returns its slot; the top 18 bits of index pick the slot,
     * bits 42 to 47 pick an offset, and the low 42 bits hold six 7-bit key values.
     */
    private static int resolveString(long index) {
        // An unsigned shift keeps the slot non-negative even when the long's sign bit is set.
        int typeIdx = (int)(index >>> 46);
        // Already decoded, so the cached text is reused and the key bits are ignored.
        if (stringTable[typeIdx] != null) {
            return typeIdx;
        }
        // Still the encoded String at this point, because the Class, Field or Method only replaces
        // it after decoding.
        Object obj = resolved[typeIdx];
		int redundantVal = 42;
		
        // Maps the 6-bit selector to an offset subtracted from every key value; a selector of 63
        // matches no case and keeps the starting 42.
        switch ((int)(index >>> 42 & 63L)) {
            case 0: {
                redundantVal = 26;
                break;
            }
            case 1: {
                redundantVal = 51;
                break;
            }
            case 2: {
                redundantVal = 59;
                break;
            }
            case 3: {
                redundantVal = 41;
                break;
            }
            case 4: {
                redundantVal = 5;
                break;
            }
            case 5: {
                redundantVal = 15;
                break;
            }
            case 6: {
                redundantVal = 47;
                break;
            }
            case 7: {
                redundantVal = 52;
                break;
            }
            case 8: {
                redundantVal = 35;
                break;
            }
            case 9: {
                redundantVal = 14;
                break;
            }
            case 10: {
                redundantVal = 22;
                break;
            }
            case 11: {
                redundantVal = 21;
                break;
            }
            case 12: {
                redundantVal = 16;
                break;
            }
            case 13: {
                redundantVal = 55;
                break;
            }
            case 14: {
                redundantVal = 60;
                break;
            }
            case 15: {
                redundantVal = 45;
                break;
            }
            case 16: {
                redundantVal = 19;
                break;
            }
            case 17: {
                redundantVal = 49;
                break;
            }
            case 18: {
                redundantVal = 61;
                break;
            }
            case 19: {
                redundantVal = 54;
                break;
            }
            case 20: {
                redundantVal = 9;
                break;
            }
            case 21: {
                redundantVal = 57;
                break;
            }
            case 22: {
                redundantVal = 27;
                break;
            }
            case 23: {
                redundantVal = 63;
                break;
            }
            case 24: {
                redundantVal = 62;
                break;
            }
            case 25: {
                redundantVal = 24;
                break;
            }
            case 26: {
                redundantVal = 44;
                break;
            }
            case 27: {
                redundantVal = 34;
                break;
            }
            case 28: {
                redundantVal = 25;
                break;
            }
            case 29: {
                redundantVal = 37;
                break;
            }
            case 30: {
                redundantVal = 0;
                break;
            }
            case 31: {
                redundantVal = 7;
                break;
            }
            case 32: {
                redundantVal = 43;
                break;
            }
            case 33: {
                redundantVal = 18;
                break;
            }
            case 34: {
                redundantVal = 23;
                break;
            }
            case 35: {
                redundantVal = 50;
                break;
            }
            case 36: {
                redundantVal = 29;
                break;
            }
            case 37: {
                redundantVal = 3;
                break;
            }
            case 38: {
                redundantVal = 32;
                break;
            }
            case 39: {
                redundantVal = 12;
                break;
            }
            case 40: {
                redundantVal = 40;
                break;
            }
            case 41: {
                redundantVal = 13;
                break;
            }
            case 42: {
                redundantVal = 31;
                break;
            }
            case 43: {
                redundantVal = 28;
                break;
            }
            case 44: {
                redundantVal = 58;
                break;
            }
            case 45: {
                redundantVal = 2;
                break;
            }
            case 46: {
                redundantVal = 20;
                break;
            }
            case 47: {
                redundantVal = 6;
                break;
            }
            case 48: {
                redundantVal = 30;
                break;
            }
            case 49: {
                redundantVal = 46;
                break;
            }
            case 50: {
                redundantVal = 8;
                break;
            }
            case 51: {
                redundantVal = 33;
                break;
            }
            case 52: {
                redundantVal = 48;
                break;
            }
            case 53: {
                redundantVal = 39;
                break;
            }
            case 54: {
                redundantVal = 4;
                break;
            }
            case 55: {
                redundantVal = 36;
                break;
            }
            case 56: {
                redundantVal = 10;
                break;
            }
            case 57: {
                redundantVal = 53;
                break;
            }
            case 58: {
                redundantVal = 56;
                break;
            }
            case 59: {
                redundantVal = 11;
                break;
            }
            case 60: {
                redundantVal = 1;
                break;
            }
            case 61: {
                redundantVal = 38;
                break;
            }
            case 62: {
                redundantVal = 17;
            }
        }
        // The offset is kept in n because the scratch variable is reused for the key values below.
        int n = redundantVal;
        // Key i comes from bits 35-7i up to 41-7i, so the first key uses the highest group and the
        // sixth uses bits 0 to 6.
        int[] tmpKeys = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Example: a group value of 10 with offset 26 gives -16, and the next step adds 128,
            // so the key is 112.
            redundantVal = (int)(index >>> 7 * (5 - i) & 127L) - n;
            // Wrapping keeps each key in 0 to 127, the range a 7-bit group can hold.
            if (redundantVal < 0) {
                redundantVal += 128;
            }
            tmpKeys[i] = redundantVal;
        }
        // The cast requires the slot to still hold text; it does, because a decoded slot returned
        // early above.
        char[] tmpVal = ((String)obj).toCharArray();
        for (int j = 0; j < tmpVal.length; ++j) {
            redundantVal = tmpKeys[j % tmpKeys.length];
            // A zero key stops decoding, so every character from that position on stays as stored.
            if (redundantVal == 0) {
                break;
            }
            tmpVal[j] = (char)(tmpVal[j] ^ redundantVal);
        }
        // Caching here is what makes later calls for the same slot return early.
        stringTable[typeIdx] = new String(tmpVal);
        return typeIdx;
    }

    /**
     * Returns the Class for an entry, loading it by its decoded name on first use and caching the
     * Class in place of the text.
     */
    private static Class resolveClass(long index) {
        int typeIdx = indexSite(index);
        Object obj = resolved[typeIdx];
        Class cls;
        try {
            // The slot index comes from the index site, which has to have decoded stringTable for
            // it, since the name is read from there.
            if (obj instanceof String) {
                cls = Class.forName(stringTable[typeIdx]);
                resolved[typeIdx] = cls;
                return cls;
            }
        } catch (Exception e) {
            // Only the exception's toString is kept, so the wrapped RuntimeException has no cause
            // attached.
            throw new RuntimeException(e.toString());
        }
        cls = (Class) obj;
        return cls;
    }

    /**
     * Looks only at fields declared by cls itself, needs the exact name and the identical type (a
     * subtype does not match), and returns null when none fits.
     */
    private static Field findDeclaredField(Class<?> cls, String name, Class<?> type) {
        for (Field field : cls.getDeclaredFields()) {
            // Both tests must pass; any mismatch moves on to the next declared field.
            if (!field.getName().equals(name) || field.getType() != type) continue;
            return field;
        }
        return null;
    }

    /**
     * Tries cls through the find-field site, then each directly implemented interface in
     * declaration order; superinterfaces of those interfaces are not searched.
     */
    private static Field findField(Class<?> cls, String name, Class<?> type) {
        Field field = findFieldSite(cls, name, type);
        if (field != null) {
            return field;
        }
        // The first interface that yields a field wins, so two interfaces with the same constant
        // resolve to the earlier one.
        Class<?>[] intfs = cls.getInterfaces();
        if (intfs != null) {
            for (int i = 0; i < intfs.length; ++i) {
                field = findFieldInterfacesSite(intfs[i], name, type);
                if (field == null) continue;
                return field;
            }
        }
        return null;
    }

    /**
     * Turns an encoded field entry into a Field and caches it; the decoded text is an owner id,
     * the field name and a type id, split by backspace characters (char 8).
     */
    private static Field resolveField(long index) {
        int typeIdx = fieldIndexSite(index);
        Object obj = resolved[typeIdx];
        // Any non-String value in the slot is a Field stored by an earlier call.
        if (!(obj instanceof String)) {
            return (Field)obj;
        }
        String str = stringTable[typeIdx];
        // For example the text k, backspace, count, backspace, 1z gives owner id 20, name count
        // and type id 71, since both ids are base-36 numbers.
        int idx = str.indexOf(8);
        // The owner id is a key for the class site, not a slot number, so the site decides how it
        // maps to a Class.
        Class<?> cls = classSite(Long.parseLong(str.substring(0, idx), 36));
        int idx2 = str.indexOf(8, ++idx);
        String name = str.substring(idx, idx2);
        Class<?> type = fieldTypeSite(Long.parseLong(str.substring(idx2 + 1), 36));
        // Searches cur's own fields and then its direct interfaces, then climbs to the superclass
        // and repeats.
        Class<?> cur = cls;
        while (true) {
            Field field;
            if ((field = resolveFieldSite(cur, name, type)) != null) {
                resolved[typeIdx] = field;
                return field;
            }
            Class<?>[] intfs = cur.getInterfaces();
            if (intfs != null) {
                for (int i = 0; i < intfs.length; ++i) {
                    field = resolveFieldInterfacesSite(intfs[i], name, type);
                    if (field == null) continue;
                    resolved[typeIdx] = field;
                    return field;
                }
            }
            // The walk ends with an exception naming the owner, the type and the field once it
            // reaches the class whose name matches this literal.
            if (cur.getName().equals("")) {
                throw new RuntimeException("" + cls.getName() + ' ' + type.getName() + ' ' + name);
            }
            cur = cur.getSuperclass();
            // When the chain runs out, the search goes on from a fallback class instead of
            // stopping, so the loop only ends through a match or the name check above.
            if (cur == null) {
                cur = fieldFallbackClassSite(215903758739889L);
            }
        }
    }

    /**
     * Boxes one value into a new single-element array, the shape Method.invoke takes for a
     * one-parameter method.
     */
    private static Object[] wrapArgs(Object obj) {
        return new Object[]{obj};
    }

    /**
     * Bootstrap for the dynamic call sites: it decodes encodedTarget into an opcode, owner class,
     * member name and descriptor, and returns a ConstantCallSite bound to that member.
     */
    private static Object bootstrapHandle(MethodHandles.Lookup lookup, String name, MethodType methodType, String encodedTarget) {
        try {
            // The decoded target holds four fields split by a separator that is decoded as well.
            String[] split = decryptText(encodedTarget, -548145997).split(decryptText("", 410256293));
            int opcode = Integer.valueOf(split[0]);
            String ownerName = split[1];
            String memberName = split[2];
            String descriptor = split[3];
            Object holder;
            try {
                ClassLoader classLoader = PacketReceiveTask.class.getClassLoader();
                Class<?> owner = Class.forName(ownerName);
                MethodType methodType2 = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // The opcodes are JVM instruction numbers: 182 invokevirtual and 185
                // invokeinterface both use findVirtual, and 184 invokestatic uses findStatic.
                switch (opcode) {
                    // Case 182 has no body and falls into 185 on purpose, so both share one
                    // lookup.
                    case 182: 
                    case 185: {
                        methodHandle = lookup.findVirtual(owner, memberName, methodType2);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(owner, memberName, methodType2);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the found handle to the call site's exact type, which invokeExact
                // at the call sites needs, for example boxing Object arguments or casting the
                // return.
                MethodHandle methodHandle2 = methodHandle.asType(methodType);
                Class<?> holderClass = Class.forName(decryptText("", -1467338631));
                Class<?> handleClass = Class.forName(decryptText("", -896705892));
                // The handle goes through a holder object built by reflection and is then read
                // back, so the class names involved are never plain text here.
                holder = holderClass.getConstructor(handleClass).newInstance(methodHandle2);
                holderClass.getMethod(decryptText("", 1000296939), handleClass).invoke(holder, methodHandle2);
            }
            catch (Throwable throwable) {
                // Any failure while loading or looking up becomes a BootstrapMethodError with no
                // cause attached.
                throw new BootstrapMethodError();
            }
            // A no-argument method on the holder returns the handle that is then wrapped in the
            // returned call site.
            Method method = holder.getClass().getMethod(decryptText("", 952985760));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method.
    @SuppressWarnings("restriction")
	private static String decryptText(String encodeStr, int initKey) {
        // Each hex pair becomes one byte; output length is half the input length, and the result
        // is built with the platform default charset.
        byte[] encodeByte = DatatypeConverter.parseHexBinary(encodeStr);
        // Index 1 of the stack trace is the method that called this one, so renaming
        // bootstrapHandle changes the key and breaks every string it decodes.
        int calleeID = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < encodeByte.length; i++) {
            byte a;
            // The base key byte cycles over 27 fixed values by position; the default branch cannot
            // be reached since i % 27 is always 0 to 26 here.
            switch (i % 27) {
                case 0:  a = 0x03; break;
                case 1:  a = (byte) 0xD4; break;
                case 2:  a = 0x6D; break;
                case 3:  a = (byte) 0x90; break;
                case 4:  a = (byte) 0xCA; break;
                case 5:  a = 0x58; break;
                case 6:  a = (byte) 0xCE; break;
                case 7:  a = 0x16; break;
                case 8:  a = 0x03; break;
                case 9:  a = 0x41; break;
                case 10: a = (byte) 0x99; break;
                case 11: a = (byte) 0xDD; break;
                case 12: a = (byte) 0xF2; break;
                case 13: a = (byte) 0xDF; break;
                case 14: a = 0x5C; break;
                case 15: a = 0x1F; break;
                case 16: a = (byte) 0xED; break;
                case 17: a = 0x0C; break;
                case 18: a = (byte) 0x9D; break;
                case 19: a = (byte) 0xBF; break;
                case 20: a = (byte) 0xB5; break;
                case 21: a = (byte) 0xE2; break;
                case 22: a = 0x3C; break;
                case 23: a = (byte) 0xA7; break;
                case 24: a = 0x5D; break;
                case 25: a = (byte) 0xEA; break;
                case 26: a = 0x2E; break;
                default: throw new BootstrapMethodError();
            }
            int b = 27;
            // Runs initKey % 3 times, which is 0, 1 or 2, and zero for a negative initKey; initKey
            // changes inside and keeps its new value for the next byte.
            for (int j = 0; j < initKey % 3; j++) {
                initKey = initKey ^ calleeID;
                // This rotates b right by j bits; with b = 27 the first step leaves b at 27, XORs
                // a with 26 and sets b to 28, and the second rotates 28 to 14, XORs a with 13 and
                // sets b to 15.
                b = b >>> j | b << -j;
                a = (byte) (a ^ (b - 1));
                b++;
            }
            // Only the low 8 bits of a, b and initKey matter, because the result is cast back to a
            // byte.
            encodeByte[i] = (byte) (encodeByte[i] ^ (a ^ (b ^ initKey)));
        }
        // Decoded bytes become text using the platform default charset.
        return new String(encodeByte);
    }

    /**
     * Looks only at methods declared by cls, needing the name, the identical return type, argc
     * parameters and an identical type at each position; returns null if none fits.
     */
    private static Method findDeclaredMethod(Class<?> cls, String name, Class<?> retType, int argc, Class<?>[] argv) {
        outer:
        for (Method method : cls.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getReturnType() != retType) continue;
            Class<?>[] argt = method.getParameterTypes();
            if (argt.length != argc) continue;
            for (int i = 0; i < argc; ++i) {
                // One differing parameter type skips to the next candidate through the outer
                // label.
                if (argt[i] != argv[i]) continue outer;
            }
            return method;
        }
        return null;
    }

    /**
     * Checks cls through the find-method site, then each direct interface in order;
     * superinterfaces are not visited.
     */
    private static Method findMethod(Class<?> cls, String name, Class<?> retType, int argc, Class<?>[] argv) {
        Method method = findMethodSite(cls, name, retType, argc, argv);
        if (method != null) {
            return method;
        }
        Class<?>[] intfs = cls.getInterfaces();
        if (intfs != null) {
            for (int i = 0; i < intfs.length; ++i) {
                method = findMethodInterfacesSite(intfs[i], name, retType, argc, argv);
                if (method == null) continue;
                return method;
            }
        }
        return null;
    }

    /**
     * Turns an encoded method entry into a Method and caches it; the text is an owner id, a name,
     * and a list of base-36 type ids each ending in a backspace, the last one being the return
     * type.
     */
    private static Method resolveMethod(long index) {
        Method method;
        int typeIdx = methodIndexSite(index);
        Object obj = resolved[typeIdx];
        if (!(obj instanceof String)) {
            return (Method)obj;
        }
        String str = stringTable[typeIdx];
        // The owner id runs up to the first backspace.
        int idx2 = str.indexOf('\b');
        Class<?> cls = methodOwnerSite(Long.parseLong(str.substring(0, idx2), 36));
        int idx3 = str.indexOf('\b', idx2 + 1);
        String name = str.substring(idx2 + 1, idx3);
        Class<?> retType = null;
        int argc = -1;
        int ix = idx3;
        // Counts the backspaces after the name; for text k, get, then 1, 2 and 3 each ending in a
        // backspace, argc becomes 3.
        do {
            ++argc;
        } while ((ix = str.indexOf(8, ++ix)) > -1);
        // One fewer than argc, because the last type id is the return type and not a parameter; in
        // that example there are two parameters.
        Class<?>[] argv = new Class[argc - 1];
        int idx = idx3 + 1;
        for (int i = 0; i < argc; ++i) {
            int idx4 = str.indexOf('\b', idx);
            // Every id is resolved, and after the loop retType holds the last one; the first
            // argv.length ids fill the parameter slots.
            retType = methodTypeSite(Long.parseLong(str.substring(idx, idx4), 36));
            if (i < argv.length) {
                argv[i] = retType;
            }
            idx = idx4 + 1;
        }
        Class<?> cur = cls;
        while (true) {
            // The first pass walks the class chain using each class's own declared methods.
            if ((method = resolveMethodSite(cur, name, retType, argv.length, argv)) != null) {
                resolved[typeIdx] = method;
                return method;
            }
            if (cur.getName().equals("")) break;
            Class<?> searched = cur;
            // A null superclass switches to the fallback class; if that is the class just
            // searched, the first pass ends without looping forever.
            if ((cur = cur.getSuperclass()) == null) {
                cur = methodFallbackClassSite(215903758739889L);
                if (cur == searched) break;
            }
        }
        // The second pass walks the chain again, this time through each class's direct interfaces.
        cur = cls;
        Class<?>[] intfs;
        while (true) {
            if ((intfs = cur.getInterfaces()) != null) {
                for (int i = 0; i < intfs.length; ++i) {
                    method = resolveMethodInterfacesSite(intfs[i], name, retType, argv.length, argv);
                    if (method == null) continue;
                    resolved[typeIdx] = method;
                    return method;
                }
            }
            // The same name check ends this pass; if nothing matched, the failure message below is
            // built.
            if (cur.getName().equals("")) break;
            if ((cur = cur.getSuperclass()) == null) {
                cur = interfaceFallbackClassSite(215903758739889L);
            }
        }
        // The message lists owner, return type, name and parameter types, so a failed lookup can
        // be traced to the encoded entry.
        StringBuffer buffer = new StringBuffer();
        buffer.append("").append(cls.getName()).append(' ').append(retType.getName()).append(' ')
                .append(name).append('(');
        int i = 0;
        while (i < argv.length) {
            buffer.append(argv[i].getName());
            if (++i < argv.length) {
                buffer.append("");
            }
        }
        buffer.append(')');
        throw new RuntimeException(buffer.toString());
    }

    // Decodes the message key character by character.
    static {
        // Links and runs the first call site before anything else, so the tables it sets up are
        // ready before the key is decoded.
        initSite();
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        // The loop swaps between a bounds check and decoding one character; a string of length 0
        // or 1 starts straight at the decode step.
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 233;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 153;
                        break;
                    case 4:
                        key = 187;
                        break;
                    case 5:
                        key = 136;
                        break;
                    default:
                        key = 105;
                        break;
                }
                // The key cycles through seven values by position and is XORed with 158; for
                // position 8, 8 % 7 = 1 picks 233, and the char is XORed with 158 ^ 233.
                chars[pos] = (char) (chars[pos] ^ (158 ^ key));
                pos++;
                decodeNext = false;
                continue;
            }
            // Runs after each decode; for a 3-character string the sequence is check, decode 0,
            // check, decode 1, check, decode 2, check, then it assigns.
            if (length <= pos) {
                failureMessageKey = new String(chars).intern();
                break;
            }
            decodeNext = true;
        }
    }

    /**
     * Generic erasure lets any Throwable, checked ones too, leave a method that declares none; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds a no-argument void site; it is linked once and then run, and a stored linkage
     * error is thrown again on every later call.
     */
    private static void initSite() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(0, null, le);
            }
        }
        // The call must match void() exactly, or invokeExact throws WrongMethodTypeException.
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches a direct handle to the static bootstrap in cell 1, so each site links through the
     * same handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // The lookup uses bootstrapType, so the target has to be a static method with
                // exactly that signature.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PacketReceiveTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching linkage error and are kept, so every
                // later call fails the same way.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the four-argument bootstrapHandle: a lookup, a name, the call site type and the
     * encoded target, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type for the site linked in cell 0.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2 maps a long index to a Field; the (Field) cast and the long argument must match
     * longToField exactly for invokeExact.
     */
    private static Field fieldSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(2, null, le);
            }
        }
        try {
            // invokeExact takes its expected type from the cast and argument types in this
            // expression, so changing either one breaks the call.
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToField() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 3 takes one Object and returns an Object[]; run uses it to build the arguments for the
     * prefix method.
     */
    private static Object[] objectsSite(Object obj0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArray(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(3, null, le);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(obj0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectToArray() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 4 maps a long index to a Method, following the same link-once, cache, then invokeExact
     * pattern.
     */
    private static Method methodSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(4, null, le);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToMethod() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cells 5, 8 and 16 all share the (long)int type but are linked and cached apart, so each
     * keeps its own target.
     */
    private static int indexSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(5, null, le);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToInt() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cells 6, 7, 11 and 12 all use the three-Object-to-Field shape; the arguments are passed as
     * Object and the bootstrap's asType adapts them.
     */
    private static Field findFieldSite(Object obj0, Object obj1, Object obj2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(6, null, le);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, obj2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType fieldLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field findFieldInterfacesSite(Object obj0, Object obj1, Object obj2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(7, null, le);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, obj2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The index site that resolveField uses to pick its slot.
     */
    private static int fieldIndexSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(8, null, le);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cells 9, 10, 13, 17, 18, 20 and 22 all have the (long)Class shape, each with its own cache
     * cell.
     */
    private static Class classSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(9, null, le);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToClass() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class fieldTypeSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(10, null, le);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field resolveFieldSite(Object obj0, Object obj1, Object obj2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(11, null, le);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, obj2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Field resolveFieldInterfacesSite(Object obj0, Object obj1, Object obj2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(12, null, le);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, obj2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class fieldFallbackClassSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(13, null, le);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cells 14, 15, 19 and 21 take three Objects, an int count and a Class array, matching the
     * argument order of the method lookups above.
     */
    private static Method findMethodSite(Object obj0, Object obj1, Object obj2, int int3, Class[] classes4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(14, null, le);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, obj2, int3, classes4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findMethodInterfacesSite(Object obj0, Object obj1, Object obj2, int int3, Class[] classes4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(15, null, le);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, obj2, int3, classes4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int methodIndexSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(16, null, le);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class methodOwnerSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(17, null, le);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class methodTypeSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(18, null, le);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method resolveMethodSite(Object obj0, Object obj1, Object obj2, int int3, Class[] classes4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(19, null, le);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, obj2, int3, classes4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class methodFallbackClassSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(20, null, le);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method resolveMethodInterfacesSite(Object obj0, Object obj1, Object obj2, int int3, Class[] classes4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(21, null, le);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(obj0, obj1, obj2, int3, classes4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class interfaceFallbackClassSite(long long0) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(22, null, le);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(long0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage error) per cell.
	private final static class CallSiteLinkage {
		/**
		 * Twenty-three cells, one per site, numbered 0 to 22; a new site needs a free index and a
		 * larger array.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
		final Object value;

		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first store into a cell wins; a thread that loses the race gets the stored
		 * entry back, so every caller sees the same site or the same error.
		 */
		static CallSiteLinkage keep(int n, Object value, LinkageError error) {
			// compareAndSet leaves a filled cell alone, so a value linked twice by racing threads
			// is dropped, not swapped in.
			CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(value, error));
			return (CallSiteLinkage) cells.get(n);
		}

		/**
		 * A stored linkage error is thrown again on every access instead of retrying the link.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * The arguments are the lookup, name, type and extra text; the result must be a CallSite
		 * whose target type equals the requested type in arguments[2].
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object callSite = bootstrap.invokeWithArguments(arguments);
				if (!(callSite instanceof CallSite)) {
					throw new ClassCastException();
				}
				// Checking here makes a mismatch fail at link time instead of at the first
				// invokeExact.
				if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return callSite;
			} catch (Error objError) {
				throw objError;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Checks that the bootstrap takes a Lookup first and at least two parameters, then runs it
		 * and passes the result through an identity handle for the type in arguments[2], which
		 * casts it to that class.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
				|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The identity handle for the given class throws ClassCastException when the
				// bootstrap returns an object of another type.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error objError) {
				throw objError;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Maps a reflective exception to the closest linkage error, reusing a LinkageError cause
		 * if there is one.
		 */
		static LinkageError failure(ReflectiveOperationException onlinkError) {
			if (onlinkError.getCause() instanceof LinkageError) {
				return (LinkageError) onlinkError.getCause();
			}
			LinkageError linkError = new IncompatibleClassChangeError(onlinkError.getMessage());
			// These checks run in order and later matches replace earlier ones, so each exception
			// type ends up with its own error, and any other kind stays
			// IncompatibleClassChangeError.
			if (onlinkError instanceof IllegalAccessException) {
				linkError = new IllegalAccessError(onlinkError.getMessage());
			}
			if (onlinkError instanceof NoSuchMethodException) {
				linkError = new NoSuchMethodError(onlinkError.getMessage());
			}
			if (onlinkError instanceof NoSuchFieldException) {
				linkError = new NoSuchFieldError(onlinkError.getMessage());
			}
			// The cause becomes the original cause when there is one, or else the reflective
			// exception itself.
			linkError.initCause(onlinkError.getCause() == null ? onlinkError : onlinkError.getCause());
			return linkError;
		}

		/**
		 * Same erased rethrow as the outer rethrow, used by each site so failures from invokeExact
		 * keep their type.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
