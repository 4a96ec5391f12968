package com.elrozo.android.kr.service;

public interface IKRServiceSavegame {
    // Savegame saves
    int createRequestPushSlot(int slot, String data, int version, String oldData, boolean resolve);
    String getCachedSlot(int slot); // get saved slot data
    /**
     * Several slots can be synced in one call by passing them as an array.
     */
    int createRequestSyncSlots(int [] slots);
    int createRequestDeleteSlot(int slot);
}
