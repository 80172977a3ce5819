/*
 * Runs one pass over every hack type for a shared context: it first invokes a static method
 * resolved by a numeric key with the context as its argument, then asks the context whether each
 * hack type is enabled, and for each enabled one it fetches a ViolationTracker and stores a long
 * value from another resolved static method as its last time. Every helper call goes through a
 * call site that is linked on first use and kept in a fixed cell of CallSiteLinkage.cells, built
 * by the bootstrap method from an encoded target string. Resolved classes and methods are cached
 * in the parallel objects and stringCache tables, indexed by bits of their key. The static
 * initializer links and runs cell 0 before any instance can run.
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

/**
 * A single instance may be run many times; it keeps no state of its own besides the context, so
 * each run repeats the full pass.
 */
class CheckRunner implements Runnable {
    /**
     * Shared with whoever created the runner; it is the receiver of the enabled and tracker
     * lookups and the argument of the two static calls.
     */
    final CheckContext2 context;

    CheckRunner(CheckContext2 context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Read once before the loop, so a non-null marker stops every hack type from being
            // processed in this run, but only after the first static call below has already run.
            String skip = CheckContext2.skipMarker();
            // The context is wrapped into an argument array so it can be passed to Method.invoke
            // as its varargs parameter.
            Object[] contextArgs = (Object[]) linkWrapContext(this.context);
            // A null receiver is passed below, so the resolved method has to be static; its long
            // result is unboxed and dropped, so a null return would fail with a
            // NullPointerException here.
            Method runMethod = linkRunMethod(457119815245362L);
            try {
                ((Long) runMethod.invoke(null, contextArgs)).longValue();
            } catch (InvocationTargetException invocationError) {
                // Unwraps reflection's wrapper so the outer catch rethrows the callee's own
                // exception rather than InvocationTargetException.
                throw invocationError.getTargetException();
            }

            // Iterates in the enum's declaration order; a failure on one type aborts the whole
            // pass, so later types are not stamped.
            for (HackType hackType : HackType.values()) {
                if (skip != null) {
                    break;
                }

                boolean enabled;
                try {
                    try {
                        // A fresh one-element argument array is built for each hack type, because
                        // Method.invoke reads its arguments from the array it is given.
                        Object[] typeArgs = (Object[]) linkWrapHackType(hackType);
                        Method checkMethod = linkCheckMethod(636161057289244L);
                        try {
                            // The cast to Boolean unboxes into a primitive, so a null result from
                            // the check would throw a NullPointerException rather than count as
                            // disabled.
                            enabled = (Boolean) checkMethod.invoke(this.context, typeArgs);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getTargetException();
                        }
                    } catch (RuntimeException checkError) {
                        // A RuntimeException from the check passes through two linked helpers in
                        // turn, the inner one here and the outer one in the enclosing catch, and
                        // the result of the second is what gets thrown.
                        throw linkUnwrapFirst(checkError);
                    }
                } catch (RuntimeException wrappedError) {
                    throw linkUnwrapSecond(wrappedError);
                }

                // Disabled types are skipped without touching their tracker.
                if (!enabled) {
                    continue;
                }

                // The same hack type is wrapped again into its own argument array for the tracker
                // lookup.
                Object[] trackerArgs = (Object[]) linkWrapCurrentType(hackType);
                Method trackerMethod = linkTrackerMethod(621306317575504L);

                ViolationTracker tracker;
                try {
                    // The context is the receiver here, so the tracker method is an instance
                    // method of the context's class; a null tracker would fail at setLastTime
                    // below.
                    tracker = (ViolationTracker) trackerMethod.invoke(this.context, trackerArgs);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                }

                // The time source is called with the context again as its only argument, once per
                // enabled hack type, so each tracker may get a different value.
                Object[] timeArgs = (Object[]) linkWrapContextArgs(this.context);
                Method timeMethod = linkTimeMethod(530099543891359L);

                long time;
                try {
                    // Invoked with a null receiver, so this resolved method must also be static.
                    time = (Long) timeMethod.invoke(null, timeArgs);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getTargetException();
                }

                // This is the only visible effect the pass has on each enabled hack type.
                tracker.setLastTime(time);
            }
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw lets the compiler treat the catch as leaving
            // the method, while checked exceptions still reach the caller unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException exception) {
        return exception;
    }

