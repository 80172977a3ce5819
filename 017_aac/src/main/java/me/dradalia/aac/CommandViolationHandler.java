/*
 * Runs a configured console command when a player is flagged for a hack type, and tracks per
 * player whether the violation level may fire again above a threshold. onViolation posts a
 * PlayerViolationCommandEvent, then formats the event's command for the player through CheckHolder
 * and dispatches it as the console. checkThreshold keeps the alerts map keyed by player UUID.
 */
package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.ApiHandle;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationCommandEvent;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class CommandViolationHandler implements ApiHandle {

    private final int threshold;
    private final String command;
    /**
     * Per-player arming flag: true means the next level above the threshold fires. This class only
     * ever adds entries, so one stays for every player checked.
     */
    private Map<UUID, Boolean> alerts;
    final CheckHolder formatter;

    static {
        JLDR.register();
    }

    public CommandViolationHandler(final CheckHolder formatter, final int threshold, final String command) {
        this.formatter = formatter;
        this.alerts = new HashMap<>();
        this.threshold = threshold;
        this.command = command;
    }

    public void onViolation(final Player player, final HackType hackType) {
        final PlayerViolationCommandEvent event = new PlayerViolationCommandEvent(player, hackType, this.command);
        final int state = StaffLogger.checkState();
        Bukkit.getServer().getPluginManager().callEvent(event);
        final boolean cancelled = event.isCancelled();
        // The event is fired before this test, so listeners see it even when no command runs.
        if (state != 0 || cancelled) {
            return;
        }
        // The command is read back from the event, not from this.command, so a listener's change
        // to it is what runs.
        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), CheckHolder.formatCommand(this.formatter, event.getCommand(), player));
    }

    // Fires once when the level rises above the threshold and re-arms when it drops below it again.
    public boolean checkThreshold(final Player player, final int currentLevel) {
        final int state = StaffLogger.checkState();
        boolean containsKey = this.alerts.containsKey(player.getUniqueId());
        if (state != 0) {
            return containsKey;
        }
        if (!containsKey) {
            this.alerts.put(player.getUniqueId(), true);
        }
        // Example with threshold 10: level 11 while armed returns true and disarms, level 12 then
        // returns false, level 9 re-arms, and level exactly 10 neither fires nor re-arms.
        containsKey = this.alerts.get(player.getUniqueId());
        if (containsKey) {
            if (currentLevel > this.threshold) {
                this.alerts.put(player.getUniqueId(), false);
                return true;
            }
        } else if (currentLevel < this.threshold) {
            this.alerts.put(player.getUniqueId(), true);
        }
        return false;
    }

    public String getCommand() {
        return this.command;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
