package com.elritor.powakaddy.bluetooth;

/**
 * Sync state values, where ordinal() follows declaration order from NONE to COMPLETED.
 */
public enum  SyncStatus {
    NONE,
    PRELOADING,
    LOADING,
    SYNCING,
    UPDATE_AVAILABLE,
    ERROR,
    ALREADY_LATEST,
    COMPLETED
}
