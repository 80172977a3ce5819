package me.dradalia.anticheat;

import me.dradalia.aac.AAC;

/**
 * Static guard arrays that the obfuscated flow of several classes reads. The one read as getInstances/instances
 * stays unset (null): IndyBootstrap hashes every byte and CheckInfo reports nothing only then. The one CommandBinder and Vector2D2 set is read
 * back only as getChecks, whose value CommandBinder does not use.
 */
class CheckRegistry {

    private static AAC[] instances;

    private static AAC[] checks;

    static AAC[] getInstances() {
        return instances;
    }

    static AAC[] instances() {
        return instances;
    }

    static AAC[] getChecks() {
        return checks;
    }

    static void setChecks(AAC[] value) {
        checks = value;
    }
}
