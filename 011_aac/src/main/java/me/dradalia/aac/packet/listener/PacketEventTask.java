/*
 * Runs one packet event through two dynamically linked calls: it queries an int for the event's
 * player from the listener's attackCheck object, adds 50, and passes the object, the player and
 * that sum to a second target. queryInt and dispatch each build their CallSite lazily by invoking
 * bootstrap through the handle that resolveBootstrap caches. Each outcome, a site or a
 * LinkageError, is kept in one of three shared slots in CallSiteLinkage. bootstrap decodes its
 * fourth argument with key material from its second, finds a static or virtual method from the
 * result and adapts it to the requested call type.
 */
package me.dradalia.aac.packet.listener;

import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

class PacketEventTask implements Runnable {

    /**
     * Supplies the player whose value is queried and passed on.
     */
    final PacketEvent event;
    /**
     * Supplies the attackCheck object given as the first argument to both linked calls.
     */
    final AttackPacketListener context;

    PacketEventTask(AttackPacketListener context, PacketEvent event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public void run() {
        // The query runs before dispatch, so a returned 10 reaches dispatch as 60; the addition is
        // plain int arithmetic and wraps to a negative number near Integer.MAX_VALUE.
        dispatch(context.attackCheck, event.getPlayer(), queryInt(context.attackCheck, event.getPlayer())+50);
    }

    // Decodes the encoded owner class, member name and descriptor, then links a constant call site to it
    private static Object bootstrap(Object p0, Object p1, Object p2, Object p3) {
        MethodHandle handle;
        try {
            // Each key packs two chars, the odd-index one in the high 16 bits: chars 0x0061 and
            // 0x0062 at indexes 0 and 1 give keys[0] = 0x00620061. Fewer than eight chars throws,
            // which ends as a BootstrapMethodError.
            int[] keys = new int[4];
            char[] keyCode;
            // The argument may be a char[] or a String; a failed cast is a ClassCastException,
            // which sends it to the String branch.
            try {
                keyCode = (char[]) p1;
            } catch (Exception e) {
                keyCode = ((String) p1).toCharArray();
            }
            keys[0] = keyCode[1] << 16 | keyCode[0];
            keys[1] = keyCode[3] << 16 | keyCode[2];
            keys[2] = keyCode[5] << 16 | keyCode[4];
            keys[3] = keyCode[7] << 16 | keyCode[6];

            char[] nameChars;
            try {
                // A char[] argument is used as is, so the XOR below rewrites the caller's array in
                // place.
                nameChars = (char[]) p3;
            } catch (Exception e) {
                nameChars = ((String) p3).toCharArray();
            }

            // The state starts at zero on every call, so the same key and input always decode to
            // the same text.
            int v0 = 0, v1 = 0, v2 = 0, v3 = 0;
            for (int i9 = 0; i9 < nameChars.length; i9++) {

                // Every eighth char the four state words are advanced by 48 rounds that mix in a
                // key word and the round index; int addition wraps silently.
                if (i9 % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        v1 += (v0 + (v0 << 6 ^ v0 >> 8) + (keys[round % 4] + round));
                        v0 += (v1 + (v1 << 6 ^ v1 >> 8) + (keys[round % 4] + round));
                        v3 += (v2 + (v2 << 6 ^ v2 >> 8) + (keys[round % 4] + round));
                        v2 += (v3 + (v3 << 6 ^ v3 >> 8) + (keys[round % 4] + round));
                    }
                }

                // Positions 0 and 4 take the high half of v0, 2 and 6 the high half of v2, and the
                // odd positions v1 or v3, whose high bits the char narrowing of ^= drops.
                switch (i9 % 8) {
                    case 0:
                        nameChars[i9] ^= (v0 >> 16);
                        break;
                    case 1:
                        nameChars[i9] ^= v1;
                        break;
                    case 2:
                        nameChars[i9] ^= (v2 >> 16);
                        break;
                    case 3:
                        nameChars[i9] ^= v3;
                        break;
                    case 4:
                        nameChars[i9] ^= (v0 >> 16);
                        break;
                    case 5:
                        nameChars[i9] ^= v1;
                        break;
                    case 6:
                        nameChars[i9] ^= (v2 >> 16);
                        break;
                    case 7:
                        nameChars[i9] ^= v3;
                        break;
                }
            }
            // The decoded layout is a kind char, the class-name length, the class name, the
            // member-name length, the member name, then the descriptor; with lengths 5 and 4 the
            // class name spans 2 to 6, the length sits at 7, the name spans 8 to 11 and the
            // descriptor starts at 12.
            Class<?> c = Class.forName(new String(nameChars, 2, nameChars[1]));
            MethodHandle target;
            // Any kind char other than 0xB8 is resolved as a virtual method, so its descriptor
            // leaves out the receiver.
            switch (nameChars[0]) {
                // 0xB8 is the invokestatic opcode
                case '\u00b8':
                    target = ((MethodHandles.Lookup) p0).findStatic(c, new String(nameChars, nameChars[1] + 3, nameChars[nameChars[1] + 2]), MethodType.fromMethodDescriptorString(new String(nameChars, nameChars[1] + nameChars[nameChars[1] + 2] + 3, nameChars.length - (nameChars[1] + nameChars[nameChars[1] + 2] + 3)), PacketEventTask.class.getClassLoader()));
                    break;
                default:
                    target = ((MethodHandles.Lookup) p0).findVirtual(c, new String(nameChars, nameChars[1] + 3, nameChars[nameChars[1] + 2]), MethodType.fromMethodDescriptorString(new String(nameChars, nameChars[1] + nameChars[nameChars[1] + 2] + 3, nameChars.length - (nameChars[1] + nameChars[nameChars[1] + 2] + 3)), PacketEventTask.class.getClassLoader()));
                    break;
            }
            // Adapts the found method to the call type passed in, such as (Object, Object, int)
            // void, so invokeExact with Object arguments matches.
            handle = target.asType((MethodType) p2);
        } catch (Exception e) {
            // Every failure above, including a bad index or a missing class, is reported without a
            // cause.
            throw new BootstrapMethodError();
        }

        // The target of a ConstantCallSite never changes, so the site cached in a slot stays bound
        // to one method.
        return new ConstantCallSite(handle);
    }

