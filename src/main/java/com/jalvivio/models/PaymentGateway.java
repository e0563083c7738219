/*
 * Models the payment gateway configuration read from JSON, where the "type" property picks the
 * concrete class: "braintree" builds a BraintreeGateway, "shopify" builds a ShopifyGateway, and
 * any other or missing value falls back to the base class, which holds only type. The same objects
 * move between Android components as Parcelables. Each subclass writes the base type first and
 * then its own fields, and its Parcel constructor calls super(in) before reading its own, so both
 * sides consume the stream in the same order. Shopify order details (products, their attributes,
 * the shipping address) are plain Serializable values carried inside the ShopifyGateway parcel.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because visible is true, Jackson also passes the type id to the annotated type field, so getType
 * returns the gateway name on subclasses too. defaultImpl makes an unrecognised type deserialize
 * as a base PaymentGateway instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        defaultImpl = PaymentGateway.class,
        visible = true, property = "type")
@JsonSubTypes({
        // These names must equal the BRAINTREE and SHOPIFY constants, which the result classes
        // also use as their fixed type value.
        @JsonSubTypes.Type(value = PaymentGateway.BraintreeGateway.class, name = PaymentGateway.BRAINTREE),
        @JsonSubTypes.Type(value = PaymentGateway.ShopifyGateway.class, name = PaymentGateway.SHOPIFY)
})
public class PaymentGateway implements Parcelable {

    public static final String BRAINTREE = "braintree";
    public static final String SHOPIFY = "shopify";
    @JsonProperty
    String type;

    public PaymentGateway() {
    }

    public String getType() {
        return type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both subclasses call this first, so the type string leads every gateway parcel.
        dest.writeString(this.type);
    }

    protected PaymentGateway(Parcel in) {
        this.type = in.readString();
    }

    // Reads only the type string and builds a base PaymentGateway. A subclass parcel is unparceled
    // correctly only through that subclass's own CREATOR.
    public static final Creator<PaymentGateway> CREATOR = new Creator<PaymentGateway>() {
        @Override
        public PaymentGateway createFromParcel(Parcel source) {
            return new PaymentGateway(source);
        }

        @Override
        public PaymentGateway[] newArray(int size) {
            return new PaymentGateway[size];
        }
    };

    // One line item in a Shopify order. It and the classes it holds implement Serializable because
    // ShopifyGateway writes the product list with writeSerializable rather than field by field.
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShopifyProduct implements Serializable {
        @JsonProperty("variant_id")
        String variantId;
        @JsonProperty
        List<ShopifyAttribute> attributes = new ArrayList<>();
        /**
         * A product whose JSON omits quantity keeps 1 from this initializer.
         */
        @JsonProperty
        int quantity = 1;

        public List<ShopifyAttribute> getAttributes() {
            return attributes;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getVariantId() {
            return variantId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShopifyShippingAddress implements Serializable {
        /**
         * With no explicit name, these bind to JSON keys equal to the field names addres1 and
         * addres2, so renaming a field changes which key it reads.
         */
        @JsonProperty
        String addres1;
        @JsonProperty
        String addres2;
        @JsonProperty
        String city;
        @JsonProperty
        String company;
        @JsonProperty
        String country;
        @JsonProperty("first_name")
        String firstName;
        @JsonProperty("last_name")
        String lastName;
        @JsonProperty
        String phone;
        @JsonProperty
        String province;
        @JsonProperty
        String zip;

        public String getAddres1() {
            return addres1;
        }

        public String getAddres2() {
            return addres2;
        }

        public String getCity() {
            return city;
        }

        public String getCompany() {
            return company;
        }

        public String getCountry() {
            return country;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getZip() {
            return zip;
        }
    }

    // A key/value pair attached to a ShopifyProduct. It must stay Serializable because it is
    // written to the parcel inside the serialized product list.
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShopifyAttribute implements Serializable {

        @JsonProperty
        String key;
        @JsonProperty
        String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShopifyGateway extends PaymentGateway {
        /**
         * Possible paymentType values. This class only stores paymentType and never compares it
         * against them.
         */
        public static final String TYPE_NATIVE = "native";
        public static final String TYPE_WEBVIEW = "webview";
        /**
         * Lists start empty, so a JSON body without discount_codes or products still leaves
         * non-null lists.
         */
        @JsonProperty("discount_codes")
        List<String> discountCodes = new ArrayList<>();
        @JsonProperty
        String email;
        @JsonProperty
        String note;
        @JsonProperty("payment_type")
        String paymentType;
        @JsonProperty
        List<ShopifyProduct> products = new ArrayList<>();
        @JsonProperty("shipping_address")
        ShopifyShippingAddress shippingAddress;
        @JsonProperty("shop_domain")
        String shopDomain;
        @JsonProperty("api_key")
        String apiKey;

        public ShopifyGateway() {
        }

        /**
         * Writes the base type first and then the Shopify fields. The Parcel constructor reads
         * them back in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeStringList(this.discountCodes);
            dest.writeString(this.email);
            dest.writeString(this.note);
            dest.writeString(this.paymentType);
            // The product list goes through Java serialization as a whole, so the list object and
            // every ShopifyProduct and ShopifyAttribute in it must be Serializable. The cast only
            // satisfies the method signature.
            dest.writeSerializable((Serializable) this.products);
            dest.writeSerializable(this.shippingAddress);
            dest.writeString(this.shopDomain);
            dest.writeString(this.apiKey);
        }

        protected ShopifyGateway(Parcel in) {
            super(in);
            // Each read here mirrors the write in the same position in writeToParcel. A new field
            // must be added at the same place in both, or every later value is read from the wrong
            // slot.
            this.discountCodes = in.createStringArrayList();
            this.email = in.readString();
            this.note = in.readString();
            this.paymentType = in.readString();
            // The cast is unchecked: readSerializable returns whatever object was written in this
            // slot, here the list from writeToParcel.
            this.products = (List<ShopifyProduct>) in.readSerializable();
            this.shippingAddress = (ShopifyShippingAddress) in.readSerializable();
            this.shopDomain = in.readString();
            this.apiKey = in.readString();
        }

        /**
         * A separate CREATOR makes unparceling build a ShopifyGateway that keeps its fields,
         * rather than a base PaymentGateway.
         */
        public static final Creator<ShopifyGateway> CREATOR = new Creator<ShopifyGateway>() {
            @Override
            public ShopifyGateway createFromParcel(Parcel source) {
                return new ShopifyGateway(source);
            }

            @Override
            public ShopifyGateway[] newArray(int size) {
                return new ShopifyGateway[size];
            }
        };

        public String getApiKey() {
            return apiKey;
        }

        public List<String> getDiscountCodes() {
            return discountCodes;
        }

        public String getEmail() {
            return email;
        }

        public String getNote() {
            return note;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public List<ShopifyProduct> getProducts() {
            return products;
        }

        public ShopifyShippingAddress getShippingAddress() {
            return shippingAddress;
        }

        public String getShopDomain() {
            return shopDomain;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BraintreeGateway extends PaymentGateway {
        /**
         * Filled from the JSON key client_token and parceled after the base type.
         */
        @JsonProperty(value = "client_token")
        String clientToken;

        public BraintreeGateway() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel layout is type, then clientToken, matching the Parcel constructor below.
            super.writeToParcel(dest, flags);
            dest.writeString(this.clientToken);
        }

        protected BraintreeGateway(Parcel in) {
            super(in);
            this.clientToken = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BraintreeGateway> CREATOR = new Creator<BraintreeGateway>() {
            @Override
            public BraintreeGateway createFromParcel(Parcel source) {
                return new BraintreeGateway(source);
            }

            @Override
            public BraintreeGateway[] newArray(int size) {
                return new BraintreeGateway[size];
            }
        };

        public String getClientToken() {
            return clientToken;
        }
    }
}
