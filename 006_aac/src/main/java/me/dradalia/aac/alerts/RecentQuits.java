package me.dradalia.aac.alerts;

import java.util.List;
import java.util.UUID;

// The list of players who have just quit that UuidRemovalTask, the quit task of 006's ViolationListener and of
// 013's commands.PunishmentHandler (two versions of the punishment handler), takes a player off again.
public interface RecentQuits {
    List<UUID> getRecentlyQuit();
}
