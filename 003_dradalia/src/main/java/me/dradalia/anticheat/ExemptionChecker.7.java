package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Each private method owns one fixed slot number, from 88 to 111, and uses it both to read and to
 * store its cell. If two methods shared a slot, one would read the other's site, and invokeExact
 * would throw WrongMethodTypeException whenever that target's type differs.
 */
public class ExemptionChecker {

    // Each site method links its call site once, caches it (or the linkage error) in a
    // Linkage$ cell, and then invokes the linked target with the given arguments.

    private static Method methodSite88(long value) {
        // Slots 88 and 90 pass the same descriptor string and type but different names. Each name
        // is linked on its own and stored in its own slot.
        Linkage$ linked = Linkage$.cells.get(88);
        // A null cell means this slot has not been linked yet, so the bootstrap and the type
        // helper run only on this path. No lock is held, so two threads can both find the slot
        // empty and both link it. Each thread then uses the cell its own keep call returned.
        if (linked == null) {
            try {
                // MethodHandles.lookup() is evaluated inside ExemptionChecker, so the bootstrap
                // receives a lookup for this class with its private access. Moving that call into
                // a helper in another class would change the lookup class the bootstrap sees.
                linked = Linkage$.keep(88,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1174769036", longToMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"),
                        null);
            } catch (LinkageError error) {
                // Only LinkageError is recorded with a null site. Any other exception thrown while
                // linking propagates before keep is reached, so the slot stays empty and the next
                // call links again.
                linked = Linkage$.keep(88, null, error);
            }
        }
        try {
            // invokeExact matches on the static types written at the call, so the (Method) cast
            // and the long argument make the type (long)Method. Without the cast it would ask for
            // (long)Object, which does not match a target built from longToMethodType().
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // invokeExact is declared to throw Throwable. The throw keyword before pass lets the
            // compiler see that the method cannot fall through without a return.
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] arraySite89(boolean flag) {
        Linkage$ linked = Linkage$.cells.get(89);
        if (linked == null) {
            try {
                linked = Linkage$.keep(89,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "787677049", booleanToArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED43CB2ACD007E1333566DEE40B7D7C67E58EA557612C6CD0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(89, null, error);
            }
        }
        try {
            // The Object[] cast and the boolean argument make the call type (boolean)Object[],
            // which has to match booleanToArrayType().
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(flag);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method methodSite90(long value) {
        Linkage$ linked = Linkage$.cells.get(90);
        if (linked == null) {
            try {
                linked = Linkage$.keep(90,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1907013136", longToMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(90, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static int intSite91() {
        Linkage$ linked = Linkage$.cells.get(91);
        if (linked == null) {
            try {
                linked = Linkage$.keep(91,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "821322564", noArgsToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ABE601F6E610521EC55F3FAC76B108A55691CCED040D60E10A141AC77D238BABBD9C3BADF59DC4E282187A72FBC8AE4750AA275E0BA"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(91, null, error);
            }
        }
        try {
            // The primitive (int) cast gives the call type ()int. A cast to Integer would instead
            // require a target returning Integer, and invokeExact would reject this one.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * The int argument is the only input, and nothing comes back from the target.
     */
    private static void voidSite92(int value) {
        Linkage$ linked = Linkage$.cells.get(92);
        if (linked == null) {
            try {
                linked = Linkage$.keep(92,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-2084698511", intToVoidType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADE007365680F29B50CE19EE47605C2187E02CED25D8D441BBB5CB17A844786B6C1DFAD964BB968233690E975BD97E13669876FE7F511"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(92, null, error);
            }
        }
        // With no cast and no assignment, invokeExact here has a void return type, so the target
        // built from intToVoidType() must itself return void.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionSite93(Object argument) {
        Linkage$ linked = Linkage$.cells.get(93);
        if (linked == null) {
            try {
                linked = Linkage$.keep(93,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "75290036", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6025F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E9078930A08B407AD7A9404F996C9D5BCDF"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(93, null, error);
            }
        }
        try {
            // The Exception comes back as a return value and is not thrown here. Only failures
            // from invokeExact itself go through pass.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static int intSite94() {
        Linkage$ linked = Linkage$.cells.get(94);
        if (linked == null) {
            try {
                linked = Linkage$.keep(94,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1813812532", noArgsToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ABE601F6E610521EE55F3FAC27801C4186903CCD51BB5020DA113F154"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(94, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Slots 95 to 102 all pass the same descriptor string with the type objectToExceptionType()
     * and differ only in name. Each one is still linked separately, once per slot.
     */
    private static Exception exceptionSite95(Object argument) {
        Linkage$ linked = Linkage$.cells.get(95);
        if (linked == null) {
            try {
                linked = Linkage$.keep(95,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1365986321", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(95, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionSite96(Object argument) {
        Linkage$ linked = Linkage$.cells.get(96);
        if (linked == null) {
            try {
                linked = Linkage$.keep(96,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1876045511", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(96, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionSite97(Object argument) {
        Linkage$ linked = Linkage$.cells.get(97);
        if (linked == null) {
            try {
                linked = Linkage$.keep(97,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-501859721", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(97, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionSite98(Object argument) {
        Linkage$ linked = Linkage$.cells.get(98);
        if (linked == null) {
            try {
                linked = Linkage$.keep(98,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1935452008", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(98, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionSite99(Object argument) {
        Linkage$ linked = Linkage$.cells.get(99);
        if (linked == null) {
            try {
                linked = Linkage$.keep(99,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-297216201", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(99, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionSite100(Object argument) {
        Linkage$ linked = Linkage$.cells.get(100);
        if (linked == null) {
            try {
                linked = Linkage$.keep(100,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-814724310", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(100, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionSite101(Object argument) {
        Linkage$ linked = Linkage$.cells.get(101);
        if (linked == null) {
            try {
                linked = Linkage$.keep(101,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1231463669", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(101, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionSite102(Object argument) {
        Linkage$ linked = Linkage$.cells.get(102);
        if (linked == null) {
            try {
                linked = Linkage$.keep(102,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1355384208", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EB4BA146DE77E3404970155E68FB54F2EC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(102, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This site takes no arguments, so the call type is ()int, the same shape as slots 91 and 94.
     */
    private static int intSite103() {
        Linkage$ linked = Linkage$.cells.get(103);
        if (linked == null) {
            try {
                linked = Linkage$.keep(103,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "255428490", noArgsToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED4FCB2ABE601F6E610321EE55F39FE1"), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(103, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception exceptionSite104(Object argument) {
        Linkage$ linked = Linkage$.cells.get(104);
        if (linked == null) {
            try {
                linked = Linkage$.keep(104,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1652995229", objectToExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBC6027F12EBDC8"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(104, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * The long argument is passed through unchanged, and the int result is whatever the linked
     * target returns.
     */
    private static int intSite105(long value) {
        Linkage$ linked = Linkage$.cells.get(105);
        if (linked == null) {
            try {
                linked = Linkage$.keep(105,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-908215975", longToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED43CB2ADD006C65680F2FB50AE19EE2303BCF566A168AD555970C519644B97D8E53"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(105, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Builds the type (long)int, which intSite105 and intSite108 rely on through their long
     * argument and (int) cast. Changing this type means changing those casts as well.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * The five arguments are passed in the order methodLookupType lists them, and the (Method)
     * cast supplies its return type.
     */
    private static Method methodSite106(Object first, Object second, Object third, int value, Class[] parameterTypes) {
        Linkage$ linked = Linkage$.cells.get(106);
        if (linked == null) {
            try {
                linked = Linkage$.keep(106,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "2076255135", methodLookupType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADB434429381877EE01BC99EB7516D644273BCFD842984412B446BF21AE1CA4B3CEC1F3A81AF15228788AE934AFCCCB3627B875AFC8719B4D9074F606493E375034CC03BAC5DB225EE95D7D01C49658980519FA5ABD68910DB5AE8FEBAD9018FF40726DD7B06EF281B2720AA167E2E005BB469F65B86A493E2A4420C305BAC0C9361BC4597B58F6CD46900519EE64B26F8B09F9B6C1C8AFCB33FC453A24DDC1018489E92C27E46AF5EF4DF8649D63E45A1E76155D7AF90EF4DAC977108A457911C9DC578D4433B05CB0619953"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(106, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, value, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * The parameter order Object, Object, Object, int, Class[] must match the argument order in
     * methodSite106, methodSite107 and methodSite111. Swapping any two makes every invokeExact on
     * these sites fail.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Uses the same name-type shape as slot 106 but a different name and a different descriptor
     * string, so it links into its own slot.
     */
    private static Method methodSite107(Object first, Object second, Object third, int value, Class[] parameterTypes) {
        Linkage$ linked = Linkage$.cells.get(107);
        if (linked == null) {
            try {
                linked = Linkage$.keep(107,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1228861091", methodLookupType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99EB7516D644273BCFD842984412B446BF21AE1CA4B3CEC1F3A81AF15228788AE934AFCCCB3627B875AFC8719B4D9074F606493E375034CC03BAC5DB225EE95D7D01C49658980519FA5ABD68910DB5AE8FEBAD9018FF40726DD7B06EF281B2720AA167E2E005BB469F65B86A493E2A4420C305BAC0C9361BC4597B58F6CD46900519EE64B26F8B09F9B6C1C8AFCB33FC453A24DDC1018489E92C27E46AF5EF4DF8649D63E45A1E76155D7AF90EF4DAC977108A457911C9DC578D4433B05CB0619953"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(107, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, value, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static int intSite108(long value) {
        Linkage$ linked = Linkage$.cells.get(108);
        if (linked == null) {
            try {
                linked = Linkage$.keep(108,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1503353136", longToIntType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED43CB2ADD006C65680F2FB509E19EE2303BCF566A168AD555970C51A74DBE62980BA2F5EDC3BC8C1FF41F"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(108, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * The raw Class return and cast erase to the same Class.class that longToClassType() uses as
     * the return type, so the call type is (long)Class and matches exactly.
     */
    private static Class classSite109(long value) {
        Linkage$ linked = Linkage$.cells.get(109);
        if (linked == null) {
            try {
                linked = Linkage$.keep(109,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "661604867", longToClassType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED42CB2ADD00693538417AA003BAD8CF3634C9566F049E8305C15F44B312F044D424BCBBD6C7E78811FE43662583EE36AD80FC750BAE72FCEE4EEC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(109, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Builds the type (long)Class for classSite109 and classSite110. Both sites also pass the same
     * descriptor string.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class classSite110(long value) {
        Linkage$ linked = Linkage$.cells.get(110);
        if (linked == null) {
            try {
                linked = Linkage$.keep(110,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "515934491", longToClassType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED42CB2ADD00693538417AA003BAD8CF3634C9566F049E8305C15F44B312F044D424BCBBD6C7E78811FE43662583EE36AD80FC750BAE72FCEE4EEC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(110, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Has the same type as slots 106 and 107 but a different descriptor string, so the bootstrap
     * receives different input for this slot.
     */
    private static Method methodSite111(Object first, Object second, Object third, int value, Class[] parameterTypes) {
        Linkage$ linked = Linkage$.cells.get(111);
        if (linked == null) {
            try {
                linked = Linkage$.keep(111,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-348515491", methodLookupType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADB434429381877EE01BC99EB7516D644273BCFD842984412B446BF21AE1CA4B3CEC1F3A81AF15228788AE934AFCCCB3627B875AFC8719B4D9074F606493E375034CC03BAC5DB225EE95D7D01C49658980519FA5ABD68910DB5AE8FEBAD9018FF40726DD7B06EF285B2720CE24AFEE05CB6089D63F94E0A2D3C5177EA0CAF99E57C03CD58784C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(111, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, value, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }
}
