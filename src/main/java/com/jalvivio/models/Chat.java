/*
 * Models a chat configuration whose concrete class Jackson picks from the "type" JSON property.
 * The generic parameter ties each subclass to its own Parcelable data class, held in data.
 * Parceling is split in two: the base class writes and reads type, and each subclass adds its data
 * afterwards. For that reason a subclass's Parcel constructor must call super first. The nested
 * ZopimChatData is the data of ZopimChat, and ZopimVisitor is the visitor held inside that data.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.appearance.Color;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The type id "zopim" maps to ZopimChat, and a new chat kind needs an entry here. Because
 * defaultImpl is Void, Jackson produces null for an unlisted type id instead of failing. Because
 * visible is true, the type value also fills the type field.
 */
@JsonSubTypes({
        @JsonSubTypes.Type(name = Chat.ZOPIM, value = Chat.ZopimChat.class)
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, defaultImpl = Void.class, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true)
public abstract class Chat<CHAT_DATA_CLASS extends Parcelable> implements Parcelable {

    public static final String ZOPIM = "zopim";

    // Declared here but parceled only by subclasses, since only they know the concrete class to
    // read back.
    @JsonProperty
    CHAT_DATA_CLASS data;

    @JsonProperty
    String type;

    public Chat() {
    }

    public CHAT_DATA_CLASS getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Writes only type. Subclasses call this first and then append their data.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
    }

    protected Chat(Parcel in) {
        this.type = in.readString();
    }

    // Binds data to ZopimChatData. Its Parcel layout is type followed by the data Parcelable.
    public static class ZopimChat extends Chat<Chat.ZopimChatData> {
        public static final Creator<Chat.ZopimChat> CREATOR = new Creator<Chat.ZopimChat>() {
            @Override
            public Chat.ZopimChat createFromParcel(Parcel source) {
                return new Chat.ZopimChat(source);
            }

            @Override
            public Chat.ZopimChat[] newArray(int size) {
                return new Chat.ZopimChat[size];
            }
        };


        public ZopimChat() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.data, flags);
        }

        /**
         * super(in) must run first so that type is consumed before data is read, matching the
         * order in writeToParcel.
         */
        protected ZopimChat(Parcel in) {
            super(in);
            this.data = in.readParcelable(ZopimChatData.class.getClassLoader());
        }
    }

    // Visitor contact details as name, email and phone strings, parceled in that order.
    @JsonIgnoreProperties
    public static class ZopimVisitor implements Parcelable {
        public static final Creator<Chat.ZopimVisitor> CREATOR = new Creator<Chat.ZopimVisitor>() {
            @Override
            public Chat.ZopimVisitor createFromParcel(Parcel source) {
                return new Chat.ZopimVisitor(source);
            }

            @Override
            public Chat.ZopimVisitor[] newArray(int size) {
                return new Chat.ZopimVisitor[size];
            }
        };

        @JsonProperty
        String name;
        @JsonProperty
        String email;
        @JsonProperty
        String phone;

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.email);
            dest.writeString(this.phone);
        }

        public ZopimVisitor() {
        }

        protected ZopimVisitor(Parcel in) {
            this.name = in.readString();
            this.email = in.readString();
            this.phone = in.readString();
        }
    }

    // Settings for a ZopimChat: account key, visitor, department, back button icon id, three
    // navbar colors and tags.
    @JsonIgnoreProperties
    public static class ZopimChatData implements Parcelable {
        public static final Creator<Chat.ZopimChatData> CREATOR = new Creator<Chat.ZopimChatData>() {
            @Override
            public Chat.ZopimChatData createFromParcel(Parcel source) {
                return new Chat.ZopimChatData(source);
            }

            @Override
            public Chat.ZopimChatData[] newArray(int size) {
                return new Chat.ZopimChatData[size];
            }
        };

        /**
         * The JSON keys use snake case and are mapped onto camelCase fields through the value
         * attribute.
         */
        @JsonProperty(value = "account_key")
        String accountKey;
        @JsonProperty
        ZopimVisitor visitor;
        @JsonProperty
        String department;
        @JsonProperty(value = "back_button_icon_id")
        String backButtonIconId;

        @JsonProperty(value = "navbar_title_color")
        Color navbarTitleColor;
        @JsonProperty(value = "navbar_background_color")
        Color navbarBackgroundColor;
        @JsonProperty(value = "navbar_text_color")
        Color navbarTextColor;
        /**
         * Starts empty, so JSON without a tags key gives an empty list. An explicit JSON null
         * leaves it null, and a null list also reads back as null from a Parcel.
         */
        @JsonProperty
        List<String> tags = new ArrayList<>();

        public String getAccountKey() {
            return accountKey;
        }

        public String getBackButtonIconId() {
            return backButtonIconId;
        }

        public String getDepartment() {
            return department;
        }

        public Color getNavbarBackgroundColor() {
            return navbarBackgroundColor;
        }

        public Color getNavbarTextColor() {
            return navbarTextColor;
        }

        public Color getNavbarTitleColor() {
            return navbarTitleColor;
        }

        public List<String> getTags() {
            return tags;
        }

        public ZopimVisitor getVisitor() {
            return visitor;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eight values in a fixed order. The constructor reads the three colors in the same
         * title, background, text sequence, so reordering only one side would swap the colors.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.accountKey);
            dest.writeParcelable(this.visitor, flags);
            dest.writeString(this.department);
            dest.writeString(this.backButtonIconId);
            dest.writeParcelable(this.navbarTitleColor, flags);
            dest.writeParcelable(this.navbarBackgroundColor, flags);
            dest.writeParcelable(this.navbarTextColor, flags);
            dest.writeStringList(this.tags);
        }

        public ZopimChatData() {
        }

        protected ZopimChatData(Parcel in) {
            this.accountKey = in.readString();
            this.visitor = in.readParcelable(ZopimVisitor.class.getClassLoader());
            this.department = in.readString();
            this.backButtonIconId = in.readString();
            this.navbarTitleColor = in.readParcelable(Color.class.getClassLoader());
            this.navbarBackgroundColor = in.readParcelable(Color.class.getClassLoader());
            this.navbarTextColor = in.readParcelable(Color.class.getClassLoader());
            this.tags = in.createStringArrayList();
        }
    }

}
