/*
 * Tags players who deal or take damage as being in combat. When such a player quits, it broadcasts
 * a configured message, sets their health to zero and remembers their UUID so that their next join
 * sends them a notice. Damage handlers feed two expiring Entries caches and a map of last damage
 * causes, and the public query methods read these back. The constructor reads the timeout and
 * enabled flag from the plugin configuration before it builds the caches, so it must finish before
 * any handler runs. Configuration keys, message prefixes and the player name come from methods and
 * fields looked up at run time through static call-site helpers, the LinkageCell slots, the
 * bootstrap method __ and encoded string and member tables built during class initialization.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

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
 * Bukkit listener for damage, quit and join events. All per-player state is keyed by UUID rather
 * than by Player object, so a record made before a quit is still found when the same player joins
 * again.
 */
public class CombatLogListener implements Listener {

    /**
     * Kept for two jobs: reading the configuration in the constructor, and the cast to AAC in the
     * quit and join handlers. Those handlers throw ClassCastException, rethrown unchanged, if the
     * plugin is not an AAC instance.
     */
    private JavaPlugin plugin;
    /**
     * Maps a player's UUID to the UUID of the entity they last hit or were last hit by. Each put
     * is followed by refresh on the same key, and it is built with creation-based expiry of
     * combatTimeout * 50 ms. isInCombat and onPlayerQuit only test whether the key is present; the
     * stored value is not read anywhere in this class.
     */
    private Entries combatCache;
    /**
     * Holds a UUID for each player damaged recently, with the fixed value true. Only the presence
     * of the key is checked, by isInvulnerable. It is built with a 3000 ms creation-based expiry.
     */
    private Entries invulnerableCache;

    /**
     * Raw list of UUIDs of players killed by onPlayerQuit. onPlayerJoin removes the UUID on that
     * player's next join. contains and remove scan linearly, and remove drops only the first
     * matching occurrence.
     */
    private List quitKilled = new ArrayList();
    /**
     * Raw map from player UUID to the DamageCause of their latest damage event. onEntityDamage
     * overwrites each entry in place, and none of the methods in this class removes one. Reads and
     * writes happen inside synchronized methods on this instance.
     */
    private Map lastDamageCauses = new HashMap();

    /**
     * Default used when the configuration lacks the key. The constructor multiplies it by 50 to
     * get the cache lifetime in milliseconds, so the default 50 gives 2500 ms.
     */
    private int combatTimeout = 50;
    /**
     * Gates only the quit punishment and the join notice. Damage tracking and the query methods
     * work whether or not it is set.
     */
    private boolean enabled = true;

