/*
 * Watches incoming client chat packets through ProtocolLib and replies to the sending player when
 * the first string of a chat packet passes either of two two-argument boolean calls. If a
 * one-argument check on the stored command handler succeeds, the reply is fixed; otherwise the
 * reply is a text built from AAC.name, decoded language strings and the package name of the AAC
 * class. Every helper call goes through a CallSite that is linked on first use. Linking invokes
 * the private bootstrap method, and the result or the linkage error is stored in one slot of a
 * shared AtomicReferenceArray, which later calls reuse. The bootstrap decodes a class name, method
 * name and descriptor from its data string, using a key taken from its name argument, and binds a
 * static or virtual handle adapted to the call-site type.
 */
package me.dradalia.aac.commands;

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
import me.dradalia.aac.checks.CommandHandler;

import org.bukkit.plugin.Plugin;

/**
 * Packet adapter that keeps the command handler it consults on every chat packet that matches.
 */
class ChatListener extends PacketAdapter {
    /**
     * Set once in the constructor and passed to isEnabledFor each time a chat message matches.
     */
    final CommandHandler manager;

    ChatListener(CommandHandler commandListener, Plugin plugin, ListenerPriority priority,
                        PacketType... types) {
        // The adapter only receives the packet types registered here, but onPacketReceiving still
        // filters for CHAT itself.
        super(plugin, priority, types);
        this.manager = commandListener;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Packets of any other registered type pass through untouched. A matched chat packet is
        // not cancelled either, so it still reaches the server after the reply.
        if(event.getPacket().getType().equals(PacketType.Play.Client.CHAT)) {
            // String field 0 of a client chat packet carries the typed text.
            String message = event.getPacket().getStrings().read(0);
            // If both calls return false, no reply is sent. A true result from either one goes on
            // to the reply.
            if(!matchesCommand(message, LangKeys.decrypt("")) && !matchesAlias(message, LangKeys.decrypt(""))) {
                return;
            }
            // The stored handler is passed as a plain Object because the linked call site has type
            // (Object)boolean.
            if(isEnabledFor(this.manager)) {
                event.getPlayer().sendMessage("");
            } else {
                // The calls run from the innermost outward: a new StringBuilder gets AAC.name,
                // then a decoded string, then the package name of AAC, then another decoded
                // string, and the outermost call turns the builder into the String that is sent.
                event.getPlayer().sendMessage(
                        buildText(
                                appendText(
                                        appendText2(
                                                appendText3(
                                                        appendText4(
                                                                new StringBuilder(),
                                                                AAC.name),
                                                        LangKeys.decrypt("")),
                                                packageName(packageOf(AAC.class))),
                                        LangKeys.decrypt(""))));
            }
        }
    }

