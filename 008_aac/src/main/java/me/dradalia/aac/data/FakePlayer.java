/*
 * Shows one watched player a set of client-only decoy players that exist only as packets: a
 * primary decoy placed above or beside them and, when extras are on, two side decoys 1.7 blocks
 * away. spawnNpc picks profiles from PlayerPool, sends player-info and spawn packets, and records
 * the entity ids. It then schedules one ResetTask after repeatDelay and one CounterUpdateTask
 * after initialDelay. The static helpers let those tasks call advance, which repositions the
 * decoys through sendTeleports and adds to elapsed, read or change the delays, and reschedule.
 * despawnNpc destroys the tracked entities, drops the player's data from the owning check and
 * cancels both tasks.
 */
package me.dradalia.aac.data;

import com.comphenix.packetwrapper.WrapperPlayServerEntityDestroy;
import com.comphenix.packetwrapper.WrapperPlayServerEntityMetadata;
import com.comphenix.packetwrapper.WrapperPlayServerEntityTeleport;
import com.comphenix.packetwrapper.WrapperPlayServerNamedEntitySpawn;
import com.comphenix.packetwrapper.WrapperPlayServerPlayerInfo;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.combat.PlayerCheckManager;
import me.dradalia.aac.checks.combat.PlayerDataListener;
import me.dradalia.aac.checks.ConnectionTracker;
import me.dradalia.aac.combat.CounterUpdateTask;
import me.dradalia.aac.combat.ResetTask;
import me.dradalia.aac.environment.RandomNames;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Represents a whole fake player and its entities.
 */
public class FakePlayer {
    /**
     * Ticks before each CounterUpdateTask run; advance adds this value to elapsed each step, and
     * setLast can change it, so elapsed sums the delays actually in use.
     */
    private int initialDelay = 5;
    /**
     * Ticks until the single ResetTask runs; at 20 ticks per second, 300 is 15 seconds. getLimit
     * also returns it.
     */
    private int repeatDelay = 300;

    /**
     * Kept so despawnNpc can cancel pending tasks; scheduleSpawn overwrites taskId each time, so
     * only the latest counter task id is held.
     */
    private int taskId;
    private int removeTaskId;

    /**
     * Profile UUID of the primary decoy, reused by despawnNpc for its REMOVE_PLAYER packet.
     */
    private UUID ownerUuid;

    private PlayerProfile primaryHandle, secondaryHandle, tertiaryHandle;

    private boolean invisible = false;
    private boolean spawnExtras = true;
    private boolean listedInTab = true;
    private boolean visibleToOthers = true;
    private double height = 4;
    private boolean randomHeight = true;

    private boolean enabled = true;
    private boolean sendMetadata = true;

    /**
     * Grows across removeOffline calls and is never reset here.
     */
    private int onlineCount;
    private int elapsed;

    private final AAC plugin;
    private final Check handler;

    /**
     * Maps a decoy entity id to a flag; spawnNpc inserts each decoy with false, and removeOffline
     * counts the true flags and then empties the map.
     */
    private Map<Integer, Boolean> trackedEntities = new HashMap<>();

    private UUID playerUuid;
    /**
     * Stay 0 until spawnNpc sets them; entityId2 and entityId3 stay 0 when spawnExtras is off.
     */
    private int entityId;
    private int entityId2;
    private int entityId3;

    private int yawOffset;
    /**
     * Starts equal to enabled and becomes false when no online profile can be borrowed; that
     * decides whether player-info packets are sent for the primary decoy.
     */
    private boolean spawned;

    // Config keys, XOR-encoded.
    private static final String[] CONFIG_KEYS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XORs each character with a key that cycles through five values by position and interns the
     * result; running it twice gives back the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    // its check: 008's ConnectionTracker, 014's PlayerCheckManager (the hit-count FORCEFIELD versions) or 011's
    // PlayerDataListener (the decoy-hit version)
    public FakePlayer(AAC plugin, Player player, Check handler) {
        // Only the UUID is stored, so every later lookup goes through getPlayer. The eight
        // settings overwrite the field defaults.
        this.plugin = plugin;
        this.playerUuid = player.getUniqueId();
        this.handler = handler;
        invisible = plugin.getConfig().getBoolean(CONFIG_KEYS[2]);
        listedInTab = plugin.getConfig().getBoolean(CONFIG_KEYS[5]);
        spawnExtras = plugin.getConfig().getBoolean(CONFIG_KEYS[6]);
        height = plugin.getConfig().getDouble(CONFIG_KEYS[0]);
        randomHeight = plugin.getConfig().getBoolean(CONFIG_KEYS[3]);
        visibleToOthers = plugin.getConfig().getBoolean(CONFIG_KEYS[7]);
        enabled = plugin.getConfig().getBoolean(CONFIG_KEYS[4]);
        sendMetadata = plugin.getConfig().getBoolean(CONFIG_KEYS[1]);
        spawned = enabled;
    }

