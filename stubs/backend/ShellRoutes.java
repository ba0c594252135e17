/*
 * Stand-in backend (see StandInBackend): the start flow's and the shell's part. The region this
 * machine plays comes from the setting backend.region (a system property, e.g. -Dbackend.region=CN
 * to try the not-supported path; unset, the region table decides). GET /upgrade answers the update
 * check (com.jx.global.upgrade.XUpdate) with the newest build of data/upgrade.json; POST
 * /v3/api/business takes the business reports (type 1 exposure, 2 detail view, 3 impression).
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;

final class ShellRoutes {
    private ShellRoutes() {
    }

    static void register(StandInBackend backend) {
        String region = System.getProperty("backend.region", "");
        if (!region.isEmpty()) backend.markRegion("127.0.0.0/8", region.toUpperCase());
        JsonObject upgrade;
        try {
            upgrade = Catalogue.load("upgrade.json", backend.url()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backend.on("GET", "/upgrade", call -> upgrade);
        backend.on("POST", "/v3/api/business", call -> {
            String type = call.body("type");
            if (!type.matches("[123]")) throw new Call.Fail(400, "unknown report type: " + type);
            if (call.body("cids").isEmpty()) throw new Call.Fail(400, "report without cids");
            return null;
        });
    }
}
