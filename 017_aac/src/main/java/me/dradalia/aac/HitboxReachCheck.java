package me.dradalia.aac;

import me.dradalia.aac.check.Check;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.api.HackType;
import me.dradalia.anticheat.EntityHistory;
import me.dradalia.anticheat.EntitySize;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.GameMode;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

/**
 * Checks that a hit lines up with the target's hitbox and lies within reach,
 * seen from the attacker's current and last known position.
 */
public final class HitboxReachCheck extends Check implements MoveHandler, DamageHandler {

    private double hitboxExpansion = .5;
    private boolean checkEyeLocation = true;
    private double maxReachDistance = 3.5;
    private int violationThreshold = 1;

    private final CacheBuilder locationCache;

    public HitboxReachCheck(AAC aac) {
        super(aac);

        this.hitboxExpansion = plugin.getConfig().getDouble(StringDecoder.decode(decryptString(26366, -774)), hitboxExpansion);
        this.checkEyeLocation = plugin.getConfig().getBoolean(StringDecoder.decode(decryptString(26367, 8987)), checkEyeLocation);
        this.maxReachDistance = plugin.getConfig().getDouble(StringDecoder.decode(decryptString(26360, -27067)), maxReachDistance);
        this.violationThreshold = plugin.getConfig().getInt(StringDecoder.decode(decryptString(26361, 26882)), violationThreshold);

        this.locationCache = CacheBuilder.builder().expireAfter(100L, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.ACCESSED).build();
    }

    @Override
    public boolean shouldHandle(EntityDamageByEntityEvent event) {
        // Ignore cases when the attacker is not a player
        if (event.getDamager().getType() != EntityType.PLAYER)
            return false;

        // Ignore creative mode
        if (((Player) event.getDamager()).getGameMode() == GameMode.CREATIVE)
            return false;

        // Ignore thorns damage
        if (event.getCause() == DamageCause.THORNS)
            return false;

        return true;
    }

    /**
     * Checks the hit against the target's hitbox and the attacker's reach,
     * also using the eye position and direction stored on the attacker's last move.
     */
    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        BoundingBox boundingBox = new BoundingBox(event.getEntity().getLocation().toVector(), new EntitySize(event.getEntity()))
                .inflate(new Vector(hitboxExpansion, hitboxExpansion, hitboxExpansion));

        Vector lookingTo = event.getDamager().getLocation().getDirection();
        // Check if they have the values for move processing for the entity, then if so use it for calculation
        Vector lookingFrom = locationCache.containsKey(event.getDamager().getUniqueId()) ? EntityHistory.getPosition((EntityHistory) locationCache.get(event.getDamager().getUniqueId())) :
                lookingTo;
        Vector eyeLocation = locationCache.containsKey(event.getDamager().getUniqueId()) ? EntityHistory.getVelocity((EntityHistory) locationCache.get(event.getDamager().getUniqueId())) :
                ((Player) event.getDamager()).getEyeLocation().toVector();

        double distanceSquared = boundingBox.calculateIntercept(((Player) event.getDamager()).getEyeLocation().toVector(), lookingTo);
        double localDistanceSquared = boundingBox.calculateIntercept(eyeLocation, // Last location
                lookingFrom); // Last direction

        for (Entity ent : event.getDamager().getNearbyEntities(Math.min(distanceSquared, localDistanceSquared), Math.min(distanceSquared, localDistanceSquared), Math.min(distanceSquared, localDistanceSquared))) {
            // Should get all entities within the minimum distance to the boundary
            EntitySize entityFlags = new EntitySize(ent);

            BoundingBox bb = new BoundingBox(ent.getLocation().toVector(), entityFlags).inflate(new Vector(-.1, -.1, -.1));
            double distanceSquaredEntity = bb.calculateIntercept(((Player) event.getDamager()).getEyeLocation().toVector(), event.getDamager().getLocation().getDirection());

            // The look ray meets this entity's hitbox before the hit distance
            if (!Double.isNaN(distanceSquaredEntity) && distanceSquaredEntity < (Math.min(distanceSquared, localDistanceSquared) - entityFlags.getWidth())) {
                if (flag(event.getDamager().getUniqueId(), 1, HackType.HITBOX, event.getDamager().getName() + StringDecoder.decode(decryptString(26365, -13299)))) {
                    // Cancel the event where it exceeded the threshold (see config)
                    if (checkEyeLocation && getViolationLevel((Player) event.getDamager()) > violationThreshold) {
                        event.setCancelled(true);
                    }
                }
            }
        }

