/*
 * Parses server replies through the app's response converter and its shared Jackson mapper, then
 * checks the typed models and how the app uses them. The checks cover the init singleton, screen
 * widgets and actions, error replies that make a request throw or show a toast, a payment action
 * kept in a parcel, and how a float is written out. read passes a JSON string to the converter as
 * an HTTP message, so replies take the converter's path without any network. One test starts a
 * local HTTP server to reach the request class end to end. Another binds parsed widgets into views
 * and runs a screen's on-load actions over the event bus.
 */
package com.jalvivio.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Parcel;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvivio.activity.ScreenActivity_;
import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.CallAction;
import com.jalvivio.models.actions.DismissSplashScreenAction;
import com.jalvivio.models.actions.IndexAction;
import com.jalvivio.models.actions.ModalCloseAction;
import com.jalvivio.models.actions.OpenPaymentGatewayAction;
import com.jalvivio.models.actions.PushAction;
import com.jalvivio.models.actions.ReloadAction;
import com.jalvivio.models.actions.ReturnToRootAction;
import com.jalvivio.models.analytics.Indexer;
import com.jalvivio.models.widgets.ButtonPairWidget;
import com.jalvivio.models.widgets.ButtonWidget;
import com.jalvivio.models.widgets.LinkWidget;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.models.widgets.SeparatorWidget;
import com.jalvivio.models.widgets.TitleWidget;
import com.jalvivio.request.ScreenRequest_;
import com.jalvivio.response.InitResponse;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.rest.ApiRestException;
import com.jalvivio.rest.ResponseLogConverter;
import com.jalvivio.rest.ResponseLogConverter_;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_InitResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_ScreenResponse;
import com.jalvivio.singletons.InitSingleton;
import com.jalvivio.singletons.InitSingleton_;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;
import com.jalvivio.utils.screen.ErrorHandler;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.jalvivio.widget_views.WidgetView;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(DeviceTestRunner.class)
public class RepliesParseTest {

