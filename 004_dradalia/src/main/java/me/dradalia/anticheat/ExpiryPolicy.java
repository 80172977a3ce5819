package me.dradalia.anticheat;

// When an entry of an ExpiringCache expires: a fixed time after it was created (or its value last
// replaced), or a fixed time after it was last read. Written from its callers (the checks' cache
// builders, ConfigBuilder, ExpiringValue).
enum ExpiryPolicy {
    CREATED,
    ACCESSED
}
