/*
 * Base type and factory for content indexers. createInstance maps a type string to a subclass and
 * records its id and type. Only if the subclass reports its module enabled does it store the
 * context and call init. Callers then pass IndexAction objects to index.
 */
package com.jalvivio.analytics.indexers;

import android.content.Context;

import com.jalvivio.models.actions.IndexAction;

public abstract class IndexerWrapper {

    /**
     * Package-private so subclasses can read it in index; it stays null when the module was
     * disabled at creation.
     */
    Context context;
    private String type;
    private String appIndexerId;

    public static IndexerWrapper createInstance(Context context, String type, String appIndexerId, String clientId) {
        IndexerWrapper iWrapper = null;

        // A null type makes the String switch throw NullPointerException, while an unrecognised
        // type leaves iWrapper null and null is returned.
        switch (type) {
            case "branch_app_indexing":
                iWrapper = new BranchIndexer();
                break;
            case "firebase_app_indexing":
                iWrapper = new FirebaseIndexer();
                break;
        }

        if (iWrapper != null) {
            iWrapper.setAppIndexerId(appIndexerId);
            iWrapper.setType(type);
            if (iWrapper.isModuleEnable(context)) {
                iWrapper.setContext(context);
                iWrapper.init(appIndexerId, clientId);
            }
        }

        return iWrapper;
    }

    public abstract boolean isModuleEnable(Context context);

    public abstract void init(String trackerId, String clientId);

    public abstract void index(IndexAction action);

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAppIndexerId(String appIndexerId) {
        this.appIndexerId = appIndexerId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        // For example, type "branch_app_indexing" with id "x1" gives
        // "indexer:(branch_app_indexing:x1)".
        return String.format("indexer:(%s:%s)", type, appIndexerId);
    }
}
