package me.dradalia.aac;

/** A record with a count, which DescendingComparator orders; stands in no part, written from that caller. */
interface ViolationRecord {
    int count();
}
