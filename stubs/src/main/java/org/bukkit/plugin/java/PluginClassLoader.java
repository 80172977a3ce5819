// Stand-in for the Bukkit API's PluginClassLoader: the class loader of one plug-in jar, which
// reads its plugin.yml and creates its main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.PluginDescriptionFile;

public final class PluginClassLoader extends URLClassLoader {
    private final Server server;
    private final File file;
    private final File dataFolder;
    private final PluginDescriptionFile description;

    public PluginClassLoader(Server server, File file, File pluginsFolder, ClassLoader parent)
            throws IOException, InvalidPluginException {
        super(new URL[]{file.toURI().toURL()}, parent);
        this.server = server;
        this.file = file;
        try (JarFile jar = new JarFile(file)) {
            ZipEntry entry = jar.getEntry("plugin.yml");
            if (entry == null) {
                throw new InvalidPluginException("Jar does not contain plugin.yml", null);
            }
            try (InputStream in = jar.getInputStream(entry)) {
                this.description = new PluginDescriptionFile(in);
            }
        } catch (InvalidDescriptionException e) {
            throw new InvalidPluginException("Invalid plugin.yml in " + file, e);
        }
        this.dataFolder = new File(pluginsFolder, description.getName());
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public JavaPlugin createPlugin() throws ReflectiveOperationException, InvalidPluginException {
        Class<?> main = Class.forName(description.getMain(), true, this);
        if (!JavaPlugin.class.isAssignableFrom(main)) {
            throw new InvalidPluginException("main class `" + description.getMain() + "' does not extend JavaPlugin", null);
        }
        return (JavaPlugin) main.getDeclaredConstructor().newInstance();
    }

    void initialize(JavaPlugin plugin) {
        plugin.init(server, description, dataFolder, file, this);
    }

    /** A resource of this jar alone, never one of the parent's class path. */
    URL findOwnResource(String name) {
        return findResource(name);
    }
}
