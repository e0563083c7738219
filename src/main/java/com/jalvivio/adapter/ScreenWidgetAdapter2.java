/*
 * Turns a list of screen sections into one flat list of widgets for a vlayout
 * VirtualLayoutManager, and builds a layout helper for each block (start spacer, header, section
 * grid, footer, end spacer) in the same order. makeFlatStructure does the rebuild. It then derives
 * the per-widget height map, the group map, the feed templates and the adapter ids.
 * onCreateViewHolder and onBindViewHolder turn each flat widget into a view chosen by its encoded
 * view type. The zoom index drives both feed column counts and template appearance. setContext and
 * setScreenContext must be called before setCollection or any rebuild, and onStart/onStop register
 * the adapter on the bus so measured heights can replace the estimates.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ScreenWidgetHeightEvent;
import com.jalvivio.models.Collection;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.FillPolicy;
import com.jalvivio.models.Group;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.ScreenFeedSection;
import com.jalvivio.models.ScreenSection;
import com.jalvivio.models.Spacing;
import com.jalvivio.models.TemplateWidget;
import com.jalvivio.models.WidgetsCollection;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.models.widgets.IGroupableWidget;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.models.widgets.SeparatorWidget;
import com.jalvivio.models.widgets.Templatable;
import com.jalvivio.singletons.StatSingleton;
import com.jalvivio.singletons.StatSingleton_;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.DebugToast;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.TwoKeyHashMap;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.widget_views.ActiveLineWidgetView_;
import com.jalvivio.widget_views.BackButtonWidgetView_;
import com.jalvivio.widget_views.BannerWidgetView_;
import com.jalvivio.widget_views.BarcodeReaderWidgetView_;
import com.jalvivio.widget_views.ButtonPairWidgetView_;
import com.jalvivio.widget_views.ButtonWidgetView_;
import com.jalvivio.widget_views.CarouselWidgetView_;
import com.jalvivio.widget_views.CollapserWidgetView_;
import com.jalvivio.widget_views.CountWidgetView_;
import com.jalvivio.widget_views.DynamicContentWidgetView_;
import com.jalvivio.widget_views.FloatingButtonWidgetView_;
import com.jalvivio.widget_views.HeaderWidgetView_;
import com.jalvivio.widget_views.HtmlWidgetView_;
import com.jalvivio.widget_views.ImageUploaderWidgetView_;
import com.jalvivio.widget_views.InfoWidgetView_;
import com.jalvivio.widget_views.InputWidgetView_;
import com.jalvivio.widget_views.KeyboardCodeReaderWidgetView_;
import com.jalvivio.widget_views.LayeredWidgetView_;
import com.jalvivio.widget_views.LinkWidgetView_;
import com.jalvivio.widget_views.MapWidgetView_;
import com.jalvivio.widget_views.MenuItemWidgetView_;
import com.jalvivio.widget_views.OptionWidgetView_;
import com.jalvivio.widget_views.ParallaxImageWidgetView_;
import com.jalvivio.widget_views.PickerLineWidgetView_;
import com.jalvivio.widget_views.PostWidgetView_;
import com.jalvivio.widget_views.ProductVariantWidgetView_;
import com.jalvivio.widget_views.ProductWidgetView_;
import com.jalvivio.widget_views.RangeWidgetView_;
import com.jalvivio.widget_views.RatingWidgetView_;
import com.jalvivio.widget_views.SearchWidgetView_;
import com.jalvivio.widget_views.SegmentToggleWidgetView_;
import com.jalvivio.widget_views.SelectAmountWidgetView_;
import com.jalvivio.widget_views.SeparatorWidgetView;
import com.jalvivio.widget_views.SeparatorWidgetView_;
import com.jalvivio.widget_views.SetImageWidgetView_;
import com.jalvivio.widget_views.SimpleImageWidgetView_;
import com.jalvivio.widget_views.StepIndicatorWidgetView_;
import com.jalvivio.widget_views.SwitchGroupWidgetView_;
import com.jalvivio.widget_views.TagContainerWidgetView_;
import com.jalvivio.widget_views.TagOptionWidgetView_;
import com.jalvivio.widget_views.TagValueIconWidgetView_;
import com.jalvivio.widget_views.TextFieldWidgetView_;
import com.jalvivio.widget_views.TitleValueDescriptionWidgetView_;
import com.jalvivio.widget_views.TitleWidgetView_;
import com.jalvivio.widget_views.UnknownWidgetView_;
import com.jalvivio.widget_views.VoucherWidgetView_;
import com.jalvivio.widget_views.WidgetView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Items are the entries of the widgets list, and each entry in layoutHelpers covers a consecutive
 * run of those items, so the two lists must always be built in step.
 */
public class ScreenWidgetAdapter2 extends VirtualLayoutAdapter<ScreenWidgetAdapter2.WidgetViewHolder> {

    /**
     * Set through setContext rather than the constructor; it is used to build views and to convert
     * between dp and px, so it must be set before any rebuild or view creation.
     */
    private Context context;

    /**
     * Looked up in setContext; onStart and onStop register and unregister this adapter so that
     * onScreenWidgetHeight receives events.
     */
    private JalvivioBus jalvivioBus;

