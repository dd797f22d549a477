/*
 * Tests the profile command and menu on one server version: opening one's own and others'
 * profiles, the private toggle and its bypass permission, merging the config on enable, skipping
 * bad icons, tab completion, sneak right-click opening, icon actions and head textures. Each test
 * starts a fresh TestServer in a temporary directory and stop closes it. menu writes a one-row
 * default menu before start, replacing the built-in one.
 */
package com.eldalin.playerprofile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInPlayer;

class ProfileMenuTest {
    static final String PREFIX = "§8[§bProfile§8] §r";
    /**
     * PREFIX is the translated prefix placed before every plug-in message, and PRIVATE is the full
     * reply to toggling a profile private.
     */
    static final String PRIVATE = PREFIX + "§cYour profile is now private, no one but you will be able to see it!";
    @TempDir
    File root;
    TestServer server;

    @AfterEach
    void stop() {
        if (server != null) server.close();
    }

    @Test
    void commandOpensTheOwnProfileWithWornArmourAndOnlineIcon() throws Exception {
        server = new TestServer(root, "v1_20_R1").start();
        StandInPlayer alice = server.join("Alice");
        alice.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        server.cmd(alice, "playerprofile");
        assertEquals("§8Profile of Alice", TestServer.title(alice));
        // Slot 10 shows the helmet actually worn. Slot 37 still holds leather boots although none
        // are worn, and slot 13 holds lime dye for an online owner.
        assertEquals(Material.DIAMOND_HELMET, TestServer.item(alice, 10).getType());
        assertEquals(Material.LEATHER_BOOTS, TestServer.item(alice, 37).getType());
        assertEquals(Material.LIME_DYE, TestServer.item(alice, 13).getType());
        assertTrue(new File(root, "plugins/PlayerProfile/menus/profile.yml").exists());
    }

    /** A one-row default menu "profile" with the layout and icons given. */
    private void menu(String layout, String icons) throws IOException {
        server.write("menus/profile.yml", "title: \"&8Menu of %owner%\"", "rows: 1", "default: true",
                "layout: [\"" + layout + "\"]", "icons:", icons.indent(2));
    }

