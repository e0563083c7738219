/*
 * Shows banners in a RecyclerView as an endless loop: with two or more banners it reports
 * Integer.MAX_VALUE items, and getRealPosition folds each position back onto a banner index. On
 * each bind the adapter passes its screen context and parallax factor to the holder, which hands
 * them with the banner to its BannerView. BANNER_TAG_ENABLE only gates logging.
 */
package com.jalvivio.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.models.Banner;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.utils.Logger;
import com.jalvivio.view.screen.BannerView;
import com.jalvivio.view.screen.BannerView_;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    private List<Banner> banners = new ArrayList<>();
    private float parallaxFactor = 1.5f;
    private ScreenContext screenContext;
    public static boolean BANNER_TAG_ENABLE;

    BannerAdapter() {
        setHasStableIds(true);
    }

    /**
     * Returns null instead of throwing when the folded index is outside the list, as happens with
     * an empty list.
     */
    private Banner getBanner(int position) {
        position = getRealPosition(position);
        if (position < 0 || position >= banners.size()) {
            return null;
        }
        return banners.get(position);
    }

    private int getRealPosition(int position) {
        // To keep index in 0..banners.size() range
        int size = banners.size();
        // This avoids a division by zero, and every position then folds to 0.
        if (size == 0) {
            size = 1;
        }
        // Subtracting Integer.MAX_VALUE / 2 makes that middle position index 0, and adding size
        // before the second modulo turns Java's negative remainders positive: with 3 banners,
        // position 1073741822 gives -1 % 3 = -1, then (-1 + 3) % 3 = 2, the last banner.
        return (((position - (Integer.MAX_VALUE / 2)) % size) + size) % size;
    }

    @Override
    public int getItemCount() {
        // Just return reasonably big amount of items to allow endless banner loop
        if (banners == null || banners.isEmpty()) {
            return 0;
        }
        // A single banner is shown once, without looping.
        if (banners.size() == 1) {
            return 1;
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Ids come from the banner's UI hash code, so every looped copy of a banner shares one id; the
     * folded index is used when no banner is found.
     */
    @Override
    public long getItemId(int position) {
        Banner banner = getBanner(position);
        if (banner != null) {
            return banner.getUiHashCode();
        } else {
            return (long) getRealPosition(position);
        }
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {

        int realPosition = getRealPosition(position);

        if (BANNER_TAG_ENABLE) {
            Logger.log(Logger.PRIORITY.INFO, "BannerAdapter", "%d onBindViewHolder pos:%d realPos:%d",hashCode(), position, realPosition);
        }

        Banner banner = banners.get(realPosition);

        // The context and factor go to the holder first because bind reads them from the holder's
        // own fields.
        holder.setScreenContext(screenContext, parallaxFactor);
        holder.bind(banner);
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BannerView view = BannerView_.build(parent.getContext());
        if (BANNER_TAG_ENABLE) {
            Logger.log(Logger.PRIORITY.INFO, "BannerAdapter", "%d onCreateViewHolder",hashCode());
        }
        return new BannerViewHolder(view);
    }

    /**
     * Each banner index is its own view type, so a view is reused only among positions that fold
     * to the same banner.
     */
    @Override
    public int getItemViewType(int position) {
        return getRealPosition(position);
    }

    public void setParallaxFactor(float parallaxFactor) {
        this.parallaxFactor = parallaxFactor;
    }

    public void setScreenContext(ScreenContext screenContext) {
        this.screenContext = screenContext;
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        ScreenContext screenContext;
        float paralaxFactor = 1.5f;

        BannerViewHolder(BannerView itemView) {
            super(itemView);
        }

        public void bind(Banner banner) {
            ((BannerView) itemView).bind(screenContext, banner, paralaxFactor);
            if (BANNER_TAG_ENABLE) {
                Logger.log(Logger.PRIORITY.INFO, "BannerAdapter", "bind");
            }
        }


        public void setScreenContext(ScreenContext screenContext, float parallaxFactor) {
            this.screenContext = screenContext;
            this.paralaxFactor = parallaxFactor;
        }
    }
}
