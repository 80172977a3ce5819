/*
 * Listens for incoming client packets and feeds attack events into the state of a shared
 * AttackCheck. When AttackCheck.mode is zero, a USE_ENTITY packet with the ATTACK action either
 * schedules a delayed PacketEventTask, if the player's UUID is already in the cache returned by
 * cacheOf, or lowers the player's stored value through scoreOf and raise. Any other packet type
 * that reaches the listener puts false for the player into a second cache. The private static
 * helpers reach their targets through method handles resolved lazily: each helper owns one slot of
 * LinkageCell.cells, builds a CallSite through the bootstrap method on first use, and invokes the
 * cached target after that.
 */
package me.dradalia.aac.packet.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.CacheBuilder;

import org.bukkit.plugin.Plugin;

class AttackPacketListener extends PacketAdapter {
    final AttackCheck attackCheck;

    /**
     * Construct a simple PacketAdapterListener
     *
     * @param plugin            - Plugin used to create this listener.
     * @param listeningWhitelist - Packets to listen for.
     */
    AttackPacketListener(AttackCheck attackCheck, Plugin plugin, PacketType... listeningWhitelist) {
        // PacketAdapter delivers only the whitelisted packet types here, so every listed type
        // other than USE_ENTITY falls into the else branch of onPacketReceiving.
        super(plugin, listeningWhitelist);
        this.attackCheck = attackCheck;
    }

