/*
 * Runs the plug-in jar on a StandInServer for tests, over a root folder whose
 * plugins/PlayerProfile data the test can write before start and read afterwards. start hooks a
 * handler onto the "PlayerProfile" logger and boots the server, and close stops it and unhooks the
 * handler, so restart reuses the same root and keeps one log. Each action helper (join, quit, cmd,
 * click) ends in settle: a tick, awaitAsync, then another tick.
 */
package com.eldalin.playerprofile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.event.Listener;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import standin.StandInPlayer;
import standin.StandInPlugin;
import standin.StandInServer;

/**
 * Plays the stand-in server with the built plug-in jar, as the start does: each action is followed by
 * a tick, the end of the background tasks and another tick.
 */
final class TestServer implements AutoCloseable {
    /**
     * Taken from the "plugin.jar" system property; otherwise "target/PlayerProfile.jar", resolved
     * against the working directory.
     */
    static final File JAR = new File(System.getProperty("plugin.jar", "target/PlayerProfile.jar"));

    final File root;
    final String version;
    final List<String> present;
    /**
     * Synchronized because java.util.logging calls the handler on whichever thread logs. It is
     * never cleared, so it keeps messages across restarts.
     */
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    StandInServer server;
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Only the raw message is kept, so any {0}-style parameters stay unformatted.
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    TestServer(File root, String version, String... present) {
        this.root = root;
        this.version = version;
        this.present = Arrays.asList(present);
    }

    TestServer start() throws Exception {
        // Hooked before the server starts so messages logged while the plug-in enables are caught.
        // Calling start again without close would add the handler twice and log each message
        // twice.
        Logger.getLogger("PlayerProfile").addHandler(handler);
        server = StandInServer.start(version, root, JAR, present);
        settle();
        return this;
    }

    void restart() throws Exception {
        close();
        start();
    }

    /** Writes a file of the plug-in's data folder, before the start. */
    void write(String path, String... lines) throws IOException {
        // For example, write("a/b.yml", "x: 1", "y: 2") creates plugins/PlayerProfile/a under root
        // and writes "x: 1\ny: 2\n".
        File file = new File(root, "plugins/PlayerProfile/" + path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), String.join("\n", lines) + "\n", StandardCharsets.UTF_8);
    }

    String read(String path) throws IOException {
        // Throws NoSuchFileException when the file does not exist.
        return Files.readString(new File(root, "plugins/PlayerProfile/" + path).toPath(), StandardCharsets.UTF_8);
    }

    StandInPlayer join(String name) {
        StandInPlayer player = server.join(name);
        settle();
        return player;
    }

    void quit(StandInPlayer player) {
        server.quit(player);
        settle();
    }

    void cmd(StandInPlayer player, String command) {
        player.performCommand(command);
        settle();
    }

    void click(StandInPlayer player, int rawSlot) {
        player.click(rawSlot);
        settle();
    }

    void listen(Listener listener) {
        // Each call registers the listener under a fresh StandInPlugin named "Test".
        server.getPluginManager().registerEvents(listener, new StandInPlugin("Test", server));
    }

    void settle() {
        // The second tick lets work that the async tasks schedule back onto the main thread run
        // before the helper returns.
        server.tick();
        server.awaitAsync();
        server.tick();
    }

    static String title(StandInPlayer player) {
        InventoryView view = player.getOpenInventory();
        // Null when the player has no open view.
        return view == null ? null : view.getTitle();
    }

    static ItemStack item(StandInPlayer player, int slot) {
        // Expects an open view, and the slot is an index into its top inventory.
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    @Override
    public void close() {
        // With no running server, close does nothing, so calling it before start or twice is
        // harmless.
        if (server == null) return;
        server.stop();
        server = null;
        Logger.getLogger("PlayerProfile").removeHandler(handler);
    }
}
