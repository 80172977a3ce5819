package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReferenceArray;
import org.bukkit.event.Listener;

/**
 * Each private static method below links its own call site on first use and caches it in a fixed
 * cell of CallSiteCache. The cell index is what ties a method to its site, so two methods must
 * never share one, or one would call a site built for another type.
 */
public class ExceptionSites2 implements Listener, Check3 {
    private static void invokeVoid(Object worldId, Object x, Object g) {
        // Cell 105 belongs to this method alone. Ids must stay below 119, the size of cells, or
        // the lookup throws IndexOutOfBoundsException.
        CallSiteCache linked = CallSiteCache.cells.get(105);
        if (linked == null) {
            try {
                // Two threads can both reach this point and link at once. keep stores only the
                // first result, and every thread then uses that one stored object.
                linked = CallSiteCache.keep(105, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "385663666", voidObjectsType(), "B8F227132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFFCBBA86784C6E56B2CEAAE8FB212FF1D86FC54FA9BEB30634F9DEF0BF7E422849F2C5B7F3FE3425F1E962C7199CF7C44010A4C0AAF82F487B1591CDBCA8FC2F32ADD662C713D6E49E0A69CECADEA5674E6E5FA8CBB2EEE36F39B0CD67D219D6D593083FFB83A9867A5B2612BFD5B2ECFE3473BBCF6BC814D6F593083FFB83BD9A79483858AFEDB6F1F2052ABBD77A9D24A3ACA9"), null);
            } catch (LinkageError e) {
                // A failed link is cached too, so later calls rethrow the same error instead of
                // running the bootstrap again.
                linked = CallSiteCache.keep(105, null, e);
            }
        }
        // invokeExact needs the call shape (Object, Object, Object)void to equal the site type
        // exactly. site has already checked the target against voidObjectsType().
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(worldId, x, g);
        } catch (Throwable throwable) {
            // Checked exceptions from the target leave through pass without being wrapped.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * This must match the argument and return types of the invokeExact call in invokeVoid.
     */
    private static MethodType voidObjectsType() {
        Class[] classes = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, classes);
    }

    private static RuntimeException makeException(Object localeName) {
        CallSiteCache linked = CallSiteCache.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(106, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "345136531", objectToExceptionType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(106, null, e);
            }
        }
        try {
            // The RuntimeException cast is part of the exact call type. Casting to any other type
            // makes the call fail with WrongMethodTypeException.
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(localeName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException makeException2(Object localeName) {
        CallSiteCache linked = CallSiteCache.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(107, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-411844273", objectToExceptionType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(107, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(localeName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException makeException3(Object localeName) {
        CallSiteCache linked = CallSiteCache.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(108, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1374467228", objectToExceptionType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(108, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(localeName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException makeException4(Object localeName) {
        CallSiteCache linked = CallSiteCache.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(109, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "89437263", objectToExceptionType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(109, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(localeName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int getIntFromLong(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(110, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1694280866", longIntType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFACBBA803C607B0CE594E3E2AD6816F7F564C71698AA930828F9DED1A6745A3206"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(110, null, e);
            }
        }
        try {
            // The (int) cast and the long argument give the call type (long)int, the same as
            // longIntType().
            return (int)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType longIntType() {
        Class[] classes = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, classes);
    }

    private static Field findField(Object cls, Object field, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(111, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "245459141", fieldThreeObjectsType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F1FB2D87DD55BB5EF9E1F27B19DF3A472061249AFC9B7E0AC0C36BFCF6F890C98EB984605F290E1B92E000D57BCD6B8A8FB2132B9967CC30695E09C1D69D898F7A671127B0CE594E3E4AD6810B4D878C74F95E4910E69DD9DF3B966120D57BCD6B8A8FB2132B9965DD21290EB98520AF490E4AB3A452053BA8F9AEBF6332FE59042CC018FE4D00527F096BDB8704F2D58BED4F6C1FE2530BA82"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(111, null, e);
            }
        }
        try {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(cls, field, type);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType fieldThreeObjectsType() {
        Class[] classes = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, classes);
    }

    /**
     * This has the same shape as findField but its own cell, 112, so the two never share a linked
     * site.
     */
    private static Field findField2(Object cls, Object field, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(112, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1543182232", fieldThreeObjectsType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFDCBBA867F48375CF2CCB8E9F06F1FB2D87DD55BB5EF9E1F27B19DF3A472061249AFC9B7E0AC0C36BFCF6F890C98EB984605F290E1B92E000D57BCD6B8A8FB2132B9967CC30695E09C1D69D898F7A671127B0CE594E3E4AD6810B4D878C74F95E4910E69DD9DF3B966120D57BCD6B8A8FB2132B9965DD21290EB98520AF490E4AB3A452053BA8F9AEBF6332FE59042CC018FE4D00527F096BDB8704F2D58BED4F6C1FE2530BA82"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(112, null, e);
            }
        }
        try {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(cls, field, type);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static int getInt2(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(113);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(113, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-234362246", longIntType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFACBBA803C607B0CE594E3E1AD6816F7F564C71698AA930828F9DEE0AF7345245EA98F9FEEF22C38E5"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(113, null, e);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Class classForId(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(114);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(114, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-591367391", classLongType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFBCBBA803C652B5CABC1F6EBF62E3BF1FA62C7138ABEC5587EAACBF4F03D636871B7C1AFE6B82C3DB0DE21D4059FE99A0A32B1B7FBAF794D7A"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(114, null, e);
            }
        }
        try {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType classLongType() {
        Class[] classes = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, classes);
    }

    private static Class classForId2(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(115);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(115, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-863627135", classLongType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFBCBBA803C652B5CABC1F6EBF62E3BF1FA62C7138ABEC5587EAACBF4F03D636871B7C1AFE6B82C3DB0DE21D4059FE99A0A32B1B7FBAF794D7A"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(115, null, e);
            }
        }
        try {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field findField3(Object cls, Object field, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(116);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(116, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1535728101", fieldThreeObjectsType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F1FB2D87DD55BB5EF9E1F27B19DF3A472061249AFC9B7E0AC0C36BFCF6F890C98EB984605F290E1B92E000D57BCD6B8A8FB2132B9967CC30695E09C1D69D898F7A671127B0CE594E3E1AD6816F7F564C71698AA930828F9DEE0AF7345245EA98F9FEEF22C38E5"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(116, null, e);
            }
        }
        try {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(cls, field, type);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field findField4(Object cls, Object field, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(117);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(117, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1988118429", fieldThreeObjectsType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFDCBBA867F48375CF2CCB8E9F06F1FB2D87DD55BB5EF9E1F27B19DF3A472061249AFC9B7E0AC0C36BFCF6F890C98EB984605F290E1B92E000D57BCD6B8A8FB2132B9967CC30695E09C1D69D898F7A671127B0CE594E3E1AD6816F7F564C71698AA930828F9DEE0AF7345245EA98F9FEEF22C38E5"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(117, null, e);
            }
        }
        try {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(cls, field, type);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Class classForId3(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(118);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(118, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2125904897", classLongType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFBCBBA803C652B5CABC1F6EBF62E3BF1FA62C7138ABEC5587EAACBF4F03D636871B7C1AFE6B82C3DB0DE21D4059FE99A0A32B1B7FBAF794D7A"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(118, null, e);
            }
        }
        try {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds each lazily bootstrapped call site, or the linkage error it failed with, in a fixed cell.
    private static final class CallSiteCache {
    
        /**
         * The callers in this class set exactly one of value and error. keep gets either a linked
         * site with null, or null with the error.
         */
        final Object value;
    
        final LinkageError error;
    
        CallSiteCache(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }
    
        // The first result stored in a cell wins; later ones are discarded.
        static CallSiteCache keep(int id, Object v, LinkageError e) {
            // compareAndSet from null writes a cell only once. A losing thread's result, even a
            // success, is dropped in favour of the stored one, which may be an error.
            CallSiteCache.cells.compareAndSet(id, null, new CallSiteCache(v, e));
            return CallSiteCache.cells.get(id);
        }
    
        Object get() {
            if (this.error != null) {
                // After a failed link, the same error instance is thrown on every call.
                throw this.error;
            }
            return this.value;
        }
    
        /**
         * There are 119 cells, indexed by the fixed ids in the methods above; this class uses 105
         * to 118.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(119);
    
        static Object site(MethodHandle target, Object... args) {
            try {
                Object o = target.invokeWithArguments(args);
                // A non-CallSite result raises ClassCastException, and the Throwable catch below
                // turns it into BootstrapMethodError. The type check below is handled the same
                // way.
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the caller passes after the lookup and the name. The
                // target must equal it exactly, or invokeExact would fail later at call time.
                if (!((CallSite)o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            }
            catch (Error th) {
                // Errors, including LinkageErrors, pass through unwrapped, so callers can cache
                // them as they are.
                throw th;
            }
            catch (Throwable th) {
                // BootstrapMethodError is a LinkageError, so the callers' catch stores it in the
                // cell.
                throw new BootstrapMethodError(th);
            }
        }
    
        static Object constant(MethodHandle target, Object... args) {
            try {
                // A target that takes fewer than two parameters, or whose first parameter is not a
                // Lookup, is rejected before it is called.
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Using identity on the class in args[2] makes invoke convert the result to that
                // type. A value of another type gives ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class)args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error th) {
                throw th;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }
    
        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already carried as the cause is returned as is, not wrapped again.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            // IncompatibleClassChangeError is the default. The three checks below test unrelated
            // exception types, so at most one of them replaces it.
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the inner cause when there is one, else the reflective
            // exception itself.
            e.initCause((Throwable)(cause.getCause() == null ? cause : cause.getCause()));
            return e;
        }
    
        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            // The cast to T is erased, so nothing is checked at run time and any throwable,
            // checked or not, is thrown unchanged.
            throw (T) th;
        }
    }
}
