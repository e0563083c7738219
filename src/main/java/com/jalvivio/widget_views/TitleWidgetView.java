/*
 * Shows a single text label, filled from the widget's label on bind or directly through setTitle.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.TitleWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class TitleWidgetView extends WidgetView<TitleWidget> {

	TextView labelView;

	public TitleWidgetView(Context context) {
		super(context);
	}

	/**
	 * Makes the label visible regardless of its earlier state, then sets the text.
	 */
	public void setTitle(String title) {
		labelView.setVisibility(View.VISIBLE);
		labelView.setText(title);
	}
	
	@Override
	public void bind(ScreenContext screenContext, TitleWidget widget, int parentContainerWidth) {
		super.bind(screenContext, widget, parentContainerWidth);
		ScreenUtils.initText(widget.getLabel(), labelView, parentContainerWidthPx);
	}
}
