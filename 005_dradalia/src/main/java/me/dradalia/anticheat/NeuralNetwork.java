/*
 * Holds one layer of neurons whose weights sit in a single flat array, each neuron owning
 * numInputs + 1 consecutive weights, with the extra weight paired with a constant 1.0 bias input.
 * forward fills inputs and outputs, and backpropagate then reads those same arrays to adjust the
 * weights with a learning rate and momentum, so a forward pass must come before each
 * backpropagation. The private constructor, runForward and runBackpropagate reach initWeights,
 * forward and backpropagate through Method objects. resolveMethod rebuilds those Method objects
 * from encoded descriptors in the static pools, and the callers unwrap InvocationTargetException
 * so the original exception reaches them. Helper steps such as packing arguments, resolving
 * methods and passing exceptions go through link* methods. Each link* method creates a call site
 * through bootstrap on first use, caches it in its own CallSiteLinker cell and invokes it with an
 * exact type.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class NeuralNetwork {
   /**
    * One value per hidden neuron. It holds the latest forward result, and backpropagate reads it
    * for the sigmoid derivative.
    */
   private double[] outputs;
   /**
    * The latest input vector plus a trailing bias slot that forward sets to 1.0. backpropagate
    * scales each weight change by these values.
    */
   private double[] inputs;
   /**
    * Flat weight matrix, one row per neuron: neuron h uses indices h * inputs.length through h *
    * inputs.length + inputs.length - 1.
    */
   private double[] weights;
   /**
    * The last error step applied to each weight, indexed like weights. It is multiplied by
    * momentumRate on the next update.
    */
   private double[] prevDeltas;
   /**
    * When true, forward applies the sigmoid and backpropagate multiplies by its derivative; when
    * false, both work on the raw weighted sums. The constructor sets it to true, and setTraining
    * changes it.
    */
   private boolean training;
    final InvokeDynamicBridge config;
   /**
    * Parallel to stringPool. Each slot starts as an encoded String or a Class, and loadClass or
    * resolveMethod replaces it with the resolved Class or Method once they succeed.
    */
   private static Object[] constantPool;
   /**
    * Decoded text for each constantPool slot. loadString fills a slot on first use, and later
    * calls reuse it.
    */
   private static String[] stringPool;

    static {
        // Runs the linked call site in cell 0 once while the class initialises; any throwable from
        // it makes class initialisation fail.
        linkStaticInit();
    }

    private NeuralNetwork(
            InvokeDynamicBridge config, int numInputs, int numHiddenLayerNeurons, Random random) {
        try {
            this.config = config;
            this.training = true;

            this.outputs = new double[numHiddenLayerNeurons];
            // One extra slot for the bias input; for example, numInputs 2 gives length 3.
            this.inputs = new double[numInputs + 1];
            // For example, 2 inputs and 3 hidden neurons give 3 * 3 = 9 weights, with neuron 1
            // owning weights[3] to weights[5].
            this.weights = new double[(1 + numInputs) * numHiddenLayerNeurons];
            // Java zero-fills this array, so momentum adds nothing to the first update of each
            // weight.
            this.prevDeltas = new double[this.weights.length];
            // initWeights is dispatched reflectively
            Object[] args = linkPackArgs(random);
            Method method = linkResolveMethod(818510924810684L);
            try {
                method.invoke(this, args);
                return;
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the caller sees what initWeights itself threw.
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            // rethrow lets checked throwables leave a constructor that declares none.
            throw rethrow(t);
        }
    }

    NeuralNetwork(
            InvokeDynamicBridge config,
            int numInputs,
            int numHiddenLayerNeurons,
            Random random,
            BootstrapHelper bootstrapHelper) {
        // Delegates to the private constructor, which allocates the arrays and randomises the
        // weights.
        this(config, numInputs, numHiddenLayerNeurons, random);
    }
    private void initWeights(Random random) {
        // Each weight is (u - 0.5) * 4, where u comes from nextDouble in [0, 1); u = 0.75 gives
        // 1.0 and u = 0.1 gives -1.6. Bias weights are drawn the same way.
        for (int i = 0, ub = weights.length; i < ub; i++) {
            // values range over (-2, 2)
            weights[i] = (random.nextDouble() - 0.5) * 4.0;
        }
    }

    private double[] forward(double[] inputValues) {
        // Copies the caller's values over the front of inputs. More than inputs.length values
        // throws IndexOutOfBoundsException. Fewer values leave the remaining slots holding
        // whatever the previous call stored there.
        System.arraycopy(inputValues, 0, inputs, 0, inputValues.length);
        // Overwrites the final slot with the bias input, even if the caller supplied a value for
        // it.
        inputs[inputs.length - 1] = 1.0;

        int weightIndex = 0;
        // The sums build up with +=, so each neuron's slot must start from zero on every pass.
        Arrays.fill(outputs, 0.0);
        for (int hidden = 0, ub = outputs.length; hidden < ub; hidden++) {

            for (int i = 0, inputCnt = inputs.length; i < inputCnt; i++) {
                try {
                    // Adds input i times the matching weight of this neuron. For example, inputs
                    // {0.5, 2, 1} and weights {1, -0.5, 0.25} give 0.5 - 1 + 0.25 = -0.25.
                    outputs[hidden] += weights[weightIndex + i] * inputs[i];
                } catch (RuntimeException e) {
                    // A RuntimeException from the arithmetic goes through call site cell 4, and
                    // whatever that returns is thrown.
                    throw linkIdentity(e);
                }
            }

            boolean applySigmoid;
            try {
                // The field is read once per neuron, so the sigmoid choice follows its value at
                // the time of this pass.
                applySigmoid = training;
            } catch (RuntimeException e) {
                RuntimeException wrapped;
                try {
                    // Passes the exception through cell 5. A RuntimeException thrown or returned
                    // there is caught below and passed on through cell 6 before being thrown.
                    throw linkIdentityQuiet(e);
                } catch (RuntimeException e2) {
                    wrapped = e2;
                }
                throw linkIdentityThrow(wrapped);
            }

            // Apply sigmoid on outputs[hidden]
            if (applySigmoid) {
                // The logistic function maps the sum into the range 0 to 1; the example sum of
                // -0.25 becomes about 0.438.
                outputs[hidden] = 1.0 / (1.0 + Math.exp(-outputs[hidden]));
            }
            // Moves on to the next neuron's row of inputs.length weights.
            weightIndex += inputs.length;
        }

        // Returns a copy, so callers cannot change outputs, which backpropagate reads later.
        return java.util.Arrays.copyOf(outputs, outputs.length);
    }

    /**
     * Adjusts every weight from the error signal given for each neuron. It returns one value per
     * input slot, bias included: the sum of weight times delta over all neurons, using each weight
     * before this call changes it. It relies on the inputs and outputs left by the latest forward
     * pass. desiredOutputs needs at least outputs.length entries, or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private double[] backpropagate(
            double[] desiredOutputs, double learningRate, double momentumRate) {

        int weightIndex = 0;

        // One slot per input, bias included, built up across all neurons.
        double[] backpropOutputs = new double[inputs.length];
        // for each output
        for (int output = 0, ub = outputs.length; output < ub; output++) {
            // iterate through each of its weights, adjusting in line with the size of the diff from
            // desired
            double delta = desiredOutputs[output];
            // The delta starts as the given value for this neuron, unchanged. With training on, it
            // is scaled by o * (1 - o); for example, o = 0.8 gives a factor of 0.16.
            boolean applySigmoid;
            try {
                applySigmoid = training;
            } catch (RuntimeException e) {
                // A RuntimeException here goes through call site cell 7, and its result is thrown.
                throw linkIdentityBack(e);
            }
            if (applySigmoid) {
                delta *= outputs[output] * (1.0 - outputs[output]); // derivative of sigmoid
            }

            // back-apply to individual inputs, tweaking as we go
            for (int i = 0, inputCnt = inputs.length; i < inputCnt; i++) {

                // Uses the weight before the update below, so the returned signal reflects the
                // weights this pass was computed with.
                backpropOutputs[i] += weights[weightIndex + i] * delta;

                // A plain gradient step: input 1.0, delta 0.16 and learningRate 0.5 give 0.08.
                double err = inputs[i] * delta * learningRate;
                try {
                    // Adds the momentum from the previous step plus the new step. With a previous
                    // step of 0.1 and momentumRate 0.9, the weight moves by 0.09 + 0.08 = 0.17.
                    weights[weightIndex + i] += prevDeltas[weightIndex + i] * momentumRate + err;
                    // Only the new step is kept, not the momentum part, so the next momentum term
                    // builds on 0.08 in the example.
                    prevDeltas[weightIndex + i] = err;
                } catch (RuntimeException e) {
                    // A RuntimeException from the update goes through call site cell 8, and its
                    // result is thrown.
                    throw linkIdentityAdd(e);
                }
            }

            weightIndex += inputs.length;
        }

        return backpropOutputs;
    }

    /**
     * Sets whether later passes use the sigmoid and its derivative, and returns the value that was
     * set.
     */
    static boolean setTraining(NeuralNetwork n, boolean val) {
        n.training = val;
        return val;
    }

    /**
     * Static entry point for forward. It packs inputValues into a one-element argument array
     * through cell 9, resolves forward from its encoded handle through cell 10 and invokes it on
     * n.
     */
    static double[] runForward(NeuralNetwork n, double[] inputValues) {
        try {
            Object[] args = linkPackInputs(inputValues);
            Method method = linkResolveForward(723834393129429L);
            try {
                return (double[]) method.invoke(n, args);
            } catch (InvocationTargetException e) {
                // Passes on the exception forward itself threw, not the reflective wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Static entry point for backpropagate. The desired values and the two rates are packed
     * through cell 11, the method is resolved through cell 12, and it is invoked on n. n must have
     * run a forward pass first, since backpropagate reads the arrays that pass filled.
     */
    static double[] runBackpropagate(
            NeuralNetwork n, double[] desiredOutputs, double learningRate, double momentumRate) {
        try {
            Object[] args = linkPackTriple(desiredOutputs, learningRate, momentumRate);
            Method method = linkResolveBackprop(694831358272989L);
            try {
                return (double[]) method.invoke(n, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException identity(RuntimeException e) {
        return e;
    }

    /**
     * Decodes the pool entry named by handle l and returns its index. The index is l >>> 46, the
     * shift selector is bits 42 to 47 (the two ranges share bits 46 and 47), and the lowest 42
     * bits hold six 7-bit key fields. An index whose stringPool slot is already filled returns at
     * once, without decoding.
     */
    private static int loadString(long l) {
        int idx = (int) (l >>> 46);
        if (stringPool[idx] != null) {
            return idx;
        }

        Object encoded = constantPool[idx];
        int shift;
        // Selector values 0 to 62 map to the shifts listed; 63 falls through to the default.
        switch ((int) (l >>> 42 & 0x3fL)) {
            case 0: shift = 22; break;
            case 1: shift = 33; break;
            case 2: shift = 18; break;
            case 3: shift = 14; break;
            case 4: shift = 27; break;
            case 5: shift = 4; break;
            case 6: shift = 5; break;
            case 7: shift = 52; break;
            case 8: shift = 19; break;
            case 9: shift = 42; break;
            case 10: shift = 9; break;
            case 11: shift = 13; break;
            case 12: shift = 32; break;
            case 13: shift = 0; break;
            case 14: shift = 50; break;
            case 15: shift = 59; break;
            case 16: shift = 6; break;
            case 17: shift = 62; break;
            case 18: shift = 7; break;
            case 19: shift = 63; break;
            case 20: shift = 1; break;
            case 21: shift = 58; break;
            case 22: shift = 31; break;
            case 23: shift = 24; break;
            case 24: shift = 57; break;
            case 25: shift = 26; break;
            case 26: shift = 60; break;
            case 27: shift = 55; break;
            case 28: shift = 28; break;
            case 29: shift = 11; break;
            case 30: shift = 37; break;
            case 31: shift = 45; break;
            case 32: shift = 49; break;
            case 33: shift = 44; break;
            case 34: shift = 47; break;
            case 35: shift = 25; break;
            case 36: shift = 8; break;
            case 37: shift = 2; break;
            case 38: shift = 41; break;
            case 39: shift = 16; break;
            case 40: shift = 53; break;
            case 41: shift = 54; break;
            case 42: shift = 34; break;
            case 43: shift = 30; break;
            case 44: shift = 20; break;
            case 45: shift = 3; break;
            case 46: shift = 56; break;
            case 47: shift = 15; break;
            case 48: shift = 40; break;
            case 49: shift = 39; break;
            case 50: shift = 46; break;
            case 51: shift = 10; break;
            case 52: shift = 48; break;
            case 53: shift = 43; break;
            case 54: shift = 36; break;
            case 55: shift = 38; break;
            case 56: shift = 17; break;
            case 57: shift = 61; break;
            case 58: shift = 21; break;
            case 59: shift = 35; break;
            case 60: shift = 51; break;
            case 61: shift = 23; break;
            case 62: shift = 12; break;
            default: shift = 29; break;
        }

        // six 7-bit keys taken from the low bits of the handle
        int[] keys = new int[6];
        // Field i is read from bits 7 * (5 - i), so keys[0] comes from bits 35 to 41 and keys[5]
        // from bits 0 to 6.
        for (int i = 0; i < 6; i++) {
            // Subtracting the shift, then adding 128 when the result is negative, keeps each key
            // in 0 to 127. For example, a field of 10 with shift 22 gives -12, then 116.
            int key = (int) (l >>> 7 * (5 - i) & 0x7fL) - shift;
            if (key < 0) {
                key += 128;
            }
            keys[i] = key;
        }

        // The cast has no check, so a non-String pool entry here throws ClassCastException.
        char[] v = ((String) encoded).toCharArray();
        for (int i = 0; i < v.length; i++) {
            // Keys repeat every six characters, so character 7 uses keys[1].
            int xor = keys[i % keys.length];

            // A zero key ends decoding, leaving this character and every later one as stored.
            if (xor == 0) break;

            v[i] ^= xor;
        }
        // Caches the result, so the next call for this index returns at the check above.
        stringPool[idx] = new String(v);
        return idx;
    }

    /**
     * Allocates both 12-slot pools and fills constantPool with encoded entries. Slots 2 and 7 hold
     * Class objects directly and get their stringPool text here. For those slots loadString
     * returns early, and loadClass returns the Class without a lookup.
     */
    private static void initTables() {
        stringPool = new String[12];
        constantPool = new Object[12];
        constantPool[0] =
                "";
        constantPool[1] =
                "";
        constantPool[2] = double.class;
        stringPool[2] = "";
        constantPool[3] =
                "";
        constantPool[4] =
                "";
        constantPool[5] = "";
        constantPool[6] =
                "";
        constantPool[7] = void.class;
        stringPool[7] = "";
        constantPool[8] = "";
        constantPool[9] =
                "";
        constantPool[10] =
                "";
        constantPool[11] = "";
    }

    /**
     * Maps a handle to a Class. The index comes from call site cell 13. A String entry is turned
     * into a Class by loading the name in stringPool, which must already be decoded, and the Class
     * is then cached in constantPool.
     */
    private static Class loadClass(long l) {
        int idx = linkLoadIndex(l);

        Object v = constantPool[idx];
        if (v instanceof String) {
            try {
                Class cls = Class.forName(stringPool[idx]);
                constantPool[idx] = cls;
                return cls;
            } catch (Exception e) {
                // Only the original exception's toString text is kept; the exception itself is not
                // attached as a cause.
                throw new RuntimeException(e.toString());
            }
        }
        return (Class) v;
    }

    /**
     * Wraps one argument for Method.invoke.
     */
    private static Object[] packArg(Object arg) {
        return new Object[] {arg};
    }

    /**
     * Builds the three-element argument array; the doubles are autoboxed to Double.
     */
    private static Object[] packArgs(Object arg, double first, double second) {
        return new Object[] {arg, first, second};
    }

    /**
     * Returns the first method declared directly on target whose name, return type, parameter
     * count and each parameter type match exactly, compared by identity; otherwise returns null.
     * Inherited methods are not seen. When several methods qualify, the pick follows
     * getDeclaredMethods order, which the JDK leaves unspecified. any must have at least args
     * entries.
     */
    private static Method findDeclaredMethod(
            Class target, String name, Class ret, int args, Class[] any) {
        Method[] ms = target.getDeclaredMethods();

        methods:
        for (Method m : ms) {
            if (m.getName().equals(name) && m.getReturnType() == ret) {
                Class[] paras = m.getParameterTypes();

                if (paras.length == args) {
                    for (int i = 0; i < args; i++) {
                        if (paras[i] != any[i]) {
                            // Drops this candidate at the first parameter type that differs and
                            // moves on to the next declared method.
                            continue methods;
                        }
                    }

                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Tries the methods declared on from through cell 14, then each interface that from lists
     * directly, in getInterfaces order, through cell 15. The first non-null match wins, and null
     * means nothing matched.
     */
    private static Method findMethodInHierarchy(
            Class from, String name, Class ret, int args, Class[] any) {
        Method m = linkFindDeclared(from, name, ret, args, any);

        if (m != null) return m;

        Class[] ifaces = from.getInterfaces();

        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                m = linkFindInInterface(ifaces[i], name, ret, args, any);

                if (m != null) return m;
            }
        }

        return null;
    }

    /**
     * Turns handle d into a Method and caches it in constantPool, so later calls return at the
     * instanceof check. The decoded descriptor splits on (char) 8 into an owner handle, a name and
     * type handles, and each handle is written in base 36.
     */
    private static Method resolveMethod(long d) {
        int idx = linkLoadIndexAgain(d);
        Object o = constantPool[idx];
        if (!(o instanceof String)) return (Method) o;

        // entries separated by (char) 8: owner, name, parameter types..., return type
        String v = stringPool[idx];
        // The first field is the owner class handle. A descriptor with no separator makes off -1,
        // and substring then throws.
        int off = v.indexOf((char) 8);
        String scls = v.substring(0, off);

        Class cls = linkLoadClass(Long.parseLong(scls, 36));

        int off2 = v.indexOf((char) 8, ++off);
        String name = v.substring(off, off2);
        int nc = -1;

        // Counts the separators from the one after the name onward, minus one, which gives the
        // number of type fields. For owner, name, P and R, each followed by (char) 8, three
        // separators remain, so nc is 2.
        for (off = off2; off > -1; off = v.indexOf((char) 8, ++off)) {
            nc++;
        }

        // Every type field but the last is a parameter, and the last is the return type, so nc of
        // 2 means one parameter.
        Class[] paras = new Class[nc - 1];
        String sret, sparas;
        Class ret = null;

        off = off2 + 1;

        // Each field must end with (char) 8, the last one included, or indexOf returns -1 and
        // substring throws. Every field is loaded through cell 18, and after the loop ret holds
        // the last one, the return type.
        for (int i = 0; i < nc; i++) {
            off2 = v.indexOf((char) 8,off);

            sparas = v.substring(off, off2);

            sret = sparas;
            ret = linkLoadParamClass(Long.parseLong(sret, 36));

            if (i < paras.length) paras[i] = ret;

            off = off2 + 1;
        }

        Class start = cls;

        // The first pass walks the class chain from the owner and looks for a match in each class
        // through cell 19.
        do {
            Method m = linkFindInClass(start, name, ret, paras.length, paras);

            if (m != null) {
                constantPool[idx] = m;

                return m;
            }

            // Ends this walk when the class name equals the fixed name compared here.
            if (start.getName()
                    .equals(
                            "")) {
                break;
            }

            Class searched = start;
            start = start.getSuperclass();

            // When there is no superclass, the walk continues from the class loaded for a fixed
            // handle through cell 20. It ends if that class is the one just searched.
            if (start == null) {
                start = linkLoadClassIgnored(
                        569360198742556L);
                if (start == searched) {
                    break;
                }
            }
        } while (true);

        // The second pass looks through the directly listed interfaces of each class on the same
        // chain, through cell 21.
        start = cls;

        do {
            Class[] ifaces = start.getInterfaces();

            if (ifaces != null) {
                for (int i = 0; i < ifaces.length; i++) {
                    Method m = linkFindInInterfaceDeclared(ifaces[i], name, ret, paras.length, paras);

                    if (m != null) {
                        constantPool[idx] = m;

                        return m;
                    }
                }
            }

            if (start.getName()
                    .equals(
                            "")) {
                break;
            }

            start = start.getSuperclass();

            if (start == null) {
                // When there is no superclass, the walk continues from the class given by the
                // fixed handle through cell 22.
                start = linkLoadClassFallback(569360198742556L);
            }
        } while (true);

        // Reached when neither pass found a match. The message lists the owner, return type, name
        // and parameter type names.
        StringBuffer cons = new StringBuffer();

        cons.append("")
                .append(cls.getName())
                .append(' ')
                .append(ret.getName())
                .append(' ')
                .append(name)
                .append('(');

        for (int i = 0; i < paras.length; i++) {
            cons.append(paras[i].getName());

            if (i + 1 < paras.length) cons.append("");
        }

        cons.append(')');

        throw new RuntimeException(cons.toString());
    }

    /**
     * Bootstrap for the call sites. It decodes desc into four fields (an opcode number, a class
     * name, a member name and a method descriptor) and looks the target up with the caller's
     * lookup. 182 and 185 use findVirtual, 184 uses findStatic, and any other value fails.
     */
    private static Object bootstrap(
            java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type, String desc) {
        try {
            String[] data =
                    decryptString(desc, 1224844720)
                            .split(
                                    decryptString("",     568138717
                                               ));
            int type2 = Integer.valueOf(data[0]);
            String cls = data[1];
            String name2 = data[2];
            String desc2 = data[3];

            Object site;

            try {
                ClassLoader loader = NeuralNetwork.class.getClassLoader();
                Class tcls = Class.forName(cls);
                MethodType type3 = MethodType.fromMethodDescriptorString(desc2, loader);

                MethodHandle target;

                switch (type2) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        target = lookup.findVirtual(tcls, name2, type3);
                        break;
                    case 184: // invokestatic
                        target = lookup.findStatic(tcls, name2, type3);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the handle to the call site's type; a mismatch throws and ends up as a
                // BootstrapMethodError.
                target = target.asType(type);

                // Loads two classes by decoded name and builds an instance of the first, passing
                // target to a constructor that takes the second type. It then calls a decoded
                // method on that instance with target again.
                Class csc = Class.forName(decryptString("",  -1805322846));
                Class mhc = Class.forName(decryptString("", 1370248102));

                site = csc.getConstructor(mhc).newInstance(target);

                Method m = csc.getMethod(decryptString("",  -1059340944), mhc);
                m.invoke(site, target);
            } catch (Throwable ex) {
                // Any failure becomes a BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }

            Class cs = site.getClass();
            // Calls a decoded no-argument method on the built object and wraps the MethodHandle it
            // returns in a ConstantCallSite, so the site's target never changes after that.
            Method m = cs.getMethod(decryptString("",  -763970239));

            return new ConstantCallSite((MethodHandle) m.invoke(site));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex src into bytes and XORs each byte with a key mixed from a 22-entry byte table, the
     * hash argument and the hash of the calling method's name, read from the stack. The output
     * therefore depends on which method calls it, so moving a call into another method changes the
     * result. parseHexBinary throws IllegalArgumentException for odd-length or non-hex input.
     */
    private static String decryptString(String src, int hash) {
        byte[] encrypted = DatatypeConverter.parseHexBinary(src);
        // keyed on the name of the calling method
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < encrypted.length; i++) {
            byte B;
            // The base key byte for position i; the table repeats every 22 bytes.
            switch (i % 22) {
                case 0:
                    B = -26;
                    break;
                case 1:
                    B = 67;
                    break;
                case 2:
                    B = -11;
                    break;
                case 3:
                    B = 69;
                    break;
                case 4:
                    B = 61;
                    break;
                case 5:
                    B = 88;
                    break;
                case 6:
                    B = 71;
                    break;
                case 7:
                    B = 16;
                    break;
                case 8:
                    B = -111;
                    break;
                case 9:
                    B = 24;
                    break;
                case 10:
                    B = -56;
                    break;
                case 11:
                    B = -60;
                    break;
                case 12:
                    B = 126;
                    break;
                case 13:
                    B = 20;
                    break;
                case 14:
                    B = -93;
                    break;
                case 15:
                    B = -1;
                    break;
                case 16:
                    B = -19;
                    break;
                case 17:
                    B = -44;
                    break;
                case 18:
                    B = -34;
                    break;
                case 19:
                    B = -66;
                    break;
                case 20:
                    B = 5;
                    break;
                case 21:
                    B = 27;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int A = 22;
            // Extra mixing rounds run while j is below hash % 3. That value is re-read each round
            // because hash changes, and the changed hash carries over to later bytes. A negative
            // hash gives a remainder of 0 or below, so it runs no rounds.
            for (int j = 0; j < hash % 3; j++){
                hash ^= callerHash;
                // For j = 0 this leaves A as it is; for j = 1 it rotates A right by one bit.
                A = (A >>> j) | (A << -j);
                B ^= A - 1;
                A++;
            }
            // Only the low 8 bits of the int mix reach the byte. With no rounds, for example, the
            // byte is XORed with B ^ 22 ^ hash.
            encrypted[i] ^= B ^ (A ^ hash);
        }
        // The bytes become text in the platform default charset.
        return new String(encrypted);
    }

    /**
     * Throws thrown unchanged. T is inferred as RuntimeException at the call sites, so checked
     * exceptions pass through without a throws clause. It never returns; callers write throw
     * rethrow(t) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the call site that the static initialiser runs once. When linking fails with a
     * LinkageError, the error is stored, and get() rethrows that same error on this use and every
     * later one.
     */
    private static void linkStaticInit() {
        CallSiteLinker entry = CallSiteLinker.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        0,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                voidType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(0, null, e);
            }
        }
        // invokeExact needs the exact ()void shape that voidType gave the site.
        try {
            ((CallSite) entry.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Caches in cell 1 the handle to a static bootstrap method of this class, with the (Lookup,
     * String, MethodType, String) shape from bootstrapType. Reflective failures become
     * LinkageErrors through toError and are cached just like a success, so a failed lookup is
     * never retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        NeuralNetwork.class,
                                        "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                entry = CallSiteLinker.store(1, null, CallSiteLinker.toError(e));
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(1, null, e);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {
                    MethodHandles.Lookup.class, String.class, MethodType.class, String.class
                });
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class<?>[] {});
    }

    /**
     * The lazy link-then-invoke pattern shared by every link* method. It reads the cell, links a
     * site through bootstrap with this method's MethodType on first use, stores it with
     * compareAndSet and then calls invokeExact with the arguments. Cell 2 has the (Object)Object[]
     * shape.
     */
    private static Object[] linkPackArgs(Object p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        2,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                packType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(2, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType packType() {
        return MethodType.methodType(Object[].class, new Class<?>[] {Object.class});
    }

    /**
     * Cell 3, shape (long)Method; resolves the constructor's target from its handle.
     */
    private static Method linkResolveMethod(long p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        3,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToMethodType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(3, null, e);
            }
        }
        try {
            return (Method) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[] {long.class});
    }

    /**
     * Cell 4, shape (Object)RuntimeException; used by forward's summing loop.
     */
    private static RuntimeException linkIdentity(Object p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        4,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                identityType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(4, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType identityType() {
        return MethodType.methodType(RuntimeException.class, new Class<?>[] {Object.class});
    }

    /**
     * Cell 5, same shape; the first of the two sites forward uses when reading training fails.
     */
    private static RuntimeException linkIdentityQuiet(Object p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(5);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        5,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                identityType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(5, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6, same shape; receives whatever cell 5 produced.
     */
    private static RuntimeException linkIdentityThrow(Object p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(6);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        6,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                identityType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(6, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7, same shape; used by backpropagate when reading training.
     */
    private static RuntimeException linkIdentityBack(Object p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(7);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        7,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                identityType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(7, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8, same shape; used by backpropagate's weight update.
     */
    private static RuntimeException linkIdentityAdd(Object p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(8);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        8,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                identityType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(8, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9, shape (Object)Object[]; packs runForward's argument.
     */
    private static Object[] linkPackInputs(Object p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(9);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        9,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                packType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(9, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10, shape (long)Method; resolves forward for runForward.
     */
    private static Method linkResolveForward(long p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(10);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        10,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToMethodType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(10, null, e);
            }
        }
        try {
            return (Method) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11, shape (Object, double, double)Object[]; the doubles stay primitive in the exact
     * type.
     */
    private static Object[] linkPackTriple(Object p0, double p1, double p2) {
        CallSiteLinker entry = CallSiteLinker.cells.get(11);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        11,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                packTripleType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(11, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType packTripleType() {
        return MethodType.methodType(
                Object[].class, new Class<?>[] {Object.class, double.class, double.class});
    }

    /**
     * Cell 12, shape (long)Method; used by runBackpropagate.
     */
    private static Method linkResolveBackprop(long p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(12);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        12,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToMethodType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(12, null, e);
            }
        }
        try {
            return (Method) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 13, shape (long)int; gives loadClass its pool index.
     */
    private static int linkLoadIndex(long p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(13);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        13,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToIntType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(13, null, e);
            }
        }
        try {
            return (int) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType longToIntType() {
        return MethodType.methodType(int.class, new Class<?>[] {long.class});
    }

    /**
     * Cell 14, shape (Object, Object, Object, int, Class[])Method. The first three parameters are
     * declared Object, so the invokeExact call matches this shape whatever the caller passes.
     */
    private static Method linkFindDeclared(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinker entry = CallSiteLinker.cells.get(14);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        14,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                findType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(14, null, e);
            }
        }
        try {
            return (Method) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType findType() {
        return MethodType.methodType(
                Method.class,
                new Class<?>[] {Object.class, Object.class, Object.class, int.class, Class[].class});
    }

    /**
     * Cell 15, same search shape; used for each interface in findMethodInHierarchy.
     */
    private static Method linkFindInInterface(
            Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinker entry = CallSiteLinker.cells.get(15);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        15,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                findType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(15, null, e);
            }
        }
        try {
            return (Method) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 16, shape (long)int; gives resolveMethod its pool index.
     */
    private static int linkLoadIndexAgain(long p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(16);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        16,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToIntType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(16, null, e);
            }
        }
        try {
            return (int) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 17, shape (long)Class; loads the owner class in resolveMethod.
     */
    private static Class linkLoadClass(long p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(17);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        17,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToClassType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(17, null, e);
            }
        }
        try {
            return (Class) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class<?>[] {long.class});
    }

    /**
     * Cell 18, same shape; loads each type field in resolveMethod.
     */
    private static Class linkLoadParamClass(long p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(18);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        18,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToClassType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(18, null, e);
            }
        }
        try {
            return (Class) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 19, search shape; used for each class in resolveMethod's first pass.
     */
    private static Method linkFindInClass(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinker entry = CallSiteLinker.cells.get(19);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        19,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                findType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(19, null, e);
            }
        }
        try {
            return (Method) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 20, shape (long)Class; supplies the class the first pass continues from when a
     * superclass is missing.
     */
    private static Class linkLoadClassIgnored(long p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(20);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        20,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToClassType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(20, null, e);
            }
        }
        try {
            return (Class) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 21, search shape; checks each interface in the second pass.
     */
    private static Method linkFindInInterfaceDeclared(
            Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinker entry = CallSiteLinker.cells.get(21);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        21,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                findType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(21, null, e);
            }
        }
        try {
            return (Method) ((CallSite) entry.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 22, shape (long)Class; plays the same part for the second pass that cell 20 plays for
     * the first.
     */
    private static Class linkLoadClassFallback(long p0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(22);
        if (entry == null) {
            try {
                entry = CallSiteLinker.store(
                        22,
                        CallSiteLinker.linkSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                longToClassType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.store(22, null, e);
            }
        }
        try {
            return (Class) ((CallSite) entry.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * A write-once cache entry that holds either a linked value or the LinkageError that linking
     * produced.
     */
    private static final class CallSiteLinker {
        /**
         * 23 slots, one for each cell index from 0 to 22 used above. A slot stays null until its
         * first link attempt.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(23);
         final Object value;
         final LinkageError error;

        CallSiteLinker(Object value, LinkageError e) {
            this.value = value;
            this.error = e;
        }

        /**
         * compareAndSet keeps the first entry stored for a key. When two threads link at once,
         * both go on with the winner's entry and the other result is dropped.
         */
        static CallSiteLinker store(int key, Object v, LinkageError e) {
            cells.compareAndSet(key, null, new CallSiteLinker(v, e));
            return cells.get(key);
        }

        Object get() {
            // Rethrows the same stored error object on every call.
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type, desc). params[2] is the expected
         * MethodType, and the target of the returned site must have exactly that type.
         */
        static Object linkSite(MethodHandle bsm, Object... params) {
            try {
                Object obj = bsm.invokeWithArguments(params);
                if (!(obj instanceof CallSite)) {
                    // A non-CallSite result raises ClassCastException, and the catch below wraps
                    // it, like WrongMethodTypeException, in a BootstrapMethodError; Errors pass
                    // through unwrapped.
                    throw new ClassCastException();
                }
                if (!((CallSite)obj).getTarget().type().equals(params[2])) {
                    throw new WrongMethodTypeException();
                }

                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Treats the bootstrap result as a constant. The bootstrap must take at least two
         * parameters with a Lookup first, and its result goes through identity for type params[2],
         * so a value of the wrong type fails the cast and is wrapped.
         */
        static Object linkConstant(MethodHandle bsm, Object... params) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) params[2])
                        .invoke(bsm.invokeWithArguments(params));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, and returns a LinkageError
         * cause as it is. The checks run in sequence, so the last matching type decides, and
         * IncompatibleClassChangeError is used when none matches. The new error's cause is the
         * original's cause, or the original itself when it has none.
         */
        static LinkageError toError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError le = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }

            le.initCause(e.getCause() == null ? e : e.getCause());

            return le;
        }

        /**
         * The same unchecked rethrow as rethrow, used by the link* methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {

            throw (T) t;
        }
    }
}
