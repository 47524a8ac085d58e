/*
 * Stand-in for the USB radio modem (runs under Robolectric): an STM32 with a CDC-ACM serial port,
 * plugged in through standins.usb, speaking the serial protocol the app uses. In data mode (after
 * plug-in or "exit") it sends what its radio hears every half second: an MSM (1077) and, every
 * second, the station position (1005) as RTCM 3 frames in rx and rt mode, or "RSSI=..." text when
 * debug is on; nothing for half a second after a command, so that a reply ends the line. In tx mode
 * it keeps what the host writes, to send over the air (transmitted()). In data mode it takes
 * "+stm32++version+", "+stm32++settings+" (into settings mode) and "exit"; in settings mode also
 * "list", each "key=value" and "save" (kept over a re-plug). With a bootloader (standins.dfu), it answers
 * "+stm32++update+" and restarts into it (without, ERROR). Every reply ends in CRLF CRLF. Its
 * firmware version and serial number come from the system properties radio.firmware and
 * radio.serial unless given.
 */
package standins.radio;

import android.hardware.usb.UsbConstants;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import standins.usb.StandInUsbDevice;

public class StandInRadio extends StandInUsbDevice {
  public static final int VENDOR_ID = 0x0483;
  public static final int PRODUCT_ID = 0x5740;
  private static final long PERIOD_MS = 500;
  private static final String NUMBER = "\\d+(\\.\\d+)?";
  /** Each setting: key, value out of the factory, the values it takes. */
  private static final String[][] SETTINGS = {
    {"freqRx", "434000", NUMBER}, {"freqTx", "434000", NUMBER}, {"sf", "7", NUMBER},
    {"bandwidth", "250", NUMBER}, {"cr", "8", NUMBER}, {"preambleLength", "6", NUMBER},
    {"delay", "6", NUMBER}, {"crc", "0", "[01]"}, {"algo", "pidali", "pidali|meridian"},
    {"mode", "rx", "rx|tx|rt"}, {"outputpower", "4", NUMBER}, {"pd", "1", "[01]"}, {"debug", "0", "[01]"},
  };

  private final String serial;
  private volatile String firmware;
  private final Map<String, String> saved = new LinkedHashMap<>();
  private final Map<String, String> current = new LinkedHashMap<>();
  private final ByteArrayOutputStream transmitted = new ByteArrayOutputStream();
  private boolean dataMode = true;
  private long quietUntil;
  private int tick;
  private ScheduledExecutorService timer;
  private volatile StandInUsbDevice bootloader;

  public StandInRadio() {
    this(System.getProperty("radio.firmware", "1.0.2"), System.getProperty("radio.serial", "20374E3A5834"));
  }

