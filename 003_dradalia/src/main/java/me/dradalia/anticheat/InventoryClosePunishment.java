/*
 * Punishes a player by first running the inherited punishment, which schedules a check task
 * through the Bukkit scheduler, and then closing the player's open inventory at once. The
 * no-argument constructor hands a null listener to the single-argument base constructor, which
 * supplies AAC.getPlugin() as the plugin. The two private static helpers form a linking routine:
 * bootstrap splits text produced by decryptString into an opcode, owner class, method name and
 * descriptor, looks up a matching method handle and wraps it in a constant call site. Neither
 * helper is reached from the constructor or punish.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

public class InventoryClosePunishment extends PlayerPunishment {

    /**
     * With a null listener, the base constructor returns early when its enabled check is true, so
     * this object keeps the PlayerHandler created for it as its listener; otherwise the listener
     * ends up null and the plugin null.
     */
    public InventoryClosePunishment() {
        super(null);
    }

    @Override
    public void punish(Player player) {
        // The base call only schedules a task to run later on the server thread, so the inventory
        // close on the next line happens before that task runs.
        super.punish(player);
        player.closeInventory();
    }

    /**
     * Opcode 184 maps to findStatic, 182 and 185 to findVirtual, and any other value, lookup
     * failure or reflective failure becomes a BootstrapMethodError without a cause. The handle is
     * adapted with asType to the call site's own type before a reflectively loaded helper object
     * receives it, and the call site's target is whatever that object's no-argument method
     * returns.
     */
    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynaName, MethodType dynaMethodType, String dynaChars) {
        // Resolves the encoded opcode, owner, name and descriptor into a constant call site
        try{String s=decryptString(dynaChars, -255172049);String sSplit[]=s.split(decryptString("", 273832619));int opcode=Integer.valueOf(sSplit[0]);String className=sSplit[1];String methodName=sSplit[2];String descriptor=sSplit[3];MethodHandle mh=null;Object policy;try{ClassLoader callerClassLoader=(InventoryClosePunishment.class.getClassLoader());Class<?>owner=Class.forName(className);MethodType methodType=MethodType.fromMethodDescriptorString(descriptor,callerClassLoader);switch(opcode){case 184:mh=callerClass.findStatic(owner,methodName,methodType);break;case 182:case 185:mh=callerClass.findVirtual(owner,methodName,methodType);break;default:throw new BootstrapMethodError();}mh=mh.asType(dynaMethodType);Class<?>policyClass=Class.forName(decryptString("", -847085622));Class<?>cclass=Class.forName(decryptString("", -1439049838));policy=policyClass.getConstructor(cclass).newInstance(mh);Method set=policyClass.getMethod(decryptString("", 1685884464),cclass);set.invoke(policy,mh);}catch(Throwable ex){throw new BootstrapMethodError();}Method setTarget=policy.getClass().getMethod(decryptString("", -33149396));return new ConstantCallSite((MethodHandle)(setTarget.invoke(policy)));}catch(Throwable ex){throw new BootstrapMethodError();}
    }

    /**
     * Bytes come from the hex argument, and each is XORed with an entry from a 20-entry table
     * picked by index modulo 20, mixed with x and magic. The seed is the hash of the caller's
     * method name, taken from stack frame 1, so the same input gives different text from different
     * callers. The inner loop runs magic % 3 times, which is zero when the remainder is zero or
     * negative; in that case x stays 20 and each byte is XORed with table ^ (20 ^ magic). Changes
     * to magic carry over from one byte to the next.
     */
    private static String decryptString(String key, int magic) {
        // XOR-decodes a hex string; the key stream also depends on the calling method's name
        byte[] keyBytes=DatatypeConverter.parseHexBinary(key);int seed=(new Throwable()).getStackTrace()[1].getMethodName().hashCode();for(int i=0;i<keyBytes.length;i++){byte b;switch(i%20){case 0:b=-90;break;case 1:b=0;break;case 2:b=-32;break;case 3:b=39;break;case 4:b=-111;break;case 5:b=-52;break;case 6:b=-79;break;case 7:b=82;break;case 8:b=87;break;case 9:b=100;break;case 10:b=29;break;case 11:b=96;break;case 12:b=-15;break;case 13:b=-25;break;case 14:b=-122;break;case 15:b=-65;break;case 16:b=-120;break;case 17:b=8;break;case 18:b=-74;break;case 19:b=54;break;default:throw new BootstrapMethodError();}int x=20;for(int i2=0;i2<magic%3;i2++){magic^=seed;x=(x>>>i2)|(x<<-i2);b^=(x-1);x++;}keyBytes[i]^=(byte)(b^(x^magic));}
        // The bytes are turned into text with the platform default charset.
        return new String(keyBytes);
    }
}
