/*
 * Runs a follow-up check for the player of a ProtocolLib packet event. run obtains an argument
 * array and a reflective Method through call sites, invokes that Method on the manager's
 * MovementCheck2, adds 25 to its integer result and hands it to MovementCheck2.invokePlayerCheck.
 * Each ...Site method keeps its CallSite in a fixed slot of CallSiteLinkage.cells, links it on
 * first use through bootstrapHandle, and caches any LinkageError so later calls fail the same way.
 * The static initializer calls linkInit before any instance exists, so a failure there leaves the
 * class unusable. The static arrays resolved and strings are shared caches whose entries change on
 * demand from encoded text to decoded text or to loaded Class and Method objects.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.events.PacketEvent;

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

import org.bukkit.entity.Player;

/**
 * One task per packet event; it keeps only references to the manager and the event and does all
 * its work in run.
 */
class PacketCheckTask implements Runnable {
    /**
     * The packet event whose player is checked; run reads the player from it twice.
     */
    final PacketEvent event;
    /**
     * Supplies the MovementCheck2 instance, read from its check field, that receives the
     * reflective call and the final check.
     */
    final UseEntityListener2 manager;

    PacketCheckTask(UseEntityListener2 manager, PacketEvent event) {
        this.manager = manager;
        this.event = event;
    }


    /**
     * Slot per index holding either an encoded String or the Class or Method it resolved to;
     * loadClass and resolveMethod overwrite the String with the object so later lookups for that
     * index skip reflection.
     */
    private static Object[] resolved;

    /**
     * Decoded text per index, sharing indices with resolved; a null entry means not yet decoded,
     * which is the cache test in lookupString.
     */
    private static String[] strings;



    /**
     * Result holder for one call site link, so both success and failure are remembered per slot.
     */
    private static final class CallSiteLinkage {
        /**
         * The linked CallSite or MethodHandle; null when linking failed.
         */
        final Object value;

        /**
         * When non-null, get throws this error instead of returning value, so every later use
         * repeats the original failure.
         */
        final LinkageError error;

