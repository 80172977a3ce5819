/*
 * Checks each valid player move against two expectations: the player's own previous move, and a
 * pending target velocity held per player in velocityCache. handleMove turns the move into a
 * from-to delta and passes it to checkVelocity (only when enabled) and then to applyVelocity; both
 * clone it, so neither sees the other's edits. checkVelocity flags a horizontal change the
 * previous move cannot explain, and past maxViolations it teleports the player and sets a
 * predicted velocity. Teleport, world change and death drop the pending entry. Configuration keys
 * are looked up through decryptString and ArrayPool.resolve when the check is built.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.api.HackType;

import me.dradalia.iaac.AngleUtil;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Per-player state is keyed by UUID in three stores: velocityCache (pending TargetTracker),
 * lastCheckCache (length of the latest move) and lastVelocities (the previous move delta).
 */
public class VelocityCheck extends Check implements MoveHandler {

    /**
     * Counted in server ticks: velocityCache entries expire after tickWindow * 50 ms (15 gives 750
     * ms), and predictVelocity simulates at most this many steps.
     */
    private int tickWindow = 15;
    /**
     * Caps the summed displacement in predictVelocity; a value of exactly 0 turns off the teleport
     * correction in checkVelocity.
     */
    private double velocityThreshold = 3D;
    /**
     * Correction needs getViolations to be strictly greater than this, so with 5 it starts at 6.
     */
    private int maxViolations = 5;
    private int minSamples = 2;
    private int graceTicks = 0;
    /**
     * Gates only checkVelocity; applyVelocity runs on every handled move either way.
     */
    private boolean enabled = true;
    /**
     * Holds a TargetTracker per player UUID; entries expire a fixed time after creation, and
     * removals go to an AsyncPlayerTask built with this check.
     */
    private final ExpiringCacheBuilder velocityCache;
    /**
     * Holds the length of each player's latest move; entries expire 100 ms after their last
     * access.
     */
    private final ExpiringCacheBuilder lastCheckCache;
    /**
     * Raw map from UUID to the previous move delta; checkVelocity needs one stored entry before it
     * compares anything.
     */
    private final Map lastVelocities = new HashMap<>();
    /**
     * Seven encoded entries built once in the static block and indexed by decryptString.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazily filled cache parallel to encryptedStrings; a null slot means that entry has not been
     * decoded yet.
     */
    private static final String[] decodedStrings;

