/*
 * Walks an EntryMap, sending each next call through a method-handle call site that is linked
 * lazily rather than called directly. next and nextEntry hand the iterator to nextLink and
 * entryLink. On first use, each helper gets the bootstrap handle from linkHandle and builds a
 * CallSite of its expected type through CallSiteCache.site. It then stores that site, or the
 * LinkageError raised while building it, in a shared three-slot array. bootstrap decodes its text
 * argument with decodeString into an opcode, owner, name and descriptor, resolves that method and
 * returns it as a ConstantCallSite.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

final class EntryIterator2 extends AbstractEntryIterator implements Iterator {
    /**
     * Slot 0 holds the call site for entryLink, slot 1 the bootstrap handle and slot 2 the call
     * site for nextLink; keep writes each slot at most once.
     */
    private static final AtomicReferenceArray<CallSiteCache> cells;
    final EntryMap source;

    EntryIterator2(final EntryMap map) {
        super(map);
        this.source = map;
    }

    /**
     * Invokes the slot-0 call site with this iterator as its only argument; the target must return
     * an EntryNode, which Entries.asEntry turns into a Map.Entry.
     */
    public final Map.Entry nextEntry() { return Entries.asEntry(entryLink(this)); }

    /**
     * Returns whatever the slot-2 call site produces for this iterator, statically typed as
     * Map.Entry.
     */
    @Override public Object next() { return nextLink(this); }

    // Decodes "opcode owner name descriptor" from the context and binds the referenced method as a constant call site.
    private static Object bootstrap(MethodHandles.Lookup requester, String name, MethodType type, String context) {
        try {
            // The decoded context must split into at least four parts; fewer cause an
            // ArrayIndexOutOfBoundsException, which the outer catch turns into a
            // BootstrapMethodError.
            String[] parts = decodeString(context, -1875802184).split(decodeString("", -371166176));
            // Opcodes use JVM numbering: 182 is invokevirtual and 185 is invokeinterface, both
            // resolved with findVirtual, while 184 is invokestatic and uses findStatic.
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            Object value;
            String methodType = parts[3];
            try {
                ClassLoader loader = EntryIterator2.class.getClassLoader();
                // Class.forName(String) resolves through the defining loader of this class, the
                // same loader passed for the descriptor, so the owner and the parameter types come
                // from one namespace.
                Class ownerClass = Class.forName(owner);
                // The descriptor uses JVM form, for example (Ljava/lang/Object;)Ljava/lang/Object;
                // for a method taking and returning Object.
                MethodType descriptor = MethodType.fromMethodDescriptorString(methodType, loader);
                MethodHandle handle;
                switch(opcode) {
                    case 182:
                    case 185: {
                        handle = requester.findVirtual(ownerClass, methodName, descriptor);
                        break;
                    }
                    case 184: {
                        handle = requester.findStatic(ownerClass, methodName, descriptor);
                        break;
                    }
                    // Any other opcode, such as 183 (invokespecial), is rejected.
                    default: {
                        throw new BootstrapMethodError();
                    }
                }

                // Adapts the resolved handle to the type the caller requested, for example viewing
                // a virtual method as (Object)EntryNode by inserting a receiver cast; incompatible
                // types throw WrongMethodTypeException, which the catch below handles.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeString("", -1013305147));
                Class parameterClass = Class.forName(decodeString("", -911008523));
                // The holder class and its constructor parameter type are named by decoded
                // strings; the holder is built from the adapted handle and is then passed the same
                // handle again through a one-argument method.
                value = holderClass.getConstructor(parameterClass).newInstance(adapted);
                holderClass.getMethod(decodeString("", -1733024961), parameterClass).invoke(value, adapted);
            }
            catch(Throwable error) {
                // Every failure during resolution or holder setup becomes a BootstrapMethodError
                // with no cause attached.
                throw new BootstrapMethodError();
            }

            // The holder must expose a public no-argument method whose result is the MethodHandle
            // used as the constant target.
            Method method = value.getClass().getMethod(decodeString("", 151856449));
            return new ConstantCallSite(((MethodHandle)method.invoke(value)));
        }
        catch(Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key stream also depends on the calling method's name.
    private static String decodeString(String hex, int key) {
        // Hex input must have even length and valid digits, otherwise parseHexBinary throws
        // IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack element 1 is the direct caller, so the same hex and key decode differently
        // depending on which method calls this.
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int index = 0;
        while(index < bytes.length) {
            int mask;
            // The base mask cycles through a fixed 20-entry table by byte position; index is never
            // negative, so the default branch cannot be taken.
            switch(index % 20) {
                case 0: {
                    mask = 209;
                    break;
                }
                case 1: {
                    mask = 142;
                    break;
                }
                case 2: {
                    mask = 173;
                    break;
                }
                case 3: {
                    mask = 251;
                    break;
                }
                case 4: {
                    mask = 45;
                    break;
                }
                case 5: {
                    mask = 184;
                    break;
                }
                case 6: {
                    mask = 13;
                    break;
                }
                case 7: {
                    mask = 251;
                    break;
                }
                case 8: {
                    mask = 150;
                    break;
                }
                case 9: {
                    mask = 206;
                    break;
                }
                case 10: {
                    mask = 110;
                    break;
                }
                case 11: {
                    mask = 63;
                    break;
                }
                case 12: {
                    mask = 104;
                    break;
                }
                case 13: {
                    mask = 120;
                    break;
                }
                case 14: {
                    mask = 40;
                    break;
                }
                case 15: {
                    mask = 230;
                    break;
                }
                case 16: {
                    mask = 30;
                    break;
                }
                case 17: {
                    mask = 34;
                    break;
                }
                case 18: {
                    mask = 159;
                    break;
                }
                case 19: {
                    mask = 166;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }

            int shift = 20;
            // The bound is re-read after key is XORed with the caller hash, so the round count
            // depends on both; when key % 3 starts at zero or below, as it does for a negative
            // key, the loop never runs.
            for(int round = 0; round < (key % 3); ++round) {
                key ^= hashCode;
                // In round 0 the rotate leaves shift at 20, mask is XORed with 19 and shift
                // becomes 21 before round 1 rotates it right by one.
                shift = shift >>> round | shift << -round;
                mask ^= shift - 1;
                shift++;
            }

            // Only the low eight bits of mask ^ shift ^ key affect the byte, because of the cast.
            bytes[index] ^= (byte)(mask ^ (shift ^ key));
            ++index;
        }

        // The String constructor here uses the platform default charset.
        return new String(bytes);
    }

    /**
     * Links the slot-0 call site on first use; if two threads race, keep stores only the first
     * result and both return it, so every caller shares one site. A linkage failure is stored as
     * well and rethrown on every later call.
     */
    private static EntryNode entryLink(Object marker) {
        CallSiteCache created;
        int cell = 0;
        CallSiteCache cached = EntryIterator2.cells.get(cell);
        if(cached == null) {
            try {
                CallSite site = (CallSite)CallSiteCache.site(EntryIterator2.linkHandle(), MethodHandles.lookup(), "", EntryIterator2.entryLinkType(), "");
                created = CallSiteCache.keep(cell, site, null);
            }
            catch(LinkageError error) {
                created = CallSiteCache.keep(cell, null, error);
            }

            cached = created;
        }

        try {
            // invokeExact needs the call's static type (Object)EntryNode to match the site type
            // exactly; site checked that equality when linking.
            return ((EntryNode)((CallSite)cached.get()).getTarget().invokeExact(marker));
        }
        catch(Throwable ex) {
            // pass rethrows the throwable unchanged, checked exceptions included; the throw
            // keyword only satisfies the compiler.
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1; a ReflectiveOperationException is first mapped to the
     * matching LinkageError by failure.
     */
    private static MethodHandle linkHandle() {
        CallSiteCache created;
        int cell = 1;
        CallSiteCache cached = EntryIterator2.cells.get(cell);
        if(cached == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(EntryIterator2.class, "", EntryIterator2.bootstrapType());
                created = CallSiteCache.keep(cell, handle, null);
            }
            catch(ReflectiveOperationException error) {
                created = CallSiteCache.keep(cell, null, CallSiteCache.failure(error));
            }
            catch(LinkageError error) {
                created = CallSiteCache.keep(cell, null, error);
            }

            cached = created;
        }

        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        Class[] methodTypeEntryType = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        // Gives (Lookup, String, MethodType, String)Object, matching the parameters of bootstrap.
        return MethodType.methodType(Object.class, methodTypeEntryType);
    }

    private static MethodType entryLinkType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(EntryNode.class, parameters);
    }

    /**
     * Works like entryLink but uses slot 2 and the type (Object)Map.Entry.
     */
    private static Map.Entry nextLink(Object marker) {
        CallSiteCache created;
        int cell = 2;
        CallSiteCache cached = EntryIterator2.cells.get(cell);
        if(cached == null) {
            try {
                CallSite site = (CallSite)CallSiteCache.site(EntryIterator2.linkHandle(), MethodHandles.lookup(), "", EntryIterator2.nextLinkType(), "");
                created = CallSiteCache.keep(cell, site, null);
            }
            catch(LinkageError error) {
                created = CallSiteCache.keep(cell, null, error);
            }

            cached = created;
        }

        try {
            return ((Map.Entry)((CallSite)cached.get()).getTarget().invokeExact(marker));
        }
        catch(Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static MethodType nextLinkType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Map.Entry.class, parameters);
    }

    static  {
        // All three slots start null, which is the state that triggers linking.
        cells = new AtomicReferenceArray<>(3);
    }

    // Holds a linked value or the linkage error raised while producing it.
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is still null, so the first writer wins;
            // returning the stored value instead of the new one keeps racing threads consistent.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The same stored error object is thrown on every call.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type is
                // rejected, and since this is not an Error the catch below wraps it in a
                // BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires the bootstrap handle to take at least two parameters with Lookup first;
                // arguments[2] must be the Class that the result is converted to through an
                // identity handle.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Maps the exception to a LinkageError of matching kind, for example
            // NoSuchMethodException to NoSuchMethodError; kinds not listed become
            // IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause becomes the original's own cause when it has one, otherwise the original
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked generic cast lets any throwable leave without being declared or
            // wrapped.
            throw (T) thrown;
        }
    }
}
