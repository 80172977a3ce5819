package me.dradalia.aac;

// When an entry of a CacheBuilder map expires: a set time after it was put (CREATED) or after it
// was last read (ACCESSED). No file holds this class; written from its callers.
enum ExpiryType {
    CREATED,
    ACCESSED
}
