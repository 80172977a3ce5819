/*
 * Decides which player moves are eligible for the flight check and passes eligible ones, including
 * moves built for players who have gone quiet, to handleMove. The constructor reads tuning values
 * from the plugin config, builds three caches whose entries expire a fixed time after creation
 * (fishing hooks, grace after a flag, firework boosts while gliding) and registers ProtocolLib
 * listeners for velocity packets and, optionally, abilities packets. Bukkit event handlers keep a
 * per-player exemptions map and a last-seen-tick map up to date, and tick scans the tick map on
 * every third server tick. Static helpers probe blocks around a Position for webs, pistons and
 * solid ceilings. Config path strings come from an encoded table that the static initializer loads
 * and decryptString decodes on first use.
 */
package me.dradalia.aac;

import me.dradalia.aac.check.Check;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import net.dradalia.jnic.internal.JLDR;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import java.util.Iterator;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import me.dradalia.aac.api.HackType;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Checks for flight cheating.
 */

public final class FlightCheck extends Check implements MoveHandler {
    
    /**
     * Tuning values. Each initializer here is only a fallback, because the constructor replaces it
     * with the config value when the key exists.
     */
    private double speedThreshold = 0.06,
            leniency = 0.2,
    maxFallDistance = 6;
    private boolean checkVelocity = true;
    /**
     * Tick counts, turned into milliseconds at 50 ms per tick when the caches are built. The
     * default of 12 fishing ticks gives a 600 ms window.
     */
    private int pendingTicks = 12,
            fishingTimeoutTicks = 12;
    /**
     * When false, the constructor does not register the abilities packet listener.
     */
    private boolean checkAbilities = true;
    /**
     * Length of the grace window that flag opens: 20 ticks becomes 20 * 50 = 1000 ms in
     * flightExemptions.
     */
    private int graceTicks = 20;
    
    /**
     * Players recently flagged. Each flag puts the UUID again, and the entry expires graceTicks *
     * 50 ms after it was created.
     */
    private final CacheBuilder flightExemptions;
    /**
     * immunityUntil maps a player UUID to a server tick: the tick of the last checked move, or the
     * respawn tick plus 20. tick re-checks players whose value is more than 10 ticks old.
     * exemptions gets 0.0 on teleport. It loses the UUID on flight toggle, vehicle enter or exit,
     * respawn, the breaking of a block under the player, or an uncancelled move that fails
     * isValidMove.
     */
    private Map immunityUntil = new HashMap<>(), exemptions = new HashMap<>();
    
    private Map fromLocations = new HashMap<>();
    private final Map lastMoveVectors = new HashMap<>();
    
    
    /**
     * UUIDs of players hooked by another player's rod. Entries expire fishingTimeoutTicks * 50 ms
     * after creation, and getTracker exposes this cache to other classes in the package.
     */
    private final CacheBuilder fishingExemptions;
    
    
    /**
     * Gliding players who used a firework. Entries expire 2000 ms after creation.
     */
    private final CacheBuilder boostedPlayers;
    
    private Set trackedPlayers = new HashSet<>();
    
    /**
     * strings holds the encoded table, filled once by the static initializer. stringCache holds
     * each entry after decryptString decodes it, and a slot stays null until that entry is first
     * asked for.
     */
    private static final String[] strings;
    private static final String[] stringCache;

