package com.garrora.stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the replacement API server (a stand-in for the app's competition server; see ApiServer).
 * The competition server's user reset, outside the signed API:
 * <ul>
 * <li>GET /competition/resetUser?type&amp;user_id: drops that user's PK results of that type (the
 * ones POST /competition/pkResult keeps, PracticeEndpoints). HTTP 200 when done, 400 when a
 * parameter is missing or not a number, 404 for a user the server does not know (the debug tool
 * reads only the status).</li>
 * </ul>
 */
public class CompetitionReset {

    private static final Map<ApiServer, CompetitionReset> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer server;
    private final PracticeEndpoints practice;

    private CompetitionReset(ApiServer server, PracticeEndpoints practice) {
        this.server = server;
        this.practice = practice;
    }

    static void register(ApiServer server, PracticeEndpoints practice) {
        CompetitionReset reset = new CompetitionReset(server, practice);
        INSTANCES.put(server, reset);
        server.plainRoute("GET", "/competition/resetUser", reset::reset);
    }

    /** The reset of that server. */
    public static CompetitionReset of(ApiServer server) {
        return INSTANCES.get(server);
    }

    /** The PK results the server keeps for the user, oldest first. */
    public List<PracticeEndpoints.PkResult> pkResults(long userId) {
        List<PracticeEndpoints.PkResult> results = practice.pkResults.get(userId);
        return results == null ? new ArrayList<>() : new ArrayList<>(results);
    }

    private int reset(ApiRequest request) {
        long userId;
        int type;
        try {
            userId = Long.parseLong(request.param("user_id", "").trim());
            type = Integer.parseInt(request.param("type", "").trim());
        } catch (NumberFormatException e) {
            return 400;
        }
        if (!SessionEndpoints.of(server).has(userId)) {
            return 404;
        }
        practice.pkResults.computeIfPresent(userId, (id, results) -> {
            results.removeIf(result -> result.type == type);
            return results;
        });
        return 200;
    }
}