    /**
     * Holds the text form of each table entry, at the same index as objects; a null slot means
     * that entry has not been decoded yet.
     */
    private static String[] stringCache;

    // Decodes the table entry addressed by the key once and caches the result
    private static int cacheString(long key) {
        int index = (int) (key >>> 46);
        if (stringCache[index] != null) {
            return index;
        }
        int shift;
        // Bits 42 to 47 of the key choose one of 64 offsets; value 63 falls to the default branch,
        // so every 6-bit value has a case.
        switch ((int) (key >>> 42 & 63L)) {
            case 0:
                shift = 31;
                break;
            case 1:
                shift = 1;
                break;
            case 2:
                shift = 24;
                break;
            case 3:
                shift = 55;
                break;
            case 4:
                shift = 54;
                break;
            case 5:
                shift = 22;
                break;
            case 6:
                shift = 11;
                break;
            case 7:
                shift = 49;
                break;
            case 8:
                shift = 52;
                break;
            case 9:
                shift = 59;
                break;
            case 10:
                shift = 43;
                break;
            case 11:
                shift = 58;
                break;
            case 12:
                shift = 33;
                break;
            case 13:
                shift = 32;
                break;
            case 14:
                shift = 30;
                break;
            case 15:
                shift = 53;
                break;
            case 16:
                shift = 61;
                break;
            case 17:
                shift = 6;
                break;
            case 18:
                shift = 21;
                break;
            case 19:
                shift = 8;
                break;
            case 20:
                shift = 25;
                break;
            case 21:
                shift = 28;
                break;
            case 22:
                shift = 47;
                break;
            case 23:
                shift = 41;
                break;
            case 24:
                shift = 50;
                break;
            case 25:
                shift = 48;
                break;
            case 26:
                shift = 23;
                break;
            case 27:
                shift = 20;
                break;
            case 28:
                shift = 56;
                break;
            case 29:
                shift = 9;
                break;
            case 30:
                shift = 15;
                break;
            case 31:
                shift = 14;
                break;
            case 32:
                shift = 42;
                break;
            case 33:
                shift = 4;
                break;
            case 34:
                shift = 5;
                break;
            case 35:
                shift = 38;
                break;
            case 36:
                shift = 62;
                break;
            case 37:
                shift = 36;
                break;
            case 38:
                shift = 13;
                break;
            case 39:
                shift = 45;
                break;
            case 40:
                shift = 35;
                break;
            case 41:
                shift = 3;
                break;
            case 42:
                shift = 51;
                break;
            case 43:
                shift = 18;
                break;
            case 44:
                shift = 57;
                break;
            case 45:
                shift = 26;
                break;
            case 46:
                shift = 2;
                break;
            case 47:
                shift = 12;
                break;
            case 48:
                shift = 44;
                break;
            case 49:
                shift = 27;
                break;
            case 50:
                shift = 19;
                break;
            case 51:
                shift = 10;
                break;
            case 52:
                shift = 63;
                break;
            case 53:
                shift = 0;
                break;
            case 54:
                shift = 46;
                break;
            case 55:
                shift = 37;
                break;
            case 56:
                shift = 16;
                break;
            case 57:
                shift = 60;
                break;
            case 58:
                shift = 40;
                break;
            case 59:
                shift = 17;
                break;
            case 60:
                shift = 7;
                break;
            case 61:
                shift = 39;
                break;
            case 62:
                shift = 34;
                break;
            default:
                shift = 29;
        }

        int offset = shift;
        int[] masks = new int[6];

        // Six 7-bit groups are taken from the low 42 bits, highest group first, and each is
        // reduced by the offset modulo 128; for instance, a group of 5 with offset 31 gives 5 - 31
        // = -26, which becomes 102.
        for (int part = 0; part < 6; ++part) {
            int mask = (int) (key >>> 7 * (5 - part) & 127L) - offset;
            if (mask < 0) {
                mask += 128;
            }

            masks[part] = mask;
        }

        // The slot in objects must still hold a String here; slots that already hold a Class would
        // fail this cast, which is why slots 1 and 4 have their text preset.
        char[] chars = ((String) objects[index]).toCharArray();

        for (int position = 0; position < chars.length; ++position) {
            // Masks repeat every six characters, so the character at position 7 uses masks[1].
            int mask = masks[position % masks.length];
            // A zero mask ends decoding at that position, leaving the rest of the characters as
            // stored.
            if (mask == 0) {
                break;
            }

            chars[position] = (char) (chars[position] ^ mask);
        }

        // Caching the decoded text means a later call with the same slot returns before any of the
        // work above.
        stringCache[index] = new String(chars);
        return index;
    }