    /**
     * Invokedynamic bootstrap: decodes the target class, method name and descriptor
     * from {@code data} using a key derived from {@code name}.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String name,
            MethodType callSiteType, String data) {
        // Any exception in this block, including an index error from a name shorter than eight
        // chars or a data string too short for its own length fields, is swallowed and turned into
        // the BootstrapMethodError at the end.
        try {
            int k0 = 0;
            int k1 = 0;
            int k2 = 0;
            int k3 = 0;
            int[] ks = new int[4];
            char[] nameChars = name.toCharArray();
            // Each key word packs two name chars, the odd index in the high half. For example,
            // chars 0x61 at index 0 and 0x62 at index 1 give ks[0] = 0x00620061.
            ks[0] = (nameChars[1] << 16) | nameChars[0];
            ks[1] = (nameChars[3] << 16) | nameChars[2];
            ks[2] = (nameChars[5] << 16) | nameChars[4];
            ks[3] = (nameChars[7] << 16) | nameChars[6];
            char[] chars = data.toCharArray();
            int n = chars.length;
            // The four state words are never reset, so the 48 mixing rounds run at the start of
            // each eight-char block build on every earlier block. Each block's mask therefore
            // depends on its position in the string.
            for(int i = 0; i < n; ++i) {
                if((i % 8) == 0) {
                    for(int j = 0; j <= 47; ++j) {
                        k1 += k0 + ((k0 << 6) ^ (k0 >> 8)) + (ks[j % 4] + j);
                        k0 += k1 + ((k1 << 6) ^ (k1 >> 8)) + (ks[j % 4] + j);
                        k3 += k2 + ((k2 << 6) ^ (k2 >> 8)) + (ks[j % 4] + j);
                        k2 += k3 + ((k3 << 6) ^ (k3 >> 8)) + (ks[j % 4] + j);
                    }
                }
                // Compound XOR on a char narrows to the low 16 bits. Positions 0 and 2 use the
                // upper half of k0 and k2, and positions 1 and 3 use the lower half of k1 and k3.
                // Positions 4 to 7 reuse the same four masks, because the state only changes at
                // multiples of eight.
                switch(i % 8) {
                    case 0:
                        chars[i] ^= k0 >> 16;
                        break;
                    case 1:
                        chars[i] ^= k1;
                        break;
                    case 2:
                        chars[i] ^= k2 >> 16;
                        break;
                    case 3:
                        chars[i] ^= k3;
                        break;
                    case 4:
                        chars[i] ^= k0 >> 16;
                        break;
                    case 5:
                        chars[i] ^= k1;
                        break;
                    case 6:
                        chars[i] ^= k2 >> 16;
                        break;
                    case 7:
                        chars[i] ^= k3;
                        break;
                }
            }
            // Decoded layout: chars[0] is a kind tag, chars[1] is the class-name length L, and the
            // class name follows. The char at 2+L is the method-name length M, then the method
            // name, and the descriptor runs to the end. For example, L=5 and M=3 put the class
            // name at 2..6, M at 7, the method name at 8..10 and the descriptor from 11 on.
            Class<?> clazz = Class
                    .forName(new String(chars, 2, chars[1]));
            MethodHandle handle;
            // the first decoded char selects a static or a virtual target
            switch(chars[0]) {
                // One tag value binds a static method. Every other value goes to findVirtual,
                // whose handle takes the receiver as its first parameter.
                case '\u00b8':
                    handle =
                            l.findStatic(
                                    clazz,
                                    new String(
                                            chars,
                                            3 + chars[1],
                                            chars[2 + chars[1]]),
                                    MethodType
                                            .fromMethodDescriptorString(
                                                    new String(
                                                            chars,
                                                            3 + chars[1] + chars[2 + chars[1]],
                                                            chars.length
                                                                    - (3
                                                                    + chars[1]
                                                                    + chars[2 + chars[1]])),
                                                    ChatListener.class.getClassLoader()));
                    break;
                default:
                    handle =
                            l.findVirtual(
                                    clazz,
                                    new String(
                                            chars,
                                            3 + chars[1],
                                            chars[2 + chars[1]]),
                                    MethodType
                                            .fromMethodDescriptorString(
                                                    new String(
                                                            chars,
                                                            3 + chars[1] + chars[2 + chars[1]],
                                                            chars.length
                                                                    - (3
                                                                    + chars[1]
                                                                    + chars[2 + chars[1]])),
                                                    ChatListener.class.getClassLoader()));
                    break;
            }
            // asType adapts the exact lookup type to the call-site type, for example boxing or
            // casting Object parameters. A failed conversion throws, and the catch below turns
            // that into BootstrapMethodError.
            handle = handle.asType(callSiteType);
            // A ConstantCallSite keeps this target for good, so each slot is bound to one method
            // for the life of the class.
            return new ConstantCallSite(handle);
        } catch(Exception ex) {
            // any decoding or lookup failure ends in a BootstrapMethodError below
        }
        // Reached only after a caught exception. The original cause is not attached.
        throw new BootstrapMethodError();
    }

    /**
     * Slot 0. The first call links the site. If two threads link at once, keep stores only the
     * first result and both use it. A stored LinkageError is rethrown on every later call instead
     * of linking again.
     */
    private static boolean matchesCommand(Object left, Object right) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(0,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener
                                                .comparisonType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (Object,Object)boolean type, which is why the parameters
            // are Object and the result is cast to boolean. Narrowing either one would throw
            // WrongMethodTypeException.
            return (boolean) ((CallSite) cell.get())
                        .getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            // Rethrows whatever the target threw, checked exceptions included, without wrapping.
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 1 caches the handle to this class's static bootstrap method. Every call-site slot
     * shares this one handle.
     */
    private static MethodHandle handle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(1,
                                MethodHandles
                                        .lookup()
                                        .findStatic(
                                                ChatListener.class,
                                                "",
                                                ChatListener
                                                        .bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError so they are
                // cached and rethrown like any other linkage failure.
                cell = LinkageCell
                        .keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Must match bootstrap's signature exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                MethodHandles.Lookup.class, String.class,
                        MethodType.class, String.class);
    }

    /**
     * Shared by slots 0 and 2.
     */
    private static MethodType comparisonType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    /**
     * Same shape as matchesCommand but with its own slot 2, so it links and caches its own site.
     */
    private static boolean matchesAlias(Object left, Object right) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(2,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener
                                                .comparisonType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get())
                        .getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 3, linked with type (Object)boolean.
     */
    private static boolean isEnabledFor(Object manager) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(3,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener
                                                .predicateType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get())
                        .getTarget().invokeExact(manager);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType predicateType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    /**
     * Slot 4, linked with type (Object)String.
     */
    private static String buildText(Object builder) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(4,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener
                                                .objectToStringType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get())
                        .getTarget().invokeExact(builder);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType objectToStringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    /**
     * Slots 5 to 8 all use appendType. Each returns a StringBuilder, so the results can be nested
     * as in onPacketReceiving.
     */
    private static StringBuilder appendText(Object left, Object right) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(5,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener.appendType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell
                        .get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, Object.class,
                Object.class);
    }

