/*
 * Filters incoming client packets down to chat packets, reads the chat text and, if either of two
 * checks passes and the owner's versionChecker is not exempt, replies to the sender with a line
 * built from AAC.name and the package name of the AAC class. Each helper call goes through a call
 * site that is linked on first use: bootstrap() decodes a descriptor into a method handle,
 * CallSiteCache.site() checks its type, and the shared cells array keeps either the result or the
 * LinkageError for each site index. Linking any site first needs the handle in cell 1, which
 * bootstrapHandle() fills on demand, so the helpers can be called in any order.
 */
package me.dradalia.aac.checks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.AacStartupTask;

import org.bukkit.plugin.Plugin;

public class ChatPacketListener extends PacketAdapter {
    /**
     * Context passed in by the constructor; only its versionChecker is read, as the argument to
     * isExempt().
     */
    final AacStartupTask owner;

    /**
     * Passes the plugin, priority and packet types to PacketAdapter, which decides which packets
     * reach onPacketReceiving(); the CHAT test below still filters out any other registered type.
     */
    public ChatPacketListener(AacStartupTask chatContext, Plugin plugin, ListenerPriority listenerPriority, PacketType... packetTypes) {
        super(plugin, listenerPriority, packetTypes);
        this.owner = chatContext;
    }

    public void onPacketReceiving(PacketEvent event) {
        boolean skip = AAC.disabled;
        Object value = event.getPacket().getType();
        if (!skip) {
            // Any packet other than a client chat packet ends processing here, so the string read
            // next always comes from a chat packet.
            if (!((PacketType) value).equals(PacketType.Play.Client.CHAT)) {
                return;
            }
            // String field 0 of a chat packet is the text the client sent; it replaces the packet
            // type in value, so the cast below yields the message.
            value = event.getPacket().getStrings().read(0);
        }
        String message = (String) value;

        // Only when this first check fails is the second one run, so a message that satisfies both
        // makes just one linked call.
        boolean result = ChatPacketListener.matchesPrefix(message, StringDecoder.decode(""));
        if (!skip) {
            if (!result && !ChatPacketListener.matchesAlias(message, StringDecoder.decode(""))) {
                return;
            }
            // result is reused here: it now holds the exemption answer instead of the match, so a
            // match combined with a non-exempt owner leads to the reply below.
            result = isExempt(owner.versionChecker);
        }

        if (!result) {
            // The chain runs innermost first: colour prefix with AAC.name, then a decoded string,
            // then the package name of AAC.class, then a suffix. toText() then turns the finished
            // builder into the line sent to the player who sent the packet.
            event.getPlayer().sendMessage(toText(appendSuffix(appendPackageName(appendSeparator(appendColorPrefix(new StringBuilder(), AAC.name), StringDecoder.decode("")), packageName(packageOf(AAC.class))), StringDecoder.decode(""))));
        }
    }

