/*
 * Stand-in backend (see StandInBackend): the personal area's endpoints. Self-built channels: the
 * codes in data/selfbuild.json each stand for a channel group made elsewhere; a device imports a
 * group by its code, lists the imported groups with their channels, hides a row or deletes a group.
 * The live channel list is the service's groups, then the groups this device (its "deviceId" header)
 * imported, their channels marked selfBuilt; such a channel's playlist plays while its group is alive.
 * Collections: the pages of a signed-in account's collected titles, newest first.
 * Search: the catalogue's titles and live channels whose name holds the word; picks are counted.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Personal {
    static final int NO_SUCH_CODE = 20001;

    private final Catalogue catalogue;
    private final JsonObject selfBuildCodes;
    /** Collecting and un-collecting a title are the playback part's (PlaybackRoutes). */
    private final PlaybackRoutes playback;
    /** id → how often a search result was opened */
    final Map<String, Integer> searchPlays = new HashMap<>();
    /** device id → imported groups by code, each with the ids of its hidden rows */
    private final Map<String, Map<String, Set<String>>> imported = new HashMap<>();

    Personal(String baseUrl, Catalogue catalogue, PlaybackRoutes playback) throws IOException {
        this.catalogue = catalogue;
        this.playback = playback;
        selfBuildCodes = Catalogue.load("selfbuild.json", baseUrl).getAsJsonObject();
    }

    void register(StandInBackend backend) {
        backend.on("GET", "/v3/api/zhibo/channels", this::liveGroups);
        backend.raw("GET", "/media/selfbuild/{file}", call -> {
            for (Map.Entry<String, JsonElement> group : selfBuildCodes.entrySet()) {
                for (JsonElement c : group.getValue().getAsJsonObject().getAsJsonArray("channels")) {
                    if (c.getAsJsonObject().get("url").getAsString().endsWith("/media/selfbuild/" + call.path("file"))
                            && group.getValue().getAsJsonObject().get("alive").getAsBoolean()) return PlaybackRoutes.hls(6, false);
                }
            }
            throw new IllegalStateException("no such self-built stream: " + call.path("file"));
        });
        backend.on("GET", "/v3/api/home/search", call -> search(call.query("word").trim()));
        backend.on("GET", "/v3/api/uploadSearchPlay/{cid}", call -> {
            synchronized (searchPlays) {
                searchPlays.merge(call.path("cid"), 1, Integer::sum);
            }
            return null;
        });
        backend.on("GET", "/user/v1/dianbo/collect", call -> collectPage(playback.vodCollection(backend.signedIn(call)),
                Integer.parseInt(call.query("pageNo")), Integer.parseInt(call.query("pageSize"))));
        backend.on("GET", "/v3/api/selfbuild/verify", call -> {
            group(call.query("code"));
            return devices(call).containsKey(call.query("code"));
        });
        backend.on("POST", "/v3/api/selfbuild/import", call -> {
            group(call.query("code"));
            devices(call).put(call.query("code"), new HashSet<>());
            return null;
        });
        backend.on("GET", "/v3/api/selfbuild/list", call -> selfBuildRows(devices(call)));
        backend.on("DELETE", "/v3/api/selfbuild/group", call -> {
            devices(call).keySet().removeIf(code -> selfBuildCodes.getAsJsonObject(code).get("id").getAsString().equals(call.query("parentId")));
            return null;
        });
        backend.on("POST", "/v3/api/selfbuild/hide", call -> {
            for (Map.Entry<String, Set<String>> group : devices(call).entrySet()) {
                if (call.query("parentId").equals(selfBuildCodes.getAsJsonObject(group.getKey()).get("id").getAsString())) {
                    group.getValue().add(call.query("id"));
                }
            }
            return null;
        });
    }

    /** SearchResultBean: live channels (type 0) first, then titles (type 1). */
    private JsonObject search(String word) {
        JsonArray found = new JsonArray();
        if (!word.isEmpty()) {
            for (JsonElement g : catalogue.channelGroups) {
                for (JsonElement c : g.getAsJsonObject().getAsJsonArray("channels")) {
                    JsonObject channel = c.getAsJsonObject();
                    if (!channel.get("name").getAsString().toLowerCase().contains(word.toLowerCase())) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Long.parseLong(channel.get("channelId").getAsString()));
                    item.addProperty("type", 0);
                    item.add("img", channel.get("pic"));
                    item.add("name", channel.get("name"));
                    found.add(item);
                }
            }
            for (JsonObject title : catalogue.titles()) {
                if (!title.get("name").getAsString().toLowerCase().contains(word.toLowerCase())) continue;
                JsonObject item = catalogue.card(title.get("id").getAsLong());
                item.addProperty("type", 1);
                found.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", found);
        return data;
    }

    /** CollectDataNew: one page of cards (pageNo from 1) and the total. */
    private JsonObject collectPage(List<Long> ids, int pageNo, int pageSize) {
        JsonArray cards = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(ids.size(), pageNo * pageSize); i++) cards.add(catalogue.card(ids.get(i)));
        JsonObject page = new JsonObject();
        page.add("data", cards);
        page.addProperty("total", ids.size());
        return page;
    }

    /** List<NewLiveChannel>: the service's channel groups, then this device's imported ones (less hidden channels). */
    private JsonArray liveGroups(Call call) {
        JsonArray groups = catalogue.channelGroups.deepCopy();
        String device = call.header("deviceId");
        for (Map.Entry<String, Set<String>> entry : imported.getOrDefault(device == null ? "" : device, Map.of()).entrySet()) {
            JsonObject code = selfBuildCodes.getAsJsonObject(entry.getKey());
            JsonObject group = new JsonObject();
            group.add("groupId", code.get("id"));
            group.add("groupName", code.get("name"));
            JsonArray channels = new JsonArray();
            for (JsonElement c : code.getAsJsonArray("channels")) {
                if (entry.getValue().contains(c.getAsJsonObject().get("id").getAsString())) continue;
                JsonObject channel = new JsonObject();
                channel.add("channelId", c.getAsJsonObject().get("id"));
                channel.add("name", c.getAsJsonObject().get("name"));
                channel.add("groupId", code.get("id"));
                channel.addProperty("selfBuilt", true);
                JsonObject stream = new JsonObject();
                stream.addProperty("title", "高清");
                stream.add("url", c.getAsJsonObject().get("url"));
                JsonArray streams = new JsonArray();
                streams.add(stream);
                channel.add("streams", streams);
                channels.add(channel);
            }
            group.add("channels", channels);
            groups.add(group);
        }
        return groups;
    }

    private Map<String, Set<String>> devices(Call call) {
        return imported.computeIfAbsent(call.query("deviceId"), d -> new LinkedHashMap<>());
    }

    private JsonObject group(String code) {
        JsonObject group = selfBuildCodes.getAsJsonObject(code);
        if (group == null) throw new Call.Fail(NO_SUCH_CODE, "频道码无效，请核对后重新输入");
        return group;
    }

    /** SelfBuiltChannelData: each group's header row, then its channels, less the hidden rows. */
    private JsonObject selfBuildRows(Map<String, Set<String>> groups) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Set<String>> entry : groups.entrySet()) {
            JsonObject group = selfBuildCodes.getAsJsonObject(entry.getKey());
            String groupId = group.get("id").getAsString();
            if (!entry.getValue().contains(groupId)) rows.add(row(true, groupId, group.get("name").getAsString(), group, groupId));
            for (JsonElement c : group.getAsJsonArray("channels")) {
                JsonObject channel = c.getAsJsonObject();
                String id = channel.get("id").getAsString();
                if (!entry.getValue().contains(id)) rows.add(row(false, id, channel.get("name").getAsString(), group, groupId));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        return data;
    }

    private static JsonObject row(boolean header, String id, String name, JsonObject group, String groupId) {
        JsonObject row = new JsonObject();
        row.addProperty("isHeader", header);
        row.addProperty("id", id);
        row.addProperty("name", name);
        row.add("alive", group.get("alive"));
        row.addProperty("parentId", groupId);
        return row;
    }
}
