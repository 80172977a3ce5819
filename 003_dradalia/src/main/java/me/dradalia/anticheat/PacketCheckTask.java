/*
 * Runs one packet check when executed. It resolves a method on the listener's check object, calls
 * that method with the event's player, and passes the integer result, shifted up, to
 * MovementCheck2.invokeFirst. The static members behind it decode XOR-keyed strings into two
 * parallel caches and turn keys into Class and Method objects. Method lookup walks superclasses
 * and interfaces. Each link wrapper builds its call site through the bootstrap method once, stores
 * it in a slot of CallSiteLinkage.cells and then invokes its target. Checked exceptions from any
 * step escape unwrapped through generic rethrow helpers.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.events.PacketEvent;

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

import org.bukkit.entity.Player;

/**
 * A Runnable that carries one packet event and the listener that received it. Only run uses the
 * instance state, and every other member is static support for it.
 */
class PacketCheckTask implements Runnable {
    /**
     * Supplies the player handed both to the reflected method and to invokeFirst.
     */
    final PacketEvent event;
    /**
     * Read for its check field at run time, not at construction, so run sees the value current
     * when the task executes.
     */
    final AttackPacketListener4 holder;
    /**
     * Each slot starts as an encoded String (or a Class, as in slot 2) and is overwritten in place
     * by the resolved Class or Method after the first lookup, so later lookups skip decoding and
     * reflection.
     */
    private static Object[] initializedObjects;
    /**
     * Parallel to initializedObjects; a null entry means the slot at that index has not been
     * decoded yet.
     */
    private static String[] decodedStrings;

    static {
        // Runs when the class is initialized. A failure escaping here fails class initialization,
        // and later attempts to use the class then fail with NoClassDefFoundError.
        linkInit();
    }

    /**
     * Stores both references without checks; a null holder or event fails only when run executes.
     */
    PacketCheckTask(AttackPacketListener4 holder, PacketEvent event) {
        this.holder = holder;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // The check read here is what invokeFirst receives, while receiver, read again from
            // the same field, is the object the reflected method runs on.
            MovementCheck2 check = this.holder.check;
            Player player = this.event.getPlayer();
            MovementCheck2 receiver = this.holder.check;
            // Method.invoke takes its arguments as an array, so the player is packed into a
            // one-element array for the reflective call.
            Object[] arguments = linkWrapArgs(this.event.getPlayer());
            // The queried method is resolved reflectively; its result is raised by 25
            Method method = linkResolveMethod(285878479079844L);
            int value;
            try {
                // The cast unboxes the result, so a method returning null would throw
                // NullPointerException here.
                value = (Integer) method.invoke(receiver, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the exception thrown inside the called method
                // propagates itself, not as InvocationTargetException.
                throw e.getTargetException();
            }
            // For example, a returned value of 3 reaches invokeFirst as 28.
            MovementCheck2.invokeFirst(check, player, value + 25);
        } catch (Throwable thrown) {
            // run cannot declare checked exceptions, so rethrow sends any Throwable out unchanged
            // rather than wrapping it.
            throw rethrow(thrown);
        }
    }

