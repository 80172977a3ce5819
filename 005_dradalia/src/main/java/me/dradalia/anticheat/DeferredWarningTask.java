/*
 * Logs one warning line through the Bukkit server logger when run. The message comes from
 * reflectively invoking a static method, with the argument array built from a text that the static
 * initializer decodes. Almost every helper reaches its real target through a method handle linked
 * by an invokedynamic-style bootstrap. Each such helper owns one slot of the shared CallSiteCell
 * array, links on first use and then reuses the stored call site or rethrows the stored linkage
 * error. The static caches decodedStrings and cachedValues share indexes: the first holds decoded
 * text, the second holds the encoded String until a Class or Method replaces it. The static
 * initializer links slot 0 through initBootstrap before it decodes decodedText.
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
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

/**
 * Instances carry no fields, so separate instances share all their state through the static caches
 * and the static call-site cells.
 */
final class DeferredWarningTask implements Runnable {

    /**
     * Assigned once in the static initializer by XOR-decoding a char array, interned, and later
     * passed to argsFor on every run.
     */
    private static final String decodedText;
    /**
     * Filled lazily by decodeStringIndex; a null slot means that index has not been decoded yet.
     */
    private static String[] decodedStrings;
    /**
     * A slot holds the encoded String until loadClass or resolveMethod replaces it with the
     * resolved Class or Method, so an instanceof String test tells whether resolution is still
     * pending.
     */
    private static Object[] cachedValues;