    private StatSingleton statSingleton;


    /**
     * Only the vertical value is read, and only "middle" changes anything: it makes
     * onCreateViewHolder wrap each view in a centering RelativeLayout.
     */
    private Alignment alignment = new Alignment("left", "top");

    /**
     * Rebuilt by makeFlatStructure. In VERTICAL setup it is a one-item linear helper, then per
     * section an optional single helper for the header, one grid helper for its visible widgets
     * and an optional single helper for the footer, then a closing one-item linear helper.
     */
    private List<LayoutHelper> layoutHelpers;

    /**
     * Only VERTICAL adds the start and end spacer items and gives items MATCH_PARENT width; the
     * other values size items by content or by the parent width.
     */
    private SETUP setup = SETUP.VERTICAL;

    /**
     * widgets
     */
    private List<ScreenWidget> widgets = new ArrayList<>();

    /**
     * widgety seskupené podle groupId
     */
    private HashMap<String, List<IGroupableWidget>> groupedWidgetsMap;

    /**
     * sekce, obsahují widgety
     * sekce muže obsahovat hlavičku a patičku
     */
    private List<ScreenSection> sections = new ArrayList<>();

    /**
     * Pushed to every view on bind; toggleDebugMode cycles through the enum values.
     */
    private DEBUG_MODES debugMode;

    /**
     * mapa itemId:height velikosti widgetů
     */
    private HashMap<String, Integer> widgetsHeightMap = new HashMap<>();

    /**
     * Keyed by the feed section's itemId plus the template id. Lookups pass the widget's parentId,
     * which works because setParentId gives each direct section child the section's itemId.
     */
    private TwoKeyHashMap<TemplateWidget> templatesMap = new TwoKeyHashMap<>();

    /**
     * mapa grid helperů pro feed sekce
     */
    private HashMap<String, GridLayoutHelper> feedSectionHelpersMap = new HashMap<>();

    /**
     * Supplies the zoom index and records each widget's wrapped state during makeFlatStructure, so
     * it must be non-null before any rebuild.
     */
    private ScreenContext screenContext;


    /**
     * The value -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so until setParentSize is called,
     * layout params built from these fields behave as match-parent.
     */
    private int parentWidthPx = -1;
    private int parentHeightPx = -1;

    /**
     * Chooses the template appearance and the feed column count. It is also folded into the view
     * type, so a different zoom gives different view types and therefore fresh views.
     */
    private int zoomIdx = 0;

    /**
     * každý adapter má svoje unikátní separatorové widgety
     */
    private SeparatorWidget startEmptySpace = SeparatorWidget.getEmptySpaceInstance("start_space" + hashCode());
    /**
     * Both spacers are inserted only in VERTICAL setup, as the first and last flat items. Their
     * heights come from setStartEmptySpace and setEndEmptySpace, and makeFlatStructure(true)
     * resets them to zero.
     */
    private SeparatorWidget endEmptySpace = SeparatorWidget.getEmptySpaceInstance("end_space" + hashCode());

    /**
     * init replaces the default helpers with a single LinearLayoutHelper until the first
     * makeFlatStructure call supplies the real ones.
     */
    public ScreenWidgetAdapter2(VirtualLayoutManager layoutService) {
        super(layoutService);

        init();
    }

    /**
     * Accumulator written by computeYOffset and reset by getWidgetYOffset, so each offset query
     * must start with a reset.
     */
    private int sum = 0;

    /**
     * Adds the height of each non-wrapped widget that comes before the match and returns true once
     * the match is reached, leaving the offset in sum. Example: for the list [start spacer 0px, A
     * 120px, B 80px] and target B, sum becomes 0 + 120 = 120.
     */
    private boolean computeYOffset(String itemId, List<ScreenWidget> widgets) {
        for (ScreenWidget w : widgets) {
            if (itemId.equals(w.getItemId())) return true;
            if (!w.isWrapped()) sum += widgetsHeightMap.get(w.getItemId());
        }

        return false;
    }

    /**
     * Delegates to the int overload using the widget's type id.
     */
    public static <WIDGET_CLASS extends ScreenWidget> WidgetView<WIDGET_CLASS> createView(Context context, WIDGET_CLASS widget) {
        return createView(context, widget.getTypeId());
    }

