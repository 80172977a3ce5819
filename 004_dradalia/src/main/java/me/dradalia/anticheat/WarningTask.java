/*
 * Writes one warning line to the Bukkit server logger when run, using a message returned by a
 * static method that is found by reflection and called with the single static key string. Method
 * lookup works on a small table of encoded entries: resolved starts with raw strings and swaps
 * each for the Class or Method it yields, while decodedStrings caches the decoded text of each
 * slot. Most helper calls go through call sites linked on first use and stored in the nested
 * CallSiteCell array, so each slot is linked at most once and then reused, or its linkage error is
 * thrown again. The static initializer first invokes the slot 0 call site and only then decodes a
 * character buffer into key.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

/**
 * Instances hold no state; everything run needs lives in static fields set up when the class
 * initializes.
 */
final class WarningTask implements Runnable {
	@Override
	public void run() {
		try
		{
			Logger logger = Bukkit.getLogger();
			Object[] arguments = (Object[])packArgsSite(key);
			Method method = resolveMethodSite(247950880842418L);
			String message;
			try
			{
				// The null receiver means the resolved method must be static; a return value that
				// is not a String fails the cast with ClassCastException.
				message = (String)method.invoke(null, arguments);
			}
			catch(InvocationTargetException exception)
			{
				// Unwraps the reflection wrapper so callers see the exception the target itself
				// threw rather than InvocationTargetException.
				throw exception.getTargetException();
			}
			logger.warning(message);
		}
		catch(Throwable thrown)
		{
			// rethrow never returns normally; the throw keyword is only there so the compiler
			// accepts that the block ends here.
			throw rethrow(thrown);
		}
	}

	/**
	 * Set once in the static initializer and interned; it is the only argument passed to the
	 * resolved method.
	 */
	private static final String key;
	/**
	 * Per-entry table shared by decodeName, resolveClass and resolveMethod: a slot holds a String
	 * until it is resolved, then the Class or Method found, so later lookups skip the search.
	 */
	private static Object[] resolved;
	/**
	 * Decoded text per slot, filled lazily; a non-null slot means that entry has already been
	 * decoded.
	 */
	private static String[] decodedStrings;

