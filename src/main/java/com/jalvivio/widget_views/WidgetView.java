/*
 * Binds a screen widget model to a RelativeLayout and keeps it in step with events on the app bus.
 * Binding applies the model's frame, padding, background and separators to the view. After layout,
 * the view reports its measured height on the bus. While attached, it listens for rebind,
 * validation, update, set-value and screen-action events, filters them by its widget's item id,
 * and mostly reacts by rebinding with the stored screen context and parent width. dispatchDraw
 * paints separators and optional debug text over the children. Subclasses change behaviour through
 * the protected hooks.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvivio.activity.ScreenActivity;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.OnAfterSetValueEvent;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.ScreenWidgetHeightEvent;
import com.jalvivio.event.UpdateAppendEvent;
import com.jalvivio.event.UpdateRemoveEvent;
import com.jalvivio.event.UpdateReplaceEvent;
import com.jalvivio.event.ValidationNotifyEvent;
import com.jalvivio.models.Appearance;
import com.jalvivio.models.Border;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.DataMappingItem;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Separator;
import com.jalvivio.models.TemplateWidget;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.ActionForWidget;
import com.jalvivio.models.actions.ShowActionMenuAction;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.models.product_data.ProductData;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.models.widgets.Templatable;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.DebugToast;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;
import com.cocosw.bottomsheet.BottomSheet;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WidgetView<WIDGET extends ScreenWidget> extends RelativeLayout {
    /**
     * Registered on attach and unregistered on detach, and used to post height events. This class
     * never assigns it, so it must be non-null before the view is attached or bound.
     */
    JalvivioBus jalvivioBus;
    WIDGET widget;
    ScreenContext screenContext;
    /**
     * Gets the current screen context on every bind and runs the behaviour of a chosen action menu
     * item. It is dereferenced in bindGeneralWidget, so it must be set before the first bind.
     */
    ScreenActionExecutor executor;
    /**
     * Set only by bindTemplate when onlyAppearance is false; shown in the simple debug text.
     */
    String appearanceId = null;
    /**
     * Rebuilt by bindSeparators and read on every draw.
     */
    List<SeparatorHelper> separatorHelperList = new ArrayList<>();
    /**
     * Stays -1 until the first bind; kept so event-driven rebinds reuse the same parent width.
     */
    int parentContainerWidthPx = -1;
    /**
     * Written only by setVisibility(boolean); it is separate from View visibility.
     */
    boolean isVisible = true;
    boolean isFloatingGhostView = false;
    DEBUG_MODES debug_mode = DEBUG_MODES.none;
    /**
     * Reused on every draw to avoid allocating. The separators and the debug text share it, so the
     * style and text size set while drawing debug text stay on the paint for later separator
     * draws.
     */
    Rect rect = new Rect();
    Paint paint = new Paint();
    String debugText;
    float debugTextSize;

    /**
     * The constructor turns off layout transitions and clipping, so children and separators may
     * draw outside their bounds.
     */
    public WidgetView(Context context) {
        super(context);
        initDefaultUi();
    }

    /**
     * A null list leaves no separators. The drawing cache is dropped so the next draw does not
     * reuse a bitmap that still shows the old separators.
     */
    private void bindSeparators(List<Separator> separators) {
        separatorHelperList.clear();
        if (separators != null) {
            for (Separator separator : separators) {
                separatorHelperList.add(new SeparatorHelper(separator));
            }
        }
        destroyDrawingCache();
    }

    /**
     * Returns false when there is no menu; otherwise it shows a bottom sheet and returns true.
     * Each item's sheet id is its list position, so the listener's which can be used as an index:
     * with three items the ids are 0, 1, 2, and tapping the second gives which=1, which selects
     * getItems().get(1).
     */
    private boolean handleShowActionMenu(ShowActionMenuAction actionMenuAction) {
        ShowActionMenuAction.ActionMenu actionMenu = actionMenuAction.getActionMenu();
        if (actionMenu == null) {
            return false;
        }
        int c = 0;
        BottomSheet.Builder bsBuilder = new BottomSheet.Builder(getScreenActivity());
        for (ShowActionMenuAction.ActionMenu.MenuItem item : actionMenu.getItems()) {
            bsBuilder.sheet(c++, item.getTitle());
        }
        bsBuilder.listener(((DialogInterface dialog, int which) -> {
            ShowActionMenuAction.ActionMenu.MenuItem menuItem = (ShowActionMenuAction.ActionMenu.MenuItem) actionMenu.getItems().get(which);
            // The menu item's behaviour runs through the executor with this view as the source.
            executor.onClick(menuItem.getBehavior(), this);
            return;
        })).show();
        return true;
    }

    private void initDefaultUi() {
        setLayoutTransition(null);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * manual bind to widget
     */
    public void bind(ScreenContext screenContext, WIDGET mWidget, int parentContainerWidthPx) {
        // The typed widget is stored first, so getWidget and the event filters see the new model
        // while the general binding runs.
        this.widget = mWidget;
        bindGeneralWidget(screenContext, mWidget, parentContainerWidthPx);
    }

    /**
     * Takes a plain ScreenWidget so subclasses can bind other models. Child 0 must exist whenever
     * the model has a frame, because its layout params are read.
     */
    protected void bindGeneralWidget(ScreenContext screenContext, ScreenWidget widget, int parentContainerWidthPx) {
        this.screenContext = screenContext;
        this.parentContainerWidthPx = parentContainerWidthPx;
        executor.setScreenContext(screenContext);
        View table = getChildAt(0);

        if (widget.getFrame() != null) {
            Frame frame = widget.getFrame();
            ViewGroup.LayoutParams lp = table.getLayoutParams();
            if (lp != null) {
                // Only the frame dimensions that are set replace the child's size, converted from
                // dp to whole pixels; a missing width or height keeps its old value. When the
                // child has no layout params, the frame is skipped entirely.
                if (frame.getWidth() != null) {
                    lp.width = ConversionUtils.dp2roundPx(getContext(), frame.getWidth());
                }
                if (frame.getHeight() != null) {
                    lp.height = ConversionUtils.dp2roundPx(getContext(), frame.getHeight());
                }
                table.requestLayout();
            }
        }

        // When the model has no padding, the current padding is left as it is rather than reset to
        // zero.
        if (!isPaddingIgnored() && widget.getPadding() != null) {
            final Padding padding = widget.getPadding();
            setPadding(ConversionUtils.dp2roundPx(getContext(), padding.getLeft()),
                    ConversionUtils.dp2roundPx(getContext(), padding.getTop()),
                    ConversionUtils.dp2roundPx(getContext(), padding.getRight()),
                    ConversionUtils.dp2roundPx(getContext(), padding.getBottom()));
        }
        // Templatable widgets skip the background here; bindTemplate sets their background from
        // the template.
        if (!(widget instanceof Templatable)) {
            ScreenUtils.setBackground(widget.getBackground(), (Border) null, (View) this);
        }

        if (hasSeparators()) {
            bindSeparators(widget.getSeparators());
        }
        // Posting delays the read until after the view has been laid out with the new binding, so
        // the reported height is the real measured height. The debug text is rebuilt here because
        // geometry mode shows the measured size.
        post(new Runnable() {
            @Override
            public void run() {
                int height = getMeasuredHeight();
                int heightEst = Math.round(ConversionUtils.dp2Px(getContext(), widget.getHeightEstimation(screenContext)));
                jalvivioBus.post(new ScreenWidgetHeightEvent(widget.getItemId(), height));
                initDebugText();
            }
        });
        if (debug_mode != DEBUG_MODES.none) {
            destroyDrawingCache();
        }
    }

    /**
     * A null template is ignored. With onlyAppearance=true, only the appearance frame is applied;
     * background, separators, elevation, padding and appearanceId keep their values. The
     * template's container must be non-null when onlyAppearance is false.
     */
    public void bindTemplate(TemplateWidget template, int appearanceIndex, boolean onlyAppearance) {
        if (template == null) {
            return;
        }
        if (!onlyAppearance) {
            ScreenUtils.setBackground(template.getBackground(), template.getContainer().getRadius(), this);
            bindSeparators(template.getSeparators());
            ScreenUtils.setElevation(template.getContainer().getElevation(), this);
        }
        if (template.getAppearance() != null) {
            Appearance appearance = template.getAppearance(appearanceIndex);
            if (appearance != null) {
                Frame frame = appearance.getFrame();
                ScreenUtils.setFrame(frame, this);
                if (!onlyAppearance) {
                    appearanceId = appearance.getId();
                    ScreenUtils.setPadding(appearance.getPadding(), this);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so separators and debug text end up on top of them.
        super.dispatchDraw(canvas);
        int canvasWidth = canvas.getWidth();
        // The width comes from the canvas and the height from the measured height.
        int canvasHeight = getMeasuredHeight();
        for (SeparatorHelper separatorHelper : separatorHelperList) {
            // Invisible separators are skipped; entries listed after them are still drawn.
            if (!separatorHelper.isVisible) {
                continue;
            }
            // Clearing rect means a separator with no alignment, or an unknown alignment value,
            // draws an empty rectangle. A non-null vertical value wins, so horizontal is ignored
            // even if the vertical value is unknown.
            rect.set(0, 0, 0, 0);
            Alignment alignment = separatorHelper.alignment;
            if (alignment != null) {
                if (alignment.getVertical() != null) {
                    switch (alignment.getVertical()) {
                        case "top":
                            // heightInPx is the separator's thickness. For example, "top" with 3
                            // px on a 400 px canvas gives (0,0,400,3), and "bottom" at a height of
                            // 120 gives (0,117,400,120).
                            rect.set(0, 0, canvasWidth, separatorHelper.heightInPx);
                            break;
                        case "bottom":
                            rect.set(0, canvasHeight - separatorHelper.heightInPx, canvasWidth, canvasHeight);
                            break;
                        default:
                            break;
                    }
                } else if (alignment.getHorizontal() != null) {
                    switch (alignment.getHorizontal()) {
                        case "left":
                            // For side separators the thickness is used as the width, and the
                            // rectangle runs the full height.
                            rect.set(0, 0, separatorHelper.heightInPx, canvasHeight);
                            break;
                        case "right":
                            rect.set(canvasWidth - separatorHelper.heightInPx, 0, canvasWidth, canvasHeight);
                            break;
                        default:
                            break;
                    }
                }
            }
            paint.setColor(separatorHelper.color);
            canvas.drawRect(rect, paint);
        }
        if (debug_mode != DEBUG_MODES.none && debugText != null) {
            //print debug title
            String[] lines = debugText.split("\n");
            int dy = getDebugTextTopOffset();
            for (String line : lines) {
                paint.setTextSize(debugTextSize);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.getTextBounds(line, 0, line.length(), rect);
                // getTextBounds gives a negative top, measured above the baseline, so its absolute
                // value is the ascent. Drawing the baseline at dy+yComp puts the top of the text
                // at dy; for example, top=-20 with dy=0 puts the baseline at 20.
                int yComp = Math.abs(rect.top);
                rect.offsetTo(0, dy);
                //add padding
                rect.right += 5;
                rect.bottom += 1;
                // A translucent red box goes behind each line, then the text is drawn in white.
                paint.setColor(0x66FF0000);
                canvas.drawRect(rect, paint);
                paint.setColor(Color.WHITE);
                canvas.drawText(line, 0, yComp + dy, paint);
                // The next line starts below this line's box, including the one extra pixel.
                dy += rect.height();
            }
        }
    }

    /**
     * Left and right are added in dp before one conversion. For example, 8+8 dp at density 2 gives
     * 32 px. The result is 0 with no widget or no padding.
     */
    public int getSidePadding() {
        int padding = 0;
        if (widget != null && widget.getPadding() != null) {
            final Padding widgetPadding = widget.getPadding();
            padding += ConversionUtils.dp2roundPx(getContext(), widgetPadding.getLeft() + widgetPadding.getRight());
        }
        return padding;
    }

    public String getWidgetId() {
        // The result is "" when unbound or recycled.
        return widget != null ? widget.getItemId() : "";
    }

    public int getWidgetTypeId() {
        // The result is -1 when unbound or recycled.
        return widget != null ? widget.getTypeId() : -1;
    }

    /**
     * Only "show_action_menu" is handled here; returning false means the action was not handled.
     * The cast relies on that type string belonging to a ShowActionMenuAction.
     */
    protected boolean handleAction(Action action) {
        switch (action.getType()) {
            case "show_action_menu":
                return handleShowActionMenu((ShowActionMenuAction) action);

        }
        return false;
    }

    /**
     * Does nothing without a widget, so debugText keeps its earlier value. With the mode none, the
     * text is empty.
     */
    protected void initDebugText() {
        if (widget != null) {
            StringBuilder builder = new StringBuilder();
            switch (debug_mode) {
                case geometry:
                    // The text starts with a newline, so the first drawn line is blank. The size
                    // uses the default locale. replace(",0", "") strips a comma-decimal ",0", so
                    // "120,0x48,5" becomes "120x48,5", while dot decimals stay unchanged.
                    builder.append(String.format("\nsize:%.1fx%.1f", ConversionUtils.px2dp(getContext(), getMeasuredWidth()), ConversionUtils.px2dp(getContext(), getMeasuredHeight())).replace(",0", ""));
                    if (widget.getPadding() != null) {
                        builder.append("\npadding:");
                        builder.append(widget.getPadding().toString());
                    }
                    break;
                case simple:
                    builder.append(widget.getType());
                    builder.append("\nitemId:");
                    builder.append(widget.getItemId());
                    builder.append("\nUItypeId:");
                    builder.append(Integer.toHexString(getWidgetTypeId()));
                    builder.append("\nAID:");
                    builder.append(Long.toHexString(widget.getArtificalId()));
                    if (appearanceId != null) {
                        builder.append("\napearance:");
                        builder.append(appearanceId);
                    }
                    break;
                case other_info:
                    builder.append("instance id:");
                    builder.append(Integer.toHexString(hashCode()));
                    break;
                default:
                    break;
            }
            debugText = builder.toString();
        }
    }

    /**
     * Only widget-targeted actions can match. A missing item id shows a debug toast and the action
     * is rejected. A match needs both the same screen id and the same item id, and screenContext
     * must already be bound.
     */
    protected boolean isActionForMe(Action action) {
        if (action instanceof ActionForWidget) {
            ActionForWidget widgetAction = (ActionForWidget) action;
            if (widgetAction.getItemId() == null) {
                DebugToast.show(getContext(), "Akci " + action + " chybi item_id");
                return false;
            }
            return widget != null && widget.getItemId() != null && action.getScreenId().equals(screenContext.getScreenId()) && widget.getItemId().equals(widgetAction.getItemId());
        } else {
            return false;
        }
    }

    /**
     * The default only logs an error; subclasses that take value updates override it.
     */
    public void onAfterSetValue(OnAfterSetValueEvent event) {
        Logger.log(Logger.PRIORITY.ERROR, "WidgetView", "widget view %s doesn't handle OnAfterSetValueEvent", this.getClass().getSimpleName());
    }

    @Subscribe
    public void onAfterSetValueEvent(OnAfterSetValueEvent event) {
        // Only events aimed at this widget's item id are passed on; the event's target id must be
        // non-null.
        if (widget != null && event.getTargetItemId().equals(widget.getItemId())) {
            onAfterSetValue(event);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening is tied to attachment, so a view that is not attached receives no bus events.
        jalvivioBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        jalvivioBus.unregister(this);
    }

    @Subscribe
    public void onRebind(OnRebindEvent event) {
        if (widget != null && event.contains(widget.getItemId())) {
            // Rebinds with the last context and width when this item is among the event's ids.
            bind(screenContext, widget, parentContainerWidthPx);
        }
    }

    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
        Action action = event.getAction();
        if (action != null) {
            if (isActionForMe(action)) {
                // handleAction runs inside the log call's arguments, so it executes whatever the
                // log priority; its boolean result is what gets logged.
                Logger.log(Logger.PRIORITY.DEBUG, "Behavior", "widget handling action %s %b", action, handleAction(event.getAction()));
            }
        }
    }

    @Subscribe
    public void onUpdateAppend(UpdateAppendEvent e) {
        if (widget != null && e.getItemId().equals(widget.getItemId())) {
            onAppend();
        }
    }

    @Subscribe
    public void onUpdateRemove(UpdateRemoveEvent e) {
        if (widget != null && e.getItemId().equals(widget.getItemId())) {
            onRemove();
        }
    }

    @Subscribe
    public void onUpdateReplace(UpdateReplaceEvent e) {
        if (widget != null && e.getItemId().equals(widget.getItemId())) {
            onReplace();
        }
    }

    @Subscribe
    public void onValidationNotify(ValidationNotifyEvent event) {
        // Widgets reported as invalid are rebound to refresh how they are shown.
        if (widget != null && event.getInvalidWidgetIds().contains(widget.getItemId())) {
            bind(screenContext, widget, parentContainerWidthPx);
        }
    }

    /**
     * The first child must be a ViewGroup. It gets the widget_content id and clipping only while
     * it has no id, so a preset id is kept. The layout itself takes its clipping from
     * isContentCliping on every call.
     */
    void privateInitUi() {
        ViewGroup widgetContent = (ViewGroup) getChildAt(0);
        if (widgetContent != null && widgetContent.getId() == View.NO_ID) {
            widgetContent.setId(R.id.widget_content);
            widgetContent.setClipChildren(isContentCliping());
            widgetContent.setClipToPadding(isContentCliping());
        }
        setClipChildren(isContentCliping());
        setClipToPadding(isContentCliping());
    }

    /**
     * Rebuilds the text for the new mode; it is drawn on the next draw pass.
     */
    public void setDebugMode(DEBUG_MODES type) {
        debug_mode = type;
        initDebugText();
    }

    /**
     * The base view ignores the feed data and only refreshes its debug text.
     */
    public void bindFeedData(Map<String, DataMappingItem> keyIdMap, List<ProductData> productData) {
        initDebugText();

    }

    protected String format(String string, Object... args) {
        // A fixed US locale keeps a dot as the decimal separator whatever the device locale.
        final Locale defLocale = Locale.US;
        return String.format(defLocale, string, args);
    }

    public String getAppearanceId() {
        return appearanceId;
    }

    protected int getDebugTextTopOffset() {
        // Subclasses can return a pixel offset to move the debug text down.
        return 0;
    }

    protected ScreenActivity getScreenActivity() {
        // The context must be a ScreenActivity; it hosts the action menu bottom sheet.
        return (ScreenActivity) getContext();
    }

    public WIDGET getWidget() {
        return widget;
    }

    protected boolean hasSeparators() {
        // Returning false skips separator binding in bindGeneralWidget.
        return true;
    }

    protected boolean isContentCliping() {
        // Controls clipping in privateInitUi for both the content child and this layout.
        return false;
    }

    protected boolean isPaddingIgnored() {
        // Returning true keeps the model's padding from being applied in bindGeneralWidget.
        return false;
    }

    protected void onAppend() {
        // By default each update event fully rebinds the widget.
        bind(screenContext, widget, parentContainerWidthPx);
    }

    public void onRecycled() {
        // Clearing the widget makes every event handler ignore events and makes the getters return
        // their defaults until the next bind.
        widget = null;
    }

    protected void onRemove() {
        bind(screenContext, widget, parentContainerWidthPx);
    }

    protected void onReplace() {
        bind(screenContext, widget, parentContainerWidthPx);
    }

    public void setFloatingGhostView(boolean floatingGhostView) {
        isFloatingGhostView = floatingGhostView;
    }

    public void setVisibility(boolean visible) {
        isVisible = visible;
    }

    /**
     * Holds one separator already converted to pixels. It is invisible when the height converts to
     * 0 px or no background colour is given, and dispatchDraw skips invisible entries.
     */
    private class SeparatorHelper {

        boolean isVisible = true;
        int heightInPx = 0;
        int color;
        Alignment alignment;

        public SeparatorHelper(Separator separator) {
            this.alignment = separator.getAlignment();
            heightInPx = ConversionUtils.dp2roundPx(getContext(), separator.getHeight());
            if (heightInPx != 0 && separator.getBackground() != null && separator.getBackground().getColor() != null) {
                this.color = separator.getBackground().getColor().getValue();
            } else {
                isVisible = false;
            }
        }
    }
}
