package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerContext implements Runnable {

    final FlyCheck manager;

    PlayerContext(FlyCheck manager) {
        this.manager = manager;
    }


    @Override
    public void run() {
        try {
            for (Map.Entry<UUID, Integer> entry :
                    FlyCheck.getCounts(manager).entrySet()) {
                ConcurrentMap<UUID, Integer> concurrentMap = FlyCheck.getCounts(manager);

                if (!concurrentMap.containsKey(entry.getKey())) {
                    continue;
                }

                // Bukkit Player Object
                Player player = Bukkit.getPlayer(entry.getKey());

                if (player == null) {
                    FlyCheck.getCounts(manager).remove(entry.getKey());
                    continue;
                }

                boolean shouldCheck;
                if (entry.getValue() <= FlyCheck.getThreshold(manager)) {
                    shouldCheck = false;

                } else {
                    AAC aac = FlyCheck.getAac(manager);
                    shouldCheck = !((PlayerExemption) lookupField(760001148922307L).get(aac)).isExempt(player);
                }

                if (shouldCheck) {
                    if (!FlyCheck.getFlagged(manager).contains(entry.getKey())) {
                        UUID key = entry.getKey();
                        int amount = (entry.getValue() - FlyCheck.getThreshold(manager)) / 2;
                        HackType type = (HackType) lookupField(671822515274476L).get(null);
                        StringBuilder message = new StringBuilder();
                        Object[] nameArgs = noArgs();
                        Method nameMethod = lookupMethod(585956459340309L);
                        String name;
                        try {
                            name = (String) nameMethod.invoke(player, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        message.append(name);
                        Object[] prefixArgs = singleArg(decryptString(-18469, -938));
                        Method prefixMethod = lookupMethod(506426399381797L);
                        String prefix;
                        try {
                            prefix = (String) prefixMethod.invoke(null, prefixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        message.append(prefix).append(FlyCheck.getCounts(manager).get(entry.getKey()));
                        Object[] suffixArgs = singleArg(decryptString(-18470, -19686));
                        Method suffixMethod = lookupMethod(506426399381797L);
                        String suffix;
                        try {
                            suffix = (String) suffixMethod.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        FlyCheck.reportViolation(manager, key, amount, type, message.append(suffix).toString());

                    } else {
                        UUID key = entry.getKey();
                        int amount = (entry.getValue() - FlyCheck.getThreshold(manager)) / 20;
                        HackType type = (HackType) lookupField(671822515274476L).get(null);
                        StringBuilder message = new StringBuilder();
                        Object[] nameArgs = noArgs();
                        Method nameMethod = lookupMethod(585956459340309L);
                        String name;
                        try {
                            name = (String) nameMethod.invoke(player, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        message.append(name);
                        Object[] prefixArgs = singleArg(decryptString(-18469, -938));
                        Method prefixMethod = lookupMethod(506426399381797L);
                        String prefix;
                        try {
                            prefix = (String) prefixMethod.invoke(null, prefixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        message.append(prefix).append(FlyCheck.getCounts(manager).get(entry.getKey()));
                        Object[] suffixArgs = singleArg(decryptString(-18470, -19686));
                        Method suffixMethod = lookupMethod(506426399381797L);
                        String suffix;
                        try {
                            suffix = (String) suffixMethod.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        FlyCheck.reportRepeatViolation(manager, key, amount, type, message.append(suffix).toString());
                        FlyCheck.getFlagged(manager).add(entry.getKey());

                        UUID removalKey = entry.getKey();
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(FlyCheck.getPlugin(manager), new UuidRemovalTask2(this, removalKey), 50L);
                    }

                } else {
                    FlyCheck.handleNormal(manager, entry.getKey(), 1);
                }

                FlyCheck.getCounts(manager).put(entry.getKey(), 0);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static final String[] encodedStrings;
    private static final String[] stringCache;
    private static String nameCache[];
    private static Object lookupCache[];

    // Decodes the encrypted string table: an 18 char chunk first, then chunks prefixed by their length
    static {
        initCaches();
        String[] strings = new String[2];
        int index = 0;
        String encoded = StringDecoder.decode("");
        int len = encoded.length();
        char delim1 = 18;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + delim1).toCharArray();
            int i = 0;
            do {
                int mask = ((i % 7) >= 0 && (i % 7) < 6 ? new int[]{245, 34, 158, 109, 85, 197}[i % 7] : 84);
                chars[i] = (char) (chars[i] ^ (235 ^ mask));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();
            if ((offset += delim1) >= len) {
                break;
            }
            delim1 = encoded.charAt(offset);
        }
        encodedStrings = strings;
        stringCache = new String[2];
    }

    private static String decryptString(int key1, int key2) {
        int index = (key1 ^ 0xffffb7da) & 0xffff;
        if (stringCache[index] == null) {
            char[] bytes = encodedStrings[index].toCharArray();
            int key = ((bytes[0] & 0xff) >= 0 && (bytes[0] & 0xff) < 255 ? new int[]{64, 231, 235, 131, 82, 36, 2, 107, 195, 19, 233, 171, 166, 228, 249, 109, 87, 129, 244, 116, 230, 56, 157, 72, 247, 114, 43, 142, 78, 126, 67, 85, 219, 207, 200, 203, 74, 254, 23, 104, 241, 227, 88, 7, 168, 130, 189, 155, 16, 115, 167, 17, 238, 62, 61, 11, 120, 183, 108, 138, 182, 31, 149, 216, 193, 145, 234, 150, 75, 89, 153, 188, 15, 239, 95, 196, 29, 152, 1, 215, 198, 134, 224, 172, 208, 240, 163, 60, 178, 223, 253, 59, 222, 30, 139, 112, 226, 124, 181, 252, 209, 58, 165, 66, 229, 236, 97, 246, 41, 44, 186, 14, 48, 206, 71, 3, 185, 84, 86, 93, 245, 197, 243, 81, 113, 140, 191, 26, 52, 42, 70, 221, 136, 111, 159, 119, 117, 45, 162, 137, 141, 179, 147, 68, 91, 18, 250, 92, 101, 6, 202, 10, 132, 37, 76, 213, 47, 217, 125, 49, 237, 220, 170, 22, 27, 53, 4, 184, 50, 40, 143, 99, 110, 39, 5, 160, 13, 105, 34, 83, 8, 251, 242, 187, 38, 194, 9, 79, 204, 248, 73, 205, 214, 135, 28, 103, 190, 192, 94, 156, 54, 148, 173, 24, 201, 12, 55, 77, 122, 174, 199, 161, 65, 57, 218, 0, 69, 175, 96, 51, 232, 255, 146, 158, 127, 212, 121, 169, 123, 177, 118, 20, 35, 154, 210, 21, 176, 211, 225, 151, 144, 32, 63, 98, 164, 106, 80, 33, 46, 180, 102, 100, 133, 128, 25}[bytes[0] & 0xff] : 90);
            int k1 = (key2 & 0xff) - key;
            if (k1 < 0) k1 += 256;
            int k2 = ((key2 & 0xffff) >>> 8) - key;
            if (k2 < 0) k2 += 256;
            for (int i = 0; i < bytes.length; i++) {
                if (i % 2 == 0) {
                    bytes[i] ^= k1;
                    k1 = ((k1 >>> 3) | (k1 << 5)) ^ bytes[i];
                    k1 &= 255;
                } else {
                    bytes[i] ^= k2;
                    k2 = ((k2 >>> 3) | (k2 << 5)) ^ bytes[i];
                    k2 &= 255;
                }
            }
            stringCache[index] = new String(bytes).intern();
        }
        return stringCache[index];
    }

    // Decrypts the lookup name selected by the upper bits of nameInfo and returns its index
    private static int decryptName(long nameInfo) {
        int index = (int)(nameInfo >>> 46);
        {
            if (nameCache[index] != null) return index;
        }
        Object name = lookupCache[index];
        int key;
        {
            switch ((int)((nameInfo >>> 42) & 63)) {
            case 0:
                key = 27;
                break;
            case 1:
                key = 15;
                break;
            case 2:
                key = 26;
                break;
            case 3:
                key = 60;
                break;
            case 4:
                key = 49;
                break;
            case 5:
                key = 41;
                break;
            case 6:
                key = 1;
                break;
            case 7:
                key = 62;
                break;
            case 8:
                key = 58;
                break;
            case 9:
                key = 61;
                break;
            case 10:
                key = 21;
                break;
            case 11:
                key = 50;
                break;
            case 12:
                key = 23;
                break;
            case 13:
                key = 44;
                break;
            case 14:
                key = 24;
                break;
            case 15:
                key = 55;
                break;
            case 16:
                key = 30;
                break;
            case 17:
                key = 34;
                break;
            case 18:
                key = 46;
                break;
            case 19:
                key = 59;
                break;
            case 20:
                key = 16;
                break;
            case 21:
                key = 17;
                break;
            case 22:
                key = 29;
                break;
            case 23:
                key = 28;
                break;
            case 24:
                key = 19;
                break;
            case 25:
                key = 53;
                break;
            case 26:
                key = 39;
                break;
            case 27:
                key = 22;
                break;
            case 28:
                key = 13;
                break;
            case 29:
                key = 47;
                break;
            case 30:
                key = 36;
                break;
            case 31:
                key = 14;
                break;
            case 32:
                key = 7;
                break;
            case 33:
                key = 33;
                break;
            case 34:
                key = 25;
                break;
            case 35:
                key = 12;
                break;
            case 36:
                key = 56;
                break;
            case 37:
                key = 35;
                break;
            case 38:
                key = 52;
                break;
            case 39:
                key = 31;
                break;
            case 40:
                key = 0;
                break;
            case 41:
                key = 57;
                break;
            case 42:
                key = 37;
                break;
            case 43:
                key = 38;
                break;
            case 44:
                key = 8;
                break;
            case 45:
                key = 32;
                break;
            case 46:
                key = 42;
                break;
            case 47:
                key = 11;
                break;
            case 48:
                key = 10;
                break;
            case 49:
                key = 43;
                break;
            case 50:
                key = 45;
                break;
            case 51:
                key = 63;
                break;
            case 52:
                key = 6;
                break;
            case 53:
                key = 20;
                break;
            case 54:
                key = 4;
                break;
            case 55:
                key = 54;
                break;
            case 56:
                key = 2;
                break;
            case 57:
                key = 9;
                break;
            case 58:
                key = 51;
                break;
            case 59:
                key = 40;
                break;
            case 60:
                key = 48;
                break;
            case 61:
                key = 3;
                break;
            case 62:
                key = 18;
                break;
            default:
                key = 5;
                break;
            }
        }
        {
            int[] keys = new int[6];
            for (int i = 0; i < 6; i++) {
                keys[i] = (int)((nameInfo >>> (7 * (5 - i))) & 127) - key;
                if (keys[i] < 0) keys[i] += 128;
            }
            char[] bytes = ((String)name).toCharArray();
            {
                for (int i = 0; i < bytes.length; i++) {
                    int k = keys[i % keys.length];
                    if (k == 0) break;
                    bytes[i] ^= k;
                }
            }
            nameCache[index] = new String(bytes);
        }
        return index;
    }

    private static void initCaches() {
        nameCache = new String[11];
        lookupCache = new Object[11];
        lookupCache[0] = LookupDecoder.decode("");
        lookupCache[1] = LookupDecoder.decode("");
        lookupCache[2] = LookupDecoder.decode("");
        lookupCache[3] = LookupDecoder.decode("");
        lookupCache[4] = LookupDecoder.decode("");
        lookupCache[5] = LookupDecoder.decode("");
        lookupCache[6] = LookupDecoder.decode("");
        lookupCache[7] = LookupDecoder.decode("");
        lookupCache[8] = LookupDecoder.decode("");
        lookupCache[9] = LookupDecoder.decode("");
        lookupCache[10] = LookupDecoder.decode("");
    }

    private static Class lookupClass(long nameInfo) {
        Class clazz;
        int index = decryptName(nameInfo);
        Object lookup = lookupCache[index];
        {
            try {
                if (lookup instanceof String) {
                    lookupCache[index] = clazz = Class.forName(nameCache[index]);
                    return clazz;
                }
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
        clazz = (Class)lookup;
        return clazz;
    }

    private static Field findDeclaredField(Class base, String str, Class ret) {
        Field[] fields = base.getDeclaredFields();
        int i = 0;
        for (; i < fields.length; i++) {
            if (fields[i].getName().equals(str) && fields[i].getType() == ret) {
                return fields[i];
            }
        }
        return null;
    }

    private static Field findInterfaceField(Class base, String str, Class ret) {
        Field f = null;
        if ((f = findDeclaredField(base, str, ret)) != null) {
            return f;
        } else {
            Class[] ifaces = base.getInterfaces();
            if (ifaces != null) {
                for (int i = 0; i < ifaces.length; i++) {
                    if ((f = findInterfaceField(ifaces[i], str, ret)) != null) return f;
                }
            }
        }
        return null;
    }

    // Resolves an encrypted "owner\bname\btype" descriptor to a field, searching superclasses and interfaces
    private static Field lookupField(long nameInfo) {
        int index = decryptName(nameInfo);
        Object lookup = lookupCache[index];
        {
            if (lookup instanceof String) {
            } else return (Field)lookup;
        }
        String key = nameCache[index];
        int start = key.indexOf((char)8);
        Class base = lookupClass(Long.parseLong(key.substring(0, start), 36));
        start++;
        int end = key.indexOf((char)8, start);
        String fieldName = key.substring(start, end);
        end++;
        Class fieldType = lookupClass(Long.parseLong(key.substring(end), 36));
        Class base1 = base;
        while (true) {
            Field field;
            {
                if ((field = findDeclaredField(base1, fieldName, fieldType)) != null) {
                    lookupCache[index] = field;
                    return field;
                }
            }
            Class[] ifaces = base1.getInterfaces();
            {
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        {
                            if ((field = findInterfaceField(ifaces[i], fieldName, fieldType)) != null) {
                                lookupCache[index] = field;
                                return field;
                            }
                        }
                    }
                }
            }
            {
                if (base1.getName().equals(LookupDecoder.decode(""))) {
                    StringBuffer sb = new StringBuffer();
                    {
                        sb.append((LookupDecoder.decode(""))).append(base.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    }
                    throw new RuntimeException(sb.toString());
                }
            }
            {
                if ((base1 = base1.getSuperclass()) == null) base1 = lookupClass(93748741872228L);
            }
        }
    }

    private static Object[] noArgs() { return new Object[0]; }
    private static Object[] singleArg(Object var) { return new Object[] {var}; }

    private static Method findDeclaredMethod(Class base, String str, Class ret, int cnt, Class[] args) {
        int i = 0, j = 0;
        Method[] methods = base.getDeclaredMethods();
        for (; i < methods.length; i++) {
            if (methods[i].getName().equals(str) && methods[i].getReturnType() == ret) {
                Class[] margs = null;
                if ((margs = methods[i].getParameterTypes()).length == cnt) {
                    for (j = 0; j < cnt; j++) {
                        if (margs[j] != args[j]) break;
                    }
                {
                    if (j == cnt) return methods[i];
                }
                }
            }
        }
        return null;
    }

    private static Method findInterfaceMethod(Class base, String str, Class ret, int cnt, Class[] args) {
        Method m = null;
        if ((m = findDeclaredMethod(base, str, ret, cnt, args)) != null) {
            return m;
        } else {
            Class[] ifaces = base.getInterfaces();
            {
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        {
                            if ((m = findInterfaceMethod(ifaces[i], str, ret, cnt, args)) != null) return m;
                        }
                    }
                }
            }
        }
        return null;
    }

    // Resolves an encrypted "owner\bname\bparams...\breturn\b" descriptor to a method
    private static Method lookupMethod(long nameInfo) {
        int index = decryptName(nameInfo);
        Object lookup = lookupCache[index];
        {
            if (lookup instanceof String) {
            } else return (Method)lookup;
        }
        String key = nameCache[index];
        int start = key.indexOf((char)8);
        Class base = lookupClass(Long.parseLong(key.substring(0, start), 36));
        start++;
        int end = key.indexOf((char)8, start);
        String methodName = key.substring(start, end);
        int dividerCount = -1;
        int pos = end;
        do {
            dividerCount++;
            pos++;
        } while ((pos = key.indexOf((char)8, pos)) > -1);
        int paramCount = dividerCount - 1;
        Class[] paramTypes = new Class[paramCount];
        Class returnType = null;
        start = end + 1;
        for (int dividerIndex = 0; dividerIndex < dividerCount; dividerIndex++) {
            {
                end = key.indexOf((char)8, start);
                returnType = lookupClass(Long.parseLong(key.substring(start, end), 36));
                if (dividerIndex < paramCount) paramTypes[dividerIndex] = returnType;
                start = end + 1;
            }
        }
        Class base1 = base;
        while (true) {
            Method method;
            {
                if ((method = findDeclaredMethod(base1, methodName, returnType, paramCount, paramTypes)) != null) {
                    lookupCache[index] = method;
                    return method;
                }
            }
            if (base1.getName().equals(MethodLookupDecoder.decode(""))) {
                break;
            }
            if ((base1 = base1.getSuperclass()) == null) {
                lookupClass(93748741872228L);
                break;
            }
        }
        Class base2 = base;
        while (true) {
            Class[] ifaces = base2.getInterfaces();
            {
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        Method method;
                        {
                            if ((method = findInterfaceMethod(ifaces[i], methodName, returnType, paramCount, paramTypes)) != null) {
                                lookupCache[index] = method;
                                return method;
                            }
                        }
                    }
                }
            }
            if (base2.getName().equals(MethodLookupDecoder.decode(""))) {
                break;
            }
            {
                if ((base2 = base2.getSuperclass()) == null) base2 = lookupClass(93748741872228L);
            }
        }
        StringBuffer sb = new StringBuffer();
        {
            sb.append((MethodLookupDecoder.decode(""))).append(base.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
        }
        int i = 0;
        while (i < paramCount) {
            sb.append(paramTypes[i].getName());
            {
                if (++i < paramCount) sb.append(MethodLookupDecoder.decode(""));
            }
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
