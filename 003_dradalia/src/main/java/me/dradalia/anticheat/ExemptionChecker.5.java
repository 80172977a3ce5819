package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

/*
 * Each helper links its call site on first use and keeps the result, or the
 * linkage error, in its cache cell; later calls go through the cached site.
 */
public class ExemptionChecker {

    /**
     * Links lazily on first call and returns the String produced by the cached site's target for
     * the two int arguments.
     */
    private static String stringSite13(int idx, int len) {
        // The index 13 must be the same in this lookup and in both keep calls below. Any other
        // number would read or overwrite another helper's cell.
        CallSiteCache linked = CallSiteCache.cells.get(13);
        // A null cell means this site has not been linked yet. A cell that holds a linkage error
        // is not null, so a failed link is never retried here.
        if (linked == null) {
            // Only LinkageError is caught. Any other exception from bootstrapHandle or site
            // propagates before keep runs and leaves the cell null. The next call then tries to
            // link again.
            try {
                // MethodHandles.lookup() is evaluated in this method, so the lookup carries this
                // class's access rights. If it were built in another class, it would carry that
                // class's rights instead.
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-170798029", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                // Storing the error with a null site means later calls skip linking and go
                // straight to get on this cell.
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        // The try covers linked.get() as well as the invocation. Whatever get throws for a cell
        // that holds an error also goes through pass.
        try {
            // invokeExact matches on the static types at this call. The (int, int) arguments and
            // the String cast form the descriptor (int,int)String, and the site's target must have
            // exactly that type. Dropping the cast or changing a parameter type makes the call
            // throw WrongMethodTypeException; no conversion is applied.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            // These helpers declare no checked exceptions, so the return type of pass must be
            // unchecked. The throw in front tells the compiler the method never falls through.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same scheme as stringSite13 with a single long argument. The site's target must have type
     * (long)Method exactly.
     */
    private static Method methodSite14(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-686173144", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            // id is declared long, so the descriptor here is (long)Method. Declaring it int would
            // change the descriptor and break the exact call, even though int widens to long in
            // ordinary calls.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns an Exception built by the linked target from any Object. This helper does not throw
     * that exception itself.
     */
    private static Exception exceptionSite15(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-182041897", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            // Because hint is declared Object and the result is cast to Exception, the target must
            // be (Object)Exception exactly. Callers may pass any narrower type, since the
            // parameter fixes the static type at the call.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same method type and final argument as exceptionSite15. Only the name argument and the cell
     * index 16 differ, so the two keep separate sites.
     */
    private static Exception exceptionSite16(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "143549525", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The target type must be (Object)Object[] exactly. The Object[] cast is part of the exact
     * descriptor, not a conversion of the result.
     */
    private static Object[] arraySite17(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1792891343", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            // The result is returned as linked, with no copy made in this method.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same method type and final argument as stringSite13. Only the name argument and the cell
     * index 18 differ.
     */
    private static String stringSite18(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1963743803", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Differs from methodSite14 only in its name argument and cell index 19.
     */
    private static Method methodSite19(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2128651764", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15. Cell 20 must match in the lookup and both keep calls.
     */
    private static Exception exceptionSite20(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1651838111", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15, using cell 21.
     */
    private static Exception exceptionSite21(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "588472261", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15, using cell 22.
     */
    private static Exception exceptionSite22(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1674680475", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 23.
     */
    private static Object[] arraySite23(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1994785446", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as stringSite13, using cell 24.
     */
    private static String stringSite24(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1861047698", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as methodSite14, using cell 25.
     */
    private static Method methodSite25(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-528165792", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15, using cell 26.
     */
    private static Exception exceptionSite26(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "2100892572", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as exceptionSite15, using cell 27.
     */
    private static Exception exceptionSite27(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-172290065", objectExceptionType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99ED6114C047681ECAD70FD02714B45EB9219109B8BD8FE3B08715E050203888B360F9DBBA607AA268FDF514ED0FBD68F65F4470355675E84088C2DA7019C20C3521"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 28.
     */
    private static Object[] arraySite28(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2090398386", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as stringSite13, using cell 29.
     */
    private static String stringSite29(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "357230395", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as methodSite14, using cell 30.
     */
    private static Method methodSite30(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1593890951", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 31.
     */
    private static Object[] arraySite31(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "930097260", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as stringSite13, using cell 32.
     */
    private static String stringSite32(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-221307503", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as methodSite14, using cell 33.
     */
    private static Method methodSite33(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-667339175", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 34.
     */
    private static Object[] arraySite34(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "2126799786", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as stringSite13, using cell 35.
     */
    private static String stringSite35(int idx, int len) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1283347215", intPairStringType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED46CB2ADE600C1333566DEE40B7D7C67E58F6436E1ECBDE0FC35A46E712E4679301A2E49A8E848E11E645663B87E63DE7B0FC282FA561AFA87C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, len);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as methodSite14, using cell 36.
     */
    private static Method methodSite36(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1290026089", longMethodType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED41CB2ADD00693538417AA003BAD8CF3605C0517012C6CD1BB40E0ABD47BC35C759EEE89A9AA18A19E41A737FAAE23BBE82A73627A561BBD25EA54E9F65AC0073"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same shape as arraySite17, using cell 37. The helpers in this class use cells 13 through 37,
     * one each, and no two share an index.
     */
    private static Object[] arraySite37(Object hint) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "387225386", objectArrayType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED40CB2ADB434429381877EE01BC99E77B1DC054684C8CE278930A08B407B46F930FF995C2CCAD8704AB1E786FD4B266A18DE12E78F12ED8EB4BA146DE6EF64742700A4369E601BC8D814F"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(hint);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
