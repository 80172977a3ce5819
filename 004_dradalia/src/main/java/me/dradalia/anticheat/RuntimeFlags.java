package me.dradalia.anticheat;

// Static guard values of the obfuscated control flow, each the value under which its built caller takes its
// working path: InventoryCloseTask tests the player, the menu and its callback only with checksEnabled() set
// (unset, a closed inventory that is no menu ends in a null menu); InteractionCheck and MovementPacketListener2
// run on with isQuiet() and isSet() unset.
final class RuntimeFlags {
    private static boolean flag;
    private static boolean checks = true;
    static boolean isQuiet() { return flag; }
    static boolean checksEnabled() { return checks; }
    static boolean isSet() { return flag; }
}
