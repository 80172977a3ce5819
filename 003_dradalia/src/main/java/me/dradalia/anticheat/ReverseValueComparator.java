/*
 * Orders map entries by value from largest to smallest, reaching the comparison through reflection
 * and method handles linked at run time. compare packs its two entries through one linked call
 * site, gets a Method through another and invokes it on this comparator. Each linking helper owns
 * one CallSiteCache cell: on first use it finds the bootstrap method through bootstrapHandle,
 * links with CallSiteCache.link, stores the call site or the linkage error, and reuses that
 * outcome afterwards. The static initializer runs initLinkage first; cache and strings are
 * parallel arrays whose slots are decoded or resolved in place on first access.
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
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Compares map entries by their values in descending order, so that larger
 * values come first.
 */
@SuppressWarnings("unchecked")
final class ReverseValueComparator implements Comparator {
    /**
     * Parallel to strings: a slot starts as encoded text (or, in slot 2, a ready Class) and is
     * overwritten with the resolved Class or Method on first lookup, so later lookups skip the
     * work.
     */
    private static Object[] cache;
    /**
     * Decoded text per slot, null until decryptString fills it; a non-null entry makes
     * decryptString return at once.
     */
    private static String[] strings;

    static {
        // Runs during class initialization, so a linkage failure here fails initialization of this
        // class and later uses of the class then fail too.
        initLinkage();
    }

    /**
     * Swapping the operands is what reverses natural order: values 3 and 7 give 7.compareTo(3) >
     * 0, so the entry holding 7 sorts first. Both values must be mutually Comparable, and a null
     * value in o2 throws NullPointerException.
     */
    public int compareByValueDescending(Map.Entry o1,
                                        Map.Entry o2) {

        return ((Comparable) o2.getValue()).compareTo(o1.getValue());
    }

    /**
     * Both arguments must be Map.Entry instances, or the casts on the next line throw
     * ClassCastException before any lookup happens.
     */
    @Override
    public int compare(Object o, Object o1) {
        try {
            // The resulting array becomes the argument list of the reflective call below, so its
            // order decides which entry the invoked method sees first.
            Object[] args = packArgs((Map.Entry) o, (Map.Entry) o1);
            // The fixed key goes unchanged to the call site in cell 3, which returns the Method
            // invoked below.
            Method meth = methodAt(320512927418613L);
            try {
                // The reflective result is a boxed value that the (int) cast unboxes, so the
                // invoked method must return int.
                return(int)
                        meth.invoke(this, args);
            } catch(InvocationTargetException ite) {
                // Unwrapping makes a failure inside the invoked method surface as its own
                // exception rather than as InvocationTargetException.
                throw ite.getTargetException();
            }
        } catch(Throwable ex) {
            // rethrow throws the throwable unchanged, checked ones included; the throw keyword
            // only satisfies the compiler, since rethrow never returns.
            throw rethrow(ex);
        }
    }

