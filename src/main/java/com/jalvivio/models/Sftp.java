/*
 * Carries SFTP file-transfer settings read from JSON: host, port, directory path, filename,
 * username, password and a notification label. It can also pass them between Android components as
 * a Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must be changed together.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Sftp implements Parcelable {

    @JsonProperty
    String host;

    /**
     * The initializer, not defaultValue, is what keeps port 22 when JSON omits it.
     */
    @JsonProperty(defaultValue = "22")
    int port = 22;

    @JsonProperty
    String path;

    @JsonProperty
    String filename;

    @JsonProperty
    String password;

    @JsonProperty
    String username;

    @JsonProperty("notification_label")
    String notificationLabel;

    public Sftp() {

    }

    protected Sftp(Parcel in) {
        host = in.readString();
        port = in.readInt();
        path = in.readString();
        filename = in.readString();
        password = in.readString();
        username = in.readString();
        notificationLabel = in.readString();
    }

    public static final Creator<Sftp> CREATOR = new Creator<Sftp>() {
        @Override
        public Sftp createFromParcel(Parcel in) {
            return new Sftp(in);
        }

        @Override
        public Sftp[] newArray(int size) {
            return new Sftp[size];
        }
    };

    public String getFilename() {
        return filename;
    }

    public String getFullPath() {
        // Joins path and filename with exactly one slash. Path "/in" or "/in/" with filename
        // "a.csv" both give "/in/a.csv". A null path throws, and an empty path fails on
        // charAt(-1).
        return path.charAt(path.length() - 1) == '/' ? path + filename : path + '/' + filename;
    }

    public String getHost() {
        return host;
    }

    public String getNotificationLabel() {
        return notificationLabel;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }

    public int getPort() {
        return port;
    }


    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        // 0 reports no special objects such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeString(path);
        dest.writeString(filename);
        dest.writeString(password);
        dest.writeString(username);
        dest.writeString(notificationLabel);
    }
}
