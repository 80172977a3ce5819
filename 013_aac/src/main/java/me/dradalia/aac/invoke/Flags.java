package me.dradalia.aac.invoke;

// Flow flag read by the command registry.
class Flags {
    static int enabled;
}