    static {
        // Runs during class initialization, so a failure here stops CheckRunner from initializing,
        // and every later use of the class then fails as well.
        linkInit();
    }

    /**
     * Each slot starts as text and is replaced in place by the Class or Method it names once that
     * has been loaded. Any initializer added to this field or to stringCache would run after the
     * static block above and overwrite whatever that block stored.
     */
    private static Object[] objects;

    /**
     * Sets up the two tables with ten slots each; the text slots must be filled before
     * cacheString, loadClass or resolveMethod reads them.
     */
    private static void initTables() {
        stringCache = new String[10];
        objects = new Object[10];
        objects[0] = "";
        // Slots 1 and 4 hold primitive classes directly and get preset text, so no lookup or
        // decoding ever runs for them.
        objects[1] = Long.TYPE;
        stringCache[1] = "";
        objects[2] = "";
        objects[3] = "";
        objects[4] = Boolean.TYPE;
        stringCache[4] = "";
        objects[5] = "";
        objects[6] = "";
        objects[7] = "";
        objects[8] = "";
        objects[9] = "";
    }

    private static Class loadClass(long key) {
        // The slot index comes from a linked call, not from the key's bits directly.
        int index = linkKeyIndex(key);
        Object cached = objects[index];
        Class loaded;

        try {
            // Loads the class by name only the first time; storing the Class back into the slot
            // makes later calls fall through to the cast below.
            if (cached instanceof String) {
                loaded = Class.forName(stringCache[index]);
                objects[index] = loaded;
                return loaded;
            }
        } catch (Exception exception) {
            // Only the exception's text is carried over into the RuntimeException.
            throw new RuntimeException(exception.toString());
        }

        loaded = (Class) cached;
        return loaded;
    }

    private static Object[] wrapArgs(Object argument) {
        // Builds the one-element array shape that Method.invoke expects for a single argument.
        return new Object[]{argument};
    }

    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        // Scans only the methods declared by the owner itself, inherited ones excluded, and
        // returns the first match in the order getDeclaredMethods gives.
        candidates:
        for (Method method : owner.getDeclaredMethods()) {
            // Return and parameter types are compared by identity, so a match needs the exact same
            // Class objects and never a subtype or a boxed form.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    for (int i = 0; i < parameterCount; ++i) {
                        if (declaredTypes[i] != parameterTypes[i]) {
                            // On the first mismatching parameter type the labelled continue moves
                            // straight to the next candidate method.
                            continue candidates;
                        }
                    }

