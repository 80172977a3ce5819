package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import me.dradalia.aac.movement.ServerVersion;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.aac.commands.AacLogger;

@SuppressWarnings("unchecked")
public abstract class ViolationTracker implements Listener, Task {
   protected long lastCheck;
   protected final AAC plugin;
   protected Map violations;
   private ConcurrentMap sessionViolations;
   private Map recentViolations;
   protected List taskIds;
   protected List packetListeners;
   private static long seed;
   private static int threshold;
   private static final String[] encodedStrings;
   private static final String[] decodedStrings;
   private static Object[] objects;
   private static String[] names;

   // Key shift per first character of an encoded string
   private static final int[] hits = {
      4, 54, 216, 218, 78, 165, 175, 127, 95, 213, 215, 61, 245, 60, 77, 55,
      145, 240, 184, 150, 144, 53, 222, 199, 122, 204, 237, 105, 170, 39, 172, 116,
      193, 113, 88, 181, 192, 98, 68, 112, 83, 125, 100, 168, 123, 56, 102, 183,
      137, 46, 42, 71, 225, 228, 93, 9, 111, 8, 205, 241, 253, 50, 69, 180,
      16, 14, 196, 2, 219, 33, 99, 52, 126, 62, 3, 202, 153, 84, 49, 74,
      157, 154, 22, 203, 47, 44, 25, 244, 155, 152, 124, 164, 158, 131, 226, 224,
      108, 136, 189, 96, 147, 212, 134, 43, 28, 249, 13, 130, 65, 207, 221, 45,
      230, 174, 81, 15, 6, 178, 1, 106, 191, 35, 70, 194, 201, 118, 231, 220,
      169, 156, 200, 7, 75, 12, 41, 80, 31, 143, 167, 162, 24, 48, 92, 210,
      206, 146, 243, 32, 94, 103, 120, 185, 58, 214, 87, 19, 114, 29, 17, 160,
      135, 85, 30, 229, 227, 163, 133, 255, 121, 208, 27, 128, 115, 235, 38, 140,
      51, 76, 161, 11, 232, 187, 10, 36, 254, 238, 209, 5, 211, 97, 101, 73,
      166, 89, 176, 141, 129, 66, 239, 190, 37, 188, 40, 247, 90, 67, 64, 0,
      248, 107, 182, 186, 86, 217, 148, 79, 177, 151, 91, 142, 138, 234, 21, 242,
      223, 104, 159, 139, 110, 173, 109, 23, 251, 246, 198, 59, 197, 250, 63, 82,
      119, 252, 179, 171, 57, 117, 20, 26, 195, 233, 34, 132, 18, 149, 236, 72
   };

   // Key shift per six-bit selector of a name key
   private static final int[] nameShifts = {
      37, 50, 10, 54, 56, 7, 42, 62, 2, 31, 33, 63, 5, 48, 3, 21,
      12, 41, 27, 28, 19, 29, 45, 24, 57, 61, 38, 53, 60, 8, 51, 4,
      58, 6, 43, 47, 1, 18, 20, 17, 16, 52, 13, 25, 30, 40, 39, 0,
      32, 55, 9, 44, 49, 26, 59, 23, 22, 46, 15, 11, 36, 34, 14, 35
   };

