/*
 * Twenty-five private static methods each stand for one call site, numbered 38 through 62, with
 * its own return and parameter shape. On each call a method reads its number from Linkage.cells.
 * If that slot is empty, it obtains a site from Linkage.site and stores it with Linkage.keep, or
 * stores the LinkageError instead. Linkage.site is given bootstrapHandle(), a lookup carrying this
 * class's access, a name string, a MethodType and a trailing string. The method then invokes the
 * stored site's current target with invokeExact, and any Throwable is routed through Linkage.pass.
 * arrayType supplies the no-argument Object[] shape, and methodFromLongType and similar helpers
 * supply the other shapes.
 */
package me.dradalia.aac;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

// Each method links its call site on first use, caches the site or the linkage error
// in a numbered cell, and then invokes the site's target.
public class DynamicCalls {

    /**
     * Returns the Method that the target of site 38 produces for value. The first call links the
     * site, and later calls reuse what cell 38 holds.
     */
    private static Method linkedMethod38(long value) {
        // A null result means nothing has been stored for 38 yet. The number here and in both keep
        // calls must match, or this method would read a site linked for a different type.
        Linkage linked = Linkage.cells.get(38);
        // The null check and the keep are separate steps, so two threads making their first call
        // together can each link a site and each store into cell 38.
        if (linked == null) {
            try {
                // linked takes what keep returns, not the raw site, so the get() below reads the
                // same holder a later call would find in the cell.
                linked = Linkage.keep(38,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1832623812", methodFromLongType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                // Only LinkageError is stored. Any other exception from Linkage.site propagates
                // with nothing stored, which leaves the cell empty so the next call tries to link
                // again.
                linked = Linkage.keep(38, null, error);
            }
        }
        // Reads through the local, so a site linked just above is used without a second lookup in
        // the cell.
        try {
            // invokeExact matches on the exact symbolic type (long)Method formed by the argument
            // and the cast. A target whose type differs in any way, even Object in place of
            // Method, raises WrongMethodTypeException, which the catch below receives.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // This method declares no throws clause, so the throw only compiles if Linkage.pass
            // has an unchecked static type. Checked exceptions from the target therefore leave in
            // whatever form pass gives them.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links cell 39 with an Object-to-Object[] shape and returns the array the target yields for
     * argument.
     */
    private static Object[] linkedArray39(Object argument) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                // The name and trailing strings are passed as given and are not interpreted in
                // this class.
                linked = Linkage.keep(39,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "646366357", arrayFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                // Storing the error lets later calls find it in cell 39 instead of relinking.
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            // The static type Object of argument fixes the parameter, and the cast fixes the
            // return type. A target declared with a narrower parameter would fail the exact match.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Passes two ints to the target of cell 40 and returns its String.
     */
    private static String linkedString40(int first, int second) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "993096850", stringFromIntsType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            // Both arguments stay primitive int in the symbolic type. Under invokeExact the target
            // must take (int,int) and return String, with no boxing or widening applied.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same type and trailing string as linkedMethod38. Only the name string and the cell
     * differ, so this method still gets its own site in cell 41.
     */
    private static Method linkedMethod41(long value) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "972336603", methodFromLongType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42 passes no arguments. Its type comes from arrayType below.
     */
    private static Object[] linkedArray42() {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1185292702", arrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED55CB2ABE72693538417AA003BAD8CF3638C75D7914D1820EC8534CEF14B160941CE8E088EAA28506F10B253688EF759B97FA3328AC3DBDD7"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            // An empty argument list and the Object[] cast give the symbolic type ()Object[],
            // which the target must have exactly.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Builds the ()Object[] type shared by cells 42, 44 and 58.
     */
    private static MethodType arrayType() {
        // An empty Class array handed to the varargs methodType overload gives a type with zero
        // parameters.
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 43 repeats the long-to-Method shape of cells 38, 41, 45 and 48, with its own name
     * string.
     */
    private static Method linkedMethod43(long value) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-612168425", methodFromLongType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            // The same exact-type rule applies: value must stay a long and the result must be cast
            // to Method, or the call fails before reaching the target.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44 shares both type and trailing string with cell 42. The different name string and the
     * separate cell keep the two sites apart.
     */
    private static Object[] linkedArray44() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1107738884", arrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED55CB2ABE72693538417AA003BAD8CF3638C75D7914D1820EC8534CEF14B160941CE8E088EAA28506F10B253688EF759B97FA3328AC3DBDD7"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            // Each call goes through getTarget, so if the site's target is changed after linking,
            // the next call uses the new target.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 45 is another long-to-Method site whose arguments match cell 43's except for the name
     * string.
     */
    private static Method linkedMethod45(long value) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-927870670", methodFromLongType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 46 mirrors cell 39, trailing string included, under a different name string.
     */
    private static Object[] linkedArray46(Object argument) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1012404933", arrayFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            // Passing null as argument still fits the (Object)Object[] type, and what happens then
            // is up to the target.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 47 has the same (int,int)String shape and trailing string as cell 40.
     */
    private static String linkedString47(int first, int second) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "582997573", stringFromIntsType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 48 completes the group of long-to-Method sites that share one trailing string with cell
     * 38.
     */
    private static Method linkedMethod48(long value) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-489606037", methodFromLongType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the primitive int from the no-argument target in cell 49.
     */
    private static int linkedInt49() {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1126828720", intType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ABE601F6E610521ED55F3FAC76B108A55691CCED040D60E10A141AC77D238BABBD9C3BADF59CA"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            // The (int) cast makes the symbolic return type int, so a target returning Integer
            // fails the exact match instead of being unboxed.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns, rather than throws, the Exception that the target of cell 50 builds from argument.
     * The caller decides whether to throw it.
     */
    private static Exception linkedException50(Object argument) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1815428467", exceptionFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6024F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        try {
            // If the target itself throws, that Throwable goes through Linkage.pass instead of
            // coming back as the return value.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 51 repeats the shape and trailing string of cell 50 with a different name string.
     */
    private static Exception linkedException51(Object argument) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1864016528", exceptionFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6024F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 52 is the third Object-to-Exception site sharing cell 50's trailing string.
     */
    private static Exception linkedException52(Object argument) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1814770200", exceptionFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6024F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 53 has the same no-argument int shape as cell 49, with its own name string and a
     * trailing string that differs from cell 49's.
     */
    private static int linkedInt53() {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2039122602", intType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ABE601F6E610521EE55F3FAC76B108A55691CCED040D60E10A141AC77D238BABBD9C3BADF59CA"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 54 through 57 share one trailing string, which differs from the one used by cells 50
     * to 52.
     */
    private static Exception linkedException54(Object argument) {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1607834439", exceptionFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        try {
            // Each Exception site has its own cell, so a LinkageError stored here does not affect
            // cells 50 to 57 elsewhere.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 55 is the second site in the group that starts at cell 54.
     */
    private static Exception linkedException55(Object argument) {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1181054765", exceptionFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 56 differs from cell 55 only in its name string and cell number.
     */
    private static Exception linkedException56(Object argument) {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1019746085", exceptionFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 57 is the last Object-to-Exception site.
     */
    private static Exception linkedException57(Object argument) {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-463061185", exceptionFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA6027F12ED8EE58B0089377FC424C2B765275FB06AFCF87491BC44E79059E906E"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 58 uses the ()Object[] type from arrayType, with a trailing string that differs from
     * the one shared by cells 42 and 44.
     */
    private static Object[] linkedArray58() {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.keep(58,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-36905981", arrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED55CB2ABE72693538417AA003BAD8CF3638C75D7914D1820EC8534CEF49E226B107A4BD8FC4BD8F1BF950663288FC33BC9AA70A2AAA7FF1F311FE7D"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(58, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 59 keeps the long-to-Method shape but uses a trailing string that differs from cell
     * 38's and matches cell 62's.
     */
    private static Method linkedMethod59(long value) {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.keep(59,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1195176458", methodFromLongType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(59, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 60 has the Object-to-Object[] shape of cells 39 and 46, with a different trailing
     * string.
     */
    private static Object[] linkedArray60(Object argument) {
        Linkage linked = Linkage.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage.keep(60,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-816286236", arrayFromObjectType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B23BF2CBC43534AC29F6F441BC4E852DF24751362D4E34DF03BACFCD6B4C8C6D"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(60, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 61 has the (int,int)String shape of cells 40 and 47, with a different trailing string.
     */
    private static String linkedString61(int first, int second) {
        Linkage linked = Linkage.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage.keep(61,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1848991387", stringFromIntsType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712B934D524B9A8C789AA911BFB4D3D7883E62EA197F17516A767EDE458EC0EAB"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 62 is the highest number used here. It shares type and trailing string with cell 59.
     */
    private static Method linkedMethod62(long value) {
        Linkage linked = Linkage.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage.keep(62,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-200433041", methodFromLongType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89AC7F2CC3CFF562E7884FD31A38AFC7523A572FDF553F8779D63EE4C5764706D"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(62, null, error);
            }
        }
        try {
            // Every method ends this way, so a failure in any target surfaces only through
            // Linkage.pass, never as a checked exception.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
