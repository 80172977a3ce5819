/*
 * Re-injects one captured client packet through ProtocolLib for a player and, when that throws,
 * sends a message built from the exception text and a string produced by a reflectively resolved
 * method. Reflective targets are named by long keys: a key gives a slot id, the slot's text is
 * decoded, and loadClass, resolveField and resolveMethod parse that text into classes, member
 * names and types, then cache the result per slot. Most private helpers call through call sites
 * that are linked once by the bootstrap method __ and stored in the shared LinkageCell array. The
 * static initializer runs the init site first and then sets messageArgument, which run later
 * reads.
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

/**
 * Runnable that hands one packet back to ProtocolLib for the player of the enclosing
 * FallDistanceTask's event; both fields are set once in the constructor and only read in run.
 */
class ClientPacketTask implements Runnable {
    final PacketContainer packet;
    /**
     * Supplies the player through context.event and the plugin handle through context.context,
     * both used by run.
     */
    final FallDistanceTask context;

    static {
        // Runs the init call site before anything else here; a failure while linking or running it
        // escapes class initialization, so the class then cannot be used.
        initSite();

        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int i = 0;

        // xor every character with a key that cycles over seven values
        do {
            int key;

            // The key is picked by position modulo 7, so it repeats every seven characters: index
            // 0 and index 7 both use 121.
            switch (i % 7) {
                case 0:

                    key = 121;
                    break;
                case 1:

                    key = 17;
                    break;
                case 2:

                    key = 161;
                    break;
                case 3:

                    key = 26;
                    break;
                case 4:

                    key = 154;
                    break;
                case 5:

                    key = 81;
                    break;
                default:
                    key = 55;
                    break;
            }

            // Each character is XORed with 74 ^ key rather than with key itself; for index 0 that
            // is 74 ^ 121 = 51, and applying the same pass twice gives back the input.
            chars[i] = (char) (chars[i] ^ (74 ^ key));
            i++;
        }
        while (i < length);

        // Interning makes the result share identity with any equal string literal; messageArgument
        // is final and is assigned only here, before any instance can run.
        messageArgument = new String(chars).intern();
    }

    /**
     * Stores both references as given with no null check, so a null context or packet only fails
     * later inside run.
     */
    ClientPacketTask(FallDistanceTask context, PacketContainer packet) {
        this.context = context;

        this.packet = packet;
    }

    @Override
    public void run() {
        // The outer try catches every Throwable, including the checked ones unwrapped below, and
        // rethrows the same object without wrapping it.
        try {
            try {
                // ProtocolLib processes the packet as if it had arrived from this player; the
                // final false argument turns off its listener filtering for this injection.
                ProtocolLibrary.getProtocolManager().recieveClientPacket(context.event.getPlayer(), this.packet, false);
            } catch (Exception e) {
                AAC plugin = PluginAccess.getPlugin(context.context);
                // The sender is read from a plugin field resolved from the key; Field.get throws
                // IllegalArgumentException if the plugin object is not an instance of the field's
                // declaring class.
                MessageSender msgSender = (MessageSender) linkField(371787155544165L).get(plugin);
                StringBuilder builder = new StringBuilder();
                // The argument array for the reflective call is produced from messageArgument by a
                // linked site; its length must match the resolved method's parameter count or
                // invoke throws.
                Object[] args = objectsSite(messageArgument);
                // The resolved Method is invoked with a null receiver, so it must be static; an
                // instance method would make invoke throw NullPointerException.
                Method method = methodSite(475953131054047L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException ite) {
                    // Unwrapping InvocationTargetException lets the outer handler rethrow the
                    // method's own exception instead of the reflective wrapper.
                    throw ite.getTargetException();
                }
                // The exception message is appended as is; StringBuilder writes the text null when
                // getMessage returns null.
                msgSender.send(builder.append(message).append(e.getMessage()).toString());
            }
        } catch (Throwable undeclared) {
            // rethrow is declared to return a RuntimeException only so this throw statement
            // compiles; it always throws the original object itself.
            throw rethrow(undeclared);
        }
    }

