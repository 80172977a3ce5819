package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import org.bukkit.Location;
import org.bukkit.event.Listener;

/**
 * All state lives in the static CallSiteCache.cells, shared by every class using CallSiteCache.
 * Each site method here owns one cell index and a method type that must match its Java signature
 * exactly.
 */
public class ExceptionSites2 implements Listener, Check3 {

    // Each site links its call site on first use, caches it (or the linkage error) by index, then invokes its target.
    private static RuntimeException site86(Object value) {
        // The cell index is always one more than the number in the method name: site86 reads 87
        // and site103 reads 104. Every method needs its own index. If a method with a different
        // signature shared one, it would be handed a call site whose target type fails its
        // invokeExact.
        CallSiteCache callsitecache = CallSiteCache.cells.get(87);

        // Linking runs only while the cell is still null.
        if (callsitecache == null) {
            try {
                // MethodHandles.lookup() is called here, inside ExceptionSites2, so whatever site
                // resolves through it has this class's access rights. Moving the call into a
                // helper in another class would change what can be resolved. type2 is shared by
                // every site that takes one Object and returns RuntimeException.
                callsitecache = CallSiteCache.keep(87, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "738118597", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E68983"), null);
            } catch (LinkageError linkageerror) {
                // Only LinkageError is kept. Any other exception thrown while linking leaves this
                // method straight away, and nothing is stored in the cell here.
                callsitecache = CallSiteCache.keep(87, null, linkageerror);
            }
        }

        // The target is read from the CallSite on every call, not captured once. A call site whose
        // target is changed later takes effect on the next call.
        try {
            // invokeExact matches the call's own shape, not the handle's, against the target type.
            // Here that shape is (Object)RuntimeException, taken from the declared type of value
            // and the cast. Dropping the cast or casting to Throwable changes the shape, and the
            // call then fails with WrongMethodTypeException.
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            // This method declares no checked exceptions, so pass must return an unchecked type.
            // Writing throw in front ends this path for the compiler. It also lets whatever pass
            // returns reach the caller, even when the target threw a checked exception this
            // signature does not list.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site87(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(88);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(88, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "1248382320", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F0F83230BA9659C91295E1AA072AF190F68F634C2F49E6898F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(88, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site88(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(89);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(89, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "1501520827", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F0F83230BA9659C91295E1AA072AF190F68F634C2F49E6898F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(89, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site89(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(90);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(90, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "277774393", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F0F83230BA9659C91295E1AA072AF190F68F634C2F49E6898F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(90, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site90(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(91);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(91, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-895212015", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F0F83230BA9659C91295E1AA072AF190F68F634C2F49E6898F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(91, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site91(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(92);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(92, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-790791237", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(92, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site92(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(93);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(93, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-851257012", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(93, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site93(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(94);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(94, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-1647878390", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(94, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * This is the two-argument variant. Both parameters are declared Object so the call shape
     * stays (Object, Object)Location whatever callers pass. Narrowing either parameter to Location
     * would change the shape and break invokeExact against type3.
     */
    private static Location site94(Object first, Object second) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(95);

        if (callsitecache == null) {
            try {
                // This uses type3 rather than type2, because the return type and arity differ from
                // the single-argument sites.
                callsitecache = CallSiteCache.keep(95, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-1745239397", ExceptionSites2.type3(), "B8F227132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFFCBBA867A5B2612BFD5B2ECFE3473BBD77ACF1480AAAF0527E794E0F13C652E4FBA8FBBF2FC2B35AA9642C90398F1960628A5CBA3F227132007F5ECB4E2B82B33B0CA61CA018AAA9E0825B1A1A9867A5B2612BFD5B2ECFE3473BBD77ACF1480AAAF0527E794E0F15946335AF2C2ACECFC2928F1DC78C30E8DAA8F0527E794E0E545452044B8D294E8E12519A8DC60D25BBDDFD63F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(95, null, linkageerror);
            }
        }

        try {
            // The Location cast fixes the return half of the call shape. It has to stay equal to
            // type3's return type.
            return (Location) ((CallSite) callsitecache.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * This must stay in step with site94's parameter list and cast. Changing one without the
     * others makes every call through cell 95 fail at invokeExact.
     */
    private static MethodType type3() {
        // The explicit array is the same as passing the two classes as varargs.
        return MethodType.methodType(Location.class, new Class[]{Object.class, Object.class});
    }

    /**
     * value is a primitive long because type4 names Long.TYPE. A boxed Long parameter would give
     * the shape (Long)Field and fail invokeExact, even though Java would box it silently
     * elsewhere.
     */
    private static Field site95(long value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(96);

        if (callsitecache == null) {
            try {
                // This uses type4, the only type here with a primitive parameter.
                callsitecache = CallSiteCache.keep(96, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-1690321726", ExceptionSites2.type4(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CF8CBBA803C652B5CABC1F6EBF62E3BF1CB6BC00C9CE68B4600F794FEAE2E137005EF9AB8BDBF0C31BB9665C90E8AEA930835B190F3A93A797A71B2D2BEA8F53537B5D07A890597F1961D3FB1A1FEAB6C4C330691CFABE0B82229B5D267D24F9CF39A0732B181FEAB6C4C33128DCCB8FEF23211B1CF6BE3169CEB8B5202C4D8C4"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(96, null, linkageerror);
            }
        }

        try {
            // The Field cast and the long argument together give (long)Field, matching type4
            // exactly.
            return (Field) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * This is paired with site95 only. Its return and parameter types must match that method's
     * cast and parameter.
     */
    private static MethodType type4() {
        // Long.TYPE is the class object for primitive long, not java.lang.Long. Swapping in
        // Long.class would turn this into a boxed signature.
        return MethodType.methodType(Field.class, new Class[]{Long.TYPE});
    }

    private static RuntimeException site96(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(97);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(97, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-183635692", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(97, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site97(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(98);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(98, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-995586424", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(98, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site98(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(99);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(99, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-1520416491", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(99, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site99(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(100);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(100, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-1024159042", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(100, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site100(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(101);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(101, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-1538065666", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(101, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site101(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(102);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(102, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-1931075605", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(102, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site102(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(103);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(103, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-56585808", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(103, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException site103(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(104);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(104, CallSiteCache.site(ExceptionSites2.handle(), MethodHandles.lookup(), "-1332061526", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(104, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

}
