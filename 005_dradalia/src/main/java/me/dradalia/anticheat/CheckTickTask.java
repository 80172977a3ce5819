package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.DetectionListener;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class CheckTickTask implements Runnable {

    final CheckManager manager;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static Object[] resolvedCache;
    private static String[] stringCache;
    private static int[] TABLE_ELEMENT_COUNTS = { 30,33,38,56,41,54,23,14,25,59,60,53,3,42,36,37,61,24,6,45,7,52,19,4,51,26,29,17,39,63,49,57,50,22,10,35,31,21,48,44,62,16,11,0,55,1,5,9,58,8,32,40,47,12,46,34,15,43,28,13,2,18,27,20 };
    // Seed subtracted from the key bytes, indexed by the first character of an encoded string
    private static final int[] STRING_SEEDS = {
        129,168,76,217,3,32,63,240,130,112,
        78,82,22,176,83,108,190,175,252,95,
        96,148,115,141,97,181,179,243,144,224,
        58,204,126,162,146,10,13,86,92,60,
        56,18,137,227,138,85,220,254,72,26,
        214,156,74,152,140,89,35,36,75,42,
        255,226,172,91,180,242,174,251,68,25,
        183,52,7,235,194,143,230,173,40,104,
        133,182,222,51,192,229,163,131,1,219,
        48,102,12,103,73,151,223,221,228,44,
        19,34,210,123,70,250,157,218,178,159,
        94,216,50,39,199,21,101,23,24,150,
        212,165,106,213,54,225,166,62,139,31,
        45,177,65,20,188,209,208,233,4,0,
        71,124,77,100,211,149,57,161,249,27,
        200,164,205,43,120,145,81,125,128,30,
        9,84,33,105,67,185,55,167,135,193,
        46,61,202,147,236,80,15,215,239,69,
        79,66,5,234,109,241,245,118,111,119,
        90,196,134,237,117,189,93,201,198,2,
        195,14,246,153,170,244,158,41,238,114,
        47,232,197,8,29,121,122,127,64,207,
        59,160,6,184,110,154,11,107,136,87,
        113,16,247,186,231,206,53,253,38,28,
        49,191,171,88,99,142,17,98,116,187,
        155,248,169,37,203,132
    };

    static {
        __linkInit();
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 252;
                        break;
                    case 2:
                        mask = 143;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 249;
                        break;
                    case 5:
                        mask = 184;
                        break;
                    default:
                        mask = 211;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (15 ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                // Each further chunk is prefixed by its length
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        encodedStrings = decoded;
        decodedStrings = new String[2];
    }

    CheckTickTask(CheckManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            AAC[] aacs = AAC.loadChecks();
            for (Player player : Bukkit.getOnlinePlayers()) {
                // A reflective query on a plugin field may skip this player
                try {
                    AAC plugin = CheckManager.getPlugin(this.manager);
                    Object haltTarget = __linkPluginField(1137811510116427L).get(plugin);
                    Object[] haltArgs = __linkHaltArgs(player);
                    Method haltMethod = __linkHaltMethod(861553379404597L);
                    boolean halt;
                    try {
                        halt = (Boolean) haltMethod.invoke(haltTarget, haltArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (halt) {
                        continue;
                    }
                } catch (RuntimeException e) {
                    throw __linkRethrowHalt(e);
                }
                Map<Integer, Integer> scores = new HashMap<>();
                int failedCount = 0;
                int collectedCount = 0;
                for (int index = 0; index < CheckManager.getChecks(this.manager).size(); index++) {
                    DetectionListener playerCheck = (DetectionListener) CheckManager.getChecks(this.manager).get(index);
                    if (aacs != null) {
                        break;
                    }
                    int score;
                    try {
                        Object[] scoreArgs = __linkScoreArgs(player);
                        Method scoreMethod = __linkScoreMethod(1388562612426263L);
                        try {
                            score = (Integer) scoreMethod.invoke(playerCheck, scoreArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        throw __linkRethrowScore(e);
                    }
                    // Only checks whose value exceeds 1000 are collected
                    try {
                        if (score <= 1000) {
                            continue;
                        }
                        Object[] recordArgs = __linkRecordArgs(player);
                        Method recordMethod = __linkRecordMethod(1388562612426263L);
                        int recorded;
                        try {
                            recorded = (Integer) recordMethod.invoke(playerCheck, recordArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        scores.put(index, recorded);
                    } catch (RuntimeException e) {
                        throw __linkRethrowRecord(e);
                    }
                    Object[] passArgs = __linkPassArgs();
                    Method passMethod = __linkPassMethod(1074217594742382L);
                    boolean passed;
                    try {
                        passed = (Boolean) passMethod.invoke(playerCheck, passArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (!passed) {
                        failedCount++;
                    }
                    collectedCount++;
                }

                Object[] sortArgs = __linkSortArgs(scores);
                Method sortMethod = __linkSortMethod(1325125423848252L);
                Map<?, ?> sorted;
                try {
                    sorted = (Map<?, ?>) sortMethod.invoke(null, sortArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                // Keys of the sorted map are appended until the text has at least two characters
                String keys = "";
                for (Map.Entry<?, ?> entry : sorted.entrySet()) {
                    int length;
                    try {
                        length = keys.length();
                    } catch (RuntimeException e) {
                        throw __linkRethrowKeyEntry(__linkRethrowKeyCompare(__linkRethrowKeyLengthAgain(__linkRethrowKeyLength(e))));
                    }
                    try {
                        if (length >= 2) {
                            break;
                        }
                    } catch (RuntimeException e) {
                        throw __linkRethrowKeyEntry(__linkRethrowKeyCompare(e));
                    }
                    try {
                        keys = keys + entry.getKey();
                    } catch (RuntimeException e) {
                        throw __linkRethrowKeyEntry(e);
                    }
                }
                if (aacs != null) {
                    return;
                }
                int length;
                try {
                    length = keys.length();
                } catch (RuntimeException e) {
                    throw __linkRethrowPadLength(e);
                }
                boolean complete;
                try {
                    complete = length >= 2;
                } catch (RuntimeException e) {
                    throw __linkRethrowPadAppend(__linkRethrowPadCheck(e));
                }
                if (!complete) {
                    try {
                        keys = keys + ThreadLocalRandom.current().nextInt(CheckManager.getChecks(this.manager).size());
                    } catch (RuntimeException e) {
                        throw __linkRethrowPadAppend(e);
                    }
                }

                int scoreCount;
                try {
                    scoreCount = scores.size();
                } catch (RuntimeException e) {
                    throw __linkRethrowThresholdRead(__linkRethrowScoreCount(e));
                }
                int threshold;
                try {
                    threshold = CheckManager.getThreshold(this.manager);
                } catch (RuntimeException e) {
                    throw __linkRethrowThresholdRead(e);
                }
                if (scoreCount < threshold) {
                    continue;
                }
                boolean report;
                try {
                    report = failedCount >= 0;
                } catch (RuntimeException e) {
                    throw __linkRethrowReportCheck(e);
                }
                try {
                    if (!report) {
                        try {
                            if (collectedCount <= CheckManager.getThreshold(this.manager)) {
                                continue;
                            }
                        } catch (RuntimeException e) {
                            throw __linkRethrowThresholdRecheck(e);
                        }
                    }
                    CheckManager checkManager = this.manager;
                    UUID uniqueId = player.getUniqueId();
                    int size = scores.size();
                    HackType type = (HackType) __linkHackTypeField(952589135932849L).get(null);
                    StringBuilder builder = new StringBuilder();
                    Object[] nameArgs = __linkNameArgs();
                    Method nameMethod = __linkNameMethod(1014433689565504L);
                    String name;
                    try {
                        name = (String) nameMethod.invoke(player, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    builder.append(name);
                    Object[] prefixArgs = __linkPrefixArgs(__linkDecodePrefix(19063, 6174));
                    Method prefixMethod = __linkPrefixMethod(1226469306054856L);
                    String prefix;
                    try {
                        prefix = (String) prefixMethod.invoke(null, prefixArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    builder.append(prefix).append(keys);
                    Object[] infixArgs = __linkInfixArgs(__linkDecodeInfix(19062, -4722));
                    Method infixMethod = __linkInfixMethod(1226469306054856L);
                    String infix;
                    try {
                        infix = (String) infixMethod.invoke(null, infixArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    builder.append(infix).append(CheckManager.getThreshold(this.manager));
                    Object[] suffixArgs = __linkSuffixArgs("");
                    Method suffixMethod = __linkSuffixMethod(1226469306054856L);
                    String suffix;
                    try {
                        suffix = (String) suffixMethod.invoke(null, suffixArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    CheckManager.flag(checkManager, uniqueId, size, type, builder.append(suffix).toString());
                } catch (RuntimeException e) {
                    throw __linkRethrowReport(e);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    private static String lookupString(int key, int siteIndex) {
        int index = (key ^ 0x4a76) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed = STRING_SEEDS[chars[0] & 0xff];
            int elements = (siteIndex & 0xff) - seed;
            if (elements < 0) elements += 256;
            int sites = ((siteIndex & 0xffff) >>> 8) - seed;
            if (sites < 0) sites += 256;
            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                if ((charIndex % 2) == 0) {
                    chars[charIndex] ^= elements;
                    elements = ((elements >>> 3) | (elements << 5)) ^ chars[charIndex + 0];
                    elements &= 255;
                } else {
                    chars[charIndex] ^= sites;
                    sites = ((sites >>> 3) | (sites << 5)) ^ chars[charIndex + 0];
                    sites &= 255;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    private static int lookupName(long siteIndex) {
        int nameIndex = (int)(siteIndex >>> 46);
        if (stringCache[nameIndex] != null) return nameIndex;
        Object name = resolvedCache[nameIndex];
        int temper1 = (int)((siteIndex >>> 42) & 63);
        int base = TABLE_ELEMENT_COUNTS[temper1];
        int[] table = new int[6];
        for (int elements = 0; elements < table.length; elements++) {
            int shift = 7*(5 - elements);
            int entry = (int)((siteIndex >>> shift) & 127) - base;
            if (entry < 0) entry += 128;
            table[elements] = entry;
        }
        char[] chars = ((String)name).toCharArray();
        for (int nameByte = 0; nameByte < chars.length; nameByte++) {
            int keystream = table[nameByte % table.length];
            if (keystream == 0) break;
            chars[nameByte] ^= keystream;
        }
        stringCache[nameIndex] = new String(chars);
        return nameIndex;
    }

    private static void initTables() {
        stringCache = new String[20];
        resolvedCache = new Object[20];
        resolvedCache[0] = "";
        resolvedCache[1] = "";
        resolvedCache[2] = boolean.class;
        stringCache[2] = "";
        resolvedCache[3] = "";
        resolvedCache[4] = "";
        resolvedCache[5] = "";
        resolvedCache[6] = "";
        resolvedCache[7] = "";
        resolvedCache[8] = "";
        resolvedCache[9] = "";
        resolvedCache[10] = "";
        resolvedCache[11] = int.class;
        stringCache[11] = "";
        resolvedCache[12] = "";
        resolvedCache[13] = "";
        resolvedCache[14] = "";
        resolvedCache[15] = "";
        resolvedCache[16] = "";
        resolvedCache[17] = "";
        resolvedCache[18] = "";
        resolvedCache[19] = "";
    }

    private static Class<?> lookupClass(long classIndex) {
        Class<?> theClass;
        int nameIndex = __linkClassNameIndex(classIndex);
        Object name = resolvedCache[nameIndex];
        try {
            if (name instanceof String) {
                theClass = Class.forName(stringCache[nameIndex]);
                resolvedCache[nameIndex] = theClass;
                return theClass;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        theClass = (Class<?>)name;
        return theClass;
    }

    private static Field findDeclaredField(Class<?> scope, String name, Class<?> type) {
        for (Field field : scope.getDeclaredFields()) {
            if (field.getName().equals(name) && (field.getType() == type)) {
                return field;
            }
        }
        return null;
    }

    private static Field findField(Class<?> scope, String name, Class<?> type) {
        Field result = __linkFindDeclaredField(scope, name, type);
        if (result != null) return result;
        Class<?>[] interfaces = scope.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                result = __linkFindInterfaceField(interfaces[i], name, type);
                if (result != null) return result;
            }
        }
        return null;
    }

    private static Field lookupField(long siteIndex) {
        int nameIndex = __linkFieldNameIndex(siteIndex);
        Object field = resolvedCache[nameIndex];
        if (field instanceof String) {
            // Descriptor parts are separated by '\b': owner, name, type
            String descriptor = stringCache[nameIndex];
            int part0 = descriptor.indexOf(8);
            Class<?> owner = __linkFieldOwner(Long.parseLong(descriptor.substring(0, part0), 36));
            part0++;
            int part1 = descriptor.indexOf(8, part0);
            String name = descriptor.substring(part0, part1);
            part1++;
            Class<?> type = __linkFieldType(Long.parseLong(descriptor.substring(part1), 36));
            Class<?> scope = owner;
            while (true) {
                Field result = __linkFindScopeField(scope, name, type);
                if (result != null) {
                    resolvedCache[nameIndex] = result;
                    return result;
                }
                Class<?>[] interfaces = scope.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        result = __linkFindScopeInterfaceField(interfaces[i], name, type);
                        if (result != null) {
                            resolvedCache[nameIndex] = result;
                            return result;
                        }
                    }
                }
                if (scope.getName().equals("")) {
                    StringBuffer msg = new StringBuffer();
                    msg.append("")
                     .append(owner.getName()).append(' ')
                       .append(type.getName()).append(' ')
                          .append(name);
                    throw new RuntimeException(msg.toString());
                }
                scope = scope.getSuperclass();
                if (scope == null) {
                    scope = __linkFieldRootClass(574062928115620L);
                }
            }
        }
        return (Field)field;
    }

    private static Object[] emptyArgs() {
        return new Object[] {};
    }

    private static Object[] wrapArgs(Object arg) {
        return new Object[] { arg };
    }

    private static Method findDeclaredMethod(Class<?> scope, String name, Class<?> returnType, int elements, Class<?>[] paramTypes) {
        for (Method method : scope.getDeclaredMethods()) {
            if (method.getName().equals(name) && (method.getReturnType() == returnType)) {
                Class<?>[] mt = method.getParameterTypes();
                if (mt.length == elements) {
                    int i = 0;
                    while (true) {
                        if (i >= elements) return method;
                        if (mt[i] != paramTypes[i]) break;
                        i++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> scope, String name, Class<?> returnType, int elements, Class<?>[] paramTypes) {
        Method result = __linkFindDeclaredMethod(scope, name, returnType, elements, paramTypes);
        if (result != null) return result;
        Class<?>[] interfaces = scope.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                result = __linkFindInterfaceMethod(interfaces[i], name, returnType, elements, paramTypes);
                if (result != null) return result;
            }
        }
        return null;
    }

    private static Method lookupMethod(long siteIndex) {
        int nameIndex = __linkMethodNameIndex(siteIndex);
        Object method = resolvedCache[nameIndex];
        if (method instanceof String) {
            // Descriptor parts are separated by '\b': owner, name, parameter types, return type
            String descriptor = stringCache[nameIndex];
            int part0 = descriptor.indexOf(8);
            Class<?> owner = __linkMethodOwner(Long.parseLong(descriptor.substring(0, part0), 36));
            part0++;
            int part1 = descriptor.indexOf(8, part0);
            String name = descriptor.substring(part0, part1);
            int typeCount = -1;
            int position = part1;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int elements = typeCount - 1;
            Class<?>[] paramTypes = new Class<?>[elements];
            Class<?> theClass = null;
            int part2 = part1 + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, part2);
                theClass = __linkMethodSignatureClass(Long.parseLong(descriptor.substring(part2, end), 36));
                if (i < elements) paramTypes[i] = theClass;
                part2 = end + 1;
            }
            Class<?> scope = owner;
            while (true) {
                Method result = __linkFindScopeMethod(scope, name, theClass, elements, paramTypes);
                if (result != null) {
                    resolvedCache[nameIndex] = result;
                    return result;
                }
                if (scope.getName().equals("")) {
                    break;
                }
                Class<?> searched = scope;
                if ((scope = scope.getSuperclass()) == null) {
                    scope = __linkMethodRootClass(574062928115620L);
                    if (scope == searched) {
                        break;
                    }
                }
            }
            scope = owner;
            while (true) {
                Class<?>[] interfaces;
                if ((interfaces = scope.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method result = __linkFindScopeInterfaceMethod(interfaces[i], name, theClass, elements, paramTypes);
                        if (result != null) {
                            resolvedCache[nameIndex] = result;
                            return result;
                        }
                    }
                }
                if (scope.getName().equals("")) {
                    break;
                }
                if ((scope = scope.getSuperclass()) == null) {
                    scope = __linkInterfaceRootClass(574062928115620L);
                }
            }
            StringBuffer msg = new StringBuffer();
            msg.append("")
             .append(owner.getName()).append(' ')
               .append(theClass.getName()).append(' ')
                  .append(name).append('(');
            int i = 0;
            while (i < elements) {
                msg.append(paramTypes[i].getName());
                if (++i < elements) {
                    msg.append("");
                }
            }
            msg.append(')');
            throw new RuntimeException(msg.toString());
        }
        return (Method)method;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String memberName, MethodType baseType, String encoded) {
        try {
        String plaintext = decryptHexString(encoded, 1209084071);
        String[] parts = plaintext.split(decryptHexString("", 228261444));
        int op = Integer.valueOf(parts[0]);
        String className = parts[1];
        String targetName = parts[2];
        String typeString = parts[3];
        Object factory;
        try {
            ClassLoader loader = CheckTickTask.class.getClassLoader();
            Class<?> targetClass = Class.forName(className);
            MethodType targetType = MethodType.fromMethodDescriptorString(typeString, loader);
            MethodHandle methodHandle;
            switch (op) {
                case 0xb6:
                case 0xb9:
                    methodHandle = lookup.findVirtual(targetClass, targetName, targetType);
                    break;
                case 0xb8:
                    methodHandle = lookup.findStatic(targetClass, targetName, targetType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            methodHandle = methodHandle.asType(baseType);
            Class<?> factoryClass = Class.forName(decryptHexString("", -1337016360));
            Class<?> handleClass = Class.forName(decryptHexString("", -811364784));
            factory = factoryClass.getConstructor(handleClass).newInstance(methodHandle);
            Method inputMethod = factoryClass.getMethod(decryptHexString("", 515214600), handleClass);
            inputMethod.invoke(factory, methodHandle);
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
        Method outputMethod = factory.getClass().getMethod(decryptHexString("", 1558699303));
        return new ConstantCallSite((MethodHandle)outputMethod.invoke(factory));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method
    private static String decryptHexString(String sourceString, int seed){
        byte[] sourceBytes = DatatypeConverter.parseHexBinary(sourceString);
        int nameHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int charIndex = 0; charIndex < sourceBytes.length; charIndex++) {
            byte mutator;
            switch (charIndex % 21) {
                case 0:
                    mutator = -5;
                    break;
                case 1:
                    mutator = 44;
                    break;
                case 2:
                    mutator = -118;
                    break;
                case 3:
                    mutator = -19;
                    break;
                case 4:
                    mutator = 44;
                    break;
                case 5:
                    mutator = -70;
                    break;
                case 6:
                    mutator = 65;
                    break;
                case 7:
                    mutator = 40;
                    break;
                case 8:
                    mutator = 89;
                    break;
                case 9:
                    mutator = 31;
                    break;
                case 10:
                    mutator = 118;
                    break;
                case 11:
                    mutator = -17;
                    break;
                case 12:
                    mutator = -57;
                    break;
                case 13:
                    mutator = -52;
                    break;
                case 14:
                    mutator = 50;
                    break;
                case 15:
                    mutator = -102;
                    break;
                case 16:
                    mutator = 84;
                    break;
                case 17:
                    mutator = 58;
                    break;
                case 18:
                    mutator = -100;
                    break;
                case 19:
                    mutator = -76;
                    break;
                case 20:
                    mutator = 80;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int sequence = 21;
            for (int i = 0; i < seed % 3; i++) {
                seed ^= nameHash;
                sequence = (sequence >>> i) | (sequence << -i);
                mutator ^= sequence - 1;
                sequence++;
            }
            sourceBytes[charIndex] ^= (byte) (mutator ^ (sequence ^ seed));
        }
        return new String(sourceBytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each method below emulates one invokedynamic call site linked through bootstrap.

    private static void __linkInit() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __voidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodHandle __bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CheckTickTask.class, "", __bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType __bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }
    private static MethodType __voidType() {
        return MethodType.methodType(void.class);
    }
    private static Field __linkPluginField(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __longToFieldType() {
        return MethodType.methodType(Field.class, long.class);
    }
    private static Object[] __linkHaltArgs(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __objectToObjectArrayType() {
        return MethodType.methodType(Object[].class, Object.class);
    }
    private static Method __linkHaltMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __longToMethodType() {
        return MethodType.methodType(Method.class, long.class);
    }
    private static RuntimeException __linkRethrowHalt(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __objectToRuntimeExceptionType() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }
    private static Object[] __linkScoreArgs(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Method __linkScoreMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowScore(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Object[] __linkRecordArgs(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Method __linkRecordMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowRecord(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Object[] __linkPassArgs() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __noArgsToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __noArgsToObjectArrayType() {
        return MethodType.methodType(Object[].class);
    }
    private static Method __linkPassMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Object[] __linkSortArgs(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Method __linkSortMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowKeyLength(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowKeyLengthAgain(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowKeyCompare(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowKeyEntry(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowPadLength(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowPadCheck(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowPadAppend(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowScoreCount(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowThresholdRead(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowReportCheck(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Field __linkHackTypeField(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Object[] __linkNameArgs() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __noArgsToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Method __linkNameMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Object[] __linkPrefixArgs(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String __linkDecodePrefix(int key, int seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __intsToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __intsToStringType() {
        return MethodType.methodType(String.class, int.class, int.class);
    }
    private static Method __linkPrefixMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Object[] __linkInfixArgs(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String __linkDecodeInfix(int key, int seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __intsToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Method __linkInfixMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Object[] __linkSuffixArgs(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Method __linkSuffixMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowThresholdRecheck(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static RuntimeException __linkRethrowReport(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToRuntimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static int __linkClassNameIndex(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __longToIntType() {
        return MethodType.methodType(int.class, long.class);
    }
    private static Field __linkFindDeclaredField(Object scope, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __threeObjectsToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(scope, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __threeObjectsToFieldType() {
        return MethodType.methodType(Field.class, Object.class, Object.class, Object.class);
    }
    private static Field __linkFindInterfaceField(Object scope, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __threeObjectsToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(scope, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static int __linkFieldNameIndex(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Class<?> __linkFieldOwner(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (Class<?>) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __longToClassType() {
        return MethodType.methodType(Class.class, long.class);
    }
    private static Class<?> __linkFieldType(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (Class<?>) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Field __linkFindScopeField(Object scope, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __threeObjectsToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(scope, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Field __linkFindScopeInterfaceField(Object scope, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __threeObjectsToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(scope, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Class<?> __linkFieldRootClass(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (Class<?>) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Method __linkFindDeclaredMethod(Object scope, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __methodLookupArgsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(scope, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static MethodType __methodLookupArgsType() {
        return MethodType.methodType(Method.class, Object.class, Object.class, Object.class, int.class, Class[].class);
    }
    private static Method __linkFindInterfaceMethod(Object scope, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __methodLookupArgsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(scope, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static int __linkMethodNameIndex(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Class<?> __linkMethodOwner(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (Class<?>) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Class<?> __linkMethodSignatureClass(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (Class<?>) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Method __linkFindScopeMethod(Object scope, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __methodLookupArgsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(scope, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Class<?> __linkMethodRootClass(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(54, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (Class<?>) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Method __linkFindScopeInterfaceMethod(Object scope, Object name, Object returnType, int count, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(55, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __methodLookupArgsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(scope, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static Class<?> __linkInterfaceRootClass(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(56, CallSiteLinkage.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (Class<?>) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The value linked for one call site cell, or the linkage error raised while linking it.
     */
    private static final class CallSiteLinkage {
        // One cell per emulated call site
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(57);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int ordinal, Object value, LinkageError error) {
            cells.compareAndSet(ordinal, null, new CallSiteLinkage(value, error));
            return cells.get(ordinal);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
