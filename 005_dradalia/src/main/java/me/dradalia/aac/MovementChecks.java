package me.dradalia.aac;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class MovementChecks {

    /*
    Samples points 0.3 around the location at feet height, head height (1.64) and waist height (0.9).
    With the runtime flag set, returns false as soon as one sample collides and true when none does;
    without it, only the first sample decides the result.
     */
    public static boolean hasNearbyCollision(LocationBlockCache location) {
        // The flag is read once, so a change to RuntimeState during the scan does not alter which
        // samples this call runs.
        boolean fullScan = RuntimeState.isActive();
        boolean result;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0, .0, .3));
        } catch (RuntimeException e) {
            // A failure on the first sample passes through three wrappers in turn, each wrapping
            // the previous one. Later samples wrap only once.
            RuntimeException wrapped;
            try {
                throw siteException73(e);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            try {
                throw siteException74(wrapped);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            throw siteException75(wrapped);
        }
        // With the flag off, true means the +z feet sample collides. With it on, true means
        // nothing collides, so callers must know which mode applied.
        if (!fullScan)
            return result;
        // Each collision ends the scan, so later samples are never evaluated. Reordering changes
        // only which lookups run and which exception can surface.
        if (result)
            return false;
        try {
            // At each height the order is the four sides, then the four corners. That gives 8
            // samples per height and 24 in all, with the first one taken before the flag check.
            result = CollisionUtil.isColliding(location.getBlockOffset(.3, .0, .0));
        } catch (RuntimeException e) {
            throw siteException75(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(.0, .0, -.3));
        } catch (RuntimeException e) {
            throw siteException78(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-.3, .0, .0));
        } catch (RuntimeException e) {
            throw siteException81(e);
        }
        if (result)
            return false;
        try {
            // Corner samples sit 0.3 off on both axes, about 0.42 away horizontally: sqrt(0.3² +
            // 0.3²) ≈ 0.424.
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 0, -0.3));
        } catch (RuntimeException e) {
            throw siteException84(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-.3, .0, .3));
        } catch (RuntimeException e) {
            throw siteException87(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 0, -0.3));
        } catch (RuntimeException e) {
            throw siteException90(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(.3, .0, .3));
        } catch (RuntimeException e) {
            throw siteException93(e);
        }
        if (result)
            return false;
        try {
            // Head-height samples use the same eight offsets as the feet, raised by 1.64.
            result = CollisionUtil.isColliding(location.getBlockOffset(0, 1.64, 0.3));
        } catch (RuntimeException e) {
            throw siteException96(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 1.64, 0));
        } catch (RuntimeException e) {
            throw siteException99(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0, 1.64, -0.3));
        } catch (RuntimeException e) {
            throw siteException102(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 1.64, 0));
        } catch (RuntimeException e) {
            throw siteException105(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 1.64, -0.3));
        } catch (RuntimeException e) {
            throw siteException108(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 1.64, 0.3));
        } catch (RuntimeException e) {
            throw siteException111(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 1.64, -0.3));
        } catch (RuntimeException e) {
            throw siteException114(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 1.64, 0.3));
        } catch (RuntimeException e) {
            throw siteException117(e);
        }
        if (result)
            return false;
        try {
            // Waist height (0.9) is checked last, although it lies between feet and head.
            result = CollisionUtil.isColliding(location.getBlockOffset(0, 0.9, 0.3));
        } catch (RuntimeException e) {
            throw siteException120(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 0.9, 0));
        } catch (RuntimeException e) {
            throw siteException123(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0, 0.9, -0.3));
        } catch (RuntimeException e) {
            throw siteException126(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 0.9, 0));
        } catch (RuntimeException e) {
            throw siteException129(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 0.9, -0.3));
        } catch (RuntimeException e) {
            throw siteException132(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(-0.3, 0.9, 0.3));
        } catch (RuntimeException e) {
            throw siteException135(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 0.9, -0.3));
        } catch (RuntimeException e) {
            throw siteException138(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtil.isColliding(location.getBlockOffset(0.3, 0.9, 0.3));
        } catch (RuntimeException e) {
            throw siteException141(e);
        }
        if (result)
            return false;
        // Reached only when all 24 samples miss.
        return true;
    }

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

	/**
	 * Returns the RuntimeException produced by the call site linked in cell 126, one above the
	 * number in the method name. Each method needs its own cell, and every cell must stay below
	 * the array size of 145.
	 */
	private static RuntimeException siteThrow125(Object p0) {
		// A non-null cell means linking already ran, whether it succeeded or failed. That result
		// is reused without linking again.
		CallSiteLinker linked = CallSiteLinker.cells.get(126);
		if (linked == null) {
			try {
				// Two threads can both see an empty cell and both run the bootstrap. keep stores
				// only the first result, so the loser's call site is thrown away.
				linked = CallSiteLinker.keep(126, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1261531229", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				// A failed link is stored like a success, so every later call rethrows this same
				// error instead of trying again. Errors that are not LinkageErrors are not caught
				// here, leave the cell empty, and are retried on the next call.
				linked = CallSiteLinker.keep(126, null, error);
			}
		}
		try {
			// invokeExact needs the call expression's type to be exactly (Object)RuntimeException.
			// The cast and the single Object argument must match the target's type, or the call
			// fails with WrongMethodTypeException.
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			// pass never returns. Writing throw here only lets the compiler see that this path
			// ends.
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 127.
	 */
	private static RuntimeException siteThrow126(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(127);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(127, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1904907916", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(127, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 128.
	 */
	private static RuntimeException siteThrow127(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(128);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(128, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1634984140", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(128, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 129.
	 */
	private static RuntimeException siteThrow128(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(129);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(129, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1870204187", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(129, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 130.
	 */
	private static RuntimeException siteThrow129(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(130);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(130, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "687925991", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(130, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 131.
	 */
	private static RuntimeException siteThrow130(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(131);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(131, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1212719269", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(131, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 132.
	 */
	private static RuntimeException siteThrow131(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(132);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(132, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1814628101", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(132, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 133.
	 */
	private static RuntimeException siteThrow132(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(133);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(133, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "414430316", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(133, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 134.
	 */
	private static RuntimeException siteThrow133(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(134);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(134, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1963540839", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(134, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 135.
	 */
	private static RuntimeException siteThrow134(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(135);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(135, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "42308660", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(135, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 136.
	 */
	private static RuntimeException siteThrow135(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(136);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(136, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1532936100", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(136, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 137.
	 */
	private static RuntimeException siteThrow136(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(137);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(137, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "883917812", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(137, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 138.
	 */
	private static RuntimeException siteThrow137(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(138);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(138, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "26847383", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(138, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 139.
	 */
	private static RuntimeException siteThrow138(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(139);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(139, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "446540502", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(139, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 140.
	 */
	private static RuntimeException siteThrow139(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(140);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(140, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1315699632", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(140, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 141.
	 */
	private static RuntimeException siteThrow140(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(141);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(141, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-806355075", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(141, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 142.
	 */
	private static RuntimeException siteThrow141(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(142);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(142, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "278989926", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(142, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 143.
	 */
	private static RuntimeException siteThrow142(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(143);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(143, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-809027258", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(143, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 144, the last valid index.
	 */
	private static RuntimeException siteThrow143(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(144);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(144, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1220557875", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(144, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	// Lazily links call sites once per cell and remembers either the result or the linkage failure.
	private static final class CallSiteLinker {
		/**
		 * Valid indexes run from 0 to 144. A cell holds null until its first link attempt
		 * finishes, and after that it is never replaced.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(145);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Stores the holder only if the cell is still empty. It returns whatever the cell holds
		 * afterwards, so every racing thread ends up with the same winner, even one whose own
		 * result was dropped.
		 */
		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the stored linkage failure on every call. It returns the value only when
		 * linking succeeded.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs the bootstrap with the arguments lookup, name, type and extra data, and checks the
		 * result before it is cached. Any non-Error failure comes out as a BootstrapMethodError,
		 * which is a LinkageError, so callers can cache it.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				// A bootstrap that returns null or a non-CallSite fails here. The caller's
				// (CallSite) cast is never reached.
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the expected call-site type. Checking it at link time makes a
				// mismatch fail once and get cached, rather than failing inside every invokeExact.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		// Rethrows any throwable unchecked.
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// T is inferred as RuntimeException at the call sites, so checked throwables propagate
			// without being declared. The cast is erased, so the original object is thrown
			// unchanged.
			throw (T) thrown;
		}
	}
}
