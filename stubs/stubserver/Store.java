/*
 * Stand-in for the app's backend (the DAP REST API, which can't be had): the in-memory
 * state and the rules behind every call the app makes (users, tokens, causes, donated pictures,
 * flags, achievements, social identities, vouchers, reminder profiles). The Store itself is the one
 * lock: StubServer holds it for the whole of each request. Every figure is computed from the state
 * when it is read.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Store {
    static final List<String> REGIONS = List.of("en_US", "en_GB", "en_CA", "fr_CA", "ja_JP");
    static final String LOCALYTICS_PREFIX = "lcltx-dap-prod-";
    static final int ACCESS_TTL_SECONDS = 3600;
    static final int FLAGS_REQUIRED = 3;
    static final int FEATURE_LIKES = 1;
    static final int[] STREAK_MILESTONES = {3, 7, 14, 30, 60, 100, 365};
    static final long DAY = 86_400_000L;
    private static final String[] WEEKDAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private static final String TWITTER_SECRET = "stubserver-twitter";
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)", Pattern.UNICODE_CHARACTER_CLASS);
    private static final Comparator<Picture> NEWEST =
            Comparator.comparingLong((Picture p) -> p.created).thenComparingInt(p -> p.id).reversed();

    /** A call that fails: the HTTP status and the whole body to send. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Fail(int status, JsonObject body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static final class User {
        int id;
        String email, username, salt, passwordHash, countryCode;
        long created;
        byte[] avatar;
        int avatarVersion;
        int weeklyGoal = 3;
        Social facebook, twitter;
        String resetToken;
        long resetExpires;
        JsonObject reminderProfile;
        final List<Achievement> achievements = new ArrayList<>();
        final Set<String> earned = new LinkedHashSet<>();
    }

    /** A user's Facebook or Twitter settings; permission is friendsPermission or following. */
    static final class Social {
        int share, linked, permission;
    }

    static final class Cause {
        int id, status, importance, totalGoalObjects, photoLimit, basePhotos, baseUsers;
        String slug, region, tags, globalCitizenProgramCode, progression;
        float goalMultiplier;
        long endDate;
        Long surgeStart, surgeEnd;
        JsonObject fields;
    }

    static final class Picture {
        int id, userId, causeId, approved = 1, featured, facebookShare, twitterShare, width, height;
        String caption, status = "1", clientDate;
        long created, modified;
        byte[] jpeg;
        final Set<Integer> likes = new LinkedHashSet<>();
        final Map<Integer, String> flags = new LinkedHashMap<>();
    }

    static final class Achievement {
        int id;
        String type, action, title, content, shareableContent, image, animatedImage;
        long created;
    }

    private record Token(int userId, long expires) {
    }

    private record TwitterAccess(String secret, String identity) {
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Cause> causes = new LinkedHashMap<>();
    private final List<Picture> pictures = new ArrayList<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    /** "facebook:<fbuid>" or "twitter:<id>" to the user id it is bound to. */
    private final Map<String, Integer> identities = new HashMap<>();
    private final Map<String, String> twitterRequests = new HashMap<>();
    private final Map<String, TwitterAccess> twitterAccess = new HashMap<>();
    private final Map<String, String> vouchers = new HashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private final JsonObject achievementTemplates;
    private int userSeq, causeSeq, pictureSeq, achievementSeq;

    /** A second donation the same day goes through unless a test turns this off (the app keeps its own rule). */
    boolean allowMultipleDonations = true;
    /** Start of every absolute URL ("http://host:port/api/"), set from each request's Host header. */
    String base = "http://localhost:8080/api/";

    Store() {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(
                Objects.requireNonNull(Store.class.getResourceAsStream("/stubserver/seed.json"), "seed.json"),
                StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = now();
        JsonObject defaults = seed.getAsJsonObject("causeDefaults");
        for (JsonElement element : seed.getAsJsonArray("causes")) {
            JsonObject f = defaults.deepCopy();
            element.getAsJsonObject().entrySet().forEach(e -> f.add(e.getKey(), e.getValue()));
            Cause c = new Cause();
            c.id = ++causeSeq;
            c.region = f.remove("region").getAsString();
            c.endDate = now + f.remove("endDays").getAsLong() * DAY;
            c.progression = f.remove("progression").getAsString();
            c.basePhotos = f.remove("basePhotos").getAsInt();
            c.baseUsers = f.remove("baseUsers").getAsInt();
            JsonElement surge = f.remove("surge");
            if (surge != null) {
                JsonObject s = surge.getAsJsonObject();
                c.surgeStart = now + s.get("startDays").getAsLong() * DAY;
                c.surgeEnd = now + s.get("endDays").getAsLong() * DAY;
                c.photoLimit = s.get("photoLimit").getAsInt();
            }
            c.slug = Json.str(f, "slug");
            c.status = Json.num(f, "status", 1);
            c.importance = Json.num(f, "importance", 0);
            c.totalGoalObjects = Json.num(f, "totalGoalObjects", 1);
            c.goalMultiplier = f.get("goalMultiplier").getAsFloat();
            c.tags = Json.str(f, "tags");
            c.globalCitizenProgramCode = Json.str(f, "globalCitizenProgramCode");
            c.fields = f;
            causes.put(c.id, c);
        }
        achievementTemplates = seed.getAsJsonObject("achievements");
        byte[] demoImage = Json.jpeg(Json.str(seed, "demoImage"));
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject s = element.getAsJsonObject();
            User u = createUser(Json.str(s, "email"), Json.str(s, "username"), Json.str(s, "password"),
                    Json.str(s, "country_code"));
            u.created = now - Json.num(s, "createdDaysAgo", 0) * DAY;
            for (JsonElement pictureElement : s.getAsJsonArray("pictures")) {
                JsonObject sp = pictureElement.getAsJsonObject();
                Cause c = causes.values().stream().filter(x -> x.slug.equals(Json.str(sp, "cause"))).findFirst().orElseThrow();
                Picture p = addPicture(u, c, Json.str(sp, "caption"), demoImage, 0, 0,
                        now - Json.num(sp, "daysAgo", 0) * DAY);
                p.featured = Json.num(sp, "featured", 0);
            }
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** The UTC day number of a moment. */
    static long day(long millis) {
        return Math.floorDiv(millis, DAY);
    }

    /** Calendar.DAY_OF_WEEK of a UTC day number: 1 = Sunday ... 7 = Saturday. */
    static int dayOfWeek(long day) {
        return LocalDate.ofEpochDay(day).getDayOfWeek().getValue() % 7 + 1;
    }

    static Fail fail(int status, Object message) {
        return new Fail(status, Json.envelope(status, false, message));
    }

    private static Fail grantFail(String error, String description) {
        return new Fail(400, Json.obj("error", error, "error_description", description));
    }

    /** Makes a seed path ("media/...") absolute; other values stay as they are. */
    String url(String path) {
        return path != null && path.startsWith("media/") ? base + path : path;
    }

    // ---- Tokens and login ----

    JsonObject issueTokens(User u) {
        String access = Json.token();
        String refresh = Json.token();
        accessTokens.put(access, new Token(u.id, now() + ACCESS_TTL_SECONDS * 1000L));
        refreshTokens.put(refresh, u.id);
        return Json.obj("token_type", "Bearer", "expires_in", ACCESS_TTL_SECONDS, "access_token", access,
                "refresh_token", refresh);
    }

    /** The user a Bearer token belongs to, or null when it is missing, unknown or expired. */
    User userForToken(String access) {
        Token t = access == null ? null : accessTokens.get(access);
        return t == null || t.expires() <= now() ? null : users.get(t.userId());
    }

    void expireAccessTokens() {
        accessTokens.clear();
    }

    void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    JsonObject login(Map<String, String> form) {
        String grant = required(form, "grant_type");
        switch (grant) {
            case "password": {
                String name = required(form, "username");
                String password = required(form, "password");
                User u = findByIdentification(name);
                if (u == null || !u.passwordHash.equals(hash(u.salt, password))) {
                    throw grantFail("invalid_grant", "The user credentials were incorrect.");
                }
                return issueTokens(u);
            }
            case "refresh_token": {
                Integer id = refreshTokens.remove(required(form, "refresh_token"));
                if (id == null) {
                    throw grantFail("invalid_grant", "Invalid refresh token");
                }
                return issueTokens(users.get(id));
            }
            case "facebook":
                return socialLogin("facebook:" + fbuid(required(form, "oauth_token")));
            case "twitter": {
                TwitterAccess access = twitterAccess.get(required(form, "oauth_token"));
                if (access == null || !access.secret().equals(required(form, "oauth_secret"))) {
                    throw grantFail("invalid_grant", "Unknown Twitter account");
                }
                return socialLogin("twitter:" + access.identity());
            }
            default:
                throw grantFail("unsupported_grant_type", "The grant type is not supported: " + grant);
        }
    }

    private static String required(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw grantFail("invalid_request", "The request is missing the " + key + " parameter.");
        }
        return value;
    }

    private JsonObject socialLogin(String identity) {
        Integer id = identities.get(identity);
        if (id == null) {
            throw grantFail("invalid_grant", "This account is not registered yet");
        }
        return issueTokens(users.get(id));
    }

    // ---- Users ----

    private User createUser(String email, String username, String password, String countryCode) {
        User u = new User();
        u.id = ++userSeq;
        u.email = email;
        u.username = username;
        u.salt = Json.token();
        u.passwordHash = hash(u.salt, password);
        u.countryCode = countryCode != null && REGIONS.contains(countryCode) ? countryCode : "en_US";
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    private static String hash(String salt, String password) {
        return Json.sha("SHA-256", salt + ":" + password);
    }

    private User findByIdentification(String identification) {
        String s = identification.trim();
        return users.values().stream()
                .filter(u -> u.email.equalsIgnoreCase(s) || u.username.equalsIgnoreCase(s))
                .findFirst().orElse(null);
    }

    /** Checks the given values (null = not given) as registration does; self is left out of uniqueness. */
    private Map<String, List<String>> validate(User self, String email, String username, String password) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (email != null) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                addError(errors, "email", "Please enter a valid email address");
            } else if (users.values().stream().anyMatch(u -> u != self && u.email.equalsIgnoreCase(email))) {
                addError(errors, "email", "This email is already in use");
            }
        }
        if (username != null) {
            if (username.isEmpty() || username.length() > 20) {
                addError(errors, "username", "Username must be between 1 and 20 characters");
            } else if (users.values().stream().anyMatch(u -> u != self && u.username.equalsIgnoreCase(username))) {
                addError(errors, "username", "This username is already taken");
            }
        }
        if (password != null && password.length() < 6) {
            addError(errors, "password", "Password must be at least 6 characters");
        }
        return errors;
    }

    private static void addError(Map<String, List<String>> errors, String key, String message) {
        errors.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
    }

    private static Fail validationFail(Map<String, List<String>> errors) {
        JsonObject message = new JsonObject();
        errors.forEach((key, list) -> message.add(key, Json.tree(list)));
        return fail(400, message);
    }

    JsonObject register(JsonObject body) {
        String email = Objects.toString(Json.str(body, "email"), "").trim();
        String username = Objects.toString(Json.str(body, "username"), "").trim();
        String password = Objects.toString(Json.str(body, "password"), "");
        Map<String, List<String>> errors = validate(null, email, username, password);
        String identity = null;
        String fbToken = Json.str(body, "fb_oauth_token");
        String twToken = Json.str(body, "tw_oauth_token");
        if (fbToken != null) {
            identity = fbToken.isEmpty() ? null : "facebook:" + fbuid(fbToken);
            if (identity == null || identities.containsKey(identity)) {
                addError(errors, "email", "This Facebook account is already registered");
            }
        } else if (twToken != null) {
            TwitterAccess access = twitterAccess.get(twToken);
            identity = access == null || !access.secret().equals(Json.str(body, "tw_oauth_secret"))
                    ? null : "twitter:" + access.identity();
            if (identity == null || identities.containsKey(identity)) {
                addError(errors, "email", "This Twitter account is already registered");
            }
        }
        if (!errors.isEmpty()) {
            throw validationFail(errors);
        }
        User u = createUser(email, username, password, Json.str(body, "country_code"));
        byte[] avatar = Json.jpeg(Json.str(body, "imageData"));
        if (avatar != null) {
            u.avatar = avatar;
            u.avatarVersion = 1;
        }
        if (identity != null) {
            identities.put(identity, u.id);
        }
        return issueTokens(u);
    }

    JsonObject resetPassword(JsonObject body) {
        String identification = Json.str(body, "identification");
        User u = identification == null || identification.isBlank() ? null : findByIdentification(identification);
        if (u == null) {
            throw fail(400, Json.obj("identification",
                    List.of("We couldn't find an account with that email or username")));
        }
        u.resetToken = Json.token();
        u.resetExpires = now() + DAY;
        JsonObject mail = Json.obj("to", u.email, "token", u.resetToken, "at", Json.iso(now()));
        outbox.add(mail);
        System.out.println("stubserver outbox: " + mail);
        return Json.envelope(200, true, "We sent you a reset link");
    }

    JsonObject updateUser(User u, JsonObject body) {
        String email = Json.str(body, "email");
        String username = Json.str(body, "username");
        String password = Json.str(body, "password");
        String image = Json.str(body, "profileImageData");
        email = email == null ? null : email.trim();
        username = username == null ? null : username.trim();
        Map<String, List<String>> errors = validate(u, email, username, password);
        if (!errors.isEmpty()) {
            throw validationFail(errors);
        }
        byte[] avatar = Json.jpeg(image);
        if (image != null && avatar == null) {
            throw fail(400, "Invalid image");
        }
        if (email != null) {
            u.email = email;
        }
        if (username != null) {
            u.username = username;
        }
        if (password != null) {
            u.passwordHash = hash(u.salt, password);
        }
        if (avatar != null) {
            u.avatar = avatar;
            u.avatarVersion++;
        }
        return Json.envelope(200, true, "Profile updated");
    }

    JsonObject updateWeeklyGoal(User u, JsonObject body) {
        int goal = Json.num(body, "goal", 0);
        if (goal < 1 || goal > 7) {
            throw new Fail(400, Json.obj("success", false, "message", "Goal must be between 1 and 7"));
        }
        u.weeklyGoal = goal;
        return Json.obj("success", true, "message", "Weekly goal updated");
    }

    JsonObject me(User u, String connections) {
        JsonObject o = userJson(u, true);
        if (connections != null && List.of(connections.split(",")).contains("friends")) {
            boolean allowed = u.facebook != null && u.facebook.permission == 1;
            o.add("friends", Json.tree(users.values().stream()
                    .filter(f -> allowed && f != u && f.facebook != null && f.facebook.permission == 1)
                    .map(f -> userJson(f, false)).collect(Collectors.toList())));
        }
        return o;
    }

    JsonObject userById(int id, User viewer) {
        User u = users.get(id);
        if (u == null) {
            throw fail(404, "User not found");
        }
        return userJson(u, viewer == u);
    }

    JsonObject reminders(User u, String localyticsId) {
        if (!localyticsId.equals(LOCALYTICS_PREFIX + u.id)) {
            throw fail(403, "This profile belongs to another user");
        }
        JsonObject p = u.reminderProfile;
        if (p == null) {
            throw new Fail(404, Json.envelope(5002, false, "User profile not found"));
        }
        String time = Objects.toString(Json.str(p, "time_of_day_preference"), "afternoon");
        JsonObject attributes = Json.obj("reminders_enable", Json.bool(p, "reminders_enable"),
                "news_enable", Json.bool(p, "news_enable"));
        for (String day : WEEKDAYS) {
            attributes.addProperty(day + "_reminder", Json.bool(p, day + "_reminder"));
        }
        attributes.addProperty("time_of_day_preference", time);
        for (String part : List.of("morning", "afternoon", "evening")) {
            attributes.addProperty(part, p.has(part) ? Json.bool(p, part) : part.equals(time));
        }
        return Json.obj("id", u.id, "attributes", attributes);
    }

    /** The Localytics stand-in's attribute writes, read back by reminders(). */
    JsonObject setReminderProfile(String localyticsId, JsonObject attributes) {
        User u = localyticsId.matches(LOCALYTICS_PREFIX + "\\d+")
                ? users.get(Integer.parseInt(localyticsId.substring(LOCALYTICS_PREFIX.length()))) : null;
        if (u == null) {
            throw fail(404, "User not found");
        }
        if (u.reminderProfile == null) {
            u.reminderProfile = new JsonObject();
        }
        attributes.entrySet().forEach(e -> u.reminderProfile.add(e.getKey(), e.getValue()));
        return Json.envelope(200, true, "Profile updated");
    }

    JsonObject removeAchievement(User u, int id) {
        if (!u.achievements.removeIf(a -> a.id == id)) {
            throw fail(404, "Achievement not found");
        }
        return Json.envelope(200, true, "Achievement removed");
    }

    JsonObject stats() {
        int totalCauses = (int) causes.values().stream().filter(c -> causePhotos(c) > 0).count();
        return Json.obj("stats", Json.obj("global", Json.obj(
                "totalCauses", totalCauses, "totalUsers", users.size(), "totalPhotos", pictures.size(),
                "totalCausesFormated", String.format(Locale.US, "%,d", totalCauses),
                "totalUsersFormated", String.format(Locale.US, "%,d", users.size()),
                "totalPhotosFormated", String.format(Locale.US, "%,d", pictures.size()))));
    }

    // ---- Social sign-in stand-ins ----

    static String fbuid(String token) {
        // The Facebook identity is a hash of the access token string itself, so one token always
        // names one account and a different token names a different one. Facebook instead keeps
        // one user id per person across all of that person's tokens, and a server reads it from
        // the Graph API.
        return "fb_" + Json.sha("SHA-1", token).substring(0, 10);
    }

    JsonObject facebookPrefill(String token) {
        if (token == null || token.isEmpty()) {
            throw fail(400, "Unknown Facebook token");
        }
        int bar = token.indexOf('|');
        // The email is whatever follows the first '|' in the token. There is none when the token
        // has no '|' or the '|' is its last character. A Facebook access token carries no email
        // that a server can read; the email comes from the Graph API instead.
        String email = bar < 0 || bar == token.length() - 1 ? null : token.substring(bar + 1);
        // The picture URL is always the same static PNG served for media/static paths, where
        // Facebook would give the person's own profile picture.
        return Json.obj("socialNetwork", "facebook", "tokenFacebook", token, "tokenTwitter", null,
                "secretTwitter", null, "username", suggestUsername("fb_", token), "email", email,
                "password", generatedPassword(), "imageUrl", base + "media/static/facebook_picture.png");
    }

    JsonObject twitterPreflight() {
        // The request token and secret are random hex made here and kept in twitterRequests until
        // twitterAccessToken exchanges them. With Twitter they come from its request-token
        // endpoint.
        String token = Json.token();
        String secret = Json.token();
        twitterRequests.put(token, secret);
        return Json.obj("preflight_token", token, "preflight_token_secret", secret);
    }

    JsonObject twitterAccessToken(String oauthToken, String verifier, String tkn, String tkns) {
        if (tkn == null || tkns == null || !tkns.equals(twitterRequests.get(tkn)) || !tkn.equals(oauthToken)
                || verifier == null || verifier.isEmpty()) {
            throw fail(400, "Invalid Twitter request token");
        }
        twitterRequests.remove(tkn);
        // The access token and secret are hashes of the verifier, so the same verifier always
        // gives the same Twitter account, and the identity below is a hash of it too. Any
        // non-empty verifier is accepted. Twitter instead issues these itself from its
        // access-token endpoint.
        String token = "twt-" + Json.sha("SHA-256", verifier + TWITTER_SECRET).substring(0, 24);
        String secret = "tws-" + Json.sha("SHA-256", TWITTER_SECRET + verifier).substring(0, 24);
        twitterAccess.put(token, new TwitterAccess(secret, "tw_" + Json.sha("SHA-1", verifier).substring(0, 10)));
        return Json.obj("token", token, "token_secret", secret);
    }

    JsonObject twitterPrefill(String token, String secret) {
        TwitterAccess access = token == null ? null : twitterAccess.get(token);
        if (access == null || !access.secret().equals(secret)) {
            throw fail(400, "Unknown Twitter account");
        }
        return Json.obj("socialNetwork", "twitter", "tokenFacebook", null, "tokenTwitter", token,
                "secretTwitter", secret, "username", suggestUsername("tw_", access.identity()), "email", null,
                "password", generatedPassword(), "imageUrl", null);
    }

    private String suggestUsername(String prefix, String seed) {
        String base = prefix + Json.sha("SHA-1", seed).substring(0, 6);
        String name = base;
        for (int n = 2; findByIdentification(name) != null; n++) {
            name = base + n;
        }
        return name;
    }

    /** 12 characters, letters and digits alternating. */
    private static String generatedPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            sb.append(i % 2 == 0 ? (char) ('a' + Json.randomInt(26)) : (char) ('0' + Json.randomInt(10)));
        }
        return sb.toString();
    }

    /**
     * A bind body (Facebook: oauth_token or fbuid given; Twitter: oauth_secret given and
     * oauth_token not "empty") binds the identity to the caller; both bodies set share and linked.
     */
    JsonObject bindOrShare(User u, String network, JsonObject body) {
        boolean facebook = network.equals("facebook");
        String token = Json.str(body, "oauth_token");
        String fbuidField = Json.str(body, "fbuid");
        String secret = Json.str(body, "oauth_secret");
        boolean bind = facebook ? token != null || fbuidField != null : secret != null && !"empty".equals(token);
        Social social = facebook ? u.facebook : u.twitter;
        if (social == null) {
            social = new Social();
        }
        if (bind) {
            String identity;
            if (facebook) {
                identity = token != null ? fbuid(token)
                        : fbuidField.matches("fb_[0-9a-f]{10}") ? fbuidField : fbuid(fbuidField);
            } else {
                TwitterAccess access = token == null ? null : twitterAccess.get(token);
                if (access == null || !access.secret().equals(secret)) {
                    throw fail(400, "Unknown Twitter account");
                }
                identity = access.identity();
            }
            Integer holder = identities.get(network + ":" + identity);
            if (holder != null && holder != u.id) {
                throw fail(400, "This account is already linked to another user");
            }
            identities.put(network + ":" + identity, u.id);
            social.permission = Json.num(body, facebook ? "facebookFriends" : "twitterFollowing", 0);
        }
        social.share = Json.num(body, network + "Share", 0);
        social.linked = Json.num(body, network + "Credentials", 0) != 0 ? 1 : 0;
        if (facebook) {
            u.facebook = social;
        } else {
            u.twitter = social;
        }
        return Json.envelope(200, true, bind ? "Account linked" : "Sharing updated");
    }

    // ---- Causes ----

    Cause cause(int id) {
        Cause c = causes.get(id);
        if (c == null) {
            throw fail(404, "Cause not found");
        }
        return c;
    }

    JsonObject causeList(String region, boolean ended, User viewer) {
        String r = region == null || region.isEmpty() ? "en_US" : region;
        Comparator<Cause> order = ended
                ? Comparator.comparingLong((Cause c) -> c.endDate).reversed()
                : Comparator.comparingInt((Cause c) -> -c.importance).thenComparingLong(c -> c.endDate);
        return Json.obj("causes", causes.values().stream()
                .filter(c -> c.region.equals(r) && (ended ? c.status == 2 || c.status == 3 : c.status == 1))
                .sorted(order)
                .map(c -> causeJson(c, viewer, List.of()))
                .collect(Collectors.toList()));
    }

    JsonObject stickyHashtags(int causeId, User viewer) {
        Cause c = cause(causeId);
        List<String> promoted = new ArrayList<>();
        for (String tag : Objects.toString(c.tags, "").split("\\s+")) {
            if (tag.startsWith("#") && tag.length() > 1) {
                promoted.add(tag.substring(1));
            }
        }
        List<Picture> mine = viewer == null ? List.of() : picturesOf(viewer);
        List<String> candidates = new ArrayList<>();
        if (!mine.isEmpty()) {
            mine.stream().sorted(NEWEST).forEach(p -> candidates.addAll(hashtags(p.caption)));
        } else {
            Map<String, Integer> counts = new HashMap<>();
            pictures.stream().filter(p -> p.causeId == c.id)
                    .forEach(p -> hashtags(p.caption).forEach(t -> counts.merge(t.toLowerCase(Locale.ROOT), 1, Integer::sum)));
            counts.entrySet().stream()
                    .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                    .forEach(e -> candidates.add(e.getKey()));
        }
        Set<String> seen = promoted.stream().map(t -> t.toLowerCase(Locale.ROOT)).collect(Collectors.toSet());
        List<String> suggested = candidates.stream().filter(t -> seen.add(t.toLowerCase(Locale.ROOT)))
                .limit(10).collect(Collectors.toList());
        return Json.obj("newUser", mine.isEmpty(), "promoted", promoted, "suggested", suggested);
    }

    private static List<String> hashtags(String caption) {
        List<String> tags = new ArrayList<>();
        Matcher m = HASHTAG.matcher(caption);
        while (m.find()) {
            tags.add(m.group(1));
        }
        return tags;
    }

    private int causePhotos(Cause c) {
        return c.basePhotos + (int) pictures.stream().filter(p -> p.causeId == c.id).count();
    }

    private boolean surgeActive(Cause c, long now) {
        return c.surgeStart != null && c.surgeStart <= now && now <= c.surgeEnd;
    }

    /** The user's donations to the cause inside its surge window. */
    private int surgeCount(User u, Cause c) {
        return c.surgeStart == null ? 0 : (int) picturesOf(u).stream()
                .filter(p -> p.causeId == c.id && p.created >= c.surgeStart && p.created <= c.surgeEnd).count();
    }

    private JsonObject surgeJson(Cause c, User viewer) {
        if (!surgeActive(c, now())) {
            return null;
        }
        return Json.obj("region", c.region, "photoLimit", c.photoLimit, "dateStart", Json.iso(c.surgeStart),
                "dateEnd", Json.iso(c.surgeEnd), "userSurgeDonationCount", viewer == null ? 0 : surgeCount(viewer, c));
    }

    JsonObject causeJson(Cause c, User viewer, List<JsonObject> causePictures) {
        JsonObject o = absolute(c.fields.deepCopy()).getAsJsonObject();
        int photos = causePhotos(c);
        int donors = c.baseUsers + (int) pictures.stream().filter(p -> p.causeId == c.id).map(p -> p.userId).distinct().count();
        int objects = (int) Math.floor(photos * c.goalMultiplier);
        long now = now();
        o.addProperty("id", c.id);
        o.addProperty("endDate", Json.iso(c.endDate));
        o.addProperty("daysLeft", Math.max(0, (int) Math.ceil((c.endDate - now) / (double) DAY)));
        for (String key : List.of("totalPhotos", "totalCausePhotos", "currentGoalPictures")) {
            o.addProperty(key, photos);
        }
        for (String key : List.of("currentGoalObjects", "currentGoal", "totalHelped")) {
            o.addProperty(key, objects);
        }
        o.addProperty("totalCauseUsers", donors);
        o.addProperty("goalCompletedPercent", 100f * objects / c.totalGoalObjects);
        o.add("activeSurge", Json.tree(surgeJson(c, viewer)));
        o.add("pictures", Json.tree(causePictures));
        return o;
    }

    /** Walks a seed value and makes every "media/..." string an absolute URL. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(en -> en.setValue(absolute(en.getValue())));
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, absolute(e.getAsJsonArray().get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return Json.tree(url(e.getAsString()));
        }
        return e;
    }

    // ---- Pictures ----

    private List<Picture> picturesOf(User u) {
        return pictures.stream().filter(p -> p.userId == u.id).collect(Collectors.toList());
    }

    private Picture picture(int id) {
        return pictures.stream().filter(p -> p.id == id).findFirst().orElseThrow(() -> fail(404, "Picture not found"));
    }

    private static boolean isPublic(Picture p) {
        return ("1".equals(p.status) || "5".equals(p.status)) && p.approved == 1;
    }

    String pictureUrl(Picture p) {
        return base + "media/pictures/" + p.id + ".jpg";
    }

    JsonObject pictureJson(Picture p) {
        String url = pictureUrl(p);
        List<String> channels = new ArrayList<>();
        if (p.facebookShare == 1) {
            channels.add("facebook");
        }
        if (p.twitterShare == 1) {
            channels.add("twitter");
        }
        return Json.obj("id", p.id, "causeId", p.causeId, "caption", p.caption, "status", p.status,
                "approved", p.approved, "featured", p.featured, "remotePath", url, "remoteThumbPath", url,
                "remoteLargePath", url, "photoUrl", url, "shareUrl", url, "imgWidth", p.width, "imgHeight", p.height,
                "created", Json.dateZone(p.created), "modified", Json.dateZone(p.modified),
                "likeCount", p.likes.size(), "totalFlags", p.flags.size(),
                "totalShares", p.facebookShare + p.twitterShare, "tweetCount", p.twitterShare,
                "photoShare", String.join(",", channels), "user", userJson(users.get(p.userId), false));
    }

    /** By region (cause == null) or for one cause: public pictures, filtered, ordered and paged. */
    JsonObject pictureList(Map<String, String> query, Cause cause, User viewer) {
        String region = query.getOrDefault("region", "en_US");
        String tag = query.getOrDefault("tag", "").trim().replaceFirst("^#", "").toLowerCase(Locale.ROOT);
        String featuredParam = query.getOrDefault("featured", "0");
        boolean featured = featuredParam.equals("1") || featuredParam.equalsIgnoreCase("true");
        int skip = Integer.parseInt(query.getOrDefault("skip", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        List<Picture> matches = pictures.stream()
                .filter(Store::isPublic)
                .filter(p -> cause == null ? causes.get(p.causeId).region.equals(region) : p.causeId == cause.id)
                .filter(p -> viewer == null || !p.flags.containsKey(viewer.id))
                .filter(p -> tag.isEmpty() || matchesTag(p, tag))
                .filter(p -> !featured || p.featured == 1 || p.likes.size() >= FEATURE_LIKES)
                .sorted(featured ? Comparator.comparingInt((Picture p) -> -p.likes.size()).thenComparing(NEWEST) : NEWEST)
                .collect(Collectors.toList());
        List<JsonObject> page = matches.stream().skip(skip).limit(limit).map(this::pictureJson).collect(Collectors.toList());
        return Json.obj("pictures", page, "totalRecords", matches.size());
    }

    private boolean matchesTag(Picture p, String tag) {
        if (p.caption.toLowerCase(Locale.ROOT).contains(tag)) {
            return true;
        }
        for (String causeTag : Objects.toString(causes.get(p.causeId).tags, "").split("\\s+")) {
            if (causeTag.replaceFirst("^[#@]", "").equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }

    /** One cause per cause the user gave to, latest first, each with that user's pictures. */
    JsonObject userCauses(int userId, User viewer) {
        User u = users.get(userId);
        if (u == null) {
            throw fail(404, "User not found");
        }
        Map<Integer, List<JsonObject>> byCause = new LinkedHashMap<>();
        picturesOf(u).stream().sorted(NEWEST).filter(p -> viewer == u || isPublic(p))
                .forEach(p -> byCause.computeIfAbsent(p.causeId, k -> new ArrayList<>()).add(pictureJson(p)));
        return Json.obj("causes", byCause.entrySet().stream()
                .map(e -> causeJson(causes.get(e.getKey()), viewer, e.getValue())).collect(Collectors.toList()));
    }

    private Picture addPicture(User u, Cause c, String caption, byte[] jpeg, int facebookShare, int twitterShare, long created) {
        Picture p = new Picture();
        p.id = ++pictureSeq;
        p.userId = u.id;
        p.causeId = c.id;
        p.caption = Objects.toString(caption, "");
        p.jpeg = jpeg;
        int[] size = Json.jpegSize(jpeg);
        p.width = size[0];
        p.height = size[1];
        p.facebookShare = facebookShare;
        p.twitterShare = twitterShare;
        p.created = created;
        p.modified = created;
        pictures.add(p);
        return p;
    }

    /** Checks the cause, the image and today's donations, stores the picture, then awards achievements. */
    JsonObject donate(User u, JsonObject body) {
        Cause c = cause(Json.num(body, "causeId", 0));
        if (c.status != 1) {
            throw fail(400, "This cause is not active");
        }
        byte[] jpeg = Json.jpeg(Json.str(body, "imageData"));
        if (jpeg == null) {
            throw fail(400, "Invalid image");
        }
        long now = now();
        boolean donatedToday = picturesOf(u).stream().anyMatch(p -> day(p.created) == day(now));
        if (donatedToday && !allowMultipleDonations && !(surgeActive(c, now) && surgeCount(u, c) < c.photoLimit)) {
            throw fail(400, "You have already donated today");
        }
        Picture p = addPicture(u, c, Json.str(body, "caption"), jpeg, Json.num(body, "facebookShare", 0),
                Json.num(body, "twitterShare", 0), now);
        p.clientDate = body.has("clientDate") ? body.get("clientDate").toString() : null;
        Achievement achievement = awardAchievements(u, c, now);
        return Json.obj("pictureId", p.id, "pictureResource", pictureUrl(p),
                "userTotalDonations", String.valueOf(picturesOf(u).size()), "twitterShare", p.twitterShare,
                "facebookShare", p.facebookShare, "achievement", achievement == null ? null : achievementJson(achievement),
                "causeId", c.id);
    }

    JsonObject flag(User u, int pictureId, JsonObject body) {
        Picture p = picture(pictureId);
        if (p.userId == u.id) {
            throw fail(400, "You can't flag your own picture");
        }
        p.flags.putIfAbsent(u.id, Objects.toString(Json.str(body, "message"), ""));
        if (p.flags.size() >= FLAGS_REQUIRED && "1".equals(p.status)) {
            p.status = "3";
            p.modified = now();
        }
        return Json.obj("flagConfirmed", true, "flagCount", p.flags.size(), "flagsRequired", FLAGS_REQUIRED);
    }

    /** Hidden -> "2", shown -> "1"; a flagged picture ("3", "4") keeps its status. */
    JsonObject hide(User u, int pictureId, JsonObject body) {
        Picture p = picture(pictureId);
        if (p.userId != u.id) {
            throw fail(403, "Only the owner can hide this picture");
        }
        if (!"3".equals(p.status) && !"4".equals(p.status)) {
            p.status = Json.bool(body, "hidden") ? "2" : "1";
            p.modified = now();
        }
        return pictureJson(p);
    }

    int like(User u, int pictureId, boolean liked) {
        Picture p = picture(pictureId);
        if (liked) {
            p.likes.add(u.id);
        } else {
            p.likes.remove(u.id);
        }
        return p.likes.size();
    }

    /** A stored JPEG ("pictures" or "avatars"), or null. */
    byte[] media(String kind, int id) {
        if (kind.equals("avatars")) {
            User u = users.get(id);
            return u == null ? null : u.avatar;
        }
        return pictures.stream().filter(p -> p.id == id).map(p -> p.jpeg).findFirst().orElse(null);
    }

    // ---- Global Citizen ----

    JsonObject voucher(JsonObject body) {
        String email = Json.str(body, "user-email");
        String code = Json.str(body, "program-code");
        User u = email == null ? null
                : users.values().stream().filter(x -> x.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
        boolean valid = u != null && code != null && !code.isEmpty() && picturesOf(u).stream()
                .anyMatch(p -> code.equals(causes.get(p.causeId).globalCitizenProgramCode));
        if (!valid) {
            throw new Fail(400, Json.obj("success", false));
        }
        String voucher = vouchers.computeIfAbsent(u.id + "|" + code, k ->
                ("GC-" + Json.token().substring(0, 4) + "-" + Json.token().substring(0, 4)).toUpperCase(Locale.ROOT));
        return Json.obj("success", true, "voucher-code", voucher);
    }

    // ---- Achievements ----

    /** Awards what this donation earned; returns the one to show: first_photo > weekly_goal > streak > cause_action. */
    private Achievement awardAchievements(User u, Cause c, long now) {
        List<Picture> mine = picturesOf(u);
        long today = day(now);
        long weekStart = today - (dayOfWeek(today) - 1);
        TreeSet<Long> days = mine.stream().map(p -> day(p.created)).collect(Collectors.toCollection(TreeSet::new));
        String causeName = Objects.toString(Json.str(c.fields, "name"), "");
        Achievement first = mine.size() == 1 ? award(u, "first_photo", "first_photo", "first_photo", "", now) : null;
        Achievement weekly = days.subSet(weekStart, true, today, true).size() >= u.weeklyGoal
                ? award(u, "weekly_goal:" + weekStart, "weekly_goal", "weekly_goal", String.valueOf(u.weeklyGoal), now) : null;
        Achievement streak = null;
        int amount = streak(days, today)[0];
        for (int milestone : STREAK_MILESTONES) {
            if (amount >= milestone) {
                Achievement a = award(u, "streak_" + milestone, "streak_" + milestone, "streak", String.valueOf(milestone), now);
                streak = a != null ? a : streak;
            }
        }
        Achievement causeAction = mine.stream().filter(p -> p.causeId == c.id).count() == 1
                ? award(u, "cause_action:" + c.id, "cause_action", "cause_action", causeName, now) : null;
        return first != null ? first : weekly != null ? weekly : streak != null ? streak : causeAction;
    }

    /** Adds the achievement once per key, from the seed template; %s in its texts takes value. */
    private Achievement award(User u, String key, String type, String template, String value, long now) {
        if (!u.earned.add(key)) {
            return null;
        }
        JsonObject t = achievementTemplates.getAsJsonObject(template);
        Achievement a = new Achievement();
        a.id = ++achievementSeq;
        a.type = type;
        a.action = Json.str(t, "action");
        a.title = Json.str(t, "title").replace("%s", value);
        a.content = Json.str(t, "content").replace("%s", value);
        a.shareableContent = Json.str(t, "shareableContent") == null ? null : Json.str(t, "shareableContent").replace("%s", value);
        a.image = Json.str(t, "image");
        a.animatedImage = Json.str(t, "animatedImage");
        a.created = now;
        u.achievements.add(a);
        return a;
    }

    private JsonObject achievementJson(Achievement a) {
        return Json.obj("id", a.id, "type", a.type, "action", a.action, "title", a.title, "content", a.content,
                "shareableContent", a.shareableContent, "image", url(a.image), "animatedImage", url(a.animatedImage),
                "dateCreated", Json.dateZone(a.created));
    }

    // ---- The user shape, all figures derived from the pictures ----

    /** {current run ending today or yesterday (else 0), longest run} over sorted UTC day numbers. */
    private static int[] streak(TreeSet<Long> days, long today) {
        int run = 0;
        int best = 0;
        long previous = Long.MIN_VALUE;
        for (long d : days) {
            run = d == previous + 1 ? run + 1 : 1;
            best = Math.max(best, run);
            previous = d;
        }
        return new int[] {previous == today || previous == today - 1 ? run : 0, best};
    }

    JsonObject userJson(User u, boolean self) {
        long now = now();
        long today = day(now);
        long weekStart = today - (dayOfWeek(today) - 1);
        List<Picture> mine = picturesOf(u);
        TreeSet<Long> days = new TreeSet<>();
        TreeSet<Integer> weekDays = new TreeSet<>();
        TreeSet<Integer> shareDays = new TreeSet<>();
        Map<Integer, Integer> perCause = new LinkedHashMap<>();
        int donatedToday = 0;
        int sharedLastMonth = 0;
        Long lastDonation = null;
        for (Picture p : mine) {
            long d = day(p.created);
            boolean shared = p.facebookShare == 1 || p.twitterShare == 1;
            days.add(d);
            perCause.merge(p.causeId, 1, Integer::sum);
            donatedToday += d == today ? 1 : 0;
            sharedLastMonth += shared && p.created >= now - 30 * DAY ? 1 : 0;
            lastDonation = lastDonation == null ? p.created : Math.max(lastDonation, p.created);
            if (d >= weekStart) {
                weekDays.add(dayOfWeek(d));
                if (shared) {
                    shareDays.add(dayOfWeek(d));
                }
            }
        }
        int[] streak = streak(days, today);
        int nextMilestone = streak[0] + 1;
        for (int i = STREAK_MILESTONES.length - 1; i >= 0; i--) {
            nextMilestone = STREAK_MILESTONES[i] > streak[0] ? STREAK_MILESTONES[i] : nextMilestone;
        }
        List<JsonObject> impact = new ArrayList<>();
        perCause.forEach((causeId, count) -> {
            Cause c = causes.get(causeId);
            impact.add(Json.obj("causeId", c.id, "name", Json.str(c.fields, "name"), "market", c.region,
                    "categoryAPPIcon", url(Json.str(c.fields, "categoryIcon")),
                    "iconCauseOwner", url(Json.str(c.fields, "iconCauseOwner")), "goalMultiplier", c.goalMultiplier,
                    "totalPhotos", count, "totalHelped", (int) Math.floor(count * c.goalMultiplier),
                    "progression", c.progression));
        });
        JsonObject surge = causes.values().stream()
                .filter(c -> c.status == 1 && c.region.equals(u.countryCode) && surgeActive(c, now))
                .sorted(Comparator.comparingInt((Cause c) -> -c.importance))
                .map(c -> surgeJson(c, u)).findFirst().orElse(null);
        JsonObject credentials = new JsonObject();
        if (self && u.facebook != null && u.facebook.linked == 1) {
            credentials.add("facebook", Json.obj("facebookShare", u.facebook.share));
        }
        if (self && u.twitter != null && u.twitter.linked == 1) {
            credentials.add("twitter", Json.obj("twitterShare", u.twitter.share));
        }
        return Json.obj("id", u.id, "email", self ? u.email : null, "username", u.username,
                "avatar", u.avatar == null ? null : base + "media/avatars/" + u.id + ".jpg?v=" + u.avatarVersion,
                "country_code", u.countryCode, "region", u.countryCode, "totalPhotos", mine.size(),
                "amountCausesDonated", perCause.size(), "created", Json.iso(u.created), "donatedToday", donatedToday,
                "lastDonation", lastDonation == null ? null : Json.iso(lastDonation), "weeklyGoal", u.weeklyGoal,
                "nextDailyStreakMilestone", nextMilestone, "photosSharedLastMonth", sharedLastMonth,
                "userStreak", Json.obj("amount", String.valueOf(streak[0]), "bestAmount", streak[1],
                        "active", streak[0] > 0 ? "1" : "0"),
                "donationDaysInCurrentWeek", weekDays, "sharesInCurrentWeek", shareDays, "impact", impact,
                "achievements", u.achievements.stream().map(this::achievementJson).collect(Collectors.toList()),
                "activeSurge", surge, "socialCredentials", credentials);
    }
}
