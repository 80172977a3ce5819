package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class OrbitingEntities {
    // State
    private boolean removed = false;
    boolean enabled = false;

    // Dependencies
    private UUID playerId;
    private Entity target;
    private AAC plugin;
    private TripleIntCallback manager;
    private PacketListener packetListener;

    // Counters and IDs
    private int tickCount = 0;
    private int phaseCount = 0;
    private int sequence = 0;
    private BukkitTask updateTask;
    private int delayedTaskId;
    private int packetCount;
    private int frontId;
    private int backId;
    private int leftId;
    private int rightId;

    // Configurable settings
    private static int range = 20;
    private static double minSpeed = 0.11;
    private static double maxSpeed = 4.5;
    private static double proximity = 1.2;
    private static int delayTicks = 6;


    public static void loadConfig(AAC plugin) {
        try {
            OrbitingEntities.range = plugin.getConfig().getInt(configKey(decryptKey(-18465, 25039)), range);
            OrbitingEntities.minSpeed = plugin.getConfig().getDouble(configKey(decryptKey(-18466, -10749)), minSpeed);
            OrbitingEntities.maxSpeed = plugin.getConfig().getDouble(configKey(decryptKey(-18470, 11295)), maxSpeed);
            OrbitingEntities.proximity = plugin.getConfig().getDouble(configKey(decryptKey(-18467, -4605)), proximity);
            OrbitingEntities.delayTicks = plugin.getConfig().getInt(configKey(decryptKey(-18468, 18901)), delayTicks);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Resolve a configuration path through the reflectively looked-up method
    private static String configKey(String encoded) throws Throwable {
        Object[] arguments = singleArgument(encoded);
        Method method = resolveMethod(KEY_LOOKUP_METHOD);
        try {
            return (String) method.invoke(null, arguments);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    // Constructor for tracking entities spawning in orbit
    public OrbitingEntities(AAC plugin, Player player, Entity target, TripleIntCallback manager) {
        // Set variables
        this.manager = manager;
        this.plugin = plugin;
        this.playerId = player.getUniqueId();
        this.target = target;

        // Listener for any packets concerning this entity
        packetListener = new EntityReachAdapter(this, plugin, new PacketType[] {UseEntityPacket.TYPE, PacketType.Play.Server.REL_ENTITY_MOVE, PacketType.Play.Server.REL_ENTITY_MOVE_LOOK, PacketType.Play.Server.ENTITY_TELEPORT, PacketType.Play.Server.ENTITY_VELOCITY, PacketType.Play.Server.ENTITY_HEAD_ROTATION, PacketType.Play.Server.ENTITY_LOOK, PacketType.Play.Server.ENTITY}, target);
    }

    // Get player
    private Player getPlayer() {
        return Bukkit.getPlayer(playerId);
    }

    // Get target
    private Entity getTarget() {
        return target;
    }

    // Spawn decoys
    public void spawn(EntityType type) {
        spawnOrbiters(type);
    }

    // Spawn entity packets around the target
    private void spawnOrbiters(EntityType type) {
        boolean settingsDisabled = Settings.isDisabled();

        // Make sure player is still online
        if (!settingsDisabled && getPlayer() == null) return;

        // First decoy - front
        Vector position = getOffsetPosition(getPlayer().getLocation().toVector(), getTarget().getLocation().toVector(), Side.FRONT);
        // Raise it slightly to be a very low jump
        position.setY(position.getY() + 0.2);

        // Spawn packet
        SpawnEntityLivingPacket packet = new SpawnEntityLivingPacket();
        packet.setEntityType(type);
        packet.setEntityId(randomEntityId(getPlayer()));
        packet.setX(position.getX());
        packet.setY(position.getY());
        packet.setZ(position.getZ());
        packet.setMetadata(EntityWatcherCache.getEntityWatcher(type, getPlayer().getWorld()));
        frontId = packet.getEntityId();

        // Send packet
        packet.sendPacket(getPlayer());

        // Second decoy - back
        position = getOffsetPosition(getPlayer().getLocation().toVector(), getTarget().getLocation().toVector(), Side.BACK);
        // Raise it slightly to be a very low jump
        position.setY(position.getY() + 0.2);

        // Spawn packet
        packet = new SpawnEntityLivingPacket();
        packet.setEntityType(type);
        packet.setEntityId(randomEntityId(getPlayer()));
        packet.setX(position.getX());
        packet.setY(position.getY());
        packet.setZ(position.getZ());
        packet.setMetadata(EntityWatcherCache.getEntityWatcher(type, getPlayer().getWorld()));
        backId = packet.getEntityId();

        // Send packet
        packet.sendPacket(getPlayer());

        // Third decoy - left
        position = getOffsetPosition(getPlayer().getLocation().toVector(), getTarget().getLocation().toVector(), Side.LEFT);
        // Raise it slightly to be a very low jump
        position.setY(position.getY() + 0.2);

        // Spawn packet
        packet = new SpawnEntityLivingPacket();
        packet.setEntityType(type);
        packet.setEntityId(randomEntityId(getPlayer()));
        packet.setX(position.getX());
        packet.setY(position.getY());
        packet.setZ(position.getZ());
        packet.setMetadata(EntityWatcherCache.getEntityWatcher(type, getPlayer().getWorld()));
        leftId = packet.getEntityId();

        // Send packet
        packet.sendPacket(getPlayer());

        // Fourth decoy - right
        position = getOffsetPosition(getPlayer().getLocation().toVector(), getTarget().getLocation().toVector(), Side.RIGHT);
        // Raise it slightly to be a very low jump
        position.setY(position.getY() + 0.2);

        // Spawn packet
        packet = new SpawnEntityLivingPacket();
        packet.setEntityType(type);
        packet.setEntityId(randomEntityId(getPlayer()));
        packet.setX(position.getX());
        packet.setY(position.getY());
        packet.setZ(position.getZ());
        packet.setMetadata(EntityWatcherCache.getEntityWatcher(type, getPlayer().getWorld()));
        rightId = packet.getEntityId();

        // Send packet
        packet.sendPacket(getPlayer());

        // Set them to be moved after the configured delay
        this.delayedTaskId = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new SpawnRunnable(this), delayTicks);

        // Schedule the update task which moves the decoys
        scheduleUpdate();
    }

    // Move decoys
    private void moveDecoys() {
        try {
            boolean settingsEnabled = Settings.getEnabled();

            // Ensure that the player (and, when enabled, the target) is still there
            Entity entity = getPlayer();
            if (settingsEnabled) {
                if (entity == null) return;
                entity = getTarget();
            }
            if (entity == null) return;

            // Stop once the player is within the proximity range of the target
            boolean withinRange;
            try {
                withinRange = !settingsEnabled || getPlayer().getLocation().distance(getTarget().getLocation()) < proximity;
            } catch (IllegalArgumentException e) {
                // Locations in different worlds
                withinRange = true;
            }
            if (withinRange) {
                try {
                    stop();
                } catch (IllegalArgumentException e) {
                    stop();
                }
            }

            // Move packet
            EntityTeleportPacket packet;

            packet = new EntityTeleportPacket();
            packet.setPitch(sharedRandom().nextFloat() * 80F);
            packet.setYaw(sharedRandom().nextFloat() * 359F);
            Vector position = getOffsetPosition(getPlayer().getLocation().toVector(), getTarget().getLocation().toVector(), Side.FRONT);
            packet.setX(position.getX());
            packet.setY(position.getY() + 0.1);
            packet.setZ(position.getZ());
            packet.setEntityId(frontId);
            // Send packet
            packet.sendPacket(getPlayer());

            packet = new EntityTeleportPacket();
            packet.setPitch(sharedRandom().nextFloat() * 80F);
            packet.setYaw(sharedRandom().nextFloat() * 359F);
            position = getOffsetPosition(getPlayer().getLocation().toVector(), getTarget().getLocation().toVector(), Side.BACK);
            packet.setX(position.getX());
            packet.setY(position.getY() + 0.1);
            packet.setZ(position.getZ());
            packet.setEntityId(backId);
            // Send packet
            packet.sendPacket(getPlayer());

            packet = new EntityTeleportPacket();
            packet.setPitch(sharedRandom().nextFloat() * 80F);
            packet.setYaw(sharedRandom().nextFloat() * 359F);
            position = getOffsetPosition(getPlayer().getLocation().toVector(), getTarget().getLocation().toVector(), Side.LEFT);
            packet.setX(position.getX());
            packet.setY(position.getY() + 0.1);
            packet.setZ(position.getZ());
            packet.setEntityId(leftId);
            // Send packet
            packet.sendPacket(getPlayer());

            packet = new EntityTeleportPacket();
            packet.setPitch(sharedRandom().nextFloat() * 80F);
            packet.setYaw(sharedRandom().nextFloat() * 359F);
            position = getOffsetPosition(getPlayer().getLocation().toVector(), getTarget().getLocation().toVector(), Side.RIGHT);
            packet.setX(position.getX());
            packet.setY(position.getY() + 0.1);
            packet.setZ(position.getZ());
            packet.setEntityId(rightId);
            // Send packet
            packet.sendPacket(getPlayer());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Static Random instance looked up reflectively
    private static Random sharedRandom() throws IllegalAccessException {
        return (Random) resolveField(RANDOM_FIELD).get(null);
    }

    // Cosine of the angle between p's horizontal facing and the direction to player (sets both Y values to 1)
    private static double getFacing2(Location p, Location player) {
        p.setY(1);
        player.setY(1);
        Vector targetVector = player.toVector().subtract(p.toVector());
        Location l = p.clone();
        l.setPitch(0);
        Vector playerVector = l.getDirection();
        return targetVector.normalize().dot(playerVector);
    }

    // Schedule the next update task
    private void scheduleUpdate() {
        this.updateTask = Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, new CheckTask(this), 1L);
    }

    // Position offsets
    private Vector getOffsetPosition(Vector position, Vector target, Side side) {
        boolean settingsEnabled = Settings.getEnabled();
        Vector trueTarget;
        Vector offset;

        if (!settingsEnabled) {
            if (side == Side.FRONT) {
                offset = target.clone().subtract(position).normalize().multiply(0.2);
                return offset.add(offset);
            }
            trueTarget = target.clone();
            return target.clone().add(trueTarget);
        }

        // Offset is 0.2 blocks
        if (side == Side.FRONT) {
            offset = target.clone().subtract(position).normalize().multiply(0.2);
            trueTarget = target.clone();
            return trueTarget.add(offset);
        }
        if (side == Side.BACK) {
            offset = target.clone().subtract(position).normalize().multiply(0.2);
            trueTarget = target.clone();
            return trueTarget.subtract(offset);
        } else {
            trueTarget = target.clone();
            Vector targetDirection = target.clone().subtract(position);
            Vector newOffset;
            if (side == Side.LEFT) {
                newOffset = new Vector(targetDirection.getZ(), 0, -targetDirection.getX()).normalize().multiply(0.2);
            } else {
                newOffset = new Vector(-targetDirection.getZ(), 0, targetDirection.getX()).normalize().multiply(0.2);
            }
            return trueTarget.add(newOffset);
        }
    }

    // Remove the orbiting entities
    public void stop() {
        boolean settingsDisabled = Settings.isDisabled();
        if (!settingsDisabled) {
            // Make sure player is still online
            if (getPlayer() == null) {
                updateTask.cancel();
                Bukkit.getServer().getScheduler().cancelTask(delayedTaskId);
                ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
                markRemoved();
                return;
            }

            // Player exists; send them a remove entity packet
            EntityDestroyPacket packet;

            packet = createDestroyPacket(frontId);
            packet.sendPacket(getPlayer());

            packet = createDestroyPacket(backId);
            packet.sendPacket(getPlayer());

            packet = createDestroyPacket(leftId);
            packet.sendPacket(getPlayer());

            packet = createDestroyPacket(rightId);
            packet.sendPacket(getPlayer());

            // Cancel the update task
            updateTask.cancel();
            // Cancel the spawning task
            Bukkit.getServer().getScheduler().cancelTask(delayedTaskId);
            // Unregister packet listener
            ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
        }
        // Remove the object and clean up
        markRemoved();
    }

    private void markRemoved() {
        boolean settingsEnabled = Settings.getEnabled();
        if (settingsEnabled) {
            if (removed)
                return;
            manager.accept(tickCount, phaseCount, sequence);
        }
        removed = true;
    }

    // Create a destroy packet
    private EntityDestroyPacket createDestroyPacket(int id) {
        EntityDestroyPacket packet = new EntityDestroyPacket();
        packet.setEntityIds(new int[] {id});
        return packet;
    }

    // Generate a random entity id
    private int randomEntityId(Player player) {
        return Integer.MAX_VALUE / 2 + ThreadLocalRandom.current().nextInt(100000);
    }

    // Accessors used by the packet listener and the scheduled tasks
    static Player playerOf(OrbitingEntities orbiting) {
        return orbiting.getPlayer();
    }

    static Entity targetOf(OrbitingEntities orbiting) {
        return orbiting.getTarget();
    }

    static int frontIdOf(OrbitingEntities orbiting) {
        return orbiting.frontId;
    }

    static int backIdOf(OrbitingEntities orbiting) {
        return orbiting.backId;
    }

    static int leftIdOf(OrbitingEntities orbiting) {
        return orbiting.leftId;
    }

    static int rightIdOf(OrbitingEntities orbiting) {
        return orbiting.rightId;
    }

    static int incrementTickCount(OrbitingEntities orbiting) {
        return orbiting.tickCount++;
    }

    static int incrementPhaseCount(OrbitingEntities orbiting) {
        return orbiting.phaseCount++;
    }

    static double facing(Location p, Location player) {
        return getFacing2(p, player);
    }

    static double getMinSpeed() {
        return minSpeed;
    }

    static double getMaxSpeed() {
        return maxSpeed;
    }

    static int incrementSequence(OrbitingEntities orbiting) {
        return orbiting.sequence++;
    }

    static void triggerMove(OrbitingEntities orbiting) {
        orbiting.moveDecoys();
    }

    static PacketListener packetListenerOf(OrbitingEntities orbiting) {
        return orbiting.packetListener;
    }

    static int incrementPacketCount(OrbitingEntities orbiting) {
        return orbiting.packetCount++;
    }

    static int packetCountOf(OrbitingEntities orbiting) {
        return orbiting.packetCount;
    }

    static int getRange() {
        return range;
    }

    static void rescheduleUpdate(OrbitingEntities orbiting) {
        orbiting.scheduleUpdate();
    }

    private static final long KEY_LOOKUP_METHOD = 413619144831855L;

    private static final long RANDOM_FIELD = 452951509999858L;

    private static final long FALLBACK_CLASS = 130191590202306L;

    private static final String[] encodedKeys;

    private static final String[] decodedKeys;

    private static Object[] references;

    private static String[] referenceNames;

    static {
        initReferences();
        String[] decoded = new String[5];
        int count = 0;

        // Two packed tables of length-prefixed segments, decoded with different keys
        String packed = EncryptedKeys.Pool.get("");
        int length = packed.length();
        int segmentLength = 17;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decodeSegment(packed.substring(position, position + segmentLength), 213);
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = packed.charAt(position);
        }

        packed = EncryptedKeys.Pool.get("");
        length = packed.length();
        segmentLength = 17;
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decodeSegment(packed.substring(position, position + segmentLength), 75);
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = packed.charAt(position);
        }

        encodedKeys = decoded;
        decodedKeys = new String[5];
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 149;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 238;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (key ^ mask));
            k++;
        } while (k < chars.length);
        return new String(chars).intern();
    }

    private static String decryptKey(int index, int seed) {
        index = (index ^ 0xFFFFB7DE) & 0xFFFF;
        if (decodedKeys[index] == null) {
            final char[] chars = encodedKeys[index].toCharArray();
            int j;
            switch (chars[0] & 0xFF) {
                case 0:
                    j = 37;
                    break;
                case 1:
                    j = 203;
                    break;
                case 2:
                    j = 34;
                    break;
                case 3:
                    j = 235;
                    break;
                case 4:
                    j = 2;
                    break;
                case 5:
                    j = 131;
                    break;
                case 6:
                    j = 207;
                    break;
                case 7:
                    j = 129;
                    break;
                case 8:
                    j = 11;
                    break;
                case 9:
                    j = 44;
                    break;
                case 10:
                    j = 160;
                    break;
                case 11:
                    j = 39;
                    break;
                case 12:
                    j = 54;
                    break;
                case 13:
                    j = 170;
                    break;
                case 14:
                    j = 184;
                    break;
                case 15:
                    j = 247;
                    break;
                case 16:
                    j = 179;
                    break;
                case 17:
                    j = 204;
                    break;
                case 18:
                    j = 80;
                    break;
                case 19:
                    j = 244;
                    break;
                case 20:
                    j = 93;
                    break;
                case 21:
                    j = 127;
                    break;
                case 22:
                    j = 8;
                    break;
                case 23:
                    j = 188;
                    break;
                case 24:
                    j = 144;
                    break;
                case 25:
                    j = 229;
                    break;
                case 26:
                    j = 87;
                    break;
                case 27:
                    j = 118;
                    break;
                case 28:
                    j = 130;
                    break;
                case 29:
                    j = 14;
                    break;
                case 30:
                    j = 116;
                    break;
                case 31:
                    j = 3;
                    break;
                case 32:
                    j = 211;
                    break;
                case 33:
                    j = 101;
                    break;
                case 34:
                    j = 250;
                    break;
                case 35:
                    j = 236;
                    break;
                case 36:
                    j = 27;
                    break;
                case 37:
                    j = 20;
                    break;
                case 38:
                    j = 187;
                    break;
                case 39:
                    j = 84;
                    break;
                case 40:
                    j = 21;
                    break;
                case 41:
                    j = 91;
                    break;
                case 42:
                    j = 10;
                    break;
                case 43:
                    j = 125;
                    break;
                case 44:
                    j = 133;
                    break;
                case 45:
                    j = 136;
                    break;
                case 46:
                    j = 213;
                    break;
                case 47:
                    j = 88;
                    break;
                case 48:
                    j = 79;
                    break;
                case 49:
                    j = 19;
                    break;
                case 50:
                    j = 100;
                    break;
                case 51:
                    j = 200;
                    break;
                case 52:
                    j = 85;
                    break;
                case 53:
                    j = 36;
                    break;
                case 54:
                    j = 74;
                    break;
                case 55:
                    j = 201;
                    break;
                case 56:
                    j = 245;
                    break;
                case 57:
                    j = 154;
                    break;
                case 58:
                    j = 123;
                    break;
                case 59:
                    j = 57;
                    break;
                case 60:
                    j = 227;
                    break;
                case 61:
                    j = 142;
                    break;
                case 62:
                    j = 240;
                    break;
                case 63:
                    j = 254;
                    break;
                case 64:
                    j = 99;
                    break;
                case 65:
                    j = 126;
                    break;
                case 66:
                    j = 194;
                    break;
                case 67:
                    j = 75;
                    break;
                case 68:
                    j = 143;
                    break;
                case 69:
                    j = 175;
                    break;
                case 70:
                    j = 102;
                    break;
                case 71:
                    j = 226;
                    break;
                case 72:
                    j = 124;
                    break;
                case 73:
                    j = 52;
                    break;
                case 74:
                    j = 92;
                    break;
                case 75:
                    j = 202;
                    break;
                case 76:
                    j = 5;
                    break;
                case 77:
                    j = 6;
                    break;
                case 78:
                    j = 215;
                    break;
                case 79:
                    j = 218;
                    break;
                case 80:
                    j = 128;
                    break;
                case 81:
                    j = 7;
                    break;
                case 82:
                    j = 9;
                    break;
                case 83:
                    j = 243;
                    break;
                case 84:
                    j = 40;
                    break;
                case 85:
                    j = 151;
                    break;
                case 86:
                    j = 120;
                    break;
                case 87:
                    j = 82;
                    break;
                case 88:
                    j = 199;
                    break;
                case 89:
                    j = 192;
                    break;
                case 90:
                    j = 0;
                    break;
                case 91:
                    j = 189;
                    break;
                case 92:
                    j = 108;
                    break;
                case 93:
                    j = 41;
                    break;
                case 94:
                    j = 43;
                    break;
                case 95:
                    j = 24;
                    break;
                case 96:
                    j = 104;
                    break;
                case 97:
                    j = 174;
                    break;
                case 98:
                    j = 150;
                    break;
                case 99:
                    j = 224;
                    break;
                case 100:
                    j = 171;
                    break;
                case 101:
                    j = 210;
                    break;
                case 102:
                    j = 241;
                    break;
                case 103:
                    j = 166;
                    break;
                case 104:
                    j = 176;
                    break;
                case 105:
                    j = 46;
                    break;
                case 106:
                    j = 56;
                    break;
                case 107:
                    j = 23;
                    break;
                case 108:
                    j = 177;
                    break;
                case 109:
                    j = 157;
                    break;
                case 110:
                    j = 156;
                    break;
                case 111:
                    j = 55;
                    break;
                case 112:
                    j = 205;
                    break;
                case 113:
                    j = 132;
                    break;
                case 114:
                    j = 146;
                    break;
                case 115:
                    j = 190;
                    break;
                case 116:
                    j = 109;
                    break;
                case 117:
                    j = 110;
                    break;
                case 118:
                    j = 231;
                    break;
                case 119:
                    j = 112;
                    break;
                case 120:
                    j = 15;
                    break;
                case 121:
                    j = 182;
                    break;
                case 122:
                    j = 25;
                    break;
                case 123:
                    j = 58;
                    break;
                case 124:
                    j = 64;
                    break;
                case 125:
                    j = 114;
                    break;
                case 126:
                    j = 242;
                    break;
                case 127:
                    j = 49;
                    break;
                case 128:
                    j = 72;
                    break;
                case 129:
                    j = 138;
                    break;
                case 130:
                    j = 197;
                    break;
                case 131:
                    j = 4;
                    break;
                case 132:
                    j = 145;
                    break;
                case 133:
                    j = 238;
                    break;
                case 134:
                    j = 216;
                    break;
                case 135:
                    j = 225;
                    break;
                case 136:
                    j = 62;
                    break;
                case 137:
                    j = 122;
                    break;
                case 138:
                    j = 60;
                    break;
                case 139:
                    j = 42;
                    break;
                case 140:
                    j = 98;
                    break;
                case 141:
                    j = 66;
                    break;
                case 142:
                    j = 90;
                    break;
                case 143:
                    j = 140;
                    break;
                case 144:
                    j = 96;
                    break;
                case 145:
                    j = 195;
                    break;
                case 146:
                    j = 186;
                    break;
                case 147:
                    j = 13;
                    break;
                case 148:
                    j = 115;
                    break;
                case 149:
                    j = 228;
                    break;
                case 150:
                    j = 221;
                    break;
                case 151:
                    j = 153;
                    break;
                case 152:
                    j = 234;
                    break;
                case 153:
                    j = 198;
                    break;
                case 154:
                    j = 113;
                    break;
                case 155:
                    j = 163;
                    break;
                case 156:
                    j = 119;
                    break;
                case 157:
                    j = 31;
                    break;
                case 158:
                    j = 86;
                    break;
                case 159:
                    j = 196;
                    break;
                case 160:
                    j = 38;
                    break;
                case 161:
                    j = 45;
                    break;
                case 162:
                    j = 249;
                    break;
                case 163:
                    j = 78;
                    break;
                case 164:
                    j = 237;
                    break;
                case 165:
                    j = 103;
                    break;
                case 166:
                    j = 134;
                    break;
                case 167:
                    j = 67;
                    break;
                case 168:
                    j = 32;
                    break;
                case 169:
                    j = 239;
                    break;
                case 170:
                    j = 193;
                    break;
                case 171:
                    j = 206;
                    break;
                case 172:
                    j = 106;
                    break;
                case 173:
                    j = 173;
                    break;
                case 174:
                    j = 212;
                    break;
                case 175:
                    j = 61;
                    break;
                case 176:
                    j = 117;
                    break;
                case 177:
                    j = 158;
                    break;
                case 178:
                    j = 16;
                    break;
                case 179:
                    j = 50;
                    break;
                case 180:
                    j = 165;
                    break;
                case 181:
                    j = 12;
                    break;
                case 182:
                    j = 139;
                    break;
                case 183:
                    j = 180;
                    break;
                case 184:
                    j = 17;
                    break;
                case 185:
                    j = 149;
                    break;
                case 186:
                    j = 48;
                    break;
                case 187:
                    j = 168;
                    break;
                case 188:
                    j = 251;
                    break;
                case 189:
                    j = 161;
                    break;
                case 190:
                    j = 51;
                    break;
                case 191:
                    j = 159;
                    break;
                case 192:
                    j = 33;
                    break;
                case 193:
                    j = 208;
                    break;
                case 194:
                    j = 214;
                    break;
                case 195:
                    j = 81;
                    break;
                case 196:
                    j = 162;
                    break;
                case 197:
                    j = 76;
                    break;
                case 198:
                    j = 185;
                    break;
                case 199:
                    j = 111;
                    break;
                case 200:
                    j = 30;
                    break;
                case 201:
                    j = 47;
                    break;
                case 202:
                    j = 68;
                    break;
                case 203:
                    j = 77;
                    break;
                case 204:
                    j = 59;
                    break;
                case 205:
                    j = 169;
                    break;
                case 206:
                    j = 172;
                    break;
                case 207:
                    j = 22;
                    break;
                case 208:
                    j = 35;
                    break;
                case 209:
                    j = 230;
                    break;
                case 210:
                    j = 164;
                    break;
                case 211:
                    j = 94;
                    break;
                case 212:
                    j = 65;
                    break;
                case 213:
                    j = 135;
                    break;
                case 214:
                    j = 222;
                    break;
                case 215:
                    j = 178;
                    break;
                case 216:
                    j = 148;
                    break;
                case 217:
                    j = 248;
                    break;
                case 218:
                    j = 89;
                    break;
                case 219:
                    j = 141;
                    break;
                case 220:
                    j = 220;
                    break;
                case 221:
                    j = 181;
                    break;
                case 222:
                    j = 137;
                    break;
                case 223:
                    j = 18;
                    break;
                case 224:
                    j = 253;
                    break;
                case 225:
                    j = 191;
                    break;
                case 226:
                    j = 232;
                    break;
                case 227:
                    j = 217;
                    break;
                case 228:
                    j = 83;
                    break;
                case 229:
                    j = 70;
                    break;
                case 230:
                    j = 107;
                    break;
                case 231:
                    j = 246;
                    break;
                case 232:
                    j = 105;
                    break;
                case 233:
                    j = 255;
                    break;
                case 234:
                    j = 95;
                    break;
                case 235:
                    j = 209;
                    break;
                case 236:
                    j = 252;
                    break;
                case 237:
                    j = 233;
                    break;
                case 238:
                    j = 183;
                    break;
                case 239:
                    j = 147;
                    break;
                case 240:
                    j = 121;
                    break;
                case 241:
                    j = 53;
                    break;
                case 242:
                    j = 219;
                    break;
                case 243:
                    j = 69;
                    break;
                case 244:
                    j = 29;
                    break;
                case 245:
                    j = 73;
                    break;
                case 246:
                    j = 71;
                    break;
                case 247:
                    j = 155;
                    break;
                case 248:
                    j = 97;
                    break;
                case 249:
                    j = 1;
                    break;
                case 250:
                    j = 63;
                    break;
                case 251:
                    j = 223;
                    break;
                case 252:
                    j = 26;
                    break;
                case 253:
                    j = 167;
                    break;
                case 254:
                    j = 152;
                    break;
                default:
                    j = 28;
                    break;
            }
            int k = j;
            int even = (seed & 0xFF) - k;
            if (even < 0)
                even += 256;
            int odd = ((seed & 0xFFFF) >>> 8) - k;
            if (odd < 0)
                odd += 256;
            for (int n = 0; n < chars.length; n++) {
                if (n % 2 == 0) {
                    chars[n] = (char) (chars[n] ^ even);
                    even = ((even >>> 3 | even << 5) ^ chars[n]) & 0xFF;
                } else {
                    chars[n] = (char) (chars[n] ^ odd);
                    odd = ((odd >>> 3 | odd << 5) ^ chars[n]) & 0xFF;
                }
            }
            decodedKeys[index] = new String(chars).intern();
        }
        return decodedKeys[index];
    }

    private static int decodeReference(long l) {
        int i = (int) (l >>> 46L);
        if (referenceNames[i] != null)
            return i;
        Object obj = references[i];
        int j;
        switch ((int) (l >>> 42L & 0x3FL)) {
            case 0:
                j = 8;
                break;
            case 1:
                j = 42;
                break;
            case 2:
                j = 53;
                break;
            case 3:
                j = 21;
                break;
            case 4:
                j = 58;
                break;
            case 5:
                j = 27;
                break;
            case 6:
                j = 55;
                break;
            case 7:
                j = 10;
                break;
            case 8:
                j = 2;
                break;
            case 9:
                j = 39;
                break;
            case 10:
                j = 61;
                break;
            case 11:
                j = 62;
                break;
            case 12:
                j = 12;
                break;
            case 13:
                j = 28;
                break;
            case 14:
                j = 15;
                break;
            case 15:
                j = 60;
                break;
            case 16:
                j = 52;
                break;
            case 17:
                j = 32;
                break;
            case 18:
                j = 17;
                break;
            case 19:
                j = 54;
                break;
            case 20:
                j = 30;
                break;
            case 21:
                j = 56;
                break;
            case 22:
                j = 34;
                break;
            case 23:
                j = 40;
                break;
            case 24:
                j = 11;
                break;
            case 25:
                j = 23;
                break;
            case 26:
                j = 47;
                break;
            case 27:
                j = 14;
                break;
            case 28:
                j = 19;
                break;
            case 29:
                j = 48;
                break;
            case 30:
                j = 13;
                break;
            case 31:
                j = 4;
                break;
            case 32:
                j = 57;
                break;
            case 33:
                j = 1;
                break;
            case 34:
                j = 5;
                break;
            case 35:
                j = 29;
                break;
            case 36:
                j = 3;
                break;
            case 37:
                j = 16;
                break;
            case 38:
                j = 51;
                break;
            case 39:
                j = 6;
                break;
            case 40:
                j = 0;
                break;
            case 41:
                j = 43;
                break;
            case 42:
                j = 45;
                break;
            case 43:
                j = 25;
                break;
            case 44:
                j = 33;
                break;
            case 45:
                j = 9;
                break;
            case 46:
                j = 38;
                break;
            case 47:
                j = 46;
                break;
            case 48:
                j = 31;
                break;
            case 49:
                j = 35;
                break;
            case 50:
                j = 59;
                break;
            case 51:
                j = 20;
                break;
            case 52:
                j = 37;
                break;
            case 53:
                j = 24;
                break;
            case 54:
                j = 26;
                break;
            case 55:
                j = 44;
                break;
            case 56:
                j = 41;
                break;
            case 57:
                j = 18;
                break;
            case 58:
                j = 22;
                break;
            case 59:
                j = 36;
                break;
            case 60:
                j = 7;
                break;
            case 61:
                j = 63;
                break;
            case 62:
                j = 50;
                break;
            default:
                j = 49;
                break;
        }
        int shift = j;
        int[] arrayOfInt = new int[6];
        for (int n = 0; n < 6; n++) {
            int i4 = (int) (l >>> 7 * (5 - n) & 0x7FL) - shift;
            if (i4 < 0)
                i4 += 128;
            arrayOfInt[n] = i4;
        }
        char[] arrayOfChar = ((String) obj).toCharArray();
        for (int n = 0; n < arrayOfChar.length; n++) {
            int i4 = arrayOfInt[n % arrayOfInt.length];
            if (i4 == 0)
                break;
            arrayOfChar[n] = (char) (arrayOfChar[n] ^ i4);
        }
        referenceNames[i] = new String(arrayOfChar);
        return i;
    }

    private static void initReferences() {
        referenceNames = new String[7];
        Object[] table = new Object[7];
        references = table;
        table[0] = EncryptedReferences.Pool.get("");
        table[1] = EncryptedReferences.Pool.get("");
        table[2] = EncryptedReferences.Pool.get("");
        table[3] = EncryptedReferences.Pool.get("");
        table[4] = EncryptedReferences.Pool.get("");
        table[5] = EncryptedReferences.Pool.get("");
        table[6] = EncryptedReferences.Pool.get("");
    }

    private static Class loadClass(long l) {
        int index = decodeReference(l);
        Object cached = references[index];
        Class type;
        try {
            if (cached instanceof String) {
                type = Class.forName(referenceNames[index]);
                references[index] = type;
                return type;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        type = (Class) cached;
        return type;
    }

    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findInterfaceField(Class owner, String name, Class type) {
        Field field = findDeclaredField(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field inherited = findInterfaceField(interfaces[i], name, type);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    private static Field resolveField(long l) {
        int index = decodeReference(l);
        Object cached = references[index];
        if (cached instanceof String) {
            String descriptor = referenceNames[index];
            int start = descriptor.indexOf(8);
            Class owner = loadClass(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, end);
            end++;
            Class type = loadClass(Long.parseLong(descriptor.substring(end), 36));
            Class current = owner;
            while (true) {
                Field field = findDeclaredField(current, name, type);
                if (field != null) {
                    references[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field inherited = findInterfaceField(interfaces[i], name, type);
                        if (inherited != null) {
                            references[index] = inherited;
                            return inherited;
                        }
                    }
                }
                if (current.getName()
                        .equals(EncryptedMessages.Pool.get(""))) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(EncryptedMessages.Pool.get(""))
                            .append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = loadClass(FALLBACK_CLASS);
                }
            }
        }
        return (Field) cached;
    }

    private static Object[] singleArgument(Object value) {
        return new Object[]{value};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameters) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == parameterCount) {
                    int i = 0;
                    while (true) {
                        if (i >= parameterCount) {
                            return method;
                        }
                        if (parameterTypes[i] != parameters[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findInterfaceMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameters) {
        Method method = findDeclaredMethod(owner, name, returnType, parameterCount, parameters);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method inherited = findInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameters);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long l) {
        int index = decodeReference(l);
        Object cached = references[index];
        if (cached instanceof String) {
            String descriptor = referenceNames[index];
            int start = descriptor.indexOf(8);
            Class owner = loadClass(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            int end = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, end);
            // Count the type entries after the name; the last one is the return type
            int typeCount = -1;
            int position = end;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int parameterCount;
            Class[] parameters = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int typeStart = end + 1;
            for (int i = 0; i < typeCount; i++) {
                int typeEnd = descriptor.indexOf(8, typeStart);
                returnType = loadClass(Long.parseLong(descriptor.substring(typeStart, typeEnd), 36));
                if (i < parameterCount) {
                    parameters[i] = returnType;
                }
                typeStart = typeEnd + 1;
            }
            Class current = owner;
            while (true) {
                Method method = findDeclaredMethod(current, name, returnType, parameterCount, parameters);
                if (method != null) {
                    references[index] = method;
                    return method;
                }
                if (current.getName()
                        .equals(EncryptedMessages.Pool.get(""))) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = loadClass(FALLBACK_CLASS);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameters);
                        if (method != null) {
                            references[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName()
                        .equals(EncryptedMessages.Pool.get(""))) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = loadClass(FALLBACK_CLASS);
                }
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append(EncryptedMessages.Pool.get(""))
                    .append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                buffer.append(parameters[i].getName());
                if (++i < parameterCount) {
                    buffer.append(EncryptedMessages.Pool.get(""));
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) cached;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
