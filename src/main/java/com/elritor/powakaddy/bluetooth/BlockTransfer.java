/*
 * Mutable bookkeeping for a packet-based transfer split into blocks. It holds the data bytes,
 * their crc, a status byte per packet, the current block number and packet range, and counters for
 * packets read and bad packets. Every field except totalBlockCount has a plain getter and setter,
 * so the caller drives all progress. Only prepareForPacketReading changes several fields at once:
 * it resets the read position and counters and zeroes the status entries of the current block.
 */
package com.elritor.powakaddy.bluetooth;

import java.util.Arrays;

final class BlockTransfer {
    /**
     * badPacketsCount, currentBlockNumber, lastReadPacket and packetsRead are not set by the
     * constructor, so they start at 0.
     */
    private int badPacketsCount;
    private int crc;
    private int currentBlockNumber;
    private byte[] data;
    private int firstBlockPacket;
    private int lastBlockPacket;
    /**
     * Starts at -1 after construction, and prepareForPacketReading resets it to 0.
     */
    private int currentPacket;
    private int lastReadPacket;
    private int packetsRead;
    /**
     * Starts as an empty array rather than null, so getResponse returns null only after
     * setResponse(null).
     */
    private byte[] response;
    /**
     * Indexed by packet number minus one, so its length must be at least lastBlockPacket, or the
     * reset in prepareForPacketReading throws ArrayIndexOutOfBoundsException.
     */
    private byte[] status;
    /**
     * Fixed at construction, and the only field without a setter.
     */
    private final int totalBlockCount;
    private int totalPackets;

    /**
     * data and status must be non-null; lastBlockPacket and
     * currentPacket start at -1 and firstBlockPacket at 1, so packet numbers here count from 1.
     */
    public BlockTransfer(int crc, int totalPackets, byte[] data, byte[] status, int totalBlockCount) {
        this.crc = crc;
        this.totalPackets = totalPackets;
        this.data = data;
        this.status = status;
        this.totalBlockCount = totalBlockCount;
        this.firstBlockPacket = 1;
        this.lastBlockPacket = -1;
        this.currentPacket = -1;
        this.response = new byte[0];
    }

    public final int getBadPacketsCount() {
        return this.badPacketsCount;
    }

    public final int getCrc() {
        return this.crc;
    }

    public final int getCurrentBlockNumber() {
        return this.currentBlockNumber;
    }

    public final int getCurrentPacket() {
        return this.currentPacket;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final int getFirstBlockPacket() {
        return this.firstBlockPacket;
    }

    public final int getLastBlockPacket() {
        return this.lastBlockPacket;
    }

    public final int getLastReadPacket() {
        return this.lastReadPacket;
    }

    public final int getPacketsRead() {
        return this.packetsRead;
    }

    public final byte[] getResponse() {
        return this.response;
    }

    public final byte[] getStatus() {
        return this.status;
    }

    public final int getTotalBlockCount() {
        return this.totalBlockCount;
    }

    public final int getTotalPackets() {
        return this.totalPackets;
    }

    /**
     * Call once per block after setting its bounds. It leaves firstBlockPacket, lastBlockPacket,
     * data and the other status entries untouched; for example, with firstBlockPacket 6 and
     * lastBlockPacket 10, status[5..9] become 0 while status[0..4] keep their earlier values.
     */
    public final void prepareForPacketReading() {
        this.packetsRead = 0;
        this.currentPacket = 0;
        // Packet numbers are 1-based and both bounds are included: for packets 1..5 it clears
        // status indices 0..4. Arrays.fill throws if lastBlockPacket is below firstBlockPacket - 1,
        // so with the initial -1 the block bounds have to be set before this call.
        Arrays.fill(this.status, this.firstBlockPacket - 1, this.lastBlockPacket, (byte) 0);
    }

    public final void setBadPacketsCount(int badPacketsCount) {
        this.badPacketsCount = badPacketsCount;
    }

    public final void setCrc(int crc) {
        this.crc = crc;
    }

    public final void setCurrentBlockNumber(int currentBlockNumber) {
        this.currentBlockNumber = currentBlockNumber;
    }

    public final void setCurrentPacket(int currentPacket) {
        this.currentPacket = currentPacket;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final void setFirstBlockPacket(int firstBlockPacket) {
        this.firstBlockPacket = firstBlockPacket;
    }

    public final void setLastBlockPacket(int lastBlockPacket) {
        this.lastBlockPacket = lastBlockPacket;
    }

    public final void setLastReadPacket(int lastReadPacket) {
        this.lastReadPacket = lastReadPacket;
    }

    public final void setPacketsRead(int packetsRead) {
        this.packetsRead = packetsRead;
    }

    public final void setResponse(byte[] response) {
        this.response = response;
    }

    public final void setStatus(byte[] status) {
        this.status = status;
    }

    public final void setTotalPackets(int totalPackets) {
        this.totalPackets = totalPackets;
    }
}