    // Decodes the class's string table from two length-prefixed sources.
    static {
        // Runs first during class initialization, before either source is fetched.
        JLDR.register();
        // One slot per segment across both sources; count advances by one for each segment read.
        String[] decoded = new String[18];
        int count = 0;
        String source = CipherKeyThread.decryptString("");
        int sourceLength = source.length();
        // The first segment of each source has a fixed length: 58 here and 12 for the second
        // source. Every later segment is preceded by one character whose code is its length.
        // position starts at -1 because the loop increments it before reading, so the first read
        // starts at index 0.
        int segmentLength = 58;
        int position = -1;
        int key = 184;
        boolean lastSource = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int n = 0;
            do {
                int offset;
                // Each character is XORed with key ^ offset, where offset repeats with a period of
                // 7 over the character's place in the segment. Characters 0 and 7 therefore use
                // the same mask.
                switch (n % 7) {
                    case 0:
                        offset = 143;
                        break;
                    case 1:
                        offset = 35;
                        break;
                    case 2:
                        offset = 141;
                        break;
                    case 3:
                        offset = 184;
                        break;
                    case 4:
                        offset = 126;
                        break;
                    case 5:
                        offset = 160;
                        break;
                    default:
                        offset = 134;
                        break;
                }
                chars[n] ^= key ^ offset;
                n++;
            } while (n < chars.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Steps past the segment. If text remains, the character there gives the next
            // segment's length, and the loop's position++ then steps over it. Example: after the
            // first 58 characters position is 58, charAt(58) gives the length, and reading resumes
            // at 59.
            position += segmentLength;
            if (position < sourceLength) {
                segmentLength = source.charAt(position);
            } else if (lastSource) {
                break;
            } else {
                // The first source is used up. Decoding switches to the second source with its own
                // starting length and key, and lastSource makes the end of that source stop the
                // loop.
                source = CipherKeyThread.decryptString("");
                sourceLength = source.length();
                segmentLength = 12;
                position = -1;
                key = 106;
                lastSource = true;
            }
        }
        strings = decoded;
        // The decoded-string cache starts empty, with one slot per table entry.
        stringCache = new String[18];
    }

