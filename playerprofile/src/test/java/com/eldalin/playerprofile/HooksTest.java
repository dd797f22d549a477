/*
 * Tests the profile menu with other plug-ins present: PlaceholderAPI values in the title, icons
 * and direct lookups, ItemsAdder and Oraxen item ids and font glyphs in icons, and a
 * MagicCosmetics hat shown in the profile. Each test builds a TestServer in a temporary directory
 * and passes the names of the plug-ins present, and stop closes it afterwards. open writes a
 * one-row menu before start so the plug-in loads it on enable.
 */
package com.eldalin.playerprofile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import com.eldalin.magicosmetics.api.CosmeticType;
import com.eldalin.magicosmetics.api.MagicAPI;
import dev.lone.itemsadder.api.CustomStack;
import dev.lone.itemsadder.api.FontImages.FontImageWrapper;
import io.th0rgal.oraxen.api.OraxenItems;
import io.th0rgal.oraxen.font.FontManager;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInPlayer;

/** The plug-in with other plug-ins present. Their stand-in registries are static: ids here are unique. */
class HooksTest {
    @TempDir
    File root;
    TestServer server;

    @AfterEach
    void stop() {
        // The server can be null if the test failed before one was built.
        if (server != null) server.close();
    }

    /** Starts with a one-row menu (slots 0, 1, 2 = icons a, b, c), lets Alice join and open her profile. */
    private StandInPlayer open(File dir, String title, String icons, String... present) throws Exception {
        server = new TestServer(dir, "v1_20_R1", present);
        // indent(2) nests every icon line under "icons:" in the YAML.
        server.write("menus/profile.yml", "title: \"" + title + "\"", "rows: 1", "default: true",
                "layout: [\"abc\"]", "icons:", icons.indent(2));
        server.start();
        StandInPlayer alice = server.join("Alice");
        server.cmd(alice, "playerprofile");
        return alice;
    }

    @Test
    void placeholderApiResolvesProfilePlaceholdersInTitleAndIcons() throws Exception {
        String icons = "a: {material: NAME_TAG, display: '%playerprofile_is_public%', lore: ['&f%playerprofile_status%']}";
        StandInPlayer alice = open(root, "&8%playerprofile_is_public%", icons, "PlaceholderAPI");
        // A new profile starts public with the default status, and viewer resolves to the player's
        // own name.
        assertEquals("§7No status yet.|true|Alice",
                PlaceholderAPI.setPlaceholders(alice, "%playerprofile_status%|%playerprofile_is_public%|%playerprofile_viewer%"));
        // Both steps happen in the title: "&8" becomes "§8" and the placeholder is replaced by
        // "true".
        assertEquals("§8true", TestServer.title(alice));
        ItemMeta meta = TestServer.item(alice, 0).getItemMeta();
        assertEquals("true", meta.getDisplayName());
        // The icon's "&f" is translated, then followed by the status text, which carries its own
        // "§7".
        assertEquals(List.of("§f§7No status yet."), meta.getLore());

        server.close();
        // A second server in a sub-directory without PlaceholderAPI leaves every placeholder as
        // literal text.
        alice = open(new File(root, "without"), "&8%playerprofile_is_public%", icons);
        assertEquals("§8%playerprofile_is_public%", TestServer.title(alice));
        assertEquals(List.of("§f%playerprofile_status%"), TestServer.item(alice, 0).getItemMeta().getLore());
    }

    @Test
    void itemsAdderItemsAndFontImagesShowInTheMenu() throws Exception {
        CustomStack.register("hookstest:ruby", modelled(Material.EMERALD, 7001));
        FontImageWrapper.register("hooks_ia", "\uE001");
        assertCustomIconsAndGlyphs("ItemsAdder", "item-adder", "hookstest:ruby", "hooks_ia", '\uE001', Material.EMERALD, 7001);
        // Icon b names an id that was never registered, so slot 1 stays empty and the miss is
        // logged.
        assertTrue(server.log.contains("The b icon item from ItemsAdder does not exist."), server.log.toString());
    }

    @Test
    void oraxenItemsAndGlyphsShowInTheMenu() throws Exception {
        OraxenItems.register("hookstest_sword", modelled(Material.BLAZE_ROD, 7002));
        FontManager.register("hooks_ox", '\uE002');
        assertCustomIconsAndGlyphs("Oraxen", "oraxen", "hookstest_sword", "hooks_ox", '\uE002', Material.BLAZE_ROD, 7002);
        assertTrue(server.log.contains("The b icon item from Oraxen does not exist."), server.log.toString());
    }

    private static ItemStack modelled(Material type, int model) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setCustomModelData(model);
        item.setItemMeta(meta);
        return item;
    }

    private void assertCustomIconsAndGlyphs(String plugin, String key, String id, String glyph, char character,
                                            Material type, int model) throws Exception {
        // The key argument picks the item source for icon a, and ":glyph:" in the title, display
        // name and lore must become the registered character. The result keeps the registered
        // item's material and custom model data.
        StandInPlayer alice = open(root, ":" + glyph + ": Menu", """
                a: {%s: "%s", display: ":%s: Gem", lore: [":%s:"]}
                b: {%s: "hookstest:none"}
                c: {material: STONE}""".formatted(key, id, glyph, glyph, key), plugin);
        assertEquals(character + " Menu", TestServer.title(alice));
        ItemStack icon = TestServer.item(alice, 0);
        assertEquals(type, icon.getType());
        assertEquals(model, icon.getItemMeta().getCustomModelData());
        assertEquals(character + " Gem", icon.getItemMeta().getDisplayName());
        assertEquals(List.of(String.valueOf(character)), icon.getItemMeta().getLore());
        // Icon b's unknown id leaves its slot empty without stopping icon c from being built.
        assertNull(TestServer.item(alice, 1));
        assertEquals(Material.STONE, TestServer.item(alice, 2).getType());
    }

    @Test
    void magicCosmeticsHatShowsLiveForOnlineOwnerAndAsSavedAtQuitForOfflineOwner() throws Exception {
        server = new TestServer(root, "v1_20_R1", "MagicCosmetics").start();
        StandInPlayer alice = server.join("Alice"), mia = server.join("HooksMia");
        // Mia is online here, so slot 7 reflects the hat equipped through the API.
        MagicAPI.equip(mia.getUniqueId(), CosmeticType.HAT, new ItemStack(Material.CARVED_PUMPKIN));
        server.cmd(alice, "playerprofile HooksMia");
        assertEquals(Material.CARVED_PUMPKIN, TestServer.item(alice, 7).getType());
        server.quit(mia);
        // The hat is removed after the quit. Slot 7 still showing the pumpkin proves an offline
        // profile uses the state saved at quit, with gray dye in slot 13 marking the owner
        // offline.
        MagicAPI.equip(mia.getUniqueId(), CosmeticType.HAT, null);
        server.cmd(alice, "playerprofile HooksMia");
        assertEquals(Material.GRAY_DYE, TestServer.item(alice, 13).getType());
        assertEquals(Material.CARVED_PUMPKIN, TestServer.item(alice, 7).getType());
    }
}
