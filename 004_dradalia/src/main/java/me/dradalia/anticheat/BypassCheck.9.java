package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class BypassCheck {
    private static Object[] cache;

    private static Class resolveClass(long key) {
        Linkage linked = Linkage.cells.get(111);
        if (linked == null) {
            try {
                linked = Linkage.keep(111, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1810320252", lookupClassType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D57E3AC6F67A77F34E9D5D038101CB28389D71F671EF3A1DEFD1F3580C9496CB0687AAAD8DF315870AC879CC8413E5BE4D881EC4D72AEDB"), null);
            } catch (LinkageError e) {
                // The link failure is cached, so later calls rethrow this same error through get()
                // and never try to bootstrap again.
                linked = Linkage.keep(111, null, e);
            }
        }
        try {
            // invokeExact needs the exact static type: a long argument and a Class result. A
            // different cast or argument type throws WrongMethodTypeException.
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethod(Object target, Object name, Object type, int flags, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(112);
        if (linked == null) {
            try {
                linked = Linkage.keep(112, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "532321098", findMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D51A0817367FE727AEBD3911C533EAD91C1E84E3C59AABA88F94B7AE5B37174B8707CBEF8D43E493EF18E9BCA43726CA7F497EB1E5491AC6F67A77F34E9D5D038101CB28389D71F7463A1F492F90A71AB8E6229A37B7DE9D1DD2B1012BB9692CB406615FAADD0A24027E2AA2C4ABB7F6DE49BD23E5138F1909FC248384CBFBAA9FD5175A5843E"), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(112, null, e);
            }
        }
        try {
            // Arguments must be passed as declared (Object, Object, Object, int, Class[]) with a
            // Method result, or invokeExact rejects the call.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(target, name, type, flags, parameterTypes);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Class resolveClassAlt(long key) {
        Linkage linked = Linkage.cells.get(113);
        if (linked == null) {
            try {
                linked = Linkage.keep(113, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "960511164", lookupClassType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D57E3AC6F67A77F34E9D5D038101CB28389D71F671EF3A1DEFD1F3580C9496CB0687AAAD8DF315870AC879CC8413E5BE4D881EC4D72AEDB"), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(113, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethodAlt(Object target, Object name, Object type, int flags, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(114);
        if (linked == null) {
            try {
                linked = Linkage.keep(114, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-653093222", findMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911C533EAD91C1E84E3C59AABA88F94B7AE5B37174B8707CBEF8D43E493EF18E9BCA43726CA7F497EB1E5491AC6F67A77F34E9D5D038101CB28389D71F7463A1F492F90A71AB8E6229A37B7DE9D1DD2B1012BB9692CB406615FAADD0A24027E2AA2C4ABB7F6DE49BD23E5138F1909FC248384CBFBAA9FD5175A5843E"), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(114, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(target, name, type, flags, parameterTypes);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Class resolveClassLast(long key) {
        Linkage linked = Linkage.cells.get(115);
        if (linked == null) {
            try {
                linked = Linkage.keep(115, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-933731229", lookupClassType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D57E3AC6F67A77F34E9D5D038101CB28389D71F671EF3A1DEFD1F3580C9496CB0687AAAD8DF315870AC879CC8413E5BE4D881EC4D72AEDB"), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(115, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Caches each bootstrapped call site (or its linkage failure) per cell index
    private static final class Linkage {
        /**
         * Cell indices must stay below 116; this class uses cells 111 to 115.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(116);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored result wins; a thread that loses the race returns the winner's
            // cell, so every caller shares one call site or one failure.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                // args[2] is the requested MethodType. A site with any other target type is
                // rejected here at link time, because the exact invocation in the caller would
                // fail on every call anyway.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap must take a Lookup first and have at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle checks that the bootstrap result converts to the class in
                // args[2].
                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError e;
            // A LinkageError cause is returned as is. Otherwise later matches override the
            // IncompatibleClassChangeError default.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        /**
         * Unchecked cast that rethrows any Throwable, checked ones included, without wrapping. It
         * never returns; the declared return type only lets callers write "throw".
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
