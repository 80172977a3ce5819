/*
 * Builds a chain of NetworkLayer objects and runs vectors through it: predict feeds the input
 * through each layer in order, and train compares that output with a target and hands the error
 * back through the layers. All layers draw from one Random seeded with 1, so construction uses the
 * same random sequence every time. A static string array is created on class load when unset.
 */
package me.dradalia.aac;

import java.util.Random;

import net.dradalia.jnic.internal.JLDR;

public class NeuralNetwork {

    private final NetworkLayer[] layers;
    private final int inputSize;
    private static String[] cache;

    static {
        JLDR.register();
        if (getCache() == null)
        setCache(new String[1]);
    }

    public NeuralNetwork(int inputSize, int[] layerSizes) {
        this.inputSize = inputSize;
        this.layers = new NetworkLayer[layerSizes.length];
        Random random = new Random(1L);
        for (int i = 0; i < layerSizes.length; i++) {
            // Each layer's input width is the previous layer's output width, e.g. inputSize 4 with
            // sizes {8, 2} gives layers of 4→8 and 8→2.
            int in = (i == 0) ? inputSize : layerSizes[i - 1];
            this.layers[i] = new NetworkLayer(this, in, layerSizes[i], random, null);
        }
        // the output layer is switched off with false
        NetworkLayer.setTraining(this.layers[layerSizes.length - 1], false);
    }

    public double[] predict(double[] input) {
        // Only the input width is checked; the result has the last layer's size.
        if (input.length != inputSize) throw new IllegalArgumentException();
        double[] current = input;
        for (NetworkLayer layer : layers) {
            current = NetworkLayer.invokeFeedForward(layer, current);
        }
        return current;
    }

    public void train(double[] input, double[] target, double lr, double momentum) {
        double[] output = predict(input);
        double[] delta = new double[output.length];
        for (int i = 0; i < delta.length; i++) {
            // Target needs at least as many entries as the output, or this throws.
            delta[i] = target[i] - output[i];
        }
        // propagate the error back from the last layer to the first
        for (int i = layers.length - 1; i >= 0; i--) {
            // Each result becomes the delta for the preceding layer; the first layer's result is
            // dropped.
            delta = NetworkLayer.invokeBackPropagate(layers[i], delta, lr, momentum);
        }
    }

    public static void setCache(String[] cache) {
        NeuralNetwork.cache = cache;
    }

    public static String[] getCache() {
        return cache;
    }
}
