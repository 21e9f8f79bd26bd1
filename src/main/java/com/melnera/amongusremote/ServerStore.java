/*
 * Keeps all server profiles as one JSON array string in a private SharedPreferences file, with the
 * selected profile id and the theme mode under separate keys. init must run with a Context before
 * any other method; otherwise prefs() throws IllegalStateException. Each change reads the full
 * list, edits it in memory and writes the whole array back. The list-reading and list-changing
 * methods are synchronized on the class so these read-modify-write cycles do not interleave.
 */
package com.melnera.amongusremote;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnera.amongusremote.model.ServerProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SharedPreferences-backed store of SSH server profiles. Supports multiple servers,
 * one of which is "selected".
 */
public final class ServerStore {

    private static final String PREF = "amongus_remote";
    private static final String KEY_SERVERS = "servers";
    private static final String KEY_SELECTED = "selected_id";
    private static final String KEY_THEME = "theme_mode";

    /**
     * Set once by init from the application context, so it does not hold onto an Activity.
     */
    private static SharedPreferences prefs;

    private ServerStore() {
    }

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("ServerStore not initialized");
        }
        return prefs;
    }

    public static synchronized List<ServerProfile> getProfiles() {
        List<ServerProfile> list = new ArrayList<>();
        String json = prefs().getString(KEY_SERVERS, null);
        // A missing or empty value yields an empty, modifiable list.
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            // On a parse error, profiles read before the failing entry stay in the list and the
            // rest are dropped. An unparsable array string yields an empty list.
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                list.add(ServerProfile.fromJson(arr.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    public static synchronized void saveProfiles(List<ServerProfile> list) {
        JSONArray arr = new JSONArray();
        for (ServerProfile p : list) {
            try {
                // A profile whose toJson throws is left out of the saved array.
                arr.put(p.toJson());
            } catch (JSONException ignored) {
            }
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next getProfiles in this process already sees the change.
        prefs().edit().putString(KEY_SERVERS, arr.toString()).apply();
    }

    /**
     * Upsert by id: the first profile with the same id is replaced in place, keeping list order;
     * otherwise the profile is appended. The first profile saved while nothing is selected becomes
     * the selected one.
     */
    public static synchronized void saveProfile(ServerProfile p) {
        List<ServerProfile> list = getProfiles();
        boolean replaced = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals(p.id)) {
                list.set(i, p);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            list.add(p);
        }
        saveProfiles(list);
        if (getSelectedId() == null) {
            setSelectedId(p.id);
        }
    }

    public static synchronized void deleteProfile(String id) {
        List<ServerProfile> list = getProfiles();
        // Removes every profile with this id. If it was the selected one, the selection moves to
        // the first remaining profile, or is removed when the list is empty.
        list.removeIf(p -> p.id.equals(id));
        saveProfiles(list);
        if (id.equals(getSelectedId())) {
            if (!list.isEmpty()) {
                setSelectedId(list.get(0).id);
            } else {
                prefs().edit().remove(KEY_SELECTED).apply();
            }
        }
    }

    /**
     * Returns the raw stored id, which can be null or an id with no matching profile.
     */
    public static String getSelectedId() {
        return prefs().getString(KEY_SELECTED, null);
    }

    public static void setSelectedId(String id) {
        prefs().edit().putString(KEY_SELECTED, id).apply();
    }

    /**
     * Falls back to the first profile when the selected id is null or matches nothing, and returns
     * null only when no profiles are stored.
     */
    public static ServerProfile getSelectedProfile() {
        List<ServerProfile> list = getProfiles();
        if (list.isEmpty()) {
            return null;
        }
        String selId = getSelectedId();
        if (selId != null) {
            for (ServerProfile p : list) {
                if (p.id.equals(selId)) {
                    return p;
                }
            }
        }
        return list.get(0);
    }

    // ---- Theme mode ----

    public static String getThemeMode() {
        // Returns "system" when no theme mode has ever been stored.
        return prefs().getString(KEY_THEME, "system");
    }

    public static void setThemeMode(String mode) {
        prefs().edit().putString(KEY_THEME, mode).apply();
    }

}