    // Decodes the cached string whose index and key bytes are packed into the given key
    private static int decodeStringIndex(long key) {
        // The top 18 bits select the cache slot; with arrays of length 5 any index above 4 throws
        // ArrayIndexOutOfBoundsException.
        int index = (int) (key >>> 46);
        // Each slot is decoded at most once in the single-threaded case; later calls only return
        // the index.
        if (decodedStrings[index] != null) {
            return index;
        } else {
            Object encoded = initializedObjects[index];
            boolean unusedFlag = false;
            byte shift;
            // Bits 42 to 47 form a selector from 0 to 63 that picks the shift subtracted from
            // every key part; for example selector 2 gives shift 4 and selector 40 gives shift 0.
            switch ((int) (key >>> 42 & 63L)) {
                case 0:
                    shift = 28;
                    break;
                case 1:
                    shift = 47;
                    break;
                case 2:
                    shift = 4;
                    break;
                case 3:
                    shift = 52;
                    break;
                case 4:
                    shift = 18;
                    break;
                case 5:
                    shift = 25;
                    break;
                case 6:
                    shift = 41;
                    break;
                case 7:
                    shift = 44;
                    break;
                case 8:
                    shift = 62;
                    break;
                case 9:
                    shift = 60;
                    break;
                case 10:
                    shift = 63;
                    break;
                case 11:
                    shift = 7;
                    break;
                case 12:
                    shift = 5;
                    break;
                case 13:
                    shift = 30;
                    break;
                case 14:
                    shift = 26;
                    break;
                case 15:
                    shift = 15;
                    break;
                case 16:
                    shift = 46;
                    break;
                case 17:
                    shift = 58;
                    break;
                case 18:
                    shift = 10;
                    break;
                case 19:
                    shift = 59;
                    break;
                case 20:
                    shift = 36;
                    break;
                case 21:
                    shift = 23;
                    break;
                case 22:
                    shift = 27;
                    break;
                case 23:
                    shift = 35;
                    break;
                case 24:
                    shift = 2;
                    break;
                case 25:
                    shift = 39;
                    break;
                case 26:
                    shift = 11;
                    break;
                case 27:
                    shift = 6;
                    break;
                case 28:
                    shift = 45;
                    break;
                case 29:
                    shift = 56;
                    break;
                case 30:
                    shift = 40;
                    break;
                case 31:
                    shift = 38;
                    break;
                case 32:
                    shift = 54;
                    break;
                case 33:
                    shift = 8;
                    break;
                case 34:
                    shift = 37;
                    break;
                case 35:
                    shift = 55;
                    break;
                case 36:
                    shift = 14;
                    break;
                case 37:
                    shift = 20;
                    break;
                case 38:
                    shift = 3;
                    break;
                case 39:
                    shift = 61;
                    break;
                case 40:
                    shift = 0;
                    break;
                case 41:
                    shift = 22;
                    break;
                case 42:
                    shift = 9;
                    break;
                case 43:
                    shift = 49;
                    break;
                case 44:
                    shift = 19;
                    break;
                case 45:
                    shift = 50;
                    break;
                case 46:
                    shift = 16;
                    break;
                case 47:
                    shift = 17;
                    break;
                case 48:
                    shift = 53;
                    break;
                case 49:
                    shift = 1;
                    break;
                case 50:
                    shift = 13;
                    break;
                case 51:
                    shift = 51;
                    break;
                case 52:
                    shift = 48;
                    break;
                case 53:
                    shift = 12;
                    break;
                case 54:
                    shift = 43;
                    break;
                case 55:
                    shift = 34;
                    break;
                case 56:
                    shift = 31;
                    break;
                case 57:
                    shift = 24;
                    break;
                case 58:
                    shift = 21;
                    break;
                case 59:
                    shift = 57;
                    break;
                case 60:
                    shift = 29;
                    break;
                case 61:
                    shift = 33;
                    break;
                case 62:
                    shift = 42;
                    break;
                default:
                    // Only selector 63 reaches the default, because the value is masked to six
                    // bits.
                    shift = 32;
            }

            int offset = shift;
            // Six 7-bit parts taken from the low 42 bits of the key become the repeating XOR keys.
            int[] keys = new int[6];

            int i;
            for (i = 0; i < 6; i++) {
                // Part i comes from bits 7*(5-i) to 7*(5-i)+6, so keys[0] uses bits 35 to 41 and
                // keys[5] uses bits 0 to 6.
                int part = (int) (key >>> 7 * (5 - i) & 127L) - offset;
                // Keeps each part in 0 to 127 by wrapping below zero; a 7-bit value of 10 with
                // shift 28 gives -18, then 110.
                if (part < 0) {
                    part += 128;
                }
                keys[i] = part;
            }

            char[] chars = ((String) encoded).toCharArray();

            for (i = 0; i < chars.length; i++) {
                // Keys repeat every six characters, so character 7 is XORed with keys[1].
                int mask = keys[i % keys.length];
                // A zero key ends decoding early and leaves that character and all later ones
                // unchanged.
                if (mask == 0) {
                    break;
                }

                // XOR undoes itself, so the same six keys both produce and recover the stored
                // text.
                chars[i] = (char) (chars[i] ^ mask);
            }

            // The write is unsynchronized, but decoding is deterministic for a given key and slot,
            // so two racing threads store equal strings.
            decodedStrings[index] = new String(chars);
            return index;
        }
    }

