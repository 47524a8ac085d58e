/*
 * Stand-in for usb-serial-for-android (com.hoho.android.usbserial), which Maven Central doesn't serve:
 * reads a serial port in its own thread, hands each chunk to the listener, and writes queued data
 * from the same thread.
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SerialInputOutputManager implements Runnable {
  private static final int READ_TIMEOUT_MS = 100;
  private static final int WRITE_TIMEOUT_MS = 1000;

  public enum State { STOPPED, RUNNING, STOPPING }

  public interface Listener {
    void onNewData(byte[] data);

    void onRunError(Exception e);
  }

  private final UsbSerialPort port;
  private final Listener listener;
  private final Queue<byte[]> writeQueue = new ConcurrentLinkedQueue<>();
  private volatile State state = State.STOPPED;

  public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
    this.port = port;
    this.listener = listener;
  }

  public State getState() {
    return state;
  }

  /** Starts the I/O thread; only from STOPPED. */
  public synchronized void start() {
    if (state != State.STOPPED) throw new IllegalStateException("Already started");
    state = State.RUNNING;
    new Thread(this, "SerialInputOutputManager").start();
  }

  /** Asks the I/O thread to end; the state becomes STOPPED once it has. */
  public synchronized void stop() {
    if (state == State.RUNNING) state = State.STOPPING;
  }

  /** Queues data for the I/O thread to write. */
  public void writeAsync(byte[] data) {
    writeQueue.add(data);
  }

  @Override
  public void run() {
    byte[] buffer = new byte[4096];
    try {
      while (state == State.RUNNING) {
        int n = port.read(buffer, READ_TIMEOUT_MS);
        if (n > 0) {
          byte[] data = new byte[n];
          System.arraycopy(buffer, 0, data, 0, n);
          listener.onNewData(data);
        }
        byte[] out;
        while ((out = writeQueue.poll()) != null) port.write(out, WRITE_TIMEOUT_MS);
      }
    } catch (Exception e) {
      if (state == State.RUNNING) listener.onRunError(e);
    } finally {
      state = State.STOPPED;
    }
  }
}
