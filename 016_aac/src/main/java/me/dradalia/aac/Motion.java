/*
 * Motion holds an immutable pair of doubles whose Euclidean length is computed once in the
 * constructor, so getLength never recomputes it. Every transform, whether scale, plus, decay,
 * boost, reduce or one of the fixed-factor helpers, returns a new Motion built from class
 * constants, so shared values such as ZERO and UNIT never change. A static String array is set in
 * the static block and can be replaced through setSettings. larger reads it, and reduce may
 * replace it.
 */
package me.dradalia.aac;

/**
 * An immutable two-component vector with its precomputed length.
 */
public class Motion {
    /**
     * One-argument Motions put the value in both components, so the length is that value times the
     * square root of two.
     */
    public static final Motion TINY = new Motion(Math.sqrt(0.001953125));

    /**
     * Vector with both components set to 1.
     */
    public static final Motion UNIT = new Motion(1.0, 1.0);

    /**
     * Represents a motion vector of zero magnitude.
     */
    public static final Motion ZERO = new Motion(0.0, 0.0);

    /**
     * EPSILON is about 0.1414, so padded raises each component by about 0.1814.
     */
    public static final double EPSILON = Math.sqrt(0.020000000000000004);
    public static final Motion SMALL = new Motion(EPSILON);
    public static final double SCALE = 0.8;

    /**
     * Only scaleLimit uses LIMIT, and it adds LIMIT to both components instead of multiplying by
     * it.
     */
    private static final Motion LIMIT = new Motion(Math.sqrt(0.005) + 0.01);
    private static final double MID_SCALE = 0.64;
    private static final double GROUND_SCALE = 0.8;

    public static final Motion SMALL_PAIR = new Motion(0.1, 0.1);
    private static final double MIN_COMPONENT = 0.2;

    private final double x;
    private final double y;
    private final double length;
    private static final double DECAY = 0.98;
    private static final double LOW_SCALE = 0.7;
    private static final double HIGH_SCALE = 1.2;
    private static final double REDUCTION = 0.11;
    private static final double WIDE_SCALE = 1.2;

    static {
        // This runs after the constant initializers above. checkSlots has no initializer of its
        // own, so this array stays in place, and larger relies on it being non-null.
        setSettings(new String[3]);
    }

    public Motion(double all) {
        this(all, all);
    }

    public Motion(double x, double y) {
        this.x = x;
        this.y = y;
        // The fields are final, so this length stays correct for the life of the object.
        length = Math.sqrt(x * x + y * y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Motion decay() {
        return new Motion(x * DECAY, y * DECAY);
    }

    public Motion atLeastMin() {
        // Raises each component to at least 0.2, so (0.1, 0.5) becomes (0.2, 0.5).
        return new Motion(Math.max(MIN_COMPONENT, x), Math.max(MIN_COMPONENT, y));
    }

    public Motion padded() {
        return new Motion(x + EPSILON + 0.04, y + EPSILON + 0.04);
    }

    public Motion boost(int level) {
        // Multiplies each component by 1 + 0.2 × (level + 1). Level 0 gives 1.2×, and level 2
        // gives 1.6×.
        return new Motion(x + MIN_COMPONENT * (level + 1) * x, y + MIN_COMPONENT * (level + 1) * y);
    }

    public Motion reduce(int level) {
        String[] settings = Motion.getSettings();
        // Capping at 7 keeps the factor 1 − 0.11 × level at 0.23 or more, so components keep their
        // sign for non-negative levels. For example, level 3 gives 0.67×.
        level = Math.min(level, 7);
        Motion result = new Motion(x - REDUCTION * level * x, y - REDUCTION * level * y);
        // The new array replaces the settings shared by every Motion, not only this one.
        if (AAC.getState() == null) {
            Motion.setSettings(new String[4]);
        }
        return result;
    }

    public Motion stretch() {
        return scale(WIDE_SCALE);
    }

    public Motion add(Motion other) {
        return new Motion(other.x + x, other.y + y);
    }

    public Motion stretchMore() {
        // Uses the same 1.2 factor as stretch.
        return scale(WIDE_SCALE);
    }

    public Motion shrink() {
        return scale(LOW_SCALE);
    }

    public Motion slightlyDecay() {
        return scale(DECAY);
    }

    public Motion scaleLimit() {
        // Adds LIMIT to each component and does no multiplication.
        return plus(LIMIT);
    }

    public Motion scaleMid() {
        return scale(MID_SCALE);
    }

    public Motion scaleGround() {
        return scale(GROUND_SCALE);
    }

    public Motion clampNonNegative() {
        return new Motion(Math.max(x, 0), Math.max(y, 0));
    }

    public Motion scale(double scalar) {
        return new Motion(x * scalar, y * scalar);
    }

    public Motion plus(Motion other) {
        return new Motion(x + other.x, y + other.y);
    }

    public Motion shrinkGround() {
        // Uses the same 0.8 factor as scaleGround.
        return scale(GROUND_SCALE);
    }

    public Motion larger(Motion other) {
        String[] settings = Motion.getSettings();
        // If settings are null, the result is other, even when other is null. Otherwise a null
        // other yields this, and equal lengths yield other.
        return (settings == null) ? other : (other == null ? this : (this.getLength() > other.getLength() ? this : other));
    }

    public double getLength() {
        return length;
    }

    public static void setSettings(String[] settings) {
        // The field is static, so the array is shared by all instances and threads.
        Motion.checkSlots = settings;
    }

    public static String[] getSettings() {
        return Motion.checkSlots;
    }

    private static String[] checkSlots;

    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }
}
