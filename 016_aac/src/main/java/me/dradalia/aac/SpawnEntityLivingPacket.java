package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.PacketConstructor;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.lang.reflect.Field;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Wrapper for the packet sent by the server to spawn a living entity for the player.
 */
public class SpawnEntityLivingPacket extends AbstractPacket {
	public static final PacketType SPAWN_TYPE;
	private static PacketConstructor constructorCache;
	private static Object[] objectCache;
	private static String[] stringCache;

	static {
		initTables();
		SPAWN_TYPE = PacketType.Play.Server.SPAWN_ENTITY_LIVING;
	}

	/**
	 * Constructs a new packet from begin.
	 */
	public SpawnEntityLivingPacket() {
		super(new PacketContainer(SPAWN_TYPE), SPAWN_TYPE);
		handle.getModifier().writeDefaults();
	}

	/**
	 * Constructs a new entity spawn packet wrapper.
	 *
	 * @param packet A packet to wrap.
	 */
	public SpawnEntityLivingPacket(final PacketContainer packet) {
		super(packet, SPAWN_TYPE);
	}

	/**
	 * Constructs a new packet by reading an entity.
	 *
	 * @param entity - the entity.
	 */
	public SpawnEntityLivingPacket(final Entity entity) {
		super(createPacket(entity), SPAWN_TYPE);
	}

	/**
	 * Use a constructor to create a spawn packet of the proper version.
	 *
	 * @param entity Entity to construct from.
	 * @return Packet container with the data copied from entity.
	 */
	private static PacketContainer createPacket(final Entity entity) {
		final String key = AbstractPacket.getSessionKey();
		PacketConstructor buff;

		try {
			buff = constructorCache;
			if (key == null) {
				if (buff == null) {
					buff = ProtocolLibrary.getProtocolManager().createPacketConstructor(SPAWN_TYPE, entity);
					constructorCache = buff;
				}
				buff = constructorCache;
			}
		} catch (RuntimeException e) {
			throw asRuntime(e);
		}
		return buff.createPacket(entity);
	}

	/**
	 * Retrieves the entity ID of the entity to spawn.
	 *
	 * @return The current Entity ID
	 */
	public int getEntityId() {
		return (int) handle.getIntegers().read(0);
	}

	/**
	 * Retrieves the entity of the living entity to spawn.
	 *
	 * @param world - the current world of the entity.
	 * @return The living entity.
	 */
	public Entity getEntity(World world) {
		return (Entity) handle.getEntityModifier(world).read(0);
	}

	/**
	 * Retrieves the entity of the living entity to spawn.
	 *
	 * @param event - the packet event.
	 * @return The living entity.
	 */
	public Entity getEntity(PacketEvent event) {
		return getEntity(event.getPlayer().getWorld());
	}

	/**
	 * Sets the entity ID of this entity.
	 *
	 * @param value - new value.
	 */
	public void setEntityId(int value) {
		handle.getIntegers().write(0, value);
	}

	/**
	 * Retrieve the entity type.
	 *
	 * @return The entity type ID.
	 */
	public EntityType getEntityType() {
		return EntityType.fromId((int) handle.getIntegers().read(1));
	}

	/**
	 * Sets the entity type of this entity.
	 *
	 * @param value - new entity type.
	 */
	public void setEntityType(EntityType value) {
		handle.getIntegers().write(1, (int) value.getTypeId());
	}

