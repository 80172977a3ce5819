/*
 * Keeps a fixed number of rows of double inputs and outputs, filled in order by add from Sample
 * objects and read back by uniform random draw, by iteration or by the package-level array
 * getters. The values copied into each row come from Method objects that are looked up by a long
 * key and invoked reflectively. Nearly every call add and isFull make into other code goes through
 * a private static wrapper that links a call site once through bootstrap and caches it in a shared
 * 25-slot table in CallSiteLinkage. The static initializer runs one such linked call when the
 * class loads, so a linkage failure there stops the class from initializing. A six-entry table
 * decodes packed long keys into class names and method descriptions, which loadClass and
 * resolveMethod resolve reflectively and cache in place.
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
import java.util.Iterator;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Fixed-size buffer of input and output rows taken from samples.
 */
public class SampleHistory implements Iterable {

    /**
     * One row per slot, each allocated at construction with inputSize entries; add overwrites rows
     * in place and never reallocates them, so a row keeps old values in any position a later copy
     * does not reach.
     */
    private double[][] inputRows;
    /**
     * Parallel to inputRows: row i here belongs with row i there, and sample() pairs them by that
     * shared index.
     */
    private double[][] outputRows;

    /**
     * Index of the next row add will fill, and the count of add calls that did not throw. When
     * ControlFlags.get() is nonzero, add skips the capacity check and the copies but still
     * increments this, so it can grow past capacity.
     */
    private int cursor = 0;

    /**
     * Number of rows, fixed at construction; bounds cursor in add when the flag is zero, and is
     * the bound for the random index in sample().
     */
    private final int capacity;

    /**
     * Slot i holds the encoded text for strings[i] until loadClass or resolveMethod replaces it
     * with the resolved Class or Method; both check instanceof String to tell an unresolved slot
     * from a cached result.
     */
    private static Object[] objects;

    /**
     * Decoded form of each objects entry, filled lazily by loadString; a null slot has not been
     * decoded yet.
     */
    private static String[] strings;

    /**
     * Allocates every row up front, so memory is capacity × (inputSize + outputSize) doubles:
     * capacity 1000 with sizes 4 and 2 gives 6000 doubles. A negative size throws
     * NegativeArraySizeException here; a capacity of zero builds, but sample() then fails because
     * nextInt(0) throws IllegalArgumentException.
     */
    public SampleHistory(int capacity, int inputSize, int outputSize) {
        this.inputRows = new double[capacity][inputSize];
        this.outputRows = new double[capacity][outputSize];
        this.capacity = capacity;
    }

