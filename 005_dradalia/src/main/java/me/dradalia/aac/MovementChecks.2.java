package me.dradalia.aac;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Each site links its call site once, caches it (or the linkage error) in its cell, then invokes it.
public class MovementChecks {

    /**
     * This method returns the exception instead of throwing it, so the caller decides whether to
     * throw. The target is read with getTarget on every call, so a call site whose target has been
     * changed takes effect on the next call without linking again.
     */
    private static RuntimeException site17(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(18); if (slot == null) { try { slot = CallLinkage.keep(18, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-843202616", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(18, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 19. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site18(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(19); if (slot == null) { try { slot = CallLinkage.keep(19, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-1439994193", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(19, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 20. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site19(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(20); if (slot == null) { try { slot = CallLinkage.keep(20, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-1494967534", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(20, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 21. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site20(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(21); if (slot == null) { try { slot = CallLinkage.keep(21, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "327493522", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(21, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 22. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site21(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(22); if (slot == null) { try { slot = CallLinkage.keep(22, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-852533536", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(22, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 23. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site22(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(23); if (slot == null) { try { slot = CallLinkage.keep(23, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-659616189", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(23, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 24. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site23(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(24); if (slot == null) { try { slot = CallLinkage.keep(24, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "394287822", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(24, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 25. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site24(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(25); if (slot == null) { try { slot = CallLinkage.keep(25, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-1031598596", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(25, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 26. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site25(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(26); if (slot == null) { try { slot = CallLinkage.keep(26, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-1575457018", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(26, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 27. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site26(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(27); if (slot == null) { try { slot = CallLinkage.keep(27, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-313178816", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(27, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 28. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site27(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(28); if (slot == null) { try { slot = CallLinkage.keep(28, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-1100085200", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(28, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 29. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site28(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(29); if (slot == null) { try { slot = CallLinkage.keep(29, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "649023206", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(29, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 30. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site29(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(30); if (slot == null) { try { slot = CallLinkage.keep(30, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "1651749151", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(30, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 31. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site30(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(31); if (slot == null) { try { slot = CallLinkage.keep(31, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "772052707", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(31, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 32. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site31(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(32); if (slot == null) { try { slot = CallLinkage.keep(32, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "1380681831", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(32, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 33. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site32(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(33); if (slot == null) { try { slot = CallLinkage.keep(33, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-1350417448", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(33, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 34. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site33(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(34); if (slot == null) { try { slot = CallLinkage.keep(34, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "1006424338", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(34, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 35. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site34(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(35); if (slot == null) { try { slot = CallLinkage.keep(35, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "57202380", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(35, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 36. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site35(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(36); if (slot == null) { try { slot = CallLinkage.keep(36, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "-353599138", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(36, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 37. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site36(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(37); if (slot == null) { try { slot = CallLinkage.keep(37, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "846385932", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(37, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 38. Linking, caching and failure handling follow site17.
     */
    private static RuntimeException site37(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(38); if (slot == null) { try { slot = CallLinkage.keep(38, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "261672675", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(38, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }

    /**
     * This uses cell 39, the highest index in this class. Linking, caching and failure handling
     * follow site17.
     */
    private static RuntimeException site38(Object directionA) {
        CallLinkage slot = CallLinkage.cells.get(39); if (slot == null) { try { slot = CallLinkage.keep(39, CallLinkage.site(methodHandle(), MethodHandles.lookup(), "1356052767", methodType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallLinkage.keep(39, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallLinkage.pass(error); }
    }
}
