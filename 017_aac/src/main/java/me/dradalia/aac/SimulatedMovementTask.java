package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;

/**
 * Trains a new network on one player's samples and flags the player when the network fits those
 * samples closely.
 */
class SimulatedMovementTask implements Runnable {

    /**
     * Instance of the AimDeltaCheck.
     */
    final AimDeltaCheck checkManager;

    /**
     * Player to run generation for.
     */
    final Player player;

    /**
     * Sample buffer to source samples from.
     */
    final SampleBuffer sampleSource;

    static {
        JLDR.register();
    }

    /**
     * Construct a new aim delta training task.
     *
     * @param checkManager Instance of the AimDeltaCheck.
     * @param player       The player to run generation for.
     * @param sampleSource Sample buffer to source samples from.
     */
    SimulatedMovementTask(AimDeltaCheck checkManager, Player player, SampleBuffer sampleSource) {
        this.checkManager = checkManager;
        this.player = player;
        this.sampleSource = sampleSource;
    }

    @Override
    public void run() {

        // Skip players whose total delta is below 80.
        double totalDelta = AimDeltaCheck.getDeltaTotals(checkManager).get(player.getUniqueId());
        if (totalDelta < 80) {
            return;
        }

        // Build the network.
        NeuralNetwork neuralNetwork = new NeuralNetwork(2, AimDeltaCheck.getSampleLayout());

        long startMillis = System.currentTimeMillis();

        // Run 5000 generations.
        int generation = 0;
        // Each generation draws as many random samples as the buffer holds, so total work is 5000
        // times the capacity, and samples may repeat or be missed.
        while (generation < 5000) {
            // 1 training cycle per sample.
            for (int cycle = 0; cycle < sampleSource.getCapacity(); cycle++) {

                // Get a sample from the source buffer.
                ArrayPair sample = sampleSource.randomSample();

                // Train the network.
                neuralNetwork.train(sample.getFirst(), sample.getSecond(), 0.01, 0.1);
            }

            generation++;
        }

        long deltaMillis = System.currentTimeMillis() - startMillis;

        // Calculate total deviation of the neural network from the samples.
        double deviation = AimDeltaCheck.computeDeviation(sampleSource, neuralNetwork);

        // Magic numbers. :D
        double dangerDev = 2.1;

        if (deviation < dangerDev) {

            // Calculate level to fail.
            final int vl = checkManager.getViolationLevel(player) + (int) Math.min((dangerDev - deviation) * 1000 + 300, 800);

            // Flag the player.
            AimDeltaCheck.flagPlayer(checkManager, player, vl);

            return;
        }

        // Otherwise the level drops by 5 percent, truncated toward zero; for example, 19 becomes
        // 18.
        int vl = (int) (checkManager.getViolationLevel(player) * 0.95);
        AimDeltaCheck.flagPlayerOther(checkManager, player, vl);
    }

}
