/*
 * Spawns up to three packet-only fake players around one target player, moves them on a schedule
 * and reports how many were marked despawned. The constructor reads settings from the plugin
 * config. start() then sends the spawn packets, recording each entity id in spawnedEntities with
 * false, and schedules StartTask, StopTask or ScheduleTask. Those tasks reach the private teleport
 * and report logic through the static package helpers. markDespawned flips entries to true as the
 * tracker sees them, and report() destroys every fake, ends the tracker session and passes timing
 * and counts to the LagReporter.
 */
package me.dradalia.aac.decoy;

import com.comphenix.packetwrapper.WrapperPlayServerEntityDestroy;
import com.comphenix.packetwrapper.WrapperPlayServerEntityTeleport;
import com.comphenix.packetwrapper.WrapperPlayServerNamedEntitySpawn;
import com.comphenix.packetwrapper.WrapperPlayServerPlayerInfo;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.UseEntityCheck;
import me.dradalia.aac.environment.RandomNames;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class FakePlayers {
    private final AAC plugin;
    private final UseEntityCheck tracker;
    /**
     * Maps each spawned fake entity id to whether markDespawned has seen it; despawnAll clears it,
     * so hasEntity returns false afterwards.
     */
    private Map<Integer, Boolean> spawnedEntities = new HashMap<>();
    private int entityId1;
    private int entityId2;
    private int entityId3;
    private Player player; // The player the fake players are shown to
    private int tickInterval = 5;
    private int maxSpawns = 28;

    private boolean autoReset = false;
    private int resetInterval = 5;

    private long startTime;
    /**
     * Stays at Long.MAX_VALUE until every tracked entity has been marked, so the reporter can tell
     * a run where not all were marked.
     */
    private long lastActivity = Long.MAX_VALUE;
    private boolean pitchNegative = false;
    private int despawnCount;
    private boolean randomOffset = false;
    private boolean teleportEnabled = true;
    private boolean showInTab = true;
    private CommandSender sender;
    private double heightOffset = 4;
    private boolean randomizeLook = true;
    private boolean skipSpawnCheck = false;

    private LagReporter reporter;

    public static int flowFlag = 0;


    public FakePlayers(AAC plugin, Player player, UseEntityCheck tracker, boolean autoReset) {
        this.plugin = plugin;
        this.player = player;
        this.tracker = tracker;
        this.autoReset = autoReset;

        // Each setting is read with a key from the strings table built in the static initializer,
        // so that initializer must have run first, which class loading ensures.
        randomOffset = plugin.getConfig().getBoolean(strings[1]);
        showInTab = plugin.getConfig().getBoolean(strings[3]);
        teleportEnabled = plugin.getConfig().getBoolean(strings[2]);
        heightOffset = plugin.getConfig().getDouble(strings[4]);
        randomizeLook = plugin.getConfig().getBoolean(strings[0]);
        skipSpawnCheck = plugin.getConfig().getBoolean(strings[5]);
        resetInterval = plugin.getConfig().getInt(strings[6]);

        if (flowFlag != 0) {
            Check.flowCounter++;
        }
    }

    public boolean hasEntity(int entityId) {return spawnedEntities.containsKey(entityId);}

    public void start(CommandSender sender, LagReporter lagReporter) {
        this.sender = sender;
        // startTime and reporter are set here and read later by report(), so start must run before
        // any scheduled task fires.
        startTime = System.currentTimeMillis();

        reporter = lagReporter;
        if (autoReset) {
            tickInterval = resetInterval;
        }

        // The pitch is captured once here; the first fake is spawned, and later teleported, only
        // when look randomizing is off, the pitch was not negative, or autoReset is on.
        pitchNegative = player.getLocation().getPitch() < 0;

        if (!randomizeLook || !pitchNegative || autoReset) {
            // The horizontal offsets fall in [-0.5, 0.5) on x and z, and the fake sits
            // heightOffset blocks above. The metadata flag is set when randomOffset is on, or when
            // the player is not in combat and the combat check is not skipped.
            WrapperPlayServerNamedEntitySpawn packet = createSpawnPacket(
                    // spawn above the player, with a random horizontal offset
                    player.getLocation().add(AAC.random.nextFloat() - .5, heightOffset, AAC.random.nextFloat() - .5).toVector(),
                    randomOffset || (!skipSpawnCheck && !plugin.combatListener.isInCombat(player)), player
            );

            // Each fake is announced with ADD_PLAYER before its spawn packet and withdrawn with
            // REMOVE_PLAYER after it, using the same UUID; the two info packets draw separate
            // random names.
            createPlayerInfoPacket(
                    packet.getPlayerUuid(), EnumWrappers.PlayerInfoAction.ADD_PLAYER, showInTab, player.getName()
            ).sendPacket(player);
            packet.sendPacket(player);
            spawnedEntities.put(packet.getEntityId(), false);
            // Remove player info after spawning
            createPlayerInfoPacket(
                    packet.getPlayerUuid(), EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, showInTab, player.getName()
            ).sendPacket(player);
            entityId1 = packet.getEntityId();
        }

        // Second packet
        if (teleportEnabled && !autoReset) {
            // yaw offset by 10 at a distance of 1.7
            double r1 = Math.toRadians((int) player.getLocation().getYaw() + 10);
            WrapperPlayServerNamedEntitySpawn packet = createSpawnPacket(
                    player.getLocation().add(1.7 * Math.cos(r1), AAC.random.nextFloat() / 2f, 1.7 * Math.sin(r1)).toVector(), true, player
            ); // Random height offset of up to 0.5

            createPlayerInfoPacket(
                    packet.getPlayerUuid(), EnumWrappers.PlayerInfoAction.ADD_PLAYER, showInTab, player.getName()
            ).sendPacket(player);
            packet.sendPacket(player);

            spawnedEntities.put(packet.getEntityId(), false);
            // Remove player info after spawning
            createPlayerInfoPacket(
                    packet.getPlayerUuid(), EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, showInTab, player.getName()
            ).sendPacket(player);
            entityId2 = packet.getEntityId();

            // third packet
            double r2 = Math.toRadians((int) player.getLocation().getYaw() + 170);
            WrapperPlayServerNamedEntitySpawn packet2 = createSpawnPacket(
                    player.getLocation().add(1.7 * Math.cos(r2), AAC.random.nextFloat() / 2f, 1.7 * Math.sin(r2)).toVector(), true, player
            ); // Random height offset of up to 0.5

            createPlayerInfoPacket(
                    packet2.getPlayerUuid(), EnumWrappers.PlayerInfoAction.ADD_PLAYER, showInTab, player.getName()
            ).sendPacket(player);
            packet2.sendPacket(player);
            spawnedEntities.put(packet2.getEntityId(), false);
            // Remove player info after spawning
            createPlayerInfoPacket(
                    packet2.getPlayerUuid(), EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, showInTab, player.getName()
            ).sendPacket(player);
            entityId3 = packet2.getEntityId();
        }

        if (!autoReset) {
            // With the defaults of tickInterval 5 and maxSpawns 28, StartTask runs at ticks 0, 5,
            // 10, 15, 20 and 25, six times in all, and StopTask follows at tick 28.
            for (int i = 0; i < maxSpawns; i += tickInterval) {
                Bukkit.getScheduler().runTaskLater(plugin, new StartTask(this), i);
            }

            Bukkit.getScheduler().runTaskLater(plugin, new StopTask(this), maxSpawns);
        } else {
            // In autoReset mode tickInterval was replaced by the configured resetInterval above,
            // and only a single ScheduleTask is queued after that delay.
            Bukkit.getScheduler().runTaskLater(plugin, new ScheduleTask(this), tickInterval);
        }
    }

    private void teleportFakes() {
        WrapperPlayServerEntityTeleport packet1 = new WrapperPlayServerEntityTeleport();

        // Uses the same condition as start(), so the first fake is only moved when it was spawned.
        // Its random x and z offsets here fall in [0, 1), unlike the centred offsets at spawn.
        if (!randomizeLook || !pitchNegative || autoReset) {
            packet1.setPitch(AAC.random.nextFloat() * 80f);
            packet1.setYaw(AAC.random.nextFloat() * 359f);
            packet1.setX(player.getLocation().getX() + AAC.random.nextFloat());
            packet1.setY(player.getLocation().getY() + heightOffset);
            packet1.setZ(player.getLocation().getZ() + AAC.random.nextFloat());
            packet1.setEntityID(entityId1);

            packet1.sendPacket(player);
        }

        // The second and third fakes exist only when teleportEnabled was on and autoReset off at
        // start, so they are left alone otherwise.
        if (!teleportEnabled || autoReset) {
            return;
        }

        WrapperPlayServerEntityTeleport packet2 = new WrapperPlayServerEntityTeleport();
        // entityId3, spawned at yaw + 170, moves to yaw + 190 with a fixed pitch and yaw, and
        // entityId2 stays near yaw + 10 with a new random height of up to 0.5.
        double r1 = Math.toRadians((int) player.getLocation().getYaw() + 190);
        packet2.setPitch(-6f);
        packet2.setYaw(12f);
        Vector newLoc1 = player.getLocation().add(1.7 * Math.cos(r1), AAC.random.nextFloat() / 2f, 1.7 * Math.sin(r1)).toVector();
        packet2.setX(newLoc1.getX());
        packet2.setY(newLoc1.getY());
        packet2.setZ(newLoc1.getZ());
        packet2.setEntityID(entityId3);
        packet2.sendPacket(player);

        WrapperPlayServerEntityTeleport packet3 = new WrapperPlayServerEntityTeleport();
        double r2 = Math.toRadians((int) player.getLocation().getYaw() + 10);
        packet3.setPitch(-12f);
        packet3.setYaw(8.2f);
        Vector newLoc2 = player.getLocation().add(1.7 * Math.cos(r2), AAC.random.nextFloat() / 2f, 1.7 * Math.sin(r2)).toVector();
        packet3.setX(newLoc2.getX());
        packet3.setY(newLoc2.getY());
        packet3.setZ(newLoc2.getZ());
        packet3.setEntityID(entityId2);
        packet3.sendPacket(player);
    }

    private void report() {
        // despawnAll must run before the report, because it adds the marked entries to
        // despawnCount and empties the map.
        int despawnCount = despawnAll();
        tracker.removeSession(player.getUniqueId());
        // Do report
        reporter.report(startTime, lastActivity, despawnCount, sender, pitchNegative);
    }

    // Tracking
    public void markDespawned(Integer entity) {
        // Ids that were never spawned here are ignored, and marking the same id twice leaves the
        // count unchanged except for entityId1. The comparison unboxes entity, so a null argument
        // throws.
        if (spawnedEntities.containsKey(entity)) {
            spawnedEntities.put(entity, true);

            if (entity == entityId1) { // Count the first fake player
                despawnCount++;
            }
        }

        // Check if finished
        if (!spawnedEntities.containsValue(false)) {
            lastActivity = System.currentTimeMillis();
        }
    }

    public Integer despawnAll() {
        for (Map.Entry<Integer, Boolean> entry : spawnedEntities.entrySet()) {
            // Destroy packets are skipped for an offline player, but marked entries are still
            // counted so the report stays consistent.
            if (player.isOnline()) {
                createDestroyPacket(entry.getKey()).sendPacket(player);
            }
            if (entry.getValue()) despawnCount++;
        }
        spawnedEntities.clear();
        // The returned value is the cumulative field, combining the increments for entityId1 from
        // markDespawned with one for each entry marked true here.
        return despawnCount;
    }

    /**
     * Create a spawn packet for given location
     *
     * @param position    The position of the player
     * @param collideable Whether to set flag 0x20 in the entity metadata
     * @param player      The player in whose world a free entity id is searched
     * @return The new packet
     */
    public WrapperPlayServerNamedEntitySpawn createSpawnPacket(Vector position, boolean collideable, Player player) {
        // Find free entity ID
        int id = findFreeEntityId(player);

        WrapperPlayServerNamedEntitySpawn packet = new WrapperPlayServerNamedEntitySpawn();

        // Player info
        packet.setEntityId(id);
        packet.setPosition(position);
        // Each call gets a fresh random UUID, which start() then reuses for the matching
        // ADD_PLAYER and REMOVE_PLAYER packets.
        packet.setPlayerUuid(UUID.randomUUID());


        // Rotation
        packet.setYaw(0);
        packet.setPitch(-45);

        // Entity metadata
        WrappedDataWatcher watcher = new WrappedDataWatcher();
        // Three metadata entries are written. Only index 0 varies, holding 0x20 when collideable
        // is true and 0 otherwise.
        watcher.setObject(0, collideable ? (byte) 0x20 : 0x00);
        watcher.setObject(6, 0.5f);
        watcher.setObject(11, (byte) 1);
        packet.setMetadata(watcher);

        if (Check.flowCounter != 0) {
            flowFlag++;
        }
        return packet;
    }

    public WrapperPlayServerPlayerInfo createPlayerInfoPacket(UUID playerUUID, EnumWrappers.PlayerInfoAction action, boolean useOnlineName, String excluded) {
        WrapperPlayServerPlayerInfo packet = new WrapperPlayServerPlayerInfo();

        packet.setAction(action);

        // The profile name and the display name each call the name picker on their own, so they
        // can differ. The entry is sent with latency 1 in survival mode.
        WrappedGameProfile gameProfile = new WrappedGameProfile(playerUUID, useOnlineName ? randomOnlineName(excluded) : RandomNames.randomName());
        PlayerInfoData playerInfoData = new PlayerInfoData(gameProfile, 1, EnumWrappers.NativeGameMode.SURVIVAL, WrappedChatComponent.fromText(useOnlineName ? randomOnlineName(excluded) : RandomNames.randomName()));
        List<PlayerInfoData> playerInfoDataList = new ArrayList<>();
        playerInfoDataList.add(playerInfoData);

        packet.setData(playerInfoDataList);

        return packet;
    }

    public static WrapperPlayServerEntityDestroy createDestroyPacket(int ids) {
        WrapperPlayServerEntityDestroy packet = new WrapperPlayServerEntityDestroy();

        packet.setEntityIds(new int[]{ids});

        return packet;
    }

    private String randomOnlineName(String excluded) {
        // Pick random online player
        if (Bukkit.getServer().getOnlinePlayers().size() < 2) return RandomNames.randomName();

        int random = AAC.random.nextInt(Bukkit.getServer().getOnlinePlayers().size());

        int i = 0;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            // Check if this is the random player
            if (i == random) {
                String pickedName = player.getName();
                // If the excluded player is drawn, which is compared ignoring case, it draws again
                // by recursion, so the chance of repeating shrinks as more players are online.
                if (pickedName.equalsIgnoreCase(excluded)) return randomOnlineName(excluded);
                return pickedName;
            }
            i++;
        }
        // This is reached only if the online collection shrank between the size read and the
        // iteration, so the random index was never met.
        return randomOnlineName(excluded); // Try again
    }

    private int findFreeEntityId(Player player) {
        // The search starts at a random id in 5000 to 5999. On a clash with any entity in the
        // player's world it steps up by 100 and rescans the whole list; for example, 5123 taken
        // becomes 5223.
        int id = AAC.random.nextInt(1000) + 5000;
        main:
        while (id < Integer.MAX_VALUE) {
            for (Entity entity : player.getWorld().getEntities()) {
                // Check if entity id matches our target
                if (id == entity.getEntityId()) {
                    id += 100;
                    continue main;
                }
            }
            return id;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * These static helpers let the scheduled task classes in this package reach private state and
     * methods without widening their visibility.
     */
    static void runTeleport(FakePlayers fakePlayers) {
        fakePlayers.teleportFakes();
    }

    static void runReport(FakePlayers fakePlayers) {
        fakePlayers.report();
    }

    static AAC getPlugin(FakePlayers fakePlayers) {
        return fakePlayers.plugin;
    }

    static int getTickInterval(FakePlayers fakePlayers) {
        return fakePlayers.tickInterval;
    }

    private static final String[] strings;

    static {
        // Builds the seven-entry key table used by the constructor. A small state machine writes
        // index 0 in the first pass, then indices 1 to 6 in stages 0 to 5, and breaks after index
        // 6.
        String[] decoded = new String[7];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int stage = -1;

        while (true) {
            char[] chars = encoded.toCharArray();

            for (int pos = 0; chars.length > pos; pos++) {
                char current = chars[pos];
                int key;
                // Each character is XORed with a key chosen by its position modulo 5, cycling
                // through 12, 114, 104, 107 and 42. Applying the same pass twice returns the
                // input.
                switch (pos % 5) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 42;
                        break;
                }

                chars[pos] = (char) (current ^ key);
            }

            // Interning lets each result share the pooled instance of an equal string.
            String value = new String(chars).intern();
            switch (stage) {
                case 0:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    stage = 1;
                    continue;
                case 1:
                    target[index] = value;
                    target = decoded;
                    index = 3;
                    encoded = "";
                    stage = 2;
                    continue;
                case 2:
                    target[index] = value;
                    target = decoded;
                    index = 4;
                    encoded = "";
                    stage = 3;
                    continue;
                case 3:
                    target[index] = value;
                    target = decoded;
                    index = 5;
                    encoded = "";
                    stage = 4;
                    continue;
                case 4:
                    target[index] = value;
                    target = decoded;
                    index = 6;
                    encoded = "";
                    stage = 5;
                    continue;
                case 5:
                    target[index] = value;
                    break;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    stage = 0;
                    continue;
            }
            break;
        }

        strings = decoded;
    }
}
