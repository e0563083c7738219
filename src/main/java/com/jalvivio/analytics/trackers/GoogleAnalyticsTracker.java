/*
 * Sends Google Analytics screen views and enhanced-ecommerce events. init runs through
 * TrackerWrapper.createInstance once the context is set, and it creates a tracker for the given id
 * tied to the client id. track casts the action's data and builds either a screen-view hit or an
 * event hit, then sends it. The event hit can carry category, product action, products,
 * impressions, promotions, campaign and value, and createGAProduct converts each product model.
 * flush pushes queued hits out immediately.
 */
package com.jalvivio.analytics.trackers;

import android.content.Context;

import com.jalvivio.models.actions.TrackAction;
import com.jalvivio.models.analytics.TrackerGA;
import com.jalvivio.utils.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class GoogleAnalyticsTracker extends TrackerWrapper {

    private Tracker mApplicationTracker;

    @Override
    public void init(String trackerId, String clientId) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // Queued hits are dispatched every 10 seconds unless flush forces them out sooner.
        analytics.setLocalDispatchPeriod(10);

        mApplicationTracker = analytics.newTracker(trackerId);
        // The client id goes both into custom dimension 1, which is set on every hit from this
        // tracker, and into the GA client id.
        mApplicationTracker.set("&cd1", clientId);
        mApplicationTracker.setClientId(clientId);
        mApplicationTracker.enableAdvertisingIdCollection(true);
    }

    private Product createGAProduct(TrackerGA.Product product) {
        Product gaProduct = new Product()
                .setId(product.getId())
                .setName(product.getName())
                .setVariant(product.getVariant())
                .setBrand(product.getBrand())
                .setCouponCode(product.getCouponCode())
                .setPosition(product.getPosition())
                .setQuantity(product.getQuantity());

        // Custom dimensions are copied as strings, while custom metrics must parse as whole
        // numbers.
        for (TrackerGA.Pair pair : product.getCustomDimensions()) {
            gaProduct.setCustomDimension(pair.getIndex(), pair.getValue());
        }
        for (TrackerGA.Pair pair : product.getCustomMatrix()) {
            // For example, "3" sets the metric to 3, while "3.5" or "" throws
            // NumberFormatException. That exception is logged and sent to Crashlytics, the metric
            // is skipped, and the product is still returned.
            try {
                gaProduct.setCustomMetric(pair.getIndex(), Integer.parseInt(pair.getValue()));
            } catch (NumberFormatException e) {
                Logger.log(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return gaProduct;
    }

    @Override
    public boolean isModuleEnable(Context context) {
        return true;
    }

    @Override
    public void track(TrackAction action) {
        TrackerGA ga = (TrackerGA) action.getTracker();

        // The screen name is stored on the tracker and applies to this hit and later ones, so a
        // null here keeps whatever name was set before.
        if (ga.getScreenName() != null) {
            mApplicationTracker.setScreenName(ga.getScreenName());
        }

        Map<String, String> mapInfo;
        // A "screen_view" hit ignores every other field in the data, and a null event type throws
        // NullPointerException here.
        if (ga.getEventType().equals("screen_view")) {
            mapInfo = new HitBuilders.ScreenViewBuilder().build();
        } else {
            HitBuilders.EventBuilder eBuild = new HitBuilders.EventBuilder();

            if (ga.getCategory() != null) {
                TrackerGA.Category c = ga.getCategory();
                // Both the event category and the event action take the category name.
                eBuild.setCategory(c.getName()).setAction(c.getName()).setLabel(c.getLabel());
            }

            if (ga.getProductAction() != null) {
                TrackerGA.ProductAction p = ga.getProductAction();
                ProductAction pAction = new ProductAction(p.getType());
                pAction.setCheckoutOptions(p.getCheckoutOptions());

                if (p.getCheckoutStep() != null) {
                    pAction.setCheckoutStep(p.getCheckoutStep());
                }

                // The affiliation and coupon, plus the optional revenue and shipping, are applied
                // only when a transaction id is present.
                if (p.getTransactionId() != null) {
                    pAction.setTransactionId(p.getTransactionId());
                    pAction.setTransactionAffiliation(p.getTransactionAffiliation());
                    pAction.setTransactionCouponCode(p.getTransactionCouponCode());
                    if (p.getTransactionRevenue() != null) {
                        pAction.setTransactionRevenue(p.getTransactionRevenue());
                    }
                    if (p.getTransactionShiping() != null) {
                        pAction.setTransactionShipping(p.getTransactionShiping());
                    }
                }
                pAction.setProductActionList(p.getProductActionList());
                eBuild.setProductAction(pAction);
            }

            for (TrackerGA.Product product : ga.getProducts()) {
                eBuild.addProduct(createGAProduct(product));
            }

            for (TrackerGA.Impresion impresion : ga.getImpresions()) {

                // Each impression's product is added under that impression's own list name.
                eBuild.addImpression(createGAProduct(impresion.getProduct()), impresion.getImpressionList());

            }

            if (ga.getPromotionAction() != null) {
                eBuild.setPromotionAction(ga.getPromotionAction());
            }

            for (TrackerGA.Promotion promotion : ga.getPromotions()) {
                Promotion gaPromotion = new Promotion();

                gaPromotion.setId(promotion.getId());
                gaPromotion.setCreative(promotion.getCreative());
                gaPromotion.setName(promotion.getName());
                gaPromotion.setPosition(promotion.getPosition());

                eBuild.addPromotion(gaPromotion);
            }

            if (ga.getCampaignParamsUrl() != null) {
                eBuild.setCampaignParamsFromUrl(ga.getCampaignParamsUrl());
            }

            if (ga.getValue() != null) {
                eBuild.setValue(ga.getValue());
            }

            mapInfo = eBuild.build();
        }

        mApplicationTracker.send(mapInfo);
    }

    @Override
    public void flush() {
        // Sends queued hits now rather than waiting for the dispatch period, using the context set
        // at creation.
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }
}
