/*
 * Re-delivers one client packet to the server through ProtocolLib and reports any failure through
 * the plugin's violation logger. The logger and the message prefix are reached by reflection. A
 * long token given to resolveField or resolveMethod is decoded by decrypt into an entry string,
 * and the type tokens inside that entry are resolved through resolveClass. The found Class, Field
 * or Method then replaces the string in the shared cache slot. The static initializer fills the
 * cache through init and decodes lookupArg before run can use either.
 */
package me.dradalia.aac;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runnable holding one player's context and one packet; each run delivers that packet once.
 */
class PacketRunner implements Runnable {
    /**
     * Supplies the player whose packet is delivered, and the plugin source used to find the plugin
     * when delivery fails.
     */
    final PlayerContext context;
    final PacketContainer packet;

    PacketRunner(PlayerContext context, PacketContainer packet) {
        this.context = context;
        this.packet = packet;
    }

    @Override
    public void run() {
        // The outer try lets any Throwable, including checked ones from reflection, leave run()
        // through rethrow without being wrapped.
        try {
            try {
                // Hands the packet to ProtocolLib as if the player had sent it; the false argument
                // turns filtering off, so packet listeners are not run for this delivery.
                ProtocolLibrary.getProtocolManager().recieveClientPacket(context.event.getPlayer(), packet, false);
            } catch (Exception e) {
                // Only on failure is the plugin instance looked up from the context, so that its
                // logger field can be read reflectively.
                AAC plugin = AACRegistry.resolvePlugin(context.pluginSource);
                // The decoded field entry names the owner class, field name and field type;
                // get(plugin) reads the field from this plugin instance.
                ViolationLogger log = (ViolationLogger) resolveField(478773254380940L).get(plugin);
                StringBuilder builder = new StringBuilder();
                String prefix;
                try {
                    // The method is called with a null receiver, so it must be static; its single
                    // argument is lookupArg, decoded in the static initializer.
                    prefix = (String) resolveMethod(354554732018659L).invoke(null, wrapArgs(lookupArg));
                } catch (InvocationTargetException invocationException) {
                    // Unwraps the reflective wrapper so that the method's own exception reaches
                    // the outer catch instead of InvocationTargetException.
                    throw invocationException.getTargetException();
                }
                // The broadcast text is the returned prefix followed directly by the exception
                // message, which StringBuilder writes as null when the exception has none.
                log.broadcast(builder.append(prefix).append(e.getMessage()).toString());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decoded once in the static initializer and interned; passed as the only argument to the
     * reflected prefix method.
     */
    private static final String lookupArg;
    /**
     * Holds the encoded entry string for each slot until its first resolution, then the resolved
     * Class, Field or Method object.
     */
    private static Object[] cache;
    /**
     * Decoded entry text for each slot; a non-null entry marks the slot as decoded, so decrypt
     * never reads cache[key] as a string again.
     */
    private static String[] nameCache;

    static {
        // init runs first so that cache and nameCache exist before any reflective lookup.
        init();
        // XOR-decode the argument passed to the reflected message method
        char[] chars = LookupArgDecoder.decode("").toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 8;
                    break;
            }
            // Each char is XORed with 95 XOR a mask that repeats every 7 positions; at i = 0 the
            // mask 88 gives 7, and at i = 1 the mask 56 gives 103.
            chars[i] = (char) (chars[i] ^ (95 ^ mask));
            i++;
        } while (i < chars.length);
        lookupArg = new String(chars).intern();
    }

    // Decodes the cached entry selected by the token once and returns its index
    private static int decrypt(long token) {
        // Bits 46 and up of the token pick the slot, which must be below 7 because both arrays
        // have 7 entries.
        int key = (int) (token >>> 46);

        // This early return is needed, because after the first resolution cache[key] holds a
        // resolved object and the String cast below would fail.
        if (nameCache[key] != null) {
            return key;
        }

        Object erased = cache[key];
        char[] chars = ((String) erased).toCharArray();

        // Six bits starting at bit 42 choose the starting value from the table below; the value 63
        // falls to the default of 1.
        int counter = (int) (token >>> 42 & 0x3FL);
        int initialKey;

        switch (counter) {
            case 0:
                initialKey = 55;
                break;
            case 1:
                initialKey = 51;
                break;
            case 2:
                initialKey = 44;
                break;
            case 3:
                initialKey = 35;
                break;
            case 4:
                initialKey = 43;
                break;
            case 5:
                initialKey = 11;
                break;
            case 6:
                initialKey = 20;
                break;
            case 7:
                initialKey = 17;
                break;
            case 8:
                initialKey = 4;
                break;
            case 9:
                initialKey = 24;
                break;
            case 10:
                initialKey = 29;
                break;
            case 11:
                initialKey = 31;
                break;
            case 12:
                initialKey = 8;
                break;
            case 13:
                initialKey = 57;
                break;
            case 14:
                initialKey = 61;
                break;
            case 15:
                initialKey = 41;
                break;
            case 16:
                initialKey = 48;
                break;
            case 17:
                initialKey = 2;
                break;
            case 18:
                initialKey = 53;
                break;
            case 19:
                initialKey = 14;
                break;
            case 20:
                initialKey = 21;
                break;
            case 21:
                initialKey = 60;
                break;
            case 22:
                initialKey = 39;
                break;
            case 23:
                initialKey = 12;
                break;
            case 24:
                initialKey = 54;
                break;
            case 25:
                initialKey = 59;
                break;
            case 26:
                initialKey = 27;
                break;
            case 27:
                initialKey = 15;
                break;
            case 28:
                initialKey = 45;
                break;
            case 29:
                initialKey = 34;
                break;
            case 30:
                initialKey = 5;
                break;
            case 31:
                initialKey = 3;
                break;
            case 32:
                initialKey = 25;
                break;
            case 33:
                initialKey = 50;
                break;
            case 34:
                initialKey = 7;
                break;
            case 35:
                initialKey = 9;
                break;
            case 36:
                initialKey = 23;
                break;
            case 37:
                initialKey = 40;
                break;
            case 38:
                initialKey = 46;
                break;
            case 39:
                initialKey = 26;
                break;
            case 40:
                initialKey = 42;
                break;
            case 41:
                initialKey = 19;
                break;
            case 42:
                initialKey = 49;
                break;
            case 43:
                initialKey = 33;
                break;
            case 44:
                initialKey = 6;
                break;
            case 45:
                initialKey = 30;
                break;
            case 46:
                initialKey = 38;
                break;
            case 47:
                initialKey = 0;
                break;
            case 48:
                initialKey = 56;
                break;
            case 49:
                initialKey = 62;
                break;
            case 50:
                initialKey = 47;
                break;
            case 51:
                initialKey = 37;
                break;
            case 52:
                initialKey = 18;
                break;
            case 53:
                initialKey = 16;
                break;
            case 54:
                initialKey = 52;
                break;
            case 55:
                initialKey = 58;
                break;
            case 56:
                initialKey = 32;
                break;
            case 57:
                initialKey = 22;
                break;
            case 58:
                initialKey = 13;
                break;
            case 59:
                initialKey = 28;
                break;
            case 60:
                initialKey = 36;
                break;
            case 61:
                initialKey = 63;
                break;
            case 62:
                initialKey = 10;
                break;
            default:
                initialKey = 1;
        }

        int key2 = initialKey;
        int[] ciphering = new int[6];
        for (int i = 0; i < ciphering.length; i++) {
            // The six key values come from 7-bit fields of the token, highest first (bits 35 to 41
            // for i = 0, bits 0 to 6 for i = 5), minus the starting value, wrapped into 0 to 127;
            // a field of 10 with a starting value of 55 gives 10 − 55 = −45, which becomes 83.
            int key3 = (int) (token >>> 7 * (5 - i) & 0x7F);
            key3 -= key2;
            if (key3 < 0) {
                key3 += 128;
            }
            ciphering[i] = key3;
        }

        // Chars are XORed with the six values in turn, cycling; a zero value stops decoding at
        // that point and leaves the remaining chars unchanged.
        for (int i = 0; i < chars.length; i++) {
            int cpKey = ciphering[i % ciphering.length];
            if (cpKey == 0) {
                break;
            }
            chars[i] ^= cpKey;
        }

        // Stores the decoded text; cache[key] still holds the encoded string until a resolve
        // method replaces it.
        nameCache[key] = new String(chars);
        return key;
    }

    /**
     * One slot per reflective entry used by this class; the slots start as encoded strings and are
     * resolved lazily.
     */
    private static void init() {
        nameCache = new String[7];
        cache = new Object[7];
        cache[0] = MemberNameDecoder.decode("");
        cache[1] = MemberNameDecoder.decode("");
        cache[2] = MemberNameDecoder.decode("");
        cache[3] = MemberNameDecoder.decode("");
        cache[4] = MemberNameDecoder.decode("");
        cache[5] = MemberNameDecoder.decode("");
        cache[6] = MemberNameDecoder.decode("");
    }

    /**
     * Turns a token into a Class, loading it by its decoded name on first use and caching the
     * Class in the same slot.
     */
    private static Class resolveClass(long token) {
        int key = decrypt(token);
        Object erased = cache[key];
        Class resolved;
        try {
            if (erased instanceof String) {
                resolved = Class.forName(nameCache[key]);
                cache[key] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            // Any load failure surfaces as an unchecked exception that carries only the original
            // exception's text.
            throw new RuntimeException(e.toString());
        }
        // The slot was already resolved on an earlier call.
        resolved = (Class) erased;
        return resolved;
    }

    /**
     * Matches on the name and on exact type identity, not assignability; returns the first match
     * or null.
     */
    private static Field findDeclaredField(Class cl, String fieldName, Class type) {
        Field[] fields = cl.getDeclaredFields();

        for (Field field : fields) {
            if (field.getName().equals(fieldName) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Searches the declared fields, then each interface depth-first through its superinterfaces;
     * superclasses are not visited here.
     */
    private static Field findField(Class classToSearch, String fieldName, Class fieldType) {
        Field foundField = findDeclaredField(classToSearch, fieldName, fieldType);
        if (foundField != null) {
            return foundField;
        }

        Class[] superInterfaces = classToSearch.getInterfaces();
        if (superInterfaces != null) {
            for (int i = 0; i < superInterfaces.length; i++) {
                foundField = findField(superInterfaces[i], fieldName, fieldType);
                if (foundField != null) {
                    return foundField;
                }
            }
        }

        return null;
    }

    // Entry format: owner class token, field name, field type token, separated by char 8
    private static Field resolveField(long token) {
        int key = decrypt(token);
        Object erased = cache[key];
        if (erased instanceof String) {
            String def = nameCache[key];
            int sep1 = def.indexOf(8);
            // The first part is itself a token written in base 36; the parsed long goes back
            // through resolveClass, so owner classes share the same slot cache.
            Class classToSearch = resolveClass(Long.parseLong(def.substring(0, sep1), 36));
            int sep2 = def.indexOf(8, sep1 + 1);
            String fieldName = def.substring(sep1 + 1, sep2);
            // The type token runs to the end of the entry, so no separator follows it.
            Class fieldType = resolveClass(Long.parseLong(def.substring(sep2 + 1), 36));
            Class searchThis = classToSearch;
            // Walks up the class chain, trying declared fields at each level and then that level's
            // interfaces through findField.
            do {
                Field found = findDeclaredField(searchThis, fieldName, fieldType);
                if (found != null) {
                    cache[key] = found;
                    return found;
                }

                Class[] superInterfaces;
                if ((superInterfaces = searchThis.getInterfaces()) != null) {
                    for (int i = 0; i < superInterfaces.length; i++) {
                        found = findField(superInterfaces[i], fieldName, fieldType);
                        if (found != null) {
                            cache[key] = found;
                            return found;
                        }
                    }
                }
                // Reaching the class whose name equals the decoded text ends the walk with an
                // error naming the owner, the type and the field.
                if (searchThis.getName().equals(ReflectionTextDecoder.decode(""))) {
                    throw new RuntimeException(new StringBuffer().append(ReflectionTextDecoder.decode("")).append(classToSearch.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName).toString());
                }
            } while ((searchThis = searchThis.getSuperclass()) != null || (searchThis = resolveClass(116930915782398L)) != null);
            return null;
        } else {
            return (Field) erased;
        }
    }

    /**
     * Method.invoke takes an argument array; this builds one holding the single value.
     */
    private static Object[] wrapArgs(Object object) { return new Object[]{object}; }

    /**
     * A match needs the same name, the exact return type, the same parameter count and the exact
     * parameter types in order; the labelled continue moves on at the first mismatched parameter.
     */
    private static Method findDeclaredMethod(Class cl, String methodName, Class returnType, int paramCount, Class[] params) {
        Method[] methods = cl.getDeclaredMethods();

        loopMethods:
        for (Method method : methods) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            Class[] methodParams = method.getParameterTypes();
            if (methodParams.length != paramCount || method.getReturnType() != returnType) {
                continue;
            }
            for (int i = 0; i < paramCount; i++) {
                if (methodParams[i] != params[i]) {
                    continue loopMethods;
                }
            }
            return method;
        }
        return null;
    }

    /**
     * Uses the same depth-first interface search as findField, applied to methods.
     */
    private static Method findMethod(Class cl, String methodName, Class returnType, int paramCount, Class[] params) {
        Method foundMethod = findDeclaredMethod(cl, methodName, returnType, paramCount, params);
        if (foundMethod != null) {
            return foundMethod;
        }

        Class[] superInterfaces = cl.getInterfaces();
        if (superInterfaces != null) {
            for (int i = 0; i < superInterfaces.length; i++) {
                foundMethod = findMethod(superInterfaces[i], methodName, returnType, paramCount, params);
                if (foundMethod != null) {
                    return foundMethod;
                }
            }
        }

        return null;
    }

    // Entry format: owner class token, method name, parameter type tokens, return type token, separated by char 8
    private static Method resolveMethod(long token) {
        int key = decrypt(token);
        Object erased = cache[key];
        if (erased instanceof String) {
            String def = nameCache[key];
            int sep1 = def.indexOf(8);
            Class classToSearch = resolveClass(Long.parseLong(def.substring(0, sep1), 36));
            int sep2 = def.indexOf(8, sep1 + 1);
            String methodName = def.substring(sep1 + 1, sep2);
            int paramTypeCount = 0;
            int llp = sep2;
            // Each type token, including the last, ends with char 8, so the separators after the
            // name count the tokens; owner, name, two parameters and a return type give 3.
            while ((llp = def.indexOf(8, llp + 1)) > -1) {
                paramTypeCount++;
            }
            // Every token but the last is a parameter type; the last token is the return type.
            Class[] params = new Class[paramTypeCount - 1];
            Class returnType = null;
            int paramCount = 0;
            // lp starts just after the name separator and moves past each token's closing
            // separator.
            for (int lp = sep2 + 1, i = 0; i < paramTypeCount; i++) {
                int sep3 = def.indexOf(8, lp);
                Class type = resolveClass(Long.parseLong(def.substring(lp, sep3), 36));
                if (i < params.length) {
                    params[paramCount++] = type;
                } else {
                    returnType = type;
                }
                lp = sep3 + 1;
            }
            Method found;

            // The first pass looks only at declared methods along the class chain, so a match on a
            // class wins over any match on an interface.
            Class searchThis = classToSearch;
            while ((found = findDeclaredMethod(searchThis, methodName, returnType, paramCount, params)) == null) {
                if (searchThis.getName().equals(ReflectionTextDecoder.decode(""))) {
                    break;
                }
                Class searched = searchThis;
                // With no superclass, the walk switches to the class from the fixed token, and
                // stops if that is the class just searched.
                if ((searchThis = searchThis.getSuperclass()) == null) {
                    searchThis = resolveClass(116930915782398L);
                    if (searchThis == searched) {
                        break;
                    }
                }
            }
            if (found != null) {
                cache[key] = found;
                return found;
            }

            // The second pass searches the interfaces of each class along the same chain, each one
            // depth-first.
            searchThis = classToSearch;
            do {
                Class[] superInterfaces;
                if ((superInterfaces = searchThis.getInterfaces()) != null) {
                    for (int i = 0; i < superInterfaces.length; i++) {
                        if ((found = findMethod(superInterfaces[i], methodName, returnType, paramCount, params)) != null) {
                            cache[key] = found;
                            return found;
                        }
                    }
                }

                if (searchThis.getName().equals(ReflectionTextDecoder.decode(""))) {
                    break;
                }
                if ((searchThis = searchThis.getSuperclass()) == null) {
                    searchThis = resolveClass(116930915782398L);
                }
            } while (true);

            // When neither pass matches, the error lists the owner, return type, name and
            // parameter type names, joined by decoded separator text.
            StringBuffer errbuf = new StringBuffer();
            errbuf.append(ReflectionTextDecoder.decode("")).append(classToSearch.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int i = 0; i < paramCount; i++) {
                errbuf.append(params[i].getName());
                if (i + 1 < paramCount) {
                    errbuf.append(ReflectionTextDecoder.decode(""));
                }
            }
            errbuf.append(')');
            throw new RuntimeException(errbuf.toString());
        } else {
            // The slot already holds the Method from an earlier call.
            return (Method) erased;
        }
    }

    /**
     * The cast to the erased type variable is unchecked, so the original Throwable is thrown
     * unchanged whether checked or not; the RuntimeException return type only lets callers write
     * throw rethrow(...), so the compiler sees the call as ending the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
