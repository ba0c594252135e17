/*
 * Stand-in backend (see StandInBackend): the sport section's part, on data/sport.json. A match's
 * times are relative to the hour the backend started in, and its state (1 not started, 2 live,
 * 3 ended, as app.core.SportStatus) comes from the clock at each request. Live matches stream
 * /media/sport/{id}/live.m3u8 (no end); ended ones replay
 * /media/sport/{id}/replay.m3u8?starttime=<epoch s>, which runs from there to the match's end.
 * Follows are kept in memory per account.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class SportRoutes {
    static final int NOT_STARTED = 1;
    static final int LIVE = 2;
    static final int ENDED = 3;

    private final StandInBackend backend;
    private final JsonObject data;
    private final long baseMs;
    private final Map<Long, Set<String>> follows = new HashMap<>();

    private SportRoutes(StandInBackend backend) {
        this.backend = backend;
        try {
            data = Catalogue.load("sport.json", backend.url()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        baseMs = System.currentTimeMillis() / 3_600_000L * 3_600_000L;
    }

    static void register(StandInBackend backend) {
        SportRoutes sport = new SportRoutes(backend);
        backend.on("GET", "/api/sport/classify", call -> {
            JsonObject classify = new JsonObject();
            classify.add("projectList", sport.data.get("projects"));
            return classify;
        });
        backend.on("GET", "/api/sport/banner", call -> sport.race(sport.find(m -> m.has("banner")).get(0)));
        backend.on("GET", "/api/sport/matches/hot", call -> sport.list("hotMatchList", m -> m.has("hot")));
        backend.on("GET", "/api/sport/matches/live", call -> sport.list("liveMatchList", m -> sport.status(m) == LIVE));
        backend.on("GET", "/api/sport/matches/focus", call -> {
            Set<String> followed = sport.followed(backend.signedIn(call).id);
            return sport.list("matchItemList", m -> followed.contains(m.get("id").getAsString()));
        });
        backend.on("GET", "/api/sport/filter/classifies", call -> {
            JsonObject result = new JsonObject();
            result.add("list", sport.classifies(query(call, "projectId")));
            return result;
        });
        backend.on("GET", "/api/sport/filter/dates", call -> {
            Set<String> days = new LinkedHashSet<>();
            for (JsonObject m : sport.ofProject(query(call, "projectId"))) days.add(day(sport.startMs(m)));
            JsonArray list = new JsonArray();
            days.stream().sorted().forEach(d -> {
                JsonObject date = new JsonObject();
                date.addProperty("date", d);
                date.addProperty("showDate", d.substring(4, 6) + "-" + d.substring(6));
                list.add(date);
            });
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        backend.on("GET", "/api/sport/filter/matches", call -> {
            String project = query(call, "projectId");
            String date = query(call, "date");
            String classify = query(call, "classifyId");
            return sport.list("matchItemList", m -> sport.inProject(m, project)
                    && (date.isEmpty() || day(sport.startMs(m)).startsWith(date))
                    && (classify.isEmpty() || classify.equals(m.get("classifyId").getAsString())));
        });
        backend.on("GET", "/api/sport/match/detail", call -> sport.detail(sport.match(query(call, "id")), call));
        backend.on("POST", "/api/sport/match/focus", call -> {
            String id = sport.match(query(call, "id")).get("id").getAsString();
            Set<String> followed = sport.followed(backend.signedIn(call).id);
            if (!followed.remove(id)) followed.add(id);
            return followed.contains(id);
        });
        backend.raw("GET", "/media/sport/{id}/live.m3u8", call -> {
            JsonObject m = sport.match(call.path("id"));
            if (sport.status(m) != LIVE || !sport.streams(m) || m.has("broken")) throw new IllegalStateException("not live: " + call.path("id"));
            // Unlike a real live HLS stream, this playlist is one fixed segment that stays the
            // same on every reload, so the stream never advances while the match counts as live.
            return "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nlive.ts\n";
        });
        backend.raw("GET", "/media/sport/{id}/replay.m3u8", call -> {
            JsonObject m = sport.match(call.path("id"));
            long from = Long.parseLong(query(call, "starttime"));
            long end = sport.endMs(m) / 1000;
            if (sport.status(m) != ENDED || !sport.streams(m) || from < sport.startMs(m) / 1000 || from >= end) {
                throw new IllegalStateException("no replay from " + from + ": " + call.path("id"));
            }
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:60\n");
            for (long t = from; t < end; t += 60) playlist.append("#EXTINF:").append(Math.min(60, end - t)).append(".0,\nseg").append(t).append(".ts\n");
            return playlist.append("#EXT-X-ENDLIST\n").toString();
        });
    }

    private static String query(Call call, String name) {
        String query = call.exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            }
        }
        return "";
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(ms));
    }

    private synchronized Set<String> followed(long account) {
        return follows.computeIfAbsent(account, a -> new HashSet<>());
    }

    private long startMs(JsonObject m) {
        return baseMs + m.get("startMinutes").getAsLong() * 60_000L;
    }

    private long endMs(JsonObject m) {
        return startMs(m) + m.get("minutes").getAsLong() * 60_000L;
    }

    private int status(JsonObject m) {
        long now = System.currentTimeMillis();
        return now < startMs(m) ? NOT_STARTED : now < endMs(m) ? LIVE : ENDED;
    }

    private boolean streams(JsonObject m) {
        return !m.has("stream") || m.get("stream").getAsBoolean();
    }

    private String projectOf(JsonObject m) {
        for (JsonElement c : data.getAsJsonArray("classifies")) {
            if (c.getAsJsonObject().get("id").equals(m.get("classifyId"))) return c.getAsJsonObject().get("projectId").getAsString();
        }
        return "";
    }

    private boolean inProject(JsonObject m, String project) {
        return projectOf(m).equals(project);
    }

    private List<JsonObject> find(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement m : data.getAsJsonArray("matches")) if (filter.test(m.getAsJsonObject())) found.add(m.getAsJsonObject());
        found.sort((a, b) -> Long.compare(startMs(a), startMs(b)));
        return found;
    }

    private List<JsonObject> ofProject(String project) {
        return find(m -> inProject(m, project));
    }

    private JsonArray classifies(String project) {
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("classifies")) {
            if (c.getAsJsonObject().get("projectId").getAsString().equals(project)) list.add(c);
        }
        return list;
    }

    private JsonObject match(String id) {
        List<JsonObject> found = find(m -> m.get("id").getAsString().equals(id));
        if (found.isEmpty()) throw new Call.Fail(404, "no such match: " + id);
        return found.get(0);
    }

    /** A match as the app's SportHomeRaceBean. */
    private JsonObject race(JsonObject m) {
        JsonObject race = new JsonObject();
        race.addProperty("matchID", m.get("id").getAsString());
        race.addProperty("title", m.get("title").getAsString());
        race.addProperty("startTime", startMs(m));
        race.addProperty("status", status(m));
        race.addProperty("competition", classifyName(m));
        JsonArray teams = new JsonArray();
        for (JsonElement t : m.getAsJsonArray("teams")) {
            JsonObject team = new JsonObject();
            team.add("name", t);
            teams.add(team);
        }
        race.add("confrontTeams", teams);
        return race;
    }

    private String classifyName(JsonObject m) {
        for (JsonElement c : data.getAsJsonArray("classifies")) {
            if (c.getAsJsonObject().get("id").equals(m.get("classifyId"))) return c.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    private JsonObject list(String field, Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        for (JsonObject m : find(filter)) list.add(race(m));
        JsonObject result = new JsonObject();
        result.add(field, list);
        return result;
    }

    /** SportVideoDetailBean: the address by state, times in ms, the server's time, the follow. */
    private JsonObject detail(JsonObject m, Call call) {
        String id = m.get("id").getAsString();
        int status = status(m);
        String purl = "";
        if (streams(m) && status == LIVE) purl = backend.url() + "media/sport/" + id + "/live.m3u8";
        if (streams(m) && status == ENDED) purl = backend.url() + "media/sport/" + id + "/replay.m3u8?starttime=" + startMs(m) / 1000;
        JsonObject detail = new JsonObject();
        detail.addProperty("title", m.get("title").getAsString());
        detail.addProperty("purl", purl);
        detail.addProperty("status", status);
        detail.addProperty("startTime", startMs(m));
        detail.addProperty("endTime", endMs(m));
        detail.addProperty("timeStamp", System.currentTimeMillis());
        String token = call.header("token");
        detail.addProperty("isFocus", token != null && !token.isEmpty()
                && followed(backend.signedIn(call).id).contains(id));
        return detail;
    }
}
