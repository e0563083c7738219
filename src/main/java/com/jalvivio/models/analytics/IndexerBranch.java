/*
 * Holds the content fields of a "branch_app_indexing" config, which Jackson selects through the
 * type map on Indexer, plus a list of key/value metadata pairs. The type value itself lives in the
 * parent. This class appends its own fields to the parent's parcel layout, after type. Unknown
 * JSON keys are ignored both here and in Metadata.
 */
package com.jalvivio.models.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexerBranch extends Indexer {

    /**
     * Canonical Identifier
     */
    @JsonProperty("canonical_identifier")
    String canonicalIdentifier;

    /**
     * Canonical URL
     */
    @JsonProperty("canonical_url")
    String canonicalUrl;

    /**
     * Title
     */
    @JsonProperty
    String title;

    /**
     * Content Description
     */
    @JsonProperty("content_description")
    String contentDescription;

    /**
     * Content Type
     */
    @JsonProperty("content_type")
    String contentType;

    /**
     * Content Image URL
     */
    @JsonProperty("content_image_url")
    String contentImageUrl;

    /**
     * Content Expiration Date
     */
    @JsonProperty("content_expiration")
    Long contentExpiration;

    /**
     * Indexing Mode
     */
    @JsonProperty("content_indexing_mode")
    String contentIndexingMode;

    /**
     * Content Metadata
     */
    @JsonProperty("content_metadata")
    List<Metadata> contentMetadata;

    public IndexerBranch() {
        super();
    }

    public String getCanonicalIdentifier() {
        return canonicalIdentifier;
    }

    public String getCanonicalUrl() {
        return canonicalUrl;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Long getContentExpiration() {
        return contentExpiration;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public String getContentIndexingMode() {
        return contentIndexingMode;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes the list changes this
     * model.
     */
    public List<Metadata> getContentMetadata() {
        return contentMetadata;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One key/value pair from content_metadata. Both parts are plain strings, and either stays
     * null when the JSON omits it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Metadata implements Parcelable {
        /**
         * Key
         */
        @JsonProperty
        String key;

        /**
         * Value
         */
        @JsonProperty
        String value;

        public Metadata() {
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Key then value; the Parcel constructor reads them back in this order.
            dest.writeString(this.key);
            dest.writeString(this.value);
        }

        protected Metadata(Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }

        public static final Creator<Metadata> CREATOR = new Creator<Metadata>() {
            @Override
            public Metadata createFromParcel(Parcel source) {
                return new Metadata(source);
            }

            @Override
            public Metadata[] newArray(int size) {
                return new Metadata[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's type goes first, then these fields in a fixed order that differs from their
        // declaration order. The Parcel constructor must read them in exactly this sequence, or
        // every later field shifts.
        super.writeToParcel(dest, flags);
        dest.writeString(this.canonicalIdentifier);
        dest.writeString(this.canonicalUrl);
        dest.writeString(this.title);
        dest.writeString(this.contentType);
        dest.writeString(this.contentDescription);
        // writeValue tags the value with its kind, so a null expiration survives the round trip,
        // which a plain writeLong could not carry.
        dest.writeValue(this.contentExpiration);
        dest.writeString(this.contentImageUrl);
        dest.writeString(this.contentIndexingMode);
        // Each Metadata is written through its own writeToParcel, so the reader rebuilds the list
        // with Metadata.CREATOR.
        dest.writeTypedList(this.contentMetadata);
    }

    protected IndexerBranch(Parcel in) {
        // Reads type first, mirroring writeToParcel, where super.writeToParcel ran before these
        // fields.
        super(in);
        this.canonicalIdentifier = in.readString();
        this.canonicalUrl = in.readString();
        this.title = in.readString();
        this.contentType = in.readString();
        this.contentDescription = in.readString();
        // The cast is needed because readValue returns Object; a null written above comes back as
        // null.
        this.contentExpiration = (Long) in.readValue(Long.class.getClassLoader());
        this.contentImageUrl = in.readString();
        this.contentIndexingMode = in.readString();
        this.contentMetadata = in.createTypedArrayList(Metadata.CREATOR);
    }

    public static final Creator<IndexerBranch> CREATOR = new Creator<IndexerBranch>() {
        @Override
        public IndexerBranch createFromParcel(Parcel source) {
            return new IndexerBranch(source);
        }

        @Override
        public IndexerBranch[] newArray(int size) {
            return new IndexerBranch[size];
        }
    };
}
