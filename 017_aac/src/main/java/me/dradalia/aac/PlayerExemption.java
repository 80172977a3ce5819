package me.dradalia.aac;

import org.bukkit.entity.Player;

/**
 * Tells whether the checks leave a player alone. No file holds the rules for it (a bypass
 * permission's name would be one of the code's hidden strings), so no player is exempt. Written
 * from its callers; no part holds this class.
 */
public final class PlayerExemption {
    public boolean isExempt(Player player) {
        return false;
    }
}
