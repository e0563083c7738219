/*
 * Describes a widget action that opens a menu, using nested ActionMenu and MenuItem types that
 * form a small tree. The action holds one menu, the menu holds an item id, an Alignment and a list
 * of items, and each item holds a title, type, id and Behavior. Jackson builds the tree from the
 * action_menu key. Each level writes itself to a Parcel and is rebuilt by its own CREATOR, with
 * the item list going through typed-list calls. Callers get a Gravity from getAlignmentGravity
 * instead of reading the alignment directly.
 */
package com.jalvivio.models.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import com.jalvivio.models.Behavior;
import com.jalvivio.models.appearance.Alignment;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowActionMenuAction extends WidgetAction {

    @JsonProperty(value = "action_menu")
    ActionMenu actionMenu;

    public ActionMenu getActionMenu() {
        return actionMenu;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.actionMenu, flags);
    }

    public ShowActionMenuAction() {
    }

    /**
     * Restores the menu right after the WidgetAction fields, matching writeToParcel.
     */
    protected ShowActionMenuAction(Parcel in) {
        super(in);
        this.actionMenu = in.readParcelable(ActionMenu.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShowActionMenuAction> CREATOR = new Parcelable.Creator<ShowActionMenuAction>() {
        @Override
        public ShowActionMenuAction createFromParcel(Parcel source) {
            return new ShowActionMenuAction(source);
        }

        @Override
        public ShowActionMenuAction[] newArray(int size) {
            return new ShowActionMenuAction[size];
        }
    };

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActionMenu implements Parcelable {

        @JsonProperty(value = "item_id")
        String itemId;

        @JsonProperty
        Alignment alignment;

        /**
         * Starts as an empty list, so JSON without an items key yields no items instead of null.
         * An explicit JSON null would still set the list to null.
         */
        @JsonProperty
        List<MenuItem> items = new ArrayList<>();

        /**
         * Returns Gravity.LEFT when no alignment is set. Otherwise it passes Gravity.LEFT to
         * Alignment.getGravity and returns that result.
         */
        public int getAlignmentGravity() {
            return alignment == null ? Gravity.LEFT : alignment.getGravity(Gravity.LEFT);
        }

        public String getItemId() {
            return itemId;
        }

        public Alignment getAlignment() {
            return alignment;
        }

        public List<MenuItem> getItems() {
            return items;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.itemId);
            dest.writeParcelable(this.alignment, flags);
            // writeTypedList stores the count and then each item's own fields, without class
            // names, so the reader must use MenuItem.CREATOR. A null list is written as a count of
            // -1.
            dest.writeTypedList(this.items);
        }

        public ActionMenu() {
        }

        protected ActionMenu(Parcel in) {
            this.itemId = in.readString();
            this.alignment = in.readParcelable(Alignment.class.getClassLoader());
            // createTypedArrayList rebuilds each item with MenuItem.CREATOR and returns null for a
            // list that was written as null.
            this.items = in.createTypedArrayList(MenuItem.CREATOR);
        }

        public static final Parcelable.Creator<ActionMenu> CREATOR = new Parcelable.Creator<ActionMenu>() {
            @Override
            public ActionMenu createFromParcel(Parcel source) {
                return new ActionMenu(source);
            }

            @Override
            public ActionMenu[] newArray(int size) {
                return new ActionMenu[size];
            }
        };

        /**
         * Has no JsonIgnoreProperties annotation, unlike the outer types. How unknown keys in an
         * item's JSON are handled is left to the mapper's own settings.
         */
        public static class MenuItem implements Parcelable {
            @JsonProperty
            String title;

            @JsonProperty
            String type;

            @JsonProperty(value = "item_id")
            String itemId;

            @JsonProperty
            Behavior behavior;

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getItemId() {
                return itemId;
            }

            public Behavior getBehavior() {
                return behavior;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes itemId, type, title and then behavior, an order that differs from the
                // field declarations. The Parcel constructor mirrors this order exactly.
                dest.writeString(this.itemId);
                dest.writeString(this.type);
                dest.writeString(this.title);
                dest.writeParcelable(this.behavior, flags);
            }

            public MenuItem() {
            }

            protected MenuItem(Parcel in) {
                this.itemId = in.readString();
                this.type = in.readString();
                this.title = in.readString();
                this.behavior = in.readParcelable(Behavior.class.getClassLoader());
            }

            public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
                @Override
                public MenuItem createFromParcel(Parcel source) {
                    return new MenuItem(source);
                }

                @Override
                public MenuItem[] newArray(int size) {
                    return new MenuItem[size];
                }
            };
        }

    }
}
