package com.ixrafen.standin;

// Stands in for the backend's database: the reference data read from stubs/server/data and the
// rows users create while the stand-in server runs (kept in memory only).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    final Path dir;
    final JsonArray advisers, places, courses, sequences, surveys, subjects;
    final JsonObject appCourses;

    final Map<String, User> users = new HashMap<>();          // by mobile
    final Map<String, User> tokens = new HashMap<>();         // api token -> user
    final Map<String, User> farasaTokens = new HashMap<>();   // learning token -> user
    final Map<String, Integer> smsCodes = new HashMap<>();    // mobile -> last code sent
    final List<Attempt> attempts = new ArrayList<>();
    final List<Enrol> enrols = new ArrayList<>();
    final List<Meeting> meetings = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();
    final Map<String, Blob> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    Store(Path dir) throws IOException {
        this.dir = dir;
        advisers = read("advisers.json").getAsJsonArray();
        places = read("places.json").getAsJsonArray();
        JsonObject learn = read("courses.json").getAsJsonObject();
        courses = learn.getAsJsonArray("courses");
        appCourses = learn.getAsJsonObject("appCourses");
        JsonObject roadmap = read("roadmap.json").getAsJsonObject();
        sequences = roadmap.getAsJsonArray("sequences");
        subjects = roadmap.getAsJsonArray("subjects");
        surveys = read("surveys.json").getAsJsonArray();
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            User user = addUser(u.get("mobile").getAsString(), u.get("pass").getAsString(), u.get("fname").getAsString(),
                    u.get("lname").getAsString(), u.get("gender").getAsString(), u.get("bdate").getAsString());
            user.credit = u.get("credit").getAsInt();
            // what the user did before the server started, oldest first, dated daysAgo days back
            if (u.has("timeline"))
                for (JsonElement t : u.getAsJsonArray("timeline")) {
                    JsonObject ev = t.getAsJsonObject();
                    user.timeline.add(StandInServer.timelineEvent(next(), ev.get("type").getAsString(),
                            ev.get("title").getAsString(), ev.get("daysAgo").getAsInt(), ev.get("time").getAsString()));
                }
        }
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
    }

    int next() {
        return ++lastId;
    }

    User addUser(String mobile, String pass, String fname, String lname, String gender, String bdate) {
        User u = new User();
        u.oauth = next();
        u.mobile = mobile;
        u.pass = pass;
        u.fname = fname;
        u.lname = lname;
        u.gender = gender;
        u.bdate = bdate;
        users.put(mobile, u);
        return u;
    }

    String issueToken(Map<String, User> table, User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        table.put(token, u);
        return token;
    }

    User byOauth(String oauth) {
        for (User u : users.values()) if (String.valueOf(u.oauth).equals(oauth)) return u;
        return null;
    }

    /** Finds the object of a data array whose key holds the given id (compared as text). */
    static JsonObject find(JsonArray array, String key, Object id) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(id))) return o;
        }
        return null;
    }

    static class User {
        int oauth, credit;
        String mobile, pass, fname, lname, gender, bdate, pic = "", fcmToken;
        final List<JsonObject> timeline = new ArrayList<>();   // oldest first, as the app groups them
    }

    /** One stored answer set of a survey. */
    static class Attempt {
        int id, surveyId;
        User user;
        float score;
        String date, time, uniqueCode, startedAt;
        JsonObject answers;
    }

    /** A user's enrolment in a roadmap sequence and the position reached in it. */
    static class Enrol {
        int id, level, station, credit;
        User user;
        JsonObject sequence;
        boolean done;
        final Map<Integer, Integer> earned = new HashMap<>();   // station id -> credit earned
        final Set<Integer> skipped = new HashSet<>();
    }

    static class Meeting {
        int id, type, duration, cost, isPay, accepted, confirmation, meetingScore, adviserScore;
        long start, end, joinedAt;
        User user;
        JsonObject adviser;
        String subject, comment;
        final List<Msg> messages = new ArrayList<>();
    }

    static class Msg {
        int id, flag, isRead;
        boolean fromUser;
        long date;
        String body, file = "";
    }

    static class Payment {
        int id, amount;
        User user;
        boolean paid;
    }

    static class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }
}
