// Stand-in for the Bukkit API's HumanEntity interface.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;

public interface HumanEntity extends LivingEntity, CommandSender {
    GameMode getGameMode();

    void setGameMode(GameMode mode);
}
