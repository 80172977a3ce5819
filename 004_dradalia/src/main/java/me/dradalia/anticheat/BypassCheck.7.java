package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Holds one static stub per linked call site. Every stub has the same shape: read the cell at its
 * own index, link and store it on first use, then call the site's current target through
 * invokeExact. A stub's numeric suffix is one below its cell index, so invokeException62 uses cell
 * 63 and invokeArray85 uses cell 86.
 */
public class BypassCheck {
    private static Object[] values;

    // Each call site is linked on first use and cached by its index; a linkage failure is cached too and rethrown on every call.
    private static Exception invokeException62(Object symphonyTypes) {
        // Cell indices must stay unique to one stub. A shared index would hand this stub a site
        // linked for another name and type, and invokeExact would then throw
        // WrongMethodTypeException or run the wrong target.
        Linkage linkage = Linkage.cells.get(63);
        // Nothing here stops two threads from both seeing null and both linking. Both then call
        // Linkage.keep for the same index.
        if (linkage == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so it is called here to give the
                // site this class's access rather than that of Linkage. The last string is the
                // same for every stub with the same method type. Only the name string tells sites
                // apart, so it must differ between stubs.
                linkage = Linkage.keep(63, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1144231193", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(63, null, linkageError);
            }
        }

        try {
            // Reading the site sits inside the try, so a stored linkage failure reaches the caller
            // through Linkage.pass like any failure of the target. getTarget() is read on every
            // call, so a site whose target is replaced is followed without relinking.
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // invokeExact takes its type from the static types at the call: an Object argument and
            // the (Exception) cast give (Object)Exception. This must equal
            // objectToExceptionType(). Dropping the cast or narrowing the parameter type makes the
            // call throw WrongMethodTypeException.
            return (Exception) linkedMethodInvoker.invokeExact(symphonyTypes);
        } catch (Throwable throwable) {
            // Every Throwable, checked or not, leaves through Linkage.pass. The throw keyword lets
            // the stub end here without a return, and the stub declares no checked exceptions, so
            // what callers see is decided by pass.
            throw Linkage.pass(throwable);
        }
    }

