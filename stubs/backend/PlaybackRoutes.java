/*
 * Stand-in backend (see StandInBackend): the player screens' part. Media: /media/live/{channel}/
 * {quality}.m3u8 answers a live HLS playlist (no end) for a stream that data/channels.json lists,
 * fails otherwise. Live: the day's programme guide of a channel from data/playback.json (times of
 * day on the asked date, in the zone the app runs in), collected channels per account and label
 * (sign/cancel/getFavoriteRecord), problem reports checked against the report types. VOD: titles
 * of data/playback.json over the catalogue's cards: detail with episodes and lines, ended
 * playlists under /media/vod/{id}/{ep}/{line}.m3u8 (a line marked broken fails), recommendations,
 * collects and watch records per account.
 */
package backend;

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
    private final StandInBackend backend;
    private final Catalogue catalogue;
    private final JsonObject data;
    private final Map<String, Set<Integer>> favourites = new HashMap<>();
    private final Map<String, List<JsonObject>> reports = new HashMap<>();
    private final Map<String, JsonObject> records = new HashMap<>();
    private long lastRecordId;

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
        backend.raw("GET", "/media/vod/{id}/{ep}/{file}", routes::vodPlaylist);
        backend.on("GET", "/v4/api/dianbo/collection/{cid}", call -> routes.vodDetail(call, Long.parseLong(call.path("cid"))));
        backend.on("GET", "/v3/api/dianbo/recommend/{cid}", call -> routes.recommend(Long.parseLong(call.path("cid"))));
        backend.raw("POST", "/user/v1/dianbo/collect", call -> routes.vodCollect(call, Long.parseLong(call.body("id")), true));
        backend.raw("DELETE", "/user/v1/dianbo/collect", call -> routes.vodCollect(call, Long.parseLong(query(call, "id")), false));
        backend.on("GET", "/user/v1/dianbo/recordByCid", call -> routes.watchRecord(call, Long.parseLong(query(call, "cid"))));
        backend.on("POST", "/user/v1/dianbo/record", routes::saveWatchRecord);
        backend.on("POST", "/v3/api/dianbo/errlog/report", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("type", Integer.parseInt(call.body("type")));
            report.addProperty("cid", routes.vod(Long.parseLong(call.body("cid"))).get("id").getAsLong());
            report.addProperty("lid", call.body("lid"));
            return routes.record("vod", report);
        });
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
            // The live answer is the same six segments on every request and never moves on, unlike
            // a real live HLS stream, whose playlist gains new segments as it airs, so a player
            // that reloads it finds no new media.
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
        // The app shows the times and picks the date in its own zone, the one this process runs in.
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day = date.isEmpty() ? LocalDate.now(zone) : LocalDate.parse(date);
        JsonArray list = new JsonArray();
        JsonArray plan = data.getAsJsonObject("programmes").getAsJsonArray(channelId);
        for (int i = 0; plan != null && i < plan.size(); i++) {
            JsonObject p = plan.get(i).getAsJsonObject();
            long start = day.atTime(LocalTime.parse(p.get("time").getAsString())).atZone(zone).toInstant().toEpochMilli();
            long end = i + 1 < plan.size()
                    ? day.atTime(LocalTime.parse(plan.get(i + 1).getAsJsonObject().get("time").getAsString())).atZone(zone).toInstant().toEpochMilli()
                    : day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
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

    /** A title of data/playback.json with its catalogue card (id, name, img); unknown ones fail. */
    JsonObject vod(long id) {
        JsonObject extra = data.getAsJsonObject("vod").getAsJsonObject(String.valueOf(id));
        if (extra == null) throw new Call.Fail(404, "影片不存在: " + id);
        JsonObject title = catalogue.card(id);
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) title.add(e.getKey(), e.getValue());
        return title;
    }

    /** An ended playlist as long as the title's episodes; a line the data marks broken fails. */
    private String vodPlaylist(Call call) {
        JsonObject title = vod(Long.parseLong(call.path("id")));
        int ep = Integer.parseInt(call.path("ep"));
        String lid = call.path("file").replace(".m3u8", "");
        for (JsonElement l : title.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject();
            if (line.get("lid").getAsString().equals(lid) && !line.has("broken") && ep >= 1 && ep <= title.get("episodes").getAsInt()) {
                return hls(title.get("minutes").getAsInt() * 6, true);
            }
        }
        throw new IllegalStateException("no such video: " + call.exchange.getRequestURI().getPath());
    }

    /**
     * VodInfoData: the title, its episodes and each episode's lines (relative media paths the app
     * resolves against its server). canPlay says whether this caller may play a line outright:
     * permission 1 is free, 2 needs a signed-in user with VIP; isFavorite is this caller's.
     */
    private JsonObject vodDetail(Call call, long id) {
        JsonObject title = vod(id);
        Accounts.Account account = signedInOrNull(call);
        boolean vip = account != null && account.expireTime > System.currentTimeMillis() / 1000;
        JsonObject info = new JsonObject();
        for (String f : new String[]{"id", "name", "label", "desc", "actor", "director", "info", "vip"}) info.add(f, title.get(f));
        info.add("picurl", title.get("img"));
        info.addProperty("customLabel", title.get("language").getAsString());
        info.addProperty("eptotal", title.get("episodes").getAsInt());
        info.addProperty("favorite", account != null && favourites.getOrDefault(account.id + "/vod", new LinkedHashSet<>()).contains((int) id));
        JsonArray episodes = new JsonArray();
        for (int ep = 1; ep <= title.get("episodes").getAsInt(); ep++) {
            JsonObject episode = new JsonObject();
            episode.addProperty("eporder", ep);
            episode.addProperty("epInfo", "第" + ep + "集");
            JsonArray lines = new JsonArray();
            for (JsonElement l : title.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                int permission = line.get("permission").getAsInt();
                JsonObject video = new JsonObject();
                video.add("lid", line.get("lid"));
                video.add("name", line.get("name"));
                video.addProperty("purl", "media/vod/" + id + "/" + ep + "/" + line.get("lid").getAsString() + ".m3u8");
                video.addProperty("playPermission", permission);
                video.addProperty("canPlay", permission == 1 || (permission == 2 && vip));
                lines.add(video);
            }
            episode.add("videoLine", lines);
            episodes.add(episode);
        }
        info.add("episodes", episodes);
        return info;
    }

    /** Other titles of the same label first, then the rest. */
    private JsonObject recommend(long id) {
        String label = vod(id).get("label").getAsString();
        JsonArray same = new JsonArray();
        JsonArray other = new JsonArray();
        for (String key : data.getAsJsonObject("vod").keySet()) {
            long other_id = Long.parseLong(key);
            if (other_id == id) continue;
            (vod(other_id).get("label").getAsString().equals(label) ? same : other).add(catalogue.card(other_id));
        }
        same.addAll(other);
        JsonObject result = new JsonObject();
        result.add("card", same);
        return result;
    }

    /** The account's collected titles, newest first (the personal area's collection pages). */
    synchronized List<Long> vodCollection(Accounts.Account account) {
        List<Long> ids = new ArrayList<>();
        favourites.getOrDefault(account.id + "/vod", new LinkedHashSet<>()).forEach(id -> ids.add(0, (long) id));
        return ids;
    }

    /** Collects or un-collects a title; the answer is the bare {"code": 0} the app expects here. */
    private synchronized JsonObject vodCollect(Call call, long id, boolean add) {
        vod(id);
        Set<Integer> set = favourites.computeIfAbsent(backend.signedIn(call).id + "/vod", k -> new LinkedHashSet<>());
        if (add) set.add((int) id); else set.remove((int) id);
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        return result;
    }

    /**
     * WatchHistory of a title: episode and position; its id (the record that lets the app play a
     * line outright) only for a VIP account, -1 otherwise or without a record.
     */
    private synchronized JsonObject watchRecord(Call call, long cid) {
        Accounts.Account account = backend.signedIn(call);
        JsonObject record = records.get(account.id + "/" + cid);
        JsonObject answer = record == null ? new JsonObject() : record.deepCopy();
        if (record == null || account.expireTime <= System.currentTimeMillis() / 1000) answer.addProperty("id", -1);
        return answer;
    }

    private synchronized Object saveWatchRecord(Call call) throws IOException {
        long cid = vod(Long.parseLong(call.body("cid"))).get("id").getAsLong();
        String key = backend.signedIn(call).id + "/" + cid;
        JsonObject record = new JsonObject();
        record.addProperty("id", records.containsKey(key) ? records.get(key).get("id").getAsLong() : ++lastRecordId);
        record.addProperty("ep", Integer.parseInt(call.body("ep")));
        record.addProperty("position", Long.parseLong(call.body("position")));
        records.put(key, record);
        return null;
    }

    private Accounts.Account signedInOrNull(Call call) {
        try {
            return call.header("token") == null ? null : backend.signedIn(call);
        } catch (Call.Fail expired) {
            return null;
        }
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
