package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/**
 * Lazily linked call sites, each cached in a numbered cell of {@link CallLinkage}.
 */
public class CallSites {
    public static int count;

    /**
     * Links cell 94 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs93(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(94);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(94, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.objectsCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(94, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 95 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable94(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(95);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(95, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.throwableCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(95, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 96 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs95(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(96);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(96, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.objectsCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(96, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 97 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable95(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(97);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(97, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.throwableCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(97, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 98 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs96(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(98);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(98, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.objectsCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(98, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 99 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable96(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(99);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(99, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.throwableCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(99, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 100 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs97(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(100);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(100, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.objectsCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(100, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 101 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable97(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(101);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(101, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.throwableCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(101, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 102 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs98(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(102);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(102, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.objectsCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(102, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 103 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable98(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(103);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(103, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.throwableCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(103, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 104 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs99(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(104);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(104, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.objectsCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(104, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 105 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable99(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(105);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(105, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.throwableCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(105, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 106 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs100(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(106);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(106, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.objectsCallType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(106, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

}
