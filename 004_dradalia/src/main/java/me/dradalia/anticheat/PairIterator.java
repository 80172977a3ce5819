/*
 * Walks a SampleHistory row by row, building a Sample from the row at the current cursor of each
 * of two double[][] arrays the source supplies. No source method is called directly: each
 * reflective Method and argument array comes from a link helper, which builds a CallSite through
 * the bootstrap method on first use and caches it in one CallSiteLinkage cell. Slot-keyed caches
 * hold strings decoded from long keys and the Class and Method objects resolved from them. The
 * cursor is the only per-instance state: hasNext compares it with the row count, and nextPair
 * reads one row and then advances it.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Raw Iterator, so next() is typed Object even though its result is cast to Sample before it is
 * returned.
 */
class PairIterator implements Iterator {
    /**
     * Cursor into the rows, starting at 0; in this class only nextPair changes it, and only after
     * both rows are read.
     */
    private int index;
    final SampleHistory source;
    /**
     * Per-slot values shared by all instances: a slot holds an encoded String until loadClass or
     * resolveMethod replaces it with the resolved Class or Method.
     */
    private static Object[] objectCache;
    /**
     * Decoded text per slot, filled lazily by decodeString; a null entry means that slot has not
     * been decoded yet.
     */
    private static String[] stringCache;

    static {
        // Runs when the class is initialized, before any instance exists, so any throwable from
        // linkInit escapes class initialization.
        linkInit();
    }

    /**
     * No null check, so a null source only matters once a link helper or reflective call receives
     * it.
     */
    PairIterator(SampleHistory source) {
        this.source = source;
    }

