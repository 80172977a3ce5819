package me.dradalia.aac.invoke;

// Written from its callers (CommandRegistrar, RandomWords, StringHasher; 007's PlayerValueTracker clears it as
// WordGenerator.counter): a static flag of the control flow that no file holds.
public final class ConfigData {
    public static boolean abortFlag;
}
