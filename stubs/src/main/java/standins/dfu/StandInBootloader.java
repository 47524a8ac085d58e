/*
 * Stand-in for the STM32 system bootloader of the stand-in radio (runs under Robolectric; a device, not a
 * library): the USB DFU device (0483:DF11) that the radio restarts into on "+stm32++update+". It answers
 * DFU 1.1 with ST's DfuSe extensions on endpoint 0 from its own memory, the radio's internal flash (1 MB at
 * 0x08000000 in the sectors its interface string names). DNLOAD block 0 carries a command (0x21 set the
 * address pointer, 0x41 erase the sector that holds an address), DNLOAD and UPLOAD block n >= 2 write and
 * read at the address pointer + (n - 2) * 2048; the GETSTATUS after a DNLOAD runs it (dfuDNBUSY), the next
 * reports it done (dfuDNLOAD-IDLE) or failed (dfuERROR). CLRSTATUS leaves dfuERROR, ABORT goes back to
 * dfuIDLE; a request the DFU state machine doesn't take in the current state stalls and puts the device in
 * dfuERROR. Flash is written as flash is: a write only clears bits, so a byte not erased before reads back
 * wrong (errVERIFY). A zero-length DNLOAD and a GETSTATUS leave DFU: the bootloader drops off the bus and
 * starts the image at the address pointer, and the radio comes back reporting the version that image
 * carries (its first "v<major>.<minor>.<patch>" text), or stays off the bus when it carries none.
 */
package standins.dfu;

import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standins.radio.StandInRadio;
import standins.usb.StandInUsbDevice;

public class StandInBootloader extends StandInUsbDevice {
  public static final int VENDOR_ID = 0x0483;
  public static final int PRODUCT_ID = 0xDF11;
  public static final int FLASH = 0x08000000;
  private static final String MEMORY = "@Internal Flash  /0x08000000/04*016Kg,01*064Kg,07*128Kg";
  private static final int[] SECTORS = {16, 16, 16, 16, 64, 128, 128, 128, 128, 128, 128, 128};
  private static final int TRANSFER_SIZE = 2048;
  private static final long BOOT_MS = 300;

  private static final int DFU_OUT = 0x21;
  private static final int DFU_IN = 0xA1;
  private static final int DNLOAD = 1, UPLOAD = 2, GETSTATUS = 3, CLRSTATUS = 4, GETSTATE = 5, ABORT = 6;
  private static final int IDLE = 2, DNLOAD_SYNC = 3, DNBUSY = 4, DNLOAD_IDLE = 5, MANIFEST_SYNC = 6,
      MANIFEST = 7, UPLOAD_IDLE = 9, ERROR = 10;
  private static final int OK = 0, ERR_TARGET = 0x01, ERR_VERIFY = 0x07, ERR_ADDRESS = 0x08, ERR_STALLEDPKT = 0x0F;
  private static final Pattern VERSION = Pattern.compile("v(\\d+\\.\\d+\\.\\d+)");

  private final StandInRadio radio;
  private final byte[] flash = new byte[1024 * 1024];
  private int state = IDLE;
  private int status = OK;
  private int addressPointer = FLASH;
  private byte[] pending;
  private int pendingBlock;
  private int outcome = OK;

  /** The bootloader in the radio's STM32: the radio restarts into it on "+stm32++update+". */
  public StandInBootloader(StandInRadio radio) {
    super(VENDOR_ID, PRODUCT_ID, 0, "STMicroelectronics", "STM32 BOOTLOADER", null, dfuInterface());
    this.radio = radio;
    Arrays.fill(flash, (byte) 0xFF);
    radio.setBootloader(this);
  }

  private static UsbInterface dfuInterface() {
    UsbInterface intf = new UsbInterface(0, 0, MEMORY, 0xFE, 1, 2);
    intf.setEndpoints(new UsbEndpoint[0]);
    return intf;
  }

  /** What the flash holds from the address on. */
  public synchronized byte[] read(int address, int length) {
    return Arrays.copyOfRange(flash, address - FLASH, address - FLASH + length);
  }

  @Override
  protected synchronized void onAttached() {
    state = IDLE;
    status = OK;
    addressPointer = FLASH;
  }

  @Override
  protected void received(byte[] data) {}