        /**
         * Fourteen slots: 0 for linkInit, 1 for bootstrapHandle and 2 to 13 for the twelve ...Site
         * methods; a new site needs an unused index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(14);

        CallSiteLinkage(Object object, LinkageError linkageError) { this.value = object; this.error = linkageError; }
        /**
         * compareAndSet from null lets only the first stored result win; a thread that loses a
         * race drops its own result and returns the winner's, so all callers of a slot see the
         * same CallSite or error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error ) { CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage( value, error));return CallSiteLinkage.cells.get(cell);}
        Object get() { if (this.error != null) throw this.error; return this.value; }


        /**
         * objectArr is lookup, name, requested type and extra argument for the bootstrap handle,
         * so objectArr[2] is the MethodType the caller needs; a CallSite whose target has any
         * other type is rejected with WrongMethodTypeException. Errors pass through unchanged so
         * the callers' LinkageError handlers can cache them; checked throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... objectArr) { try { Object object = methodHandle.invokeWithArguments(objectArr); if (!(object instanceof CallSite)) throw new ClassCastException(); if (!((CallSite)object).getTarget().type().equals(objectArr[2])) throw new WrongMethodTypeException(); return object; } catch (java.lang.Error err) { throw err; } catch (java.lang.Throwable cause) { throw new BootstrapMethodError(cause); } }
        /**
         * Requires a handle whose first parameter is a Lookup and that takes at least two
         * parameters, invokes it, then passes the result through an identity handle of the class
         * in objectArr[2], which checks and casts it to that class.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArr) { try { if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>)objectArr[2]).invoke(methodHandle.invokeWithArguments(objectArr)); } catch (java.lang.Error err) { throw err; } catch (java.lang.Throwable cause) { throw new BootstrapMethodError(cause); } }

        /**
         * Turns a reflective failure into the matching LinkageError: a LinkageError cause is
         * returned as is; IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * map to IllegalAccessError, NoSuchMethodError and NoSuchFieldError; anything else becomes
         * IncompatibleClassChangeError, with the cause set to ex's cause or ex itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) { Throwable cause; if ((cause = ex.getCause()) instanceof LinkageError) return (LinkageError)cause; LinkageError err = new IncompatibleClassChangeError(ex.getMessage()); if (ex instanceof IllegalAccessException) err = new IllegalAccessError(ex.getMessage()); if (ex instanceof NoSuchMethodException) err = new NoSuchMethodError(ex.getMessage()); if (ex instanceof NoSuchFieldException) err = new NoSuchFieldError(ex.getMessage()); err.initCause((cause = ex.getCause()) != null ? cause:ex); return err; }
        /**
         * Throws t unchanged while the compiler sees an unchecked type, so checked exceptions from
         * invokeExact leave without a throws clause or wrapping.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
    }

    static { linkInit(); }

    /**
     * Any throwable, checked or not, leaves run unchanged through rethrow, since Runnable.run
     * cannot declare checked exceptions.
     */
    @Override
    public void run() {
        try {
            // check and target both come from manager.check, read separately, and are used as the
            // final check's subject and the reflective call's receiver.
            MovementCheck2 check = this.manager.check;
            Player player = this.event.getPlayer();
            MovementCheck2 target = this.manager.check;
            // The cell 2 call site builds the argument array for the reflective call from the
            // event's player.
            Object[] args = toArgArraySite(this.event.getPlayer());
            // Resolves the Method to invoke from this key through the cell 3 call site.
            Method method = lookupMethodSite(314144431922559L);
            int value;
            try {
                // The result is unboxed from Integer, so a method returning null throws
                // NullPointerException here, which rethrow passes on.
                value = (Integer) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwrapping the InvocationTargetException makes the caller see the exception the
                // invoked method itself threw.
                throw e.getTargetException();
            }
            // The check receives the invoked method's result plus 25; a result of 10 arrives as
            // 35.
            MovementCheck2.invokePlayerCheck(check, player, value + 25);
        } catch (Throwable t) { throw rethrow(t); }
    }

    // Decodes the cached string at the index packed into the key and returns that index
    private static int lookupString(long l) { int i = (int)(l >>> 46); if ((Object)strings[i] != null) return i; Object obj = resolved[i]; int i2 = 0; switch ((int)(l >>> 42 & 63L)) { case 0: i2 = 48; break; case 1: i2 = 35; break; case 2: i2 = 46; break; case 3: i2 = 7; break; case 4: i2 = 54; break; case 5: i2 = 41; break; case 6: i2 = 13; break; case 7: i2 = 47; break; case 8: i2 = 26; break; case 9: i2 = 63; break; case 10: i2 = 50; break; case 11: i2 = 8; break; case 12: i2 = 1; break; case 13: i2 = 61; break; case 14: i2 = 18; break; case 15: i2 = 40; break; case 16: i2 = 43; break; case 17: i2 = 52; break; case 18: i2 = 21; break; case 19: i2 = 6; break; case 20: i2 = 37; break; case 21: i2 = 12; break; case 22: i2 = 2; break; case 23: i2 = 4; break; case 24: i2 = 51; break; case 25: i2 = 53; break; case 26: i2 = 20; break; case 27: i2 = 27; break; case 28: i2 = 31; break; case 29: i2 = 39; break; case 30: i2 = 60; break; case 31: i2 = 25; break; case 32: i2 = 44; break; case 33: i2 = 42; break; case 34: i2 = 62; break; case 35: i2 = 5; break; case 36: i2 = 58; break; case 37: i2 = 0; break; case 38: i2 = 24; break; case 39: i2 = 9; break; case 40: i2 = 28; break; case 41: i2 = 23; break; case 42: i2 = 36; break; case 43: i2 = 17; break; case 44: i2 = 33; break; case 45: i2 = 49; break; case 46: i2 = 19; break; case 47: i2 = 10; break; case 48: i2 = 38; break; case 49: i2 = 30; break; case 50: i2 = 32; break; case 51: i2 = 45; break; case 52: i2 = 22; break; case 53: i2 = 15; break; case 54: i2 = 34; break; case 55: i2 = 59; break; case 56: i2 = 55; break; case 57: i2 = 29; break; case 58: i2 = 16; break; case 59: i2 = 14; break; case 60: i2 = 56; break; case 61: i2 = 11; break; case 62: i2 = 57; break; default: i2 = 3; } int i3 = i2; int[] arr = new int[6]; for (int i4 = 0; i4 < 6; i4++) { int i5 = (int)(l >>> 7 * (5 - i4) & 127L) - i3; if (i5 < 0) i5 += 128; arr[i4] = i5; } char[] arr2 = ((String)obj).toCharArray(); for (int i4 = 0; i4 < arr2.length; i4++) { int i5 = arr[i4 % arr.length]; if (i5 == 0) break; arr2[i4] = (char)(arr2[i4] ^ i5); } strings[i] = new String(arr2); return i; }