    /**
     * Slot 6, otherwise identical to appendText.
     */
    private static StringBuilder appendText2(Object left, Object right) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(6,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener.appendType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell
                        .get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 7.
     */
    private static StringBuilder appendText3(Object left, Object right) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(7,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener.appendType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell
                        .get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 8. It is called first, on the fresh StringBuilder.
     */
    private static StringBuilder appendText4(Object left, Object right) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(8,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener.appendType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell
                        .get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 9 has the same (Object)String type as slot 4 but is cached separately.
     */
    private static String packageName(Object clazz) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(9,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener
                                                .objectToStringType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get())
                        .getTarget().invokeExact(clazz);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 10, linked with type (Object)Package.
     */
    private static Package packageOf(Object clazz) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if(cell == null) {
            try {
                cell = LinkageCell
                        .keep(10,
                                LinkageCell.site(
                                        ChatListener.handle(),
                                        MethodHandles.lookup(),
                                        "",
                                        ChatListener.packageType(),
                                        ""),
                                null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (Package) ((CallSite) cell.get())
                    .getTarget().invokeExact(clazz);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType packageType() {
        return MethodType.methodType(Package.class, Object.class);
    }

    /**
     * One immutable slot entry that holds either the linked value or the error from linking it,
     * never both as set by the shown callers.
     */
    private static final class LinkageCell {
        /**
         * Eleven slots, indexed 0 to 10, one per cached link. A new index needs a larger array, or
         * get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells =
            new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }


        /**
         * Publishes the new cell only if the slot is empty and returns whatever the slot holds. A
         * thread that loses the race gets the winner's cell, which may hold a failure even if its
         * own link succeeded.
         */
        static LinkageCell keep(int index, Object value,
                LinkageError error) {
            cells.compareAndSet(index, null,
                    new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A failed cell throws the same stored error object on every call.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * args follow the bootstrap order (Lookup, name, MethodType, data), so args[2] is the
         * requested call-site type. The target must match it exactly, or the invokeExact callers
         * would fail later.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object value = boot.invokeWithArguments(args);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return value;
            } catch ( Error e) {
                throw e;
            } catch ( Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unused")
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0)
                        != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(boot.invokeWithArguments(args));
            } catch ( Error e) {
                throw e;
            } catch ( Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type is mapped: for
         * example, NoSuchMethodException gives NoSuchMethodError with the same message, and the
         * cause is the exception itself when it has none of its own.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable>
        RuntimeException pass(Throwable t) throws T {throw (T) t;}
    }
}
