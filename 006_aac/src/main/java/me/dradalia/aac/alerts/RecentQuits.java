package me.dradalia.aac.alerts;

import java.util.List;
import java.util.UUID;

// The list of players who have just quit that UuidRemovalTask, the quit task of 006's ViolationListener, 013's
// commands.PunishmentHandler, 012's linkage.LoginTracker and 009's linkage.LoginManager (versions of the
// punishment handler), takes a player off again.
public interface RecentQuits {
    List<UUID> getRecentlyQuit();
}