    /**
     * Creates both caches with five slots each; slot 2 holds int.class and already has a strings
     * entry, so lookupString treats it as decoded and loadClass returns int.class without
     * Class.forName.
     */
    private static void initStringTables() { strings = new String[5]; resolved = new Object[5]; resolved[0] = ""; resolved[1] = ""; resolved[2] = int.class; strings[2] = ""; resolved[3] = ""; resolved[4] = ""; }

    /**
     * Gets the index from the cell 4 call site; a String slot is loaded by Class.forName using the
     * decoded name in strings and replaced by the Class, otherwise the slot is cast to Class. A
     * load failure becomes a RuntimeException whose message is the original exception's toString.
     */
    private static Class loadClass(long l) { Class clazz = null; int i = indexSite(l); Object obj = resolved[i]; try { if (obj instanceof String) { clazz = Class.forName(strings[i]); resolved[i] = clazz; return clazz; } } catch (Exception ex) { throw new RuntimeException(ex.toString()); } clazz = (Class)obj; return clazz; }

    /**
     * Wraps a single object into a one-element array.
     */
    private static Object[] toArgArray(Object obj) { return new Object[]{ obj }; }

    /**
     * Returns the first method declared directly on clazz whose name equals string, whose return
     * type is exactly clazz2 and whose first i parameter types are identical to arr; types must
     * match by identity, not by subtype, and null means no match. getDeclaredMethods returns
     * methods in no particular order.
     */
    @SuppressWarnings("unchecked")
    private static Method findDeclaredMethod(Class clazz, String string, Class clazz2, int i, Class[] arr) { for (Method method : clazz.getDeclaredMethods()) { if (!method.getName().equals(string) || method.getReturnType() != clazz2) continue; Class[] arr2 = method.getParameterTypes(); if (arr2.length != i) continue; int i2 = 0; while (true) { if (i2 >= i) { return method; } if (arr2[i2] != arr[i2]) break; ++i2; } }; return null; }

    /**
     * Asks the cell 5 call site for a match on clazz itself and, failing that, asks the cell 6
     * call site for each directly implemented interface in order, returning the first non-null
     * result or null.
     */
    @SuppressWarnings("unchecked")
    private static Method findMethodInHierarchy(Class clazz, String string, Class clazz2, int i, Class[] arr) { Method method = declaredSite(clazz, string, clazz2, i, arr); if (method != null) { return method; } else { Class[] arr2; if ((arr2 = clazz.getInterfaces()) != null) for (int i3 = 0; i3 < arr2.length; i3++) { Method method2; if ((method2 = hierarchySite(arr2[i3], string, clazz2, i, arr)) != null) { return method2; } } } return null; }

