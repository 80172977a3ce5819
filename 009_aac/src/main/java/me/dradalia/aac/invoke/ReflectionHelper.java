package me.dradalia.aac.invoke;

// Written from its callers (PlayerMethodInvoker, PluginLoader): a static flag of the control flow that no file holds.
final class ReflectionHelper {
    static boolean abortFlag;
}
