package me.dradalia.anticheat;

/**
 * Marker type of EntityTracker's constructor parameter; its callers pass null.
 */
class AccessMarker {
}
