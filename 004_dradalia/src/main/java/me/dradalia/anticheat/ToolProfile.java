/*
 * Describes a held tool as a kind (CheckType), a material tier (ToolMaterial) and an efficiency
 * enchantment level, built either from explicit values or by classifying a Bukkit ItemStack, and
 * read back through three getters. Each guarded constructor stage catches RuntimeException and
 * hands it to a rethrow helper. That helper lazily links a call site through bootstrap, caches it
 * in a shared static slot of CallSiteCell.cells, and invokes it with the exception. The
 * constructor throws whatever comes back; anything the call site throws escapes unchanged through
 * CallSiteCell.pass. Member and class names for linking come from decodeString, whose key depends
 * on the calling method's name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class ToolProfile {
    /**
     * Kind of tool; swords and shears both map to SHEARS, and any other item maps to NONE.
     */
    private CheckType toolType;
    /**
     * Material tier; NA for shears and for anything that is not a wooden, gold, stone, iron or
     * diamond tool.
     */
    private ToolMaterial material;
    /**
     * Efficiency (DIG_SPEED) level. The first constructor stores the caller's value without any
     * range check.
     */
    private int enchantLevel;
    
    /**
     * Stores the three values as given. A RuntimeException thrown here goes through
     * rethrowFromInit, which uses slot 0 of the call-site table.
     */
    public ToolProfile(CheckType toolType, ToolMaterial material, int enchantLevel) {
        // The counter is read before the fields are written. It is advanced by exactly one, from
        // this saved value, only when AAC.getFlowKey() returns null; otherwise it is left
        // untouched.
        int flowState = FlowCounter.get();
        try {
            this.toolType = toolType;
            this.material = material;
            this.enchantLevel = enchantLevel;
            if (AAC.getFlowKey() == null) {
                FlowCounter.set(flowState + 1);
            }
        } catch (RuntimeException e) {
            throw rethrowFromInit(e);
        }
    }

    /**
     * Classifies a stack in three steps: kind, then material, then enchantment level. Each switch
     * has its own rethrow helper and slot, so a failure is routed by the step where it occurred.
     */
    public ToolProfile(ItemStack stack) {
        try {
            // A null stack is replaced by AIR so that getType and getEnchantmentLevel below have
            // an object to call. AIR reaches both defaults and gives NONE, NA and level 0.
            if (stack == null) stack = new ItemStack(Material.AIR);
        } catch (RuntimeException e) {
            throw rethrowFromAirFallback(e);
        }
        try {
            switch (stack.getType()) {
                case WOOD_PICKAXE:
                case GOLD_PICKAXE:
                case STONE_PICKAXE:
                case IRON_PICKAXE:
                case DIAMOND_PICKAXE: {
                    this.toolType = CheckType.PICKAXE;
                    break;
                }
                case WOOD_AXE:
                case GOLD_AXE:
                case STONE_AXE:
                case IRON_AXE:
                case DIAMOND_AXE: {
                    this.toolType = CheckType.AXE;
                    break;
                }
                case WOOD_SPADE:
                case GOLD_SPADE:
                case STONE_SPADE:
                case IRON_SPADE:
                case DIAMOND_SPADE: {
                    this.toolType = CheckType.SHOVEL;
                    break;
                }
                // swords are treated like shears
                case WOOD_SWORD:
                case GOLD_SWORD:
                case STONE_SWORD:
                case IRON_SWORD:
                case DIAMOND_SWORD: {
                    this.toolType = CheckType.SHEARS;
                    break;
                }
                // Shears get a kind here, but no case in the material switch lists them, so their
                // material falls through to NA.
                case SHEARS: {
                    this.toolType = CheckType.SHEARS;
                    break;
                }
                // Covers blocks, air and any non-tool item. Its material also ends as NA, because
                // the two switches list the same tool types.
                default: {
                    this.toolType = CheckType.NONE;
                }
            }
        } catch (RuntimeException e) {
            throw rethrowFromToolLookup(e);
        }
        try {
            // A second pass over the same type. Material is decided independently of kind, so a
            // gold sword gives SHEARS plus GOLD.
            switch (stack.getType()) {
                case WOOD_PICKAXE:
                case WOOD_AXE:
                case WOOD_SPADE:
                case WOOD_SWORD: {
                    this.material = ToolMaterial.WOOD;
                    break;
                }
                case GOLD_PICKAXE:
                case GOLD_AXE:
                case GOLD_SPADE:
                case GOLD_SWORD: {
                    this.material = ToolMaterial.GOLD;
                    break;
                }
                case STONE_PICKAXE:
                case STONE_AXE:
                case STONE_SPADE:
                case STONE_SWORD: {
                    this.material = ToolMaterial.STONE;
                    break;
                }
                case IRON_PICKAXE:
                case IRON_AXE:
                case IRON_SPADE:
                case IRON_SWORD: {
                    this.material = ToolMaterial.IRON;
                    break;
                }
                case DIAMOND_PICKAXE:
                case DIAMOND_AXE:
                case DIAMOND_SPADE:
                case DIAMOND_SWORD: {
                    this.material = ToolMaterial.DIAMOND;
                    break;
                }
                default: {
                    this.material = ToolMaterial.NA;
                }
            }
        } catch (RuntimeException e) {
            throw rethrowFromMaterialLookup(e);
        }
        // Sits outside any try, so a failure here propagates directly. Bukkit returns 0 when the
        // enchantment is absent.
        this.enchantLevel = stack.getEnchantmentLevel(Enchantment.DIG_SPEED);
    }
    
    public CheckType getToolType() {
        return this.toolType;
    }
    
    public ToolMaterial getMaterial() {
        return this.material;
    }
    
    public int getEnchantLevel() {
        return this.enchantLevel;
    }
    
    private static RuntimeException passThrough(RuntimeException exception) {
        return exception;
    }
    
    // Resolves an invokedynamic call site from an encoded opcode, owner, name and descriptor.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String s2) {
        try {
            // The decoded string must yield at least four fields: an opcode, a class name, a
            // member name and a descriptor. Fewer fields, or a non-numeric first field, throws
            // inside the outer try and ends as BootstrapMethodError.
            final String[] split = decodeString(s2, 484209431).split(decodeString("", 1543107682));
            final int intValue = Integer.valueOf(split[0]);
            final String s3 = split[1];
            final String s4 = split[2];
            final String s5 = split[3];
            Object o;
            try {
                final ClassLoader classLoader = ToolProfile.class.getClassLoader();
                // The owner class is loaded by the single-argument forName, which uses this
                // class's defining loader. The descriptor types resolve through the same loader,
                // fetched explicitly.
                final Class<?> class1 = Class.forName(s3);
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(s5, classLoader);
                MethodHandle methodHandle;
                // Opcode 184 resolves a static method. Opcodes 182 and 185 both resolve a virtual
                // method through lookup. Any other value fails linking.
                switch (intValue) {
                    case 184: {
                        methodHandle = lookup.findStatic(class1, s4, fromMethodDescriptorString);
                        break;
                    }
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(class1, s4, fromMethodDescriptorString);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // Adapts the found handle to the call site's own type. An incompatible shape
                // throws WrongMethodTypeException, which is caught below.
                final MethodHandle asType = methodHandle.asType(methodType);
                // Loads two classes named by decoded strings. It then constructs the first class
                // with the adapted handle and calls a named method on that instance, passing the
                // same handle again.
                final Class<?> forName = Class.forName(decodeString("", 2090584952));
                final Class<?> forName2 = Class.forName(decodeString("", -1534730574));
                o = forName.getConstructor(forName2).newInstance(asType);
                forName.getMethod(decodeString("", 130301236), forName2).invoke(o, asType);
            }
            catch (Throwable t) {
                // Every failure in the resolution block becomes a BootstrapMethodError with no
                // cause attached, so the original exception is lost.
                throw new BootstrapMethodError();
            }
            // A public no-argument method on the built object supplies the final handle. Wrapping
            // it in ConstantCallSite means the linked target never changes afterwards.
            final Method method = o.getClass().getMethod(decodeString("", -577963713));
            return new ConstantCallSite((MethodHandle)method.invoke(o));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }
    
    // Decodes a hex string with a key derived from the calling method's name.
    private static String decodeString(final String s, int n) {
        // Each byte of the parsed hex is XORed with a key byte and then turned back into text.
        final byte[] hex = DatatypeConverter.parseHexBinary(s);
        // Frame 1 of the stack trace is the direct caller. Renaming that caller, or moving the
        // call into another method, changes the key and so changes the output.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < hex.length; ++i) {
            byte b;
            // The base key byte comes from a 23-entry cycle indexed by position. For a nonnegative
            // i, i % 23 is always 0 to 22, so the default case cannot be reached.
            switch (i % 23) {
                case 0: {
                    b = 70;
                    break;
                }
                case 1: {
                    b = -125;
                    break;
                }
                case 2: {
                    b = 52;
                    break;
                }
                case 3: {
                    b = 110;
                    break;
                }
                case 4: {
                    b = -98;
                    break;
                }
                case 5: {
                    b = 126;
                    break;
                }
                case 6: {
                    b = -9;
                    break;
                }
                case 7: {
                    b = -46;
                    break;
                }
                case 8: {
                    b = -87;
                    break;
                }
                case 9: {
                    b = -128;
                    break;
                }
                case 10: {
                    b = -25;
                    break;
                }
                case 11: {
                    b = 5;
                    break;
                }
                case 12: {
                    b = 62;
                    break;
                }
                case 13: {
                    b = 78;
                    break;
                }
                case 14: {
                    b = 55;
                    break;
                }
                case 15: {
                    b = 47;
                    break;
                }
                case 16: {
                    b = 78;
                    break;
                }
                case 17: {
                    b = -101;
                    break;
                }
                case 18: {
                    b = -50;
                    break;
                }
                case 19: {
                    b = -85;
                    break;
                }
                case 20: {
                    b = 37;
                    break;
                }
                case 21: {
                    b = -119;
                    break;
                }
                case 22: {
                    b = -115;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // Reset to 23 for every byte. By contrast, n is the parameter itself, so changes made
            // to it carry over to later bytes.
            int b2 = 23;
            // The bound is re-evaluated on every pass against the changing n. Java's remainder
            // takes the sign of the dividend, so a negative n gives a bound of zero or below and
            // skips the loop.
            for (int j = 0; j < n % 3; ++j) {
                n ^= hashCode;
                // Rotates b2 right by j bits; with j = 0 it is unchanged.
                b2 = b2 >>> j | b2 << -j;
                b ^= b2 - 1;
                b2++;
            }
            // The narrowing cast keeps only the low 8 bits of b ^ (b2 ^ n).
            hex[i] ^= (byte)(b ^ (b2 ^ n));
        }
        // Uses the platform default charset to turn bytes back into characters.
        return new String(hex);
    }
    
    /**
     * Builds the call site for slot 0 on first use, then invokes it with the caught exception. The
     * constructor throws the value it returns.
     */
    private static RuntimeException rethrowFromInit(final Object o) {
        // A null slot means nothing has been linked yet. Racing threads may each try to link, but
        // keep stores only the first result.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                // A linking failure is stored in the slot, so every later call rethrows the same
                // error instead of retrying.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (Object)RuntimeException.
            // That is why o is declared Object and the result is cast. Changing either one throws
            // WrongMethodTypeException.
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            // Rethrows any Throwable, checked or not, without wrapping it.
            throw CallSiteCell.pass(t);
        }
    }
    
    /**
     * Caches the handle to the bootstrap-shaped static method in slot 1, which every rethrow
     * helper shares. A lookup failure is converted once into a LinkageError and then rethrown on
     * every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ToolProfile.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }
    
    private static MethodType bootstrapType() {
        // Must match bootstrap's parameters (Lookup, String, MethodType, String) and its Object
        // return. A mismatch makes the lookup fail.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }
    
    private static MethodType rethrowType() {
        // This is the type each rethrow call site must report; CallSiteCell.site rejects any site
        // with a different target type.
        return MethodType.methodType(RuntimeException.class, new Class<?>[] { Object.class });
    }
    
    /**
     * Slot 2, linked and invoked the same way as rethrowFromInit.
     */
    private static RuntimeException rethrowFromStackRead(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    private static RuntimeException rethrowFromNullCheck(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    /**
     * Slot 4, which serves the null-to-AIR step of the stack constructor.
     */
    private static RuntimeException rethrowFromAirFallback(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    /**
     * Slot 5, which serves the tool-kind switch.
     */
    private static RuntimeException rethrowFromToolLookup(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    /**
     * Slots 6 to 9 follow the same lazy link-then-invoke sequence, each on its own index.
     */
    private static RuntimeException rethrowFromToolAssign(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    private static RuntimeException rethrowFromToolAssignOuter(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    private static RuntimeException rethrowFromToolAssignChain(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    private static RuntimeException rethrowFromToolAssignFinal(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    /**
     * Slot 10, which serves the material switch.
     */
    private static RuntimeException rethrowFromMaterialLookup(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    /**
     * Slots 11 to 14 repeat the pattern, and slot 14 is the last index the 15-slot table holds.
     */
    private static RuntimeException rethrowFromMaterialAssign(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    private static RuntimeException rethrowFromMaterialAssignOuter(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    private static RuntimeException rethrowFromMaterialAssignChain(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    private static RuntimeException rethrowFromMaterialAssignFinal(final Object o) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(), ""), null);
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    
    /**
     * Holds a per-slot result that is written once: either a linked value or the LinkageError that
     * stopped it.
     */
    private static final class CallSiteCell
    {
        /**
         * Fifteen slots, indexed 0 to 14. Slot 1 holds the bootstrap handle and the other slots
         * hold call sites. An index of 15 or more throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<CallSiteCell>(15);
        }
        
        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCell keep(final int n, final Object o, final LinkageError error) {
            // compareAndSet only fills an empty slot, so the first stored cell wins. The re-read
            // returns that winner, even when it came from another thread.
            CallSiteCell.cells.compareAndSet(n, null, new CallSiteCell(o, error));
            return CallSiteCell.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                // A cached error is thrown again on every access; a failed slot never recovers
                // while the class stays loaded.
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                // The arguments run in bootstrap order: lookup, name, MethodType and an extra
                // string. That makes arguments[2] the expected call-site type.
                final Object withArguments = methodHandle.invokeWithArguments(arguments);
                if (!(withArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, so an adaptable but
                // different type is still rejected.
                if (!((CallSite)withArguments).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return withArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Accepts only handles with at least two parameters whose first parameter is a
                // Lookup. The result is passed through an identity handle of the Class found in
                // array[2].
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as it is. Otherwise the exception
            // kind selects IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or a generic
            // IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when one exists, and the exception
            // itself otherwise.
            incompatibleClassChangeError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return incompatibleClassChangeError;
        }
        
        /**
         * T is inferred as RuntimeException at each call, so checked throwables escape without
         * being declared. The method never returns normally; the return type only lets callers
         * write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
