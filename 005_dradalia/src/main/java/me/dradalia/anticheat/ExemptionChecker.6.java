package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

public class ExemptionChecker {

    // Each call site is linked on first use and cached by its index; a failed link is cached as well.
    private static Object[] getEntries(Object argument) {
        // Each method owns one cell index, and the indexes run from 36 to 59 with no repeats. Two
        // methods reading the same index would share one site, and the second would fail its
        // invokeExact because the site types differ.
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                // The linked site is used through what keep returns, not through the site just
                // built. If two threads both find the cell empty and both link, each uses the
                // entry that keep hands back.
                linked = Linkage$.keep(36,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "983743938", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError error) {
                // Only LinkageError is kept as a failed entry. Any other exception thrown while
                // linking leaves the cell empty, so the next call tries to link again.
                linked = Linkage$.keep(36, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the site's type exactly: one Object in and an
            // Object[] out, as objectToArrayType() gives. Changing the cast or the static type of
            // argument makes the call fail with WrongMethodTypeException, even where a plain
            // invoke would convert.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            // invokeExact declares Throwable, so everything it throws is handed to pass. The throw
            // keyword lets the method end here without a return, whatever pass does with the
            // exception.
            throw Linkage$.pass(thrown);
        }
    }

    private static Method getMethodById(long key) {
        Linkage$ linked = Linkage$.cells.get(37);
        if (linked == null) {
            try {
                // Same pattern as getEntries, with cell 37 and a long-to-Method type. The
                // descriptor string is the same as in several other long-keyed methods. The cell
                // index and the numeric name argument are what keep these sites apart.
                linked = Linkage$.keep(37,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-2093183142", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(37, null, error);
            }
        }
        try {
            // The argument must stay a primitive long and the result cast must stay Method to
            // match longToMethodType(). Passing a boxed Long or an int would not match the exact
            // type.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getSlots(Object argument) {
        Linkage$ linked = Linkage$.cells.get(38);
        if (linked == null) {
            try {
                // Cell 38 uses the same type and descriptor string as getEntries. Only the name
                // argument and the index differ, so these two methods must not be merged onto one
                // cell.
                linked = Linkage$.keep(38,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-134723545", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(38, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String getLabel(int first, int second) {
        Linkage$ linked = Linkage$.cells.get(39);
        if (linked == null) {
            try {
                // Cell 39 links an (int, int) to String site. The two ints are passed through
                // unchanged and in order.
                linked = Linkage$.keep(39,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-557243701", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(39, null, error);
            }
        }
        try {
            // Both arguments must stay int and the cast must stay String to match
            // intPairToStringType(). Widening either parameter breaks the exact match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method getMethodByKey(long key) {
        Linkage$ linked = Linkage$.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage$.keep(40,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1431403356", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(40, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getAllEntries() {
        Linkage$ linked = Linkage$.cells.get(41);
        if (linked == null) {
            try {
                // Cell 41 links a site that takes no arguments, so nothing from the caller reaches
                // the target.
                linked = Linkage$.keep(41,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-402542178", noArgArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC1AECBEC6EB73F6A59C8C24F1E36110FD63D13404C453FF9841BEF9F9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(41, null, error);
            }
        }
        try {
            // The call takes no arguments and is cast to Object[], matching the empty parameter
            // list built by noArgArrayType().
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * The empty parameter array gives the type ()Object[], which is shared by every no-argument
     * array site here. A non-empty array here would break those sites' invokeExact calls.
     */
    private static MethodType noArgArrayType() {
        // Use an empty array, not null, for the parameter list of a no-argument type.
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method getMethodByIndex(long key) {
        Linkage$ linked = Linkage$.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage$.keep(42,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1223483126", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(42, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getAllSlots() {
        Linkage$ linked = Linkage$.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage$.keep(43,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-991644209", noArgArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC1AECBEC6EB73F6A59C8C24F1E36110FD63D13404C453FF9841BEF9F9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(43, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method getMethodByCode(long key) {
        Linkage$ linked = Linkage$.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage$.keep(44,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-680322441", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(44, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getFieldEntries(Object argument) {
        Linkage$ linked = Linkage$.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage$.keep(45,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1922618490", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C273EDE48E2C81CAD9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C9977"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(45, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String getText(int first, int second) {
        Linkage$ linked = Linkage$.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage$.keep(46,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1647681917", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CB9B9C1F639F2B7F8AA2FE6F42F53F06CD87C78E355E49F48E2EB86C9"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method getMethodByOffset(long key) {
        Linkage$ linked = Linkage$.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage$.keep(47,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1947749444", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7EC8F2BEEF67046B441DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD6CD1"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(47, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String getName() {
        Linkage$ linked = Linkage$.cells.get(48);
        if (linked == null) {
            try {
                // Cell 48 links a no-argument site that returns String.
                linked = Linkage$.keep(48,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1809843369", noArgStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEDF6AEFB1D9FE62A0ECBE816AD4F63C15F26A8D21668813AC941CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(48, null, error);
            }
        }
        try {
            // The call takes no arguments and its result is cast to String, matching
            // noArgStringType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getFailure(Object argument) {
        Linkage$ linked = Linkage$.cells.get(49);
        if (linked == null) {
            try {
                // Cell 49 links an Object-to-Exception site. Callers decide whether to throw the
                // returned Exception.
                linked = Linkage$.keep(49,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "2077762548", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC941CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(49, null, error);
            }
        }
        try {
            // The result is cast to Exception to match objectToExceptionType(). The value is
            // returned here, not thrown.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getError(Object argument) {
        Linkage$ linked = Linkage$.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage$.keep(50,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1108627707", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC941CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(50, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getException(Object argument) {
        Linkage$ linked = Linkage$.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage$.keep(51,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1078066356", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC941CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(51, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String getTitle() {
        Linkage$ linked = Linkage$.cells.get(52);
        if (linked == null) {
            try {
                // The descriptor string for cell 52 is not the same as the one for cell 48, though
                // both sites have the type ()String. Copying one string over the other changes
                // what gets linked.
                linked = Linkage$.keep(52,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1727067712", noArgStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEDF6AEFB1D9FE62A0ECBE816AD4F63C15F26A8D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getWarning(Object argument) {
        Linkage$ linked = Linkage$.cells.get(53);
        if (linked == null) {
            try {
                // Cells 53 to 56 share one descriptor string, and cells 49 to 51 share another
                // that differs from it. Keep each string with its own index when editing.
                linked = Linkage$.keep(53,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-898674056", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(53, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getProblem(Object argument) {
        Linkage$ linked = Linkage$.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage$.keep(54,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-477017381", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(54, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getIssue(Object argument) {
        Linkage$ linked = Linkage$.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage$.keep(55,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-756735556", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(55, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Exception getFault(Object argument) {
        Linkage$ linked = Linkage$.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage$.keep(56,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1816310030", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(56, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getAllFields() {
        Linkage$ linked = Linkage$.cells.get(57);
        if (linked == null) {
            try {
                // Cell 57 has the type ()Object[] like cells 41 and 43, but its descriptor string
                // is different from theirs.
                linked = Linkage$.keep(57,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "772755154", noArgArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC45BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46496"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(57, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Method getMethodByHash(long key) {
        Linkage$ linked = Linkage$.cells.get(58);
        if (linked == null) {
            try {
                // The descriptor string for cell 58 is different from the one the other long-keyed
                // sites share, though the type is still long to Method.
                linked = Linkage$.keep(58,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1419269849", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(58, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static Object[] getMethodEntries(Object argument) {
        Linkage$ linked = Linkage$.cells.get(59);
        if (linked == null) {
            try {
                // The descriptor string for cell 59 is different from the one used at cells 36, 38
                // and 45, though the type is the same Object to Object[].
                linked = Linkage$.keep(59,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1153016390", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C786D986DF98441AAB2DAF426A5F9FF832BF3EB3A05B35DDA7A2ED553ADDF7C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(59, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }
}
