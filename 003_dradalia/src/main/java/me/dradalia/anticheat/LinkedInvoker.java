/*
 * Invokes a stored reflective Constructor through a Method looked up at run time by a numeric
 * seed, and turns failures into a RuntimeException whose text is decoded from a static key. Every
 * helper the class calls is reached through a lazily linked CallSite kept in one of sixteen
 * LinkageCell slots. Slot 1 holds the handle used to link all the others, and a slot, once filled,
 * is never replaced. Decoded entry text lives in the static names array, and the matching cache
 * slot starts as a String that loadClass and resolveMethod swap for the resolved Class or Method
 * on first use. The static initializer runs init() through slot 0 before it builds key.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class LinkedInvoker implements ArgumentInvoker {
    /**
     * Reflective constructor this instance wraps; invoke2 passes it as the receiver argument of
     * Method.invoke and appends it to the failure message.
     */
    final Constructor constructor;

    LinkedInvoker(Constructor constructor) { this.constructor = constructor; }

    @Override
    public Object invoke2(Object[] args) throws Throwable {
        // The outer catch also sees any Exception rethrown by the inner unwrap, so those reach the
        // caller wrapped in a RuntimeException; thrown Errors pass straight through.
        try {
            // Converts args through the call site in slot 2 into the Object[] handed to
            // Method.invoke.
            Object[] callArgs = toArgs(args);
            // The seed is resolved through slot 3 to the Method that is run.
            Method target = methodForKey(443101010898625L);
            // Unwrapping InvocationTargetException makes the target's own exception, not the
            // reflection wrapper, the one that propagates.
            try { return target.invoke(constructor, callArgs); }
            catch (InvocationTargetException e) { throw e.getTargetException(); }
        } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            // The message comes from calling a static decoder Method, resolved from a seed through
            // slot 5, with arguments built from key through slot 4.
            Object[] messageArgs = toArgs2(key);
            Method decoder = methodForKey2(362253265030347L);
            String text;
            try { text = (String) decoder.invoke(null, messageArgs); }
            catch (InvocationTargetException e2) { throw e2.getTargetException(); }
            // The final message is the decoded text followed by the constructor's toString, and
            // the original exception is kept as the cause.
            throw new RuntimeException(message.append(text).append(constructor).toString(), e);
        }
    }

    // Decodes the entry selected by the top bits of the seed, using the lower bits as the xor mask
    private static int decodeName(long seed) {
        // The top 18 bits of the seed give the entry index, so it must be below the length of
        // names and cache (7 after initNames).
        int i = (int) (seed >>> 46);
        // An entry that is already decoded returns early to skip repeated work; decoding always
        // starts from cache[i], not from names[i].
        if (names[i] != null) return i;
        Object enc = cache[i];
        int k;
        // Bits 42 to 47 pick one of 64 offsets k, which is subtracted from every mask value below.
        switch ((int) (seed >>> 42 & 0x3fL)) { case 0: k = 35; break; case 1: k = 40; break; case 2: k = 31; break; case 3: k = 12; break; case 4: k = 60; break; case 5: k = 62; break; case 6: k = 43; break; case 7: k = 26; break; case 8: k = 19; break; case 9: k = 17; break; case 10: k = 1; break; case 11: k = 53; break; case 12: k = 30; break; case 13: k = 8; break; case 14: k = 10; break; case 15: k = 29; break; case 16: k = 25; break; case 17: k = 22; break; case 18: k = 50; break; case 19: k = 33; break; case 20: k = 48; break; case 21: k = 32; break; case 22: k = 57; break; case 23: k = 46; break; case 24: k = 0; break; case 25: k = 61; break; case 26: k = 59; break; case 27: k = 51; break; case 28: k = 37; break; case 29: k = 42; break; case 30: k = 23; break; case 31: k = 3; break; case 32: k = 56; break; case 33: k = 52; break; case 34: k = 27; break; case 35: k = 14; break; case 36: k = 21; break; case 37: k = 9; break; case 38: k = 38; break; case 39: k = 11; break; case 40: k = 58; break; case 41: k = 15; break; case 42: k = 39; break; case 43: k = 55; break; case 44: k = 5; break; case 45: k = 18; break; case 46: k = 24; break; case 47: k = 16; break; case 48: k = 2; break; case 49: k = 34; break; case 50: k = 36; break; case 51: k = 7; break; case 52: k = 41; break; case 53: k = 47; break; case 54: k = 44; break; case 55: k = 63; break; case 56: k = 6; break; case 57: k = 20; break; case 58: k = 49; break; case 59: k = 13; break; case 60: k = 54; break; case 61: k = 45; break; case 62: k = 4; break; default: k = 28; break; }
        int[] mask = new int[6];
        for (int p = 0; p < 6; p++) {
            // Each of the six mask values comes from a 7-bit group of the low 42 bits, highest
            // first (p = 0 reads bits 35–41, p = 5 reads bits 0–6), minus k modulo 128; for a
            // group of 5 and k of 12, 5 - 12 = -7, which the next line lifts to 121.
            int b = (int) (seed >>> ((5 - p) * 7) & 0x7fL) - k;
            if (b < 0) b += 128;
            mask[p] = b;
        }
        char[] ca = ((String) enc).toCharArray();
        for (int p = 0; p < ca.length; p++) {
            // A zero mask value ends decoding, so the characters from that position on are stored
            // unchanged; otherwise the six masks repeat every six characters.
            if (mask[p % mask.length] == 0) break;
            ca[p] ^= mask[p % mask.length];
        }
        // The decoded text is kept in names while cache[i] still holds the encoded String, which
        // loadClass and resolveMethod later replace with a resolved Class or Method.
        names[i] = new String(ca);
        return i;
    }

    /**
     * Sets up the two parallel 7-entry tables; every cache entry starts as a String, the marker
     * that loadClass and resolveMethod treat as not yet resolved.
     */
    private static void initNames() {
        names = new String[7];
        cache = new Object[] {
                "",
                "",
                "",
                "",
                "",
                "",
                "",
        };
    }

    /**
     * Error message prefix, decoded once in the static initializer and read by invoke2 through
     * toArgs2.
     */
    private static final String key;
    /**
     * Per entry, either the encoded String or, after first use, the resolved Class or Method;
     * shares its indices with names.
     */
    private static Object[] cache;
    /**
     * Decoded entry text, filled lazily by decodeName; a null slot means the entry is not yet
     * decoded.
     */
    private static String[] names;

    static {
        // init() links and runs the slot 0 call site before the prefix below is decoded.
        init();
        // Decodes the error message prefix in place
        char[] chars = "".toCharArray();
        int pos = 0;
        // The flag makes the loop alternate between one xor step and one end check; with more than
        // one character, the end check runs first.
        boolean checkEnd = chars.length > 1;
        while (true) {
            if (!checkEnd) {
                int k;
                // The xor value cycles with the position modulo 7, so position 8 uses the same
                // entry as position 1; the next line combines it with 17.
                switch (pos % 7) { case 0: k = 190; break; case 1: k = 67; break; case 2: k = 118; break; case 3: k = 122; break; case 4: k = 232; break; case 5: k = 85; break; default: k = 8; break; }
                chars[pos] = (char) (chars[pos] ^ (17 ^ k));
                pos++;
                checkEnd = true;
                continue;
            }
            // Once every character is processed, the result is interned and assigned to key
            // exactly once, as a final field requires, and the loop exits.
            if (chars.length <= pos) { key = new String(chars).intern(); break; }
            checkEnd = false;
        }
    }

    /**
     * Turns a seed into a loaded Class. The index comes from the call site in slot 6, and the
     * class is loaded by its decoded name in names, so that entry must already be decoded.
     */
    private static Class loadClass(long seed) {
        int ci = cellIndex(seed);
        Object cc = cache[ci];
        try {
            if (cc instanceof String) {
                cc = Class.forName(names[ci]);
                // Storing the Class back lets later calls skip Class.forName; the instanceof test
                // is what tells loaded entries from pending ones.
                cache[ci] = cc;
            }
        } catch (Exception e) { throw new RuntimeException(e.toString()); }
        return (Class) cc;
    }

    /**
     * Wraps a single value as a one-element argument array.
     */
    private static Object[] wrapArgs(Object args) { return new Object[] {args}; }
    /**
     * Looks only at methods declared on owner itself, matching the name by equals and the return
     * and parameter types by identity; returns the first full match or null.
     */
    private static Method findMethod(
            Class<?> owner, String ownerName, Class<?> returnType, int p, Class<?>[] paramTypes) {
        search:
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.getName().equals(ownerName)) continue;
            if (m.getReturnType() != returnType) continue;
            Class<?>[] mp = m.getParameterTypes();
            if (mp.length != p) continue;
            // A single mismatched parameter jumps to the next candidate through the labelled loop
            // rather than returning.
            for (int i = 0; i < p; i++) { if (mp[i] != paramTypes[i]) continue search; }
            return m;
        } return null;
    }

    /**
     * Tries owner itself first, then each interface owner directly lists, and returns the first
     * hit; superclasses and the interfaces' own parents are not searched here.
     */
    private static Method findMethodInHierarchy(
            Class<?> owner, String ownerName, Class<?> returnType, int p, Class<?>[] paramTypes) {
        Method m = findMethodCall(owner, ownerName, returnType, p, paramTypes);
        if (m != null) return m;
        Class<?>[] cis = owner.getInterfaces();
        if (cis != null) {
            for (int ci = 0; ci < cis.length; ci++) {
                m = findInterfaceMethodCall(cis[ci], ownerName, returnType, p, paramTypes);
                if (m != null) return m;
            }
        } return null;
    }

    // Entry layout: owner key, method name, parameter keys and return key, each followed by '\b'
    private static Method resolveMethod(long seed) {
        // Slot 9 maps the seed to the shared entry index; once cache holds a Method, the whole
        // parse is skipped and the cached Method is returned.
        int ci = cellIndex2(seed);
        Object cc = cache[ci];
        if (cc instanceof String) {
            String enc = names[ci];
            int sep0 = enc.indexOf('\b');
            // The owner key is a base-36 number, turned into a Class through slot 10.
            Class owner = classForKey(Long.parseLong(enc.substring(0, sep0), 36));
            int nameStart = sep0 + 1;
            int sep1 = enc.indexOf('\b', nameStart);
            String ownerName = enc.substring(nameStart, sep1);
            Class returnType = null;
            // Counts the separators after the name and subtracts one for the return key: for
            // owner, name, A, B and R each followed by a separator, three are found and p becomes
            // 2.
            int p = -1, ps = sep1; do { p++; ps++; } while ((ps = enc.indexOf('\b', ps)) > -1); p--;
            Class<?>[] paramTypes = new Class<?>[p];
            int nextSep = sep1 + 1;
            for (int pir = 0; pir < p + 1; pir++) {
                // Arguments are evaluated left to right, so substring uses the old nextSep as its
                // start while the assignment moves nextSep to the next separator; the increment
                // below then steps past it.
                String keyStr = enc.substring(nextSep, nextSep = enc.indexOf('\b', nextSep));
                Class rt = classForKey2(Long.parseLong(keyStr, 36));
                // The first p keys become parameter types and the last one becomes the return
                // type.
                if (pir < p) paramTypes[pir] = rt; else returnType = rt;
                nextSep++;
            }
            {
                Class sc = owner;
                Method m;
                // Walks from owner up the superclass chain, caching and returning the first
                // declared match.
                do { m = findMethodCall2(sc, ownerName, returnType, p, paramTypes);
                if (m != null) { cache[ci] = m; return m; }
                if (sc.getName().equals("")) break;
                Class searched = sc;
                // When the chain ends, the walk continues from the class given by a fixed key
                // through slot 13, and stops if that class is the one just searched.
                if ((sc = sc.getSuperclass()) == null) { sc = classForKey3(108747893405159L); if (sc == searched) break; } } while (true);
            }
            {
                // The second pass checks the direct interfaces at each level of the same chain,
                // again caching the first match.
                Class sc = owner;
                do {
                Class<?>[] cis;
                if ((cis = sc.getInterfaces()) != null) {
                    for (int ci2 = 0; ci2 < cis.length; ci2++) {
                        Method m = findInterfaceMethodCall2(cis[ci2], ownerName, returnType, p, paramTypes);
                        if (m != null) { cache[ci] = m; return m; }
                    }
                }
                if (sc.getName().equals("")) break;
                if ((sc = sc.getSuperclass()) == null) sc = classForKey4(108747893405159L); } while (true);
            }

            // No match anywhere: the message lists owner, return type, name and parameter types,
            // and the entry stays a String, so the next call searches again.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName())
                    .append(' ').append(ownerName).append('(');
            for (int i = 0; i < p;) {
                sb.append(paramTypes[i].getName()); if (++i < p) sb.append("");
            } sb.append(')'); throw new RuntimeException(sb.toString());
        } return (Method) cc;
    }

    /**
     * Builds a ConstantCallSite from an encoded entry that holds an opcode, a class name, a method
     * name and a descriptor, in that order.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String enc) {
        MethodHandle mh;
        try {
            // Both the entry and its separator go through decryptString, whose output depends on
            // the calling method's name, so these calls must stay inside this method.
            String[] msg = decryptString(enc, 287400949).split(decryptString("", -708534820));
            final int opcode = Integer.valueOf(msg[0]);
            final String cname = msg[1], mname = msg[2], mtype = msg[3];
            Object h2;
            try {
                ClassLoader loader = LinkedInvoker.class.getClassLoader();
                Class<?> methodOwner = Class.forName(cname);
                // The descriptor is resolved with this class's loader, so its types must be
                // visible from that loader.
                MethodType targetSig = MethodType.fromMethodDescriptorString(mtype, loader);
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = lookup.findVirtual(methodOwner, mname, targetSig);
                        break;
                    case 184: // invokestatic
                        mh = lookup.findStatic(methodOwner, mname, targetSig);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the type the call site requests; a type that
                // cannot be adapted fails here and ends as a BootstrapMethodError.
                mh = mh.asType(methodType);
                Class<?> wrapperClass = Class.forName(decryptString("", -2016577267));
                Class<?> mhClass = Class.forName(decryptString("", -920011289));
                // The handle is passed into an instance of a class loaded by a decoded name, first
                // through a constructor and then through a decoded one-argument method, both
                // taking the decoded handle class.
                h2 = wrapperClass.getConstructor(mhClass).newInstance(mh);
                wrapperClass.getMethod(decryptString("", -2131131814), mhClass).invoke(h2, mh);
            } catch (Throwable t) { throw new BootstrapMethodError(); }
            // The handle read back through a no-argument method on that instance becomes the fixed
            // target; every failure in this method surfaces as a BootstrapMethodError with no
            // cause attached.
            Method accessor = h2.getClass().getMethod(decryptString("", 883981949)); return new ConstantCallSite((MethodHandle) accessor.invoke(h2));
        } catch (Throwable e) { throw new BootstrapMethodError(); }
    }

    // Xor-decodes a hex string; the key also depends on the calling method's name
    private static String decryptString(String s, int key) {
        byte[] tmp = DatatypeConverter.parseHexBinary(s);
        // Frame 1 of a fresh stack trace is the direct caller, so renaming or inlining that caller
        // changes ik and therefore the output.
        int ik = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < tmp.length; i++) {
            byte mask = 0;
            // The base mask repeats every 22 bytes; the default branch is never reached because i
            // % 22 is never negative.
            switch (i % 22) {
                case 0: mask = (byte) 0x6b; break;
                case 1: mask = 0x5d; break;
                case 2: mask = (byte) 0x7a; break;
                case 3: mask = (byte) 0xb0; break;
                case 4: mask = (byte) 0x4d; break;
                case 5: mask = (byte) 0x8d; break;
                case 6: mask = (byte) 0xaa; break;
                case 7: mask = (byte) 0xfd; break;
                case 8: mask = (byte) 0x05; break;
                case 9: mask = (byte) 0x69; break;
                case 10: mask = (byte) 0xdc; break;
                case 11: mask = (byte) 0x02; break;
                case 12: mask = (byte) 0x73; break;
                case 13: mask = (byte) 0xf8; break;
                case 14: mask = (byte) 0x1e; break;
                case 15: mask = (byte) 0x77; break;
                case 16: mask = (byte) 0xbb; break;
                case 17: mask = (byte) 0xce; break;
                case 18: mask = (byte) 0x79; break;
                case 19: mask = (byte) 0x14; break;
                case 20: mask = (byte) 0x6e; break;
                case 21: mask = (byte) 0xeb; break;
                default: throw new BootstrapMethodError();
            }
            int rot = 22;
            // The bound is re-read on each pass while key changes inside the loop. For a negative
            // key, key % 3 is at most 0, so the loop is skipped: key -708534820 gives -1, which
            // leaves rot at 22.
            for (int x = 0; x < key % 3; x++) {
                key ^= ik;
                // On the first pass x is 0, so the rotate leaves rot unchanged, the mask is xored
                // with 21 and rot becomes 23.
                rot = rot >>> x | rot << -x;
                mask ^= rot - 1;
                rot++;
            }
            // Each byte is finally xored with the mask, rot and key, truncated to a byte; the
            // result is read with the platform default charset.
            tmp[i] ^= (byte) (mask ^ (rot ^ key));
        } return new String(tmp);
    }

    /**
     * Memoizes one link result per slot: either the linked value or the LinkageError that linking
     * raised, so a failure is replayed on every later call.
     */
    private static final class LinkageCell {
        /**
         * Sixteen slots, one per helper in this class: 0 for init, 1 for the bootstrap handle, and
         * 2 to 15 for the remaining helpers.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError e;

        LinkageCell(Object value, LinkageError e) { this.value = value; this.e = e; }

        /**
         * compareAndSet only fills an empty slot, and the slot's content is then returned, so when
         * two threads link at once, both continue with the first stored cell.
         */
        static LinkageCell keep(int col, Object value, LinkageError e) {
            cells.compareAndSet(col, null, new LinkageCell(value, e)); return cells.get(col);
        }

        /**
         * Rethrows the stored error instead of returning, so a failed link keeps failing the same
         * way.
         */
        Object get() { if (e != null) throw e; return value; }

        /**
         * Runs the bootstrap with a lookup, name, type and extra argument, and accepts only a
         * CallSite whose target type equals the requested type in defines[2]; Errors pass through
         * unchanged and other throwables become a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrep, Object... defines) {
            try {
                Object s = bootstrep.invokeWithArguments(defines);
                if (s instanceof CallSite) {
                    if (!((CallSite) s).getTarget().type().equals(defines[2])) { throw new WrongMethodTypeException(); }
                } else throw new ClassCastException(); return s;
            } catch (Error p) { throw p; } catch (Throwable bound) { throw new BootstrapMethodError(bound); }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first, then passes
         * its result through an identity handle for the class in defines[2], which casts the
         * result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... defines) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) defines[2]).invoke(bootstrap.invokeWithArguments(defines));
            } catch (Error p) { throw p; } catch (Throwable bound) { throw new BootstrapMethodError(bound); }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A LinkageError cause is returned
         * as is; otherwise access, method and field lookups get their own error types, and
         * anything else becomes an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError t = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) t = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) t = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) t = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            t.initCause(ex.getCause() != null ? ex.getCause() : ex); return t;
        }

        /**
         * The unchecked cast lets any Throwable, checked ones included, leave methods that do not
         * declare it; the RuntimeException return type only allows callers to write throw pass(p).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T) e; }
    }

    /**
     * Links slot 0 on the first call and runs its no-argument void target on every call.
     */
    private static void init() {
        LinkageCell cell0 = LinkageCell.cells.get(0);
        if (cell0 == null) try {
            cell0 = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
        } catch (LinkageError e) {         cell0 = LinkageCell.keep(        0, null, e);         }
        // invokeExact needs the call-site type to match exactly, here ()void from initType.
        try { ((CallSite) cell0.get()).getTarget().invokeExact(); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Looks up, once, a static method of this class with the type from bootstrapType, caching
     * either the handle or the mapped LinkageError in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell currentValue = LinkageCell.cells.get(1);
        if (currentValue == null) {
            try { currentValue = LinkageCell.keep(        1, MethodHandles.lookup().findStatic(LinkedInvoker.class, "", bootstrapType()), null); }
            catch (ReflectiveOperationException e) { currentValue = LinkageCell.keep(        1, null, LinkageCell.failure(        e)); }
            catch (                                LinkageError e) { currentValue = LinkageCell.keep(        1, null,                                e); }
        }
        return (MethodHandle) currentValue.get();
    }

    /**
     * The shape Lookup, String, MethodType, String returning Object matches bootstrap's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType initType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Each helper below follows one pattern: link its own slot once through the slot 1 handle,
     * then invokeExact the target with exactly the declared types; here that is slot 2, taking an
     * Object and returning an Object[].
     */
    private static Object[] toArgs(Object args) {
        LinkageCell cell2 = LinkageCell.cells.get(2);
        if (cell2 == null) try {
            cell2 = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
        } catch (LinkageError e) {         cell2 = LinkageCell.keep(        2, null, e);         }
        // Any throwable from the target escapes unchanged through pass, without wrapping.
        try { return (Object[]) ((CallSite) cell2.get()).getTarget().invokeExact(args); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Shared by toArgs and toArgs2, so both call sites must take one Object and return an
     * Object[].
     */
    private static MethodType argsType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 3, taking a long and returning a Method; invoke2 uses it to pick the Method it runs.
     */
    private static Method methodForKey(long seed) {
        LinkageCell cell3 = LinkageCell.cells.get(3);
        if (cell3 == null) try {
            cell3 = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyMethodType(), ""), null);
        } catch (LinkageError e) {         cell3 = LinkageCell.keep(        3, null, e);         }
        try { return (Method) ((CallSite) cell3.get()).getTarget().invokeExact(seed); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Type shared by methodForKey and methodForKey2.
     */
    private static MethodType keyMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 4, with the same type as toArgs but its own call site; invoke2 uses it only on the
     * failure path, for the key text.
     */
    private static Object[] toArgs2(Object args) {
        LinkageCell cell4 = LinkageCell.cells.get(4);
        if (cell4 == null) try {
            cell4 = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
        } catch (LinkageError e) {         cell4 = LinkageCell.keep(        4, null, e);         }
        try { return (Object[]) ((CallSite) cell4.get()).getTarget().invokeExact(args); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Slot 5; supplies the decoder Method for the failure message.
     */
    private static Method methodForKey2(long seed) {
        LinkageCell cell5 = LinkageCell.cells.get(5);
        if (cell5 == null) try {
            cell5 = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyMethodType(), ""), null);
        } catch (LinkageError e) {         cell5 = LinkageCell.keep(        5, null, e);         }
        try { return (Method) ((CallSite) cell5.get()).getTarget().invokeExact(seed); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Slot 6, taking a long and returning an int; loadClass uses the result as an index into cache
     * and names.
     */
    private static int cellIndex(long seed) {
        LinkageCell cell6 = LinkageCell.cells.get(6);
        if (cell6 == null) try {
            cell6 = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyIntType(), ""), null);
        } catch (LinkageError e) {         cell6 = LinkageCell.keep(        6, null, e);         }
        try { return (int) ((CallSite) cell6.get()).getTarget().invokeExact(seed); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Type shared by cellIndex and cellIndex2.
     */
    private static MethodType keyIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 7; the parameters are typed Object so one search type fits every search call site, and
     * findMethodInHierarchy calls it first, for the owner class.
     */
    private static Method findMethodCall(Object owner, Object ownerName, Object returnType, int p, Class[] paramTypes) {
        LinkageCell cell7 = LinkageCell.cells.get(7);
        if (cell7 == null) try {
            cell7 = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
        } catch (LinkageError e) {         cell7 = LinkageCell.keep(        7, null, e);         }
        try { return (Method) ((CallSite) cell7.get()).getTarget().invokeExact(owner, ownerName, returnType, p, paramTypes); } catch (Throwable p2) { throw LinkageCell.pass(p2); }
    }

    /**
     * Shared by the four search helpers; the int and Class[] positions must keep those exact types
     * for invokeExact to match.
     */
    private static MethodType methodSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 8; findMethodInHierarchy calls it once per direct interface.
     */
    private static Method findInterfaceMethodCall(Object owner, Object ownerName, Object returnType, int p, Class[] paramTypes) {
        LinkageCell cell8 = LinkageCell.cells.get(8);
        if (cell8 == null) try {
            cell8 = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
        } catch (LinkageError e) {         cell8 = LinkageCell.keep(        8, null, e);         }
        try { return (Method) ((CallSite) cell8.get()).getTarget().invokeExact(owner, ownerName, returnType, p, paramTypes); } catch (Throwable p2) { throw LinkageCell.pass(p2); }
    }

    /**
     * Slot 9; gives resolveMethod its index into cache and names.
     */
    private static int cellIndex2(long seed) {
        LinkageCell cell9 = LinkageCell.cells.get(9);
        if (cell9 == null) try {
            cell9 = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyIntType(), ""), null);
        } catch (LinkageError e) {         cell9 = LinkageCell.keep(        9, null, e);         }
        try { return (int) ((CallSite) cell9.get()).getTarget().invokeExact(seed); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Slot 10; resolves the owner key parsed in resolveMethod.
     */
    private static Class classForKey(long seed) {
        LinkageCell cell10 = LinkageCell.cells.get(10);
        if (cell10 == null) try {
            cell10 = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyClassType(), ""), null);
        } catch (LinkageError e) {         cell10 = LinkageCell.keep(        10, null, e);         }
        try { return (Class) ((CallSite) cell10.get()).getTarget().invokeExact(seed); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Type shared by the four classForKey helpers.
     */
    private static MethodType keyClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Slot 11; resolves each parameter key and the return key.
     */
    private static Class classForKey2(long seed) {
        LinkageCell cell11 = LinkageCell.cells.get(11);
        if (cell11 == null) try {
            cell11 = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyClassType(), ""), null);
        } catch (LinkageError e) {         cell11 = LinkageCell.keep(        11, null, e);         }
        try { return (Class) ((CallSite) cell11.get()).getTarget().invokeExact(seed); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Slot 12; the declared-method search at each superclass level in resolveMethod.
     */
    private static Method findMethodCall2(Object owner, Object ownerName, Object returnType, int p, Class[] paramTypes) {
        LinkageCell cell12 = LinkageCell.cells.get(12);
        if (cell12 == null) try {
            cell12 = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
        } catch (LinkageError e) {         cell12 = LinkageCell.keep(        12, null, e);         }
        try { return (Method) ((CallSite) cell12.get()).getTarget().invokeExact(owner, ownerName, returnType, p, paramTypes); } catch (Throwable p2) { throw LinkageCell.pass(p2); }
    }

    /**
     * Slot 13; gives the class the superclass walk moves to when getSuperclass returns null.
     */
    private static Class classForKey3(long seed) {
        LinkageCell cell13 = LinkageCell.cells.get(13);
        if (cell13 == null) try {
            cell13 = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyClassType(), ""), null);
        } catch (LinkageError e) {         cell13 = LinkageCell.keep(        13, null, e);         }
        try { return (Class) ((CallSite) cell13.get()).getTarget().invokeExact(seed); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }

    /**
     * Slot 14; the interface search at each level of resolveMethod's second pass.
     */
    private static Method findInterfaceMethodCall2(Object owner, Object ownerName, Object returnType, int p, Class[] paramTypes) {
        LinkageCell cell14 = LinkageCell.cells.get(14);
        if (cell14 == null) try {
            cell14 = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
        } catch (LinkageError e) {         cell14 = LinkageCell.keep(        14, null, e);         }
        try { return (Method) ((CallSite) cell14.get()).getTarget().invokeExact(owner, ownerName, returnType, p, paramTypes); } catch (Throwable p2) { throw LinkageCell.pass(p2); }
    }

    /**
     * Slot 15; the interface pass's fallback when getSuperclass returns null, using the same fixed
     * key as slot 13.
     */
    private static Class classForKey4(long seed) {
        LinkageCell cell15 = LinkageCell.cells.get(15);
        if (cell15 == null) try {
            cell15 = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyClassType(), ""), null);
        } catch (LinkageError e) {         cell15 = LinkageCell.keep(        15, null, e);         }
        try { return (Class) ((CallSite) cell15.get()).getTarget().invokeExact(seed); } catch (Throwable p) { throw LinkageCell.pass(p); }
    }
}
