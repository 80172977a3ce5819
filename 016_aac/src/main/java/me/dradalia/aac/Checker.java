package me.dradalia.aac;

// The licence verifier the checks and the start-up look up by hidden field names: it looks up a value
// from two texts; a counter goes with it.
// No file holds it or an implementation of it, so no verifier exists to pass. Written from its
// callers.
abstract class Checker {
    private static int counter;

    static int getCounter() {
        return counter;
    }

    static void setCounter(int value) {
        counter = value;
    }

    abstract Object lookup(String first, String second);
}
