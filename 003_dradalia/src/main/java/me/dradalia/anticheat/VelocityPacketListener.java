/*
 * Listens to outgoing packets through ProtocolLib and reads each as a VelocityPacket. When alerts
 * are enabled and the velocity is addressed to the receiving player's own entity, it stores the
 * horizontal speed and the send time, both keyed by player UUID, in two maps obtained from the
 * owning KnockbackListener. A bootstrap and decodeString pair, built like the one in
 * MaterialSwitchMap but with its own key bytes and seeds, resolves fixed call sites from encoded
 * descriptors.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Packet listener to detect velocity packets sent from the server to the victim's client.
 */
class VelocityPacketListener extends PacketAdapter {
  /**
   * Source of the two per-player maps written on each matching packet, fetched through
   * KnockbackListener's static accessors.
   */
  final KnockbackListener owner;

  private static final byte[] STRING_KEY = "STRING_KEY_PLACEHOLDER".getBytes();

  /**
   * The packet types given here decide which outgoing packets reach onPacketSending.
   */
  VelocityPacketListener(KnockbackListener owner, Plugin plugin, PacketType[] packetTypes) {
    super(plugin, packetTypes);
    this.owner = owner;
  }

  @Override
  public void onPacketSending(PacketEvent event) {
    VelocityPacket packet = new VelocityPacket(event.getPacket());
    Vector velocity = packet.getVelocity();
    boolean disabled = AlertManager.isDisabled();
    // Horizontal magnitude ignores Y, e.g. x 0.3 and z 0.4 give 0.5; it is computed before the
    // filter, even for packets that are then dropped.
    double horizontal = Math.sqrt(Math.pow(velocity.getX(), 2) + Math.pow(velocity.getZ(), 2));

    // Only velocity packets for the receiving player itself count
    if (disabled || packet.getEntityId() != event.getPlayer().getEntityId()) {
      return;
    }

    // Store horizontal knockback and send time where the knockback listener can read them
    KnockbackListener.getPendingKnockbacks(owner).put(event.getPlayer().getUniqueId(), horizontal);
    // The stamp is wall-clock milliseconds from System.currentTimeMillis, so whatever reads it
    // must compare against the same clock.
    KnockbackListener.getKnockbackHits(owner).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
  }

  private static RuntimeException passThrough(RuntimeException exception) {
    // Returns the given exception as is, without wrapping or throwing it.
    return exception;
  }

  /**
   * Same resolution steps as MaterialSwitchMap's bootstrap, but every string goes through this
   * class's decodeString with its own seeds.
   */
  private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encodedStuff
  ) {
    try {
      String[] stuff = VelocityPacketListener.decodeString(encodedStuff, 281580868).split(VelocityPacketListener.decodeString("", 808258355));
      int invocationKindInt = Integer.valueOf(stuff[0]);
      Object handle;
      try {
        ClassLoader keyHolderClassLoader = VelocityPacketListener.class.getClassLoader();
        Class stratagemClass = Class.forName(stuff[1]);
        MethodType keyType = MethodType.fromMethodDescriptorString(stuff[3], keyHolderClassLoader);
        MethodHandle methodHandle = (switch (invocationKindInt) {
          case 184 -> caller.findStatic(stratagemClass, stuff[2], keyType);
          case 182, 185 -> caller.findVirtual(stratagemClass, stuff[2], keyType);
          default -> throw new BootstrapMethodError();
        }).asType(invokedType);

        Class<?> handleClass = Class.forName(VelocityPacketListener.decodeString("", 1167208035));
        Class<?> handleParameterClass = Class.forName(VelocityPacketListener.decodeString("", 554587483));

        handle = handleClass.getConstructor(handleParameterClass).newInstance(methodHandle);
        // The wrapper is built from the handle and then handed the same handle again through a
        // one-argument method before its target is read back.
        handleClass.getMethod(VelocityPacketListener.decodeString("", -491133365), handleParameterClass).invoke(handle, methodHandle);
      } catch (Throwable e) {
        throw new BootstrapMethodError();
      }

      Method targetGetter = handle.getClass().getMethod(VelocityPacketListener.decodeString(
          "",
          -195838551));

      MethodHandle invocationScheme = (MethodHandle) targetGetter.invoke(handle);
      return new ConstantCallSite(invocationScheme);
    } catch (Throwable e) {
      throw new BootstrapMethodError();
    }
  }

  /**
   * Uses a different STRING_KEY from MaterialSwitchMap's, so hex produced for one class does not
   * decode to the same text in the other.
   */
  private static String decodeString(String val, int keySeed) {
    byte[] bytes = DatatypeConverter.parseHexBinary(val);
    // the calling method's name seeds the key stream
    String methodName = new Throwable().getStackTrace()[1].getMethodName();
    int hash = methodName.hashCode();
    for (int index = 0; index < bytes.length; index++) {
      byte key0 = STRING_KEY[index % STRING_KEY.length];
      int keyIndex = STRING_KEY.length;
      // With seed 281580868 the remainder is 1, so the first byte runs one pass, which also XORs
      // the caller hash into keySeed.
      for (int shrIndex = 0; shrIndex < keySeed % 3; shrIndex++) {
        keySeed ^= hash;
        keyIndex = ((keyIndex >>> shrIndex) | (keyIndex << -shrIndex));
        key0 ^= keyIndex - 1;
        keyIndex += 1;
      }
      // The key byte, the rotated index and the current keySeed are combined, and only the low
      // eight bits reach the XOR.
      bytes[index] ^= (byte) (key0 ^ (keyIndex ^ keySeed));
    }
    return new String(bytes);
  }
}
