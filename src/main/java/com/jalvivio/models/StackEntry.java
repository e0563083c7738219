/*
 * Records one navigation stack entry: fragment tag, screen id, modal id, tags, version, a
 * modal-start flag, and child panel entries linked back to their parent. putPanelScreen and
 * setScreenId keep panelScreens keyed by each child's current screen id. A panel added to an entry
 * takes that entry's modal id. Entries move as Parcelables: the parcel constructor reads modal id,
 * fragment tag, screen id, modal flag, tags and panels in the order writeToParcel writes them.
 * Panels themselves go through Java serialization.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.Logger;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StackEntry implements Serializable, Parcelable {
    public static final String TAG = "StackEntry";
    String fragmentTag;
    String screenId;
    int modalId;
    Set<String> tags = new HashSet<>();
    long version;
    boolean modalStart;
    /**
     * Child panels keyed by their screen id; each child's panelParent points back to this entry.
     */
    Map<String, StackEntry> panelScreens = new HashMap<>();
    /**
     * Set by putPanelScreen and the parcel constructor. setScreenId uses it to rekey this entry in
     * its parent's map.
     */
    StackEntry panelParent;

    public StackEntry() {
    }

    public StackEntry(String fragmentTag, String screenId, boolean modalStart) {
        this.fragmentTag = fragmentTag;
        this.screenId = screenId;
        this.modalStart = modalStart;
    }

    public StackEntry(String fragmentTag, String screenId) {
        this.fragmentTag = fragmentTag;
        this.screenId = screenId;
    }

    public boolean hasPanelByTag(String fragmentTag) {

        for (StackEntry screen: panelScreens.values()) {
            // A stored panel with a null fragmentTag makes this comparison throw
            // NullPointerException.
            if (screen.fragmentTag.equals(fragmentTag)) {
                return true;
            }
        }

        return false;
    }

    public void putPanelScreen(StackEntry panelScreen) {
        // The back link and the copied modal id tie the panel to this entry and its modal.
        panelScreen.panelParent = this;
        panelScreen.setModalId(getModalId());

        // drop older panels that share the new panel's fragment tag
        ArrayList<String> screens = new ArrayList<>();
        for (Map.Entry<String, StackEntry> entry: panelScreens.entrySet()) {
            if (entry.getValue().getFragmentTag().equals(panelScreen.fragmentTag)) {
                screens.add(entry.getKey());
            }
        }

        // Keys are collected first and removed in a second loop, because removing from the map
        // while walking its entrySet would throw ConcurrentModificationException.
        for (String key: screens) {
            panelScreens.remove(key);
        }

        Logger.log(Logger.PRIORITY.INFO,TAG,"Add panel panel screen %s remove old entries:%d",panelScreen,screens.size());
        // This put runs after the removals, so the new panel replaces any with the same tag.
        // Example: {s1: tagA} plus s2 with tagA leaves only {s2}. A panel with an existing screen
        // id overwrites that key.
        panelScreens.put(panelScreen.getScreenId(), panelScreen);
    }

    public void setScreenId(String screenId) {

        // For a panel, the parent's key moves from the old id to the new one. The removal needs
        // the old this.screenId, so the field is assigned last.
        if (panelParent != null){
            panelParent.panelScreens.remove(this.screenId);

            panelParent.panelScreens.put(screenId,this);
        }

        this.screenId = screenId;
    }


    protected StackEntry(Parcel in) {
        modalId = in.readInt();
        fragmentTag = in.readString();
        screenId = in.readString();
        // modalStart travels as an int, 1 for true.
        modalStart = in.readInt() == 1;
        ArrayList<String> tagList = new ArrayList<>();
        // Tags are read into a list and copied into the set, because Parcel stores them as a
        // string list.
        in.readStringList(tagList);
        tags.clear();
        tags.addAll(tagList);

        int panelSize = in.readInt();
        panelScreens = new HashMap<>(panelSize);
        for (int i=0; i<panelSize; i++) {
            String panelId = in.readString();
            // Each panel is rebuilt by Java deserialization. panelParent is then pointed at this
            // new entry, replacing whatever the deserialized copy held.
            StackEntry panelScreen = (StackEntry) in.readSerializable();
            panelScreen.panelParent = this;
            panelScreens.put(panelId, panelScreen);
        }
    }

    public static final Creator<StackEntry> CREATOR = new Creator<StackEntry>() {
        @Override
        public StackEntry createFromParcel(Parcel in) {
            return new StackEntry(in);
        }

        @Override
        public StackEntry[] newArray(int size) {
            return new StackEntry[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modalId);
        dest.writeString(fragmentTag);
        dest.writeString(screenId);
        dest.writeInt(modalStart ? 1 : 0);
        ArrayList<String> tag = new ArrayList<>(tags.size());
        tag.addAll(tags);
        dest.writeStringList(tag);

        // The count comes first, then key and panel pairs, matching the read loop in the parcel
        // constructor.
        dest.writeInt(panelScreens.size());
        for (Map.Entry<String, StackEntry> entry: panelScreens.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeSerializable(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public int getModalId() {
        return modalId;
    }

    public Map<String, StackEntry> getPanelScreens() {
        return panelScreens;
    }

    public String getScreenId() {
        return screenId;
    }

    public Set<String> getTags() {
        return tags;
    }

    public long getVersion() {
        return version;
    }

    public boolean hasPanel(String panelId) {
        return panelScreens.containsKey(panelId);
    }

    public boolean isModalStart() {
        return modalStart;
    }

    public void setModalId(int modalId) {
        this.modalId = modalId;
    }

    public void setModalStart(boolean modalStart) {
        this.modalStart = modalStart;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d digits in ASCII regardless of the device locale.
        return String.format(Locale.US,"frgTag:%s screenId:%s modalId:%d",
                fragmentTag, screenId, modalId);
    }
}
