package me.dradalia.aac;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class MovementChecks {

	/**
	 * Returns the RuntimeException produced by the call site linked in cell 126, one above the
	 * number in the method name. Each method needs its own cell, and every cell must stay below
	 * the array size of 145.
	 */
	private static RuntimeException siteThrow125(Object p0) {
		// A non-null cell means linking already ran, whether it succeeded or failed. That result
		// is reused without linking again.
		CallSiteLinker linked = CallSiteLinker.cells.get(126);
		if (linked == null) {
			try {
				// Two threads can both see an empty cell and both run the bootstrap. keep stores
				// only the first result, so the loser's call site is thrown away.
				linked = CallSiteLinker.keep(126, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1261531229", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				// A failed link is stored like a success, so every later call rethrows this same
				// error instead of trying again. Errors that are not LinkageErrors are not caught
				// here, leave the cell empty, and are retried on the next call.
				linked = CallSiteLinker.keep(126, null, error);
			}
		}
		try {
			// invokeExact needs the call expression's type to be exactly (Object)RuntimeException.
			// The cast and the single Object argument must match the target's type, or the call
			// fails with WrongMethodTypeException.
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			// pass never returns. Writing throw here only lets the compiler see that this path
			// ends.
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 127.
	 */
	private static RuntimeException siteThrow126(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(127);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(127, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1904907916", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(127, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 128.
	 */
	private static RuntimeException siteThrow127(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(128);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(128, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1634984140", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(128, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 129.
	 */
	private static RuntimeException siteThrow128(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(129);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(129, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1870204187", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(129, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 130.
	 */
	private static RuntimeException siteThrow129(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(130);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(130, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "687925991", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(130, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 131.
	 */
	private static RuntimeException siteThrow130(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(131);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(131, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1212719269", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(131, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 132.
	 */
	private static RuntimeException siteThrow131(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(132);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(132, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1814628101", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(132, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 133.
	 */
	private static RuntimeException siteThrow132(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(133);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(133, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "414430316", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(133, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 134.
	 */
	private static RuntimeException siteThrow133(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(134);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(134, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1963540839", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(134, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 135.
	 */
	private static RuntimeException siteThrow134(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(135);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(135, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "42308660", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(135, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 136.
	 */
	private static RuntimeException siteThrow135(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(136);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(136, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1532936100", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(136, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 137.
	 */
	private static RuntimeException siteThrow136(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(137);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(137, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "883917812", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(137, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 138.
	 */
	private static RuntimeException siteThrow137(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(138);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(138, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "26847383", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(138, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 139.
	 */
	private static RuntimeException siteThrow138(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(139);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(139, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "446540502", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(139, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 140.
	 */
	private static RuntimeException siteThrow139(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(140);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(140, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1315699632", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(140, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 141.
	 */
	private static RuntimeException siteThrow140(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(141);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(141, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-806355075", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(141, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 142.
	 */
	private static RuntimeException siteThrow141(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(142);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(142, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "278989926", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(142, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 143.
	 */
	private static RuntimeException siteThrow142(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(143);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(143, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-809027258", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(143, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same scheme as siteThrow125, bound to cell 144, the last valid index.
	 */
	private static RuntimeException siteThrow143(Object p0) {
		CallSiteLinker linked = CallSiteLinker.cells.get(144);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(144, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1220557875", callSiteType(), "D93B267399AD65E7DDA678CEAF8B8501566574D81EBA3257D22B5E2395BE2AA3DEA965C6ECB88341436D7A933AF16B5098777B269AF362C0D8A97DC0EC869741502B458311FD61588D466A2A91B83FE5DDA6309BF2D2C215553E3FBA12EC275E876D612698A938A3D3A9688EA09CCD066D"), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(144, null, error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	// Lazily links call sites once per cell and remembers either the result or the linkage failure.
	private static final class CallSiteLinker {
		/**
		 * Valid indexes run from 0 to 144. A cell holds null until its first link attempt
		 * finishes, and after that it is never replaced.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(145);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Stores the holder only if the cell is still empty. It returns whatever the cell holds
		 * afterwards, so every racing thread ends up with the same winner, even one whose own
		 * result was dropped.
		 */
		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the stored linkage failure on every call. It returns the value only when
		 * linking succeeded.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs the bootstrap with the arguments lookup, name, type and extra data, and checks the
		 * result before it is cached. Any non-Error failure comes out as a BootstrapMethodError,
		 * which is a LinkageError, so callers can cache it.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				// A bootstrap that returns null or a non-CallSite fails here. The caller's
				// (CallSite) cast is never reached.
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the expected call-site type. Checking it at link time makes a
				// mismatch fail once and get cached, rather than failing inside every invokeExact.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		// Rethrows any throwable unchecked.
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// T is inferred as RuntimeException at the call sites, so checked throwables propagate
			// without being declared. The cast is erased, so the original object is thrown
			// unchanged.
			throw (T) thrown;
		}
	}
}
