/*
 * Logs one warning line to the Bukkit server logger, and both the message and the method that
 * produces it are resolved at runtime through reflection and method-handle call sites that the
 * class links itself. Static initialization first runs initLinks, then XOR-decodes the argument
 * string into encodedArgs. Each *Site helper links a CallSite through bootstrap on first use,
 * stores the outcome (a site or a LinkageError) in its own slot of CallSiteLinkage.cells, and
 * invokes the target with exact types. Long keys pick slots in the shared stringCache/objectCache
 * arrays: decodeString fills stringCache, and loadClass and resolveMethod replace a String entry
 * in objectCache with the Class or Method it names.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

/**
 * No instance state: every helper and cache is static, so all runs of this task share the same
 * caches and linked call sites.
 */
final class ReflectiveWarningTask2 implements Runnable {

    @Override
	public void run() {
		// Any failure, checked or not, leaves through the single catch below and is rethrown
		// unchanged, which lets run() keep the Runnable signature that allows no checked
		// exceptions.
		try {
            Logger logger;
            String s;
            Object  args;
			logger  = Bukkit.getLogger();
            // encodedArgs is passed typed as Object so the call matches the (Object)Object[] type
            // of slot 2 exactly, and the result becomes the argument list for the reflective call
            // below.
            args    = wrapArgsSite((Object) ReflectiveWarningTask2.encodedArgs);
            // The long key is resolved to a Method and cached, so later runs skip the lookup.
            // Because the receiver passed below is null, only a static method can succeed;
            // Method.invoke throws NullPointerException for an instance method with a null
            // receiver.
            Method method = resolveMethodSite(240249332952723L);
            try {
                // The cast fails with ClassCastException if the resolved method returns anything
                // other than a String or null.
                s = (String) method.invoke(null, (Object[])args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the outer catch rethrows the exception that
                // the target method itself raised.
                throw e.getTargetException();
            }
            logger.warning(s);
		}
		catch (Throwable thrown) {
			// The throw keyword is here only to satisfy the compiler; rethrow never returns and
			// throws the original throwable unchecked.
			throw ReflectiveWarningTask2.rethrow(thrown);
		}
	}

    /**
     * Decodes the string for a key into stringCache and returns its slot index; callers read the
     * text from stringCache, not from the return value. The key packs a slot index in its high
     * bits, a 6-bit shift selector, and six 7-bit key parts in its low 42 bits.
     */
    private static int decodeString(long encoded) {
        // stringCache's length bounds this index; an index past it throws
        // ArrayIndexOutOfBoundsException.
        int stringIndex = (int) (encoded >>> 46);
        String str = ReflectiveWarningTask2.stringCache[stringIndex];

        // A slot is decoded only once, so repeated keys for the same slot return at once without
        // touching objectCache.
        if (str != null)
            return stringIndex;

        // The cipher text sits in objectCache at the same index, and stays there until loadClass
        // or resolveMethod replaces it.
        String cipherText = (String) ReflectiveWarningTask2.objectCache[stringIndex];
        // Six bits (0–63) pick one row of the table below, and the row's value is subtracted from
        // every key part.
        int shift = (int) ((encoded >>> 42) & 63);
        int actualShift;

        // Selectors 0–62 have explicit rows; 63 is the only value that reaches default.
        switch (shift) {
            case 0: actualShift = 0; break;
            case 1: actualShift = 56; break;
            case 2: actualShift = 54; break;
            case 3: actualShift = 7; break;
            case 4: actualShift = 17; break;
            case 5: actualShift = 35; break;
            case 6: actualShift = 28; break;
            case 7: actualShift = 39; break;
            case 8: actualShift = 53; break;
            case 9: actualShift = 42; break;
            case 10: actualShift = 47; break;
            case 11: actualShift = 2; break;
            case 12: actualShift = 4; break;
            case 13: actualShift = 33; break;
            case 14: actualShift = 10; break;
            case 15: actualShift = 31; break;
            case 16: actualShift = 59; break;
            case 17: actualShift = 41; break;
            case 18: actualShift = 14; break;
            case 19: actualShift = 55; break;
            case 20: actualShift = 16; break;
            case 21: actualShift = 43; break;
            case 22: actualShift = 29; break;
            case 23: actualShift = 11; break;
            case 24: actualShift = 62; break;
            case 25: actualShift = 32; break;
            case 26: actualShift = 61; break;
            case 27: actualShift = 30; break;
            case 28: actualShift = 5; break;
            case 29: actualShift = 48; break;
            case 30: actualShift = 50; break;
            case 31: actualShift = 40; break;
            case 32: actualShift = 51; break;
            case 33: actualShift = 19; break;
            case 34: actualShift = 46; break;
            case 35: actualShift = 34; break;
            case 36: actualShift = 1; break;
            case 37: actualShift = 36; break;
            case 38: actualShift = 26; break;
            case 39: actualShift = 63; break;
            case 40: actualShift = 13; break;
            case 41: actualShift = 38; break;
            case 42: actualShift = 18; break;
            case 43: actualShift = 24; break;
            case 44: actualShift = 6; break;
            case 45: actualShift = 45; break;
            case 46: actualShift = 22; break;
            case 47: actualShift = 49; break;
            case 48: actualShift = 20; break;
            case 49: actualShift = 37; break;
            case 50: actualShift = 57; break;
            case 51: actualShift = 15; break;
            case 52: actualShift = 27; break;
            case 53: actualShift = 44; break;
            case 54: actualShift = 60; break;
            case 55: actualShift = 9; break;
            case 56: actualShift = 8; break;
            case 57: actualShift = 12; break;
            case 58: actualShift = 21; break;
            case 59: actualShift = 23; break;
            case 60: actualShift = 25; break;
            case 61: actualShift = 52; break;
            case 62: actualShift = 3; break;
            default: actualShift = 58; break;
        }
		
        int keyLength = 6;
        int key[] = new int[keyLength];

        // six 7-bit key parts packed into the low bits of the encoded value
        for (int index = 0; index < keyLength; index++) {
			// Part 0 comes from bits 35–41 and part 5 from bits 0–6. The subtracted amount is at
			// most 63, so one +128 always brings a negative result back into 0–127; for example a
			// part of 5 minus a shift of 10 gives -5, which becomes 123.
			int k = (int) ((encoded >>> (7*((keyLength-1)-index))) & 127) - actualShift;
			if (k < 0) {
				k += 128;
			}
			key[index] = k;
		}
        
        char[] cipherBytes = cipherText.toCharArray();

        for(int index=0; index < cipherBytes.length; index++) {
            // Key parts repeat every six characters: character 7 uses part 1.
            int keyValue = key[index % key.length];

            // A zero key part ends decoding, so that character and all later ones keep their
            // cipher value.
            if(keyValue == 0) {
                break;
            }

            // Each key is below 128, so only the low seven bits of a character can change.
            cipherBytes[index]^=keyValue;
        }

        // Writing the cache before returning is what lets the early return above skip later calls
        // for this slot.
        ReflectiveWarningTask2.stringCache[stringIndex] = new String(cipherBytes);

        return stringIndex;
    }

    /**
     * Sizes both caches to four slots, so keys must carry indices 0–3. stringCache starts all
     * null, which makes decodeString decode each slot on first use, and every objectCache entry
     * starts as a String, which loadClass and resolveMethod read as "not yet resolved".
     */
    private static void initCaches() {
        ReflectiveWarningTask2.stringCache = new String[4];

        ReflectiveWarningTask2.objectCache = new Object[4];
        ReflectiveWarningTask2.objectCache[0] = "";
        ReflectiveWarningTask2.objectCache[1] = "";
        ReflectiveWarningTask2.objectCache[2] = "";
        ReflectiveWarningTask2.objectCache[3] = "";
    }

    /**
     * Has the parameter list of an invokedynamic bootstrap method: a Lookup, a name, the call site
     * type, and one extra String that describes the target.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String desc, MethodType type, String indyArgs) {
        
        try {
            // The descriptor decrypts to four fields: an opcode number, an owner class name, a
            // method name and a method descriptor. The separator is decrypted too. decryptString
            // keys on its caller's method name, so these calls give the intended text only while
            // they stay inside this method.
            String decryption[] = decryptString(indyArgs, -703199929).split(decryptString("", 1538935774));

            // A non-numeric first field or fewer than four fields throws here, and the outer catch
            // turns that into a BootstrapMethodError.
            int codeVal     = Integer.valueOf(decryption[0]);
            String owner    = decryption[1];
            String name     = decryption[2];
            String args     = decryption[3];

            ClassLoader cl;
            Class<?> ownerC;
            MethodType methodType;
            Class<?> lookupC;
            Class<?> handleC;
            Object lookupObj = null;

            try {
                cl      = ReflectiveWarningTask2.class.getClassLoader();
                ownerC  = Class.forName(owner);
                // Classes in the descriptor are resolved through this class's loader.
                methodType = MethodType.fromMethodDescriptorString(args, cl);

                // 184 = invokestatic, 182 = invokevirtual, 185 = invokeinterface
                MethodHandle methodHandles = (codeVal == 184) ? 
                    caller.findStatic(ownerC, name, methodType) : 
                    (codeVal == 182 || codeVal == 185) ? 
                        caller.findVirtual(ownerC, name, methodType) :
                        null;
                

                // Any opcode other than the three handled ones leaves the handle null and fails
                // linking.
                if(methodHandles == null) {
                    throw new BootstrapMethodError();
                }

                // asType adapts the handle to the exact call site type, so the invokeExact calls
                // in the *Site methods match; WrongMethodTypeException if it cannot be adapted.
                MethodHandle mhLinked = methodHandles.asType(type);
                // Two helper classes are loaded by decrypted name; lookupC needs a public
                // constructor that takes one handleC argument.
                lookupC = Class.forName(decryptString("", -1098483202));
                handleC = Class.forName(decryptString("", 1894303551));

                // The adapted handle is passed to the constructor and then to a one-argument
                // method of the same object, and that object then supplies the final handle below.
                lookupObj = lookupC.getConstructor(handleC).newInstance(mhLinked);

                lookupC.getMethod(decryptString("",-1838775623), handleC).invoke(lookupObj, mhLinked);
            }
            catch (Throwable t) {
                // Every inner failure is reduced to a BootstrapMethodError with no message or
                // cause, so the original reason is not carried out of this method.
                throw new BootstrapMethodError();
            }


            // The call site's target comes from a no-argument method of lookupObj.
            // ConstantCallSite fixes that target for good, so a stored site never needs relinking.
            return new ConstantCallSite((MethodHandle) lookupObj.getClass().getMethod(decryptString("", 1875621931)).invoke(lookupObj));
        }
        catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }
    
    /**
     * XOR-decrypts a hex string with a 21-byte repeating key that is mixed with the hash argument
     * and the caller's method-name hash.
     */
    private static String decryptString(String cipherText, int hash) {

        // parseHexBinary throws IllegalArgumentException on odd-length or non-hex input.
        byte[] cipherBytes = DatatypeConverter.parseHexBinary(cipherText);
        // the key depends on the name of the calling method
        int init = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for(int i=0; i < cipherBytes.length; i++) {
            int key = 0;
            // i is never negative, so i%21 stays in 0–20 and the default branch cannot be reached.
            switch(i%21) {
                case 0: key = -28; break;
                case 1: key = 117; break;
                case 2: key = -22; break;
                case 3: key = -39; break;
                case 4: key = 29; break;
                case 5: key = 87; break;
                case 6: key = 5; break;
                case 7: key = -64; break;
                case 8: key = 76; break;
                case 9: key = 80; break;
                case 10: key = -98; break;
                case 11: key = -34; break;
                case 12: key = -95; break;
                case 13: key = -51; break;
                case 14: key = -47; break;
                case 15: key = 72; break;
                case 16: key = -103; break;
                case 17: key = 84; break;
                case 18: key = -10; break;
                case 19: key = -27; break;
                case 20: key = -98;
                break;
                default: throw new BootstrapMethodError();
            }

            int size = 21;
            // hash is changed in place and is never reset between bytes, and hash % 3 is checked
            // again after each XOR, so the number of mixing rounds can differ from byte to byte. A
            // negative or multiple-of-three hash skips the loop and leaves size at 21.
            for(int j=0; j < hash % 3; j++) {
                hash^=init;
                // Rotates size right by j bits: a left shift by -j in a 32-bit int is a shift by
                // 32-j. With j=0 size is unchanged; with j=1, 21 becomes 0x8000000A.
                size = ((size >>> j) | (size << -j));
                key^= (size - 1);
                size++;
            }
            
            // Only the low eight bits of the mixed key survive the byte cast.
            cipherBytes[i] ^= (byte)(key ^ (size ^ hash));
        }
        
        // The bytes are decoded with the platform default charset, so non-ASCII results depend on
        // the running JVM.
        return new String(cipherBytes);
    }
    
    /**
     * T is inferred as RuntimeException at each call site, so the compiler asks no throws clause;
     * the erased cast performs no check, and the original throwable propagates as it is.
     */
    private static <T extends Throwable> RuntimeException rethrow (Throwable t) throws T {
    	throw (T) t;
    }

    /**
     * Assigned once in the static initializer, after initLinks has already run.
     */
    private static final String encodedArgs;
    /**
     * Parallel to objectCache: one decoded string per slot, null until decodeString fills it.
     */
    private static String[] stringCache;
    /**
     * The entry's runtime type records progress: a String is cipher text not yet resolved, and a
     * Class or Method is the cached result.
     */
    private static Object[] objectCache;

    static {
        // Runs and invokes the slot 0 call site before encodedArgs is assigned, so anything it
        // triggers cannot read that field yet.
        initLinks();
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decode the embedded argument string in place
        do {
            int key;
            // Seven-entry repeating key indexed by character position.
            switch (index % 7) {
                case 0: key = 82; break;
                case 1: key = 22; break;
                case 2: key = 214; break;
                case 3: key = 45; break;
                case 4: key = 21; break;
                case 5: key = 32; break;
                default: key = 209; break;
            }
            // The effective key for each character is 206 XORed with the table entry.
            chars[index] = (char) (chars[index] ^ (206 ^ key));
            index++;
        } while (index < chars.length);
        // intern returns the JVM's canonical String instance for this text.
        encodedArgs = new String(chars).intern();
    }

    /**
     * Links the (): void call site in slot 0 on first use and invokes it; its result is discarded.
     */
    private static void initLinks() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);

