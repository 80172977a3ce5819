package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.event.Listener;

/**
 * Each static helper returns a RuntimeException produced by its own call site, which is bound on
 * first use and kept in a shared cell. No field of the class is read or written here.
 */
public class ExceptionSites2 implements Listener, Check3 {

    // Helpers that bind each call site lazily and invoke its target.

    private static java.lang.RuntimeException resolveException15(Object owner) {
        // An empty cell means the site has not been bound yet. Nothing here locks, so two threads
        // that both find it empty will both bind a site and both call keep.
        CallSiteCache binding = CallSiteCache.cells.get(16);
        if (binding == null) {
            try {
                // MethodHandles.lookup() is created inside this class, so the site resolves with
                // this class's access rights. Moving this call into another class would change
                // what the site can reach. The numeric name string and the long string differ
                // between helpers and must be kept exactly as they are.
                binding = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1674475310", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                // A LinkageError is handed to keep in place of a site, so the failure is stored in
                // the cell rather than thrown from here.
                binding = CallSiteCache.keep(16, null, error);
            }
        }
        // binding.get() is reached both after a successful bind and after a stored failure.
        try {
            // invokeExact takes its expected type from the static types at this line: an Object
            // argument and a RuntimeException result. Removing the cast or changing the parameter
            // type makes the call fail at run time with WrongMethodTypeException, even when the
            // target itself is fine. getTarget() is read on every call, so a target swapped on the
            // site takes effect on the next call.
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            // invokeExact declares Throwable. The value returned by pass is thrown, so every
            // failure leaves through this line and the method never falls off the end.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 17 with its own name string.
     */
    private static java.lang.RuntimeException resolveException16(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(17);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1617832880", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 18 with its own name string.
     */
    private static java.lang.RuntimeException resolveException17(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(18);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "195154330", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 19. The leading minus in the name string is part
     * of the name.
     */
    private static java.lang.RuntimeException resolveException18(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(19);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-218621477", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 20 with its own name string.
     */
    private static java.lang.RuntimeException resolveException19(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(20);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1494970346", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 21 with its own name string.
     */
    private static java.lang.RuntimeException resolveException20(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(21);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "200683302", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 22. The leading minus in the name string is part
     * of the name.
     */
    private static java.lang.RuntimeException resolveException21(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(22);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2107089352", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 23. The leading minus in the name string is part
     * of the name.
     */
    private static java.lang.RuntimeException resolveException22(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(23);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1702659597", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 24 with its own name string.
     */
    private static java.lang.RuntimeException resolveException23(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(24);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1545494865", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 25. The leading minus in the name string is part
     * of the name.
     */
    private static java.lang.RuntimeException resolveException24(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(25);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-276850577", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 26 with its own name string.
     */
    private static java.lang.RuntimeException resolveException25(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(26);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1829694979", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 27. The leading minus in the name string is part
     * of the name.
     */
    private static java.lang.RuntimeException resolveException26(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(27);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1680422846", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 28 with its own name string.
     */
    private static java.lang.RuntimeException resolveException27(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(28);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1954286009", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 29. Its long string is not identical to the one
     * used by helpers 15 to 27, so copying a string between helpers changes what is bound.
     */
    private static java.lang.RuntimeException resolveException28(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(29);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-320105510", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 30. It shares its long string with helpers 28 to
     * 32.
     */
    private static java.lang.RuntimeException resolveException29(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(30);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1400176218", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 31. It shares its long string with helpers 28 to
     * 32.
     */
    private static java.lang.RuntimeException resolveException30(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(31);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1059634110", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 32. The leading minus in the name string is part
     * of the name.
     */
    private static java.lang.RuntimeException resolveException31(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(32);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1359880363", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as resolveException15, on cell 33, the highest cell used in this class.
     */
    private static java.lang.RuntimeException resolveException32(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(33);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1462588101", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

}
