/*
 * Builds a table that gives eighteen named block materials the numbers 1 to 18, and carries an
 * invokedynamic bootstrap that links call sites from an encoded string argument. The table is
 * filled once during class initialization and is read by material ordinal. bootstrap uses
 * decodeString to turn its argument into the description of the call target.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

class FenceDoorIds {

    /**
     * Indexed by Material.ordinal() and sized from Material.values(), so every ordinal of the
     * running server's enum fits; any material not assigned below keeps 0.
     */
    static final int[] idByMaterial = new int[Material.values().length];

static{
		// Each assignment has its own try so that a constant missing from the server's Material
		// enum throws NoSuchFieldError for that line alone. Its number then goes unused while the
		// other lines still run. The fence, wall and pane constants get the numbers 1 to 11.
		try{idByMaterial[Material.ACACIA_FENCE.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.BIRCH_FENCE.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.COBBLE_WALL.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.DARK_OAK_FENCE.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.FENCE.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.IRON_FENCE.ordinal()] = 6; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.JUNGLE_FENCE.ordinal()] = 7; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.NETHER_FENCE.ordinal()] = 8; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.SPRUCE_FENCE.ordinal()] = 9; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.STAINED_GLASS_PANE.ordinal()] = 10; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.THIN_GLASS.ordinal()] = 11; } catch (NoSuchFieldError ignored) {}

		// The door constants get 12 to 18, so any value above 11 separates them from the first
		// group.
		try{idByMaterial[Material.ACACIA_DOOR.ordinal()] = 12; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.BIRCH_DOOR.ordinal()] = 13; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.DARK_OAK_DOOR.ordinal()] = 14; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.IRON_DOOR_BLOCK.ordinal()] = 15; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.JUNGLE_DOOR.ordinal()] = 16; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.SPRUCE_DOOR.ordinal()] = 17; } catch (NoSuchFieldError ignored) {}
		try{idByMaterial[Material.WOODEN_DOOR.ordinal()] = 18; } catch (NoSuchFieldError ignored) {}
}

/**
 * Decodes the argument and splits it into four fields: an opcode number, an owner class name, a
 * method name and a method descriptor. 182 and 185 (invokevirtual, invokeinterface) resolve a
 * virtual handle, 184 (invokestatic) resolves a static one, and any other number fails. The handle
 * is adapted to the call site's type with asType and given to a helper object of a class loaded by
 * name. The handle that object returns is fixed in a ConstantCallSite. Every failure comes out as
 * a BootstrapMethodError with no cause attached.
 */
static private Object bootstrap(MethodHandles.Lookup bsm_lookup,String method,
MethodType type,String el){try{String[]le=decodeString(el,-1174455844).split(decodeString("",-674428730));
int invocation_type=Integer.valueOf(le[0]);String target=le[1];String target_method=le[2];String method_type=le[3];
ConstantCallSite out;Method m;try{ClassLoader cl=FenceDoorIds.class.getClassLoader();Class<?>owner=Class.forName
(target);MethodHandle handle;MethodType mt=MethodType.fromMethodDescriptorString(method_type,cl);switch(invocation_type)
{case 182:case 185:handle=bsm_lookup.findVirtual(owner,target_method,mt);break;case 184:handle=bsm_lookup.findStatic(owner,target_method,mt);
break;default:throw new BootstrapMethodError();}handle=handle.asType(type);Class<?>sandbox=Class.forName(decodeString("",
2006801102));Class<?>mhClazz=Class.forName(decodeString("",-2065247462));Constructor<?>ct=sandbox.getConstructor(mhClazz);
Object sb=ct.newInstance(handle);sandbox.getMethod(decodeString("",1286547702),mhClazz).invoke(sb,handle);m=sb.getClass().getMethod
(decodeString("",1538985896));out=new ConstantCallSite((MethodHandle)m.invoke(sb));}catch(Throwable meow){throw new BootstrapMethodError
();}return out;}catch(Throwable awoo){throw new BootstrapMethodError();}}static private String decodeString(String s,int src){
// Each byte is XORed with a key built from a 24-entry table indexed by position mod 24, the
// rotating value l and src. src is changed by the hash of the calling method's name, read from the
// stack trace, so calling from a different method changes the output. The inner loop runs src % 3
// times, and in Java that is zero or less for a negative src. For example, with -1174455844 the
// loop never runs, and each byte is XORed only with its table entry, 24 and src.
byte[]bytes=DatatypeConverter.parseHexBinary(s);int j=new Throwable().getStackTrace()[1].getMethodName().hashCode();for(int i=0 ;i<bytes.length;++i)
{byte k;switch(i%24){case 0:k=(byte)14;break;case 1:k=(byte)-62;break;case 2:k=(byte)108;break;case 3:k=(byte)-41;break;case 4:k=(byte)19;
break;case 5:k=(byte)-13;break;case 6:k=(byte)-34;break;case 7:k=(byte)-17;break;case 8:k=(byte)51;break;case 9:k=(byte)-21;break;case 10:k=(byte)
20;break;case 11:k=(byte)-124;break;case 12:k=(byte)115;break;case 13:k=(byte)-10;break;case 14:k=(byte)-19;break;case 15:k=(byte)75;break;case 16:
k=(byte)-53;break;case 17:k=(byte)-103;break;case 18:k=(byte)-79;break;case 19:k=(byte)-36;break;case 20:k=(byte)-66;break;case 21:k=(byte)-87;
break;case 22:k=(byte)-90;break;case 23:k=(byte)-23;break;default:throw new BootstrapMethodError();}int l=24;for(int c=0;c<src%3;++c){src^=j;int rem=
c&31;l=(l>>>rem)|(l<<(32-rem));k^=((l-1));++l;}bytes[i]^=k^l^src;}return new String(bytes);}

}
