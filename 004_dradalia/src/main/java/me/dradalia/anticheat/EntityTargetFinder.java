package me.dradalia.anticheat;

// Loads the value (with its own expiry) of a key an ExpiringCache does not hold, as
// ConfigBuilder.setProvider keeps it.
interface EntityTargetFinder {
    ExpiringValue load(Object key);
}
