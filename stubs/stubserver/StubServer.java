/*
 * Stand-in for the app's backend (the DAP REST API, which can't be had): a small HTTP
 * server on the JDK's HttpServer that serves the app's calls under /api/ on the in-memory
 * Store. This file holds the HTTP side: parsing, routing, the Bearer-token check and the test
 * hooks. Run alone: main() (port 8080 or args[0]).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final String PREFIX = "/api/";

    private final Store store = new Store();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private boolean logRequests;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server with fresh seed state; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub server on port " + port, e);
        }
    }

    public String apiUrl() {
        return "http://localhost:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.logRequests = true;
        System.out.println("Stub server for com.melredex.dap listening at " + stub.apiUrl());
        Thread.currentThread().join();
    }

    // ---- Test hooks ----

    /** Every access token issued so far becomes invalid: protected calls answer 401. */
    public void expireAccessTokens() {
        synchronized (store) {
            store.expireAccessTokens();
        }
    }

    /** Every refresh token issued so far becomes invalid: the refresh grant answers 400 invalid_grant. */
    public void revokeRefreshTokens() {
        synchronized (store) {
            store.revokeRefreshTokens();
        }
    }

    /** Lifts (true, the default) or enforces (false) the one-donation-a-day rule. */
    public void setAllowMultipleDonations(boolean allow) {
        synchronized (store) {
            store.allowMultipleDonations = allow;
        }
    }

    // ---- HTTP ----

    /** One parsed request: the path below /api/, the query, a form or JSON body, the Bearer token. */
    private static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final JsonObject json;
        final String token;
        String[] args;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(PREFIX.length()).replaceAll("/+$", "");
            query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean isForm = type != null && type.startsWith("application/x-www-form-urlencoded");
            form = isForm ? parseForm(body) : Map.of();
            json = isForm || body.isBlank() ? new JsonObject() : parseJson(body);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
        }

        /** Matches method and path (regular expressions); the path's groups land in args. */
        boolean on(String methodPattern, String pathPattern) {
            Matcher m = Pattern.compile(pathPattern).matcher(path);
            if (!method.matches(methodPattern) || !m.matches()) {
                return false;
            }
            args = new String[m.groupCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = m.group(i + 1);
            }
            return true;
        }

        int intArg(int i) {
            return Integer.parseInt(args[i]);
        }

        private static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new HashMap<>();
            if (raw != null && !raw.isEmpty()) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return map;
        }

        private static JsonObject parseJson(String body) {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (JsonSyntaxException ignored) {
                // answered below
            }
            throw Store.fail(400, "The request body is not a JSON object");
        }
    }

    /** A response: status, content type and bytes. */
    private record Res(int status, String type, byte[] body) {
        static Res json(int status, JsonElement body) {
            return new Res(status, "application/json; charset=utf-8", Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = new Req(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            synchronized (store) {
                store.base = "http://" + (host != null ? host : "localhost:" + server.getAddress().getPort()) + PREFIX;
                res = route(req);
            }
        } catch (Store.Fail f) {
            res = Res.json(f.status, f.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Res.json(500, Json.envelope(500, false, "Server error: " + e));
        }
        if (logRequests) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + res.status());
        }
        exchange.getResponseHeaders().set("Content-Type", res.type());
        exchange.sendResponseHeaders(res.status(), res.body().length == 0 ? -1 : res.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(res.body());
        }
    }

    private static Res ok(Object message) {
        return Res.json(200, Json.envelope(200, true, message));
    }

    /** Protected calls need a valid access token, else 401 (the app then refreshes its tokens). */
    private static Store.User need(Store.User caller) {
        if (caller == null) {
            throw new Store.Fail(401, Json.obj("error", "invalid_token",
                    "error_description", "The access token provided is invalid or expired"));
        }
        return caller;
    }

    private Res route(Req r) {
        Store.User me = store.userForToken(r.token);
        // Auth and the user
        if (r.on("POST", "user/login")) {
            return Res.json(200, store.login(r.form));
        } else if (r.on("POST", "user")) {
            return Res.json(200, store.register(r.json));
        } else if (r.on("POST", "user/resetPassword")) {
            return Res.json(200, store.resetPassword(r.json));
        } else if (r.on("GET", "user/me")) {
            return ok(store.me(need(me), r.query.get("connections")));
        } else if (r.on("PUT", "user/me")) {
            return Res.json(200, store.updateUser(need(me), r.json));
        } else if (r.on("POST", "user/weekly_goal")) {
            return Res.json(200, store.updateWeeklyGoal(need(me), r.json));
        } else if (r.on("DELETE", "user/achievement/(\\d+)")) {
            return Res.json(200, store.removeAchievement(need(me), r.intArg(0)));
        } else if (r.on("GET", "user/(\\d+)")) {
            return ok(store.userById(r.intArg(0), me));
        } else if (r.on("GET", "localytics/getUserProfile/(.+)")) {
            return ok(store.reminders(need(me), r.args[0]));
        } else if (r.on("POST", "localytics/setUserProfile/(.+)")) {
            return Res.json(200, store.setReminderProfile(r.args[0], r.json));
        } else if (r.on("GET", "stats")) {
            return ok(store.stats());
        // Social sign-in
        } else if (r.on("GET", "social/facebook/prefillData")) {
            return ok(store.facebookPrefill(r.query.get("oauth_token")));
        } else if (r.on("GET", "social/twitter/preflight")) {
            return ok(store.twitterPreflight());
        } else if (r.on("GET", "social/twitter/accessToken")) {
            return ok(store.twitterAccessToken(r.query.get("oauth_token"), r.query.get("oauth_verifier"),
                    r.query.get("tkn"), r.query.get("tkns")));
        } else if (r.on("GET", "social/twitter/prefillData")) {
            return ok(store.twitterPrefill(r.query.get("oauth_token"), r.query.get("oauth_secret")));
        } else if (r.on("POST", "social/(facebook|twitter)/bindExistingUser")) {
            return Res.json(200, store.bindOrShare(need(me), r.args[0], r.json));
        // Causes and pictures
        } else if (r.on("GET", "cause")) {
            return ok(store.causeList(r.query.get("region"), false, me));
        } else if (r.on("GET", "cause/ended")) {
            return ok(store.causeList(r.query.get("region"), true, me));
        } else if (r.on("GET", "cause/(\\d+)/stickyHashtags")) {
            return ok(store.stickyHashtags(r.intArg(0), me));
        } else if (r.on("GET", "cause/(\\d+)/pictures")) {
            return ok(store.pictureList(r.query, store.cause(r.intArg(0)), me));
        } else if (r.on("GET", "picture")) {
            return ok(store.pictureList(r.query, null, me));
        } else if (r.on("GET", "picture/user/(\\d+)")) {
            return ok(store.userCauses(r.intArg(0), me));
        } else if (r.on("POST", "picture")) {
            return ok(store.donate(need(me), r.json));
        } else if (r.on("POST", "picture/(\\d+)/flag")) {
            return ok(store.flag(need(me), r.intArg(0), r.json));
        } else if (r.on("POST", "picture/(\\d+)/hide")) {
            return ok(store.hide(need(me), r.intArg(0), r.json));
        } else if (r.on("POST|DELETE", "picture/(\\d+)/like")) {
            return ok(store.like(need(me), r.intArg(0), r.method.equals("POST")));
        // Global Citizen and media
        } else if (r.on("POST", "globalCitizen/voucher")) {
            return Res.json(200, store.voucher(r.json));
        } else if (r.on("GET", "media/(pictures|avatars)/(\\d+)\\.jpg")) {
            byte[] jpeg = store.media(r.args[0], r.intArg(1));
            return jpeg == null ? Res.json(404, Json.envelope(404, false, "Not found")) : new Res(200, "image/jpeg", jpeg);
        } else if (r.on("GET", "media/static/.+")) {
            return new Res(200, "image/png", Json.STATIC_PNG);
        }
        return Res.json(404, Json.envelope(404, false, "No such endpoint: " + r.method + " " + r.path));
    }
}
