/*
 * Models one fully connected layer of a NeuralNetwork. Its forward pass runs over a bias-extended
 * input and applies a sigmoid only while training is set. Its backward pass returns the gradient
 * for the layer below and updates the weights using a learning rate and momentum. The constructor,
 * invokeFeedForward and invokeBackPropagate reach private methods reflectively: resolveMethod
 * turns a packed long into a cached Method by decoding a descriptor with decodeIndex, loading
 * classes through resolveClass and searching superclasses and interfaces. Backward must follow a
 * forward pass, because it reads the inputs and outputs that pass stored.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

class NetworkLayer {

    /**
     * Activations from the latest forward pass, one per output unit; backPropagate reads them to
     * form the sigmoid derivative.
     */
    private double[] outputs;
    /**
     * Copy of the latest input with one extra trailing slot pinned to 1.0 as the bias term, so its
     * length is sizeIn + 1.
     */
    private double[] inputs;
    /**
     * Row-major matrix in which output unit k owns the slice starting at k * inputs.length, with
     * the bias weight last in each slice; for sizeIn 3 and sizeOut 2 there are 8 entries and unit
     * 1 starts at index 4.
     */
    private double[] weights;
    /**
     * Last raw step applied to each weight, scaled by momentumRate and added into that weight's
     * next update.
     */
    private double[] previousDeltas;
    /**
     * When true, the forward pass applies the logistic function and the backward pass multiplies
     * by its derivative; when false, the layer is linear.
     */
    private boolean training;
    final NeuralNetwork owner;

    /**
     * Sizes all arrays from sizeIn and sizeOut, then reflectively invokes a resolved method with
     * the Random as its only argument. An InvocationTargetException is unwrapped so the caller
     * sees the invoked method's own exception.
     */
    private NetworkLayer(NeuralNetwork owner, int sizeIn, int sizeOut, Random random) {
        this.owner = owner;
        training = true;

        outputs = new double[sizeOut];
        inputs = new double[sizeIn + 1]; // bias
        weights = new double[(sizeIn + 1) * sizeOut];
        previousDeltas = new double[weights.length];

        // reflective call through the encoded method table
        try {
            Object[] args = singleArgs((Object) random);
            Method method = resolveMethod(775491114160948L);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Each weight drawn is (nextDouble() - 0.5) * 4, which lies in [-2, 2); for example, a draw of
     * 0.75 gives 1.0.
     */
    private void randomizeWeights(Random random) {
        int[] kc = AesStringDecryptor.getKeyCache();
        int i = 0;
        while (i < this.weights.length) {
            this.weights[i] = (-0.5 + random.nextDouble()) * 4.0;
            ++i;
            if (kc != null) break;
        }
    }

    /**
     * Copies input into the front of inputs, then for each output unit sums weight times input
     * over that unit's slice, bias included, and squashes the sum with 1 / (1 + e^-x) when
     * training. Example: inputs 0.5 and 1.0 with weights 2 and -1 and a bias weight of 0.5 give
     * 1.0 - 1.0 + 0.5 = 0.5, whose sigmoid is about 0.622. A shorter input leaves earlier values
     * in the remaining slots.
     */
    private double[] feedForward(double[] input) {
        int[] kc = AesStringDecryptor.getKeyCache();
        System.arraycopy(input, 0, this.inputs, 0, input.length);
        // Set after the copy so an input of length sizeIn + 1 cannot replace the bias value.
        this.inputs[this.inputs.length - 1] = 1.0;
        int ww = 0;
        // Zeroed first because the loop below accumulates into each output.
        Arrays.fill(this.outputs, 0.0);
        // a present key cache stops the pass after the first product
        outer:
        for (int outIdx = 0; outIdx < this.outputs.length; outIdx++) {
            for (int j = 0; j < this.inputs.length; j++) {
                this.outputs[outIdx] = this.outputs[outIdx] + this.weights[j + ww] * this.inputs[j];
                if (kc != null) break outer;
            }
            if (this.training) {
                this.outputs[outIdx] = 1.0 / (1.0 + Math.exp(-this.outputs[outIdx]));
            }
            // Advances to the start of the next unit's weight slice.
            ww += this.inputs.length;
        }
        // Returns a copy so callers cannot alter the stored activations that backPropagate relies
        // on.
        return Arrays.copyOf(this.outputs, this.outputs.length);
    }

    /**
     * gradient holds one error term per output unit, multiplied by out * (1 - out) when training.
     * Each weight then adds weight * delta to the returned input gradient and moves by input *
     * delta * learningRate plus momentumRate times its previous step. The result has inputs.length
     * entries, the last for the bias slot. Example: out 0.6 and gradient 1 give delta 0.24; with
     * input 0.5 and rate 0.1, the step is 0.012.
     */
    private double[] backPropagate(double[] gradient, double learningRate, double momentumRate) {
        int ww = 0;
        int[] kc = AesStringDecryptor.getKeyCache();
        double[] stepsBack = new double[this.inputs.length];
        for (int outIdx = 0; outIdx < this.outputs.length; outIdx++) {
            // a present key cache hands the gradient back unchanged
            if (kc != null) {
                return gradient;
            }
            double ndDot = gradient[outIdx];
            if (this.training) {
                ndDot *= this.outputs[outIdx] * (1.0 - this.outputs[outIdx]);
            }
            for (int j = 0; j < this.inputs.length; j++) {
                int surl = ww + j;
                // Reads the weight before it is updated, so the returned gradient matches the
                // weights the forward pass used.
                stepsBack[j] = stepsBack[j] + this.weights[surl] * ndDot;
                double multStep = this.inputs[j] * ndDot * learningRate;
                this.weights[surl] = this.weights[surl] + (this.previousDeltas[surl] * momentumRate + multStep);
                // Keeps only the raw step, not the momentum share, as the next momentum term.
                this.previousDeltas[surl] = multStep;
            }
            ww += this.inputs.length;
        }
        return stepsBack;
    }

    NetworkLayer(NeuralNetwork owner, int sizeIn, int sizeOut, Random random, Marker marker) {
        this(owner, sizeIn, sizeOut, random);
    }

    /**
     * Stores the flag and returns the value just written.
     */
    static boolean setTraining(NetworkLayer network, boolean training) {
        network.training = training;
        return network.training;
    }

    /**
     * Invokes the method resolved from a packed id on network with input as its only argument,
     * casts the result to double[], and rethrows the invoked method's exception unchanged.
     */
    static double[] invokeFeedForward(NetworkLayer network, double[] input) {
        try {
            Object[] args = NetworkLayer.singleArgs((Object) input);
            Method method = resolveMethod(739808515449262L);
            try {
                return (double[]) method.invoke(network, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same pattern as invokeFeedForward with three arguments; tripleArgs boxes learningRate and
     * momentumRate as Double objects for Method.invoke.
     */
    static double[] invokeBackPropagate(NetworkLayer network, double[] gradient, double learningRate, double momentumRate) {
        try {
            Object[] args = NetworkLayer.tripleArgs((Object) gradient, learningRate, momentumRate);
            Method method = resolveMethod(674301941254019L);
            try {
                return (double[]) method.invoke(network, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object[] singleArgs(Object object) {
        return new Object[]{object};
    }

    private static Object[] tripleArgs(Object object, double d, double d2) {
        return new Object[]{object, d, d2};
    }

    /**
     * Unpacks methodInfo: bits 46 and up give the table slot, bits 42 to 47 give a seed from 0 to
     * 63 that the switch maps to an offset (41 when no case matches), and the low 42 bits hold six
     * 7-bit key values. The decoded text is cached in decodedStrings, so repeat calls return
     * immediately.
     */
    private static int decodeIndex(long methodInfo) {
        int id = (int)(methodInfo >>> 46);
        if (decodedStrings[id] != null) {
            return id;
        }
        Object encodedValue = cachedEntries[id];
        int seed = (int)(methodInfo >>> 42 & 63L);
        int sitesIdx = 41;
        switch (seed) {
            case 0: {
                sitesIdx = 26;
                break;
            }
            case 1: {
                sitesIdx = 63;
                break;
            }
            case 2: {
                sitesIdx = 12;
                break;
            }
            case 3: {
                sitesIdx = 27;
                break;
            }
            case 4: {
                sitesIdx = 1;
                break;
            }
            case 5: {
                sitesIdx = 4;
                break;
            }
            case 6: {
                sitesIdx = 25;
                break;
            }
            case 7: {
                sitesIdx = 9;
                break;
            }
            case 8: {
                sitesIdx = 19;
                break;
            }
            case 9: {
                sitesIdx = 22;
                break;
            }
            case 10: {
                sitesIdx = 33;
                break;
            }
            case 11: {
                sitesIdx = 17;
                break;
            }
            case 12: {
                sitesIdx = 7;
                break;
            }
            case 13: {
                sitesIdx = 11;
                break;
            }
            case 14: {
                sitesIdx = 44;
                break;
            }
            case 15: {
                sitesIdx = 35;
                break;
            }
            case 16: {
                sitesIdx = 40;
                break;
            }
            case 17: {
                sitesIdx = 49;
                break;
            }
            case 18: {
                sitesIdx = 6;
                break;
            }
            case 19: {
                sitesIdx = 21;
                break;
            }
            case 20: {
                sitesIdx = 3;
                break;
            }
            case 21: {
                sitesIdx = 60;
                break;
            }
            case 22: {
                sitesIdx = 42;
                break;
            }
            case 23: {
                sitesIdx = 14;
                break;
            }
            case 24: {
                sitesIdx = 46;
                break;
            }
            case 25: {
                sitesIdx = 5;
                break;
            }
            case 26: {
                sitesIdx = 0;
                break;
            }
            case 27: {
                sitesIdx = 8;
                break;
            }
            case 28: {
                sitesIdx = 57;
                break;
            }
            case 29: {
                sitesIdx = 24;
                break;
            }
            case 30: {
                sitesIdx = 31;
                break;
            }
            case 31: {
                sitesIdx = 54;
                break;
            }
            case 32: {
                sitesIdx = 59;
                break;
            }
            case 33: {
                sitesIdx = 62;
                break;
            }
            case 34: {
                sitesIdx = 47;
                break;
            }
            case 35: {
                sitesIdx = 43;
                break;
            }
            case 36: {
                sitesIdx = 2;
                break;
            }
            case 37: {
                sitesIdx = 23;
                break;
            }
            case 38: {
                sitesIdx = 39;
                break;
            }
            case 39: {
                sitesIdx = 18;
                break;
            }
            case 40: {
                sitesIdx = 51;
                break;
            }
            case 41: {
                sitesIdx = 30;
                break;
            }
            case 42: {
                sitesIdx = 55;
                break;
            }
            case 43: {
                sitesIdx = 15;
                break;
            }
            case 44: {
                sitesIdx = 50;
                break;
            }
            case 45: {
                sitesIdx = 20;
                break;
            }
            case 46: {
                sitesIdx = 28;
                break;
            }
            case 47: {
                sitesIdx = 36;
                break;
            }
            case 48: {
                sitesIdx = 56;
                break;
            }
            case 49: {
                sitesIdx = 10;
                break;
            }
            case 50: {
                sitesIdx = 29;
                break;
            }
            case 51: {
                sitesIdx = 52;
                break;
            }
            case 52: {
                sitesIdx = 61;
                break;
            }
            case 53: {
                sitesIdx = 16;
                break;
            }
            case 54: {
                sitesIdx = 34;
                break;
            }
            case 55: {
                sitesIdx = 38;
                break;
            }
            case 56: {
                sitesIdx = 58;
                break;
            }
            case 57: {
                sitesIdx = 45;
                break;
            }
            case 58: {
                sitesIdx = 37;
                break;
            }
            case 59: {
                sitesIdx = 13;
                break;
            }
            case 60: {
                sitesIdx = 48;
                break;
            }
            case 61: {
                sitesIdx = 32;
                break;
            }
            case 62: {
                sitesIdx = 53;
            }
        }
        int shiftAmount = sitesIdx;
        int[] keyCache = new int[6];
        int bitPos = 0;
        while (bitPos < 6) {
            int shift = 7 * (5 - bitPos);
            // Each key is its 7-bit field minus the offset, wrapped into 0 to 127; for example,
            // field 10 with offset 26 gives -16, which becomes 112.
            int keyByte = (int)(methodInfo >>> shift & 127L) - shiftAmount;
            if (keyByte < 0) {
                keyByte += 128;
            }
            keyCache[bitPos] = keyByte;
            ++bitPos;
        }
        char[] chars = ((String)encodedValue).toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int chr = keyCache[pos % keyCache.length];
            // A zero key ends decoding, so the remaining characters keep their stored values.
            if (chr == 0) break;
            int index = pos++;
            chars[index] = (char)(chars[index] ^ chr);
        }
        decodedStrings[id] = new String(chars);
        return id;
    }

    /**
     * Fills the twelve-slot tables. Slots 2 and 7 start as the primitive classes double and void
     * rather than names, because Class.forName cannot load primitives; resolveClass returns such
     * non-String slots directly.
     */
    private static void initStrings() {
        decodedStrings = new String[12];
        cachedEntries = new Object[12];
        cachedEntries[0] = StringDecoder.decode("");
        cachedEntries[1] = StringDecoder.decode("");
        cachedEntries[2] = Double.TYPE;
        decodedStrings[2] = StringDecoder.decode("");
        cachedEntries[3] = StringDecoder.decode("");
        cachedEntries[4] = StringDecoder.decode("");
        cachedEntries[5] = StringDecoder.decode("");
        cachedEntries[6] = StringDecoder.decode("");
        cachedEntries[7] = Void.TYPE;
        decodedStrings[7] = StringDecoder.decode("");
        cachedEntries[8] = StringDecoder.decode("");
        cachedEntries[9] = StringDecoder.decode("");
        cachedEntries[10] = StringDecoder.decode("");
        cachedEntries[11] = StringDecoder.decode("");
    }

    /**
     * Decodes the slot and, if it still holds a String, loads the class by its decoded name and
     * replaces the slot with the Class so later calls skip the lookup. A load failure becomes a
     * RuntimeException that carries only the exception's text.
     */
    private static Class<?> resolveClass(long methodInfo) {
        int id = NetworkLayer.decodeIndex(methodInfo);
        Object encoded = cachedEntries[id];
        try {
            if (encoded instanceof String) {
                Class<?> resolved = Class.forName(decodedStrings[id]);
                cachedEntries[id] = resolved;
                return resolved;
            }
        }
        catch (Exception exception) {
            throw new RuntimeException(exception.toString());
        }
        return (Class<?>) encoded;
    }

    /**
     * Looks only at clazz's own declared methods and requires an exact name, an identical return
     * type and the same parameter types in order; returns null when nothing matches.
     */
    private static Method findDeclaredMethod(Class<?> clazz, String methodName, Class<?> returnType, int paramCount, Class<?>[] paramTypes) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (!method.getName().equals(methodName) || method.getReturnType() != returnType) continue;
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length != paramCount) continue;
            int i = 0;
            while (true) {
                if (i >= paramCount) return method;
                if (parameterTypes[i] != paramTypes[i]) break;
                ++i;
            }
        }
        return null;
    }

    /**
     * Tries clazz first, then recurses depth-first into each interface it directly declares,
     * returning the first match.
     */
    private static Method findMethod(Class<?> clazz, String methodName, Class<?> returnType, int paramCount, Class<?>[] paramTypes) {
        Method found = NetworkLayer.findDeclaredMethod(clazz, methodName, returnType, paramCount, paramTypes);
        if (found != null) {
            return found;
        }
        Class<?>[] ifaces = clazz.getInterfaces();
        if (ifaces == null) return null;
        int i = 0;
        while (i < ifaces.length) {
            found = NetworkLayer.findMethod(ifaces[i], methodName, returnType, paramCount, paramTypes);
            if (found != null) {
                return found;
            }
            ++i;
        }
        return null;
    }

    // Resolves an encoded "owner\bname\bparams...\breturn\b" descriptor and caches the method
    private static Method resolveMethod(long methodInfo) {
        int id = NetworkLayer.decodeIndex(methodInfo);
        Object encoded = cachedEntries[id];
        if (!(encoded instanceof String)) {
            return (Method)encoded;
        }
        String encodedMethod = decodedStrings[id];
        // Fields are separated by char 8, and each class field is a slot id written in base 36.
        int firstArg = encodedMethod.indexOf(8);
        Class<?> clazz = NetworkLayer.resolveClass(Long.parseLong(encodedMethod.substring(0, firstArg), 36));
        int secondArg = encodedMethod.indexOf(8, firstArg + 1);
        String methodName = encodedMethod.substring(firstArg + 1, secondArg);
        int totalArgs = 0;
        int pos = secondArg;
        // Counts the separators after the name, one per parameter plus one for the return type, so
        // the decrement below leaves the parameter count.
        while (++pos > 0 && (pos = encodedMethod.indexOf(8, pos)) > -1) {
            ++totalArgs;
        }
        Class<?>[] paramTypes = new Class[--totalArgs];
        Class<?> returnType = null;
        int startIndex = secondArg + 1;
        int i = 0;
        // Resolves every remaining field; the last one resolved stays in returnType and the
        // earlier ones fill paramTypes in order.
        while (i < totalArgs + 1) {
            int endIndex = encodedMethod.indexOf(8, startIndex);
            returnType = NetworkLayer.resolveClass(Long.parseLong(encodedMethod.substring(startIndex, endIndex), 36));
            if (i < totalArgs) {
                paramTypes[i] = returnType;
            }
            startIndex = endIndex + 1;
            ++i;
        }
        Class<?> currentClass = clazz;
        // Climbs the superclass chain checking declared methods, and stops at a class whose name
        // equals a decoded constant. When the chain runs out it continues from a fixed resolved
        // class, stopping if that is the class just searched.
        do {
            Method method;
            if ((method = NetworkLayer.findDeclaredMethod(currentClass, methodName, returnType, totalArgs, paramTypes)) != null) {
                // Storing the Method over the String makes later calls return at the instanceof
                // check.
                cachedEntries[id] = method;
                return method;
            }
            if (currentClass.getName().equals(StringDecoder.decode(""))) break;
            Class<?> searched = currentClass;
            if ((currentClass = currentClass.getSuperclass()) != null) continue;
            currentClass = NetworkLayer.resolveClass(608750193378626L);
            if (currentClass == searched) break;
        } while (true);
        // Next searches the interfaces of each class along the same chain; if that also fails, it
        // builds a text form of the wanted signature and throws it.
        Class<?> scan = clazz;
        while (true) {
            Class<?>[] ifaces;
            if ((ifaces = scan.getInterfaces()) != null) {
                for (int i2 = 0; i2 < ifaces.length; ++i2) {
                    Method m = NetworkLayer.findMethod(ifaces[i2], methodName, returnType, totalArgs, paramTypes);
                    if (m == null) continue;
                    cachedEntries[id] = m;
                    return m;
                }
            }
            if (scan.getName().equals(StringDecoder.decode(""))) break;
            if ((scan = scan.getSuperclass()) != null) continue;
            scan = NetworkLayer.resolveClass(608750193378626L);
        }
        StringBuffer signature = new StringBuffer();
        signature.append(StringDecoder.decode("")).append(clazz.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
        for (int i3 = 0; i3 < totalArgs; ++i3) {
            signature.append(paramTypes[i3].getName());
            if (i3 + 1 >= totalArgs) continue;
            signature.append(StringDecoder.decode(""));
        }
        signature.append(')');
        throw new RuntimeException(signature.toString());
    }

    /**
     * Casts to an inferred unchecked type, so checked exceptions propagate without being declared.
     * It always throws, and the callers' throw keyword only lets their catch blocks end in a throw
     * statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs at class initialization, before any constructor or static call, so the tables exist
        // before the first resolve.
        NetworkLayer.initStrings();
    }

    /**
     * Decoded text per slot, filled lazily by decodeIndex.
     */
    private static String[] decodedStrings;
    /**
     * Per slot, the encoded String until it is resolved, then the Class or Method it names.
     */
    private static Object[] cachedEntries;
}
