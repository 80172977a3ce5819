package me.dradalia.aac.blockbreak;

// The static guard flag of the flow of ToolInfo, false on the normal path. No file holds this class;
// written from its callers.
public class Flags {
    public static boolean bypassed;
}
