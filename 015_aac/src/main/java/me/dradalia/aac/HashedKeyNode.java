package me.dradalia.aac;

/**
 * The key node the decryptor threads take their seed from: register gives the node of a key pair,
 * advance the seed for a step. Written from its callers (no part holds it). The obfuscator's own
 * derivation is not in the sources, so this one only combines the numbers it is given; the seeds it
 * gives decode nothing.
 */
public final class HashedKeyNode {
    private final long high;
    private final long low;

    private HashedKeyNode(long high, long low) {
        this.high = high;
        this.low = low;
    }

    public static HashedKeyNode register(long high, long low, Object parent) {
        return new HashedKeyNode(high, low);
    }

    public long advance(long step) {
        return high ^ low ^ step;
    }

    /** The node array a flow step stores (002's PlayerViolationEvent2, its BitTreeNode.setNodes); nothing reads it. */
    private static HashedKeyNode[] nodes;

    public static void setNodes(HashedKeyNode[] value) {
        nodes = value;
    }
}
