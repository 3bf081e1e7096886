/*
 * Declares the mod's seven items in a DeferredRegister for the Forge item registry, each under a
 * name in the mod's namespace. register attaches that register to the mod event bus, so the
 * suppliers run during registration. Bank notes, bank-note stacks and vet's orders are plain
 * DescriptiveItems, each carrying a key of the form item.jcraft_sbrserv.<name>.desc. The other
 * four items use their own item classes.
 */
package com.elretra.jcraft_sbrserv.registry;

import com.elretra.jcraft_sbrserv.JcraftSbrserv;
import com.elretra.jcraft_sbrserv.item.DescriptiveItem;
import com.elretra.jcraft_sbrserv.item.EntryCertificateItem;
import com.elretra.jcraft_sbrserv.item.OwnershipPapersItem;
import com.elretra.jcraft_sbrserv.item.ReceiptItem;
import com.elretra.jcraft_sbrserv.item.SteedDeedItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SbrItems {

	private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, JcraftSbrserv.MOD_ID);

	public static final RegistryObject<Item> BANK_NOTE = ITEMS.register("bank_note", () -> new DescriptiveItem(new Item.Properties(), "item.jcraft_sbrserv.bank_note.desc"));
	public static final RegistryObject<Item> BANK_NOTE_STACK = ITEMS.register("bank_note_stack", () -> new DescriptiveItem(new Item.Properties(), "item.jcraft_sbrserv.bank_note_stack.desc"));
	public static final RegistryObject<Item> RECEIPT = ITEMS.register("receipt", () -> new ReceiptItem(new Item.Properties()));
	/**
	 * Entry certificate, steed deed and ownership papers call m_41487_(1) on their properties. The
	 * receipt and the DescriptiveItems keep fresh, unchanged properties.
	 */
	public static final RegistryObject<Item> ENTRY_CERTIFICATE = ITEMS.register("entry_certificate", () -> new EntryCertificateItem(new Item.Properties().m_41487_(1)));
	public static final RegistryObject<Item> STEED_DEED = ITEMS.register("steed_deed", () -> new SteedDeedItem(new Item.Properties().m_41487_(1)));
	public static final RegistryObject<Item> VETS_ORDERS = ITEMS.register("vets_orders", () -> new DescriptiveItem(new Item.Properties(), "item.jcraft_sbrserv.vets_orders.desc"));
	public static final RegistryObject<Item> OWNERSHIP_PAPERS = ITEMS.register("ownership_papers", () -> new OwnershipPapersItem(new Item.Properties().m_41487_(1)));

	private SbrItems() {}

	/**
	 * Call this with the mod event bus before registry events fire.
	 */
	public static void register(IEventBus eventBus) {
		ITEMS.register(eventBus);
	}
}
