/*
 * Runs as a task that takes one packet event, gets an integer for the event's player by invoking a
 * Method looked up at run time on the listener's owner, and passes that value plus 25 to
 * PacketCheck.handleFlying. Class and method lookups go through numeric keys: the key picks a slot
 * in the static strings and values tables, and the slot's text is decoded. The resolved Class or
 * Method then replaces the raw entry in values, so later lookups reuse it. Most helper calls run
 * through call sites linked once per numbered cell in Linkage.cells and shared by all instances.
 * The static initializer invokes one such site when the class loads.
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
 * Each instance handles exactly one event. The listener supplies the owner object that the
 * looked-up method is invoked on.
 */
class PacketCheckTask implements Runnable {
    final PacketEvent event;
    final PacketCheckListener2 context;
    
    PacketCheckTask(PacketCheckListener2 ctx, PacketEvent event) {
        this.context = ctx;
        this.event = event;
    }
    
    @Override
    public void run() {
        // Every throwable, including the unwrapped target exception, leaves run() unchecked
        // through sneakyThrow, because Runnable.run cannot declare checked exceptions.
        try {
            PacketCheck check = context.owner;
            Player player = this.event.getPlayer();
            
            // The counter is read through a reflectively resolved method
            PacketCheck pcheck = context.owner;
            // The call site behind wrapArguments packs the player into the argument array that
            // Method.invoke receives.
            Object[] arguments = wrapArguments(this.event.getPlayer());
            // The key selects a table slot. After the first successful lookup the slot holds the
            // Method itself, so later runs skip the parsing.
            Method invokemethodobject = resolveMethodSite(331459063444289L);
            int flying;
            try {
                // The result is cast to Integer and unboxed, so a null return fails here with a
                // NullPointerException.
                flying = (Integer) invokemethodobject.invoke(pcheck, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so that the outer catch rethrows the exception
                // the invoked method itself raised.
                throw e.getTargetException();
            }
            
            // Adds a fixed 25 before handing the value, together with the check and the player, to
            // the static handler. For example, a value of 3 is passed on as 28.
            PacketCheck.handleFlying(check, player, flying + 25);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Decoded text for each table slot. A non-null entry marks a slot as already decoded.
     */
    private static String[] strings;
    
    /**
     * Raw entry for each slot. It starts as an encoded String, or as a Class object, and is later
     * replaced by the loaded Class or resolved Method.
     */
    private static Object[] values;
    
    // Decodes the string at the index packed into the key and caches it
    private static int decodeString(long key) {
        // The top 18 bits of the key pick the slot. For example, a key of 3L << 46 gives slot 3.
        // An already decoded slot returns at once.
        int i = (int)(key >>> 46);
        if (strings[i] != null)
            return i;
        // Bits 42 to 47 form a 6-bit selector from 0 to 63. The switch maps each selector to a
        // fixed offset, and selector 63 falls through to the default.
        int j = (int)(key >>> 42 & 0x3FL);
        Object encoded = values[i];
        int m = 0;
        switch (j) {
            case 0:
                m = 50;
                break;
            case 1:
                m = 56;
                break;
            case 2:
                m = 60;
                break;
            case 3:
                m = 30;
                break;
            case 4:
                m = 40;
                break;
            case 5:
                m = 49;
                break;
            case 6:
                m = 48;
                break;
            case 7:
                m = 11;
                break;
            case 8:
                m = 38;
                break;
            case 9:
                m = 54;
                break;
            case 10:
                m = 25;
                break;
            case 11:
                m = 26;
                break;
            case 12:
                m = 37;
                break;
            case 13:
                m = 16;
                break;
            case 14:
                m = 6;
                break;
            case 15:
                m = 36;
                break;
            case 16:
                m = 13;
                break;
            case 17:
                m = 8;
                break;
            case 18:
                m = 15;
                break;
            case 19:
                m = 18;
                break;
            case 20:
                m = 31;
                break;
            case 21:
                m = 42;
                break;
            case 22:
                m = 10;
                break;
            case 23:
                m = 35;
                break;
            case 24:
                m = 3;
                break;
            case 25:
                m = 20;
                break;
            case 26:
                m = 58;
                break;
            case 27:
                m = 47;
                break;
            case 28:
                m = 32;
                break;
            case 29:
                m = 51;
                break;
            case 30:
                m = 57;
                break;
            case 31:
                m = 2;
                break;
            case 32:
                m = 41;
                break;
            case 33:
                m = 0;
                break;
            case 34:
                m = 59;
                break;
            case 35:
                m = 62;
                break;
            case 36:
                m = 22;
                break;
            case 37:
                m = 28;
                break;
            case 38:
                m = 55;
                break;
            case 39:
                m = 27;
                break;
            case 40:
                m = 1;
                break;
            case 41:
                m = 33;
                break;
            case 42:
                m = 46;
                break;
            case 43:
                m = 63;
                break;
            case 44:
                m = 43;
                break;
            case 45:
                m = 61;
                break;
            case 46:
                m = 4;
                break;
            case 47:
                m = 45;
                break;
            case 48:
                m = 7;
                break;
            case 49:
                m = 23;
                break;
            case 50:
                m = 12;
                break;
            case 51:
                m = 24;
                break;
            case 52:
                m = 34;
                break;
            case 53:
                m = 39;
                break;
            case 54:
                m = 21;
                break;
            case 55:
                m = 14;
                break;
            case 56:
                m = 9;
                break;
            case 57:
                m = 29;
                break;
            case 58:
                m = 53;
                break;
            case 59:
                m = 52;
                break;
            case 60:
                m = 19;
                break;
            case 61:
                m = 17;
                break;
            case 62:
                m = 44;
                break;
            default:
                m = 5;
                break;
        }
        // The chosen offset is kept in k, while m is reused below as a scratch variable.
        int k = m;
        int[] keys = new int[6];
        // Builds six key values from the low 42 bits, 7 bits each, taking the highest field first
        // (n = 0 reads bits 35 to 41). The offset is subtracted from each field modulo 128. For
        // example, a field of 5 with offset 50 gives 5 - 50 = -45, which wraps to 83.
        for (int n = 0; n < 6; n++) {
            m = (int)(key >>> 7 * (5 - n) & 0x7FL) - k;
            if (m < 0)
                m += 128;
            keys[n] = m;
        }
        // The raw entry must be a String at this point, or the cast fails.
        char[] chars = ((String)encoded).toCharArray();
        // Each character is XORed with the key value at its position modulo 6. A zero key value
        // stops the loop, which leaves the remaining characters unchanged.
        for (m = 0; m < chars.length; m++) {
            k = keys[m % keys.length];
            if (k == 0)
                break;
            chars[m] = (char)(chars[m] ^ k);
        }
        // Caches the result so that later calls for the same slot return before decoding.
        strings[i] = new String(chars);
        return i;
    }
    
    /**
     * Sizes both tables to five slots and fills in the raw entries. Slot 2 already holds
     * int.class, and its string slot is set to non-null so decodeString treats it as done.
     */
    private static void initConstants() {
        strings = new String[5];
        values = new Object[5];
        values[0] = "";
        values[1] = "";
        values[2] = int.class;
        strings[2] = "";
        values[3] = "";
        values[4] = "";
    }
    
    /**
     * Returns the Class for a key. The slot comes from classIndexSite. A String entry is loaded by
     * the name in strings at that slot, which must already be filled, and the result is cached in
     * values. Otherwise the cached Class is returned. Any loading exception becomes a
     * RuntimeException carrying only the exception's text.
     */
    private static Class loadClass(long key) {
        Object loaded = null;
        int i = classIndexSite(key);
        Object cached = values[i];
        try {
            if ((cached instanceof String)) {
                loaded = Class.forName(
                        strings[i]);
                values[i] = loaded;
                return (Class)loaded;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class)cached;
    }
    
    /**
     * Wraps a single argument as the array form that reflective invocation expects.
     */
    private static Object[] singletonArray(Object arg0) {
        return new Object[]{ arg0 };
    }
    
    /**
     * Scans only the class's own declared methods, not inherited ones, for an exact match. The
     * name must be equal, and the return type and each parameter type must be the identical Class
     * object, in order. Returns the first match or null. paramTypes must have at least paramCount
     * entries.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                if (method.getReturnType() == returnType) {
                    Class[] methodParamTypes = method.getParameterTypes();
                    if (methodParamTypes.length == paramCount) {
                        boolean check = true;
                        for (int i = 0; i < paramCount; i++) {
                            if (methodParamTypes[i] != paramTypes[i]) {
                                check = false;
                                break;
                            }
                        }
                        if (check)
                            return method;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Tries the class itself through the declared-method call site first, then each interface the
     * class directly lists, in declaration order. Returns the first hit, or null when none
     * matches.
     */
    private static Method findMethodWithInterfaces(Class<?> clazz, String name, Class<?> returnType, int numParameters, Class<?>[] parameters) {
        Method m = findDeclaredMethodSite(clazz, name, returnType, numParameters, parameters);
        if (m != null)
            return m;
        Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                m = findInterfaceMethodSite(interfaces[i], name, returnType, numParameters, parameters);
                if (m != null)
                    return m;
            }
        return null;
    }

    // The decoded entry holds the owner class, the name and the types, each ended by '\b'; the last type is the return type
    private static Method resolveMethod(long genericId) {
        // The slot comes from lookupIndexSite. A non-String entry is a Method cached by an earlier
        // call and is returned at the end.
        int index = lookupIndexSite(genericId);
        Object o = values[index];
        if (o instanceof String) {
            // A String entry means the method is still unresolved. Its decoded text is read from
            // strings at the same slot, which must already be filled.
            String descriptor = strings[index];
            int separator = descriptor.indexOf(8);
            // The owner token is a base-36 number passed to loadDeclaringClassSite. For example,
            // the token "z" parses to 35.
            Class<?> clazz = loadDeclaringClassSite(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            // Counts the separators after the name. The loop starts at -1 and adds one per
            // separator found, so three '\b'-ended type tokens give typeCount 3.
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int numTypes;
            // All tokens except the last are parameters, so three tokens give two parameter types
            // and one return type.
            Class<?>[] parameterTypes = new Class[numTypes = typeCount - 1];
            Class<?> returnType = null;
            int inputIndex = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int typeEnd = descriptor.indexOf(8, inputIndex);
                // Every token is loaded in turn, so the class loaded last remains in returnType.
                returnType = loadParameterClassSite(Long.parseLong(descriptor.substring(inputIndex, typeEnd), 36));
                if (i < numTypes)
                    parameterTypes[i] = returnType;
                inputIndex = typeEnd + 1;
            }
            // First pass: walks from the owner class up through its superclasses and caches the
            // first matching method in values.
            Class<?> baseClass = clazz;
            while (true) {
                Method fm = searchClassMethodSite(baseClass, name, returnType, numTypes, parameterTypes);
                if (fm != null) {
                    values[index] = fm;
                    return fm;
                }
                // Ends the upward walk when the current class's name equals this literal.
                if (baseClass.getName().equals("")) {
                    break;
                }
                Class<?> searched = baseClass;
                // Once no superclass is left, the walk continues with a class loaded by key. If
                // that is the class just searched, the walk stops instead of repeating it.
                if ((baseClass = baseClass.getSuperclass()) == null) {
                    baseClass = loadFallbackClassSite(222508609907000L);
                    if (baseClass == searched) {
                        break;
                    }
                }
            }
            // Second pass: searches the interfaces directly listed by the owner class, then those
            // listed by each of its superclasses in turn.
            Class<?> interfaceOwner = clazz;
            while (true) {
                Class<?>[] arrayOfClass;
                if ((arrayOfClass = interfaceOwner.getInterfaces()) != null) {
                    for (int b = 0; b < arrayOfClass.length; b++) {
                        Method fm = searchInterfaceFallbackSite(arrayOfClass[b], name, returnType, numTypes, parameterTypes);
                        if (fm != null) {
                            values[index] = fm;
                            return fm;
                        }
                    }
                }
                if (interfaceOwner.getName().equals("")) {
                    break;
                }
                if ((interfaceOwner = interfaceOwner.getSuperclass()) == null) {
                    // At the top of the hierarchy, a class loaded by key takes over the walk, and
                    // only the name test above ends it.
                    interfaceOwner = loadInterfaceFallbackClassSite(222508609907000L);
                }
            }
            // When neither pass finds a match, the error text lists the owner class, the return
            // type, the name and the parameter types.
            StringBuffer errorText = new StringBuffer();
            errorText.append("")
                    .append(clazz.getName()).append(' ')
                    .append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i2 = 0;
            while (i2 < numTypes) {
                errorText.append(parameterTypes[i2].getName());
                if (++i2 < numTypes)
                    errorText.append("");
            }
            errorText.append(')');
            throw new RuntimeException(errorText.toString());
        }
        return (Method)o;
    }

    /**
     * Bootstrap for every call site. It decodes the static argument and splits it with a decoded
     * separator into four fields: a numeric opcode, the owner class name, the method name and a
     * method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String[] parts = decodeBootstrapString(encoded, 1707723765).split(decodeBootstrapString("", 626482708));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = PacketCheckTask.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                // The descriptor is parsed against this class's loader, while the owner is loaded
                // with Class.forName.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // 182 and 185 select a virtual lookup and 184 selects a static one. Any other
                // value fails with BootstrapMethodError.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the type the call site requests, so that the type check in
                // Linkage.site matches.
                MethodHandle adapted = handle.asType(type);
                // The adapted handle goes through a holder object whose class is loaded by decoded
                // name. The holder is constructed with the handle and then given it again through
                // a decoded method. Any failure in lookup or in this step becomes
                // BootstrapMethodError.
                Class holderClass = Class.forName(decodeBootstrapString("",
                        -776140915));
                Class handleClass = Class.forName(decodeBootstrapString("", 2024624205));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeBootstrapString("", 588242865), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The target read back through a decoded getter is wrapped in a ConstantCallSite, so
            // the linked target never changes.
            Method targetGetter = holder.getClass().getMethod(decodeBootstrapString("", -304108505));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name
    private static String decodeBootstrapString(String hex, int seed) {
        // Input is hex text, two digits per byte. Parsing it needs the javax.xml.bind API at run
        // time.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the direct caller, so the result can depend on which
        // method asks. In this class, only bootstrap calls this method.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte b;
            // A fixed 27-entry byte pattern repeats over the input by position.
            switch (index % 27) {
                case 0:
                    b = -89;
                    break;
                case 1:
                    b = -126;
                    break;
                case 2:
                    b = -56;
                    break;
                case 3:
                    b = -100;
                    break;
                case 4:
                    b = -118;
                    break;
                case 5:
                    b = -102;
                    break;
                case 6:
                    b = -1;
                    break;
                case 7:
                    b = 52;
                    break;
                case 8:
                    b = 6;
                    break;
                case 9:
                    b = -46;
                    break;
                case 10:
                    b = -43;
                    break;
                case 11:
                    b = 22;
                    break;
                case 12:
                    b = -51;
                    break;
                case 13:
                    b = 32;
                    break;
                case 14:
                    b = 79;
                    break;
                case 15:
                    b = -94;
                    break;
                case 16:
                    b = 59;
                    break;
                case 17:
                    b = -109;
                    break;
                case 18:
                    b = -97;
                    break;
                case 19:
                    b = -89;
                    break;
                case 20:
                    b = 28;
                    break;
                case 21:
                    b = -123;
                    break;
                case 22:
                    b = 58;
                    break;
                case 23:
                    b = -76;
                    break;
                case 24:
                    b = -86;
                    break;
                case 25:
                    b = -59;
                    break;
                case 26:
                    b = 78;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The round count is seed % 3, which is zero or negative for a negative seed, so no
            // rounds run in that case. For example, seed 4 gives one round. Each round folds in
            // the caller hash, rotates the rotation value right by round bits and mixes it into b.
            int rotation = 27;
            for (int round = 0; round < seed % 3; round++) {
                // seed is changed in place, so the round count can differ from one byte to the
                // next.
                seed ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                b ^= rotation - 1;
                rotation++;
            }
            // Each byte is XORed with the pattern byte combined with the final rotation and seed.
            // The result is read as a String in the platform default charset.
            bytes[index] ^= (byte) (b ^ (rotation ^ seed));
        }
        return new String(bytes);
    }

    /**
     * Relies on erasure: the cast to T is unchecked, so any Throwable, checked or not, is thrown
     * without being declared. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    
    static {
        // Runs cell 0 while the class initializes, so a failure there makes the class fail to
        // initialize.
        initBootstrapSite();
    }


    /**
     * Links cell 0 on first use with a void, no-argument type and invokes its target once.
     */
    private static void initBootstrapSite() {
        Linkage site = Linkage.cells.get(0);
        if (site == null)
            try {
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(),
                        ""), null);
            } catch (LinkageError error) {
                // A LinkageError raised while linking is stored in the cell, so later uses rethrow
                // the same error instead of linking again.
                site = Linkage.keep(0, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            // invokeExact needs the static call type to equal the target type exactly, which
            // Linkage.site has already checked.
            cs.getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    /**
     * Cell 1 caches the handle to a static method of this class found by the literal name and
     * bootstrapType. Reflective failures are turned into the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage site = Linkage.cells.get(1);
        if (site == null)
            try {
                site = Linkage.keep(1, MethodHandles.lookup().findStatic(PacketCheckTask.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                site = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                site = Linkage.keep(1, null, error);
            }
        return (MethodHandle)site.get();
    }

    private static MethodType bootstrapType() {
        // The parameters are Lookup, name, requested MethodType and one String, with an Object
        // result, which matches the signature of bootstrap.
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType voidNoArgsType() {
        return MethodType.methodType(void.class, new Class[0]);
    }

    private static Object[] wrapArguments(Object arg0) {
        // Cells 2 to 13 all follow one pattern. Each is linked lazily through bootstrap, the site
        // or error is kept in the numbered cell, and the call uses invokeExact with the helper's
        // declared types.
        Linkage site = Linkage.cells.get(2);
        if (site == null)
            try {
                site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapArgumentsType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(2, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            // The Object[] cast is part of the exact call type. A different static type would make
            // invokeExact throw WrongMethodTypeException.
            return (Object[])cs.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType wrapArgumentsType() {
        return MethodType.methodType(Object[].class, new Class[] { Object.class });
    }

    private static Method resolveMethodSite(long arg1) {
        // Cell 3 maps a long key to a Method. The lookup in run() goes through here.
        Linkage site = Linkage.cells.get(3);
        if (site == null)
            try {
                site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(3, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (Method)cs.getTarget().invokeExact(arg1);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType resolveMethodType() {
        return MethodType.methodType(Method.class, new Class[] { long.class });
    }

    private static int classIndexSite(long arg1) {
        // Cell 4 maps a long key to a table slot and is used by loadClass.
        Linkage site = Linkage.cells.get(4);
        if (site == null)
            try {
                site = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(4, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (int)cs.getTarget().invokeExact(arg1);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType longToIntType() {
        return MethodType.methodType(int.class, new Class[] { long.class });
    }

    private static Method findDeclaredMethodSite(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Cell 5 is used by findMethodWithInterfaces for the class's own methods. The parameters
        // are typed Object so that they equal searchMethodType exactly.
        Linkage site = Linkage.cells.get(5);
        if (site == null)
            try {
                site = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", searchMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(5, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (Method)cs.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType searchMethodType() {
        return MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, Object.class, int.class, Class[].class });
    }

    private static Method findInterfaceMethodSite(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Cell 6 shares the search type with cell 5 and is used for each interface in
        // findMethodWithInterfaces.
        Linkage site = Linkage.cells.get(6);
        if (site == null)
            try {
                site = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", searchMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(6, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (Method)cs.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static int lookupIndexSite(long arg1) {
        // Cell 7 maps a long key to a table slot and is used by resolveMethod.
        Linkage site = Linkage.cells.get(7);
        if (site == null)
            try {
                site = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(7, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (int)cs.getTarget().invokeExact(arg1);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Class loadDeclaringClassSite(long arg1) {
        // Cell 8 loads the owner class named by the first token of a method entry.
        Linkage site = Linkage.cells.get(8);
        if (site == null)
            try {
                site = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(8, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (Class)cs.getTarget().invokeExact(arg1);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class[] { long.class });
    }

    private static Class loadParameterClassSite(long arg1) {
        // Cell 9 loads each type token of a method entry, including the return type.
        Linkage site = Linkage.cells.get(9);
        if (site == null)
            try {
                site = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(9, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (Class)cs.getTarget().invokeExact(arg1);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method searchClassMethodSite(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Cell 10 searches one class at each step of the superclass walk in resolveMethod.
        Linkage site = Linkage.cells.get(10);
        if (site == null)
            try {
                site = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", searchMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(10, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (Method)cs.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Class loadFallbackClassSite(long arg1) {
        // Cell 11 supplies the class that continues the first walk once the superclasses run out.
        Linkage site = Linkage.cells.get(11);
        if (site == null)
            try {
                site = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(11, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (Class)cs.getTarget().invokeExact(arg1);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Method searchInterfaceFallbackSite(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        // Cell 12 searches each interface during the second walk in resolveMethod.
        Linkage site = Linkage.cells.get(12);
        if (site == null)
            try {
                site = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", searchMethodType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(12, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (Method)cs.getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    private static Class loadInterfaceFallbackClassSite(long arg1) {
        // Cell 13 supplies the class that continues the interface walk at the top of the
        // hierarchy.
        Linkage site = Linkage.cells.get(13);
        if (site == null)
            try {
                site = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(13, null, error);
            }
        try {
            CallSite cs = (CallSite)site.get();
            return (Class)cs.getTarget().invokeExact(arg1);
        } catch (Throwable t) {
            throw Linkage.passThrough(t);
        }
    }

    /**
     * A write-once cell for each call-site index, holding either a linked value or the
     * LinkageError raised while linking it.
     */
    private static final class Linkage {
        /**
         * Fourteen slots, indices 0 to 13, one for each call-site helper in this class.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first write to an index is kept. If two threads link the same index at
            // once, both get back the stored cell, so every caller sees one value.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every use, so a failed link is never retried.
            if (this.error != null) throw this.error;

            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and static argument. The result must be a
         * CallSite whose target type equals args[2], the requested type. Errors pass through
         * unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            Object site;
            try {
                site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!(((CallSite)site).getTarget().type()).equals(args[2])) throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return site;
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. Its result is
         * then converted to the type in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            Object constant;
            try {
                if ((bootstrap.type()).parameterCount() < 2 || (bootstrap.type()).parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
                constant = identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return constant;
        }

        /**
         * Maps a reflective exception to a LinkageError by its class, for example
         * NoSuchMethodException to NoSuchMethodError, with IncompatibleClassChangeError as the
         * default. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow. Callers write throw passThrough(t) so the
         * compiler treats that branch as ending.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T)t;
        }
    }

}
