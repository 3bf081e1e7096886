/*
 * Loads the mod through ExampleServer for the client dist and checks what it registers. That
 * covers the creative tab's item order, the item registry, the server config spec, and the two key
 * mappings with their default key codes. It also checks the tooltips of the plain descriptive
 * items and the deed.
 */
package com.elretra.jcraft_sbrserv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.elretra.jcraft_sbrserv.registry.SbrCreativeTabs;
import com.elretra.jcraft_sbrserv.registry.SbrItems;

import example.ExampleServer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void loadingRegistersItemsTabConfigAndKeys() throws Exception {
        var context = ExampleServer.loadMod(Dist.CLIENT);

        // The creative tab must list exactly these seven items, in this order.
        List<String> ids = List.of("bank_note", "bank_note_stack", "receipt", "entry_certificate", "steed_deed", "vets_orders", "ownership_papers");
        List<String> tab = SbrCreativeTabs.MAIN.get().buildContents().stream()
                .map(ItemStack::getItem)
                .map(item -> BuiltInRegistries.ITEM.m_7981_(item).path())
                .toList();
        assertEquals(ids, tab);
        assertSame(SbrItems.RECEIPT.get(), BuiltInRegistries.ITEM.getValue(new ResourceLocation("jcraft_sbrserv", "receipt")));
        assertEquals("JCraft SBR", SbrCreativeTabs.MAIN.get().getDisplayName().getString());
        assertSame(SbrServerConfig.SPEC, context.getConfigs().get(ModConfig.Type.SERVER));
        // Each key is compared as its name and key code joined by a colon, in the order the
        // mappings are listed.
        assertEquals(List.of("key.jcraft_sbrserv.whistle:72", "key.jcraft_sbrserv.view_race_stats:76"),
                Minecraft.m_91087_().keyMappings.stream().map(key -> key.getName() + ":" + key.getKeyCode()).toList());
    }

    @Test
    void descriptiveItemsAndDeedShowTheirDescription() {
        TestWorld world = new TestWorld();
        // Each of these items shows only its one description line and no extra tooltip lines.
        assertEquals(List.of("Paper money, worth one emerald."), TestWorld.tooltip(new ItemStack(SbrItems.BANK_NOTE.get()), world.level));
        assertEquals(List.of("A bundle of paper money, worth an emerald block."), TestWorld.tooltip(new ItemStack(SbrItems.BANK_NOTE_STACK.get()), world.level));
        assertEquals(List.of("Signed orders from the race vet."), TestWorld.tooltip(new ItemStack(SbrItems.VETS_ORDERS.get()), world.level));
        assertEquals(List.of("Use it to call your current horse to you."), TestWorld.tooltip(new ItemStack(SbrItems.STEED_DEED.get()), world.level));
    }
}
