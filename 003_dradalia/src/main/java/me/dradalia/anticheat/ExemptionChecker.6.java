package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Every lookup follows one pattern: read its cell by index, link a call site only when no cell
 * exists yet, then invoke the site's target. The type given to the linker and the cast and
 * arguments at the invokeExact call must describe the same signature, or the call fails at run
 * time.
 */
public class ExemptionChecker {

    // Each lookup links its call site on first use and caches it under its own index.
    private static final int LOOKUP_EXCEPTION_FIRST = 63;
    /**
     * Indexes run from 63 through 87 with no gaps or repeats. Reusing an index would give one
     * method a site linked for another. Several lookups share a type, so such a mix-up may not
     * fail until the wrong target runs.
     */
    private static final int LOOKUP_EXCEPTION_SECOND = 64;
    private static final int LOOKUP_OBJECTS_FOR_FLAG = 65;
    private static final int LOOKUP_METHOD_FIRST = 66;
    private static final int LOOKUP_OBJECTS_FROM_PAIR = 67;
    private static final int LOOKUP_METHOD_SECOND = 68;
    private static final int LOOKUP_EXCEPTION_THIRD = 69;
    private static final int LOOKUP_OBJECTS_FROM_PAIR_SECOND = 70;
    private static final int LOOKUP_METHOD_THIRD = 71;
    private static final int LOOKUP_OBJECTS_NO_ARGS = 72;
    private static final int LOOKUP_METHOD_FOURTH = 73;
    private static final int LOOKUP_OBJECTS_FROM_OBJECT = 74;

    private static final int LOOKUP_STRING_FIRST = 75;
    private static final int LOOKUP_METHOD_FIFTH = 76;
    private static final int LOOKUP_EXCEPTION_FOURTH = 77;
    private static final int LOOKUP_OBJECTS_NO_ARGS_SECOND = 78;
    private static final int LOOKUP_METHOD_SIXTH = 79;
    private static final int LOOKUP_OBJECTS_FROM_OBJECT_SECOND = 80;
    private static final int LOOKUP_STRING_SECOND = 81;
    private static final int LOOKUP_METHOD_SEVENTH = 82;
    private static final int LOOKUP_EXCEPTION_FIFTH = 83;
    private static final int LOOKUP_OBJECTS_NO_ARGS_THIRD = 84;
    private static final int LOOKUP_METHOD_EIGHTH = 85;
    private static final int LOOKUP_OBJECTS_FROM_OBJECT_THIRD = 86;
    private static final int LOOKUP_STRING_THIRD = 87;

