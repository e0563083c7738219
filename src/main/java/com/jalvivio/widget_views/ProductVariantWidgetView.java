/*
 * Renders a product variant widget: an image, an optional count badge and a vertical RecyclerView
 * of rows that VariantParamsAdapter fills from the widget's items. bind lays out the image and
 * badge, and works out the width left over for the rows. It then measures every row and spreads
 * any height still short of the image height over spacer rows that have no fixed height. Finally
 * it hands the items to the adapter and sets the click behavior and layout direction. The nested
 * row views each bind one item type; the select-amount row also listens on the bus for actions
 * aimed at its item id, and reports edits through its executor after a delay.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.adapter.VariantParamsAdapter;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.Image;
import com.jalvivio.models.LabelsPolicy;
import com.jalvivio.models.Rating;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.SelectAmount;
import com.jalvivio.models.Text;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.ActionForWidget;
import com.jalvivio.models.actions.CopyValueAction;
import com.jalvivio.models.actions.IncrementAction;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.models.widgets.HasProductVariantItems;
import com.jalvivio.models.widgets.ProductVariantWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.utils.screen.SelectAmountUtils;
import com.jalvivio.view.ProgressImageView;
import com.squareup.otto.Subscribe;

public class ProductVariantWidgetView extends WidgetView<ProductVariantWidget> {

  LinearLayout rootView;
  RecyclerView paramsList;
  View imageContainer;
  ImageView imageView;
  TextView countView;

  VariantParamsAdapter adapter;

  public ProductVariantWidgetView(Context context) {
    super(context);
  }

  @Override
  public void bind(ScreenContext screenContext, ProductVariantWidget widget, int parentWidth) {
    super.bind(screenContext, widget, parentWidth);

    ScreenUtils.initImage(widget.getImage(), imageView, ScreenUtils.TRANSFORMATION.CROP );
    ScreenUtils.initClick(executor, imageView, widget.getImageBehavior());
    ScreenUtils.initText(widget.getCount(), countView, -1);
    if (widget.getCount() != null) {
      // Puts the badge's left edge one corner radius short of the image's right edge, so it
      // overlaps the image corner. For example, an image 80 wide with radius 10 gives a left
      // margin of 70. This step requires the count to have a background.
      final float imageWidth = widget.getImage() != null ? widget.getImage().getWidth() : 0;
      final float radiusOffset = widget.getCount().getBackground().getRadius();
      ScreenUtils.setMargin(new Margin(imageWidth - radiusOffset, 0f, 0f, 0f), countView);
    }

    // Rows never get shorter than the image height.
    paramsList.setMinimumHeight(ConversionUtils.dp2roundPx(getContext(), widget.getImageHeight()));
    // Starts from the parent width in px and subtracts the image width plus its side margins,
    // converted from dp, and then the horizontal padding. For example, at density 3 with a parent
    // of 1080 px, an image of 100 dp and margins of 8+8 leave 1080 - 348 = 732, and padding of
    // 16+16 leaves 636.
    int itemsContainerW = parentWidth;
    if (widget.getImage() != null) {
      Image image = widget.getImage();
      float imageAreaWidth = image.getWidth();
      if (image.getMargin() != null) {
        imageAreaWidth += (image.getMargin().getLeft() + image.getMargin().getRight());
      }
      itemsContainerW -= ConversionUtils.dp2roundPx(getContext(), imageAreaWidth);
    }

    if (widget.getPadding() != null) {
      itemsContainerW -= ConversionUtils.dp2roundPx(getContext(), widget.getPadding().getLeft() + widget.getPadding().getRight());
    }

    int itemsContainerH = 0;
    int spacersCount = 0;
    // Sums the height of each row at that width. Spacers with a height of 0 are counted, because
    // they are the only rows that can absorb leftover height.
    for(ProductVariantWidget.Item item : widget.getItems()) {
      itemsContainerH += item.computeHeightPx(getContext(), itemsContainerW);
      if (item instanceof ProductVariantWidget.SpaceItem && ((ProductVariantWidget.SpaceItem)item).getHeight() == 0) {
        spacersCount++;
      }
    }
    int maxHeight = ConversionUtils.dp2roundPx(getContext(), widget.getImageHeight());

    Logger.log(Logger.PRIORITY.DEBUG, "ProductVariantView", "parentW:%d itemsContainerW:%d itemsContainerH:%d", parentWidth, itemsContainerW, itemsContainerH);
    // share the remaining height among the spacers without a fixed height
    if (itemsContainerH < maxHeight && spacersCount > 0) {
      // Both operands are ints, so the remainder is dropped before the value is stored as a float.
      // For example, 100 px spare over 3 spacers gives 33 each and leaves 1 px unassigned. The
      // result is converted back to dp because spacer rows read their height as dp. The height is
      // written onto the items themselves, so a later bind of the same widget object treats those
      // spacers as fixed.
      float addH = (maxHeight - itemsContainerH) / spacersCount;

      for(ProductVariantWidget.Item item : widget.getItems()) {
        if (item instanceof ProductVariantWidget.SpaceItem && ((ProductVariantWidget.SpaceItem) item).getHeight() == 0) {
          ((ProductVariantWidget.SpaceItem)item).setHeight(ConversionUtils.px2dp(getContext(), addH));
        }
      }
    }

    // Fades the rows in and out when the adapter content changes.
    TransitionManager.beginDelayedTransition(paramsList, new Fade());
    // The adapter exists only after initUi has run. A click on any row runs the widget's own
    // behavior, the same one attached to the whole view below.
    adapter.setItems(screenContext, widget, view -> onParamsClick(view));

    ScreenUtils.initClick(executor, this, widget.getBehavior());

    // A comparison on the literal is false for null. Any value other than image_right, including
    // null, gives left-to-right order; image_right mirrors the row so the image sits on the right.
    if ("image_right".equals(widget.getAlignmentType())) {
      rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    } else {
      rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
  }

  private void onParamsClick(View v) {
    executor.onClick(widget.getBehavior(), v);
  }

  /**
   * Shares the activity's recycled view pool, turns off predictive item animations and layout
   * animation, and stops nested scrolling so the list does not scroll on its own inside its
   * parent.
   */
  void initUi() {
    paramsList.setRecycledViewPool(getScreenActivity().getViewPool());
    LinearLayoutManager linearLayout = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {

      @Override
      public boolean supportsPredictiveItemAnimations() {
        return false;
      }
    };
    paramsList.setLayoutManager(linearLayout);
    adapter = new VariantParamsAdapter();
    paramsList.setNestedScrollingEnabled(false);
    paramsList.setAdapter(adapter);
    paramsList.setLayoutAnimation(null);
  }

  /**
   * With a height of 0, a spacer takes only its margin, unless bind has already given it a share
   * of the spare height.
   */
  public static class VariantItemSpaceRowView extends VariantItemRowView<ProductVariantWidget.SpaceItem> {

    @Override
    public void bind(ProductVariantWidget.SpaceItem item, int parentWidth) {
      ScreenUtils.setMargin(item.getMargin(), this);
      setMinimumHeight(ConversionUtils.dp2roundPx(getContext(), item.getHeight()));
    }

    public VariantItemSpaceRowView(Context context) {
      super(context);
    }
  }

  public static class VariantItemNameRowView extends VariantItemRowView<ProductVariantWidget.NameItem> {

    TextView titleView;

    @Override
    public void bind(ProductVariantWidget.NameItem item, int parentWidth) {
      ScreenUtils.setMargin(item.getMargin(), this);
      ScreenUtils.initText(item.getTitle(), titleView, parentWidth, true);
    }

    public VariantItemNameRowView(Context context) {
      super(context);
    }
  }

  public static class VariantItemRatingRowView extends VariantItemRowView<ProductVariantWidget.RatingItem> {

    TextView leftLabelView;

    TextView rightLabelView;

    ImageView ratingUnderlayView;

    ProgressImageView ratingProgressView;

    View leftSpace;

    View rightSpace;

    @Override
    public void bind(ProductVariantWidget.RatingItem item, int parentWidth) {
      ScreenUtils.setMargin(item.getMargin(), this);

      Rating rating = item.getRating();
      ScreenUtils.initText(rating.getLeftLabel(), leftLabelView, parentWidth);
      ScreenUtils.initText(rating.getRightLabel(), rightLabelView, parentWidth);
      ScreenUtils.initIcon(rating.getUnderlayIcon(), ratingUnderlayView);
      ScreenUtils.initIcon(rating.getProgressIcon(), ratingProgressView);
      // The progress view draws the rating value over the underlay icon.
      ratingProgressView.setProgress(rating.getValue());

      // Each spacer is shown only when its matching label exists.
      ScreenUtils.setVisibleWhenNonnull(leftSpace, rating.getLeftLabel());
      ScreenUtils.setVisibleWhenNonnull(rightSpace, rating.getRightLabel());
    }

    public VariantItemRatingRowView(Context context) {
      super(context);
    }

  }

  public static class VariantItemButtonRowView extends VariantItemRowView<ProductVariantWidget.ButtonItem> {

    Button buttonView;

    TextView labelView;

    ImageView iconView;

    ScreenActionExecutor executor;

    @Override
    public void setScreenContext(ScreenContext screenContext) {
      super.setScreenContext(screenContext);
      // The row's own executor needs the screen context too, or the button actions it runs would
      // lack it.
      executor.setScreenContext(screenContext);
    }

    @Override
    public void bind(ProductVariantWidget.ButtonItem item, int parentWidth) {
      ScreenUtils.setMargin(item.getMargin(), this);
      ScreenUtils.initButton(executor, item.getButton(), buttonView, parentWidth);
      // Applied after initButton, so these values override whatever it set for clickability and
      // padding.
      buttonView.setClickable(true);
      buttonView.setPadding(0, 0, 0, 0);

      ScreenUtils.initText(item.getLabel(), labelView, parentWidth);
      ScreenUtils.initIcon(item.getIcon(), iconView);
    }

    public VariantItemButtonRowView(Context context) {
      super(context);
    }
  }

  public static class VariantItemParamRowView extends VariantItemRowView<ProductVariantWidget.ParamItem> {

    TextView prefixView;

    TextView titleView;

    TextView valueView;

    View iconContainer;

    ImageView iconView;

    ImageView maskIconView;

    View space;

    public VariantItemParamRowView(Context context) {
      super(context);
    }

    @Override
    public void bind(ProductVariantWidget.ParamItem item, int parentWidth) {
      ScreenUtils.setMargin(item.getMargin(), this);
      ScreenUtils.initText(item.getPrefix(), prefixView, parentWidth);
      ScreenUtils.initText(item.getTitle(), titleView, parentWidth);
      ScreenUtils.initText(item.getValue(), valueView, parentWidth);

      ScreenUtils.initIcon(item.getIcon(), iconView);
      ScreenUtils.initMaskIcon(item.getMaskIcon(), item.getIcon(), maskIconView);
      iconContainer.setVisibility(item.getIcon() != null ? View.VISIBLE : View.GONE);

      LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
      LinearLayout.LayoutParams valueParams = (LinearLayout.LayoutParams) valueView.getLayoutParams();

      ScreenUtils.setVisibleWhenNonnull(space, item.getValue(), item.getTitle());
      // When no policy is given, a row that has only a value favors the value side, and a row that
      // has only a title favors the title side. With both or neither present, the type is whatever
      // a new LabelsPolicy starts with.
      LabelsPolicy labelsPolicy = item.getLabelsPolicy();
      if (labelsPolicy == null) {
        labelsPolicy = new LabelsPolicy();

        if (item.getTitle() == null && item.getValue() != null) {
          labelsPolicy.setType("right_priority");
        }
        else if (item.getValue() == null && item.getTitle() != null) {
          labelsPolicy.setType("left_priority");
        }
      }

      // right_priority lets the value wrap while the title fills the rest with weight 1.
      // left_priority does the reverse. exact fixes the title width at dividerPosition dp and
      // gives the value MATCH_PARENT. Any other type leaves the params as they were.
      switch (labelsPolicy.getType()) {
        case "right_priority":
          valueParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          valueParams.weight = 0;
          titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
          titleParams.weight = 1;
          break;
        case "left_priority":
          titleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          titleParams.weight = 0;
          valueParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
          valueParams.weight = 1;
          break;
        case "exact":
          titleParams.width = ConversionUtils.dp2roundPx(getContext(), labelsPolicy.getDividerPosition());
          titleParams.weight = 0;
          valueParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
          titleParams.weight = 0;
          break;
      }
      // Reapplying the params makes the changed widths and weights take effect on the next layout.
      titleView.setLayoutParams(titleParams);
      valueView.setLayoutParams(valueParams);
    }
  }

  /**
   * Base for every row type. The parent widget and screen context arrive through the setters; the
   * select-amount row uses both to store the value it edits.
   */
  public abstract static class VariantItemRowView<ITEM extends ProductVariantWidget.Item> extends RelativeLayout {

    HasProductVariantItems parentWidget;
    ScreenContext screenContext;

    public abstract void bind(ITEM item, int parentWidth);

    public void setParentWidget(HasProductVariantItems parentWidget) {
      this.parentWidget = parentWidget;
    }

    public void setScreenContext(ScreenContext screenContext) {
      this.screenContext = screenContext;
    }

    public VariantItemRowView(Context context) {
      super(context);
    }
  }


  public static class VariantItemSelectAmountView extends
      VariantItemRowView<ProductVariantWidget.SelectAmountItem> {

    ImageView leftIconView;

    TextView leftLabelView;

    ImageButton decrementIconView;

    Button valueLabelView;

    ImageButton incrementIconView;

    ScreenActionExecutor executor;

    JalvivioBus jalvivioBus;

    public VariantItemSelectAmountView(Context context) {
      super(context);
    }

    @Override
    public void setScreenContext(ScreenContext screenContext) {
      super.setScreenContext(screenContext);
      executor.setScreenContext(screenContext);
    }

    /**
     * With no title, the value button fills the row; with a title, it wraps its text so the title
     * keeps its space.
     */
    private void initLabelWidth(SelectAmount selectAmount) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueLabelView
          .getLayoutParams();
      if (selectAmount.getTitle() == null) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.weight = 1;
      } else {
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.weight = 0;
      }
    }

    ProductVariantWidget.SelectAmountItem item;
    /**
     * Counts value changes. A delayed run goes ahead only if no newer change has raised the
     * counter in the meantime, so several quick taps can end in one behavior call.
     */
    int requestId = 0;

    @Override
    public void bind(ProductVariantWidget.SelectAmountItem item, int parentWidth) {
      ScreenUtils.setMargin(item.getMargin(), this);

      this.item = item;
      SelectAmount selectAmount = item.getSelectAmount();

      // With no select-amount data, the views keep whatever they showed before.
      if (selectAmount != null) {
        ScreenUtils.initIcon(selectAmount.getIcon(), leftIconView);
        ScreenUtils.initText(selectAmount.getTitle(), leftLabelView, 0);
        initLabelWidth(selectAmount);

        ScreenUtils.initImageButton(executor, selectAmount.getDecrementButton(), decrementIconView);
        ScreenUtils.initButton(executor, selectAmount.getValue(), valueLabelView, 0);
        ScreenUtils.initImageButton(executor, selectAmount.getIncrementButton(), incrementIconView);

        // Reads the text that initButton has just shown and enables or disables the plus and minus
        // buttons against the max and min values.
        String value = valueLabelView.getText().toString();
        SelectAmountUtils.checkButtons(value, incrementIconView, decrementIconView,
            selectAmount.getMaxValue(), selectAmount.getMinValue());
      }
    }

    void onChangeValue() {
      requestId++;
      pendingExecuteAction(requestId);

      // check min / max
      SelectAmount selectAmount = item.getSelectAmount();
      String value = valueLabelView.getText().toString();
      SelectAmountUtils.checkButtons(value, incrementIconView, decrementIconView,
          selectAmount.getMaxValue(), selectAmount.getMinValue());
    }

    void pendingExecuteAction(int _requestId) {
      try {
        // Sleeps for the item's delay in milliseconds, then compares ids. Any exception, including
        // an interrupt, is logged and the behavior is skipped.
        Thread.sleep(item.getSelectAmount().getDelay());
        if (_requestId == requestId) {
          executeAction();
        }
      } catch (Exception e) {
        Logger.log(e);
      }
    }

    void executeAction() {
      executor.onEditingChanged(item.getSelectAmount().getBehavior());
    }

    /**
     * Computes the new value with formatValue against min and max. If the string does not change,
     * nothing is stored and no behavior runs. Otherwise it updates the label model, redraws the
     * button and keeps its minimum width. It then stores the value in the screen context under the
     * parent widget's item id along with the item's data, and starts the delayed behavior.
     */
    private void increment(float incrementValue) {
      SelectAmount selectAmount = item.getSelectAmount();

      Text valueLabel = selectAmount.getValue().getLabel();
      String value = valueLabel.getValue();

      String newValue = SelectAmountUtils.formatValue(value, incrementValue, selectAmount.getMinValue(),
          selectAmount.getMaxValue());
      if (!value.equals(newValue)) {
        valueLabel.setValue(newValue);
        ScreenUtils.initButton(executor, selectAmount.getValue(), valueLabelView, -1);
        ScreenUtils.setMinimumWidth(selectAmount.getValue().getFrame(), valueLabelView);
        valueLabelView.requestLayout();
        screenContext.putUserData(parentWidget.getItemId(), newValue, item.getData());
        onChangeValue();
      }
    }

    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
      Action action = event.getAction();
      if (action != null && isActionForMe(action)) {
        // handleAction runs as a log argument, so the action is handled whenever it matches,
        // whatever the log priority.
        Logger.log(Logger.PRIORITY.DEBUG, "Behavior", "widget handling action %s %b", action, handleAction(event.getAction()));
      }
    }

    @Subscribe
    public void onSendValue(SendValueToEvent event) {
      // Accepts values posted by another row's copy_value. The value passes through formatValue
      // with a step of 0, then is set on both the model label and the button text. Unlike
      // increment, this path does not store user data, start the delayed behavior or recheck the
      // buttons.
      if (item.getItemId().equals(event.getTargetItemId())) {
        String newValue = SelectAmountUtils.formatValue(event.getValue(), 0f, item.getSelectAmount().getMinValue(), item.getSelectAmount().getMaxValue());
        item.getSelectAmount().getValue().getLabel().setValue(newValue);
        valueLabelView.setText(newValue);
        valueLabelView.requestLayout();
        item.getSelectAmount().getValue().getLabel().setValue(newValue);
      }
    }

    @Override
    protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Bus registration follows window attachment, so only attached rows get events. Both
      // handlers read item, so a row must be bound before events arrive.
      jalvivioBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      jalvivioBus.unregister(this);
    }

    /**
     * Only ActionForWidget actions with a non-null item id equal to this item's id are accepted.
     */
    protected boolean isActionForMe(Action action) {
      if (!(action instanceof ActionForWidget)) {
        return false;
      }
      String widgetId = ((ActionForWidget) action).getItemId();
      return widgetId != null && item.getItemId() != null && item.getItemId().equals(widgetId);
    }

    /**
     * Returns true for increment_value and copy_value, and false for any other type. copy_value
     * posts the currently shown text to the target item id, where onSendValue picks it up.
     */
    protected boolean handleAction(Action action) {
      switch (action.getType()) {
        case "increment_value":
          float val = ((IncrementAction) action).getValue();
          increment(val);
          break;
        case "copy_value":
          CopyValueAction copyValueAction = (CopyValueAction) action;
          SendValueToEvent sendValueToEvent = new SendValueToEvent(valueLabelView.getText().toString(), copyValueAction.getTargetItemId());
          jalvivioBus.post(sendValueToEvent);
          return true;
        default:
          return false;
      }
      return true;
    }

  }

}
