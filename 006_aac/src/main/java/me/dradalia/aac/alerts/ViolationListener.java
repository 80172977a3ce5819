/*
 * Keeps a violation count per player UUID and, once a count passes the configured threshold, runs
 * console commands with the player's name filled in. The constructor reads the threshold and
 * logout delay through reflective config calls, makes sure a data file exists, loads stored
 * name-to-UUID entries from it and schedules a repeating ViolationKicker. Quits add the UUID to a
 * shared quitters list and schedule a UuidRemovalTask. Logins are checked against that list and
 * the stored UUIDs. saveData writes the map back, and every reflective call passes through invoke,
 * which rethrows failures unchecked.
 */
package me.dradalia.aac.alerts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.combat.Settings;
import me.dradalia.anticheat.Task;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class ViolationListener implements Listener, Task, RecentQuits {
  private AAC plugin;
  private int taskId;
  private int violationThreshold;
  private int logoutDelay;
  /**
   * Counts per UUID. A login puts 0 here only when the UUID is absent, so counts survive a relog.
   */
  public Map<UUID, Integer> violations;
  /**
   * Filled by onPlayerQuit without any duplicate check. The same list object is handed out by
   * getQuitters and getRecentlyQuit.
   */
  private List<UUID> quitters;
  /**
   * Holds the entries loaded from the data file plus those added by rememberPlayer. A duplicate
   * name overwrites the earlier UUID.
   */
  private Map<String, UUID> uuidsByName;
  /**
   * Both stay null until createConfigIfMissing or loadConfig first sets them.
   */
  private FileConfiguration config;
  private File configFile;
  /**
   * Lookup table used throughout the class by index, 0 to 15.
   */
  private static final String[] strings;

  // The strings are stored XOR-encoded with a five-step key.
  static {
    String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      decoded[index] = decode(encoded[index]);
    }
    strings = decoded;
  }

  /**
   * Each character is XORed with the key picked by its position modulo 5. For example, position 7
   * gives 7 % 5 = 2, so it uses key 66.
   */
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 33;
          break;
        case 2:
          key = 66;
          break;
        case 3:
          key = 75;
          break;
        default:
          key = 80;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  @SuppressWarnings("unchecked")
  public ViolationListener(AAC plugin) {
    boolean flag = Settings.flag;
    // These defaults go in as the second argument to the config lookups below, and the lookups'
    // results replace them.
    this.violationThreshold = 5;
    this.logoutDelay = 200;
    this.violations = new HashMap<>();
    this.quitters = new ArrayList<>();
    this.uuidsByName = new HashMap<>();
    this.config = null;
    this.configFile = null;
    this.plugin = plugin;
    Object pluginConfig = invoke(23760653944175659L, this.plugin, ReflectionHelper.noArgs());
    this.violationThreshold = (Integer) invoke(24135160106195825L, pluginConfig,
        ReflectionHelper.args(strings[4], this.violationThreshold));
    pluginConfig = invoke(23760653944175659L, this.plugin, ReflectionHelper.noArgs());
    this.logoutDelay = (Integer) invoke(24135160106195825L, pluginConfig,
        ReflectionHelper.args(strings[5], this.logoutDelay));
    // Must come before getConfig, because it sets configFile first, and loadConfig only picks a
    // file name when configFile is still null.
    this.createConfigIfMissing();
    List<String> entries = (List<String>) invoke(61166320928697956L, this.getConfig(), ReflectionHelper.args(strings[3]));

    for (String entry : entries) {
      // An entry with no second part throws ArrayIndexOutOfBoundsException, and a malformed UUID
      // makes UUID.fromString throw IllegalArgumentException, which aborts construction.
      String[] parts = entry.split("");
      this.uuidsByName.put(parts[0], UUID.fromString(parts[1]));
      if (flag) {
        return;
      }
      if (flag) {
        ++Check.counter;
        break;
      }
    }

    BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
    // The returned id is kept so that execute can hand the same task back to the scheduler.
    this.taskId = (Integer) invoke(23483646259493752L, scheduler,
        ReflectionHelper.args(this.plugin, new ViolationKicker(this), 20L, 10L));
  }

  public void saveData() {
    boolean flag = Settings.flag;
    List<String> names = new ArrayList<>();

    // Only the UUIDs are used. Each name is looked up again from the server's offline-player
    // record and joined to its UUID, so a renamed player is stored under the current name.
    for (UUID uuid : this.uuidsByName.values()) {
      names.add(Bukkit.getOfflinePlayer(uuid).getName() + "" + uuid);
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }

    // The data is written under the key strings[15], then flushed to disk through saveConfig.
    invoke(26322898929530245L, this.getConfig(), ReflectionHelper.args(strings[15], names));
    this.saveConfig();
  }

  private void handleViolation(Player player) {
    boolean flag = Settings.flag;
    Map<UUID, Integer> counts = this.violations;
    UUID uuid = (UUID) invoke(23288284961172764L, player, ReflectionHelper.noArgs());

    // When Settings.flag is false, a known UUID gets its count raised by one and an unknown UUID
    // starts at 1.
    increment: {
      if (!flag) {
        if (counts.containsKey(uuid)) {
          this.violations.put((UUID) invoke(23288284961172764L, player, ReflectionHelper.noArgs()),
              this.violations.get(invoke(23288284961172764L, player, ReflectionHelper.noArgs())) + 1);
          if (!flag) {
            break increment;
          }
        }

        counts = this.violations;
        uuid = (UUID) invoke(23288284961172764L, player, ReflectionHelper.noArgs());
      }

      counts.put(uuid, 1);
    }

    // Commands are dispatched on every violation past the threshold, not just once. With a
    // threshold of 5, counts 6, 7 and so on each trigger a dispatch.
    int count = this.violations.get(invoke(23288284961172764L, player, ReflectionHelper.noArgs()));
    int threshold = this.violationThreshold;

    // A threshold of -1 turns the commands off.
    check: {
      if (!flag) {
        // Trace: with a threshold of -1, any count is above it, so count becomes -1 and threshold
        // becomes -1, and the equality check below returns without dispatching.
        if (count <= threshold) {
          return;
        }
        if (flag) {
          break check;
        }
        count = this.violationThreshold;
        threshold = -1;
      }

      if (count == threshold) {
        return;
      }
    }

    Object pluginConfig = invoke(23760653944175659L, this.plugin, ReflectionHelper.noArgs());
    // The command list is one config string under the key strings[9], split into separate
    // commands.
    String commands = (String) invoke(60804670443095475L, pluginConfig, ReflectionHelper.args(strings[9]));
    String[] commandList = commands.split("");

    for (int index = 0; index < commandList.length; ++index) {
      String command = commandList[index];
      // Each command runs as the console after the placeholder is replaced with the player's name.
      Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), this.replaceName(command, player));
      if (flag) {
        break;
      }
    }
  }

  /**
   * Logs the name and UUID through the plugin's reportLogger, then stores the pair, so later
   * logins by that UUID match the stored values and are refused.
   */
  public void rememberPlayer(Player player) {
    Settings manager = this.plugin.reportLogger;
    StringBuilder builder = new StringBuilder();
    builder = builder.append((String) invoke(30167207515421755L, player, ReflectionHelper.noArgs())).append(strings[2]);
    manager.logMessage(builder.append((UUID) invoke(23288284961172764L, player, ReflectionHelper.noArgs()))
        .append("").toString());
    this.uuidsByName.put((String) invoke(30167207515421755L, player, ReflectionHelper.noArgs()),
        (UUID) invoke(23288284961172764L, player, ReflectionHelper.noArgs()));
  }

  private String replaceName(String command, Player player) {
    // Replaces every occurrence of the placeholder strings[10], not just the first.
    return command.replace(strings[10],
        (String) invoke(30167207515421755L, player, ReflectionHelper.noArgs()));
  }

  @EventHandler
  public void onPlayerQuit(PlayerQuitEvent event) {
    Object quitPlayer = invoke(36862397399204689L, event, ReflectionHelper.noArgs());
    // The UUID is kept until the UuidRemovalTask scheduled below runs after logoutDelay.
    this.quitters.add((UUID) invoke(23288284961172764L, quitPlayer, ReflectionHelper.noArgs()));
    quitPlayer = invoke(36862397399204689L, event, ReflectionHelper.noArgs());
    UUID uuid = (UUID) invoke(23288284961172764L, quitPlayer, ReflectionHelper.noArgs());
    BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
    invoke(22486750435946142L, scheduler,
        ReflectionHelper.args(this.plugin, new UuidRemovalTask(this, uuid), this.logoutDelay));
  }

  @EventHandler
  public void onPlayerLogin(PlayerLoginEvent event) {
    boolean flag = Settings.flag;
    Object loginPlayer = invoke(38160160948192839L, event, ReflectionHelper.noArgs());
    // When this check on the player with strings[14] is true, the method returns at once, which
    // also skips seeding the violation count.
    boolean matches = (Boolean) invoke(27804429412862370L, loginPlayer, ReflectionHelper.args(strings[14]));
    if (!flag) {
      if (matches) {
        return;
      }

      loginPlayer = invoke(38160160948192839L, event, ReflectionHelper.noArgs());
      matches = this.quitters.contains(invoke(23288284961172764L, loginPlayer, ReflectionHelper.noArgs()));
    }

    if (!flag) {
      // Players who left a moment ago are refused.
      if (matches) {
        // There is no return here, so the later checks still run and may set the result a second
        // time.
        invoke(37712726801785068L, event,
            ReflectionHelper.args(staticValue(37984347625743473L), AAC.prefix + strings[13]));
      }

      loginPlayer = invoke(38160160948192839L, event, ReflectionHelper.noArgs());
      matches = this.violations.containsKey(invoke(23288284961172764L, loginPlayer, ReflectionHelper.noArgs()));
    }

    if (!flag) {
      // Seeding 0 only for absent UUIDs keeps the existing count of a returning player.
      if (!matches) {
        loginPlayer = invoke(38160160948192839L, event, ReflectionHelper.noArgs());
        this.violations.put((UUID) invoke(23288284961172764L, loginPlayer, ReflectionHelper.noArgs()), 0);
      }

      loginPlayer = invoke(38160160948192839L, event, ReflectionHelper.noArgs());
      // The match is by UUID against the map's values, so the stored name does not need to equal
      // the current one.
      matches = this.uuidsByName.values().contains(invoke(23288284961172764L, loginPlayer, ReflectionHelper.noArgs()));
    }

    // Players stored by name are refused.
    if (matches) {
      invoke(37712726801785068L, event,
          ReflectionHelper.args(staticValue(38371252016710029L), AAC.prefix + strings[12]));
    }
  }

  /**
   * Gives the same answer as containsKey when Settings.flag is false.
   */
  public boolean hasName(String name) {
    boolean known = this.uuidsByName.containsKey(name);
    if (!Settings.flag) {
      if (known) {
        return true;
      }

      known = false;
    }

    return known;
  }

  public void clearViolations(String name) {
    // Resets the count for the stored UUID and forgets the name, so logins with that UUID are no
    // longer refused unless another name maps to it.
    this.violations.put(this.uuidsByName.get(name), 0);
    this.uuidsByName.remove(name);
  }

  /**
   * Loads the config lazily on first access and returns the cached instance after that.
   */
  public FileConfiguration getConfig() {
    FileConfiguration current = this.config;
    if (!Settings.flag) {
      if (current == null) {
        this.loadConfig();
      }

      current = this.config;
    }

    return current;
  }

  public void loadConfig() {
    boolean flag = Settings.flag;
    if (!flag && this.configFile == null) {
      // File name strings[6], inside the folder the plugin call returns. It is only used when
      // createConfigIfMissing has not already set configFile.
      this.configFile = new File((File) invoke(30700385871970074L, this.plugin, ReflectionHelper.noArgs()), strings[6]);
    }

    this.config = (YamlConfiguration) invoke(34751437521129870L, null, ReflectionHelper.args(this.configFile));
    InputStreamReader reader = null;

    try {
      InputStream stream = (InputStream) invoke(35011751870023903L, this.plugin, ReflectionHelper.args(strings[7]));
      // If strings[8] is not a supported charset, the stack trace is printed, the reader stays
      // null and the method returns below without applying defaults.
      reader = new InputStreamReader(stream, strings[8]);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    if (!flag) {
      if (reader == null) {
        return;
      }
    }

    YamlConfiguration defaults = (YamlConfiguration) invoke(35244930450021779L, null, ReflectionHelper.args(reader));
    // Defaults read from the bundled resource strings[7] are attached to the loaded config.
    invoke(34364086681145179L, this.config, ReflectionHelper.args(defaults));
  }

  public void createConfigIfMissing() {
    boolean flag = Settings.flag;
    File file = this.configFile;

    lookup: {
      if (!flag) {
        if (file == null) {
          // File name strings[1], inside the plugin's folder. If that file already exists, nothing
          // is copied.
          this.configFile = new File((File) invoke(30700385871970074L, this.plugin, ReflectionHelper.noArgs()), strings[1]);
        }
        if (flag) {
          break lookup;
        }

        file = this.configFile;
      }

      if (file.exists()) {
        return;
      }
    }

    // Only reached when the file is missing. The plugin call receives strings[0] and false.
    invoke(30469571012098842L, this.plugin, ReflectionHelper.args(strings[0], false));
  }

  public void saveConfig() {
    if (!Settings.flag) {
      // Does nothing if the config was never loaded or no file has been chosen.
      if (this.config == null || this.configFile == null) {
        return;
      }
    }

    try {
      FileConfiguration current = this.getConfig();
      Object[] arguments = ReflectionHelper.args(this.configFile);
      Method method = ReflectionHelper.method(34249250570897096L);
      method.invoke(current, arguments);
    } catch (InvocationTargetException e) {
      // An IOException from the reflective save is logged at SEVERE with the file path and
      // swallowed. Any other cause is rethrown unchecked.
      if (e.getTargetException() instanceof IOException) {
        Bukkit.getLogger().log(Level.SEVERE, strings[11] + this.configFile, e.getTargetException());
        return;
      }

      throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public void execute() {
    BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
    // Passes the repeating task's id, saved by the constructor, to the scheduler call.
    invoke(36994345186419607L, scheduler, ReflectionHelper.args(this.taskId));
  }

  /**
   * These package-private static bridges give code in the same package access to private members
   * and methods.
   */
  static AAC getPlugin(ViolationListener listener) {
    return listener.plugin;
  }

  static void recordViolation(ViolationListener listener, Player player) {
    listener.handleViolation(player);
  }

  static String formatCommand(ViolationListener listener, String command, Player player) {
    return listener.replaceName(command, player);
  }

  static List<UUID> getQuitters(ViolationListener listener) {
    return listener.quitters;
  }

  public List<UUID> getRecentlyQuit() {
    return this.quitters;
  }

  // Calls the method that ReflectionHelper resolves for the id and passes on whatever it throws.
  private static Object invoke(long methodId, Object target, Object[] arguments) {
    try {
      Method method = ReflectionHelper.method(methodId);
      try {
        return method.invoke(target, arguments);
      } catch (InvocationTargetException e) {
        // Unwrapping means callers see the target's own exception instead of
        // InvocationTargetException.
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Object staticValue(long fieldId) {
    try {
      // The null target reads a static field resolved by its id.
      return ReflectionHelper.field(fieldId).get(null);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
