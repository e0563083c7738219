package com.jalvivio.utils;

import android.os.Parcel;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvivio.rest.ResponseLogConverter;

import java.io.IOException;
import java.util.List;

/**
 * Carries values that are not Parcelable (JSON trees, polymorphic models and lists of them) through
 * a Parcel as JSON strings written with the app's shared ObjectMapper. A null value is written as
 * a null string and read back as null; each read must sit at the position of its write.
 */
public class StoreUtil {

    public static void writeDataToParcel(Parcel dest, ObjectNode data) {
        writeAsJsonToParcel(dest, data);
    }

    public static ObjectNode readDataFromParcel(Parcel in) {
        return readAsJsonFromParcel(in, ObjectNode.class);
    }

    public static void writeAsJsonToParcel(Parcel dest, Object value) {
        String json = null;
        if (value != null) {
            try {
                json = mapper().writeValueAsString(value);
            } catch (IOException e) {
                Logger.log(e);
            }
        }
        dest.writeString(json);
    }

    public static <T> T readAsJsonFromParcel(Parcel in, Class<T> clazz) {
        String json = in.readString();
        if (json == null) {
            return null;
        }
        try {
            return mapper().readValue(json, clazz);
        } catch (IOException e) {
            Logger.log(e);
            return null;
        }
    }

    public static <T> void writeListAsJSONToParcel(Parcel dest, List<T> list) {
        writeAsJsonToParcel(dest, list);
    }

    public static <T> List<T> readListFromJSONParcel(Parcel in, Class<T> clazz) {
        String json = in.readString();
        if (json == null) {
            return null;
        }
        ObjectMapper mapper = mapper();
        try {
            return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
        } catch (IOException e) {
            Logger.log(e);
            return null;
        }
    }

    private static ObjectMapper mapper() {
        return ResponseLogConverter.getSharedMapper();
    }
}
