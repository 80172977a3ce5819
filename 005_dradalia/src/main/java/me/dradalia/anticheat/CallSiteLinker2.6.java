package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Holds one lazily linked call site per private method, each kept in its own numbered cell of
 * CallLinkage.cells. The cell numbers 65 to 80 are each used by exactly one method. A method must
 * read and write the same number, and two methods sharing one would hand each other a site of the
 * wrong type.
 */
public class CallSiteLinker2 {

    // Each site is linked on first use; the call site, or the linkage failure, is cached in its cell.
    private static String decryptString(int index, int ivIndex) {
        // The cell is read without a lock, so concurrent first calls may each link the site.
        // Whatever keep returns is what this call goes on to use.
        CallLinkage linked = CallLinkage.cells.get(65);
        if (linked == null) {
            // The key is only needed for the first link; once the cell is filled, this whole
            // branch is skipped.
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5";
            try {
                // Only LinkageError is caught and stored here. Any other exception thrown while
                // building the site escapes, and nothing is kept for the cell, so a later call
                // attempts the link again.
                linked = CallLinkage.keep(65,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-338315165", typeIntsToString(), key),
                        null);
            } catch (LinkageError error) {
                // The failure is kept with a null site, so later calls find the cell filled and do
                // not link a second time.
                linked = CallLinkage.keep(65, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // invokeExact requires the static argument types (int, int) and the String cast to
            // match the type from typeIntsToString exactly. Widening a parameter or dropping the
            // cast raises WrongMethodTypeException here rather than converting.
            return (String) target.invokeExact(index, ivIndex);
        } catch (Throwable t) {
            // Every Throwable from get, getTarget or the target itself goes through pass. The
            // throw keyword tells the compiler this path never returns, so no dummy return is
            // needed.
            throw CallLinkage.pass(t);
        }
    }

    private static Method lookupMethod(long index) {
        CallLinkage linked = CallLinkage.cells.get(66);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(66,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "221283250", typeLongToMethod(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(66, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // The parameter stays long because the type from typeLongToMethod expects a long; an
            // int argument would fail the exact type check instead of being widened.
            return (Method) target.invokeExact(index);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] unpackArgs(Object val) {
        CallLinkage linked = CallLinkage.cells.get(67);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85";
            try {
                linked = CallLinkage.keep(67,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-728945656", typeObjectToArray(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(67, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // The argument is declared Object to match typeObjectToArray. A caller passing a
            // narrower type still lands here as Object, so the exact check holds.
            return (Object[]) target.invokeExact(val);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptString2(int i, int in) {
        CallLinkage linked = CallLinkage.cells.get(68);
        if (linked == null) {
            // This uses the same key and type as decryptString; only the name string passed to
            // site and the cell number differ. The two sites are therefore linked and kept
            // independently.
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5";
            try {
                linked = CallLinkage.keep(68,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1660328412", typeIntsToString(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(68, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(i, in);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method lookupMethod2(long index) {
        CallLinkage linked = CallLinkage.cells.get(69);
        if (linked == null) {
            // This uses the same key and type as lookupMethod, with its own name string and cell.
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(69,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "159092289", typeLongToMethod(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(69, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(index);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] splitArgs(Object val1, Object val2) {
        CallLinkage linked = CallLinkage.cells.get(70);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2478E32AD2BCAA627E4F034D02BEC475391B73CEF62893BBC7397C627E4F034D02BEC475391B73CEF62893BBC7384AC53BAAB238B2CCC4C5C80F95CF87C8534E709CCEF0AF7DD2BC270BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FB23C765AF4A5C98FF5CDE7C9E31A62F85D106EBBE29DE6AF3495197EB5CEC698F778909FDA627E4F034D02BEC475391B73CEF62893BBC7397D101EFE7239E68E1485AD9D711E76D8F2CF3";
            try {
                linked = CallLinkage.keep(70,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "9238734", typeTwoObjectsToArray(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(70, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // Both values are declared Object to match typeTwoObjectsToArray and are passed
            // through in the order received.
            return (Object[]) target.invokeExact(val1, val2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Field lookupField(long index) {
        CallLinkage linked = CallLinkage.cells.get(71);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FB51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE04D861EC4206CCA94BB9328D62E004D4FC1DEFBE37C56DEC097C84EA12F444852BBC73F2F70AF8F06DDD65EE4112A5EC01E4668B638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD41EE8278737A63BD1F10AFDBE23D067AF677CB5A33FE7699A39E724DFF30CA1DE20DB61E35206DFD419EC7E8D77A429D0FA44C1F328D467F41D";
            try {
                linked = CallLinkage.keep(71,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-619625229", typeLongToField(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(71, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Field) target.invokeExact(index);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method lookupMethod3(long val) {
        CallLinkage linked = CallLinkage.cells.get(72);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(72,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1798973400", typeLongToMethod(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(72, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // This has the same shape as lookupMethod; only the name string and cell 72 set it
            // apart.
            return (Method) target.invokeExact(val);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * This method returns the exception rather than throwing it, so the caller decides where it is
     * raised.
     */
    private static NullPointerException newNullPointer(Object msg) {
        CallLinkage linked = CallLinkage.cells.get(73);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2469934A418D1F405FAF430F47CE3434D82F11CE333C514A229C8FC44E2F02CD62BCE53519AC81CE466983DBA0DC6FE0EFEE52BDE6ABB1C0CCEAC49EC32C414A229C8FC44FBE52BDD2BC1544F97E13FE47B98638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719BFD5CE667822BA724DFEE44EFF0219E45C16506BAF212FB69C334A926D9B224ECFB27D270BB0F719CF905EC278039A62F91D209E4F421C53F";
            try {
                linked = CallLinkage.keep(73,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1178335383", typeObjectToNullPointer(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(73, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (NullPointerException) target.invokeExact(msg);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * This must stay (Object)NullPointerException. newNullPointer and newNullPointer2 pass one
     * Object and cast the result to NullPointerException, and invokeExact checks both against this
     * type.
     */
    private static MethodType typeObjectToNullPointer() {
        Class<?>[] params = new Class[]{Object.class};
        return MethodType.methodType(NullPointerException.class, params);
    }

    private static Object[] unpackArgs2(Object val) {
        CallLinkage linked = CallLinkage.cells.get(74);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85";
            try {
                // This uses the same key and type as unpackArgs but a different name string, so
                // cell 74 holds a separate site.
                linked = CallLinkage.keep(74,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1739045573", typeObjectToArray(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(74, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Object[]) target.invokeExact(val);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptString3(int i, int in) {
        CallLinkage linked = CallLinkage.cells.get(75);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5";
            try {
                linked = CallLinkage.keep(75,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1269195917", typeIntsToString(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(75, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // Like decryptString and decryptString2, the two int arguments must reach the site as
            // int; passing long or Integer would fail the exact check.
            return (String) target.invokeExact(i, in);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method lookupMethod4(long idx) {
        CallLinkage linked = CallLinkage.cells.get(76);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(76,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "368585891", typeLongToMethod(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(76, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(idx);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object[] unpackArgs3(Object val) {
        CallLinkage linked = CallLinkage.cells.get(77);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85";
            try {
                linked = CallLinkage.keep(77,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1007517989", typeObjectToArray(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(77, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Object[]) target.invokeExact(val);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Method lookupMethod5(long i) {
        CallLinkage linked = CallLinkage.cells.get(78);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206";
            try {
                linked = CallLinkage.keep(78,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-866289060", typeLongToMethod(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(78, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            return (Method) target.invokeExact(i);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static NullPointerException newNullPointer2(Object o) {
        CallLinkage linked = CallLinkage.cells.get(79);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A2469934A418D1F405FAF430F47CE3434D82F11CE333C514A229C8FC44E2F02CD62BCE53519AC81CE466983DBA0DC6FE0EFEE52BDE6ABB1C0CCEAC49EC32C414A229C8FC44FBE52BDD2BC1544F97E13FE47B98638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719BFD5CE667822BA724DFEE44EFF0219E45C16506BAF212FB69C334A926D9B224ECFB27D270BB0F719CF905EC278039A62F91D209E4F421C53F";
            try {
                linked = CallLinkage.keep(79,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2026239174", typeObjectToNullPointer(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(79, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // The argument is declared Object so the call matches typeObjectToNullPointer even if
            // a caller passes a String or other subtype.
            return (NullPointerException) target.invokeExact(o);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The result is a primitive int, so typeLongToInt must declare int exactly. A site type
     * returning Integer or long would make the (int) invokeExact fail rather than unbox or narrow.
     */
    private static int lookupCount(long h) {
        CallLinkage linked = CallLinkage.cells.get(80);
        if (linked == null) {
            String key = "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F951A6DB6BF83EB11E09CCFD49A542C514A229C8FC44E2F02CD62BC34A5C85EB48";
            try {
                linked = CallLinkage.keep(80,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1007522877", typeLongToInt(), key),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(80, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle target = site.getTarget();
            // The argument h is a long, matching the one parameter of typeLongToInt. For example,
            // a call with an int literal is widened to long by Java before reaching this line, so
            // the exact check still passes.
            return (int) target.invokeExact(h);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
}
