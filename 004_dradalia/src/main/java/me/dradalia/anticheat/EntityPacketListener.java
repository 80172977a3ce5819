package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;

class EntityPacketListener extends PacketAdapter {
	final EntityTracker tracker;

	EntityPacketListener(EntityTracker tracker, Plugin plugin, PacketType[] types) {
		super(plugin, types);
		this.tracker = tracker;
	}

	public void onPacketSending(PacketEvent event) {
		boolean enabled = FlowSwitch.isOn();
		EntityPacket packet = new EntityPacket(event.getPacket());
		boolean active = enabled;
		done: {
			RuntimeException failure;
			failed: {
				try {
					try {
						if (!active || !active) {
							break done;
						}
					} catch (RuntimeException thrown) {
						throw firstSite(thrown);
					}
					if (packet.getEntityId() != event.getPlayer().getEntityId()) {
						return;
					}
				} catch (RuntimeException thrown) {
					try {
						throw secondSite(thrown);
					} catch (RuntimeException rethrown) {
						failure = rethrown;
						break failed;
					}
				}
				try {
					EntityTracker.getEntries(this.tracker).remove(event.getPlayer().getUniqueId());
					EntityTracker.getEntries(this.tracker).put(event.getPlayer().getUniqueId(), packet.getPayload());
					break done;
				} catch (RuntimeException thrown) {
					failure = thrown;
				}
			}
			throw thirdSite(failure);
		}
		EntityTracker.getEntries(this.tracker).refresh(event.getPlayer().getUniqueId());
	}

	private static RuntimeException passThrough(RuntimeException thrown) {
		return thrown;
	}