	/**
	 * Splits the long into fields: bits 46 to 63 give the slot index, bits 42 to 47 pick a
	 * per-entry offset from the table below, and six 7-bit groups in bits 0 to 41 become a
	 * six-value XOR key. The slot's string is XORed with that key cyclically and cached in
	 * decodedStrings.
	 */
	private static int decodeName(long encodedEntry)
	{
		int entryIdx = (int)(encodedEntry>>>46);
		// A cached entry returns at once, without reading resolved, whose slot may already hold a
		// Class or Method instead of a String.
		if(decodedStrings[entryIdx]!=null) return entryIdx;
		Object entryValue = resolved[entryIdx];
		int decodeKey = 0;
		// The 6-bit field ranges over 0 to 63; cases 0 to 62 are listed and the default covers 63.
		switch((int)((encodedEntry>>>(6*7))&63l))
		{
			case 0:
				decodeKey = 24;
				break;
			case 1:
				decodeKey = 33;
				break;
			case 2:
				decodeKey = 22;
				break;
			case 3:
				decodeKey = 53;
				break;
			case 4:
				decodeKey = 47;
				break;
			case 5:
				decodeKey = 52;
				break;
			case 6:
				decodeKey = 36;
				break;
			case 7:
				decodeKey = 7;
				break;
			case 8:
				decodeKey = 62;
				break;
			case 9:
				decodeKey = 45;
				break;
			case 10:
				decodeKey = 55;
				break;
			case 11:
				decodeKey = 29;
				break;
			case 12:
				decodeKey = 63;
				break;
			case 13:
				decodeKey = 43;
				break;
			case 14:
				decodeKey = 13;
				break;
			case 15:
				decodeKey = 42;
				break;
			case 16:
				decodeKey = 39;
				break;
			case 17:
				decodeKey = 3;
				break;
			case 18:
				decodeKey = 11;
				break;
			case 19:
				decodeKey = 1;
				break;
			case 20:
				decodeKey = 56;
				break;
			case 21:
				decodeKey = 6;
				break;
			case 22:
				decodeKey = 26;
				break;
			case 23:
				decodeKey = 12;
				break;
			case 24:
				decodeKey = 32;
				break;
			case 25:
				decodeKey = 23;
				break;
			case 26:
				decodeKey = 59;
				break;
			case 27:
				decodeKey = 41;
				break;
			case 28:
				decodeKey = 57;
				break;
			case 29:
				decodeKey = 27;
				break;
			case 30:
				decodeKey = 49;
				break;
			case 31:
				decodeKey = 21;
				break;
			case 32:
				decodeKey = 35;
				break;
			case 33:
				decodeKey = 54;
				break;
			case 34:
				decodeKey = 9;
				break;
			case 35:
				decodeKey = 18;
				break;
			case 36:
				decodeKey = 28;
				break;
			case 37:
				decodeKey = 17;
				break;
			case 38:
				decodeKey = 15;
				break;
			case 39:
				decodeKey = 60;
				break;
			case 40:
				decodeKey = 10;
				break;
			case 41:
				decodeKey = 61;
				break;
			case 42:
				decodeKey = 46;
				break;
			case 43:
				decodeKey = 20;
				break;
			case 44:
				decodeKey = 0;
				break;
			case 45:
				decodeKey = 16;
				break;
			case 46:
				decodeKey = 4;
				break;
			case 47:
				decodeKey = 58;
				break;
			case 48:
				decodeKey = 25;
				break;
			case 49:
				decodeKey = 30;
				break;
			case 50:
				decodeKey = 37;
				break;
			case 51:
				decodeKey = 50;
				break;
			case 52:
				decodeKey = 44;
				break;
			case 53:
				decodeKey = 14;
				break;
			case 54:
				decodeKey = 48;
				break;
			case 55:
				decodeKey = 8;
				break;
			case 56:
				decodeKey = 51;
				break;
			case 57:
				decodeKey = 31;
				break;
			case 58:
				decodeKey = 40;
				break;
			case 59:
				decodeKey = 2;
				break;
			case 60:
				decodeKey = 34;
				break;
			case 61:
				decodeKey = 38;
				break;
			case 62:
				decodeKey = 5;
				break;
			default:
				decodeKey = 19;
				break;
		}
		int keyArrayIncrement = decodeKey;
		int keyLen = 6;
		int[] keyArray = new int[keyLen];
		for(int i = 0; i < keyLen; i++)
		{
			// Each group is shifted down by the offset and wrapped into 0 to 127; for example a
			// group of 5 with offset 24 gives 5 - 24 = -19, then -19 + 128 = 109.
			int keyByte = (int)((encodedEntry>>>((keyLen-1-i)*7))&0x7f)-keyArrayIncrement;
			if(keyByte<0) keyByte += 0x80;
			keyArray[i] = keyByte;
		}
		char[] constantBuffer = ((String)entryValue).toCharArray();
		for(int i = 0; i < constantBuffer.length; i++)
		{
			int k = keyArray[i%keyArray.length];
			// A zero key value stops decoding, leaving the rest of the characters as they were.
			if(k==0) break;
			constantBuffer[i] ^= k;
		}
		decodedStrings[entryIdx] = new String(constantBuffer);
		return entryIdx;
	}

	/**
	 * Gives both tables four slots; they are indexed by the same entry index, so they are sized
	 * alike.
	 */
	private static void initCaches() {
		decodedStrings = new String[4];
		resolved = new Object[]{
			"",
			"",
			"",
			"",
		};
	}

	/**
	 * Takes the slot index from indexSite; if the slot still holds its String, the decoded name in
	 * decodedStrings is loaded with Class.forName and stored back, so each slot loads its class
	 * once. The decoded text must already be present when this runs.
	 */
	private static Class resolveClass(long encodedEntry)
	{
		Class clazzValue = null;
		int entryIdx = indexSite(encodedEntry);
		Object entryValue = resolved[entryIdx];
		try
		{
			if(entryValue instanceof String)
			{
				Class clazz = Class.forName(decodedStrings[entryIdx]);
				resolved[entryIdx] = clazz;
				return clazz;
			}
		}
		catch(Exception exception)
		{
			// Any failure, including ClassNotFoundException, becomes a RuntimeException carrying
			// only the original's toString, without the original set as its cause.
			throw new RuntimeException(exception.toString());
		}
		clazzValue = (Class)entryValue;
		return clazzValue;
	}

