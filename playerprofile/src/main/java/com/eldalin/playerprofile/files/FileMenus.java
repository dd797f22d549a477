package com.eldalin.playerprofile.files;

import com.eldalin.playerprofile.PlayerProfile;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every .yml file in the data folder's menus/ folder, keyed by name without extension and in
 * file name order. The jar's default menu is written when the folder holds none.
 */
public class FileMenus {

    private final PlayerProfile plugin = PlayerProfile.getInstance();
    private final Map<String, FileCreator> files = new LinkedHashMap<>();

    public FileMenus() {
        File folder = new File(plugin.getDataFolder(), "menus");
        if(listMenus(folder).length == 0) plugin.saveResource("menus/profile.yml", false);
        for(File file : listMenus(folder)){
            String name = file.getName().substring(0, file.getName().length() - ".yml".length());
            files.put(name, new FileCreator(plugin, "menus/" + name));
        }
    }

    private File[] listMenus(File folder) {
        File[] menus = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        if(menus == null) return new File[0];
        Arrays.sort(menus);
        return menus;
    }

    public Map<String, FileCreator> getFiles() {
        return files;
    }
}