    /**
     * Allocates both caches with five slots and fills the encoded entries. Slot 2 holds a
     * primitive class with its decoded entry preset, so it counts as already decoded and
     * resolveClass returns it directly.
     */
    private static void initCaches() {
        decodedStrings = new String[5];
        Object[] objects = initializedObjects = new Object[5];
        objects[0] = "";
        objects[1] = "";
        objects[2] = Integer.TYPE;
        decodedStrings[2] = "";
        objects[3] = "";
        objects[4] = "";
    }

    /**
     * Turns a key into a Class by taking its slot index from the call site in cell 4 and loading
     * the decoded name on first use. The Class is cached in place of the string.
     */
    private static Class resolveClass(long key) {
        Class resolved = null;
        int index = linkDecodeIndex(key);
        Object cached = initializedObjects[index];

        try {
            if (cached instanceof String) {
                // Reads decodedStrings at this index, so the decoded text must already be filled
                // in when the slot still holds a String.
                resolved = Class.forName(decodedStrings[index]);
                initializedObjects[index] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            // Only the text of the failure is kept, not the exception as a cause. Errors thrown by
            // Class.forName, such as a failed class initializer, are not Exceptions and pass
            // through unwrapped.
            throw new RuntimeException(e.toString());
        }

        // Any non-String slot is taken to be a Class; a slot already replaced by a Method would
        // fail this cast.
        resolved = (Class) cached;
        return resolved;
    }

    /**
     * Builds the argument array form that Method.invoke expects for a single argument.
     */
    private static Object[] wrapInArray(Object value) {
        return new Object[]{value};
    }

    /**
     * Searches only the methods declared on owner itself, not inherited ones. It returns the first
     * method whose name, return type and each parameter type are the identical Class objects asked
     * for. getDeclaredMethods has no defined order, so with two equal matches either may be
     * returned. Returns null when none matches.
     */
    private static Method findMatchingMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = owner.getDeclaredMethods();

        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                // parameterTypes must hold at least parameterCount entries, or the comparison
                // below indexes past its end.
                if (types.length == parameterCount) {
                    int parameter = 0;

                    // Advances while types match. A mismatch breaks out to try the next declared
                    // method, and reaching parameterCount means every type matched.
                    while (true) {
                        if (parameter < parameterCount) {
                            if (types[parameter] == parameterTypes[parameter]) {
                                parameter++;
                                continue;
                            }
                        } else {
                            return method;
                        }
                        break;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Asks the call site in cell 5 for a match on owner itself. If there is none, it recurses
     * depth-first through each superinterface via cell 6 and returns the first hit or null.
     * Superclasses are not searched here.
     */
    private static Method findMatchingMethodInInterfaces(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = linkFindMatching(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; i++) {
                    method = linkFindMatchingInInterfaces(interfaces[i], name, returnType, parameterCount, parameterTypes);
                    if (method != null) {
                        return method;
                    }
                }
            }

            return null;
        }
    }

    // The decoded descriptor holds the owner, the name and the types, each ended by '\b'; the last type is the return type
    private static Method resolveMethod(long key) {
        // The slot index comes from the call site in cell 7; the descriptor text is read from
        // decodedStrings at that index.
        int index = linkDecodeIndexAlt(key);
        Object cached = initializedObjects[index];
        if (cached instanceof String) {
            String descriptor = decodedStrings[index];
            int separator = descriptor.indexOf('\b');
            // The owner class key is written in base 36 before the first separator; for example
            // "zz" parses to 35*36+35 = 1295.
            Class owner = linkResolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf('\b', separator);
            String name = descriptor.substring(separator, nameEnd);

            // Counts the separators after the name. For owner\bname\bA\bB\bR\b the loop finds
            // three, so typeCount is 3, with two parameters and return type R.
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf('\b', position)) > -1);

            int parameterCount;
            // A descriptor with nothing after the name yields typeCount 0 and a size of -1, which
            // throws NegativeArraySizeException.
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;

            for (int i = 0; i < typeCount; i++) {
                // Every type, the last included, must end with a separator; otherwise indexOf
                // returns -1 and substring throws.
                int end = descriptor.indexOf('\b', start);
                // Each type is resolved in turn, so after the loop returnType holds the last one
                // while the earlier ones fill parameterTypes.
                returnType = linkResolveClassAlt(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }

                start = end + 1;
            }

            Class current = owner;

            // Walks from owner up the superclass chain, matching declared methods at each level
            // through cell 10. When getSuperclass returns null, a class from cell 11 is tried
            // next, and the loop stops if that is the class just searched, so it cannot repeat
            // that class forever.
            while (true) {
                Method method = linkFindMatchingAlt(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    initializedObjects[index] = method;
                    return method;
                }

                if (current.getName().equals("")) {
                    break;
                }

                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = linkResolveClassFallback(228952723601367L);
                    if (current == searched) {
                        break;
                    }
                }
            }

