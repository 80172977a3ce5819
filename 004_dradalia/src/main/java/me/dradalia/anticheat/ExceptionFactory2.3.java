package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.DatatypeConverter;
import org.bukkit.event.Listener;

public class ExceptionFactory2 implements Listener, MoveCheck {

	private AAC plugin;
	
	private final Map cache = new ConcurrentHashMap();
	
	// Bootstrap for the dynamic call sites: the encoded parameters hold opcode, owner class, method name and descriptor.
	private static Object bootstrap(Lookup caller, String unused, MethodType expected, String parameters) {
		try {
			String[] tokens = decodeString(parameters, -457511454).split(decodeString("", -1184594427));
			int opcode = Integer.valueOf(tokens[0]);
			String className = tokens[1];
			String methodName = tokens[2];
			String methodDescriptor = tokens[3];
			MethodHandle target = null;
			try {
				ClassLoader loader = ExceptionFactory2.class.getClassLoader();
				Class owner = Class.forName(className);
				MethodType descriptor = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
				switch(opcode) {
					case 182: case 185: target = caller.findVirtual(owner, methodName, descriptor); break;
					case 184: target = caller.findStatic(owner, methodName, descriptor); break;
					default: throw new BootstrapMethodError();
				}
				target = target.asType(expected);
				Class bridgeClass = Class.forName(decodeString("", -668154929));
				Class conveyorClass = Class.forName(decodeString("", 1688572033));
				Object conveyor = bridgeClass.getConstructor(new Class[] {conveyorClass}).newInstance(target);
				bridgeClass.getMethod(decodeString("", 319253330), new Class[] {conveyorClass}).invoke(conveyor, target);
				Method bridge = conveyor.getClass().getMethod(decodeString("", -214748118));
				return new ConstantCallSite((MethodHandle) bridge.invoke(conveyor));
			} catch (Throwable ignored) {
				throw new BootstrapMethodError();
			}
		} catch (Throwable ignored) {
			throw new BootstrapMethodError();
		}
	}
	
	// Decodes a hex string with a key mixed from the given number and the calling method's name.
	private static String decodeString(String parameters, int key) {
		byte[] array = DatatypeConverter.parseHexBinary(parameters);
		StackTraceElement source = new Throwable().getStackTrace()[1];
		int hash = source.getMethodName().hashCode();
		for(int i = 0; i < array.length; ++i) {
			byte val;
			switch(i % 29) {
				case 0: val = -26; break;
				case 1: val = -32; break;
				case 2: val = -48; break;
				case 3: val = 34; break;
				case 4: val = -49; break;
				case 5: val = -128; break;
				case 6: val = 31; break;
				case 7: val = 66; break;
				case 8: val = -120; break;
				case 9: val = -39; break;
				case 10: val = 34; break;
				case 11: val = 119; break;
				case 12: val = -69; break;
				case 13: val = 62; break;
				case 14: val = -4; break;
				case 15: val = -61; break;
				case 16: val = 20; break;
				case 17: val = -58; break;
				case 18: val = -116; break;
				case 19: val = 56; break;
				case 20: val = 62; break;
				case 21: val = 47; break;
				case 22: val = -60; break;
				case 23: val = 17; break;
				case 24: val = -78; break;
				case 25: val = -64; break;
				case 26: val = 111; break;
				case 27: val = -117; break;
				case 28: val = 88; break;
				default: throw new BootstrapMethodError();
			}
			int rot = 29;
			for(int j = 0; j < (key % 3); ++j) {
				key ^= hash;
				rot = (rot >>> j) | (rot << (-j));
				val ^= (rot - 1);
				++rot;
			}
			array[i] ^= (byte) (val ^ (rot ^ key));
		}
		return new String(array);
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
	
	// Each call site is linked once and kept in its own cell.
	private static void invokeSite() {
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(0, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.voidType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(0, null, err);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact();
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static MethodHandle bootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ExceptionFactory2.class, "", ExceptionFactory2.bootstrapType()), null);
			} catch(ReflectiveOperationException err) {
				cache = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(1, null, err);
			}
		}
		return (MethodHandle) cache.get();
	}
	
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class[] {Lookup.class, String.class, MethodType.class, String.class});
	}
	
	private static MethodType voidType() {
		return MethodType.methodType(Void.TYPE, new Class[] {});
	}
	
	private static RuntimeException createException1(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(2, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(2, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static MethodType exceptionType() {
		return MethodType.methodType(RuntimeException.class, new Class[] {Object.class});
	}
	
	private static RuntimeException createException2(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(3, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(3, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException3(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(4);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(4, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(4, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException4(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(5);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(5, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(5, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException5(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(6);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(6, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(6, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException6(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(7);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(7, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(7, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException7(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(8);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(8, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(8, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException8(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(9);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(9, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(9, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException9(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(10);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(10, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(10, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException10(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(11);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(11, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(11, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException11(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(12);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(12, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(12, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException12(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(13);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(13, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(13, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException13(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(14);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(14, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(14, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException14(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(15);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(15, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(15, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	private static RuntimeException createException15(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(16);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(16, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(16, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

}
