/*
 * Adapts one reflective Constructor to the VarargsFunction interface: apply packs its arguments,
 * fetches a Method by numeric key and invokes it with the constructor as receiver, wrapping any
 * Exception with a message prefix. Most helpers are reached through lazily linked call sites,
 * where each site method fills one slot of a shared atomic table with either a CallSite built by
 * the static bootstrap method or the LinkageError from linking, then invokes the stored target.
 * Two parallel seven-slot static arrays hold per-slot state: objects starts with encoded strings
 * that loadClass and resolveMethod later replace with Class or Method objects, and strings holds
 * the text decodeString produces. The static initializer runs initialize first, then builds
 * decodedKey, which apply uses when it reports a failure.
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

/**
 * Each instance wraps exactly one constructor, and apply is the only instance method, so all
 * static caches are shared by every instance and thread.
 */
final class ConstructorBridge implements VarargsFunction {

    /**
     * Built once in the static initializer and passed to the message call site in apply; it is
     * never changed afterwards.
     */
    private static final String decodedKey;
    /**
     * Per slot, either an encoded String that is still unresolved or, after resolution, the Class
     * or Method that replaced it; loadClass and resolveMethod test instanceof String to choose
     * between these two states.
     */
    private static Object[] objects;
    /**
     * Decoded text, indexed like objects; a slot stays null until decodeString fills it, and a
     * non-null slot makes decodeString return at once.
     */
    private static String[] strings;

    static {
        // Runs before the key below is built, so any failure while linking or invoking call site 0
        // aborts class initialization before decodedKey is set.
        initialize();
        char[] chars = "".toCharArray();
        int index = 0;
        // the first character is decoded before the length is checked
        do {
            int mask;
            // The mask cycles through seven values by position, so index 8 takes case 1 and uses
            // 84.
            switch (index % 7) {
                case 0 :
                    mask = 226;
                    break;
                case 1 :
                    mask = 84;
                    break;
                case 2 :
                    mask = 110;
                    break;
                case 3 :
                    mask = 197;
                    break;
                case 4 :
                    mask = 137;
                    break;
                case 5 :
                    mask = 23;
                    break;
                default :
                    mask = 70;
                    break;
            }
            // The compound assignment narrows back to char; at index 0 the effective mask is 165 ^
            // 226, which is 71.
            chars[index] ^= 165 ^ mask;
            index++;
        } while (index < chars.length);
        // Interning means equal strings built this way share a single instance.
        decodedKey = new String(chars).intern();
    }

    /**
     * Read by apply both as the invocation receiver and as the text appended to the error message.
     */
    final Constructor constructor;

    /**
     * Stores the reference without checking it, so a null only has an effect once apply runs.
     */
    ConstructorBridge(Constructor constructor) {
        this.constructor = constructor;
    }

    @Override
    public Object apply(Object[] args) {
        // The outer try turns every Throwable into an unchecked throw, while the inner one catches
        // only Exception, so any Error skips the message wrapping and leaves unchanged.
        try {
            try {
                Constructor constructor = this.constructor;
                // The whole args array goes in as a single Object, and the packing call site
                // returns the argument array used for the reflective call.
                Object[] packed = packArgs(args);
                Method method = methodFor(437235361657447L);
                try {
                    // The constructor is the receiver of the looked-up method, and packed is that
                    // method's argument list.
                    return method.invoke(constructor, packed);
                } catch (InvocationTargetException ex) {
                    // Unwrapping means the exception thrown inside the call reaches the catch
                    // below in place of the reflective wrapper, so the cause of the
                    // RuntimeException is the real failure.
                    throw ex.getTargetException();
                }
            } catch (Exception ex) {
                // Any Exception, whether from the lookup or unwrapped from the call, is wrapped in
                // a RuntimeException whose message is the prefix followed by the constructor's
                // toString.
                StringBuilder builder = new StringBuilder();
                Object[] messageArgs = packArgsTwo(decodedKey);
                Method method = methodForTwo(372135469696765L);
                String prefix;
                try {
                    // Invoked with a null receiver, so the method found by the key has to be
                    // static, and its result is cast to String.
                    prefix = (String) method.invoke(null, messageArgs);
                } catch (InvocationTargetException targetEx) {
                    // A failure while building the prefix escapes straight to the outer catch and
                    // replaces the original exception, which is then lost.
                    throw targetEx.getTargetException();
                }
                throw new RuntimeException(builder.append(prefix).append(this.constructor).toString(), ex);
            }
        } catch (Throwable undeclared) {
            // Rethrows checked exceptions unchanged even though apply declares none.
            throw sneakyThrow(undeclared);
        }
    }

