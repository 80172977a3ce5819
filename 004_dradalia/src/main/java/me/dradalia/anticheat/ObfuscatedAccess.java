package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class ObfuscatedAccess {

    private static ObfuscatedAccess instance;

    private List records = new ArrayList();

    private static final String[] encodedStrings;
	private static final String[] decodedStrings;
	static {
		linkInit();
		// Unpack the string table read by decodeString
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 'N';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 234;
					break;
				case 1:
					mask = 156;
					break;
				case 2:
					mask = 216;
					break;
				case 3:
					mask = 188;
					break;
				case 4:
					mask = 94;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 194;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (106 ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(offset);
		}
		encodedStrings = strings;
		decodedStrings = new String[2];
		instance = new ObfuscatedAccess();
	}

	// Dynamic linking external to internal helper methods

	private static void linkInit() {
		Linkage site = Linkage.cells.get(0);
		if (site == null) {
			try {
				site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(0, null, e);
			}
		}

		try {
			((CallSite) site.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage site = Linkage.cells.get(1);
		if (site == null) {
			try {
				site = Linkage.keep(1, MethodHandles.lookup().findStatic(ObfuscatedAccess.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				site = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				site = Linkage.keep(1, null, e);
			}
		}
		return (MethodHandle) site.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType voidType() {
		Class<?>[] parameters = { };
		return MethodType.methodType(void.class, parameters);
	}

	private static Object[] argsLink1() {
		Linkage site = Linkage.cells.get(2);
		if (site == null) {
			try {
				site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(2, null, e);
			}
		}

		try {
			return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType objectArrayType() {
		Class<?>[] parameters = { };
		return MethodType.methodType(Object[].class, parameters);
	}

	private static Method methodLink2(long arg0) {
		Linkage site = Linkage.cells.get(3);
		if (site == null) {
			try {
				site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(3, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType longMethodType() {
		Class<?>[] parameters = { long.class };
		return MethodType.methodType(Method.class, parameters);
	}

	private static RuntimeException throwLink3(Object arg0) {
		Linkage site = Linkage.cells.get(4);
		if (site == null) {
			try {
				site = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(4, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType objectRuntimeType() {
		Class<?>[] parameters = { Object.class };
		return MethodType.methodType(RuntimeException.class, parameters);
	}

	private static Object[] wrapLink4(Object arg0) {
		Linkage site = Linkage.cells.get(5);
		if (site == null) {
			try {
				site = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectArrayType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(5, null, e);
			}
		}

		try {
			return (Object[]) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType objectObjectArrayType() {
		Class<?>[] parameters = { Object.class };
		return MethodType.methodType(Object[].class, parameters);
	}

	private static String decodeLink5(int arg0, int arg1) {
		Linkage site = Linkage.cells.get(6);
		if (site == null) {
			try {
				site = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(6, null, e);
			}
		}

		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType intIntStringType() {
		Class<?>[] parameters = { int.class, int.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static Method methodLink6(long arg0) {
		Linkage site = Linkage.cells.get(7);
		if (site == null) {
			try {
				site = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(7, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Object[] wrapLink7(Object arg0) {
		Linkage site = Linkage.cells.get(8);
		if (site == null) {
			try {
				site = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectObjectArrayType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(8, null, e);
			}
		}

		try {
			return (Object[]) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static String decodeLink8(int arg0, int arg1) {
		Linkage site = Linkage.cells.get(9);
		if (site == null) {
			try {
				site = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntStringType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(9, null, e);
			}
		}

		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Method methodLink9(long arg0) {
		Linkage site = Linkage.cells.get(10);
		if (site == null) {
			try {
				site = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(10, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink10(Object arg0) {
		Linkage site = Linkage.cells.get(11);
		if (site == null) {
			try {
				site = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(11, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Field fieldLink11(long arg0) {
		Linkage site = Linkage.cells.get(12);
		if (site == null) {
			try {
				site = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(12, null, e);
			}
		}

		try {
			return (Field) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType longFieldType() {
		Class<?>[] parameters = { long.class };
		return MethodType.methodType(Field.class, parameters);
	}

	private static RuntimeException throwLink12(Object arg0) {
		Linkage site = Linkage.cells.get(13);
		if (site == null) {
			try {
				site = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(13, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Object[] argsLink13() {
		Linkage site = Linkage.cells.get(14);
		if (site == null) {
			try {
				site = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(14, null, e);
			}
		}

		try {
			return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Method methodLink14(long arg0) {
		Linkage site = Linkage.cells.get(15);
		if (site == null) {
			try {
				site = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(15, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink15(Object arg0) {
		Linkage site = Linkage.cells.get(16);
		if (site == null) {
			try {
				site = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(16, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink16(Object arg0) {
		Linkage site = Linkage.cells.get(17);
		if (site == null) {
			try {
				site = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(17, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Field fieldLink17(long arg0) {
		Linkage site = Linkage.cells.get(18);
		if (site == null) {
			try {
				site = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(18, null, e);
			}
		}

		try {
			return (Field) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink18(Object arg0) {
		Linkage site = Linkage.cells.get(19);
		if (site == null) {
			try {
				site = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(19, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink19(Object arg0) {
		Linkage site = Linkage.cells.get(20);
		if (site == null) {
			try {
				site = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(20, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink20(Object arg0) {
		Linkage site = Linkage.cells.get(21);
		if (site == null) {
			try {
				site = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(21, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink21(Object arg0) {
		Linkage site = Linkage.cells.get(22);
		if (site == null) {
			try {
				site = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(22, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink22(Object arg0) {
		Linkage site = Linkage.cells.get(23);
		if (site == null) {
			try {
				site = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(23, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Object[] argsLink23() {
		Linkage site = Linkage.cells.get(24);
		if (site == null) {
			try {
				site = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(24, null, e);
			}
		}

		try {
			return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Method methodLink24(long arg0) {
		Linkage site = Linkage.cells.get(25);
		if (site == null) {
			try {
				site = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(25, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Field fieldLink25(long arg0) {
		Linkage site = Linkage.cells.get(26);
		if (site == null) {
			try {
				site = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(26, null, e);
			}
		}

		try {
			return (Field) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink26(Object arg0) {
		Linkage site = Linkage.cells.get(27);
		if (site == null) {
			try {
				site = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(27, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink27(Object arg0) {
		Linkage site = Linkage.cells.get(28);
		if (site == null) {
			try {
				site = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(28, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Object[] argsLink28() {
		Linkage site = Linkage.cells.get(29);
		if (site == null) {
			try {
				site = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(29, null, e);
			}
		}

		try {
			return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Method methodLink29(long arg0) {
		Linkage site = Linkage.cells.get(30);
		if (site == null) {
			try {
				site = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(30, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static RuntimeException throwLink30(Object arg0) {
		Linkage site = Linkage.cells.get(31);
		if (site == null) {
			try {
				site = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(31, null, e);
			}
		}

		try {
			return (RuntimeException) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Object[] argsLink31() {
		Linkage site = Linkage.cells.get(32);
		if (site == null) {
			try {
				site = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(32, null, e);
			}
		}

		try {
			return (Object[]) ((CallSite) site.get()).getTarget().invokeExact();
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Method methodLink32(long arg0) {
		Linkage site = Linkage.cells.get(33);
		if (site == null) {
			try {
				site = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(33, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static int intLink33(long arg0) {
		Linkage site = Linkage.cells.get(34);
		if (site == null) {
			try {
				site = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(34, null, e);
			}
		}

		try {
			return (int) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType longIntType() {
		Class<?>[] parameters = { long.class };
		return MethodType.methodType(int.class, parameters);
	}

	private static Field tripleFieldLink34(Object x0, Object x1, Object x2) {
		Linkage site = Linkage.cells.get(35);
		if (site == null) {
			try {
				site = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleFieldType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(35, null, e);
			}
		}

		try {
			return (Field) ((CallSite) site.get()).getTarget().invokeExact(x0, x1, x2);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType tripleFieldType() {
		Class<?>[] parameters = { Object.class, Object.class, Object.class };
		return MethodType.methodType(Field.class, parameters);
	}

	private static Field tripleFieldLink35(Object x0, Object x1, Object x2) {
		Linkage site = Linkage.cells.get(36);
		if (site == null) {
			try {
				site = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleFieldType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(36, null, e);
			}
		}

		try {
			return (Field) ((CallSite) site.get()).getTarget().invokeExact(x0, x1, x2);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static int intLink36(long arg0) {
		Linkage site = Linkage.cells.get(37);
		if (site == null) {
			try {
				site = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(37, null, e);
			}
		}

		try {
			return (int) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Class classLink37(long arg0) {
		Linkage site = Linkage.cells.get(38);
		if (site == null) {
			try {
				site = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(38, null, e);
			}
		}

		try {
			return (Class) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType longClassType() {
		Class<?>[] parameters = { long.class };
		return MethodType.methodType(Class.class, parameters);
	}

	private static Class classLink38(long arg0) {
		Linkage site = Linkage.cells.get(39);
		if (site == null) {
			try {
				site = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(39, null, e);
			}
		}

		try {
			return (Class) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Field tripleFieldLink39(Object x0, Object x1, Object x2) {
		Linkage site = Linkage.cells.get(40);
		if (site == null) {
			try {
				site = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleFieldType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(40, null, e);
			}
		}

		try {
			return (Field) ((CallSite) site.get()).getTarget().invokeExact(x0, x1, x2);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Field tripleFieldLink40(Object x0, Object x1, Object x2) {
		Linkage site = Linkage.cells.get(41);
		if (site == null) {
			try {
				site = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleFieldType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(41, null, e);
			}
		}

		try {
			return (Field) ((CallSite) site.get()).getTarget().invokeExact(x0, x1, x2);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Class classLink41(long arg0) {
		Linkage site = Linkage.cells.get(42);
		if (site == null) {
			try {
				site = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(42, null, e);
			}
		}

		try {
			return (Class) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Method methodFiveLink42(Object x0, Object x1, Object x2, int x3, Class[] x4) {
		Linkage site = Linkage.cells.get(43);
		if (site == null) {
			try {
				site = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(43, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(x0, x1, x2, x3, x4);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType methodFiveType() {
		Class<?>[] parameters = { Object.class, Object.class, Object.class, int.class, Class[].class };
		return MethodType.methodType(Method.class, parameters);
	}

	private static Method methodFiveLink43(Object x0, Object x1, Object x2, int x3, Class[] x4) {
		Linkage site = Linkage.cells.get(44);
		if (site == null) {
			try {
				site = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(44, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(x0, x1, x2, x3, x4);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static int intLink44(long arg0) {
		Linkage site = Linkage.cells.get(45);
		if (site == null) {
			try {
				site = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(45, null, e);
			}
		}

		try {
			return (int) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Class classLink45(long arg0) {
		Linkage site = Linkage.cells.get(46);
		if (site == null) {
			try {
				site = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(46, null, e);
			}
		}

		try {
			return (Class) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Class classLink46(long arg0) {
		Linkage site = Linkage.cells.get(47);
		if (site == null) {
			try {
				site = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(47, null, e);
			}
		}

		try {
			return (Class) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Method methodFiveLink47(Object x0, Object x1, Object x2, int x3, Class[] x4) {
		Linkage site = Linkage.cells.get(48);
		if (site == null) {
			try {
				site = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(48, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(x0, x1, x2, x3, x4);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Class classLink48(long arg0) {
		Linkage site = Linkage.cells.get(49);
		if (site == null) {
			try {
				site = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(49, null, e);
			}
		}

		try {
			return (Class) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Method methodFiveLink49(Object x0, Object x1, Object x2, int x3, Class[] x4) {
		Linkage site = Linkage.cells.get(50);
		if (site == null) {
			try {
				site = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(50, null, e);
			}
		}

		try {
			return (Method) ((CallSite) site.get()).getTarget().invokeExact(x0, x1, x2, x3, x4);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static Class classLink50(long arg0) {
		Linkage site = Linkage.cells.get(51);
		if (site == null) {
			try {
				site = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			} catch (LinkageError e) {
				site = Linkage.keep(51, null, e);
			}
		}

		try {
			return (Class) ((CallSite) site.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static final class Linkage {

		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(52);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int index, Object value, LinkageError error) {
			Linkage site = new Linkage(value, error);
			cells.compareAndSet(index, null, site);
			return cells.get(index);
		}

		Object get() {
			if (error != null)
				throw error;
			else
				return value;
		}

		static Object site(MethodHandle handle, Object... args) {
			try {
				Object site = handle.invokeWithArguments(args);
				if (!(site instanceof CallSite))
					throw new ClassCastException();

				if (!((CallSite) site).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();

				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static Object constant(MethodHandle handle, Object... args) {
			try {
				if (handle.type().parameterCount() < 2
						|| handle.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();

				return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError) e.getCause();
			LinkageError site = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				site = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				site = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				site = new NoSuchFieldError(e.getMessage());
			site.initCause(e.getCause() == null ? e : e.getCause());
			return site;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static RuntimeException passThrough(RuntimeException e) {
		return e;
	}

	private static int loadName(long index) {
		int slot = (int) (index >>> 46);
		if (cachedNames[slot] != null)
			return slot;
		Object entry = resolvedObjects[slot];

		int key = (int) (index >>> 42 & 0x3fL);
		int keyByte;
		switch (key) {
		case 0:
			keyByte = 61;
			break;
		case 1:
			keyByte = 54;
			break;
		case 2:
			keyByte = 37;
			break;
		case 3:
			keyByte = 1;
			break;
		case 4:
			keyByte = 28;
			break;
		case 5:
			keyByte = 15;
			break;
		case 6:
			keyByte = 45;
			break;
		case 7:
			keyByte = 33;
			break;
		case 8:
			keyByte = 18;
			break;
		case 9:
			keyByte = 62;
			break;
		case 10:
			keyByte = 36;
			break;
		case 11:
			keyByte = 43;
			break;
		case 12:
			keyByte = 52;
			break;
		case 13:
			keyByte = 42;
			break;
		case 14:
			keyByte = 6;
			break;
		case 15:
			keyByte = 30;
			break;
		case 16:
			keyByte = 19;
			break;
		case 17:
			keyByte = 57;
			break;
		case 18:
			keyByte = 51;
			break;
		case 19:
			keyByte = 20;
			break;
		case 20:
			keyByte = 0;
			break;
		case 21:
			keyByte = 35;
			break;
		case 22:
			keyByte = 21;
			break;
		case 23:
			keyByte = 8;
			break;
		case 24:
			keyByte = 58;
			break;
		case 25:
			keyByte = 56;
			break;
		case 26:
			keyByte = 5;
			break;
		case 27:
			keyByte = 13;
			break;
		case 28:
			keyByte = 12;
			break;
		case 29:
			keyByte = 27;
			break;
		case 30:
			keyByte = 4;
			break;
		case 31:
			keyByte = 53;
			break;
		case 32:
			keyByte = 48;
			break;
		case 33:
			keyByte = 25;
			break;
		case 34:
			keyByte = 32;
			break;
		case 35:
			keyByte = 39;
			break;
		case 36:
			keyByte = 38;
			break;
		case 37:
			keyByte = 40;
			break;
		case 38:
			keyByte = 22;
			break;
		case 39:
			keyByte = 24;
			break;
		case 40:
			keyByte = 10;
			break;
		case 41:
			keyByte = 17;
			break;
		case 42:
			keyByte = 14;
			break;
		case 43:
			keyByte = 41;
			break;
		case 44:
			keyByte = 59;
			break;
		case 45:
			keyByte = 23;
			break;
		case 46:
			keyByte = 47;
			break;
		case 47:
			keyByte = 46;
			break;
		case 48:
			keyByte = 34;
			break;
		case 49:
			keyByte = 50;
			break;
		case 50:
			keyByte = 26;
			break;
		case 51:
			keyByte = 49;
			break;
		case 52:
			keyByte = 31;
			break;
		case 53:
			keyByte = 60;
			break;
		case 54:
			keyByte = 9;
			break;
		case 55:
			keyByte = 7;
			break;
		case 56:
			keyByte = 29;
			break;
		case 57:
			keyByte = 55;
			break;
		case 58:
			keyByte = 63;
			break;
		case 59:
			keyByte = 44;
			break;
		case 60:
			keyByte = 11;
			break;
		case 61:
			keyByte = 3;
			break;
		case 62:
			keyByte = 16;
			break;
		default:
			keyByte = 2;
			break;
		}
		// six 7-bit pads taken from the low bits of the index
		int[] pads = new int[6];
		for (int t = 0; t < 6; t++) {
			int shift = 7 * (5 - t);
			pads[t] = ((int) (index >>> shift & 0x7fL) - keyByte) & 0x7f;
		}
		char[] c = ((String) entry).toCharArray();
		for (int j = 0; j < c.length; j++) {
			int p = pads[j % pads.length];
			if (p == 0)
				break;
			c[j] ^= p;
		}
		cachedNames[slot] = new String(c);
		return slot;
	}

	private static void initCaches() {
		cachedNames = new String[13];
		resolvedObjects = new Object[13];
		resolvedObjects[0] = "";
		resolvedObjects[1] = "";
		resolvedObjects[2] = "";
		resolvedObjects[3] = "";
		resolvedObjects[4] = "";
		resolvedObjects[5] = "";
		resolvedObjects[6] = "";
		resolvedObjects[7] = "";
		resolvedObjects[8] = "";
		resolvedObjects[9] = "";
		resolvedObjects[10] = "";
		resolvedObjects[11] = "";
		resolvedObjects[12] = "";
	}

	private static Object[] resolvedObjects;
	private static String[] cachedNames;

	private static Class findClass(long sig) {
		int idx = intLink33(sig);
		Object slot = resolvedObjects[idx];
		try {
			if (slot instanceof String) {
				Class c = Class.forName(cachedNames[idx]);
				resolvedObjects[idx] = c;
				return c;
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		}
		return (Class) slot;
	}

	private static Field findDeclaredField(Class sup, String fieldName, Class type) {
		for (Field f : sup.getDeclaredFields()) {
			if (f.getName().equals(fieldName) && f.getType() == type) {
				return f;
			}
		}
		return null;
	}

	private static Field findFieldInHierarchy(Class lookupClass, String fieldName, Class fieldType) {
		Field f = tripleFieldLink34(lookupClass, fieldName, fieldType);
		if (f != null) {
			return f;
		}
		Class[] intf = lookupClass.getInterfaces();
		if (intf != null) {
			for (int i = 0; i < intf.length; i++) {
				f = tripleFieldLink35(intf[i], fieldName, fieldType);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static Field resolveField(long sig) {
		int idx = intLink36(sig);
		Object slot = resolvedObjects[idx];

		if (slot instanceof String) {
			String str = cachedNames[idx];
			int p0 = str.indexOf('\b');
			String className = str.substring(0, p0);
			Class lookupClass = classLink37(Long.parseLong(className, 36));
			int p1 = str.indexOf('\b', ++p0);
			String fieldName = str.substring(p0, p1);
			String typeName = str.substring(p1 + 1);
			Class fieldType = classLink38(Long.parseLong(typeName, 36));
			Class sup = lookupClass;
			for (;;) {
				Field f = tripleFieldLink39(sup, fieldName, fieldType);
				if (f != null) {
					resolvedObjects[idx] = f;
					return f;
				}
				Class[] intf = sup.getInterfaces();
				if (intf != null) {
					for (int i = 0; i < intf.length; i++) {
						f = tripleFieldLink40(intf[i], fieldName, fieldType);
						if (f != null) {
							resolvedObjects[idx] = f;
							return f;
						}
					}
				}
				if (sup.getName().equals("")) {
					StringBuffer sb = new StringBuffer();
					sb.append("").append(lookupClass.getName()).append(' ')
							.append(fieldType.getName()).append(' ').append(fieldName);
					throw new RuntimeException(sb.toString());
				}
				sup = sup.getSuperclass();
				if (sup == null) {
					sup = classLink41(551619358782919L);
				}
			}
		} else
			return (Field) slot;
	}

	private static Object[] noArgs() {
		return new Object[] {};
	}

	private static Object[] wrapArgs(Object arg) {
		return new Object[] { arg };
	}

	private static Method findDeclaredMethod(Class sup, String methodName, Class returnType,
			int argsLen, Class[] args) {
		for (Method m : sup.getDeclaredMethods()) {
			if (!m.getName().equals(methodName) || m.getReturnType() != returnType)
				continue;
			Class[] argTypes = m.getParameterTypes();
			if (argTypes.length != argsLen)
				continue;
			boolean accept = true;
			for (int i = 0; i < argsLen; i++) {
				if (argTypes[i] != args[i]) {
					accept = false;
					break;
				}
			}
			if (accept)
				return m;
		}
		return null;
	}

	private static Method findMethodInHierarchy(Class lookupClass, String methodName, Class returnType,
			int argsLen, Class[] args) {
		Method m = methodFiveLink42(lookupClass, methodName, returnType, argsLen, args);
		if (m != null) {
			return m;
		}
		Class[] intf = lookupClass.getInterfaces();
		if (intf != null) {
			for (int i = 0; i < intf.length; i++) {
				m = methodFiveLink43(intf[i], methodName, returnType, argsLen, args);
				if (m != null) {
					return m;
				}
			}
		}
		return null;
	}

	private static Method resolveMethod(long sig) {
		int idx = intLink44(sig);
		Object slot = resolvedObjects[idx];
		if (slot instanceof String) {
			String str = cachedNames[idx];
			int p0 = str.indexOf('\b');
			Class lookupClass = classLink45(Long.parseLong(str.substring(0, p0), 36));
			int p1 = str.indexOf('\b', ++p0);
			String methodName = str.substring(p0, p1);
			int p2 = p1;
			int argLen = -1;
			do {
				argLen++;
				p2++;
			} while ((p2 = str.indexOf('\b', p2)) > -1);
			int argsLen = argLen - 1;
			Class[] args = new Class[argsLen];
			Class returnType = null;
			p0 = p1 + 1;
			for (int i = 0; i < argLen; i++) {
				p1 = str.indexOf('\b', p0);
				Class pt = classLink46(Long.parseLong(str.substring(p0, p1), 36));
				if (i < argsLen)
					args[i] = pt;
				else
					returnType = pt;
				p0 = p1 + 1;
			}
			Class sup = lookupClass;
			for (;;) {
				Method m = methodFiveLink47(sup, methodName, returnType, argsLen, args);
				if (m != null) {
					resolvedObjects[idx] = m;
					return m;
				}
				if (sup.getName().equals(""))
					break;
				Class searched = sup;
				sup = sup.getSuperclass();
				if (sup == null) {
					sup = classLink48(551619358782919L);
					if (sup == searched)
						break;
				}
			}
			sup = lookupClass;
			for (;;) {
				Class[] intf = sup.getInterfaces();
				if (intf != null) {
					for (int i = 0; i < intf.length; i++) {
						Method m = methodFiveLink49(intf[i], methodName, returnType, argsLen, args);
						if (m != null) {
							resolvedObjects[idx] = m;
							return m;
						}
					}
				}
				if (sup.getName().equals(""))
					break;
				sup = sup.getSuperclass();
				if (sup == null) {
					sup = classLink50(551619358782919L);
				}
			}
			StringBuffer sb = new StringBuffer();
			sb.append("").append(lookupClass.getName()).append(' ').append(returnType.getName())
					.append(' ').append(methodName).append('(');
			for (int i = 0; i < argsLen; i++) {
				sb.append(args[i].getName());
				if (i + 1 < argsLen)
					sb.append("");
			}
			sb.append(')');
			throw new RuntimeException(sb.toString());
		} else
			return (Method) slot;
	}

	private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType,
			String indyData) {
		try {
			String[] mtagg = decryptText(indyData, -252373371).split(decryptText("", 1637546317));
			int hint = Integer.valueOf(mtagg[0]);
			String ownerFix = mtagg[1];
			String nameFix = mtagg[2];
			String descFix = mtagg[3];

			Object result;
			try {
				ClassLoader cl = ObfuscatedAccess.class.getClassLoader();
				Class owner = Class.forName(ownerFix);
				MethodType restoredDesc = MethodType.fromMethodDescriptorString(descFix, cl);

				MethodHandle original;
				switch (hint) {
				case 0xb6:
				case 0xb9:
					original = caller.findVirtual(owner, nameFix, restoredDesc);
					break;
				case 0xb8:
					original = caller.findStatic(owner, nameFix, restoredDesc);
					break;
				default:
					throw new BootstrapMethodError();
				}
				MethodHandle adapted = original.asType(invokedType);
				Class holderClass = Class.forName(decryptText("", -55399015));
				Class handleClass = Class.forName(decryptText("", -1797168147));
				result = holderClass.getConstructor(handleClass).newInstance(adapted);
				holderClass.getMethod(decryptText("", 185008994), handleClass).invoke(result, adapted);
			} catch (Throwable t2) {
				throw new BootstrapMethodError();
			}

			Method m = result.getClass().getMethod(decryptText("", -1394452213));
			return new ConstantCallSite((MethodHandle) m.invoke(result));
		} catch (Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	private static String decryptText(String text, int c) {
		byte[] range = DatatypeConverter.parseHexBinary(text);
		// the name of the calling method takes part in the key
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int i = 0; i < range.length; i++) {
			byte keyfix1;
			switch (i % 28) {
			case 0:
				keyfix1 = 16;
				break;
			case 1:
				keyfix1 = -114;
				break;
			case 2:
				keyfix1 = -75;
				break;
			case 3:
				keyfix1 = 15;
				break;
			case 4:
				keyfix1 = 5;
				break;
			case 5:
				keyfix1 = -7;
				break;
			case 6:
				keyfix1 = 31;
				break;
			case 7:
				keyfix1 = -122;
				break;
			case 8:
				keyfix1 = 87;
				break;
			case 9:
				keyfix1 = 65;
				break;
			case 10:
				keyfix1 = 54;
				break;
			case 11:
				keyfix1 = 10;
				break;
			case 12:
				keyfix1 = -85;
				break;
			case 13:
				keyfix1 = -11;
				break;
			case 14:
				keyfix1 = -10;
				break;
			case 15:
				keyfix1 = 106;
				break;
			case 16:
				keyfix1 = -76;
				break;
			case 17:
				keyfix1 = -112;
				break;
			case 18:
				keyfix1 = 25;
				break;
			case 19:
				keyfix1 = -111;
				break;
			case 20:
				keyfix1 = 67;
				break;
			case 21:
				keyfix1 = 62;
				break;
			case 22:
				keyfix1 = 104;
				break;
			case 23:
				keyfix1 = 126;
				break;
			case 24:
				keyfix1 = -22;
				break;
			case 25:
				keyfix1 = 65;
				break;
			case 26:
				keyfix1 = 23;
				break;
			case 27:
				keyfix1 = -27;
				break;
			default:
				throw new BootstrapMethodError();
			}
			int keyfix2 = 28;
			for (int x = 0; x < c % 3; x++) {
				c ^= callerHash;
				keyfix2 = keyfix2 >>> x | keyfix2 << -x;
				keyfix1 ^= keyfix2 - 1;
				keyfix2++;
			}
			range[i] ^= (byte) (keyfix1 ^ (keyfix2 ^ c));
		}
		return new String(range);
	}

	private static String decodeString(int index, int key) {
		index = (index ^ 0xffff8c90) & 0xffff;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int o;
			switch (chars[0] & 0x00ff) {
			case 0:
				o = 245;
				break;
			case 1:
				o = 103;
				break;
			case 2:
				o = 59;
				break;
			case 3:
				o = 199;
				break;
			case 4:
				o = 107;
				break;
			case 5:
				o = 133;
				break;
			case 6:
				o = 217;
				break;
			case 7:
				o = 43;
				break;
			case 8:
				o = 145;
				break;
			case 9:
				o = 102;
				break;
			case 10:
				o = 208;
				break;
			case 11:
				o = 4;
				break;
			case 12:
				o = 178;
				break;
			case 13:
				o = 20;
				break;
			case 14:
				o = 237;
				break;
			case 15:
				o = 35;
				break;
			case 16:
				o = 62;
				break;
			case 17:
				o = 10;
				break;
			case 18:
				o = 207;
				break;
			case 19:
				o = 129;
				break;
			case 20:
				o = 2;
				break;
			case 21:
				o = 38;
				break;
			case 22:
				o = 55;
				break;
			case 23:
				o = 158;
				break;
			case 24:
				o = 188;
				break;
			case 25:
				o = 225;
				break;
			case 26:
				o = 140;
				break;
			case 27:
				o = 53;
				break;
			case 28:
				o = 233;
				break;
			case 29:
				o = 251;
				break;
			case 30:
				o = 8;
				break;
			case 31:
				o = 32;
				break;
			case 32:
				o = 63;
				break;
			case 33:
				o = 48;
				break;
			case 34:
				o = 30;
				break;
			case 35:
				o = 172;
				break;
			case 36:
				o = 168;
				break;
			case 37:
				o = 69;
				break;
			case 38:
				o = 16;
				break;
			case 39:
				o = 176;
				break;
			case 40:
				o = 143;
				break;
			case 41:
				o = 144;
				break;
			case 42:
				o = 115;
				break;
			case 43:
				o = 134;
				break;
			case 44:
				o = 157;
				break;
			case 45:
				o = 71;
				break;
			case 46:
				o = 1;
				break;
			case 47:
				o = 156;
				break;
			case 48:
				o = 119;
				break;
			case 49:
				o = 139;
				break;
			case 50:
				o = 110;
				break;
			case 51:
				o = 165;
				break;
			case 52:
				o = 37;
				break;
			case 53:
				o = 162;
				break;
			case 54:
				o = 92;
				break;
			case 55:
				o = 47;
				break;
			case 56:
				o = 74;
				break;
			case 57:
				o = 160;
				break;
			case 58:
				o = 14;
				break;
			case 59:
				o = 9;
				break;
			case 60:
				o = 6;
				break;
			case 61:
				o = 182;
				break;
			case 62:
				o = 180;
				break;
			case 63:
				o = 87;
				break;
			case 64:
				o = 118;
				break;
			case 65:
				o = 126;
				break;
			case 66:
				o = 78;
				break;
			case 67:
				o = 23;
				break;
			case 68:
				o = 226;
				break;
			case 69:
				o = 11;
				break;
			case 70:
				o = 89;
				break;
			case 71:
				o = 236;
				break;
			case 72:
				o = 54;
				break;
			case 73:
				o = 239;
				break;
			case 74:
				o = 46;
				break;
			case 75:
				o = 174;
				break;
			case 76:
				o = 183;
				break;
			case 77:
				o = 219;
				break;
			case 78:
				o = 79;
				break;
			case 79:
				o = 22;
				break;
			case 80:
				o = 214;
				break;
			case 81:
				o = 243;
				break;
			case 82:
				o = 203;
				break;
			case 83:
				o = 100;
				break;
			case 84:
				o = 220;
				break;
			case 85:
				o = 191;
				break;
			case 86:
				o = 44;
				break;
			case 87:
				o = 192;
				break;
			case 88:
				o = 196;
				break;
			case 89:
				o = 104;
				break;
			case 90:
				o = 250;
				break;
			case 91:
				o = 221;
				break;
			case 92:
				o = 164;
				break;
			case 93:
				o = 232;
				break;
			case 94:
				o = 153;
				break;
			case 95:
				o = 42;
				break;
			case 96:
				o = 235;
				break;
			case 97:
				o = 13;
				break;
			case 98:
				o = 49;
				break;
			case 99:
				o = 132;
				break;
			case 100:
				o = 25;
				break;
			case 101:
				o = 56;
				break;
			case 102:
				o = 209;
				break;
			case 103:
				o = 112;
				break;
			case 104:
				o = 31;
				break;
			case 105:
				o = 213;
				break;
			case 106:
				o = 163;
				break;
			case 107:
				o = 194;
				break;
			case 108:
				o = 224;
				break;
			case 109:
				o = 41;
				break;
			case 110:
				o = 177;
				break;
			case 111:
				o = 252;
				break;
			case 112:
				o = 113;
				break;
			case 113:
				o = 85;
				break;
			case 114:
				o = 12;
				break;
			case 115:
				o = 247;
				break;
			case 116:
				o = 70;
				break;
			case 117:
				o = 84;
				break;
			case 118:
				o = 60;
				break;
			case 119:
				o = 184;
				break;
			case 120:
				o = 114;
				break;
			case 121:
				o = 244;
				break;
			case 122:
				o = 241;
				break;
			case 123:
				o = 242;
				break;
			case 124:
				o = 228;
				break;
			case 125:
				o = 68;
				break;
			case 126:
				o = 249;
				break;
			case 127:
				o = 151;
				break;
			case 128:
				o = 135;
				break;
			case 129:
				o = 39;
				break;
			case 130:
				o = 227;
				break;
			case 131:
				o = 82;
				break;
			case 132:
				o = 88;
				break;
			case 133:
				o = 234;
				break;
			case 134:
				o = 7;
				break;
			case 135:
				o = 93;
				break;
			case 136:
				o = 193;
				break;
			case 137:
				o = 95;
				break;
			case 138:
				o = 131;
				break;
			case 139:
				o = 198;
				break;
			case 140:
				o = 167;
				break;
			case 141:
				o = 186;
				break;
			case 142:
				o = 109;
				break;
			case 143:
				o = 86;
				break;
			case 144:
				o = 77;
				break;
			case 145:
				o = 19;
				break;
			case 146:
				o = 117;
				break;
			case 147:
				o = 111;
				break;
			case 148:
				o = 171;
				break;
			case 149:
				o = 17;
				break;
			case 150:
				o = 34;
				break;
			case 151:
				o = 147;
				break;
			case 152:
				o = 27;
				break;
			case 153:
				o = 223;
				break;
			case 154:
				o = 18;
				break;
			case 155:
				o = 36;
				break;
			case 156:
				o = 150;
				break;
			case 157:
				o = 121;
				break;
			case 158:
				o = 161;
				break;
			case 159:
				o = 75;
				break;
			case 160:
				o = 3;
				break;
			case 161:
				o = 254;
				break;
			case 162:
				o = 51;
				break;
			case 163:
				o = 159;
				break;
			case 164:
				o = 94;
				break;
			case 165:
				o = 96;
				break;
			case 166:
				o = 181;
				break;
			case 167:
				o = 61;
				break;
			case 168:
				o = 148;
				break;
			case 169:
				o = 83;
				break;
			case 170:
				o = 99;
				break;
			case 171:
				o = 210;
				break;
			case 172:
				o = 154;
				break;
			case 173:
				o = 40;
				break;
			case 174:
				o = 26;
				break;
			case 175:
				o = 57;
				break;
			case 176:
				o = 197;
				break;
			case 177:
				o = 230;
				break;
			case 178:
				o = 248;
				break;
			case 179:
				o = 202;
				break;
			case 180:
				o = 212;
				break;
			case 181:
				o = 67;
				break;
			case 182:
				o = 66;
				break;
			case 183:
				o = 173;
				break;
			case 184:
				o = 137;
				break;
			case 185:
				o = 64;
				break;
			case 186:
				o = 205;
				break;
			case 187:
				o = 98;
				break;
			case 188:
				o = 116;
				break;
			case 189:
				o = 80;
				break;
			case 190:
				o = 125;
				break;
			case 191:
				o = 5;
				break;
			case 192:
				o = 52;
				break;
			case 193:
				o = 58;
				break;
			case 194:
				o = 130;
				break;
			case 195:
				o = 45;
				break;
			case 196:
				o = 81;
				break;
			case 197:
				o = 240;
				break;
			case 198:
				o = 195;
				break;
			case 199:
				o = 0;
				break;
			case 200:
				o = 28;
				break;
			case 201:
				o = 106;
				break;
			case 202:
				o = 123;
				break;
			case 203:
				o = 255;
				break;
			case 204:
				o = 15;
				break;
			case 205:
				o = 155;
				break;
			case 206:
				o = 90;
				break;
			case 207:
				o = 128;
				break;
			case 208:
				o = 179;
				break;
			case 209:
				o = 185;
				break;
			case 210:
				o = 175;
				break;
			case 211:
				o = 97;
				break;
			case 212:
				o = 136;
				break;
			case 213:
				o = 190;
				break;
			case 214:
				o = 73;
				break;
			case 215:
				o = 24;
				break;
			case 216:
				o = 120;
				break;
			case 217:
				o = 211;
				break;
			case 218:
				o = 218;
				break;
			case 219:
				o = 29;
				break;
			case 220:
				o = 206;
				break;
			case 221:
				o = 91;
				break;
			case 222:
				o = 189;
				break;
			case 223:
				o = 127;
				break;
			case 224:
				o = 187;
				break;
			case 225:
				o = 138;
				break;
			case 226:
				o = 152;
				break;
			case 227:
				o = 122;
				break;
			case 228:
				o = 222;
				break;
			case 229:
				o = 149;
				break;
			case 230:
				o = 246;
				break;
			case 231:
				o = 146;
				break;
			case 232:
				o = 108;
				break;
			case 233:
				o = 200;
				break;
			case 234:
				o = 215;
				break;
			case 235:
				o = 166;
				break;
			case 236:
				o = 229;
				break;
			case 237:
				o = 124;
				break;
			case 238:
				o = 76;
				break;
			case 239:
				o = 21;
				break;
			case 240:
				o = 65;
				break;
			case 241:
				o = 231;
				break;
			case 242:
				o = 170;
				break;
			case 243:
				o = 101;
				break;
			case 244:
				o = 238;
				break;
			case 245:
				o = 204;
				break;
			case 246:
				o = 169;
				break;
			case 247:
				o = 33;
				break;
			case 248:
				o = 50;
				break;
			case 249:
				o = 141;
				break;
			case 250:
				o = 142;
				break;
			case 251:
				o = 201;
				break;
			case 252:
				o = 105;
				break;
			case 253:
				o = 253;
				break;
			case 254:
				o = 216;
				break;
			default:
				o = 72;
				break;
			}
			// even and odd positions each run their own rolling key
			int low = (key & 0xff) - o;
			if (low < 0) {
				low += 256;
			}
			int high = ((key & 0xffff) >>> 8) - o;
			if (high < 0) {
				high += 256;
			}
			for (int t = 0; t < chars.length; t++) {
				if (t % 2 == 0) {
					chars[t] = (char) (chars[t] ^ low);
					low = ((low >>> 3 | low << 5) ^ chars[t]) & 0xff;
				} else {
					chars[t] = (char) (chars[t] ^ high);
					high = ((high >>> 3 | high << 5) ^ chars[t]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

    private ObfuscatedAccess() {
        try {
            int limitRamp = 0;
            for (final OfflinePlayer player : Bukkit.getServer().getOfflinePlayers()) {
                try {
                    UUID uuid = player.getUniqueId();
                    Object[] args = argsLink1();
                    Method method = methodLink2(800441185381608L);
                    String name;
                    try {
                        name = (String) method.invoke(player, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    records.add(new PlayerProfile(uuid, name));
                    if (limitRamp++ > 500) break;
                } catch (RuntimeException e) {
                    throw throwLink3(e);
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static UUID parseUuid(String rawString) {
        try {
            Object[] patternArgs = wrapLink4(decodeLink5(-29552, 30454));
            Method patternMethod = methodLink6(861226128799278L);
            String pattern;
            try {
                pattern = (String) patternMethod.invoke(null, patternArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] replacementArgs = wrapLink7(decodeLink8(-29551, 28812));
            Method replacementMethod = methodLink9(861226128799278L);
            String replacement;
            try {
                replacement = (String) replacementMethod.invoke(null, replacementArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return UUID.fromString(rawString.replaceFirst(pattern, replacement));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static ObfuscatedAccess getInstance() {
        return instance;
    }

    public PlayerProfile getRandomRecord() {
        try {
            int[] flags = DecoyTracker.getFlags();
            Object picked = records;
            boolean empty;
            try {
                empty = flags == null && records.size() <= 0;
            } catch (RuntimeException e) {
                throw throwLink12(throwLink10(e));
            }
            if (empty) {
                UUID uuid = UUID.randomUUID();
                Object[] args = argsLink13();
                Method method = methodLink14(616401614233651L);
                String name;
                try {
                    name = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return new PlayerProfile(uuid, name);
            }
            if (flags == null) {
                try {
                    picked = records.get(((Random) fieldLink11(635089290099617L).get(null)).nextInt(records.size()));
                } catch (RuntimeException e) {
                    throw throwLink12(e);
                }
            }
            return (PlayerProfile) picked;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public PlayerProfile findRecord(UUID id) {
        try {
            int[] flags = DecoyTracker.getFlags();
            int size;
            try {
                size = records.size();
            } catch (RuntimeException e) {
                throw throwLink16(throwLink15(e));
            }
            if (flags != null || size > 0) {
                // up to five tries for a record whose player is not online
                for (int i = 0; i < 5; i++) {
                    final PlayerProfile profile = (PlayerProfile) records
                            .get(((Random) fieldLink17(635089290099617L).get(null)).nextInt(records.size()));
                    if (flags != null) {
                        return profile;
                    }
                    boolean online = false;
                    for (final Player player : Bukkit.getServer().getOnlinePlayers()) {
                        try {
                            if (player.getUniqueId().equals(profile.getUuid())) {
                                online = true;
                            }
                        } catch (RuntimeException e) {
                            throw throwLink20(throwLink19(throwLink18(e)));
                        }
                    }
                    if (!online) {
                        return profile;
                    }
                }
            }
            UUID uuid = UUID.randomUUID();
            Object[] args = argsLink23();
            Method method = methodLink24(616401614233651L);
            String name;
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new PlayerProfile(uuid, name);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public PlayerProfile findOnlineRecord(UUID id) {
        try {
            int[] flags = DecoyTracker.getFlags();
            // up to five tries for a random online player other than the given one
            for (int i = 0; i < 5; i++) {
                int index = ((Random) fieldLink25(635089290099617L).get(null))
                        .nextInt(Bukkit.getServer().getOnlinePlayers().size());
                Player player = Bukkit.getPlayer(id);
                int count = 0;
                for (final Player playerListItem : Bukkit.getServer().getOnlinePlayers()) {
                    if (flags != null) break;
                    if (count++ == index) player = playerListItem;
                }
                if (flags != null) break;
                boolean self;
                try {
                    self = player.getUniqueId().equals(id);
                } catch (RuntimeException e) {
                    throw throwLink30(throwLink27(e));
                }
                if (self) continue;
                try {
                    UUID uuid = player.getUniqueId();
                    Object[] args = argsLink28();
                    Method method = methodLink29(767123439161973L);
                    String name;
                    try {
                        name = (String) method.invoke(player, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    return new PlayerProfile(uuid, name);
                } catch (RuntimeException e) {
                    throw throwLink30(e);
                }
            }
            return null;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public PlayerProfile createRecord() {
        try {
            UUID uuid = UUID.randomUUID();
            Object[] args = argsLink31();
            Method method = methodLink32(616401614233651L);
            String name;
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new PlayerProfile(uuid, name);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

}
