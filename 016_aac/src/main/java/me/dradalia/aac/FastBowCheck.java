/*
 * Flags players who release a bow sooner than its draw force allows, working from Bukkit events.
 * onPlayerInteract stores, per player UUID, the millisecond a bow use began, and onEntityShootBow
 * consumes that stamp. It compares the elapsed time with a delay derived from the shot force minus
 * the configurable shootDelay, then lowers or raises the player's violations through the inherited
 * counters and cancels the shot when addViolation returns true. The config key, the plugin's
 * HackManager, the HackType and the message pieces are all reached by reflection. The static block
 * and initMemberCaches fill encoded tables, which decodeString, prepareName, resolveClass,
 * resolveField and resolveMethod turn lazily into cached strings, classes, fields and methods.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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

public final class FastBowCheck extends me.dradalia.aac.AbstractCheck2 {
    /**
     * Slack in milliseconds subtracted from the expected draw time, so a larger value tolerates
     * faster shots; 130 stays unless the constructor finds a configured value.
     */
    private long shootDelay = 130L;
    /**
     * Raw map from player UUID to a Long draw-start time in milliseconds; values are cast back to
     * Long on read, written on bow interaction and removed when the shot is checked.
     */
    private Map lastShotTimes = new HashMap();

    public FastBowCheck(final AAC aac) {
        super(aac);
        // Any Throwable raised while reading the config, including reflective failures, is
        // rethrown unchecked by the outer catch.
        try {
            FileConfiguration config = this.plugin.getConfig();
            // The key argument -30234 XORed with 0xffff89e7 and masked to 16 bits selects slot 1
            // of the three decoded strings.
            Object[] args = wrapArgs(decodeString(-30234, -31508));
            Method method = resolveMethod(537407553410582L);
            String key;
            try {
                // A null receiver means the resolved method is static; its String result is used
                // as the configuration key.
                key = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets the exception thrown inside the
                // invoked method propagate as itself.
                throw e.getTargetException();
            }
            // The current field value is the default, so a missing key keeps 130.
            this.shootDelay = config.getLong(key, this.shootDelay);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @EventHandler
    public void onPlayerInteract(final PlayerInteractEvent playerInteractEvent) {
        // Interactions without an item in hand never touch the stored times.
        if (!playerInteractEvent.hasItem()) {
            return;
        }
        // Only a bow starts or refreshes the draw timer; other items return early.
        if (playerInteractEvent.getItem().getType() != Material.BOW) {
            return;
        }
        final long lastShot;
        // A player without an entry is treated as lastShot 0, which skips the 800 ms window below
        // and records a fresh stamp.
        if (this.lastShotTimes.containsKey(playerInteractEvent.getPlayer().getUniqueId())) {
            lastShot = (Long) this.lastShotTimes.get(playerInteractEvent.getPlayer().getUniqueId());
        } else {
            lastShot = 0L;
        }
        final long now = System.currentTimeMillis();
        // Keep the earlier draw start while the bow was drawn less than 800 ms ago
        if (lastShot > 0L && now - lastShot < 800L) {
            this.lastShotTimes.put(playerInteractEvent.getPlayer().getUniqueId(), Math.min(System.currentTimeMillis(), lastShot));
            return;
        }
        // Reached when no stamp exists or the previous one is at least 800 ms old, e.g. a second
        // click 1000 ms after the first restarts the timer at now.
        this.lastShotTimes.put(playerInteractEvent.getPlayer().getUniqueId(), now);
    }

    @EventHandler
    public void onEntityShootBow(final EntityShootBowEvent entityShootBowEvent) {
        try {
            // Skeletons and other shooting entities are ignored; only players are checked.
            if (entityShootBowEvent.getEntity().getType() != EntityType.PLAYER) {
                return;
            }
            // The plugin's HackManager is read from a reflectively resolved field of the plugin
            // instance; exempt players skip the check without touching their stored stamp.
            if (((HackManager) resolveField(668854434303205L).get(this.plugin)).isExempt((Player) entityShootBowEvent.getEntity())) {
                return;
            }
            final float force = entityShootBowEvent.getForce();
            final float fullDrawTime = 800.0f;
            // Expected draw time follows 800 * (1 - (1 - force)^2), truncated to long before
            // subtracting shootDelay: force 1.0 gives 800 - 0 - 130 = 670 ms, force 0.5 gives 800
            // - 200 - 130 = 470 ms.
            final long legitDelay = (long) (fullDrawTime - fullDrawTime * (1.0f - force) * (1.0f - force)) - this.shootDelay;
            // A shot without a recorded draw start produces no violation and no decrease.
            if (this.lastShotTimes.containsKey(entityShootBowEvent.getEntity().getUniqueId())) {
                // remove both reads and consumes the stamp, so each draw start is judged by only
                // one shot.
                final long realDelay = System.currentTimeMillis() - (Long) this.lastShotTimes.remove(entityShootBowEvent.getEntity().getUniqueId());
                // A shot that took at least the expected time counts as legitimate and lowers the
                // player's violations by one.
                if (realDelay >= legitDelay) {
                    this.decreaseViolations(entityShootBowEvent.getEntity().getUniqueId(), 1);
                    return;
                }
                // Weak shots are never flagged: with the default 130 ms slack, force 0.2 gives
                // (long)(800 - 512) - 130 = 158 ms, which is at most 300 and returns here.
                if (legitDelay <= 300L) {
                    return;
                }
                UUID uniqueId = entityShootBowEvent.getEntity().getUniqueId();
                // Violation level is the shortfall in 90 ms steps, e.g. legitDelay 670 and
                // realDelay 220 give |(220 - 670) / 90| = |-450 / 90| = 5; integer division drops
                // remainders, so a shortfall under 90 ms yields level 0.
                int level = (int) Math.abs((realDelay - legitDelay) / 90L);
                // A null receiver reads a static field holding the HackType reported for this
                // violation.
                HackType type = (HackType) resolveField(579144019553392L).get(null);
                StringBuilder builder = new StringBuilder();
                LivingEntity entity = entityShootBowEvent.getEntity();
                String playerName;
                try {
                    // The resolved method is called on the shooting entity with no arguments, and
                    // its String result starts the violation message.
                    playerName = (String) resolveMethod(747477944975686L).invoke(entity, emptyArgs());
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                builder.append(playerName);
                String realDelayLabel;
                try {
                    // Key -30233 maps to decoded slot 0 by the same XOR-and-mask rule; the result
                    // labels the measured delay.
                    realDelayLabel = (String) resolveMethod(537407553410582L).invoke(null, wrapArgs(decodeString(-30233, 20882)));
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Message order is name, first label, realDelay, second label, legitDelay, then
                // suffix.
                builder.append(realDelayLabel).append(realDelay);
                String legitDelayLabel;
                try {
                    legitDelayLabel = (String) resolveMethod(537407553410582L).invoke(null, wrapArgs(StringDecoder.decode("")));
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                builder.append(legitDelayLabel).append(legitDelay);
                String suffix;
                try {
                    // Key -30235 maps to decoded slot 2; the result closes the message.
                    suffix = (String) resolveMethod(537407553410582L).invoke(null, wrapArgs(decodeString(-30235, -4461)));
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The base class decides from the level whether to act; a true return cancels the
                // shot so the arrow is not fired.
                if (this.addViolation(uniqueId, level, type, builder.append(suffix).toString())) {
                    entityShootBowEvent.setCancelled(true);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoinMonitor(final PlayerJoinEvent playerJoinEvent) {
        // Runs at MONITOR priority so the inherited join handling sees the event after other
        // plugins have handled it.
        super.onPlayerJoin(playerJoinEvent);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuitMonitor(final PlayerQuitEvent playerQuitEvent) {
        // Forwards quit handling to the base class at MONITOR priority, after other handlers have
        // run.
        super.onPlayerQuit(playerQuitEvent);
    }

    /**
     * Encoded forms of the three strings, filled by the static block from one packed string.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled decoded counterparts of encodedStrings, same indices.
     */
    private static final String[] decodedStrings;
    /**
     * Per slot, either the still-encoded String spec or, once resolved, the cached Class, Field or
     * Method; resolvers distinguish the two with instanceof String.
     */
    private static Object[] resolvedMembers;
    /**
     * Decoded text of each member spec, filled once by prepareName and reused on later calls.
     */
    private static String[] decodedNames;

    /**
     * Decodes one string on first request and caches it, so repeated calls with the same key
     * return the identical interned instance.
     */
    private static String decodeString(int key, int seed) {
        // The low 16 bits of key XORed with 0x89e7 give the slot, e.g. -30234 is 0xffff89e6 and
        // yields 1.
        int rawIndex = (key ^ 0xffff89e7) & 0xffff;
        if (decodedStrings[rawIndex] == null) {
            char[] data = encodedStrings[rawIndex].toCharArray();
            int base;
            // A fixed table keyed by the low byte of the first encoded char picks the base value
            // subtracted from both seed bytes.
            switch (data[0] & 0xff) {
                case 0: base = 127; break;
                case 1: base = 30; break;
                case 2: base = 42; break;
                case 3: base = 114; break;
                case 4: base = 108; break;
                case 5: base = 11; break;
                case 6: base = 9; break;
                case 7: base = 22; break;
                case 8: base = 101; break;
                case 9: base = 74; break;
                case 10: base = 118; break;
                case 11: base = 174; break;
                case 12: base = 91; break;
                case 13: base = 96; break;
                case 14: base = 163; break;
                case 15: base = 125; break;
                case 16: base = 68; break;
                case 17: base = 27; break;
                case 18: base = 242; break;
                case 19: base = 3; break;
                case 20: base = 140; break;
                case 21: base = 198; break;
                case 22: base = 19; break;
                case 23: base = 250; break;
                case 24: base = 43; break;
                case 25: base = 95; break;
                case 26: base = 200; break;
                case 27: base = 165; break;
                case 28: base = 185; break;
                case 29: base = 76; break;
                case 30: base = 44; break;
                case 31: base = 191; break;
                case 32: base = 12; break;
                case 33: base = 179; break;
                case 34: base = 180; break;
                case 35: base = 214; break;
                case 36: base = 134; break;
                case 37: base = 86; break;
                case 38: base = 116; break;
                case 39: base = 153; break;
                case 40: base = 104; break;
                case 41: base = 144; break;
                case 42: base = 148; break;
                case 43: base = 111; break;
                case 44: base = 249; break;
                case 45: base = 157; break;
                case 46: base = 246; break;
                case 47: base = 205; break;
                case 48: base = 4; break;
                case 49: base = 48; break;
                case 50: base = 201; break;
                case 51: base = 49; break;
                case 52: base = 119; break;
                case 53: base = 29; break;
                case 54: base = 93; break;
                case 55: base = 132; break;
                case 56: base = 79; break;
                case 57: base = 236; break;
                case 58: base = 65; break;
                case 59: base = 240; break;
                case 60: base = 56; break;
                case 61: base = 231; break;
                case 62: base = 209; break;
                case 63: base = 21; break;
                case 64: base = 149; break;
                case 65: base = 62; break;
                case 66: base = 87; break;
                case 67: base = 145; break;
                case 68: base = 142; break;
                case 69: base = 213; break;
                case 70: base = 164; break;
                case 71: base = 245; break;
                case 72: base = 31; break;
                case 73: base = 55; break;
                case 74: base = 53; break;
                case 75: base = 138; break;
                case 76: base = 71; break;
                case 77: base = 194; break;
                case 78: base = 204; break;
                case 79: base = 37; break;
                case 80: base = 216; break;
                case 81: base = 226; break;
                case 82: base = 50; break;
                case 83: base = 54; break;
                case 84: base = 175; break;
                case 85: base = 166; break;
                case 86: base = 197; break;
                case 87: base = 61; break;
                case 88: base = 26; break;
                case 89: base = 237; break;
                case 90: base = 15; break;
                case 91: base = 121; break;
                case 92: base = 115; break;
                case 93: base = 8; break;
                case 94: base = 211; break;
                case 95: base = 252; break;
                case 96: base = 89; break;
                case 97: base = 147; break;
                case 98: base = 51; break;
                case 99: base = 72; break;
                case 100: base = 39; break;
                case 101: base = 18; break;
                case 102: base = 136; break;
                case 103: base = 128; break;
                case 104: base = 80; break;
                case 105: base = 98; break;
                case 106: base = 203; break;
                case 107: base = 207; break;
                case 108: base = 35; break;
                case 109: base = 57; break;
                case 110: base = 45; break;
                case 111: base = 0; break;
                case 112: base = 155; break;
                case 113: base = 1; break;
                case 114: base = 217; break;
                case 115: base = 100; break;
                case 116: base = 171; break;
                case 117: base = 38; break;
                case 118: base = 243; break;
                case 119: base = 218; break;
                case 120: base = 97; break;
                case 121: base = 235; break;
                case 122: base = 47; break;
                case 123: base = 172; break;
                case 124: base = 168; break;
                case 125: base = 40; break;
                case 126: base = 239; break;
                case 127: base = 58; break;
                case 128: base = 5; break;
                case 129: base = 112; break;
                case 130: base = 215; break;
                case 131: base = 67; break;
                case 132: base = 232; break;
                case 133: base = 152; break;
                case 134: base = 195; break;
                case 135: base = 221; break;
                case 136: base = 99; break;
                case 137: base = 169; break;
                case 138: base = 41; break;
                case 139: base = 238; break;
                case 140: base = 84; break;
                case 141: base = 6; break;
                case 142: base = 206; break;
                case 143: base = 24; break;
                case 144: base = 81; break;
                case 145: base = 70; break;
                case 146: base = 73; break;
                case 147: base = 64; break;
                case 148: base = 176; break;
                case 149: base = 158; break;
                case 150: base = 78; break;
                case 151: base = 130; break;
                case 152: base = 28; break;
                case 153: base = 184; break;
                case 154: base = 20; break;
                case 155: base = 16; break;
                case 156: base = 183; break;
                case 157: base = 151; break;
                case 158: base = 124; break;
                case 159: base = 129; break;
                case 160: base = 94; break;
                case 161: base = 113; break;
                case 162: base = 60; break;
                case 163: base = 107; break;
                case 164: base = 223; break;
                case 165: base = 161; break;
                case 166: base = 154; break;
                case 167: base = 143; break;
                case 168: base = 199; break;
                case 169: base = 227; break;
                case 170: base = 219; break;
                case 171: base = 139; break;
                case 172: base = 102; break;
                case 173: base = 189; break;
                case 174: base = 251; break;
                case 175: base = 75; break;
                case 176: base = 181; break;
                case 177: base = 103; break;
                case 178: base = 120; break;
                case 179: base = 150; break;
                case 180: base = 88; break;
                case 181: base = 46; break;
                case 182: base = 229; break;
                case 183: base = 202; break;
                case 184: base = 83; break;
                case 185: base = 173; break;
                case 186: base = 192; break;
                case 187: base = 110; break;
                case 188: base = 178; break;
                case 189: base = 225; break;
                case 190: base = 160; break;
                case 191: base = 63; break;
                case 192: base = 159; break;
                case 193: base = 167; break;
                case 194: base = 77; break;
                case 195: base = 182; break;
                case 196: base = 222; break;
                case 197: base = 190; break;
                case 198: base = 105; break;
                case 199: base = 69; break;
                case 200: base = 241; break;
                case 201: base = 156; break;
                case 202: base = 13; break;
                case 203: base = 66; break;
                case 204: base = 34; break;
                case 205: base = 82; break;
                case 206: base = 212; break;
                case 207: base = 196; break;
                case 208: base = 253; break;
                case 209: base = 36; break;
                case 210: base = 90; break;
                case 211: base = 122; break;
                case 212: base = 254; break;
                case 213: base = 92; break;
                case 214: base = 59; break;
                case 215: base = 141; break;
                case 216: base = 247; break;
                case 217: base = 123; break;
                case 218: base = 188; break;
                case 219: base = 230; break;
                case 220: base = 220; break;
                case 221: base = 32; break;
                case 222: base = 193; break;
                case 223: base = 162; break;
                case 224: base = 106; break;
                case 225: base = 52; break;
                case 226: base = 33; break;
                case 227: base = 234; break;
                case 228: base = 187; break;
                case 229: base = 133; break;
                case 230: base = 244; break;
                case 231: base = 14; break;
                case 232: base = 2; break;
                case 233: base = 146; break;
                case 234: base = 17; break;
                case 235: base = 177; break;
                case 236: base = 255; break;
                case 237: base = 248; break;
                case 238: base = 126; break;
                case 239: base = 224; break;
                case 240: base = 85; break;
                case 241: base = 228; break;
                case 242: base = 170; break;
                case 243: base = 23; break;
                case 244: base = 210; break;
                case 245: base = 109; break;
                case 246: base = 137; break;
                case 247: base = 7; break;
                case 248: base = 131; break;
                case 249: base = 233; break;
                case 250: base = 25; break;
                case 251: base = 10; break;
                case 252: base = 135; break;
                case 253: base = 208; break;
                case 254: base = 117; break;
                default: base = 186; break;
            }
            // Subtraction wraps modulo 256, e.g. a seed low byte of 10 with base 30 gives -20 +
            // 256 = 236.
            int a = (seed & 0xff) - base;
            if (a < 0) {
                a += 256;
            }
            // The second running key comes from the seed's high byte (bits 8 to 15), wrapped the
            // same way.
            int b = ((seed & 0xffff) >>> 8) - base;
            if (b < 0) {
                b += 256;
            }
            // Even positions use key a and odd positions key b; after each char its key is rotated
            // left five bits within a byte and XORed with the decoded char, so each output depends
            // on all earlier chars of the same parity.
            for (int j = 0; j < data.length; j++) {
                if ((j % 2) == 0) {
                    data[j] = (char) (data[j] ^ a);
                    a = ((a << 5) | (a >>> 3)) ^ data[j];
                    a &= 255;
                } else {
                    data[j] = (char) (data[j] ^ b);
                    b = ((b << 5) | (b >>> 3)) ^ data[j];
                    b &= 255;
                }
            }
            // Interning and caching mean the work runs once per slot; both arrays must already
            // exist, which the static block guarantees.
            decodedStrings[rawIndex] = new String(data).intern();
        }
        return decodedStrings[rawIndex];
    }

    /**
     * Decodes the spec text for one member slot and returns the slot index, doing the work only
     * the first time a slot is requested.
     */
    private static int prepareName(long encoded) {
        // Bits 46 and up of the encoded long are the slot, e.g. a value whose top part is 3 uses
        // resolvedMembers[3].
        int index = (int) (encoded >>> 46);
        // The early return keeps later calls correct after the slot has been replaced by a
        // resolved member, since the String cast below would then fail.
        if (decodedNames[index] != null) return index;
        Object value = resolvedMembers[index];
        int offset;
        // Bits 42 to 47 choose, through a fixed table, the offset subtracted from each 7-bit mask
        // group.
        switch ((int) ((encoded >>> 42) & 63)) {
            case 0: offset = 28; break;
            case 1: offset = 0; break;
            case 2: offset = 19; break;
            case 3: offset = 35; break;
            case 4: offset = 63; break;
            case 5: offset = 39; break;
            case 6: offset = 8; break;
            case 7: offset = 27; break;
            case 8: offset = 32; break;
            case 9: offset = 22; break;
            case 10: offset = 38; break;
            case 11: offset = 16; break;
            case 12: offset = 56; break;
            case 13: offset = 55; break;
            case 14: offset = 43; break;
            case 15: offset = 33; break;
            case 16: offset = 58; break;
            case 17: offset = 14; break;
            case 18: offset = 60; break;
            case 19: offset = 45; break;
            case 20: offset = 12; break;
            case 21: offset = 44; break;
            case 22: offset = 20; break;
            case 23: offset = 11; break;
            case 24: offset = 37; break;
            case 25: offset = 30; break;
            case 26: offset = 59; break;
            case 27: offset = 36; break;
            case 28: offset = 9; break;
            case 29: offset = 29; break;
            case 30: offset = 6; break;
            case 31: offset = 34; break;
            case 32: offset = 53; break;
            case 33: offset = 47; break;
            case 34: offset = 21; break;
            case 35: offset = 5; break;
            case 36: offset = 40; break;
            case 37: offset = 3; break;
            case 38: offset = 23; break;
            case 39: offset = 57; break;
            case 40: offset = 54; break;
            case 41: offset = 1; break;
            case 42: offset = 18; break;
            case 43: offset = 46; break;
            case 44: offset = 7; break;
            case 45: offset = 49; break;
            case 46: offset = 50; break;
            case 47: offset = 51; break;
            case 48: offset = 2; break;
            case 49: offset = 42; break;
            case 50: offset = 15; break;
            case 51: offset = 24; break;
            case 52: offset = 25; break;
            case 53: offset = 62; break;
            case 54: offset = 61; break;
            case 55: offset = 48; break;
            case 56: offset = 4; break;
            case 57: offset = 17; break;
            case 58: offset = 52; break;
            case 59: offset = 31; break;
            case 60: offset = 41; break;
            case 61: offset = 10; break;
            case 62: offset = 13; break;
            default: offset = 26; break;
        }
        int[] middle = new int[6];
        for (int i = 0; i < 6; i++) {
            // Bits 0 to 41 supply six 7-bit groups, highest first, each reduced by the offset
            // modulo 128.
            int v = (int) ((encoded >>> (7 * (5 - i))) & 0x7f) - offset;
            if (v < 0) v += 128;
            middle[i] = v;
        }
        char[] data = ((String) value).toCharArray();
        // The six masks are XORed onto the chars cyclically; a mask of 0 ends the loop, leaving
        // the remaining chars unchanged.
        for (int i = 0; i < data.length; i++) {
            int m = middle[i % middle.length];
            if (m == 0) break;
            data[i] = (char)(data[i] ^ m);
        }
        // Stored before any resolver replaces the slot, so decodedNames always holds the spec once
        // a member has been resolved.
        decodedNames[index] = new String(data);
        return index;
    }

    /**
     * Allocates the two 11-slot member tables and seeds every slot with its encoded spec; it must
     * run before any resolver call, which the static block guarantees.
     */
    private static void initMemberCaches() {
        decodedNames = new String[11];
        resolvedMembers = new Object[11];
        resolvedMembers[0] = (Object) StringDecoder.decode("");
        resolvedMembers[1] = (Object) StringDecoder.decode("");
        resolvedMembers[2] = (Object) StringDecoder.decode("");
        resolvedMembers[3] = (Object) StringDecoder.decode("");
        resolvedMembers[4] = (Object) StringDecoder.decode("");
        resolvedMembers[5] = (Object) StringDecoder.decode("");
        resolvedMembers[6] = (Object) StringDecoder.decode("");
        resolvedMembers[7] = (Object) StringDecoder.decode("");
        resolvedMembers[8] = (Object) StringDecoder.decode("");
        resolvedMembers[9] = (Object) StringDecoder.decode("");
        resolvedMembers[10] = (Object) StringDecoder.decode("");
    }

    /**
     * Loads the class named by a slot on first use and caches the Class object in place of the
     * spec string.
     */
    private static Class resolveClass(long encoded) {
        Class result = null;
        int index = prepareName(encoded);
        Object value = resolvedMembers[index];
        try {
            if (value instanceof String) {
                // Class.forName initializes the class; a failure is rethrown as a RuntimeException
                // carrying only the original exception's text.
                result = Class.forName(decodedNames[index]);
                resolvedMembers[index] = result;
                return result;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) value;
    }

    /**
     * Matches only fields declared directly on the class, requiring both the exact name and the
     * exact field type.
     */
    private static Field findDeclaredField(Class base, String name, Class type) {
        for (Field f : base.getDeclaredFields()) {
            if (f.getName().equals(name) && f.getType() == type) return f;
        }
        return null;
    }

    /**
     * Searches the class, then each of its superinterfaces depth-first, returning the first match
     * in declaration order.
     */
    private static Field findFieldRecursive(Class clazz, String name, Class type) {
        Field found = findDeclaredField(clazz, name, type);
        if (found != null) return found;
        Class[] ifaces = clazz.getInterfaces();
        if (ifaces == null) return null;
        for (int i = 0; i < ifaces.length; i++) {
            found = findFieldRecursive(ifaces[i], name, type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Turns a slot's spec into a Field, searching declared fields, then interfaces, then
     * superclasses, and caches the result in the slot.
     */
    private static Field resolveField(long encoded) {
        int index = prepareName(encoded);
        Object value = resolvedMembers[index];
        if (value instanceof String) {
            String spec = decodedNames[index];
            // The spec is class token, a backspace char, field name, another backspace, then type
            // token; both tokens are base-36 numbers passed back into resolveClass as encoded
            // longs.
            int p0 = spec.indexOf('\b');
            String clsName = spec.substring(0, p0);
            Class cls = resolveClass(Long.parseLong(clsName, 36));
            int p1 = spec.indexOf('\b', p0 + 1);
            String fName = spec.substring(p0 + 1, p1);
            String tName = spec.substring(p1 + 1);
            Class fType = resolveClass(Long.parseLong(tName, 36));
            // Each class in the chain is checked first for a declared field, then through all its
            // interfaces, before moving to the superclass.
            for (Class cur = cls;;) {
                Field found = findDeclaredField(cur, fName, fType);
                if (found != null) {
                    resolvedMembers[index] = found;
                    return found;
                }
                Class[] ifaces = cur.getInterfaces();
                Field best = null;
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        found = findFieldRecursive(ifaces[i], fName, fType);
                        if (found != null) {
                            best = found;
                            break;
                        }
                    }
                }
                if (best != null) {
                    resolvedMembers[index] = best;
                    return best;
                }
                // The walk stops at the class whose name equals a decoded constant, ending the
                // otherwise unbounded loop.
                if (cur.getName().equals(StringDecoder.decode(""))) break;
                cur = cur.getSuperclass();
                // When the chain runs out, the walk continues at a class resolved from a fixed
                // slot.
                if (cur == null) {
                    cur = resolveClass(73059924183340L);
                }
            }
            // Reaching here means no match was found; the exception message lists the class, field
            // type and field name.
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode("")).append(cls.getName()).append(' ').append(fType.getName()).append(' ').append(fName);
            throw new RuntimeException(sb.toString());
        }
        return (Field) value;
    }

    /**
     * Requires the exact name, exact return type, the given parameter count and identical
     * parameter types in order; subtypes do not match.
     */
    private static Method findDeclaredMethod(Class base, String name, Class ret, int count, Class[] pt) {
        for (Method m : base.getDeclaredMethods()) {
            if (!m.getName().equals(name) || m.getReturnType() != ret) continue;
            Class[] params = m.getParameterTypes();
            if (params.length != count) continue;
            boolean ok = true;
            for (int i = 0; i < count; i++) {
                if (params[i] != pt[i]) { ok = false; break; }
            }
            if (ok) return m;
        }
        return null;
    }

    /**
     * Like findFieldRecursive, but for methods: the class first, then its superinterfaces
     * depth-first.
     */
    private static Method findMethodInInterfaces(Class clazz, String name, Class ret, int count, Class[] pt) {
        Method found = findDeclaredMethod(clazz, name, ret, count, pt);
        if (found != null) return found;
        Class[] ifaces = clazz.getInterfaces();
        if (ifaces == null) return null;
        for (int i = 0; i < ifaces.length; i++) {
            found = findMethodInInterfaces(ifaces[i], name, ret, count, pt);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Resolves a slot's spec to a Method on first use and caches it; the class chain is searched
     * fully before any interface is searched.
     */
    private static Method resolveMethod(long encoded) {
        int index = prepareName(encoded);
        Object value = resolvedMembers[index];
        if (value instanceof String) {
            String spec = decodedNames[index];
            int p0 = spec.indexOf('\b');
            String clsName = spec.substring(0, p0);
            Class cls = resolveClass(Long.parseLong(clsName, 36));
            int p1 = spec.indexOf('\b', p0 + 1);
            String mName = spec.substring(p0 + 1, p1);
            int vc = -1;
            int ep = p1;
            // Counts the backspace terminators after the method name, e.g. tokens T1, T2 and R
            // each followed by a backspace give vc = 3, so two parameters plus a return type.
            do { vc++; ep++; } while ((ep = spec.indexOf('\b', ep)) > -1);
            Class ret = null;
            // Each type token must end with a backspace, since the loop below reads up to the next
            // one; a missing terminator makes substring fail.
            Class[] pt = new Class[vc - 1];
            int ps = p1 + 1;
            // The last listed type is the return type, the others are parameter types
            for (int i = 0; i < vc; i++) {
                int pe = spec.indexOf('\b', ps);
                ret = resolveClass(Long.parseLong(spec.substring(ps, pe), 36));
                if (i < vc - 1) pt[i] = ret;
                ps = pe + 1;
            }
            // First pass checks only declared methods along the superclass chain, ending at the
            // class with the decoded stop name or at the fallback class.
            for (Class cur = cls;;) {
                Method found = findDeclaredMethod(cur, mName, ret, vc - 1, pt);
                if (found != null) {
                    resolvedMembers[index] = found;
                    return found;
                }
                if (cur.getName().equals(StringDecoder.decode(""))) break;
                Class searched = cur;
                cur = cur.getSuperclass();
                if (cur == null) {
                    cur = resolveClass(73059924183340L);
                    // Stops when the fallback class is the one just searched, so a chain that
                    // never reaches the stop name cannot loop forever.
                    if (cur == searched) break;
                }
            }
            // Second pass walks the same chain again, this time checking each class's interfaces
            // recursively.
            for (Class cur2 = cls;;) {
                Class[] ifaces = cur2.getInterfaces();
                Method best = null;
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        Method found2 = findMethodInInterfaces(ifaces[i], mName, ret, vc - 1, pt);
                        if (found2 != null) {
                            best = found2;
                            break;
                        }
                    }
                }
                if (best != null) {
                    resolvedMembers[index] = best;
                    return best;
                }
                if (cur2.getName().equals(StringDecoder.decode(""))) break;
                cur2 = cur2.getSuperclass();
                if (cur2 == null) {
                    cur2 = resolveClass(73059924183340L);
                }
            }
            // The failure message lists the class, return type, method name and parameter types
            // separated by a decoded separator.
            StringBuffer sb = new StringBuffer();
            int sp = 0;
            sb.append(StringDecoder.decode("")).append(cls.getName()).append(' ').append(ret.getName()).append(' ').append(mName).append('(');
            for (; sp < vc - 1; sp += 1) {
                sb.append(pt[sp].getName());
                if (sp + 1 < vc - 1) {
                    sb.append(StringDecoder.decode(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) value;
    }

    static {
        // The member tables are filled before the string tables, and all are in place before any
        // constructor or handler can call a decoder.
        initMemberCaches();
        encodedStrings = new String[3];
        String data = StringDecoder.decode("");
        int len = data.length();
        int pos = -1;
        // The first chunk's length is the char value of a comma, 44; each later chunk is preceded
        // by one char whose value is that chunk's length.
        char key = ',';
        for (int idx = 0;;) {
            pos++;
            // pos was advanced past the length char (or from -1 to 0 the first time), so the
            // substring holds exactly key chars.
            String encoded = data.substring(pos, pos + key);
            char[] buf = encoded.toCharArray();
            int k = 54;
            int i = 0;
            do {
                // Each char is XORed with 54 and a value cycling through seven constants by
                // position; the do-while assumes every chunk has at least one char.
                buf[i] = (char)(buf[i] ^ k ^
                    (i % 7 == 0 ? 24 : i % 7 == 1 ? 124 : i % 7 == 2 ? 188 :
                     i % 7 == 3 ? 84 : i % 7 == 4 ? 77 : i % 7 == 5 ? 52 : 208));
                i++;
            } while (i < buf.length);
            encodedStrings[idx++] = new String(buf).intern();
            // Parsing ends once the next chunk would start at or past the end of the packed
            // string.
            if ((pos += key) >= len) break;
            key = data.charAt(pos);
        }
        // Allocated empty with matching size; decodeString fills slots on demand.
        decodedStrings = new String[3];
    }

    /**
     * Argument array for invoking a reflected method that takes no parameters.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Wraps one value as the argument array for Method.invoke.
     */
    private static Object[] wrapArgs(Object a0) {
        return new Object[] { a0 };
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is rethrown without being
     * declared; the RuntimeException return type only lets callers write throw sneakyThrow(t), and
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