    private static Object[] lookupObjectsForFlag(boolean admin) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FOR_FLAG);
        if (cache == null) {
            try {
                // MethodHandles.lookup() is called here so linking uses this class's access
                // rights. Moving the call into a helper in another class would change what the
                // linker may reach.
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FOR_FLAG, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1736834042", objectArrayFromBooleanType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED43CB2ACD007E1333566DEE40B7D7C67E58EA557612C6CD0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"), null);
            } catch (LinkageError e) {
                // A LinkageError is not rethrown here. It goes to keep with a null in place of the
                // site, and the method then carries on to cache.get() with whatever keep returned.
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FOR_FLAG, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to match exactly. The (Object[]) cast and
            // the boolean argument must stay as they are to match the (boolean)Object[] type from
            // objectArrayFromBooleanType. Widening either one, or boxing admin, throws
            // WrongMethodTypeException.
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(admin);
        } catch (Throwable t) {
            // invokeExact declares Throwable, so everything is caught and routed through pass.
            // Putting throw before the call lets the compiler see that this path never returns a
            // value.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Builds the (boolean)Object[] type used only by lookupObjectsForFlag. Its return type and
     * parameter list must stay in step with the cast and argument there.
     */
    private static MethodType objectArrayFromBooleanType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * lookupObjectsFromObjectSecond and lookupObjectsFromObjectThird pass the same descriptor
     * string and the same type as this method. They differ only in index and name argument, so
     * each links its own site.
     */
    private static Object[] lookupObjectsFromObject(Object craftVector) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_OBJECT);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1453284407", objectArrayFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B23BF2CBC43534AC29F6F441BC4E852DF24751362D4E34DF03BACFCD6B4C8C6D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT, null, e);
            }
        }
        try {
            // The parameter is declared Object, so the exact type is (Object)Object[] whatever the
            // runtime class of craftVector. Passing an argument with a narrower static type would
            // break invokeExact.
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(craftVector);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * The eight Method lookups share one descriptor string and type. Each keeps its own index and
     * name argument, so they link separate sites.
     */
    private static Method lookupMethodFirst(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_FIRST);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FIRST, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "366377789", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FIRST, null, e);
            }
        }
        try {
            // value must be a long at this call. invokeExact does not widen an int argument, so an
            // int would fail the exact type check.
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Takes two Object arguments in order. lookupObjectsFromPairSecond is the same apart from
     * index and name argument, so picking one over the other changes which site runs, not the
     * signature.
     */
    private static Object[] lookupObjectsFromPair(Object p1, Object p2) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_PAIR);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_PAIR, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1392063410", objectArrayFromObjectsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99E77B1DC054684CE9D3558F0A51B949B669D227B4B0C5C5BCDF59CB68233690E975A482E63D698464FEE449A31CCB33AF1B1F3E631F57E01DBC99CA6C1CCE5E6858C0D740901F07FA78B46F840DA4E189FC"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_PAIR, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Both parameters are Object, giving (Object,Object)Object[]. Any change here must be mirrored
     * in the two-argument invokeExact calls.
     */
    private static MethodType objectArrayFromObjectsType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * The five Exception lookups share one descriptor string and type and differ only in index and
     * name argument. The Exception is returned to the caller, not thrown.
     */
    private static Exception lookupExceptionFirst(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_FIRST);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FIRST, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1804827435", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FIRST, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception lookupExceptionSecond(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-267705356", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_SECOND, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodSecond(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "646070445", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SECOND, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception lookupExceptionThird(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1470997988", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_THIRD, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] lookupObjectsFromPairSecond(Object p1, Object p2) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_PAIR_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_PAIR_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1648868654", objectArrayFromObjectsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99E77B1DC054684CE9D3558F0A51B949B669D227B4B0C5C5BCDF59CB68233690E975A482E63D698464FEE449A31CCB33AF1B1F3E631F57E01DBC99CA6C1CCE5E6858C0D740901F07FA78B46F840DA4E189FC"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_PAIR_SECOND, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodThird(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-616983051", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_THIRD, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Takes no arguments, so the empty invokeExact argument list must match a linked type with no
     * parameters. The two other no-argument lookups differ only in index and name argument.
     */
    private static Object[] lookupObjectsNoArgs() {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_NO_ARGS);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-907363152", objectArrayFromNothingType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED55CB2ABE72693538417AA003BAD8CF3638C75D7914D1820EC8534CEF49E226B107A4BD8FC4BD8F1BF950663288FC33BC9AA70A2AAA7FF1F311FE7D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodFourth(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_FOURTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FOURTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "157863408", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FOURTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] lookupObjectsFromObjectSecond(Object craftVector) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_OBJECT_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-105449221", objectArrayFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B23BF2CBC43534AC29F6F441BC4E852DF24751362D4E34DF03BACFCD6B4C8C6D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT_SECOND, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(craftVector);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * position and length are passed through unchanged as two ints. No range check happens here,
     * so any bounds rule is up to the linked target.
     */
    private static String lookupStringFirst(int position, int length) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_STRING_FIRST);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_STRING_FIRST, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1215076209", stringFromIntsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_STRING_FIRST, null, e);
            }
        }
        try {
            // Both arguments must be int at this call. A long or an Integer here would fail the
            // exact type check.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(position, length);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodFifth(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_FIFTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FIFTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1857207372", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_FIFTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception lookupExceptionFourth(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_FOURTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FOURTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1537811722", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FOURTH, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] lookupObjectsNoArgsSecond() {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_NO_ARGS_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1520651634", objectArrayFromNothingType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED55CB2ABE72693538417AA003BAD8CF3638C75D7914D1820EC8534CEF49E226B107A4BD8FC4BD8F1BF950663288FC33BC9AA70A2AAA7FF1F311FE7D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS_SECOND, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodSixth(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_SIXTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SIXTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "195656383", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SIXTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String lookupStringSecond(int position, int length) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_STRING_SECOND);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_STRING_SECOND, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1152478852", stringFromIntsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_STRING_SECOND, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(position, length);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodSeventh(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_SEVENTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SEVENTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-33195925", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_SEVENTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception lookupExceptionFifth(Object id) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_EXCEPTION_FIFTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FIFTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-57947262", exceptionFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_EXCEPTION_FIFTH, null, e);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] lookupObjectsNoArgsThird() {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_NO_ARGS_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1412377280", objectArrayFromNothingType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED55CB2ABE72693538417AA003BAD8CF3638C75D7914D1820EC8534CEF49E226B107A4BD8FC4BD8F1BF950663288FC33BC9AA70A2AAA7FF1F311FE7D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_NO_ARGS_THIRD, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Method lookupMethodEighth(long value) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_METHOD_EIGHTH);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_METHOD_EIGHTH, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "224073344", methodFromLongType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_METHOD_EIGHTH, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same as lookupObjectsFromObject apart from index and name argument. The Object parameter
     * keeps the exact type at (Object)Object[].
     */
    private static Object[] lookupObjectsFromObjectThird(Object iterableEntityData) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_OBJECTS_FROM_OBJECT_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-63795572", objectArrayFromObjectType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B23BF2CBC43534AC29F6F441BC4E852DF24751362D4E34DF03BACFCD6B4C8C6D"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_OBJECTS_FROM_OBJECT_THIRD, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(iterableEntityData);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Third of the string lookups. It shares descriptor and type with lookupStringFirst and
     * lookupStringSecond, so the index is what keeps its site apart.
     */
    private static String lookupStringThird(int position, int length) {
        CallSiteCache cache = CallSiteCache.cells.get(LOOKUP_STRING_THIRD);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(LOOKUP_STRING_THIRD, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1852074903", stringFromIntsType(), "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(LOOKUP_STRING_THIRD, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(position, length);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
