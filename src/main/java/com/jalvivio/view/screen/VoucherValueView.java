/*
 * Row that shows one voucher item's background, title, value and icon, with fields that
 * VoucherValueView_ assigns after inflation.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.models.widgets.VoucherWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class VoucherValueView extends RelativeLayout {
    TextView nameView;

    TextView errorView;

    ImageView iconView;

    public VoucherValueView(Context context) {
        super(context);
    }

    public void bind(VoucherWidget.Item item) {
        ScreenUtils.setBackground(item.getBackground(), this);
        ScreenUtils.initText(item.getTitle(), nameView, -1, true);
        // The item's value goes into errorView, and both texts get width -1 with linkify on.
        ScreenUtils.initText(item.getValue(), errorView, -1, true);
        ScreenUtils.initIcon(item.getIcon(), iconView);
    }
}
