package me.dradalia.anticheat;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Every method here follows one pattern: look up a numbered slot, link a call site into it on
 * first use, then invoke the site's target. Slots 50 to 64 each belong to exactly one method. Two
 * methods sharing a slot would make the later one run the other's target, usually failing its
 * cast.
 */
public class CallSiteLinker2 {

    // Each call site is linked on first use and cached in its own slot; later calls reuse it.
    private static Method resolveMethod49(long key) {
        // The slot is always one above the number in the method name, so 50 here and 64 in
        // resolveParams63. A new method needs a slot no other method uses.
        Linkage linked = Linkage.cells.get(50);
        // The lookup and the keep below are separate steps. Two threads can both find the slot
        // empty and both link. Which Linkage each one then uses is whatever keep returns.
        if (linked == null) {
            try {
                // Only a LinkageError is caught. Any other exception from site or bootstrapHandle
                // leaves linked null and propagates, so the next call tries linking again.
                linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "834787034", longMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                // The failure is handed to keep instead of being thrown here. The call below then
                // reaches it through linked.get() and Linkage.pass, the same path a runtime error
                // takes.
                linked = Linkage.keep(50, null, failure);
            }
        }
        try {
            // invokeExact needs the call's static types to match the site's type exactly: a long
            // argument and a Method result. Dropping the cast, or passing an int or Long, fails
            // with WrongMethodTypeException.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            // invokeExact is declared to throw Throwable, so every failure is funnelled through
            // Linkage.pass. Writing throw before it lets the compiler see that this branch never
            // returns.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, with an Object argument and an Object[] result. Slot 51.
     */
    private static Object[] resolveParams50(Object value) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "442806179", objectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(51, null, failure);
            }
        }
        try {
            // The argument's static type must be exactly Object. Passing a variable declared as a
            // subtype changes the call's type and breaks invokeExact, even though the value is the
            // same.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveMethod49 with its own slot, 52. The last argument to site matches
     * resolveMethod49's exactly, but the name argument differs.
     */
    private static Method resolveMethod51(long key) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1883959836", longMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(52, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, with a long argument and a Field result, in slot 53. The type comes from
     * longFieldType rather than longMethodType.
     */
    private static Field resolveField52(long key) {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "33223341", longFieldType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FB51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE04D861EC4206CCA94BB9328D62E004D4FC1DEFBE37C56DEC097C84EA12F444852BBC73F2F70AF8F06DDD65EE4112A5EC01E4668B638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD41EE8278737A63BD1F10AFDBE23D067AF677CB5A33FE7699A39E724DFF30CA1DE20DB61E35206DFD419EC7E8D77A429D0FA44C1F328D467F41D"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(53, null, failure);
            }
        }
        try {
            // The cast must stay Field to match the site's type. Casting to Object or Member would
            // change the call's type and fail at invokeExact.
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] resolveParams53(Object value) {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1405459112", objectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(54, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, with two int arguments and a String result, in slot 55.
     */
    private static String resolveText54(int first, int second) {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-471681427", intPairStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(55, null, failure);
            }
        }
        try {
            // Both arguments must be static int. Widening either to long, or boxing to Integer,
            // changes the call's type and makes invokeExact fail.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method resolveMethod55(long key) {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-986491131", longMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(56, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] resolveParams56(Object value) {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2062774838", objectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(57, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as resolveText54, but with slot 58 and its own name argument.
     */
    private static String resolveText57(int first, int second) {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.keep(58, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-127431303", intPairStringType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6D80B9848EA474B97B71FEC668B779B3CCCF405E9AA78803CB41C5CCCB03FE7699A39E73DCAF407A1D030C365F96A5485EC48C1628D2EA967D2FC05E9BE11C576E9485ACDD419EC7E8D77A429D0FA44DDE530D86AE71D719CF905EC278039A62F91CE1FFCF82CD63FCC4C5C80F95CE169823FE71BCAEF02E0F679FD69E5095699F600E2648D2BE729DFFE44CFD0018A48EA474B97B71FEC668B77872AD4F808FAAA6BFD6EE1505CD9F412E36FC317AA22DBFE1FB5"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(58, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveMethod49, using slot 59.
     */
    private static Method resolveMethod58(long key) {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.keep(59, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1121464796", longMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(59, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] resolveParams59(Object value) {
        Linkage linked = Linkage.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage.keep(60, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-304517611", objectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(60, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method resolveMethod60(long key) {
        Linkage linked = Linkage.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage.keep(61, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-189869973", longMethodType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE0FD470E84959CDA242B53CD639F260F2F70AF8F06DC470E94A12B7EA01EC71A031BB3C85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7096E82EA1AE36FD714A229C8FC44E2F02CD62BD3524F9FF614B6448639BE2991F10AE0F66DE270F24F5391A33FE06DC333A726CDF207EFE26DD065E3097CB7DB48C1628D2EA967D2FC05E9BE0DD36EE54549CDB13FE7699A39E724DFF30CA1DE20DB61E35206"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(61, null, failure);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveField52, using slot 62.
     */
    private static Field resolveField61(long key) {
        Linkage linked = Linkage.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage.keep(62, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1742862469", longFieldType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FB51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE04D861EC4206CCA94BB9328D62E004D4FC1DEFBE37C56DEC097C84EA12F444852BBC73F2F70AF8F06DDD65EE4112A5EC01E4668B638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD41EE8278737A63BD1F10AFDBE23D067AF677CB5A33FE7699A39E724DFF30CA1DE20DB61E35206DFD419EC7E8D77A429D0FA44C1F328D467F41D"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(62, null, failure);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveField52, using slot 63. Its last argument to site is identical to
     * resolveField61's, so only the slot and the name argument tell them apart.
     */
    private static Field resolveField62(long key) {
        Linkage linked = Linkage.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage.keep(63, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1525305483", longFieldType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FB51A6DB6BFD6EE1505CD9F412E36FC32AAD2ED2F808FABE04D861EC4206CCA94BB9328D62E004D4FC1DEFBE37C56DEC097C84EA12F444852BBC73F2F70AF8F06DDD65EE4112A5EC01E4668B638422DFEB0AA1FD23DF63AF754984F11DEA33A032A93EDFB207EFFF259E57F4545498FF48C1628D2EA967D2FC05E9BE11C576E9485ACDD41EE8278737A63BD1F10AFDBE23D067AF677CB5A33FE7699A39E724DFF30CA1DE20DB61E35206DFD419EC7E8D77A429D0FA44C1F328D467F41D"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(63, null, failure);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as resolveParams50, using slot 64, the highest slot in this class.
     */
    private static Object[] resolveParams63(Object value) {
        Linkage linked = Linkage.cells.get(64);
        if (linked == null) {
            try {
                linked = Linkage.keep(64, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1902730922", objectArrayType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FA51A6DD28D072E1095197F614A2478E32AD2BCAA642D5DD28D072E1095197F614A2478E32AD2BCAA651BFA9768B65BA0E719CF905EC27992CA12491DC19FCF03BFD6DF35206BAF212FB69C334A926D9B238FAE32BDF63BB6A5797EE12A2648D36AF67EDE919E7FF258A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27BF2CBA21D0FA50C2FC279E6FEF484E99F412FE278D39AB67FFDC28B5DD28D072E1095197F614A2478E32AD2BCAA642C2FB23C765AF4A5C98FF5CC26A863DAB3C85"), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(64, null, failure);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
