package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

	// Each helper links its call site on first use, caches it (or the linkage error) in its own slot, then invokes it.
	private static boolean cachedCall71(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(72);
		if (linked == null) {
			try { linked = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBooleanType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(72, null, error); }
		}
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static String cachedCall72(Object firstArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(73);
		if (linked == null) {
			try { linked = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(73, null, error); }
		}
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall73(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(74);
		if (linked == null) {
			try { linked = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(74, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall74(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(75);
		if (linked == null) {
			try { linked = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(75, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static void cachedCall75(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(76);
		if (linked == null) {
			try { linked = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryVoidType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(76, null, error); }
		}
		try { ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall76(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(77);
		if (linked == null) {
			try { linked = CallSiteCell.keep(77, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(77, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall77(Object firstArgument, char secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(78);
		if (linked == null) {
			try { linked = CallSiteCell.keep(78, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(78, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}


	private static MethodType appendCharType() {
		Class<?>[] parameters = {Object.class, char.class};
		return MethodType.methodType(StringBuilder.class, parameters);
	}

	private static String cachedCall78(Object firstArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(79);
		if (linked == null) {
			try { linked = CallSiteCell.keep(79, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(79, null, error); }
		}
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall79(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(80);
		if (linked == null) {
			try { linked = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(80, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall80(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(81);
		if (linked == null) {
			try { linked = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(81, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static String cachedCall81(Object firstArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(82);
		if (linked == null) {
			try { linked = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(82, null, error); }
		}
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static String cachedCall82(Object firstArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(83);
		if (linked == null) {
			try { linked = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(83, null, error); }
		}
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall83(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(84);
		if (linked == null) {
			try { linked = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(84, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall84(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(85);
		if (linked == null) {
			try { linked = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(85, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}
}
