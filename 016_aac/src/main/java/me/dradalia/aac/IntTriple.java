/*
 * Immutable holder of three ints whose equality and hash code cover all three fields, so equal
 * triples hash alike as hash-based collections require.
 */
package me.dradalia.aac;

class IntTriple {
    private final int level;
    private final int mask;
    private final int index;

    public IntTriple(int level, int mask, int index) {
        this.level = level;
        this.mask = mask;
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public int getMask() {
        return mask;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof IntTriple)) return false;
        IntTriple that = (IntTriple) o;
        return this.level == that.level && this.mask == that.mask && this.index == that.index;
    }

    @Override
    public int hashCode() {
        // Standard 17/31 fold over the fields in declaration order; for example (1, 2, 3) gives
        // ((17*31+1)*31+2)*31+3 = 507473.
        int result = 17;
        result = 31 * result + level;
        result = 31 * result + mask;
        result = 31 * result + index;
        return result;
    }
}