    /**
     * Decodes the stored text of one slot and returns the slot id. The id is the top 18 bits of k
     * (k >>> 46), and a slot that is already decoded returns at once, so repeated keys cost only
     * the lookup. Bits 42 to 47 pick one of 64 rotation amounts, and the low 42 bits hold six
     * 7-bit key values.
     */
    private static int decodeString(long k) {
        int id = (int) (k >>> 46);

        if (decodedStrings[id] != null) {
            return id;
        }


        // The slot must still hold the String placed there by initCaches; the cast below fails if
        // a resolver has already swapped in a Class, Field or Method.
        Object encoded = resolvedCache[id];

        int rotation = 0;

        // The 6-bit selector overlaps the low two bits of the id. The table is a permutation: each
        // selector from 0 to 63 maps to a different rotation in 0 to 63.
        switch ((int) (k >>> 42 & 0x3F)) {
            case 0:

                rotation = 53;
                break;
            case 1:

                rotation = 34;
                break;
            case 2:

                rotation = 41;
                break;
            case 3:

                rotation = 39;
                break;
            case 4:

                rotation = 48;
                break;
            case 5:

                rotation = 43;
                break;
            case 6:

                rotation = 62;
                break;
            case 7:

                rotation = 35;
                break;
            case 8:

                rotation = 52;
                break;
            case 9:

                rotation = 14;
                break;
            case 10:

                rotation = 57;
                break;
            case 11:

                rotation = 32;
                break;
            case 12:

                rotation = 16;
                break;
            case 13:

                rotation = 9;
                break;
            case 14:

                rotation = 56;
                break;
            case 15:

                rotation = 10;
                break;
            case 16:

                rotation = 19;
                break;
            case 17:

                rotation = 23;
                break;
            case 18:

                rotation = 63;
                break;
            case 19:

                rotation = 38;
                break;
            case 20:

                rotation = 6;
                break;
            case 21:

                rotation = 12;
                break;
            case 22:

                rotation = 60;
                break;
            case 23:

                rotation = 11;
                break;
            case 24:

                rotation = 59;
                break;
            case 25:

                rotation = 36;
                break;
            case 26:

                rotation = 61;
                break;
            case 27:

                rotation = 58;
                break;
            case 28:

                rotation = 8;
                break;
            case 29:

                rotation = 49;
                break;
            case 30:

                rotation = 54;
                break;
            case 31:

                rotation = 42;
                break;
            case 32:

                rotation = 30;
                break;
            case 33:

                rotation = 0;
                break;
            case 34:

                rotation = 3;
                break;
            case 35:

                rotation = 55;
                break;
            case 36:

                rotation = 5;
                break;
            case 37:

                rotation = 24;
                break;
            case 38:

                rotation = 31;
                break;
            case 39:

                rotation = 46;
                break;
            case 40:

                rotation = 40;
                break;
            case 41:

                rotation = 20;
                break;
            case 42:

                rotation = 22;
                break;
            case 43:

                rotation = 2;
                break;
            case 44:

                rotation = 47;
                break;
            case 45:

                rotation = 7;
                break;
            case 46:

                rotation = 51;
                break;
            case 47:

                rotation = 37;
                break;
            case 48:

                rotation = 33;
                break;
            case 49:

                rotation = 15;
                break;
            case 50:

                rotation = 13;
                break;
            case 51:

                rotation = 18;
                break;
            case 52:

                rotation = 21;
                break;
            case 53:

                rotation = 26;
                break;
            case 54:

                rotation = 25;
                break;
            case 55:

                rotation = 28;
                break;
            case 56:

                rotation = 45;
                break;
            case 57:

                rotation = 44;
                break;
            case 58:

                rotation = 27;
                break;
            case 59:

                rotation = 4;
                break;
            case 60:

                rotation = 17;
                break;
            case 61:

                rotation = 29;
                break;
            case 62:

                rotation = 1;
                break;
            case 63:
                rotation = 50;
                break;
        }
        int[] key = new int[6];

        for (int i = 0; i < 6; i++) {
            // Key i comes from bits 7*(5-i) upward: i = 0 reads bits 35 to 41 and i = 5 reads bits
            // 0 to 6. Subtracting the rotation can go below zero, so 128 is added back. A group of
            // 10 with rotation 53 gives 10 - 53 + 128 = 85, which keeps every key in 0 to 127.
            int k2 = (int) (k >>> 7 * (5 - i) & 0x7F) - rotation;


            if (k2 < 0) {
                k2 += 128;
            }


            key[i] = k2;
        }

        char[] chars = ((String) encoded).toCharArray();

        for (int i = 0; i < chars.length; i++) {
            // The six keys repeat over the text, so character 6 reuses key 0.
            int b = key[i % key.length];

            // A zero key ends decoding at that character, leaving it and every later character
            // unchanged.
            if (b == 0) {
                break;
            }

            chars[i] = (char) (chars[i] ^ b);
        }

        // Storing the result marks the slot as decoded, so the early return above applies to every
        // later key with the same id.
        decodedStrings[id] = new String(chars);
        return id;
    }

