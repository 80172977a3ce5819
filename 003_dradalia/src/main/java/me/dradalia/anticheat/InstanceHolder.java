package me.dradalia.anticheat;

import me.dradalia.aac.AAC;

/**
 * Static guard array that CheckInfo's flow reads.
 */
class InstanceHolder {

    private static AAC[] instances;

    static AAC[] getInstances() {
        return instances;
    }
}
