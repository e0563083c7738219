package com.jalvivio.utils.screen;

import android.os.Bundle;
import android.util.Log;

import com.jalvivio.models.SharedDataItem;
import com.jalvivio.models.StackEntry;
import com.jalvivio.models.WidgetSelection;
import com.jalvivio.models.actions.InvalidateWidgetsAction;
import com.jalvivio.models.actions.ReloadAction;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.Util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Holds the navigation state: a list of modal stacks (last is topmost, each stack's top is its
 * last pushed screen), pending refresh, reload and widget-invalidate requests keyed by screen id,
 * and shared data items with the screen ids that reference them.
 */
public class ScreenStateSingleton implements Serializable {

    private HashMap<String, ReloadAction> reloadRequests = new HashMap<>();
    /**
     * A set, so repeated refresh pushes for the same screen collapse into one pending request.
     */
    private Set<String> refreshRequests = new HashSet<>();
    private Map<String, WidgetSelection> widgetInvalideRequest = new HashMap<>();
    private HashMap<String, SharedDataItem> sharedData = new HashMap<>();
    /**
     * Maps a screen id to the shared data ids assigned to it; one id may be listed under several
     * screens.
     */
    private HashMap<String, Set<String>> sharedDataToScreenMap = new HashMap<>();
    /**
     * Starts empty; getTopModalStack needs at least one stack, which addModal, clearScreenStack or
     * load must provide first.
     */
    private List<Stack<StackEntry>> modalStacks = new ArrayList<>();

    /** Clears non-permanent shared data from the given screen, or from all screens using it if screenId is null */
    private void clearSharedData(String sharedDataId, String screenId) {
        Set<String> screens = new HashSet<>();
        SharedDataItem sharedDataItem = getSharedData(sharedDataId);
        if (sharedDataItem == null) return;
        // Permanent items are never cleared here, not even from the screen sets.
        if (sharedDataItem.isPermanent()) return;

        // With no screen given, every screen whose set lists this id is collected.
        if (screenId == null) {
            for (String currentScreenId : sharedDataToScreenMap.keySet()) {
                if (sharedDataToScreenMap.get(currentScreenId).contains(sharedDataId)) {
                    screens.add(currentScreenId);
                }
            }
        } else {
            screens.add(screenId);
        }

        // Screens are collected first because setSharedData can add keys to sharedDataToScreenMap,
        // which must not happen while its key set is iterated. The first call removes the item
        // itself; later calls only drop the id from each screen's set.
        for (String currentScreenId : screens) {
            setSharedData(currentScreenId, sharedDataId, null);
        }
    }

