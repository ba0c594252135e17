/*
 * Stand-in backend (see StandInBackend): the player screens' part. Media: /media/live/{channel}/
 * {quality}.m3u8 answers a live HLS playlist (no end) for a stream that data/channels.json lists,
 * fails otherwise. Live: the day's programme guide of a channel from data/playback.json (times of
 * day on the asked date, Asia/Shanghai), collected channels per account and label
 * (sign/cancel/getFavoriteRecord), problem reports checked against the report types.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PlaybackRoutes {
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private final StandInBackend backend;
    private final Catalogue catalogue;
    private final JsonObject data;
    private final Map<String, Set<Integer>> favourites = new HashMap<>();
    private final Map<String, List<JsonObject>> reports = new HashMap<>();

    private PlaybackRoutes(StandInBackend backend, Catalogue catalogue) {
        this.backend = backend;
        this.catalogue = catalogue;
        try {
            data = Catalogue.load("playback.json", backend.url()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static PlaybackRoutes register(StandInBackend backend, Catalogue catalogue) {
        PlaybackRoutes routes = new PlaybackRoutes(backend, catalogue);
        backend.raw("GET", "/media/live/{channel}/{file}", routes::livePlaylist);
        backend.on("GET", "/v3/api/programme/get", call -> routes.programmes(query(call, "channelId"), query(call, "date")));
        backend.on("GET", "/v3/api/user/getFavoriteRecord", routes::favouriteRecords);
        backend.on("POST", "/v3/api/user/signFavoriteRecord", call -> routes.favourite(call, true));
        backend.on("POST", "/v3/api/user/cancelFavoriteRecord", call -> routes.favourite(call, false));
        backend.on("POST", "/v3/api/zhibo/errlog/report", call -> routes.liveReport(call));
        return routes;
    }

    synchronized List<JsonObject> reports(String kind) {
        return new ArrayList<>(reports.getOrDefault(kind, new ArrayList<>()));
    }

    static String query(Call call, String name) {
        String raw = call.exchange.getRequestURI().getRawQuery();
        if (raw == null) return "";
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && Call.decode(pair.substring(0, eq)).equals(name)) return Call.decode(pair.substring(eq + 1));
        }
        return "";
    }

    private JsonObject channel(String channelId) {
        for (JsonElement g : catalogue.channelGroups) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("channels")) {
                if (c.getAsJsonObject().get("channelId").getAsString().equals(channelId)) return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The HLS playlist of a stream the data lists (a live one has no end); any other fails. */
    private String livePlaylist(Call call) {
        String url = backend.url() + "media/live/" + call.path("channel") + "/" + call.path("file");
        JsonObject channel = channel(call.path("channel"));
        for (JsonElement s : channel == null ? new JsonArray() : channel.getAsJsonArray("streams")) {
            if (s.getAsJsonObject().get("url").getAsString().equals(url)) return hls(6, false);
        }
        throw new IllegalStateException("no such stream: " + url);
    }

    /** A playlist of ten-second segments; an ended one (VOD) carries #EXT-X-ENDLIST. */
    static String hls(int segments, boolean ended) {
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < segments; i++) b.append("#EXTINF:10.0,\nseg").append(i).append(".ts\n");
        if (ended) b.append("#EXT-X-ENDLIST\n");
        return b.toString();
    }

    /** LiveChannelPlaybillData: the channel's programmes on that date, each ending as the next begins. */
    private JsonObject programmes(String channelId, String date) {
        if (channel(channelId) == null) throw new Call.Fail(404, "频道不存在: " + channelId);
        LocalDate day = date.isEmpty() ? LocalDate.now(ZONE) : LocalDate.parse(date);
        JsonArray list = new JsonArray();
        JsonArray plan = data.getAsJsonObject("programmes").getAsJsonArray(channelId);
        for (int i = 0; plan != null && i < plan.size(); i++) {
            JsonObject p = plan.get(i).getAsJsonObject();
            long start = day.atTime(LocalTime.parse(p.get("time").getAsString())).atZone(ZONE).toInstant().toEpochMilli();
            long end = i + 1 < plan.size()
                    ? day.atTime(LocalTime.parse(plan.get(i + 1).getAsJsonObject().get("time").getAsString())).atZone(ZONE).toInstant().toEpochMilli()
                    : day.plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli();
            JsonObject programme = new JsonObject();
            programme.add("title", p.get("title"));
            programme.addProperty("startTime", start);
            programme.addProperty("endTime", end);
            list.add(programme);
        }
        JsonObject result = new JsonObject();
        result.add("programmes", list);
        return result;
    }

    private synchronized JsonObject favouriteRecords(Call call) {
        JsonArray ids = new JsonArray();
        favourites.getOrDefault(favouriteKey(call), new LinkedHashSet<>()).forEach(ids::add);
        JsonObject result = new JsonObject();
        result.add("ids", ids);
        return result;
    }

    private synchronized Object favourite(Call call, boolean add) {
        String key = favouriteKey(call);
        int id = Integer.parseInt(query(call, "id"));
        if ("1".equals(query(call, "label")) && channel(String.valueOf(id)) == null) throw new Call.Fail(404, "频道不存在: " + id);
        Set<Integer> set = favourites.computeIfAbsent(key, k -> new LinkedHashSet<>());
        if (add) set.add(id); else set.remove(id);
        return null;
    }

    private String favouriteKey(Call call) {
        return backend.signedIn(call).id + "/" + query(call, "label");
    }

    private Object liveReport(Call call) throws IOException {
        JsonObject report = new JsonObject();
        report.addProperty("type", Integer.parseInt(call.body("type")));
        report.addProperty("streamId", call.body("streamId"));
        report.addProperty("channelId", call.body("channelId"));
        if (channel(call.body("channelId")) == null) throw new Call.Fail(404, "频道不存在: " + call.body("channelId"));
        return record("live", report);
    }

    /** Keeps a report whose type is one of the kind's report types. */
    synchronized Object record(String kind, JsonObject report) {
        boolean known = false;
        for (JsonElement t : catalogue.feedback.getAsJsonArray(kind)) {
            known |= t.getAsJsonObject().get("id").getAsInt() == report.get("type").getAsInt();
        }
        if (!known) throw new Call.Fail(400, "unknown report type: " + report.get("type"));
        reports.computeIfAbsent(kind, k -> new ArrayList<>()).add(report);
        return null;
    }
}
