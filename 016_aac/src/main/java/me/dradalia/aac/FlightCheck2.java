/*
 * Detects flight-like play in two ways. A damage path logs where an attacking player is and how
 * they move, then may record a violation and cancel the hit. A move path flags two small upward
 * steps in a row made in open air. The constructor reads an enable flag and a tick timeout from
 * config; the timeout sets how long a cache entry lives. That cache is keyed by player UUID and
 * holds the last vertical move delta, and each handleMove call reads the previous delta before
 * storing its own. Each check method first reads CheckFlags.getFlags() and takes a shorter branch
 * when it is null. The static helpers at the end turn packed long keys into cached strings,
 * classes, fields and methods, which the checks call through reflection.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Per-player violation counts are changed through decreaseViolations and handleViolation, both
 * inherited from PlayerViolationTracker; the damage and move callbacks below are the only places
 * this class changes them.
 */
public final class FlightCheck2 extends PlayerViolationTracker implements DamageHandler, MoveCheckHandler {

    /**
     * Maps a player UUID to the Y delta (to.y - from.y) of a recorded move. Entries expire a fixed
     * time after they are created, not after last access, so a stale step counts as absent.
     */
    private final ExpiringCache cache;
    /**
     * When false, violations are still passed to handleViolation, but hits are not cancelled and
     * no landing correction is applied.
     */
    private boolean enabled = false;
    /**
     * Timeout in ticks; the value 5 is kept when the config has no such key. Five ticks gives a
     * 250 ms cache lifetime.
     */
    private int timeout = 5;

