/*
 * Binds screen model objects (buttons, texts, images, icons, containers, progress bars, switches,
 * system bars) onto Android views. It sets visibility, size, margins, padding, backgrounds, fonts
 * and click handlers, and starts Glide loads for remote pictures. Many init methods hide the view
 * when the model is null; otherwise they show it and call the small setters (setFrame to setSize,
 * setMargin, setBackground, initTextStyle to setFont), which convert dp values to pixels. Image
 * and icon loads keep state on the view in two tags: loading_image_tag holds the hash of the
 * request being loaded, store_image_tag the hash of the picture shown. isLoadingNecceasary reads
 * the stored hash to skip repeat loads. Text height is first estimated by a word-wrap line count
 * (getLineNumber, processFitChunk, splitIntoStringsThatFit), then corrected by a layout listener
 * once the real line count is known.
 */
package com.jalvivio.utils.screen;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.Behavior;
import com.jalvivio.models.Border;
import com.jalvivio.models.Button;
import com.jalvivio.models.Container;
import com.jalvivio.models.FlipSwitch;
import com.jalvivio.models.Gradient;
import com.jalvivio.models.HasSizeModel;
import com.jalvivio.models.Icon;
import com.jalvivio.models.Image;
import com.jalvivio.models.Progress;
import com.jalvivio.models.ProgressBar;
import com.jalvivio.models.Rule;
import com.jalvivio.models.StatusBar;
import com.jalvivio.models.Text;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.models.WidgetsCollection;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.models.appearance.Font;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.models.appearance.TextAttributes;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.singletons.LocalIconCache_;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.glide.CenterCropTransform2;
import com.jalvivio.utils.glide.RoundedTransform;
import com.jalvivio.utils.glide.XYTransformation;
import com.jalvivio.view.RoundedBckDrawable;
import com.jalvivio.view.screen.ScrollControlableRecyclerView;
import com.jalvivio.view.target.TextViewDrawableTarget;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScreenUtils {

    /**
     * One stateless listener instance is shared by every TextView it is attached to. Callers
     * remove it before adding it, so a view never holds it twice. After layout it switches a
     * fixed, estimated height to WRAP_CONTENT when the text really spans more than one line, so a
     * too-small estimate does not clip the text.
     */
    private static final View.OnLayoutChangeListener WRAP_WHEN_MULTILINE = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        // Only a change of the bottom edge can mean the height estimate and the real text
        // disagree, so other layout passes are ignored.
        if (bottom != oldBottom) {
            // The cast holds because the listener is only attached in initText and initEditText,
            // both of which pass TextViews (EditText extends TextView).
            TextView t = (TextView) v;
            if (t.getLineCount() > 1) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(params);
            }
        }
    };


    /**
     * The HashSet collapses widgets that are equal by equals/hashCode and keeps no order; use
     * extractsWidgetsByType when order or duplicates matter.
     */
    public static Set<ScreenWidget> extractsWidgets(Object... widgets) {
        Set<ScreenWidget> result = new HashSet<>();
        getWidgets(result, widgets);
        return result;
    }

    /**
     * Unlike extractsWidgets, the ArrayList keeps traversal order and duplicates, and only widgets
     * of the requested class are collected.
     */
    public static <T extends ScreenWidget> List<T> extractsWidgetsByType(Class<T> cls, Object... widgets) {
        List<T> result = new ArrayList<>();
        getWidgetsByType(cls, result, widgets);
        return result;
    }

    /**
     * Estimates how many lines textValue wraps into at width pixels with the given paint. Each
     * newline-separated paragraph is split into words, and words are packed greedily into lines by
     * processFitChunk. Words wider than the line are first cut by splitIntoStringsThatFit. Null or
     * empty text is measured as a single space, so the result is 1.
     */
    private static int getLineNumber(String textValue, int width, Paint paint) {
        if (textValue == null || textValue.length() == 0)
            textValue = " ";
        // Without a usable width nothing can be measured, so only explicit newlines count.
        // String.split drops trailing empty strings, so "a\nb" gives 2 but "a\n" gives 1.
        if (width <= 0) return textValue.split("\n").length;

        // lines collects finished lines. tmpParsedWord holds the words of the line being built and
        // is shared with processFitChunk, which moves it into lines when it overflows.
        ArrayList<String> lines = new ArrayList<>();
        ArrayList<String> tmpParsedWord = new ArrayList<>();
        String[] paragraphs = textValue.split("\n");

        for (String paragraph : paragraphs) {
            // Splitting on a single whitespace character means consecutive spaces yield empty
            // words. These still take a joining space when the line is measured, and an empty
            // paragraph becomes one empty word and so counts as a line.
            String[] words = paragraph.split("\\s");

            for (String w : words) {
                float textLen = paint.measureText(w);
                // The strict < sends a word that is exactly width wide to splitIntoStringsThatFit,
                // which returns it whole because its own test is <=.
                if (textLen < width) {
                    processFitChunk(width, paint, lines, tmpParsedWord, w);
                } else {
                    for (String sw : splitIntoStringsThatFit(w, width, paint)) {
                        processFitChunk(width, paint, lines, tmpParsedWord, sw);
                    }
                }
            }
            // Closes the last, partly filled line of the paragraph; each paragraph ends its line
            // even if the next one would fit beside it.
            if (!tmpParsedWord.isEmpty())
                lines.add(TextUtils.join(" ", tmpParsedWord));
            tmpParsedWord.clear();
        }

        return lines.size();
    }


    /**
     * Recursively flattens widgets, Java collections and WidgetsCollection containers into result.
     * The three checks are independent, so an object that is both a ScreenWidget and a container
     * is added and also expanded. Null arrays and null elements are skipped. Expansion of a
     * WidgetsCollection is delegated to its getAllWidgets.
     */
    public static void getWidgets(Set<ScreenWidget> result, Object... widgets) {
        if (widgets == null) return;
        for (Object widget : widgets) {
            if (widget != null) {
                if (widget instanceof ScreenWidget) {
                    result.add((ScreenWidget) widget);
                }
                if (widget instanceof Collection) {
                    Collection<?> models = (Collection<?>) widget;
                    for (Object model : models) {
                        getWidgets(result, model);
                    }
                }
                if (widget instanceof WidgetsCollection) {
                    WidgetsCollection collectionWidget = (WidgetsCollection) widget;
                    collectionWidget.getAllWidgets(result);

                }
            }
        }
    }

    /**
     * Same traversal as getWidgets, but only objects accepted by cls.isInstance are added. That
     * check is what makes the unchecked cast to T hold.
     */
    public static <T extends ScreenWidget> void getWidgetsByType(Class<T> cls, List<T> result, Object... widgets) {
        if (widgets == null) return;
        for (Object widget : widgets) {
            if (widget != null) {
                if (cls.isInstance(widget)) {
                    result.add((T) widget);
                }
                if (widget instanceof Collection) {
                    Collection<?> models = (Collection<?>) widget;
                    for (Object model : models) {
                        getWidgetsByType(cls, result, model);
                    }
                }
                if (widget instanceof WidgetsCollection) {
                    WidgetsCollection collectionWidget = (WidgetsCollection) widget;
                    collectionWidget.getAllWidgetsByType(cls, result);
                }
            }
        }
    }

    /**
     * Linear scan comparing item ids with equals. Every widget in the list must have a non-null
     * item id, because equals is called on it.
     */
    public static boolean hasWidget(String id, List<ScreenWidget> widgets) {
        for (ScreenWidget widget : widgets) {
            if (widget.getItemId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds without a click handler, because a null executor skips the listener step; the icon
     * goes on the left.
     */
    public static void initButton(Button button, android.widget.Button buttonView, int availableWidthPx) {
        initButton(null, button, buttonView, availableWidthPx);
    }

    /**
     * Defaults the icon to the left of the label.
     */
    public static void initButton(ScreenActionExecutor screenActionExecutor, Button button, android.widget.Button buttonView, int availableWidthPx) {
        initButton(screenActionExecutor, button, buttonView, availableWidthPx, TextViewDrawableTarget.ICON_POSITION.LEFT);
    }


    /**
     * Order matters here. Padding and compound padding are set first, then alignment, label, frame
     * size and background with border. The visibility from hasContent overrides the VISIBLE set at
     * the start. The icon is then loaded asynchronously into a TextViewDrawableTarget, which
     * places it beside the text at iconPosition. A null button hides the view.
     */
    public static void initButton(ScreenActionExecutor screenActionExecutor, Button button, android.widget.Button buttonView, int availableWidthPx, TextViewDrawableTarget.ICON_POSITION iconPosition) {
        if (buttonView != null) {
            if (button != null) {
                buttonView.setVisibility(View.VISIBLE);
                // 5 dp of horizontal padding, rounded to pixels, on both sides; vertical padding
                // is zeroed.
                int gap = ConversionUtils.dp2roundPx(buttonView.getContext(), Float.valueOf(5f));
                buttonView.setPadding(gap, 0, gap, 0);
                if (button.getLabel() != null) {
                    // The 10 here is raw pixels, not dp; the gap between icon and text is dropped
                    // when there is no label.
                    buttonView.setCompoundDrawablePadding(10);
                } else {
                    buttonView.setCompoundDrawablePadding(0);
                }
                setAlignment(button.getAlignment(), buttonView);
                initText(button.getLabel(), buttonView, availableWidthPx);
                setFrame(button.getFrame(), buttonView);
                setBackground(button.getBackground(), button.getBorder(), buttonView);
                buttonView.setVisibility(button.hasContent() ? View.VISIBLE : View.GONE);

                if (button.getIcon() != null) {
                    Float iconWidth = button.getIcon().getWidth();
                    if (iconWidth == null) {
                        // When the icon has no width, the button's frame width is used, so a
                        // button with a width-less icon must have a non-null frame.
                        iconWidth = button.getFrame().getWidth();
                    }
                    String icon = button.getIcon().getPath(buttonView.getContext());
                    if (button.getIcon().isLocalFile()) {
                        File iconFile = new File(icon);
                        // A missing local icon is only logged; the Glide load below still runs
                        // with the path.
                        if (!iconFile.exists()) {
                            Logger.log(Logger.PRIORITY.WARN, ScreenUtils.class.getSimpleName(), "Icon %s not found!", iconFile.getAbsolutePath());
                        }
                    }

                    // Uses the application context, so the request follows the application
                    // lifecycle rather than an activity's.
                    GlideApp.with(JalvivioApplication.getContext())
                            .load(icon)
                            .dontAnimate()
                            .into(new TextViewDrawableTarget(buttonView, iconWidth, iconPosition));


                } else {
                    // Removes compound drawables left by an earlier call on the same view when the
                    // button now has no icon.
                    buttonView.setCompoundDrawables(null, null, null, null);
                }
            } else {
                buttonView.setVisibility(View.GONE);
            }
            // Without an executor any listener already on the view is left in place. With one, the
            // click passes the captured button model, even when it is null and the view hidden.
            if (screenActionExecutor != null)
                buttonView.setOnClickListener(view -> screenActionExecutor.onClick(button, buttonView));
        }
    }


    /**
     * Binds the behavior's click without an extra listener.
     */
    public static void initClick(final ScreenActionExecutor screenActionExecutor, View view, Behavior behavior) {
        initClick(screenActionExecutor, view, behavior, null);
    }

    /**
     * A click handler is installed only when the behavior declares an "on_click" event. The
     * executor then runs before the optional extra listener, and screenActionExecutor must be
     * non-null in that case. Otherwise the listener is removed and the view made unclickable, so
     * an earlier binding's handler does not survive.
     */
    public static void initClick(final ScreenActionExecutor screenActionExecutor, View view, Behavior behavior, View.OnClickListener onClickListener) {
        if (view != null) {
            if (behavior != null && behavior.hasEvent("on_click")) {
                view.setOnClickListener(clkView -> {
                    screenActionExecutor.onClick(behavior, clkView);
                    if (onClickListener != null) onClickListener.onClick(clkView);
                });
                view.setClickable(true);
            } else {
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }
    }

    /**
     * Applies frame, padding, margin, background and elevation in that order. This overload draws
     * the background through setBackground(Background, Float): a rounded solid fill from the
     * background's color only, which therefore must be non-null when a background is set.
     */
    public static void initContainer(Container container, View vg) {
        if (container != null) {
            setFrame(container.getFrame(), vg);
            setPadding(container.getPadding(), vg);
            setMargin(container.getMargin(), vg);
            // the container radius is applied to its background
            if (container.getRadius() != null && container.getBackground() != null) {
                // Writes the radius into the background model itself, so the model object keeps
                // this radius for anyone who reads it afterwards.
                container.getBackground().setRadius(container.getRadius());
            }
            setBackground(container.getBackground(), container.getRadius(), vg);
            setElevation(container.getElevation(), vg);
        }
    }

    /**
     * Same steps as the other initContainer, but the background goes through
     * RoundedBckDrawable.create with a border. That call has no radius parameter, so the radius
     * reaches it only inside the background model written just below.
     */
    public static void initContainer(Container container, Border border, View vg) {
        if (container != null) {
            setFrame(container.getFrame(), vg);
            setPadding(container.getPadding(), vg);
            setMargin(container.getMargin(), vg);
            // the container radius is applied to its background
            if (container.getRadius() != null && container.getBackground() != null) {
                container.getBackground().setRadius(container.getRadius());
            }
            setBackground(container.getBackground(), border, vg);
            setElevation(container.getElevation(), vg);
        }
    }

    /**
     * Scrolling stays enabled unless the collection's interaction explicitly disables it; a
     * missing collection or interaction means scrollable.
     */
    public static void initInteraction(ScrollControlableRecyclerView recyclerView, com.jalvivio.models.Collection collection) {
        if (collection != null && collection.getInteraction() != null) {
            recyclerView.setScrollEnable(!collection.getInteraction().isScrollDisabled());
        } else {
            recyclerView.setScrollEnable(true);
        }
    }

    /**
     * The progress drawable must be a LayerDrawable whose background layer is a GradientDrawable
     * and whose progress layer is a ClipDrawable; other drawables make the casts throw. The
     * background layer gets the background color, and the progress layer is tinted by multiplying
     * with the progress color. The value is then animated or set directly, and the frame size
     * applied last.
     */
    public static void initProgressBar(ProgressBar progressBar, android.widget.ProgressBar progressBarView) {
        if (progressBarView != null) {
            if (progressBar == null) {
                progressBarView.setVisibility(View.GONE);
            } else {
                progressBarView.setVisibility(View.VISIBLE);
                LayerDrawable layers = (LayerDrawable) progressBarView.getProgressDrawable();
                ((GradientDrawable) layers.findDrawableByLayerId(android.R.id.background))
                        .setColor(progressBar.getBackground().getColor().getValue());
                ClipDrawable progressLayer = (ClipDrawable) layers.findDrawableByLayerId(android.R.id.progress);
                // BlendModeColorFilter exists from API 29; older devices use the PorterDuff
                // overload with the same MULTIPLY effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    progressLayer.setColorFilter(new BlendModeColorFilter(progressBar.getProgress().getColor().getValue(), BlendMode.MULTIPLY));
                } else {
                    progressLayer.setColorFilter(progressBar.getProgress().getColor().getValue(), PorterDuff.Mode.MULTIPLY);
                }
                Progress progress = progressBar.getProgress();
                // With a start value, the bar animates from it to the value with easing for 1000
                // ms after a 500 ms delay, both rounded. For example, start 20.4 and value 75.6
                // animate from 20 to 76.
                if (progress.getStartValue() != null) {
                    // animate from the start value to the current value
                    ObjectAnimator animator = ObjectAnimator.ofInt(progressBarView, "progress",
                            Math.round(progress.getStartValue().floatValue()), Math.round(progress.getValue()));
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(1000L);
                    animator.setStartDelay(500L);
                    animator.start();
                } else {
                    // Without a start value the value is truncated, not rounded: 75.6 becomes 75,
                    // unlike the animated branch.
                    progressBarView.setProgress((int) progress.getValue());
                }
                setFrame(progressBar.getFrame(), progressBarView);
            }
        }
    }

    /**
     * Colors the status and navigation bars and picks their icon style from the models. It then
     * settles the window flags so the app lays out under the status bar. The status bar is hidden
     * (fullscreen) when there is no status bar model. The navigation color starts from the app
     * resource R.color.b7 and is passed to navigationBar.getBackgroundColor as the value used when
     * the model gives none.
     */
    public static void initStatusBar(Activity activity, StatusBar statusBar, StatusBar navigationBar) {
        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();
        int navigationColor = activity.getResources().getColor(R.color.b7);
        if (navigationBar != null) {
            navigationColor = navigationBar.getBackgroundColor(navigationColor);
        }
        if (statusBar != null) {
            window.setStatusBarColor(statusBar.getBackgroundColor());
            int flags = decorView.getSystemUiVisibility();
            // Switching on the style string throws for null, so a status bar model must carry a
            // style. "dark" sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons; "light"
            // clears it; any other value leaves the flags as they were.
            switch (statusBar.getStyle()) {
                case "dark":
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    break;
                case "light":
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    break;
            }
            // LAYOUT_STABLE is always added, so content insets do not jump when bars show or hide.
            decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        window.setNavigationBarColor(navigationColor);
        if (navigationBar != null) {
            // Flags are read again because the status bar block may already have changed them.
            int flags = decorView.getSystemUiVisibility();
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from API 26; on older versions only
            // LAYOUT_STABLE is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                switch (navigationBar.getStyle()) {
                    case "dark":
                        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        break;
                    case "light":
                        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        break;
                }
            }
            decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // After these steps the window lays out in screen and draws the system bar backgrounds.
        // Translucent status and navigation end up cleared, which setStatusBarColor and
        // setNavigationBarColor need to show. Fullscreen is set only when there is no status bar
        // model.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (statusBar == null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setFlags(0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Logger.log(Logger.PRIORITY.INFO, ScreenUtils.class.getSimpleName(), "init statusbar:%s", "" + statusBar);
    }


    /**
     * Sizes are in dp and rounded to pixels. A null dimension leaves that side unchanged, and a
     * view without layout params (not yet in a parent) is not touched.
     */
    public static void setSize(Float width, Float height, View vg) {
        if (vg != null) {
            ViewGroup.LayoutParams params = vg.getLayoutParams();
            if (params != null) {
                if (width != null)
                    params.width = ConversionUtils.dp2roundPx(vg.getContext(), width);
                if (height != null)
                    params.height = ConversionUtils.dp2roundPx(vg.getContext(), height);
                vg.requestLayout();
            }
        }
    }

    /**
     * Pixel variant: values are written as-is, so they can also be LayoutParams constants such as
     * MATCH_PARENT or WRAP_CONTENT.
     */
    public static void setSize(Integer width, Integer height, View vg) {
        if (vg != null) {
            ViewGroup.LayoutParams params = vg.getLayoutParams();
            if (params != null) {
                if (width != null)
                    params.width = width;
                if (height != null)
                    params.height = height;
                vg.requestLayout();
            }
        }
    }

    /**
     * The cast requires the view to sit in a LinearLayout; other params types throw. The weight is
     * written on every call, even when it is 0.
     */
    public static void setSizeInLinearLayout(Integer width, Integer height, float weight, View vg) {
        if (vg != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vg.getLayoutParams();
            if (params != null) {
                if (width != null)
                    params.width = width;
                if (height != null)
                    params.height = height;
                params.weight = weight;

                vg.requestLayout();
            }
        }
    }


    /**
     * LinearLayout and FrameLayout params get their gravity from the alignment, merged with the
     * current gravity by getGravity. RelativeLayout params get one rule per axis that the
     * alignment sets, and rules are only added, so rules from earlier calls remain. Other params
     * types are left unchanged.
     */
    public static void setAlignment(Alignment alignment, View vg) {
        if (alignment != null && vg != null) {
            ViewGroup.LayoutParams params = vg.getLayoutParams();
            if (params != null) {
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) params);
                    layoutParams.gravity = alignment.getGravity(layoutParams.gravity);
                    vg.requestLayout();
                } else if (params instanceof android.widget.FrameLayout.LayoutParams) {
                    android.widget.FrameLayout.LayoutParams layoutParams = ((android.widget.FrameLayout.LayoutParams) params);
                    layoutParams.gravity = alignment.getGravity(layoutParams.gravity);
                    vg.requestLayout();
                } else if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                    if (alignment.getHorizontal() != null)
                        relativeParams.addRule(alignment.getRelativeHGravity());
                    if (alignment.getVertical() != null)
                        relativeParams.addRule(alignment.getRelativeVGravity());
                    vg.requestLayout();
                }
            }
        }
    }


    /**
     * The text model must be non-null: initText only hides the view for null, and text.getLine()
     * is read right after. A line model replaces initText's estimate with a one-line height,
     * leaving growth to the shared layout listener. The view is made visible at the end even if
     * initText hid it for having no value.
     */
    public static void initEditText(final Text text, final Text hint, final EditText editText, int maxWidth) {
        initText(text, editText, maxWidth);
        if (text.getLine() != null) {
            editText.getLayoutParams().height = ConversionUtils.dp2roundPx(editText.getContext(), text.getLine().getHeight());
            editText.removeOnLayoutChangeListener(WRAP_WHEN_MULTILINE);
            editText.addOnLayoutChangeListener(WRAP_WHEN_MULTILINE);
            editText.requestLayout();
        }
        initHint(hint, editText);
        editText.setVisibility(View.VISIBLE);

    }

    /**
     * The checked state is set without firing change listeners. Colors are applied only when all
     * three are present. The thumb state list lists checked first and the empty state set last,
     * because the first matching state set wins.
     */
    public static void initFlipSwitch(FlipSwitch widget, SwitchButton flipSwitch) {
        if (flipSwitch != null) {
            if (widget != null) {
                flipSwitch.setVisibility(View.VISIBLE);
                flipSwitch.setCheckedImmediatelyNoEvent(widget.isChecked());
                if (widget.getColor() != null && widget.getOnColor() != null && widget.getOffColor() != null) {
                    flipSwitch.setBackColor(new ColorStateList(new int[][]{new int[0]}, new int[]{widget.getColor().getValue()}));

                    flipSwitch.setThumbColor(new ColorStateList(new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[0]
                    }, new int[]{
                            widget.getOnColor().getValue(), widget.getOffColor().getValue()
                    }));
                }

            } else {
                flipSwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null hint clears the hint text. A hint without a color keeps whatever hint color the view
     * already had.
     */
    public static void initHint(Text hint, EditText editText) {
        if (hint == null || editText == null) {
            if (editText != null) {
                editText.setHint("");
            }
            return;
        }
        editText.setHint(hint.getValue());
        if (hint.getColor() != null) {
            editText.setHintTextColor(hint.getColor().getValue());
        }
    }

    /**
     * Uses a measured height estimate, no forced minimum height.
     */
    public static void initText(Text text, TextView textView, int maxWidth) {
        initText(text, textView, maxWidth, false, false);
    }

    /**
     * Keeps forceMinHeight off.
     */
    public static void initText(Text text, TextView textView, int availableWidthPx, boolean wrapContent) {
        initText(text, textView, availableWidthPx, wrapContent, false);
    }

    /**
     * A null model clears and hides the view. Plain value is preferred over HTML; with neither,
     * the view is hidden but styling and margins are still applied. Styling runs before the height
     * step, so getLineHeight and the paint used for measuring already include the font size and
     * 1.1 line spacing. Line limits are reset to 0 and unlimited so earlier limits do not
     * constrain the new text. The view must already have layout params for the height step.
     */
    public static void initText(Text text, TextView textView, int maxWidth, boolean wrapContent, boolean forceMinHeight) {
        if (textView != null) {
            if (text == null) {
                textView.setText("");
                textView.setVisibility(View.GONE);
                return;
            }
            textView.setVisibility(View.VISIBLE);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (text.getValue() != null) {

                textView.setText(text.getString());

            } else if (text.getHmtlValue() != null) {
                // Only the HTML field is set here, yet getString() is what is parsed;
                // Html.fromHtml with FROM_HTML_MODE_COMPACT turns it into styled text.
                textView.setText(Html.fromHtml(text.getString(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                textView.setVisibility(View.GONE);
            }

            initTextStyle(text, textView);
            textView.setMinLines(0);
            textView.setMaxLines(Integer.MAX_VALUE);
            if (wrapContent) {
                ViewGroup.LayoutParams params = textView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(params);
            } else {
                // Height is estimated only for plain text with a line model; HTML text and text
                // without a line model keep their current height.
                if (text.getValue() != null && text.getLine() != null) {
                    ViewGroup.LayoutParams params = textView.getLayoutParams();
                    // The wrap width is maxWidth minus the text's horizontal empty space in
                    // pixels. For example, maxWidth 1000 px and 16 dp at density 2 gives 1000 - 32
                    // = 968 px.
                    int rightAndLeftPadding = ConversionUtils.dp2roundPx(textView.getContext(), Float.valueOf(text.getLeftAndRightEmptySpace()));
                    int lineNumber = getLineNumber(text.getValue(), maxWidth - rightAndLeftPadding, textView.getPaint());
                    // One line uses the model's line height in dp. More lines use the view's own
                    // line height times the count: a 20 px line height and 3 lines give 60 px. The
                    // listener below still grows the view if the real layout needs more.
                    if (lineNumber == 1) {
                        params.height = ConversionUtils.dp2roundPx(textView.getContext(), text.getLine().getHeight());
                    } else {
                        params.height = textView.getLineHeight() * lineNumber;
                    }
                    textView.removeOnLayoutChangeListener(WRAP_WHEN_MULTILINE);
                    textView.addOnLayoutChangeListener(WRAP_WHEN_MULTILINE);
                    textView.requestLayout();
                }
            }
            setMargin(text.getMargin(), textView);
        }
    }

    /**
     * Resets the strike-through flag on every call and re-adds it only for "line-through". The
     * transformation method is likewise replaced or cleared, so styling from an earlier call on
     * the same view does not leak into the new text.
     */
    public static void initTextStyle(Text text, TextView textView) {
        if (textView == null || text == null) {
            return;
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextIsSelectable(text.isSelectable());
        textView.setClipToOutline(false);
        // Passes no border, so a null background model sets a transparent background.
        setBackground(text.getBackground(), textView);
        if (text.getColor() != null) {
            textView.setTextColor(text.getColor().getValue());
        }
        if (text.getAlignment() != null) {
            textView.setGravity(text.getAlignment().getGravity(textView.getGravity()));
        }
        setFont(text.getFont(), textView);

        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        if (text.getTextAttributes() != null) {
            TextAttributes attributes = text.getTextAttributes();
            if ("line-through".equals(attributes.getDecoration())) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // With text attributes present, their transform must be non-null, since
            // TextLetterCaseTransformationMethod switches on it when the text is drawn.
            textView.setTransformationMethod(new TextLetterCaseTransformationMethod(attributes.getTransform()));
        } else {
            textView.setTransformationMethod(null);
        }
        setMargin(text.getMargin(), textView);
        // Multiplier 1.1 with no extra spacing; initText's height estimate reads getLineHeight
        // after this, so the estimate includes it.
        textView.setLineSpacing(0f, 1.1f);
    }


    /**
     * Null models add nothing, so with no models or only nulls the sum is 0.
     */
    public static float sumHeight(HasSizeModel... models) {
        float height = 0f;
        for (HasSizeModel model : models) {
            if (model != null) {
                height += model.estimateHeight();
            }
        }
        return height;
    }

    /**
     * Starts from 0, so negative estimates never win and an empty argument list gives 0.
     */
    public static float maxHeight(HasSizeModel... models) {
        float height = 0f;
        for (HasSizeModel model : models) {
            if (model != null && height < model.estimateHeight()) {
                height = model.estimateHeight();
            }
        }
        return height;
    }

    /**
     * Changes only the displayed case; getText() still returns the original characters.
     * toLowerCase and toUpperCase use the default locale.
     */
    private static class TextLetterCaseTransformationMethod implements TransformationMethod {
        String transform;

        TextLetterCaseTransformationMethod(String transform) {
            this.transform = transform;
        }

        /**
         * Focus changes need no handling, because the transformation does not depend on focus.
         */
        @Override
        public void onFocusChanged(View view, CharSequence source, boolean focused, int direction, Rect previouslyFocusedRect) {
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // A null transform throws here. Case changes return a plain String, so spans in the
            // source are lost. Unknown values return the source unchanged, spans included.
            switch (transform) {
                case "lowercase":
                    return source.toString().toLowerCase();
                case "uppercase":
                    return source.toString().toUpperCase();
            }
            return source;
        }
    }

    /**
     * Hides the label when there is no error or no message. Otherwise it sets a 5 dp icon gap,
     * drops font padding and centers vertically so the icon lines up with the text. The message
     * text is bound first, then its icon is placed to the right.
     */
    public static void initError(Rule.Error error, TextView errorLabel, int availableWidthPx) {
        if (errorLabel != null) {
            if (error == null || error.getMessage() == null) {
                errorLabel.setVisibility(View.GONE);
                return;
            }
            errorLabel.setVisibility(View.VISIBLE);
            errorLabel.setCompoundDrawablePadding(ConversionUtils.dp2roundPx(errorLabel.getContext(), Integer.valueOf(5)));

            errorLabel.setIncludeFontPadding(false);
            errorLabel.setGravity(Gravity.CENTER_VERTICAL);
            initText(error.getMessage().getValue(), errorLabel, availableWidthPx);
            initTextIcon(error.getMessage().getIcon(), errorLabel, TextViewDrawableTarget.ICON_POSITION.RIGHT);
        }
    }

    /**
     * Same local-file check and Glide load as initButton's icon, but the width comes only from the
     * icon and may stay null. A null icon clears compound drawables left from earlier calls.
     */
    private static void initTextIcon(Icon icon, TextView textView, TextViewDrawableTarget.ICON_POSITION iconPosition) {
        if (icon != null) {
            Float iconWidth = icon.getWidth();
            String iconPath = icon.getPath(textView.getContext());
            if (icon.isLocalFile()) {
                File iconFile = new File(iconPath);
                if (!iconFile.exists()) {
                    Logger.log(Logger.PRIORITY.WARN, ScreenUtils.class.getSimpleName(), "Icon %s not found!", iconFile.getAbsolutePath());
                }
            }

            GlideApp.with(JalvivioApplication.getContext())
                    .load(iconPath)
                    .dontAnimate()
                    .into(new TextViewDrawableTarget(textView, iconWidth, iconPosition));
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Binds an icon into an ImageView: size, margin and an optional colored, rounded background
     * first, then the picture. Local files are decoded through LocalIconCache synchronously.
     * Remote paths are loaded with Glide using the two image tags to skip reloading the hash
     * already shown. Without a path the tags and drawable are cleared.
     */
    public static void initIcon(Icon icon, ImageView imageView) {
        if (imageView != null) {
            if (icon == null) {
                imageView.setVisibility(View.GONE);
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            setSize(icon.getWidth(), icon.getHeight(), imageView);
            setMargin(icon.getMargin(), imageView);

            if (icon.getColor() != null) {
                setColor(icon.getColor(), icon.getRadius(), imageView);
            }

            String iconUrl = icon.getPath(imageView.getContext());
            if (icon.isLocalFile()) {
                File iconFile = new File(iconUrl);
                if (!iconFile.exists()) {
                    // Returns early, so the view keeps whatever picture it showed before.
                    Logger.log(Logger.PRIORITY.ERROR, ScreenUtils.class.getSimpleName(), "File %s not found!", iconFile.getAbsolutePath());
                    return;
                }
                Bitmap bitmap = LocalIconCache_.getInstance_(imageView.getContext()).load(icon);
                imageView.setImageBitmap(bitmap);
            } else if (iconUrl != null) {
                int loadingTag = icon.getUiHashCode();

                if (isLoadingNecceasary(icon, imageView)) {
                    Logger.log(Logger.PRIORITY.DEBUG, ScreenUtils.class.getSimpleName(), "load icon %s", icon.getId());
                    // Marks the request in flight and clears the stored hash, since the current
                    // picture no longer matches the model.
                    imageView.setTag(R.id.loading_image_tag, loadingTag);
                    imageView.setTag(R.id.store_image_tag, null);
                    final Context context = imageView.getContext();
                    try {
                        GlideRequest<Drawable> requestBuilder = GlideApp.with(JalvivioApplication.getContext())
                                .load(iconUrl)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        Logger.log(e);
                                        // The cast relies on into(ImageView) with a Drawable
                                        // request producing a DrawableImageViewTarget. Clearing
                                        // both tags on failure lets the next call retry.
                                        View v = ((DrawableImageViewTarget) target).getView();
                                        v.setTag(R.id.store_image_tag, null);
                                        v.setTag(R.id.loading_image_tag, null);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // The hash is read when the load completes and moved to
                                        // the store tag; isLoadingNecceasary compares against it
                                        // later.
                                        Integer hash = (Integer) imageView.getTag(R.id.loading_image_tag);
                                        final View v = ((DrawableImageViewTarget) target).getView();
                                        v.setTag(R.id.loading_image_tag, null);
                                        v.setTag(R.id.store_image_tag, hash);
                                        return false;
                                    }
                                }).transform(new RoundedTransform(ConversionUtils.dp2Px(context, icon.getRadius(), 0f)));

                        if (icon.getWidth() != null && icon.getHeight() != null) {
                            // The decode size is fixed only when both width and height are known,
                            // each converted from dp to rounded pixels.
                            requestBuilder = requestBuilder.override(ConversionUtils.dp2roundPx(context, icon.getWidth()), ConversionUtils.dp2roundPx(context, icon.getHeight()));
                        }

                        requestBuilder.dontAnimate().into(imageView);

                    } catch (Exception e) {
                        // Errors while building or starting the request are reported to
                        // Crashlytics and not rethrown, so the view keeps its previous state.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }

            } else {
                Logger.log(Logger.PRIORITY.DEBUG, ScreenUtils.class.getSimpleName(), "load icon %s", icon.getId());
                // Clearing both tags means a later call with a real path always loads.
                imageView.setTag(R.id.store_image_tag, null);
                imageView.setTag(R.id.loading_image_tag, null);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * The mask's size is applied after the icon is bound, so it replaces the icon's layout size. A
     * Glide decode size set from the icon is unchanged.
     */
    public static void initMaskIcon(Icon icon, Icon mask, ImageView imageView) {
        initIcon(icon, imageView);
        if (mask != null) {
            setSize(mask.getWidth(), mask.getHeight(), imageView);
        }
    }

    private static void setColor(Color color, Float cornerRadius, View vg) {
        if (color != null && vg != null) {
            // A Float of 0.0 compares equal to 0 after unboxing, so zero and null radius both give
            // a plain color fill.
            if (cornerRadius == null || cornerRadius == 0) {
                vg.setBackgroundColor(color.getValue());
            } else {
                // Any other radius uses a rounded drawable from createSelectableBck, with the
                // radius converted from dp to pixels.
                vg.setBackground(RoundedBckDrawable.createSelectableBck(color.getValue(), ConversionUtils.dp2Px(vg.getContext(), cornerRadius.floatValue())));
            }
        }
    }

    /**
     * Draws the gradient colors top to bottom. A null gradient removes the background entirely.
     */
    public static void setGradient(Gradient gradient, View vg) {
        if (gradient != null) {
            vg.setBackground(new android.graphics.drawable.GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, gradient.getColors()));
        } else {
            vg.setBackground(null);
        }
    }

    /**
     * With a background, a rounded solid fill in the background color is layered under the
     * gradient; the background must then have a color. A null gradient leaves the current
     * background as it is, unlike the two-argument overload, which clears it.
     */
    public static void setGradient(Gradient gradient, Background background, View vg) {


        if (gradient != null) {
            if (background != null) {
                LayerDrawable ldd = new LayerDrawable(new Drawable[]{
                        RoundedBckDrawable.createBck(background.getColor().getValue(), ConversionUtils.dp2Px(vg.getContext(), background.getRadius(), 0f)),
                        new GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM, gradient.getColors())
                });
                vg.setBackground(ldd);

            } else {
                setGradient(gradient, vg);
            }
        }


    }

    public static void setMargin(Margin margin, View vg) {
        setMargin(margin, vg, null);
    }

    /**
     * defaultMargin is used only when margin is null; with both null nothing changes.
     */
    public static void setMargin(Margin margin, View vg, Margin defaultMargin) {
        if (margin == null) margin = defaultMargin;
        if (margin != null && vg != null) {
            setMargin(margin.getLeft(), margin.getTop(), margin.getRight(), margin.getBottom(), vg);
        }
    }

    /**
     * Values are dp scaled by Util.getPixelScale and rounded: left 8 at scale 2.75 gives 22 px.
     * Only RelativeLayout, FrameLayout, LinearLayout and ConstraintLayout params are updated; any
     * other type is ignored. No layout is requested, so the margins apply on the view's next
     * layout pass.
     */
    public static void setMargin(float left, float top, float right, float bottom, View vg) {
        Context c = vg.getContext();
        if (c != null) {
            float multiplier = Util.getPixelScale(c);
            ViewGroup.LayoutParams para = vg.getLayoutParams();

            if (para != null) {
                if (para instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) para;
                    params.setMargins(Math.round(left * multiplier), Math.round(top * multiplier), Math.round(right * multiplier), Math.round(bottom * multiplier));
                } else if (para instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) para;
                    params.setMargins(Math.round(left * multiplier), Math.round(top * multiplier), Math.round(right * multiplier), Math.round(bottom * multiplier));
                } else if (para instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) para;
                    params.setMargins(Math.round(left * multiplier), Math.round(top * multiplier), Math.round(right * multiplier), Math.round(bottom * multiplier));
                } else if (para instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) para;
                    params.setMargins(Math.round(left * multiplier), Math.round(top * multiplier), Math.round(right * multiplier), Math.round(bottom * multiplier));
                }
            }
        }
    }

    /**
     * vg must be non-null because its context is read before the checks. Each side is dp times the
     * pixel scale, rounded, as in setMargin.
     */
    public static void setPadding(Padding padding, View vg) {
        Context c = vg.getContext();
        if (c != null && padding != null) {
            float multiplier = Util.getPixelScale(c);
            vg.setPadding(Math.round(padding.getLeft() * multiplier),
                    Math.round(padding.getTop() * multiplier),
                    Math.round(padding.getRight() * multiplier),
                    Math.round(padding.getBottom() * multiplier));
        }
    }

    /**
     * Maps keyboard names to InputType flags. "string_upper_first" capitalizes sentences and
     * "string_upper" every word. "postal_numeric" shares the decimal number pad with "decimal".
     * Null, "string", "postal_querty" and any unknown name fall back to plain text.
     */
    public static int getInputTypeForEditText(String keyboard) {
        if (keyboard == null) return InputType.TYPE_CLASS_TEXT;
        switch (keyboard) {
            case "string_upper_first":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            case "string_upper":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "postal_numeric":
            case "decimal":
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            case "postal_querty":
            case "string":
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }


    public static void setCursorToEnd(EditText editText) {
        // Places the cursor after the last character; empty text puts it at 0.
        editText.setSelection(editText.getText().toString().length());
    }


    public static void setFrame(Frame frame, View vg) {
        if (frame != null && vg != null) {
            // Frame sizes are dp values, converted by setSize; null width or height leaves that
            // side unchanged.
            setSize(frame.getWidth(), frame.getHeight(), vg);
        }
    }


    public static void initImage(Image image, ImageView iv) {
        // Fits the whole picture inside the view's size, with no progress indicator.
        initImage(image, iv, TRANSFORMATION.CENTER_INSIDE, null);
    }

    /**
     * No progress indicator.
     */
    public static void initImage(Image image, ImageView iv, TRANSFORMATION transformation) {
        initImage(image, iv, transformation, null);
    }


    /**
     * Sizes the view, then always rewrites its margins: Margin.NO_MARGIN stands in when the image
     * has none. Only then is the load started, since loadImageData reads the image size for the
     * decode.
     */
    public static void initImage(Image image, final ImageView imageView, TRANSFORMATION transformation, final View progress) {
        if (imageView != null) {
            if (image != null) {
                imageView.setVisibility(View.VISIBLE);
                setSize(image.getWidth(), image.getHeight(), imageView);
                setMargin(image.getMargin(), imageView, Margin.NO_MARGIN);
                loadImageData(image, imageView, transformation, progress);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Like initButton, but the icon is loaded as the button's picture and there is no label. The
     * background is drawn without a border. The final visibility comes from hasContent, and the
     * click listener follows the same executor rule as initButton.
     */
    public static void initImageButton(final ScreenActionExecutor screenActionExecutor, final Button button, ImageButton imageView) {
        if (imageView != null) {
            if (button != null) {
                imageView.setVisibility(View.VISIBLE);
                setAlignment(button.getAlignment(), imageView);
                setFrame(button.getFrame(), imageView);
                setBackground(button.getBackground(), imageView);

                imageView.setVisibility(button.hasContent() ? View.VISIBLE : View.GONE);
                if (button.getIcon() != null) {
                    String icon = button.getIcon().getPath(imageView.getContext());
                    if (button.getIcon().isLocalFile()) {
                        File iconFile = new File(icon);
                        if (!iconFile.exists()) {
                            Logger.log(Logger.PRIORITY.WARN, ScreenUtils.class.getSimpleName(), "Icon %s not found!", iconFile.getAbsolutePath());
                        }
                    }

                    GlideApp.with(JalvivioApplication.getContext())
                            .load(icon)
                            .dontAnimate()
                            .into(imageView);
                }

            } else {
                imageView.setVisibility(View.GONE);
            }
            if (screenActionExecutor != null)
                imageView.setOnClickListener(view -> screenActionExecutor.onClick(button, imageView));
        }
    }


    /**
     * Lets the view wrap its content while never becoming narrower than the frame width in dp.
     * Nothing happens without a frame width or without layout params.
     */
    public static void setMinimumWidth(Frame frame, View vg) {
        if (vg == null || frame == null || frame.getWidth() == null) {
            return;
        }
        ViewGroup.LayoutParams params = vg.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            vg.setMinimumWidth(ConversionUtils.dp2roundPx(vg.getContext(), frame.getWidth()));
            vg.requestLayout();
        }
    }

    public static void setBackground(Background background, View vg) {
        // The cast to Border selects this overload, since a bare null would fit both the Border
        // and the Float overloads.
        setBackground(background, (Border) null, vg);
    }

    /**
     * A null background sets transparent, replacing any drawable the view had.
     */
    public static void setBackground(Background background, Border border, View vg) {
        if (vg != null) {
            if (background != null) {
                vg.setBackground(RoundedBckDrawable.create(vg.getContext(), background, border));
            } else vg.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /**
     * Unlike the Border overload, a null background leaves the current background in place. A null
     * radius means square corners. Only the background's color is used, so it must be non-null.
     */
    public static void setBackground(Background background, Float cornerRadius, View vg) {
        if (vg == null || background == null) {
            return;
        }

        vg.setBackground(RoundedBckDrawable.createBck(background.getColor().getValue(),
                ConversionUtils.dp2Px(vg.getContext(), cornerRadius == null ? 0f : cornerRadius)
        ));
    }

    /**
     * A null typeface keeps the current one.
     */
    private static void setTypeFace(Typeface typeface, TextView textView) {
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Elevation is dp converted to pixels. Null resets it to 0, so an earlier elevation does not
     * persist. vg must be non-null.
     */
    public static void setElevation(Integer elevation, View vg) {
        if (elevation != null) {
            vg.setElevation(ConversionUtils.dp2Px(vg.getContext(), elevation.intValue()));
        } else {
            vg.setElevation(0f);
        }
    }

    /**
     * Font size is set in dip. Without a font model the size stays as it was, but the "regular"
     * typeface is still loaded.
     */
    public static void setFont(Font font, TextView textView) {
        if (font != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font.getSize());
            setTypeFace(FontUtils.load(textView.getContext().getAssets(), font.getPath()), textView);
        } else {
            setTypeFace(FontUtils.load(textView.getContext().getAssets(), Font.getPath("regular")), textView);
        }
    }

    /**
     * In loadImageData only CROP, CENTER_INSIDE, NORMAL and FILL change the request. CIRCLE,
     * CENTER_NO_RESIZE and VOID load with no transformation and no decode size.
     */
    public enum TRANSFORMATION {
        /**
         * Must by called glide.override(width, height)
         **/
        NORMAL, CROP, CIRCLE, CENTER_INSIDE, CENTER_NO_RESIZE, VOID, FILL
    }


    /**
     * Starts a Glide load of the image's path into imageView unless the stored hash already
     * matches the model. It sets the tags as initIcon does, shows the optional progress view while
     * loading and hides it on success, failure or skip. Pixels are cached on disk in both original
     * and transformed form (DiskCacheStrategy.ALL). transformation must be non-null, since it is
     * switched on.
     */
    public static void loadImageData(Image image, final ImageView imageView, TRANSFORMATION transformation, final View progress) {
        if (image != null) {
            int hash = image.getUiHashCode();


            String url = image.getPath(imageView.getContext());
            if (url != null) {
                imageView.setVisibility(View.VISIBLE);
                // For example, stored hash 42 and a model hash of 42 skip the request; a model
                // hash of 43 loads.
                if (isLoadingNecceasary(image, imageView)) {

                    imageView.setTag(R.id.loading_image_tag, hash);
                    imageView.setTag(R.id.store_image_tag, null);

                    int width = ConversionUtils.dp2roundPx(imageView.getContext(), image.getWidth());
                    int height = ConversionUtils.dp2roundPx(imageView.getContext(), image.getHeight());
                    // The radius is only used by the CROP transform.
                    int radius = ConversionUtils.dp2roundPx(imageView.getContext(), Float.valueOf(image.getRadius()));

                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    try {

                        GlideRequest<Drawable> requestBuilder = GlideApp.with(JalvivioApplication.getContext())
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        Logger.log(e);
                                        if (progress != null) {
                                            progress.setVisibility(View.GONE);
                                        }
                                        View v = ((DrawableImageViewTarget) target).getView();
                                        v.setTag(R.id.store_image_tag, null);
                                        v.setTag(R.id.loading_image_tag, null);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        if (progress != null) {
                                            progress.setVisibility(View.GONE);
                                        }
                                        Integer hash = (Integer) imageView.getTag(R.id.loading_image_tag);
                                        View v = ((DrawableImageViewTarget) target).getView();
                                        v.setTag(R.id.loading_image_tag, null);
                                        v.setTag(R.id.store_image_tag, hash);
                                        return false;
                                    }
                                }).dontAnimate();

                        switch (transformation) {
                            case CROP:
                                requestBuilder = requestBuilder.transform(new CenterCropTransform2(radius));
                                break;
                            case CENTER_INSIDE:
                                requestBuilder = requestBuilder.fitCenter().override(width, height);
                                break;
                            case NORMAL:
                                requestBuilder = requestBuilder.centerCrop().override(width, height);
                                break;
                            case FILL:
                                requestBuilder = requestBuilder.transform(new XYTransformation());
                                break;
                        }
                        requestBuilder.dontAnimate().into(imageView);

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                } else {
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                }

            } else {
                // INVISIBLE rather than GONE, so the view keeps its space in the layout when there
                // is no path.
                imageView.setVisibility(View.INVISIBLE);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True when the view shows nothing loaded here, or shows a picture for a different model hash.
     * Only the store tag is read.
     */
    private static boolean isLoadingNecceasary(UiHashcodeModel model, View imageView) {
        Object storeImageTag = imageView.getTag(R.id.store_image_tag);
        // The tag is only ever set to an Integer hash or null by this class, so the cast and
        // unboxing hold.
        return storeImageTag == null || ((Integer) storeImageTag) != model.getUiHashCode();
    }

    /**
     * Downloads the image into Glide's cache without decoding or displaying it, so a later load
     * can be served from the cache. It uses getUrl, not getPath, and does nothing without a URL.
     */
    public static void prefetch(Image image, Context context) {
        if (image == null || image.getUrl() == null) {
            return;
        }
        GlideApp.with(JalvivioApplication.getContext())
                .downloadOnly()
                .load(image.getUrl())
                .submit();
    }

    public static int getWidgetTypeWithoutAppearanceSubtype(int widgetType) {
        // Keeps the low 16 bits, the plain type id: 0x02340012 gives 0x0012.
        return (widgetType & 0x0000FFFF);
    }

    public static int makeWidgetTypeWithAppearanceSubtype(ScreenWidget widget, String subType, int appearace) {
        // Packs the type id into bits 0 to 15, the low byte of the subtype's hashCode into bits 16
        // to 23, and the low byte of the appearance into bits 24 to 31. For example, type 0x12,
        // subtype hash byte 0x34 and appearance 2 give 0x02340012.
        // getWidgetTypeWithoutAppearanceSubtype recovers the id only when it fits in 16 bits.
        return widget.getTypeId() | (subType == null ? 0 : ((subType.hashCode() & 0x000000FF) << 16)) | ((appearace & 0x000000FF) << 24);
    }


    /**
     * The id check and indexOf use different tests: indexOf relies on equals. The element equal to
     * widgetModel is replaced in place, and nothing changes if either test fails.
     */
    public static void replace(ScreenWidget widgetModel, List<ScreenWidget> targetCollection) {
        if (ScreenUtils.hasWidget(widgetModel.getItemId(), targetCollection)) {
            int index = targetCollection.indexOf(widgetModel);
            if (index >= 0) {
                targetCollection.set(index, widgetModel);
            }
        }
    }

    /**
     * With no checks passed the view becomes visible. A single null hides it with GONE.
     */
    public static void setVisibleWhenNonnull(View view, Object... checks) {
        boolean allNonnull = true;
        for (Object check : checks) {
            if (check == null) {
                allNonnull = false;
                break;
            }
        }
        view.setVisibility(allNonnull ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the chunk to the current line; when the line no longer fits, it is closed and the chunk starts a new one.
     */
    private static void processFitChunk(float width, Paint paint, ArrayList<String> lines, ArrayList<String> tmpParsedWord, String sw) {
        tmpParsedWord.add(sw);
        // The joined line is measured with its spaces, and reaching the width counts as overflow.
        // With width 100, "hello" at 60 plus "world" makes "hello world" at 115, so "hello"
        // becomes a line and "world" starts the next.
        if (paint.measureText(TextUtils.join(" ", tmpParsedWord)) >= width) {
            tmpParsedWord.remove(tmpParsedWord.size() - 1);
            lines.add(TextUtils.join(" ", tmpParsedWord));
            tmpParsedWord.clear();
            tmpParsedWord.add(sw);
        }
    }

    /**
     * Cuts a too-wide word greedily, character by character, into pieces narrower than width. A
     * word that fits, or is empty, comes back whole as a one-element list.
     */
    private static List<String> splitIntoStringsThatFit(String w, float width, Paint paint) {

        if (TextUtils.isEmpty(w) || paint.measureText(w) <= width) {
            return Collections.singletonList(w);
        }
        ArrayList<String> splits = new ArrayList<>();
        int beginIndex = 0;
        for (int i = 1; i <= w.length(); i++) {
            // When the piece reaches the width, the cut is made before the last character. With 30
            // px per character and width 100, "abcdefg" becomes "abc", "def", "g".
            if (paint.measureText(w.substring(beginIndex, i)) >= width) {
                int j = i - 1;
                splits.add(w.substring(beginIndex, j));
                beginIndex = j;
            }
            // The loop runs up to the full length, so the remaining tail is added as the last
            // piece, even on the same step as a cut.
            if (i == w.length()) {
                splits.add(w.substring(beginIndex, i));
            }
        }
        return splits;

    }
}
