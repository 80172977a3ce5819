package me.dradalia.aac;

/**
 * One training sample of AimDeltaCheck's network: the inputs and the outputs wanted for them.
 * Written from its callers; no part holds this class.
 */
final class MovementSample {
    private final double[] inputs;
    private final double[] targets;

    MovementSample(double[] inputs, double[] targets) {
        this.inputs = inputs;
        this.targets = targets;
    }

    double[] getInputs() {
        return inputs;
    }

    double[] getTargets() {
        return targets;
    }

    // Accessors for SampleBuffer, which stores the inputs and targets as its two rows.
    static double[] getHorizontal(MovementSample sample) {
        return sample.inputs;
    }

    static double[] getVertical(MovementSample sample) {
        return sample.targets;
    }
}
