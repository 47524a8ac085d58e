/*
 * The stand-in servers' HTTPS front: okhttp's MockWebServer on 127.0.0.1:443, the port of the app's https:// URLs,
 * with the stand-ins' TLS key (made by the stubs build, target/tls), handing each request to the stand-in that
 * serves its Host. The test JVM maps the app's host names to this machine (stubs/hosts) and trusts the key.
 */
package standins.https;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class HttpsFront implements Closeable {
  private static final char[] PASSWORD = "standins".toCharArray();

  private final MockWebServer server = new MockWebServer();

  /** Starts serving each host's requests with its dispatcher, on 127.0.0.1:443. */
  public HttpsFront(Map<String, Dispatcher> byHost) throws IOException {
    server.useHttps(sslContext().getSocketFactory(), false);
    server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1)); // each request names its Host
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "");
        Dispatcher dispatcher = byHost.get(host);
        return dispatcher != null ? dispatcher.dispatch(request) : new MockResponse().setResponseCode(421);
      }
    });
    server.start(InetAddress.getByName("127.0.0.1"), 443);
  }

  @Override
  public void close() throws IOException {
    server.shutdown();
  }

  private static SSLContext sslContext() throws IOException {
    try (InputStream in = new FileInputStream(System.getProperty("standins.tls.keystore", "target/tls/standins.p12"))) {
      KeyStore keys = KeyStore.getInstance("PKCS12");
      keys.load(in, PASSWORD);
      KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      factory.init(keys, PASSWORD);
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(factory.getKeyManagers(), null, null);
      return context;
    } catch (GeneralSecurityException e) {
      throw new IOException("The stand-ins' TLS key can't be read", e);
    }
  }
}
