package me.dradalia.anticheat;

/**
 * Static flags that Vector2D's flow reads and flips.
 */
class CollisionUtil {

    private static boolean toggled;

    private static boolean active;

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