    // decodes the cached string at the slot held in the key's upper bits
    private static int decodeString(long key) {
        // The slot is the top 18 bits of the key; only the values 0 to 6 index the seven-slot
        // arrays.
        int slot = (int) (key >>> 46);
        // Already decoded, so repeated calls for the same slot cost one array read.
        if(strings[slot] != null)
            return slot;
        Object encoded = objects[slot];
        int shift;
        // Bits 42 to 47 form a value from 0 to 63 that selects a shift from this fixed table; 63
        // falls to the default and gives 57.
        switch((int) (key >>> 42 & 63)) {
            case 0 :
                shift = 18;
                break;
            case 1 :
                shift = 17;
                break;
            case 2 :
                shift = 24;
                break;
            case 3 :
                shift = 35;
                break;
            case 4 :
                shift = 61;
                break;
            case 5 :
                shift = 5;
                break;
            case 6 :
                shift = 48;
                break;
            case 7 :
                shift = 3;
                break;
            case 8 :
                shift = 25;
                break;
            case 9 :
                shift = 47;
                break;
            case 10 :
                shift = 39;
                break;
            case 11 :
                shift = 53;
                break;
            case 12 :
                shift = 50;
                break;
            case 13 :
                shift = 7;
                break;
            case 14 :
                shift = 56;
                break;
            case 15 :
                shift = 36;
                break;
            case 16 :
                shift = 14;
                break;
            case 17 :
                shift = 6;
                break;
            case 18 :
                shift = 30;
                break;
            case 19 :
                shift = 58;
                break;
            case 20 :
                shift = 38;
                break;
            case 21 :
                shift = 0;
                break;
            case 22 :
                shift = 23;
                break;
            case 23 :
                shift = 43;
                break;
            case 24 :
                shift = 34;
                break;
            case 25 :
                shift = 62;
                break;
            case 26 :
                shift = 16;
                break;
            case 27 :
                shift = 22;
                break;
            case 28 :
                shift = 13;
                break;
            case 29 :
                shift = 60;
                break;
            case 30 :
                shift = 29;
                break;
            case 31 :
                shift = 2;
                break;
            case 32 :
                shift = 28;
                break;
            case 33 :
                shift = 26;
                break;
            case 34 :
                shift = 31;
                break;
            case 35 :
                shift = 42;
                break;
            case 36 :
                shift = 41;
                break;
            case 37 :
                shift = 45;
                break;
            case 38 :
                shift = 8;
                break;
            case 39 :
                shift = 55;
                break;
            case 40 :
                shift = 54;
                break;
            case 41 :
                shift = 59;
                break;
            case 42 :
                shift = 19;
                break;
            case 43 :
                shift = 20;
                break;
            case 44 :
                shift = 40;
                break;
            case 45 :
                shift = 1;
                break;
            case 46 :
                shift = 32;
                break;
            case 47 :
                shift = 37;
                break;
            case 48 :
                shift = 44;
                break;
            case 49 :
                shift = 51;
                break;
            case 50 :
                shift = 49;
                break;
            case 51 :
                shift = 46;
                break;
            case 52 :
                shift = 15;
                break;
            case 53 :
                shift = 52;
                break;
            case 54 :
                shift = 27;
                break;
            case 55 :
                shift = 12;
                break;
            case 56 :
                shift = 21;
                break;
            case 57 :
                shift = 10;
                break;
            case 58 :
                shift = 11;
                break;
            case 59 :
                shift = 4;
                break;
            case 60 :
                shift = 63;
                break;
            case 61 :
                shift = 33;
                break;
            case 62 :
                shift = 9;
                break;
            default :
                shift = 57;
                break;
        }
        int[] masks = new int[6];
        for(int index = 0; index < masks.length; index++) {
            // Each of the six masks takes one 7-bit group of the key, from bits 35 to 41 for index
            // 0 down to bits 0 to 6 for index 5, and subtracts the shift modulo 128; a group of 10
            // with shift 18 gives -8, which becomes 120.
            int mask = (int) (key >>> 7*(5 - index) & 127) - shift;
            if(mask < 0)
                mask += 128;
            masks[index] = mask;
        }
        // The cast needs the slot to still hold its encoded String, which is the case while
        // strings[slot] is null.
        char[] chars = ((String) encoded).toCharArray();
        for(int index = 0; index < chars.length; index++) {
            // Masks repeat every six characters, so character 7 uses masks[1].
            int mask = masks[index % masks.length];
            // A zero mask ends decoding at that position and leaves the remaining characters as
            // they are.
            if(mask == 0)
                break;
            chars[index] ^= mask;
        }
        // Only strings is updated here; objects keeps the encoded form until loadClass or
        // resolveMethod replaces it.
        strings[slot] = new String(chars);
        return slot;
    }

