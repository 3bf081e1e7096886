// Stand-in for the game's block position argument: three integers, each may be ~ relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    public static BlockPosArgument m_118239_() {
        return new BlockPosArgument();
    }

    public static BlockPos m_264582_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().getPosition());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int axis = 0; axis < 3; axis++) {
            if (axis > 0) {
                reader.expect(' ');
            }
            // The game also accepts ^ local coordinates, taken along the source's facing; this
            // stub reads only absolute integers and ~ offsets.
            relative[axis] = reader.canRead() && reader.peek() == '~';
            if (relative[axis]) {
                reader.skip();
                values[axis] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else {
                values[axis] = reader.readInt();
            }
        }
        return new Coordinates(values, relative);
    }

    /**
     * Relative parts are offsets from the command source's position.
     */
    public record Coordinates(double[] values, boolean[] relative) {
        private BlockPos resolve(Vec3 origin) {
            return BlockPos.m_274561_(
                    relative[0] ? origin.x() + values[0] : values[0],
                    relative[1] ? origin.y() + values[1] : values[1],
                    relative[2] ? origin.z() + values[2] : values[2]);
        }
    }
}
