package com.garrora.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * The practices users submitted, kept per server: one store for every kind of practice
 * (handwritten practice, type 0, and the others), so the history and the wrong-question book can
 * list from it. {@code PracticeRecords.of(server)} gives a server's store.
 */
public class PracticeRecords {

    private static final Map<ApiServer, PracticeRecords> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** One kept practice of a user. */
    public static final class Record {
        public final int id;
        public final long userId;
        /** practice type: 0 handwritten (口算), 3 vertical, … */
        public final int type;
        public final long unitId;
        public final String unitTitle;
        public final int questionNums;
        public final int wrongNums;
        public final int timeCost;
        /** server time, seconds */
        public final long submitAt;
        /** the details as the app sent them, with the server's is_right per question */
        public final JsonElement details;
        /** the wrong questions, each with the server's verdict */
        public final List<JsonObject> wrongs = new ArrayList<>();

        Record(int id, long userId, int type, long unitId, String unitTitle, int questionNums, int wrongNums,
               int timeCost, long submitAt, JsonElement details) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.unitId = unitId;
            this.unitTitle = unitTitle;
            this.questionNums = questionNums;
            this.wrongNums = wrongNums;
            this.timeCost = timeCost;
            this.submitAt = submitAt;
            this.details = details;
        }
    }

    private final AtomicInteger ids = new AtomicInteger(1);
    private final Map<Integer, Record> records = new ConcurrentHashMap<>();

    /** The store of that server (made on first use). */
    public static PracticeRecords of(ApiServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(server, s -> new PracticeRecords());
        }
    }

    /** Keeps a practice and its wrong questions; returns it with its new id. */
    public Record add(long userId, int type, long unitId, String unitTitle, int questionNums, int timeCost,
                      long submitAt, JsonElement details, List<JsonObject> wrongs) {
        Record record = new Record(ids.getAndIncrement(), userId, type, unitId, unitTitle, questionNums,
                wrongs.size(), timeCost, submitAt, details);
        record.wrongs.addAll(wrongs);
        records.put(record.id, record);
        return record;
    }

    /** The record of that id if it is the user's, else null. */
    public Record get(long userId, int id) {
        Record record = records.get(id);
        return record != null && record.userId == userId ? record : null;
    }

    /** The records of a user, oldest first. */
    public List<Record> records(long userId) {
        List<Record> list = new ArrayList<>();
        for (int id = 1; id < ids.get(); id++) {
            Record record = records.get(id);
            if (record != null && record.userId == userId) {
                list.add(record);
            }
        }
        return list;
    }

    /** Removes the user's records of those ids. */
    public void delete(long userId, List<Integer> recordIds) {
        for (int id : recordIds) {
            if (get(userId, id) != null) {
                records.remove(id);
            }
        }
    }
}
