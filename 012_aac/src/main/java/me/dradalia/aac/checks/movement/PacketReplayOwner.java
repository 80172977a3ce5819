package me.dradalia.aac.checks.movement;

import me.dradalia.aac.AAC;

// What PacketReplayTask, NOFALL's one-tick replay of a FLYING packet, asks of its check: the plugin whose logger
// takes a failed replay. 012's NoFallCheck and 011's tasks.NoFall (whose own PacketReplayTask is this task) run
// on it.
public interface PacketReplayOwner {
    AAC replayPlugin();
}