    /**
     * Configuration is read before anything else, because the cache lifetimes use
     * fishingTimeoutTicks and graceTicks and the listener setup uses checkAbilities.
     */
    public FlightCheck(AAC aac) {
        super(aac);
        
        // Each getter gets the current field as its default, so a missing key keeps the
        // initializer value. The path argument is an encoded index for decryptString: 11820 ^
        // 0x2e2f = 3, so this line reads table entry 3.
        speedThreshold = plugin.getConfig().getDouble(ConfigPaths.of(decryptString(11820, 4807)), speedThreshold);
        leniency = plugin.getConfig().getDouble(ConfigPaths.of(decryptString(11816, 10613)), leniency);
        checkVelocity = plugin.getConfig().getBoolean(ConfigPaths.of(decryptString(11839, 2410)), checkVelocity);
        maxFallDistance = plugin.getConfig().getDouble(ConfigPaths.of(decryptString(11819, -30136)), maxFallDistance);
        pendingTicks = plugin.getConfig().getInt(ConfigPaths.of(decryptString(11817, 18252)), pendingTicks);
        fishingTimeoutTicks = plugin.getConfig().getInt(ConfigPaths.of(decryptString(11815, 23087)), fishingTimeoutTicks);
        checkAbilities = plugin.getConfig().getBoolean(ConfigPaths.of(decryptString(11814, -7616)), checkAbilities);
        graceTicks = plugin.getConfig().getInt(ConfigPaths.of(decryptString(11809, 3072)), graceTicks);
        
        // 600 ms by default, counted under the CREATED expiry policy.
        this.fishingExemptions = CacheBuilder.builder()
                .expireAfter(fishingTimeoutTicks * 50, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();
        
        this.flightExemptions = CacheBuilder.builder().expiry(ExpiryPolicy.CREATED)
                .expireAfter(graceTicks * 50, TimeUnit.MILLISECONDS).build();
        
        // A fixed 2000 ms lifetime that is not taken from config.
        this.boostedPlayers = CacheBuilder.builder().expiry(ExpiryPolicy.CREATED).expireAfter(2000L, TimeUnit.MILLISECONDS).build();
        
        // Each packet listener is kept in the inherited listeners list and is also registered with
        // ProtocolLib. The listener for server ENTITY_VELOCITY packets is added whatever the
        // config says.
        VelocityListener velocityListener = new VelocityListener(this, plugin, new PacketType[]{PacketType.Play.Server.ENTITY_VELOCITY});
        listeners.add(velocityListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(velocityListener);
        
        // Client ABILITIES packets are listened to only when checkAbilities is on.
        if (checkAbilities) {
            FlightPacketListener abilitiesListener = new FlightPacketListener(this, plugin, new PacketType[]{PacketType.Play.Client.ABILITIES});
            listeners.add(abilitiesListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(abilitiesListener);
        }
    }
    
    @EventHandler
    public void onPlayerFish(PlayerFishEvent event) {
        // A player hooked by someone else's rod is put in fishingExemptions. A player who hooks
        // himself, or a catch that is not a player, is ignored.
        if (event.getCaught() instanceof Player && !event.getPlayer().equals(event.getCaught())) {
            Player caught = (Player) event.getCaught();
            fishingExemptions.put(caught.getUniqueId(), 1.0);
        }
    }
    
    /**
     * Returns true only for an uncancelled move by a player who is not in spectator mode, not
     * flying, not dead, above Y = -70 and not allowed to fly.
     */
    @Override
    public boolean isValidMove(PlayerMoveEvent event) {
        // Runs before the cancel check, so even a cancelled move refreshes the player's last-seen
        // tick.
        trackFlightState(event.getPlayer());
        if (event.isCancelled()) {
            return false;
        }
        if (event.getPlayer().getGameMode() != GameMode.SPECTATOR
                && !event.getPlayer().isFlying()
                && !event.getPlayer().isDead()
                && event.getPlayer().getLocation().getY() > -70.0
                && !event.getPlayer().getAllowFlight()) {
            return true;
        }
        // A move that fails the eligibility test clears any teleport exemption. A cancelled move
        // returns earlier and leaves the exemption in place.
        exemptions.remove(event.getPlayer().getUniqueId());
        return false;
    }
    
    /**
     * Online players get the current tick. Offline players are removed, so tick stops scanning
     * them.
     */
    private void trackFlightState(Player player) {
        if (player.isOnline()) {
            this.immunityUntil.put(player.getUniqueId(), currentTick);
        } else {
            immunityUntil.remove(player.getUniqueId());
        }
    }

    @Override
    public void tick(long ticks) {
        // The base Check bookkeeping runs on every tick, before the every-third-tick filter below.
        superTick(ticks);

        // Together with the > 10 test below, a player whose last move was recorded at tick 100 is
        // first re-checked at tick 111, since 111 - 100 = 11 and 111 % 3 == 0.
        if (ticks % 3 != 0)
            return;

        // Re-check players whose recorded tick is more than 10 ticks old
        Iterator<Map.Entry<UUID, Long>> iterator = immunityUntil.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            if (ticks - entry.getValue() > 10) {
                Player player = Bukkit.getPlayer(entry.getKey());
                // Missing, offline and exempt players leave the map. Removal goes through the
                // iterator so the scan can go on.
                if (player == null || !player.isOnline() || Exemptions.instance.isExempt(player)) {
                    iterator.remove();
                    continue;
                }
                // Builds a move whose from and to are both the player's current location.
                PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), player.getLocation());
                // shouldIgnore is tested first, so isValidMove, which writes this player's tick
                // back into immunityUntil, runs only for moves that are not ignored. Replacing the
                // value of an existing key is not a structural change, so the iteration goes on.
                // An ignored player keeps the old tick and is tried again three ticks later.
                if (!MovementUtil.shouldIgnore(event, false, 0.0) && isValidMove(event)) {
                    handleMove(event, false, false, new Position(event.getFrom()), new Position(event.getTo()));
                }
            }
        }
    }

    // Returns false only when def is set, one of the two blocks above is solid and one of the
    // two blocks below is solid; otherwise true.
    public static boolean isBlockedAbove(final PlayerMoveEvent event, final boolean def, boolean checkonground, Position from, Position to) {
        if (!def) {
            return true;
        }
        // Looks two and three blocks above the destination. If neither is solid, the method
        // returns true without looking below. Example: stone at +2 and air at -1 and -2 give
        // blockedabove true and solidBelow false, so the result is true.
        boolean blockedabove = to.getBlockPlus(0.0, 3.0, 0.0).getType().isSolid()
                || to.getBlockPlus(0.0, 2.0, 0.0).getType().isSolid();
        if (!blockedabove) {
            return true;
        }
        boolean solidBelow = to.getBlockMinus(0.0, 1.0, 0.0).getType().isSolid()
                || to.getBlockMinus(0.0, 2.0, 0.0).getType().isSolid();
        return !solidBelow;
    }


