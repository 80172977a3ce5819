/*
 * Handles block breaks and entity-use packets for a check: the constructor registers a
 * ProtocolLibrary packet listener, and onBlockBreak skips creative players, asks a method found by
 * reflection on the plugin whether to skip, and otherwise schedules a ViolationNotifier on the
 * server thread. Most calls go through private static site methods. Each links a CallSite once
 * through the shared bootstrap handle, keeps it or its LinkageError in one slot of Linkage.cells,
 * and invokes it with invokeExact. The helpers resolve classes, fields and methods from packed
 * long keys: decodeIndex turns a table entry into text in names, and classForKey, fieldForKey and
 * methodForKey parse that text and store the resolved member back into entries. initLinkage runs
 * from the static initializer, so linking starts when the class is first initialized.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Instances share the static tables and linkage cells below, so a member resolved for one instance
 * is reused by every later call in the same class loader.
 */
public final class BlockBreakCheck extends CheckBase {
    /**
     * Each slot starts as a String or an already resolved Class. The first successful lookup
     * replaces it with the resolved Class, Field or Method, so the slot's runtime type shows
     * whether it has been resolved.
     */
    private static Object[] entries;
    /**
     * Holds the text for each slot of entries, filled lazily by decodeIndex; a non-null slot means
     * decoding is done and the text is reused.
     */
    private static String[] names;

    static {
        // Any Throwable from initLinkage propagates out of class initialization, so a linkage
        // failure here makes the class unusable.
        initLinkage();
    }