    // The cached descriptor holds owner class key, method name and the parameter/return class keys, separated by '\b'
    private static Method resolveMethod(long l) { Method method = null; int i = indexSite2(l); Object obj = resolved[i]; if (obj instanceof String) { String string = strings[i]; int i2 = string.indexOf(8); Class clazz = classSite(Long.parseLong(string.substring(0, i2), 36)); int i2Begin = ++i2; i2 = string.indexOf(8, i2); String string2 = string.substring(i2Begin, i2); int i4 = -1; int i3 = i2; do { i4++; i3++; } while ((i3 = string.indexOf(8, i3)) > -1); Class[] arr = new Class[i3 = i4 - 1]; Class clazz2 = null; int start = i2 + 1; for (int i5 = 0; i5 < i4; i5++) { int end = string.indexOf(8, start); clazz2 = classSite2(Long.parseLong(string.substring(start, end), 36)); if (i5 < i3) arr[i5] = clazz2; start = end + 1; } Class clazz3 = clazz; Method method2; while (true) { if ((method2 = declaredSite2(clazz3, string2, clazz2, i3, arr)) != null) { method = method2; resolved[i] = method; return method; } if (clazz3.getName().equals("")) break; Class searched = clazz3; if ((clazz3 = clazz3.getSuperclass()) == null) { clazz3 = classSite3(268618800017328L); if (clazz3 == searched) break; } } Class clazz4 = clazz; while (true) { Class[] interfaces; if ((interfaces = clazz4.getInterfaces()) != null) { for (int i5 = 0; i5 < interfaces.length; i5++) { if ((method2 = interfaceSite(interfaces[i5], string2, clazz2, i3, arr)) != null) { method = method2; resolved[i] = method; return method; } } } if (clazz4.getName().equals("")) break; if ((clazz4 = clazz4.getSuperclass()) == null) clazz4 = classSite4(268618800017328L); } StringBuffer sb = new StringBuffer(); sb.append("").append(clazz.getName()).append(' ').append(clazz2.getName()).append(' ').append(string2).append('('); int i5 = 0; while (i5 < i3) { sb.append(arr[i5].getName()); if (++i5 < i3) sb.append(""); } sb.append(')'); throw new RuntimeException(sb.toString()); } return (Method)obj; }

    /**
     * The decoded static argument is split into four fields: a kind code, a class name, a member
     * name and a method descriptor. Kind 184 finds a static method and 182 or 185 a virtual one;
     * any other code fails. The handle is adapted to the requested type, passed to an instance of
     * a class loaded by decoded name, and the handle that instance returns is fixed in a
     * ConstantCallSite. All failures surface as BootstrapMethodError without a cause.
     */
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType, String string2) { try { String[] arr = decryptText(string2, 1720844347).split(decryptText("", 1916235499)); int i = Integer.valueOf(arr[0]); String string3 = arr[1]; String string4 = arr[2]; String string5 = arr[3]; Object obj = null; try { ClassLoader cl = PacketCheckTask.class.getClassLoader(); Class cl2 = Class.forName(string3); MethodType mt = MethodType.fromMethodDescriptorString(string5, cl); MethodHandle methodHandle = null; switch (i) { case 184: methodHandle = lookup.findStatic(cl2, string4, mt); break; case 182: case 185: methodHandle = lookup.findVirtual(cl2, string4, mt); break; default: throw new BootstrapMethodError(); } MethodHandle methodHandle2 = methodHandle.asType(methodType); Class cl3 = Class.forName(decryptText("", -575314097)); Class<?> cl4 = Class.forName(decryptText("", 1994903533)); obj = cl3.getConstructor(cl4).newInstance(methodHandle2); Method m = cl3.getMethod(decryptText("", -1442257540), cl4); m.invoke(obj, methodHandle2); } catch (Throwable t) { throw new BootstrapMethodError(); } Method m = obj.getClass().getMethod(decryptText("", -1137149002)); return new ConstantCallSite((MethodHandle) m.invoke(obj)); } catch (Throwable t2) { throw new BootstrapMethodError(); } }

