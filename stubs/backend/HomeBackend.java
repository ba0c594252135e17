/*
 * Stand-in backend (see StandInBackend): the home pages' part, over the catalogue's titles and
 * data/home.json. New releases: the months of home.json, each a list of titles paged by the
 * caller's page and pageSize. Recommendations for a viewer's history: the titles that share a
 * label or a language with a watched one, most shared first, the watched ones left out.
 * Operations banners of a type. Filters: the titles' labels (the conditions), and the titles of
 * a label.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class HomeBackend {
    private HomeBackend() {
    }

    static void register(StandInBackend backend, Catalogue catalogue) {
        JsonObject home;
        try {
            home = Catalogue.load("home.json", backend.url()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonArray months = home.getAsJsonArray("newReleases");
        backend.on("GET", "/v3/api/discover/newReleases/months", call -> {
            JsonArray pages = new JsonArray();
            for (JsonElement month : months) pages.add(monthPage(catalogue, month.getAsJsonObject(), 1, query(call, "pageSize", 20)));
            JsonObject data = new JsonObject();
            data.add("months", pages);
            return data;
        });
        backend.on("GET", "/v3/api/discover/newReleases/month", call -> {
            String name = query(call, "month");
            for (JsonElement month : months) {
                if (month.getAsJsonObject().get("month").getAsString().equals(name)) {
                    return monthPage(catalogue, month.getAsJsonObject(), query(call, "page", 1), query(call, "pageSize", 20));
                }
            }
            throw new Call.Fail(404, "no such month: " + name);
        });
        backend.on("GET", "/v3/api/dianbo/recommendforuser/{ids}", call -> recommend(catalogue, call.path("ids")));
        backend.on("GET", "/v3/api/config/operations_banners", call -> {
            JsonArray banners = new JsonArray();
            for (JsonElement b : home.getAsJsonArray("operationsBanners")) {
                if (b.getAsJsonObject().get("type").getAsString().equals(query(call, "type"))) banners.add(b);
            }
            return banners;
        });
        backend.on("GET", "/v3/api/discover/getFilterCondition", call -> {
            Set<String> labels = new LinkedHashSet<>();
            for (JsonObject title : catalogue.titles()) labels.add(title.get("label").getAsString());
            JsonArray list = new JsonArray();
            labels.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("labels", list);
            return data;
        });
        backend.on("POST", "/filter/v1/filter", call -> {
            String label = call.body("label");
            JsonArray cards = new JsonArray();
            for (JsonObject title : catalogue.titles()) {
                if (label.isEmpty() || label.equals(title.get("label").getAsString())) cards.add(catalogue.card(title.get("id").getAsLong()));
            }
            JsonObject data = new JsonObject();
            data.add("list", cards);
            return data;
        });
    }

    /** NewReleasesMonthData: page `page` (from 1) of the month's titles, pageSize a page. */
    private static JsonObject monthPage(Catalogue catalogue, JsonObject month, int page, int pageSize) {
        if (page < 1 || pageSize < 1) throw new Call.Fail(400, "page and pageSize start at 1");
        JsonArray ids = month.getAsJsonArray("titles");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(ids.size(), page * pageSize); i++) {
            JsonObject title = catalogue.title(ids.get(i).getAsLong());
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "name", "img", "countStr", "vip"}) item.add(field, title.get(field));
            item.add("posterUrl", title.get("posterImg"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("month", month.get("month"));
        data.addProperty("page", page);
        data.addProperty("pageSize", pageSize);
        data.addProperty("total", ids.size());
        data.addProperty("hasMore", page * pageSize < ids.size());
        data.add("list", list);
        return data;
    }

    /** VideoRecommendData for the watched titles (ids joined by commas). */
    private static JsonObject recommend(Catalogue catalogue, String ids) {
        Set<Long> watched = new HashSet<>();
        Set<String> tastes = new HashSet<>();
        for (String id : ids.split(",")) {
            JsonObject title = catalogue.titles().stream().filter(t -> t.get("id").getAsString().equals(id.trim())).findFirst().orElse(null);
            // Ids the catalogue doesn't know (watched elsewhere) tell nothing.
            if (title == null) continue;
            watched.add(title.get("id").getAsLong());
            tastes.add(title.get("label").getAsString());
            tastes.add(title.get("language").getAsString());
        }
        List<JsonObject> picks = new ArrayList<>();
        for (JsonObject title : catalogue.titles()) {
            if (!watched.contains(title.get("id").getAsLong()) && shared(title, tastes) > 0) picks.add(title);
        }
        picks.sort(Comparator.comparingInt((JsonObject t) -> -shared(t, tastes)));
        JsonArray cards = new JsonArray();
        for (JsonObject title : picks) cards.add(catalogue.card(title.get("id").getAsLong()));
        JsonObject data = new JsonObject();
        data.add("card", cards);
        return data;
    }

    private static int shared(JsonObject title, Set<String> tastes) {
        return (tastes.contains(title.get("label").getAsString()) ? 1 : 0) + (tastes.contains(title.get("language").getAsString()) ? 1 : 0);
    }

    private static String query(Call call, String name) {
        String raw = call.exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && Call.decode(pair.substring(0, eq)).equals(name)) return Call.decode(pair.substring(eq + 1));
            }
        }
        return "";
    }

    private static int query(Call call, String name, int fallback) {
        String value = query(call, name);
        return value.isEmpty() ? fallback : Integer.parseInt(value);
    }
}
