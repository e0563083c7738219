/*
 * Gathers the class objects of the model types into one constant array. Entries come first from
 * this package, then from its product_data, actions, analytics, widgets and appearance
 * subpackages. Nothing here runs code: the interface only declares the array. Callers read it as
 * AllModelsClass.modelClasses, or by its simple name inside any type that implements the
 * interface.
 */
package com.jalvivio.models;

import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.ActionForWidget;
import com.jalvivio.models.actions.ApiAction;
import com.jalvivio.models.actions.AssetsUpdateAction;
import com.jalvivio.models.actions.CallAction;
import com.jalvivio.models.actions.CopyValueAction;
import com.jalvivio.models.actions.DialAction;
import com.jalvivio.models.actions.DismissFlashMessagesAction;
import com.jalvivio.models.actions.DismissSplashScreenAction;
import com.jalvivio.models.actions.GalleryOpenAction;
import com.jalvivio.models.actions.IncrementAction;
import com.jalvivio.models.actions.IndexAction;
import com.jalvivio.models.actions.InitWithSharedDataAction;
import com.jalvivio.models.actions.InvalidateAction;
import com.jalvivio.models.actions.MarkScrollEndAction;
import com.jalvivio.models.actions.ModalCloseAction;
import com.jalvivio.models.actions.ModalOpenAction;
import com.jalvivio.models.actions.ModalOpenWithStackAction;
import com.jalvivio.models.actions.NextAction;
import com.jalvivio.models.actions.OpenChatAction;
import com.jalvivio.models.actions.OpenPaymentGatewayAction;
import com.jalvivio.models.actions.PanelCloseAction;
import com.jalvivio.models.actions.PanelOpenAction;
import com.jalvivio.models.actions.PanelToggleAction;
import com.jalvivio.models.actions.PopAction;
import com.jalvivio.models.actions.PrevAction;
import com.jalvivio.models.actions.PushAction;
import com.jalvivio.models.actions.ReinitAction;
import com.jalvivio.models.actions.ReloadAction;
import com.jalvivio.models.actions.ReturnToRootAction;
import com.jalvivio.models.actions.ScrollToAction;
import com.jalvivio.models.actions.SendEmailAction;
import com.jalvivio.models.actions.SendSmsAction;
import com.jalvivio.models.actions.SetFocusAction;
import com.jalvivio.models.actions.ShareAction;
import com.jalvivio.models.actions.ShowActionMenuAction;
import com.jalvivio.models.actions.ShowAlertAction;
import com.jalvivio.models.actions.ShowFlashMessagesAction;
import com.jalvivio.models.actions.ToggleSelectionAction;
import com.jalvivio.models.actions.ToggleWrapAction;
import com.jalvivio.models.actions.TrackAction;
import com.jalvivio.models.actions.UpdateUserDataAction;
import com.jalvivio.models.actions.ValidateAction;
import com.jalvivio.models.actions.WidgetAction;
import com.jalvivio.models.analytics.Indexer;
import com.jalvivio.models.analytics.IndexerBranch;
import com.jalvivio.models.analytics.IndexerFirebase;
import com.jalvivio.models.analytics.Tracker;
import com.jalvivio.models.analytics.TrackerFacebook;
import com.jalvivio.models.analytics.TrackerFirebase;
import com.jalvivio.models.analytics.TrackerGA;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.models.appearance.Font;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.appearance.Line;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.models.appearance.TextAttributes;
import com.jalvivio.models.product_data.ButtonData;
import com.jalvivio.models.product_data.ImageData;
import com.jalvivio.models.product_data.ProductData;
import com.jalvivio.models.product_data.RatingData;
import com.jalvivio.models.product_data.SelectAmountData;
import com.jalvivio.models.product_data.TextData;
import com.jalvivio.models.product_data.TextIconData;
import com.jalvivio.models.widgets.ActiveLineWidget;
import com.jalvivio.models.widgets.BackButtonWidget;
import com.jalvivio.models.widgets.BannerWidget;
import com.jalvivio.models.widgets.ButtonPairWidget;
import com.jalvivio.models.widgets.ButtonWidget;
import com.jalvivio.models.widgets.CarouselWidget;
import com.jalvivio.models.widgets.CollapserWidget;
import com.jalvivio.models.widgets.CountWidget;
import com.jalvivio.models.widgets.FloatingButtonWidget;
import com.jalvivio.models.widgets.FloatingWidget;
import com.jalvivio.models.widgets.HasImageForPreloading;
import com.jalvivio.models.widgets.HeaderWidget;
import com.jalvivio.models.widgets.HtmlWidget;
import com.jalvivio.models.widgets.IGroupableWidget;
import com.jalvivio.models.widgets.ISelectableWidget;
import com.jalvivio.models.widgets.IValidatableWidget;
import com.jalvivio.models.widgets.InfoWidget;
import com.jalvivio.models.widgets.InputWidget;
import com.jalvivio.models.widgets.LayeredWidget;
import com.jalvivio.models.widgets.LinkWidget;
import com.jalvivio.models.widgets.MapWidget;
import com.jalvivio.models.widgets.MenuItemWidget;
import com.jalvivio.models.widgets.OptionWidget;
import com.jalvivio.models.widgets.ParallaxImageWidget;
import com.jalvivio.models.widgets.PickerLineWidget;
import com.jalvivio.models.widgets.PostWidget;
import com.jalvivio.models.widgets.ProductVariantWidget;
import com.jalvivio.models.widgets.ProductWidget;
import com.jalvivio.models.widgets.RangeWidget;
import com.jalvivio.models.widgets.RatingWidget;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.models.widgets.SearchWidget;
import com.jalvivio.models.widgets.SegmentToggleWidget;
import com.jalvivio.models.widgets.SelectAmountWidget;
import com.jalvivio.models.widgets.SeparatorWidget;
import com.jalvivio.models.widgets.SetImageWidget;
import com.jalvivio.models.widgets.SimpleImageWidget;
import com.jalvivio.models.widgets.StepIndicatorWidget;
import com.jalvivio.models.widgets.SwitchGroupWidget;
import com.jalvivio.models.widgets.TagContainerWidget;
import com.jalvivio.models.widgets.TagValueIconWidget;
import com.jalvivio.models.widgets.Templatable;
import com.jalvivio.models.widgets.TextFieldWidget;
import com.jalvivio.models.widgets.TitleValueDescriptionWidget;
import com.jalvivio.models.widgets.TitleWidget;
import com.jalvivio.models.widgets.VoucherWidget;
import com.jalvivio.models.widgets.WidgetItem;

