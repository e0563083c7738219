/*
 * Runs a loopback HTTP server that shows a debug dashboard for the running app and runs debug
 * commands against it. serve() picks a view from the last path segment of the request: the media
 * endpoint streams icon files, "log" filters a logcat dump, "commands" passes the cmd parameter to
 * handleCommand, "stat" renders request and counter statistics, and every other path shows the
 * modal stacks, shared memory and global data. Page builders append Bootstrap-styled HTML to
 * StringBuilders through the makeLine overloads. Commands that touch views are posted to the
 * parent activity's UI thread. parent comes from setParent, and statSingleton,
 * screenStateSingleton and configuration are never assigned here, so whoever creates the server
 * must fill them before requests arrive.
 */
package com.jalvivio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.activity.DevelActivity_;
import com.jalvivio.activity.ScreenActivity;
import com.jalvivio.activity.ScreenActivity_;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ToggleWidgedModeEvent;
import com.jalvivio.event.ZoomChangeEvent;
import com.jalvivio.fragment.SimpleScreenFragment;
import com.jalvivio.models.AllModelsClass;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.SharedDataItem;
import com.jalvivio.models.StackEntry;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.MultiStoreUtil;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.response.SimpleScreenResponse;
import com.jalvivio.service.spice.ScreenSpiceService;
import com.jalvivio.singletons.StatSingleton;
import com.jalvivio.utils.screen.GlideApp;
import com.jalvivio.utils.screen.ScreenStateSingleton;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.octo.android.robospice.SpiceManager;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class DebugHTTPServer extends NanoHTTPD {

    public static boolean enable = false;
    /**
     * One Jackson mapper shared by deserTest, for timing parses, and by makeScreen, for
     * serialising behaviors.
     */
    ObjectMapper objectMapper =  new ObjectMapper();
    StatSingleton statSingleton;

    ScreenStateSingleton screenStateSingleton;

    Configuration_ configuration;

    /**
     * Parses the named asset into a ScreenResponse ten times and logs each parse time with the
     * index and screen id, sleeping 10 ms between rounds. It logs at ERROR priority so the timings
     * still print after disable_logs lowers the threshold to ERROR. A failed round is logged and
     * the loop goes on. It runs on the calling thread, which is the request thread when run_test2
     * triggers it.
     */
    private void deserTest(ObjectMapper objectMapper, String name){
        for (int i = 0; i <10 ; i++) {
            try {
                long start = System.currentTimeMillis();
                ScreenResponse parsed = objectMapper.readValue(parent.getResources().getAssets().open(name), ScreenResponse.class);
                Logger.log(Logger.PRIORITY.ERROR, "DebugHTTPServer", "%d parsing time:%d %s", i, System.currentTimeMillis()-start, parsed.getScreenId());
                Thread.sleep(10);
            } catch (IOException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    private enum LEVEL {
        V, D, I, W, E, A
    };




    JalvivioActivity parent;
    /**
     * Indexes 0 to 4 colour lines by level in makeLog. All eleven entries are used when colouring
     * by tag, through the tag hash modulo the array length.
     */
    private String [] COLORS = new String[]{
            "red","orange","green","blue","black","Crimson","BlueViolet","DarkGray","DarkGreen","Maroon","Sienna"
    };

    // Only this device reaches the pages; a computer does through adb forward tcp:8888 tcp:8888.
    public DebugHTTPServer() {
        super("127.0.0.1", 8888);
    }
    /**
     * Each constant name is both the cmd query value sent by the navbar menu and the string that
     * serve resolves with valueOf. Renaming a constant therefore changes its URL. The menu lists
     * the constants in declaration order.
     */
    enum CMDS{
        remove_stored_shop_id, reload, clear_cache, toggle_debug_mode,
        change_zoom, clear_log, disable_logs, enable_logs, run_test1,
        run_test2, soft_reload, destroy_screen_stack_singleton,
        resend_push_tokens, go_to_mocks, go_to_base_shop,
        request_geolocation_permission, clear_requests_cache, create_shortcut, notification_test;

        /**
         * Only a few constants have hand-written labels. The rest show their name with every
         * underscore turned into a space, for example go_to_mocks becomes "go to mocks".
         */
        public String getLabel() {
            switch (this){
                case reload: return "Reload top screen";
                case clear_cache: return "Clear image cache";
                case toggle_debug_mode: return "Show/hide debug info";
                case change_zoom: return "Change feed zoom";
                case clear_log: return "Clear log";
                case disable_logs: return "Disable logs";
                case enable_logs: return "Enable logs";
                case run_test1: return "Request perform test";
                default: return this.name().replace("_", " ");
            }
        }
    }

    /**
     * Runs on the server's request thread, so the HTTP response waits until this method returns.
     * Work on views or fragments is posted with runOnUiThread, and the rest runs inline. Several
     * cases cast parent to ScreenActivity, so they assume that activity type. The bus is fetched
     * once and captured by the posted runnables.
     */
    private void handleCommand(CMDS cmd){

        JalvivioBus jalvivioBus = JalvivioBus_.getInstance_(parent);
        switch (cmd){
            case reload:
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ScreenActivity)parent).getTopFragment().load(null);
                    }
                });
                break;
            // Glide wants disk clearing off the main thread and memory clearing on it. The disk
            // cache is therefore cleared here on the request thread, and the memory cache and the
            // reload are posted to the UI thread so the top screen refetches its images.
            case clear_cache:
                GlideApp.get(parent).clearDiskCache();
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.get(parent).clearMemory();
                        ((ScreenActivity)parent).getTopFragment().load(null);
                    }
                });
                break;
            // Posts the mode toggle first, then rebinds the adapter so the visible rows redraw in
            // the new mode.
            case toggle_debug_mode:
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jalvivioBus.post(new ToggleWidgedModeEvent());
                        ((ScreenActivity)parent).getTopFragment().notifyAdapter();
                    }
                });

                break;
            // The only UI case that checks for a missing top fragment. It flips the zoom on the
            // fragment's screen context and then announces the change on the bus.
            case change_zoom:
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SimpleScreenFragment fragment = ((ScreenActivity) parent).getTopFragment();
                        if (fragment != null) {
                            fragment.getScreenContext().toggleZoom();
                            jalvivioBus.post(new ZoomChangeEvent());
                        }
                    }
                });
                break;
            // Empties the device log buffer, so later log pages start from this point. A failure
            // to start logcat is only printed.
            case clear_log:
                try {
                    Runtime.getRuntime().exec("logcat -c");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Sets the Logger threshold to ERROR; enable_logs below restores VERBOSE.
            case disable_logs:
                Logger.ENABLE_LEVEL = Logger.PRIORITY.ERROR;
                break;
            case enable_logs:
                Logger.ENABLE_LEVEL = Logger.PRIORITY.VERBOSE;
                break;
            // Each pass runs ten reloads 2 s apart, about 20 s, and two passes make about 40 s.
            // The work runs on its own thread so the HTTP request returns at once instead of
            // blocking for that long.
            case run_test1:

                Runnable r = new Runnable() {

                    private void runRequestTest(){
                        for (int i = 0; i < 10; i++) {
                            Logger.log(Logger.PRIORITY.ERROR, "DebugHTTPServer", "runRequestTest(%d)", i);

                            parent.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ScreenActivity)parent).getTopFragment().load(null);
                                }
                            });
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Logs the medians of network, parsing and X-Response-Time durations
                        // gathered since the last clear.
                        StatSingleton.RequestStats requestStats = statSingleton.getRequestStats();
                        Logger.log(Logger.PRIORITY.ERROR, "DebugHTTPServer", "%d / %d / %d ", requestStats.getNetwork().getMedian(), requestStats.getParsing().getMedian(),requestStats.getxResponse().getMedian());
                    }

                    @Override
                    public void run() {

                        // The stats are cleared before each pass, so each logged median covers
                        // only that pass. The first pass runs with DEBUG logging and the second
                        // with ERROR, and the Logger stays at ERROR afterwards.
                        statSingleton.clear();
                        Logger.ENABLE_LEVEL = Logger.PRIORITY.DEBUG;
                        runRequestTest();
                        statSingleton.clear();
                        Logger.ENABLE_LEVEL = Logger.PRIORITY.ERROR;
                        runRequestTest();
                    }
                };
                new Thread(r).start();
                break;
            // Posts an ongoing, indeterminate progress notification on the "upload_channel"
            // channel. Because the id is always 101, running the command again replaces the
            // earlier notification instead of adding another.
            case notification_test:
                 Notification notification = new NotificationCompat.Builder(parent, "upload_channel")
                            .setOngoing(true)
                            .setSmallIcon(R.drawable.icon_notification)
                            .setContentTitle("Odesilam soubor")
                            .setProgress(100, 0, true)
                            .setContentText("1/5")
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setCategory(Notification.CATEGORY_PROGRESS)
                            .build();

                    NotificationManager notificationManager = (NotificationManager) parent.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(101, notification);
                break;
            case create_shortcut:
    ((ScreenActivity)parent).addShortcut();
                break;

            // Starts a fresh SpiceManager bound to ScreenSpiceService on the UI thread. It then
            // drops cached data for every class listed in AllModelsClass.modelClasses plus the two
            // screen response classes.
            case clear_requests_cache:
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SpiceManager spiceManager = new SpiceManager(ScreenSpiceService.class);
                        spiceManager.start(parent);
                        for (Class clz: AllModelsClass.modelClasses) {
                            spiceManager.removeDataFromCache(clz);
                        }
                        spiceManager.removeDataFromCache(SimpleScreenResponse.class);
                        spiceManager.removeDataFromCache(ScreenResponse.class);
                    }
                });
                break;

            // Asks the top fragment to request the location permission; this must run on the UI
            // thread.
            case request_geolocation_permission:
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ScreenActivity) parent).getTopFragment().geolocationRequest();
                    }
                });
                break;

            // Opens the development activity through its generated intent builder.
            case go_to_mocks:
                DevelActivity_.intent(parent).start();
                break;

            // Removes the stored shop id, then restarts ScreenActivity_ as the root of a fresh
            // task. makeRestartActivityTask clears the existing task, so the app starts over with
            // no shop chosen.
            case remove_stored_shop_id:
                configuration.shopId().remove();
                Intent intent = Intent.makeRestartActivityTask(new ComponentName(parent, ScreenActivity_.class));
                parent.startActivity(intent);
                break;

            // Tears down the screen state singleton; the stack and shared-memory views read from
            // it afterwards.
            case destroy_screen_stack_singleton:
                screenStateSingleton.destroy();
                break;

            // Only rebinds the top fragment's adapter and loads nothing, unlike reload.
            case soft_reload:
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ScreenActivity) parent).getTopFragment().notifyAdapter();
                    }
                });
                break;

            // Only removes the two stored token values; nothing in this case sends anything.
            case resend_push_tokens:
                configuration.firebaseToken().remove();
                configuration.token().remove();
                break;

            // Runs synchronously on the request thread: 3 × 10 parses, plus 30 × 10 ms and 2 × 1 s
            // of sleeps. The HTTP response is delayed by at least about 2.3 s plus the parse time.
            case run_test2:
                deserTest(objectMapper, "test.json");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.log(e);
                }
                deserTest(objectMapper, "test2.json");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.log(e);
                }
                deserTest(objectMapper, "test.json");

                break;

            // Builds a switch deep link whose scheme and shop_id are the same constant, and hands
            // it to the activity's deep-link resolver on the UI thread.
            case go_to_base_shop:
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ScreenActivity)parent).resolveDeeplink(String.format("%s://app/switch/?shop_id=%s", "cz-kareshop", "cz-kareshop"), null);
                    }
                });
                break;
        }
    }
    /**
     * Builds one Bootstrap column of name/value lines: shop and backend settings, tokens, package
     * versions, display metrics and asset info. The base URL falls back to a default host when it
     * is unset. If the package lookup fails, only the two version lines are left out. The column
     * ends with a collapsible list holding one thumbnail line per file in the icons directory.
     */
    private String makeGlobalDataColumn(){
        StringBuilder out = new StringBuilder();
        out.append("<div class=\"col-md-4\"><h3>Global data</h3>\n");
        makeLine(out, "shop_id", configuration.shopId().get());
        makeLine(out, "base_url", configuration.baseUrl().getOr("app.backend.example"));
        makeLine(out, "app_id", MultiStoreUtil.getAppId(parent, configuration));
        makeLine(out, "gcm token", configuration.token().get());
        makeLine(out, "firebase token", configuration.firebaseToken().get());
        makeLine(out, "framework version", "3.0.6");
        try {
            PackageInfo pInfo = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0);
            makeLine(out, "version name", pInfo.versionName);
            makeLine(out, "version code", "" + pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        makeLine(out, "meta screen version", ""+ configuration.screenVersion().get() );
        Resources resources = parent.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        makeLine(out, "resolution", metrics.widthPixels +"x" +metrics.heightPixels);
        makeLine(out, "pixel scale", ""+ metrics.density);
        makeLine(out, "logical pixel scale", ConversionUtils.getLogicalScale(parent)+" "+resources.getString(R.string.logical_dpi_cat_name));
        // A fixed millisecond timestamp compiled into the code, printed with Date.toString in the
        // device's default time zone.
        makeLine(out, "build date", new Date(1714981792269L).toString());
        makeLine(out, "assets version", MultiStoreUtil.getAssetsVersion(parent, configuration));



        // The panel markup below mirrors makeScreen, but the heading level is fixed at 5.
        out.append("<div class=\"panel panel-default\">");
        out.append("<div class=\"panel-heading\">");
        out.append("<h");
        out.append(("5"));
        out.append(" class=\"panel-title\"><a data-toggle=\"collapse\" href=\"#collapse-assets");

        out.append("\">");
        out.append("Assets list");
        out.append("</a></h");
        out.append(("5"));
        out.append(">");

        out.append("</div>");


        // The id "collapse-assets" must match the href written above. Bootstrap's collapse toggle
        // finds its target by that id, so the two must change together.
        out.append("<div id=\"collapse-assets\" class=\"panel-collapse collapse\">");
        File iconDir  = JalvivioApplication.getIconsDir(parent);
        for (File file : iconDir.listFiles()) {
            // Uses the four-argument makeLine with the file name as resourcePath, so each entry
            // shows a thumbnail that links to the media endpoint.
            makeLine(out, file.getName(), "assett file", file.getName());
        }



        // The three closing tags close, in order, the collapse div, the panel div and the column
        // div opened above. The panel heading was already closed after the title.
        out.append("</div>\n");
        out.append("</div>\n");



        out.append("</div>\n");
        return out.toString();
    }
    /**
     * Returns the head element with the charset, the viewport and the Bootstrap 3 stylesheets
     * loaded from a CDN with integrity hashes. The browser viewing the page therefore needs
     * network access for styling. The scripts are added in the body by serve.
     */
    private String makeHeader(){
        StringBuilder out = new StringBuilder();
        out.append("<head><meta charset=\"utf-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                "<link rel=\"stylesheet\" href=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/css/bootstrap.min.css\" integrity=\"sha384-BVYiiSIFeK1dGmJRAkycuHAHRg32OmUcww7on3RYdg4Va+PmSTsz/K68vbdEjh4u\" crossorigin=\"anonymous\">\n" +
                "<link rel=\"stylesheet\" href=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/css/bootstrap-theme.min.css\" integrity=\"sha384-rHyoN1iRsVXV4nD0JutlnGaslCJuC7uwjduW9SVrLvRYooPp2bWYgmgJQIXwl/Sp\" crossorigin=\"anonymous\">\n" +
                " </head>");
        return out.toString();
    }
    /**
     * Overload for flags; StringBuilder.append(boolean) writes "true" or "false".
     */
    private void makeLine(StringBuilder out, String name, boolean value){
        out.append("<div>");
        out.append("<b>");
        out.append(name);
        out.append(":</b> ");
        out.append(value);
        out.append("</div>");
    }
    /**
     * Dumps logcat once in threadtime format; -d makes logcat exit after dumping. Lines are kept
     * by minimum level and an optional tag list, and coloured by level or by tag. Only
     * color_by=tag switches to tag colours; any other value, or none, colours by level. Lines are
     * collected first and appended to the page after the dump is fully read.
     */
    private String makeLog(NanoHTTPD.IHTTPSession session){
        String color_by = "level";

        StringBuilder out = new StringBuilder();
        out.append("<div class=\"col-md-12\"><h3>Logs</h3>\n");
        out.append("using ?level=[v|d|i|w|e|a]&tag=tag1,tag2&pid=[appPID|app]&color_by=[tag|level]</br>");
        LEVEL lev = LEVEL.V;
        try{
            // Only the first letter is used, upper-cased. For example, level=warn becomes W. An
            // empty or unknown value throws inside the try, and the level stays at V.
            String level = session.getParms().get("level");
            if(level !=null) lev = LEVEL.valueOf(level.toUpperCase().substring(0,1));
        }catch (Exception e){}
        String filterTag =session.getParms().get("tag");
        String filterPid = session.getParms().get("pid");
        String tmpColor = session.getParms().get("color_by");
        if(tmpColor!=null){
            color_by=tmpColor;
        }

        // pid=app is replaced by this process's own pid.
        if (filterPid != null && filterPid.equals("app")){
            filterPid = ""+android.os.Process.myPid();
        }
        // Formats the pid for the summary line only. For example, pid=app in process 1234 shows
        // "(1234)", and with no pid the summary prints "null".
        String printPid = filterPid;
        if(filterPid!=null)printPid="("+filterPid+")";




        out.append("Filter params:</br><ul><li>level:"+lev.name()+"</li><li>tag:"+filterTag+"</li><li>app:"+printPid+"</li></ul>");

        Process process = null;
        try {

            process = Runtime.getRuntime().exec("logcat -d -v threadtime");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            LEVEL level = null;
            String tmp[];
            String tmp2[];
            String tag=null;
            int pidLength=0;
            HashSet<String> filter = new HashSet<>();
            // Tag names lose any ':' so they match the tags extracted from lines, which are
            // stripped the same way.
            if (filterTag!=null){
                String[] split = filterTag.split(",");
                for (String s : split) {
                    filter.add(s.replace(":",""));
                }
            }
            ArrayList<String> collected = new ArrayList<>();
            // true when the previous line ended with "#|#" and this line continues it
            boolean isContinuation = false;
            StringBuilder tmpLine = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                tmpLine.setLength(0);
                // In threadtime format the header ends at the first ": ". A header such as "DATE
                // TIME  1234  5678 D MyTag", with doubled spaces collapsed and split on spaces,
                // gives the level at index 4 and the tag at index 5. The colons in the time are
                // not followed by a space, so they do not split. The header length is kept so
                // continuation lines can drop it later.
                tmp = line.split(": ");
                level = LEVEL.V;
                tag = null;
                pidLength = 0;
                // A line without ": " keeps level V and a null tag. When a tag filter is set, such
                // a line is dropped, because the filter never contains null.
                if(tmp.length>1){
                    pidLength = tmp[0].length();
                    tmp2 = tmp[0].replace("  ", " ").split(" ");
                    try {
                        // Wider padding can leave empty tokens after the single collapse of
                        // doubled spaces, which shifts the fields. A failed valueOf then leaves
                        // the level at V.
                        level = LEVEL.valueOf(tmp2[4]);
                    } catch (Exception e) {
                    }
                    if(tmp2.length>5){
                        tag = tmp2[5].replace(":", "");
                    }
                }
                if(level.ordinal() >= lev.ordinal()){
                    if (filterTag!=null ){
                        if (!filter.contains(tag)){
                            continue;
                        }
                    }



                    // The "#|#" marker is stripped before display. The first line of an entry
                    // opens a paragraph and a font tag and shows the whole line. Continuation
                    // lines append only their message text, without a new paragraph. The paragraph
                    // is closed by the first line that lacks the marker.
                    boolean wasLineSplited = line.endsWith("#|#");
                    if(wasLineSplited){
                        line = line.substring(0, line.length()-3);
                    }
                    if(!isContinuation){
                        // start of a new log entry
                        tmpLine.append("<p>");
                        if(color_by.equals("tag")){
                            // The tag hash picks one of the eleven colours. For example, a hash of
                            // 25 gives 25 % 11 = 3, which is blue. A null tag uses index 0.
                            int colorIndex = tag ==null?0:Math.abs(tag.hashCode())%COLORS.length;
                            tmpLine.append("<font color=\""+COLORS[colorIndex]+"\">");
                        }else{
                            switch (level){
                                case E:
                                case A:
                                    tmpLine.append("<font color=\""+COLORS[0]+"\">");
                                    break;
                                case W:
                                    tmpLine.append("<font color=\""+COLORS[1]+"\">");
                                    break;
                                case I:
                                    tmpLine.append("<font color=\""+COLORS[2]+"\">");
                                    break;
                                case D:
                                    tmpLine.append("<font color=\""+COLORS[3]+"\">");
                                    break;
                                default:
                                    tmpLine.append("<font color=\""+COLORS[4]+"\">");
                            }
                        }
                        tmpLine.append(TextUtils.htmlEncode(line));
                    }else{
                        // Skips this line's own header plus the two characters of ": ", leaving
                        // only the message text.
                        tmpLine.append(TextUtils.htmlEncode(line.substring(pidLength+2)));
                    }

                    if(!wasLineSplited){
                        tmpLine.append("</font></p>");
                        isContinuation = false;
                    }else{
                        isContinuation = true;
                    }
                    collected.add(tmpLine.toString());
                }
            }
            bufferedReader.close();
            for (int i = 0; i < collected.size(); i++) {
                out.append(collected.get(i));
            }

        } catch (IOException e) {
            Log.e("DebugHTTPServer", "", e);
        } finally {
            // Destroys the logcat process on every exit path, including after a read error.
            if (process != null) process.destroy();
        }

        out.append("</div>");
        return out.toString();
    }

    /**
     * Renders one stack entry as a collapsible Bootstrap panel. It shows the entry's fields and,
     * when a matching SimpleScreenFragment is found, the fragment's screen context and its
     * behavior as pretty-printed JSON. A top-level screen (isPanel false) renders each of its
     * panel screens nested inside its body, using h5 headings. Panels do not recurse further, so
     * nesting stops at one level.
     */
    private String makeScreen(int index, StackEntry screen, boolean isPanel,String belongFragmentId){
        StringBuilder out = new StringBuilder();
        String screenId = screen.getScreenId();
        out.append("<div class=\"panel panel-default\">");
        out.append("<div class=\"panel-heading\">");
        out.append("<h");
        out.append((isPanel?"5":"4"));
        out.append(" class=\"panel-title\"><a data-toggle=\"collapse\" href=\"#collapse"+screenId+"\">");
        out.append((isPanel?"Panel":"Screen"));
        out.append(" ");
        out.append(screen.getScreenId());
        out.append("</a></h"+(isPanel?"5":"4")+">");
        out.append("</div>");


        // The collapse id is built from the screen id and must match the href in the heading.
        out.append("<div id=\"collapse"+screenId+"\" class=\"panel-collapse collapse\">");
        out.append("<div class=\"panel-body\">");

        makeLine(out, "screen_id",screen.getScreenId());
        makeLine(out, "modalStart",screen.isModalStart());
        makeLine(out, "tags",screen.getTags());
        makeLine(out, "android fragment tag",screen.getFragmentTag());
        makeLine(out, "shared_data_set",screenStateSingleton.getScreenSharedDataIds(screenId));


        if(parent!=null) {
            Fragment fragment;
            // A panel's fragment lives in the child fragment manager of the screen that owns it.
            // That owner is found by its tag in the activity's manager. A top-level screen is
            // looked up directly in the activity's manager.
            if (belongFragmentId!=null) {
                Fragment parentFragment = parent.getSupportFragmentManager().findFragmentByTag(belongFragmentId);
                if(parentFragment!=null){
                    fragment = parentFragment.getChildFragmentManager().findFragmentByTag(screen.getFragmentTag());
                }else{
                    fragment = null;
                }
            }else{
                fragment = parent.getSupportFragmentManager().findFragmentByTag(screen.getFragmentTag());
            }
            // Only a SimpleScreenFragment exposes a screen context. If no fragment is found, or it
            // is another type, a placeholder line is shown instead.
            if(fragment!=null && fragment instanceof SimpleScreenFragment) {
                makeLine(out,"android fragment id", ""+fragment.getId());
                SimpleScreenFragment simpleFragment = (SimpleScreenFragment) fragment;
                ScreenContext screenContext = simpleFragment.getScreenContext();
                makeLine(out, "@self", screenContext.getScreenId());
                makeLine(out, "@parent", screenContext.getParentScreenId());
                if (screenContext.getLocation() != null) {
                    makeLine(out, "@geolocation", screenContext.getLocation().toString());
                } else {
                    makeLine(out, "@geolocation", "null");
                }

                if(simpleFragment.getBehavior()!=null) {
                    // The behavior object's hash code gives its collapse and pre elements ids that
                    // differ from the screen's ids.
                    String id = "" + simpleFragment.getBehavior().hashCode();

                    out.append("<div class=\"panel panel-default\">");
                    out.append("<div class=\"panel-heading\">");
                    out.append("<h");
                    out.append((isPanel ? "5" : "4"));
                    out.append(" class=\"panel-title\"><a data-toggle=\"collapse\" href=\"#collapse" + id + "\">");
                    out.append("Behavior");
                    out.append("</a></h" + (isPanel ? "5" : "4") + ">");

                    out.append("</div>");
                    try {

                        out.append("<div id=\"collapse" + id + "\" class=\"panel-collapse collapse\">");
                        out.append("<div class=\"panel-body\">");
                        // Jackson's JSON text is embedded as a JavaScript literal in an inline
                        // script. The browser then pretty-prints it into the pre element with
                        // two-space indents.
                        String value = objectMapper.writeValueAsString(simpleFragment.getBehavior());
                        out.append("<pre id='jsondata"+id+"'>"+"<script>document.getElementById('jsondata"+id+"').innerHTML=JSON.stringify("+value+",null, '  ');</script>" + "</pre>");
                        out.append("</div>");
                        out.append("</div>");
                    } catch (Exception e) {
                        Logger.log(e);
                        out.append("</div>");
                        out.append("</div>");
                    }
                    out.append("</div>");
                }

            }else{
                makeLine(out,"Special expresions doesnt available yet", "");
            }
        }

        out.append("</br>");

        // Only top-level screens list their panels; see the one-level nesting described at the top
        // of this method.
        if (!isPanel) {
            int removeIndex = 0;
            Collection<StackEntry> panels = screen.getPanelScreens().values();
            for (StackEntry panel : panels) {
                out.append(makeScreen(removeIndex,panel,true,screen.getFragmentTag()));
                removeIndex++;
            }
        }

        // The three closes match the body, collapse and panel divs opened at the top; nested
        // panels sit inside the body.
        out.append("</div>");
        out.append("</div>");
        out.append("</div>");
        return out.toString();
    }

    /**
     * Shows one collapsible panel per shared-data key, sorted alphabetically. Each panel shows the
     * item's flags, type and origin screen, followed by its data. The data's string form is
     * inserted as a JavaScript expression and pretty-printed by an inline script, so it only
     * renders when that string is valid JSON or JavaScript. Each key also serves as the element id
     * and the collapse target.
     */
    private String makeSharedMemoryColumn(){
        StringBuilder out = new StringBuilder();
        out.append("<div class=\"col-md-4\"><h3>Shared memory</h3>");
        ArrayList<String> sortedKeys = new ArrayList<>(screenStateSingleton.getSharedData().keySet());
        Collections.sort(sortedKeys);
        for (String key : sortedKeys) {
            out.append("<div class=\"panel panel-default\">");
            out.append("<div class=\"panel-heading\">");
            out.append("<h4 class=\"panel-title\"><a data-toggle=\"collapse\" href=\"#collapse" + key + "\">"+key);
            out.append("</a></h" + "4" + ">");
            out.append("</div>");
            out.append("<div id=\"collapse" + key + "\" class=\"panel-collapse collapse\">");
            out.append("<div class=\"panel-body\">");
            SharedDataItem sharedData = screenStateSingleton.getSharedData(key);
            makeLine(out, "permanent", ""+sharedData.isPermanent());
            makeLine(out, "remove_after_wakeup", ""+sharedData.isRemoveAfterWakeup());
            makeLine(out, "type", ""+sharedData.getType());
            makeLine(out, "origin screen_id", ""+sharedData.getOriginScreenId());
            out.append("<br/><pre id='jsondata"+key+"'>"+"<script>document.getElementById('jsondata"+key+"').innerHTML=JSON.stringify("+screenStateSingleton.getSharedData(key).getData()+",null, '  ');</script>" + "</pre>");
            out.append("</div>");
            out.append("</div>");
            out.append("</div>");
        }
        out.append("</div>");
        return out.toString();
    }
    /**
     * Numbers the modal stacks from 0. Iterating a java.util.Stack follows insertion order, so
     * each stack lists its screens from the bottom up, with the top screen last.
     */
    private String makeStackColumn(){
        StringBuilder out = new StringBuilder();
        out.append("<div class=\"col-md-4\"><h3>Modal stack</h3>\n");
        int modalIndex = 0;
        for (Stack<StackEntry> screens : screenStateSingleton.getModalStacks()) {

            out.append("<h4>Modal ");
            out.append(modalIndex);
            out.append("</h4>\n");
            out.append("<div class=\"panel-group\">\n");
            int index = 0;
            for (StackEntry screen : screens) {
                out.append(makeScreen(index, screen, false,null));
                index++;
            }
            out.append("</div>\n");
            modalIndex++;
        }
        out.append("</div>\n");
        return out.toString();
    }

    /**
     * The first column shows request counts and the average, median, maximum and minimum for three
     * timing groups. It then lists the event, action and widget counters. The second column lists
     * every recorded request with its six durations and URL, numbered from 0.
     */
    private String makeStat(NanoHTTPD.IHTTPSession session){
        StringBuilder out = new StringBuilder();



        out.append("<div class=\"col-md-4\"><h3>Statistiky</h3>\n");
        out.append("<h4>Requesty download</h4>\n");
        StatSingleton.RequestStats requestStats = statSingleton.getRequestStats();

        makeLine(out, "request count", ""+requestStats.getRequestCount());

        makeLine(out, "request avrg duration", requestStats.getNetwork().getAvrg()+" ms");
        makeLine(out, "request median duration", requestStats.getNetwork().getMedian()+" ms");
        makeLine(out, "request max duration", requestStats.getNetwork().getMax()+" ms");
        makeLine(out, "request min duration", requestStats.getNetwork().getMin()+" ms");

        out.append("<h4>Requesty parsing</h4>\n");
        makeLine(out, "request avrg duration", requestStats.getParsing().getAvrg()+" ms");
        makeLine(out, "request median duration", requestStats.getParsing().getMedian()+" ms");
        makeLine(out, "request max duration", requestStats.getParsing().getMax()+" ms");
        makeLine(out, "request min duration", requestStats.getParsing().getMin()+" ms");

        out.append("<h4>Requesty X-Response-Time</h4>\n");
        makeLine(out, "request avrg duration", requestStats.getxResponse().getAvrg()+" ms");
        makeLine(out, "request median duration", requestStats.getxResponse().getMedian()+" ms");
        makeLine(out, "request max duration", requestStats.getxResponse().getMax()+" ms");
        makeLine(out, "request min duration", requestStats.getxResponse().getMin()+" ms");

        out.append("<h4>Udalosti</h4>\n");
        ArrayList<Map.Entry<String,Integer>> events = new ArrayList<>(statSingleton.getEventsCounter().entrySet());
        // Sorts by descending count. For example, comparing counts 3 and 7 returns 7 - 3 = 4, so
        // the entry with 7 comes first. The same comparator is repeated for actions and widgets.
        Collections.sort(events, new Comparator<Map.Entry<String,Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> stringIntegerEntry, Map.Entry<String, Integer> t1) {
                return t1.getValue()-stringIntegerEntry.getValue();
            }
        });

        for (Map.Entry<String, Integer> entry : events) {
            makeLine(out, entry.getKey(), ""+entry.getValue());
        }

        out.append("<h4>Akce</h4>\n");
        ArrayList<Map.Entry<String,Integer>> actions = new ArrayList<>(statSingleton.getActionsCounter().entrySet());
        Collections.sort(actions, new Comparator<Map.Entry<String,Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> stringIntegerEntry, Map.Entry<String, Integer> t1) {
                return t1.getValue()-stringIntegerEntry.getValue();
            }
        });
        for (Map.Entry<String, Integer> entry : actions) {
            makeLine(out, entry.getKey(), ""+entry.getValue());
        }


        out.append("<h4>Widgety</h4>\n");
        ArrayList<Map.Entry<String,Integer>> widgets = new ArrayList<>(statSingleton.getWidgetsCounter().entrySet());
        Collections.sort(widgets, new Comparator<Map.Entry<String,Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> stringIntegerEntry, Map.Entry<String, Integer> t1) {
                return t1.getValue()-stringIntegerEntry.getValue();
            }
        });
        for (Map.Entry<String, Integer> entry : widgets) {
            makeLine(out, entry.getKey(), ""+entry.getValue());
        }
        out.append("</div>");
        out.append("<div class=\"col-md-4\"><h3>Request list </h3>\n");
        out.append("<h4>total / JSON serialisation / download / JSON parsing / API time / Middleware time / endpoint</h4>\n");
        int requestIndex = 0;
        for (StatSingleton.RequestEntry requestEntry : statSingleton.getAllRequestStack()) {
            // Locale.US keeps the digit formatting fixed whatever the device locale is.
            makeLine(out, ""+requestIndex, String.format(Locale.US, "%dms / %dms / %dms / %dms / %dms / %dms <font color='green'><small> %s </small></font>",
                requestEntry.getTotal(),
                requestEntry.getSerialisationDuration(),
                requestEntry.getNetworkDuration(),
                requestEntry.getParsingDuration(),
                requestEntry.getxResponseDuration(),
                requestEntry.getMiddlewareDuration(),
                    requestEntry.getUrl()
                
            ));
            requestIndex++;
        }


        out.append("</div>");
        return out.toString();
    }
    @Override
    public Response serve(IHTTPSession session) {
        // The last path segment picks the view. "/" has no segment and falls to the default view,
        // "/log?level=e" gives "log", and any unknown name also shows the default view.
        Uri parse = Uri.parse(session.getUri());
        String name = parse.getLastPathSegment();
        if (name == null) name = "";
        // Media requests return image bytes directly and skip the HTML page entirely.
        if(name.equals("media")){
            return serveMedia(session);
        }
        StringBuilder out = new StringBuilder();
        out.append("<html>\n");
        out.append(makeHeader());
        out.append("<body>\n");
        // jQuery has to load before Bootstrap's script, because Bootstrap 3's dropdowns and
        // collapses depend on it.
        out.append("<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.12.4/jquery.min.js\"></script>\n" +"<script src=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/js/bootstrap.min.js\" integrity=\"sha384-Tc5IQib027qvyjSMfHjOMaLkfuWVxZxUPnCJA7l2mCWNIpG9mGCD8wGNIcPD7Txa\" crossorigin=\"anonymous\"></script>\n");

        out.append("<nav class=\"navbar navbar-default navbar-static-top\">\n");
        out.append("<div class=\"container-fluid\"><div class=\"navbar-header\"><a class=\"navbar-brand\" href=\"/\">Android http debug page</a></div><ul class=\"nav navbar-nav\">\n" +
                "        <li class=\"dropdown\">\n" +
                "          <a href=\"log\" class=\"dropdown-toggle\" data-toggle=\"dropdown\" role=\"button\" aria-haspopup=\"true\" aria-expanded=\"false\">Log <span class=\"caret\"></span></a>\n" +
                "          <ul class=\"dropdown-menu\">\n" +
                "            <li><a href=\"log?color_by=level\">All logs</a></li>\n" +
                "            <li role=\"separator\" class=\"divider\"></li>\n" +
                "            <li><a href=\"log?color_by=level&level=e\">Error</a></li>\n" +
                "            <li><a href=\"log?color_by=level&level=w\">Warming</a></li>\n" +
                "            <li><a href=\"log?color_by=level&level=d\">Debug</a></li>\n" +
                "            <li><a href=\"log?color_by=level&level=i\">Info</a></li>\n" +
                "            <li><a href=\"log?color_by=level&level=v\">Verbose</a></li>\n" +
                "            <li role=\"separator\" class=\"divider\"></li>\n" +
                "            <li><a href=\"log?color_by=tag&tag=request,response\">API log</a></li>\n" +
                "            <li><a href=\"log?color_by=tag&tag=request,response,Behavior\">API + behavior </a></li>\n" +
                "            <li><a href=\"log?color_by=tag&tag=request,response,Behavior,shared_memory\">API + behavior + shared memory</a></li>\n" +
                "          </ul>\n" +
                "        </li>\n"+
                "        <li><a href=\"stat\">Statistiky</a></li>\n"+
                "        <li class=\"dropdown\">\n" +
                "          <a href=\"commands\" class=\"dropdown-toggle\" data-toggle=\"dropdown\" role=\"button\" aria-haspopup=\"true\" aria-expanded=\"false\">Commands<span class=\"caret\"></span></a>\n" +
                "          <ul class=\"dropdown-menu\">\n");
        // Each menu item sends its command with jQuery's $.get when clicked, so the browser stays
        // on the current page.
        for (CMDS value : CMDS.values()) {
            out.append("            <li><a onclick=\"{$.get('commands?cmd="+value.name()+"')}\" >"+value.getLabel()+"</a></li>\n");
        }

        out.append("          </ul>\n" +
                "        </li>\n" +
                "      </ul></div>\n");




        out.append("</nav>\n");

        out.append("<div class=\"container-fluid\" id=\"content\" tabindex=\"-1\">\n");
        out.append("<div class=\"row\">\n");
        switch (name){
            case "log":
                out.append(makeLog(session));
                break;
            case "commands":
                // Only exactly one cmd value is acted on; a request with none or several is
                // ignored. An unknown name makes valueOf throw IllegalArgumentException, which is
                // logged. The commands view itself renders an empty row.
                List<String> cmd = session.getParameters().get("cmd");
                if (cmd!=null && cmd.size()==1){
                    try {
                        handleCommand(CMDS.valueOf(cmd.get(0)));
                    } catch (IllegalArgumentException e) {
                        Logger.log(e);
                    }
                }
                break;
            case "stat":
                out.append(makeStat(session));
                break;
            default:
                out.append(makeStackColumn());
                out.append(makeSharedMemoryColumn());
                out.append(makeGlobalDataColumn());
                break;
        }



        out.append("</div><!-- /.row -->\n");
        out.append("</div><!-- /.container-fluid -->\n");




        out.append("</body>\n");
        out.append("</html>");
        // The one-argument NanoHTTPD helper replies with status OK and an HTML MIME type.
        return newFixedLengthResponse( out.toString() );
    }
    /**
     * Streams an icon named by the first name parameter. A missing parameter returns 400 with no
     * body. A name that resolves outside the icons directory, or a file that cannot be opened,
     * returns 400 with a short text message. Success always uses the image/png type, whatever the
     * file actually holds.
     */
    Response serveMedia(IHTTPSession session){
        List<String> nameList = session.getParameters().get("name");
        if (nameList == null || nameList.isEmpty()) {
            return newChunkedResponse(Response.Status.BAD_REQUEST, "image/png", null);
        }else{
            FileInputStream ins;
            try {
                File iconFile = JalvivioApplication.getIconFile(parent,nameList.get(0));
                if (!isInsideIconsDir(iconFile)) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "filenot found");
                }
                ins = new FileInputStream( iconFile);
            } catch (FileNotFoundException e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "filenot found");
            }
            return newChunkedResponse(Response.Status.OK, "image/png", ins);
        }
    }
    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
     * separator stops sibling directories from matching. For example, with base "/x/icons/",
     * "/x/icons/a.png" passes but "/x/icons2/a.png" fails. An IOException rejects the file.
     */
    private boolean isInsideIconsDir(File file){
        try {
            String base = JalvivioApplication.getIconsDir(parent).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Delegates with a null resource path, so the line has no thumbnail.
     */
    private void makeLine(StringBuilder out, String name, String value){
        makeLine(out,null,name,value);

    }
    /**
     * When resourcePath is set, it adds a 30×30 thumbnail that links to the media endpoint for
     * that name. The name and value are appended as given.
     */
    private void makeLine(StringBuilder out, String resourcePath, String name, String value){
        out.append("<div>");

        if(resourcePath!=null) {
            out.append("<a  href=\"media?name=");
            out.append(resourcePath);
            out.append("\"> <img style=\"background-color:#eee\" width=\"30\" height=\"30\" src=\"media?name=");
            out.append(resourcePath);
            out.append("\"/></a>");
        }

        out.append("<b>");
        out.append(name);
        out.append(":</b> ");
        out.append(value);
        out.append("</div>");
    }

    /**
     * Writes nothing for a null or empty collection. Otherwise it appends the collection's
     * toString.
     */
    private void makeLine(StringBuilder out, String name, Collection value){
        boolean hasValue = value != null;
        if(hasValue && !value.isEmpty()) {
            out.append("<div>");
            out.append("<b>");
            out.append(name);
            out.append(":</b> ");
            out.append(value);
            out.append("</div>");
        }

    }

    /**
     * Stores the activity that the commands, page builders and media lookups use; it must be set
     * before the first request.
     */
    public void setParent(JalvivioActivity parent) {
        this.parent = parent;
    }
}
