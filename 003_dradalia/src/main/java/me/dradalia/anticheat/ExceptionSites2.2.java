package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.util.Vector;

public class ExceptionSites2 implements Listener, MoveEventHandler {

    private AAC plugin;

    private final Map<UUID, Location> lastLocations = new ConcurrentHashMap<>();
    private final Map lastMoveEvents = new ConcurrentHashMap<>();

    private final Map cache = new ConcurrentHashMap<>();

    private static Object[] cachedObjects;
    private static String[] cachedStrings;

    /**
     * Get the stored location of a player, or their current location if none is stored
     *
     * @param player Player to get last location of
     * @return The Location
     */
    public Location getLastLocation(Player player) {
        return lastLocations.get(player.getUniqueId()) == null ? player.getLocation() : lastLocations.get(player.getUniqueId());
    }

    /**
     * Handle a move event
     *
     * @param event    Event to handle
     * @param vertical Was the player moving vertically?
     * @param to       What block were they moving to?
     */
    @Override
    public void handleMove(PlayerMoveEvent event, boolean vertical, boolean horizontal, BlockPosition from, BlockPosition to) {
        if (vertical && horizontal) {
            onPlayerMove(event, from);
            return;
        }
        if (vertical) {
            checkVerticalMovement(event, from);
            return;
        }

        // Horizontal movement
        if (horizontal) {
            checkHorizontalMovement(event, from, to);
        }
    }

