package me.dradalia.aac.cache;

// When an entry's time starts again: only when it is put (CREATED), or also when it is read (ACCESSED).
public enum CacheExpiry {
    CREATED,
    ACCESSED
}
