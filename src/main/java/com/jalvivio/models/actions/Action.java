/*
 * Defines the base model for screen actions, which Jackson builds from JSON and Android passes
 * between components as a Parcelable. Jackson reads the "type" property to pick a subclass from
 * the registered names, and falls back to plain Action when the name is not registered; it still
 * fills the type field because the property is visible. A screen id may be a special term such as
 * "@self"; evaluateSpecialExpression resolves it against a ScreenContext into translatedScreenId,
 * which getScreenId then prefers over the raw id. Subclasses extend the parcel layout by calling
 * the super constructor and super.writeToParcel first, then appending their own fields in the same
 * order.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Locale;

import static com.jalvivio.models.actions.Action.*;

/**
 * Base action model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = Action.class,
        visible = true
)
@JsonSubTypes({
        // Each name here is one of the TYPE_ constants below, usable unqualified in this
        // class-level annotation through the static import of Action's members. A JSON type value
        // must match a name exactly, case included, to select that subclass.
        @Type(value = ShowAlertAction.class, name = TYPE_SHOW_ALERT),
        @Type(value = CallAction.class, name = TYPE_CALL),
        @Type(value = ValidateAction.class, name = TYPE_VALIDATE),
        @Type(value = PushAction.class, name = TYPE_PUSH),
        @Type(value = ModalOpenAction.class, name = TYPE_MODAL_OPEN),
        @Type(value = ModalOpenWithStackAction.class, name = TYPE_MODAL_OPEN_WITH_STACK),
        @Type(value = ShowActionMenuAction.class, name = TYPE_SHOW_ACTION_MENU),
        @Type(value = ModalCloseAction.class, name = TYPE_MODAL_CLOSE),
        @Type(value = ReloadAction.class, name = TYPE_RELOAD),
        @Type(value = PopAction.class, name = TYPE_POP),
        @Type(value = OpenPaymentGatewayAction.class, name = TYPE_OPEN_PAYMENT_GATEWAY),
        @Type(value = ScrollToAction.class, name = TYPE_SCROLL_TO),
        @Type(value = TrackAction.class, name = TYPE_TRACK),
        @Type(value = IndexAction.class, name = TYPE_INDEX),
        @Type(value = SendEmailAction.class, name = TYPE_SEND_EMAIL),
        @Type(value = SendSmsAction.class, name = TYPE_SEND_SMS),
        @Type(value = DialAction.class, name = TYPE_DIAL),
        @Type(value = ToggleSelectionAction.class, name = TYPE_TOGGLE_SELECTION),
        @Type(value = ToggleWrapAction.class, name = TYPE_TOGGLE_WRAP),
        @Type(value = InvalidateAction.class, name = TYPE_INVALIDATE),
        @Type(value = MarkScrollEndAction.class, name = TYPE_MARK_SCROLL_END),
        @Type(value = InitWithSharedDataAction.class, name = TYPE_INITIALIZE_WITH_SHARED_DATA),
        @Type(value = PanelCloseAction.class, name = TYPE_PANEL_CLOSE),
        @Type(value = PanelOpenAction.class, name = TYPE_PANEL_OPEN),
        @Type(value = PanelToggleAction.class, name = TYPE_PANEL_TOGGLE),
        @Type(value = IncrementAction.class, name = TYPE_INCREMENT_VALUE),
        @Type(value = SetFocusAction.class, name = TYPE_SET_FOCUS),
        @Type(value = CopyValueAction.class, name = TYPE_COPY_VALUE),
        @Type(value = ShowFlashMessagesAction.class, name = TYPE_SHOW_FLASH_MESSAGES),
        @Type(value = DismissFlashMessagesAction.class, name = TYPE_DISMISS_FLASH_MESSAGES),
        @Type(value = NextAction.class, name = TYPE_NEXT),
        @Type(value = PrevAction.class, name = TYPE_PREV),
        @Type(value = DismissSplashScreenAction.class, name = TYPE_DISMISS_SPLASH_SCREEN),
        @Type(value = AssetsUpdateAction.class, name = TYPE_ASSETS_UPDATE),
        @Type(value = OpenChatAction.class, name = TYPE_OPEN_CHAT),
        @Type(value = ShareAction.class, name = TYPE_SHARE),
        @Type(value = ReinitAction.class, name = TYPE_REINIT),
        @Type(value = ReturnToRootAction.class, name = TYPE_RETURN_TO_ROOT),
        @Type(value = GalleryOpenAction.class, name = TYPE_GALLERY_OPEN),
        @Type(value = BarcodeScannerOpenAction.class, name = TYPE_BARCODE_SCANNER_OPEN),
        @Type(value = GetGeolocationAction.class, name = TYPE_GET_GEOLOCATION),
        @Type(value = SettingsOpenAction.class, name = TYPE_SETTINGS_OPEN),
        @Type(value = InvalidateWidgetsAction.class, name = TYPE_INVALIDATE_WIDGETS),
        @Type(value = ImagePickerOpenAction.class, name = TYPE_IMAGE_PICKER_OPEN),
        @Type(value = StartUploadAction.class, name = TYPE_START_UPLOAD),
        @Type(value = StopUploadAction.class, name = TYPE_STOP_UPLOAD),
        @Type(value = StopUploadAllAction.class, name = TYPE_STOP_UPLOAD_ALL),
        @Type(value = SetValueAction.class, name = TYPE_SET_VALUE),
        @Type(value = InitGeofencingAction.class, name = TYPE_INIT_GEOFENCING),
        @Type(value = VoiceRecognizerOpenAction.class, name = TYPE_VOICE_RECOGNIZER_OPEN),
        @Type(value = OpenChromeCustomTabsAction.class, name = TYPE_OPEN_CHROME_CUSTOM_TABS),
        @Type(value = ArOpenAction.class, name = TYPE_AR_OPEN),
        @Type(value = StartScanAction.class, name = TYPE_START_SCAN),
        @Type(value = StopScanAction.class, name = TYPE_STOP_SCAN),
        @Type(value = NfcReaderOpenAction.class, name = TYPE_NFC_READER_OPEN),
        @Type(value = NfcSenderOpenAction.class, name = TYPE_NFC_SENDER_OPEN),
        @Type(value = StartDataStreamAction.class, name = TYPE_START_DATA_STREAM),
        @Type(value = StopDataStreamAction.class, name = TYPE_STOP_DATA_STREAM)
})
public class Action implements Parcelable, UiHashcodeModel {

  // These are the wire values of the JSON "type" property. Being compile-time constants is what
  // lets the @Type annotations above use them.
  public static final String TYPE_SHOW_ALERT = "show_alert";
  public static final String TYPE_CALL = "call";
  public static final String TYPE_VALIDATE = "validate";
  public static final String TYPE_PUSH = "push";
  public static final String TYPE_MODAL_OPEN = "modal_open";
  public static final String TYPE_MODAL_OPEN_WITH_STACK = "modal_open_with_stack";
  public static final String TYPE_SHOW_ACTION_MENU = "show_action_menu";
  public static final String TYPE_MODAL_CLOSE = "modal_close";
  public static final String TYPE_RELOAD = "reload";
  public static final String TYPE_POP = "pop";
  public static final String TYPE_OPEN_PAYMENT_GATEWAY = "open_payment_gateway";
  public static final String TYPE_SCROLL_TO = "scroll_to";
  public static final String TYPE_TRACK = "track";
  public static final String TYPE_INDEX = "index";
  public static final String TYPE_SEND_EMAIL = "send_email";
  public static final String TYPE_SEND_SMS = "send_sms";
  public static final String TYPE_DIAL = "dial";
  public static final String TYPE_TOGGLE_SELECTION = "toggle_selection";
  public static final String TYPE_TOGGLE_WRAP = "toggle_wrap";
  public static final String TYPE_INVALIDATE = "invalidate";
  public static final String TYPE_MARK_SCROLL_END = "mark_scroll_end";
  public static final String TYPE_INITIALIZE_WITH_SHARED_DATA = "initialize_with_shared_data";
  public static final String TYPE_PANEL_CLOSE = "panel_close";
  public static final String TYPE_PANEL_OPEN = "panel_open";
  public static final String TYPE_PANEL_TOGGLE = "panel_toggle";
  public static final String TYPE_INCREMENT_VALUE = "increment_value";
  public static final String TYPE_SET_FOCUS = "set_focus";
  public static final String TYPE_COPY_VALUE = "copy_value";
  public static final String TYPE_SHOW_FLASH_MESSAGES = "show_flash_messages";
  public static final String TYPE_DISMISS_FLASH_MESSAGES = "dismiss_flash_messages";
  public static final String TYPE_NEXT = "next";
  public static final String TYPE_PREV = "prev";
  public static final String TYPE_DISMISS_SPLASH_SCREEN = "dismiss_splash_screen";
  public static final String TYPE_ASSETS_UPDATE = "assets_update";
  public static final String TYPE_OPEN_CHAT = "open_chat";
  public static final String TYPE_SHARE = "share";
  public static final String TYPE_REINIT = "reinit";
  public static final String TYPE_RETURN_TO_ROOT = "return_to_root";
  public static final String TYPE_GALLERY_OPEN = "gallery_open";
  public static final String TYPE_BARCODE_SCANNER_OPEN = "barcode_scanner_open";
  public static final String TYPE_GET_GEOLOCATION = "get_geolocation";
  public static final String TYPE_SETTINGS_OPEN = "settings_open";
  public static final String TYPE_INVALIDATE_WIDGETS = "invalidate_widgets";
  public static final String TYPE_UPDATE_USER_DATA = "update_user_data";
  public static final String TYPE_IMAGE_PICKER_OPEN = "image_picker_open";
  public static final String TYPE_START_UPLOAD = "start_upload";
  public static final String TYPE_STOP_UPLOAD = "stop_upload";
  public static final String TYPE_STOP_UPLOAD_ALL = "stop_upload_all";
  public static final String TYPE_SET_VALUE = "set_value";
  public static final String TYPE_INIT_GEOFENCING = "init_geofencing";
  public static final String TYPE_VOICE_RECOGNIZER_OPEN = "voice_recognizer_open";
  public static final String TYPE_OPEN_CHROME_CUSTOM_TABS = "open_chrome_custom_tabs";
  public static final String TYPE_AR_OPEN = "ar_open";
  public static final String TYPE_START_SCAN = "start_scan";
  public static final String TYPE_STOP_SCAN = "stop_scan";
  public static final String TYPE_NFC_READER_OPEN = "nfc_reader_open";
  public static final String TYPE_NFC_SENDER_OPEN = "nfc_sender_open";
  public static final String TYPE_START_DATA_STREAM = "start_data_stream";
  public static final String TYPE_STOP_DATA_STREAM = "stop_data_stream";

  // Filled from the JSON "type" property as well as used for subtype selection, since the type
  // info is declared visible.
  @JsonProperty
  String type;
  // Raw target id as sent in JSON, which may be a special term starting with "@".
  @JsonProperty(value = "screen_id")
  String screenId;
  // Holds the resolved form of a special screen id. It is excluded from JSON but written to
  // parcels, so a resolved id survives the trip.
  @JsonIgnore
  String translatedScreenId;
  // The field initializer supplies standard mode when JSON omits the property. setExecutionDelay
  // switches it to delayed.
  @JsonProperty(defaultValue = EXECUTION_STANDARD)
  String execution = EXECUTION_STANDARD;
  // Stays 0 unless JSON or setExecutionDelay sets it.
  @JsonProperty("execution_delay")
  long executionDelay = 0L;

  /**
   * Default constructor
   */
  public Action() {
  }

  // Resolves only ids that start with "@". Plain ids leave any earlier translatedScreenId in place.
  // An unknown "@" term throws IllegalArgumentException.
  public void evaluateSpecialExpression(ScreenContext context) {
    // The prefix check also screens out a null screenId, which the string switch below would
    // reject with a NullPointerException.
    if (containsSpecialExpression(screenId)) {
      translatedScreenId = evaluateSpecialExpression(context, screenId);
    }
  }

  // True only for a non-null id whose first character is '@': "@parent" passes, "home" does not.
  static boolean containsSpecialExpression(String screenId) {
    return screenId != null && screenId.startsWith("@");
  }

  // Maps a special term to a concrete id. Matching is exact, so "@Self" or "@self " falls to the
  // default branch and throws.
  static String evaluateSpecialExpression(ScreenContext context, String specialScreenId) {
    switch (specialScreenId) {
      case "@self":
        String currentScreenId = context.getScreenId();
        // Example: a context screen id of null with parent id "cart" gives "cart", while a screen
        // id of "list" gives "list".
        return currentScreenId != null ? currentScreenId : context.getParentScreenId();
      case "@parent":
        return context.getParentScreenId();
      case "@home":
        // "@home" ignores the context and always maps to the literal "home".
        return "home";
      default:
        throw new IllegalArgumentException(specialScreenId + " unsupported term ");
    }
  }

  /**
   * Parcel constructor
   */
  protected Action(Parcel in) {
    // Read order must match writeToParcel: type, screenId, translatedScreenId, execution, delay.
    // Subclasses read their own fields after this call.
    type = in.readString();
    screenId = in.readString();
    translatedScreenId = in.readString();
    execution = in.readString();
    executionDelay = in.readLong();
  }

  // Refills an existing instance using the same field order as the Parcel constructor. A subclass
  // with extra fields must override it, as ArOpenAction does, or its own fields are not read.
  public void readFromParcel(Parcel in) {
    type = in.readString();
    screenId = in.readString();
    translatedScreenId = in.readString();
    execution = in.readString();
    executionDelay = in.readLong();
  }

  // Sets the delay, switches execution to delayed mode and returns this so calls can be chained. A
  // delay of 0 still marks the action delayed.
  public Action setExecutionDelay(long delay) {
    executionDelay = delay;
    execution = Action.EXECUTION_DELAYED;
    return this;
  }

  // Rebuilds only a base Action. Each subclass declares its own CREATOR so that its extra fields
  // are read.
  public static final Creator<Action> CREATOR = new Creator<Action>() {
    @Override
    public Action createFromParcel(Parcel in) {
      return new Action(in);
    }

    @Override
    public Action[] newArray(int size) {
      return new Action[size];
    }
  };

  /**
   * Get target screen id
   *
   * @return target screen id
   */
  public String getScreenId() {
    // Prefers the resolved id. After "@parent" is resolved to "cart", this returns "cart" while
    // the raw field still holds "@parent".
    return translatedScreenId != null ? translatedScreenId : screenId;
  }

  // Sets only the raw id. A translatedScreenId resolved earlier still takes precedence in
  // getScreenId.
  public void setScreenId(String screenId) {
    this.screenId = screenId;
  }

  /**
   * Get action type
   *
   * @return action type
   */
  public String getType() {
    return type;
  }

  /**
   * Get current action execution mode
   *
   * @return String execution mode
   */
  public String getExecution() {
    return execution;
  }

  /**
   * Get current action execution delay
   *
   * @return long delay
   */
  public long getExecutionDelay() {
    return executionDelay;
  }

  // No file descriptors are written, so no content flags apply.
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order is the parcel layout; the Parcel constructor and readFromParcel read the
    // same five values in this order.
    dest.writeString(type);
    dest.writeString(screenId);
    dest.writeString(translatedScreenId);
    dest.writeString(execution);
    dest.writeLong(executionDelay);
  }

  @Override
  public String toString() {
    // Shows the raw screenId rather than the resolved one. Locale.US keeps the output the same
    // whatever the device locale.
    return String.format(Locale.US, "< %s (%s) >", type, screenId);
  }

  /**
   * Action execution modes
   */
  public static final String EXECUTION_STANDARD = "standard";
  // Besides standard there are a UI-blocking mode and a delayed mode. Only delayed is set by code
  // in this class, through setExecutionDelay.
  public static final String EXECUTION_UI_BLOCK = "ui_block";
  public static final String EXECUTION_DELAYED = "delayed";

  @Override
  public int getUiHashCode() {
    // The hash comes from type alone, so two actions of the same type with different screen ids
    // get the same value here. Subclasses mix their own fields in on top of it.
    return UiHashcodeUtil.get(type);
  }
}
