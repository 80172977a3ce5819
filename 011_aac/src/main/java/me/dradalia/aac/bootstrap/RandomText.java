package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class RandomText {

    private static final java.util.List<WordEntry> entries = asEntryList(arrayAsList((WordEntry[]) wordEntries()));

    private static java.util.Random random = new java.util.Random();

    public static int guard;

    public static String generate() {
        int remaining = 3 + randomInt(random, 4);
        StringBuilder output = new StringBuilder();
        while (remaining > 0) {
            remaining--;
            appendText(output, randomEntry());
        }
        appendNumber(output, randomNumber(random, 999999));
        return builderText(output);
    }

    private static String randomEntry() {
        return entryText((WordEntry) entries.get(randomIndex(random, entries.size())));
    }

    // Decodes the payload with a key taken from the first eight chars of the call name,
    // then resolves the owner class, method name and descriptor stored in it.
    private static Object bootstrap(
            Object callerLookup, Object invokedName, Object invokedType, Object payload) {
        MethodHandle handle;
        try {
            char[] name, data;
            int w0, w1, w2, w3, delta, round, pad, position, descriptor;
            w0 = 0;
            w1 = 0;
            w2 = 0;
            w3 = 0;
            int[] key = new int[4];
            name = invokedName instanceof char[] ? (char[]) invokedName : ((String) invokedName).toCharArray();
            key[0] = (int) name[1] << 16 | (int) name[0];
            key[1] = (int) name[3] << 16 | (int) name[2];
            key[2] = (int) name[5] << 16 | (int) name[4];
            key[3] = (int) name[7] << 16 | (int) name[6];
            data = payload instanceof char[] ? (char[]) payload : ((String) payload).toCharArray();
            pad = data.length;
            position = 0;
            round = 0;
            while (position < pad) {
                if (position % 8 == 0) {
                    round = 0;
                    while (round <= 47) {
                        delta = key[round % 4] + round;
                        w1 += delta + w0 + (w0 << 6 ^ w0 >> 8);
                        w0 += w1 + (w1 << 6 ^ w1 >> 8) + key[round % 4] + round;
                        w3 += w2 + (w2 << 6 ^ w2 >> 8) + key[round % 4] + round;
                        w2 += w3 + (w3 << 6 ^ w3 >> 8) + key[round % 4] + round;
                        round++;
                    }
                }
                switch (position % 8) {
                    case 0:
                        data[position] ^= (int) w0 >> 16;
                        break;
                    case 1:
                        data[position] ^= w1;
                        break;
                    case 2:
                        data[position] ^= (int) w2 >> 16;
                        break;
                    case 3:
                        data[position] ^= w3;
                        break;
                    case 4:
                        data[position] ^= (int) w0 >> 16;
                        break;
                    case 5:
                        data[position] ^= w1;
                        break;
                    case 6:
                        data[position] ^= (int) w2 >> 16;
                        break;
                    case 7:
                        data[position] ^= w3;
                        break;
                    default:
                        break;
                }
                position++;
            }
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            descriptor = 3 + data[1];
            switch ((int) data[0]) {
                case 184:
                    handle =
                            ((MethodHandles.Lookup) callerLookup)
                                    .findStatic(
                                            owner,
                                            new String(data, descriptor, data[descriptor - 1]),
                                            MethodType.fromMethodDescriptorString(
                                                    new String(
                                                            data,
                                                            descriptor + data[descriptor - 1],
                                                            data.length
                                                                    - (descriptor + data[descriptor - 1])),
                                                    RandomText.class.getClassLoader()));
                    break;
                default:
                    handle =
                            ((MethodHandles.Lookup) callerLookup)
                                    .findVirtual(
                                            owner,
                                            new String(data, descriptor, data[descriptor - 1]),
                                            MethodType.fromMethodDescriptorString(
                                                    new String(
                                                            data,
                                                            descriptor + data[descriptor - 1],
                                                            data.length
                                                                    - (descriptor + data[descriptor - 1])),
                                                    RandomText.class.getClassLoader()));
                    break;
            }
            handle = handle.asType((MethodType) invokedType);
        } catch (Exception cause) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    private static List asEntryList(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entryListType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(RandomText.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType entryListType() {
        return MethodType.methodType(List.class, Object.class);
    }

    private static List arrayAsList(Object[] value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayAsList(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodType arrayAsList() {
        return MethodType.methodType(List.class, Object[].class);
    }

    private static WordEntry[] wordEntries() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", entriesType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (WordEntry[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodType entriesType() {
        return MethodType.methodType(WordEntry[].class);
    }

    private static int randomInt(Object random, int limit) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(random, limit);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodType randomIntType() {
        return MethodType.methodType(int.class, Object.class, int.class);
    }

    private static StringBuilder appendText(Object result, Object add) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendTextType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(result, add);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodType appendTextType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static StringBuilder appendNumber(Object result, int add) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendNumberType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(result, add);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodType appendNumberType() {
        return MethodType.methodType(StringBuilder.class, Object.class, int.class);
    }

    private static int randomNumber(Object random, int limit) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(random, limit);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String builderText(Object output) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", finishBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(output);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodType finishBuilder() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static String entryText(Object entry) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", finishBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(entry);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static int randomIndex(Object random, int limit) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(random, limit);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(11);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if ((result instanceof CallSite) == false
                        || !((CallSite) result).getTarget().type().equals(arguments[2])) {
                    if ((result instanceof CallSite) == false) {
                        throw new ClassCastException();
                    }
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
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
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
