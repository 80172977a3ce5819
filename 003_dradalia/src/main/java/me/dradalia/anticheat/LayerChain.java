/*
 * Builds a stack of NeuralNetwork layers from an input length and a list of layer widths, passes
 * an input vector through them in order, and trains them by handing an output error back from the
 * last layer to the first. The per-layer work is never called directly: each call packs its
 * arguments into an Object array, fetches a java.lang.reflect.Method from a long key, and invokes
 * it reflectively, unwrapping InvocationTargetException so the real failure surfaces. The key
 * lookups and argument packers are reached through call sites created on first use by bootstrap
 * and kept in the CallLinkage cell table, one cell per helper. The static initializer links cell 0
 * before anything else, so class initialization fails if that first link fails. When
 * CheckRegistry.getInstances() returns non-null, construction stops early and the forward and
 * backward loops run a single step.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class LayerChain {

    /**
     * Interned result of the static initializer's char loop; forward packs it as the argument of
     * the method that builds the input-length mismatch message.
     */
    private static final String text;
    /**
     * Per-index table shared with strings: an entry starts as a String or a Class and is replaced
     * in place by the Class or Method it resolves to, so later lookups of that index return the
     * stored object without searching again.
     */
    private static Object[] cache;
    /**
     * Decoded text for each cache index, filled lazily by decodeString; a non-null slot means the
     * index is already decoded and decodeString returns at once.
     */
    private static String[] strings;
    static {
        // Runs before text is assigned, so the call-site table is linked before any other static
        // work in this class.
        linkInit();
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        // Strings of at most one char get their first char decoded before the length check
        boolean decode = length <= 1;
        while (true) {
            if (decode) {
                int key;
                switch (pos % 7) {
                    case 0: key = 106; break;
                    case 1: key = 42; break;
                    case 2: key = 88; break;
                    case 3: key = 54; break;
                    case 4: key = 154; break;
                    case 5: key = 57; break;
                    default: key = 248;
                }
                // Each char is XORed with 157 ^ key, where key cycles through seven values by
                // position; for example pos 8 gives 8 % 7 = 1, key 42, and a mask of 157 ^ 42 =
                // 183.
                chars[pos] = (char) (chars[pos] ^ (157 ^ key));
                pos++;
            }
            // The exit test follows the decode step, so whenever decode is true the char at pos is
            // processed before the bound is checked.
            if (length <= pos) {
                break;
            }
            decode = true;
        }
        // intern() returns the pooled canonical copy, so text is the same object as any equal
        // string literal in the JVM.
        text = new String(chars).intern();
    }

    /**
     * One NeuralNetwork per entry of layerSizes, in forward order; index 0 consumes the raw input.
     */
    private final NeuralNetwork[] layers;
    /**
     * Expected length of every input vector; forward compares against it when the registry returns
     * null.
     */
    private final int inputLength;

    /**
     * Requires a non-empty layerSizes, because the last layer is read after the loop and an empty
     * array fails with ArrayIndexOutOfBoundsException. For inputLength 4 and sizes {8, 2} the
     * layers map 4 values to 8 and 8 values to 2.
     */
    public LayerChain(int inputLength, int[] layerSizes) {
        try {
            AAC[] registered = CheckRegistry.getInstances();
            this.inputLength = inputLength;
            this.layers = new NeuralNetwork[layerSizes.length];
            // Seed 1 makes the sequence of draws identical on every construction; the one Random
            // is shared by all layers, so each layer's draws depend on how many the earlier layers
            // consumed.
            Random random = new Random(1);
            int previousSize;
            for (int i = 0; i < layerSizes.length; i++) {
                boolean keepIndex;
                try {
                    previousSize = i;
                    // A non-null registry result ends the constructor here, with layers allocated
                    // but every slot still null.
                    if (registered != null) {
                        return;
                    }
                    keepIndex = registered != null || registered != null;
                } catch (IllegalArgumentException e) {
                    try {
                        throw wrapFirst(e);
                    } catch (IllegalArgumentException e1) {
                        try {
                            throw wrapSecond(e1);
                        } catch (IllegalArgumentException e2) {
                            throw wrapThird(e2);
                        }
                    }
                }
                if (!keepIndex) {
                    // Chains the widths: a layer's input count is the previous layer's output
                    // count, and the first layer takes inputLength.
                    previousSize = i == 0 ? inputLength : layerSizes[i - 1];
                }
                this.layers[i] = new NeuralNetwork(previousSize, layerSizes[i], random);
                if (registered != null) break;
            }
            // Once all layers exist, the last layer and false are packed as the arguments of one
            // static call whose Boolean result is unboxed and dropped.
            Object[] args = packFlagLinked(layers[layerSizes.length - 1], false);
            Method method = methodForKey(1059252151848649L);
            try {
                ((Boolean) method.invoke(null, args)).booleanValue();
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the exception thrown inside the called method
                // propagates instead of InvocationTargetException.
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves the constructor unchanged through rethrow,
            // which is why this signature declares no exceptions.
            throw rethrow(t);
        }
    }

    /**
     * Returns the last layer's output; each layer's result becomes the next layer's input. When
     * the registry returns null, a null inputs array makes the length check throw
     * NullPointerException, which the IllegalArgumentException handlers do not catch.
     */
    public double[] forward(double[] inputs) {
        try {
            AAC[] registered = CheckRegistry.getInstances();
            double[] current = inputs;
            // The length check runs only when the registry returns null; otherwise inputs go
            // straight to the layer loop.
            if (registered == null) {
                IllegalArgumentException failure = null;
                try {
                    boolean matches;
                    try {
                        matches = inputs.length == this.inputLength;
                    } catch (IllegalArgumentException e) {
                        throw wrapFourth(e);
                    }
                    // A mismatch, for example 3 values against an inputLength of 4, builds an
                    // IllegalArgumentException whose message comes from a reflective call made
                    // with text.
                    if (!matches) {
                        Object[] args = packCached(text);
                        Method method = methodForKey2(947145232905272L);
                        String message;
                        try {
                            message = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        throw new IllegalArgumentException(message);
                    }
                } catch (IllegalArgumentException e) {
                    // The exception is kept and thrown after the try through wrapFifth, so what
                    // leaves forward is whatever that call site returns for it.
                    failure = e;
                }
                if (failure != null) {
                    throw wrapFifth(failure);
                }
            }

            // The field array is read into a local once, before the loop.
            NeuralNetwork[] layers = this.layers;
            int count = layers.length;

            for (int i = 0; i < count; ++i) {
                // Each step passes the layer and the current vector to a static method and takes
                // its double[] result as the new current vector, so the returned length is set by
                // the last call.
                Object[] args = packPairLinked(layers[i], current);
                Method method = methodForKey3(1043028512335626L);
                try {
                    current = (double[]) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

                if (registered != null) {
                    break;
                }
            }

            return current;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Performs one training step: obtains the chain's output for inputs, forms the output error,
     * and hands it layer by layer toward the input. learningRate and momentum go unchanged to
     * every layer call.
     */
    public void backward(double[] inputs, double[] targets, double learningRate, double momentum) {
        try {
            AAC[] registered = CheckRegistry.getInstances();

            Object[] forwardArgs = packSingleArg(inputs);
            // The resolved method is invoked on this instance, not statically, with inputs as its
            // only argument; its double[] result is taken as the chain's final output.
            Method forwardMethod = methodForKey4(1212143794209056L);
            double[] finalOutput;
            try {
                finalOutput = (double[]) forwardMethod.invoke(this, forwardArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            // gradient takes the output's length, so targets must have at least that many entries
            // or the subtraction throws ArrayIndexOutOfBoundsException.
            double[] gradient = new double[finalOutput.length];

            int l = 0;
            boolean stopped = false;
            while (l < gradient.length) {
                try {
                    // The error is target minus output: targets {1, 0} and output {0.8, 0.3} give
                    // {0.2, -0.3}.
                    gradient[l] = targets[l] - finalOutput[l];
                } catch (IllegalArgumentException e) {
                    throw wrapSixth(e);
                }
                l++;

                if (registered != null) {
                    stopped = true;
                    break;
                }
            }
            // Only a completed pass starts back-propagation at the last layer
            if (!stopped) {
                // With three layers l becomes 2, and the loop below visits layers 2, 1 and 0.
                l = this.layers.length - 1;
            }

            for (; l >= 0; --l) {
                // Each layer receives the gradient from the layer above plus learningRate and
                // momentum, and returns the gradient passed to the layer below; the gradient left
                // after layer 0 is discarded.
                Object[] args = packTrainLinked(this.layers[l], gradient, learningRate, momentum);
                Method method = methodForKey5(1148467236904450L);
                try {
                    gradient = (double[]) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (registered != null) {
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static IllegalArgumentException wrapError(IllegalArgumentException e) {
        return e;
    }

    /**
     * Reads the table index from bits 46 and up, and six 7-bit key parts from bits 0 to 41. The
     * decoded string goes into strings[index] and only the index is returned, so callers read the
     * text from strings. cache[index] must hold a String here, since it is cast without a check.
     */
    private static int decodeString(long value) {
        int index = (int) (value >>> 46);
        if (strings[index] != null) return index;
        Object encoded = cache[index];

        // Bits 42-47 select an offset that is taken off each 7-bit key part
        int selector = (int) ((value >>> 42) & 0x3FL);
        int hash = 0;
        switch (selector) {
            case 0:
                hash = 17;
                break;
            case 1:
                hash = 2;
                break;
            case 2:
                hash = 51;
                break;
            case 3:
                hash = 11;
                break;
            case 4:
                hash = 50;
                break;
            case 5:
                hash = 18;
                break;
            case 6:
                hash = 49;
                break;
            case 7:
                hash = 28;
                break;
            case 8:
                hash = 61;
                break;
            case 9:
                hash = 40;
                break;
            case 10:
                hash = 7;
                break;
            case 11:
                hash = 19;
                break;
            case 12:
                hash = 42;
                break;
            case 13:
                hash = 58;
                break;
            case 14:
                hash = 4;
                break;
            case 15:
                hash = 52;
                break;
            case 16:
                hash = 0;
                break;
            case 17:
                hash = 44;
                break;
            case 18:
                hash = 34;
                break;
            case 19:
                hash = 45;
                break;
            case 20:
                hash = 3;
                break;
            case 21:
                hash = 26;
                break;
            case 22:
                hash = 13;
                break;
            case 23:
                hash = 32;
                break;
            case 24:
                hash = 8;
                break;
            case 25:
                hash = 36;
                break;
            case 26:
                hash = 5;
                break;
            case 27:
                hash = 47;
                break;
            case 28:
                hash = 15;
                break;
            case 29:
                hash = 22;
                break;
            case 30:
                hash = 20;
                break;
            case 31:
                hash = 24;
                break;
            case 32:
                hash = 54;
                break;
            case 33:
                hash = 38;
                break;
            case 34:
                hash = 27;
                break;
            case 35:
                hash = 1;
                break;
            case 36:
                hash = 60;
                break;
            case 37:
                hash = 48;
                break;
            case 38:
                hash = 31;
                break;
            case 39:
                hash = 57;
                break;
            case 40:
                hash = 63;
                break;
            case 41:
                hash = 33;
                break;
            case 42:
                hash = 39;
                break;
            case 43:
                hash = 37;
                break;
            case 44:
                hash = 10;
                break;
            case 45:
                hash = 6;
                break;
            case 46:
                hash = 14;
                break;
            case 47:
                hash = 16;
                break;
            case 48:
                hash = 56;
                break;
            case 49:
                hash = 23;
                break;
            case 50:
                hash = 21;
                break;
            case 51:
                hash = 30;
                break;
            case 52:
                hash = 12;
                break;
            case 53:
                hash = 46;
                break;
            case 54:
                hash = 43;
                break;
            case 55:
                hash = 55;
                break;
            case 56:
                hash = 9;
                break;
            case 57:
                hash = 41;
                break;
            case 58:
                hash = 62;
                break;
            case 59:
                hash = 29;
                break;
            case 60:
                hash = 35;
                break;
            case 61:
                hash = 25;
                break;
            case 62:
                hash = 53;
                break;
            default:
                hash = 59;
        }

        int[] key = new int[6];
        for (int i = 0; i < 6; i++) {
            // Parts are read from high bits to low: i = 0 takes bits 35 to 41 and i = 5 takes bits
            // 0 to 6. The subtraction wraps modulo 128, so a part of 5 with offset 17 becomes 5 -
            // 17 + 128 = 116.
            int part = (int) ((value >>> 7 * (5 - i)) & 0x7FL) - hash;
            if (part < 0) {
                part += 128;
            }
            key[i] = part;
        }

        // Decode actual string; a zero key part ends the decoding
        char[] charArr = ((String) encoded).toCharArray();

        for (int i = 0; i < charArr.length; i++) {
            // Key parts repeat every six chars, so char 7 uses key[1].
            int part = key[i % key.length];
            if (part == 0) {
                break;
            }
            // Only the low seven bits of a char can change, since every key part is below 128.
            charArr[i] ^= part;
        }
        // cache[index] is left as it is; it keeps the encoded entry until loadClass or
        // resolveMethod swaps it for a resolved object.
        strings[index] = new String(charArr);

        return index;
    }


    private static void initStrings() {
        // Both tables have 18 slots and are indexed with the same index by decodeString, loadClass
        // and resolveMethod, so every key's index must be below 18.
        strings = new String[18];
        // Slots 6 and 8 already hold Class objects, so loadClass returns them without calling
        // Class.forName.
        cache = new Object[]{"", "", "", "", "", "", boolean.class, "", double.class, "", "", "", "", "", "", "", "", ""};
        strings[6] = "";
        strings[8] = "";
    }

    /**
     * Turns a key into a Class: the key's index selects a cache slot, and a String slot is loaded
     * by the name in strings[index] and replaced by the Class, so later calls skip the load.
     * strings[index] must already be decoded.
     */
    private static Class loadClass(long key) {
        int index = linkIndex(key);
        Object entry = cache[index];

        try {

            if (entry instanceof String) {
                Class loaded = Class.forName(strings[index]);
                cache[index] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Any loading exception becomes an unchecked RuntimeException whose message is that
            // exception's toString().
            throw new RuntimeException(e.toString());
        }

        return (Class) entry;
    }

    /**
     * Two-element argument array; the boolean is autoboxed to Boolean.
     */
    private static Object[] packFlag(Object layer, boolean flag) {
        return new Object[]{layer, flag};
    }

    /**
     * Four-element argument array for a layer training call; lr and momentum are autoboxed to
     * Double.
     */
    private static Object[] packTrain(Object layer, Object grad, double lr, double momentum) {
        return new Object[]{layer, grad, lr, momentum};
    }

    /**
     * Two-element argument array, in the order given.
     */
    private static Object[] packPair(Object layer, Object arr) {
        return new Object[]{layer, arr};
    }

    /**
     * One-element argument array.
     */
    private static Object[] packSingle(Object layer) {
        return new Object[]{layer};
    }

    /**
     * Searches only methods declared on clazz itself, so inherited ones are not found. Name,
     * return type and each parameter type must match by identity, so a subtype or boxed type does
     * not count; the first match in getDeclaredMethods order is returned, otherwise null.
     * paramTypes needs at least paramCount entries.
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?> returnType, int paramCount, Class<?>[] paramTypes) {
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.getName().equals(name)
                    && m.getReturnType() == returnType) {
                Class<?>[] pt = m.getParameterTypes();
                if (pt.length == paramCount) {
                    boolean match = true;
                    for (int i = 0; i < paramCount; i++) {
                        if (pt[i] != paramTypes[i]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) return m;
                }
            }
        }
        return null;
    }

    /**
     * Asks the findMethodLinked site for clazz first, then the findInterfaceLinked site for each
     * interface from getInterfaces in order, and returns the first non-null Method, or null.
     */
    private static Method findMethodInHierarchy(Class<?> clazz, String name, Class<?> returnType, int paramCount, Class<?>[] paramTypes) {
        Method m = findMethodLinked(clazz, name, returnType, paramCount, paramTypes);
        if (m != null) return m;

        Class<?>[] ifaces = clazz.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                m = findInterfaceLinked(ifaces[i], name, returnType, paramCount, paramTypes);
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * Resolves a key to a Method and caches it in cache[index]. The spec in strings[index] gives
     * the owner as a base-36 key, then the method name, then base-36 type keys whose last entry is
     * the return type. The owner's superclass chain is searched first, then the interfaces of each
     * class on that chain; if both fail, a RuntimeException describing the signature is thrown.
     */
    private static Method resolveMethod(long key) {
        int index = indexFor(key);
        Object entry = cache[index];

        if (entry instanceof String) {
            // Parts are separated by char 8: owner key, method name, then type keys with the return type last
            String spec = strings[index];
            int separator = spec.indexOf(8);
            // indexOf(8) looks for the char with code 8, and the owner key before it is parsed in
            // base 36, so it may use digits and letters.
            Class owner = classFor(Long.parseLong(spec.substring(0, separator), 36));
            separator++;
            int nameEnd = spec.indexOf(8, separator);
            String name = spec.substring(separator, nameEnd);
            int typeCount = -1;
            int cursor = nameEnd;

            // Counts the separators after the name, so every type key, the return type included,
            // must end with char 8; for owner, name, A, B each ended by char 8, typeCount is 2,
            // paramCount 1 and B is the return type.
            do {
                typeCount++;
                cursor++;
            }
            while ((cursor = spec.indexOf(8, cursor)) > -1);

            int paramCount = typeCount - 1;
            Class<?>[] paramTypes = new Class<?>[paramCount];
            Class returnType = null;
            int start = nameEnd + 1;

            int i;
            for (i = 0; i < typeCount; i++) {
                int end = spec.indexOf(8, start);
                // Every parsed type is written to returnType, so after the loop it holds the last
                // one; only the first paramCount go into paramTypes.
                returnType = classFor2(Long.parseLong(spec.substring(start, end), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                start = end + 1;
            }

            Class current = owner;

            Method method;
            Class[] interfaces;
            while (true) {
                method = findMethodHierarchyLinked(current, name, returnType, paramCount, paramTypes);
                if (method != null) {
                    cache[index] = method;
                    return method;
                }
                if (current.getName().equals("")) break;
                Class searched = current;
                // getSuperclass returns null for Object, interfaces and primitives; a fallback
                // class from a key then takes over, and the walk stops if that fallback is the
                // class just searched.
                current = current.getSuperclass();
                if (current == null) {
                    current = superclassFallback(93876747819445L);
                    if (current == searched) break;
                }
            }

            current = owner;

            // Second pass over the same chain: each direct interface of each class is offered to
            // findInterfaceLinked2, and the first non-null Method is cached.
            while (true) {
                if ((interfaces = current.getInterfaces()) != null) {
                    for (i = 0; i < interfaces.length; i++) {

                        method = findInterfaceLinked2(interfaces[i], name, returnType, paramCount, paramTypes);
                        if (method != null) {
                            cache[index] = method;
                            return method;
                        }
                    }
                }

                if (current.getName().equals("")) break;

                current = current.getSuperclass();
                if (current == null) {
                    current = superclassFallback2(93876747819445L);
                }
            }

            StringBuffer message = new StringBuffer();
            // The failure message lists the owner, return type, name and parameter type names, in
            // that order.
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

            for (i = 0; i < paramCount; ) {
                message.append(paramTypes[i].getName());
                if (++i < paramCount) {
                    message.append("");
                }
            }

            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            return (Method) entry;
        }
    }

    // Resolves an encrypted method reference into a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String reference) {
        try {
            // The decrypted reference holds four fields: a reference kind as a decimal number, the
            // class name, the method name and a method descriptor.
            String[] info = decryptString(reference, 1519803853).split(decryptString("", -941807921));
            int originalReference = Integer.valueOf(info[0]);
            String methodClass = info[1];
            String methodName = info[2];
            String methodDesc = info[3];
            MethodHandle originalCallsite;
            Object getFieldValue;

            try {
                ClassLoader classLoader = LayerChain.class.getClassLoader();
                Class<?> clasz = Class.forName(methodClass);
                // The descriptor is parsed with this class's loader, so class names in it resolve
                // the same way as in this class.
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, classLoader);
                // Kind 184 is looked up as a static method; 182 and 185 both use findVirtual,
                // which also serves interface methods; any other kind raises BootstrapMethodError.
                switch (originalReference) {
                    case 184: // invokestatic
                        originalCallsite = lookup.findStatic(clasz, methodName, methodType);
                        break;
                    case 185: // invokeinterface
                    case 182: // invokevirtual
                        originalCallsite = lookup.findVirtual(clasz, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call-site type, so the site can be invoked with
                // exactly that signature; an incompatible type throws and becomes
                // BootstrapMethodError below.
                originalCallsite = originalCallsite.asType(type);
                // Two classes named by decrypted strings are loaded; an instance of the first is
                // built from the handle through a constructor taking the second, and a
                // one-argument method of the first is then called with the same handle.
                Class<?> clasz2 = Class.forName(decryptString("", -1773851883));
                Class<?> clasz3 = Class.forName(decryptString("", -796183557));
                Constructor<?> constructor = clasz2.getConstructor(clasz3);
                getFieldValue = constructor.newInstance(originalCallsite);
                Method setFieldValue = clasz2.getMethod(decryptString("", -236477747), clasz3);
                setFieldValue.invoke(getFieldValue, originalCallsite);

            } catch (Throwable t) {
                // Any failure during lookup and wrapping becomes a BootstrapMethodError with no
                // cause attached.
                throw new BootstrapMethodError();
            }

            Method getCallsite = getFieldValue.getClass().getMethod(decryptString("", -1002781664));
            // A no-argument method of the wrapper object supplies the MethodHandle that becomes
            // the fixed target of a ConstantCallSite, so the site never changes target afterward.
            return new ConstantCallSite((MethodHandle) getCallsite.invoke(getFieldValue));
        } catch (Throwable t) {
            // The outer handler also turns parse failures, such as a non-numeric first field, and
            // errors from the final call into BootstrapMethodError.
            throw new BootstrapMethodError();
        }
    }

    /**
     * The result depends on the seed and on the calling method's name, so the same input yields
     * different bytes when called from another method. Bytes become text with the platform default
     * charset.
     */
    private static String decryptString(final String input, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(input);

        final Throwable throwable = new Throwable();
        // Element 1 is the calling method's frame; its name feeds the key
        final StackTraceElement frame = throwable.getStackTrace()[1];
        int checksum = frame.getMethodName().hashCode();

        for (int i = 0; i < bytes.length; i++) {
            byte keyByte;
            // The key byte cycles with period 23; i is never negative, so the default branch is
            // never taken.
            switch (i % 23) {
                case 0:
                    keyByte = 104;
                    break;
                case 1:
                    keyByte = -12;
                    break;
                case 2:
                    keyByte = 109;
                    break;
                case 3:
                    keyByte = -5;
                    break;
                case 4:
                    keyByte = -9;
                    break;
                case 5:
                    keyByte = -42;
                    break;
                case 6:
                    keyByte = -64;
                    break;
                case 7:
                    keyByte = 91;
                    break;
                case 8:
                    keyByte = 21;
                    break;
                case 9:
                    keyByte = 125;
                    break;
                case 10:
                    keyByte = 42;
                    break;
                case 11:
                    keyByte = 74;
                    break;
                case 12:
                    keyByte = -86;
                    break;
                case 13:
                    keyByte = 29;
                    break;
                case 14:
                    keyByte = 49;
                    break;
                case 15:
                    keyByte = 53;
                    break;
                case 16:
                    keyByte = 113;
                    break;
                case 17:
                    keyByte = 78;
                    break;
                case 18:
                    keyByte = -125;
                    break;
                case 19:
                    keyByte = 34;
                    break;
                case 20:
                    keyByte = -62;
                    break;
                case 21:
                    keyByte = -69;
                    break;
                case 22:
                    keyByte = 51;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 23;
            // seed changes inside the rounds and seed % 3 is recomputed for every byte, so the
            // round count can vary by byte; Java's remainder keeps the sign, so a negative seed
            // never changes and gets zero rounds, while 1519803853 gives one round at i = 0.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= checksum;
                // At j = 0 the rotate leaves rotation as it is, so one round XORs the key byte
                // with 22 and leaves rotation at 24; a second round XORs seed with checksum again,
                // restoring it, rotates 24 to 12, XORs the key byte with 11 and leaves 13.
                rotation = rotation >>> j | rotation << -j;
                keyByte ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of keyByte ^ (rotation ^ seed) reach the byte.
            bytes[i] ^= (byte) (keyByte ^ (rotation ^ seed));
        }
        return new String(bytes);
    }


    /**
     * Declared to return RuntimeException so callers can write throw rethrow(t) and the compiler
     * sees the path end; it never returns normally. T is inferred as RuntimeException at each
     * call, so no throws clause is needed.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Throws the checked exception unchanged without declaring it
        throw (T) t;
    }


    // Call sites linked lazily through the bootstrap method

    private static void linkInit() {
        // Cell 0 is linked at most once: the first CallSite or LinkageError stored stays, and
        // later calls reuse the site or rethrow that error. The site is then invoked with no
        // arguments and no result.
        CallLinkage linked = CallLinkage.cells.get(0);

        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to this class's static method of bootstrap's type; a reflective
     * lookup failure is converted to a LinkageError and cached, and every helper linked afterward
     * stores that same error in its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);

        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LayerChain.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameter list: lookup, name, call-site type and one extra String,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }



    /**
     * Type of the cell 0 site: no arguments and a void result, which invokeExact in linkInit must
     * match exactly.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Pattern of every helper below: it owns one fixed cell, links its site through
     * bootstrapHandle on first use, and calls the target with invokeExact. Argument and result
     * types at the call must equal the linked type exactly, or invokeExact throws
     * WrongMethodTypeException; exceptions from the target pass through unchanged.
     */
    private static IllegalArgumentException wrapFirst(Object cause) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Type shared by all six wrap helpers: one Object in, an IllegalArgumentException out.
     */
    private static MethodType wrapType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(IllegalArgumentException.class, parameters);
    }

    /**
     * Same shape as wrapFirst but on cell 3, so its site is linked and cached on its own.
     */
    private static IllegalArgumentException wrapSecond(Object cause) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4; its site is independent of the other wrap helpers even though the type is the
     * same.
     */
    private static IllegalArgumentException wrapThird(Object cause) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the flag stays a primitive boolean in the exact call, matching flagType.
     */
    private static Object[] packFlagLinked(Object target, boolean flag) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(target, flag);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType flagType() {
        Class<?>[] parameters = {Object.class, boolean.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 6. The five methodForKey helpers share longToMethodType but each has its own cell, so
     * each links and caches its own site.
     */
    private static Method methodForKey(long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    private static MethodType longToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }


    /**
     * Cell 7, used by forward around the input length comparison.
     */
    private static IllegalArgumentException wrapFourth(Object cause) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; shares objectArrayType with packSingleArg but not its site.
     */
    private static Object[] packCached(Object value) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType objectArrayType() {
        Class<?>[] parameters = {
                Object.class
        };
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 9, used by forward to fetch the method that builds the mismatch message.
     */
    private static Method methodForKey2(long key) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10, whose result forward throws after a failed length check.
     */
    private static IllegalArgumentException wrapFifth(Object cause) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; both arguments are passed as Object to match pairType exactly.
     */
    private static Object[] packPairLinked(Object first, Object second) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType pairType() {
        Class<?>[] parameters = {
                Object.class, Object.class
        };
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 12, used by forward for the per-layer method.
     */
    private static Method methodForKey3(long key) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13, used by backward to pack inputs.
     */
    private static Object[] packSingleArg(Object value) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; backward invokes the returned Method on this instance.
     */
    private static Method methodForKey4(long key) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15, used by backward around the error subtraction.
     */
    private static IllegalArgumentException wrapSixth(Object cause) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(cause);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; lr and momentum stay primitive doubles in the exact call, matching trainType.
     */
    private static Object[] packTrainLinked(Object layer, Object grad, double lr, double momentum) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", trainType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(layer, grad, lr, momentum);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType trainType() {
        Class<?>[] parameters = {
                Object.class, Object.class, double.class, double.class
        };
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 17, used by backward for the per-layer training method.
     */
    private static Method methodForKey5(long key) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; the int result indexes cache and strings in loadClass.
     */
    private static int linkIndex(long key) {
        CallLinkage linked = CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(18, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(18, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    private static MethodType longToInt() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 19; owner, name and return type are passed as Object to match findArgsType, not
     * findMethod's declared types.
     */
    private static Method findMethodLinked(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallLinkage linked = CallLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(19, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findArgsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType findArgsType() {
        Class<?>[] parameters = {
                Object.class, Object.class, Object.class, int.class, Class[].class
        };
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 20, used for each interface in findMethodInHierarchy.
     */
    private static Method findInterfaceLinked(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(20, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findArgsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; the int result indexes cache and strings in resolveMethod.
     */
    private static int indexFor(long key) {
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(21, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(21, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22, resolving the owner key in resolveMethod.
     */
    private static Class classFor(long key) {
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(22, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType longToClass() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }


    /**
     * Cell 23, resolving each type key in resolveMethod.
     */
    private static Class classFor2(long key) {
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(23, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(23, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24, queried once per class on the superclass chain.
     */
    private static Method findMethodHierarchyLinked(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallLinkage linked = CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(24, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findArgsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(24, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25, supplying the class used when the superclass chain ends in the first search.
     */
    private static Class superclassFallback(long key) {
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(25, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26, queried once per interface in the second search.
     */
    private static Method findInterfaceLinked2(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(26, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findArgsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27, supplying the class used when the superclass chain ends in the second search.
     */
    private static Class superclassFallback2(long key) {
        CallLinkage linked = CallLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(27, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(27, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Holds, per cell, either a linked object or the LinkageError met while linking it; entries
     * are written once and never cleared.
     */
    private static final class CallLinkage {

        /**
         * 28 cells, one for each index 0 to 27 used above; each index belongs to exactly one
         * method.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(28);
        /**
         * The linked result; null when linking failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed.
         */
        final LinkageError error;
        CallLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first writer win when threads race; every caller
            // reads back and uses the stored entry, so all threads share one result per cell.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every access, so a failed link is never retried.
         */
        Object get() { if (error != null) throw error; return value; }

        /**
         * args must be ordered lookup, name, type, extra so that args[2] is the MethodType
         * compared with the site's target type. Errors pass unchanged; any other Throwable from
         * the bootstrap becomes a BootstrapMethodError carrying it as cause.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Checks only that the bootstrap takes at least two parameters with a Lookup first, then
         * passes its result through an identity handle for the class in args[2], which converts it
         * to that class.
         */
        static Object constantLink(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Maps a reflective exception to the matching linkage error: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause, or the exception itself when it has
            // none, so the failed lookup's stack is kept.
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r;
        }

        /**
         * Same as rethrow: throws t unchanged, checked or not, and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
