/*
 * Private static helpers that each fetch a linkage cell by a fixed integer index from the shared
 * CallSiteLinkage.cells map, link a call site through bootstrapHandle() when no cell is found, and
 * call the site's current target with invokeExact. A small set of MethodType factories supplies
 * the descriptors handed to the bootstrap. Several helpers reuse the same factory but keep
 * separate indices, so sites with identical signatures are still linked and cached apart. Results
 * come from the target and are only cast to the exact type each call expects. Anything thrown on
 * the invoke path is routed through CallSiteLinkage.pass and rethrown, so no helper declares a
 * checked exception.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.UUID;
import java.util.Map;
import me.dradalia.aac.packet.entity.CheckResult;
import org.bukkit.entity.Player;

// Call-site helpers that resolve and invoke linked targets.
class HackChecks implements Runnable {

    // Each helper links its call site once, keeps either the site or the LinkageError
    // in its cell, and then invokes the linked target.
    private static ActionSnapshot snapshot() {
        // Index 5 is this helper's own slot in the shared cells map, and no other method here uses
        // 5. Changing it could hand this method a site linked for another signature, which
        // invokeExact would then reject.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        // Linking happens only when the map has no cell for the index; a cell that is found is
        // used as is, with no relinking.
        if (linked == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so the bootstrap receives a lookup
                // carrying HackChecks' own access rights; snapshotType() describes the site as
                // taking nothing and returning ActionSnapshot.
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", snapshotType(), ""), null);
            } catch (LinkageError error) {
                // A LinkageError from linking is stored in a cell instead of escaping here, so
                // this method does not throw while linking; what happens next depends on get()
                // below, and anything it throws goes through pass.
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        // get() sits inside the try, so exceptions raised by the cell itself are handled exactly
        // like those raised by the target.
        try {
            // invokeExact checks the call's static type, here ()ActionSnapshot from the empty
            // argument list and the cast, against the target's type; dropping or changing the cast
            // alters that descriptor and the call throws WrongMethodTypeException. getTarget() is
            // read on every call, so a retargeted mutable site is followed.
            return (ActionSnapshot) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Since the method has no throws clause, pass must return an unchecked throwable for
            // this to compile; throwing its result also tells the compiler the method ends here.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Builds ()ActionSnapshot, the descriptor shared by the sites at cells 5, 11, 16 and 20.
     */
    private static MethodType snapshotType() {
        // An empty parameter array yields a zero-argument type, matching the argument-free
        // invokeExact calls in those helpers.
        Class<?>[] parameters = new Class<?>[] {};
        return MethodType.methodType(ActionSnapshot.class, parameters);
    }

    /**
     * Cell 6 with descriptor (Object)UUID; the argument is forwarded without inspection, so a null
     * reaches the target unchanged.
     */
    private static UUID toUuid(Object player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            // The parameter is declared Object, so the call type is (Object)UUID even when a
            // Player is passed; casting the argument to a narrower type here would break the exact
            // match.
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Descriptor (Object)UUID, used by the sites at cells 6, 12 and 17.
     */
    private static MethodType uuidType() {
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Cell 7, linked with handlerType() and invoked as (Object)ActionHandler.
     */
    private static ActionHandler toHandler(Object player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            // The ActionHandler cast fixes the call's return type; it must equal the return type
            // in handlerType() for invokeExact to succeed.
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by the sites at cells 7 and 19.
     */
    private static MethodType handlerType() {
        Class<?>[] parameters = new Class<?>[] {Object.class};
        return MethodType.methodType(ActionHandler.class, parameters);
    }

    /**
     * Cell 8; the second argument travels as a primitive boolean, so the site type is (Object,
     * boolean)boolean with no boxing on either side.
     */
    private static boolean flagFor(Object player, boolean packet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            // The cast must be to primitive boolean: under invokeExact, a (boolean) cast declares
            // a boolean return, which flagType() matches, while a Boolean cast would not.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player, packet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Descriptor (Object, boolean)boolean, which the two-argument invocation in flagFor matches
     * exactly.
     */
    private static MethodType flagType() {
        Class<?>[] parameters = new Class<?>[] {Object.class, boolean.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 9; both parameters are typed Object, so the call shape is (Object, Object)ActionHandler
     * whatever classes are passed at run time.
     */
    private static ActionHandler pairHandler(Object player, Object packet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(player, packet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same call shape as pairHandler but with its own cell 10, so its link result, or a stored
     * linkage failure, stays apart from cell 9.
     */
    private static ActionHandler pairHandlerSecond(Object player, Object packet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(player, packet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11 uses the same ()ActionSnapshot descriptor as snapshot but is linked and cached on
     * its own.
     */
    private static ActionSnapshot snapshotSecond() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", snapshotType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (ActionSnapshot) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12, descriptor (Object)UUID, linked independently of cells 6 and 17.
     */
    private static UUID toUuidSecond(Object player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; booleanType() is what the bootstrap receives, while the invoke itself is typed
     * ()boolean because it passes no arguments and casts to primitive boolean.
     */
    private static boolean booleanSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14, another (Object, Object)ActionHandler site with its own cache slot.
     */
    private static ActionHandler pairHandlerThird(Object player, Object packet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(player, packet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15, same call shape as cells 9, 10, 14 and 18.
     */
    private static ActionHandler pairHandlerFourth(Object player, Object packet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(player, packet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16, a separately linked ()ActionSnapshot site.
     */
    private static ActionSnapshot snapshotThird() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", snapshotType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (ActionSnapshot) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17, a separately linked (Object)UUID site.
     */
    private static UUID toUuidThird(Object player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18, the last of the (Object, Object)ActionHandler sites in this class.
     */
    private static ActionHandler pairHandlerFifth(Object player, Object packet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(player, packet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19 with handlerType(), giving the same (Object)ActionHandler shape as cell 7.
     */
    private static ActionHandler toHandlerSecond(Object player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20, the last of the zero-argument ActionSnapshot sites.
     */
    private static ActionSnapshot snapshotFourth() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", snapshotType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (ActionSnapshot) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 36; the argument stays primitive and the result is cast to the wrapper, so the call
     * type is (boolean)Boolean. For example, asBoolean(true) passes the unboxed true to the target
     * and returns the Boolean reference the target produces.
     */
    private static Boolean asBoolean(boolean value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(36);
        // The same lookup, link and keep steps as the helpers above, written on one line.
        if (cell == null) { try { cell = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeForBoolean(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(36, null, e); } }
        try {
            // Passing value as a primitive is required: boxing it first would change the parameter
            // type to Boolean and break the exact match with typeForBoolean().
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * The return is the wrapper Boolean.class and the parameter the primitive boolean.class;
     * swapping either one would no longer match the invoke in asBoolean.
     */
    private static MethodType typeForBoolean() {
        return MethodType.methodType(Boolean.class, new Class<?>[] { boolean.class });
    }


    /**
     * Cell 37; the raw Map in the cast matches Map.class in typeForObject(), since generic
     * arguments never appear in a MethodType.
     */
    private static Map asMap(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(37);
        if (cell == null) { try { cell = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeForObject(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(37, null, e); } }
        try {
            // The result is returned as the raw Map the target produced; no copy or check is made
            // here.
            return (Map) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Descriptor (Object)Map for the site at cell 37.
     */
    private static MethodType typeForObject() {
        return MethodType.methodType(Map.class, new Class<?>[] { Object.class });
    }


    private static boolean isReady() {
        // Cell 38, looked up and linked the same way as the others.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(38);
        if (cell == null) { try { cell = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(38, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 39, linked with objectFlagType(); the invoke itself is typed (Object)boolean.
     */
    private static boolean isActive(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(39);
        if (cell == null) { try { cell = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectFlagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(39, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 40; the invoke is typed (Object)Player, and findPlayer at cell 50 links the same
     * descriptor in a separate cell.
     */
    private static Player toPlayer(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(40);
        if (cell == null) { try { cell = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(40, null, e); } }
        try {
            // The Player cast fixes the return type of the call, so playerLookupType() must return
            // Player.class exactly, not a supertype.
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 41; the call type is (Object, boolean, Object)CheckResult, so checkType() must describe
     * exactly that for invokeExact to succeed.
     */
    private static CheckResult check(Object subject, boolean flag, Object detail) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(41);
        if (cell == null) { try { cell = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(41, null, e); } }
        try {
            // Argument order matters: subject, flag and detail are passed positionally, and the
            // boolean must stay in the middle slot to match the descriptor.
            return (CheckResult) ((CallSite) cell.get()).getTarget().invokeExact(subject, flag, detail);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    private static boolean isOnline() {
        // Cell 42, looked up and linked the same way as the others.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(42);
        if (cell == null) { try { cell = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(42, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 43, a (Object)PlayerInfo site built from infoType().
     */
    private static PlayerInfo findInfo(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(43);
        if (cell == null) { try { cell = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", infoType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(43, null, e); } }
        try {
            return (PlayerInfo) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 44; both the second parameter and the return are primitive int. For example, getInt(x,
     * 0) passes 0 unboxed and returns an int directly, so a null result cannot come back at this
     * type.
     */
    private static int getInt(Object value, int fallback) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(44);
        if (cell == null) { try { cell = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeForObjectInt(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(44, null, e); } }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(value, fallback);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Descriptor (Object, int)int, matching the call in getInt.
     */
    private static MethodType typeForObjectInt() {
        return MethodType.methodType(int.class, new Class<?>[] { Object.class, int.class });
    }


    private static boolean isEnabled() {
        // Cell 45, looked up and linked the same way as the others.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(45);
        if (cell == null) { try { cell = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(45, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    private static boolean isEnabledFor() {
        // Cell 46, looked up and linked the same way as the others.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(46);
        if (cell == null) { try { cell = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(46, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 47; lookupInfo, resolveInfo and findInfoFor (cells 47, 48 and 51) all use
     * pairInfoType() and the (Object, Object)PlayerInfo call shape, but each links and caches its
     * own site.
     */
    private static PlayerInfo lookupInfo(Object first, Object second) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(47);
        if (cell == null) { try { cell = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairInfoType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(47, null, e); } }
        try {
            return (PlayerInfo) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 48, same descriptor as cell 47 but a separate site.
     */
    private static PlayerInfo resolveInfo(Object first, Object second) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(48);
        if (cell == null) { try { cell = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairInfoType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(48, null, e); } }
        try {
            return (PlayerInfo) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 49; a zero-argument site typed ()PlayerCache from cacheType().
     */
    private static PlayerCache cache() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(49);
        if (cell == null) { try { cell = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(49, null, e); } }
        try {
            // The no-argument invokeExact and the PlayerCache cast together give the call type
            // ()PlayerCache.
            return (PlayerCache) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 50, same (Object)Player shape as toPlayer but cached apart from cell 40.
     */
    private static Player findPlayer(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(50);
        if (cell == null) { try { cell = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(50, null, e); } }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }


    /**
     * Cell 51, the highest index used in this class, sharing pairInfoType() with cells 47 and 48.
     */
    private static PlayerInfo findInfoFor(Object first, Object second) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(51);
        if (cell == null) { try { cell = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairInfoType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(51, null, e); } }
        try {
            return (PlayerInfo) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }
}
