// Stand-in for the Bukkit API's SkullType: the kinds of head, in the API's order (a head item's damage value is
// the ordinal).
package org.bukkit;

public enum SkullType {
    SKELETON,
    WITHER,
    ZOMBIE,
    PLAYER
}
