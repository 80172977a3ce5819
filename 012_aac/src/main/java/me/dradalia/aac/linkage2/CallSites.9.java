package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

// Each method links its call site on first use, caches it (or the linkage error) in its cell and invokes it.
public class CallSites {

    public static int count;
	private static Throwable throwableSite81(Object caught) {
        CallLinkage l = CallLinkage.cells.get(81);
        if (l == null) try { l = CallLinkage.keep(81, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(81, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite82(Object first, Object second, Object[] rest) {
        CallLinkage l = CallLinkage.cells.get(82);
        if (l == null) try { l = CallLinkage.keep(82, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(82, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite83(Object caught) {
        CallLinkage l = CallLinkage.cells.get(83);
        if (l == null) try { l = CallLinkage.keep(83, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(83, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite84(Object first, Object second, Object[] rest) {
        CallLinkage l = CallLinkage.cells.get(84);
        if (l == null) try { l = CallLinkage.keep(84, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(84, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite85(Object caught) {
        CallLinkage l = CallLinkage.cells.get(85);
        if (l == null) try { l = CallLinkage.keep(85, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(85, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite86(Object first, Object second, Object[] rest) {
        CallLinkage l = CallLinkage.cells.get(86);
        if (l == null) try { l = CallLinkage.keep(86, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(86, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite87(Object caught) {
        CallLinkage l = CallLinkage.cells.get(87);
        if (l == null) try { l = CallLinkage.keep(87, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(87, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite88(Object first, Object second, Object[] rest) {
        CallLinkage l = CallLinkage.cells.get(88);
        if (l == null) try { l = CallLinkage.keep(88, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(88, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite89(Object caught) {
        CallLinkage l = CallLinkage.cells.get(89);
        if (l == null) try { l = CallLinkage.keep(89, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(89, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite90(Object first, Object second, Object[] rest) {
        CallLinkage l = CallLinkage.cells.get(90);
        if (l == null) try { l = CallLinkage.keep(90, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(90, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite91(Object caught) {
        CallLinkage l = CallLinkage.cells.get(91);
        if (l == null) try { l = CallLinkage.keep(91, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(91, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite92(Object first, Object second, Object[] rest) {
        CallLinkage l = CallLinkage.cells.get(92);
        if (l == null) try { l = CallLinkage.keep(92, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(92, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite93(Object caught) {
        CallLinkage l = CallLinkage.cells.get(93);
        if (l == null) try { l = CallLinkage.keep(93, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(93, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
}
