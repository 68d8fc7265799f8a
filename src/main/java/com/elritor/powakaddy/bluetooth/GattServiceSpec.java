/*
 * Describes one GATT service to discover: its service UUID, the characteristic UUIDs under it, and
 * a separate noResponseCh list. The fields are final, but the ArrayLists are stored and returned
 * as passed, so later changes a caller makes to them show through.
 */
package com.elritor.powakaddy.bluetooth;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.UUID;

public final class GattServiceSpec {
    private final ArrayList<UUID> characteristics;
    private final ArrayList<UUID> noResponseCh;
    private final UUID service;

    /**
     * noResponseCh may be null.
     */
    public GattServiceSpec(UUID service, ArrayList<UUID> characteristics, ArrayList<UUID> noResponseCh) {
        this.service = service;
        this.characteristics = characteristics;
        this.noResponseCh = noResponseCh;
    }

    // Default-arguments constructor: mask bit 4 leaves noResponseCh null
    public GattServiceSpec(UUID service, ArrayList characteristics, ArrayList noResponseCh, int mask, DefaultConstructorMarker marker) {
        // Other mask bits are ignored. Mask 4 gives null even when a list is passed, while mask 0
        // keeps the passed list.
        this(service, characteristics, (mask & 4) != 0 ? null : noResponseCh);
    }

    public final ArrayList<UUID> getCharacteristics() {
        return this.characteristics;
    }

    public final ArrayList<UUID> getNoResponseCh() {
        return this.noResponseCh;
    }

    public final UUID getService() {
        return this.service;
    }
}