    /**
     * Samples 27 points, each tested at heights 0, 0.9 and 1.8 above the destination: the centre,
     * plus eight points 0.3 out along the axes and diagonals. Returns true at the first web found.
     * The set keeps each distinct block once, so a block shared by several points is tested only
     * once.
     */
    public static boolean isInWeb(Position to) {
        Set<Block> blocks = new HashSet<>();
        blocks.add(to.getBlockPlus(0.0, 0.0, 0.3));
        blocks.add(to.getBlockPlus(0.3, 0.0, 0.0));
        blocks.add(to.getBlockPlus(0.0, 0.0, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 0.0, 0.0));
        blocks.add(to.getBlockPlus(-0.3, 0.0, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 0.0, 0.3));
        blocks.add(to.getBlockPlus(0.3, 0.0, -0.3));
        blocks.add(to.getBlockPlus(0.3, 0.0, 0.3));
        blocks.add(to.getBlockPlus(0.0, 0.0, 0.0));
        blocks.add(to.getBlockPlus(0.0, 0.9, 0.3));
        blocks.add(to.getBlockPlus(0.3, 0.9, 0.0));
        blocks.add(to.getBlockPlus(0.0, 0.9, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 0.9, 0.0));
        blocks.add(to.getBlockPlus(-0.3, 0.9, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 0.9, 0.3));
        blocks.add(to.getBlockPlus(0.3, 0.9, -0.3));
        blocks.add(to.getBlockPlus(0.3, 0.9, 0.3));
        blocks.add(to.getBlockPlus(0.0, 0.9, 0.0));
        blocks.add(to.getBlockPlus(0.0, 1.8, 0.3));
        blocks.add(to.getBlockPlus(0.3, 1.8, 0.0));
        blocks.add(to.getBlockPlus(0.0, 1.8, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 1.8, 0.0));
        blocks.add(to.getBlockPlus(-0.3, 1.8, -0.3));
        blocks.add(to.getBlockPlus(-0.3, 1.8, 0.3));
        blocks.add(to.getBlockPlus(0.3, 1.8, -0.3));
        blocks.add(to.getBlockPlus(0.3, 1.8, 0.3));
        blocks.add(to.getBlockPlus(0.0, 1.8, 0.0));

        for (Block block : blocks) {
            if (isWeb(block)) {
                return true;
            }
        }
        // Reached only when no sampled block is a web, and only while the plugin instance exists.
        if (AAC.getInstance() != null) {
            ExemptionRegistry.setFlags(new int[2]);
        }

        return false;
    }

    /**
     * Samples nine points 0.1 below the destination: the centre plus the 0.3 ring. For each block
     * it also tests the blocks directly above and below, and it stops at the first piston found.
     */
    public static boolean isNearPiston(Position to) {
        boolean isOnPiston = false;
        Set<Block> blocks = new HashSet<Block>();
        blocks.add(to.getBlockMinus(0.0, .1, 0.3));
        blocks.add(to.getBlockMinus(0.3, .1, 0.0));
        blocks.add(to.getBlockMinus(0.0, .1, -0.3));
        blocks.add(to.getBlockMinus(-0.3, .1, 0.0));
        blocks.add(to.getBlockMinus(-0.3, .1, -0.3));
        blocks.add(to.getBlockMinus(-0.3, .1, 0.3));
        blocks.add(to.getBlockMinus(0.3, .1, -0.3));
        blocks.add(to.getBlockMinus(0.3, .1, 0.3));
        blocks.add(to.getBlockMinus(0.0, .1, 0.0));
        for (Block block : blocks) {
            //Check to see if the block the player is on or the block below or above it is a piston.
            Block above = block.getRelative(BlockFace.UP);
            Block below = block.getRelative(BlockFace.DOWN);
            if (isPiston(block) || isPiston(below) || isPiston(above)) {
                isOnPiston = true;
                break;
            }
        }
        return isOnPiston;
    }


    private static boolean isWeb(Block block) {
        return block.getType() == Material.WEB;
    }