    /**
     * The application context serves the converter, singletons, bus and the price view; the
     * variant view and the error handler are given a Robolectric activity instead.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps json in an HttpInputMessage whose getBody returns a new stream over the UTF-8 bytes on
     * each call, then reads it as type.
     */
    private Object read(Class<?> type, String json) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        // The converter gets a response time header alongside the body; no assertion here depends
        // on its value.
        headers.add("X-Response-Time", "12.5ms");
        HttpInputMessage message = new HttpInputMessage() {
            public InputStream getBody() {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }

            public HttpHeaders getHeaders() {
                return headers;
            }
        };
        // The raw Class cast lets one helper serve each generated JalvivioResponse_ subclass;
        // callers cast the result back to the matching generic reply.
        return ResponseLogConverter_.getInstance_(context).read((Class) type, message);
    }

    @Test
    public void initReplyFillsTheInitSingleton() throws Exception {
        // The JSON gives the container a six-digit colour and the status bar an eight-digit one,
        // and lists two on_load actions.
        JalvivioResponse<InitResponse> reply = (JalvivioResponse<InitResponse>) read(JalvivioResponse_InitResponse.class, "{"
                + "\"status\":\"ok\",\"data\":{\"application\":{\"app_id\":\"app-1\"},"
                + "\"defaults\":{\"container\":{\"background\":{\"color\":\"#336699\"}},"
                + "  \"status_bar\":{\"style\":\"dark\",\"background\":{\"color\":\"#80FF0000\"}}},"
                + "\"trackers_setup\":[{\"type\":\"ga\",\"id\":\"UA-1\"}],\"indexers_setup\":[],"
                + "\"token_resolver\":{\"url\":\"https://api.test/token\"},"
                + "\"action_resolver\":{\"url\":\"https://api.test/resolve\"},"
                + "\"behavior\":{\"events\":[{\"type\":\"on_load\",\"actions\":["
                + "  {\"type\":\"dismiss_splash_screen\",\"screen_id\":\"home\"},"
                + "  {\"type\":\"reload\",\"screen_id\":\"home\",\"destination\":{\"url\":\"https://api.test/home\",\"target_screen_id\":\"home\"}}"
                + "]}]}}}");
        InitResponse init = reply.getData();
        assertTrue(!reply.hasError());
        assertEquals("app-1", init.getAppId());
        assertEquals("ga", init.getTrackersSetup().get(0).getType());
        // An eight-digit colour keeps its leading alpha byte, so #80FF0000 parses to 0x80FF0000.
        assertEquals(0x80FF0000, init.getDefaults().getStatusBar().getBackgroundColor());

        InitSingleton initSingleton = InitSingleton_.getInstance_(context);
        // set must run before the getters below, which read what the init reply put into the
        // singleton.
        initSingleton.set(init);
        // A six-digit colour gains full alpha: the defaults' container colour #336699 becomes
        // 0xFF336699.
        assertEquals(0xFF336699, initSingleton.getDefaultBckColor().getValue());
        assertEquals("https://api.test/token", initSingleton.getTokenResolverUrl());
        assertEquals("https://api.test/resolve", initSingleton.getActionResolver().getUrl());
        // The on_load actions keep the reply's order, so index 0 is the splash dismissal and index
        // 1 the reload with its destination.
        List<Action> onLoad = init.getBehavior().getEvent("on_load").getActions();
        assertTrue(onLoad.get(0) instanceof DismissSplashScreenAction);
        assertEquals("https://api.test/home", ((ReloadAction) onLoad.get(1)).getDestination().getUrl());
    }

    @Test
    public void screenReplyGivesTypedWidgetsActionsAndAppearance() throws Exception {
        // The screen JSON mixes known widget and action types with one unknown type of each, and
        // gives the padding a fractional right side.
        JalvivioResponse<ScreenResponse> reply = (JalvivioResponse<ScreenResponse>) read(JalvivioResponse_ScreenResponse.class, "{"
                + "\"status\":\"ok\",\"data\":{\"screen_id\":\"home\",\"response_type\":\"complex\","
                + "\"container\":{\"background\":{\"color\":\"#FFFFFF\"},\"padding\":{\"left\":8,\"top\":4,\"right\":8.5,\"bottom\":0}},"
                + "\"collections\":[{\"item_id\":\"c1\",\"sections\":[{\"item_id\":\"s1\",\"widgets\":["
                + "{\"type\":\"title\",\"item_id\":\"t1\",\"label\":{\"value\":\"Welcome\",\"color\":\"#CC00FF00\","
                + "  \"font\":{\"type\":\"bold\",\"size\":18},\"alignment\":{\"horizontal\":\"right\",\"vertical\":\"bottom\"},"
                + "  \"margin\":{\"left\":1,\"top\":2,\"right\":3,\"bottom\":4}}},"
                + "{\"type\":\"button\",\"item_id\":\"send\",\"button\":{\"label\":{\"value\":\"Send\"},"
                + "  \"behavior\":{\"events\":[{\"type\":\"on_click\",\"actions\":["
                + "    {\"type\":\"call\",\"screen_id\":\"@self\",\"execution\":\"ui_block\","
                + "     \"destination\":{\"url\":\"https://api.test/send\"},\"input_selection\":{\"item_ids\":[\"email\"]}},"
                + "    {\"type\":\"modal_close\",\"screen_id\":\"@self\"},"
                + "    {\"type\":\"return_to_root\",\"screen_id\":\"@home\"},"
                + "    {\"type\":\"no_such_action\",\"screen_id\":\"@self\"}]}]}}},"
                + "{\"type\":\"link\",\"item_id\":\"more\",\"title_view\":{\"title\":{\"value\":\"Open\"}},"
                + "  \"behavior\":{\"events\":[{\"type\":\"on_click\",\"actions\":["
                + "    {\"type\":\"push\",\"screen_id\":\"@self\",\"destination\":{\"url\":\"https://api.test/detail\",\"target_screen_id\":\"detail\"}}]}]}},"
                + "{\"type\":\"separator\",\"item_id\":\"sep\",\"margin\":{\"left\":16,\"right\":16}},"
                + "{\"type\":\"no_such_widget\",\"item_id\":\"x\"}"
                + "]}]}]}}");
        ScreenResponse screen = reply.getData();
        assertEquals("complex", screen.getResponseType());
        // #FFFFFF parses to opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, screen.getContainer().getBackground().getColor().getValue());
        // Padding keeps fractions: right stays 8.5 rather than being rounded.
        assertEquals(8.5f, screen.getContainer().getPadding().getRight(), 0f);
        assertEquals(4f, screen.getContainer().getPadding().getTop(), 0f);

        List<ScreenWidget> widgets = screen.getCollections().get(0).getSections().get(0).getWidgets();
        Text label = ((TitleWidget) widgets.get(0)).getLabel();
        assertEquals(0xCC00FF00, label.getColor().getValue());
        // A font type becomes a path under fonts/ named after it, so bold gives fonts/bold.ttf.
        assertEquals("fonts/bold.ttf", label.getFont().getPath());
        assertEquals(18f, label.getFont().getSize(), 0f);
        // Both given alignments replace the default that is passed in, so right and bottom win
        // over top and left.
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, label.getAlignment().getGravity(Gravity.TOP | Gravity.LEFT));
        assertEquals(2f, label.getMargin().getTop(), 0f);
        assertEquals(4f, label.getMargin().getBottom(), 0f);

        List<Action> clicks = ((ButtonWidget) widgets.get(1)).getButton().getBehavior().getEvent("on_click").getActions();
        CallAction call = (CallAction) clicks.get(0);
        // The execution string ui_block maps to the Action.EXECUTION_UI_BLOCK constant.
        assertEquals(Action.EXECUTION_UI_BLOCK, call.getExecution());
        assertEquals("https://api.test/send", call.getDestination().getUrl());
        assertEquals(List.of("email"), call.getInputSelection().getItemIds());
        assertTrue(clicks.get(1) instanceof ModalCloseAction);
        assertTrue(clicks.get(2) instanceof ReturnToRootAction);
        // An unknown action type still parses, as the base Action class rather than a subclass,
        // and keeps its place as the fourth action.
        assertSame(Action.class, clicks.get(3).getClass());

        PushAction push = (PushAction) ((LinkWidget) widgets.get(2)).getBehavior().getEvent("on_click").getActions().get(0);
        assertEquals("detail", push.getDestination().getTargetScreenId());
        // The horizontal margin is left plus right: 16 + 16 = 32.
        assertEquals(32f, ((SeparatorWidget) widgets.get(3)).getMargin().getHorizontal(), 0f);
        // An unknown widget type parses to a null entry, so the list still holds five widgets and
        // the null keeps the fifth place.
        assertNull(widgets.get(4));
    }

    @Test
    public void replyWithErrorMakesTheRequestThrow() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the
        // destination URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/screen", exchange -> {
            byte[] body = "{\"status\":\"error\",\"data\":null,\"error\":{\"code\":\"error_unknown_app_id\",\"message\":\"Unknown app\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The server answers with HTTP 200, so the exception must come from the error status
            // in the body rather than from the HTTP code.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ScreenRequest_ request = ScreenRequest_.getInstance_(context);
            request.setDestination(new Destination("home", "http://127.0.0.1:" + server.getAddress().getPort() + "/screen"));
            // loadDataFromNetwork must throw ApiRestException; reaching fail means the error reply
            // went through as a success.
            request.loadDataFromNetwork();
            fail("no ApiRestException");
        } catch (ApiRestException e) {
            // The code string error_unknown_app_id maps to its constant, and the error's message
            // becomes the exception message.
            assertEquals(JalvivioResponse.Error.ERROR_UNKNOWN_APP_ID, e.getError().getCode());
            assertEquals("Unknown app", e.getMessage());
        } finally {
            // The server stops in finally, whether the request threw or not.
            server.stop(0);
        }
    }

    /**
     * An icon before its button, an indexer of an unknown type, a carousel without sections, a labels policy without
     * a type, a select-amount item without its select amount and an action without a type.
     */
    @Test
    public void unusualScreenReplyLoadsShowsItsTextsAndRunsOnlyTypedActions() throws Exception {
        // The on_load list starts with an action that has no type, followed by an index action
        // whose indexer type is not a known one.
        ScreenResponse screen = ((JalvivioResponse<ScreenResponse>) read(JalvivioResponse_ScreenResponse.class, "{"
                + "\"status\":\"ok\",\"data\":{\"screen_id\":\"home\",\"collections\":[{\"sections\":[{\"widgets\":["
                + "{\"type\":\"button_pair\",\"item_id\":\"pair\",\"icon_left\":{\"id\":\"minus\"},\"button_left\":{\"label\":{\"value\":\"Less\"}}},"
                + "{\"type\":\"carousel\",\"item_id\":\"carousel\",\"collection\":{\"sections\":[]}},"
                + "{\"type\":\"title_value_description\",\"item_id\":\"price\",\"title\":{\"value\":\"Price\"},\"value\":{\"value\":\"199 CZK\"},\"labels_policy\":{\"type\":null}},"
                + "{\"type\":\"product_variant\",\"item_id\":\"variant\",\"items\":[{\"type\":\"select_amount\",\"item_id\":\"v_amount\"}]}"
                + "]}]}],\"behavior\":{\"events\":[{\"type\":\"on_load\",\"actions\":["
                + "  {\"screen_id\":\"home\"},"
                + "  {\"type\":\"index\",\"screen_id\":\"home\",\"indexer\":{\"type\":\"other\"}}]}]}}}")).getData();
        List<ScreenWidget> widgets = screen.getCollections().get(0).getSections().get(0).getWidgets();
        // The left icon ends up on the left button even though the JSON gives the icon before the
        // button.
        assertEquals("minus", ((ButtonPairWidget) widgets.get(0)).getButtonLeft().getIcon().getId());
        IndexAction index = (IndexAction) screen.getBehavior().getEvent("on_load").getActions().get(1);
        // An indexer of an unknown type parses as the base Indexer class and keeps its type
        // string.
        assertSame(Indexer.class, index.getIndexer().getClass());
        assertEquals("other", index.getIndexer().getType());

        ScreenContext screenContext = new ScreenContext("home");
        // The screen is bound into the context before any view binds with that context below.
        screenContext.bind(screen);
        // The carousel's collection has an empty sections list, and prefetching its media must
        // finish without throwing.
        widgets.get(1).prefetchMedia(context);

        // The price view is built with the application context and bound 320 wide, with a labels
        // policy whose type is null.
        WidgetView<ScreenWidget> view = ScreenWidgetAdapter2.createView(context, widgets.get(2));
        view.bind(screenContext, widgets.get(2), 320);
        WidgetView<ScreenWidget> variant = ScreenWidgetAdapter2.createView(Robolectric.buildActivity(ScreenActivity_.class).get(), widgets.get(3));
        variant.bind(screenContext, widgets.get(3), 320);
        // The variant view is measured at exactly 320 wide with unbounded height and then laid
        // out, so its select-amount item, which has no amount data, goes through layout.
        variant.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        variant.layout(0, 0, 320, variant.getMeasuredHeight());
        for (String text : List.of("Price", "199 CZK")) {
            // Each text must appear in some TextView under the price view; the text also serves as
            // the failure message.
            assertNotNull(text, Device.first(view, shown -> shown instanceof TextView && text.equals(((TextView) shown).getText().toString())));
        }

        List<Action> run = new ArrayList<>();
        // This bus subscriber records each action posted as a ScreenActionEvent; it is
        // unregistered straight after onLoad, so only actions posted synchronously during that
        // call are counted.
        Object listener = new Object() {
            @Subscribe
            public void on(ScreenActionEvent event) {
                run.add(event.getAction());
            }
        };
        JalvivioBus_.getInstance_(context).register(listener);
        ScreenActionExecutor_ executor = ScreenActionExecutor_.getInstance_(context, null);
        executor.setScreenContext(screenContext);
        executor.onLoad(screen.getBehavior());
        JalvivioBus_.getInstance_(context).unregister(listener);
        // The result holds only the typed index action, so the first on_load action, which has no
        // type, is not posted.
        assertEquals(List.of(index), run);
    }

    /** A screen keeps its open payment gateway action in its saved state, as a parcel. */
    @Test
    public void shopifyGatewayKeepsItsFieldsThroughAParcel() throws Exception {
        // The action is parsed as the base Action type, and its type string selects
        // OpenPaymentGatewayAction; the gateway's own type selects its subclass.
        OpenPaymentGatewayAction action = (OpenPaymentGatewayAction) ResponseLogConverter.getSharedMapper().readValue("{"
                + "\"type\":\"open_payment_gateway\",\"screen_id\":\"@self\",\"payment_gateway\":{\"type\":\"shopify\","
                + "\"shop_domain\":\"shop.example\",\"discount_codes\":[\"WINTER\"],\"products\":[{\"variant_id\":\"v1\",\"quantity\":2}],"
                + "\"shipping_address\":{\"city\":\"Brno\"}}}", Action.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(action, 0);
        // The read position is reset to 0 after writing; otherwise reading would start past the
        // written data.
        parcel.setDataPosition(0);
        PaymentGateway.ShopifyGateway gateway = (PaymentGateway.ShopifyGateway) parcel.<OpenPaymentGatewayAction>readParcelable(
                getClass().getClassLoader()).getPaymentGateway();
        // The parcel is recycled once the action has been read back; only the gateway taken from
        // it is checked afterwards.
        parcel.recycle();
        assertEquals("shop.example", gateway.getShopDomain());
        assertEquals(List.of("WINTER"), gateway.getDiscountCodes());
        assertEquals("v1", gateway.getProducts().get(0).getVariantId());
        // The quantity comes back as 2, and the discount codes, products and address all survive
        // the round trip.
        assertEquals(2, gateway.getProducts().get(0).getQuantity());
        assertEquals("Brno", gateway.getShippingAddress().getCity());
    }

    /** A float goes out as its own shortest number. */
    @Test
    public void pixelScaleIsSentAsItsShortestNumber() throws Exception {
        AppInfo.Display display = new AppInfo.Display();
        display.setPxScale(0.1f);
        ObjectMapper mapper = ResponseLogConverter.getSharedMapper();
        // 0.1f widened to double is 0.10000000149011612, so the zero-delta assertion holds only if
        // the JSON carries the float's own shortest form, 0.1.
        assertEquals(0.1, mapper.readTree(mapper.writeValueAsString(display)).get("px_scale").doubleValue(), 0);
    }

    @Test
    public void errorCodeWithoutItsOwnTextIsToastedByTheCode() throws Exception {
        // The error carries a code but no message.
        JalvivioResponse<ScreenResponse> reply = (JalvivioResponse<ScreenResponse>) read(JalvivioResponse_ScreenResponse.class,
                "{\"status\":\"error\",\"data\":null,\"error\":{\"code\":\"error_out_of_stock\"}}");
        ErrorHandler.handle(Robolectric.buildActivity(ScreenActivity_.class).get(), reply.getError());
        // Without a message in the reply, the latest toast shows the raw code string.
        assertEquals("error_out_of_stock", ShadowToast.getTextOfLatestToast());
    }
}
