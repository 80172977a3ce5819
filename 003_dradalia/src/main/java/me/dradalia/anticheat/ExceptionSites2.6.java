package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.event.Listener;

/**
 * Listener and Check3 implementation holding private static exception sites 51 to 67. They are
 * backed by Linkage cells 52 to 68, and each links its call site lazily on first use.
 */
public class ExceptionSites2 implements Listener, Check3 {
    // Each site links its call site once, caches it by index, then invokes it to build the exception.
    private static RuntimeException exceptionSite51(Object arg0) {
        // The exception is returned rather than thrown; throwing it is left to the caller. Each
        // method reads the cell one above its own number (exceptionSite51 uses 52), and each
        // method has its own index. Two methods sharing an index would get whichever call site was
        // cached first.
        Linkage state = Linkage.cells.get(52);
        // Null means this site has not been linked yet, or linking threw something other than a
        // LinkageError.
        if (state == null) {
            // Only LinkageError is caught while linking. Any other exception from site or keep
            // propagates with nothing cached, so the next call tries to link again.
            try {
                // MethodHandles.lookup() is caller-sensitive and carries this class's access. It
                // has to be called here; called from a helper in another class, it would link
                // against that class instead. Only the name argument differs between sites, and
                // the long final string is the same in each. The result is stored under the same
                // index that was read above.
                state = Linkage.keep(
                        52,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "1477355581",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                // The failure is cached under the same index, so later calls do not link again.
                // They go straight to state.get(), and what that does for a stored error is
                // decided by Linkage.
                state = Linkage.keep(52, null, error);
            }
        }
        // A failed CallSite cast or a failure from the target is caught below, together with
        // anything invokeExact throws.
        try {
            // invokeExact needs an exact type match. Its type here comes from the argument and the
            // cast: (Object)RuntimeException. If the cast is removed or changed, or arg0 is
            // widened or narrowed, the call fails with WrongMethodTypeException instead of
            // adapting. So the target of every call site built by callSiteType() must keep that
            // exact shape.
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            // A catch of Throwable is required because invokeExact declares Throwable. Throwing
            // the value from pass makes every path end in a return or a throw, so no value is
            // needed after the try.
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite52(Object arg0) {
        // Cell 53; the steps and failure rules are the same as in exceptionSite51.
        Linkage state = Linkage.cells.get(53);
        if (state == null) {
            try {
                state = Linkage.keep(
                        53,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "-1602191463",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(53, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite53(Object arg0) {
        // Cell 54; the index must stay unique among the sites.
        Linkage state = Linkage.cells.get(54);
        if (state == null) {
            try {
                state = Linkage.keep(
                        54,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "-1569836618",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(54, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite54(Object arg0) {
        // Cell 55; a LinkageError is cached and other failures are retried.
        Linkage state = Linkage.cells.get(55);
        if (state == null) {
            try {
                state = Linkage.keep(
                        55,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "151596910",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(55, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite55(Object arg0) {
        // Cell 56; only the name argument differs from the other sites.
        Linkage state = Linkage.cells.get(56);
        if (state == null) {
            try {
                state = Linkage.keep(
                        56,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "-1415797712",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(56, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite56(Object arg0) {
        // Cell 57; the target type must remain (Object)RuntimeException.
        Linkage state = Linkage.cells.get(57);
        if (state == null) {
            try {
                state = Linkage.keep(
                        57,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "-1057295374",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(57, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite57(Object arg0) {
        // Cell 58; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(58);
        if (state == null) {
            try {
                state = Linkage.keep(
                        58,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "25443955",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(58, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite58(Object arg0) {
        // Cell 59; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(59);
        if (state == null) {
            try {
                state = Linkage.keep(
                        59,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "-1610918388",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(59, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite59(Object arg0) {
        // Cell 60; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(60);
        if (state == null) {
            try {
                state = Linkage.keep(
                        60,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "-1956335239",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(60, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite60(Object arg0) {
        // Cell 61; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(61);
        if (state == null) {
            try {
                state = Linkage.keep(
                        61,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "1900049091",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(61, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite61(Object arg0) {
        // Cell 62; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(62);
        if (state == null) {
            try {
                state = Linkage.keep(
                        62,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "-2032736285",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(62, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite62(Object arg0) {
        // Cell 63; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(63);
        if (state == null) {
            try {
                state = Linkage.keep(
                        63,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "651142075",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(63, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite63(Object arg0) {
        // Cell 64; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(64);
        if (state == null) {
            try {
                state = Linkage.keep(
                        64,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "300649952",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(64, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite64(Object arg0) {
        // Cell 65; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(65);
        if (state == null) {
            try {
                state = Linkage.keep(
                        65,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "1347843117",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(65, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite65(Object arg0) {
        // Cell 66; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(66);
        if (state == null) {
            try {
                state = Linkage.keep(
                        66,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "2047994008",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(66, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite66(Object arg0) {
        // Cell 67; the same lazy link-then-invoke steps.
        Linkage state = Linkage.cells.get(67);
        if (state == null) {
            try {
                state = Linkage.keep(
                        67,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "-581085219",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(67, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
    private static RuntimeException exceptionSite67(Object arg0) {
        // Cell 68 is the highest index used by this class; a new site needs an index no other site
        // uses.
        Linkage state = Linkage.cells.get(68);
        if (state == null) {
            try {
                state = Linkage.keep(
                        68,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "-1876758137",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = Linkage.keep(68, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
}
