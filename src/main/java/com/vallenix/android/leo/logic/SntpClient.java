/*
 * Queries an SNTP server once over UDP and derives the local clock offset, the round-trip delay
 * and a corrected wall-clock time. requestTime builds a 48-byte client packet, stamps the send
 * time and reuses the same buffer for the reply. It then reads the server's three timestamps.
 * readNtpTimestamp and writeNtpTimestamp, through readUnsigned32, convert between Java
 * milliseconds since 1970 and the 64-bit NTP format. Results are valid only after requestTime
 * returns true; on failure the previous values are kept.
 */
package com.vallenix.android.leo.logic;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {

    private long roundTripDelay = 0L;  // 延迟
    private long clockOffset = 0L;  // 偏差
    /**
     * Corrected wall-clock time at the moment the reply arrived, not the current time.
     */
    private long syncedTime;
    /**
     * Elapsed-realtime reading taken together with syncedTime, pairing the two.
     */
    private long elapsedAtSync;

    public SntpClient() {}

    public boolean requestTime(String host, int timeout) {
        long requestTime;
        long requestTicks;
        DatagramSocket socket = null;

        try {
            socket = new DatagramSocket();
            // Bounds the receive wait; a timeout throws, and requestTime returns false.
            socket.setSoTimeout(timeout);

            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];
            // Port 123 is the standard NTP port.
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            // Set mode = 3 (client) and version number = 3 (SNTP v3).
            // 0: reserved, 1: symmetric active, 2: symmetric passive,
            // 3: client, 4: server, 5: broadcast, 6: control, 7: private.
            // mode=0x3, version=0x3 => 0x1B = 00 011 011b
            buffer[0] = 0x1B;

            requestTime = System.currentTimeMillis();
            // Monotonic reading, used to measure the round trip independently of wall-clock
            // changes.
            requestTicks = SystemClock.elapsedRealtime();
            // 协议: Originate(t1) 用于记录SNTP客户端（主机）发送时间，即发包时间。
            writeNtpTimestamp(buffer, 40, requestTime);
            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);

            long responseTicks = SystemClock.elapsedRealtime();
            // Derived from elapsed time, so a wall-clock jump during the exchange does not skew
            // the receive time.
            long responseTime = requestTime + (responseTicks - requestTicks);

            // 协议: Originate(t1) 由服务端原样返回的客户端发送时间。
            long t1 = readNtpTimestamp(buffer, 24);
            // 协议: Receive(t2) 用于记录SNTP请求服务端（服务器）收到请求时间，即收包时间。
            long t2 = readNtpTimestamp(buffer, 32);
            // 协议: Transmit(t3) 用于记录SNTP请求服务端（服务器）回应时间，即回包时间。
            long t3 = readNtpTimestamp(buffer, 40);

            // NTP offset ((t2 - t1) + (t3 - t4)) / 2, with responseTime as t4; example: t1 = 1000,
            // t2 = 1600, t3 = 1610, t4 = 1020 give (600 + 590) / 2 = 595 ms.
            this.clockOffset = ((t2 - t1) + (t3 - responseTime)) / 2;
            this.syncedTime = responseTime + clockOffset;
            this.elapsedAtSync = responseTicks;
            // Round trip minus server processing time; with the numbers above, 20 - 10 = 10 ms.
            this.roundTripDelay = (responseTicks - requestTicks) - (t3 - t2);

            return true;
        } catch (Exception e) {
            Log.d("SntpClient", "request time failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public long getSyncedTime() {
        return this.syncedTime;
    }

    public long getClockOffset() {
        return clockOffset;
    }

    /**
     * Reads four bytes big-endian as an unsigned 32-bit value.
     */
    private long readUnsigned32(byte[] buffer, int offset) {
        long temp = 0;
        // Java bytes are signed, so 0x80 to 0xFF arrive here as -128 to -1 and are corrected
        // below; for example, 0xFF reads as -1, then becomes 0x7F + 0x80 = 255.
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];
        // convert signed bytes to unsigned values
        if ((b0 & 0x80) == 0x80) {
            // msb==1,将最高位去掉，与128(0x080)做加法
            b0 = (b0 & 0x7f) + 0x80;
        }
        if ((b1 & 0x80) == 0x80) {
            // msb==1,将最高位去掉，与128(0x080)做加法
            b1 = (b1 & 0x7f) + 0x80;
        }
        if ((b2 & 0x80) == 0x80) {
            // msb==1,将最高位去掉，与128(0x080)做加法
            b2 = (b2 & 0x7f) + 0x80;
        }
        if ((b3 & 0x80) == 0x80) {
            // msb==1,将最高位去掉，与128(0x080)做加法
            b3 = (b3 & 0x7f) + 0x80;
        }

        // 左移前先转换成 long 类型，避免溢出。
        temp = ((long) b0 << 24) + ((long) b1 << 16) + ((long) b2 << 8) + b3;

        return temp;
    }

    private long readNtpTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        // The fraction counts units of 2^-32 s, so multiplying by 1000 and dividing by 2^32 gives
        // milliseconds; 0x80000000 yields 500.
        return ((seconds - 0x83AA7E80L) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private void writeNtpTimestamp(byte[] buffer, int offset, long date) {
        // Splits milliseconds since 1970 into whole seconds and the leftover milliseconds.
        long seconds = date / 1000L;
        long milliseconds = date - seconds * 1000L;
        // 转换到NTP相对时间（相对于1900年1月1日）
        seconds += 0x83AA7E80L;  // 0x83AA7E80是1900到1970年之间的秒数
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        // Each (byte) cast keeps the low eight bits of its shift, so the seconds are written
        // big-endian.
        buffer[offset++] = (byte) (seconds >> 0);
        // Example: 500 ms gives 0x80000000, half a second in units of 2^-32 s.
        long fraction = milliseconds * 0x100000000L / 1000;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        // Only the top three fraction bytes are computed; the lowest one, worth under 2^-24 s
        // (about 60 ns), is filled below.
        buffer[offset++] = (byte) (fraction >> 8);

        // Math.random() 范围[0.0, 1.0)
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }
}
