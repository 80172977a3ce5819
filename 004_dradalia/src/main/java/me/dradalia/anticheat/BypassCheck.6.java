package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Every member here is a private static wrapper around one call site that is linked on first use.
 * The wrappers use cells 38 through 62, one cell each, in the order they appear.
 */
public class BypassCheck {
	private static Object[] cache;

    // Each call site is linked on first use; the site, or the linkage error, is kept in its cell.
    private static Method resolveMethod(long md5) {
        // No other wrapper may use cell 38. A wrapper with a different call type that read this
        // cell would get a site linked for (long)Method, and its invokeExact would fail.
        Linkage site = Linkage.cells.get(38);
        // Nothing locks this check, so two threads calling at the same time can both find the cell
        // empty and both link it.
        if(site == null) {
            try {
                // The type from methodFromLongType() must describe the same (long)Method shape
                // that the invokeExact call below is compiled with.
                site = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-908282216", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                // Only LinkageError is caught. Any other exception thrown while linking is not
                // kept by this method and goes straight to the caller.
                site = Linkage.keep(38, null, error);
            }
        }
        // site.get() is inside the try, so anything it throws also goes through Linkage.pass, just
        // like a failure of the target.
        try {
            // invokeExact takes its call type from the static types on this line: a long argument
            // and a Method cast give (long)Method. Changing the argument type or the cast, even to
            // a supertype, makes the call throw WrongMethodTypeException instead of converting.
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            // The throw keyword lets the compiler treat this path as ending. Whatever Linkage.pass
            // returns is what gets thrown.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses the same pattern with cell 39. The call type is (Object)Object[].
     */
    private static Object[] unpackArgs(Object input) {
        Linkage site = Linkage.cells.get(39);
        if(site == null) {
            try {
                site = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1780871838", arrayFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(39, null, error);
            }
        }
        try {
            // The parameter is declared Object, so the call type stays (Object)Object[] whatever
            // the caller passed. A cast on the argument at this line would change the call type.
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 40. The call type is (int,int)String, and offset and length are passed
     * through in that order.
     */
    private static String decodeString(int offset, int length) {
        Linkage site = Linkage.cells.get(40);
        if(site == null) {
            try {
                site = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "885078237", stringFromIntsType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(40, null, error);
            }
        }
        try {
            // Swapping offset and length still gives a valid (int,int) call, so invokeExact would
            // not catch that mistake.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(offset, length);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This links the same trailing string and type as resolveMethod, but under a different name
     * and in cell 41. The two sites are linked and stored separately.
     */
    private static Method resolveMethodB(long md5) {
        Linkage site = Linkage.cells.get(41);
        if(site == null) {
            try {
                site = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-26764848", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 42 and takes no arguments. Its type comes from arrayResultType(), which is
     * ()Object[].
     */
    private static Object[] collectArgs() {
        Linkage site = Linkage.cells.get(42);
        if(site == null) {
            try {
                site = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "556921888", arrayResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A21974A4897138EB3657EFD5C83E1033BF8C9D8B77295DA2FB83A30C4B"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(42, null, error);
            }
        }
        try {
            // A call with no arguments and an Object[] cast gives ()Object[], matching
            // arrayResultType(). An argument here would need a matching parameter there.
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * An empty parameter array gives a type with no parameters. The Object[] result matches the
     * casts in collectArgs, collectArgsB and collectArgsC.
     */
    private static MethodType arrayResultType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method resolveMethodC(long md5) {
        Linkage site = Linkage.cells.get(43);
        if(site == null) {
            try {
                site = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1752166632", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(43, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object[] collectArgsB() {
        Linkage site = Linkage.cells.get(44);
        if(site == null) {
            try {
                site = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-157256434", arrayResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A21974A4897138EB3657EFD5C83E1033BF8C9D8B77295DA2FB83A30C4B"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(44, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethodD(long md5) {
        Linkage site = Linkage.cells.get(45);
        if(site == null) {
            try {
                site = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1403806769", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(45, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Object[] unpackArgsB(Object input) {
        Linkage site = Linkage.cells.get(46);
        if(site == null) {
            try {
                site = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2143112995", arrayFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0984D3346BFABDEB06977AB966429BD7F75E29BED2B4D36B085C18D72"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(46, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeStringB(int offset, int length) {
        Linkage site = Linkage.cells.get(47);
        if(site == null) {
            try {
                site = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-997493682", stringFromIntsType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F21A38E6C72EF2433C9DEDF295E70B28394C30B0E5BB9FC8AFF1E349C"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(offset, length);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethodE(long md5) {
        Linkage site = Linkage.cells.get(48);
        if(site == null) {
            try {
                site = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "102693586", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE32427ECDAD72B0165F6AE90C5523C00A7F48AFF0A4EBE926C68B62532D3"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 49. The boolean cast makes the call type ()boolean, so the target must return
     * a primitive boolean.
     */
    private static boolean evaluateFlag() {
        Linkage site = Linkage.cells.get(49);
        if(site == null) {
            try {
                site = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1507473734", booleanResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D3490DA343EE32478BF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(49, null, error);
            }
        }
        try {
            // An exact call does not unbox. A target returning Boolean would fail here with
            // WrongMethodTypeException.
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 50. It returns the Exception the target produces rather than throwing it, so
     * the caller decides whether to throw.
     */
    private static Exception createError(Object arg) {
        Linkage site = Linkage.cells.get(50);
        if(site == null) {
            try {
                site = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1131270789", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F6DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(50, null, error);
            }
        }
        try {
            // The Exception cast fixes the return type as exactly Exception. A target typed to
            // return a subclass does not match an exact call.
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * createErrorB through createErrorG repeat this pattern with cells 51, 52 and 54 to 57. Cell
     * 53 belongs to evaluateFlagB.
     */
    private static Exception createErrorB(Object arg) {
        Linkage site = Linkage.cells.get(51);
        if(site == null) {
            try {
                site = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1835465283", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F6DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(51, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorC(Object arg) {
        Linkage site = Linkage.cells.get(52);
        if(site == null) {
            try {
                site = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-959320443", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F6DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(52, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 53 sits between the createError wrappers. Like evaluateFlag, its call type is
     * ()boolean.
     */
    private static boolean evaluateFlagB() {
        Linkage site = Linkage.cells.get(53);
        if(site == null) {
            try {
                site = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "707831678", booleanResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF80A20D3490DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(53, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorD(Object arg) {
        Linkage site = Linkage.cells.get(54);
        if(site == null) {
            try {
                site = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "162007098", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(54, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorE(Object arg) {
        Linkage site = Linkage.cells.get(55);
        if(site == null) {
            try {
                site = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1597168926", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(55, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorF(Object arg) {
        Linkage site = Linkage.cells.get(56);
        if(site == null) {
            try {
                site = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1848937543", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(56, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Exception createErrorG(Object arg) {
        Linkage site = Linkage.cells.get(57);
        if(site == null) {
            try {
                site = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1126384140", exceptionFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(57, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) site.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 58. It is like collectArgs but has its own trailing string, so its site is
     * linked independently.
     */
    private static Object[] collectArgsC() {
        Linkage site = Linkage.cells.get(58);
        if(site == null) {
            try {
                site = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1185284537", arrayResultType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A24427E2AC6A74B63179F0DFD5364B70BB8C8ECD5024009BF985E1406FF1C95F"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(58, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * resolveMethodF and resolveMethodG, in cells 59 and 62, share a trailing string that differs
     * from the other resolveMethod wrappers. Their call type is still (long)Method.
     */
    private static Method resolveMethodF(long md5) {
        Linkage site = Linkage.cells.get(59);
        if(site == null) {
            try {
                site = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1579490157", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(59, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 60. Its trailing string differs from unpackArgs and unpackArgsB, while the
     * call type stays (Object)Object[].
     */
    private static Object[] unpackArgsC(Object input) {
        Linkage site = Linkage.cells.get(60);
        if(site == null) {
            try {
                site = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1748338141", arrayFromObjectType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0C51E7563A4E783B74768A18B6C72FE7B75F1DDCA26100FB28383C156660691"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(60, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) site.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * This uses cell 61. Its trailing string differs from decodeString and decodeStringB, while
     * the call type stays (int,int)String.
     */
    private static String decodeStringC(int offset, int length) {
        Linkage site = Linkage.cells.get(61);
        if(site == null) {
            try {
                site = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-575585946", stringFromIntsType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(offset, length);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static Method resolveMethodG(long md5) {
        Linkage site = Linkage.cells.get(62);
        if(site == null) {
            try {
                site = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "703344746", methodFromLongType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError error) {
                site = Linkage.keep(62, null, error);
            }
        }
        try {
            return (Method) ((CallSite) site.get()).getTarget().invokeExact(md5);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
}
