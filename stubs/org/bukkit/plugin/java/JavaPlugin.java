// Stand-in for the Bukkit API, not served here; a server has the real one.
package org.bukkit.plugin.java;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public abstract class JavaPlugin {

    // Set by the host (StandInServer) before onEnable.
    File dataFolder;
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    // The data folder's config.yml, or the one bundled in the jar when there is none.
    public FileConfiguration getConfig() {
        if (config == null) {
            File file = new File(dataFolder, "config.yml");
            try (InputStream in = file.exists() ? new FileInputStream(file)
                    : getClass().getClassLoader().getResourceAsStream("config.yml")) {
                config = new FileConfiguration(new Yaml().load(in));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return config;
    }
}
