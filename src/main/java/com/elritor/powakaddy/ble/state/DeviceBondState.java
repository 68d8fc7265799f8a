/*
 * Mutable holder for one BondState value, handed to BondStateListener. The enum adds IDLE
 * alongside the three bonding states, and setState replaces the value in place.
 */
package com.elritor.powakaddy.ble.state;

public class DeviceBondState {
    private BondState state;

    public DeviceBondState(BondState state) {
        this.state = state;
    }

    public BondState getState() {
        return state;
    }

    public void setState(BondState state) {
        this.state = state;
    }

    public enum BondState {
        STATE_BONDING,
        STATE_BONDED,
        STATE_NONE,
        IDLE
    }
}
