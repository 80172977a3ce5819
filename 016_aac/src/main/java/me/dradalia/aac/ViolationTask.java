/*
 * Runnable that looks up a method by reflection, calls it on the owner's PacketCheck with the
 * event's player, adds 25 to the Integer it returns, and passes the check, the player and the sum
 * to PacketCheck.invokeCheck. The method is found from a packed long descriptor. prepareString
 * decodes the cached text, loadClass resolves class descriptors, and lookupMethod searches the
 * owner class's superclasses and interfaces for an exact match of name, return type and parameter
 * types. Resolved Class and Method objects replace their strings in a shared static cache, so each
 * descriptor is resolved once. The static initializer fills the cache before any instance can run.
 */
package me.dradalia.aac;

import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;

class ViolationTask implements Runnable {
    private static Object[] cache;
    private static String[] strings;
    private static void initStrings() {
        // Five slots, so descriptor indexes must be 0 to 4.
        strings = new String[5];
        java.lang.Object[] lcache = new java.lang.Object[5];
        cache = lcache;
        lcache[0] = StringDecoder.p("");
        lcache[1] = StringDecoder.p("");
        // Slot 2 is preset to int.class with a non-null string, so prepareString returns at once
        // and loadClass hands back int.class; Class.forName cannot load a primitive type by name.
        lcache[2] = int.class;
        strings[2] = StringDecoder.p("");
        lcache[3] = StringDecoder.p("");
        lcache[4] = StringDecoder.p("");
    }
    // Decodes the packed string entry selected by p once and caches it.
    private static int prepareString(long p) {
        // The top bits give the slot, and the early return makes decoding happen at most once per
        // slot.
        int index = (int) (p >>> 46);
        if (strings[index] != null) return index;
        java.lang.Object s = cache[index];
        int key;
        // Bits 42 to 47 choose the key from this table of 64 distinct values from 0 to 63;
        // selector 0 gives 60.
        switch ((int) (p >>> 42 & 63l)) {
            case 0: key = 60; break;
            case 1: key = 12; break;
            case 2: key = 22; break;
            case 3: key = 33; break;
            case 4: key = 28; break;
            case 5: key = 32; break;
            case 6: key = 24; break;
            case 7: key = 35; break;
            case 8: key = 57; break;
            case 9: key = 7; break;
            case 10: key = 6; break;
            case 11: key = 63; break;
            case 12: key = 5; break;
            case 13: key = 43; break;
            case 14: key = 25; break;
            case 15: key = 10; break;
            case 16: key = 44; break;
            case 17: key = 11; break;
            case 18: key = 36; break;
            case 19: key = 3; break;
            case 20: key = 59; break;
            case 21: key = 15; break;
            case 22: key = 38; break;
            case 23: key = 61; break;
            case 24: key = 51; break;
            case 25: key = 47; break;
            case 26: key = 19; break;
            case 27: key = 58; break;
            case 28: key = 9; break;
            case 29: key = 48; break;
            case 30: key = 52; break;
            case 31: key = 8; break;
            case 32: key = 37; break;
            case 33: key = 53; break;
            case 34: key = 14; break;
            case 35: key = 26; break;
            case 36: key = 55; break;
            case 37: key = 18; break;
            case 38: key = 56; break;
            case 39: key = 46; break;
            case 40: key = 29; break;
            case 41: key = 1; break;
            case 42: key = 31; break;
            case 43: key = 54; break;
            case 44: key = 62; break;
            case 45: key = 17; break;
            case 46: key = 23; break;
            case 47: key = 41; break;
            case 48: key = 50; break;
            case 49: key = 49; break;
            case 50: key = 2; break;
            case 51: key = 45; break;
            case 52: key = 21; break;
            case 53: key = 27; break;
            case 54: key = 13; break;
            case 55: key = 40; break;
            case 56: key = 4; break;
            case 57: key = 30; break;
            case 58: key = 0; break;
            case 59: key = 20; break;
            case 60: key = 39; break;
            case 61: key = 16; break;
            case 62: key = 42; break;
            default: key = 34;
        }
        int[] k = new int[6];
        // Six 7-bit values are taken from the low 42 bits, highest first, and reduced by the key
        // modulo 128; a field of 10 with key 60 gives 10 - 60 + 128 = 78.
        for (int i=0; i < 6; i++) {
            k[i] = (int) (p >>> (7 * (5 - i)) & 127l) - key;
            if (k[i] < 0) k[i] += 128;
        }
        char[] v = ((String) s).toCharArray();
        // Characters are XORed with the six values in turn; the first zero value ends the loop and
        // leaves the rest of the string as stored.
        for (int i=0; i < v.length; i++) {
            int ki = k[i % k.length];
            if (ki == 0) break;
            v[i] ^= ki;
        }
        strings[index] = new String(v);
        return index;
    }
    /**
     * After the first successful load, the Class replaces the string in the cache, so later calls
     * return it directly.
     */
    private static Class loadClass(long p) {
        Class r = null;
        int index = prepareString(p);
        java.lang.Object s = cache[index];
        try {
            if (s instanceof String)
                r = Class.forName(strings[index]);
            else
                return (Class) s;
        }
        catch (Exception x) {
            throw new RuntimeException(x.toString());
        }
        cache[index] = r;
        return r;
    }
    /**
     * Method.invoke takes its arguments as an array; this wraps the single player argument.
     */
    private static Object[] wrapArgs(Object arg) {
        return new Object[] { arg };
    }

