package me.dradalia.aac.packet.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.combat.LocationSnapshot;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Checks for illegal angle movements during combat.
 * Also registers a ProtocolLib listener for movement and entity-use packets.
 *
 */
public class KillAuraCheck extends ViolationTracker{
    // flow flag PlayerScanTask reads
    static int skipFlag;

    /**
     * Map of all players and their last location / yaw.
     */
    private Map<UUID, LocationSnapshot> playerData = new HashMap<>();

    /**
     * ProtocolLib packet listener.
     */
    private PacketListener movementListener;

    /**
     * Repeating scan task id.
     */
    private int taskId;

    /**
     * Per-player cache, entries expire 12ms after creation.
     */
    private CacheBuilder<UUID, Boolean> hitCache;

    /**
     * Map of yawsets.
     */
    private Map<UUID, Float> yawMap = new HashMap<>();

    /**
     * Map of pitchsets.
     */
    private Map<UUID, Float> pitchMap = new HashMap<>();


    public KillAuraCheck(final AAC plugin){
        super(plugin);

        // Create the hit cache, generate initial {@link PlayerData} for online players and start the scan task.
        hitCache = CacheBuilder.builder().expireAfter(12, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();

        for(Player p : Bukkit.getServer().getOnlinePlayers()){
            playerData.put(p.getUniqueId(), new LocationSnapshot(p));
        }

        movementListener = new PlayerPacketListener(this, this.plugin,
                PacketType.Play.Client.FLYING,
                PacketType.Play.Client.POSITION,
                PacketType.Play.Client.POSITION_LOOK,
                PacketType.Play.Client.USE_ENTITY,
                PacketType.Play.Client.LOOK);

        ProtocolLibrary.getProtocolManager().addPacketListener(movementListener);

        taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new PlayerScanTask(this), 50, 73);

    }

    /**
     * Listener to handle entity damage
     * @param event Handled event
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event){
        try {
            // Test if the attacker is a player
            if(event.getDamager().getType() != EntityType.PLAYER)return;

            // Check if attacker should bypass this check
            if(this.plugin.exemptions.isExempt((Player)event.getDamager()))return;

            // Fetch previous snapshot of the attacker data
            LocationSnapshot data = playerData.get(event.getDamager().getUniqueId());

            // Player data (defined as new variables to keep code clean)
            Player attacker = (Player) event.getDamager();
            double yaw = attacker.getEyeLocation().getYaw();
            double pitch = attacker.getEyeLocation().getPitch();

            // Calculations
            double AngleH = Math.abs(yaw - data.yaw) % 360; /* Horizontal angle change */
            double angleH = AngleH > 180 ? 360 - AngleH : AngleH; //Fixing 360
            double angleV = data.pitch - (double)pitch; //Vertical angle change
            long time = (System.currentTimeMillis() - data.timestamp); // ms since last attack

            if (time < 650) {
                // Killaura detection #1:
                /* Large vertical angle change shortly after the previous hit. */
                if (angleV >= 13) {
                    if (time <= 510) {
                        setViolationLevel(attacker, this.getViolationLevel(attacker) + 70);
                    }
                    setViolationLevel(attacker, this.getViolationLevel(attacker) + 101);
                } else if (angleV >= 10) {
                    if (time <= 510) {
                        setViolationLevel(attacker, this.getViolationLevel(attacker) + 55);
                    }
                    setViolationLevel(attacker, this.getViolationLevel(attacker) + 74);
                }

                // Same target hit again without having moved, from close range: lower the level and stop here.
                try {
                    if (data.entity != null && data.entity.equals(event.getEntity())) {
                        if (data.location.distance(event.getEntity().getLocation()) <= 0.05
                                && attacker.getLocation().distanceSquared(event.getEntity().getLocation()) <= 1.0) {
                            setViolationLevel(attacker, this.getViolationLevel(attacker) - 27);
                            return;
                        }
                    }
                } catch (Exception e) {
                    data.entity = null;
                    return;
                }

                // Killaura detection #2:
                /* SnapAim: large horizontal snap between hits. */
                if (angleH > 100) {
                    setViolationLevel(attacker, this.getViolationLevel(attacker) + 109);
                    if (time <= 510) {
                        setViolationLevel(attacker, this.getViolationLevel(attacker) + 79);
                    }
                    if (angleH > 150) {
                        setViolationLevel(attacker, this.getViolationLevel(attacker) + 89);
                    }
                }
                if (angleH > 30) {
                    setViolationLevel(attacker, this.getViolationLevel(attacker) + 14);
                    if (angleH > 50) {
                        setViolationLevel(attacker, this.getViolationLevel(attacker) + 19);
                    }
                    if (angleH > 71) {
                        setViolationLevel(attacker, this.getViolationLevel(attacker) + 13);
                    }
                    if (time < 510) {
                        setViolationLevel(attacker, this.getViolationLevel(attacker) + 25);
                    }
                } else {
                    setViolationLevel(attacker, this.getViolationLevel(attacker) - 10);
                }
            }
            // Update player data.
            data.yaw = attacker.getLocation().getYaw();
            data.pitch = attacker.getLocation().getPitch();
            data.timestamp = System.currentTimeMillis();
            data.location = event.getEntity().getLocation();
            data.entity = event.getEntity();
        } catch (NullPointerException ignored){

        }
    }




    /**
     * Unregister packet check on disable.
     */
    @Override
    public void shutdown(){
        super.shutdown();
        ProtocolLibrary.getProtocolManager().removePacketListener(movementListener);
        Bukkit.getServer().getScheduler().cancelTask(taskId);
    }

    /**
     * Percentage derived from the violation level, capped at 99.
     * @param player checked player
     * @return percentage between 0 and 99
     */
    public int getSuspicion(Player player) {
        double raw = Math.pow(this.getViolationLevel(player), 0.9);
        double percentage = raw / 320d;

        if (percentage * 100 > 99) {
            percentage = 0.99;
        }
        return (int) Math.round(percentage * 100);
    }

    /**
     * Add player data on join.
     * @param event join event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    @Override
    public void onPlayerJoin(PlayerJoinEvent event){
        super.onPlayerJoin(event);
        playerData.put(event.getPlayer().getUniqueId(), new LocationSnapshot(event.getPlayer()));
    }

    /**
     * Remove player when left.
     * @param event quit event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    @Override
    public void onPlayerQuit(PlayerQuitEvent event){
        super.onPlayerQuit(event);
        playerData.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Remove player when kicked.
     * @param event kick event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    @Override
    public void onPlayerKick(PlayerKickEvent event){
        super.onPlayerKick(event);
        playerData.remove(event.getPlayer().getUniqueId());
    }

}
