/*
 * Server config with a single boolean, enableWhistleKeybind, which defaults to true; the mod's
 * constructor registers SPEC as a SERVER config.
 */
package com.elretra.jcraft_sbrserv;

import net.minecraftforge.common.ForgeConfigSpec;

public final class SbrServerConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue ENABLE_WHISTLE_KEYBIND = BUILDER
        .comment("Enable the Call Your Horse whistle keybind. The Steed Deed item can still be used when this is false.")
        .define("enableWhistleKeybind", true);

    /**
     * SPEC must be built after every define call on BUILDER, because build() captures only the
     * values defined up to that point.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private SbrServerConfig() {
    }
}