    /**
     * Copies one sample into the row at cursor and advances cursor; any exception, checked or not,
     * reaches the caller unchanged through rethrowUnchecked.
     */
    public void add(Sample sample) {
        try {
            // When this returns nonzero the whole capacity check and copy are skipped, yet cursor
            // still advances below.
            int flag = ControlFlags.get();
            if (flag == 0) {
                boolean full;
                try {
                    // Checked before any copy, so a full buffer leaves every row untouched; cursor
                    // >= capacity means inputRows[cursor] would be out of range.
                    full = cursor >= capacity;
                } catch (IllegalStateException ise) {
                    // An IllegalStateException caught here is run through wrapIllegalState and
                    // then toIllegalState, each result caught and handed on, before the final one
                    // is thrown.
                    IllegalStateException wrapped;
                    try {
                        throw wrapIllegalState(ise);
                    } catch (IllegalStateException e) {
                        wrapped = e;
                    }
                    throw toIllegalState(wrapped);
                }
                // Throws what toIllegalState returns for a fresh exception, instead of letting the
                // array access below fail with ArrayIndexOutOfBoundsException.
                if (full) {
                    throw toIllegalState(new IllegalStateException());
                }

                // The argument array comes from a linked call on the sample, and the Method comes
                // from a key; invoke with a null receiver means the target must be static.
                Object[] inputArgs = toArgs(sample);
                Method inputGetter = inputMethod(350583175157771L);
                double[] inputs;
                try {
                    // InvocationTargetException is unwrapped so the target's own exception travels
                    // on, through the outer catch, to the caller.
                    inputs = (double[]) inputGetter.invoke(null, inputArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Safe to index here only because the capacity check above held cursor below
                // capacity.
                double[] inputRow = inputRows[cursor];
                Object[] inputLengthArgs = toArgsB(sample);
                Method inputLengthGetter = inputMethodB(350583175157771L);
                double[] inputsForLength;
                try {
                    // Fetched through a second linked pair only to size the copy: data comes from
                    // inputs, length from inputsForLength. If that length exceeds inputs or the
                    // row, arraycopy throws IndexOutOfBoundsException; if shorter, the rest of the
                    // row keeps its earlier values.
                    inputsForLength = (double[]) inputLengthGetter.invoke(null, inputLengthArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Copies into the existing row array rather than replacing it, so references
                // handed out earlier by sample() or getInputs see the new values.
                System.arraycopy(inputs, 0, inputRow, 0, inputsForLength.length);

                // Same two-step lookup as for inputs, with its own key and its own four call-site
                // slots (8 to 11).
                Object[] outputArgs = toArgsC(sample);
                Method outputGetter = outputMethod(388466820765045L);
                double[] outputs;
                try {
                    outputs = (double[]) outputGetter.invoke(null, outputArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Same row index as the input row, which keeps the pair aligned.
                double[] outputRow = outputRows[cursor];
                Object[] outputLengthArgs = toArgsD(sample);
                Method outputLengthGetter = outputMethodB(388466820765045L);
                double[] outputsForLength;
                try {
                    outputsForLength = (double[]) outputLengthGetter.invoke(null, outputLengthArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The same length rule applies here: outputsForLength.length must fit both outputs
                // and outputRow.
                System.arraycopy(outputs, 0, outputRow, 0, outputsForLength.length);
            }

            // Reached only after both copies succeed when the flag is zero, so a failing copy
            // leaves cursor unchanged and the same row is written again next time.
            ++cursor;
        } catch (Throwable thrown) {
            // rethrowUnchecked throws the same object it receives, so checked exceptions such as
            // those unwrapped above pass out undeclared and unwrapped; the throw keyword only
            // satisfies the compiler.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * With the flag at zero, reports cursor >= capacity; with a nonzero flag, reports whether
     * cursor is odd, so cursor 5 gives true and cursor 4 gives false whatever the capacity.
     */
    public boolean isFull() {
        int flag = ControlFlags.get();
        int count;
        try {
            count = cursor;
            if (flag != 0) {
                return (count & 1) != 0;
            }
        } catch (IllegalStateException ise) {
            // An IllegalStateException caught here passes through three wrappers in turn, each
            // result thrown, caught and fed to the next, and the last one is thrown.
            IllegalStateException wrapped;
            try {
                throw wrapIllegalStateA(ise);
            } catch (IllegalStateException e) {
                wrapped = e;
            }
            IllegalStateException rewrapped;
            try {
                throw wrapIllegalStateB(wrapped);
            } catch (IllegalStateException e) {
                rewrapped = e;
            }
            throw wrapIllegalStateC(rewrapped);
        }
        return count >= capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Draws uniformly over all capacity slots, not just those filled so far; unfilled rows still
     * hold the zeros from allocation. The stored row arrays themselves, not copies, are passed to
     * the Sample constructor.
     */
    public Sample sample() {
        int randomIndex = ThreadLocalRandom.current().nextInt(capacity);
        return new Sample(inputRows[randomIndex], outputRows[randomIndex]);
    }

    /**
     * Raw Iterator over this history; the package-level getters below give PairIterator access to
     * the row arrays.
     */
    @Override
    public Iterator iterator() {
        return new PairIterator(this);
    }

    /**
     * Returns the live array, so writes through it change the history; used with a SampleHistory
     * from the same package.
     */
    static double[][] getInputs(SampleHistory h) {
        return h.inputRows;
    }

    /**
     * Live array as with getInputs; its length equals capacity, not the number of rows filled.
     */
    static double[][] getOutputs(SampleHistory h) {
        return h.outputRows;
    }

    private static IllegalStateException passThrough(IllegalStateException e) {
        return e;
    }

    // Decodes the string table entry selected by the key, caching the result.
    private static int loadString(long k) {
        // The top 18 bits of the key pick the table slot; strings has six slots, so only values 0
        // to 5 index it without ArrayIndexOutOfBoundsException.
        int i = (int) (k >>> 46);
        // A slot decoded once is returned at once, so the decode runs at most once per slot.
        if (strings[i] != null) {
            return i;
        }
        Object v = objects[i];
        int x;
        // Bits 42 to 47 give a value from 0 to 63 that a fixed table turns into the offset x; 63
        // falls to the default branch.
        switch ((int) ((k >>> 42) & 63L)) {
            case 0:
                x = 0;
                break;
            case 1:
                x = 38;
                break;
            case 2:
                x = 45;
                break;
            case 3:
                x = 26;
                break;
            case 4:
                x = 61;
                break;
            case 5:
                x = 35;
                break;
            case 6:
                x = 50;
                break;
            case 7:
                x = 8;
                break;
            case 8:
                x = 15;
                break;
            case 9:
                x = 41;
                break;
            case 10:
                x = 44;
                break;
            case 11:
                x = 21;
                break;
            case 12:
                x = 12;
                break;
            case 13:
                x = 62;
                break;
            case 14:
                x = 10;
                break;
            case 15:
                x = 25;
                break;
            case 16:
                x = 28;
                break;
            case 17:
                x = 29;
                break;
            case 18:
                x = 30;
                break;
            case 19:
                x = 22;
                break;
            case 20:
                x = 46;
                break;
            case 21:
                x = 3;
                break;
            case 22:
                x = 49;
                break;
            case 23:
                x = 56;
                break;
            case 24:
                x = 52;
                break;
            case 25:
                x = 18;
                break;
            case 26:
                x = 58;
                break;
            case 27:
                x = 7;
                break;
            case 28:
                x = 37;
                break;
            case 29:
                x = 34;
                break;
            case 30:
                x = 17;
                break;
            case 31:
                x = 27;
                break;
            case 32:
                x = 40;
                break;
            case 33:
                x = 9;
                break;
            case 34:
                x = 48;
                break;
            case 35:
                x = 2;
                break;
            case 36:
                x = 54;
                break;
            case 37:
                x = 59;
                break;
            case 38:
                x = 47;
                break;
            case 39:
                x = 5;
                break;
            case 40:
                x = 1;
                break;
            case 41:
                x = 60;
                break;
            case 42:
                x = 6;
                break;
            case 43:
                x = 63;
                break;
            case 44:
                x = 16;
                break;
            case 45:
                x = 36;
                break;
            case 46:
                x = 20;
                break;
            case 47:
                x = 51;
                break;
            case 48:
                x = 42;
                break;
            case 49:
                x = 39;
                break;
            case 50:
                x = 31;
                break;
            case 51:
                x = 23;
                break;
            case 52:
                x = 14;
                break;
            case 53:
                x = 4;
                break;
            case 54:
                x = 24;
                break;
            case 55:
                x = 32;
                break;
            case 56:
                x = 13;
                break;
            case 57:
                x = 57;
                break;
            case 58:
                x = 19;
                break;
            case 59:
                x = 43;
                break;
            case 60:
                x = 55;
                break;
            case 61:
                x = 53;
                break;
            case 62:
                x = 33;
                break;
            default:
                x = 11;
        }
        // Six 7-bit fields of the key, bits 35 to 41 first and bits 0 to 6 last, each become
        // (field − x) mod 128. For field 10 and x 38: 128 + 10 − 38 = 100, kept; for field 50 and
        // x 8: 170, reduced to 42.
        int[] k2 = new int[6];
        for (int k3 = 0; k3 < 6; k3++) {
            int offs = 128 + ((int) ((k >>> (7 * (5 - k3))) & 127L) - x);
            if (offs >= 128) {
                offs -= 128;
            }
            k2[k3] = offs;
        }
        // Each char is XORed with the key value at its position mod 6, so the six values repeat
        // along the text; a key value of zero ends decoding there and leaves the rest of the chars
        // unchanged.
        char[] a = (((String) v)).toCharArray();
        for (int k3 = 0; k3 < a.length; k3++) {
            int kk = k2[k3 % k2.length];
            if (kk == 0) {
                break;
            }
            a[k3] ^= kk;
        }
        // Cached so later calls return at the check above.
        strings[i] = new String(a);
        return i;
    }

    /**
     * Both tables must be set up by this before loadString, loadClass or resolveMethod index them;
     * otherwise those index a null array and throw NullPointerException.
     */
    private static void initStrings() {
        strings = new String[6];
        objects = new Object[]{"", "", "", "", "", ""};
    }

    /**
     * Resolves a class name from the table slot chosen by a linked key-to-index call. strings for
     * that slot must already be decoded; the resolved Class replaces the text in objects, so later
     * calls skip Class.forName.
     */
    private static Class loadClass(long k) {
        int debugStringIdx = sampleIndex(k);
        Object debugStringData = objects[debugStringIdx];
        try {
            if ((debugStringData instanceof String)) {
                Class c = Class.forName(strings[debugStringIdx]);
                objects[debugStringIdx] = c;
                return c;
            }
        } catch (Exception ex) {
            // Only the exception's toString survives; the original exception is not attached as a
            // cause.
            throw new RuntimeException(ex.toString());
        }
        return (Class) debugStringData;
    }

    /**
     * Wraps one object as a single-element argument array.
     */
    private static Object[] wrapArgs(Object o) {
        return new Object[]{o};
    }

    /**
     * Linear scan of the methods declared directly on clazz, inherited ones excluded. Return and
     * parameter types must be the identical Class objects, with no widening or subtype match. The
     * first match in getDeclaredMethods order wins, and that order is not specified. Returns null
     * when nothing matches; arguments must hold at least argumentsCount entries.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int argumentsCount, Class[] arguments) {
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            // name comparison first
            if (!method.getName().equals(name)) {
                continue;
            }

            // return type
            if (method.getReturnType() != returnType) {
                continue;
            }

            // number of arguments
            Class[] argTypes = method.getParameterTypes();
            if (argTypes.length != argumentsCount) {
                continue;
            }

            // arguments
            boolean good = true;
            for (int i = 0; i < argumentsCount; i++) {
                if (argTypes[i] != arguments[i]) {
                    good = false;
                    break;
                }
            }
            if (!good) {
                continue;
            }

            return method;
        }

        return null;
    }

    /**
     * Tries the class itself, then each interface it directly implements in declaration order,
     * through two linked lookups; the first non-null result is returned, else null.
     */
    private static Method findInheritedMethod(Class currentClass, String name, Class returnType, int argumentsCount, Class[] arguments) {
        Method found = findDeclaredMethodSite(currentClass, name, returnType, argumentsCount, arguments);
        if (found != null) {
            return found;
        }

        Class[] interfaces = currentClass.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method interfaceMethod = findMethodSite(interfaces[i], name, returnType, argumentsCount, arguments);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }

        return null;
    }

    /**
     * Decodes a method description split by char code 8: a base-36 class key, the method name,
     * then base-36 type keys each ending in that char, the last being the return type. For
     * K·name·P·R· (· as the separator) c counts 2, giving one parameter P and return type R. The
     * found Method replaces the text in objects.
     */
    private static Method resolveMethod(long k) {
        int debugStringIdx = slotIndex(k);
        Object debugStringData = objects[debugStringIdx];
        if ((debugStringData instanceof String)) {
            String data = strings[debugStringIdx];
            // indexOf(int) searches for the char with code 8, not the digit 8.
            int pos = data.indexOf(8);

            Class clazz = classOf(Long.parseLong(data.substring(0, pos), 36));
            pos += 1;
            int pos2 = data.indexOf(8, pos);
            String n = data.substring(pos, pos2);

            int c = -1;
            int pos3 = pos2;
            // Counts the separators after the name; every type field, the last included, must end
            // with one, or it is left out of c.
            do {
                c++;
                pos3++;
            } while ((pos3 = data.indexOf(8, pos3)) > -1);

            // With no type fields c is 0, and creating an array of size −1 throws
            // NegativeArraySizeException.
            Class[] aa = new Class[c - 1];
            Class lastArg = null;
            int pos4 = pos2 + 1;
            for (int i = 0; i < c; i++) {
                int newPos = data.indexOf(8, pos4);
                // Every field is resolved, but only the first c − 1 go into aa; the last is kept
                // in lastArg as the return type.
                Class a = classOfB(Long.parseLong(data.substring(pos4, newPos), 36));
                lastArg = a;
                if (i < c - 1) {
                    aa[i] = a;
                }
                pos4 = newPos + 1;
            }

            // declared methods of the class and its superclasses
            Class currentClass = clazz;
            while (true) {
                // Matches by name, return type lastArg and the c − 1 parameter types in aa, in the
                // class currently reached by the walk.
                Method method = findDeclaredSite(currentClass, n, lastArg, c - 1, aa);
                if (method != null) {
                    objects[debugStringIdx] = method;
                    return method;
                }

                if (currentClass.getName().equals("")) {
                    break;
                }

                Class searched = currentClass;
                // When the walk passes the top of a hierarchy, it moves on to the class from a
                // fixed key; stopping if that class was the one just searched keeps the loop from
                // repeating forever.
                currentClass = currentClass.getSuperclass();
                if (currentClass == null) {
                    currentClass = classOfC(250103850946713L);
                    if (currentClass == searched) {
                        break;
                    }
                }
            }

            // methods of the interfaces along the hierarchy
            currentClass = clazz;
            while (true) {
                Class[] interfaces = currentClass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method interfaceMethod = findMethodSiteB(interfaces[i], n, lastArg, c - 1, aa);
                        if (interfaceMethod != null) {
                            objects[debugStringIdx] = interfaceMethod;
                            return interfaceMethod;
                        }
                    }
                }

                if (currentClass.getName().equals("")) {
                    break;
                }

                currentClass = currentClass.getSuperclass();
                if (currentClass == null) {
                    currentClass = classOfD(250103850946713L);
                }
            }

            // Neither search found a match: the message lists the class, return type, name and
            // parameter types, and is thrown as a RuntimeException.
            StringBuffer exc = new StringBuffer();
            exc.append("");
            exc.append(clazz.getName());
            exc.append(' ');
            exc.append(lastArg.getName());
            exc.append(' ');
            exc.append(n);
            exc.append('(');
            for (int i = 0; i < c - 1; i++) {
                exc.append(aa[i].getName());
                if (i + 1 < c - 1) {
                    exc.append("");
                }
            }
            exc.append(')');
            throw new RuntimeException(exc.toString());
        }
        // Slot already resolved by an earlier call, so the cached Method is returned without any
        // search.
        return (Method) debugStringData;
    }

    /**
     * Bootstrap method with the shape given by bootstrapType. Its last argument decodes into
     * opcode, owner class, method name and descriptor; the handle found is adapted to the call
     * site's type and returned inside a ConstantCallSite, so each site links once and its target
     * never changes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String bytecode) {
        try {
            // decipher mixes the caller's method name into its key, so renaming bootstrap changes
            // what every decipher call made here returns.
            String[] tmp = decipher(bytecode, -1302013501).split(decipher("", 39855224));
            // Decimal parse; a bad value throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            int opcode = Integer.valueOf(tmp[0]);

            String owner = tmp[1];
            String mName = tmp[2];
            String desc = tmp[3];

            MethodHandle mh = null;

            MethodHandle targetMethod;

            Object handleHolder;

            try {
                ClassLoader classLoader = SampleHistory.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                // The descriptor's types resolve through this class's loader, while the owner
                // above goes through Class.forName with the caller's loader.
                MethodType mType = MethodType.fromMethodDescriptorString(desc, classLoader);

                // 182, 185 and 184 are the JVM opcodes invokevirtual, invokeinterface and
                // invokestatic; the first two need a receiver, so findVirtual handles both, and
                // any other value fails.
                switch (opcode) {
                    case 182:
                    case 185:
                        mh = lookup.findVirtual(clazz, mName, mType);
                        break;
                    case 184:
                        mh = lookup.findStatic(clazz, mName, mType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adds the casts or boxing that let the handle fit the exact site type,
                // such as Object arguments in the wrappers below; incompatible types throw here.
                targetMethod = mh.asType(type);

                Class<?> methodHandlerClass = Class.forName(decipher("", -785294059));
                Class<?> holderClass = Class.forName(decipher("", -1815785034));

                Constructor<?> constructor = methodHandlerClass.getConstructor(holderClass);
                handleHolder = constructor.newInstance(targetMethod);
                Method setter = methodHandlerClass.getMethod(decipher("", 1667221066), holderClass);
                setter.invoke(handleHolder, targetMethod);
            } catch (Throwable ignored) {
                // Every failure in lookup or setup collapses into a BootstrapMethodError with no
                // cause, so the original reason is lost.
                throw new BootstrapMethodError();
            }

            Method getTarget = handleHolder.getClass().getMethod(decipher("", 275408318));
            // The final handle is read back from the holder reflectively and fixed in a
            // ConstantCallSite.
            return new ConstantCallSite((MethodHandle) getTarget.invoke(handleHolder));
        } catch (Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    // The caller's method name is part of the key.
    private static String decipher(String input, int key) {
        // Input is hex text; an odd length or a non-hex char makes parseHexBinary throw
        // IllegalArgumentException.
        byte[] result = DatatypeConverter.parseHexBinary(input);
        // Stack frame 1 is the direct caller of decipher, so the same input and key decode
        // differently from different calling methods.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < result.length; i++) {
            byte keyword;
            // Chooses a key byte by position mod 26; as i % 26 stays within 0 to 25, the default
            // branch is never reached.
            switch (i % 26) {
                case 0:
                    keyword = 91;
                    break;
                case 1:
                    keyword = -7;
                    break;
                case 2:
                    keyword = -87;
                    break;
                case 3:
                    keyword = -128;
                    break;
                case 4:
                    keyword = 20;
                    break;
                case 5:
                    keyword = -74;
                    break;
                case 6:
                    keyword = 17;
                    break;
                case 7:
                    keyword = -117;
                    break;
                case 8:
                    keyword = 120;
                    break;
                case 9:
                    keyword = -123;
                    break;
                case 10:
                    keyword = -81;
                    break;
                case 11:
                    keyword = 74;
                    break;
                case 12:
                    keyword = -59;
                    break;
                case 13:
                    keyword = -73;
                    break;
                case 14:
                    keyword = -100;
                    break;
                case 15:
                    keyword = -11;
                    break;
                case 16:
                    keyword = -120;
                    break;
                case 17:
                    keyword = 16;
                    break;
                case 18:
                    keyword = 110;
                    break;
                case 19:
                    keyword = 77;
                    break;
                case 20:
                    keyword = 33;
                    break;
                case 21:
                    keyword = -38;
                    break;
                case 22:
                    keyword = -50;
                    break;
                case 23:
                    keyword = 93;
                    break;
                case 24:
                    keyword = 90;
                    break;
                case 25:
                    keyword = -83;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // Starts from 26 for every byte; the loop below may change it before it enters the
            // XOR.
            int half2 = 26;

            // Java's % keeps the sign, so for a negative key key % 3 is 0 or below and the loop
            // does not run. key is a parameter changed inside the loop and is re-read in the
            // condition, so the change carries over to every later byte.
            for (int j = 0; j < key % 3; j++) {
                key ^= seed;
                // Rotates right by j bits, since a shift by −j acts as a shift by 32 − j; for j =
                // 0 both halves equal half2, so it stays the same.
                half2 = half2 >>> j | half2 << -j;
                keyword ^= half2 - 1;
                half2++;
            }

            // Only the low 8 bits of keyword ^ half2 ^ key affect the byte.
            result[i] ^= (byte) (keyword ^ (half2 ^ key));
        }
        // Bytes become chars through the platform default charset.
        return new String(result);
    }

    /**
     * T is inferred as an unchecked type at each call site, so checked exceptions are thrown
     * without being declared; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Runs from the static initializer: links the no-argument void site in slot 0 and invokes it
     * once; any throwable it raises makes class initialization fail.
     */
    private static void runBootstrap() {
        // Each wrapper follows one pattern: read its slot, build the link if empty, and store the
        // result or the LinkageError through keep. A stored error is rethrown by get on every
        // later call, with no retry.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        // invokeExact needs the call's static types to match the site type exactly; here none are
        // passed and nothing is returned.
        try {
            ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to this class's static bootstrap method; every other wrapper uses
     * it to link its own site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SampleHistory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures become the matching LinkageError, so the catch blocks in the
                // other wrappers see them like any other linkage failure.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Must match the parameters of bootstrap exactly, or findStatic in bootstrapHandle fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arguments = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, arguments);
    }

    /**
     * No arguments, void result: the type of the site runBootstrap invokes.
     */
    private static MethodType voidType() {
        Class<?>[] arguments = {};
        return MethodType.methodType(void.class, arguments);
    }

    /**
     * Links slot 2. If the linked target's type does not equal illegalStateType, site throws, and
     * the resulting BootstrapMethodError is stored as this slot's error.
     */
    private static IllegalStateException wrapIllegalState(Object evt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", illegalStateType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            // The Object argument and the IllegalStateException cast form the exact signature
            // invokeExact checks; changing either throws WrongMethodTypeException.
            return (IllegalStateException) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(evt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Object to IllegalStateException: the type shared by the wrappers in slots 2, 3, 12, 13 and
     * 14.
     */
    private static MethodType illegalStateType() {
        Class<?>[] arguments = {Object.class};
        return MethodType.methodType(IllegalStateException.class, arguments);
    }

    /**
     * Slot 3; add uses it to produce the exception thrown when the buffer is full.
     */
    private static IllegalStateException toIllegalState(Object evt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", illegalStateType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (IllegalStateException) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(evt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 4: turns a sample into the argument array for the first reflective call in add.
     */
    private static Object[] toArgs(Object obj) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (Object[]) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Object to Object[]: shared by the four argument builders in slots 4, 6, 8 and 10.
     */
    private static MethodType objectArrayType() {
        Class<?>[] arguments = {Object.class};
        return MethodType.methodType(Object[].class, arguments);
    }

    /**
     * Slot 5: maps a long key to the Method whose result add copies into the input row.
     */
    private static Method inputMethod(long nameKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(nameKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * long to Method: shared by the lookups in slots 5, 7, 9 and 11.
     */
    private static MethodType methodByKeyType() {
        Class<?>[] arguments = {long.class};
        return MethodType.methodType(Method.class, arguments);
    }

    /**
     * Slot 6; same type as toArgs but its own slot, so it links and caches separately.
     */
    private static Object[] toArgsB(Object obj) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7: gives the Method whose result only sets the input copy length.
     */
    private static Method inputMethodB(long nameKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(nameKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8: argument array for the output data call in add.
     */
    private static Object[] toArgsC(Object obj) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9: Method whose result fills the output row.
     */
    private static Method outputMethod(long nameKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (Method) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(nameKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10: argument array for the output length call.
     */
    private static Object[] toArgsD(Object obj) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Object[]) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(obj);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 11: Method whose result only sets the output copy length.
     */
    private static Method outputMethodB(long nameKey) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Method) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(nameKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 12; first of the three steps in the catch block of isFull.
     */
    private static IllegalStateException wrapIllegalStateA(Object evt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", illegalStateType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (IllegalStateException) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(evt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 13; receives what slot 12 produced.
     */
    private static IllegalStateException wrapIllegalStateB(Object evt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", illegalStateType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (IllegalStateException) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(evt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 14; its result is what isFull finally throws.
     */
    private static IllegalStateException wrapIllegalStateC(Object evt) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", illegalStateType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (IllegalStateException) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(evt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 15: maps a key to the table slot loadClass reads.
     */
    private static int sampleIndex(long name) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            // The int cast is part of the exact signature that invokeExact checks.
            return (int) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * long to int: shared by slots 15 and 18.
     */
    private static MethodType longToIntType() {
        Class<?>[] arguments = {long.class};
        return MethodType.methodType(int.class, arguments);
    }

    /**
     * Slot 16. The parameters are typed Object so the call's static types match findMethodType
     * exactly; passing Class or String types would break invokeExact.
     */
    private static Method findDeclaredMethodSite(Object clazz, Object name, Object returnType, int argumentsCount, Class[] arguments) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (Method) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(clazz, name, returnType, argumentsCount, arguments);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Both method searchers are typed to this shape (with Object standing in for class, name and
     * return type), used in slots 16, 17, 21 and 23.
     */
    private static MethodType findMethodType() {
        Class<?>[] arguments = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, arguments);
    }

    /**
     * Slot 17: the interface step of findInheritedMethod.
     */
    private static Method findMethodSite(Object clazz, Object name, Object returnType, int argumentsCount, Class[] arguments) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (Method) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(clazz, name, returnType, argumentsCount, arguments);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 18: maps a key to the table slot resolveMethod reads.
     */
    private static int slotIndex(long name) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (int) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 19: turns the base-36 class key of a method description into a Class.
     */
    private static Class classOf(long index) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (Class) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * long to Class: shared by slots 19, 20, 22 and 24.
     */
    private static MethodType longToClassType() {
        Class<?>[] arguments = {long.class};
        return MethodType.methodType(Class.class, arguments);
    }

    /**
     * Slot 20: resolves each type field of a method description.
     */
    private static Class classOfB(long index) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Class) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 21: the per-class step of resolveMethod's superclass walk.
     */
    private static Method findDeclaredSite(Object clazz, Object name, Object returnType, int argumentsCount, Class[] arguments) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Method) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(clazz, name, returnType, argumentsCount, arguments);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 22: fallback class when the superclass walk passes the top of a hierarchy.
     */
    private static Class classOfC(long index) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 23: the per-interface step of resolveMethod's interface walk.
     */
    private static Method findMethodSiteB(Object clazz, Object name, Object returnType, int argumentsCount, Class[] arguments) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Method) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(clazz, name, returnType, argumentsCount, arguments);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 24: fallback class for the interface walk.
     */
    private static Class classOfD(long index) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (Class) ((MethodHandle) ((CallSite) link.get()).getTarget()).invokeExact(index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Runs when the class initializes, before any constructor or method can run.
        runBootstrap();
    }

    /**
     * Immutable cache entry for one call-site slot, holding a linked value or the LinkageError
     * from linking it.
     */
    private static final class CallSiteLinkage {

        /**
         * Slots 0 to 24 are claimed by the wrappers above; a new wrapper needs a free index below
         * 25, or this array must grow.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(25);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer win: if two threads link the same slot at once,
         * both build a value, but each gets back the one entry that was stored.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown each time, so one failed link fails every later call through
         * that slot in the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * invokeArgs are the bootstrap's lookup, name, type and extra argument. The result must be
         * a CallSite whose target type equals invokeArgs[2], the type requested; Errors pass
         * through unchanged, and any other throwable is wrapped in BootstrapMethodError as its
         * cause.
         */
        static Object site(MethodHandle bootstrap, Object... invokeArgs) {
            try {
                Object obj = bootstrap.invokeWithArguments(invokeArgs);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite) obj;
                if (!cs.getTarget().type().equals(invokeArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup; its result is passed through
         * an identity handle on the Class in invokeArgs[2], so a result of the wrong type fails
         * there.
         */
        static Object constant(MethodHandle bootstrap, Object... invokeArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) invokeArgs[2]).invoke(bootstrap.invokeWithArguments(invokeArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Converts a reflective failure into the matching LinkageError: NoSuchMethodException to
         * NoSuchMethodError, IllegalAccessException to IllegalAccessError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as it stands.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original's cause when it has one, else the exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Rethrows the same throwable without wrapping, checked exceptions included; the wrappers
         * write throw pass(...) only so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
