package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public final class TaskBuilder {

    private CacheEvent state = CacheEvent.CREATED;

    private List entries;

    private TimeUnit timeUnit = TimeUnit.SECONDS;

    private boolean async;

    private long timeout = 60;

    private Transformer handler;

    private Mapper listener;

    private TaskBuilder() {
    }

    public Entries build() {
        return new Entries(this, null);
    }

    public TaskBuilder setTimeout(long timeout, TimeUnit timeUnit) {
        try {
            this.timeout = timeout;
            // The null-check message is obtained through a reflectively resolved method.
            Object[] args = linkPackArgs(linkDecodeString(25595, 18063));
            Method method = linkResolveMethod(482887043647274L);
            String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.timeUnit = (TimeUnit) StringReflectHelper.checkNotNull(timeUnit, message);
            return this;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public TaskBuilder setHandler(Transformer handler) throws Throwable {
        validate();
        Object[] args = linkPackArgs2(linkDecodeString2(25597, -14411));
        Method method = linkResolveMethod2(413980210798091L);
        String message;
        try {
            message = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        this.handler = (Transformer) StringReflectHelper.checkNotNull(handler, message);
        return this;
    }

    public TaskBuilder setListener(Mapper listener) throws Throwable {
        validate();
        Object[] args = linkPackArgs3(linkDecodeString3(25598, -20039));
        Method method = linkResolveMethod3(482887043647274L);
        String message;
        try {
            message = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        this.listener = (Mapper) StringReflectHelper.checkNotNull(listener, message);
        linkSelf(this);
        return this;
    }

    public TaskBuilder add(Callback2 callback) {
        try {
            Object[] args = linkPackArgs4(linkDecodeString4(25594, 19544));
            Method method = linkResolveMethod4(482887043647274L);
            String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringReflectHelper.checkNotNull(callback, message);
            int[] probe = Entries.probe();
            List list;
            TaskBuilder builder = null;
            int step;
            try {
                list = this.entries;
                if (probe == null) {
                    step = 2;
                } else if (list != null) {
                    step = 1;
                } else {
                    builder = this;
                    step = 0;
                }
            } catch (RuntimeException e) {
                throw linkToRuntime(e);
            }
            // Steps: 0 creates the list, 1 reloads it, 2 adds the entry.
            while (true) {
                switch (step) {
                    case 0:
                        builder.entries = new ArrayList<>();
                        step = 1;
                        continue;
                    case 1:
                        list = this.entries;
                        step = 2;
                        continue;
                    default:
                        list.add(new CallbackEntry(callback));
                        builder = this;
                        if (probe != null) {
                            return builder;
                        }
                        step = 0;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public TaskBuilder addAll(List list) {
        try {
            int[] probe = Entries.probe();
            Object[] args = linkPackArgs5(linkDecodeString5(25592, -16510));
            Method method = linkResolveMethod5(533488073945780L);
            String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringReflectHelper.checkNotNull(list, message);
            boolean create;
            try {
                try {
                    create = probe == null || this.entries == null;
                } catch (RuntimeException e) {
                    throw linkToRuntime2(e);
                }
            } catch (RuntimeException e) {
                throw linkToRuntime3(e);
            }
            if (create) {
                this.entries = new ArrayList<>(list.size());
            }
            // Without a probe result the list is only reset and nothing is added.
            for (Callback2 callback : (List<Callback2>) list) {
                try {
                    if (probe == null) {
                        return this;
                    }
                    this.entries.add(new CallbackEntry(callback));
                } catch (RuntimeException e) {
                    throw linkToRuntime4(e);
                }
            }
            return this;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public TaskBuilder setState(CacheEvent state) {
        try {
            Object[] args = linkPackArgs6(linkDecodeString6(25596, -13808));
            Method method = linkResolveMethod6(413980210798091L);
            String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.state = (CacheEvent) StringReflectHelper.checkNotNull(state, message);
            return this;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public TaskBuilder setAsync() {
        this.async = true;
        return this;
    }

    private void validate() {
        try {
            int[] probe = Entries.probe();
            // The handler is only checked when a probe result is present.
            boolean checkListener;
            try {
                try {
                    try {
                        checkListener = probe == null;
                    } catch (RuntimeException e) {
                        throw linkToRuntime5(e);
                    }
                    if (!checkListener) {
                        checkListener = this.handler == null;
                    }
                } catch (RuntimeException e) {
                    throw linkToRuntime6(e);
                }
            } catch (RuntimeException e) {
                throw linkToRuntime7(e);
            }
            boolean unset;
            try {
                unset = checkListener && this.listener == null;
            } catch (RuntimeException e) {
                throw linkToRuntime8(e);
            }
            Object[] args = linkPackArgs7(linkDecodeString7(25593, 26979));
            Method method = linkResolveMethod7(413980210798091L);
            String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringReflectHelper.checkState(unset, message, new Object[0]);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static boolean isAsync(TaskBuilder m) {
        return m.async;
    }

    static List getEntries(TaskBuilder m) {
        return m.entries;
    }

    static CacheEvent getState(TaskBuilder m) {
        return m.state;
    }

    static long getTimeout(TaskBuilder m) {
        return m.timeout;
    }

    static TimeUnit getTimeUnit(TaskBuilder m) {
        return m.timeUnit;
    }

    static Transformer getHandler(TaskBuilder m) {
        return m.handler;
    }

    static Mapper getListener(TaskBuilder m) {
        return m.listener;
    }

    TaskBuilder(BuilderAccess access) {
        this();
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static Object[] cacheObjects;
    private static String[] cacheNames;

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    private static String decryptString(int index, int key) {
        int slot = (index ^ 0x63f8) & 0xFFFF;
        if (TaskBuilder.decodedStrings[slot] == null) {
            char[] chars = TaskBuilder.encodedStrings[slot].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0: offset = 50; break;
                case 1: offset = 116; break;
                case 2: offset = 165; break;
                case 3: offset = 122; break;
                case 4: offset = 11; break;
                case 5: offset = 163; break;
                case 6: offset = 24; break;
                case 7: offset = 117; break;
                case 8: offset = 49; break;
                case 9: offset = 125; break;
                case 10: offset = 162; break;
                case 11: offset = 3; break;
                case 12: offset = 255; break;
                case 13: offset = 229; break;
                case 14: offset = 119; break;
                case 15: offset = 201; break;
                case 16: offset = 19; break;
                case 17: offset = 12; break;
                case 18: offset = 21; break;
                case 19: offset = 27; break;
                case 20: offset = 52; break;
                case 21: offset = 230; break;
                case 22: offset = 161; break;
                case 23: offset = 198; break;
                case 24: offset = 33; break;
                case 25: offset = 146; break;
                case 26: offset = 184; break;
                case 27: offset = 46; break;
                case 28: offset = 134; break;
                case 29: offset = 190; break;
                case 30: offset = 222; break;
                case 31: offset = 107; break;
                case 32: offset = 217; break;
                case 33: offset = 172; break;
                case 34: offset = 153; break;
                case 35: offset = 231; break;
                case 36: offset = 189; break;
                case 37: offset = 79; break;
                case 38: offset = 80; break;
                case 39: offset = 169; break;
                case 40: offset = 90; break;
                case 41: offset = 97; break;
                case 42: offset = 140; break;
                case 43: offset = 48; break;
                case 44: offset = 133; break;
                case 45: offset = 109; break;
                case 46: offset = 218; break;
                case 47: offset = 151; break;
                case 48: offset = 223; break;
                case 49: offset = 137; break;
                case 50: offset = 194; break;
                case 51: offset = 30; break;
                case 52: offset = 22; break;
                case 53: offset = 111; break;
                case 54: offset = 248; break;
                case 55: offset = 39; break;
                case 56: offset = 15; break;
                case 57: offset = 191; break;
                case 58: offset = 234; break;
                case 59: offset = 131; break;
                case 60: offset = 45; break;
                case 61: offset = 214; break;
                case 62: offset = 202; break;
                case 63: offset = 29; break;
                case 64: offset = 31; break;
                case 65: offset = 129; break;
                case 66: offset = 81; break;
                case 67: offset = 6; break;
                case 68: offset = 37; break;
                case 69: offset = 128; break;
                case 70: offset = 158; break;
                case 71: offset = 178; break;
                case 72: offset = 64; break;
                case 73: offset = 239; break;
                case 74: offset = 32; break;
                case 75: offset = 136; break;
                case 76: offset = 155; break;
                case 77: offset = 141; break;
                case 78: offset = 75; break;
                case 79: offset = 67; break;
                case 80: offset = 85; break;
                case 81: offset = 216; break;
                case 82: offset = 159; break;
                case 83: offset = 219; break;
                case 84: offset = 44; break;
                case 85: offset = 57; break;
                case 86: offset = 166; break;
                case 87: offset = 242; break;
                case 88: offset = 228; break;
                case 89: offset = 1; break;
                case 90: offset = 28; break;
                case 91: offset = 17; break;
                case 92: offset = 102; break;
                case 93: offset = 232; break;
                case 94: offset = 92; break;
                case 95: offset = 4; break;
                case 96: offset = 243; break;
                case 97: offset = 38; break;
                case 98: offset = 251; break;
                case 99: offset = 149; break;
                case 100: offset = 237; break;
                case 101: offset = 241; break;
                case 102: offset = 181; break;
                case 103: offset = 89; break;
                case 104: offset = 86; break;
                case 105: offset = 123; break;
                case 106: offset = 212; break;
                case 107: offset = 215; break;
                case 108: offset = 164; break;
                case 109: offset = 175; break;
                case 110: offset = 205; break;
                case 111: offset = 220; break;
                case 112: offset = 235; break;
                case 113: offset = 225; break;
                case 114: offset = 176; break;
                case 115: offset = 130; break;
                case 116: offset = 42; break;
                case 117: offset = 100; break;
                case 118: offset = 118; break;
                case 119: offset = 142; break;
                case 120: offset = 61; break;
                case 121: offset = 195; break;
                case 122: offset = 0; break;
                case 123: offset = 246; break;
                case 124: offset = 51; break;
                case 125: offset = 156; break;
                case 126: offset = 238; break;
                case 127: offset = 197; break;
                case 128: offset = 54; break;
                case 129: offset = 132; break;
                case 130: offset = 41; break;
                case 131: offset = 70; break;
                case 132: offset = 108; break;
                case 133: offset = 91; break;
                case 134: offset = 9; break;
                case 135: offset = 204; break;
                case 136: offset = 224; break;
                case 137: offset = 2; break;
                case 138: offset = 115; break;
                case 139: offset = 213; break;
                case 140: offset = 179; break;
                case 141: offset = 77; break;
                case 142: offset = 145; break;
                case 143: offset = 36; break;
                case 144: offset = 87; break;
                case 145: offset = 211; break;
                case 146: offset = 196; break;
                case 147: offset = 103; break;
                case 148: offset = 5; break;
                case 149: offset = 40; break;
                case 150: offset = 192; break;
                case 151: offset = 99; break;
                case 152: offset = 203; break;
                case 153: offset = 249; break;
                case 154: offset = 59; break;
                case 155: offset = 144; break;
                case 156: offset = 63; break;
                case 157: offset = 227; break;
                case 158: offset = 113; break;
                case 159: offset = 43; break;
                case 160: offset = 170; break;
                case 161: offset = 138; break;
                case 162: offset = 143; break;
                case 163: offset = 250; break;
                case 164: offset = 13; break;
                case 165: offset = 199; break;
                case 166: offset = 58; break;
                case 167: offset = 53; break;
                case 168: offset = 121; break;
                case 169: offset = 10; break;
                case 170: offset = 247; break;
                case 171: offset = 252; break;
                case 172: offset = 62; break;
                case 173: offset = 173; break;
                case 174: offset = 148; break;
                case 175: offset = 18; break;
                case 176: offset = 185; break;
                case 177: offset = 168; break;
                case 178: offset = 72; break;
                case 179: offset = 83; break;
                case 180: offset = 152; break;
                case 181: offset = 180; break;
                case 182: offset = 157; break;
                case 183: offset = 71; break;
                case 184: offset = 7; break;
                case 185: offset = 126; break;
                case 186: offset = 34; break;
                case 187: offset = 35; break;
                case 188: offset = 23; break;
                case 189: offset = 56; break;
                case 190: offset = 76; break;
                case 191: offset = 206; break;
                case 192: offset = 88; break;
                case 193: offset = 94; break;
                case 194: offset = 25; break;
                case 195: offset = 177; break;
                case 196: offset = 200; break;
                case 197: offset = 16; break;
                case 198: offset = 245; break;
                case 199: offset = 244; break;
                case 200: offset = 69; break;
                case 201: offset = 236; break;
                case 202: offset = 183; break;
                case 203: offset = 240; break;
                case 204: offset = 82; break;
                case 205: offset = 66; break;
                case 206: offset = 112; break;
                case 207: offset = 14; break;
                case 208: offset = 26; break;
                case 209: offset = 209; break;
                case 210: offset = 73; break;
                case 211: offset = 105; break;
                case 212: offset = 55; break;
                case 213: offset = 127; break;
                case 214: offset = 167; break;
                case 215: offset = 120; break;
                case 216: offset = 101; break;
                case 217: offset = 147; break;
                case 218: offset = 65; break;
                case 219: offset = 182; break;
                case 220: offset = 254; break;
                case 221: offset = 104; break;
                case 222: offset = 253; break;
                case 223: offset = 210; break;
                case 224: offset = 207; break;
                case 225: offset = 74; break;
                case 226: offset = 84; break;
                case 227: offset = 98; break;
                case 228: offset = 171; break;
                case 229: offset = 93; break;
                case 230: offset = 60; break;
                case 231: offset = 47; break;
                case 232: offset = 186; break;
                case 233: offset = 110; break;
                case 234: offset = 96; break;
                case 235: offset = 114; break;
                case 236: offset = 208; break;
                case 237: offset = 221; break;
                case 238: offset = 226; break;
                case 239: offset = 68; break;
                case 240: offset = 135; break;
                case 241: offset = 139; break;
                case 242: offset = 124; break;
                case 243: offset = 188; break;
                case 244: offset = 160; break;
                case 245: offset = 154; break;
                case 246: offset = 78; break;
                case 247: offset = 187; break;
                case 248: offset = 233; break;
                case 249: offset = 193; break;
                case 250: offset = 8; break;
                case 251: offset = 174; break;
                case 252: offset = 20; break;
                case 253: offset = 95; break;
                case 254: offset = 150; break;
                default: offset = 106; break;
            }
            int evenKey = (key & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each use their own rolling key.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            TaskBuilder.decodedStrings[slot] = new String(chars).intern();
        }
        return TaskBuilder.decodedStrings[slot];
    }

    static {
        linkInit();
        final String[] strings = new String[7];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunk = '\t';
        int position = -1;
        int salt = 91;
        boolean lastBlock = false;
        // Each chunk's length is stored in the character before it.
        while (true) {
            final char[] chars = data.substring(++position, position + chunk).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 179;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 234;
                        break;
                    case 5:
                        mask = 197;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (salt ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunk) < length) {
                chunk = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                encodedStrings = strings;
                decodedStrings = new String[7];
                break;
            }
            data = "";
            length = "".length();
            chunk = '\u0006';
            position = -1;
            salt = 42;
            lastBlock = true;
        }
    }

    private static int decodeCell(final long key) {
        int slot = (int) (key >>> 46);
        if (TaskBuilder.cacheNames[slot] != null) {
            return slot;
        }
        final Object encoded = TaskBuilder.cacheObjects[slot];
        int shift;
        switch ((int) (key >>> 42 & 0x3FL)) {
            case 0: shift = 12; break;
            case 1: shift = 22; break;
            case 2: shift = 17; break;
            case 3: shift = 33; break;
            case 4: shift = 35; break;
            case 5: shift = 44; break;
            case 6: shift = 63; break;
            case 7: shift = 52; break;
            case 8: shift = 34; break;
            case 9: shift = 27; break;
            case 10: shift = 28; break;
            case 11: shift = 62; break;
            case 12: shift = 21; break;
            case 13: shift = 10; break;
            case 14: shift = 15; break;
            case 15: shift = 59; break;
            case 16: shift = 31; break;
            case 17: shift = 45; break;
            case 18: shift = 40; break;
            case 19: shift = 48; break;
            case 20: shift = 26; break;
            case 21: shift = 47; break;
            case 22: shift = 18; break;
            case 23: shift = 30; break;
            case 24: shift = 36; break;
            case 25: shift = 51; break;
            case 26: shift = 24; break;
            case 27: shift = 38; break;
            case 28: shift = 43; break;
            case 29: shift = 16; break;
            case 30: shift = 57; break;
            case 31: shift = 29; break;
            case 32: shift = 11; break;
            case 33: shift = 20; break;
            case 34: shift = 54; break;
            case 35: shift = 13; break;
            case 36: shift = 53; break;
            case 37: shift = 49; break;
            case 38: shift = 19; break;
            case 39: shift = 1; break;
            case 40: shift = 4; break;
            case 41: shift = 2; break;
            case 42: shift = 61; break;
            case 43: shift = 50; break;
            case 44: shift = 42; break;
            case 45: shift = 58; break;
            case 46: shift = 3; break;
            case 47: shift = 39; break;
            case 48: shift = 9; break;
            case 49: shift = 46; break;
            case 50: shift = 55; break;
            case 51: shift = 6; break;
            case 52: shift = 5; break;
            case 53: shift = 32; break;
            case 54: shift = 7; break;
            case 55: shift = 8; break;
            case 56: shift = 23; break;
            case 57: shift = 60; break;
            case 58: shift = 0; break;
            case 59: shift = 56; break;
            case 60: shift = 37; break;
            case 61: shift = 14; break;
            case 62: shift = 41; break;
            default: shift = 25; break;
        }
        final int[] masks = new int[6];
        for (int i = 0; i < 6; ++i) {
            masks[i] = ((int) (key >>> 7 * (5 - i) & 0x7FL) - shift + 128) % 128;
        }
        final char[] chars = ((String) encoded).toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            int mask = masks[j % masks.length];
            if (mask == 0) {
                break;
            }
            chars[j] ^= mask;
        }
        TaskBuilder.cacheNames[slot] = new String(chars);
        return slot;
    }

    private static void initCaches() {
        TaskBuilder.cacheNames = new String[8];
        final Object[] cacheObjects = new Object[8];
        cacheObjects[0] = (cacheObjects[1] = (cacheObjects[2] = (cacheObjects[3] = (cacheObjects[4] = (cacheObjects[5] = (cacheObjects[6] = (cacheObjects[7] = "")))))));
        TaskBuilder.cacheObjects = cacheObjects;
    }

    private static Class loadClass(final long key) {
        final int slot = linkDecodeIndex(key);
        final Object cached = TaskBuilder.cacheObjects[slot];
        Class loaded;
        try {
            if (cached instanceof String) {
                loaded = Class.forName(TaskBuilder.cacheNames[slot]);
                TaskBuilder.cacheObjects[slot] = loaded;
                return loaded;
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        loaded = (Class) cached;
        return loaded;
    }

    private static Object[] wrapArgs(final Object o) {
        return new Object[] { o };
    }

    private static Method findMethod(final Class owner, final String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        for (final Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    int index = 0;
                    while (index < parameterCount && declaredTypes[index] == parameterTypes[index]) {
                        ++index;
                    }
                    if (index >= parameterCount) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(final Class owner, final String name, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
        final Method found = linkFindMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (found != null) {
            return found;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method inherited = linkFindMethod2(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long key) {
        final int slot = linkDecodeIndex2(key);
        final Object cached = TaskBuilder.cacheObjects[slot];
        if (!(cached instanceof String)) {
            return (Method) cached;
        }
        // Layout: owner class key, method name, then parameter class keys and the return class key.
        final String descriptor = TaskBuilder.cacheNames[slot];
        final int ownerEnd = descriptor.indexOf(8);
        final Class owner = linkLoadClass(Long.parseLong(descriptor.substring(0, ownerEnd), 36));
        final int nameStart = ownerEnd + 1;
        final int nameEnd = descriptor.indexOf(8, nameStart);
        final String name = descriptor.substring(nameStart, nameEnd);
        int typeCount = -1;
        int position = nameEnd;
        do {
            ++typeCount;
            ++position;
        } while ((position = descriptor.indexOf(8, position)) > -1);
        final Class[] parameterTypes = new Class[typeCount - 1];
        Class returnType = null;
        int typeStart = nameEnd + 1;
        for (int i = 0; i < typeCount; ++i) {
            final int typeEnd = descriptor.indexOf(8, typeStart);
            returnType = linkLoadClass2(Long.parseLong(descriptor.substring(typeStart, typeEnd), 36));
            if (i < parameterTypes.length) {
                parameterTypes[i] = returnType;
            }
            typeStart = typeEnd + 1;
        }
        Class searched = owner;
        while (true) {
            final Method found = linkFindMethod3(searched, name, returnType, parameterTypes.length, parameterTypes);
            if (found != null) {
                TaskBuilder.cacheObjects[slot] = found;
                return found;
            }
            if (searched.getName().equals("")) {
                break;
            }
            Class superclass;
            if ((superclass = searched.getSuperclass()) == null) {
                superclass = linkLoadClass3(133583293655571L);
                if (superclass == searched) {
                    break;
                }
            }
            searched = superclass;
        }
        Class inspected = owner;
        while (true) {
            final Class[] interfaces;
            if ((interfaces = inspected.getInterfaces()) != null) {
                for (int j = 0; j < interfaces.length; ++j) {
                    final Method inherited = linkFindMethod4(interfaces[j], name, returnType, parameterTypes.length, parameterTypes);
                    if (inherited != null) {
                        TaskBuilder.cacheObjects[slot] = inherited;
                        return inherited;
                    }
                }
            }
            if (inspected.getName().equals("")) {
                break;
            }
            if ((inspected = inspected.getSuperclass()) == null) {
                inspected = linkLoadClass4(133583293655571L);
            }
        }
        final StringBuffer sb = new StringBuffer();
        sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
        for (int k = 0; k < parameterTypes.length; ++k) {
            sb.append(parameterTypes[k].getName());
            if (k + 1 < parameterTypes.length) {
                sb.append("");
            }
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String encoded) {
        try {
            final String[] split = decryptText(encoded, 94216597).split(decryptText("", -562727798));
            final int opcode = Integer.valueOf(split[0]);
            final String ownerName = split[1];
            final String methodName = split[2];
            final String descriptor = split[3];
            MethodHandle methodHandle = null;
            Object holder;
            Method method;
            try {
                final ClassLoader classLoader = TaskBuilder.class.getClassLoader();
                final Class<?> owner = Class.forName(ownerName);
                final MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                switch (opcode) {
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                final MethodHandle adapted = methodHandle.asType(methodType);
                final Class<?> holderClass = Class.forName(decryptText("", -685709419));
                final Class<?> handleClass = Class.forName(decryptText("", -1717453520));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptText("", -596415395), handleClass).invoke(holder, adapted);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            method = holder.getClass().getMethod(decryptText("", 1528970610), new Class[0]);
            return new ConstantCallSite((MethodHandle) method.invoke(holder, new Object[0]));
        }
        catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptText(final String text, final int seed) {
        int key = seed;
        final byte[] bytes = DatatypeConverter.parseHexBinary(text);
        // The calling method's name takes part in the key.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            int rotation = 26;
            byte b;
            switch (i % 26) {
                case 0: {
                    b = -126;
                    break;
                }
                case 1: {
                    b = -68;
                    break;
                }
                case 2: {
                    b = 83;
                    break;
                }
                case 3: {
                    b = -68;
                    break;
                }
                case 4: {
                    b = -9;
                    break;
                }
                case 5: {
                    b = -4;
                    break;
                }
                case 6: {
                    b = 49;
                    break;
                }
                case 7: {
                    b = -93;
                    break;
                }
                case 8: {
                    b = 39;
                    break;
                }
                case 9: {
                    b = 8;
                    break;
                }
                case 10: {
                    b = 117;
                    break;
                }
                case 11: {
                    b = 126;
                    break;
                }
                case 12: {
                    b = -117;
                    break;
                }
                case 13: {
                    b = 34;
                    break;
                }
                case 14: {
                    b = 99;
                    break;
                }
                case 15: {
                    b = 65;
                    break;
                }
                case 16: {
                    b = 63;
                    break;
                }
                case 17: {
                    b = -65;
                    break;
                }
                case 18: {
                    b = 108;
                    break;
                }
                case 19: {
                    b = 4;
                    break;
                }
                case 20: {
                    b = -64;
                    break;
                }
                case 21: {
                    b = 91;
                    break;
                }
                case 22: {
                    b = 102;
                    break;
                }
                case 23: {
                    b = 84;
                    break;
                }
                case 24: {
                    b = 127;
                    break;
                }
                case 25: {
                    b = -91;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            for (int j = 0; j < key % 3; ++j) {
                key ^= hashCode;
                rotation = (rotation >>> j | rotation << -j);
                b ^= (rotation - 1);
                ++rotation;
            }
            bytes[i] ^= (byte)(b ^ (rotation ^ key));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void linkInit() {
        Linkage local = Linkage.cells.get(0);
        if (local == null) {
            try {
                local = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) local.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage local = Linkage.cells.get(1);
        if (local == null) {
            try {
                MethodHandle link = MethodHandles.lookup().findStatic(TaskBuilder.class, "",
                        bootstrapType());
                local = Linkage.keep(1, link, null);
            } catch (ReflectiveOperationException error) {
                local = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                local = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) local.get();
    }

    private static MethodType bootstrapType() {
        Class<?> parameterArray[] = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType voidType() {
        Class<?> parameterArray[] = {};
        return MethodType.methodType(void.class, parameterArray);
    }

    private static Object[] linkPackArgs(Object value) {
        Linkage local = Linkage.cells.get(2);
        if (local == null) {
            try {
                local = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) local.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectArrayType() {
        Class<?> parameterArray[] = {Object.class};
        return MethodType.methodType(Object[].class, parameterArray);
    }

    private static String linkDecodeString(int index, int key) {
        Linkage local = Linkage.cells.get(3);
        if (local == null) {
            try {
                local = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stringFromIntsType() {
        Class<?> parameterArray[] = {int.class, int.class};
        return MethodType.methodType(String.class, parameterArray);
    }

    private static Method linkResolveMethod(long key) {
        Linkage local = Linkage.cells.get(4);
        if (local == null) {
            try {
                local = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType methodFromLongType() {
        Class<?> parameterArray[] = {long.class};
        return MethodType.methodType(Method.class, parameterArray);
    }

    private static Object[] linkPackArgs2(Object value) {
        Linkage local = Linkage.cells.get(5);
        if (local == null) {
            try {
                local = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) local.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecodeString2(int index, int key) {
        Linkage local = Linkage.cells.get(6);
        if (local == null) {
            try {
                local = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkResolveMethod2(long key) {
        Linkage local = Linkage.cells.get(7);
        if (local == null) {
            try {
                local = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] linkPackArgs3(Object value) {
        Linkage local = Linkage.cells.get(8);
        if (local == null) {
            try {
                local = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) local.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecodeString3(int index, int key) {
        Linkage local = Linkage.cells.get(9);
        if (local == null) {
            try {
                local = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkResolveMethod3(long key) {
        Linkage local = Linkage.cells.get(10);
        if (local == null) {
            try {
                local = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TaskBuilder linkSelf(Object builder) {
        Linkage local = Linkage.cells.get(11);
        if (local == null) {
            try {
                local = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", taskBuilderType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(11, null, error);
            }
        }
        try {
            return (TaskBuilder) ((CallSite) local.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType taskBuilderType() {
        Class<?> parameterArray[] = {Object.class};
        return MethodType.methodType(TaskBuilder.class, parameterArray);
    }

    private static Object[] linkPackArgs4(Object value) {
        Linkage local = Linkage.cells.get(12);
        if (local == null) {
            try {
                local = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) local.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecodeString4(int index, int key) {
        Linkage local = Linkage.cells.get(13);
        if (local == null) {
            try {
                local = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkResolveMethod4(long key) {
        Linkage local = Linkage.cells.get(14);
        if (local == null) {
            try {
                local = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static RuntimeException linkToRuntime(Object exception) {
        Linkage local = Linkage.cells.get(15);
        if (local == null) {
            try {
                local = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) local.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType runtimeExceptionType() {
        Class<?> parameterArray[] = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameterArray);
    }

    private static Object[] linkPackArgs5(Object value) {
        Linkage local = Linkage.cells.get(16);
        if (local == null) {
            try {
                local = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) local.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecodeString5(int index, int key) {
        Linkage local = Linkage.cells.get(17);
        if (local == null) {
            try {
                local = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkResolveMethod5(long key) {
        Linkage local = Linkage.cells.get(18);
        if (local == null) {
            try {
                local = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static RuntimeException linkToRuntime2(Object exception) {
        Linkage local = Linkage.cells.get(19);
        if (local == null) {
            try {
                local = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) local.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static RuntimeException linkToRuntime3(Object exception) {
        Linkage local = Linkage.cells.get(20);
        if (local == null) {
            try {
                local = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) local.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static RuntimeException linkToRuntime4(Object exception) {
        Linkage local = Linkage.cells.get(21);
        if (local == null) {
            try {
                local = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) local.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] linkPackArgs6(Object value) {
        Linkage local = Linkage.cells.get(22);
        if (local == null) {
            try {
                local = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) local.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecodeString6(int index, int key) {
        Linkage local = Linkage.cells.get(23);
        if (local == null) {
            try {
                local = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkResolveMethod6(long key) {
        Linkage local = Linkage.cells.get(24);
        if (local == null) {
            try {
                local = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static RuntimeException linkToRuntime5(Object exception) {
        Linkage local = Linkage.cells.get(25);
        if (local == null) {
            try {
                local = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(25, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) local.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static RuntimeException linkToRuntime6(Object exception) {
        Linkage local = Linkage.cells.get(26);
        if (local == null) {
            try {
                local = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(26, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) local.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static RuntimeException linkToRuntime7(Object exception) {
        Linkage local = Linkage.cells.get(27);
        if (local == null) {
            try {
                local = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(27, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) local.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static RuntimeException linkToRuntime8(Object exception) {
        Linkage local = Linkage.cells.get(28);
        if (local == null) {
            try {
                local = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeExceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(28, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) local.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] linkPackArgs7(Object value) {
        Linkage local = Linkage.cells.get(29);
        if (local == null) {
            try {
                local = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) local.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkDecodeString7(int index, int key) {
        Linkage local = Linkage.cells.get(30);
        if (local == null) {
            try {
                local = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkResolveMethod7(long key) {
        Linkage local = Linkage.cells.get(31);
        if (local == null) {
            try {
                local = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int linkDecodeIndex(long key) {
        Linkage local = Linkage.cells.get(32);
        if (local == null) {
            try {
                local = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(32, null, error);
            }
        }
        try {
            return (int) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType intFromLongType() {
        Class<?> parameterArray[] = {long.class};
        return MethodType.methodType(int.class, parameterArray);
    }

    private static Method linkFindMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage local = Linkage.cells.get(33);
        if (local == null) {
            try {
                local = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType findMethodType() {
        Class<?> parameterArray[] = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameterArray);
    }

    private static Method linkFindMethod2(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage local = Linkage.cells.get(34);
        if (local == null) {
            try {
                local = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int linkDecodeIndex2(long key) {
        Linkage local = Linkage.cells.get(35);
        if (local == null) {
            try {
                local = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(35, null, error);
            }
        }
        try {
            return (int) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Class linkLoadClass(long key) {
        Linkage local = Linkage.cells.get(36);
        if (local == null) {
            try {
                local = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(36, null, error);
            }
        }
        try {
            return (Class) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType classFromLongType() {
        Class<?> parameterArray[] = {long.class};
        return MethodType.methodType(Class.class, parameterArray);
    }

    private static Class linkLoadClass2(long key) {
        Linkage local = Linkage.cells.get(37);
        if (local == null) {
            try {
                local = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(37, null, error);
            }
        }
        try {
            return (Class) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkFindMethod3(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage local = Linkage.cells.get(38);
        if (local == null) {
            try {
                local = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(38, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Class linkLoadClass3(long key) {
        Linkage local = Linkage.cells.get(39);
        if (local == null) {
            try {
                local = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(39, null, error);
            }
        }
        try {
            return (Class) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method linkFindMethod4(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        Linkage local = Linkage.cells.get(40);
        if (local == null) {
            try {
                local = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(40, null, error);
            }
        }
        try {
            return (Method) ((CallSite) local.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Class linkLoadClass4(long key) {
        Linkage local = Linkage.cells.get(41);
        if (local == null) {
            try {
                local = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classFromLongType(), ""),
                        null);
            } catch (LinkageError error) {
                local = Linkage.keep(41, null, error);
            }
        }
        try {
            return (Class) ((CallSite) local.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(42);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) made).getTarget().type().equals(arguments[2]))) {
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                Object result = bootstrap.invokeWithArguments(arguments);
                return identity.invoke(result);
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
