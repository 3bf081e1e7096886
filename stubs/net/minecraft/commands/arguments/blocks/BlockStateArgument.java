// Stand-in for the game's block state argument: a registered block id such as stone or minecraft:stone.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockStateArgument implements ArgumentType<BlockInput> {
    public static BlockStateArgument m_234650_(CommandBuildContext context) {
        return new BlockStateArgument();
    }

    public static BlockInput m_116123_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, BlockInput.class);
    }

    @Override
    public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        // Only the block id is read; the game's argument also accepts [property=value] states and
        // {nbt} after the id, and this stub does not read them.
        String text = reader.readWhile("_-.:/");
        ResourceLocation id = ResourceLocation.m_135820_(text);
        Block block = id == null ? null : BuiltInRegistries.f_256975_.getValue(id);
        if (block == null) {
            throw reader.error("Unknown block type '" + text + "'");
        }
        return new BlockInput(block.m_49966_());
    }
}
