package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Each method links its call site once, caches it (or the linkage error) in a numbered cell,
// then invokes the site's target to build the exception it returns.
public class ExceptionSites {

    private static RuntimeException exceptionFromCell105(Object argument) {
        // Cell 105 belongs to this method alone. The number must be the same in the lookup and in
        // both keep calls, or this method would read or overwrite another method's entry.
        CallSiteLinker linker = CallSiteLinker.cells.get(105);
        if (linker == null) {
            try {
                // MethodHandles.lookup() takes its access from the class that calls it, so it has
                // to stay written here. The linker then resolves with this class's private access.
                // Moving the call into a shared helper would pass on the helper's access instead.
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1663996643", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(105, site, null);
            } catch (LinkageError error) {
                // A failed link is kept as well, with a null site, so once the cell holds an entry
                // later calls skip linking and go straight to get(). Only LinkageError is caught
                // here. Any other throwable leaves the cell empty and escapes, so the next call
                // tries to link again.
                linker = CallSiteLinker.keep(105, null, error);
            }
        }
        // The target is read again on every call, so a site whose target is changed later is seen
        // here without relinking.
        try {
            // The cast is checked at run time. If get() yields anything that is not a CallSite,
            // the ClassCastException goes to pass like every other failure in this block.
            CallSite site = (CallSite) linker.get();
            // invokeExact matches on the call's own type, (Object)RuntimeException, which comes
            // from the Object parameter and the cast. The target must have exactly that type, or a
            // WrongMethodTypeException is thrown and handed to pass below. Dropping the cast or
            // changing the parameter type breaks the match.
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            // Written as a throw so the compiler treats the method as ending here, whatever pass
            // returns. If pass throws instead, its own throwable propagates.
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 106 and its own numeric string. The long string is the
     * same in every method.
     */
    private static RuntimeException exceptionFromCell106(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(106);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "2137237569", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(106, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(106, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 107. The number appears three times and all three must
     * agree.
     */
    private static RuntimeException exceptionFromCell107(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(107);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "2015031551", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(107, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(107, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 108. The target must still take one Object and return a
     * RuntimeException.
     */
    private static RuntimeException exceptionFromCell108(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(108);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-725692818", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(108, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(108, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 109. A stored link failure skips relinking here too.
     */
    private static RuntimeException exceptionFromCell109(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(109);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-2004097086", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(109, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(109, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 110. The lookup has to stay in this method for its access.
     */
    private static RuntimeException exceptionFromCell110(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(110);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "210270754", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(110, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(110, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 111. Every failure from get or invokeExact goes through
     * pass.
     */
    private static RuntimeException exceptionFromCell111(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(111);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-464207612", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(111, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(111, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 112. The number must not collide with any other method's
     * cell.
     */
    private static RuntimeException exceptionFromCell112(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(112);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-2053840804", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(112, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(112, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 113. Only the numeric string and the cell number differ
     * from its neighbours.
     */
    private static RuntimeException exceptionFromCell113(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(113);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "295079376", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(113, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(113, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 114. A non-linkage throwable from site leaves the cell
     * empty.
     */
    private static RuntimeException exceptionFromCell114(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(114);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1501342802", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(114, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(114, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 115. The three uses of the number must agree.
     */
    private static RuntimeException exceptionFromCell115(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(115);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1980492808", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(115, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(115, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 116. The target type has to stay (Object)RuntimeException.
     */
    private static RuntimeException exceptionFromCell116(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(116);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1447548137", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(116, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(116, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 117. The target is read again on each call.
     */
    private static RuntimeException exceptionFromCell117(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(117);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-662427625", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(117, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(117, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 118. A stored link failure skips relinking here too.
     */
    private static RuntimeException exceptionFromCell118(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(118);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "994370360", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(118, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(118, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 119. The lookup has to stay in this method for its access.
     */
    private static RuntimeException exceptionFromCell119(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(119);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "2042420058", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(119, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(119, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 120. Every failure from get or invokeExact goes through
     * pass.
     */
    private static RuntimeException exceptionFromCell120(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(120);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "1318259848", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(120, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(120, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 121. The number must not collide with any other method's
     * cell.
     */
    private static RuntimeException exceptionFromCell121(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(121);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "954857623", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(121, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(121, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 122. Only the numeric string and the cell number differ
     * from its neighbours.
     */
    private static RuntimeException exceptionFromCell122(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(122);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-2034247633", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(122, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(122, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 123. The three uses of the number must agree.
     */
    private static RuntimeException exceptionFromCell123(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(123);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1456727071", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(123, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(123, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 124. The target type has to stay (Object)RuntimeException.
     */
    private static RuntimeException exceptionFromCell124(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(124);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "-1682851068", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(124, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(124, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

    /**
     * Same steps as cell 105, with cell 125, the last of the consecutive cells 105 to 125.
     */
    private static RuntimeException exceptionFromCell125(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(125);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(handle(), MethodHandles.lookup(), "1960180727", type(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(125, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(125, null, error);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            return (RuntimeException) site.getTarget().invokeExact(argument);
        } catch (Throwable problem) {
            throw CallSiteLinker.pass(problem);
        }
    }

}