    /**
     * Replaces both arrays with fresh ones of seven slots; strings starts all null, so every slot
     * has to be decoded again after this call.
     */
    private static void initCaches() {
        strings = new String[7];
        Object[] cache = new Object[7];
        objects = cache;
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
    }

    /**
     * The slot comes from the classIndex call site, and a String there means the class has not
     * been loaded yet.
     */
    private static Class loadClass(long key) {
        int slot = classIndex(key);
        Object cached = objects[slot];
        Class type;
        try {
            if(cached instanceof String) {
                // Loads the class by the decoded name, so strings[slot] must already be filled,
                // and then caches the Class over the encoded entry so later calls skip
                // Class.forName.
                type = Class.forName(strings[slot]);
                objects[slot] = type;
                return type;
            }
        } catch (Exception ex) {
            // Keeps only the text of the failure; the original exception is not attached as the
            // cause.
            throw new RuntimeException(ex.toString());
        }
        // Any other entry is taken to be the Class cached by an earlier call.
        type = (Class) cached;
        return type;
    }

    /**
     * Puts a single argument into a new one-element array.
     */
    private static Object[] wrapArgs(Object arg) {
        return new Object[]{arg};
    }

    /**
     * Scans only the methods the owner declares itself, not inherited ones, and compares the
     * return type and each parameter type by identity, so a subtype or a boxed type does not
     * match.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for(Method method : owner.getDeclaredMethods())
            if(method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] actualTypes = method.getParameterTypes();
                if(actualTypes.length == parameterCount) {
                    int index;
                    // Stops at the first mismatch; with two parameters and a mismatch at index 1
                    // the index stays 1, below the count, so the method is skipped, while zero
                    // parameters return the first method matching name and return type.
                    for(index = 0; index < parameterCount; index++)
                        if(actualTypes[index] != parameterTypes[index])
                            break;
                    if(index >= parameterCount)
                        return method;
                }
            }
        // Null means no match, and callers test for it before trying further classes.
        return null;
    }

    /**
     * Asks call site 7 about the owner first, then call site 8 about each direct interface in
     * declaration order, and returns the first non-null result.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = findMethodOnInterfaceSite(owner, name, returnType, parameterCount, parameterTypes);
        if(method != null)
            return method;
        Class[] interfaces = owner.getInterfaces();
        if(interfaces != null) {
            for(int index = 0; index < interfaces.length; index++) {
                Method found = findInterfaceMethodSite(interfaces[index], name, returnType, parameterCount, parameterTypes);
                if(found != null)
                    return found;
            }
        }
        return null;
    }

    // the spec holds the owner, the name and the type keys, separated by '\b'
    private static Method resolveMethod(long key) {
        // The slot comes from the methodIndex call site; a String there means the method has not
        // been resolved, otherwise the cached Method is returned at the end.
        int slot = methodIndex(key);
        Object cached = objects[slot];
        if(cached instanceof String) {
            String spec = strings[slot];
            int start = spec.indexOf('\b');
            // The owner key is the text before the first separator, read as a base-36 number, so
            // "1z" is 71, and resolved to a Class through call site 10.
            Class owner = classFromKey(Long.parseLong(spec.substring(0, start), 36));
            start++;
            int nameEnd = spec.indexOf('\b', start);
            String name = spec.substring(start, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts the separators after the name, starting from -1; for a tail of type keys A,
            // B, R each ending in a separator the loop runs four times and typeCount ends at 3.
            do {
                typeCount++;
                position++;
            } while ((position = spec.indexOf('\b', position)) > -1);
            int parameterCount;
            // The last type key is the return type, so the three keys of that example give two
            // parameters.
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int typeStart = nameEnd + 1;
            for(int index = 0; index < typeCount; index++) {
                int typeEnd = spec.indexOf('\b', typeStart);
                // Every key is resolved in turn, so after the loop returnType holds the last key's
                // class and the earlier classes fill parameterTypes in order.
                returnType = classFromKeyTwo(Long.parseLong(spec.substring(typeStart, typeEnd), 36));
                if(index < parameterCount)
                    parameterTypes[index] = returnType;
                typeStart = typeEnd + 1;
            }
            // The first pass walks the owner and its superclasses through call site 12, looking
            // only at declared methods.
            Class current = owner;
            while (true) {
                Method method = findDeclaredMethodSite(current, name, returnType, parameterCount, parameterTypes);
                if(method != null) {
                    // Caching the Method over the spec lets later calls with the same slot return
                    // at once.
                    objects[slot] = method;
                    return method;
                }
                if(current.getName().equals(""))
                    break;
                Class searched = current;
                // When getSuperclass returns null, call site 13 supplies the next class; if it
                // returns the class just searched, the walk ends there.
                if((current = current.getSuperclass()) == null) {
                    current = nullClassSite(126966147509763L);
                    if(current == searched)
                        break;
                }
            }
            // The second pass checks the direct interfaces of each class in the same chain through
            // call site 14, with call site 15 supplying a class whenever getSuperclass returns
            // null.
            current = owner;
            while (true) {
                Class[] interfaces;
                if((interfaces = current.getInterfaces()) != null) {
                    for(int index = 0; index < interfaces.length; index++) {
                        Method method = findSuperInterfaceMethodSite(interfaces[index], name, returnType, parameterCount, parameterTypes);
                        if(method != null) {
                            objects[slot] = method;
                            return method;
                        }
                    }
                }
                if(current.getName().equals(""))
                    break;
                if((current = current.getSuperclass()) == null)
                    current = fallbackClassSite(126966147509763L);
            }
            // Nothing matched, so the message lists the owner, the return type, the name and the
            // parameter type names; the slot stays a String, so the next call searches again.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for(int index = 0; index < parameterCount; index++) {
                message.append(parameterTypes[index].getName());
                if(index + 1 < parameterCount)
                    message.append("");
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) cached;
    }

    /**
     * Splits the decoded text into four fields: an opcode, an owner class name, a member name and
     * a method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callName, MethodType callType, String encoded) {
        try {
            String[] parts = decodeText(encoded, -2121482466).split(decodeText("", -275698550));
            // Opcodes 182 and 185 are the JVM's invokevirtual and invokeinterface, both resolved
            // as virtual members; 184 is invokestatic, and any other value fails.
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1], memberName = parts[2], descriptor = parts[3];
            Object holder = null;
            try {
                ClassLoader loader = ConstructorBridge.class.getClassLoader();
                Class ownerClass = Class.forName(ownerName);
                // The descriptor is resolved with this class's loader, so every type it names must
                // be visible from there.
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                switch(opcode) {
                    case 182 :
                    case 185 :
                        handle = lookup.findVirtual(ownerClass, memberName, memberType);
                        break;
                    case 184 :
                        handle = lookup.findStatic(ownerClass, memberName, memberType);
                        break;
                    default :
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's type; if they are incompatible, asType
                // throws and the catch turns that into a BootstrapMethodError.
                MethodHandle adapted = handle.asType(callType);
                Class holderClass = Class.forName(decodeText("",
                                                  1058514630));
                Class handleClass = Class.forName(decodeText("", 1007852722));
                // The holder is constructed from the adapted handle and then passed that same
                // handle again through a named method, so both classes need public members with
                // these signatures.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeText("", 1304834551), handleClass).invoke(holder, adapted);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeText("", -1697638109));
            // A ConstantCallSite keeps this target for good, so each call site links once.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable ex) {
            // Every failure becomes a BootstrapMethodError without a cause, so the original reason
            // is not kept.
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes hex text, keyed by the seed and the calling method's name
    private static String decodeText(String hex, int seed) {
        // Frame 0 of the stack trace is this method, so frame 1 is its caller; the same hex and
        // seed therefore decode differently when called from another method.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for(int index = 0; index < bytes.length; index++) {
            byte mask = 0;
            // Each byte takes its mask from a 28-entry table by position; the default case cannot
            // run, because the index is never negative.
            switch(index % 28) {
                case 0 :
                    mask = -28;
                    break;
                case 1 :
                    mask = 35;
                    break;
                case 2 :
                    mask = (byte) 198;
                    break;
                case 3 :
                    mask = 45;
                    break;
                case 4 :
                    mask = 41;
                    break;
                case 5 :
                    mask = 10;
                    break;
                case 6 :
                    mask = (byte) -55;
                    break;
                case 7 :
                    mask = 25;
                    break;
                case 8 :
                    mask = 74;
                    break;
                case 9 :
                    mask = (byte) -53;
                    break;
                case 10 :
                    mask = (byte) -13;
                    break;
                case 11 :
                    mask = (byte) -24;
                    break;
                case 12 :
                    mask = (byte) -7;
                    break;
                case 13 :
                    mask = (byte) -90;
                    break;
                case 14 :
                    mask = (byte) -34;
                    break;
                case 15 :
                    mask = (byte) -6;
                    break;
                case 16 :
                    mask = 57;
                    break;
                case 17 :
                    mask = (byte) -38;
                    break;
                case 18 :
                    mask = (byte) -87;
                    break;
                case 19 :
                    mask = (byte) -31;
                    break;
                case 20 :
                    mask = (byte) -78;
                    break;
                case 21 :
                    mask = (byte) -44;
                    break;
                case 22 :
                    mask = 93;
                    break;
                case 23 :
                    mask = 101;
                    break;
                case 24 :
                    mask = 113;
                    break;
                case 25 :
                    mask = (byte) -49;
                    break;
                case 26 :
                    mask = 57;
                    break;
                case 27 :
                    mask = 5;
                    break;
                default :
                    throw new BootstrapMethodError();
            }
            int rotation = 28;
            // The round count is re-read from seed after every round, and the changed seed carries
            // over to later bytes; Java's remainder keeps the dividend's sign, so a negative seed
            // gives no rounds, while 1007852722 leaves 1 and so runs at least one round.
            for(int round = 0; round < seed % 3; round++) {
                seed ^= callerHash;
                // This is a left rotation by round, which does nothing when round is 0; one round
                // therefore XORs the mask with 27 and leaves rotation at 29, while zero rounds
                // leave it at 28.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // The combined int is truncated to its low byte before the XOR.
            bytes[index] ^= (byte) (mask ^ (rotation ^ seed));
        }
        // Decodes the bytes with the platform's default charset.
        return new String(bytes);
    }

    /**
     * T is inferred as an unchecked type at each call, and the erased cast is never checked, so
     * any Throwable leaves unchanged; the return type only lets callers write throw before the
     * call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }

    /**
     * One immutable cell per call-site index holds either the linked value or the error from
     * linking, so a link that failed once rethrows the same error on every later call.
     */
    private static final class LinkageCell {
        /**
         * Sixteen slots, and each site method below uses one index from 0 to 15, a different one
         * for each.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(16);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a cell only into an empty slot and the read afterwards returns
         * whichever cell won, so threads racing on the same index all end up with the first stored
         * result.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored linkage error is thrown again on every call.
         */
        Object get() {
            if(error != null)
                throw error;
            return value;
        }

