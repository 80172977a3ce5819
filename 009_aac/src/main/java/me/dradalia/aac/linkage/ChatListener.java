/*
 * Watches incoming client chat packets through ProtocolLib and, when the message passes either of
 * two checks, sends the sender a reply built from AAC.name, a String derived from the Package
 * returned for AAC.class, and decoded string pieces. Every library call in that reply goes through
 * a linkedCallN helper. Each helper resolves its target once through bootstrap, which decodes an
 * owner class, a method name and a descriptor from an encoded info string. The resulting call
 * site, or the LinkageError raised while building it, is cached in one slot of a shared ten-slot
 * array and reused on every later call.
 */
package me.dradalia.aac.linkage;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.Plugin;

public class ChatListener extends PacketAdapter {

	final CommandExecutor listener;

	/**
	 * The plugin, priority and packet types go to PacketAdapter, which decides which packets reach
	 * onPacketReceiving.
	 */
	public ChatListener(final CommandExecutor listener, final Plugin plugin, final ListenerPriority priority, final PacketType... types) {
		super(plugin, priority, types);
		this.listener = listener;
	}

	@Override
	public void onPacketReceiving(PacketEvent event) {
		// The adapter may be registered for several packet types, so only chat packets are read;
		// string field 0 holds the typed message.
		if (event.getPacket().getType().equals(PacketType.Play.Client.CHAT)) {
			String message = event.getPacket().getStrings().read(0);
			// Both checks take the message and a decoded string. The second check runs only when
			// the first is false, and both branches send the same reply.
			if (linkedCall0(message, StringDecoder.decode(""))){
				// The reply is built from the inside out: a new StringBuilder gets AAC.name (call
				// 6), a decoded piece (call 5), the String taken from AAC's Package (calls 8 then
				// 7), and a closing piece (call 3). Call 2 then turns the builder into the sent
				// String.
				event.getPlayer().sendMessage(linkedCall2(linkedCall3(linkedCall4(linkedCall5(linkedCall6(new StringBuilder(), AAC.name), StringDecoder.decode("")), linkedCall7(linkedCall8(AAC.class))), StringDecoder.decode(""))));
			}else if (linkedCall1(message, StringDecoder.decode(""))) {
				event.getPlayer().sendMessage(linkedCall2(linkedCall3(linkedCall4(linkedCall5(linkedCall6(new StringBuilder(), AAC.name), StringDecoder.decode("")), linkedCall7(linkedCall8(AAC.class))), StringDecoder.decode(""))));
			}
		}
	}
	
// Decodes the target owner, name and descriptor from info, keyed by the first eight chars of name
private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type, String info) {
try {
int a = 0;
int b = 0;
int c = 0;
int d = 0;
int[] key = new int[4];
char[] ichars = name.toCharArray();
// Each key int packs two name chars, with the odd-index char in the high 16 bits. A name shorter
// than eight chars throws here, and the catch below turns that into BootstrapMethodError.
key[0] = (((int) ichars[1]) << 16) | (int) ichars[0];
key[1] = (((int) ichars[3]) << 16) | (int) ichars[2];
key[2] = (((int) ichars[5]) << 16) | (int) ichars[4];
key[3] = (((int) ichars[7]) << 16) | (int) ichars[6];
char[] chars = info.toCharArray();
for (int i = 0, length = chars.length; i < length; i++) {
  // The a, b, c, d state is stirred again at the start of every eight-char block and carries over
  // between blocks, so each block is XORed with fresh values.
  if (i % 8 == 0) {
    // Cycle 48 times
for (int j = 0; j <= 47; j++) {
  b += a + ((a << 6) ^ (a >> 8)) + (key[j % 4] + j);
  a += b + ((b << 6) ^ (b >> 8)) + (key[j % 4] + j);
  d += c + ((c << 6) ^ (c >> 8)) + (key[j % 4] + j);
  c += d + ((d << 6) ^ (d >> 8)) + (key[j % 4] + j);
}
  }
  switch (i % 8) {
    case 0:
      // The compound XOR keeps only the low 16 bits of the int, so a and c contribute their high
      // halves through the shift while b and d contribute their low halves.
      chars[i] ^= a >> 16;
      break;
    case 1:
      chars[i] ^= b;
      break;
    case 2:
      chars[i] ^= c >> 16;
      break;
    case 3:
      chars[i] ^= d;
      break;
    case 4:
      chars[i] ^= a >> 16;
      break;
    case 5:
      chars[i] ^= b;
      break;
    case 6:
      chars[i] ^= c >> 16;
      break;
    case 7:
      chars[i] ^= d;
      break;
  }
}
	// Decoded layout: chars[1] is the owner length L and the owner name fills chars 2..L+1;
	// chars[L+2] is the method-name length M; the name starts at L+3 and the descriptor runs from
	// L+M+3 to the end. For example, with L=5 and M=4 the owner is chars 2..6, the name is chars
	// 8..11, and the descriptor starts at 12.
	Class callerClass = Class.forName(new String(chars, 2, chars[1]));
	java.lang.invoke.MethodHandle target;
  // A leading char of 0xB8 selects a static lookup; any other value resolves a virtual method,
  // whose receiver becomes the first parameter.
  switch(chars[0]) {
  	case 0xB8:
  		target =  lookup.findStatic(callerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ChatListener.class.getClassLoader()));
  		break;

  	default:
  		target =  lookup.findVirtual(callerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ChatListener.class.getClassLoader()));
  		break;
  }
	// asType adapts the found target to the call site's Object-typed signature so that the
	// invokeExact calls in the helpers match it exactly.
	return new ConstantCallSite(target.asType(type));
} catch (Exception e) {
	// Any failure, including a bad decode, a missing class or a missing method, is reported
	// without its cause.
	throw new BootstrapMethodError();
}
}
private static boolean linkedCall0(Object receiver, Object argument){
	Linkage li;
	// keep returns the slot's contents after its compareAndSet, so this loop normally runs once.
	// When threads race, all of them use the first stored Linkage.
	while ((li = Linkage.cells.get(0)) == null) {
		try {
			li = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType1(), "" ), null);
		} catch (LinkageError le) {
			// A failed link is cached as well, so every later call rethrows the same LinkageError
			// from li.get().
			li = Linkage.keep(0, null, le);
		}
	}
	try {
		// invokeExact needs the target type to be exactly (Object, Object) boolean; site has
		// already checked this against linkedType1.
		return (boolean) ((java.lang.invoke.CallSite) li.get()).getTarget().invokeExact(receiver, argument);
	} catch (Throwable t) {
		// pass rethrows any Throwable, checked or not, without wrapping it.
		throw Linkage.pass(t);
	}
}
private static java.lang.invoke.MethodHandle bootstrapHandle() {
	// Slot 1 holds the handle to bootstrap itself and is shared by all the helpers; slot 0 and
	// slots 2 through 9 each belong to one call helper.
	Linkage li = Linkage.cells.get(1);
	if (li == null) {
		try {
			li = Linkage.keep(1, MethodHandles.lookup().findStatic(ChatListener.class, "", bootstrapType()), null);
		} catch (ReflectiveOperationException e) {
			// A reflective failure is first converted to the matching LinkageError so that it can
			// be cached like the other failures.
			li = Linkage.keep(1, null, Linkage.failure(e));
		} catch (LinkageError le) {
			li = Linkage.keep(1, null, le);
		}
	}
	return (MethodHandle) li.get();
}
private static java.lang.invoke.MethodType bootstrapType() {
	return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
}
private static java.lang.invoke.MethodType linkedType1() {
	return MethodType.methodType(boolean.class, new Class<?>[] { Object.class, Object.class });
}
private static boolean linkedCall1(Object receiver, Object argument){
	Linkage li;
	while ((li = Linkage.cells.get(2)) == null) {
		try {
			li = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType1(), "" ), null);
		} catch (LinkageError le) {
			li = Linkage.keep(2, null, le);
		}
	}
	try {
		return (boolean) ((java.lang.invoke.CallSite) li.get()).getTarget().invokeExact(receiver, argument);
	} catch (Throwable t) {
		throw Linkage.pass(t);
	}
}
private static String linkedCall2(Object receiver){
	Linkage li;
	while ((li = Linkage.cells.get(3)) == null) {
		try {
			li = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType2(), "" ), null);
		} catch (LinkageError le) {
			li = Linkage.keep(3, null, le);
		}
	}
	try {
		return (String) ((java.lang.invoke.CallSite) li.get()).getTarget().invokeExact(receiver);
	} catch (Throwable t) {
		throw Linkage.pass(t);
	}
}
private static java.lang.invoke.MethodType linkedType2() {
	return MethodType.methodType(String.class, new Class<?>[] { Object.class });
}
private static java.lang.StringBuilder linkedCall3(Object receiver, Object argument){
	Linkage li;
	while ((li = Linkage.cells.get(4)) == null) {
		try {
			li = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType3(), "" ), null);
		} catch (LinkageError le) {
			li = Linkage.keep(4, null, le);
		}
	}
	try {
		return (StringBuilder) ((java.lang.invoke.CallSite) li.get()).getTarget().invokeExact(receiver, argument);
	} catch (Throwable t) {
		throw Linkage.pass(t);
	}
}
private static java.lang.invoke.MethodType linkedType3() {
	return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, Object.class });
}
private static java.lang.StringBuilder linkedCall4(Object receiver, Object argument){
	Linkage li;
	while ((li = Linkage.cells.get(5)) == null) {
		try {
			li = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType3(), "" ), null);
		} catch (LinkageError le) {
			li = Linkage.keep(5, null, le);
		}
	}
	try {
		return (StringBuilder) ((java.lang.invoke.CallSite) li.get()).getTarget().invokeExact(receiver, argument);
	} catch (Throwable t) {
		throw Linkage.pass(t);
	}
}
private static java.lang.StringBuilder linkedCall5(Object receiver, Object argument){
	Linkage li;
	while ((li = Linkage.cells.get(6)) == null) {
		try {
			li = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType3(), "" ), null);
		} catch (LinkageError le) {
			li = Linkage.keep(6, null, le);
		}
	}
	try {
		return (StringBuilder) ((java.lang.invoke.CallSite) li.get()).getTarget().invokeExact(receiver, argument);
	} catch (Throwable t) {
		throw Linkage.pass(t);
	}
}
private static java.lang.StringBuilder linkedCall6(Object receiver, Object argument){
	Linkage li;
	while ((li = Linkage.cells.get(7)) == null) {
		try {
			li = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType3(), "" ), null);
		} catch (LinkageError le) {
			li = Linkage.keep(7, null, le);
		}
	}
	try {
		return (StringBuilder) ((java.lang.invoke.CallSite) li.get()).getTarget().invokeExact(receiver, argument);
	} catch (Throwable t) {
		throw Linkage.pass(t);
	}
}
private static String linkedCall7(Object receiver){
	Linkage li;
	while ((li = Linkage.cells.get(8)) == null) {
		try {
			li = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType2(), "" ), null);
		} catch (LinkageError le) {
			li = Linkage.keep(8, null, le);
		}
	}
	try {
		return (String) ((java.lang.invoke.CallSite) li.get()).getTarget().invokeExact(receiver);
	} catch (Throwable t) {
		throw Linkage.pass(t);
	}
}
private static java.lang.Package linkedCall8(Object receiver){
	Linkage li;
	while ((li = Linkage.cells.get(9)) == null) {
		try {
			li = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedType4(), "" ), null);
		} catch (LinkageError le) {
			li = Linkage.keep(9, null, le);
		}
	}
	try {
		return (Package) ((java.lang.invoke.CallSite) li.get()).getTarget().invokeExact(receiver);
	} catch (Throwable t) {
		throw Linkage.pass(t);
	}
}
private static java.lang.invoke.MethodType linkedType4() {
	return MethodType.methodType(Package.class, new Class<?>[] { Object.class });
}

