/*
 * Runs the plugin's startup sequence against one AAC instance. It logs progress, calls prepare,
 * registers the exemption checker, and reads a per-HackType config flag to clear exemptions. It
 * then builds the API object and three helpers, stores them into reflected fields, registers the
 * listeners, writes a colour-translated string to a static field and starts the TPS monitor. Every
 * field, method and log text is reached through long keys: decodeEntry turns a key into a cached
 * name, loadClass, resolveField and resolveMethod turn names into cached reflective objects, and
 * lookupText decodes a table entry. The static initializer must fill both tables before run
 * executes.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.dradalia.aac.api.AACAPIImpl;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Runnable, so whatever executes it calls run once with the plugin passed to the constructor; the
 * class keeps no per-run state besides the shared static caches.
 */
public class PluginInitializer implements Runnable {

    /**
     * Every reflective get and set on an instance field in run reads from or writes to this
     * object.
     */
    final AAC plugin;

    // Encoded string table and the cache of its decoded entries.
    private static final String[] stringTable, internCache;

    public PluginInitializer(AAC plugin) {
        this.plugin = plugin;
    }


    @Override
    public void run() {
        // One try covers the whole sequence so that checked exceptions from reflection and from
        // unwrapped targets reach sneakyThrow at the bottom instead of needing a throws clause on
        // run.
        try {
            ((AAC) resolveField(1580517652103818L).get(plugin)).getLogger().info(lookupText(16477, -23342));
            // Captured before prepare; a null result selects the normal per-type branch in the
            // loop below.
            String initOnLoad = ExemptionChecker.state();
            plugin.prepare();

            // The plugin argument is read back through a reflected field of type AAC on the
            // plugin, the same lookup used for every logger call in this method.
            Bukkit.getServer().getPluginManager().registerEvents((ExemptionChecker) resolveField(1433587646066761L).get(plugin), (AAC) resolveField(1580517652103818L).get(plugin));
            ((AAC) resolveField(1580517652103818L).get(plugin)).getLogger().info(lookupText(16470, 22866));
            // Never reassigned, so every HackType takes the same branch as the first one.
            String finalInitOnLoad = initOnLoad;
            for (HackType type : HackType.values()) {
                if (finalInitOnLoad == null) {
                    boolean enabled;
                    try {
                        FileConfiguration config = plugin.getConfig();
                        Object[] nameArgs = noArgs();
                        // Looked up on each pass, but only the first call searches classes; later
                        // calls return the Method cached in resolvedRefs.
                        Method nameMethod = resolveMethod(1170409546873532L);
                        String typeName;
                        try {
                            // Invoked on the enum constant with no arguments; unwrapping
                            // InvocationTargetException lets the method's own exception reach the
                            // outer catch unchanged.
                            typeName = (String) nameMethod.invoke(type, nameArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        // The key is the type's name plus a decoded suffix; Bukkit's getBoolean
                        // falls back to a configured default, or false, when the key is missing,
                        // so a missing entry behaves as disabled.
                        enabled = config.getBoolean(typeName + lookupText(16476, 30342));
                    } catch (RuntimeException ex) {
                        // unwrap returns its argument, so the exception is rethrown as is.
                        throw unwrap(ex);
                    }
                    // Only enabled types have their exemption cleared; a disabled type is logged
                    // and its exemption state is left untouched.
                    if (enabled) {
                        ((AAC) resolveField(1580517652103818L).get(plugin)).getLogger().info(lookupText(16478, 32759) + type);
                        ((ExemptionChecker) resolveField(1433587646066761L).get(plugin)).setExempt(type, false);
                    } else {
                        ((AAC) resolveField(1580517652103818L).get(plugin)).getLogger().info(lookupText(16471, -4934) + type + lookupText(16475, 6104));
                    }
                } else {
                    // Once ExemptionChecker.state() returned a value, this loop does not end.
                    AAC owner = plugin;
                    while (true) {
                        owner.getLogger().info(lookupText(16471, -4934) + type + lookupText(16475, 6104));
                        ((ExemptionChecker) resolveField(1433587646066761L).get(plugin)).setExempt(type, false);
                        AAC.setState(new int[3]);
                        owner = (AAC) resolveField(1580517652103818L).get(plugin);
                    }
                }
            }
            ((AAC) resolveField(1580517652103818L).get(plugin)).getLogger().info(lookupText(16474, -12810));

            AACAPIImpl api = new AACAPIImpl((AAC) resolveField(1580517652103818L).get(plugin));
            // set with a null target, so this key must resolve to a static field; an instance
            // field would make Field.set throw NullPointerException.
            resolveField(1229647081465150L).set(null, api);
            CombatLogListener combatLogListener = new CombatLogListener((AAC) resolveField(1580517652103818L).get(plugin));
            resolveField(860484373117137L).set(plugin, combatLogListener);
            PlayerStateTracker playerStateTracker = new PlayerStateTracker((AAC) resolveField(1580517652103818L).get(plugin));
            resolveField(1014300739038310L).set(plugin, playerStateTracker);
            MessageFormatter messageFormatter = new MessageFormatter((AAC) resolveField(1580517652103818L).get(plugin));
            resolveField(1334356367912392L).set(plugin, messageFormatter);
            Bukkit.getServer().getPluginManager().registerEvents((CombatLogListener) resolveField(860484373117137L).get(plugin), (AAC) resolveField(1580517652103818L).get(plugin));
            Bukkit.getServer().getPluginManager().registerEvents((PlayerStateTracker) resolveField(1014300739038310L).get(plugin), (AAC) resolveField(1580517652103818L).get(plugin));
            // The check manager is not created here; it is read from a field filled before run,
            // for example by prepare.
            Bukkit.getServer().getPluginManager().registerEvents((CheckManager) resolveField(1348268809504467L).get(plugin), (AAC) resolveField(1580517652103818L).get(plugin));
            ((ViolationLogger) resolveField(1059349904425546L).get(plugin)).record(lookupText(16473, 3642));
            ((AAC) resolveField(1580517652103818L).get(plugin)).getLogger().info(lookupText(16479, 32333));

            MessageFormatter formatter = (MessageFormatter) resolveField(1334356367912392L).get(plugin);
            // The formatted text has its ampersand colour codes turned into Bukkit section-sign
            // codes before it is stored.
            String infix = ChatColor.translateAlternateColorCodes('&', formatter.format(lookupText(16472, 22599)));
            // Another static field, written with a null target like the API field.
            resolveField(1538893512201879L).set(null, infix);

            // Started last, after all listeners are registered and the static fields are set.
            TpsMonitor.start((AAC) resolveField(1580517652103818L).get(plugin));
        } catch (Throwable t) {
            // Rethrows the original Throwable without wrapping, checked or not, because
            // sneakyThrow's cast is erased.
            throw sneakyThrow(t);
        }
    }
    /**
     * Identity helper: returns the same exception object so the caller can throw it.
     */
    private static RuntimeException unwrap(RuntimeException ex) { return ex; }
// Unpacks the two encoded string tables: segments are length-prefixed, the first table starts with a
// 30 character segment and key 207, the second with a 23 character segment and key 181.
static {
// Runs before the string tables are built so resolvedRefs and decodedNames exist before any
// resolve call.
initRefs();
{
// Total entries across both tables; arrStr has exactly this many slots, and lookupText keys 16470
// to 16479 map onto indices 0 to 9.
int tableEntries = 10;
String[] arrStr = new String[tableEntries];
int arrIdx = 0;
String encodedStringTable = TextPool.unpack("");
int tableLength = encodedStringTable.length();
int keyLen = 30;
int table_key = 207;
boolean lastTable = false;
// Starts at -1 because the substring call pre-increments it, so the first segment begins at index
// 0.
int stPos = -1;
while (true)
{
// Java evaluates arguments left to right, so stPos is already incremented when stPos + keyLen is
// computed; the segment is [stPos, stPos + keyLen).
String encoded = encodedStringTable.substring(++stPos, stPos + keyLen);
char[] ec = encoded.toCharArray();
int sCount = 0;
do
{
int mask;
// The mask repeats every 7 characters by position within the segment, restarting at each segment.
switch (sCount % 7)
{
case 0:
mask = 78;
break;
case 1:
mask = 58;
break;
case 2:
mask = 115;
break;
case 3:
mask = 67;
break;
case 4:
mask = 112;
break;
case 5:
mask = 48;
break;
default:
mask = 121;
break;
}
// Each character is XORed with table_key ^ mask; for position 0 of the first table that is 207 ^
// 78 = 129.
ec[sCount] = (char)(ec[sCount] ^ (table_key ^ mask));
sCount++;
} while (sCount < ec.length);
arrStr[arrIdx++] = new String(ec).intern();
// After the segment, the character at stPos holds the next segment's length; the next ++stPos
// skips past it.
if ((stPos += keyLen) < tableLength)
{
keyLen = encodedStringTable.charAt(stPos);
continue;
}
// The first exhausted table switches to the second with its own length and key; running out of the
// second ends the loop.
if (lastTable)
{
break;
}
encodedStringTable = TextPool.unpack("");
tableLength = encodedStringTable.length();
keyLen = 23;
table_key = 181;
stPos = -1;
lastTable = true;
}
stringTable = arrStr;
// Same size as stringTable; decryptString fills each slot on first use.
internCache = new String[tableEntries];
}
}
// Decodes the reference name at the index held in the top bits of the given key.
private static int decodeEntry(long encoded)
{
// The top 18 bits give the table index; for 1580517652103818L that is 1580517652103818 / 2^46 =
// 22, the last of the 23 slots.
int seed = (int)(encoded >>> 46);
// Once a name is decoded this returns early, which matters because resolvedRefs[seed] may by then
// hold a Class, Field or Method rather than the String cast below.
if (decodedNames[seed] != null)
{
return seed;
}
Object ref = resolvedRefs[seed];
char[] trans = ((String)ref).toCharArray();
// Bits 42 to 47 select an offset; for 1580517652103818L they are 7, which the switch maps to 55.
int off = (int)(encoded >>> 42) & 0x3F;
switch (off)
{
case 0:
off = 21;
break;
case 1:
off = 28;
break;
case 2:
off = 42;
break;
case 3:
off = 3;
break;
case 4:
off = 30;
break;
case 5:
off = 27;
break;
case 6:
off = 25;
break;
case 7:
off = 55;
break;
case 8:
off = 49;
break;
case 9:
off = 45;
break;
case 10:
off = 46;
break;
case 11:
off = 36;
break;
case 12:
off = 58;
break;
case 13:
off = 15;
break;
case 14:
off = 51;
break;
case 15:
off = 34;
break;
case 16:
off = 2;
break;
case 17:
off = 62;
break;
case 18:
off = 17;
break;
case 19:
off = 19;
break;
case 20:
off = 14;
break;
case 21:
off = 0;
break;
case 22:
off = 35;
break;
case 23:
off = 13;
break;
case 24:
off = 57;
break;
case 25:
off = 48;
break;
case 26:
off = 43;
break;
case 27:
off = 7;
break;
case 28:
off = 53;
break;
case 29:
off = 50;
break;
case 30:
off = 18;
break;
case 31:
off = 26;
break;
case 32:
off = 5;
break;
case 33:
off = 54;
break;
case 34:
off = 6;
break;
case 35:
off = 32;
break;
case 36:
off = 12;
break;
case 37:
off = 37;
break;
case 38:
off = 24;
break;
case 39:
off = 52;
break;
case 40:
off = 63;
break;
case 41:
off = 23;
break;
case 42:
off = 40;
break;
case 43:
off = 44;
break;
case 44:
off = 56;
break;
case 45:
off = 39;
break;
case 46:
off = 47;
break;
case 47:
off = 11;
break;
case 48:
off = 61;
break;
case 49:
off = 29;
break;
case 50:
off = 22;
break;
case 51:
off = 38;
break;
case 52:
off = 9;
break;
case 53:
off = 41;
break;
case 54:
off = 8;
break;
case 55:
off = 60;
break;
case 56:
off = 33;
break;
case 57:
off = 10;
break;
case 58:
off = 20;
break;
case 59:
off = 31;
break;
case 60:
off = 16;
break;
case 61:
off = 59;
break;
case 62:
off = 4;
break;
default:
off = 1;
break;
}
byte[] seq = new byte[6];
int j = 0;
while (j < 6)
{
// Six 7-bit groups are read from bit 35 down to bit 0; the post-increment means the shift uses the
// old j while seq[j - 1] stores into the matching slot.
int c = (int)(encoded >>> 7 * (5 - j++)) & 0x7F;
c -= off;
if (c < 0)
{
// Subtraction wraps modulo 128, so a group of 10 with offset 55 gives 83.
c += 128;
}
seq[j - 1] = (byte)c;
}
for (int i = 0; i < trans.length; i++)
{
int key = seq[i % seq.length];
// A zero key byte stops the XOR, leaving the remaining characters as they were.
if (key == 0)
{
break;
}
trans[i] ^= key;
}
decodedNames[seed] = new String(trans);
return seed;
}
private static void initRefs()
{
// Both arrays share indices; a String in resolvedRefs means not yet resolved, and decodedNames
// holds its decoded form.
decodedNames = new String[23];
resolvedRefs = new Object[23];
resolvedRefs[0] = NamePool.unpack("");
resolvedRefs[1] = NamePool.unpack("");
resolvedRefs[2] = NamePool.unpack("");
resolvedRefs[3] = NamePool.unpack("");
resolvedRefs[4] = NamePool.unpack("");
resolvedRefs[5] = NamePool.unpack("");
resolvedRefs[6] = NamePool.unpack("");
resolvedRefs[7] = NamePool.unpack("");
resolvedRefs[8] = NamePool.unpack("");
resolvedRefs[9] = NamePool.unpack("");
resolvedRefs[10] = NamePool.unpack("");
resolvedRefs[11] = NamePool.unpack("");
resolvedRefs[12] = NamePool.unpack("");
resolvedRefs[13] = NamePool.unpack("");
resolvedRefs[14] = NamePool.unpack("");
resolvedRefs[15] = NamePool.unpack("");
resolvedRefs[16] = NamePool.unpack("");
resolvedRefs[17] = NamePool.unpack("");
resolvedRefs[18] = NamePool.unpack("");
resolvedRefs[19] = NamePool.unpack("");
resolvedRefs[20] = NamePool.unpack("");
resolvedRefs[21] = NamePool.unpack("");
resolvedRefs[22] = NamePool.unpack("");
}
private static Class loadClass(long encoded)
{
int seed = decodeEntry(encoded);
Object ref = resolvedRefs[seed];
Class c;
if (ref instanceof String)
{
try
{
// The class is loaded through the context of this class's loader; any failure becomes a
// RuntimeException carrying only the original exception's text.
c = Class.forName(decodedNames[seed]);
}
catch (Exception ex)
{
throw new RuntimeException(ex.toString());
}
// Caching the Class means later lookups of this key skip Class.forName.
resolvedRefs[seed] = c;
return c;
}
else
{
return (Class)ref;
}
}
private static Field findDeclaredField(Class clazz, String name, Class type)
{
Field[] fields = clazz.getDeclaredFields();
for (Field curField : fields)
{
// Requires the exact name and an identical field type; a subtype or supertype does not match.
if (curField.getName().equals(name) && (curField.getType() == type))
{
return curField;
}
}
return null;
}
/**
 * Searches the class's own fields, then each superinterface depth first, and returns null when
 * none match.
 */
private static Field findField(Class clazz, String name, Class type)
{
Field field = findDeclaredField(clazz, name, type);
if (field != null) return field;

Class[] arr = clazz.getInterfaces();
if (arr != null)
{
for (int i = 0; i < arr.length; i++)
{
field = findField(arr[i], name, type);
if (field != null)
{
return field;
}
}
}

return null;
}
// Resolves a field from its encoded "owner\bname\btype" description and caches it.
private static Field resolveField(long encoded)
{
int seed = decodeEntry(encoded);
Object ref = resolvedRefs[seed];
if (ref instanceof String)
{
// The decoded text is owner, name and type separated by backspace characters; owner and type are
// base-36 keys passed back into loadClass, for example "1b" parses to 47.
String decoded = decodedNames[seed];
int idx = decoded.indexOf('\b');
Class clazz = loadClass(Long.parseLong(decoded.substring(0, idx), 36));
int offset = idx + 1;
idx = decoded.indexOf('\b', offset);
String name = decoded.substring(offset, idx);
offset = idx + 1;
Class type = loadClass(Long.parseLong(decoded.substring(offset), 36));
Class superCl = clazz;
Field field;
// Checks each class's declared fields, then its interfaces, walking superclasses until the class
// name equals a pooled name; an interface hit returns at once, a declared hit breaks to the cache
// store below.
do
{
field = findDeclaredField(superCl, name, type);
if (field != null)
{
break;
}

Class[] arr = superCl.getInterfaces();
if (arr != null)
{
for (int i = 0; i < arr.length; i++)
{
field = findField(arr[i], name, type);
if (field != null)
{
resolvedRefs[seed] = field;
return field;
}
}
}
if (!superCl.getName().equals(MessagePool.unpack("")))
{
superCl = superCl.getSuperclass();
if (superCl == null)
{
// A null superclass falls back to the class at this fixed key and continues the walk from there.
superCl = loadClass(225315151345867L);
}
continue;
}
StringBuffer buf = new StringBuffer();
buf.append(MessagePool.unpack(""))
.append(clazz.getName()).append(' ')
.append(type.getName()).append(' ')
.append(name);
// Reached only when the stop class is hit without a match; the message lists owner class, field
// type and name.
throw new RuntimeException(buf.toString());
} while (true);
resolvedRefs[seed] = field;
return field;
}
else
{
return (Field)ref;
}
}
private static Object[] noArgs()
{
// A fresh array each call, passed to Method.invoke for no-argument calls.
return new Object[0];
}
private static Object[] argsOf(Object arg0)
{
return new Object[] { arg0 };
}
private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int argCount, Class[] args)
{
Method[] methods = clazz.getDeclaredMethods();
for (Method curMethod : methods)
{
// Matching needs an identical name and return type, the same parameter count and identical types
// for each position.
if (curMethod.getName().equals(name) && (curMethod.getReturnType() == returnType))
{
Class[] params = curMethod.getParameterTypes();
if (params.length == argCount)
{
boolean sameParams = true;
for (int i = 0; i < argCount; i++)
{
if (params[i] != args[i])
{
sameParams = false;
break;
}
}
if (sameParams)
{
return curMethod;
}
}
}
}
return null;
}
private static Method findMethod(Class clazz, String name, Class returnType, int argCount, Class[] args)
{
// Same search order as findField: declared methods first, then superinterfaces depth first.
Method method = findDeclaredMethod(clazz, name, returnType, argCount,
args);
if (method != null)
{
return method;
}

Class[] arr = clazz.getInterfaces();
if (arr != null)
{
for (int i = 0; i < arr.length; i++)
{
method = findMethod(arr[i], name, returnType, argCount, args);
if (method != null)
{
return method;
}
}
}

return null;
}
// Resolves a method from its encoded "owner\bname\bparam...\breturn\b" description and caches it.
private static Method resolveMethod(long encoded)
{
int seed = decodeEntry(encoded);
Object ref = resolvedRefs[seed];
if (ref instanceof String)
{
// Format is owner, name, then one key per type segment each followed by a backspace; the last
// segment is the return type and the earlier ones are parameters.
String decoded = decodedNames[seed];
int idx = decoded.indexOf('\b');
Class clazz = loadClass(Long.parseLong(decoded.substring(0, idx), 36));
int offset = idx + 1;
idx = decoded.indexOf('\b', offset);
String name = decoded.substring(offset, idx);
offset = idx;
int argCount = -1;
// Counts the type segments: "owner\bname\bP\bR\b" gives argCount 2 (one parameter plus the return
// type), while "owner\bname\bR\b" gives 1 and an empty args array.
do { ++offset; ++argCount; } while ((offset = decoded.indexOf('\b', offset)) > -1);
Class[] args = new Class[argCount - 1];
Class returnType = null;
offset = idx + 1;
for (int i = 0; i < argCount; i++)
{
idx = decoded.indexOf('\b', offset);
// Each segment is loaded into returnType; all but the last are also copied into args, so after the
// loop returnType holds the final segment.
returnType = loadClass(Long.parseLong(decoded.substring(offset, idx), 36));
if (i < argCount - 1)
{
args[i] = returnType;
}

offset = idx + 1;
}
Class superCl = clazz;
do
{
// First pass: declared methods up the superclass chain only.
Method metody = findDeclaredMethod(superCl, name, returnType, argCount - 1, args);
if (metody != null)
{
resolvedRefs[seed] = metody;
return metody;
}
if (!superCl.getName().equals(TextPool.unpack("")))
{
Class searched = superCl;
superCl = superCl.getSuperclass();
if (superCl == null)
{
superCl = loadClass(225315151345867L);
// If the fallback class is the one just searched, stopping here prevents searching it forever.
if (superCl == searched)
{
break;
}
}
continue;
}
break;
} while (true);
// Second pass restarts from the owner and tries the interfaces of each class in the chain.
superCl = clazz;
do
{
Class[] arr = superCl.getInterfaces();
if (arr != null)
{
for (int i = 0; i < arr.length; i++)
{
Method metoda = findMethod(arr[i], name, returnType, argCount - 1, args);
if (metoda != null)
{
resolvedRefs[seed] = metoda;
return metoda;
}
}
}
if (!superCl.getName().equals(TextPool.unpack("")))
{
superCl = superCl.getSuperclass();
if (superCl == null)
{
superCl = loadClass(225315151345867L);
}
continue;
}
break;
} while (true);
StringBuffer buf = new StringBuffer();
buf.append(TextPool.unpack(""))
.append(clazz.getName()).append(' ')
.append(returnType.getName()).append(' ')
.append(name).append('(');
// Builds the parameter list for the error message, adding a pooled separator between names but not
// after the last.
for (int i = 0; i < argCount - 1; i++) {
buf.append(args[i].getName());
if (i + 1 < argCount - 1)
{
buf.append(TextPool.unpack(""));
}
}
buf.append(')');
throw new RuntimeException(buf.toString());
}
else
{
return (Method)ref;
}
}
/**
 * T is inferred as RuntimeException at the call site, so the compiler accepts the throw while the
 * erased cast lets any Throwable through unchanged.
 */
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }
private static Object[] resolvedRefs;
private static String[] decodedNames;
// Decodes and caches an entry of the string table.
private static String decryptString(int key, int keyLen) {
int table_key = 0x405e;
// The masked XOR gives the table index; 16477 is 0x405D, and 0x405D ^ 0x405E = 3.
key = (key ^ table_key) & 0xffff;
if (internCache[key] == null)
{
char[] basex = stringTable[key].toCharArray();
// Reads the entry's first character, so every entry must be non-empty; its low byte chooses the
// seed.
int b0 = basex[0] & 0xFF;
int seedBase = 240;
seedBase = Duplicator(seedBase, b0);
keyLen = (keyLen & 0xffff);
// keyLen supplies two key bytes: -23342 masks to 42194, whose high byte is 164 and low byte 210,
// and each has the seed subtracted modulo 256.
int k1 = (keyLen >>> 8) - seedBase;
if (k1 < 0)
{
k1 += 256;
}
int k0 = (keyLen & 0xFF) - seedBase;
if (k0 < 0)
{
k0 += 256;
}
xorWithKeys(basex, k1, k0);
// Interned and cached, so later calls with the same key return the same String without decoding
// again.
internCache[key] = new String(basex).intern();
}
return internCache[key];
}
// Maps the first byte of an entry to its seed; a byte without a case keeps the given default.
private static int Duplicator(int seedBase, int b0) {
// Maps each byte value to a seed; for example 0 gives 126, 1 gives 120, and 255, which has no
// case, keeps the 240 passed in.
switch (b0)
{
case 0:
seedBase = 126;
break;
case 1:
seedBase = 120;
break;
case 2:
seedBase = 166;
break;
case 3:
seedBase = 83;
break;
case 4:
seedBase = 228;
break;
case 5:
seedBase = 144;
break;
case 6:
seedBase = 102;
break;
case 7:
seedBase = 56;
break;
case 8:
seedBase = 11;
break;
case 9:
seedBase = 3;
break;
case 10:
seedBase = 105;
break;
case 11:
seedBase = 88;
break;
case 12:
seedBase = 18;
break;
case 13:
seedBase = 203;
break;
case 14:
seedBase = 108;
break;
case 15:
seedBase = 201;
break;
case 16:
seedBase = 178;
break;
case 17:
seedBase = 223;
break;
case 18:
seedBase = 34;
break;
case 19:
seedBase = 159;
break;
case 20:
seedBase = 71;
break;
case 21:
seedBase = 165;
break;
case 22:
seedBase = 129;
break;
case 23:
seedBase = 212;
break;
case 24:
seedBase = 133;
break;
case 25:
seedBase = 130;
break;
case 26:
seedBase = 52;
break;
case 27:
seedBase = 84;
break;
case 28:
seedBase = 70;
break;
case 29:
seedBase = 155;
break;
case 30:
seedBase = 214;
break;
case 31:
seedBase = 194;
break;
case 32:
seedBase = 109;
break;
case 33:
seedBase = 92;
break;
case 34:
seedBase = 204;
break;
case 35:
seedBase = 246;
break;
case 36:
seedBase = 61;
break;
case 37:
seedBase = 89;
break;
case 38:
seedBase = 191;
break;
case 39:
seedBase = 234;
break;
case 40:
seedBase = 235;
break;
case 41:
seedBase = 77;
break;
case 42:
seedBase = 172;
break;
case 43:
seedBase = 1;
break;
case 44:
seedBase = 40;
break;
case 45:
seedBase = 236;
break;
case 46:
seedBase = 217;
break;
case 47:
seedBase = 72;
break;
case 48:
seedBase = 181;
break;
case 49:
seedBase = 182;
break;
case 50:
seedBase = 187;
break;
case 51:
seedBase = 227;
break;
case 52:
seedBase = 114;
break;
case 53:
seedBase = 253;
break;
case 54:
seedBase = 19;
break;
case 55:
seedBase = 8;
break;
case 56:
seedBase = 233;
break;
case 57:
seedBase = 186;
break;
case 58:
seedBase = 197;
break;
case 59:
seedBase = 248;
break;
case 60:
seedBase = 42;
break;
case 61:
seedBase = 55;
break;
case 62:
seedBase = 222;
break;
case 63:
seedBase = 177;
break;
case 64:
seedBase = 128;
break;
case 65:
seedBase = 112;
break;
case 66:
seedBase = 67;
break;
case 67:
seedBase = 96;
break;
case 68:
seedBase = 119;
break;
case 69:
seedBase = 0;
break;
case 70:
seedBase = 113;
break;
case 71:
seedBase = 242;
break;
case 72:
seedBase = 45;
break;
case 73:
seedBase = 23;
break;
case 74:
seedBase = 106;
break;
case 75:
seedBase = 53;
break;
case 76:
seedBase = 121;
break;
case 77:
seedBase = 140;
break;
case 78:
seedBase = 154;
break;
case 79:
seedBase = 80;
break;
case 80:
seedBase = 142;
break;
case 81:
seedBase = 50;
break;
case 82:
seedBase = 158;
break;
case 83:
seedBase = 51;
break;
case 84:
seedBase = 5;
break;
case 85:
seedBase = 171;
break;
case 86:
seedBase = 213;
break;
case 87:
seedBase = 125;
break;
case 88:
seedBase = 200;
break;
case 89:
seedBase = 100;
break;
case 90:
seedBase = 69;
break;
case 91:
seedBase = 176;
break;
case 92:
seedBase = 95;
break;
case 93:
seedBase = 43;
break;
case 94:
seedBase = 226;
break;
case 95:
seedBase = 136;
break;
case 96:
seedBase = 157;
break;
case 97:
seedBase = 207;
break;
case 98:
seedBase = 183;
break;
case 99:
seedBase = 143;
break;
case 100:
seedBase = 65;
break;
case 101:
seedBase = 192;
break;
case 102:
seedBase = 251;
break;
case 103:
seedBase = 27;
break;
case 104:
seedBase = 31;
break;
case 105:
seedBase = 39;
break;
case 106:
seedBase = 103;
break;
case 107:
seedBase = 24;
break;
case 108:
seedBase = 28;
break;
case 109:
seedBase = 17;
break;
case 110:
seedBase = 21;
break;
case 111:
seedBase = 224;
break;
case 112:
seedBase = 107;
break;
case 113:
seedBase = 174;
break;
case 114:
seedBase = 122;
break;
case 115:
seedBase = 22;
break;
case 116:
seedBase = 230;
break;
case 117:
seedBase = 14;
break;
case 118:
seedBase = 68;
break;
case 119:
seedBase = 75;
break;
case 120:
seedBase = 195;
break;
case 121:
seedBase = 44;
break;
case 122:
seedBase = 81;
break;
case 123:
seedBase = 15;
break;
case 124:
seedBase = 12;
break;
case 125:
seedBase = 137;
break;
case 126:
seedBase = 160;
break;
case 127:
seedBase = 170;
break;
case 128:
seedBase = 150;
break;
case 129:
seedBase = 149;
break;
case 130:
seedBase = 147;
break;
case 131:
seedBase = 173;
break;
case 132:
seedBase = 162;
break;
case 133:
seedBase = 247;
break;
case 134:
seedBase = 146;
break;
case 135:
seedBase = 152;
break;
case 136:
seedBase = 91;
break;
case 137:
seedBase = 6;
break;
case 138:
seedBase = 127;
break;
case 139:
seedBase = 118;
break;
case 140:
seedBase = 99;
break;
case 141:
seedBase = 244;
break;
case 142:
seedBase = 10;
break;
case 143:
seedBase = 210;
break;
case 144:
seedBase = 198;
break;
case 145:
seedBase = 26;
break;
case 146:
seedBase = 225;
break;
case 147:
seedBase = 54;
break;
case 148:
seedBase = 232;
break;
case 149:
seedBase = 116;
break;
case 150:
seedBase = 29;
break;
case 151:
seedBase = 163;
break;
case 152:
seedBase = 221;
break;
case 153:
seedBase = 238;
break;
case 154:
seedBase = 76;
break;
case 155:
seedBase = 60;
break;
case 156:
seedBase = 37;
break;
case 157:
seedBase = 237;
break;
case 158:
seedBase = 97;
break;
case 159:
seedBase = 87;
break;
case 160:
seedBase = 123;
break;
case 161:
seedBase = 145;
break;
case 162:
seedBase = 101;
break;
case 163:
seedBase = 215;
break;
case 164:
seedBase = 13;
break;
case 165:
seedBase = 193;
break;
case 166:
seedBase = 135;
break;
case 167:
seedBase = 117;
break;
case 168:
seedBase = 138;
break;
case 169:
seedBase = 98;
break;
case 170:
seedBase = 189;
break;
case 171:
seedBase = 2;
break;
case 172:
seedBase = 47;
break;
case 173:
seedBase = 74;
break;
case 174:
seedBase = 104;
break;
case 175:
seedBase = 190;
break;
case 176:
seedBase = 82;
break;
case 177:
seedBase = 169;
break;
case 178:
seedBase = 85;
break;
case 179:
seedBase = 79;
break;
case 180:
seedBase = 7;
break;
case 181:
seedBase = 46;
break;
case 182:
seedBase = 218;
break;
case 183:
seedBase = 220;
break;
case 184:
seedBase = 93;
break;
case 185:
seedBase = 64;
break;
case 186:
seedBase = 245;
break;
case 187:
seedBase = 202;
break;
case 188:
seedBase = 252;
break;
case 189:
seedBase = 211;
break;
case 190:
seedBase = 9;
break;
case 191:
seedBase = 167;
break;
case 192:
seedBase = 151;
break;
case 193:
seedBase = 219;
break;
case 194:
seedBase = 124;
break;
case 195:
seedBase = 59;
break;
case 196:
seedBase = 35;
break;
case 197:
seedBase = 185;
break;
case 198:
seedBase = 156;
break;
case 199:
seedBase = 20;
break;
case 200:
seedBase = 73;
break;
case 201:
seedBase = 184;
break;
case 202:
seedBase = 243;
break;
case 203:
seedBase = 16;
break;
case 204:
seedBase = 66;
break;
case 205:
seedBase = 41;
break;
case 206:
seedBase = 86;
break;
case 207:
seedBase = 30;
break;
case 208:
seedBase = 78;
break;
case 209:
seedBase = 216;
break;
case 210:
seedBase = 231;
break;
case 211:
seedBase = 110;
break;
case 212:
seedBase = 168;
break;
case 213:
seedBase = 25;
break;
case 214:
seedBase = 179;
break;
case 215:
seedBase = 229;
break;
case 216:
seedBase = 131;
break;
case 217:
seedBase = 153;
break;
case 218:
seedBase = 241;
break;
case 219:
seedBase = 164;
break;
case 220:
seedBase = 49;
break;
case 221:
seedBase = 250;
break;
case 222:
seedBase = 134;
break;
case 223:
seedBase = 188;
break;
case 224:
seedBase = 196;
break;
case 225:
seedBase = 208;
break;
case 226:
seedBase = 141;
break;
case 227:
seedBase = 132;
break;
case 228:
seedBase = 32;
break;
case 229:
seedBase = 115;
break;
case 230:
seedBase = 161;
break;
case 231:
seedBase = 4;
break;
case 232:
seedBase = 58;
break;
case 233:
seedBase = 239;
break;
case 234:
seedBase = 139;
break;
case 235:
seedBase = 255;
break;
case 236:
seedBase = 249;
break;
case 237:
seedBase = 33;
break;
case 238:
seedBase = 254;
break;
case 239:
seedBase = 111;
break;
case 240:
seedBase = 205;
break;
case 241:
seedBase = 63;
break;
case 242:
seedBase = 180;
break;
case 243:
seedBase = 90;
break;
case 244:
seedBase = 38;
break;
case 245:
seedBase = 175;
break;
case 246:
seedBase = 94;
break;
case 247:
seedBase = 148;
break;
case 248:
seedBase = 206;
break;
case 249:
seedBase = 209;
break;
case 250:
seedBase = 199;
break;
case 251:
seedBase = 62;
break;
case 252:
seedBase = 57;
break;
case 253:
seedBase = 36;
break;
case 254:
seedBase = 48;
break;
}
return seedBase;
}
// Even positions are decoded with k0, odd positions with k1; each key rolls on with the decoded char.
private static void xorWithKeys(char[] basex, int k1, int k0)
{
for (int i = 0; i < basex.length; i++)
{
if ((i % 2) == 0)
{
basex[i] = (char)(basex[i] ^ k0);
// Rotates the 8-bit key right by 3 and mixes in the decoded char; a key of 1 becomes 32 before the
// XOR, and the final mask keeps it within 0 to 255.
k0 = ((k0 >>> 3 | k0 << 5) ^ basex[i]) & 0xFF;
}
else
{
basex[i] = (char)(basex[i] ^ k1);
k1 = ((k1 >>> 3 | k1 << 5) ^ basex[i]) & 0xFF;
}
}
}
// Decodes a string-table entry and passes it through the text lookup method.
private static String lookupText(int key, int keyLen) throws Throwable {
// The decoded table entry becomes the single argument to a static method resolved from the fixed
// key.
Object[] args = argsOf(decryptString(key, keyLen));
Method method = resolveMethod(947389539850828L);
try
{
// A null target means the resolved method must be static; the result is cast to String, so it must
// return one.
return (String) method.invoke(null, args);
}
catch (InvocationTargetException ex)
{
// Rethrows the invoked method's own exception instead of the reflective wrapper.
throw ex.getTargetException();
}
}
}