    /**
     * Creates the two parallel per-slot arrays with seven entries each. Every id a decoder
     * produces must be below 7, and this must run before any decode or resolve, or those meet null
     * arrays.
     */
    private static void initCaches() {
        decodedStrings = new String[7];

        resolvedCache = new Object[]{"", "", "", "", "", "", ""};
    }

    /**
     * Turns a key into a Class. intSite maps the key to a slot id. While the slot still holds its
     * String, the decoded text is loaded with Class.forName and the Class replaces the String, so
     * later calls skip the load.
     */
    private static Class loadClass(long k) {
        Class cls = null;

        int id = intSite(k);

        Object o = resolvedCache[id];

        try {
            if (o instanceof String) {
                // Class.forName uses this class's defining loader and initializes the loaded
                // class, so its static initializers run here.
                cls = Class.forName(decodedStrings[id]);

                resolvedCache[id] = cls;

                return cls;
            }

        } catch (Exception er) {
            // Only the exception's toString is kept; its stack trace and cause are not attached to
            // the new exception.
            throw new RuntimeException(er.toString());
        }

        // A slot that no longer holds a String must already hold a Class; a cached Field or Method
        // here fails this cast.
        cls = (Class) o;

        return cls;
    }

    /**
     * Linear search over the fields declared directly on owner, matching the name and an identical
     * field type; inherited fields are not seen, and null means there is no match.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field[] fields = owner.getDeclaredFields();

        for (Field field : fields) {
            if (field.getName().equals(name) &&
                    field.getType() == type) {
                return field;
            }

        }

        return null;
    }

    /**
     * Asks the first field site with owner, then the second field site with each interface that
     * owner implements directly, in declaration order. Returns the first non-null Field, or null;
     * superclasses are not searched here.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field f = findFieldSite(owner, name, type);

        if (f != null) {
            return f;
        }

        Class[] interfaces = owner.getInterfaces();

        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                f = findFieldSite2(interfaces[i], name, type);

                if (f != null) {
                    return f;
                }

            }

        }

        return null;
    }

    /**
     * Parses decoded text of the form owner, a backspace, the name, a backspace, then the type,
     * where owner and type are base-36 keys handed to class sites. It walks from owner up the
     * superclass chain, trying each class and then its direct interfaces, and caches the first
     * Field found in the slot. Later calls return the cached Field through the cast at the end.
     */
    private static Field resolveField(long k) {
        int id = intSite2(k);

        Object o = resolvedCache[id];

        if (o instanceof String) {
            String info = decodedStrings[id];
            int e = info.indexOf('\b');
            // Radix 36 accepts digits and letters, so z parses to 35. If a separator is missing,
            // indexOf returns -1 and substring throws.
            Class owner = classSite(Long.parseLong(info.substring(0, e), 36));
            int s = ++e;

            e = info.indexOf('\b', e);
            String name = info.substring(s, e);
            s = ++e;

            // The type part runs to the end of the text, so unlike the method format it has no
            // trailing separator.
            Class type = classSite2(Long.parseLong(info.substring(s), 36));

            Class c = owner;

            while (true) {
                Field f = findFieldSite3(c, name, type);

                if (f != null) {
                    resolvedCache[id] = f;

                    return f;
                }


                Class[] interfaces = c.getInterfaces();

                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        f = findFieldSite4(interfaces[i], name, type);

                        if (f != null) {
                            resolvedCache[id] = f;

                            return f;
                        }

                    }

                }


                // The name check ends the walk at one fixed class before the walk moves to a
                // superclass.
                if (c.getName().equals("")) {
                    break;
                }


                // getSuperclass returns null for Object, interfaces and primitives; the walk then
                // goes on at a class resolved from a fixed key instead of stopping.
                c = c.getSuperclass();

                if (c == null) {
                    c = classSite3(250595362865485L);
                }

            }