	/**
	 * Wraps one value in the Object array that Method.invoke expects for a one-parameter method.
	 */
	private static Object[] packArgs(Object a0)
	{
		return new Object[]{
			a0,
		};
	}

	/**
	 * Searches only the class's own declared methods, not inherited ones, and returns the first
	 * whose name, return type, parameter count and every parameter type match exactly by identity;
	 * null if none does.
	 */
	private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int parameterCount, Class[] parameterTypes)
	{
		Method[] methods = clazz.getDeclaredMethods();
		for(int i = 0; i<methods.length; i++)
		{
			Method method = methods[i];
			if(!method.getName().equals(name)) continue;
			if(method.getReturnType()!=returnType) continue;
			Class[] methodParameterTypes = method.getParameterTypes();
			if(methodParameterTypes.length!=parameterCount) continue;
			int j = 0;
			while(j<parameterCount && methodParameterTypes[j]==parameterTypes[j]) j++;
			if(j==parameterCount) return method;
		}
		return null;
	}

	/**
	 * Tries the class itself through the slot 5 call site, then each directly implemented
	 * interface through slot 6, returning the first non-null result.
	 */
	private static Method findMethodInHierarchy(Class clazz, String name, Class returnType, int parameterCount, Class[] parameterTypes)
	{
		Method result;
		result = findDeclaredMethodSite(clazz,name,returnType,parameterCount,parameterTypes);
		if(result!=null) return result;
		Class[] interfaceList = clazz.getInterfaces();
		if(interfaceList==null) return null;
		for(int i = 0; i<interfaceList.length; i++)
		{
			result = findInterfaceSite(interfaceList[i],name,returnType,parameterCount,parameterTypes);
			if(result!=null) return result;
		}
		return null;
	}

	/**
	 * The decoded descriptor is split on char code 8: owner class id in base 36, method name, then
	 * type ids in base 36, each closed by a char 8, with the last id the return type. For "a", 8,
	 * "foo", 8, "1", 8, "2", 8 the owner id is 10, the name is foo, typeCount is 2, parameterCount
	 * is 1, id 1 is the parameter and id 2 the return type.
	 */
	private static Method resolveMethod(long encodedEntry)
	{
		int entryIdx = indexOfSite(encodedEntry);
		Object entryValue = resolved[entryIdx];
		if(entryValue instanceof String)
		{
			String desc = decodedStrings[entryIdx];
			int pos = desc.indexOf(8);
			Class clazz = ownerClassSite(Long.parseLong(desc.substring(0,pos),36));
			pos++;
			int pos2 = desc.indexOf(8,pos);
			String name = desc.substring(pos,pos2);
			Class retType = null;
			int typeCount = -1;
			int pos4 = pos2;
			// Counts the separators after the name; the do-while counts one per field, so a
			// descriptor needs the closing separator after its last id.
			do
			{
				++typeCount;
				pos4++;
			}
			while((pos4=desc.indexOf(8,pos4))>-1);
			int parameterCount = typeCount-1;
			Class[] parameterTypes = new Class[parameterCount];
			pos = pos2+1;
			// Every id passes through retType, so after the loop it holds the final id, which is
			// the return type.
			for(int i = 0; i<typeCount; i++)
			{
				pos2 = desc.indexOf(8,pos);
				retType = typeClassSite(Long.parseLong(desc.substring(pos,pos2),36));
				if(i<parameterCount) parameterTypes[i] = retType;
				pos = pos2+1;
			}

			Method result;
			Class currClazz = clazz;
			// Walks up the superclass chain asking primarySite at each level and caches the first
			// hit in resolved.
			while(true)
			{
				result = primarySite(currClazz,name,retType,parameterCount,parameterTypes);
				if(result!=null)
				{
					resolved[entryIdx] = result;
					return result;
				}
				if(currClazz.getName().equals("")) break;
				Class searched = currClazz;
				currClazz = currClazz.getSuperclass();
				// When getSuperclass returns null, a class from superclassFallbackSite continues
				// the walk, and the loop ends if that class is the one just searched.
				if(currClazz==null)
				{
					currClazz = superclassFallbackSite(96640741811098L);
					if(currClazz == searched) break;
				}
			}

			currClazz = clazz;
			// Second pass over the same chain, asking interfaceSite about each class's direct
			// interfaces.
			while(true)
			{
				Class[] interfaceList = currClazz.getInterfaces();
				if(interfaceList!=null)
				{
					for(int i = 0; i<interfaceList.length; i++)
					{
						result = interfaceSite(interfaceList[i],name,retType,parameterCount,parameterTypes);
						if(result!=null)
						{
							resolved[entryIdx] = result;
							return result;
						}
					}
				}
				if(currClazz.getName().equals("")) break;
				currClazz = currClazz.getSuperclass();
				if(currClazz==null)
				{
					currClazz = interfaceFallbackSite(96640741811098L);
				}
			}

			// Reached only when both passes find nothing; the message lists owner, return type,
			// name and parameter types.
			StringBuffer errorMessage = new StringBuffer();
			errorMessage.append("").append(clazz.getName()).append(' ').append(retType.getName()).append(' ').append(name).append('(');
			for(int i = 0; i<parameterCount; i++)
			{
				errorMessage.append(parameterTypes[i].getName());
				if(i+1<parameterCount) errorMessage.append("");
			}
			errorMessage.append(')');
			throw new RuntimeException(errorMessage.toString());
		}
		// A slot that is not a String was already resolved on an earlier call.
		return (Method)entryValue;
	}

	/**
	 * Decodes data and splits it into four fields: a JVM invoke opcode, owner class name, member
	 * name and method descriptor. Opcodes 182 and 185 (invokevirtual, invokeinterface) get a
	 * virtual handle, 184 (invokestatic) a static one, and anything else fails. The handle is
	 * adapted to the requested type, passed to a reflectively built object, and that object's
	 * returned handle becomes a ConstantCallSite.
	 */
	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type, String data)
	{
		try
		{
			data = decryptHexString(data,-1190624064);
			String[] parts = data.split(decryptHexString("",524870177));
			int opcode = Integer.valueOf(parts[0]);
			String ownerClassName = parts[1];
			String memberName = parts[2];
			String descriptor = parts[3];
			MethodHandle methodHandle = null;
			Class ownerClass;
			Object bindingContext;
			Class contextClass;
			Class handleClass;
			Method bindMethod;
			try
			{
				ClassLoader loader = WarningTask.class.getClassLoader();
				ownerClass = Class.forName(ownerClassName);
				MethodType methodType = MethodType.fromMethodDescriptorString(descriptor,loader);
				switch(opcode)
				{
					case 182:
					case 185:
					{
						methodHandle = lookup.findVirtual(ownerClass,memberName,methodType);
						break;
					}
					case 184:
					{
						methodHandle = lookup.findStatic(ownerClass,memberName,methodType);
						break;
					}
					default: throw new BootstrapMethodError();
				}
				// asType makes the handle's type equal the requested type, which CallSiteCell.site
				// later checks.
				methodHandle = methodHandle.asType(type);
				bindingContext = null;
				contextClass = Class.forName(decryptHexString("",549541013));
				bindingContext = contextClass.getConstructor(handleClass = Class.forName(decryptHexString("",1937462048)))
					.newInstance(methodHandle);
				contextClass.getMethod(decryptHexString("",1878584749),handleClass)
					.invoke(bindingContext,methodHandle);
			}
			catch(Throwable cause)
			{
				// Every failure becomes a BootstrapMethodError with no cause, so the original
				// reason is not kept.
				throw new BootstrapMethodError();
			}
			bindMethod = bindingContext.getClass().getMethod(decryptHexString("",297499187));
			return new ConstantCallSite((MethodHandle)bindMethod.invoke(bindingContext));
		}
		catch(Throwable e)
		{
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Parses hex into bytes and XORs each with a key byte from a 29-entry table chosen by index,
	 * mixed with rotation and seed.
	 */
	private static String decryptHexString(String hex,int seed)
	{
		byte[] encrypted = DatatypeConverter.parseHexBinary(hex);
		// the key depends on the name of the calling method
		int callerHash=new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for(int i = 0; i<encrypted.length; i++)
		{
			byte masterKey;
			switch(i%29)
			{
				case 0:{masterKey = 121;break;}
				case 1:{masterKey = (byte)52;break;}
				case 2:{masterKey = (byte)125;break;}
				case 3:{masterKey = (byte)-4;break;}
				case 4:{masterKey = (byte)-75;break;}
				case 5:{masterKey = (byte)68;break;}
				case 6:{masterKey = (byte)33;break;}
				case 7:{masterKey = (byte)60;break;}
				case 8:{masterKey = (byte)-59;break;}
				case 9:{masterKey = (byte)109;break;}
				case 10:{masterKey = (byte)-19;break;}
				case 11:{masterKey = (byte)62;break;}
				case 12:{masterKey = (byte)-91;break;}
				case 13:{masterKey = (byte)50;break;}
				case 14:{masterKey = (byte)-52;break;}
				case 15:{masterKey = (byte)-59;break;}
				case 16:{masterKey = (byte)-110;break;}
				case 17:{masterKey = (byte)-85;break;}
				case 18:{masterKey = (byte)-56;break;}
				case 19:{masterKey = (byte)112;break;}
				case 20:{masterKey = (byte)-68;break;}
				case 21:{masterKey = (byte)-123;break;}
				case 22:{masterKey = (byte)-124;break;}
				case 23:{masterKey = (byte)-82;break;}
				case 24:{masterKey = (byte)55;break;}
				case 25:{masterKey = (byte)123;break;}
				case 26:{masterKey = (byte)-111;break;}
				case 27:{masterKey = (byte)28;break;}
				case 28:{masterKey = (byte)14;break;}
				// Unreachable for non-negative i, since i % 29 always falls in 0 to 28.
				default:throw new BootstrapMethodError();
			}
			int rotation = 29;
			// seed % 3 is negative or zero for a negative seed, so the loop then runs no rounds;
			// for seed 524870177 it is 2, so the first byte gets two rounds. seed is changed
			// inside the loop and carried to the next byte, so each byte's key depends on the
			// earlier ones.
			for(int j=0;j<seed%3;j++)
			{
				seed=(seed^callerHash);
				// A 32-bit rotate right by j; for j of zero it leaves rotation unchanged.
				rotation=(rotation>>>j|rotation<<(0-j));
				masterKey ^= (rotation-1);
				rotation++;
			}
			encrypted[i] ^= (masterKey^(rotation^seed));
		}
		// Builds the String with the platform default charset.
		return new String(encrypted);
	}

	/**
	 * The cast to T is erased, so any Throwable, checked or not, propagates without being
	 * declared; the RuntimeException return type lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
	throws T
	{
		throw (T) thrown;
	}

	/**
	 * Slot 0 pattern, shared by every site method below: the first caller links a call site
	 * through bootstrapHandle and stores it with keep; a LinkageError is stored instead, so later
	 * calls throw the same error rather than retrying. The target is then invoked with type
	 * ()void.
	 */
	private static void initCachesSite()
	{
		CallSiteCell linked = CallSiteCell.cells.get(0);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(0,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(0, null, error);
			}
		}
		try
		{
			((CallSite) linked.get()).getTarget().invokeExact();
		}
		catch(Throwable thrown)
		{
			// Errors from the target pass through unwrapped, checked ones included.
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 1 holds a static handle on WarningTask with bootstrapType; reflective errors are turned
	 * into LinkageErrors by failure so they are cached and rethrown like link errors.
	 */
	private static MethodHandle bootstrapHandle()
	{
		CallSiteCell linked = CallSiteCell.cells.get(1);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(WarningTask.class, "", bootstrapType()), null);
			}
			catch(ReflectiveOperationException error)
			{
				linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Describes the shape (Lookup, String, MethodType, String) returning Object, the same
	 * parameter list bootstrapCallSite declares.
	 */
	private static MethodType bootstrapType()
	{
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType voidType()
	{
		Class<?>[] parameters = {};
		return MethodType.methodType(void.class, parameters);
	}

	/**
	 * Slot 2, typed (Object)Object[] like packArgs. invokeExact needs the call's static types to
	 * equal packArgsType exactly, hence the Object parameter and the Object[] cast, or a
	 * WrongMethodTypeException is thrown.
	 */
	private static Object[] packArgsSite(Object value)
	{
		CallSiteCell linked = CallSiteCell.cells.get(2);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(2,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", packArgsType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(2, null, error);
			}
		}
		try
		{
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	private static MethodType packArgsType()
	{
		Class<?>[] parameters = {Object.class};
		return MethodType.methodType(Object[].class, parameters);
	}

	/**
	 * Slot 3, typed (long)Method, the same shape as resolveMethod.
	 */
	private static Method resolveMethodSite(long encodedEntry)
	{
		CallSiteCell linked = CallSiteCell.cells.get(3);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(3,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(3, null, error);
			}
		}
		try
		{
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(encodedEntry);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	private static MethodType resolveMethodType()
	{
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Slot 4, typed (long)int.
	 */
	private static int indexSite(long encodedEntry)
	{
		CallSiteCell linked = CallSiteCell.cells.get(4);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(4,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(4, null, error);
			}
		}
		try
		{
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(encodedEntry);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	private static MethodType indexType()
	{
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(int.class, parameters);
	}

	/**
	 * Slot 5; the parameters are declared Object so the invokeExact call matches methodLookupType
	 * exactly even when callers pass a Class and a String.
	 */
	private static Method findDeclaredMethodSite(Object clazz, Object name, Object returnType, int parameterCount, Class[] parameterTypes)
	{
		CallSiteCell linked = CallSiteCell.cells.get(5);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(5,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(5, null, error);
			}
		}
		try
		{
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(clazz, name, returnType, parameterCount, parameterTypes);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	private static MethodType methodLookupType()
	{
		Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
		return MethodType.methodType(Method.class, parameters);
	}

	/**
	 * Slot 6, with the same lookup type as slot 5.
	 */
	private static Method findInterfaceSite(Object clazz, Object name, Object returnType, int parameterCount, Class[] parameterTypes)
	{
		CallSiteCell linked = CallSiteCell.cells.get(6);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(6,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(6, null, error);
			}
		}
		try
		{
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(clazz, name, returnType, parameterCount, parameterTypes);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 7, typed (long)int like slot 4.
	 */
	private static int indexOfSite(long encodedEntry)
	{
		CallSiteCell linked = CallSiteCell.cells.get(7);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(7,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(7, null, error);
			}
		}
		try
		{
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(encodedEntry);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 8, typed (long)Class.
	 */
	private static Class ownerClassSite(long encodedEntry)
	{
		CallSiteCell linked = CallSiteCell.cells.get(8);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(8,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(8, null, error);
			}
		}
		try
		{
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(encodedEntry);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	private static MethodType classType()
	{
		Class<?>[] parameters = {long.class};
		return MethodType.methodType(Class.class, parameters);
	}

	/**
	 * Slot 9, typed (long)Class, used for the type ids in resolveMethod.
	 */
	private static Class typeClassSite(long encodedEntry)
	{
		CallSiteCell linked = CallSiteCell.cells.get(9);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(9,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(9, null, error);
			}
		}
		try
		{
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(encodedEntry);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 10, with the lookup type, asked once per class in the superclass walk.
	 */
	private static Method primarySite(Object clazz, Object name, Object returnType, int parameterCount, Class[] parameterTypes)
	{
		CallSiteCell linked = CallSiteCell.cells.get(10);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(10,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(10, null, error);
			}
		}
		try
		{
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(clazz, name, returnType, parameterCount, parameterTypes);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 11, typed (long)Class, consulted when the superclass chain ends.
	 */
	private static Class superclassFallbackSite(long encodedEntry)
	{
		CallSiteCell linked = CallSiteCell.cells.get(11);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(11,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(11, null, error);
			}
		}
		try
		{
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(encodedEntry);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 12, with the lookup type, asked once per direct interface.
	 */
	private static Method interfaceSite(Object clazz, Object name, Object returnType, int parameterCount, Class[] parameterTypes)
	{
		CallSiteCell linked = CallSiteCell.cells.get(12);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(12,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(12, null, error);
			}
		}
		try
		{
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(clazz, name, returnType, parameterCount, parameterTypes);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	/**
	 * Slot 13, the last of the 14 slots in cells.
	 */
	private static Class interfaceFallbackSite(long encodedEntry)
	{
		CallSiteCell linked = CallSiteCell.cells.get(13);
		if(linked == null)
		{
			try
			{
				linked = CallSiteCell.keep(13,
					CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
					""),
					null);
			}
			catch(LinkageError error)
			{
				linked = CallSiteCell.keep(13, null, error);
			}
		}
		try
		{
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(encodedEntry);
		}
		catch(Throwable thrown)
		{
			throw CallSiteCell.pass(thrown);
		}
	}

	// Holds a linked call site or handle, or the error raised while linking it
	private static final class CallSiteCell
	{
		/**
		 * One slot per site method, 0 to 13; null means not yet linked.
		 */
		private static final AtomicReferenceArray<CallSiteCell> cells =
			new AtomicReferenceArray(14);

		/**
		 * Callers store either a value with a null error or a null value with an error.
		 */
		final Object value;
		final LinkageError error;

		CallSiteCell(Object value,LinkageError error)
		{
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet writes only into an empty slot, so when threads race the first stored cell
		 * wins, every caller gets that same cell, and it is never replaced.
		 */
		static CallSiteCell keep(int cell,Object value,LinkageError error)
		{
			cells.compareAndSet(cell,null,new CallSiteCell(value,error));
			return cells.get(cell);
		}

		Object get()
		{
			// Throws the same stored error object on every call.
			if(error != null) throw error;
			return value;
		}

		/**
		 * Calls the bootstrap with lookup, name, type and data, then requires a CallSite whose
		 * target type equals arguments[2], the requested type. Errors pass through; anything else
		 * becomes a BootstrapMethodError, a LinkageError that the site methods store.
		 */
		static Object site(MethodHandle bootstrap,Object...arguments)
		{
			try
			{
				Object value = bootstrap.invokeWithArguments(arguments);
				if(!(value instanceof CallSite)) throw new ClassCastException();
				else if(!((CallSite) value)
					.getTarget()
					.type()
					.equals(arguments[2]))
					throw new WrongMethodTypeException();
				else return value;
			}
			catch(Error e)
			{
				throw e;
			}
			catch(Throwable t)
			{
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Needs a bootstrap taking at least two parameters with a Lookup first; its result is
		 * passed through an identity handle for the class in arguments[2], which converts it to
		 * that type.
		 */
		static Object constant(MethodHandle bootstrap,Object...arguments)
		{
			try
			{
				if(bootstrap.type().parameterCount() < 2 ||
					bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2])
					.invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch(Error e)
			{
				throw e;
			}
			catch(Throwable t)
			{
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Returns a cause that is already a LinkageError as is; otherwise maps access,
		 * missing-method and missing-field exceptions to matching errors, with
		 * IncompatibleClassChangeError for other cases.
		 */
		static LinkageError failure(ReflectiveOperationException exception)
		{
			if(exception.getCause() instanceof LinkageError)
				return (LinkageError) exception.getCause();
			LinkageError outcome = new IncompatibleClassChangeError(exception.getMessage());
			if(exception instanceof IllegalAccessException)
				outcome = new IllegalAccessError(exception.getMessage());
			if(exception instanceof NoSuchMethodException)
				outcome = new NoSuchMethodError(exception.getMessage());
			if(exception instanceof NoSuchFieldException)
				outcome = new NoSuchFieldError(exception.getMessage());
			// The new error's cause is the original exception's cause when there is one, else the
			// exception itself.
			outcome.initCause(exception.getCause() == null ? exception : exception.getCause());
			return outcome;
		}

		/**
		 * Same erased-cast throw as rethrow, used by the site methods.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable)
		throws T
		{
			throw (T) throwable;
		}
	}

	static
	{
		// Runs the slot 0 call site before key is built, so whatever it does happens first during
		// class initialization.
		initCachesSite();
		char[] keyChars =
			""
			.toCharArray();
		// XOR-decode the buffer; the first character is always processed
		int i = 0;
		do
		{
			int mask;
			// The mask repeats every seven characters.
			switch(i % 7)
			{
				case 0:
					mask = 243;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 230;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 109;
					break;
				default:
					mask = 83;
					break;
			}
			// Each char is XORed with 28 ^ mask; at i = 8, 8 % 7 = 1 picks 92, and 28 ^ 92 = 64,
			// flipping bit 6.
			keyChars[i] = (char)(keyChars[i] ^ (28 ^ mask));
			i++;
		}
		while(i < keyChars.length);

		// interned, so equal strings elsewhere share this instance.
		key =
			(new String(keyChars)
			).intern();
	}
}
