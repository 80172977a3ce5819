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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class BowTimingCheck extends me.dradalia.aac.AbstractCheck2 {
    private long delayMillis = 130L;
    private Map<UUID, Long> lastShotMillis = new HashMap<>();

    public BowTimingCheck(AAC plugin) {
        super(plugin);
        try {
            FileConfiguration config = this.plugin.getConfig();
            Object[] args = toObjectArray1(decodeString2(16175, 29740));
            Method method = loadMethod3(1082032497115413L);
            String key;
            try {
                key = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Configured allowance, falls back to the default
            this.delayMillis = config.getLong(key, this.delayMillis);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        boolean active = BuildFlags.isActive();
        long lastShot;
        try {
            if (active && !e.hasItem()) {
                return;
            }
            if (e.getItem().getType() != Material.BOW) {
                return;
            }
            // Check if the player has fired a bow before
            if (active && !lastShotMillis.containsKey(e.getPlayer().getUniqueId())) {
                lastShot = 0L;
            } else {
                lastShot = lastShotMillis.get(e.getPlayer().getUniqueId());
            }
        } catch (RuntimeException ex) {
            throw toRuntime4(ex);
        }
        long time = System.currentTimeMillis();
        UUID playerId;
        boolean keepLastShot;
        try {
            playerId = e.getPlayer().getUniqueId();
            if (active) {
                // A shot within the last 800 ms keeps its earlier time
                keepLastShot = lastShot > 0L && time - lastShot < 800L;
            } else {
                keepLastShot = lastShot < 0L;
            }
        } catch (RuntimeException ex) {
            throw toRuntime11(ex);
        }
        if (keepLastShot) {
            lastShotMillis.put(playerId, Math.min(System.currentTimeMillis(), lastShot));
        } else {
            lastShotMillis.put(playerId, time);
        }
    }

    @EventHandler
    public void onEntityShootBow(EntityShootBowEvent event) {
        try {
            boolean active = BuildFlags.isActive();
            try {
                if (event.getEntity().getType() != EntityType.PLAYER) {
                    return;
                }
                Object target = loadField17(868702788517331L).get(plugin);
                Object[] args = toObjectArray18((Player) event.getEntity());
                Method method = loadMethod19(799819800262867L);
                boolean exempt;
                try {
                    exempt = (Boolean) method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (exempt) {
                    return;
                }
            } catch (RuntimeException e) {
                throw toRuntime20(e);
            }

            // Get draw time
            float draw = event.getForce();
            long timeMillis = (long) (800.0F - 800.0F * (1.0F - draw) * (1.0F - draw)) - delayMillis;
            if (lastShotMillis.containsKey(event.getEntity().getUniqueId())) {
                long timeToLoad = System.currentTimeMillis() - lastShotMillis.remove(event.getEntity().getUniqueId());
                boolean violated;
                if (!active) {
                    violated = timeToLoad != timeMillis;
                } else if (timeToLoad >= timeMillis) {
                    invokeVoid24(this, event.getEntity().getUniqueId(), 1);
                    return;
                } else {
                    UUID playerId = event.getEntity().getUniqueId();
                    int violationLevel = (int) Math.abs((timeToLoad - timeMillis) / 90L);
                    HackType type = (HackType) loadField25(1031368885247941L).get(null);
                    LivingEntity entity = event.getEntity();
                    Object[] nameArgs = noArgsArray26();
                    Method nameMethod = loadMethod27(976662746061547L);
                    String name;
                    try {
                        name = (String) nameMethod.invoke(entity, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] prefixArgs = toObjectArray28(decodeString29(16172, 21018));
                    Method prefixMethod = loadMethod30(728306339922971L);
                    String prefix;
                    try {
                        prefix = (String) prefixMethod.invoke(null, prefixArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] suffixArgs = toObjectArray31(decodeString32(16174, -11633));
                    Method suffixMethod = loadMethod33(728306339922971L);
                    String suffix;
                    try {
                        suffix = (String) suffixMethod.invoke(null, suffixArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    violated = invokeBoolean34(this, playerId, violationLevel, type,
                            name + prefix + timeToLoad + suffix);
                }
                try {
                    if (violated) {
                        event.setCancelled(true);
                    }
                } catch (RuntimeException e) {
                    throw toRuntime35(e);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent e) {
        super.onPlayerJoin(e);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent e) {
        super.onPlayerQuit(e);
    }
    private static final String[] constants;
    private static final String[] decodedStrings;
    private static Object[] resolvedCache;
    private static String[] stringCache;

    static {
        initLinks();
        // Decrypts the packed string constants
        String[] parts = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int k;
                switch (pos % 7) {
                    case 0:
                        k = 228;
                        break;
                    case 1:
                        k = 109;
                        break;
                    case 2:
                        k = 223;
                        break;
                    case 3:
                        k = 206;
                        break;
                    case 4:
                        k = 222;
                        break;
                    case 5:
                        k = 215;
                        break;
                    default:
                        k = 114;
                        break;
                }
                chunk[pos] = (char) (chunk[pos] ^ (92 ^ k));
                pos++;
            } while (pos < chunk.length);
            parts[count++] = new String(chunk).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        constants = parts;
        decodedStrings = new String[3];
    }

    private static RuntimeException unwrap(RuntimeException t) {
        return t;
    }

    private static String decodeString7(int key1, int key2) {
        key1 = (key1 ^ 16174) & 0xFFFF;
        if (decodedStrings[key1] == null) {
            int key2e = key2 & 0xFF;
            char[] block = constants[key1].toCharArray();
            int k0;
            switch (block[0] & 0xFF) {
                case 0x0:
                    k0 = 246;
                    break;
                case 0x1:
                    k0 = 20;
                    break;
                case 0x2:
                    k0 = 5;
                    break;
                case 0x3:
                    k0 = 57;
                    break;
                case 0x4:
                    k0 = 224;
                    break;
                case 0x5:
                    k0 = 225;
                    break;
                case 0x6:
                    k0 = 114;
                    break;
                case 0x7:
                    k0 = 64;
                    break;
                case 0x8:
                    k0 = 87;
                    break;
                case 0x9:
                    k0 = 141;
                    break;
                case 0xa:
                    k0 = 33;
                    break;
                case 0xb:
                    k0 = 130;
                    break;
                case 0xc:
                    k0 = 160;
                    break;
                case 0xd:
                    k0 = 237;
                    break;
                case 0xe:
                    k0 = 29;
                    break;
                case 0xf:
                    k0 = 24;
                    break;
                case 0x10:
                    k0 = 219;
                    break;
                case 0x11:
                    k0 = 138;
                    break;
                case 0x12:
                    k0 = 149;
                    break;
                case 0x13:
                    k0 = 172;
                    break;
                case 0x14:
                    k0 = 14;
                    break;
                case 0x15:
                    k0 = 50;
                    break;
                case 0x16:
                    k0 = 232;
                    break;
                case 0x17:
                    k0 = 72;
                    break;
                case 0x18:
                    k0 = 240;
                    break;
                case 0x19:
                    k0 = 80;
                    break;
                case 0x1a:
                    k0 = 126;
                    break;
                case 0x1b:
                    k0 = 38;
                    break;
                case 0x1c:
                    k0 = 207;
                    break;
                case 0x1d:
                    k0 = 111;
                    break;
                case 0x1e:
                    k0 = 10;
                    break;
                case 0x1f:
                    k0 = 151;
                    break;
                case 0x20:
                    k0 = 47;
                    break;
                case 0x21:
                    k0 = 209;
                    break;
                case 0x22:
                    k0 = 140;
                    break;
                case 0x23:
                    k0 = 70;
                    break;
                case 0x24:
                    k0 = 103;
                    break;
                case 0x25:
                    k0 = 45;
                    break;
                case 0x26:
                    k0 = 9;
                    break;
                case 0x27:
                    k0 = 249;
                    break;
                case 0x28:
                    k0 = 142;
                    break;
                case 0x29:
                    k0 = 176;
                    break;
                case 0x2a:
                    k0 = 222;
                    break;
                case 0x2b:
                    k0 = 66;
                    break;
                case 0x2c:
                    k0 = 191;
                    break;
                case 0x2d:
                    k0 = 100;
                    break;
                case 0x2e:
                    k0 = 197;
                    break;
                case 0x2f:
                    k0 = 234;
                    break;
                case 0x30:
                    k0 = 201;
                    break;
                case 0x31:
                    k0 = 174;
                    break;
                case 0x32:
                    k0 = 13;
                    break;
                case 0x33:
                    k0 = 60;
                    break;
                case 0x34:
                    k0 = 112;
                    break;
                case 0x35:
                    k0 = 179;
                    break;
                case 0x36:
                    k0 = 99;
                    break;
                case 0x37:
                    k0 = 192;
                    break;
                case 0x38:
                    k0 = 244;
                    break;
                case 0x39:
                    k0 = 120;
                    break;
                case 0x3a:
                    k0 = 156;
                    break;
                case 0x3b:
                    k0 = 193;
                    break;
                case 0x3c:
                    k0 = 122;
                    break;
                case 0x3d:
                    k0 = 137;
                    break;
                case 0x3e:
                    k0 = 6;
                    break;
                case 0x3f:
                    k0 = 150;
                    break;
                case 0x40:
                    k0 = 95;
                    break;
                case 0x41:
                    k0 = 121;
                    break;
                case 0x42:
                    k0 = 251;
                    break;
                case 0x43:
                    k0 = 3;
                    break;
                case 0x44:
                    k0 = 85;
                    break;
                case 0x45:
                    k0 = 52;
                    break;
                case 0x46:
                    k0 = 215;
                    break;
                case 0x47:
                    k0 = 194;
                    break;
                case 0x48:
                    k0 = 2;
                    break;
                case 0x49:
                    k0 = 250;
                    break;
                case 0x4a:
                    k0 = 123;
                    break;
                case 0x4b:
                    k0 = 32;
                    break;
                case 0x4c:
                    k0 = 105;
                    break;
                case 0x4d:
                    k0 = 12;
                    break;
                case 0x4e:
                    k0 = 145;
                    break;
                case 0x4f:
                    k0 = 212;
                    break;
                case 0x50:
                    k0 = 220;
                    break;
                case 0x51:
                    k0 = 18;
                    break;
                case 0x52:
                    k0 = 118;
                    break;
                case 0x53:
                    k0 = 51;
                    break;
                case 0x54:
                    k0 = 131;
                    break;
                case 0x55:
                    k0 = 154;
                    break;
                case 0x56:
                    k0 = 101;
                    break;
                case 0x57:
                    k0 = 184;
                    break;
                case 0x58:
                    k0 = 55;
                    break;
                case 0x59:
                    k0 = 214;
                    break;
                case 0x5a:
                    k0 = 71;
                    break;
                case 0x5b:
                    k0 = 226;
                    break;
                case 0x5c:
                    k0 = 155;
                    break;
                case 0x5d:
                    k0 = 152;
                    break;
                case 0x5e:
                    k0 = 236;
                    break;
                case 0x5f:
                    k0 = 116;
                    break;
                case 0x60:
                    k0 = 196;
                    break;
                case 0x61:
                    k0 = 165;
                    break;
                case 0x62:
                    k0 = 31;
                    break;
                case 0x63:
                    k0 = 169;
                    break;
                case 0x64:
                    k0 = 238;
                    break;
                case 0x65:
                    k0 = 206;
                    break;
                case 0x66:
                    k0 = 34;
                    break;
                case 0x67:
                    k0 = 139;
                    break;
                case 0x68:
                    k0 = 210;
                    break;
                case 0x69:
                    k0 = 11;
                    break;
                case 0x6a:
                    k0 = 254;
                    break;
                case 0x6b:
                    k0 = 7;
                    break;
                case 0x6c:
                    k0 = 96;
                    break;
                case 0x6d:
                    k0 = 94;
                    break;
                case 0x6e:
                    k0 = 30;
                    break;
                case 0x6f:
                    k0 = 216;
                    break;
                case 0x70:
                    k0 = 233;
                    break;
                case 0x71:
                    k0 = 127;
                    break;
                case 0x72:
                    k0 = 46;
                    break;
                case 0x73:
                    k0 = 200;
                    break;
                case 0x74:
                    k0 = 177;
                    break;
                case 0x75:
                    k0 = 143;
                    break;
                case 0x76:
                    k0 = 43;
                    break;
                case 0x77:
                    k0 = 182;
                    break;
                case 0x78:
                    k0 = 26;
                    break;
                case 0x79:
                    k0 = 245;
                    break;
                case 0x7a:
                    k0 = 247;
                    break;
                case 0x7b:
                    k0 = 134;
                    break;
                case 0x7c:
                    k0 = 199;
                    break;
                case 0x7d:
                    k0 = 129;
                    break;
                case 0x7e:
                    k0 = 97;
                    break;
                case 0x7f:
                    k0 = 148;
                    break;
                case 0x80:
                    k0 = 61;
                    break;
                case 0x81:
                    k0 = 104;
                    break;
                case 0x82:
                    k0 = 175;
                    break;
                case 0x83:
                    k0 = 227;
                    break;
                case 0x84:
                    k0 = 178;
                    break;
                case 0x85:
                    k0 = 146;
                    break;
                case 0x86:
                    k0 = 113;
                    break;
                case 0x87:
                    k0 = 117;
                    break;
                case 0x88:
                    k0 = 62;
                    break;
                case 0x89:
                    k0 = 65;
                    break;
                case 0x8a:
                    k0 = 68;
                    break;
                case 0x8b:
                    k0 = 75;
                    break;
                case 0x8c:
                    k0 = 167;
                    break;
                case 0x8d:
                    k0 = 208;
                    break;
                case 0x8e:
                    k0 = 93;
                    break;
                case 0x8f:
                    k0 = 56;
                    break;
                case 0x90:
                    k0 = 59;
                    break;
                case 0x91:
                    k0 = 217;
                    break;
                case 0x92:
                    k0 = 67;
                    break;
                case 0x93:
                    k0 = 54;
                    break;
                case 0x94:
                    k0 = 84;
                    break;
                case 0x95:
                    k0 = 0;
                    break;
                case 0x96:
                    k0 = 170;
                    break;
                case 0x97:
                    k0 = 186;
                    break;
                case 0x98:
                    k0 = 163;
                    break;
                case 0x99:
                    k0 = 49;
                    break;
                case 0x9a:
                    k0 = 25;
                    break;
                case 0x9b:
                    k0 = 73;
                    break;
                case 0x9c:
                    k0 = 243;
                    break;
                case 0x9d:
                    k0 = 128;
                    break;
                case 0x9e:
                    k0 = 231;
                    break;
                case 0x9f:
                    k0 = 195;
                    break;
                case 0xa0:
                    k0 = 255;
                    break;
                case 0xa1:
                    k0 = 83;
                    break;
                case 0xa2:
                    k0 = 239;
                    break;
                case 0xa3:
                    k0 = 63;
                    break;
                case 0xa4:
                    k0 = 77;
                    break;
                case 0xa5:
                    k0 = 19;
                    break;
                case 0xa6:
                    k0 = 88;
                    break;
                case 0xa7:
                    k0 = 53;
                    break;
                case 0xa8:
                    k0 = 173;
                    break;
                case 0xa9:
                    k0 = 22;
                    break;
                case 0xaa:
                    k0 = 180;
                    break;
                case 0xab:
                    k0 = 37;
                    break;
                case 0xac:
                    k0 = 23;
                    break;
                case 0xad:
                    k0 = 253;
                    break;
                case 0xae:
                    k0 = 109;
                    break;
                case 0xaf:
                    k0 = 166;
                    break;
                case 0xb0:
                    k0 = 147;
                    break;
                case 0xb1:
                    k0 = 81;
                    break;
                case 0xb2:
                    k0 = 107;
                    break;
                case 0xb3:
                    k0 = 115;
                    break;
                case 0xb4:
                    k0 = 90;
                    break;
                case 0xb5:
                    k0 = 41;
                    break;
                case 0xb6:
                    k0 = 28;
                    break;
                case 0xb7:
                    k0 = 168;
                    break;
                case 0xb8:
                    k0 = 228;
                    break;
                case 0xb9:
                    k0 = 16;
                    break;
                case 0xba:
                    k0 = 185;
                    break;
                case 0xbb:
                    k0 = 102;
                    break;
                case 0xbc:
                    k0 = 17;
                    break;
                case 0xbd:
                    k0 = 229;
                    break;
                case 0xbe:
                    k0 = 92;
                    break;
                case 0xbf:
                    k0 = 44;
                    break;
                case 0xc0:
                    k0 = 241;
                    break;
                case 0xc1:
                    k0 = 204;
                    break;
                case 0xc2:
                    k0 = 35;
                    break;
                case 0xc3:
                    k0 = 164;
                    break;
                case 0xc4:
                    k0 = 110;
                    break;
                case 0xc5:
                    k0 = 74;
                    break;
                case 0xc6:
                    k0 = 39;
                    break;
                case 0xc7:
                    k0 = 48;
                    break;
                case 0xc8:
                    k0 = 133;
                    break;
                case 0xc9:
                    k0 = 162;
                    break;
                case 0xca:
                    k0 = 161;
                    break;
                case 0xcb:
                    k0 = 8;
                    break;
                case 0xcc:
                    k0 = 98;
                    break;
                case 0xcd:
                    k0 = 79;
                    break;
                case 0xce:
                    k0 = 189;
                    break;
                case 0xcf:
                    k0 = 153;
                    break;
                case 0xd0:
                    k0 = 235;
                    break;
                case 0xd1:
                    k0 = 21;
                    break;
                case 0xd2:
                    k0 = 230;
                    break;
                case 0xd3:
                    k0 = 221;
                    break;
                case 0xd4:
                    k0 = 159;
                    break;
                case 0xd5:
                    k0 = 213;
                    break;
                case 0xd6:
                    k0 = 106;
                    break;
                case 0xd7:
                    k0 = 119;
                    break;
                case 0xd8:
                    k0 = 4;
                    break;
                case 0xd9:
                    k0 = 158;
                    break;
                case 0xda:
                    k0 = 125;
                    break;
                case 0xdb:
                    k0 = 252;
                    break;
                case 0xdc:
                    k0 = 242;
                    break;
                case 0xdd:
                    k0 = 15;
                    break;
                case 0xde:
                    k0 = 211;
                    break;
                case 0xdf:
                    k0 = 198;
                    break;
                case 0xe0:
                    k0 = 76;
                    break;
                case 0xe1:
                    k0 = 248;
                    break;
                case 0xe2:
                    k0 = 27;
                    break;
                case 0xe3:
                    k0 = 86;
                    break;
                case 0xe4:
                    k0 = 1;
                    break;
                case 0xe5:
                    k0 = 190;
                    break;
                case 0xe6:
                    k0 = 82;
                    break;
                case 0xe7:
                    k0 = 136;
                    break;
                case 0xe8:
                    k0 = 132;
                    break;
                case 0xe9:
                    k0 = 40;
                    break;
                case 0xea:
                    k0 = 223;
                    break;
                case 0xeb:
                    k0 = 218;
                    break;
                case 0xec:
                    k0 = 58;
                    break;
                case 0xed:
                    k0 = 91;
                    break;
                case 0xee:
                    k0 = 78;
                    break;
                case 0xef:
                    k0 = 157;
                    break;
                case 0xf0:
                    k0 = 124;
                    break;
                case 0xf1:
                    k0 = 188;
                    break;
                case 0xf2:
                    k0 = 203;
                    break;
                case 0xf3:
                    k0 = 42;
                    break;
                case 0xf4:
                    k0 = 144;
                    break;
                case 0xf5:
                    k0 = 36;
                    break;
                case 0xf6:
                    k0 = 135;
                    break;
                case 0xf7:
                    k0 = 171;
                    break;
                case 0xf8:
                    k0 = 202;
                    break;
                case 0xf9:
                    k0 = 187;
                    break;
                case 0xfa:
                    k0 = 89;
                    break;
                case 0xfb:
                    k0 = 69;
                    break;
                case 0xfc:
                    k0 = 181;
                    break;
                case 0xfd:
                    k0 = 108;
                    break;
                case 0xfe:
                    k0 = 205;
                    break;
                default:
                    k0 = 183;
                    break;
            }
            int k = key2e - k0;
            if (k < 0) k += 256;
            int k1 = (((key2 & 0xFFFF) >>> 8) & 0xFF) - k0;
            if (k1 < 0) k1 += 256;
            // Even and odd characters use separate keys, each rotated right by 3 bits
            for (int i = 0; i < block.length; i++) {
                if (i % 2 == 0) {
                    block[i] ^= k;
                    k = ((k >>> 3) | (k << 5));
                    k ^= block[i];
                    k &= 0xFF;
                } else {
                    block[i] ^= k1;
                    k1 = ((k1 >>> 3) | (k1 << 5));
                    k1 ^= block[i];
                    k1 &= 0xFF;
                }
            }
            decodedStrings[key1] = new String(block).intern();
        }
        return decodedStrings[key1];
    }
    private static int loadString(long token) {
        int id = (int)(token >>> 46);
        if (stringCache[id] != null) return id;
        Object resource = resolvedCache[id];
        int key;
        switch ((int)((token >>> 42) & 63)) {
            case 0: key = 23; break;
            case 1: key = 59; break;
            case 2: key = 15; break;
            case 3: key = 2; break;
            case 4: key = 25; break;
            case 5: key = 37; break;
            case 6: key = 52; break;
            case 7: key = 0; break;
            case 8: key = 48; break;
            case 9: key = 50; break;
            case 10: key = 61; break;
            case 11: key = 51; break;
            case 12: key = 46; break;
            case 13: key = 40; break;
            case 14: key = 58; break;
            case 15: key = 12; break;
            case 16: key = 19; break;
            case 17: key = 56; break;
            case 18: key = 38; break;
            case 19: key = 55; break;
            case 20: key = 3; break;
            case 21: key = 49; break;
            case 22: key = 16; break;
            case 23: key = 5; break;
            case 24: key = 13; break;
            case 25: key = 18; break;
            case 26: key = 6; break;
            case 27: key = 45; break;
            case 28: key = 35; break;
            case 29: key = 9; break;
            case 30: key = 41; break;
            case 31: key = 10; break;
            case 32: key = 36; break;
            case 33: key = 7; break;
            case 34: key = 22; break;
            case 35: key = 31; break;
            case 36: key = 60; break;
            case 37: key = 29; break;
            case 38: key = 27; break;
            case 39: key = 24; break;
            case 40: key = 21; break;
            case 41: key = 14; break;
            case 42: key = 62; break;
            case 43: key = 53; break;
            case 44: key = 8; break;
            case 45: key = 17; break;
            case 46: key = 63; break;
            case 47: key = 28; break;
            case 48: key = 43; break;
            case 49: key = 54; break;
            case 50: key = 32; break;
            case 51: key = 11; break;
            case 52: key = 20; break;
            case 53: key = 26; break;
            case 54: key = 34; break;
            case 55: key = 57; break;
            case 56: key = 1; break;
            case 57: key = 42; break;
            case 58: key = 30; break;
            case 59: key = 4; break;
            case 60: key = 44; break;
            case 61: key = 33; break;
            case 62: key = 47; break;
            default: key = 39; break;
        }
        // Six 7-bit keys taken from the token, highest bits first
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            keys[i] = (int)((token >>> (7 * (5 - i))) & 127) - key;
            if (keys[i] < 0) keys[i] += 128;
        }
        char[] block = ((String) resource).toCharArray();
        for (int i = 0; i < block.length; i++) {
            int k = keys[i % keys.length];
            if (k == 0) break;
            block[i] ^= k;
        }
        stringCache[id] = new String(block);
        return id;
    }

    private static void initStringTables() {
        stringCache = new String[16];
        Object[] cache = new Object[16];
        resolvedCache = cache;
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = boolean.class;
        stringCache[5] = "";
        cache[6] = "";
        cache[7] = "";
        cache[8] = "";
        cache[9] = "";
        cache[10] = "";
        cache[11] = "";
        cache[12] = "";
        cache[13] = "";
        cache[14] = "";
        cache[15] = "";
    }

    private static Class loadClass6(long token) {
        int id = loadInt36(token);
        Object resource = resolvedCache[id];
        try {
            if (resource instanceof String) {
                final Class resolved = Class.forName(stringCache[id]);
                resolvedCache[id] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) resource;
    }

    private static Field findDeclaredField(Class current, String name, Class type) {
        final Field[] fields = current.getDeclaredFields();
        for (Field field : fields) {
            if (!field.getName().equals(name)) continue;
            if (field.getType() != type) continue;
            return field;
        }
        return null;
    }
    private static Field findFieldInHierarchy4(Class current, String name, Class type) {
        Field field = findField37(current, name, type);
        if (field != null) return field;
        final Class[] interfaces = current.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = findField38(interfaces[i], name, type);
                if (field != null) return field;
            }
        }
        return null;
    }

    private static Field resolveField7(long token) {
        int id = loadInt39(token);
        Object resource = resolvedCache[id];
        if (resource instanceof String) {
            final String str = stringCache[id];
            int end = str.indexOf(8);
            Class declaringClass = loadClass40(Long.parseLong(str.substring(0, end), 36));
            int start = end + 1;
            end = str.indexOf(8, start);
            String name = str.substring(start, end);
            start = end + 1;
            Class type = loadClass41(Long.parseLong(str.substring(start), 36));

            Class currentToStart = declaringClass;
            while (true) {
                Field field = findField42(currentToStart, name, type);
                if (field != null) {
                    resolvedCache[id] = field;
                    return field;
                }
                final Class[] interfaces = currentToStart.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        field = findField43(interfaces[i], name, type);
                        if (field != null) {
                            resolvedCache[id] = field;
                            return field;
                        }
                    }
                }
                if (currentToStart.getName().equals("")) {
                    final StringBuffer buf = new StringBuffer();
                    buf.append("").append(declaringClass.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(buf.toString());
                }
                currentToStart = currentToStart.getSuperclass();
                if (currentToStart == null) {
                    currentToStart = loadClass44(129692371319332L);
                }
            }
        }
        return (Field) resource;
    }
    private static Object[] noArgs5() {
        return new Object[0];
    }
    private static Object[] wrapArgs(Object arg) {
        return new Object[] { arg };
    }
    private static Method findDeclaredMethod(Class current, String name, Class ret, int length, Class[] args) {
        final Method[] methods = current.getDeclaredMethods();
        for (Method method : methods) {
            if (!method.getName().equals(name)) continue;
            if (method.getReturnType() != ret) continue;
            final Class[] margs = method.getParameterTypes();
            if (margs.length != length) continue;
            boolean abort = false;
            for (int i = 0; i < length; i++) {
                if (margs[i] != args[i]) {
                    abort = true;
                    break;
                }
            }
            if (abort) continue;
            return method;
        }
        return null;
    }
    private static Method findMethodInHierarchy3(Class current, String name, Class ret, int length, Class[] args) {
        Method method = findMethod45(current, name, ret, length, args);
        if (method != null) return method;
        final Class[] interfaces = current.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = findMethod46(interfaces[i], name, ret, length, args);
                if (method != null) return method;
            }
        }
        return null;
    }
    private static Method resolveMethod10(long token) {
        int id = loadInt47(token);
        Object resource = resolvedCache[id];
        if (resource instanceof String) {
            final String str = stringCache[id];
            int end = str.indexOf(8);
            Class declaringClass = loadClass48(Long.parseLong(str.substring(0, end), 36));
            int start = end + 1;
            end = str.indexOf(8, start);
            String name = str.substring(start, end);
            // The remaining entries are the parameter types followed by the return type
            int typeCount = -1;
            int next = end;
            do {
                typeCount++;
                next++;
            } while ((next = str.indexOf(8, next)) > -1);
            int length;
            Class[] args = new Class[length = typeCount - 1];
            Class ret = null;
            start = end + 1;
            for (int i = 0; i < typeCount; i++) {
                int typeEnd = str.indexOf(8, start);
                ret = loadClass49(Long.parseLong(str.substring(start, typeEnd), 36));
                if (i < length) args[i] = ret;
                start = typeEnd + 1;
            }

            Class currentToStart = declaringClass;
            while (true) {
                Method resolved = findMethod50(currentToStart, name, ret, length, args);
                if (resolved != null) {
                    resolvedCache[id] = resolved;
                    return resolved;
                }
                if (currentToStart.getName().equals("")) {
                    break;
                }
                Class searched = currentToStart;
                if ((currentToStart = currentToStart.getSuperclass()) == null) {
                    currentToStart = loadClass51(129692371319332L);
                    if (currentToStart == searched) {
                        break;
                    }
                }
            }
            currentToStart = declaringClass;
            while (true) {
                final Class[] interfaces = currentToStart.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method resolved = findMethod52(interfaces[i], name, ret, length, args);
                        if (resolved != null) {
                            resolvedCache[id] = resolved;
                            return resolved;
                        }
                    }
                }
                if (currentToStart.getName().equals("")) {
                    break;
                }
                if ((currentToStart = currentToStart.getSuperclass()) == null) {
                    currentToStart = loadClass53(129692371319332L);
                }
            }

            final StringBuffer buf = new StringBuffer();
            buf.append("").append(declaringClass.getName()).append(' ').append(ret.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < length) {
                buf.append(args[i].getName());
                if (++i < length) buf.append("");
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        }
        return (Method) resource;
    }

    // Bootstrap for the linked call sites; its name feeds the key in decodeString
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType methodType, String desc) {
        try {
            String[] parts = decodeString(desc, -73535774).split(decodeString("", 1294887740));
            int key = Integer.valueOf(parts[0]);
            String decodedOwner = parts[1];
            String decodedName = parts[2];
            String decodedDesc = parts[3];
            Object instance;
            try {
                ClassLoader loader = BowTimingCheck.class.getClassLoader();
                Class owner = Class.forName(decodedOwner);
                MethodType type = MethodType.fromMethodDescriptorString(decodedDesc, loader);
                MethodHandle handle;
                switch (key) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, decodedName, type);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, decodedName, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                handle = handle.asType(methodType);
                Class container = Class.forName(decodeString("", 54630745));
                Class type2 = Class.forName(decodeString("", 118709602));
                instance = container.getConstructor(type2).newInstance(handle);
                container.getMethod(decodeString("", 1476946406), type2).invoke(instance, handle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = instance.getClass().getMethod(decodeString("", -268487713));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(instance));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Keyed on the calling method's name
    private static String decodeString(String iv, int key) {
        byte[] block = DatatypeConverter.parseHexBinary(iv);
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < block.length; i++) {
            byte b;
            switch (i % 21) {
                case 0x0: b = -1; break;
                case 0x1: b = -72; break;
                case 0x2: b = 103; break;
                case 0x3: b = -21; break;
                case 0x4: b = 51; break;
                case 0x5: b = -38; break;
                case 0x6: b = 110; break;
                case 0x7: b = -123; break;
                case 0x8: b = -91; break;
                case 0x9: b = -26; break;
                case 0xa: b = -32; break;
                case 0xb: b = 108; break;
                case 0xc: b = 89; break;
                case 0xd: b = 68; break;
                case 0xe: b = 22; break;
                case 0xf: b = -11; break;
                case 0x10: b = 16; break;
                case 0x11: b = 104; break;
                case 0x12: b = -78; break;
                case 0x13: b = 67; break;
                case 0x14: b = -65; break;
                default: throw new BootstrapMethodError();
            }
            int k = 21;
            for (int j = 0; j < key % 3; j++) {
                key ^= seed;
                k = (k << (32 - j)) | (k >>> j);
                b ^= k - 1;
                k++;
            }
            block[i] ^= (byte) (k ^ b ^ key);
        }
        return new String(block);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void initLinks() {
        Linkage init = Linkage.cells.get(0);
        if (init == null) try {
            init = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
        } catch (LinkageError e) {
            init = Linkage.keep(0, null, e);
        }
        try {
            ((CallSite) init.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) try {
            link = Linkage.keep(1, MethodHandles.lookup().findStatic(BowTimingCheck.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            link = Linkage.keep(1, null, Linkage.failure(e));
        } catch (LinkageError e) {
            link = Linkage.keep(1, null, e);
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arg = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, arg);
    }

    private static MethodType voidType() {
        Class<?>[] arg = {  };
        return MethodType.methodType(void.class, arg);
    }

    private static Object[] toObjectArray1(Object i) {
        Linkage link = Linkage.cells.get(2);
        if (link == null) try {
            link = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(2, null, e);
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType objectToObjectArrayType() {
        Class<?>[] arg = { Object.class };
        return MethodType.methodType(Object[].class, arg);
    }

    private static String decodeString2(int i, int i1) {
        Linkage link = Linkage.cells.get(3);
        if (link == null) try {
            link = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(3, null, e);
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, i1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType intPairToStringType() {
        Class<?>[] arg = { int.class, int.class };
        return MethodType.methodType(String.class, arg);
    }

    private static Method loadMethod3(long l) {
        Linkage link = Linkage.cells.get(4);
        if (link == null) try {
            link = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(4, null, e);
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] arg = { long.class };
        return MethodType.methodType(Method.class, arg);
    }

    private static RuntimeException toRuntime4(Object o) {
        Linkage link = Linkage.cells.get(5);
        if (link == null) try {
            link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(5, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?>[] arg = { Object.class };
        return MethodType.methodType(RuntimeException.class, arg);
    }

    private static RuntimeException toRuntime5(Object o) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) try {
            link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(6, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime6(Object o) {
        Linkage link = Linkage.cells.get(7);
        if (link == null) try {
            link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(7, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime7(Object o) {
        Linkage link = Linkage.cells.get(8);
        if (link == null) try {
            link = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(8, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime8(Object o) {
        Linkage link = Linkage.cells.get(9);
        if (link == null) try {
            link = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(9, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime9(Object o) {
        Linkage link = Linkage.cells.get(10);
        if (link == null) try {
            link = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(10, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime10(Object o) {
        Linkage link = Linkage.cells.get(11);
        if (link == null) try {
            link = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(11, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime11(Object o) {
        Linkage link = Linkage.cells.get(12);
        if (link == null) try {
            link = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(12, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime12(Object o) {
        Linkage link = Linkage.cells.get(13);
        if (link == null) try {
            link = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(13, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime13(Object o) {
        Linkage link = Linkage.cells.get(14);
        if (link == null) try {
            link = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(14, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime14(Object o) {
        Linkage link = Linkage.cells.get(15);
        if (link == null) try {
            link = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(15, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime15(Object o) {
        Linkage link = Linkage.cells.get(16);
        if (link == null) try {
            link = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(16, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime16(Object o) {
        Linkage link = Linkage.cells.get(17);
        if (link == null) try {
            link = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(17, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Field loadField17(long l) {
        Linkage link = Linkage.cells.get(18);
        if (link == null) try {
            link = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(18, null, e);
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType longToFieldType() {
        Class<?>[] arg = { long.class };
        return MethodType.methodType(Field.class, arg);
    }

    private static Object[] toObjectArray18(Object i) {
        Linkage link = Linkage.cells.get(19);
        if (link == null) try {
            link = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(19, null, e);
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Method loadMethod19(long l) {
        Linkage link = Linkage.cells.get(20);
        if (link == null) try {
            link = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(20, null, e);
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime20(Object o) {
        Linkage link = Linkage.cells.get(21);
        if (link == null) try {
            link = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(21, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime21(Object o) {
        Linkage link = Linkage.cells.get(22);
        if (link == null) try {
            link = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(22, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime22(Object o) {
        Linkage link = Linkage.cells.get(23);
        if (link == null) try {
            link = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(23, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static RuntimeException toRuntime23(Object o) {
        Linkage link = Linkage.cells.get(24);
        if (link == null) try {
            link = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(24, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static void invokeVoid24(Object o, Object i, int i1) {
        Linkage link = Linkage.cells.get(25);
        if (link == null) try {
            link = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairIntVoidType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(25, null, e);
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(o, i, i1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType objectPairIntVoidType() {
        Class<?>[] arg = { Object.class, Object.class, int.class };
        return MethodType.methodType(void.class, arg);
    }

    private static Field loadField25(long l) {
        Linkage link = Linkage.cells.get(26);
        if (link == null) try {
            link = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(26, null, e);
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Object[] noArgsArray26() {
        Linkage link = Linkage.cells.get(27);
        if (link == null) try {
            link = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToObjectArrayType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(27, null, e);
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType noArgsToObjectArrayType() {
        Class<?>[] arg = {  };
        return MethodType.methodType(Object[].class, arg);
    }

    private static Method loadMethod27(long l) {
        Linkage link = Linkage.cells.get(28);
        if (link == null) try {
            link = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(28, null, e);
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Object[] toObjectArray28(Object i) {
        Linkage link = Linkage.cells.get(29);
        if (link == null) try {
            link = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(29, null, e);
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeString29(int i, int i1) {
        Linkage link = Linkage.cells.get(30);
        if (link == null) try {
            link = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(30, null, e);
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, i1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Method loadMethod30(long l) {
        Linkage link = Linkage.cells.get(31);
        if (link == null) try {
            link = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(31, null, e);
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Object[] toObjectArray31(Object i) {
        Linkage link = Linkage.cells.get(32);
        if (link == null) try {
            link = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(32, null, e);
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(i);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeString32(int i, int i1) {
        Linkage link = Linkage.cells.get(33);
        if (link == null) try {
            link = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(33, null, e);
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(i, i1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Method loadMethod33(long l) {
        Linkage link = Linkage.cells.get(34);
        if (link == null) try {
            link = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(34, null, e);
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static boolean invokeBoolean34(Object o, Object i, int i1, Object i2, Object i3) {
        Linkage link = Linkage.cells.get(35);
        if (link == null) try {
            link = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveToBooleanType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(35, null, e);
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(o, i, i1, i2, i3);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType fiveToBooleanType() {
        Class<?>[] arg = { Object.class, Object.class, int.class, Object.class, Object.class };
        return MethodType.methodType(boolean.class, arg);
    }

    private static RuntimeException toRuntime35(Object o) {
        Linkage link = Linkage.cells.get(36);
        if (link == null) try {
            link = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(36, null, e);
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(o);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static int loadInt36(long l) {
        Linkage link = Linkage.cells.get(37);
        if (link == null) try {
            link = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(37, null, e);
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] arg = { long.class };
        return MethodType.methodType(int.class, arg);
    }

    private static Field findField37(Object o, Object i, Object i1) {
        Linkage link = Linkage.cells.get(38);
        if (link == null) try {
            link = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToFieldType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(38, null, e);
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(o, i, i1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType threeToFieldType() {
        Class<?>[] arg = { Object.class, Object.class, Object.class };
        return MethodType.methodType(Field.class, arg);
    }

    private static Field findField38(Object o, Object i, Object i1) {
        Linkage link = Linkage.cells.get(39);
        if (link == null) try {
            link = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToFieldType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(39, null, e);
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(o, i, i1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static int loadInt39(long l) {
        Linkage link = Linkage.cells.get(40);
        if (link == null) try {
            link = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(40, null, e);
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Class loadClass40(long l) {
        Linkage link = Linkage.cells.get(41);
        if (link == null) try {
            link = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(41, null, e);
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] arg = { long.class };
        return MethodType.methodType(Class.class, arg);
    }

    private static Class loadClass41(long l) {
        Linkage link = Linkage.cells.get(42);
        if (link == null) try {
            link = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(42, null, e);
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Field findField42(Object o, Object i, Object i1) {
        Linkage link = Linkage.cells.get(43);
        if (link == null) try {
            link = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToFieldType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(43, null, e);
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(o, i, i1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Field findField43(Object o, Object i, Object i1) {
        Linkage link = Linkage.cells.get(44);
        if (link == null) try {
            link = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToFieldType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(44, null, e);
        }
        try {
            return (Field) ((CallSite) link.get()).getTarget().invokeExact(o, i, i1);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Class loadClass44(long l) {
        Linkage link = Linkage.cells.get(45);
        if (link == null) try {
            link = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(45, null, e);
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Method findMethod45(Object o, Object i, Object i1, int i2, Class[] a) {
        Linkage link = Linkage.cells.get(46);
        if (link == null) try {
            link = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(46, null, e);
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(o, i, i1, i2, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] arg = { Object.class, Object.class, Object.class, int.class, Class[].class };
        return MethodType.methodType(Method.class, arg);
    }

    private static Method findMethod46(Object o, Object i, Object i1, int i2, Class[] a) {
        Linkage link = Linkage.cells.get(47);
        if (link == null) try {
            link = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(47, null, e);
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(o, i, i1, i2, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static int loadInt47(long l) {
        Linkage link = Linkage.cells.get(48);
        if (link == null) try {
            link = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(48, null, e);
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Class loadClass48(long l) {
        Linkage link = Linkage.cells.get(49);
        if (link == null) try {
            link = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(49, null, e);
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Class loadClass49(long l) {
        Linkage link = Linkage.cells.get(50);
        if (link == null) try {
            link = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(50, null, e);
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Method findMethod50(Object o, Object i, Object i1, int i2, Class[] a) {
        Linkage link = Linkage.cells.get(51);
        if (link == null) try {
            link = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(51, null, e);
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(o, i, i1, i2, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Class loadClass51(long l) {
        Linkage link = Linkage.cells.get(52);
        if (link == null) try {
            link = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(52, null, e);
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Method findMethod52(Object o, Object i, Object i1, int i2, Class[] a) {
        Linkage link = Linkage.cells.get(53);
        if (link == null) try {
            link = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(53, null, e);
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(o, i, i1, i2, a);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Class loadClass53(long l) {
        Linkage link = Linkage.cells.get(54);
        if (link == null) try {
            link = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            link = Linkage.keep(54, null, e);
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(l);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(55);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
