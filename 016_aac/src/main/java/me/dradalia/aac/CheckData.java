package me.dradalia.aac;

class CheckData {
    private double value;
    private ToolType source;
    private ToolTier context;
    private boolean cancelled;

    public CheckData(double value, ToolType source, ToolTier context, boolean cancelled) {
        this.value = value;
        this.source = source;
        this.context = context;
        this.cancelled = cancelled;
    }

    public CheckData(double value, ToolType source, ToolTier context) {
        this.value = value;
        this.source = source;
        this.context = context;
        this.cancelled = false;
    }

    public double getValue() {
        return value;
    }

    public ToolType getSource() {
        return source;
    }

    public ToolTier getContext() {
        return context;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
