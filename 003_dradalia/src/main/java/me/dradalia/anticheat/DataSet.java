/*
 * Stores a fixed number of input/output rows of doubles, filled one at a time by add and read back
 * through sample, iteration or the static package accessors. add reads each ArrayPair through
 * Method objects and argument arrays that it gets at run time from long keys and from dynamically
 * linked call sites, then copies the values into preallocated rows. Those call sites are built on
 * first use by a bootstrap method and cached per slot in CallLinkage.cells. Each site's target
 * comes from a decoded string. Two static tables back the member lookups: resolvedRefs starts with
 * encoded strings that are replaced by Class or Method objects once resolved, and decodedStrings
 * caches the decoded text by the same index.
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
import java.util.Iterator;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Iterable is implemented raw, so for-each over a DataSet yields Object unless the caller casts;
 * iteration is delegated to MethodCallIterator.
 */
public class DataSet implements Iterable {
    /**
     * Both matrices are allocated in full by the constructor; add only writes into existing rows,
     * so every row keeps the length it was created with.
     */
    private double[][] inputs, outputs;
    /**
     * Index of the next row add will write; it starts at 0 and only add advances it.
     */
    private int cursor = 0;
    /**
     * Equals the row count of inputs and outputs and bounds both add and sample.
     */
    private final int capacity;
    /**
     * Shared by all instances: each slot holds either the encoded string for a reference or, after
     * resolveClass or resolveMethod succeeds, the resolved Class or Method that later lookups
     * return directly.
     */
    private static Object[] resolvedRefs;
    /**
     * Decoded text cached by the same index as resolvedRefs; decodeString fills a slot once and
     * afterwards returns the index without decoding again.
     */
    private static String[] decodedStrings;

    /**
     * Negative sizes fail with NegativeArraySizeException during allocation; a size of 0 builds an
     * empty set on which sample fails because nextInt needs a positive bound.
     */
    public DataSet(int size, int inputSize, int outputSize) {
        inputs = new double[size][inputSize];
        outputs = new double[size][outputSize];
        capacity = size;
    }

