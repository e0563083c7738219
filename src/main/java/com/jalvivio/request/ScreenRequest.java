/*
 * Builds the JSON body for a screen load and runs the network call that returns a ScreenResponse.
 * initDestination fills the Entity from a Destination: its data, shared-data values looked up by
 * id in the screen-state singleton, and device facts asked for by "@" include keys. Callers then
 * add widget and input lists through the setters, and loadDataFromNetwork posts the entity to the
 * destination's URL. The context, REST client and screen-state singleton are assigned by
 * ScreenRequest_ at construction, and initDestination and loadDataFromNetwork need them.
 */
package com.jalvivio.request;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvivio.models.Destination;
import com.jalvivio.models.ErrorState;
import com.jalvivio.models.ImageMetadata;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.SharedDataItem;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.rest.ScreenRestClient;
import com.jalvivio.rest.jackson_deserializers.DoubleDeserializer;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.StoreUtil;
import com.jalvivio.utils.screen.ScreenStateSingleton;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.List;

public class ScreenRequest extends JalvivioRequest<ScreenResponse> {
    /**
     * Supplies the URL in loadDataFromNetwork, so initDestination or setDestination must run
     * before it.
     */
    Destination destination;

    /**
     * Created up front so the setters can write into it before initDestination runs; setEntity can
     * replace it.
     */
    Entity entity = new Entity();

    ScreenStateSingleton screenStateSingleton;

    ObjectMapper objectMapper = new ObjectMapper();

    Context context;

    ScreenRestClient screenRestClient;

    public ScreenRequest() {
        super(ScreenResponse.class);
    }

    /**
     * Resets only the per-call parts of the body; included, invalid_widgets, unwrapped and the
     * destination are kept for the next send.
     */
    public void clear(){
        entity.setData(null);
        entity.setWidgets(null);
        entity.setInputs(null);
        entity.setSharedData(null);
    }

