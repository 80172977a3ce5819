/*
 * Marks its DecoyTracker as detected, then registers the packet listener returned by
 * DecoyTracker.packetListenerOf with ProtocolLib's protocol manager. The class also carries the
 * same kind of private call-site bootstrap and hex decoder as ExpiryTask, keyed with its own
 * constants and a 25-entry mask table.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.ProtocolLibrary;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class PacketListenerTask implements Runnable {
    final DecoyTracker tracker;

    PacketListenerTask(final DecoyTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // The flag is set first, so it is already true when the listener is registered. Running
        // the task again calls addPacketListener again.
        this.tracker.detected = true;
        ProtocolLibrary.getProtocolManager().addPacketListener(DecoyTracker.packetListenerOf(this.tracker));
    }

    /**
     * Resolves a method handle from decoded fields: opcode, owner class, method name and
     * descriptor. Values 182 and 185 select findVirtual and 184 selects findStatic. The handle is
     * adapted to the site type and passed through a reflectively created holder, whose no-argument
     * method yields the ConstantCallSite target. Any failure is reported as a BootstrapMethodError
     * without a cause.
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
			parts = decodeString(encoded, -389753597).split(decodeString("", 1418142440));
			opcode = Integer.valueOf(parts[0]).intValue();
			ownerName = parts[1];
			methodName = parts[2];
			encoded = parts[3];

			try {
				owner = Class.forName(ownerName);
				// Types in the descriptor must be loadable through this class's loader.
				descriptor = MethodType.fromMethodDescriptorString(encoded, PacketListenerTask.class.getClassLoader());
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
				holderClass = Class.forName(decodeString("", 665765799));
				Class<?> handleClass = Class.forName(decodeString("", -1123717186));
				holder = holderClass.getConstructor(new Class[]{handleClass}).newInstance(new Object[]{handle});
				holderClass.getMethod(decodeString("", 199029878), new Class[]{handleClass}).invoke(holder, new Object[]{handle});
			} catch (Throwable e) {
				throw new BootstrapMethodError();
			}

			Method target = holder.getClass().getMethod(decodeString("", -1530735178), new Class[0]);
			return new ConstantCallSite((MethodHandle)target.invoke(holder, new Object[0]));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	// Decodes a hex string with a key mixed with the calling method's name.
	private static String decodeString( String hex, int key )
	{
		byte[] bytes = DatatypeConverter.parseHexBinary( hex );
		// Because frame 1 is the calling method, the same hex and key decode differently when
		// called from a method with another name.
		int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		for (int index = 0; index < bytes.length; index++) {
			byte mask;
			// The table repeats every 25 bytes and index is never negative, so the default branch
			// cannot be reached.
			switch (index % 25)
			{
				case 0 :
					mask =-107;
					break;
				case 1 :
					mask =120;
					break;
				case 2 :
					mask =99;
					break;
				case 3 :
					mask =-31;
					break;
				case 4 :
					mask =-31;
					break;
				case 5 :
					mask =-116;
					break;
				case 6 :
					mask =29;
					break;
				case 7 :
					mask =125;
					break;
				case 8 :
					mask =-107;
					break;
				case 9 :
					mask =109;
					break;
				case 10 :
					mask =-98;
					break;
				case 11 :
					mask =-112;
					break;
				case 12 :
					mask =-74;
					break;
				case 13 :
					mask =120;
					break;
				case 14 :
					mask =-37;
					break;
				case 15 :
					mask =67;
					break;
				case 16 :
					mask =120;
					break;
				case 17 :
					mask =58;
					break;
				case 18 :
					mask =8;
					break;
				case 19 :
					mask =126;
					break;
				case 20 :
					mask =45;
					break;
				case 21 :
					mask =14;
					break;
				case 22 :
					mask =77;
					break;
				case 23 :
					mask =38;
					break;
				case 24 :
					mask =5;
					break;
				default :
					throw new BootstrapMethodError();
			}
			int rotation = 25;
			// For a negative key such as -389753597 the remainder is not positive and the loop is
			// skipped. Otherwise key is XORed with the caller hash each round, and that change
			// carries to later bytes.
			for (int round = 0; round < key % 3; round++) {
				key ^= callerHash;
				rotation = rotation >>> round | rotation << -round;
				mask ^= rotation - 1;
				rotation++;
			}
			// Only the low byte of the mixed value is applied; new String then reads the result
			// with the platform default charset.
			bytes[index] ^= (byte) (mask ^ (rotation ^ key));
		}return new String( bytes );
	}

}
