/*
 * Shows a VoucherWidget as a title, one VoucherValueView row per item, a price, an error text and
 * an optional delete button. Clicking the root runs the widget's behavior through the shared
 * executor. Text sizing uses parentContainerWidthPx from the base class.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.VoucherWidget;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.screen.VoucherValueView;
import com.jalvivio.view.screen.VoucherValueView_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.w_voucher)
public class VoucherWidgetView extends WidgetView<VoucherWidget> {

	@ViewById(R.id.voucher_name) TextView titleView;
	@ViewById(R.id.w_voucher_error) TextView errorView;
	@ViewById(R.id.w_voucher_price) TextView priceView;
	@ViewById(R.id.w_voucher_value_list) LinearLayout valueList;
	@ViewById(R.id.w_voucher_delete) ImageButton deleteIcon;

	@Override
	public void bind(ScreenContext context, VoucherWidget widget, int index) {
		super.bind(context, widget, index);

		ScreenUtils.initText(widget.getTitle(), this.titleView, this.parentContainerWidthPx);

		// Clears rows left from an earlier bind, so binding again does not add duplicate item
		// rows.
		this.valueList.removeAllViews();
		for (VoucherWidget.Item item : widget.getItems()){
			// Builds each row through the generated VoucherValueView_ so that its layout is
			// inflated before bind is called.
			VoucherValueView v = VoucherValueView_.build(this.getContext());
			v.bind(item);

			this.valueList.addView(v);
		}

		ScreenUtils.initText(widget.getPrice(), this.priceView, this.parentContainerWidthPx);
		ScreenUtils.initError(widget.getError(), this.errorView, this.parentContainerWidthPx);

		ScreenUtils.initImageButton(this.executor, widget.getDeleteButton(), this.deleteIcon);

		// Without a delete button the icon is set to GONE and gets no click handler from this
		// method. With one, the icon is shown and wired to the button's behavior.
		if(widget.getDeleteButton() != null) {
			this.deleteIcon.setVisibility(View.VISIBLE);
			ScreenUtils.initClick(this.executor, this.deleteIcon, widget.getDeleteButton().getBehavior());
		} else {
			this.deleteIcon.setVisibility(View.GONE);
		}
	}

    @Click(R.id.voucher_root)
	void onClick() {
		// Uses the widget stored by the last bind, so a click that comes before any bind reads a
		// field that was never set.
		this.executor.onClick(this.widget.getBehavior(), this);
	}

	public VoucherWidgetView(Context context) {
		super(context);
	}
}
