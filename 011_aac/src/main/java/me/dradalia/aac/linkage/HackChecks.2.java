package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Map;
import me.dradalia.aac.packet.entity.CheckResult;
import org.bukkit.entity.Player;

// Each helper links its dynamic call site on first use, caches it in its cell and then invokes it.
class HackChecks implements Runnable {
    private static Boolean asBoolean(boolean value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(36);
        if (cell == null) { try { cell = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeForBoolean(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(36, null, e); } }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static MethodType typeForBoolean() {
        return MethodType.methodType(Boolean.class, new Class<?>[] { boolean.class });
    }

    private static Map asMap(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(37);
        if (cell == null) { try { cell = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeForObject(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(37, null, e); } }
        try {
            return (Map) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static MethodType typeForObject() {
        return MethodType.methodType(Map.class, new Class<?>[] { Object.class });
    }

    private static boolean isReady() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(38);
        if (cell == null) { try { cell = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(38, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static boolean isActive(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(39);
        if (cell == null) { try { cell = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectFlagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(39, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static Player toPlayer(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(40);
        if (cell == null) { try { cell = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(40, null, e); } }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static CheckResult check(Object subject, boolean flag, Object detail) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(41);
        if (cell == null) { try { cell = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(41, null, e); } }
        try {
            return (CheckResult) ((CallSite) cell.get()).getTarget().invokeExact(subject, flag, detail);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static boolean isOnline() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(42);
        if (cell == null) { try { cell = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(42, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static PlayerInfo findInfo(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(43);
        if (cell == null) { try { cell = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", infoType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(43, null, e); } }
        try {
            return (PlayerInfo) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static int getInt(Object value, int fallback) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(44);
        if (cell == null) { try { cell = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeForObjectInt(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(44, null, e); } }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(value, fallback);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static MethodType typeForObjectInt() {
        return MethodType.methodType(int.class, new Class<?>[] { Object.class, int.class });
    }

    private static boolean isEnabled() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(45);
        if (cell == null) { try { cell = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(45, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static boolean isEnabledFor() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(46);
        if (cell == null) { try { cell = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(46, null, e); } }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static PlayerInfo lookupInfo(Object first, Object second) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(47);
        if (cell == null) { try { cell = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairInfoType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(47, null, e); } }
        try {
            return (PlayerInfo) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static PlayerInfo resolveInfo(Object first, Object second) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(48);
        if (cell == null) { try { cell = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairInfoType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(48, null, e); } }
        try {
            return (PlayerInfo) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static PlayerCache cache() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(49);
        if (cell == null) { try { cell = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(49, null, e); } }
        try {
            return (PlayerCache) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static Player findPlayer(Object value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(50);
        if (cell == null) { try { cell = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(50, null, e); } }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

    private static PlayerInfo findInfoFor(Object first, Object second) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(51);
        if (cell == null) { try { cell = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairInfoType(), ""), null); } catch (LinkageError e) { cell = CallSiteLinkage.keep(51, null, e); } }
        try {
            return (PlayerInfo) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable x) { throw CallSiteLinkage.pass(x); }
    }

}
