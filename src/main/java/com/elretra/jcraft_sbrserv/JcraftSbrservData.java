/*
 * Holds the NBT key names shared across the mod. The prefixed keys expand to names such as
 * "jcraft_sbrserv.CurrentHorse", while "Horse", "RaceEntry" and "Receipt" are bare keys read from
 * item stack tags by the item classes.
 */
package com.elretra.jcraft_sbrserv;

public final class JcraftSbrservData {
    public static final String CURRENT_HORSE_TAG = JcraftSbrserv.MOD_ID + ".CurrentHorse";
    public static final String WHISTLE_READY_TICK_TAG = JcraftSbrserv.MOD_ID + ".WhistleReadyTick";
    public static final String HORSE_ITEM_TAG = "Horse";
    public static final String ENTRY_CERTIFICATE_TAG = "RaceEntry";
    public static final String RECEIPT_TAG = "Receipt";
    public static final String OFFLINE_OWNER_INVISIBLE_TAG = JcraftSbrserv.MOD_ID + ".OfflineOwnerInvisible";
    public static final String OWNERSHIP_WARNING_TICK_TAG = JcraftSbrserv.MOD_ID + ".OwnershipWarningTick";

    private JcraftSbrservData() {
    }
}
