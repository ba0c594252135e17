/*
 * Keeps two history lists, VOD and live, each stored as one JSON array string under its own
 * preference key. Every change reads the whole list, edits it and writes it back. add, read and
 * clear are synchronized on the one shared instance, so two writers cannot interleave a read and a
 * write. Each read parses a new list, so editing a returned list changes nothing stored.
 */
package com.zensatro.livestream.iptv.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensatro.livestream.iptv.common.model.bean.LocalPlayHistory;

import java.util.ArrayList;
import java.util.List;

import app.core.PreferenceStore;

/**
 * The titles and channels watched on this device, newest first, one entry per id, kept in the
 * app's preferences.
 */
public final class LocalPlayHistoryManager {
    private static final String KEY_VOD = "key_local_vod_history";
    private static final String KEY_LIVE = "key_local_live_history";
    private static final LocalPlayHistoryManager INSTANCE = new LocalPlayHistoryManager();
    private final Gson gson = new Gson();

    public static LocalPlayHistoryManager getInstance() {
        return INSTANCE;
    }

    public List<LocalPlayHistory> getVodHistoryList() {
        return read(KEY_VOD);
    }

    public List<LocalPlayHistory> getLiveHistoryList() {
        return read(KEY_LIVE);
    }

    public void addVodHistory(String id, String name, String picUrl, int currentEp, int totalEp) {
        add(KEY_VOD, id, name, picUrl, currentEp, totalEp);
    }

    /** The watch-history page's clear action. */
    public synchronized void clearVodHistory() {
        // Writing an empty string empties the list, because read treats an empty value as no
        // history.
        PreferenceStore.putString(KEY_VOD, "");
    }

    /** The channel's group is not shown by the history pages, so it is not kept. */
    public void addLiveHistory(String id, String name, String picUrl, String groupId) {
        // Live entries store 0 for both episode counts.
        add(KEY_LIVE, id, name, picUrl, 0, 0);
    }

    private synchronized void add(String key, String id, String name, String picUrl, int currentEp, int totalEp) {
        List<LocalPlayHistory> list = read(key);
        // Walks backwards so that a removal does not shift the indexes still to check. Every older
        // entry with this id goes, so watching a title again moves it to the front instead of
        // duplicating it: [B, A, C] plus A becomes [A, B, C].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId().equals(id)) list.remove(i);
        }
        LocalPlayHistory entry = new LocalPlayHistory();
        entry.setId(id);
        entry.setName(name);
        entry.setPicUrl(picUrl);
        entry.setCurrentEp(currentEp);
        entry.setTotalEp(totalEp);
        list.add(0, entry);
        PreferenceStore.putString(key, gson.toJson(list));
    }

    private synchronized List<LocalPlayHistory> read(String key) {
        String json = PreferenceStore.getString(key);
        // An empty string skips parsing, and a null from Gson, as for the JSON text null, also
        // becomes an empty list.
        List<LocalPlayHistory> list = json.isEmpty() ? null
                : gson.fromJson(json, new TypeToken<List<LocalPlayHistory>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
