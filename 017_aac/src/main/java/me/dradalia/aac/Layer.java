package me.dradalia.aac;

import java.util.Random;

/**
 * One fully connected layer of NeuralNetwork: weights and biases, a sigmoid activation unless
 * switched off, and training by back-propagation with momentum. Written from its caller; no part
 * holds this class.
 */
final class Layer {
    private final double[][] weights;
    private final double[] biases;
    private final double[][] weightChanges;
    private final double[] biasChanges;
    private boolean activation = true;
    private double[] lastInput;
    private double[] lastOutput;

    Layer(int inputs, int outputs, Random random) {
        weights = new double[outputs][inputs];
        biases = new double[outputs];
        weightChanges = new double[outputs][inputs];
        biasChanges = new double[outputs];
        for (double[] row : weights) {
            for (int i = 0; i < row.length; i++) {
                row[i] = random.nextGaussian() / Math.sqrt(inputs);
            }
        }
    }

    void setActivation(boolean activation) {
        this.activation = activation;
    }

    double[] forward(double[] input) {
        double[] output = new double[weights.length];
        for (int o = 0; o < output.length; o++) {
            double sum = biases[o];
            for (int i = 0; i < input.length; i++) {
                sum += weights[o][i] * input[i];
            }
            output[o] = activation ? 1.0 / (1.0 + Math.exp(-sum)) : sum;
        }
        lastInput = input;
        lastOutput = output;
        return output;
    }

    /**
     * Adjusts the weights by the error at this layer's outputs (target minus output) and returns
     * the error at its inputs, for the layer before it.
     */
    double[] backward(double[] error, double learningRate, double momentum) {
        double[] inputError = new double[lastInput.length];
        for (int o = 0; o < weights.length; o++) {
            double gradient = activation ? error[o] * lastOutput[o] * (1.0 - lastOutput[o]) : error[o];
            for (int i = 0; i < lastInput.length; i++) {
                inputError[i] += gradient * weights[o][i];
                weightChanges[o][i] = learningRate * gradient * lastInput[i] + momentum * weightChanges[o][i];
                weights[o][i] += weightChanges[o][i];
            }
            biasChanges[o] = learningRate * gradient + momentum * biasChanges[o];
            biases[o] += biasChanges[o];
        }
        return inputError;
    }
}