    @Override
    public void run() {
        // Wrapping the whole body lets any Throwable, checked ones included, leave run through
        // rethrow even though Runnable.run declares no checked exceptions.
        try {
            Logger logger = Bukkit.getLogger();
            // argsFor dispatches through call-site slot 2, and its result becomes the argument
            // array for the reflective call below.
            Object[] arguments = (Object[])argsFor(decodedText);

            // methodFor dispatches through call-site slot 3 with a packed long key and yields the
            // Method whose String result becomes the warning text.
            Method method = methodFor(252483822592329L);

            String message;
            try {
                // The null receiver only works for a static target; Method.invoke on an instance
                // method with a null receiver throws NullPointerException.
                message = (String)method.invoke((Object)null, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping makes the target's own exception propagate, not the reflection
                // wrapper around it.
                throw e.getTargetException();
            }

            logger.warning(message);
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only tells the compiler that this
            // path ends here.
            throw rethrow(thrown);
        }
    }

    // Decodes the cached string at the index packed into the key and returns that index.
    private static int decodeStringIndex(long key) {
        // The top 18 bits of the key (64 minus 46) hold the cache index, so a key with bits 46 and
        // up equal to 2 reads slot 2.
        int index = (int) (key >>> 46);
        // The early return makes decoding happen once per index; later calls only return the
        // index.
        if (decodedStrings[index] != null) {
            return index;
        }
        Object encoded = cachedValues[index];
        int shift;
        // Bits 42 to 47 form a 6-bit selector from 0 to 63 that picks a shift from a fixed table,
        // for example selector 0 gives 10 and selector 63 falls to the default.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                shift = 10;
                break;
            case 1:
                shift = 37;
                break;
            case 2:
                shift = 58;
                break;
            case 3:
                shift = 8;
                break;
            case 4:
                shift = 55;
                break;
            case 5:
                shift = 6;
                break;
            case 6:
                shift = 12;
                break;
            case 7:
                shift = 35;
                break;
            case 8:
                shift = 15;
                break;
            case 9:
                shift = 47;
                break;
            case 10:
                shift = 32;
                break;
            case 11:
                shift = 61;
                break;
            case 12:
                shift = 21;
                break;
            case 13:
                shift = 42;
                break;
            case 14:
                shift = 20;
                break;
            case 15:
                shift = 54;
                break;
            case 16:
                shift = 24;
                break;
            case 17:
                shift = 57;
                break;
            case 18:
                shift = 19;
                break;
            case 19:
                shift = 36;
                break;
            case 20:
                shift = 17;
                break;
            case 21:
                shift = 29;
                break;
            case 22:
                shift = 27;
                break;
            case 23:
                shift = 30;
                break;
            case 24:
                shift = 16;
                break;
            case 25:
                shift = 13;
                break;
            case 26:
                shift = 60;
                break;
            case 27:
                shift = 4;
                break;
            case 28:
                shift = 40;
                break;
            case 29:
                shift = 2;
                break;
            case 30:
                shift = 51;
                break;
            case 31:
                shift = 1;
                break;
            case 32:
                shift = 31;
                break;
            case 33:
                shift = 26;
                break;
            case 34:
                shift = 59;
                break;
            case 35:
                shift = 7;
                break;
            case 36:
                shift = 52;
                break;
            case 37:
                shift = 43;
                break;
            case 38:
                shift = 34;
                break;
            case 39:
                shift = 53;
                break;
            case 40:
                shift = 56;
                break;
            case 41:
                shift = 46;
                break;
            case 42:
                shift = 33;
                break;
            case 43:
                shift = 5;
                break;
            case 44:
                shift = 28;
                break;
            case 45:
                shift = 25;
                break;
            case 46:
                shift = 41;
                break;
            case 47:
                shift = 3;
                break;
            case 48:
                shift = 38;
                break;
            case 49:
                shift = 49;
                break;
            case 50:
                shift = 23;
                break;
            case 51:
                shift = 50;
                break;
            case 52:
                shift = 44;
                break;
            case 53:
                shift = 22;
                break;
            case 54:
                shift = 48;
                break;
            case 55:
                shift = 62;
                break;
            case 56:
                shift = 14;
                break;
            case 57:
                shift = 11;
                break;
            case 58:
                shift = 0;
                break;
            case 59:
                shift = 45;
                break;
            case 60:
                shift = 9;
                break;
            case 61:
                shift = 63;
                break;
            case 62:
                shift = 18;
                break;
            default:
                shift = 39;
                break;
        }
        // Builds six 7-bit key values: i = 0 reads bits 35 to 41 and i = 5 reads bits 0 to 6, each
        // reduced by the shift and wrapped into 0 to 127, so a field of 5 with shift 10 gives -5
        // and then 123.
        int[] xorKeys = new int[6];
        for (int i = 0; i < 6; i++) {
            int value = (int) (key >>> 7 * (5 - i) & 0x7fL) - shift;
            if (value < 0) {
                value += 128;
            }
            xorKeys[i] = value;
        }
        // Assumes the slot still holds the encoded String; decoding happens before any resolution
        // replaces it.
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The six key values repeat, so characters 0, 6, 12 and so on share xorKeys[0].
            int xorKey = xorKeys[i % xorKeys.length];
            // A zero key value stops decoding, and every later character stays as stored; if
            // xorKeys[2] is 0, only characters 0 and 1 change.
            if (xorKey == 0) {
                break;
            }
            chars[i] ^= xorKey;
        }
        // Storing the result before returning is what lets the null check above short-circuit on
        // later calls.
        decodedStrings[index] = new String(chars);
        return index;
    }

    /**
     * Sizes both caches at four shared slots and seeds every cachedValues slot with an encoded
     * String, so every slot starts out unresolved.
     */
    private static void initCaches() {
        decodedStrings = new String[4];
        cachedValues = new Object[4];
        cachedValues[0] = "";
        cachedValues[1] = "";
        cachedValues[2] = "";
        cachedValues[3] = "";
    }

    private static Class loadClass(long key) {
        // indexFor dispatches through call-site slot 4 and must return a valid index into both
        // caches.
        int index = indexFor(key);
        Object cached = cachedValues[index];
        Class loaded;

        try {
            // On the first call the decoded name is loaded and replaces the cached String, so
            // later calls skip Class.forName and take the cast below.
            if (cached instanceof String) {
                loaded = Class.forName(decodedStrings[index]);
                cachedValues[index] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Any lookup failure, such as ClassNotFoundException, becomes an unchecked exception
            // that keeps only the cause's toString text and not the cause itself.
            throw new RuntimeException(e.toString());
        }

        // Reached once the slot already holds a Class; any other non-String value here would fail
        // with ClassCastException.
        loaded = (Class)cached;
        return loaded;
    }

    /**
     * Wraps a single value as a one-element argument array, the shape Method.invoke takes for a
     * one-parameter target.
     */
    private static Object[] wrapArgs(Object value) {
        return new Object[]{value};
    }

    /**
     * Searches only the methods declared directly on owner, of any access, with no inherited ones.
     * It returns the first match in getDeclaredMethods order, or null. parameterTypes must have at
     * least parameterCount entries.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = owner.getDeclaredMethods();

        for(int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    boolean matches = true;

                    for(int j = 0; j < parameterCount; ++j) {
                        // Class identity is required, so a subtype, supertype or boxed counterpart
                        // of a parameter type does not count as a match.
                        if (declaredTypes[j] != parameterTypes[j]) {
                            matches = false;
                            break;
                        }
                    }

                    if (matches) {
                        return method;
                    }
                }
            }
        }

        return null;
    }

    private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        // Checks owner's declared methods first through call-site slot 5, and only falls back to
        // the direct interfaces when that finds nothing.
        Method method = declaredMethod((Object)owner, (Object)name, (Object)returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for(int i = 0; i < interfaces.length; ++i) {
                    // Interfaces are tried in getInterfaces order through call-site slot 6, and
                    // the first non-null result wins.
                    Method inherited = inheritedMethod((Object)interfaces[i], (Object)name, (Object)returnType, parameterCount, parameterTypes);
                    if (inherited != null) {
                        return inherited;
                    }
                }
            }

            return null;
        }
    }

    // The decoded descriptor holds the owner class, the method name and the parameter and return classes, separated by '\b'.
    private static Method resolveMethod(long key) {
        // indexForLookup dispatches through call-site slot 7 to get the cache slot that holds this
        // method's descriptor.
        int index = indexForLookup(key);
        Object cached = cachedValues[index];
        if (!(cached instanceof String)) {
            // A slot that no longer holds a String was resolved earlier, so the cached Method is
            // returned without parsing.
            return (Method)cached;
        } else {
            String descriptor = decodedStrings[index];
            // Character code 8 is the backspace separator between the descriptor fields.
            int separator = 8;
            int nameStart = descriptor.indexOf(separator);
            // Fields are base-36 numbers, not class names, so "1z" parses to 71; rootClass,
            // through call-site slot 8, turns the number into the owner Class.
            Class owner = rootClass(Long.parseLong(descriptor.substring(0, nameStart), 36));
            ++nameStart;
            int nameEnd = descriptor.indexOf(separator, nameStart);
            String name = descriptor.substring(nameStart, nameEnd);
            int typeCount = -1;
            int position = nameEnd;

            // Counts the separators after the name, one per following field. For "a\bn\bx\by\b"
            // the name ends at index 3, the loop finds separators at 5 and 7, and typeCount
            // becomes 2. Each field must therefore end with its own separator.
            do {
                ++typeCount;
                ++position;
            } while((position = descriptor.indexOf(separator, position)) > -1);

            // The last field is the return type and the ones before it are parameters; in the
            // example above there is one parameter x and return type y.
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int typeStart = nameEnd + 1;

            for(int i = 0; i < typeCount; ++i) {
                int typeEnd = descriptor.indexOf(separator, typeStart);
                // Every field passes through returnType, so after the loop it holds the class of
                // the last field, while the earlier ones are also copied into parameterTypes.
                returnType = parameterClass(Long.parseLong(descriptor.substring(typeStart, typeEnd), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }

                typeStart = typeEnd + 1;
            }

            // The first pass walks owner and its superclasses, checking declared methods through
            // call-site slot 10.
            Class current = owner;

            Method method;
            Class[] interfaces;
            do {
                method = declaredMethodInChain(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    // Caching the Method in place of the String means the descriptor is parsed and
                    // searched only once per slot.
                    cachedValues[index] = method;
                    return method;
                }

                // The walk stops at a class whose name equals the given literal, even if that
                // class has a superclass.
                if (current.getName().equals("")) {
                    break;
                }

                Class searchedClass = current;
                current = current.getSuperclass();
                // A null superclass (for Object, an interface or a primitive) is replaced by the
                // class from fallbackClass through slot 11, and getting back the class just
                // searched ends the walk so it cannot loop on it.
                if (current == null) {
                    current = fallbackClass(111107257477679L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            } while(true);

            // The second pass checks the direct interfaces of owner and of each superclass in
            // turn, through call-site slot 12.
            Class searched = owner;

            do {
                interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for(int i = 0; i < interfaces.length; ++i) {
                        method = interfaceMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            cachedValues[index] = method;
                            return method;
                        }
                    }
                }

                if (searched.getName().equals("")) {
                    break;
                }

                searched = searched.getSuperclass();
                if (searched == null) {
                    // A null superclass here is replaced by the class from fallbackClass2 through
                    // slot 13, so the walk ends only on a found method or the name check.
                    searched = fallbackClass2(111107257477679L);
                }
            } while(true);

            // Both passes failed, so the error text lists owner, return type, name and parameter
            // types; nothing is cached, so a later call with the same key repeats the whole
            // search.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

            int i = 0;
            while (i < parameterCount) {
                message.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    message.append("");
                }
            }

            message.append(')');
            throw new RuntimeException(message.toString());
        }
    }

    /**
     * Has the bootstrap shape (Lookup, String, MethodType, String) described by typeBootstrap. The
     * last argument decrypts into four fields: an opcode, an owner class name, a method name and a
     * JVM method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encodedTarget) {
        try {
            String[] parts = decryptString(encodedTarget, 304966433).split(decryptString("", -657725425));
            // A non-numeric opcode field raises NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];

            Object holder;
            try {
                ClassLoader classLoader = DeferredWarningTask.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // The descriptor is resolved against this class's loader, so the types it names
                // must be visible from it.
                MethodType targetType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    // invokestatic
                    case 184:
                        handle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the found handle to the call site's exact type; an impossible
                // conversion throws, which becomes BootstrapMethodError below.
                MethodHandle adapted = handle.asType(type);
                // A holder class and its constructor argument type are loaded by name from
                // decrypted text; the adapted handle goes into the constructor and is passed again
                // to a store method found by name.
                Class holderClass = Class.forName(decryptString("", -1279193104));
                Class argumentClass = Class.forName(decryptString("", 609890252));
                holder = holderClass.getConstructor(argumentClass).newInstance(adapted);
                Method storeMethod = holderClass.getMethod(decryptString("", -1031977274), argumentClass);
                storeMethod.invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure while finding or storing the handle becomes a BootstrapMethodError
                // with no cause, so the original exception is lost.
                throw new BootstrapMethodError();
            }

            // The handle is read back through a no-argument method on the holder, so the call-site
            // target is whatever that method returns.
            Method readMethod = holder.getClass().getMethod(decryptString("", 284121705));
            // A ConstantCallSite target never changes, so each call site is linked exactly once.
            return new ConstantCallSite((MethodHandle)readMethod.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the calling method's name.
    private static String decryptString(String hex, int seed) {
        // parseHexBinary throws IllegalArgumentException on odd-length or non-hex input.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack element 1 is the direct caller, so the same hex and seed give different output
        // when called from a different method.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for(int i = 0; i < bytes.length; ++i) {
            byte keyByte;
            // The base key is a fixed 22-byte table repeating every 22 input bytes.
            switch (i % 22) {
                case 0:
                    keyByte = -36;
                    break;
                case 1:
                    keyByte = 93;
                    break;
                case 2:
                    keyByte = -109;
                    break;
                case 3:
                    keyByte = -34;
                    break;
                case 4:
                    keyByte = -95;
                    break;
                case 5:
                    keyByte = 110;
                    break;
                case 6:
                    keyByte = 31;
                    break;
                case 7:
                    keyByte = 87;
                    break;
                case 8:
                    keyByte = -11;
                    break;
                case 9:
                    keyByte = 72;
                    break;
                case 10:
                    keyByte = 33;
                    break;
                case 11:
                    keyByte = -128;
                    break;
                case 12:
                    keyByte = 110;
                    break;
                case 13:
                    keyByte = 103;
                    break;
                case 14:
                    keyByte = -72;
                    break;
                case 15:
                    keyByte = 101;
                    break;
                case 16:
                    keyByte = -10;
                    break;
                case 17:
                    keyByte = -85;
                    break;
                case 18:
                    keyByte = -82;
                    break;
                case 19:
                    keyByte = -56;
                    break;
                case 20:
                    keyByte = 12;
                    break;
                case 21:
                    keyByte = 93;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int mix = 22;

            // The round count is seed % 3, and Java keeps the dividend's sign: seed 304966433
            // leaves 2 and runs two rounds, while -657725425 leaves -1 and runs none. seed is
            // changed inside the loop and carries over to later bytes, so their round counts can
            // differ.
            for(int round = 0; round < seed % 3; ++round) {
                seed ^= callerHash;
                // Rotates mix right by round bits; in round 0 both shifts are zero and mix is
                // unchanged.
                mix = mix >>> round | mix << -round;
                keyByte = (byte)(keyByte ^ mix - 1);
                ++mix;
            }

            // The byte cast keeps only the low 8 bits of mix and seed, so only those bits affect
            // the output.
            bytes[i] = (byte)(bytes[i] ^ keyByte ^ mix ^ seed);
        }

        // Converts the bytes with the platform default charset.
        return new String(bytes);
    }

    /**
     * Casts to a type parameter that is erased at runtime and inferred as an unchecked type at the
     * call site, so any Throwable leaves unchanged without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static void initBootstrap() {
        // Slot 0 holds a call site of type ()void that is invoked once each time this runs.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(0);
        // A null cell means first use; keep's compare-and-set makes every thread end up with the
        // cell stored first, even if several link at the same time.
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBootstrapVoid(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                // The linkage failure is stored, so every later call rethrows the same error from
                // get without relinking.
                cell = CallSiteCell.keep(0, (Object)null, error);
            }
        }

        try {
            ((CallSite)cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle itself, and every other linking helper fetches it
        // through here.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(DeferredWarningTask.class, "", typeBootstrap()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // ReflectiveOperationException is unchecked-converted into the matching
                // LinkageError by failure before being stored.
                cell = CallSiteCell.keep(1, (Object)null, DeferredWarningTask.CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)cell.get();
    }

    private static MethodType typeBootstrap() {
        // Matches the parameter list of bootstrap, so findStatic and the later invokeWithArguments
        // calls line up with it.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType typeBootstrapVoid() {
        // A no-argument void type, used for the call site that initBootstrap invokes.
        Class[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static Object[] argsFor(Object value) {
        // Slot 2 links an (Object)Object[] call site.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToArgs(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, (Object)null, error);
            }
        }

        try {
            // invokeExact needs the exact call-site type, and the cast on the result supplies the
            // Object[] return type of that signature.
            return (Object[])((CallSite)cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static MethodType typeObjectToArgs() {
        // Parameter list (Object) with return type Object[], used by argsFor.
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method methodFor(long key) {
        // Slot 3 links a (long)Method call site.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToMethod(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, (Object)null, error);
            }
        }

        try {
            // The long parameter and the Method cast together form the exact (long)Method
            // signature that invokeExact checks.
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static MethodType typeLongToMethod() {
        // Parameter list (long) with return type Method, used by methodFor.
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    private static int indexFor(long key) {
        // Slot 4 links a (long)int call site whose result loadClass uses as a cache index.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToInt(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, (Object)null, error);
            }
        }

        try {
            // The int cast is part of the exact (long)int signature; a boxed Integer return type
            // would not match.
            return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static MethodType typeLongToInt() {
        // Parameter list (long) with return type int, shared by indexFor and indexForLookup.
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Method declaredMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Slot 5 links the five-argument lookup used first by findMethodInHierarchy.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeFiveArgs(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, (Object)null, error);
            }
        }

        try {
            // The first three parameters are declared as Object, so the static types at this call
            // match typeFiveArgs exactly.
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static MethodType typeFiveArgs() {
        // The first three parameters are Object rather than Class and String; this matches the
        // declared parameter types of the five-argument wrappers, which invokeExact compares
        // against.
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method inheritedMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Slot 6 links the five-argument lookup applied to each interface in
        // findMethodInHierarchy.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeFiveArgs(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, (Object)null, error);
            }
        }

        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static int indexForLookup(long key) {
        // Slot 7 links the (long)int call site used by resolveMethod.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToInt(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, (Object)null, error);
            }
        }

        try {
            return (int)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static Class rootClass(long key) {
        // Slot 8 links a (long)Class call site that yields the owner class from a parsed
        // descriptor field.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToClass(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, (Object)null, error);
            }
        }

        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static MethodType typeLongToClass() {
        // Parameter list (long) with return type Class, shared by the four Class-returning
        // wrappers.
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class parameterClass(long key) {
        // Slot 9 links the (long)Class call site used for each parameter and return type field.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToClass(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, (Object)null, error);
            }
        }

        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static Method declaredMethodInChain(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Slot 10 links the lookup used in the superclass pass; resolveMethod's Class and String
        // arguments widen to Object here.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeFiveArgs(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, (Object)null, error);
            }
        }

        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static Class fallbackClass(long key) {
        // Slot 11 links the (long)Class call site that supplies the next class once getSuperclass
        // returns null.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToClass(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, (Object)null, error);
            }
        }

        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static Method interfaceMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Slot 12 links the five-argument lookup used in the interface pass of resolveMethod.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeFiveArgs(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, (Object)null, error);
            }
        }

        try {
            return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    private static Class fallbackClass2(long key) {
        // Slot 13 links the (long)Class call site used when the interface pass runs out of
        // superclasses.
        DeferredWarningTask.CallSiteCell cell = (DeferredWarningTask.CallSiteCell)CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, DeferredWarningTask.CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeLongToClass(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, (Object)null, error);
            }
        }

        try {
            return (Class)((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw DeferredWarningTask.CallSiteCell.pass(thrown);
        }
    }

    static {
        // Runs first, so a linkage error here fails class initialization and leaves the class
        // unusable.
        initBootstrap();
        // toCharArray returns a fresh array, so the XOR below changes only this copy.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed with seed ^ key, where the key cycles through seven values by
        // index.
        int seed = 3;

        // A text of at most one char is decoded at index 0 before the length check.
        boolean decodeNext = length <= 1;
        // After the first round decodeNext stays true, so each index from 1 up to length - 1 is
        // decoded once before the length check ends the loop.
        while (true) {
            if (decodeNext) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 94;
                        break;
                    case 4:
                        key = 219;
                        break;
                    case 5:
                        key = 28;
                        break;
                    default:
                        key = 240;
                }

                // For index 8, 8 % 7 = 1 picks key 104, and 3 ^ 104 = 107 is the value XORed into
                // that character.
                chars[index] = (char)(chars[index] ^ (seed ^ key));
                ++index;
            }

            if (length <= index) {
                break;
            }

            decodeNext = true;
        }
        // intern returns the canonical pooled instance for this text.
        decodedText = new String(chars).intern();

    }
    /**
     * Pairs a linked value with the linkage error from linking it; exactly one of the two is meant
     * to be set.
     */
    private static final class CallSiteCell {
        /**
         * Fourteen slots, 0 to 13, each filled once by exactly one wrapper method above.
         */
        static final AtomicReferenceArray<DeferredWarningTask.CallSiteCell> cells = new AtomicReferenceArray(14);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the stored cell is reread, so a thread
         * that loses a race drops its own cell and uses the winner's.
         */
        static DeferredWarningTask.CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new DeferredWarningTask.CallSiteCell(value, error));
            return (DeferredWarningTask.CallSiteCell)cells.get(cell);
        }

        /**
         * A stored error takes precedence and is rethrown on every call, so one failed link makes
         * every later use fail.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type, extra), where arguments[2] is the
         * expected MethodType. It accepts only a CallSite whose target type equals that exactly.
         * Errors pass through unchanged and any other Throwable is wrapped in
         * BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters whose first is Lookup, and converts
         * its result through an identity handle for the Class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise the default IncompatibleClassChangeError is replaced according to the
         * exception type, so NoSuchMethodException yields NoSuchMethodError with the same message
         * and the exception itself as cause.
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

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Uses the same erased type-parameter cast as rethrow, so a call-site target's checked
         * exception leaves the wrapper without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