    public boolean isTracked(int entityId) {
        // Unset ids are 0, so an id of 0 matches before spawnNpc runs or when extras are off.
        if (entityId == this.entityId || entityId == this.entityId2 || entityId == this.entityId3) {
            return true;
        }

        return false;
    }

    // the first decoy (at a random spot around the player), which 011's decoy FORCEFIELD counts once
    public boolean isPrimaryEntity(int entityId) {
        return entityId == this.entityId;
    }

    // the two side decoys (at 1.7 blocks, yaw +10 and +170), which 011's decoy FORCEFIELD counts twice
    public boolean isSecondaryEntity(int entityId) {
        return entityId == this.entityId2 || entityId == this.entityId3;
    }

    private Player getPlayer() {
        // Returns null when the player is offline; spawnNpc and createSpawnPacket call it without
        // a check, so the player must be online then.
        return Bukkit.getPlayer(playerUuid);
    }

    /**
     * Spawn the NPC.
     */
    public void spawnNpc() {
        // Create a new profile.
        if (enabled) {
            // The ADD_PLAYER packet below is sent only when spawned is false, which happens when
            // this lookup returns null and the fallback profile is used.
            primaryHandle = PlayerPool.getInstance().randomOnlineProfileExcluding(playerUuid);

            // Fall back when no profile is available.
            if (primaryHandle == null) {
                this.spawned = false;
                primaryHandle = PlayerPool.getInstance().randomProfileExcluding(playerUuid);
            }
        } else if (listedInTab) {
            primaryHandle = PlayerPool.getInstance().randomProfileExcluding(playerUuid);
        } else {
            primaryHandle = PlayerPool.getInstance().newRandomProfile();
        }

        Location location = getPlayer().getLocation();

        // Example: x and z shift by a value in [-0.5, 0.5), and with height 4 the decoy spawns 6.8
        // blocks above the player's feet.
        Vector finalPos = location.add(AAC.random.nextFloat() - 0.5, height * 1.7, AAC.random.nextFloat() - 0.5).toVector();

        WrapperPlayServerNamedEntitySpawn spawn = createSpawnPacket(finalPos, invisible, primaryHandle);

        if (!spawned) {
            // Player-info is sent before the spawn packet, so the client knows the profile behind
            // the spawned UUID.
            WrapperPlayServerPlayerInfo info = createPlayerInfoPacket(spawn.getPlayerUuid(), EnumWrappers.PlayerInfoAction.ADD_PLAYER, listedInTab, primaryHandle);

            info.sendPacket(getPlayer());
        }

        spawn.sendPacket(getPlayer());

        trackedEntities.put(spawn.getEntityId(), false);

        this.ownerUuid = spawn.getPlayerUuid();

        // When visibleToOthers is off and a fallback profile was added, the tab entry is removed
        // straight after the spawn, while the entity itself remains.
        if (!visibleToOthers && !spawned) {
            WrapperPlayServerPlayerInfo info = createPlayerInfoPacket(spawn.getPlayerUuid(), EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, listedInTab, primaryHandle);

            info.sendPacket(getPlayer());
        }

        entityId = spawn.getEntityId();

        if (spawnExtras) {
            if (listedInTab) {
                secondaryHandle = PlayerPool.getInstance().randomProfileExcluding(getPlayer().getUniqueId());
            } else {
                secondaryHandle = PlayerPool.getInstance().newRandomProfile();
            }
            // Yaw is truncated to an int before 10 degrees are added. Example: yaw 90 gives 100
            // degrees, cos ≈ -0.17 and sin ≈ 0.98, so the decoy sits about 0.3 blocks toward -x
            // and 1.67 toward +z, and 0.5 to 1 block below the feet.
            double radians = Math.toRadians((int)getPlayer().getLocation().getYaw() + 10);

            Vector finalPos2 = getPlayer().getLocation().add(1.7 * Math.cos(radians), AAC.random.nextFloat() / 2 - 1, 1.7 * Math.sin(radians)).toVector();
            // Side decoys always spawn invisible, whatever the invisible setting. Each one is
            // added to player info, spawned, and removed from player info, in that order.
            WrapperPlayServerNamedEntitySpawn spawn2 = createSpawnPacket(finalPos2, true, secondaryHandle);
            WrapperPlayServerPlayerInfo info = createPlayerInfoPacket(spawn2.getPlayerUuid(), EnumWrappers.PlayerInfoAction.ADD_PLAYER, listedInTab, secondaryHandle);

            info.sendPacket(getPlayer());
            spawn2.sendPacket(getPlayer());

            trackedEntities.put(spawn2.getEntityId(), false);

            WrapperPlayServerPlayerInfo info2 = createPlayerInfoPacket(spawn2.getPlayerUuid(), EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, listedInTab, secondaryHandle);

            info2.sendPacket(getPlayer());

            entityId2 = spawn2.getEntityId();

            if (listedInTab) {
                tertiaryHandle = PlayerPool.getInstance().randomProfileExcluding(getPlayer().getUniqueId());
            } else {
                tertiaryHandle = PlayerPool.getInstance().newRandomProfile();
            }
            // The same placement as the first side decoy, but 160 degrees further round.
            double radians2 = Math.toRadians((int) getPlayer().getLocation().getYaw() + 170);

            Vector finalPos3 = getPlayer().getLocation().add(1.7 * Math.cos(radians2), AAC.random.nextFloat() / 2 - 1, 1.7 * Math.sin(radians2)).toVector();
            WrapperPlayServerNamedEntitySpawn spawn3 = createSpawnPacket(finalPos3, true, tertiaryHandle);
            WrapperPlayServerPlayerInfo info3 = createPlayerInfoPacket(spawn3.getPlayerUuid(), EnumWrappers.PlayerInfoAction.ADD_PLAYER, listedInTab, tertiaryHandle);

            info3.sendPacket(getPlayer());

            spawn3.sendPacket(getPlayer());

            trackedEntities.put(spawn3.getEntityId(), false);

            WrapperPlayServerPlayerInfo info4 = createPlayerInfoPacket(spawn3.getPlayerUuid(), EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, listedInTab, tertiaryHandle);

            info4.sendPacket(getPlayer());

            entityId3 = spawn3.getEntityId();
        }

        // Schedule the check task.
        this.removeTaskId = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ResetTask(this), repeatDelay);