   // Decodes the encoded string table in chunks
   static {
      staticPrologue();
      String[] decoded = new String[4];
      int count = 0;
      String source = "";
      int length = "".length();
      staticFlag(0);
      char size = '\u0007';
      int offset = -1;
      chunks: while (true) {
         int key = 220;
         offset++;
         String chunk = source.substring(offset, offset + size);
         int mode = -1;
         while (true) {
            int current = mode;
            char[] chars = chunk.toCharArray();
            int position = 0;
            int limit = chars.length;
            int salt = key;
            int decoding;
            if (chars.length <= 1) {
               decoding = 0;
            } else {
               decoding = 1;
            }
            while (true) {
               if (decoding != 0) {
                  if (limit <= position) {
                     String value = new String(chars).intern();
                     switch (current) {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += size) < length) {
                              size = source.charAt(offset);
                              break;
                           }
                           encodedStrings = decoded;
                           decodedStrings = new String[4];
                           break chunks;
                        default:
                           decoded[count++] = value;
                           if ((offset += size) < length) {
                              size = source.charAt(offset);
                              continue chunks;
                           }
                           source = "";
                           length = "".length();
                           size = '\u0005';
                           offset = -1;
                           break;
                     }
                     key = 240;
                     offset++;
                     chunk = source.substring(offset, offset + size);
                     mode = 0;
                     break;
                  }
                  decoding = 0;
                  continue;
               }
               int step = salt;
               int index = position;
               while (true) {
                  char c = chars[index];
                  int mask;
                  switch (position % 7) {
                     case 0:
                        mask = 142;
                        break;
                     case 1:
                        mask = 41;
                        break;
                     case 2:
                        mask = 134;
                        break;
                     case 3:
                        mask = 140;
                        break;
                     case 4:
                        mask = 25;
                        break;
                     case 5:
                        mask = 166;
                        break;
                     default:
                        mask = 254;
                        break;
                  }
                  chars[index] = (char) (c ^ (step ^ mask));
                  position++;
                  if (salt != 0) {
                     decoding = 1;
                     break;
                  }
                  step = salt;
                  index = salt;
               }
            }
         }
      }
   }

   public ViolationTracker(AAC plugin) {
      try {
         int flag = constructorFlag();
         this.lastCheck = 0L;
         int state = flag;
         int check;
         licenseDone: {
            licenseCheck: {
               IllegalStateException error;
               licenseFailed: {
                  try {
                     this.violations = new HashMap();
                     this.sessionViolations = new ConcurrentHashMap();
                     this.recentViolations = new HashMap();
                     this.taskIds = new ArrayList();
                     this.packetListeners = new ArrayList();
                     check = CommandRegistrar.bufferSize;
                     if (state == 0) {
                        break licenseDone;
                     }
                     if (check <= ThreadLocalRandom.current().nextInt(HackType.values().length)) {
                        break licenseCheck;
                     }
                  } catch (IllegalStateException caught) {
                     try {
                        throw constructorCheckError(caught);
                     } catch (IllegalStateException rethrown) {
                        error = rethrown;
                        break licenseFailed;
                     }
                  }
                  try {
                     throw new IllegalStateException();
                  } catch (IllegalStateException thrown) {
                     error = thrown;
                  }
               }
               throw constructorCheckFailure(error);
            }
            Object[] args = licenseArgs("");
            Method method = licenseMethod(363548584644450L);
            String expected;
            try {
               expected = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            EncryptedMap map = (EncryptedMap) licenseField(435655814351537L).get(null);
            Object[] lookupArgs = checksumArgs("");
            Method lookupMethod = checksumMethod(363548584644450L);
            String lookupKey;
            try {
               lookupKey = (String) lookupMethod.invoke(null, lookupArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            check = expected.equals(map.get2(lookupKey)) ? 1 : 0;
         }
         nameDone: {
            nameFailed: {
               IllegalStateException failure;
               nameRethrow: {
                  IllegalStateException pending;
                  nameError: {
                     nameMissing: {
                        nameCheck: {
                           IllegalStateException error;
                           checkFailed: {
                              try {
                                 if (state == 0) {
                                    break nameMissing;
                                 }
                                 if (check != 0) {
                                    break nameCheck;
                                 }
                              } catch (IllegalStateException caught) {
                                 try {
                                    throw licenseCheckError(caught);
                                 } catch (IllegalStateException rethrown) {
                                    error = rethrown;
                                    break checkFailed;
                                 }
                              }
                              try {
                                 throw new IllegalStateException();
                              } catch (IllegalStateException thrown) {
                                 error = thrown;
                              }
                           }
                           throw licenseCheckFailure(error);
                        }
                        try {
                           Object[] args = nameArgs(nameString(5261, -4561));
                           Method method = nameMethod(363548584644450L);
                           String expectedName;
                           try {
                              expectedName = (String) method.invoke(null, args);
                           } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                           }
                           Object[] noArgs = pluginArgs();
                           Method pluginMethod = pluginMethod(504693716549219L);
                           String pluginName;
                           try {
                              pluginName = (String) pluginMethod.invoke(plugin, noArgs);
                           } catch (InvocationTargetException e) {
                              throw e.getTargetException();
                           }
                           check = expectedName.equals(pluginName) ? 1 : 0;
                           if (state == 0) {
                              break nameFailed;
                           }
                        } catch (IllegalStateException caught) {
                           pending = caught;
                           break nameError;
                        }
                     }
                     try {
                        try {
                           if (state == 0) {
                              break nameFailed;
                           }
                        } catch (IllegalStateException caught) {
                           pending = caught;
                           break nameError;
                        }
                        if (check != 0) {
                           break nameDone;
                        }
                     } catch (IllegalStateException caught) {
                        failure = caught;
                        break nameRethrow;
                     }
                     check = 0;
                     break nameFailed;
                  }
                  try {
                     throw nameCheckError(pending);
                  } catch (IllegalStateException rethrown) {
                     failure = rethrown;
                  }
               }
               throw nameCheckFailure(failure);
            }
            System.exit(check);
         }
         try {
            attachTracker(this);
            this.plugin = plugin;
            if (AAC.getGuard() == null) {
               state++;
               updateFlag(state);
            }
            return;
         } catch (IllegalStateException e) {
            throw attachError(e);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public int getViolations(Player player) {
      int flag = violationsFlag();
      Object value;
      int result;
      found: {
         missing: {
            IllegalStateException error;
            failure: {
               try {
                  value = this.violations.get(player.getUniqueId());
                  if (flag != 0) {
                     break found;
                  }
                  if (value == null) {
                     break missing;
                  }
               } catch (IllegalStateException caught) {
                  try {
                     throw violationsError(caught);
                  } catch (IllegalStateException rethrown) {
                     error = rethrown;
                     break failure;
                  }
               }
               try {
                  value = this.violations.get(player.getUniqueId());
                  break found;
               } catch (IllegalStateException caught) {
                  error = caught;
               }
            }
            throw violationsFailure(error);
         }
         return 0;
      }
      result = (Integer) value;
      return result;
   }

   public int getSessionViolations(Player player) {
      int flag = sessionFlag();
      Object value;
      checked: {
         nullPlayer: {
            IllegalStateException error;
            failure: {
               try {
                  value = player;
                  if (flag == 0) {
                     break checked;
                  }
                  if (value != null) {
                     break nullPlayer;
                  }
               } catch (IllegalStateException caught) {
                  try {
                     throw sessionPlayerError(caught);
                  } catch (IllegalStateException rethrown) {
                     error = rethrown;
                     break failure;
                  }
               }
               try {
                  return 0;
               } catch (IllegalStateException caught) {
                  error = caught;
               }
            }
            throw sessionPlayerFailure(error);
         }
         value = this.sessionViolations.get(player.getUniqueId());
      }
      int result;
      found: {
         missing: {
            IllegalStateException error;
            failure: {
               try {
                  if (flag == 0) {
                     break found;
                  }
                  if (value == null) {
                     break missing;
                  }
               } catch (IllegalStateException caught) {
                  try {
                     throw sessionValueError(caught);
                  } catch (IllegalStateException rethrown) {
                     error = rethrown;
                     break failure;
                  }
               }
               try {
                  value = this.sessionViolations.get(player.getUniqueId());
                  break found;
               } catch (IllegalStateException caught) {
                  error = caught;
               }
            }
            throw sessionValueFailure(error);
         }
         return 0;
      }
      result = (Integer) value;
      return result;
   }

   public int getRecentViolations(Player player) {
      int flag = recentFlag();
      Object value;
      int result;
      found: {
         missing: {
            IllegalStateException error;
            failure: {
               try {
                  value = this.recentViolations.get(player.getUniqueId());
                  if (flag == 0) {
                     break found;
                  }
                  if (value == null) {
                     break missing;
                  }
               } catch (IllegalStateException caught) {
                  try {
                     throw recentError(caught);
                  } catch (IllegalStateException rethrown) {
                     error = rethrown;
                     break failure;
                  }
               }
               try {
                  value = this.recentViolations.get(player.getUniqueId());
                  break found;
               } catch (IllegalStateException caught) {
                  error = caught;
               }
            }
            throw recentFailure(error);
         }
         return 0;
      }
      result = (Integer) value;
      return result;
   }

   public final void resetPlayers() {
      int flag = resetFlag();
      Iterator onlinePlayers = Bukkit.getServer().getOnlinePlayers().iterator();
      int state = flag;
      while (onlinePlayers.hasNext()) {
         Player player = (Player) onlinePlayers.next();
         this.violations.put(player.getUniqueId(), Integer.valueOf(0));
         this.sessionViolations.put(player.getUniqueId(), Integer.valueOf(0));
         if (state == 0) {
            break;
         }
      }
   }

   @Override
   public void execute() {
      int flag = cancelFlag();
      Iterator iterator = this.taskIds.iterator();
      int state = flag;
      while (true) {
         if (iterator.hasNext()) {
            int taskId = (Integer) iterator.next();
            try {
               Bukkit.getServer().getScheduler().cancelTask(taskId);
               if (state == 0) {
                  break;
               }
               if (state != 0) {
                  continue;
               }
            } catch (IllegalStateException e) {
               throw cancelError(e);
            }
         }
         iterator = this.packetListeners.iterator();
         break;
      }
      while (iterator.hasNext()) {
         PacketListener listener = (PacketListener) iterator.next();
         ProtocolLibrary.getProtocolManager().removePacketListener(listener);
         if (state == 0) {
            break;
         }
      }
   }

   protected boolean flagPlayer(UUID uuid, int vl, HackType type, String details) {
      try {
         int flag = reportFlag();
         Player player = Bukkit.getPlayer(uuid);
         int state = flag;
         PlayerViolationEvent event = new PlayerViolationEvent(player, type, eventLevel(this, Bukkit.getPlayer(uuid)), details);
         boolean result;
         sessionCheck: {
            cancelledPath: {
               IllegalStateException error;
               eventFailed: {
                  try {
                     Bukkit.getServer().getPluginManager().callEvent(event);
                     result = event.isCancelled();
                     if (state != 0) {
                        return result;
                     }
                     if (result) {
                        break cancelledPath;
                     }
                  } catch (IllegalStateException caught) {
                     try {
                        throw eventError(caught);
                     } catch (IllegalStateException rethrown) {
                        error = rethrown;
                        break eventFailed;
                     }
                  }
                  try {
                     result = this.sessionViolations.containsKey(uuid);
                     break sessionCheck;
                  } catch (IllegalStateException caught) {
                     error = caught;
                  }
               }
               throw eventFailure(error);
            }
            result = false;
            if (state == 0) {
               return result;
            }
         }
         recentCheck: {
            sessionMarked: {
               IllegalStateException error;
               sessionFailed: {
                  try {
                     if (state != 0) {
                        break recentCheck;
                     }
                     if (result) {
                        break sessionMarked;
                     }
                  } catch (IllegalStateException caught) {
                     try {
                        throw sessionInitError(caught);
                     } catch (IllegalStateException rethrown) {
                        error = rethrown;
                        break sessionFailed;
                     }
                  }
                  try {
                     this.sessionViolations.put(uuid, Integer.valueOf(1));
                     break sessionMarked;
                  } catch (IllegalStateException caught) {
                     error = caught;
                  }
               }
               throw sessionInitFailure(error);
            }
            while (true) {
               Map recent = this.recentViolations;
               if (state == 0) {
                  result = recent.containsKey(uuid);
                  break;
               }
            }
         }
         violationCheck: {
            Map map = null;
            UUID key = null;
            int step;
            chosen: {
               present: {
                  IllegalStateException error;
                  recentFailed: {
                     try {
                        if (state != 0) {
                           break violationCheck;
                        }
                        if (result) {
                           break present;
                        }
                     } catch (IllegalStateException caught) {
                        try {
                           throw recentInitError(caught);
                        } catch (IllegalStateException rethrown) {
                           error = rethrown;
                           break recentFailed;
                        }
                     }
                     try {
                        map = this.recentViolations;
                        key = uuid;
                        step = 0;
                        break chosen;
                     } catch (IllegalStateException caught) {
                        error = caught;
                     }
                  }
                  throw recentInitFailure(error);
               }
               step = 1;
            }
            while (true) {
               if (step != 0) {
                  map = this.violations;
                  key = uuid;
                  if (state == 0) {
                     result = map.containsKey(key);
                     break;
                  }
                  step = 0;
               } else {
                  map.put(key, Integer.valueOf(1));
                  step = 1;
               }
            }
         }
         violationMarked: {
            IllegalStateException error;
            violationFailed: {
               try {
                  if (state != 0) {
                     return result;
                  }
                  if (result) {
                     break violationMarked;
                  }
               } catch (IllegalStateException caught) {
                  try {
                     throw violationInitError(caught);
                  } catch (IllegalStateException rethrown) {
                     error = rethrown;
                     break violationFailed;
                  }
               }
               try {
                  this.violations.put(uuid, Integer.valueOf(1));
                  break violationMarked;
               } catch (IllegalStateException caught) {
                  error = caught;
               }
            }
            throw violationInitFailure(error);
         }
         while (true) {
            this.violations.put(uuid, Integer.valueOf(((Integer) this.violations.get(uuid)).intValue() + vl));
            this.sessionViolations.put(uuid, Integer.valueOf(((Integer) this.sessionViolations.get(uuid)).intValue() + 1));
            this.recentViolations.put(uuid, Integer.valueOf(((Integer) this.recentViolations.get(uuid)).intValue() + 1));
            AAC plugin = this.plugin;
            AacLogger sender = (AacLogger) senderField(606388695688402L).get(plugin);
            if (state == 0) {
               StringBuilder builder = new StringBuilder().append(details);
               Object[] pingArgs = pingLabelArgs(pingLabelString(5260, -4533));
               Method pingMethod = pingLabelMethod(363548584644450L);
               String pingLabel;
               try {
                  pingLabel = (String) pingMethod.invoke(null, pingArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               StringBuilder withPing = builder.append(pingLabel).append(LatencyUtil.getPing(player));
               Object[] tpsArgs = tpsLabelArgs(tpsLabelString(5262, 14715));
               Method tpsMethod = tpsLabelMethod(363548584644450L);
               String tpsLabel;
               try {
                  tpsLabel = (String) tpsMethod.invoke(null, tpsArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               StringBuilder withTps = withPing.append(tpsLabel).append(Math.round(ServerVersion.getTps() * 100.0D) / 100.0D);
               Object[] levelArgs = levelLabelArgs(levelLabelString(5263, -7730));
               Method levelMethod = levelLabelMethod(363548584644450L);
               String levelLabel;
               try {
                  levelLabel = (String) levelMethod.invoke(null, levelArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               sender.logMessage(withTps.append(levelLabel).append(this.violations.get(uuid)).toString());
               result = true;
               break;
            }
         }
         return result;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   protected void decreaseViolations(UUID uuid, int vl) {
      int flag = decreaseFlag();
      Map map;
      UUID key;
      Integer current = null;
      int step;
      selected: {
         skipped: {
            IllegalStateException error;
            failure: {
               try {
                  map = this.violations;
                  key = uuid;
                  if (flag != 0) {
                     break skipped;
                  }
                  if (!map.containsKey(key)) {
                     step = 1;
                     break selected;
                  }
               } catch (IllegalStateException caught) {
                  try {
                     throw decreaseError(caught);
                  } catch (IllegalStateException rethrown) {
                     error = rethrown;
                     break failure;
                  }
               }
               try {
                  map = this.violations;
                  key = uuid;
                  current = (Integer) this.violations.get(uuid);
                  step = 0;
                  break selected;
               } catch (IllegalStateException caught) {
                  error = caught;
               }
            }
            throw decreaseFailure(error);
         }
         step = 2;
      }
      while (true) {
         IllegalStateException error;
         switch (step) {
            case 0: {
               int value = current.intValue() - vl;
               if (flag == 0) {
                  if (value < 0) {
                     value = 0;
                  } else {
                     value = (Integer) this.violations.get(uuid);
                     if (flag == 0) {
                        value -= vl;
                     }
                  }
               } else {
                  value -= vl;
               }
               try {
                  map.put(key, Integer.valueOf(value));
                  if (flag == 0) {
                     return;
                  }
               } catch (IllegalStateException caught) {
                  error = caught;
                  break;
               }
               step = 1;
               continue;
            }
            case 1:
               try {
                  map = this.violations;
                  key = uuid;
               } catch (IllegalStateException caught) {
                  error = caught;
                  break;
               }
               step = 2;
               continue;
            default:
               current = 0;
               if (flag == 0) {
                  map.put(key, current);
                  return;
               }
               step = 0;
               continue;
         }
         throw decreaseStoreError(error);
      }
   }

   public void setViolations(Player player, int level) {
      this.violations.put(player.getUniqueId(), Integer.valueOf(level));
   }

   public void onPlayerJoin(PlayerJoinEvent event) {
      this.violations.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
      this.sessionViolations.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
   }

   public void onPlayerQuit(PlayerQuitEvent event) {
      this.violations.remove(event.getPlayer().getUniqueId());
      this.sessionViolations.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
   }

   public void onPlayerKick(PlayerKickEvent event) {
      this.violations.remove(event.getPlayer().getUniqueId());
      this.sessionViolations.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
   }

   public void setLastCheck(long lastCheck) {
      this.lastCheck = lastCheck;
   }

   public static void setThreshold(int vop) {
      threshold = vop;
   }

   public static int getThreshold() {
      return threshold;
   }

   public static int getFlagCode() {
      int flag = codeFlag();
      try {
         if (flag == 0) {
            return 119;
         }
         return 0;
      } catch (IllegalStateException e) {
         throw codeError(e);
      }
   }

   private static IllegalStateException passThrough(IllegalStateException e) {
      return e;
   }

   private static String decodeString(int id, int key) {
      int index = (id ^ 0x148c) & 0xffff;
      if (decodedStrings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int shift = hits[chars[0] & 0xff];
         int evenKey = (key & 0xff) - shift;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((key & 0xffff) >>> 8) - shift;
         if (oddKey < 0) {
            oddKey += 256;
         }
         for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (i % 2 == 0) {
               chars[i] = (char) (c ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char) (c ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
            }
         }
         decodedStrings[index] = new String(chars).intern();
      }
      return decodedStrings[index];
   }

   // Decodes the member name stored under the key and returns its table index
   private static int decodeName(long l) {
      int index = (int) (l >>> 46);
      if (names[index] != null) {
         return index;
      }
      Object object = objects[index];
      int shift = nameShifts[(int) (l >>> 42 & 0x3fL)];
      int[] keys = new int[6];
      for (int i = 0; i < 6; i++) {
         int value = (int) (l >>> 7 * (5 - i) & 0x7fL) - shift;
         if (value < 0) {
            value += 128;
         }
         keys[i] = value;
      }
      char[] chars = ((String) object).toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int value = keys[i % keys.length];
         if (value == 0) {
            break;
         }
         chars[i] ^= value;
      }
      names[index] = new String(chars);
      return index;
   }

   private static void initCaches() {
      names = new String[9];
      Object[] table = new Object[9];
      objects = table;
      table[0] = "";
      table[1] = "";
      table[2] = "";
      table[3] = "";
      table[4] = "";
      table[5] = "";
      table[6] = "";
      table[7] = "";
      table[8] = "";
   }

   private static Class resolveClass(long l) {
      int index = classIndex(l);
      Object object = objects[index];
      Class clazz;
      try {
         if (object instanceof String) {
            clazz = Class.forName(names[index]);
            objects[index] = clazz;
            return clazz;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }
      clazz = (Class) object;
      return clazz;
   }

   private static Field findDeclaredField(Class clazz, String name, Class type) {
      Field[] fields = clazz.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
         if (fields[i].getName().equals(name) && fields[i].getType() == type) {
            return fields[i];
         }
      }
      return null;
   }

   private static Field findField(Class clazz, String name, Class type) {
      Field ret = declaredFieldSite(clazz, name, type);
      if (ret != null) {
         return ret;
      }
      Class[] interfaces = clazz.getInterfaces();
      if (interfaces != null) {
         for (int i = 0; i < interfaces.length; i++) {
            Field temp = interfaceFieldSite(interfaces[i], name, type);
            if (temp != null) {
               return temp;
            }
         }
      }
      return null;
   }

   private static Field resolveField(long l) {
      int index = fieldIndex(l);
      Object object = objects[index];
      if (object instanceof String) {
         String spec = names[index];
         int first = spec.indexOf(8);
         Class owner = fieldOwner(Long.parseLong(spec.substring(0, first), 36));
         first++;
         int second = spec.indexOf(8, first);
         String fieldName = spec.substring(first, second);
         second++;
         Class type = fieldTypeClass(Long.parseLong(spec.substring(second), 36));
         Class current = owner;
         while (true) {
            Field field = fieldLookup(current, fieldName, type);
            if (field != null) {
               objects[index] = field;
               return field;
            }
            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
               for (int i = 0; i < interfaces.length; i++) {
                  Field found = fieldInterfaceLookup(interfaces[i], fieldName, type);
                  if (found != null) {
                     objects[index] = found;
                     return found;
                  }
               }
            }
            if (current.getName().equals("")) {
               StringBuffer sb = new StringBuffer();
               sb.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(fieldName);
               throw new RuntimeException(sb.toString());
            }
            current = current.getSuperclass();
            if (current == null) {
               current = fieldFallbackClass(115746910059006L);
            }
         }
      }
      return (Field) object;
   }

   private static Object[] emptyArgs() {
      return new Object[0];
   }

   private static Object[] wrapArgs(Object object) {
      return new Object[]{object};
   }

   private static Method findDeclaredMethod(Class clazz, String name, Class type, int a, Class[] args) {
      Method res = null;
      Method[] methods = clazz.getDeclaredMethods();
      for (int i = 0; i < methods.length && res == null; i++) {
         if (methods[i].getName().equals(name)) {
            if (methods[i].getReturnType() == type) {
               Class[] cs = methods[i].getParameterTypes();
               if (cs.length == a) {
                  boolean ok = true;
                  for (int i2 = 0; i2 < a; i2++) {
                     if (cs[i2] != args[i2])
                        ok = false;
                  }
                  if (ok)
                     res = methods[i];
               }
            }
         }
      }
      return res;
   }

   private static Method findMethod(Class clazz, String name, Class type, int a, Class[] args) {
      Method m = declaredMethodSite(clazz, name, type, a, args);
      if (m != null) {
         return m;
      }
      Class[] interfaces = clazz.getInterfaces();
      if (interfaces != null) {
         for (int i = 0; i < interfaces.length; i++) {
            Method mm = interfaceMethodSite(interfaces[i], name, type, a, args);
            if (mm != null) {
               return mm;
            }
         }
      }
      return null;
   }

   private static Method resolveMethod(long l) {
      int index = methodIndex(l);
      Object object = objects[index];
      if (object instanceof String) {
         String spec = names[index];
         int first = spec.indexOf(8);
         Class owner = methodOwner(Long.parseLong(spec.substring(0, first), 36));
         first++;
         int second = spec.indexOf(8, first);
         String methodName = spec.substring(first, second);
         int parts = -1;
         int position = second;
         do {
            parts++;
            position++;
         } while ((position = spec.indexOf(8, position)) > -1);
         int count = parts - 1;
         Class[] parameters = new Class[count];
         Class returnType = null;
         int start = second + 1;
         for (int i = 0; i < parts; i++) {
            int end = spec.indexOf(8, start);
            returnType = methodParameterClass(Long.parseLong(spec.substring(start, end), 36));
            if (i < count) {
               parameters[i] = returnType;
            }
            start = end + 1;
         }
         Class current = owner;
         while (true) {
            Method method = methodLookup(current, methodName, returnType, count, parameters);
            if (method != null) {
               objects[index] = method;
               return method;
            }
            if (current.getName().equals("")) {
               break;
            }
            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               current = methodFallbackClass(115746910059006L);
               if (current == searchedClass) {
                  break;
               }
            }
         }
         Class searched = owner;
         while (true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for (int i = 0; i < interfaces.length; i++) {
                  Method method = methodInterfaceLookup(interfaces[i], methodName, returnType, count, parameters);
                  if (method != null) {
                     objects[index] = method;
                     return method;
                  }
               }
            }
            if (searched.getName().equals("")) {
               break;
            }
            if ((searched = searched.getSuperclass()) == null) {
               searched = methodInterfaceFallbackClass(115746910059006L);
            }
         }
         StringBuffer sb = new StringBuffer();
         sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
               .append(methodName).append('(');
         int i = 0;
         while (i < count) {
            sb.append(parameters[i].getName());
            if (++i < count) {
               sb.append("");
            }
         }
         sb.append(')');
         throw new RuntimeException(sb.toString());
      }
      return (Method) object;
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
      try {
         String[] split = decryptString(info, -1087395641).split(decryptString("", -1282113967));
         int opcode = Integer.valueOf(split[0]);
         String ownerName = split[1];
         String memberName = split[2];
         String descriptor = split[3];
         Object holder;
         try {
            ClassLoader loader = ViolationTracker.class.getClassLoader();
            Class clazz = Class.forName(ownerName);
            MethodType t = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;
            switch (opcode) {
               case 182:
               case 185:
                  handle = lookup.findVirtual(clazz, memberName, t);
                  break;
               case 184:
                  handle = lookup.findStatic(clazz, memberName, t);
                  break;
               default:
                  throw new BootstrapMethodError();
            }
            MethodHandle converted = handle.asType(type);
            Class holderClass = Class.forName(decryptString("", 471738405));
            Class arg = Class.forName(decryptString("", 880794736));
            holder = holderClass.getConstructor(arg).newInstance(converted);
            holderClass.getMethod(decryptString("", -2014339982), arg).invoke(holder, converted);
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }
         Method getMethod = holder.getClass().getMethod(decryptString("", -160493181));
         return new ConstantCallSite((MethodHandle) getMethod.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // The key also depends on the name of the calling method
   private static String decryptString(String str, int a) {
      byte[] bytes = DatatypeConverter.parseHexBinary(str);
      int xor = new Throwable().getStackTrace()[1].getMethodName().hashCode();
      for (int i = 0; i < bytes.length; i++) {
         byte b;
         switch (i % 20) {
            case 0:
               b = -77;
               break;
            case 1:
               b = 7;
               break;
            case 2:
               b = -107;
               break;
            case 3:
               b = 113;
               break;
            case 4:
               b = -39;
               break;
            case 5:
               b = -34;
               break;
            case 6:
               b = 8;
               break;
            case 7:
               b = -82;
               break;
            case 8:
               b = 20;
               break;
            case 9:
               b = -65;
               break;
            case 10:
               b = -63;
               break;
            case 11:
               b = 34;
               break;
            case 12:
               b = -98;
               break;
            case 13:
               b = 111;
               break;
            case 14:
               b = 100;
               break;
            case 15:
               b = 71;
               break;
            case 16:
               b = 51;
               break;
            case 17:
               b = -11;
               break;
            case 18:
               b = 72;
               break;
            case 19:
               b = 81;
               break;
            default:
               throw new BootstrapMethodError();
         }
         int keys = 20;
         for (int j = 0; j < a % 3; j++) {
            a ^= xor;
            keys = keys >>> j | keys << -j;
            b ^= keys - 1;
            keys++;
         }
         bytes[i] ^= (byte) (b ^ (keys ^ a));
      }
      return new String(bytes);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Links the call site in the given cell once and caches the result or the failure
   private static CallSite linkSite(int cell, MethodType type) {
      Linkage linked = Linkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = Linkage.keep(cell,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type, ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(cell, null, error);
         }
      }
      return (CallSite) linked.get();
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ViolationTracker.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType voidType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(void.class, parameters);
   }

   private static MethodType intConsumerType() {
      Class<?>[] parameters = {int.class};
      return MethodType.methodType(void.class, parameters);
   }

   private static MethodType intType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(int.class, parameters);
   }

   private static MethodType stateType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(IllegalStateException.class, parameters);
   }

   private static MethodType wrapType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   private static MethodType methodKeyType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static MethodType fieldKeyType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Field.class, parameters);
   }

   private static MethodType stringKeyType() {
      Class<?>[] parameters = {int.class, int.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static MethodType emptyArrayType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(Object[].class, parameters);
   }

   private static MethodType objectConsumerType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(void.class, parameters);
   }

   private static MethodType pairToIntType() {
      Class<?>[] parameters = {Object.class, Object.class};
      return MethodType.methodType(int.class, parameters);
   }

   private static MethodType keyIndexType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(int.class, parameters);
   }

   private static MethodType fieldSearchType() {
      Class<?>[] parameters = {Object.class, Object.class, Object.class};
      return MethodType.methodType(Field.class, parameters);
   }

   private static MethodType classKeyType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Class.class, parameters);
   }

   private static MethodType methodSearchType() {
      Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static void staticPrologue() {
      try {
         linkSite(0, voidType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static void staticFlag(int value) {
      try {
         linkSite(2, intConsumerType()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int constructorFlag() {
      try {
         return (int) linkSite(3, intType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException constructorCheckError(Object error) {
      try {
         return (IllegalStateException) linkSite(4, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException constructorCheckFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(5, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object[] licenseArgs(Object value) {
      try {
         return (Object[]) linkSite(6, wrapType()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method licenseMethod(long key) {
      try {
         return (Method) linkSite(7, methodKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Field licenseField(long key) {
      try {
         return (Field) linkSite(8, fieldKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object[] checksumArgs(Object value) {
      try {
         return (Object[]) linkSite(9, wrapType()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method checksumMethod(long key) {
      try {
         return (Method) linkSite(10, methodKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException licenseCheckError(Object error) {
      try {
         return (IllegalStateException) linkSite(11, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException licenseCheckFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(12, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object[] nameArgs(Object value) {
      try {
         return (Object[]) linkSite(13, wrapType()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String nameString(int id, int key) {
      try {
         return (String) linkSite(14, stringKeyType()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method nameMethod(long key) {
      try {
         return (Method) linkSite(15, methodKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object[] pluginArgs() {
      try {
         return (Object[]) linkSite(16, emptyArrayType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method pluginMethod(long key) {
      try {
         return (Method) linkSite(17, methodKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException nameCheckError(Object error) {
      try {
         return (IllegalStateException) linkSite(18, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException nameCheckFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(19, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static void attachTracker(Object tracker) {
      try {
         linkSite(20, objectConsumerType()).getTarget().invokeExact(tracker);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static void updateFlag(int value) {
      try {
         linkSite(21, intConsumerType()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException attachError(Object error) {
      try {
         return (IllegalStateException) linkSite(22, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int violationsFlag() {
      try {
         return (int) linkSite(23, intType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException violationsError(Object error) {
      try {
         return (IllegalStateException) linkSite(24, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException violationsFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(25, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int sessionFlag() {
      try {
         return (int) linkSite(26, intType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException sessionPlayerError(Object error) {
      try {
         return (IllegalStateException) linkSite(27, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException sessionPlayerFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(28, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException sessionValueError(Object error) {
      try {
         return (IllegalStateException) linkSite(29, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException sessionValueFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(30, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int recentFlag() {
      try {
         return (int) linkSite(31, intType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException recentError(Object error) {
      try {
         return (IllegalStateException) linkSite(32, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException recentFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(33, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int resetFlag() {
      try {
         return (int) linkSite(34, intType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int cancelFlag() {
      try {
         return (int) linkSite(35, intType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException cancelError(Object error) {
      try {
         return (IllegalStateException) linkSite(36, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int reportFlag() {
      try {
         return (int) linkSite(37, intType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int eventLevel(Object tracker, Object player) {
      try {
         return (int) linkSite(38, pairToIntType()).getTarget().invokeExact(tracker, player);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException eventError(Object error) {
      try {
         return (IllegalStateException) linkSite(39, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException eventFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(40, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException sessionInitError(Object error) {
      try {
         return (IllegalStateException) linkSite(41, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException sessionInitFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(42, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException recentInitError(Object error) {
      try {
         return (IllegalStateException) linkSite(43, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException recentInitFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(44, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException violationInitError(Object error) {
      try {
         return (IllegalStateException) linkSite(45, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException violationInitFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(46, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Field senderField(long key) {
      try {
         return (Field) linkSite(47, fieldKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object[] pingLabelArgs(Object value) {
      try {
         return (Object[]) linkSite(48, wrapType()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String pingLabelString(int id, int key) {
      try {
         return (String) linkSite(49, stringKeyType()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method pingLabelMethod(long key) {
      try {
         return (Method) linkSite(50, methodKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object[] tpsLabelArgs(Object value) {
      try {
         return (Object[]) linkSite(51, wrapType()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String tpsLabelString(int id, int key) {
      try {
         return (String) linkSite(52, stringKeyType()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method tpsLabelMethod(long key) {
      try {
         return (Method) linkSite(53, methodKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object[] levelLabelArgs(Object value) {
      try {
         return (Object[]) linkSite(54, wrapType()).getTarget().invokeExact(value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String levelLabelString(int id, int key) {
      try {
         return (String) linkSite(55, stringKeyType()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method levelLabelMethod(long key) {
      try {
         return (Method) linkSite(56, methodKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int decreaseFlag() {
      try {
         return (int) linkSite(57, intType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException decreaseError(Object error) {
      try {
         return (IllegalStateException) linkSite(58, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException decreaseFailure(Object error) {
      try {
         return (IllegalStateException) linkSite(59, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException decreaseStoreError(Object error) {
      try {
         return (IllegalStateException) linkSite(60, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int codeFlag() {
      try {
         return (int) linkSite(61, intType()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static IllegalStateException codeError(Object error) {
      try {
         return (IllegalStateException) linkSite(62, stateType()).getTarget().invokeExact(error);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int classIndex(long key) {
      try {
         return (int) linkSite(63, keyIndexType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Field declaredFieldSite(Object owner, Object name, Object type) {
      try {
         return (Field) linkSite(64, fieldSearchType()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Field interfaceFieldSite(Object owner, Object name, Object type) {
      try {
         return (Field) linkSite(65, fieldSearchType()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int fieldIndex(long key) {
      try {
         return (int) linkSite(66, keyIndexType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Class fieldOwner(long key) {
      try {
         return (Class) linkSite(67, classKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Class fieldTypeClass(long key) {
      try {
         return (Class) linkSite(68, classKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Field fieldLookup(Object owner, Object name, Object type) {
      try {
         return (Field) linkSite(69, fieldSearchType()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Field fieldInterfaceLookup(Object owner, Object name, Object type) {
      try {
         return (Field) linkSite(70, fieldSearchType()).getTarget().invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Class fieldFallbackClass(long key) {
      try {
         return (Class) linkSite(71, classKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method declaredMethodSite(Object owner, Object name, Object type, int count, Class[] parameters) {
      try {
         return (Method) linkSite(72, methodSearchType()).getTarget().invokeExact(owner, name, type, count, parameters);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method interfaceMethodSite(Object owner, Object name, Object type, int count, Class[] parameters) {
      try {
         return (Method) linkSite(73, methodSearchType()).getTarget().invokeExact(owner, name, type, count, parameters);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static int methodIndex(long key) {
      try {
         return (int) linkSite(74, keyIndexType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Class methodOwner(long key) {
      try {
         return (Class) linkSite(75, classKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Class methodParameterClass(long key) {
      try {
         return (Class) linkSite(76, classKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method methodLookup(Object owner, Object name, Object type, int count, Class[] parameters) {
      try {
         return (Method) linkSite(77, methodSearchType()).getTarget().invokeExact(owner, name, type, count, parameters);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Class methodFallbackClass(long key) {
      try {
         return (Class) linkSite(78, classKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Method methodInterfaceLookup(Object owner, Object name, Object type, int count, Class[] parameters) {
      try {
         return (Method) linkSite(79, methodSearchType()).getTarget().invokeExact(owner, name, type, count, parameters);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Class methodInterfaceFallbackClass(long key) {
      try {
         return (Class) linkSite(80, classKeyType()).getTarget().invokeExact(key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Caches the linked call site or the linkage failure of each cell
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(81);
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
         if (error != null) {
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
