/*
 * Reports the result of an image pick: the picker that asked for it, whether the image came from
 * the camera or the gallery, and either the picked file or the failure. Each constructor fills
 * only one of file and exception, so the other stays null, and receivers tell success from failure
 * by which one is set.
 */
package com.jalvivio.event;

import com.jalvivio.models.ImagePicker;

import java.io.File;

import pl.aprilapps.easyphotopicker.EasyImage;

public class ImagePickerEvent {

    public enum SOURCE {
        CAMERA,
        GALLERY;

        /**
         * CAMERA maps to CAMERA and every other library source falls through to GALLERY. A null
         * argument throws NullPointerException from the switch.
         */
        public static SOURCE get(EasyImage.ImageSource imageSource) {
            switch (imageSource) {
                case CAMERA:
                    return SOURCE.CAMERA;
                default:
                    return SOURCE.GALLERY;
            }
        }
    }

    ImagePicker imagePicker;
    File imageFile;
    Exception exception;
    SOURCE source;

    public ImagePickerEvent(ImagePicker imagePicker, SOURCE source, File imageFile) {
        this.imagePicker = imagePicker;
        this.imageFile = imageFile;
        this.source = source;
    }

    /**
     * This is the failure path, so imageFile is left null.
     */
    public ImagePickerEvent(ImagePicker imagePicker, SOURCE source,Exception exception) {
        this.imagePicker = imagePicker;
        this.exception = exception;
        this.source = source;
    }

    public Exception getException() {
        return exception;
    }

    public File getImageFile() {
        return imageFile;
    }

    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    public SOURCE getSource() {
        return source;
    }
}
