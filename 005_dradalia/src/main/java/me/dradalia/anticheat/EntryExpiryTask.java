/*
 * Runs expiry for a TimedCache. Under the cache lock, it first checks the weakly held
 * ScheduledTask: if that task is still reachable and marked started, its key is removed from the
 * cache's entries and the task is passed to expire. It then walks the entries' sorted iterator,
 * expiring each entry whose deadline is not after System.nanoTime(). The first entry that is still
 * in the future goes to schedule, which ends the walk. Some exception paths go through call sites
 * that the bootstrap method builds on first use; CallSiteLinkage caches each one, whether it
 * linked or failed.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class EntryExpiryTask implements Runnable
    {
        /**
         * Held weakly so the task can be garbage-collected while this runnable waits to run. A
         * cleared reference skips the key removal and expire step and goes straight to the scan.
         */
        final WeakReference entryRef;
        /**
         * The cache whose lock, entry map, expire and schedule methods run works on.
         */
        final TimedCache cache2;

        EntryExpiryTask(TimedCache cache, WeakReference reference)
        {
            this.cache2 = cache;
            this.entryRef = reference;
        }

        // Under the cache lock: drops the referenced task if it was started, then expires overdue tasks
        // and reschedules the first one that is not yet due.
        @Override
        public void run()
        {
            try
            {
                // A non-null flow state selects the locked path. With null, state 3 is chosen
                // directly and the lock is not taken at this point.
                int[] flowState = TimedCache.getFlowState();
                // Null once the task has been collected. The reference is read before locking, but
                // the task's started flag is only read after the lock is held.
                ScheduledTask task = (ScheduledTask)this.entryRef.get();
                int[] guard = flowState;
                TimedCache cache = this.cache2;
                int started = 0;
                Throwable failure;
                int state;

                if (guard != null)
                {
                    // Held through the started check and the whole scan. It is released at the end
                    // of run or in one of the two catch blocks below.
                    TimedCache.getLock(cache).lock();

                    try
                    {
                        if (task != null)
                        {
                            try
                            {
                                if (guard == null)
                                {
                                    state = 1;
                                }
                                else
                                {
                                    // Stored as 1 or 0 so that state 0 can branch on it.
                                    started = task.started ? 1 : 0;
                                    state = 0;
                                }
                            }
                            catch (NoSuchElementException caught)
                            {
                                // Whatever linkStateFailure returns is thrown here and lands in
                                // the Throwable catch below, which releases the lock first.
                                throw linkStateFailure(caught);
                            }
                        }
                        else
                        {
                            // The task was collected, so there is nothing to drop; go straight to
                            // the cache re-read and the scan.
                            state = 2;
                        }
                    }
                    catch (Throwable caught)
                    {
                        // Unlocks before rethrowing, so a failure in the started check does not
                        // leave the cache locked.
                        failure = caught;
                        TimedCache.getLock(this.cache2).unlock();
                        throw failure;
                    }
                }
                else
                {
                    state = 3;
                }

                try
                {
                    // The states run in the order 0, then 1 (only when started), then 2, then the
                    // default scan. For a started task that means: remove its key, expire it,
                    // re-read the cache, scan. Each case sets the next state and continues. Only
                    // the scan's exit or a caught NoSuchElementException breaks out.
                    while (true)
                    {
                        NoSuchElementException swallowed;

                        switch (state)
                        {
                            case 0:
                                if (started != 0)
                                {
                                    // The task's key leaves the entry map before expire is called
                                    // on the task.
                                    TimedCache.getEntries(this.cache2).remove(task.key);
                                    state = 1;
                                    continue;
                                }

                                state = 2;
                                continue;
                            case 1:
                                this.cache2.expire(task);
                                state = 2;
                                continue;
                            case 2:
                                try
                                {
                                    cache = this.cache2;
                                }
                                catch (NoSuchElementException caught)
                                {
                                    // A NoSuchElementException in state 2 or in the scan is kept
                                    // but not rethrown. Breaking out ends the state loop, and
                                    // control reaches the normal unlock at the end.
                                    swallowed = caught;
                                    break;
                                }

                                state = 3;
                                continue;
                            default:
                                try
                                {
                                    // Entries are visited in this iterator's order. The walk stops
                                    // at the first entry not yet due, so any entries after it are
                                    // left for a later run.
                                    Iterator iterator = TimedCache.getEntries(cache).sortedIterator();

                                    if (guard != null)
                                    {
                                        started = 1;

                                        if (guard != null)
                                        {
                                            // keepGoing starts at 1 and drops to 0 only after an
                                            // entry has been scheduled.
                                            int keepGoing = started;

                                            scan:
                                            do
                                            {
                                                if (!iterator.hasNext() || keepGoing == 0)
                                                {
                                                    break;
                                                }

                                                // This call sits outside the inner try blocks. A
                                                // NoSuchElementException from next() therefore
                                                // reaches the outer catch and quietly ends the scan.
                                                ScheduledTask next = (ScheduledTask)iterator.next();
                                                int order;

                                                compared:
                                                {
                                                    int action;

                                                    decided:
                                                    {
                                                        pending:
                                                        {
                                                            NoSuchElementException rethrown;

                                                            try
                                                            {
                                                                long deadline = next.deadline.get();
                                                                long now = System.nanoTime();
                                                                // Three-way sign of deadline against now. Example:
                                                                // deadline 1000 with now 1500 gives -1 (overdue);
                                                                // equal values give 0; deadline 2000 with now 1500
                                                                // gives 1 (pending). Both -1 and 0 count as due
                                                                // below.
                                                                order = deadline < now ? -1 : deadline == now ? 0 : 1;

                                                                if (guard == null)
                                                                {
                                                                    break compared;
                                                                }

                                                                try
                                                                {
                                                                    if (order <= 0)
                                                                    {
                                                                        // Due or overdue: the entry is removed through the
                                                                        // iterator and then expired. Action 0 sends the walk
                                                                        // on to the next entry with keepGoing still 1.
                                                                        iterator.remove();
                                                                        this.cache2.expire(next);
                                                                        action = 0;
                                                                        break decided;
                                                                    }

                                                                    break pending;
                                                                }
                                                                catch (NoSuchElementException caught)
                                                                {
                                                                    // A NoSuchElementException from remove or expire
                                                                    // skips linkScanFailure and goes only through
                                                                    // linkFinalFailure.
                                                                    rethrown = caught;
                                                                }
                                                            }
                                                            catch (NoSuchElementException caught)
                                                            {
                                                                try
                                                                {
                                                                    // A NoSuchElementException from reading the deadline
                                                                    // goes through linkScanFailure and then
                                                                    // linkFinalFailure. The exception thrown at the end
                                                                    // is caught by the outer NoSuchElementException
                                                                    // catch, which ends the scan.
                                                                    throw linkScanFailure(caught);
                                                                }
                                                                catch (NoSuchElementException linked)
                                                                {
                                                                    rethrown = linked;
                                                                }
                                                            }

                                                            throw linkFinalFailure(rethrown);
                                                        }

                                                        // Not yet due: action 1 leads to schedule below.
                                                        action = 1;
                                                    }

                                                    while (true)
                                                    {
                                                        if (action == 0)
                                                        {
                                                            if (guard == null)
                                                            {
                                                                action = 1;
                                                                continue;
                                                            }

                                                            // Continuing the labelled do-while jumps to its
                                                            // condition and then back to the hasNext and
                                                            // keepGoing test.
                                                            continue scan;
                                                        }

                                                        // Only the first not-yet-due entry met in the walk
                                                        // is handed to schedule.
                                                        this.cache2.schedule(next);

                                                        if (guard != null)
                                                        {
                                                            // This 0 becomes keepGoing, so the next pass of the
                                                            // do-while exits without looking at further entries.
                                                            order = 0;
                                                            break;
                                                        }

                                                        action = 0;
                                                    }
                                                }

                                                keepGoing = order;
                                            }
                                            while (guard != null);

                                            // Leaves the switch; the break after the switch then
                                            // leaves the state loop.
                                            break;
                                        }

                                        state = 0;
                                        continue;
                                    }
                                }
                                catch (NoSuchElementException caught)
                                {
                                    swallowed = caught;
                                    break;
                                }

                                // Reached only when the flow state is null.
                                state = 1;
                                continue;
                        }

                        break;
                    }
                }
                catch (Throwable caught)
                {
                    // Same release-then-rethrow as above, for anything thrown inside the state
                    // loop.
                    failure = caught;
                    TimedCache.getLock(this.cache2).unlock();
                    throw failure;
                }

                // Normal exit, reached both when the scan ends and after a swallowed
                // NoSuchElementException.
                TimedCache.getLock(this.cache2).unlock();
            }
            catch (Throwable thrown)
            {
                // Rethrows the original throwable unchanged, checked or not, without wrapping it.
                throw rethrow(thrown);
            }
        }

        private static NoSuchElementException identity(NoSuchElementException exception)
        {
            return exception;
        }

        // Resolves an invokedynamic call site from its encoded "opcode owner name descriptor" argument.
        private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded)
        {
            try
            {
                // The decoded argument is split into four fields: opcode, owner class name, method
                // name and descriptor. Fewer fields raise ArrayIndexOutOfBoundsException, which
                // the outer catch turns into BootstrapMethodError.
                String[] parts = decode(encoded, 1665324704).split(decode("", 1646138791));
                int opcode = Integer.valueOf(parts[0]);
                String ownerName = parts[1];
                String methodName = parts[2];
                String methodDescriptor = parts[3];
                Object holder;

                try
                {
                    ClassLoader classLoader = EntryExpiryTask.class.getClassLoader();
                    Class<?> owner = Class.forName(ownerName);
                    MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                    MethodHandle handle;

                    // 182 and 185 are the JVM opcodes invokevirtual and invokeinterface, both
                    // resolved with findVirtual. 184 is invokestatic, resolved with findStatic.
                    // Any other opcode fails the bootstrap.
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

                    // Adapts the found handle to the call site's type, so the final target has
                    // exactly the type that site() compares against.
                    MethodHandle adapted = handle.asType(type);
                    Class<?> holderClass = Class.forName(decode("", 1533981222));
                    Class<?> handleClass = Class.forName(decode("", 56130963));
                    // The holder is built reflectively from two classes whose names are decoded.
                    // It receives the adapted handle through its constructor and again through a
                    // one-argument method.
                    holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                    holderClass.getMethod(decode("", 439523039), handleClass).invoke(holder, adapted);
                }
                catch (Throwable failure)
                {
                    // Any lookup or reflection failure becomes a BootstrapMethodError with no
                    // cause attached.
                    throw new BootstrapMethodError();
                }

                Method getter = holder.getClass().getMethod(decode("", -1353955073), new Class[0]);
                // The handle read back from the holder through a no-argument getter becomes the
                // fixed target of the returned site.
                return new ConstantCallSite((MethodHandle) getter.invoke(holder));
            }
            catch (Throwable failure)
            {
                throw new BootstrapMethodError();
            }
        }

        // Decodes a hex string with a key mixed from the calling method's name.
        private static String decode(String hex, int key)
        {
            // Each hex pair becomes one byte. An odd-length or non-hex string makes parseHexBinary
            // throw IllegalArgumentException.
            byte[] bytes = javax.xml.bind.DatatypeConverter.parseHexBinary(hex);
            // Index 1 of the stack trace is the method that called decode. The same hex and key
            // therefore give a different result when called from a different method.
            String callerName = new Throwable().getStackTrace()[1].getMethodName();
            int callerHash = callerName.hashCode();

            for (int index = 0; index < bytes.length; ++index)
            {
                byte mask;

                // The base mask for each byte repeats every 24 bytes.
                switch (index % 24)
                {
                    case 0:
                        mask = -15;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = -115;
                        break;
                    case 4:
                        mask = -34;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    case 6:
                        mask = -33;
                        break;
                    case 7:
                        mask = 72;
                        break;
                    case 8:
                        mask = 113;
                        break;
                    case 9:
                        mask = 57;
                        break;
                    case 10:
                        mask = 92;
                        break;
                    case 11:
                        mask = -84;
                        break;
                    case 12:
                        mask = -16;
                        break;
                    case 13:
                        mask = 22;
                        break;
                    case 14:
                        mask = 16;
                        break;
                    case 15:
                        mask = 126;
                        break;
                    case 16:
                        mask = -36;
                        break;
                    case 17:
                        mask = -121;
                        break;
                    case 18:
                        mask = -53;
                        break;
                    case 19:
                        mask = -2;
                        break;
                    case 20:
                        mask = -67;
                        break;
                    case 21:
                        mask = -18;
                        break;
                    case 22:
                        mask = 39;
                        break;
                    case 23:
                        mask = -21;
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // rotor restarts at 24 for every byte.
                int rotor = 24;

                // The round count is key % 3, evaluated again for each byte. Java's remainder
                // keeps the sign: a key of 5 runs 2 rounds, while -4 gives -1 and runs none. key
                // is changed inside the loop, and the change carries over to later bytes.
                for (int round = 0; round < key % 3; ++round)
                {
                    key ^= callerHash;
                    // A right rotation by round, built from two shifts. Round 0 leaves rotor as it
                    // is, so with rotor 24 the mask is XORed with 23 and rotor becomes 25. In
                    // round 1, 25 rotates to 0x8000000C.
                    rotor = rotor >>> round | rotor << -round;
                    mask = (byte)(mask ^ rotor - 1);
                    rotor = rotor + 1;
                }

                // The final mask also mixes in rotor and the possibly changed key; XOR with it
                // gives the output byte.
                mask = (byte)(mask ^ (rotor ^ key));
                bytes[index] = (byte)(bytes[index] ^ mask);
            }

            // Converts the bytes to characters with the platform default charset.
            return new String(bytes);
        }

        /**
         * T is inferred as an unchecked type at the call site, so the compiler accepts the throw
         * while the runtime throws the original object. The RuntimeException return type lets
         * callers write throw rethrow(x).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            throw (T) thrown;
        }

        /**
         * Links cell 0 on first use and invokes it with the exception. The Object parameter plus
         * the cast to NoSuchElementException give invokeExact the exact
         * (Object)NoSuchElementException type of failureType.
         */
        private static NoSuchElementException linkStateFailure(Object exception)
        {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(0);

            if (linked == null)
            {
                try
                {
                    // If two threads link at once, keep lets only the first record into the cell,
                    // and both threads use that record.
                    linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""), (LinkageError)null);
                }
                catch (LinkageError error)
                {
                    // A linking error is cached as well, so every later call rethrows the same
                    // error instead of trying again.
                    linked = CallSiteLinkage.keep(0, (Object)null, error);
                }
            }

            Throwable failure;

            try
            {
                // get() throws the cached LinkageError if linking failed; otherwise the target's
                // result is returned.
                return (NoSuchElementException)((CallSite)linked.get()).getTarget().invokeExact(exception);
            }
            catch (Throwable thrown)
            {
                failure = thrown;
            }

            // Any throwable from the target leaves unchanged through pass.
            throw CallSiteLinkage.pass(failure);
        }

        /**
         * Cell 1 caches a handle to a static method of this class with bootstrapType's signature.
         * All three failure sites share it.
         */
        private static MethodHandle bootstrapHandle()
        {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(1);

            if (linked == null)
            {
                try
                {
                    linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EntryExpiryTask.class, "", bootstrapType()), (LinkageError)null);
                }
                catch (ReflectiveOperationException error)
                {
                    // A reflective lookup failure is turned into the matching LinkageError before
                    // it is cached.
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
            // The parameter list and return type of bootstrap, so the lookup finds that method's
            // shape.
            return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
        }

        private static MethodType failureType()
        {
            return MethodType.methodType(NoSuchElementException.class, new Class[] {Object.class});
        }

        /**
         * Cell 2's site, also typed by failureType. It handles exceptions from reading an entry's
         * deadline in run.
         */
        private static NoSuchElementException linkScanFailure(Object exception)
        {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(2);

            if (linked == null)
            {
                try
                {
                    linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""), (LinkageError)null);
                }
                catch (LinkageError error)
                {
                    linked = CallSiteLinkage.keep(2, (Object)null, error);
                }
            }

            Throwable failure;

            try
            {
                return (NoSuchElementException)((CallSite)linked.get()).getTarget().invokeExact(exception);
            }
            catch (Throwable thrown)
            {
                failure = thrown;
            }

            throw CallSiteLinkage.pass(failure);
        }

        /**
         * Cell 3's site. Every exception it gets on the scan path is passed through here before
         * being thrown.
         */
        private static NoSuchElementException linkFinalFailure(Object exception)
        {
            CallSiteLinkage linked = CallSiteLinkage.cells.get(3);

            if (linked == null)
            {
                try
                {
                    linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", failureType(), ""), (LinkageError)null);
                }
                catch (LinkageError error)
                {
                    linked = CallSiteLinkage.keep(3, (Object)null, error);
                }
            }

            Throwable failure;

            try
            {
                return (NoSuchElementException)((CallSite)linked.get()).getTarget().invokeExact(exception);
            }
            catch (Throwable thrown)
            {
                failure = thrown;
            }

            throw CallSiteLinkage.pass(failure);
        }

        /**
         * Per-site record holding either a linked value or the LinkageError that linking raised,
         * one record per slot of cells.
         */
        private static final class CallSiteLinkage
        {
            /**
             * Slots: 0 for linkStateFailure, 1 for the bootstrap handle, 2 for linkScanFailure, 3
             * for linkFinalFailure. Null means the slot is not linked yet.
             */
            static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(4);
            final Object value;
            final LinkageError error;

            CallSiteLinkage(Object value, LinkageError error)
            {
                this.value = value;
                this.error = error;
            }

            static CallSiteLinkage keep(int cell, Object value, LinkageError error)
            {
                // compareAndSet from null means only the first stored record stays. The read that
                // follows returns whichever record won.
                cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
                return cells.get(cell);
            }

            Object get()
            {
                if (this.error != null)
                {
                    throw this.error;
                }
                else
                {
                    return this.value;
                }
            }

            /**
             * Runs the bootstrap with (lookup, name, type, extra). It accepts only a CallSite
             * whose target type equals arguments[2], the requested type.
             */
            static Object site(MethodHandle bootstrap, Object... arguments)
            {
                try
                {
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
                    // Errors such as BootstrapMethodError pass through as they are. The
                    // ClassCastException, the WrongMethodTypeException and any other non-Error
                    // throwable are wrapped.
                    throw error;
                }
                catch (Throwable thrown)
                {
                    throw new BootstrapMethodError(thrown);
                }
            }


            /**
             * Accepts only a bootstrap with at least two parameters and Lookup as the first. Its
             * result is cast through identity to the class given in arguments[2].
             */
            static Object constant(MethodHandle bootstrap, Object... arguments)
            {
                try
                {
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

            static LinkageError failure(ReflectiveOperationException thrown)
            {
                // A LinkageError cause is returned as it is.
                if (thrown.getCause() instanceof LinkageError)
                {
                    return (LinkageError)thrown.getCause();
                }
                else
                {
                    Object error = new IncompatibleClassChangeError(thrown.getMessage());

                    // The three checks run in order, and a later match replaces an earlier one;
                    // anything else stays IncompatibleClassChangeError. The new error's cause is
                    // the exception's own cause, or the exception itself if it has none.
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
             * Same unchecked rethrow as the outer rethrow, used for failures from the linked
             * targets.
             */
            static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
            {
                throw (T) thrown;
            }
        }
    }
