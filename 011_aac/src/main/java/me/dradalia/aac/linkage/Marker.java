/*
 * Declares an empty final class that has no fields or methods.
 */
package me.dradalia.aac.linkage;

public final class Marker {}
