package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.event.Listener;

/**
 * Bukkit listener and move check whose site methods link lazily. Each method owns a fixed slot in
 * Linkage$.cells numbered one above its own suffix, so site$16 uses 17 and site$35 uses 36.
 */
public class ExceptionFactory2 implements Listener, MoveCheck {

    // Each site links its call site once, caches it under its index and builds the exception through it.
    private static RuntimeException site$16(Object argument) {
        // Slot 17 belongs to this method alone. Reading or storing under another index would hand
        // this site a call site linked for a different name.
        Linkage$ linked = Linkage$.cells.get(17);
        // The null check and the later keep are separate steps with no lock. Two threads making
        // the first call together may both link, so linking must tolerate running more than once.
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                // lookup() is caller-sensitive. Made here, it carries this class's access rights,
                // so moving the call into a helper in another class would change what the linker
                // can reach.
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1612556808";
                MethodType type = type$2();
                // Only a successful link reaches this store. If site throws anything other than
                // LinkageError, nothing is kept and the next call tries to link again.
                linked = Linkage$.keep(17, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                // A LinkageError is recorded under the same slot instead of being rethrown. Later
                // calls skip linking and get whatever get() yields for the stored failure.
                linked = Linkage$.keep(17, null, error);
            }
        }

        // Both outcomes of the link step pass through get(), so a recorded failure surfaces inside
        // this try. A stored value that is not a CallSite fails the cast here as well.
        try {
            CallSite callSite = (CallSite) linked.get();
            // invokeExact matches on the call's own descriptor, here (Object)RuntimeException,
            // taken from the cast and the parameter's declared type. The target must have exactly
            // that type or a WrongMethodTypeException is thrown, so neither the cast nor the
            // parameter type may change.
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            // Every throwable, including one from get(), the cast or a type mismatch, goes through
            // pass. Throwing its result lets the compiler see that this path never falls through.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 18 and its own name string.
     */
    private static RuntimeException site$17(Object argument) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "492900148";
                MethodType type = type$2();
                linked = Linkage$.keep(18, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 19 and its own name string.
     */
    private static RuntimeException site$18(Object argument) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-30650158";
                MethodType type = type$2();
                linked = Linkage$.keep(19, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 20 and its own name string.
     */
    private static RuntimeException site$19(Object argument) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "1039667696";
                MethodType type = type$2();
                linked = Linkage$.keep(20, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 21 and its own name string.
     */
    private static RuntimeException site$20(Object argument) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "928461188";
                MethodType type = type$2();
                linked = Linkage$.keep(21, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 22 and its own name string.
     */
    private static RuntimeException site$21(Object argument) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1194337330";
                MethodType type = type$2();
                linked = Linkage$.keep(22, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 23 and its own name string.
     */
    private static RuntimeException site$22(Object argument) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-334740894";
                MethodType type = type$2();
                linked = Linkage$.keep(23, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 24 and its own name string.
     */
    private static RuntimeException site$23(Object argument) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "1909987143";
                MethodType type = type$2();
                linked = Linkage$.keep(24, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 25 and its own name string.
     */
    private static RuntimeException site$24(Object argument) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "16071546";
                MethodType type = type$2();
                linked = Linkage$.keep(25, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 26 and its own name string.
     */
    private static RuntimeException site$25(Object argument) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "1808464199";
                MethodType type = type$2();
                linked = Linkage$.keep(26, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 27 and its own name string.
     */
    private static RuntimeException site$26(Object argument) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "948058611";
                MethodType type = type$2();
                linked = Linkage$.keep(27, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 28 and its own name string.
     */
    private static RuntimeException site$27(Object argument) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1242014032";
                MethodType type = type$2();
                linked = Linkage$.keep(28, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$16, with slot 29 and its own name string. The encoded string differs from
     * the one used by site$16 to site$27 and is shared by site$28 to site$35.
     */
    private static RuntimeException site$28(Object argument) {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-712830825";
                MethodType type = type$2();
                linked = Linkage$.keep(29, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$28, with slot 30 and its own name string.
     */
    private static RuntimeException site$29(Object argument) {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "43725126";
                MethodType type = type$2();
                linked = Linkage$.keep(30, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$28, with slot 31 and its own name string.
     */
    private static RuntimeException site$30(Object argument) {
        Linkage$ linked = Linkage$.cells.get(31);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-563443693";
                MethodType type = type$2();
                linked = Linkage$.keep(31, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(31, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$28, with slot 32 and its own name string.
     */
    private static RuntimeException site$31(Object argument) {
        Linkage$ linked = Linkage$.cells.get(32);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-248434784";
                MethodType type = type$2();
                linked = Linkage$.keep(32, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(32, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$28, with slot 33 and its own name string.
     */
    private static RuntimeException site$32(Object argument) {
        Linkage$ linked = Linkage$.cells.get(33);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1226496296";
                MethodType type = type$2();
                linked = Linkage$.keep(33, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(33, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$28, with slot 34 and its own name string.
     */
    private static RuntimeException site$33(Object argument) {
        Linkage$ linked = Linkage$.cells.get(34);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "478052420";
                MethodType type = type$2();
                linked = Linkage$.keep(34, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(34, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$28, with slot 35 and its own name string.
     */
    private static RuntimeException site$34(Object argument) {
        Linkage$ linked = Linkage$.cells.get(35);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "559169454";
                MethodType type = type$2();
                linked = Linkage$.keep(35, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(35, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same steps as site$28, with slot 36 and its own name string. This is the highest slot any
     * shown site uses.
     */
    private static RuntimeException site$35(Object argument) {
        Linkage$ linked = Linkage$.cells.get(36);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1171132148";
                MethodType type = type$2();
                linked = Linkage$.keep(36, Linkage$.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(36, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

}
