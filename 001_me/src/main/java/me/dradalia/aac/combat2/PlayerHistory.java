/*
 * Holds one recorded snapshot for the combat checks: a bounded map of double values, a timestamp,
 * and a location and entity that start as null. The timestamp comes from linkedTime, which on
 * first use gets the bootstrap handle from bootstrapHandle, runs it through
 * PlayerHistoryLinker.site to build a call site, and caches the outcome in slot 0 of
 * PlayerHistoryLinker.cells, while slot 1 caches the bootstrap handle. Each slot keeps either a
 * value or a LinkageError, so a failed link rethrows that same error on later calls instead of
 * retrying. The constructor also sets the shared ReachCheck.skipChecks flag to the inverse of its
 * value on entry whenever Check2.counter is non-zero.
 */
package me.dradalia.aac.combat2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.core.Check2;
import me.dradalia.aac.check.data.BoundedMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

class PlayerHistory {
  public BoundedMap<Double> values;
  public long timestamp;
  public Location location;
  public Entity entity;

  public PlayerHistory() {
	  // The flag is read before any other work so that the later assignment stores the inverse of
	  // the value seen on entry.
	  boolean skip = ReachCheck.skipChecks;

	  // Each snapshot gets its own map, so snapshots never share stored values.
	  this.values = new BoundedMap<>(16);
	  // The first construction links the call site and later ones reuse the cached one; a link
	  // failure surfaces here as the cached LinkageError.
	  this.timestamp = linkedTime();
	  this.location = null;
	  this.entity = null;
	  // With the shared counter at 0 the flag keeps the value it had; any other count toggles it.
	  if(Check2.counter!=0) {
		  ReachCheck.skipChecks = !skip;
	  }
}

// Resolves a call site from an encoded owner class, method name and descriptor
private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded){
	int index = 0;
	Object result = null;
	int attempted = 0;
	Exception failure = null;
	// The body runs at most once: attempted becomes 2 before any work, so the continue in the
	// catch ends the loop and control falls to the BootstrapMethodError.
	while (attempted == 0) {
		MethodHandle handle;
		try {
			attempted = 2;
			int mix0 = 0;
			int mix1 = 0;
			int mix2 = 0;
			int mix3 = 0;
			int[] key = new int[4];
			char[] keyChars = name.toCharArray();
			// Each key word packs two chars of the call-site name, the odd-index char in the high
			// 16 bits; for example 'a' (0x61) at index 0 and 'b' (0x62) at index 1 give
			// 0x00620061.
			key[0] = keyChars[1] << 16 | keyChars[0];
			key[1] = keyChars[3] << 16 | keyChars[2];
			key[2] = keyChars[5] << 16 | keyChars[4];
			key[3] = keyChars[7] << 16 | keyChars[6];
			char[] data = encoded.toCharArray();
			int length = data.length;
			for (int pos = 0; pos < length; pos++) {
				// At every eighth position the four mixing words advance by 48 rounds, cycling
				// through key words 0 to 3 plus the round number, so each block of eight chars
				// gets fresh values.
				if (pos % 8 == 0) {
					for (int round = 0; round <= 47; round++) {
						mix1 += mix0 + (mix0 << 6 ^ mix0 >> 8) + (key[round % 4] + round);
						mix0 += mix1 + (mix1 << 6 ^ mix1 >> 8) + (key[round % 4] + round);
						mix3 += mix2 + (mix2 << 6 ^ mix2 >> 8) + (key[round % 4] + round);
						mix2 += mix3 + (mix3 << 6 ^ mix3 >> 8) + (key[round % 4] + round);
					}
				}
				// Even positions XOR with the high 16 bits of a mixing word and odd positions with
				// its low 16 bits, which the char cast keeps; positions 4 to 7 reuse the pattern
				// of 0 to 3.
				switch (pos % 8) {
					case 0:
						data[pos] = (char) (mix0 >> 16 ^ data[pos]);
						break;
					case 1:
						data[pos] = (char) (mix1 ^ data[pos]);
						break;
					case 2:
						data[pos] = (char) (mix2 >> 16 ^ data[pos]);
						break;
					case 3:
						data[pos] = (char) (mix3 ^ data[pos]);
						break;
					case 4:
						data[pos] = (char) (mix0 >> 16 ^ data[pos]);
						break;
					case 5:
						data[pos] = (char) (mix1 ^ data[pos]);
						break;
					case 6:
						data[pos] = (char) (mix2 >> 16 ^ data[pos]);
						break;
					case 7:
						data[pos] = (char) (mix3 ^ data[pos]);
						break;
					default:
						break;
				}
			}
			// Decoded layout: char 0 selects the lookup kind, char 1 is the owner name length, and
			// the owner name starts at index 2. Then one char holds the method name length, the
			// name follows, and the rest is the descriptor. For example, with owner length 5 the
			// owner is chars 2 to 6, char 7 holds name length n, the name is chars 8 to 7+n, and
			// the descriptor starts at 8+n.
			Class owner = Class.forName(new String(data, 2, data[1]));
			MethodHandle found;
			switch (data[0]) {
				case '\u00b8':
					found = lookup.findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
							data.length - (data[1] + data[data[1] + 2] + 3)), PlayerHistory.class.getClassLoader()));
					break;
				default:
					found = lookup.findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
							data.length - (data[1] + data[data[1] + 2] + 3)), PlayerHistory.class.getClassLoader()));
					break;
			}
			// asType adapts the handle to the call site's type; if the types cannot be converted
			// it throws, and that is caught like any other failure.
			handle = found.asType(type);
		} catch (Exception ex) {
			failure = ex;
			continue;
		}
		// A ConstantCallSite fixes its target, so the resolved method is never relinked.
		return new ConstantCallSite(handle);
	}
	Exception last = failure;
	throw new BootstrapMethodError();
}