	// Resolves an encoded call-site target; the decoding key depends on this method's name.
	private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encodedTarget) {
		try {
			String[] parts = decodeString(encodedTarget, 1872180467).split(decodeString("", -609991978));
			int opcode = Integer.valueOf(parts[0]);
			String ownerName = parts[1];
			String methodName = parts[2];
			String descriptor = parts[3];
			Object pending = null;

			Object holder;
			try {
				ClassLoader classLoader = EntityPacketListener.class.getClassLoader();
				Class ownerClass = Class.forName(ownerName);
				MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
				MethodHandle handle;
				switch (opcode) {
				case 182:
				case 185:
					handle = lookup.findVirtual(ownerClass, methodName, methodType);
					break;
				case 184:
					handle = lookup.findStatic(ownerClass, methodName, methodType);
					break;
				default:
					throw new BootstrapMethodError();
				}

				MethodHandle adapted = handle.asType(type);
				Class holderClass = Class.forName(decodeString("", -869340990));
				Class handleClass = Class.forName(decodeString("", 1361157427));
				holder = holderClass.getConstructor(handleClass).newInstance(adapted);
				holderClass.getMethod(decodeString("", 256573945), handleClass).invoke(holder, adapted);
			} catch (Throwable thrown) {
				throw new BootstrapMethodError();
			}

			Method getter = holder.getClass().getMethod(decodeString("", -118691483));
			return new ConstantCallSite((MethodHandle) getter.invoke(holder));
		} catch (Throwable thrown) {
			throw new BootstrapMethodError();
		}
	}

	private static String decodeString(String encoded, int key) {
		byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
		int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

		for (int index = 0; index < bytes.length; ++index) {
			byte mask;
			switch (index % 29) {
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 127;
				break;
			case 2:
				mask = 13;
				break;
			case 3:
				mask = -85;
				break;
			case 4:
				mask = -63;
				break;
			case 5:
				mask = 15;
				break;
			case 6:
				mask = 36;
				break;
			case 7:
				mask = 24;
				break;
			case 8:
				mask = 43;
				break;
			case 9:
				mask = 82;
				break;
			case 10:
				mask = -66;
				break;
			case 11:
				mask = 127;
				break;
			case 12:
				mask = -106;
				break;
			case 13:
				mask = 59;
				break;
			case 14:
				mask = 9;
				break;
			case 15:
				mask = 23;
				break;
			case 16:
				mask = 62;
				break;
			case 17:
				mask = 88;
				break;
			case 18:
				mask = -56;
				break;
			case 19:
				mask = 120;
				break;
			case 20:
				mask = -85;
				break;
			case 21:
				mask = -100;
				break;
			case 22:
				mask = -42;
				break;
			case 23:
				mask = 121;
				break;
			case 24:
				mask = -53;
				break;
			case 25:
				mask = 1;
				break;
			case 26:
				mask = -30;
				break;
			case 27:
				mask = -58;
				break;
			case 28:
				mask = -111;
				break;
			default:
				throw new BootstrapMethodError();
			}

			byte mixed = mask;
			int rotation = 29;

			for (int round = 0; round < key % 3; ++round) {
				key ^= callerHash;
				rotation = rotation >>> round | rotation << -round;
				mixed = (byte) (mixed ^ rotation - 1);
				++rotation;
			}

			bytes[index] = (byte) (bytes[index] ^ (mixed ^ rotation ^ key));
		}

		return new String(bytes);
	}

	private static RuntimeException firstSite(Object argument) {
		MethodHandleCache linked = (MethodHandleCache) MethodHandleCache.cells.get(0);
		if (linked == null) {
			try {
				linked = MethodHandleCache.keep(0,
						MethodHandleCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""),
						(LinkageError) null);
			} catch (LinkageError thrown) {
				linked = MethodHandleCache.keep(0, (Object) null, thrown);
			}
		}

		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw MethodHandleCache.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		MethodHandleCache linked = (MethodHandleCache) MethodHandleCache.cells.get(1);
		if (linked == null) {
			try {
				linked = MethodHandleCache.keep(1,
						MethodHandles.lookup().findStatic(EntityPacketListener.class, "", bootstrapType()),
						(LinkageError) null);
			} catch (ReflectiveOperationException thrown) {
				linked = MethodHandleCache.keep(1, (Object) null, MethodHandleCache.failure(thrown));
			} catch (LinkageError thrown) {
				linked = MethodHandleCache.keep(1, (Object) null, thrown);
			}
		}

		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class[] parameters = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
		return MethodType.methodType(Object.class, (Class[]) parameters);
	}

	private static MethodType siteType() {
		Class[] parameters = new Class[] { Object.class };
		return MethodType.methodType(RuntimeException.class, (Class[]) parameters);
	}

	private static RuntimeException secondSite(Object argument) {
		MethodHandleCache linked = (MethodHandleCache) MethodHandleCache.cells.get(2);
		if (linked == null) {
			try {
				linked = MethodHandleCache.keep(2,
						MethodHandleCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""),
						(LinkageError) null);
			} catch (LinkageError thrown) {
				linked = MethodHandleCache.keep(2, (Object) null, thrown);
			}
		}

		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw MethodHandleCache.pass(thrown);
		}
	}

	private static RuntimeException thirdSite(Object argument) {
		MethodHandleCache linked = (MethodHandleCache) MethodHandleCache.cells.get(3);
		if (linked == null) {
			try {
				linked = MethodHandleCache.keep(3,
						MethodHandleCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType(), ""),
						(LinkageError) null);
			} catch (LinkageError thrown) {
				linked = MethodHandleCache.keep(3, (Object) null, thrown);
			}
		}

		try {
			return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw MethodHandleCache.pass(thrown);
		}
	}

	// Links each call site once and remembers either the result or the linkage error.
	private static final class MethodHandleCache {
		static final AtomicReferenceArray cells = new AtomicReferenceArray(4);
		final Object value;
		final LinkageError error;

		MethodHandleCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static MethodHandleCache keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, (Object) null, new MethodHandleCache(value, error));
			return (MethodHandleCache) cells.get(cell);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				} else {
					return made;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
					return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				} else {
					throw new BootstrapMethodError();
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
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
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
