package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

// Compares the time between the first click on a block and its break with the time the block needs to be broken.
public final class ClickSpeedCheck extends PlayerViolationTracker {

    private int tolerance = 2;
    private boolean punish = true;
    private boolean enabled = true;
    private int threshold = 1;
    private Map clickTimes = new HashMap<>();
    private Map lastClickedBlocks = new HashMap<>();
    private Map breakTimes = new HashMap<>();

    private static final String[] encryptedStrings;
    private static final String[] decodedStrings;
    private static Object[] resolvedRefs;
    private static String[] decryptedStrings;

    static {
        initPools();
        String[] strings = new String[8];
        int count = 0;
        String pool = StringDecoder.decode("");
        int length = pool.length();
        int chunkLength = 54;
        int key = 211;
        int position = -1;
        boolean secondPool = false;
        // Each chunk is preceded by its length; the pools are read one after the other
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask = ((i % 7) >= 0 && (i % 7) < 6 ? new int[]{79, 211, 143, 171, 169, 2}[i % 7] : 70);
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = pool.charAt(position);
            } else if (!secondPool) {
                pool = StringDecoder.decode("");
                length = pool.length();
                chunkLength = 64;
                key = 195;
                position = -1;
                secondPool = true;
            } else {
                break;
            }
        }
        encryptedStrings = strings;
        decodedStrings = new String[8];
    }

    public ClickSpeedCheck(AAC plugin) {
        super(plugin);
        try {
            // Set configuration
            tolerance = this.plugin.getConfig().getInt(invokeString(null, singleArgArray(decodeString(-20541, -24390)), resolveMethod(541743762237802L)), tolerance);
            punish = this.plugin.getConfig().getBoolean(invokeString(null, singleArgArray(decodeString(-20538, -3455)), resolveMethod(541743762237802L)), punish);
            enabled = this.plugin.getConfig().getBoolean(invokeString(null, singleArgArray(decodeString(-20540, 1171)), resolveMethod(541743762237802L)), enabled);
            threshold = this.plugin.getConfig().getInt(invokeString(null, singleArgArray(decodeString(-20544, 6084)), resolveMethod(541743762237802L)), threshold);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        try {
            String setting = CheckSettings.getSetting();
            if (setting != null && event.getAction() != Action.LEFT_CLICK_BLOCK) {
                return;
            }
            // Deal with repeated clicks on the same block.
            if (setting != null) {
                if (event.getClickedBlock().equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
                    long ticksPassed = (System.currentTimeMillis() - (long) clickTimes.get(event.getPlayer().getUniqueId())) / 50;
                    if (ticksPassed >= BlockBreakSpeed.calculateBreakTicks(event.getClickedBlock().getType(), event.getPlayer())) {
                        clickTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                    }
                } else {
                    lastClickedBlocks.put(event.getPlayer().getUniqueId(), event.getClickedBlock());
                    clickTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
                }
            }

            if (setting != null) {
                if (!enabled || !breakTimes.containsKey(event.getPlayer().getUniqueId())
                        || BlockBreakSpeed.getBreakLevel(event.getPlayer()) != 0) {
                    return;
                }
            } else if (enabled) {
                return;
            }
            long lastBreakTime = (Long) breakTimes.get(event.getPlayer().getUniqueId());

            long now = System.currentTimeMillis();
            // Only clicks shortly after a block break are checked
            if (now - lastBreakTime >= 100) {
                return;
            }
            Block block = event.getClickedBlock();
            if (setting != null && block == null) {
                return;
            }
            long breakTicks = BlockBreakSpeed.calculateBreakTicks(block.getType(), event.getPlayer());
            int violated = breakTicks < 1 ? -1 : breakTicks == 1 ? 0 : 1;
            if (setting != null) {
                if (violated <= 0) {
                    return;
                }
                if (!handleViolation(event.getPlayer().getUniqueId(), 2, (HackType) resolveField(599122526630099L).get(null),
                        invokeString(event.getPlayer(), noArgs(), resolveMethod(696553838401412L))
                                + invokeString(null, singleArgArray(decodeString(-20537, -9634)), resolveMethod(541743762237802L)))) {
                    return;
                }
                // If we should cancel blocks...
                if (!punish) {
                    return;
                }
                violated = getViolationLevel(event.getPlayer());
            }
            if (violated > threshold) {
                event.setCancelled(true);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * This will check the timing of each block break.
     * If the block is broken too fast, the event will be cancelled.
     *
     * @param event The block break event
     */
    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onBlockBreak(BlockBreakEvent event) {
        try {
            String setting = CheckSettings.getSetting();
            // Ignore creative players
            if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
                return;
            }

            // Check if player is exempt
            boolean flag = ((PlayerExemption) resolveField(733285890389429L).get(this.plugin)).isExempt(event.getPlayer());
            if (setting != null) {
                if (flag) {
                    return;
                }
                // If the player broke a block other than the one last clicked
                if (!event.getBlock().equals(lastClickedBlocks.get(event.getPlayer().getUniqueId()))) {
                    if (handleViolation(event.getPlayer().getUniqueId(), 1, (HackType) resolveField(599122526630099L).get(null),
                            invokeString(event.getPlayer(), noArgs(), resolveMethod(696553838401412L))
                                    + invokeString(null, singleArgArray(decodeString(-20539, -6669)), resolveMethod(541743762237802L)))
                            && punish) {
                        event.setCancelled(true);
                    }
                }
                flag = clickTimes.containsKey(event.getPlayer().getUniqueId());
            }

            // If last clicked time for this player exists (if the player previously clicked a block)
            if (flag) {
                long ticksPassed = (System.currentTimeMillis() - (long) clickTimes.get(event.getPlayer().getUniqueId())) / 50;
                long breakTicks = BlockBreakSpeed.calculateBreakTicks(event.getBlock().getType(), event.getPlayer());

                if (setting != null) {
                    if (breakTicks == 0) {
                        return;
                    }
                    // If the player broke a block faster than physics will allow
                    if (ticksPassed + tolerance < breakTicks) {
                        if (handleViolation(event.getPlayer().getUniqueId(), 1, (HackType) resolveField(599122526630099L).get(null),
                                invokeString(event.getPlayer(), noArgs(), resolveMethod(696553838401412L))
                                        + invokeString(null, singleArgArray(decodeString(-20543, -1514)), resolveMethod(541743762237802L)) + ticksPassed
                                        + invokeString(null, singleArgArray(decodeString(-20542, 32285)), resolveMethod(541743762237802L)) + breakTicks
                                        + invokeString(null, singleArgArray(StringDecoder.decode("")), resolveMethod(541743762237802L)))
                                && punish
                                && getViolationLevel(event.getPlayer()) > threshold) {
                            event.setCancelled(true);
                        }
                    } else {
                        reduceViolations(event.getPlayer().getUniqueId(), 1);
                    }
                } else if (breakTicks != 0) {
                    return;
                }
            }

            // Add player to the break times list
            breakTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Invokes a reflectively resolved method that returns a string, passing on what the method itself throws
    private static String invokeString(Object target, Object[] args, Method method) throws Throwable {
        try {
            return (String) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private static String decodeString(int key, int seed) {
        int idx = (key ^ 0xFFFFAFC1) & 0xFFFF;
        if (decodedStrings[idx] == null) {
            char[] arr = encryptedStrings[idx].toCharArray();
            int s = ((arr[0] & 0xFF) >= 0 && (arr[0] & 0xFF) < 255 ? new int[]{98, 132, 255, 84, 150, 220, 11, 55, 24, 59, 15, 43, 188, 63, 21, 40, 116, 142, 162, 37, 39, 46, 232, 30, 1, 137, 157, 249, 216, 192, 32, 75, 171, 112, 70, 44, 133, 60, 127, 115, 45, 129, 100, 173, 66, 166, 238, 27, 170, 26, 122, 128, 5, 78, 83, 205, 64, 204, 69, 93, 120, 221, 0, 110, 219, 71, 121, 96, 153, 9, 34, 253, 81, 136, 82, 23, 243, 224, 56, 117, 67, 222, 189, 178, 38, 139, 235, 68, 233, 148, 218, 198, 76, 144, 237, 119, 102, 191, 210, 156, 246, 90, 199, 41, 91, 135, 251, 61, 107, 201, 3, 33, 109, 176, 130, 87, 227, 58, 80, 164, 160, 179, 143, 186, 99, 77, 229, 208, 114, 185, 213, 35, 6, 97, 195, 200, 250, 74, 190, 214, 241, 4, 145, 123, 234, 177, 57, 85, 209, 111, 12, 193, 231, 72, 103, 18, 124, 248, 106, 104, 207, 8, 53, 28, 125, 217, 203, 95, 180, 244, 25, 182, 242, 105, 247, 101, 159, 146, 94, 13, 211, 236, 49, 163, 118, 141, 152, 252, 86, 134, 79, 254, 54, 65, 206, 223, 245, 19, 196, 215, 108, 197, 187, 240, 20, 88, 16, 10, 230, 228, 151, 184, 172, 155, 239, 47, 138, 7, 2, 73, 140, 14, 52, 154, 168, 161, 194, 22, 149, 225, 48, 183, 62, 202, 29, 165, 174, 181, 226, 167, 31, 92, 89, 126, 169, 51, 50, 147, 158, 42, 17, 113, 175, 131, 36}[arr[0] & 0xFF] : 212);
            int a = (seed & 0xFF) - s;
            if (a < 0) a += 256;
            int b = ((seed & 0xFFFF) >>> 8) - s;
            if (b < 0) b += 256;
            for (int i = 0; i < arr.length; i++) {
                if (i % 2 == 0) {
                    arr[i] ^= a;
                    a = (a >>> 3 | a << 5) ^ arr[i];
                    a &= 0xFF;
                } else {
                    arr[i] ^= b;
                    b = (b >>> 3 | b << 5) ^ arr[i];
                    b &= 0xFF;
                }
            }
            decodedStrings[idx] = new String(arr).intern();
        }
        return decodedStrings[idx];
    }

    private static int getCacheIndex(long token) {
        int idx = (int) (token >>> 46);
        if (decryptedStrings[idx] != null) return idx;
        Object ref = resolvedRefs[idx];

        int key = (((int) (token >>> 42 & 63)) >= 0 && ((int) (token >>> 42 & 63)) < 63 ? new int[]{57, 58, 14, 27, 1, 23, 59, 46, 9, 29, 41, 8, 3, 53, 17, 15, 25, 12, 50, 63, 54, 16, 6, 49, 21, 32, 5, 19, 34, 0, 39, 24, 10, 2, 22, 47, 37, 61, 43, 7, 44, 26, 45, 56, 38, 52, 35, 20, 62, 30, 11, 48, 18, 4, 55, 40, 36, 42, 51, 31, 28, 60, 13}[(int) (token >>> 42 & 63)] : 33);

        int[] ka = new int[6];
        for (int i = 0; i < ka.length; i++) {
            int k = (int) (token >>> 7 * (5 - i) & 127) - key;
            if (k < 0) k += 128;
            ka[i] = k;
        }

        char[] arr = ((String) ref).toCharArray();
        for (int i = 0; i < arr.length; i++) {
            int k = ka[i % ka.length];
            if (k == 0) break;
            arr[i] ^= k;
        }
        decryptedStrings[idx] = new String(arr);
        return idx;
    }

    private static void initPools() {
        decryptedStrings = new String[11];
        resolvedRefs = new Object[11];
        resolvedRefs[0] = ReferenceDecoder.decode("");
        resolvedRefs[1] = ReferenceDecoder.decode("");
        resolvedRefs[2] = ReferenceDecoder.decode("");
        resolvedRefs[3] = ReferenceDecoder.decode("");
        resolvedRefs[4] = ReferenceDecoder.decode("");
        resolvedRefs[5] = ReferenceDecoder.decode("");
        resolvedRefs[6] = ReferenceDecoder.decode("");
        resolvedRefs[7] = ReferenceDecoder.decode("");
        resolvedRefs[8] = ReferenceDecoder.decode("");
        resolvedRefs[9] = ReferenceDecoder.decode("");
        resolvedRefs[10] = ReferenceDecoder.decode("");
    }

    private static Class resolveClass(long packedName) {
        int idx = getCacheIndex(packedName);
        Object ref = resolvedRefs[idx];
        if (ref instanceof String) {
            try {
                ref = Class.forName(decryptedStrings[idx]);
                resolvedRefs[idx] = ref;
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        }
        return (java.lang.Class)ref;
    }

    private static Field findDeclaredField(Class clazz, String name, Class type) {
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findInheritedField(Class clazz, String name, Class type) {
        Field field = findDeclaredField(clazz, name, type);
        if (field != null) return field;

        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = findInheritedField(interfaces[i], name, type);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Field resolveField(long packedName) {
        int idx = getCacheIndex(packedName);
        Object ref = resolvedRefs[idx];
        if (ref instanceof String) {
            String signature = decryptedStrings[idx];

            int i = signature.indexOf(8);
            Class clazz = resolveClass(Long.parseLong(signature.substring(0, i), 36));

            int start = i + 1;
            i = signature.indexOf(8, start);
            String name = signature.substring(start, i);

            start = i + 1;
            Class type = resolveClass(Long.parseLong(signature.substring(start), 36));
            Class searchClass = clazz;

            Field field;
            do {
                field = findDeclaredField(searchClass, name, type);
                if (field != null) {
                    resolvedRefs[idx] = field;
                    return field;
                }
                Class[] interfaces = searchClass.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        field = findInheritedField(interfaces[j], name, type);
                        if (field != null) {
                            resolvedRefs[idx] = field;
                            return field;
                        }
                    }
                }
                if (searchClass.getName().equals(ReferenceDecoder.decode(""))) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(ReferenceDecoder.decode("")).append(clazz.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                searchClass = searchClass.getSuperclass();
                if (searchClass == null) {
                    searchClass = resolveClass(134555118396272L);
                }
            } while (true);
        }
        return (java.lang.reflect.Field)ref;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] singleArgArray(Object arg) {
        return new Object[] { arg };
    }

    private static Method findDeclaredMethod(Class clazz, String name, Class type, int paramCount, Class[] params) {
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(name) && method.getReturnType() == type) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    boolean typesMatch = true;
                    for (int i = 0; i < paramCount; i++) {
                        if (parameterTypes[i] != params[i]) {
                            typesMatch = false;
                            break;
                        }
                    }
                    if (typesMatch) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private static Method findInheritedMethod(Class clazz, String name, Class type, int paramCount, Class[] params) {
        Method method = findDeclaredMethod(clazz, name, type, paramCount, params);
        if (method != null) return method;

        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = findInheritedMethod(interfaces[i], name, type, paramCount, params);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long packedName) {
        int idx = getCacheIndex(packedName);
        Object ref = resolvedRefs[idx];
        if (ref instanceof String) {
            String signature = decryptedStrings[idx];

            int i = signature.indexOf(8);
            Class clazz = resolveClass(Long.parseLong(signature.substring(0, i), 36));

            int j = i + 1;
            i = signature.indexOf(8, j);
            String name = signature.substring(j, i);

            int paramCount = -1;
            j = i;
            do {
                paramCount++;
                j++;
            } while ((j = signature.indexOf(8, j)) > -1);
            Class[] params = new Class[paramCount - 1];

            j = i + 1;
            Class returnType = null;
            for (int k = 0; k < paramCount; k++) {
                i = signature.indexOf(8, j);
                returnType = resolveClass(Long.parseLong(signature.substring(j, i), 36));
                if (k < params.length) params[k] = returnType;
                j = i + 1;
            }
            Method method;
            Class methodSearchClass = clazz;
            do {
                method = findDeclaredMethod(methodSearchClass, name, returnType, params.length, params);
                if (method != null) {
                    resolvedRefs[idx] = method;
                    return method;
                }
                if (methodSearchClass.getName().equals(SignatureDecoder.decode(""))) {
                    break;
                }
                methodSearchClass = methodSearchClass.getSuperclass();
                if (methodSearchClass == null) {
                    resolveClass(134555118396272L);
                    break;
                }
            } while (true);

            methodSearchClass = clazz;
            do {
                Class[] interfaces = methodSearchClass.getInterfaces();
                if (interfaces != null) {
                    for (int l = 0; l < interfaces.length; l++) {
                        method = findInheritedMethod(interfaces[l], name, returnType, params.length, params);
                        if (method != null) {
                            resolvedRefs[idx] = method;
                            return method;
                        }
                    }
                }
                if (methodSearchClass.getName().equals(SignatureDecoder.decode(""))) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(SignatureDecoder.decode("")).append(clazz.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
                    int k = 0;
                    while (k < params.length) {
                        buffer.append(params[k].getName());
                        if (++k < params.length) buffer.append(SignatureDecoder.decode(""));
                    }
                    buffer.append(')');
                    throw new RuntimeException(buffer.toString());
                }
                methodSearchClass = methodSearchClass.getSuperclass();
                if (methodSearchClass == null) {
                    methodSearchClass = resolveClass(134555118396272L);
                }
            } while (true);
        }
        return (java.lang.reflect.Method)ref;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