    /**
     * Strips the appearance subtype from the id and maps the remaining base type to a generated
     * view builder. The id given here is the encoded view type from getItemViewType, which is why
     * the subtype has to be removed.
     */
    public static WidgetView createView(Context context, int widgetTypeId) {

        WidgetView widgetView;

        switch (ScreenUtils.getWidgetTypeWithoutAppearanceSubtype(widgetTypeId)) {

            case 3:
                widgetView = HeaderWidgetView_.build(context);
                break;

            case 22:
                widgetView = InfoWidgetView_.build(context);
                break;

            case 6:
                widgetView = TextFieldWidgetView_.build(context);
                break;

            case 13:
                widgetView = SegmentToggleWidgetView_.build(context);
                break;

            case 19:
                widgetView = SwitchGroupWidgetView_.build(context);
                break;

            case 4:
                widgetView = OptionWidgetView_.build(context);
                break;

            case 32:
                widgetView = StepIndicatorWidgetView_.build(context);
                break;

            case 5:
                widgetView = LinkWidgetView_.build(context);
                break;

            case 26:
                widgetView = BackButtonWidgetView_.build(context);
                break;

            case 23:
                widgetView = SeparatorWidgetView_.build(context);
                break;

            case 16:
                widgetView = InputWidgetView_.build(context);
                break;

            case 2:
                widgetView = VoucherWidgetView_.build(context);
                break;

            case 24:
                widgetView = SetImageWidgetView_.build(context);
                break;

            case 9:
                widgetView = ProductVariantWidgetView_.build(context);
                break;

            case 25:
                widgetView = TitleWidgetView_.build(context);
                break;

            case 11:
                widgetView = ButtonWidgetView_.build(context);
                break;

            case 27:
                widgetView = ButtonPairWidgetView_.build(context);
                break;

            case 28:
                widgetView = HtmlWidgetView_.build(context);
                break;

            case 40:
                widgetView = SelectAmountWidgetView_.build(context);
                break;

            case 35:
                widgetView = SimpleImageWidgetView_.build(context);
                break;

            case 31:
                widgetView = ActiveLineWidgetView_.build(context);
                break;

            case 36:
                widgetView = TitleValueDescriptionWidgetView_.build(context);
                break;

            case 30:
                widgetView = CountWidgetView_.build(context);
                break;

            case 37:
                widgetView = MapWidgetView_.build(context);
                break;

            case 38:
                widgetView = ProductWidgetView_.build(context);
                break;

            case 34:
                widgetView = MenuItemWidgetView_.build(context);
                break;

            case 17:
                widgetView = PickerLineWidgetView_.build(context);
                break;

            case 41:
                widgetView = SearchWidgetView_.build(context);
                break;

            case 42:
                widgetView = RangeWidgetView_.build(context);
                break;

            case 43:
                widgetView = BannerWidgetView_.build(context);
                break;

            case 44:
                widgetView = ParallaxImageWidgetView_.build(context);
                break;

            case 45:
                widgetView = LayeredWidgetView_.build(context);
                break;

            case 46:
                widgetView = CollapserWidgetView_.build(context);
                break;

            case 47:
                widgetView = PostWidgetView_.build(context);
                break;

            case 48:
                widgetView = CarouselWidgetView_.build(context);
                break;

            case 49:
                widgetView = FloatingButtonWidgetView_.build(context);
                break;

            case 50:
                widgetView = TagValueIconWidgetView_.build(context);
                break;

            case 51:
                widgetView = TagContainerWidgetView_.build(context);
                break;

            case 52:
                widgetView = RatingWidgetView_.build(context);
                break;

            case 53:
                widgetView = ImageUploaderWidgetView_.build(context);
                break;

            case 54:
                widgetView = TagOptionWidgetView_.build(context);
                break;

            case 55:
                widgetView = BarcodeReaderWidgetView_.build(context);
                break;

            case 56:
                widgetView = KeyboardCodeReaderWidgetView_.build(context);
                break;

            case 57:
                widgetView = DynamicContentWidgetView_.build(context);
                break;

            // Any type id not listed above gets the unknown-widget view instead of failing.
            default:
                widgetView = UnknownWidgetView_.build(context);
                break;
        }

        return widgetView;
    }

    /**
     * Walks every widget of every section, nested ones included, and appends groupable widgets
     * with a non-null groupId to that group's list. The map is not cleared here, so callers clear
     * it first, and the order inside a group follows HashMap iteration, not screen order.
     */
    private void fillGroupedWidgetsMap() {

        HashMap<String, ScreenWidget> allWidgetsMap = getAllWidgetMap();

        for (ScreenWidget widget : allWidgetsMap.values()) {
            if (widget instanceof IGroupableWidget) {
                IGroupableWidget groupableWidget = (IGroupableWidget) widget;

                Group group = groupableWidget.getGroup();

                if (group != null) {
                    if (group.getGroupId() != null) {
                        List<IGroupableWidget> groupedWidgets = groupedWidgetsMap.get(group.getGroupId());
                        if (groupedWidgets == null) {
                            groupedWidgets = new ArrayList<>();
                            groupedWidgetsMap.put(group.getGroupId(), groupedWidgets);
                        }
                        groupedWidgets.add(groupableWidget);
                    }
                }
            }
        }
    }

