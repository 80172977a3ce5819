/*
 * Keeps one SampleWindow per UUID in a map, creating windows of the configured capacity on demand,
 * and reports whether a player's window is full and the average of its samples. Most steps inside
 * the public methods go through private site helpers. Each helper links a CallSite once by
 * invoking the bootstrap method handle, caches either the site or the LinkageError in its own slot
 * of CallSiteLinker.cells, and then calls the site's target with exact types. bootstrap turns an
 * encoded string into a static or virtual method lookup and fixes the resulting handle in a
 * ConstantCallSite. The static initializer runs one boolean site and, when it returns false, a
 * second site with true.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class PlayerDataManager {

    /**
     * Static, so every instance shares it; setEnabled writes it and isEnabled reads it.
     */
    private static boolean enabled;

    /**
     * Passed unchanged to each SampleWindow this instance creates; it is not range-checked here.
     */
    private final int capacity;
    /**
     * Raw map from UUID to SampleWindow; getData adds entries and remove deletes them, and nothing
     * else in this class writes to it.
     */
    private final Map dataMap = new HashMap();

    public PlayerDataManager(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Creates the window for uuid only when the flag from slot 3 is true and no entry exists, so
     * existing samples are never replaced.
     */
    public SampleWindow getData(UUID uuid) {
        // Read once per call, so the loop below sees the same value on every pass.
        boolean flag = siteGetDataFlag();
        if (flag) {
            boolean present;
            try {
                present = dataMap.containsKey(uuid);
            } catch (IllegalStateException e) {
                IllegalStateException rethrown;
                try {
                    // The caught exception goes through two sites: the first site's result is
                    // thrown and caught again, then handed to the second site, whose result is
                    // thrown; a null result turns the throw into a NullPointerException.
                    throw siteGetDataRethrowFirst(e);
                } catch (IllegalStateException e2) {
                    rethrown = e2;
                }
                throw siteGetDataRethrowSecond(rethrown);
            }
            if (!present) {
                try {
                    // The new window gets this instance's capacity; windows created earlier keep
                    // whatever capacity was current for the instance that made them.
                    dataMap.put(uuid, new SampleWindow(capacity));
                } catch (IllegalStateException e) {
                    throw siteGetDataRethrowSecond(e);
                }
            }
        }
        // Never returns while the flag is false
        while (true) {
            // The cast is unchecked because the map is raw; a missing key yields null, which is
            // returned as is.
            SampleWindow data = (SampleWindow) dataMap.get(uuid);
            if (flag) {
                return data;
            }
        }
    }

    /**
     * Fetches the window through slot 6 with this and uuid as arguments and reports whether it is
     * full; a null window from the site raises NullPointerException.
     */
    public boolean isActive(UUID uuid) {
        return siteIsActiveData(this, uuid).isFull();
    }

    /**
     * When the slot 7 flag is false, the slot 8 check must pass or an exception is thrown through
     * slot 10; when the flag is true, the check is skipped and the average is read directly.
     */
    public double getValue(UUID uuid) {
        boolean flag = siteGetValueFlag();
        if (!flag) {
            boolean active;
            try {
                active = siteGetValueCheck(this, uuid);
            } catch (IllegalStateException e) {
                IllegalStateException rethrown;
                try {
                    throw siteGetValueRethrowFirst(e);
                } catch (IllegalStateException e2) {
                    rethrown = e2;
                }
                throw siteGetValueRethrowSecond(rethrown);
            }
            if (!active) {
                // A fresh exception without a message is handed to the slot 10 site, and whatever
                // that site returns is thrown.
                throw siteGetValueRethrowSecond(new IllegalStateException());
            }
        }
        // The window comes from slot 11, which is a separate site from the one isActive uses, even
        // though both have the same type.
        return siteGetValueData(this, uuid).average();
    }

    public void setValue(UUID uuid, double value) {
        // Slot 12 supplies the window, and the sample is added with no check that the player is
        // active.
        siteSetValueData(this, uuid).addSample(value);
    }

    public void remove(UUID uuid) {
        // Drops the window and its samples; a later getData call with the flag true starts a new,
        // empty window.
        dataMap.remove(uuid);
    }

    public static void setEnabled(boolean enabled) {
        PlayerDataManager.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the inverse of the boolean produced by the slot 13 site.
     */
    public static boolean isReady() {
        boolean flag = siteIsReadyFlag();
        try {
            return !flag;
        } catch (IllegalStateException e) {
            throw siteIsReadyRethrow(e);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static IllegalStateException passThrough(IllegalStateException e) {
        return e;
    }

    // Resolves an encoded call target and wraps it in a constant call site
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String bootstrapArgs) {
        try {
            // The decoded text must split into at least four fields: an opcode number, the owner
            // class name, the method name and the method descriptor. Fewer fields cause an
            // ArrayIndexOutOfBoundsException, which the outer catch turns into a
            // BootstrapMethodError.
            String[] args = decryptString(bootstrapArgs, 2020757466).split(decryptString("", -1013059534));
            // A non-numeric first field throws NumberFormatException, which also ends in the outer
            // BootstrapMethodError.
            int type = Integer.valueOf(args[0]);
            String owner = args[1];
            String methodName = args[2];
            String description = args[3];

            Object resolverObj;
            try {
                ClassLoader loader = PlayerDataManager.class.getClassLoader();
                // The one-argument Class.forName resolves with this class's defining loader, the
                // same loader used for the descriptor below.
                Class ownerClass = Class.forName(owner);
                MethodType type0 = MethodType.fromMethodDescriptorString(description, loader);
                MethodHandle methodHandle;
                // The value 184 selects findStatic, while 182 and 185 share findVirtual, since an
                // interface method is found the same way. Any other number fails linking.
                switch (type) {
                    case 184: // invokestatic
                        methodHandle = caller.findStatic(ownerClass, methodName, type0);
                        break;
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        methodHandle = caller.findVirtual(ownerClass, methodName, type0);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the found handle to the site's type, inserting casts; for example, a
                // virtual handle taking (PlayerDataManager, UUID) can be adapted to (Object,
                // Object) with the same return type.
                MethodHandle handle = methodHandle.asType(invokedType);

                // The resolver class and its constructor parameter type are both loaded by decoded
                // name. The resolver is built with the handle, and a decoded one-argument method
                // is then invoked on it with the same handle.
                Class callSiteResolverClass = Class.forName(decryptString("", -107778669));
                Class methodHandleClass = Class.forName(decryptString("", -1977716224));
                resolverObj = callSiteResolverClass.getConstructor(methodHandleClass)
                        .newInstance(handle);
                Method setResolved = callSiteResolverClass
                        .getMethod(decryptString("", -486263943), methodHandleClass);
                setResolved.invoke(resolverObj, handle);
            } catch (Throwable t) {
                // Any failure while finding or wrapping the handle becomes a BootstrapMethodError
                // with no cause attached, so the original exception is lost.
                throw new BootstrapMethodError();
            }

            // The result of the resolver's decoded no-argument method must be a MethodHandle. A
            // ConstantCallSite never changes its target, so each site is bound for good once
            // linked.
            Method resolve = resolverObj.getClass().getMethod(decryptString("", -775140223));
            Object value = resolve.invoke(resolverObj);
            return new ConstantCallSite((MethodHandle) value);

        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key mixes in the name of the calling method
    private static String decryptString(String encrypted, int seed) {
        // Hex text becomes bytes; text of odd length or containing non-hex characters throws
        // IllegalArgumentException.
        byte[] buf = DatatypeConverter.parseHexBinary(encrypted);
        // Index 1 of the stack trace is the direct caller, so the same input decodes differently
        // when called from another method, and moving a call to a different method changes its
        // output.
        String name = new Throwable().getStackTrace()[1].getMethodName();
        int hashCode = name.hashCode();
        int state;
        for (int i = 0; i < buf.length; i++) {
            byte b;
            // The key byte cycles through a 25-entry table by position; i % 25 is always 0 to 24
            // for a non-negative i, so the default branch is never reached.
            switch (i % 25) {
                case 0:
                    b = (byte) 0xb8;
                    break;
                case 1:
                    b = (byte) 0xd6;
                    break;
                case 2:
                    b = (byte) 0x05;
                    break;
                case 3:
                    b = (byte) 0x0d;
                    break;
                case 4:
                    b = (byte) 0x96;
                    break;
                case 5:
                    b = (byte) 0xf1;
                    break;
                case 6:
                    b = (byte) 0x39;
                    break;
                case 7:
                    b = (byte) 0xcd;
                    break;
                case 8:
                    b = (byte) 0xda;
                    break;
                case 9:
                    b = (byte) 0x3c;
                    break;
                case 10:
                    b = (byte) 0x75;
                    break;
                case 11:
                    b = (byte) 0xa5;
                    break;
                case 12:
                    b = (byte) 0x2a;
                    break;
                case 13:
                    b = (byte) 0x44;
                    break;
                case 14:
                    b = (byte) 0xbb;
                    break;
                case 15:
                    b = (byte) 0x10;
                    break;
                case 16:
                    b = (byte) 0xe6;
                    break;
                case 17:
                    b = (byte) 0xb6;
                    break;
                case 18:
                    b = (byte) 0x2b;
                    break;
                case 19:
                    b = (byte) 0xb8;
                    break;
                case 20:
                    b = (byte) 0x9a;
                    break;
                case 21:
                    b = (byte) 0xe8;
                    break;
                case 22:
                    b = (byte) 0x8d;
                    break;
                case 23:
                    b = (byte) 0x40;
                    break;
                case 24:
                    b = (byte) 0xce;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // Reset for each byte, so state depends only on the inner loop for the current
            // position.
            state = 25;
            // The bound is re-evaluated after each pass, and seed changes inside the loop and
            // keeps those changes for later bytes. A negative remainder gives no passes. For
            // example, with seed 4, 4 % 3 is 1, so j = 0 runs once; seed is then xored with the
            // caller's hash before the next test.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= hashCode;

                int shift = j;
                // A right rotation by j bits, because a shift by -j is taken mod 32. With j = 0,
                // state stays 25; with j = 1, 25 becomes 0x8000000C.
                state = (state >>> shift | state << -shift);
                // The compound assignment narrows the int result back to a byte without an
                // explicit cast.
                b ^= state - 1;
                state++;
            }
            // Only the low eight bits of the mask survive the cast below.
            int mask = seed ^ state ^ b;
            buf[i] ^= (byte) mask;

        }
        // Builds the string with the platform default charset.
        return new String(buf);

    }

    /**
     * Slot 0 holds a no-argument boolean site. Like every site helper below, it links on first use
     * and stores the site or the LinkageError through keep. Later calls reuse the stored entry,
     * and a failed link is rethrown on each call instead of being retried.
     */
    private static boolean siteInitCheck(){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(0);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanNoArgsType(),
                        "");
                siteLinker = CallSiteLinker.keep(0, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape to match the site type exactly, which is why the
            // result is cast to boolean.
            return (boolean)((CallSite) siteLinker.get()).getTarget().invokeExact();
        }catch (Throwable e){
            // pass rethrows any Throwable, checked or not, without wrapping it.
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Caches the handle for bootstrap in slot 1; a ReflectiveOperationException is converted into
     * a matching LinkageError by failure and stored like any other link error.
     */
    private static MethodHandle bootstrapHandle(){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(1);
        if(siteLinker == null) {
            try {
                MethodHandle m = MethodHandles.lookup().findStatic(PlayerDataManager.class, "", bootstrapType());
                siteLinker = CallSiteLinker.keep(1, m, null);
            } catch(ReflectiveOperationException e) {
                siteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle)siteLinker.get();
    }

    /**
     * Matches bootstrap's signature: lookup, invoked name, invoked type and one String argument,
     * returning Object.
     */
    private static MethodType bootstrapType(){
        Class<?>[] ptypes = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Site type for flag sites that take nothing and return boolean.
     */
    private static MethodType booleanNoArgsType(){
        Class<?>[] ptypes = new Class<?>[] {};
        return MethodType.methodType(boolean.class, ptypes);
    }

    /**
     * Slot 2 holds a site that takes one boolean and returns nothing; it is only called from the
     * static initializer.
     */
    private static void siteInitApply(boolean value){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(2);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidBooleanType(),
                        "");
                siteLinker = CallSiteLinker.keep(2, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            ((CallSite) siteLinker.get()).getTarget().invokeExact(value);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Site type for the apply site: takes one boolean and returns void.
     */
    private static MethodType voidBooleanType(){
        Class<?>[] ptypes = new Class<?>[] {boolean.class};
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Slot 3 holds the flag site read by getData.
     */
    private static boolean siteGetDataFlag(){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(3);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanNoArgsType(),
                        "");
                siteLinker = CallSiteLinker.keep(3, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (boolean)((CallSite) siteLinker.get()).getTarget().invokeExact();
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Slot 4 holds the site that maps the exception getData first catches; its argument type is
     * Object, so any value can be passed.
     */
    private static IllegalStateException siteGetDataRethrowFirst(Object thrown){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(4);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalStateType(),
                        "");
                siteLinker = CallSiteLinker.keep(4, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (IllegalStateException)((CallSite) siteLinker.get()).getTarget().invokeExact(thrown);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Shared by every exception-mapping site: takes one Object and returns IllegalStateException.
     */
    private static MethodType objectToIllegalStateType(){
        Class<?>[] ptypes = new Class<?>[] {Object.class};
        return MethodType.methodType(IllegalStateException.class, ptypes);
    }

    /**
     * Slot 5 holds the site getData uses for the exception it finally throws.
     */
    private static IllegalStateException siteGetDataRethrowSecond(Object thrown){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(5);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalStateType(),
                        "");
                siteLinker = CallSiteLinker.keep(5, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (IllegalStateException)((CallSite) siteLinker.get()).getTarget().invokeExact(thrown);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Slot 6 holds the site isActive uses to get a window from a receiver and a key.
     */
    private static SampleWindow siteIsActiveData(Object receiver, Object key){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(6);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToSampleWindowType(),
                        "");
                siteLinker = CallSiteLinker.keep(6, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (SampleWindow)((CallSite) siteLinker.get()).getTarget().invokeExact(receiver, key);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Shared by slots 6, 11 and 12: takes two Objects and returns SampleWindow.
     */
    private static MethodType objectObjectToSampleWindowType(){
        Class<?>[] ptypes = new Class<?>[] {Object.class, Object.class};
        return MethodType.methodType(SampleWindow.class, ptypes);
    }

    /**
     * Slot 7 holds the flag site that decides whether getValue runs its check.
     */
    private static boolean siteGetValueFlag(){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(7);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanNoArgsType(),
                        "");
                siteLinker = CallSiteLinker.keep(7, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (boolean)((CallSite) siteLinker.get()).getTarget().invokeExact();
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Slot 8 holds the check getValue runs when its flag is false.
     */
    private static boolean siteGetValueCheck(Object receiver, Object key){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(8);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToBooleanType(),
                        "");
                siteLinker = CallSiteLinker.keep(8, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (boolean)((CallSite) siteLinker.get()).getTarget().invokeExact(receiver, key);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Type for the slot 8 check: takes two Objects and returns boolean.
     */
    private static MethodType objectObjectToBooleanType(){
        Class<?>[] ptypes = new Class<?>[] {Object.class, Object.class};
        return MethodType.methodType(boolean.class, ptypes);
    }

    /**
     * Slot 9 holds the site that maps the exception getValue first catches.
     */
    private static IllegalStateException siteGetValueRethrowFirst(Object thrown){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(9);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalStateType(),
                        "");
                siteLinker = CallSiteLinker.keep(9, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (IllegalStateException)((CallSite) siteLinker.get()).getTarget().invokeExact(thrown);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Slot 10 holds the site getValue uses for every exception it throws.
     */
    private static IllegalStateException siteGetValueRethrowSecond(Object thrown){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(10);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalStateType(),
                        "");
                siteLinker = CallSiteLinker.keep(10, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (IllegalStateException)((CallSite) siteLinker.get()).getTarget().invokeExact(thrown);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Slot 11 holds the site that supplies the window getValue averages.
     */
    private static SampleWindow siteGetValueData(Object receiver, Object key){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(11);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToSampleWindowType(),
                        "");
                siteLinker = CallSiteLinker.keep(11, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (SampleWindow)((CallSite) siteLinker.get()).getTarget().invokeExact(receiver, key);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Slot 12 holds the site that supplies the window setValue adds to.
     */
    private static SampleWindow siteSetValueData(Object receiver, Object key){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(12);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectToSampleWindowType(),
                        "");
                siteLinker = CallSiteLinker.keep(12, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (SampleWindow)((CallSite) siteLinker.get()).getTarget().invokeExact(receiver, key);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Slot 13 holds the flag site whose inverse isReady returns.
     */
    private static boolean siteIsReadyFlag(){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(13);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanNoArgsType(),
                        "");
                siteLinker = CallSiteLinker.keep(13, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (boolean)((CallSite) siteLinker.get()).getTarget().invokeExact();
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Slot 14 holds the exception-mapping site for isReady.
     */
    private static IllegalStateException siteIsReadyRethrow(Object thrown){
        CallSiteLinker siteLinker = CallSiteLinker.cells.get(14);
        if(siteLinker == null) {
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalStateType(),
                        "");
                siteLinker = CallSiteLinker.keep(14, site, null);
            } catch (LinkageError e) {
                siteLinker = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (IllegalStateException)((CallSite) siteLinker.get()).getTarget().invokeExact(thrown);
        }catch (Throwable e){
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Holds one linking result per slot: either a value or the LinkageError raised while producing
     * it, never replaced once stored.
     */
    private static final class CallSiteLinker {
        /**
         * Fifteen slots, indices 0 to 14, each fixed to one helper; two helpers sharing an index
         * would share a site.
         */
        static final AtomicReferenceArray<PlayerDataManager.CallSiteLinker> cells = new AtomicReferenceArray(15);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet lets only the first writer store a slot. Re-reading the slot returns
         * whichever entry won, so a thread that loses the race uses another thread's result.
         */
        static PlayerDataManager.CallSiteLinker keep(int cell, Object value, LinkageError error) {
            PlayerDataManager.CallSiteLinker.cells.compareAndSet(cell, null, new PlayerDataManager.CallSiteLinker(value, error));
            return PlayerDataManager.CallSiteLinker.cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a slot that failed once keeps failing.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] is the MethodType passed after the lookup and the name. The made site's
         * target must have exactly that type, or linking fails with WrongMethodTypeException.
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
                // Errors, including BootstrapMethodError and WrongMethodTypeException, pass
                // through unchanged; anything else is wrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Needs a handle with at least two parameters whose first is Lookup; the bootstrap result
         * is then passed through identity for the class in arguments[2], which checks its type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses a LinkageError cause if there is one. Otherwise it picks the matching error type,
         * for example NoSuchMethodException becomes NoSuchMethodError, and falls back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                // The cause is the exception's own cause when present, so the error chain skips
                // the reflective wrapper.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * The unchecked cast to T is erased, so any Throwable leaves without a throws clause; the
         * RuntimeException return type lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T{
            throw (T) thrown;
        }
    }

    static {
        // Runs once during class initialization; anything thrown here fails initialization, and
        // later uses of the class then fail as well.
        if (!siteInitCheck()) {
            siteInitApply(true);
        }

    }
}
