package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.event.Listener;

/**
 * Holds static stubs that each return the RuntimeException produced by a lazily linked call site.
 * Stub N reads and writes cell N+1 of CallSiteCache.cells, so createException74 uses 75 and
 * createException93 uses 94. A copied stub must change the index in all three places, or it will
 * reuse another stub's entry.
 */
public class ExceptionFactory2 implements Listener, DamageListener {
    // Each stub links its call site on first use and caches it by index, or caches the linkage error instead.
    private static RuntimeException createException74(Object string) {
        // A null cell means no entry has been kept for index 75 yet, so linking runs only on that
        // path.
        CallSiteCache cache = CallSiteCache.cells.get(75);
        // The null check and the call to keep are separate steps, so two threads making a first
        // call at once can each link and each call keep for index 75.
        if (cache == null) {
            // Only LinkageError is caught here. Any other throwable from site or keep leaves the
            // cell unset and escapes, so the next call tries to link again.
            try {
                // MethodHandles.lookup() takes its access from the class that calls it, so linking
                // is resolved with this class's access. Moving the stub into another class changes
                // what the lookup can reach.
                cache = CallSiteCache.keep(75, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-745893319", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                // The error is kept in place of a site, so a failed link is not attempted again on
                // every call. The site argument to keep is null only on this path.
                cache = CallSiteCache.keep(75, null, error);
            }
        }

        try {
            // invokeExact compares the call's own descriptor with the target type without any
            // conversion. Here that descriptor is (Object)RuntimeException, taken from the
            // parameter and the cast. Changing the parameter to String or dropping the cast alters
            // the descriptor and raises WrongMethodTypeException.
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as createException74 on cell 76. It passes the same long argument as
     * createException74, and only the cell index and the short numeric string tell the two apart.
     */
    private static RuntimeException createException75(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(76);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(76, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-1378096364", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(76, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 77. Its long argument is shared with createException77.
     */
    private static RuntimeException createException76(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(77);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(77, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-1162349884", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C59854D1AB3B8FF6B822C46F5069C305340AF575082C81C4DB4FC6B8D6C5F8A4D1AA8AFEB"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(77, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 78, with the same long argument as createException76. Cells are keyed by
     * index alone, so identical arguments still get separate entries.
     */
    private static RuntimeException createException77(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(78);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(78, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-624711266", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C59854D1AB3B8FF6B822C46F5069C305340AF575082C81C4DB4FC6B8D6C5F8A4D1AA8AFEB"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(78, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 79. This is the first of six stubs, createException78 to
     * createException83, that pass one identical long argument.
     */
    private static RuntimeException createException78(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(79);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(79, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "328938988", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(79, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 80, with the long argument shared by createException78 to
     * createException83.
     */
    private static RuntimeException createException79(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(80);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(80, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-336977906", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(80, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 81, with the long argument shared by createException78 to
     * createException83.
     */
    private static RuntimeException createException80(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(81);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(81, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1744563067", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(81, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 82, with the long argument shared by createException78 to
     * createException83.
     */
    private static RuntimeException createException81(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(82);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(82, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-434982050", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(82, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 83, with the long argument shared by createException78 to
     * createException83.
     */
    private static RuntimeException createException82(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(83);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(83, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1320617075", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(83, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 84. This is the last stub using the long argument shared from
     * createException78.
     */
    private static RuntimeException createException83(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(84);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(84, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1306999297", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(84, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 85. This starts a group of three stubs, up to createException86, with one
     * shorter long argument.
     */
    private static RuntimeException createException84(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(85);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(85, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-1396484531", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53815B1"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(85, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 86, with the same long argument as createException84.
     */
    private static RuntimeException createException85(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(86);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(86, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-1743964262", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53815B1"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(86, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 87. This is the last of the group that begins at createException84.
     */
    private static RuntimeException createException86(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(87);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(87, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1156172694", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53815B1"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(87, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 88. This starts four stubs, up to createException90, that share one long
     * argument.
     */
    private static RuntimeException createException87(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(88);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(88, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-602741356", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA7549C215BBF23C86B734B885E138FDC1363ABED2AB53815BD"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(88, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 89, with the same long argument as createException87.
     */
    private static RuntimeException createException88(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(89);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(89, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1065789090", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA7549C215BBF23C86B734B885E138FDC1363ABED2AB53815BD"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(89, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 90, with the same long argument as createException87.
     */
    private static RuntimeException createException89(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(90);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(90, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-346722425", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA7549C215BBF23C86B734B885E138FDC1363ABED2AB53815BD"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(90, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 91. This is the last of the group that begins at createException87.
     */
    private static RuntimeException createException90(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(91);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(91, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1150127848", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA7549C215BBF23C86B734B885E138FDC1363ABED2AB53815BD"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(91, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 92. This starts the final three stubs, which share one long argument.
     */
    private static RuntimeException createException91(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(92);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(92, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-570611575", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(92, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 93, with the same long argument as createException91.
     */
    private static RuntimeException createException92(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(93);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(93, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-397955877", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(93, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps on cell 94, the highest index used here. It shares its long argument with
     * createException91.
     */
    private static RuntimeException createException93(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(94);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(94, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-483901442", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(94, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
