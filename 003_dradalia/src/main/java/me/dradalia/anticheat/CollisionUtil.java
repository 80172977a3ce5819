package me.dradalia.anticheat;

/**
 * Static flags that Vector2D's flow reads and flips. min compares the two vectors only while isActive()
 * is set (its copies, 005's Vector2.max and 016's Motion.larger, compare on their working path), so it is set.
 */
class CollisionUtil {

    private static boolean toggled;

    private static boolean active = true;

    static boolean isToggled() {
        return toggled;
    }

    static void setToggled(boolean value) {
        toggled = value;
    }

    static boolean isActive() {
        return active;
    }
}
