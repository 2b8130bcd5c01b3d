// Stand-in for a Minecraft server (not rebuilt here): loads the plug-in from plugin.yml, enables it
// and, as a server that stops, disables it.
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
