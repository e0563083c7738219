/*
 * Model for an image upload widget: title, icon, image, border, container, progress bar color,
 * validation, upload target settings and output settings, read from JSON under the type name
 * image_uploader. It also travels between Android components as a Parcel, writing its fields after
 * the base class's fields and reading them back in the same order. The string constants name
 * failure cases for the upload, connection, camera and permission steps, and
 * CameraPermissionException carries a permission string.
 */
package com.jalvivio.models.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Border;
import com.jalvivio.models.Container;
import com.jalvivio.models.Icon;
import com.jalvivio.models.Image;
import com.jalvivio.models.ImageOutput;
import com.jalvivio.models.Sftp;
import com.jalvivio.models.Text;
import com.jalvivio.models.Validation;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("image_uploader")
public class ImageUploaderWidget extends ScreenWidget {
    /**
     * Error identifiers for the upload, connection, camera and permission steps; compare against
     * these constants rather than retyping the literals.
     */
    public static final String ERROR_SFTP_UPLOAD_FAILED = "sftp_upload_failed";
    public static final String ERROR_SFTP_CONNECT_FAILED = "sftp_connect_failed";
    public static final String ERROR_CAMERA_FAILED = "camera_failed";
    public static final String ERROR_CAMERA_PERMISSION_FAILED = "camera_permission_failed";
    public static final String ERROR_GALLERY_PERMISSON_FAILED = "gallery_permisson_failed";

    @JsonProperty
    Icon icon;
    @JsonProperty("local_filename")
    String localFilename;
    @JsonProperty
    Container container;
    @JsonProperty
    Validation validation;
    @JsonProperty
    Image image;
    @JsonProperty
    Border border;
    @JsonProperty
    Text title;
    @JsonProperty
    Sftp sftp;
    @JsonProperty("progress_bar_color")
    Color progressBarColor;
    @JsonProperty("image_output")
    ImageOutput imageOutput;

    public Border getBorder() {
        return border;
    }

    public Container getContainer() {
        return container;
    }

    public Icon getIcon() {
        return icon;
    }

    public Image getImage() {
        return image;
    }

    public ImageOutput getImageOutput() {
        return imageOutput;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public String getLocalFilename() {
        return localFilename;
    }

    public Color getProgressBarColor() {
        return progressBarColor;
    }

    public Sftp getSftp() {
        return sftp;
    }

    public Text getTitle() {
        return title;
    }

    @Override
    public int getUiHashCode() {
        // Only border, container, icon, image, progress bar color and title join the inherited
        // hash; local filename, upload settings, validation and output settings leave the hash,
        // and the item id derived from it, unchanged.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), border,
                container, icon, image, progressBarColor,
                title);
    }

    @Override
    public Validation getValidation() {
        return validation;
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents for this parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the Parcel constructor reads them back with super(in) before its
        // own, so the two orders must stay identical.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.border, flags);
        dest.writeParcelable(this.container, flags);
        dest.writeParcelable(this.icon, flags);
        // The image is written as a Serializable rather than a Parcelable and is read back with
        // readSerializable and a cast.
        dest.writeSerializable(this.image);
        dest.writeParcelable(this.title, flags);
        dest.writeParcelable(this.progressBarColor, flags);
        dest.writeParcelable(this.validation, flags);
        dest.writeParcelable(this.sftp, flags);
        dest.writeParcelable(this.imageOutput, flags);
    }

    public ImageUploaderWidget() {
    }

    protected ImageUploaderWidget(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: border, container, icon, image, title,
        // progress bar color, validation, sftp, image output; any mismatch shifts every later
        // field.
        super(in);
        this.border = in.readParcelable(Border.class.getClassLoader());
        this.container = in.readParcelable(Container.class.getClassLoader());
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.image = (Image) in.readSerializable();
        this.title = in.readParcelable(Text.class.getClassLoader());
        this.progressBarColor = in.readParcelable(Color.class.getClassLoader());
        this.validation = in.readParcelable(Validation.class.getClassLoader());
        this.sftp = in.readParcelable(Sftp.class.getClassLoader());
        this.imageOutput = in.readParcelable(ImageOutput.class.getClassLoader());
    }

    /**
     * Required by the Android Parcelable mechanism to rebuild single instances and arrays of this
     * widget from a Parcel.
     */
    public static final Parcelable.Creator<ImageUploaderWidget> CREATOR = new Parcelable.Creator<ImageUploaderWidget>() {
        @Override
        public ImageUploaderWidget createFromParcel(Parcel source) {
            return new ImageUploaderWidget(source);
        }

        @Override
        public ImageUploaderWidget[] newArray(int size) {
            return new ImageUploaderWidget[size];
        }
    };

    /**
     * Checked exception that keeps a permission string next to a fixed message.
     */
    public static class CameraPermissionException extends Exception {
        String permission;

        public CameraPermissionException(String permission) {
            super("Camera requeires permission");
            this.permission = permission;
        }

        public String getPermission() {
            return permission;
        }
    }
}
