/*
 * Part of the stand-in radio (runs under Robolectric): builds RTCM 3 frames, as a base station's
 * corrections arrive over the air: 0xD3, 6 reserved bits and a 10-bit payload length, the payload
 * (its first 12 bits the message type), then the CRC-24Q of all that.
 */
package standins.radio;

import java.io.ByteArrayOutputStream;

public final class Rtcm3 {
  private Rtcm3() {}

  /** 1005: the reference station's antenna position, ECEF in metres. */
  public static byte[] stationPosition(int stationId, double x, double y, double z) {
    return frame(new Bits()
        .put(1005, 12).put(stationId, 12).put(0, 6) // ITRF realisation year
        .put(1, 1).put(1, 1).put(0, 1).put(0, 1) // GPS, GLONASS, no Galileo, not a physical station
        .put(Math.round(x * 10000), 38).put(1, 1).put(0, 1)
        .put(Math.round(y * 10000), 38).put(0, 2)
        .put(Math.round(z * 10000), 38)
        .bytes());
  }

  /** An MSM7 header (1077 GPS, 1087 GLONASS, ...) for an epoch with no satellite tracked. */
  public static byte[] emptyMsm(int type, int stationId, long epochMs) {
    return frame(new Bits()
        .put(type, 12).put(stationId, 12).put(epochMs, 30)
        .put(0, 1).put(0, 3).put(0, 7).put(0, 2).put(0, 2).put(0, 1).put(0, 3) // last message, IODS...
        .put(0, 32).put(0, 32) // satellite mask
        .put(0, 32) // signal mask
        .bytes());
  }

  public static byte[] frame(byte[] payload) {
    byte[] frame = new byte[payload.length + 6];
    frame[0] = (byte) 0xD3;
    frame[1] = (byte) ((payload.length >> 8) & 0x03);
    frame[2] = (byte) payload.length;
    System.arraycopy(payload, 0, frame, 3, payload.length);
    int crc = crc24q(frame, payload.length + 3);
    frame[payload.length + 3] = (byte) (crc >> 16);
    frame[payload.length + 4] = (byte) (crc >> 8);
    frame[payload.length + 5] = (byte) crc;
    return frame;
  }

  /** CRC-24Q (polynomial 0x1864CFB, initial value 0) of the first length bytes. */
  public static int crc24q(byte[] data, int length) {
    int crc = 0;
    for (int i = 0; i < length; i++) {
      crc ^= (data[i] & 0xFF) << 16;
      for (int bit = 0; bit < 8; bit++) {
        crc <<= 1;
        if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
      }
    }
    return crc & 0xFFFFFF;
  }

  /** Big-endian bit writer; the last byte is padded with zero bits. */
  private static final class Bits {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int current;
    private int used;

    Bits put(long value, int bits) {
      for (int i = bits - 1; i >= 0; i--) {
        current = (current << 1) | (int) ((value >> i) & 1);
        if (++used == 8) {
          out.write(current);
          current = 0;
          used = 0;
        }
      }
      return this;
    }

    byte[] bytes() {
      if (used > 0) put(0, 8 - used);
      return out.toByteArray();
    }
  }
}
