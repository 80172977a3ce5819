/*
 * Sweeps every online player against each enabled hack type. When a player's violation level
 * passes the configured limit and the type's action setting is not -1, it resets the level and
 * fires a cancellable kick event. Unless that event is cancelled, it records the violation, runs
 * the configured console commands and broadcasts a report.
 */
package me.dradalia.aac.alerts;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationKickEvent;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationKicker implements Runnable {
    final ViolationListener manager;
    /**
     * Appended to a hack type name to form its config keys: index 3 is the limit, 0 an action
     * setting where -1 turns handling off, 1 the command string and 2 the report text.
     */
    private static final String[] suffixes = new String[]{
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern()
    };

    ViolationKicker(ViolationListener manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        for (Player p : Bukkit.getServer().getOnlinePlayers()) { // Check for all players online
            for (HackType ht : HackType.values()) { // All hack types
                if (ViolationListener.getPlugin(manager).helper.isEnabled(ht)) {
                    Check check = ViolationListener.getPlugin(manager).helper.getCheck(ht);
                    int vl = check.getViolations(p); // Get VL
                    // The test is strictly greater, so with a limit of 10 a level of 10 does
                    // nothing and 11 triggers.
                    if (vl > ViolationListener.getPlugin(manager).getConfig().getInt(ht.getName() + suffixes[3])) {
                        if (ViolationListener.getPlugin(manager).getConfig().getInt(ht.getName() + suffixes[0]) != -1) {
                            // The level is reset before the event fires, so it is cleared even if
                            // a listener cancels the kick.
                            check.setViolations(p, 0); // Reset VL

                            PlayerViolationKickEvent event = new PlayerViolationKickEvent(p, ht, check.getViolationData(p)); // Create a kick event
                            Bukkit.getServer().getPluginManager().callEvent(event); // Call it

                            if (!event.isCancelled()) { // If it's not cancelled

                                ViolationListener.recordViolation(manager, p); // Handle the violation

                                for (String command : ViolationListener.getPlugin(manager).getConfig().getString(ht.getName() + suffixes[1]).split("")) // Run the configured commands
                                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), ViolationListener.formatCommand(manager, command, p));
                                ViolationListener.getPlugin(manager).reportLogger.broadcast(p.getName() + suffixes[2] + ht.getName()); // Report the kick
                            }
                        }
                    }
                }
            }
        }
    }
}