  /** firmware: "1.0.2" is reported as "v1.0.2". */
  public StandInRadio(String firmware, String serial) {
    super(VENDOR_ID, PRODUCT_ID, UsbConstants.USB_CLASS_COMM, "STMicroelectronics", "USB radio modem", serial,
        usbInterface(0, UsbConstants.USB_CLASS_COMM, 2, 1,
            endpoint(UsbConstants.USB_DIR_IN | 2, UsbConstants.USB_ENDPOINT_XFER_INT, 8)),
        usbInterface(1, UsbConstants.USB_CLASS_CDC_DATA, 0, 0,
            endpoint(1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64),
            endpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64)));
    this.firmware = firmware;
    this.serial = serial;
    for (String[] setting : SETTINGS) saved.put(setting[0], setting[1]);
  }

  /** The settings the radio keeps over a re-plug (what "save" stored); change them before attach. */
  public Map<String, String> savedSettings() {
    return saved;
  }

  /** The firmware it reports from the next plug-in on, e.g. after a flash. */
  public void setFirmware(String firmware) {
    this.firmware = firmware;
  }

  /** The STM32 bootloader it restarts into on "+stm32++update+" (standins.dfu.StandInBootloader sets itself). */
  public void setBootloader(StandInUsbDevice bootloader) {
    this.bootloader = bootloader;
  }

  /** Whether it is in data mode (sending what it hears), not in settings mode. */
  public synchronized boolean isInDataMode() {
    return dataMode;
  }

  /** Everything the host wrote in tx mode (data mode), to go out over the air. */
  public synchronized byte[] transmitted() {
    return transmitted.toByteArray();
  }

  @Override
  public String toString() {
    return "stand-in radio, firmware v" + firmware + ", serial number " + serial;
  }

  @Override
  protected synchronized void onAttached() {
    current.clear();
    current.putAll(saved);
    dataMode = true;
    timer = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread thread = new Thread(r, "stand-in radio");
      thread.setDaemon(true);
      return thread;
    });
    timer.scheduleAtFixedRate(this::onTick, PERIOD_MS, PERIOD_MS, TimeUnit.MILLISECONDS);
  }

  @Override
  protected synchronized void onDetached() {
    timer.shutdownNow();
  }

  /** CDC line coding and control lines are taken; the serial line has no real baud rate here. */
  @Override
  protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
      int offset, int length) {
    boolean cdcClassRequest = requestType == 0x21 && (request == 0x20 || request == 0x22);
    return cdcClassRequest ? length : -1;
  }

  @Override
  protected synchronized void received(byte[] data) {
    quietUntil = System.currentTimeMillis() + PERIOD_MS;
    String text = new String(data, StandardCharsets.US_ASCII);
    if (dataMode && !isDataModeCommand(text)) {
      if ("tx".equals(current.get("mode"))) transmitted.write(data, 0, data.length);
      return;
    }
    for (String line : text.split("\r\n")) {
      if (!line.isEmpty()) send((answer(line) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
    }
  }

  private static boolean isDataModeCommand(String text) {
    return text.equals("exit\r\n") || (text.startsWith("+stm32++") && text.endsWith("+\r\n"));
  }

  /** The reply to one command line, without the closing CRLF CRLF. */
  protected String answer(String line) {
    switch (line) {
      case "+stm32++version+":
        return "Device: USB radio modem\r\nHW: 1.0\r\nFW bank 1: v" + firmware + " (current)\r\nSN: " + serial;
      case "+stm32++settings+":
        dataMode = false;
        return "OK";
      case "exit":
        dataMode = true;
        return "OK";
      case "+stm32++update+":
        if (bootloader == null) break;
        restartAs(bootloader, 300, 300);
        return "OK";
      default:
        break;
    }
    if (dataMode) return "ERROR";
    if (line.equals("list")) {
      StringBuilder list = new StringBuilder();
      for (Map.Entry<String, String> e : current.entrySet()) {
        if (list.length() > 0) list.append("\r\n");
        list.append(e.getKey()).append('=').append(e.getValue());
      }
      return list.toString();
    }
    if (line.equals("save")) {
      saved.clear();
      saved.putAll(current);
      return "OK";
    }
    int eq = line.indexOf('=');
    String key = eq < 0 ? line : line.substring(0, eq);
    for (String[] setting : SETTINGS) {
      if (setting[0].equals(key) && line.substring(eq + 1).matches(setting[2])) {
        current.put(key, line.substring(eq + 1));
        return "OK";
      }
    }
    return "ERROR";
  }

  private synchronized void onTick() {
    if (!dataMode || !isOpen() || System.currentTimeMillis() < quietUntil) return;
    String mode = current.get("mode");
    if ("1".equals(current.get("debug"))) {
      send(String.format("RSSI=%d SNR=%d\r\n", -70 - tick % 25, 9 - tick % 7).getBytes(StandardCharsets.US_ASCII));
    } else if ("rx".equals(mode) || "rt".equals(mode)) {
      if (tick % 2 == 0) send(Rtcm3.stationPosition(2003, 2849000.1234, 2195000.5678, 5249000.9012));
      send(Rtcm3.emptyMsm(1077, 2003, System.currentTimeMillis() % (7L * 24 * 3600 * 1000)));
    }
    tick++;
  }
}
