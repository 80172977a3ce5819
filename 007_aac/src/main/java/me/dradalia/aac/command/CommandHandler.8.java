package me.dradalia.aac.command;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

	private boolean enabled = false;

	// Each call site is linked lazily on first use; a linkage failure is cached and rethrown on every call.
	private static String callStringSite101(Object p0) {
		Linkage linked = Linkage.cells.get(102);
		if (linked == null) {
			try {
				linked = Linkage.keep(102,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(102, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderSite102(Object p0, Object p1) {
		Linkage linked = Linkage.cells.get(103);
		if (linked == null) {
			try {
				linked = Linkage.keep(103,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(103, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderSite103(Object p0, Object p1) {
		Linkage linked = Linkage.cells.get(104);
		if (linked == null) {
			try {
				linked = Linkage.keep(104,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(104, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderSite104(Object p0, Object p1) {
		Linkage linked = Linkage.cells.get(105);
		if (linked == null) {
			try {
				linked = Linkage.keep(105,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(105, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderCharSite105(Object p0, char p1) {
		Linkage linked = Linkage.cells.get(106);
		if (linked == null) {
			try {
				linked = Linkage.keep(106,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCharResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(106, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String callStringSite106(Object p0) {
		Linkage linked = Linkage.cells.get(107);
		if (linked == null) {
			try {
				linked = Linkage.keep(107,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(107, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderSite107(Object p0, Object p1) {
		Linkage linked = Linkage.cells.get(108);
		if (linked == null) {
			try {
				linked = Linkage.keep(108,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(108, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderSite108(Object p0, Object p1) {
		Linkage linked = Linkage.cells.get(109);
		if (linked == null) {
			try {
				linked = Linkage.keep(109,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(109, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String callStringSite109(Object p0) {
		Linkage linked = Linkage.cells.get(110);
		if (linked == null) {
			try {
				linked = Linkage.keep(110,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(110, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String callStringSite110(Object p0) {
		Linkage linked = Linkage.cells.get(111);
		if (linked == null) {
			try {
				linked = Linkage.keep(111,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(111, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderSite111(Object p0, Object p1) {
		Linkage linked = Linkage.cells.get(112);
		if (linked == null) {
			try {
				linked = Linkage.keep(112,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(112, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderSite112(Object p0, Object p1) {
		Linkage linked = Linkage.cells.get(113);
		if (linked == null) {
			try {
				linked = Linkage.keep(113,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(113, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static boolean callBooleanSite113(Object p0, Object p1) {
		Linkage linked = Linkage.cells.get(114);
		if (linked == null) {
			try {
				linked = Linkage.keep(114,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(114, null, error);
			}
		}
		try {
			return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderSite114(Object p0, Object p1) {
		Linkage linked = Linkage.cells.get(115);
		if (linked == null) {
			try {
				linked = Linkage.keep(115,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(115, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static StringBuilder callBuilderCharSite115(Object p0, char p1) {
		Linkage linked = Linkage.cells.get(116);
		if (linked == null) {
			try {
				linked = Linkage.keep(116,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCharResultType(),
						""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(116, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

}
