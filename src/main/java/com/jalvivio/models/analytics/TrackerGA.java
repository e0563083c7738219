/*
 * Models one analytics hit: a screen name, an event type, a category, a product action, lists of
 * products, impressions and promotions, a campaign URL and a numeric value. Jackson fills it from
 * JSON, and Android's Parcel carries it between components. Every class here ignores unknown JSON
 * keys, so extra fields in a payload don't break mapping. Each nested type follows the same
 * pattern: a no-arg constructor for Jackson, a Parcel constructor and a writeToParcel that must
 * read and write fields in exactly the same order, and a CREATOR that Parcel uses to rebuild it.
 * Outside code only reads the data through getters.
 */
package com.jalvivio.models.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackerGA extends Tracker {

    /**
     * Possible values for eventType; EVENT_EVENT is also what the field holds when JSON has no
     * event_type key.
     */
    public static final String EVENT_SCREEN_VIEW = "screen_view";
    public static final String EVENT_EVENT = "event";

    @JsonProperty("screen_name")
    String screenName;
    /**
     * The field initializer keeps EVENT_EVENT when the JSON omits the key, because Jackson only
     * overwrites fields whose keys are present; an explicit JSON null still sets the field to
     * null.
     */
    @JsonProperty(value = "event_type", defaultValue = EVENT_EVENT)
    String eventType = EVENT_EVENT;
    @JsonProperty
    Category category;
    @JsonProperty("product_action")
    ProductAction productAction;
    /**
     * Lists start empty, so a JSON object lacking these keys gives empty lists rather than null. A
     * null list still survives a Parcel round trip as null, because writeTypedList writes -1 for
     * it and createTypedArrayList turns -1 back into null.
     */
    @JsonProperty
    List<Product> products = new ArrayList<>();
    @JsonProperty
    List<Impresion> impresions = new ArrayList<>();
    @JsonProperty("promotion_action")
    String promotionAction;
    @JsonProperty
    List<Promotion> promotions = new ArrayList<>();
    @JsonProperty("campaign_params_url")
    String campaignParamsUrl;

    /**
     * Boxed Long keeps a missing value (null) distinct from 0, which is why it is parcelled with
     * writeValue/readValue rather than writeLong/readLong.
     */
    @JsonProperty("value")
    Long value;

    public TrackerGA() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; reordering or adding a field on
     * one side only makes every later field read the wrong bytes. Nested parcelables are read with
     * their own class's loader so Parcel can find their CREATOR. No superclass data is read here,
     * in step with writeToParcel, which writes none.
     */
    protected TrackerGA(Parcel in) {
        this.screenName = in.readString();
        this.eventType = in.readString();
        this.category = in.readParcelable(Category.class.getClassLoader());
        this.productAction = in.readParcelable(ProductAction.class.getClassLoader());
        this.products = in.createTypedArrayList(Product.CREATOR);
        this.impresions = in.createTypedArrayList(Impresion.CREATOR);
        this.promotionAction = in.readString();
        this.promotions = in.createTypedArrayList(Promotion.CREATOR);
        this.campaignParamsUrl = in.readString();
        // readValue returns Object and gives back null when null was written, so the cast keeps a
        // missing value as null.
        this.value = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors; every nested type here returns
        // the same.
        return 0;
    }

    public String getCampaignParamsUrl() {
        return campaignParamsUrl;
    }

    public Category getCategory() {
        return category;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Returns the field itself, so changes made through the returned list change this tracker.
     */
    public List<Impresion> getImpresions() {
        return impresions;
    }

    public ProductAction getProductAction() {
        return productAction;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getPromotionAction() {
        return promotionAction;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public String getScreenName() {
        return screenName;
    }

    public Long getValue() {
        return value;
    }

    /**
     * Defines the byte layout that TrackerGA(Parcel) reads back. For example, a hit with only
     * screenName set still writes that string, then "event", two null parcelable markers, three
     * empty typed lists with their lengths and so on, so the reader always walks all ten fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.screenName);
        dest.writeString(this.eventType);
        // writeParcelable records the class name before the data so readParcelable can rebuild the
        // right type; a null category is written as a null marker and read back as null.
        dest.writeParcelable(this.category, flags);
        dest.writeParcelable(this.productAction, flags);
        dest.writeTypedList(this.products);
        dest.writeTypedList(this.impresions);
        dest.writeString(this.promotionAction);
        dest.writeTypedList(this.promotions);
        dest.writeString(this.campaignParamsUrl);
        dest.writeValue(this.value);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Product implements Parcelable {

        @JsonProperty
        String id;
        @JsonProperty
        String name;
        @JsonProperty
        String variant;
        /**
         * price, position and quantity are primitives, so they can never be null and travel
         * through the Parcel with writeFloat/writeInt instead of writeValue.
         */
        @JsonProperty(defaultValue = "0")
        float price;
        @JsonProperty(defaultValue = "0")
        int position;
        @JsonProperty(defaultValue = "1")
        int quantity;
        @JsonProperty
        String brand;
        @JsonProperty("coupon_code")
        String couponCode;
        @JsonProperty("custom_dimensions")
        List<Pair> customDimensions = new ArrayList<>();
        @JsonProperty("custom_matrix")
        List<Pair> customMatrix = new ArrayList<>();


        public Product() {
        }


        /**
         * Same order as writeToParcel; the two Pair lists come last and are rebuilt element by
         * element through Pair.CREATOR.
         */
        protected Product(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.variant = in.readString();
            this.price = in.readFloat();
            this.position = in.readInt();
            this.quantity = in.readInt();
            this.brand = in.readString();
            this.couponCode = in.readString();
            this.customDimensions = in.createTypedArrayList(Pair.CREATOR);
            this.customMatrix = in.createTypedArrayList(Pair.CREATOR);
        }


        /**
         * Parcel calls createFromParcel for each element when createTypedArrayList rebuilds a list
         * of products, and newArray when it needs a typed array.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };

        public String getBrand() {
            return brand;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public List<Pair> getCustomDimensions() {
            return customDimensions;
        }

        public List<Pair> getCustomMatrix() {
            return customMatrix;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public float getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getVariant() {
            return variant;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay in step with Product(Parcel): three strings, one float, two ints, two strings,
         * then the two Pair lists.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.variant);
            dest.writeFloat(this.price);
            dest.writeInt(this.position);
            dest.writeInt(this.quantity);
            dest.writeString(this.brand);
            dest.writeString(this.couponCode);
            dest.writeTypedList(this.customDimensions);
            dest.writeTypedList(this.customMatrix);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pair implements Parcelable {
        @JsonProperty
        int index;
        @JsonProperty
        String value;

        public Pair() {
        }

        /**
         * Reads the int before the string, matching writeToParcel.
         */
        protected Pair(Parcel in) {
            this.index = in.readInt();
            this.value = in.readString();
        }

        public static final Creator<Pair> CREATOR = new Creator<Pair>() {
            @Override
            public Pair createFromParcel(Parcel in) {
                return new Pair(in);
            }

            @Override
            public Pair[] newArray(int size) {
                return new Pair[size];
            }
        };

        public int getIndex() {
            return index;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.index);
            dest.writeString(this.value);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Category implements Parcelable {
        @JsonProperty
        String action;
        @JsonProperty
        String name;
        @JsonProperty
        String label;

        public Category() {
        }

        protected Category(Parcel in) {
            this.action = in.readString();
            this.name = in.readString();
            this.label = in.readString();
        }


        public static final Creator<Category> CREATOR = new Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel in) {
                return new Category(in);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };

        public String getAction() {
            return action;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.action);
            dest.writeString(this.name);
            dest.writeString(this.label);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductAction implements Parcelable {
        @JsonProperty(value = "type")
        String type;
        @JsonProperty(value = "checkout_step")
        Integer checkoutStep;
        @JsonProperty(value = "checkout_options")
        String checkoutOptions;
        @JsonProperty(value = "transaction_id")
        String transactionId;
        @JsonProperty(value = "transaction_affiliation")
        String transactionAffiliation;
        @JsonProperty(value = "transaction_revenue")
        Double transactionRevenue;
        @JsonProperty(value = "transaction_shiping")
        Double transactionShiping;
        @JsonProperty(value = "transaction_coupon_code")
        String transactionCouponCode;
        @JsonProperty(value = "product_action_list")
        String productActionList;

        public ProductAction() {
        }

        /**
         * The boxed fields go through readValue, which reads the type tag that writeValue stored
         * and returns null when null was written; readInt or readDouble could not express null.
         */
        protected ProductAction(Parcel in) {
            this.type = in.readString();
            this.checkoutStep = (Integer) in.readValue(Integer.class.getClassLoader());
            this.checkoutOptions = in.readString();
            this.transactionId = in.readString();
            this.transactionAffiliation = in.readString();
            this.transactionRevenue = (Double) in.readValue(Double.class.getClassLoader());
            this.transactionShiping = (Double) in.readValue(Double.class.getClassLoader());
            this.transactionCouponCode = in.readString();
            this.productActionList = in.readString();
        }


        public static final Creator<ProductAction> CREATOR = new Creator<ProductAction>() {
            @Override
            public ProductAction createFromParcel(Parcel in) {
                return new ProductAction(in);
            }

            @Override
            public ProductAction[] newArray(int size) {
                return new ProductAction[size];
            }
        };

        public String getCheckoutOptions() {
            return checkoutOptions;
        }

        public Integer getCheckoutStep() {
            return checkoutStep;
        }

        public String getProductActionList() {
            return productActionList;
        }

        public String getTransactionAffiliation() {
            return transactionAffiliation;
        }

        public String getTransactionCouponCode() {
            return transactionCouponCode;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public Double getTransactionRevenue() {
            return transactionRevenue;
        }

        public Double getTransactionShiping() {
            return transactionShiping;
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
            dest.writeString(this.type);
            // checkout_step is optional, so it may be null
            dest.writeValue(this.checkoutStep);
            dest.writeString(this.checkoutOptions);
            dest.writeString(this.transactionId);
            dest.writeString(this.transactionAffiliation);
            // Revenue and shipping are boxed Doubles, so they use writeValue like checkoutStep.
            // Each value carries a type tag in front, so reading them back with readDouble would
            // misalign every later field.
            dest.writeValue(this.transactionRevenue);
            dest.writeValue(this.transactionShiping);
            dest.writeString(this.transactionCouponCode);
            dest.writeString(this.productActionList);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Impresion implements Parcelable {
        @JsonProperty()
        Product product;
        @JsonProperty(value = "impression_list")
        String impressionList;

        public Impresion() {
        }

        protected Impresion(Parcel in) {
            this.product = in.readParcelable(Product.class.getClassLoader());
            this.impressionList = in.readString();
        }


        public static final Creator<Impresion> CREATOR = new Creator<Impresion>() {
            @Override
            public Impresion createFromParcel(Parcel in) {
                return new Impresion(in);
            }

            @Override
            public Impresion[] newArray(int size) {
                return new Impresion[size];
            }
        };

        public String getImpressionList() {
            return impressionList;
        }

        public Product getProduct() {
            return product;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The product goes first, then the list name, matching Impresion(Parcel).
            dest.writeParcelable(this.product, flags);
            dest.writeString(this.impressionList);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Promotion implements Parcelable {

        @JsonProperty
        String creative;
        @JsonProperty
        String name;
        @JsonProperty
        String id;
        @JsonProperty
        String position;

        public Promotion() {
        }

        /**
         * Reads creative, name, id and position in the same order writeToParcel writes them.
         */
        protected Promotion(Parcel in) {
            this.creative = in.readString();
            this.name = in.readString();
            this.id = in.readString();
            this.position = in.readString();
        }

        public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
            @Override
            public Promotion createFromParcel(Parcel in) {
                return new Promotion(in);
            }

            @Override
            public Promotion[] newArray(int size) {
                return new Promotion[size];
            }
        };

        public String getCreative() {
            return creative;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.creative);
            dest.writeString(this.name);
            dest.writeString(this.id);
            dest.writeString(this.position);
        }
    }

    /**
     * Android looks up this static field by name to rebuild a TrackerGA from a Parcel, which
     * always goes through the protected Parcel constructor.
     */
    public static final Creator<TrackerGA> CREATOR = new Creator<TrackerGA>() {
        @Override
        public TrackerGA createFromParcel(Parcel source) {
            return new TrackerGA(source);
        }

        @Override
        public TrackerGA[] newArray(int size) {
            return new TrackerGA[size];
        }
    };

}
