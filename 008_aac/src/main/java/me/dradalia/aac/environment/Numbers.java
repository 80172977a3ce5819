/*
 * Tests whether expected lies strictly inside observed plus or minus tolerance: with the local
 * flag false, observed 5 and tolerance 1 accept 5.5 but reject 6 and 4, since both bounds are
 * exclusive.
 */
package me.dradalia.aac.environment;

public class Numbers {
    public static boolean withinTolerance(double observed, double expected, double tolerance) {
        boolean flag = Config.enabled;
        int result = observed + tolerance > expected ? 1 : observed + tolerance == expected ? 0 : -1;
        if (!flag) {
            if (result <= 0) return false;
            result = observed - tolerance < expected ? -1 : observed - tolerance == expected ? 0 : 1;
        }

        if(flag) return (result & 1) != 0;
        if (result < 0) return true; else return false;
    }
}
