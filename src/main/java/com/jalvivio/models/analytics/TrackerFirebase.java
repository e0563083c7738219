/*
 * Models a Firebase event tracker: an event_type plus a list of parameters, each mapped by Jackson
 * to a Param subclass chosen by its value_type. "string", "integer", "double" and "array" give
 * StringParam, IntParam, DoubleParam and ArrayParam. Any other label, or none, gives a bare Param
 * with no value. Parceling appends the event type and the parameter list to the Tracker layout.
 * The list is written with each element's class name, so every parameter comes back as its own
 * subclass.
 */
package com.jalvivio.models.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackerFirebase extends Tracker {

    /**
     * These constants double as the Jackson type ids in the Param subtype map below, so changing
     * one changes which value_type label selects that subclass.
     */
    public static final String STRING = "string";
    public static final String INTEGER = "integer";
    public static final String DOUBLE = "double";
    public static final String ARRAY = "array";

    /**
     * Event Type
     */
    @JsonProperty("event_type")
    String eventType;

    /**
     * Event Params
     */
    @JsonProperty
    List<Param> params = new ArrayList<Param>();

    /**
     * Jackson builds through this constructor, so params is an empty list rather than null when
     * the JSON has no params key.
     */
    public TrackerFirebase() {
    }

    public String getEventType() {
        return eventType;
    }

    public List<Param> getParams() {
        return params;
    }

    /**
     * Param carries only name and value_type. With visible set, the value_type label both picks
     * the subclass and is stored in valueType. Because these annotations sit on Param, they also
     * apply to the Params nested inside an ArrayParam's value.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonSubTypes({
            @JsonSubTypes.Type(value = StringParam.class, name = STRING),
            @JsonSubTypes.Type(value = IntParam.class, name = INTEGER),
            @JsonSubTypes.Type(value = DoubleParam.class, name = DOUBLE),
            @JsonSubTypes.Type(value = ArrayParam.class, name = ARRAY),
    })
    @JsonTypeInfo(
            include = JsonTypeInfo.As.PROPERTY,
            property = "value_type",
            use = JsonTypeInfo.Id.NAME,
            visible = true,
            defaultImpl = Param.class
    )
    public static class Param implements Parcelable {
        /**
         * Name
         */
        @JsonProperty
        String name;

        /**
         * Value Type
         */
        @JsonProperty(value = "value_type")
        String valueType;

        public Param() {
        }

        public String getName() {
            return name;
        }

        public String getValueType() {
            return valueType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        // Reads the same two strings, in the same order, as the Parcel constructor, but into an
        // existing object. Each subclass override calls this first and then reads its value.
        public void readFromParcel(Parcel in) {
            this.name = in.readString();
            this.valueType = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Subclasses write their value after these two strings, so a reader must take name and
            // valueType first.
            dest.writeString(name);
            dest.writeString(valueType);
        }

        protected Param(Parcel in) {
            this.name = in.readString();
            this.valueType = in.readString();
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel source) {
                return new Param(source);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };
    }

    public static final class StringParam extends Param {
        /**
         * Value
         */
        @JsonProperty
        String value;

        public StringParam() {
        }

        public String getValue() {
            return value;
        }

        @Override
        public void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            this.value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.value);
        }

        protected StringParam(Parcel in) {
            super(in);
            this.value = in.readString();
        }

        /**
         * Each subclass needs its own CREATOR, because readList looks up the CREATOR of the class
         * name stored for that element.
         */
        public static final Creator<StringParam> CREATOR = new Creator<StringParam>() {
            @Override
            public StringParam createFromParcel(Parcel source) {
                return new StringParam(source);
            }

            @Override
            public StringParam[] newArray(int size) {
                return new StringParam[size];
            }
        };
    }

    /**
     * A missing value key leaves value at 0, since an int cannot hold null; DoubleParam behaves
     * the same way, with 0.0.
     */
    public static final class IntParam extends Param {
        /**
         * Value
         */
        @JsonProperty
        int value;

        public IntParam() {
        }

        public int getValue() {
            return value;
        }

        @Override
        public void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            this.value = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.value);
        }

        protected IntParam(Parcel in) {
            super(in);
            this.value = in.readInt();
        }

        public static final Creator<IntParam> CREATOR = new Creator<IntParam>() {
            @Override
            public IntParam createFromParcel(Parcel source) {
                return new IntParam(source);
            }

            @Override
            public IntParam[] newArray(int size) {
                return new IntParam[size];
            }
        };
    }

    public static final class DoubleParam extends Param {
        /**
         * Value
         */
        @JsonProperty
        double value;

        public DoubleParam() {
        }

        public double getValue() {
            return value;
        }

        @Override
        public void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            this.value = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeDouble(this.value);
        }

        protected DoubleParam(Parcel in) {
            super(in);
            this.value = in.readDouble();
        }

        public static final Creator<DoubleParam> CREATOR = new Creator<DoubleParam>() {
            @Override
            public DoubleParam createFromParcel(Parcel source) {
                return new DoubleParam(source);
            }

            @Override
            public DoubleParam[] newArray(int size) {
                return new DoubleParam[size];
            }
        };
    }

    /**
     * value is a list of rows, each a list of Params. JSON like
     * [[{"name":"id","value_type":"integer","value":3}]] gives one row holding an IntParam with
     * value 3. The nested Params are resolved by value_type just like top-level ones.
     */
    public static final class ArrayParam extends Param {
        /**
         * Value
         */
        @JsonProperty
        List<List<Param>> value;

        public ArrayParam() {
        }

        public List<List<Param>> getValue() {
            return value;
        }

        @Override
        public void readFromParcel(Parcel in) {
            super.readFromParcel(in);
            this.value = new ArrayList<>();
            // readList fills the fresh list in place. The Param class loader lets it find each
            // nested Param subclass by the class name writeList stored.
            in.readList(this.value, Param.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // writeList stores each inner list as a tagged value and each Param inside it with its
            // class name, so the nested subclasses survive a round trip.
            dest.writeList(this.value);
        }

        protected ArrayParam(Parcel in) {
            super(in);
            this.value = new ArrayList<>();
            in.readList(this.value, Param.class.getClassLoader());
        }

        public static final Creator<ArrayParam> CREATOR = new Creator<ArrayParam>() {
            @Override
            public ArrayParam createFromParcel(Parcel source) {
                return new ArrayParam(source);
            }

            @Override
            public ArrayParam[] newArray(int size) {
                return new ArrayParam[size];
            }
        };
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.eventType);
        // writeList records each element's class name before its fields. Each parameter therefore
        // comes back through its own subclass's CREATOR, with its value intact, rather than as a
        // bare Param.
        dest.writeList(this.params);
    }

    protected TrackerFirebase(Parcel in) {
        super(in);
        this.eventType = in.readString();
        // readList appends into an existing list, so a fresh one is made first; Param's class
        // loader resolves the subclass names written above.
        this.params = new ArrayList<Param>();
        in.readList(this.params, Param.class.getClassLoader());
    }

    public static final Creator<TrackerFirebase> CREATOR = new Creator<TrackerFirebase>() {
        @Override
        public TrackerFirebase createFromParcel(Parcel source) {
            return new TrackerFirebase(source);
        }

        @Override
        public TrackerFirebase[] newArray(int size) {
            return new TrackerFirebase[size];
        }
    };
}
