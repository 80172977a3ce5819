package me.dradalia.aac;

/**
 * The least tool material a block needs (NA: none). Written from its callers; no part holds this
 * enum.
 */
public enum ToolTier {
    NA,
    WOOD,
    STONE,
    IRON,
    GOLD,
    DIAMOND;

    /**
     * Whether a tool of the held tier harvests a block that needs the required tier (012's and 014's
     * BreakTimeCalculator): gold harvests what wood does, stone, iron and diamond each more.
     */
    public static boolean isRightLevel(ToolTier required, ToolTier held) {
        return level(held) >= level(required);
    }

    private static int level(ToolTier tier) {
        switch (tier) {
            case STONE:
                return 1;
            case IRON:
                return 2;
            case DIAMOND:
                return 3;
            default:
                return 0;
        }
    }
}
