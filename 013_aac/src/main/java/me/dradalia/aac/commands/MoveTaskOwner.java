package me.dradalia.aac.commands;

import java.util.HashSet;
import java.util.UUID;

// What the move tracker's 3-tick tasks (016's PlayerMoveRemoveTask and PlayerMoveRemovalTask) reach through
// PlayerActivityTracker's accessors: the set each branch of onPlayerMove adds a player to. 013's
// PlayerActivityTracker and 001's PlayerTracker (the same two branches) run on those tasks.
public interface MoveTaskOwner {
    HashSet<UUID> pendingPlayers();

    HashSet<UUID> pendingMovePlayers();
}
