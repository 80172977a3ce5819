package me.dradalia.aac.invoke;

// Written from its callers (RandomWords, StringHasher): a static flag of the control flow
// that no file holds.
final class ConfigData {
    static boolean abortFlag;
}