    /**
     * Decodes the text of one slot and memoizes it in strings. Bits 46 and up select the slot,
     * which must be below the five slots initStrings allocates. The return value is the slot
     * index, not the text; the decoded text is left in strings[index].
     */
    private static int decryptString(long key) {
        int index = (int) (key >>> 46);
        if (strings[index] != null) {
            return index;
        }
        Object tempObj = cache[index];
        // offset selected by bits 42-47 of the key
        final int hash;
        // Every case yields an offset in 0..63, and the chosen offset is subtracted from each of
        // the six xor keys below.
        switch ((int) (key >>> 42 & 63)) {
            case 0:
                hash = 28;
                break;
            case 1:
                hash = 39;
                break;
            case 2:
                hash = 37;
                break;
            case 3:
                hash = 40;
                break;
            case 4:
                hash = 2;
                break;
            case 5:
                hash = 33;
                break;
            case 6:
                hash = 3;
                break;
            case 7:
                hash = 43;
                break;
            case 8:
                hash = 27;
                break;
            case 9:
                hash = 23;
                break;
            case 10:
                hash = 0;
                break;
            case 11:
                hash = 48;
                break;
            case 12:
                hash = 59;
                break;
            case 13:
                hash = 36;
                break;
            case 14:
                hash = 7;
                break;
            case 15:
                hash = 61;
                break;
            case 16:
                hash = 25;
                break;
            case 17:
                hash = 46;
                break;
            case 18:
                hash = 38;
                break;
            case 19:
                hash = 13;
                break;
            case 20:
                hash = 14;
                break;
            case 21:
                hash = 11;
                break;
            case 22:
                hash = 1;
                break;
            case 23:
                hash = 29;
                break;
            case 24:
                hash = 18;
                break;
            case 25:
                hash = 21;
                break;
            case 26:
                hash = 45;
                break;
            case 27:
                hash = 30;
                break;
            case 28:
                hash = 16;
                break;
            case 29:
                hash = 4;
                break;
            case 30:
                hash = 17;
                break;
            case 31:
                hash = 63;
                break;
            case 32:
                hash = 19;
                break;
            case 33:
                hash = 49;
                break;
            case 34:
                hash = 52;
                break;
            case 35:
                hash = 47;
                break;
            case 36:
                hash = 24;
                break;
            case 37:
                hash = 15;
                break;
            case 38:
                hash = 10;
                break;
            case 39:
                hash = 42;
                break;
            case 40:
                hash = 51;
                break;
            case 41:
                hash = 35;
                break;
            case 42:
                hash = 54;
                break;
            case 43:
                hash = 55;
                break;
            case 44:
                hash = 57;
                break;
            case 45:
                hash = 6;
                break;
            case 46:
                hash = 5;
                break;
            case 47:
                hash = 34;
                break;
            case 48:
                hash = 22;
                break;
            case 49:
                hash = 32;
                break;
            case 50:
                hash = 62;
                break;
            case 51:
                hash = 12;
                break;
            case 52:
                hash = 56;
                break;
            case 53:
                hash = 26;
                break;
            case 54:
                hash = 9;
                break;
            case 55:
                hash = 53;
                break;
            case 56:
                hash = 20;
                break;
            case 57:
                hash = 60;
                break;
            case 58:
                hash = 41;
                break;
            case 59:
                hash = 58;
                break;
            case 60:
                hash = 44;
                break;
            case 61:
                hash = 50;
                break;
            case 62:
                hash = 31;
                break;
            default:
                hash = 8;
        }

        // six 7-bit xor keys taken from the low 42 bits of the key
        int[] offsetI = new int[6];
        // Field j starts at bit 35 - 7j, so j = 0 reads bits 35-41 and j = 5 reads bits 0-6.
        // Adding 128 on underflow keeps each key in 0..127: a field of 5 with offset 28 gives -23,
        // corrected to 105.
        for (int j = 0; j < 6; j++) {
            // (5 - j) * 7 binds before the shift, and & 127 applies to the shifted value.
            int k = (int) (key >>> (5 - j) * 7 & 127) - hash;
            if (k < 0) {
                k += 128;
            }
            offsetI[j] = k;
        }

        // The slot must still hold a String here; slot 2 holds a Class but never reaches this
        // line, because its strings entry is preset.
        char[] chars = ((String) tempObj).toCharArray();
        // Keys repeat every six characters, so the character at i = 6 reuses key 0.
        for (int i = 0; i < chars.length; i++) {
            int offset = offsetI[i % offsetI.length];
            // A zero key ends decoding at that character, leaving it and all later characters
            // unchanged.
            if (offset == 0) {
                break;
            }

            chars[i] ^= offset;
        }

        // Storing the result makes later calls for this slot return before any decoding.
        strings[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both arrays with five slots, the range every slot index in this class must fall
     * within. Slot 2 already holds a Class with its strings entry set, so decryptString skips it
     * and loadClass returns that Class directly.
     */
    private static void initStrings() {
        strings = new String[5];
        cache = new Object[5];
        cache[0] = "";
        cache[1] = "";
        cache[2] = int.class;
        strings[2] = "";
        cache[3] = "";
        cache[4] = "";
    }

    /**
     * Resolves a class for the slot chosen through the call site in cell 4, loading it by name the
     * first time and caching the Class in place of the text. This method reads strings[index] and
     * does not decode it itself, so a null entry makes Class.forName fail.
     */
    private static Class loadClass(long key) {
        Class result;
        int index = indexOf(key);
        Object obj = cache[index];
        try {
            if (obj instanceof String) {
                result = Class.forName(strings[index]);
                cache[index] = result;
                return result;
            }
        } catch (Exception e) {
            // Only the message text survives; the original exception is not attached as the cause.
            throw new RuntimeException(e.toString());
        }
        // Reached when the slot already holds a Class, from an earlier load or from initStrings;
        // any other non-String object would fail this cast.
        result = (Class) obj;
        return result;
    }

    /**
     * Builds a fresh two-element array in argument order, the same shape as the pairType call
     * type.
     */
    private static Object[] pairOf(Object arg1, Object arg2) {
        return new Object[] {arg1, arg2};
    }

    /**
     * Scans only methods declared directly on clazz, not inherited ones, and returns the first
     * whose name, return type and parameter types all match, or null if none does. arguments needs
     * at least argLen entries. Comparing the return type too keeps apart two methods with the same
     * name and parameters but different return types, such as a bridge and its target.
     */
    private static Method findDeclaredMethod(Class clazz, String name,
                                             Class sntrnRVal, int argLen, Class[] arguments) {
        loop: for(Method methodFind
                : clazz.getDeclaredMethods()) {
            if(methodFind.getName().equals(name)
                    &&methodFind.getReturnType()==sntrnRVal) {
                Class[] tmp = methodFind.getParameterTypes();
                if(tmp.length==argLen) {
                    for(int i = 0; i < argLen; i++) {
                        // Identity comparison: a boxed type never matches its primitive, and a
                        // subclass never matches its superclass.
                        if(tmp[i]!=arguments[i])
                            continue loop;
                    }
                    return methodFind;
                }
            }
        }
        return null;
    }

    /**
     * Looks in the class's own declarations through the call site in cell 5, then in each directly
     * implemented interface through cell 6, in the order getInterfaces returns them. The first
     * non-null result wins; null means neither step matched.
     */
    private static Method findMethod(Class toSearch, String name,
                                     Class sntrnRVal, int argLen, Class[] arguments) {
        Method found = findDeclaredMethodSite(toSearch, name,
                sntrnRVal, argLen, arguments);
        if(found!=null) {
            return found;
        } else {
            //interfaces
            Class[] interfaces = toSearch.getInterfaces();
            if(interfaces!=null) {
                for(int i = 0; i < interfaces.length; i++) {
                    found = findMethodSite(interfaces[i], name,
                            sntrnRVal, argLen, arguments);
                    if(found!=null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Turns the encoded method description of a slot into a Method, searching first up the
     * superclass chain and then the interfaces along it. The slot index comes from the call site
     * in cell 7, and the text is read from strings[index], which must already hold decoded text.
     */
    private static Method resolveMethod(long key) {
        int index = indexFor(key);
        Object tempObj = cache[index];

        if (tempObj instanceof String) {
            // description: owner, name, parameter types and return type separated by '\b'
            final String description = strings[index];

            int beginIndex = description.indexOf('\b');
            // The owner class is written as a base-36 number and resolved through cell 8; a
            // missing separator makes indexOf return -1 and substring throw.
            Class search = classAt(Long.parseLong(description.substring(0, beginIndex), 36));
            beginIndex++;

            int endIndex = description.indexOf('\b', beginIndex);

            String name = description.substring(beginIndex, endIndex);

            // Counts the separators after the name, which equals the number of type tokens because
            // each token, the last included, ends with '\b'. Example: after the name, p\br\b gives
            // count 2 (one parameter plus the return type), and r\b alone gives count 1 with an
            // empty parameter list.
            int count = -1;
            int c2 = endIndex;
            do {
                count++;
                c2++;
            } while ((c2 = description.indexOf('\b', c2)) > -1);

            Class sntrnRVal = null;
            // The last token is the return type, so there are count - 1 parameters; no tokens
            // after the name gives count 0 and a NegativeArraySizeException here.
            Class[] args = new Class[count - 1];

            int start = endIndex + 1;

            // Each token is decoded base 36 and resolved through cell 9; sntrnRVal takes every
            // token in turn, so after the loop it holds the last one, the return type.
            for (int i = 0; i < count; i++) {
                int apNext = description.indexOf('\b', start);
                sntrnRVal = classAtSecond(Long.parseLong(description.substring(start, apNext), 36));
                if (i < count - 1) {
                    args[i] = sntrnRVal;
                }
                start = apNext + 1;
            }

            // First pass: try the owner and then each superclass, so a method declared higher in
            // the chain is still found.
            Class container = search;
            while (true) {
                Method found = findMethodSite2(container, name, sntrnRVal, count - 1, args);
                if (found != null) {
                    cache[index] = found; //to elide future searches
                    return found;
                }
                // The pass stops at the class whose name equals this literal, before its
                // superclass is read.
                if (container.getName().equals("")) {
                    break;
                }
                Class searched = container;
                // getSuperclass returns null for Object, interfaces and primitives; the class from
                // cell 11 is then searched next, and if it is the class just searched the pass
                // ends instead of repeating it forever.
                container = container.getSuperclass();
                if (container == null) {
                    container = classAt2(270261137058875L);
                    if (container == searched) {
                        break;
                    }
                }
            }

            // Second pass: walk the same chain again but search each level's directly implemented
            // interfaces through cell 12, for methods found only on an interface.
            container = search;
            Class[] interfaces;
            while (true) {
                if ((interfaces = container.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method found = findMethodSite3(interfaces[i], name, sntrnRVal, count - 1, args);
                        if (found != null) {
                            cache[index] = found; //to elide future searches
                            return found;
                        }
                    }
                }
                if (container.getName().equals("")) {
                    break;
                }
                container = container.getSuperclass();
                // After moving to the class from cell 13 the loop rechecks that class's interfaces
                // and then the name test; a match or that name test are the only exits from this
                // pass.
                if (container == null) {
                    container = classAt3(270261137058875L);
                    continue;
                }
            }
            // Neither pass matched: the message lists the owner, return type, name and parameter
            // types of the method sought.
            StringBuffer buf = new StringBuffer();
            //search class
            buf.append("").append(search.getName());
            //rval
            buf.append(' ').append(sntrnRVal.getName());
            buf.append(' ').append(name).append('(');
            for (int i = 0; i < count - 1; i++) {
                buf.append(args[i].getName());
                if (i + 1 < count - 1) {
                    buf.append("");
                }
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        } else {
            // The slot was resolved on an earlier call, so no search is repeated.
            return (Method) tempObj;
        }
    }

    /**
     * Bootstrap for the call sites below: decodes str into an invoke kind, owner class, member
     * name and method descriptor, looks that member up with the given lookup, adapts it to the
     * requested type, and returns a ConstantCallSite, whose target never changes. The named
     * argument is not read. Any failure, including too few fields or a bad number, ends as a
     * BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup look, String named,
                                    MethodType type, String str) {
        try {
            // Both decodeHex calls key off the calling method's name, so renaming bootstrap
            // changes what they produce.
            String[] classNameNameType = decodeHex(str, -1138572586).split(decodeHex("", -1747103944));
            // Field 0 is parsed as a decimal int; anything else throws NumberFormatException,
            // turned into BootstrapMethodError by the outer catch.
            int type_ = Integer.valueOf(classNameNameType[0]);
            String className = classNameNameType[1];
            String memberName = classNameNameType[2];
            String methodType = classNameNameType[3];
            Object cSite = null;
            try {
                ClassLoader classLoader = ReverseValueComparator.class.getClassLoader();
                // Class.forName here uses this class's defining loader, the same loader the
                // descriptor below is resolved with.
                Class targetClass = Class.forName(className);
                MethodType actualType = MethodType.fromMethodDescriptorString(methodType, classLoader);

                MethodHandle methodHandle = null;
                // type_ is the invoke opcode: invokestatic, invokeinterface or invokevirtual
                switch (type_) {
                    case 0xB8: methodHandle = look.findStatic(targetClass, memberName, actualType); break;
                    // Interface and virtual invokes both use findVirtual, which also finds
                    // interface methods; any other kind is rejected.
                    case 0xB9: methodHandle = look.findVirtual(targetClass, memberName, actualType); break;
                    case 0xB6: methodHandle = look.findVirtual(targetClass, memberName, actualType); break;
                    default: throw new BootstrapMethodError();
                }
                // asType gives the handle exactly the call site's type, which CallSiteCache.link
                // checks before accepting the site.
                MethodHandle finalHandle = methodHandle.asType(type);

                // Two classes named by decoded constants are loaded; an instance of the first is
                // built with the handle as its single constructor argument, and a named method
                // taking that same parameter type is then called on it with the handle again.
                Class ret = Class.forName(decodeHex("", -724810604));
                Class prms = Class.forName(decodeHex("", 911655420));
                cSite = ret.getConstructor(prms).newInstance(finalHandle);
                ret.getMethod(decodeHex("", 375783628), prms).invoke(cSite, finalHandle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // Reached only if the steps above succeeded, so cSite is non-null; a no-argument
            // method of it, named by another decoded constant, must return the MethodHandle bound
            // into the call site or the cast fails.
            Method targetGetterMethod = cSite.getClass().getMethod(decodeHex("", 1864005648));
            return new ConstantCallSite((MethodHandle) targetGetterMethod.invoke(cSite));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes, XORs each byte with a mask built from a 25-entry table, the hash
     * argument and the caller's method name, and returns the bytes as a String. The same arguments
     * passed from a method with a different name give different output.
     */
    private static String decodeHex(String hex, int hash) { //hash will change now
        // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException.
        byte[] hx = DatatypeConverter.parseHexBinary(hex);
        // the key depends on the name of the calling method
        int hashcode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < hx.length; i++) {
            byte re;
            // The table entry for byte i is chosen by i % 25, so byte 25 reuses entry 0.
            switch (i % 25) {
                case 0:
                    re = 31;
                    break;
                case 1:
                    re = -39;
                    break;
                case 2:
                    re = -8;
                    break;
                case 3:
                    re = 80;
                    break;
                case 4:
                    re = 26;
                    break;
                case 5:
                    re = 49;
                    break;
                case 6:
                    re = -115;
                    break;
                case 7:
                    re = 126;
                    break;
                case 8:
                    re = -100;
                    break;
                case 9:
                    re = -87;
                    break;
                case 10:
                    re = -71;
                    break;
                case 11:
                    re = 63;
                    break;
                case 12:
                    re = 38;
                    break;
                case 13:
                    re = 18;
                    break;
                case 14:
                    re = -38;
                    break;
                case 15:
                    re = -83;
                    break;
                case 16:
                    re = -87;
                    break;
                case 17:
                    re = 3;
                    break;
                case 18:
                    re = 116;
                    break;
                case 19:
                    re = -113;
                    break;
                case 20:
                    re = -104;
                    break;
                case 21:
                    re = -72;
                    break;
                case 22:
                    re = 33;
                    break;
                case 23:
                    re = 74;
                    break;
                case 24:
                    re = -60;
                    break;
                default:
                    throw new BootstrapMethodError();//should never happen
            }
            // The loop bound is re-read each round and hash persists across bytes, so each XOR
            // with the caller's hash code changes how many rounds follow. Java's % keeps the sign:
            // for a negative hash, or one divisible by 3, the bound is at most zero, the loop
            // never runs and hash stays unchanged for every byte.
            int bitIndex = 25;
            for (int j = 0; j < hash % 3; j++) {
                hash ^= hashcode;
                // Rotates bitIndex right by j bits, a shift by -j acting as a shift by 32 - j. On
                // the first round j is 0, so 25 stays 25, re is XORed with 24 and bitIndex becomes
                // 26.
                bitIndex = bitIndex >>> j | bitIndex << -j;
                re ^= bitIndex - 1;
                bitIndex++;
            }
            // The byte cast keeps only the low eight bits, so only the low byte of hash affects
            // the mask; with no loop rounds the mask is the table entry XOR 25 XOR that byte.
            byte bitswapped = (byte) (re ^ (bitIndex ^ hash));
            hx[i] ^= bitswapped;
        }

        // new String(byte[]) uses the platform default charset, so bytes outside ASCII may decode
        // differently between platforms.
        return new String(hx);
    }

    /**
     * Throws its argument unchanged: T is inferred as RuntimeException and the unchecked cast is
     * erased, so checked exceptions pass without wrapping. It never returns; the RuntimeException
     * return type only lets callers write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one linkage outcome per fixed cell, either the linked value or the LinkageError that
     * stopped linking; a cell is written once, so every later use sees the same outcome.
     */
    private static final class CallSiteCache {
        /**
         * Fourteen cells, one for each linking helper below (indexes 0 through 13).
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store to a cell takes effect; a thread losing the compareAndSet gets the
         * winner's outcome back, so all threads agree on one outcome per cell.
         */
        static CallSiteCache store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Replays a stored failure on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Runs the bootstrap with args laid out as lookup, name, call type and extra string, and
         * accepts the result only if it is a CallSite whose target has exactly the type in
         * args[2]; the invokeExact calls in the helpers rely on that check.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error e) {
                // Errors pass through as they are; only LinkageError subclasses among them are
                // stored by the helpers' catch blocks, and others escape without being cached.
                throw e;
            } catch (Throwable f) {
                // The ClassCastException and WrongMethodTypeException above, and any checked
                // failure of the bootstrap, become BootstrapMethodError, which the helpers store
                // in their cell.
                throw new BootstrapMethodError(f);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and passes its result through an
         * identity handle for args[2], which must be a Class; a result not convertible to that
         * class fails and is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Fewer than two parameters, or a first parameter other than Lookup, rejects the
                // bootstrap before it runs.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable f) {
                throw new BootstrapMethodError(f);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError: an existing LinkageError cause is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become their Error counterparts and any other kind becomes
         * IncompatibleClassChangeError, each keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            // Attaches the underlying cause when there is one, else the reflective exception
            // itself, so the stack trace leads back to the original failure.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * The same unchecked pass-through as the outer rethrow, used by the linking helpers.
         */
        static <T extends Throwable> RuntimeException rethrowAs(Throwable f) throws T {
            throw (T) f;
        }
    }

    /**
     * Links cell 0 with a no-argument void call type and invokes its target once; a link failure
     * is stored and rethrown here rather than retried.
     */
    private static void initLinkage() {
        CallSiteCache before = CallSiteCache.cells.get(0);
        if (before == null) {
            try {
                // The lookup passed is this class's own, so the bootstrap resolves members with
                // this class's access rights.
                before = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(0, null, e2);
            }
        }
        // invokeExact needs the call typed exactly as () returning void, matching voidType, which
        // link already verified against the target.
        try {
            ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact();
        } catch (Throwable e) {
            // Any throwable from the target is rethrown unchanged, checked ones included.
            throw CallSiteCache.rethrowAs(e);
        }
    }

    /**
     * Finds the bootstrap method once as a static method of this class with the bootstrapType
     * signature and caches it in cell 1; a lookup failure is converted by failure and stored, so
     * every later link attempt rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache res;
        if ((res = CallSiteCache.cells.get(1)) == null)
            try {
                res =
                        CallSiteCache.store(1, MethodHandles.lookup().findStatic(ReverseValueComparator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                res = CallSiteCache.store(1, null, CallSiteCache.failure(err));
            } catch (LinkageError err) {
                res = CallSiteCache.store(1, null, err);
            }
        return (MethodHandle) res.get();
    }

    /**
     * Must match the declared parameters of bootstrap, or findStatic in bootstrapHandle fails and
     * no call site can link.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class}
                ;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType voidType() {
        Class<?>[] params = {}
                ;
        return MethodType.methodType(void.class, params);
    }

    /**
     * Every linking helper follows these steps: read its own cell, link and store the outcome on
     * first use, then invokeExact the cached target. Here cell 2 takes two Objects and returns
     * Object[]; the cast and argument types at invokeExact must match pairType exactly, or the
     * call throws WrongMethodTypeException.
     */
    private static Object[] packArgs(Object a0, Object a1) {
        CallSiteCache before = CallSiteCache.cells.get(2);
        if (before == null) {
            try {
                before = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(2, null, e2);
            }
        }
        try {
            return (Object[]) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(a0, a1);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    private static MethodType pairType() {
        Class<?>[] params = {Object.class, Object.class}
                ;
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Cell 3, typed long to Method; the key stays a primitive long because invokeExact requires
     * the exact type, not Long.
     */
    private static Method methodAt(long methodName) {
        CallSiteCache before = CallSiteCache.cells.get(3);
        if (before == null) {
            try {
                before = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(3, null, e2);
            }
        }
        try {
            return (Method) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(methodName);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] params = {long.class}
                ;
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 4, long to int; the (int) cast on invokeExact gives the call the int return type that
     * intLongType declares.
     */
    private static int indexOf(long key) {
        CallSiteCache before = CallSiteCache.cells.get(4);
        if (before == null) {
            try {
                before = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(4, null, e2);
            }
        }
        try {
            return (int) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    private static MethodType intLongType() {
        Class<?>[] params = {long.class}
                ;
        return MethodType.methodType(int.class, params);
    }

    /**
     * Cell 5, declared with Object parameters; asType in bootstrap casts them to whatever the
     * resolved target accepts, so an argument of the wrong runtime class fails with
     * ClassCastException at call time.
     */
    private static Method findDeclaredMethodSite(Object a0, Object a1, Object a2, int a3, Class[] a4) {
        CallSiteCache before = CallSiteCache.cells.get(5);
        if (before == null) {
            try {
                before = CallSiteCache.store(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(5, null, e2);
            }
        }
        try {
            return (Method) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(a0, a1, a2, a3, a4);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    /**
     * Shared by cells 5, 6, 10 and 12, so changing it changes all four call types at once.
     */
    private static MethodType findMethodType() {
        Class<?>[] params = {Object.class, Object.class, Object.class, int.class, Class[].class}
                ;
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 6, with the same call type as cell 5 but linked and cached on its own.
     */
    private static Method findMethodSite(Object a0, Object a1, Object a2, int a3, Class[] a4) {
        CallSiteCache before = CallSiteCache.cells.get(6);
        if (before == null) {
            try {
                before = CallSiteCache.store(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(6, null, e2);
            }
        }
        try {
            return (Method) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(a0, a1, a2, a3, a4);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    /**
     * Cell 7, the same long-to-int type as cell 4 but with its own cached link.
     */
    private static int indexFor(long key) {
        CallSiteCache before = CallSiteCache.cells.get(7);
        if (before == null) {
            try {
                before = CallSiteCache.store(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(7, null, e2);
            }
        }
        try {
            return (int) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    /**
     * Cell 8, long to Class; resolveMethod uses it to resolve the owner class.
     */
    private static Class classAt(long key) {
        CallSiteCache before = CallSiteCache.cells.get(8);
        if (before == null) {
            try {
                before = CallSiteCache.store(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(8, null, e2);
            }
        }
        try {
            return (Class) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    /**
     * Shared by cells 8, 9, 11 and 13.
     */
    private static MethodType classLongType() {
        Class<?>[] params = {long.class}
                ;
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Cell 9, resolving each parameter and return type token in resolveMethod.
     */
    private static Class classAtSecond(long key) {
        CallSiteCache before = CallSiteCache.cells.get(9);
        if (before == null) {
            try {
                before = CallSiteCache.store(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(9, null, e2);
            }
        }
        try {
            return (Class) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    /**
     * Cell 10, searched at each level of resolveMethod's superclass pass.
     */
    private static Method findMethodSite2(Object a0, Object a1, Object a2, int a3, Class[] a4) {
        CallSiteCache before = CallSiteCache.cells.get(10);
        if (before == null) {
            try {
                before = CallSiteCache.store(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(10, null, e2);
            }
        }
        try {
            return (Method) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(a0, a1, a2, a3, a4);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    /**
     * Cell 11, supplies the class resolveMethod's first pass moves to when getSuperclass returns
     * null.
     */
    private static Class classAt2(long key) {
        CallSiteCache before = CallSiteCache.cells.get(11);
        if (before == null) {
            try {
                before = CallSiteCache.store(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(11, null, e2);
            }
        }
        try {
            return (Class) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    /**
     * Cell 12, searched for each interface in resolveMethod's second pass.
     */
    private static Method findMethodSite3(Object a0, Object a1, Object a2, int a3, Class[] a4) {
        CallSiteCache before = CallSiteCache.cells.get(12);
        if (before == null) {
            try {
                before = CallSiteCache.store(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(12, null, e2);
            }
        }
        try {
            return (Method) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(a0, a1, a2, a3, a4);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }

    /**
     * Cell 13, the second pass's counterpart of cell 11, with its outcome cached apart from cell
     * 11's.
     */
    private static Class classAt3(long key) {
        CallSiteCache before = CallSiteCache.cells.get(13);
        if (before == null) {
            try {
                before = CallSiteCache.store(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError e2) {
                before = CallSiteCache.store(13, null, e2);
            }
        }
        try {
            return (Class) ((CallSite) before
                    .get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowAs(e);
        }
    }
}