    /**
     * Reads two configuration values and then builds both caches. The caches are built last
     * because the combat cache lifetime depends on the combatTimeout value just read. Every
     * failure, checked or not, leaves through rethrow with its original type.
     */
    public CombatLogListener(JavaPlugin plugin) {
        try {
            this.plugin = plugin;

            // Chain used for each decoded key in this class: a String from one helper is turned
            // into an Object[] by a second helper. That array is then passed as the argument list
            // to a static Method returned by a third helper, which is invoked with a null
            // receiver.
            FileConfiguration configuration = this.plugin.getConfig();
            Object[] timeoutArgs = callSite1(callSite2(-19252, -20643));
            Method timeoutKeyDecoder = callSite3(502838119716113L);
            String timeoutKey;
            try {
                // Method.invoke wraps anything the target throws in InvocationTargetException.
                // Unwrapping it here lets the target's own exception reach the outer catch and
                // pass through rethrow unchanged.
                timeoutKey = (String) timeoutKeyDecoder.invoke(null, timeoutArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The current field value is the default, so a missing key leaves combatTimeout at 50.
            combatTimeout = configuration.getInt(timeoutKey, combatTimeout);

            // getConfig is fetched again before the second key. The same decode chain then runs
            // with its own helper slots and arguments.
            configuration = this.plugin.getConfig();
            Object[] enabledArgs = callSite4(callSite5(-19251, 4087));
            Method enabledKeyDecoder = callSite6(502838119716113L);
            String enabledKey;
            try {
                enabledKey = (String) enabledKeyDecoder.invoke(null, enabledArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // A missing key leaves enabled at its default of true.
            enabled = configuration.getBoolean(enabledKey, enabled);

            // combatTimeout * 50 is int arithmetic done before the widening to long. For example,
            // 50 gives 2500 ms and 200 gives 10000 ms, while values above 42949672 overflow int. A
            // zero or negative setting yields a lifetime of zero or less milliseconds.
            combatCache = Entries.builder()
                    .expireOn(CacheEvent.CREATED)
                    .expireAfter(combatTimeout * 50, TimeUnit.MILLISECONDS)
                    .build();

            // A fixed 3000 ms lifetime, independent of the configuration.
            invulnerableCache = Entries.builder()
                    .expireOn(CacheEvent.CREATED)
                    .expireAfter(3000L, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Throwable thrown) {
            // rethrow declares a RuntimeException return so that this throw statement compiles. It
            // actually throws the caught Throwable itself, so checked exceptions escape the
            // constructor undeclared.
            throw rethrow(thrown);
        }
    }

    /**
     * MONITOR priority runs this after handlers of every other priority. ignoreCancelled skips
     * hits another plugin cancelled, so a cancelled hit never tags either side.
     */
    @EventHandler(
            priority = EventPriority.MONITOR,
            ignoreCancelled = true
    )
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Resolves who dealt the hit. If a projectile's shooter is a Player, that player counts as
        // the damager; otherwise the direct damager entity is used. For example, an arrow shot by
        // player A gives A, while an arrow from a non-player shooter stays the arrow itself, which
        // is not PLAYER type and so tags nobody as attacker.
        Entity damager = event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player
                ? (Player) ((Projectile) event.getDamager()).getShooter() : event.getDamager();
        if(damager.getType() == EntityType.PLAYER) {
            // The attacker's entry stores the victim's UUID. Both sides can be tagged by the same
            // hit when a player hits a player.
            combatCache.put(damager.getUniqueId(), event.getEntity().getUniqueId());
            combatCache.refresh(damager.getUniqueId());
        }
        if(event.getEntity().getType() == EntityType.PLAYER) {
            // The victim's entry stores the direct damager's UUID from the event. For a projectile
            // hit that is the projectile's UUID, not the resolved shooter's.
            combatCache.put(event.getEntity().getUniqueId(), event.getDamager().getUniqueId());
            combatCache.refresh(event.getEntity().getUniqueId());
        }
    }

    /**
     * Not bound to MONITOR and not ignoring cancelled events, so cancelled damage also marks the
     * player. synchronized on this instance, as are isInvulnerable and getLastDamageCause, which
     * read what this writes.
     */
    @EventHandler
    public synchronized void onEntityDamage(EntityDamageEvent event) {
        // Only players are tracked. Damage to other entities leaves all state unchanged.
        if(event.getEntity().getType() != EntityType.PLAYER) return;

        // The value true is never read; calling put and then refresh on each hit keeps the key
        // present.
        invulnerableCache.put(event.getEntity().getUniqueId(), true);
        invulnerableCache.refresh(event.getEntity().getUniqueId());

        // Overwrites any earlier cause, so only the most recent damage cause per player is kept.
        lastDamageCauses.put(event.getEntity().getUniqueId(), event.getCause());
    }

    /**
     * True while combatCache still holds the player's UUID. Unlike the other two queries it is not
     * synchronized, so it relies on Entries for thread handling.
     */
    public boolean isInCombat(Player player) {
        return combatCache.containsKey(player.getUniqueId());
    }

    /**
     * True while the 3000 ms damage entry for the player is still held. Any damage event,
     * cancelled or not, creates or renews it.
     */
    public synchronized boolean isInvulnerable(Player player) {
        return invulnerableCache.containsKey(player.getUniqueId());
    }

    /**
     * Returns null for a player with no recorded damage event since this listener was created. The
     * cast is needed because the map is raw.
     */
    public synchronized EntityDamageEvent.DamageCause getLastDamageCause(Player player) {
        return (EntityDamageEvent.DamageCause) lastDamageCauses.get(player.getUniqueId());
    }

    /**
     * Acts only when enabled and the quitting player is still in the combat cache. It builds the
     * broadcast from a prefix plus a configured message with a placeholder replaced by the player
     * name, then kills and records the player.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        try {
            // Both checks are needed. A disabled listener still tracks combat but never punishes,
            // and an expired combat entry means no punishment.
            if(enabled && combatCache.containsKey(event.getPlayer().getUniqueId())) {
                // Broadcast the combat log and kill the player who quit
                StringBuilder builder = new StringBuilder()
                        .append((String) callSite18(678688072380499L).get(null));
                // The ConfigurationManager is read as an instance field of the AAC plugin through
                // a Field obtained from a helper. This listener therefore depends on the plugin
                // being that concrete class.
                AAC aac = (AAC) this.plugin;
                ConfigurationManager configurationManager = (ConfigurationManager) callSite19(580354036661423L).get(aac);
                // Same decode chain as in the constructor, producing the key passed to
                // configurationManager.getMessage.
                Object[] messageArgs = callSite20(callSite21(-19255, 7118));
                Method messageKeyDecoder = callSite22(502838119716113L);
                String messageKey;
                try {
                    messageKey = (String) messageKeyDecoder.invoke(null, messageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                String message = configurationManager.getMessage(messageKey);
                // A second decoded string is used as the placeholder text that String.replace
                // swaps for the name. replace substitutes every occurrence.
                Object[] placeholderArgs = callSite23(callSite24(-19249, -9505));
                Method placeholderDecoder = callSite25(502838119716113L);
                String placeholder;
                try {
                    placeholder = (String) placeholderDecoder.invoke(null, placeholderArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Player player = event.getPlayer();
                // The player's name is fetched by invoking a reflectively obtained Method on the
                // Player with the Object[] from callSite26 as its arguments. Any failure is
                // unwrapped the same way as the key lookups.
                Object[] nameArgs = callSite26();
                Method nameGetter = callSite27(711267737676054L);
                String playerName;
                try {
                    playerName = (String) nameGetter.invoke(player, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The prefix taken from the static Field is already in the builder, so the
                // broadcast is prefix followed by the substituted message. It goes to every online
                // player.
                Bukkit.broadcastMessage(builder.append(message.replace(placeholder, playerName)).toString());
                // Setting health to 0.0 kills the player as they leave.
                event.getPlayer().setHealth(0.0D);
                // Recorded only after the kill, so a failure earlier in this block leaves no join
                // notice queued.
                quitKilled.add(event.getPlayer().getUniqueId());

                // Clears the tag so that the same player is not treated as in combat again from
                // this stale entry.
                combatCache.remove(event.getPlayer().getUniqueId());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the joining player a notice if they were killed on a combat-log quit, then forgets the
     * record either way.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        try {
            // When enabled is false the notice is skipped, but the record is still removed below.
            if(enabled && quitKilled.contains(event.getPlayer().getUniqueId())) {
                Player player = event.getPlayer();
                StringBuilder builder = new StringBuilder()
                        .append((String) callSite33(678688072380499L).get(null));
                AAC aac = (AAC) this.plugin;
                ConfigurationManager configurationManager = (ConfigurationManager) callSite34(580354036661423L).get(aac);
                Object[] messageArgs = callSite35(callSite36(-19250, -3505));
                // Unlike the three other key lookups, which pass 502838119716113L, this one
                // selects its decoder Method with a different long argument.
                Method messageKeyDecoder = callSite37(840895829422648L);
                String messageKey;
                try {
                    messageKey = (String) messageKeyDecoder.invoke(null, messageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Sent only to the joining player, unlike the quit message, which goes to
                // everyone.
                player.sendMessage(builder.append(configurationManager.getMessage(messageKey)).toString());
            }

            // Removed unconditionally, so each recorded kill produces at most one notice. A UUID
            // not in the list is a no-op.
            quitKilled.remove(event.getPlayer().getUniqueId());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged, so a caller can write throw passException(e) with the same
     * exception object.
     */
    private static RuntimeException passException(RuntimeException e) { return e; }
    /**
     * Per-part strings produced by the static initializer's first XOR pass. decodeString indexes
     * this array and strips a second layer lazily.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache, one slot per entry of encodedStrings, filled by decodeString on first use of
     * that index.
     */
    private static final String[] decodedStrings;
    static {
        // Runs first in class initialization: it binds call-site slot 0 and invokes its target
        // with no arguments before any string table is built.
        callSite0();
        // Room for five parts across both blobs; a sixth part would overflow with
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[5];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Length of the first part of the current blob. Each later part's length is read from the
        // char that precedes it.
        char partLength = 12;
        // Starts at -1 because the loop increments it before slicing. The first part therefore
        // begins at offset 0, and each later part begins one past its length char.
        int index = -1;
        // Per-blob XOR key, combined with a seven-entry mask cycle. For example, position 0 with
        // key 238 uses 238 ^ 94 = 176.
        int key = 238;
        boolean lastBlob = false;
        // Two blobs of parts, each later part prefixed by its length
        while (true) {
            index++;
            // substring throws StringIndexOutOfBoundsException if a declared part length runs past
            // the blob end.
            char[] chars = blob.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: mask = 94; break;
                    case 1: mask = 101; break;
                    case 2: mask = 205; break;
                    case 3: mask = 208; break;
                    case 4: mask = 175; break;
                    case 5: mask = 195; break;
                    default: mask = 122; break;
                }
                // Each char is XORed with key ^ mask, the mask chosen by pos % 7. Position 7
                // reuses the mask of position 0, and so on.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interned so equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the part just read. If chars remain, the char there is the next part's
            // length and the loop continues from the increment above.
            if ((index += partLength) < blobLength) {
                partLength = blob.charAt(index);
                continue;
            }
            // Ends after the second blob is used up.
            if (lastBlob)
                break;
            // Switches to the second blob, which has its own first-part length of 18 and its own
            // key of 63, and marks it as the last one.
            blob = "";
            blobLength = blob.length();
            partLength = 18;
            index = -1;
            key = 63;
            lastBlob = true;
        }
        // Published into the final fields only after both blobs are processed.
        encodedStrings = decoded;
        decodedStrings = new String[5];
    }
    /**
     * Returns the fully decoded string for an id, computing it once and caching it. The id is
     * turned into a table index, and key supplies two starting bytes for an alternating XOR over
     * the part's chars.
     */
    private static String decodeString(int id, int key) {
        // Only the low 16 bits of id ^ 0xffffb4cd are kept. For example, id -19251, which is
        // 0xffffb4cd, gives index 0, and the result must be below 5 or the array access throws.
        int index = (id ^ 0xffffb4cd) & 0xffff;
        // The cache check means key only matters on the first call for an index. Later calls with
        // any key return the cached string.
        if (CombatLogListener.decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // The seed comes from the low byte of the still-encoded first char, looked up in a
            // 256-way table whose default branch covers 255.
            switch (chars[0] & 0xff) {
                case 0: seed = 137; break;
                case 1: seed = 78; break;
                case 2: seed = 186; break;
                case 3: seed = 141; break;
                case 4: seed = 129; break;
                case 5: seed = 10; break;
                case 6: seed = 178; break;
                case 7: seed = 212; break;
                case 8: seed = 177; break;
                case 9: seed = 44; break;
                case 10: seed = 251; break;
                case 11: seed = 243; break;
                case 12: seed = 145; break;
                case 13: seed = 61; break;
                case 14: seed = 159; break;
                case 15: seed = 119; break;
                case 16: seed = 149; break;
                case 17: seed = 66; break;
                case 18: seed = 82; break;
                case 19: seed = 110; break;
                case 20: seed = 160; break;
                case 21: seed = 23; break;
                case 22: seed = 131; break;
                case 23: seed = 26; break;
                case 24: seed = 168; break;
                case 25: seed = 132; break;
                case 26: seed = 217; break;
                case 27: seed = 64; break;
                case 28: seed = 183; break;
                case 29: seed = 94; break;
                case 30: seed = 127; break;
                case 31: seed = 158; break;
                case 32: seed = 167; break;
                case 33: seed = 136; break;
                case 34: seed = 54; break;
                case 35: seed = 0; break;
                case 36: seed = 154; break;
                case 37: seed = 99; break;
                case 38: seed = 155; break;
                case 39: seed = 174; break;
                case 40: seed = 91; break;
                case 41: seed = 223; break;
                case 42: seed = 5; break;
                case 43: seed = 106; break;
                case 44: seed = 157; break;
                case 45: seed = 144; break;
                case 46: seed = 228; break;
                case 47: seed = 120; break;
                case 48: seed = 173; break;
                case 49: seed = 201; break;
                case 50: seed = 27; break;
                case 51: seed = 176; break;
                case 52: seed = 77; break;
                case 53: seed = 6; break;
                case 54: seed = 102; break;
                case 55: seed = 116; break;
                case 56: seed = 221; break;
                case 57: seed = 199; break;
                case 58: seed = 185; break;
                case 59: seed = 225; break;
                case 60: seed = 188; break;
                case 61: seed = 104; break;
                case 62: seed = 84; break;
                case 63: seed = 135; break;
                case 64: seed = 30; break;
                case 65: seed = 196; break;
                case 66: seed = 139; break;
                case 67: seed = 205; break;
                case 68: seed = 16; break;
                case 69: seed = 53; break;
                case 70: seed = 75; break;
                case 71: seed = 12; break;
                case 72: seed = 246; break;
                case 73: seed = 48; break;
                case 74: seed = 73; break;
                case 75: seed = 229; break;
                case 76: seed = 233; break;
                case 77: seed = 151; break;
                case 78: seed = 175; break;
                case 79: seed = 52; break;
                case 80: seed = 115; break;
                case 81: seed = 172; break;
                case 82: seed = 195; break;
                case 83: seed = 71; break;
                case 84: seed = 182; break;
                case 85: seed = 142; break;
                case 86: seed = 249; break;
                case 87: seed = 87; break;
                case 88: seed = 67; break;
                case 89: seed = 13; break;
                case 90: seed = 39; break;
                case 91: seed = 29; break;
                case 92: seed = 126; break;
                case 93: seed = 8; break;
                case 94: seed = 47; break;
                case 95: seed = 111; break;
                case 96: seed = 60; break;
                case 97: seed = 57; break;
                case 98: seed = 31; break;
                case 99: seed = 103; break;
                case 100: seed = 14; break;
                case 101: seed = 74; break;
                case 102: seed = 68; break;
                case 103: seed = 244; break;
                case 104: seed = 207; break;
                case 105: seed = 83; break;
                case 106: seed = 33; break;
                case 107: seed = 143; break;
                case 108: seed = 203; break;
                case 109: seed = 216; break;
                case 110: seed = 190; break;
                case 111: seed = 93; break;
                case 112: seed = 55; break;
                case 113: seed = 161; break;
                case 114: seed = 232; break;
                case 115: seed = 72; break;
                case 116: seed = 112; break;
                case 117: seed = 105; break;
                case 118: seed = 171; break;
                case 119: seed = 231; break;
                case 120: seed = 181; break;
                case 121: seed = 35; break;
                case 122: seed = 56; break;
                case 123: seed = 92; break;
                case 124: seed = 107; break;
                case 125: seed = 194; break;
                case 126: seed = 247; break;
                case 127: seed = 215; break;
                case 128: seed = 17; break;
                case 129: seed = 76; break;
                case 130: seed = 18; break;
                case 131: seed = 184; break;
                case 132: seed = 40; break;
                case 133: seed = 193; break;
                case 134: seed = 254; break;
                case 135: seed = 134; break;
                case 136: seed = 220; break;
                case 137: seed = 118; break;
                case 138: seed = 51; break;
                case 139: seed = 114; break;
                case 140: seed = 113; break;
                case 141: seed = 117; break;
                case 142: seed = 224; break;
                case 143: seed = 238; break;
                case 144: seed = 69; break;
                case 145: seed = 180; break;
                case 146: seed = 133; break;
                case 147: seed = 25; break;
                case 148: seed = 152; break;
                case 149: seed = 187; break;
                case 150: seed = 3; break;
                case 151: seed = 97; break;
                case 152: seed = 90; break;
                case 153: seed = 227; break;
                case 154: seed = 250; break;
                case 155: seed = 239; break;
                case 156: seed = 130; break;
                case 157: seed = 108; break;
                case 158: seed = 45; break;
                case 159: seed = 162; break;
                case 160: seed = 241; break;
                case 161: seed = 96; break;
                case 162: seed = 46; break;
                case 163: seed = 211; break;
                case 164: seed = 218; break;
                case 165: seed = 197; break;
                case 166: seed = 7; break;
                case 167: seed = 230; break;
                case 168: seed = 150; break;
                case 169: seed = 213; break;
                case 170: seed = 206; break;
                case 171: seed = 34; break;
                case 172: seed = 191; break;
                case 173: seed = 245; break;
                case 174: seed = 121; break;
                case 175: seed = 2; break;
                case 176: seed = 32; break;
                case 177: seed = 169; break;
                case 178: seed = 20; break;
                case 179: seed = 36; break;
                case 180: seed = 219; break;
                case 181: seed = 240; break;
                case 182: seed = 235; break;
                case 183: seed = 43; break;
                case 184: seed = 202; break;
                case 185: seed = 42; break;
                case 186: seed = 65; break;
                case 187: seed = 59; break;
                case 188: seed = 22; break;
                case 189: seed = 37; break;
                case 190: seed = 204; break;
                case 191: seed = 209; break;
                case 192: seed = 50; break;
                case 193: seed = 70; break;
                case 194: seed = 198; break;
                case 195: seed = 166; break;
                case 196: seed = 146; break;
                case 197: seed = 124; break;
                case 198: seed = 81; break;
                case 199: seed = 138; break;
                case 200: seed = 179; break;
                case 201: seed = 9; break;
                case 202: seed = 189; break;
                case 203: seed = 226; break;
                case 204: seed = 95; break;
                case 205: seed = 234; break;
                case 206: seed = 1; break;
                case 207: seed = 85; break;
                case 208: seed = 147; break;
                case 209: seed = 98; break;
                case 210: seed = 63; break;
                case 211: seed = 170; break;
                case 212: seed = 49; break;
                case 213: seed = 163; break;
                case 214: seed = 109; break;
                case 215: seed = 28; break;
                case 216: seed = 11; break;
                case 217: seed = 140; break;
                case 218: seed = 101; break;
                case 219: seed = 15; break;
                case 220: seed = 88; break;
                case 221: seed = 148; break;
                case 222: seed = 4; break;
                case 223: seed = 164; break;
                case 224: seed = 79; break;
                case 225: seed = 255; break;
                case 226: seed = 122; break;
                case 227: seed = 156; break;
                case 228: seed = 210; break;
                case 229: seed = 89; break;
                case 230: seed = 80; break;
                case 231: seed = 208; break;
                case 232: seed = 125; break;
                case 233: seed = 222; break;
                case 234: seed = 123; break;
                case 235: seed = 165; break;
                case 236: seed = 236; break;
                case 237: seed = 21; break;
                case 238: seed = 62; break;
                case 239: seed = 100; break;
                case 240: seed = 237; break;
                case 241: seed = 38; break;
                case 242: seed = 242; break;
                case 243: seed = 19; break;
                case 244: seed = 248; break;
                case 245: seed = 24; break;
                case 246: seed = 41; break;
                case 247: seed = 252; break;
                case 248: seed = 128; break;
                case 249: seed = 58; break;
                case 250: seed = 153; break;
                case 251: seed = 192; break;
                case 252: seed = 86; break;
                case 253: seed = 214; break;
                case 254: seed = 253; break;
                default: seed = 200; break;
            }
            // Low byte of key minus seed, wrapped into 0..255. For example, key 0x1234 with seed
            // 10 gives 0x34 - 10 = 42.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0)
                evenKey += 256;
            // Second byte of key minus the same seed, wrapped into 0..255. For key 0x1234 and seed
            // 10 that is 0x12 - 10 = 8.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0)
                oddKey += 256;
            // Even positions use evenKey and odd positions use oddKey. After each char its key is
            // rotated right by 3 within 8 bits and XORed with the decoded char. So each result
            // depends on all earlier chars of the same parity, and the chars must be processed in
            // order.
            for (int i = 0; i < chars.length; i++) {
                if ((i % 2) == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // Rotating 42 (00101010) right by 3 gives 01000101 = 69. That value is XORed
                    // with the decoded char and masked to a byte.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Interned and stored, so every later call for this index returns the same instance.
            CombatLogListener.decodedStrings[index] = new String(chars).intern();
        }
        return CombatLogListener.decodedStrings[index];
    }
    /**
     * Each slot starts as an encoded name String and is replaced by the resolved Class, Field or
     * Method once a resolver finds it. A String in a slot therefore means it has not been resolved
     * yet.
     */
    private static Object[] resolvedMembers;
    /**
     * Decoded names and descriptors, filled by decodeNameIndex; a non-null slot means that index
     * is already decoded.
     */
    private static String[] resolvedNames;
    /**
     * Maps a packed long to a slot index and makes sure the slot's name is decoded. The top bits
     * give the index, six bits select a shift, and six 7-bit groups give a repeating XOR key. For
     * example, l = 3L << 46 selects slot 3.
     */
    private static int decodeNameIndex(long l) {
        // The shift amount is 42 + 4 = 46 because + binds tighter than >>>, so the index is
        // everything above bit 45.
        int index = (int)(l >>> 42 + 4);
        // Early return once decoded; the encoded slot in resolvedMembers may already have been
        // replaced by a resolved member.
        if (resolvedNames[index] != null) return index;
        Object value = resolvedMembers[index];
        int shift;
        // Bits 42 to 47 pick one of 64 shift values, subtracted from every key group below.
        switch ((int)(l >>> 42 & (1L << 6) - 1)) {
            case 0: shift = 27; break;
            case 1: shift = 15; break;
            case 2: shift = 56; break;
            case 3: shift = 62; break;
            case 4: shift = 19; break;
            case 5: shift = 44; break;
            case 6: shift = 26; break;
            case 7: shift = 38; break;
            case 8: shift = 13; break;
            case 9: shift = 2; break;
            case 10: shift = 7; break;
            case 11: shift = 36; break;
            case 12: shift = 31; break;
            case 13: shift = 52; break;
            case 14: shift = 53; break;
            case 15: shift = 12; break;
            case 16: shift = 37; break;
            case 17: shift = 22; break;
            case 18: shift = 46; break;
            case 19: shift = 47; break;
            case 20: shift = 35; break;
            case 21: shift = 40; break;
            case 22: shift = 43; break;
            case 23: shift = 60; break;
            case 24: shift = 48; break;
            case 25: shift = 28; break;
            case 26: shift = 55; break;
            case 27: shift = 5; break;
            case 28: shift = 29; break;
            case 29: shift = 63; break;
            case 30: shift = 6; break;
            case 31: shift = 10; break;
            case 32: shift = 9; break;
            case 33: shift = 21; break;
            case 34: shift = 1; break;
            case 35: shift = 42; break;
            case 36: shift = 8; break;
            case 37: shift = 3; break;
            case 38: shift = 41; break;
            case 39: shift = 24; break;
            case 40: shift = 14; break;
            case 41: shift = 0; break;
            case 42: shift = 34; break;
            case 43: shift = 39; break;
            case 44: shift = 25; break;
            case 45: shift = 50; break;
            case 46: shift = 57; break;
            case 47: shift = 32; break;
            case 48: shift = 20; break;
            case 49: shift = 16; break;
            case 50: shift = 4; break;
            case 51: shift = 49; break;
            case 52: shift = 18; break;
            case 53: shift = 54; break;
            case 54: shift = 33; break;
            case 55: shift = 17; break;
            case 56: shift = 51; break;
            case 57: shift = 11; break;
            case 58: shift = 59; break;
            case 59: shift = 23; break;
            case 60: shift = 30; break;
            case 61: shift = 61; break;
            case 62: shift = 45; break;
            default: shift = 58; break;
        }
        int[] encoded = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Group i takes bits 7*(5-i) to 7*(5-i)+6, so group 0 is bits 35..41 and group 5 is
            // bits 0..6. Subtracting the shift wraps within 0..127; for example, a group of 5 with
            // shift 27 becomes 5 - 27 + 128 = 106.
            encoded[i] = (int)(l >>> 7 * (5 - i) & (1L << 7) - 1) - shift;
            if (encoded[i] < 0) encoded[i] += 1 << 7;
        }
        char[] chars = ((String)value).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key = encoded[i % encoded.length];
            // A zero key ends decoding at that position, leaving every later char as it was.
            if (key == 0) break;
            // Keys repeat every six chars, so char 6 uses the same key as char 0.
            chars[i] ^= key;
        }
        // Must be stored here, because every resolver reads the decoded text back from
        // resolvedNames.
        resolvedNames[index] = new String(chars);
        return index;
    }
    /**
     * Sizes both tables to 12 slots and seeds every member slot with a String, which marks each as
     * unresolved until a resolver replaces it.
     */
    private static void initCaches(){
        resolvedNames = new String[52 - 40];
        resolvedMembers = new Object[52 - 40];
        resolvedMembers[0] = "";
        resolvedMembers[1] = "";
        resolvedMembers[2] = "";
        resolvedMembers[3] = "";
        resolvedMembers[4] = "";
        resolvedMembers[5] = "";
        resolvedMembers[6] = "";
        resolvedMembers[7] = "";
        resolvedMembers[8] = "";
        resolvedMembers[9] = "";
        resolvedMembers[10] = "";
        resolvedMembers[11] = "";
    }
    /**
     * Resolves a slot to a Class and caches it. The slot index comes from the helper in cell 40,
     * and Class.forName is called only while the slot still holds a String.
     */
    private static Class resolveClass(long l) {
        int index = callSite39(l);
        Object value = resolvedMembers[index];
        try {
            if (value instanceof String) {
                value = Class.forName(resolvedNames[index]);
                resolvedMembers[index] = value;
            }
        } catch (Exception e) {
            // Any load failure becomes an unchecked exception carrying only the original's
            // toString text.
            throw new RuntimeException(e.toString());
        }
        return (Class)value;
    }
    /**
     * Linear scan of the class's own declared fields, matching the exact name and the identical
     * type object. Returns null if none match; inherited fields are not seen.
     */
    private static java.lang.reflect.Field findDeclaredField(Class<?> klass, String name, Class<?> type) {
        java.lang.reflect.Field[] fields = klass.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            if (fields[i].getName().equals(name) && fields[i].getType() == type) return fields[i];
        }
        return null;
    }
    /**
     * Tries the class itself first and then each of its directly implemented interfaces, returning
     * the first match or null. Superclasses are left to resolveField.
     */
    private static java.lang.reflect.Field findField(Class<?> klass, String name, Class<?> type) {
        java.lang.reflect.Field field = callSite40(klass, name, type);
        if (field != null) return field;
        Class<?>[] interfaces = klass.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                field = callSite41(interfaces[i], name, type);
                if (field != null) return field;
            }
        }
        return null;
    }
    /**
     * Resolves a slot to a Field and caches it in resolvedMembers. The decoded descriptor holds an
     * owner class id, the field name and a type id, separated by char 8.
     */
    private static java.lang.reflect.Field resolveField(long l) {
        int index = callSite42(l);
        Object value = resolvedMembers[index];
        if (value instanceof String) {
            String descriptor = resolvedNames[index];
            int sep0 = descriptor.indexOf(8);
            // Class ids are base-36 longs passed on to a class-resolving helper. For example, the
            // descriptor "a\bfoo\bz" gives owner id 10, name foo and type id 35.
            Class<?> klass = callSite43(Long.parseLong(descriptor.substring(0, sep0), 36));
            int sep1 = descriptor.indexOf(8, sep0 + 1);
            String name = descriptor.substring(sep0 + 1, sep1);
            Class<?> type = callSite44(Long.parseLong(descriptor.substring(sep1 + 1), 36));
            Class<?> suprem = klass;
            // Walks from the owner upward. At each class it checks the class, then its direct
            // interfaces, and returns and caches the first match.
            for (;;) {
                value = callSite45(suprem, name, type);
                if (value != null) {
                    resolvedMembers[index] = value;
                    return (java.lang.reflect.Field)value;
                }
                Class<?>[] interfaces = suprem.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        value = callSite46(interfaces[i], name, type);
                        if (value != null) {
                            resolvedMembers[index] = value;
                            return (java.lang.reflect.Field)value;
                        }
                    }
                }
                if (suprem.getName().equals("")) break;
                suprem = suprem.getSuperclass();
                if (suprem != null) continue;
                // When getSuperclass returns null, the walk continues from a class supplied by a
                // helper rather than stopping.
                suprem = callSite47(96688626929683L);
            }
            // Reached only after the walk ends without a match. The exception message names the
            // owner class, the field type and the field name.
            StringBuffer message = new StringBuffer();
            message.append("").append(klass.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(message.toString());
        } else return (java.lang.reflect.Field)value;
    }
    /**
     * Empty argument array, for reflective calls to methods with no parameters.
     */
    private static Object[] noArgs() { return new Object[0]; }
    /**
     * Wraps a single argument for a reflective call.
     */
    private static Object[] wrapArgs(Object arg0) { return new Object[] { arg0 }; }
    /**
     * Returns the first declared method with the exact name, the identical return type, argcount
     * parameters, and each parameter identical in order. The for update resets matches for each
     * candidate, and a mismatch breaks early. For example, with two parameters where only the
     * first matches, matches ends at 1 and the candidate is skipped.
     */
    private static Method findDeclaredMethod(Class<?> klass, String name, Class<?> type, int argcount, Class<?>[] paramtypes) {
        Method[] method = klass.getDeclaredMethods();
        for (int i = 0, matches = 0; i < method.length; ++i, matches = 0) {
            if (!method[i].getName().equals(name) || !(method[i].getReturnType() == type)) continue;
            Class<?>[] params = method[i].getParameterTypes();
            if (params.length != argcount) continue;
            for (int j = 0; j < argcount; ++j) 
                if (params[j] == paramtypes[j]) matches++;
                else break;
            if (matches == argcount) return method[i];
        }
        return null;
    }
    /**
     * Same search order as findField: the class's own declared methods first, then those of each
     * directly implemented interface.
     */
    private static Method findMethod(Class<?> klass, String name, Class<?> type, int argcount, Class<?>[] paramtypes) {
        java.lang.reflect.Method method = callSite48(klass, name, type, argcount, paramtypes);
        if (method != null) return method;
        Class<?>[] interfaces = klass.getInterfaces();
        if (interfaces != null) 
            for (int i = 0; i < interfaces.length; ++i) {
                method = callSite49(interfaces[i], name, type, argcount, paramtypes);
                if (method != null) return method;
            }
        return null;
    }
    /**
     * Resolves a slot to a Method and caches it. The descriptor holds an owner id, a name, then
     * parameter type ids followed by the return type id, each terminated by char 8. For example,
     * "o\bn\bA\bR\b" means one parameter A and return type R.
     */
    private static java.lang.reflect.Method resolveMethod(long l) {
        int index = callSite50(l);
        Object value = resolvedMembers[index];
        if (value instanceof String) {
            String descriptor = resolvedNames[index];
            int sep0 = descriptor.indexOf(8);
            Class<?> klass = callSite51(Long.parseLong(descriptor.substring(0, sep0), 36));
            int sep1 = descriptor.indexOf(8, sep0 + 1);
            String name = descriptor.substring(sep0 + 1, sep1);
            // Counts the separators after the name. For "o\bn\bA\bR\b" this finds two, the one
            // after A and the one after R, so argcount is 2.
            int argcount = -1, start = sep1;
            do {
                start++;
                argcount++;
            } while ((start = descriptor.indexOf(8, start)) > -1);
            // The last type in the descriptor is the return type, so there is one fewer parameter
            // than types.
            Class<?>[] paramtypes = new Class<?>[argcount - 1];
            Class<?> p0 = null;
            // Every type is resolved. The first argcount - 1 are stored as parameters, and p0 is
            // left holding the last one, which becomes the return type.
            for (int i = 0, pos0 = sep1 + 1; i < argcount; ++i) {
                int pos1 = descriptor.indexOf(8, pos0);
                p0 = callSite52(Long.parseLong(descriptor.substring(pos0, pos1), 36));
                if (i < paramtypes.length) paramtypes[i] = p0;
                pos0 = pos1 + 1;
            }
            Class<?> returntype = p0;
            Class<?> suprem = klass;
            // First pass: the owner and its superclass chain, looking only at declared methods.
            // When the chain runs out, it falls back to a class supplied by a helper.
            for (;;) {
                value = callSite53(suprem, name, returntype, paramtypes.length, paramtypes);
                if (value != null) {
                    resolvedMembers[index] = value;
                    return (java.lang.reflect.Method)value;
                }
                if (suprem.getName().equals("")) break;
                Class<?> searched = suprem;
                suprem = suprem.getSuperclass();
                if (suprem != null) continue;
                suprem = callSite54(96688626929683L);
                // Stops if the fallback class is the one just searched; otherwise its null
                // superclass would lead back to the same class forever.
                if (suprem == searched) break;
            }
            // Second pass, taken only if the class chain found nothing: the direct interfaces of
            // each class on the same chain.
            suprem = klass;
            for (;;) {
                Class<?>[] interfaces = suprem.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        value = callSite55(interfaces[i], name, returntype, paramtypes.length, paramtypes);
                        if (value != null) {
                            resolvedMembers[index] = value;
                            return (java.lang.reflect.Method)value;
                        }
                   }
                }
                if (suprem.getName().equals("")) break;
                suprem = suprem.getSuperclass();
                if (suprem != null) continue;
                suprem = callSite56(96688626929683L);
            }
            // The failure message lists the owner, return type, name and parameter type names in
            // parentheses.
            StringBuffer message = new StringBuffer();
            message.append("").append(klass.getName()).append(' ').append(returntype.getName()).append(' ').append(name)
           .append('(');
            for (int i = 0; i < paramtypes.length; ++i) {
                message.append(paramtypes[i].getName());
                if (i + 1 < paramtypes.length) message.append("");
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        } else return (java.lang.reflect.Method)value;
    }
    // Bootstrap of the call sites; looked up by name, and its name keys decodeBootstrapString
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String desc) {
        // Decodes its static argument into four fields: an opcode number, an owner class name, a
        // method name and a method descriptor.
        try {
            desc = decodeBootstrapString(desc, 1752567570);
            String[] split = desc.split(decodeBootstrapString("", -1325951376));
            // The first field must parse as an int; otherwise NumberFormatException is caught
            // below and becomes BootstrapMethodError.
            int op = Integer.valueOf(split[0]);
            String owner = split[1];
            String method = split[2];
            String delegateType = split[3];
            Object site;
            try {
                Object temp;
                ClassLoader classLoader = CombatLogListener.class.getClassLoader();
                // Loaded with this class's own defining loader, which is the same loader that is
                // used to parse the descriptor below.
                Class<?> klass = Class.forName(owner);
                MethodHandle mh;
                MethodType delegateMethodType = MethodType.fromMethodDescriptorString(delegateType, classLoader);
                // The JVM opcode numbers for invokestatic (184), invokevirtual (182) and
                // invokeinterface (185) choose the lookup style. The last two both use
                // findVirtual, and any other number fails linking.
                switch (op){
                    case 184:
                        mh = lookup.findStatic(klass, method, delegateMethodType);
                        break;
                    case 182:
                    case 185:
                        mh = lookup.findVirtual(klass, method, delegateMethodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call-site type that was requested. An incompatible type
                // throws here and ends up as BootstrapMethodError.
                MethodHandle target = mh.asType(type);
                // Two classes named by decoded strings are loaded. The first is built through its
                // constructor that takes the second type, given the adapted handle, and a named
                // method taking that type is then called on the new object with the same handle.
                Class a = Class.forName(decodeBootstrapString("",-685967174)), b = Class.forName(decodeBootstrapString("",603348673));
                temp = a.getConstructor(b).newInstance(target);
                a.getMethod(decodeBootstrapString("",385324162), b).invoke(temp, target);
                site = temp;
            }
            catch (Throwable e){
                // Every lookup or construction failure becomes a plain BootstrapMethodError with
                // no cause attached.
                throw new BootstrapMethodError();
            }
            // A no-argument method on the built object supplies the MethodHandle that is fixed
            // into a ConstantCallSite, so the site's target can never be changed afterwards.
            Method sm = site.getClass().getMethod(decodeBootstrapString("",-431320502));
            return new ConstantCallSite((MethodHandle)sm.invoke(site));
        }
        catch (Throwable e){
            // Anything else that fails, including the final call, is likewise reported as a plain
            // BootstrapMethodError.
            throw new BootstrapMethodError();
        }
    }
    // The key also depends on the name of the calling method
    private static String decodeBootstrapString(String string, int key){
        // Input is a hex string; parseHexBinary throws IllegalArgumentException on odd length or
        // on non-hex characters.
        byte[] bytes = DatatypeConverter.parseHexBinary(string);
        // Element 1 of the stack trace is the direct caller, so calling this through any wrapper
        // method changes the salt and the output.
        int saltInt = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            // A 24-entry mask cycle; byte 24 reuses the mask of byte 0. i % 24 is never outside
            // 0..23, so the default branch is not reached.
            switch (i % 24) {
            case 0: mask = 78; break;
            case 1: mask = 10; break;
            case 2: mask = -30; break;
            case 3: mask = -118; break;
            case 4: mask = -6; break;
            case 5: mask = -82; break;
            case 6: mask = 59; break;
            case 7: mask = -60; break;
            case 8: mask = 111; break;
            case 9: mask = -77; break;
            case 10: mask = -56; break;
            case 11: mask = 109; break;
            case 12: mask = 35; break;
            case 13: mask = -61; break;
            case 14: mask = -85; break;
            case 15: mask = -19; break;
            case 16: mask = 37; break;
            case 17: mask = -10; break;
            case 18: mask = 18; break;
            case 19: mask = -86; break;
            case 20: mask = -39; break;
            case 21: mask = -119; break;
            case 22: mask = 77; break;
            case 23: mask = -13; break;
            default:
                throw new BootstrapMethodError();
            }
            // The inner loop runs key % 3 times, rechecked on each pass against a key that is
            // being changed. A negative key gives a count of zero or less, so the loop is skipped.
            // For example, -1325951376 skips it, and 1752567570, whose digits sum to 45, gives 0
            // and also skips it.
            int rotation = 24;
            for (int j = 0; j < key % 3; j++) {
                // key is changed here and keeps that value for all later bytes, so once the loop
                // runs, each byte's result depends on every earlier byte's pass.
                key ^= saltInt;
                rotation = rotation >>> j | rotation << -j;
                mask ^= rotation - 1;
                rotation++;
            }
            // When the loop is skipped, rotation stays 24 and the byte is XORed with the low 8
            // bits of mask ^ 24 ^ key.
            bytes[i] ^= (byte) (mask ^ (rotation ^ key));
        }
        // Bytes are turned back into text with the platform default charset.
        return new String(bytes);
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is thrown unchanged, checked
     * or not. The declared return value is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T{
        throw (T)thrown;
    }

    /**
     * One memo slot per call-site helper. It holds either the bound object or the LinkageError
     * from binding, so each slot is bound at most once and a failure repeats without a retry.
     */
    private static final class LinkageCell {
        /**
         * 13 * 4 + 6 = 58 slots. Index 0 belongs to callSite0, index 1 to bootstrapHandle, and
         * indexes 2 to 57 to callSite1 through callSite56, each slot used by exactly one method.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(13 * 4 + 6);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still empty, and returns
         * whatever the slot holds afterwards. Threads that race to bind the same slot therefore
         * all use the first cell stored, even if their own attempt produced a different value or
         * error.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // Throws the stored error on every call, so a slot that failed once fails the same way
            // every time.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name, type and extra argument, and insists on a
         * CallSite whose target type equals the requested MethodType in arguments[2]. Errors pass
         * through as they are; other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)value).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return value;
            } catch(Error e) {
                throw e;
            } catch(Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. Its result is passed through an identity handle for the class in
         * arguments[2], which rejects a result of another type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() < 2 || !bootstrap.type().parameterType(0).equals(java.lang.invoke.MethodHandles.Lookup.class)) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch(java.lang.Error e) {
                throw e;
            } catch(Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as is; otherwise the more specific checks below override the
         * IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // Keeps the underlying cause when there is one, else the reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, used by the call-site helpers to pass on whatever
         * invokeExact throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T)thrown; }
    }

    /**
     * Returns the handle to this class's bootstrap, memoized in slot 1. A lookup failure is stored
     * there too and rethrown on every later request.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                // The requested type (Lookup, String, MethodType, String) returning Object is
                // exactly the signature of __.
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CombatLogListener.class, "", MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class})), null);
            } catch (ReflectiveOperationException err) {
                // Reflective failures are stored as LinkageErrors through failure, so cell.get
                // throws an Error rather than a checked exception.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(err));
            } catch (LinkageError err) {
                cell = LinkageCell.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Pattern shared by every callSite helper: bind the slot on first use through LinkageCell.site
     * with this method's own MethodType, then call the target with invokeExact. Any Throwable from
     * the target is rethrown unchanged through pass.
     */
    private static void callSite0(){LinkageCell cell=LinkageCell.cells.get(0); if (cell == null) { try { cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(void.class,new Class<?>[]{}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(0, null, err); } } try { ((CallSite)cell.get()).getTarget().invokeExact(); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * invokeExact needs the call's static types to match the site type (Object) returning Object[]
     * exactly, hence the cast on the result. Used to build reflective argument arrays from a
     * decoded string.
     */
    private static Object[] callSite1(Object p0){LinkageCell cell=LinkageCell.cells.get(2); if (cell == null) { try { cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Object[].class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(2, null, err); } } try { return (Object[])((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Takes two ints and returns a String; the constructor and both handlers call it with pairs of
     * int constants in their key-decoding chains.
     */
    private static String callSite2(int p0, int p1){LinkageCell cell=LinkageCell.cells.get(3); if (cell == null) { try { cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(String.class,new Class<?>[]{int.class,int.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(3, null, err); } } try { return (String)((CallSite)cell.get()).getTarget().invokeExact(p0,p1); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Returns a Method chosen by a packed long; the result is invoked statically with the argument
     * array built just before it.
     */
    private static Method callSite3(long p0){LinkageCell cell=LinkageCell.cells.get(4); if (cell == null) { try { cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(4, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Object[] callSite4(Object p0){LinkageCell cell=LinkageCell.cells.get(5); if (cell == null) { try { cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Object[].class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(5, null, err); } } try { return (Object[])((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static String callSite5(int p0, int p1){LinkageCell cell=LinkageCell.cells.get(6); if (cell == null) { try { cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(String.class,new Class<?>[]{int.class,int.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(6, null, err); } } try { return (String)((CallSite)cell.get()).getTarget().invokeExact(p0,p1); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Method callSite6(long p0){LinkageCell cell=LinkageCell.cells.get(7); if (cell == null) { try { cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(7, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * The helpers from here to callSite17 share one shape, one Object in and a RuntimeException
     * out, and each binds its own slot 8 to 18.
     */
    private static RuntimeException callSite7(Object p0){LinkageCell cell=LinkageCell.cells.get(8); if (cell == null) { try { cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(8, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite8(Object p0){LinkageCell cell=LinkageCell.cells.get(9); if (cell == null) { try { cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(9, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite9(Object p0){LinkageCell cell=LinkageCell.cells.get(10); if (cell == null) { try { cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(10, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite10(Object p0){LinkageCell cell=LinkageCell.cells.get(11); if (cell == null) { try { cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(11, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite11(Object p0){LinkageCell cell=LinkageCell.cells.get(12); if (cell == null) { try { cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(12, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite12(Object p0){LinkageCell cell=LinkageCell.cells.get(13); if (cell == null) { try { cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(13, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite13(Object p0){LinkageCell cell=LinkageCell.cells.get(14); if (cell == null) { try { cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(14, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite14(Object p0){LinkageCell cell=LinkageCell.cells.get(15); if (cell == null) { try { cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(15, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite15(Object p0){LinkageCell cell=LinkageCell.cells.get(16); if (cell == null) { try { cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(16, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite16(Object p0){LinkageCell cell=LinkageCell.cells.get(17); if (cell == null) { try { cell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(17, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite17(Object p0){LinkageCell cell=LinkageCell.cells.get(18); if (cell == null) { try { cell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(18, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Returns a Field for a packed long. The quit handler reads this one as a static field with
     * get(null) to get the message prefix.
     */
    private static java.lang.reflect.Field callSite18(long p0){LinkageCell cell=LinkageCell.cells.get(19); if (cell == null) { try { cell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(java.lang.reflect.Field.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(19, null, err); } } try { return (java.lang.reflect.Field)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Returns a Field that the quit handler reads from the AAC instance to get the
     * ConfigurationManager.
     */
    private static java.lang.reflect.Field callSite19(long p0){LinkageCell cell=LinkageCell.cells.get(20); if (cell == null) { try { cell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(java.lang.reflect.Field.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(20, null, err); } } try { return (java.lang.reflect.Field)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Object[] callSite20(Object p0){LinkageCell cell=LinkageCell.cells.get(21); if (cell == null) { try { cell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Object[].class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(21, null, err); } } try { return (Object[])((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static String callSite21(int p0, int p1){LinkageCell cell=LinkageCell.cells.get(22); if (cell == null) { try { cell = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(String.class,new Class<?>[]{int.class,int.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(22, null, err); } } try { return (String)((CallSite)cell.get()).getTarget().invokeExact(p0,p1); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Method callSite22(long p0){LinkageCell cell=LinkageCell.cells.get(23); if (cell == null) { try { cell = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(23, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Object[] callSite23(Object p0){LinkageCell cell=LinkageCell.cells.get(24); if (cell == null) { try { cell = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Object[].class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(24, null, err); } } try { return (Object[])((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static String callSite24(int p0, int p1){LinkageCell cell=LinkageCell.cells.get(25); if (cell == null) { try { cell = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(String.class,new Class<?>[]{int.class,int.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(25, null, err); } } try { return (String)((CallSite)cell.get()).getTarget().invokeExact(p0,p1); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Method callSite25(long p0){LinkageCell cell=LinkageCell.cells.get(26); if (cell == null) { try { cell = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(26, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Takes no arguments and returns the Object[] used as the argument list when the player's name
     * method is invoked.
     */
    private static Object[] callSite26(){LinkageCell cell=LinkageCell.cells.get(27); if (cell == null) { try { cell = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Object[].class,new Class<?>[]{}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(27, null, err); } } try { return (Object[])((CallSite)cell.get()).getTarget().invokeExact(); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Returns the Method invoked on the quitting Player to get the name put into the broadcast.
     */
    private static Method callSite27(long p0){LinkageCell cell=LinkageCell.cells.get(28); if (cell == null) { try { cell = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(28, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite28(Object p0){LinkageCell cell=LinkageCell.cells.get(29); if (cell == null) { try { cell = LinkageCell.keep(29, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(29, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite29(Object p0){LinkageCell cell=LinkageCell.cells.get(30); if (cell == null) { try { cell = LinkageCell.keep(30, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(30, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite30(Object p0){LinkageCell cell=LinkageCell.cells.get(31); if (cell == null) { try { cell = LinkageCell.keep(31, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(31, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite31(Object p0){LinkageCell cell=LinkageCell.cells.get(32); if (cell == null) { try { cell = LinkageCell.keep(32, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(32, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite32(Object p0){LinkageCell cell=LinkageCell.cells.get(33); if (cell == null) { try { cell = LinkageCell.keep(33, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(33, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Join-handler counterpart of callSite18, bound in its own slot 34, so its linking is
     * independent of the quit path.
     */
    private static java.lang.reflect.Field callSite33(long p0){LinkageCell cell=LinkageCell.cells.get(34); if (cell == null) { try { cell = LinkageCell.keep(34, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(java.lang.reflect.Field.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(34, null, err); } } try { return (java.lang.reflect.Field)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static java.lang.reflect.Field callSite34(long p0){LinkageCell cell=LinkageCell.cells.get(35); if (cell == null) { try { cell = LinkageCell.keep(35, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(java.lang.reflect.Field.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(35, null, err); } } try { return (java.lang.reflect.Field)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Object[] callSite35(Object p0){LinkageCell cell=LinkageCell.cells.get(36); if (cell == null) { try { cell = LinkageCell.keep(36, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Object[].class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(36, null, err); } } try { return (Object[])((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static String callSite36(int p0, int p1){LinkageCell cell=LinkageCell.cells.get(37); if (cell == null) { try { cell = LinkageCell.keep(37, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(String.class,new Class<?>[]{int.class,int.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(37, null, err); } } try { return (String)((CallSite)cell.get()).getTarget().invokeExact(p0,p1); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Method callSite37(long p0){LinkageCell cell=LinkageCell.cells.get(38); if (cell == null) { try { cell = LinkageCell.keep(38, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(38, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static RuntimeException callSite38(Object p0){LinkageCell cell=LinkageCell.cells.get(39); if (cell == null) { try { cell = LinkageCell.keep(39, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(RuntimeException.class,new Class<?>[]{Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(39, null, err); } } try { return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Returns the int slot index for a packed long; resolveClass uses it to pick its
     * resolvedMembers entry.
     */
    private static int callSite39(long p0){LinkageCell cell=LinkageCell.cells.get(40); if (cell == null) { try { cell = LinkageCell.keep(40, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(int.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(40, null, err); } } try { return (int)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Takes three Objects for class, name and type and returns a Field or null. findField uses it
     * for the class's own fields, matching the shape of findDeclaredField.
     */
    private static java.lang.reflect.Field callSite40(Object p0, Object p1, Object p2){LinkageCell cell=LinkageCell.cells.get(41); if (cell == null) { try { cell = LinkageCell.keep(41, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(java.lang.reflect.Field.class,new Class<?>[]{Object.class,Object.class,Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(41, null, err); } } try { return (java.lang.reflect.Field)((CallSite)cell.get()).getTarget().invokeExact(p0,p1,p2); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static java.lang.reflect.Field callSite41(Object p0, Object p1, Object p2){LinkageCell cell=LinkageCell.cells.get(42); if (cell == null) { try { cell = LinkageCell.keep(42, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(java.lang.reflect.Field.class,new Class<?>[]{Object.class,Object.class,Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(42, null, err); } } try { return (java.lang.reflect.Field)((CallSite)cell.get()).getTarget().invokeExact(p0,p1,p2); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Index helper for resolveField, with the same shape as callSite39 but its own slot.
     */
    private static int callSite42(long p0){LinkageCell cell=LinkageCell.cells.get(43); if (cell == null) { try { cell = LinkageCell.keep(43, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(int.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(43, null, err); } } try { return (int)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Resolves the owner class id parsed from a field descriptor.
     */
    private static Class callSite43(long p0){LinkageCell cell=LinkageCell.cells.get(44); if (cell == null) { try { cell = LinkageCell.keep(44, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Class.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(44, null, err); } } try { return (Class)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Class callSite44(long p0){LinkageCell cell=LinkageCell.cells.get(45); if (cell == null) { try { cell = LinkageCell.keep(45, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Class.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(45, null, err); } } try { return (Class)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Per-class field lookup used at each step of resolveField's superclass walk.
     */
    private static java.lang.reflect.Field callSite45(Object p0, Object p1, Object p2){LinkageCell cell=LinkageCell.cells.get(46); if (cell == null) { try { cell = LinkageCell.keep(46, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(java.lang.reflect.Field.class,new Class<?>[]{Object.class,Object.class,Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(46, null, err); } } try { return (java.lang.reflect.Field)((CallSite)cell.get()).getTarget().invokeExact(p0,p1,p2); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static java.lang.reflect.Field callSite46(Object p0, Object p1, Object p2){LinkageCell cell=LinkageCell.cells.get(47); if (cell == null) { try { cell = LinkageCell.keep(47, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(java.lang.reflect.Field.class,new Class<?>[]{Object.class,Object.class,Object.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(47, null, err); } } try { return (java.lang.reflect.Field)((CallSite)cell.get()).getTarget().invokeExact(p0,p1,p2); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Supplies the class the field walk continues from once getSuperclass returns null.
     */
    private static Class callSite47(long p0){LinkageCell cell=LinkageCell.cells.get(48); if (cell == null) { try { cell = LinkageCell.keep(48, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Class.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(48, null, err); } } try { return (Class)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Takes class, name, return type, parameter count and parameter types, returning a Method or
     * null; findMethod uses it for the class's own methods.
     */
    private static Method callSite48(Object p0, Object p1, Object p2, int p3, Class[] p4){LinkageCell cell=LinkageCell.cells.get(49); if (cell == null) { try { cell = LinkageCell.keep(49, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{Object.class,Object.class,Object.class,int.class,Class[].class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(49, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0,p1,p2,p3,p4); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Method callSite49(Object p0, Object p1, Object p2, int p3, Class[] p4){LinkageCell cell=LinkageCell.cells.get(50); if (cell == null) { try { cell = LinkageCell.keep(50, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{Object.class,Object.class,Object.class,int.class,Class[].class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(50, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0,p1,p2,p3,p4); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Index helper for resolveMethod.
     */
    private static int callSite50(long p0){LinkageCell cell=LinkageCell.cells.get(51); if (cell == null) { try { cell = LinkageCell.keep(51, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(int.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(51, null, err); } } try { return (int)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    private static Class callSite51(long p0){LinkageCell cell=LinkageCell.cells.get(52); if (cell == null) { try { cell = LinkageCell.keep(52, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Class.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(52, null, err); } } try { return (Class)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Resolves each parameter and return type id from a method descriptor, in descriptor order.
     */
    private static Class callSite52(long p0){LinkageCell cell=LinkageCell.cells.get(53); if (cell == null) { try { cell = LinkageCell.keep(53, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Class.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(53, null, err); } } try { return (Class)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Per-class method lookup for the first pass of resolveMethod, which checks each class's
     * declared methods.
     */
    private static Method callSite53(Object p0, Object p1, Object p2, int p3, Class[] p4){LinkageCell cell=LinkageCell.cells.get(54); if (cell == null) { try { cell = LinkageCell.keep(54, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{Object.class,Object.class,Object.class,int.class,Class[].class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(54, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0,p1,p2,p3,p4); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Fallback class for the first pass once the superclass chain ends; resolveMethod stops if it
     * returns the class just searched.
     */
    private static Class callSite54(long p0){LinkageCell cell=LinkageCell.cells.get(55); if (cell == null) { try { cell = LinkageCell.keep(55, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Class.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(55, null, err); } } try { return (Class)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Per-interface method lookup used in resolveMethod's second pass.
     */
    private static Method callSite55(Object p0, Object p1, Object p2, int p3, Class[] p4){LinkageCell cell=LinkageCell.cells.get(56); if (cell == null) { try { cell = LinkageCell.keep(56, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Method.class,new Class<?>[]{Object.class,Object.class,Object.class,int.class,Class[].class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(56, null, err); } } try { return (Method)((CallSite)cell.get()).getTarget().invokeExact(p0,p1,p2,p3,p4); } catch (Throwable t) { throw LinkageCell.pass(t); } }
    /**
     * Fallback class for the second pass of resolveMethod, bound in slot 57, the last of the 58
     * LinkageCell slots.
     */
    private static Class callSite56(long p0){LinkageCell cell=LinkageCell.cells.get(57); if (cell == null) { try { cell = LinkageCell.keep(57, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",MethodType.methodType(Class.class,new Class<?>[]{long.class}),""), null); } catch (LinkageError err) { cell = LinkageCell.keep(57, null, err); } } try { return (Class)((CallSite)cell.get()).getTarget().invokeExact(p0); } catch (Throwable t) { throw LinkageCell.pass(t); } }
}
