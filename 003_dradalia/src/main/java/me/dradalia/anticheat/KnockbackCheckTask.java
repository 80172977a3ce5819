package me.dradalia.anticheat;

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
import me.dradalia.aac.checks.ReachCheck;
import me.dradalia.aac.movement.HitRecord;

import org.bukkit.entity.Player;

public class KnockbackCheckTask implements Runnable{

    final Player player;

    final ReachCheck manager;

    public KnockbackCheckTask(ReachCheck manager, Player player) {
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void run() {
        try {
            HitRecord analysis = (HitRecord)ReachCheck.getPendingHits(this.manager).get(this.player.getUniqueId());
            int hitCount = ReachCheck.hitCount;
            ReachCheck.getPendingHits(this.manager).remove(this.player.getUniqueId());
            try {
                if(this.player.isDead()) return;
            } catch (RuntimeException e) {
                throw check(e);
            }
            double average = analysis.getMaxDistance() - analysis.getInitialDistance();
            analysis.reset();
            if(average == 0.0){
                try {
                    ReachCheck checkManager = this.manager;
                    UUID uniqueId = this.player.getUniqueId();
                    HackType type = (HackType)fieldOf(406887801941587L).get(null);
                    Object[] nameArgs = noArgs();
                    Method nameMethod = methodOf(554645546828091L);
                    String name;
                    try {
                        name = (String)nameMethod.invoke(this.player, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] textArgs = argsOf(stringOf(354, 20284));
                    Method formatMethod = methodOf2(463280389807156L);
                    String text;
                    try {
                        text = (String)formatMethod.invoke(null, textArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    ReachCheck.addViolation(checkManager, uniqueId, 2, type, name + text);
                } catch (RuntimeException e) {
                    throw check2(e);
                }
                return;
            }

            if(average < ReachCheck.getLeniency(this.manager)){
                ReachCheck checkManager;
                UUID uniqueId;
                try {
                    checkManager = this.manager;
                    uniqueId = this.player.getUniqueId();
                } catch (RuntimeException e) {
                    throw rethrowCheck2(e);
                }
                HackType type = (HackType)fieldOf2(406887801941587L).get(null);
                Object[] nameArgs = noArgs2();
                Method nameMethod = methodOf3(554645546828091L);
                String name;
                try {
                    name = (String)nameMethod.invoke(this.player, nameArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] prefixArgs = argsOf2(stringOf2(352, 31184));
                Method prefixMethod = methodOf4(463280389807156L);
                String prefix;
                try {
                    prefix = (String)prefixMethod.invoke(null, prefixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                StringBuilder message = new StringBuilder().append(name).append(prefix).append(average);
                Object[] middleArgs = argsOf3(stringOf3(353, -6824));
                Method middleMethod = methodOf5(463280389807156L);
                String middle;
                try {
                    middle = (String)middleMethod.invoke(null, middleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                String suffix = null;
                boolean marked;
                try {
                    message.append(middle);
                    marked = analysis.isFlagged();
                    if(marked){
                        Object[] suffixArgs = argsOf4(stringOf4(355, 6026));
                        Method suffixMethod = methodOf6(463280389807156L);
                        try {
                            suffix = (String)suffixMethod.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (RuntimeException e) {
                    throw check3(e);
                }
                if(!marked){
                    Object[] emptyArgs = argsOf5("");
                    Method emptyMethod = methodOf7(463280389807156L);
                    try {
                        suffix = (String)emptyMethod.invoke(null, emptyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                try {
                    ReachCheck.reportViolation(checkManager, uniqueId, 2, type, message.append(suffix).toString());
                } catch (RuntimeException e) {
                    throw check4(e);
                }
            }else{
                ReachCheck checkManager;
                UUID uniqueId;
                try {
                    checkManager = this.manager;
                    uniqueId = this.player.getUniqueId();
                } catch (RuntimeException e) {
                    throw check4(e);
                }
                ReachCheck.resetViolations(checkManager, uniqueId, 1);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static RuntimeException passException(RuntimeException e){
        return e;
    }

    private static String decodeString(int index, int key){
        int slot = (index ^ 0x163) & 0xFFFF;
        if(stringsCache[slot] == null){
            final char[] c = strings[slot].toCharArray();
            int seed;
            switch(((int)c[0]) & 0xFF){
                case 0   : seed = 38; break;
                case 1   : seed = 35; break;
                case 2   : seed = 195; break;
                case 3   : seed = 169; break;
                case 4   : seed = 103; break;
                case 5   : seed = 240; break;
                case 6   : seed = 226; break;
                case 7   : seed = 33; break;
                case 8   : seed = 11; break;
                case 9   : seed = 174; break;
                case 10  : seed = 1; break;
                case 11  : seed = 188; break;
                case 12  : seed = 167; break;
                case 13  : seed = 51; break;
                case 14  : seed = 119; break;
                case 15  : seed = 202; break;
                case 16  : seed = 247; break;
                case 17  : seed = 236; break;
                case 18  : seed = 78; break;
                case 19  : seed = 206; break;
                case 20  : seed = 70; break;
                case 21  : seed = 224; break;
                case 22  : seed = 77; break;
                case 23  : seed = 144; break;
                case 24  : seed = 199; break;
                case 25  : seed = 132; break;
                case 26  : seed = 254; break;
                case 27  : seed = 93; break;
                case 28  : seed = 85; break;
                case 29  : seed = 67; break;
                case 30  : seed = 163; break;
                case 31  : seed = 173; break;
                case 32  : seed = 98; break;
                case 33  : seed = 83; break;
                case 34  : seed = 140; break;
                case 35  : seed = 177; break;
                case 36  : seed = 23; break;
                case 37  : seed = 212; break;
                case 38  : seed = 111; break;
                case 39  : seed = 3; break;
                case 40  : seed = 225; break;
                case 41  : seed = 122; break;
                case 42  : seed = 109; break;
                case 43  : seed = 59; break;
                case 44  : seed = 191; break;
                case 45  : seed = 176; break;
                case 46  : seed = 155; break;
                case 47  : seed = 200; break;
                case 48  : seed = 136; break;
                case 49  : seed = 189; break;
                case 50  : seed = 24; break;
                case 51  : seed = 102; break;
                case 52  : seed = 13; break;
                case 53  : seed = 127; break;
                case 54  : seed = 56; break;
                case 55  : seed = 28; break;
                case 56  : seed = 221; break;
                case 57  : seed = 227; break;
                case 58  : seed = 142; break;
                case 59  : seed = 92; break;
                case 60  : seed = 181; break;
                case 61  : seed = 192; break;
                case 62  : seed = 193; break;
                case 63  : seed = 80; break;
                case 64  : seed = 53; break;
                case 65  : seed = 232; break;
                case 66  : seed = 216; break;
                case 67  : seed = 43; break;
                case 68  : seed = 104; break;
                case 69  : seed = 55; break;
                case 70  : seed = 21; break;
                case 71  : seed = 73; break;
                case 72  : seed = 231; break;
                case 73  : seed = 131; break;
                case 74  : seed = 91; break;
                case 75  : seed = 101; break;
                case 76  : seed = 164; break;
                case 77  : seed = 141; break;
                case 78  : seed = 153; break;
                case 79  : seed = 115; break;
                case 80  : seed = 57; break;
                case 81  : seed = 156; break;
                case 82  : seed = 54; break;
                case 83  : seed = 14; break;
                case 84  : seed = 117; break;
                case 85  : seed = 151; break;
                case 86  : seed = 197; break;
                case 87  : seed = 133; break;
                case 88  : seed = 68; break;
                case 89  : seed = 179; break;
                case 90  : seed = 190; break;
                case 91  : seed = 125; break;
                case 92  : seed = 146; break;
                case 93  : seed = 165; break;
                case 94  : seed = 204; break;
                case 95  : seed = 147; break;
                case 96  : seed = 42; break;
                case 97  : seed = 172; break;
                case 98  : seed = 160; break;
                case 99  : seed = 228; break;
                case 100 : seed = 159; break;
                case 101 : seed = 150; break;
                case 102 : seed = 15; break;
                case 103 : seed = 207; break;
                case 104 : seed = 112; break;
                case 105 : seed = 17; break;
                case 106 : seed = 185; break;
                case 107 : seed = 138; break;
                case 108 : seed = 245; break;
                case 109 : seed = 255; break;
                case 110 : seed = 249; break;
                case 111 : seed = 182; break;
                case 112 : seed = 47; break;
                case 113 : seed = 211; break;
                case 114 : seed = 205; break;
                case 115 : seed = 248; break;
                case 116 : seed = 180; break;
                case 117 : seed = 105; break;
                case 118 : seed = 84; break;
                case 119 : seed = 209; break;
                case 120 : seed = 213; break;
                case 121 : seed = 108; break;
                case 122 : seed = 110; break;
                case 123 : seed = 60; break;
                case 124 : seed = 168; break;
                case 125 : seed = 66; break;
                case 126 : seed = 171; break;
                case 127 : seed = 82; break;
                case 128 : seed = 118; break;
                case 129 : seed = 95; break;
                case 130 : seed = 203; break;
                case 131 : seed = 184; break;
                case 132 : seed = 12; break;
                case 133 : seed = 196; break;
                case 134 : seed = 97; break;
                case 135 : seed = 107; break;
                case 136 : seed = 29; break;
                case 137 : seed = 19; break;
                case 138 : seed = 186; break;
                case 139 : seed = 217; break;
                case 140 : seed = 251; break;
                case 141 : seed = 9; break;
                case 142 : seed = 88; break;
                case 143 : seed = 81; break;
                case 144 : seed = 50; break;
                case 145 : seed = 40; break;
                case 146 : seed = 45; break;
                case 147 : seed = 214; break;
                case 148 : seed = 90; break;
                case 149 : seed = 48; break;
                case 150 : seed = 121; break;
                case 151 : seed = 250; break;
                case 152 : seed = 16; break;
                case 153 : seed = 222; break;
                case 154 : seed = 65; break;
                case 155 : seed = 139; break;
                case 156 : seed = 39; break;
                case 157 : seed = 149; break;
                case 158 : seed = 75; break;
                case 159 : seed = 253; break;
                case 160 : seed = 175; break;
                case 161 : seed = 148; break;
                case 162 : seed = 106; break;
                case 163 : seed = 58; break;
                case 164 : seed = 194; break;
                case 165 : seed = 246; break;
                case 166 : seed = 238; break;
                case 167 : seed = 113; break;
                case 168 : seed = 96; break;
                case 169 : seed = 233; break;
                case 170 : seed = 129; break;
                case 171 : seed = 243; break;
                case 172 : seed = 41; break;
                case 173 : seed = 63; break;
                case 174 : seed = 71; break;
                case 175 : seed = 126; break;
                case 176 : seed = 4; break;
                case 177 : seed = 74; break;
                case 178 : seed = 7; break;
                case 179 : seed = 46; break;
                case 180 : seed = 120; break;
                case 181 : seed = 130; break;
                case 182 : seed = 116; break;
                case 183 : seed = 86; break;
                case 184 : seed = 52; break;
                case 185 : seed = 10; break;
                case 186 : seed = 198; break;
                case 187 : seed = 2; break;
                case 188 : seed = 76; break;
                case 189 : seed = 210; break;
                case 190 : seed = 187; break;
                case 191 : seed = 69; break;
                case 192 : seed = 114; break;
                case 193 : seed = 220; break;
                case 194 : seed = 6; break;
                case 195 : seed = 218; break;
                case 196 : seed = 158; break;
                case 197 : seed = 124; break;
                case 198 : seed = 61; break;
                case 199 : seed = 79; break;
                case 200 : seed = 230; break;
                case 201 : seed = 215; break;
                case 202 : seed = 31; break;
                case 203 : seed = 161; break;
                case 204 : seed = 8; break;
                case 205 : seed = 223; break;
                case 206 : seed = 99; break;
                case 207 : seed = 234; break;
                case 208 : seed = 152; break;
                case 209 : seed = 135; break;
                case 210 : seed = 34; break;
                case 211 : seed = 201; break;
                case 212 : seed = 183; break;
                case 213 : seed = 219; break;
                case 214 : seed = 22; break;
                case 215 : seed = 154; break;
                case 216 : seed = 166; break;
                case 217 : seed = 229; break;
                case 218 : seed = 128; break;
                case 219 : seed = 178; break;
                case 220 : seed = 32; break;
                case 221 : seed = 44; break;
                case 222 : seed = 18; break;
                case 223 : seed = 62; break;
                case 224 : seed = 123; break;
                case 225 : seed = 145; break;
                case 226 : seed = 242; break;
                case 227 : seed = 162; break;
                case 228 : seed = 30; break;
                case 229 : seed = 36; break;
                case 230 : seed = 252; break;
                case 231 : seed = 64; break;
                case 232 : seed = 94; break;
                case 233 : seed = 20; break;
                case 234 : seed = 208; break;
                case 235 : seed = 237; break;
                case 236 : seed = 26; break;
                case 237 : seed = 37; break;
                case 238 : seed = 72; break;
                case 239 : seed = 157; break;
                case 240 : seed = 239; break;
                case 241 : seed = 25; break;
                case 242 : seed = 235; break;
                case 243 : seed = 49; break;
                case 244 : seed = 27; break;
                case 245 : seed = 5; break;
                case 246 : seed = 100; break;
                case 247 : seed = 143; break;
                case 248 : seed = 137; break;
                case 249 : seed = 170; break;
                case 250 : seed = 0; break;
                case 251 : seed = 87; break;
                case 252 : seed = 134; break;
                case 253 : seed = 241; break;
                case 254 : seed = 89; break;
                default  : seed = 244; break;
            }
            final int offset = seed;
            int evenKey = (key & 0xFF) - offset;
            if(evenKey < 0) evenKey += 0x100;
            int oddKey = ((key & 0xFFFF) >>> 0x08) - offset;
            if(oddKey < 0) oddKey += 0x100;
            for(int k = 0; k < c.length; k++){
                if(k % 2 == 0){
                    c[k] = (char)(c[k] ^ evenKey);
                    evenKey = ((evenKey >>> 0x03 | evenKey << 0x05) ^ c[k]) & 0xFF;
                }else{
                    c[k] = (char)(c[k] ^ oddKey);
                    oddKey = ((oddKey >>> 0x03 | oddKey << 0x05) ^ c[k]) & 0xFF;
                }
            }
            stringsCache[slot] = new String(c).intern();
        }
        return stringsCache[slot];
    }

    private static int decodeName(long l){
        int slot = (int)(l >>> 46);
        if(namesCache[slot] != null) return slot;
        final Object encoded = linksCache[slot];
        int shift;
        switch ((int)((l >>> 42) & 0b111111)) {
            case 0   : shift = 32; break;
            case 1   : shift = 15; break;
            case 2   : shift = 38; break;
            case 3   : shift = 54; break;
            case 4   : shift = 55; break;
            case 5   : shift = 60; break;
            case 6   : shift = 52; break;
            case 7   : shift = 8; break;
            case 8   : shift = 17; break;
            case 9   : shift = 7; break;
            case 10  : shift = 50; break;
            case 11  : shift = 12; break;
            case 12  : shift = 21; break;
            case 13  : shift = 39; break;
            case 14  : shift = 4; break;
            case 15  : shift = 35; break;
            case 16  : shift = 14; break;
            case 17  : shift = 63; break;
            case 18  : shift = 0; break;
            case 19  : shift = 61; break;
            case 20  : shift = 23; break;
            case 21  : shift = 11; break;
            case 22  : shift = 53; break;
            case 23  : shift = 13; break;
            case 24  : shift = 45; break;
            case 25  : shift = 37; break;
            case 26  : shift = 3; break;
            case 27  : shift = 47; break;
            case 28  : shift = 44; break;
            case 29  : shift = 22; break;
            case 30  : shift = 28; break;
            case 31  : shift = 29; break;
            case 32  : shift = 24; break;
            case 33  : shift = 33; break;
            case 34  : shift = 59; break;
            case 35  : shift = 10; break;
            case 36  : shift = 5; break;
            case 37  : shift = 42; break;
            case 38  : shift = 48; break;
            case 39  : shift = 41; break;
            case 40  : shift = 34; break;
            case 41  : shift = 51; break;
            case 42  : shift = 6; break;
            case 43  : shift = 16; break;
            case 44  : shift = 49; break;
            case 45  : shift = 57; break;
            case 46  : shift = 18; break;
            case 47  : shift = 36; break;
            case 48  : shift = 20; break;
            case 49  : shift = 62; break;
            case 50  : shift = 9; break;
            case 51  : shift = 31; break;
            case 52  : shift = 26; break;
            case 53  : shift = 46; break;
            case 54  : shift = 30; break;
            case 55  : shift = 43; break;
            case 56  : shift = 58; break;
            case 57  : shift = 2; break;
            case 58  : shift = 19; break;
            case 59  : shift = 40; break;
            case 60  : shift = 27; break;
            case 61  : shift = 1; break;
            case 62  : shift = 56; break;
            default  : shift = 25; break;
        }
        final int[] keys = new int[6];
        for(int k = 0; k < 6; k++){
            int value = (int)((l >>> (7 * (5 - k))) & 0b1111111) - shift;
            if(value < 0) value += 0x80;
            keys[k] = value;
        }
        final char[] c = ((String)encoded).toCharArray();
        for(int k = 0; k < c.length; k++){
            final int value = keys[k % keys.length];
            if(value == 0) break;
            c[k] ^= value;
        }
        namesCache[slot] = new String(c);
        return slot;
    }

    private static final String[] strings, stringsCache;
    private static Object[] linksCache;
    private static String[] namesCache;

    private static void initCaches(){
        namesCache = new String[8];
        linksCache = new Object[8];
        linksCache = new Object[]{
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
        };
    }
    private static Class loadClass(long l){
        Class clazz = null;
        final int i = slotOf(l);
        final Object o = linksCache[i];
        try{
            if(o instanceof String){
                clazz = Class.forName(namesCache[i]);
                linksCache[i] = clazz;
                return clazz;
            }
        }catch(Exception e){throw new RuntimeException(e.toString());}
        return (Class)o;
    }

    private static Field findDeclaredField(Class owner, String name, Class type){
        for(Field field : owner.getDeclaredFields()){
            if(field.getName().equals(name) && field.getType() == type) return field;
        }
        return null;
    }
    private static Field findField(Class owner, String name, Class type){
        Field field;
        if((field = findFieldIn(owner, name, type)) != null) return field;
        Class[] interfaces = owner.getInterfaces();
        if(interfaces != null){
            for(int k = 0; k < interfaces.length; k++){
                if((field = findFieldIn2(interfaces[k], name, type)) != null) return field;
            }
        }
        return null;
    }
    private static Field resolveField(long l){
        final int slot = slotOf2(l);
        final Object o = linksCache[slot];
        if(o instanceof String){
            final String str = namesCache[slot];
            int start = str.indexOf(8);
            Class owner = classOf(Long.parseLong(str.substring(0, start), 36));
            start += 1;
            int end = str.indexOf(8, start);
            String name = str.substring(start, end);
            end += 1;
            Class type = classOf2(Long.parseLong(str.substring(end), 36));
            Class current = owner;
            Field field;
            while(true){
                if((field = findFieldIn3(current, name, type)) != null){
                    linksCache[slot] = field;
                    return field;
                }
                Class interfaces[];
                if((interfaces = current.getInterfaces()) != null){
                    for(int k = 0; k < interfaces.length; k++){
                        if((field = findFieldIn4(interfaces[k], name, type)) != null){
                            linksCache[slot] = field;
                            return field;
                        }
                    }
                }
                if(current.getName().equals("")){
                    StringBuffer sb = new StringBuffer();
                    sb.append("").append(owner.getName())
                            .append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(sb.toString());
                }
                if((current = current.getSuperclass()) == null) current = classOf3(160649420637062L);
            }
        }else return (Field)o;
    }
    private static Object[] argsNone(){return new Object[0];}
    private static Object[] args(Object a){return new Object[]{a};}

    private static Method findDeclaredMethod(Class owner, String name, Class rType, int length, Class[] pTypes){
        for(Method method : owner.getDeclaredMethods()){
            if(method.getName().equals(name) && method.getReturnType() == rType){
                Class[] declaredTypes = method.getParameterTypes();
                if(declaredTypes.length != length) continue;
                boolean mismatch = false;
                for(int i = 0; i < length; i++) if(!mismatch) mismatch = declaredTypes[i] != pTypes[i];
                if(!mismatch) return method;
            }
        }
        return null;
    }
    private static Method findMethod(Class owner, String name, Class rType, int length, Class[] pTypes){
        Method method;
        if((method = findMethodIn(owner, name, rType, length, pTypes)) != null) return method;
        Class[] interfaces = owner.getInterfaces();
        if(interfaces != null){
            for(int k = 0; k < interfaces.length; k++){
                if((method = findMethodIn2(interfaces[k], name, rType, length, pTypes)) != null) return method;
            }
        }
        return null;
    }
    private static Method resolveMethod(final long l){
        final int slot = slotOf3(l);
        final Object o = linksCache[slot];
        if(o instanceof String){
            final String str = namesCache[slot];
            int start = str.indexOf(8);
            Class owner = classOf4(Long.parseLong(str.substring(0, start), 36));
            start += 1;
            int end = str.indexOf(8, start);
            String name = str.substring(start, end);
            int typeCount = -1;
            int pos = end;
            do{
                typeCount++;
            }while((pos = str.indexOf(8, pos + 1)) > -1);
            Class rType = null;
            int paramCount = typeCount - 1;
            Class[] pTypes = new Class[paramCount];
            int typeStart = end + 1;
            for(int k = 0; k < typeCount; k++){
                int typeEnd = str.indexOf(8, typeStart);
                rType = classOf5(Long.parseLong(str.substring(typeStart, typeEnd), 36));
                if(k < paramCount) pTypes[k] = rType;
                typeStart = typeEnd + 1;
            }
            Method method;
            Class current = owner;
            while(true){
                if((method = findMethodIn3(current, name, rType, paramCount, pTypes)) != null){
                    linksCache[slot] = method;
                    return method;
                }
                if(current.getName().equals("")) break;
                Class searched = current;
                if((current = current.getSuperclass()) == null){
                    current = classOf6(160649420637062L);
                    if(current == searched) break;
                }
            }
            current = owner;
            Class[] interfaces;
            while(true){
                if((interfaces = current.getInterfaces()) != null){
                    for(int k = 0; k < interfaces.length; k++){
                        if((method = findMethodIn4(interfaces[k], name, rType, paramCount, pTypes)) != null){
                            linksCache[slot] = method;
                            return method;
                        }
                    }
                }
                if(current.getName().equals("")) break;
                if((current = current.getSuperclass()) == null) current = classOf7(160649420637062L);
            }
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(rType.getName()).append(' ').append(name).append('(');
            for(int k = 0; k < paramCount;){
                sb.append(pTypes[k].getName());
                if(++k < paramCount) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }else return (Method)o;
    }

    private final static class Linkage{
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error){
            this.value = value;
            this.error = error;
        }
        final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(0b101110);
        final static Linkage keep(int i, Object value, LinkageError error){
            Linkage created;
            cells.compareAndSet(i, null, (created = new Linkage(value, error)));
            return cells.get(i);
        }
        final Object get(){
            if(error != null) throw error;
            return value;
        }
        final static Object site(MethodHandle handle, Object... objects){
            try {
                Object made = handle.invokeWithArguments(objects);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(objects[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        final static Object constant(MethodHandle handle, Object... objects){
            if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            try {
                return MethodHandles.identity((Class) objects[2]).invoke(handle.invokeWithArguments(objects));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static LinkageError failure(ReflectiveOperationException e){
            if(e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if(e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if(e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static private <T extends Throwable> RuntimeException pass(Throwable t) throws T {throw (T)t;}
    }

    // The name of this method feeds the key that decodeBootstrapString derives from its caller.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor){
        try{
            String[] parts = decodeBootstrapString(descriptor, 1692156341).split(
                    decodeBootstrapString("", 1520984195)
            );
            int kind = Integer.valueOf(parts[0]);
            Class owner = null;
            String fName = parts[2], fDesc = parts[3];
            Object holder = null;
            try{
                ClassLoader loader = KnockbackCheckTask.class.getClassLoader();
                owner = Class.forName(parts[1]);
                MethodType desc = MethodType.fromMethodDescriptorString(fDesc, loader);
                MethodHandle handle0 = null;
                switch(kind){
                    case 185 :
                    case 182 : handle0 = lookup.findVirtual(owner, fName, desc); break;
                    case 184 : handle0 = lookup.findStatic(owner, fName, desc); break;
                    default : throw new BootstrapMethodError();
                }
                MethodHandle handle = handle0.asType(type);
                Class holderClass = Class.forName(decodeBootstrapString("", -867960164));
                Class argumentClass = Class.forName(decodeBootstrapString("", -338347903));
                holder = holderClass.getConstructor(argumentClass).newInstance(handle);
                holderClass.getMethod(decodeBootstrapString("", 987426681), argumentClass).invoke(holder, handle);
            }catch(Throwable t){throw new BootstrapMethodError();}
            Method handleGetter = holder.getClass().getMethod(decodeBootstrapString("", 1708194118));
            Object site = new ConstantCallSite((MethodHandle)handleGetter.invoke(holder));
            return site;
        }catch(Throwable t){throw new BootstrapMethodError();}
    }

    private static String decodeBootstrapString(String string, int seq){
        byte[] bp = DatatypeConverter.parseHexBinary(string);
        int tag = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for(int i = 0; i < bp.length; i++){
            byte bk;
            switch(i % 25){
                case 0             : bk = (byte)32; break;
                case 1             : bk = (byte)115; break;
                case 2             : bk = (byte)24; break;
                case 3             : bk = (byte)231; break;
                case 4             : bk = (byte)143; break;
                case 5             : bk = (byte)234; break;
                case 6             : bk = (byte)124; break;
                case 7             : bk = (byte)138; break;
                case 8             : bk = (byte)115; break;
                case 9             : bk = (byte)231; break;
                case 10            : bk = (byte)66; break;
                case 11            : bk = (byte)91; break;
                case 12            : bk = (byte)63; break;
                case 13            : bk = (byte)8; break;
                case 14            : bk = (byte)79; break;
                case 15            : bk = (byte)207; break;
                case 16            : bk = (byte)230; break;
                case 17            : bk = (byte)211; break;
                case 18            : bk = (byte)74; break;
                case 19            : bk = (byte)253; break;
                case 20            : bk = (byte)93; break;
                case 21            : bk = (byte)204; break;
                case 22            : bk = (byte)87; break;
                case 23            : bk = (byte)33; break;
                case 24            : bk = (byte)222; break;
                default            : throw new BootstrapMethodError();
            }
            int st = 0b11001;
            for(int k = 0; k < seq % 3; k++){
                seq ^= tag;
                st = (st >>> k | st << -k);
                bk ^= st - 1;
                st++;
            }
            st ^= seq;
            bp[i] ^= (bk ^ st);
        }
        return new String(bp);
    }

    private static<T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T{throw (T)t;}
    private static void init(){
        Linkage callSite = Linkage.cells.get(0);
        if(callSite == null){
            try{callSite = Linkage.keep(0, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", initType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(0, null, e);}
        }
        try{((CallSite)callSite.get()).getTarget().invokeExact();}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodHandle bootstrapMethod(){
        Linkage handle = Linkage.cells.get(1);
        if(handle == null){
            try{
                MethodHandle found = MethodHandles.lookup().findStatic(KnockbackCheckTask.class, "", bootstrapType());
                handle = Linkage.keep(1, found, null);
            }catch(ReflectiveOperationException e){handle=Linkage.keep(1, null, Linkage.failure(e));}catch(LinkageError e){handle=Linkage.keep(1, null, e);}
        }
        return (MethodHandle)handle.get();
    }
    private static MethodType bootstrapType(){
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }
    private static MethodType initType(){return MethodType.methodType(void.class, new Class<?>[]{});}
    private static RuntimeException check(Object n){
        Linkage callSite = Linkage.cells.get(2);
        if(callSite == null){
            try{callSite = Linkage.keep(2, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", exceptionType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(2, null, e);}
        }
        try{return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(n);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodType exceptionType(){return MethodType.methodType(RuntimeException.class, new Class<?>[]{Object.class});}
    private static RuntimeException rethrowCheck(Object n){
        Linkage callSite = Linkage.cells.get(3);
        if(callSite == null){
            try{callSite = Linkage.keep(3, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", exceptionType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(3, null, e);}
        }
        try{return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(n);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Field fieldOf(long l){
        Linkage callSite = Linkage.cells.get(4);
        if(callSite == null){
            try{callSite = Linkage.keep(4, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", fieldType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(4, null, e);}
        }
        try{return (Field)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodType fieldType(){return MethodType.methodType(Field.class, new Class<?>[]{long.class});}
    private static Object[] noArgs(){
        Linkage callSite = Linkage.cells.get(5);
        if(callSite == null){
            try{callSite = Linkage.keep(5, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", argsType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(5, null, e);}
        }
        try{return (Object[])((CallSite)callSite.get()).getTarget().invokeExact();}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodType argsType(){return MethodType.methodType(Object[].class, new Class<?>[]{});}
    private static Method methodOf(long l){
        Linkage callSite = Linkage.cells.get(6);
        if(callSite == null){
            try{callSite = Linkage.keep(6, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", methodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(6, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodType methodType(){return MethodType.methodType(Method.class, new Class<?>[]{long.class});}
    private static Object[] argsOf(Object t){
        Linkage callSite = Linkage.cells.get(7);
        if(callSite == null){
            try{callSite = Linkage.keep(7, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", argsWithInputType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(7, null, e);}
        }
        try{return (Object[])((CallSite)callSite.get()).getTarget().invokeExact(t);}catch(Throwable e){throw Linkage.pass(e);}
    }
    private static MethodType argsWithInputType(){return MethodType.methodType(Object[].class, new Class<?>[]{Object.class});}
    private static String stringOf(int i, int l){
        Linkage callSite = Linkage.cells.get(8);
        if(callSite == null){
            try{callSite = Linkage.keep(8, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", stringType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(8, null, e);}
        }
        try{return (String)((CallSite)callSite.get()).getTarget().invokeExact(i, l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodType stringType(){return MethodType.methodType(String.class, new Class<?>[]{int.class, int.class});}
    private static Method methodOf2(long l){
        Linkage callSite = Linkage.cells.get(9);
        if(callSite == null){
            try{callSite = Linkage.keep(9, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", methodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(9, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static RuntimeException check2(Object n){
        Linkage callSite = Linkage.cells.get(10);
        if(callSite == null){
            try{callSite = Linkage.keep(10, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", exceptionType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(10, null, e);}
        }
        try{return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(n);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static RuntimeException rethrowCheck2(Object n){
        Linkage callSite = Linkage.cells.get(11);
        if(callSite == null){
            try{callSite = Linkage.keep(11, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", exceptionType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(11, null, e);}
        }
        try{return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(n);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Field fieldOf2(long l){
        Linkage callSite = Linkage.cells.get(12);
        if(callSite == null){
            try{callSite = Linkage.keep(12, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", fieldType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(12, null, e);}
        }
        try{return (Field)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Object[] noArgs2(){
        Linkage callSite = Linkage.cells.get(13);
        if(callSite == null){
            try{callSite = Linkage.keep(13, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", argsType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(13, null, e);}
        }
        try{return (Object[])((CallSite)callSite.get()).getTarget().invokeExact();}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Method methodOf3(long l){
        Linkage callSite = Linkage.cells.get(14);
        if(callSite == null){
            try{callSite = Linkage.keep(14, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", methodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(14, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Object[] argsOf2(Object t){
        Linkage callSite = Linkage.cells.get(15);
        if(callSite == null){
            try{callSite = Linkage.keep(15, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", argsWithInputType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(15, null, e);}
        }
        try{return (Object[])((CallSite)callSite.get()).getTarget().invokeExact(t);}catch(Throwable e){throw Linkage.pass(e);}
    }
    private static String stringOf2(int i, int l){
        Linkage callSite = Linkage.cells.get(16);
        if(callSite == null){
            try{callSite = Linkage.keep(16, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", stringType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(16, null, e);}
        }
        try{return (String)((CallSite)callSite.get()).getTarget().invokeExact(i, l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Method methodOf4(long l){
        Linkage callSite = Linkage.cells.get(17);
        if(callSite == null){
            try{callSite = Linkage.keep(17, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", methodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(17, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Object[] argsOf3(Object t){
        Linkage callSite = Linkage.cells.get(18);
        if(callSite == null){
            try{callSite = Linkage.keep(18, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", argsWithInputType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(18, null, e);}
        }
        try{return (Object[])((CallSite)callSite.get()).getTarget().invokeExact(t);}catch(Throwable e){throw Linkage.pass(e);}
    }
    private static String stringOf3(int i, int l){
        Linkage callSite = Linkage.cells.get(19);
        if(callSite == null){
            try{callSite = Linkage.keep(19, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", stringType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(19, null, e);}
        }
        try{return (String)((CallSite)callSite.get()).getTarget().invokeExact(i, l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Method methodOf5(long l){
        Linkage callSite = Linkage.cells.get(20);
        if(callSite == null){
            try{callSite = Linkage.keep(20, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", methodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(20, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Object[] argsOf4(Object t){
        Linkage callSite = Linkage.cells.get(21);
        if(callSite == null){
            try{callSite = Linkage.keep(21, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", argsWithInputType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(21, null, e);}
        }
        try{return (Object[])((CallSite)callSite.get()).getTarget().invokeExact(t);}catch(Throwable e){throw Linkage.pass(e);}
    }
    private static String stringOf4(int i, int l){
        Linkage callSite = Linkage.cells.get(22);
        if(callSite == null){
            try{callSite = Linkage.keep(22, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", stringType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(22, null, e);}
        }
        try{return (String)((CallSite)callSite.get()).getTarget().invokeExact(i, l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Method methodOf6(long l){
        Linkage callSite = Linkage.cells.get(23);
        if(callSite == null){
            try{callSite = Linkage.keep(23, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", methodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(23, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static RuntimeException check3(Object n){
        Linkage callSite = Linkage.cells.get(24);
        if(callSite == null){
            try{callSite = Linkage.keep(24, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", exceptionType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(24, null, e);}
        }
        try{return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(n);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Object[] argsOf5(Object t){
        Linkage callSite = Linkage.cells.get(25);
        if(callSite == null){
            try{callSite = Linkage.keep(25, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", argsWithInputType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(25, null, e);}
        }
        try{return (Object[])((CallSite)callSite.get()).getTarget().invokeExact(t);}catch(Throwable e){throw Linkage.pass(e);}
    }
    private static Method methodOf7(long l){
        Linkage callSite = Linkage.cells.get(26);
        if(callSite == null){
            try{callSite = Linkage.keep(26, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", methodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(26, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static RuntimeException check4(Object n){
        Linkage callSite = Linkage.cells.get(27);
        if(callSite == null){
            try{callSite = Linkage.keep(27, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", exceptionType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(27, null, e);}
        }
        try{return (RuntimeException)((CallSite)callSite.get()).getTarget().invokeExact(n);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodType slotType(){return MethodType.methodType(int.class, new Class<?>[]{long.class});}
    private static int slotOf(long l){
        Linkage callSite = Linkage.cells.get(28);
        if(callSite == null){
            try{callSite = Linkage.keep(28, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", slotType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(28, null, e);}
        }
        try{return (int)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodType findFieldType(){return MethodType.methodType(Field.class, new Class<?>[]{Object.class, Object.class, Object.class});}
    private static Field findFieldIn(Object o, Object o0, Object o1){
        Linkage callSite = Linkage.cells.get(29);
        if(callSite == null){
            try{callSite = Linkage.keep(29, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", findFieldType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(29, null, e);}
        }
        try{return (Field)((CallSite)callSite.get()).getTarget().invokeExact(o, o0, o1);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Field findFieldIn2(Object o, Object o0, Object o1){
        Linkage callSite = Linkage.cells.get(30);
        if(callSite == null){
            try{callSite = Linkage.keep(30, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", findFieldType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(30, null, e);}
        }
        try{return (Field)((CallSite)callSite.get()).getTarget().invokeExact(o, o0, o1);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static int slotOf2(long l){
        Linkage callSite = Linkage.cells.get(31);
        if(callSite == null){
            try{callSite = Linkage.keep(31, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", slotType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(31, null, e);}
        }
        try{return (int)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodType classType(){return MethodType.methodType(Class.class, new Class<?>[]{long.class});}
    private static Class classOf(long l){
        Linkage callSite = Linkage.cells.get(32);
        if(callSite == null){
            try{callSite = Linkage.keep(32, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", classType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(32, null, e);}
        }
        try{return (Class)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Class classOf2(long l){
        Linkage callSite = Linkage.cells.get(33);
        if(callSite == null){
            try{callSite = Linkage.keep(33, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", classType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(33, null, e);}
        }
        try{return (Class)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Field findFieldIn3(Object o, Object o0, Object o1){
        Linkage callSite = Linkage.cells.get(34);
        if(callSite == null){
            try{callSite = Linkage.keep(34, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", findFieldType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(34, null, e);}
        }
        try{return (Field)((CallSite)callSite.get()).getTarget().invokeExact(o, o0, o1);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Field findFieldIn4(Object o, Object o0, Object o1){
        Linkage callSite = Linkage.cells.get(35);
        if(callSite == null){
            try{callSite = Linkage.keep(35, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", findFieldType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(35, null, e);}
        }
        try{return (Field)((CallSite)callSite.get()).getTarget().invokeExact(o, o0, o1);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Class classOf3(long l){
        Linkage callSite = Linkage.cells.get(36);
        if(callSite == null){
            try{callSite = Linkage.keep(36, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", classType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(36, null, e);}
        }
        try{return (Class)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static MethodType findMethodType(){return MethodType.methodType(Method.class, new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class});}
    private static Method findMethodIn(Object o, Object o0, Object o1, int i, Class[] classes){
        Linkage callSite = Linkage.cells.get(37);
        if(callSite == null){
            try{callSite = Linkage.keep(37, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", findMethodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(37, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(o, o0, o1, i, classes);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Method findMethodIn2(Object o, Object o0, Object o1, int i, Class[] classes){
        Linkage callSite = Linkage.cells.get(38);
        if(callSite == null){
            try{callSite = Linkage.keep(38, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", findMethodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(38, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(o, o0, o1, i, classes);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static int slotOf3(long l){
        Linkage callSite = Linkage.cells.get(39);
        if(callSite == null){
            try{callSite = Linkage.keep(39, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", slotType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(39, null, e);}
        }
        try{return (int)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Class classOf4(long l){
        Linkage callSite = Linkage.cells.get(40);
        if(callSite == null){
            try{callSite = Linkage.keep(40, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", classType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(40, null, e);}
        }
        try{return (Class)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Class classOf5(long l){
        Linkage callSite = Linkage.cells.get(41);
        if(callSite == null){
            try{callSite = Linkage.keep(41, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", classType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(41, null, e);}
        }
        try{return (Class)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Method findMethodIn3(Object o, Object o0, Object o1, int i, Class[] classes){
        Linkage callSite = Linkage.cells.get(42);
        if(callSite == null){
            try{callSite = Linkage.keep(42, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", findMethodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(42, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(o, o0, o1, i, classes);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Class classOf6(long l){
        Linkage callSite = Linkage.cells.get(43);
        if(callSite == null){
            try{callSite = Linkage.keep(43, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", classType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(43, null, e);}
        }
        try{return (Class)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Method findMethodIn4(Object o, Object o0, Object o1, int i, Class[] classes){
        Linkage callSite = Linkage.cells.get(44);
        if(callSite == null){
            try{callSite = Linkage.keep(44, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", findMethodType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(44, null, e);}
        }
        try{return (Method)((CallSite)callSite.get()).getTarget().invokeExact(o, o0, o1, i, classes);}catch(Throwable t){throw Linkage.pass(t);}
    }
    private static Class classOf7(long l){
        Linkage callSite = Linkage.cells.get(45);
        if(callSite == null){
            try{callSite = Linkage.keep(45, Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", classType(), ""), null);}catch(LinkageError e){callSite = Linkage.keep(45, null, e);}
        }
        try{return (Class)((CallSite)callSite.get()).getTarget().invokeExact(l);}catch(Throwable t){throw Linkage.pass(t);}
    }
    static{
        init();
        // decodes the string table from length-prefixed parts of two data blocks
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\n';
        int pos = -1;
        parts:
        while(true){
            int key = 139;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int mode = -1;
            while(true){
                char[] chars = part.toCharArray();
                int j = 0;
                // parts of at most one character are decoded once before the bounds check
                boolean bounded = chars.length > 1;
                while(!bounded || j < chars.length){
                    int x;
                    switch(j % 7){
                        case 0 : x = 0x57; break;
                        case 1 : x = 0x4f; break;
                        case 2 : x = 0xaf; break;
                        case 3 : x = 0x64; break;
                        case 4 : x = 0xa6; break;
                        case 5 : x = 0xc6; break;
                        default : x = 0xe6; break;
                    }
                    chars[j] = (char)(chars[j] ^ (key ^ x));
                    j++;
                    bounded = true;
                }
                String value = new String(chars).intern();
                switch(mode){
                    case 0 :
                        decoded[count++] = value;
                        if((pos += partLength) < length){
                            partLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        stringsCache = new String[4];
                        break parts;
                    default :
                        decoded[count++] = value;
                        if((pos += partLength) < length){
                            partLength = data.charAt(pos);
                            continue parts;
                        }
                        data = "";
                        length = data.length();
                        partLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 155;
                pos++;
                part = data.substring(pos, pos + partLength);
                mode = 0;
            }
        }
    }

}
