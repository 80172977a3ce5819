// Stand-in for the native loader the plug-in's classes call first. No class of the project
// declares a native method, so there is nothing to load and register() does nothing.
package net.dradalia.jnic.internal;

public final class JLDR {
    private JLDR() {
    }

    public static void register() {
    }
}
