package me.dradalia.aac.bootstrap;

public class DoubleMath {
    public static boolean approxEquals(double a, double b, double tolerance) {
        return a + tolerance > b && a - tolerance < b;
    }

    public static double scaleBy(double in, double scale, int amount) {
        double out = in;
        for (int i = 0; i < amount; i++) {
            out *= scale;
        }
        return out;
    }
}