    /**
     * Stores the location of a flying player. Always returns true.
     *
     * @param event Event called
     * @return Always true
     */
    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!player.isFlying()) {
            return true;
        }
        lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        return true;
    }

    /**
     * Listener for unloading worlds; drops stored locations in the unloaded world
     *
     * @param event Event to handle
     */
    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        Set<UUID> toRemove = new HashSet<>();
        for (Map.Entry<UUID, Location> entry : this.lastLocations.entrySet()) {
            Location location = entry.getValue();
            if (location.getWorld().equals(event.getWorld())) {
                toRemove.add(entry.getKey());
            }
        }
        for (UUID uuid : toRemove) {
            this.lastLocations.remove(uuid);
        }
    }

    /**
     * Correct a grounded move
     *
     * @param p        The ViolationTracker object to use
     * @param player   Player to handle
     * @param event    The PlayerMoveEvent
     * @param offset   Incorrect vertical offset
     * @param useLastY Whether the stored location may be used
     */
    public void correctGroundedMove(ViolationTracker p, final Player player, PlayerMoveEvent event, double offset, boolean useLastY) {
        try {
            offset = offset > -0.1 ? -0.1 : offset;

            Location lastLocation = lookupLocation94((ExceptionSites2) lookupField95(279152871335144L).get(plugin), player);
            if (lastLocation != null && useLastY) {
                Location lastFrom = event.getFrom();
                double dx = Math.abs(lastFrom.getX() - lastLocation.getX());
                double dz = Math.abs(event.getFrom().getZ() - lastLocation.getZ());
                double distance = Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dz, 2.0));
                // Close to the stored location and above it: go back there
                if (distance < 3.0 && event.getFrom().getY() > lastLocation.getY()) {
                    event.setTo(lastLocation);
                    return;
                }
            }

            final Location to = event.getFrom();

            // Calculate if this is going to put the player through a wall
            BoundingBox box = new BoundingBox(to.toVector(), 0.6, 1.65);
            BoundingBox fromBox = box.expand(new Vector(0.0, offset, 0.0));
            List<BoundingBox> nearby = CollisionUtil2.getCollidingBoxes(player, fromBox);

            Location target;
            if (nearby.isEmpty()) {
                // Empty, we can teleport in this location
                target = to.clone().add(0.0, offset, 0.0);
            } else {
                // Highest top of a colliding box that is still below the player
                double maxY = fromBox.getMin().getY();
                for (BoundingBox nearbyBox : nearby) {
                    if (nearbyBox.getMax().getY() > maxY && nearbyBox.getMax().getY() < to.getY()) {
                        maxY = nearbyBox.getMax().getY();
                    }
                }

                if (maxY != fromBox.getMin().getY()) {
                    to.setY(maxY);
                }
                target = to;
            }

            // Save fall distance
            final float fallDistance = player.getFallDistance();

            // Move the player to the corrected location
            final double finalOffset = offset;
            final Location finalLocation = target;
            event.setTo(target);

            // Set a violation
            recordFlag(this, p, player);

            // Schedule the follow-up task
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new TeleportTask(this, player, finalOffset, fallDistance, event, finalLocation));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static Map getLocations(ExceptionSites2 sites2) {
        return sites2.lastLocations;
    }

    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }

    private static int decodeString(long id) {
        final int index = (int) (id >>> 46);
        if (cachedStrings[index] != null) return index;

        final Object cache = cachedObjects[index];

        int shift;
        switch ((int) ((id >>> 42) & 63)) {
            case 0:
                shift = 50;
                break;
            case 1:
                shift = 39;
                break;
            case 2:
                shift = 13;
                break;
            case 3:
                shift = 42;
                break;
            case 4:
                shift = 35;
                break;
            case 5:
                shift = 31;
                break;
            case 6:
                shift = 28;
                break;
            case 7:
                shift = 0;
                break;
            case 8:
                shift = 24;
                break;
            case 9:
                shift = 46;
                break;
            case 10:
                shift = 8;
                break;
            case 11:
                shift = 55;
                break;
            case 12:
                shift = 53;
                break;
            case 13:
                shift = 34;
                break;
            case 14:
                shift = 22;
                break;
            case 15:
                shift = 19;
                break;
            case 16:
                shift = 38;
                break;
            case 17:
                shift = 25;
                break;
            case 18:
                shift = 45;
                break;
            case 19:
                shift = 23;
                break;
            case 20:
                shift = 9;
                break;
            case 21:
                shift = 54;
                break;
            case 22:
                shift = 15;
                break;
            case 23:
                shift = 4;
                break;
            case 24:
                shift = 44;
                break;
            case 25:
                shift = 10;
                break;
            case 26:
                shift = 57;
                break;
            case 27:
                shift = 63;
                break;
            case 28:
                shift = 27;
                break;
            case 29:
                shift = 14;
                break;
            case 30:
                shift = 49;
                break;
            case 31:
                shift = 2;
                break;
            case 32:
                shift = 61;
                break;
            case 33:
                shift = 7;
                break;
            case 34:
                shift = 37;
                break;
            case 35:
                shift = 30;
                break;
            case 36:
                shift = 60;
                break;
            case 37:
                shift = 51;
                break;
            case 38:
                shift = 6;
                break;
            case 39:
                shift = 52;
                break;
            case 40:
                shift = 40;
                break;
            case 41:
                shift = 18;
                break;
            case 42:
                shift = 21;
                break;
            case 43:
                shift = 59;
                break;
            case 44:
                shift = 56;
                break;
            case 45:
                shift = 43;
                break;
            case 46:
                shift = 58;
                break;
            case 47:
                shift = 16;
                break;
            case 48:
                shift = 62;
                break;
            case 49:
                shift = 26;
                break;
            case 50:
                shift = 48;
                break;
            case 51:
                shift = 29;
                break;
            case 52:
                shift = 36;
                break;
            case 53:
                shift = 1;
                break;
            case 54:
                shift = 33;
                break;
            case 55:
                shift = 17;
                break;
            case 56:
                shift = 11;
                break;
            case 57:
                shift = 47;
                break;
            case 58:
                shift = 3;
                break;
            case 59:
                shift = 5;
                break;
            case 60:
                shift = 32;
                break;
            case 61:
                shift = 20;
                break;
            case 62:
                shift = 41;
                break;
            default:
                shift = 12;
                break;
        }
        final int s = shift;

        final int[] key = new int[6];
        for (int i = 0; i < 6; ++i)
            if ((key[i] = (int) ((id >>> 7 * (5 - i)) & 127) - s) < 0) key[i] += 128;

        final char[] c = ((String) cache).toCharArray();
        for (int i = 0; i < c.length; ++i) {
            final int k = key[i % key.length];
            if (k == 0) break;
            c[i] ^= k;
        }

        cachedStrings[index] = new String(c);
        return index;
    }

    private static void initStrings() {
        final String[] strings = new String[4];
        final Object[] c = {
                "",
                "",
                "",
                "",
        };

        cachedStrings = strings;
        cachedObjects = c;
    }

    private static Class resolveClass(long id) {
        final int index = indexOf109(id);
        final Object cache = cachedObjects[index];
        try {
            if (cache instanceof String)
                return (Class) (cachedObjects[index] = Class.forName(cachedStrings[index]));
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) cache;
    }

    private static Field findDeclaredField(Class cls, String name, Class fieldType) {
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields)
            if (f.getName().equals(name) && f.getType() == fieldType) return f;

        return null;
    }

    private static Field findField(Class cls, String name, Class fieldType) {
        Field f;
        if ((f = declaredFieldSite110(cls, name, fieldType)) != null) return f;

        final Class[] i = cls.getInterfaces();
        if (i != null) for (int j = 0; j < i.length; ++j)
            if ((f = interfaceFieldSite111(i[j], name, fieldType)) != null) return f;

        return null;
    }

    private static Field resolveField(long id) {
        final int index = indexSite112(id);
        final Object cache = cachedObjects[index];
        if (!(cache instanceof String)) return (Field) cache;

        final String s = cachedStrings[index];

        int i1 = s.indexOf(8);
        final Class cls = classSite113(Long.parseLong(s.substring(0, i1), 36));
        i1++;
        final int i2 = s.indexOf(8, i1);
        final String name = s.substring(i1, i2);
        i1 = i2 + 1;
        final Class fieldType = classSite114(Long.parseLong(s.substring(i1), 36));
        Field f;

        // Walk up the class hierarchy, checking interfaces at each level
        Class current = cls;
        while (true) {
            if ((f = declaredFieldSite115(current, name, fieldType)) != null) {
                cachedObjects[index] = f;
                return f;
            }
            final Class[] i = current.getInterfaces();
            if (i != null) for (int j = 0; j < i.length; ++j)
                if ((f = interfaceFieldSite116(i[j], name, fieldType)) != null) {
                    cachedObjects[index] = f;
                    return f;
                }

            if (current.getName().equals("")) {
                StringBuffer b = new StringBuffer();
                b.append("").append(cls.getName()).append(' ').append(fieldType.getName()).append(' ').append(name);
                throw new RuntimeException(b.toString());
            }
            current = current.getSuperclass();
            if (current == null) current = classSite117(186486858513932L);
        }
    }
}
