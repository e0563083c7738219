/*
 * Hosts a stack of server-described screens as fragments in one container, runs app initialisation
 * and reacts to actions posted on the event bus. While no init response is stored, onResume sends
 * an init request; onRequestSuccess stores it in InitSingleton, and later hiding the splash screen
 * lets the ActionResolver handle pending intents, deep links and push messages. pushScreen and
 * popScreen keep fragment transactions and the stack in ScreenStateSingleton in step, and entries
 * pushed without animation are counted as modal. Other handlers register the FCM token, download
 * and unpack asset zips, sync geofences and launch voice recognition, with results coming back
 * through onActivityResult or the bus. The SpiceManager is started in onStart and told to stop in
 * onStop, and every API request here is executed through it.
 */
package com.jalvivio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.AssetsUpdateResultEvent;
import com.jalvivio.event.ChangeFCMTokenEvent;
import com.jalvivio.event.ImageGalleryCloseEvent;
import com.jalvivio.event.LifeCycleChangeEvent;
import com.jalvivio.event.OnForegroundPushnotificationEvent;
import com.jalvivio.event.OnNFCTagDiscover;
import com.jalvivio.event.OnPermissionResultEvent;
import com.jalvivio.event.OnScreenRepeatInitRequestEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.fragment.ScreenFragment;
import com.jalvivio.fragment.ScreenFragment_;
import com.jalvivio.fragment.SimpleScreenFragment;
import com.jalvivio.fragment.dialog.ErrorDialog;
import com.jalvivio.fragment.dialog.GooglePlayServicesErrorDialogFragment_;
import com.jalvivio.models.ActionSource;
import com.jalvivio.models.AppInfo;
import com.jalvivio.models.Destination;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.StackEntry;
import com.jalvivio.models.VoiceResult;
import com.jalvivio.models.actions.ApiAction;
import com.jalvivio.models.actions.AssetsUpdateAction;
import com.jalvivio.models.actions.GalleryOpenAction;
import com.jalvivio.models.actions.InitGeofencingAction;
import com.jalvivio.models.actions.InvalidateAction;
import com.jalvivio.models.actions.InvalidateWidgetsAction;
import com.jalvivio.models.actions.PopAction;
import com.jalvivio.models.actions.PushAction;
import com.jalvivio.models.actions.ReinitAction;
import com.jalvivio.models.actions.VoiceRecognizerOpenAction;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.preferences.MultiStoreUtil;
import com.jalvivio.request.ActionResolveRequest;
import com.jalvivio.request.ApplicationTokenRequest;
import com.jalvivio.request.ApplicationTokenRequest_;
import com.jalvivio.request.FileRequest;
import com.jalvivio.request.FileRequest_;
import com.jalvivio.request.InitRequest;
import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.response.InitResponse;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.service.GeofenceTransitionsIntentService;
import com.jalvivio.service.spice.ScreenSpiceService;
import com.jalvivio.singletons.InitSingleton;
import com.jalvivio.singletons.TrackersIndexersSingleton;
import com.jalvivio.utils.ActionResolver;
import com.jalvivio.utils.DebugToast;
import com.jalvivio.utils.FileUtils;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.NfcUtils;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ErrorHandler;
import com.jalvivio.utils.screen.GlideApp;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenStateSingleton;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.screen.SplashScreen;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Also the listener of the init request: requestInit passes this activity to the SpiceManager, so
 * onRequestSuccess and onRequestFailure below receive the InitResponse.
 */
@SuppressLint("Registered")
public class ScreenActivity extends JalvivioActivity implements RequestListener<InitResponse> {

    private static final String TAG = "JalvivioActivity";
    /**
     * Request code given to the Play Services error dialog in checkGooglePlayServices.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 200;
    /**
     * Tag of the root home fragment and of its stack entry. addInitiallyHomeScreenFragment looks
     * it up to avoid adding a second home fragment when one already exists in the fragment
     * manager.
     */
    private static final String FRG_TAG_HOME = "home";
    private static final int REQUEST_GELLERY_ACTIVITY = 5654;
    /**
     * Request code for the speech recognizer; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_VOICE_RECOGNITION = 6651;

    /**
     * Destination of the home screen, created with FRG_TAG_HOME and no target when the home
     * fragment is first added.
     */
    Destination destination;

    /**
     * Passed to the home fragment builder as its defaultNavbarHidden flag.
     */
    boolean defaultNavbarHidden = false;

    /**
     * Runs server behaviours (init, voice result, back key, asset update results). No assignment
     * appears in this class, and onCreate already dereferences it, so it must be set before
     * onCreate runs.
     */
    ScreenActionExecutor actionExecutor;

    /**
     * Processes intents, Branch links, push messages and deep links. Resolution of pending work is
     * triggered when the splash screen is hidden.
     */
    ActionResolver actionResolver;

    TrackersIndexersSingleton trackersIndexersSingleton;

    /**
     * Holds the screen stacks, modal stacks and shared screen data that every navigation method
     * reads and changes. Its contents are saved and restored with the instance state.
     */
    ScreenStateSingleton screenStateSingleton;

    InitRequest initRequest;

    View mainContainer;

    View root;

    SplashScreen splashScreen;

    /**
     * Holds the last InitResponse. isInitialized decides in onResume whether to request init, and
     * in registerFCMToken whether the token may be sent.
     */
    InitSingleton initSingleton;

    ActionResolveRequest actionResolveRequest;

    /**
     * Created in onCreate, started in onStart and asked to stop in onStop; init, action resolve,
     * token and file requests all run through it.
     */
    private SpiceManager mSpiceManager;
    /**
     * Built in onCreate with the location API, connected by connectToGoogleApi and disconnected in
     * onStop when connected or connecting.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Set once a resolution flow or error dialog has been started, so further connection failures
     * only log instead of opening another one.
     */
    boolean resolvingError = false;

