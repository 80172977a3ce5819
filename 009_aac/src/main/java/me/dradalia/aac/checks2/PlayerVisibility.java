/*
 * Hides two players from each other when solid blocks stand between them, and shows them again
 * otherwise. On each move event, the moving player is paired with every other online player in the
 * same world. Pairs closer than hideDistance or farther than showDistance are always made visible.
 * Pairs in between get up to four rays, one for each feet/eyes combination. If every ray reaches a
 * non-transparent block, each player is hidden from the other; if any ray is clear, both are
 * shown.
 */
package me.dradalia.aac.checks2;

import me.dradalia.aac.AAC;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.BlockBreakTime;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

public final class PlayerVisibility extends ViolationManager implements MoveListener
{
    private double hideDistance = 15;
    private double showDistance = 48;

    public PlayerVisibility(AAC plugin)
    {
        super(plugin);
        // Both distances come from the plugin config, replacing the field defaults before any
        // check runs.
        hideDistance = this.plugin.getConfig().getDouble(Strings.get(""));
        showDistance = this.plugin.getConfig().getDouble(Strings.get(""));
    }

    @Override
    public boolean isExempt(PlayerMoveEvent e)
    {
        return e.getTo().getX() != e.getFrom().getX() ||
                e.getTo().getY() != e.getFrom().getY() ||
                e.getTo().getZ() != e.getFrom().getZ();
    }

    @Override
    public void checkMove(PlayerMoveEvent e, boolean hide, boolean show)
    {
        // Every move walks all online players, so the cost is the player count times the ray steps
        // for each pair in the distance band.
        for (Player other : Bukkit.getServer().getOnlinePlayers())
        {
            if (!other.getWorld().equals(e.getPlayer().getWorld()))
                continue;

            if (other.equals(e.getPlayer()))
                continue;

            // The band test uses squared distances, so no square root is needed: with 15 and 48, a
            // pair 10 apart (100 < 225) or 50 apart (2500 > 2304) is shown without tracing.
            Player player = e.getPlayer();

            // Players closer than the hideDistance or farther than the showDistance always see each other.
            if (player.getLocation().distanceSquared(other.getLocation()) < hideDistance * hideDistance
                    ||
                    player.getLocation().distanceSquared(other.getLocation()) > showDistance * showDistance)
            {
                if (!other.canSee(player))
                    other.showPlayer(player);

                if (!player.canSee(other))
                    player.showPlayer(other);

                continue;
            }

            // Set up lines for ray tracing
            Vector start = other.getLocation().toVector();
            // Eye height is taken as a fixed 1.9 blocks above each player's location.
            Vector start1 = other.getLocation().add(0, 1.9, 0).toVector();

            Vector end = player.getLocation().toVector();
            Vector end1 = player.getLocation().add(0, 1.9, 0).toVector();

            // The distance is truncated and each step moves one block along a unit direction. At
            // 20.7 blocks the ray takes 20 steps, sampling points 0 to 19 blocks from the start.
            int maxDistance = (int) end.distance(start);

            Vector direction = end.clone().subtract(start).normalize();
            Vector direction1 = end1.clone().subtract(start).normalize();

            Vector direction2 = end.clone().subtract(start1).normalize();
            Vector direction3 = end1.clone().subtract(start1).normalize();

            // Ray trace from the other player's feet to the player's feet
            Vector ray = start.clone();
            // canSee starts true, so a trace with zero steps counts as a clear line.
            boolean canSee = true;

            for (int d = 0; d < maxDistance; d++)
            {
                // The first sampled block that is not transparent marks this ray as blocked and
                // stops it.
                if (!BlockBreakTime.isTransparent(player.getWorld().getBlockAt(ray.toLocation(player.getWorld())).getType()))
                {
                    canSee = false;
                    break;
                }
                else ray.add(direction);
            }

            // Ray trace from the other player's feet to the player's eyes
            if (!canSee)
            {
                // Each later ray runs only when every earlier one was blocked, so the first clear
                // ray skips the rest.
                ray = start.clone();
                canSee = true;
                for (int d = 0; d < maxDistance; d++)
                {
                    if (!BlockBreakTime.isTransparent(player.getWorld().getBlockAt(ray.toLocation(player.getWorld())).getType()))
                    {
                        canSee = false;
                        break;
                    }
                    else ray.add(direction1);
                }
            }

            // Ray trace from the other player's eyes to the player's feet
            if (!canSee)
            {
                ray = start1.clone();
                canSee = true;
                for (int d = 0; d < maxDistance; d++)
                {
                    if (!BlockBreakTime.isTransparent(player.getWorld().getBlockAt(ray.toLocation(player.getWorld())).getType()))
                    {
                        canSee = false;
                        break;
                    }
                    else ray.add(direction2);
                }
            }

            // Now from the other player's eyes to the player's eyes
            if (!canSee)
            {
                ray = start1.clone();
                canSee = true;
                for (int d = 0; d < maxDistance; d++)
                {
                    if (!BlockBreakTime.isTransparent(player.getWorld().getBlockAt(ray.toLocation(player.getWorld())).getType()))
                    {
                        canSee = false;
                        // Hiding happens only here, after all four rays were blocked. It applies
                        // both ways, and the canSee guards skip needless calls.
                        if (other.canSee(player)) other.hidePlayer(player);
                        if (player.canSee(other)) player.hidePlayer(other);
                        break;
                    }
                    else ray.add(direction3);
                }
            }

            // canSee is still true here when at least one ray passed without hitting a solid
            // block.
            if (canSee)
            {
                if (!other.canSee(player))
                    other.showPlayer(player);

                if (!player.canSee(other))
                    player.showPlayer(other);
            }
        }
    }

    @Override
    public void shutdown()
    {
        super.shutdown();
        // On shutdown every online player is shown to every other, so nobody stays hidden once the
        // check stops.
        for (Player shower : Bukkit.getServer().getOnlinePlayers())
        {
            for (Player player : Bukkit.getServer().getOnlinePlayers())
                shower.showPlayer(player);
        }
    }
}
