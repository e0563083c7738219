/*
 * Shows a static info block made of an icon, a title and a description. bind runs the base binding
 * first, then fills the three views from the InfoWidget model and passes the position index to the
 * text setup.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.InfoWidget;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import static com.jalvivio.utils.screen.ScreenUtils.initIcon;
import static com.jalvivio.utils.screen.ScreenUtils.initText;

@EViewGroup(R.layout.w_screen_info)
public class InfoWidgetView extends WidgetView<InfoWidget> {

	@ViewById(R.id.w_info_image)
	ImageView imageView;

	@ViewById(R.id.w_info_title)
	TextView titleView;

	@ViewById(R.id.w_info_description)
	TextView descriptionView;

	public InfoWidgetView(Context context) {
		super(context);
	}

	@Override
	public void bind(ScreenContext context, InfoWidget widget, int index) {
		super.bind(context, widget, index);
		initText(widget.getTitle(), titleView, index);
		initText(widget.getDescription(), descriptionView, index, true);
		initIcon(widget.getIcon(), imageView);
	}
}
