package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public final class FastPlaceCheck extends PlayerViolationTracker {
    private int threshold = 10;
    private boolean enabled = true;
    private int cancelThreshold = 2;
    private static final ItemStack exemptItem;
    private Map placeCounts = new HashMap();
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static Object[] cachedObjects;
    private static String[] cachedNames;

    static {
        initTables();
        // Split the two encoded blobs into length-prefixed segments and unmask each one.
        String[] decoded = new String[5];
        int count = 0;
        String blob = StringDecoder.decode("");
        int length = blob.length();
        char segmentLength = '\u0013';
        int pos = -1;
        int key = 159;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask = ((index % 7) >= 0 && (index % 7) < 6 ? new int[]{10, 25, 10, 238, 190, 145}[index % 7] : 78);
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < length) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) break;
            blob = StringDecoder.decode("");
            length = blob.length();
            segmentLength = '\u0016';
            pos = -1;
            key = 239;
            lastBlob = true;
        }
        encodedStrings = decoded;
        decodedStrings = new String[5];
        exemptItem = new ItemStack(Material.INK_SACK, 1, (short) 15);
    }

    public FastPlaceCheck(AAC plugin) {
        super(plugin);
        try {
            this.threshold = this.plugin.getConfig().getInt(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18812, -15227))), this.threshold);
            this.enabled = this.plugin.getConfig().getBoolean(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18813, 18870))), this.enabled);
            this.cancelThreshold = this.plugin.getConfig().getInt(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18816, 20396))), this.cancelThreshold);
            taskIds.add(Integer.valueOf(this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new FastPlaceTask(this), 20L, 20L)));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        try {
            if (event.getPlayer().getGameMode() == GameMode.CREATIVE
                    || ((BypassManager) getFieldByKey(793322431574508L).get(this.plugin)).isBypassed(event.getPlayer())) return;

            Iterator items = ((HandItemProvider) getFieldByKey(892407819121459L).get(null)).getHandItems(event.getPlayer()).iterator();

            while (items.hasNext()) {
                ItemStack item = (ItemStack) items.next();
                // Flint and steel and bone meal are not counted.
                if (item.getType() == Material.FLINT_AND_STEEL || item.isSimilar(exemptItem)) return;
            }

            if (!this.placeCounts.containsKey(event.getPlayer().getUniqueId()))
                this.placeCounts.put(event.getPlayer().getUniqueId(), 1);
            else
                this.placeCounts.put(event.getPlayer().getUniqueId(), ((Integer) this.placeCounts.get(event.getPlayer().getUniqueId())).intValue() + 1);

            if (((Integer) this.placeCounts.get(event.getPlayer().getUniqueId())).intValue() <= this.threshold) return;

            UUID uuid = event.getPlayer().getUniqueId();
            int excess = ((Integer) this.placeCounts.get(event.getPlayer().getUniqueId())).intValue() - this.threshold;
            HackType type = (HackType) getFieldByKey(580054563975523L).get(null);
            StringBuilder builder = new StringBuilder();
            Player player = event.getPlayer();

            boolean handled = handleViolation(uuid, excess, type,
                    builder.append(invokeForString(653132463781948L, player, noArgs()))
                            .append(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18814, 5487))))
                            .append(this.placeCounts.get(event.getPlayer().getUniqueId()))
                            .append(invokeForString(703769779784682L, null, wrapArgs(decryptString(-18815, 23007))))
                            .toString());

            if (!handled || !this.enabled) return;

            if (getViolationLevel(event.getPlayer()) > this.cancelThreshold)
                event.setCancelled(true);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static Map getPlaceCounts(FastPlaceCheck check) {
        return check.placeCounts;
    }

    static void reduceViolationsOf(FastPlaceCheck check, UUID uuid, int amount) {
        check.reduceViolations(uuid, amount);
    }

    // Decodes a reflection lookup entry, the key selecting both the slot and the mask.
    private static int resolveIndex(long key) {
        int idx = (int) (key >>> 46);
        if (cachedNames[idx] != null) return idx;
        Object entry = cachedObjects[idx];

        int selector = (int) (key >>> 42 & 0x3FL);
        int key2 = ((selector) >= 0 && (selector) < 63 ? new int[]{59, 0, 2, 41, 46, 38, 20, 58, 1, 62, 44, 27, 30, 21, 25, 61, 19, 10, 53, 54, 28, 11, 56, 22, 32, 49, 15, 5, 37, 36, 42, 24, 35, 50, 60, 63, 16, 39, 52, 18, 3, 47, 45, 31, 40, 6, 8, 43, 9, 4, 13, 14, 29, 7, 55, 23, 33, 51, 57, 17, 26, 48, 12}[selector] : 34);

        int len = 6;
        int[] bytes = new int[len];
        for (int i = 0; i < len; i++) {
            int v = (int) (key >>> (7 * (5 - i)) & 0x7FL);
            v -= key2;
            if (v < 0) v += 128;
            bytes[i] = v;
        }

        String enc = (String) entry;
        char[] chars = enc.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int kb = bytes[i % bytes.length];
            if (kb == 0) break;
            chars[i] ^= kb;
        }
        cachedNames[idx] = new String(chars);
        return idx;
    }

    // Decodes one of the encoded strings on first use and caches the result.
    private static String decryptString(int xor1, int xor2) {
        int idx = (xor1 ^ 0xFFFFB680) & 0xFFFF;
        if (decodedStrings[idx] == null) {
            char[] arr = encodedStrings[idx].toCharArray();
            char[] b = arr;
            int keySeed = b[0] & 0xFF;
            int c0 = keySeed;
            int keySeedExpr = ((c0 & 0xFF) >= 0 && (c0 & 0xFF) < 255 ? new int[]{220, 207, 222, 30, 216, 53, 100, 63, 186, 166, 248, 206, 17, 13, 118, 28, 81, 153, 172, 80, 167, 226, 119, 44, 117, 201, 39, 157, 52, 195, 36, 20, 105, 131, 187, 205, 79, 215, 127, 2, 83, 233, 7, 190, 209, 159, 31, 82, 57, 101, 84, 229, 37, 145, 203, 47, 58, 8, 245, 43, 208, 15, 142, 156, 223, 213, 72, 124, 140, 87, 194, 236, 178, 70, 19, 88, 243, 107, 73, 26, 123, 165, 71, 111, 164, 210, 50, 97, 51, 34, 185, 74, 198, 239, 138, 231, 16, 202, 135, 237, 200, 139, 155, 141, 143, 55, 110, 64, 218, 91, 151, 252, 251, 85, 90, 196, 60, 14, 95, 242, 18, 61, 122, 247, 176, 228, 232, 132, 67, 162, 173, 126, 158, 32, 182, 170, 22, 240, 94, 160, 99, 89, 147, 62, 188, 214, 227, 189, 9, 92, 56, 78, 154, 112, 246, 199, 175, 38, 197, 255, 104, 253, 136, 149, 98, 241, 86, 148, 224, 133, 193, 204, 230, 183, 96, 69, 235, 161, 217, 4, 254, 150, 11, 181, 75, 234, 3, 5, 35, 211, 134, 24, 68, 77, 6, 12, 59, 29, 244, 169, 114, 65, 40, 163, 27, 108, 10, 137, 103, 171, 191, 225, 0, 66, 48, 144, 212, 46, 1, 93, 249, 113, 152, 106, 125, 23, 120, 49, 177, 192, 250, 130, 219, 116, 128, 54, 76, 115, 33, 184, 221, 41, 238, 179, 180, 174, 121, 109, 21, 102, 168, 146, 25, 42, 45}[c0 & 0xFF] : 129);
            int key1 = keySeedExpr;
            int key2 = (xor2 & 0xFF) - key1; if (key2 < 0) key2 += 256;
            int key3 = ((xor2 & 0xFFFF) >>> 8) - key1; if (key3 < 0) key3 += 256;
            for (int i = 0; i < arr.length; i++) {
                int parity = i % 2;
                if (parity == 0) {
                    arr[i] ^= key2;
                    key2 = (arr[i] ^ (key2 << 5 | key2 >>> 3)) & 0xFF;
                } else {
                    arr[i] ^= key3;
                    key3 = (arr[i] ^ (key3 << 5 | key3 >>> 3)) & 0xFF;
                }
            }
            decodedStrings[idx] = new String(arr).intern();
        }
        return decodedStrings[idx];
    }

    private static void initTables() {
        cachedNames = new String[13];
        Object[] objects = new Object[13];
        cachedObjects = objects;
        objects[0] = KeyDecoder.decode("");
        objects[1] = KeyDecoder.decode("");
        objects[2] = KeyDecoder.decode("");
        objects[3] = KeyDecoder.decode("");
        objects[4] = KeyDecoder.decode("");
        objects[5] = KeyDecoder.decode("");
        objects[6] = KeyDecoder.decode("");
        objects[7] = KeyDecoder.decode("");
        objects[8] = KeyDecoder.decode("");
        objects[9] = KeyDecoder.decode("");
        objects[10] = KeyDecoder.decode("");
        objects[11] = KeyDecoder.decode("");
        objects[12] = KeyDecoder.decode("");
    }

    private static Object[] noArgs() { return new Object[0]; }
    private static Object[] wrapArgs(Object arg) { return new Object[]{arg}; }

    // Invokes the method behind the key and rethrows whatever the method itself threw.
    private static String invokeForString(long key, Object target, Object[] args) throws Throwable {
        Method method = getMethodByKey(key);
        try {
            return (String) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private static Class loadClass(long key) {
        int idx = resolveIndex(key);
        Object entry = cachedObjects[idx];
        try {
            if (entry instanceof String) {
                entry = Class.forName(cachedNames[idx]);
                cachedObjects[idx] = entry;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) entry;
    }

    private static Field getFieldByKey(long key) {
        int idx = resolveIndex(key);
        Object entry = cachedObjects[idx];
        if (entry instanceof String) {
            String fullName = cachedNames[idx];
            int p1 = fullName.indexOf('\b');
            Class source = loadClass(Long.parseLong(fullName.substring(0, p1), 36));
            int p2 = fullName.indexOf('\b', p1 + 1);
            String fieldName = fullName.substring(p1 + 1, p2);
            Class fieldType = loadClass(Long.parseLong(fullName.substring(p2 + 1), 36));
            Class current = source;
            while (true) {
                Field found = findDeclaredField(current, fieldName, fieldType);
                if (found != null) {
                    cachedObjects[idx] = found;
                    return found;
                }
                Class[] ifaces = current.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        found = findFieldInInterfaces(ifaces[i], fieldName, fieldType);
                        if (found != null) {
                            cachedObjects[idx] = found;
                            return found;
                        }
                    }
                }
                if (current.getName().equals(NameDecoder.decode(""))) break;
                current = current.getSuperclass();
                if (current == null) {
                    current = loadClass(289980978916684L);
                }
            }
            throw new RuntimeException(new StringBuffer().append(NameDecoder.decode("")).append(source.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName).toString());
        }
        return (Field) entry;
    }

    private static Field findDeclaredField(Class cls, String fieldName, Class fieldType) {
        Field[] declared = cls.getDeclaredFields();
        for (Field f : declared) {
            if (f.getName().equals(fieldName) && f.getType() == fieldType) return f;
        }
        return null;
    }

    private static Field findFieldInInterfaces(Class cls, String fieldName, Class fieldType) {
        Field f = findDeclaredField(cls, fieldName, fieldType);
        if (f != null) return f;
        Class[] impl = cls.getInterfaces();
        if (impl != null) {
            for (int i = 0; i < impl.length; i++) {
                f = findFieldInInterfaces(impl[i], fieldName, fieldType);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static Method getMethodByKey(long key) {
        int idx = resolveIndex(key);
        Object entry = cachedObjects[idx];
        if (entry instanceof String) {
            String full = cachedNames[idx];
            int p1 = full.indexOf(8);
            Class source = loadClass(Long.parseLong(full.substring(0, p1), 36));
            int p2 = full.indexOf(8, p1 + 1);
            String reqName = full.substring(p1 + 1, p2);
            // Every type after the name ends with a separator; the last one is the return type.
            int count = -1;
            int scan = p2;
            do { count++; } while ((scan = full.indexOf(8, scan + 1)) > -1);
            Class[] argTypes = new Class[count - 1];
            Class returnType = null;
            int start = p2 + 1;
            for (int i = 0; i < count; i++) {
                int end = full.indexOf(8, start);
                returnType = loadClass(Long.parseLong(full.substring(start, end), 36));
                if (i < argTypes.length) {
                    argTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class cur = source;
            while (true) {
                Method m = findDeclaredMethod(cur, reqName, returnType, argTypes.length, argTypes);
                if (m != null) {
                    cachedObjects[idx] = m;
                    return m;
                }
                if (cur.getName().equals(StringDecoder.decode(""))) break;
                cur = cur.getSuperclass();
                if (cur == null) {
                    loadClass(289980978916684L);
                    break;
                }
            }
            cur = source;
            while (true) {
                Class[] ifaces = cur.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        Method m = findInheritedMethod(ifaces[i], reqName, returnType, argTypes.length, argTypes);
                        if (m != null) {
                            cachedObjects[idx] = m;
                            return m;
                        }
                    }
                }
                if (cur.getName().equals(StringDecoder.decode(""))) break;
                cur = cur.getSuperclass();
                if (cur == null) {
                    cur = loadClass(289980978916684L);
                }
            }
            StringBuffer sig = new StringBuffer();
            sig.append(StringDecoder.decode(""));
            sig.append(source.getName()).append(' ').append(returnType.getName()).append(' ').append(reqName).append('(');
            int i = 0;
            while (i < argTypes.length) {
                sig.append(argTypes[i].getName());
                if (++i < argTypes.length) {
                    sig.append(StringDecoder.decode(""));
                }
            }
            sig.append(')');
            throw new RuntimeException(sig.toString());
        }
        return (Method) entry;
    }

    private static Method findDeclaredMethod(Class cls, String name, Class retType, int argCount, Class[] args) {
        Method[] declared = cls.getDeclaredMethods();
        for (Method m : declared) {
            if (m.getName().equals(name) && m.getReturnType() == retType) {
                Class[] params = m.getParameterTypes();
                if (params.length == argCount) {
                    int i = 0;
                    while (i < argCount && params[i] == args[i]) i++;
                    if (i == argCount) return m;
                }
            }
        }
        return null;
    }

    private static Method findInheritedMethod(Class cls, String name, Class retType, int argCount, Class[] args) {
        Method m = findDeclaredMethod(cls, name, retType, argCount, args);
        if (m != null) return m;
        Class[] impl = cls.getInterfaces();
        if (impl != null) {
            for (int i = 0; i < impl.length; i++) {
                m = findInheritedMethod(impl[i], name, retType, argCount, args);
                if (m != null) return m;
            }
        }
        return null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
