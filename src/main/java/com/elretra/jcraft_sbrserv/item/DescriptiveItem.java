package com.elretra.jcraft_sbrserv.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An item with no behaviour of its own; its tooltip is one gray line from the given key.
 */
public class DescriptiveItem extends Item {
    private final String descriptionKey;

    public DescriptiveItem(Properties properties, String descriptionKey) {
        super(properties);
        this.descriptionKey = descriptionKey;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(descriptionKey).m_130940_(ChatFormatting.GRAY));
    }
}