/**
 * Because the array is declared in an interface, the field is implicitly public, static and final.
 * It is initialized when the interface itself is first initialized, because an array is not a
 * compile-time constant.
 */
public interface AllModelsClass {
  /**
   * Class literals load the named types without running their static initializers, so building
   * this array has no side effects in the listed models. Button.class, Image.class, Text.class,
   * SelectAmount.class and Rating.class resolve to the top-level types of this package, not to the
   * nested AppearanceVariant subclasses with the same simple names, since those are not imported.
   * Locale.class likewise names this package's model, not java.util.Locale. The raw Class element
   * type lets one array hold all of them; a model from a subpackage needs both an import and a
   * literal here.
   */
  Class[] modelClasses = {
          TrackerSetup.class,
          Destination.class,
          Update.class,
          Rule.class,
          Meta.class,
          Navbar.class,
          SelectAmount.class,
          Paginator.class,
          Event.class,
          TemplateWidget.class,
          ActionResolver.class,
          FlashMessage.class,
          Banner.class,
          Locale.class,
          Collection.class,
          FillPolicy.class,
          Container.class,
          StackEntry.class,
          Integration.class,
          Text.class,
          Accessories.class,
          ScreenFeedSection.class,
          WidgetSelection.class,
          Layer.class,
          Group.class,
          Alert.class,
          ScreenContext.class,
          RatingInteraction.class,
          Image.class,
          AppearanceVariant.class,
          Border.class,
          Interaction.class,
          Migration.class,
          MigrationProduct.class,
          LabelsPolicy.class,
          StatusBar.class,
          SharedDataItem.class,
          ActionSource.class,
          Chat.class,
          ImageLabel.class,
          ProgressBar.class,
          Rating.class,
          Share.class,
          SpecialExpresions.class,
          Appearance.class,
          Button.class,
          Behavior.class,
          ClusterStyle.class,
          Webview.class,
          FlipSwitch.class,
          PaymentGateway.class,
          AppInfo.class,
          Separator.class,
          Gallery.class,
          Geolocation.class,
          Icon.class,
          PanelBar.class,
          GeoPosition.class,
          Application.class,
          Page.class,
          HasSizeModel.class,
          TitleView.class,
          Defaults.class,
          Product.class,
          Marker.class,
          Gradient.class,
          FlashMessagesContainer.class,
          UpdatableObjectsContainer.class,
          PaymentGatewayResult.class,
          Validation.class,
          DataMappingItem.class,
          Spacing.class,
          Progress.class,
          ScreenSection.class,
          FloatingContainer.class,
          TextData.class,
          ImageData.class,
          ButtonData.class,
          RatingData.class,
          SelectAmountData.class,
          TextIconData.class,
          ProductData.class,
          ToggleWrapAction.class,
          MarkScrollEndAction.class,
          Action.class,
          PrevAction.class,
          DismissSplashScreenAction.class,
          WidgetAction.class,
          PanelCloseAction.class,
          InvalidateAction.class,
          ScrollToAction.class,
          ModalCloseAction.class,
          PushAction.class,
          ActionForWidget.class,
          SetFocusAction.class,
          CopyValueAction.class,
          ToggleSelectionAction.class,
          InitWithSharedDataAction.class,
          ReinitAction.class,
          PopAction.class,
          ShowFlashMessagesAction.class,
          OpenChatAction.class,
          ModalOpenWithStackAction.class,
          PanelToggleAction.class,
          PanelOpenAction.class,
          CallAction.class,
          SendEmailAction.class,
          ValidateAction.class,
          TrackAction.class,
          AssetsUpdateAction.class,
          SendSmsAction.class,
          GalleryOpenAction.class,
          ShowAlertAction.class,
          ReloadAction.class,
          ShareAction.class,
          OpenPaymentGatewayAction.class,
          DialAction.class,
          UpdateUserDataAction.class,
          ShowActionMenuAction.class,
          ReturnToRootAction.class,
          ApiAction.class,
          IndexAction.class,
          IncrementAction.class,
          ModalOpenAction.class,
          NextAction.class,
          DismissFlashMessagesAction.class,
          TrackerFirebase.class,
          TrackerGA.class,
          TrackerFacebook.class,
          Tracker.class,
          IndexerBranch.class,
          Indexer.class,
          IndexerFirebase.class,
          ProductVariantWidget.class,
          IGroupableWidget.class,
          StepIndicatorWidget.class,
          TagContainerWidget.class,
          BackButtonWidget.class,
          ISelectableWidget.class,
          InputWidget.class,
          SegmentToggleWidget.class,
          PickerLineWidget.class,
          RangeWidget.class,
          LinkWidget.class,
          ActiveLineWidget.class,
          PostWidget.class,
          SwitchGroupWidget.class,
          InfoWidget.class,
          VoucherWidget.class,
          SearchWidget.class,
          HeaderWidget.class,
          HtmlWidget.class,
          MapWidget.class,
          SetImageWidget.class,
          RatingWidget.class,
          SimpleImageWidget.class,
          ScreenWidget.class,
          CollapserWidget.class,
          ProductWidget.class,
          IValidatableWidget.class,
          MenuItemWidget.class,
          LayeredWidget.class,
          CarouselWidget.class,
          TitleValueDescriptionWidget.class,
          WidgetItem.class,
          SeparatorWidget.class,
          TitleWidget.class,
          BannerWidget.class,
          ButtonPairWidget.class,
          HasImageForPreloading.class,
          ParallaxImageWidget.class,
          FloatingWidget.class,
          OptionWidget.class,
          FloatingButtonWidget.class,
          CountWidget.class,
          TextFieldWidget.class,
          TagValueIconWidget.class,
          ButtonWidget.class,
          SelectAmountWidget.class,
          Templatable.class,
          Frame.class,
          Margin.class,
          Padding.class,
          TextAttributes.class,
          Line.class,
          Color.class,
          Alignment.class,
          Font.class,
          Background.class
  };
}
