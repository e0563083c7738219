/*
 * Holds a JSON-bound action carrying a PaymentGateway and an untyped ObjectNode payload, and lets
 * it pass between Android components as a Parcelable. Jackson fills both fields from the
 * payment_gateway and data keys and skips unknown keys. writeToParcel appends them after the
 * superclass state, and the Parcel constructor reads them back in the same order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.PaymentGateway;
import com.jalvivio.utils.StoreUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenPaymentGatewayAction extends Action {

    /**
     * Kept as a raw Jackson tree, so any JSON object shape is accepted without a dedicated model
     * class.
     */
    @JsonProperty
    ObjectNode data;

    @JsonProperty("payment_gateway")
    PaymentGateway paymentGateway;

    public ObjectNode getData() {
        return data;
    }

    public PaymentGateway getPaymentGateway() {
        return paymentGateway;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.paymentGateway, flags);
        StoreUtil.writeDataToParcel(dest, this.data);
    }

    public OpenPaymentGatewayAction() {
    }

    /**
     * Must read in the write order: superclass state, then gateway, then data. Swapping any step
     * would misalign every later read.
     */
    protected OpenPaymentGatewayAction(Parcel in) {
        super(in);
        this.paymentGateway = in.readParcelable(PaymentGateway.class.getClassLoader());
        this.data = StoreUtil.readDataFromParcel(in);
    }

    public static final Parcelable.Creator<OpenPaymentGatewayAction> CREATOR = new Parcelable.Creator<OpenPaymentGatewayAction>() {
        @Override
        public OpenPaymentGatewayAction createFromParcel(Parcel source) {
            return new OpenPaymentGatewayAction(source);
        }

        @Override
        public OpenPaymentGatewayAction[] newArray(int size) {
            return new OpenPaymentGatewayAction[size];
        }
    };
}
