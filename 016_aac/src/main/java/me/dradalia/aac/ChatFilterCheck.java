package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ChatFilterCheck extends PlayerViolationTracker {
	private ConcurrentMap chatCounts;
	private CacheBuilder lastMessages;
	private CacheBuilder seenMessages;
	private CacheBuilder flaggedPlayers;
	private CacheBuilder cooldowns;
	private volatile List patterns;
	private int threshold;
	private int timeout;
	private static AAC[] aacs;
	private static final String[] encryptedStrings;
	private static final String[] decryptedStrings;
	private static Object[] resolvedObjects;
	private static String[] resolvedNames;

	static {
		initTables();
		String[] strings = new String[11];
		int count = 0;
		String data = StringDecoder.decode("");
		int length = data.length();
		char partLength = '\r';
		int pos = -1;
		setAacs((AAC[]) null);
		int key = 203;
		boolean secondTable = false;
		// Unpacks two tables of length-prefixed parts, each XOR-masked with its table key and a 7-value cycle
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 217;
						break;
					case 1:
						mask = 149;
						break;
					case 2:
						mask = 93;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 25;
						break;
					case 5:
						mask = 188;
						break;
					default:
						mask = 24;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += partLength) < length) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondTable) {
				break;
			}
			data = StringDecoder.decode("");
			length = data.length();
			partLength = '\u000e';
			pos = -1;
			key = 45;
			secondTable = true;
		}
		encryptedStrings = strings;
		decryptedStrings = new String[11];
	}

	public ChatFilterCheck(AAC aac) {
		super(aac);
		try {
			AAC[] aacs = getAacs();
			this.chatCounts = new ConcurrentHashMap();
			this.patterns = new ArrayList();
			this.threshold = 5;
			this.timeout = 10;
			this.threshold = this.plugin.getConfig().getInt((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30210, 2554))));
			this.patterns = this.plugin.getConfig().getStringList((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30211, -9111))));
			this.timeout = this.plugin.getConfig().getInt((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30212, 22996))));
			Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new PlayerRegistrationTask(this), 200L, 200L);
			Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new OnlinePlayerTask2(this), 200L, 300L);

			try {
				this.lastMessages = CacheBuilder.builder().expirationPolicy(EntryState.CREATED).expiration(10L, TimeUnit.SECONDS).build();
				this.seenMessages = CacheBuilder.builder().expirationPolicy(EntryState.CREATED).expiration(5L, TimeUnit.SECONDS).build();
				this.flaggedPlayers = CacheBuilder.builder().expirationPolicy(EntryState.CREATED).expiration(10L, TimeUnit.SECONDS).build();
				this.cooldowns = CacheBuilder.builder().expirationPolicy(EntryState.CREATED).expiration((long) (this.timeout * 50), TimeUnit.MILLISECONDS).build();
				if (aacs != null) {
					AAC.setState(new int[4]);
				}
			} catch (RuntimeException e) {
				throw unwrap(e);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		try {
			AAC[] aacs = getAacs();

			try {
				if (((ExemptionChecker) resolveField(1070401657824113L).get(this.plugin)).isExempt(event.getPlayer())) {
					return;
				}
			} catch (RuntimeException e) {
				throw unwrap(e);
			}

			Player player = event.getPlayer();
			boolean flag = this.cooldowns.containsKey(player.getUniqueId());
			if (aacs == null) {
				if (flag) {
					// The player wrote again before the cooldown ran out
					HackType type = (HackType) resolveField(813320454604128L).get(null);
					String playerName = (String) invoke(resolveMethod(910698416974038L), player, emptyArgs());
					flag = this.handleViolation(player.getUniqueId(), 5, type,
							playerName + (String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30222, -28793))));
					if (flag) {
						event.setCancelled(true);
						String prefix = (String) resolveField(1183050442380023L).get(null);
						MessageFormatter formatter = (MessageFormatter) resolveField(930359108464381L).get(this.plugin);
						player.sendMessage(prefix + formatter.format((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30220, -29913)))));
					}
					return;
				}

				flag = this.chatCounts.containsKey(player.getUniqueId());
				int count = 0;
				if (flag) {
					this.chatCounts.put(player.getUniqueId(), ((Integer) this.chatCounts.get(player.getUniqueId())).intValue() + 1);
					count = (Integer) this.chatCounts.get(player.getUniqueId());
				}

				if (!flag || count != this.threshold) {
					String message = event.getMessage();
					Iterator patternIterator = this.patterns.iterator();
					while (patternIterator.hasNext()) {
						String pattern = (String) patternIterator.next();
						// Messages matching a configured pattern are not checked
						if ((Boolean) invoke(resolveMethod(1017917746493176L), null, pairArgs(pattern, message))) {
							return;
						}
					}

					boolean repeated = this.lastMessages.containsKey(player.getUniqueId());
					if (repeated) {
						repeated = (Boolean) invoke(resolveMethod(1017917746493176L), null, pairArgs(message, (String) this.lastMessages.get(player.getUniqueId())));
					}
					if (repeated) {
						// Resembles the player's previous message
						boolean flagged = this.flaggedPlayers.containsKey(player.getUniqueId());
						HackType type = (HackType) resolveField(813320454604128L).get(null);
						String playerName = (String) invoke(resolveMethod(910698416974038L), player, emptyArgs());
						String reason = playerName + (String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30224, -28440)));
						if (flagged) {
							if (this.handleViolation(player.getUniqueId(), 4, type, reason)) {
								String prefix = (String) resolveField(1183050442380023L).get(null);
								MessageFormatter formatter = (MessageFormatter) resolveField(930359108464381L).get(this.plugin);
								player.sendMessage(prefix + formatter.format((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30223, 29253)))));
							}
							return;
						}
						if (!this.handleViolation(player.getUniqueId(), 2, type, reason)) {
							return;
						}
						this.flaggedPlayers.put(player.getUniqueId(), true);
						String prefix = (String) resolveField(1183050442380023L).get(null);
						MessageFormatter formatter = (MessageFormatter) resolveField(930359108464381L).get(this.plugin);
						player.sendMessage(prefix + formatter.format((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30223, 29253)))));
						return;
					}

					Iterator seenIterator = this.seenMessages.keySet().iterator();
					while (seenIterator.hasNext()) {
						String seen = (String) seenIterator.next();
						if ((Boolean) invoke(resolveMethod(1017917746493176L), null, pairArgs(message, seen))) {
							// Resembles a message seen recently
							this.seenMessages.put(message, true);
							boolean flagged = this.flaggedPlayers.containsKey(player.getUniqueId());
							HackType type = (HackType) resolveField(813320454604128L).get(null);
							String playerName = (String) invoke(resolveMethod(910698416974038L), player, emptyArgs());
							String reason = playerName
									+ (String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30217, -17045)))
									+ message
									+ (String) invoke(resolveMethod(763317098678263L), null, singleArgs(StringDecoder.decode("")));
							if (flagged) {
								if (this.handleViolation(player.getUniqueId(), 3, type, reason)) {
									String prefix = (String) resolveField(1183050442380023L).get(null);
									MessageFormatter formatter = (MessageFormatter) resolveField(930359108464381L).get(this.plugin);
									player.sendMessage(prefix + formatter.format((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30218, -1352)))));
									event.setCancelled(true);
								}
							} else if (this.handleViolation(player.getUniqueId(), 2, type, reason)) {
								String prefix = (String) resolveField(1183050442380023L).get(null);
								MessageFormatter formatter = (MessageFormatter) resolveField(930359108464381L).get(this.plugin);
								player.sendMessage(prefix + formatter.format((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30218, -1352)))));
								event.setCancelled(true);
								this.flaggedPlayers.put(player.getUniqueId(), true);
							}
							return;
						}
					}

					Iterator lastIterator = this.lastMessages.values().iterator();
					while (lastIterator.hasNext()) {
						String last = (String) lastIterator.next();
						if ((Boolean) invoke(resolveMethod(1017917746493176L), null, pairArgs(message, last))) {
							this.seenMessages.put(message, true);
						}
					}
					this.lastMessages.put(player.getUniqueId(), message);
					this.cooldowns.put(player.getUniqueId(), true);
					return;
				}

				// The message count reached the configured threshold
				flag = this.flaggedPlayers.containsKey(player.getUniqueId());
				HackType type = (HackType) resolveField(813320454604128L).get(null);
				String playerName = (String) invoke(resolveMethod(910698416974038L), player, emptyArgs());
				String reason = playerName + (String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30219, -2133)));
				if (flag) {
					if (this.handleViolation(player.getUniqueId(), 6, type, reason)) {
						String prefix = (String) resolveField(1183050442380023L).get(null);
						MessageFormatter formatter = (MessageFormatter) resolveField(930359108464381L).get(this.plugin);
						player.sendMessage(prefix + formatter.format((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30221, -1782)))));
					}
					return;
				}
				flag = this.handleViolation(player.getUniqueId(), 4, type, reason);
			}

			if (!flag) {
				return;
			}
			this.flaggedPlayers.put(player.getUniqueId(), true);
			String prefix = (String) resolveField(1183050442380023L).get(null);
			MessageFormatter formatter = (MessageFormatter) resolveField(930359108464381L).get(this.plugin);
			player.sendMessage(prefix + formatter.format((String) invoke(resolveMethod(763317098678263L), null, singleArgs(decryptString(-30221, -1782)))));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static ConcurrentMap getChatCounts(ChatFilterCheck chatFilterCheck) {
		return chatFilterCheck.chatCounts;
	}

	static void recordViolation(ChatFilterCheck chatFilterCheck, UUID uuid, int amount) {
		chatFilterCheck.reduceViolations(uuid, amount);
	}

	public static void setAacs(AAC[] aacs) {
		ChatFilterCheck.aacs = aacs;
	}

	public static AAC[] getAacs() {
		return aacs;
	}

	private static RuntimeException unwrap(RuntimeException runtimeException) {
		return runtimeException;
	}

	private static String decryptString(int key, int id) {
		int index = (key ^ 0xffff89f4) & 0xffff;
		if (decryptedStrings[index] == null) {
			char[] stringChars = encryptedStrings[index].toCharArray();
			int shift = stringChars[0] & 255;
			switch (shift) {
				case 0:
					shift = 17;
					break;
				case 1:
					shift = 222;
					break;
				case 2:
					shift = 126;
					break;
				case 3:
					shift = 191;
					break;
				case 4:
					shift = 143;
					break;
				case 5:
					shift = 235;
					break;
				case 6:
					shift = 172;
					break;
				case 7:
					shift = 88;
					break;
				case 8:
					shift = 29;
					break;
				case 9:
					shift = 98;
					break;
				case 10:
					shift = 178;
					break;
				case 11:
					shift = 49;
					break;
				case 12:
					shift = 169;
					break;
				case 13:
					shift = 237;
					break;
				case 14:
					shift = 253;
					break;
				case 15:
					shift = 248;
					break;
				case 16:
					shift = 179;
					break;
				case 17:
					shift = 45;
					break;
				case 18:
					shift = 81;
					break;
				case 19:
					shift = 99;
					break;
				case 20:
					shift = 234;
					break;
				case 21:
					shift = 9;
					break;
				case 22:
					shift = 73;
					break;
				case 23:
					shift = 231;
					break;
				case 24:
					shift = 247;
					break;
				case 25:
					shift = 141;
					break;
				case 26:
					shift = 119;
					break;
				case 27:
					shift = 36;
					break;
				case 28:
					shift = 197;
					break;
				case 29:
					shift = 48;
					break;
				case 30:
					shift = 35;
					break;
				case 31:
					shift = 124;
					break;
				case 32:
					shift = 146;
					break;
				case 33:
					shift = 183;
					break;
				case 34:
					shift = 121;
					break;
				case 35:
					shift = 175;
					break;
				case 36:
					shift = 53;
					break;
				case 37:
					shift = 243;
					break;
				case 38:
					shift = 77;
					break;
				case 39:
					shift = 200;
					break;
				case 40:
					shift = 198;
					break;
				case 41:
					shift = 137;
					break;
				case 42:
					shift = 193;
					break;
				case 43:
					shift = 122;
					break;
				case 44:
					shift = 101;
					break;
				case 45:
					shift = 116;
					break;
				case 46:
					shift = 66;
					break;
				case 47:
					shift = 214;
					break;
				case 48:
					shift = 246;
					break;
				case 49:
					shift = 95;
					break;
				case 50:
					shift = 115;
					break;
				case 51:
					shift = 176;
					break;
				case 52:
					shift = 211;
					break;
				case 53:
					shift = 192;
					break;
				case 54:
					shift = 213;
					break;
				case 55:
					shift = 161;
					break;
				case 56:
					shift = 23;
					break;
				case 57:
					shift = 57;
					break;
				case 58:
					shift = 251;
					break;
				case 59:
					shift = 90;
					break;
				case 60:
					shift = 199;
					break;
				case 61:
					shift = 158;
					break;
				case 62:
					shift = 130;
					break;
				case 63:
					shift = 154;
					break;
				case 64:
					shift = 145;
					break;
				case 65:
					shift = 233;
					break;
				case 66:
					shift = 108;
					break;
				case 67:
					shift = 144;
					break;
				case 68:
					shift = 118;
					break;
				case 69:
					shift = 85;
					break;
				case 70:
					shift = 86;
					break;
				case 71:
					shift = 210;
					break;
				case 72:
					shift = 1;
					break;
				case 73:
					shift = 76;
					break;
				case 74:
					shift = 46;
					break;
				case 75:
					shift = 133;
					break;
				case 76:
					shift = 227;
					break;
				case 77:
					shift = 41;
					break;
				case 78:
					shift = 30;
					break;
				case 79:
					shift = 120;
					break;
				case 80:
					shift = 111;
					break;
				case 81:
					shift = 166;
					break;
				case 82:
					shift = 140;
					break;
				case 83:
					shift = 230;
					break;
				case 84:
					shift = 47;
					break;
				case 85:
					shift = 38;
					break;
				case 86:
					shift = 65;
					break;
				case 87:
					shift = 167;
					break;
				case 88:
					shift = 74;
					break;
				case 89:
					shift = 93;
					break;
				case 90:
					shift = 31;
					break;
				case 91:
					shift = 223;
					break;
				case 92:
					shift = 54;
					break;
				case 93:
					shift = 138;
					break;
				case 94:
					shift = 52;
					break;
				case 95:
					shift = 8;
					break;
				case 96:
					shift = 245;
					break;
				case 97:
					shift = 187;
					break;
				case 98:
					shift = 180;
					break;
				case 99:
					shift = 186;
					break;
				case 100:
					shift = 153;
					break;
				case 101:
					shift = 34;
					break;
				case 102:
					shift = 79;
					break;
				case 103:
					shift = 206;
					break;
				case 104:
					shift = 229;
					break;
				case 105:
					shift = 232;
					break;
				case 106:
					shift = 13;
					break;
				case 107:
					shift = 189;
					break;
				case 108:
					shift = 100;
					break;
				case 109:
					shift = 226;
					break;
				case 110:
					shift = 43;
					break;
				case 111:
					shift = 69;
					break;
				case 112:
					shift = 106;
					break;
				case 113:
					shift = 102;
					break;
				case 114:
					shift = 171;
					break;
				case 115:
					shift = 0;
					break;
				case 116:
					shift = 209;
					break;
				case 117:
					shift = 37;
					break;
				case 118:
					shift = 219;
					break;
				case 119:
					shift = 32;
					break;
				case 120:
					shift = 83;
					break;
				case 121:
					shift = 240;
					break;
				case 122:
					shift = 7;
					break;
				case 123:
					shift = 63;
					break;
				case 124:
					shift = 224;
					break;
				case 125:
					shift = 56;
					break;
				case 126:
					shift = 215;
					break;
				case 127:
					shift = 217;
					break;
				case 128:
					shift = 42;
					break;
				case 129:
					shift = 184;
					break;
				case 130:
					shift = 135;
					break;
				case 131:
					shift = 110;
					break;
				case 132:
					shift = 155;
					break;
				case 133:
					shift = 136;
					break;
				case 134:
					shift = 14;
					break;
				case 135:
					shift = 40;
					break;
				case 136:
					shift = 148;
					break;
				case 137:
					shift = 202;
					break;
				case 138:
					shift = 149;
					break;
				case 139:
					shift = 10;
					break;
				case 140:
					shift = 128;
					break;
				case 141:
					shift = 3;
					break;
				case 142:
					shift = 64;
					break;
				case 143:
					shift = 150;
					break;
				case 144:
					shift = 242;
					break;
				case 145:
					shift = 190;
					break;
				case 146:
					shift = 139;
					break;
				case 147:
					shift = 212;
					break;
				case 148:
					shift = 5;
					break;
				case 149:
					shift = 70;
					break;
				case 150:
					shift = 15;
					break;
				case 151:
					shift = 24;
					break;
				case 152:
					shift = 117;
					break;
				case 153:
					shift = 26;
					break;
				case 154:
					shift = 203;
					break;
				case 155:
					shift = 207;
					break;
				case 156:
					shift = 250;
					break;
				case 157:
					shift = 80;
					break;
				case 158:
					shift = 255;
					break;
				case 159:
					shift = 205;
					break;
				case 160:
					shift = 58;
					break;
				case 161:
					shift = 20;
					break;
				case 162:
					shift = 142;
					break;
				case 163:
					shift = 84;
					break;
				case 164:
					shift = 221;
					break;
				case 165:
					shift = 114;
					break;
				case 166:
					shift = 131;
					break;
				case 167:
					shift = 157;
					break;
				case 168:
					shift = 96;
					break;
				case 169:
					shift = 94;
					break;
				case 170:
					shift = 21;
					break;
				case 171:
					shift = 109;
					break;
				case 172:
					shift = 2;
					break;
				case 173:
					shift = 170;
					break;
				case 174:
					shift = 201;
					break;
				case 175:
					shift = 163;
					break;
				case 176:
					shift = 104;
					break;
				case 177:
					shift = 238;
					break;
				case 178:
					shift = 50;
					break;
				case 179:
					shift = 196;
					break;
				case 180:
					shift = 252;
					break;
				case 181:
					shift = 164;
					break;
				case 182:
					shift = 61;
					break;
				case 183:
					shift = 4;
					break;
				case 184:
					shift = 22;
					break;
				case 185:
					shift = 87;
					break;
				case 186:
					shift = 152;
					break;
				case 187:
					shift = 249;
					break;
				case 188:
					shift = 218;
					break;
				case 189:
					shift = 204;
					break;
				case 190:
					shift = 160;
					break;
				case 191:
					shift = 225;
					break;
				case 192:
					shift = 123;
					break;
				case 193:
					shift = 151;
					break;
				case 194:
					shift = 236;
					break;
				case 195:
					shift = 19;
					break;
				case 196:
					shift = 156;
					break;
				case 197:
					shift = 174;
					break;
				case 198:
					shift = 228;
					break;
				case 199:
					shift = 12;
					break;
				case 200:
					shift = 67;
					break;
				case 201:
					shift = 92;
					break;
				case 202:
					shift = 75;
					break;
				case 203:
					shift = 55;
					break;
				case 204:
					shift = 16;
					break;
				case 205:
					shift = 39;
					break;
				case 206:
					shift = 216;
					break;
				case 207:
					shift = 28;
					break;
				case 208:
					shift = 62;
					break;
				case 209:
					shift = 113;
					break;
				case 210:
					shift = 173;
					break;
				case 211:
					shift = 188;
					break;
				case 212:
					shift = 177;
					break;
				case 213:
					shift = 51;
					break;
				case 214:
					shift = 112;
					break;
				case 215:
					shift = 33;
					break;
				case 216:
					shift = 97;
					break;
				case 217:
					shift = 241;
					break;
				case 218:
					shift = 82;
					break;
				case 219:
					shift = 127;
					break;
				case 220:
					shift = 59;
					break;
				case 221:
					shift = 244;
					break;
				case 222:
					shift = 208;
					break;
				case 223:
					shift = 68;
					break;
				case 224:
					shift = 132;
					break;
				case 225:
					shift = 168;
					break;
				case 226:
					shift = 103;
					break;
				case 227:
					shift = 91;
					break;
				case 228:
					shift = 105;
					break;
				case 229:
					shift = 72;
					break;
				case 230:
					shift = 25;
					break;
				case 231:
					shift = 194;
					break;
				case 232:
					shift = 165;
					break;
				case 233:
					shift = 254;
					break;
				case 234:
					shift = 185;
					break;
				case 235:
					shift = 181;
					break;
				case 236:
					shift = 89;
					break;
				case 237:
					shift = 239;
					break;
				case 238:
					shift = 71;
					break;
				case 239:
					shift = 182;
					break;
				case 240:
					shift = 159;
					break;
				case 241:
					shift = 162;
					break;
				case 242:
					shift = 107;
					break;
				case 243:
					shift = 11;
					break;
				case 244:
					shift = 129;
					break;
				case 245:
					shift = 44;
					break;
				case 246:
					shift = 147;
					break;
				case 247:
					shift = 27;
					break;
				case 248:
					shift = 60;
					break;
				case 249:
					shift = 6;
					break;
				case 250:
					shift = 78;
					break;
				case 251:
					shift = 18;
					break;
				case 252:
					shift = 195;
					break;
				case 253:
					shift = 134;
					break;
				case 254:
					shift = 220;
					break;
				default:
					shift = 125;
			}

			int keyLow = (id & 255) - shift;
			if (keyLow < 0) {
				keyLow += 256;
			}

			int keyHigh = ((id & '\uffff') >>> 8) - shift;
			if (keyHigh < 0) {
				keyHigh += 256;
			}

			for (int i = 0; i < stringChars.length; ++i) {
				if (i % 2 == 0) {
					stringChars[i] = (char) (stringChars[i] ^ keyLow);
					keyLow = ((keyLow >>> 3 | keyLow << 5) ^ stringChars[i]) & 255;
				} else {
					stringChars[i] = (char) (stringChars[i] ^ keyHigh);
					keyHigh = ((keyHigh >>> 3 | keyHigh << 5) ^ stringChars[i]) & 255;
				}
			}

			decryptedStrings[index] = (new String(stringChars)).intern();
		}

		return decryptedStrings[index];
	}

	// Decodes the lookup name of an encoded handle once and caches it
	private static int resolveIndex(long encoded) {
		int index = (int) (encoded >>> 46);
		if (resolvedNames[index] != null) {
			return index;
		} else {
			Object obj = resolvedObjects[index];
			int seedBase;
			switch ((int) (encoded >>> 42 & 63L)) {
				case 0:
					seedBase = 30;
					break;
				case 1:
					seedBase = 38;
					break;
				case 2:
					seedBase = 55;
					break;
				case 3:
					seedBase = 23;
					break;
				case 4:
					seedBase = 61;
					break;
				case 5:
					seedBase = 2;
					break;
				case 6:
					seedBase = 6;
					break;
				case 7:
					seedBase = 37;
					break;
				case 8:
					seedBase = 43;
					break;
				case 9:
					seedBase = 42;
					break;
				case 10:
					seedBase = 45;
					break;
				case 11:
					seedBase = 27;
					break;
				case 12:
					seedBase = 24;
					break;
				case 13:
					seedBase = 1;
					break;
				case 14:
					seedBase = 48;
					break;
				case 15:
					seedBase = 57;
					break;
				case 16:
					seedBase = 17;
					break;
				case 17:
					seedBase = 8;
					break;
				case 18:
					seedBase = 40;
					break;
				case 19:
					seedBase = 18;
					break;
				case 20:
					seedBase = 39;
					break;
				case 21:
					seedBase = 59;
					break;
				case 22:
					seedBase = 56;
					break;
				case 23:
					seedBase = 41;
					break;
				case 24:
					seedBase = 10;
					break;
				case 25:
					seedBase = 35;
					break;
				case 26:
					seedBase = 11;
					break;
				case 27:
					seedBase = 28;
					break;
				case 28:
					seedBase = 9;
					break;
				case 29:
					seedBase = 62;
					break;
				case 30:
					seedBase = 44;
					break;
				case 31:
					seedBase = 0;
					break;
				case 32:
					seedBase = 51;
					break;
				case 33:
					seedBase = 29;
					break;
				case 34:
					seedBase = 63;
					break;
				case 35:
					seedBase = 34;
					break;
				case 36:
					seedBase = 16;
					break;
				case 37:
					seedBase = 33;
					break;
				case 38:
					seedBase = 15;
					break;
				case 39:
					seedBase = 47;
					break;
				case 40:
					seedBase = 14;
					break;
				case 41:
					seedBase = 21;
					break;
				case 42:
					seedBase = 31;
					break;
				case 43:
					seedBase = 4;
					break;
				case 44:
					seedBase = 20;
					break;
				case 45:
					seedBase = 3;
					break;
				case 46:
					seedBase = 5;
					break;
				case 47:
					seedBase = 52;
					break;
				case 48:
					seedBase = 54;
					break;
				case 49:
					seedBase = 12;
					break;
				case 50:
					seedBase = 19;
					break;
				case 51:
					seedBase = 22;
					break;
				case 52:
					seedBase = 58;
					break;
				case 53:
					seedBase = 32;
					break;
				case 54:
					seedBase = 36;
					break;
				case 55:
					seedBase = 7;
					break;
				case 56:
					seedBase = 50;
					break;
				case 57:
					seedBase = 26;
					break;
				case 58:
					seedBase = 46;
					break;
				case 59:
					seedBase = 49;
					break;
				case 60:
					seedBase = 25;
					break;
				case 61:
					seedBase = 60;
					break;
				case 62:
					seedBase = 53;
					break;
				default:
					seedBase = 13;
			}

			int[] shift = new int[6];
			for (int i = 0; i < 6; ++i) {
				int v = (int) (encoded >>> 7 * (5 - i) & 127L) - seedBase;
				if (v < 0) {
					v += 128;
				}

				shift[i] = v;
			}

			char[] array = ((String) obj).toCharArray();

			for (int i1 = 0; i1 < array.length; ++i1) {
				int s = shift[i1 % shift.length];
				if (s == 0) {
					break;
				}

				array[i1] = (char) (array[i1] ^ s);
			}

			resolvedNames[index] = new String(array);
			return index;
		}
	}

	private static void initTables() {
		resolvedNames = new String[17];
		resolvedObjects = new Object[17];
		resolvedObjects[0] = ReflectionNameDecoder.decode("");
		resolvedObjects[1] = ReflectionNameDecoder.decode("");
		resolvedObjects[2] = ReflectionNameDecoder.decode("");
		resolvedObjects[3] = ReflectionNameDecoder.decode("");
		resolvedObjects[4] = ReflectionNameDecoder.decode("");
		resolvedObjects[5] = ReflectionNameDecoder.decode("");
		resolvedObjects[6] = ReflectionNameDecoder.decode("");
		resolvedObjects[7] = ReflectionNameDecoder.decode("");
		resolvedObjects[8] = boolean.class;
		resolvedNames[8] = ReflectionNameDecoder.decode("");
		resolvedObjects[9] = ReflectionNameDecoder.decode("");
		resolvedObjects[10] = ReflectionNameDecoder.decode("");
		resolvedObjects[11] = ReflectionNameDecoder.decode("");
		resolvedObjects[12] = ReflectionNameDecoder.decode("");
		resolvedObjects[13] = ReflectionNameDecoder.decode("");
		resolvedObjects[14] = ReflectionNameDecoder.decode("");
		resolvedObjects[15] = ReflectionNameDecoder.decode("");
		resolvedObjects[16] = ReflectionNameDecoder.decode("");
	}

	private static Class resolveClass(long encoded) {
		int index = resolveIndex(encoded);
		Object obj = resolvedObjects[index];

		try {
			if (obj instanceof String) {
				Class cls = Class.forName(resolvedNames[index]);
				resolvedObjects[index] = cls;
				return cls;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}

		return (Class) obj;
	}

	private static Field findField(Class cls, String fieldName, Class fieldType) {
		for (Field field : cls.getDeclaredFields()) {
			if (field.getName().equals(fieldName) && field.getType() == fieldType) {
				return field;
			}
		}

		return null;
	}

	private static Field findFieldInInterfaces(Class cls, String fieldName, Class fieldType) {
		Field field = findField(cls, fieldName, fieldType);
		if (field != null) {
			return field;
		}

		Class[] interfaces = cls.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; ++i) {
				Field interfaceField = findFieldInInterfaces(interfaces[i], fieldName, fieldType);
				if (interfaceField != null) {
					return interfaceField;
				}
			}
		}

		return null;
	}

	private static Field resolveField(long encoded) {
		int index = resolveIndex(encoded);
		Object obj = resolvedObjects[index];
		if (!(obj instanceof String)) {
			return (Field) obj;
		} else {
			String spec = resolvedNames[index];
			int start = spec.indexOf('\b');
			Class cls = resolveClass(Long.parseLong(spec.substring(0, start), 36));
			int pos = start + 1;
			int nameEnd = spec.indexOf('\b', pos);
			String fieldName = spec.substring(pos, nameEnd);
			pos = nameEnd + 1;
			Class fieldType = resolveClass(Long.parseLong(spec.substring(pos), 36));
			Class current = cls;

			while (true) {
				Field field = findField(current, fieldName, fieldType);
				if (field != null) {
					resolvedObjects[index] = field;
					return field;
				}

				Class[] interfaces = current.getInterfaces();
				if (interfaces != null) {
					for (int i = 0; i < interfaces.length; ++i) {
						field = findFieldInInterfaces(interfaces[i], fieldName, fieldType);
						if (field != null) {
							resolvedObjects[index] = field;
							return field;
						}
					}
				}

				if (current.getName().equals(StringDecoder.decode(""))) {
					StringBuffer sb = new StringBuffer();
					sb.append(StringDecoder.decode(""))
							.append(cls.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
					throw new RuntimeException(sb.toString());
				}

				current = current.getSuperclass();
				if (current == null) {
					current = resolveClass(122748051907082L);
				}
			}
		}
	}

	private static Object[] emptyArgs() {
		return new Object[0];
	}

	private static Object[] pairArgs(Object first, Object second) {
		return new Object[]{first, second};
	}

	private static Object[] singleArgs(Object arg) {
		return new Object[]{arg};
	}

	private static Method findMethod(Class cls, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
		for (Method method : cls.getDeclaredMethods()) {
			if (method.getName().equals(methodName) && method.getReturnType() == returnType) {
				Class[] parameterTypes = method.getParameterTypes();
				if (parameterTypes.length == paramCount) {
					int i = 0;
					while (true) {
						if (i >= paramCount) {
							return method;
						}

						if (parameterTypes[i] != paramTypes[i]) {
							break;
						}

						++i;
					}
				}
			}
		}

		return null;
	}

	private static Method findMethodInInterfaces(Class cls, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
		Method method = findMethod(cls, methodName, returnType, paramCount, paramTypes);
		if (method != null) {
			return method;
		}

		Class[] interfaces = cls.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; ++i) {
				Method interfaceMethod = findMethodInInterfaces(interfaces[i], methodName, returnType, paramCount, paramTypes);
				if (interfaceMethod != null) {
					return interfaceMethod;
				}
			}
		}

		return null;
	}

	private static Method resolveMethod(long encoded) {
		int index = resolveIndex(encoded);
		Object obj = resolvedObjects[index];
		if (obj instanceof String) {
			String spec = resolvedNames[index];
			int start = spec.indexOf('\b');
			Class cls = resolveClass(Long.parseLong(spec.substring(0, start), 36));
			start++;
			int nameEnd = spec.indexOf('\b', start);
			String methodName = spec.substring(start, nameEnd);
			// The encoded types are the parameter types followed by the return type
			int typeCount = -1;
			int search = nameEnd;
			do {
				++typeCount;
				++search;
			} while ((search = spec.indexOf('\b', search)) > -1);

			int paramCount = typeCount - 1;
			Class[] paramTypes = new Class[paramCount];
			Class returnType = null;
			int p = nameEnd + 1;

			for (int i = 0; i < typeCount; ++i) {
				int e = spec.indexOf('\b', p);
				returnType = resolveClass(Long.parseLong(spec.substring(p, e), 36));
				if (i < paramCount) {
					paramTypes[i] = returnType;
				}

				p = e + 1;
			}

			Class current = cls;

			Method method;
			while (true) {
				method = findMethod(current, methodName, returnType, paramCount, paramTypes);
				if (method != null) {
					resolvedObjects[index] = method;
					return method;
				}

				if (current.getName().equals(TextDecoder.decode(""))) {
					break;
				}

				Class searched = current;
				current = current.getSuperclass();
				if (current == null) {
					current = resolveClass(122748051907082L);
					if (current == searched) {
						break;
					}
				}
			}

			current = cls;

			Class[] interfaces;
			while (true) {
				if ((interfaces = current.getInterfaces()) != null) {
					for (int i = 0; i < interfaces.length; ++i) {
						method = findMethodInInterfaces(interfaces[i], methodName, returnType, paramCount, paramTypes);
						if (method != null) {
							resolvedObjects[index] = method;
							return method;
						}
					}
				}

				if (current.getName().equals(TextDecoder.decode(""))) {
					break;
				}

				current = current.getSuperclass();
				if (current == null) {
					current = resolveClass(122748051907082L);
				}
			}

			StringBuffer sb = new StringBuffer();
			sb.append(TextDecoder.decode(""))
					.append(cls.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
			int i = 0;

			while (i < paramCount) {
				sb.append(paramTypes[i].getName());
				if (++i < paramCount) {
					sb.append(TextDecoder.decode(""));
				}
			}

			sb.append(')');
			throw new RuntimeException(sb.toString());
		} else {
			return (Method) obj;
		}
	}

	// Invokes reflectively and rethrows the exception thrown by the target itself
	private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
