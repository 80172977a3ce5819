package me.dradalia.aac.movement;

/**
 * What a kill-aura probe (AttackSession) reports when it ends: the hits on the real target and the
 * suspect hits on its fake players. Written from its callers; no part holds this interface.
 */
public interface ResultCallback {
    void onResult(int count, int suspected);
}
