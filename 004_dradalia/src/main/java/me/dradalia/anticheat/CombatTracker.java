package me.dradalia.anticheat;

import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.AAC;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Class to keep track of combat
 */
public class CombatTracker implements Listener {
    private int delayTicks = 50;
    private boolean enabled = true;

    // players currently in combat, mapped to their opponent
    private ExpiringCache attackers;

    // players who were killed for quitting during combat
    private List quitters = new ArrayList();

    // players who were damaged recently
    private ExpiringCache recentlyDamaged;

    // last damage causes
    private Map damageCauses = new HashMap();

    private JavaPlugin plugin;

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static Object resolved[];
    private static String cachedStrings[];

    // unpacks the encoded message strings
    static {
        initCaches();
        String[] strings = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0012';
        int position = -1;
        int key = 23;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 245;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 142;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 137;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000b';
            position = -1;
            key = 55;
            secondPart = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[5];
    }

    public CombatTracker(JavaPlugin plugin) {
        try {
            this.plugin = plugin;
            FileConfiguration config = this.plugin.getConfig();
            Object[] delayArgs = wrapArgs(decodeString(-1503, 3867));
            Method delayLookup = resolveMethod(869917831115251L);
            String delayKey;
            try {
                delayKey = (String) delayLookup.invoke(null, delayArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            delayTicks = config.getInt(delayKey, delayTicks);
            config = this.plugin.getConfig();
            Object[] enabledArgs = wrapArgs(decodeString(-1501, 13927));
            Method enabledLookup = resolveMethod(869917831115251L);
            String enabledKey;
            try {
                enabledKey = (String) enabledLookup.invoke(null, enabledArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            enabled = config.getBoolean(enabledKey, enabled);

            attackers = ExpiringCache.builder().setState(ExpiryPolicy.CREATED).setDuration(delayTicks * 50, TimeUnit.MILLISECONDS).build();
            recentlyDamaged = ExpiringCache.builder().setState(ExpiryPolicy.CREATED).setDuration(3000L, TimeUnit.MILLISECONDS).build();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player
                ? (Player) ((Projectile) event.getDamager()).getShooter() : event.getDamager();
        if (damager.getType() == EntityType.PLAYER) {
            // register the meeting of two potential combatants
            attackers.put(damager.getUniqueId(), event.getEntity().getUniqueId());
            attackers.refresh(damager.getUniqueId());
        }

        if (event.getEntity().getType() != EntityType.PLAYER) {
            return;
        }
        attackers.put(event.getEntity().getUniqueId(), event.getDamager().getUniqueId());
        attackers.refresh(event.getEntity().getUniqueId());
    }

    @EventHandler
    public synchronized void onEntityDamage(EntityDamageEvent event) {
        if (event.getEntity().getType() != EntityType.PLAYER) {
            return;
        }
        recentlyDamaged.put(event.getEntity().getUniqueId(), true);
        // restart the expiry of an existing entry
        recentlyDamaged.refresh(event.getEntity().getUniqueId());

        // save cause
        damageCauses.put(event.getEntity().getUniqueId(), event.getCause());
    }

    public boolean isInCombat(Player player) {
        return attackers.containsKey(player.getUniqueId());
    }

    public synchronized boolean wasDamagedRecently(Player player) {
        return recentlyDamaged.containsKey(player.getUniqueId());
    }

    public synchronized EntityDamageEvent.DamageCause getLastDamageCause(Player player) {
        return (EntityDamageEvent.DamageCause) damageCauses.get(player.getUniqueId());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        try {
            if (!enabled) {
                return;
            }

            // if the player was in combat, punish them
            if (!attackers.containsKey(event.getPlayer().getUniqueId())) {
                return;
            }
            StringBuilder message = new StringBuilder()
                    .append((String) resolveField(838258078124445L).get(null));
            ConfigManager configManager = (ConfigManager) resolveField(584843192792775L).get((AAC) plugin);
            Object[] messageArgs = wrapArgs(decodeString(-1504, -4050));
            Method messageLookup = resolveMethod(678804143876096L);
            String messageKey;
            try {
                messageKey = (String) messageLookup.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String template = configManager.getString(messageKey);
            Object[] placeholderArgs = wrapArgs(decodeString(-1498, 31480));
            Method placeholderLookup = resolveMethod(678804143876096L);
            String placeholder;
            try {
                placeholder = (String) placeholderLookup.invoke(null, placeholderArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Player player = event.getPlayer();
            Object[] getterArgs = noArgs();
            Method nameGetter = resolveMethod(703911139317965L);
            String playerName;
            try {
                playerName = (String) nameGetter.invoke(player, getterArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Bukkit.broadcastMessage(message.append(template.replace(placeholder, playerName)).toString());
            // kill that bastard
            event.getPlayer().setHealth(0.0);
            quitters.add(event.getPlayer().getUniqueId());

            // remove from map
            attackers.remove(event.getPlayer().getUniqueId());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        try {
            // if they previously quit in combat
            if (enabled && quitters.contains(event.getPlayer().getUniqueId())) {
                Player player = event.getPlayer();
                StringBuilder message = new StringBuilder()
                        .append((String) resolveField(838258078124445L).get(null));
                ConfigManager configManager = (ConfigManager) resolveField(584843192792775L).get((AAC) plugin);
                Object[] messageArgs = wrapArgs(decodeString(-1502, 26515));
                Method messageLookup = resolveMethod(928464576783174L);
                String messageKey;
                try {
                    messageKey = (String) messageLookup.invoke(null, messageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                player.sendMessage(message.append(configManager.getString(messageKey)).toString());
            }
            quitters.remove(event.getPlayer().getUniqueId());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static RuntimeException identity(RuntimeException ex) {
        return ex;
    }

    // decodes the reflection descriptor selected by id into cachedStrings
    private static int decodeStringById(long id) {
        int index = (int) (id >>> 46);
        if (cachedStrings[index] != null) return index;
        Object source = resolved[index];
        int key;
        switch ((int) ((id >>> 42) & 0x3f)) {
            case 0: key = 6; break;
            case 1: key = 30; break;
            case 2: key = 2; break;
            case 3: key = 46; break;
            case 4: key = 9; break;
            case 5: key = 49; break;
            case 6: key = 58; break;
            case 7: key = 42; break;
            case 8: key = 47; break;
            case 9: key = 21; break;
            case 10: key = 48; break;
            case 11: key = 63; break;
            case 12: key = 5; break;
            case 13: key = 18; break;
            case 14: key = 56; break;
            case 15: key = 40; break;
            case 16: key = 8; break;
            case 17: key = 4; break;
            case 18: key = 23; break;
            case 19: key = 59; break;
            case 20: key = 54; break;
            case 21: key = 16; break;
            case 22: key = 43; break;
            case 23: key = 50; break;
            case 24: key = 29; break;
            case 25: key = 51; break;
            case 26: key = 14; break;
            case 27: key = 35; break;
            case 28: key = 61; break;
            case 29: key = 52; break;
            case 30: key = 53; break;
            case 31: key = 41; break;
            case 32: key = 62; break;
            case 33: key = 0; break;
            case 34: key = 17; break;
            case 35: key = 11; break;
            case 36: key = 15; break;
            case 37: key = 13; break;
            case 38: key = 44; break;
            case 39: key = 25; break;
            case 40: key = 22; break;
            case 41: key = 37; break;
            case 42: key = 7; break;
            case 43: key = 60; break;
            case 44: key = 27; break;
            case 45: key = 1; break;
            case 46: key = 28; break;
            case 47: key = 33; break;
            case 48: key = 57; break;
            case 49: key = 26; break;
            case 50: key = 19; break;
            case 51: key = 38; break;
            case 52: key = 3; break;
            case 53: key = 34; break;
            case 54: key = 12; break;
            case 55: key = 32; break;
            case 56: key = 20; break;
            case 57: key = 31; break;
            case 58: key = 55; break;
            case 59: key = 10; break;
            case 60: key = 45; break;
            case 61: key = 39; break;
            case 62: key = 36; break;
            default: key = 24; break;
        }
        int shifts[] = new int[6];
        for (int i = 0; i < shifts.length; i++) {
            int shift = (int) ((id >>> (7 * (5 - i))) & 0x7f) - key;
            if (shift < 0) shift += 128;
            shifts[i] = shift;
        }
        char or[] = ((String) source).toCharArray();
        for (int i = 0; i < or.length; i++) {
            int shift = shifts[i % shifts.length];
            if (shift == 0) break;
            or[i] = (char) (or[i] ^ shift);
        }
        cachedStrings[index] = new String(or);
        return index;
    }

    private static void initCaches() {
        cachedStrings = new String[14];
        resolved = new Object[14];
        Object[] sources = resolved;
        sources[0] = "";
        sources[1] = "";
        sources[2] = "";
        sources[3] = "";
        sources[4] = "";
        sources[5] = "";
        sources[6] = "";
        sources[7] = "";
        sources[8] = "";
        sources[9] = "";
        sources[10] = "";
        sources[11] = "";
        sources[12] = "";
        sources[13] = "";
    }

    private static Class resolveClass(long id) {
        int index = decodeStringById(id);
        Object source = resolved[index];
        try {
            if (source instanceof String) {
                Class loaded = Class.forName(cachedStrings[index]);
                resolved[index] = loaded;
                return loaded;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) source;
    }

    private static Field findDeclaredField(Class c, String name, Class type) {
        for (Field field : c.getDeclaredFields()) if (field.getName().equals(name) && field.getType() == type) return field;
        return null;
    }

    private static Field findField(Class c, String name, Class type) {
        Field field = findDeclaredField(c, name, type);
        if (field != null) return field;
        Class interfaces[] = c.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = findField(interfaces[i], name, type);
                if (field != null) return field;
            }
        }
        return null;
    }

    // descriptor layout: owner, name and type separated by char 8, classes as base-36 ids
    private static Field resolveField(long id) {
        int index = decodeStringById(id);
        Object source = resolved[index];
        if (source instanceof String) {
            String s = cachedStrings[index];
            int separator = s.indexOf(8);
            Class c = resolveClass(Long.parseLong(s.substring(0, separator), 36));
            int separator2 = s.indexOf(8, separator + 1);
            String name = s.substring(separator + 1, separator2);
            Class type = resolveClass(Long.parseLong(s.substring(separator2 + 1), 36));
            Class current = c;
            while (true) {
                Field field = findDeclaredField(current, name, type);
                if (field != null) {
                    resolved[index] = field;
                    return field;
                }
                Class interfaces[] = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        field = findField(interfaces[i], name, type);
                        if (field != null) {
                            resolved[index] = field;
                            return field;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("");
                    sb.append(c.getName()).append(' ');
                    sb.append(type.getName()).append(' ');
                    sb.append(name);
                    throw new RuntimeException(sb.toString());
                }
                if ((current = current.getSuperclass()) == null) current = resolveClass(216561200360886L);
            }
        }
        return (Field) source;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] wrapArgs(Object target) {
        return new Object[]{target};
    }

    private static Method findDeclaredMethod(Class c, String name, Class ret, int pc, Class pt[]) {
        for (Method method : c.getDeclaredMethods()) {
            if (!method.getName().equals(name)) continue;
            if (method.getReturnType() != ret) continue;
            Class params[] = method.getParameterTypes();
            if (params.length != pc) continue;
            int i = 0;
            for (i = 0; i < pc; i++) if (params[i] != pt[i]) break;
            if (i == pc) return method;
        }
        return null;
    }

    private static Method findMethod(Class c, String name, Class ret, int pc, Class pt[]) {
        Method method = findDeclaredMethod(c, name, ret, pc, pt);
        if (method != null) return method;
        Class interfaces[] = c.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = findMethod(interfaces[i], name, ret, pc, pt);
                if (method != null) return method;
            }
        }
        return null;
    }

    // descriptor layout: owner, name, parameter types and return type separated by char 8
    private static Method resolveMethod(long id) {
        int index = decodeStringById(id);
        Object source = resolved[index];
        if (source instanceof String) {
            String s = cachedStrings[index];
            int separator = s.indexOf(8);
            Class c = resolveClass(Long.parseLong(s.substring(0, separator), 36));
            int separator2 = s.indexOf(8, separator + 1);
            String name = s.substring(separator + 1, separator2);
            int typeCount = -1;
            int start = separator2;
            while (true) {
                typeCount++;
                start++;
                if ((start = s.indexOf(8, start)) <= -1) break;
            }
            Class pt[] = new Class[typeCount - 1];
            Class ret = null;
            start = separator2 + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = s.indexOf(8, start);
                ret = resolveClass(Long.parseLong(s.substring(start, end), 36));
                if (i < pt.length) pt[i] = ret;
                start = end + 1;
            }
            Class current = c;
            while (true) {
                Method method = findMethod(current, name, ret, pt.length, pt);
                if (method != null) {
                    resolved[index] = method;
                    return method;
                }
                if (current.getName().equals("")) break;
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = resolveClass(216561200360886L);
                    if (current == searched) break;
                }
            }
            current = c;
            while (true) {
                Class interfaces[] = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findMethod(interfaces[i], name, ret, pt.length, pt);
                        if (method != null) {
                            resolved[index] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) break;
                if ((current = current.getSuperclass()) == null) current = resolveClass(216561200360886L);
            }
            StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(c.getName()).append(' ');
            sb.append(ret.getName()).append(' ');
            sb.append(name).append('(');
            for (int i = 0; i < pt.length; ) {
                sb.append(pt[i].getName());
                if (++i < pt.length) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) source;
    }

    // bootstrap for dynamically linked call sites
    private static Object bootstrap(MethodHandles.Lookup caller, String dynName, MethodType dynType, String spec) {
        try {
            String parts[] = decodeBytes(spec, 780908797).split(decodeBytes("", -2115869142));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String desc = parts[3];
            Object proxy;
            try {
                ClassLoader loader = CombatTracker.class.getClassLoader();
                Class c = Class.forName(owner);
                MethodType type = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle replacement;
                switch (opcode) {
                    case 182:
                    case 185:
                        replacement = caller.findVirtual(c, name, type);
                        break;
                    case 184:
                        replacement = caller.findStatic(c, name, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                replacement = replacement.asType(dynType);
                Class MI = Class.forName(decodeBytes("", 708790901));
                Class MH = Class.forName(decodeBytes("", 2000457875));
                proxy = MI.getConstructor(MH).newInstance(replacement);
                MI.getMethod(decodeBytes("", 756835183), MH).invoke(proxy, replacement);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method link = proxy.getClass().getMethod(decodeBytes("", 1089017512));
            return new ConstantCallSite((MethodHandle) link.invoke(proxy));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // the key also depends on the name of the calling method
    private static String decodeBytes(String string, int key) {
        byte bytes[] = DatatypeConverter.parseHexBinary(string);
        int k1 = key;
        int k2 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte b;
            switch (i % 27) {
                case 0:
                    b = 57;
                    break;
                case 1:
                    b = 60;
                    break;
                case 2:
                    b = 119;
                    break;
                case 3:
                    b = 68;
                    break;
                case 4:
                    b = -14;
                    break;
                case 5:
                    b = -82;
                    break;
                case 6:
                    b = 42;
                    break;
                case 7:
                    b = 126;
                    break;
                case 8:
                    b = -34;
                    break;
                case 9:
                    b = -96;
                    break;
                case 10:
                    b = -74;
                    break;
                case 11:
                    b = -124;
                    break;
                case 12:
                    b = -24;
                    break;
                case 13:
                    b = 96;
                    break;
                case 14:
                    b = 58;
                    break;
                case 15:
                    b = 60;
                    break;
                case 16:
                    b = 111;
                    break;
                case 17:
                    b = 72;
                    break;
                case 18:
                    b = 14;
                    break;
                case 19:
                    b = -57;
                    break;
                case 20:
                    b = -80;
                    break;
                case 21:
                    b = -48;
                    break;
                case 22:
                    b = -128;
                    break;
                case 23:
                    b = 68;
                    break;
                case 24:
                    b = 90;
                    break;
                case 25:
                    b = 17;
                    break;
                case 26:
                    b = -124;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int shift = 27;
            for (int j = 0; j < k1 % 3; j++) {
                k1 = k1 ^ k2;
                shift = (shift >>> j) | (shift << (-j));
                b ^= (shift - 1);
                shift += 1;
            }
            b = (byte) (b ^ (shift ^ k1));
            bytes[i] = (byte) (bytes[i] ^ b);
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // decodes and caches one of the packed message strings
    private static String decodeString(int first, int second) {
        int decoded = (first ^ 0xfffffa22) & 65535;
        if (decodedStrings[decoded] == null) {
            char b[] = encodedStrings[decoded].toCharArray();
            int shift;
            switch (b[0] & 255) {
                case 0:
                    shift = 252;
                    break;
                case 1:
                    shift = 121;
                    break;
                case 2:
                    shift = 190;
                    break;
                case 3:
                    shift = 119;
                    break;
                case 4:
                    shift = 175;
                    break;
                case 5:
                    shift = 67;
                    break;
                case 6:
                    shift = 89;
                    break;
                case 7:
                    shift = 84;
                    break;
                case 8:
                    shift = 30;
                    break;
                case 9:
                    shift = 223;
                    break;
                case 10:
                    shift = 46;
                    break;
                case 11:
                    shift = 166;
                    break;
                case 12:
                    shift = 144;
                    break;
                case 13:
                    shift = 183;
                    break;
                case 14:
                    shift = 2;
                    break;
                case 15:
                    shift = 153;
                    break;
                case 16:
                    shift = 208;
                    break;
                case 17:
                    shift = 114;
                    break;
                case 18:
                    shift = 192;
                    break;
                case 19:
                    shift = 112;
                    break;
                case 20:
                    shift = 0;
                    break;
                case 21:
                    shift = 87;
                    break;
                case 22:
                    shift = 189;
                    break;
                case 23:
                    shift = 69;
                    break;
                case 24:
                    shift = 34;
                    break;
                case 25:
                    shift = 14;
                    break;
                case 26:
                    shift = 49;
                    break;
                case 27:
                    shift = 147;
                    break;
                case 28:
                    shift = 21;
                    break;
                case 29:
                    shift = 25;
                    break;
                case 30:
                    shift = 188;
                    break;
                case 31:
                    shift = 15;
                    break;
                case 32:
                    shift = 31;
                    break;
                case 33:
                    shift = 27;
                    break;
                case 34:
                    shift = 28;
                    break;
                case 35:
                    shift = 99;
                    break;
                case 36:
                    shift = 77;
                    break;
                case 37:
                    shift = 8;
                    break;
                case 38:
                    shift = 7;
                    break;
                case 39:
                    shift = 96;
                    break;
                case 40:
                    shift = 136;
                    break;
                case 41:
                    shift = 45;
                    break;
                case 42:
                    shift = 140;
                    break;
                case 43:
                    shift = 240;
                    break;
                case 44:
                    shift = 104;
                    break;
                case 45:
                    shift = 78;
                    break;
                case 46:
                    shift = 200;
                    break;
                case 47:
                    shift = 16;
                    break;
                case 48:
                    shift = 146;
                    break;
                case 49:
                    shift = 180;
                    break;
                case 50:
                    shift = 130;
                    break;
                case 51:
                    shift = 47;
                    break;
                case 52:
                    shift = 4;
                    break;
                case 53:
                    shift = 248;
                    break;
                case 54:
                    shift = 102;
                    break;
                case 55:
                    shift = 97;
                    break;
                case 56:
                    shift = 231;
                    break;
                case 57:
                    shift = 26;
                    break;
                case 58:
                    shift = 123;
                    break;
                case 59:
                    shift = 242;
                    break;
                case 60:
                    shift = 167;
                    break;
                case 61:
                    shift = 158;
                    break;
                case 62:
                    shift = 103;
                    break;
                case 63:
                    shift = 62;
                    break;
                case 64:
                    shift = 60;
                    break;
                case 65:
                    shift = 105;
                    break;
                case 66:
                    shift = 132;
                    break;
                case 67:
                    shift = 98;
                    break;
                case 68:
                    shift = 245;
                    break;
                case 69:
                    shift = 214;
                    break;
                case 70:
                    shift = 126;
                    break;
                case 71:
                    shift = 131;
                    break;
                case 72:
                    shift = 199;
                    break;
                case 73:
                    shift = 24;
                    break;
                case 74:
                    shift = 29;
                    break;
                case 75:
                    shift = 56;
                    break;
                case 76:
                    shift = 139;
                    break;
                case 77:
                    shift = 39;
                    break;
                case 78:
                    shift = 176;
                    break;
                case 79:
                    shift = 122;
                    break;
                case 80:
                    shift = 162;
                    break;
                case 81:
                    shift = 118;
                    break;
                case 82:
                    shift = 55;
                    break;
                case 83:
                    shift = 5;
                    break;
                case 84:
                    shift = 232;
                    break;
                case 85:
                    shift = 40;
                    break;
                case 86:
                    shift = 110;
                    break;
                case 87:
                    shift = 86;
                    break;
                case 88:
                    shift = 94;
                    break;
                case 89:
                    shift = 18;
                    break;
                case 90:
                    shift = 228;
                    break;
                case 91:
                    shift = 20;
                    break;
                case 92:
                    shift = 117;
                    break;
                case 93:
                    shift = 88;
                    break;
                case 94:
                    shift = 198;
                    break;
                case 95:
                    shift = 217;
                    break;
                case 96:
                    shift = 156;
                    break;
                case 97:
                    shift = 70;
                    break;
                case 98:
                    shift = 82;
                    break;
                case 99:
                    shift = 59;
                    break;
                case 100:
                    shift = 22;
                    break;
                case 101:
                    shift = 41;
                    break;
                case 102:
                    shift = 193;
                    break;
                case 103:
                    shift = 32;
                    break;
                case 104:
                    shift = 75;
                    break;
                case 105:
                    shift = 109;
                    break;
                case 106:
                    shift = 149;
                    break;
                case 107:
                    shift = 151;
                    break;
                case 108:
                    shift = 215;
                    break;
                case 109:
                    shift = 165;
                    break;
                case 110:
                    shift = 159;
                    break;
                case 111:
                    shift = 160;
                    break;
                case 112:
                    shift = 164;
                    break;
                case 113:
                    shift = 220;
                    break;
                case 114:
                    shift = 250;
                    break;
                case 115:
                    shift = 137;
                    break;
                case 116:
                    shift = 116;
                    break;
                case 117:
                    shift = 237;
                    break;
                case 118:
                    shift = 174;
                    break;
                case 119:
                    shift = 235;
                    break;
                case 120:
                    shift = 230;
                    break;
                case 121:
                    shift = 246;
                    break;
                case 122:
                    shift = 79;
                    break;
                case 123:
                    shift = 163;
                    break;
                case 124:
                    shift = 152;
                    break;
                case 125:
                    shift = 206;
                    break;
                case 126:
                    shift = 36;
                    break;
                case 127:
                    shift = 93;
                    break;
                case 128:
                    shift = 135;
                    break;
                case 129:
                    shift = 73;
                    break;
                case 130:
                    shift = 85;
                    break;
                case 131:
                    shift = 157;
                    break;
                case 132:
                    shift = 127;
                    break;
                case 133:
                    shift = 17;
                    break;
                case 134:
                    shift = 195;
                    break;
                case 135:
                    shift = 169;
                    break;
                case 136:
                    shift = 202;
                    break;
                case 137:
                    shift = 74;
                    break;
                case 138:
                    shift = 113;
                    break;
                case 139:
                    shift = 227;
                    break;
                case 140:
                    shift = 201;
                    break;
                case 141:
                    shift = 249;
                    break;
                case 142:
                    shift = 233;
                    break;
                case 143:
                    shift = 170;
                    break;
                case 144:
                    shift = 241;
                    break;
                case 145:
                    shift = 1;
                    break;
                case 146:
                    shift = 83;
                    break;
                case 147:
                    shift = 234;
                    break;
                case 148:
                    shift = 37;
                    break;
                case 149:
                    shift = 225;
                    break;
                case 150:
                    shift = 212;
                    break;
                case 151:
                    shift = 196;
                    break;
                case 152:
                    shift = 10;
                    break;
                case 153:
                    shift = 90;
                    break;
                case 154:
                    shift = 219;
                    break;
                case 155:
                    shift = 254;
                    break;
                case 156:
                    shift = 81;
                    break;
                case 157:
                    shift = 72;
                    break;
                case 158:
                    shift = 64;
                    break;
                case 159:
                    shift = 63;
                    break;
                case 160:
                    shift = 48;
                    break;
                case 161:
                    shift = 66;
                    break;
                case 162:
                    shift = 58;
                    break;
                case 163:
                    shift = 161;
                    break;
                case 164:
                    shift = 57;
                    break;
                case 165:
                    shift = 13;
                    break;
                case 166:
                    shift = 129;
                    break;
                case 167:
                    shift = 213;
                    break;
                case 168:
                    shift = 171;
                    break;
                case 169:
                    shift = 222;
                    break;
                case 170:
                    shift = 179;
                    break;
                case 171:
                    shift = 43;
                    break;
                case 172:
                    shift = 207;
                    break;
                case 173:
                    shift = 143;
                    break;
                case 174:
                    shift = 211;
                    break;
                case 175:
                    shift = 236;
                    break;
                case 176:
                    shift = 197;
                    break;
                case 177:
                    shift = 154;
                    break;
                case 178:
                    shift = 65;
                    break;
                case 179:
                    shift = 155;
                    break;
                case 180:
                    shift = 42;
                    break;
                case 181:
                    shift = 23;
                    break;
                case 182:
                    shift = 218;
                    break;
                case 183:
                    shift = 204;
                    break;
                case 184:
                    shift = 3;
                    break;
                case 185:
                    shift = 210;
                    break;
                case 186:
                    shift = 255;
                    break;
                case 187:
                    shift = 182;
                    break;
                case 188:
                    shift = 44;
                    break;
                case 189:
                    shift = 203;
                    break;
                case 190:
                    shift = 111;
                    break;
                case 191:
                    shift = 115;
                    break;
                case 192:
                    shift = 76;
                    break;
                case 193:
                    shift = 173;
                    break;
                case 194:
                    shift = 181;
                    break;
                case 195:
                    shift = 38;
                    break;
                case 196:
                    shift = 142;
                    break;
                case 197:
                    shift = 54;
                    break;
                case 198:
                    shift = 243;
                    break;
                case 199:
                    shift = 239;
                    break;
                case 200:
                    shift = 229;
                    break;
                case 201:
                    shift = 11;
                    break;
                case 202:
                    shift = 19;
                    break;
                case 203:
                    shift = 100;
                    break;
                case 204:
                    shift = 50;
                    break;
                case 205:
                    shift = 12;
                    break;
                case 206:
                    shift = 186;
                    break;
                case 207:
                    shift = 191;
                    break;
                case 208:
                    shift = 9;
                    break;
                case 209:
                    shift = 172;
                    break;
                case 210:
                    shift = 141;
                    break;
                case 211:
                    shift = 91;
                    break;
                case 212:
                    shift = 221;
                    break;
                case 213:
                    shift = 108;
                    break;
                case 214:
                    shift = 226;
                    break;
                case 215:
                    shift = 238;
                    break;
                case 216:
                    shift = 92;
                    break;
                case 217:
                    shift = 177;
                    break;
                case 218:
                    shift = 33;
                    break;
                case 219:
                    shift = 120;
                    break;
                case 220:
                    shift = 205;
                    break;
                case 221:
                    shift = 53;
                    break;
                case 222:
                    shift = 185;
                    break;
                case 223:
                    shift = 187;
                    break;
                case 224:
                    shift = 68;
                    break;
                case 225:
                    shift = 107;
                    break;
                case 226:
                    shift = 224;
                    break;
                case 227:
                    shift = 184;
                    break;
                case 228:
                    shift = 150;
                    break;
                case 229:
                    shift = 194;
                    break;
                case 230:
                    shift = 71;
                    break;
                case 231:
                    shift = 168;
                    break;
                case 232:
                    shift = 178;
                    break;
                case 233:
                    shift = 124;
                    break;
                case 234:
                    shift = 101;
                    break;
                case 235:
                    shift = 51;
                    break;
                case 236:
                    shift = 209;
                    break;
                case 237:
                    shift = 35;
                    break;
                case 238:
                    shift = 125;
                    break;
                case 239:
                    shift = 52;
                    break;
                case 240:
                    shift = 134;
                    break;
                case 241:
                    shift = 128;
                    break;
                case 242:
                    shift = 244;
                    break;
                case 243:
                    shift = 253;
                    break;
                case 244:
                    shift = 247;
                    break;
                case 245:
                    shift = 148;
                    break;
                case 246:
                    shift = 80;
                    break;
                case 247:
                    shift = 138;
                    break;
                case 248:
                    shift = 61;
                    break;
                case 249:
                    shift = 251;
                    break;
                case 250:
                    shift = 6;
                    break;
                case 251:
                    shift = 216;
                    break;
                case 252:
                    shift = 133;
                    break;
                case 253:
                    shift = 106;
                    break;
                case 254:
                    shift = 145;
                    break;
                default:
                    shift = 95;
                    break;
            }
            int offset = (second & 255) - shift;
            if (offset < 0) offset += 256;
            int offset2 = ((second & 65535) >>> 8) - shift;
            if (offset2 < 0) offset2 += 256;
            for (int i = 0; i < b.length; i++) {
                if (i % 2 == 0) {
                    b[i] = (char) (b[i] ^ offset);
                    offset = (((offset >>> 3) | (offset << 5)) ^ b[i]) & 255;
                } else {
                    b[i] = (char) (b[i] ^ offset2);
                    offset2 = (((offset2 >>> 3) | (offset2 << 5)) ^ b[i]) & 255;
                }
            }
            decodedStrings[decoded] = new String(b).intern();
        }
        return decodedStrings[decoded];
    }
}