        /**
         * The arguments are the lookup, a name, the requested MethodType and extra text, and the
         * result must be a CallSite whose target type equals that MethodType exactly.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if(!(site instanceof CallSite))
                    throw new ClassCastException();
                if(!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch(Error ex) {
                throw ex;
            } catch(Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first.
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The identity handle for the class in args[2] casts the bootstrap's result to
                // that class, so a value of the wrong type fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch(Error ex) {
                throw ex;
            } catch(Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the default is
         * IncompatibleClassChangeError, and each later check replaces it, so a
         * NoSuchMethodException becomes a NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if(ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if(ex instanceof IllegalAccessException)
                error = new IllegalAccessError(ex.getMessage());
            if(ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(ex.getMessage());
            if(ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(ex.getMessage());
            // The cause is the reflective exception's own cause if it has one, and the exception
            // itself otherwise.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the site methods so that whatever a
         * target throws leaves them unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    private static void initialize() {
        // Shows the pattern every site method follows: read the cell, link on the first call while
        // storing any LinkageError, then invoke the stored target.
        LinkageCell linked = LinkageCell.cells.get(0);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(0, null, ex);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Finds a static method of this class with the bootstrap's four-argument type; reflective
     * failures are first mapped to a matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ConstructorBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The lookup, call name, call type and encoded text, matching the parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * The type of the site invoked by initialize.
     */
    private static MethodType noArgsType() {
        return MethodType.methodType(void.class, new Class<?>[]{});
    }

