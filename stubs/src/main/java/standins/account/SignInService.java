/*
 * Stand-in for the sign-in service behind https://gis.example/ (a plain stand-in that lets the app's sign-in code
 * run, not the service): an okhttp mockwebserver Dispatcher for HttpsFront that answers POST /api/auth/login,
 * /login2w, /refresh, /devices and /force_logout from its own state: the one user it is set up with (Telegram id,
 * password, name), the confirmation code it issued for each secret (the service's Telegram bot sends it to the
 * user; here lastCode() gives it and it is printed), and the sessions it knows, each with the access and refresh
 * tokens it issued, their expiry in the form the app's AuthManager reads ("yyyy-MM-dd HH:mm:ss", this JVM's time
 * zone) and a pidt cookie. A bearer token that it didn't issue, or that has expired, gets 403.
 * It also stands for the account's cloud storage: POST /api/user/storage/set keeps the JSON "data" that the user
 * sends under its "key", and /api/user/storage/get returns it; store() seeds what another device stored.
 */
package standins.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class SignInService extends Dispatcher {
  private static final class Session {
    int id;
    String device, name, model;
    String access, refresh, pidt;
    Instant accessExpiry, refreshExpiry;
  }

  private final String telegramId;
  private final String password;
  private final String userName;
  private final String createdAt = format(Instant.now());
  private final SecureRandom random = new SecureRandom();
  private final Map<String, String> codeBySecret = new HashMap<>();
  private final List<Session> sessions = new ArrayList<>();
  private final Map<String, JsonElement> storage = new HashMap<>();
  private int lastSessionId;
  private String lastCode;
  private Duration accessLifetime = Duration.ofHours(1);
  private String device, deviceName, deviceModel;

  public SignInService(String telegramId, String password, String userName) {
    this.telegramId = telegramId;
    this.password = password;
    this.userName = userName;
  }

  /** The code that the Telegram bot sent for the last sign-in, or null. */
  public synchronized String lastCode() {
    return lastCode;
  }

  /** How long the access tokens that it issues from now on last (an hour unless set). */
  public synchronized void setAccessTokenLifetime(Duration lifetime) {
    accessLifetime = lifetime;
  }

  /** The phone that the next sign-ins come from (the app's requests don't name it). */
  public synchronized void setSignInDevice(String device, String name, String model) {
    this.device = device;
    this.deviceName = name;
    this.deviceModel = model;
  }

  /** A session of the user's that began earlier on another device. */
  public synchronized void addSession(String device, String name, String model) {
    open(device, name, model, true);
  }

  /** Keeps data (JSON) under key in the user's storage, as another device of the user's would. */
  public synchronized void store(String key, String data) {
    storage.put(key, JsonParser.parseString(data));
  }

  /** The data (JSON) kept under key in the user's storage, or null. */
  public synchronized String stored(String key) {
    JsonElement data = storage.get(key);
    return data == null ? null : data.toString();
  }

  /** The Telegram id of the user whose valid access token the request bears, or null. */
  public synchronized String userOf(RecordedRequest request) {
    return bearer(request) != null ? telegramId : null;
  }

  @Override
  public synchronized MockResponse dispatch(RecordedRequest request) {
    JsonObject body = body(request);
    switch (String.valueOf(request.getPath())) {
      case "/api/auth/login":
        return login(body);
      case "/api/auth/login2w":
        return login2w(body);
      case "/api/auth/refresh":
        return refresh(body);
      case "/api/auth/devices":
        return devices(request);
      case "/api/auth/force_logout":
        return forceLogout(request, body);
      case "/api/user/storage/set":
        return storageSet(request, body);
      case "/api/user/storage/get":
        return storageGet(request, body);
      default:
        return new MockResponse().setResponseCode(userOf(request) == null ? 403 : 404);
    }
  }

  private MockResponse login(JsonObject body) {
    if (!telegramId.equals(string(body, "telegram_id")) || !password.equals(string(body, "password"))) {
      return json(error("Wrong Telegram ID or password"));
    }
    String secret = UUID.randomUUID().toString();
    lastCode = String.format("%06d", random.nextInt(1_000_000));
    codeBySecret.put(secret, lastCode);
    System.out.println("Sign-in stand-in: the Telegram bot sends the code " + lastCode + " to " + telegramId);
    JsonObject reply = status("ok");
    reply.addProperty("message", "The code was sent to your Telegram");
    reply.addProperty("secret", secret);
    return json(reply);
  }

  private MockResponse login2w(JsonObject body) {
    String code = codeBySecret.get(string(body, "secret"));
    if (code == null || !code.equals(string(body, "pin"))) {
      return json(error("Wrong code"));
    }
    codeBySecret.remove(string(body, "secret"));
    boolean longSession = body.has("long") && body.get("long").getAsBoolean();
    Session session = open(device, deviceName, deviceModel, longSession);
    JsonObject reply = tokens(session);
    reply.addProperty("status", "ok");
    reply.add("user", user());
    return json(reply).addHeader("Set-Cookie", "pidt=" + session.pidt + "; Path=/; Secure; HttpOnly");
  }

  private MockResponse refresh(JsonObject body) {
    for (Session session : sessions) {
      if (session.refresh.equals(string(body, "refresh_token")) && Instant.now().isBefore(session.refreshExpiry)) {
        issue(session, Duration.between(Instant.now(), session.refreshExpiry));
        return json(tokens(session)).addHeader("Set-Cookie", "pidt=" + session.pidt + "; Path=/; Secure; HttpOnly");
      }
    }
    return json(error("Unknown or expired refresh token")).setResponseCode(403);
  }

  private MockResponse devices(RecordedRequest request) {
    if (bearer(request) == null) return new MockResponse().setResponseCode(403);
    JsonArray devices = new JsonArray();
    for (Session session : sessions) {
      JsonObject param = new JsonObject();
      param.addProperty("name", session.name);
      param.addProperty("model", session.model);
      JsonObject item = new JsonObject();
      item.addProperty("id", session.id);
      item.addProperty("device", session.device);
      item.add("param", param);
      devices.add(item);
    }
    JsonObject reply = status("ok");
    reply.add("devices", devices);
    return json(reply);
  }

  private MockResponse forceLogout(RecordedRequest request, JsonObject body) {
    if (bearer(request) == null) return new MockResponse().setResponseCode(403);
    String device = string(body, "device");
    boolean ended = sessions.removeIf(session -> String.valueOf(session.device).equals(device));
    return json(ended ? status("ok") : error("No session on that device"));
  }

  private MockResponse storageSet(RecordedRequest request, JsonObject body) {
    if (bearer(request) == null) return new MockResponse().setResponseCode(403);
    String key = string(body, "key");
    if (key == null || !body.has("data")) return json(error("A key and its data are needed"));
    storage.put(key, body.get("data"));
    JsonObject reply = status("ok");
    reply.addProperty("message", "Stored under " + key);
    return json(reply);
  }

  private MockResponse storageGet(RecordedRequest request, JsonObject body) {
    if (bearer(request) == null) return new MockResponse().setResponseCode(403);
    String key = string(body, "key");
    if (key == null) return json(error("A key is needed"));
    JsonObject reply = status("ok");
    reply.addProperty("key", key);
    reply.add("data", storage.get(key));
    return json(reply);
  }

  private Session open(String device, String name, String model, boolean longSession) {
    Session session = new Session();
    session.id = ++lastSessionId;
    session.device = device;
    session.name = name;
    session.model = model;
    session.pidt = UUID.randomUUID().toString();
    issue(session, longSession ? Duration.ofDays(30) : Duration.ofDays(1));
    sessions.add(session);
    return session;
  }

  private void issue(Session session, Duration refreshLifetime) {
    Instant now = Instant.now();
    session.access = UUID.randomUUID().toString();
    session.refresh = UUID.randomUUID().toString();
    // whole seconds, as the expiry is written
    session.accessExpiry = now.plus(accessLifetime).truncatedTo(ChronoUnit.SECONDS);
    session.refreshExpiry = now.plus(refreshLifetime);
  }

  private Session bearer(RecordedRequest request) {
    String header = request.getHeader("Authorization");
    if (header == null || !header.startsWith("Bearer ")) return null;
    for (Session session : sessions) {
      if (session.access.equals(header.substring(7)) && Instant.now().isBefore(session.accessExpiry)) return session;
    }
    return null;
  }

  private JsonObject tokens(Session session) {
    JsonObject reply = new JsonObject();
    reply.addProperty("access_token", session.access);
    reply.addProperty("refresh_token", session.refresh);
    reply.addProperty("expires_in", format(session.accessExpiry));
    return reply;
  }

  private JsonObject user() {
    JsonObject user = new JsonObject();
    user.addProperty("id", 1);
    user.addProperty("name", userName);
    user.addProperty("telegram_id", telegramId);
    user.addProperty("created_at", createdAt);
    user.addProperty("updated_at", createdAt);
    user.addProperty("space_quota", 10_485_760);
    user.addProperty("space_use", 0);
    return user;
  }

  private static String format(Instant instant) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date.from(instant));
  }

  private static JsonObject status(String status) {
    JsonObject reply = new JsonObject();
    reply.addProperty("status", status);
    return reply;
  }

  private static JsonObject error(String message) {
    JsonObject reply = status("error");
    reply.addProperty("message", message);
    return reply;
  }

  private static MockResponse json(JsonObject body) {
    return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
  }

  private static JsonObject body(RecordedRequest request) {
    try {
      JsonElement json = JsonParser.parseString(request.getBody().clone().readUtf8());
      return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    } catch (RuntimeException e) {
      return new JsonObject();
    }
  }

  private static String string(JsonObject body, String name) {
    JsonElement value = body.get(name);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }
}
