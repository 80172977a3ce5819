/*
 * Read-only Map.Entry over a DelayedEntry node: key and value are read from the node on each call,
 * and setValue always throws UnsupportedOperationException.
 */
package me.dradalia.aac;

import java.util.Map;

final class ImmutableEntry implements Map.Entry {
    final DelayedEntry node;

    ImmutableEntry(DelayedEntry node) {
        super();
        this.node = node;
    }

    @Override
    public Object getKey() {
        return node.key;
    }

    @Override
    public Object getValue() {
        return node.value;
    }

    @Override
    public Object setValue(Object set) {
        throw new UnsupportedOperationException();
    }
}
