/*
 * Holds shared Bluetooth settings: millisecond timeouts for bonding, responses, scanning and
 * connecting, a retry count, exception messages the scan error handler compares, and GATT service
 * and characteristic UUIDs for two device generations.
 */
package com.elritor.powakaddy.bluetooth;

import java.util.UUID;

public class BluetoothConstants {
    public static final int BOND_TIME = 3000;
    public static final int MAX_RESPONSE_TIME = 2000; // in ms
    public static final int MAX_BOND_TIME = 45000; // in ms
    public static final int MAX_TRY_COUNT = 2;
    public static final int SCAN_TIME = 6000; // in ms
    public static final int MAX_CONNECT_TIME = 15000; // in ms
    /**
     * Compared with equals against an exception's message, so the text must match exactly what the
     * scanner throws.
     */
    public static final String ADAPTER_NULL_ERROR = "ADAPTER_NULL";
    public static final String BT_DISABLED_ERROR = "BT_DISABLED";

    /** LEGACY **/
    public static final UUID UUID_SERVICE_OLD = UUID.fromString("9eb1669a-0c20-0008-969e-e211E8f073d9");
    public static final UUID UUID_SHORT_WRITE_OLD = UUID.fromString("9eb1669a-0c20-0008-969e-e211E9f073d9");
    public static final UUID UUID_SHORT_READ_OLD = UUID.fromString("9eb1669a-0c20-0008-969e-e211EAf073d9");

    public static final UUID UUID_BULK_WRITE_OLD = UUID.fromString("9eb1669a-0c20-0008-969e-e211EDf073d9");
    public static final UUID UUID_BULK_READ_OLD = UUID.fromString("9eb1669a-0c20-0008-969e-e211EEf073d9");

    /** NEW **/
    public static final UUID UUID_SERVICE_NEW = UUID.fromString("FB340100-8000-0080-0010-0000433500CF");
    /**
     * The newer set defines only write characteristics next to its service; no read UUIDs are
     * listed for it.
     */
    public static final UUID UUID_SHORT_WRITE_NEW = UUID.fromString("FB340103-8000-0080-0010-0000433500CF");


    public static final UUID UUID_BULK_WRITE_NEW = UUID.fromString("FB340101-8000-0080-0010-0000433500CF");
}
