/*
 * Lays out a title and a value side by side with a description below, and decides which of the two
 * labels takes the spare width. bind fills the three texts and the spacer, then picks a labels
 * policy: the widget's own, or one derived from which label is missing. The policy type sets the
 * widths and weights of the two labels, which are then reapplied.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.models.LabelsPolicy;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.TitleValueDescriptionWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.screen.ScreenUtils;

public class TitleValueDescriptionWidgetView extends
		WidgetView<TitleValueDescriptionWidget> {

	TextView titleView;
	TextView valueView;
	TextView descriptionView;
	View space;
	
	public TitleValueDescriptionWidgetView(Context context) {
		super(context);
	}

	
	@Override
	public void bind(ScreenContext screenContext,
			TitleValueDescriptionWidget widget, int parentContainerWidth) {
		super.bind(screenContext, widget, parentContainerWidth);
		ScreenUtils.initText(widget.getTitle(), titleView, -1);
		ScreenUtils.initText(widget.getValue(), valueView, -1);
		ScreenUtils.initText(widget.getDescription(), descriptionView, parentContainerWidth, true);
		
		LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
		LinearLayout.LayoutParams valueLayoutParams= (LinearLayout.LayoutParams) valueView.getLayoutParams();
		
		ScreenUtils.setVisibleWhenNonnull(space, widget.getValue(), widget.getTitle());
		
		LabelsPolicy labelsPolicy = widget.getLabelsPolicy();
		
		// Without a policy, a missing title gives "left_priority" (title wraps, value fills the
		// rest) and a missing value gives "right_priority"; with both or neither present, the type
		// is whatever a new LabelsPolicy holds.
		if(labelsPolicy == null) {
			labelsPolicy = new LabelsPolicy();
			if (widget.getTitle() == null && widget.getValue() != null) {
				labelsPolicy.setType("left_priority");
			} else if (widget.getValue() == null && widget.getTitle() != null) {
				labelsPolicy.setType("right_priority");
			}
		}
		
		// A null type is mapped to "" because switching on a null String throws
		// NullPointerException; any type not listed leaves both labels' params as they are.
		switch (labelsPolicy.getType() != null ? labelsPolicy.getType() : "") {
		case "left_priority":
			titleLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			titleLayoutParams.weight = 0;
			valueLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			valueLayoutParams.weight = 1;
			break;
		case "right_priority":
			valueLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			valueLayoutParams.weight = 0;
			titleLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			titleLayoutParams.weight = 1;
			break;
		
		case "exact":
			// "exact" fixes the title width at the policy's divider position, given in dp and
			// converted to pixels, and lets the value take the remaining width.
			titleLayoutParams.width = ConversionUtils.dp2roundPx(getContext(), labelsPolicy.getDividerPosition());
			titleLayoutParams.weight = 0;
			valueLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			valueLayoutParams.weight = 1;
			break;
		}
		
		// The params were changed in place; setting them back makes each view request a new
		// layout.
		titleView.setLayoutParams(titleLayoutParams);
		valueView.setLayoutParams(valueLayoutParams);
	}
}