                    return method;
                }
            }
        }

        // Returns null when nothing matches; callers test for null before searching further.
        return null;
    }

    /**
     * Searches the owner first, then each interface it implements directly, returning the first
     * hit; superclasses and the interfaces they implement are not searched here.
     */
    private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = linkFindMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    Method interfaceMethod = linkFindMethodInInterface(interfaces[i], name, returnType, parameterCount, parameterTypes);
                    if (interfaceMethod != null) {
                        return interfaceMethod;
                    }
                }
            }

            return null;
        }
    }

    private static Method resolveMethod(long key) {
        // A slot that already holds a Method returns at once, so each descriptor is parsed and
        // looked up at most once per slot.
        int index = linkMethodIndex(key);
        Object cached = objects[index];
        if (!(cached instanceof String)) {
            return (Method) cached;
        } else {
            // Entries are separated by char 8: owner, name, parameter types, return type
            String descriptor = stringCache[index];
            // The owner field comes first and is parsed as a base-36 number that serves as a class
            // key.
            int separator = descriptor.indexOf(8);
            Class owner = linkLoadOwner(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            // Counts the separators after the name: a descriptor whose name is followed by three
            // separator-terminated type fields gives typeCount 3, so two parameters plus the
            // return type.
            int position = nameEnd;

            do {
                ++typeCount;
                ++position;
            } while ((position = descriptor.indexOf(8, position)) > -1);

            // The last type field is always taken as the return type, so a descriptor needs at
            // least one type field or this count becomes negative.
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int start = nameEnd + 1;

            // Each type field must end with a separator; a missing final separator makes indexOf
            // return -1 and substring throw.
            for (int i = 0; i < typeCount; ++i) {
                int end = descriptor.indexOf(8, start);
                // returnType is overwritten on every pass, so it ends up holding the last field
                // once the loop finishes.
                returnType = linkLoadParam(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }

                start = end + 1;
            }

            Class current = owner;

            // Walks the owner and then its superclasses, looking only at methods each class
            // declares, and caches the first hit in the slot.
            while (true) {
                Method method = linkFindDeclared(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    objects[index] = method;
                    return method;
                }

                // The walk stops at the class whose name equals the constant tested here.
                if (current.getName().equals("")) {
                    break;
                }

                Class searchedClass = current;
                // When a class has no superclass, as interfaces and Object have none, the walk
                // continues from a class loaded by a fixed key; if that is the class just
                // searched, the loop ends instead of repeating it.
                if ((current = current.getSuperclass()) == null) {
                    current = linkLoadNoSuper(363488675273176L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }

            Class searched = owner;

            // Second pass, run only when the class walk found nothing: checks the interfaces
            // implemented directly by the owner and by each superclass in turn.
            while (true) {
                Class[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method method = linkFindInInterfaces(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            objects[index] = method;
                            return method;
                        }
                    }
                }

                if (searched.getName().equals("")) {
                    break;
                }

                // Unlike the first pass, this fallback has no check for returning the same class
                // again, so it relies on the name test above to end the loop.
                if ((searched = searched.getSuperclass()) == null) {
                    searched = linkLoadSuper(363488675273176L);
                }
            }

            // The error message lists owner, return type, name and parameter types so the failed
            // lookup can be identified from the exception alone.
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
     * Serves as the bootstrap for every linked call site: the name argument is not read, the call
     * type decides how the handle is adapted, and the encoded string names the target method.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callName, MethodType callType, String encodedTarget) {
        try {
            // After decoding, the target splits into four fields: opcode, owner class name, method
            // name and method descriptor.
            String[] parts = decryptString(encodedTarget, -1934793823).split(decryptString("", -1233681025));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];

            Object holder;
            try {
                ClassLoader loader = CheckRunner.class.getClassLoader();
                Class ownerClass = Class.forName(ownerName);
                // The descriptor is resolved against this class's loader, so its parameter and
                // return types must be visible to that loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
                MethodHandle handle;
                // 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                switch (opcode) {
                    case 182:
                    case 185:
                        // Interface and virtual calls both use findVirtual, so the resulting
                        // handle takes the receiver as its first argument.
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType fails when the target cannot be adapted to the site's type, and that
                // failure is turned into the BootstrapMethodError below.
                MethodHandle adapted = handle.asType(callType);
                Class holderClass = Class.forName(decryptString("", 767527182));
                Class handleClass = Class.forName(decryptString("", 2042736717));
                // The adapted handle is given to a holder built reflectively from two decoded
                // class names, once through the constructor and once through a decoded setter.
                Object created = holderClass.getConstructor(handleClass).newInstance(adapted);
                Method setter = holderClass.getMethod(decryptString("", 724985806), handleClass);
                setter.invoke(created, adapted);
                holder = created;
            } catch (Throwable linkError) {
                // Any failure while looking up or wrapping the target becomes a
                // BootstrapMethodError that carries no cause.
                throw new BootstrapMethodError();
            }

            Method getter = holder.getClass().getMethod(decryptString("", 1213481840));
            // The handle read back from the holder is fixed in a ConstantCallSite, so each site
            // keeps the same target for the life of the class.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable error) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the name of the calling method
    private static String decryptString(String hex, int seed) {
        // The hex input is turned into raw bytes, and each byte is XORed in place with a key byte
        // from a 25-entry cycle, so byte 25 reuses the key byte of byte 0.
        byte[] data = DatatypeConverter.parseHexBinary(hex);
        Throwable trace = new Throwable();
        // Frame 1 of a new Throwable is the method that called this one, so the same input gives
        // different output when it is called from another method.
        String callerName = trace.getStackTrace()[1].getMethodName();
        int callerHash = callerName.hashCode();

        for (int i = 0; i < data.length; ++i) {
            byte keyByte;
            switch (i % 25) {
                case 0:
                    keyByte = -69;
                    break;
                case 1:
                    keyByte = -22;
                    break;
                case 2:
                    keyByte = 69;
                    break;
                case 3:
                    keyByte = 19;
                    break;
                case 4:
                    keyByte = -84;
                    break;
                case 5:
                    keyByte = 55;
                    break;
                case 6:
                    keyByte = 28;
                    break;
                case 7:
                    keyByte = 77;
                    break;
                case 8:
                    keyByte = 90;
                    break;
                case 9:
                    keyByte = -40;
                    break;
                case 10:
                    keyByte = 110;
                    break;
                case 11:
                    keyByte = -27;
                    break;
                case 12:
                    keyByte = 4;
                    break;
                case 13:
                    keyByte = 23;
                    break;
                case 14:
                    keyByte = -42;
                    break;
                case 15:
                    keyByte = -15;
                    break;
                case 16:
                    keyByte = 30;
                    break;
                case 17:
                    keyByte = 114;
                    break;
                case 18:
                    keyByte = 72;
                    break;
                case 19:
                    keyByte = 83;
                    break;
                case 20:
                    keyByte = 76;
                    break;
                case 21:
                    keyByte = -36;
                    break;
                case 22:
                    keyByte = -76;
                    break;
                case 23:
                    keyByte = -119;
                    break;
                case 24:
                    keyByte = 16;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            byte mixed = (byte) keyByte;
            int rotation = 25;

            // The round count is reread after seed changes inside the loop; a negative seed has a
            // remainder of zero or less in Java, so no round runs and the byte is XORed with
            // keyByte ^ 25 ^ seed.
            for (int round = 0; round < seed % 3; ++round) {
                seed ^= callerHash;
                // Rotates right by the round number; in round 0 the value stays unchanged.
                rotation = rotation >>> round | rotation << -round;
                mixed = (byte) (mixed ^ rotation - 1);
                rotation ++;
            }

            data[i] = (byte) (data[i] ^ (byte) (mixed ^ (rotation ^ seed)));
        }

        // The bytes become a String through the platform default charset.
        return new String(data);
    }

    /**
     * Throws any Throwable, checked ones too, without wrapping, because the cast to T is erased;
     * the declared return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Links cell 0 on first use and invokes its no-argument target; this is the call made by the
     * static initializer.
     */
    private static void linkInit() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site checks that the bootstrap returned a CallSite whose type matches initType
                // before the cell is filled; a linkage failure is stored in the cell instead, so
                // it is rethrown on every later call.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, (Object) null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds the handle to this class's bootstrap method once and shares it through cell 1; each
     * link helper calls it before it can link its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CheckRunner.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so they
                // can be stored and rethrown like the other linking failures.
                linked = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap type must list the lookup, name, call type and encoded string in this
        // order, since site passes its arguments positionally.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType initType() {
        Class[] parameters = new Class[]{};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Each link helper below follows the same pattern: read its fixed cell, link it once through
     * bootstrapHandle and site if it is empty, then invoke the target with invokeExact. This one,
     * cell 2, maps one object to an Object array.
     */
    private static Object[] linkWrapContext(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, (Object) null, error);
            }
        }

        try {
            // The cast to Object[] is part of what invokeExact checks; removing it would change
            // the call's type and make invokeExact throw WrongMethodTypeException.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectToObjectsType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 3 maps a long key to a Method; the key's meaning lies entirely in the linked target.
     */
    private static Method linkRunMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 4 has the same shape as the two unwrap sites the run loop uses but is a separate cell,
     * so it is linked independently.
     */
    private static RuntimeException linkUnwrap(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Cell 5 wraps each hack type into its argument array for the enabled check.
     */
    private static Object[] linkWrapHackType(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, (Object) null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6 resolves the method used for the enabled check.
     */
    private static Method linkCheckMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7 is the inner of the two exception handlers in the run loop.
     */
    private static RuntimeException linkUnwrapFirst(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8 is the outer handler and receives whatever cell 7 produced.
     */
    private static RuntimeException linkUnwrapSecond(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9 wraps the hack type for the tracker lookup.
     */
    private static Object[] linkWrapCurrentType(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, (Object) null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10 resolves the method that returns a hack type's tracker.
     */
    private static Method linkTrackerMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11 wraps the context for the time call.
     */
    private static Object[] linkWrapContextArgs(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectsType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, (Object) null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12 resolves the static method whose long result is stored with setLastTime.
     */
    private static Method linkTimeMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13 maps a class key to its slot in the tables; loadClass depends on it.
     */
    private static int linkKeyIndex(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, (Object) null, error);
            }
        }

        try {
            // The (int) cast sets the expected return type to primitive int, which must equal
            // longToIntType for invokeExact to succeed.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 14 is the first lookup findMethodInHierarchy makes, on the owner itself.
     */
    private static Method linkFindMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, (Object) null, error);
            }
        }

        try {
            // The owner, name and return type are passed as Object, so the site's type is
            // findMethodType and not the typed signature of findMethod.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType findMethodType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 15 is the per-interface lookup in findMethodInHierarchy.
     */
    private static Method linkFindMethodInInterface(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16 maps a method key to its slot in the tables for resolveMethod.
     */
    private static int linkMethodIndex(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, (Object) null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17 loads the owner class from the base-36 number in a descriptor.
     */
    private static Class linkLoadOwner(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, (Object) null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 18 loads each parameter and return type from a descriptor.
     */
    private static Class linkLoadParam(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, (Object) null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19 is the per-class lookup in resolveMethod's superclass walk.
     */
    private static Method linkFindDeclared(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20 supplies the class the superclass walk moves on to when a class has no superclass.
     */
    private static Class linkLoadNoSuper(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, (Object) null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21 is the per-interface lookup in resolveMethod's second pass.
     */
    private static Method linkFindInInterfaces(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22 supplies the class the interface pass moves on to when a class has no superclass.
     */
    private static Class linkLoadSuper(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, (Object) null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site
    private static final class CallSiteLinkage {
        /**
         * Cells 0 through 22 are each used by exactly one helper above, so adding a new call site
         * means growing this array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a cell; when two threads link at once,
         * both go on with whichever entry won, and the loser's result is discarded.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteLinkage) null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a site that failed to link once is never
         * retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] is the call type passed by each helper; the returned site is accepted only
         * if its target has exactly that type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                // Errors, BootstrapMethodError included, pass through unchanged, and anything else
                // is wrapped so that link failures always surface as LinkageErrors.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more argument, or it is
                // rejected before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the type in arguments[2]
                // checks that it converts to that type.
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error, with IncompatibleClassChangeError as the fallback, so a NoSuchMethodException
            // becomes a NoSuchMethodError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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

                // The new error's cause is the reflective exception's own cause when it has one,
                // and otherwise the exception itself.
                error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
                return error;
            }
        }

        /**
         * Same rethrow as the outer class's: the erased cast lets a checked Throwable from
         * invokeExact leave the helper without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
