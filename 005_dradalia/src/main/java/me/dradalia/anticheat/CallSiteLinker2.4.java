package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Lazily linked call-site wrappers for invokedynamic entry points.
public class CallSiteLinker2 {
    /**
     * Returns the Object[] from the call site in slot 35 and links it on first use. Each method
     * here owns one slot from 35 to 49. Reusing a slot for a method of another type would return a
     * site that this invokeExact call cannot match.
     */
    private static Object[] objectsOf(Object argument) {
        // A non-null slot means an earlier call has already linked or failed to link, so linking
        // is skipped.
        CallLinkage linkage = CallLinkage.cells.get(35);
        if (linkage == null) {
            try {
                // The MethodType passed here, (Object)Object[], must be the same type the
                // invokeExact call below uses.
                linkage = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-654615942", objectsOfObjectType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError error) {
                // A LinkageError is not rethrown here. It goes to keep with a null site, and the
                // call below then runs on whatever keep returns.
                linkage = CallLinkage.keep(35, null, error);
            }
        }
        try {
            // invokeExact does no conversion, so the (Object[]) cast and the Object argument must
            // match the site's type exactly. A different static type fails with
            // WrongMethodTypeException.
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            // invokeExact declares Throwable. This method declares no checked exceptions, so pass
            // must return an unchecked type. The throw keyword lets the compiler accept that no
            // value is returned on this path.
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Returns the String from the site in slot 36, typed (int, int)String. The same signature text
     * is linked again under slots 43 and 47 with different ids.
     */
    private static String stringOf(int first, int second) {
        CallLinkage linkage = CallLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-618401038", stringOfIntsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(36, null, error);
            }
        }
        try {
            // Both arguments must stay primitive int. Passing an Integer or a long breaks the
            // exact-type match.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Returns the Method from the site in slot 37, typed (long)Method. resolveMethodB to
     * resolveMethodE pass identical signature text but different ids and slots, so each is linked
     * and kept on its own.
     */
    private static Method resolveMethod(long key) {
        CallLinkage linkage = CallLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(37, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "824625751", methodOfLongType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(37, null, error);
            }
        }
        try {
            // The key must be passed as a primitive long to match methodOfLongType exactly.
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Returns the Object[] from the site in slot 38, typed (Object, Object)Object[].
     */
    private static Object[] objectsOfPair(Object first, Object second) {
        CallLinkage linkage = CallLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "44471891", objectsOfPairType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(38, null, error);
            }
        }
        try {
            // Both arguments are declared Object, and that is the type invokeExact sees. A
            // narrower declared parameter type here would stop the call from matching.
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static Method resolveMethodB(long key) {
        CallLinkage linkage = CallLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1550477298", methodOfLongType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(39, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Returns the Object[] from the site in slot 40, typed ()Object[]. The call below passes no
     * arguments, so the linked type must have none.
     */
    private static Object[] noArgsObjects() {
        CallLinkage linkage = CallLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2000872221", noArgsObjectsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184EF51A6B819FD6EE1505CD9F412E36FC317AA22DBFE1FB5AB738930BA4707DED419EC7E8D77BD3CD7F144CFE330D07DCC4F4E82A33FE7699A39E724DFF30CA1C236C36DEE4106BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDC61AF4D5298EB1CE1699F77A929DDB22ACFD279FD6EE1505CD9F412E36FC317AA22DBFE1FB5B80EDB65F647129AF91DEA27A33AA22DDDE950"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(40, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static Method resolveMethodC(long key) {
        CallLinkage linkage = CallLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(41, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "696200633", methodOfLongType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(41, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses the same signature text and type as objectsOf but slot 42 and its own id, so it does
     * not share that method's site.
     */
    private static Object[] objectsOfB(Object argument) {
        CallLinkage linkage = CallLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(42, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "865523916", objectsOfObjectType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(42, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String stringOfB(int first, int second) {
        CallLinkage linkage = CallLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(43, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "559917450", stringOfIntsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static Method resolveMethodD(long key) {
        CallLinkage linkage = CallLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(44, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1191050776", methodOfLongType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(44, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Returns the Field from the site in slot 45. It is the only member here typed (long)Field,
     * built by fieldOfLongType.
     */
    private static Field resolveField(long key) {
        CallLinkage linkage = CallLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(45, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "577065648", fieldOfLongType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FB51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE04D861EC4206CCA94BB9328D62E004D4FC1DEFBE37C56DEC097C84EA12F444852BBC73F2F70AF8F06DDD65EE4112A5EC01E4668B638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD41EE8278737A63BD1F10AFDBE23D067AF677CB5A33FE7699A39E724DFF30CA1DE20DB61E35206DFD419EC7E8D77A429D0FA44C1F328D467F41D"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(45, null, error);
            }
        }
        try {
            // The (Field) cast is part of the exact type that invokeExact checks. Without it the
            // call site's return type would be Object and would not match.
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    // (long) -> Field
    private static MethodType fieldOfLongType() {
        // The parameter is the primitive long.class, not Long.class, because resolveField passes
        // an unboxed long to invokeExact.
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Uses the same signature text and type as objectsOf, linked separately under slot 46.
     */
    private static Object[] objectsOfC(Object argument) {
        CallLinkage linkage = CallLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(46, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1392683103", objectsOfObjectType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(46, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String stringOfC(int first, int second) {
        CallLinkage linkage = CallLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(47, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1068713518", stringOfIntsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static Method resolveMethodE(long key) {
        CallLinkage linkage = CallLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(48, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2045849538", methodOfLongType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    /**
     * Uses the same signature text and ()Object[] type as noArgsObjects, linked separately under
     * slot 49.
     */
    private static Object[] noArgsObjectsB() {
        CallLinkage linkage = CallLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(49, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1912230492", noArgsObjectsType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184EF51A6B819FD6EE1505CD9F412E36FC317AA22DBFE1FB5AB738930BA4707DED419EC7E8D77BD3CD7F144CFE330D07DCC4F4E82A33FE7699A39E724DFF30CA1C236C36DEE4106BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDC61AF4D5298EB1CE1699F77A929DDB22ACFD279FD6EE1505CD9F412E36FC317AA22DBFE1FB5B80EDB65F647129AF91DEA27A33AA22DDDE950"), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(49, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

}
