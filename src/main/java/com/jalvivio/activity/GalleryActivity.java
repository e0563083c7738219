/*
 * Shows a Gallery model in a swipeable pager and reports which page the user ended on. prepareView
 * applies the background, binds the adapter and jumps to the gallery's start index. Leaving by
 * back or by the close button sets an OK result with the current page and the widget id. The bus
 * registration between onStart and onStop lets gallery click events dim the system bars again.
 */
package com.jalvivio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.jalvivio.adapter.ImageGalleryPagerAdapter;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.ImageGalleryClickEvent;
import com.jalvivio.models.Gallery;
import com.jalvivio.models.Icon;
import com.jalvivio.singletons.InitSingleton;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.HackyViewPager;
import com.squareup.otto.Subscribe;

import java.io.File;

@SuppressLint("Registered")
public class GalleryActivity extends JalvivioActivity
{

//region fields
    InitSingleton initSingleton;

    HackyViewPager imagesViewPager;

    ImageView closeBtnView;

    ImageView gradientView;

    @SuppressWarnings("unused")
    View rootView;

    ImageGalleryPagerAdapter imagesAdapter;
//endregion

    Gallery gallery;

    int index;

    /**
     * Requests low-profile system bars; reapplied on every resume and on each gallery click event.
     */
    private void dim()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @Override
    public void onBackPressed()
    {
        // Skips super.onBackPressed and finishes after setResult, so the caller always gets
        // "index" (the pager position, e.g. 2 while the third image shows) and "widgetId".
        Intent intent = new Intent();
        intent.putExtra("index", imagesViewPager.getCurrentItem());
        intent.putExtra("widgetId", gallery.getWidgetId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        dim();
    }

    @Override
    protected void onStart()
    {
        // Receives bus events only between onStart and onStop; anything posted while stopped does
        // not reach this activity.
        jalvivioBus.register(this);
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        jalvivioBus.unregister(this);
        super.onStop();
    }

    @Override
    protected void prepareView()
    {
        // Needs gallery to be non-null, since it is only filled from the "gallery" extra. The
        // pager opens at the model's index; getIndex() of 3 shows the fourth page.
        ScreenUtils.setBackground(gallery.getBackground(), getWindow().getDecorView());

        index = gallery.getIndex();

        imagesAdapter.bind(gallery);
        imagesViewPager.setAdapter(imagesAdapter);
        imagesViewPager.setCurrentItem(index);

        setIcon(gallery.getCloseIconId(), closeBtnView);
        setIcon(gallery.getGradientIconId(), gradientView);
    }

    private void setIcon(String iconId, ImageView imageView)
    {
        // Does nothing when either argument is null, so a gallery without an icon id keeps the
        // layout's own image.
        if (iconId != null && imageView != null)
        {
            String path = Icon.getPath(this, iconId, null, "");
            File imgFile = new File(path);
            imageView.setImageURI(Uri.fromFile(imgFile));
        }
    }

    public void close()
    {
        // Shares onBackPressed's result path, so the close button returns the same extras as the
        // back key.
        onBackPressed();
    }

    @Subscribe
    public void onImageGalleryClick(ImageGalleryClickEvent event)
    {
        dim();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim)
    {
        // Ignores both arguments and always uses the zoom_in and zoom_out animators.
        super.overridePendingTransition(R.animator.zoom_in, R.animator.zoom_out);
    }

}
