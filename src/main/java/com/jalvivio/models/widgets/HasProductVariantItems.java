/*
 * Lets callers read a widget's id, widget data and product variant items in one uniform way.
 */
package com.jalvivio.models.widgets;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

public interface HasProductVariantItems {

    ObjectNode getWidgetData();

    String getItemId();

    List<ProductVariantWidget.Item> getItems();

}