    /**
     * The row count comes from a reflective static call whose Method is linked in cell 3 and whose
     * arguments are built from the source in cell 2.
     */
    @Override
    public boolean hasNext() {
        try {
            // The value of ControlFlow.flag() chooses which of the two results below is returned.
            int flag = ControlFlow.flag();
            int length;
            try {
                Object[] args = linkSourceArgs(source);
                Method method = linkLengthMethod(580400130243430L);
                double[][] values;
                try {
                    // The null receiver means the resolved method must be static; the wrapped
                    // exception is unwrapped so callers see the original throwable.
                    values = (double[][]) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                length = values.length;
                //A zero flag switches to the parity result
                if (flag == 0) {
                    // The cursor is ignored in this branch; for example, 5 rows give true and 4
                    // rows give false.
                    return (length & 1) != 0;
                }
            } catch (UnsupportedOperationException e) {
                // The exception is passed through the call sites in cells 4, 5 and 6 in that
                // order, and whatever the last one returns is thrown.
                throw linkThrowException(linkPassException(linkUnwrapException(e)));
            }
            // True while unread rows remain; with 3 rows this gives true at cursor 0, 1 and 2 and
            // false at 3.
            return length > index;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables escape without a throws clause; its RuntimeException
            // return type only lets the throw statement compile.
            throw rethrow(thrown);
        }
    }

    /**
     * The two arrays are fetched through separate call sites (cells 7 and 8, then 9 and 10), so
     * both must have a row at the current cursor. If the first lacks one, the index exception
     * escapes before the cursor moves.
     */
    public Sample nextPair() {
        try {
            Object[] args = linkNextSourceArgs(source);
            Method method = linkNextMethod(580400130243430L);
            double[][] first;
            try {
                first = (double[][]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The first row is taken before the second array is fetched, so a failure there leaves
            // the cursor unchanged.
            double[] x = first[index];
            Object[] sampleArgs = linkSampleArgs(source);
            Method sampleMethod = linkSampleMethod(524104452181280L);
            double[][] second;
            try {
                second = (double[][]) sampleMethod.invoke(null, sampleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Sample sample = new Sample(x, second[index]);
            // Advanced only after the Sample is built, so a failed call can be retried at the same
            // position.
            index++;
            return sample;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void remove() {
        // Rows cannot be removed from the source through this iterator.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the next element in the iteration.
     *
     * @return the next element in the iteration
     */
    @Override
    public Object next() {
        // Arguments come from cell 11 and the Method from cell 12; the Method is invoked on this
        // instance, and a result that is not a Sample fails the cast with ClassCastException.
        try {
            Object[] args = linkNextArgs();
            Method method = linkNextInvoke(667818754499730L);
            try {
                return (Sample) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static UnsupportedOperationException unwrap(UnsupportedOperationException exception) {
        return exception;
    }

    //Bootstrap method
    private static Object bootstrap(MethodHandles.Lookup caller, String bootType, MethodType callsiteType, String args) {
        // The decoded argument splits into four fields: a JVM invoke opcode, the declaring class
        // name, the method name and a method descriptor. A non-numeric first field fails
        // Integer.valueOf and ends as BootstrapMethodError.
        try {
            String[] decodedArgs = xorDecode(args, -418813526).split(xorDecode("", 1537915514));
            int invocationCode = Integer.valueOf(decodedArgs[0]);
            String declaringKlass = decodedArgs[1];
            String name = decodedArgs[2];
            String type = decodedArgs[3];

            Object target;

            try {
                ClassLoader loader = PairIterator.class.getClassLoader(); //Our classloader
                Class realClass = Class.forName(declaringKlass); //The class
                MethodType mType = MethodType.fromMethodDescriptorString(type, loader); //The method type
                MethodHandle handle;
                // The cases are the JVM opcodes for invokevirtual, invokeinterface and
                // invokestatic. Lookup.findVirtual also resolves interface methods, which is why
                // 182 and 185 share a branch.
                switch (invocationCode) {

                    case 182: //Virtual
                    case 185: //Interface
                        handle = caller.findVirtual(realClass, name, mType);
                        break;
                    case 184: //Static
                        handle = caller.findStatic(realClass, name, mType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's type; if no conversion exists the
                // WrongMethodTypeException is caught below.
                handle = handle.asType(callsiteType);

                // Both class names are decoded at run time; the handle is passed to the holder's
                // constructor and then again to a one-argument method looked up by a decoded name.
                Class holderClass = Class.forName(xorDecode("", -740111898));
                Class parameterClass = Class.forName(xorDecode("", 267719338));

                target = holderClass.getConstructor(parameterClass).newInstance(handle);
                Method configure = holderClass.getMethod(xorDecode("", -2124653670), parameterClass);
                configure.invoke(target, handle);
            } catch (Throwable e) {
                // Every failure while resolving or wrapping the handle is reported as a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }

            Method mh = target.getClass().getMethod(xorDecode("", -1543884126));
            // A no-argument method on the holder supplies the handle that becomes the fixed
            // target; CallSiteLinkage.site then checks that this target's type equals the
            // requested type.
            CallSite site = new ConstantCallSite((MethodHandle) mh.invoke(target));
            return site;
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex text is parsed into bytes, and each byte is XORed with an entry from a 20-entry table
     * chosen by position, then put through zero or more extra rounds. The key mixes in the hash of
     * the calling method's name, taken from stack frame 1, so the same input decodes differently
     * when called from another method.
     */
    private static String xorDecode(String string, int forensic) {
        byte[] chars = DatatypeConverter.parseHexBinary(string);

        // Frame 0 is xorDecode itself, so index 1 is the method that called it; moving a call into
        // a helper changes the key.
        String currentMeth = new Throwable().getStackTrace()[1].getMethodName();

        int poly = currentMeth.hashCode();

        for (int w = 0; w < chars.length; w++) {
            byte c = chars[w];
            switch (w % 20) {
                case 0:
                    c ^= 65;
                    break;
                case 1:
                    c ^= -50;
                    break;
                case 2:
                    c ^= 117;
                    break;
                case 3:
                    c ^= 70;
                    break;
                case 4:
                    c ^= -124;
                    break;
                case 5:
                    c ^= 8;
                    break;
                case 6:
                    c ^= -72;
                    break;
                case 7:
                    c ^= -37;
                    break;
                case 8:
                    c ^= 101;
                    break;
                case 9:
                    c ^= -101;
                    break;
                case 10:
                    c ^= 7;
                    break;
                case 11:
                    c ^= 36;
                    break;
                case 12:
                    c ^= -110;
                    break;
                case 13:
                    c ^= -4;
                    break;
                case 14:
                    c ^= -75;
                    break;
                case 15:
                    c ^= -44;
                    break;
                case 16:
                    c ^= -80;
                    break;
                case 17:
                    c ^= -47;
                    break;
                case 18:
                    c ^= 76;
                    break;
                case 19:
                    c ^= 119;
                    break;
                default:
                    // Unreachable: w is never negative, so w % 20 is always in 0..19.
                    throw new BootstrapMethodError();
            }

            int pos = 20;
            // The bound is re-evaluated after every round with the updated forensic, and forensic
            // keeps its value across bytes. A negative remainder means no rounds. In a first round
            // pos stays 20, the byte is XORed with 19, and pos becomes 21.
            for (int i = 0; i < forensic % 3; i++) {
                forensic = forensic ^ poly;
                pos = (pos >>> i) | (pos << -i);
                c = (byte) (c ^ (pos - 1));
                pos++;
            }

            // The compound assignment narrows the int back to a byte. With no rounds, the byte is
            // XORed with 20 ^ forensic.
            c ^= (pos ^ forensic);
            chars[w] = c;
        }

        // Bytes are turned into text with the platform default charset.
        return new String(chars);
    }

    /**
     * The unchecked cast to the type variable is erased, so any throwable, checked or not, is
     * thrown unchanged; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

//BOOTSTRAP BOILERPLATE
//BOOTSTRAP BOILERPLATE
//BOOTSTRAP BOILERPLATE

    private static int decodeString(long i) {
        // The top 18 bits of the key select the slot, which must fall inside the 10-slot caches; a
        // slot already decoded returns at once.
        int index = (int) (i >>> 46);
        if (stringCache[index] != null)
            return index;

        Object encodedVale = objectCache[index];

        int keyBase;
        // Bits 42..47 choose keyBase; they overlap the slot field at bits 46 and 47, and the value
        // 63 takes the default branch.
        switch ((int) (i >>> 42 & 0x3f)) {
            case 0:
                keyBase = 0x6;
                break;
            case 1:
                keyBase = 0xf;
                break;
            case 2:
                keyBase = 0xa;
                break;
            case 3:
                keyBase = 0x14;
                break;
            case 4:
                keyBase = 0xd;
                break;
            case 5:
                keyBase = 0x2f;
                break;
            case 6:
                keyBase = 0x3a;
                break;
            case 7:
                keyBase = 0x1a;
                break;
            case 8:
                keyBase = 0x2c;
                break;
            case 9:
                keyBase = 0x21;
                break;
            case 10:
                keyBase = 0x34;
                break;
            case 11:
                keyBase = 0x27;
                break;
            case 12:
                keyBase = 0x2d;
                break;
            case 13:
                keyBase = 0x37;
                break;
            case 14:
                keyBase = 0x11;
                break;
            case 15:
                keyBase = 0x1;
                break;
            case 16:
                keyBase = 0xe;
                break;
            case 17:
                keyBase = 0x33;
                break;
            case 18:
                keyBase = 0x2b;
                break;
            case 19:
                keyBase = 0x24;
                break;
            case 20:
                keyBase = 0x16;
                break;
            case 21:
                keyBase = 0x20;
                break;
            case 22:
                keyBase = 0x18;
                break;
            case 23:
                keyBase = 0x32;
                break;
            case 24:
                keyBase = 0x30;
                break;
            case 25:
                keyBase = 0x2;
                break;
            case 26:
                keyBase = 0x15;
                break;
            case 27:
                keyBase = 0x3d;
                break;
            case 28:
                keyBase = 0x31;
                break;
            case 29:
                keyBase = 0x7;
                break;
            case 30:
                keyBase = 0x23;
                break;
            case 31:
                keyBase = 0x35;
                break;
            case 32:
                keyBase = 0x38;
                break;
            case 33:
                keyBase = 0x39;
                break;
            case 34:
                keyBase = 0x26;
                break;
            case 35:
                keyBase = 0xc;
                break;
            case 36:
                keyBase = 0xb;
                break;
            case 37:
                keyBase = 0x0;
                break;
            case 38:
                keyBase = 0x1f;
                break;
            case 39:
                keyBase = 0x3b;
                break;
            case 40:
                keyBase = 0x17;
                break;
            case 41:
                keyBase = 0x28;
                break;
            case 42:
                keyBase = 0x8;
                break;
            case 43:
                keyBase = 0x3;
                break;
            case 44:
                keyBase = 0x29;
                break;
            case 45:
                keyBase = 0x1b;
                break;
            case 46:
                keyBase = 0x12;
                break;
            case 47:
                keyBase = 0x19;
                break;
            case 48:
                keyBase = 0x3c;
                break;
            case 49:
                keyBase = 0x22;
                break;
            case 50:
                keyBase = 0x4;
                break;
            case 51:
                keyBase = 0x10;
                break;
            case 52:
                keyBase = 0x2a;
                break;
            case 53:
                keyBase = 0x1e;
                break;
            case 54:
                keyBase = 0x13;
                break;
            case 55:
                keyBase = 0x3f;
                break;
            case 56:
                keyBase = 0x5;
                break;
            case 57:
                keyBase = 0x9;
                break;
            case 58:
                keyBase = 0x25;
                break;
            case 59:
                keyBase = 0x1d;
                break;
            case 60:
                keyBase = 0x3e;
                break;
            case 61:
                keyBase = 0x2e;
                break;
            case 62:
                keyBase = 0x1c;
                break;
            default:
                keyBase = 0x36;
                break;
        }

        int[] keys = new int[6];
        for (int j = 0; j < 6; j++) {
            // Six 7-bit fields are read from bits 35..41 down to bits 0..6, each reduced by
            // keyBase modulo 128. For example, a field of 0x10 with keyBase 0x14 gives -4, wrapped
            // to 124.
            keys[j] = (int) (i >>> (5 - j) * 7 & 0x7f) - keyBase;
            if (keys[j] < 0) keys[j] += 128;
        }

        char[] chars = ((String) encodedVale).toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int keyPart = (keys[j % keys.length]);
            // A zero key part stops decoding, so every character from that position on keeps its
            // stored value.
            if (keyPart == 0)
                break;
            chars[j] = (char) (chars[j] ^ keyPart);
        }

        // Cached, so later calls with a key for the same slot return at the early check without
        // decoding again.
        stringCache[index] = new String(chars);

        return index;
    }

    /**
     * Ten slots; each starts as a String in objectCache and a null entry in stringCache until it
     * is decoded and resolved.
     */
    private static void initCaches() {
        stringCache = new String[10];
        objectCache = new Object[10];
        objectCache[0] = "";
        objectCache[1] = "";
        objectCache[2] = "";
        objectCache[3] = "";
        objectCache[4] = "";
        objectCache[5] = "";
        objectCache[6] = "";
        objectCache[7] = "";
        objectCache[8] = "";
        objectCache[9] = "";
    }

    /**
     * The slot comes from the call site in cell 13. A slot still holding a String is loaded by the
     * name in stringCache, so decodeString must have filled that slot first; the loaded Class then
     * replaces the string.
     */
    private static Class loadClass(long i) {
        int index = linkClassIndex(i);

        Object encodedValue = objectCache[index];

        try {
            if (encodedValue instanceof String) {
                encodedValue = Class.forName(stringCache[index]);
                objectCache[index] = encodedValue;
                return (Class) encodedValue;
            }
        } catch (Exception e) {
            // Only the exception's toString text is kept; the original exception is not attached
            // as a cause.
            throw new RuntimeException(e.toString());
        }

        return (Class) encodedValue;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Object[] singletonArgs(Object o) {
        return new Object[]{o};
    }

    /**
     * Only methods declared directly on klass are checked, not inherited ones; name, return type
     * and each parameter type must match exactly by identity. The first match in
     * getDeclaredMethods order is returned, or null if there is none; parameters needs at least
     * pCount entries.
     */
    private static Method findDeclaredMethod(Class klass, String name, Class retType, int pCount, Class[] parameters) {
        Method[] methods = klass.getDeclaredMethods();
        next:
        for (Method method : methods) {
            if (method.getName().equals(name) &&
                    method.getReturnType() == retType) {
                Class[] methodParams = method.getParameterTypes();
                if (methodParams.length != pCount) continue;

                for (int i = 0; i < pCount; i++)
                    if (methodParams[i] != parameters[i])
                        continue next;
                return method;
            }
        }
        return null;
    }

    /**
     * Checks klass through the call site in cell 14, then each of its directly implemented
     * interfaces through cell 15, returning the first non-null result or null.
     */
    private static Method findInterfaceMethod(Class klass, String name, Class retType, int pCount, Class[] parameters) {
        //Try for the class itself
        Method m;
        if ((m = (Method) linkFindDeclared(klass, name, retType, pCount, parameters)) != null)
            return m;
        //For each interface, attempt to find a declared declaration
        Class[] interfaces = klass.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++)
                if ((m = (Method) linkFindInterface(interfaces[i], name, retType, pCount, parameters)) != null)
                    return m;
        //Not found
        return null;
    }

    /**
     * Resolves a method from a '\b'-separated description. The fields are a base-36 owner class
     * key, the method name, then base-36 type keys with the return type last; every field, the
     * last included, must end with '\b'. The resolved Method replaces the string in objectCache.
     */
    private static Method resolveMethod(long i) {
        int index = linkMethodIndex(i);

        Object encodedValue = objectCache[index];

        if (encodedValue instanceof String) {
            String desc = stringCache[index];
            Class klass, retType;
            int start = desc.indexOf('\b');
            klass = linkClassOf(Long.parseLong(desc.substring(0, start), 36));
            start++;
            String mname;
            Class[] pClasses;
            int nameEnd = desc.indexOf('\b', start);

            mname = desc.substring(start, nameEnd);

            //Count the type entries after the name; the last one is the return type
            int pCount = -1;
            // Counts the separators after the name. For "K\bN\bP\bR\b" this stops at pCount 2,
            // giving one parameter and return type R.
            int cursor = nameEnd;
            do {
                pCount++;
                cursor++;
            } while ((cursor = desc.indexOf('\b', cursor)) > -1);

            // pCount counts the return type too, so the array holds one fewer entry; a description
            // with no type fields would make this size negative.
            pClasses = new Class[pCount - 1];
            start = nameEnd + 1;

            retType = null;
            for (int PAI = 0; PAI < pCount; PAI++) {
                int end = desc.indexOf('\b', start);
                Class current = linkParamClass(Long.parseLong(desc.substring(start, end), 36));
                retType = current;
                //All but the last
                if (PAI < pCount - 1) {
                    pClasses[PAI] = current;
                }
                start = end + 1;
            }

            Method m;
            Class current = klass;
            Class[] interfaces;

            // Walks up from the owner class through the call site in cell 19. When getSuperclass
            // returns null, cell 20 supplies the next class, and the walk stops if that is the
            // class just searched.
            do {
                if ((m = (Method) linkFindHierarchy(current, mname, retType, pCount - 1, pClasses)) != null) {
                    objectCache[index] = m;
                    return m;
                }
                if (current.getName().equals("")) break;
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = linkSuperClass(468212636413438L);
                    if (current == searched) break;
                }
            } while (true);

            //Attempt to locate an interface method
            current = klass;
            // Second pass over the same hierarchy, asking each class's interfaces through cell 21;
            // a null superclass takes its replacement from cell 22.
            do {
                //For each interface, attempt to find a declared declaration
                if ((interfaces = current.getInterfaces()) != null)
                    for (int J = 0; J < interfaces.length; J++)
                        if ((m = (Method) linkFindInInterfaces(interfaces[J], mname, retType, pCount - 1, pClasses)) != null) {
                            objectCache[index] = m;
                            return m;
                        }

                if (current.getName().equals("")) break;
                if ((current = current.getSuperclass()) == null) {
                    current = (Class) linkSuperFallback(468212636413438L);
                }
            } while (true);

            //Not found: report the signature
            StringBuffer err = new StringBuffer();
            // The message lists the owner, return type, name and parameter types; nothing is
            // cached, so a later call parses the description again.
            err.append("").append(klass.getName()).append(' ').append(retType.getName()).append(' ').append(mname).append('(');
            for (int I = 0; I < pCount - 1; I++) {
                err.append(pClasses[I].getName());
                if (I + 1 < pCount - 1) err.append("");
            }
            err.append(')');

            throw new RuntimeException(err.toString());
        } else {
            return (Method) encodedValue;
        }
    }

    /**
     * One cell per link helper records either the linked value or the LinkageError from the first
     * attempt. A failure is kept too, so every later call rethrows the same error without trying
     * again.
     */
    private static final class CallSiteLinkage {
        /**
         * 23 cells, indexed 0..22, one for each link helper below.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win when threads race; a losing thread gets the
         * winner's entry back, not its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap method with the lookup, name, requested type and argument, and
         * accepts only a CallSite whose target type equals bootArgs[2]. Errors pass through
         * unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootMethod, Object... bootArgs) {
            try {
                Object object = bootMethod.invokeWithArguments(bootArgs);
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) object).getTarget().type().equals(bootArgs[2]))
                    throw new WrongMethodTypeException();
                return object;
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constant(MethodHandle bootMethod, Object... bootArgs) {
            try {
                if (bootMethod.type().parameterCount() < 2 || bootMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) bootArgs[2]).invoke(bootMethod.invokeWithArguments(bootArgs));
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: its cause if that already is
         * one, otherwise the error matching the exception kind, defaulting to
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException reflectionException) {
            if (reflectionException.getCause() instanceof LinkageError)
                return (LinkageError) reflectionException.getCause();
            LinkageError linkException = new IncompatibleClassChangeError(reflectionException.getMessage());

            if (reflectionException instanceof IllegalAccessException)
                linkException = new IllegalAccessError(reflectionException.getMessage());
            if (reflectionException instanceof NoSuchMethodException)
                linkException = new NoSuchMethodError(reflectionException.getMessage());
            if (reflectionException instanceof NoSuchFieldException)
                linkException = new NoSuchFieldError(reflectionException.getMessage());

            linkException.initCause(reflectionException.getCause() == null ? reflectionException : reflectionException.getCause());
            return linkException;
        }

        /**
         * Same unchecked-throw pattern as rethrow, so a stored Error or checked exception reaches
         * the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

// GENERATED LINKING METHODS

    private static void linkInit() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgVoidType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        // The cached call site's target is invoked exactly as ()void; it is linked once, but this
        // call runs on every use of linkInit.
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class with the bootstrap signature; every
     * other cell's call site is built through it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // A reflective lookup failure is converted by failure and cached, so later calls
                // throw the same LinkageError.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PairIterator.class, "", bootstrapType()), null);
            } catch(ReflectiveOperationException ERR_TMP) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ERR_TMP));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType, String) and its Object return; a
     * different signature would make the lookup in bootstrapHandle fail.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    /**
     * The type requested for cell 0, a target taking nothing and returning nothing.
     */
    private static MethodType noArgVoidType() {
        return MethodType.methodType(void.class, new Class<?>[0]);
    }

    /**
     * Declares its parameter as Object because invokeExact needs the static types to equal
     * objectToArgsType exactly; passing a narrower type would throw WrongMethodTypeException.
     */
    private static Object[] linkSourceArgs(Object source) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Shared by cells 2, 7 and 9: one Object in, an argument array out.
     */
    private static MethodType objectToArgsType() {
        return MethodType.methodType(Object[].class, new Class<?>[] { Object.class });
    }

    /**
     * Cell 3; the long key passes unchanged to the linked target, which returns the Method used by
     * hasNext.
     */
    private static Method linkLengthMethod(long TYPE) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(TYPE);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Shared by cells 3, 8, 10 and 12: a long key in, a Method out.
     */
    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[] { long.class });
    }

    /**
     * Cell 4, the first of the three call sites that the exception in hasNext passes through.
     */
    private static UnsupportedOperationException linkUnwrapException(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUnwrapType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (UnsupportedOperationException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Shared by cells 4, 5 and 6: one Object in, an UnsupportedOperationException out.
     */
    private static MethodType objectToUnwrapType() {
        return MethodType.methodType(UnsupportedOperationException.class, new Class<?>[] { Object.class });
    }

    /**
     * Cell 5; it receives the result of cell 4.
     */
    private static UnsupportedOperationException linkPassException(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUnwrapType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (UnsupportedOperationException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 6; its result is what hasNext throws.
     */
    private static UnsupportedOperationException linkThrowException(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUnwrapType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (UnsupportedOperationException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 7 builds the arguments for the first array fetched in nextPair.
     */
    private static Object[] linkNextSourceArgs(Object source) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 8 supplies the Method for the first array in nextPair.
     */
    private static Method linkNextMethod(long TYPE) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(TYPE);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 9 builds the arguments for the second array fetched in nextPair.
     */
    private static Object[] linkSampleArgs(Object source) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 10 supplies the Method for the second array in nextPair.
     */
    private static Method linkSampleMethod(long TYPE) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(TYPE);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 11 builds the argument array that next passes to its reflective call.
     */
    private static Object[] linkNextArgs() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgArgsType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * The type for cell 11: no arguments, an argument array out.
     */
    private static MethodType noArgArgsType() {
        return MethodType.methodType(Object[].class, new Class<?>[0]);
    }

    /**
     * Cell 12 supplies the Method that next invokes on this instance.
     */
    private static Method linkNextInvoke(long TYPE) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(TYPE);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 13 maps a key to the slot index that loadClass reads.
     */
    private static int linkClassIndex(long RESULT) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(RESULT);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Shared by cells 13 and 16: a long key in, a slot index out.
     */
    private static MethodType longToIntType() {
        return MethodType.methodType(int.class, new Class<?>[] { long.class });
    }

    /**
     * Cell 14, used by findInterfaceMethod for the class itself; the Object parameters match
     * findMethodType exactly, as invokeExact requires.
     */
    private static Method linkFindDeclared(Object klass, Object name, Object retType, int pCount, Class[] parameters) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(klass, name, retType, pCount, parameters);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Shared by cells 14, 15, 19 and 21; its five parameters line up with the lookup helpers'
     * (klass, name, retType, pCount, parameters).
     */
    private static MethodType findMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[] { Object.class, Object.class, Object.class, int.class, Class[].class });
    }

    /**
     * Cell 15, used by findInterfaceMethod for each interface.
     */
    private static Method linkFindInterface(Object klass, Object name, Object retType, int pCount, Class[] parameters) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(klass, name, retType, pCount, parameters);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 16 maps a key to the slot index that resolveMethod reads.
     */
    private static int linkMethodIndex(long MDESC) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(MDESC);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 17 turns the owner class key from a method description into a Class.
     */
    private static Class linkClassOf(long TYPE) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(TYPE);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Shared by cells 17, 18, 20 and 22: a long key in, a Class out.
     */
    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class<?>[] { long.class });
    }

    /**
     * Cell 18 turns each parameter or return type key into a Class.
     */
    private static Class linkParamClass(long TYPE) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(TYPE);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 19 searches one class during resolveMethod's superclass walk.
     */
    private static Method linkFindHierarchy(Object klass, Object name, Object retType, int pCount, Class[] parameters) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(klass, name, retType, pCount, parameters);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 20 supplies the class to continue with when the superclass walk reaches a null
     * superclass.
     */
    private static Class linkSuperClass(long TYPE) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(TYPE);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 21 searches one interface during resolveMethod's second pass.
     */
    private static Method linkFindInInterfaces(Object klass, Object name, Object retType, int pCount, Class[] parameters) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(klass, name, retType, pCount, parameters);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }

    /**
     * Cell 22 supplies the replacement class when the interface pass reaches a null superclass.
     */
    private static Class linkSuperFallback(long TYPE) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);

            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(TYPE);
        } catch (Throwable ERR_TMP) {
            throw CallSiteLinkage.pass(ERR_TMP);
        }
    }
}
