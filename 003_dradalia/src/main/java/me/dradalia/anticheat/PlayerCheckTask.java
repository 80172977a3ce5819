/*
 * Runs one pass of a per-player check. It reads whether checks are enabled and stops if the player
 * is offline. It also stops if checks are off or the manager has no player data; otherwise it
 * passes the player to that data's update method. Each RuntimeException on the way is handed to
 * one or more helper methods, site0 to site5, which are linked lazily; whatever exception the last
 * of them returns is thrown. Those helpers share the CallSiteCell cache, where each slot is filled
 * once and reused, and they link through bootstrap, which relies on decodeString.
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

    /**
     * The player this task checks; set once in the constructor.
     */
    final Player player;
    /**
     * Source of the player data, which is read through playerDataOf.
     */
    final ObfuscatedCheck manager;

    PlayerCheckTask(ObfuscatedCheck manager, Player player) {
        this.manager = manager;
        this.player = player;
    }

    // Runtime exceptions are passed through the linked call sites before being rethrown.
    @Override
    public void run() {
        // Read once per run, so both guards below see the same value even if the setting changes
        // while the pass runs.
        boolean active = CheckUtil.isEnabled();
        try { // Are we online?
            boolean skipOnlineCheck;
            try {
                // With checks disabled, the online test is skipped here and the run stops at the
                // data guard instead.
                skipOnlineCheck = !active;
            } catch (RuntimeException e) {
                throw site0(e);
            }
            // An online player with checks enabled goes on; an offline one ends the run before any
            // data lookup.
            if (!skipOnlineCheck && !player.isOnline()) return;
        } catch (RuntimeException e) {
            try {
                throw site1(e);
            } catch (RuntimeException e1) {
                // The exception returned by site1 is caught here in turn and passed through site2,
                // so a failure goes through both sites in order.
                throw site2(e1);
            }
        }
        try { // Do we have data for them?
            // The lookup runs before the active test, so it happens even when checks are off. With
            // active true and data null the run returns; with active false it returns whatever
            // data holds.
            PlayerData data = ObfuscatedCheck.playerDataOf(manager);
            if (!active || data == null) return;
        } catch (RuntimeException e) {
            try {
                throw site3(e);
            } catch (RuntimeException e1) {
                try {
                    // The three-deep nesting sends a failure through site3, then site4, then
                    // site5, and only the exception site5 returns leaves the method.
                    throw site4(e1);
                } catch (RuntimeException e2) {
                    throw site5(e2);
                }
            }
        }
        try {
            // The data is looked up again because the local from the guard is scoped to the try
            // block above.
            ObfuscatedCheck.playerDataOf(manager).update(player); // Then hand the player to their data.
        } catch (RuntimeException e) {
            // A failure inside update goes only through site5, the last site in the chains above.
            throw site5(e);
        }
    }

    static private RuntimeException passThrough(RuntimeException e){return e;}

/**
 * Uses the same linking steps as the bootstrap in FenceDoorIds. The decoded argument yields
 * opcode, owner, method name and descriptor, and 182 and 185 map to findVirtual and 184 to
 * findStatic. The result is adapted with asType, passed through a helper object of a class loaded
 * by name and fixed in a ConstantCallSite. Any failure becomes a BootstrapMethodError without a
 * cause.
 */
static private Object bootstrap(MethodHandles.Lookup bsm_lookup,String method,
MethodType type,String el){try{String[]le=decodeString(el,581255537).split(decodeString("",595426308));
int invocation_type=Integer.valueOf(le[0]);String target=le[1];String target_method=le[2];String method_type=le[3];
ConstantCallSite out;Method m;try{ClassLoader cl=PlayerCheckTask.class.getClassLoader();Class<?>owner=Class.forName(target);MethodHandle handle;
MethodType mt=MethodType.fromMethodDescriptorString(method_type,cl);switch(invocation_type){case 182:case 185:
handle=bsm_lookup.findVirtual(owner,target_method,mt);break;case 184:handle=bsm_lookup.findStatic(owner,target_method,mt);
break;default:throw new BootstrapMethodError();}handle=handle.asType(type);Class<?>sandbox=Class.forName(decodeString("",
163639984));Class<?>mhClazz=Class.forName(decodeString("",-1252327915));Constructor<?>ct=sandbox.getConstructor(mhClazz);
Object sb=ct.newInstance(handle);sandbox.getMethod(decodeString("",146504672),mhClazz).invoke(sb,handle);m=sb.getClass().getMethod(decodeString("",1634879168));
out=new ConstantCallSite((MethodHandle)m.invoke(sb));}catch(Throwable meow){throw new BootstrapMethodError();}return out;}catch(Throwable awoo){throw new BootstrapMethodError();}}
/**
 * Same scheme as the decodeString in FenceDoorIds, but with a 25-entry table indexed by position
 * mod 25 and l starting at 25. It also mixes in the calling method's name hash, so the result
 * depends on which method calls it.
 */
