package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    // Each call site is linked on first use and cached in Linkage.cells; a failed link is cached too.
    private static StringBuilder concat86(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(87);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(87, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(87, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static StringBuilder concat87(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(88);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(88, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(88, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static StringBuilder concat88(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(89);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(89, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(89, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static void sendMessage89(Object this_self){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(90);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.voidOfObjectType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(90, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(90, null, error);
            }
        }
        try{
            ((CallSite)cell.get()).getTarget().invokeExact(this_self);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static MethodType voidOfObjectType(){
        Class[] params;
        params = new Class[] {Object.class};
        return MethodType.methodType(void.class, params);
    }

    private static String describe90(Object this_string){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(91);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.stringOfObjectType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(91, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(91, null, error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(this_string);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static StringBuilder concat91(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(92);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(92, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(92, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static StringBuilder concat92(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(93);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(93, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(93, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static String describe93(Object this_string){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(94);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.stringOfObjectType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(94, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(94, null, error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(this_string);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static StringBuilder concat94(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(95);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(95, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(95, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static StringBuilder concat95(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(96);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(96, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(96, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static String describe96(Object this_string){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(97);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.stringOfObjectType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(97, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(97, null, error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(this_string);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static StringBuilder concat97(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(98);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(98, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(98, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static StringBuilder concat98(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(99);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(99, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(99, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static String combine99(Object left, Object right){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(100);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.stringOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(100, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(100, null, error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(left, right);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

    private static MethodType stringOfTwoObjectsType(){
        Class[] params;
        params = new Class[] {Object.class, Object.class};
        return MethodType.methodType(String.class, params);
    }

    private static boolean matches100(Object left, Object right){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(101);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.booleanOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(101, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(101, null, error);
            }
        }
        try{
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(left, right);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }

}