        // After the first call the slot holds either a site or an error, and linking is not tried
        // again.
        if(site == null) {
            try {
                site = CallSiteLinkage.keep(
                    0, 
                        CallSiteLinkage.site(
                            bootstrapHandle(), 
                                MethodHandles.lookup(), 
                                    "", 
                                        initType(), 
                                            ""), 
                                                null);
            } catch (LinkageError ex) {
                // A linking error is stored so that later calls rethrow the same error instead of
                // trying to link again.
                site = CallSiteLinkage.keep(0, null, ex);
            }
        }

        // invokeExact needs the exact static type; here there are no arguments and no result,
        // which matches initType.
        try {
            ((CallSite) site.get())
                .getTarget()
                    .invokeExact();
        } catch (Throwable t) {
            // pass rethrows the throwable unchanged, including checked ones.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Finds and caches, in slot 1, a static method of this class with bootstrapType's signature;
     * every *Site helper links through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage handle = CallSiteLinkage.cells.get(1);

        if (handle == null) {
           try {
              handle = CallSiteLinkage.keep(
                    1, 
                        MethodHandles.lookup().findStatic(
                            ReflectiveWarningTask2.class, 
                            "", 
                            bootstrapType()), 
                                    null);
           } catch (ReflectiveOperationException ex) {
              // Reflective lookup failures become the matching LinkageError through failure before
              // they are stored.
              handle = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
           } catch (LinkageError ex) {
              handle = CallSiteLinkage.keep(1, null, ex);
           }
        }

        // get rethrows the stored error, so a failed lookup fails again on every call.
        return (MethodHandle) handle.get();
    }

