/** The start (a stand-in server's console, no real server): starts the stand-in server with the plug-in jar,
 * then reads host actions from standard input, one a line, and prints what each player is sent.
 * Usage: Host [--version v1_20_R1] [--with PlaceholderAPI,ItemsAdder,Oraxen,MagicCosmetics] [--root server] plugin.jar
 * Actions: join P | quit P | cmd P line | shiftclick P TARGET | click P RAWSLOT | anvil P text | close P |
 * wear P MATERIAL | console line | stop */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class Host {
    private final StandInServer server;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, String> shown = new HashMap<>();

    private Host(StandInServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        String version = "v1_20_R1";
        String root = "server";
        List<String> present = new ArrayList<>();
        String jar = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--version" -> version = args[++i];
                case "--root" -> root = args[++i];
                case "--with" -> present.addAll(Arrays.asList(args[++i].split(",")));
                default -> jar = args[i];
            }
        }
        if (jar == null) throw new IllegalArgumentException("usage: Host [--version v] [--with A,B] [--root dir] plugin.jar");
        Host host = new Host(StandInServer.start(version, new File(root), new File(jar), present));
        host.settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("stop")) break;
            try {
                host.run(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            host.settle();
        }
        host.server.stop();
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null || !player.isOnline()) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void run(String line) {
        String[] words = line.split(" +", 3);
        String action = words[0];
        String name = words.length > 1 ? words[1] : "";
        String rest = words.length > 2 ? words[2] : "";
        switch (action) {
            case "join" -> players.put(name, server.join(name));
            case "quit" -> server.quit(player(name));
            case "cmd" -> player(name).performCommand(rest);
            case "console" -> server.dispatchCommand(server.getConsoleSender(), line.substring("console".length()).trim());
            case "shiftclick" -> {
                StandInPlayer player = player(name);
                player.setSneaking(true);
                player.rightClick(player(rest));
                player.setSneaking(false);
            }
            case "click" -> player(name).click(Integer.parseInt(rest));
            case "anvil" -> player(name).typeInAnvil(rest);
            case "close" -> player(name).closeInventory();
            case "wear" -> player(name).getEquipment().wear(new ItemStack(Material.valueOf(rest.toUpperCase())));
            default -> throw new IllegalArgumentException("unknown action: " + action);
        }
    }

    /** Lets a tick pass and the background tasks end, then prints what each player was sent. */
    private void settle() {
        server.tick();
        server.awaitAsync();
        server.tick();
        for (String message : server.getConsoleSender().takeMessages()) System.out.println("[console] " + message);
        for (StandInPlayer player : players.values()) {
            String name = player.getName();
            for (String message : player.takeMessages()) System.out.println("[" + name + "] " + message);
            InventoryView view = player.isOnline() ? player.getOpenInventory() : null;
            String seen = view == null ? null : describe(view);
            String before = shown.put(name, seen);
            if (seen != null && !seen.equals(before)) System.out.print(seen);
            else if (seen == null && before != null) System.out.println("[" + name + "] closes the inventory");
        }
    }

    private static String describe(InventoryView view) {
        String name = view.getPlayer().getName();
        Inventory top = view.getTopInventory();
        StringBuilder out = new StringBuilder("[" + name + "] sees \"" + view.getTitle() + "\" (" + top.getType() + ", " + top.getSize() + " slots)\n");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) out.append("[").append(name).append("]   ").append(slot).append(": ").append(item).append('\n');
        }
        return out.toString();
    }
}
