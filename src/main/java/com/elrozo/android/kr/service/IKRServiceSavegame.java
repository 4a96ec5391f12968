package com.elrozo.android.kr.service;

public interface IKRServiceSavegame {
    // Savegame saves
    int createRequestPushSlot(int slot, String name, int progress, String data, boolean overwrite);
    String getCachedSlot(int slot); // get saved slot data
    /**
     * Syncs every slot in one call; the array holds the local progress of each slot, by index.
     */
    int createRequestSyncSlots(int [] progress);
    int createRequestDeleteSlot(int slot);
    String getCloudIdentity();
}
