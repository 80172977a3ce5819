/*
 * Immutable holder pairing a numeric value with the CheckType that produced it, a CheckResult
 * context and a cancelled flag; there are only getters, so every field is fixed at construction.
 */
package me.dradalia.aac;

class CheckData {
    private double value;
    private CheckType source;
    private CheckResult context;
    private boolean cancelled;

    public CheckData(double value, CheckType source, CheckResult context, boolean cancelled) {
        this.value = value;
        this.source = source;
        this.context = context;
        this.cancelled = cancelled;
    }

    /**
     * Shorthand constructor that always leaves the result not cancelled.
     */
    public CheckData(double value, CheckType source, CheckResult context) {
        this.value = value;
        this.source = source;
        this.context = context;
        this.cancelled = false;
    }

    public double getValue() {
        return value;
    }

    public CheckType getSource() {
        return source;
    }

    public CheckResult getContext() {
        return context;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
