/*
 * Indexer subtype with no fields of its own. Its constructors only pass through to Indexer, so its
 * Parcel layout is exactly Indexer's.
 */
package com.jalvivio.models.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Chosen when the JSON "type" is "firebase_app_indexing". Carries only the type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexerFirebase extends Indexer {

    public IndexerFirebase() {
        super();
    }

    protected IndexerFirebase(Parcel in) {
        super(in);
    }

    /**
     * Gives readParcelable a creator on this class, so a parcel that names IndexerFirebase is
     * rebuilt as that type.
     */
    public static final Parcelable.Creator<IndexerFirebase> CREATOR = new Parcelable.Creator<IndexerFirebase>() {
        @Override
        public IndexerFirebase createFromParcel(Parcel source) {
            return new IndexerFirebase(source);
        }

        @Override
        public IndexerFirebase[] newArray(int size) {
            return new IndexerFirebase[size];
        }
    };
}
