package me.dradalia.anticheat;

import org.bukkit.entity.Player;

// Written from its caller SpectatorTeleporter (no file holds it): the player whom a staff member
// is sent to watch; SpectatorTeleporter teleports the staff member to this player's location.
// Nothing in the parts creates one (004's SpectatorHandler names the same holder PlayerProvider).
class CheckContext {
    private final Player target;

    CheckContext(Player target) {
        this.target = target;
    }

    Player getTarget() {
        return target;
    }
}
