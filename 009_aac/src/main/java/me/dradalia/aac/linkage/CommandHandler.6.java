package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    // Each helper links its call site on first use and caches either the site or the linkage failure.
    private static StringBuilder builderPair56(Object head, Object next) {
        CallSiteCell linkage = CallSiteCell.cells.get(57);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(57, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(head, next);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static void voidPair57(Object owner, Object sender) {
        CallSiteCell linkage = CallSiteCell.cells.get(58);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(58, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(owner, sender);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String stringSingle58(Object clause) {
        CallSiteCell linkage = CallSiteCell.cells.get(59);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(59, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(clause);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair59(Object partial, Object item) {
        CallSiteCell linkage = CallSiteCell.cells.get(60);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(60, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(partial, item);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair60(Object record, Object metric) {
        CallSiteCell linkage = CallSiteCell.cells.get(61);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(61, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(record, metric);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair61(Object record, Object metric) {
        CallSiteCell linkage = CallSiteCell.cells.get(62);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(62, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(record, metric);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static boolean flagPair62(Object current, Object suffix) {
        CallSiteCell linkage = CallSiteCell.cells.get(63);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(63, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(current, suffix);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static boolean flagPair63(Object target, Object pattern) {
        CallSiteCell linkage = CallSiteCell.cells.get(64);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(64, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(target, pattern);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String stringSingle64(Object first) {
        CallSiteCell linkage = CallSiteCell.cells.get(65);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(65, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(first);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair65(Object registry, Object key) {
        CallSiteCell linkage = CallSiteCell.cells.get(66);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(66, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(66, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(registry, key);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair66(Object state, Object part) {
        CallSiteCell linkage = CallSiteCell.cells.get(67);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(67, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(67, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(state, part);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static void voidPair67(Object sink, Object entry) {
        CallSiteCell linkage = CallSiteCell.cells.get(68);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(68, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(68, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(sink, entry);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String stringSingle68(Object token) {
        CallSiteCell linkage = CallSiteCell.cells.get(69);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(69, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(token);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair69(Object bucket, Object index) {
        CallSiteCell linkage = CallSiteCell.cells.get(70);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(70, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(70, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(bucket, index);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair70(Object stage, Object slot) {
        CallSiteCell linkage = CallSiteCell.cells.get(71);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(71, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stage, slot);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }
}
