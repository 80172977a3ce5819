/*
 * Typed Iterator over a SortedValueMap's sorted values. next goes through nextEntry to the
 * inherited next2, which records the current entry so the inherited remove can drop it.
 */
package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

final class SourceIterator extends TrackedIterator implements Iterator<DelayedEntry> {
    final SortedValueMap source;

    static {
        JLDR.register();
    }

    SourceIterator(SortedValueMap source) {
        super(source);
        // Refers to the same map as the inherited owner field.
        this.source = source;
    }

    public final DelayedEntry nextEntry() {
        return next2();
    }

    @Override
    public DelayedEntry next() {
        return nextEntry();
    }
}
