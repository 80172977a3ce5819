package me.dradalia.anticheat;

import me.dradalia.aac.ExpiryPolicy;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public final class ConfigBuilder {
   private boolean async;
   private long pull;
   private TimeUnit unit;
   private ExpiryPolicy state;
   private List entries;
   private Converter listener;
   private Converter2 provider;
   private static final String[] encodedStrings;
   private static final String[] decodedStrings;
   private static Object[] resolvedObjects;
   private static String[] resolvedNames;

   static {
      runInitializer();
      String[] strings = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0006';
      int position = -1;
      int key = 181;
      boolean lastBatch = false;

      // the packed text holds length-prefixed chunks in two batches, each masked with its own key
      while(true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 24;
               break;
            case 1:
               mask = 235;
               break;
            case 2:
               mask = 53;
               break;
            case 3:
               mask = 216;
               break;
            case 4:
               mask = 25;
               break;
            case 5:
               mask = 234;
               break;
            default:
               mask = 179;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while(index < chars.length);

         strings[count++] = new String(chars).intern();
         if((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if(lastBatch) {
            encodedStrings = strings;
            decodedStrings = new String[7];
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = '\b';
         position = -1;
         key = 242;
         lastBatch = true;
      }
   }

   private ConfigBuilder() {
      this.unit = TimeUnit.SECONDS;
      this.state = ExpiryPolicy.CREATED;
      this.async = false;
      this.pull = 60L;
   }

   public ExpiringCache build() {
      return new ExpiringCache(this, null);
   }

   public ConfigBuilder setDuration(long value, TimeUnit timeout) {
      try {
         this.pull = value;
         Object[] args = unpackArgs(decodeKey(-1469, -7553));
         Method messageMethod = lookupMethod(548761129552931L);
         String message;
         try {
            message = (String)messageMethod.invoke(null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         this.unit = (TimeUnit)CallSiteBridge.checkNonNull(timeout, message);
         return this;
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   public ConfigBuilder setListener(Converter converter) {
      try {
         this.validate();
         Object[] args = unpackArgs2(decodeKey2(-1470, -25180));
         Method messageMethod = lookupMethod2(455611047515524L);
         String message;
         try {
            message = (String)messageMethod.invoke(null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         this.listener = (Converter)CallSiteBridge.checkNonNull(converter, message);
         return this;
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   public ConfigBuilder setProvider(Converter2 supplier) {
      try {
         this.validate();
         Object[] args = unpackArgs3(decodeKey3(-1466, -25638));
         Method messageMethod = lookupMethod3(388689808081948L);
         String message;
         try {
            message = (String)messageMethod.invoke(null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         this.provider = (Converter2)CallSiteBridge.checkNonNull(supplier, message);
         wrapConfig(this);
         return this;
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   public ConfigBuilder addCheck(PairCallback check) {
      try {
         String[] flags = FlowGuard.keys();
         Object[] args = unpackArgs4(decodeKey4(-1465, 4784));
         Method messageMethod = lookupMethod4(455611047515524L);
         String message;
         try {
            message = (String)messageMethod.invoke(null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         CallSiteBridge.checkNonNull(check, message);
         List current;
         ConfigBuilder target = null;
         int step;
         try {
            current = this.entries;
            if(flags == null) {
               step = 2;
            } else if(current != null) {
               step = 1;
            } else {
               target = this;
               step = 0;
            }
         } catch (RuntimeException e) {
            throw toRuntime(e);
         }

         while(true) {
            switch(step) {
            case 0:
               target.entries = new ArrayList();
               step = 1;
               continue;
            case 1:
               current = this.entries;
               step = 2;
               continue;
            default:
               current.add(new CheckHolder(check));
               target = this;
               if(flags != null) {
                  return target;
               }

               step = 0;
            }
         }
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   public ConfigBuilder addChecks(List list) {
      try {
         String[] flags = FlowGuard.keys();
         Object[] args = unpackArgs5(decodeKey5(-1472, 12324));
         Method messageMethod = lookupMethod5(388689808081948L);
         String message;
         try {
            message = (String)messageMethod.invoke(null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         CallSiteBridge.checkNonNull(list, message);
         List source;
         chooseSource: {
            haveList: {
               ConfigBuilder target;
               createList: {
                  RuntimeException failure;
                  failed: {
                     try {
                        target = this;
                        if(flags == null) {
                           break createList;
                        }

                        source = target.entries;
                        if(flags == null) {
                           break chooseSource;
                        }
                     } catch (RuntimeException e) {
                        try {
                           throw toRuntime2(e);
                        } catch (RuntimeException wrapped) {
                           failure = wrapped;
                           break failed;
                        }
                     }

                     try {
                        if(source != null) {
                           break haveList;
                        }

                        target = this;
                        break createList;
                     } catch (RuntimeException e) {
                        failure = e;
                     }
                  }

                  throw toRuntime3(failure);
               }

               target.entries = new ArrayList(list.size());
            }

            source = list;
         }

         ConfigBuilder result;
         for(PairCallback check : (List<PairCallback>)source) {
            try {
               result = this;
               if(flags == null) {
                  return result;
               }

               result.entries.add(new CheckHolder(check));
               if(flags != null) {
                  continue;
               }
            } catch (RuntimeException e) {
               throw toRuntime4(e);
            }

            break;
         }

         result = this;
         return result;
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   public ConfigBuilder setState(ExpiryPolicy op) {
      try {
         Object[] args = unpackArgs6(decodeKey6(-1468, 515));
         Method messageMethod = lookupMethod6(388689808081948L);
         String message;
         try {
            message = (String)messageMethod.invoke(null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         this.state = (ExpiryPolicy)CallSiteBridge.checkNonNull(op, message);
         return this;
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   public ConfigBuilder enableAsync() {
      this.async = true;
      return this;
   }

   // only one of listener and provider may be set
   private void validate() {
      try {
         String[] flags = FlowGuard.keys();
         boolean unset;
         decided: {
            listenerSet: {
               ConfigBuilder target;
               checkProvider: {
                  RuntimeException failure;
                  failed: {
                     try {
                        try {
                           target = this;
                           if(flags == null || flags == null) {
                              break checkProvider;
                           }
                        } catch (RuntimeException e) {
                           throw toRuntime5(e);
                        }

                        if(target.listener != null) {
                           break listenerSet;
                        }
                     } catch (RuntimeException e) {
                        try {
                           throw toRuntime6(e);
                        } catch (RuntimeException wrapped) {
                           failure = wrapped;
                           break failed;
                        }
                     }

                     try {
                        target = this;
                        break checkProvider;
                     } catch (RuntimeException e) {
                        failure = e;
                     }
                  }

                  throw toRuntime7(failure);
               }

               try {
                  if(target.provider == null) {
                     unset = true;
                     break decided;
                  }
               } catch (RuntimeException e) {
                  throw toRuntime8(e);
               }
            }

            unset = false;
         }

         Object[] args = unpackArgs7(decodeKey7(-1471, 14442));
         Method messageMethod = lookupMethod7(548761129552931L);
         String message;
         try {
            message = (String)messageMethod.invoke(null, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         CallSiteBridge.requireState(unset, message, new Object[0]);
      } catch (Throwable t) {
         throw rethrowUnchecked(t);
      }
   }

   static boolean isAsync(ConfigBuilder builder) {
      return builder.async;
   }

   static List getEntries(ConfigBuilder builder) {
      return builder.entries;
   }

   static ExpiryPolicy getState(ConfigBuilder builder) {
      return builder.state;
   }

   static long getPull(ConfigBuilder builder) {
      return builder.pull;
   }

   static TimeUnit getUnit(ConfigBuilder builder) {
      return builder.unit;
   }

   static Converter getListener(ConfigBuilder builder) {
      return builder.listener;
   }

   static Converter2 getProvider(ConfigBuilder builder) {
      return builder.provider;
   }

   ConfigBuilder(EntrySet marker) {
      this();
   }

   private static RuntimeException passThrough(RuntimeException exception) {
      return exception;
   }

   private static String decodeString(int id, int key) {
      int index = (id ^ 64066) & '\uffff';
      if(decodedStrings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int seed;
         switch(chars[0] & 255) {
         case 0:
            seed = 122;
            break;
         case 1:
            seed = 226;
            break;
         case 2:
            seed = 84;
            break;
         case 3:
            seed = 152;
            break;
         case 4:
            seed = 0;
            break;
         case 5:
            seed = 67;
            break;
         case 6:
            seed = 242;
            break;
         case 7:
            seed = 45;
            break;
         case 8:
            seed = 73;
            break;
         case 9:
            seed = 247;
            break;
         case 10:
            seed = 202;
            break;
         case 11:
            seed = 102;
            break;
         case 12:
            seed = 55;
            break;
         case 13:
            seed = 220;
            break;
         case 14:
            seed = 97;
            break;
         case 15:
            seed = 196;
            break;
         case 16:
            seed = 44;
            break;
         case 17:
            seed = 81;
            break;
         case 18:
            seed = 89;
            break;
         case 19:
            seed = 234;
            break;
         case 20:
            seed = 47;
            break;
         case 21:
            seed = 100;
            break;
         case 22:
            seed = 199;
            break;
         case 23:
            seed = 249;
            break;
         case 24:
            seed = 77;
            break;
         case 25:
            seed = 3;
            break;
         case 26:
            seed = 58;
            break;
         case 27:
            seed = 98;
            break;
         case 28:
            seed = 5;
            break;
         case 29:
            seed = 223;
            break;
         case 30:
            seed = 209;
            break;
         case 31:
            seed = 141;
            break;
         case 32:
            seed = 153;
            break;
         case 33:
            seed = 215;
            break;
         case 34:
            seed = 163;
            break;
         case 35:
            seed = 197;
            break;
         case 36:
            seed = 145;
            break;
         case 37:
            seed = 87;
            break;
         case 38:
            seed = 68;
            break;
         case 39:
            seed = 241;
            break;
         case 40:
            seed = 15;
            break;
         case 41:
            seed = 36;
            break;
         case 42:
            seed = 54;
            break;
         case 43:
            seed = 248;
            break;
         case 44:
            seed = 12;
            break;
         case 45:
            seed = 40;
            break;
         case 46:
            seed = 210;
            break;
         case 47:
            seed = 161;
            break;
         case 48:
            seed = 205;
            break;
         case 49:
            seed = 37;
            break;
         case 50:
            seed = 110;
            break;
         case 51:
            seed = 130;
            break;
         case 52:
            seed = 59;
            break;
         case 53:
            seed = 33;
            break;
         case 54:
            seed = 244;
            break;
         case 55:
            seed = 237;
            break;
         case 56:
            seed = 82;
            break;
         case 57:
            seed = 228;
            break;
         case 58:
            seed = 201;
            break;
         case 59:
            seed = 34;
            break;
         case 60:
            seed = 49;
            break;
         case 61:
            seed = 216;
            break;
         case 62:
            seed = 149;
            break;
         case 63:
            seed = 60;
            break;
         case 64:
            seed = 19;
            break;
         case 65:
            seed = 229;
            break;
         case 66:
            seed = 176;
            break;
         case 67:
            seed = 165;
            break;
         case 68:
            seed = 172;
            break;
         case 69:
            seed = 181;
            break;
         case 70:
            seed = 114;
            break;
         case 71:
            seed = 252;
            break;
         case 72:
            seed = 185;
            break;
         case 73:
            seed = 41;
            break;
         case 74:
            seed = 232;
            break;
         case 75:
            seed = 243;
            break;
         case 76:
            seed = 32;
            break;
         case 77:
            seed = 62;
            break;
         case 78:
            seed = 203;
            break;
         case 79:
            seed = 235;
            break;
         case 80:
            seed = 52;
            break;
         case 81:
            seed = 126;
            break;
         case 82:
            seed = 206;
            break;
         case 83:
            seed = 140;
            break;
         case 84:
            seed = 178;
            break;
         case 85:
            seed = 175;
            break;
         case 86:
            seed = 131;
            break;
         case 87:
            seed = 158;
            break;
         case 88:
            seed = 96;
            break;
         case 89:
            seed = 85;
            break;
         case 90:
            seed = 35;
            break;
         case 91:
            seed = 166;
            break;
         case 92:
            seed = 208;
            break;
         case 93:
            seed = 129;
            break;
         case 94:
            seed = 9;
            break;
         case 95:
            seed = 193;
            break;
         case 96:
            seed = 63;
            break;
         case 97:
            seed = 142;
            break;
         case 98:
            seed = 111;
            break;
         case 99:
            seed = 225;
            break;
         case 100:
            seed = 246;
            break;
         case 101:
            seed = 222;
            break;
         case 102:
            seed = 8;
            break;
         case 103:
            seed = 195;
            break;
         case 104:
            seed = 112;
            break;
         case 105:
            seed = 76;
            break;
         case 106:
            seed = 219;
            break;
         case 107:
            seed = 169;
            break;
         case 108:
            seed = 128;
            break;
         case 109:
            seed = 124;
            break;
         case 110:
            seed = 6;
            break;
         case 111:
            seed = 75;
            break;
         case 112:
            seed = 13;
            break;
         case 113:
            seed = 18;
            break;
         case 114:
            seed = 28;
            break;
         case 115:
            seed = 190;
            break;
         case 116:
            seed = 150;
            break;
         case 117:
            seed = 109;
            break;
         case 118:
            seed = 191;
            break;
         case 119:
            seed = 188;
            break;
         case 120:
            seed = 104;
            break;
         case 121:
            seed = 118;
            break;
         case 122:
            seed = 189;
            break;
         case 123:
            seed = 224;
            break;
         case 124:
            seed = 239;
            break;
         case 125:
            seed = 11;
            break;
         case 126:
            seed = 250;
            break;
         case 127:
            seed = 177;
            break;
         case 128:
            seed = 2;
            break;
         case 129:
            seed = 138;
            break;
         case 130:
            seed = 217;
            break;
         case 131:
            seed = 51;
            break;
         case 132:
            seed = 16;
            break;
         case 133:
            seed = 103;
            break;
         case 134:
            seed = 173;
            break;
         case 135:
            seed = 78;
            break;
         case 136:
            seed = 180;
            break;
         case 137:
            seed = 38;
            break;
         case 138:
            seed = 57;
            break;
         case 139:
            seed = 53;
            break;
         case 140:
            seed = 22;
            break;
         case 141:
            seed = 144;
            break;
         case 142:
            seed = 56;
            break;
         case 143:
            seed = 70;
            break;
         case 144:
            seed = 86;
            break;
         case 145:
            seed = 200;
            break;
         case 146:
            seed = 71;
            break;
         case 147:
            seed = 93;
            break;
         case 148:
            seed = 91;
            break;
         case 149:
            seed = 168;
            break;
         case 150:
            seed = 66;
            break;
         case 151:
            seed = 90;
            break;
         case 152:
            seed = 125;
            break;
         case 153:
            seed = 29;
            break;
         case 154:
            seed = 182;
            break;
         case 155:
            seed = 233;
            break;
         case 156:
            seed = 123;
            break;
         case 157:
            seed = 61;
            break;
         case 158:
            seed = 134;
            break;
         case 159:
            seed = 88;
            break;
         case 160:
            seed = 159;
            break;
         case 161:
            seed = 127;
            break;
         case 162:
            seed = 80;
            break;
         case 163:
            seed = 64;
            break;
         case 164:
            seed = 183;
            break;
         case 165:
            seed = 155;
            break;
         case 166:
            seed = 207;
            break;
         case 167:
            seed = 187;
            break;
         case 168:
            seed = 46;
            break;
         case 169:
            seed = 120;
            break;
         case 170:
            seed = 164;
            break;
         case 171:
            seed = 137;
            break;
         case 172:
            seed = 146;
            break;
         case 173:
            seed = 170;
            break;
         case 174:
            seed = 106;
            break;
         case 175:
            seed = 135;
            break;
         case 176:
            seed = 72;
            break;
         case 177:
            seed = 115;
            break;
         case 178:
            seed = 132;
            break;
         case 179:
            seed = 17;
            break;
         case 180:
            seed = 186;
            break;
         case 181:
            seed = 48;
            break;
         case 182:
            seed = 10;
            break;
         case 183:
            seed = 238;
            break;
         case 184:
            seed = 26;
            break;
         case 185:
            seed = 99;
            break;
         case 186:
            seed = 20;
            break;
         case 187:
            seed = 65;
            break;
         case 188:
            seed = 174;
            break;
         case 189:
            seed = 92;
            break;
         case 190:
            seed = 39;
            break;
         case 191:
            seed = 211;
            break;
         case 192:
            seed = 116;
            break;
         case 193:
            seed = 43;
            break;
         case 194:
            seed = 192;
            break;
         case 195:
            seed = 204;
            break;
         case 196:
            seed = 154;
            break;
         case 197:
            seed = 119;
            break;
         case 198:
            seed = 108;
            break;
         case 199:
            seed = 253;
            break;
         case 200:
            seed = 179;
            break;
         case 201:
            seed = 230;
            break;
         case 202:
            seed = 218;
            break;
         case 203:
            seed = 107;
            break;
         case 204:
            seed = 113;
            break;
         case 205:
            seed = 21;
            break;
         case 206:
            seed = 1;
            break;
         case 207:
            seed = 42;
            break;
         case 208:
            seed = 147;
            break;
         case 209:
            seed = 27;
            break;
         case 210:
            seed = 151;
            break;
         case 211:
            seed = 227;
            break;
         case 212:
            seed = 156;
            break;
         case 213:
            seed = 194;
            break;
         case 214:
            seed = 14;
            break;
         case 215:
            seed = 212;
            break;
         case 216:
            seed = 221;
            break;
         case 217:
            seed = 236;
            break;
         case 218:
            seed = 240;
            break;
         case 219:
            seed = 143;
            break;
         case 220:
            seed = 148;
            break;
         case 221:
            seed = 198;
            break;
         case 222:
            seed = 171;
            break;
         case 223:
            seed = 251;
            break;
         case 224:
            seed = 133;
            break;
         case 225:
            seed = 167;
            break;
         case 226:
            seed = 74;
            break;
         case 227:
            seed = 30;
            break;
         case 228:
            seed = 157;
            break;
         case 229:
            seed = 50;
            break;
         case 230:
            seed = 7;
            break;
         case 231:
            seed = 4;
            break;
         case 232:
            seed = 162;
            break;
         case 233:
            seed = 254;
            break;
         case 234:
            seed = 136;
            break;
         case 235:
            seed = 245;
            break;
         case 236:
            seed = 255;
            break;
         case 237:
            seed = 25;
            break;
         case 238:
            seed = 95;
            break;
         case 239:
            seed = 139;
            break;
         case 240:
            seed = 79;
            break;
         case 241:
            seed = 105;
            break;
         case 242:
            seed = 83;
            break;
         case 243:
            seed = 121;
            break;
         case 244:
            seed = 24;
            break;
         case 245:
            seed = 184;
            break;
         case 246:
            seed = 69;
            break;
         case 247:
            seed = 231;
            break;
         case 248:
            seed = 117;
            break;
         case 249:
            seed = 101;
            break;
         case 250:
            seed = 214;
            break;
         case 251:
            seed = 213;
            break;
         case 252:
            seed = 94;
            break;
         case 253:
            seed = 31;
            break;
         case 254:
            seed = 160;
            break;
         default:
            seed = 23;
         }

         int evenKey = (key & 255) - seed;
         if(evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((key & '\uffff') >>> 8) - seed;
         if(oddKey < 0) {
            oddKey += 256;
         }

         for(int position = 0; position < chars.length; ++position) {
            if(position % 2 == 0) {
               chars[position] = (char)(chars[position] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
            } else {
               chars[position] = (char)(chars[position] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
            }
         }

         decodedStrings[index] = (new String(chars)).intern();
      }

      return decodedStrings[index];
   }

   private static int resolveString(long packed) {
      int index = (int)(packed >>> 46);
      if(resolvedNames[index] != null) {
         return index;
      } else {
         Object encoded = resolvedObjects[index];
         int shift;
         switch((int)(packed >>> 42 & 63L)) {
         case 0:
            shift = 48;
            break;
         case 1:
            shift = 54;
            break;
         case 2:
            shift = 31;
            break;
         case 3:
            shift = 50;
            break;
         case 4:
            shift = 14;
            break;
         case 5:
            shift = 34;
            break;
         case 6:
            shift = 30;
            break;
         case 7:
            shift = 16;
            break;
         case 8:
            shift = 3;
            break;
         case 9:
            shift = 8;
            break;
         case 10:
            shift = 1;
            break;
         case 11:
            shift = 10;
            break;
         case 12:
            shift = 26;
            break;
         case 13:
            shift = 24;
            break;
         case 14:
            shift = 9;
            break;
         case 15:
            shift = 51;
            break;
         case 16:
            shift = 29;
            break;
         case 17:
            shift = 36;
            break;
         case 18:
            shift = 45;
            break;
         case 19:
            shift = 11;
            break;
         case 20:
            shift = 5;
            break;
         case 21:
            shift = 43;
            break;
         case 22:
            shift = 41;
            break;
         case 23:
            shift = 2;
            break;
         case 24:
            shift = 49;
            break;
         case 25:
            shift = 7;
            break;
         case 26:
            shift = 12;
            break;
         case 27:
            shift = 60;
            break;
         case 28:
            shift = 42;
            break;
         case 29:
            shift = 32;
            break;
         case 30:
            shift = 44;
            break;
         case 31:
            shift = 19;
            break;
         case 32:
            shift = 39;
            break;
         case 33:
            shift = 55;
            break;
         case 34:
            shift = 37;
            break;
         case 35:
            shift = 46;
            break;
         case 36:
            shift = 21;
            break;
         case 37:
            shift = 33;
            break;
         case 38:
            shift = 18;
            break;
         case 39:
            shift = 63;
            break;
         case 40:
            shift = 0;
            break;
         case 41:
            shift = 6;
            break;
         case 42:
            shift = 53;
            break;
         case 43:
            shift = 20;
            break;
         case 44:
            shift = 27;
            break;
         case 45:
            shift = 17;
            break;
         case 46:
            shift = 58;
            break;
         case 47:
            shift = 4;
            break;
         case 48:
            shift = 15;
            break;
         case 49:
            shift = 56;
            break;
         case 50:
            shift = 40;
            break;
         case 51:
            shift = 38;
            break;
         case 52:
            shift = 57;
            break;
         case 53:
            shift = 28;
            break;
         case 54:
            shift = 25;
            break;
         case 55:
            shift = 47;
            break;
         case 56:
            shift = 13;
            break;
         case 57:
            shift = 22;
            break;
         case 58:
            shift = 35;
            break;
         case 59:
            shift = 23;
            break;
         case 60:
            shift = 61;
            break;
         case 61:
            shift = 52;
            break;
         case 62:
            shift = 59;
            break;
         default:
            shift = 62;
         }

         int[] keys = new int[6];

         for(int position = 0; position < 6; ++position) {
            int part = (int)(packed >>> 7 * (5 - position) & 127L) - shift;
            if(part < 0) {
               part += 128;
            }

            keys[position] = part;
         }

         char[] chars = ((String)encoded).toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int part = keys[position % keys.length];
            if(part == 0) {
               break;
            }

            chars[position] ^= part;
         }

         resolvedNames[index] = new String(chars);
         return index;
      }
   }

   private static void initTables() {
      resolvedNames = new String[8];
      Object[] objects = new Object[8];
      resolvedObjects = objects;
      objects[0] = "";
      objects[1] = "";
      objects[2] = "";
      objects[3] = "";
      objects[4] = "";
      objects[5] = "";
      objects[6] = "";
      objects[7] = "";
   }

   private static Class resolveClass(long packed) {
      int index = resolveIndex(packed);
      Object cached = resolvedObjects[index];

      Class resolved;
      try {
         if(cached instanceof String) {
            resolved = Class.forName(resolvedNames[index]);
            resolvedObjects[index] = resolved;
            return resolved;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      resolved = (Class)cached;
      return resolved;
   }

   private static Object[] wrapArgs(Object arg) {
      return new Object[]{arg};
   }

   private static Method findDeclaredMethod(Class cls, String name, Class rtype, int pcount, Class[] params) {
      Method[] methods = cls.getDeclaredMethods();

      for(int x = 0; x < methods.length; ++x) {
         Method candidate = methods[x];
         String mname = candidate.getName();
         if(mname.equals(name)) {
            Class rt = candidate.getReturnType();
            if(rt == rtype) {
               Class[] pt = candidate.getParameterTypes();
               if(pt.length == pcount) {
                  boolean match = true;

                  for(int i = 0; i < pcount; ++i) {
                     if(pt[i] != params[i]) {
                        match = false;
                        break;
                     }
                  }

                  if(match) {
                     return candidate;
                  }
               }
            }
         }
      }

      return null;
   }

   private static Method findMethod(Class type, String name, Class rtype, int pcount, Class[] params) {
      Method test = findMethodSite(type, name, rtype, pcount, params);
      if(test != null) {
         return test;
      } else {
         Class[] interfaces = type.getInterfaces();
         if(interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Class inter = interfaces[i];
               Method test2 = findMethodSite2(inter, name, rtype, pcount, params);
               if(test2 != null) {
                  return test2;
               }
            }
         }

         return null;
      }
   }

   private static Method resolveMethod(long packed) {
      int index = resolveIndex2(packed);
      Object cached = resolvedObjects[index];
      if(!(cached instanceof String)) {
         return (Method)cached;
      } else {
         String descriptor = resolvedNames[index];
         int separator = descriptor.indexOf(8);
         Class owner = classForKey(Long.parseLong(descriptor.substring(0, separator), 36));
         separator++;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         int typeCount = -1;
         int search = nameEnd;

         do {
            typeCount++;
            search++;
         } while((search = descriptor.indexOf(8, search)) > -1);

         int paramCount;
         Class[] params = new Class[paramCount = typeCount - 1];
         Class returnType = null;
         int start = nameEnd + 1;

         for(int position = 0; position < typeCount; ++position) {
            int end = descriptor.indexOf(8, start);
            returnType = classForKey2(Long.parseLong(descriptor.substring(start, end), 36));
            if(position < paramCount) {
               params[position] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;

         while(true) {
            Method found = findMethodSite3(current, name, returnType, paramCount, params);
            if(found != null) {
               resolvedObjects[index] = found;
               return found;
            }

            if(current.getName().equals("")) {
               break;
            }

            Class searched = current;
            if((current = current.getSuperclass()) == null) {
               current = classForKey3(127612411947522L);
               if(current == searched) {
                  break;
               }
            }
         }

         current = owner;

         while(true) {
            Class[] interfaces;
            if((interfaces = current.getInterfaces()) != null) {
               for(int position = 0; position < interfaces.length; ++position) {
                  Method found = findMethodSite4(interfaces[position], name, returnType, paramCount, params);
                  if(found != null) {
                     resolvedObjects[index] = found;
                     return found;
                  }
               }
            }

            if(current.getName().equals("")) {
               break;
            }

            if((current = current.getSuperclass()) == null) {
               current = classForKey4(127612411947522L);
            }
         }

         StringBuffer buffer = new StringBuffer();
         buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
         int position = 0;

         while(position < paramCount) {
            buffer.append(params[position].getName());
            if(++position < paramCount) {
               buffer.append("");
            }
         }

         buffer.append(')');
         throw new RuntimeException(buffer.toString());
      }
   }

   private static Object bootstrap(Lookup caller, String name, MethodType type, String data) {
      try {
         String[] parts = decryptBytes(data, 1417214241).split(decryptBytes("", 1632288537));
         int opcode = Integer.valueOf(parts[0]).intValue();
         String className = parts[1];
         String methodName = parts[2];
         String methodDescriptor = parts[3];
         Object holder;

         try {
            ClassLoader loader = ConfigBuilder.class.getClassLoader();
            Class owner = Class.forName(className);
            MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
            MethodHandle handle;
            switch(opcode) {
            case 182:
            case 185:
               handle = caller.findVirtual(owner, methodName, methodType);
               break;
            case 184:
               handle = caller.findStatic(owner, methodName, methodType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            MethodHandle adapted = handle.asType(type);
            Class holderClass = Class.forName(decryptBytes("", 1970386821));
            Class handleClass = Class.forName(decryptBytes("", -459391464));
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decryptBytes("", -1500998667), handleClass).invoke(holder, adapted);
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method targetMethod = holder.getClass().getMethod(decryptBytes("", -1356536528));
         return new ConstantCallSite((MethodHandle)targetMethod.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // the key also depends on the name of the calling method
   private static String decryptBytes(String data, int seed) {
      byte[] bytes = DatatypeConverter.parseHexBinary(data);
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int position = 0; position < bytes.length; ++position) {
         byte keyByte;
         switch(position % 21) {
         case 0:
            keyByte = -107;
            break;
         case 1:
            keyByte = 81;
            break;
         case 2:
            keyByte = 65;
            break;
         case 3:
            keyByte = 75;
            break;
         case 4:
            keyByte = 127;
            break;
         case 5:
            keyByte = 117;
            break;
         case 6:
            keyByte = 125;
            break;
         case 7:
            keyByte = -37;
            break;
         case 8:
            keyByte = -53;
            break;
         case 9:
            keyByte = 70;
            break;
         case 10:
            keyByte = 21;
            break;
         case 11:
            keyByte = 122;
            break;
         case 12:
            keyByte = 103;
            break;
         case 13:
            keyByte = 29;
            break;
         case 14:
            keyByte = -89;
            break;
         case 15:
            keyByte = -51;
            break;
         case 16:
            keyByte = 110;
            break;
         case 17:
            keyByte = 65;
            break;
         case 18:
            keyByte = 66;
            break;
         case 19:
            keyByte = 61;
            break;
         case 20:
            keyByte = -70;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 21;

         for(int round = 0; round < seed % 3; ++round) {
            seed ^= callerHash;
            rotation = rotation >>> round | rotation << -round;
            keyByte ^= rotation - 1;
            ++rotation;
         }

         bytes[position] ^= (byte)(keyByte ^ (rotation ^ seed));
      }

      return new String(bytes);
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static void runInitializer() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigBuilder.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType voidType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static Object[] unpackArgs(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType objectArrayType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   private static String decodeKey(int id, int key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType intPairStringType() {
      Class[] parameters = new Class[]{Integer.TYPE, Integer.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static Method lookupMethod(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType longMethodType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Object[] unpackArgs2(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeKey2(int id, int key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method lookupMethod2(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Object[] unpackArgs3(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeKey3(int id, int key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method lookupMethod3(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static ConfigBuilder wrapConfig(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectConfigType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, (Object)null, error);
         }
      }

      try {
         return (ConfigBuilder)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType objectConfigType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(ConfigBuilder.class, parameters);
   }

   private static Object[] unpackArgs4(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeKey4(int id, int key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method lookupMethod4(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(14);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException toRuntime(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(15);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType objectRuntimeType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   private static Object[] unpackArgs5(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(16);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeKey5(int id, int key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(17);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method lookupMethod5(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(18);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException toRuntime2(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(19);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException toRuntime3(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(20);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException toRuntime4(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(21);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Object[] unpackArgs6(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(22);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeKey6(int id, int key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(23);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method lookupMethod6(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(24);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException toRuntime5(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(25);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException toRuntime6(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(26);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException toRuntime7(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(27);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static RuntimeException toRuntime8(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(28);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, (Object)null, error);
         }
      }

      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Object[] unpackArgs7(Object value) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(29);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, (Object)null, error);
         }
      }

      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeKey7(int id, int key) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(30);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairStringType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method lookupMethod7(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(31);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static int resolveIndex(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(32);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType longIntType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static Method findMethodSite(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(33);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType findMethodType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method findMethodSite2(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(34);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(34, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static int resolveIndex2(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(35);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(35, (Object)null, error);
         }
      }

      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Class classForKey(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(36);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(36, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodType longClassType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class classForKey2(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(37);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(37, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method findMethodSite3(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(38);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(38, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Class classForKey3(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(39);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(39, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Method findMethodSite4(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(40);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(40, (Object)null, error);
         }
      }

      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static Class classForKey4(long packed) {
      CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(41);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(41, (Object)null, error);
         }
      }

      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(packed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray cells = new AtomicReferenceArray(42);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         CallSiteLinkage created = new CallSiteLinkage(value, error);
         cells.compareAndSet(cell, (Object)null, created);
         return (CallSiteLinkage)cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class)arguments[2]).invoke(made);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
