package me.dradalia.aac.dispatch;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.UUID;

/**
 * Lazily linked call sites: each accessor binds its slot once, caching either the call site or
 * the linkage error, and then invokes the site's target.
 */
class CallSiteLinker implements Runnable {

    private static NpcFactory npcFactory() {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFactoryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (NpcFactory) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType npcFactoryType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(NpcFactory.class, parameters);
    }

    private static UUID npcUuidSite6(Object target) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcUuidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType npcUuidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    private static NpcTracker npcTrackerSite7(Object target) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType npcTrackerType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(NpcTracker.class, parameters);
    }

    private static boolean npcFlagSite8(Object target, boolean flag) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFlagType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, flag);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType npcFlagType() {
        Class<?>[] parameters = {Object.class, boolean.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static NpcTracker npcTrackerPairSite9(Object first, Object second) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static NpcTracker npcTrackerPairSite10(Object first, Object second) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static NpcFactory npcFactorySite11() {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFactoryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (NpcFactory) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static UUID npcUuidSite12(Object target) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcUuidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static boolean npcStateSite13() {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcStateType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static NpcTracker npcTrackerPairSite14(Object first, Object second) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static NpcTracker npcTrackerPairSite15(Object first, Object second) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static NpcFactory npcFactorySite16() {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFactoryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (NpcFactory) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static UUID npcUuidSite17(Object target) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcUuidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static NpcTracker npcTrackerPairSite18(Object first, Object second) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static NpcTracker npcTrackerSite19(Object target) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static NpcFactory npcFactorySite20() {
        LinkageCell linked = LinkageCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(20,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFactoryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (NpcFactory) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
}
