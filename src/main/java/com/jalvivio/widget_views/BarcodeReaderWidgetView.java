/*
 * Embeds a camera barcode scanner in a screen widget and stores the first decoded text as screen
 * user data before running the widget's behavior. bind builds a decoder from the widget's format
 * filter, sizes the scanner and overlay icon, starts continuous decoding and checks the camera
 * permission. A missing permission is requested, and the answer comes back as a bus event. The
 * shared isScanningStopped flag lets one result through until a StartScanAction clears it.
 * StopScanAction, activity pause and detaching all halt the camera.
 */
package com.jalvivio.widget_views;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvivio.event.LifeCycleChangeEvent;
import com.jalvivio.event.OnPermissionResultEvent;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.StartScanAction;
import com.jalvivio.models.actions.StopScanAction;
import com.jalvivio.models.widgets.BarcodeReaderWidget;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.squareup.otto.Subscribe;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarcodeReaderWidgetView extends WidgetView<BarcodeReaderWidget> {

    String CAMERA_PERMISSION = Manifest.permission.CAMERA;

    BarcodeView scannerView;

    ImageView overlayIconView;

    public BarcodeReaderWidgetView(Context context) {
        super(context);
    }

    /**
     * Returns early while scannerView is unassigned, which happens when children are added during
     * inflation before the views are looked up. If permission is granted, the camera is paused and
     * restarted through onResumeDelayed, which a subclass may defer. If it is denied, the
     * permission is requested and the answer arrives in onPermissionChange.
     */
    public void checkPermission() {

        if (scannerView == null) {
            return;
        }

        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), CAMERA_PERMISSION);

        switch (cameraPermission) {
            case PackageManager.PERMISSION_GRANTED:
                scannerView.pause();
                onResumeDelayed();
                break;

            case PackageManager.PERMISSION_DENIED:
                requestCameraPermission();
                break;
        }
    }

    /**
     * Latch shared by handleAction and handleResult. It is true after a code is consumed or a stop
     * action, and later decodes are dropped until a StartScanAction resets it.
     */
    private boolean isScanningStopped = false;

    @Override
    protected boolean handleAction(Action action) {
        Logger.log(Logger.PRIORITY.INFO, "BarcodeReaderWidgetView", "handleAction " + action);
        // Start clears the latch and resumes the camera. Stop pauses only once, so a repeated stop
        // is logged and ignored. Both actions count as handled, and any other action goes to the
        // base class.
        if (StartScanAction.class.isInstance(action)) {
            isScanningStopped = false;
            scannerView.resume()
            ;
            return true;
        } else if (StopScanAction.class.isInstance(action)) {
            if (!isScanningStopped) {
                isScanningStopped = true;
                scannerView.pause();
            } else {
                Logger.log(Logger.PRIORITY.INFO, "BarcodeReaderWidgetView", "handleAction " + action + " ignored");
            }
            return true;
        }
        return super.handleAction(action);
    }


    /**
     * Runs for every continuous decode, but only the first one after the latch clears is used. The
     * camera is paused and the text stored under the widget's item id before
     * executor.onCodeScanned runs the behavior.
     */
    public void handleResult(BarcodeResult result) {

        if (!isScanningStopped) {
            Logger.log(Logger.PRIORITY.INFO, "BarcodeReaderWidgetView", "on new code " + result);
            isScanningStopped = true;
            scannerView.pause();
            screenContext.putUserData(widget.getItemId(), result.getText(), widget.getWidgetData());
            executor.onCodeScanned(widget.getBehavior());
        } else {
            Logger.log(Logger.PRIORITY.INFO, "BarcodeReaderWidgetView", "on new code ignored");
        }

    }

    /**
     * Clips children to this view's bounds, outline and padding; the scanner's outline comes from
     * its background.
     */
    void initUI() {
        setClipChildren(true);
        setClipToOutline(true);
        scannerView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        setClipToPadding(true);


    }

    /**
     * Keeps the camera in step with the activity; states other than resume and pause are ignored.
     */
    @Subscribe
    public void onActivityLifeCycleChange(LifeCycleChangeEvent event) {
        switch (event.getState()) {
            case ON_RESUME:
                scannerView.resume();
                break;
            case ON_PAUSE:
                scannerView.pause();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scannerView.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops decoding and leaves the bus, so events no longer reach a detached view.
        super.onDetachedFromWindow();
        scannerView.stopDecoding();
        jalvivioBus.unregister(this);
    }

    @Subscribe
    public void onPermissionChange(OnPermissionResultEvent event) {
        // Request code 3 matches the one passed in requestCameraPermission. Only a first grant
        // result of PERMISSION_GRANTED restarts the camera, and an empty result array is ignored.
        if (event.getRequestCode() == 3) {
            int[] res = event.getGrantResults();

            if (res.length > 0 && res[0] == PackageManager.PERMISSION_GRANTED) {
                scannerView.resume();
                scannerView.decodeContinuous(result -> handleResult(result));
            }
        }
    }

    void onResumeDelayed() {
        scannerView.resume();
        scannerView.decodeContinuous(result -> handleResult(result));
    }


    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        checkPermission();
        jalvivioBus.register(this);
    }

    @Override
    public void bind(ScreenContext context, BarcodeReaderWidget widget, int position) {

        super.bind(context, widget, position);
        // Only qr_code, ean_8 and ean_13 are recognised and other names are skipped, so a filter
        // of unknown names yields no formats. A null filter falls back to all three.
        List<String> barcodeFilter = widget.getBarcodeFilter();

        List<BarcodeFormat> formats = new ArrayList<>();
        if (barcodeFilter != null) {
            for (String code : barcodeFilter) {
                switch (code) {
                    case "qr_code":
                        formats.add(BarcodeFormat.QR_CODE);
                        break;
                    case "ean_8":
                        formats.add(BarcodeFormat.EAN_8);
                        break;
                    case "ean_13":
                        formats.add(BarcodeFormat.EAN_13);
                        break;
                }
            }


        } else {
            Collections.addAll(formats, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.QR_CODE);
        }
        // TRY_HARDER asks ZXing to spend more effort per frame, and UTF-8 is the character set for
        // decoded text.
        scannerView.setDecoderFactory(new DefaultDecoderFactory(formats, Collections.singletonMap(DecodeHintType.TRY_HARDER, true), StandardCharsets.UTF_8.name(), 2));

        // Decoding starts at once; checkPermission below then pauses and restarts it, or requests
        // the permission.
        scannerView.resume();
        scannerView.decodeContinuous(result -> handleResult(result));

        scannerView.setPadding(0, 0, 0, 0);

        ScreenUtils.setSize(widget.getScannerWidth(), widget.getScannerHeight(), scannerView);

        checkPermission();
        ScreenUtils.initIcon(widget.getOverlayIcon(), overlayIconView);
        // The overlay icon gets the scanner's width and height so it covers the scanning area.
        ScreenUtils.setSize(widget.getScannerWidth(), widget.getScannerHeight(), overlayIconView);

    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(getScreenActivity(), new String[]{CAMERA_PERMISSION}, 3);

    }
}
