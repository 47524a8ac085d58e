/*
 * Stand-in for Android's DownloadManager under Robolectric (a shadow, registered for every run in
 * robolectric.properties), which otherwise never downloads: enqueue() fetches the request's URL to its destination
 * file on a thread of its own, and query() reports each download as Android's does: COLUMN_STATUS (pending,
 * running, then successful or failed), the bytes so far and the total (-1 until known), the local URI (the
 * destination) and COLUMN_REASON (the HTTP status, or an ERROR_* constant, when failed; else 0). No retries.
 */
package standins.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only the request's URL and destination are read, so headers added with addRequestHeader are
 * never sent, unlike Android's DownloadManager.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadManager {
  /**
   * The cursor has only these seven columns, so looking up another column Android provides, such
   * as COLUMN_TITLE, with getColumnIndexOrThrow throws here.
   */
  private static final String[] COLUMNS = {
      DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI,
      DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON,
      DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};

  private static final class Download {
    final long id;
    final Uri uri;
    final Uri destination;
    volatile int status = DownloadManager.STATUS_PENDING;
    volatile int reason;
    volatile long total = -1;
    volatile long soFar;

    Download(long id, Uri uri, Uri destination) {
      this.id = id;
      this.uri = uri;
      this.destination = destination;
    }
  }

  private final Map<Long, Download> downloads = new LinkedHashMap<>();
  private long lastId;

  @Implementation
  protected long enqueue(DownloadManager.Request request) {
    Download download;
    synchronized (downloads) {
      download = new Download(++lastId, field(request, "mUri"), field(request, "mDestinationUri"));
      downloads.put(download.id, download);
    }
    Thread thread = new Thread(() -> fetch(download), "DownloadManager-" + download.id);
    thread.setDaemon(true);
    thread.start();
    return download.id;
  }

  @Implementation
  protected Cursor query(DownloadManager.Query query) {
    // Only the ids are read: a setFilterByStatus filter is ignored, so every download matching the
    // ids comes back whatever its status, unlike Android.
    long[] ids = field(query, "mIds");
    MatrixCursor cursor = new MatrixCursor(COLUMNS);
    synchronized (downloads) {
      for (Download d : downloads.values()) {
        if (ids != null && !contains(ids, d.id)) continue;
        cursor.addRow(new Object[] {d.id, d.uri.toString(), d.destination.toString(), d.status, d.reason, d.total, d.soFar});
      }
    }
    return cursor;
  }

  private static void fetch(Download download) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(download.uri.toString()).openConnection();
      try {
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
          fail(download, code);
          return;
        }
        download.total = connection.getContentLengthLong();
        download.status = DownloadManager.STATUS_RUNNING;
        File file = new File(download.destination.getPath());
        file.getParentFile().mkdirs();
        OutputStream out;
        try {
          out = new FileOutputStream(file);
        } catch (IOException e) {
          fail(download, DownloadManager.ERROR_FILE_ERROR);
          return;
        }
        try (InputStream in = connection.getInputStream(); OutputStream to = out) {
          byte[] buffer = new byte[8192];
          for (int n; (n = in.read(buffer)) != -1; ) {
            to.write(buffer, 0, n);
            download.soFar += n;
          }
        }
        if (download.total < 0) download.total = download.soFar;
        download.status = DownloadManager.STATUS_SUCCESSFUL;
      } finally {
        connection.disconnect();
      }
    } catch (IOException e) {
      fail(download, DownloadManager.ERROR_HTTP_DATA_ERROR);
    }
  }

  private static void fail(Download download, int reason) {
    download.reason = reason;
    download.status = DownloadManager.STATUS_FAILED;
  }

  private static boolean contains(long[] ids, long id) {
    for (long each : ids) if (each == id) return true;
    return false;
  }

  @SuppressWarnings("unchecked")
  private static <T> T field(Object owner, String name) {
    try {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return (T) field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
