/*
 * Each run calls one resolved static method with the manager as its argument and discards the Long
 * it returns. It then walks every HackType, asks the manager through a second resolved method
 * whether that type is enabled, fetches its HackCheck through a third, and passes the check a long
 * from a fourth static method by calling update. None of these targets is named in the code: each
 * linkTo helper goes through a call site built on first use by a bootstrap method and cached in
 * one cell of the nested Linkage table. The slots and strings arrays form a second shared cache,
 * where an index first holds an encoded String and is later replaced by the Class or Method
 * resolved from it. Class initialization runs initLink first, so its call site is linked before
 * any instance exists.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

class CheckRunner implements Runnable {

    /**
     * Every resolved call uses this manager: the enabled and check lookups are instance methods
     * invoked on it, and the other two calls build their argument arrays from it.
     */
    final CheckManager3 manager;
    /**
     * Per-index cache shared by decodeString, loadClass and resolveMethod; an entry starts as an
     * encoded String (or a preset Class) and is overwritten with the resolved Class or Method, so
     * later lookups skip resolution.
     */
    private static Object[] slots;
    /**
     * Decoded text per slot index; a non-null entry means decodeString has already handled that
     * index and its text is reused as is.
     */
    private static String[] strings;

    static {
        // Runs during class initialization, so an exception from the linked call makes class
        // initialization fail and no CheckRunner can be created.
        initLink();
    }

    CheckRunner(CheckManager3 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // The argument array for Method.invoke comes from a linked call fed the manager, and
            // the Method is picked by a key through another linked call; it is invoked with a null
            // receiver, so it must be static.
            Object[] args = (Object[]) linkToArgs(this.manager);
            Method method = linkToMethod(694503374353408L);
            // The Long result is unboxed and dropped, so only the call's side effects matter;
            // InvocationTargetException is unwrapped so the caller sees the target's own exception
            // rather than the reflection wrapper.
            try {
                ((Long) method.invoke(null, args)).longValue();
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The instance array is read once before the loop and is only tested for null; its
            // contents are not used here.
            AAC[] instances = CheckManager3.getInstances();
            // Every HackType value is visited in declaration order, and disabled ones are skipped
            // before any check is fetched.
            for (HackType hack : HackType.values()) {
                boolean enabled;
                try {
                    try {
                        try {
                            // without instances nothing is updated
                            if (instances == null) {
                                // break leaves the whole loop, not just this iteration, so a null
                                // instance array means no check is updated in this run.
                                break;
                            }
                        } catch (RuntimeException e) {
                            // Each of the three nested catches routes a RuntimeException through
                            // its own linked call and throws what that call returns; the outer two
                            // catches also see exceptions already passed through an inner one.
                            throw linkToRuntime(e);
                        }
                        // The arguments for the enabled test are built from the hack itself, not
                        // from the manager.
                        Object[] hackArgs = (Object[]) linkToArgs2(hack);
                        Method isEnabled = linkToMethod2(595463035543528L);
                        try {
                            // The Boolean result is auto-unboxed into a primitive, so a null
                            // return would throw NullPointerException here.
                            enabled = (Boolean) isEnabled.invoke(this.manager, hackArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        throw linkToRuntime2(e);
                    }
                } catch (RuntimeException e) {
                    throw linkToRuntime3(e);
                }
                if (!enabled) {
                    continue;
                }
                Object[] checkArgs = (Object[]) linkToArgs3(hack);
                Method getCheck = linkToMethod3(539678357591389L);
                HackCheck check;
                try {
                    // Looks up the HackCheck for this hack by an instance method on the manager;
                    // the cast fails if that method returns some other type.
                    check = (HackCheck) getCheck.invoke(this.manager, checkArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The value is computed afresh for each enabled hack rather than once per run, so
                // each check receives the result of its own call.
                Object[] valueArgs = (Object[]) linkToArgs4(this.manager);
                Method valueMethod = linkToMethod4(456970998634246L);
                long value;
                try {
                    value = (Long) valueMethod.invoke(null, valueArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                check.update(value);
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable unchanged, letting checked exceptions leave run
            // even though Runnable.run declares none; the throw keyword only satisfies the
            // compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passException(RuntimeException e) {
        return e;
    }

    // Decrypts the string table entry selected by the upper bits of the key
    private static int decodeString(long key) {
        // The top 18 bits of the key pick the table index; an index that already has decoded text
        // returns at once without reading the rest of the key.
        int index = (int) (key >>> 46);
        if (CheckRunner.strings[index] != null) {
            return index;
        }
        // Only reached for an undecoded index, so the slot must still hold a String; the cast
        // below fails if it has already been replaced by a Class or Method.
        Object object = CheckRunner.slots[index];
        int shift = 0;

        // Bits 42 to 47 form a six-bit selector from 0 to 63; the switch maps each selector to an
        // offset, and 63 falls to the default branch.
        switch ((int) (key >>> 42 & 0x3FL)) {
            case 0: { shift = 1;break; }case 1: { shift = 30;break; }case 2: { shift = 18;break; }case 3: { shift = 28;break; }case 4: { shift = 34;break; }case 5: { shift = 57;break; }case 6: { shift = 60;break; }case 7: { shift = 42;break; }case 8: { shift = 11;break; }case 9: { shift = 58;break; }case 10: { shift = 55;break; }case 11: { shift = 49;break; }case 12: { shift = 19;break; }case 13: { shift = 13;break; }case 14: { shift = 43;break; }case 15: { shift = 12;break; }case 16: { shift = 62;break; }case 17: { shift = 54;break; }case 18: { shift = 16;break; }case 19: { shift = 21;break; }case 20: { shift = 36;break; }case 21: { shift = 40;break; }case 22: { shift = 50;break; }case 23: { shift = 23;break; }case 24: { shift = 26;break; }case 25: { shift = 51;break; }case 26: { shift = 59;break; }case 27: { shift = 4;break; }case 28: { shift = 10;break; }case 29: { shift = 7;break; }case 30: { shift = 33;break; }case 31: { shift = 44;break; }case 32: { shift = 35;break; }case 33: { shift = 27;break; }case 34: { shift = 41;break; }case 35: { shift = 0;break; }case 36: { shift = 31;break; }case 37: { shift = 5;break; }case 38: { shift = 63;break; }case 39: { shift = 56;break; }case 40: { shift = 32;break; }case 41: { shift = 48;break; }case 42: { shift = 15;break; }case 43: { shift = 14;break; }case 44: { shift = 52;break; }case 45: { shift = 25;break; }case 46: { shift = 24;break; }case 47: { shift = 46;break; }case 48: { shift = 45;break; }case 49: { shift = 2;break; }case 50: { shift = 61;break; }case 51: { shift = 39;break; }case 52: { shift = 17;break; }case 53: { shift = 3;break; }case 54: { shift = 8;break; }case 55: { shift = 47;break; }case 56: { shift = 20;break; }case 57: { shift = 22;break; }case 58: { shift = 37;break; }case 59: { shift = 53;break; }case 60: { shift = 38;break; }case 61: { shift = 9;break; }case 62: { shift = 6;break; }default: { shift = 29;break; }
        }
        int offset = shift;
        int[] keys = new int[6];
        int k = 0;
        while (k < 6) {
            // The low 42 bits hold six seven-bit fields, most significant first (k = 0 reads bits
            // 35 to 41, k = 5 reads bits 0 to 6); subtracting the offset and adding 128 once when
            // negative keeps each mask in 0 to 127, e.g. a field of 5 with an offset of 30 gives 5
            // - 30 = -25, then 103.
            keys[k] = (int) (key >>> 7 * (5 - k) & 0x7FL) - offset;
            if (keys[k] < 0) {
                keys[k] += 128;
            }
            ++k;
        }
        char[] chars = ((String) object).toCharArray();
        int position = 0;
        while (position < chars.length) {
            // Masks repeat every six characters; a zero mask ends the loop, leaving that character
            // and all later ones as stored.
            int mask = keys[position % keys.length];
            if (mask == 0) {
                break;
            }
            chars[position] ^= (char) mask;
            ++position;
        }
        // Storing the result makes any later key carrying this index take the early exit.
        CheckRunner.strings[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both ten-entry tables; every slot starts as a String except 1 and 4, which already
     * hold the primitive classes long and boolean and get a strings entry, so decodeString returns
     * early for them and loadClass hands back the Class directly.
     */
    private static void init() {
        strings = new String[10];
        slots = new Object[10];
        slots[0] = "";
        slots[1] = long.class;
        strings[1] = "";
        slots[2] = "";
        slots[3] = "";
        slots[4] = boolean.class;
        strings[4] = "";
        slots[5] = "";
        slots[6] = "";
        slots[7] = "";
        slots[8] = "";
        slots[9] = "";
    }

    private static Class<?> loadClass(long key) {
        Object unused = null;
        // A linked call maps the key to a slot index.
        int index = linkToIndex(key);
        Object slot = slots[index];
        Class<?> type;
        try {
            // Only an unresolved String slot is loaded by name, and the Class found replaces it,
            // so a second call for the same index returns the cached Class below; the name is read
            // from strings[index], not from the slot, so that entry must already hold text.
            if (slot instanceof String) {
                type = Class.forName(strings[index]);
                slots[index] = type;
                return type;
            }
        } catch (Exception e) {
            // Any failure, such as a missing class, becomes a RuntimeException carrying only the
            // original's toString, so its cause and stack trace are lost.
            throw new RuntimeException(e.toString());
        }
        type = (Class<?>) slot;
        return type;
    }

    /**
     * Builds the one-element array Method.invoke expects for a single-parameter method.
     */
    private static Object[] wrapArgs(Object object) {
        return new Object[]{object};
    }

    /**
     * Scans only methods declared on owner itself, not inherited ones; a candidate must match the
     * name, the exact return type and, position by position, the first count entries of parameters
     * by identity, so a subclass or boxed type never matches. Returns the first hit in
     * getDeclaredMethods order, which has no defined ordering, or null.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class[] parameters) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == count) {
                    int position = 0;
                    while (true) {
                        if (position >= count) {
                            return method;
                        }
                        // One mismatched parameter abandons this candidate and moves on to the
                        // next declared method.
                        if (parameterTypes[position] != parameters[position]) {
                            break;
                        }
                        position++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs a linked lookup on owner first, then the same kind of lookup on each interface owner
     * directly implements, in declaration order; interfaces those extend and superclasses are not
     * visited by this loop. Returns null when nothing matches.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int count, Class[] parameters) {
        Method method = linkFindMethod(owner, name, returnType, count, parameters);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int k = 0; k < interfaces.length; k++) {
                Method found = linkFindMethod2(interfaces[k], name, returnType, count, parameters);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Resolves a method from an encoded "owner, name, types..." entry and caches it in its slot
    private static Method resolveMethod(long key) {
        // A linked call maps the key to a slot index; a slot that is not a String holds a Method
        // cached by an earlier call and is returned at the end.
        int index = linkToIndex2(key);
        Object slot = slots[index];
        if (slot instanceof String) {
            String spec = strings[index];
            // Fields are separated by char 8 ('\b'): the owner's key in base 36, the method name,
            // then one base-36 class key per type, each followed by a separator. For example
            // "a\bfoo\b1\b2\b" gives owner key 10, name foo, typeCount 2, one parameter type from
            // key 1 and a return type from key 2.
            int separator = spec.indexOf(8);
            Class owner = linkToClass(Long.parseLong(spec.substring(0, separator), 36));
            separator++;
            int nameEnd = spec.indexOf(8, separator);
            String name = spec.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the name; a type key is counted only when a separator
            // follows it.
            do {
                typeCount++;
                position++;
            } while ((position = spec.indexOf(8, position)) > -1);
            int parameterCount;
            // The last type is the return type, so parameterCount is one less than typeCount; a
            // spec with no type keys makes it -1 and the allocation throws
            // NegativeArraySizeException.
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int t = 0; t < typeCount; t++) {
                int end = spec.indexOf(8, start);
                // Every parsed class passes through returnType, so after the loop it holds the
                // last one; only the earlier ones are kept as parameters.
                returnType = linkToClass2(Long.parseLong(spec.substring(start, end), 36));
                if (t < parameterCount) {
                    parameterTypes[t] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            // Walks up from the owner through its superclasses and caches the first match in the
            // slot, so later calls skip parsing. When getSuperclass returns null, the walk
            // continues from the class linked by a fixed key and stops if that is the class just
            // searched, which keeps it from repeating one class; a check on the current class's
            // name is the other way out.
            while (true) {
                Method method = linkFindMethod3(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    slots[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = linkToClass3(409074093215400L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // When no class in the chain matches, each class's direct interfaces are tried in the
            // same upward order, again caching the first hit.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int k = 0; k < interfaces.length; k++) {
                        Method method = linkFindMethod4(interfaces[k], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            slots[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = linkToClass4(409074093215400L);
                }
            }
            // Nothing matched: the message names the owner, return type, method and parameter
            // types. The slot keeps its String, so a later call parses and searches again.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int k = 0;
            while (k < parameterCount) {
                buffer.append(parameterTypes[k].getName());
                if (++k < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) slot;
    }

    /**
     * Bootstrap for the linked call sites: the first four fields of the decoded data give an
     * opcode number, an owner class name, a method name and a method descriptor. 182 and 185 are
     * the JVM opcodes invokevirtual and invokeinterface and both use findVirtual, which puts the
     * receiver first among the handle's parameters; 184, invokestatic, uses findStatic; any other
     * opcode fails.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            String[] parts = decodeBytes(data, 171474878).split(decodeBytes("", -1555587246));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object unused = null;
            Object holder;
            try {
                // This class's loader resolves the descriptor's types; the one-argument
                // Class.forName also uses this class's loader.
                ClassLoader loader = CheckRunner.class.getClassLoader();
                Class<?> owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                switch (opcode) {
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
                // asType converts between the target's exact type and the call site's type
                // (boxing, unboxing, reference casts), so the site matches what each invokeExact
                // caller passes; an impossible conversion fails here.
                MethodHandle adapted = handle.asType(type);
                // The adapted handle passes through an instance of a class named by decoded text:
                // that object is built with the handle, handed the handle again by a named method,
                // and later asked for it back by a no-argument getter.
                Class<?> holderClass = Class.forName(decodeBytes("", 993510726));
                Class<?> handleClass = Class.forName(decodeBytes("", 956127398));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeBytes("", 1437276184), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure becomes a BootstrapMethodError without a cause, so the original
                // exception is lost.
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeBytes("", 702398397));
            // ConstantCallSite fixes the target permanently; Linkage.site then checks its type
            // against the requested one.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes and XORs each byte with a key from a 23-entry table, chosen by
     * position modulo 23 and mixed with values derived from id and from the calling method's name
     * hash. The same data and id decode differently when called from another method, so a call
     * can't be moved into a different method without changing its output. The bytes become a
     * String in the platform's default charset.
     */
    private static String decodeBytes(String data, int id) {
        byte[] bCode = DatatypeConverter.parseHexBinary(data);
        // the caller's method name is part of the key
        int hashCod = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int j = 0;
        while (j < bCode.length) {
            byte b1;
            switch (j % 23) {
                case 0: b1 = (byte) -108; break;
                case 1: b1 = (byte) 96; break;
                case 2: b1 = (byte) 88; break;
                case 3: b1 = (byte) 48; break;
                case 4: b1 = (byte) 127; break;
                case 5: b1 = (byte) -69; break;
                case 6: b1 = (byte) -50; break;
                case 7: b1 = (byte) 120; break;
                case 8: b1 = (byte) 112; break;
                case 9: b1 = (byte) -88; break;
                case 10: b1 = (byte) -105; break;
                case 11: b1 = (byte) -128; break;
                case 12: b1 = (byte) -15; break;
                case 13: b1 = (byte) 43; break;
                case 14: b1 = (byte) -84; break;
                case 15: b1 = (byte) 50; break;
                case 16: b1 = (byte) -95; break;
                case 17: b1 = (byte) 6; break;
                case 18: b1 = (byte) -76; break;
                case 19: b1 = (byte) 80; break;
                case 20: b1 = (byte) 25; break;
                case 21: b1 = (byte) 47; break;
                case 22: b1 = (byte) -46; break;
                default: throw new BootstrapMethodError();
            }
            int rot = 23;
            // The bound id % 3 is re-read after id changes, and id keeps its changed value for
            // later bytes, so the number of mixing passes can differ from byte to byte; a negative
            // id gives a zero or negative remainder and no passes. In a single pass x is 0, the
            // rotation leaves rot at 23, b1 is XORed with 22 and rot becomes 24.
            for (int x = 0; x < id % 3; x++) {
                id = id ^ hashCod;
                rot = (rot >>> x | rot << -x);
                b1 = (byte) (b1 ^ (rot - 1));
                rot++;
            }
            // The final mask also folds in the current rot and id.
            bCode[j] ^= (byte) (b1 ^ (rot ^ id));
            j++;
        }
        return new String(bCode);
    }

    /**
     * Throws obj as is; the unchecked cast to T is erased, so a checked Throwable escapes methods
     * that don't declare it. The RuntimeException return type lets callers write throw rethrow(x)
     * so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable obj) throws T {
        throw (T) obj;
    }

    private static void initLink() {
        // Only an empty cell triggers bootstrapping, and keep stores a result only while the cell
        // is still empty, so threads racing here all use whichever entry was stored first; every
        // linkTo helper below follows this pattern with its own cell.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""),
                        null);
            } catch (LinkageError error) {
                // A LinkageError from bootstrapping is stored instead of a site, so every later
                // call rethrows the same error from get without bootstrapping again.
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact needs the call's static types to equal the site's type exactly; here no
        // arguments and a void result match initType.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds, once, the static method of this class whose type is bootstrapType; every helper
     * passes this handle to Linkage.site. Reflective failures become the matching LinkageError
     * through failure and are cached like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CheckRunner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap shape: lookup, call name, call-site type and a data string, returning Object;
        // Linkage.site passes its arguments in this order and reads the type at index 2.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType initType() {
        return MethodType.methodType(void.class, new Class[]{});
    }

    /**
     * Cells 2, 5, 9 and 11 share objectToArgsType, but each has its own cell and so its own call
     * site, bootstrapped and cached separately.
     */
    private static Object[] linkToArgs(Object value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // The parameter is declared Object and the cast is Object[], exactly matching
            // objectToArgsType; a differently typed expression passed to invokeExact would throw
            // WrongMethodTypeException instead of being converted.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectToArgsType() {
        return MethodType.methodType(Object[].class, new Class[]{Object.class});
    }

    /**
     * Long-to-Method sites live in cells 3, 6, 10 and 12; run uses each to pick a Method by key.
     */
    private static Method linkToMethod(long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LongToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            // key stays a primitive long, matching LongToMethodType exactly; boxing it here would
            // make invokeExact fail.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType LongToMethodType() {
        return MethodType.methodType(Method.class, new Class[]{long.class});
    }

    /**
     * RuntimeException sites in cells 4, 7 and 8; run throws whatever these return, not the
     * exception it caught.
     */
    private static RuntimeException linkToRuntime(Object value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", ObjectToRuntimeException(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType ObjectToRuntimeException() {
        return MethodType.methodType(RuntimeException.class, new Class[]{Object.class});
    }

    /**
     * Second argument-array site, cell 5, fed the current hack by run.
     */
    private static Object[] linkToArgs2(Object value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6 supplies the Method that run invokes on the manager to test whether a hack is
     * enabled.
     */
    private static Method linkToMethod2(long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LongToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7 handles the middle of the three nested catches in run.
     */
    private static RuntimeException linkToRuntime2(Object value) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", ObjectToRuntimeException(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8 handles the outermost nested catch in run.
     */
    private static RuntimeException linkToRuntime3(Object value) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", ObjectToRuntimeException(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9 builds the arguments for fetching a hack's check.
     */
    private static Object[] linkToArgs3(Object value) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10 supplies the Method that returns a hack's HackCheck.
     */
    private static Method linkToMethod3(long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LongToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11 builds the arguments for the per-hack value call from the manager.
     */
    private static Object[] linkToArgs4(Object value) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 supplies the static Method whose Long result is passed to update.
     */
    private static Method linkToMethod4(long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LongToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key-to-index sites in cells 13 and 16 let loadClass and resolveMethod find their slot.
     */
    private static int linkToIndex(long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            // The (int) cast sets the return type invokeExact expects, matching longToIntType; a
            // wider cast would not match.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        return MethodType.methodType(int.class, new Class[]{long.class});
    }

    /**
     * Method-lookup sites live in cells 14, 15, 19 and 21; owner, name and returnType are declared
     * Object so the call matches findMethodType exactly, although callers pass a Class and a
     * String.
     */
    private static Method linkFindMethod(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The first three parameters are Object; the int count and Class[] parameters stay exact.
     */
    private static MethodType findMethodType() {
        return MethodType.methodType(Method.class, new Class[]{Object.class, Object.class, Object.class, int.class, Class[].class});
    }

    private static Method linkFindMethod2(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int linkToIndex2(long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Class sites live in cells 17, 18, 20 and 22; resolveMethod uses these to turn base-36 keys
     * into classes.
     */
    private static Class linkToClass(long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LongToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType LongToClassType() {
        return MethodType.methodType(Class.class, new Class[]{long.class});
    }

    private static Class linkToClass2(long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LongToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkFindMethod3(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * resolveMethod calls this with a fixed key when a superclass chain ends, and stops if the
     * result is the class it just searched.
     */
    private static Class linkToClass3(long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LongToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkFindMethod4(Object owner, Object name, Object returnType, int count, Class[] parameters) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameters);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same fallback as linkToClass3, used by the interface walk in resolveMethod.
     */
    private static Class linkToClass4(long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", LongToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds, per call point, either the linked value or the LinkageError that linking raised; once
     * stored, an entry is never replaced.
     */
    private static final class Linkage {
        /**
         * Twenty-three cells, indexes 0 to 22; 0 belongs to initLink, 1 to bootstrapHandle and the
         * rest to the linkTo helpers.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null makes the first stored entry win; returning cells.get rather
            // than the new object makes a losing caller use the winner's entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached error is thrown on every call, so a failed link stays failed.
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, data) and accepts the result only if it is
         * a CallSite whose target type equals arguments[2], the requested type. Errors pass
         * through unchanged; any other Throwable, including the ClassCastException and
         * WrongMethodTypeException thrown here, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException NoSuchMethodError, NoSuchFieldException
         * NoSuchFieldError, and anything else IncompatibleClassChangeError, with the cause (or the
         * exception itself when it has none) attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, used by every linkTo helper so exceptions from
         * call-site targets reach the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