    /**
     * A match needs the same name, the identical return type, parameterCount parameters and each
     * parameter type identical; parameterTypes must hold at least parameterCount entries.
     */
    private static java.lang.reflect.Method findDeclaredMethod(Class ownerClass, String methodName, Class returnType, int parameterCount, Class[] parameterTypes) {
        methodLoop:
        for (java.lang.reflect.Method declaredMethod : ownerClass.getDeclaredMethods()) {
            if (declaredMethod.getName().equals(methodName)) {
                if (declaredMethod.getReturnType() == returnType) {
                    java.lang.Class[] mType = declaredMethod.getParameterTypes();
                    if (mType.length != parameterCount) continue;
                    for (int i = 0; i < parameterCount; i ++) {
                        if (mType[i] != parameterTypes[i]) continue methodLoop;
                    }
                    return declaredMethod;
                }
            }
        }
        return null;
    }
    /**
     * Checks ownerClass, then each of its interfaces depth first.
     */
    private static java.lang.reflect.Method findMethodInInterfaces(Class ownerClass, String methodName, Class returnType, int parameterCount, Class[] parameterTypes) {
        Class[] interfaces;
        java.lang.reflect.Method m;
        m = findDeclaredMethod(ownerClass, methodName, returnType, parameterCount, parameterTypes);
        if (m != null) return m;
        if ((interfaces = ownerClass.getInterfaces()) != null)
            for (int i = 0; i < interfaces.length; i++) {
                m = findMethodInInterfaces(interfaces[i], methodName, returnType, parameterCount, parameterTypes);
                if (m != null) return m;
            }
        return null;
    }
    // Resolves a method from its packed descriptor (owner, name, parameter and return types) and caches it.
    private static java.lang.reflect.Method lookupMethod(long p) {
        Class returnType,mClass;
        java.lang.reflect.Method m;
        String mName;
        Class[] interfaces;
        // Starts at -1 so the counting loop below ends one above the parameter count; the extra
        // one is the return type.
        int paramCount = -1;
		int pos;
        int index = prepareString(p);
        java.lang.Object s = cache[index];
        if (s instanceof String) {
            String data = strings[index];
            int start = 0;
            int end = data.indexOf('\b');
            mClass = loadClass(Long.parseLong(data.substring(start, end), 36));
            start = end + 1;
            end = data.indexOf('\b', start);
            mName = data.substring(start, end);
            pos = end;
            // Counts the '\b' separators after the name, since every type, including the last,
            // ends with one; for owner\bname\bP\bR\b the loop runs three times, paramCount becomes
            // 2 and parameterTypes gets one slot.
            do {
                paramCount++;
                pos++;
            } while ((pos = data.indexOf('\b', pos)) > -1);
            Class[] parameterTypes = new Class[paramCount-1];
            returnType = null;
            start = end + 1;
            // Reads every type in order; the last one read stays in returnType, and the earlier
            // ones fill parameterTypes.
            for (int i = 0; i < paramCount; i++) {
                end = data.indexOf('\b', start);
                returnType = loadClass(Long.parseLong(data.substring(start, end), 36));
                if (i < parameterTypes.length) parameterTypes[i] = returnType;
                start = end + 1;
            }
            Class nextClass = mClass;
            // First pass checks declared methods only, up the superclass chain, until the stop
            // name matches or the fallback class is the one just searched, which keeps it from
            // looping on that class.
            do {
                if ((m = findDeclaredMethod(nextClass, mName, returnType, parameterTypes.length, parameterTypes)) != null) {
                    cache[index] = m;
                    return m;
                }
                if (nextClass.getName().equals(StringDecoder.p(""))) break;
                Class searched = nextClass;
                nextClass = nextClass.getSuperclass();
                if (nextClass == null) {
                    nextClass = loadClass(272347962318123l);
                    if (nextClass == searched) break;
                }
            } while (true);
            // Second pass starts from the owner again and searches the interfaces of each class in
            // the chain, depth first.
            nextClass = mClass;
            do {
                if ((interfaces = nextClass.getInterfaces()) != null)
                    for (int i = 0; i < interfaces.length; i++) {
                        m = findMethodInInterfaces(interfaces[i], mName, returnType, parameterTypes.length, parameterTypes);
                        if (m != null) {
                            cache[index] = m;
                            return m;
                        }
                    }
                if (nextClass.getName().equals(StringDecoder.p(""))) break;
                nextClass = nextClass.getSuperclass();
                if (nextClass == null)
                    nextClass = loadClass(272347962318123l);
            } while (true);
            // Both passes failed; the message lists the owner, the return type, the name and the
            // parameter types joined by a decoded separator.
            StringBuffer buffer = new StringBuffer();
            buffer.append(StringDecoder.p(""))
                  .append(mClass.getName())
                  .append(' ')
                  .append(returnType.getName())
                  .append(' ')
                  .append(mName)
                  .append('(');
            for (int i = 0; i < parameterTypes.length; i++) {
                buffer.append(parameterTypes[i].getName());
                if (i + 1 < parameterTypes.length)
                    buffer.append(StringDecoder.p(""));
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        // Already resolved, so the cache holds the Method.
        return (java.lang.reflect.Method) s;
    }

	static {
		initStrings();
	}

	final PacketEvent packetEvent;
	/**
	 * The listener whose check field supplies both the target of the reflective call and the check
	 * passed on afterwards.
	 */
	final AttackPacketListener2 owner;

	ViolationTask(AttackPacketListener2 x, PacketEvent event) {
		this.owner = x;
		this.packetEvent = event;
	}

	@Override
	public void run() {
		try {
			// owner.check is read twice, once as the check passed to invokeCheck and once as the
			// target of the reflective call.
			PacketCheck check = owner.check;
			Player player = this.packetEvent.getPlayer();
			PacketCheck target = owner.check;
			Object[] args = wrapArgs(this.packetEvent.getPlayer());
			// Resolved on the first run and served from the cache after that.
			Method method = lookupMethod(305115237145764l);
			Integer result;
			try {
				// The call must return an Integer; a null result makes the unboxing below throw
				// NullPointerException.
				result = (Integer) method.invoke(target, args);
			} catch (InvocationTargetException x) {
				// Unwraps the reflective wrapper so the called method's own exception propagates.
				throw x.getTargetException();
			}
			// Adds 25 to the returned value; a result of 3 gives 28.
			int vl = result + 25;
			PacketCheck.invokeCheck(check, player, vl);
		} catch (Throwable undeclared) {
			// Any throwable, including checked ones from the reflective call, leaves run
			// unchecked.
			throw sneakyThrow(undeclared);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the throwable leave as it is, without a declared throws clause.
		throw (T) thrown;
	}
}
