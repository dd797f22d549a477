/*
 * Handles /playerprofile and its tab completion, for players only. With no argument the sender's
 * own PlayerData goes to openProfile, and "toggle" flips the sender's public flag and reports the
 * new mode. Any other first argument is looked up as an online player, then as a stored offline
 * profile when the plugin allows it, and the profile found is opened for the sender. Every reply
 * and the menu lookup go through the PlayerProfile singleton, so it must be set and its config
 * loaded.
 */
package com.eldalin.playerprofile.commands;

import com.eldalin.playerprofile.PlayerProfile;
import com.eldalin.playerprofile.data.PlayerData;
import com.eldalin.playerprofile.inventories.Menu;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /playerprofile [toggle | player]. Without an argument it opens the sender's own profile.
 */
public class Command implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
        PlayerProfile plugin = PlayerProfile.getInstance();
        // The console and command blocks get only the only-players message, and nothing below runs
        // for them.
        if(!(sender instanceof Player)){
            sendMessage(sender, "messages.only-players", null);
            return true;
        }
        Player player = (Player) sender;
        if(args.length == 0){
            openProfile(player, PlayerData.getPlayer(player));
            return true;
        }
        // The keyword is matched case-insensitively and is checked before any name lookup, so it
        // wins over a player with that name.
        if(args[0].equalsIgnoreCase("toggle")){
            PlayerData playerData = PlayerData.getPlayer(player);
            playerData.togglePublicProfile();
            // The message is chosen from the state after toggling, so a private profile that
            // becomes public reports the public text.
            sendMessage(player, playerData.isPublicProfile() ? "messages.profile-mode-toggle.public" : "messages.profile-mode-toggle.private", null);
            return true;
        }
        PlayerData owner = null;
        Player target = Bukkit.getPlayerExact(args[0]);
        if(target != null) owner = PlayerData.getPlayer(target);
        // Stored profiles of offline players are only shown when offline-players is on.
        else if(plugin.isOfflinePlayers()) owner = PlayerData.getOfflinePlayer(args[0]);
        // Reached when the name matches no online player and the offline lookup is either off or
        // returns null; %player% is filled with the name as typed.
        if(owner == null){
            sendMessage(player, "messages.player-not-found", args[0]);
            return true;
        }
        openProfile(player, owner);
        return true;
    }

    private void openProfile(Player player, PlayerData owner) {
        PlayerProfile plugin = PlayerProfile.getInstance();
        // The loader is set only once the server (or ItemsAdder) has loaded.
        Menu menu = plugin.getMenuLoader() != null ? plugin.getMenuLoader().getProfileMenu(player) : null;
        if(menu == null){
            sendMessage(player, "messages.menu-not-found", null);
            return;
        }
        menu.createInventory(player, owner);
    }

    /**
     * Sends the prefixed message at path, with %player% replaced when given. A message missing
     * from an older config is not sent.
     */
    private void sendMessage(CommandSender sender, String path, String player) {
        PlayerProfile plugin = PlayerProfile.getInstance();
        String message = plugin.getConfig().getString(path);
        if(message == null) return;
        String prefix = plugin.getConfig().getString("messages.prefix");
        if(player != null) message = message.replace("%player%", player);
        sender.sendMessage((prefix != null ? prefix : "") + message);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, org.bukkit.command.Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument is completed; later arguments get an empty list.
        if(args.length != 1) return completions;
        String typed = args[0].toLowerCase();
        // Matching is by lower-cased prefix, so an empty argument offers toggle and every online
        // player name, each in its original case.
        if("toggle".startsWith(typed)) completions.add("toggle");
        for(Player player : Bukkit.getOnlinePlayers()){
            if(player.getName().toLowerCase().startsWith(typed)) completions.add(player.getName());
        }
        return completions;
    }
}