    /**
     * The destination's data node is stored by reference, so later changes to it on the
     * Destination also show in the body.
     */
    public void initDestination(Destination destination, ScreenContext screenContext){
        Logger.log(Logger.PRIORITY.DEBUG, "request", "screenId:%s create request from destination  %s", screenContext.getScreenId(), destination);
        this.destination = destination;
        entity.setData(destination.getData());

        // Each id found in the screen state becomes a key holding that item's data; an unknown id
        // is logged and left out, so the server sees no key for it. An empty id list yields an
        // empty node, which NON_EMPTY drops from the JSON.
        if (destination.getSharedIds() != null) {
            ObjectNode objectNode = objectMapper.createObjectNode();

            for (String shareId : destination.getSharedIds()) {
                SharedDataItem sdi = screenStateSingleton.getSharedData(shareId);
                if (sdi != null) {
                    objectNode.set(shareId, sdi.getData());
                } else {
                    Logger.log(Logger.PRIORITY.ERROR, "request", "Data for share_id %s not found!!", shareId);
                }
            }

            entity.setSharedData(objectNode);
        }

            // Every result is keyed by the include string itself, and unrecognized keys are
            // skipped. The node is set even when nothing matched, and NON_EMPTY then leaves
            // "included" out.
            if (destination.getInclude() != null) {
                ObjectMapper m = new ObjectMapper();
                ObjectNode objectNode = m.createObjectNode();

                for(String extraParam: destination.getInclude()){
                    switch (extraParam){
                        // Three outcomes: no adapter gives {"@nfc_state":"hw_missing"}, an adapter
                        // that is switched off gives "disabled_by_user", and an enabled adapter
                        // gives "ready".
                        case "@nfc_state":
                            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
                            boolean isHce = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);

                            if(nfcAdapter == null){
                                objectNode.put(extraParam, "hw_missing");
                            } else if(!nfcAdapter.isEnabled()){
                                objectNode.put(extraParam, "disabled_by_user");
                            } else {
                                objectNode.put(extraParam, "ready");
                            }

                            break;

                        case "@geolocation":
                            Location location = screenContext.getLocation();

                            // The cast requires the context to be an Activity whenever
                            // "@geolocation" is requested.
                            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION);
                            int coarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                            ObjectNode geolocationObjectNode = m.createObjectNode();

                            // Only the coarse permission is checked. When it is denied and the
                            // rationale flag is true, the state is "soft_denied"; when denied with
                            // the flag false, it is "denied".
                            switch(coarseLocationPermission){
                                case PackageManager.PERMISSION_DENIED:
                                    String state = shouldShowRequestPermissionRationale ? "soft_denied" : "denied";
                                    geolocationObjectNode.put("permission_state", state);

                                    break;
                                case PackageManager.PERMISSION_GRANTED:
                                    geolocationObjectNode.put("permission_state", "granted");
                                    break;
                            }

                            // The coordinates are written whenever the screen context holds a
                            // location, whatever the permission result. Each optional field
                            // appears only if the Location reports having it; for example, a fix
                            // without altitude or speed gives permission_state, latitude,
                            // longitude, accuracy and bearing.
                            if (location != null){
                                geolocationObjectNode.put("latitude", location.getLatitude());
                                geolocationObjectNode.put("longitude", location.getLongitude());
                                if (location.hasAltitude()){
                                    geolocationObjectNode.put("altitude", location.getAltitude());
                                }
                                if (location.hasAccuracy()){
                                    geolocationObjectNode.put("accuracy", location.getAccuracy());
                                }
                                if (location.hasBearing()){
                                    geolocationObjectNode.put("bearing", location.getBearing());
                                }
                                if (location.hasSpeed()){
                                    geolocationObjectNode.put("speed", location.getSpeed());
                                }
                            }

                            objectNode.set(extraParam, geolocationObjectNode);
                            break;

                        // "@self" and "@parent" carry the current and parent screen ids taken from
                        // the screen context.
                        case "@self":
                            objectNode.put(extraParam, screenContext.getScreenId());
                            break;
                        case "@parent":
                            objectNode.put(extraParam, screenContext.getParentScreenId());
                            break;
                    }
                }
            entity.setIncluded(objectNode);
        }
    }

    public void setInputs(List<Entity.WidgetData> inputs) {
        entity.setInputs(inputs);
    }

    /**
     * A null array clears the inputs. Otherwise Arrays.asList wraps the array without copying it,
     * and Entity.setInputs turns an empty list into null.
     */
    public void setInputs(Entity.WidgetData[] inputs) {
        if (inputs != null) {
            entity.setInputs(Arrays.asList(inputs));
        } else {
            entity.setInputs(null);
        }
    }

    public void setWidgets(List<Entity.WidgetData> changedWidgets) {
        entity.setWidgets(changedWidgets);
    }

    public void setWidgets(Entity.WidgetData[] changedWidgets) {
        if (changedWidgets != null) {
            entity.setWidgets(Arrays.asList(changedWidgets));
        } else {
            entity.setWidgets(null);
        }
    }

    /**
     * Runs the parent's step first, then posts the current entity to the destination URL and
     * passes the reply through handleResponse.
     */
    @Override
    public ScreenResponse loadDataFromNetwork(){
        super.loadDataFromNetwork();
        return handleResponse(screenRestClient.getScreen(destination.getUrl(), entity));
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Swaps only the target; data, shared data and includes from an earlier initDestination stay
     * in the entity.
     */
    public ScreenRequest setDestination(Destination destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Later setter calls write into this new entity instead of the old one.
     */
    public ScreenRequest setEntity(Entity entity) {
        this.entity = entity;
        return this;
    }

    public void setInvalidWidgets(List<Entity.WidgetData> invalidWidgets) {
        entity.setInvalidWidgets(invalidWidgets);
    }

    public void setUnwrapped(List<String> unwrapped) {
        entity.setUnwrapped(unwrapped);
    }

    /**
     * Every field is NON_EMPTY, so a null or empty node or list is left out of the JSON.
     * ignoreUnknown lets the class be read back from JSON that has extra keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        ObjectNode data;

        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        ObjectNode included;

        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        List<WidgetData> inputs;

        @JsonProperty("invalid_widgets")
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        List<WidgetData> invalidWidgets;

        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        List<WidgetData> widgets;

        @JsonProperty("shared_data")
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        ObjectNode sharedData;

        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        List<String> unwrapped;

        /**
         * An empty list is stored as null, so "inputs" is absent whether the caller passed null or
         * an empty list.
         */
        public void setInputs(List<WidgetData> inputs) {
            if (inputs != null && !inputs.isEmpty())
                this.inputs = inputs;
            else
                this.inputs = null;
        }

        /**
         * Same rule as inputs: null and empty both leave "widgets" out.
         */
        public void setWidgets(List<WidgetData> widgets) {
            if (widgets != null && !widgets.isEmpty())
                this.widgets = widgets;
            else
                this.widgets = null;
        }

        public void setData(ObjectNode data) { this.data = data; }

        public void setIncluded(ObjectNode included) {
            this.included = included;
        }

        public void setInvalidWidgets(List<WidgetData> invalidWidgets) { this.invalidWidgets = invalidWidgets; }

        public void setSharedData(ObjectNode sharedData) {
            this.sharedData = sharedData;
        }

        public void setUnwrapped(List<String> unwrapped) {
            this.unwrapped = unwrapped;
        }

        /**
         * Holds one widget's reported value. Only value and data survive parceling; every other
         * field comes back null or at its default.
         */
        public static class WidgetData implements Parcelable {
            private static final String TAG = "WidgetData";

            /**
             * Written only when set; min below follows the same rule.
             */
            @JsonProperty
            @JsonSerialize(as = java.lang.Double.class, using = DoubleDeserializer.class)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            Double max = null;

            @JsonProperty
            @JsonSerialize(as = java.lang.Double.class, using = DoubleDeserializer.class)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            Double min = null;

            @JsonProperty("is_checked")
            @JsonInclude(JsonInclude.Include.NON_NULL)
            Boolean isChecked = null;

            @JsonProperty("item_id")
            @JsonInclude(JsonInclude.Include.NON_NULL)
            String itemId;

            /**
             * Ignored by Jackson, so it never reaches the server; it defaults to true.
             */
            @JsonIgnore
            boolean booleanValue = true;

            @JsonProperty
            @JsonInclude(JsonInclude.Include.NON_NULL)
            ObjectNode data;

            @JsonProperty("items")
            @JsonInclude(JsonInclude.Include.NON_EMPTY)
            ArrayNode itemsData;

            @JsonProperty("product_data")
            @JsonInclude(JsonInclude.Include.NON_EMPTY)
            ArrayNode productData;

            @JsonProperty
            @JsonInclude(JsonInclude.Include.NON_NULL)
            String value;

            @JsonProperty("image_metadata")
            @JsonInclude(JsonInclude.Include.NON_EMPTY)
            ImageMetadata imageMetadata;

            @JsonProperty("error_state")
            @JsonInclude(JsonInclude.Include.NON_EMPTY)
            ErrorState errorState;

            @Override
            public int describeContents() {
                return 0;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Hidden from Jackson so the bean accessors don't add a second "checked" property
             * beside is_checked.
             */
            @JsonIgnore
            public Boolean getChecked(){ return isChecked; }

            @JsonIgnore
            public void setChecked(Boolean checked) {
                isChecked = checked;
            }

            public String getValue() { return value; }

            public ObjectNode getData() {
                return data;
            }

            @JsonIgnore
            public boolean isBooleanValue() {
                return booleanValue;
            }

            @JsonIgnore
            public void setBooleanValue(boolean booleanValue) {
                this.booleanValue = booleanValue;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setItemsData(ArrayNode itemsData) {
                this.itemsData = itemsData;
            }

            public void setMax(Double max){
                this.max = max;
            }

            public void setMin(Double min) { this.min = min; }

            @JsonIgnore
            public void setData(ObjectNode data) {
                this.data = data;
            }

            @JsonIgnore
            public void setProductData(ArrayNode productData) {
                this.productData = productData;
            }

            @JsonIgnore
            public void setErrorState(ErrorState errorState) {
                this.errorState = errorState;
            }

            /**
             * Writes value and then data; the Parcel constructor must read them in this same
             * order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(value);
                StoreUtil.writeDataToParcel(dest, data);
            }

            public WidgetData(){
            }

            /**
             * Reads in the order writeToParcel wrote: value first, then data.
             */
            protected WidgetData(Parcel in) {
                value = in.readString();
                data = StoreUtil.readDataFromParcel(in);
            }

            @JsonIgnore
            public void setImageMetadata(ImageMetadata image_metadata) {
                this.imageMetadata = image_metadata;
            }

            /**
             * The static CREATOR that Android uses to rebuild WidgetData instances and arrays from
             * a Parcel.
             */
            public static final Creator<WidgetData> CREATOR = new Creator<WidgetData>() {
                @Override
                public WidgetData createFromParcel(Parcel in) {
                    return new WidgetData(in);
                }

                @Override
                public WidgetData[] newArray(int size) {
                    return new WidgetData[size];
                }
            };
        }
    }
}
