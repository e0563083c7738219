/*
 * Reads an app-indexing config from JSON, where Jackson picks the class from the "type" property,
 * and passes it between Android components as a Parcelable. "branch_app_indexing" and
 * "firebase_app_indexing" give the matching subclass. Any other value, or a missing one, gives a
 * plain Indexer. Because the type id is visible, the same string is also stored in the type field,
 * which both the parcel and the UI hash use.
 */
package com.jalvivio.models.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
    include = JsonTypeInfo.As.PROPERTY,
    property = "type",
    use = JsonTypeInfo.Id.NAME,
    visible = true,
    defaultImpl = Indexer.class
)
@JsonSubTypes({
    @JsonSubTypes.Type(value = IndexerBranch.class, name = "branch_app_indexing"),
    @JsonSubTypes.Type(value = IndexerFirebase.class, name = "firebase_app_indexing"),
})
public class Indexer implements Parcelable, UiHashcodeModel {

    /**
     * Type
     */
    @JsonProperty
    String type;

    public Indexer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // IndexerBranch writes its own fields after this call, so its Parcel constructor must call
        // super(in) before reading anything else.
        dest.writeString(type);
    }

    protected Indexer(Parcel in) {
        type = in.readString();
    }

    public static final Creator<Indexer> CREATOR = new Creator<Indexer>() {
        @Override
        public Indexer createFromParcel(Parcel source) {
            return new Indexer(source);
        }

        @Override
        public Indexer[] newArray(int size) {
            return new Indexer[size];
        }
    };

    @Override
    public int getUiHashCode() {
        // Only type feeds the hash. IndexerBranch does not override this, so its content fields
        // leave the hash unchanged.
        return UiHashcodeUtil.get(type);
    }
}
