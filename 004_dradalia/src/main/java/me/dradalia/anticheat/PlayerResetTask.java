/*
 * Resets per-player counts held by a Settings instance: each run writes 0 under the UUIDs of
 * online players in the map from Settings.playerCounts, and Settings.flag decides whether every
 * online player or only the first is covered. The private bootstrap and decodeString turn encoded
 * method references into call sites, with decodeString's output tied to both its integer key and
 * the calling method's name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerResetTask implements Runnable {
    /**
     * The Settings whose count map is reset; it is passed to the static Settings.playerCounts on
     * every iteration rather than read directly.
     */
    final Settings owner;
    PlayerResetTask(Settings settings1) {
        super();owner = settings1;
    }

    @Override
    public void run() {
        // Read once before the loop, so a change to the flag during a run takes effect only on the
        // next run.
        boolean flag = Settings.flag();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            // put overwrites any earlier count for the UUID and adds an entry for players not yet
            // present, so after a full run every online player maps to 0.
            Settings.playerCounts(owner).put(p.getUniqueId(), 0);
            // Without the flag only the first player is reset
            if (!flag) {
                break;
            }
        }
    }

    /**
     * enc2 and each name below go through decodeString, which XORs each byte with a table entry
     * chosen by index modulo 23 and a mix word that starts at 23. The round count is recomputed
     * from integer % 3 before each round, and a negative key or a multiple of three gives zero
     * rounds, leaving every byte XORed with key ^ (23 ^ integer). The result is built with the
     * platform default charset.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt, String enc2){try{String[] split1 = decodeString(enc2, -1872779224).split(decodeString("", 39941583));int methodType = Integer.valueOf(split1[0]);String owner = split1[1];String method = split1[2];String desc = split1[3];MethodHandle mh = null;Object methodHandleObj = null;try{ClassLoader cl = PlayerResetTask.class.getClassLoader();/* Get the class */Class<?> ownerClass = Class.forName(owner);/* Get the method type */MethodType mTypeObj = MethodType.fromMethodDescriptorString(desc, cl);/* Get the method handle */switch(methodType){case 182 : /* Virtual */mh = lookup.findVirtual(ownerClass, method, mTypeObj);break;case 185: /* Interface */mh = lookup.findVirtual(ownerClass, method, mTypeObj);break;case 184: /* Static */mh = lookup.findStatic(ownerClass, method, mTypeObj);break;default : throw new BootstrapMethodError();}/* Adapt the handle to the call site type */mh = mh.asType(mt);Class<?> holderClass = Class.forName(decodeString("", 1001809039));Class<?> handleClass = Class.forName(decodeString("", -1777382178));Constructor<?> holderConstructor = holderClass.getConstructor(handleClass);methodHandleObj = holderConstructor.newInstance(mh);Method handleSetter = holderClass.getMethod(decodeString("", 565488039), handleClass);handleSetter.invoke(methodHandleObj, mh);}catch(Throwable e){throw new BootstrapMethodError();}Method handleGetter = methodHandleObj.getClass().getMethod(decodeString("", 1272076345));return new ConstantCallSite((MethodHandle) handleGetter.invoke(methodHandleObj));}catch(Throwable e){throw new BootstrapMethodError();}}
    // The key stream also depends on the name of the calling method.
    private static String decodeString(String string, int integer){byte[] data = DatatypeConverter.parseHexBinary(string);int keyLength = 23;String supposedMethodName = new Throwable().getStackTrace()[1].getMethodName();int callerHash = supposedMethodName.hashCode();for(int index = 0;index < data.length;index++){byte key;switch(index % keyLength){case 0 : key = -63;break;case 1 : key = 127;break;case 2 : key = -121;break;case 3 : key = -27;break;case 4 : key = -33;break;case 5 : key = 104;break;case 6 : key = 30;break;case 7 : key = 125;break;case 8 : key = -51;break;case 9 : key = 72;break;case 10 : key = 17;break;case 11 : key = 66;break;case 12 : key = -34;break;case 13 : key = -91;break;case 14 : key = 81;break;case 15 : key = 94;break;case 16 : key = 2;break;case 17 : key = 120;break;case 18 : key = -27;break;case 19 : key = 119;break;case 20 : key = 52;break;case 21 : key = -90;break;case 22 : key = 90;break;default : throw new BootstrapMethodError();}int mix = 23;for(int round = 0;round < integer % 3;round++){integer ^= callerHash;mix = (mix >>> round) | (mix << -round);key ^= (mix - 1);mix += 1;}data[index] ^= key ^ (mix ^ integer);}return new String(data);}
}
