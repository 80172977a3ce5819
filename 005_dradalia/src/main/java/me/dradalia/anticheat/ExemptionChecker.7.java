package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

// Each call site below is linked lazily on first use and cached in a Linkage$ cell by index;
// a failed link is cached as well and rethrown on every call.
public class ExemptionChecker {

    /**
     * Links cell 60 once and calls it with two ints, expecting a String back. The index 60 must
     * appear in exactly three places here: get, keep on success, and keep on failure. A cell index
     * shared with another method would hand this method that method's call site.
     */
    private static String stringViaCell60(int first, int second) {
        // An empty cell means no link has been attempted yet. A cell that was kept with an error
        // is not empty, so linking is never retried after a LinkageError.
        Linkage$ linked = Linkage$.cells.get(60);
        if (linked == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive and carries this class's access
                // rights. Moving this block into another class changes what the bootstrap can
                // resolve.
                linked = Linkage$.keep(60,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "384845456", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7"),
                        null);
            } catch (LinkageError error) {
                // Only LinkageError is stored. Any other exception from site leaves the cell
                // empty, so the next call tries to link again.
                linked = Linkage$.keep(60, null, error);
            }
        }
        // get() sits inside the try so that whatever it raises goes through pass like any failure
        // of the target.
        try {
            // invokeExact needs the cast and the argument types to match intPairToStringType
            // exactly. Dropping the String cast, or passing an Integer, fails with
            // WrongMethodTypeException instead of converting.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            // Putting throw before pass lets the method end here with no return after the catch.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 61 takes a long and yields a Method. Cells 65, 67, 70, 72, 75, 78 and 81 use the same
     * descriptor string and type and differ only in the name argument.
     */
    private static Method methodViaCell61(long value) {
        Linkage$ linked = Linkage$.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage$.keep(61,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1594596205", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(61, null, error);
            }
        }
        try {
            // The Method cast and the long argument must match longToMethodType. An int passed
            // here would not be widened.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 62 takes one Object and yields an Exception. Cells 63, 68, 76 and 82 share its
     * descriptor string and type and differ only in the name argument.
     */
    private static Exception exceptionViaCell62(Object argument) {
        Linkage$ linked = Linkage$.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage$.keep(62,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1987403201", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(62, null, error);
            }
        }
        try {
            // The static argument type must stay Object. Declaring the parameter as a narrower
            // type changes the call descriptor and breaks invokeExact.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This is the same shape as cell 62. The separate index gives it its own cached call site and
     * its own cached failure.
     */
    private static Exception exceptionViaCell63(Object argument) {
        Linkage$ linked = Linkage$.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage$.keep(63,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1211352283", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(63, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 64 takes a boolean and yields Object[]. It is the only user of booleanToArrayType.
     */
    private static Object[] arrayViaCell64(boolean flag) {
        Linkage$ linked = Linkage$.cells.get(64);
        if (linked == null) {
            try {
                linked = Linkage$.keep(64,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "28721034", booleanToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD41BBEAC0FDE9CC5FE3BADA2BC872BE0AD011EF668D56F6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(64, null, error);
            }
        }
        try {
            // flag is passed as a primitive boolean, which matches booleanToArrayType. A Boolean
            // here would not match.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(flag);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This must stay in step with arrayViaCell64. It yields the type (boolean)Object[].
     */
    private static MethodType booleanToArrayType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 65 has the same descriptor and type as cell 61 but a different name argument, and it
     * keeps its own cache.
     */
    private static Method methodViaCell65(long value) {
        Linkage$ linked = Linkage$.cells.get(65);
        if (linked == null) {
            try {
                linked = Linkage$.keep(65,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-2093151116", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(65, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 66 takes two Objects and yields Object[]. Cell 69 shares its descriptor string and
     * type.
     */
    private static Object[] arrayViaCell66(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(66);
        if (linked == null) {
            try {
                linked = Linkage$.keep(66,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1135721214", objectPairToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE836FA7136C640B99A47EBB780D02FA6E8B3927EAED90216FD7BD7343BD14FF1D969E7BACAFC39F7B7E1DE77BDE17454D062C47C78D254FD9D4FF1FFCAF139A5F9A9C915EBE33719EE369F41"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(66, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * This yields (Object, Object)Object[] for cells 66 and 69. Both of their invokeExact calls
     * must pass exactly two Object-typed arguments.
     */
    private static MethodType objectPairToArrayType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 67 uses the long-to-Method shape. Its failure, once cached, does not affect the other
     * cells of that shape.
     */
    private static Method methodViaCell67(long value) {
        Linkage$ linked = Linkage$.cells.get(67);
        if (linked == null) {
            try {
                linked = Linkage$.keep(67,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "723578309", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(67, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 68 uses the Object-to-Exception shape, with its own name argument.
     */
    private static Exception exceptionViaCell68(Object argument) {
        Linkage$ linked = Linkage$.cells.get(68);
        if (linked == null) {
            try {
                linked = Linkage$.keep(68,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1232038939", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(68, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 69 uses the same descriptor and type as cell 66.
     */
    private static Object[] arrayViaCell69(Object first, Object second) {
        Linkage$ linked = Linkage$.cells.get(69);
        if (linked == null) {
            try {
                linked = Linkage$.keep(69,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "2014506957", objectPairToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE836FA7136C640B99A47EBB780D02FA6E8B3927EAED90216FD7BD7343BD14FF1D969E7BACAFC39F7B7E1DE77BDE17454D062C47C78D254FD9D4FF1FFCAF139A5F9A9C915EBE33719EE369F41"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(69, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 70 uses the long-to-Method shape.
     */
    private static Method methodViaCell70(long value) {
        Linkage$ linked = Linkage$.cells.get(70);
        if (linked == null) {
            try {
                linked = Linkage$.keep(70,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "963623073", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(70, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 71 takes no arguments and yields Object[]. Cell 77 shares its descriptor string and
     * type.
     */
    private static Object[] arrayViaCell71() {
        Linkage$ linked = Linkage$.cells.get(71);
        if (linked == null) {
            try {
                linked = Linkage$.keep(71,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "869452241", noArgsToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC45BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46496"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(71, null, error);
            }
        }
        try {
            // The empty argument list must match noArgsToArrayType, and the result must be cast to
            // Object[].
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 72 uses the long-to-Method shape.
     */
    private static Method methodViaCell72(long value) {
        Linkage$ linked = Linkage$.cells.get(72);
        if (linked == null) {
            try {
                linked = Linkage$.keep(72,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1647923240", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(72, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 73 takes one Object and yields Object[]. Cell 79 shares its descriptor string and type.
     */
    private static Object[] arrayViaCell73(Object argument) {
        Linkage$ linked = Linkage$.cells.get(73);
        if (linked == null) {
            try {
                linked = Linkage$.keep(73,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "53641860", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C786D986DF98441AAB2DAF426A5F9FF832BF3EB3A05B35DDA7A2ED553ADDF7C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(73, null, error);
            }
        }
        try {
            // The Object[] cast selects the return type of the call descriptor, so it must agree
            // with objectToArrayType.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 74 uses the same descriptor and type as cells 60 and 80, with its own name argument.
     */
    private static String stringViaCell74(int first, int second) {
        Linkage$ linked = Linkage$.cells.get(74);
        if (linked == null) {
            try {
                linked = Linkage$.keep(74,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1256238867", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 75 uses the long-to-Method shape.
     */
    private static Method methodViaCell75(long value) {
        Linkage$ linked = Linkage$.cells.get(75);
        if (linked == null) {
            try {
                linked = Linkage$.keep(75,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "2047828340", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(75, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 76 uses the Object-to-Exception shape.
     */
    private static Exception exceptionViaCell76(Object argument) {
        Linkage$ linked = Linkage$.cells.get(76);
        if (linked == null) {
            try {
                linked = Linkage$.keep(76,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1067033252", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(76, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 77 uses the same descriptor and type as cell 71.
     */
    private static Object[] arrayViaCell77() {
        Linkage$ linked = Linkage$.cells.get(77);
        if (linked == null) {
            try {
                linked = Linkage$.keep(77,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1038276412", noArgsToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DC21BBEDF7DC9BACEE92CE3E1B18822A8CD2C16F96EC2206D8119A4CC45BFF8E3F03FABA2B2932EECEB3A53F963C27223C90EC69A47FCB5DDA46496"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(77, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 78 uses the long-to-Method shape.
     */
    private static Method methodViaCell78(long value) {
        Linkage$ linked = Linkage$.cells.get(78);
        if (linked == null) {
            try {
                linked = Linkage$.keep(78,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1172730543", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(78, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 79 uses the same descriptor and type as cell 73.
     */
    private static Object[] arrayViaCell79(Object argument) {
        Linkage$ linked = Linkage$.cells.get(79);
        if (linked == null) {
            try {
                linked = Linkage$.keep(79,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "322536803", objectToArrayType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD71BBEBA4CE4A6CEB021ADE3B7C90AE5E82B1FE8369F401BDA40E09709E9B1C1F86283EFBA8326F3B9744DA43F8C786D986DF98441AAB2DAF426A5F9FF832BF3EB3A05B35DDA7A2ED553ADDF7C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(79, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 80 uses the same descriptor and type as cells 60 and 74.
     */
    private static String stringViaCell80(int first, int second) {
        Linkage$ linked = Linkage$.cells.get(80);
        if (linked == null) {
            try {
                linked = Linkage$.keep(80,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1727047898", intPairToStringType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBF6FAC9CC5FE3BADA2BC872BE0AD1D08EE64D87C6C8A10AEC41CE6EA87D322BEEAFF8430ECE92708B368D86F3EC458B9A64AE4A9CAED76E5D7"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 81 uses the long-to-Method shape.
     */
    private static Method methodViaCell81(long value) {
        Linkage$ linked = Linkage$.cells.get(81);
        if (linked == null) {
            try {
                linked = Linkage$.keep(81,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1851925917", longToMethodType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD61BBEBC0FC9BACEE92CE3E1B18822A8F02B1AF068D56F78FD44E29E49E1EB95AE75FEB7B3DC6DCBED3C1BB36FC3703CD955B99348F1B9DBE6629CE1B19F20F5B96726"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(81, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 82 uses the Object-to-Exception shape and is the highest index used in this class.
     */
    private static Exception exceptionViaCell82(Object argument) {
        Linkage$ linked = Linkage$.cells.get(82);
        if (linked == null) {
            try {
                linked = Linkage$.keep(82,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-643910122", objectToExceptionType(),
                        "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C900FFE12B0CE864D9756C996DFC9750E4FFC3FE23ABA2959E26E2F23A15F3638D21668813AC951CAD9CC0ED2AE3EFA58D2EEEF66119F279DF6F2E9F71FA975FE0A294B617"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(82, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }
}
