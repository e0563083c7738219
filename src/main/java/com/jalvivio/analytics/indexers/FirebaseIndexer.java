/*
 * Fills the Firebase indexing slot but only logs a warning on each index call; it always reports
 * itself enabled and needs no setup.
 */
package com.jalvivio.analytics.indexers;

import android.content.Context;

import com.jalvivio.models.actions.IndexAction;
import com.jalvivio.models.analytics.IndexerFirebase;
import com.jalvivio.utils.Logger;

public class FirebaseIndexer extends IndexerWrapper {
    @Override
    public void init(String trackerId, String clientId) {

    }

    @Override
    public void index(IndexAction action) {
        // The cast still throws ClassCastException if the action carries another indexer type.
        IndexerFirebase iFirebase = (IndexerFirebase) action.getIndexer();

        // app indexing for firebase app is disabled
        Logger.log(Logger.PRIORITY.WARN, "firebase_app_indexing", "app indexing is disabled");

    }

    @Override
    public boolean isModuleEnable(Context context) {
        return true;
    }
}
