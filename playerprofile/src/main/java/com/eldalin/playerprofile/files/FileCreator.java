package com.eldalin.playerprofile.files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The YAML of one file in the plugin's data folder. The name may hold a folder, such as
 * "menus/profile". A missing file is first copied from the plugin jar.
 */
public class FileCreator extends YamlConfiguration {

    private final JavaPlugin plugin;
    private final File file;
    private final String fileName;
    private final String name;

    public FileCreator(JavaPlugin plugin, String name) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), name + ".yml");
        this.fileName = file.getName();
        this.name = fileName.substring(0, fileName.length() - ".yml".length());
        if(!file.exists()) {
            try {
                plugin.saveResource(name + ".yml", false);
            } catch (IllegalArgumentException exception) {
                plugin.getLogger().warning("The file " + name + ".yml is not in the plugin jar.");
            }
        }
        if(!file.exists()) return;
        try {
            load(file);
        } catch (Exception exception) {
            plugin.getLogger().severe("Could not load " + fileName + ": " + exception.getMessage());
        }
    }

    public void save() {
        try {
            save(file);
        } catch (Exception exception) {
            plugin.getLogger().severe("Could not save " + fileName + ": " + exception.getMessage());
        }
    }

    /**
     * Colour codes written with '&' are translated; a missing path stays null.
     */
    @Override
    public String getString(String path) {
        String value = super.getString(path);
        if(value == null) return null;
        return ChatColor.translateAlternateColorCodes('&', value);
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> lines = super.getStringList(path);
        if(lines == null) return null;
        List<String> colored = new ArrayList<>();
        for(String line : lines){
            colored.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        return colored;
    }

    /**
     * The lines as written, without colour translation (used for menu layouts).
     */
    public List<String> getStringListWF(String path) {
        return super.getStringList(path);
    }

    /**
     * The file name with its extension, e.g. "profile.yml".
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * The file name without folder and extension, e.g. "profile".
     */
    @Override
    public String getName() {
        return name;
    }
}
