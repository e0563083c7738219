/*
 * Shows a ScreenWidget by putting its type string into the single text view of the
 * widget_screen_unknown layout, after the base WidgetView binding has run.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ScreenWidget;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.widget_screen_unknown)
public class UnknownWidgetView extends WidgetView<ScreenWidget> {

	@ViewById(R.id.widget_screen_unknown_type)TextView typeView;

	@Override
	public void bind(ScreenContext context, ScreenWidget widget, int index) {
		super.bind(context, widget, index);

		// typeView is only assigned by UnknownWidgetView_ after inflation, so bind needs an
		// instance built through that subclass.
		this.typeView.setText(widget.getType());
	}

	public UnknownWidgetView(Context context) {
		super(context);
	}
}
