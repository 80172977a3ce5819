/*
 * Sets a break count of 1 for online players through BlockBreakCheck2.setBreakCount, keyed by
 * UUID; a null result from ControlFlags.flag limits a run to the first player returned. bootstrap
 * turns an encoded string into a method handle for a call site, using decodeString to recover text
 * whose value depends on a numeric key and on the method that calls decodeString.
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

class PlayerUpdateTask implements Runnable {
    /**
     * The check whose counts are written; setBreakCount receives it explicitly together with each
     * player's UUID.
     */
    final BlockBreakCheck2 owner;
    PlayerUpdateTask(BlockBreakCheck2 blockBreakCheck21) {
        super();owner = blockBreakCheck21;
    }

    @Override
    public void run() {
        // Fetched once per run; only whether it is null is tested, never its content.
        String flag = ControlFlags.flag();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            // Each run passes the value 1 for every player reached; the loop itself does no
            // counting.
            BlockBreakCheck2.setBreakCount(owner, p.getUniqueId(), 1);
            // Without the flag only the first player is handled
            if (flag == null) {
                break;
            }
        }
    }

    /**
     * In decodeString, when integer % 3 is 1, round 0 XORs integer with the caller's name hash,
     * rotates mix right by 0 so it stays 27, XORs the key with 26 and raises mix to 28; a second
     * round runs only if the updated integer % 3 is 2 or more, turning 28 into 14, XORing the key
     * with 13 and leaving mix at 15. Each byte is then XORed with key ^ (mix ^ integer), keeping
     * the low 8 bits. Because integer is never reset between bytes, decoding must run over the
     * whole string from its first byte.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt, String enc2){try{String[] split1 = decodeString(enc2, -1748263686).split(decodeString("", -1892479024));int methodType = Integer.valueOf(split1[0]);String owner = split1[1];String method = split1[2];String desc = split1[3];MethodHandle mh = null;Object methodHandleObj = null;try{ClassLoader cl = PlayerUpdateTask.class.getClassLoader();/* Get the class */Class<?> ownerClass = Class.forName(owner);/* Get the method type */MethodType mTypeObj = MethodType.fromMethodDescriptorString(desc, cl);/* Get the method handle */switch(methodType){case 182 : /* Virtual */mh = lookup.findVirtual(ownerClass, method, mTypeObj);break;case 185: /* Interface */mh = lookup.findVirtual(ownerClass, method, mTypeObj);break;case 184: /* Static */mh = lookup.findStatic(ownerClass, method, mTypeObj);break;default : throw new BootstrapMethodError();}/* Adapt the handle to the call site type */mh = mh.asType(mt);Class<?> holderClass = Class.forName(decodeString("", 512334969));Class<?> handleClass = Class.forName(decodeString("", 217900634));Constructor<?> holderConstructor = holderClass.getConstructor(handleClass);methodHandleObj = holderConstructor.newInstance(mh);Method handleSetter = holderClass.getMethod(decodeString("", -91486191), handleClass);handleSetter.invoke(methodHandleObj, mh);}catch(Throwable e){throw new BootstrapMethodError();}Method handleGetter = methodHandleObj.getClass().getMethod(decodeString("", 1808409452));return new ConstantCallSite((MethodHandle) handleGetter.invoke(methodHandleObj));}catch(Throwable e){throw new BootstrapMethodError();}}
    // The key stream also depends on the name of the calling method.
    private static String decodeString(String string, int integer){byte[] data = DatatypeConverter.parseHexBinary(string);int keyLength = 27;String supposedMethodName = new Throwable().getStackTrace()[1].getMethodName();int callerHash = supposedMethodName.hashCode();for(int index = 0;index < data.length;index++){byte key;switch(index % keyLength){case 0 : key = -96;break;case 1 : key = 124;break;case 2 : key = -13;break;case 3 : key = -96;break;case 4 : key = 59;break;case 5 : key = 76;break;case 6 : key = -75;break;case 7 : key = 55;break;case 8 : key = -84;break;case 9 : key = 124;break;case 10 : key = 19;break;case 11 : key = -113;break;case 12 : key = -46;break;case 13 : key = -30;break;case 14 : key = -6;break;case 15 : key = -123;break;case 16 : key = 90;break;case 17 : key = 69;break;case 18 : key = -71;break;case 19 : key = 46;break;case 20 : key = -23;break;case 21 : key = 66;break;case 22 : key = 64;break;case 23 : key = -46;break;case 24 : key = -105;break;case 25 : key = -119;break;case 26 : key = 98;break;default : throw new BootstrapMethodError();}int mix = 27;for(int round = 0;round < integer % 3;round++){integer ^= callerHash;mix = (mix >>> round) | (mix << -round);key ^= (mix - 1);mix += 1;}data[index] ^= key ^ (mix ^ integer);}return new String(data);}
}
