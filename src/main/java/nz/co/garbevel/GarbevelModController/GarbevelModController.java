/*
 * Starts the plugin when the proxy enables it: on first run it copies the bundled config.yml into
 * the data folder, loads that file into Config, then creates the BAT-backed ban manager and
 * registers a listener holding this plugin. An existing config.yml is never overwritten, so edits
 * survive restarts.
 */
package nz.co.garbevel.GarbevelModController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The plugin's main class, named in bungee.yml: loads config.yml and registers the listener.
 */
public class GarbevelModController extends Plugin {

    /**
     * Stays null if onEnable stops on an I/O error, because it is assigned only after the config
     * has loaded.
     */
    BanManagerAPI banManagerAPI;

    /**
     * Writes one INFO line to the proxy log; works before onEnable too.
     */
    public static void log(String message) {
        Logger.getLogger(GarbevelModController.class.getName()).info(message);
    }

    @Override
    public void onEnable() {
        File configFile = new File(getDataFolder(), "config.yml");
        try {
            if (!configFile.exists()) {
                // The folder must exist first, because Files.copy throws when the parent folder is
                // missing.
                configFile.getParentFile().mkdirs();
                try (InputStream defaults = getResourceAsStream("config.yml")) {
                    Files.copy(defaults, configFile.toPath());
                }
            }
            Config.initConfig(ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile));
        } catch (IOException ex) {
            Logger.getLogger(GarbevelModController.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        banManagerAPI = new BATAPI();
        getProxy().getPluginManager().registerListener(this, new MyListener(this));
    }
}
