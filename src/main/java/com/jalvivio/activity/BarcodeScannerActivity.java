/*
 * Activity that scans barcodes with a ZXingScannerView and returns the first decoded code to its
 * caller. On resume it restricts the formats, decorates the navbar from the BarcodeScanner model,
 * registers itself as result handler, and starts the camera if permission is granted or requests
 * it if not; on pause it stops the camera. handleResult packs the text and format into a
 * BarcodeResult and finishes with RESULT_OK, while the close button finishes with RESULT_CANCELED.
 * The barcodeScanner and view fields are filled by a subclass before these callbacks run.
 */
package com.jalvivio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvivio.models.BarcodeResult;
import com.jalvivio.models.BarcodeScanner;
import com.jalvivio.models.Icon;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@SuppressLint("Registered")
public class BarcodeScannerActivity extends JalvivioActivity implements ZXingScannerView.ResultHandler{

    /**
     * Request code matched in onRequestPermissionsResult; other codes are ignored there.
     */
    private static final int REQUEST_CAMERA = 3;

    String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    BarcodeScanner barcodeScanner;
    ZXingScannerView scannerView;
    ImageButton closeButtonView;
    ImageView navbarBckView;
    TextView titleView;

    /**
     * Bound to the close button by the subclass; reports cancellation to the caller.
     */
    void onClickCloseIcon() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Formats are set first so that the filter is in place before checkPermission may start
        // the camera.
        setFormats();
        if (barcodeScanner.getCloseIconId() != null) {
            closeButtonView.setImageURI(Uri.fromFile(new File(Icon.getPath(this,barcodeScanner.getCloseIconId(),null, null))));
        }
        ScreenUtils.initText(barcodeScanner.getTitle(), titleView, -1);
        if (barcodeScanner.getGradientIconId() != null) {
            navbarBckView.setImageURI(Uri.fromFile(new File(Icon.getPath(this,barcodeScanner.getGradientIconId(),null, null))));
        }
        scannerView.setResultHandler(this);
        scannerView.setLaserEnabled(false);
        checkPermission();
    }

    /**
     * Maps the model's filter names to ZXing formats: unknown names are skipped, a null list
     * enables all three supported formats, and an empty list yields an empty format list. For
     * example, ["qr_code","upc"] gives [QR_CODE].
     */
    void setFormats() {
        if (barcodeScanner != null) {
            List<String> formats = barcodeScanner.getBarcodeFilter();
            List<BarcodeFormat> barcodeFormats = new ArrayList<>();
            if (formats != null) {
                for (String format : formats) {
                    switch (format) {
                        case "ean_8":
                            barcodeFormats.add(BarcodeFormat.EAN_8);
                            break;
                        case "ean_13":
                            barcodeFormats.add(BarcodeFormat.EAN_13);
                            break;
                        case "qr_code":
                            barcodeFormats.add(BarcodeFormat.QR_CODE);
                            break;
                    }
                }
            } else {//add all formats
                barcodeFormats.addAll(Arrays.asList(BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.QR_CODE));
            }
            scannerView.setFormats(barcodeFormats);
        }
    }

    public void checkPermission() {
        int permission = ContextCompat.checkSelfPermission(this, CAMERA_PERMISSION);
        // Only the granted and denied results are handled: granted starts the camera at once, and
        // denied triggers the system permission request.
        switch (permission) {
            case PackageManager.PERMISSION_GRANTED:
                scannerView.startCamera();
                break;
            case PackageManager.PERMISSION_DENIED:
                requestCameraPermission();
                break;
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        Logger.log(Logger.PRIORITY.INFO, "BarcodeScannerActivity", rawResult.getText());
        Logger.log(Logger.PRIORITY.INFO, "BarcodeScannerActivity", rawResult.getBarcodeFormat().toString());
        BarcodeResult barcodeResult = new BarcodeResult();
        barcodeResult.setValue(rawResult.getText());
        barcodeResult.setCodeType(rawResult.getBarcodeFormat().toString());
        Intent intent = new Intent();
        intent.putExtra("EXTRA_RESULT", barcodeResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A missing or denied grant finishes the activity without a result intent.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scannerView.stopCamera();
                } else {
                    finish();
                }
                break;
        }
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{CAMERA_PERMISSION}, REQUEST_CAMERA);
    }
}
