/*
 * Checks whether solid blocks lie around a position by probing up to 24 offsets in rings at three
 * heights, and stops at the first solid probe. Any RuntimeException from a probe is handed to a
 * wrapper helper, and the exception that helper returns is thrown. Each wrapper owns one slot of
 * the shared CallSiteLinker.cells array. On first use it runs bootstrap through
 * CallSiteLinker.site and stores the CallSite, or the LinkageError, with keep; later calls invoke
 * the stored target directly. bootstrap decodes a hex descriptor with decodeString, resolves the
 * method it names, and returns a ConstantCallSite, which site accepts only when its target type
 * equals passType().
 */
package me.dradalia.aac;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.reflect.CollisionUtils;

/**
 * All members are static, and the only shared state is CallSiteLinker.cells. Each helper reaches
 * its slot through a literal index. Cell 1 holds the bootstrap MethodHandle and the other cells
 * hold CallSites, and each caller casts what get() returns. So every index must stay unique and
 * below 145: a wrapper that reused cell 1 would hit ClassCastException, and two wrappers sharing a
 * cell would silently share one target.
 */
public class MovementChecks {

    /*
    Samples points 0.3 around the location at feet height, head height (1.64) and waist height (0.9).
    With the runtime flag set, returns false as soon as one sample collides and true when none does;
    without it, only the first sample decides the result.
    Its block test (CollisionUtil.isColliding, in no part) is 014's CollisionUtils.isSolid, with which 011's
    PhaseCheck.isClearOfSolids makes the same scan (its head points at 1.68); its LocationBlockCache is this
    package's Position (003's BlockPosition in the anticheat package).
     */
    public static boolean hasNearbyCollision(Position location) {
        // The flag (RuntimeState.isActive in no part; 016's ControlFlags.isEnabled, set) is read once, so a change during the scan does not alter which
        // samples this call runs.
        boolean fullScan = ControlFlags.isEnabled();
        // Each probe overwrites result. With the flag set, the method returns only literals, so
        // result serves purely as the test of the current probe.
        boolean result;
        // Only exceptions thrown by getBlockPlus or isSolid are wrapped; the flag read above sits
        // outside any try and propagates unchanged. A null location throws NullPointerException
        // here, which is a RuntimeException, so it goes through the three wrappers like a failed
        // block test.
        try {
            // With the flag off, this probe at (0, 0, 0.3) is the whole answer: a solid block
            // there returns true, a clear one returns false.
            result = CollisionUtils.isSolid(location.getBlockPlus(0, .0, .3));
        } catch (RuntimeException e) {
            // A failure of the first probe passes through three stages in turn. Cell 74's target
            // receives the original exception, cell 75's target receives what the first stage
            // produced, and the exception that cell 76's target returns is thrown.
            RuntimeException wrapped;
            try {
                // Throwing the helper's return value inside a try and catching it at once turns it
                // back into a local value. If the helper instead throws a RuntimeException through
                // CallSiteLinker.pass, the catch takes that one, so either outcome feeds the next
                // stage. An Error, such as a cached LinkageError, or a checked throwable rethrown
                // by pass is not caught and leaves the method at once.
                throw exceptionSite73(e);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            try {
                throw exceptionSite74(wrapped);
            } catch (RuntimeException e1) {
                wrapped = e1;
            }
            // The last stage is thrown directly. If its target returned null, this throw would
            // raise NullPointerException instead.
            throw exceptionSite75(wrapped);
        }
        // The meaning of the result flips with the flag. With the flag off, the raw isSolid value
        // is returned, so true means the first probe is solid. With it on, a solid probe returns
        // false from here on, and true comes only after every probe is clear.
        if (!fullScan)
            return result;
        if (result)
            return false;
        try {
            // Failures of this probe go straight to cell 76's target, the same one used as the
            // final stage above. From here on, each probe is wrapped once rather than three times.
            result = CollisionUtils.isSolid(location.getBlockPlus(.3, .0, .0));
        } catch (RuntimeException e) {
            throw exceptionSite75(e);
        }
        if (result)
            return false;
        try {
            // The probes at the feet cover the four axis points first, then the corners. From this
            // probe on, the wrapper numbers step by three: 78, 81, 84 and so on.
            result = CollisionUtils.isSolid(location.getBlockPlus(.0, .0, -.3));
        } catch (RuntimeException e) {
            throw exceptionSite78(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(-.3, .0, .0));
        } catch (RuntimeException e) {
            throw exceptionSite81(e);
        }
        if (result)
            return false;
        try {
            // The corner probes start here. They offset 0.3 on both axes, which is about 0.42 from
            // the centre (the square root of 0.18), so they reach farther than the axis probes.
            result = CollisionUtils.isSolid(location.getBlockPlus(-0.3, 0, -0.3));
        } catch (RuntimeException e) {
            throw exceptionSite84(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(-.3, .0, .3));
        } catch (RuntimeException e) {
            throw exceptionSite87(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(0.3, 0, -0.3));
        } catch (RuntimeException e) {
            throw exceptionSite90(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(.3, .0, .3));
        } catch (RuntimeException e) {
            throw exceptionSite93(e);
        }
        if (result)
            return false;
        try {
            // The head ring starts here, with the same eight offsets raised by 1.64. It runs only
            // if all eight probes at the feet were clear.
            result = CollisionUtils.isSolid(location.getBlockPlus(0, 1.64, 0.3));
        } catch (RuntimeException e) {
            throw exceptionSite96(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(0.3, 1.64, 0));
        } catch (RuntimeException e) {
            throw exceptionSite99(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(0, 1.64, -0.3));
        } catch (RuntimeException e) {
            throw exceptionSite102(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(-0.3, 1.64, 0));
        } catch (RuntimeException e) {
            // From this probe on, the wrappers are the exceptionFromCell helpers, whose names
            // equal their cell numbers. So exceptionFromCell106 uses cell 106, while
            // exceptionSite102 above used cell 103.
            throw exceptionFromCell106(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(-0.3, 1.64, -0.3));
        } catch (RuntimeException e) {
            throw exceptionFromCell109(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(-0.3, 1.64, 0.3));
        } catch (RuntimeException e) {
            throw exceptionFromCell112(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(0.3, 1.64, -0.3));
        } catch (RuntimeException e) {
            throw exceptionFromCell115(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(0.3, 1.64, 0.3));
        } catch (RuntimeException e) {
            throw exceptionFromCell118(e);
        }
        if (result)
            return false;
        try {
            // The waist ring at 0.9 comes last, after both the feet and head rings came back
            // clear. Its first two probes use exceptionFromCell121 and exceptionFromCell124.
            result = CollisionUtils.isSolid(location.getBlockPlus(0, 0.9, 0.3));
        } catch (RuntimeException e) {
            throw exceptionFromCell121(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(0.3, 0.9, 0));
        } catch (RuntimeException e) {
            throw exceptionFromCell124(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(0, 0.9, -0.3));
        } catch (RuntimeException e) {
            // The remaining waist probes use the siteThrow helpers, which sit one cell above their
            // name: siteThrow126 uses cell 127.
            throw siteThrow126(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(-0.3, 0.9, 0));
        } catch (RuntimeException e) {
            throw siteThrow129(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(-0.3, 0.9, -0.3));
        } catch (RuntimeException e) {
            throw siteThrow132(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(-0.3, 0.9, 0.3));
        } catch (RuntimeException e) {
            throw siteThrow135(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(0.3, 0.9, -0.3));
        } catch (RuntimeException e) {
            throw siteThrow138(e);
        }
        if (result)
            return false;
        try {
            result = CollisionUtils.isSolid(location.getBlockPlus(0.3, 0.9, 0.3));
        } catch (RuntimeException e) {
            throw siteThrow141(e);
        }
        if (result)
            return false;
        // Reached only when all 24 probes, eight at each of the three heights, report no solid
        // block.
        return true;
    }

    /**
     * Links cell 18 on the first call, then runs its target on directionA and returns what the
     * target returns. bootstrap receives the quoted number as the call-site name, passType() as
     * the type, and the long hex string as the encoded descriptor. site17 to site38 repeat this
     * shape for cells 18 to 39; only the number differs, and the hex value is the same.
     */
    private static RuntimeException site17(Object directionA) {
        // The null check and keep are not one atomic step, so two threads may both run the
        // bootstrap. keep's compareAndSet stores only the first result, and both threads go on
        // with that stored linker. A LinkageError is stored and rethrown on later calls without
        // relinking, while any other Error escapes without being stored, so the next call tries
        // again.
        CallSiteLinker slot = CallSiteLinker.cells.get(18); if (slot == null) { try { slot = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-843202616", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(18, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    /**
     * The one-line layout behaves exactly like the multi-line wrappers further down; only the cell
     * index and the quoted number differ.
     */
    private static RuntimeException site18(Object directionA) {
        // invokeExact needs the static call type to match the target's type exactly. The Object
        // parameter and the RuntimeException cast make it (Object)RuntimeException, which is what
        // passType() builds and CallSiteLinker.site has already checked. Changing the cast or the
        // parameter type would throw WrongMethodTypeException at this call.
        CallSiteLinker slot = CallSiteLinker.cells.get(19); if (slot == null) { try { slot = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1439994193", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(19, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    /**
     * Whatever the target throws, checked or not, reaches the caller unchanged through
     * CallSiteLinker.pass. The throw in front of it only lets the compiler see that the path ends,
     * because pass never returns normally.
     */
    private static RuntimeException site19(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(20); if (slot == null) { try { slot = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1494967534", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(20, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    /**
     * Cell indexes run one above the helper's number, so site20 uses cell 21. The same offset
     * holds for exceptionSite1 to exceptionSite16, exceptionSite61 to exceptionSite103 and
     * siteThrow125 to siteThrow143. exceptionSite0 uses cell 0 because cell 1 belongs to
     * bootstrapHandle.
     */
    private static RuntimeException site20(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(21); if (slot == null) { try { slot = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "327493522", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(21, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    /**
     * bootstrapHandle() is evaluated on every link attempt but links cell 1 only once. If that
     * lookup failed, get() throws the stored error inside this try, and keep then stores the same
     * error in this wrapper's own cell, so every wrapper fails the same way.
     */
    private static RuntimeException site21(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(22); if (slot == null) { try { slot = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-852533536", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(22, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    /**
     * A stored error thrown by get() lands in the second try, so pass rethrows it and the caller
     * sees that LinkageError itself, not an exception returned as a value.
     */
    private static RuntimeException site22(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(23); if (slot == null) { try { slot = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-659616189", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(23, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    /**
     * keep returns whatever the slot holds after its compareAndSet, so a thread that lost the race
     * runs the winner's target, even when the winner stored an error and this thread had linked a
     * working site.
     */
    private static RuntimeException site23(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(24); if (slot == null) { try { slot = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "394287822", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(24, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    /**
     * Because directionA is declared Object, callers may pass any exception or any other value,
     * and the static type at invokeExact stays Object as the check requires.
     */
    private static RuntimeException site24(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(25); if (slot == null) { try { slot = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1031598596", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(25, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    /**
     * Only the first call per cell pays for decoding, class loading and reflection. Every later
     * call costs an array read, an error check and one handle invocation.
     */
    private static RuntimeException site25(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(26); if (slot == null) { try { slot = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1575457018", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(26, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    /**
     * The CallSite cast on get() cannot fail for this cell, because site only returns checked
     * CallSite objects and keep stores them unchanged.
     */
    private static RuntimeException site26(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(27); if (slot == null) { try { slot = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-313178816", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(27, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site27(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(28); if (slot == null) { try { slot = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1100085200", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(28, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site28(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(29); if (slot == null) { try { slot = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "649023206", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(29, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site29(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(30); if (slot == null) { try { slot = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1651749151", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(30, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site30(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(31); if (slot == null) { try { slot = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "772052707", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(31, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site31(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(32); if (slot == null) { try { slot = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1380681831", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(32, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site32(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(33); if (slot == null) { try { slot = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1350417448", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(33, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site33(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(34); if (slot == null) { try { slot = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1006424338", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(34, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site34(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(35); if (slot == null) { try { slot = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "57202380", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(35, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site35(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(36); if (slot == null) { try { slot = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-353599138", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(36, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site36(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(37); if (slot == null) { try { slot = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "846385932", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(37, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site37(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(38); if (slot == null) { try { slot = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "261672675", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(38, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

    private static RuntimeException site38(Object directionA) {
        CallSiteLinker slot = CallSiteLinker.cells.get(39); if (slot == null) { try { slot = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1356052767", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null); } catch (LinkageError error) { slot = CallSiteLinker.keep(39, null, error); } } try { return (RuntimeException) ((CallSite) slot.get()).getTarget().invokeExact(directionA); } catch (Throwable error) { throw CallSiteLinker.pass(error); }
    }

	/**
	 * siteThrow125 to siteThrow143 use cells 126 to 144, the top of the 145-entry array. Their hex
	 * descriptor is the second of the two values the wrappers use, the one shared from cell 74 up.
	 */
	private static RuntimeException siteThrow125(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(126);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(126, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1261531229", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(126, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Wraps failures of the waist probe at (0, 0.9, -0.3) through cell 127.
	 */
	private static RuntimeException siteThrow126(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(127);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(127, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1904907916", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow127(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(128);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(128, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1634984140", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow128(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(129);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(129, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1870204187", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
	 * Wraps failures of the waist probe at (-0.3, 0.9, 0) through cell 130.
	 */
	private static RuntimeException siteThrow129(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(130);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(130, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "687925991", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow130(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(131);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(131, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1212719269", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow131(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(132);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(132, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1814628101", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
	 * Wraps failures of the waist corner probe at (-0.3, 0.9, -0.3) through cell 133.
	 */
	private static RuntimeException siteThrow132(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(133);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(133, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "414430316", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow133(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(134);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(134, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1963540839", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow134(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(135);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(135, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "42308660", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
	 * Wraps failures of the waist corner probe at (-0.3, 0.9, 0.3) through cell 136.
	 */
	private static RuntimeException siteThrow135(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(136);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(136, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1532936100", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow136(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(137);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(137, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "883917812", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow137(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(138);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(138, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "26847383", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
	 * Wraps failures of the waist corner probe at (0.3, 0.9, -0.3) through cell 139.
	 */
	private static RuntimeException siteThrow138(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(139);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(139, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "446540502", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow139(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(140);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(140, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1315699632", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow140(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(141);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(141, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-806355075", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
	 * Wraps failures of the last probe, (0.3, 0.9, 0.3), through cell 142.
	 */
	private static RuntimeException siteThrow141(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(142);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(142, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "278989926", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

	private static RuntimeException siteThrow142(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(143);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(143, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-809027258", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
	 * Uses cell 144, the highest index the array holds, so a wrapper beyond this one needs the
	 * array in CallSiteLinker enlarged.
	 */
	private static RuntimeException siteThrow143(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(144);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(144, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1220557875", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    // Joined from 005's anticheat/ExceptionSites (first-commit fragments ExceptionSites, .2-.4): the other
    // half of this class's call-site table (cells 0-17 and 62-125, around this file's 18-39 and 126-144, with
    // the same bootstrap string), its bootstrap and the exception wrappers hasNearbyCollision throws through.
    // It held no linker of its own: it used this class's CallSiteLinker, and its handle()/type(), like
    // this file's methodHandle()/methodType()/callSiteType() and CallLinkage, are bootstrapHandle(),
    // passType() and CallSiteLinker below.
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Takes lookup, name, type and encoded in the order CallSiteLinker.site passes them, which
     * must match bootstrapType(). Every failure ends as a BootstrapMethodError without a cause.
     * Because that is a LinkageError, the calling wrapper stores it, so a descriptor that does not
     * resolve fails the same way on every later call.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        try {
            // The decoded descriptor must split into at least four fields: an opcode number, an
            // owner class name, a method name and a method descriptor. Fewer fields throw
            // ArrayIndexOutOfBoundsException, and the outer catch turns that into
            // BootstrapMethodError.
            String[] parts = decodeString(encoded, -1136628501).split(decodeString("", 1343701572));
            // A first field that is not a decimal integer throws NumberFormatException, which ends
            // as the same BootstrapMethodError.
            int kind = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDesc = parts[3];
            Object result = null;
            Object instance;
            try {
                ClassLoader classLoader = MovementChecks.class.getClassLoader();
                // Class.forName with one argument resolves through MovementChecks' defining loader
                // and initializes the owner, so the owner's static initializer runs while this
                // site is being linked.
                Class c = Class.forName(owner);
                // Parameter and return classes in the descriptor resolve through the same loader.
                // The result is the method's declared type, which is adapted to the site's type
                // further down.
                MethodType type1 = MethodType.fromMethodDescriptorString(methodDesc, classLoader);
                MethodHandle handle;
                switch (kind) {
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        // findVirtual puts the receiver first. For a one-argument site such as
                        // passType(), a virtual target takes no parameters and its receiver is the
                        // Object argument, while a static target takes that argument as its one
                        // parameter.
                        handle = lookup.findVirtual(c, methodName, type1);
                        break;
                    // invokestatic
                    case 184:
                        handle = lookup.findStatic(c, methodName, type1);
                        break;
                    default:
                        // Any other opcode, such as 183 for invokespecial, is refused here.
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the site's type with casts, boxing or unboxing. A
                // conversion that cannot work throws WrongMethodTypeException, which is caught
                // below.
                MethodHandle handle1 = handle.asType(type);
                // Two classes named by decoded strings are loaded: the first is built through a
                // constructor whose one parameter is the second, passing the adapted handle. A
                // method on it, found by another decoded name, is then invoked with the same
                // handle. Any failure in these reflective steps collapses into
                // BootstrapMethodError.
                Class c1 = Class.forName(decodeString("", -1694210612));
                Class c2 = Class.forName(decodeString("", 1215339990));
                instance = c1.getConstructor(c2).newInstance(handle1);
                c1.getMethod(decodeString("", 447919748), c2).invoke(instance, handle1);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // A public no-argument method on the instance's runtime class, found by a decoded
            // name, supplies the handle that becomes the fixed target. A value that is not a
            // MethodHandle fails the cast with ClassCastException, which ends as
            // BootstrapMethodError.
            Method method = instance.getClass().getMethod(decodeString("", -1914389248));
            // A ConstantCallSite never changes its target, and a null handle makes its constructor
            // throw NullPointerException. CallSiteLinker.site then compares the target's type with
            // passType().
            return new ConstantCallSite((MethodHandle) method.invoke(instance));

        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Key stream depends on the calling method's name, so results differ per caller.
    private static String decodeString(String hex, int seed) {
        // parseHexBinary throws IllegalArgumentException on odd-length input or a non-hex
        // character, and in bootstrap that ends as BootstrapMethodError. The class needs
        // javax.xml.bind on the class path at run time.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a new stack trace is the direct caller, so every call from bootstrap hashes
        // the name bootstrap. Renaming that method, or calling decodeString through another
        // method, changes the output whenever the inner loop runs.
        int nameHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte key;
            // The key byte cycles through a fixed table of 24 entries by position, so bytes 0, 24
            // and 48 start from the same table entry.
            switch (index % 24) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = (byte) 240;
                    break;
                case 2:
                    key = (byte) 225;
                    break;
                case 3:
                    key = (byte) 186;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 59;
                    break;
                case 6:
                    key = (byte) 184;
                    break;
                case 7:
                    key = 127;
                    break;
                case 8:
                    key = 65;
                    break;
                case 9:
                    key = 59;
                    break;
                case 10:
                    key = (byte) 248;
                    break;
                case 11:
                    key = 82;
                    break;
                case 12:
                    key = 48;
                    break;
                case 13:
                    key = 25;
                    break;
                case 14:
                    key = 5;
                    break;
                case 15:
                    key = (byte) 220;
                    break;
                case 16:
                    key = (byte) 196;
                    break;
                case 17:
                    key = (byte) 247;
                    break;
                case 18:
                    key = (byte) 228;
                    break;
                case 19:
                    key = 5;
                    break;
                case 20:
                    key = (byte) 140;
                    break;
                case 21:
                    key = 122;
                    break;
                case 22:
                    key = (byte) 251;
                    break;
                case 23:
                    key = (byte) 198;
                    break;
                default:
                    // index never goes below zero, so index % 24 stays within 0 to 23 and this
                    // branch is never taken.
                    throw new BootstrapMethodError();
            }
            // state restarts at 24 for each byte, but seed keeps every change the loop makes to
            // it, so the rounds done on earlier bytes shape the later ones.
            int state = 24;
            // The bound seed % 3 is read again before each round, and seed changes inside the
            // loop, so the number of rounds is not fixed in advance. A seed of zero or below gives
            // a remainder of 0 to -2 and no rounds, while seed 5 gives 2 and at least one round.
            for (int step = 0; step < seed % 3; step++) {
                seed ^= nameHash;
                // This rotates state right by step, because shift distances are taken mod 32 and
                // -step acts as 32 - step. Step 0 leaves 24 as it is, and step 1 turns 24 into 12,
                // since 24 << 31 is 0.
                state = state >>> step | state << -step;
                // The compound assignment narrows back to byte, so only the low 8 bits of key ^
                // (state - 1) remain. In a first round with state 24, that mixes 23 into the key.
                key ^= state - 1;
                state++;
            }
            // Only the low 8 bits of key ^ state ^ seed reach the byte. With no rounds, state is
            // still 24, so each byte is mixed with its table entry, 24 and the low byte of seed.
            bytes[index] ^= (byte) (key ^ (state ^ seed));
        }
        // new String(bytes) decodes with the platform default charset, so bytes above 127 can come
        // out as different characters on machines with different defaults.
        return new String(bytes);
    }

    /**
     * exceptionSite0 to exceptionSite16 use cell 0 and cells 2 to 17, and pass empty strings for
     * both the name and the descriptor. Apart from that, they link and invoke in the same way as
     * every other wrapper.
     */
    private static RuntimeException exceptionSite0(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up a static method of this class with bootstrapType() and stores the handle, or the
     * failure, in cell 1 for all wrappers. The lookup belongs to this class, so a private method
     * qualifies.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(MovementChecks.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports a missing or inaccessible method as a checked
                // ReflectiveOperationException. failure turns it into the matching LinkageError,
                // so it can be stored like any link failure and rethrown unchecked.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // If cell 1 holds an error, get() throws it here. Each wrapper's catch then stores that
        // same error in its own cell.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String)Object matches bootstrap's signature exactly, as
     * findStatic requires. Changing one without the other makes the lookup fail with
     * NoSuchMethodException, which is then stored as NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object)RuntimeException is the type of every wrapper site. It is passed to bootstrap,
     * compared in CallSiteLinker.site, and must equal the static type of each wrapper's
     * invokeExact call.
     */
    private static MethodType passType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static RuntimeException exceptionSite1(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite2(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite3(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite4(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite5(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite6(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite7(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite8(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite9(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite10(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite11(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite12(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite13(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite14(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite15(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite16(Object value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", passType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * exceptionSite61 to exceptionSite72 link cells 62 to 73 with the same hex value as site17 to
     * site38. From exceptionSite73 (cell 74) on, the hex value differs in one digit, and that
     * second value is shared by every wrapper up to cell 144.
     */
    private static RuntimeException exceptionSite61(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(62);
        if (callSiteLinker == null) {
            try {
                // The qualified MovementChecks.bootstrapHandle() and MovementChecks.passType() are
                // the same static methods the other wrappers call unqualified.
                callSiteLinker = CallSiteLinker.keep(62, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "1658559052", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(62, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)callSiteLinker.get()).getTarget().invokeExact(object);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static RuntimeException exceptionSite62(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(63);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(63, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "-1035087265", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite63(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(64);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(64, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "1834456508", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite64(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(65);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(65, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "-1171661381", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite65(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(66);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(66, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "325283747", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite66(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(67);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(67, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "451140227", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite67(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(68);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(68, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "-1411202602", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite68(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(69);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(69, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "1067222511", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite69(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(70);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(70, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "-1322830829", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite70(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(71);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(71, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "-1033839005", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite71(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(72);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(72, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "-1269621619", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite72(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(73);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(73, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "359172078", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215563E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * First stage for the first probe at the feet: cell 74's target receives the original
     * exception, and its result goes on to cell 75.
     */
    private static RuntimeException exceptionSite73(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(74);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(74, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "979396127", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * Second stage for the first probe: it receives what cell 74's target returned, or the
     * RuntimeException that target threw.
     */
    private static RuntimeException exceptionSite74(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(75);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(75, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "1674305647", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * hasNearbyCollision uses this wrapper twice: as the final stage for the first probe and as
     * the only wrapper for the second. Both therefore share cell 76's target.
     */
    private static RuntimeException exceptionSite75(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(76);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(76, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "-1441400290", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite76(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(77);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(77, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "1084548282", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite77(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(78);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(78, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "-1990189811", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * Wraps failures of the probe at the feet at (0, 0, -0.3) through cell 79.
     */
    private static RuntimeException exceptionSite78(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(79);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(79, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "1295811339", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite79(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(80);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(80, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "961158069", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite80(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(81);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(81, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "-663372715", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * Wraps failures of the probe at the feet at (-0.3, 0, 0) through cell 82.
     */
    private static RuntimeException exceptionSite81(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(82);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(82, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "913084154", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite82(Object object) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(83);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(83, CallSiteLinker.site(MovementChecks.bootstrapHandle(), MethodHandles.lookup(), "1638583960", MovementChecks.passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
    private static RuntimeException exceptionSite83(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(84);
        if (linker == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive. It carries this class's access
                // rights, so linking is checked as if MovementChecks made the call. Building the
                // lookup in another class would change what the site may reach. Only the quoted
                // number differs between helpers. The long hex argument is the same in every one
                // of them.
                linker = CallSiteLinker.keep(84, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-896750520", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(84, null, error);
            }
        }
        try {
            // The explicit type argument on invokeExact has no effect on the call's type. The cast
            // in front still sets the return type to RuntimeException, as in the wrappers without
            // it.
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Wraps failures of the corner probe at the feet at (-0.3, 0, -0.3) through cell 85.
     */
    private static RuntimeException exceptionSite84(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(85);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(85, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2126269515", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(85, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite85(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(86);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(86, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "480519911", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(86, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException exceptionSite86(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(87);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(87, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-145580618", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * Wraps failures of the corner probe at the feet at (-0.3, 0, 0.3) through cell 88.
     */
    private static RuntimeException exceptionSite87(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(88);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(88, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1879382523", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite88(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(89);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(89, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1111995661", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite89(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(90);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(90, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-365161691", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * Wraps failures of the corner probe at the feet at (0.3, 0, -0.3) through cell 91.
     */
    private static RuntimeException exceptionSite90(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(91);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(91, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1917516108", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite91(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(92);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(92, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-410532978", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite92(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(93);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(93, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1726489179", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * Wraps failures of the last probe at the feet, (0.3, 0, 0.3), through cell 94.
     */
    private static RuntimeException exceptionSite93(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(94);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(94, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1585998861", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite94(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(95);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(95, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1910503519", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite95(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(96);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(96, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1105252382", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * Wraps failures of the first head probe, (0, 1.64, 0.3), through cell 97.
     */
    private static RuntimeException exceptionSite96(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(97);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(97, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-906095289", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite97(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(98);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(98, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "906356937", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite98(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(99);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(99, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "377691929", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * Wraps failures of the head probe at (0.3, 1.64, 0) through cell 100.
     */
    private static RuntimeException exceptionSite99(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(100);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(100, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1153268366", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite100(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(101);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(101, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2007642488", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite101(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(102);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(102, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "243369661", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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
     * Wraps failures of the head probe at (0, 1.64, -0.3) through cell 103.
     */
    private static RuntimeException exceptionSite102(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(103);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(103, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-459710069", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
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

    private static RuntimeException exceptionSite103(Object arg0) {
        CallSiteLinker linker = CallSiteLinker.cells.get(104);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(104, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1115583009", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(104, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)linker.get()).getTarget().<RuntimeException>invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * exceptionFromCell105 to exceptionFromCell125 use the cell whose index equals their name and
     * keep the CallSite in a local before invoking it. They behave the same as the other wrappers.
     */
    private static RuntimeException exceptionFromCell105(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(105);
        if (linker == null) {
            try {
                // site already returns a checked CallSite. keep stores it as Object, and the read
                // below casts it back.
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1663996643", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
                linker = CallSiteLinker.keep(105, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(105, null, error);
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
     * Wraps failures of the head probe at (-0.3, 1.64, 0) through cell 106.
     */
    private static RuntimeException exceptionFromCell106(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(106);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2137237569", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell107(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(107);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2015031551", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell108(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(108);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-725692818", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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
     * Wraps failures of the head corner probe at (-0.3, 1.64, -0.3) through cell 109.
     */
    private static RuntimeException exceptionFromCell109(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(109);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2004097086", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell110(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(110);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "210270754", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell111(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(111);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-464207612", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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
     * Wraps failures of the head corner probe at (-0.3, 1.64, 0.3) through cell 112.
     */
    private static RuntimeException exceptionFromCell112(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(112);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2053840804", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell113(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(113);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "295079376", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell114(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(114);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1501342802", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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
     * Wraps failures of the head corner probe at (0.3, 1.64, -0.3) through cell 115.
     */
    private static RuntimeException exceptionFromCell115(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(115);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1980492808", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell116(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(116);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1447548137", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell117(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(117);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-662427625", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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
     * Wraps failures of the last head probe, (0.3, 1.64, 0.3), through cell 118.
     */
    private static RuntimeException exceptionFromCell118(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(118);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "994370360", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell119(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(119);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2042420058", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell120(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(120);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1318259848", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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
     * Wraps failures of the first waist probe, (0, 0.9, 0.3), through cell 121.
     */
    private static RuntimeException exceptionFromCell121(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(121);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "954857623", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell122(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(122);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2034247633", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell123(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(123);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1456727071", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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
     * Wraps failures of the waist probe at (0.3, 0.9, 0) through cell 124.
     */
    private static RuntimeException exceptionFromCell124(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(124);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1682851068", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

    private static RuntimeException exceptionFromCell125(Object argument) {
        CallSiteLinker linker = CallSiteLinker.cells.get(125);
        if (linker == null) {
            try {
                CallSite site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1960180727", passType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D");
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

	// Lazily links call sites once per cell and remembers either the result or the linkage failure.
	private static final class CallSiteLinker {
		/**
		 * Slots start as null and are each filled at most once, by keep. The 145 entries cover
		 * indices 0 to 144.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(145);
		/**
		 * Holds the linked CallSite, or the MethodHandle in cell 1. It is null whenever error is
		 * set.
		 */
		final Object value;
		/**
		 * When this is non-null, get() throws it on every call.
		 */
		final LinkageError error;

		/**
		 * The constructor does no checks, so the pair's meaning rests on callers passing a value
		 * or an error. In the shown code, each keep call passes exactly one non-null argument,
		 * except where linking produced null.
		 */
		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			// compareAndSet only replaces null. When two threads link the same cell, the first to
			// store wins and the other's result is dropped.
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			// Reading the slot back, rather than returning the new object, makes every racing
			// thread use the single stored linker.
			return cells.get(cell);
		}

		Object get() {
			// The same error instance is thrown every time, so its stack trace shows the first
			// failed link, not the current call.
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
		// Declared to return the CallSite it has checked, as the joined cells 105-125 take it.
		static CallSite site(MethodHandle bootstrap, Object... arguments) {
			try {
				// invokeWithArguments spreads the array as the bootstrap's four arguments: lookup,
				// name, type and descriptor.
				Object made = bootstrap.invokeWithArguments(arguments);
				// A bootstrap that returns null or any value that is not a CallSite fails here,
				// because instanceof is false for null.
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the MethodType the wrapper passed, and equals compares return
				// and parameter types. For example, a target of type (Object)Object is rejected
				// for a (Object)RuntimeException site.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return (CallSite) made;
			} catch (Error error) {
				// Errors pass through unchanged, so a LinkageError reaches the wrapper's catch as
				// it is and gets stored.
				throw error;
			} catch (Throwable thrown) {
				// Everything else, including the ClassCastException and WrongMethodTypeException
				// above, is wrapped in BootstrapMethodError with the original as its cause.
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Runs a bootstrap for a constant value and returns that value rather than a CallSite.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// The bootstrap must take at least two parameters, with Lookup first; otherwise it
				// is refused before being run.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The identity handle on the class in arguments[2] converts the bootstrap's result
				// to that class, casting a reference or unboxing for a primitive class. A mismatch
				// throws and ends as BootstrapMethodError.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A cause that is already a LinkageError is returned as it is. For example, a
			// class-loading error reported during a lookup keeps its original type.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			// The result starts as IncompatibleClassChangeError and is replaced for three kinds.
			// The kinds are unrelated subclasses, so at most one of the three checks matches.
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
			// These errors are built with a message only, so initCause can still be called once
			// here. Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError
			// whose cause is that exception.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		// Rethrows any throwable unchecked.
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// T is erased, so the cast checks nothing and a checked exception passes the compiler
			// as unchecked. A null argument would make the throw raise NullPointerException, so
			// pass never returns normally.
			throw (T) thrown;
		}
	}
}
