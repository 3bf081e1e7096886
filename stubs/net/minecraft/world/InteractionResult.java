// Stand-in for the game's InteractionResult: how a use or interaction ended.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /**
     * The client shows the swing (SUCCESS); the server only takes the use (CONSUME).
     */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
