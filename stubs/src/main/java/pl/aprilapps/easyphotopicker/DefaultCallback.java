// Stands in for the EasyImage library (pl.aprilapps.easyphotopicker), which no registry here serves.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }
}