/**
 * Holds either a linked value or the LinkageError from linking it, never replaced once stored.
 */
private static final class Linkage {

	final Object value;
	final LinkageError error;
	/**
	 * Ten slots: one for the bootstrap handle and nine for the linkedCall0 to linkedCall8 sites.
	 */
	static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(10);

	Linkage(Object value, LinkageError error) {
		this.value = value;
		this.error = error;
	}

	static Linkage keep(int cell, Object value, LinkageError error) {
		cells.compareAndSet(cell, null, new Linkage(value, error));
		return cells.get(cell);
	}

	Object get() {
		if (error != null) throw error;
		return value;
	}

	static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
		try {
			// args follows the bootstrap order (lookup, name, type, info), so args[2] is the
			// expected MethodType checked below.
			Object value = bootstrap.invokeWithArguments(args);
			if (!(value instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
			if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
			return value;
		} catch (Error e) {
			throw e;
		} catch (Throwable t) {
			// Errors pass through unchanged; any other throwable is wrapped, keeping it as the
			// cause.
			throw new BootstrapMethodError(t);
		}
	}

	static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
		try {
			// The bootstrap must take a Lookup first and at least two parameters. Its result is
			// passed through an identity handle of the class in args[2], which converts it to that
			// type.
			if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
			return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
		} catch (Error e) {
			throw e;
		} catch (Throwable t) {
			throw new BootstrapMethodError(t);
		}
	}

	static LinkageError failure(ReflectiveOperationException e) {
		// A LinkageError cause is returned as it is. Otherwise the default
		// IncompatibleClassChangeError is replaced by the specific error for illegal access, a
		// missing method or a missing field.
		if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
		LinkageError le = new IncompatibleClassChangeError(e.getMessage());
		if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
		if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
		if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
		le.initCause(e.getCause() == null ? e : e.getCause());
		return le;
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
		throw (T) t;
	}
}
}
