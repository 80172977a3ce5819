package me.dradalia.aac.commands;

import java.util.HashSet;
import java.util.UUID;

// What the move tracker's 3-tick tasks (016's PlayerMoveRemoveTask and PlayerMoveRemovalTask) reach through
// PlayerActivityTracker's accessors: the set each branch of onPlayerMove adds a player to. 013's
// PlayerActivityTracker, 001's PlayerTracker and 012's linkage.PlayerActivityTracker (the same two branches;
// 012's waits 4 ticks) run on those tasks.
public interface MoveTaskOwner {
    HashSet<UUID> pendingPlayers();

    HashSet<UUID> pendingMovePlayers();
}
