package me.dradalia.aac.linkage;

// The static flag that the linkage classes' obfuscated flow reads; off on the normal path.
class ObfuscationConfig {
    static boolean enabled;
}
