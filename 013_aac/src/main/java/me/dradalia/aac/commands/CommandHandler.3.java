package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

// Each call site is linked once on first use and cached by index; a linkage failure is cached too.
public class CommandHandler implements CommandExecutor, Listener {
    private static String callString11(Object value) {
        Linkage state = Linkage.cells.get(12);
        if (state == null) {
            try {
                state = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder callBuilder12(Object builderValue, Object parts) {
        Linkage linkageCell = Linkage.cells.get(13);
        if (linkageCell == null) {
            try {
                linkageCell = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                linkageCell = Linkage.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkageCell.get()).getTarget().invokeExact(builderValue, parts);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder callBuilder13(Object builderValue, Object appendValue) {
        Linkage state = Linkage.cells.get(14);
        if (state == null) {
            try {
                state = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) state.get()).getTarget().invokeExact(builderValue, appendValue);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder callBuilder14(Object builderValue, Object appendValue) {
        Linkage storedState = Linkage.cells.get(15);
        if (storedState == null) {
            try {
                storedState = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                storedState = Linkage.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) storedState.get()).getTarget().invokeExact(builderValue, appendValue);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static void callVoid15(Object builder, Object text) {
        Linkage storedCell = Linkage.cells.get(16);
        if (storedCell == null) {
            try {
                storedCell = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidSignature(), ""), null);
            } catch (LinkageError error) {
                storedCell = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) storedCell.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType voidSignature() {
        MethodType returnType = MethodType.methodType(Void.TYPE, new Class[] {Object.class, Object.class});
        return returnType;
    }

    private static String callString16(Object value) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder callBuilder17(Object target, Object suffix) {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(target, suffix);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder callBuilder18(Object first, Object second) {
        Linkage state = Linkage.cells.get(19);
        if (state == null) {
            try {
                state = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) state.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String callString19(Object value) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder callBuilder20(Object builder, Object part) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(21, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, part);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder callBuilder21(Object builderValue, Object suffixValue) {
        Linkage state = Linkage.cells.get(22);
        if (state == null) {
            try {
                state = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(22, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) state.get()).getTarget().invokeExact(builderValue, suffixValue);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder callBuilder22(Object builder, Object suffix) {
        Linkage state = Linkage.cells.get(23);
        if (state == null) {
            try {
                state = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) state.get()).getTarget().invokeExact(builder, suffix);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static void callVoid23(Object builder, Object suffix) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidSignature(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(24, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(builder, suffix);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String callString24(Object value) {
        Linkage site = Linkage.cells.get(25);
        if (site == null) {
            try {
                site = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder callBuilder25(Object left, Object right) {
        Linkage snapshot = Linkage.cells.get(26);
        if (snapshot == null) {
            try {
                snapshot = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                snapshot = Linkage.keep(26, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) snapshot.get()).getTarget().invokeExact(left, right);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

}
