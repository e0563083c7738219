/*
 * Uploads local files to SFTP servers one at a time for image-uploader widgets, driven by START,
 * STOP and STOP_ALL intents. onStartCommand puts items on the front deque. A single FrontThread
 * drains the deque, keeping the service in the foreground while busy, and calls startUpload for
 * each item. startUpload streams the file with JSch, updates a progress notification and posts
 * ImageUploaderEvents on the bus. Cancelling works through shared state: stop marks an item id in
 * cancelMap and stopAll sets a global flag, and the progress monitor reads both to abort the
 * transfer. Afterwards the widget's on_success or on_failure actions run, and only "call" actions
 * send a ScreenRequest.
 */
package com.jalvivio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.LruCache;

import androidx.core.app.NotificationCompat;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ImageUploaderEvent;
import com.jalvivio.event.OnServiceCallResponseEvent;
import com.jalvivio.models.Behavior;
import com.jalvivio.models.Destination;
import com.jalvivio.models.ErrorState;
import com.jalvivio.models.Event;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Sftp;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.CallAction;
import com.jalvivio.models.widgets.ImageUploaderWidget;
import com.jalvivio.request.ScreenRequest;
import com.jalvivio.request.ScreenRequest_;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.service.spice.ScreenSpiceService;
import com.jalvivio.utils.Logger;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

public class UploadFileService extends JalvivioService {

    public enum CMD{START, STOP, STOP_ALL};

    /**
     * Shared between the thread that handles commands and FrontThread. Adding an item and polling
     * one both hold the front lock, so an item cannot be queued just as the thread decides the
     * queue is empty and quits.
     */
    LinkedBlockingDeque<FrontItem> front = new LinkedBlockingDeque<>();
    String screenId;
    ScreenContext screenContext;
    /**
     * Maps an item id to true when its upload is cancelled. startUpload resets the entry to false,
     * and the map has its own lock because the main thread writes it while the upload thread reads
     * it.
     */
    HashMap<String, Boolean> cancelMap = new HashMap<>();

    private SpiceManager mSpiceManager;
    FrontThread frontThread;
    JalvivioBus jalvivioBus;
    /**
     * Set by STOP_ALL and cleared either when the running transfer uses it to abort or when the
     * next upload starts.
     */
    boolean stopAll = false;
    /**
     * fileSize comes from the monitor's init callback, and sendSum adds up the bytes sent; both
     * serve the current upload only.
     */
    long fileSize = 0;
    long sendSum = 0;