    /** Find screen in any stack by screen id (panels are not searched)
     * @param screenId - screen id to find
     * @return stack entry or null if not found
     */
    private StackEntry getCentralScreen(String screenId){
        for(Stack<StackEntry> stack : modalStacks){
            for(StackEntry item : stack){
                // screenId must be non-null; only stack entries are compared, so a panel id never
                // matches.
                if( screenId.equals(item.getScreenId()) ) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Add modal to stack list. Top modal - last in list.
     * @return modal list
     */
    public Stack<StackEntry> addModal() {
        Stack<StackEntry> newModal = new Stack<>();
        modalStacks.add(newModal);
        return newModal;
    }

    public void clearScreenStack() {
        modalStacks.clear();
        modalStacks.add(new Stack<StackEntry>());
    }

    public void destroy(){
        //clear singleton instance so next call will create it again
        try {
            // Reads the private static field declared by ScreenStateSingleton_; on a plain
            // ScreenStateSingleton the lookup fails and is only logged. The object argument is
            // ignored for a static field.
            Field field = this.getClass().getDeclaredField("instance_");
            field.setAccessible(true);
            field.set(this, null);
        } catch (Exception e){
            Logger.log(e);
        }
    }

    public Set<String> getScreenSharedDataIds(String screenId) {
        // The empty set is stored on first access, so the returned set is live and additions by
        // callers change the mapping.
        Set<String> result = sharedDataToScreenMap.get(screenId);
        if (result == null) {
            result = new HashSet<>();
            sharedDataToScreenMap.put(screenId, result);
        }
        return result;
    }

    public SharedDataItem getSharedData(String id) {
        return sharedData.get(id);
    }

    /**
     * Find screen in any stack by fragment tag
     * @param tag - fragment tag
     * @return stack entry or null if not found. Include panels.
     */
    public StackEntry getStackEntry(String tag) {
        for (Stack<StackEntry> stack : modalStacks) {
            for (StackEntry entry : stack) {
                // Entry fragment tags must be non-null. Each entry is checked before its panels,
                // bottom stack first.
                if (entry.getFragmentTag().equals(tag)) {
                    return entry;
                } else {
                    for (StackEntry panel : entry.getPanelScreens().values()) {
                        if (panel.getFragmentTag().equals(tag)) {
                            return panel;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Find stack index by screen Id regardless of visibility. Like search in stacked fragments array.
     * @param screenId - screen id to find
     * @return stack position of first matched screen from bottom, or -1 if missed
     */
    public int getStackIdxByScreenId(String screenId){
        if(screenId == null){ return -1; }
        // The index runs across all stacks as one flattened list, bottom stack first. With stacks
        // [A, B] and [C], C is at 2.
        int i = 0;
        for (Stack<StackEntry> stack : modalStacks) {
            for (StackEntry entry : stack) {
                if( screenId.equals(entry.getScreenId()) ){
                    return i;
                }
                i++;
            }
        }
        return -1; //not found
    }

    /**
     * Return screenId which has the deep place from top.
     * If deep is greater than the screen count or stack is empty, an empty string is returned
     * @param deep - screen position from last
     * @return screenId
     */
    public String getTopScreenId(int deep) {
        if (modalStacks.size() > 0) {
            // deep 0 is the top of the topmost stack and counting continues into lower stacks.
            // With stacks [A, B] and [C], deep 1 gives B and deep 3 or more gives "". A negative
            // deep returns the top.
            int counter = 0;
            for (int stackCounter = modalStacks.size() - 1; stackCounter >= 0; stackCounter--) {
                Stack<StackEntry> stack = modalStacks.get(stackCounter);
                for (int deep2 = stack.size() - 1; deep2 >= 0; deep2--) {
                    StackEntry entry = stack.get(deep2);
                    if (counter >= deep) {
                        return entry.getScreenId();
                    }
                    counter++;
                }
            }
        }
        return "";
    }

    /**
     * Invalidate all screens if their version less than hierarchy version
     * @param version - jalvivio hierarchy version
     */
    public void invalidate(final long version) {
        for (Stack<StackEntry> stack : modalStacks) {
            for (StackEntry entry : stack) {
                // Strictly older only; an entry at the same version is left alone. Panels are
                // checked independently of their central screen.
                if( version > entry.getVersion() ){
                    pushRefreshRequest(entry.getScreenId());
                }
                for(StackEntry subScreen: entry.getPanelScreens().values()) {
                    if (version > subScreen.getVersion()) {
                        pushRefreshRequest(subScreen.getScreenId());
                    }
                }
            }
        }
    }

    /**
     * Mark invalidate request for all screens with invalidable widget
     * @param invalidateWidgetsActionModel - action model data
     */
    public void invalidateWidgets(InvalidateWidgetsAction invalidateWidgetsActionModel) {
        for (Stack<StackEntry> stack : modalStacks) {
            for (StackEntry entry : stack) {
                // Only stack entries are tested, not their panels.
                if( invalidateWidgetsActionModel.isIncluded(entry) ){
                    WidgetSelection selection = widgetInvalideRequest.get(entry.getScreenId());
                    if( selection == null ){
                        selection = new WidgetSelection();
                        widgetInvalideRequest.put(entry.getScreenId(), selection);
                    }
                    // Merging lets several invalidations for one screen accumulate until
                    // popInvalidateWidgetsRequest takes them.
                    selection.merge(invalidateWidgetsActionModel.getInvalidWidgetsSelection());
                }
            }
        }
    }

    /** Navigation method to check is screen anywhere in the top modal stack
     * @param screenId - screen id
     * @return is screen id on any screen of top modal stack or in its panel
     */
    public boolean isInTopModal(String screenId){
        // Only the topmost stack is searched; screenId must be non-null.
        Stack<StackEntry> topStack = getTopModalStack();
        //search
        for(StackEntry entry: topStack){
            if( screenId.equals(entry.getScreenId()) ){
                return true;
            } else if( entry.hasPanel(screenId) ) {
                return true;
            }
        }
        return false;
    }

    public boolean isLastScreenOnTopStack(String fragmentTag){
        if(modalStacks.isEmpty() || fragmentTag == null) return false;
        Stack<StackEntry> topStack = getTopModalStack();
        // True only when the topmost stack holds exactly one screen and its tag matches.
        if( topStack.size() != 1 ) return false;
        return fragmentTag.equals(topStack.peek().getFragmentTag());
    }

    /**
     * Navigation method to check is screen on top of the top modal stack
     * @param screenId - screen id
     * @return is screen id on top screen or in top screen panel
     */
    public boolean isOnTop(String screenId) {
        if( modalStacks.isEmpty() || screenId == null ){ return false; }
        Stack<StackEntry> stack = getTopModalStack();
        // An empty top stack counts as not on top; lower stacks are not consulted.
        if( stack.isEmpty() ){ return false; }
        StackEntry topScreen = stack.peek();
        return screenId.equals(topScreen.getScreenId()) || topScreen.hasPanel(screenId);
    }

    /**
     * Find on any stack new navigation method to check is screen on top (or on panel on top)
     * @param fragmentTag - screen unique identifier - fragment tag
     * @return is screen tag on top screen or in top screen panel
     */
    public boolean isOnTopByTag(String fragmentTag) {
        if( modalStacks.isEmpty() || fragmentTag == null ){ return false; }
        // Unlike isOnTop, the top entry of every stack and its panels are checked, topmost stack
        // first; empty stacks are skipped.
        for(int stackCounter = modalStacks.size() - 1; stackCounter >= 0; stackCounter-- ){
            Stack<StackEntry> stack = modalStacks.get(stackCounter);
            if( stack.isEmpty() ){ continue; }
            StackEntry topScreen = stack.peek();
            if( fragmentTag.equals(topScreen.getFragmentTag()) ){
                return true;
            }
            for(StackEntry subScreen: topScreen.getPanelScreens().values()){
                if( fragmentTag.equals(subScreen.getFragmentTag()) ){
                    return true;
                }
            }
        }
        return false;
    }

    public void load(Bundle state) {
        if (state != null) {
            Logger.log(Logger.PRIORITY.DEBUG, "ScreenStateSingleton", "Load state from bundle %d", hashCode());
            // Keys and the ArrayList element type must match what save writes. A count of 0 still
            // leaves one empty stack so getTopModalStack works; a null bundle leaves the current
            // stacks unchanged.
            int stacksCount = state.getInt("modals_count", 0);
            modalStacks.clear();
            if( stacksCount == 0 ){
                modalStacks.add(new Stack<StackEntry>());
            } else {
                for (int i = 0; i < stacksCount; i++) {
                    ArrayList<StackEntry> stackItems = (ArrayList<StackEntry>) state.getSerializable("stack" + i);
                    Stack<StackEntry> newStack = new Stack<>();
                    // A Stack iterates bottom first, so adding the saved list in order restores
                    // the original push order.
                    newStack.addAll(stackItems);
                    modalStacks.add(newStack);
                }
            }
        }
    }

    /**
     * Return top screen of the topmost non-empty stack.
     * @return top screen or null if all stacks are empty
     */
    public StackEntry peekScreen() {
        // Empty upper stacks are skipped, unlike popScreen, which looks only at the topmost stack.
        for(int i = modalStacks.size() - 1; i >= 0; i-- ) {
            Stack<StackEntry> topModal = modalStacks.get(i);
            if (!topModal.isEmpty()) {
                return topModal.peek();
            }
        }
        return null;
    }

    public void popRefreshRequest(String screenId) {
        Logger.log(Logger.PRIORITY.DEBUG, "Behavior", "screen(%s) pop refresh request", screenId);
        refreshRequests.remove(screenId);
    }

    /**
     * Retrieves and removes the head of this list.
     * @return head screen in last stack or null if top modal is empty
     */
    public StackEntry popScreen() {
        Stack<StackEntry> modal = getTopModalStack();
        return modal != null && !modal.isEmpty() ? modal.pop() : null;
    }

    public void pushRefreshRequest(String screenId) {
        Logger.log(Logger.PRIORITY.DEBUG, "Behavior", "screen(%s) push refresh request", screenId);
        refreshRequests.add(screenId);
    }

    /**
     * Inserts the element to the top of top modal list.
     * @param stackEntry entry
     */
    public void pushScreen(StackEntry stackEntry) {
        pushScreen(getTopModalStack(), stackEntry);
    }

    /** Put new panel screen id on central screen
     * @param centralScreenId - central screen id (or screen id with existed central panel)
     * @param panelScreenId - screen id for central screen panel
     * @param fragmentTag - fragment tag for screen id
     * @param tags - screen tags
     */
    public void putPanelScreenId(String centralScreenId, String panelScreenId, String fragmentTag, List<String> tags) {
        // centralScreenId must be non-null and tags non-null; only stack entries are searched for
        // the central screen.
        StackEntry centralScreen = getCentralScreen(centralScreenId);
        if(centralScreen == null){
            Logger.log(Logger.PRIORITY.WARN, "ScreenStateSingleton", "putPanelScreenId error. Empty central screen");
        } else {
            StackEntry panelScreen = new StackEntry(fragmentTag,panelScreenId);
            panelScreen.getTags().addAll(tags);
            centralScreen.putPanelScreen(panelScreen);
        }
    }

    public void releaseObsoleteSharedData() {

        // Keys are gathered first since removeSharedData deletes from sharedData, which cannot
        // change while its entry set is iterated.
        Set<String> removeKeys = new HashSet<>();

        for (Map.Entry<String, SharedDataItem> entry : sharedData.entrySet()) {
            if (entry.getValue().isRemoveAfterWakeup()) {
                removeKeys.add(entry.getKey());
            }
        }

        Log.i("ScreenStateSingleton", "releaseObsoleteSharedData " + removeKeys);

        for (String removeKey : removeKeys) {
            removeSharedData(removeKey);
        }
    }

    public void releaseScreenSharedData(StackEntry screen) {
        String screenId = screen.getScreenId();
        if( screenId != null ) {
            Logger.log(Logger.PRIORITY.DEBUG, "shared_memory", "Clear all shared data for screen %s", screenId);
            // Copied because clearSharedData removes ids from this same set while the loop runs.
            Set<String> assignedSharedData = new HashSet<>(getScreenSharedDataIds(screenId));
            for (String sharedDataId : assignedSharedData) {
                clearSharedData(sharedDataId, screenId);
            }
            // Non-null because getScreenSharedDataIds created the entry above; this also drops
            // permanent ids that clearSharedData kept.
            sharedDataToScreenMap.get(screenId).clear();
            // Panel screens release their own shared data recursively.
            for(StackEntry subscreen: screen.getPanelScreens().values()) {
                if (subscreen != null) {
                    releaseScreenSharedData(subscreen);
                }
            }
        }
    }

    /** Remove screen panel from screen object
     * @param centralScreenId - central screen id
     * @param panelScreenId - panel screen tag
     */
    public void removePanelScreenId(String centralScreenId, String panelScreenId) {
        if( centralScreenId == null ){ return; }
        StackEntry centralScreen = getCentralScreen(centralScreenId);
        if(centralScreen != null && panelScreenId != null){
            centralScreen.getPanelScreens().remove(panelScreenId);
        }
    }

    public SharedDataItem removeSharedData(String sharedDataId) {
        // The id is detached from every screen before the item is dropped; returns the removed
        // item or null.
        for (String name : this.sharedDataToScreenMap.keySet()) {
            Set<String> set = this.sharedDataToScreenMap.get(name);
            set.remove(sharedDataId);
        }

        return sharedData.remove(sharedDataId);
    }

    /**
     * Remove appropriate screens
     */
    public void removeTopModal() {
        // One stack: pop everything but its bottom screen, so four screens become one. Several
        // stacks: the topmost stack is dropped whole.
        if(this.modalStacks.size() == 1) {
            // single stack: keep only the bottom screen
            Stack<StackEntry> topStack = getTopModalStack();
            int botIdx = 1;
            int topIdx = topStack.size();
            if (topIdx > botIdx) {
                for (int i = botIdx; i < topIdx; i++) {
                    topStack.pop();
                }
            }
        } else if( this.modalStacks.size() > 1 ) {
            //remove the whole top stack
            this.modalStacks.remove(modalStacks.size() - 1);
        } else {
            getTopModalStack().clear();
        }
    }

    public void save(Bundle state) {
        Logger.log(Logger.PRIORITY.DEBUG, "ScreenStateSingleton", "Save state to bundle %d", hashCode());
        state.putInt("modals_count", modalStacks.size());
        int counter = 0;
        for (Stack<StackEntry> stack : modalStacks) {
            // Copied into an ArrayList because load casts each saved value back to ArrayList;
            // stack i is stored under "stack" + i.
            ArrayList<StackEntry> stackItems = new ArrayList<>(stack.size());
            stackItems.addAll(stack);
            state.putSerializable("stack" + counter, stackItems);
            counter++;
        }
    }

    /**
     * @param screenId - screen unique id
     * @return result - stacks have this screen id
     */
    boolean screenExist(String screenId){
        for (Stack<StackEntry> stack : modalStacks) {
            for (StackEntry entry : stack) {
                if( screenId.equals(entry.getScreenId()) ){
                    return true;
                }
                for(StackEntry panel: entry.getPanelScreens().values()){
                    if( screenId.equals(panel.getScreenId()) ){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Change model data could change backend because shared data with same id could be in different (not current) screens,
     * so we should know screen
     * @param screenId - initial screenId (where data is synced)
     * @param sharedDataId - shared data unique id
     * @param item - value or null to remove shared data
     */
    public void setSharedData(String screenId, String sharedDataId, SharedDataItem item) {
        if( item != null ) {
            SharedDataItem currentItem = sharedData.get(sharedDataId);
            if( currentItem == null ){
                Logger.log(Logger.PRIORITY.DEBUG, "shared_memory", "Set shared data %s", sharedDataId);
            } else {
                Logger.log(Logger.PRIORITY.DEBUG, "shared_memory", "Update shared data %s", sharedDataId);
                // An existing item keeps its original owner screen; the passed screenId is
                // replaced, so the update is recorded under that owner.
                screenId = currentItem.getOriginScreenId();
            }
            item.setOriginScreenId(screenId);
            sharedData.put(sharedDataId, item);
            getScreenSharedDataIds(screenId).add(sharedDataId);
        } else {
            Logger.log(Logger.PRIORITY.DEBUG, "shared_memory", "Clear shared data %s", sharedDataId);
            // Removal deletes the item globally but unlinks it only from the given screen's set.
            sharedData.remove(sharedDataId);
            getScreenSharedDataIds(screenId).remove(sharedDataId);
        }
    }

    public HashMap<String, SharedDataItem> getSharedData() {
        // Live map; changes made through it bypass the screen mapping.
        return sharedData;
    }

    /**
     * Inserts the element to the top of modal list.
     * @param modal - navigation stack
     * @param stackEntry entry
     */
    public void pushScreen(Stack<StackEntry> modal, StackEntry stackEntry) {
        modal.push(stackEntry);
    }

    /** Compare stack entry tags intersection with invalidate grouped action tags */
    public void invalidate(List<String> tags) {
        // Null or empty tags mark nothing.
        if (tags != null && !tags.isEmpty()) {
            for (Stack<StackEntry> stack : modalStacks) {
                for (StackEntry currentEntry : stack) {
                    //full screen
                    if (Util.existsIntersection(currentEntry.getTags(), tags)) {
                        pushRefreshRequest(currentEntry.getScreenId());
                    }
                    //subscreens
                    for(StackEntry subscreen: currentEntry.getPanelScreens().values()){
                        if( Util.existsIntersection(subscreen.getTags(), tags) ){
                            pushRefreshRequest(subscreen.getScreenId());
                        }
                    }
                }
            }
        }
    }

    public void releaseScreenSharedData(String screenId) {
        Logger.log(Logger.PRIORITY.DEBUG, "shared_memory", "Clear all shared data for screen %s", screenId);
        Set<String> assignedSharedData = new HashSet<>(getScreenSharedDataIds(screenId));
        for (String sharedDataId : assignedSharedData) {
            clearSharedData(sharedDataId, screenId);
        }
        sharedDataToScreenMap.get(screenId).clear();
    }

    /**
     * Mark screen in any stack with name param (any instance or version) for refresh request
     * @param screenId - screen id
     */
    public void invalidate(String screenId) {
        // Stops after the first match, whether a stack entry or a panel; entry screen ids must be
        // non-null.
        if (screenId == null || screenId.equals("")) {
            return;
        }
        for (Stack<StackEntry> stack : modalStacks) {
            for (StackEntry currentEntry : stack) {
                if (currentEntry.getScreenId().equals(screenId)) {
                    pushRefreshRequest(currentEntry.getScreenId());
                    return;
                }
                for(StackEntry subscreen: currentEntry.getPanelScreens().values()){
                    if( subscreen.getScreenId().equals(screenId) ){
                        pushRefreshRequest(subscreen.getScreenId());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Clear all application shared data
     */
    public void clearAllSharedData() {
        // Only the item map is cleared; the screen id sets in sharedDataToScreenMap are kept.
        this.sharedData.clear();
    }

    /**
     *
     * @return modalsList
     */
    public List<Stack<StackEntry>> getModalStacks() {
        return modalStacks;
    }

    /**
     * Calculate all screens on modalStacks.
     * @return count
     */
    public int getScreenCount() {
        int count = 0;
        for(Stack<StackEntry> stack : modalStacks){
            count += stack.size();
        }
        return count;
    }

    public Stack<StackEntry> getTopModalStack() {
        // Throws when no stack exists; see modalStacks.
        return modalStacks.get(modalStacks.size() - 1);
    }

    public boolean hasInvalidateWidgetsRequest(String id) {
        return widgetInvalideRequest.containsKey(id);
    }

    public boolean hasRefreshRequest(String id) {
        return refreshRequests.contains(id);
    }

    public boolean hasReloadRequest(String id) {
        return this.reloadRequests.containsKey(id);
    }

    public boolean isStacksEmpty() {
        return this.getScreenCount() == 0;
    }

    public WidgetSelection popInvalidateWidgetsRequest(final String id) {
        return widgetInvalideRequest.remove(id);
    }

    public ReloadAction popReloadRequest(String id) {
        return this.reloadRequests.remove(id);
    }

    public void pushReloadRequest(ReloadAction reloadActionModel) {
        // One pending reload per screen id; a newer action replaces an older one.
        this.reloadRequests.put(reloadActionModel.getScreenId(), reloadActionModel);
    }
}
