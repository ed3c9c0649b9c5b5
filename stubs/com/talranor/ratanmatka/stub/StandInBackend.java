/*
 * STAND-IN BACK END, for tests and local runs only. It is NOT the app's real (PHP) server and
 * does not rebuild it: it is a small plain server, kept in memory, that answers the endpoints
 * declared in data/api/ApiService.kt (under /api/) and images (under /image/) in the shapes that
 * the app's own parsing code reads, so that the app's code can run here.
 *
 * Start by hand (Java 17, single-file launch):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar \
 *        stubs/com/talranor/ratanmatka/stub/StandInBackend.java 8080
 * From a test: StandInBackend b = StandInBackend.start(0); ... b.url() ... b.stop();
 *
 * Conventions: success flags are the strings "1"/"0" with a "msg"; numbers are sent as strings;
 * dates asked for are "yyyy-MM-dd"; dates answered are "dd MMM yyyy hh:mm a" (e.g.
 * "05 Mar 2024 10:30 AM"); market times are "hh:mm a". Deposits stay pending requests: only
 * credit(...) puts money in a wallet.
 */
package com.talranor.ratanmatka.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class StandInBackend {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH);
    // type, play (min_value), win (max_value): a bid of min_value points wins max_value
    private static final String[][] RATES = {{"Single Digit", "10", "95"}, {"Jodi Digit", "10", "950"},
            {"Red Bracket", "10", "950"}, {"Single Pana", "10", "1500"}, {"Double Pana", "10", "3000"},
            {"Triple Pana", "10", "10000"}, {"Half Sangam", "10", "10000"}, {"Full Sangam", "10", "100000"}};
    private static final String[][] DISAWAR_RATES = {{"Left Digit", "10", "95"}, {"Right Digit", "10", "95"},
            {"Jodi Digit", "10", "950"}};
    private static final List<String> MAIN_FIELDS = List.of("open_pana", "open_digit", "close_pana", "close_digit");
    private static final List<String> DISAWAR_FIELDS = List.of("left_digit", "right_digit");
    private static final int MIN_WITHDRAW = 100, MAX_WITHDRAW = 10000;
    private static final String DEMO_PHONE = "9000000001", DEMO_PASSWORD = "demo1234";

    /** A market; Disawar games have no open time. */
    private record Market(String id, String name, LocalDateTime open, LocalDateTime close) {}

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> bids = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> requests = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> ledger = new HashMap<>();
    private final List<Market> markets = new ArrayList<>();
    private final List<Market> disawarGames = new ArrayList<>();
    // "NAME|yyyy-MM-dd" -> {open_pana, open_digit, close_pana, close_digit} or {left, right}; null = not declared
    private final Map<String, String[]> results = new HashMap<>();
    private LocalDate today; // the day of the markets' current sessions (the start-up day)

    private StandInBackend(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------- public API

    public static StandInBackend start(int port) {
        try {
            return new StandInBackend(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in back end on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts points in a registered user's wallet (the only way money gets in); a negative amount takes them out. */
    public synchronized void credit(String phone, int amount) {
        if (!users.containsKey(phone)) throw new IllegalArgumentException("no user " + phone);
        book(phone, amount, "Points added by admin", LocalDateTime.now());
    }

    public synchronized Map<String, Object> user(String phone) {
        Map<String, Object> u = users.get(phone);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    public synchronized List<Map<String, Object>> bids(String phone) {
        return copy(bids.get(phone));
    }

    public synchronized List<Map<String, Object>> requests(String phone) {
        return copy(requests.get(phone));
    }

    public static void main(String[] args) {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.url());
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        today = now.toLocalDate();
        markets.add(new Market("1", "MORNING STAR", now.plusHours(2), now.plusHours(4)));  // Open Session
        markets.add(new Market("2", "DAY BAZAR", now.minusHours(1), now.plusHours(3)));    // Close Session
        markets.add(new Market("3", "NIGHT KING", now.minusHours(5), now.minusHours(1)));  // Closed
        disawarGames.add(new Market("1", "GALI", null, now.plusHours(3)));                 // open
        disawarGames.add(new Market("2", "DISAWAR", null, now.minusHours(1)));             // closed
        Random rnd = new Random(7);
        for (int d = 21; d >= 1; d--) {
            LocalDate day = today.minusDays(d);
            for (Market m : markets) {
                String op = pana(rnd), cp = pana(rnd);
                results.put(key(m.name(), day), new String[]{op, digit(op), cp, digit(cp)});
            }
            for (Market g : disawarGames) results.put(key(g.name(), day), new String[]{"" + rnd.nextInt(10), "" + rnd.nextInt(10)});
        }
        String op = pana(rnd);
        results.put(key("DAY BAZAR", today), new String[]{op, digit(op), null, null});
        op = pana(rnd);
        String cp = pana(rnd);
        results.put(key("NIGHT KING", today), new String[]{op, digit(op), cp, digit(cp)});
        results.put(key("DISAWAR", today), new String[]{"4", "7"});

        // One demo account with yesterday's bids (two wins, one loss), for the winning histories.
        register(DEMO_PHONE, "Demo Player", DEMO_PASSWORD, DEMO_PHONE + "@gmail.com");
        book(DEMO_PHONE, 1000, "Points added by admin", now.minusDays(1).withHour(9).withMinute(0));
        LocalDateTime at = now.minusDays(1).withHour(9).withMinute(30);
        String[] r = results.get(key("DAY BAZAR", at.toLocalDate()));
        String[] g = results.get(key("DISAWAR", at.toLocalDate()));
        List<Map<String, Object>> seeded = List.of(bid("main", "DAY BAZAR", "Single Digit", "OPEN", "open_digit", r[1]),
                bid("main", "DAY BAZAR", "Jodi", "OPEN", "open_digit", ((Integer.parseInt(r[1]) + 1) % 10) + r[3]),
                bid("disawar", "DISAWAR", "left", null, "left_digit", g[0]));
        for (Map<String, Object> b : seeded) record(DEMO_PHONE, b, at, at.toLocalDate());
        for (Map<String, Object> b : seeded)  // results declared in the evening: wins are paid
            if (status(b).equals("win")) book(DEMO_PHONE, winAmount(b), "Win: " + b.get("game_name") + " " + b.get("game_type"), at.plusHours(12));
    }

    private Map<String, Object> bid(String market, String game, String type, String session, String field, String value) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("market", market);
        b.put("game_name", game);
        b.put("game_type", type);
        if (session != null) b.put("session", session);
        for (String k : market.equals("disawar") ? DISAWAR_FIELDS : MAIN_FIELDS) b.put(k, k.equals(field) ? value : "");
        b.put("points", 10);
        return b;
    }

    /** A pana: three digits in play order (0 counts as 10), e.g. "127", "340". */
    private static String pana(Random rnd) {
        Integer[] d = {rnd.nextInt(10), rnd.nextInt(10), rnd.nextInt(10)};
        Arrays.sort(d, Comparator.comparingInt(x -> x == 0 ? 10 : x));
        return "" + d[0] + d[1] + d[2];
    }

    private static String digit(String pana) {
        int sum = 0;
        for (char c : pana.toCharArray()) sum += c - '0';
        return "" + sum % 10;
    }

    private static String key(String name, LocalDate day) {
        return name.toUpperCase(Locale.ROOT) + "|" + day;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/image/")) {
                send(ex, 200, "image/png", png(path.substring("/image/".length())));
                return;
            }
            String name = path.startsWith("/api/") ? path.substring("/api/".length()) : "";
            if (name.equals("privacy_policy.php")) {
                send(ex, 200, "text/plain; charset=utf-8", PRIVACY.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            List<Map<String, Object>> json = null;
            if (body.trim().startsWith("[")) {
                json = gson.fromJson(body, new TypeToken<List<Map<String, Object>>>() {}.getType());
            } else {
                form.putAll(form(body));
            }
            Map<String, Object> answer;
            synchronized (this) {
                answer = answer(name, form, json);
            }
            if (answer == null) send(ex, 404, "application/json", json(reply(false, "No such endpoint: " + path)));
            else send(ex, 200, "application/json; charset=utf-8", json(answer));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", json(reply(false, "Server error: " + e)));
        } finally {
            ex.close();
        }
    }

    private byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A plain PNG of one colour, chosen from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[320 * 160];
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
        img.setRGB(0, 0, 320, 160, pixels, 0, 320);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Object> answer(String name, Map<String, String> f, List<Map<String, Object>> json) {
        String phone = f.getOrDefault("phone_number", "");
        return switch (name) {
            case "signup.php" -> signup(f);
            case "login.php" -> login(f);
            case "get_profile.php" -> users.containsKey(phone)
                    ? reply(true, "Profile found", "data", publicFields(users.get(phone))) : reply(false, "User not found");
            case "get_wallet.php" -> wallet(phone);
            case "edit_profile.php" -> editProfile(f);
            case "change_password.php" -> changePassword(f);
            case "get_games.php" -> reply(true, "Games found", "result", games());
            case "get_galidisawar_games.php" -> reply(true, "Games found", "result", disawarList());
            case "get_slider.php" -> reply(true, "Sliders found", "result",
                    List.of(Map.of("image", "slider1.png"), Map.of("image", "slider2.png")));
            case "get_offer.php" -> reply(true, "Offers found", "data", List.of(
                    Map.of("title", "Welcome Offer", "description", "Play your first game today.", "image", "offer1.png"),
                    Map.of("title", "Weekend Special", "description", "More markets every weekend.", "image", "offer2.png")));
            case "get_rates.php" -> reply(true, "Rates found", "result", rates(RATES));
            case "get_galidisawar_rates.php" -> reply(true, "Rates found", "result", rates(DISAWAR_RATES));
            case "set_bid_new.php" -> setBids(json, false);
            case "galidisawar_set_bid.php" -> setBids(json, true);
            case "get_bid_history.php" -> history(phone, f.get("date1"), f.get("date2"), false, false);
            case "get_galidisawar_bid_history.php" -> history(phone, f.get("from_date"), f.get("to_date"), true, false);
            case "get_win_report.php" -> history(phone, f.get("date1"), f.get("date2"), false, true);
            case "get_galidisawar_winning.php" -> history(phone, f.get("date1"), f.get("date2"), true, true);
            case "get_game_chart.php" -> chart(f.getOrDefault("games_name", ""));
            case "get_galidisawar_chart.php" -> disawarChart();
            case "add_amount.php" -> addAmount(f);
            case "withdraw_request.php" -> withdraw(f);
            case "deposit_history.php" -> requestHistory(phone, "deposit", f.get("date1"), f.get("date2"));
            case "get_request_history.php" -> requestHistory(phone, "withdraw", f.get("date1"), f.get("date2"));
            case "get_wallet_history.php" -> passbook(phone, f.get("date1"), f.get("date2"));
            default -> null;
        };
    }

    private Map<String, Object> signup(Map<String, String> f) {
        String name = f.getOrDefault("user_name", "").trim(), phone = f.getOrDefault("user_phone", "").trim();
        String password = f.getOrDefault("user_password", "");
        if (name.isEmpty() || phone.isEmpty() || password.isEmpty()) return reply(false, "Name, mobile number and password are required");
        if (users.containsKey(phone)) return reply(false, "Mobile number already registered");
        register(phone, name, password, f.getOrDefault("user_email", ""));
        return reply(true, "Registration successful");
    }

    private void register(String phone, String name, String password, String email) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("phone_number", phone);
        u.put("name", name);
        u.put("email", email);
        u.put("password", password);
        u.put("wallet", 0);
        for (String k : List.of("phonpe", "googlepay", "paytm", "bank_name", "bank_account", "bank_ifsc", "bank_holder")) u.put(k, "");
        users.put(phone, u);
    }

    private Map<String, Object> login(Map<String, String> f) {
        Map<String, Object> u = users.get(f.getOrDefault("phone_number", "").trim());
        if (u == null) return reply(false, "Mobile number not registered");
        if (!u.get("password").equals(f.getOrDefault("password", ""))) return reply(false, "Invalid password");
        return reply(true, "Login successful", "data", publicFields(u));
    }

    private Map<String, Object> wallet(String phone) {
        Map<String, Object> u = users.get(phone);
        if (u == null) return reply(false, "User not found");
        Map<String, Object> d = publicFields(u);
        d.put("admin_wp", "+15550100200");
        d.put("admin_mobile", "+15550100200");
        d.put("admin_upi", "standin.pay@upi");
        d.put("min_withdraw", "" + MIN_WITHDRAW);
        d.put("max_withdraw", "" + MAX_WITHDRAW);
        return reply(true, "Wallet found", "data", d);
    }

    /** Stores whatever fields are sent. */
    private Map<String, Object> editProfile(Map<String, String> f) {
        Map<String, Object> u = users.get(f.getOrDefault("phone_number", ""));
        if (u == null) return reply(false, "User not found");
        f.forEach((k, v) -> {
            if (!List.of("phone_number", "password", "wallet").contains(k)) u.put(k, v.trim());
        });
        return reply(true, "Profile updated successfully");
    }

    private Map<String, Object> changePassword(Map<String, String> f) {
        Map<String, Object> u = users.get(f.getOrDefault("phone_number", ""));
        if (u == null) return reply(false, "User not found");
        String old = f.getOrDefault("old_password", ""), fresh = f.getOrDefault("new_password", "");
        if (fresh.isEmpty()) return reply(false, "New password is required");
        if (!old.isEmpty() && !old.equals(u.get("password"))) return reply(false, "Old password is wrong");
        u.put("password", fresh);
        return reply(true, "Password changed successfully");
    }

    private static String liveStatus(Market m, LocalDateTime now) {
        return now.isBefore(m.open()) ? "Open Session" : now.isBefore(m.close()) ? "Close Session" : "Closed";
    }

    private List<Map<String, Object>> games() {
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Market m : markets) {
            String live = liveStatus(m, now);
            String[] r = results.getOrDefault(key(m.name(), today), new String[4]);
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", m.id());
            g.put("games_name", m.name());
            g.put("open_time", TIME.format(m.open()));
            g.put("close_time", TIME.format(m.close()));
            g.put("market_status", "1");
            g.put("live_status", live);
            g.put("game_status", live.equals("Closed") ? "0" : "1");
            g.put("open_pana", r[0] == null ? "***" : r[0]);
            g.put("open_result", r[1] == null ? "*" : r[1]);
            g.put("close_pana", r[2] == null ? "***" : r[2]);
            g.put("close_result", r[3] == null ? "*" : r[3]);
            list.add(g);
        }
        return list;
    }

    private List<Map<String, Object>> disawarList() {
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Market m : disawarGames) {
            String[] r = results.getOrDefault(key(m.name(), today), new String[2]);
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", m.id());
            g.put("games_name", m.name());
            g.put("close_time", TIME.format(m.close()));
            g.put("left_digit", r[0] == null ? "*" : r[0]);
            g.put("right_digit", r[1] == null ? "*" : r[1]);
            g.put("market_status", "1");
            g.put("game_status", now.isBefore(m.close()) ? "1" : "0");
            list.add(g);
        }
        return list;
    }

    private static List<Map<String, Object>> rates(String[][] table) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] r : table) list.add(Map.of("type", r[0], "min_value", r[1], "max_value", r[2]));
        return list;
    }

    /** A batch is checked whole (user, points, market open, balance) before anything is recorded. */
    private Map<String, Object> setBids(List<Map<String, Object>> list, boolean disawar) {
        if (list == null || list.isEmpty()) return reply(false, "No bids received");
        String phone = str(list.get(0).get("phone_number"));
        Map<String, Object> u = users.get(phone);
        if (u == null) return reply(false, "User not found");
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> batch = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> in : list) {
            int points = toInt(in.get("points_action"));
            if (points <= 0) return reply(false, "Invalid points");
            Market m = find(disawar ? disawarGames : markets, str(in.get("game_name")));
            if (m == null) return reply(false, "Unknown game: " + str(in.get("game_name")));
            String live = disawar ? (now.isBefore(m.close()) ? "Open" : "Closed") : liveStatus(m, now);
            if (live.equals("Closed")) return reply(false, m.name() + " is closed for bidding");
            if (!disawar && str(in.get("session")).equalsIgnoreCase("open") && !live.equals("Open Session"))
                return reply(false, "Open session of " + m.name() + " is over");
            Map<String, Object> b = bid(disawar ? "disawar" : "main", m.name(), str(in.get("game_type")),
                    disawar ? null : str(in.get("session")), "", "");
            for (String k : disawar ? DISAWAR_FIELDS : MAIN_FIELDS) b.put(k, str(in.get(k)));
            b.put("points", points);
            batch.add(b);
            total += points;
        }
        if (total > (Integer) u.get("wallet")) return reply(false, "Insufficient balance");
        for (Map<String, Object> b : batch) record(phone, b, now, today);
        return reply(true, "Bid placed successfully", "wallet", "" + u.get("wallet"));
    }

    private void record(String phone, Map<String, Object> b, LocalDateTime at, LocalDate resultDay) {
        b.put("at", at);
        b.put("result_day", resultDay);
        bids.computeIfAbsent(phone, k -> new ArrayList<>()).add(b);
        book(phone, -(Integer) b.get("points"), "Bid placed: " + b.get("game_name") + " " + b.get("game_type"), at);
    }

    /** Changes a wallet and writes the change to its ledger (the passbook). */
    private void book(String phone, int amount, String remark, LocalDateTime at) {
        Map<String, Object> u = users.get(phone);
        u.put("wallet", (Integer) u.get("wallet") + amount);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("amount", "" + Math.abs(amount));
        e.put("trans_type", amount >= 0 ? "credit" : "debit");
        e.put("remark", remark);
        e.put("updated_amount", "" + u.get("wallet"));
        e.put("status", "Success");
        e.put("at", at);
        ledger.computeIfAbsent(phone, k -> new ArrayList<>()).add(e);
    }

    /** "win", "loss" or "pending", from the results held for the bid's market and day. */
    private String status(Map<String, Object> b) {
        String[] r = results.get(key(str(b.get("game_name")), (LocalDate) b.get("result_day")));
        List<String[]> checks = new ArrayList<>(); // {played, declared}
        String rate = rateType(b);
        if (rate.equals("Jodi Digit") && b.get("market").equals("main") || rate.equals("Red Bracket")) {
            checks.add(new String[]{str(b.get("open_digit")) + str(b.get("close_digit")),
                    r == null || r[1] == null || r[3] == null ? null : r[1] + r[3]});
        } else {
            List<String> fields = b.get("market").equals("disawar") ? DISAWAR_FIELDS : MAIN_FIELDS;
            for (int i = 0; i < fields.size(); i++) {
                String played = str(b.get(fields.get(i)));
                if (!played.isEmpty()) checks.add(new String[]{played, r == null ? null : r[i]});
            }
        }
        if (checks.isEmpty() || checks.stream().anyMatch(c -> c[1] != null && !c[0].equals(c[1]))) return "loss";
        return checks.stream().anyMatch(c -> c[1] == null) ? "pending" : "win";
    }

    private static String rateType(Map<String, Object> b) {
        String t = str(b.get("game_type")).toLowerCase(Locale.ROOT);
        if (b.get("market").equals("disawar")) return t.equals("left") ? "Left Digit" : t.equals("right") ? "Right Digit" : "Jodi Digit";
        if (t.contains("sangam")) return t.contains("full") ? "Full Sangam" : "Half Sangam";
        if (t.equals("jodi")) return "Jodi Digit";
        if (t.contains("bracket")) return "Red Bracket";
        if (t.contains("sp dp tp")) {
            long distinct = (str(b.get("open_pana")) + str(b.get("close_pana"))).chars().distinct().count();
            return distinct == 1 ? "Triple Pana" : distinct == 2 ? "Double Pana" : "Single Pana";
        }
        for (String[] r : RATES) if (r[0].equalsIgnoreCase(t)) return r[0];
        return "Single Digit"; // Single Digit, Odd Even
    }

    /** Points x rate, the rate being max_value / min_value of the bid's type. */
    private static int winAmount(Map<String, Object> b) {
        String type = rateType(b);
        for (String[] r : b.get("market").equals("disawar") ? DISAWAR_RATES : RATES)
            if (r[0].equals(type)) return (Integer) b.get("points") * Integer.parseInt(r[2]) / Integer.parseInt(r[1]);
        return 0;
    }

    private Map<String, Object> history(String phone, String from, String to, boolean disawar, boolean wins) {
        LocalDate[] range = range(from, to);
        if (range == null) return reply(false, "Invalid date, use yyyy-MM-dd");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : bids.getOrDefault(phone, List.of())) {
            if (!b.get("market").equals(disawar ? "disawar" : "main") || !inRange(b, range)) continue;
            String status = status(b);
            if (wins && !status.equals("win")) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("game_name", b.get("game_name"));
            row.put("game_type", b.get("game_type"));
            if (!disawar) row.put("session", b.get("session"));
            row.put(disawar ? "points" : "points_action", "" + b.get("points"));
            // Absent fields read "NA" in the app; the main winning card skips empty ones instead.
            for (String k : disawar ? DISAWAR_FIELDS : MAIN_FIELDS)
                if (!str(b.get(k)).isEmpty() || wins && !disawar) row.put(k, str(b.get(k)));
            if (wins) row.put(disawar ? "win_amount" : "winning_points", "" + winAmount(b));
            row.put("status", wins ? "WIN" : status);
            row.put("date", STAMP.format((LocalDateTime) b.get("at")));
            rows.add(0, row);
        }
        return reply(true, rows.isEmpty() ? "No records found" : "Records found", "result", rows);
    }

    private Map<String, Object> chart(String game) {
        Market m = find(markets, game);
        if (m == null) return reply(false, "Unknown game: " + game, "result", List.of());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (LocalDate d = today; d.isAfter(today.minusDays(22)); d = d.minusDays(1)) {
            String[] r = results.get(key(m.name(), d));
            if (r == null) continue;
            rows.add(Map.of("games_name", m.name(), "result_date", d.toString(),
                    "open_number", r[0] == null ? "-" : r[0] + "-" + r[1],
                    "close_number", r[2] == null ? "-" : r[2] + "-" + r[3]));
        }
        return reply(true, "Chart found", "result", rows);
    }

    private Map<String, Object> disawarChart() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Market m : disawarGames)
            for (LocalDate d = today; d.isAfter(today.minusDays(22)); d = d.minusDays(1)) {
                String[] r = results.get(key(m.name(), d));
                if (r != null) rows.add(Map.of("game_name", m.name(), "result_date", d.toString(),
                        "left_digit", r[0], "right_digit", r[1], "jodi", r[0] + r[1]));
            }
        return reply(true, "Chart found", "result", rows);
    }

    private Map<String, Object> addAmount(Map<String, String> f) {
        String phone = f.getOrDefault("phone_number", "");
        if (!users.containsKey(phone)) return reply(false, "User not found");
        int amount = toInt(f.get("amount"));
        if (amount <= 0) return reply(false, "Enter a valid amount");
        Map<String, Object> q = request("deposit", amount, f.getOrDefault("trans_detail", ""));
        requests.computeIfAbsent(phone, k -> new ArrayList<>()).add(q);
        return reply(true, "Deposit request submitted, it is added after verification");
    }

    private Map<String, Object> withdraw(Map<String, String> f) {
        String phone = f.getOrDefault("phone_number", "");
        Map<String, Object> u = users.get(phone);
        if (u == null) return reply(false, "User not found");
        int amount = toInt(f.get("amount"));
        if (amount < MIN_WITHDRAW) return reply(false, "Minimum withdrawal is " + MIN_WITHDRAW);
        if (amount > MAX_WITHDRAW) return reply(false, "Maximum withdrawal is " + MAX_WITHDRAW);
        int pending = requests.getOrDefault(phone, List.of()).stream()
                .filter(q -> q.get("type").equals("withdraw") && q.get("status").equals("Pending"))
                .mapToInt(q -> (Integer) q.get("amount")).sum();
        if (amount > (Integer) u.get("wallet") - pending) return reply(false, "Insufficient balance");
        requests.computeIfAbsent(phone, k -> new ArrayList<>()).add(request("withdraw", amount, f.getOrDefault("remark", "")));
        return reply(true, "Withdraw request submitted");
    }

    private static Map<String, Object> request(String type, int amount, String remark) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("type", type);
        q.put("amount", amount);
        q.put("remark", remark);
        q.put("status", "Pending");
        q.put("at", LocalDateTime.now());
        return q;
    }

    private Map<String, Object> requestHistory(String phone, String type, String from, String to) {
        LocalDate[] range = range(from, to);
        if (range == null) return reply(false, "Invalid date, use yyyy-MM-dd");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> q : requests.getOrDefault(phone, List.of())) {
            if (!q.get("type").equals(type) || !inRange(q, range)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("amount", "" + q.get("amount"));
            row.put("type", type);
            row.put("remark", q.get("remark"));
            row.put("status", q.get("status"));
            row.put("message", type.equals("deposit") ? "Deposit request awaiting approval" : "Withdraw request awaiting approval");
            row.put("date", STAMP.format((LocalDateTime) q.get("at")));
            rows.add(0, row);
        }
        return reply(true, rows.isEmpty() ? "No records found" : "Records found", "result", rows);
    }

    private Map<String, Object> passbook(String phone, String from, String to) {
        LocalDate[] range = range(from, to);
        if (range == null) return reply(false, "Invalid date, use yyyy-MM-dd");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : ledger.getOrDefault(phone, List.of())) {
            if (!inRange(e, range)) continue;
            Map<String, Object> row = new LinkedHashMap<>(e);
            row.put("date", STAMP.format((LocalDateTime) row.remove("at")));
            rows.add(0, row);
        }
        return reply(true, rows.isEmpty() ? "No records found" : "Records found", "result", rows);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> reply(boolean ok, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", ok ? "1" : "0");
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> reply(boolean ok, String msg, String key, Object value) {
        Map<String, Object> m = reply(ok, msg);
        m.put(key, value);
        return m;
    }

    /** A user's fields as the app reads them: no password, the wallet as a string. */
    private static Map<String, Object> publicFields(Map<String, Object> u) {
        Map<String, Object> d = new LinkedHashMap<>(u);
        d.remove("password");
        d.put("wallet", "" + u.get("wallet"));
        return d;
    }

    private static Market find(List<Market> list, String name) {
        for (Market m : list) if (m.name().equalsIgnoreCase(name.trim())) return m;
        return null;
    }

    /** {from, to} from "yyyy-MM-dd" texts (a blank one leaves that end open); null if unreadable. */
    private static LocalDate[] range(String from, String to) {
        try {
            return new LocalDate[]{from == null || from.isBlank() ? LocalDate.MIN : LocalDate.parse(from.trim()),
                    to == null || to.isBlank() ? LocalDate.MAX : LocalDate.parse(to.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean inRange(Map<String, Object> item, LocalDate[] range) {
        LocalDate d = ((LocalDateTime) item.get("at")).toLocalDate();
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    /** An integer from a form text or a JSON number (Gson reads 10 as 10.0); -1 if it is none. */
    private static int toInt(Object o) {
        try {
            double d = o instanceof Number n ? n.doubleValue() : Double.parseDouble(str(o));
            return d == Math.rint(d) ? (int) d : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (list != null) for (Map<String, Object> m : list) out.add(new LinkedHashMap<>(m));
        return out;
    }

    private static final String PRIVACY = """
            Privacy Policy

            We collect your name, mobile number and e-mail address when you register, and the \
            payment details (UPI ids, bank account) you enter for withdrawals.

            This information is used only to run your account, process your requests and contact \
            you about them. It is not sold or shared with third parties, except where the law \
            requires it.

            You can change your details in the app at any time, or ask support to close your \
            account.
            """;
}
