/*
 * Handles the result of a delayed hit check. It first drops the damager's session from the check
 * manager. Then, when the limit is positive, it flags the damager with an amount scaled by the
 * manager's limit and a message built from two reflectively invoked methods; otherwise it resets
 * the damager's hit count by one. Most helper calls do not run directly but through call sites
 * that a bootstrap method builds on first use and keeps in a 27-slot array, one slot per helper.
 * Resolved classes, fields and methods replace their encoded entries in a shared table, so each
 * lookup is done only once.
 */
package me.dradalia.anticheat;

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

import org.bukkit.entity.Entity;

/**
 * Instances are bound to one DelayedHit at construction and read its manager and event each time
 * handle runs, so one reporter serves exactly one hit.
 */
class DamageReporter implements Handler {
    /**
     * Set once in the constructor; handle reads both context.manager and
     * context.event.getDamager() from it several times, and those reads are repeated rather than
     * cached in locals.
     */
    final DelayedHit context;
    /**
     * Computed once during class initialization and interned; handle passes it as the only
     * argument to the static suffix method.
     */
    private static final String messageSuffix;

    static {
        // The call site in cell 0 is linked and invoked before anything else in the static block;
        // if linking recorded a LinkageError it is rethrown here, which aborts initialization of
        // the class.
        linkInit();
        char[] chars = "".toCharArray();
        int index = 0;
        // Each character is XORed with 234 and a key repeating every seven characters
        do {
            int key;
            // The key depends only on the position modulo seven, so for example index 9 takes the
            // case for 2 and index 14 takes the case for 0.
            switch (index % 7) {
                case 0: key = 132; break;
                case 1: key = 245; break;
                case 2: key = 114; break;
                case 3: key = 63; break;
                case 4: key = 218; break;
                case 5: key = 86; break;
                default: key = 76; break;
            }
            // The key actually applied is 234 XORed with the table entry; because XOR undoes
            // itself, applying the same key twice gives back the original character, and the char
            // cast keeps the result within 16 bits.
            chars[index] = (char) (chars[index] ^ (234 ^ key));
            index++;
        } while (index < chars.length);
        // intern hands back the pooled instance of this text, so every later use shares one String
        // object.
        messageSuffix = new String(chars).intern();
    }

    DamageReporter(DelayedHit context) {
        this.context = context;
    }