	/**
	 * Retrieves the absolute X position of the entity to spawn.
	 *
	 * @return Current Absolute X
	 */
	public double getX() {
		try {
			// The server info instance is held in a static field resolved by reflection
			return ((ServerInfo) lookupField(275847164070150L).get(null)).getVersion() == ServerVersion.VER_1_8 ? handle.getIntegers().read(2) / 32.0 : handle.getDoubles().read(0);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Sets the absolute X position of the entity creating/copying the packet.
	 *
	 * @param value - the new X position.
	 */
	public void setX(double value) {
		try {
			if (((ServerInfo) lookupField(275847164070150L).get(null)).getVersion() == ServerVersion.VER_1_8)
				handle.getIntegers().write(2, (int) Math.floor(value * 32.0D));
			else
				handle.getDoubles().write(0, value);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Retrieves the absolute Y position of the entity to spawn.
	 *
	 * @return Current Absolute Y
	 */
	public double getY() {
		try {
			return ((ServerInfo) lookupField(275847164070150L).get(null)).getVersion() == ServerVersion.VER_1_8 ? handle.getIntegers().read(3) / 32.0 : handle.getDoubles().read(1);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Sets the absolute Y position of the entity creating/copying the packet.
	 *
	 * @param value - the new Y position.
	 */
	public void setY(double value) {
		try {
			if (((ServerInfo) lookupField(275847164070150L).get(null)).getVersion() == ServerVersion.VER_1_8)
				handle.getIntegers().write(3, (int) Math.floor(value * 32.0D));
			else
				handle.getDoubles().write(1, value);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Retrieves the absolute Z position of the entity to spawn.
	 *
	 * @return Current Absolute Z
	 */
	public double getZ() {
		try {
			return ((ServerInfo) lookupField(275847164070150L).get(null)).getVersion() == ServerVersion.VER_1_8 ? handle.getIntegers().read(4) / 32.0 : handle.getDoubles().read(2);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Sets the absolute Z position of the entity creating/copying the packet.
	 *
	 * @param value - the new Z position.
	 */
	public void setZ(double value) {
		try {
			if (((ServerInfo) lookupField(275847164070150L).get(null)).getVersion() == ServerVersion.VER_1_8)
				handle.getIntegers().write(4, (int) Math.floor(value * 32.0D));
			else
				handle.getDoubles().write(2, value);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Retrieves the yaw as an angle.
	 *
	 * @return The current Yaw
	 */
	public float getYaw() {
		return (handle.getBytes().read(0) * 360.F) / 256.0F;
	}

	/**
	 * Sets the yaw as an angle.
	 *
	 * @param value - new yaw, as an angle.
	 */
	public void setYaw(float value) {
		handle.getBytes().write(0, (byte) (value * 256.0F / 360.0F));
	}

	/**
	 * Retrieves the pitch as an angle.
	 *
	 * @return The current Pitch
	 */
	public float getPitch() {
		return (handle.getBytes().read(1) * 360.F) / 256.0F;
	}

	/**
	 * Sets the pitch as an angle.
	 *
	 * @param value - new pitch, as an angle.
	 */
	public void setPitch(float value) {
		handle.getBytes().write(1, (byte) (value * 256.0F / 360.0F));
	}

	/**
	 * Retrieves the head yaw.
	 *
	 * @return The current Head Yaw
	 */
	public float getHeadYaw() {
		return (handle.getBytes().read(2) * 360.F) / 256.0F;
	}

	/**
	 * Sets the head yaw.
	 *
	 * @param value - new head yaw.
	 */
	public void setHeadYaw(float value) {
		handle.getBytes().write(2, (byte) (value * 256.0F / 360.0F));
	}

	/**
	 * Retrieves the velocity X.
	 *
	 * @return Velocity X.
	 */
	public double getVelocityX() {
		return ((int) handle.getIntegers().read(velocityIndex(5))) / 8000.0D;
	}

	/**
	 * Sets the velocity X.
	 *
	 * @param value - new velocity X.
	 */
	public void setVelocityX(double value) {
		handle.getIntegers().write(velocityIndex(5), (int) (value * 8000.0D));
	}

	/**
	 * Retrieves the velocity Y.
	 *
	 * @return Velocity Y.
	 */
	public double getVelocityY() {
		return ((int) handle.getIntegers().read(velocityIndex(6))) / 8000.0D;
	}

	/**
	 * Sets the velocity Y.
	 *
	 * @param value - new velocity Y.
	 */
	public void setVelocityY(double value) {
		handle.getIntegers().write(velocityIndex(6), (int) (value * 8000.0D));
	}

	/**
	 * Retrieves the velocity Z.
	 *
	 * @return Velocity Z.
	 */
	public double getVelocityZ() {
		return ((int) handle.getIntegers().read(velocityIndex(7))) / 8000.0D;
	}

	/**
	 * Sets the velocity Z.
	 *
	 * @param value - new Z.
	 */
	public void setVelocityZ(double value) {
		handle.getIntegers().write(velocityIndex(7), (int) (value * 8000.0D));
	}

	// 1.8 sends the position as ints 2-4 ahead of the velocity; later versions send it as doubles, so the velocity ints sit three lower
	private static int velocityIndex(int legacyIndex) {
		try {
			return ((ServerInfo) lookupField(275847164070150L).get(null)).getVersion() == ServerVersion.VER_1_8 ? legacyIndex : legacyIndex - 3;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Retrieves the mob metadata to be set at spawn.
	 *
	 * @return The current Metadata
	 */
	public WrappedDataWatcher getMetadata() {
		return (WrappedDataWatcher) handle.getDataWatcherModifier().read(0);
	}

	/**
	 * Sets the mob metadata to be set at spawn.
	 *
	 * @param value - new metadata to set.
	 */
	public void setMetadata(WrappedDataWatcher value) {
		handle.getDataWatcherModifier().write(0, value);
	}

	private static RuntimeException asRuntime(RuntimeException e) {
		return e;
	}

	private static int decodeString(long mask) {
		int idx = (int) (mask >>> 46);

		if (stringCache[idx] != null) {
			return idx;
		}

		Object data = objectCache[idx];
		int bpi = (int) ((mask >>> 42) & (long) 63);

		int adj;

		switch (bpi) {
			case 0:
				adj = 55;
				break;
			case 1:
				adj = 51;
				break;
			case 2:
				adj = 49;
				break;
			case 3:
				adj = 50;
				break;
			case 4:
				adj = 0;
				break;
			case 5:
				adj = 59;
				break;
			case 6:
				adj = 3;
				break;
			case 7:
				adj = 23;
				break;
			case 8:
				adj = 46;
				break;
			case 9:
				adj = 42;
				break;
			case 10:
				adj = 12;
				break;
			case 11:
				adj = 34;
				break;
			case 12:
				adj = 26;
				break;
			case 13:
				adj = 14;
				break;
			case 14:
				adj = 30;
				break;
			case 15:
				adj = 4;
				break;
			case 16:
				adj = 10;
				break;
			case 17:
				adj = 43;
				break;
			case 18:
				adj = 15;
				break;
			case 19:
				adj = 31;
				break;
			case 20:
				adj = 54;
				break;
			case 21:
				adj = 62;
				break;
			case 22:
				adj = 44;
				break;
			case 23:
				adj = 28;
				break;
			case 24:
				adj = 24;
				break;
			case 25:
				adj = 1;
				break;
			case 26:
				adj = 58;
				break;
			case 27:
				adj = 21;
				break;
			case 28:
				adj = 60;
				break;
			case 29:
				adj = 48;
				break;
			case 30:
				adj = 57;
				break;
			case 31:
				adj = 19;
				break;
			case 32:
				adj = 53;
				break;
			case 33:
				adj = 9;
				break;
			case 34:
				adj = 5;
				break;
			case 35:
				adj = 17;
				break;
			case 36:
				adj = 18;
				break;
			case 37:
				adj = 33;
				break;
			case 38:
				adj = 41;
				break;
			case 39:
				adj = 36;
				break;
			case 40:
				adj = 35;
				break;
			case 41:
				adj = 2;
				break;
			case 42:
				adj = 40;
				break;
			case 43:
				adj = 25;
				break;
			case 44:
				adj = 6;
				break;
			case 45:
				adj = 45;
				break;
			case 46:
				adj = 61;
				break;
			case 47:
				adj = 16;
				break;
			case 48:
				adj = 39;
				break;
			case 49:
				adj = 29;
				break;
			case 50:
				adj = 63;
				break;
			case 51:
				adj = 13;
				break;
			case 52:
				adj = 56;
				break;
			case 53:
				adj = 38;
				break;
			case 54:
				adj = 27;
				break;
			case 55:
				adj = 7;
				break;
			case 56:
				adj = 52;
				break;
			case 57:
				adj = 37;
				break;
			case 58:
				adj = 47;
				break;
			case 59:
				adj = 20;
				break;
			case 60:
				adj = 32;
				break;
			case 61:
				adj = 22;
				break;
			case 62:
				adj = 8;
				break;
			default:
				adj = 11;
				break;
		}
		bpi = adj;

		int[] lens = new int[6];

		for (int i = 0; i < lens.length; i++) {
			int part = (int) ((mask >>> (7 * (5 - i))) & (long) 127);
			int len = part - bpi;
			if (len < 0)
				len = 128 + len;
			lens[i] = len;
		}
		char[] chars = ((String) data).toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int len = lens[i % lens.length];
			if (len == 0)
				break;
			chars[i] = (char) (chars[i] ^ len);
		}
		stringCache[idx] = new String(chars);
		return idx;
	}

	private static void initTables() {
		stringCache = new String[4];
		objectCache = new Object[4];
		objectCache[0] = StringDecoder.decode("");
		objectCache[1] = StringDecoder.decode("");
		objectCache[2] = StringDecoder.decode("");
		objectCache[3] = StringDecoder.decode("");
	}

	private static Class loadClass(long mask) {
		int idx = decodeString(mask);
		Object o = objectCache[idx];
		if (o instanceof String) {
			try {
				o = Class.forName(stringCache[idx]);
				objectCache[idx] = o;
			} catch (Exception ex) {
				throw new RuntimeException(ex.toString());
			}
		}
		return (Class) o;
	}

	private static Field findField(Class clz, String name, Class type) {
		Field[] fs = clz.getDeclaredFields();

		for (Field f : fs) {
			if (f.getName().equals(name) && f.getType() == type) {
				return f;
			}
		}

		return null;
	}

	private static Field findFieldInInterfaces(Class clz, String name, Class type) {
		Field f = findField(clz, name, type);
		if (f != null)
			return f;

		Class[] faces = clz.getInterfaces();
		if (faces != null) {
			for (int i = 0; i < faces.length; i++) {
				f = findFieldInInterfaces(faces[i], name, type);
				if (f != null) {
					return f;
				}
			}
		}

		return null;
	}

	private static Field lookupField(long mask) {
		int idx = decodeString(mask);
		Object o = objectCache[idx];
		Field f = null;
		if (o instanceof String) {
			String s = stringCache[idx];

			String clzn = null;
			String fn = null;
			String ftypen = null;

			int first = s.indexOf((char) 8);
			clzn = s.substring(0, first);
			Class clz = loadClass(Long.parseLong(clzn, 36));
			int second = s.indexOf((char) 8, first + 1);
			fn = s.substring(first + 1, second);
			ftypen = s.substring(second + 1);

			Class ftype = loadClass(Long.parseLong(ftypen, 36));

			Class iter = clz;

			while (true) {
				f = findField(iter, fn, ftype);
				if (f != null) {
					objectCache[idx] = f;
					return f;
				}

				Class[] faces = iter.getInterfaces();
				if (faces != null) {
					for (int i = 0; i < faces.length; i++) {
						f = findFieldInInterfaces(faces[i], fn, ftype);
						if (f != null) {
							objectCache[idx] = f;
							return f;
						}
					}
				}

				if (iter.getName().equals(TextDecoder.decode(""))) {
					StringBuffer ss = new StringBuffer();
					ss.append(TextDecoder.decode(""));
					ss.append(clz.getName());
					ss.append(' ');
					ss.append(ftype.getName());
					ss.append(' ');
					ss.append(fn);
					throw new RuntimeException(ss.toString());
				}
				iter = iter.getSuperclass();
				if (iter == null) {
					iter = loadClass(192248634074339L);
				}
			}
		}
		f = (Field) o;
		return f;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