            // Reaching here means no class on the walk matched; the message gives owner, type and
            // name, separated by spaces.
            StringBuffer b = new StringBuffer();
            b.append("").append(owner.getName()).append(' ')
                    .append(type.getName()).append(' ').append(name);
            throw new RuntimeException(b.toString());
        }

        return (Field) o;
    }

    /**
     * Puts one value into a new one-element array, the shape that Method.invoke takes for a
     * one-parameter method.
     */
    private static Object[] wrapArgs(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Matches a method declared on owner by name, by identical return type, and by exactly pCount
     * parameter types compared by identity, so int and Integer never match each other. The inner
     * loop stops at the first differing type, so k equals pCount only when every type matched.
     * pTypes needs at least pCount entries.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class type, int pCount, Class[] pTypes) {
        Method[] methods = owner.getDeclaredMethods();

        for (Method method : methods) {
            if (method.getName().equals(name) &&
                    method.getReturnType() == type) {
                Class[] types = method.getParameterTypes();

                if (types.length == pCount) {
                    int k = 0;
                    while (k < pCount && types[k] == pTypes[k]) {
                        k++;
                    }

                    if (k == pCount) {
                        return method;
                    }
                }

            }

        }

        return null;
    }

    /**
     * Asks the first method site with owner, then the second with each interface owner implements
     * directly, and returns the first non-null Method or null. Superclasses are not searched here.
     */
    private static Method findMethod(Class owner, String name, Class type, int pCount, Class[] pTypes) {
        Method m = findMethodSite(owner, name, type, pCount, pTypes);

        if (m != null) {
            return m;
        }

        Class[] interfaces = owner.getInterfaces();

        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = findMethodSite2(interfaces[i], name, type, pCount, pTypes);

                if (m != null) {
                    return m;
                }

            }

        }

        return null;
    }

    /**
     * Resolves a key to a Method and caches it in the slot. The decoded text is owner, name, then
     * one or more type keys, each followed by a backspace; the last type key is the return type. A
     * declared-method search over the superclass chain comes first, then a search of the
     * interfaces along the same chain.
     */
    private static Method resolveMethod(long k) {
        int id = intSite3(k);
        Object o = resolvedCache[id];

        if (o instanceof String) {
            String info = decodedStrings[id];
            int e = info.indexOf('\b');
            Class owner = classSite4(Long.parseLong(info.substring(0, e), 36));
            int s = ++e;

            e = info.indexOf('\b', e);
            String name = info.substring(s, e);

            // Counting the separators after the name gives the number of type tokens, since each
            // token ends with one. For owner, name, then X, Y, R each followed by a separator, the
            // count is 3.
            int pCount = 0;
            int a = e + 1;

            while ((a = info.indexOf('\b', a)) > -1) {
                pCount++;
                a++;
            }

            // The last token is the return type, so pTypes gets one fewer entry: the example gives
            // parameters X and Y and return type R. Text with no tokens makes the size -1 and
            // throws NegativeArraySizeException.
            Class[] pTypes = new Class[--pCount];
            Class type = null;

            s = e + 1;
            // Each token is resolved in order and passes through type, so after the loop type
            // holds the last token, the return type.
            for (int k2 = 0; k2 < 1 + pCount; k2++) {
                e = info.indexOf('\b', s);
                type = classSite5(Long.parseLong(info.substring(s, e), 36));
                if (k2 < pCount) {
                    pTypes[k2] = type;
                }

                s = e + 1;
            }

            Class c = owner;

            // First pass: the declared methods of owner, then of each superclass.
            while (true) {
                Method m = findMethodSite3(c, name, type, pCount, pTypes);

                if (m != null) {
                    resolvedCache[id] = m;

                    return m;
                }


                if (c.getName().equals("")) {
                    break;
                }


                // The class just searched is kept so the walk can stop if the fallback class turns
                // out to be that same class, instead of searching it again and again.
                Class searched = c;
                c = c.getSuperclass();

                if (c == null) {
                    c = classSite6(250595362865485L);
                    if (c == searched) {
                        break;
                    }
                }

            }

            // Second pass: it starts again at owner and checks the direct interfaces of each class
            // on the chain.
            c = owner;

            while (true) {
                Class[] interfaces = c.getInterfaces();

                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method m = findMethodSite4(interfaces[i], name, type, pCount, pTypes);

                        if (m != null) {
                            resolvedCache[id] = m;

                            return m;
                        }

                    }

                }


                if (c.getName().equals("")) {
                    break;
                }


                c = c.getSuperclass();

                if (c == null) {
                    c = classSite7(250595362865485L);
                }

            }

            // The error text gives owner, return type and name, then the parameter type names in
            // parentheses.
            StringBuffer b = new StringBuffer();
            b.append("").append(owner.getName()).append(' ')
                    .append(type.getName()).append(' ').append(name).append('(');

            int k3 = 0;
            while (k3 < pCount) {
                b.append(pTypes[k3].getName());
                if (++k3 < pCount) {
                    b.append("");
                }
            }

            b.append(')');

            throw new RuntimeException(b.toString());
        }

        return (Method) o;
    }

    /**
     * Bootstrap method taking a lookup, a name, the call site type and an encoded string s3. s3
     * decodes to four fields split by a decoded separator: an integer code, a class name, a member
     * name and a method descriptor. Codes 182 and 185 choose findVirtual and 184 chooses
     * findStatic; any other code fails. The handle is adapted to mt, passed through a reflectively
     * built wrapper, and the handle the wrapper gives back is fixed in a ConstantCallSite.
     */
    private static Object __(MethodHandles.Lookup l, String s, MethodType mt, String s3) {
        try {

            String[] parts = decryptBootstrapString(s3, -579683680).split(decryptBootstrapString("", 1433460813));

            int type = Integer.valueOf(parts[0]).intValue();

            String classToLink = parts[1];
            String name = parts[2];
            String desc = parts[3];

            Object cs = null;

            try {
                // The descriptor is resolved with this class's loader, so every type it names must
                // be visible to that loader.
                ClassLoader loader = ClientPacketTask.class.getClassLoader();

                Class linkerClass = Class.forName(classToLink);

                MethodType mtLink = MethodType.fromMethodDescriptorString(desc, loader);

                MethodHandle mhLink = null;

                switch (type) {
                    case 182:
                    case 185:
                        mhLink = l.findVirtual(linkerClass, name, mtLink);
                        break;

                    case 184:
                        mhLink = l.findStatic(linkerClass, name, mtLink);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }


                // asType converts the looked-up handle to the call site's type, boxing or casting
                // as needed, and throws if the two cannot be converted; LinkageCell.site later
                // requires that exact type.
                mhLink = mhLink.asType(mt);


                // The wrapper class, its handle parameter class and both method names all come
                // from decoded strings. The wrapper is built with the handle and then given it
                // again through a one-argument method.
                Class wrapperClass = Class.forName(decryptBootstrapString("", -702069718));
                Class mhClass = Class.forName(decryptBootstrapString("", -1419626611));


                cs = wrapperClass.getConstructor(new Class[]{mhClass}).newInstance(new Object[]{mhLink});

                wrapperClass.getMethod(decryptBootstrapString("", 127804849), new Class[]{mhClass}).invoke(cs, new Object[]{mhLink});
            } catch (Throwable t) {

                // Any failure during lookup or wrapping becomes a BootstrapMethodError with no
                // cause, so the original reason is not kept.
                throw new BootstrapMethodError();
            }

            Method gm = cs.getClass().getMethod(decryptBootstrapString("", 342449041));

            // The wrapper's method result must be a MethodHandle. A ConstantCallSite never changes
            // its target, so each site stays bound to this handle while the class is loaded.
            return new ConstantCallSite((MethodHandle) gm.invoke(cs, new Object[0]));
        } catch (Throwable t) {

            throw new BootstrapMethodError();
        }
    }

    // the key depends on the name of the calling method
    private static String decryptBootstrapString(String s, int mod) {
        // The input is hex text, two digits per byte; an odd length or a non-hex character makes
        // parseHexBinary throw IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Frame 1 of a new Throwable is the direct caller, so the same input decodes differently
        // if a caller is renamed or the call moves into another method.
        final int hashCode = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bytes.length; i++) {

            byte b = 0;

            // A 24-entry table gives the base byte for each position, repeating every 24 bytes.
            switch (i % 24) {
                case 0:

                    b = -86;
                    break;
                case 1:

                    b = 3;
                    break;
                case 2:

                    b = 22;
                    break;
                case 3:

                    b = 55;
                    break;
                case 4:

                    b = 11;
                    break;
                case 5:

                    b = -83;
                    break;
                case 6:

                    b = -39;
                    break;
                case 7:

                    b = -83;
                    break;
                case 8:

                    b = -67;
                    break;
                case 9:

                    b = -5;
                    break;
                case 10:

                    b = -60;
                    break;
                case 11:

                    b = 72;
                    break;
                case 12:

                    b = 73;
                    break;
                case 13:

                    b = 17;
                    break;
                case 14:

                    b = 111;
                    break;
                case 15:

                    b = -63;
                    break;
                case 16:

                    b = 25;
                    break;
                case 17:

                    b = -108;
                    break;
                case 18:

                    b = -41;
                    break;
                case 19:

                    b = -65;
                    break;
                case 20:

                    b = 90;
                    break;
                case 21:

                    b = 127;
                    break;
                case 22:

                    b = 100;
                    break;
                case 23:

                    b = -29;
                    break;

                default:
                    throw new BootstrapMethodError();

            }

            int j = 24;
            // The loop runs mod % 3 times. Java's remainder keeps the sign of mod, so a negative
            // mod gives 0 or less, the loop is skipped, and j stays 24. Each pass folds the caller
            // hash into mod, rotates j right by k, and XORs j - 1 into b. For mod % 3 == 1 a
            // single pass with k = 0 keeps j at 24, XORs 23 into b and leaves j at 25.
            for (int k = 0; k < mod % 3; k++) {
                mod ^= hashCode;
                j = j >>> k | j << -k;
                b ^= j - 1;
                j++;
            }

            // Only the low eight bits of b ^ (j ^ mod) affect the result, because the value is
            // cast back to byte.
            bytes[i] = (byte) (bytes[i] ^ (b ^ (j ^ mod)));
        }

        // new String(bytes) decodes with the platform default charset, so non-ASCII results can
        // differ between machines.
        return new String(bytes);
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as an unchecked type at the call,
     * and the unchecked cast is erased, so the original object leaves unchanged whether it is
     * checked or not. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Set once by the static initializer and passed to the argument site in run.
     */
    private static final String messageArgument;

    /**
     * Per-slot cache using the same ids as decodedStrings. Each entry holds the encoded String
     * until a resolver replaces it with the Class, Field or Method it names, and the resolvers
     * tell these states apart with instanceof String.
     */
    private static Object[] resolvedCache;

    /**
     * Decoded text per slot; null means not yet decoded, which decodeString checks before doing
     * any work.
     */
    private static String[] decodedStrings;


    /**
     * Links slot 0 once with the no-argument void type and then runs its target on every call. A
     * LinkageError during linking is stored in the slot, so every later call throws that same
     * error instead of linking again.
     */
    private static void initSite() {
        LinkageCell slot = LinkageCell.cells.get(0);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(0, null, le);
            }
        }
        try {
            ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping it.
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType initType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    /**
     * Matches the parameters of __ in order: lookup, name, call site type and encoded string, with
     * an Object result.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * Looks up the static bootstrap method on this class once and caches it in slot 1. Reflective
     * failures are turned into LinkageErrors by failure, and LinkageErrors are cached as they are,
     * so every later call rethrows them through get.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell slot = LinkageCell.cells.get(1);
        try {
            if (slot == null) slot = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ClientPacketTask.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException rex) {
            slot = LinkageCell.keep(1, null, LinkageCell.failure(rex));
        } catch (LinkageError le) {
            slot = LinkageCell.keep(1, null, le);
        }
        return (MethodHandle) slot.get();
    }

    /**
     * Holds the outcome of one link step, a value or a LinkageError, and never changes after
     * construction. The cells array has 23 slots: slot 0 is the init site, slot 1 the bootstrap
     * handle, and slots 2 to 22 belong to the site helpers, one each.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(23);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int idx, Object value, LinkageError error) {
            LinkageCell created = new LinkageCell(value, error);
            // compareAndSet lets only the first stored cell win; a thread that loses the race gets
            // the winner's cell back, so every thread sees a single outcome per slot.
            cells.compareAndSet(idx, null, created);
            return cells.get(idx);
        }


        /**
         * A stored error is thrown on every call, so a slot that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }


        /**
         * Invokes the bootstrap with lookup, name, type and the extra string, in that order. The
         * result must be a CallSite whose target type equals args[2], the requested MethodType;
         * otherwise ClassCastException or WrongMethodTypeException is raised and then wrapped.
         * Errors pass through unchanged, and other throwables become BootstrapMethodError with the
         * cause attached.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result;
                result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }


        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result goes
         * through an identity handle typed by args[2] as a Class, which casts the value to that
         * type, unboxing it for a primitive type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }


        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to the matching error, and anything else maps to IncompatibleClassChangeError. The new
         * error keeps the message and takes the original cause, or the exception itself when there
         * is no cause.
         */
        static LinkageError failure(ReflectiveOperationException rex) {
            LinkageError replacement; if (rex.getCause() instanceof LinkageError) return (LinkageError) rex.getCause();
            replacement = new IncompatibleClassChangeError(rex.getMessage());
            if (rex instanceof IllegalAccessException) replacement = new IllegalAccessError(rex.getMessage());
            if (rex instanceof NoSuchMethodException) replacement = new NoSuchMethodError(rex.getMessage());
            if (rex instanceof NoSuchFieldException) replacement = new NoSuchFieldError(rex.getMessage());
            replacement.initCause((rex.getCause() != null) ? rex.getCause() : rex);
            return replacement;
        }


        /**
         * Works like rethrow: an unchecked cast lets a checked Throwable leave the site helpers
         * without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }


    /**
     * Site helper for slot 2 with type (long) to Field. Like every helper below, it links once
     * through bootstrapHandle and site, stores either the site or the LinkageError in its own
     * slot, and then calls the target with invokeExact.
     */
    private static Field linkField(long p1) {
        LinkageCell slot = LinkageCell.cells.get(2);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(2, null, le);
            }
        }
        try {
            // invokeExact needs the call's static type to match the site type exactly, which is
            // why the result is cast to Field and the argument stays a long.
            return (Field) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType fieldLongType() {
        return MethodType.methodType(Field.class, new Class[]{long.class});
    }

    /**
     * Slot 3, type Object to Object[]; run uses it to build the argument array for the reflective
     * call.
     */
    private static Object[] objectsSite(Object p2) {
        LinkageCell slot = LinkageCell.cells.get(3);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(3, null, le);
            }
        }
        try {
            return (Object[]) ((CallSite) slot.get()).getTarget().invokeExact(p2);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType objectArrayType() {
        return MethodType.methodType(Object[].class, new Class[]{Object.class});
    }

    /**
     * Slot 4, type long to Method; run uses it to get the method that produces the message text.
     */
    private static Method methodSite(long p1) {
        LinkageCell slot = LinkageCell.cells.get(4);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(4, null, le);
            }
        }
        try {
            return (Method) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType methodLongType() {
        return MethodType.methodType(Method.class, new Class[]{long.class});
    }

    /**
     * Slot 5, type long to int; loadClass uses it to turn a key into a slot id.
     */
    private static int intSite(long p1) {
        LinkageCell slot = LinkageCell.cells.get(5);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(5, null, le);
            }
        }
        try {
            return (int) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType intLongType() {
        return MethodType.methodType(int.class, new Class[]{long.class});
    }

    /**
     * Slot 6 with three Object parameters; callers pass a Class, a String and a Class, and the
     * widened parameter types are what let invokeExact match the linked type.
     */
    private static Field findFieldSite(Object p1, Object p2, Object p3) {
        LinkageCell slot = LinkageCell.cells.get(6);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(6, null, le);
            }
        }
        try {
            return (Field) ((CallSite) slot.get()).getTarget().invokeExact(p1, p2, p3);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType findType() {
        return MethodType.methodType(Field.class, new Class[]{Object.class, Object.class, Object.class});
    }

    /**
     * Slot 7, same type as slot 6; findField calls it once for each direct interface.
     */
    private static Field findFieldSite2(Object p1, Object p2, Object p3) {
        LinkageCell slot = LinkageCell.cells.get(7);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(7, null, le);
            }
        }
        try {
            return (Field) ((CallSite) slot.get()).getTarget().invokeExact(p1, p2, p3);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 8, type long to int; resolveField uses it to get its slot id.
     */
    private static int intSite2(long p1) {
        LinkageCell slot = LinkageCell.cells.get(8);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(8, null, le);
            }
        }
        try {
            return (int) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 9, type long to Class; resolveField uses it for the owner key.
     */
    private static Class classSite(long p1) {
        LinkageCell slot = LinkageCell.cells.get(9);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(9, null, le);
            }
        }
        try {
            return (Class) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType classLongType() {
        return MethodType.methodType(Class.class, new Class[]{long.class});
    }

    /**
     * Slot 10, type long to Class; resolveField uses it for the field type key.
     */
    private static Class classSite2(long p1) {
        LinkageCell slot = LinkageCell.cells.get(10);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(10, null, le);
            }
        }
        try {
            return (Class) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 11; resolveField calls it for each class on the superclass walk.
     */
    private static Field findFieldSite3(Object p1, Object p2, Object p3) {
        LinkageCell slot = LinkageCell.cells.get(11);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(11, null, le);
            }
        }
        try {
            return (Field) ((CallSite) slot.get()).getTarget().invokeExact(p1, p2, p3);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 12; resolveField calls it for each direct interface of a class on the walk.
     */
    private static Field findFieldSite4(Object p1, Object p2, Object p3) {
        LinkageCell slot = LinkageCell.cells.get(12);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(12, null, le);
            }
        }
        try {
            return (Field) ((CallSite) slot.get()).getTarget().invokeExact(p1, p2, p3);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 13; gives resolveField the class the walk moves to when getSuperclass returns null.
     */
    private static Class classSite3(long p1) {
        LinkageCell slot = LinkageCell.cells.get(13);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(13, null, le);
            }
        }
        try {
            return (Class) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 14, with parameters matching the findDeclaredMethod shape as Object, Object, Object,
     * int and Class[]; findMethod calls it with owner.
     */
    private static Method findMethodSite(Object p1, Object p2, Object p3, int p4, Class[] p5) {
        LinkageCell slot = LinkageCell.cells.get(14);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(14, null, le);
            }
        }
        try {
            return (Method) ((CallSite) slot.get()).getTarget().invokeExact(p1, p2, p3, p4, p5);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType findMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Object.class, Object.class, Object.class, int.class, Class[].class});
    }

    /**
     * Slot 15, same type as slot 14; findMethod calls it for each direct interface.
     */
    private static Method findMethodSite2(Object p1, Object p2, Object p3, int p4, Class[] p5) {
        LinkageCell slot = LinkageCell.cells.get(15);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(15, null, le);
            }
        }
        try {
            return (Method) ((CallSite) slot.get()).getTarget().invokeExact(p1, p2, p3, p4, p5);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 16, type long to int; resolveMethod uses it to get its slot id.
     */
    private static int intSite3(long p1) {
        LinkageCell slot = LinkageCell.cells.get(16);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(16, null, le);
            }
        }
        try {
            return (int) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 17; resolveMethod uses it for the owner key.
     */
    private static Class classSite4(long p1) {
        LinkageCell slot = LinkageCell.cells.get(17);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(17, null, le);
            }
        }
        try {
            return (Class) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 18; resolveMethod uses it for every type token, the return type included.
     */
    private static Class classSite5(long p1) {
        LinkageCell slot = LinkageCell.cells.get(18);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(18, null, le);
            }
        }
        try {
            return (Class) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 19; resolveMethod's first pass calls it for each class on the superclass chain.
     */
    private static Method findMethodSite3(Object p1, Object p2, Object p3, int p4, Class[] p5) {
        LinkageCell slot = LinkageCell.cells.get(19);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(19, null, le);
            }
        }
        try {
            return (Method) ((CallSite) slot.get()).getTarget().invokeExact(p1, p2, p3, p4, p5);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 20; gives the first pass its fallback class, which is compared with the class just
     * searched.
     */
    private static Class classSite6(long p1) {
        LinkageCell slot = LinkageCell.cells.get(20);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(20, null, le);
            }
        }
        try {
            return (Class) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 21; resolveMethod's second pass calls it for each direct interface.
     */
    private static Method findMethodSite4(Object p1, Object p2, Object p3, int p4, Class[] p5) {
        LinkageCell slot = LinkageCell.cells.get(21);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(21, null, le);
            }
        }
        try {
            return (Method) ((CallSite) slot.get()).getTarget().invokeExact(p1, p2, p3, p4, p5);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 22; gives the second pass its fallback class when getSuperclass returns null.
     */
    private static Class classSite7(long p1) {
        LinkageCell slot = LinkageCell.cells.get(22);
        if (slot == null) {
            try {
                slot = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError le) {
                slot = LinkageCell.keep(22, null, le);
            }
        }
        try {
            return (Class) ((CallSite) slot.get()).getTarget().invokeExact(p1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

}