// Links the call site once through the bootstrap method and caches it
private static long linkedTime(){
	// Slot 0 holds the linked call site, or the LinkageError raised while linking it.
	PlayerHistoryLinker linked = PlayerHistoryLinker.cells.get(0);
	if (linked == null) {
		try {
			// compareAndSet in keep lets racing threads agree: whichever outcome is stored first
			// is the one every caller uses.
			linked = PlayerHistoryLinker.keep(0,
					PlayerHistoryLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", timeType(),
					""),
					null);
		} catch (LinkageError error) {
			linked = PlayerHistoryLinker.keep(0, null, error);
		}
	}
	try {
		// invokeExact needs the exact long cast and empty argument list to match the ()long type
		// that site checked.
		return (long) ((CallSite) linked.get()).getTarget().invokeExact();
	} catch (Throwable thrown) {
		// pass always throws, so checked exceptions from the target leave unwrapped and this throw
		// is never reached.
		throw PlayerHistoryLinker.pass(thrown);
	}
}

private static MethodHandle bootstrapHandle(){
	// Slot 1 holds the bootstrap handle: a static method of this class typed (Lookup, String,
	// MethodType, String)Object.
	PlayerHistoryLinker linked = PlayerHistoryLinker.cells.get(1);
	if (linked == null) {
		try {
			linked = PlayerHistoryLinker.keep(1, MethodHandles.lookup().findStatic(PlayerHistory.class, "", bootstrapType()), null);
		} catch (ReflectiveOperationException error) {
			// Reflective exceptions are mapped to LinkageError, the only failure type a slot can
			// store.
			linked = PlayerHistoryLinker.keep(1, null, PlayerHistoryLinker.failure(error));
		} catch (LinkageError error) {
			linked = PlayerHistoryLinker.keep(1, null, error);
		}
	}
	// Once the lookup has failed, every call rethrows the same cached error.
	return (MethodHandle) linked.get();
}

private static MethodType bootstrapType(){
	Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
	return MethodType.methodType(Object.class, parameters);
}

private static MethodType timeType(){
	Class<?>[] parameters = {};
	return MethodType.methodType(long.class, parameters);
}
/**
 * Write-once store of link outcomes, one slot per linked item, shared by all instances of the
 * outer class.
 */
private static final class PlayerHistoryLinker{
	static final AtomicReferenceArray<PlayerHistoryLinker> cells = new AtomicReferenceArray<>(2);
	final Object value;
	final LinkageError error;
	PlayerHistoryLinker(Object value, LinkageError error){
		this.value = value;
		this.error = error;
	}
	static PlayerHistoryLinker keep(int cell, Object value, LinkageError error){
		// The new entry is installed only if the slot is empty, so a later call returns the first
		// stored outcome, even an error.
		cells.compareAndSet(cell, null, new PlayerHistoryLinker(value, error));
		return cells.get(cell);
	}
	Object get(){
		if(error != null){
			throw error;
		}
		return value;
	}
	static Object site(MethodHandle handle, Object...args){
		try{
			Object result = handle.invokeWithArguments(args);
			if(!(result instanceof CallSite)){
				throw new java.lang.ClassCastException();
			}
			// args[2] is the requested MethodType; a call site whose target has any other type is
			// rejected.
			if(!((CallSite)result).getTarget().type().equals(args[2])){
				throw new WrongMethodTypeException();
			}
			return result;
		}catch(Error e){
			throw e;
		}
		catch(Throwable t){
			throw new BootstrapMethodError(t);
		}
	}
	static Object constant(MethodHandle handle, Object...args){
		try{
			// The bootstrap must take a Lookup first and have at least two parameters; its result
			// is then passed through identity for the class in args[2], which converts it to that
			// class.
			if(handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
				throw new BootstrapMethodError();
			return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
		}catch(Error e){
			throw e;
		}
		catch(Throwable t){
			throw new BootstrapMethodError(t);
		}
	}
	/**
	 * A LinkageError cause is returned as it is. Otherwise IllegalAccess, NoSuchMethod and
	 * NoSuchField map to the matching error and anything else to IncompatibleClassChangeError,
	 * with the cause, or the exception itself, attached.
	 */
	static LinkageError failure(ReflectiveOperationException e){
		if(e.getCause() instanceof LinkageError){
			return (LinkageError)e.getCause();
		}
		LinkageError error = new IncompatibleClassChangeError(e.getMessage());
		if(e instanceof IllegalAccessException){
			error = new IllegalAccessError(e.getMessage());
		}
		if(e instanceof NoSuchMethodException){
			error = new NoSuchMethodError(e.getMessage());
		}
		if(e instanceof NoSuchFieldException){
			error = new NoSuchFieldError(e.getMessage());
		}
		error.initCause(e.getCause() == null ? e : e.getCause());
		return error;
	}
	/**
	 * An unchecked generic cast lets any Throwable, checked or not, leave callers that do not
	 * declare it; the method never returns.
	 */
	static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T{
		throw (T)thrown;
	}
}
}
