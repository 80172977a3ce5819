/*
 * Iterates a SortedValueMap through AbstractEntryIterator, with next and nextEntry each delegating
 * to a call site linked on first use. Each site is built by this class's bootstrap from an encoded
 * argument of opcode, owner, name and descriptor. CallSiteLinkage caches the outcome per cell,
 * whether linking succeeded or failed. nextEntry turns the ScheduledTask its site returns into a
 * Map.Entry with TimedCache.toEntry.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class EntryIterator3 extends AbstractEntryIterator implements Iterator
    {
        /**
         * The same map passed to the superclass, kept here with its SortedValueMap type.
         */
        final SortedValueMap map2;

        EntryIterator3(SortedValueMap map)
        {
            super(map);
            this.map2 = map;
        }

        /**
         * Applies cell 0's site to this iterator and wraps the resulting ScheduledTask with
         * TimedCache.toEntry.
         */
        public final Map.Entry nextEntry()
        {
            return TimedCache.toEntry(linkEntry(this));
        }

        @Override
        public Object next()
        {
            // Returns the Map.Entry that cell 2's site yields for this iterator. If linking
            // failed, the cached LinkageError is thrown here instead.
            return linkNext(this);
        }

        // Resolves an invokedynamic call site from its encoded "opcode owner name descriptor" argument.
        private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded)
        {
            try
            {
                // Splits the decoded argument into opcode, owner, name and descriptor, with this
                // class's own keys.
                String[] parts = decode(encoded, -932122036).split(decode("", 2033944847));
                int opcode = Integer.valueOf(parts[0]);
                String ownerName = parts[1];
                String methodName = parts[2];
                String methodDescriptor = parts[3];
                Object holder;

                try
                {
                    ClassLoader classLoader = EntryIterator3.class.getClassLoader();
                    Class<?> owner = Class.forName(ownerName);
                    MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                    MethodHandle handle;

                    // Opcodes 182 and 185 resolve virtual methods and 184 static ones; anything
                    // else becomes BootstrapMethodError.
                    switch (opcode)
                    {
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

                    // asType gives the target exactly the requested site type, which site()
                    // checks.
                    MethodHandle adapted = handle.asType(type);
                    Class<?> holderClass = Class.forName(decode("", 6250856));
                    Class<?> handleClass = Class.forName(decode("", -1446629809));
                    holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                    holderClass.getMethod(decode("", -1323215320), handleClass).invoke(holder, adapted);
                }
                catch (Throwable failure)
                {
                    throw new BootstrapMethodError();
                }

                Method getter = holder.getClass().getMethod(decode("", -776512489), new Class[0]);
                // A ConstantCallSite's target cannot change, so each cell links once and keeps
                // that target.
                return new ConstantCallSite((MethodHandle) getter.invoke(holder));
            }
            catch (Throwable failure)
            {
                // Any failure, including a decoded argument with too few fields, is reported as a
                // BootstrapMethodError without a cause.
                throw new BootstrapMethodError();
            }
        }

        // Decodes a hex string with a key mixed from the calling method's name.
        private static String decode(String hex, int key)
        {
            byte[] bytes = javax.xml.bind.DatatypeConverter.parseHexBinary(hex);
            // The caller's method name feeds the key, so the result depends on which method calls
            // decode.
            String callerName = new Throwable().getStackTrace()[1].getMethodName();
            int callerHash = callerName.hashCode();

            for (int index = 0; index < bytes.length; ++index)
            {
                byte mask;

                // Base masks repeat every 29 bytes, and rotor starts at 29 below.
                switch (index % 29)
                {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = -119;
                        break;
                    case 2:
                        mask = -27;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = -118;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    case 6:
                        mask = 10;
                        break;
                    case 7:
                        mask = 92;
                        break;
                    case 8:
                        mask = -93;
                        break;
                    case 9:
                        mask = -78;
                        break;
                    case 10:
                        mask = -94;
                        break;
                    case 11:
                        mask = 72;
                        break;
                    case 12:
                        mask = -118;
                        break;
                    case 13:
                        mask = -8;
                        break;
                    case 14:
                        mask = 11;
                        break;
                    case 15:
                        mask = 102;
                        break;
                    case 16:
                        mask = 124;
                        break;
                    case 17:
                        mask = 124;
                        break;
                    case 18:
                        mask = 69;
                        break;
                    case 19:
                        mask = 92;
                        break;
                    case 20:
                        mask = 37;
                        break;
                    case 21:
                        mask = 87;
                        break;
                    case 22:
                        mask = 37;
                        break;
                    case 23:
                        mask = -118;
                        break;
                    case 24:
                        mask = -45;
                        break;
                    case 25:
                        mask = 73;
                        break;
                    case 26:
                        mask = -124;
                        break;
                    case 27:
                        mask = -82;
                        break;
                    case 28:
                        mask = -78;
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                int rotor = 29;

                // Each byte runs key % 3 rounds, and none when the remainder is zero or negative.
                // key keeps its XORed value for the bytes that follow.
                for (int round = 0; round < key % 3; ++round)
                {
                    key ^= callerHash;
                    rotor = rotor >>> round | rotor << -round;
                    mask = (byte)(mask ^ rotor - 1);
                    rotor = rotor + 1;
                }

                // The output byte is the input XOR the mask after mixing in rotor and key.
                mask = (byte)(mask ^ (rotor ^ key));
                bytes[index] = (byte)(bytes[index] ^ mask);
            }

            return new String(bytes);
        }

        /**
         * Links cell 0 on first use with type (Object)ScheduledTask. The parameter is Object so
         * that invokeExact's symbolic type matches taskType exactly.
         */
        private static ScheduledTask linkEntry(Object receiver)
        {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(0);

            if (linked == null)
            {
                try
                {
                    linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", taskType(), ""), (LinkageError)null);
                }
                catch (LinkageError error)
                {
                    // Caches the error, so later calls fail the same way without linking again.
                    linked = CallSiteLinkage.keep(0, (Object)null, error);
                }
            }

            Throwable failure;

            try
            {
                // The cast fixes the return part of the exact type; a different cast would make
                // invokeExact throw WrongMethodTypeException.
                return (ScheduledTask)((CallSite)linked.get()).getTarget().invokeExact(receiver);
            }
            catch (Throwable thrown)
            {
                failure = thrown;
            }

            throw CallSiteLinkage.pass(failure);
        }

        /**
         * Cell 1 holds a handle to this class's static bootstrap method, shared by cells 0 and 2.
         */
        private static MethodHandle bootstrapHandle()
        {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(1);

            if (linked == null)
            {
                try
                {
                    linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EntryIterator3.class, "", bootstrapType()), (LinkageError)null);
                }
                catch (ReflectiveOperationException error)
                {
                    // Turns a reflective lookup failure into the matching LinkageError so it can
                    // be cached and rethrown.
                    linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
                }
                catch (LinkageError error)
                {
                    linked = CallSiteLinkage.keep(1, (Object)null, error);
                }
            }

            return (MethodHandle)linked.get();
        }

        private static MethodType bootstrapType()
        {
            return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
        }

        private static MethodType taskType()
        {
            return MethodType.methodType(ScheduledTask.class, new Class[] {Object.class});
        }

        /**
         * Links cell 2 with type (Object)Map.Entry, used by next().
         */
        private static Map.Entry linkNext(Object receiver)
        {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(2);

            if (linked == null)
            {
                try
                {
                    linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entryType(), ""), (LinkageError)null);
                }
                catch (LinkageError error)
                {
                    linked = CallSiteLinkage.keep(2, (Object)null, error);
                }
            }

            Throwable failure;

            try
            {
                // Returns the target's result; whatever the target throws goes out unchanged
                // through pass.
                return (Map.Entry)((CallSite)linked.get()).getTarget().invokeExact(receiver);
            }
            catch (Throwable thrown)
            {
                failure = thrown;
            }

            throw CallSiteLinkage.pass(failure);
        }

        private static MethodType entryType()
        {
            return MethodType.methodType(Map.Entry.class, new Class[] {Object.class});
        }

        /**
         * Same record type as in EntryExpiryTask, with its own three cells, so link state is not
         * shared between the two classes.
         */
        private static final class CallSiteLinkage
        {
            /**
             * Slots: 0 for the entry site, 1 for the bootstrap handle, 2 for the next site.
             */
            static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(3);
            final Object value;
            final LinkageError error;

            CallSiteLinkage(Object value, LinkageError error)
            {
                this.value = value;
                this.error = error;
            }

            static CallSiteLinkage keep(int cell, Object value, LinkageError error)
            {
                // Only the first record stored in a slot is kept. Concurrent callers all get back
                // the winning record.
                cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
                return cells.get(cell);
            }

            Object get()
            {
                // Rethrows the stored LinkageError on every access after a failed link.
                if (this.error != null)
                {
                    throw this.error;
                }
                else
                {
                    return this.value;
                }
            }

            static Object site(MethodHandle bootstrap, Object... arguments)
            {
                try
                {
                    // The result must be a CallSite whose target type equals the requested type in
                    // arguments[2]; otherwise a wrapped error is thrown.
                    Object made = bootstrap.invokeWithArguments(arguments);

                    if (!(made instanceof CallSite))
                    {
                        throw new ClassCastException();
                    }
                    else if (!((CallSite)made).getTarget().type().equals(arguments[2]))
                    {
                        throw new WrongMethodTypeException();
                    }
                    else
                    {
                        return made;
                    }
                }
                catch (Error error)
                {
                    throw error;
                }
                catch (Throwable thrown)
                {
                    throw new BootstrapMethodError(thrown);
                }
            }


            static Object constant(MethodHandle bootstrap, Object... arguments)
            {
                try
                {
                    // Requires a Lookup first parameter and at least two parameters before
                    // invoking.
                    if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    {
                        return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                    }
                    else
                    {
                        throw new BootstrapMethodError();
                    }
                }
                catch (Error error)
                {
                    throw error;
                }
                catch (Throwable thrown)
                {
                    throw new BootstrapMethodError(thrown);
                }
            }

            /**
             * Keeps a LinkageError cause as it is. Otherwise it maps IllegalAccessException,
             * NoSuchMethodException and NoSuchFieldException to their linkage errors, with
             * IncompatibleClassChangeError as the default.
             */
            static LinkageError failure(ReflectiveOperationException thrown)
            {
                if (thrown.getCause() instanceof LinkageError)
                {
                    return (LinkageError)thrown.getCause();
                }
                else
                {
                    Object error = new IncompatibleClassChangeError(thrown.getMessage());

                    if (thrown instanceof IllegalAccessException)
                    {
                        error = new IllegalAccessError(thrown.getMessage());
                    }

                    if (thrown instanceof NoSuchMethodException)
                    {
                        error = new NoSuchMethodError(thrown.getMessage());
                    }

                    if (thrown instanceof NoSuchFieldException)
                    {
                        error = new NoSuchFieldError(thrown.getMessage());
                    }

                    ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                    return (LinkageError)error;
                }
            }

            /**
             * Throws the given throwable without wrapping, whether it is checked or not.
             */
            static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
            {
                throw (T) thrown;
            }
        }
    }