    /**
     * sizeOf returns 1, so the capacity of 10 counts entries, not bytes: at most ten decoded
     * thumbnails are kept.
     */
    LruCache<String, Bitmap> bitmapLruCache = new LruCache<String, Bitmap>(10){
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return 1;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        screenContext = new ScreenContext();
        mSpiceManager = new SpiceManager(ScreenSpiceService.class);
        // Started at once because the upload thread may need it for call actions at any time.
        mSpiceManager.start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSpiceManager.shouldStop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            this.screenId = intent.getStringExtra("EXTRA_SCREEN_ID");
            ImageUploaderWidget widget = intent.getParcelableExtra("EXTRA_WIDGET");
            CMD cmd = (CMD) intent.getSerializableExtra("EXTRA_CMD");

            // The last screen id received is kept and used later to tag call responses.
            if(screenId!=null) {
                screenContext.setScreenId(screenId);
            }
            if(widget != null){
                widget.initialUserDatas(screenContext);
            }

            switch (cmd){
                case START:
                    start(intent, widget);
                    break;
                case STOP:
                    stop(widget);
                    break;
                case STOP_ALL:
                    stopAll();
                    break;
            }
        }
        // Service's default return lets the system restart the service with a null intent, which
        // the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    private void start(Intent intent, ImageUploaderWidget widget) {
        // Stopping the same item first drops any queued copies and cancels a running transfer with
        // that id, so a restart replaces it; the new upload clears the flag again when it begins.
        stop(widget);
        String localPath = intent.getStringExtra("EXTRA_LOCAL_FILE_PATH");
        synchronized (front) {
            front.addLast(new FrontItem(widget, localPath));
            // A new thread is started when none exists or the last one ended its loop. Because
            // this runs under the front lock, the item added above is seen by either the old
            // thread or the new one.
            if(frontThread == null || !frontThread.isRunning){
                frontThread = new FrontThread();
                frontThread.start();
            }
        }
        sendBusEvent(new ImageUploaderEvent(widget.getItemId(),  ImageUploaderEvent.STATE.ON_PUT_TO_FRONT));
    }

    private void stop(ImageUploaderWidget widget) {
        Logger.log(Logger.PRIORITY.DEBUG, "UploadFileService", "stop upload  item_id:%s", widget.getItemIntId());
        Set<FrontItem> deleteItems = new HashSet<>();
        // Matching is by item id, so every queued entry for the widget is collected first and
        // removed in one step.
        for (FrontItem f : front) {
            if(f.widget.getItemId().equals(widget.getItemId()))
                deleteItems.add(f);
        }
        front.removeAll(deleteItems);
        synchronized (cancelMap){
            // A transfer already running for this id sees the flag at its next progress callback
            // and aborts.
            cancelMap.put(widget.getItemId(), true);
        }
    }

    private void stopAll(){
        Logger.log(Logger.PRIORITY.DEBUG, "UploadFileService", "stop all upload  front size:%d",  front.size());
        // Queued items are dropped at once; the running transfer, if any, stops at its next
        // progress callback through the flag.
        front.clear();
        stopAll = true;
    }

    private void startUpload(final ImageUploaderWidget widget, final String localFilePath) throws JSchException, SftpException {

        // Resetting both flags here keeps an earlier STOP or STOP_ALL from cancelling this new
        // upload.
        stopAll = false;
        synchronized (cancelMap){
            cancelMap.put(widget.getItemId(), false);
        }

        final Sftp sftp = widget.getSftp();
        // Id 102 is the same id FrontThread uses for its foreground notification, so progress
        // updates replace that notification.
        getNotifManager().notify(102, createNotification(sftp.getNotificationLabel(), localFilePath, 0));
        sendBusEvent(new ImageUploaderEvent(widget.getItemId(),  ImageUploaderEvent.STATE.ON_START));

        Logger.log(Logger.PRIORITY.DEBUG, "UploadFileService", "upload start %s", sftp.getFullPath());

        JSch jSch = new JSch();
        Session session = jSch.getSession(sftp.getUsername(), sftp.getHost(), sftp.getPort());
        session.setPassword(sftp.getPassword());
        Properties config = new Properties();
        config.put("StrictHostKeyChecking", "no");
        session.setConfig(config);
        // The channel starts as null so the finally block disconnects it only if it was opened,
        // while the session is always disconnected.
        Channel channel = null;
        try {
        session.connect();
        channel = session.openChannel("sftp");
        channel.connect();
        ChannelSftp channelSftp = (ChannelSftp)channel;

        // Reset for each upload, because the fields are shared across items.
        sendSum = 0;

        channelSftp.put(localFilePath, sftp.getFullPath(), new SftpProgressMonitor() {
            @Override
            public void init(int op, String src, String dest, long max) {
                Logger.log(Logger.PRIORITY.DEBUG, "UploadFileService", "op: %d src:%s dst:%s max:%d", op, src, dest, max);
                fileSize = max;
            }

            // returning false aborts the transfer
            @Override
            public boolean count(long count) {
                Logger.log(Logger.PRIORITY.DEBUG, "UploadFileService", "Send bytes:%d", count);
                sendSum += count;
                // The multiplication happens on longs before the division, so with fileSize 4000
                // and sendSum 1500 percent becomes 150000/4000 = 37.
                int percent = (int)(100*sendSum/fileSize);
                getNotifManager().notify(102, createNotification(sftp.getNotificationLabel(), localFilePath, percent));
                sendBusEvent(new ImageUploaderEvent(widget.getItemId(), percent));

                // STOP_ALL is used up here and turned into a cancel for this item, so the check
                // after the transfer reports ON_CANCEL.
                if(stopAll){
                    stopAll = false;
                    synchronized (cancelMap){
                        cancelMap.put(widget.getItemId(), true);
                    }
                    return false;
                }else {
                    synchronized (cancelMap){
                        // The entry was put at the start of startUpload, so get does not return
                        // null here.
                        if(cancelMap.get(widget.getItemId())){
                            return false;
                        }else {
                            return true;
                        }
                    }
                }
            }

            @Override
            public void end() {
                Logger.log(Logger.PRIORITY.DEBUG, "UploadFileService", "upload end %s", sftp.getFullPath());
            }
        });

        } finally {
            if (channel != null) {
                channel.disconnect();
            }
            session.disconnect();
        }

        // The thumbnail is no longer needed once the transfer ends, so it is dropped from the
        // cache.
        bitmapLruCache.remove(localFilePath);

        synchronized (cancelMap){
            // The cancel flag decides the outcome: false posts ON_FINISH and runs the on_success
            // actions, while true posts only ON_CANCEL. An exception skips this step, and
            // FrontThread handles it.
            if(!cancelMap.get(widget.getItemId())){
                sendBusEvent(new ImageUploaderEvent(widget.getItemId(),  ImageUploaderEvent.STATE.ON_FINISH));
                onSuccess(widget.getBehavior());
            }else {
                sendBusEvent(new ImageUploaderEvent(widget.getItemId(),  ImageUploaderEvent.STATE.ON_CANCEL));
            }
        }
    }

    /**
     * The single consumer of front, which keeps the service in the foreground from its first item
     * until the queue is empty.
     */
    private class FrontThread extends Thread{
        boolean isRunning = false;

        @Override
        public synchronized void start() {
            super.start();
            // Set after super.start; start runs under the front lock in start(), so the thread
            // cannot reach its empty-queue exit before this flag is set.
            isRunning = true;
        }

        @Override
        public void run() {
            super.run();

            // Starts with an empty title and no image; startUpload replaces it through the same id
            // 102.
            UploadFileService.this.startForeground(102, createNotification("", null,0));

            while (true) {
                FrontItem item;
                synchronized (front) {
                    item = front.pollFirst();
                    // Checking for an empty queue and clearing isRunning happen under the same
                    // lock used by start(), which then starts a fresh thread for later items.
                    if (item == null) {
                        isRunning = false;
                        // Passing true also removes the progress notification.
                        UploadFileService.this.stopForeground(true);
                        break;
                    }
                }
                ImageUploaderWidget widget = item.widget;

                try {
                    startUpload(widget, item.localImagePath);
                } catch (JSchException e) {
                    screenContext.putUserData(widget, new ErrorState("sftp_connect_failed", e));
                    Logger.log(e);
                    onFailure(widget.getBehavior());
                } catch (SftpException e) {
                    Logger.log(e);
                    screenContext.putUserData(widget, new ErrorState("sftp_upload_failed", e));
                    onFailure(widget.getBehavior());
                }
            }
        }
    }
    /**
     * Has no equals or hashCode, so the HashSet in stop holds the exact queued instances that
     * removeAll then takes out.
     */
    private class FrontItem{
        ImageUploaderWidget widget;
        String localImagePath;

        public FrontItem(ImageUploaderWidget widget, String localImagePath) {
            this.widget = widget;
            this.localImagePath = localImagePath;
        }
    }

    private NotificationManager getNotifManager() {
        return (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The first argument is used as the notification title, and the progress bar runs from 0 to
     * 100.
     */
    private Notification createNotification(String channelName, String localPath, int percent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, createNotificationChannel("upload_channel"));

        builder
                .setOngoing(true)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(channelName)
                .setProgress(100, percent, false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS);

        if(localPath != null){
            Bitmap b = bitmapLruCache.get(localPath);
            if(b == null){
                // decodeFile returns null when the file cannot be decoded. In that case there is
                // no large icon and nothing is cached, so the file is decoded again on the next
                // update.
                b = BitmapFactory.decodeFile(localPath);
                if(b != null){
                    bitmapLruCache.put(localPath, b);
                }
            }

            if(b != null) {
                builder.setLargeIcon(b);
            }
        }

        return builder.build();
    }

    /**
     * Returns the same id whether the channel already existed or is created now, and an empty id
     * below Android O, where channels do not exist.
     */
    private String createNotificationChannel(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel != null) {
                return channelId;
            }
            // IMPORTANCE_NONE keeps notifications on this channel from being shown.
            notificationChannel = new NotificationChannel(channelId, "Upload notification", NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
            return channelId;
        }else {
            return "";
        }
    }

    private void onFailure(Behavior behavior) {
        // getEvent may return null when no such event is defined; execute then does nothing.
        execute(behavior.getEvent("on_failure"));
    }

    private void onSuccess(Behavior behavior) {
        execute(behavior.getEvent("on_success"));
    }

    private void execute(Event event) {
        if(event==null)
            return;

        // Only "call" actions are run; any other type is logged as an error and skipped.
        for(Action a : event.getActions()){
            switch (a.getType()){
                case "call":
                    executeCall((CallAction) a);
                    break;
                default:
                    Logger.log(Logger.PRIORITY.ERROR, "UploadFileService", "akce %s neni v uploaderu podporovana", a.getType());
            }
        }
    }

    private void executeCall(CallAction action) {
        if (action.getDestination() != null) {
            Destination destination = action.getDestination();
            ScreenRequest screenRequest = ScreenRequest_.getInstance_(this);
            screenRequest.clear();

            // The destination and the screen context set where the request goes; each selection
            // below is added only when the action has one.
            screenRequest.initDestination(destination, screenContext);

            if (action.getUserDataSelection() != null)
                screenRequest.setWidgets(screenContext.collectUserData(action.getUserDataSelection()));
            if (action.getInvalidWidgetsSelection() != null)
                screenRequest.setInvalidWidgets(screenContext.collectInvalidWidgetsData());
            if (action.getInputSelection() != null)
                screenRequest.setInputs(screenContext.collectUserData(action.getInputSelection()));
            if (action.getUnwrappedSelection() != null)
                screenRequest.setUnwrapped(screenContext.collectUnwrappedIds(action.getUnwrappedSelection()));

            // The screen context is told about the request before it is sent.
            screenContext.onRequestBegin(action);
            mSpiceManager.execute(screenRequest, new RequestListener<ScreenResponse>() {
                @Override
                public void onRequestSuccess(ScreenResponse screenResponse) {
                    // Both outcomes are posted with the last screen id received in onStartCommand.
                    jalvivioBus.post(new OnServiceCallResponseEvent(screenId, screenResponse));
                }

                @Override
                public void onRequestFailure(SpiceException e) {
                    jalvivioBus.post(new OnServiceCallResponseEvent(screenId, e));
                }
            });

        } else {
            Logger.log(Logger.PRIORITY.WARN, "UploadFileService", "akce %s nema destination", action);
        }
    }

    void sendBusEvent(ImageUploaderEvent event){
        jalvivioBus.post(event);
    }
}
