package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandListener implements CommandExecutor, Listener {
	private boolean enabled = false;

	// Each site links its call site on first use and caches it, or the linkage error, under its index.
	private static String toStringSite106(Object object) {
		Linkage linked = Linkage.cells.get(107);
		if (linked == null) {
			try {
				linked = Linkage.keep(107, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringFromObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(107, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSite107(Object receiver, Object object) {
		Linkage linked = Linkage.cells.get(108);
		if (linked == null) {
			try {
				linked = Linkage.keep(108, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(108, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSite108(Object receiver, Object object) {
		Linkage linked = Linkage.cells.get(109);
		if (linked == null) {
			try {
				linked = Linkage.keep(109, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(109, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSite109(Object receiver, Object object) {
		Linkage linked = Linkage.cells.get(110);
		if (linked == null) {
			try {
				linked = Linkage.keep(110, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(110, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendCharSite110(Object receiver, char value) {
		Linkage linked = Linkage.cells.get(111);
		if (linked == null) {
			try {
				linked = Linkage.keep(111, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectChar(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(111, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String toStringSite111(Object object) {
		Linkage linked = Linkage.cells.get(112);
		if (linked == null) {
			try {
				linked = Linkage.keep(112, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringFromObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(112, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSite112(Object receiver, Object object) {
		Linkage linked = Linkage.cells.get(113);
		if (linked == null) {
			try {
				linked = Linkage.keep(113, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(113, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSite113(Object receiver, Object object) {
		Linkage linked = Linkage.cells.get(114);
		if (linked == null) {
			try {
				linked = Linkage.keep(114, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(114, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String toStringSite114(Object object) {
		Linkage linked = Linkage.cells.get(115);
		if (linked == null) {
			try {
				linked = Linkage.keep(115, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringFromObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(115, null, e);
			}

		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String toStringSite115(Object object) {
		Linkage linked = Linkage.cells.get(116);
		if (linked == null) {
			try {
				linked = Linkage.keep(116, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringFromObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(116, null, e);
			}

		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSite116(Object receiver, Object object) {
		Linkage linked = Linkage.cells.get(117);
		if (linked == null) {
			try {
				linked = Linkage.keep(117, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(117, null, e);
			}
		}

		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSite117(Object receiver, Object object) {
		Linkage linked = Linkage.cells.get(118);
		if (linked == null) {
			try {
				linked = Linkage.keep(118, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(118, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static boolean booleanSite118(Object receiver, Object object) {
		Linkage linked = Linkage.cells.get(119);
		if (linked == null) {
			try {
				linked = Linkage.keep(119, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBooleanObjectObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(119, null, e);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendSite119(Object receiver, Object object) {
		Linkage linked = Linkage.cells.get(120);
		if (linked == null) {
			try {
				linked = Linkage.keep(120, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(120, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static StringBuilder appendCharSite120(Object receiver, char value) {
		Linkage linked = Linkage.cells.get(121);
		if (linked == null) {
			try {
				linked = Linkage.keep(121, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringBuilderObjectChar(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(121, null, e);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, value);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static String toStringSite121(Object object) {
		Linkage linked = Linkage.cells.get(122);
		if (linked == null) {
			try {
				linked = Linkage.keep(122, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeStringFromObject(), ""), null);
			} catch (LinkageError e) {
				linked = Linkage.keep(122, null, e);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(object);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}
}
