/*
 * Iterates over pairs of double rows taken from a SamplePool and turns each pair into an
 * AngleSample. hasNext and nextPair fetch double[][] arrays by invoking reflectively resolved
 * static methods on arguments derived from the pool, and nextPair reads row index from two such
 * arrays before advancing the cursor. Nearly every helper call goes through a lazily linked call
 * site: each helper owns one slot in a shared atomic array, links it once through a bootstrap
 * handle, and then invokes its target with exact types. Decoded strings and the Classes and
 * Methods resolved from them are cached per slot in two parallel static arrays.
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
 * Implements the raw Iterator type, so next returns Object; nextPair returns the typed AngleSample
 * directly.
 */
class ReflectivePairIterator implements Iterator {

    /**
     * Final and package-visible; it is the only argument passed to the call sites that build the
     * reflective argument arrays, so every array comes from this one pool.
     */
    final SamplePool source;
    /**
     * Cursor for the next row pair, starting at 0; only nextPair advances it, and only after both
     * rows have been read, so a failed fetch leaves it unchanged.
     */
    private int index;

    ReflectivePairIterator(SamplePool source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        try {
            // When the flag is nonzero, hasNext answers from the parity of the row count instead
            // of comparing it with index; for example, 5 rows gives true at any index.
            int flag = FlowGuard.flag();
            int length;
            try {
                Object[] args = sourceArrays(source);
                // The method is invoked with a null receiver, so the id must resolve to a static
                // method whose result can be cast to double[][].
                Method method = findArrayMethod(622191742360197L);
                double[][] arrays;
                try {
                    arrays = (double[][]) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so that the callee's own exception reaches
                    // the outer catch and is rethrown as itself.
                    throw e.getTargetException();
                }
                length = arrays.length;
                if (flag != 0) {
                    return (length & 1) != 0;
                }
            } catch (UnsupportedOperationException invocationError) {
                // An UnsupportedOperationException is passed through three call-site transforms in
                // turn; each throw and catch pair captures the returned exception as the input to
                // the next, and only the last one escapes.
                UnsupportedOperationException wrapped;
                try {
                    throw toUnsupported(invocationError);
                } catch (UnsupportedOperationException e) {
                    wrapped = e;
                }
                try {
                    throw wrapUnsupported(wrapped);
                } catch (UnsupportedOperationException e) {
                    wrapped = e;
                }
                throw unsupportedOf(wrapped);
            }
            // True while rows remain; for example, 3 rows with index 3 gives false.
            return length > index;
        } catch (Throwable invocationError) {
            // rethrow throws the caught Throwable unchanged under an unchecked generic type, so
            // checked exceptions escape without being wrapped; the return type lets this be
            // written as a throw statement.
            throw rethrow(invocationError);
        }
    }

