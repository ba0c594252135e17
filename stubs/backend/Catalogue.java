/*
 * Stand-in backend (see StandInBackend): the content it serves, read from the data files in
 * stubs/backend/data (live channel groups with their streams, VOD titles and the tabs and pages
 * built from them, feedback types, ad and app config). Media paths in the files ("/media/...")
 * are made absolute on this server, so no run reaches another host; the images among them are
 * served from data/placeholder, one plain image per kind.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Catalogue {
    final JsonArray channelGroups;
    final JsonObject feedback;
    final JsonObject ads;
    final JsonObject appConfig;
    final JsonObject regions;
    private final JsonArray tabs;
    private final Map<Long, JsonObject> titles = new HashMap<>();
    /** Every /media/ path the data files name. */
    private static final Set<String> NAMED_MEDIA = ConcurrentHashMap.newKeySet();
    /**
     * The placeholder of each image folder under /media/ ("poster": the vod folder's *_poster.jpg; in the sport
     * folder "sport_bg": the backgrounds, *.jpg, and "sport_on": the selected icons, *_on.png).
     */
    private static final Map<String, String> PLACEHOLDERS = Map.of("poster", "poster.jpg", "vod", "cover.jpg", "config", "cover.jpg",
            "ad", "ad.jpg", "banner", "banner.jpg", "logo", "logo.png", "group", "group.png", "sport", "sport.png",
            "sport_bg", "sport_bg.jpg", "sport_on", "sport_on.png");

    Catalogue(String baseUrl) throws IOException {
        channelGroups = load("channels.json", baseUrl).getAsJsonArray();
        feedback = load("feedback.json", baseUrl).getAsJsonObject();
        ads = load("ads.json", baseUrl).getAsJsonObject();
        appConfig = load("appconfig.json", baseUrl).getAsJsonObject();
        regions = load("regions.json", baseUrl).getAsJsonObject();
        JsonObject vod = load("vod.json", baseUrl).getAsJsonObject();
        tabs = vod.getAsJsonArray("tabs");
        for (JsonElement t : vod.getAsJsonArray("titles")) titles.put(t.getAsJsonObject().get("id").getAsLong(), t.getAsJsonObject());
    }

    static JsonElement load(String name, String baseUrl) throws IOException {
        try (InputStream in = Catalogue.class.getResourceAsStream("/backend/data/" + name)) {
            if (in == null) throw new IOException("stand-in data file missing from the class path: " + name);
            return absolute(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)), baseUrl);
        }
    }

    private static JsonElement absolute(JsonElement e, String baseUrl) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) field.setValue(absolute(field.getValue(), baseUrl));
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, absolute(array.get(i), baseUrl));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/media/")) {
            NAMED_MEDIA.add(e.getAsString());
            return new JsonPrimitive(baseUrl + e.getAsString().substring(1));
        }
        return e;
    }

    /** An image the data names, /media/{folder}/{file}: the placeholder of its kind. */
    static byte[] image(String folder, String file) throws IOException {
        String kind = folder.equals("vod") && file.endsWith("_poster.jpg") ? "poster"
                : folder.equals("sport") && file.endsWith(".jpg") ? "sport_bg"
                : folder.equals("sport") && file.endsWith("_on.png") ? "sport_on" : folder;
        if (!NAMED_MEDIA.contains("/media/" + folder + "/" + file) || !PLACEHOLDERS.containsKey(kind)) {
            throw new FileNotFoundException("no image /media/" + folder + "/" + file);
        }
        try (InputStream in = Catalogue.class.getResourceAsStream("/backend/data/placeholder/" + PLACEHOLDERS.get(kind))) {
            return in.readAllBytes();
        }
    }

    /** TabData: the tabs, each with its id and name. */
    JsonObject tabData() {
        JsonArray list = new JsonArray();
        for (JsonElement t : tabs) {
            JsonObject tab = new JsonObject();
            tab.add("id", t.getAsJsonObject().get("id"));
            tab.add("name", t.getAsJsonObject().get("name"));
            list.add(tab);
        }
        JsonObject data = new JsonObject();
        data.add("tabs", list);
        return data;
    }

    /** VodPageData of a tab: banner headers and card groups, built from the titles the tab names. */
    JsonObject vodPage(long tabId) {
        for (JsonElement t : tabs) {
            JsonObject tab = t.getAsJsonObject();
            if (tab.get("id").getAsLong() != tabId) continue;
            JsonArray headers = new JsonArray();
            for (JsonElement id : tab.getAsJsonArray("headers")) {
                JsonObject title = title(id.getAsLong());
                JsonObject header = new JsonObject();
                for (String field : new String[]{"id", "name", "posterImg", "focusName", "countStr", "label", "vip"}) header.add(field, title.get(field));
                header.addProperty("jumpType", 0);
                headers.add(header);
            }
            JsonArray cards = new JsonArray();
            for (JsonElement g : tab.getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                JsonArray card = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("cards")) card.add(card(id.getAsLong()));
                JsonObject cardGroup = new JsonObject();
                cardGroup.add("name", group.get("name"));
                cardGroup.add("type", group.get("type"));
                cardGroup.add("card", card);
                cards.add(cardGroup);
            }
            JsonObject page = new JsonObject();
            page.add("headers", headers);
            page.add("cards", cards);
            return page;
        }
        throw new Call.Fail(404, "页面不存在");
    }

    /** Card: what a poster in a row shows. */
    JsonObject card(long id) {
        JsonObject title = title(id);
        JsonObject card = new JsonObject();
        for (String field : new String[]{"id", "name", "img", "countStr", "vip", "language", "is4K"}) card.add(field, title.get(field));
        return card;
    }

    /** The titles in id order. */
    List<JsonObject> titles() {
        List<JsonObject> list = new ArrayList<>(titles.values());
        list.sort(Comparator.comparingLong(t -> t.get("id").getAsLong()));
        return list;
    }

    JsonObject title(long id) {
        JsonObject title = titles.get(id);
        if (title == null) throw new Call.Fail(404, "影片不存在: " + id);
        return title;
    }

    /** LivePageData: the channel a new viewer starts on (id, name, img), the first one listed. */
    JsonObject livePage() {
        JsonObject page = new JsonObject();
        for (JsonElement g : channelGroups) {
            JsonArray channels = g.getAsJsonObject().getAsJsonArray("channels");
            if (channels.isEmpty()) continue;
            JsonObject channel = channels.get(0).getAsJsonObject();
            JsonObject lastPlay = new JsonObject();
            lastPlay.addProperty("id", Integer.parseInt(channel.get("channelId").getAsString()));
            lastPlay.add("name", channel.get("name"));
            lastPlay.add("img", channel.get("pic"));
            page.add("lastPlay", lastPlay);
            break;
        }
        return page;
    }
}
