package me.dradalia.aac.chat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Level;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.util.PlayerUtils;
import me.dradalia.aac.util.PluginSetup;
import me.dradalia.aac.util.service.lifecycle.Check;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.event.player.PlayerQuitEvent;

public class LoginTracker implements Listener, Check {

	private AAC plugin;
	private int taskId;
	private static final String[] messages= {decode(unscrambleChars(StringCipher.decrypt(""))), 
			decode(unscrambleChars(StringCipher.decrypt(""))) ,
			decode(unscrambleChars(StringCipher.decrypt(""))) ,
			decode(unscrambleChars(StringCipher.decrypt(""))) ,
			decode(unscrambleChars(StringCipher.decrypt(""))) ,
			decode(unscrambleChars(StringCipher.decrypt(""))) , 
			decode(unscrambleChars(StringCipher.decrypt(""))) , 
			decode(unscrambleChars(StringCipher.decrypt(""))) ,
			decode(unscrambleChars(StringCipher.decrypt(""))) , 
			decode(unscrambleChars(StringCipher.decrypt(""))) , 
			decode(unscrambleChars(StringCipher.decrypt(""))) , 
			decode(unscrambleChars(StringCipher.decrypt(""))) , 
			decode(unscrambleChars(StringCipher.decrypt(""))) , 
			decode(unscrambleChars(StringCipher.decrypt(""))) ,
			decode(unscrambleChars(StringCipher.decrypt(""))) ,
			decode(unscrambleChars(StringCipher.decrypt(""))) ,
			decode(unscrambleChars(StringCipher.decrypt(""))) ,
			decode(unscrambleChars(StringCipher.decrypt(""))) , 
			decode(unscrambleChars(StringCipher.decrypt(""))) }; 
	private int maxAttempts = 5;
	private int quitDelayTicks = 200;
	public Map<UUID, Integer> loginCounts = new HashMap<>();
	private List<UUID> pendingQuits = new ArrayList<>();
	private Map<String, UUID> nameToUuid = new HashMap<>();
	private Map<HackType, Set<ViolationHandler>> checks = new HashMap<>();
	private FileConfiguration config = null;
	private File configFile = null;

