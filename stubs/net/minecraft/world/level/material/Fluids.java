// Stand-in for the game's Fluids: no fluid, and water.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid f_76193_ = new Fluid();

    private Fluids() {
    }
}
