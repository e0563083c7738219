/*
 * Builds and sends an action-resolve call whose body is the inner Entity, serialised as JSON and
 * posted to the action resolver URL held by initSingleton. Callers chain the fluent setters to
 * fill the entity, then the request runs and handleResponse unwraps the reply into a
 * ScreenResponse or throws on an API error. The rest client and singletons are assigned by
 * ActionResolveRequest_, which must also call init so the rest template is set before running. The
 * entity keeps its values across runs until clear replaces it.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.models.ActionSource;
import com.jalvivio.models.BarcodeResult;
import com.jalvivio.models.NfcResult;
import com.jalvivio.models.PaymentGatewayResult;
import com.jalvivio.models.VoiceResult;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.rest.ActionResolveRestClient;
import com.jalvivio.singletons.InitSingleton;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActionResolveRequest extends JalvivioRequest<ScreenResponse> {

    /**
     * Values sent in the entity's "type" field; the entity uses TYPE_DEEPLINK until a type is set.
     */
    public static final String TYPE_BARCODE_RESULT = "barcode_result";
    public static final String TYPE_DEEPLINK = "deeplink";
    public static final String TYPE_GEOFENCE = "geofence";
    public static final String TYPE_NFC_RESULT = "nfc_result";
    public static final String TYPE_PAYMENT_GATEWAY_RESULT = "payment_gateway_result";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_PUSH_FOREGROUND = "push_foreground";
    public static final String TYPE_SHOPIFY_CHECKOUT_URl = "shopify_checkout_url";
    public static final String TYPE_VOICE_RESULT = "voice_result";


    /**
     * These references stay null until the wiring subclass assigns them; loadDataFromNetwork and
     * init depend on them.
     */
    Context context;
    ActionResolveRestClient actionResolveRestClient;
    InitSingleton initSingleton;
    /**
     * Holds every value set through this request and is replaced only by clear.
     */
    private Entity entity = new Entity();

    public ActionResolveRequest() {
        super(ScreenResponse.class);
    }


    /**
     * Overwrites type, source, data and url even with null. A null screenId falls back to "home",
     * so for example set(TYPE_PUSH, null, src, null, null) sends screen_id "home". A null type
     * replaces the deeplink default, and because type has no non-null rule it is then sent as
     * null.
     */
    public ActionResolveRequest set(@ActionType String type, String screenId, ActionSource source, String url, ObjectNode data) {
        entity.setType(type);
        entity.setSource(source);
        entity.setData(data);
        entity.setUrl(url);
        if (screenId == null) {
            entity.setScreenId("home");
        } else {
            entity.setScreenId(screenId);
        }
        return this;
    }

    /**
     * Replaces any NFC result set before with a new one that carries only this error text.
     */
    public ActionResolveRequest setNfcResultError(String error) {
        entity.setNfcResult(new NfcResult().setError(new NfcResult.Error(error)));
        return this;
    }

    /**
     * Applies the same "home" fallback as set for a null screen id.
     */
    public ActionResolveRequest setScreenId(String screenId) {
        if (screenId == null) {
            entity.setScreenId("home");
        } else {
            entity.setScreenId(screenId);
        }
        return this;
    }

    @Override
    public ScreenResponse loadDataFromNetwork() {
        super.loadDataFromNetwork();
        String actionResolverUrl = initSingleton.getActionResolver().getUrl();
        return handleResponse(actionResolveRestClient.open(actionResolverUrl, entity));
    }

    /**
     * A fresh Entity resets type to TYPE_DEEPLINK and leaves screenId null, so screen_id is
     * omitted until set or setScreenId is called again.
     */
    public ActionResolveRequest clear() {
        entity = new Entity();
        return this;
    }

    /**
     * Needs actionResolveRestClient to be assigned first, otherwise the client lookup fails.
     */
    protected void init() {
        setRestTemplate(actionResolveRestClient.getRestTemplate());
    }

    public ActionResolveRequest setBarcodeResult(BarcodeResult barcodeResult) {
        entity.setBarcodeResult(barcodeResult);
        return this;
    }

    public ActionResolveRequest setData(ObjectNode data) {
        entity.setData(data);
        return this;
    }

    public ActionResolveRequest setNfcResult(NfcResult nfcResult) {
        entity.setNfcResult(nfcResult);
        return this;
    }

    public ActionResolveRequest setPaymentGatewayResult(PaymentGatewayResult paymentGatewayResult) {
        entity.setPaymentGatewayResult(paymentGatewayResult);
        return this;
    }

    public ActionResolveRequest setSource(ActionSource source) {
        entity.setSource(source);
        return this;
    }

    public ActionResolveRequest setType(@ActionType String type) {
        entity.setType(type);
        return this;
    }

    public ActionResolveRequest setUrl(String url) {
        entity.setUrl(url);
        return this;
    }

    public ActionResolveRequest setVoiceResult(VoiceResult voiceResult) {
        entity.setVoiceResult(voiceResult);
        return this;
    }

    /**
     * Marks String parameters meant to take the TYPE_ constants; with source retention it is
     * dropped at compile time, and the code does not check the values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }

    /**
     * The JSON body of the request; fields marked non-null are left out when unset.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_NULL)
        String url;
        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_NULL)
        ActionSource source;
        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_NULL)
        ObjectNode data;
        /**
         * Always serialised, even when null, because it has no non-null rule.
         */
        @JsonProperty
        String type = TYPE_DEEPLINK;
        @JsonProperty("barcode_result")
        @JsonInclude(JsonInclude.Include.NON_NULL)
        BarcodeResult barcodeResult;
        @JsonProperty("nfc_result")
        @JsonInclude(JsonInclude.Include.NON_NULL)
        NfcResult nfcResult;
        @JsonProperty("payment_gateway_result")
        @JsonInclude(JsonInclude.Include.NON_NULL)
        PaymentGatewayResult paymentGatewayResult;
        @JsonProperty("voice_result")
        @JsonInclude(JsonInclude.Include.NON_NULL)
        VoiceResult voiceResult;
        /**
         * Sent as "screen_id" and normally never null after set or setScreenId, because both fall
         * back to "home".
         */
        @JsonProperty("screen_id")
        @JsonInclude(JsonInclude.Include.NON_NULL)
        String screenId;

        public void setBarcodeResult(BarcodeResult barcodeResult) {
            this.barcodeResult = barcodeResult;
        }

        public void setData(ObjectNode data) {
            this.data = data;
        }

        /**
         * Unlike the other entity setters it returns the entity, which lets setNfcResultError
         * build the result inline.
         */
        public Entity setNfcResult(NfcResult nfcResult) {
            this.nfcResult = nfcResult;
            return this;
        }


        public void setPaymentGatewayResult(PaymentGatewayResult paymentGatewayResult) {
            this.paymentGatewayResult = paymentGatewayResult;
        }

        public void setScreenId(String screenId) {
            this.screenId = screenId;
        }

        public void setSource(ActionSource source) {
            this.source = source;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVoiceResult(VoiceResult voiceResult) {
            this.voiceResult = voiceResult;
        }
    }
}
