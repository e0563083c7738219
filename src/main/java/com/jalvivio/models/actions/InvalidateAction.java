/*
 * Describes an invalidation through an optional version, a tag list and an optional screen ID. The
 * screen ID may hold a special expression, which evaluateSpecialExpression resolves in place
 * against a ScreenContext. The fields are parcelled in version, tags, screen ID order after the
 * superclass data. Beyond the superclass part, only tags and version feed the UI hash.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvalidateAction extends Action {


    @JsonProperty
    Long version;

    /**
     * Starts as an empty list, so JSON without tags yields an empty list rather than null. An
     * explicit JSON null can still set it to null.
     */
    @JsonProperty
    List<String> tags = new ArrayList<>();

    @JsonProperty(value = "invalid_screen_id")
    String invalidScreenId;


    public List<String> getTags() {
        return tags;
    }


    public Long getVersion() {
        return version;
    }


    public String getInvalidScreenId() {
        return invalidScreenId;
    }


    /**
     * The superclass resolves its own expressions first. invalidScreenId is replaced only when it
     * contains a special expression, so a plain ID stays untouched. The action is changed in
     * place, so a second call sees the already resolved value.
     */
    @Override
    public void evaluateSpecialExpression(ScreenContext context) {
        super.evaluateSpecialExpression(context);
        if (containsSpecialExpression(invalidScreenId)) {
            invalidScreenId = evaluateSpecialExpression(context, invalidScreenId);
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue tags the type, so a null version is written and read back as a null Long.
        dest.writeValue(this.version);
        dest.writeStringList(this.tags);
        dest.writeString(this.invalidScreenId);
    }


    public InvalidateAction() {
    }


    protected InvalidateAction(Parcel in) {
        super(in);
        this.version = (Long) in.readValue(Long.class.getClassLoader());
        this.tags = in.createStringArrayList();
        this.invalidScreenId = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<InvalidateAction> CREATOR =
            new Parcelable.Creator<InvalidateAction>() {

            @Override
            public InvalidateAction createFromParcel(Parcel source) {
                return new InvalidateAction(source);
            }

            @Override
            public InvalidateAction[] newArray(int size) {
                return new InvalidateAction[size];
            }
        };


    @Override
    public int getUiHashCode() {
        // Hashes tags and version on top of the superclass hash; invalidScreenId is not an input,
        // so changing only the screen ID leaves the inputs unchanged.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), tags, version);
    }
}
