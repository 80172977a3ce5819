/*
 * Builds a raw ArrayList subclass whose constructor passes the new list and five Bukkit entity
 * types to five call sites, in this order: villager, zombie, skeleton, pig zombie, witch. Each
 * linkedTest method creates its call site on first use from a bootstrap handle cached in
 * ListLinkage.cells, then invokes it with the list and one type and ignores the boolean result.
 * bootstrap resolves the target method from a string that decodeString decodes using a per-call
 * key and the name of its caller. Link outcomes, success or failure, are cached per cell, so the
 * first outcome holds for every later list.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;

/**
 * Raw type: elements are untyped Objects. The list is still empty when the constructor body starts
 * its calls.
 */
final class MobTypeList extends ArrayList {
    /**
     * The calls run in source order. If one throws, whether from a link failure or from its
     * target, the exception leaves the constructor and the remaining types are never passed.
     */
    MobTypeList() {
        linkedTest0(this, EntityType.VILLAGER);
        linkedTest1(this, EntityType.ZOMBIE);
        linkedTest2(this, EntityType.SKELETON);
        linkedTest3(this, EntityType.PIG_ZOMBIE);
        linkedTest4(this, EntityType.WITCH);
    }

    // Resolves the encoded target method and links it as a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String indyMethodName, MethodType methodType, String arg) {
        try {
            // The decoded argument splits into opcode, class name, method name and descriptor. A
            // missing field or a non-numeric opcode throws, and the outer catch turns that into
            // BootstrapMethodError.
            final String[] argarr = decodeString(arg, -1529748030).split(decodeString("", -2120585708));
            final int opcode = Integer.valueOf(argarr[0]);
            final String targetClassName = argarr[1];
            final String targetMethodName = argarr[2];
            final String targetMethodTypeStr = argarr[3];
            final Class targetClass;
            final MethodType targetMethodType;
            final MethodHandle unreflectInvoker;
            final Object result;
            final Method getTargetMethodHandleMethod;
            try {
                ClassLoader classLoader = MobTypeList.class.getClassLoader();
                // The target class comes from Class.forName's default loader. classLoader only
                // resolves the types in the descriptor string.
                targetClass = Class.forName(targetClassName);
                targetMethodType = MethodType.fromMethodDescriptorString(targetMethodTypeStr, classLoader);
                final MethodHandle unreflectHandle;
                // Virtual and interface opcodes share findVirtual. Only 184 uses findStatic, and
                // any other value fails the link.
                switch(opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        unreflectHandle = lookup.findVirtual(targetClass, targetMethodName, targetMethodType);
                        break;
                    case 184: // invokestatic
                        unreflectHandle = lookup.findStatic(targetClass, targetMethodName, targetMethodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // The handle is adapted to the exact type of the call site being linked, here
                // (Object,Object)boolean.
                unreflectInvoker = unreflectHandle.asType(methodType);
                // Both class names come from decodeString. Loading, construction and the helper
                // call must all succeed, or the catch below replaces the failure with a
                // BootstrapMethodError that has no cause.
                Class methodHandleHelperClass = Class.forName(decodeString("", 1812307546));
                Class methodHandleClass = Class.forName(decodeString("", 1633194999));
                Constructor methodHandleConstructor = methodHandleHelperClass.getConstructor(methodHandleClass);
                result = methodHandleConstructor.newInstance(unreflectInvoker);
                getTargetMethodHandleMethod = methodHandleHelperClass.getMethod(decodeString("", 494976990), methodHandleClass);
                getTargetMethodHandleMethod.invoke(result, unreflectInvoker);
            } catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            // The returned handle comes from a public no-argument method on the helper instance,
            // not from unreflectInvoker, and is fixed for the life of the call site.
            final Object method = result.getClass().getMethod(decodeString("", 773910469));
            final MethodHandle handle = (MethodHandle) ((Method) method).invoke(result);
            return new ConstantCallSite(handle);
        }
        catch (Throwable exception) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Works like the other class's decoder, but with a 27-entry base table and n starting at 27,
     * so the same input and key decode differently here.
     */
    private static String decodeString(String string, int stringKey) {
        byte[] bytes = DatatypeConverter.parseHexBinary(string);
        // the calling method's name is part of the key
        String key = new Throwable().getStackTrace()[1].getMethodName();
        // Hash of the calling method's name. Moving a decodeString call into a method with another
        // name changes its output.
        int stringKey2 = key.hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b;
            // The base byte repeats every 27 positions and depends only on the index.
            switch (i % 27) {
                case 0: {
                    b = -116;
                    break;
                }
                case 1: {
                    b = -87;
                    break;
                }
                case 2: {
                    b = -62;
                    break;
                }
                case 3: {
                    b = -65;
                    break;
                }
                case 4: {
                    b = -39;
                    break;
                }
                case 5: {
                    b = 96;
                    break;
                }
                case 6: {
                    b = 8;
                    break;
                }
                case 7: {
                    b = (byte)166;
                    break;
                }
                case 8: {
                    b = (byte)128;
                    break;
                }
                case 9: {
                    b = 50;
                    break;
                }
                case 10: {
                    b = (byte)134;
                    break;
                }
                case 11: {
                    b = (byte)222;
                    break;
                }
                case 12: {
                    b = (byte)142;
                    break;
                }
                case 13: {
                    b = 11;
                    break;
                }
                case 14: {
                    b = (byte)211;
                    break;
                }
                case 15: {
                    b = 21;
                    break;
                }
                case 16: {
                    b = (byte)243;
                    break;
                }
                case 17: {
                    b = (byte)251;
                    break;
                }
                case 18: {
                    b = 89;
                    break;
                }
                case 19: {
                    b = (byte)246;
                    break;
                }
                case 20: {
                    b = 49;
                    break;
                }
                case 21: {
                    b = 11;
                    break;
                }
                case 22: {
                    b = (byte)133;
                    break;
                }
                case 23: {
                    b = (byte)167;
                    break;
                }
                case 24: {
                    b = (byte)157;
                    break;
                }
                case 25: {
                    b = (byte)132;
                    break;
                }
                case 26: {
                    b = (byte)249;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            byte mask = b;
            int n = 27;
            int n2 = 0;
            // Recomputed after each pass, because stringKey is XORed with the caller hash.
            // Remainders of 0 or less, from negative keys or multiples of 3, run no passes. In a
            // two-pass trace, n = 27 gives mask ^= 26 and n = 28; then 28 rotated right by 1 is 14
            // (its low bit is 0), mask ^= 13, and n becomes 15.
            while (n2 < stringKey % 3) {
                stringKey = stringKey ^ stringKey2;
                // This rotates n right by n2 bits. The bit shifted out at the bottom comes back in
                // at bit 31.
                n = n >>> n2 | n << -n2;
                mask = (byte)(mask ^ n - 1);
                ++n;
                ++n2;
            }
            // Folds in the final n and the possibly changed stringKey. Only the low byte of n ^
            // stringKey matters.
            mask = (byte)(mask ^ (n ^ stringKey));
            byte[] buffer = bytes;
            int index = i;
            // Overwrites the decoded byte in the array from parseHexBinary. That call already
            // rejects odd-length or non-hex input.
            buffer[index] = (byte)(buffer[index] ^ mask);
        }
        // Bytes are read in the platform default charset.
        return new String(bytes);
    }

    /**
     * Links cell 0 once, then calls it with the list and a type. A stored LinkageError is rethrown
     * on every later call, and whatever the target throws passes through unchanged.
     */
    private static boolean linkedTest0(Object list, Object type) {
        ListLinkage linkage = (ListLinkage)ListLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = ListLinkage.keep(0, ListLinkage.site(linkedHandle(), MethodHandles.lookup(), "", predicateType(), ""), null);
            }
            catch (LinkageError le) {
                linkage = ListLinkage.keep(0, null, le);
            }
        }
        try {
            // invokeExact requires the site type (Object,Object)boolean exactly, which site
            // verifies before the cell is kept.
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(list, type);
        }
        catch (Throwable t) {
            throw ListLinkage.pass(t);
        }
    }
    /**
     * Cell 1 caches the bootstrap handle shared by all five call sites. It is found with this
     * class's own lookup and bootstrapType, and a ReflectiveOperationException is stored as the
     * matching LinkageError.
     */
    private static MethodHandle linkedHandle() {
        ListLinkage linkage = (ListLinkage)ListLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = ListLinkage.keep(1, MethodHandles.lookup().findStatic(MobTypeList.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException roe) {
                linkage = ListLinkage.keep(1, null, ListLinkage.failure(roe));
            }
            catch (LinkageError le) {
                linkage = ListLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linkage.get();
    }
    /**
     * Same shape as bootstrap: lookup, name, type and one String argument, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, types);
    }
    /**
     * Two Object parameters and a primitive boolean result. It must match the invokeExact calls in
     * the linkedTest methods.
     */
    private static MethodType predicateType() {
        Class<?>[] types = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Boolean.TYPE, types);
    }

    /**
     * Same as linkedTest0 but cached in cell 2. The constructor uses it for the zombie type.
     */
    private static boolean linkedTest1(Object list, Object type) {
        ListLinkage linkage = (ListLinkage)ListLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = ListLinkage.keep(2, ListLinkage.site(linkedHandle(), MethodHandles.lookup(), "", predicateType(), ""), null);
            }
            catch (LinkageError le) {
                linkage = ListLinkage.keep(2, null, le);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(list, type);
        }
        catch (Throwable t) {
            throw ListLinkage.pass(t);
        }
    }
    /**
     * Cell 3, used for the skeleton type.
     */
    private static boolean linkedTest2(Object list, Object type) {
        ListLinkage linkage = (ListLinkage)ListLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = ListLinkage.keep(3, ListLinkage.site(linkedHandle(), MethodHandles.lookup(), "", predicateType(), ""), null);
            }
            catch (LinkageError le) {
                linkage = ListLinkage.keep(3, null, le);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(list, type);
        }
        catch (Throwable t) {
            throw ListLinkage.pass(t);
        }
    }
    /**
     * Cell 4, used for the pig zombie type.
     */
    private static boolean linkedTest3(Object list, Object type) {
        ListLinkage linkage = (ListLinkage)ListLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = ListLinkage.keep(4, ListLinkage.site(linkedHandle(), MethodHandles.lookup(), "", predicateType(), ""), null);
            }
            catch (LinkageError le) {
                linkage = ListLinkage.keep(4, null, le);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(list, type);
        }
        catch (Throwable t) {
            throw ListLinkage.pass(t);
        }
    }
    /**
     * Cell 5, the last slot in cells, used for the witch type.
     */
    private static boolean linkedTest4(Object list, Object type) {
        ListLinkage linkage = (ListLinkage)ListLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = ListLinkage.keep(5, ListLinkage.site(linkedHandle(), MethodHandles.lookup(), "", predicateType(), ""), null);
            }
            catch (LinkageError le) {
                linkage = ListLinkage.keep(5, null, le);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(list, type);
        }
        catch (Throwable t) {
            throw ListLinkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the error from linking it. cells has six slots: 0 and 2 to 5
     * for call sites and 1 for the bootstrap handle.
     */
    private static final class ListLinkage {
        static final AtomicReferenceArray<ListLinkage> cells = new AtomicReferenceArray<ListLinkage>(6);
        final Object value;
        final LinkageError error;

        ListLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first record stored in a slot is kept. A later or racing caller gets the stored
         * record back, not the one it built.
         */
        static ListLinkage keep(int n, Object object, LinkageError e) {
            cells.compareAndSet(n, null, new ListLinkage(object, e));
            return cells.get(n);
        }

        /**
         * An error record always throws, so callers never see a null value from a failed link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Index 2 of objectArray must be the MethodType the site is expected to have. A
         * non-CallSite result or a mismatched target type is wrapped in BootstrapMethodError,
         * while an Error passes through unchanged.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object;
                if (!((object = methodHandle.invokeWithArguments(objectArray)) instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error e2) {
                throw e2;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error e2) {
                throw e2;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Prefers a LinkageError cause as it is. Otherwise it builds an error matching the
         * exception type, with later checks winning, and attaches the cause, or the exception
         * itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException e2) {
            if (e2.getCause() instanceof LinkageError) {
                return (LinkageError)e2.getCause();
            }
            IncompatibleClassChangeError e = new IncompatibleClassChangeError(e2.getMessage());
            if (e2 instanceof IllegalAccessException) {
                e = new IllegalAccessError(e2.getMessage());
            }
            if (e2 instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(e2.getMessage());
            }
            if (e2 instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(e2.getMessage());
            }
            ((Throwable)((Object)e)).initCause(e2.getCause() == null ? e2 : e2.getCause());
            return e;
        }

        /**
         * Always throws. The null return is never reached and only lets callers write throw
         * pass(t).
         */
        static RuntimeException pass(Throwable t) {
            ListLinkage.throwUnchecked(t);
            return null;
        }

        /**
         * The unchecked cast to T is erased, so the Throwable is rethrown as its real type without
         * being declared.
         */
        private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
            throw (T)t;
        }
    }

}