    @Test
    void enableWritesItsFilesKeepsUserValuesAndAddsMissingMessages() throws Exception {
        server = new TestServer(root, "v1_20_R1");
        // Only the prefix and the private message are set here, so the checks below show that
        // enable keeps these user values and adds the missing ones.
        server.write("config.yml", "messages:", "  prefix: 'P> '", "  profile-mode-toggle:", "    private: '&cHidden'");
        server.start();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(root, "plugins/PlayerProfile/config.yml"));
        assertEquals("&cHidden", config.getString("messages.profile-mode-toggle.private"));
        assertEquals("&aNow your profile is public, everyone can see it.", config.getString("messages.profile-mode-toggle.public"));
        assertTrue(config.getBoolean("shift-rc-open-profile"));
        assertTrue(new File(root, "plugins/PlayerProfile/status.yml").exists());
        StandInPlayer alice = server.join("Alice");
        server.cmd(alice, "playerprofile toggle");
        // The custom prefix is used as written, and the user's "&c" is translated to "§c".
        assertEquals(List.of("P> §cHidden"), alice.takeMessages());
    }

    @Test
    void iconsWithUnknownMaterialTypeOrSourceAreSkippedAndLogged() throws Exception {
        server = new TestServer(root, "v1_20_R1");
        // Icons a, b and c fail in three different ways (unknown material, unknown type,
        // ItemsAdder absent). Each is skipped and logged without stopping icon d from filling slot
        // 3.
        menu("abcd", """
                a: {material: RUBY_BLOCK}
                b: {material: STONE, type: SHINY}
                c: {item-adder: "test:ruby"}
                d: {material: DIAMOND}""");
        server.start();
        StandInPlayer alice = server.join("Alice");
        server.cmd(alice, "playerprofile");
        assertEquals("§8Menu of Alice", TestServer.title(alice));
        for (int slot = 0; slot < 3; slot++) assertNull(TestServer.item(alice, slot));
        assertEquals(Material.DIAMOND, TestServer.item(alice, 3).getType());
        assertTrue(server.log.containsAll(List.of("The a icon material does not exist.", "The b icon type does not exist.",
                "The ItemsAdder plugin is not installed... Skip item.")), server.log.toString());
    }

    @Test
    void commandOpensAnotherProfileUnlessPrivateAndAnswersUnknownNamesAndTheConsole() throws Exception {
        server = new TestServer(root, "v1_20_R1").start();
        StandInPlayer alice = server.join("Alice"), bob = server.join("Bob"), carol = server.join("Carol");
        server.cmd(alice, "playerprofile Bob");
        assertEquals("§8Profile of Bob", TestServer.title(alice));
        // From here Bob is private. Carol gets a refusal and no menu, Bob can still open his own
        // profile, and the bypass permission lets Carol in.
        server.cmd(bob, "playerprofile toggle");
        assertEquals(List.of(PRIVATE), bob.takeMessages());
        server.cmd(carol, "playerprofile Bob");
        assertNull(carol.getOpenInventory());
        assertEquals(List.of(PREFIX + "§4The profile of the player you are trying to access is private."), carol.takeMessages());
        server.cmd(bob, "playerprofile Bob");
        assertEquals("§8Profile of Bob", TestServer.title(bob));
        carol.addPermission("playerprofile.bypass.private_profile");
        server.cmd(carol, "playerprofile Bob");
        assertEquals("§8Profile of Bob", TestServer.title(carol));
        server.cmd(bob, "playerprofile toggle");
        assertEquals(List.of(PREFIX + "§aNow your profile is public, everyone can see it."), bob.takeMessages());
        // An unknown name gets a not-found reply. The console is refused because only players can
        // use the command.
        server.cmd(alice, "playerprofile Nobody");
        assertEquals(List.of(PREFIX + "§cThe player Nobody was not found."), alice.takeMessages());
        server.server.dispatchCommand(server.server.getConsoleSender(), "playerprofile Bob");
        assertEquals(List.of(PREFIX + "§cOnly players can use this command."), server.server.getConsoleSender().takeMessages());
    }

    @Test
    void tabCompletionOffersToggleAndOnlineNamesStartingAsTyped() throws Exception {
        server = new TestServer(root, "v1_20_R1").start();
        StandInPlayer alice = server.join("Alice");
        server.join("Bob");
        server.join("bella");
        // An empty argument offers "toggle" and then the online names in join order. "B" matches
        // both "Bob" and "bella", so the prefix match ignores case. Once the first argument is
        // complete, nothing more is offered.
        assertEquals(List.of("toggle", "Alice", "Bob", "bella"), server.server.tabComplete(alice, "playerprofile "));
        assertEquals(List.of("Bob", "bella"), server.server.tabComplete(alice, "playerprofile B"));
        assertEquals(List.of(), server.server.tabComplete(alice, "playerprofile Bob "));
    }

    @Test
    void sneakingRightClickOpensTheTargetsProfileOncePerClick() throws Exception {
        server = new TestServer(root, "v1_20_R1").start();
        List<InventoryCloseEvent> closes = new ArrayList<>();
        server.listen(new Listener() {
            @EventHandler
            public void onClose(InventoryCloseEvent event) {
                closes.add(event);
            }
        });
        StandInPlayer alice = server.join("Alice"), bob = server.join("Bob");
        alice.rightClick(bob);
        server.settle();
        // Without sneaking, a right-click on another player opens nothing.
        assertNull(alice.getOpenInventory());
        alice.setSneaking(true);
        alice.rightClick(bob);
        server.settle();
        assertEquals("§8Profile of Bob", TestServer.title(alice));
        // No InventoryCloseEvent was fired, so one sneaking click opened the menu once, without an
        // extra open and close.
        assertEquals(0, closes.size());

        server.close();
        // After a restart with shift-rc-open-profile set to false, even a sneaking right-click
        // opens nothing.
        server.write("config.yml", "shift-rc-open-profile: false");
        server.start();
        alice = server.join("Alice");
        alice.setSneaking(true);
        alice.rightClick(server.join("Bob"));
        server.settle();
        assertNull(alice.getOpenInventory());
    }

    @Test
    void clickRunsTheIconsActionsAndMovesNoItem() throws Exception {
        server = new TestServer(root, "v1_20_R1");
        menu("mtc", """
                m: {material: PAPER, actions: ["viewer_message: &7hi %owner% from %viewer%", "owner_message: %viewer% looked"]}
                t: {material: STONE, actions: ["playerprofile toggle"]}
                c: {material: BARRIER, actions: [close_inventory]}""");
        server.start();
        StandInPlayer alice = server.join("Alice"), bob = server.join("Bob");
        server.cmd(alice, "playerprofile Bob");
        // A diamond in Alice's own slot 0 shows whether menu clicks move her items.
        alice.getInventory().setItem(0, new ItemStack(Material.DIAMOND));
        server.click(alice, 0);
        assertEquals(List.of("§7hi Bob from Alice"), alice.takeMessages());
        assertEquals(List.of("Alice looked"), bob.takeMessages());
        server.click(alice, 1);
        assertEquals(List.of(PRIVATE), alice.takeMessages());
        server.click(alice, 9);
        // Clicking slot 9 and the empty slot 3 must leave the menu items, Alice's diamond and her
        // cursor as they were.
        server.click(alice, 3);
        assertEquals(Material.PAPER, TestServer.item(alice, 0).getType());
        assertNull(TestServer.item(alice, 3));
        assertEquals(Material.DIAMOND, alice.getInventory().getItem(0).getType());
        assertNull(alice.getItemOnCursor());
        server.click(alice, 2);
        assertNull(alice.getOpenInventory());
    }

    @Test
    void headIconWithTextureKeepsItInsteadOfTheOwnersHead() throws Exception {
        server = new TestServer(root, "v1_20_R1");
        menu("ht", """
                h: {material: PLAYER_HEAD}
                t: {material: PLAYER_HEAD, texture: "eyJ0ZXN0In0="}""");
        server.start();
        StandInPlayer alice = server.join("Alice");
        server.cmd(alice, "playerprofile");
        assertTrue(TestServer.item(alice, 0).toString().contains("owner=Alice"), TestServer.item(alice, 0).toString());
        assertTrue(TestServer.item(alice, 1).toString().contains("texture=eyJ0ZXN0In0="), TestServer.item(alice, 1).toString());
    }
}
