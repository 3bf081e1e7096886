/*
 * Declares the mod's single creative-mode tab through a DeferredRegister keyed to the mod id. The
 * tab is built only after register attaches that register to the mod event bus and the registry
 * event fires. Its shown stacks and entries come from SbrItems, so SbrItems must be registered
 * too, or the get calls inside the builder lambdas have nothing to return.
 */
package com.elretra.jcraft_sbrserv.registry;

import com.elretra.jcraft_sbrserv.JcraftSbrserv;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SbrCreativeTabs {

    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, JcraftSbrserv.MOD_ID);

    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.jcraft_sbrserv"))
                    .m_257737_(() -> new ItemStack(SbrItems.BANK_NOTE.get()))
                    .m_257501_((parameters, output) -> {
                        // Entries are added in this sequence, which sets their order in the tab.
                        // Each lookup happens when the lambda is called, not when the class loads,
                        // so the items only need to exist by then.
                        output.m_246326_(SbrItems.BANK_NOTE.get());
                        output.m_246326_(SbrItems.BANK_NOTE_STACK.get());
                        output.m_246326_(SbrItems.RECEIPT.get());
                        output.m_246326_(SbrItems.ENTRY_CERTIFICATE.get());
                        output.m_246326_(SbrItems.STEED_DEED.get());
                        output.m_246326_(SbrItems.VETS_ORDERS.get());
                        output.m_246326_(SbrItems.OWNERSHIP_PAPERS.get());
                    })
                    .m_257652_()
    );

    private SbrCreativeTabs() {}

    public static void register(IEventBus eventBus) {
        CREATIVE_TABS.register(eventBus);
    }
}