    // The key stream depends on the name of the calling method
    private static String decryptText(String string, int param) { byte[] arr = DatatypeConverter.parseHexBinary(string); int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode(); for (int i = 0; i < arr.length; i++) { byte b = 0; switch (i % 23) { case 0: b = -99; break; case 1: b = -118; break; case 2: b = -8; break; case 3: b = -24; break; case 4: b = -15; break; case 5: b = -70; break; case 6: b = -16; break; case 7: b = 44; break; case 8: b = -128; break; case 9: b = -69; break; case 10: b = 66; break; case 11: b = -107; break; case 12: b = 53; break; case 13: b = -97; break; case 14: b = -54; break; case 15: b = -7; break; case 16: b = 121; break; case 17: b = -7; break; case 18: b = -108; break; case 19: b = -127; break; case 20: b = 36; break; case 21: b = 0; break; case 22: b = 49; break; default: throw new BootstrapMethodError(); } int idx=23; for (int j = 0; j < param % 3; j++) { param ^= hash; idx = idx >>> j | idx << -j; b ^= idx - 1; ++idx; } arr[i] ^= (byte)(b ^ (idx ^ param)); } return new String(arr); }

    /**
     * Same sneaky rethrow as CallSiteLinkage.pass, used by run to let checked throwables leave it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

    /**
     * Links slot 0 with a ()void type and invokes it with no arguments; it runs from the static
     * initializer, so whatever the target does happens once per class load, and an error thrown
     * here fails class initialization.
     */
    private static void linkInit() { CallSiteLinkage linked = CallSiteLinkage.cells.get(0); if (linked == null) { try { linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(0, null, err); } } try { ((CallSite)(linked.get())).getTarget().invokeExact(); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 1 caches the static method of this class that every other site uses as its bootstrap;
     * lookup failures are mapped through failure, so the cached error is a LinkageError like one
     * the JVM would report.
     */
    private static MethodHandle bootstrapHandle() { CallSiteLinkage linked = CallSiteLinkage.cells.get(1); if (linked == null) { try { linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PacketCheckTask.class, "", bootstrapType()), null); } catch (ReflectiveOperationException ex) { linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex)); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(1, null, err); } } return (MethodHandle)(linked.get()); }

    /**
     * (Lookup, String, MethodType, String) returning Object, the same parameter list as bootstrap;
     * the method found by bootstrapHandle must have exactly this type.
     */
    private static MethodType bootstrapType() { Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class }; return MethodType.methodType(Object.class, parameters); }

    /**
     * The ()void type of linkInit's call site.
     */
    private static MethodType voidType() { Class<?>[] parameters = {}; return MethodType.methodType(void.class, parameters); }

    /**
     * Slot 2 with type (Object)Object[]; invokeExact needs the static argument and result types to
     * match exactly, so the Object parameter and the Object[] cast must stay as they are.
     */
    private static Object[] toArgArraySite(Object value) { CallSiteLinkage linked = CallSiteLinkage.cells.get(2); if (linked == null) { try { linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArgType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(2, null, err); } } try { return (Object[])((CallSite)(linked.get())).getTarget().invokeExact(value); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Type (Object)Object[] used only by toArgArraySite.
     */
    private static MethodType objectArgType() { Class<?>[] parameters = { Object.class }; return MethodType.methodType(Object[].class, parameters); }

    /**
     * Slot 3, type (long)Method; run uses it to get the Method it invokes.
     */
    private static Method lookupMethodSite(long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(3); if (linked == null) { try { linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(3, null, err); } } try { return (Method)((CallSite)(linked.get())).getTarget().invokeExact(key); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Type (long)Method used by lookupMethodSite.
     */
    private static MethodType longToMethodType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(Method.class, parameters); }

    /**
     * Slot 4, type (long)int; loadClass uses it to turn a key into a cache index.
     */
    private static int indexSite(long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(4); if (linked == null) { try { linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(4, null, err); } } try { return (int)((CallSite)(linked.get())).getTarget().invokeExact(key); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Type (long)int shared by indexSite and indexSite2, which still link separately and may have
     * different targets.
     */
    private static MethodType longToIntType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(int.class, parameters); }

    /**
     * Slot 5, used by findMethodInHierarchy for the class itself; its five arguments must keep
     * these exact static types for invokeExact.
     */
    private static Method declaredSite(Object owner, Object name, Object returnType, int count, Class[] types) { CallSiteLinkage linked = CallSiteLinkage.cells.get(5); if (linked == null) { try { linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(5, null, err); } } try { return (Method)((CallSite)(linked.get())).getTarget().invokeExact(owner, name, returnType, count, types); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Type (Object, Object, Object, int, Class[])Method shared by the four method-search sites in
     * slots 5, 6, 10 and 12.
     */
    private static MethodType findMethodType() { Class<?>[] parameters = { Object.class, Object.class, Object.class, int.class, Class[].class }; return MethodType.methodType(Method.class, parameters); }

    /**
     * Slot 6, used by findMethodInHierarchy once per directly implemented interface.
     */
    private static Method hierarchySite(Object owner, Object name, Object returnType, int count, Class[] types) { CallSiteLinkage linked = CallSiteLinkage.cells.get(6); if (linked == null) { try { linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(6, null, err); } } try { return (Method)((CallSite)(linked.get())).getTarget().invokeExact(owner, name, returnType, count, types); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 7, type (long)int; resolveMethod uses it to find its cache index.
     */
    private static int indexSite2(long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(7); if (linked == null) { try { linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(7, null, err); } } try { return (int)((CallSite)(linked.get())).getTarget().invokeExact(key); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 8, type (long)Class; resolveMethod uses it for the owner class parsed from the
     * descriptor.
     */
    private static Class classSite(long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(8); if (linked == null) { try { linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(8, null, err); } } try { return (Class)((CallSite)(linked.get())).getTarget().invokeExact(key); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Type (long)Class shared by the class-loading sites in slots 8, 9, 11 and 13.
     */
    private static MethodType longToClassType() { Class<?>[] parameters = { long.class }; return MethodType.methodType(Class.class, parameters); }

    /**
     * Slot 9; resolveMethod calls it for each class key after the method name, the last of which
     * is the return type.
     */
    private static Class classSite2(long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(9); if (linked == null) { try { linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(9, null, err); } } try { return (Class)((CallSite)(linked.get())).getTarget().invokeExact(key); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 10; resolveMethod calls it at each step of its superclass walk.
     */
    private static Method declaredSite2(Object owner, Object name, Object returnType, int count, Class[] types) { CallSiteLinkage linked = CallSiteLinkage.cells.get(10); if (linked == null) { try { linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(10, null, err); } } try { return (Method)((CallSite)(linked.get())).getTarget().invokeExact(owner, name, returnType, count, types); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 11; resolveMethod calls it when getSuperclass returns null, and stops the walk if it
     * returns the class just searched.
     */
    private static Class classSite3(long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(11); if (linked == null) { try { linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(11, null, err); } } try { return (Class)((CallSite)(linked.get())).getTarget().invokeExact(key); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 12; resolveMethod calls it for each interface of every class in its second walk.
     */
    private static Method interfaceSite(Object owner, Object name, Object returnType, int count, Class[] types) { CallSiteLinkage linked = CallSiteLinkage.cells.get(12); if (linked == null) { try { linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(12, null, err); } } try { return (Method)((CallSite)(linked.get())).getTarget().invokeExact(owner, name, returnType, count, types); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 13; resolveMethod calls it when getSuperclass returns null during its interface walk.
     */
    private static Class classSite4(long key) { CallSiteLinkage linked = CallSiteLinkage.cells.get(13); if (linked == null) { try { linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (java.lang.LinkageError err) { linked = CallSiteLinkage.keep(13, null, err); } } try { return (Class)((CallSite)(linked.get())).getTarget().invokeExact(key); } catch (java.lang.Throwable t) { throw CallSiteLinkage.pass(t); } }

}
