package me.dradalia.aac;

/**
 * When a CacheBuilder entry's time starts: when it was put, or when it was last read. Written from
 * its callers (who name it ExpiryPolicy, ExpiryMode, ExpiryType and CacheExpiry; the caches of
 * 004 and 017 use this one); no part holds this enum.
 */
public enum ExpiryPolicy {
    CREATED,
    ACCESSED
}
