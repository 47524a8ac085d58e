/*
 * Stand-in NTRIP caster (NTRIP 1, HTTP/1.0 style) on 127.0.0.1, for the app's retranslator. It is set up
 * with one user, a port and its source table (STR records, field 1 the mount point). "GET /" gets that
 * table and the connection closes. "GET /<mount point>" with the user's Basic credentials gets
 * "ICY 200 OK", then the RTCM 3 frames of that mount point's source as they come; an unknown mount point
 * gets 404, wrong or no credentials 401, and a listed mount point whose source has failed 500. Each
 * mount point's source is a base station that sends every half second an MSM (1077, 1087) and, every
 * second, its position (1005). It keeps each request head, the lines that clients send while they stream
 * (NMEA GGA) and everything it streamed (streamed()).
 */
package standins.ntrip;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import standins.radio.Rtcm3;

public final class NtripCaster implements Closeable {
  private static final long PERIOD_MS = 500;

  private final String credentials;
  private final String sourceTable;
  /** Mount point to the clients streaming it. */
  private final Map<String, List<OutputStream>> clients = new LinkedHashMap<>();
  private final Set<String> failedSources = ConcurrentHashMap.newKeySet();
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private final List<String> clientLines = new CopyOnWriteArrayList<>();
  private final ByteArrayOutputStream streamed = new ByteArrayOutputStream();
  private final ServerSocket server;
  private final ScheduledExecutorService sources = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "caster sources"));
  private int tick;

  /** records: its source table's records (CAS, NET, STR), e.g. "STR;MP1;Moscow;RTCM 3.2;...;55.75;37.62;...". */
  public NtripCaster(int port, String user, String password, String... records) throws IOException {
    this.credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    StringBuilder table = new StringBuilder();
    for (String record : records) {
      table.append(record).append("\r\n");
      if (record.startsWith("STR;")) clients.put(record.split(";")[1], new CopyOnWriteArrayList<>());
    }
    this.sourceTable = table.append("ENDSOURCETABLE\r\n").toString();
    server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    daemon(this::accept, "caster " + port).start();
    sources.scheduleAtFixedRate(this::onTick, PERIOD_MS, PERIOD_MS, TimeUnit.MILLISECONDS);
  }

  /** The mount point's source fails (or comes back): clients asking for it get 500, and it sends nothing. */
  public void setSourceFailed(String mountPoint, boolean failed) {
    if (failed) failedSources.add(mountPoint); else failedSources.remove(mountPoint);
  }

  /** Each request's head (request line and headers), in order. */
  public List<String> requests() {
    return requests;
  }

  /** The lines that clients sent while they streamed (their GGA sentences), without CRLF. */
  public List<String> clientLines() {
    return clientLines;
  }

  /** Everything it streamed to clients after "ICY 200 OK". */
  public synchronized byte[] streamed() {
    return streamed.toByteArray();
  }

  /** How many clients stream the mount point now. */
  public int clients(String mountPoint) {
    return clients.get(mountPoint).size();
  }

  @Override
  public void close() throws IOException {
    sources.shutdownNow();
    server.close();
    for (List<OutputStream> list : clients.values()) {
      for (OutputStream out : list) out.close();
    }
  }

  private void accept() {
    while (!server.isClosed()) {
      try {
        Socket socket = server.accept();
        daemon(() -> serve(socket), "caster client").start();
      } catch (IOException closed) {
        return;
      }
    }
  }

  private void serve(Socket socket) {
    try {
      InputStream in = socket.getInputStream();
      OutputStream out = socket.getOutputStream();
      List<String> head = new ArrayList<>();
      for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) head.add(line);
      if (head.isEmpty()) {
        socket.close();
        return;
      }
      requests.add(String.join("\r\n", head));
      String[] request = head.get(0).split(" ");
      String mountPoint = request.length > 1 ? request[1].substring(1) : "";
      if (mountPoint.isEmpty()) {
        byte[] table = sourceTable.getBytes(StandardCharsets.US_ASCII);
        reply(socket, "SOURCETABLE 200 OK\r\nServer: NTRIP stand-in caster\r\nContent-Type: text/plain\r\n"
            + "Content-Length: " + table.length + "\r\n\r\n" + sourceTable);
      } else if (!clients.containsKey(mountPoint)) {
        reply(socket, "HTTP/1.0 404 Not Found\r\n\r\n");
      } else if (!head.contains("Authorization: Basic " + credentials)) {
        reply(socket, "HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"/" + mountPoint + "\"\r\n\r\n");
      } else if (failedSources.contains(mountPoint)) {
        reply(socket, "HTTP/1.0 500 Internal Server Error\r\n\r\n");
      } else {
        synchronized (out) {
          out.write("ICY 200 OK\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        clients.get(mountPoint).add(out);
        try {
          for (String line = readLine(in); line != null; line = readLine(in)) clientLines.add(line);
        } finally {
          clients.get(mountPoint).remove(out);
          socket.close();
        }
      }
    } catch (IOException e) {
      try {
        socket.close();
      } catch (IOException ignored) {
        // already closed
      }
    }
  }

  private static void reply(Socket socket, String text) throws IOException {
    socket.getOutputStream().write(text.getBytes(StandardCharsets.US_ASCII));
    socket.close();
  }

  /** One CRLF- or LF-ended line, without its end; null at the end of the stream. */
  private static String readLine(InputStream in) throws IOException {
    StringBuilder line = new StringBuilder();
    for (int b = in.read(); b != '\n'; b = in.read()) {
      if (b < 0) return line.length() > 0 ? line.toString() : null;
      if (b != '\r') line.append((char) b);
    }
    return line.toString();
  }

  /** The base stations: each working mount point's frames of this epoch go to its clients. */
  private void onTick() {
    long epochMs = System.currentTimeMillis() % (7L * 24 * 3600 * 1000);
    ByteArrayOutputStream frames = new ByteArrayOutputStream();
    if (tick++ % 2 == 0) frames.writeBytes(Rtcm3.stationPosition(2003, 2849000.1234, 2195000.5678, 5249000.9012));
    frames.writeBytes(Rtcm3.emptyMsm(1077, 2003, epochMs));
    frames.writeBytes(Rtcm3.emptyMsm(1087, 2003, epochMs));
    byte[] bytes = frames.toByteArray();
    for (Map.Entry<String, List<OutputStream>> mount : clients.entrySet()) {
      if (failedSources.contains(mount.getKey())) continue;
      for (OutputStream out : mount.getValue()) {
        try {
          synchronized (out) {
            out.write(bytes);
            out.flush();
          }
          synchronized (this) {
            streamed.writeBytes(bytes);
          }
        } catch (IOException gone) {
          mount.getValue().remove(out);
        }
      }
    }
  }

  private static Thread daemon(Runnable r, String name) {
    Thread thread = new Thread(r, name);
    thread.setDaemon(true);
    return thread;
  }
}
