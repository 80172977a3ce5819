package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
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

public class CombatLogger implements Listener {

    private int timeoutTicks = 50;
    private boolean enabled = true;
    private TimedCache attackers;
    private List<UUID> quitters = new ArrayList<>();
    private TimedCache recentDamage;
    private Map<UUID, EntityDamageEvent.DamageCause> lastDamageCauses = new HashMap<>();

    private JavaPlugin plugin;

    public CombatLogger(JavaPlugin plugin) {
        try {
            this.plugin = plugin;
            FileConfiguration config = this.plugin.getConfig();
            Object[] timeoutArgs = ar(cs(-16087, -32576));
            timeoutTicks = config.getInt(invokeForString(rm(968129370941392L), null, timeoutArgs), timeoutTicks);
            FileConfiguration config1 = this.plugin.getConfig();
            Object[] enabledArgs = ar(cs(-16085, 17352));
            enabled = config1.getBoolean(invokeForString(rm(968129370941392L), null, enabledArgs), enabled);

            attackers = TimedCache.builder()
                    .expirationPolicy(CacheEntryState.CREATED)
                    .expiration(timeoutTicks * 50, TimeUnit.MILLISECONDS)
                    .build();
            recentDamage = TimedCache.builder()
                    .expirationPolicy(CacheEntryState.CREATED)
                    .expiration(3000L, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player
                ? (Player) ((Projectile) event.getDamager()).getShooter() : event.getDamager();
        if (damager.getType() == EntityType.PLAYER) {
            attackers.put(damager.getUniqueId(), event.getEntity().getUniqueId());
            attackers.resetExpiration(damager.getUniqueId());
        }
        if (event.getEntity().getType() == EntityType.PLAYER) {
            attackers.put(event.getEntity().getUniqueId(), event.getDamager().getUniqueId());
            attackers.resetExpiration(event.getEntity().getUniqueId());
        }
    }

    @EventHandler
    public synchronized void onEntityDamage(EntityDamageEvent event) {
        if (event.getEntity().getType() == EntityType.PLAYER) {
            recentDamage.put(event.getEntity().getUniqueId(), true);
            recentDamage.resetExpiration(event.getEntity().getUniqueId());
            lastDamageCauses.put(event.getEntity().getUniqueId(), event.getCause());
        }
    }

    public boolean isInCombat(Player player) {
        return attackers.containsKey(player.getUniqueId());
    }

    public synchronized boolean hasRecentDamage(Player player) {
        return recentDamage.containsKey(player.getUniqueId());
    }

    public synchronized EntityDamageEvent.DamageCause getLastDamageCause(Player player) {
        return lastDamageCauses.get(player.getUniqueId());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        try {
            if (!enabled) {
                return;
            }
            if (!attackers.containsKey(event.getPlayer().getUniqueId())) {
                return;
            }
            // Announce the combat log, then kill the player who left
            String prefix = (String) rf(565939315290336L).get(null);
            AAC aac = (AAC) plugin;
            MessageConfig messages = (MessageConfig) rf(655840498034609L).get(aac);
            Object[] messageArgs = ar(cs(-16088, 354));
            String message = messages.getConfigString(invokeForString(rm(890840271227412L), null, messageArgs));
            Object[] placeholderArgs = ar(cs(-16086, 11088));
            String placeholder = invokeForString(rm(890840271227412L), null, placeholderArgs);
            Player player = event.getPlayer();
            Object[] noArgs = na();
            String playerValue = invokeForString(rm(789375731631174L), player, noArgs);
            Bukkit.broadcastMessage(prefix + message.replace(placeholder, playerValue));
            event.getPlayer().setHealth(0.0);
            this.quitters.add(event.getPlayer().getUniqueId());
            this.attackers.remove(event.getPlayer().getUniqueId());
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        try {
            if (enabled && quitters.contains(event.getPlayer().getUniqueId())) {
                Player player = event.getPlayer();
                String prefix = (String) rf(565939315290336L).get(null);
                AAC aac = (AAC) plugin;
                MessageConfig messages = (MessageConfig) rf(655840498034609L).get(aac);
                Object[] messageArgs = ar(cs(-16082, 28260));
                String key = invokeForString(rm(736118304772050L), null, messageArgs);
                player.sendMessage(prefix + messages.getConfigString(key));
            }
            quitters.remove(event.getPlayer().getUniqueId());
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Invokes a resolved method and rethrows whatever the method itself threw
    private static String invokeForString(Method method, Object target, Object[] args) throws Throwable {
        try {
            return (String) method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Decodes the name stored in the cache slot selected by the key and returns the slot index
    private static int decodeName(long l) {
        int i = (int) (l >>> 46);
        if (cachedNames[i] != null) return i;
        Object o = cachedObjects[i];
        int j = (int) (l >>> 42 & 63);
        int k = 0;
        switch (j) {
            case 0:
                k = 56;
                break;

            case 1:
                k = 5;
                break;

            case 2:
                k = 35;
                break;

            case 3:
                k = 58;
                break;

            case 4:
                k = 21;
                break;

            case 5:
                k = 14;
                break;

            case 6:
                k = 30;
                break;

            case 7:
                k = 61;
                break;

            case 8:
                k = 51;
                break;

            case 9:
                k = 54;
                break;

            case 10:
                k = 63;
                break;

            case 11:
                k = 9;
                break;

            case 12:
                k = 6;
                break;

            case 13:
                k = 42;
                break;

            case 14:
                k = 15;
                break;

            case 15:
                k = 34;
                break;

            case 16:
                k = 43;
                break;

            case 17:
                k = 48;
                break;

            case 18:
                k = 45;
                break;

            case 19:
                k = 29;
                break;

            case 20:
                k = 2;
                break;

            case 21:
                k = 62;
                break;

            case 22:
                k = 46;
                break;

            case 23:
                k = 50;
                break;

            case 24:
                k = 3;
                break;

            case 25:
                k = 16;
                break;

            case 26:
                k = 8;
                break;

            case 27:
                k = 7;
                break;

            case 28:
                k = 55;
                break;

            case 29:
                k = 23;
                break;

            case 30:
                k = 47;
                break;

            case 31:
                k = 36;
                break;

            case 32:
                k = 49;
                break;

            case 33:
                k = 32;
                break;

            case 34:
                k = 27;
                break;

            case 35:
                k = 57;
                break;

            case 36:
                k = 0;
                break;

            case 37:
                k = 10;
                break;

            case 38:
                k = 33;
                break;

            case 39:
                k = 40;
                break;

            case 40:
                k = 39;
                break;

            case 41:
                k = 12;
                break;

            case 42:
                k = 31;
                break;

            case 43:
                k = 17;
                break;

            case 44:
                k = 41;
                break;

            case 45:
                k = 25;
                break;

            case 46:
                k = 44;
                break;

            case 47:
                k = 59;
                break;

            case 48:
                k = 4;
                break;

            case 49:
                k = 19;
                break;

            case 50:
                k = 13;
                break;

            case 51:
                k = 1;
                break;

            case 52:
                k = 28;
                break;

            case 53:
                k = 53;
                break;

            case 54:
                k = 20;
                break;

            case 55:
                k = 52;
                break;

            case 56:
                k = 24;
                break;

            case 57:
                k = 22;
                break;

            case 58:
                k = 18;
                break;

            case 59:
                k = 11;
                break;

            case 60:
                k = 38;
                break;

            case 61:
                k = 26;
                break;

            case 62:
                k = 60;
                break;

            default:
                k = 37;
                break;
        }
        int[] is = new int[6];
        for (int l1 = 0; l1 < is.length; ++l1) {
            int j1 = (int) (l >>> ((5 - l1) * 7) & 127) - k;
            if (j1 < 0) j1 += 128;
            is[l1] = j1;
        }
        char[] cs = ((String) o).toCharArray();
        for (int i1 = 0; i1 < cs.length; ++i1) {
            int k1 = is[i1 % is.length];
            if (k1 == 0) break;
            cs[i1] ^= k1;
        }
        cachedNames[i] = new String(cs);
        return i;
    }

    // Decrypts one of the encoded strings; the first argument selects it, the second seeds the keys
    private static String cs(int i, int k) {
        int index = (i ^ 0xffffc12a) & 65535;
        if (decodedStrings[index] != null) return decodedStrings[index];
        char[] chars = encodedStrings[index].toCharArray();
        int base = 0;
        switch ((chars[0] & 255)) {
            case 0:
                base = 212;
                break;

            case 1:
                base = 152;
                break;

            case 2:
                base = 56;
                break;

            case 3:
                base = 190;
                break;

            case 4:
                base = 139;
                break;

            case 5:
                base = 155;
                break;

            case 6:
                base = 67;
                break;

            case 7:
                base = 124;
                break;

            case 8:
                base = 26;
                break;

            case 9:
                base = 63;
                break;

            case 10:
                base = 236;
                break;

            case 11:
                base = 104;
                break;

            case 12:
                base = 24;
                break;

            case 13:
                base = 99;
                break;

            case 14:
                base = 191;
                break;

            case 15:
                base = 109;
                break;

            case 16:
                base = 14;
                break;

            case 17:
                base = 253;
                break;

            case 18:
                base = 169;
                break;

            case 19:
                base = 142;
                break;

            case 20:
                base = 167;
                break;

            case 21:
                base = 13;
                break;

            case 22:
                base = 11;
                break;

            case 23:
                base = 165;
                break;

            case 24:
                base = 116;
                break;

            case 25:
                base = 19;
                break;

            case 26:
                base = 126;
                break;

            case 27:
                base = 9;
                break;

            case 28:
                base = 5;
                break;

            case 29:
                base = 136;
                break;

            case 30:
                base = 31;
                break;

            case 31:
                base = 53;
                break;

            case 32:
                base = 223;
                break;

            case 33:
                base = 215;
                break;

            case 34:
                base = 141;
                break;

            case 35:
                base = 221;
                break;

            case 36:
                base = 222;
                break;

            case 37:
                base = 144;
                break;

            case 38:
                base = 12;
                break;

            case 39:
                base = 183;
                break;

            case 40:
                base = 20;
                break;

            case 41:
                base = 75;
                break;

            case 42:
                base = 22;
                break;

            case 43:
                base = 79;
                break;

            case 44:
                base = 100;
                break;

            case 45:
                base = 10;
                break;

            case 46:
                base = 7;
                break;

            case 47:
                base = 156;
                break;

            case 48:
                base = 39;
                break;

            case 49:
                base = 45;
                break;

            case 50:
                base = 0;
                break;

            case 51:
                base = 193;
                break;

            case 52:
                base = 77;
                break;

            case 53:
                base = 71;
                break;

            case 54:
                base = 133;
                break;

            case 55:
                base = 237;
                break;

            case 56:
                base = 34;
                break;

            case 57:
                base = 247;
                break;

            case 58:
                base = 65;
                break;

            case 59:
                base = 129;
                break;

            case 60:
                base = 197;
                break;

            case 61:
                base = 200;
                break;

            case 62:
                base = 16;
                break;

            case 63:
                base = 40;
                break;

            case 64:
                base = 84;
                break;

            case 65:
                base = 113;
                break;

            case 66:
                base = 101;
                break;

            case 67:
                base = 107;
                break;

            case 68:
                base = 232;
                break;

            case 69:
                base = 66;
                break;

            case 70:
                base = 54;
                break;

            case 71:
                base = 44;
                break;

            case 72:
                base = 151;
                break;

            case 73:
                base = 254;
                break;

            case 74:
                base = 27;
                break;

            case 75:
                base = 96;
                break;

            case 76:
                base = 82;
                break;

            case 77:
                base = 51;
                break;

            case 78:
                base = 62;
                break;

            case 79:
                base = 230;
                break;

            case 80:
                base = 168;
                break;

            case 81:
                base = 216;
                break;

            case 82:
                base = 105;
                break;

            case 83:
                base = 181;
                break;

            case 84:
                base = 145;
                break;

            case 85:
                base = 4;
                break;

            case 86:
                base = 209;
                break;

            case 87:
                base = 88;
                break;

            case 88:
                base = 220;
                break;

            case 89:
                base = 52;
                break;

            case 90:
                base = 160;
                break;

            case 91:
                base = 217;
                break;

            case 92:
                base = 131;
                break;

            case 93:
                base = 171;
                break;

            case 94:
                base = 137;
                break;

            case 95:
                base = 76;
                break;

            case 96:
                base = 180;
                break;

            case 97:
                base = 91;
                break;

            case 98:
                base = 18;
                break;

            case 99:
                base = 48;
                break;

            case 100:
                base = 37;
                break;

            case 101:
                base = 61;
                break;

            case 102:
                base = 95;
                break;

            case 103:
                base = 225;
                break;

            case 104:
                base = 108;
                break;

            case 105:
                base = 240;
                break;

            case 106:
                base = 87;
                break;

            case 107:
                base = 64;
                break;

            case 108:
                base = 192;
                break;

            case 109:
                base = 149;
                break;

            case 110:
                base = 198;
                break;

            case 111:
                base = 166;
                break;

            case 112:
                base = 177;
                break;

            case 113:
                base = 30;
                break;

            case 114:
                base = 90;
                break;

            case 115:
                base = 163;
                break;

            case 116:
                base = 102;
                break;

            case 117:
                base = 132;
                break;

            case 118:
                base = 154;
                break;

            case 119:
                base = 224;
                break;

            case 120:
                base = 202;
                break;

            case 121:
                base = 179;
                break;

            case 122:
                base = 25;
                break;

            case 123:
                base = 189;
                break;

            case 124:
                base = 201;
                break;

            case 125:
                base = 143;
                break;

            case 126:
                base = 28;
                break;

            case 127:
                base = 158;
                break;

            case 128:
                base = 210;
                break;

            case 129:
                base = 89;
                break;

            case 130:
                base = 238;
                break;

            case 131:
                base = 228;
                break;

            case 132:
                base = 164;
                break;

            case 133:
                base = 174;
                break;

            case 134:
                base = 115;
                break;

            case 135:
                base = 148;
                break;

            case 136:
                base = 246;
                break;

            case 137:
                base = 184;
                break;

            case 138:
                base = 83;
                break;

            case 139:
                base = 178;
                break;

            case 140:
                base = 147;
                break;

            case 141:
                base = 41;
                break;

            case 142:
                base = 248;
                break;

            case 143:
                base = 185;
                break;

            case 144:
                base = 218;
                break;

            case 145:
                base = 186;
                break;

            case 146:
                base = 68;
                break;

            case 147:
                base = 249;
                break;

            case 148:
                base = 196;
                break;

            case 149:
                base = 80;
                break;

            case 150:
                base = 244;
                break;

            case 151:
                base = 243;
                break;

            case 152:
                base = 78;
                break;

            case 153:
                base = 128;
                break;

            case 154:
                base = 119;
                break;

            case 155:
                base = 46;
                break;

            case 156:
                base = 255;
                break;

            case 157:
                base = 86;
                break;

            case 158:
                base = 123;
                break;

            case 159:
                base = 150;
                break;

            case 160:
                base = 2;
                break;

            case 161:
                base = 135;
                break;

            case 162:
                base = 110;
                break;

            case 163:
                base = 219;
                break;

            case 164:
                base = 73;
                break;

            case 165:
                base = 206;
                break;

            case 166:
                base = 125;
                break;

            case 167:
                base = 72;
                break;

            case 168:
                base = 242;
                break;

            case 169:
                base = 112;
                break;

            case 170:
                base = 36;
                break;

            case 171:
                base = 70;
                break;

            case 172:
                base = 229;
                break;

            case 173:
                base = 55;
                break;

            case 174:
                base = 188;
                break;

            case 175:
                base = 203;
                break;

            case 176:
                base = 60;
                break;

            case 177:
                base = 120;
                break;

            case 178:
                base = 21;
                break;

            case 179:
                base = 172;
                break;

            case 180:
                base = 175;
                break;

            case 181:
                base = 118;
                break;

            case 182:
                base = 106;
                break;

            case 183:
                base = 8;
                break;

            case 184:
                base = 35;
                break;

            case 185:
                base = 69;
                break;

            case 186:
                base = 47;
                break;

            case 187:
                base = 208;
                break;

            case 188:
                base = 170;
                break;

            case 189:
                base = 93;
                break;

            case 190:
                base = 43;
                break;

            case 191:
                base = 103;
                break;

            case 192:
                base = 111;
                break;

            case 193:
                base = 32;
                break;

            case 194:
                base = 213;
                break;

            case 195:
                base = 251;
                break;

            case 196:
                base = 97;
                break;

            case 197:
                base = 121;
                break;

            case 198:
                base = 85;
                break;

            case 199:
                base = 241;
                break;

            case 200:
                base = 176;
                break;

            case 201:
                base = 173;
                break;

            case 202:
                base = 122;
                break;

            case 203:
                base = 182;
                break;

            case 204:
                base = 214;
                break;

            case 205:
                base = 29;
                break;

            case 206:
                base = 226;
                break;

            case 207:
                base = 1;
                break;

            case 208:
                base = 239;
                break;

            case 209:
                base = 157;
                break;

            case 210:
                base = 162;
                break;

            case 211:
                base = 205;
                break;

            case 212:
                base = 23;
                break;

            case 213:
                base = 33;
                break;

            case 214:
                base = 231;
                break;

            case 215:
                base = 42;
                break;

            case 216:
                base = 204;
                break;

            case 217:
                base = 234;
                break;

            case 218:
                base = 114;
                break;

            case 219:
                base = 38;
                break;

            case 220:
                base = 233;
                break;

            case 221:
                base = 195;
                break;

            case 222:
                base = 59;
                break;

            case 223:
                base = 207;
                break;

            case 224:
                base = 211;
                break;

            case 225:
                base = 3;
                break;

            case 226:
                base = 235;
                break;

            case 227:
                base = 250;
                break;

            case 228:
                base = 161;
                break;

            case 229:
                base = 252;
                break;

            case 230:
                base = 81;
                break;

            case 231:
                base = 15;
                break;

            case 232:
                base = 94;
                break;

            case 233:
                base = 153;
                break;

            case 234:
                base = 130;
                break;

            case 235:
                base = 127;
                break;

            case 236:
                base = 6;
                break;

            case 237:
                base = 138;
                break;

            case 238:
                base = 134;
                break;

            case 239:
                base = 117;
                break;

            case 240:
                base = 98;
                break;

            case 241:
                base = 159;
                break;

            case 242:
                base = 74;
                break;

            case 243:
                base = 50;
                break;

            case 244:
                base = 146;
                break;

            case 245:
                base = 92;
                break;

            case 246:
                base = 187;
                break;

            case 247:
                base = 140;
                break;

            case 248:
                base = 199;
                break;

            case 249:
                base = 57;
                break;

            case 250:
                base = 245;
                break;

            case 251:
                base = 17;
                break;

            case 252:
                base = 58;
                break;

            case 253:
                base = 49;
                break;

            case 254:
                base = 194;
                break;

            default:
                base = 227;
                break;
        }

        int k1 = (k & 255) - base;
        if (k1 < 0) k1 += 256;
        int k2 = ((k & 65535) >>> 8) - base;
        if (k2 < 0) k2 += 256;
        for (int i1 = 0; i1 < chars.length; ++i1) {
            if (i1 % 2 == 0) {
                chars[i1] = (char) (chars[i1] ^ k1);
                k1 = ((k1 >>> 3 | k1 << 5) ^ chars[i1]) & 255;
            } else {
                chars[i1] = (char) (chars[i1] ^ k2);
                k2 = ((k2 >>> 3 | k2 << 5) ^ chars[i1]) & 255;
            }
        }
        return decodedStrings[index] = new String(chars).intern();
    }

    private static Object[] cachedObjects;
    private static String[] cachedNames;

    private static void initCache() {
        cachedNames = new String[14];
        cachedObjects = new Object[14];
        Arrays.fill(cachedObjects, "");
    }

    // Resolves and caches the class whose name is stored under the key
    private static Class cn(long l) {
        int i = decodeName(l);
        Object o = cachedObjects[i];
        if (!(o instanceof String)) return (Class) o;
        try {
            Class<?> c = Class.forName(cachedNames[i]);
            cachedObjects[i] = c;
            return c;
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    private static Field findDeclaredField(Class<?> aClass, String fieldName, Class<?> fieldType) {
        for (Field f : aClass.getDeclaredFields()) {
            if (!f.getName().equals(fieldName)) continue;
            if (f.getType() != fieldType) continue;
            return f;
        }
        return null;
    }

    private static Field findField(Class<?> aClass, String fieldName, Class<?> fieldType) {
        Field f = findDeclaredField(aClass, fieldName, fieldType);
        if (f != null) return f;
        Class<?>[] aaClass = aClass.getInterfaces();
        if (aaClass != null) for (int i = 0; i < aaClass.length; ++i) {
            Field f2 = findField(aaClass[i], fieldName, fieldType);
            if (f2 != null) return f2;
        }
        return null;
    }

    // Resolves and caches a field described as "owner\bname\btype" under the key
    private static Field rf(long l) {
        int i = decodeName(l);
        Object o = cachedObjects[i];
        if (!(o instanceof String)) return (Field) o;
        String s = cachedNames[i];
        int i1 = s.indexOf('\b');
        Class<?> aaClass = cn(Long.parseLong(s.substring(0, i1), 36));
        i1++;
        int i2 = s.indexOf('\b', i1);
        String fieldName = s.substring(i1, i2);
        i2++;

        Class<?> c4 = cn(Long.parseLong(s.substring(i2), 36));
        Field f = null;
        Class<?> c2 = aaClass;
        do {
            f = findField(c2, fieldName, c4);
            if (f != null) {
                cachedObjects[i] = f;
                return f;
            }
            Class<?>[] aaClass2 = c2.getInterfaces();
            if (aaClass2 != null) for (int i5 = 0; i5 < aaClass2.length; ++i5) {
                f = findField(aaClass2[i5], fieldName, c4);
                if (f != null) {
                    cachedObjects[i] = f;
                    return f;
                }
            }
            String s1 = c2.getName();
            if (s1.equals("")) break;
            c2 = c2.getSuperclass();
            if (c2 == null) c2 = cn(291669150224594L);
        } while (true);
        StringBuffer sb = new StringBuffer();
        sb.append("").append(aaClass.getName()).append(' ').append(c4.getName()).append(' ').append(fieldName);
        throw new RuntimeException(sb.toString());
    }

    // The key also mixes in the name of the calling method
    private static final String decodeDescriptor(String encoded, int modifier) {
        byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int index = 0; index < bytes.length; ++index) {
            switch (index % 28) {
                case 0:
                    bytes[index] = (byte)(bytes[index] ^ -108);
                    break;
                case 1:
                    bytes[index] = (byte)(bytes[index] ^ -79);
                    break;
                case 2:
                    bytes[index] = (byte)(bytes[index] ^ 31);
                    break;
                case 3:
                    bytes[index] = (byte)(bytes[index] ^ -109);
                    break;
                case 4:
                    bytes[index] = (byte)(bytes[index] ^ -5);
                    break;
                case 5:
                    bytes[index] = (byte)(bytes[index] ^ 80);
                    break;
                case 6:
                    bytes[index] = (byte)(bytes[index] ^ 17);
                    break;
                case 7:
                    bytes[index] = (byte)(bytes[index] ^ 97);
                    break;
                case 8:
                    bytes[index] = (byte)(bytes[index] ^ 43);
                    break;
                case 9:
                    bytes[index] = (byte)(bytes[index] ^ -80);
                    break;
                case 10:
                    bytes[index] = (byte)(bytes[index] ^ 53);
                    break;
                case 11:
                    bytes[index] = (byte)(bytes[index] ^ -75);
                    break;
                case 12:
                    bytes[index] = (byte)(bytes[index] ^ -75);
                    break;
                case 13:
                    bytes[index] = (byte)(bytes[index] ^ 38);
                    break;
                case 14:
                    bytes[index] = (byte)(bytes[index] ^ 50);
                    break;
                case 15:
                    bytes[index] = (byte)(bytes[index] ^ -96);
                    break;
                case 16:
                    bytes[index] = (byte)(bytes[index] ^ 100);
                    break;
                case 17:
                    bytes[index] = (byte)(bytes[index] ^ 72);
                    break;
                case 18:
                    bytes[index] = (byte)(bytes[index] ^ -120);
                    break;
                case 19:
                    bytes[index] = (byte)(bytes[index] ^ -115);
                    break;
                case 20:
                    bytes[index] = (byte)(bytes[index] ^ 13);
                    break;
                case 21:
                    bytes[index] = (byte)(bytes[index] ^ -38);
                    break;
                case 22:
                    bytes[index] = (byte)(bytes[index] ^ 122);
                    break;
                case 23:
                    bytes[index] = (byte)(bytes[index] ^ 62);
                    break;
                case 24:
                    bytes[index] = (byte)(bytes[index] ^ 112);
                    break;
                case 25:
                    bytes[index] = (byte)(bytes[index] ^ 33);
                    break;
                case 26:
                    bytes[index] = (byte)(bytes[index] ^ 14);
                    break;
                case 27:
                    bytes[index] = (byte)(bytes[index] ^ -33);
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotor = 28;

            for (int round = 0; round < modifier % 3; ++round) {
                modifier ^= callerHash;
                rotor = rotor >>> round | rotor << -round;
                bytes[index] = (byte)(bytes[index] ^ rotor - 1);
                ++rotor;
            }

            rotor ^= modifier;
            bytes[index] = (byte)(bytes[index] ^ rotor);
        }

        return new String(bytes);
    }

    private static Object[] na() {
        return new Object[0];
    }

    private static Object[] ar(Object o) {
        return new Object[]{o};
    }

    private static Method findDeclaredMethod(Class<?> aClass, String methodName, Class<?> methodReturnType, int paramCount, Class<?>[] aaClass3) {
        for (Method m : aClass.getDeclaredMethods()) {
            if (!m.getName().equals(methodName)) continue;
            if (m.getReturnType() != methodReturnType) continue;
            Class<?>[] aaClass = m.getParameterTypes();
            if (aaClass.length != paramCount) continue;
            boolean badParam = false;
            for (int j = 0; j < paramCount; ++j) {
                if (aaClass[j] != aaClass3[j]) {
                    badParam = true;
                    break;
                }
            }
            if (badParam) continue;
            return m;
        }
        return null;
    }

    private static Method findMethod(Class<?> aClass, String methodName, Class<?> methodReturnType, int paramCount, Class<?>[] aaClass3) {
        Method f = findDeclaredMethod(aClass, methodName, methodReturnType, paramCount, aaClass3);
        if (f != null) return f;
        Class<?>[] aaClass = aClass.getInterfaces();
        if (aaClass != null) for (int i = 0; i < aaClass.length; ++i) {
            Method f2 = findMethod(aaClass[i], methodName, methodReturnType, paramCount, aaClass3);
            if (f2 != null) return f2;
        }
        return null;
    }

    // Resolves and caches a method described as "owner\bname\bparam...\breturn\b" under the key
    private static Method rm(long l) {
        int i = decodeName(l);
        Object o = cachedObjects[i];
        if (!(o instanceof String)) return (Method) o;
        String s = cachedNames[i];
        int i1 = s.indexOf('\b');
        Class<?> aaClass = cn(Long.parseLong(s.substring(0, i1), 36));
        i1++;
        int i2 = s.indexOf('\b', i1);
        String methodName = s.substring(i1, i2);
        int paramCount = -1, i3 = i2;
        do {
            paramCount++;
            i3++;
            i3 = s.indexOf('\b', i3);
        } while (i3 > -1);
        Class<?>[] aaClass3 = new Class<?>[paramCount - 1];
        Class<?> c = null;
        i3 = i2 + 1;
        for (int j = 0; j < paramCount; ++j) {
            int i4 = s.indexOf('\b', i3);
            StringBuffer sb = new StringBuffer();
            sb.append(s.substring(i3, i4));
            c = cn(Long.parseLong(sb.toString(), 36));
            if (j < paramCount - 1) aaClass3[j] = c;
            i3 = i4 + 1;
        }

        Method f = null;
        Class<?> c2 = aaClass;
        do {
            f = findMethod(c2, methodName, c, paramCount - 1, aaClass3);
            if (f != null) {
                cachedObjects[i] = f;
                return f;
            }
            String s1 = c2.getName();
            if (s1.equals("")) break;
            Class<?> searched = c2;
            c2 = c2.getSuperclass();
            if (c2 == null) {
                c2 = cn(291669150224594L);
                if (c2 == searched) break;
            }
        } while (true);
        Class<?>[] aaClass2 = null;
        c2 = aaClass;
        do {
            aaClass2 = c2.getInterfaces();
            if (aaClass2 != null) for (int i5 = 0; i5 < aaClass2.length; ++i5) {
                f = findMethod(aaClass2[i5], methodName, c, paramCount - 1, aaClass3);
                if (f != null) {
                    cachedObjects[i] = f;
                    return f;
                }
            }
            String s1 = c2.getName();
            if (s1.equals("")) break;
            c2 = c2.getSuperclass();
            if (c2 == null) c2 = cn(291669150224594L);
        } while (true);
        StringBuffer sb = new StringBuffer();
        sb.append("").append(aaClass.getName()).append(' ').append(c.getName()).append(' ').append(methodName).append('(');
        for (int j = 0; j < paramCount - 1; ++j) {
            sb.append(aaClass3[j].getName());
            if (j + 1 < paramCount - 1) sb.append("");
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String callerName, MethodType type, String descriptor) {
        CallSite callSite;

        try {
            String[] args = decodeDescriptor(descriptor, -1755814466).split(decodeDescriptor("", 1271758607));
            int opcode = Integer.valueOf(args[0]);
            String ownerName = args[1];
            String targetName = args[2];
            String targetDescriptor = args[3];

            ClassLoader loader = CombatLogger.class.getClassLoader();

            Class<?> owner = Class.forName(ownerName);

            MethodType targetType = MethodType.fromMethodDescriptorString(targetDescriptor, loader);

            MethodHandle target;

            switch (opcode) {
                case 182:
                    target = lookup.findVirtual(owner, targetName, targetType);
                    break;
                case 185:
                    target = lookup.findVirtual(owner, targetName, targetType);
                    break;
                case 184:
                    target = lookup.findStatic(owner, targetName, targetType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            MethodHandle adapted = target.asType(type);
            Class<?> holderClass = Class.forName(decodeDescriptor("", -1544851228));
            Class<?> handleClass = Class.forName(decodeDescriptor("", 225780924));
            Object holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            Method setter = holderClass.getMethod(decodeDescriptor("", -1207345106), handleClass);
            setter.invoke(holder, adapted);
            Method getter = holder.getClass().getMethod(decodeDescriptor("", -1472031376));
            callSite = new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }

        return callSite;
    }

    static {
        initCache();
        // Split the packed data into length-prefixed parts and unmask each of them
        String[] parts = new String[5];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\b';
        int index = -1;
        int key = 140;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 243;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 140;
                        break;
                    case 3:
                        mask = 151;
                        break;
                    case 4:
                        mask = 241;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 138;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            parts[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '\u000b';
            index = -1;
            key = 146;
            lastBlock = true;
        }
        encodedStrings = parts;
        decodedStrings = new String[5];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
