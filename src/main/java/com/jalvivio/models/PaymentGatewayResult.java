/*
 * Carries the outcome of a payment gateway flow: the gateway type, an ok, cancel or error status,
 * and an optional error code. The Braintree and Shopify subclasses add a Data payload holding a
 * nonce and its own type string. Each subclass fixes its type to the matching PaymentGateway
 * constant in both its no-arg and Parcel constructors, so the value is set whether the object is
 * built in code, by Jackson or by unparceling. Parceling writes the base fields first and the Data
 * payload last, and the Parcel constructors read them back in that order.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentGatewayResult implements Parcelable {

    /**
     * The constant names are lowercase, so Jackson writes and reads them as "ok", "cancel" and
     * "error". Their order also defines the ordinals stored in parcels.
     */
    public enum STATUS {
        ok, cancel, error
    }

    @JsonProperty
    String type;
    @JsonProperty
    STATUS status;
    /**
     * Left out of the JSON entirely when null, so a result without an error code carries no
     * error_code key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty(value = "error_code")
    String errorCode;

    public PaymentGatewayResult() {
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // Status is stored as its ordinal, with -1 for null. For example, error is written as 2
        // and read back as STATUS.values()[2]. Reordering the enum would shift this mapping.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.errorCode);
    }

    public PaymentGatewayResult(String type, STATUS status, String errorCode) {
        this.type = type;
        this.status = status;
        this.errorCode = errorCode;
    }

    protected PaymentGatewayResult(Parcel in) {
        this.type = in.readString();
        int tmpStatus = in.readInt();
        // -1 restores a null status. Any other value indexes the enum, so it must be an ordinal
        // written by writeToParcel.
        this.status = tmpStatus == -1 ? null : STATUS.values()[tmpStatus];
        this.errorCode = in.readString();
    }

    public static final Parcelable.Creator<PaymentGatewayResult> CREATOR = new Parcelable.Creator<PaymentGatewayResult>() {
        @Override
        public PaymentGatewayResult createFromParcel(Parcel source) {
            return new PaymentGatewayResult(source);
        }

        @Override
        public PaymentGatewayResult[] newArray(int size) {
            return new PaymentGatewayResult[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BraintreeGatewayResult extends PaymentGatewayResult {
        /**
         * Omitted from the JSON when null, like errorCode.
         */
        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_NULL)
        Data data;

        public BraintreeGatewayResult() {
            super();
            // Fixed to "braintree" here. The Data constructor reaches this line through this(), so
            // every construction path sets the type.
            this.type = PaymentGateway.BRAINTREE;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public BraintreeGatewayResult(Data data) {
            // Runs the no-arg constructor first, so type is set before data is assigned.
            this();
            this.data = data;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // writeParcelable stores Data's class name ahead of its fields, which is why the
            // constructor reads it back with Data's class loader. A null data is written and read
            // back as null.
            dest.writeParcelable(this.data, flags);
        }

        protected BraintreeGatewayResult(Parcel in) {
            super(in);
            // Overwrites the type string just read by super(in) with the fixed constant, so the
            // result says "braintree" whatever was parceled.
            this.type = PaymentGateway.BRAINTREE;
            this.data = in.readParcelable(Data.class.getClassLoader());
        }

        public static final Creator<BraintreeGatewayResult> CREATOR = new Creator<BraintreeGatewayResult>() {
            @Override
            public BraintreeGatewayResult createFromParcel(Parcel source) {
                return new BraintreeGatewayResult(source);
            }

            @Override
            public BraintreeGatewayResult[] newArray(int size) {
                return new BraintreeGatewayResult[size];
            }
        };

        /**
         * The payment nonce and its type. This type field is separate from the result's own type.
         * Both fields are parceled nonce first, then type.
         */
        public static class Data implements Parcelable {
            @JsonProperty
            String nonce;
            @JsonProperty
            String type;

            public void setNonce(String nonce) {
                this.nonce = nonce;
            }

            public void setType(String type) {
                this.type = type;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.nonce);
                dest.writeString(this.type);
            }

            public Data() {
            }

            public Data(String nonce, String type) {
                this.nonce = nonce;
                this.type = type;
            }

            protected Data(Parcel in) {
                this.nonce = in.readString();
                this.type = in.readString();
            }

            public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
                @Override
                public Data createFromParcel(Parcel source) {
                    return new Data(source);
                }

                @Override
                public Data[] newArray(int size) {
                    return new Data[size];
                }
            };
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShopifyGatewayResult extends PaymentGatewayResult {

        @JsonProperty
        @JsonInclude(JsonInclude.Include.NON_NULL)
        Data data;

        public ShopifyGatewayResult() {
            super();
            // Same pattern as the Braintree result: the type is fixed to "shopify" on every
            // construction path.
            this.type = PaymentGateway.SHOPIFY;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public ShopifyGatewayResult(Data data) {
            this();
            this.data = data;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.data, flags);
        }

        protected ShopifyGatewayResult(Parcel in) {
            super(in);
            // Replaces the parceled type with "shopify", as the Braintree result does with its own
            // constant.
            this.type = PaymentGateway.SHOPIFY;
            this.data = in.readParcelable(Data.class.getClassLoader());
        }

        public static final Creator<ShopifyGatewayResult> CREATOR = new Creator<ShopifyGatewayResult>() {
            @Override
            public ShopifyGatewayResult createFromParcel(Parcel source) {
                return new ShopifyGatewayResult(source);
            }

            @Override
            public ShopifyGatewayResult[] newArray(int size) {
                return new ShopifyGatewayResult[size];
            }
        };

        /**
         * Has the same fields and parcel layout as the Braintree Data but is a distinct class. The
         * class name written by writeParcelable decides which one readParcelable builds.
         */
        public static class Data implements Parcelable {
            @JsonProperty
            String nonce;
            @JsonProperty
            String type;

            public void setNonce(String nonce) {
                this.nonce = nonce;
            }

            public void setType(String type) {
                this.type = type;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.nonce);
                dest.writeString(this.type);
            }

            public Data() {
            }

            public Data(String nonce, String type) {
                this.nonce = nonce;
                this.type = type;
            }

            protected Data(Parcel in) {
                this.nonce = in.readString();
                this.type = in.readString();
            }

            public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
                @Override
                public Data createFromParcel(Parcel source) {
                    return new Data(source);
                }

                @Override
                public Data[] newArray(int size) {
                    return new Data[size];
                }
            };
        }
    }
}
