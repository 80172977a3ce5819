/*
 * Holds two double arrays, samples and weights, given at construction and returned unchanged by
 * both the instance getters and the static samplesOf and weightsOf accessors. The private
 * bootstrap resolves an encoded method reference into a fixed call site, using decodeString for
 * every string it needs.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

public class WeightedSamples {
    /**
     * The array reference passed to the constructor is kept as is, so writes by the caller or
     * through getSamples show up in every later read.
     */
    private final double[] samples;
    /**
     * Nothing here ties its length to samples; a caller pairing entries by index must keep the two
     * lengths equal.
     */
    private final double[] weights;

    /**
     * Accepts null or arrays of any length; no copy or validation takes place.
     */
    public WeightedSamples(double[] samples, double[] weights) {
        this.samples = samples;
        this.weights = weights;
    }

    public double[] getSamples() {
        return samples;
    }

    public double[] getWeights() {
        return weights;
    }

    /**
     * Static counterparts of the getters that read the field straight from the given instance; a
     * null argument throws NullPointerException.
     */
    static double[] samplesOf(WeightedSamples r){
        return r.samples;
    }
    static double[] weightsOf(WeightedSamples r){
        return r.weights;
    }

    /**
     * Opcode 185 is handled with findVirtual just like 182, so interface methods are looked up as
     * virtual methods on the named class, while 184 uses findStatic. asType then adapts parameters
     * and return to the call site type mt, failing if a conversion is not allowed. The handle is
     * passed to a holder class's constructor, set again through a one-argument setter and read
     * back with a no-argument getter before it becomes the ConstantCallSite target, which cannot
     * be rebound.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt, String enc2){try{String[] split1 = decodeString(enc2, -2118312323).split(decodeString("", 1024471490));int methodType = Integer.valueOf(split1[0]);String owner = split1[1];String method = split1[2];String desc = split1[3];MethodHandle mh = null;Object methodHandleObj = null;try{ClassLoader cl = WeightedSamples.class.getClassLoader();/* Get the class */Class<?> ownerClass = Class.forName(owner);/* Get the method type */MethodType mTypeObj = MethodType.fromMethodDescriptorString(desc, cl);/* Get the method handle */switch(methodType){case 182 : /* Virtual */mh = lookup.findVirtual(ownerClass, method, mTypeObj);break;case 185: /* Interface */mh = lookup.findVirtual(ownerClass, method, mTypeObj);break;case 184: /* Static */mh = lookup.findStatic(ownerClass, method, mTypeObj);break;default : throw new BootstrapMethodError();}/* Adapt the handle to the call site type */mh = mh.asType(mt);Class<?> holderClass = Class.forName(decodeString("", 136234489));Class<?> handleClass = Class.forName(decodeString("", 8662709));Constructor<?> holderConstructor = holderClass.getConstructor(handleClass);methodHandleObj = holderConstructor.newInstance(mh);Method handleSetter = holderClass.getMethod(decodeString("", 1456542146), handleClass);handleSetter.invoke(methodHandleObj, mh);}catch(Throwable e){throw new BootstrapMethodError();}Method handleGetter = methodHandleObj.getClass().getMethod(decodeString("", -1697621112));return new ConstantCallSite((MethodHandle) handleGetter.invoke(methodHandleObj));}catch(Throwable e){throw new BootstrapMethodError();}}
    // The key stream also depends on the name of the calling method.
    private static String decodeString(String string, int integer){byte[] data = DatatypeConverter.parseHexBinary(string);int keyLength = 23;String supposedMethodName = new Throwable().getStackTrace()[1].getMethodName();int callerHash = supposedMethodName.hashCode();for(int index = 0;index < data.length;index++){byte key;switch(index % keyLength){case 0 : key = 122;break;case 1 : key = -11;break;case 2 : key = 74;break;case 3 : key = -45;break;case 4 : key = -25;break;case 5 : key = 73;break;case 6 : key = 24;break;case 7 : key = -59;break;case 8 : key = 81;break;case 9 : key = 96;break;case 10 : key = -11;break;case 11 : key = 19;break;case 12 : key = -59;break;case 13 : key = 5;break;case 14 : key = 53;break;case 15 : key = -12;break;case 16 : key = 44;break;case 17 : key = 81;break;case 18 : key = -54;break;case 19 : key = 55;break;case 20 : key = -80;break;case 21 : key = 48;break;case 22 : key = 46;break;default : throw new BootstrapMethodError();}int mix = 23;for(int round = 0;round < integer % 3;round++){integer ^= callerHash;mix = (mix >>> round) | (mix << -round);key ^= (mix - 1);mix += 1;}data[index] ^= key ^ (mix ^ integer);}return new String(data);}
}