    /**
     * Lookup, name, type and extra String returning Object: the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
            Object.class, 
                new Class<?>[]{
                    MethodHandles.Lookup.class, 
                        String.class, 
                            MethodType.class, 
                                String.class});
    }

    private static MethodType initType() {
        return MethodType.methodType(
            void.class, 
                new Class<?>[]{});
    }

    /**
     * Slot 2, typed (Object)Object[], supplies the argument array run() passes to Method.invoke.
     */
    private static Object[] wrapArgsSite(Object arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        2, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            wrapArgsType(), 
                                                ""), 
                    null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(2, null, ex);
           }
        }

        try {
           // The cast to Object[] plus the single Object argument make the call type match the
           // site type exactly.
           return (Object[])((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     private static MethodType wrapArgsType() {
        return MethodType.methodType(
            Object[].class, 
                new Class<?>[]{Object.class});
     }

     /**
      * Slot 3, typed (long)Method, turns an encoded key into a Method for run().
      */
     private static Method resolveMethodSite(long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        3, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            resolveMethodType(), 
                                                ""), 
                    null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(3, null, ex);
           }
        }

        try {
           return (Method)((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     private static MethodType resolveMethodType() {
        return MethodType.methodType(
            Method.class, 
                new Class<?>[]{long.class});
     }

     /**
      * Slot 4, typed (long)int, returns a cache slot index for a key; loadClass reads both caches
      * at that index.
      */
     private static int decodeStringSite(long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        4, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            indexType(), 
                                                ""), 
                    null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(4, null, ex);
           }
        }

        try {
           return (int)(((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1));
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     private static MethodType indexType() {
        return MethodType.methodType(
            int.class, 
                new Class<?>[]{long.class});
     }

     /**
      * Slot 5; all three method-search sites share findMethodType, so each passes owner, name and
      * return type as Object plus a count and a Class array.
      */
     private static Method findDeclaredMethodSite(
         Object arg1, 
            Object arg2, 
                Object arg3, 
                    int arg4, 
                        Class[] arg5) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(5);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        5, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            findMethodType(), 
                                                ""), 
                    null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(5, null, ex);
           }
        }

        try {
           return (Method)((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1, arg2, arg3, arg4, (Class[])arg5);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     private static MethodType findMethodType() {
        return MethodType.methodType(
            Method.class, 
                new Class<?>[]{
                    Object.class, 
                        Object.class, 
                            Object.class, 
                                int.class, 
                                    Class[].class});
     }

     /**
      * Slot 6, used by findMethod for each directly implemented interface.
      */
     private static Method findMethodSite(
         Object arg1, 
            Object arg2, 
                Object arg3, 
                    int arg4, 
                        Class[] arg5) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(6);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        6, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            findMethodType(), 
                                                ""), 
                            null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(6, null, ex);
           }
        }

        try {
           return (Method)((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1, arg2, arg3, arg4, (Class[])arg5);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     /**
      * Slot 7, same (long)int type as slot 4; resolveMethod uses the returned index for both
      * caches.
      */
     private static int keyIndexSite(long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(7);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        7, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            indexType(), 
                                                ""), 
                null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(7, null, ex);
           }
        }

        try {
           return (int)(((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1));
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     /**
      * Slot 8, typed (long)Class, loads the owner class from a base-36 key in resolveMethod.
      */
     private static Class classSite(long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(8);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        8, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            classType(), 
                                                ""), 
                    null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(8, null, ex);
           }
        }

        try {
           return (Class)((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     private static MethodType classType() {
        return MethodType.methodType(
            Class.class, 
                new Class<?>[]{long.class});
     }

     /**
      * Slot 9, same type as slot 8, loads each parameter and return type in resolveMethod.
      */
     private static Class classSite2(long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(9);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        9, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            classType(), 
                                                ""), 
                        null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(9, null, ex);
           }
        }

        try {
           return (Class)((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     /**
      * Slot 10, tried at each level of the superclass chain in resolveMethod's first pass.
      */
     private static Method findInheritedMethodSite(
         Object arg1, 
            Object arg2, 
                Object arg3, 
                    int arg4, 
                        Class[] arg5) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(10);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        10, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            findMethodType(), 
                                                ""), 
                null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(10, null, ex);
           }
        }

        try {
           return (Method)((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1, arg2, arg3, arg4, (Class[])arg5);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     /**
      * Slot 11 supplies a class when getSuperclass returns null in resolveMethod's first pass.
      */
     private static Class superClassSite(long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(11);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        11, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            classType(), 
                                                ""), 
                        null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(11, null, ex);
           }
        }

        try {
           return (Class)((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     /**
      * Slot 12, tried for each direct interface in resolveMethod's second pass.
      */
     private static Method interfaceMethodSite(
         Object arg1, 
            Object arg2, 
                Object arg3, 
                    int arg4, 
                        Class[] arg5) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(12);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        12, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            findMethodType(), 
                                                ""), 
                    null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(12, null, ex);
           }
        }

        try {
           return (Method)((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1, arg2, arg3, arg4, (Class[])arg5);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

     /**
      * Slot 13 supplies a class when getSuperclass returns null in the second pass.
      */
     private static Class parentClassSite(long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(13);
        if (site == null) {
           try {
              site = CallSiteLinkage.keep(
                        13, 
                            CallSiteLinkage.site(
                                bootstrapHandle(), 
                                    MethodHandles.lookup(), 
                                        "", 
                                            classType(), 
                                                ""), 
                null);
           } catch (LinkageError ex) {
              site = CallSiteLinkage.keep(13, null, ex);
           }
        }

        try {
           return (Class)((CallSite) site.get())
                   .getTarget()
                       .invokeExact(arg1);
        } catch (Throwable t) {
           throw CallSiteLinkage.pass(t);
        }
     }

	/**
	 * Turns a key into a Class: decodes the name, loads it with Class.forName on first use, and
	 * keeps the Class in objectCache so later calls skip loading.
	 */
	private static Class loadClass(long encoded) {
        Class klass = null;
        
        int index = decodeStringSite(encoded);
        Object obj = ReflectiveWarningTask2.objectCache[index];

		try {
            boolean load = obj instanceof String;

            if(load) {
                // The name comes from stringCache, which decodeStringSite has just filled for this
                // index.
                klass = Class.forName(ReflectiveWarningTask2.stringCache[index]);
                ReflectiveWarningTask2.objectCache[index] = klass;
                return klass;
            }
		} catch (Exception x) {
			// Only the exception's toString text is kept; its stack trace and type are lost.
			throw new RuntimeException(x.toString());
		}

        // The slot already held a resolved Class, so it is returned without decoding again.
        klass = (Class) obj;
		return klass;
    }
    
    /**
     * Wraps one value as a one-element array so that Method.invoke passes it as a single parameter
     * and does not spread it.
     */
    private static Object[] wrapArgs(Object arg) {
		return new Object[]{arg};
	}

    /**
     * Returns the first declared method of klass (private ones included, inherited ones not) whose
     * name, return type and exact parameter types match, or null. Types are compared by identity,
     * so a subclass or boxed type does not match.
     */
    private static Method findDeclaredMethod(Class klass, String name, Class ret, int argc, Class[] argv) {

        Method method;
        Method[] methods = klass.getDeclaredMethods();

        // getDeclaredMethods has no fixed order, so when two methods match, which one is returned
        // is not defined.
        for(Method candidate: methods) {

            if(!candidate.getName().equals(name)) {
                continue;
            }
            
            if ((candidate.getReturnType()!=ret)) {
                continue;
            }

            Class[] paramTypes = candidate.getParameterTypes();

            if ((paramTypes.length != argc)) {
                continue;
            }

            boolean isType = true;

            // Only the first argc entries of argv are checked, so argv must have at least argc
            // entries.
            for (int i = 0; i < argc; i++) {
                if(paramTypes[i] != argv[i]) {
                    isType = false;
                    break;
                }
            }

            if(isType) {
                method = candidate;
                return method;
            }
        }

        return null;
    }

    /**
     * Looks in the class's own declared methods first, then in each directly implemented interface
     * in declaration order. Superclasses and superinterfaces are not searched here.
     */
    private static Method findMethod(Class klass, String name, Class ret, int argc, Class[] argv) {

        Method method = ReflectiveWarningTask2.findDeclaredMethodSite(klass, name, ret, argc, argv);

        if (method != null) {
            return method;
        }

        Class[] interfaces = klass.getInterfaces();

        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method md = ReflectiveWarningTask2.findMethodSite(
                    interfaces[i], 
                        name, 
                            ret, 
                               argc, 
                                  argv);
                if (md != null) {
                    return md;
                }
            }
        }

        return null;
    }

    /**
     * Turns a key into a Method. On the first call it parses the decoded descriptor, searches the
     * class hierarchy, and caches the Method in objectCache; later calls return the cached Method
     * at once.
     */
    private static Method resolveMethod(long encodedKey) {
		Class klass = null;
		int keyIndex = ReflectiveWarningTask2.keyIndexSite(encodedKey);
        Object obj = objectCache[keyIndex];
        int pos = 0;
        
		if (obj instanceof String) {
			// owner, name and return/parameter types separated by '\b', types as base-36 keys
			String str = stringCache[keyIndex];
			char ch = 8;

			// The owner key ends at the first backspace and is read in base 36; for example "1z"
			// is 1*36+35 = 71.
			int cursor1 = str.indexOf(ch);

            long parseLong = Long.parseLong(str.substring(pos, cursor1), 36);

            klass = ReflectiveWarningTask2.classSite(parseLong);

			int cursor2 = str.indexOf(ch, pos = cursor1 + 1);

            String methodName = str.substring(pos, cursor2);
            
            // Counts the backspaces after the method name. Each type key ends with one, so argc is
            // the number of type keys: with three, there are two parameters and the third key is
            // the return type.
            int argc = -1;
            int lastIdx = cursor2;
			do {
				argc++;
				lastIdx++;
			} while((lastIdx = str.indexOf(ch, lastIdx)) > -1);

			int classIndex = argc;

            int otherArgC = argc - 1;

            Class type = null;
            pos = cursor2 + 1;

            Class[] argv = new Class[otherArgC];
			// Parameter keys come first and the return type key is read last, so after the loop
			// type holds the return type.
			for (int argIndex = 0; argIndex < classIndex; argIndex++) {
                cursor2 = str.indexOf(ch, pos);
                long parseLong2 = Long.parseLong(str.substring(pos, cursor2), 36);

                type = classSite2(parseLong2);
				
				if (argIndex < otherArgC) {
					argv[argIndex] = type;
				}

				pos = cursor2 + 1;
			}

            Method method;
			// First pass: climbs the superclass chain and tries findInheritedMethodSite at each
			// level until it finds a match.
			Class currentKlass = (Class) klass;
			for (;;) {
				if ((method = findInheritedMethodSite(
					currentKlass, 
						methodName, 
							type, 
							   otherArgC, 
							      argv)) != null) {
					break;
				}

				// A class-name check ends the climb.
				if (currentKlass.getName().equals("")) {
					break;
                }
                
                Class searched = currentKlass;
                currentKlass = (Class) currentKlass.getSuperclass();

				// getSuperclass returns null for Object, interfaces and primitives; a fallback
				// class from a fixed key then takes its place, and the climb stops if that class
				// is the one just searched.
				if (currentKlass == null) {
					currentKlass = superClassSite(127136968708984L);
					if (currentKlass == searched) {
						break;
					}
				}
            }
            
			if (method != null) {
                // Replacing the String entry with the Method makes the instanceof check skip all
                // parsing on later calls.
                objectCache[keyIndex] = method;
				return method;
            }

            // Second pass: the same chain again, but this time the direct interfaces of each class
            // are searched.
            Class currentKlass2;
			currentKlass2 = (Class) klass;
			for (;;) {
				Class[] interfaces;
				if ((interfaces = currentKlass2.getInterfaces()) != null) {
					for (int j = 0; j < interfaces.length; j++) {
						Method method2 = interfaceMethodSite(
							interfaces[j], 
								methodName, 
									type, 
										otherArgC, 
											argv);
						if (method2 != null) {
                            objectCache[keyIndex] = method2;
							return method2;
						}
					}
				}

				if (currentKlass2.getName().equals("")) {
					break;
                }
                
                currentKlass2 = (Class) currentKlass2.getSuperclass();

				// A null superclass is replaced by the fallback class from the same key as in the
				// first pass.
				if (currentKlass2 == null) {
					currentKlass2 = parentClassSite(127136968708984L);
				}
			}

			// No match in either pass: the message lists owner, return type, name and parameter
			// types, and the failure is thrown as an unchecked RuntimeException.
			StringBuffer sb = new StringBuffer();
			sb.append("");
			sb.append(klass.getName());
			sb.append(' ');
			sb.append(type.getName());
			sb.append(' ');
			sb.append(methodName);
			sb.append('(');
			int i = 0;
			while (i < otherArgC) {
				sb.append(argv[i].getName());
				if (++i < otherArgC) {
					sb.append("");
				}
			}
			sb.append(')');
			throw new RuntimeException(sb.toString());
        }

		return (Method) obj;
	}

    /**
     * Memo cell that holds either one linked value or the LinkageError raised while linking it;
     * each of the 14 slots in cells belongs to exactly one helper in the outer class (slots 0–13).
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<ReflectiveWarningTask2.CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;
    
        CallSiteLinkage(Object value, LinkageError error) {
           this.value = value;
           this.error = error;
        }
    
        /**
         * compareAndSet installs an entry only into an empty slot, so when threads race, the first
         * entry wins and every caller gets that entry back, even a stored error.
         */
        static ReflectiveWarningTask2.CallSiteLinkage keep(int idx, Object value, LinkageError error) {
           cells.compareAndSet(idx, null, new ReflectiveWarningTask2.CallSiteLinkage(value, error));
           return (ReflectiveWarningTask2.CallSiteLinkage) cells.get(idx);
        }
    
        /**
         * A stored error is thrown again on every call; the slot never retries linking.
         */
        Object get() {
           if (this.error != null) {
              throw this.error;
           } else {
              return this.value;
           }
        }
    
        /**
         * args follow the bootstrap order, so args[2] is the requested MethodType. The returned
         * object must be a CallSite whose target type equals it exactly.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
           try {
              Object value = bootstrap.invokeWithArguments(args);

              if (!(value instanceof CallSite)) {
                 throw new ClassCastException();
              } else if (!((CallSite)value).getTarget().type().equals(args[2])) {
                 throw new WrongMethodTypeException();
              } else {
                 return value;
              }
           } catch (Error ex) {
              // Errors pass through unchanged; any other throwable is wrapped in a
              // BootstrapMethodError with the throwable as cause.
              throw ex;
           } catch (Throwable t) {
              throw new BootstrapMethodError(t);
           }
        }
    
        /**
         * Accepts only a bootstrap handle whose first parameter is a Lookup and that takes at
         * least two parameters. args[2] must be a Class, and the identity handle converts the
         * bootstrap result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
           try {
              if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                 throw new BootstrapMethodError();
              } else {
                 return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
              }
           } catch (Error ex) {
              throw ex;
           } catch (Throwable t) {
              throw new BootstrapMethodError(t);
           }
        }
    
        /**
         * Maps a reflective exception to a LinkageError: an existing LinkageError cause is
         * returned as is, and otherwise a matching error type is chosen, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
           if (ex.getCause() instanceof LinkageError) {
              return (LinkageError)ex.getCause();
           } else {
              LinkageError failure = new IncompatibleClassChangeError(ex.getMessage());
              // The three exception types are disjoint, so at most one of these branches replaces
              // the default.
              if (ex instanceof IllegalAccessException) {
                 failure = new IllegalAccessError(ex.getMessage());
              }

              if (ex instanceof NoSuchMethodException) {
                 failure = new NoSuchMethodError(ex.getMessage());
              }

              if (ex instanceof NoSuchFieldException) {
                 failure = new NoSuchFieldError(ex.getMessage());
              }

              // The new error's cause is the exception's own cause, or the exception itself when
              // it has none.
              failure.initCause(ex.getCause() == null ? ex : ex.getCause());
              return failure;
           }
        }
    
        /**
         * Same unchecked rethrow as the outer rethrow: T is inferred as RuntimeException, and the
         * original throwable goes out unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
           throw (T) t;
        }
     }
}