    /**
     * True for the four piston materials: base, sticky base, extension and moving piece.
     */
    private static boolean isPiston(Block block) {
        return (block.getType() == Material.PISTON_BASE || block.getType() == Material.PISTON_EXTENSION || block.getType() == Material.PISTON_MOVING_PIECE || block.getType() == Material.PISTON_STICKY_BASE);
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent e) {
        // Toggling flight drops the teleport exemption, as do entering and leaving a vehicle
        // below.
        exemptions.remove(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onVehicleEnter(VehicleEnterEvent e) {
        exemptions.remove(e.getEntered().getUniqueId());
    }

    @EventHandler
    public void onVehicleExit(VehicleExitEvent e) {
        exemptions.remove(e.getExited().getUniqueId());
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        // Runs for every online player on each block break, so its cost grows with the player
        // count. A player loses the exemption when the broken block is one of the blocks 0.2 below
        // the player's location at the eight 0.3 ring offsets.
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            Position pTo = new Position(player.getLocation());
            if (pTo.getBlockMinus(0.0, 0.2, 0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(0.3, 0.2, 0.0).equals(e.getBlock()) ||
                    pTo.getBlockMinus(0.0, 0.2, -0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(-0.3, 0.2, 0.0).equals(e.getBlock()) ||
                    pTo.getBlockMinus(-0.3, 0.2, -0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(-0.3, 0.2, 0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(0.3, 0.2, -0.3).equals(e.getBlock()) ||
                    pTo.getBlockMinus(0.3, 0.2, 0.3).equals(e.getBlock())) {
                exemptions.remove(player.getUniqueId());
            }
        }
    }

    @EventHandler // Records firework use while right-clicking air
    public void onPlayerInteract(PlayerInteractEvent e) {
        // When set, the null, version and action checks below are skipped
        int[] flowState = FlowGuard.getState();
        if (flowState == null) {
            if (e.getItem() == null) {
                return; //Ignore everything that's null
            }
        }
        // The firework test applies whether or not flow state is set.
        if (e.getItem().getType() != Material.FIREWORK)
            return; //We only want FIREWORK Instances

        // Without flow state, boosts are recorded only on servers reporting VER_1_11.
        if (flowState == null && AAC.compat.getVersion() != ServerVersion.VER_1_11) {
            return;
        }

        // Only gliding players count, whether or not flow state is set.
        if (!AAC.compat.isGliding(e.getPlayer()))
            return;
        Action action = e.getAction();
        if (flowState == null) {
            if (action != Action.RIGHT_CLICK_AIR) {
                return;
            }
            // On the normal path the player is inserted with false. The refresh below runs on both
            // paths, and when flow state is set it is the only cache call.
            boostedPlayers.put(e.getPlayer().getUniqueId(), false);
        }
        boostedPlayers.refresh(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent e) {
        // The player is marked with 0.0 until a clearing event or a failed eligibility check
        // removes the entry.
        exemptions.put(e.getPlayer().getUniqueId(), 0.0D);
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        exemptions.remove(e.getPlayer().getUniqueId());
        // Stores currentTick + 20, so the tick scan leaves the player alone until that value is
        // more than 10 ticks old. A respawn at tick 200 stores 220, and the first re-check can
        // come at tick 231.
        immunityUntil.put(e.getPlayer().getUniqueId(), currentTick + 20L);
    }

    @Override
    public boolean flag(UUID uuid, int tid, HackType type, String reason) {
        // Opens or restarts the grace window in flightExemptions before the report goes to
        // Check.flag, whose result is returned unchanged.
        flightExemptions.put(uuid, 0);
        flightExemptions.refresh(uuid);
        return super.flag(uuid, tid, type, reason);
    }

    /**
     * Gives code in the same package access to the fishing cache of a given instance.
     */
    static CacheBuilder getTracker(FlightCheck flightCheck) {
        return flightCheck.fishingExemptions;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Decodes strings[index] on first use, caches the interned result in stringCache and returns the
     * cached copy after that. The caller passes an encoded index, which is XORed with 0x2e2f
     * before use.
     */
    private static String decryptString(int index, int key) {
		// Only the low 16 bits are kept after the XOR. Example: 11839 ^ 0x2e2f = 16, so that
		// constructor call reads entry 16.
		index = index ^ 0x2e2f;
		index = index & '\uffff';
		// Each index is decoded only once; later calls return the cached string.
		if (stringCache[index] == null) {
			char[] chars = strings[index].toCharArray(); // index selects the string, chars holds its encrypted characters

			int seed; // key byte chosen by the first character
			// The first character, still encoded, picks the seed from a fixed 256-entry table. A
			// low byte of 255 takes the default branch.
			switch(chars[0] & 255) {
				case 0:
					seed = 76;
					break;
				case 1:
					seed = 250;
					break;
				case 2:
					seed = 105;
					break;
				case 3:
					seed = 54;
					break;
				case 4:
					seed = 82;
					break;
				case 5:
					seed = 230;
					break;
				case 6:
					seed = 15;
					break;
				case 7:
					seed = 59;
					break;
				case 8:
					seed = 154;
					break;
				case 9:
					seed = 56;
					break;
				case 10:
					seed = 78;
					break;
				case 11:
					seed = 212;
					break;
				case 12:
					seed = 167;
					break;
				case 13:
					seed = 52;
					break;
				case 14:
					seed = 132;
					break;
				case 15:
					seed = 180;
					break;
				case 16:
					seed = 47;
					break;
				case 17:
					seed = 3;
					break;
				case 18:
					seed = 35;
					break;
				case 19:
					seed = 29;
					break;
				case 20:
					seed = 127;
					break;
				case 21:
					seed = 126;
					break;
				case 22:
					seed = 158;
					break;
				case 23:
					seed = 48;
					break;
				case 24:
					seed = 8;
					break;
				case 25:
					seed = 134;
					break;
				case 26:
					seed = 13;
					break;
				case 27:
					seed = 60;
					break;
				case 28:
					seed = 196;
					break;
				case 29:
					seed = 206;
					break;
				case 30:
					seed = 241;
					break;
				case 31:
					seed = 141;
					break;
				case 32:
					seed = 165;
					break;
				case 33:
					seed = 144;
					break;
				case 34:
					seed = 5;
					break;
				case 35:
					seed = 173;
					break;
				case 36:
					seed = 103;
					break;
				case 37:
					seed = 193;
					break;
				case 38:
					seed = 235;
					break;
				case 39:
					seed = 71;
					break;
				case 40:
					seed = 208;
					break;
				case 41:
					seed = 11;
					break;
				case 42:
					seed = 229;
					break;
				case 43:
					seed = 148;
					break;
				case 44:
					seed = 215;
					break;
				case 45:
					seed = 37;
					break;
				case 46:
					seed = 102;
					break;
				case 47:
					seed = 101;
					break;
				case 48:
					seed = 179;
					break;
				case 49:
					seed = 88;
					break;
				case 50:
					seed = 9;
					break;
				case 51:
					seed = 14;
					break;
				case 52:
					seed = 162;
					break;
				case 53:
					seed = 217;
					break;
				case 54:
					seed = 216;
					break;
				case 55:
					seed = 174;
					break;
				case 56:
					seed = 201;
					break;
				case 57:
					seed = 255;
					break;
				case 58:
					seed = 198;
					break;
				case 59:
					seed = 104;
					break;
				case 60:
					seed = 89;
					break;
				case 61:
					seed = 136;
					break;
				case 62:
					seed = 168;
					break;
				case 63:
					seed = 85;
					break;
				case 64:
					seed = 211;
					break;
				case 65:
					seed = 122;
					break;
				case 66:
					seed = 21;
					break;
				case 67:
					seed = 42;
					break;
				case 68:
					seed = 244;
					break;
				case 69:
					seed = 240;
					break;
				case 70:
					seed = 97;
					break;
				case 71:
					seed = 33;
					break;
				case 72:
					seed = 200;
					break;
				case 73:
					seed = 67;
					break;
				case 74:
					seed = 195;
					break;
				case 75:
					seed = 90;
					break;
				case 76:
					seed = 2;
					break;
				case 77:
					seed = 199;
					break;
				case 78:
					seed = 242;
					break;
				case 79:
					seed = 53;
					break;
				case 80:
					seed = 24;
					break;
				case 81:
					seed = 143;
					break;
				case 82:
					seed = 218;
					break;
				case 83:
					seed = 142;
					break;
				case 84:
					seed = 166;
					break;
				case 85:
					seed = 183;
					break;
				case 86:
					seed = 125;
					break;
				case 87:
					seed = 156;
					break;
				case 88:
					seed = 83;
					break;
				case 89:
					seed = 233;
					break;
				case 90:
					seed = 23;
					break;
				case 91:
					seed = 222;
					break;
				case 92:
					seed = 64;
					break;
				case 93:
					seed = 221;
					break;
				case 94:
					seed = 4;
					break;
				case 95:
					seed = 203;
					break;
				case 96:
					seed = 72;
					break;
				case 97:
					seed = 27;
					break;
				case 98:
					seed = 38;
					break;
				case 99:
					seed = 129;
					break;
				case 100:
					seed = 161;
					break;
				case 101:
					seed = 139;
					break;
				case 102:
					seed = 170;
					break;
				case 103:
					seed = 94;
					break;
				case 104:
					seed = 232;
					break;
				case 105:
					seed = 75;
					break;
				case 106:
					seed = 197;
					break;
				case 107:
					seed = 131;
					break;
				case 108:
					seed = 239;
					break;
				case 109:
					seed = 176;
					break;
				case 110:
					seed = 146;
					break;
				case 111:
					seed = 124;
					break;
				case 112:
					seed = 25;
					break;
				case 113:
					seed = 220;
					break;
				case 114:
					seed = 99;
					break;
				case 115:
					seed = 245;
					break;
				case 116:
					seed = 209;
					break;
				case 117:
					seed = 225;
					break;
				case 118:
					seed = 247;
					break;
				case 119:
					seed = 16;
					break;
				case 120:
					seed = 163;
					break;
				case 121:
					seed = 114;
					break;
				case 122:
					seed = 159;
					break;
				case 123:
					seed = 46;
					break;
				case 124:
					seed = 160;
					break;
				case 125:
					seed = 43;
					break;
				case 126:
					seed = 188;
					break;
				case 127:
					seed = 177;
					break;
				case 128:
					seed = 140;
					break;
				case 129:
					seed = 204;
					break;
				case 130:
					seed = 18;
					break;
				case 131:
					seed = 182;
					break;
				case 132:
					seed = 147;
					break;
				case 133:
					seed = 243;
					break;
				case 134:
					seed = 80;
					break;
				case 135:
					seed = 169;
					break;
				case 136:
					seed = 153;
					break;
				case 137:
					seed = 184;
					break;
				case 138:
					seed = 26;
					break;
				case 139:
					seed = 65;
					break;
				case 140:
					seed = 164;
					break;
				case 141:
					seed = 190;
					break;
				case 142:
					seed = 92;
					break;
				case 143:
					seed = 138;
					break;
				case 144:
					seed = 112;
					break;
				case 145:
					seed = 20;
					break;
				case 146:
					seed = 210;
					break;
				case 147:
					seed = 28;
					break;
				case 148:
					seed = 61;
					break;
				case 149:
					seed = 234;
					break;
				case 150:
					seed = 205;
					break;
				case 151:
					seed = 118;
					break;
				case 152:
					seed = 117;
					break;
				case 153:
					seed = 149;
					break;
				case 154:
					seed = 253;
					break;
				case 155:
					seed = 119;
					break;
				case 156:
					seed = 227;
					break;
				case 157:
					seed = 44;
					break;
				case 158:
					seed = 34;
					break;
				case 159:
					seed = 31;
					break;
				case 160:
					seed = 111;
					break;
				case 161:
					seed = 7;
					break;
				case 162:
					seed = 79;
					break;
				case 163:
					seed = 100;
					break;
				case 164:
					seed = 51;
					break;
				case 165:
					seed = 58;
					break;
				case 166:
					seed = 186;
					break;
				case 167:
					seed = 181;
					break;
				case 168:
					seed = 68;
					break;
				case 169:
					seed = 93;
					break;
				case 170:
					seed = 39;
					break;
				case 171:
					seed = 49;
					break;
				case 172:
					seed = 10;
					break;
				case 173:
					seed = 69;
					break;
				case 174:
					seed = 74;
					break;
				case 175:
					seed = 50;
					break;
				case 176:
					seed = 252;
					break;
				case 177:
					seed = 17;
					break;
				case 178:
					seed = 178;
					break;
				case 179:
					seed = 191;
					break;
				case 180:
					seed = 115;
					break;
				case 181:
					seed = 175;
					break;
				case 182:
					seed = 251;
					break;
				case 183:
					seed = 248;
					break;
				case 184:
					seed = 30;
					break;
				case 185:
					seed = 98;
					break;
				case 186:
					seed = 254;
					break;
				case 187:
					seed = 135;
					break;
				case 188:
					seed = 226;
					break;
				case 189:
					seed = 109;
					break;
				case 190:
					seed = 32;
					break;
				case 191:
					seed = 19;
					break;
				case 192:
					seed = 133;
					break;
				case 193:
					seed = 152;
					break;
				case 194:
					seed = 237;
					break;
				case 195:
					seed = 185;
					break;
				case 196:
					seed = 87;
					break;
				case 197:
					seed = 246;
					break;
				case 198:
					seed = 219;
					break;
				case 199:
					seed = 1;
					break;
				case 200:
					seed = 84;
					break;
				case 201:
					seed = 231;
					break;
				case 202:
					seed = 137;
					break;
				case 203:
					seed = 172;
					break;
				case 204:
					seed = 96;
					break;
				case 205:
					seed = 151;
					break;
				case 206:
					seed = 145;
					break;
				case 207:
					seed = 130;
					break;
				case 208:
					seed = 106;
					break;
				case 209:
					seed = 192;
					break;
				case 210:
					seed = 55;
					break;
				case 211:
					seed = 157;
					break;
				case 212:
					seed = 238;
					break;
				case 213:
					seed = 194;
					break;
				case 214:
					seed = 249;
					break;
				case 215:
					seed = 123;
					break;
				case 216:
					seed = 228;
					break;
				case 217:
					seed = 187;
					break;
				case 218:
					seed = 107;
					break;
				case 219:
					seed = 214;
					break;
				case 220:
					seed = 86;
					break;
				case 221:
					seed = 62;
					break;
				case 222:
					seed = 171;
					break;
				case 223:
					seed = 95;
					break;
				case 224:
					seed = 121;
					break;
				case 225:
					seed = 70;
					break;
				case 226:
					seed = 22;
					break;
				case 227:
					seed = 116;
					break;
				case 228:
					seed = 77;
					break;
				case 229:
					seed = 202;
					break;
				case 230:
					seed = 110;
					break;
				case 231:
					seed = 45;
					break;
				case 232:
					seed = 108;
					break;
				case 233:
					seed = 189;
					break;
				case 234:
					seed = 236;
					break;
				case 235:
					seed = 155;
					break;
				case 236:
					seed = 128;
					break;
				case 237:
					seed = 66;
					break;
				case 238:
					seed = 40;
					break;
				case 239:
					seed = 120;
					break;
				case 240:
					seed = 150;
					break;
				case 241:
					seed = 6;
					break;
				case 242:
					seed = 12;
					break;
				case 243:
					seed = 57;
					break;
				case 244:
					seed = 63;
					break;
				case 245:
					seed = 213;
					break;
				case 246:
					seed = 223;
					break;
				case 247:
					seed = 73;
					break;
				case 248:
					seed = 224;
					break;
				case 249:
					seed = 41;
					break;
				case 250:
					seed = 207;
					break;
				case 251:
					seed = 81;
					break;
				case 252:
					seed = 36;
					break;
				case 253:
					seed = 113;
					break;
				case 254:
					seed = 0;
					break;
				default:
					seed = 91;
			}

			int shift = seed;

			// Both keys start from a byte of the caller's key minus the seed, wrapped into 0 to
			// 255. A low byte of 199 with a seed of 230 gives -31, which becomes 225. Negative
			// keys work because only the low 16 bits are read: -30136 has a low byte of 72 and a
			// high byte of 138.
			int evenKey = (key & 255) - shift; // key for characters at even positions
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & '\uffff') >>> 8) - shift; // key for characters at odd positions
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use two independent key streams. Each character therefore
			// depends on the caller's key and on every earlier decoded character of the same
			// parity.
			for (int i = 0; i < chars.length; ++i) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255; // rotate the key and mix in the decoded character
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
				}
			}
			stringCache[index] = (new String(chars)).intern(); // cache the interned result
		}
		return stringCache[index];
	}

    /**
     * Forwards the tick count to Check.tick; tick calls it on every tick.
     */
    private void superTick(long time) {
        super.tick(time);
    }
}
