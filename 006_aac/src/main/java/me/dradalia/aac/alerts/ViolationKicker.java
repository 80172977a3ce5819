package me.dradalia.aac.alerts;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationKickEvent;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.commands.PunishmentHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationKicker implements Runnable {
    final PunishmentHandler manager;
    private static final String[] suffixes = new String[]{
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern()
    };

    ViolationKicker(PunishmentHandler manager) {
        this.manager = manager;
    }

    @Override
    public void run() {

        for (Player p : Bukkit.getServer().getOnlinePlayers()) { // Check for all players online
            for (HackType ht : HackType.values()) { // All hack types
                if (PunishmentHandler.getPlugin(manager).helper.isEnabled(ht)) {
                    Check check = PunishmentHandler.getPlugin(manager).helper.getCheck(ht);
                    int vl = check.getViolations(p); // Get VL
                    if (vl > PunishmentHandler.getPlugin(manager).getConfig().getInt(ht.getName() + suffixes[3])) {
                        if (PunishmentHandler.getPlugin(manager).getConfig().getInt(ht.getName() + suffixes[0]) != -1) {
                            check.setViolations(p, 0); // Reset VL

                            PlayerViolationKickEvent event = new PlayerViolationKickEvent(p, ht, check.getViolationData(p)); // Create a kick event
                            Bukkit.getServer().getPluginManager().callEvent(event); // Call it

                            if (!event.isCancelled()) { // If it's not cancelled

                                manager.handleViolation(p); // Handle the violation

                                for (String command : PunishmentHandler.getPlugin(manager).getConfig().getString(ht.getName() + suffixes[1]).split("")) // Run the configured commands
                                    Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), PunishmentHandler.applyPlaceholders(manager, command, p));
                                PunishmentHandler.getPlugin(manager).reportLogger.broadcast(p.getName() + suffixes[2] + ht.getName()); // Report the kick
                            }
                        }
                    }
                }
            }
        }
    }
}