    private static Exception invokeException63(Object swap) {
        Linkage linkage = Linkage.cells.get(64);
        if (linkage == null) {
            try {
                // Same descriptor and type as cell 63, but a different name string, so this is a
                // separate site with its own cell.
                linkage = Linkage.keep(64, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1108159605", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(64, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Exception) linkedMethodInvoker.invokeExact(swap);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArrayFlag64(boolean flag) {
        Linkage linkage = Linkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(65, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-81989810", booleanToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D47E3BB496CB0687AAAD8DF315870918090C1472914F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(65, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // The primitive boolean argument and the (Object[]) cast give (boolean)Object[], which
            // matches booleanToArrayType(). Passing a Boolean here would not match.
            return (Object[]) linkedMethodInvoker.invokeExact(flag);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static MethodType booleanToArrayType() {
        // Boolean.TYPE is the primitive boolean class, not Boolean.class. With the wrapper the
        // type would become (Boolean)Object[], and the boolean passed by invokeArrayFlag64 would
        // no longer match it exactly.
        Class<?>[] parameters = new Class[]{Boolean.TYPE};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method invokeMethod66(long caller) {
        Linkage linkage = Linkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(66, Linkage.site(linkageHandle(), MethodHandles.lookup(), "387204760", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(66, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // A long argument and the (Method) cast give (long)Method, which must equal
            // longToMethodType(). An int passed in is widened to long before the call, so the call
            // type stays exact.
            return (Method) linkedMethodInvoker.invokeExact(caller);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Both arguments are declared as Object, so whatever the caller passes is seen as Object at
     * the invokeExact call.
     */
    private static Object[] invokeArrayPair66(Object linked, Object caller) {
        Linkage linkage = Linkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(67, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1984278943", pairToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD391105D35BB818E9F68374EBDF4CBF44473ADCF4A64BB7B78F18F97047335BF949B8B483C41ACBAABFA4F78A9943E3CE02629BFD584777330AC85D5C6513644A2E1CBFD4B69A3947C2981727AFCD1CC641605"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(67, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // Two Object arguments and the (Object[]) cast give (Object,Object)Object[], which
            // matches pairToArrayType().
            return (Object[]) linkedMethodInvoker.invokeExact(linked, caller);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static MethodType pairToArrayType() {
        // Both parameters are Object. If either is narrowed here, the Object-typed arguments in
        // the pair stubs stop matching and every call through those sites fails.
        Class<?>[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }
    /**
     * Same type and descriptor as invokeMethod66. Only the cell index and the name string differ.
     */
    private static Method invokeMethod67(long classToCheck) {
        Linkage linkage = Linkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(68, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-66639768", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(68, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(classToCheck);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Exception invokeException68(Object cloakType) {
        Linkage linkage = Linkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(69, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-29740424", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(69, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Exception) linkedMethodInvoker.invokeExact(cloakType);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArrayPair69(Object first, Object second) {
        Linkage linkage = Linkage.cells.get(70);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(70, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1506543744", pairToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD391105D35BB818E9F68374EBDF4CBF44473ADCF4A64BB7B78F18F97047335BF949B8B483C41ACBAABFA4F78A9943E3CE02629BFD584777330AC85D5C6513644A2E1CBFD4B69A3947C2981727AFCD1CC641605"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(70, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact(first, second);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod70(long level) {
        Linkage linkage = Linkage.cells.get(71);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(71, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1284398388", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(71, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(level);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArrayNoArgs71() {
        Linkage linkage = Linkage.cells.get(72);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(72, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1475708076", noArgsToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A24427E2AC6A74B63179F0DFD5364B70BB8C8ECD5024009BF985E1406FF1C95F"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(72, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // With no arguments and the (Object[]) cast, the call type is ()Object[], which must
            // equal noArgsToArrayType().
            return (Object[]) linkedMethodInvoker.invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod72(long lend) {
        Linkage linkage = Linkage.cells.get(73);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(73, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1741301152", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(73, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(lend);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArray73(Object ally) {
        Linkage linkage = Linkage.cells.get(74);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(74, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1470741418", objectToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0C51E7563A4E783B74768A18B6C72FE7B75F1DDCA26100FB28383C156660691"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(74, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // One Object argument and the (Object[]) cast give (Object)Object[], which must equal
            // objectToArrayType().
            return (Object[]) linkedMethodInvoker.invokeExact(ally);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Both parameters are primitive int, so intPairToStringType() must be built from int, not
     * Integer, for invokeExact to match.
     */
    private static String invokeString74(int first, int second) {
        Linkage linkage = Linkage.cells.get(75);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(75, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1044391927", intPairToStringType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(75, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            // Two int arguments and the (String) cast give (int,int)String. Passing longs or
            // boxing either value would change the call type and fail.
            return (String) linkedMethodInvoker.invokeExact(first, second);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod75(long value) {
        Linkage linkage = Linkage.cells.get(76);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(76, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1519190649", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(76, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Exception invokeException76(Object source) {
        Linkage linkage = Linkage.cells.get(77);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(77, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1727311907", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(77, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Exception) linkedMethodInvoker.invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArrayNoArgs77() {
        Linkage linkage = Linkage.cells.get(78);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(78, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1147478015", noArgsToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A24427E2AC6A74B63179F0DFD5364B70BB8C8ECD5024009BF985E1406FF1C95F"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(78, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod78(long value) {
        Linkage linkage = Linkage.cells.get(79);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(79, Linkage.site(linkageHandle(), MethodHandles.lookup(), "2140655901", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(79, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArray79(Object source) {
        Linkage linkage = Linkage.cells.get(80);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(80, Linkage.site(linkageHandle(), MethodHandles.lookup(), "950686989", objectToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0C51E7563A4E783B74768A18B6C72FE7B75F1DDCA26100FB28383C156660691"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(80, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Declared as int like the first parameter. The call type depends only on the declared types,
     * not on the names.
     */
    private static String invokeString80(int first, int innerArray) {
        Linkage linkage = Linkage.cells.get(81);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(81, Linkage.site(linkageHandle(), MethodHandles.lookup(), "1884321806", intPairToStringType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF85A20D5483C9496CB0687AAAD8DF3158708D9688CD4A3A14F1A4DCAA1F7CF0C84969A37934E7C1D534562BF18794D04D2956E4C588F95C78B8DB2C5C"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(81, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (String) linkedMethodInvoker.invokeExact(first, innerArray);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod81(long flag) {
        Linkage linkage = Linkage.cells.get(82);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(82, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-168770008", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(82, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(flag);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Same type and descriptor as the other Exception stubs, linked at cell 83 under its own name
     * string.
     */
    private static Exception invokeException82(Object sym_m) {
        Linkage linkage = Linkage.cells.get(83);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(83, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-1501511103", objectToExceptionType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF86A20D51A0817367FE727AEBD3911A473CBB928ECD4B3314E2D98EF9537CE58C6468B6315EFDD7DB2F4B36B18CC19E15651DF1F4DEB06972B8872A64A47570ECC0913A512BB796838B74314EB2F096A30C47"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(83, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Exception) linkedMethodInvoker.invokeExact(sym_m);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    /**
     * Same no-argument type and descriptor as the stubs at cells 72 and 78. Only the name string
     * and the cell differ.
     */
    private static Object[] invokeArrayNoArgs83() {
        Linkage linkage = Linkage.cells.get(84);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(84, Linkage.site(linkageHandle(), MethodHandles.lookup(), "-594598429", noArgsToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF8EA20D3491AC6F67A77F34E9D5D0381010BC889FC7506615FAADD6A24427E2AC6A74B63179F0DFD5364B70BB8C8ECD5024009BF985E1406FF1C95F"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(84, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Method invokeMethod84(long fuEasings) {
        Linkage linkage = Linkage.cells.get(85);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(85, Linkage.site(linkageHandle(), MethodHandles.lookup(), "978966544", longToMethodType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF81A20D57E3AC6F67A77F34E9D5D038102DBB8496C147290086F090F04A79F1DA343EE3247ABF9CF2304D38F1808FCF4F345BE4F08AEC4C69B3CF556AB0677EF78F9705"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(85, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Method) linkedMethodInvoker.invokeExact(fuEasings);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static Object[] invokeArray85(Object source) {
        Linkage linkage = Linkage.cells.get(86);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(86, Linkage.site(linkageHandle(), MethodHandles.lookup(), "2028392865", objectToArrayType(), "FBD8313CBC7B35EEDBD02C5033BF91D4C5453E0189AF87A20D51A0817367FE727AEBD391105D35BB818E9F0D0663A1F492F90A71AB8E62299E7C71E0D7CA64056EE6D0C0C51E7563A4E783B74768A18B6C72FE7B75F1DDCA26100FB28383C156660691"), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(86, null, linkageError);
            }
        }

        try {
            MethodHandle linkedMethodInvoker = ((CallSite) linkage.get()).getTarget();
            return (Object[]) linkedMethodInvoker.invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
}
