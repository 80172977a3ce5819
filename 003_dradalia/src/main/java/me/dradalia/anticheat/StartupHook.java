package me.dradalia.anticheat;

/**
 * The hook AbstractCheck.start runs after creating the ExemptionChecker. No file of the plug-in says
 * what it runs, so it runs nothing.
 */
class StartupHook {

    static void run() {
    }
}