        // The look ray misses the target's hitbox
        if (Double.isNaN(distanceSquared)) {
            if (flag(event.getDamager().getUniqueId(), 1, HackType.HITBOX, event.getDamager().getName() + StringDecoder.decode(decryptString(26362, 8972)))) {
                // Cancel the event where it exceeded the threshold (see config)
                if (checkEyeLocation && getViolationLevel((Player) event.getDamager()) > violationThreshold) {
                    event.setCancelled(true);
                }
            }
        } else if (distanceSquared > maxReachDistance || localDistanceSquared > maxReachDistance) {
            // Out of reach from the current or the last position
            if (flag(event.getDamager().getUniqueId(), 2, HackType.HITBOX, String.format(event.getDamager().getName() + StringDecoder.decode(decryptString(26363, -16852)), distanceSquared))) {
                // Cancel the event where it exceeded the threshold (see config)
                if (checkEyeLocation && getViolationLevel((Player) event.getDamager()) > violationThreshold) {
                    event.setCancelled(true);
                }
            }
        } else {
            removeViolations(event.getDamager().getUniqueId(), 1);
        }
    }

    @Override
    public boolean isValidMove(PlayerMoveEvent event) {
        return true;
    }

    @Override
    public void handleMove(PlayerMoveEvent event, boolean walk, boolean fly, Position position, Position previous) {
        Map<Integer, Vector> entitiesPre = new HashMap<>();
        for (Entity ent : event.getPlayer().getNearbyEntities(6, 6, 6)) {
            if (ent instanceof LivingEntity) {
                entitiesPre.put(ent.getEntityId(), ent.getLocation().toVector());
            }
        }
        locationCache.put(event.getPlayer().getUniqueId(), new EntityHistory(this, entitiesPre, event.getPlayer().getEyeLocation().toVector(), event.getFrom().toVector(), null));
    }

    private static String decryptString(int i, int j) { int index = (i ^ 26363) & 65535; if (decryptedStrings[index] == null) { char[] cs = encryptedStrings[index].toCharArray(); int key; switch (cs[0] & 255) { case 0: key = 82; break; case 1: key = 199; break; case 2: key = 148; break; case 3: key = 174; break; case 4: key = 93; break; case 5: key = 10; break; case 6: key = 154; break; case 7: key = 136; break; case 8: key = 102; break; case 9: key = 67; break; case 10: key = 66; break; case 11: key = 5; break; case 12: key = 201; break; case 13: key = 60; break; case 14: key = 33; break; case 15: key = 210; break; case 16: key = 118; break; case 17: key = 31; break; case 18: key = 195; break; case 19: key = 32; break; case 20: key = 0; break; case 21: key = 106; break; case 22: key = 52; break; case 23: key = 212; break; case 24: key = 125; break; case 25: key = 103; break; case 26: key = 114; break; case 27: key = 74; break; case 28: key = 206; break; case 29: key = 110; break; case 30: key = 71; break; case 31: key = 28; break; case 32: key = 95; break; case 33: key = 138; break; case 34: key = 232; break; case 35: key = 65; break; case 36: key = 96; break; case 37: key = 196; break; case 38: key = 91; break; case 39: key = 146; break; case 40: key = 235; break; case 41: key = 188; break; case 42: key = 57; break; case 43: key = 53; break; case 44: key = 79; break; case 45: key = 191; break; case 46: key = 171; break; case 47: key = 247; break; case 48: key = 197; break; case 49: key = 161; break; case 50: key = 98; break; case 51: key = 239; break; case 52: key = 226; break; case 53: key = 115; break; case 54: key = 21; break; case 55: key = 55; break; case 56: key = 225; break; case 57: key = 144; break; case 58: key = 223; break; case 59: key = 36; break; case 60: key = 192; break; case 61: key = 184; break; case 62: key = 68; break; case 63: key = 54; break; case 64: key = 219; break; case 65: key = 62; break; case 66: key = 177; break; case 67: key = 213; break; case 68: key = 185; break; case 69: key = 46; break; case 70: key = 13; break; case 71: key = 23; break; case 72: key = 167; break; case 73: key = 11; break; case 74: key = 129; break; case 75: key = 248; break; case 76: key = 176; break; case 77: key = 178; break; case 78: key = 30; break; case 79: key = 97; break; case 80: key = 83; break; case 81: key = 245; break; case 82: key = 150; break; case 83: key = 228; break; case 84: key = 216; break; case 85: key = 180; break; case 86: key = 90; break; case 87: key = 135; break; case 88: key = 119; break; case 89: key = 181; break; case 90: key = 40; break; case 91: key = 42; break; case 92: key = 220; break; case 93: key = 9; break; case 94: key = 140; break; case 95: key = 155; break; case 96: key = 100; break; case 97: key = 38; break; case 98: key = 122; break; case 99: key = 169; break; case 100: key = 85; break; case 101: key = 229; break; case 102: key = 84; break; case 103: key = 37; break; case 104: key = 133; break; case 105: key = 41; break; case 106: key = 165; break; case 107: key = 233; break; case 108: key = 27; break; case 109: key = 61; break; case 110: key = 170; break; case 111: key = 70; break; case 112: key = 7; break; case 113: key = 238; break; case 114: key = 80; break; case 115: key = 255; break; case 116: key = 39; break; case 117: key = 43; break; case 118: key = 99; break; case 119: key = 182; break; case 120: key = 45; break; case 121: key = 4; break; case 122: key = 86; break; case 123: key = 101; break; case 124: key = 20; break; case 125: key = 75; break; case 126: key = 194; break; case 127: key = 207; break; case 128: key = 8; break; case 129: key = 64; break; case 130: key = 209; break; case 131: key = 2; break; case 132: key = 163; break; case 133: key = 107; break; case 134: key = 152; break; case 135: key = 200; break; case 136: key = 88; break; case 137: key = 123; break; case 138: key = 22; break; case 139: key = 253; break; case 140: key = 104; break; case 141: key = 190; break; case 142: key = 121; break; case 143: key = 186; break; case 144: key = 198; break; case 145: key = 69; break; case 146: key = 172; break; case 147: key = 153; break; case 148: key = 149; break; case 149: key = 48; break; case 150: key = 126; break; case 151: key = 249; break; case 152: key = 139; break; case 153: key = 50; break; case 154: key = 24; break; case 155: key = 252; break; case 156: key = 120; break; case 157: key = 193; break; case 158: key = 18; break; case 159: key = 244; break; case 160: key = 56; break; case 161: key = 227; break; case 162: key = 51; break; case 163: key = 87; break; case 164: key = 151; break; case 165: key = 159; break; case 166: key = 72; break; case 167: key = 143; break; case 168: key = 160; break; case 169: key = 89; break; case 170: key = 211; break; case 171: key = 241; break; case 172: key = 224; break; case 173: key = 236; break; case 174: key = 34; break; case 175: key = 251; break; case 176: key = 189; break; case 177: key = 25; break; case 178: key = 166; break; case 179: key = 14; break; case 180: key = 175; break; case 181: key = 162; break; case 182: key = 156; break; case 183: key = 237; break; case 184: key = 218; break; case 185: key = 131; break; case 186: key = 127; break; case 187: key = 215; break; case 188: key = 105; break; case 189: key = 137; break; case 190: key = 203; break; case 191: key = 173; break; case 192: key = 147; break; case 193: key = 112; break; case 194: key = 16; break; case 195: key = 222; break; case 196: key = 217; break; case 197: key = 240; break; case 198: key = 94; break; case 199: key = 179; break; case 200: key = 113; break; case 201: key = 250; break; case 202: key = 208; break; case 203: key = 117; break; case 204: key = 35; break; case 205: key = 132; break; case 206: key = 254; break; case 207: key = 29; break; case 208: key = 168; break; case 209: key = 230; break; case 210: key = 111; break; case 211: key = 81; break; case 212: key = 108; break; case 213: key = 6; break; case 214: key = 246; break; case 215: key = 164; break; case 216: key = 44; break; case 217: key = 183; break; case 218: key = 145; break; case 219: key = 124; break; case 220: key = 130; break; case 221: key = 234; break; case 222: key = 49; break; case 223: key = 73; break; case 224: key = 202; break; case 225: key = 19; break; case 226: key = 92; break; case 227: key = 3; break; case 228: key = 243; break; case 229: key = 47; break; case 230: key = 214; break; case 231: key = 242; break; case 232: key = 109; break; case 233: key = 63; break; case 234: key = 134; break; case 235: key = 59; break; case 236: key = 15; break; case 237: key = 116; break; case 238: key = 78; break; case 239: key = 26; break; case 240: key = 128; break; case 241: key = 76; break; case 242: key = 1; break; case 243: key = 58; break; case 244: key = 187; break; case 245: key = 205; break; case 246: key = 12; break; case 247: key = 204; break; case 248: key = 142; break; case 249: key = 231; break; case 250: key = 141; break; case 251: key = 158; break; case 252: key = 221; break; case 253: key = 17; break; case 254: key = 157; break; default: key = 77; }; int keyLeft = (j & 255) - key; if (keyLeft < 0) keyLeft += 256;  int keyRight = ((j & 65535) >>> 8) - key; if (keyRight < 0) keyRight += 256; for (int k = 0; k < cs.length; ++k) if (k % 2 == 0) { cs[k] ^= keyLeft; keyLeft = ((keyLeft >>> 3 | keyLeft << 5) ^ cs[k]) & 255; } else { cs[k] ^= keyRight; keyRight = ((keyRight >>> 3 | keyRight << 5) ^ cs[k]) & 255; } decryptedStrings[index] = new String(cs).intern(); } return decryptedStrings[index]; }
    private static final String[] decryptedStrings;
    private static final String[] encryptedStrings;
    static {
        JLDR.register();

        String[] ss = new String[7];
        int n = 0;
        String string = me.dradalia.aac.CipherKeyThread.decryptString("");
        int n4 = string.length();
        char n5 = '=';
        int n6 = -1;
        int key = 127;
        boolean secondPool = false;
        // Each segment is prefixed by its length; the first segment's length is fixed
        while (true) {
            ++n6;
            char[] array = string.substring(n6, n6 + n5).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 206;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 251;
                        break;
                    case 4:
                        mask = 216;
                        break;
                    case 5:
                        mask = 237;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                array[i] = (char) (array[i] ^ (key ^ mask));
                i++;
            } while (i < array.length);
            ss[n++] = new String(array).intern();
            if ((n6 += n5) < n4) {
                n5 = string.charAt(n6);
                continue;
            }
            if (secondPool) {
                break;
            }
            // The remaining strings come from a second pool with its own key
            string = me.dradalia.aac.CipherKeyThread.decryptString("");
            n4 = string.length();
            n5 = '\u000f';
            n6 = -1;
            key = 89;
            secondPool = true;
        }
        encryptedStrings = ss;
        decryptedStrings = new String[7];
    }
}