    /**
     * Each construction registers one more listener with ProtocolLibrary, so building this check
     * twice adds two listeners.
     */
    public BlockBreakCheck(AAC plugin) {
        super(plugin);

        // The listener gets this check and the plugin and listens only for the packet type held by
        // WrapperPlayUseEntity.type.
        AttackPacketListener packetListener = new AttackPacketListener(
                this,
                this.plugin,
                new PacketType[]{WrapperPlayUseEntity.type}
        );
        // Also kept in the inherited packetListeners collection, next to its registration with the
        // protocol manager below.
        packetListeners.add(packetListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
    }

    /**
     * The outer try catches every Throwable and rethrows it through sneakyThrow. Checked
     * exceptions from the reflective call therefore leave the handler as they are, without being
     * declared.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        try {
            try {
                // Creative-mode players are never checked, and nothing is scheduled for them.
                if (e.getPlayer().getGameMode() == GameMode.CREATIVE) {
                    return;
                }
                // The call site in cell 2 maps the key to a Field, which is read on the plugin
                // instance; the value read becomes the receiver of the reflective call below.
                Object target = siteGetField(435108789801395L).get(plugin);
                // The call site in cell 3 builds the argument array from the player, so the player
                // is the only input given to the skip decision.
                Object[] args = siteArgs(e.getPlayer());
                // The call site in cell 4 maps the key to the Method whose Boolean result decides
                // whether this break is ignored.
                Method method = siteGetMethod(368410651897724L);
                boolean skip;
                try {
                    // The Boolean result is unboxed, so a true return ends the handler before
                    // anything is scheduled.
                    skip = (Boolean) method.invoke(target, args);
                } catch (InvocationTargetException ex) {
                    // Throws the invoked method's own exception instead of the reflective wrapper,
                    // so callers see the real cause.
                    throw ex.getTargetException();
                }
                if (skip) {
                    return;
                }
            } catch (RuntimeException ex) {
                // A RuntimeException goes through the call site in cell 5, is thrown and caught
                // here, then goes through the cell 6 site before being rethrown. Those two linked
                // targets decide which exception finally leaves the method.
                RuntimeException failure;
                try {
                    throw siteUnwrap(ex);
                } catch (RuntimeException thrown) {
                    failure = thrown;
                }
                throw siteWrap(failure);
            }

            // The timestamp is taken when the event fires, not when the delayed task runs, so the
            // notifier gets the real break time and not one about five ticks later.
            long currentTime = System.currentTimeMillis();
            // The player reference is captured now so the scheduled task works on the same player
            // after the delay.
            Player player = e.getPlayer();

            // The block break is evaluated 5 ticks later
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ViolationNotifier(this, plugin, player, currentTime), 5L);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Adds no logic and forwards to the call site in cell 7, so the boolean comes entirely from
     * whatever target that cell was linked to.
     */
    static boolean reportSecondary(BlockBreakCheck check, UUID uuid, int level, HackType type, String message) {
        return siteEvaluate(check, uuid, level, type, message);
    }

    /**
     * Forwards to the void call site in cell 8 with the same check, UUID and level that the report
     * methods take.
     */
    static void updateSecondary(BlockBreakCheck check, UUID uuid, int level) {
        siteClear(check, uuid, level);
    }

    /**
     * Same shape as reportSecondary but routed through cell 9, so the two report methods can be
     * linked to different targets.
     */
    static boolean reportPrimary(BlockBreakCheck check, UUID uuid, int level, HackType type, String message) {
        return siteEvaluate2(check, uuid, level, type, message);
    }

    /**
     * Same shape as updateSecondary but routed through cell 10.
     */
    static void updatePrimary(BlockBreakCheck check, UUID uuid, int level) {
        siteClear2(check, uuid, level);
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrapRuntime(RuntimeException re) {
        return re;
    }

    // Decodes the name stored for a key once and returns its table index
    private static int decodeIndex(long key) {
        // The top 18 bits of the key select the slot; for example, a key equal to 3L << 46 gives
        // offset 3.
        int offset = (int)(key >>> 46);
        // Decoding is cached, so after the first call the stored text is returned without touching
        // the key's lower bits.
        if(names[offset] != null) {
            return offset;
        } else {
            Object data = entries[offset];
            // Bits 42 to 47 form a 6-bit value from 0 to 63 that picks a shift from the table
            // below.
            int offsetEncType = (int)(key >>> 42 & 63L);
            byte offsetTimingValue;
            // Values 0 to 62 are listed one by one, and 63 is the only value that reaches the
            // default branch.
            switch(offsetEncType) {
                case 0:
                    offsetTimingValue = 40;
                    break;
                case 1:
                    offsetTimingValue = 33;
                    break;
                case 2:
                    offsetTimingValue = 34;
                    break;
                case 3:
                    offsetTimingValue = 43;
                    break;
                case 4:
                    offsetTimingValue = 18;
                    break;
                case 5:
                    offsetTimingValue = 4;
                    break;
                case 6:
                    offsetTimingValue = 37;
                    break;
                case 7:
                    offsetTimingValue = 14;
                    break;
                case 8:
                    offsetTimingValue = 13;
                    break;
                case 9:
                    offsetTimingValue = 49;
                    break;
                case 10:
                    offsetTimingValue = 16;
                    break;
                case 11:
                    offsetTimingValue = 10;
                    break;
                case 12:
                    offsetTimingValue = 3;
                    break;
                case 13:
                    offsetTimingValue = 57;
                    break;
                case 14:
                    offsetTimingValue = 55;
                    break;
                case 15:
                    offsetTimingValue = 7;
                    break;
                case 16:
                    offsetTimingValue = 0;
                    break;
                case 17:
                    offsetTimingValue = 25;
                    break;
                case 18:
                    offsetTimingValue = 11;
                    break;
                case 19:
                    offsetTimingValue = 41;
                    break;
                case 20:
                    offsetTimingValue = 63;
                    break;
                case 21:
                    offsetTimingValue = 19;
                    break;
                case 22:
                    offsetTimingValue = 15;
                    break;
                case 23:
                    offsetTimingValue = 53;
                    break;
                case 24:
                    offsetTimingValue = 17;
                    break;
                case 25:
                    offsetTimingValue = 35;
                    break;
                case 26:
                    offsetTimingValue = 44;
                    break;
                case 27:
                    offsetTimingValue = 50;
                    break;
                case 28:
                    offsetTimingValue = 60;
                    break;
                case 29:
                    offsetTimingValue = 21;
                    break;
                case 30:
                    offsetTimingValue = 61;
                    break;
                case 31:
                    offsetTimingValue = 22;
                    break;
                case 32:
                    offsetTimingValue = 8;
                    break;
                case 33:
                    offsetTimingValue = 28;
                    break;
                case 34:
                    offsetTimingValue = 2;
                    break;
                case 35:
                    offsetTimingValue = 56;
                    break;
                case 36:
                    offsetTimingValue = 5;
                    break;
                case 37:
                    offsetTimingValue = 38;
                    break;
                case 38:
                    offsetTimingValue = 52;
                    break;
                case 39:
                    offsetTimingValue = 46;
                    break;
                case 40:
                    offsetTimingValue = 23;
                    break;
                case 41:
                    offsetTimingValue = 48;
                    break;
                case 42:
                    offsetTimingValue = 36;
                    break;
                case 43:
                    offsetTimingValue = 31;
                    break;
                case 44:
                    offsetTimingValue = 45;
                    break;
                case 45:
                    offsetTimingValue = 27;
                    break;
                case 46:
                    offsetTimingValue = 51;
                    break;
                case 47:
                    offsetTimingValue = 47;
                    break;
                case 48:
                    offsetTimingValue = 42;
                    break;
                case 49:
                    offsetTimingValue = 59;
                    break;
                case 50:
                    offsetTimingValue = 30;
                    break;
                case 51:
                    offsetTimingValue = 32;
                    break;
                case 52:
                    offsetTimingValue = 39;
                    break;
                case 53:
                    offsetTimingValue = 54;
                    break;
                case 54:
                    offsetTimingValue = 1;
                    break;
                case 55:
                    offsetTimingValue = 26;
                    break;
                case 56:
                    offsetTimingValue = 9;
                    break;
                case 57:
                    offsetTimingValue = 24;
                    break;
                case 58:
                    offsetTimingValue = 20;
                    break;
                case 59:
                    offsetTimingValue = 29;
                    break;
                case 60:
                    offsetTimingValue = 58;
                    break;
                case 61:
                    offsetTimingValue = 12;
                    break;
                case 62:
                    offsetTimingValue = 62;
                    break;
                default:
                    offsetTimingValue = 6;
            }

            byte shift = offsetTimingValue;
            // Six 7-bit fields of the key (bits 35 to 41 down to bits 0 to 6) become six XOR
            // masks, each lowered by the shift.
            int[] keys = new int[6];

            int position;
            for(position = 0; position < 6; ++position) {
                // Position 0 reads bits 35 to 41 (7 * 5 = 35) and position 5 reads bits 0 to 6. A
                // negative difference wraps into 0 to 127; for example, a field of 10 with a shift
                // of 40 gives -30 and then 98.
                int value = (int)(key >>> 7 * (5 - position) & 127L) - shift;
                if(value < 0) {
                    value += 128;
                }

                keys[position] = value;
            }

            // The cast assumes that an undecoded slot still holds a String; a slot already holding
            // a Class would fail here unless names was filled first.
            String encoded = (String)data;
            char[] chars = encoded.toCharArray();

            // The masks cycle every six characters, so an 8-character entry uses masks 0 to 5 and
            // then 0 and 1. A zero mask stops the loop and leaves the remaining characters as
            // stored.
            for(int i = 0; i < chars.length; ++i) {
                int mask = keys[i % keys.length];
                if(mask == 0) {
                    break;
                }

                chars[i] = (char)(chars[i] ^ mask);
            }

            // The decoded text is cached at the same offset, which makes the early return above
            // take over on later calls.
            names[offset] = new String(chars);
            return offset;
        }
    }

    /**
     * Sizes both tables to 7 slots. Slot 2 already holds boolean.class with preset text, so
     * classForKey returns it without loading a class.
     */
    private static void initTables() {
        names = new String[7];
        entries = new Object[7];
        entries[0] = "";
        entries[1] = "";
        entries[2] = boolean.class;
        names[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
    }

    /**
     * Gets the slot index through the cell 11 call site. If the slot still holds a String, it
     * loads the class named by the slot's text and caches it, so Class.forName runs at most once
     * per successful slot.
     */
    private static Class classForKey(long key) {
        int index = siteIndex(key);
        Object entry = entries[index];

        try {
            if(entry instanceof String) {
                Class type = Class.forName(names[index]);
                entries[index] = type;
                return type;
            }
        } catch (Exception ex) {
            // The failure is rethrown with only its toString text, so the original stack trace and
            // cause are not attached.
            throw new RuntimeException(ex.toString());
        }

        return (Class)entry;
    }

    /**
     * Searches only the fields declared directly on owner, not inherited ones. A field matches
     * only on an equal name and the very same Class object as its type, and null means no match.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field[] fields = owner.getDeclaredFields();

        for(int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            if(field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }

        return null;
    }

    /**
     * Tries owner through the cell 12 site, then each direct interface of owner through the cell
     * 13 site. Superinterfaces of those interfaces are not searched here.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = siteFindField(owner, name, type);
        if(field != null) {
            return field;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if(interfaces != null) {
                for(int i = 0; i < interfaces.length; ++i) {
                    Field found = siteFindFieldIface(interfaces[i], name, type);
                    if(found != null) {
                        return found;
                    }
                }
            }

            return null;
        }
    }

    // Resolves and caches the field described by the decoded entry of a key
    private static Field fieldForKey(long key) {
        // The cell 14 call site turns the key into a slot index; a slot that no longer holds a
        // String returns its cached Field at once.
        int offset = siteIndex1(key);
        Object data = entries[offset];
        if(data instanceof String) {
            // The text has three parts split by backspace characters: a base-36 owner id, the
            // field name and a base-36 type id. For example, "1a\bcount\bz" gives owner id 46,
            // name "count" and type id 35.
            String spec = names[offset];
            int start = spec.indexOf('\b');
            // The ids are numbers, not class names; the call sites in cells 15 and 16 map them to
            // classes.
            Class owner = siteClassById(Long.parseLong(spec.substring(0, start), 36));
            start++;
            int end = spec.indexOf('\b', start);
            String fieldName = spec.substring(start, end);
            end++;
            Class fieldType = siteClassById2(Long.parseLong(spec.substring(end), 36));
            Class current = owner;

            // Walks from owner up through its superclasses, checking each class and then its
            // direct interfaces, and caches the first match in entries.
            while(true) {
                Field field = siteFindField2(current, fieldName, fieldType);
                if(field != null) {
                    entries[offset] = field;
                    return field;
                }

                Class[] interfaces = current.getInterfaces();
                if(interfaces != null) {
                    for(int i = 0; i < interfaces.length; ++i) {
                        Field found = siteFindFieldIface2(interfaces[i], fieldName, fieldType);
                        if(found != null) {
                            entries[offset] = found;
                            return found;
                        }
                    }
                }

                // The walk ends only with a match or when the current class's name equals the
                // fixed terminal name. In that case it throws with the owner, field type and field
                // name in the message.
                if(current.getName().equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(buffer.toString());
                }

                // When getSuperclass returns null, as for Object, interfaces or primitives, the
                // class from the cell 19 site takes over, so the walk continues instead of failing
                // on null.
                current = current.getSuperclass();
                if(current == null) {
                    current = siteClassDefault(317032529192019L);
                }
            }
        } else {
            return (Field)data;
        }
    }

    /**
     * Wraps one value in a new single-element array.
     */
    private static Object[] wrap(Object value) {
        return new Object[]{value};
    }

    /**
     * Returns the first method declared directly on owner whose name, exact return type, parameter
     * count and each parameter type match by identity; null if there is none.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] params) {
        Method[] methods = owner.getDeclaredMethods();

        for(int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            if(method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if(parameterTypes.length == paramCount) {
                    int j = 0;

                    // A mismatch at position j breaks out to try the next method. Reaching j ==
                    // paramCount returns it, so with paramCount 0 a name and return-type match is
                    // enough.
                    while(true) {
                        if(j < paramCount) {
                            if(parameterTypes[j] == params[j]) {
                                ++j;
                                continue;
                            }
                            break;
                        }

                        return method;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Tries owner through the cell 20 site, then each direct interface through the cell 21 site,
     * and stops at the first non-null result.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] params) {
        Method method = siteFindMethod(owner, name, returnType, paramCount, params);
        if(method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if(interfaces != null) {
                for(int i = 0; i < interfaces.length; ++i) {
                    Method found = siteFindMethodIface(interfaces[i], name, returnType, paramCount, params);
                    if(found != null) {
                        return found;
                    }
                }
            }

            return null;
        }
    }

    // Resolves and caches the method described by the decoded entry of a key
    private static Method methodForKey(long key) {
        // The cell 22 call site gives the slot; a slot already holding a Method is returned
        // without parsing.
        int offset = siteIndex2(key);
        Object data = entries[offset];
        if(data instanceof String) {
            // The text is a base-36 owner id, a backspace, the method name, a backspace, then one
            // base-36 type id per parameter followed by the return type's id, each ended by a
            // backspace.
            String spec = names[offset];
            int start = spec.indexOf('\b');
            Class owner = siteOwnerClass(Long.parseLong(spec.substring(0, start), 36));
            start++;
            int end = spec.indexOf('\b', start);
            String methodName = spec.substring(start, end);
            int count = -1;
            int position = end;

            // Counts the backspaces after the one that ends the name, which is the number of type
            // ids. For example, "O\bN\bA\bR\b" gives count 2 and paramCount 1. Without the final
            // backspace, the last id would not be counted.
            do {
                ++count;
                ++position;
            } while((position = spec.indexOf('\b', position)) > -1);

            int paramCount;
            Class[] params = new Class[paramCount = count - 1];
            Class returnType = null;
            int partStart = end + 1;

            // Every part is first stored in returnType, so after the loop it holds the last id's
            // class, and only the earlier parts are copied into params.
            for(int part = 0; part < count; ++part) {
                int partEnd = spec.indexOf('\b', partStart);
                returnType = siteParamClass(Long.parseLong(spec.substring(partStart, partEnd), 36));
                if(part < paramCount) {
                    params[part] = returnType;
                }

                partStart = partEnd + 1;
            }

            Class current = owner;

            // The first pass searches declared methods up the superclass chain through the cell 25
            // site. It stops on a match, on the terminal name, or when the fallback class from
            // cell 26 is the class just searched, which prevents looping on the same class
            // forever.
            while(true) {
                Method method = siteFindMethod2(current, methodName, returnType, paramCount, params);
                if(method != null) {
                    entries[offset] = method;
                    return method;
                }

                if(current.getName().equals("")) {
                    break;
                }

                Class searched = current;
                current = current.getSuperclass();
                if(current == null) {
                    current = siteFallbackClass(317032529192019L);
                    if(current == searched) {
                        break;
                    }
                }
            }

            // The second pass starts again at owner and checks only the direct interfaces of each
            // class in the chain, through the cell 27 site.
            current = owner;

            Class[] interfaces;
            while(true) {
                if((interfaces = current.getInterfaces()) != null) {
                    for(int i = 0; i < interfaces.length; ++i) {
                        Method found = siteFindMethodIface2(interfaces[i], methodName, returnType, paramCount, params);
                        if(found != null) {
                            entries[offset] = found;
                            return found;
                        }
                    }
                }

                if(current.getName().equals("")) {
                    break;
                }

                // Here a null superclass is replaced by the class from the cell 28 site, and the
                // loop ends only on a match or the terminal-name check.
                current = current.getSuperclass();
                if(current == null) {
                    current = siteFallbackClass2(317032529192019L);
                }
            }

            // Reached only when neither pass found a match; the message lists the owner, the
            // return type, the method name and the parameter type names.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            int i = 0;

            while(true) {
                if(i >= paramCount) {
                    buffer.append(')');
                    throw new RuntimeException(buffer.toString());
                }

                buffer.append(params[i].getName());
                if(++i < paramCount) {
                    buffer.append("");
                }
            }
        } else {
            return (Method)data;
        }
    }

    /**
     * Called with a lookup, a name, the call site's MethodType and a text spec. It decodes the
     * spec into four fields (invoke kind, class name, method name, method descriptor) and returns
     * a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            String[] methodId = decryptString(spec, -1808269926).split(decryptString("", 826805659));
            int invokeType = Integer.valueOf(methodId[0]).intValue();
            String className = methodId[1];
            String methodName = methodId[2];
            String desc = methodId[3];

            Object holder;
            try {
                ClassLoader classLoader = BlockBreakCheck.class.getClassLoader();
                // The target class is loaded with Class.forName from this class's context; the
                // class loader above is used only to resolve the types in the descriptor.
                Class targetClass = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(desc, classLoader);
                MethodHandle handle;
                // 182 and 185 are the JVM opcodes invokevirtual and invokeinterface, and both
                // resolve a virtual handle; 184 is invokestatic. Any other kind fails linking.
                switch(invokeType) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(targetClass, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(targetClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the exact type requested by the call site, so later
                // invokeExact calls match. An incompatible type fails here and becomes a
                // BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                // The holder class and the handle class are loaded by decoded names. The holder is
                // built with the adapted handle, then given the handle again through a named
                // method.
                Class holderClass = Class.forName(decryptString("", -799522303));
                Class handleClass = Class.forName(decryptString("", 2097123321));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", -1946410413), handleClass).invoke(holder, adapted);
            } catch (Throwable ex) {
                // Every failure while building the handle becomes a BootstrapMethodError with no
                // cause, so the original exception is not kept.
                throw new BootstrapMethodError();
            }

            // The handle returned by a named no-argument method on the holder becomes the fixed
            // target of the call site.
            Method method = holder.getClass().getMethod(decryptString("", 493198272));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses the hex text into bytes and XORs each byte with a value built from a position table,
     * the key and the hash of the calling method's name. The same input therefore decodes
     * differently when called from a different method.
     */
    private static String decryptString(String ciphertext, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(ciphertext);
        // Frame 1 of a fresh stack trace is the immediate caller; in this class that is always
        // bootstrap.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for(int i = 0; i < bytes.length; ++i) {
            byte mask;
            // The position modulo 23 picks one of 23 fixed masks; since i is never negative, the
            // default branch is never reached.
            switch(i % 23) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = -31;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = -29;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 97;
                    break;
                case 6:
                    mask = -66;
                    break;
                case 7:
                    mask = -96;
                    break;
                case 8:
                    mask = -80;
                    break;
                case 9:
                    mask = 69;
                    break;
                case 10:
                    mask = 62;
                    break;
                case 11:
                    mask = 68;
                    break;
                case 12:
                    mask = -35;
                    break;
                case 13:
                    mask = 101;
                    break;
                case 14:
                    mask = -113;
                    break;
                case 15:
                    mask = 100;
                    break;
                case 16:
                    mask = 51;
                    break;
                case 17:
                    mask = -46;
                    break;
                case 18:
                    mask = -48;
                    break;
                case 19:
                    mask = -96;
                    break;
                case 20:
                    mask = 45;
                    break;
                case 21:
                    mask = -109;
                    break;
                case 22:
                    mask = 124;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int k = 23;

            // The bound key % 3 is checked again on every pass and key changes inside the loop, so
            // the number of rounds depends on the caller hash. A negative key gives a bound of 0
            // or below, and the loop does not run.
            for(int j = 0; j < key % 3; ++j) {
                key ^= callerHash;
                // At j = 0 the rotation is by zero bits and leaves k unchanged; from j = 1 on, k
                // is rotated right by j bits.
                k = k >>> j | k << -j;
                mask ^= k - 1;
                ++k;
            }

            // Only the low 8 bits of mask ^ (k ^ key) are used; when the inner loop does not run,
            // k stays 23.
            bytes[i] ^= (byte)(mask ^ (k ^ key));
        }

        // The bytes become a String in the platform's default charset.
        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses cell 0 with a void, no-argument type and invokes the linked target once. Like every
     * site method, it reads the cell and links only when the cell is empty.
     */
    private static void initLinkage() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // keep uses compareAndSet, so if two threads link at the same time, both end up
                // using the Linkage stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError error) {
                // A LinkageError is stored as well, so later calls rethrow that same error from
                // get instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            ((CallSite)linked.get()).getTarget().invokeExact();
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 1 holds a handle to a static method of this class with bootstrapType's signature. Every
     * other site uses this handle as its factory.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BlockBreakCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                // Reflective lookup failures are turned into matching LinkageErrors so they can be
                // stored and rethrown like other linkage failures.
                linked = Linkage.keep(1, null, Linkage.failure(x));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType, String) with an Object return,
     * which Linkage.site then checks to be a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};

        return MethodType.methodType(Object.class, args);
    }

