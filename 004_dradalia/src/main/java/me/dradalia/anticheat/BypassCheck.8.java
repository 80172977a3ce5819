package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Each method below owns one fixed slot in CallSiteLinkage.cells, numbered 87 to 110. It links its
 * call site on first use, then reuses what the slot holds. Two methods sharing a slot would pick
 * up each other's site, and invokeExact would fail on the type mismatch.
 */
public class BypassCheck {
    private static Object[] values;

    /**
     * Slot 87. The target must have type exactly (int,int)String, because invokeExact matches the
     * cast and the argument types against it with no conversion.
     */
    private static String decryptString(int p0, int p1) {
        // A null entry means this slot has never been linked. Once anything is stored, the linking
        // block is skipped on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                // The last argument to keep is null on success. On failure the site is null
                // instead, so only one of the two is ever given.
                linked = CallSiteLinkage.keep(87,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-536991928", stringIntIntType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"),
                        null);
            } catch (LinkageError error) {
                // The LinkageError is stored in place of a site rather than thrown here. Whatever
                // comes back from linked.get() on the next line decides what the caller sees.
                linked = CallSiteLinkage.keep(87, null, error);
            }
        }
        try {
            // The (String) cast and the two int arguments form the exact call type. Changing
            // either one, for example casting to Object, makes invokeExact throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Written as "throw pass(...)" so the compiler treats this path as leaving the method.
            // The method needs no return after it, and whatever pass returns is what gets thrown.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 88, type (long)Method. It carries the same bootstrap data as findMethod but a different
     * name string and slot, so the two are linked and cached separately.
     */
    private static Method methodOf(long p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(88,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1694252515", methodLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(88, null, error);
            }
        }
        try {
            // The argument must stay a primitive long. Passing an int or a Long changes the call
            // type, and invokeExact rejects it.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 89, type (boolean)Object[]. The return is cast to Object[], not to any narrower array
     * type.
     */
    private static Object[] arrayOf(boolean p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(89,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1927591382", arrayBooleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D47E3BB496CB0687AAAD8DF315870918090C1472914F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 90. It has the same shape and bootstrap data as methodOf, kept in its own slot.
     */
    private static Method findMethod(long p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(90,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1163194440", methodLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 91, a no-argument call that returns a primitive boolean.
     */
    private static boolean isActive() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(91,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1291716035", booleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D3490DA343EE32479BF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9713553EA883D5D1503443E4D98DEB5126"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }
        try {
            // The (boolean) cast sets the expected return to the primitive type. Casting to
            // Boolean would not match the target.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 92, type (Object)Exception. The argument is declared Object, so callers may pass any
     * reference, including null, without changing the call type.
     */
    private static Exception errorOf(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(92,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1798388953", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F7DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C51A0817367FE6B6FECD89113562CAAD9"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 93. It has the same type and bootstrap data as errorOf, under its own name and slot.
     */
    private static Exception failureOf(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(93,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1072231747", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F7DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C51A0817367FE6B6FECD89113562CAAD9"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 94, type (boolean)void.
     */
    private static void applyFlag(boolean p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(94,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "446009143", voidBooleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D47E3B63F37E92C21E78E9613502DB9CD98D14F3646BFBA81F65174BE992A56BD7F62E0C685767335BF949B8B512946A7BAA8F15669F1"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }
        // The call is a bare statement with no cast, which makes the expected return void.
        // Assigning the result would change the call type and break the match.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 95, a no-argument boolean call like isActive, with its own bootstrap data.
     */
    private static boolean hasFlag() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(95,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-943606690", booleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D3490DA343EE3247ABF9CF2355E29BFCD8FD04D310087FC97EC1E3490"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slots 96 to 103 all share this type and this bootstrap data. Only the name string and the
     * slot number tell them apart.
     */
    private static Exception throwableOf(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-803695990", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception exceptionOf(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(97,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-177650434", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception newException(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(98,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "960138907", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception buildException(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(99,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "721827037", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception makeException(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(100,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1555617511", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception castException(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(101,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2005425339", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(101, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception asException(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(102,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "124901100", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(102, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Exception exceptionFor(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(103,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "451071413", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06977AB966429A46A72E99BF2364C2BE5CBA0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(103, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 104, a no-argument boolean call.
     */
    private static boolean checkEnabled() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(104,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1634348848", booleanType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D3490DA343EE5247FBF9C9705"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(104, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 105, type (Object)Exception, with bootstrap data different from slots 92 to 103.
     */
    private static Exception wrapException(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(105,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "406631331", exceptionObjectType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651BF1F1DEB00C47"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(105, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 106, type (long)int. It shares intLongType with sizeOf.
     */
    private static int countOf(long p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(106,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "483767939", intLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D57E3A93F37E92A21E18E96151613B4838CC50B314EA5F2CBDB497CB9933E"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(106, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A new MethodType is built on every call. It is only needed at link time, so steady-state
     * calls never reach it.
     */
    private static MethodType intLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 107. The type must match methodLookupType exactly: three Object parameters, an int and
     * a Class[], returning Method.
     */
    private static Method lookupDeclaredMethod(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(107,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1666939844", methodLookupType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D51A0817367FE727AEBD3911C533EAD91C1E84E3C59AABA88F94B7AE5B37174B8707CBEF8D43E493EF18E9BCA43726CA7F497EB1E5491AC6F67A77F34E9D5D038101CB28389D71F7463A1F492F90A71AB8E6229A37B7DE9D1DD2B1012BB9692CB406615FAADD0A24727E2AC6F67A77F34E9D5D038101CB28389D71F1145AAE385B7497CA4872A55A56C72EBD38513553EA883D5C8453348E4D688F9566EF1A95E4ABB7F6DE49BD23E5138F1A196C5572E14E2D98EF9537CE58C6468B63169E0D2D23A5C2BF1AF9FD04C324BF0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(107, null, error);
            }
        }
        try {
            // p4 goes through as a single Class[] argument, not spread as varargs. invokeExact is
            // signature-polymorphic, so the static type Class[] becomes one parameter of the call
            // type.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by lookupDeclaredMethod and findDeclaredMethod. Changing it changes both call types,
     * and the call expressions in those methods must change with it.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 108. It has the same type and bootstrap data as lookupDeclaredMethod, linked
     * separately.
     */
    private static Method findDeclaredMethod(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(108,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "103710349", methodLookupType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911C533EAD91C1E84E3C59AABA88F94B7AE5B37174B8707CBEF8D43E493EF18E9BCA43726CA7F497EB1E5491AC6F67A77F34E9D5D038101CB28389D71F7463A1F492F90A71AB8E6229A37B7DE9D1DD2B1012BB9692CB406615FAADD0A24727E2AC6F67A77F34E9D5D038101CB28389D71F1145AAE385B7497CA4872A55A56C72EBD38513553EA883D5C8453348E4D688F9566EF1A95E4ABB7F6DE49BD23E5138F1A196C5572E14E2D98EF9537CE58C6468B63169E0D2D23A5C2BF1AF9FD04C324BF0"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(108, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 109, type (long)int, with bootstrap data different from countOf.
     */
    private static int sizeOf(long p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(109,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1330953780", intLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D57E3A93F37E92A21E08E96151613B4838CC50B314EA5F2CBEA407BA6856672FE537EF1DCD13B04"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(109, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 110. The raw Class cast makes the expected return java.lang.Class, which matches
     * classLongType.
     */
    private static Class classOf(long p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(110,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2091780443", classLongType(),
                        "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D57E3AC6F67A77F34E9D5D038101CB28389D71F671EF3A1DEFD1F3580C9496CB0687AAAD8DF315870AC879CC8413E5BE4D881EC4D72AEDB"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(110, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Return type Class and a single primitive long parameter, used only by classOf.
     */
    private static MethodType classLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }
}
