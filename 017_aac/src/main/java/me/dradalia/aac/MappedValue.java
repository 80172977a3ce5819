package me.dradalia.aac;

/** What a ResultMapper maps data to; stands in no part and its caller calls no member of it. */
public interface MappedValue {
}
