package me.dradalia.anticheat;

import me.dradalia.aac.AAC;

/**
 * Static guard array that the obfuscated flow of several classes reads (DataSet, LayerChain, IndyBootstrap,
 * CommandBinder, ...); CommandBinder sets it.
 */
class CheckRegistry {

    private static AAC[] checks;

    static AAC[] getInstances() {
        return checks;
    }

    static AAC[] instances() {
        return checks;
    }

    static AAC[] getChecks() {
        return checks;
    }

    static void setChecks(AAC[] value) {
        checks = value;
    }
}
