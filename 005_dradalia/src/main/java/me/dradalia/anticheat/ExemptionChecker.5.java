package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

/**
 * Every private method here follows one pattern and differs only in its cell index, its name
 * argument, its type and its descriptor string. Each index from 12 to 35 belongs to exactly one
 * method. Reusing an index would make two methods share whatever cell the first one stored.
 */
public class ExemptionChecker {

    // Each method below links its call site on first use, caches it, and then calls through its target.
    private static String decodeString(int value, int key) {
        // Index 12 is this method's own cell. It must match the index passed to keep below, or the
        // lookup never finds what was stored and linking runs again on every call.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        // A null cell means this index has not been linked yet. The lookup and the store are two
        // separate calls, so two threads can both arrive here on a first call.
        if (linkage == null) {
            try {
                // The type from decodeStringType() must describe exactly (int, int) returning
                // String. invokeExact below does no conversion and fails with
                // WrongMethodTypeException on any mismatch.
                linkage = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1737138683", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                // A LinkageError is stored under the same index instead of escaping from this
                // method. Only LinkageError is caught here; any other throwable from site()
                // propagates and leaves the cell empty.
                linkage = CallSiteLinkage.keep(12, null, failure);
            }
        }
        // The target is read through getTarget() on every call rather than held in a local. A site
        // whose target is later replaced is therefore followed without relinking.
        try {
            // invokeExact matches the call's own type, including this (String) cast and the int,
            // int arguments. Removing the cast or widening an argument changes the call type and
            // breaks the match.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            // invokeExact declares Throwable, and this method declares no checked exceptions. The
            // result of pass must therefore be an unchecked type for this throw to compile.
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same scheme as decodeString, on cell 13, with a single long argument and a Method result.
     */
    private static Method resolveMethod(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                // resolveMethodType() must be exactly (long) returning Method. Passing an int here
                // instead of a long would change the call type.
                linkage = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1435302514", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            // The cast to Method and the long argument together make up the exact call type.
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 14. It takes one Object and returns an Exception, and is built from exceptionType().
     */
    private static Exception newException(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                // This descriptor string is also used by newException2 through newException7. Only
                // the name argument and the cell index tell these sites apart.
                linkage = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1172435589", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            // The argument is declared Object, so the call type is (Object) returning Exception.
            // Passing a more specific static type would no longer match exactly.
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same descriptor and type as newException, but it has its own cell 15 and name argument. Each
     * gets its own call site and is linked separately.
     */
    private static Exception newException2(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1902756529", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Cell 16. It maps one Object to an Object array through argsType().
     */
    private static Object[] argsFor(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1057095453", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            // The (Object[]) cast is part of the exact call type. Casting to a narrower array type
            // would not match.
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same descriptor as decodeString but a different name argument and cell 17, so it is linked
     * separately.
     */
    private static String decodeString2(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                // The linkage result lands in cell 17 whether linking succeeds or fails.
                linkage = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "400132062", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as resolveMethod, on cell 18.
     */
    private static Method resolveMethod2(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-141812177", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as newException, on cell 19.
     */
    private static Exception newException3(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1025402439", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as newException, on cell 20.
     */
    private static Exception newException4(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "840633418", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as newException, on cell 21.
     */
    private static Exception newException5(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1944316365", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as argsFor, on cell 22.
     */
    private static Object[] argsFor2(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1399907934", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as decodeString, on cell 23.
     */
    private static String decodeString3(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "798304994", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as resolveMethod, on cell 24.
     */
    private static Method resolveMethod3(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "192822317", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(24, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as newException, on cell 25.
     */
    private static Exception newException6(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "857878114", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(25, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as newException, on cell 26.
     */
    private static Exception newException7(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "790040541", exceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813ACCA4FEBB9DBA177E4C1BA8733E6AD221DF26A994823C248F8911DAC86"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(26, null, failure);
            }
        }
        try {
            return (Exception) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as argsFor, on cell 27.
     */
    private static Object[] argsFor3(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "776232024", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(27, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as decodeString, on cell 28.
     */
    private static String decodeString4(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "682743011", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as resolveMethod, on cell 29.
     */
    private static Method resolveMethod4(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1641903468", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(29, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as argsFor, on cell 30.
     */
    private static Object[] argsFor4(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-463319964", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(30, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as decodeString, on cell 31.
     */
    private static String decodeString5(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1860128132", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as resolveMethod, on cell 32.
     */
    private static Method resolveMethod5(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2042397886", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(32, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as argsFor, on cell 33.
     */
    private static Object[] argsFor5(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-986766346", argsType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(33, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as decodeString, on cell 34.
     */
    private static String decodeString6(int value, int key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1748951557", decodeStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(34, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, key);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Same as resolveMethod, on cell 35, the highest index used here. A new method of this kind
     * needs an index not already taken.
     */
    private static Method resolveMethod6(long bits) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1475245682", resolveMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(35, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(bits);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }
}
