package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import me.dradalia.aac.ReflectionHelper;

final class StartupLogger2 implements Runnable {
    private static final String message = decodeChars(toScrambledChars(EncodedStrings.get("")));

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    @Override
    public void run() {
        try {
            Object[] arguments = ReflectionHelper.methodArguments();
            Method method = ReflectionHelper.resolveMethod(13145863273904663L);
            Logger logger;
            try {
                logger = (Logger) invokeMethod(method, null, arguments);
            } catch (InvocationTargetException exception) {
                throw toThrowable(exception);
            }
            logMessage(logger, message);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static char[] toScrambledChars(String s) {
        char[] charArray = toChars(s);
        if (charArray.length < 2) {
            charArray[0] ^= 0x3c;
        }
        return charArray;
    }

    private static String decodeChars(char[] charArray) {
        char[] orig = charArray;
        int index = 0;
        int length = charArray.length;
        while (index < length) {
            charArray[index] = (char) (orig[index] ^ switch (index % 5) {
                case 0 -> 49;
                case 1 -> 102;
                case 2 -> 98;
                case 3 -> 126;
                default -> 60;
            });
            ++index;
        }
        return toText(new String(charArray));
    }

    // Decodes owner class, method name and descriptor from the encoded string using the key string.
    private static Object bootstrap(MethodHandles.Lookup lookup, String key, MethodType methodType, String encoded) {
        MethodHandle bridge;
        try {
            int mixA = 0;
            int mixB = 0;
            int mixC = 0;
            int mixD = 0;
            int[] keyInts = new int[4];
            char[] keyChars = key.toCharArray();
            keyInts[0] = keyChars[1] << 16 | keyChars[0];
            keyInts[1] = keyChars[3] << 16 | keyChars[2];
            keyInts[2] = keyChars[5] << 16 | keyChars[4];
            keyInts[3] = keyChars[7] << 16 | keyChars[6];
            char[] complexSolution = encoded.toCharArray();
            int complexSolutionCounter = 0;
            int length = complexSolution.length;
            while (complexSolutionCounter < length) {
                // The key stream is refreshed every eight characters.
                if (complexSolutionCounter % 8 == 0) {
                    int round = 0;
                    while (round <= 47) {
                        mixB += mixA + (mixA << 6 ^ mixA >> 8) + (keyInts[round % 4] + round);
                        mixA += mixB + (mixB << 6 ^ mixB >> 8) + (keyInts[round % 4] + round);
                        mixD += mixC + (mixC << 6 ^ mixC >> 8) + (keyInts[round % 4] + round);
                        mixC += mixD + (mixD << 6 ^ mixD >> 8) + (keyInts[round % 4] + round);
                        ++round;
                    }
                }
                switch (complexSolutionCounter % 8) {
                    case 0:
                    case 4: {
                        complexSolution[complexSolutionCounter] = (char) (mixA >> 16 ^ complexSolution[complexSolutionCounter]);
                        break;
                    }
                    case 1:
                    case 5: {
                        complexSolution[complexSolutionCounter] = (char) (mixB ^ complexSolution[complexSolutionCounter]);
                        break;
                    }
                    case 2:
                    case 6: {
                        complexSolution[complexSolutionCounter] = (char) (mixC >> 16 ^ complexSolution[complexSolutionCounter]);
                        break;
                    }
                    case 3:
                    case 7: {
                        complexSolution[complexSolutionCounter] = (char) (mixD ^ complexSolution[complexSolutionCounter]);
                        break;
                    }
                    default:
                        break;
                }
                ++complexSolutionCounter;
            }
            Class<?> ownerClass = Class.forName(new String(complexSolution, 2, complexSolution[1]));
            switch (complexSolution[0]) {
                case 184: {
                    bridge = lookup.findStatic(ownerClass, new String(complexSolution, complexSolution[1] + 3, complexSolution[complexSolution[1] + 2]), MethodType.fromMethodDescriptorString(new String(complexSolution, complexSolution[1] + complexSolution[complexSolution[1] + 2] + 3, complexSolution.length - (complexSolution[1] + complexSolution[complexSolution[1] + 2] + 3)), StartupLogger2.class.getClassLoader()));
                    break;
                }
                default: {
                    bridge = lookup.findVirtual(ownerClass, new String(complexSolution, complexSolution[1] + 3, complexSolution[complexSolution[1] + 2]), MethodType.fromMethodDescriptorString(new String(complexSolution, complexSolution[1] + complexSolution[complexSolution[1] + 2] + 3, complexSolution.length - (complexSolution[1] + complexSolution[complexSolution[1] + 2] + 3)), StartupLogger2.class.getClassLoader()));
                }
            }
            bridge = bridge.asType(methodType);
        } catch (Exception exception) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(bridge);
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object constructed = bootstrap.invokeWithArguments(arguments);
                if (!(constructed instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) constructed).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return constructed;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError linked = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                linked = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                linked = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                linked = new NoSuchFieldError(thrown.getMessage());
            linked.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linked;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static Object invokeMethod(Object arg0, Object arg1, Object[] arg2) throws InvocationTargetException {
        LinkageCell linked;
        LinkageCell existing = LinkageCell.cells.get(0);
        if (existing == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        } else {
            linked = existing;
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked;
        LinkageCell existing = LinkageCell.cells.get(1);
        if (existing == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(StartupLogger2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        } else {
            linked = existing;
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, (Class<?>[]) new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType invokeType() {
        return MethodType.methodType(Object.class, (Class<?>[]) new Class<?>[]{Object.class, Object.class, Object[].class});
    }

    private static Throwable toThrowable(Object arg0) {
        LinkageCell linked;
        LinkageCell existing = LinkageCell.cells.get(2);
        if (existing == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        } else {
            linked = existing;
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType throwableType() {
        return MethodType.methodType(Throwable.class, (Class<?>[]) new Class<?>[]{Object.class});
    }

    private static void logMessage(Object arg0, Object arg1) {
        LinkageCell linked;
        LinkageCell existing = LinkageCell.cells.get(3);
        if (existing == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        } else {
            linked = existing;
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, (Class<?>[]) new Class<?>[]{Object.class, Object.class});
    }

    private static char[] toChars(Object arg0) {
        LinkageCell linked;
        LinkageCell existing = LinkageCell.cells.get(4);
        if (existing == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", charsType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        } else {
            linked = existing;
        }
        try {
            return (char[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType charsType() {
        return MethodType.methodType(char[].class, (Class<?>[]) new Class<?>[]{Object.class});
    }

    private static String toText(Object arg0) {
        LinkageCell linked;
        LinkageCell existing = LinkageCell.cells.get(5);
        if (existing == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        } else {
            linked = existing;
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType textType() {
        return MethodType.methodType(String.class, (Class<?>[]) new Class<?>[]{Object.class});
    }
}
