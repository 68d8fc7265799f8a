package com.elritor.powakaddy.bluetooth;

/**
 * Transfer target kinds with fixed int codes exposed by getValue: None 0, Course 1, FW 2.
 */
public enum TargetType {
    None(0),
    Course(1),
    FW(2);

    private final int value;

    TargetType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
