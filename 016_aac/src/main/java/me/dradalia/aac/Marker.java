/*
 * Empty package-private class with no members or behavior.
 */
package me.dradalia.aac;

class Marker {
}
