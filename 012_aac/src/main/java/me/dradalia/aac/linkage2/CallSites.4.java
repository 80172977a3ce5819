package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Each call site is linked once through the bootstrap handle and cached by its cell index;
// a linkage failure is cached as well and reported on use.
public class CallSites {

    public static int count;

    private static boolean comparePair(Object first, Object second) {
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(16,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(16, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell17(Object first, Object second, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(17,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectWithArrayType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(17, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell18(Object value) {
        CallLinkage linkage = CallLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(18,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(18, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell19(Object first, Object second, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(19,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectWithArrayType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(19, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell20(Object value) {
        CallLinkage linkage = CallLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(20,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(20, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell21(Object first, Object second, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(21,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectWithArrayType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(21, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell22(Object value) {
        CallLinkage linkage = CallLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(22,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(22, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell23(Object first, Object second, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(23,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectWithArrayType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(23, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell24(Object value) {
        CallLinkage linkage = CallLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(24,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(24, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell25(Object first, Object second, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(25,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectWithArrayType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(25, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell26(Object value) {
        CallLinkage linkage = CallLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(26,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(26, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell27(Object first, Object second, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(27,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectWithArrayType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(27, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell28(Object value) {
        CallLinkage linkage = CallLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(28,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(28, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
}
