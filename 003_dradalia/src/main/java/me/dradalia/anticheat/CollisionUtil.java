package me.dradalia.anticheat;

/**
 * The static flag that Vector2D's flow reads and flips.
 */
class CollisionUtil {

    private static boolean toggled;

    static boolean isToggled() {
        return toggled;
    }

    static void setToggled(boolean value) {
        toggled = value;
    }
}