    /**
     * The type void() used for the cell 0 site.
     */
    private static MethodType initType() {
        Class<?>[] args = {};

        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 2 is linked with type (long)Field. invokeExact needs the static types to match exactly,
     * so the long argument and the Field cast must stay as written.
     */
    private static Field siteGetField(long arg0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The type (long)Field, shared only by the cell 2 site.
     */
    private static MethodType fieldLookupType() {
        Class<?>[] args = {long.class};

        return MethodType.methodType(Field.class, args);
    }

    /**
     * Cell 3 is linked with type (Object)Object[] and gets the player from onBlockBreak.
     */
    private static Object[] siteArgs(Object arg0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The type (Object)Object[] for the cell 3 site.
     */
    private static MethodType objectArrayType() {
        Class<?>[] args = {Object.class};

        return MethodType.methodType(Object[].class, args);
    }

    /**
     * Cell 4 is linked with type (long)Method and gives the Method invoked by onBlockBreak.
     */
    private static Method siteGetMethod(long arg0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The type (long)Method for the cell 4 site.
     */
    private static MethodType methodLookupType() {
        Class<?>[] args = {long.class};

        return MethodType.methodType(Method.class, args);
    }

    /**
     * Cell 5 is linked with type (Object)RuntimeException and gets the caught exception first.
     */
    private static RuntimeException siteUnwrap(Object arg0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The type (Object)RuntimeException, shared by cells 5 and 6.
     */
    private static MethodType runtimeExceptionType() {
        Class<?>[] args = {Object.class};

        return MethodType.methodType(RuntimeException.class, args);
    }

    /**
     * Cell 6 has the same type as cell 5 but its own slot, so the two can be linked to different
     * targets; its result is the exception that leaves onBlockBreak.
     */
    private static RuntimeException siteWrap(Object arg0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 7 is linked with type (Object, Object, int, Object, Object)boolean; the int level stays
     * primitive for invokeExact.
     */
    private static boolean siteEvaluate(Object arg0, Object arg1, int arg2, Object arg3, Object arg4) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", evaluateType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The five-argument boolean type shared by cells 7 and 9.
     */
    private static MethodType evaluateType() {
        Class<?>[] args = {Object.class, Object.class, int.class, Object.class, Object.class};

        return MethodType.methodType(boolean.class, args);
    }

    /**
     * Cell 8 is linked with type (Object, Object, int)void.
     */
    private static void siteClear(Object arg0, Object arg1, int arg2) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", clearType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The three-argument void type shared by cells 8 and 10.
     */
    private static MethodType clearType() {
        Class<?>[] args = {Object.class, Object.class, int.class};

        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 9 has cell 7's type in a separate slot, giving reportPrimary its own target.
     */
    private static boolean siteEvaluate2(Object arg0, Object arg1, int arg2, Object arg3, Object arg4) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", evaluateType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 10 has cell 8's type in a separate slot, giving updatePrimary its own target.
     */
    private static void siteClear2(Object arg0, Object arg1, int arg2) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", clearType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 11 is linked with type (long)int and gives classForKey its slot index.
     */
    private static int siteIndex(long arg0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The type (long)int shared by cells 11, 14 and 22.
     */
    private static MethodType intLongType() {
        Class<?>[] args = {long.class};

        return MethodType.methodType(int.class, args);
    }

    /**
     * Cell 12 is linked with type (Object, Object, Object)Field for findField's search of owner
     * itself.
     */
    private static Field siteFindField(Object arg0, Object arg1, Object arg2) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldFindType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The three-Object Field type shared by cells 12, 13, 17 and 18.
     */
    private static MethodType fieldFindType() {
        Class<?>[] args = {Object.class, Object.class, Object.class};

        return MethodType.methodType(Field.class, args);
    }

    /**
     * Cell 13 serves findField's search of each direct interface.
     */
    private static Field siteFindFieldIface(Object arg0, Object arg1, Object arg2) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldFindType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 14 gives fieldForKey its slot index.
     */
    private static int siteIndex1(long arg0) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 15 is linked with type (long)Class and maps the owner id parsed by fieldForKey.
     */
    private static Class siteClassById(long arg0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The type (long)Class shared by cells 15, 16, 19, 23, 24, 26 and 28.
     */
    private static MethodType classLongType() {
        Class<?>[] args = {long.class};

        return MethodType.methodType(Class.class, args);
    }

    /**
     * Cell 16 maps the field type id parsed by fieldForKey.
     */
    private static Class siteClassById2(long arg0) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 17 serves fieldForKey's per-class field search.
     */
    private static Field siteFindField2(Object arg0, Object arg1, Object arg2) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldFindType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 18 serves fieldForKey's per-interface field search.
     */
    private static Field siteFindFieldIface2(Object arg0, Object arg1, Object arg2) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldFindType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 19 gives the class fieldForKey continues from when a superclass is null.
     */
    private static Class siteClassDefault(long arg0) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 20 is linked with type (Object, Object, Object, int, Class[])Method for findMethod's
     * search of owner.
     */
    private static Method siteFindMethod(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * The five-argument Method type shared by cells 20, 21, 25 and 27; the parameter types array
     * is passed as Class[] and not as Object.
     */
    private static MethodType methodFindType() {
        Class<?>[] args = {Object.class, Object.class, Object.class, int.class, Class[].class};

        return MethodType.methodType(Method.class, args);
    }

    /**
     * Cell 21 serves findMethod's per-interface search.
     */
    private static Method siteFindMethodIface(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 22 gives methodForKey its slot index.
     */
    private static int siteIndex2(long arg0) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 23 maps the owner id parsed by methodForKey.
     */
    private static Class siteOwnerClass(long arg0) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 24 maps each parameter id and the return type id parsed by methodForKey.
     */
    private static Class siteParamClass(long arg0) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 25 serves the superclass pass of methodForKey.
     */
    private static Method siteFindMethod2(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 26 gives the class the first pass of methodForKey continues from when a superclass is
     * null.
     */
    private static Class siteFallbackClass(long arg0) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 27 serves the interface pass of methodForKey.
     */
    private static Method siteFindMethodIface2(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFindType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * Cell 28 gives the class the interface pass continues from when a superclass is null.
     */
    private static Class siteFallbackClass2(long arg0) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable x) {
            throw Linkage.pass(x);
        }
    }

    /**
     * One slot per site method, holding either a linked value or the LinkageError from linking it.
     */
    private static final class Linkage {
        /**
         * 29 cells, one for each index from 0 to 28 used by the site methods above. An empty cell
         * means linking has not been tried yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first Linkage stored at an index is kept, and later attempts return that one. A
         * failure, once stored, therefore stays in place and is not retried.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));

            return cells.get(index);
        }

        /**
         * Throws the stored error on every call, so a failed link fails each use the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Settings are passed to the factory in order: lookup, name, type and extra text. The
         * result must be a CallSite whose target type equals settings[2], the requested type.
         * Errors pass through unchanged, and other Throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle factory, Object... settings) {
            try {
                Object result = factory.invokeWithArguments(settings);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(settings[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Requires a factory with at least two parameters and a Lookup first. Its result is passed
         * through an identity handle for the class in settings[2], which checks that the result
         * has that type.
         */
        static Object constant(MethodHandle factory, Object... settings) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) settings[2]).invoke(factory.invokeWithArguments(settings));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error:
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
         * IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            } else {

                LinkageError error = new IncompatibleClassChangeError(x.getMessage());
                if (x instanceof IllegalAccessException) {
                    error = new IllegalAccessError(x.getMessage());
                }
                if (x instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(x.getMessage());
                }
                if (x instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(x.getMessage());
                }
                // The new error's cause is the original cause when there is one, otherwise the
                // reflective exception itself.
                error.initCause(x.getCause() == null ? x : x.getCause());

                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