            // A second pass starts again at owner and searches the interfaces of each class in the
            // chain, because the first pass only sees methods declared on the classes themselves.
            current = owner;

            while (true) {
                Class[] interfaces;
                if ((interfaces = current.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = linkFindMatchingInInterfacesAlt(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            initializedObjects[index] = method;
                            return method;
                        }
                    }
                }

                if (current.getName().equals("")) {
                    break;
                }

                if ((current = current.getSuperclass()) == null) {
                    current = linkResolveClassFallbackAlt(228952723601367L);
                }
            }

            // When neither pass finds a match, the error text lists owner, return type, name and
            // parameter type names so the unresolved signature can be identified.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

            int parameter = 0;
            while (parameter < parameterCount) {
                message.append(parameterTypes[parameter].getName());
                if (++parameter < parameterCount) {
                    message.append("");
                }
            }

            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            return (Method) cached;
        }
    }

    /**
     * Has the (Lookup, String, MethodType, String) shape that bootstrapType describes, so site can
     * call it for every link wrapper. The last argument is decoded and split into an opcode, a
     * class name, a method name and a method descriptor. From these it builds a handle adapted to
     * the requested call-site type and returns it as a fixed call site.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            String decoded = decodeHexString(encoded, -1880715439);
            String separator = decodeHexString("", -980309088);
            String[] parts = decoded.split(separator);
            // A non-numeric first field or too few fields throws here and ends up as
            // BootstrapMethodError through the outer catch.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            MethodHandle handle = null;

            Object wrapper;
            try {
                ClassLoader loader = PacketCheckTask.class.getClassLoader();
                Class owner = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                // These are the JVM opcodes for invokevirtual and invokeinterface, both resolved
                // as virtual lookups, and invokestatic; any other value is rejected.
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

                // Adapts the handle to the exact call-site type so that invokeExact in the
                // wrappers matches; an incompatible type throws and becomes BootstrapMethodError.
                handle = handle.asType(type);
                Class wrapperClass = Class.forName(decodeHexString("", 1616326217));
                Class parameterClass = Class.forName(decodeHexString("", 1166057464));
                // The wrapper class and its constructor parameter class are loaded by decoded
                // names, then the wrapper is built around the handle and configured with it before
                // the handle is read back.
                Constructor constructor = wrapperClass.getConstructor(parameterClass);
                wrapper = constructor.newInstance(handle);
                Method configureMethod = wrapperClass.getMethod(decodeHexString("", 708466481), parameterClass);
                configureMethod.invoke(wrapper, handle);
            } catch (Throwable e) {
                // Every failure in lookup or wrapping is reported as a BootstrapMethodError with
                // no cause, so the original exception is lost.
                throw new BootstrapMethodError();
            }

            Method handleGetter = wrapper.getClass().getMethod(decodeHexString("", -1737686359));
            // A ConstantCallSite fixes its target, so a call site linked once keeps the same
            // handle.
            return new ConstantCallSite((MethodHandle) handleGetter.invoke(wrapper));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the name of the calling method
    private static String decodeHexString(String hex, int seed) {
        // Each pair of hex digits becomes one byte; the XOR steps below then change the bytes in
        // place.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 is the direct caller, so the same input gives different bytes when called from a
        // differently named method.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        int length = bytes.length;

        for (int i = 0; i < length; i++) {
            byte mask;
            // Masks repeat every 26 bytes; i is never negative, so the default branch cannot be
            // reached.
            switch (i % 26) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = -103;
                    break;
                case 3:
                    mask = -53;
                    break;
                case 4:
                    mask = -113;
                    break;
                case 5:
                    mask = 58;
                    break;
                case 6:
                    mask = 56;
                    break;
                case 7:
                    mask = -20;
                    break;
                case 8:
                    mask = 118;
                    break;
                case 9:
                    mask = -91;
                    break;
                case 10:
                    mask = 32;
                    break;
                case 11:
                    mask = 73;
                    break;
                case 12:
                    mask = 47;
                    break;
                case 13:
                    mask = 127;
                    break;
                case 14:
                    mask = 81;
                    break;
                case 15:
                    mask = -19;
                    break;
                case 16:
                    mask = -25;
                    break;
                case 17:
                    mask = 68;
                    break;
                case 18:
                    mask = 11;
                    break;
                case 19:
                    mask = 3;
                    break;
                case 20:
                    mask = 105;
                    break;
                case 21:
                    mask = 72;
                    break;
                case 22:
                    mask = -58;
                    break;
                case 23:
                    mask = 22;
                    break;
                case 24:
                    mask = -19;
                    break;
                case 25:
                    mask = 102;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 26;

            // The bound seed % 3 is re-read each round and seed changes inside the loop. A
            // negative seed gives 0, -1 or -2, so no round runs and the byte is XORed with the
            // mask, 26 and the seed's low byte.
            for (int round = 0; round < seed % 3; round++) {
                seed = seed ^ callerHash;
                // Java masks shift counts to five bits, so -round acts as 32-round; in round 0
                // both shifts are by zero and rotation stays 26.
                rotation = rotation << -round | rotation >>> round;
                // Subtraction binds tighter than XOR, so in round 0 the mask is XORed with 25
                // before rotation becomes 27.
                mask = (byte) (mask ^ rotation - 1);
                rotation++;
            }

            // Only the low eight bits of rotation and seed reach the byte, because of the final
            // byte cast.
            bytes[i] = (byte) (bytes[i] ^ mask ^ rotation ^ seed);
        }

        // Builds the text with the platform default charset.
        return new String(bytes);
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave methods that do not declare it. The
     * RuntimeException return type lets callers write throw rethrow(x), but the method itself
     * always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void linkInit() {
        CallSite site;
        // Cell 0 holds this call site once linked; a later call reuses it instead of running the
        // bootstrap again.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""));
                // A link failure is stored as well, so every later call rethrows the same
                // LinkageError from get instead of retrying.
                linked = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // invokeExact requires the target to be exactly ()void, which site already checked
            // against voidType.
            target.invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds the static method with bootstrapType's signature in this class and caches the handle
     * in cell 1, shared by all the link wrappers.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(PacketCheckTask.class, "", bootstrapType());
                linked = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so the slot can
                // record them like any other link error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list and Object return type of bootstrap, as findStatic needs the
        // exact type.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        MethodType type = MethodType.methodType(Object.class, parameters);
        return type;
    }

    private static MethodType voidType() {
        Class[] parameters = new Class[0];
        // The no-argument, void-returning type of the call site in linkInit.
        MethodType type = MethodType.methodType(Void.TYPE, parameters);
        return type;
    }

    /**
     * Linked in cell 2 with type (Object)Object[]; run uses it to build the argument array for the
     * reflective call.
     */
    private static Object[] linkWrapArgs(Object value) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""));
                linked = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // invokeExact needs the static argument and result types to match the site exactly,
            // hence the Object parameter and the cast to Object[].
            return (Object[]) target.invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectToArrayType() {
        Class[] parameters = new Class[]{Object.class};
        MethodType type = MethodType.methodType(Object[].class, parameters);
        return type;
    }

    /**
     * Linked in cell 3 with type (long)Method; run passes its key here to get the method it
     * invokes.
     */
    private static Method linkResolveMethod(long key) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""));
                linked = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class[] parameters = new Class[]{Long.TYPE};
        MethodType type = MethodType.methodType(Method.class, parameters);
        return type;
    }

    /**
     * Linked in cell 4 with type (long)int; resolveClass uses it to turn a key into a cache index.
     */
    private static int linkDecodeIndex(long key) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""));
                linked = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (int) target.invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class[] parameters = new Class[]{Long.TYPE};
        MethodType type = MethodType.methodType(Integer.TYPE, parameters);
        return type;
    }

    /**
     * Linked in cell 5. Owner, name and return type are declared as Object because methodFindType
     * uses Object, and invokeExact fails on any difference between declared and site types.
     */
    private static Method linkFindMatching(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""));
                linked = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType methodFindType() {
        // One shared type, (Object, Object, Object, int, Class[])Method, serves the four
        // method-search cells 5, 6, 10 and 12.
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        MethodType type = MethodType.methodType(Method.class, parameters);
        return type;
    }

    /**
     * Linked in cell 6; used by the interface search in findMatchingMethodInInterfaces to recurse
     * into each superinterface.
     */
    private static Method linkFindMatchingInInterfaces(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""));
                linked = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Linked in cell 7 with the same (long)int type as cell 4, but its own slot; resolveMethod
     * uses it for its index.
     */
    private static int linkDecodeIndexAlt(long key) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""));
                linked = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (int) target.invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Linked in cell 8; resolveMethod uses it to load the owner class named by the base-36 key.
     */
    private static Class linkResolveClass(long key) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""));
                linked = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Class) target.invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class[] parameters = new Class[]{Long.TYPE};
        MethodType type = MethodType.methodType(Class.class, parameters);
        return type;
    }

    /**
     * Linked in cell 9; resolveMethod uses it for each parameter and return type.
     */
    private static Class linkResolveClassAlt(long key) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""));
                linked = CallSiteLinkage.keep(9, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Class) target.invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Linked in cell 10; resolveMethod uses it at each level of the superclass walk.
     */
    private static Method linkFindMatchingAlt(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""));
                linked = CallSiteLinkage.keep(10, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Linked in cell 11; supplies the class tried when the superclass chain runs out in the first
     * search pass.
     */
    private static Class linkResolveClassFallback(long key) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""));
                linked = CallSiteLinkage.keep(11, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Class) target.invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Linked in cell 12; resolveMethod uses it for each interface in its second search pass.
     */
    private static Method linkFindMatchingInInterfacesAlt(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""));
                linked = CallSiteLinkage.keep(12, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Linked in cell 13; supplies the class tried when the superclass chain runs out in the
     * interface pass.
     */
    private static Class linkResolveClassFallbackAlt(long key) {
        CallSite site;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                site = (CallSite) (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""));
                linked = CallSiteLinkage.keep(13, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Class) target.invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds each linked call site, or the error its linking raised, once per cell
    private static final class CallSiteLinkage {
        /**
         * One cell per link wrapper and the bootstrap handle, indices 0 through 13; an empty cell
         * means not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        /**
         * The linked CallSite or MethodHandle; null when linking failed.
         */
        final Object value;
        /**
         * The recorded link failure; when set, get throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first entry stored in a cell sticks. A thread that loses the race gets the
         * winner's entry back, so all callers share one call site.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored error on every call, so a failed link stays failed for the life
         * of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls bootstrap with lookup, name, type and the extra string, in that order. It rejects
         * a result that is not a CallSite, or whose target type differs from the requested type in
         * arguments[2]. Errors pass through unchanged and any other failure becomes a
         * BootstrapMethodError with that failure as its cause.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class) arguments[2]).invoke(result);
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
         * Maps a reflective exception to the matching LinkageError subtype and keeps the deeper
         * cause, or the exception itself if there is none. A cause that is already a LinkageError
         * is returned directly. The default is IncompatibleClassChangeError, and the later type
         * checks override the earlier ones.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((Throwable) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * The same unchecked rethrow as the outer rethrow; it always throws and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
