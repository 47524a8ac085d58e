/*
 * Stand-in for the app's update server (https://updates.example/, reached through standins.https.HttpsFront):
 * serves the files of the folder it is given, each URL path taken under that folder (app/updates.json, the
 * firmware list and the files they name). GET answers with the file, HEAD with its Content-Length alone, and a
 * path with no file there gets 404.
 */
package standins.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class UpdateServer extends Dispatcher {
  private final File folder;

  public UpdateServer(File folder) {
    this.folder = folder;
  }

  @Override
  public MockResponse dispatch(RecordedRequest request) {
    HttpUrl url = request.getRequestUrl(); // its path has no "." or ".." segments left
    File file = new File(folder, String.join("/", url.pathSegments()));
    if (!file.isFile()) return new MockResponse().setResponseCode(404);
    MockResponse response = new MockResponse()
        .setHeader("Content-Type", file.getName().endsWith(".json") ? "application/json" : "application/octet-stream");
    switch (request.getMethod()) {
      case "HEAD":
        return response.setHeader("Content-Length", file.length());
      case "GET":
        try (InputStream in = new FileInputStream(file)) {
          return response.setBody(new Buffer().readFrom(in));
        } catch (IOException e) {
          return new MockResponse().setResponseCode(500);
        }
      default:
        return new MockResponse().setResponseCode(405);
    }
  }
}