    static {
        JLDR.register();

        // Builds the encrypted string table read by decryptString
        String[] strings = new String[7];
        int stringIndex = 0;
        String stringData = TargetTracker.CipherTableWorker.decryptString("");
        int length = stringData.length();
        // The first chunk is 18 chars long; each later chunk length is read from the char that
        // follows the previous chunk.
        char chunkLength = 18;
        // Starts at -1 so the increment at the top of the loop lands on 0 here, and later steps
        // over the length char read at the bottom.
        int pos = -1;
        int xorKey = 24;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = stringData.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 positions and is combined with xorKey, so in the first
                // block index 0 is XORed with 24 ^ 58 = 34.
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 158;
                        break;
                    case 3:
                        mask = 227;
                        break;
                    case 4:
                        mask = 149;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            // The table has seven slots, so both blocks together must yield at most seven chunks
            // or this store throws.
            strings[stringIndex++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = stringData.charAt(pos);
                continue;
            }
            // The flag makes the loop read a second block once, with a first chunk of 'T' (84)
            // chars and xorKey 171, then stop when that block runs out.
            if (secondBlock) {
                break;
            }
            stringData = TargetTracker.CipherTableWorker.decryptString("");
            length = stringData.length();
            chunkLength = 'T';
            pos = -1;
            xorKey = 171;
            secondBlock = true;
        }
        encryptedStrings = strings;
        // Left empty here; decryptString fills each slot on first use.
        decodedStrings = new String[7];
    }

    public VelocityCheck(AAC aac) {
        super(aac);
        // Each id selects a slot through (id ^ 0x476c) & 0xffff, so 18285 picks slot 1; the six
        // lookups here plus the one in checkVelocity use slots 0 to 6 once each. Every read falls
        // back to the field's current value.
        tickWindow = plugin.getConfig().getInt(ArrayPool.resolve(decryptString(18285, 6448)), tickWindow);
        velocityThreshold = plugin.getConfig().getDouble(ArrayPool.resolve(decryptString(18287, 7902)), velocityThreshold);
        maxViolations = plugin.getConfig().getInt(ArrayPool.resolve(decryptString(18286, 11475)), maxViolations);
        minSamples = plugin.getConfig().getInt(ArrayPool.resolve(decryptString(18284, -5688)), minSamples);
        graceTicks = plugin.getConfig().getInt(ArrayPool.resolve(decryptString(18282, -5096)), graceTicks);
        enabled = plugin.getConfig().getBoolean(ArrayPool.resolve(decryptString(18280, 256)), enabled);
        lastCheckCache = ExpiringCacheBuilder.newBuilder().expireAfter(100L, TimeUnit.MILLISECONDS).expiry(ExpiryType.ACCESSED).build();
        // Built after the config reads because its expiry uses tickWindow: the default 15 gives 15
        // * 50 = 750 ms from creation, 50 ms being one tick at 20 ticks per second.
        velocityCache = ExpiringCacheBuilder.newBuilder()
                .expireAfter(tickWindow * 50, TimeUnit.MILLISECONDS)
                .expiry(ExpiryType.CREATED)
                .removalListener(new AsyncPlayerTask(this))
                .build();

        // Listens to the server velocity packet and the listed client packets; the filter is kept
        // in this.listeners and also registered with ProtocolLib's protocol manager.
        PacketFilter filter = new PacketFilter(this, plugin, new PacketType[]{
                PacketType.Play.Server.ENTITY_VELOCITY,
                PacketType.Play.Client.USE_ENTITY,
                PacketType.Play.Client.HELD_ITEM_SLOT,
                PacketType.Play.Client.POSITION,
                PacketType.Play.Client.FLYING,
                PacketType.Play.Client.POSITION_LOOK,
                PacketType.Play.Client.LOOK,
                PacketType.Play.Client.BLOCK_DIG,
                PacketType.Play.Client.BLOCK_PLACE,
                PacketType.Play.Client.ARM_ANIMATION});
        this.listeners.add(filter);
        ProtocolLibrary.getProtocolManager().addPacketListener(filter);
    }

    /**
     * Compares this move with the player's pending target velocity, if any, and records one
     * violation when the distance falls below a bound derived from walk speed, potion effects and
     * jump motion. handleMove passes isTeleport as takingVelocity and isRespawn as
     * wasTakingVelocity.
     */
    private void applyVelocity(Vector initial, PlayerMoveEvent e, boolean takingVelocity, boolean wasTakingVelocity, Position from, Position to) {
        // Works on a copy, so zeroing its Y below never changes the delta that handleMove built.
        Vector vec = initial.clone();
        // A mounted player loses the pending entry, and this early return also skips the
        // lastCheckCache write at the end.
        if (e.getPlayer().getVehicle() != null) {
            velocityCache.remove(e.getPlayer().getUniqueId());
            return;
        }

        if (velocityCache.containsKey(e.getPlayer().getUniqueId())) {
            TargetTracker tt = (TargetTracker) velocityCache.get(e.getPlayer().getUniqueId());

            // The setY(0) calls below act on whatever vector getVelocity returns.
            Vector targetVelocity = tt.getVelocity();

            double estimatedMax;
            if (takingVelocity || wasTakingVelocity) {
                // Starts the bound at 70% of walk speed, 0.14 at Bukkit's default walk speed of
                // 0.2.
                MotionTracker motion = new MotionTracker(e.getPlayer().getWalkSpeed() * 0.7);
                int speedAmplifier = -1;
                int jumpAmplifier = -1;
                // The effect scan runs only inside this Speed check, so jumpAmplifier stays -1
                // unless Speed is also active.
                if (e.getPlayer().hasPotionEffect(PotionEffectType.SPEED)) {
                    for (PotionEffect effect : e.getPlayer().getActivePotionEffects()) {
                        if (effect.getType().equals(PotionEffectType.SPEED)) {
                            speedAmplifier = effect.getAmplifier();
                        }
                        if (effect.getType().equals(PotionEffectType.JUMP)) {
                            jumpAmplifier = effect.getAmplifier();
                        }
                    }
                }
                // Amplifier 0 (Speed I) leaves the motion unboosted; only higher levels call
                // boost.
                if (speedAmplifier > 0) {
                    motion = motion.boost(speedAmplifier);
                }

                if (takingVelocity && !wasTakingVelocity) {
                    int jumpLevel = jumpAmplifier + 1;
                    // Without Jump Boost jumpLevel is 0 and the jump is 0.42; at amplifier 1 it is
                    // 2 / 10 + 0.42 = 0.62.
                    double jumpMotion = jumpLevel <= 0 ? 0.42 : jumpLevel / 10D + 0.42;
                    Vector jumpVector = new Vector(vec.getX(), jumpMotion, vec.getZ());
                    ResolveUtil.resolve(e.getPlayer(), e.getPlayer().getLocation(), jumpVector);
                    // When the resolved jump height is within 0.01 of the move's Y, vertical
                    // motion is dropped from both vectors so only horizontal distance counts.
                    if (AngleUtil.isClose(jumpVector.getY(), vec.getY(), 0.01)) {
                        targetVelocity.setY(0);
                        vec.setY(0);
                    }
                    motion = motion.decay();
                } else if (targetVelocity.getY() == 0) {
                    motion = motion.decay().combine(MotionTracker.DEFAULT.friction());
                }
                estimatedMax = motion.magnitude();
            } else {
                // With neither flag set the bound is a fixed 0.1.
                estimatedMax = 0.1;
            }

            final ViolationSet v = ResolveUtil.resolve(e.getPlayer(), e.getPlayer().getLocation(), targetVelocity);
            // A resolve result with any entries and a ratio under 0.6 likewise removes the
            // vertical part from both vectors.
            if (v.getEntries().size() > 0 && v.getRatio() < 0.6) {
                targetVelocity.setY(0);
                vec.setY(0);
            }

            double distance = vec.distance(targetVelocity);

            // A distance under the bound adds one violation and drops the entry, so later moves
            // skip this block until a new entry appears.
            if (distance < estimatedMax) {
                addViolation(e.getPlayer().getUniqueId(), 1);
                velocityCache.remove(e.getPlayer().getUniqueId());
            }

            // Runs on tt even after the removal above, keeping the smallest distance seen with its
            // move vector and bound.
            if (distance < tt.getBestDistance()) {
                tt.setOffset(vec);
                tt.setBestDistance(distance);
                tt.setExpectedDistance(estimatedMax);
            }
        }

        // Storing the length also resets the 100 ms access expiry for this player.
        lastCheckCache.put(e.getPlayer().getUniqueId(), vec.length());
    }

    /**
     * Flags a horizontal move that neither the previous move after 0.98 drag nor that move further
     * scaled by 0.55 can explain within 0.2 blocks.
     */
    private void checkVelocity(Vector initial, PlayerMoveEvent e, boolean takingVelocity, boolean wasTakingVelocity, Position from, Position to) {
        // This copy becomes the stored previous move on the normal exits, so the next call
        // compares against it.
        final Vector initialCache = initial.clone();
        Vector vec = (Vector) lastVelocities.get(e.getPlayer().getUniqueId());
        // A player's first move, or one with either flag, only seeds the store, so a comparison
        // needs two plain moves in a row.
        if (takingVelocity || wasTakingVelocity || vec == null) {
            lastVelocities.put(e.getPlayer().getUniqueId(), initialCache);
            return;
        }

        // Only compare while no velocity is pending, flight is not allowed and the inflated box hits nothing
        if (velocityCache.containsKey(e.getPlayer().getUniqueId()) || e.getPlayer().getAllowFlight()
                || !MovementUtil.getIntersecting(e.getPlayer(), new BoundingBox(e.getPlayer().getLocation().toVector(), 0.6D, 1.65D).inflate(new Vector(0.6D, 0.6D, 0.6D))).isEmpty()) {
            lastVelocities.put(e.getPlayer().getUniqueId(), initialCache);
            return;
        }
        // Scales the stored vector in place; the put at the end replaces it, but the returns at
        // the two checks below skip that put and leave it as changed here.
        vec.multiply(0.98);

        // Both components together are 0.98 * 0.55 = 0.539 of the previous horizontal move.
        Vector newVec = new Vector(vec.getX() * 0.55, vec.getY(), vec.getZ() * 0.55);
        newVec.setY(0);
        vec.setY(0);
        initialCache.setY(0);

        // With a previous move of (0.5, 0, 0), vec is (0.49, 0, 0) and newVec (0.2695, 0, 0); a
        // current move of (0.25, 0, 0) gives min(0.24, 0.0195) = 0.0195, no flag, while a stop at
        // (0, 0, 0) gives 0.2695 > 0.2 and flags.
        double distance = Math.min(vec.distance(initialCache), newVec.distance(initialCache));
        if (distance > 0.2) {
            // Flags with weight 2 under HackType.VELOCITY, formatting the current and expected
            // vectors into the message; the correction runs only when flag returns true.
            if (flag(e.getPlayer().getUniqueId(), 2, HackType.VELOCITY, String.format(e.getPlayer().getName() + ArrayPool.resolve(decryptString(18281, 2341)), initialCache.getX(), initialCache.getY(), initialCache.getZ(), vec.getX(), vec.getY(), vec.getZ()))) {
                if (velocityThreshold == 0) return;
                if (getViolations(e.getPlayer()) <= maxViolations) return;

                Player player = e.getPlayer();
                // Bukkit's Location.add changes this object in place, so the teleport target is
                // the move's origin shifted by vec.
                Location end = e.getFrom();

                // predictVelocity rewrites vec itself into the summed displacement and returns the
                // per-tick velocity at the stopping step.
                Vector velocity = predictVelocity(tickWindow, vec, velocityThreshold);

                // Rubberband the player.
                ResolveUtil.resolve(player, end, vec);
                player.teleport(end.add(vec), PlayerTeleportEvent.TeleportCause.UNKNOWN);
                // Applied after the teleport, so the player continues from the new position with
                // the predicted per-tick velocity.
                player.setVelocity(velocity);
            }
        }
        lastVelocities.put(e.getPlayer().getUniqueId(), initialCache);
    }

    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent e) {
        velocityCache.remove(e.getPlayer().getUniqueId());
    }

    @Override
    public boolean isValidMove(PlayerMoveEvent e) {
        // Creative, spectator and flying players are left out of both checks.
        return e.getPlayer().getGameMode() != GameMode.CREATIVE && e.getPlayer().getGameMode() != GameMode.SPECTATOR && !e.getPlayer().isFlying();
    }

    @Override
    public void handleMove(PlayerMoveEvent e, boolean isTeleport, boolean isRespawn, Position from, Position to) {
        // The per-move delta in blocks from the event's from location to its to location.
        final Vector velocity = new Vector(e.getTo().getX() - e.getFrom().getX(), e.getTo().getY() - e.getFrom().getY(), e.getTo().getZ() - e.getFrom().getZ());

        if (enabled) {
            checkVelocity(velocity, e, isTeleport, isRespawn, from, to);
        }
        applyVelocity(velocity, e, isTeleport, isRespawn, from, to);
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent e) {
        velocityCache.remove(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        velocityCache.remove(e.getEntity().getUniqueId());
    }

    /**
     * Simulates up to ticks steps of motion with 0.98 drag on every axis and 0.08 gravity before
     * drag on Y, summing each step into the caller's velocity vector, which is zeroed first. With
     * threshold 3 and a start of (0.5, 0, 0), the sum's length first passes 3 on the sixth
     * addition, about 3.08 once the growing fall counts, and the loop stops there.
     */
    private static Vector predictVelocity(int ticks, Vector velocity, double threshold) {
        final Vector v = velocity.clone();
        velocity.setX(0).setY(0).setZ(0);
        for (int i = 0; i < ticks; i++) {
            velocity.add(v);

            v.setX(v.getX() * 0.98);
            v.setZ(v.getZ() * 0.98);
            v.setY((v.getY() - 0.08) * 0.98);

            if (velocity.length() > threshold) {
                // Removes the already-decayed v, not the step just added, so the sum can stay
                // slightly above threshold.
                velocity.subtract(v);
                break;
            }
        }
        // Returns the decayed per-tick vector; the summed displacement reaches the caller only
        // through the modified argument.
        return v;
    }

    /**
     * Decodes one table entry on first request and caches it, so later calls with an id for the
     * same slot return the cached string whatever key they pass. Ids must map to slots 0 to 6 or
     * the array access throws.
     */
    private static String decryptString(int id, int key) {
        int index = (id ^ 0x476c) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int seed;
            // The seed is looked up from the low byte of the entry's first char.
            switch (chars[0] & 0xff) {
                case 0: seed = 97; break;
                case 1: seed = 49; break;
                case 2: seed = 233; break;
                case 3: seed = 7; break;
                case 4: seed = 211; break;
                case 5: seed = 38; break;
                case 6: seed = 216; break;
                case 7: seed = 119; break;
                case 8: seed = 173; break;
                case 9: seed = 243; break;
                case 10: seed = 159; break;
                case 11: seed = 138; break;
                case 12: seed = 33; break;
                case 13: seed = 79; break;
                case 14: seed = 31; break;
                case 15: seed = 56; break;
                case 16: seed = 82; break;
                case 17: seed = 198; break;
                case 18: seed = 4; break;
                case 19: seed = 107; break;
                case 20: seed = 139; break;
                case 21: seed = 43; break;
                case 22: seed = 238; break;
                case 23: seed = 101; break;
                case 24: seed = 193; break;
                case 25: seed = 220; break;
                case 26: seed = 110; break;
                case 27: seed = 146; break;
                case 28: seed = 85; break;
                case 29: seed = 182; break;
                case 30: seed = 106; break;
                case 31: seed = 80; break;
                case 32: seed = 12; break;
                case 33: seed = 189; break;
                case 34: seed = 210; break;
                case 35: seed = 141; break;
                case 36: seed = 34; break;
                case 37: seed = 86; break;
                case 38: seed = 192; break;
                case 39: seed = 70; break;
                case 40: seed = 105; break;
                case 41: seed = 58; break;
                case 42: seed = 50; break;
                case 43: seed = 20; break;
                case 44: seed = 179; break;
                case 45: seed = 92; break;
                case 46: seed = 109; break;
                case 47: seed = 254; break;
                case 48: seed = 71; break;
                case 49: seed = 191; break;
                case 50: seed = 112; break;
                case 51: seed = 222; break;
                case 52: seed = 213; break;
                case 53: seed = 223; break;
                case 54: seed = 99; break;
                case 55: seed = 55; break;
                case 56: seed = 156; break;
                case 57: seed = 25; break;
                case 58: seed = 29; break;
                case 59: seed = 158; break;
                case 60: seed = 93; break;
                case 61: seed = 63; break;
                case 62: seed = 53; break;
                case 63: seed = 104; break;
                case 64: seed = 88; break;
                case 65: seed = 21; break;
                case 66: seed = 147; break;
                case 67: seed = 17; break;
                case 68: seed = 78; break;
                case 69: seed = 10; break;
                case 70: seed = 196; break;
                case 71: seed = 61; break;
                case 72: seed = 52; break;
                case 73: seed = 247; break;
                case 74: seed = 2; break;
                case 75: seed = 185; break;
                case 76: seed = 24; break;
                case 77: seed = 197; break;
                case 78: seed = 217; break;
                case 79: seed = 121; break;
                case 80: seed = 149; break;
                case 81: seed = 84; break;
                case 82: seed = 167; break;
                case 83: seed = 129; break;
                case 84: seed = 89; break;
                case 85: seed = 22; break;
                case 86: seed = 83; break;
                case 87: seed = 241; break;
                case 88: seed = 178; break;
                case 89: seed = 200; break;
                case 90: seed = 160; break;
                case 91: seed = 122; break;
                case 92: seed = 137; break;
                case 93: seed = 81; break;
                case 94: seed = 244; break;
                case 95: seed = 127; break;
                case 96: seed = 68; break;
                case 97: seed = 226; break;
                case 98: seed = 6; break;
                case 99: seed = 199; break;
                case 100: seed = 152; break;
                case 101: seed = 175; break;
                case 102: seed = 230; break;
                case 103: seed = 151; break;
                case 104: seed = 111; break;
                case 105: seed = 35; break;
                case 106: seed = 11; break;
                case 107: seed = 201; break;
                case 108: seed = 172; break;
                case 109: seed = 64; break;
                case 110: seed = 9; break;
                case 111: seed = 77; break;
                case 112: seed = 114; break;
                case 113: seed = 102; break;
                case 114: seed = 108; break;
                case 115: seed = 30; break;
                case 116: seed = 54; break;
                case 117: seed = 212; break;
                case 118: seed = 215; break;
                case 119: seed = 125; break;
                case 120: seed = 169; break;
                case 121: seed = 239; break;
                case 122: seed = 75; break;
                case 123: seed = 249; break;
                case 124: seed = 181; break;
                case 125: seed = 214; break;
                case 126: seed = 255; break;
                case 127: seed = 73; break;
                case 128: seed = 124; break;
                case 129: seed = 245; break;
                case 130: seed = 66; break;
                case 131: seed = 246; break;
                case 132: seed = 14; break;
                case 133: seed = 242; break;
                case 134: seed = 8; break;
                case 135: seed = 237; break;
                case 136: seed = 15; break;
                case 137: seed = 218; break;
                case 138: seed = 207; break;
                case 139: seed = 171; break;
                case 140: seed = 177; break;
                case 141: seed = 134; break;
                case 142: seed = 221; break;
                case 143: seed = 208; break;
                case 144: seed = 232; break;
                case 145: seed = 13; break;
                case 146: seed = 170; break;
                case 147: seed = 227; break;
                case 148: seed = 115; break;
                case 149: seed = 113; break;
                case 150: seed = 164; break;
                case 151: seed = 126; break;
                case 152: seed = 60; break;
                case 153: seed = 91; break;
                case 154: seed = 117; break;
                case 155: seed = 136; break;
                case 156: seed = 87; break;
                case 157: seed = 162; break;
                case 158: seed = 205; break;
                case 159: seed = 168; break;
                case 160: seed = 32; break;
                case 161: seed = 62; break;
                case 162: seed = 251; break;
                case 163: seed = 76; break;
                case 164: seed = 46; break;
                case 165: seed = 144; break;
                case 166: seed = 161; break;
                case 167: seed = 187; break;
                case 168: seed = 235; break;
                case 169: seed = 236; break;
                case 170: seed = 40; break;
                case 171: seed = 186; break;
                case 172: seed = 59; break;
                case 173: seed = 176; break;
                case 174: seed = 132; break;
                case 175: seed = 51; break;
                case 176: seed = 154; break;
                case 177: seed = 202; break;
                case 178: seed = 41; break;
                case 179: seed = 148; break;
                case 180: seed = 45; break;
                case 181: seed = 37; break;
                case 182: seed = 44; break;
                case 183: seed = 128; break;
                case 184: seed = 163; break;
                case 185: seed = 27; break;
                case 186: seed = 228; break;
                case 187: seed = 253; break;
                case 188: seed = 150; break;
                case 189: seed = 131; break;
                case 190: seed = 184; break;
                case 191: seed = 229; break;
                case 192: seed = 39; break;
                case 193: seed = 204; break;
                case 194: seed = 153; break;
                case 195: seed = 67; break;
                case 196: seed = 224; break;
                case 197: seed = 118; break;
                case 198: seed = 190; break;
                case 199: seed = 165; break;
                case 200: seed = 250; break;
                case 201: seed = 203; break;
                case 202: seed = 183; break;
                case 203: seed = 180; break;
                case 204: seed = 145; break;
                case 205: seed = 69; break;
                case 206: seed = 166; break;
                case 207: seed = 133; break;
                case 208: seed = 95; break;
                case 209: seed = 23; break;
                case 210: seed = 194; break;
                case 211: seed = 231; break;
                case 212: seed = 74; break;
                case 213: seed = 47; break;
                case 214: seed = 252; break;
                case 215: seed = 248; break;
                case 216: seed = 234; break;
                case 217: seed = 16; break;
                case 218: seed = 206; break;
                case 219: seed = 219; break;
                case 220: seed = 120; break;
                case 221: seed = 94; break;
                case 222: seed = 123; break;
                case 223: seed = 103; break;
                case 224: seed = 0; break;
                case 225: seed = 57; break;
                case 226: seed = 188; break;
                case 227: seed = 195; break;
                case 228: seed = 100; break;
                case 229: seed = 142; break;
                case 230: seed = 18; break;
                case 231: seed = 28; break;
                case 232: seed = 3; break;
                case 233: seed = 36; break;
                case 234: seed = 209; break;
                case 235: seed = 72; break;
                case 236: seed = 225; break;
                case 237: seed = 135; break;
                case 238: seed = 140; break;
                case 239: seed = 65; break;
                case 240: seed = 90; break;
                case 241: seed = 98; break;
                case 242: seed = 155; break;
                case 243: seed = 19; break;
                case 244: seed = 240; break;
                case 245: seed = 5; break;
                case 246: seed = 143; break;
                case 247: seed = 1; break;
                case 248: seed = 130; break;
                case 249: seed = 26; break;
                case 250: seed = 157; break;
                case 251: seed = 48; break;
                case 252: seed = 42; break;
                case 253: seed = 116; break;
                case 254: seed = 174; break;
                default: seed = 96; break;
            }
            // Even positions start from the key's low byte minus the seed and odd positions from
            // its second byte minus the seed, each wrapped into 0 to 255; masking with 0xffff
            // first makes a negative key such as -5688 give bytes 200 and 233.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Each position keeps its own running key: after XOR it is rotated right by 3 within 8
            // bits and mixed with the just-decoded char, so every char depends on the ones before
            // it at the same position.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
