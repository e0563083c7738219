/*
 * Debug activity that shows the device address of the debug HTTP server and opens ScreenActivity_
 * with test, mock or default destinations; pressing back returns to ScreenActivity_.
 */
package com.jalvivio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvivio.models.Destination;
import com.jalvivio.utils.Util;

@SuppressLint("Registered")
public class DevelActivity extends JalvivioActivity {

    WebView webView;

    TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void initUi(){
        // Shows "debug info server:" followed by the address and then ":8888".
        infoView.setText("debug info server:" + Util.getIPAddress(true) + ":8888");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ScreenActivity_.class);
        // SINGLE_TOP reuses an existing ScreenActivity_ instance when it is already at the top of
        // the task, instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    void onTestClick(){
        Destination destination = new Destination("test_screen_list", "https://test.example/api/v1/demo/test-screen/list");
        ScreenActivity_.intent(this).destination(destination).start();
    }

    void onMockClick(){
        Destination destination = new Destination("test_screen_list", "https://test.example/api/v1/demo/test-screen/mock/list");
        ScreenActivity_.intent(this).destination(destination).start();
    }

    void onNewHomeClick(){
        ScreenActivity_.intent(this).start();
    }

}
