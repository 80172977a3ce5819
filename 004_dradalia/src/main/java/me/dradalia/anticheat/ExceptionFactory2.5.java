package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.event.Listener;

/**
 * A Bukkit listener and move check. The members shown are private static helpers, and each returns
 * a RuntimeException produced by its own lazily linked call site. The caller must throw the
 * returned exception, since a helper never throws it on the normal path.
 */
public class ExceptionFactory2 implements Listener, MoveCheck {

	// Each site links its call site on first use and caches it, or the linkage error, under its index.
	private static RuntimeException exceptionSite36(Object argument) {
		// This site reads cell 37, one above its own number. Every exceptionSiteN here uses cell N
		// + 1, so site 36 uses 37 and site 54 uses 55. The index in this get and in both keep
		// calls below must be the same. Otherwise the site reads another site's cell, or finds its
		// own still empty on every call.
		Linkage$ linked = Linkage$.cells.get(37);
		// The lookup and the store are separate steps. Two threads can both find the cell empty
		// and both link. From then on, each uses the value its own keep call returned.
		if (linked == null) {
			try {
				// MethodHandles.lookup() is called here, so the lookup handed to site() carries
				// this class's access rights. The numeric-looking name and the final string are
				// passed through unchanged. They belong to this index and must move with it.
				linked = Linkage$.keep(37, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1025048466", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				// A failed link is kept under the same index instead of leaving the cell empty, so
				// a later call does not try to link again here. Only LinkageError is caught this
				// way. Any other exception from site() or bootstrapHandle() goes straight to the
				// caller.
				linked = Linkage$.keep(37, null, error);
			}
		}

		try {
			// invokeExact matches on the exact type written at this call,
			// (Object)RuntimeException. That type comes from the declared Object parameter and the
			// cast on the result. Passing a more specific static type, or dropping or changing the
			// cast, makes the call fail with WrongMethodTypeException unless the target has that
			// new type.
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			// invokeExact is declared to throw Throwable. So everything from it, including the
			// target's own unchecked exceptions and errors, lands here and goes through pass. The
			// throw keyword lets the compiler see this path ends. Whatever pass returns is thrown,
			// and anything pass throws itself propagates instead.
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite37(Object argument) {
		// Same steps as exceptionSite36, shifted by one: site 37 keeps its state in cell 38.
		Linkage$ linked = Linkage$.cells.get(38);
		if (linked == null) {
			try {
				linked = Linkage$.keep(38, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-861650951", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(38, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite38(Object argument) {
		// Site 38 uses cell 39. Keep the get and both keep calls on that one index.
		Linkage$ linked = Linkage$.cells.get(39);
		if (linked == null) {
			try {
				linked = Linkage$.keep(39, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1703028845", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(39, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite39(Object argument) {
		// Site 39 uses cell 40. Keep the get and both keep calls on that one index.
		Linkage$ linked = Linkage$.cells.get(40);
		if (linked == null) {
			try {
				linked = Linkage$.keep(40, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-488922927", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(40, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite40(Object argument) {
		Linkage$ linked = Linkage$.cells.get(41);
		if (linked == null) {
			try {
				linked = Linkage$.keep(41, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1925496653", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(41, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite41(Object argument) {
		Linkage$ linked = Linkage$.cells.get(42);
		if (linked == null) {
			try {
				linked = Linkage$.keep(42, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1608735693", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(42, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite42(Object argument) {
		Linkage$ linked = Linkage$.cells.get(43);
		if (linked == null) {
			try {
				linked = Linkage$.keep(43, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-383268123", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(43, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite43(Object argument) {
		Linkage$ linked = Linkage$.cells.get(44);
		if (linked == null) {
			try {
				linked = Linkage$.keep(44, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-736475031", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(44, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite44(Object argument) {
		Linkage$ linked = Linkage$.cells.get(45);
		if (linked == null) {
			try {
				linked = Linkage$.keep(45, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1860454316", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(45, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite45(Object argument) {
		Linkage$ linked = Linkage$.cells.get(46);
		if (linked == null) {
			try {
				linked = Linkage$.keep(46, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1835586731", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(46, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite46(Object argument) {
		Linkage$ linked = Linkage$.cells.get(47);
		if (linked == null) {
			try {
				linked = Linkage$.keep(47, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "957632305", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(47, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite47(Object argument) {
		Linkage$ linked = Linkage$.cells.get(48);
		if (linked == null) {
			try {
				linked = Linkage$.keep(48, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1783638800", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(48, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite48(Object argument) {
		Linkage$ linked = Linkage$.cells.get(49);
		if (linked == null) {
			try {
				linked = Linkage$.keep(49, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "548010656", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(49, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite49(Object argument) {
		// Site 49 uses cell 50.
		Linkage$ linked = Linkage$.cells.get(50);
		if (linked == null) {
			try {
				// From this site on, the final string argument is longer than in sites 36 to 48
				// and has a different tail. Each site carries its own copy, so change it only
				// together with that site's index and name.
				linked = Linkage$.keep(50, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1565103758", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(50, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite50(Object argument) {
		// Site 50 uses cell 51, and shares its final string with sites 49 to 54.
		Linkage$ linked = Linkage$.cells.get(51);
		if (linked == null) {
			try {
				linked = Linkage$.keep(51, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1568566199", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(51, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite51(Object argument) {
		Linkage$ linked = Linkage$.cells.get(52);
		if (linked == null) {
			try {
				linked = Linkage$.keep(52, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-115055385", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(52, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite52(Object argument) {
		Linkage$ linked = Linkage$.cells.get(53);
		if (linked == null) {
			try {
				linked = Linkage$.keep(53, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "1507666989", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(53, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite53(Object argument) {
		Linkage$ linked = Linkage$.cells.get(54);
		if (linked == null) {
			try {
				linked = Linkage$.keep(54, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "-1489346437", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(54, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}

	private static RuntimeException exceptionSite54(Object argument) {
		// Site 54 uses cell 55, the highest index in this class. A new site added after it would
		// take cell 56, unless another class already holds that index in the same cells.
		Linkage$ linked = Linkage$.cells.get(55);
		if (linked == null) {
			try {
				linked = Linkage$.keep(55, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "794626808", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = Linkage$.keep(55, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw Linkage$.pass(thrown);
		}
	}
}