    /**
     * Both config values must be read before the cache is built, because the cache's expiry is
     * computed from timeout. Any failure, checked or not, leaves the constructor unwrapped through
     * sneakyThrow.
     */
    public FlightCheck2(AAC plugin) {
        super(plugin);
        try {
            final FileConfiguration config = this.plugin.getConfig();
            // Each config key is a string from the class's own table, passed through a static
            // method found reflectively; resolveMethod3 caches the handle, so the repeated lookup
            // of the same key is cheap.
            Object[] enabledArgs = wrapArgs3(decodeString(-31723, 6093));
            Method method = resolveMethod3(1165305259163726L);
            String enabledKey;
            try {
                // A null receiver is used because the resolved method is static.
                enabledKey = (String) method.invoke(null, enabledArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the method's own exception rather than the reflection
                // wrapper.
                throw e.getTargetException();
            }
            // The field's current value (false) is the fallback if the key is missing.
            this.enabled = config.getBoolean(enabledKey, enabled);
            final FileConfiguration timeoutConfig = this.plugin.getConfig();
            Object[] timeoutArgs = wrapArgs3(decodeString(-31728, 1111));
            Method timeoutMethod = resolveMethod3(1165305259163726L);
            String timeoutKey;
            try {
                timeoutKey = (String) timeoutMethod.invoke(null, timeoutArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The existing timeout (5) is the fallback, so the cache window stays at 250 ms
            // without config.
            this.timeout = timeoutConfig.getInt(timeoutKey, timeout);
            // Expire after 50 ms * number of ticks
            this.cache = ExpiringCache.builder().expireAfter(50 * timeout, TimeUnit.MILLISECONDS).expiryType(ExpiryType.CREATED).build();
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's
            // definite-exit rule.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * With flags null, the result is simply the damager's isFlying, and the damager is cast to
     * Player directly. Otherwise a non-player damager gives false, and a player damager gives true
     * only when not flying. The two branches therefore answer in opposite senses for a flying
     * player.
     */
    @Override
    public boolean isDamageAllowed(final EntityDamageByEntityEvent event) {
        final int[] flags = CheckFlags.getFlags();
        Entity damager = event.getDamager();
        if (flags == null) {
            // The cast assumes the damager is a Player on this branch.
            return ((Player) damager).isFlying();
        }
        // Damage not from a player
        if (damager.getType() != EntityType.PLAYER) {
            // Mobs, projectiles and other non-player damagers are never allowed on this branch.
            return false;
        }
        // Reads the same damager again; the value cannot differ from the one read above.
        damager = event.getDamager();
        return !((Player) damager).isFlying();
    }

    /**
     * Handles a hit by a player. With flags null, it only lowers violations by 1 when isExempt
     * holds. Otherwise it logs the attacker's position details, then either lowers violations or
     * records a weight-2 violation depending on where the attacker stands.
     */
    @Override
    public void onDamage(final EntityDamageByEntityEvent event) {
        try {
            // The damager is cast to Player without a type check, so this handler relies on being
            // called only for player damagers.
            Player player = (Player) event.getDamager();
            final int[] flags = CheckFlags.getFlags();
            // Here exempt means the attacker is falling freely; see isExempt for the exact
            // conditions.
            boolean exempt = isExempt(player);
            if (flags == null) {
                // On the null-flags branch a falling attacker loses one violation point and
                // nothing is logged.
                if (exempt) {
                    decreaseViolations(player.getUniqueId(), 1);
                }
                return;
            }

            // The logger is read from a field of the plugin instance that is located reflectively
            // and cached after the first lookup.
            ViolationLogger logger = (ViolationLogger) resolveField3(1013035380241350L).get(plugin);
            StringBuilder builder = new StringBuilder();
            // The log prefix differs depending on whether the attacker counted as falling.
            Object[] prefixArgs = wrapArgs3(exempt ? decodeString(-31725, 20827) : decodeString(-31726, 31726));
            Method method = resolveMethod3(1165305259163726L);
            String prefix;
            try {
                prefix = (String) method.invoke(null, prefixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The log line is built as prefix, location, separator, velocity, separator, material
            // of the block under the feet, suffix.
            builder.append(prefix).append(player.getLocation());
            Object[] afterLocationArgs = wrapArgs3(decodeString(-31727, -22336));
            Method afterLocationMethod = resolveMethod3(1165305259163726L);
            String afterLocation;
            try {
                afterLocation = (String) afterLocationMethod.invoke(null, afterLocationArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            builder.append(afterLocation).append(player.getVelocity());
            Object[] afterVelocityArgs = wrapArgs3(decodeString(-31724, 24998));
            Method afterVelocityMethod = resolveMethod3(1165305259163726L);
            String afterVelocity;
            try {
                afterVelocity = (String) afterVelocityMethod.invoke(null, afterVelocityArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Subtracting 1.0 from Y selects the block directly below the player's feet, e.g. Y
            // 64.0 looks at the block at 63.
            builder.append(afterVelocity).append(player.getLocation().subtract(0.0, 1.0, 0.0).getBlock().getType());
            // The closing text goes through the same static string method as the other parts.
            Object[] suffixArgs = wrapArgs3(TextDecoder.decode(""));
            Method suffixMethod = resolveMethod3(1165305259163726L);
            String suffix;
            try {
                suffix = (String) suffixMethod.invoke(null, suffixArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Logging happens before any decision, so every hit that gets past the null-flags
            // branch is logged whatever the outcome.
            logger.logForPlayer(player, builder.append(suffix).toString());

            // A non-falling attacker standing exactly on a whole block (Y % 1.0 == 0, e.g. 64.0)
            // on a solid block loses one violation point. Any other non-falling attacker returns
            // with no change.
            if (!exempt) {
                // A fractional Y such as 64.3 means the player is not resting on a block top, so
                // nothing is changed.
                if (player.getLocation().getY() % 1.0 != 0.0) {
                    return;
                }
                if (BlockUtils.isSolid(player.getLocation().subtract(0.0, 1.0, 0.0).getBlock())) {
                    decreaseViolations(player.getUniqueId(), 1);
                }
                return;
            }

            // Not standing exactly on top of a solid block
            if (player.getLocation().getY() % 1.0 != 0.0
                    || !BlockUtils.isSolid(player.getLocation().subtract(0.0, 1.0, 0.0).getBlock())) {
                // Only Y values on a half step pass; 64.5 continues, 64.3 returns.
                if (player.getLocation().getY() % 0.5 != 0.0) {
                    return;
                }
                // The block at the player's feet must be passable, or the hit is ignored.
                if (!BlockUtils.isPassable(player.getLocation().getBlock().getType())) {
                    return;
                }
                // A separate exemption checker held by the plugin can excuse the player on this
                // path.
                if (((ExemptionChecker) resolveField3(1107699699677965L).get(plugin)).isExempt(player)) {
                    return;
                }
            }

            // The violation message is the player's name, obtained through a reflected no-argument
            // method, followed by a reason string.
            UUID uniqueId = player.getUniqueId();
            HackType type = (HackType) resolveField3(891528947772258L).get(null);
            StringBuilder message = new StringBuilder();
            // Method.invoke takes its arguments as an array, so an empty one is passed for a
            // no-argument call.
            Object[] nameArgs = noArgs3();
            Method nameMethod = resolveMethod3(981797370356841L);
            String name;
            try {
                // Invoked on the player object, unlike the static string lookups, which pass null.
                name = (String) nameMethod.invoke(player, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            message.append(name);
            Object[] reasonArgs = wrapArgs3(decodeString(-31721, -2617));
            Method reasonMethod = resolveMethod3(1165305259163726L);
            String reason;
            try {
                reason = (String) reasonMethod.invoke(null, reasonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // handleViolation receives weight 2; a false result ends the handler without touching
            // the event.
            if (!handleViolation(uniqueId, 2, type, message.append(reason).toString())) {
                return;
            }
            // Cancelling depends on both a true handleViolation result and the config flag.
            if (enabled) {
                event.setCancelled(true);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * With flags null this returns true for any non-zero fall distance, including a negative one.
     * Otherwise the fall distance must be positive and the player must be airborne, not riding
     * anything, not blinded and not next to a climbable block or liquid. A fall distance of 0.0
     * gives false on both branches.
     */
    private boolean isExempt(final Player player) {
        final int[] flags = CheckFlags.getFlags();
        float fallDistance = player.getFallDistance();
        if (flags == null) {
            return fallDistance != 0.0F;
        }
        // Written as !(x > 0) so a zero, negative or NaN distance all return false.
        if (!(fallDistance > 0.0F)) {
            return false;
        }
        return !player.isOnGround()
                && !player.isInsideVehicle()
                && !player.hasPotionEffect(PotionEffectType.BLINDNESS)
                && !BlockUtils.isNearClimbable(new BlockLocation(player.getLocation()))
                && !BlockUtils.isNearLiquid(new BlockLocation(player.getLocation()));
    }

    /**
     * Decides whether a move should be examined; false excuses the player. The full branch returns
     * true only when the player has no jump boost, cannot fly, is in neither creative nor
     * spectator mode, is not bypassed and has no velocity tracked by the plugin.
     */
    @Override
    public boolean checkMove(final PlayerMoveEvent event) {
        try {
            final int[] flags = CheckFlags.getFlags();
            // A single iterator over active effects is shared by both branches below.
            Iterator iterator = event.getPlayer().getActivePotionEffects().iterator();
            if (flags == null) {
                // This branch inspects only the first active effect; a jump boost later in the
                // collection is not seen here.
                if (iterator.hasNext() && ((PotionEffect) iterator.next()).getType().equals(PotionEffectType.JUMP)) {
                    return false;
                }
                if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
                    return false;
                }
                // The bypass result is returned as is on this branch, so a bypassed player yields
                // true here but false in the full branch.
                return ((BypassRegistry) resolveField3(1475019775569299L).get(null)).isBypassed(event.getPlayer());
            }

            // The full branch scans every active effect, so jump boost anywhere in the list
            // excuses the move.
            while (iterator.hasNext()) {
                PotionEffect potionEffect = (PotionEffect) iterator.next();
                if (potionEffect.getType().equals(PotionEffectType.JUMP)) {
                    return false;
                }
            }

            // Players allowed to fly are never examined, whether or not they are flying at the
            // moment.
            if (event.getPlayer().getAllowFlight()) {
                return false;
            }

            if (event.getPlayer().getGameMode() == GameMode.CREATIVE || event.getPlayer().getGameMode() == GameMode.SPECTATOR) {
                return false;
            }

            // The bypass registry is held in a static field, hence the null receiver on get.
            if (((BypassRegistry) resolveField3(1475019775569299L).get(null)).isBypassed(event.getPlayer())) {
                return false;
            }

            // A pending velocity, such as knockback, recorded by the plugin's state tracker
            // excuses the move.
            return !((PlayerStateTracker) resolveField3(1385423708085985L).get(plugin)).hasVelocity(event.getPlayer());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Compares this move's Y delta with the previous one cached for the player, flags two
     * consecutive small rises in open air, then stores the new delta.
     */
    @Override
    public void handleMove(final PlayerMoveEvent event, final boolean alreadyHandled, final boolean canFly, final BlockLocation from, final BlockLocation to) {
        try {
            final int[] flags = CheckFlags.getFlags();
            // With flags null, only moves starting outside liquid are considered. A level move
            // (delta 0.0) stores 0.0, and any other delta only reads the cache and discards the
            // result.
            if (flags == null) {
                if (!BlockUtils.isLiquid(from)) {
                    final double difference = event.getTo().getY() - event.getFrom().getY();
                    if (difference == 0.0) {
                        // The delta is zero here, so the stored value is 0.0.
                        cache.put(event.getPlayer().getUniqueId(), event.getTo().getY() - event.getFrom().getY());
                    } else {
                        cache.get(event.getPlayer().getUniqueId());
                    }
                }
                return;
            }

            // Moves starting in or next to liquid, on a climbable block, next to slime or in an
            // unloaded area are skipped before anything is cached.
            if (BlockUtils.isLiquid(from)
                    || BlockUtils.isClimbable(from)
                    || !LocationUtils.isLoaded(from)
                    || BlockUtils.isNearLiquid(from)
                    || BlockUtils.isNearSlime(from)) {
                return;
            }

            // The check needs alreadyHandled to be true, open air around both ends of the move,
            // and a destination that is not climbable.
            if (!alreadyHandled
                    || !BlockUtils.isSurroundedByAir(from)
                    || !BlockUtils.isSurroundedByAir(to)
                    || BlockUtils.isClimbable(to)) {
                return;
            }

            // Flag small +y movements
            final double flightPosition = event.getTo().getY() - event.getFrom().getY();
            // Only rises strictly between 0 and 0.2 blocks go further: 0.1 continues, while 0.0,
            // 0.2 and a jump of 0.42 return without updating the cache.
            if (!(flightPosition > 0.0 && flightPosition < 0.2)) {
                return;
            }

            // Without an entry younger than the cache lifetime there is nothing to compare, so the
            // move is only stored.
            if (cache.containsKey(event.getPlayer().getUniqueId())) {
                Double value = (Double) cache.get(event.getPlayer().getUniqueId());
                // Unboxes the cached Double; the entry was just confirmed to exist.
                double previousPosition = value;

                // The previous move was a small upward step as well
                if (previousPosition > 0.0 && previousPosition < 0.2) {
                    // Example: a stored 0.15 followed by a current 0.1 means two small rises in a
                    // row, so a violation is recorded.
                    UUID uniqueId = event.getPlayer().getUniqueId();
                    HackType type = (HackType) resolveField3(891528947772258L).get(null);
                    StringBuilder message = new StringBuilder();
                    Player player = event.getPlayer();
                    Object[] nameArgs = noArgs3();
                    Method nameMethod = resolveMethod3(981797370356841L);
                    String name;
                    try {
                        name = (String) nameMethod.invoke(player, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    message.append(name);
                    // The reason text here goes through a different reflected method than the
                    // other string lookups in this class.
                    Object[] reasonArgs = wrapArgs3(decodeString(-31722, -1599));
                    Method reasonMethod = resolveMethod3(1285397435203541L);
                    String reason;
                    try {
                        reason = (String) reasonMethod.invoke(null, reasonArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The landing correction runs only when handleViolation returns true and the
                    // check is enabled; it gets the current vertical velocity and true.
                    if (handleViolation(uniqueId, 2, type, message.append(reason).toString()) && enabled) {
                        ((MovementTracker) resolveField3(1206979172807822L).get(plugin))
                                .correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(), true);
                    }
                }
            }

            // Only deltas inside (0, 0.2) reach this put. The range test on the previous value
            // still matters because the null-flags branch stores 0.0 in the same cache.
            cache.put(event.getPlayer().getUniqueId(), event.getTo().getY() - event.getFrom().getY());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Eight encoded strings built once by the static initializer; decodeString turns them into
     * text on demand.
     */
    private static final String[] encodedStrings;
    /**
     * Decoded copies of encodedStrings, filled one slot at a time the first time each is
     * requested.
     */
    private static final String[] decodedStrings;
    /**
     * Twenty-one reflection slots. Each starts as a String and is replaced by the resolved Class,
     * Field or Method once looked up.
     */
    private static Object[] lookupCache2;
    /**
     * Decoded form of each lookupCache2 string, filled by resolveIndex and kept after the slot
     * itself is replaced.
     */
    private static String[] nameCache;

    static {
        // Fills the reflection tables before any string work, so reflective lookups made from
        // later static code find them ready.
        initTables();
        // One slot per chunk; together the two sources must yield no more than eight chunks, or
        // the index overruns the array.
        String[] strings = new String[8];
        int i = 0;

        // Two sources, each split into chunks whose length is given by the character after the previous chunk
        String source = StringDecoder.decode("");
        int length = source.length();
        // The first chunk of the first source is 12 chars long and uses base 134; each later
        // length is read from the source itself.
        int len = 12;
        int base = 134;
        boolean secondSource = false;
        // Starting at -1 lets the pre-increment land on 0. After a chunk, pos points at its length
        // char, and the next increment skips that char. So a first chunk at 0..11 puts the next
        // length at 12 and the next chunk from 13.
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = source.substring(pos, pos + len).toCharArray();
            int j1 = 0;
            do {
                int mask;
                // The mask repeats every seven chars of a chunk; each char is XORed with base ^
                // mask.
                switch (j1 % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 221;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 169;
                        break;
                    case 4:
                        mask = 143;
                        break;
                    case 5:
                        mask = 163;
                        break;
                    default:
                        mask = 230;
                        break;
                }
                chars[j1] = (char) (chars[j1] ^ (base ^ mask));
                j1++;
            } while (j1 < chars.length);
            // Interned, so equal strings share one instance.
            strings[i++] = new String(chars).intern();
            // While chars remain, the char just past the chunk gives the next chunk's length.
            if ((pos += len) < length) {
                len = source.charAt(pos);
                continue;
            }
            // After the second source is used up the loop ends; the first source's end only
            // switches sources.
            if (secondSource) {
                break;
            }
            // The second source starts with a length of 59 (the char code of ';') and base 117,
            // and pos is reset for its own indexing.
            source = StringDecoder.decode("");
            length = source.length();
            len = ';';
            pos = -1;
            base = 117;
            secondSource = true;
        }

        encodedStrings = strings;
        // Sized to match encodedStrings so the same index addresses both.
        decodedStrings = new String[8];
    }

    /**
     * Returns the decoded string for a key, decoding at most once per slot. The index is the low
     * 16 bits of key ^ 0xffff8414; for example -31723 is 0xffff8415, so it selects slot 1, and the
     * keys -31721 to -31728 cover slots 0 to 7.
     */
    private static String decodeString(int key, int seed) {
        final int index = (key ^ 0xffff8414) & 0xffff;
        if (decodedStrings[index] == null) {
            final char[] chars = encodedStrings[index].toCharArray();
            // The low byte of the first encoded char selects key1 through a fixed 256-entry table.
            int i = chars[0] & 0xff;
            switch (i) {
                case 0:
                    i = 108;
                    break;
                case 1:
                    i = 243;
                    break;
                case 2:
                    i = 177;
                    break;
                case 3:
                    i = 65;
                    break;
                case 4:
                    i = 77;
                    break;
                case 5:
                    i = 58;
                    break;
                case 6:
                    i = 130;
                    break;
                case 7:
                    i = 192;
                    break;
                case 8:
                    i = 224;
                    break;
                case 9:
                    i = 239;
                    break;
                case 10:
                    i = 249;
                    break;
                case 11:
                    i = 149;
                    break;
                case 12:
                    i = 123;
                    break;
                case 13:
                    i = 141;
                    break;
                case 14:
                    i = 215;
                    break;
                case 15:
                    i = 210;
                    break;
                case 16:
                    i = 218;
                    break;
                case 17:
                    i = 119;
                    break;
                case 18:
                    i = 200;
                    break;
                case 19:
                    i = 0;
                    break;
                case 20:
                    i = 82;
                    break;
                case 21:
                    i = 49;
                    break;
                case 22:
                    i = 22;
                    break;
                case 23:
                    i = 102;
                    break;
                case 24:
                    i = 43;
                    break;
                case 25:
                    i = 173;
                    break;
                case 26:
                    i = 226;
                    break;
                case 27:
                    i = 168;
                    break;
                case 28:
                    i = 91;
                    break;
                case 29:
                    i = 189;
                    break;
                case 30:
                    i = 170;
                    break;
                case 31:
                    i = 190;
                    break;
                case 32:
                    i = 122;
                    break;
                case 33:
                    i = 124;
                    break;
                case 34:
                    i = 83;
                    break;
                case 35:
                    i = 90;
                    break;
                case 36:
                    i = 184;
                    break;
                case 37:
                    i = 46;
                    break;
                case 38:
                    i = 36;
                    break;
                case 39:
                    i = 112;
                    break;
                case 40:
                    i = 178;
                    break;
                case 41:
                    i = 114;
                    break;
                case 42:
                    i = 34;
                    break;
                case 43:
                    i = 187;
                    break;
                case 44:
                    i = 162;
                    break;
                case 45:
                    i = 233;
                    break;
                case 46:
                    i = 16;
                    break;
                case 47:
                    i = 80;
                    break;
                case 48:
                    i = 194;
                    break;
                case 49:
                    i = 225;
                    break;
                case 50:
                    i = 209;
                    break;
                case 51:
                    i = 152;
                    break;
                case 52:
                    i = 8;
                    break;
                case 53:
                    i = 250;
                    break;
                case 54:
                    i = 231;
                    break;
                case 55:
                    i = 120;
                    break;
                case 56:
                    i = 24;
                    break;
                case 57:
                    i = 212;
                    break;
                case 58:
                    i = 195;
                    break;
                case 59:
                    i = 27;
                    break;
                case 60:
                    i = 52;
                    break;
                case 61:
                    i = 126;
                    break;
                case 62:
                    i = 23;
                    break;
                case 63:
                    i = 6;
                    break;
                case 64:
                    i = 211;
                    break;
                case 65:
                    i = 17;
                    break;
                case 66:
                    i = 118;
                    break;
                case 67:
                    i = 163;
                    break;
                case 68:
                    i = 179;
                    break;
                case 69:
                    i = 110;
                    break;
                case 70:
                    i = 248;
                    break;
                case 71:
                    i = 56;
                    break;
                case 72:
                    i = 15;
                    break;
                case 73:
                    i = 37;
                    break;
                case 74:
                    i = 87;
                    break;
                case 75:
                    i = 174;
                    break;
                case 76:
                    i = 219;
                    break;
                case 77:
                    i = 133;
                    break;
                case 78:
                    i = 67;
                    break;
                case 79:
                    i = 98;
                    break;
                case 80:
                    i = 94;
                    break;
                case 81:
                    i = 111;
                    break;
                case 82:
                    i = 125;
                    break;
                case 83:
                    i = 139;
                    break;
                case 84:
                    i = 156;
                    break;
                case 85:
                    i = 142;
                    break;
                case 86:
                    i = 214;
                    break;
                case 87:
                    i = 202;
                    break;
                case 88:
                    i = 191;
                    break;
                case 89:
                    i = 39;
                    break;
                case 90:
                    i = 146;
                    break;
                case 91:
                    i = 154;
                    break;
                case 92:
                    i = 183;
                    break;
                case 93:
                    i = 95;
                    break;
                case 94:
                    i = 28;
                    break;
                case 95:
                    i = 9;
                    break;
                case 96:
                    i = 180;
                    break;
                case 97:
                    i = 151;
                    break;
                case 98:
                    i = 107;
                    break;
                case 99:
                    i = 253;
                    break;
                case 100:
                    i = 59;
                    break;
                case 101:
                    i = 57;
                    break;
                case 102:
                    i = 135;
                    break;
                case 103:
                    i = 132;
                    break;
                case 104:
                    i = 206;
                    break;
                case 105:
                    i = 11;
                    break;
                case 106:
                    i = 128;
                    break;
                case 107:
                    i = 106;
                    break;
                case 108:
                    i = 197;
                    break;
                case 109:
                    i = 153;
                    break;
                case 110:
                    i = 134;
                    break;
                case 111:
                    i = 240;
                    break;
                case 112:
                    i = 246;
                    break;
                case 113:
                    i = 185;
                    break;
                case 114:
                    i = 129;
                    break;
                case 115:
                    i = 79;
                    break;
                case 116:
                    i = 53;
                    break;
                case 117:
                    i = 155;
                    break;
                case 118:
                    i = 26;
                    break;
                case 119:
                    i = 96;
                    break;
                case 120:
                    i = 48;
                    break;
                case 121:
                    i = 245;
                    break;
                case 122:
                    i = 232;
                    break;
                case 123:
                    i = 193;
                    break;
                case 124:
                    i = 237;
                    break;
                case 125:
                    i = 10;
                    break;
                case 126:
                    i = 89;
                    break;
                case 127:
                    i = 169;
                    break;
                case 128:
                    i = 131;
                    break;
                case 129:
                    i = 244;
                    break;
                case 130:
                    i = 72;
                    break;
                case 131:
                    i = 7;
                    break;
                case 132:
                    i = 238;
                    break;
                case 133:
                    i = 121;
                    break;
                case 134:
                    i = 105;
                    break;
                case 135:
                    i = 20;
                    break;
                case 136:
                    i = 85;
                    break;
                case 137:
                    i = 71;
                    break;
                case 138:
                    i = 199;
                    break;
                case 139:
                    i = 101;
                    break;
                case 140:
                    i = 181;
                    break;
                case 141:
                    i = 70;
                    break;
                case 142:
                    i = 76;
                    break;
                case 143:
                    i = 198;
                    break;
                case 144:
                    i = 74;
                    break;
                case 145:
                    i = 159;
                    break;
                case 146:
                    i = 235;
                    break;
                case 147:
                    i = 99;
                    break;
                case 148:
                    i = 93;
                    break;
                case 149:
                    i = 221;
                    break;
                case 150:
                    i = 207;
                    break;
                case 151:
                    i = 84;
                    break;
                case 152:
                    i = 31;
                    break;
                case 153:
                    i = 201;
                    break;
                case 154:
                    i = 230;
                    break;
                case 155:
                    i = 44;
                    break;
                case 156:
                    i = 127;
                    break;
                case 157:
                    i = 81;
                    break;
                case 158:
                    i = 3;
                    break;
                case 159:
                    i = 203;
                    break;
                case 160:
                    i = 64;
                    break;
                case 161:
                    i = 88;
                    break;
                case 162:
                    i = 62;
                    break;
                case 163:
                    i = 255;
                    break;
                case 164:
                    i = 167;
                    break;
                case 165:
                    i = 5;
                    break;
                case 166:
                    i = 35;
                    break;
                case 167:
                    i = 143;
                    break;
                case 168:
                    i = 186;
                    break;
                case 169:
                    i = 75;
                    break;
                case 170:
                    i = 104;
                    break;
                case 171:
                    i = 164;
                    break;
                case 172:
                    i = 117;
                    break;
                case 173:
                    i = 165;
                    break;
                case 174:
                    i = 38;
                    break;
                case 175:
                    i = 103;
                    break;
                case 176:
                    i = 115;
                    break;
                case 177:
                    i = 109;
                    break;
                case 178:
                    i = 78;
                    break;
                case 179:
                    i = 66;
                    break;
                case 180:
                    i = 216;
                    break;
                case 181:
                    i = 54;
                    break;
                case 182:
                    i = 21;
                    break;
                case 183:
                    i = 41;
                    break;
                case 184:
                    i = 100;
                    break;
                case 185:
                    i = 148;
                    break;
                case 186:
                    i = 234;
                    break;
                case 187:
                    i = 166;
                    break;
                case 188:
                    i = 160;
                    break;
                case 189:
                    i = 69;
                    break;
                case 190:
                    i = 176;
                    break;
                case 191:
                    i = 61;
                    break;
                case 192:
                    i = 236;
                    break;
                case 193:
                    i = 229;
                    break;
                case 194:
                    i = 217;
                    break;
                case 195:
                    i = 116;
                    break;
                case 196:
                    i = 68;
                    break;
                case 197:
                    i = 1;
                    break;
                case 198:
                    i = 161;
                    break;
                case 199:
                    i = 145;
                    break;
                case 200:
                    i = 92;
                    break;
                case 201:
                    i = 12;
                    break;
                case 202:
                    i = 40;
                    break;
                case 203:
                    i = 254;
                    break;
                case 204:
                    i = 14;
                    break;
                case 205:
                    i = 19;
                    break;
                case 206:
                    i = 188;
                    break;
                case 207:
                    i = 242;
                    break;
                case 208:
                    i = 136;
                    break;
                case 209:
                    i = 97;
                    break;
                case 210:
                    i = 25;
                    break;
                case 211:
                    i = 196;
                    break;
                case 212:
                    i = 4;
                    break;
                case 213:
                    i = 213;
                    break;
                case 214:
                    i = 42;
                    break;
                case 215:
                    i = 251;
                    break;
                case 216:
                    i = 223;
                    break;
                case 217:
                    i = 50;
                    break;
                case 218:
                    i = 144;
                    break;
                case 219:
                    i = 150;
                    break;
                case 220:
                    i = 171;
                    break;
                case 221:
                    i = 227;
                    break;
                case 222:
                    i = 252;
                    break;
                case 223:
                    i = 18;
                    break;
                case 224:
                    i = 73;
                    break;
                case 225:
                    i = 172;
                    break;
                case 226:
                    i = 86;
                    break;
                case 227:
                    i = 208;
                    break;
                case 228:
                    i = 45;
                    break;
                case 229:
                    i = 157;
                    break;
                case 230:
                    i = 158;
                    break;
                case 231:
                    i = 13;
                    break;
                case 232:
                    i = 175;
                    break;
                case 233:
                    i = 222;
                    break;
                case 234:
                    i = 140;
                    break;
                case 235:
                    i = 30;
                    break;
                case 236:
                    i = 63;
                    break;
                case 237:
                    i = 32;
                    break;
                case 238:
                    i = 51;
                    break;
                case 239:
                    i = 241;
                    break;
                case 240:
                    i = 137;
                    break;
                case 241:
                    i = 204;
                    break;
                case 242:
                    i = 47;
                    break;
                case 243:
                    i = 33;
                    break;
                case 244:
                    i = 182;
                    break;
                case 245:
                    i = 138;
                    break;
                case 246:
                    i = 60;
                    break;
                case 247:
                    i = 220;
                    break;
                case 248:
                    i = 205;
                    break;
                case 249:
                    i = 2;
                    break;
                case 250:
                    i = 147;
                    break;
                case 251:
                    i = 247;
                    break;
                case 252:
                    i = 29;
                    break;
                case 253:
                    i = 228;
                    break;
                case 254:
                    i = 55;
                    break;
                default:
                    i = 113;
                    break;
            }
            int key1 = i;

            {
                // Each half of the seed is reduced by key1 modulo 256. With seed 0x1234 and key1
                // 0x40, k1 = 0x34 - 0x40 = -12, giving 244, and k2 = 0x12 - 0x40 = -46, giving
                // 210.
                int k1 = (seed & 0xff) - key1;
                if (k1 < 0) {
                    k1 += 256;
                }
                int k2 = ((seed & 0xffff) >>> 8) - key1;
                if (k2 < 0) {
                    k2 += 256;
                }
                // Even positions use k1 and odd ones k2. After each XOR that key is rotated right
                // by 3 within 8 bits and mixed with the char just produced, so each result depends
                // on the earlier chars of the same parity.
                for (int j = 0; j < chars.length; j++) {
                    switch (j % 2) {
                        case 0:
                            chars[j] ^= k1;
                            k1 = (k1 >>> 3 | k1 << 5) ^ chars[j];
                            k1 &= 0xff;
                            break;
                        default:
                            chars[j] ^= k2;
                            k2 = (k2 >>> 3 | k2 << 5) ^ chars[j];
                            k2 &= 0xff;
                            break;
                    }
                }
            }
            // Stored for reuse; a later call with the same key returns this instance without
            // decoding.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Decodes the lookupCache2 string named by a packed key into nameCache and returns its slot.
     * Bits 46 and up give the slot; for example 1165305259163726 >>> 46 is 16. Bits 42 to 47 pick
     * a subtraction key, and the low 42 bits give six 7-bit XOR values.
     */
    private static int resolveIndex(long cacheEntry) {
        int bucketIndex = (int) (cacheEntry >>> 46);
        // Once a slot is decoded, its lookupCache2 entry may already be a Class, Field or Method.
        // Returning here keeps the String cast below from ever seeing those types.
        if (nameCache[bucketIndex] != null) {
            return bucketIndex;
        }
        Object entry = lookupCache2[bucketIndex];

        int key;
        // A fixed 64-entry table maps the 6-bit selector to the value subtracted from each 7-bit
        // group.
        switch ((int) (cacheEntry >>> 42 & 63)) {
            case 0:
                key = 26;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 18;
                break;
            case 3:
                key = 46;
                break;
            case 4:
                key = 51;
                break;
            case 5:
                key = 39;
                break;
            case 6:
                key = 22;
                break;
            case 7:
                key = 16;
                break;
            case 8:
                key = 24;
                break;
            case 9:
                key = 5;
                break;
            case 10:
                key = 8;
                break;
            case 11:
                key = 7;
                break;
            case 12:
                key = 57;
                break;
            case 13:
                key = 45;
                break;
            case 14:
                key = 62;
                break;
            case 15:
                key = 55;
                break;
            case 16:
                key = 43;
                break;
            case 17:
                key = 6;
                break;
            case 18:
                key = 28;
                break;
            case 19:
                key = 44;
                break;
            case 20:
                key = 37;
                break;
            case 21:
                key = 13;
                break;
            case 22:
                key = 23;
                break;
            case 23:
                key = 52;
                break;
            case 24:
                key = 19;
                break;
            case 25:
                key = 12;
                break;
            case 26:
                key = 0;
                break;
            case 27:
                key = 11;
                break;
            case 28:
                key = 34;
                break;
            case 29:
                key = 42;
                break;
            case 30:
                key = 59;
                break;
            case 31:
                key = 29;
                break;
            case 32:
                key = 32;
                break;
            case 33:
                key = 58;
                break;
            case 34:
                key = 35;
                break;
            case 35:
                key = 61;
                break;
            case 36:
                key = 10;
                break;
            case 37:
                key = 4;
                break;
            case 38:
                key = 31;
                break;
            case 39:
                key = 1;
                break;
            case 40:
                key = 33;
                break;
            case 41:
                key = 30;
                break;
            case 42:
                key = 56;
                break;
            case 43:
                key = 60;
                break;
            case 44:
                key = 3;
                break;
            case 45:
                key = 40;
                break;
            case 46:
                key = 2;
                break;
            case 47:
                key = 21;
                break;
            case 48:
                key = 25;
                break;
            case 49:
                key = 38;
                break;
            case 50:
                key = 36;
                break;
            case 51:
                key = 63;
                break;
            case 52:
                key = 20;
                break;
            case 53:
                key = 49;
                break;
            case 54:
                key = 48;
                break;
            case 55:
                key = 47;
                break;
            case 56:
                key = 27;
                break;
            case 57:
                key = 15;
                break;
            case 58:
                key = 9;
                break;
            case 59:
                key = 41;
                break;
            case 60:
                key = 50;
                break;
            case 61:
                key = 14;
                break;
            case 62:
                key = 54;
                break;
            default:
                key = 53;
                break;
        }
        final int[] keys = new int[6];
        for (int j = 0; j < 6; j++) {
            // Groups are taken from the most significant end: j = 0 reads bits 35 to 41 and j = 5
            // reads bits 0 to 6. Each is reduced by key modulo 128.
            final int keyByte = (int) (cacheEntry >>> 7 * (5 - j) & 127);
            int k = keyByte - key;
            if (k < 0) k += 128;
            keys[j] = k;
        }
        final char[] chars = ((String) entry).toCharArray();
        // The six values are applied in a cycle; a zero value stops decoding and leaves the
        // remaining chars as they were.
        for (int j = 0; j < chars.length; j++) {
            final int xor = keys[j % keys.length];
            if (xor == 0) {
                break;
            }
            chars[j] ^= xor;
        }
        // Only nameCache is written; lookupCache2 keeps its string until a resolver replaces it.
        nameCache[bucketIndex] = new String(chars);
        return bucketIndex;
    }

    /**
     * Creates the 21 reflection slots and the parallel nameCache of the same size, then fills
     * every slot with its encoded string.
     */
    private static void initTables() {
        final Object[] objs = new Object[21];
        nameCache = new String[21];
        lookupCache2 = objs;
        objs[0] = StringDecoder.decode("");
        objs[1] = StringDecoder.decode("");
        objs[2] = StringDecoder.decode("");
        objs[3] = StringDecoder.decode("");
        objs[4] = StringDecoder.decode("");
        objs[5] = StringDecoder.decode("");
        objs[6] = StringDecoder.decode("");
        objs[7] = StringDecoder.decode("");
        objs[8] = StringDecoder.decode("");
        objs[9] = StringDecoder.decode("");
        objs[10] = StringDecoder.decode("");
        objs[11] = StringDecoder.decode("");
        objs[12] = StringDecoder.decode("");
        objs[13] = StringDecoder.decode("");
        objs[14] = StringDecoder.decode("");
        objs[15] = StringDecoder.decode("");
        objs[16] = StringDecoder.decode("");
        objs[17] = StringDecoder.decode("");
        objs[18] = StringDecoder.decode("");
        objs[19] = StringDecoder.decode("");
        objs[20] = StringDecoder.decode("");
    }

    /**
     * Loads the class named in a slot on first use and caches the Class object in that slot, so
     * later calls skip Class.forName.
     */
    private static Class resolveClass2(long cacheEntry) {
        final int bucket = resolveIndex(cacheEntry);
        final Object entry = lookupCache2[bucket];
        try {
            if (entry instanceof String) {
                final Class clazz = Class.forName(nameCache[bucket]);
                lookupCache2[bucket] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // A load failure becomes a RuntimeException that carries only the original exception's
            // text.
            throw new RuntimeException(e.toString());
        }
        // Reached when the slot was already resolved; the slot must hold a Class here.
        final Class clazz = (Class) entry;
        return clazz;
    }

    /**
     * Matches only fields declared directly on clazz, by exact name and the identical type object;
     * returns null when none match.
     */
    private static Field findField3(Class clazz, String name,
                                    Class fieldType) {
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(name) &&
                    fields[i].getType() == fieldType) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * Searches clazz, then its superinterfaces depth-first in declaration order, returning the
     * first match.
     */
    private static Field findFieldInInterfaces(Class clazz, String name,
                                               Class fieldType) {
        Field field = findField3(clazz, name, fieldType);
        if (field != null) {
            return field;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = findFieldInInterfaces(interfaces[i], name, fieldType);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a slot whose decoded text is an owner class key, a field name and a field type key,
     * separated by char code 8. Both class keys are base-36 longs that go through resolveClass2.
     * The search covers each class, then its interfaces, then moves to its superclass, and the
     * result is cached in the slot.
     */
    private static Field resolveField3(long cacheEntry) {

        final int bucketIndex = resolveIndex(cacheEntry);
        final Object entry = lookupCache2[bucketIndex];
        if (entry instanceof String) {
            final String key = nameCache[bucketIndex];
            // indexOf(8) finds the char with code 8, not the digit '8'.
            int p0 = key.indexOf(8);
            final Class clazz0;
            // Character.MAX_RADIX is 36, so class keys are written in digits and letters.
            clazz0 = resolveClass2(Long.parseLong(key.substring(0, p0), Character.MAX_RADIX));
            int p1 = key.indexOf(8, p0 + 1);
            final String fieldName = key.substring(p0 + 1, p1);
            final Class fieldType = resolveClass2(Long.parseLong(key.substring(p1 + 1), Character.MAX_RADIX));
            Class clazz = clazz0;
            while (true) {
                final Field field = findField3(clazz, fieldName, fieldType);
                if (field != null) {
                    // Caching the Field makes the next call return straight from the final line.
                    lookupCache2[bucketIndex] = field;
                    return field;
                }
                Class[] interfaces = clazz.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field interfaceField = findFieldInInterfaces(interfaces[i], fieldName, fieldType);
                        if (interfaceField != null) {
                            lookupCache2[bucketIndex] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                String className = clazz.getName();
                // Reaching the terminating class name without a match ends the search with an
                // exception naming the owner, the type and the field.
                if (className.equals(TextDecoder.decode(""))) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(TextDecoder.decode("")).append(clazz0.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(sb.toString());
                }
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    // A null superclass is replaced by a fixed class from the table, so the loop
                    // continues until the terminating name is reached.
                    clazz = resolveClass2(515172587395536L);
                }
            }
        }
        return (Field) entry;
    }

    private static Object[] noArgs3() {
        return new Object[0];
    }

    /**
     * Wraps one value as the argument array for Method.invoke.
     */
    private static Object[] wrapArgs3(Object ob) {
        return new Object[]{ob};
    }

    /**
     * Returns the first method in getDeclaredMethods order with the exact name, return type,
     * parameter count and identical parameter types; inherited methods are not seen.
     */
    private static Method findMethod3(Class clazz, String name,
                                      Class returnType, int numArgs,
                                      Class[] argTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (!methods[i].getName().equals(name) ||
                    methods[i].getReturnType() != returnType) {
                continue;
            }
            Class[] methodArgTypes = methods[i].getParameterTypes();
            if (methodArgTypes.length != numArgs) {
                continue;
            }
            boolean match = true;
            for (int j = 0; j < numArgs; j++) {
                if (methodArgTypes[j] != argTypes[j]) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return methods[i];
            }
        }
        return null;
    }

    /**
     * Tries clazz itself, then its superinterfaces depth-first, returning the first match.
     */
    private static Method findMethodInInterfaces(Class clazz, String name,
                                                 Class returnType, int numArgs,
                                                 Class[] argTypes) {
        Method method = findMethod3(clazz, name, returnType, numArgs, argTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = findMethodInInterfaces(
                        interfaces[i], name, returnType, numArgs, argTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a slot whose decoded text is an owner key, a method name and then type keys, each
     * followed by char code 8. The last type key is the return type and the others are parameter
     * types. The class chain is searched first and its interfaces second; the found Method is
     * cached in the slot.
     */
    private static Method resolveMethod3(long cacheEntry) {

        final int bucketIndex = resolveIndex(cacheEntry);
        final Object entry = lookupCache2[bucketIndex];
        if (entry instanceof String) {
            final String key = nameCache[bucketIndex];
            int p0 = key.indexOf(8);
            final Class clazz0;
            clazz0 = resolveClass2(Long.parseLong(key.substring(0, p0), Character.MAX_RADIX));
            int p1 = key.indexOf(8, p0 + 1);
            final String methodName = key.substring(p0 + 1, p1);
            int p2 = p1;
            int numArgs = -1;
            // Counts the separators after the name. For owner\bname\bT1\bR\b there are two, and
            // the decrement below leaves one parameter.
            do {
                numArgs++;
            } while ((p2 = key.indexOf(8, p2 + 1)) > -1);
            // The last type in the key is the return type
            Class returnType = null;
            final Class[] argTypes = new Class[--numArgs];
            p2 = p1 + 1;
            int p3 = p2;
            // Parses one more type than there are parameters; the final parse is kept only as
            // returnType. Every type key must be followed by a separator, because indexOf supplies
            // the end of each substring.
            for (int i = 0; i < numArgs + 1; i++) {
                p3 = key.indexOf(8, p2);
                returnType = resolveClass2(Long.parseLong(key.substring(p2, p3), Character.MAX_RADIX));
                if (i < numArgs) {
                    argTypes[i] = returnType;
                }
                p2 = p3 + 1;
            }
            // First pass: the owner and its superclasses, checking declared methods only, until
            // the terminating class name is met.
            for (Class clazz = clazz0; clazz != null; ) {
                final Method method = findMethod3(clazz, methodName, returnType, numArgs, argTypes);
                if (method != null) {
                    lookupCache2[bucketIndex] = method;
                    return method;
                }
                String className = clazz.getName();
                if (className.equals(StringDecoder.decode(""))) {
                    break;
                }
                Class searched = clazz;
                if ((clazz = clazz.getSuperclass()) == null) {
                    clazz = resolveClass2(515172587395536L);
                    // Stops if the fallback class is the class just searched, so a class without a
                    // superclass cannot loop forever.
                    if (clazz == searched) {
                        break;
                    }
                }
            }
            // Second pass: the interfaces of each class along the same chain, for methods the
            // class pass cannot see.
            Class clazz = clazz0;
            while (true) {
                Class[] interfaces = clazz.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method interfaceMethod = findMethodInInterfaces(
                                interfaces[i], methodName, returnType, numArgs, argTypes);
                        if (interfaceMethod != null) {
                            lookupCache2[bucketIndex] = interfaceMethod;
                            return interfaceMethod;
                        }
                    }
                }
                final String className = clazz.getName();
                if (className.equals(StringDecoder.decode(""))) {
                    break;
                }
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    clazz = resolveClass2(515172587395536L);
                }
            }
            // No match in either pass throws, with a message listing owner, return type, name and
            // parameter types.
            final StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode("")).append(clazz0.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int i = 0; i < numArgs; ) {
                sb.append(argTypes[i].getName());
                if (++i < numArgs) {
                    sb.append(StringDecoder.decode(""));
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) entry;
    }

    /**
     * The unchecked cast to T is erased at runtime, so the original Throwable, checked or not,
     * propagates unwrapped; the declared RuntimeException result is never produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