    /**
     * Uses cell 2; packArgsTwo has the same type but links its own site in cell 4.
     */
    private static Object[] packArgs(Object p) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(2, null, ex);
            }
        }
        try {
            // The (Object[]) cast and the Object argument make the call type match the linked
            // type, which invokeExact requires.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Shared by both packing sites.
     */
    private static MethodType packArgsType() {
        return MethodType.methodType(Object[].class, new Class<?>[]{Object.class});
    }

    /**
     * Cell 3; methodForTwo uses cell 5 with the same type, so the two keys are resolved through
     * separate targets.
     */
    private static Method methodFor(long p) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(3, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * A long key in, a Method out; used by cells 3 and 5.
     */
    private static MethodType methodLookupType() {
        return MethodType.methodType(Method.class, new Class<?>[]{long.class});
    }

    /**
     * Cell 4; apply uses it to build the argument array for the message method.
     */
    private static Object[] packArgsTwo(Object p) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(4, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 5; apply uses this Method only to build the error message prefix.
     */
    private static Method methodForTwo(long p) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(5, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 6 maps a key to the slot that loadClass reads.
     */
    private static int classIndex(long p) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(6, null, ex);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Used by both slot lookups, cells 6 and 9.
     */
    private static MethodType indexType() {
        return MethodType.methodType(int.class, new Class<?>[]{long.class});
    }

    /**
     * Cell 7; the first three parameters are declared as Object so they match the linked type
     * exactly, and callers can pass a Class and Strings without casts.
     */
    private static Method findMethodOnInterfaceSite(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(7, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Five parameters, to match the searches that take an owner, a name, a return type, a count
     * and the parameter types.
     */
    private static MethodType findMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class});
    }

    /**
     * Cell 8; findMethod calls it once for each direct interface of the owner.
     */
    private static Method findInterfaceMethodSite(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(8, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 9 maps a key to the slot that resolveMethod reads.
     */
    private static int methodIndex(long p) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(9, null, ex);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 10 resolves the owner key taken from a method spec.
     */
    private static Class classFromKey(long p) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(10, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * A long key in, a Class out; used by cells 10, 11, 13 and 15.
     */
    private static MethodType keyToClassType() {
        return MethodType.methodType(Class.class, new Class<?>[]{long.class});
    }

    /**
     * Cell 11 resolves each parameter and return type key of a method spec.
     */
    private static Class classFromKeyTwo(long p) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(11, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 12 does the declared-method search for each class in resolveMethod's first pass.
     */
    private static Method findDeclaredMethodSite(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(12, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 13 supplies the next class in the first pass when getSuperclass returns null.
     */
    private static Class nullClassSite(long p) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(13, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 14 searches each direct interface in resolveMethod's second pass.
     */
    private static Method findSuperInterfaceMethodSite(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(14, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 15 plays the part of cell 13 in the second pass, with the same key.
     */
    private static Class fallbackClassSite(long p) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if(linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(), ""), null);
            } catch (LinkageError ex) {
                linked = LinkageCell.keep(15, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch(Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }
}