    /**
     * Listen for incoming packets.
     *
     * @param event - the event.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        // The mode is read statically from AttackCheck, not from the held instance, and any
        // nonzero value makes the listener ignore every packet.
        int mode = AttackCheck.mode;
        PacketType packetType = event.getPacketType();
        if (mode != 0) {
            return;
        }
        if (packetType == PacketType.Play.Client.USE_ENTITY) {
            UseEntityPacket useEntity = new UseEntityPacket(event.getPacket());
            if (useEntity.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                // Player already tracked: handle the attack 200 ticks later
                if (cacheOf(attackCheck).containsKey(event.getPlayer().getUniqueId())) {
                    // The task runs on the main server thread 200 ticks later, about ten seconds
                    // at the usual 20 ticks per second, and receives this listener together with
                    // the original event.
                    plugin.getServer().getScheduler()
                            .scheduleSyncDelayedTask(plugin, new PacketEventTask(this, event), 200L);
                } else {
                    // Set the value to 95% of its current amount
                    raise(attackCheck, event.getPlayer(), (int) (scoreOf(attackCheck, event.getPlayer()) * 0.95));
                }
            }
        } else {
            // The put writes over any earlier entry for the same UUID, so only the latest
            // non-attack packet state is kept per player.
            dynamicstring(attackCheck).put(event.getPlayer().getUniqueId(), box(false));
        }
    }

    // Decodes the call target from info, keyed by the first eight chars of name
    private static Object bootstrap(Object lookup, Object name, Object type, Object info) {
        // Each int of k packs two chars of name, the odd-index char in the high 16 bits and the
        // even-index char in the low 16 bits; for example, chars with codes 1 and 2 at positions 0
        // and 1 give k[0] = 2 << 16 | 1 = 131073.
        try {
            int h1 = 0; int h2 = 0; int h3 = 0; int h4 = 0;
            int[] k=new int[4];
            char[] nameChars;
            try {
                nameChars = (char[]) name;
            } catch (Exception castFailure) {
                nameChars = ((String) name).toCharArray();
            }
            k[0]= nameChars[1]<<16|nameChars[0];
            k[1]= nameChars[3]<<16|nameChars[2];
            k[2]= nameChars[5]<<16|nameChars[4];
            k[3]= nameChars[7]<<16|nameChars[6];
            char[] i;
            try {
                i = (char[]) info;
            } catch (Exception castFailure) {
                i = ((String) info).toCharArray();
            }
            int n=i.length;
            // At the start of each block of eight chars, the four accumulators run 48 more mixing
            // rounds over k. They are never reset, so the keystream carries on from one block to
            // the next.
            for(int x=0;x<n;x++){
                if(x % 8 == 0) {
                    for(int j=0; j<= 47; j++) {
                        h2 += h1 + (h1 << 6 ^ h1 >> 8) + (k[j % 4] + j);
                        h1 += h2 + (h2 << 6 ^ h2 >> 8) + (k[j % 4] + j);
                        h4 += h3 + (h3 << 6 ^ h3 >> 8) + (k[j % 4] + j);
                        h3 += h4 + (h4 << 6 ^ h4 >> 8) + (k[j % 4] + j);
                    }
                }
                // The compound XOR narrows to char, so odd positions use the low 16 bits of h2 or
                // h4, while even positions use the high half of h1 or h3 through the shift.
                switch(x % 8) {
                    case 0: i[x] ^= h1>>16; break;
                    case 1: i[x] ^= h2; break;
                    case 2: i[x] ^= h3>>16; break;
                    case 3: i[x] ^= h4; break;
                    case 4: i[x] ^= h1>>16; break;
                    case 5: i[x] ^= h2; break;
                    case 6: i[x] ^= h3>>16; break;
                    case 7: i[x] ^= h4; break;
                    default: break;
                }
            }
            // The decoded array is laid out as: i[0] the lookup kind, i[1] the class-name length,
            // then the class name from index 2. For example, with i[1] = 5 the name fills indices
            // 2 to 6, index 7 holds the method-name length L, the method name starts at 8, and the
            // descriptor runs from 8 + L to the end.
            Class<?> cls = Class.forName(new String(i, 2, i[1]));
            MethodHandle mh;
            // The value 184 selects findStatic; every other value selects findVirtual with the
            // same name and descriptor.
            switch (i[0]) {
                case 184:
                    mh = ((MethodHandles.Lookup) lookup).findStatic(cls, new String(i, i[1]+3, i[i[1]+2]),
                            MethodType.fromMethodDescriptorString(new String(i, i[1]+i[i[1]+2]+3, i.length-(i[1]+i[i[1]+2]+3)), AttackPacketListener.class.getClassLoader()));
                    break;
                default:
                    mh = ((MethodHandles.Lookup) lookup).findVirtual(cls, new String(i, i[1]+3, i[i[1]+2]),
                            MethodType.fromMethodDescriptorString(new String(i, i[1]+i[i[1]+2]+3, i.length-(i[1]+i[i[1]+2]+3)), AttackPacketListener.class.getClassLoader()));
            }
            // asType adapts the found handle to the call site's declared type. Any exception on
            // the way becomes a BootstrapMethodError without a cause.
            return new ConstantCallSite(mh.asType((MethodType) type));
        } catch(Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * On first use the call site is built and stored in slot 0. If two threads race, both may
     * bootstrap, but compareAndSet keeps only the first cell and both callers use that one.
     */
    private static CacheBuilder cacheOf(Object a) {
        LinkageCell cell = LinkageCell.cells.get(0)
            ;
        // A failed link is stored as well, so later calls rethrow the same LinkageError from get
        // instead of retrying.
        if (cell == (Object) null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle() , MethodHandles.lookup() , "" , cacheType() , ""), (LinkageError)((Object) null));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match (Object)CacheBuilder exactly,
            // hence the cast on the result.
            return (CacheBuilder)((CallSite) cell.get()).getTarget().invokeExact(a);
        } catch(Throwable e) {
            // pass rethrows any Throwable unchanged, checked ones included, without declaring it.
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Slot 1 holds the handle of the bootstrap method itself, shared by every helper that builds a
     * call site.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == (Object) null) {
            try {{
        cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic( AttackPacketListener.class, "", bootstrapType()), (LinkageError)((Object) null));
    }}
            catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            }
            catch (LinkageError error2) {
                cell = LinkageCell.keep(1, null, error2);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * This type matches bootstrap's signature: four Object parameters and an Object result.
     */
    private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[] { Object.class, Object.class, Object.class, Object.class } );
    }

    /**
     * cacheOf and dynamicstring share this type but use slots 0 and 5, so each gets its own call
     * site and target.
     */
    private static MethodType cacheType() {return MethodType.methodType(CacheBuilder.class, new Class<?>[] {Object.class});}

    private static void raise(Object a, Object b, int c) {
        // raise links through slot 2 with the same cache-or-bootstrap steps as cacheOf.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == (Object) null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle() , MethodHandles.lookup() , "" , raiseType() , ""), (LinkageError)((Object) null));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(a, b, c);
        } catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static MethodType raiseType() {
        return MethodType.methodType(void.class , new Class<?>[] { Object.class, Object.class, int.class } );
    }

    private static int scoreOf(Object a, Object b) {
        // scoreOf links through slot 3; its result is cast to int to match the exact invocation
        // type.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == (Object) null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle() , MethodHandles.lookup() , "" , scoreType() , ""), (LinkageError)((Object) null));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (int)((CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static MethodType scoreType() {
        return MethodType.methodType(int.class , new Class<?>[] { Object.class, Object.class } );
    }

    private static Boolean box(boolean x) {
        // box links through slot 4 and returns the target's Boolean for the given primitive.
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == (Object) null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle() , MethodHandles.lookup() , "" , boxType() , ""), (LinkageError)((Object) null));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (Boolean)((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static MethodType boxType() {
        return MethodType.methodType(Boolean.class, new Class<?>[] {boolean.class});
    }

    private static CacheBuilder dynamicstring(Object a) {
        // dynamicstring links through slot 5 and, in onPacketReceiving, supplies the cache that
        // receives false for non-attack packets.
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == (Object) null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle() , MethodHandles.lookup() , "" , cacheType() , ""), (LinkageError)((Object) null));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (CacheBuilder)((CallSite) cell.get()).getTarget().invokeExact(a);
        } catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static final class LinkageCell {
        /**
         * There are six slots, indices 0 to 5, one for each lazily linked helper.
         */
        static final AtomicReferenceArray<LinkageCell> cells;
        static {
            cells = new AtomicReferenceArray<LinkageCell>(6);
        }
        final Object value;
        final LinkageError error;
        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cellIndex, Object value, LinkageError error) {
            // The first writer wins, and the method returns whatever cell ended up stored, which
            // may not be the one just built.
            cells.compareAndSet(cellIndex , null , new LinkageCell(value, error));
            return cells.get(cellIndex);
        }
        /**
         * A cell holds either a value or an error; get throws the stored error before it would
         * return a null value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * arguments are passed to the bootstrap handle in order: lookup, name, type and info.
         * arguments[2] is the expected MethodType, which the new site's target type must equal;
         * Errors pass through and other throwables are wrapped.
         */
        static Object site(MethodHandle cs, Object ... arguments) {
            try {
                Object site = cs.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static Object constant(MethodHandle cs, Object ... arguments) {
            try {
                // A result is produced only when the handle takes a Lookup first and has at least
                // two parameters; every other case ends in a BootstrapMethodError.
                if (cs.type().parameterCount() >= 2 && cs.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(cs.invokeWithArguments(arguments));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            throw new BootstrapMethodError();
        }
        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError error;
            // A LinkageError that is already the cause is returned as is. Otherwise the reflective
            // exception is mapped to the matching error (IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError), or to IncompatibleClassChangeError, with the original kept as the
            // cause.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            ((Throwable)error).initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            // The unchecked cast to T lets a checked Throwable leave a method that declares none;
            // the RuntimeException return type only lets callers write throw pass(e).
            throw (T) x;
        }
    }
}
