package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.event.Listener;

/**
 * All members shown are private static factories that differ only in cache index and link
 * arguments. Each uses the index one above the number in its name, so createException55 reads cell
 * 56 and createException73 reads cell 74. Two factories must never share an index, or one would
 * invoke the other's target.
 */
public class ExceptionFactory2 implements Listener, MoveCheck {

    // Each factory links its call site on first use, caches it under its index and invokes it with the argument.

    private static RuntimeException createException55(Object obj) {
        // Cell 56 backs createException55. A non-null entry skips linking, so the link arguments
        // below are read only when a call finds the cell empty.
        CallSiteCache cache = CallSiteCache.cells.get(56);

        if (cache == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive and carries this class's access
                // rights. It must be called here, not moved into a helper in another class, or
                // linking would get that class's access instead.
                cache = CallSiteCache.keep(56, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1465799170",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                // Only LinkageError is kept, with a null site in place of a linked one. Any other
                // exception from site() leaves the cell empty and escapes from this call.
                cache = CallSiteCache.keep(56, null, error);
            }
        }

        // The exception is returned to the caller, not thrown here.
        try {
            // invokeExact checks the linked target against the call's symbolic type, which here is
            // (Object)RuntimeException. The Object argument and the RuntimeException cast make up
            // that type. Dropping the cast or passing a more specific static type makes the call
            // fail with WrongMethodTypeException.
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            // invokeExact is declared to throw Throwable, so everything is caught here. The throw
            // in front of pass lets the compiler accept the method without a return after the
            // catch.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException56(Object obj) {
        // Cell 57 backs createException56. Linking, error keeping and invocation follow the same
        // order and rules as createException55.
        CallSiteCache cache = CallSiteCache.cells.get(57);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(57, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "918094750",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(57, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException57(Object obj) {
        // Cell 58 backs createException57. The steps and rules are the same as in
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(58);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(58, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-2079876009",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(58, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException58(Object obj) {
        // Cell 59 backs createException58. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(59);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(59,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-659015314",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(59, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException59(Object obj) {
        // Cell 60 backs createException59. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(60);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(60, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1181747879",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(60, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException60(Object obj) {
        // Cell 61 backs createException60. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(61);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(61, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1769531843",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(61, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException61(Object obj) {
        // Cell 62 backs createException61. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(62);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(62, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-2113687370",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(62, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException62(Object obj) {
        // Cell 63 backs createException62. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(63);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(63, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-127289890",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(63, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException63(Object obj) {
        // Cell 64 backs createException63. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(64);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(64, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-847496629",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(64, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException64(Object obj) {
        // Cell 65 backs createException64. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(65);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(65,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "269524135",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(65, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException65(Object obj) {
        // Cell 66 backs createException65. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(66);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(66, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1425117603",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(66, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException66(Object obj) {
        // Cell 67 backs createException66. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(67);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(67,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-440717",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(67, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException67(Object obj) {
        // Cell 68 backs createException67. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(68);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(68,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1115884671",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(68, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException68(Object obj) {
        // Cell 69 backs createException68. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(69);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(69, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1867180833",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(69, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException69(Object obj) {
        // Cell 70 backs createException69. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(70);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(70,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1617852143",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(70, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException70(Object obj) {
        // Cell 71 backs createException70. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(71);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(71, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-1915622020",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(71, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException71(Object obj) {
        // Cell 72 backs createException71. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(72);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(72, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-134125068",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(72, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException72(Object obj) {
        // Cell 73 backs createException72. Only the index and link arguments differ from
        // createException55.
        CallSiteCache cache = CallSiteCache.cells.get(73);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(73,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-1551045592",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(73, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException createException73(Object obj) {
        // Cell 74 backs createException73 and is the highest index used here. Only the index and
        // link arguments differ from createException55.
        CallSiteCache cache = CallSiteCache.cells.get(74);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(74,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1945971802",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(74, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

}