    /**
     * Last voice action, kept so onActivityResult can send its data together with the recognized
     * text.
     */
    VoiceRecognizerOpenAction voiceRecognizerOpenAction;

    /**
     * One RecycledViewPool shared through getViewPool, so lists in different screen fragments can
     * reuse each other's item views.
     */
    RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    /**
     * Starts true, so onCreate does not resolve pending actions before init.
     * setSplashScreenVisibility keeps it current, and initUi reapplies it.
     */
    boolean splashScreenVisible = true;

    /**
     * Created lazily by getGeofencePendingIntent and reused for both geofence registration and the
     * direct send.
     */
    PendingIntent mGeofencePendingIntent;

    /**
     * Seeded with the current time and used only to build random fragment tags in
     * getNewFragmentTag.
     */
    Random random = new Random(System.currentTimeMillis());

    /**
     * On suspension the client is reconnected through connectToGoogleApi, which again checks Play
     * Services first.
     */
    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            Logger.log(Logger.PRIORITY.DEBUG, TAG, "GoogleAPIClient connect Ok");
        }

        @Override
        public void onConnectionSuspended(int i) {
            connectToGoogleApi();
        }
    };
    /**
     * Three outcomes: if a resolution or dialog is already in progress, only log; if the failure
     * has a resolution, launch it; otherwise show the Play Services error dialog. Both of the last
     * two set resolvingError first.
     */
    GoogleApiClient.OnConnectionFailedListener connectionFailedListener = (connectionResult) -> {
        Logger.log(Logger.PRIORITY.ERROR, TAG, "GoogleAPIClient connect failed");
        if (resolvingError) {
            Logger.log(Logger.PRIORITY.ERROR, TAG, "Error is currently resolving");
        } else if (connectionResult.hasResolution()) {
            try {
                resolvingError = true;
                // Launches the Play Services resolution UI for result with request code 1.
                connectionResult.startResolutionForResult(this, 1);
            } catch (IntentSender.SendIntentException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // If the resolution intent cannot be sent, the exception is recorded and a
                // reconnect is attempted. resolvingError stays true, so later failures take the
                // logging branch.
                connectToGoogleApi();
            }
        } else {
            resolvingError = true;
            GooglePlayServicesErrorDialogFragment_.builder().errorCode(connectionResult.getErrorCode()).build()
                    .show(getFragmentManager(), null);
        }
    };

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status shows the Play Services
     * error dialog and returns false, so connectToGoogleApi then skips connecting.
     */
    private boolean checkGooglePlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            Dialog dialog = availability.getErrorDialog(this, status, ERROR_DIALOG_REQUEST_CODE);
            dialog.show();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares canonical paths, so a zip entry whose name resolves outside destinationDir, such as
     * "../x.png" under /data/tmp giving /data/x.png, throws. handleAssetsUpdate catches that and
     * aborts the whole update.
     */
    private void ensureZipPathSafety(File destinationFile, String destinationDir) throws Exception {
        File destDir = new File(destinationDir);
        String destDirCanonicalPath = destDir.getCanonicalPath();
        String destinationFileCanonicalPath = destinationFile.getCanonicalPath();

        if (!destinationFileCanonicalPath.startsWith(destDirCanonicalPath)) {
            throw new Exception(
                    String.format(
                            "Found Zip Path Traversal Vulnerability with %s",
                            destinationFileCanonicalPath
                    )
            );
        }
    }

    /**
     * Lazily builds one PendingIntent that starts GeofenceTransitionsIntentService (request code
     * 0, no flags). Geofence transitions and the manual send in handleInitGeofencing therefore
     * reach the same service.
     */
    private PendingIntent getGeofencePendingIntent() {
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(this, GeofenceTransitionsIntentService.class);
        mGeofencePendingIntent = PendingIntent.getService(this, 0, intent, 0);
        return mGeofencePendingIntent;
    }

    /**
     * Order: obsolete shared data is released before the home fragment may reset the stack, and
     * then the current splash visibility is reapplied with animation. The status bar is
     * initialised with no colours.
     */
    void initUi() {
        screenStateSingleton.releaseObsoleteSharedData();
        addInitiallyHomeScreenFragment();
        setSplashScreenVisibility(splashScreenVisible, true);

        ScreenUtils.initStatusBar(this, null, null);
    }

    /**
     * Runs only when no home fragment exists. It adds the home fragment with immediate loading,
     * resets the stack so home is its only entry, and clears the stored init response.
     */
    void addInitiallyHomeScreenFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRG_TAG_HOME) == null) {
            Logger.log(Logger.PRIORITY.DEBUG, TAG, "add home fragment");

            destination = new Destination(FRG_TAG_HOME, null);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.act_screen_main_container, ScreenFragment_.builder().loadDataImmediatelly(true).destination(destination).defaultNavbarHidden(defaultNavbarHidden).build(), FRG_TAG_HOME);
            transaction.commit();

            screenStateSingleton.clearScreenStack();
            // Home is pushed with the same flag pushScreen gives to entries shown without
            // animation.
            screenStateSingleton.pushScreen(new StackEntry(FRG_TAG_HOME, destination.getTargetScreenId(), true));

            // Clearing InitSingleton here means the next onResume finds no init and calls
            // requestInit.
            initSingleton.set(null);
        }
    }

    /**
     * Reads an icon PNG from the app's icons dir and returns silently when it is missing or cannot
     * be decoded. Otherwise it asks the launcher to pin a shortcut with a fixed id and label.
     */
    public void addShortcut() {

        Bitmap bitmap = BitmapFactory.decodeFile(new File(JalvivioApplication.getIconsDir(this), "icon_32_email.png").getPath());
        if (bitmap == null) {
            return;
        }
        IconCompat iconCompat = IconCompat.createWithBitmap(bitmap);
        ShortcutInfoCompat pinShortcutInfo =
                new ShortcutInfoCompat.Builder(this, "shortcutID")
                        .setIcon(iconCompat)
                        .setShortLabel("test")
                        .build();
        ShortcutManagerCompat.requestPinShortcut(this, pinShortcutInfo, null);
    }

    /**
     * Does nothing without Play Services. The first time the fixFCMIssue1 flag is false, it drops
     * the stored token and sets the flag, which forces one re-registration. Afterwards a token is
     * registered only when none is stored.
     */
    public void checkFCMToken() {
        if (!isGooglePlayServicesAvailable()) return;

        if (!configuration.fixFCMIssue1().get()) {
            Logger.log(Logger.PRIORITY.DEBUG, TAG, "fcm fixFCMIssue1");
            configuration.firebaseToken().remove();
            configuration.fixFCMIssue1().put(true);
        }

        if (!configuration.firebaseToken().exists()) {
            Logger.log(Logger.PRIORITY.DEBUG, TAG, "fcm token is not registred in API. Send new one");
            registerFCMToken(null);
        } else {
            Logger.log(Logger.PRIORITY.DEBUG, TAG, "FCM token:" + configuration.firebaseToken().get());
        }
    }

    /**
     * Used after assets are replaced, so Glide does not serve old icon files from its disk cache.
     */
    void clearGlideDiskCache() {
        GlideApp.get(ScreenActivity.this).clearDiskCache();
    }

    /**
     * Connects only when Play Services are usable and the client is neither connecting nor
     * connected. Repeated calls from the suspend, failure and recovery paths therefore do not
     * stack up.
     */
    public void connectToGoogleApi() {
        if(checkGooglePlayServices()) {
            if (mGoogleApiClient.isConnecting() || mGoogleApiClient.isConnected()) {
                //do nothing
            } else {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Looks up the fragment whose tag is stored in the top stack entry. Returns null when the
     * stack is empty or that fragment is not in the fragment manager.
     */
    public ScreenFragment getTopFragment() {
        if (screenStateSingleton.getScreenCount() > 0) {
            StackEntry topScreen = screenStateSingleton.peekScreen();
            if (topScreen != null) {
                FragmentManager fm = getSupportFragmentManager();
                ScreenFragment topFragment = (ScreenFragment) fm.findFragmentByTag(topScreen.getFragmentTag());
                return topFragment;
            }
        }
        return null;
    }

    private void handleActionHideSplash() {
        setSplashScreenVisibility(false, true);
    }

    /**
     * Before restarting, the current app id and shop id are saved as the "previous" values that
     * requestInit sends. The shop id and FCM token are then cleared, and the new shop id or base
     * URL are applied only when the action carries them. The init state is released and a restart
     * task intent starts a fresh ScreenActivity_ task.
     */
    public void handleActionReinit(ReinitAction action) {
        // Ulozim si app id pred pouzitim nove bazy url
        String currentAppId = MultiStoreUtil.getAppId(this, configuration);

        configuration.previouslyAppId().put(currentAppId);
        configuration.previouslyShopId().put(configuration.shopId().getOr(null));
        configuration.shopId().remove();
        configuration.firebaseToken().remove();
        if (action != null) {
            if (action.getShopId() != null) {
                configuration.shopId().put(action.getShopId());
            }
            if (action.getBaseUrl() != null) {
                configuration.baseUrl().put(action.getBaseUrl());
            }
        }

        initSingleton.release();

        Intent intent = Intent.makeRestartActivityTask(new ComponentName(this, ScreenActivity_.class));
        startActivity(intent);
    }

    /**
     * Hides the keyboard, then opens the gallery activity for result with its images.
     */
    public void handleOpenGallery(GalleryOpenAction action) {
        Util.hideSwKeyboard(ScreenActivity.this);
        GalleryActivity_.intent(this).gallery(action.getGallery()).startForResult(REQUEST_GELLERY_ACTIVITY);
    }

    /**
     * Only the first matching criterion is applied: version, then non-empty tags, then screen id.
     * A version is also persisted as the screen version. In every case the top fragment then
     * checks whether it must reload.
     */
    public void invalidate(InvalidateAction action) {
        if (action.getVersion() != null) {
            configuration.screenVersion().put(action.getVersion());
            screenStateSingleton.invalidate(action.getVersion());
        } else if (!action.getTags().isEmpty()) {
            screenStateSingleton.invalidate(action.getTags());
        } else if (action.getInvalidScreenId() != null) {
            screenStateSingleton.invalidate(action.getInvalidScreenId());
        }

        SimpleScreenFragment topFragment = getTopFragment();
        if (topFragment != null) {
            topFragment.checkReloadAndRefreshRequest();
        }
    }

    public boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * A null colour means "use the default": the init response's default background if present,
     * else the R.color.a1 resource. The colour is applied to the window's decor view.
     */
    public void notifyBckColor(Color color) {
        if (color == null) {
            Color defaultBckColor = initSingleton.getDefaultBckColor();
            if (defaultBckColor != null) {
                setBckcolor(defaultBckColor.getValue());
            } else {
                setBckcolor(getResources().getColor(R.color.a1));
            }
        } else {
            setBckcolor(color.getValue());
        }
    }

    public void notifyNavigationColor(Color color) {

    }

    /**
     * Handles only a successful voice recognition with data. The first match is sent as the voice
     * result in a resolve request built from the data of the action saved in handleListenVoice.
     * The returned behaviour is run by actionExecutor, while failures are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_VOICE_RECOGNITION && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches.size() > 0) {
                actionResolveRequest.set("voice_result", "home", new ActionSource("jalvivio"), null, voiceRecognizerOpenAction.getData());
                actionResolveRequest.setVoiceResult(new VoiceResult(matches.get(0)));
                mSpiceManager.execute(actionResolveRequest, new RequestListener<ScreenResponse>() {
                    @Override
                    public void onRequestSuccess(ScreenResponse screenResponse) {
                        actionExecutor.onLoad(screenResponse.getBehavior());
                    }
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Logger.log(spiceException);
                    }
                });
            }
        }
    }

    /**
     * Receives the result posted by handleAssetsUpdate and runs the success or failure branch of
     * the behaviour stored in the init response.
     */
    @Subscribe
    public void onAssetsUpdate(AssetsUpdateResultEvent event) {
        if (event.isSuccess()) {
            actionExecutor.onAssetsUpdateSuccessful(initSingleton.getBehavior());
        } else {
            actionExecutor.onAssetsUpdateFailed(initSingleton.getBehavior());
        }
    }

    /**
     * Back is consumed in this order: close open panels of the top fragment, let its behaviour
     * handle the hardware back, and only then pop one screen. With a single screen, popScreen(1)
     * finds 1 < 1 false and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        StackEntry topScreen = null;
        if (!screenStateSingleton.isStacksEmpty()) {
            topScreen = screenStateSingleton.peekScreen();
        }

        if (topScreen != null) {
            ScreenFragment topFragment = (ScreenFragment) getSupportFragmentManager().findFragmentByTag(topScreen.getFragmentTag());

            if (topFragment != null && topFragment.isPanelsOpened()) {
                topFragment.closePanels();
                return;
            }

            if (topFragment != null) {
                if (actionExecutor.onHWBack(topFragment.getBehavior()))
                    return;
            }
        }

        popScreen(1);

        if (screenStateSingleton.getTopModalStack().isEmpty()) {
            screenStateSingleton.removeTopModal();
        }
    }

    /**
     * On a fresh start (no saved state) the init response is cleared, so onResume requests init. A
     * restored activity instead reloads it in onRestoreInstanceState. Pending actions are resolved
     * here only if the splash is already hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            initSingleton.set(null);
        }

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(LocationServices.API).build();
        mSpiceManager = new SpiceManager(ScreenSpiceService.class);
        // The action executor runs in the context of the "home" screen.
        actionExecutor.setScreenContext(new ScreenContext("home"));

        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }

        if (!splashScreenVisible) {
            actionResolver.resolveIfNeeded();
        }

        Util.hideSwKeyboard(this);

        checkFCMToken();
    }

    /**
     * An NFC tag intent is turned into an OnNFCTagDiscover event with the hex tag id and the
     * payload of the first NDEF message, and is posted only when that payload is non-empty. Any
     * other intent gets a time-based extra, replaces the activity intent so later getIntent calls
     * see it, and is analyzed by the resolver.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            Log.i(TAG, "discover tag " + tag);

            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            String payload = null;
            if (rawMsgs != null) {
                payload = NfcUtils.extractionPayload(((NdefMessage) rawMsgs[0]).getRecords());
            }

            if (payload != null && !payload.isEmpty()) {
                jalvivioBus.post(new OnNFCTagDiscover(NfcUtils.byteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)), payload));
            }
        } else {
            intent.putExtra("INTENT_ID_EXTRA", System.currentTimeMillis());
            setIntent(intent);

            actionResolver.analyzeIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        jalvivioBus.post(new LifeCycleChangeEvent(LifeCycleChangeEvent.State.ON_PAUSE));
    }

    /**
     * RESULT_OK retries the Google API connection. RESULT_CANCELED shows a toast and finishes the
     * activity, and other codes are ignored.
     */
    protected void onRecoverPlayServices(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                connectToGoogleApi();
            break;
            case Activity.RESULT_CANCELED:
                Toast.makeText(this, "Google Play Services must be installed.",
                        Toast.LENGTH_SHORT).show();
                finish();
            break;
        }
    }

    /**
     * Init failed: the splash progress is hidden, the error goes through the common handler, and
     * the init error dialog is shown.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        splashScreen.setProgressVisibility(false);
        ErrorHandler.handle(this, spiceException);

        ErrorDialog.show(this, ErrorDialog.TYPE.INIT);

        Log.e(TAG, "onRequestFailure", spiceException);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        jalvivioBus.post(new OnPermissionResultEvent(requestCode, permissions, grantResults));
    }

    /**
     * When the API reports a different app id, the new id is stored and the FCM token is dropped
     * so it is registered again. registerFCMToken ignores the call while init is not yet stored,
     * so the checkFCMToken at the end repeats it once the response is in InitSingleton. The other
     * steps store init, add trackers, run its behaviour, clear shared data and apply the default
     * background.
     */
    @Override
    public void onRequestSuccess(InitResponse initResponse) {
        if (initResponse.getAppId() != null) {
            String currentAppId = MultiStoreUtil.getAppId(this, configuration);
            if (!initResponse.getAppId().equals(currentAppId)) {
                MultiStoreUtil.putAppId(this, configuration, initResponse.getAppId());
                if (isGooglePlayServicesAvailable()) {
                    configuration.firebaseToken().remove();
                    if (!configuration.firebaseToken().exists()) {
                        registerFCMToken(null);
                    }
                }
            }
        }
        initSingleton.set(initResponse);
        trackersIndexersSingleton.addTrackers(initResponse.getTrackersSetup());
        actionExecutor.onLoad(initResponse.getBehavior());
        screenStateSingleton.clearAllSharedData();

        notifyBckColor(null);

        if (isGooglePlayServicesAvailable())
            checkFCMToken();
    }

    /**
     * Posts ON_RESUME when the activity returns from the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        jalvivioBus.post(new LifeCycleChangeEvent(LifeCycleChangeEvent.State.ON_RESUME));
    }

    /**
     * Restores the stacks and the init response saved in onSaveInstanceState, so a recreated
     * activity can skip the init request.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        screenStateSingleton.load(state);
        initSingleton.load(state);
    }

    /**
     * Refreshes the status bar of the top screen. If init is stored, the splash is hidden without
     * animation. Otherwise init is requested and the splash stays up with its progress shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (screenStateSingleton.peekScreen() != null) {
            String currentScreenTag = screenStateSingleton.peekScreen().getFragmentTag();
            ScreenFragment fragment = (ScreenFragment) getSupportFragmentManager().findFragmentByTag(currentScreenTag);
            if (fragment != null)
                fragment.reinitStatusBar();
        }
        if (initSingleton.isInitialized()) {
            setSplashScreenVisibility(false, false);
        } else {
            requestInit();
        }
        checkFCMToken();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        screenStateSingleton.save(outState);
        initSingleton.save(outState);
    }

    /**
     * Dispatches on the action's type string, and unknown types are ignored. Each cast relies on
     * the action object matching its type, or a ClassCastException is thrown.
     */
    @Subscribe
    public void onScreenAction(final ScreenActionEvent event) {
        switch (event.getAction().getType()) {
            case "return_to_root":
                handleReturnToRoot();
                break;
            case "dismiss_splash_screen":
                handleActionHideSplash();
                break;
            case "reinit":
                handleActionReinit((ReinitAction) event.getAction());
                break;
            case "voice_recognizer_open":
                handleListenVoice((VoiceRecognizerOpenAction) event.getAction());
                break;
            case "init_geofencing":
                handleInitGeofencing((InitGeofencingAction) event.getAction());
                break;
            case "assets_update":
                handleAssetsUpdate((AssetsUpdateAction) event.getAction());
                break;
        }
    }

    /**
     * Posts ON_START, starts the resolver and SpiceManager, then opens a Branch session with the
     * intent's data. A successful session with a "~referring_link" is resolved as a Branch link.
     * The current intent is analyzed last.
     */
    @Override
    public void onStart() {
        jalvivioBus.post(new LifeCycleChangeEvent(LifeCycleChangeEvent.State.ON_START));

        actionResolver.onStart();
        mSpiceManager.start(this);
        super.onStart();
        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Logger.log(Logger.PRIORITY.DEBUG, TAG, referringParams.toString());
                    String referringLink = referringParams.optString("~referring_link", null);
                    if (referringLink != null) {
                        actionResolver.resolveBranch(referringLink, referringParams);
                    }
                } else {
                    Logger.log(Logger.PRIORITY.DEBUG, TAG, error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);

        actionResolver.analyzeIntent(getIntent());
    }

    /**
     * Reverses onStart: posts ON_STOP, stops the resolver, asks the SpiceManager to stop and
     * disconnects the Google client if it is active.
     */
    @Override
    protected void onStop() {
        jalvivioBus.post(new LifeCycleChangeEvent(LifeCycleChangeEvent.State.ON_STOP));

        actionResolver.onStop();
        mSpiceManager.shouldStop();
        super.onStop();
        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * A null pop or one without a destination pops one screen. Otherwise everything above the
     * target is popped: with 5 screens and the target at index 1, 5-(1+1)=3 are removed. A target
     * already on top gives 0, and a target missing from the stack only shows a debug toast.
     */
    public void popScreen(PopAction pop) {
        if (pop == null) {
            popScreen(1);
        } else {
            if (pop.getDestination() == null) {
                popScreen(1);
            } else {
                int stackIdxByScreenId = screenStateSingleton.getStackIdxByScreenId(pop.getDestination().getTargetScreenId());
                if (stackIdxByScreenId != -1) {
                    int screensMustBeRemoved = screenStateSingleton.getScreenCount() - (stackIdxByScreenId + 1);
                    popScreen(screensMustBeRemoved);
                } else {
                    DebugToast.show(this,"Nelze provest pop na " + pop.getDestination().getTargetScreenId() + " toto id neni na zasobniku");
                }
            }
        }
    }

    /**
     * A PushAction animates in, may clear the current top modal stack first, and uses the default
     * slide animation unless it has a transition. Any other ApiAction is added without animation
     * and counted as modal, with addModal called before its entry is pushed. The previous top
     * fragment is hidden rather than removed, so it keeps its state for popScreen.
     */
    public void pushScreen(ScreenContext screenContext, ApiAction action, View transitionElement) {
        Util.hideSwKeyboard(this);

        Destination dest = action.getDestination();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        screenStateSingleton.isInTopModal(action.getScreenId());

        boolean visibleNavbar = false;
        boolean animated = false;
        boolean applyTransition = false;
        if (action instanceof PushAction) {
            PushAction push = (PushAction) action;

            visibleNavbar = push.isHideNavbar();

            if (push.getClearStackFlag()) {
                // Clear-stack: every fragment of the top modal stack is removed in the same
                // transaction and its shared data released before the stack list is emptied.
                for (StackEntry stackEntry : screenStateSingleton.getTopModalStack()) {
                    Fragment fragment = fm.findFragmentByTag(stackEntry.getFragmentTag());
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                    onScreenRemoved(stackEntry);
                }
                screenStateSingleton.getTopModalStack().clear();
            }

            applyTransition = push.getTransition() != null;

            if (!applyTransition) {
                transaction.setCustomAnimations(R.anim.screen_enter, R.anim.screen_exit);
            }

            animated = true;
        }

        if (!screenStateSingleton.isStacksEmpty()) {
            SimpleScreenFragment topFragment = (SimpleScreenFragment) fm.findFragmentByTag(screenStateSingleton.peekScreen().getFragmentTag());

            if (topFragment != null) {
                transaction.hide(topFragment);
                topFragment.onChangeVisibility(false);
            }
        }

        // The cast requires collectUnwrappedIds to return an ArrayList; any other List type throws
        // ClassCastException.
        ArrayList<String> unwrappedIds = (ArrayList<String>) screenContext.collectUnwrappedIds(action.getUnwrappedSelection());

        ScreenFragment newFragment;
        newFragment = ScreenFragment_.builder().destination(dest).defaultNavbarHidden(visibleNavbar).unwrappedIds(unwrappedIds).widgetDatas(screenContext.collectUserDataAsArray(action.getUserDataSelection())).build();

        // Each screen gets a random "screen_frg_" tag, which is also stored in its stack entry so
        // the fragment can be found again.
        String fragmentTag = getNewFragmentTag();
        transaction.add(R.id.act_screen_main_container, newFragment, fragmentTag);

        // The shared element is added only when the push has a transition and a view was supplied;
        // both sides use the fixed name "transition".
        if (transitionElement != null && applyTransition) {
            transitionElement.setTransitionName("transition");
            transaction.addSharedElement(transitionElement, "transition");
        }

        transaction.commit();
        if (!animated) {
            screenStateSingleton.addModal();
        }

        StackEntry stackEntry = new StackEntry(fragmentTag, dest.getTargetScreenId(), !animated);
        screenStateSingleton.pushScreen(stackEntry);
    }

    /**
     * Fills in the stack entry of a fragment once its screen id, tags and version are known. The
     * tag list is replaced, not merged, and an unknown fragment tag is ignored.
     */
    public void registerScreenId(String screenId, String fragmentTag, List<String> tags, long version) {
        StackEntry stackEntry = screenStateSingleton.getStackEntry(fragmentTag);

        if (stackEntry != null) {
            stackEntry.setScreenId(screenId);
            stackEntry.getTags().clear();
            stackEntry.getTags().addAll(tags);
            stackEntry.setVersion(version);
        }
    }

    /**
     * Shows the splash progress, then sends an AppInfo describing display, device id, integration,
     * locale, hardware, the previous app and shop ids from handleActionReinit and the installed
     * assets version. The reply arrives in this activity's onRequestSuccess or onRequestFailure.
     */
    void requestInit() {
        splashScreen.setProgressVisibility(true);

        AppInfo info = new AppInfo();
        info.setDisplay(new AppInfo.Display(getApplicationContext()));
        info.setDevice(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        info.initIntegration(this);
        info.initLocale(this);
        info.initHWAvaibility(this);
        info.setPreviouslyAppId(configuration.previouslyAppId().getOr(null));
        info.setPreviouslyShopId(configuration.previouslyShopId().getOr(null));
        info.setAssetsVersion(MultiStoreUtil.getAssetsVersion(this, configuration));

        initRequest.initData(info);
        mSpiceManager.execute(initRequest, this);
    }

    /**
     * The token is stored right after the request is queued, not on success, so registerFCMToken
     * sees it and skips duplicate sends while one is in flight. A failed send removes it again,
     * letting the next checkFCMToken retry.
     */
    void sendFirebaseTokenToApi(String firebaseToken) {
        ApplicationTokenRequest request = ApplicationTokenRequest_.getInstance_(this);
        request.setFirebaseToken(firebaseToken);

        Logger.log(Logger.PRIORITY.DEBUG, TAG, "FCM token %s", firebaseToken);
        mSpiceManager.execute(request, new RequestListener<ApplicationTokenResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                configuration.firebaseToken().remove();
                Logger.log(Logger.PRIORITY.ERROR, TAG, "Sending FCM token error", spiceException);
                FirebaseCrashlytics.getInstance().recordException(spiceException);
                ErrorHandler.handle(ScreenActivity.this, spiceException);
            }

            @Override
            public void onRequestSuccess(ApplicationTokenResponse applicationTokenResponse) {
                Logger.log(Logger.PRIORITY.DEBUG, TAG, "Sending FCM token success");
            }
        });
        configuration.firebaseToken().put(firebaseToken);
    }

    /**
     * A push received while in the foreground is handed to the resolver instead of being shown as
     * a notification.
     */
    @Subscribe
    public void onForegroundPushNotification(OnForegroundPushnotificationEvent event) {
        actionResolver.resolvePushMsg(event.getPushMessage());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lets other components retry init through the bus.
     */
    @Subscribe
    public void onRepeatInitRequest(OnScreenRepeatInitRequestEvent event) {
        requestInit();
    }

    public void popScreen(int screensCountToBePop) {
        popScreen(screensCountToBePop, true);
    }

    /**
     * Pops only if fewer entries than the stack holds are requested or finishIfEmpty is false;
     * otherwise the activity finishes. A negative count means the whole top modal stack:
     * closeModal with a 2-entry modal pops 2. Removed fragments are dropped and their shared data
     * released, and the new top is shown and notified in the same transaction.
     */
    private void popScreen(int screensCountToBePop, boolean finishIfEmpty) {
        Util.hideSwKeyboard(this);
        FragmentManager fm = getSupportFragmentManager();

        if (screensCountToBePop < screenStateSingleton.getScreenCount() || !finishIfEmpty) {
            FragmentTransaction transaction = fm.beginTransaction();

            if (screensCountToBePop < 0) {
                // The count is taken once, before popping, so it covers exactly the entries of the
                // modal stack that was on top.
                screensCountToBePop = screenStateSingleton.getTopModalStack().size();
            }

            for (int i = 0; i < screensCountToBePop; i++) {
                StackEntry pop = screenStateSingleton.popScreen();
                if (screenStateSingleton.getTopModalStack().isEmpty()) {
                    screenStateSingleton.removeTopModal();
                }

                if (i == 0) {
                    // Pop animations are set once, before the first remove, so they apply to the
                    // whole transaction.
                    transaction.setCustomAnimations(R.anim.screen_pop_enter, R.anim.screen_pop_exit);
                }

                if (pop != null) {
                    Fragment fragment = fm.findFragmentByTag(pop.getFragmentTag());
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                    onScreenRemoved(pop);
                }
            }

            if (!screenStateSingleton.isStacksEmpty()) {
                SimpleScreenFragment topFragment = (SimpleScreenFragment) fm.findFragmentByTag(screenStateSingleton.peekScreen().getFragmentTag());
                if (topFragment != null) {
                    transaction.show(topFragment);
                    topFragment.onChangeVisibility(true);
                }
            }

            transaction.commit();
            // The status bar is reinitialised after commit, from the fragment that is now on top.
            if (!screenStateSingleton.isStacksEmpty()) {
                ScreenFragment topFragment = (ScreenFragment) fm.findFragmentByTag(screenStateSingleton.peekScreen().getFragmentTag());
                if (topFragment != null) {
                    topFragment.reinitStatusBar();
                }
            }
        } else {
            finishIfEmptyStack();
        }
    }

    private void finishIfEmptyStack() {
        finish();
    }

    private String getNewFragmentTag() {
        return "screen_frg_" + random.nextInt();
    }

    /**
     * Downloads the zip and extracts every entry into the temporary icons dir through a 1 KB
     * buffer, checking each path first. The icons dir is then emptied, filled from the temp dir
     * and the temp dir deleted. The new assets version, which the next init reports, is stored,
     * and Glide's caches are cleared before success is posted.
     */
    private void handleAssetsUpdate(final AssetsUpdateAction assetsUpdate) {
        FileRequest fileRequest = FileRequest_.getInstance_(this);
        fileRequest.setUrl(assetsUpdate.getUrl());

        mSpiceManager.execute(fileRequest, new RequestListener<byte[]>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Logger.log(Logger.PRIORITY.ERROR, TAG, "error downloading %s", assetsUpdate.getUrl());
                Logger.log(spiceException);
                jalvivioBus.post(new AssetsUpdateResultEvent(false));
                ErrorHandler.handle(ScreenActivity.this, spiceException);
            }

            @Override
            public void onRequestSuccess(byte[] bytes) {
                Logger.log(Logger.PRIORITY.DEBUG, TAG, "assets zip size:%d", bytes.length);
                try {
                    File tempDir = JalvivioApplication.getTempIconsDir(ScreenActivity.this);

                    // mkdir creates only the last directory level, so the parent of the temp dir
                    // must already exist.
                    if (!tempDir.exists()) {
                        tempDir.mkdir();
                    }

                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    ZipInputStream zipStream = new ZipInputStream(byteArrayInputStream);

                    byte[] buffer = new byte[1024];

                    ZipEntry zipEntry;
                    while ((zipEntry = zipStream.getNextEntry()) != null) {
                        File newFile = new File(tempDir, zipEntry.getName());

                        ensureZipPathSafety(newFile, tempDir.getAbsolutePath());

                        FileOutputStream fos = new FileOutputStream(newFile);

                        int len;
                        long size = 0;
                        while ((len = zipStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            size += len;
                        }

                        Logger.log(Logger.PRIORITY.DEBUG, TAG, "%s size:%d", zipEntry.getName(), size);
                        fos.close();
                        zipStream.closeEntry();
                    }
                    zipStream.close();

                    File assetsDir = JalvivioApplication.getIconsDir(ScreenActivity.this);
                    if (!assetsDir.exists()) {
                        assetsDir.mkdir();
                    }
                    // Old icons are deleted only after all entries are extracted. A failure during
                    // download or extraction therefore leaves the current icons in place and posts
                    // failure.
                    FileUtils.cleanDirectory(assetsDir);

                    FileUtils.copyDirectory(tempDir, assetsDir);
                    FileUtils.deleteDirectory(tempDir);

                    MultiStoreUtil.putAssetsVersion(ScreenActivity.this, configuration, assetsUpdate.getVersion());
                    clearGlideDiskCache();
                    GlideApp.get(ScreenActivity.this).clearMemory();
                    jalvivioBus.post(new AssetsUpdateResultEvent(true));
                } catch (Exception e) {
                    Logger.log(e);
                    jalvivioBus.post(new AssetsUpdateResultEvent(false));
                }
            }
        });
    }

    /**
     * Syncs registered geofences with the action by item id. With stored {A,B} and action {B,C}, A
     * is removed from the client and map, C is built and added, and the stored map becomes {B,C}.
     * An id present in both is kept as stored, even if its region in the action differs.
     */
    private void handleInitGeofencing(final InitGeofencingAction action) {
        List<Geofence> geofenceList = new ArrayList<>();

        Map<String, com.jalvivio.models.Geofence> existingGeofences = MultiStoreUtil.getGeofences(this);
        Logger.log(Logger.PRIORITY.DEBUG, TAG, "Stored geofences %s", existingGeofences.toString());

        List<String> geofencesIdToRemove = new ArrayList<>(existingGeofences.keySet());
        final List<com.jalvivio.models.Geofence> newGeofences = new ArrayList<>();

        for (com.jalvivio.models.Geofence geofence : action.getGeofencing().getGeofences()) {
            if (existingGeofences.containsKey(geofence.getItemId())) {
                geofencesIdToRemove.remove(geofence.getItemId());
            } else {
                // New geofences never expire, report enter, dwell and exit, and use the action's
                // loitering delay cast to int.
                Geofence currentGeofence = new Geofence.Builder()
                        .setRequestId(geofence.getItemId())
                        .setCircularRegion(
                                geofence.getRoi().getGeoposition().getLat(),
                                geofence.getRoi().getGeoposition().getLon(),
                                geofence.getRoi().getRadius()
                        )
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .setLoiteringDelay((int) geofence.getLoiteringDelay())
                        .build();

                geofenceList.add(currentGeofence);
                newGeofences.add(geofence);
            }
        }

        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(ScreenActivity.this);

        // Removed ids are dropped from the stored map and unregistered from the client before any
        // new geofences are added.
        if (!geofencesIdToRemove.isEmpty()) {
            for (String id : geofencesIdToRemove) {
                existingGeofences.remove(id);
            }

            geofencingClient.removeGeofences(geofencesIdToRemove);
            Logger.log(Logger.PRIORITY.DEBUG, TAG, "remove %d old geofences", geofencesIdToRemove.size());
        }

        if (!geofenceList.isEmpty()) {
            for (com.jalvivio.models.Geofence geofence : newGeofences) {
                existingGeofences.put(geofence.getItemId(), geofence);
            }

            // Create the geofencing request.
            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            builder.setInitialTrigger(0);
            builder.addGeofences(geofenceList);
            GeofencingRequest geofencingRequest = builder.build();

            // Checking permission as defense in depth.
            if (ContextCompat.checkSelfPermission(
                            this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without fine location permission it returns here, skipping both the stored-map
                // update and the manual send at the end.
                Logger.log(Logger.PRIORITY.ERROR, TAG, "Geofence init error: app hasnt permission to acces fine location");
                return;
            }

            Logger.log(Logger.PRIORITY.DEBUG, TAG, "init new %d geofences", geofenceList.size());
            // I N I T   G E O F E N C E
            Task<Void> geofencingTask = geofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent());

            // A D D   T A S K   L I S T E N E R
            geofencingTask
                    .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Logger.log(Logger.PRIORITY.DEBUG, TAG, "onSuccess");

                            for (com.jalvivio.models.Geofence newGeofence : newGeofences) {
                                Logger.log(Logger.PRIORITY.DEBUG, TAG, "init geofence %s", newGeofence.toString());
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Logger.log(Logger.PRIORITY.ERROR, TAG, "onFailed:%s", e.getMessage());
                        }
                    })
                    .addOnCanceledListener(this, new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Logger.log(Logger.PRIORITY.WARN, TAG, "onCanceled");
                        }
                    })
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Logger.log(Logger.PRIORITY.WARN, TAG, "onComplete");
                        }
                    });
        }

        // The updated map is persisted, then the PendingIntent is sent once directly, which starts
        // GeofenceTransitionsIntentService with its plain intent.
        MultiStoreUtil.putGeofences(this, existingGeofences);
        try {
            getGeofencePendingIntent().send();
        } catch (PendingIntent.CanceledException e) {
            Logger.log(e);
        }
    }

    /**
     * Saves the action for onActivityResult and adds its title as the prompt when present. The
     * recognizer is launched only if some activity can handle the intent; otherwise a warning is
     * logged.
     */
    private void handleListenVoice(VoiceRecognizerOpenAction action) {
        voiceRecognizerOpenAction = action;

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        if (action.getVoiceRecognizer() != null) {
            if (action.getVoiceRecognizer().getTitle() != null && action.getVoiceRecognizer().getTitle().getValue() != null) {
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, action.getVoiceRecognizer().getTitle().getValue());
            }
        }

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_VOICE_RECOGNITION);
        } else {
            Logger.log(Logger.PRIORITY.WARN, TAG, "No Intent available to handle listen_voice action");
        }
    }

    /**
     * Forwards a gallery close result, the JSON string and its action code, to bus subscribers.
     */
    void onResult(int action, String json) {
        jalvivioBus.post(new ImageGalleryCloseEvent(json, action));
    }

    /**
     * Skips the send when Play Services are missing, when a token is already stored (sent or in
     * flight), or while init is not stored. With a null token, a fresh one is fetched
     * asynchronously. getResult throws if that task failed, which is caught and recorded.
     */
    private void registerFCMToken(String firebaseToken) {
        if (!isGooglePlayServicesAvailable()) return;

        if (configuration.firebaseToken().exists()) {
            Logger.log(Logger.PRIORITY.WARN, TAG, "Ignore send request. FCM token is registred in API or sending now");
        } else if (!initSingleton.isInitialized()) {
            Logger.log(Logger.PRIORITY.WARN, TAG, "FCM Ignore send request. Waiting for init");
        } else {
            Logger.log(Logger.PRIORITY.DEBUG, TAG, "Send request FCM token start");
            if (firebaseToken == null) {
                // Get new FCM token
                try {
                    FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            try {
                                String token = task.getResult();
                                if (token != null) {
                                    sendFirebaseTokenToApi(token);
                                } else {
                                    Logger.log(Logger.PRIORITY.ERROR, TAG, "FCM token is undefined. Sending error");
                                }
                            } catch (Exception ex) {
                                Logger.log(ex);
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }
                        });
                } catch (Exception ex)  {
                    Logger.log(ex);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            } else {
                sendFirebaseTokenToApi(firebaseToken);
            }
        }
    }

    /**
     * -1 makes popScreen remove every entry of the top modal stack.
     */
    public void closeModal() {
        popScreen(-1);
    }

    public ScreenActionExecutor getActionExecutor() {
        return actionExecutor;
    }

    public RecyclerView.RecycledViewPool getViewPool() {
        return viewPool;
    }

    public void invalidateWidgets(InvalidateWidgetsAction action) {
        screenStateSingleton.invalidateWidgets(action);
    }

    /**
     * A refreshed token from the bus is sent only if no token is stored.
     */
    @Subscribe
    public void onFCMTokenChange(ChangeFCMTokenEvent event) {
        registerFCMToken(event.getToken());
    }

    /**
     * Releases the shared data held for a screen that left the stack; null entries are ignored.
     */
    private void onScreenRemoved(StackEntry pop) {
        if (pop != null) {
            screenStateSingleton.releaseScreenSharedData(pop);
        }
    }

    /**
     * Showing the splash sets FLAG_LAYOUT_NO_LIMITS so it can cover the whole window. Hiding
     * clears the flag, hides it with 600 when animated or 0 otherwise, and then lets the resolver
     * handle actions deferred while the splash was up.
     */
    private void setSplashScreenVisibility(boolean visible, boolean animated) {
        splashScreenVisible = visible;
        if (visible) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            splashScreen.show();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            splashScreen.hide(animated ? 600 : 0);
            actionResolver.resolveIfNeeded();
        }
    }

    private void setBckcolor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    /**
     * Pops every entry except the bottom one with finishIfEmpty false, so the activity never
     * finishes here. With one screen it pops 0.
     */
    private void handleReturnToRoot() {
        popScreen(screenStateSingleton.getScreenCount() - 1, false);
    }

    /**
     * Hands a deep link path and its JSON context to the resolver.
     */
    public void resolveDeeplink(String path, ObjectNode context) {
        actionResolver.resolve(path, context);
    }
}