    @Override
    public void handle(int damage, int itemHits, int limit) {
        try {
            PlayerCheckManager m;
            try {
                m = context.manager;
                // The session is removed before the limit is tested, so the flag branch and the
                // reset branch both run after the damager's session entry is gone.
                PlayerCheckManager.getSessions(m).remove(context.event.getDamager().getUniqueId());
            } catch (RuntimeException e) {
                RuntimeException passed;
                try {
                    // The caught exception goes through the passThroughA call site and is thrown
                    // and caught again, then goes through passThroughB and is thrown; what reaches
                    // the caller is whatever those two call sites return.
                    throw passThroughA(e);
                } catch (RuntimeException rethrown) {
                    passed = rethrown;
                }
                throw passThroughB(passed);
            }
            // A positive limit selects flagging; a zero or negative limit selects the reset branch
            // instead.
            if (limit > 0) {
                UUID damagerId;
                int amount;
                try {
                    m = context.manager;
                    damagerId = context.event.getDamager().getUniqueId();
                    // The flag amount is the manager's limit multiplied by this call's limit, so a
                    // manager limit of 3 with limit 2 gives 6; int multiplication wraps silently
                    // if the product overflows.
                    amount = PlayerCheckManager.getLimit(context.manager) * limit;
                } catch (RuntimeException e) {
                    throw passThroughB(e);
                }
                // The field is resolved through the fieldAt call site; passing null to get reads
                // it as a static field, and the value is cast to HackType for tryFlag.
                HackType type = (HackType) fieldAt(387684718716196L).get(null);
                StringBuilder builder = new StringBuilder();
                Entity damager = context.event.getDamager();
                Object[] noArgs = emptyArray();
                Method damagerMethod = methodAt(540537715810379L);
                String damagerText;
                try {
                    // The resolved method is called on the damager entity with an empty argument
                    // array, so it must be a no-argument instance method that returns a String.
                    damagerText = (String) damagerMethod.invoke(damager, noArgs);
                } catch (InvocationTargetException e) {
                    // Unwrapping the target exception makes the invoked method's own failure
                    // propagate rather than the reflective wrapper; the outer catch then rethrows
                    // it unchanged.
                    throw e.getTargetException();
                }
                builder.append(damagerText);
                Object[] suffixArgs = arrayOf(messageSuffix);
                Method suffixMethod = methodAtB(477837104233561L);
                String suffix;
                try {
                    // A null receiver means the resolved method is static; it gets messageSuffix
                    // as its single argument and its String result is appended after the damager
                    // text.
                    suffix = (String) suffixMethod.invoke(null, suffixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The message is the damager text followed directly by the suffix text, built in
                // one StringBuilder.
                PlayerCheckManager.tryFlag(m, damagerId, amount, type, builder.append(suffix).toString());
            } else {
                m = context.manager;
                // Only the damager's UUID and the count 1 are passed, so a non-positive limit
                // never flags.
                PlayerCheckManager.resetHits(m, context.event.getDamager().getUniqueId(), 1);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static RuntimeException passThrough(RuntimeException th) {
        return th;
    }

    /**
     * Each slot starts as an encoded String; once a slot is resolved, the resolve methods
     * overwrite it with the Class, Field or Method they found, and the type of the entry tells
     * them whether a lookup is still needed.
     */
    private static Object[] keys;

    /**
     * The slot packs three things: bits 46 and up give the cache index, bits 42 to 47 pick an
     * offset, and the low 42 bits hold six 7-bit key values. Each key value is its 7-bit group
     * minus the offset, wrapped into 0 to 127; for example a group of 5 with offset 19 gives 5
     * minus 19 is -14, plus 128 is 114.
     */
    private static int decodeString(long slot) {
        int i = (int) (slot >>> 46);
        // String has already been decoded
        if (decoded[i] != null) {
            return i;
        }
        Object key = keys[i];
        int offset = -1;
        // The mask keeps the selector within 0 to 63 and every one of those values has a case, so
        // the initial -1 is always replaced; the offsets are the numbers 0 to 63, each used once.
        switch ((int) (slot >>> 42) & 63) {
            case 0: offset = 19; break;
            case 1: offset = 33; break;
            case 2: offset = 46; break;
            case 3: offset = 53; break;
            case 4: offset = 14; break;
            case 5: offset = 29; break;
            case 6: offset = 18; break;
            case 7: offset = 30; break;
            case 8: offset = 26; break;
            case 9: offset = 17; break;
            case 10: offset = 10; break;
            case 11: offset = 48; break;
            case 12: offset = 34; break;
            case 13: offset = 35; break;
            case 14: offset = 60; break;
            case 15: offset = 41; break;
            case 16: offset = 32; break;
            case 17: offset = 55; break;
            case 18: offset = 20; break;
            case 19: offset = 31; break;
            case 20: offset = 47; break;
            case 21: offset = 4; break;
            case 22: offset = 57; break;
            case 23: offset = 5; break;
            case 24: offset = 7; break;
            case 25: offset = 2; break;
            case 26: offset = 23; break;
            case 27: offset = 22; break;
            case 28: offset = 24; break;
            case 29: offset = 62; break;
            case 30: offset = 51; break;
            case 31: offset = 56; break;
            case 32: offset = 16; break;
            case 33: offset = 1; break;
            case 34: offset = 58; break;
            case 35: offset = 9; break;
            case 36: offset = 27; break;
            case 37: offset = 42; break;
            case 38: offset = 44; break;
            case 39: offset = 50; break;
            case 40: offset = 21; break;
            case 41: offset = 28; break;
            case 42: offset = 15; break;
            case 43: offset = 25; break;
            case 44: offset = 61; break;
            case 45: offset = 6; break;
            case 46: offset = 54; break;
            case 47: offset = 38; break;
            case 48: offset = 3; break;
            case 49: offset = 0; break;
            case 50: offset = 49; break;
            case 51: offset = 13; break;
            case 52: offset = 36; break;
            case 53: offset = 39; break;
            case 54: offset = 12; break;
            case 55: offset = 37; break;
            case 56: offset = 45; break;
            case 57: offset = 8; break;
            case 58: offset = 11; break;
            case 59: offset = 63; break;
            case 60: offset = 52; break;
            case 61: offset = 40; break;
            case 62: offset = 43; break;
            case 63: offset = 59; break;
        }
        int[] k = new int[6];
        for (int j = 0; j < 6; j++) {
            // Group j is read from bit 7*(5-j), so k[0] comes from bits 35 to 41 and k[5] from
            // bits 0 to 6.
            int keyValue = (int) ((slot >>> (7 * (5 - j))) & 127) - offset;
            if (keyValue < 0) keyValue += 128;
            k[j] = keyValue;
        }
        char[] cipherText = ((String) key).toCharArray();
        for (int j = 0; j < cipherText.length; j++) {
            // The six keys repeat across the text, so character 7 uses k[1] and character 12 uses
            // k[0].
            int decrypter = k[j % k.length];
            // A zero key ends decryption at that position, leaving that character and all later
            // ones as they are.
            if (decrypter == 0) break;
            cipherText[j] ^= decrypter;
        }
        // The plain text is stored at the same index as its encoded entry in keys, which is how
        // the resolve methods find it later.
        decoded[i] = new String(cipherText);
        return i;
    }

    /**
     * Runs parallel to keys, with the same eight indices; an entry stays null until decodeString
     * fills it.
     */
    private static String[] decoded;
    /**
     * Allocates both tables with eight slots each and fills every keys slot with its encoded text;
     * any resolve method that runs before this would find no table.
     */
    private static void initCaches() {
        decoded = new String[8];
        Object[] entries = new Object[8];
        keys = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
        entries[7] = "";
    }


    /**
     * The index comes from the indexFor call site. While the entry is still a String, the class is
     * loaded by its decoded name and stored back into keys, so later calls return the cached Class
     * without loading again.
     */
    private static Class resolveClass(long id) {
        int decodedIndex = indexFor(id);
        Object keyRef = keys[decodedIndex];
        Class clazz;
        try {
            if (keyRef instanceof String) {
                clazz = Class.forName(decoded[decodedIndex]);
                keys[decodedIndex] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // Any failure to load becomes a RuntimeException whose message is the original
            // exception's toString; the original is not attached as its cause.
            throw new RuntimeException(e.toString());
        }
        clazz = (Class) keyRef;
        return clazz;
    }

    private static Field findDeclaredField(Class owner, String name, Class type) {
        // Only fields declared by this exact class are scanned, not inherited ones, and the type
        // must be identical (==), so a field whose type is a subclass or superclass of the
        // requested type does not match.
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Searches the class itself through the findFieldSite call site first, then each directly
     * implemented interface through findFieldSite2, and returns null when none of them has the
     * field; interfaces of those interfaces are not searched.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = findFieldSite(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field interfaceField = findFieldSite2(interfaces[i], name, type);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        return null;
    }
    
    /**
     * The decoded entry has the form owner id, char 8, field name, char 8, type id, with both ids
     * in base 36; for example "1z\bcount\bk" gives owner id 1*36+35 = 71, name count and type id
     * 20.
     */
    private static Field resolveField(long id) {
        int index = indexForB(id);
        Object keyRef = keys[index];
        if (keyRef instanceof String) {
            String fieldTokens = decoded[index];
            int currentIndex = fieldTokens.indexOf(8);
            Class owner = classAt(Long.parseLong(fieldTokens.substring(0, currentIndex), 36));
            currentIndex++;
            int nameEnds = fieldTokens.indexOf(8, currentIndex);
            String name = fieldTokens.substring(currentIndex, nameEnds);
            nameEnds++;
            Class type = classAtB(Long.parseLong(fieldTokens.substring(nameEnds), 36));
            Class lastClass = owner;
            // Each pass checks the current class and then its direct interfaces; the first match
            // is cached into keys and returned, otherwise the walk moves up to the superclass.
            while (true) {
                Field field = findFieldSite3(lastClass, name, type);
                if (field != null) {
                    keys[index] = field;
                    return field;
                }
                Class[] interfaces = lastClass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field interfaceField = findFieldSite4(interfaces[i], name, type);
                        if (interfaceField != null) {
                            keys[index] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                // When the current class's name matches the stop name, the walk ends with a
                // RuntimeException that lists owner, type and field name.
                if (lastClass.getName().equals("")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                lastClass = lastClass.getSuperclass();
                if (lastClass == null) {
                    // A class with no superclass does not end the walk; the classAtC call site
                    // supplies the next class to search instead.
                    lastClass = classAtC(193242818568521L);
                }
            }
        }
        // The entry was already replaced by a Field on an earlier call, so no decoding or search
        // happens.
        return (Field) keyRef;
    }

    private static Object[] emptyArguments() {
        // A fresh array is returned on every call, so a caller can fill or modify it without
        // affecting others.
        return new Object[0];
    }

    private static Object[] singleArgument(Object o) {
        return new Object[]{o};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int argCount, Class[] argTypes) {
        // A method matches only on equal name, identical return type, equal parameter count and
        // identical parameter types in order; with an argCount of 0 any parameterless method with
        // that name and return type matches.
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == argCount) {
                    int j = 0;
                    // j stops at the first mismatched parameter, so it reaches argCount only when
                    // every parameter type matched.
                    while (j < argCount && parameterTypes[j] == argTypes[j]) {
                        j++;
                    }
                    if (j >= argCount) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Like findField, it tries the class through findMethodSite first, then its direct interfaces
     * through findMethodSite2, and returns null when neither has a match.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int argCount, Class[] argTypes) {
        Method method = findMethodSite(owner, name, returnType, argCount, argTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method interfaceMethod = findMethodSite2(interfaces[i], name, returnType, argCount, argTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }
    
    /**
     * The decoded entry is owner id, char 8, method name, char 8, then one or more type ids, each
     * followed by char 8. All but the last type are parameters and the last is the return type;
     * for example "A\bm\bI\bJ\b" names method m of class id 10 with one parameter of id 18 and
     * return type id 19.
     */
    private static Method resolveMethod(long id) {
        int index = indexForC(id);
        Object keyRef = keys[index];
        if (keyRef instanceof String) {
            String methodTokens = decoded[index];
            int currentIndex = methodTokens.indexOf(8);
            Class owner = classAtD(Long.parseLong(methodTokens.substring(0, currentIndex), 36));
            currentIndex++;
            int nameEnds = methodTokens.indexOf(8, currentIndex);
            String name = methodTokens.substring(currentIndex, nameEnds);
            int typeCount = -1;
            currentIndex = nameEnds;
            // Counts the char 8 separators from the one after the name onward; in the example
            // above they sit at positions 5 and 7, so typeCount ends at 2 and argCount at 1.
            do {
                typeCount++;
                currentIndex++;
            } while ((currentIndex = methodTokens.indexOf(8, currentIndex)) > -1);
            int argCount = typeCount - 1;
            Class[] argTypes = new Class[argCount];
            Class returnType = null;
            currentIndex = nameEnds + 1;
            for (int j = 0; j < typeCount; j++) {
                int tokenEnds = methodTokens.indexOf(8, currentIndex);
                // Each parsed type is first written to returnType; the value left there after the
                // last token is the real return type, while the earlier ones are also copied into
                // argTypes.
                returnType = classAtE(Long.parseLong(methodTokens.substring(currentIndex, tokenEnds), 36));
                if (j < argCount) argTypes[j] = returnType;
                currentIndex = tokenEnds + 1;
            }
            // The first walk checks the owner and each superclass for a declared match and caches
            // any hit in keys.
            Class lastClass = owner;
            while (true) {
                Method method = findMethodSite3(lastClass, name, returnType, argCount, argTypes);
                if (method != null) {
                    keys[index] = method;
                    return method;
                }
                if (lastClass.getName().equals("")) {
                    break;
                }
                Class searched = lastClass;
                if ((lastClass = lastClass.getSuperclass()) == null) {
                    // At a class with no superclass, classAtF supplies the next class; if that is
                    // the class just searched the walk ends, so it cannot revisit the same class
                    // forever.
                    lastClass = classAtF(193242818568521L);
                    if (lastClass == searched) {
                        break;
                    }
                }
            }
            // Only when no class in the chain declares the method does a second walk check the
            // direct interfaces of each class in the same chain.
            Class searchClass = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searchClass.getInterfaces()) != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        Method method = findMethodSite4(interfaces[j], name, returnType, argCount, argTypes);
                        if (method != null) {
                            keys[index] = method;
                            return method;
                        }
                    }
                }
                if (searchClass.getName().equals("")) {
                    break;
                }
                if ((searchClass = searchClass.getSuperclass()) == null) {
                    searchClass = classAtG(193242818568521L);
                }
            }
            // Reaching here means neither walk found the method; the exception text gives owner,
            // return type, name and the parameter type names in parentheses.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int j = 0;
            while (j < argCount) {
                sb.append(argTypes[j].getName());
                if (++j < argCount) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) keyRef;
    }

    /**
     * Links a call site from an encrypted descriptor. The decrypted text splits into a JVM invoke
     * opcode, owner class name, method name and method descriptor; 184 (invokestatic) finds a
     * static handle, 182 and 185 (invokevirtual and invokeinterface) find a virtual one, and any
     * other opcode fails. asType adapts the handle to the call site's type before it is wrapped.
     */
    private static Object bootstrap(MethodHandles.Lookup lkp, String name, MethodType mt, String encryptedData) {
        try {
            String[] parts = decryptString(encryptedData, -2009307961).split(decryptString("", 1702241219));
            int op_code = Integer.valueOf(parts[0]);
            String owner = parts[1], target = parts[2], desc = parts[3];
            Object cs;
            try {
                ClassLoader caller = DamageReporter.class.getClassLoader();
                Class cOwner = Class.forName(owner);
                // The descriptor is resolved against this class's loader, so every type it names
                // must be visible to that loader.
                MethodType mType = MethodType.fromMethodDescriptorString(desc, caller);
                MethodHandle mh = null;
                switch (op_code) {
                    case 184:
                        mh = lkp.findStatic(cOwner, target, mType);
                        break;
                    case 182:
                    case 185:
                        mh = lkp.findVirtual(cOwner, target, mType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                mh = mh.asType(mt);
                Class siteClass = Class.forName(decryptString("", 1423027077));
                Class handleClass = Class.forName(decryptString("", -748145504));
                // The handle is handed to a reflectively created helper object, and the handle the
                // helper returns becomes the fixed target of a ConstantCallSite.
                Object instance = siteClass.getConstructor(handleClass).newInstance(mh);
                siteClass.getMethod(decryptString("", 1984990307), handleClass).invoke(instance, mh);
                cs = instance;
            } catch (Throwable ex) {
                // Any failure while resolving or wrapping becomes a BootstrapMethodError with no
                // cause, so the original exception is not kept.
                throw new BootstrapMethodError();
            }
            Method m = cs.getClass().getMethod(decryptString("", -409509004));
            return new ConstantCallSite((MethodHandle) m.invoke(cs));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decrypts hex text byte by byte. The key mixes a constant that repeats every 21 positions,
     * the int k, and the hash of the calling method's name taken from the stack, so moving a call
     * into a different method changes the decrypted result.
     */
    private static String decryptString(String ct, int k) {
        byte[] data = DatatypeConverter.parseHexBinary(ct);
        // The calling method's name takes part in the key
        int sv = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte challenge = 0;
            switch (i % 21) {
                case 0: challenge = (byte) -18; break;
                case 1: challenge = (byte) 0; break;
                case 2: challenge = (byte) -34; break;
                case 3: challenge = (byte) -69; break;
                case 4: challenge = (byte) -99; break;
                case 5: challenge = (byte) 28; break;
                case 6: challenge = (byte) -84; break;
                case 7: challenge = (byte) 100; break;
                case 8: challenge = (byte) -88; break;
                case 9: challenge = (byte) -84; break;
                case 10: challenge = (byte) 89; break;
                case 11: challenge = (byte) -45; break;
                case 12: challenge = (byte) 27; break;
                case 13: challenge = (byte) 105; break;
                case 14: challenge = (byte) -88; break;
                case 15: challenge = (byte) -23; break;
                case 16: challenge = (byte) -111; break;
                case 17: challenge = (byte) 23; break;
                case 18: challenge = (byte) -74; break;
                case 19: challenge = (byte) -38; break;
                case 20: challenge = (byte) 72; break;
                default: throw new BootstrapMethodError();
            }
            int score = 21;
            // The loop runs k % 3 times, which is zero for any negative k. Since k is XORed with
            // the caller hash inside the loop and keeps that value across bytes, later bytes can
            // see a different k and a different loop count.
            for (int j = 0; j < k % 3; j++) {
                k ^= sv;
                // This rotates score right by j bits: at j 0 score stays 21, challenge is XORed
                // with 20 and score becomes 22; at j 1 rotating 22 gives 11, challenge is XORed
                // with 10 and score becomes 12.
                score = score >>> j | score << -j;
                challenge ^= score - 1;
                score++;
            }
            data[i] ^= (byte) (challenge ^ (score ^ k));
        }
        // The bytes become a String in the platform's default charset, so non-ASCII text depends
        // on that charset.
        return new String(data);
    }

    private static Object[] arrayOf(Object o) {
        // Slot 7 holds a call site of type (Object)Object[]. The first caller links it through
        // bootstrapHandle; a LinkageError during linking is stored in the slot instead, and every
        // later call rethrows that same error without trying to link again.
        LinkageCell result = LinkageCell.cells.get(7);
        if (result == null) {
            try {
                result = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(7, null, e);
            }
        }
        try {
            // invokeExact requires the call site type to match this exact signature, which
            // LinkageCell.site has already checked against the requested type.
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * The requested type for slot 7, one Object in and an Object[] out, matching how arrayOf
     * invokes it.
     */
    private static MethodType objectToArrayType() {
        return MethodType.methodType(Object[].class, new Class<?>[] {
                Object.class
        });
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked ones included, is thrown
     * without a throws declaration; the RuntimeException return type lets callers write throw
     * rethrow(t) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Slot 1 caches the handle to a static method of this class that has the bootstrap signature;
     * every other slot needs it to link. A reflective failure is turned into a matching
     * LinkageError by failure, so it is stored and rethrown like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell result = LinkageCell.cells.get(1);
        if (result == null) {
            try {
                result = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DamageReporter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                result = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                result = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) result.get();
    }

    /**
     * Matches bootstrap's parameters, a lookup, a name, the call site type and an encrypted
     * descriptor, with an Object result.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                String.class
        });
    }

    /**
     * Slot 0 holds a parameterless void call site; it runs only for its effect and is the first
     * helper called during static initialization.
     */
    private static void linkInit() {
        LinkageCell result = LinkageCell.cells.get(0);
        if (result == null) {
            try {
                result = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(0, null, e);
            }
        }
        try {
            ((CallSite) result.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * The requested type for slot 0: no parameters and no result.
     */
    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[0]);
    }

    /**
     * Slot 2, typed (Object)RuntimeException; handle hands it the exception caught during session
     * removal and throws what comes back.
     */
    private static RuntimeException passThroughA(Object o) {
        LinkageCell result = LinkageCell.cells.get(2);
        if (result == null) {
            try {
                result = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Shared by slots 2 and 3, which both pass one Object and return a RuntimeException.
     */
    private static MethodType objectToRuntimeType() {
        return MethodType.methodType(RuntimeException.class, new Class<?>[] {
                Object.class
        });
    }

    /**
     * Slot 3 has the same type as slot 2 but its own slot and call site, so the two may resolve to
     * different targets.
     */
    private static RuntimeException passThroughB(Object o) {
        LinkageCell result = LinkageCell.cells.get(3);
        if (result == null) {
            try {
                result = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) result.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 4 maps a long key to a Field; handle uses it to find the static HackType field it
     * reads.
     */
    private static Field fieldAt(long l_key) {
        LinkageCell result = LinkageCell.cells.get(4);
        if (result == null) {
            try {
                result = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * One long in and a Field out, the type of slot 4.
     */
    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, new Class<?>[] {
                Long.TYPE
        });
    }

    /**
     * Slot 5 returns an Object[] with no input; handle passes its result as the arguments of the
     * damager method.
     */
    private static Object[] emptyArray() {
        LinkageCell result = LinkageCell.cells.get(5);
        if (result == null) {
            try {
                result = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyToArrayType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) result.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * The requested type for slot 5: no parameters and an Object[] result.
     */
    private static MethodType emptyToArrayType() {
        return MethodType.methodType(Object[].class, new Class<?>[0]);
    }

    /**
     * Slot 6 maps a long key to a Method; handle uses it to get the method it calls on the
     * damager.
     */
    private static Method methodAt(long l_key) {
        LinkageCell result = LinkageCell.cells.get(6);
        if (result == null) {
            try {
                result = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Shared by slots 6 and 8, each mapping a long key to a Method.
     */
    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[] {
                Long.TYPE
        });
    }

    /**
     * Slot 8 has the same type as slot 6 but is linked on its own; handle uses it to get the
     * static suffix method.
     */
    private static Method methodAtB(long l_key) {
        LinkageCell result = LinkageCell.cells.get(8);
        if (result == null) {
            try {
                result = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 9 maps a long to an int; resolveClass uses the result as its index into keys and
     * decoded.
     */
    private static int indexFor(long l_key) {
        LinkageCell result = LinkageCell.cells.get(9);
        if (result == null) {
            try {
                result = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (int) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Shared by slots 9, 12 and 20, the three long to int index call sites used by the class,
     * field and method resolvers.
     */
    private static MethodType longToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class<?>[] {
                Long.TYPE
        });
    }

    /**
     * Slot 10, called by findField for the class itself with owner, name and type passed as
     * Objects.
     */
    private static Field findFieldSite(Object owner, Object name, Object type) {
        LinkageCell result = LinkageCell.cells.get(10);
        if (result == null) {
            try {
                result = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectToFieldType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Shared by the four field search slots 10, 11, 15 and 16, each taking three Objects and
     * returning a Field.
     */
    private static MethodType triObjectToFieldType() {
        return MethodType.methodType(Field.class, new Class<?>[] {
                Object.class,
                Object.class,
                Object.class
        });
    }

    /**
     * Slot 11, called by findField for each direct interface.
     */
    private static Field findFieldSite2(Object owner, Object name, Object type) {
        LinkageCell result = LinkageCell.cells.get(11);
        if (result == null) {
            try {
                result = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectToFieldType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 12 supplies resolveField with its table index.
     */
    private static int indexForB(long l_key) {
        LinkageCell result = LinkageCell.cells.get(12);
        if (result == null) {
            try {
                result = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (int) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 13 turns the owner id parsed from a field entry into a Class.
     */
    private static Class classAt(long l_key) {
        LinkageCell result = LinkageCell.cells.get(13);
        if (result == null) {
            try {
                result = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Shared by every long to Class slot: 13, 14, 17, 21, 22, 24 and 26.
     */
    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class<?>[] {
                Long.TYPE
        });
    }

    /**
     * Slot 14 turns the type id parsed from a field entry into a Class.
     */
    private static Class classAtB(long l_key) {
        LinkageCell result = LinkageCell.cells.get(14);
        if (result == null) {
            try {
                result = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 15 searches the current class during resolveField's walk.
     */
    private static Field findFieldSite3(Object owner, Object name, Object type) {
        LinkageCell result = LinkageCell.cells.get(15);
        if (result == null) {
            try {
                result = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectToFieldType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(15, null, e);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 16 searches each direct interface during resolveField's walk.
     */
    private static Field findFieldSite4(Object owner, Object name, Object type) {
        LinkageCell result = LinkageCell.cells.get(16);
        if (result == null) {
            try {
                result = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", triObjectToFieldType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(16, null, e);
            }
        }
        try {
            return (Field) ((CallSite) result.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 17 supplies resolveField with the next class to search when a class has no superclass.
     */
    private static Class classAtC(long l_key) {
        LinkageCell result = LinkageCell.cells.get(17);
        if (result == null) {
            try {
                result = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(17, null, e);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 18, called by findMethod for the class itself.
     */
    private static Method findMethodSite(Object owner, Object name, Object type, int argCount, Class[] args) {
        LinkageCell result = LinkageCell.cells.get(18);
        if (result == null) {
            try {
                result = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(18, null, e);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(owner, name, type, argCount, args);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Shared by the four method search slots 18, 19, 23 and 25: owner, name and return type as
     * Objects, then the parameter count and the parameter types.
     */
    private static MethodType findMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[] {
                Object.class,
                Object.class,
                Object.class,
                Integer.TYPE,
                Class[].class
        });
    }

    /**
     * Slot 19, called by findMethod for each direct interface.
     */
    private static Method findMethodSite2(Object owner, Object name, Object type, int argCount, Class[] args) {
        LinkageCell result = LinkageCell.cells.get(19);
        if (result == null) {
            try {
                result = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(19, null, e);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(owner, name, type, argCount, args);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 20 supplies resolveMethod with its table index.
     */
    private static int indexForC(long l_key) {
        LinkageCell result = LinkageCell.cells.get(20);
        if (result == null) {
            try {
                result = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(20, null, e);
            }
        }
        try {
            return (int) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 21 turns the owner id parsed from a method entry into a Class.
     */
    private static Class classAtD(long l_key) {
        LinkageCell result = LinkageCell.cells.get(21);
        if (result == null) {
            try {
                result = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(21, null, e);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 22 turns each type id of a method entry into a Class, for parameters and return type
     * alike.
     */
    private static Class classAtE(long l_key) {
        LinkageCell result = LinkageCell.cells.get(22);
        if (result == null) {
            try {
                result = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(22, null, e);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 23 checks each class during resolveMethod's superclass walk.
     */
    private static Method findMethodSite3(Object owner, Object name, Object type, int argCount, Class[] args) {
        LinkageCell result = LinkageCell.cells.get(23);
        if (result == null) {
            try {
                result = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(23, null, e);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(owner, name, type, argCount, args);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 24 supplies the next class in resolveMethod's first walk; if it returns the class just
     * searched, the walk ends.
     */
    private static Class classAtF(long l_key) {
        LinkageCell result = LinkageCell.cells.get(24);
        if (result == null) {
            try {
                result = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(24, null, e);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 25 checks each interface during resolveMethod's second walk.
     */
    private static Method findMethodSite4(Object owner, Object name, Object type, int argCount, Class[] args) {
        LinkageCell result = LinkageCell.cells.get(25);
        if (result == null) {
            try {
                result = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(25, null, e);
            }
        }
        try {
            return (Method) ((CallSite) result.get()).getTarget().invokeExact(owner, name, type, argCount, args);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 26 supplies the next class in resolveMethod's interface walk when a class has no
     * superclass.
     */
    private static Class classAtG(long l_key) {
        LinkageCell result = LinkageCell.cells.get(26);
        if (result == null) {
            try {
                result = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                result = LinkageCell.keep(26, null, e);
            }
        }
        try {
            return (Class) ((CallSite) result.get()).getTarget().invokeExact(l_key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Holds the result of linking one slot, either a value or the LinkageError that linking
     * raised, so a slot is linked or failed once and that outcome is reused.
     */
    private static final class LinkageCell {
        /**
         * Has one entry per slot, 0 to 26; an entry stays null until its first use.
         */
        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores into an empty slot, so when two threads link the same slot
            // at once the first stored cell wins and both callers get that one back.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again on every access instead of a value being returned.
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name, requested type and data, and accepts only a
         * CallSite whose target type equals the requested type in args[2]. Errors pass through
         * unchanged, and any other Throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * arguments, then casts its result to the class given in args[2] through an identity
         * handle, so a result of the wrong type fails the cast.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle cast = MethodHandles.identity((Class<?>) args[2]);
                return cast.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is; otherwise the exception
            // type picks the error, so NoSuchMethodException becomes NoSuchMethodError, and
            // anything unlisted becomes IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            // The new error keeps the original cause, or the exception itself when there is none,
            // so the reflective failure stays visible in its stack trace.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * The same unchecked rethrow as the outer rethrow method, used by every slot helper to
         * pass invokeExact's Throwable on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
