package me.dradalia.anticheat;

import me.dradalia.aac.AAC;

/**
 * The check manager AbstractCheck.start creates for the plug-in (CheckRunner runs for it). Written from
 * its callers: the plug-in it belongs to, and the static guard of the obfuscated flow CheckRunner reads
 * (set: without it CheckRunner updates nothing).
 */
class CheckManager3 {

    private static AAC[] instances = new AAC[0];

    final AAC plugin;

    CheckManager3(AAC plugin) {
        this.plugin = plugin;
    }

    static AAC[] getInstances() {
        return instances;
    }
}
