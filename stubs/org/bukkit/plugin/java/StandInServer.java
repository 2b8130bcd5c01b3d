// Stand-in for a Minecraft server, which is not rebuilt here: it does only the host's part for one
// plug-in, loading it from plugin.yml, enabling it, and disabling it as a server does when it stops.
package org.bukkit.plugin.java;

import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public final class StandInServer {

    private StandInServer() {
    }

    public static JavaPlugin enable(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
        plugin.onEnable();
        return plugin;
    }

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = enable(new File(args.length > 0 ? args[0] : "plugins"));
        System.out.println(plugin.getDataFolder().getName() + " enabled; data folder: "
                + plugin.getDataFolder().getAbsolutePath());
        plugin.onDisable();
    }
}
