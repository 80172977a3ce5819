/*
 * Holds two ints set in the constructor and read through getFirst and getSecond. The class also
 * carries a private call-site bootstrap and hex decoder built like those in ExpiryTask, but with
 * its own keys and a 24-entry mask table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

public class IntPair {
    /**
     * There are no setters, so both values stay as constructed.
     */
    private int first, second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    /**
     * Splits the decoded text into opcode, owner, method name and descriptor, and resolves a
     * virtual handle for 182 or 185 or a static handle for 184. The handle is adapted to type and
     * passed through a reflectively loaded holder, whose no-argument method supplies the constant
     * target. Any failure becomes a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
		Class<?> owner;
		Class<?> holderClass;
		MethodType descriptor;
		String methodName;
		MethodHandle handle;
		Object holder;
		int opcode;
		String ownerName;
		String[] parts;
		try {
			parts = decodeString(encoded, -1848370116).split(decodeString("", -1570893512));
			opcode = Integer.valueOf(parts[0]).intValue();
			ownerName = parts[1];
			methodName = parts[2];
			encoded = parts[3];

			try {
				owner = Class.forName(ownerName);
				// Every type named in the descriptor must be visible to this class's loader.
				descriptor = MethodType.fromMethodDescriptorString(encoded, IntPair.class.getClassLoader());
				switch (opcode){
					case 182:
					case 185:
						handle = lookup.findVirtual(owner, methodName, descriptor);
						break;
					case 184:
						handle = lookup.findStatic(owner, methodName, descriptor);
						break;
					default:
						throw new BootstrapMethodError();
				}
				handle = handle.asType(type);
				holderClass = Class.forName(decodeString("", 813047591));
				Class<?> handleClass = Class.forName(decodeString("", -454363858));
				holder = holderClass.getConstructor(new Class[]{handleClass}).newInstance(new Object[]{handle});
				holderClass.getMethod(decodeString("", 1608375163), new Class[]{handleClass}).invoke(holder, new Object[]{handle});
			} catch (Throwable e) {
				throw new BootstrapMethodError();
			}

			Method target = holder.getClass().getMethod(decodeString("", 1897382600), new Class[0]);
			return new ConstantCallSite((MethodHandle)target.invoke(holder, new Object[0]));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	// Decodes a hex string with a key mixed with the calling method's name.
	private static String decodeString( String hex, int key )
	{
		byte[] bytes = DatatypeConverter.parseHexBinary( hex );
		// The caller here is bootstrap, so renaming bootstrap changes every decoded string.
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		for (int index = 0; index < bytes.length; index++) {
			byte mask;
			// The table repeats every 24 bytes, so the default branch cannot be reached.
			switch (index % 24)
			{
				case 0 :
					mask =24;
					break;
				case 1 :
					mask =-4;
					break;
				case 2 :
					mask =21;
					break;
				case 3 :
					mask =7;
					break;
				case 4 :
					mask =-78;
					break;
				case 5 :
					mask =126;
					break;
				case 6 :
					mask =9;
					break;
				case 7 :
					mask =-122;
					break;
				case 8 :
					mask =68;
					break;
				case 9 :
					mask =-104;
					break;
				case 10 :
					mask =68;
					break;
				case 11 :
					mask =3;
					break;
				case 12 :
					mask =65;
					break;
				case 13 :
					mask =112;
					break;
				case 14 :
					mask =-66;
					break;
				case 15 :
					mask =-110;
					break;
				case 16 :
					mask =-81;
					break;
				case 17 :
					mask =102;
					break;
				case 18 :
					mask =83;
					break;
				case 19 :
					mask =53;
					break;
				case 20 :
					mask =-102;
					break;
				case 21 :
					mask =-43;
					break;
				case 22 :
					mask =51;
					break;
				case 23 :
					mask =111;
					break;
				default :
					throw new BootstrapMethodError();
			}
			int rotation = 24;
			// A negative key such as -1848370116 gives a non-positive remainder, so no rounds run.
			// Otherwise each round's change to key carries over to later bytes.
			for (int round = 0; round < key % 3; round++) {
				key ^= callerHash;
				rotation = rotation >>> round | rotation << -round;
				mask ^= rotation - 1;
				rotation++;
			}
			// Only the low 8 bits of mask ^ (rotation ^ key) change the byte.
			bytes[index] ^= (byte) (mask ^ (rotation ^ key));
		}return new String( bytes );
	}

}
