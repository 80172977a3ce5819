package me.dradalia.aac;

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

/**
 * Checks for flight cheating.
 */

public final class FlightCheck extends Check implements MoveHandler {
    
    private double speedThreshold = 0.06,
            leniency = 0.2,
    maxFallDistance = 6;
    private boolean checkVelocity = true;
    private int pendingTicks = 12,
            fishingTimeoutTicks = 12;
    private boolean checkAbilities = true;
    private int graceTicks = 20;
    
    private final TimedCache flightExemptions;
    private Map immunityUntil = new HashMap<>(), exemptions = new HashMap<>();
    
    private Map fromLocations = new HashMap<>();
    private final Map lastMoveVectors = new HashMap<>();
    
    
    private final TimedCache fishingExemptions;
    
    
    private final TimedCache boostedPlayers;
    
    private Set trackedPlayers = new HashSet<>();
    
    private static final String[] strings;
    private static final String[] stringCache;

    // Decodes the class's string table from two length-prefixed sources.
    static {
        JLDR.register();
        String[] decoded = new String[18];
        int count = 0;
        String source = CipherKeyThread.decryptString("");
        int sourceLength = source.length();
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
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < sourceLength) {
                segmentLength = source.charAt(position);
            } else if (lastSource) {
                break;
            } else {
                source = CipherKeyThread.decryptString("");
                sourceLength = source.length();
                segmentLength = 12;
                position = -1;
                key = 106;
                lastSource = true;
            }
        }
        strings = decoded;
        stringCache = new String[18];
    }

    public FlightCheck(AAC aac) {
        super(aac);
        
        speedThreshold = plugin.getConfig().getDouble(ConfigPaths.of(decodeString(11820, 4807)), speedThreshold);
        leniency = plugin.getConfig().getDouble(ConfigPaths.of(decodeString(11816, 10613)), leniency);
        checkVelocity = plugin.getConfig().getBoolean(ConfigPaths.of(decodeString(11839, 2410)), checkVelocity);
        maxFallDistance = plugin.getConfig().getDouble(ConfigPaths.of(decodeString(11819, -30136)), maxFallDistance);
        pendingTicks = plugin.getConfig().getInt(ConfigPaths.of(decodeString(11817, 18252)), pendingTicks);
        fishingTimeoutTicks = plugin.getConfig().getInt(ConfigPaths.of(decodeString(11815, 23087)), fishingTimeoutTicks);
        checkAbilities = plugin.getConfig().getBoolean(ConfigPaths.of(decodeString(11814, -7616)), checkAbilities);
        graceTicks = plugin.getConfig().getInt(ConfigPaths.of(decodeString(11809, 3072)), graceTicks);
        
        this.fishingExemptions = TimedCache.builder()
                .expireAfter(fishingTimeoutTicks * 50, TimeUnit.MILLISECONDS).expiry(ExpiryMode.CREATED).build();
        
        this.flightExemptions = TimedCache.builder().expiry(ExpiryMode.CREATED)
                .expireAfter(graceTicks * 50, TimeUnit.MILLISECONDS).build();
        
        this.boostedPlayers = TimedCache.builder().expiry(ExpiryMode.CREATED).expireAfter(2000L, TimeUnit.MILLISECONDS).build();
        
        VelocityListener velocityListener = new VelocityListener(this, plugin, new PacketType[]{PacketType.Play.Server.ENTITY_VELOCITY});
        handlers.add(velocityListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(velocityListener);
        
        if (checkAbilities) {
            FlightPacketListener abilitiesListener = new FlightPacketListener(this, plugin, new PacketType[]{PacketType.Play.Client.ABILITIES});
            handlers.add(abilitiesListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(abilitiesListener);
        }
    }
    
    @EventHandler
    public void onPlayerFish(PlayerFishEvent event) {
        if (event.getCaught() instanceof Player && !event.getPlayer().equals(event.getCaught())) {
            Player caught = (Player) event.getCaught();
            fishingExemptions.put(caught.getUniqueId(), 1.0);
        }
    }
    
    @Override
    public boolean handleMove(PlayerMoveEvent event) {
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
        exemptions.remove(event.getPlayer().getUniqueId());
        return false;
    }
    
    private void trackFlightState(Player player) {
        if (player.isOnline()) {
            this.immunityUntil.put(player.getUniqueId(), currentTick);
        } else {
            immunityUntil.remove(player.getUniqueId());
        }
    }
}
