/*
 * Displays HTML content for an HtmlWidget as styled text in a TextView. The content comes either
 * inline from the widget or from a fetched URL. bind styles the text, hides the WebView, and then
 * calls setHtml for inline text or downloadHtml for a URL. Both paths pass a hash to setHtml,
 * which skips re-rendering content it already shows. prepareViews configures the WebView once its
 * field is set, and the WebView's client routes link navigation through UrlHandler with the shop
 * id from configuration.
 */
package com.jalvivio.widget_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.text.Html;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.LinkHandling;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.HtmlWidget;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.UrlHandler;
import com.jalvivio.utils.WebViewSslErrorHandler;
import com.jalvivio.utils.screen.ScreenUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class HtmlWidgetView extends WidgetView<HtmlWidget> {
    TextView textView;
    WebView webView;
    /**
     * Hash of the content last rendered: the HTML text's hash for inline content, or the URL
     * string's hash for downloaded content. It starts at 0.
     */
    int lastContentHash;
    LinkHandling linkHandling = new LinkHandling("resolve");

    Configuration_ configuration;

    public HtmlWidgetView(Context context) {
        super(context);
    }

    void downloadHtml(String url) {
        StringBuilder text = new StringBuilder();
        String line;
        try {
            URL html = new URL(url);
            // try-with-resources closes both the reader and the underlying stream, including when
            // a read fails.
            try (InputStream htmlStream = (InputStream) html.getContent();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(htmlStream))) {
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so each line gets a '\n' added back.
                    text.append(line).append('\n');
                }
            }
            // Passes the URL's hash rather than the body's, so the same URL counts as unchanged
            // even if the downloaded body differs.
            setHtml(text.toString(), url.hashCode());
        } catch (IOException x) {
            // On an I/O failure nothing is rendered and lastContentHash is left unchanged, so the
            // next bind tries the download again.
            x.printStackTrace();
            return;
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    void prepareViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webview, String title) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // This counter is shared by both shouldOverrideUrlLoading overloads. Only when it is
            // still 0 is a navigation reported to UrlHandler as the first load.
            int loadingCount = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
                loadingCount++;
                // This overload consumes every navigation without loading it and only counts it.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                String urlString = request.getUrl().toString();
                boolean isFirstLoad = (loadingCount == 0);
                loadingCount++;
                Context _context = HtmlWidgetView.this.getContext();

                String shopId = HtmlWidgetView.this.getShopId();
                // When UrlHandler returns true, it has dealt with the link and the WebView does
                // not navigate; returning false lets the WebView load the URL itself.
                if (UrlHandler.handle(_context, urlString, isFirstLoad, shopId, linkHandling, widget.getWidgetData())) {
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView web, String url) {
                // Here, this is the anonymous client, so the logged hex id tells clients apart
                // across views.
                Logger.log(Logger.PRIORITY.INFO, "HtmlWidgetView", "%s onPageFinished %s", Integer.toHexString(this.hashCode()), url);
            }

            @Override
            public void onReceivedError(WebView web, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(web, request, error);
                Logger.log(Logger.PRIORITY.ERROR, "HtmlWidgetView", "onReceivedError %s", error.toString());
            }

            @Override
            public void onReceivedHttpError(
                    WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.log(Logger.PRIORITY.ERROR, "HtmlWidgetView", "onReceivedHttpError %s code:%d",
                        request.getUrl().toString(), errorResponse.getStatusCode());
            }

            @Override
            public void onReceivedSslError(WebView web, SslErrorHandler handler, SslError error) {
                // When the check does not accept the error, WebViewClient's default handling
                // applies, which cancels the load. In either case the certificate error is
                // reported to Crashlytics.
                if (!WebViewSslErrorHandler.check(handler, error)) {
                    // Let's handle it normally
                    super.onReceivedSslError(web, handler, error);
                }
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("SSL certificate error-" + error.getCertificate()));
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Logger.log(Logger.PRIORITY.WARN, "HtmlWidgetView", "[%d] %s : %s", errorCode, failingUrl, description);
            }
        });
    }

    void setHtml(String html, int lastContentHash) {
        // Example: binding the same inline text twice yields the same hashCode the second time, so
        // the TextView is not set again.
        if (this.lastContentHash != lastContentHash) {
            this.lastContentHash = lastContentHash;
            Logger.log(Logger.PRIORITY.INFO, "HtmlWidgetView", "bind html");
            textView.setText(Html.fromHtml(html));
        }
    }

    @Override
    public void bind(ScreenContext screenContext, HtmlWidget hWidget, int position) {
        super.bind(screenContext, hWidget, position);
        // The WebView is hidden on every bind, so content appears only in textView.
        webView.setVisibility(GONE);
        ScreenUtils.setFont(hWidget.getFont(), textView);
        if (hWidget.getColor() != null) {
            textView.setTextColor(hWidget.getColor().getValue());
        }
        if (hWidget.getHtmlText() != null) {
            setHtml(hWidget.getHtmlText(), hWidget.getHtmlText().hashCode());
        } else if (lastContentHash != hWidget.getUrl().hashCode()) {
            downloadHtml(hWidget.getUrl());
        }
    }

    protected String getShopId(){
        // Falls back to the shop_id string resource when no shop id is stored in configuration.
        return configuration.shopId().getOr(getContext().getString(R.string.shop_id));
    }
}