    /**
     * Slot 0 holds this call's site; the first caller builds it and later callers reuse it.
     */
    private static void dispatch(Object a0, Object a1, int a2) {
        CallSiteLinkage linked = CallSiteLinkage.slots.get(0);
        if (linked == null) {
            try {
                // create checks the returned site against dispatchType, the third argument it
                // receives.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.create(PacketEventTask.resolveBootstrap(), MethodHandles.lookup(), "", PacketEventTask.dispatchType(), ""), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so later calls throw the same error from get
                // instead of linking again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable e) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteLinkage.rethrow(e);
        }
    }

    /**
     * Slot 1 holds the handle to bootstrap shared by both call sites, so it is looked up once.
     */
    private static MethodHandle resolveBootstrap() {
        CallSiteLinkage linked = CallSiteLinkage.slots.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PacketEventTask.class, "", PacketEventTask.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflection exceptions are turned into the matching LinkageError before they are
                // stored.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.errorFromReflection(e));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class});
    }

    private static MethodType dispatchType() {
        return MethodType.methodType(void.class, new Class[]{Object.class, Object.class, int.class});
    }

    /**
     * Same steps as dispatch, using slot 2 and an (Object, Object) int call type.
     */
    private static int queryInt(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.slots.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.create(PacketEventTask.resolveBootstrap(), MethodHandles.lookup(), "", PacketEventTask.queryType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable e) {
            throw CallSiteLinkage.rethrow(e);
        }
    }

    private static MethodType queryType() {
        return MethodType.methodType(int.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking; get hands back the
     * value or throws the error.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Three slots, shared by every task of this class: 0 for dispatch, 1 for the bootstrap
         * handle, 2 for queryInt.
         */
        static final AtomicReferenceArray<CallSiteLinkage> slots = new AtomicReferenceArray<>(3);

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals args[2]; Errors
         * pass through and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object create(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then returns
         * its result passed through an identity handle of the class in args[2].
         */
        static Object identity(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise, for example, a
         * NoSuchMethodException becomes a NoSuchMethodError with the same message, caused by the
         * exception itself when it has no cause.
         */
        static LinkageError errorFromReflection(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the re-read returns whatever is
         * stored, so a thread that loses a race uses the winner's entry.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            slots.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return slots.get(slot);
        }

        /**
         * The cast to T is unchecked because of erasure, so any throwable leaves this method; the
         * return type lets callers write throw before the call.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }
}
