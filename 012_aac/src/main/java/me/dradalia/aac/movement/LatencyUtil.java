package me.dradalia.aac.movement;

// A state value the movement classes test; it stays 0. No file holds this class; written from its
// callers (ServerVersion, FakePlayerPool, AttackPacketListener read LatencyUtil.flag).
public final class LatencyUtil {
    public static int flag;

    private LatencyUtil() {
    }
}
