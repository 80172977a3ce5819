/*
 * Registers a ProtocolLibrary listener for client chat packets. Unless a runtime flag is set, it
 * then compares the configured version with the jar's implementation version and returns early
 * when they match; otherwise it calls a reflectively resolved method on the Bukkit plugin manager,
 * with the plugin as the argument. Method and class references are stored as long keys.
 * decodeString turns a key into cached text in the strings table, and loadClass and resolveMethod
 * turn that text into Class and Method objects, caching them back into constants in place of the
 * text. The static block must run initTables before either table is used. decryptString and
 * bootstrap form a separate path that turns encoded text into a constant call site.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;

/**
 * Sets up a protocol listener to intercept chat packets and checks the plugin version
 */
class ProtocolListenerTask implements Runnable {
    // Reference to plugin
    final AAC plugin;
    // Settings
    final AacHolder settings;
    /**
     * Filled once by the static block from a character array masked by position, then passed as
     * the single argument to the reflectively resolved message method in run().
     */
    private static final String secret;

    /**
     * Constructor
     *
     * @param plugin Instance of plugin to register listener to
     */
    ProtocolListenerTask(AacHolder settings, AAC plugin) {
        this.settings = settings;
        this.plugin = plugin;
    }


    /**
     * The listener is registered before any version check, so it stays registered even when the
     * matching-version path returns early. Any throwable, checked or not, leaves through rethrow,
     * because run() cannot declare checked exceptions.
     */
    @Override
    public void run() {
        try {
            int flag = RuntimeFlags.getFlag();
            // Register listener
            ProtocolLibrary.getProtocolManager().addPacketListener(new ChatPacketListener(this, plugin,
                    ListenerPriority.LOWEST, new PacketType[]{PacketType.Play.Client.CHAT}));
            // A set flag skips the version check
            if (flag == 0) {
                // Matching versions end the task here, so the plugin-manager call below only runs
                // when the versions differ or the flag is non-zero.
                if (AacHolder.getVersion(settings).equals(AAC.class.getPackage().getImplementationVersion())) {
                    return;
                }
                Logger logger = Bukkit.getLogger();
                // The secret goes into a one-element array so Method.invoke receives it as the
                // single argument.
                Object[] messageArgs = wrapArgs(secret);
                Method messageMethod = resolveMethod(466060111792312L);
                String message;
                try {
                    // A null receiver works only for a static method; the result is cast to
                    // String, so any other return type fails with ClassCastException.
                    message = (String) messageMethod.invoke(null, messageArgs);
                } catch (InvocationTargetException e) {
                    // The wrapped cause is thrown instead of the reflection wrapper, so the outer
                    // catch passes on the original exception.
                    throw e.getTargetException();
                }
                logger.info(message);
            }
            PluginManager pluginManager = Bukkit.getPluginManager();
            Object[] pluginArgs = wrapArgs(plugin);
            Method pluginMethod = resolveMethod(546592160015616L);
            try {
                // Invoked on the plugin manager instance with the plugin as the one argument;
                // unlike the message call, this runs on both the mismatch path and the flag path.
                pluginMethod.invoke(pluginManager, pluginArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable w) {
            // rethrow always throws itself, so this throw statement only tells the compiler that
            // the method ends here.
            throw rethrow(w);
        }
    }

    private static RuntimeException unwrap(RuntimeException exception)
    {
        return exception;
    }

    static {
        // The tables must exist before any decodeString call. The field declarations further down
        // have no initializers, so they do not reset what initTables assigns here.
        initTables();
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            // The mask cycles with period seven over the character position; for example, position
            // 8 uses the case-1 mask.
            switch (pos % 7) {
                case 0: {
                    mask = 168;
                    break;
                }
                case 1: {
                    mask = 121;
                    break;
                }
                case 2: {
                    mask = 31;
                    break;
                }
                case 3: {
                    mask = 246;
                    break;
                }
                case 4: {
                    mask = 146;
                    break;
                }
                case 5: {
                    mask = 26;
                    break;
                }
                default: {
                    mask = 50;
                    break;
                }
            }
            // Each character is XORed with 122 combined with the positional mask; applying the
            // same XOR again restores the input.
            chars[pos] = (char) (chars[pos] ^ (122 ^ mask));
            pos++;
        } while (pos < chars.length);

        // Interned, so equal text elsewhere shares this one String instance.
        secret = new String(chars).intern();
    }

    /**
     * Each slot holds either encoded text, a loaded Class or a resolved Method; loadClass and
     * resolveMethod replace the text with its resolved object on first use.
     */
    private static Object[] constants;
    /**
     * Decoded text per slot, filled lazily by decodeString; a non-null entry marks that slot as
     * already decoded.
     */
    private static String[] strings;

    /**
     * Maps a 64-bit key to a slot index and decodes that slot once. Bits 46 and up give the index,
     * bits 42 to 47 select a shift through the table below, and the low 42 bits hold six 7-bit
     * fields that become the XOR keys.
     */
    private static int decodeString(long key) {
        int i = (int) (key >>> 46);
        String s = strings[i];
        // Cached slots return at once. This also keeps slot 5, which holds a Class, from reaching
        // the String cast below.
        if (s != null) {
            return i;
        }
        Object obj = constants[i];
        int i2 = 0;
        switch ((int) ((key >>> 42) & 63L)) {
            case 0: {
                i2 = 22;
                break;
            }
            case 1: {
                i2 = 51;
                break;
            }
            case 2: {
                i2 = 54;
                break;
            }
            case 3: {
                i2 = 20;
                break;
            }
            case 4: {
                i2 = 24;
                break;
            }
            case 5: {
                i2 = 52;
                break;
            }
            case 6: {
                i2 = 16;
                break;
            }
            case 7: {
                i2 = 21;
                break;
            }
            case 8: {
                i2 = 18;
                break;
            }
            case 9: {
                i2 = 61;
                break;
            }
            case 10: {
                i2 = 60;
                break;
            }
            case 11: {
                i2 = 29;
                break;
            }
            case 12: {
                i2 = 13;
                break;
            }
            case 13: {
                i2 = 43;
                break;
            }
            case 14: {
                i2 = 63;
                break;
            }
            case 15: {
                i2 = 46;
                break;
            }
            case 16: {
                i2 = 5;
                break;
            }
            case 17: {
                i2 = 49;
                break;
            }
            case 18: {
                i2 = 23;
                break;
            }
            case 19: {
                i2 = 36;
                break;
            }
            case 20: {
                i2 = 6;
                break;
            }
            case 21: {
                i2 = 38;
                break;
            }
            case 22: {
                i2 = 28;
                break;
            }
            case 23: {
                i2 = 44;
                break;
            }
            case 24: {
                i2 = 4;
                break;
            }
            case 25: {
                i2 = 58;
                break;
            }
            case 26: {
                i2 = 35;
                break;
            }
            case 27: {
                i2 = 47;
                break;
            }
            case 28: {
                i2 = 37;
                break;
            }
            case 29: {
                i2 = 27;
                break;
            }
            case 30: {
                i2 = 42;
                break;
            }
            case 31: {
                i2 = 48;
                break;
            }
            case 32: {
                i2 = 12;
                break;
            }
            case 33: {
                i2 = 19;
                break;
            }
            case 34: {
                i2 = 39;
                break;
            }
            case 35: {
                i2 = 0;
                break;
            }
            case 36: {
                i2 = 1;
                break;
            }
            case 37: {
                i2 = 33;
                break;
            }
            case 38: {
                i2 = 25;
                break;
            }
            case 39: {
                i2 = 15;
                break;
            }
            case 40: {
                i2 = 62;
                break;
            }
            case 41: {
                i2 = 41;
                break;
            }
            case 42: {
                i2 = 9;
                break;
            }
            case 43: {
                i2 = 11;
                break;
            }
            case 44: {
                i2 = 7;
                break;
            }
            case 45: {
                i2 = 59;
                break;
            }
            case 46: {
                i2 = 53;
                break;
            }
            case 47: {
                i2 = 45;
                break;
            }
            case 48: {
                i2 = 40;
                break;
            }
            case 49: {
                i2 = 32;
                break;
            }
            case 50: {
                i2 = 8;
                break;
            }
            case 51: {
                i2 = 31;
                break;
            }
            case 52: {
                i2 = 3;
                break;
            }
            case 53: {
                i2 = 26;
                break;
            }
            case 54: {
                i2 = 2;
                break;
            }
            case 55: {
                i2 = 55;
                break;
            }
            case 56: {
                i2 = 50;
                break;
            }
            case 57: {
                i2 = 57;
                break;
            }
            case 58: {
                i2 = 17;
                break;
            }
            case 59: {
                i2 = 30;
                break;
            }
            case 60: {
                i2 = 56;
                break;
            }
            case 61: {
                i2 = 14;
                break;
            }
            case 62: {
                i2 = 34;
                break;
            }
            default: {
                i2 = 10;
                break;
            }
        }
        // Each 7-bit field minus the shift, wrapped into 0..127; for example, a field of 10 with a
        // shift of 22 gives -12, then 116.
        int i3 = i2;
        int[] iArr = new int[6];
        // i4 = 0 reads bits 35 to 41 and i4 = 5 reads bits 0 to 6, so the fields are taken from
        // high bits to low.
        for (int i4 = 0; i4 < 6; i4++) {
            int i5 = ((int) ((key >>> (7 * (5 - i4))) & 127)) - i3;
            if (i5 < 0) {
                i5 += 128;
            }
            iArr[i4] = i5;
        }
        char[] charArray = ((String) obj).toCharArray();
        // The six keys repeat over the characters; a key of zero stops decoding, leaving that
        // character and all later ones unchanged.
        for (int i4 = 0; i4 < charArray.length; i4++) {
            int i6 = iArr[i4 % iArr.length];
            if (i6 == 0) {
                break;
            }
            charArray[i4] = (char) (charArray[i4] ^ i6);
        }
        // Stored, so later calls with any key mapping to this index return early without redoing
        // the work.
        strings[i] = new String(charArray);
        return i;
    }

    /**
     * Both arrays have eight slots, so keys must yield indices 0 to 7. Slot 5 gets a Class and a
     * pre-filled strings entry together, so decodeString never treats it as text.
     */
    private static void initTables() {
        strings = new String[8];
        Object[] table = new Object[8];
        constants = table;
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = void.class;
        strings[5] = "";
        table[6] = "";
        table[7] = "";
    }

    /**
     * Resolves a key to a Class, loading it by the decoded name on first use and caching the Class
     * in constants so later calls skip Class.forName. A loading failure becomes a RuntimeException
     * carrying only the original exception's text, not its cause.
     */
    private static Class loadClass(long key) {
        Class<?> cls;
        int index = decodeString(key);
        Object obj = constants[index];
        try {
            if (obj instanceof String) {
                cls = Class.forName(strings[index]);
                constants[index] = cls;
                return cls;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        cls = (Class) obj;
        return cls;
    }

    private static Object[] wrapArgs(Object value) {
        return new Object[]{value};
    }

    /**
     * Scans only the methods declared directly on clazz and returns the first whose name, return
     * type and each parameter type are the identical Class objects given; subtypes do not match.
     * paramTypes must hold at least paramCount entries, and null means no match.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    boolean matches = true;
                    for (int i = 0; i < paramCount; i++) {
                        if (parameterTypes[i] != paramTypes[i]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks in clazz itself, then in its directly implemented interfaces only; superclasses and
     * superinterfaces are not searched, and both failure paths return null.
     */
    private static Method findMethodInHierarchy(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method declaredMethod = findDeclaredMethod(clazz, name, returnType, paramCount, paramTypes);
        if (declaredMethod != null) {
            return declaredMethod;
        }
        Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method interfaceMethod = findDeclaredMethod(interfaces[i], name, returnType, paramCount, paramTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Resolves a key to a Method and caches the result in constants, so a later call for the same
     * slot returns it directly at the end.
     */
    private static Method resolveMethod(long key) {
        int index = decodeString(key);
        Object obj = constants[index];
        if (obj instanceof String) {
            // Entries are separated by '\b': owner, name, parameter types, return type
            String str = strings[index];
            // Character code 8 is the separator, so the owner's base-36 key ends at the first one.
            int ownerEnd = str.indexOf(8);
            Class owner = loadClass(Long.parseLong(str.substring(0, ownerEnd), 36));
            int nameStart = ownerEnd + 1;
            int nameEnd = str.indexOf(8, nameStart);
            String methodName = str.substring(nameStart, nameEnd);
            int i2 = nameEnd;
            int i3 = -1;
            // Counts the separators after the method name; with the text owner, name, A, B, R,
            // each followed by a separator, this gives i3 = 3.
            do {
                i3++;
                i2++;
            } while ((i2 = str.indexOf(8, i2)) > -1);
            // The last type key is the return type, so in that example two parameters remain.
            int paramCount = i3 - 1;
            Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int i5 = nameEnd + 1;
            // Each pass loads one type. returnType ends up holding the last one loaded, while the
            // first paramCount loads fill paramTypes. The text must end with a separator, or
            // indexOf returns -1 and substring fails.
            for (int i6 = 0; i6 < i3; i6++) {
                int next = str.indexOf(8, i5);
                returnType = loadClass(Long.parseLong(str.substring(i5, next), 36));
                if (i6 < paramCount) {
                    paramTypes[i6] = returnType;
                }
                i5 = next + 1;
            }
            // The first search walks the owner's superclass chain, checking declared methods only.
            Class current = owner;
            while (true) {
                Method method = findDeclaredMethod(current, methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    constants[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                current = current.getSuperclass();
                // When the chain runs out, a fixed class from another key is tried, and the walk
                // stops if that is the class just searched.
                if (current == null) {
                    current = loadClass(72538558261701L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            // The second search checks the direct interfaces of the owner and of each superclass
            // in turn.
            Class cls = owner;
            while (true) {
                Class<?>[] interfaces = cls.getInterfaces();
                if (interfaces != null) {
                    for (int i7 = 0; i7 < interfaces.length; i7++) {
                        Method interfaceMethod = findDeclaredMethod(interfaces[i7], methodName, returnType, paramCount, paramTypes);
                        if (interfaceMethod != null) {
                            constants[index] = interfaceMethod;
                            return interfaceMethod;
                        }
                    }
                }
                if (cls.getName().equals("")) {
                    break;
                }
                cls = cls.getSuperclass();
                if (cls == null) {
                    cls = loadClass(72538558261701L);
                }
            }
            // Nothing matched, so the exception text lists the owner, return type, name and
            // parameter types to identify the failed lookup.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int i8 = 0; i8 < paramCount; i8++) {
                stringBuffer.append(paramTypes[i8].getName());
                if (i8 + 1 < paramCount) {
                    stringBuffer.append("");
                }
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        }
        return (Method) obj;
    }

    /**
     * Builds a call site from inline text that decryptString turns into four separated fields:
     * opcode, owner class name, method name and method descriptor. The handle is adapted to the
     * call site's type, passed through a helper object loaded by name, then wrapped in a
     * ConstantCallSite. A failure at any stage surfaces as a BootstrapMethodError with no cause
     * attached.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String inline) {
        try {
            String[] parts = decryptString(inline, 129682272).split(decryptString("", 1402204835));
            int opcode = Integer.valueOf(parts[0]).intValue();
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = ProtocolListenerTask.class.getClassLoader();
                Class<?> owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // JVM opcodes 182 and 185 are invokevirtual and invokeinterface, both resolved
                // with findVirtual; 184 is invokestatic; any other value is rejected.
                switch (opcode) {
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType makes the handle match the exact type the call site expects, adding casts
                // or boxing where MethodHandle rules allow.
                MethodHandle adaptedHandle = methodHandle.asType(type);
                Class<?> holderClass = Class.forName(decryptString("", 942246964));
                Class<?> handleClass = Class.forName(decryptString("", -1167312697));
                holder = holderClass.getConstructor(handleClass).newInstance(adaptedHandle);
                holderClass.getMethod(decryptString("", -1160629647), handleClass).invoke(holder, adaptedHandle);
            } catch (Throwable th) {
                throw new BootstrapMethodError();
            }
            Method targetMethod = holder.getClass().getMethod(decryptString("", -1559843718));
            return new ConstantCallSite((MethodHandle) targetMethod.invoke(holder));
        } catch (Throwable th2) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes hex text by XORing each byte with a mask built from a 26-entry table, the numeric
     * key and the hash of the caller's method name. Because the caller's name comes from the stack
     * trace, the same input and key give different output if the call moves to another method.
     */
    private static String decryptString(String input, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(input);
        int length = key;
        // The calling method's name is part of the key
        int iHashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte b;
            // i is never negative, so i % 26 stays within the 26 cases and the default branch
            // cannot be reached.
            switch (i % 26) {
                case 0: {
                    b = 0;
                    break;
                }
                case 1: {
                    b = -58;
                    break;
                }
                case 2: {
                    b = -43;
                    break;
                }
                case 3: {
                    b = 99;
                    break;
                }
                case 4: {
                    b = 90;
                    break;
                }
                case 5: {
                    b = 43;
                    break;
                }
                case 6: {
                    b = 98;
                    break;
                }
                case 7: {
                    b = 58;
                    break;
                }
                case 8: {
                    b = 50;
                    break;
                }
                case 9: {
                    b = 67;
                    break;
                }
                case 10: {
                    b = 57;
                    break;
                }
                case 11: {
                    b = 123;
                    break;
                }
                case 12: {
                    b = -97;
                    break;
                }
                case 13: {
                    b = 33;
                    break;
                }
                case 14: {
                    b = 102;
                    break;
                }
                case 15: {
                    b = -105;
                    break;
                }
                case 16: {
                    b = 77;
                    break;
                }
                case 17: {
                    b = 100;
                    break;
                }
                case 18: {
                    b = -119;
                    break;
                }
                case 19: {
                    b = -102;
                    break;
                }
                case 20: {
                    b = 100;
                    break;
                }
                case 21: {
                    b = -127;
                    break;
                }
                case 22: {
                    b = 29;
                    break;
                }
                case 23: {
                    b = -111;
                    break;
                }
                case 24: {
                    b = 11;
                    break;
                }
                case 25: {
                    b = -65;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int i30 = 26;
            // Runs length % 3 times; Java's remainder of a negative length is zero or negative, so
            // such a length skips the loop. length is not reset per byte, so each XOR with the
            // hash changes the loop count for later bytes.
            for (int i31 = 0; i31 < length % 3; i31++) {
                length ^= iHashCode;
                // A right rotation by i31; at i31 = 0 it leaves i30 unchanged.
                i30 = (i30 >>> i31) | (i30 << (-i31));
                b = (byte) (b ^ (i30 - 1));
                i30 += 1;
            }
            // Example with length % 3 == 1: one pass sets length to length ^ hash, XORs b with 25
            // and raises i30 to 27, so the byte is XORed with b ^ 27 ^ length, keeping the low
            // eight bits.
            bytes[i] = (byte) (bytes[i] ^ (byte) (b ^ (i30 ^ length)));
        }
        // The bytes become text through the platform default charset.
        return new String(bytes);
    }

    /**
     * Throws the given throwable without wrapping it. The cast to T is unchecked and erased, so
     * the compiler accepts a checked exception here. It never returns, and the declared return
     * type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
