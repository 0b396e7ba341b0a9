// Stand-in for the school's server, which can't be had here. It serves the data of a JSON file
// (see ../school-data.json) over the HTTP API that the app's StudentApi calls, computing every
// answer (login, lists, months, statistics) from that data.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class SchoolServer {
    public static final int DEFAULT_PORT = 8765;
    /** The server's marker for "nothing to count" (Arabic for "there is none"). */
    private static final String NONE = "لا يوجد";
    /** .NET ticks (100 ns units since 0001-01-01 UTC) at the Unix epoch. */
    private static final long TICKS_AT_EPOCH = 621355968000000000L;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // Wire shapes; the component names are the JSON field names the app expects.
    record Schedule(long id, long IDS, String lecture_name, String room_name, String teacher_name,
                    long begin_date, int day, int lecture_duration) {}
    record Exam(String courseName, long date, String testType, String details, String className) {}
    record Mark(String className, String courseName, long date, String testType, double mark,
                int maxMark, String details) {}
    record Message(String content, long date, boolean fromAdmin, boolean isParent) {}

    // Shape of the data file.
    static final class Data { String version; boolean major_update; List<Center> centers; }
    static final class Center { int id; List<Student> students; }
    static final class Student {
        String userName, passwordMd5;
        List<Schedule> schedule; List<Exam> tests; List<Mark> marks; List<Message> messages;
        transient int centerId;
    }

    private record Reply(int status, String body) {}
    private static final Reply NOT_FOUND = new Reply(404, "");
    private static final Reply UNAUTHORIZED = new Reply(401, "");

    private final Data data;
    private final HttpServer http;
    private final ExecutorService pool;

    private SchoolServer(Data data, HttpServer http, ExecutorService pool) {
        this.data = data;
        this.http = http;
        this.pool = pool;
    }

    public static SchoolServer start(int port, InputStream dataJson) throws IOException {
        Data data;
        try {
            data = GSON.fromJson(new InputStreamReader(dataJson, UTF_8), Data.class);
        } catch (JsonParseException e) {
            throw new IOException("bad school data: " + e.getMessage(), e);
        }
        if (data == null) throw new IOException("empty school data");
        if (data.centers == null) data.centers = new ArrayList<>();
        for (Center c : data.centers) {
            if (c.students == null) c.students = new ArrayList<>();
            for (Student s : c.students) {
                s.centerId = c.id;
                s.schedule = mutable(s.schedule);
                s.tests = mutable(s.tests);
                s.marks = mutable(s.marks);
                s.messages = mutable(s.messages);
            }
        }
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        SchoolServer server = new SchoolServer(data, http, pool);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    private static <T> List<T> mutable(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void setVersion(String version, boolean majorUpdate) {
        synchronized (data) {
            data.version = version;
            data.major_update = majorUpdate;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String password = ex.getRequestHeaders().getFirst("X-Password");
            synchronized (data) {
                reply = route(ex.getRequestMethod(), segments(ex.getRequestURI().getRawPath()),
                        password, new String(body, UTF_8));
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, String.valueOf(e));
        }
        byte[] out = reply.body().getBytes(UTF_8);
        if (reply.status() == 200 && out.length > 0) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(reply.status(), out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The URL-decoded path segments, or null when a segment is not valid percent-encoding. */
    private static String[] segments(String rawPath) {
        String[] seg = rawPath.replaceAll("^/+|/+$", "").split("/", -1);
        try {
            for (int i = 0; i < seg.length; i++) {
                seg[i] = URLDecoder.decode(seg[i].replace("+", "%2B"), UTF_8);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return seg;
    }

    private Reply route(String method, String[] seg, String password, String body) {
        if (seg == null) return NOT_FOUND;
        if (seg.length == 1 && seg[0].equals("version")) {
            if (!method.equals("GET")) return new Reply(405, "");
            JsonObject v = new JsonObject();
            v.addProperty("version", data.version);
            v.addProperty("major_update", data.major_update);
            return json(v);
        }
        if (seg.length < 5 || !seg[0].equals("centers") || !seg[2].equals("students")) return NOT_FOUND;
        String op = seg.length == 6 && seg[4].equals("stats") ? "stats" : seg.length == 5 ? seg[4] : "";
        String wanted = switch (op) {
            case "login", "send-message" -> "POST";
            case "schedule", "tests", "marks", "messages", "months", "stats" -> "GET";
            default -> null;
        };
        if (wanted == null) return NOT_FOUND;
        if (!wanted.equals(method)) return new Reply(405, "");
        int centerId;
        long ticks = 0;
        try {
            centerId = Integer.parseInt(seg[1]);
            if (op.equals("stats")) ticks = Long.parseLong(seg[5]);
        } catch (NumberFormatException e) {
            return NOT_FOUND;
        }
        if (ticks < 0) return NOT_FOUND;
        // The app logs in with center 0 and learns the real center from the answer.
        Student s = find(op.equals("login") && centerId == 0 ? null : centerId, seg[3]);
        if (s == null || password == null || !password.equalsIgnoreCase(s.passwordMd5)) return UNAUTHORIZED;
        return switch (op) {
            case "login" -> json(Map.of("center", s.centerId));
            case "schedule" -> json(s.schedule);
            case "tests" -> json(s.tests);
            case "marks" -> json(s.marks);
            case "messages" -> json(s.messages);
            case "send-message" -> sendMessage(s, body);
            case "months" -> months(s);
            default -> stats(s, month(Math.floorDiv(ticks - TICKS_AT_EPOCH, 10000L)));
        };
    }

    /** The student with that user name in that center, or in any center when centerId is null. */
    private Student find(Integer centerId, String userName) {
        for (Center c : data.centers) {
            if (centerId != null && c.id != centerId) continue;
            for (Student s : c.students) {
                if (userName.equals(s.userName)) return s;
            }
        }
        return null;
    }

    private static Reply sendMessage(Student s, String body) {
        Message posted;
        try {
            posted = GSON.fromJson(body, Message.class);
        } catch (JsonParseException e) {
            return new Reply(400, "");
        }
        if (posted == null || posted.content() == null) return new Reply(400, "");
        s.messages.add(new Message(posted.content(), System.currentTimeMillis(), false, posted.isParent()));
        return new Reply(200, "");
    }

    private static Reply months(Student s) {
        TreeSet<YearMonth> months = new TreeSet<>();
        for (Mark m : s.marks) months.add(month(m.date()));
        List<Map<String, Object>> out = new ArrayList<>();
        for (YearMonth ym : months) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("display_value", ym.toString());
            o.put("value", ym.atDay(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() * 10000L
                    + TICKS_AT_EPOCH);
            out.add(o);
        }
        return json(out);
    }

    /** Totals of a student's marks in one month, or over all months when month is null. */
    private record Totals(int count, double sum, int sumMax, int fullMarks) {
        double percent() { return sumMax == 0 ? 0 : sum * 100 / sumMax; }
    }

    private static Totals totals(Student s, YearMonth month) {
        int count = 0, sumMax = 0, full = 0;
        double sum = 0;
        for (Mark m : s.marks) {
            if (month != null && !month.equals(month(m.date()))) continue;
            count++;
            sum += m.mark();
            sumMax += m.maxMark();
            if (m.mark() >= m.maxMark()) full++;
        }
        return new Totals(count, sum, sumMax, full);
    }

    private Reply stats(Student s, YearMonth month) {
        Totals inMonth = totals(s, month), overall = totals(s, null);
        String rank = NONE;
        if (inMonth.count() > 0) {
            int place = 1;
            for (Center c : data.centers) {
                if (c.id != s.centerId) continue;
                for (Student o : c.students) {
                    Totals t = totals(o, month);
                    if (o != s && t.count() > 0 && t.percent() > inMonth.percent()) place++;
                }
            }
            rank = String.valueOf(place);
        }
        JsonObject st = new JsonObject();
        st.addProperty("SumMaxGrades", inMonth.sumMax());
        st.addProperty("SumGrades", inMonth.sum());
        st.addProperty("MounthlyAverage", inMonth.percent());
        st.addProperty("Stars", inMonth.count() == 0 ? NONE : String.valueOf(inMonth.fullMarks()));
        st.addProperty("Rank", rank);
        st.addProperty("OverallStars", overall.count() == 0 ? NONE : String.valueOf(overall.fullMarks()));
        st.addProperty("OverallAverage", overall.count() == 0 ? "NaN"
                : BigDecimal.valueOf(overall.percent()).setScale(2, RoundingMode.HALF_UP)
                        .stripTrailingZeros().toPlainString());
        return json(st);
    }

    private static YearMonth month(long epochMillis) {
        return YearMonth.from(Instant.ofEpochMilli(epochMillis).atZone(ZoneOffset.UTC));
    }

    private static Reply json(Object o) {
        return new Reply(200, GSON.toJson(o));
    }

    /** Runs the stand-in: {@code java schoolserver.SchoolServer [data.json] [port]}. */
    public static void main(String[] args) throws IOException {
        String file = args.length > 0 ? args[0] : "stubs/host/school-data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        try (InputStream in = new FileInputStream(file)) {
            System.out.println("School server stand-in at " + start(port, in).baseUrl());
        }
    }
}
