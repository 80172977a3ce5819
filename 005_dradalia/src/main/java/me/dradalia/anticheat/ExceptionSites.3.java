package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Helper methods that each build a linked call site on first use, invoke it with an argument,
// and return the RuntimeException it yields.
public class ExceptionSites {
    /**
     * Each helper owns one slot in CallSiteLinker.cells, and that slot is always one above the
     * number in the helper's name: exceptionSite83 uses cell 84 and exceptionSite103 uses cell
     * 104. The index appears three times in each helper: in the lookup, in the success branch and
     * in the failure branch. All three must change together, or the helper will read a cell it
     * never fills. Two helpers sharing an index would run each other's targets.
     */
    private static RuntimeException exceptionSite83(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(84);
        // A cell is built only when the lookup returns null. Once keep has filled it, later calls
        // skip linking and go straight to the stored site.
        if (linker == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive. It carries this class's access
                // rights, so linking is checked as if ExceptionSites made the call. Building the
                // lookup in another class would change what the site may reach. Only the quoted
                // number differs between helpers. The long hex argument is the same in every one
                // of them.
                linker = CallSiteLinker.keep(84, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-896750520", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                // A LinkageError from building the site is handed to keep under the same index,
                // together with a null site. It does not escape from this helper. What
                // linker.get() yields afterwards for that cell is decided by CallSiteLinker.
                linker = CallSiteLinker.keep(84, null, error);
            }
        }
        try {
            // invokeExact matches the type stated at this call, not the runtime types. Here that
            // type is (Object)RuntimeException, because the argument is declared Object and the
            // result is cast to RuntimeException. The target returned by type() must have exactly
            // that type. Dropping the cast or passing a narrower static type causes a
            // WrongMethodTypeException when the call runs.
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            // invokeExact is declared to throw Throwable. Everything it raises goes through pass,
            // so the helper can declare no checked exceptions. Writing "throw" before the call
            // also lets the compiler see that this branch never falls through to a missing return.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 85.
     */
    private static RuntimeException exceptionSite84(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(85);
        if (linker == null) {
            try {
                // The lookup is made here so the site links with this class's access rights.
                linker = CallSiteLinker.keep(85, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-2126269515", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                // A linking failure is stored in cell 85 instead of being thrown from here.
                linker = CallSiteLinker.keep(85, null, error);
            }
        }
        try {
            // The cast and the Object argument fix the exact type for invokeExact, as in
            // exceptionSite83.
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 86.
     */
    private static RuntimeException exceptionSite85(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(86);
        if (linker == null) {
            try {
                // The lookup is made here so the site links with this class's access rights.
                linker = CallSiteLinker.keep(86, CallSiteLinker.site(handle(), MethodHandles.lookup(), "480519911", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                // A linking failure is stored in cell 86 instead of being thrown from here.
                linker = CallSiteLinker.keep(86, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 87.
     */
    private static RuntimeException exceptionSite86(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(87);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(87, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-145580618", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(87, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 88.
     */
    private static RuntimeException exceptionSite87(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(88);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(88, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1879382523", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(88, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 89.
     */
    private static RuntimeException exceptionSite88(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(89);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(89, CallSiteLinker.site(handle(), MethodHandles.lookup(), "1111995661", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(89, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 90.
     */
    private static RuntimeException exceptionSite89(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(90);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(90, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-365161691", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(90, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 91.
     */
    private static RuntimeException exceptionSite90(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(91);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(91, CallSiteLinker.site(handle(), MethodHandles.lookup(), "1917516108", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(91, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 92.
     */
    private static RuntimeException exceptionSite91(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(92);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(92, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-410532978", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(92, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 93.
     */
    private static RuntimeException exceptionSite92(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(93);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(93, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1726489179", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(93, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 94.
     */
    private static RuntimeException exceptionSite93(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(94);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(94, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1585998861", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(94, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 95.
     */
    private static RuntimeException exceptionSite94(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(95);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(95, CallSiteLinker.site(handle(), MethodHandles.lookup(), "1910503519", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(95, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 96.
     */
    private static RuntimeException exceptionSite95(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(96);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(96, CallSiteLinker.site(handle(), MethodHandles.lookup(), "1105252382", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(96, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 97.
     */
    private static RuntimeException exceptionSite96(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(97);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(97, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-906095289", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(97, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 98.
     */
    private static RuntimeException exceptionSite97(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(98);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(98, CallSiteLinker.site(handle(), MethodHandles.lookup(), "906356937", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(98, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 99.
     */
    private static RuntimeException exceptionSite98(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(99);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(99, CallSiteLinker.site(handle(), MethodHandles.lookup(), "377691929", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(99, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 100.
     */
    private static RuntimeException exceptionSite99(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(100);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(100, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1153268366", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(100, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 101.
     */
    private static RuntimeException exceptionSite100(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(101);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(101, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-2007642488", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(101, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 102.
     */
    private static RuntimeException exceptionSite101(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(102);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(102, CallSiteLinker.site(handle(), MethodHandles.lookup(), "243369661", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(102, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 103.
     */
    private static RuntimeException exceptionSite102(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(103);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(103, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-459710069", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(103, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as exceptionSite83, using cell 104, the highest index used in this class.
     */
    private static RuntimeException exceptionSite103(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(104);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(104, CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1115583009", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(104, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            // Anything the target throws goes through pass, so no checked exception reaches the
            // caller.
            throw CallSiteLinker.pass(thrown);
        }
    }

}
