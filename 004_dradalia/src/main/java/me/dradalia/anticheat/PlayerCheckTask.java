/*
 * Bundles one player with the AACHolder that created the task so that, when run, the player is
 * passed to PlayerProcessor.process. The private bootstrap has the shape of an invokedynamic
 * bootstrap method: it turns its encoded fourth argument into a method reference, resolves that to
 * a method handle and returns it fixed in a ConstantCallSite.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

class PlayerCheckTask implements Runnable {
    final AACHolder owner;
    final Player player;
    /**
     * Both references are stored as given and neither is checked for null, so a null player is
     * passed straight on to PlayerProcessor.process.
     */
    PlayerCheckTask(AACHolder aaCHolder1, Player player1) {
        super();owner = aaCHolder1;
        player = player1;
    }

    @Override
    public void run() {
        // Each call processes the same stored player again; both fields are final, so the task can
        // be run any number of times with the same effect on its inputs.
        PlayerProcessor.process(player);
    }

    /**
     * Decodes enc2 with its own key, then splits it into four parts: an opcode number, a class
     * name for Class.forName, a method name and a descriptor resolved with this class's loader.
     * Fewer than four parts, a non-numeric first part, an unknown opcode, a missing class or
     * method, or a handle that cannot be adapted to mt all end as a BootstrapMethodError, because
     * every Throwable is caught and replaced.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt, String enc2){try{String[] split1 = decodeString(enc2, 2079003177).split(decodeString("", -801415532));int methodType = Integer.valueOf(split1[0]);String owner = split1[1];String method = split1[2];String desc = split1[3];MethodHandle mh = null;Object methodHandleObj = null;try{ClassLoader cl = PlayerCheckTask.class.getClassLoader();/* Get the class */Class<?> ownerClass = Class.forName(owner);/* Get the method type */MethodType mTypeObj = MethodType.fromMethodDescriptorString(desc, cl);/* Get the method handle */switch(methodType){case 182 : /* Virtual */mh = lookup.findVirtual(ownerClass, method, mTypeObj);break;case 185: /* Interface */mh = lookup.findVirtual(ownerClass, method, mTypeObj);break;case 184: /* Static */mh = lookup.findStatic(ownerClass, method, mTypeObj);break;default : throw new BootstrapMethodError();}/* Adapt the handle to the call site type */mh = mh.asType(mt);Class<?> holderClass = Class.forName(decodeString("", -495022637));Class<?> handleClass = Class.forName(decodeString("", 1699883877));Constructor<?> holderConstructor = holderClass.getConstructor(handleClass);methodHandleObj = holderConstructor.newInstance(mh);Method handleSetter = holderClass.getMethod(decodeString("", 1841950113), handleClass);handleSetter.invoke(methodHandleObj, mh);}catch(Throwable e){throw new BootstrapMethodError();}Method handleGetter = methodHandleObj.getClass().getMethod(decodeString("", -667786134));return new ConstantCallSite((MethodHandle) handleGetter.invoke(methodHandleObj));}catch(Throwable e){throw new BootstrapMethodError();}}
    // The key stream also depends on the name of the calling method.
    private static String decodeString(String string, int integer){byte[] data = DatatypeConverter.parseHexBinary(string);int keyLength = 20;String supposedMethodName = new Throwable().getStackTrace()[1].getMethodName();int callerHash = supposedMethodName.hashCode();for(int index = 0;index < data.length;index++){byte key;switch(index % keyLength){case 0 : key = 109;break;case 1 : key = 97;break;case 2 : key = -90;break;case 3 : key = -80;break;case 4 : key = 94;break;case 5 : key = 99;break;case 6 : key = -57;break;case 7 : key = -21;break;case 8 : key = 5;break;case 9 : key = 17;break;case 10 : key = -122;break;case 11 : key = -14;break;case 12 : key = 73;break;case 13 : key = -49;break;case 14 : key = -42;break;case 15 : key = -39;break;case 16 : key = 109;break;case 17 : key = -87;break;case 18 : key = -91;break;case 19 : key = 18;break;default : throw new BootstrapMethodError();}int mix = 20;for(int round = 0;round < integer % 3;round++){integer ^= callerHash;mix = (mix >>> round) | (mix << -round);key ^= (mix - 1);mix += 1;}data[index] ^= key ^ (mix ^ integer);}return new String(data);}
}