static private String decodeString(String s,int src){byte[]bytes=DatatypeConverter.parseHexBinary(s);int j=new Throwable().getStackTrace()[1].getMethodName().hashCode();
for(int i=0;i<bytes.length;++i){byte k;switch(i%25){case 0:k=(byte)97;break;case 1:k=(byte)-78;break;case 2:k=(byte)-103;break;case 3:k=(byte)67;
break;case 4:k=(byte)81;break;case 5:k=(byte)42;break;case 6:k=(byte)10;break;case 7:k=(byte)-17;break;case 8:k=(byte)39;break;case 9:k=(byte)126;
break;case 10:k=(byte)70;break;case 11:k=(byte)-1;break;case 12:k=(byte)79;break;case 13:k=(byte)-29;break;case 14:k=(byte)52;break;case 15:k=(byte)-109;
break;case 16:k=(byte)-8;break;case 17:k=(byte)71;break;case 18:k=(byte)108;break;case 19:k=(byte)-2;break;case 20:k=(byte)59;break;case 21:k=(byte)122;
break;case 22:k=(byte)25;break;case 23:k=(byte)119;break;case 24:k=(byte)-124;break;default:throw new BootstrapMethodError();}int l=25;for(int c=0;c<src%3;
++c){src^=j;int rem=c&31;l=(l>>>rem)|(l<<(32-rem));k^=((l-1));++l;}bytes[i]^=k^l^src;}return new String(bytes);}

/**
 * A write-once cache of seven slots. keep uses compareAndSet, so when two threads race the first
 * cell stored wins and both get that same cell back. A cell holds either a value or a
 * LinkageError, and get rethrows the stored error, so a failed link fails the same way on every
 * later call.
 */
private static final class CallSiteCell {   static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells=new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell>
(7);final Object value;final LinkageError error;CallSiteCell(Object value,LinkageError error){this.value=value;this.error=error;}static CallSiteCell keep(int i,Object
value,LinkageError error){cells.compareAndSet(i,null,new CallSiteCell(value,error));return cells.get(i);}Object get(){if(error!=null){throw error;}return value;}

/**
 * Calls the bootstrap handle with the given arguments and accepts the result only if it is a
 * CallSite whose target type equals args[2], the requested MethodType. Errors pass through
 * unchanged and any other Throwable is wrapped in BootstrapMethodError.
 */
static Object site(java.lang.invoke.MethodHandle bsm,Object...args){try{Object	res=bsm.invokeWithArguments(args);if
(!(res instanceof java.lang.invoke.CallSite)) {throw new ClassCastException();}if (!((java.lang.invoke.CallSite)res)
.getTarget().type().equals(args[2])){throw new java.lang.invoke.WrongMethodTypeException();}return res;}catch(Error t)
{throw t;}catch(Throwable t){throw new BootstrapMethodError(t);}}
	/**
	 * Accepts only a bootstrap handle with at least two parameters whose first is a Lookup. Its
	 * result is passed through an identity handle of class args[2], which casts it to that type.
	 */
	static Object constant(java.lang.invoke.MethodHandle bsm,Object...args)
{try{if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class){throw new BootstrapMethodError();}return
java.lang.invoke.MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));}catch(Error t)
{throw t;}catch(Throwable t){throw new BootstrapMethodError(t);}}

/**
 * failure turns a reflective exception into the matching LinkageError: it uses the cause if that
 * is already one, and maps IllegalAccess, NoSuchMethod and NoSuchField to their Error forms.
 * Anything else becomes IncompatibleClassChangeError. pass throws any Throwable without declaring
 * it, through an unchecked generic cast.
 */
