/** Stand-in for the Bukkit API (no registry serves it): a command from a plug-in's plugin.yml. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public Plugin getPlugin() {
        return owner;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // A disabled plug-in only gives false here, while the real class throws a
        // CommandException; and with no executor set, the real class runs the owning plug-in
        // rather than returning false.
        if (!owner.isEnabled() || executor == null) return false;
        boolean handled = executor.onCommand(sender, this, label, args);
        // As a server does, a command that returns false shows its usage.
        if (!handled && !getUsage().isEmpty()) sender.sendMessage(getUsage().replace("<command>", label));
        return handled;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        if (completer == null) return new ArrayList<>();
        List<String> result = completer.onTabComplete(sender, this, label, args);
        return result == null ? new ArrayList<>() : result;
    }
}
