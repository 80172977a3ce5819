/*
 * Runnable that walks the server's online players and records a hit of 1 for each player's UUID in
 * the given CheckManager2. When BuildFlags.isEnabled() returns true, the walk stops after the
 * first player, so at most one player is recorded per run. The class also holds a bootstrap method
 * and a hex decoder of the same shape as the iterator classes.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodType;
import java.util.Iterator;

import org.bukkit.entity.Player;

class PlayerTickTask implements Runnable
{
    /**
     * Supplies the plugin whose server lists the online players, and receives each recordHit call.
     */
    final CheckManager2 manager;



PlayerTickTask(CheckManager2 manager) {
super();
this.manager = manager;


}
@Override
public void run()
 {
 // Read once before the loop, so a change during the walk only takes effect on the next run.
 boolean enabled=me.dradalia.anticheat.BuildFlags.isEnabled();
 // With no players online the loop body never runs and nothing is recorded.
 Iterator iterator = CheckManager2.getPlugin(manager).getServer().getOnlinePlayers().iterator();
  while(iterator.hasNext())
        {
        Player player = (Player) iterator.next();
        // Records 1 for this player's UUID; when enabled is true the loop breaks right after this
        // first record.
        CheckManager2.recordHit(manager, player.getUniqueId(), 1);
        if(enabled)
            break;
        }



}
/**
 * Decodes desc into opcode, owner, method name and descriptor, then resolves that method and
 * returns it pinned in a ConstantCallSite.
 */
private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type, java.lang.String desc)
{
try
{
java.lang.String[] parts = decryptString(desc, 1847463555).split(decryptString("", -1249756919));
java.lang.Integer op = Integer.valueOf(parts[0]);
java.lang.String owner = parts[1];
java.lang.String methodName = parts[2];
java.lang.String methodDesc = parts[3];
java.lang.Object site = null;
try
{
java.lang.invoke.MethodHandle mh;
java.lang.ClassLoader cl = PlayerTickTask.class.getClassLoader();
java.lang.Class ownerClass = Class.forName(owner);
java.lang.invoke.MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, cl);
// 182 and 185 resolve an instance method and 184 a static one; other values fail.
switch(op)
{
case 182:
case 185:
mh = lookup.findVirtual(ownerClass, methodName, methodType);
break;
case 184:
mh = lookup.findStatic(ownerClass, methodName, methodType);
break;
default:
throw new BootstrapMethodError();
}
// Adapts the handle to the requested site type, and a mismatch throws.
mh = mh.asType(type);
java.lang.Class classCallSite = Class.forName(decryptString("", -1207606212));
Class<?> mhType = Class.forName(decryptString("", -57856109));
java.lang.Object o = classCallSite.getConstructor(mhType).newInstance(mh);
java.lang.reflect.Method setTarget = classCallSite.getMethod(decryptString("", -667366387), mhType);
setTarget.invoke(o, mh);
site = o;
}catch(java.lang.Throwable t)
{
// Every failure here surfaces as a bare BootstrapMethodError.
throw new BootstrapMethodError();
}
java.lang.reflect.Method getTarget = site.getClass().getMethod(decryptString("", -1538290917));
java.lang.invoke.MethodHandle mh = (java.lang.invoke.MethodHandle) getTarget.invoke(site);
return new ConstantCallSite(mh);
}catch(java.lang.Throwable t)
{
throw new BootstrapMethodError();
}
}
/**
 * XORs each hex-decoded byte with a key mixed from a 28-entry table indexed by position modulo 28,
 * the counter m, and k, where k also takes in the hash of the caller's method name.
 */
private static String decryptString(String str, int k) {
      byte[] strBytes = javax.xml.bind.DatatypeConverter.parseHexBinary(str);
      int c = new Throwable().getStackTrace()[1].getMethodName().hashCode();
      byte skey = 0;
      int m = 28;
      for(int i = 0; i < strBytes.length; ++i) {
         switch(i % 28) {
         case 0:
            skey = 60;
            break;
         case 1:
            skey = 86;
            break;
         case 2:
            skey = -102;
            break;
         case 3:
            skey = -24;
            break;
         case 4:
            skey = -5;
            break;
         case 5:
            skey = 105;
            break;
         case 6:
            skey = -112;
            break;
         case 7:
            skey = 40;
            break;
         case 8:
            skey = 56;
            break;
         case 9:
            skey = -122;
            break;
         case 10:
            skey = 42;
            break;
         case 11:
            skey = 82;
            break;
         case 12:
            skey = 31;
            break;
         case 13:
            skey = 108;
            break;
         case 14:
            skey = 87;
            break;
         case 15:
            skey = 121;
            break;
         case 16:
            skey = 125;
            break;
         case 17:
            skey = 95;
            break;
         case 18:
            skey = -28;
            break;
         case 19:
            skey = 114;
            break;
         case 20:
            skey = 79;
            break;
         case 21:
            skey = -86;
            break;
         case 22:
            skey = 1;
            break;
         case 23:
            skey = -43;
            break;
         case 24:
            skey = -108;
            break;
         case 25:
            skey = 78;
            break;
         case 26:
            skey = -22;
            break;
         case 27:
            skey = 107;
            break;
         default:
            throw new BootstrapMethodError();
         }

         // m resets to 28 per byte, while k carries its changes forward.
         m = 28;

         // Skipped when k % 3 is zero or negative; the shift pair rotates m right by n bits.
         for(int n = 0; n < k % 3; ++n) {
            k ^= c;
            m = m >>> n | m << -n;
            skey ^= m - 1;
            m++;
         }

         // Narrowing keeps only the low eight bits of the mixed key.
         strBytes[i] ^= skey ^ m ^ k;
      }

      return new String(strBytes);
   }

}
