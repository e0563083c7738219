/*
 * Keeps per-shop values in separate SharedPreferences files, one for app ids and one for asset
 * versions, each keyed by the shopId currently held in Configuration_. It also stores geofences as
 * one JSON string per geofence id in their own file, written with Jackson and read back the same
 * way. Reads and writes look up the shop id at call time, so a value written under one shop stays
 * hidden after the shop id changes until it is switched back.
 */
package com.jalvivio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvivio.models.Geofence;
import com.jalvivio.utils.Logger;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MultiStoreUtil {

    /**
     * Returns null when no app id has been stored for the current shop.
     */
    public static String getAppId(Context context, Configuration_ pref_configuration) {
        String shopId = pref_configuration.shopId().get();
        return getAppIdPreferences(context).getString(shopId, null);
    }

    public static void putAppId(Context context, Configuration_ pref_configuration, String appId) {
        SharedPreferences appIdPreferences = getAppIdPreferences(context);
        SharedPreferences.Editor edit = appIdPreferences.edit();
        // The key is the shop id at the moment of the call; apply commits the change in memory at
        // once and writes it to disk in the background.
        edit.putString(pref_configuration.shopId().get(), appId);
        edit.apply();
    }

    public static String getAssetsVersion(Context context, Configuration_ pref_configuration) {
        String shopId = pref_configuration.shopId().get();
        return getAssetsVersionsPreferences(context).getString(shopId, null);
    }

    public static void putAssetsVersion(Context context, Configuration_ pref_configuration, String assetsVersion) {
        SharedPreferences assetsVersionsPreferences = getAssetsVersionsPreferences(context);
        SharedPreferences.Editor edit = assetsVersionsPreferences.edit();
        edit.putString(pref_configuration.shopId().get(), assetsVersion);
        edit.apply();
    }

    private static SharedPreferences getAppIdPreferences(Context context) {
        return context.getSharedPreferences("app_ids", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getAssetsVersionsPreferences(Context context) {
        return context.getSharedPreferences("assets_versions", Context.MODE_PRIVATE);
    }


    /**
     * A null or empty map clears every stored geofence. A non-empty map adds or overwrites entries
     * by key, and ids not in the map keep their earlier stored value.
     */
    public static void putGeofences(Context context, Map<String, Geofence> geofences) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("stored_geofences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (geofences == null || geofences.isEmpty()) {
            editor.clear();
        } else {
            ObjectMapper objectMapper = new ObjectMapper();
            for (String key : geofences.keySet()) {
                try {
                    // A geofence that fails to serialise is logged and skipped, and the rest are
                    // still written.
                    editor.putString(key, objectMapper.writeValueAsString(geofences.get(key)));
                } catch (JsonProcessingException e) {
                    Logger.log(e);
                }
            }
        }
        editor.apply();
    }


    /**
     * Rebuilds the whole map from storage on each call and returns null when the id is not stored.
     */
    public static Geofence getGeofence(Context context, String id) {
        return getGeofences(context).get(id);
    }


    public static Map<String, Geofence> getGeofences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("stored_geofences", Context.MODE_PRIVATE);
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Geofence> result = new HashMap<>();
        // Each stored entry is parsed on its own; one that fails to parse is logged and left out
        // of the result rather than aborting the read.
        for (String key : sharedPreferences.getAll().keySet()) {
            try {
                result.put(key, objectMapper.readValue(sharedPreferences.getString(key, "{}"), Geofence.class));
            } catch (IOException e) {
                Logger.log(e);
            }
        }
        return result;
    }


}
