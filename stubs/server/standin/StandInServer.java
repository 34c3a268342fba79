/*
 * Stand-in for the platform servers: the sign-in API (/api/...) and the community API (/qos/...,
 * /gameinfo/...), in memory on this machine. Every answer is computed from the request and the
 * accounts and tokens that earlier requests made. Tests start it on a free port; the README's
 * start command runs it on the port the settings file names.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {
    public static final int INVALID_TOKEN = 11235;

    /** One platform account. Tests may change its state as an operator would. */
    public static class Account {
        public long memberNo;
        public String memberId;
        public String password;
        public String socialId;
        public int accountType;
        public String nickname;
        public String refreshToken = UUID.randomUUID().toString();
        public boolean played;
        public String pwdPolicy = "Y";
        /** 0, or the code every login of this account is answered with (11239 sleep, 10122 ban). */
        public int state;
        public JsonObject notice;
    }

    /** One received multipart upload: its text fields and, per file field, the file's bytes. */
    public static class Upload {
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Upload(String path) {
            this.path = path;
        }
    }

    public final List<Account> accounts = new CopyOnWriteArrayList<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final Map<String, String> onlineRefreshTokens = new HashMap<>();
    private final Map<String, String> onlineAccessTokens = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final AtomicLong sequence = new AtomicLong(1000);
    private final HttpServer server;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Account addAccount(String memberId, String password, int accountType) {
        Account account = new Account();
        account.memberNo = sequence.incrementAndGet();
        account.memberId = memberId;
        account.password = password;
        account.accountType = accountType;
        account.nickname = (accountType == 0 ? "Guest" : "Member") + account.memberNo;
        accounts.add(account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject answer;
        int status = 200;
        synchronized (this) {
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Upload upload = parseMultipart(path, contentType, body);
                exchange.getRequestHeaders().forEach((k, v) -> upload.headers.put(k.toLowerCase(), v.get(0)));
                answer = upload(upload);
            } else {
                JsonElement parsed = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                answer = answer(path, parsed.getAsJsonObject());
            }
            if (answer.get("return_code").getAsInt() == INVALID_TOKEN && path.startsWith("/qos/")) {
                status = 401;
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, JsonObject request) {
        switch (path) {
            case "/api/Join": {
                String memberId = text(request, "member_id");
                Account account = addAccount(memberId, text(request, "password"), memberId == null ? 0 : 1);
                return login(account);
            }
            case "/api/Login":
                for (Account account : accounts) {
                    if (account.accountType == 1 && account.memberId != null && account.memberId.equals(text(request, "member_id"))
                            && account.password != null && account.password.equals(text(request, "password"))) {
                        return login(account);
                    }
                }
                return result(10104, "Invalid e-mail or password");
            case "/api/SocialLogin": {
                String socialId = text(request, "social_type") + ":" + text(request, "social_id");
                for (Account account : accounts) {
                    if (socialId.equals(account.socialId)) {
                        return login(account);
                    }
                }
                Account account = addAccount(text(request, "social_id"), null, 1);
                account.socialId = socialId;
                return login(account);
            }
            case "/api/AutoLogin": {
                Account account = byRefreshToken(text(request, "refresh_token"));
                return account == null ? result(INVALID_TOKEN, "Invalid refresh token") : login(account);
            }
            case "/api/CheckUseGame": {
                Account account = byRefreshToken(text(request, "refresh_token"));
                JsonObject answer = result(0, "Success");
                answer.add("context", context("game_use_yn", account != null && account.played ? "Y" : "N"));
                return answer;
            }
            case "/api/GuestFragmentComplete": {
                if (byRefreshToken(text(request, "refresh_token")) == null) {
                    return result(INVALID_TOKEN, "Invalid refresh token");
                }
                JsonObject answer = result(0, "Success");
                answer.add("context", context("refresh_token_delete_yn", "Y"));
                return answer;
            }
            case "/qos/GetOnlineAccessToken": {
                if (!accessTokens.contains(text(request, "mobile_access_token"))) {
                    return result(INVALID_TOKEN, "Invalid access token");
                }
                String refreshToken = UUID.randomUUID().toString();
                onlineRefreshTokens.put(refreshToken, text(request, "mobile_access_token"));
                return onlineToken(refreshToken);
            }
            case "/qos/GetReOnlineAccessToken": {
                String refreshToken = text(request, "refresh_token");
                return onlineRefreshTokens.containsKey(refreshToken) ? onlineToken(refreshToken)
                        : result(INVALID_TOKEN, "Invalid refresh token");
            }
            default:
                return result(404, "Unknown API " + path);
        }
    }

    /**
     * A login answer. The account counts as played from its first login on, so only that login
     * reports a first play. Its access token is kept: only such a token gets an online token.
     */
    private JsonObject login(Account account) {
        JsonObject info = new JsonObject();
        info.addProperty("member_no", account.memberNo);
        info.addProperty("member_id", account.memberId);
        info.addProperty("account_type", account.accountType);
        info.addProperty("account_nickname", account.nickname);
        info.addProperty("nickname_no", account.memberNo);
        info.addProperty("profile_img_url", "");
        info.addProperty("game_access_token", UUID.randomUUID().toString());
        info.addProperty("refresh_token", account.refreshToken);
        info.addProperty("pwd_policy_yn", account.pwdPolicy);
        info.addProperty("game_first_play_yn", account.played ? "N" : "Y");
        account.played = true;

        JsonObject answer = account.state == 0 ? result(0, "Success") : result(account.state, "Account state " + account.state);
        answer.add("account_info", info);
        String accessToken = UUID.randomUUID().toString();
        accessTokens.add(accessToken);
        answer.addProperty("access_token", accessToken);
        answer.addProperty("expires_in", "3600");
        answer.addProperty("refresh_token", account.refreshToken);
        if (account.notice != null) {
            answer.add("notice_info", account.notice);
        }
        return answer;
    }

    private JsonObject onlineToken(String refreshToken) {
        String accessToken = UUID.randomUUID().toString();
        onlineAccessTokens.put(accessToken, refreshToken);
        JsonObject answer = result(0, "Success");
        answer.addProperty("access_token", accessToken);
        answer.addProperty("refresh_token", refreshToken);
        answer.addProperty("expires_in", 3600);
        return answer;
    }

    /**
     * Media and character images need a known online access token; each upload answers a new
     * temp card number.
     */
    private JsonObject upload(Upload upload) {
        boolean character = upload.path.equals("/gameinfo/CreateCharacterImage");
        if (!character && !upload.path.equals("/qos/CreateFeedMedia")) {
            return result(404, "Unknown API " + upload.path);
        }
        if (!onlineAccessTokens.containsKey(upload.fields.get("access_token"))) {
            return result(INVALID_TOKEN, "Invalid access token");
        }
        uploads.add(upload);
        JsonObject answer = result(0, "Success");
        if (character) {
            answer.add("context", context("profile_img_url", "/profile/" + upload.fields.get("nickname_no") + ".png"));
        } else {
            answer.add("context", context("temp_card_no", String.valueOf(sequence.incrementAndGet())));
        }
        return answer;
    }

    private Account byRefreshToken(String refreshToken) {
        for (Account account : accounts) {
            if (account.refreshToken.equals(refreshToken)) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject result(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("return_code", code);
        answer.addProperty("return_message", message);
        return answer;
    }

    private static JsonObject context(String key, String value) {
        JsonObject context = new JsonObject();
        context.addProperty(key, value);
        return context;
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Upload parseMultipart(String path, String contentType, byte[] body) {
        Upload upload = new Upload(path);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = between(headers, "name=\"", "\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                upload.files.put(name, bytes);
            } else {
                upload.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return upload;
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