    /**
     * Both arrays are indexed with the same index, so a cursor at or past the length of either
     * array ends in ArrayIndexOutOfBoundsException before index moves. Callers should check
     * hasNext first.
     */
    public AngleSample nextPair() {
        try {
            Object[] args = nextSourceArrays(source);
            // Uses a different call-site slot from hasNext but the same id, so it resolves the
            // same cache slot.
            Method method = findArrayMethod2(622191742360197L);
            double[][] first;
            try {
                first = (double[][]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            double[] firstRow = first[index];
            Object[] args2 = sourceArrays2(source);
            // A different id, so the second array can come from a different method than the first.
            Method method2 = findArrayMethod3(696293592679379L);
            double[][] second;
            try {
                second = (double[][]) method2.invoke(null, args2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            AngleSample sample = new AngleSample(firstRow, second[index]);
            // Advanced only after the sample is built, so each call consumes exactly one row pair.
            index++;
            return sample;
        } catch (Throwable invocationError) {
            throw rethrow(invocationError);
        }
    }

    @Override
    public void remove() {
        // Removal is never supported, at any position.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        try {
            Object[] args = noArgsCall();
            // The resolved method is invoked on this instance with an argument array from a
            // no-argument call site, and its result is cast to AngleSample, so a method returning
            // any other type fails with ClassCastException.
            Method method = findNextMethod(545317610255582L);
            try {
                return (AngleSample) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable invocationError) {
            throw rethrow(invocationError);
        }
    }

    private static final UnsupportedOperationException identity(UnsupportedOperationException invocationError){return invocationError;}

    // Decodes the cached string whose slot is packed into the top bits of the id and returns that slot
    private static final int decodeString(long id){
        // The top 18 bits select the cache slot; the cache holds 10 slots, so any larger value
        // throws ArrayIndexOutOfBoundsException.
        int i = (int) (id >>> 46);
        // A slot that is already decoded returns at once, so each slot's string is decoded at most
        // once and the raw entry is not touched again.
        if(decodedStrings[i] != null)return i;
        Object o = resolvedObjects[i];
        int xor;
        // Bits 42 to 47 form a 6-bit selector that picks one offset from a fixed 64-entry table.
        switch((int) (id >>> 42 & 63)){case 0: xor = 42;break;case 1: xor = 50;break;case 2: xor = 25;break;case 3: xor = 16;break;case 4: xor = 58;break;case 5: xor = 37;break;case 6: xor = 29;break;case 7: xor = 44;break;case 8: xor = 36;break;case 9: xor = 5;break;case 10: xor = 45;break;case 11: xor = 27;break;case 12: xor = 13;break;case 13: xor = 38;break;case 14: xor = 48;break;case 15: xor = 31;break;case 16: xor = 55;break;case 17: xor = 49;break;case 18: xor = 53;break;case 19: xor = 47;break;case 20: xor = 9;break;case 21: xor = 43;break;case 22: xor = 20;break;case 23: xor = 3;break;case 24: xor = 61;break;case 25: xor = 11;break;case 26: xor = 52;break;case 27: xor = 35;break;case 28: xor = 26;break;case 29: xor = 17;break;case 30: xor = 57;break;case 31: xor = 8;break;case 32: xor = 24;break;case 33: xor = 41;break;case 34: xor = 56;break;case 35: xor = 60;break;case 36: xor = 32;break;case 37: xor = 39;break;case 38: xor = 0;break;case 39: xor = 6;break;case 40: xor = 59;break;case 41: xor = 40;break;case 42: xor = 54;break;case 43: xor = 51;break;case 44: xor = 4;break;case 45: xor = 63;break;case 46: xor = 33;break;case 47: xor = 15;break;case 48: xor = 2;break;case 49: xor = 19;break;case 50: xor = 1;break;case 51: xor = 10;break;case 52: xor = 12;break;case 53: xor = 62;break;case 54: xor = 22;break;case 55: xor = 18;break;case 56: xor = 7;break;case 57: xor = 46;break;case 58: xor = 30;break;case 59: xor = 34;break;case 60: xor = 21;break;case 61: xor = 14;break;case 62: xor = 28;break;default: xor = 23;}
        int jj = xor;
        int[] ix = new int[6];
        for(int ii = 0; ii < 6; ++ii) {
            // Six 7-bit fields are taken from the low 42 bits, most significant first, and the
            // offset is subtracted modulo 128; for example, field 5 with offset 10 gives -5, which
            // wraps to 123.
            int n = (int) (id >>> 7 * (5 - ii) & 127) - jj;
            ix[ii] = n >= 0 ? n : n + 128;
        }
        char[] chars = ((String)o).toCharArray();
        for(int ii = 0; ii < chars.length; ++ii) {
            // The six keys repeat cyclically, so character 7 uses the same key as character 1.
            int xor2 = ix[ii % ix.length];
            // A zero key ends decoding early and leaves the remaining characters as they were.
            if(xor2 == 0) break;
            chars[ii] ^= xor2;
        }
        decodedStrings[i] = new String(chars);
        return i;
    }

    static {invokeStaticInit();}

    /**
     * Holds decoded text per slot; it is filled lazily by decodeString.
     */
    private static String[] decodedStrings;
    /**
     * Holds the raw string per slot until loadClass or resolveMethod replaces it with the resolved
     * Class or Method; the instanceof checks tell the two states apart.
     */
    private static Object[] resolvedObjects;

    /**
     * Both caches get exactly 10 slots, which bounds every slot index that decodeString, loadClass
     * and resolveMethod can use.
     */
    private static void initCaches(){
        decodedStrings = new String[10];
        resolvedObjects = new Object[10];
        resolvedObjects[0] = "";
        resolvedObjects[1] = "";
        resolvedObjects[2] = "";
        resolvedObjects[3] = "";
        resolvedObjects[4] = "";
        resolvedObjects[5] = "";
        resolvedObjects[6] = "";
        resolvedObjects[7] = "";
        resolvedObjects[8] = "";
        resolvedObjects[9] = "";
    }

    /**
     * On first use the decoded name is loaded with Class.forName and the Class replaces the raw
     * string, so later calls return the cached Class without loading again.
     */
    private static final Class loadClass(long id){
        int i = decodeIndex(id);
        Object tmp = resolvedObjects[i];
        try {
            if (tmp instanceof String) {
                Class clase = Class.forName(decodedStrings[i]);
                resolvedObjects[i] = clase;
                return clase;
            }
        } catch (Exception e) {
            // Only the original exception's toString is kept; its stack trace and type are not
            // carried into the RuntimeException.
            throw new RuntimeException(e.toString());
        }
        return (Class) tmp;
    }
    private static final Object[] noArgs(){
        return new Object[0];
    }
    private static final Object[] wrapArgs(Object n){
        return new Object[]{n};
    }
    /**
     * Searches only the methods declared directly on clase, not inherited ones. It matches the
     * name exactly, the return type by identity, the parameter count, and then each parameter type
     * by identity, and it returns the first match in getDeclaredMethods order or null.
     */
    private static final Method findDeclaredMethod(Class clase, String name, Class type, int count, Class[] signature) {
        for (Method m : clase.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == type) {
                Class[] sig = m.getParameterTypes();
                // The count is compared before the element loop, so signature is read only when it
                // has at least count entries.
                if (sig.length == count) {
                    boolean equals = true;
                    for (int i = 0; i < count; ++i) {
                        if (sig[i] != signature[i]) {
                            equals = false;
                            break;
                        }
                    }
                    if (equals) return m;
                }
            }
        }
        return null;
    }
    /**
     * Tries the class itself first, then each interface it directly implements in declaration
     * order; interfaces of superclasses and superinterfaces are not searched here.
     */
    private static final Method findMethod(Class clase, String name, Class type, int count, Class[] signature) {
        Method encontrado = findMethodDirect(clase, name, type, count, signature);
        if (encontrado != null) return encontrado;
        Class[] inters = clase.getInterfaces();
        if (inters != null)
            for (int i = 0; i < inters.length; i++) {
                encontrado = findMethodInInterface(inters[i], name, type, count, signature);
                if (encontrado != null) return encontrado;
            }
        return null;
    }
    // Resolves and caches a method from an encoded "owner, name, parameter types..., return type" descriptor
    private static final Method resolveMethod(long id){
        // The slot comes from a call site, but the raw and resolved states are handled as in
        // loadClass.
        int i = decodeIndex2(id);
        Object tmp = resolvedObjects[i];
        if (tmp instanceof String) {
            String str = decodedStrings[i];
            // Fields are separated by the character with code 8; the first field is the owner's
            // class id written in base 36.
            int idx1 = str.indexOf(8);
            Class clase = loadClassCall(Long.parseLong(str.substring(0, idx1), 36));
            int idx2 = str.indexOf(8, idx1 + 1);
            String metodo = str.substring(idx1 + 1, idx2);
            int factor = -1;
            int idx = idx2;
            // Counts the separators that follow the method name; each type field must be closed by
            // a separator. For example, owner, name, p1, p2, ret each followed by one gives factor
            // 3.
            do {
                ++factor;
                ++idx;
            } while ((idx = str.indexOf(8, idx)) > -1);
            // Every type field except the last is a parameter and the last is the return type;
            // with factor 3, tama is 2.
            int tama = factor - 1;
            Class rheturn = null;
            Class[] params = new Class[tama];
            idx = idx2 + 1;
            for (int y = 0; y < factor; ++y) {
                int idx0 = str.indexOf(8, idx);
                rheturn = loadClassCall2(Long.parseLong(str.substring(idx, idx0), 36));
                // rheturn is overwritten on each pass, so after the loop it holds the last field,
                // the return type.
                if (y < tama) params[y] = rheturn;
                idx = idx0 + 1;
            }
            Class actual = clase;
            for(;;){
                // First pass walks the superclass chain and asks the finder on each class for a
                // matching method; a match is cached in the slot before it is returned.
                Method encontrado = findMethodInSuper(actual, metodo, rheturn, tama, params);
                if(encontrado != null){
                    resolvedObjects[i] = encontrado;
                    return encontrado;
                }
                if (actual.getName().equals("")) break;
                Class searched = actual;
                actual = actual.getSuperclass();
                // When the chain runs out, a class from another call site is substituted; the loop
                // stops if that class is the one just searched, which prevents an endless loop.
                if(actual == null){ actual = invokeNullSuper(458895046984296L); if (actual == searched) break; }
            }
            // Second pass walks the same chain again, this time checking the interfaces of each
            // class.
            actual = clase;
            for(;;){
                Class[] interfaces = actual.getInterfaces();
                if(interfaces != null)
                    for(int z = 0; z < interfaces.length; ++z){
                        Method encontrado = findMethodInInterfaces(interfaces[z], metodo, rheturn, tama, params);
                        if(encontrado != null){
                            resolvedObjects[i] = encontrado;
                            return encontrado;
                        }
                    }
                if (actual.getName().equals("")) break;
                actual = actual.getSuperclass();
                if(actual == null){ actual = loadClassCall4(458895046984296L); }
            }
            // No match in either pass: the error message lists the owner, the return type, the
            // method name and the parameter type names.
            StringBuffer buf = new StringBuffer();
            buf.append("")
                    .append(clase.getName()).append(' ')
                    .append(rheturn.getName()).append(' ')
                    .append(metodo).append('(');
            int y = 0;
            while (y < tama) {
                buf.append(params[y].getName());
                if (++y < tama) buf.append("");
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        } else {
            return (Method) tmp;
        }
    }
    // Bootstrap for the call sites: links the virtual or static method described by the encoded data
    private static final Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data){
        try {
            // The decrypted data is split into four fields: call kind, owner class name, method
            // name and method descriptor.
            String[] split = decryptString(data, -640980436).split(decryptString("", -774713096));
            int tipo = Integer.valueOf(split[0]);
            String clase = split[1];
            String metodo = split[2];
            String sign = split[3];
            Object clonador;
            try {
                ClassLoader cl = ReflectivePairIterator.class.getClassLoader();
                Class<?> owner = Class.forName(clase);
                MethodType mtsign = MethodType.fromMethodDescriptorString(sign, cl);
                MethodHandle orig;
                // These are the JVM opcode numbers: 182 (invokevirtual) and 185 (invokeinterface)
                // both link a virtual handle, 184 (invokestatic) links a static one, and anything
                // else fails.
                switch (tipo) {
                    case 185:
                    case 182: orig = lookup.findVirtual(owner, metodo, mtsign); break;
                    case 184: orig = lookup.findStatic(owner, metodo, mtsign); break;
                    default: throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's type; CallSiteCell.site later checks
                // that the target's type equals the requested type exactly.
                MethodHandle mh = orig.asType(type);
                Class<?> miclase = Class.forName(decryptString("", 980076117));
                Class<?> handleClass = Class.forName(decryptString("", 448221975));
                // The final target is the handle returned by a no-argument method of an object
                // built reflectively around mh, not mh itself.
                clonador = miclase.getConstructor(handleClass).newInstance(mh);
                Method init = miclase.getMethod(decryptString("", 555524336), handleClass);
                init.invoke(clonador, mh);
            }catch (Throwable e){ throw new BootstrapMethodError(); }
            Method getSkeleton = clonador.getClass().getMethod(decryptString("", -1609875979));
            return new ConstantCallSite((MethodHandle) getSkeleton.invoke(clonador));
        }catch (Throwable e){ throw new BootstrapMethodError(); }
    }
    // The key also depends on the name of the calling method
    private static final String decryptString(String hex, int counter){
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 is the direct caller of decryptString, and the hash of its method name seeds the
        // key.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte xor;
            // A 21-entry key cycles by byte position; the default branch cannot be reached,
            // because i is never negative.
            switch (i % 21) {
                case 0: xor = 71; break;
                case 1: xor = 78; break;
                case 2: xor = -79; break;
                case 3: xor = -63; break;
                case 4: xor = 22; break;
                case 5: xor = -25; break;
                case 6: xor = 117; break;
                case 7: xor = 53; break;
                case 8: xor = 90; break;
                case 9: xor = 33; break;
                case 10: xor = -121; break;
                case 11: xor = -2; break;
                case 12: xor = 47; break;
                case 13: xor = 107; break;
                case 14: xor = 122; break;
                case 15: xor = -88; break;
                case 16: xor = 84; break;
                case 17: xor = 51; break;
                case 18: xor = -38; break;
                case 19: xor = -123; break;
                case 20: xor = -82; break;
                default: throw new BootstrapMethodError();
            }
            int k = 21;
            // The bound counter % 3 is read again on every pass while counter is changed inside
            // the loop, and counter also carries over to later bytes. The round count therefore
            // depends on the seed; a negative counter such as -640980436 gives remainder -1 and no
            // rounds.
            for (int z = 0; z < counter % 3; z++) {
                counter ^= seed;
                // Rotates k right by z bits; for z equal to 0 it leaves k unchanged.
                k = (k >>> z) | (k << -z);
                xor ^= k - 1;
                k++;
            }
            // Only the low 8 bits of the combined key affect the byte.
            bytes[i] ^= (byte) (xor ^ (k ^ counter));
        }
        // The bytes are turned back into text with the platform default charset.
        return new String(bytes);
    }
    /**
     * Throws its argument as itself; the compiler treats T as unchecked, so callers need no throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable invocationError)throws T{throw (T) invocationError;}

    /**
     * Runs from the static initializer: it links slot 0 with a no-argument void type and invokes
     * it once, so any failure here aborts class initialization.
     */
    private static void invokeStaticInit() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap-shaped static method. A lookup failure is turned
     * into the matching LinkageError and stored, so every later call rethrows that same error
     * without looking up again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ReflectivePairIterator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException noSuchMemberError) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(noSuchMemberError));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature (Lookup, String, MethodType, String) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType noArgsVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Typical linked helper: it reads its own slot, links it on first use, and caches either the
     * call site or the LinkageError. keep uses compareAndSet, so when two threads race, the first
     * stored cell wins and both use it.
     */
    private static Object[] sourceArrays(Object arg) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            // The Object[] cast fixes the symbolic type as (Object)Object[], which invokeExact
            // requires to match objectToArrayType exactly.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static MethodType objectToArrayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 3 maps a long id to a Method and is used by hasNext; slots 8, 10 and 12 serve the same
     * role for nextPair and next.
     */
    private static Method findArrayMethod(long id) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slots 4, 5 and 6 share the Object to UnsupportedOperationException type and are applied in
     * this order by hasNext's exception path.
     */
    private static UnsupportedOperationException toUnsupported(Object arg) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUnsupportedType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (UnsupportedOperationException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static MethodType objectToUnsupportedType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(UnsupportedOperationException.class, parameters);
    }

    private static UnsupportedOperationException wrapUnsupported(Object arg) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUnsupportedType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (UnsupportedOperationException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static UnsupportedOperationException unsupportedOf(Object arg) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToUnsupportedType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (UnsupportedOperationException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    /**
     * Slot 7 builds the argument array for nextPair's first reflective call; slot 9 builds it for
     * the second.
     */
    private static Object[] nextSourceArrays(Object arg) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static Method findArrayMethod2(long id) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static Object[] sourceArrays2(Object arg) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static Method findArrayMethod3(long id) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    /**
     * Slot 11 takes no arguments and supplies the argument array that next passes to the
     * reflective call.
     */
    private static Object[] noArgsCall() {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static MethodType noArgsArrayType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method findNextMethod(long id) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    /**
     * Slot 13 turns an id into a cache slot index for loadClass; slot 16 does the same for
     * resolveMethod.
     */
    private static int decodeIndex(long arg) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 14 is the direct-class finder used first by findMethod; slot 15 is used for each
     * interface.
     */
    private static Method findMethodDirect(Object owner, Object name, Object returnType, int count, Class[] signature) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, signature);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    /**
     * The owner, name and return type travel as Object and the count as int, so callers can pass
     * Class and String values without casts at the exact invocation.
     */
    private static MethodType fiveArgType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findMethodInInterface(Object owner, Object name, Object returnType, int count, Class[] signature) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, signature);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static int decodeIndex2(long arg) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    /**
     * Slot 17 loads the owner class from resolveMethod's first field; slot 18 loads each parameter
     * and return type.
     */
    private static Class loadClassCall(long arg) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class loadClassCall2(long arg) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    /**
     * Slot 19 is the finder for the superclass pass of resolveMethod; slot 21 serves the interface
     * pass.
     */
    private static Method findMethodInSuper(Object owner, Object name, Object returnType, int count, Class[] signature) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, signature);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    /**
     * Slot 20 supplies the fallback class for the first pass of resolveMethod when getSuperclass
     * returns null.
     */
    private static Class invokeNullSuper(long arg) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    private static Method findMethodInInterfaces(Object owner, Object name, Object returnType, int count, Class[] signature) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, signature);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    /**
     * Slot 22 is the last of the 23 cells and supplies the fallback class for the interface pass.
     */
    private static Class loadClassCall4(long arg) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable invocationError) {
            throw CallSiteCell.pass(invocationError);
        }
    }

    // Lazily linked call site or handle; a linkage failure is kept and rethrown on every use
    private static final class CallSiteCell{final Object value;final LinkageError error;CallSiteCell(Object value,LinkageError error){this.value=value;this.error=error;}static CallSiteCell keep(int slot,Object value,LinkageError error){cells.compareAndSet(slot,null,new CallSiteCell(value,error));return cells.get(slot);}Object get(){if(error!=null)throw error;return value;}static Object site(MethodHandle bootstrap,Object...args){try{Object result=bootstrap.invokeWithArguments(args);if(!(result instanceof CallSite))throw new ClassCastException();if(!((CallSite)result).getTarget().type().equals(args[2]))throw new WrongMethodTypeException();return result;}catch(Error invocationError){throw invocationError;}catch(Throwable invocationError){throw new BootstrapMethodError(invocationError);}}static Object constant(MethodHandle bootstrap,Object...args){try{if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class)throw new BootstrapMethodError();return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));}catch(Error invocationError){throw invocationError;}catch(Throwable invocationError){throw new BootstrapMethodError(invocationError);}}static LinkageError failure(ReflectiveOperationException invocationError){if(invocationError.getCause() instanceof LinkageError)return(LinkageError)invocationError.getCause();LinkageError error=new IncompatibleClassChangeError(invocationError.getMessage());if(invocationError instanceof IllegalAccessException)error=new IllegalAccessError(invocationError.getMessage());if(invocationError instanceof NoSuchMethodException)error=new NoSuchMethodError(invocationError.getMessage());if(invocationError instanceof NoSuchFieldException)error=new NoSuchFieldError(invocationError.getMessage());error.initCause(invocationError.getCause()==null?invocationError:invocationError.getCause());return error;}static<T extends Throwable> RuntimeException pass(Throwable invocationError)throws T{throw(T)invocationError;}static final AtomicReferenceArray<CallSiteCell>cells=new AtomicReferenceArray<>(23);}
}
