// The stand-in server's player: what a connected client is to the server. It keeps the messages it
// is sent, and prints them to the server's output as "[to NAME] message".
package standin;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class StandInPlayer implements Player {
    private static int nextEntityId = 1;
    private final StandInServer server;
    private final PrintStream out;
    private final String name;
    private final UUID uuid;
    private final int entityId = nextEntityId++;
    private Inventory openInventory;
    private double health = 20.0;

    /** The next entity id, shared with the other entities the server spawns. */
    static synchronized int takeEntityId() {
        return nextEntityId++;
    }
    private final List<String> received = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private boolean online;
    private String kickMessage;
    private int teleports;
    private Vector velocity = new Vector();
    private float fallDistance;
    private final Set<UUID> hidden = new java.util.HashSet<>();

    StandInPlayer(StandInServer server, PrintStream out, String name, Location location) {
        this.server = server;
        this.out = out;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public String getName() {
        return name;
    }

    // The stand-in server has no network, so no latency.
    @Override
    public int getPing() {
        return 0;
    }

    public String getDisplayName() {
        return name;
    }

    public Player getPlayer() {
        return this;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public int getEntityId() {
        return entityId;
    }

    public Server getServer() {
        return server;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the player without an event, as the server does once a move has been allowed. */
    void setLocation(Location location) {
        this.location = location.clone();
    }

    int getTeleportCount() {
        return teleports;
    }

    public boolean teleport(Location target) {
        if (!online) {
            return false;
        }
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), target.clone(),
                PlayerTeleportEvent.TeleportCause.PLUGIN);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = event.getTo().clone();
        teleports++;
        return true;
    }

    public synchronized void sendMessage(String message) {
        received.add(message);
        out.println("[to " + name + "] " + ChatColor.stripColor(message));
    }

    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    /** What the player has been sent, in order. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission.toLowerCase());
        return set != null ? set : server.getPluginManager().permissionDefault(permission, op);
    }

    public boolean isPermissionSet(String permission) {
        return permissions.containsKey(permission.toLowerCase());
    }

    /** Gives or takes one permission, as a permissions plug-in would. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission.toLowerCase(), value);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public boolean isOnline() {
        return online;
    }

    void setOnline(boolean online) {
        this.online = online;
    }

    public void kickPlayer(String message) {
        kickMessage = message;
        server.disconnect(this, message);
    }

    /** The message the player was kicked or refused with, or null. */
    public String getKickMessage() {
        return kickMessage;
    }

    void setKickMessage(String message) {
        kickMessage = message;
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public void chat(String msg) {
        server.chat(this, msg);
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    /** The other online players of the world within the given distances on each axis. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Player other : getWorld().getPlayers()) {
            Location at = other.getLocation();
            if (other != this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    public Entity getVehicle() {
        return null;
    }

    public boolean isInsideVehicle() {
        return false;
    }

    public boolean isDead() {
        return false;
    }

    public EntityType getType() {
        return EntityType.PLAYER;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    public boolean isOnGround() {
        return true;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    public double getEyeHeight() {
        return 1.62;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return false;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return Collections.emptyList();
    }

    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return getEyeLocation().getBlock();
    }

    public ItemStack getItemInHand() {
        return new ItemStack(Material.AIR);
    }

    /** The hotbar slot the player holds. */
    private int heldItemSlot;

    public PlayerInventory getInventory() {
        return new PlayerInventory() {
            public int getHeldItemSlot() {
                return heldItemSlot;
            }

            public void setHeldItemSlot(int slot) {
                heldItemSlot = slot;
            }

            public ItemStack getItemInMainHand() {
                return getItemInHand();
            }

            public ItemStack getItemInOffHand() {
                return new ItemStack(Material.AIR);
            }

            public ItemStack getBoots() {
                return null; // no armour is worn on the stand-in server
            }

            public InventoryHolder getHolder() {
                return null;
            }

            public InventoryType getType() {
                return InventoryType.CRAFTING;
            }

            public String getName() {
                return "container.inventory";
            }

            /** The stand-in player's own inventory keeps no items. */
            public void setItem(int index, ItemStack item) {
            }

            public ItemStack getItem(int index) {
                return null;
            }

            public int getSize() {
                return 36;
            }
        };
    }

    /** With no inventory opened, a player's own crafting view is open. */
    public InventoryView getOpenInventory() {
        final Inventory open = openInventory;
        return new InventoryView() {
            public InventoryType getType() {
                return open == null ? InventoryType.CRAFTING : open.getType();
            }
        };
    }

    /** Opens the inventory for the player; it stays open until closed. */
    public InventoryView openInventory(Inventory inventory) {
        openInventory = inventory;
        return getOpenInventory();
    }

    public void closeInventory() {
        openInventory = null;
    }

    /** The inventory the player has open, null when none. */
    public Inventory getOpenedInventory() {
        return openInventory;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    /** A player is not removed from the world like a spawned entity; it leaves by quitting. */
    public void remove() {
    }

    public boolean getAllowFlight() {
        return gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR;
    }

    /** The stand-in keeps no metadata on entities. */
    public boolean hasMetadata(String metadataKey) {
        return false;
    }

    /** No damage immunity after a hit is modelled: the player can always be hurt. */
    public int getNoDamageTicks() {
        return 0;
    }

    public boolean isGliding() {
        return false;
    }

    public boolean isFlying() {
        return false;
    }

    public float getWalkSpeed() {
        return 0.2f;
    }

    public int getFoodLevel() {
        return 20;
    }

    @Override
    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    @Override
    public void hidePlayer(Player player) {
        hidden.add(player.getUniqueId());
    }

    @Override
    public void showPlayer(Player player) {
        hidden.remove(player.getUniqueId());
    }

    @Override
    public boolean isSprinting() {
        return false; // the stand-in client never sprints
    }

    @Override
    public boolean isSneaking() {
        return false; // the stand-in client never sneaks
    }

    @Override
    public boolean teleport(Location target, PlayerTeleportEvent.TeleportCause cause) {
        if (!online) {
            return false;
        }
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), target.clone(), cause);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = event.getTo().clone();
        teleports++;
        return true;
    }

    /** Burning while in lava (15 s) or fire (8 s), the ticks they set in the game; not burning elsewhere. */
    public int getFireTicks() {
        Material type = getLocation().getBlock().getType();
        return type == Material.LAVA || type == Material.STATIONARY_LAVA ? 300 : type == Material.FIRE ? 160 : 0;
    }
}
