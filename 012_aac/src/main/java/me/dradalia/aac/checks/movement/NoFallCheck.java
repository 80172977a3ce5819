package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class NoFallCheck extends Check implements MoveListener, PacketReplayOwner {
    private double threshold = -0.2; // Y velocity below which a landing is checked
    private boolean alertEnabled = true; // Whether a flagged fall gets corrected
    private Map<UUID, Double> lastY = new HashMap<>(); // Highest y-coordinate since the player last stood on the ground
    private Map<UUID, Double> pendingFallY = new HashMap<>(); // To track the fall starting y-coordinate

    public NoFallCheck(AAC plugin) {
        super(plugin);
        this.threshold = this.plugin.getConfig().getDouble(STRINGS[5], threshold);
        this.alertEnabled = this.plugin.getConfig().getBoolean(STRINGS[4], alertEnabled);
    }

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        try {
            if (event.getPlayer().getGameMode() == GameMode.CREATIVE || event.getPlayer().getGameMode() == GameMode.SPECTATOR || event.getPlayer().getAllowFlight() || event.getPlayer().hasPermission(STRINGS[3]) || event.getPlayer().getVehicle() != null) return;

            double yVelocity = event.getPlayer().getVelocity().getY();

            Location to = event.getTo();
            Object[] toArgs = ReflectionHelper.emptyArgs();
            Method toHeightGetter = ReflectionHelper.resolve(17733653350991617L);
            double toY;
            try {
                toY = (Double) toHeightGetter.invoke(to, toArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Location from = event.getFrom();
            Object[] fromArgs = ReflectionHelper.emptyArgs();
            Method fromHeightGetter = ReflectionHelper.resolve(17733653350991617L);
            double fromY;
            try {
                fromY = (Double) fromHeightGetter.invoke(from, fromArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            double deltaY = toY - fromY;

            Location current = event.getTo();
            Object[] currentArgs = ReflectionHelper.emptyArgs();
            Method currentHeightGetter = ReflectionHelper.resolve(17733653350991617L);
            double currentY;
            try {
                currentY = (Double) currentHeightGetter.invoke(current, currentArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // Apply the fall damage of a flagged fall once the player stops descending
            if (pendingFallY.containsKey(event.getPlayer().getUniqueId()) && deltaY >= 0) {
                PacketContainer flyingPacket = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Client.FLYING);
                flyingPacket.getBooleans().write(0, true);

                float fallDistance = calculateFallDistance(pendingFallY.get(event.getPlayer().getUniqueId()), currentY);
                event.getPlayer().setFallDistance(fallDistance + 3);

                Object[] sourceArgs = ReflectionHelper.emptyArgs();
                Method sourceGetter = ReflectionHelper.resolve(10347936777547116L);
                Object schedulerSource;
                try {
                    schedulerSource = sourceGetter.invoke(null, sourceArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] schedulerArgs = ReflectionHelper.emptyArgs();
                Method schedulerGetter = ReflectionHelper.resolve(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    scheduler = (BukkitScheduler) schedulerGetter.invoke(schedulerSource, schedulerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                scheduler.scheduleSyncDelayedTask(plugin, new PacketReplayTask(this, event, flyingPacket), 1L);

                this.plugin.debugger.log(STRINGS[2] + fallDistance + STRINGS[0] + event.getPlayer().getName());
                pendingFallY.remove(event.getPlayer().getUniqueId());
                lastY.remove(event.getPlayer().getUniqueId());
            }

            // Calculate the distance already fallen in the current movement
            if (lastY.containsKey(event.getPlayer().getUniqueId())) {
                double startY = lastY.get(event.getPlayer().getUniqueId());
                float fallDistance = calculateFallDistance(startY, currentY);
                if (fallDistance > 0 && yVelocity < threshold) {
                    // Sudden downward movement detected
                    if (!CallSites.isExempt(event.getPlayer()) && event.getPlayer().isOnGround()) {
                        if (addViolation(event.getPlayer().getUniqueId(), 1, HackType.NOFALL, event.getPlayer().getName() + STRINGS[1]) && alertEnabled) {
                            pendingFallY.put(event.getPlayer().getUniqueId(), startY);
                        }
                    }
                }
            }

            if (CallSites.isExempt(event.getPlayer())) {
                lastY.remove(event.getPlayer().getUniqueId());
                return;
            }

            if (lastY.containsKey(event.getPlayer().getUniqueId())) {
                // Standing on the ground without falling fast starts the next fall from here
                if (currentY > lastY.get(event.getPlayer().getUniqueId())
                        || (event.getPlayer().isOnGround() && yVelocity >= threshold)) {
                    lastY.put(event.getPlayer().getUniqueId(), currentY);
                }
            } else {
                lastY.put(event.getPlayer().getUniqueId(), currentY);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private float calculateFallDistance(double startY, double endY) {
        return (float) (startY - endY - 3.0);
    }

    public boolean isTracking(Player player) {
        return pendingFallY.containsKey(player.getUniqueId());
    }

    private static final String[] STRINGS = new String[]{
            xorDecode(xorToChars("")), // 0
            xorDecode(xorToChars("")), // 1
            xorDecode(xorToChars("")), // 2
            xorDecode(xorToChars("")), // 3
            xorDecode(xorToChars("")), // 4
            xorDecode(xorToChars(""))  // 5
    };

    public AAC replayPlugin() {
        return plugin;
    }

    static AAC getPlugin(NoFallCheck check) {
        return check.plugin;
    }

    private static char[] xorToChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x71;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
