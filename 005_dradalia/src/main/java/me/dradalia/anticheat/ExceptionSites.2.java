package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Builds and runs call sites which produce runtime exceptions; each site is linked once
// and cached by its index, and a failed link is cached as its LinkageError.
public class ExceptionSites {
    /**
     * Returns the exception built by the call site kept in cell 62. Each method in this class uses
     * the cell one above the number in its own name. Renumbering a method without its cell would
     * make two methods share one linked site.
     */
    private static RuntimeException exceptionSite61(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(62);
        // A null cell means no link has been tried yet for this index. Once keep has stored either
        // a site or a LinkageError, later calls skip linking.
        if (callSiteLinker == null) {
            try {
                // The lookup is taken inside this class, so the bootstrap resolves members with
                // this class's access rights. The name and the long string are passed to the
                // bootstrap unchanged.
                callSiteLinker = CallSiteLinker.keep(62, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "1658559052", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                // A failed link is kept with a null site, so the bootstrap is not run again for
                // this index on later calls.
                callSiteLinker = CallSiteLinker.keep(62, null, linkageError);
            }
        }
        // Only the invocation is inside this try. A LinkageError from linking is caught above and
        // stored, not passed through pass.
        try {
            // invokeExact needs the call's static type to be exactly (Object)RuntimeException.
            // Dropping the cast, or declaring the parameter as anything but Object, throws
            // WrongMethodTypeException instead of calling the target.
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            // invokeExact declares Throwable, and this method declares no checked exceptions.
            // Whatever pass returns is thrown here, so a failed call never ends the method
            // normally. The throw also tells the compiler that no return value is missing.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 63.
     */
    private static RuntimeException exceptionSite62(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(63);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(63, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "-1035087265", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(63, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 64.
     */
    private static RuntimeException exceptionSite63(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(64);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(64, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "1834456508", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(64, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 65.
     */
    private static RuntimeException exceptionSite64(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(65);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(65, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "-1171661381", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(65, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 66.
     */
    private static RuntimeException exceptionSite65(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(66);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(66, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "325283747", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(66, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 67.
     */
    private static RuntimeException exceptionSite66(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(67);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(67, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "451140227", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(67, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 68.
     */
    private static RuntimeException exceptionSite67(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(68);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(68, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "-1411202602", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(68, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 69.
     */
    private static RuntimeException exceptionSite68(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(69);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(69, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "1067222511", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(69, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 70.
     */
    private static RuntimeException exceptionSite69(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(70);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(70, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "-1322830829", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(70, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 71.
     */
    private static RuntimeException exceptionSite70(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(71);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(71, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "-1033839005", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(71, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 72.
     */
    private static RuntimeException exceptionSite71(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(72);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(72, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "-1269621619", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(72, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 73.
     */
    private static RuntimeException exceptionSite72(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(73);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(73, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "359172078", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(73, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite61, bound to cell 74. The string passed to the bootstrap here is
     * not the one the earlier sites pass, so it must not be copied from them.
     */
    private static RuntimeException exceptionSite73(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(74);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(74, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "979396127", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(74, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite73, bound to cell 75, with the same bootstrap string as that
     * method.
     */
    private static RuntimeException exceptionSite74(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(75);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(75, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "1674305647", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(75, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite73, bound to cell 76.
     */
    private static RuntimeException exceptionSite75(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(76);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(76, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "-1441400290", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(76, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite73, bound to cell 77.
     */
    private static RuntimeException exceptionSite76(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(77);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(77, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "1084548282", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(77, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite73, bound to cell 78.
     */
    private static RuntimeException exceptionSite77(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(78);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(78, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "-1990189811", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(78, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite73, bound to cell 79.
     */
    private static RuntimeException exceptionSite78(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(79);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(79, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "1295811339", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(79, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite73, bound to cell 80.
     */
    private static RuntimeException exceptionSite79(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(80);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(80, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "961158069", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(80, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite73, bound to cell 81.
     */
    private static RuntimeException exceptionSite80(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(81);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(81, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "-663372715", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(81, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite73, bound to cell 82.
     */
    private static RuntimeException exceptionSite81(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(82);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(82, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "913084154", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(82, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same steps as exceptionSite73, bound to cell 83. This is the highest cell these methods use.
     */
    private static RuntimeException exceptionSite82(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(83);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(83, CallSiteLinker.site(ExceptionSites.bootstrapHandle(), MethodHandles.lookup(), "1638583960", ExceptionSites.bootstrapType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(83, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }
}