  @Override
  protected synchronized int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
      int offset, int length) {
    if (requestType == DFU_IN && request == GETSTATUS) return getStatus(buffer, offset, length);
    if (requestType == DFU_IN && request == GETSTATE && length >= 1) {
      buffer[offset] = (byte) state;
      return 1;
    }
    if (requestType == DFU_IN && request == UPLOAD) return upload(value, buffer, offset, length);
    if (requestType == DFU_OUT && request == DNLOAD) return download(value, buffer, offset, length);
    if (requestType == DFU_OUT && request == CLRSTATUS && state == ERROR) {
      state = IDLE;
      status = OK;
      return 0;
    }
    if (requestType == DFU_OUT && request == ABORT && (state == IDLE || state == DNLOAD_IDLE || state == UPLOAD_IDLE)) {
      state = IDLE;
      return 0;
    }
    return stall();
  }

  private int stall() {
    state = ERROR;
    status = ERR_STALLEDPKT;
    return -1;
  }

  private int getStatus(byte[] buffer, int offset, int length) {
    if (length < 6) return stall();
    int pollMs = 0;
    if (state == DNLOAD_SYNC) {
      pollMs = pendingBlock == 0 && pending[0] == 0x41 ? 20 : 5;
      outcome = run(pending, pendingBlock);
      state = DNBUSY;
    } else if (state == DNBUSY) { // asked again after the poll timeout: done
      state = outcome == OK ? DNLOAD_IDLE : ERROR;
      if (outcome != OK) status = outcome;
    } else if (state == MANIFEST_SYNC) {
      state = MANIFEST;
      leave();
    }
    byte[] reply = {(byte) status, (byte) pollMs, (byte) (pollMs >> 8), (byte) (pollMs >> 16), (byte) state, 0};
    System.arraycopy(reply, 0, buffer, offset, 6);
    return 6;
  }

  private int download(int block, byte[] buffer, int offset, int length) {
    if (state == DNLOAD_IDLE && length == 0) {
      state = MANIFEST_SYNC;
      return 0;
    }
    if ((state != IDLE && state != DNLOAD_IDLE) || length == 0 || length > TRANSFER_SIZE || block == 1) return stall();
    pending = Arrays.copyOfRange(buffer, offset, offset + length);
    pendingBlock = block;
    state = DNLOAD_SYNC;
    return length;
  }

  private int upload(int block, byte[] buffer, int offset, int length) {
    if ((state != IDLE && state != UPLOAD_IDLE) || block < 2 || length > TRANSFER_SIZE) return stall();
    long start = (long) addressPointer - FLASH + (long) (block - 2) * TRANSFER_SIZE;
    if (start < 0 || start + length > flash.length) {
      state = ERROR;
      status = ERR_ADDRESS;
      return -1;
    }
    System.arraycopy(flash, (int) start, buffer, offset, length);
    state = UPLOAD_IDLE;
    return length;
  }

  /** Runs a DNLOAD: a command (block 0) or a block of data; returns the DFU status it ends in. */
  private int run(byte[] data, int block) {
    if (block == 0) {
      int command = data[0] & 0xff;
      if (data.length != 5 || (command != 0x21 && command != 0x41)) return ERR_TARGET;
      int address = (data[1] & 0xff) | (data[2] & 0xff) << 8 | (data[3] & 0xff) << 16 | (data[4] & 0xff) << 24;
      if (command == 0x21) {
        addressPointer = address;
        return OK;
      }
      long at = (long) address - FLASH;
      long sectorStart = 0;
      for (int sizeK : SECTORS) {
        long size = sizeK * 1024L;
        if (at >= sectorStart && at < sectorStart + size) {
          Arrays.fill(flash, (int) sectorStart, (int) (sectorStart + size), (byte) 0xFF);
          return OK;
        }
        sectorStart += size;
      }
      return ERR_ADDRESS;
    }
    long start = (long) addressPointer - FLASH + (long) (block - 2) * TRANSFER_SIZE;
    if (start < 0 || start + data.length > flash.length) return ERR_ADDRESS;
    boolean verifies = true;
    for (int i = 0; i < data.length; i++) {
      flash[(int) start + i] &= data[i];
      verifies &= flash[(int) start + i] == data[i];
    }
    return verifies ? OK : ERR_VERIFY;
  }

  /** Off the bus; the radio starts from the image at the address pointer if it carries a version. */
  private void leave() {
    String version = null;
    long at = (long) addressPointer - FLASH;
    if (at >= 0 && at < flash.length) {
      Matcher m = VERSION.matcher(new String(flash, (int) at, flash.length - (int) at, StandardCharsets.ISO_8859_1));
      if (m.find()) version = m.group(1);
    }
    if (version != null) radio.setFirmware(version);
    restartAs(version == null ? null : radio, 0, BOOT_MS);
  }
}
