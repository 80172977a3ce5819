package me.dradalia.anticheat;

// The callback a check, a menu or a task hands one value to (a player, a packet, a click result).
// Written from its callers: AbstractCheck and PlayerCheckTask2 keep one, InventoryCloseTask and
// PlayerKickTask call it, PacketHandler, PlayerEventAdapter, SpectatorHandler, ToggleAction and
// InventoryCloseNotifier implement it.
interface PlayerCallback {
    void accept(Object value);
}