        scheduleSpawn();
    }

    private void scheduleSpawn() {
        // A one-shot delayed task, not a repeating one; further steps happen only when clear calls
        // this again.
        this.taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new CounterUpdateTask(this), initialDelay);
    }

    private void sendTeleports() {
        WrapperPlayServerEntityTeleport teleport = new WrapperPlayServerEntityTeleport();

        // With the player offline, this returns before any packet is sent.
        if (getPlayer() == null)
            return;

        float pitch = getPlayer().getLocation().getPitch();

        // The primary jumps to the side when the player looks up past -30 pitch with randomHeight
        // on, or by chance when nextInt(100) is 86 to 99, which is 14 chances in 100.
        if ((pitch < -30.0F && randomHeight) || AAC.random.nextInt(100) > 85) {
            // This places the decoy 3.4 blocks out at yaw plus 270, level with the player's feet,
            // with pitch from 0 to 80 and yaw from 0 to 359.
            double radians = Math.toRadians((int)getPlayer().getLocation().getYaw() + 270);

            teleport.setPitch(AAC.random.nextFloat() * 80.0f);
            teleport.setYaw(AAC.random.nextFloat() * 359.0f);

            Vector vector = getPlayer().getLocation().add(3.4 * Math.cos(radians), 0.0, 3.4 * Math.sin(radians)).toVector();
            teleport.setX(vector.getX());
            teleport.setY(vector.getY());
            teleport.setZ(vector.getZ());
            teleport.setEntityID(entityId);
            teleport.sendPacket(getPlayer());
        } else {
            teleport.setPitch(AAC.random.nextFloat() * 80.0f);
            teleport.setYaw(AAC.random.nextFloat() * 359.0f);

            // Otherwise the decoy hovers height blocks above the feet, shifted by [0, 1) on x and
            // z, so it is always on the +x/+z side.
            teleport.setX(getPlayer().getLocation().getX() + AAC.random.nextFloat());
            teleport.setY(getPlayer().getLocation().getY() + height);
            teleport.setZ(getPlayer().getLocation().getZ() + AAC.random.nextFloat());
            teleport.setEntityID(entityId);
            teleport.sendPacket(getPlayer());
        }

        // Out of combat with sendMetadata on, the primary is forced invisible; in combat, or with
        // sendMetadata off, it follows the invisible setting. Each step also sends a fresh random
        // index-6 value.
        if (!this.plugin.combatListener.isInCombat(getPlayer()) && sendMetadata) {
            WrapperPlayServerEntityMetadata meta = createMetadataPacket(entityId, true);
            meta.sendPacket(getPlayer());
        } else {
            WrapperPlayServerEntityMetadata meta = createMetadataPacket(entityId, invisible);
            meta.sendPacket(getPlayer());
        }

        if (spawnExtras) {

            WrapperPlayServerEntityTeleport teleport2 = new WrapperPlayServerEntityTeleport();

            // entityId3 was spawned at yaw plus 170 but now moves to yaw plus 190, while entityId2
            // stays at yaw plus 10. Both get a pitch from -50 to 49.
            double radians = Math.toRadians((int)getPlayer().getLocation().getYaw() + 190);

            teleport2.setPitch(AAC.random.nextInt(100) - 50);
            teleport2.setYaw(AAC.random.nextFloat() * 359.0f);

            Vector vector = getPlayer().getLocation().add(1.7 * Math.cos(radians), AAC.random.nextFloat() / 2 - 1, 1.7 * Math.sin(radians)).toVector();
            teleport2.setX(vector.getX());
            teleport2.setY(vector.getY());
            teleport2.setZ(vector.getZ());
            teleport2.setEntityID(entityId3);
            teleport2.sendPacket(getPlayer());

            WrapperPlayServerEntityTeleport teleport3 = new WrapperPlayServerEntityTeleport();

            double radians2 = Math.toRadians((int)getPlayer().getLocation().getYaw() + 10);

            teleport3.setPitch(AAC.random.nextInt(100) - 50);
            teleport3.setYaw(AAC.random.nextFloat() * 359.0f);

            Vector vector2 = getPlayer().getLocation().add(1.7 * Math.cos(radians2), AAC.random.nextFloat() / 2 - 1, 1.7 * Math.sin(radians2)).toVector();
            teleport3.setX(vector2.getX());
            teleport3.setY(vector2.getY());
            teleport3.setZ(vector2.getZ());
            teleport3.setEntityID(entityId2);
            teleport3.sendPacket(getPlayer());
        }
    }

    /**
     * Despawn the NPC.
     */
    public void despawnNpc() {

        // With the player offline, nothing runs, including handler cleanup and task cancellation.
        if (getPlayer() == null)
            return;

        // This sends REMOVE_PLAYER only for a fallback-profile primary that visibleToOthers left
        // listed; in the other case spawnNpc already removed the entry.
        if (visibleToOthers && !spawned) {
            WrapperPlayServerPlayerInfo info = createPlayerInfoPacket(ownerUuid, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, listedInTab, primaryHandle);

            info.sendPacket(getPlayer());
        }

        removeOffline();
        // handler must be one of the three check types, because the last branch casts without a
        // type test.
        if (handler instanceof ConnectionTracker) {
            ((ConnectionTracker) handler).removePlayerData(playerUuid);
        } else if (handler instanceof PlayerDataListener) {
            ((PlayerDataListener) handler).removePlayerData(playerUuid);
        } else {
            ((PlayerCheckManager) handler).removeData(playerUuid);
        }

        // Cancel the tasks.
        Bukkit.getServer().getScheduler().cancelTask(this.taskId);
        // taskId holds only the most recently scheduled counter task.
        Bukkit.getServer().getScheduler().cancelTask(this.removeTaskId);
    }

    /**
     * Sends a destroy packet for each tracked id while the player is online, adds the true flags
     * to onlineCount, then clears the map, so a second call sends nothing and returns the same
     * total.
     */
    private Integer removeOffline() {
        // Destroy the tracked entities while the player is online.
        for (Map.Entry<Integer, Boolean> entry : trackedEntities.entrySet()) {

            if (getPlayer().isOnline()) {
                WrapperPlayServerEntityDestroy packet = createDestroyPacket(entry.getKey());
                packet.sendPacket(getPlayer());
            }

            if (entry.getValue())
                onlineCount++;
        }
        this.trackedEntities.clear();

        return onlineCount;
    }

    public WrapperPlayServerNamedEntitySpawn createSpawnPacket(Vector finalPos, boolean invisible, PlayerProfile handle) {
        // Example: a player entity id of 120 gives an id from 5120 to 15119.
        final int lastId = generateEntityId(getPlayer());
        WrapperPlayServerNamedEntitySpawn namedEntitySpawn = new WrapperPlayServerNamedEntitySpawn();
        namedEntitySpawn.setEntityId(lastId);
        namedEntitySpawn.setPosition(finalPos);
        namedEntitySpawn.setPlayerUuid(handle.getUuid());
        namedEntitySpawn.setYaw(0.0f);
        namedEntitySpawn.setPitch(-45);

        WrappedDataWatcher dataWatcher = new WrappedDataWatcher();

        // Index 0 carries flag 0x20 when invisible is set, index 6 carries a random float from 1.0
        // to 19.0, and index 11 is set to byte 1.
        dataWatcher.setObject(0, invisible ? (byte)0x20 : (byte)0x0);
        dataWatcher.setObject(6, AAC.random.nextInt(19) + 1.0f);

        dataWatcher.setObject(11, (byte)1);

        namedEntitySpawn.setMetadata(dataWatcher);
        return namedEntitySpawn;
    }

    public WrapperPlayServerPlayerInfo createPlayerInfoPacket(UUID uuid, EnumWrappers.PlayerInfoAction action, boolean listedInTab, PlayerProfile handle) {
        WrapperPlayServerPlayerInfo playerInfo = new WrapperPlayServerPlayerInfo();
        playerInfo.setAction(action);

        // With listedInTab off, the profile name and the display name come from two separate
        // randomName calls, so they can differ.
        WrappedGameProfile profile = new WrappedGameProfile(uuid, listedInTab ? handle.getName() : RandomNames.randomName());

        EnumWrappers.NativeGameMode gameMode = EnumWrappers.NativeGameMode.SURVIVAL;
        // The entry is given latency 1 and survival mode.
        PlayerInfoData playerInfoData = new PlayerInfoData(profile, 1, gameMode, WrappedChatComponent
                .fromText(listedInTab ? handle.getName() : RandomNames.randomName()));

        List<PlayerInfoData> playerInfoDataList = new ArrayList<>();
        playerInfoDataList.add(playerInfoData);
        playerInfo.setData(playerInfoDataList);

        return playerInfo;
    }

    public static WrapperPlayServerEntityDestroy createDestroyPacket(int entityId){
        WrapperPlayServerEntityDestroy packet = new WrapperPlayServerEntityDestroy();
        packet.setEntityIds(new int[]{entityId});
        return packet;
    }

    public WrapperPlayServerEntityMetadata createMetadataPacket(int entityId, boolean invisible){

        // This uses the same index 0 and index 6 entries as the spawn packet, but sets no index
        // 11.
        WrappedWatchableObject wobject = new WrappedWatchableObject(0, (byte)(invisible ? 0x20 : 0x0));
        WrappedWatchableObject wc = new WrappedWatchableObject(6, AAC.random.nextInt(19) + 1.0f);

        WrapperPlayServerEntityMetadata metadata = new WrapperPlayServerEntityMetadata();
        metadata.setEntityID(entityId);

        List<WrappedWatchableObject> wplayers = new ArrayList<>();
        wplayers.add(wobject);
        wplayers.add(wc);

        metadata.setMetadata(wplayers);

        return metadata;
    }

    private int generateEntityId(Player player) {
        return player.getEntityId() + 5000 + AAC.random.nextInt(10000);
    }

    // the step of its task CounterUpdateTask: moves the decoys and counts the ticks they are shown
    public static void advance(FakePlayer fakePlayer) {
        fakePlayer.sendTeleports();
        // This adds the current initialDelay, so with the default of 5, n steps leave elapsed at
        // 5n.
        fakePlayer.elapsed += fakePlayer.initialDelay;
    }

    public static int getLast(FakePlayer fakePlayer) {
        return fakePlayer.initialDelay;
    }

    public static void setLast(FakePlayer fakePlayer, int last) {
        // The new delay takes effect at the next scheduleSpawn and in later advance sums.
        fakePlayer.initialDelay = last;
    }

    public static int getCount(FakePlayer fakePlayer) {
        return fakePlayer.elapsed;
    }

    public static int getLimit(FakePlayer fakePlayer) {
        return fakePlayer.repeatDelay;
    }

    public static void clear(FakePlayer fakePlayer) {
        // This queues the next counter step only; elapsed and onlineCount are left unchanged.
        fakePlayer.scheduleSpawn();
    }
}
