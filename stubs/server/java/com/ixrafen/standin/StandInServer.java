/*
 * Serves the JSON APIs of several backend hosts, plus uploaded and data files, a payment page and
 * survey report pages, from one HttpServer on the loopback address, with all data held in a Store.
 * Every request goes through handle: parse splits the first path segment off as the host and
 * gathers query, form and multipart parameters, then route picks the host's handler while the
 * Store's monitor is held. The public methods near the top act for the user's phone, the bank and
 * the advisers in tests, and take the same monitor. A handler's null becomes 404 and a thrown
 * exception becomes 500 with the exception text.
 */
package com.ixrafen.standin;

// Stands in for the app's backend servers: the six Retrofit hosts of basemodules/data/ApiClient and
// the Volley host of the adviser module's ApiService (app.api.php, app.payment.php), plus the
// payment gateway. With the setting ninisa.server the app sends a request for https://HOST/PATH to
// <this server>/HOST/PATH, so the first path segment names the original host.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.ixrafen.standin.Store.Attempt;
import com.ixrafen.standin.Store.Blob;
import com.ixrafen.standin.Store.Enrol;
import com.ixrafen.standin.Store.Meeting;
import com.ixrafen.standin.Store.Msg;
import com.ixrafen.standin.Store.Payment;
import com.ixrafen.standin.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer implements HttpHandler {

    static final String HOOMA = "portal-b.service-one.example", ROADMAP = "map.service-one.example",
            BASE = "api.service-one.example", FARAMA = "portal-a.service-one.example",
            FARASA = "api.learning.example", ADVISER = "api.example";
    // key names of the BaseResponse envelope
    static final String CODE = "Code", MESSAGE = "Message", RESULT = "Result";
    static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    /**
     * matches() needs the whole text to fit: a 9 and nine more digits, with an optional leading 0,
     * so ten or eleven digits in all.
     */
    static final Pattern MOBILE = Pattern.compile("0?9\\d{9}");
    /**
     * serializeNulls keeps keys whose value is null, such as a null Result in the envelope;
     * disableHtmlEscaping leaves <, > and & in texts as they are.
     */
    static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Store db;
    // set by a test: file downloads wait until it is cleared
    private volatile boolean filesHeld;

    private StandInServer(int port, Path data) throws IOException {
        db = new Store(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
    }

    /** Starts a server on the port (0 = a free one) with the data files of stubs/server/data. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port, Paths.get(System.getProperty("standin.data", "stubs/server/data")));
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    // ---- calls a test makes in place of the people and services outside the app ----

    /** The last SMS code sent to a mobile, as the user would read it on the phone. */
    public String smsCodeFor(String mobile) {
        synchronized (db) {
            Integer code = db.smsCodes.get(mobile);
            return code == null ? null : code.toString();
        }
    }

    /** The bank confirms the user's open payments: their amounts are added to the credit. */
    public int markPaid(String mobile) {
        synchronized (db) {
            int n = 0;
            for (Payment p : db.payments)
                if (!p.paid && p.user.mobile.equals(mobile)) {
                    p.paid = true;
                    p.user.credit += p.amount;
                    event(p.user, "payment", "افزایش اعتبار به مبلغ " + p.amount + " تومان");
                    n++;
                }
            return n;
        }
    }

    /** The answer set the user last sent for a survey (ObjectQuestion as stored), as the survey's owner reads it. */
    public String answersOf(String mobile, int surveyId) {
        synchronized (db) {
            Attempt last = lastAttempt(db.users.get(mobile), surveyId);
            return last == null ? null : last.answers.toString();
        }
    }

    /** The advisers accept the user's meeting requests that wait for them. */
    public int acceptMeetings(String mobile) {
        synchronized (db) {
            int n = 0;
            for (Meeting m : db.meetings)
                if (m.user.mobile.equals(mobile) && m.accepted == 0 && m.confirmation < 4) {
                    m.accepted = 1;
                    m.confirmation = 1;
                    addMessage(m, false, "2", 1);
                    n++;
                }
            return n;
        }
    }

    /** The adviser of the user's latest meeting writes to the user. */
    public void adviserSays(String mobile, String text) {
        synchronized (db) {
            for (int i = db.meetings.size() - 1; i >= 0; i--)
                if (db.meetings.get(i).user.mobile.equals(mobile)) {
                    addMessage(db.meetings.get(i), false, text, 0);
                    return;
                }
        }
    }

    /** The FCM push the backend sends about the user's latest meeting: the data map FCM hands the app. */
    public Map<String, String> pushFor(String mobile, String type) {
        synchronized (db) {
            Meeting m = latestOf(mobile);
            JsonObject adv = m.adviser;
            Map<String, String> data = new HashMap<>();
            data.put("type", type);
            data.put("meeting-id", "" + m.id);
            data.put("meeting-type", "" + m.type);
            data.put("adviser_name", fullName(adv));
            data.put("adviser_image", bareName(s(adv, "image")));
            data.put("meeting-details", G.toJson(o("result", o("start_datetime", m.start, "end_datetime", m.end, "subject", m.subject,
                    "adviser_first_name", fa(s(adv, "first_name")), "adviser_last_name", fa(s(adv, "last_name")),
                    "adviser_image", s(adv, "image").replace("{server}", url()), "meeting_url", "room-" + m.id))));
            return data;
        }
    }

    /** What the server holds of the user's latest meeting (scores, comment) and push token. */
    public JsonObject recordOf(String mobile) {
        synchronized (db) {
            Meeting m = latestOf(mobile);
            return o("meeting_id", m == null ? 0 : m.id, "meeting_score", m == null ? 0 : m.meetingScore,
                    "adviser_score", m == null ? 0 : m.adviserScore, "comment", m == null ? null : m.comment,
                    "fcm_token", db.users.get(mobile).fcmToken);
        }
    }

    Meeting latestOf(String mobile) {
        for (int i = db.meetings.size() - 1; i >= 0; i--)
            if (db.meetings.get(i).user.mobile.equals(mobile)) return db.meetings.get(i);
        return null;
    }

    /** Holds back (true) or lets go (false) the answers to file downloads, as a slow network would. */
    public void holdFiles(boolean held) {
        filesHeld = held;
    }

    /** A place leaves the directory, as when it closes: lists and details no longer hold it. */
    public void closePlace(String accountId) {
        synchronized (db) {
            db.places.remove(Store.find(db.places, "account_id", accountId));
        }
    }

    /** Every issued token expires, as after a server-side logout. */
    public void expireTokens() {
        synchronized (db) {
            db.tokens.clear();
            db.farasaTokens.clear();
        }
    }

    // ---- HTTP ----

    /** One request: the original host and path, and its parameters from query, form or multipart body. */
    static class Req {
        String host, path;
        com.sun.net.httpserver.Headers headers;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Blob> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String s(String key) {
            return p.get(key);
        }

        int i(String key) {
            try {
                return Integer.parseInt(p.get(key).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    static class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Resp out;
        try {
            Req r = parse(ex);
            while (filesHeld && r.host.equals("files")) Thread.sleep(10);
            // The lock is taken only after the held-files wait, so a held download does not stop
            // other requests.
            synchronized (db) {
                out = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Resp(500, JSON, G.toJson(o("error", String.valueOf(e))).getBytes(UTF_8));
        }
        if (out == null) out = json(404, o("error", "not found: " + ex.getRequestURI()));
        ex.getResponseHeaders().set("Content-Type", out.type);
        out.headers.forEach(ex.getResponseHeaders()::set);
        // -1 tells HttpServer that no body follows; a length of 0 would instead mean a chunked
        // body of unknown size.
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.headers = ex.getRequestHeaders();
        String raw = ex.getRequestURI().getRawPath();
        // The host is the first segment: "/api.example/app.api.php" gives host "api.example" and
        // path "/app.api.php", and "/pay" with no further slash gives path "/".
        int cut = raw.indexOf('/', 1);
        r.host = dec(cut < 0 ? raw.substring(1) : raw.substring(1, cut));
        r.path = cut < 0 ? "/" : dec(raw.substring(cut));
        form(r.p, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(r.headers.getFirst("Content-Type"));
        // String.valueOf turns a missing header into "null", so such a request reads query
        // parameters only; body parameters are read after the query and replace query ones of the
        // same name.
        if (type.startsWith("multipart/")) multipart(r, body, attr(type, "boundary"));
        else if (type.startsWith("application/x-www-form-urlencoded")) form(r.p, new String(body, UTF_8));
        return r;
    }

    static String dec(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    static void form(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' or an empty name is dropped, and a later pair with a name already
            // seen replaces the earlier value.
            if (eq > 0) into.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
        }
    }

    /** Reads a multipart/form-data body: text parts into the parameters, file parts into files. */
    static void multipart(Req r, byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char, so indexes found in the text are also byte
        // offsets into body, which lets file parts be copied as raw bytes.
        String all = new String(body, ISO_8859_1), sep = "--" + boundary;
        int at = all.indexOf(sep);
        while (at >= 0) {
            int next = all.indexOf(sep, at + sep.length());
            if (next < 0) break;
            // +2 skips the CRLF after the boundary; the head ends at the blank line, the data
            // starts 4 bytes later and ends 2 bytes before the next boundary, dropping the CRLF
            // there. The closing boundary has no later one, so the loop stops on it.
            int start = at + sep.length() + 2, split = all.indexOf("\r\n\r\n", start);
            if (split > 0 && split < next) {
                String head = all.substring(start, split), name = attr(head, "name"), file = attr(head, "filename");
                byte[] data = Arrays.copyOfRange(body, split + 4, next - 2);
                if (file == null) {
                    r.p.put(name, new String(data, UTF_8));
                } else {
                    Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                    r.files.put(name, new Blob(type.find() ? type.group(1).trim() : "application/octet-stream", data));
                    r.fileNames.put(name, file);
                }
            }
            at = next;
        }
    }

    /** The value of key=value or key="value" in a header. */
    static String attr(String header, String key) {
        // The key must follow the start, a ';' or whitespace, so looking up name does not match
        // the name inside filename.
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    Resp route(Req r) throws IOException {
        switch (r.host) {
            case "files":
                return file(r);
            case "pay":
                return gateway(r);
            case "report":
                return report(r);
            case HOOMA:
                return hooma(r);
            case ROADMAP:
            case BASE:
                return envelopeHosts(r);
            case FARASA:
                return farasa(r);
            case FARAMA:
                return farama(r);
            case ADVISER:
                return r.path.equals("/app.payment.php") ? payment(r) : adviser(r);
            default:
                return null;
        }
    }

    // ---- JSON helpers ----

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return j;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray a(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** A JSON map text {"fa": text}, as the adviser host sends translated names. */
    static String fa(String text) {
        return G.toJson(o("fa", text));
    }

    Resp json(int status, Object body) {
        // Every "{server}" in the reply, such as in image links of the data files, becomes this
        // server's own address.
        return new Resp(status, JSON, G.toJson(body).replace("{server}", url()).getBytes(UTF_8));
    }

    Resp ok(Object body) {
        return json(200, body);
    }

    /** The BaseResponse envelope of the base and road map hosts; the app reads Code, not the HTTP status. */
    Resp envelope(int code, String message, Object result) {
        return ok(o(CODE, code, MESSAGE, message, RESULT, result));
    }

    Resp html(int status, String title, String text) {
        String page = "<!DOCTYPE html><html dir=\"rtl\" lang=\"fa\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return new Resp(status, HTML, page.getBytes(UTF_8));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Today's date in the Persian calendar as {year, month, day}. */
    static int[] persianToday() {
        Calendar c = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    static String clock() {
        return LocalTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** Adds an event to the user's timeline, dated today in the Persian calendar. */
    void event(User u, String type, String title) {
        u.timeline.add(timelineEvent(db.next(), type, title, 0, clock()));
    }

    /** A timeline event dated daysAgo days before today, in the Persian calendar. */
    static JsonObject timelineEvent(int id, String type, String title, int daysAgo, String time) {
        Calendar c = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        // The date is year/month/day in the Persian calendar without zero padding; ICU months
        // count from 0, hence the +1.
        c.add(Calendar.DATE, -daysAgo);
        return o("id", id, "type", type, "title", title,
                "date", c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH), "time", time);
    }

    String saveFile(String name, Blob blob) {
        db.files.put(name, blob);
        return url() + "/files/" + name;
    }

    static String ext(String fileName, String fallback) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? fallback : fileName.substring(dot + 1);
    }

    // ---- files, payment gateway and survey reports (pages this server links to) ----

    /** Uploaded files and the files of data/files, with Range support for resumed downloads. */
    Resp file(Req r) throws IOException {
        String name = r.path.substring(1);
        Blob blob = db.files.get(name);
        Path disk = db.dir.resolve("files").resolve(name).normalize();
        // normalize folds any ".." before the startsWith test, so a name that leads out of the
        // files folder is not read from disk.
        if (blob == null && disk.startsWith(db.dir.resolve("files")) && Files.isRegularFile(disk))
            blob = new Blob(Files.probeContentType(disk) == null ? "application/octet-stream" : Files.probeContentType(disk), Files.readAllBytes(disk));
        if (blob == null) return null;
        String range = r.headers.getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) return new Resp(200, blob.type, blob.data);
        String[] bounds = range.substring(6).split("-", -1);
        // A 10-byte file asked for "bytes=4-" or "bytes=4-20" gives bytes 4 to 9 with
        // Content-Range "bytes 4-9/10"; a start past the end gives 416.
        int from = Integer.parseInt(bounds[0]), to = bounds[1].isEmpty() ? blob.data.length - 1 : Math.min(Integer.parseInt(bounds[1]), blob.data.length - 1);
        if (from > to) return new Resp(416, blob.type, new byte[0]);
        Resp part = new Resp(206, blob.type, Arrays.copyOfRange(blob.data, from, to + 1));
        part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + blob.data.length);
        return part;
    }

    /**
     * The bank page a payment link opens. The bank never confirms here: only markPaid does. Its link
     * returns to the app (ninisa://payment) with the payment's result.
     */
    Resp gateway(Req r) {
        Payment pay = null;
        for (Payment p : db.payments) if (r.path.equals("/" + p.id)) pay = p;
        if (pay == null) return html(404, "درگاه پرداخت", "پرداخت یافت نشد.");
        int[] today = persianToday();
        String back = "ninisa://payment?status=" + (pay.paid ? "purchase_success" : "purchase_failed") + "&price=" + pay.amount
                + "&transaction_number=" + pay.id + "&date_time=" + String.format(Locale.US, "%d-%02d-%02d", today[0], today[1], today[2]);
        return html(200, "درگاه پرداخت", "مبلغ " + pay.amount + " تومان - " + (pay.paid ? "پرداخت شده" : "پرداخت انجام نشد")
                + "<br><a href=\"" + back.replace("&", "&amp;") + "\">بازگشت به برنامه</a>");
    }

    /** The result page of one answered survey; the PDF link carries the user's token. */
    Resp report(Req r) {
        Attempt at = null;
        for (Attempt a : db.attempts) if (r.path.equals("/" + a.id)) at = a;
        if (at == null) return html(404, "گزارش", "گزارش یافت نشد.");
        // Only a request carrying format must bring the apitoken of the answer's owner; the page
        // without format needs no token.
        if (r.s("format") != null && db.tokens.get(r.s("apitoken")) != at.user) return html(403, "گزارش", "دسترسی ندارید.");
        JsonObject survey = Store.find(db.surveys, "SurveyId", at.surveyId);
        return html(200, s(survey, "Title"), "امتیاز: " + at.score + "<br>" + feedbackFor(survey, at.score));
    }

    // ---- HOOMA: login, register, profile, places, survey upload ----

    Resp hooma(Req r) {
        switch (r.path) {
            case "/api/login": {
                User u = db.users.get(r.s("username"));
                if (u == null || !u.pass.equals(r.s("password")))
                    return ok(o("loginstatus", "failed", "message", "نام کاربری یا رمز عبور اشتباه است"));
                return ok(o("loginstatus", "success", "username", u.mobile, "fname", u.fname, "lname", u.lname,
                        "bdate", u.bdate, "gender", u.gender, "apitoken", db.issueToken(db.tokens, u), "pic", u.pic,
                        "oauthid", u.oauth));
            }
            case "/api/register":
                return register(r);
        }
        User u = db.tokens.get(r.s("apitoken"));
        if (u == null) return json(403, o("status", "error", "message", "توکن نامعتبر است"));
        String[] seg = r.path.split("/");
        switch (r.path) {
            case "/changeavatar":
                try {
                    byte[] png = Base64.getMimeDecoder().decode(r.s("userfile"));
                    u.pic = saveFile("avatar-" + u.oauth + "-" + db.next() + ".png", new Blob("image/png", png));
                    return ok(o("upload", "success", "pic", u.pic));
                } catch (RuntimeException e) {
                    return ok(o("upload", "failed", "pic", ""));
                }
            case "/api/changeprofile":
                if (blank(r.s("fname")) || blank(r.s("lname")))
                    return ok(o("action", "failed", "message", "نام و نام خانوادگی را وارد کنید"));
                u.fname = r.s("fname");
                u.lname = r.s("lname");
                u.gender = r.s("gender");
                u.bdate = r.i("bdate[y]") + "-" + r.i("bdate[m]") + "-" + r.i("bdate[d]");
                return ok(o("action", "success", "message", "اطلاعات شما به روز شد"));
            case "/location/GetLocationsInfo":
                return places(null, 0, 0, r.s("filter"), null);
            case "/survey/upload_file": {
                if (r.files.isEmpty()) return json(400, o("status", "error", "url", null));
                String part = r.files.keySet().iterator().next();
                return ok(o("status", "success", "url", saveFile("answer-" + r.s("pubid") + "-" + db.next() + "."
                        + ext(r.fileNames.get(part), "bin"), r.files.get(part))));
            }
        }
        // Splitting "/api/location/GetLocationsInfo/LAT/LNG/KM" gives an empty first segment, so
        // seven segments with latitude, longitude and radius at 4, 5 and 6.
        if (r.path.startsWith("/api/location/GetLocationsInfo/") && seg.length == 7)
            return places(null, Double.parseDouble(seg[4]), Double.parseDouble(seg[5]), null, Double.parseDouble(seg[6]));
        if (r.path.startsWith("/api/location/GetAccountDetails/") && seg.length == 5)
            return places(seg[4], 0, 0, null, null);
        return null;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    Resp register(Req r) {
        String mobile = r.s("mobile"), pass = r.s("pass");
        String error = mobile == null || !MOBILE.matcher(mobile).matches() ? "شماره موبایل معتبر نیست"
                : db.users.containsKey(mobile) ? "این شماره موبایل قبلا ثبت شده است"
                : pass == null || pass.length() < 8 ? "رمز عبور باید دست کم ۸ حرف باشد"
                : !pass.equals(r.s("repass")) ? "رمز عبور و تکرار آن یکسان نیستند"
                : blank(r.s("fname")) || blank(r.s("lname")) ? "نام و نام خانوادگی را وارد کنید" : null;
        if (error != null) return ok(o("success", "false", "message", List.of(error)));
        User u = db.addUser(mobile, pass, r.s("fname"), r.s("lname"), r.s("gender"),
                r.i("bdate[y]") + "-" + r.i("bdate[m]") + "-" + r.i("bdate[d]"));
        event(u, "register", "عضویت در برنامه");
        return ok(o("success", "true", "message", List.of("ثبت نام انجام شد")));
    }

    /** Places by id, by a text filter, or within radiusKm of a point (nearest first). */
    Resp places(String id, double lat, double lng, String filter, Double radiusKm) {
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonElement e : db.places) {
            JsonObject p = e.getAsJsonObject();
            if (id != null && !s(p, "account_id").equals(id)) continue;
            // A plain, case-sensitive substring test over title, category, expertise, address and
            // city joined with spaces.
            if (filter != null && !(s(p, "title") + " " + s(p, "category_title") + " " + s(p, "expertise_field") + " "
                    + s(p, "address") + " " + s(p, "city_title")).contains(filter.trim())) continue;
            if (radiusKm != null) {
                double km = haversineKm(lat, lng, Double.parseDouble(s(p, "latitude")), Double.parseDouble(s(p, "longitude")));
                if (km > radiusKm) continue;
                distance.put(p, km);
            }
            found.add(p);
        }
        if (radiusKm != null) found.sort(Comparator.comparing(distance::get));
        return ok(o("status", "success", "data", found));
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---- ROADMAP and BASE: BaseResponse envelope calls ----

    Resp envelopeHosts(Req r) {
        switch (r.path) {
            case "/Login/LoginClass/LoginByMobile": {
                boolean known = db.users.containsKey(r.s("MobileNumber"));
                return envelope(200, "", o("IsRegisterHooma", known, "IsRegisterOauth", known));
            }
            case "/Login/LoginClass/CheckPassword": {
                User u = db.users.get(r.s("MobileNumber"));
                if (u == null || !u.pass.equals(r.s("Password"))) return envelope(401, "رمز عبور اشتباه است", null);
                return envelope(200, "", o("ApiToken", db.issueToken(db.tokens, u)));
            }
            case "/User/SendVerificationSMS": {
                String mobile = r.s("mobile");
                if (mobile == null || !MOBILE.matcher(mobile).matches()) return envelope(400, "شماره موبایل معتبر نیست", null);
                // nextInt(90000) gives 0 to 89999, so the code is always five digits, 10000 to
                // 99999.
                int code = 10000 + db.random.nextInt(90000);
                db.smsCodes.put(mobile, code);
                return envelope(200, "کد تایید ارسال شد", o("VerificationCode", code));
            }
            case "/apiFarzanSubject/getUserSequencesByAppId":
                // Needs no token: any user id known to the Store gets the whole subject list, an
                // unknown one an empty array.
                return ok(db.byOauth(r.s("userid")) == null ? new JsonArray() : db.subjects);
        }
        // These hosts take the token from the Api-Token header, unlike HOOMA, which reads an
        // apitoken parameter.
        User u = db.tokens.get(r.headers.getFirst("Api-Token"));
        if (u == null) return envelope(403, "توکن نامعتبر است", null);
        if (r.path.startsWith("/Survey/")) return survey(r, u);
        if (r.path.startsWith("/Sequence/")) return sequence(r, u);
        switch (r.path) {
            case "/TimeLine/TimeLineClass/GetTimeLine":
                return envelope(200, "", u.timeline);
            case "/Notification/challenging/addFirebaseToken":
                u.fcmToken = r.s("fireBaseToken");
                return envelope(200, "ذخیره شد", null);
        }
        return null;
    }

    Resp survey(Req r, User u) {
        switch (r.path) {
            case "/Survey/SurveyClass/GetSurveyList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : db.surveys) {
                    JsonObject sv = e.getAsJsonObject();
                    if (!s(sv, "CenterCode").equals(r.s("CenterCode")) || !s(sv, "SubjectCode").equals(r.s("SubjectCode")))
                        continue;
                    Attempt last = lastAttempt(u, sv.get("SurveyId").getAsInt());
                    list.add(o("id", sv.get("SurveyId"), "title", s(sv, "Title"), "date", last == null ? "" : last.date,
                            "time", last == null ? "" : last.time, "score", last == null ? 0 : last.score, "logo", s(sv, "Logo"),
                            "categoryTitle", s(sv, "CategoryTitle"), "isFinish", last != null));
                }
                return envelope(200, "", list);
            }
            case "/Survey/SurveyClass/GetDetailSurvey": {
                List<JsonObject> list = new ArrayList<>();
                for (Attempt at : db.attempts)
                    if (at.user == u && at.surveyId == r.i("SurveyId"))
                        list.add(0, o("id", at.id, "surveyId", at.surveyId, "date", at.date, "time", at.time,
                                "score", String.valueOf(at.score), "pdfUrl", url() + "/report/" + at.id + "?format=pdf",
                                "feedbackUrl", url() + "/report/" + at.id));
                return envelope(200, "", list);
            }
            case "/Survey/SurveyClass/GetFeedbackSurvey": {
                Attempt at = null;
                for (Attempt a : db.attempts) if (a.user == u && a.id == r.i("UserSurveyId")) at = a;
                if (at == null) return envelope(404, "پاسخی با این شناسه نیست", null);
                return envelope(200, "", o("UserSurveyId", at.id, "Score", at.score,
                        "Feedback", feedbackFor(Store.find(db.surveys, "SurveyId", at.surveyId), at.score), "MultiMedia", new JsonArray()));
            }
        }
        JsonObject sv = Store.find(db.surveys, "SurveyId", r.i("SurveyId"));
        if (sv == null) return envelope(404, "پرسشنامه یافت نشد", null);
        switch (r.path) {
            case "/Survey/SurveyClass/GetSurveyInfo": {
                Attempt last = lastAttempt(u, r.i("SurveyId"));
                return envelope(200, "", o("SurveyId", sv.get("SurveyId"), "SurveyPubId", sv.get("SurveyPubId"),
                        "UserSurveyId", last == null ? 0 : last.id, "Title", s(sv, "Title"), "Description", s(sv, "Description"),
                        "MultiMedia", a(sv, "MultiMedia")));
            }
            case "/Survey/SurveyClass/GetSurveyQuestion":
                return envelope(200, "", questions(sv));
            case "/Survey/SurveyClass/AddAnswerUserSurvey":
                return answer(r, u, sv);
        }
        return null;
    }

    Attempt lastAttempt(User u, int surveyId) {
        Attempt last = null;
        for (Attempt a : db.attempts) if (a.user == u && a.surveyId == surveyId) last = a;
        return last;
    }

    /** The survey's questions in the app's SurveyQuestion form; scores stay on the server. */
    static List<JsonObject> questions(JsonObject sv) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray qs = a(sv, "Questions");
        for (int i = 0; i < qs.size(); i++) {
            JsonObject q = qs.get(i).getAsJsonObject();
            JsonObject option = o("Min", "", "Max", "", "CountQuestion", 0, "TextType", "");
            if (q.has("OptionAnswer")) q.getAsJsonObject("OptionAnswer").entrySet().forEach(en -> option.add(en.getKey(), en.getValue()));
            list.add(o("SectionTitle", s(sv, "Title"), "SectionBrief", s(q, "SectionBrief"), "QuestionId", q.get("QuestionPubId"),
                    "QuestionPubId", q.get("QuestionPubId"), "SurveyId", sv.get("SurveyId"), "SurveyPubId", sv.get("SurveyPubId"),
                    "QuestionNumber", i + 1, "QuestionType", s(q, "QuestionType"), "MatrixType", s(q, "MatrixType"),
                    "Question", s(q, "Question"), "IsFuture", false, "QuestionMultimedia", a(q, "QuestionMultimedia"),
                    "Data", o("IsRequired", !q.has("IsRequired") || q.get("IsRequired").getAsBoolean(),
                            "Answer", q.has("Answer") ? q.get("Answer") : new JsonObject(),
                            "HideLogic", q.has("HideLogic") ? q.get("HideLogic") : new JsonObject(),
                            "Branching", new JsonObject(),
                            "AnswerFeedbackLogic", q.has("AnswerFeedbackLogic") ? q.get("AnswerFeedbackLogic") : new JsonObject(),
                            "QuestionFeedback", new JsonObject(), "OptionAnswer", option)));
        }
        return list;
    }

    /** Stores an answer set (once per UniqueCode), scores it and passes the station it belongs to. */
    Resp answer(Req r, User u, JsonObject sv) {
        // A repeated UniqueCode returns the attempt already stored without scoring again; a blank
        // code never matches, so every such send stores a new attempt.
        for (Attempt a : db.attempts)
            if (a.user == u && !blank(a.uniqueCode) && a.uniqueCode.equals(r.s("UniqueCode")))
                return envelope(200, "", o("UserSurveyId", a.id, "Score", a.score));
        JsonObject answers;
        try {
            answers = JsonParser.parseString(r.s("ObjectQuestion")).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(400, "پاسخ ها خوانا نیستند", null);
        }
        Attempt at = new Attempt();
        at.id = db.next();
        at.user = u;
        at.surveyId = sv.get("SurveyId").getAsInt();
        at.answers = answers;
        at.uniqueCode = r.s("UniqueCode");
        at.startedAt = r.s("DateTimeStartSurvey");
        at.score = score(sv, answers);
        int[] d = persianToday();
        at.date = d[0] + "-" + d[1] + "-" + d[2];
        at.time = clock();
        db.attempts.add(at);
        event(u, "survey", "پاسخ به پرسشنامه «" + s(sv, "Title") + "»");
        // Only enrolments whose current station ends with this survey are credited and moved on; a
        // station passed earlier or skipped is left as it is.
        for (Enrol e : db.enrols)
            if (e.user == u && !e.done && s(station(e), "SurveyId").equals(String.valueOf(at.surveyId))) {
                JsonObject st = station(e);
                e.earned.put(st.get("StationId").getAsInt(), st.get("Credit").getAsInt());
                e.credit += st.get("Credit").getAsInt();
                event(u, "station", "پایان ایستگاه «" + s(st, "Title") + "»");
                advance(e);
            }
        return envelope(200, "", o("UserSurveyId", at.id, "Score", at.score));
    }

    /** Sums the Scores of the chosen options: {"q<id>": ["a1", …]} or, for a matrix, {"q<id>": {"r<row>": [...]}}. */
    static float score(JsonObject sv, JsonObject answers) {
        // With Scores {"a1": 2, "a3": 1.5} and answers {"q12": ["a1", "a3"]}, question 12 adds
        // 3.5; a matrix answer's rows are flattened first, and picks not in Scores add nothing.
        float total = 0;
        for (JsonElement e : a(sv, "Questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonElement given = answers.get("q" + s(q, "QuestionPubId"));
            if (!q.has("Scores") || given == null) continue;
            List<JsonElement> picked = new ArrayList<>();
            if (given.isJsonArray()) given.getAsJsonArray().forEach(picked::add);
            else if (given.isJsonObject()) given.getAsJsonObject().entrySet().forEach(row -> row.getValue().getAsJsonArray().forEach(picked::add));
            for (JsonElement p : picked) {
                JsonElement points = q.getAsJsonObject("Scores").get(p.getAsString());
                if (points != null) total += points.getAsFloat();
            }
        }
        return total;
    }

    /** The feedback text of the survey's score band. */
    static String feedbackFor(JsonObject sv, float score) {
        // Both bounds are inclusive and the first matching band wins; a score in no band gives an
        // empty text.
        for (JsonElement e : a(sv, "Feedbacks")) {
            JsonObject band = e.getAsJsonObject();
            if (score >= band.get("Min").getAsFloat() && score <= band.get("Max").getAsFloat()) return s(band, "Feedback");
        }
        return "";
    }

    // roadmap sequences: levels of stations, each station ends with a survey

    static JsonArray levels(Enrol e) {
        return e.sequence.getAsJsonArray("Levels");
    }

    static JsonObject level(Enrol e) {
        return levels(e).get(e.level).getAsJsonObject();
    }

    static JsonObject station(Enrol e) {
        return level(e).getAsJsonArray("Stations").get(e.station).getAsJsonObject();
    }

    /** Moves past the current station, to the next level after its last one; the sequence ends after the last level. */
    void advance(Enrol e) {
        // Past the last station of the last level the index steps back, so station(e) stays on the
        // final station of a finished sequence.
        if (++e.station < level(e).getAsJsonArray("Stations").size()) return;
        if (e.level + 1 < levels(e).size()) {
            e.level++;
            e.station = 0;
            return;
        }
        e.station--;
        e.done = true;
        event(e.user, "sequence", "پایان دوره «" + s(e.sequence, "Title") + "»");
    }

    /** Whether every station of the level was passed or skipped. */
    static boolean finished(Enrol e, JsonObject level) {
        for (JsonElement st : level.getAsJsonArray("Stations")) {
            int id = st.getAsJsonObject().get("StationId").getAsInt();
            if (!e.earned.containsKey(id) && !e.skipped.contains(id)) return false;
        }
        return true;
    }

    Resp sequence(Req r, User u) {
        if (r.path.equals("/Sequence/SequenceClass/GetSequenceInfo") || r.path.equals("/Sequence/Feedback")) {
            JsonObject seq = Store.find(db.sequences, "SequenceId", r.i("SequenceId"));
            if (seq == null) return envelope(404, "دوره یافت نشد", null);
            Enrol e = null;
            for (Enrol x : db.enrols) if (x.user == u && x.sequence == seq) e = x;
            if (e == null) {
                if (r.path.equals("/Sequence/Feedback")) return envelope(404, "در این دوره ثبت نام نکرده اید", null);
                e = new Enrol();
                e.id = db.next();
                e.user = u;
                e.sequence = seq;
                db.enrols.add(e);
                event(u, "sequence", "شروع دوره «" + s(seq, "Title") + "»");
            }
            if (r.path.equals("/Sequence/Feedback"))
                return envelope(200, "", o("Credit", e.credit, "Feedback", e.done ? s(seq, "Feedback") : "دوره هنوز به پایان نرسیده است.",
                        "MultiMedia", new JsonArray()));
            return envelope(200, "", o("SequenceId", seq.get("SequenceId"), "SequencePubId", seq.get("SequencePubId"),
                    "UserSequenceId", e.id, "Logo", s(seq, "Logo"), "Title", s(seq, "Title"), "Description", s(seq, "Description"),
                    "IsPayment", seq.get("IsPayment"), "UrlPayment", s(seq, "UrlPayment"), "MultiMedia", a(seq, "MultiMedia")));
        }
        Enrol e = null;
        for (Enrol x : db.enrols) if (x.user == u && x.id == r.i("UserSequenceId")) e = x;
        if (e == null) return envelope(404, "در این دوره ثبت نام نکرده اید", null);
        JsonObject level = null, station = null;
        // The ids the app sends are searched in every level, so a station id found in two levels
        // resolves to the one in the later level.
        for (JsonElement l : levels(e)) {
            if (s(l.getAsJsonObject(), "LevelId").equals(r.s("CurrentLevelId"))) level = l.getAsJsonObject();
            JsonObject st = Store.find(l.getAsJsonObject().getAsJsonArray("Stations"), "StationId", r.s("CurrentStationId"));
            if (st != null) station = st;
        }
        switch (r.path) {
            case "/Sequence/SequenceClass/GetCurrentLevelStation":
                return envelope(200, "", o("CurrentLevelId", level(e).get("LevelId"), "CurrentStationId", station(e).get("StationId"),
                        "Credit", e.done ? e.credit : null));
            case "/Sequence/SequenceClass/GetInfoLevelAndStation": {
                if (level == null || station == null) return envelope(404, "ایستگاه یافت نشد", null);
                boolean ahead = !e.earned.containsKey(station.get("StationId").getAsInt()) && !e.skipped.contains(station.get("StationId").getAsInt())
                        && station != station(e);
                return envelope(200, "", o(
                        "LevelInfo", o("LevelId", level.get("LevelId"), "Title", s(level, "Title"), "Description", s(level, "Description")),
                        "StationInfo", o("StationId", station.get("StationId"), "Title", s(station, "Title"),
                                "Description", s(station, "Description"), "DetailStation", o("SurveyId", station.get("SurveyId"),
                                        "SurveyPubId", station.get("SurveyPubId"), "Link", s(station, "Link"), "LimitedType", ahead ? 1 : 0,
                                        "LimitedMessage", ahead ? "ابتدا ایستگاه های پیشین را بگذرانید" : ""))));
            }
            case "/Sequence/SequenceClass/GetFeedbackStation": {
                if (station == null) return envelope(404, "ایستگاه یافت نشد", null);
                int id = station.get("StationId").getAsInt(), earned = e.earned.getOrDefault(id, 0);
                return envelope(200, "", o("Credit", earned, "MultiMedia", a(station, "MultiMedia"), "ShowCredit", earned > 0,
                        "Feedback", e.earned.containsKey(id) ? s(station, "Feedback")
                                : e.skipped.contains(id) ? "این ایستگاه را رد کردید." : "این ایستگاه هنوز تمام نشده است."));
            }
            case "/Sequence/SequenceClass/GetFeedbackLevel": {
                if (level == null) return envelope(404, "مرحله یافت نشد", null);
                int earned = 0;
                for (JsonElement st : level.getAsJsonArray("Stations"))
                    earned += e.earned.getOrDefault(st.getAsJsonObject().get("StationId").getAsInt(), 0);
                return envelope(200, "", o("Credit", earned, "MultiMedia", a(level, "MultiMedia"), "ShowCredit", earned > 0,
                        "Feedback", finished(e, level) ? s(level, "Feedback") : "این مرحله هنوز تمام نشده است."));
            }
            case "/Sequence/SequenceClass/EscapeStation":
                if (e.done || station != station(e)) return envelope(400, "تنها ایستگاه کنونی را می توان رد کرد", null);
                e.skipped.add(station.get("StationId").getAsInt());
                event(u, "station", "رد کردن ایستگاه «" + s(station, "Title") + "»");
                advance(e);
                return envelope(200, "ایستگاه رد شد", null);
        }
        return null;
    }

    // ---- FARASA: the learning system ----

    Resp farasa(Req r) {
        if (r.path.equals("/api/v1/auth/login")) {
            User u = db.byOauth(r.s("oauth"));
            if (u == null) return json(403, o("status", "error", "Code", 403, "message", "کاربر یافت نشد", "result", null));
            return ok(o("status", "success", "Code", 200, "message", "", "result", o("token", db.issueToken(db.farasaTokens, u))));
        }
        if (r.path.equals("/apiFarzanSubject/getAppCourseList"))
            return db.tokens.containsKey(r.s("apitoken")) ? ok(o("appCourses", db.appCourses)) : json(403, o("appCourses", null));
        if (!db.farasaTokens.containsKey(r.headers.getFirst("token")))
            return json(403, o("status", "error", "Code", 403, "message", "توکن نامعتبر است", "result", null));
        if (r.path.equals("/api/v1/courses")) {
            List<JsonObject> list = new ArrayList<>();
            for (String id : String.valueOf(r.s("courses_id")).split(",")) {
                JsonObject c = Store.find(db.courses, "course_id", id.trim());
                if (c == null) continue;
                c = c.deepCopy();
                c.remove("contents");
                list.add(c);
            }
            return ok(o("status", "success", "Code", 200, "message", "", "result", list));
        }
        if (r.path.startsWith("/api/v1/courses/")) {
            JsonObject c = Store.find(db.courses, "course_id", r.path.substring(16));
            if (c == null) return json(404, o("status", "error", "Code", 404, "message", "دوره یافت نشد", "result", null));
            return ok(o("status", "success", "Code", 200, "message", "", "result", c));
        }
        return null;
    }

    // ---- advisers: data of advisers.json in the shapes of the two adviser APIs ----

    /** The adviser's score: the mean of the users' ratings once there are any. */
    String rating(JsonObject adv) {
        int n = 0, sum = 0;
        for (Meeting m : db.meetings) if (m.adviser == adv && m.adviserScore > 0) {
            n++;
            sum += m.adviserScore;
        }
        // Two ratings of 4 and 5 give "4.5"; before any rating the adviser's stored score string
        // is used.
        return n == 0 ? s(adv, "score") : String.format(Locale.US, "%.1f", (float) sum / n);
    }

    static String fullName(JsonObject adv) {
        return s(adv, "first_name") + " " + s(adv, "last_name");
    }

    static String bareName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    List<JsonObject> advisersOf(String category, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.advisers) if (s(e.getAsJsonObject(), "category").equals(category)) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject adv) -> Float.parseFloat(rating(adv))).reversed());
        // The limit is clamped into 0..size; the list comes sorted by rating, highest first.
        return list.subList(0, Math.min(Math.max(limit, 0), list.size()));
    }

    /** Retrofit calls of the advisers list and details (AdviserAndCoachApi). */
    Resp farama(Req r) {
        if (!r.path.equals("/app.apisalemsa.php")) return null;
        if ("get-advisers-top-new".equals(r.s("action"))) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject adv : advisersOf(r.s("technical-category-code"), r.i("number-of-adviser")))
                list.add(o("adviser-id", adv.get("id").getAsInt(), "adviser-full-name", fullName(adv), "adviser-image", s(adv, "image"),
                        "adviser-sex", s(adv, "sex"), "adviser-expertise", s(adv, "expertise"),
                        "url", "https://" + FARAMA + "/adviser/" + s(adv, "id"), "technical-category-title-parent", s(adv, "category_title"),
                        "technical-category-title-child", s(adv, "sub_category"), "adviser-total-score", rating(adv),
                        "technical-category-code", s(adv, "category")));
            return ok(o("advisers", list));
        }
        if ("get-adviser-details".equals(r.s("action"))) {
            JsonObject adv = Store.find(db.advisers, "id", r.i("adviser-id"));
            if (adv == null) return json(404, o("adviser-details", null));
            return ok(o("adviser-details", o("times", a(adv, "times"), "services", s(adv, "services"), "experience", s(adv, "experience"),
                    "other-description", s(adv, "other_description"), "link-advice-page", "https://" + FARAMA + "/adviser/" + s(adv, "id"))));
        }
        return null;
    }

    static JsonObject status(String code) {
        return o("code", code);
    }

    /** The adviser module's Volley calls: app.api.php?action=… */
    Resp adviser(Req r) {
        if (!r.path.equals("/app.api.php")) return null;
        String action = String.valueOf(r.s("action"));
        switch (action) {
            case "get-advisers-top-new": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject adv : advisersOf(r.s("technical-category-code"), r.i("number-of-adviser")))
                    list.add(o("adviser-id", s(adv, "id"), "first_name", fa(s(adv, "first_name")), "last_name", fa(s(adv, "last_name")),
                            "adviser-sex", s(adv, "sex"), "adviser-expertise", fa(s(adv, "expertise")),
                            "technical-category-title-parent", fa(s(adv, "category_title")), "technical-category-title-child", s(adv, "sub_category"),
                            "adviser-image", s(adv, "image"), "adviser-total-score", rating(adv), "online_status", s(adv, "online"),
                            "technical-category-code", s(adv, "category"), "meeting_price", G.toJson(a(adv, "prices")),
                            "meeting_type", G.toJson(a(adv, "meeting_types"))));
                return ok(o("status", status("success"), "advisers", list));
            }
            case "search-adviser-info": {
                String text = String.valueOf(r.s("search-text")).trim();
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : db.advisers) {
                    JsonObject adv = e.getAsJsonObject();
                    if (text.isEmpty() || !(fullName(adv) + " " + s(adv, "expertise") + " " + s(adv, "sub_category")).contains(text)) continue;
                    list.add(o("id", s(adv, "id"), "name", s(adv, "first_name"), "last_name", s(adv, "last_name"),
                            "category_name", fa(s(adv, "category_title")), "category", s(adv, "category"), "adviser-image", s(adv, "image"),
                            "score", rating(adv), "meeting_price", G.toJson(a(adv, "prices")),
                            "meeting_type", G.toJson(a(adv, "meeting_types")), "online_status", s(adv, "online")));
                }
                return list.isEmpty() ? new Resp(200, JSON, "[]".getBytes(UTF_8)) : ok(o("status", status("success"), "adviser", list));
            }
            case "get-adviser-details": {
                JsonObject adv = Store.find(db.advisers, "id", r.i("adviser-id"));
                if (adv == null) return ok(o("status", status("not-found")));
                return ok(o("status", status("success"), "adviser-details", o("adviser-id", s(adv, "id"),
                        "adviser-first-name", s(adv, "first_name"), "adviser-last-name", s(adv, "last_name"), "adviser-sex", s(adv, "sex"),
                        "adviser-expertise", fa(s(adv, "expertise")), "technical-category-title", o("parent-title", s(adv, "category_title")),
                        "adviser-image", s(adv, "image"), "adviser-total-score", rating(adv), "wage_per_minute", s(adv, "wage_per_minute"),
                        "adviser-code", s(adv, "code"), "experience", fa(s(adv, "experience")), "services", fa(s(adv, "services")),
                        "degrees", fa(s(adv, "degrees")), "adviser-education", fa(s(adv, "education")))));
            }
            case "get-free-time":
                return ok(freeTime(Store.find(db.advisers, "id", r.i("adviser_id"))));
        }
        User u = db.byOauth(r.s("oauth-id"));
        if (u == null) return ok(o("status", status("user-not-found")));
        Meeting m = null;
        for (Meeting x : db.meetings) if (x.user == u && x.id == r.i("meeting-id")) m = x;
        switch (action) {
            case "get-user-informations":
                return ok(o("status", status("success"), "user", o("name", u.fname + " " + u.lname, "user-image", u.pic,
                        "mobile", u.mobile, "sex", u.gender)));
            case "get-user-infos": {
                int unread = 0, unreadText = 0;
                for (Meeting x : db.meetings)
                    if (x.user == u) {
                        unread += unread(x);
                        if (x.type == 8 && meetingStatus(x).equals("active")) unreadText += unread(x);
                    }
                return ok(o("status", status("success"), "user-unread-messages", o("count", unread),
                        "unread-active-text-messages-count", unreadText, "user-credit", o("credit", u.credit)));
            }
            case "set-firebase-token":
                u.fcmToken = r.s("firebase-token");
                return ok(o("status", status("success")));
            case "set-meeting-reservation":
                return reserve(r, u);
            case "get-user-meetings":
                return meetings(r, u);
            case "get-user-messages":
                return inbox(r, u);
        }
        if (m == null) return ok(o("status", status("meeting-not-found")));
        switch (action) {
            case "get-user-meeting-details": {
                JsonObject adv = m.adviser;
                List<JsonObject> messages = new ArrayList<>();
                for (Msg g : m.messages) messages.add(messageRow(m, g));
                // Integer arithmetic: a cost of 1250 gives 1000 to the adviser and 250 to the
                // site.
                int adviserCost = m.cost * 80 / 100;
                return ok(o("status", status("success"), "result", o("id", m.id, "tc_cat_id", s(adv, "category"),
                        "meeting_url", "room-" + m.id, "user_id_consultant", s(adv, "id"), "start_datetime", m.start,
                        "end_datetime", m.end, "duration", m.duration, "subject", m.subject, "is_done", isDone(m),
                        "confirmation", m.confirmation, "is_pay", m.isPay, "is_main_user_accept", m.accepted,
                        "wage_per_minuts", m.duration > 0 ? m.cost / m.duration : 0, "adviser_commission_percent", 80,
                        "total_cost", m.cost, "real_total_cost", m.cost, "adviser_cost", adviserCost, "site_cost", m.cost - adviserCost,
                        "user_id", u.oauth, "reservation_code", "R-" + m.id, "meeting-message", messages)));
            }
            case "get-meeting-messages-details": {
                List<JsonObject> list = new ArrayList<>();
                for (Msg g : m.messages) list.add(0, chatRow(m, g));
                return ok(o("status", status("success"), "meeting_info", o("status", meetingStatus(m)), "result", list));
            }
            case "set-user-message-in-meeting": {
                if (!meetingStatus(m).equals("active")) return ok(o("status", status("meeting-closed")));
                Msg g = addMessage(m, true, r.s("message-body"), 0);
                Blob file = r.files.get("file-address");
                if (file != null)
                    g.file = saveFile("meeting-" + m.id + "-" + g.id + "." + ext(r.fileNames.get("file-address"), "bin"), file);
                return ok(o("status", status("success")));
            }
            case "set-meeting-cancel":
                // a request the adviser has not accepted yet, or a meeting not begun, is refunded
                if (meetingStatus(m).equals("active")) {
                    // Confirmation 5 makes meetingStatus report the meeting canceled from then on.
                    m.confirmation = 5;
                    if (m.isPay == 1 && (m.accepted == 0 || now() < m.start)) u.credit += m.cost;
                    addMessage(m, true, "4", 1);
                } else return ok(o("status", status("meeting-closed"))); // a meeting no longer active can't be cancelled
                return ok(o("status", status("success")));
            case "set-meeting-messages-is-read":
                for (Msg g : m.messages) if (!g.fromUser) g.isRead = 1;
                return ok(o("status", status("success")));
            case "set-comment-for-adviser-meeting":
                // a comment belongs to the meeting of the type it names
                if (r.i("meeting-type") != m.type) return ok(o("status", status("meeting-not-found")));
                m.meetingScore = r.i("meeting-score");
                m.adviserScore = r.i("adviser-score");
                m.comment = r.s("meeting-comment");
                return ok(o("status", status("success")));
            case "set_notification_user_join_to_meeting":
                m.joinedAt = r.i("join-time") > 0 ? r.i("join-time") : now();
                return ok(o("status", status("success")));
        }
        return null;
    }

    Msg addMessage(Meeting m, boolean fromUser, String body, int flag) {
        Msg g = new Msg();
        g.id = db.next();
        g.fromUser = fromUser;
        g.body = body == null ? "" : body;
        g.flag = flag;
        // The user's own messages and flag-1 status messages are stored as read, so only flag-0
        // adviser messages can count as unread.
        g.isRead = fromUser || flag == 1 ? 1 : 0;
        g.date = now();
        m.messages.add(g);
        return g;
    }

    static int unread(Meeting m) {
        int n = 0;
        for (Msg g : m.messages) if (!g.fromUser && g.isRead == 0) n++;
        return n;
    }

    static int isDone(Meeting m) {
        return m.joinedAt > 0 && now() > m.end ? 1 : 0;
    }

    static String meetingStatus(Meeting m) {
        // Order matters: a cancelled meeting stays canceled even after its end, and a joined one
        // past its end is held rather than expired.
        return m.confirmation >= 4 ? "canceled" : isDone(m) == 1 ? "meeting held" : now() > m.end ? "expired" : "active";
    }

    /** Books a meeting with an adviser, paid from the user's credit; it then waits for the adviser. */
    Resp reserve(Req r, User u) {
        JsonObject adv = Store.find(db.advisers, "id", r.i("meeting-user-id-adviser"));
        int cost = r.i("total-cost"), type = r.i("meeting-type");
        if (adv == null) return ok(o("status", status("adviser-not-found"), "result", "مشاور یافت نشد"));
        if (!priced(adv, type, r.i("meeting-duration"), cost))
            return ok(o("status", status("bad-price"), "result", "هزینه با تعرفه مشاور یکی نیست"));
        if (u.credit < cost)
            return ok(o("status", status("low-credit"), "result", "اعتبار شما برای این مشاوره کافی نیست"));
        Meeting m = new Meeting();
        m.duration = r.i("meeting-duration");
        if (type == 8) {
            // A text meeting (type 8) starts at once and lasts meeting-time-advise minutes; it is
            // not checked against the adviser's other bookings.
            m.start = now();
            m.end = m.start + 60L * r.i("meeting-time-advise");
        } else {
            try {
                m.start = LocalDateTime.parse(r.s("meeting-date-advise") + " " + r.s("meeting-time-advise"),
                        DateTimeFormatter.ofPattern("y-M-d H:m")).atZone(ZoneId.systemDefault()).toEpochSecond();
            } catch (RuntimeException e) {
                return ok(o("status", status("bad-time"), "result", "زمان مشاوره معتبر نیست"));
            }
            // A booking lasts at least one minute; two bookings clash when each starts before the
            // other ends, so back-to-back slots are allowed.
            m.end = m.start + 60L * Math.max(m.duration, 1);
            for (Meeting x : db.meetings)
                if (x.adviser == adv && x.confirmation < 4 && x.type != 8 && x.start < m.end && m.start < x.end)
                    return ok(o("status", status("busy"), "result", "مشاور در این زمان وقت آزاد ندارد"));
        }
        m.id = db.next();
        m.user = u;
        m.adviser = adv;
        m.type = type;
        m.cost = cost;
        m.subject = String.valueOf(r.s("meeting-subject"));
        m.isPay = 1;
        u.credit -= cost;
        db.meetings.add(m);
        addMessage(m, true, "1", 1);
        event(u, "meeting", "درخواست مشاوره با " + fullName(adv));
        return ok(o("status", status("success"), "result", "درخواست مشاوره ثبت شد و در انتظار تایید مشاور است"));
    }

    /** Whether the adviser's price list has this cost for the meeting type (7 online, 3 phone, 8 text) and, but for text, its minutes. */
    static boolean priced(JsonObject adv, int type, int minutes, int cost) {
        // Any other meeting type maps to "" and so matches no price.
        String name = type == 7 ? "online" : type == 3 ? "phone" : type == 8 ? "text" : "";
        for (JsonElement e : a(adv, "prices")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "meeting_type").equals(name) && s(p, "price").equals(String.valueOf(cost))
                    && (type == 8 || s(p, "minutes").equals(String.valueOf(minutes)))) return true;
        }
        return false;
    }

    /** The adviser's next free hour within the weekly times (day 1 = Saturday), as a JSON string. */
    String freeTime(JsonObject adv) {
        LocalDateTime slot = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(1);
        // Looks through up to 336 hourly slots, two weeks, from the next whole hour; a missing
        // adviser or no open slot gives "".
        for (int i = 0; adv != null && i < 24 * 14; i++, slot = slot.plusHours(1)) {
            // Java counts Monday 1 to Sunday 7; (v + 1) % 7 + 1 makes Saturday (6) 1, Sunday (7) 2
            // and Friday (5) 7.
            int day = (slot.getDayOfWeek().getValue() + 1) % 7 + 1;
            // The hour is "HH:mm" compared as text, which orders correctly when time-start and
            // time-end use the same zero-padded form.
            String hour = slot.toLocalTime().toString();
            boolean open = false;
            for (JsonElement t : a(adv, "times")) {
                JsonObject w = t.getAsJsonObject();
                open |= s(w, "day-of-week-no").equals(String.valueOf(day)) && hour.compareTo(s(w, "time-start")) >= 0
                        && hour.compareTo(s(w, "time-end")) < 0;
            }
            long at = slot.atZone(ZoneId.systemDefault()).toEpochSecond();
            for (Meeting x : db.meetings) open &= !(x.adviser == adv && x.confirmation < 4 && x.type != 8 && x.start <= at && at < x.end);
            if (open) return slot.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        return "";
    }

    static <T> List<T> page(List<T> list, Req r) {
        // offset is a 1-based page number: limit 10 and offset 3 give rows 20 to 29; offset 0 or 1
        // gives the first page.
        int limit = Math.max(r.i("limit"), 1), from = Math.max(r.i("offset") - 1, 0) * limit;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(from + limit, list.size()));
    }

    static boolean inCategories(Meeting m, String codes) {
        return blank(codes) || Arrays.asList(codes.split(",")).contains(s(m.adviser, "category"));
    }

    Resp meetings(Req r, User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (Meeting m : db.meetings) {
            if (m.user != u || !inCategories(m, r.s("technical-categories-code"))) continue;
            if ("active".equals(r.s("meeting-status")) && !meetingStatus(m).equals("active")) continue;
            if (r.s("meeting-type") != null && m.type != r.i("meeting-type")) continue;
            JsonObject adv = m.adviser;
            rows.add(0, o("id", m.id, "count_unread_message", unread(m), "tc_cat_id", s(adv, "category"), "user_id_consultant", s(adv, "id"),
                    "start_datetime", m.start, "end_datetime", m.end, "duration", m.duration, "subject", m.subject, "is_done", isDone(m),
                    "confirmation", m.confirmation, "is_pay", m.isPay, "is_main_user_accept", m.accepted,
                    "adviser_first_name", fa(s(adv, "first_name")), "adviser_last_name", fa(s(adv, "last_name")),
                    "adviser_image", s(adv, "image"), "meeting_type", m.type, "tc_title_parent", fa(s(adv, "category_title")),
                    "adviser_total_score", rating(adv)));
        }
        return ok(o("status", status("success"), "result", page(rows, r)));
    }

    /** The inbox: the latest message of each of the user's meetings (only unread ones for flag=unread). */
    Resp inbox(Req r, User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (Meeting m : db.meetings) {
            if (m.user != u || !inCategories(m, r.s("technical-category-code"))) continue;
            Msg latest = null;
            for (Msg g : m.messages)
                if (g.flag == 0 && (!"unread".equals(r.s("flag")) || (!g.fromUser && g.isRead == 0))) latest = g;
            if (latest != null) rows.add(messageRow(m, latest));
        }
        // newest first; messages of the same second by their order of arrival
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("date_register").getAsLong())
                .thenComparing((JsonObject row) -> row.get("id").getAsLong()).reversed());
        return ok(o("status", status("success"), "messages", page(rows, r)));
    }

    /** A message in the inbox form (also the meeting-message list of the meeting details). */
    JsonObject messageRow(Meeting m, Msg g) {
        JsonObject adv = m.adviser;
        User u = m.user;
        String[] from = g.fromUser ? new String[]{"" + u.oauth, u.fname, u.lname, bareName(u.pic), "1"}
                : new String[]{s(adv, "id"), fa(s(adv, "first_name")), fa(s(adv, "last_name")), bareName(s(adv, "image")), "2"};
        String[] to = g.fromUser ? new String[]{s(adv, "id"), fa(s(adv, "first_name")), fa(s(adv, "last_name")), bareName(s(adv, "image")), "2"}
                : new String[]{"" + u.oauth, u.fname, u.lname, bareName(u.pic), "1"};
        return o("tc_cat_pid", s(adv, "category"), "tc_cat_id", s(adv, "category"), "tc_title_parent", fa(s(adv, "category_title")),
                "tc_title_child", s(adv, "sub_category"), "id", g.id, "subject", m.subject, "body_message", g.body, "meeting_id", m.id,
                "user_from_oauth_id", from[0], "user_to_oauth_id", to[0], "parent_id", 0, "technical_cat_id", s(adv, "category"),
                "date_register", g.date, "is_close", 0, "is_read", g.isRead, "is_delete", 0, "meeting_type", m.type,
                "file_address", g.file, "user_from_first_name", from[1], "user_from_last_name", from[2], "user_from_image", from[3],
                "user_from_user_type", from[4], "user_to_first_name", to[1], "user_to_last_name", to[2], "user_to_image", to[3],
                "user_to_user_type", to[4]);
    }

    /** A message in the chat form of one meeting; bodies are HTML-escaped as the app expects. */
    JsonObject chatRow(Meeting m, Msg g) {
        JsonObject adv = m.adviser;
        User u = m.user;
        String[] user = {"" + u.oauth, u.fname, u.lname, u.pic}, adviser = {s(adv, "id"), s(adv, "first_name"), s(adv, "last_name"), s(adv, "image")};
        String[] from = g.fromUser ? user : adviser, to = g.fromUser ? adviser : user;
        // & is escaped first so the entities added after it are not escaped again.
        return o("id", g.id, "subject", m.subject, "body_message", g.body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                        .replace("\"", "&quot;").replace("'", "&apos;"), "meeting_id", m.id, "user_ouath_id_from", from[0],
                "user_ouath_id_to_adviser", to[0], "parent_id", 0, "technical_cat_id", s(adv, "category"), "date_register", g.date,
                "is_close", 0, "is_read", g.isRead, "meeting_type", m.type, "file_address", g.file, "first_name_from", from[1],
                "last_name_from", from[2], "user_image_from", from[3], "first_name_to", to[1], "last_name_to", to[2],
                "user_image_to", to[3], "message_flag", g.flag);
    }

    /** app.payment.php: opens a payment and answers the gateway address to send the user to. */
    Resp payment(Req r) {
        User u = db.byOauth(r.s("oauth-id"));
        if (u == null || !"payment".equals(r.s("action"))) return ok(o("status", status("user-not-found")));
        if (r.i("user-amount-requested") <= 0) return ok(o("status", status("bad-amount")));
        Payment p = new Payment();
        p.id = db.next();
        p.user = u;
        p.amount = r.i("user-amount-requested");
        db.payments.add(p);
        return ok(o("status", status("success"), "url", url() + "/pay/" + p.id));
    }
}