    /**
     * Copies one pair into the row at cursor. Each vector is fetched by a reflective static call
     * whose arguments come from a call site given the pair; the length to copy comes from a second
     * such call. Any Throwable, checked or not, leaves through rethrowUnchecked without being
     * wrapped.
     */
    public void add(ArrayPair pair) {
        try {
            // The write path below runs only when this returns null; when it returns an array, add
            // skips the bounds check and the copying.
            AAC[] instances = CheckRegistry.getInstances();
            if (instances == null) {
                // Refuses to write past the last row; the exception comes from a call site given a
                // fresh IllegalStateException, and it is thrown before any reflective work is
                // done.
                if (this.cursor >= this.capacity) {
                    throw linkCall2(new IllegalStateException());
                }

                // The pair's values are read through reflectively resolved methods
                Object[] inputArguments = linkCall3(pair);
                Method inputMethod = linkCall4(332993063730106L);
                double[] inputValues;
                try {
                    // A null receiver means the resolved method must be static, or invoke fails
                    // with NullPointerException.
                    inputValues = (double[]) inputMethod.invoke(null, inputArguments);
                } catch (InvocationTargetException e) {
                    // Unwrapping makes the caller see the exception the target threw, not the
                    // reflective wrapper; the outer catch then rethrows it unchanged.
                    throw e.getTargetException();
                }
                // The destination is the existing row array, not a new one, so values beyond the
                // copied length keep what was there before (zeros on a fresh set).
                double[] inputRow = this.inputs[this.cursor];
                Object[] inputLengthArguments = linkCall5(pair);
                Method inputLengthMethod = linkCall6(332993063730106L);
                double[] inputLengthValues;
                try {
                    inputLengthValues = (double[]) inputLengthMethod.invoke(null, inputLengthArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The copy length is the length of the second call's result, not of inputValues;
                // if it exceeds either the source or the row, arraycopy throws
                // IndexOutOfBoundsException and cursor is not advanced.
                System.arraycopy(inputValues, 0, inputRow, 0, inputLengthValues.length);

                Object[] outputArguments = linkCall7(pair);
                Method outputMethod = linkCall8(370551673789157L);
                double[] outputValues;
                try {
                    outputValues = (double[]) outputMethod.invoke(null, outputArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Output rows follow the same fetch-then-copy steps as input rows, with their own
                // call sites and key.
                double[] outputRow = this.outputs[this.cursor];
                Object[] outputLengthArguments = linkCall9(pair);
                Method outputLengthMethod = linkCall10(370551673789157L);
                double[] outputLengthValues;
                try {
                    outputLengthValues = (double[]) outputLengthMethod.invoke(null, outputLengthArguments);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // For example, an outputs row of length 2 and a length array of 3 elements makes
                // arraycopy throw before cursor moves.
                System.arraycopy(outputValues, 0, outputRow, 0, outputLengthValues.length);
            }
            // Reached only after every step above finished without throwing, so a failed add
            // leaves cursor where it was.
            ++this.cursor;
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Reports whether add may still write when CheckRegistry.getInstances() returns null.
     */
    public boolean isFull() {
        AAC[] instances = CheckRegistry.getInstances();
        int count = this.cursor;
        if (instances != null) {
            return (count & 1) != 0;
        }
        // Uses the same comparison as the guard in add, so once this returns true the next add on
        // that path throws.
        return count >= this.capacity;
    }

    public int getCapacity() {
        return this.capacity;
    }

    /**
     * Rows are drawn from the whole capacity, not just the first cursor rows, so on a partly
     * filled set rows never written by add can come back as all zeros.
     */
    public ArrayPair sample() {
        // nextInt gives a value in [0, capacity); with capacity 0 it throws
        // IllegalArgumentException.
        int index = ThreadLocalRandom.current().nextInt(this.capacity);
        return new ArrayPair(this.inputs[index], this.outputs[index]);
    }

    @Override
    public Iterator iterator() {
        return new MethodCallIterator(this);
    }

    /**
     * Returns the live matrix, so writes by the caller change the stored rows directly.
     */
    static double[][] getInputs(DataSet dataSet) {
        return dataSet.inputs;
    }

    /**
     * Returns the live output matrix, with the same sharing as getInputs.
     */
    static double[][] getOutputs(DataSet dataSet) {
        return dataSet.outputs;
    }

    /**
     * Returns its argument unchanged.
     */
    private static IllegalStateException passThrough(IllegalStateException exception) {
        return exception;
    }

    /**
     * Decodes the string at the index carried by key into decodedStrings and returns that index.
     * The six 7-bit fields in the low 42 bits, each reduced by an offset picked from the key, give
     * the XOR masks applied to the characters in turn.
     */
    private static int decodeString(long key) {
        // The index is the top 18 bits of the key; with six slots set up by initCaches, any index
        // above 5 fails with ArrayIndexOutOfBoundsException.
        int index = (int)(key >>> 46);
        if (decodedStrings[index] != null) {
            return index;
        } else {
            Object encoded = resolvedRefs[index];
            int shift;
            // Bits 42 to 47 pick the offset; the two upper bits of that field are also the two
            // lowest bits of the index.
            switch((int)(key >>> 42 & 63L)) {
                case 0:
                    shift = 33;
                    break;
                case 1:
                    shift = 59;
                    break;
                case 2:
                    shift = 20;
                    break;
                case 3:
                    shift = 52;
                    break;
                case 4:
                    shift = 34;
                    break;
                case 5:
                    shift = 53;
                    break;
                case 6:
                    shift = 25;
                    break;
                case 7:
                    shift = 54;
                    break;
                case 8:
                    shift = 13;
                    break;
                case 9:
                    shift = 36;
                    break;
                case 10:
                    shift = 14;
                    break;
                case 11:
                    shift = 49;
                    break;
                case 12:
                    shift = 11;
                    break;
                case 13:
                    shift = 24;
                    break;
                case 14:
                    shift = 37;
                    break;
                case 15:
                    shift = 43;
                    break;
                case 16:
                    shift = 5;
                    break;
                case 17:
                    shift = 62;
                    break;
                case 18:
                    shift = 9;
                    break;
                case 19:
                    shift = 12;
                    break;
                case 20:
                    shift = 27;
                    break;
                case 21:
                    shift = 4;
                    break;
                case 22:
                    shift = 56;
                    break;
                case 23:
                    shift = 32;
                    break;
                case 24:
                    shift = 26;
                    break;
                case 25:
                    shift = 17;
                    break;
                case 26:
                    shift = 28;
                    break;
                case 27:
                    shift = 60;
                    break;
                case 28:
                    shift = 48;
                    break;
                case 29:
                    shift = 7;
                    break;
                case 30:
                    shift = 63;
                    break;
                case 31:
                    shift = 40;
                    break;
                case 32:
                    shift = 16;
                    break;
                case 33:
                    shift = 19;
                    break;
                case 34:
                    shift = 38;
                    break;
                case 35:
                    shift = 57;
                    break;
                case 36:
                    shift = 58;
                    break;
                case 37:
                    shift = 51;
                    break;
                case 38:
                    shift = 21;
                    break;
                case 39:
                    shift = 31;
                    break;
                case 40:
                    shift = 55;
                    break;
                case 41:
                    shift = 30;
                    break;
                case 42:
                    shift = 44;
                    break;
                case 43:
                    shift = 18;
                    break;
                case 44:
                    shift = 2;
                    break;
                case 45:
                    shift = 1;
                    break;
                case 46:
                    shift = 8;
                    break;
                case 47:
                    shift = 42;
                    break;
                case 48:
                    shift = 23;
                    break;
                case 49:
                    shift = 22;
                    break;
                case 50:
                    shift = 15;
                    break;
                case 51:
                    shift = 41;
                    break;
                case 52:
                    shift = 45;
                    break;
                case 53:
                    shift = 10;
                    break;
                case 54:
                    shift = 50;
                    break;
                case 55:
                    shift = 3;
                    break;
                case 56:
                    shift = 35;
                    break;
                case 57:
                    shift = 39;
                    break;
                case 58:
                    shift = 6;
                    break;
                case 59:
                    shift = 0;
                    break;
                case 60:
                    shift = 61;
                    break;
                case 61:
                    shift = 47;
                    break;
                case 62:
                    shift = 29;
                    break;
                default:
                    shift = 46;
            }

            int offset = shift;
            // One mask per 7-bit field; position 0 reads bits 35 to 41 and position 5 reads bits 0
            // to 6.
            int[] masks = new int[6];

            int position;
            for (position = 0; position < 6; ++position) {
                int mask = (int) (key >>> 7 * (5 - position) & 127L);
                // Subtraction wraps modulo 128 so each mask stays in 0 to 127; for example, a
                // field of 5 with an offset of 20 gives -15, which becomes 113.
                mask -= offset;
                if (mask < 0) {
                    mask += 128;
                }

                masks[position] = mask;
            }

            // The slot must still hold a String; a slot already replaced by a Class or Method
            // fails this cast with ClassCastException.
            char[] chars = ((String) encoded).toCharArray();

            for (position = 0; position < chars.length; ++position) {
                // Masks repeat every six characters, so character 7 uses the same mask as
                // character 1.
                int mask = masks[position % masks.length];
                // A zero mask ends decoding at that character, so it and every later character
                // keep their stored values.
                if (mask == 0) {
                    break;
                }

                chars[position] ^= mask;
            }

            // The slot in resolvedRefs keeps the encoded form; only decodedStrings receives the
            // result.
            decodedStrings[index] = new String(chars);
            return index;
        }
    }
    /**
     * Sizes both tables to six slots, which bounds every index the decode and resolve methods
     * accept.
     */
    private static void initCaches() {
        decodedStrings = new String[6];
        Object[] refs = new Object[6];
        refs[0] = "";
        refs[1] = "";
        refs[2] = "";
        refs[3] = "";
        refs[4] = "";
        refs[5] = "";
        resolvedRefs = refs;
    }

    /**
     * Turns a key into a Class, caching the loaded class in resolvedRefs so that a later call with
     * the same key returns it without loading again.
     */
    private static Class resolveClass(long key) {
        int index = linkCall14(key);
        // The index comes from the call site in cell 15, and decodedStrings at that index must
        // already be filled, or forName gets null and fails.
        Object ref = resolvedRefs[index];

        try {
            if (ref instanceof String) {
                Class resolved = Class.forName(decodedStrings[index]);
                resolvedRefs[index] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            // Only the text of the failure is kept; the original exception is not attached as the
            // cause.
            throw new RuntimeException(e.toString());
        }

        return (Class)ref;
    }

    /**
     * Searches only the methods the class itself declares, not inherited ones, and returns the
     * first one whose name, return type, parameter count and every parameter type match; it
     * returns null when none does.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = owner.getDeclaredMethods();
        int methodCount = methods.length;

        for(int methodIndex = 0; methodIndex < methodCount; ++methodIndex) {
            Method method = methods[methodIndex];
            // Types are compared by identity, so a subtype or a boxed type never counts as a
            // match.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] actualTypes = method.getParameterTypes();
                if (actualTypes.length == parameterCount) {
                    int parameter = 0;
                    while (true) {
                        if (parameter >= parameterCount) {
                            return method;
                        }

                        // One differing parameter rejects this method and the search goes on with
                        // the next declared method.
                        if (actualTypes[parameter] != parameterTypes[parameter]) {
                            break;
                        }

                        parameter++;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tries the owner first, then each interface it directly implements, in declaration order,
     * through call sites with the same argument shape; superinterfaces of those interfaces and
     * superclasses are not searched.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = linkCall15(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            // A class with no interfaces gives an empty array, so the loop does nothing and null
            // is returned.
            if (interfaces != null) {
                for(int i = 0; i < interfaces.length; ++i) {
                    method = linkCall16(interfaces[i], name, returnType, parameterCount, parameterTypes);
                    if (method != null) {
                        return method;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Builds a Method from the decoded descriptor at the key's index, caches it in resolvedRefs
     * and returns it; a slot already holding a Method is returned at once. The search walks the
     * owner's superclass chain, then the interfaces of each class in that chain, and throws
     * RuntimeException with a signature text if neither search finds a match.
     */
    private static Method resolveMethod(long key) {
        int index = linkCall17(key);
        Object ref = resolvedRefs[index];
        if (ref instanceof String) {
            // Owner, name and types are separated by the character 8
            String descriptor = decodedStrings[index];
            int separator = descriptor.indexOf(8);
            // The owner and each type are stored as base-36 numbers that are turned back into
            // longs and resolved to classes through call sites.
            Class owner = linkCall18(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            // Counts the separators after the name: with two types after the name, each followed
            // by a separator, the loop runs three times and typeCount ends at 2, giving one
            // parameter and a return type.
            int typeCount = -1;
            int position = nameEnd;

            do {
                ++typeCount;
                ++position;
            } while ((position = descriptor.indexOf(8, position)) > -1);

            int parameterCount = typeCount - 1;
            // A descriptor with no type after the name gives typeCount 0 and parameterCount -1, so
            // this allocation throws NegativeArraySizeException.
            Class[] parameterTypes = new Class[parameterCount];
            // The last type listed is the return type
            Class returnType = null;
            int start = nameEnd + 1;

            // Every type is resolved and stored in returnType, so after the loop returnType holds
            // the last one, while the first parameterCount also fill parameterTypes.
            for(int typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
                int end = descriptor.indexOf(8, start);
                returnType = linkCall19(Long.parseLong(descriptor.substring(start, end), 36));
                if (typeIndex < parameterCount) {
                    parameterTypes[typeIndex] = returnType;
                }

                // Each type ends at a separator, so a type not followed by one makes indexOf
                // return -1 and substring throw.
                start = end + 1;
            }

            Class current = owner;

            // Each class in the chain is searched through the call site in cell 21, and the first
            // match wins, so a subclass declaration takes priority over one in a superclass.
            while (true) {
                Method method = linkCall20(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    resolvedRefs[index] = method;
                    return method;
                }

                if (current.getName().equals("")) {
                    break;
                }

                Class searchedClass = current;
                // When the chain runs out, the search moves to the class given by a fixed key; it
                // stops if that class is the one just searched.
                if ((current = current.getSuperclass()) == null) {
                    current = linkCall21(213876794198863L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }

            Class searched = owner;

            // The second walk repeats the chain from the owner, but tests each class's direct
            // interfaces instead of the class itself.
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for(int i = 0; i < interfaces.length; ++i) {
                        Method method = linkCall22(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            // Caching the Method here means later calls with the same key skip
                            // both walks.
                            resolvedRefs[index] = method;
                            return method;
                        }
                    }
                }

                if (searched.getName().equals("")) {
                    break;
                }

                if ((searched = searched.getSuperclass()) == null) {
                    searched = linkCall23(213876794198863L);
                }
            }

            // Reached only when no match was found; the message lists owner, return type, name and
            // parameter types, and no Method is cached.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

            int parameter = 0;
            while (parameter < parameterCount) {
                message.append(parameterTypes[parameter].getName());
                if (++parameter < parameterCount) {
                    message.append("");
                }
            }

            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            // Returned as is; a slot holding a Class instead fails this cast.
            return (Method)ref;
        }
    }

    /**
     * Bootstrap for the dynamic call sites: decodes encodedTarget into an opcode, class name,
     * method name and descriptor, looks up a handle, adapts it to the site's type and returns it
     * in a ConstantCallSite. Every failure, including a bad opcode or a non-numeric first field,
     * ends as a BootstrapMethodError without a cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encodedTarget) {
        try {
            String[] parts = xorDecode(encodedTarget, -1913964624).split(xorDecode("", 2059178562));
            // Only the opcodes listed below are accepted; any other number reaches the default
            // branch.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder = null;

            try {
                ClassLoader loader = DataSet.class.getClassLoader();
                Class owner = Class.forName(className);
                // The descriptor is parsed with this class's loader, while Class.forName above
                // loads the owner with the caller's loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                // 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                switch(opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType lets the returned target match the exact type the caller's invokeExact
                // uses; an incompatible conversion throws here and becomes BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(xorDecode("", 1355016063));
                Class handleClass = Class.forName(xorDecode("", -407902317));
                // The holder's class, constructor parameter type and method names are all decoded
                // at run time and reached by reflection.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(xorDecode("", -545457315), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method getter = holder.getClass().getMethod(xorDecode("", -129118408));
            // The handle given to the ConstantCallSite is the one read back from the holder, so
            // the site's target is fixed from here on.
            return new ConstantCallSite((MethodHandle)getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses hex into bytes and XORs each byte with a value built from a 21-entry table, the key
     * and the calling method's name. Because the name of the caller goes into the result, moving a
     * call into another method changes what it decodes to.
     */
    private static String xorDecode(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Element 1 of the stack trace is the method that called xorDecode, not xorDecode itself.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for(int index = 0; index < bytes.length; ++index) {
            byte mask;
            // The table repeats every 21 bytes; the default branch cannot be reached since index %
            // 21 is always 0 to 20 for non-negative indexes.
            switch(index % 21) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = -81;
                    break;
                case 2:
                    mask = -28;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = -18;
                    break;
                case 5:
                    mask = 73;
                    break;
                case 6:
                    mask = -65;
                    break;
                case 7:
                    mask = -116;
                    break;
                case 8:
                    mask = -61;
                    break;
                case 9:
                    mask = -71;
                    break;
                case 10:
                    mask = 21;
                    break;
                case 11:
                    mask = 49;
                    break;
                case 12:
                    mask = 96;
                    break;
                case 13:
                    mask = 20;
                    break;
                case 14:
                    mask = -2;
                    break;
                case 15:
                    mask = 116;
                    break;
                case 16:
                    mask = 63;
                    break;
                case 17:
                    mask = 7;
                    break;
                case 18:
                    mask = -106;
                    break;
                case 19:
                    mask = 117;
                    break;
                case 20:
                    mask = -112;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 21;

            // For a negative key, key % 3 is 0, -1 or -2, so no rounds run; for a positive key
            // there are up to two.
            for(int round = 0; round < key % 3; ++round) {
                // key is a parameter, so this change carries over to later bytes and can change
                // the round count for them.
                key ^= callerHash;
                // In round 0 both shifts are by 0 and rotation stays 21; the round count and
                // rotation reset for every byte.
                rotation = rotation >>> round | rotation << -round;
                // Subtraction binds tighter than XOR, so the mask is XORed with rotation minus
                // one.
                mask = (byte)(mask ^ rotation - 1);
                ++rotation;
            }

            // Only the low 8 bits of the mask, rotation and key combination affect the byte.
            bytes[index] ^= (byte)(mask ^ rotation ^ key);
        }

        // Uses the platform default charset, so bytes outside ASCII may decode differently on
        // other systems.
        return new String(bytes);
    }

    /**
     * Throws thrown as is while declaring no checked exception; T is inferred as an unchecked type
     * at each call, so checked exceptions get through methods that do not declare them. It never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs when the class is initialized, so a failure to link or run the site in cell 0 fails
        // class initialization.
        initLinkage();
    }

    /**
     * Links the no-argument void call site in cell 0 on first use and invokes it; a stored linkage
     * error is rethrown on every later call instead of being retried.
     */
    private static void initLinkage() {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                // keep stores the first result to reach the cell, so threads linking at the same
                // time all end up using one shared site.
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            target.invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the static bootstrap handle on DataSet, looked up once and cached in cell 1; each
     * call-site method in this class starts from it.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(DataSet.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so get can
                // rethrow them as errors.
                linked = CallLinkage.keep(1, (Object)null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Matches the parameter list of bootstrap: a lookup, a name, the call site type and the
     * encoded target, returning Object.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the site in cell 0: no parameters and a void result.
     */
    private static MethodType voidType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Each linkCall method follows the same steps for its own cell: link on first use with the
     * type its factory gives, cache success or error in the cell, then call the target with
     * invokeExact and rethrow any failure unchecked.
     */
    private static IllegalStateException linkCall1(Object argument) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalState(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            // invokeExact matches on the exact static types at this call, including the cast on
            // the result, so changing the cast or the argument type fails with
            // WrongMethodTypeException.
            IllegalStateException result = (IllegalStateException)target.invokeExact(argument);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Type shared by the sites that take one Object and give back an IllegalStateException.
     */
    private static MethodType objectToIllegalState() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(IllegalStateException.class, parameters);
    }

    private static IllegalStateException linkCall2(Object argument) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalState(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            IllegalStateException result = (IllegalStateException)target.invokeExact(argument);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Takes the pair and gives the argument array that add passes to the reflective call.
     */
    private static Object[] linkCall3(Object argument) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArray(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Object[] result = (Object[])target.invokeExact(argument);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType objectToObjectArray() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Turns a long key into the Method that add invokes.
     */
    private static Method linkCall4(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Method result = (Method)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Type shared by the sites that take a primitive long and give a Method.
     */
    private static MethodType longToMethod() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] linkCall5(Object argument) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArray(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Object[] result = (Object[])target.invokeExact(argument);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Method linkCall6(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Method result = (Method)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object[] linkCall7(Object argument) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArray(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Object[] result = (Object[])target.invokeExact(argument);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Method linkCall8(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Method result = (Method)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object[] linkCall9(Object argument) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArray(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Object[] result = (Object[])target.invokeExact(argument);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Method linkCall10(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Method result = (Method)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static IllegalStateException linkCall11(Object argument) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalState(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            IllegalStateException result = (IllegalStateException)target.invokeExact(argument);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static IllegalStateException linkCall12(Object argument) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalState(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            IllegalStateException result = (IllegalStateException)target.invokeExact(argument);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static IllegalStateException linkCall13(Object argument) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalState(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            IllegalStateException result = (IllegalStateException)target.invokeExact(argument);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static int linkCall14(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            int result = (int)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Type for the sites that turn a long key into an int index.
     */
    private static MethodType longToInt() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Forwards all five search arguments unchanged to the site in cell 16, whose result findMethod
     * tests first.
     */
    private static Method linkCall15(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Method result = (Method)target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Owner, name and return type are typed as Object here, so the site's target must accept them
     * through the type adapted in bootstrap.
     */
    private static MethodType findMethodType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method linkCall16(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(17, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Method result = (Method)target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static int linkCall17(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(18, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            int result = (int)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Class linkCall18(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(19, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Class result = (Class)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType longToClass() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class linkCall19(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(20, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Class result = (Class)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Method linkCall20(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(21, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Method result = (Method)target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Class linkCall21(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(22, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Class result = (Class)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Method linkCall22(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(23, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Method result = (Method)target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Class linkCall23(long key) {
        CallLinkage linked = (CallLinkage) CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(24, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            MethodHandle target = site.getTarget();
            Class result = (Class)target.invokeExact(key);
            return result;
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Pairs a linked value or the LinkageError raised while linking it, and holds the static table
     * of those results shared by every call-site method.
     */
    private static final class CallLinkage {
        /**
         * Slots 0 to 24 are used, one per call-site method; an empty slot means linking has not
         * happened yet.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(25);
        /**
         * Null when linking failed, in which case error is set instead.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first CallLinkage stored in a slot survives; a thread that loses the race gets
         * the winner's entry, success or failure.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (Object)null, new CallLinkage(value, error));
            return (CallLinkage)cells.get(cell);
        }

        /**
         * Rethrows the stored error each time, so a site that failed to link fails the same way on
         * every use.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs a bootstrap with the given arguments and checks it made a CallSite whose target
         * type equals arguments[2], the expected MethodType. Errors pass through as they are, and
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and passes its result through an
         * identity handle for the class in arguments[2], so a result of another type fails the
         * invoke.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Fewer than two parameters, or a first parameter other than Lookup, is refused
                // before the bootstrap is called.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise; a cause that
         * already is a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // Defaults to IncompatibleClassChangeError; the checks below replace it for
                // access, missing method and missing field cases.
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // Attaches the underlying cause when there is one, else the exception itself, so
                // the stack trace stays reachable.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Lets the call-site methods rethrow any Throwable from invokeExact without declaring it;
         * the result is never returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            return rethrowUnchecked(thrown);
        }
    }
}