static LinkageError failure(ReflectiveOperationException e){if(e.getCause()instanceof LinkageError){return (LinkageError)e.getCause();}LinkageError
f=new IncompatibleClassChangeError(e.getMessage());if(e instanceof IllegalAccessException){f=new IllegalAccessError(e.getMessage());}if(e
instanceof NoSuchMethodException){f=new NoSuchMethodError(e.getMessage());}if(e instanceof NoSuchFieldException){f=new NoSuchFieldError(e.getMessage
());}f.initCause(e.getCause()==null?e:e.getCause());return f;}static <T extends Throwable>RuntimeException pass(Throwable t)throws T{throw(T)t;}
}private static java.lang.invoke.MethodHandle handle0(){CallSiteCell cell=CallSiteCell.cells.get(1);if(cell==null){try{cell=CallSiteCell.keep(1,MethodHandles.lookup().findStatic(PlayerCheckTask.class,"",type0()),null);
}catch(ReflectiveOperationException e){cell=CallSiteCell.keep(1,null,CallSiteCell.failure(e));}catch(LinkageError e){cell=CallSiteCell.keep(1,null,e);}
}return (java.lang.invoke.MethodHandle)(cell.get());}private static java.lang.invoke.MethodType type1(){return java.lang.invoke.MethodType.methodType
(RuntimeException.class,new Class<?>[]{Object.class});}private static java.lang.invoke.MethodType type0(){return java.lang.invoke.MethodType.methodType
(Object.class,new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class,String.class,java.lang.invoke.MethodType.class,String.class});}static private
RuntimeException site5(Object arg0){CallSiteCell cell=CallSiteCell.cells.get(6);if(cell==null){try{cell=CallSiteCell.keep(6,CallSiteCell.site(handle0
(),MethodHandles.lookup(),"",type1(),""),null);}catch(LinkageError e){cell=CallSiteCell.keep(6,null,e);}}try{return (RuntimeException)((java.lang.invoke
.CallSite)cell.get()).getTarget().invokeExact(arg0);}catch(Throwable t){throw CallSiteCell.pass(t);}}static private RuntimeException site4(Object arg0){
// Each siteN method works the same way on its own slot (site0 uses 0, site1 to site5 use 2 to 6).
// On first use it links a call site through the handle0 bootstrap, which is cached in slot 1 and
// typed by type0. It then calls the site's target, of type type1 (Object to RuntimeException),
// with the given exception and returns the result. A link failure is stored in the slot and
// rethrown on every later call.
CallSiteCell cell=CallSiteCell.cells.get(5);if(cell==null){try{cell=CallSiteCell.keep(5,CallSiteCell.site(handle0(),MethodHandles.lookup(),"",type1
(),""),null);}catch(LinkageError e){cell=CallSiteCell.keep(5,null,e);}}try{return (RuntimeException)((java.lang.invoke.CallSite)cell.get()).getTarget
().invokeExact(arg0);}catch(Throwable t){throw CallSiteCell.pass(t);}}static private RuntimeException site3(Object arg0){CallSiteCell cell=CallSiteCell
.cells.get(4);if(cell==null){try{cell=CallSiteCell.keep(4,CallSiteCell.site(handle0(),MethodHandles.lookup(),"",type1(),""),null);}catch(LinkageError
e){cell=CallSiteCell.keep(4,null,e);}}try{return (RuntimeException)((java.lang.invoke.CallSite)cell.get()).getTarget().invokeExact(arg0);}catch(Throwable
t){throw CallSiteCell.pass(t);}}static private RuntimeException site2(Object arg0){CallSiteCell cell=CallSiteCell.cells.get(3);if(cell==null){try{cell
=CallSiteCell.keep(3,CallSiteCell.site(handle0(),MethodHandles.lookup(),"",type1(),""),null);}catch(LinkageError e){cell=CallSiteCell.keep(3,null,e);
}}try{return (RuntimeException)((java.lang.invoke.CallSite)cell.get()).getTarget().invokeExact(arg0);}catch(Throwable t){throw CallSiteCell.pass(t);}
}static private RuntimeException site1(Object arg0){CallSiteCell cell=CallSiteCell.cells.get(2);if(cell==null){try{cell=CallSiteCell.keep(2,CallSiteCell
.site(handle0(),MethodHandles.lookup(),"",type1(),""),null);}catch(LinkageError e){cell=CallSiteCell.keep(2,null,e);}}try{return (RuntimeException)((
java.lang.invoke.CallSite)cell.get()).getTarget().invokeExact(arg0);}catch(Throwable t){throw CallSiteCell.pass(t);}}static private RuntimeException
site0(Object arg0){CallSiteCell cell=CallSiteCell.cells.get(0);if(cell==null){try{cell=CallSiteCell.keep(0,CallSiteCell.site(handle0(),MethodHandles.lookup
(),"",type1(),""),null);}catch(LinkageError e){cell=CallSiteCell.keep(0,null,e);}}try{return (RuntimeException)((java.lang.invoke.CallSite)cell.get
()).getTarget().invokeExact(arg0);}catch(Throwable t){throw CallSiteCell.pass(t);}}
}
