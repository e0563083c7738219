/*
 * Holds the client-side state of one screen: the widget collections bound from a screen response,
 * user input stored per widget item id, the unwrapped flags, a zoom index, screen ids and meta.
 * bind must run before the selection-based collectors can resolve select-all or tag selections,
 * and it also lets every widget seed its initial user data. The put methods build a WidgetData and
 * store it enabled under the widget's id. The collect methods turn a WidgetSelection into ids and
 * gather the matching stored entries. Parceling keeps the lock, ids, location, meta, zoom and user
 * data, but not the collections, the unwrapped flags or the invalid ids.
 */
package com.jalvivio.models;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.actions.Action;
import com.jalvivio.models.product_data.ProductData;
import com.jalvivio.models.product_data.SelectAmountData;
import com.jalvivio.models.widgets.HasProductVariantItems;
import com.jalvivio.models.widgets.ImageUploaderWidget;
import com.jalvivio.models.widgets.ProductVariantWidget;
import com.jalvivio.models.widgets.ProductWidget;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ScreenRequest.Entity.WidgetData;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.response.SimpleScreenResponse;
import com.jalvivio.utils.ParcelUtils;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScreenContext implements Parcelable {

	/**
	 * Set by onRequestBegin for actions whose execution is "ui_block" and cleared by onRequestEnd.
	 */
	boolean actionLock = false;

	/**
	 * Filled by bind and read by getAllWidgets; it is not parceled, so it stays empty after
	 * restore until bind runs again.
	 */
	private Set<WidgetsCollection> widgetsCollections = new HashSet<>();
	/**
	 * Keyed by widget item id; each put method replaces any earlier entry stored under the same
	 * key.
	 */
	private HashMap<String, UserData> userDataMap = new HashMap<>();
	/**
	 * Maps an item id to true when saveWidgetWrappedState last saw that widget unwrapped.
	 */
	private HashMap<String, Boolean> unwrappedMap = new HashMap<>();
	private int zoomIdx = 0;
	private String screenId;
	private String parentScreenId;
	private Meta meta;
	/**
	 * Only assigned through setInvalidWidgetsIds, and read by collectInvalidWidgetsData.
	 */
	private Set<String> invalidWidgetsIds;

	/**
	 * Static, so setLocation or unparceling on any instance changes the location that every
	 * instance sees.
	 */
	private static Location location;

	/**
	 * Scans all bound widgets and keeps the item id of each one whose tags Util.existsIntersection
	 * finds overlapping with selectedTags.
	 */
	private Set<String> getItemsIdsForTags(List<String> selectedTags) {
		Set<String> result = new HashSet<>();
		for (ScreenWidget widget : getAllWidgets()) {
			List<String> tags = widget.getTags();
			if (Util.existsIntersection(selectedTags, tags)) {
				result.add(widget.getItemId());
			}
		}
		return result;
	}

	/**
	 * Pairs a WidgetData with an enabled flag; a disabled entry stays in the map but the
	 * collectors and isUserDataEnable skip it.
	 */
	public static class UserData implements Parcelable {
		WidgetData widgetData;
		boolean enabled = true;

		private UserData(WidgetData widgetData, boolean enabled) {
			this.widgetData = widgetData;
			this.enabled = enabled;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(widgetData, flags);
			dest.writeByte((byte) (enabled ? 1 : 0));
		}

		/**
		 * Uses the same field order as writeToParcel: widgetData first, then the enabled byte.
		 */
		public void readFromParcel(Parcel src) {
			widgetData = src.readParcelable(WidgetData.class.getClassLoader());
			enabled = src.readByte() != 0;
		}

		protected UserData(Parcel in) {
			widgetData = in.readParcelable(WidgetData.class.getClassLoader());
			enabled = in.readByte() != 0;
		}

		public static final Creator<UserData> CREATOR = new Creator<UserData>() {
			@Override
			public UserData createFromParcel(Parcel in) {
				return new UserData(in);
			}

			@Override
			public UserData[] newArray(int size) {
				return new UserData[size];
			}
		};
	}

	public ScreenContext(String screenId) {
		this.screenId = screenId;
	}

	public ScreenContext() {
	}

	/**
	 * Clears first so widgets from an earlier response do not linger. It then adds the
	 * collections, the top and bottom bars and, for a full ScreenResponse, the floating container
	 * and navbar. Only after all of these are added does it call initialUserDatas on each widget.
	 */
	public void bind(SimpleScreenResponse screenResponse) {
		widgetsCollections.clear();

		if (screenResponse.getCollections() != null) {
			for (Collection collection : screenResponse.getCollections())
				widgetsCollections.add(collection);
		}

		widgetsCollections.add(screenResponse.getTopBar());
		widgetsCollections.add(screenResponse.getBottomBar());

		if (screenResponse instanceof ScreenResponse) {
			ScreenResponse sr = (ScreenResponse) screenResponse;
			widgetsCollections.add(sr.getFloatingContainer());
			widgetsCollections.add(sr.getNavbar());
		}

		for (ScreenWidget widget : getAllWidgets())
			widget.initialUserDatas(this);
	}

	/**
	 * Re-seeds the user data of this one widget only, without rebinding the whole screen;
	 * onAppendUpdate does the same.
	 */
	public void onReplaceUpdate(ScreenWidget widget) {
		widget.initialUserDatas(this);
	}

	public void onAppendUpdate(ScreenWidget widget) {
		widget.initialUserDatas(this);
	}

	/**
	 * For each invalid id that has a stored entry, stamps the id into its WidgetData and keeps the
	 * entry when it is enabled and isBooleanValue is true.
	 */
	public List<WidgetData> collectInvalidWidgetsData() {
		final List<WidgetData> result = new ArrayList<>();
		if (Util.isNotEmpty(invalidWidgetsIds)) {

			for (String invalidId : invalidWidgetsIds) {
				UserData ud = userDataMap.get(invalidId);
				if (ud != null) {
					// This mutates the stored WidgetData, so the id stays on the object held in
					// the map as well.
					ud.widgetData.setItemId(invalidId);
					if(ud.enabled && ud.widgetData.isBooleanValue())
						result.add(ud.widgetData);
				}
			}
		}
		// Returns null rather than an empty list, so callers must check for null.
		return result.isEmpty() ? null : result;
	}

	public List<WidgetData> collectUserData(WidgetSelection selection) {
		if (selection == null)
			return null;

		final List<WidgetData> result = new ArrayList<>();
		// getItemIds returns a set, so each id is looked up only once even when it matches both an
		// explicit id and a tag.
		for (String id : getItemIds(selection)) {
			final UserData ud = userDataMap.get(id);
			if (ud != null) {
				ud.widgetData.setItemId(id);

				if(ud.enabled && ud.widgetData.isBooleanValue())
					result.add(ud.widgetData);
			}
		}

		return result.isEmpty() ? null : result;
	}

	/**
	 * Copies the collected list into an array and passes null through when nothing was collected.
	 */
	public WidgetData[] collectUserDataAsArray(WidgetSelection selection) {
		final List<WidgetData> collectedData = collectUserData(selection);
		if(collectedData != null) {
			final WidgetData[] array = new WidgetData[collectedData.size()];
			collectedData.toArray(array);
			return array;
		} else {
			return null;
		}
	}

	/**
	 * Returns the selected ids whose saved state is unwrapped, or null when the selection is null
	 * or none match.
	 */
	public List<String> collectUnwrappedIds(WidgetSelection selection) {
		if (selection == null)
			return null;

		final List<String> result = new ArrayList<>();
		for (String id : getItemIds(selection)) {
			final Boolean data = unwrappedMap.get(id);
			// The null check comes first because an id with no saved state has no Boolean to
			// unbox.
			if (data != null && data)
				result.add(id);

		}

		return result.isEmpty() ? null : result;
	}

	/**
	 * Must mirror writeToParcel exactly: the lock byte, screenId, parentScreenId, location, meta,
	 * the zoom int, then the map. Assigning location here overwrites the static value shared by
	 * all instances.
	 */
	protected ScreenContext(Parcel in) {
		actionLock = (in.readByte() != 0);
		screenId = in.readString();
		parentScreenId = in.readString();
		location = in.readParcelable(Location.class.getClassLoader());
		meta = in.readParcelable(Meta.class.getClassLoader());
		zoomIdx = in.readInt();
		ParcelUtils.readParcelableMap(in, userDataMap, UserData.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Location getLocation() {
		return location;
	}

	public String getParentScreenId() {
		return parentScreenId;
	}

	public String getScreenId() {
		return screenId;
	}

	/**
	 * Rebuilt from widgetsCollections on every call, so each caller gets a fresh set and the cost
	 * grows with the number of widgets.
	 */
	public Set<ScreenWidget> getAllWidgets() {
		Set<ScreenWidget> result = new HashSet<ScreenWidget>();
		ScreenUtils.getWidgets(result, widgetsCollections);
		return result;
	}

	public Set<String> getAllWidgetsIds() {
		Set<String> result = new HashSet<String>();

		for (ScreenWidget w : getAllWidgets())
			result.add(w.getItemId());

		return result;
	}

	public int getZoomIdx() {
		return zoomIdx;
	}

	/**
	 * Select-all overrides explicit ids and tags; otherwise the result is the union of both. For
	 * example, ids {a} plus tags that match b and c gives {a,b,c}. A null selection gives an empty
	 * set.
	 */
	public Set<String> getItemIds(WidgetSelection selection) {

		Set<String> result = new HashSet<>();
		if (selection != null) {
			if (selection.isSelectedAll()) {
				result.addAll(getAllWidgetsIds());
			} else {
				if (selection.hasItemIds())
					result.addAll(selection.getItemIds());
				if (selection.hasTags())
					result.addAll(getItemsIdsForTags(selection.getTags()));
			}
		}
		return result;
	}

	/**
	 * Returns the stored boolean even when the entry is disabled; def is used only when there is
	 * no entry.
	 */
	public boolean getUserDataBoolean(String key, boolean def) {
		final UserData data = userDataMap.get(key);
		return data != null ? data.widgetData.isBooleanValue() : def;
	}

	public boolean hasUserData(String key) {
		return userDataMap.containsKey(key);
	}

	public boolean isActionLock() {
		return actionLock;
	}

	public void loadZoomFromPreferences(Configuration_ configuration_) {
		// Falls back to 0 when no zoom index is stored in the preferences.
		zoomIdx = configuration_.zoomIdx().getOr(0);
	}

	public void onRequestBegin(Action action) {
		// Only "ui_block" actions set the lock; any other action leaves its current value
		// unchanged.
		if (action != null && action.getExecution().equals("ui_block"))
			actionLock = true;
	}

	public void onRequestEnd() {
		actionLock = false;
	}

	/**
	 * Stores the checked flag with the value cleared, in an enabled entry that replaces any
	 * earlier one.
	 */
	public void putCheckedUserData(String key, boolean checked, ObjectNode filter) {
		WidgetData ud = new WidgetData();
		ud.setData(filter);
		ud.setValue(null);
		ud.setChecked(checked);

		userDataMap.put(key, new UserData(ud, true));
	}

	public void putUserData(String key, String value, ObjectNode filter) {
		WidgetData ud = new WidgetData();
		ud.setData(filter);
		ud.setValue(value);

		userDataMap.put(key, new UserData(ud, true));
	}

	public void putUserData(String key, float value, ObjectNode filter) {
		// Locale.US forces a dot as the decimal separator, and %f gives six decimals, so 2.5f
		// becomes "2.500000".
		putUserData(key, String.format(Locale.US, "%f", value), filter);
	}

	public void putUserData(String key, boolean value, ObjectNode jsonNodes) {
		WidgetData ud = new WidgetData();
		ud.setData(jsonNodes);
		ud.setValue(null);
		ud.setBooleanValue(value);

		userDataMap.put(key, new UserData(ud, true));
	}

	public void putUserData(String key, double min, double max, ObjectNode jsonNodes) {
		WidgetData ud = new WidgetData();
		ud.setData(jsonNodes);
		ud.setValue(null);
		ud.setMin(min);
		ud.setMax(max);

		userDataMap.put(key, new UserData(ud, true));
	}

	public void putUserData(ScreenWidget widget, ErrorState errorState) {
		WidgetData ud = new WidgetData();
		ud.setData(widget.getWidgetData());
		ud.setErrorState(errorState);

		userDataMap.put(widget.getItemId(), new UserData(ud, true));
	}

	/**
	 * Builds an items array in which each entry holds data, item_id and the label value of its
	 * select amount.
	 */
	public void putUserData(HasProductVariantItems items) {
		WidgetData ud = new WidgetData();
		ud.setData(items.getWidgetData());

		ObjectMapper mapper = new ObjectMapper();
		ArrayNode itemsData = mapper.createArrayNode();

		for (ProductVariantWidget.Item item : items.getItems()) {
			ObjectNode data = mapper.createObjectNode();
			data.set("data", item.getData());
			data.put("item_id", item.getItemId());

			// only select amount items that hold a select amount are sent
			switch (item.getType()) {
			// Only select_amount items are handled, and of those only the ones with a non-null
			// selectAmount; items of any other type are left out.
			case "select_amount":
				SelectAmount selectAmount = ((ProductVariantWidget.SelectAmountItem) item).getSelectAmount();
				if (selectAmount != null) {
					data.put("value", selectAmount.value.getLabel().value);
					itemsData.add(data);
				}
			}
		}
		ud.setItemsData(itemsData);

		userDataMap.put(items.getItemId(), new UserData(ud, true));
	}

	/**
	 * Turns each product data into a {data, item_id} node and adds value for select_amount
	 * entries.
	 */
	public void putUserData(ProductWidget productWidget) {
		WidgetData ud = new WidgetData();
		ud.setData(productWidget.getWidgetData());

		ObjectMapper mapper = new ObjectMapper();
		ArrayNode productItemsData = mapper.createArrayNode();

		for (ProductData productData : productWidget.getProductData()) {
			ObjectNode data = mapper.createObjectNode();
			data.set("data", productData.getData());
			data.put("item_id", productData.getItemId());

			switch (productData.getDataType()) {
			case "select_amount":
				data.put("value", ((SelectAmountData) productData).getValue());
			}
			// Entries with a null or empty item id are built and then dropped.
			if (productData.getItemId() != null && !productData.getItemId().isEmpty()) {
				productItemsData.add(data);
			}
		}

		ud.setProductData(productItemsData);
		userDataMap.put(productWidget.getItemId(), new UserData(ud, true));
	}

	public void putUserData(ImageUploaderWidget widget, File file) {

		WidgetData ud = new WidgetData();
		ud.setData(widget.getWidgetData());
		Sftp sftp = widget.getSftp();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeFile fill in only the width, height and mime type,
		// without decoding any pixels.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		ImageMetadata.Frame frame = new ImageMetadata.Frame(options.outWidth, options.outHeight);

		ImageMetadata imageMetadata = new ImageMetadata();
		imageMetadata.setFilename(sftp.getFilename());
		imageMetadata.setFrame(frame);
		imageMetadata.setFullPath(sftp.getFullPath());
		imageMetadata.setMime(options.outMimeType);
		imageMetadata.setLocalFilename(file.getName());
		// Size is the byte length of the local file, while filename and full path come from the
		// widget's Sftp settings.
		imageMetadata.setSize(file.length());

		ud.setImageMetadata(imageMetadata);

		userDataMap.put(widget.getItemId(), new UserData(ud, true));
	}

	public void saveWidgetWrappedState(ScreenWidget widget) {
		// Stores the inverse of isWrapped, so true means unwrapped, as collectUnwrappedIds
		// expects.
		unwrappedMap.put(widget.getItemId(), !widget.isWrapped());
	}

	public void saveZoomToPreferences(Configuration_ configuration_) {
		// Writes the current index back so that loadZoomFromPreferences can restore it later.
		configuration_.zoomIdx().put(zoomIdx);

	}

	public void setInvalidWidgetsIds(Set<String> invalidWidgetsIds) {
		this.invalidWidgetsIds = invalidWidgetsIds;
	}

	public void setLocation(Location location) {
		ScreenContext.location = location;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public void setParentScreenId(String parentScreenId) {
		this.parentScreenId = parentScreenId;
	}

	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}

	public void setZoomIdx(int zoomIdx) {
		this.zoomIdx = zoomIdx;
	}

	public void toggleZoom() {
		// Adds one with no upper bound here; any wrapping is up to the code that reads zoomIdx.
		this.zoomIdx++;
	}

	public boolean isUserDataEnable(String itemId) {
		final UserData userData = userDataMap.get(itemId);
		return userData != null && userData.enabled;
	}

	/**
	 * Does nothing when no entry exists for the id, so it cannot create an entry.
	 */
	public void setUserDataEnable(String itemId, boolean enabled) {
		final UserData userData = userDataMap.get(itemId);
		if(userData != null)
			userData.enabled = enabled;
	}

	/**
	 * Returns def when there is no entry, no widgetData or a null value; the enabled flag is not
	 * checked.
	 */
	public String getUserDataString(String key, String def) {
		final UserData userData = userDataMap.get(key);
		if(userData != null) {
			final WidgetData widgetData = userData.widgetData;
			if(widgetData != null) {
				final String value = widgetData.getValue();
				return value != null ? value : def;
			}
		}
		return def;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these fields are written; widgetsCollections, unwrappedMap and invalidWidgetsIds
		// are absent after a round trip.
		dest.writeByte((byte) (actionLock ? 1 : 0));
		dest.writeString(screenId);
		dest.writeString(parentScreenId);
		dest.writeParcelable(location, flags);
		dest.writeParcelable(meta, flags);
		dest.writeInt(zoomIdx);
		ParcelUtils.writeParcelableMap(dest, userDataMap);
	}

	public static final Creator<ScreenContext> CREATOR = new Creator<ScreenContext>() {
		@Override
		public ScreenContext createFromParcel(Parcel in) {
			return new ScreenContext(in);
		}

		@Override
		public ScreenContext[] newArray(int size) {
			return new ScreenContext[size];
		}
	};
}
