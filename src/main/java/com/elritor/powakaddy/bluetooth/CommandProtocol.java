/*
 * Builds request byte arrays for peripheral commands and defines the command codes and operation
 * outcomes used by the callbacks. A read request is the SHORT_DATA_REQUEST marker followed by the
 * command byte, and getWriteRequest returns an array holding just the command byte.
 */
package com.elritor.powakaddy.bluetooth;

public class CommandProtocol {
    private static final byte SHORT_DATA_REQUEST = 4;


    /**
     * Example: CourseInfo has code 11, so this returns {4, 11}.
     */
    public static byte[] getReadRequest(CommandType peripheralCommand) {
        return new byte[]{SHORT_DATA_REQUEST, peripheralCommand.byte_value};
    }

    public static byte[] getWriteRequest(CommandType peripheralCommand, byte[] data) {
        return new byte[]{peripheralCommand.byte_value};
    }

    public enum CommandType {
        FileData(3),
        WatchSettings(5),
        Fitness(6),
        SwingProSwing(7),
        SwingProSpeed(8),
        Teetime(9),
        FWVersion(10),
        CourseInfo(11),
        GeoData(12),
        Scores(13),
        DownloadStateRequest(14),
        DownloadStateReport(15),
        GolfSettings(16),
        BulkDataDelete(17),
        Notification(18),
        BreakTransfer(19),
        ErrorReport(20);

        /**
         * byte_value is value narrowed to a byte. Every code here lies between 3 and 20, so both
         * fields hold the same number.
         */
        public byte byte_value;
        public int value;

        CommandType(int value) {
            this.byte_value = (byte) value;
            this.value = value;
        }
    }

    public enum OperationStatus {
        Success,
        WriteFailed,
        ReadFailed,
        Timeout,
        BTdisabled,
        Internal,
        NoGPS,
        NotConnected,
        MissedPackets
    }
}
