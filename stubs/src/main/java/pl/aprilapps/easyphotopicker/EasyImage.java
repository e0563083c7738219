// Stands in for the EasyImage library (pl.aprilapps.easyphotopicker), which no registry here serves.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EasyImage {

    private static final int REQUEST_DOCUMENTS = 0x3A61;
    private static final int REQUEST_CAMERA = 0x3A62;
    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_TYPE = "type";

    public enum ImageSource {GALLERY, DOCUMENTS, CAMERA}

    public interface Callbacks {
        void onImagePicked(File imageFile, ImageSource source, int type);

        void onImagePickerError(Exception e, ImageSource source, int type);
    }

    public static final class Configuration {
        private final Context context;

        Configuration(Context context) {
            this.context = context.getApplicationContext();
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs(context).edit().putString(KEY_FOLDER, folderName).apply();
            return this;
        }
    }

    private EasyImage() {
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void openDocuments(Fragment fragment, int type) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        open(fragment, intent, REQUEST_DOCUMENTS, type);
    }

    // Without EXTRA_OUTPUT the camera app returns its picture as a Bitmap in the "data" extra.
    public static void openCamera(Fragment fragment, int type) {
        // The camera's small thumbnail is saved here, unlike EasyImage, which gives the camera a
        // file to write the full-size photo to.
        open(fragment, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA, type);
    }

    private static void open(Fragment fragment, Intent intent, int requestCode, int type) {
        prefs(fragment.requireContext()).edit().putInt(KEY_TYPE, type).apply();
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        ImageSource source;
        if (requestCode == REQUEST_DOCUMENTS) source = ImageSource.DOCUMENTS;
        else if (requestCode == REQUEST_CAMERA) source = ImageSource.CAMERA;
        else return;
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        // A cancelled or failed pick returns with no callback at all, while EasyImage reports it
        // through the callbacks' onCanceled.
        if (resultCode != Activity.RESULT_OK) return;
        try {
            File folder = new File(activity.getCacheDir(), prefs(activity).getString(KEY_FOLDER, "EasyImage"));
            if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
            File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                if (source == ImageSource.CAMERA) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap == null) throw new IOException("Camera returned no image");
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } else {
                    try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                        if (in == null) throw new IOException("Cannot open " + data.getData());
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                }
            }
            callbacks.onImagePicked(file, source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
