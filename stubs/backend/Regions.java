/*
 * Stand-in backend (see StandInBackend): the address-to-region lookup behind the region check and
 * the IP-info call, an IPv4 CIDR table from data/regions.json; the first matching range wins.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Regions {
    private static final class Range {
        final int network;
        final int mask;
        final String country;

        Range(String cidr, String country) {
            String[] parts = cidr.split("/");
            int bits = parts.length > 1 ? Integer.parseInt(parts[1]) : 32;
            this.mask = bits == 0 ? 0 : -1 << (32 - bits);
            this.network = toInt(parts[0]) & mask;
            this.country = country;
        }
    }

    private final List<Range> ranges = new ArrayList<>();
    private final List<Range> marks = new ArrayList<>();
    private final JsonObject names;
    private final String defaultCountry;

    Regions(JsonObject table) {
        names = table.getAsJsonObject("names");
        defaultCountry = table.get("default").getAsString();
        for (JsonElement e : table.getAsJsonArray("ranges")) {
            JsonObject r = e.getAsJsonObject();
            ranges.add(new Range(r.get("cidr").getAsString(), r.get("country").getAsString()));
        }
    }

    /** Puts a range ahead of the table's own, e.g. ("127.0.0.1/32", "CN") to play mainland China. */
    synchronized void mark(String cidr, String country) {
        marks.add(0, new Range(cidr, country));
    }

    synchronized void clearMarks() {
        marks.clear();
    }

    /** The country code of an address; anything outside the table (or not IPv4) is the default. */
    synchronized String country(String address) {
        if (address.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            int ip = toInt(address);
            for (List<Range> list : List.of(marks, ranges)) {
                for (Range r : list) {
                    if ((ip & r.mask) == r.network) return r.country;
                }
            }
        }
        return defaultCountry;
    }

    String name(String country) {
        JsonElement name = names.get(country);
        return name == null ? country : name.getAsString();
    }

    private static int toInt(String address) {
        int value = 0;
        for (String octet : address.split("\\.")) value = (value << 8) | Integer.parseInt(octet);
        return value;
    }
}
