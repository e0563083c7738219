/*
 * Carries one Indexer from the JSON key indexer. It is parcelled after the superclass fields, and
 * on top of the superclass hash it is the only extra input to the UI hash.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.analytics.Indexer;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexAction extends Action {

    @JsonProperty
    Indexer indexer;


    public Indexer getIndexer() {
        return indexer;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must match the read in the Parcel constructor, which takes the indexer right after the
        // superclass fields.
        dest.writeParcelable(this.indexer, flags);
    }


    public IndexAction() {
    }


    protected IndexAction(Parcel in) {
        super(in);
        // Indexer's class loader lets readParcelable find the stored class and rebuild it.
        this.indexer = in.readParcelable(Indexer.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<IndexAction> CREATOR = new Parcelable.Creator<IndexAction>() {

        @Override
        public IndexAction createFromParcel(Parcel source) {
            return new IndexAction(source);
        }

        @Override
        public IndexAction[] newArray(int size) {
            return new IndexAction[size];
        }
    };


    @Override
    public int getUiHashCode() {
        // Starting from super.getUiHashCode() keeps the inherited fields in the hash; the indexer
        // is the only field added here.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), indexer);
    }
}