    /**
     * v ids se neopakují stejná čísla
     */
    private void fillWidgetAdapterItemIdList(List<ScreenWidget> widgets) {
        // Counts, per view type, how many widgets without a stable id have been given an id so far
        // in this pass.
        SparseIntArray viewTypes = new SparseIntArray();
        // Ids already given to widgets without a stable id in this pass.
        HashSet<Long> ids = new HashSet<>();

        int idx = 0;
        for (ScreenWidget widget : widgets) {
            int position = idx++;

            // The itemId's String hash is masked to its low 32 bits, so a negative hash does not
            // sign-extend, and a fixed constant is ORed into the upper bits. The same itemId
            // therefore gets the same adapter id on every rebuild.
            if (widget.isHasStableId()) {
                widget.setArtificalId(0xf0f0f0f00000000L | (0xffffffffL & widget.getItemId().hashCode()));
            } else {

                // idx advances for every widget, so the position passed here is the widget's
                // adapter position.
                int viewType = getItemViewType(position);

                // The number of earlier widgets without a stable id that share this view type.
                int count = viewTypes.get(viewType, 0);

                long id = widget.getItemIntId();

                // On a collision the id is XORed with the count and then probed upward until free.
                // Example: two widgets of the same view type both with int id 7: the first keeps 7
                // (count 0), and the second tries 7 ^ 1 = 6 and keeps 6 if it is free.
                if (ids.contains(id)) id ^= (long) count;

                while (ids.contains(id)) id++;

                ids.add(id);

                widget.setArtificalId(id);


                // The count is raised only after this widget's id is fixed, so the next widget of
                // the same type uses the new count.
                viewTypes.put(viewType, count + 1);
            }
        }
    }

    /**
     * orientace a šířka položek adapteru
     */
    public enum SETUP {
        VERTICAL,
        HORIZONTAL,
        HORIZONTAL_WRAP_CONTENT
    }

    /**
     * naplní mapu odhadovaných výšek widgetů v px
     */
    private void fillWidgetsHeightMap(Set<ScreenWidget> widgetSet) {

        for (ScreenWidget widget : widgetSet) {

            // The widget's estimate in dp is stored as rounded px under its itemId. It replaces
            // any earlier value, and measured heights from onScreenWidgetHeight later replace it
            // in turn.
            widgetsHeightMap.put(widget.getItemId(), ConversionUtils.dp2roundPx(context, widget.getHeightEstimation(screenContext)));
        }
    }

    /**
     * Runs from the constructor, before any observer is attached, which RecyclerView.Adapter
     * requires for setHasStableIds.
     */
    private void init() {
        layoutHelpers = new ArrayList<>();

        groupedWidgetsMap = new HashMap<>();

        setHasStableIds(true);

        List<LayoutHelper> helpers = new ArrayList<>();
        helpers.add(new LinearLayoutHelper());

        setLayoutHelpers(helpers);

        debugMode = DEBUG_MODES.none;
    }

    public List<ScreenSection> getSections() {
        return sections;
    }

    /**
     * nahrazuje widgety adapteru a přepočítá výšky a skupiny
     */
    public void setWidgets(List<ScreenWidget> widgets) {
        // Replaces the flat list directly; layout helpers and adapter ids are not rebuilt here.
        this.widgets = widgets;

        groupedWidgetsMap.clear();

        Set<ScreenWidget> widgetSet = ScreenUtils.extractsWidgets(widgets);

        widgetsHeightMap.clear();

        fillWidgetsHeightMap(widgetSet);
        // The group map is filled from the sections through getAllWidgetMap, not from the list
        // passed in.
        fillGroupedWidgetsMap();

        notifyDataSetChanged();

    }

    /**
     * A null collection, or one with no sections, leaves an empty section list. The rebuild with
     * true also zeroes the spacer sizes, and media are prefetched before the change is announced.
     */
    public void setCollection(Collection collection) {
        sections = new ArrayList<>();

        if (collection != null && collection.getSections() != null) {
            sections = collection.getSections();
        }

        makeFlatStructure(true);
        prefetchMedia();

        notifyDataSetChanged();
    }

    public void setContext(Context context) {
        this.context = context;
        jalvivioBus = JalvivioBus_.getInstance_(context);
        statSingleton = StatSingleton_.getInstance_(context);
    }

    /**
     * Each section adds its widgets, nested ones included, to one shared set, so each instance is
     * counted once. The result is keyed by itemId, and of two widgets with the same itemId the one
     * seen later in set order wins. A new map is built on every call.
     */
    public HashMap<String, ScreenWidget> getAllWidgetMap() {

        HashMap<String, ScreenWidget> widgetsMap = new HashMap<>();
        Set<ScreenWidget> allWidgets = new HashSet<>();

        for (ScreenSection s : sections) {
            s.getAllWidgets(allWidgets);
        }

        for (ScreenWidget w : allWidgets) {
            widgetsMap.put(w.getItemId(), w);
        }

        return widgetsMap;
    }

    /**
     * Never returns null; for a known group it returns the stored list itself, not a copy.
     */
    public List<IGroupableWidget> getGroupWidgets(Group group) {
        if (group == null || group.getGroupId() == null || !groupedWidgetsMap.containsKey(group.getGroupId()))
            return new ArrayList<>();

        return groupedWidgetsMap.get(group.getGroupId());
    }

    @Override
    public int getItemCount() {
        return widgets == null ? 0 : widgets.size();
    }

    @Override
    public long getItemId(int position) {

        // A position past the end gets id 0 instead of throwing.
        return (position < widgets.size()) ? widgets.get(position).getArtificalId() : 0;
    }

    /**
     * zkusí najít pozici widgetu ve struktuře adapteru, pokud se nepodaří, -1
     */
    public int getItemIdPosition(String widgetId) {
        // Searches only the flat list and returns the first match, so a widget nested inside a
        // container is not found.
        for (int c = 0; c < widgets.size(); c++) {
            if (widgets.get(c).getItemId().equals(widgetId)) return c;
        }

        return -1;
    }