	public LoginTracker(AAC plugin) {
		this.plugin = plugin;
		this.maxAttempts = getPluginConfig(this.plugin).getInt(messages[14], maxAttempts); 
		this.quitDelayTicks = getPluginConfigCopy(this.plugin).getInt(messages[13], quitDelayTicks);
		createConfigFile();

		for(String localName : getConfig().getStringList(messages[15])){
			String[] hh = splitOnDelimiter(localName, StringCipher.decrypt(""));
			this.nameToUuid.put(hh[0], parseUuid(hh[1]));
		}

		for(HackType type : HackType.values()){
			Set<ViolationHandler> VLset = new HashSet<>();
			StringBuilder questionableString = (appendKeyPath(appendTypeName(new StringBuilder(), type.getName()), messages[16]));
			ConfigurationSection casSection = getPluginConfigSection(this.plugin).getConfigurationSection(asString(questionableString));
			for(String key : casSection.getKeys(false)){
				VLset.add(new ViolationHandler(this, parseInt(key), casSection.getString(key)));
			}
			checks.put(type, VLset);
		}
		this.taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new LoginCheckTask(this), 20L, 20L);
	}

	public void saveCache(){
		List<String> saveList = new ArrayList<>();

		for(UUID id : nameToUuid.values()){
			String savedData = toEntryString(appendUuid(appendSeparator(appendOfflineName(new StringBuilder(), Bukkit.getOfflinePlayer(id).getName()), StringCipher.decrypt("")), id));
			saveList.add(savedData);
		}

		getConfig().set(messages[4], saveList);
		saveConfig();
	}

	public void recordAttempt(Player p){
		if(loginCounts.containsKey(p.getUniqueId())){
			loginCounts.put(p.getUniqueId(), boxInt(unboxInt(loginCounts.get(p.getUniqueId()))+1));
		}else{
			loginCounts.put(p.getUniqueId(), boxOne(1));
		}

		if(unboxCount(loginCounts.get(p.getUniqueId())) > maxAttempts && maxAttempts != -1){
			loginCounts.remove(p.getUniqueId());
			for(String command : splitCommands(getPluginConfigMain(plugin).getString(messages[0]), StringSplitter.decode(""))){
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), formatMessage(command, p));
			}
		}
	}

	public void cacheLoginName(Player p){
		writeEntry(plugin.log, toKeyString(appendWithSeparator(appendUuidValue(appendLabel(appendPlayerName(new StringBuilder(), p.getName()), messages[12]), p.getUniqueId()), StringSplitter.decode(""))));
		nameToUuid.put(p.getName(), p.getUniqueId());
		loginCounts.remove(p.getUniqueId());
	}

	private String formatMessage(String cmd, Player p){
		cmd = replaceNameToken(cmd, messages[6], p.getName());
		cmd = replaceRankToken(cmd, messages[7], buildFirstPart(appendEmpty(appendRank(new StringBuilder(), PlayerUtils.getRank(p)), "")));
		cmd = replacePercentToken(cmd, messages[5], buildDecimalText(appendEmptyDecimal(appendDouble(new StringBuilder(), ((double)roundToLong(PluginSetup.getPercent()*100))/100),"")));
		return cmd;
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e){
		pendingQuits.add(e.getPlayer().getUniqueId());
		UUID uuid =e.getPlayer().getUniqueId();
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new PendingQuitTask(this, uuid)
				, this.quitDelayTicks);
	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e){
		if(!e.getPlayer().hasPermission(messages[10])){
			if(pendingQuits.contains(e.getPlayer().getUniqueId())){
				e.disallow(Result.KICK_OTHER, (finishKickMessage(appendMessage(appendPrefix(new StringBuilder(), AAC.prefix), plugin.lang.getMessage(messages[9])))));
			}
		}else{
			return;
		}

		if(!this.loginCounts.containsKey(e.getPlayer().getUniqueId())){
			loginCounts.put(e.getPlayer().getUniqueId(), boxZero(0));
		}
		
		if(nameToUuid.values().contains(e.getPlayer().getUniqueId())){
    		e.disallow(Result.KICK_BANNED, (finishBanMessage(appendBanMessage(appendBanPrefix(new StringBuilder(), AAC.prefix), this.plugin.lang.getMessage(messages[11])))));
		}
		
	}

	public boolean hasName(String name){
		return nameToUuid.containsKey(name);
	}

	public void forgetName(String name){
		loginCounts.put(nameToUuid.get(name), boxZeroCount(0));
		nameToUuid.remove(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) 
			loadConfig();
		return this.config;
	}
	
	public void loadConfig(){
		if (this.configFile == null)
			this.configFile = new File(getDataFolder(plugin), messages[3]);
		this.config = YamlConfiguration.loadConfiguration(configFile);

		InputStreamReader defConfigStream;
		defConfigStream = null;
		try {
			defConfigStream = new InputStreamReader(getResourceStream(plugin, messages[1]), messages[2]);
		} catch (UnsupportedEncodingException e) {
			handleIoError(e);
		}

		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			this.config.setDefaults(defConfig);
		}
	}

	public void createConfigFile() {
		if(this.configFile == null)
			this.configFile = new File(getDataFolderPath(plugin), messages[17]);
		
		if (!fileExists(this.configFile)) {
			saveDefaultResource(plugin, messages[18], false);
		}
	}

	public void saveConfig() {
		if ((this.config == null) || (this.configFile == null)) {
			return;
		}
		try {
			getConfig().save(this.configFile);
		} catch (IOException ex) {
			logSevere(Bukkit.getLogger(), Level.SEVERE, toMessageString(appendConfigFile(appendMessageText(new StringBuilder(), messages[8]), this.configFile)), ex);
		}
	}

	@Override
	public void stop(){
		Bukkit.getServer().getScheduler().cancelTask(this.taskId);
	}

	static String formatMessageFor(LoginTracker tracker, String str, Player p){
		return tracker.formatMessage(str, p);
	}
	
	static AAC getPlugin(LoginTracker obj){
		return obj.plugin;
	}
    
	static Map getChecks(LoginTracker obj){
		return obj.checks;
	}
	
	static List getPendingQuits(LoginTracker obj){
		return obj.pendingQuits;
	}
	
	private static char[] unscrambleChars(String str) {
		char[] cc = castToChars(str);
		if(cc.length < 2){
			cc[0] ^= 90;
		}
		return cc;
	}
	
	private static String decode(char[] bytes)
	{
		for (int i = 0, len = bytes.length; i < len; i++)
		{
			switch (i % 5)
			{
			case 0:
				bytes[i] ^= 113;
				break;
			case 1:
				bytes[i] ^= 60;
				break;
			case 2:
				bytes[i] ^= 94;
				break;
			case 3:
				bytes[i] ^= 40;
				break;
			default:
				bytes[i] ^= 90;
				break;
			}
		}
		return newStringFromChars(new String(bytes));
	}
	
	/**
	 * Decrypts the call-site descriptor with a key taken from the first eight
	 * characters of {@code clazz} and links the described static or virtual method.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, final String clazz,
			MethodType type, final String info) {
		boolean initialized = false;
		Exception error = null;
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		int[] keys = new int[4];
		while (!initialized) {
			try {
				initialized = true;
				String receivedClassName = clazz;
				char[] chars = receivedClassName.toCharArray();
				keys[0] = chars[1] << 16 | chars[0];
				keys[1] = chars[3] << 16 | chars[2];
				keys[2] = chars[5] << 16 | chars[4];
				keys[3] = chars[7] << 16 | chars[6];
				char[] array = info.toCharArray();
				for (int i = 0, len = array.length; i < len; i++) {
					if (i % 8 == 0) {
						for (int i2 = 0; i2 <= 47; i2++) {
							b += (a << 6 ^ a >> 8) + a + keys[i2 % 4] + i2;
							a += (b << 6 ^ b >> 8) + b + keys[i2 % 4] + i2;
							d += (c << 6 ^ c >> 8) + c + keys[i2 % 4] + i2;
							c += (d << 6 ^ d >> 8) + d + keys[i2 % 4] + i2;
						}
					}
					switch (i % 8) {
					case 0:
						array[i] ^= a >> 16;
					break;
					case 1:
						array[i] ^= b;
					break;
					case 2:
						array[i] ^= c >> 16;
					break;
					case 3:
						array[i] ^= d;
					break;
					case 4:
						array[i] ^= a >> 16;
					break;
					case 5:
						array[i] ^= b;
					break;
					case 6:
						array[i] ^= c >> 16;
					break;
					case 7:
						array[i] ^= d;
					break;
					}
				}
															
				Class clazzRef = null;
			
				String classDesc = null;						
				classDesc = (new String(array,
						2, array[1]));												
				 clazzRef = Class.forName(classDesc);
				MethodHandle target = null;
				switch (array[0]) {
				case 184: {
					target = lookup.findStatic(clazzRef, new String(array,
							array[1] + 3,
							array[array[1] + 2]), MethodType.fromMethodDescriptorString(
									new String(array,
											array[1] + array[array[1] + 2] + 3,
											array.length
													- (array[1] + array[array[1] + 2] + 3)),
											LoginTracker.class.getClassLoader()));
					break;
				}
				default: {
					target = lookup.findVirtual(clazzRef, new String(array,
							array[1] + 3,
							array[array[1] + 2]), MethodType.fromMethodDescriptorString(
									new String(array,
											array[1] + array[array[1] + 2] + 3,
											array.length
													- (array[1] + array[array[1] + 2] + 3)),
											LoginTracker.class.getClassLoader()));
					break;
				}
				}
				return new ConstantCallSite(
						target.asType(type));
			} catch (Exception ex) {
				error = ex;
			}
		}
		throw new BootstrapMethodError();
	}

	/**
	 * Lazily linked call sites, one cell per call site; a linkage failure is
	 * cached and rethrown on every later use.
	 */
	private static final class CallSiteLinker{

		static final AtomicReferenceArray<CallSiteLinker> cells=new AtomicReferenceArray<>(56);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value,LinkageError error){this.value=value;this.error=error;}

		static CallSiteLinker keep(int cell,Object value,LinkageError error){
			cells.compareAndSet(cell,null,new CallSiteLinker(value,error));
			return cells.get(cell);
		}

		Object get(){
			if(error!=null){throw error;}
			return value;
		}
		
		static Object constant(MethodHandle bootstrap,Object... args){
			try{
				if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class){
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			}catch(Error e){
				throw e;
			}catch(Throwable t){
				throw new BootstrapMethodError(t);
			}
		}

		static Object site(MethodHandle bootstrap,Object... args){
			try{
				Object callSite=bootstrap.invokeWithArguments(args);
				if(!(callSite instanceof CallSite)){throw new ClassCastException();}
				if(!((CallSite)callSite).getTarget().type().equals(args[2])){throw new WrongMethodTypeException();}
				return callSite;
			}catch(Error e){
				throw e;
			}catch(Throwable t){
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e){
			if(e.getCause()instanceof LinkageError){return(LinkageError)e.getCause();}
			LinkageError error=new IncompatibleClassChangeError(e.getMessage());
			if(e instanceof IllegalAccessException){error=new IllegalAccessError(e.getMessage());}
			if(e instanceof NoSuchMethodException){error=new NoSuchMethodError(e.getMessage());}
			if(e instanceof NoSuchFieldException){error=new NoSuchFieldError(e.getMessage());}
			error.initCause(e.getCause()==null?e:e.getCause());
			return error;
		}
		
		static <T extends Throwable> RuntimeException pass(Throwable th) throws T{
			throw (T)th;
		}
	}
	
	private static FileConfiguration getPluginConfig(Object plugin) {
		CallSiteLinker cl = CallSiteLinker.cells.get(0);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(0,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToFileConfig(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(0,null,e);
		}
		try{
			return (FileConfiguration)((CallSite)cl.get()).getTarget().invokeExact(plugin);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static MethodHandle bootstrapHandle(){
		CallSiteLinker cl = CallSiteLinker.cells.get(1);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(1,MethodHandles.lookup().findStatic(LoginTracker.class,"",loginBootstrapType()),null);
			}
		}catch(ReflectiveOperationException e){
			cl=CallSiteLinker.keep(1,null,CallSiteLinker.failure(e));
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(1,null,e);
		}
		return (MethodHandle)cl.get();
	}

	private static MethodType loginBootstrapType(){
		Class<?>[] paramTypes = new Class<?>[4];
		paramTypes[0] = MethodHandles.Lookup.class;
		paramTypes[1] = String.class;
		paramTypes[2] = MethodType.class;
		paramTypes[3] = String.class;
		return MethodType.methodType(Object.class, paramTypes);
	}
	
	private static MethodType objectToFileConfig(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=Object.class;
		return MethodType.methodType(FileConfiguration.class, paramTypes);
	}
	
	private static FileConfiguration getPluginConfigCopy(Object plugin) {
		CallSiteLinker cl = CallSiteLinker.cells.get(2);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(2,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToFileConfig(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(2,null,e);
		}
		try{
			return (FileConfiguration)((CallSite)cl.get()).getTarget().invokeExact(plugin);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static String[] splitOnDelimiter(Object input, Object delim) {
		CallSiteLinker cl = CallSiteLinker.cells.get(3);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(3,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringArray(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(3,null,e);
		}
		try{
			return (String[])((CallSite)cl.get()).getTarget().invokeExact(input, delim);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType objectsToStringArray(){
		Class<?>[] paramTypes=new Class<?>[2];
		paramTypes[0]=Object.class;
		paramTypes[1]=Object.class;
		return MethodType.methodType(String[].class, paramTypes);
	}

	private static UUID parseUuid(Object uuid) {
		CallSiteLinker cl = CallSiteLinker.cells.get(4);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(4,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToUuid(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(4,null,e);
		}
		try{
			return (UUID)((CallSite)cl.get()).getTarget().invokeExact(uuid);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType objectToUuid(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=Object.class;
		return MethodType.methodType(UUID.class, paramTypes);
	}

	private static String asString(Object o) {
		CallSiteLinker cl = CallSiteLinker.cells.get(5);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(5,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(5,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(o);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType objectToString(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=Object.class;
		return MethodType.methodType(String.class, paramTypes);
	}
	
	private static StringBuilder appendKeyPath(Object sb, Object key) {
		CallSiteLinker cl = CallSiteLinker.cells.get(6);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(6,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(6,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, key);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static MethodType objectsToStringBuilder(){
		Class<?>[] paramTypes=new Class<?>[2];
		paramTypes[0]=Object.class;
		paramTypes[1]=Object.class;
		return MethodType.methodType(StringBuilder.class, paramTypes);
	}
	
	private static StringBuilder appendTypeName(Object sb, Object typeName) {
		CallSiteLinker cl = CallSiteLinker.cells.get(7);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(7,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(7,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, typeName);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static FileConfiguration getPluginConfigSection(Object plugin) {
		CallSiteLinker cl = CallSiteLinker.cells.get(8);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(8,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToFileConfig(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(8,null,e);
		}
		try{
			return (FileConfiguration)((CallSite)cl.get()).getTarget().invokeExact(plugin);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static int parseInt(Object num) {
		CallSiteLinker cl = CallSiteLinker.cells.get(9);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(9,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToInt(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(9,null,e);
		}
		try{
			return (int)((CallSite)cl.get()).getTarget().invokeExact(num);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static MethodType objectToInt(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=Object.class;
		return MethodType.methodType(int.class, paramTypes);
	}
	
	private static String toEntryString(Object sb) {
		CallSiteLinker cl = CallSiteLinker.cells.get(10);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(10,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(10,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(sb);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendUuid(Object sb, Object uuid) {
		CallSiteLinker cl = CallSiteLinker.cells.get(11);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(11,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(11,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, uuid);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendSeparator(Object sb, Object key) {
		CallSiteLinker cl = CallSiteLinker.cells.get(12);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(12,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(12,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, key);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendOfflineName(Object sb, Object name) {
		CallSiteLinker cl = CallSiteLinker.cells.get(13);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(13,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(13,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, name);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static Integer boxInt(int val) {
		CallSiteLinker cl = CallSiteLinker.cells.get(14);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(14,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",intToInteger(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(14,null,e);
		}
		try{
			return (Integer)((CallSite)cl.get()).getTarget().invokeExact(val);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType intToInteger(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=int.class;
		return MethodType.methodType(Integer.class, paramTypes);
	}
	
	private static int unboxInt(Object num) {
		CallSiteLinker cl = CallSiteLinker.cells.get(15);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(15,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToInt(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(15,null,e);
		}
		try{
			return (int)((CallSite)cl.get()).getTarget().invokeExact(num);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static Integer boxOne(int one) {
		CallSiteLinker cl = CallSiteLinker.cells.get(16);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(16,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",intToInteger(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(16,null,e);
		}
		try{
			return (Integer)((CallSite)cl.get()).getTarget().invokeExact(one);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static int unboxCount(Object count) {
		CallSiteLinker cl = CallSiteLinker.cells.get(17);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(17,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToInt(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(17,null,e);
		}
		try{
			return (int)((CallSite)cl.get()).getTarget().invokeExact(count);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static String[] splitCommands(Object commandList, Object s) {
		CallSiteLinker cl = CallSiteLinker.cells.get(18);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(18,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringArray(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(18,null,e);
		}
		try{
			return (String[])((CallSite)cl.get()).getTarget().invokeExact(commandList, s);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static FileConfiguration getPluginConfigMain(Object plugin) {
		CallSiteLinker cl = CallSiteLinker.cells.get(19);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(19,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToFileConfig(),""),null);

			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(19,null,e);
		}
		try{
			return (FileConfiguration)((CallSite)cl.get()).getTarget().invokeExact(plugin);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static void writeEntry(Object config, Object entry) {
		CallSiteLinker cl = CallSiteLinker.cells.get(20);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(20,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToVoid(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(20,null,e);
		}
		try{
			((CallSite)cl.get()).getTarget().invokeExact(config, entry);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType objectsToVoid(){
		Class<?>[] paramTypes=new Class<?>[2];
		paramTypes[0]=Object.class;
		paramTypes[1]=Object.class;
		return MethodType.methodType(void.class, paramTypes);
	}
	
	private static String toKeyString(Object sb) {
		CallSiteLinker cl = CallSiteLinker.cells.get(21);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(21,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(21,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(sb);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendWithSeparator(Object sb, Object key) {
		CallSiteLinker cl = CallSiteLinker.cells.get(22);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(22,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(22,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, key);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendUuidValue(Object sb, Object uuid) {
		CallSiteLinker cl = CallSiteLinker.cells.get(23);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(23,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(23,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, uuid);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendLabel(Object sb, Object s) {
		CallSiteLinker cl = CallSiteLinker.cells.get(24);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(24,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(24,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, s);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendPlayerName(Object sb, Object name) {
		CallSiteLinker cl = CallSiteLinker.cells.get(25);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(25,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(25,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, name);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static String replacePercentToken(Object cmd, Object token, Object value) {
		CallSiteLinker cl = CallSiteLinker.cells.get(26);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(26,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",threeObjectsToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(26,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(cmd, token, value);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType threeObjectsToString(){
		Class<?>[] paramTypes=new Class<?>[3];
		paramTypes[0]=Object.class;
		paramTypes[1]=Object.class;
		paramTypes[2]=Object.class;
		return MethodType.methodType(String.class, paramTypes);
	}

	private static String replaceRankToken(Object result, Object token, Object value) {
		CallSiteLinker cl = CallSiteLinker.cells.get(27);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(27,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",threeObjectsToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(27,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(result, token, value);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static String replaceNameToken(Object cmd, Object token, Object name) {
		CallSiteLinker cl = CallSiteLinker.cells.get(28);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(28,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",threeObjectsToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(28,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(cmd, token, name);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static String buildFirstPart(Object sb) {
		CallSiteLinker cl = CallSiteLinker.cells.get(29);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(29,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(29,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(sb);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendEmpty(Object sb, Object v) {
		CallSiteLinker cl = CallSiteLinker.cells.get(30);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(30,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(30,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, v);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendRank(Object sb, int rank) {
		CallSiteLinker cl = CallSiteLinker.cells.get(31);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(31,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectIntToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(31,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, rank);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static MethodType objectIntToStringBuilder(){
		Class<?>[] paramTypes=new Class<?>[2];
		paramTypes[0]=Object.class;
		paramTypes[1]=int.class;
		return MethodType.methodType(StringBuilder.class, paramTypes);
	}
	
	private static String buildDecimalText(Object sb) {
		CallSiteLinker cl = CallSiteLinker.cells.get(32);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(32,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(32,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(sb);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendEmptyDecimal(Object sb, Object v) {
		CallSiteLinker cl = CallSiteLinker.cells.get(33);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(33,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(33,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, v);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendDouble(Object sb, double d) {
		CallSiteLinker cl = CallSiteLinker.cells.get(34);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(34,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectDoubleToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(34,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, d);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType objectDoubleToStringBuilder(){
		Class<?>[] paramTypes=new Class<?>[2];
		paramTypes[0]=Object.class;
		paramTypes[1]=double.class;
		return MethodType.methodType(StringBuilder.class, paramTypes);
	}
	
	private static long roundToLong(double d) {
		CallSiteLinker cl = CallSiteLinker.cells.get(35);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(35,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",doubleToLong(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(35,null,e);
		}
		try{
			return (long)((CallSite)cl.get()).getTarget().invokeExact(d);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static MethodType doubleToLong(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=double.class;
		return MethodType.methodType(long.class, paramTypes);
	}
	
	private static String finishKickMessage(Object sb) {
		CallSiteLinker cl = CallSiteLinker.cells.get(36);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(36,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(36,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(sb);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendMessage(Object sb, Object msg) {
		CallSiteLinker cl = CallSiteLinker.cells.get(37);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(37,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(37,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, msg);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendPrefix(Object sb, Object prefix) {
		CallSiteLinker cl = CallSiteLinker.cells.get(38);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(38,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(38,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, prefix);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static Integer boxZero(int zero) {
		CallSiteLinker cl = CallSiteLinker.cells.get(39);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(39,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",intToInteger(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(39,null,e);
		}
		try{
			return (Integer)((CallSite)cl.get()).getTarget().invokeExact(zero);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static String finishBanMessage(Object sb) {
		CallSiteLinker cl = CallSiteLinker.cells.get(40);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(40,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(40,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(sb);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendBanMessage(Object sb, Object msg) {
		CallSiteLinker cl = CallSiteLinker.cells.get(41);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(41,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(41,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, msg);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendBanPrefix(Object sb, Object prefix) {
		CallSiteLinker cl = CallSiteLinker.cells.get(42);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(42,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(42,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, prefix);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static Integer boxZeroCount(int zero) {
		CallSiteLinker cl = CallSiteLinker.cells.get(43);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(43,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",intToInteger(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(43,null,e);
		}
		try{
			return (Integer)((CallSite)cl.get()).getTarget().invokeExact(zero);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static File getDataFolder(Object plugin) {
		CallSiteLinker cl = CallSiteLinker.cells.get(44);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(44,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToFile(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(44,null,e);
		}
		try{
			return (File)((CallSite)cl.get()).getTarget().invokeExact(plugin);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static MethodType objectToFile(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=Object.class;
		return MethodType.methodType(File.class, paramTypes);
	}
	
	private static InputStream getResourceStream(Object plugin, Object locale) {
		CallSiteLinker cl = CallSiteLinker.cells.get(45);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(45,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToInputStream(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(45,null,e);
		}
		try{
			return (InputStream)((CallSite)cl.get()).getTarget().invokeExact(plugin, locale);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType objectsToInputStream(){
		Class<?>[] paramTypes=new Class<?>[2];
		paramTypes[0]=Object.class;
        paramTypes[1]=Object.class;
		return MethodType.methodType(InputStream.class, paramTypes);
	}
	
	private static void handleIoError(Object ex) {//(UnsupportedEncodingException)
		CallSiteLinker cl = CallSiteLinker.cells.get(46);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(46,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToVoid(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(46,null,e);
		}
		try{
			((CallSite)cl.get()).getTarget().invokeExact(ex);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType objectToVoid(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=Object.class;
		return MethodType.methodType(void.class, paramTypes);
	}
	
	private static File getDataFolderPath(Object plugin) {
		CallSiteLinker cl = CallSiteLinker.cells.get(47);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(47,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToFile(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(47,null,e);
		}
		try{
			return (File)((CallSite)cl.get()).getTarget().invokeExact(plugin);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static boolean fileExists(Object file) {
		CallSiteLinker cl = CallSiteLinker.cells.get(48);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(48,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToBoolean(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(48,null,e);
		}
		try{
			return (boolean)((CallSite)cl.get()).getTarget().invokeExact(file);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static MethodType objectToBoolean(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=Object.class;
		return MethodType.methodType(boolean.class, paramTypes);
	}
	
	private static void saveDefaultResource(Object plugin, Object path, boolean replace) {
		CallSiteLinker cl = CallSiteLinker.cells.get(49);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(49,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsBoolToVoid(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(49,null,e);
		}
		try{
			((CallSite)cl.get()).getTarget().invokeExact(plugin, path, replace);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType objectsBoolToVoid(){
		Class<?>[] paramTypes=new Class<?>[3];
		paramTypes[0]=Object.class;
		paramTypes[1]=Object.class;
		paramTypes[2]=boolean.class;
		return MethodType.methodType(void.class, paramTypes);
	}
	
	private static void logSevere(Object logger, Object level, Object message, Object throwable) {
		CallSiteLinker cl = CallSiteLinker.cells.get(50);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(50,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",fourObjectsToVoid(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(50,null,e);
		}
		try{
			((CallSite)cl.get()).getTarget().invokeExact(logger, level, message, throwable);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType fourObjectsToVoid(){
		Class<?>[] paramTypes=new Class<?>[4];
		paramTypes[0]=Object.class;
		paramTypes[1]=Object.class;
		paramTypes[2]=Object.class;
		paramTypes[3]=Object.class;
		return MethodType.methodType(void.class, paramTypes);
	}
	
	private static String toMessageString(Object sb) {
		CallSiteLinker cl = CallSiteLinker.cells.get(51);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(51,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(51,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(sb);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendConfigFile(Object sb, Object configFile) {
		CallSiteLinker cl = CallSiteLinker.cells.get(52);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(52,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(52,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, configFile);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static StringBuilder appendMessageText(Object sb, Object message) {
		CallSiteLinker cl = CallSiteLinker.cells.get(53);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(53,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectsToStringBuilder(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(53,null,e);
		}
		try{
			return (StringBuilder)((CallSite)cl.get()).getTarget().invokeExact(sb, message);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}

	private static char[] castToChars(Object str) {
		CallSiteLinker cl = CallSiteLinker.cells.get(54);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(54,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToCharArray(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(54,null,e);
		}
		try{
			return (char[])((CallSite)cl.get()).getTarget().invokeExact(str);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodType objectToCharArray(){
		Class<?>[] paramTypes=new Class<?>[1];
		paramTypes[0]=Object.class;
		return MethodType.methodType(char[].class, paramTypes);
	}
	
	private static String newStringFromChars(Object chars) {
		CallSiteLinker cl = CallSiteLinker.cells.get(55);
		try{
			if(cl==null){
				cl = CallSiteLinker.keep(55,CallSiteLinker.site(bootstrapHandle()
						,MethodHandles.lookup(),"",objectToString(),""),null);
			} 
		}catch(LinkageError e){
			cl=CallSiteLinker.keep(55,null,e);
		}
		try{
			return (String)((CallSite)cl.get()).getTarget().invokeExact(chars);
		}catch(Throwable t){
			throw CallSiteLinker.pass(t);
		}
	}
}
