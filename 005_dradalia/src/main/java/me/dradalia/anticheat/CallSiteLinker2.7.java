package me.dradalia.anticheat;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each method links its call site on first use, caches the result in its own slot of
 * CallLinkage.cells, and then invokes the site's current target. A slot must never be shared by
 * two methods with different call types, or invokeExact would throw WrongMethodTypeException.
 */
public class CallSiteLinker2 {
	private static Field fieldLookup1(Object lookup, Object declaringClass, Object zip) {
		// A null slot means no thread has stored a result yet. The atomic array makes a result
		// stored by another thread visible here.
		CallLinkage link = CallLinkage.cells.get(81);
		if (link == null) {
			try {
				// The arguments follow the bootstrap order: lookup, name, call type, then one
				// extra string. MethodHandles.lookup() gives the lookup for this class.
				link = CallLinkage.keep(81, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1295507185", fieldLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA651BFA9768B66BA0E719CF905EC278039A62F91DE07EFE2318A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27AF34A93BCDA642C2FB23C765AF4A5C98FF5CFF6D8A34AD2BCAB22DE7F42ED53F"), null);
			} catch (LinkageError error) {
				// Only LinkageError is cached, and BootstrapMethodError from site() is one. Any
				// other Error leaves the slot null, so the next call tries to link again.
				link = CallLinkage.keep(81, null, error);
			}
		}
		try {
			// invokeExact takes its type from the Field cast and the three Object arguments,
			// giving (Object,Object,Object)Field. This must equal fieldLookupType(), which site()
			// already checked against the target.
			return (Field) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip);
		} catch (Throwable ex) {
			// pass never returns. Writing throw here only satisfies the compiler. Checked
			// exceptions from the target and the cached error from get() escape unwrapped.
			throw CallLinkage.pass(ex);
		}
	}

	/**
	 * Builds the type (long)int used by intLookup1 and intLookup2. A fresh MethodType each call is
	 * fine because site() compares types with equals.
	 */
	private static MethodType longToIntType() {
		Class<?>[] arg = new Class[1];
		arg[0] = long.class;
		return (MethodType.methodType(int.class, arg));
	}

	/**
	 * Builds the type (Object,Object,Object)Field shared by the four fieldLookup methods.
	 */
	private static MethodType fieldLookupType() {
		Class<?>[] arg = new Class[3];
		arg[0] = Object.class;
		arg[1] = Object.class;
		arg[2] = Object.class;
		return (MethodType.methodType(Field.class, arg));
	}

	private static Field fieldLookup2(Object lookup, Object declaringClass, Object zip) {
		CallLinkage link = CallLinkage.cells.get(82);
		if (link == null) {
			try {
				link = CallLinkage.keep(82, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "106579047", fieldLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA651BFA9768B66BA0E719CF905EC278039A62F91DE07EFE2318A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27AF34A93BCDA642C2FB23C765AF4A5C98FF5CFF6D8A34AD2BCAB22DE7F42ED53F"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(82, null, error);
			}
		}
		try {
			return (Field) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static int intLookup1(long zip) {
		CallLinkage link = CallLinkage.cells.get(83);
		if (link == null) {
			try {
				link = CallLinkage.keep(83, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1136589422", longToIntType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F951A6DB6BF83EB11E09CCFE49A542C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA6"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(83, null, error);
			}
		}
		try {
			// The int cast and the long parameter make the exact type (long)int. Widening zip or
			// boxing the result would break the match.
			return (int) ((CallSite) link.get()).getTarget().invokeExact(zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup1(long cp) {
		CallLinkage link = CallLinkage.cells.get(84);
		if (link == null) {
			try {
				link = CallLinkage.keep(84, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1624029081", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE61C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9DE1AE8648863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(84, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static MethodType longToClassType() {
		Class<?>[] arg = new Class[1];
		arg[0] = long.class;
		return (MethodType.methodType(Class.class, arg));
	}

	private static Class classLookup2(long cp) {
		CallLinkage link = CallLinkage.cells.get(85);
		if (link == null) {
			try {
				link = CallLinkage.keep(85, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1720898759", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE61C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9DE1AE8648863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(85, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Field fieldLookup3(Object lookup, Object declaringClass, Object zip) {
		CallLinkage link = CallLinkage.cells.get(86);
		if (link == null) {
			try {
				link = CallLinkage.keep(86, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-962650818", fieldLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA651BFA9768B62BA0E77DFD419EC7E8D77A429D0FA44FCF424DD61E35212B0F116E16CD7"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(86, null, error);
			}
		}
		try {
			return (Field) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Field fieldLookup4(Object lookup, Object declaringClass, Object zip) {
		CallLinkage link = CallLinkage.cells.get(87);
		if (link == null) {
			try {
				link = CallLinkage.keep(87, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "478741769", fieldLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33C514A229C8FC44E2F02CD62BF2435B9AFD10F927AA31AD24DAA651BFA9768B62BA0E77DFD419EC7E8D77A429D0FA44FCF424DD61E35212B0F116E16CD7"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(87, null, error);
			}
		}
		try {
			return (Field) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup3(long cp) {
		CallLinkage link = CallLinkage.cells.get(88);
		if (link == null) {
			try {
				link = CallLinkage.keep(88, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1071397268", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE61C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9DE1AE8648863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(88, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Method methodLookup1(Object lookup, Object declaringClass, Object zip, int index, Class[] arg) {
		CallLinkage link = CallLinkage.cells.get(89);
		if (link == null) {
			try {
				link = CallLinkage.keep(89, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1332080801", methodLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33A5038422DFEB0AA1FD23DF63AF655197EB00B621A032A93EDFB207EFFF259E76E5405193FB07A245892CA027DAA651BFA9768B66BA0E719CF905EC278039A62F91DE07EFE2318A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27AF34A93BCDA622D5DD28D072E1095197F614A24B8039BB3B85B427E4F034D02BEC475391B701E86E803DAB3C91D00EFAF92DD53F"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(89, null, error);
			}
		}
		try {
			// index must stay a primitive int and arg a Class[] so the call matches
			// methodLookupType() exactly.
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip, index, arg);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	/**
	 * Builds the type (Object,Object,Object,int,Class[])Method. The order of parameters matters
	 * for both the equals check and invokeExact.
	 */
	private static MethodType methodLookupType() {
		Class<?>[] arg = new Class[5];
		arg[0] = Object.class;
		arg[1] = Object.class;
		arg[2] = Object.class;
		arg[3] = int.class;
		arg[4] = Class[].class;
		return (MethodType.methodType(Method.class, arg));
	}

	private static Method methodLookup2(Object lookup, Object declaringClass, Object zip, int index, Class[] arg) {
		CallLinkage link = CallLinkage.cells.get(90);
		if (link == null) {
			try {
				link = CallLinkage.keep(90, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "60721119", methodLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33A5038422DFEB0AA1FD23DF63AF655197EB00B621A032A93EDFB207EFFF259E76E5405193FB07A245892CA027DAA651BFA9768B66BA0E719CF905EC278039A62F91DE07EFE2318A48EA474B97B71FEC668B779B3CCCF405E9AA0EDB65F647129AF91DEA27AF34A93BCDA622D5DD28D072E1095197F614A24B8039BB3B85B427E4F034D02BEC475391B701E86E803DAB3C91D00EFAF92DD53F"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(90, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip, index, arg);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static int intLookup2(long zip) {
		CallLinkage link = CallLinkage.cells.get(91);
		if (link == null) {
			try {
				link = CallLinkage.keep(91, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1872123412", longToIntType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F951A6DB6BF83EB11E09CCFF49A542C514A229C8FC44E2F02CD62BF2435B9AFD10F927A13DBC20D1F950"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(91, null, error);
			}
		}
		try {
			return (int) ((CallSite) link.get()).getTarget().invokeExact(zip);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup4(long cp) {
		CallLinkage link = CallLinkage.cells.get(92);
		if (link == null) {
			try {
				link = CallLinkage.keep(92, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1456740049", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE71C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9D516F960833CF3"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(92, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup5(long cp) {
		CallLinkage link = CallLinkage.cells.get(93);
		if (link == null) {
			try {
				link = CallLinkage.keep(93, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-920565475", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE71C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9D516F960833CF3"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(93, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Method methodLookup3(Object lookup, Object declaringClass, Object zip, int index, Class[] arg) {
		CallLinkage link = CallLinkage.cells.get(94);
		if (link == null) {
			try {
				link = CallLinkage.keep(94, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-615554812", methodLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FC51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33A5038422DFEB0AA1FD23DF63AF655197EB00B621A032A93EDFB207EFFF259E76E5405193FB07A245892CA027DAA651BFA9768B63BA0E77DFD419EC7E8D77A429D0FA44FCF424DD61E35212BBFD07E5678863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(94, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip, index, arg);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup6(long cp) {
		CallLinkage link = CallLinkage.cells.get(95);
		if (link == null) {
			try {
				link = CallLinkage.keep(95, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "994295311", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE71C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9D516F960833CF3"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(95, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Method methodLookup4(Object lookup, Object declaringClass, Object zip, int index, Class[] arg) {
		CallLinkage link = CallLinkage.cells.get(96);
		if (link == null) {
			try {
				link = CallLinkage.keep(96, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "607708695", methodLookupType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184FF51A6DD28D072E1095197F614A24B8039BB3B85D101EFE7239E68E1485AD9CB07FF61823FF304D4FC1DEFBE2ED06AE7097E9AF900FE33A5038422DFEB0AA1FD23DF63AF655197EB00B621A032A93EDFB207EFFF259E76E5405193FB07A245892CA027DAA651BFA9768B63BA0E77DFD419EC7E8D77A429D0FA44FCF424DD61E35212BBFD07E5678863"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(96, null, error);
			}
		}
		try {
			return (Method) ((CallSite) link.get()).getTarget().invokeExact(lookup, declaringClass, zip, index, arg);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	private static Class classLookup7(long cp) {
		CallLinkage link = CallLinkage.cells.get(97);
		if (link == null) {
			try {
				link = CallLinkage.keep(97, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1676140626", longToClassType(), "7986A951E3F46CDA6BEE55529AF900A3698D3BE62184F851A6DB6BFD6EE1505CD9F412E36FC31BA429CDEE50B4A07A853EE71C15BCB13FE7699A39E724DFF30CA1E327D768E54549D9D516F960833CF3"), null);
			} catch (LinkageError error) {
				link = CallLinkage.keep(97, null, error);
			}
		}
		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(cp);
		} catch (Throwable ex) {
			throw CallLinkage.pass(ex);
		}
	}

	/**
	 * Holds one linkage outcome per slot: either a value or the LinkageError raised while
	 * producing it, never both.
	 */
	private static final class CallLinkage {
		// One slot per call site; the first linkage result stored wins.
		static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(98);

		static CallLinkage keep(int slot, Object value, LinkageError error) {
			// Two threads may link the same slot at the same time. Only the first compareAndSet
			// stores its entry, and the other thread's call site is discarded.
			cells.compareAndSet(slot, null, new CallLinkage(value, error));
			// Reading the slot back makes a losing thread use the winner's entry, so every caller
			// sees one call site per slot. A slot of 98 or above throws IndexOutOfBoundsException.
			return cells.get(slot);
		}

		static Object constant(MethodHandle bsm, Object... args) {
			try {
				if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		/**
		 * Runs the bootstrap handle with args in bootstrap order. args[2] must be the MethodType
		 * the caller will invoke with.
		 */
		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object result = bsm.invokeWithArguments(args);
				// A bootstrap that returns anything other than a CallSite fails here, before
				// anything is cached as a usable site.
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				// Comparing with args[2] moves a type mismatch to link time, where it is wrapped
				// and cached. Otherwise it would surface from invokeExact on every call.
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError) ex.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				error = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(ex.getMessage());
			}
			error.initCause(ex.getCause() == null ? ex : ex.getCause());
			return error;
		}

		CallLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * A failed link throws the same stored error instance on every later call, and the slot is
		 * never relinked.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		final Object value;
		final LinkageError error;

		// Rethrows any throwable unchecked.
		static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
			// The cast to T is erased and never checked at run time, so any throwable, checked or
			// not, leaves unchanged without a throws clause at the call site.
			throw (T) failure;
		}
	}
}
