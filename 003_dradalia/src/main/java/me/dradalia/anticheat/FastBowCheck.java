/*
 * Measures how long a player held a bow before shooting and flags shots released sooner than the
 * shot's force allows. A bow interaction stores a per-player start time in lastShotTimes. The
 * shoot event removes that time and compares the elapsed milliseconds with a force-based expected
 * draw time minus the configurable allowance bowDelay. A shot that is too early sends player id,
 * level, type and a message to a call whose true result cancels the event. Most calls run through
 * xxxSite helpers, each linking a CallSite once through bootstrap, caching it in a CallSiteCache
 * slot and invoking it with invokeExact; reflective members come from numeric ids and the link
 * tables.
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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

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

public final class FastBowCheck extends CheckBase {

    /**
     * Allowance in milliseconds subtracted from the expected draw time, so a larger value
     * tolerates faster shots. The default of 130 stays when the configuration lacks the path read
     * in the constructor; at full force the limit is then 800 - 130 = 670 ms.
     */
    private long bowDelay = 130;
    /**
     * Raw map from player UUID to a boxed Long start time in milliseconds. onPlayerInteract puts
     * entries and onEntityShootBow removes them, so an entry lives from a bow interaction until
     * the next checked shot. Values are cast back to Long and long on read, so anything else
     * stored here fails at that cast.
     */
    private Map lastShotTimes = new HashMap();
    /**
     * Encoded chunks produced by the static initializer, indexed by lookupString; entries stay in
     * their encoded form and are never changed after initialization.
     */
    private static final String[] encryptedStrings;
    /**
     * Decoded-string cache parallel to encryptedStrings, with the same three slots; a null entry
     * means lookupString has not yet decoded that index.
     */
    private static final String[] decryptedStrings;
    /**
     * Link-table slots: each starts as an encoded descriptor String (or a ready Class) and is
     * replaced in place by the resolved Class, Field or Method. The resolvers tell the two states
     * apart with instanceof String.
     */
    private static Object[] linkedTargets;
    /**
     * Decoded descriptors, one per linkedTargets slot, written by decodeString; a non-null entry
     * makes decodeString return without decoding again.
     */
    private static String[] linkedNames;

    // Unpacks the encoded string table; each chunk is prefixed by its length.
    static {
        // Runs before the table is built: it links and invokes call-site slot 0, and any linkage
        // error cached there is rethrown out of the class initializer, so the class then fails to
        // initialize.
        initSite();
        // Holds at most three chunks, matching the size of decryptedStrings; each chunk becomes
        // one entry, so the packed data must contain no more than three.
        final String[] decoded = new String[3];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        // Only the first chunk has a fixed length of 19; every later length is read from the
        // character just before that chunk at the line that sets chunkLength.
        int chunkLength = 19;
        // Starts at -1 so the first offset++ lands on 0. On later passes the same ++ steps over
        // the length character: after chunk [0, 19), offset is 19, the length is charAt(19), and
        // the next chunk starts at 20.
        int offset = -1;
        while (true) {
            offset++;
            // Cuts the current chunk out of the packed text; the end index offset + chunkLength
            // must not pass the text length or substring throws.
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // Picks a key that cycles with period 7 over the character position inside the
                // chunk, restarting at 0 for each chunk.
                switch (index % 7) {
                    case 0:
                        key = 194;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 152;
                        break;
                    case 3:
                        key = 44;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 240;
                        break;
                    default:
                        key = 71;
                        break;
                }
                // XOR with (250 ^ key) is its own inverse, so the same step both encodes and
                // decodes; changing any key value changes every character at the positions that
                // share it.
                chars[index] ^= 250 ^ key;
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance; the stored text is still
            // further transformed by lookupString before use.
            decoded[count++] = new String(chars).intern();
            // Advances offset past the chunk just read; when it reaches or passes the packed
            // length there is no length character left and the loop ends.
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            // The next chunk's length is the numeric value of this single character, so a chunk
            // can be at most 65535 characters long.
            chunkLength = packed.charAt(offset);
        }
        // Publishes the chunks only after all are unpacked; decryptedStrings gets a fresh all-null
        // array of the same size so lookupString decodes each entry lazily.
        encryptedStrings = decoded;
        decryptedStrings = new String[3];
    }

    /**
     * Builds the check and overrides bowDelay from the plugin configuration. The path string is
     * produced by invoking a static method, resolved from a numeric id, with one argument made
     * from two integers.
     */
    public FastBowCheck(final AAC plugin) {
        super(plugin);
        try {
            final FileConfiguration config = this.plugin.getConfig();
            // textSite2 turns the two integers into a value, and wrapSite1 packs it into the
            // one-element argument array that Method.invoke expects.
            final Object[] args = wrapSite1(textSite2(-28911, -984));
            // Resolves the method that produces the configuration path from a numeric id; the
            // invoke below passes null as the receiver, so the method must be static.
            final Method method = methodSite3(1117490343270708L);
            final String path;
            try {
                path = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // getLong returns the current bowDelay when the path is absent, so the 130 ms default
            // survives an incomplete configuration.
            bowDelay = config.getLong(path, bowDelay);
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, checked or not, without wrapping; rethrow
            // never returns, and the throw keeps the compiler satisfied.
            throw rethrow(t);
        }
    }

    /**
     * Records when a player starts using a bow. It only fires for interaction events and does not
     * check the action type, so any interaction with a bow in hand counts.
     */
    @EventHandler
    public void onPlayerInteract(final PlayerInteractEvent event) {
        // hasItem guards getItem against a null item; other items leave the map untouched.
        if (event.hasItem() && event.getItem().getType() == Material.BOW) {
            // A missing entry counts as 0, which the next test treats as no previous start time.
            final long lastTime = this.lastShotTimes.containsKey(event.getPlayer().getUniqueId()) ? ((Long) this.lastShotTimes.get(event.getPlayer().getUniqueId())) : 0L;
            final long now = System.currentTimeMillis();
            // Repeated interactions within 800 ms keep the earlier start rather than restarting
            // the timer. Example: clicks at 1000 and 1500 keep 1000; a click at 2100, 1100 ms
            // later, resets the start to 2100.
            if (lastTime > 0L && now - lastTime < 800L) {
                // Math.min with a fresh clock read normally keeps lastTime; it only picks the new
                // reading if the clock has moved backwards since lastTime.
                this.lastShotTimes.put(event.getPlayer().getUniqueId(), Math.min(System.currentTimeMillis(), lastTime));
            }
            else {
                // No usable start time, or the last one is 800 ms or older: the timer restarts at
                // now.
                this.lastShotTimes.put(event.getPlayer().getUniqueId(), now);
            }
        }
    }

    /**
     * Compares the time since the recorded start with the draw time expected for the shot's force.
     * A shot that is too early is reported and may be cancelled; otherwise a separate call
     * receives this, the player id and 1.
     */
    @EventHandler
    public void onEntityShootBow(final EntityShootBowEvent event) {
        try {
            // Only players are checked; this test comes before the cast to Player below, so other
            // shooters never reach it.
            if (event.getEntity().getType() != EntityType.PLAYER) {
                return;
            }
            // Reads a field, resolved from a numeric id, off the plugin object; its value is the
            // receiver for the method invoked next.
            final Object exemptionSource = fieldSite17(990072809000738L).get(this.plugin);
            // The player is the single argument of that method, packed into a one-element array
            // for Method.invoke.
            final Object[] exemptArgs = wrapSite18((Player) event.getEntity());
            final Method exemptMethod = methodSite19(771639846112708L);
            final boolean exempt;
            try {
                // The result is cast to Boolean and unboxed, so a null return would throw
                // NullPointerException here and reach the outer catch.
                exempt = (Boolean) exemptMethod.invoke(exemptionSource, exemptArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // On true the handler returns before touching lastShotTimes, so the stored start time
            // stays for the next shot.
            if (exempt) {
                return;
            }
            final float force = event.getForce();
            // Expected draw time as 800 - 800(1 - f)^2. Traced: force 1.0 gives 800, force 0.5
            // gives 800 - 800 * 0.25 = 600, force 0 gives 0.
            final float desiredShotTime = 800.0f - 800.0f * (1.0f - force) * (1.0f - force);
            // The float is truncated to long and the allowance subtracted. With force 0.5 and
            // bowDelay 130, delay is 600 - 130 = 470; at very low force it can go negative (force
            // 0 gives -130), and then no non-negative elapsed time is below it.
            final long delay = (long)desiredShotTime - this.bowDelay;
            // Shots with no recorded start time are not checked at all.
            if (this.lastShotTimes.containsKey(event.getEntity().getUniqueId())) {
                // remove both reads and deletes the start time, so each start time is used by at
                // most one shot and a second shot needs a new interaction before it is checked.
                final long diff = System.currentTimeMillis() - (long) this.lastShotTimes.remove(event.getEntity().getUniqueId());
                if (diff < delay) {
                    final UUID playerId = event.getEntity().getUniqueId();
                    // Integer division truncates toward zero before the absolute value. Example:
                    // delay 470 and diff 200 give -270 / 90 = -3, so level 3; diff 400 gives -70 /
                    // 90 = 0, so level 0 even though the shot is early.
                    final int level = (int) Math.abs((diff - delay) / 90L);
                    // A static field read with a null receiver, resolved from a numeric id and
                    // cast to HackType.
                    final HackType type = (HackType) fieldSite25(955996408171400L).get(null);
                    final LivingEntity entity = event.getEntity();
                    final Object[] nameArgs = emptySite26();
                    final Method nameMethod = methodSite27(781866404948229L);
                    final String name;
                    try {
                        // A no-argument method called on the shooter, returning the text that
                        // begins the message.
                        name = (String) nameMethod.invoke(entity, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The text before the elapsed time comes from a static method resolved from a
                    // numeric id and given one argument built by textSite29.
                    final Object[] beforeDiffArgs = wrapSite28(textSite29(-28912, -28155));
                    final Method beforeDiffMethod = methodSite30(871214182612032L);
                    final String beforeDiff;
                    try {
                        beforeDiff = (String) beforeDiffMethod.invoke(null, beforeDiffArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The same method id as beforeDiff, with a different argument built by
                    // textSite32, yields the text after the elapsed time.
                    final Object[] afterDiffArgs = wrapSite31(textSite32(-28909, 27746));
                    final Method afterDiffMethod = methodSite33(871214182612032L);
                    final String afterDiff;
                    try {
                        afterDiff = (String) afterDiffMethod.invoke(null, afterDiffArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Passes this check, the player id, the level, the type and name + beforeDiff
                    // + diff + afterDiff; the event is cancelled only when the call returns true.
                    if (boolSite34(this, playerId, level, type, name + beforeDiff + diff + afterDiff)) {
                        event.setCancelled(true);
                    }
                }
                else {
                    // An elapsed time at or above delay sends this, the player id and 1 to
                    // voidSite24 instead of a report.
                    voidSite24(this, event.getEntity().getUniqueId(), 1);
                }
            }
        } catch (Throwable t) {
            // Every failure in the handler, reflective or not, is rethrown unchanged to the event
            // caller.
            throw rethrow(t);
        }
    }

    /**
     * MONITOR priority makes this run after handlers of lower priorities; it only forwards the
     * event to the base class.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(final PlayerJoinEvent event) {
        super.handleJoin(event);
    }

    /**
     * Also at MONITOR priority; the base class handles the quit, and nothing here touches
     * lastShotTimes.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(final PlayerQuitEvent event) {
        super.handleQuit(event);
    }

    private static RuntimeException passThrough(final RuntimeException ex) {
        return ex;
    }

    // Decrypts an entry of the string table on first use and caches it.
    private static String lookupString(final int index, final int keys) {
        // Only the low 16 bits of index ^ 0xffff8f11 are kept, and the table has three entries, so
        // callers must pass an index that maps to 0, 1 or 2; any other value throws
        // ArrayIndexOutOfBoundsException.
        final int idx = (index ^ 0xffff8f11) & 0xffff;
        // Decodes an entry at most once per slot; later calls return the cached interned string.
        if (decryptedStrings[idx] == null) {
            final char[] chars = encryptedStrings[idx].toCharArray();
            int key;
            // The first character's low byte, still in encoded form, selects a byte key from this
            // table; the table is consulted once per string, not per character.
            switch (chars[0] & 0xFF) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 147;
                    break;
                case 2:
                    key = 202;
                    break;
                case 3:
                    key = 79;
                    break;
                case 4:
                    key = 58;
                    break;
                case 5:
                    key = 1;
                    break;
                case 6:
                    key = 234;
                    break;
                case 7:
                    key = 56;
                    break;
                case 8:
                    key = 20;
                    break;
                case 9:
                    key = 81;
                    break;
                case 10:
                    key = 138;
                    break;
                case 11:
                    key = 74;
                    break;
                case 12:
                    key = 117;
                    break;
                case 13:
                    key = 222;
                    break;
                case 14:
                    key = 76;
                    break;
                case 15:
                    key = 196;
                    break;
                case 16:
                    key = 123;
                    break;
                case 17:
                    key = 66;
                    break;
                case 18:
                    key = 94;
                    break;
                case 19:
                    key = 198;
                    break;
                case 20:
                    key = 168;
                    break;
                case 21:
                    key = 137;
                    break;
                case 22:
                    key = 174;
                    break;
                case 23:
                    key = 180;
                    break;
                case 24:
                    key = 176;
                    break;
                case 25:
                    key = 6;
                    break;
                case 26:
                    key = 25;
                    break;
                case 27:
                    key = 115;
                    break;
                case 28:
                    key = 98;
                    break;
                case 29:
                    key = 187;
                    break;
                case 30:
                    key = 136;
                    break;
                case 31:
                    key = 103;
                    break;
                case 32:
                    key = 49;
                    break;
                case 33:
                    key = 82;
                    break;
                case 34:
                    key = 143;
                    break;
                case 35:
                    key = 157;
                    break;
                case 36:
                    key = 51;
                    break;
                case 37:
                    key = 195;
                    break;
                case 38:
                    key = 5;
                    break;
                case 39:
                    key = 100;
                    break;
                case 40:
                    key = 238;
                    break;
                case 41:
                    key = 18;
                    break;
                case 42:
                    key = 118;
                    break;
                case 43:
                    key = 193;
                    break;
                case 44:
                    key = 47;
                    break;
                case 45:
                    key = 227;
                    break;
                case 46:
                    key = 232;
                    break;
                case 47:
                    key = 3;
                    break;
                case 48:
                    key = 178;
                    break;
                case 49:
                    key = 126;
                    break;
                case 50:
                    key = 9;
                    break;
                case 51:
                    key = 99;
                    break;
                case 52:
                    key = 235;
                    break;
                case 53:
                    key = 217;
                    break;
                case 54:
                    key = 181;
                    break;
                case 55:
                    key = 2;
                    break;
                case 56:
                    key = 61;
                    break;
                case 57:
                    key = 71;
                    break;
                case 58:
                    key = 41;
                    break;
                case 59:
                    key = 191;
                    break;
                case 60:
                    key = 245;
                    break;
                case 61:
                    key = 104;
                    break;
                case 62:
                    key = 242;
                    break;
                case 63:
                    key = 23;
                    break;
                case 64:
                    key = 186;
                    break;
                case 65:
                    key = 15;
                    break;
                case 66:
                    key = 250;
                    break;
                case 67:
                    key = 85;
                    break;
                case 68:
                    key = 144;
                    break;
                case 69:
                    key = 46;
                    break;
                case 70:
                    key = 87;
                    break;
                case 71:
                    key = 40;
                    break;
                case 72:
                    key = 44;
                    break;
                case 73:
                    key = 166;
                    break;
                case 74:
                    key = 53;
                    break;
                case 75:
                    key = 239;
                    break;
                case 76:
                    key = 63;
                    break;
                case 77:
                    key = 184;
                    break;
                case 78:
                    key = 134;
                    break;
                case 79:
                    key = 59;
                    break;
                case 80:
                    key = 194;
                    break;
                case 81:
                    key = 13;
                    break;
                case 82:
                    key = 42;
                    break;
                case 83:
                    key = 223;
                    break;
                case 84:
                    key = 158;
                    break;
                case 85:
                    key = 205;
                    break;
                case 86:
                    key = 107;
                    break;
                case 87:
                    key = 62;
                    break;
                case 88:
                    key = 122;
                    break;
                case 89:
                    key = 19;
                    break;
                case 90:
                    key = 89;
                    break;
                case 91:
                    key = 113;
                    break;
                case 92:
                    key = 167;
                    break;
                case 93:
                    key = 170;
                    break;
                case 94:
                    key = 197;
                    break;
                case 95:
                    key = 162;
                    break;
                case 96:
                    key = 21;
                    break;
                case 97:
                    key = 173;
                    break;
                case 98:
                    key = 226;
                    break;
                case 99:
                    key = 179;
                    break;
                case 100:
                    key = 105;
                    break;
                case 101:
                    key = 142;
                    break;
                case 102:
                    key = 37;
                    break;
                case 103:
                    key = 50;
                    break;
                case 104:
                    key = 253;
                    break;
                case 105:
                    key = 131;
                    break;
                case 106:
                    key = 183;
                    break;
                case 107:
                    key = 145;
                    break;
                case 108:
                    key = 30;
                    break;
                case 109:
                    key = 127;
                    break;
                case 110:
                    key = 120;
                    break;
                case 111:
                    key = 200;
                    break;
                case 112:
                    key = 231;
                    break;
                case 113:
                    key = 10;
                    break;
                case 114:
                    key = 243;
                    break;
                case 115:
                    key = 102;
                    break;
                case 116:
                    key = 112;
                    break;
                case 117:
                    key = 246;
                    break;
                case 118:
                    key = 39;
                    break;
                case 119:
                    key = 31;
                    break;
                case 120:
                    key = 86;
                    break;
                case 121:
                    key = 55;
                    break;
                case 122:
                    key = 203;
                    break;
                case 123:
                    key = 114;
                    break;
                case 124:
                    key = 129;
                    break;
                case 125:
                    key = 14;
                    break;
                case 126:
                    key = 91;
                    break;
                case 127:
                    key = 229;
                    break;
                case 128:
                    key = 146;
                    break;
                case 129:
                    key = 251;
                    break;
                case 130:
                    key = 190;
                    break;
                case 131:
                    key = 52;
                    break;
                case 132:
                    key = 237;
                    break;
                case 133:
                    key = 236;
                    break;
                case 134:
                    key = 155;
                    break;
                case 135:
                    key = 156;
                    break;
                case 136:
                    key = 45;
                    break;
                case 137:
                    key = 92;
                    break;
                case 138:
                    key = 7;
                    break;
                case 139:
                    key = 164;
                    break;
                case 140:
                    key = 125;
                    break;
                case 141:
                    key = 84;
                    break;
                case 142:
                    key = 249;
                    break;
                case 143:
                    key = 67;
                    break;
                case 144:
                    key = 152;
                    break;
                case 145:
                    key = 69;
                    break;
                case 146:
                    key = 151;
                    break;
                case 147:
                    key = 220;
                    break;
                case 148:
                    key = 216;
                    break;
                case 149:
                    key = 255;
                    break;
                case 150:
                    key = 72;
                    break;
                case 151:
                    key = 80;
                    break;
                case 152:
                    key = 26;
                    break;
                case 153:
                    key = 4;
                    break;
                case 154:
                    key = 0;
                    break;
                case 155:
                    key = 248;
                    break;
                case 156:
                    key = 175;
                    break;
                case 157:
                    key = 150;
                    break;
                case 158:
                    key = 165;
                    break;
                case 159:
                    key = 8;
                    break;
                case 160:
                    key = 163;
                    break;
                case 161:
                    key = 48;
                    break;
                case 162:
                    key = 64;
                    break;
                case 163:
                    key = 221;
                    break;
                case 164:
                    key = 111;
                    break;
                case 165:
                    key = 75;
                    break;
                case 166:
                    key = 130;
                    break;
                case 167:
                    key = 70;
                    break;
                case 168:
                    key = 244;
                    break;
                case 169:
                    key = 83;
                    break;
                case 170:
                    key = 185;
                    break;
                case 171:
                    key = 213;
                    break;
                case 172:
                    key = 116;
                    break;
                case 173:
                    key = 209;
                    break;
                case 174:
                    key = 211;
                    break;
                case 175:
                    key = 228;
                    break;
                case 176:
                    key = 160;
                    break;
                case 177:
                    key = 188;
                    break;
                case 178:
                    key = 204;
                    break;
                case 179:
                    key = 73;
                    break;
                case 180:
                    key = 225;
                    break;
                case 181:
                    key = 140;
                    break;
                case 182:
                    key = 218;
                    break;
                case 183:
                    key = 192;
                    break;
                case 184:
                    key = 78;
                    break;
                case 185:
                    key = 24;
                    break;
                case 186:
                    key = 96;
                    break;
                case 187:
                    key = 172;
                    break;
                case 188:
                    key = 108;
                    break;
                case 189:
                    key = 119;
                    break;
                case 190:
                    key = 32;
                    break;
                case 191:
                    key = 153;
                    break;
                case 192:
                    key = 60;
                    break;
                case 193:
                    key = 199;
                    break;
                case 194:
                    key = 11;
                    break;
                case 195:
                    key = 224;
                    break;
                case 196:
                    key = 206;
                    break;
                case 197:
                    key = 135;
                    break;
                case 198:
                    key = 128;
                    break;
                case 199:
                    key = 247;
                    break;
                case 200:
                    key = 77;
                    break;
                case 201:
                    key = 68;
                    break;
                case 202:
                    key = 97;
                    break;
                case 203:
                    key = 182;
                    break;
                case 204:
                    key = 215;
                    break;
                case 205:
                    key = 240;
                    break;
                case 206:
                    key = 141;
                    break;
                case 207:
                    key = 210;
                    break;
                case 208:
                    key = 201;
                    break;
                case 209:
                    key = 133;
                    break;
                case 210:
                    key = 159;
                    break;
                case 211:
                    key = 54;
                    break;
                case 212:
                    key = 148;
                    break;
                case 213:
                    key = 101;
                    break;
                case 214:
                    key = 171;
                    break;
                case 215:
                    key = 252;
                    break;
                case 216:
                    key = 233;
                    break;
                case 217:
                    key = 189;
                    break;
                case 218:
                    key = 208;
                    break;
                case 219:
                    key = 28;
                    break;
                case 220:
                    key = 38;
                    break;
                case 221:
                    key = 219;
                    break;
                case 222:
                    key = 93;
                    break;
                case 223:
                    key = 12;
                    break;
                case 224:
                    key = 16;
                    break;
                case 225:
                    key = 132;
                    break;
                case 226:
                    key = 57;
                    break;
                case 227:
                    key = 169;
                    break;
                case 228:
                    key = 214;
                    break;
                case 229:
                    key = 34;
                    break;
                case 230:
                    key = 88;
                    break;
                case 231:
                    key = 154;
                    break;
                case 232:
                    key = 27;
                    break;
                case 233:
                    key = 109;
                    break;
                case 234:
                    key = 110;
                    break;
                case 235:
                    key = 95;
                    break;
                case 236:
                    key = 35;
                    break;
                case 237:
                    key = 212;
                    break;
                case 238:
                    key = 177;
                    break;
                case 239:
                    key = 29;
                    break;
                case 240:
                    key = 33;
                    break;
                case 241:
                    key = 22;
                    break;
                case 242:
                    key = 254;
                    break;
                case 243:
                    key = 241;
                    break;
                case 244:
                    key = 139;
                    break;
                case 245:
                    key = 230;
                    break;
                case 246:
                    key = 17;
                    break;
                case 247:
                    key = 121;
                    break;
                case 248:
                    key = 106;
                    break;
                case 249:
                    key = 43;
                    break;
                case 250:
                    key = 90;
                    break;
                case 251:
                    key = 149;
                    break;
                case 252:
                    key = 65;
                    break;
                case 253:
                    key = 124;
                    break;
                case 254:
                    key = 161;
                    break;
                default:
                    key = 207;
                    break;
            }
            // Low byte of keys minus the table key, wrapped into 0..255. Example: a low byte of 10
            // and a table key of 36 give -26, corrected to 230.
            int key2 = (keys & 0xff) - key;
            if (key2 < 0) {
                key2 += 256;
            }
            // Second byte of keys minus the same table key, wrapped the same way; the upper 16
            // bits of keys play no part.
            int key3 = ((keys & 0xffff) >>> 8) - key;
            if (key3 < 0) {
                key3 += 256;
            }
            // Even positions use key2, odd positions key3. After each step the key is rotated
            // right by 3 within 8 bits and mixed with the decoded character, so every character
            // depends on those before it and decoding must run front to back.
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] ^= key2;
                    key2 = ((key2 >>> 3 | key2 << 5) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] ^= key3;
                    key3 = ((key3 >>> 3 | key3 << 5) ^ chars[i]) & 0xff;
                }
            }
            // Stores the interned result so repeated lookups return the same instance.
            decryptedStrings[idx] = new String(chars).intern();
        }
        return decryptedStrings[idx];
    }

    // Decodes the member descriptor of a link table slot once and caches it in linkedNames.
    private static int decodeString(final long data) {
        // The slot index is the top 18 bits of data; with 16 slots only values 0 to 15 are valid,
        // and anything larger throws ArrayIndexOutOfBoundsException.
        final int target = (int)(data >>> 46);
        // Already decoded slots return at once, which also covers slot 2, whose name initLinkTable
        // sets in advance.
        if (linkedNames[target] != null) {
            return target;
        }
        final Object cls = linkedTargets[target];
        int key;
        // A 6-bit selector from bits 42 to 47 picks the key; bits 46 and 47 are shared with the
        // slot index above.
        switch ((int)(data >>> 42 & 0x3FL)) {
            case 0:
                key = 24;
                break;
            case 1:
                key = 40;
                break;
            case 2:
                key = 61;
                break;
            case 3:
                key = 1;
                break;
            case 4:
                key = 25;
                break;
            case 5:
                key = 22;
                break;
            case 6:
                key = 9;
                break;
            case 7:
                key = 51;
                break;
            case 8:
                key = 13;
                break;
            case 9:
                key = 41;
                break;
            case 10:
                key = 49;
                break;
            case 11:
                key = 15;
                break;
            case 12:
                key = 62;
                break;
            case 13:
                key = 20;
                break;
            case 14:
                key = 53;
                break;
            case 15:
                key = 27;
                break;
            case 16:
                key = 38;
                break;
            case 17:
                key = 43;
                break;
            case 18:
                key = 48;
                break;
            case 19:
                key = 59;
                break;
            case 20:
                key = 5;
                break;
            case 21:
                key = 29;
                break;
            case 22:
                key = 44;
                break;
            case 23:
                key = 55;
                break;
            case 24:
                key = 26;
                break;
            case 25:
                key = 16;
                break;
            case 26:
                key = 12;
                break;
            case 27:
                key = 36;
                break;
            case 28:
                key = 58;
                break;
            case 29:
                key = 3;
                break;
            case 30:
                key = 63;
                break;
            case 31:
                key = 2;
                break;
            case 32:
                key = 4;
                break;
            case 33:
                key = 45;
                break;
            case 34:
                key = 31;
                break;
            case 35:
                key = 52;
                break;
            case 36:
                key = 54;
                break;
            case 37:
                key = 35;
                break;
            case 38:
                key = 28;
                break;
            case 39:
                key = 37;
                break;
            case 40:
                key = 0;
                break;
            case 41:
                key = 56;
                break;
            case 42:
                key = 32;
                break;
            case 43:
                key = 42;
                break;
            case 44:
                key = 57;
                break;
            case 45:
                key = 18;
                break;
            case 46:
                key = 21;
                break;
            case 47:
                key = 47;
                break;
            case 48:
                key = 11;
                break;
            case 49:
                key = 17;
                break;
            case 50:
                key = 23;
                break;
            case 51:
                key = 50;
                break;
            case 52:
                key = 8;
                break;
            case 53:
                key = 10;
                break;
            case 54:
                key = 34;
                break;
            case 55:
                key = 7;
                break;
            case 56:
                key = 30;
                break;
            case 57:
                key = 46;
                break;
            case 58:
                key = 60;
                break;
            case 59:
                key = 14;
                break;
            case 60:
                key = 6;
                break;
            case 61:
                key = 33;
                break;
            case 62:
                key = 19;
                break;
            default:
                key = 39;
                break;
        }
        // Builds six 7-bit keys: i = 0 reads bits 35 to 41 and i = 5 reads bits 0 to 6, each minus
        // the selected key and wrapped into 0..127.
        final int[] keys = new int[6];
        for (int i = 0; i < 6; ++i) {
            int key2 = (int)(data >>> 7 * (5 - i) & 0x7FL) - key;
            if (key2 < 0) {
                key2 += 128;
            }
            keys[i] = key2;
        }
        // The slot must still hold its String; a slot already replaced by a Class, Field or Method
        // makes this cast throw ClassCastException.
        final char[] chars = ((String)cls).toCharArray();
        // Keys repeat every six characters, and the first zero key stops the loop. Example: keys
        // 5, 9, 0, ... change only characters 0 and 1 and leave the rest as stored.
        for (int j = 0; j < chars.length; ++j) {
            final int k = keys[j % keys.length];
            if (k == 0) {
                break;
            }
            chars[j] ^= k;
        }
        // Only linkedNames changes; the slot in linkedTargets keeps its String until a resolver
        // replaces it with the resolved member.
        linkedNames[target] = new String(chars);
        return target;
    }

    /**
     * Creates both 16-slot tables together, so their indexes match. Each String slot holds an
     * encoded descriptor for decodeString. Slot 2 holds boolean.class with its name already set,
     * since Class.forName cannot load a primitive type.
     */
    private static void initLinkTable() {
        linkedNames = new String[16];
        final Object[] targets = new Object[16];
        linkedTargets = targets;
        targets[0] = "";
        targets[1] = "";
        targets[2] = boolean.class;
        linkedNames[2] = "";
        targets[3] = "";
        targets[4] = "";
        targets[5] = "";
        targets[6] = "";
        targets[7] = "";
        targets[8] = "";
        targets[9] = "";
        targets[10] = "";
        targets[11] = "";
        targets[12] = "";
        targets[13] = "";
        targets[14] = "";
        targets[15] = "";
    }

    /**
     * Maps an id to a slot and loads the class named by the decoded descriptor. The loaded Class
     * replaces the String in the slot, so later calls skip Class.forName.
     */
    private static Class resolveClass3(final long id) {
        final int target = intSite36(id);
        final Object cls = linkedTargets[target];
        try {
            // Only a String slot is loaded; a slot that already holds a Class, such as slot 2, is
            // returned through the cast at the end.
            if (cls instanceof String) {
                return (Class)(linkedTargets[target] = Class.forName(linkedNames[target]));
            }
        }
        catch (Exception ex) {
            // Loading failures are rethrown as RuntimeException carrying only the original's
            // toString text, with no cause attached.
            throw new RuntimeException(ex.toString());
        }
        return (Class)cls;
    }

    /**
     * Scans only the fields declared directly on src, of any access, and matches both name and
     * exact type, so a field with the right name but another type is skipped; returns null when
     * nothing matches.
     */
    private static Field findDeclaredField3(final Class src, final String name, final Class type) {
        final Field[] fields = src.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Checks src itself, then each of its direct interfaces; interfaces of those interfaces and
     * superclasses are not searched here. getInterfaces returns an empty array rather than null
     * for a type with none.
     */
    private static Field findField3(final Class src, final String name, final Class type) {
        Field field = findFieldSite37(src, name, type);
        if (field != null) {
            return field;
        }
        final Class[] ifaces = src.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; ++i) {
                field = findFieldSite38(ifaces[i], name, type);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the field described by a slot's decoded descriptor: an owner id in base 36, char 8,
     * the field name, char 8, and a type id in base 36. The found Field replaces the descriptor in
     * linkedTargets.
     */
    private static Field resolveField3(final long id) {
        final int target = intSite39(id);
        final Object val = linkedTargets[target];
        if (val instanceof String) {
            final String str = linkedNames[target];
            final int a = str.indexOf(8);
            // The owner and the field type are both Class values obtained from base-36 ids through
            // the class call sites; a malformed number throws NumberFormatException.
            final Class cls = classSite40(Long.parseLong(str.substring(0, a), 36));
            final int b = str.indexOf(8, a + 1);
            final String name = str.substring(a + 1, b);
            final Class type = classSite41(Long.parseLong(str.substring(b + 1), 36));
            Class src = cls;
            // Walks up from the owner: at each level it checks the fields declared there, then
            // those of its direct interfaces, caching and returning the first match.
            do {
                Field field = findFieldSite42(src, name, type);
                if (field != null) {
                    linkedTargets[target] = field;
                    return field;
                }
                final Class[] ifaces = src.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; ++i) {
                        field = findFieldSite43(ifaces[i], name, type);
                        if (field != null) {
                            linkedTargets[target] = field;
                            return field;
                        }
                    }
                }
                // When the current class's name equals the literal here, the search gives up and
                // throws, naming the owner, the type and the field.
                if (src.getName().equals("")) {
                    final StringBuffer sb = new StringBuffer();
                    sb.append("").append(cls.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                // When the chain ends in a null superclass, the class from classSite44 takes its
                // place, so the loop ends only on a match or the name test above.
                src = src.getSuperclass();
                if (src == null) {
                    src = classSite44(456452423138968L);
                }
            } while (true);
        }
        return (Field)val;
    }

    /**
     * A fresh zero-length argument array for reflective calls that take no arguments.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * A one-element argument array for reflective calls with a single parameter; the element may
     * be null.
     */
    private static Object[] wrapArgs3(final Object arg) {
        return new Object[] { arg };
    }

    /**
     * Finds a method declared directly on src by name, exact return type, parameter count and
     * identical parameter classes; length must not exceed types.length. Returns the first match in
     * getDeclaredMethods order, or null.
     */
    private static Method findDeclaredMethod3(final Class src, final String name, final Class type, final int length, final Class[] types) {
        final Method[] methods = src.getDeclaredMethods();
        for (int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            if (method.getName().equals(name) && method.getReturnType() == type) {
                final Class[] params = method.getParameterTypes();
                if (params.length == length) {
                    int j = 0;
                    // Stops at the first parameter that differs; j reaches length only when every
                    // parameter matched, which the test below checks.
                    while (j < length) {
                        if (params[j] != types[j]) {
                            break;
                        }
                        else {
                            ++j;
                        }
                    }
                    if (j >= length) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks in src, then in each of its direct interfaces, using the call sites for the
     * declared-method search; returns null when neither has a match.
     */
    private static Method findMethod3(final Class src, final String name, final Class type, final int length, final Class[] types) {
        Method method = findMethodSite45(src, name, type, length, types);
        if (method != null) {
            return method;
        }
        final Class[] ifaces = src.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; ++i) {
                method = findMethodSite46(ifaces[i], name, type, length, types);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the method described by a slot's decoded descriptor and caches it in linkedTargets.
     * Layout: owner id, char 8, name, char 8, then base-36 type ids each followed by char 8, the
     * last id being the return type.
     */
    private static Method resolveMethod3(final long id) {
        final int target = intSite47(id);
        final Object val = linkedTargets[target];
        if (val instanceof String) {
            final String str = linkedNames[target];
            final int a = str.indexOf(8);
            final Class cls = classSite48(Long.parseLong(str.substring(0, a), 36));
            final int b = str.indexOf(8, a + 1);
            final String name = str.substring(a + 1, b);
            int count = -1;
            // Counts the char 8 separators after the name. Example: owner, name, P1, P2, R, each
            // followed by a separator, gives count 3, so there are two parameter types and R is
            // the return type.
            for (int start = b; start > -1; start = str.indexOf(8, start + 1)) {
                ++count;
            }
            final Class[] types = new Class[count - 1];
            Class ret = null;
            int p = b + 1;
            // Each id ends at the next separator, so the descriptor must end with char 8; after
            // the loop, ret holds the class of the last id.
            for (int i = 0; i < count; ++i) {
                int q = str.indexOf(8, p);
                ret = classSite49(Long.parseLong(str.substring(p, q), 36));
                if (i < types.length) {
                    types[i] = ret;
                }
                p = q + 1;
            }
            Class src = cls;
            // First pass: walks up the superclass chain from the owner and checks only the methods
            // declared at each level.
            do {
                Method method = findMethodSite50(src, name, ret, types.length, types);
                if (method != null) {
                    linkedTargets[target] = method;
                    return method;
                }
                // A class whose name equals the literal ends the first pass without a match, and
                // the interface pass follows.
                if (src.getName().equals("")) {
                    break;
                }
                Class searched = src;
                src = src.getSuperclass();
                // At the end of the chain the class from classSite51 is tried; if that is the
                // class just searched, the pass ends to avoid an endless loop.
                if (src == null) {
                    src = classSite51(456452423138968L);
                    if (src == searched) {
                        break;
                    }
                }
            } while (true);
            src = cls;
            // Second pass: walks up the same chain and checks each class's direct interfaces,
            // caching the first method found.
            do {
                final Class[] ifaces = src.getInterfaces();
                if (ifaces != null) {
                    for (int j = 0; j < ifaces.length; ++j) {
                        final Method method2 = findMethodSite52(ifaces[j], name, ret, types.length, types);
                        if (method2 != null) {
                            linkedTargets[target] = method2;
                            return method2;
                        }
                    }
                }
                if (src.getName().equals("")) {
                    break;
                }
                src = src.getSuperclass();
                if (src == null) {
                    src = classSite53(456452423138968L);
                }
            } while (true);
            // Neither pass matched: throws RuntimeException naming owner, return type, name and
            // parameter types.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(cls.getName()).append(' ').append(ret.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < types.length; ++i) {
                sb.append(types[i].getName());
                if (i + 1 < types.length) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method)val;
    }

    // Resolves the encoded target of an invokedynamic call site into a constant call site.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String decryptionKey) {
        try {
            // The decoded key splits into four fields: an opcode, an owner class name, a member
            // name and a method descriptor; fewer fields make the array access throw, which
            // becomes BootstrapMethodError.
            final String[] data = decryptString(decryptionKey, -2092087769).split(decryptString("", -883223594));
            final int opcode = Integer.valueOf(data[0]);
            final String owner = data[1];
            final String methodOwner = data[2];
            final String desc = data[3];
            MethodHandle target;
            try {
                final ClassLoader cl = FastBowCheck.class.getClassLoader();
                final Class<?> ownerClass = Class.forName(owner);
                // The descriptor's classes are resolved through this class's loader, so they must
                // be visible to it.
                final MethodType methodType = MethodType.fromMethodDescriptorString(desc, cl);
                // 184 is the JVM invokestatic opcode; 182 (invokevirtual) and 185
                // (invokeinterface) both resolve to a virtual handle, and any other value fails.
                switch (opcode) {
                    case 184: {
                        target = lookup.findStatic(ownerClass, methodOwner, methodType);
                        break;
                    }
                    case 182:
                    case 185: {
                        target = lookup.findVirtual(ownerClass, methodOwner, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // Adapts the handle to the call site's type; the wrappers call it with
                // invokeExact, so this type must match them exactly, and CallSiteCache.site checks
                // it again.
                target = target.asType(type);
                // A class and a method type class named by decoded strings are loaded; an instance
                // is built from the handle, a one-argument method receives the handle, and a
                // no-argument method returns the final handle.
                final Class<?> lambdaClass = Class.forName(decryptString("", 452222946));
                final Class<?> mhClass = Class.forName(decryptString("", 1373105137));
                final Object instance = lambdaClass.getConstructor(mhClass).newInstance(target);
                lambdaClass.getMethod(decryptString("", 421715640), mhClass).invoke(instance, target);
                target = (MethodHandle)instance.getClass().getMethod(decryptString("", -1641386656)).invoke(instance);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // A ConstantCallSite fixes the target for good, so each site binds its member once.
            return new ConstantCallSite(target);
        }
        catch (Throwable e2) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method.
    private static String decryptString(final String source, final int initialKey) {
        int key = initialKey;
        // The source is hex text, two digits per byte; an odd length or a non-hex digit makes
        // parseHexBinary throw IllegalArgumentException.
        final byte[] bytes = DatatypeConverter.parseHexBinary(source);
        // Frame 1 is the direct caller, so the key changes if the call moves into another method;
        // output from the same inputs is then different.
        final String methodName = new Throwable().getStackTrace()[1].getMethodName();
        final int hash = methodName.hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b = 0;
            // A repeating 23-byte pad chosen by position; i % 23 is always 0 to 22, so the default
            // branch cannot be reached.
            switch (i % 23) {
                case 0: {
                    b = -33;
                    break;
                }
                case 1: {
                    b = -66;
                    break;
                }
                case 2: {
                    b = -19;
                    break;
                }
                case 3: {
                    b = -124;
                    break;
                }
                case 4: {
                    b = -52;
                    break;
                }
                case 5: {
                    b = -127;
                    break;
                }
                case 6: {
                    b = 111;
                    break;
                }
                case 7: {
                    b = 48;
                    break;
                }
                case 8: {
                    b = -76;
                    break;
                }
                case 9: {
                    b = 5;
                    break;
                }
                case 10: {
                    b = -73;
                    break;
                }
                case 11: {
                    b = 109;
                    break;
                }
                case 12: {
                    b = -71;
                    break;
                }
                case 13: {
                    b = 81;
                    break;
                }
                case 14: {
                    b = -102;
                    break;
                }
                case 15: {
                    b = 126;
                    break;
                }
                case 16: {
                    b = -31;
                    break;
                }
                case 17: {
                    b = -39;
                    break;
                }
                case 18: {
                    b = 43;
                    break;
                }
                case 19: {
                    b = -112;
                    break;
                }
                case 20: {
                    b = -15;
                    break;
                }
                case 21: {
                    b = -126;
                    break;
                }
                case 22: {
                    b = -117;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int key2 = 23;
            // Runs key % 3 times, which is zero for a negative key in Java. Each pass changes key
            // for all later bytes, because key is XORed with the caller-name hash and never reset.
            for (int j = 0; j < key % 3; ++j) {
                key ^= hash;
                // Rotates key2 right by j bits; on the first pass j is 0, so key2 is unchanged.
                key2 = (key2 >>> j | key2 << -j);
                b ^= (byte)(key2 - 1);
                ++key2;
            }
            bytes[i] ^= (byte)(b ^ (key2 ^ key));
        }
        // Bytes become characters through the platform default charset, so non-ASCII output can
        // differ between platforms.
        return new String(bytes);
    }

    /**
     * The type parameter lets a checked throwable escape without a throws clause; it never
     * returns, and the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <E extends Throwable> RuntimeException rethrow(final Throwable e) throws E {
        throw (E) e;
    }

    /**
     * Slot 0 site of type ()void. Each site helper follows the same steps: read the cell; if
     * empty, link through bootstrap and store it; call get, which rethrows a stored linkage error;
     * then invokeExact the target.
     */
    private static void initSite() {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                // The lookup passed is this class's own, so bootstrap resolves members with this
                // class's access rights.
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType1(), ""), null);
            }
            catch (LinkageError e) {
                // A linkage failure is stored as well, so later calls rethrow the same error
                // instead of linking again.
                callSite = CallSiteCache.keep(0, null, e);
            }
        }
        // invokeExact needs the call's static types to equal the target type; here the call has no
        // arguments and no result.
        try {
            ((CallSite)callSite.get()).getTarget().invokeExact();
        }
        catch (Throwable x) {
            // Every throwable from the target, checked or not, is passed out unchanged.
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 1 caches the handle for the static bootstrap method with the type from bootstrapType.
     * Every site helper asks for it, so the lookup runs once and a failure is stored for all of
     * them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSite = CallSiteCache.cells.get(1);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(FastBowCheck.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective failures are mapped by failure to the matching LinkageError, so every
                // stored error is a LinkageError that get can throw unchecked.
                callSite = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            }
            catch (LinkageError e2) {
                callSite = CallSiteCache.keep(1, null, e2);
            }
        }
        return (MethodHandle)callSite.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, the parameter list of bootstrap;
     * changing either one alone makes the lookup fail with NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] p = new Class[4];
        p[0] = MethodHandles.Lookup.class;
        p[1] = String.class;
        p[2] = MethodType.class;
        p[3] = String.class;
        return MethodType.methodType(Object.class, p);
    }

    /**
     * No parameters and a void result, the type of the slot 0 site called from the static
     * initializer.
     */
    private static MethodType voidType1() {
        final Class<?>[] p = new Class[0];
        return MethodType.methodType(Void.TYPE, p);
    }

    /**
     * Slot 2 site of type (Object)Object[]; the constructor uses it to build the argument array
     * for the method that yields the configuration path.
     */
    private static Object[] wrapSite1(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (Object[])((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * One Object in, Object[] out; shared by the wrapSite helpers, whose declared parameter must
     * stay Object for invokeExact to match.
     */
    private static MethodType wrapType() {
        final Class<?>[] p = new Class[1];
        p[0] = Object.class;
        return MethodType.methodType(Object[].class, p);
    }

    /**
     * Slot 3 site of type (int, int)String; the constructor passes its two integers and wraps the
     * result as the reflective argument.
     */
    private static String textSite2(final int arg1, final int arg2) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Two primitive ints in and a String out; boxing the arguments would break invokeExact.
     */
    private static MethodType textType() {
        final Class<?>[] p = new Class[2];
        p[0] = Integer.TYPE;
        p[1] = Integer.TYPE;
        return MethodType.methodType(String.class, p);
    }

    /**
     * Slot 4 site of type (long)Method; the constructor uses it to get the static method that
     * yields the configuration path.
     */
    private static Method methodSite3(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (Method)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * A primitive long in and Method out; shared by all methodSite helpers.
     */
    private static MethodType methodType() {
        final Class<?>[] p = new Class[1];
        p[0] = Long.TYPE;
        return MethodType.methodType(Method.class, p);
    }

    /**
     * Slot 5 site of type (Object)RuntimeException, returning what its target produces from the
     * single argument.
     */
    private static RuntimeException throwSite4(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * One Object in and RuntimeException out; every throwSite helper uses this type, each with its
     * own slot.
     */
    private static MethodType throwType() {
        final Class<?>[] p = new Class[1];
        p[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, p);
    }

    /**
     * Slot 6 site, the same (Object)RuntimeException type as slot 5 but linked separately, so it
     * can bind a different member.
     */
    private static RuntimeException throwSite5(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 7 site of type (Object)RuntimeException with its own cached link.
     */
    private static RuntimeException throwSite6(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 8 site of type (Object)RuntimeException; a linkage error stored here affects only this
     * helper.
     */
    private static RuntimeException throwSite7(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 9 site of type (Object)RuntimeException, linked on its first call.
     */
    private static RuntimeException throwSite8(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 10 site of type (Object)RuntimeException; the declared parameter must stay Object for
     * invokeExact.
     */
    private static RuntimeException throwSite9(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 11 site of type (Object)RuntimeException with its own cached link.
     */
    private static RuntimeException throwSite10(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 12 site of type (Object)RuntimeException, linked on its first call.
     */
    private static RuntimeException throwSite11(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 13 site of type (Object)RuntimeException; under concurrent first calls, keep stores one
     * cell and returns it to every caller.
     */
    private static RuntimeException throwSite12(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 14 site of type (Object)RuntimeException with its own cached link.
     */
    private static RuntimeException throwSite13(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 15 site of type (Object)RuntimeException, linked on its first call.
     */
    private static RuntimeException throwSite14(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 16 site of type (Object)RuntimeException with its own cached link.
     */
    private static RuntimeException throwSite15(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 17 site of type (Object)RuntimeException, linked on its first call.
     */
    private static RuntimeException throwSite16(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 18 site of type (long)Field; the shoot handler uses it for the field read off the
     * plugin object.
     */
    private static Field fieldSite17(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(18, null, e);
            }
        }
        try {
            return (Field)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * A primitive long in and Field out; shared by all fieldSite helpers.
     */
    private static MethodType fieldType() {
        final Class<?>[] p = new Class[1];
        p[0] = Long.TYPE;
        return MethodType.methodType(Field.class, p);
    }

    /**
     * Slot 19 site of type (Object)Object[]; the shoot handler wraps the player with it for the
     * first reflective call.
     */
    private static Object[] wrapSite18(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(19, null, e);
            }
        }
        try {
            return (Object[])((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 20 site of type (long)Method; the shoot handler gets the method called on the field
     * value through it.
     */
    private static Method methodSite19(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(20, null, e);
            }
        }
        try {
            return (Method)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 21 site of type (Object)RuntimeException with its own cached link.
     */
    private static RuntimeException throwSite20(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(21, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 22 site of type (Object)RuntimeException, linked on its first call.
     */
    private static RuntimeException throwSite21(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(22);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(22, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 23 site of type (Object)RuntimeException with its own cached link.
     */
    private static RuntimeException throwSite22(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(23);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(23, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 24 site of type (Object)RuntimeException, linked on its first call.
     */
    private static RuntimeException throwSite23(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(24);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(24, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 25 site of type (Object, Object, int)void; the shoot handler calls it with this, the
     * player id and 1 when a shot is not too early.
     */
    private static void voidSite24(final Object arg1, final Object arg2, final int arg3) {
        CallSiteCache callSite = CallSiteCache.cells.get(25);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType7(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(25, null, e);
            }
        }
        try {
            ((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Two Objects and a primitive int, returning nothing; the int must stay primitive for
     * invokeExact to match.
     */
    private static MethodType voidType7() {
        final Class<?>[] p = new Class[3];
        p[0] = Object.class;
        p[1] = Object.class;
        p[2] = Integer.TYPE;
        return MethodType.methodType(Void.TYPE, p);
    }

    /**
     * Slot 26 site of type (long)Field; the shoot handler reads the HackType value through it with
     * a null receiver.
     */
    private static Field fieldSite25(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(26);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(26, null, e);
            }
        }
        try {
            return (Field)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 27 site of type ()Object[]; the shoot handler uses its result as the arguments of the
     * no-argument method called on the shooter.
     */
    private static Object[] emptySite26() {
        CallSiteCache callSite = CallSiteCache.cells.get(27);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(27, null, e);
            }
        }
        try {
            return (Object[])((CallSite)callSite.get()).getTarget().invokeExact();
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * No parameters and Object[] out, the type of emptySite26.
     */
    private static MethodType emptyType() {
        final Class<?>[] p = new Class[0];
        return MethodType.methodType(Object[].class, p);
    }

    /**
     * Slot 28 site of type (long)Method; the shoot handler gets the no-argument method called on
     * the shooter through it.
     */
    private static Method methodSite27(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(28);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(28, null, e);
            }
        }
        try {
            return (Method)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 29 site of type (Object)Object[]; it wraps the text that goes before the elapsed time.
     */
    private static Object[] wrapSite28(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(29);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(29, null, e);
            }
        }
        try {
            return (Object[])((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 30 site of type (int, int)String; its result becomes the argument for the text before
     * the elapsed time.
     */
    private static String textSite29(final int arg1, final int arg2) {
        CallSiteCache callSite = CallSiteCache.cells.get(30);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(30, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 31 site of type (long)Method; it is called with the same id as slot 34 but linked and
     * cached on its own.
     */
    private static Method methodSite30(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(31);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(31, null, e);
            }
        }
        try {
            return (Method)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 32 site of type (Object)Object[]; it wraps the argument for the text after the elapsed
     * time.
     */
    private static Object[] wrapSite31(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(32);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(32, null, e);
            }
        }
        try {
            return (Object[])((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 33 site of type (int, int)String; its result becomes the argument for the text after
     * the elapsed time.
     */
    private static String textSite32(final int arg1, final int arg2) {
        CallSiteCache callSite = CallSiteCache.cells.get(33);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(33, null, e);
            }
        }
        try {
            return (String)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 34 site of type (long)Method, resolving the method for the text after the elapsed time.
     */
    private static Method methodSite33(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(34);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            return (Method)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 35 site of type (Object, Object, int, Object, Object)boolean; the shoot handler cancels
     * the event when it returns true.
     */
    private static boolean boolSite34(final Object arg1, final Object arg2, final int arg3, final Object arg4, final Object arg5) {
        CallSiteCache callSite = CallSiteCache.cells.get(35);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", boolType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            return (boolean)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Four Objects around a primitive int, returning a primitive boolean; the cast to boolean in
     * boolSite34 must match this exactly.
     */
    private static MethodType boolType() {
        final Class<?>[] p = new Class[5];
        p[0] = Object.class;
        p[1] = Object.class;
        p[2] = Integer.TYPE;
        p[3] = Object.class;
        p[4] = Object.class;
        return MethodType.methodType(Boolean.TYPE, p);
    }

    /**
     * Slot 36 site of type (Object)RuntimeException with its own cached link.
     */
    private static RuntimeException throwSite35(final Object arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(36);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 37 site of type (long)int; resolveClass3 uses it to turn an id into a link-table slot.
     */
    private static int intSite36(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(37);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(37, null, e);
            }
        }
        try {
            return (int)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * A primitive long in and a primitive int out; shared by the intSite helpers.
     */
    private static MethodType intType() {
        final Class<?>[] p = new Class[1];
        p[0] = Long.TYPE;
        return MethodType.methodType(Integer.TYPE, p);
    }

    /**
     * Slot 38 site of type (Object, Object, Object)Field; findField3 uses it to search the class
     * itself.
     */
    private static Field findFieldSite37(final Object arg1, final Object arg2, final Object arg3) {
        CallSiteCache callSite = CallSiteCache.cells.get(38);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(38, null, e);
            }
        }
        try {
            return (Field)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Three Objects in and Field out, so class, name and type pass as Object and the target must
     * accept them.
     */
    private static MethodType findFieldType() {
        final Class<?>[] p = new Class[3];
        p[0] = Object.class;
        p[1] = Object.class;
        p[2] = Object.class;
        return MethodType.methodType(Field.class, p);
    }

    /**
     * Slot 39 site of the same type; findField3 uses it for each direct interface.
     */
    private static Field findFieldSite38(final Object arg1, final Object arg2, final Object arg3) {
        CallSiteCache callSite = CallSiteCache.cells.get(39);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(39, null, e);
            }
        }
        try {
            return (Field)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 40 site of type (long)int; resolveField3 uses it to pick its slot.
     */
    private static int intSite39(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(40);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(40, null, e);
            }
        }
        try {
            return (int)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 41 site of type (long)Class; resolveField3 gets the owner class through it from the
     * base-36 id.
     */
    private static Class classSite40(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(41);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(41, null, e);
            }
        }
        try {
            return (Class)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * A primitive long in and Class out; shared by every classSite helper.
     */
    private static MethodType classType() {
        final Class<?>[] p = new Class[1];
        p[0] = Long.TYPE;
        return MethodType.methodType(Class.class, p);
    }

    /**
     * Slot 42 site of type (long)Class; resolveField3 gets the field's type class through it.
     */
    private static Class classSite41(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(42);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(42, null, e);
            }
        }
        try {
            return (Class)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 43 site of type (Object, Object, Object)Field; resolveField3 searches each class in the
     * chain through it.
     */
    private static Field findFieldSite42(final Object arg1, final Object arg2, final Object arg3) {
        CallSiteCache callSite = CallSiteCache.cells.get(43);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(43, null, e);
            }
        }
        try {
            return (Field)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 44 site of the same type; resolveField3 searches each direct interface through it.
     */
    private static Field findFieldSite43(final Object arg1, final Object arg2, final Object arg3) {
        CallSiteCache callSite = CallSiteCache.cells.get(44);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(44, null, e);
            }
        }
        try {
            return (Field)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 45 site of type (long)Class, giving the class resolveField3 moves to when the
     * superclass chain ends.
     */
    private static Class classSite44(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(45);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(45, null, e);
            }
        }
        try {
            return (Class)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 46 site of type (Object, Object, Object, int, Class[])Method; findMethod3 searches the
     * class itself through it.
     */
    private static Method findMethodSite45(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteCache callSite = CallSiteCache.cells.get(46);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(46, null, e);
            }
        }
        try {
            return (Method)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Class, name and return type as Object, then a primitive int count and a Class array,
     * returning Method.
     */
    private static MethodType findMethodType() {
        final Class<?>[] p = new Class[5];
        p[0] = Object.class;
        p[1] = Object.class;
        p[2] = Object.class;
        p[3] = Integer.TYPE;
        p[4] = Class[].class;
        return MethodType.methodType(Method.class, p);
    }

    /**
     * Slot 47 site of the same method-search type; findMethod3 searches each direct interface
     * through it.
     */
    private static Method findMethodSite46(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteCache callSite = CallSiteCache.cells.get(47);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(47, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(47, null, e);
            }
        }
        try {
            return (Method)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 48 site of type (long)int; resolveMethod3 uses it to pick its slot.
     */
    private static int intSite47(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(48);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(48, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(48, null, e);
            }
        }
        try {
            return (int)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 49 site of type (long)Class; resolveMethod3 gets the owner class through it.
     */
    private static Class classSite48(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(49);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(49, null, e);
            }
        }
        try {
            return (Class)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 50 site of type (long)Class; resolveMethod3 calls it once per type id to get parameter
     * and return classes.
     */
    private static Class classSite49(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(50);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(50, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(50, null, e);
            }
        }
        try {
            return (Class)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 51 site of the method-search type, used by the superclass pass of resolveMethod3.
     */
    private static Method findMethodSite50(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteCache callSite = CallSiteCache.cells.get(51);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(51, null, e);
            }
        }
        try {
            return (Method)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 52 site of type (long)Class, giving the class tried when the superclass chain ends in
     * the first pass of resolveMethod3.
     */
    private static Class classSite51(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(52);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(52, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(52, null, e);
            }
        }
        try {
            return (Class)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 53 site of the method-search type, used by the interface pass of resolveMethod3.
     */
    private static Method findMethodSite52(final Object arg1, final Object arg2, final Object arg3, final int arg4, final Class[] arg5) {
        CallSiteCache callSite = CallSiteCache.cells.get(53);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(53, null, e);
            }
        }
        try {
            return (Method)((CallSite)callSite.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Slot 54 site of type (long)Class, giving the class tried when the chain ends in the
     * interface pass of resolveMethod3.
     */
    private static Class classSite53(final long arg1) {
        CallSiteCache callSite = CallSiteCache.cells.get(54);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            }
            catch (LinkageError e) {
                callSite = CallSiteCache.keep(54, null, e);
            }
        }
        try {
            return (Class)((CallSite)callSite.get()).getTarget().invokeExact(arg1);
        }
        catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    // Caches each linked call site (or its linkage error) by slot.
    private static final class CallSiteCache
    {
        /**
         * 55 cells, one for each slot 0 through 54 used above; a helper given a larger index would
         * throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        /**
         * The linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;
        /**
         * The stored linkage failure, or null on success; when set, get throws it.
         */
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet installs a cell only into an empty slot, and the slot is read back. Racing
         * first calls all receive the same winning cell, and a later failure never replaces an
         * earlier success.
         */
        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }
        
        /**
         * Throws the stored error on every call, so a failed site keeps failing the same way
         * instead of linking again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with lookup, name, type and key, and checks the result. arguments[2]
         * is the expected MethodType, so a site whose target type differs is rejected here rather
         * than at invokeExact.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e2) {
                // Errors, including BootstrapMethodError from bootstrap itself, pass unchanged;
                // any other throwable is wrapped in a BootstrapMethodError with it as cause.
                throw e2;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Checks that the handle takes a Lookup first and at least two parameters, then runs it
         * with the arguments and passes the result through an identity handle for the class in
         * arguments[2], which casts it to that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e2) {
                throw e2;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective exception to a LinkageError: an existing LinkageError cause is
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their matching errors and the rest get
         * IncompatibleClassChangeError, caused by the exception's cause or by the exception
         * itself.
         */
        static LinkageError failure(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }
        
        /**
         * Same trick as rethrow: the throwable leaves without wrapping and without a throws
         * clause, and the method never returns normally.
         */
        static <E extends Throwable> RuntimeException pass(final Throwable e) throws E {
            throw (E) e;
        }
        
        static {
            // Created empty when the class initializes; each cell is filled on the first call of
            // its helper.
            cells = new AtomicReferenceArray<CallSiteCache>(55);
        }
    }
}
