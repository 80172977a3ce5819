package me.dradalia.anticheat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.plugin.PluginManager;

public class ExemptionChecker {
	private final Set materials;
	private final Set fullBlocks;
	private final MinecraftVersion serverVersion;
	private final String label;
	private Method handleMethod;
	private Method entityMethod;

	private static String controlFlag;
	private static final String[] decodedStrings;
	private static final String[] cachedStrings;
	private static Object[] callSiteTargets;
	private static String[] callSiteNames;

	static {
		initCallSites();
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		int position = -1;
		int key = 112;
		boolean lastBlock = false;
		seedStrings("");
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			// every character is XOR-ed with the block key and a mask cycling over seven values
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 88;
						break;
					case 1:
						mask = 177;
						break;
					case 2:
						mask = 47;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 127;
						break;
					case 5:
						mask = 229;
						break;
					default:
						mask = 154;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				// the next chunk's length is stored right before it
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 2;
			position = -1;
			key = 69;
			lastBlock = true;
		}
		decodedStrings = decoded;
		cachedStrings = new String[14];
	}

	public ExemptionChecker(String plugin) {
		try {
			materials = new HashSet();
			fullBlocks = new HashSet();

			// pick the block sets that match the server version
			Object[] args = v110MarkerArgs(v110MarkerText(5289, -30508));
			Method decoder = v110MarkerDecoder(939048802477269L);
			String marker;
			try {
				marker = (String) decoder.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			if (plugin.contains(marker)) {
				serverVersion = MinecraftVersion.VER_1_10;
				addNetherBlocks();
				addEndBlocks();
				initBlockSets();
			} else {
				args = v19MarkerArgs(v19MarkerText(5290, -22193));
				decoder = v19MarkerDecoder(939048802477269L);
				try {
					marker = (String) decoder.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
				if (plugin.contains(marker)) {
					serverVersion = MinecraftVersion.VER_1_9;
					addEndBlocks();
					initBlockSets();
				} else {
					args = v18MarkerArgs(v18MarkerText(5287, -30897));
					decoder = v18MarkerDecoder(939048802477269L);
					try {
						marker = (String) decoder.invoke(null, args);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
					if (plugin.contains(marker)) {
						serverVersion = MinecraftVersion.VER_1_8;
						initBlockSets();
					} else {
						args = v111MarkerArgs(v111MarkerText(5285, 17645));
						decoder = v111MarkerDecoder(939048802477269L);
						try {
							marker = (String) decoder.invoke(null, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
						if (plugin.contains(marker)) {
							serverVersion = MinecraftVersion.VER_1_11;
							initExtraBlocks();
							addNetherBlocks();
							addEndBlocks();
							initBlockSets();
						} else {
							// unsupported version: report it, act on the plugin and stop
							Logger logger = Bukkit.getLogger();
							args = errorLineArgs(errorLineText(5294, -7775));
							decoder = errorLineDecoder(939048802477269L);
							String errorLine;
							try {
								errorLine = (String) decoder.invoke(null, args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							logger.severe(errorLine);

							Logger detailLogger = Bukkit.getLogger();
							args = errorDetailArgs(errorDetailText(5282, 12165));
							decoder = errorDetailDecoder(939048802477269L);
							String errorDetail;
							try {
								errorDetail = (String) decoder.invoke(null, args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							detailLogger.severe(errorDetail);

							PluginManager pluginManager = Bukkit.getServer().getPluginManager();
							PluginManager lookupManager = Bukkit.getPluginManager();
							args = pluginNameArgs(pluginNameText(5280, -27832));
							decoder = pluginNameDecoder(939048802477269L);
							String pluginName;
							try {
								pluginName = (String) decoder.invoke(null, args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							Object[] actionArgs = pluginActionArgs(lookupManager.getPlugin(pluginName));
							Method action = pluginActionMethod(866228234079632L);
							try {
								action.invoke(pluginManager, actionArgs);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}

							args = failureMessageArgs(failureMessageText(5286, -23961));
							decoder = failureMessageDecoder(939048802477269L);
							String failureMessage;
							try {
								failureMessage = (String) decoder.invoke(null, args);
							} catch (InvocationTargetException e) {
								throw e.getTargetException();
							}
							throw new IllegalStateException(failureMessage);
						}
					}
				}
			}

			Server server = Bukkit.getServer();
			Object[] infoArgs = serverInfoArgs();
			Method infoMethod = serverInfoMethod(705110166898530L);
			Object serverInfo;
			try {
				serverInfo = infoMethod.invoke(server, infoArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			Object[] nameArgs = serverNameArgs();
			Method nameMethod = serverNameMethod(794889538290577L);
			String bukkitVersion;
			try {
				bukkitVersion = (String) nameMethod.invoke(serverInfo, nameArgs);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			args = separatorArgs(separatorText(5281, 30696));
			decoder = separatorDecoder(939048802477269L);
			String separator;
			try {
				separator = (String) decoder.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
			this.label = bukkitVersion.split(separator)[3];
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private void addNetherBlocks() {
		fullBlocks.add(Material.MAGMA);
		fullBlocks.add(Material.RED_NETHER_BRICK);
		fullBlocks.add(Material.BONE_BLOCK);
		fullBlocks.add(Material.NETHER_WART_BLOCK);

		materials.add(Material.MAGMA);
		materials.add(Material.RED_NETHER_BRICK);
		materials.add(Material.BONE_BLOCK);
		materials.add(Material.NETHER_WART_BLOCK);
	}

	private void addEndBlocks() {
		fullBlocks.add(Material.PURPUR_BLOCK);
		fullBlocks.add(Material.PURPUR_PILLAR);
		fullBlocks.add(Material.PURPUR_DOUBLE_SLAB);
		fullBlocks.add(Material.END_BRICKS);
		fullBlocks.add(Material.FROSTED_ICE);

		materials.add(Material.END_ROD);
		materials.add(Material.CHORUS_PLANT);
		materials.add(Material.CHORUS_FLOWER);
		materials.add(Material.PURPUR_BLOCK);
		materials.add(Material.PURPUR_DOUBLE_SLAB);
		materials.add(Material.PURPUR_PILLAR);
		materials.add(Material.PURPUR_SLAB);
		materials.add(Material.PURPUR_STAIRS);
		materials.add(Material.END_BRICKS);
		materials.add(Material.END_GATEWAY);
		materials.add(Material.GRASS_PATH);
		materials.add(Material.FROSTED_ICE);
	}
}
