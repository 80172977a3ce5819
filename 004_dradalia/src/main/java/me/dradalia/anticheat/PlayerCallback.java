package me.dradalia.anticheat;

// The callback a check, a menu or a task hands one value to (a player, a packet, a click result).
// Written from its callers: AbstractCheck and PlayerCheckTask2 keep one, PlayerKickTask calls it,
// PlayerEventAdapter, SpectatorHandler, ToggleAction and InventoryCloseNotifier implement it.
// (InventoryCloseTask and PacketHandler, built with 005's ChestMenu, use 005's Handler2, its copy.)
interface PlayerCallback {
    void accept(Object value);
}
