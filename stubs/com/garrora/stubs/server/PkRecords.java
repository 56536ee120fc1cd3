package com.garrora.stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the replacement API server (a stand-in for the app's competition server; see ApiServer).
 * Keeps each user's PK rounds per PK type (0 the normal PK, 1 the spring PK), and serves the
 * competition server's user reset, outside the signed API:
 * <ul>
 * <li>GET /competition/resetUser?type&amp;user_id: drops that user's rounds of that type. HTTP 200
 * when done, 400 when a parameter is missing or not a number, 404 for a user the server does not
 * know (the debug tool reads only the status).</li>
 * </ul>
 * Rounds are recorded through {@link #record} (reached with {@link #of}).
 */
public class PkRecords {

    private static final Map<ApiServer, PkRecords> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** One finished round: questions asked, answered right, seconds taken. */
    public static class Round {
        public final int questionNum;
        public final int successSum;
        public final int interval;

        Round(int questionNum, int successSum, int interval) {
            this.questionNum = questionNum;
            this.successSum = successSum;
            this.interval = interval;
        }
    }

    private final Map<Long, Map<Integer, List<Round>>> rounds = new LinkedHashMap<>();

    static void register(ApiServer server) {
        PkRecords records = new PkRecords();
        INSTANCES.put(server, records);
        server.plainRoute("GET", "/competition/resetUser", request -> records.reset(server, request));
    }

    /** The PK rounds of that server. */
    public static PkRecords of(ApiServer server) {
        return INSTANCES.get(server);
    }

    /** Keeps a finished round of the user. */
    public synchronized Round record(long userId, int type, int questionNum, int successSum, int interval) {
        Round round = new Round(questionNum, successSum, interval);
        rounds.computeIfAbsent(userId, id -> new LinkedHashMap<>()).computeIfAbsent(type, t -> new ArrayList<>()).add(round);
        return round;
    }

    /** The user's rounds of the type, oldest first. */
    public synchronized List<Round> rounds(long userId, int type) {
        Map<Integer, List<Round>> byType = rounds.get(userId);
        List<Round> list = byType == null ? null : byType.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private int reset(ApiServer server, ApiRequest request) {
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
        synchronized (this) {
            Map<Integer, List<Round>> byType = rounds.get(userId);
            if (byType != null) {
                byType.remove(type);
            }
        }
        return 200;
    }
}
