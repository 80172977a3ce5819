package me.dradalia.anticheat;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * This class is used for resolving call sites.
 */
public class CallSiteLinker2 {

    private static Object[] listEntries() {
        // Slot 33 belongs to this method alone. Each resolver here uses its own index from 20 to
        // 34, because a shared index would hand one method a site linked for another method type,
        // and the exact invocation below would then fail.
        CallLinkage linked = CallLinkage.cells.get(33);
        // Linking runs only while the slot is empty. Nothing in this method stops two threads from
        // both seeing null and both linking, so which result stays in the slot then depends on
        // keep.
        if (linked == null) {
            try {
                // The type passed here must be the same ()Object[] shape that invokeExact uses
                // below. If the two differ, nothing fails at link time; the call fails later at
                // invocation with a WrongMethodTypeException.
                linked = CallLinkage.keep(33, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "-1366900807", emptyToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184EF51A6B819FD6EE1505CD9F412E36FC317AA22DBFE1FB5AB738930BA4707DED419EC7E8D77BD3CD7F144CFE330D07DCC4F4E82A33FE7699A39E724DFF30CA1C236C36DEE4106BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDC61AF4D5298EB1CE1699F77A929DDB22ACFD279FD6EE1505CD9F412E36FC317AA22DBFE1FB5B80EDB65F647129AF91DEA27A33AA22DDDE950"), null);
            } catch (LinkageError e) {
                // Only LinkageError is caught and handed to keep in place of a site, so that
                // failure is stored in the slot. Any other exception from bootstrap or site leaves
                // this method without storing anything.
                linked = CallLinkage.keep(33, null, e);
            }
        }
        // This runs on every call, including after a failure was stored. If get returns null,
        // getTarget throws NullPointerException, and that is routed through pass like any other
        // throwable.
        try {
            // The Object[] cast is part of the exact call signature, not only a conversion.
            // Removing it or casting to another type changes the symbolic return type and breaks
            // invokeExact.
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact();
        } catch (Throwable t) {
            // invokeExact declares Throwable, so everything is caught here and the result of pass
            // is thrown. This is why the method itself declares no checked exceptions.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Builds the type with no parameters and an Object[] result, which must keep matching the
     * invocation in listEntries.
     */
    private static MethodType emptyToObjectArrayType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Resolves a Method from a long key through slot 20. The six methods after it differ only in
     * slot and name string, and all share the (long)Method type.
     */
    private static Method resolveMethodOne(long key) {
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(20, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "671333327", longToMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(20, null, e);
            }
        }
        try {
            // key must stay a primitive long. Boxing it or passing an int would change the call
            // type and fail invokeExact.
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodTwo(long key) {
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(22, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "335660132", longToMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(22, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodThree(long key) {
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(25, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "654286791", longToMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(25, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodFour(long key) {
        CallLinkage linked = CallLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(27, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "-1632819780", longToMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(27, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodFive(long key) {
        CallLinkage linked = CallLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(30, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "15487297", longToMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(30, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodSix(long key) {
        CallLinkage linked = CallLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(32, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "1431330224", longToMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(32, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method resolveMethodSeven(long key) {
        CallLinkage linked = CallLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(34, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "-1305295015", longToMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(34, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Takes two objects through slot 21. The two siblings below use slots 26 and 31 with the same
     * (Object,Object)Object[] type.
     */
    private static Object[] splitPairOne(Object a, Object b) {
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(21, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "-79523689", pairToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(21, null, e);
            }
        }
        try {
            // Both arguments have static type Object, as the exact invocation requires. Declaring
            // narrower parameter types would break the match.
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] splitPairTwo(Object a, Object b) {
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(26, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "413874413", pairToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(26, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] splitPairThree(Object a, Object b) {
        CallLinkage linked = CallLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(31, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "-2105672543", pairToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(31, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The argument is typed Object, whatever its name suggests, so the site type is
     * (Object)Object[]. splitTwo uses slot 28 with the same type.
     */
    private static Object[] splitOne(Object array) {
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(23, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "1773272175", objectToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(23, null, e);
            }
        }
        try {
            // array is passed with static type Object. Declaring the parameter as an array type
            // would change the call type and fail invokeExact.
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(array);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] splitTwo(Object array) {
        CallLinkage linked = CallLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(28, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "609688686", objectToObjectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(28, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(array);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Takes two ints through slot 24 and returns a String. decryptStringAlt uses slot 29 with the
     * identical (int,int)String type.
     */
    private static String decryptString(int stringId, int methodId) {
        CallLinkage linked = CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(24, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "470031799", intPairToStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(24, null, e);
            }
        }
        try {
            // Both ints are passed as primitives. Widening either to long or boxing it would
            // change the exact call type.
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(stringId, methodId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptStringAlt(int stringId, int methodId) {
        CallLinkage linked = CallLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(29, CallLinkage.site(bootstrap(), MethodHandles.lookup(), "60067906", intPairToStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(stringId, methodId);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

}
