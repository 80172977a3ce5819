/*
 * Runnable that gets an AAC object from its PluginHandler and calls reloadPlugin on it. The lookup
 * goes through a call site linked on first use. resolvePlugin fills cell 0 of RunnerLinkage by
 * running bootstrap, whose handle is cached in cell 1, through site. Every later run reuses that
 * cached site or rethrows the cached LinkageError. bootstrap decodes a class name, member name and
 * descriptor with a key-driven XOR stream and binds the member as a ConstantCallSite of type
 * (Object)AAC.
 */
package me.dradalia.aac.checks;

import me.dradalia.aac.AAC;

class RunnerTask implements Runnable {

    /**
     * Handler that the AAC object is resolved from; it reaches resolvePlugin as a plain Object.
     */
    final PluginHandler handler;

    RunnerTask(PluginHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        // reloadPlugin runs only after resolvePlugin returns. A linking failure, or anything the
        // target throws, leaves run unchanged, and a null result would throw NullPointerException
        // here.
        resolvePlugin(handler).reloadPlugin();
    }

    // Call-site bootstrap: decodes the target class, member name and descriptor from the encoded data and binds it.
    private static java.lang.Object bootstrap(java.lang.Object lookup, java.lang.Object key, java.lang.Object type, java.lang.Object encoded) {
        char[] chars = null;
        int index = 0;
        int count = 0;
        java.lang.Object holder = null;
        int attempted = 0;
        java.lang.Exception failure = null;
        // A single pass: attempted becomes 2 before any work, so an exception ends the loop with a
        // cause-less BootstrapMethodError.
        while (attempted == 0) {
            java.lang.invoke.MethodHandle target;
            try {
                attempted = 2;
                int state0 = 0;
                int state1 = 0;
                int state2 = 0;
                int state3 = 0;
                int[] keyWords = new int[4];
                int keyTried = 0;
                java.lang.Exception keyFailure = null;
                char[] keyChars;
                // Tries the key as char[] first; on a failed cast the second pass reads it as a
                // String.
                while (true) {
                    if (keyTried != 0) {
                        java.lang.Exception lastKeyFailure = keyFailure;
                        keyChars = ((java.lang.String) key).toCharArray();
                        break;
                    }
                    try {
                        keyTried = 2;
                        keyChars = (char[]) key;
                    } catch (java.lang.Exception castFailure) {
                        keyFailure = castFailure;
                        continue;
                    }
                    break;
                }
                // Four ints from eight chars, with the higher index in the high half: indices 6
                // and 7 holding 0x0003 and 0x0004 give keyWords[3] = 0x00040003.
                keyWords[0] = keyChars[1] << 16 | keyChars[0];
                keyWords[1] = keyChars[3] << 16 | keyChars[2];
                keyWords[2] = keyChars[5] << 16 | keyChars[4];
                keyWords[3] = keyChars[7] << 16 | keyChars[6];
                int dataTried = 0;
                java.lang.Exception dataFailure = null;
                char[] data;
                // Same two-step conversion for the encoded data; a char[] is overwritten in place.
                while (true) {
                    if (dataTried != 0) {
                        java.lang.Exception lastDataFailure = dataFailure;
                        data = ((java.lang.String) encoded).toCharArray();
                        break;
                    }
                    try {
                        dataTried += 2;
                        data = (char[]) encoded;
                    } catch (java.lang.Exception castFailure) {
                        dataFailure = castFailure;
                        continue;
                    }
                    break;
                }
                int length = data.length;
                for (int pos = 0; pos < length; pos++) {
                    // At positions 0, 8, 16 and so on, 48 rounds mix the state with the key words.
                    // State persists across blocks, so the output for a char depends on its
                    // position.
                    if (pos % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            state1 += state0 + ((state0 << 6) ^ (state0 >> 8)) + (keyWords[round % 4] + round);
                            state0 += state1 + ((state1 << 6) ^ (state1 >> 8)) + (keyWords[round % 4] + round);
                            state3 += state2 + ((state2 << 6) ^ (state2 >> 8)) + (keyWords[round % 4] + round);
                            state2 += state3 + ((state3 << 6) ^ (state3 >> 8)) + (keyWords[round % 4] + round);
                        }
                    }
                    // Even slots XOR the high 16 bits of a state word and odd slots the low 16
                    // bits; position 4 uses the high half of state0, just like position 0 but
                    // after fresh rounds only at 8.
                    switch (pos % 8) {
                        case 0:
                            data[pos] = (char) (state0 >> 16 ^ data[pos]);
                            break;
                        case 1:
                            data[pos] = (char) (state1 ^ data[pos]);
                            break;
                        case 2:
                            data[pos] = (char) (state2 >> 16 ^ data[pos]);
                            break;
                        case 3:
                            data[pos] = (char) (state3 ^ data[pos]);
                            break;
                        case 4:
                            data[pos] = (char) (state0 >> 16 ^ data[pos]);
                            break;
                        case 5:
                            data[pos] = (char) (state1 ^ data[pos]);
                            break;
                        case 6:
                            data[pos] = (char) (state2 >> 16 ^ data[pos]);
                            break;
                        case 7:
                            data[pos] = (char) (state3 ^ data[pos]);
                            break;
                    }
                }
                // data[1] is the class-name length and the name starts at index 2. The member-name
                // length sits at data[1] + 2, and the descriptor runs from the end of the member
                // name to the end of the array.
                java.lang.Class owner = java.lang.Class.forName(new java.lang.String(data, 2, data[1]));
                java.lang.invoke.MethodHandle found;
                // Tag 184 binds a static method; any other tag binds a virtual method, with the
                // receiver as its first parameter.
                switch (data[0]) {
                    case 184:
                        found = ((java.lang.invoke.MethodHandles.Lookup) lookup).findStatic(owner, new java.lang.String(data, data[1] + 3, data[data[1] + 2]), java.lang.invoke.MethodType.fromMethodDescriptorString(new java.lang.String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), me.dradalia.aac.checks.RunnerTask.class.getClassLoader()));
                        break;
                    default:
                        found = ((java.lang.invoke.MethodHandles.Lookup) lookup).findVirtual(owner, new java.lang.String(data, data[1] + 3, data[data[1] + 2]), java.lang.invoke.MethodType.fromMethodDescriptorString(new java.lang.String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), me.dradalia.aac.checks.RunnerTask.class.getClassLoader()));
                        break;
                }
                // Converts the handle to the requested type, with Object parameters, so
                // invokeExact from resolvePlugin matches; a failure here ends in
                // BootstrapMethodError.
                target = found.asType((java.lang.invoke.MethodType) type);
            } catch (java.lang.Exception caught) {
                failure = caught;
                continue;
            }
            // The ConstantCallSite never changes its target once returned.
            return new java.lang.invoke.ConstantCallSite(target);
        }
        java.lang.Exception lastFailure = failure;
        throw new java.lang.BootstrapMethodError();
    }

    private static AAC resolvePlugin(java.lang.Object owner) {
        // Cell 0 caches the site; the first call links it and later calls reuse it.
        me.dradalia.aac.checks.RunnerTask.RunnerLinkage linked = me.dradalia.aac.checks.RunnerTask.RunnerLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site checks that the returned target type equals pluginType. A LinkageError is
                // cached in cell 0 and rethrown by every later call.
                linked = me.dradalia.aac.checks.RunnerTask.RunnerLinkage.keep(0, me.dradalia.aac.checks.RunnerTask.RunnerLinkage.site(me.dradalia.aac.checks.RunnerTask.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", me.dradalia.aac.checks.RunnerTask.pluginType(), ""), null);
            } catch (java.lang.LinkageError error) {
                linked = me.dradalia.aac.checks.RunnerTask.RunnerLinkage.keep(0, null, error);
            }
        }
        try {
            // The parameter is declared Object and the (AAC) cast fixes the return type, giving
            // the exact type (Object)AAC.
            return (AAC) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (java.lang.Throwable thrown) {
            // Rethrows the target's throwable unwrapped, even a checked one.
            throw me.dradalia.aac.checks.RunnerTask.RunnerLinkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap.
        me.dradalia.aac.checks.RunnerTask.RunnerLinkage linked = me.dradalia.aac.checks.RunnerTask.RunnerLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = me.dradalia.aac.checks.RunnerTask.RunnerLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(me.dradalia.aac.checks.RunnerTask.class, "", me.dradalia.aac.checks.RunnerTask.bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException error) {
                // Reflective exceptions are converted to LinkageError so the cell can store them.
                linked = me.dradalia.aac.checks.RunnerTask.RunnerLinkage.keep(1, null, me.dradalia.aac.checks.RunnerTask.RunnerLinkage.failure(error));
            } catch (java.lang.LinkageError error) {
                linked = me.dradalia.aac.checks.RunnerTask.RunnerLinkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Four Object parameters with an Object return, matching bootstrap's declaration.
        java.lang.Class[] parameters = new java.lang.Class[] { java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static java.lang.invoke.MethodType pluginType() {
        java.lang.Class[] parameters = new java.lang.Class[] { java.lang.Object.class };
        // One Object parameter returning AAC, the type the call site's target must have exactly.
        return java.lang.invoke.MethodType.methodType(me.dradalia.aac.AAC.class, parameters);
    }

    // Lazily links and caches the call sites used by this task.
    private static final class RunnerLinkage {

        /**
         * Slot 0 holds the plugin site and slot 1 the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<RunnerLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);
        final java.lang.Object value;
        final java.lang.LinkageError error;

        RunnerLinkage(java.lang.Object value, java.lang.LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static me.dradalia.aac.checks.RunnerTask.RunnerLinkage keep(int cell, java.lang.Object value, java.lang.LinkageError error) {
            // Only the first result stored in a slot is kept; a losing thread gets the winner's
            // object back.
            me.dradalia.aac.checks.RunnerTask.RunnerLinkage.cells.compareAndSet(cell, null, new me.dradalia.aac.checks.RunnerTask.RunnerLinkage(value, error));
            return me.dradalia.aac.checks.RunnerTask.RunnerLinkage.cells.get(cell);
        }

        java.lang.Object get() {
            // A stored error is thrown again on each access instead of linking again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                // arguments[2] is the expected MethodType; a non-CallSite result or a target type
                // mismatch is reported as an exception.
                java.lang.Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                // Rejects handles with fewer than two parameters or without a Lookup first, then
                // passes the result through identity of the class in arguments[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                } else {
                    return java.lang.invoke.MethodHandles.identity((java.lang.Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException thrown) {
            // Returns a LinkageError cause directly; otherwise maps access, method and field
            // lookup failures to their Error counterparts, defaulting to
            // IncompatibleClassChangeError.
            if (thrown.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) thrown.getCause();
            } else {
                java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof java.lang.IllegalAccessException) {
                    error = new java.lang.IllegalAccessError(thrown.getMessage());
                }
                if (thrown instanceof java.lang.NoSuchMethodException) {
                    error = new java.lang.NoSuchMethodError(thrown.getMessage());
                }
                if (thrown instanceof java.lang.NoSuchFieldException) {
                    error = new java.lang.NoSuchFieldError(thrown.getMessage());
                }
                // Keeps the deeper cause when present, otherwise the exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable thrown) throws T {
            // The erased cast lets any throwable escape without a throws clause; callers write
            // throw pass(...) for flow analysis.
            throw (T) thrown;
        }
    }
}
