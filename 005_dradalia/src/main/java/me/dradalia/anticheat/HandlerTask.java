/*
 * A Runnable bound to one DecoyTracker that, on each run, reads the tracker's detected flag and
 * decides whether to despawn it or schedule it again. When BuildFlags.isDebug() is false, an
 * undetected tracker gets runFinish, then every tracker gets nextSpawn, and its spawned count is
 * compared with DecoyTracker.getCheckInterval(). Reaching the interval despawns the tracker and
 * ends the run; otherwise scheduleTickOf queues the next tick. Runtime exceptions from these reads
 * go through exceptionSite0 to exceptionSite3. Each of those links a call site once, through
 * bootstrapHandle and bootstrapCallSite, and caches the site, or the error from linking it, in its
 * own slot of LinkageCell.cells.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class HandlerTask implements Runnable {
    /**
     * Set once by the constructor; every run reads and drives this same tracker.
     */
    final DecoyTracker state;

    HandlerTask(DecoyTracker state) {
        this.state = state;
    }

    @Override
    public void run() {
        // Read once, so every branch below sees the same value for the whole run.
        boolean stats = BuildFlags.isDebug();
        boolean active;
        try {
            active = state.detected;
        } catch (RuntimeException error) {
            RuntimeException rethrown;
            try {
                // The catch below takes both the exception exceptionSite0 returns and any
                // RuntimeException it throws, so either one reaches exceptionSite1.
                throw exceptionSite0(error);
            } catch (RuntimeException wrapped) {
                rethrown = wrapped;
            }
            throw exceptionSite1(rethrown);
        }
        int tick;
        if (stats) {
            // with the guard set, the activity flag itself is compared against the lifetime
            tick = active ? 1 : 0;
        } else {
            if (!active) {
                // runFinish happens before nextSpawn, so it acts on the count as it was before
                // this run's spawn step.
                DecoyTracker.runFinish(state);
            }
            DecoyTracker.nextSpawn(state);
            try {
                // tick is the count after nextSpawn. With a count of 3 and an interval of 5, the
                // test below fails and the task reschedules; at 5 it despawns.
                tick = DecoyTracker.spawnedCountOf(state);
            } catch (RuntimeException error) {
                throw exceptionSite2(error);
            }
        }
        boolean expired;
        try {
            // The test uses >=, so a count that has passed the interval also ends the task.
            expired = tick >= DecoyTracker.getCheckInterval();
        } catch (RuntimeException error) {
            throw exceptionSite3(error);
        }
        // In debug mode despawn is skipped whatever tick is.
        if (expired && !stats) {
            state.despawn();
            // Returning here skips scheduleTickOf, so this tracker gets no further ticks from this
            // task.
            return;
        }
        // with the guard set, scheduling repeats without end
        do {
            // Without the guard the body runs once, giving exactly one scheduleTickOf per run.
            DecoyTracker.scheduleTickOf(state);
        } while (stats);
    }

    private static RuntimeException passThrough(RuntimeException throwable) {
        return throwable;
    }

    // Resolves an encoded "opcode, owner, name, descriptor" payload into a constant call site.
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type, String payload) {
        try {
            // A payload that splits into fewer than four fields causes an index error, and the
            // outer catch turns it into BootstrapMethodError.
            String[] output = decryptString(payload, -2047390635).split(decryptString("", 1381530038));
            // A non-numeric first field throws NumberFormatException, which also becomes
            // BootstrapMethodError.
            int kind = Integer.valueOf(output[0]);
            String owner = output[1];
            String method = output[2];
            String signature = output[3];
            Object handle = null;
            CallSite site;
            try {
                ClassLoader loader = HandlerTask.class.getClassLoader();
                Class<?> decl = Class.forName(owner);
                // The descriptor's types are resolved with this class's loader, while
                // Class.forName above uses the caller's loader.
                MethodType descriptor = MethodType.fromMethodDescriptorString(signature, loader);
                MethodHandle look;
                // findVirtual also finds interface methods, so 185 and 182 share a branch; any
                // other kind fails.
                switch (kind) {
                    case 184: // invokestatic
                        look = caller.findStatic(decl, method, descriptor);
                        break;
                    case 185: // invokeinterface
                    case 182: // invokevirtual
                        look = caller.findVirtual(decl, method, descriptor);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's type; a mismatch throws
                // WrongMethodTypeException, which the catch below turns into BootstrapMethodError.
                MethodHandle target = look.asType(type);
                Class<?> lookupClass = Class.forName(decryptString("", 1779053858));
                Class<?> refClass = Class.forName(decryptString("", -686649094));
                // A class named by a decoded string is built reflectively around the target
                // through a one-argument constructor, and a method taking that same argument type
                // is then called on it with the target.
                Constructor<?> ctor = lookupClass.getConstructor(refClass);
                handle = ctor.newInstance(target);
                lookupClass.getMethod(decryptString("", 1151744186), refClass).invoke(handle, target);
            } catch (Throwable ex) {
                // Every failure in this block, checked or not, becomes a BootstrapMethodError that
                // carries no cause.
                throw new BootstrapMethodError();
            }

            Method lookup = handle.getClass().getMethod(decryptString("", -1184909597));
            // A no-argument method of the built object yields the MethodHandle, and wrapping it in
            // a ConstantCallSite fixes the target for good.
            site = new ConstantCallSite((MethodHandle) lookup.invoke(handle));
            return site;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string with a key derived from the seed and the calling method's name.
    private static String decryptString(String cipher, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(cipher);
        // The salt is the hashCode of the calling method's name, taken from frame 1 of a fresh
        // stack trace, so the same cipher and seed decode differently when called from different
        // methods.
        int salt = new Throwable().getStackTrace()[1].getMethodName().hashCode(), decimal, tmp, shift;
        for (shift = 0; shift < bytes.length; shift++) {
            byte base;
            // Each byte takes a key byte from the table by its position modulo 23, so the table
            // repeats every 23 bytes.
            switch (shift % 23) {
                case 0: base = 0x11;break;
                case 1: base = 0x41;break;
                case 2: base = 0x5D;break;
                case 3: base = (byte) 0xCB;break;
                case 4: base = (byte) 0xDC;break;
                case 5: base = 0x07;break;
                case 6: base = (byte) 0xEE;break;
                case 7: base = (byte) 0xC8;break;
                case 8: base = 0x61;break;
                case 9: base = 0x1C;break;
                case 10: base = 0x2F;break;
                case 11: base = (byte) 0xA4;break;
                case 12: base = (byte) 0x90;break;
                case 13: base = (byte) 0xE3;break;
                case 14: base = 0x63;break;
                case 15: base = (byte) 0xEB;break;
                case 16: base = (byte) 0xE5;break;
                case 17: base = (byte) 0x9F;break;
                case 18: base = 0x07;break;
                case 19: base = (byte) 0xFC;break;
                case 20: base = 0x0E;break;
                case 21: base = (byte) 0xF8;break;
                case 22: base = (byte) 0xB5;break;
                default: throw new BootstrapMethodError();
            }
            // The bound seed % 3 is checked again after each seed ^= salt, so the number of passes
            // depends on the salt too. Java's % keeps the sign, so a negative seed at the check
            // gives no passes.
            for (tmp = 23, decimal = 0; decimal < seed % 3; decimal++) {
                seed ^= salt;
                int amt = decimal;
                // This rotates right by amt, because Java masks int shift counts to five bits: for
                // amt 1, << -1 acts as << 31, and for amt 0 tmp is unchanged.
                tmp = (tmp << -amt | tmp >>> amt);
                base ^= tmp - 1;
                tmp++;
            }
            // seed keeps its changes into the next byte; the int result is cut to its low 8 bits
            // before the XOR.
            bytes[shift] ^= (byte) (base ^ seed ^ tmp);
        }
        // The bytes are read with the platform default charset.
        return new String(bytes);
    }

    // Rethrows the given exception through a lazily linked call site.
    private static RuntimeException exceptionSite0(Object throwable) {
        // An empty slot 0 means this site has not been linked yet.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // The bootstrap handle is called with this class's lookup, an empty name, the
                // (Object)RuntimeException type and an empty payload.
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
exceptionType()
,
""), null);
            } catch (LinkageError error) {
                // The error is stored, so later calls rethrow it through get() without linking
                // again.
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (Object)RuntimeException, which
            // LinkageCell.site checked when linking.
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(throwable);
        } catch (Throwable error) {
            // Whatever the target throws, checked or not, is rethrown unchanged.
            throw LinkageCell.pass(error);
        }
    }

    // Holds a linked value or the error its linking raised, set once per cell.
    private static final class LinkageCell {
        /**
         * Slots 0, 2, 3 and 4 hold the call sites for exceptionSite0 to exceptionSite3; slot 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(5);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int key, Object object, LinkageError error) {
            // compareAndSet stores only into an empty slot, so if threads race, every caller gets
            // back the first cell stored.
            cells.compareAndSet(key, null, new LinkageCell(object, error));
            return cells.get(key);
        }

        Object get() {
            // A stored error takes priority over any value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle factory, Object... parameters) {
            try {
                Object site = factory.invokeWithArguments(parameters);
                // The result must be a CallSite whose target type equals parameters[2], the
                // requested type.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle factory, Object... parameters) {
            try {
                // The factory must take at least two parameters, and the first must be a Lookup.
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Applying identity for the class in parameters[2] through invoke casts the
                // factory's result to that class; a wrong type throws ClassCastException, which
                // comes out wrapped.
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(factory.invokeWithArguments(parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already inside the reflective exception is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                // The default is IncompatibleClassChangeError, and the checks below replace it to
                // match the cause: access, method or field.
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }
                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }
                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }
                // The new error's cause is the inner cause when there is one, and otherwise the
                // reflective exception itself.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        // Throws any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is erased, so the real throwable is thrown; the return type lets
            // callers write throw pass(e).
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                // The static method is looked up in this class with the signature from
                // bootstrapType.
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(HandlerTask.class, "",
bootstrapType()
), null);
            } catch (ReflectiveOperationException cause) {
                // failure maps the reflective exception to a matching LinkageError, which is kept
                // as this slot's error.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(cause));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // This matches bootstrapCallSite's parameters and its Object return type.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class,
MethodType.class, String.class
});
    }

    private static MethodType exceptionType() {
        // This is the type every exceptionSite method invokes exactly.
        return MethodType.methodType(RuntimeException.class, new Class<?>[]{Object.class});
    }

    private static RuntimeException exceptionSite1(Object throwable) {
        // Same scheme as exceptionSite0, using slot 2.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
exceptionType()
,
""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(throwable);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    private static RuntimeException exceptionSite2(Object throwable) {
        // Same scheme, using slot 3.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
exceptionType()
,
""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(throwable);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }

    private static RuntimeException exceptionSite3(Object throwable) {
        // Same scheme, using slot 4.
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "",
exceptionType()
,
""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(throwable);
        } catch (Throwable error) {
            throw LinkageCell.pass(error);
        }
    }
}