    /**
     * Combines the widget's type, its template id and the zoom index into one view type. For a
     * templated widget whose template is found, the zoom index wraps by the template's number of
     * appearances: zoomIdx 3 with 2 appearances gives 1. If the template is missing, the raw
     * zoomIdx is used.
     */
    @Override
    public int getItemViewType(int position) {

        ScreenWidget widget = getWidgetAt(position);

        String templateId = null;

        int localZoomIdx = zoomIdx;

        if (widget instanceof Templatable) {
            templateId = ((Templatable) widget).getTemplateId();

            TemplateWidget templateWidget = templatesMap.get(widget.getParentId(), templateId);

            if (templateWidget != null)
                localZoomIdx = zoomIdx % templateWidget.getAppearance().size();
        }

        int finalType = ScreenUtils.makeWidgetTypeWithAppearanceSubtype(widget, templateId, localZoomIdx);

        return finalType;
    }

    /**
     * najde ScreenWidget na pozici
     */
    public ScreenWidget getWidgetAt(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position < 0 || position >= widgets.size()) return null;
        return widgets.get(position);
    }

    /**
     * Returns -1 when the id is not in the flat list. Heights come from widgetsHeightMap, so the
     * result mixes estimates and measured values.
     */
    public int getWidgetYOffset(String widgetId) {

        sum = 0;

        boolean found = computeYOffset(widgetId, widgets);

        return found ? sum : -1;
    }

    /**
     * zjistí, jestli je některá sekce ScreenFeedSection
     */
    public boolean hasFeedSection() {
        for (ScreenSection section : sections) {
            if (section instanceof ScreenFeedSection) return true;
        }

        return false;
    }

    /**
     * ze sekcí sestaví plochý seznam widgetů a k nim layout helpery
     */
    public void makeFlatStructure(boolean clearSpaces) {

        // Only setCollection passes true; appending and removing keep the current spacer sizes.
        if (clearSpaces) {
            startEmptySpace.getFrame().set(0f, 0f);
            endEmptySpace.getFrame().set(0f, 0f);
        }

        widgets.clear();
        templatesMap.clear();
        layoutHelpers.clear();
        feedSectionHelpersMap.clear();

        List<ScreenWidget> wrappedWidgets = new ArrayList<>();

        if (setup == SETUP.VERTICAL) {
            widgets.add(startEmptySpace);
            // A zero divider height and an item count of 1 make this helper cover just the spacer.
            layoutHelpers.add(new LinearLayoutHelper(0,1));
        }


        if (sections != null) {
            for (ScreenSection section : sections) {
                if (section.getHeaderWidget() != null) {
                    ScreenWidget headerWidget = section.getHeaderWidget();
                    // The header gets the section as its parent so template lookups by parentId
                    // resolve against this section.
                    setParentId(headerWidget, section.getItemId());

                    widgets.add(headerWidget);
                    layoutHelpers.add(new SingleLayoutHelper());

                    // This counts the raw widget list, so a section whose widgets are all null or
                    // wrapped still marks its header.
                    if (section.getWidgets().size() > 0) {
                        section.getHeaderWidget().setIsHeader(true);
                    }
                }

                // A column count of zero or less falls back to a single column.
                int columnCount = section.getColumnCount() > 0 ? section.getColumnCount() : 1;

                // The item count given here is only provisional; it is replaced by the count of
                // widgets actually added.
                GridLayoutHelper sectionWidgetsHelper = new GridLayoutHelper(columnCount, section.getWidgets().size());

                if (section instanceof ScreenFeedSection) {
                    // Only feed sections contribute templates, and their grid helper is remembered
                    // so setZoomIdx can later change its span count.
                    templatesMap.putAll(section.getItemId(), ((ScreenFeedSection) section).getTemplateWidgets());
                    feedSectionHelpersMap.put(section.getItemId(), sectionWidgetsHelper);
                }

                Spacing spacing = section.getSpacing();

                if (spacing != null) {
                    sectionWidgetsHelper.setGap(ConversionUtils.dp2roundPx(context, spacing.getHorizontal(), 0));
                    sectionWidgetsHelper.setVGap(ConversionUtils.dp2roundPx(context, spacing.getVertical(), 0));
                }

                // Turned off so that a partly filled last row keeps the per-column width instead
                // of stretching across the row.
                sectionWidgetsHelper.setAutoExpand(false);

                Padding padding = section.getPadding();

                if (padding != null) {

                    // The vertical spacing is added to the bottom padding. Example: 8dp of padding
                    // plus 12dp of spacing gives 20dp, converted to px.
                    float bottomDpPadding = section.getSpacing() != null ? section.getSpacing().getVertical()
                        : 0;

                    float leftPx = ConversionUtils.dp2roundPx(context, padding.getLeft());
                    float topPx = ConversionUtils.dp2roundPx(context, padding.getTop());
                    float rightPx = ConversionUtils.dp2roundPx(context, padding.getRight());
                    float bottomPx = ConversionUtils.dp2roundPx(context, padding.getBottom() + bottomDpPadding);

                    sectionWidgetsHelper.setPadding((int) leftPx,(int) topPx,(int) rightPx,(int) bottomPx);
                }

                // Null and wrapped widgets are left out of this count, because the helper must
                // cover exactly the items appended to the flat list; otherwise the helpers after
                // it would cover the wrong positions.
                int validWidgetsCount = 0;

                for (ScreenWidget widget : section.getWidgets()) {
                    if (widget == null) continue;// null widgety se přeskočí

                    if (!widget.isWrapped()) {
                        widgets.add(widget);
                        setParentId(widget, section.getItemId());
                        validWidgetsCount++;
                    } else {
                        // Wrapped widgets stay out of the flat list but are passed on below so
                        // they are included in height estimation.
                        wrappedWidgets.add(widget);
                    }
                }

                sectionWidgetsHelper.setItemCount(validWidgetsCount);

                layoutHelpers.add(sectionWidgetsHelper);

                if (section.getFooterWidget() != null) {
                    widgets.add(section.getFooterWidget());
                    layoutHelpers.add(new SingleLayoutHelper());

                    if (section.getWidgets().size() > 0) {
                        section.getFooterWidget().setIsFooter(true);
                    }

                    setParentId(section.getFooterWidget(), section.getItemId());
                }

            }
        }

        if (setup == SETUP.VERTICAL) {
            widgets.add(endEmptySpace);
            layoutHelpers.add(new LinearLayoutHelper(0,1));
        }

        //kontrola duplicitních itemId
        Set<String> widgetIds = new HashSet<>();

        // Every flat item, spacers included, has its wrapped state recorded before the duplicate
        // check.
        for (ScreenWidget widget : widgets) {

            screenContext.saveWidgetWrappedState(widget);

            if (widget.getItemId() == null) {//widgety bez itemId se nekontrolují
                continue;
            }

            // Duplicates are only logged; both widgets stay in the list.
            if (widgetIds.contains(widget.getItemId()))
                Logger.log(Logger.PRIORITY.ERROR, "ScreenWidgetAdapter2", "Duplicita " + widget.getItemId());
            else
                widgetIds.add(widget.getItemId());
        }

        widgetsHeightMap.clear();
        groupedWidgetsMap.clear();

        // The derived maps are filled only after the flat list is final, and the adapter ids come
        // last because they read view types through getItemViewType, which needs templatesMap to
        // be filled.
        Set<ScreenWidget> widgetSet = ScreenUtils.extractsWidgets(widgets);
        ScreenUtils.getWidgets(widgetSet, wrappedWidgets);

        fillWidgetsHeightMap(widgetSet);
        fillGroupedWidgetsMap();
        fillWidgetAdapterItemIdList(widgets);
        setLayoutHelpers(layoutHelpers);

        // feedSectionHelpersMap has just been replaced with new helpers, so the zoom is applied
        // again to set their span counts.
        setZoomIdx(screenContext.getZoomIdx());
    }

    /**
     * Removes each widget from the flat list and the height map, then removes the whole list from
     * the matching section and rebuilds with the spacer sizes kept. Widgets are matched by equals.
     */
    public void removeWidgets(String sectionItemId, List<ScreenWidget> listWidgets) {

        for (ScreenWidget widget : listWidgets) {

            String widgetId = widget.getItemId();

            ScreenWidget screenWidget = getAllWidgetMap().get(widgetId);

            widgets.remove(screenWidget);

            widgetsHeightMap.remove(widgetId);

            groupedWidgetsMap.remove(widgetId);
        }


        for (ScreenSection section : sections) {
            if (section.getItemId().equals(sectionItemId)) {
                section.getWidgets().removeAll(listWidgets);

                makeFlatStructure(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Applied recursively: a container's inner widgets get the container's itemId as their parent.
     * Example: section S holds collection C, which holds widget W, so C gets S and W gets C.
     */
    private void setParentId(ScreenWidget widget, String parentId) {
        widget.setParentId(parentId);

        if (widget instanceof WidgetsCollection) {
            Set<ScreenWidget> parentWidgets = new HashSet<>();

            ((WidgetsCollection) widget).getAllWidgets(parentWidgets);

            for (ScreenWidget w : parentWidgets) {
                setParentId(w, widget.getItemId());
            }
        }
    }

    /**
     * Heights for the new widgets are estimated first, then the rebuild re-estimates all of them.
     * When no section id matches, nothing changes apart from those height entries.
     */
    public void appendWidgetsToSection(String sectionItemId, List<ScreenWidget> widgets) {

        Set<ScreenWidget> _widgets = ScreenUtils.extractsWidgets(widgets);

        fillWidgetsHeightMap(_widgets);

        for (ScreenSection section : sections) {
            if (section.getItemId().equals(sectionItemId)) {

                section.getWidgets().addAll(widgets);

                makeFlatStructure(false);

                prefetchMedia();

                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(WidgetViewHolder holder, int position) {

        ScreenWidget widget = widgets.get(position);

        TemplateWidget templateWidget = null;

        if (widget instanceof Templatable) {
            String templateId = ((Templatable) widget).getTemplateId();

            // Resolved through the parentId set in makeFlatStructure. If no template is found, a
            // debug toast is shown and binding goes on with null.
            templateWidget = templatesMap.get(widget.getParentId(), templateId);

            if (templateWidget == null) {
                DebugToast.show(context, "template %s not found", templateId);
            }
        }

        // The holder's context, parent size and setup are set before bind because bind reads them.
        holder.setScreenContext(screenContext);
        holder.setParentSize(parentWidthPx, parentHeightPx);
        holder.setSetup(setup);
        holder.bind(widget, templateWidget, zoomIdx);
        holder.getWidgetView().setDebugMode(debugMode);
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the encoded value from getItemViewType; createView removes the appearance
        // subtype before choosing the view.
        WidgetView widgetView = createView(context, viewType);

        RecyclerView.LayoutParams lp;

        // The default branch covers HORIZONTAL, where the width is the current parent width.
        switch (setup) {
            case VERTICAL:
                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case HORIZONTAL_WRAP_CONTENT:
                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            default:
                lp = new RecyclerView.LayoutParams(parentWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
        }

        widgetView.setLayoutParams(lp);

        View envelop = null;

        // The wrapper centers the view and is given the parent's height, so with "middle" the item
        // fills that height and the widget sits in its middle.
        if (alignment.getVertical().equals("middle")) {
            envelop = new RelativeLayout(context);

            RelativeLayout.LayoutParams envelopLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            envelopLp.addRule(RelativeLayout.CENTER_IN_PARENT);

            ((RelativeLayout) envelop).addView(widgetView, envelopLp);

            envelop.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, parentHeightPx));
        }


        // When a wrapper exists it becomes the holder's item view, while widgetView still points
        // at the inner widget.
        WidgetViewHolder holder = new WidgetViewHolder(widgetView, envelop);

        return holder;
    }

    public ScreenWidgetAdapter2 setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public void setEndEmptySpace(int endOffPx) {
        Logger.log(Logger.PRIORITY.DEBUG, "ScreenWidgetAdapter2", "setEndEmptySpace %d px", endOffPx);
        setEmptySpace(endEmptySpace, endOffPx);
    }

    public DEBUG_MODES getDebugMode() {
        return debugMode;
    }

    /**
     * Covers only the flat list, so wrapped widgets are not prefetched here.
     */
    private void prefetchMedia() {
        for (ScreenWidget w : widgets) {
            w.prefetchMedia(context);
        }
    }

    /**
     * Builds the full map on each call, so nested widgets are found too, at the cost of walking
     * every section.
     */
    public ScreenWidget getWidget(String widgetId) {
        HashMap<String, ScreenWidget> widgetMap = getAllWidgetMap();
        return widgetMap.get(widgetId);
    }

    /**
     * A measured height replaces the estimate for that itemId; events arrive only between onStart
     * and onStop.
     */
    @Subscribe
    public void onScreenWidgetHeight(ScreenWidgetHeightEvent screenWidgetHeightEvent) {
        widgetsHeightMap.put(screenWidgetHeightEvent.getItemId(), screenWidgetHeightEvent.getHeight());
    }

    /**
     * Needs setContext to have run first, because that is where the bus is obtained.
     */
    public void onStart() {
        jalvivioBus.register(this);
    }

    public void onStop() {
        jalvivioBus.unregister(this);
    }

    /**
     * Returns true only when either size actually changed. Existing views are not rebound here;
     * the new size reaches holders on their next bind or creation.
     */
    public boolean setParentSize(int newWidth, int newHeight) {

        if (parentHeightPx != newHeight || parentWidthPx != newWidth) {
            parentWidthPx = newWidth;
            parentHeightPx = newHeight;

            return true;
        }

        return false;
    }

    /**
     * Also applies the context's zoom index to the feed grid helpers that already exist.
     */
    public void setScreenContext(final ScreenContext screenContext) {
        this.screenContext = screenContext;

        setZoomIdx(screenContext.getZoomIdx());
    }

    public void setStartEmptySpace(int startOffPx) {
        Logger.log(Logger.PRIORITY.DEBUG, "ScreenWidgetAdapter2", "setStartEmptySpace %d px %s", startOffPx, setup.name());
        setEmptySpace(startEmptySpace, startOffPx);
    }

    /**
     * In VERTICAL setup the spacer takes the given px as a dp height with no width; in any other
     * setup it collapses to 0x0. A live view registered under the spacer's id is told the new size
     * right away.
     */
    private void setEmptySpace(SeparatorWidget separatorWidget, int occupationSpacePx) {
        Frame f = separatorWidget.getFrame();

        if (setup == SETUP.VERTICAL) {
            f.setHeight(ConversionUtils.px2dp(context, occupationSpacePx));
            f.setWidth(null);
        } else {
            f.setHeight(0f);
            f.setWidth(0f);
        }

        SeparatorWidgetView separatorWidgetView = SeparatorWidgetView.get(separatorWidget.getItemId());

        if (separatorWidgetView != null) {
            separatorWidgetView.onNewSpaceSize(new SeparatorWidgetView.SetNewEmptySpaceEvent(ConversionUtils.px2dp(context, occupationSpacePx), separatorWidget.getItemId()));
        }
    }

    /**
     * Takes effect at the next makeFlatStructure and for newly created holders, so it must be set
     * before setCollection for the spacers to appear.
     */
    public void setSetup(SETUP setup) {
        this.setup = setup;
    }

    /**
     * Changes the span count of each feed section's grid helper but does not notify the adapter.
     * Feed sections with a null itemId are skipped.
     */
    public void setZoomIdx(int zoomIdx) {
        this.zoomIdx = zoomIdx;

        for (ScreenSection section : sections) {
            if (section instanceof ScreenFeedSection) {

                if (section.getItemId() == null) continue;

                GridLayoutHelper helper = feedSectionHelpersMap.get(section.getItemId());
                if (helper != null) {

                    int columnCount = ((ScreenFeedSection) section).getColumnCount(zoomIdx);

                    helper.setSpanCount(columnCount);
                }
            }
        }
    }

    /**
     * Remembers the item id, template id and zoom index of its last bind.
     */
    static class WidgetViewHolder<WIDGET extends ScreenWidget> extends RecyclerView.ViewHolder {

        WidgetView<WIDGET> widgetView;

        int parentHeightPx;
        int parentWidthPx;
        int zoomIdx = -1;
        String itemId, templateId;
        ScreenContext screenContext;

        SETUP setup;

        View envelop;

        WidgetViewHolder(WidgetView<WIDGET> widgetView, View envelop) {
            super(envelop == null ? widgetView : envelop);

            this.widgetView = widgetView;
            this.envelop = envelop;
        }

        void setParentSize(int newWidth, int newHeight) {
            parentWidthPx = newWidth;
            parentHeightPx = newHeight;
        }

        public void bind(final WIDGET screenWidget, TemplateWidget templateWidget, int zoomIdx) {

            String itemId = screenWidget.getItemId();

            // A missing item id or template id is replaced by a fixed placeholder string, so the
            // stored fields are never null.
            if (itemId == null) itemId = "asd4asedqads4";

            String templateWidgetId = templateWidget == null ? "asd4asedqads4" : templateWidget.getItemId();

            if (templateWidgetId == null)
                templateWidgetId = "asd4asedqads4";

            this.itemId = itemId;
            this.templateId = templateWidgetId;

            this.zoomIdx = zoomIdx;

            // True for any widget that is not wrapped, whatever its kind.
            final boolean isScreenWidgetOtherThanHeader = !screenWidget.isWrapped();

            widgetView.bind(screenContext, screenWidget, parentWidthPx);

            ViewGroup.LayoutParams lp = widgetView.getLayoutParams();

            // A wrapped widget is hidden and given a 0x0 size so it takes up no space in its
            // helper.
            widgetView.setVisibility(screenWidget.isWrapped() ?

                    View.GONE : View.VISIBLE);

            if (isScreenWidgetOtherThanHeader) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = setup == SETUP.VERTICAL ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = 0;
                lp.width = 0;
            }

            // A non-null value on an axis makes that axis take the parent size, whatever the value
            // is, overriding the sizes set just above.
            if (screenWidget.getFillPolicy() != null) {
                FillPolicy fillPolicy = screenWidget.getFillPolicy();

                if (fillPolicy.getHorizontal() != null) {
                    lp.width = parentWidthPx;
                }

                if (fillPolicy.getVertical() != null) {
                    lp.height = parentHeightPx;
                }
            }

            widgetView.setLayoutParams(lp);

            // The template appearance is applied only when one exists for this zoom index;
            // otherwise a debug toast is shown.
            if (templateWidget != null) {
                if (templateWidget.getAppearance(zoomIdx) != null) {
                    widgetView.bindTemplate(templateWidget, zoomIdx, false);
                } else {
                    DebugToast.show(widgetView.getContext(), "chybi appearance pro zoomIdx %d", zoomIdx);
                }
            }

            if (screenWidget instanceof Templatable) {
                Templatable templatable = (Templatable) screenWidget;

                if (templateWidget != null) {
                    // Feed data is mapped onto the view through the template's data mapping, so it
                    // needs the template.
                    widgetView.bindFeedData(templateWidget.getDataMapping(), templatable.getProductData());
                } else {
                    DebugToast.show(widgetView.getContext(), "chybi template ");
                }
            }
        }

        WidgetView getWidgetView() {
            return widgetView;
        }

        public void onRecycled() {
            getWidgetView().onRecycled();
        }

        public void setScreenContext(final ScreenContext screenContext) {
            this.screenContext = screenContext;
        }

        void setSetup(SETUP setup) {
            this.setup = setup;
        }
    }

    public void setDebugMode(DEBUG_MODES mode) {
        debugMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Moves to the next enum value and wraps from the last back to the first. For example, with
     * three modes ordinal 2 becomes (2 + 1) % 3 = 0.
     */
    public void toggleDebugMode() {
        setDebugMode(DEBUG_MODES.values()[(debugMode.ordinal() + 1) % DEBUG_MODES.values().length]);
    }


    @Override
    public void onViewRecycled(WidgetViewHolder holder) {
        // Lets the base adapter finish its recycling before the widget view releases its own
        // state.
        super.onViewRecycled(holder);
        holder.onRecycled();
    }
}
