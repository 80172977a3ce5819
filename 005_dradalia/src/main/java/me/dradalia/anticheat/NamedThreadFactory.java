/*
 * Creates daemon threads named from a format string plus a counter that starts at 1, so an
 * executor's workers can be told apart. The remaining members resolve method handles at run time:
 * bootstrap turns an encoded descriptor into a static or virtual method handle wrapped in a
 * ConstantCallSite, and decryptString decodes the strings it reads. Linkage caches each resolved
 * call site or handle, or the LinkageError that stopped it, in a shared atomic array. The first
 * thread to store a slot wins, and every later caller reuses that value or rethrows that error. A
 * RuntimeException raised while building a thread is passed through the call site in slot 0, and
 * the exception it returns is the one thrown.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * Each new thread takes a number from this counter. getAndIncrement returns 1, 2, 3 and so on
     * without locking, so two threads created at the same time never get the same number.
     */
    private final AtomicInteger counter = new AtomicInteger(1);

    /**
     * This is a String.format pattern that receives one int. For example, "worker-%d" names the
     * first thread "worker-1".
     */
    private final String nameFormat;

    public NamedThreadFactory(String nameFormat) {
        this.nameFormat = nameFormat;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The name is formatted before the try block, so a pattern that rejects an int throws its
        // format exception directly and does not go through the slot-0 handler.
        final Thread thread = new Thread(runnable, String.format(nameFormat, counter.getAndIncrement()));
        // The FlowState value is read here so it can be raised by one below. It is written back
        // only when AAC.getInstance() returns null.
        int flow = FlowState.get();
        try {
            // Daemon threads do not keep the JVM running once they are the only threads left.
            thread.setDaemon(true);
            if (AAC.getInstance() == null) {
                flow++;
                FlowState.set(flow);
            }
            return thread;
        } catch (RuntimeException e) {
            // isMentionedLightspeed returns the exception to throw, which is why the call sits
            // after "throw".
            throw isMentionedLightspeed(e);
        }
    }
    
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }
    
    /**
     * The parameters (Lookup, String, MethodType, String) returning Object match the type that
     * getFalseThrowedNoURISupport builds for the slot-1 handle.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String methodName, MethodType methodType, String obfuscated) {
        try {
            // The decoded descriptor must split into at least four fields. With fewer, indexing
            // throws and the catch below turns that into BootstrapMethodError.
            final String[] split = decryptString(obfuscated, 64172623).split(decryptString("", 1303371951));
            final int methodOpcode = Integer.valueOf(split[0]); // Opcode
            final Class<?> methodClass = Class.forName(split[1]); // Class
            final String methodMethodName = split[2]; // Method name
            final MethodType methodMethodType = MethodType.fromMethodDescriptorString(split[3], NamedThreadFactory.class.getClassLoader()); // Method type

            final MethodHandle rawHandle;
            // 184 is the invokestatic opcode and is resolved with findStatic. 182 (invokevirtual)
            // and 185 (invokeinterface) both use findVirtual, which also finds interface methods.
            // Any other opcode fails.
            switch (methodOpcode) {
                case 184:
                    rawHandle = caller.findStatic(methodClass, methodMethodName, methodMethodType);
                    break;
                case 182:
                case 185:
                    rawHandle = caller.findVirtual(methodClass, methodMethodName, methodMethodType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // asType adapts the handle to the call site's type by boxing or casting. If the types
            // cannot be matched it throws WrongMethodTypeException, which is caught below.
            final MethodHandle methodHandle = rawHandle.asType(methodType);

            // The class loaded here needs a public constructor taking argumentClass and a public
            // one-argument method taking argumentClass. The handle is passed to both, and a
            // no-argument method is then called to get the handle that is returned.
            final Class<?> wrapperClass = Class.forName(me.dradalia.anticheat.NamedThreadFactory.decryptString("", 202527070));
            final Class<?> argumentClass = Class.forName(me.dradalia.anticheat.NamedThreadFactory.decryptString("", 692503526));

            // Call the constructor
            final Object wrapper = wrapperClass.getConstructor(argumentClass).newInstance(methodHandle);
            wrapperClass.getMethod(me.dradalia.anticheat.NamedThreadFactory.decryptString("", -261557867), argumentClass).invoke(wrapper, methodHandle);

            // Return the MethodHandle in a ConstantCallSite
            return new ConstantCallSite((MethodHandle) wrapper.getClass().getMethod(me.dradalia.anticheat.NamedThreadFactory.decryptString("", 642838469)).invoke(wrapper));
        } catch(Throwable t) {
            // Every failure becomes a BootstrapMethodError, including a bad opcode, a failed
            // lookup or a reflection error. The original Throwable is not attached as its cause.
            throw new BootstrapMethodError();
        }
    }

    /**
     * The hex input is decoded to bytes, and each byte is XORed with a value from a 22-entry table
     * chosen by i % 22. That value is then mixed with key and with the hash of the calling
     * method's name.
     */
    private static String decryptString(String string, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(string);
        // Stack frame 1 is the direct caller of this method. The output therefore depends on which
        // method makes the call whenever key % 3 is non-zero, and moving a call to another method
        // changes the result.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for(int i = 0; i < bytes.length; i++) {
            byte k;
            
            switch (i % 22) {
                case 0: {
                    k = (byte) 0xfd;
                    break;
                }
                case 1: {
                    k = (byte) 0x92;
                    break;
                }
                case 2: {
                    k = (byte) 0x15;
                    break;
                }
                case 3: {
                    k = (byte) 0xa7;
                    break;
                }
                case 4: {
                    k = (byte) 0x23;
                    break;
                }
                case 5: {
                    k = (byte) 0x1b;
                    break;
                }
                case 6: {
                    k = (byte) 0x9d;
                    break;
                }
                case 7: {
                    k = (byte) 0xb8;
                    break;
                }
                case 8: {
                    k = (byte) 0xac;
                    break;
                }
                case 9: {
                    k = (byte) 0x9b;
                    break;
                }
                case 10: {
                    k = (byte) 0x8a;
                    break;
                }
                case 11: {
                    k = (byte) 0x19;
                    break;
                }
                case 12: {
                    k = (byte) 0x20;
                    break;
                }
                case 13: {
                    k = (byte) 0x45;
                    break;
                }
                case 14: {
                    k = (byte) 0x1d;
                    break;
                }
                case 15: {
                    k = (byte) 0x55;
                    break;
                }
                case 16: {
                    k = (byte) 0xfa;
                    break;
                }
                case 17: {
                    k = (byte) 0x8c;
                    break;
                }
                case 18: {
                    k = (byte) 0x8b;
                    break;
                }
                case 19: {
                    k = (byte) 0xb8;
                    break;
                }
                case 20: {
                    k = (byte) 0x96;
                    break;
                }
                case 21: {
                    k = (byte) 0x03;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int n = 22;
            // Java's % keeps the sign of key, so a negative key gives 0, -1 or -2 and the loop
            // never runs. Because key is changed in place, the next byte's loop count is worked
            // out from the changed key.
            for(int j = 0; j < key % 3; j++) {
                key ^= hash;
                // This is a right rotation of n by j bits, since shift distances are taken mod 32.
                // With j = 0, n stays 22 and then becomes 23. With j = 1, 23 rotates to
                // 0x8000000B.
                n = n >>> j | n << -j;
                k ^= n - 1;
                n++;
            }
            // The compound assignment narrows the result to a byte, so only the low 8 bits of k ^
            // n ^ key change the byte.
            bytes[i] ^= (k ^ n ^ key);
        }
        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }

    /**
     * Each instance holds the outcome of one lazy resolution: either a value, or the LinkageError
     * that prevented it.
     */
    private final static class Linkage {
        
        /**
         * Slot 0 holds the call site used by isMentionedLightspeed, and slot 1 holds the bootstrap
         * handle.
         */
        final static AtomicReferenceArray<NamedThreadFactory.Linkage> cells = new AtomicReferenceArray<NamedThreadFactory.Linkage>(2);

        final Object value;
        final LinkageError error;
        
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static NamedThreadFactory.Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot. A thread that loses the race drops its
            // own result and returns the stored one, so all callers share a single outcome,
            // including a stored failure.
            NamedThreadFactory.Linkage.cells.compareAndSet(index, null, new NamedThreadFactory.Linkage(value, error));
            return NamedThreadFactory.Linkage.cells.get(index);
        }

        Object get() {
            if(this.error != null) {
                // The same error instance is rethrown on every later call.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The handle is invoked with args, and the result is passed through identity for the class
         * in args[2]. invoke converts the result to that class, and a failed conversion becomes a
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if(handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
                }
            } catch(Error error) {
                // Errors propagate unchanged. Any other Throwable is wrapped with itself as the
                // cause.
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * The bootstrap handle is invoked with args. The result must be a CallSite whose target
         * type equals args[2], the expected MethodType.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if(!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A reflective exception is mapped to the matching LinkageError subtype:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for anything else. A cause that is already a LinkageError
         * is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if(e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if(e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }
                if(e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }
                if(e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }
                // The cause recorded is the exception's own cause if it has one, otherwise the
                // exception itself.
                error.initCause(e.getCause() == null ? e : e.getCause());
                return error;
            }
        }

        /**
         * The cast is unchecked and erased, so this rethrows any Throwable, including checked
         * ones, without declaring it. It never returns; the RuntimeException return type lets
         * callers write "throw pass(t)".
         */
        static <Type extends Throwable> RuntimeException pass(Throwable throwable) throws Type {
            throw (Type) throwable;
        }
    }

    // Lazily links the call site in cell 0 and applies its target to the given value
    private static RuntimeException isMentionedLightspeed(Object obj) {
        NamedThreadFactory.Linkage linkage = NamedThreadFactory.Linkage.cells.get(0);
        if(linkage == null) {
            try {
                // The call site is built with this class's lookup and the (Object)RuntimeException
                // type. A failure is stored in slot 0 by the catch below, so later calls rethrow
                // it instead of retrying.
                linkage = NamedThreadFactory.Linkage.keep(0, NamedThreadFactory.Linkage.site(getConsumerAccessConnectionContext(), MethodHandles.lookup(), "", getRemovedInvalidLinefeed(), ""), null);
            } catch(LinkageError e) {
                linkage = NamedThreadFactory.Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the call's symbolic type to equal the target's type exactly.
            // That type is Object in and RuntimeException out, which the Object argument and the
            // cast provide.
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
        } catch(Throwable throwable) {
            // Anything the target throws, checked or not, propagates unchanged.
            throw NamedThreadFactory.Linkage.pass(throwable);
        }
    }

    /**
     * A static handle of the bootstrap signature in this class is resolved once and cached in slot
     * 1.
     */
    private static MethodHandle getConsumerAccessConnectionContext() {
        NamedThreadFactory.Linkage linkage = NamedThreadFactory.Linkage.cells.get(1);
        if(linkage == null) {
            try {
                linkage = NamedThreadFactory.Linkage.keep(1, MethodHandles.lookup().findStatic(NamedThreadFactory.class, "", getFalseThrowedNoURISupport()), null);
            } catch(ReflectiveOperationException e) {
                // Reflective exceptions are converted to a LinkageError so that the slot only ever
                // stores errors of that type.
                linkage = NamedThreadFactory.Linkage.keep(1, null, NamedThreadFactory.Linkage.failure(e));
            } catch(LinkageError e) {
                linkage = NamedThreadFactory.Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType getFalseThrowedNoURISupport() {
        Class<?>[] parameterArray = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType getRemovedInvalidLinefeed() {
        // This is the type the slot-0 call site's target must have, and Linkage.site checks it.
        Class<?>[] parameterArray = { Object.class };
        return MethodType.methodType(RuntimeException.class, parameterArray);
    }
}
