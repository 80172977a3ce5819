package me.dradalia.aac.movement;

// The owner of the players' sets and maps that the movement tasks of this package clear (they reach
// them through its keyed accessors) and of the static guard flags of their flow, false on the normal
// path. No file holds this class; written from its callers.
public class CheckManager {
    public static boolean flag;
    public static boolean loopFlag;
    public static boolean disabled;
}
