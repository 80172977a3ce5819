/*
 * Represents one keyed entry that carries a value, a pending Future and a deadline, where the
 * deadline is a shared offset added to System.nanoTime(). Equality and hashing depend only on the
 * key, and compareOrder orders entries by deadline. setTask and cancel keep the task reference and
 * the scheduled flag in step under the entry's monitor. Creation, cancellation notices, compareTo
 * and error mapping go through static helpers. Each helper lazily links a call site through the
 * bootstrap method, which resolves its target from an encoded string, and caches the result or the
 * linkage error in one slot of LinkageCell.cells.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class ScheduledEntry implements Comparable {

    /**
     * Shared with whoever built the entry, so changing it moves the deadline of every entry
     * holding it, but only at each entry's next updateDeadline call.
     */
    final AtomicLong offset;
    /**
     * Absolute deadline in System.nanoTime() units, owned by this entry, written only by
     * updateDeadline and read by compareOrder.
     */
    final AtomicLong deadline;
    /**
     * Stored as passed and never read or written by the code in this class.
     */
    final AtomicReference holder;
    /**
     * Final, and the sole input to equals and hashCode, so it must not change in ways that alter
     * its own equality while the entry sits in a hashed collection.
     */
    final Object key;
    /**
     * Volatile so a reader outside the monitor sees the Future set by setTask or cleared by
     * cancel.
     */
    volatile Future task;
    /**
     * Not volatile; getValue and setValue synchronize on the entry so threads see each other's
     * writes, while toString reads it without the lock.
     */
    Object value;
    /**
     * Set true by setTask and false by cancel, both under the monitor, and volatile for unlocked
     * readers.
     */
    volatile boolean scheduled;


    /**
     * The deadline starts at zero until updateDeadline runs, so a new entry sorts before any entry
     * whose deadline was already set from a positive nanoTime.
     */
    ScheduledEntry(Object key, Object value, AtomicReference holder, AtomicLong offset) {

        this.key = key;
        this.value = value;
        this.holder = holder;
        this.offset = offset;
        this.deadline = new AtomicLong();

        // Runs last, after every field is assigned, so the linked target receives a fully
        // populated entry; a linkage failure here propagates out of the constructor.
        notifyCreated(this);
    }

    // Orders entries by deadline; on the normal path distinct keys never compare as equal.
    public int compareOrder(ScheduledEntry other) {
        // When the returned array is non-null, equal keys return 0 and different keys compare
        // deadlines, with a tie mapped to 1 so the order never reports two distinct keys as equal.
        String[] flags = FlowGuard.keys();
        RuntimeException failure;

        outer: {
            RuntimeException caught;

            mapped: {
                int result;

                keyCheck: {
                    try {
                        // Key equality is tested first so that the same key yields 0 whatever the
                        // two deadlines are.
                        result = this.key.equals(other.key) ? 1 : 0;
                        if (flags == null) {
                            break keyCheck;
                        }
                        if (result != 0) {
                            return 0;
                        }
                    } catch (RuntimeException e) {
                        throw wrapRuntime(e);
                    }

                    // Both deadlines are read once each, so a concurrent updateDeadline can change
                    // them between the two reads.
                    long ownDeadline = this.deadline.get();
                    long otherDeadline = other.deadline.get();
                    // Plain comparison instead of subtraction avoids overflow on the long
                    // difference; for example deadlines 100 and 250 give -1, and 250 and 100 give
                    // 1.
                    result = ownDeadline < otherDeadline ? -1 : (ownDeadline == otherDeadline ? 0 : 1);
                    if (flags == null) {
                        return result;
                    }

                    try {
                        if (flags == null) {
                            return result;
                        }
                    } catch (RuntimeException e) {
                        caught = e;
                        break mapped;
                    }
                }

                try {
                    try {
                        if (flags == null) {
                            return result;
                        }
                        // A zero here means equal deadlines with different keys; it becomes 1, so
                        // two entries both at deadline 100 each report themselves greater than the
                        // other.
                        return result < 0 ? -1 : 1;
                    } catch (RuntimeException e) {
                        caught = e;
                    }
                } catch (RuntimeException e) {
                    failure = e;
                    break outer;
                }
            }

            try {
                // A RuntimeException caught in the deadline step is passed to rethrowMapped, and
                // whatever that throws is then handed to wrapFinal.
                throw rethrowMapped(caught);
            } catch (RuntimeException e) {
                failure = e;
            }
        }

        // Reached only on a failure path; the exception from wrapFinal replaces the original.
        throw wrapFinal(failure);
    }

    @Override
    public boolean equals(Object other) {
        // The argument is cast without a type check, so a non-entry argument throws
        // ClassCastException and a null argument throws NullPointerException.
        return this.key.equals(((ScheduledEntry) other).key);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the key, so entries with equal keys fall into the same
        // bucket.
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        // Shows the value, not the key, and throws NullPointerException when the value is null.
        return this.value.toString();
    }

    // Cancels the pending task, clears the scheduled flag and returns the flag's previous value.
    synchronized boolean cancel(boolean notifyAfter) {
        // With a non-null array the method cancels the Future, then clears task and scheduled,
        // then calls notifyCancelled only when notifyAfter is true.
        String[] flags = FlowGuard.keys();
        // Captured before any change, so a repeated cancel returns false once the first call has
        // cleared the flag.
        boolean wasScheduled = this.scheduled;
        ScheduledEntry target;
        int step;

        taskCheck: {
            noFlags: {
                RuntimeException failure;

                cancelTask: {
                    try {
                        target = this;
                        if (flags == null) {
                            break noFlags;
                        }
                        // An entry that never received a task skips the Future step but still
                        // clears task and scheduled.
                        if (target.task == null) {
                            step = 0;
                            break taskCheck;
                        }
                    } catch (RuntimeException e) {
                        try {
                            throw wrapCancelError(e);
                        } catch (RuntimeException mappedError) {
                            failure = mappedError;
                            break cancelTask;
                        }
                    }

                    try {
                        // The false argument lets a task that has already started run to the end;
                        // only a task that has not yet run is stopped.
                        this.task.cancel(false);
                        step = 0;
                        break taskCheck;
                    } catch (RuntimeException e) {
                        failure = e;
                    }
                }

                throw wrapCancelFailure(failure);
            }

            // Step 1 makes the loop below start by clearing scheduled instead of the task.
            step = 1;
        }

        boolean result;

        done: {
            notifyBlock: {
                try {
                    while (true) {
                        // Step 0 clears the task reference and then moves to step 1, so task is
                        // nulled before scheduled is set false.
                        if (step == 0) {
                            this.task = null;
                            target = this;
                            if (flags != null) {
                                step = 1;
                                continue;
                            }
                            break notifyBlock;
                        }
                        // Cleared even if the Future was already done, so after cancel the entry
                        // reports itself unscheduled until the next setTask.
                        target.scheduled = false;
                        result = notifyAfter;
                        if (flags != null) {
                            break;
                        }
                        step = 0;
                    }
                } catch (RuntimeException e) {
                    throw wrapCancelLoop(e);
                }

                try {
                    if (flags == null) {
                        return result;
                    }
                    // A false notifyAfter skips the done block, leaving no notification for this
                    // cancellation.
                    if (!result) {
                        break done;
                    }
                } catch (RuntimeException e) {
                    throw wrapFlagError(e);
                }

                target = this;
            }

            // Runs inside the monitor, so the notified code executes while this entry's lock is
            // held.
            notifyCancelled(target);
        }

        // The return reports the flag's state before the call, not whether Future.cancel
        // succeeded.
        result = wasScheduled;
        return result;
    }

    /**
     * Locked so a caller sees the latest value written through setValue.
     */
    synchronized Object getValue() {
        return this.value;
    }

    void updateDeadline() {
        // Reads the shared offset at call time; with offset 5000 and nanoTime 1000000 the deadline
        // becomes 1005000.
        this.deadline.set(this.offset.get() + System.nanoTime());
    }

    /**
     * Both writes happen under the monitor, so cancel cannot run between storing the task and
     * raising the flag.
     */
    synchronized void setTask(Future task) {
        this.task = task;
        this.scheduled = true;
    }

    /**
     * Locked together with getValue, so the write becomes visible to later readers.
     */
    synchronized void setValue(Object value) {
        this.value = value;
    }

    @Override
    public int compareTo(Object other) {
        // Delegates through linked call site 10 instead of calling compareOrder directly; it
        // throws ClassCastException if the argument is not an entry.
        return compareLinked(this, (ScheduledEntry) other);
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(RuntimeException exception) {
        return exception;
    }

    // Resolves an encoded call target and wraps it in a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encodedTarget) {
        // Any failure while decoding, resolving or wrapping is turned into a BootstrapMethodError
        // without a cause, which hides the original exception.
        try {
            // The decoded target is split into four fields: an opcode, the owner class name, the
            // method name and a method descriptor.
            String[] parts = decryptString(encodedTarget, 1390639917).split(decryptString("", 1221622860));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object wrapper;

            try {
                ClassLoader classLoader = ScheduledEntry.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // The opcode picks the lookup kind, and because findVirtual covers interface
                // methods the two virtual codes share one branch.
                switch (opcode) {
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    // invokestatic
                    case 184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    // Any other opcode, including those for fields or constructors, is rejected.
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the resolved handle to the exact type of the call site, so later
                // invokeExact calls with that type match.
                MethodHandle adapted = handle.asType(type);
                Class wrapperClass = Class.forName(decryptString("", 376122726));
                Class argumentClass = Class.forName(decryptString("", -941644995));
                // Creates an instance of a class named by a decoded string through its
                // one-argument constructor, passing the adapted handle, then invokes a named
                // method on that instance with the same handle.
                wrapper = wrapperClass.getConstructor(argumentClass).newInstance(adapted);
                wrapperClass.getMethod(decryptString("", -223547361), argumentClass).invoke(wrapper, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            // The call site's target is the handle returned by a no-argument method on that
            // instance, not the adapted handle itself.
            Method targetGetter = wrapper.getClass().getMethod(decryptString("", 172678030));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(wrapper));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string by XOR-ing it with a rotating mask mixed with the caller's method name hash.
    private static String decryptString(String hex, int seed) {
        // The 23 mask bytes are used in order, so the mask for byte index i is helpers[i % 23].
        byte[] helpers = {-63, -46, -10, -115, 101, 29, 66, 0, -45, 33, 40, -80, 83, -57, -7, -63, -80, -119, 53, 51, 105, -60, -26};
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);

        // Element 1 of the stack trace is the calling method, so the output depends on the
        // caller's name and changes if the caller is renamed or called from a method of a
        // different name.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        int index = 0;

        for(int length = bytes.length; index < length; ++index) {
            byte mixed = 0;
            // Mask and rotation restart for each byte, but seed carries over, so the rounds run
            // for one byte alter the key used for every later byte.
            byte mask = helpers[index % helpers.length];
            int rotation = 23;

            // The bound seed % 3 is recomputed after each XOR and is zero or negative for many
            // seeds; a seed of 7 allows a first round, while a seed of -5 gives -2 and runs none.
            for(int round = 0; round < seed % 3; ++round) {
                seed ^= callerHash;
                // Rotates right by round bits, so in round 0 the value is unchanged.
                rotation = rotation >>> round | rotation << -round;
                // Precedence makes this mask ^ (rotation - 1), applied before rotation is
                // increased.
                mask = (byte)(mask ^ rotation - 1);
                ++rotation;
            }

            // With no rounds, rotation stays 23, and the byte is XORed with the mask and the low
            // byte of 23 ^ seed.
            mixed = (byte)(rotation ^ seed);
            bytes[index] ^= (byte)(mask ^ mixed);
        }

        // Uses the platform default charset, so any byte above 127 can come out differently on
        // different platforms.
        return new String(bytes);
    }

    /**
     * Invokes call site 0 with the new entry. The site is linked on first use, and a failure is
     * stored so that every later call rethrows the same error.
     */
    private static void notifyCreated(Object argument)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(0);
        if (linkageControlCell == null)
        {
            try
            {
                // The argument list is the lookup, a name, the expected type and an encoded
                // target, in that order; LinkageCell.site reads index 2 of it as the type to
                // check.
                linkageControlCell = LinkageCell.keep(0, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        voidObjectType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                // Caching the error stops later calls from trying to link again.
                linkageControlCell = LinkageCell.keep(0, null, error);
            }
        }

        // invokeExact needs the call shape (Object)void to match voidObjectType exactly, which is
        // why the parameter is declared Object.
        try
        {
            ((CallSite)linkageControlCell.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable thrown)
        {
            // pass rethrows the throwable unchanged, including checked ones, so callers see the
            // original exception type.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Caches the handle of the static bootstrap method in cell 1, which every other site helper
     * uses to link its own cell.
     */
    private static MethodHandle bootstrapHandle()
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(1);
        if (linkageControlCell == null)
        {
            try
            {
                // The lookup is created in this class, so it can reach the private static
                // bootstrap method.
                linkageControlCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
                        ScheduledEntry.class,
                        "",
                        bootstrapType()
                ), null);
            }
            catch (ReflectiveOperationException error)
            {
                // Reflective failures are turned into the matching LinkageError subtype, so the
                // cell stores only LinkageError values.
                linkageControlCell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(1, null, error);
            }
        }

        return (MethodHandle)linkageControlCell.get();
    }

    /**
     * Builds the bootstrap signature (Lookup, String, MethodType, String)Object, which must match
     * bootstrap's parameters or findStatic fails.
     */
    private static MethodType bootstrapType()
    {
        Class<?>[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        MethodType methodType = MethodType.methodType(Object.class, parameters);
        return methodType;
    }

    /**
     * Builds the type (Object)void used by the two notification sites.
     */
    private static MethodType voidObjectType()
    {
        Class<?>[] parameters = new Class[1];
        parameters[0] = Object.class;
        MethodType methodType = MethodType.methodType(Void.TYPE, parameters);
        return methodType;
    }

    /**
     * Maps an exception through call site 2 and returns the result so callers can write throw
     * wrapRuntime(e).
     */
    private static RuntimeException wrapRuntime(Object argument)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(2);
        if (linkageControlCell == null)
        {
            try
            {
                linkageControlCell = LinkageCell.keep(2, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(2, null, error);
            }
        }

        try
        {
            // The cast sets the invokeExact return type to RuntimeException, which must match
            // exceptionType or the call throws WrongMethodTypeException.
            RuntimeException result = (RuntimeException)((CallSite)linkageControlCell.get()).getTarget().invokeExact(argument);
            return result;
        }
        catch (Throwable thrown)
        {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Builds the type (Object)RuntimeException shared by the seven exception-mapping sites.
     */
    private static MethodType exceptionType()
    {
        Class<?>[] parameters = new Class[1];
        parameters[0] = Object.class;
        MethodType methodType = MethodType.methodType(RuntimeException.class, parameters);
        return methodType;
    }

    /**
     * Same pattern as wrapRuntime on cell 3, used by compareOrder for an exception caught during
     * the deadline step.
     */
    private static RuntimeException rethrowMapped(Object argument)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(3);
        if (linkageControlCell == null)
        {
            try
            {
                linkageControlCell = LinkageCell.keep(3, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(3, null, error);
            }
        }

        try
        {
            RuntimeException result = (RuntimeException)((CallSite)linkageControlCell.get()).getTarget().invokeExact(argument);
            return result;
        }
        catch (Throwable thrown)
        {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 4, giving the exception that compareOrder finally throws.
     */
    private static RuntimeException wrapFinal(Object argument)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(4);
        if (linkageControlCell == null)
        {
            try
            {
                linkageControlCell = LinkageCell.keep(4, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(4, null, error);
            }
        }

        try
        {
            RuntimeException result = (RuntimeException)((CallSite)linkageControlCell.get()).getTarget().invokeExact(argument);
            return result;
        }
        catch (Throwable thrown)
        {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 5, used when cancel fails while checking the task.
     */
    private static RuntimeException wrapCancelError(Object argument)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(5);
        if (linkageControlCell == null)
        {
            try
            {
                linkageControlCell = LinkageCell.keep(5, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(5, null, error);
            }
        }

        try
        {
            RuntimeException result = (RuntimeException)((CallSite)linkageControlCell.get()).getTarget().invokeExact(argument);
            return result;
        }
        catch (Throwable thrown)
        {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 6, for failures of Future.cancel or of the mapping in cell 5.
     */
    private static RuntimeException wrapCancelFailure(Object argument)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(6);
        if (linkageControlCell == null)
        {
            try
            {
                linkageControlCell = LinkageCell.keep(6, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(6, null, error);
            }
        }

        try
        {
            RuntimeException result = (RuntimeException)((CallSite)linkageControlCell.get()).getTarget().invokeExact(argument);
            return result;
        }
        catch (Throwable thrown)
        {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 7, for exceptions from the loop that clears task and scheduled.
     */
    private static RuntimeException wrapCancelLoop(Object argument)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(7);
        if (linkageControlCell == null)
        {
            try
            {
                linkageControlCell = LinkageCell.keep(7, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(7, null, error);
            }
        }

        try
        {
            RuntimeException result = (RuntimeException)((CallSite)linkageControlCell.get()).getTarget().invokeExact(argument);
            return result;
        }
        catch (Throwable thrown)
        {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 8, for exceptions while checking notifyAfter.
     */
    private static RuntimeException wrapFlagError(Object argument)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(8);
        if (linkageControlCell == null)
        {
            try
            {
                linkageControlCell = LinkageCell.keep(8, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        exceptionType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(8, null, error);
            }
        }

        try
        {
            RuntimeException result = (RuntimeException)((CallSite)linkageControlCell.get()).getTarget().invokeExact(argument);
            return result;
        }
        catch (Throwable thrown)
        {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Invokes call site 9 with the cancelled entry, linked and cached the same way as
     * notifyCreated.
     */
    private static void notifyCancelled(Object argument)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(9);
        if (linkageControlCell == null)
        {
            try
            {
                linkageControlCell = LinkageCell.keep(9, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        voidObjectType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(9, null, error);
            }
        }

        try
        {
            ((CallSite)linkageControlCell.get()).getTarget().invokeExact(argument);
        }
        catch (Throwable thrown)
        {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Invokes call site 10 with both entries and returns its int result as the ordering.
     */
    private static int compareLinked(Object first, Object second)
    {
        LinkageCell linkageControlCell = LinkageCell.cells.get(10);
        if (linkageControlCell == null)
        {
            try
            {
                linkageControlCell = LinkageCell.keep(10, LinkageCell.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        comparePairType(),
                        ""
                ), null);
            }
            catch (LinkageError error)
            {
                linkageControlCell = LinkageCell.keep(10, null, error);
            }
        }

        try
        {
            // The (int) cast together with Object arguments gives the exact shape
            // (Object,Object)int that comparePairType declares.
            int result = (int)((CallSite)linkageControlCell.get()).getTarget().invokeExact(first, second);
            return result;
        }
        catch (Throwable thrown)
        {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Builds the type (Object,Object)int for the comparison site.
     */
    private static MethodType comparePairType()
    {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        MethodType methodType = MethodType.methodType(Integer.TYPE, parameters);
        return methodType;
    }

    // Lazily linked call sites, one cell per site, caching either the value or the linkage error.
    private static final class LinkageCell
    {
        /**
         * Holds eleven slots and all of them are used: 0 and 2 to 10 for call sites and 1 for the
         * bootstrap handle, so any new site needs a larger array.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(11);
        /**
         * At most one of value and error is non-null in the cells the helpers store.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored cell win when threads race, and the read afterwards
         * returns that winner, so every caller uses the same site.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error)
        {
            // A losing thread's cell is dropped, though its bootstrap call has already run.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same cached error object on every call instead of building a new one.
         */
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
         * Runs the bootstrap with the given arguments and accepts the result only if it is a
         * CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments)
        {
            try
            {
                // invokeWithArguments spreads the array into the bootstrap's four parameters.
                Object made = bootstrap.invokeWithArguments(arguments);
                // The ClassCastException and WrongMethodTypeException thrown here are not Errors,
                // so the last catch wraps them in BootstrapMethodError, which callers then cache
                // as a LinkageError.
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
                // Errors such as BootstrapMethodError pass through unchanged.
                throw error;
            }
            catch (Throwable thrown)
            {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Produces a value from the bootstrap instead of a call site, passing the result through
         * an identity handle of the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments)
        {
            try
            {
                // Rejects a bootstrap that takes fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                else
                {
                    // The identity handle casts the bootstrap's result to the requested class, so
                    // a mismatched result fails here and is wrapped as BootstrapMethodError.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * Converts a reflective lookup exception into the LinkageError a JVM would raise for the
         * same failure.
         */
        static LinkageError failure(ReflectiveOperationException thrown)
        {
            // A LinkageError cause is returned as it is, without wrapping.
            if (thrown.getCause() instanceof LinkageError)
            {
                return (LinkageError)thrown.getCause();
            }
            else
            {
                // IncompatibleClassChangeError is the default; the checks below replace it, and
                // since the three exception types are disjoint at most one of them applies.
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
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

                // The cause is the underlying cause when one exists, otherwise the reflective
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The generic T is inferred as RuntimeException at call sites, so checked throwables
         * escape without a throws clause; the return type exists only so callers can write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
        {
            // The cast is unchecked and erased, so it never fails and the original throwable is
            // thrown.
            throw (T) thrown;
        }
    }
}
