// Stand-in for the Bukkit API's Player interface; standin.StandInPlayer implements it.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
    String getDisplayName();

    boolean isOnline();

    void kickPlayer(String message);

    boolean performCommand(String command);

    void chat(String msg);

    boolean getAllowFlight();

    boolean isFlying();

    float getWalkSpeed();

    int getFoodLevel();
    int getPing();

    boolean canSee(Player player);

    void hidePlayer(Player player);

    void showPlayer(Player player);

    boolean isSprinting();

    boolean isSneaking();
}