    /* Resolves an encoded call descriptor into a constant call site. */
    private static Object bootstrap(Object l, Object n, Object t, Object a) {
        // Any failure below is turned into a BootstrapMethodError with no cause, so callers see
        // only that linking failed. That includes a name shorter than eight chars or a descriptor
        // too short for its length fields.
        try {
            // The four accumulators start at zero for each descriptor and carry their state from
            // one eight-char block to the next, so each block gets a different keystream from the
            // same key.
            int x = 0, y = 0, z = 0, w = 0;
            /* Build the key from the call name. */
            int[] k = new int[4];
            char[] key = n instanceof char[] ? (char[]) n : ((String) n).toCharArray();
            // Each int packs two chars of the name, with the odd-index char in the high 16 bits;
            // chars of value 1 and 2 at indices 0 and 1 give 0x00020001. Only the first eight
            // chars are used.
            k[0] = key[1] << 16 | key[0];
            k[1] = key[3] << 16 | key[2];
            k[2] = key[5] << 16 | key[4];
            k[3] = key[7] << 16 | key[6];
            /* Decode the call descriptor in place. */
            char[] call = a instanceof char[] ? (char[]) a : ((String) a).toCharArray();
            int len = call.length;
            for (int i = 0; i < len; i++) {
                // A fresh mixing round runs at the start of each eight-char block, that is at i =
                // 0, 8, 16 and so on.
                if (i % 8 == 0) {
                    // The 48 steps cycle through the key ints and add the step index, so k[0]
                    // enters with offsets 0, 4, 8 up to 44.
                    for (int j = 0; j <= 47; j++) {
                        y += x + (x << 6 ^ x >> 8) + (k[j % 4] + j);
                        x += y + (y << 6 ^ y >> 8) + (k[j % 4] + j);
                        w += z + (z << 6 ^ z >> 8) + (k[j % 4] + j);
                        z += w + (w << 6 ^ w >> 8) + (k[j % 4] + j);
                    }
                }
                // Positions 0 to 3 use x, y, z and w in turn, and positions 4 to 7 repeat them. x
                // and z supply their upper 16 bits, y and w their lower 16, because the char cast
                // keeps only the low half.
                switch (i % 8) {
                    case 0: call[i] = (char) (x >> 16 ^ call[i]); break;
                    case 1: call[i] = (char) (y ^ call[i]);       break;
                    case 2: call[i] = (char) (z >> 16 ^ call[i]); break;
                    case 3: call[i] = (char) (w ^ call[i]);       break;
                    case 4: call[i] = (char) (x >> 16 ^ call[i]); break;
                    case 5: call[i] = (char) (y ^ call[i]);       break;
                    case 6: call[i] = (char) (z >> 16 ^ call[i]); break;
                    case 7: call[i] = (char) (w ^ call[i]);       break;
                }
            }
            // Decoded layout: call[0] selects the lookup, call[1] is the class name length and the
            // class name starts at index 2. The next char is the method name length, then the
            // name, then the descriptor to the end. With call[1] = 5 and call[7] = 3, the class
            // spans 2 to 6, the name 8 to 10, and the descriptor starts at 11.
            Class c = Class.forName(new String(call, 2, call[1]));
            MethodHandle m;
            switch (call[0]) {
                // This selector value resolves a static method; every other value falls to the
                // virtual lookup, whose handle takes the receiver as its first argument.
                case 0xB8:
                    m = ((MethodHandles.Lookup) l).findStatic(c, new String(call, call[1] + 3, call[call[1] + 2]),
                        MethodType.fromMethodDescriptorString(new String(call, call[1] + call[call[1] + 2] + 3, call.length - (call[1] + call[call[1] + 2] + 3)), ChatPacketListener.class.getClassLoader()));
                    break;
                default:
                    m = ((MethodHandles.Lookup) l).findVirtual(c, new String(call, call[1] + 3, call[call[1] + 2]),
                        MethodType.fromMethodDescriptorString(new String(call, call[1] + call[call[1] + 2] + 3, call.length - (call[1] + call[call[1] + 2] + 3)), ChatPacketListener.class.getClassLoader()));
                    break;
            }
            // asType adapts the handle to the site's declared type; if it cannot, it throws and
            // the catch below turns that into a BootstrapMethodError.
            return new ConstantCallSite(m.asType((MethodType) t));
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Cell 0 holds this site, so after the first call the linked handle is reused. A LinkageError
     * from linking is stored too, so every later call rethrows it instead of linking again.
     */
    private static boolean matchesPrefix(Object s, Object p) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact shape of two Objects returning boolean; the cast on the
            // result is part of that shape.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(s, p);
        } catch (Throwable throwable) {
            // pass() rethrows the original throwable unchanged, checked or not; the throw keyword
            // is there only for the compiler.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Finds the four-argument static bootstrap in this class once and shares it with every site
     * through cell 1; reflective failures become LinkageErrors via failure().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChatPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Object, Object, Object, Object)Object, matching how site() passes the lookup, name, site
     * type and descriptor.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Site type for the two boolean checks; site() rejects a target whose type differs.
     */
    private static MethodType twoArgBooleanType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Same lazy pattern as matchesPrefix(), using cell 2 and the same two-argument boolean type.
     */
    private static boolean matchesAlias(Object s, Object a) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(s, a);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 3; its argument is the owner's versionChecker, and the boolean it returns decides
     * whether the reply is sent.
     */
    private static boolean isExempt(Object b) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType oneArgBooleanType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 4; turns the finished builder into the String sent to the player.
     */
    private static String toText(Object c) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(c);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType oneArgStringType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 5; returning the StringBuilder lets onPacketReceiving() nest the builder calls
     * directly.
     */
    private static StringBuilder appendSuffix(Object b, Object s) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(b, s);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Shared by the four builder sites in cells 5 to 8.
     */
    private static MethodType twoArgBuilderType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Cell 6; takes the String produced by packageName().
     */
    private static StringBuilder appendPackageName(Object b, Object p) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(b, p);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7; the second step of the builder chain.
     */
    private static StringBuilder appendSeparator(Object b, Object s) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(b, s);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8; the first step, called with a new StringBuilder and AAC.name.
     */
    private static StringBuilder appendColorPrefix(Object b, Object c) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(b, c);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 9; maps the Package from packageOf() to the String handed to appendPackageName().
     */
    private static String packageName(Object p) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 10 is the highest index, which is why cells holds 11 entries; this site is called with
     * AAC.class.
     */
    private static Package packageOf(Object c) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgPackageType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (Package) ((CallSite) linked.get()).getTarget().invokeExact(c);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType oneArgPackageType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Package.class, parameters);
    }

    /* Lazily linked call sites, one cell per site. */
    private static final class CallSiteCache {
        /**
         * Indices 0 to 10 each belong to one helper; a null slot means that site has not been
         * linked yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;
        
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet keeps whichever entry arrives first, so threads racing to link the same
         * site all return the one stored entry.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        
        /**
         * An entry holds either a value or an error; a stored error is thrown again on every call,
         * so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        /**
         * args are the lookup, name, site type and descriptor; args[2] is the type the target must
         * equal.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                  throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * An existing LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else becomes an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
          
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
          
            // The new error records the underlying cause if there is one, otherwise the exception
            // itself.
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }
        
        /**
         * The cast to T is erased, so the throwable leaves as itself; callers write throw
         * pass(...) because this method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
    
}
