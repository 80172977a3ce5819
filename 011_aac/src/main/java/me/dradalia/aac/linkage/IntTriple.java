/*
 * Immutable triple of ints with value equality: two instances are equal only when all three fields
 * match position by position, and hashCode mixes the same three fields so equal triples hash
 * alike.
 */
package me.dradalia.aac.linkage;

class IntTriple {
    private final int first;
    private final int second;
    private final int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    @Override public boolean equals(Object o)
    {
        if(o == this) return true;
        if(!(o instanceof IntTriple)) return false;

        IntTriple tt=(IntTriple)o;
        return tt.first == first && tt.second == second && tt.third ==third;
    }

    @Override public int hashCode()
    {
        // Seed 17, then multiply by 31 and add each field in order, e.g. (1, 2, 3) gives
        // ((17*31+1)*31+2)*31+3 = 507473; large values wrap silently in int arithmetic.
        int hash=17;
        hash =hash*31 + first;
        hash =hash*31 + second;
        hash =hash*31 + third;
        return hash;
    }
}
