package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Call sites that are linked on first use and cached by index; a failed link is
 * cached as well and rethrown through the linkage cell.
 */
public class ExemptionChecker {

    /**
     * Every accessor here follows one template. The cell index (100 here) must be the same in the
     * get call and in both keep calls, and no other method may reuse it. The 23 accessors use each
     * index from 83 to 105 exactly once.
     */
    private static Exception createNotice(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        // Linking is attempted only while the cell for this index is empty. Per the class comment,
        // once keep has stored either outcome, this block is skipped.
        if (linked == null) {
            try {
                // MethodHandles.lookup() is evaluated here, so the target is resolved with this
                // class's access rights. Moving the call into a helper in another class would
                // change which private members are reachable. The name and trailing string are
                // passed as they stand.
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-424950301", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(100, callSite, null);
            } catch (LinkageError error) {
                // A LinkageError is recorded under the same index instead of being propagated. Per
                // the class comment, later calls then reach the recorded failure through get()
                // instead of linking again.
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }
        try {
            // invokeExact needs the call's static shape to equal the site's type exactly: an
            // argument typed Object and a result cast to Exception. Changing the parameter type or
            // the cast, even to a subtype, fails at runtime with WrongMethodTypeException, not at
            // compile time.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            // invokeExact is declared to throw Throwable, but this method declares nothing. pass
            // turns any failure, including one raised by the target, into something thrown
            // unchecked. Using throw here stops the compiler from expecting a return value after
            // it.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkLabel() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-866448547", typeString(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEDF6AEFB1D9FE62A0ECBE816AD4F63C15F26A8D21668813AC971CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B601A6ECA6876AF2F62710B341DF68238B");
                linked = CallSiteLinkage.keep(90, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }
        try {
            // With no arguments and a String cast, the site type from typeString must be exactly
            // ()String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createWarning(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(101);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2029547646", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(101, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(101, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createFault(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "520730198", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(98, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Three overloads share this name. Each has its own index (83, 85, 88) and its own site type,
     * so they never share a cached site.
     */
    private static Object[] fetchObjects() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(83);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1030553327", typeObjectArray(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC45BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46496");
                linked = CallSiteLinkage.keep(83, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(83, null, error);
            }
        }
        try {
            // With no arguments and an Object[] cast, the site type from typeObjectArray must be
            // exactly ()Object[].
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method lookupMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(84);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1793555280", typeMethodLong(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726");
                linked = CallSiteLinkage.keep(84, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(84, null, error);
            }
        }
        try {
            // key is passed as a primitive long. Passing a Long here would change the exact call
            // type and break the match with typeMethodLong.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] fetchObjects(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(85);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1316237061", typeObjectArrayOfObject(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C786D986DF98441AAB2DAF426A5F9FF832BF3EB3A05B35DDA7A2ED553ADDF7C");
                linked = CallSiteLinkage.keep(85, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(85, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString(int first, int second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(86);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "122172796", typeStringIntInt(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7");
                linked = CallSiteLinkage.keep(86, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(86, null, error);
            }
        }
        try {
            // Both ints are passed as primitives, matching a site type of (int,int)String. Boxing
            // either one would fail the exact match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This uses the same site type and trailing string as lookupMethod, but its own name and index
     * 87, so it links and caches a separate site.
     */
    private static Method lookupMethodAlt(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1740539154", typeMethodLong(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726");
                linked = CallSiteLinkage.keep(87, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(87, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Object[] fetchObjects(boolean flag) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2124669858", typeObjectArrayBoolean(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD41BBEAC0FDE9CC5FE3BADA2BC872BE0AD011EF668D56F6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7");
                linked = CallSiteLinkage.keep(88, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(88, null, error);
            }
        }
        try {
            // flag is a primitive boolean, so the site type must take boolean, not Boolean.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(flag);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This is the third accessor with the typeMethodLong shape. Index 89 keeps its site apart from
     * those at 84 and 87.
     */
    private static Method lookupMethodOther(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "149631272", typeMethodLong(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726");
                linked = CallSiteLinkage.keep(89, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int lengthOf(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(103);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-945780569", typeLongToInt(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD41BBEBC0FCCEA9EA779F6E8EACE0FAECE241DEA6C997736DE46B9B54AE4A3DCA4");
                linked = CallSiteLinkage.keep(103, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(103, null, error);
            }
        }
        try {
            // The (int) cast states the exact return type; it is not a conversion. It must agree
            // with typeLongToInt, which yields (long)int.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static void invokeVoid(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-304595051", typeVoidObject(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C916F3F02712FB369F4D6D8119A4CC47BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46480E7B19024A8F73A15F022FA7224C41A");
                linked = CallSiteLinkage.keep(91, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }
        // With no cast, the call's return type is void, so the linked site must return void.
        // Assigning the result to a variable would require a different site type.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createIssue(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1460095712", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(99, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method resolveMethod(Object first, Object second, Object third, int number, Class[] types) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(104);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1686144948", typeResolveMethod(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBA4CE4A6CEB021ADE3B7C906EBE33D0FA741DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD09EDE3381DB361D775309F62FA9755F6EBE6C401A6ECA6876AEBE3201BB34EDA7A24C31ABFBA4CE4A6CEB021ADE3B7C937E2E42219FF79995632C449F9921DBFE197AB77AEB7F8AA2FE6F42F53F06CD87C78F34DF78555BE9CC5FE3BADA2BC872BE0AD1D08EE64D87C6CFC4BF78047AABCCEF12AE3CEBC8736F4B90727D067D76D369F4DF79841AA93C3FE3EBFB6F9AA2FE6F42F53F06CD87C78C244F09A43E6A480D228B8E5BF827E");
                linked = CallSiteLinkage.keep(104, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(104, null, error);
            }
        }
        try {
            // These five arguments, in this order and with these static types, must equal
            // typeResolveMethod: three Object values, an int and a Class array.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, number, types);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This is a second ()String accessor alongside linkLabel. Index 94 keeps its cached site apart
     * from the one at 90.
     */
    private static String describeName() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1098812502", typeString(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEDF6AEFB1D9FE62A0ECBE816AD4F63C15F26A8D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(94, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This has the same (int,int)String shape as decodeString, but a different trailing string and
     * index 92, so each keeps its own site.
     */
    private static String decodeText(int first, int second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1593912600", typeStringIntInt(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CE4EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5C1BA8733E6AD3B08F56199573EC355AD");
                linked = CallSiteLinkage.keep(92, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This accessor's trailing string differs from the other Exception accessors. Its name and
     * index 93 also keep its cached site separate.
     */
    private static Exception createException(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-997445288", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B601A6ECA6876AF2F62710B341DF68238B");
                linked = CallSiteLinkage.keep(93, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createFailure(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1671748919", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(95, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This has the same site type as resolveMethod, but a separate cell, 105, and its own name, so
     * the two are linked and cached independently.
     */
    private static Method resolveMethodAlt(Object first, Object second, Object third, int number, Class[] types) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(105);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-254138456", typeResolveMethod(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C906EBE33D0FA741DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD09EDE3381DB361D775309F62FA9755F6EBE6C401A6ECA6876AEBE3201BB34EDA7A24C31ABFBA4CE4A6CEB021ADE3B7C937E2E42219FF79995632C449F9921DBFE197AB77AEB7F8AA2FE6F42F53F06CD87C78F34DF78555BE9CC5FE3BADA2BC872BE0AD1D08EE64D87C6CFC4BF78047AABCCEF12AE3CEBC8736F4B90727D067D76D369F4DF79841AA93C3FE3EBFB6F9AA2FE6F42F53F06CD87C78C244F09A43E6A480D228B8E5BF827E");
                linked = CallSiteLinkage.keep(105, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(105, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third, number, types);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by resolveMethod and resolveMethodAlt. Changing this signature means changing both
     * invokeExact calls to match.
     */
    private static MethodType typeResolveMethod() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Exception createProblem(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1498106025", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(97, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createError(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1732866759", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(96, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception createCaution(Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(102);
        if (linked == null) {
            try {
                CallSite callSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1317930303", typeException(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC971CAD9CC5FE3BADA2A5922CEBAD0215EF798D320D");
                linked = CallSiteLinkage.keep(102, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(102, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Used only by lengthOf. Its (long)int shape must stay in step with that method's long
     * argument and int cast.
     */
    private static MethodType typeLongToInt() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }
}
