/*
 * Displays the messages of a FlashMessagesContainer one after another, crossfading between them.
 * handleShowAction fills a stack with messages picked by item id and by tag, and starts showNext
 * if nothing is showing. showNext pops a message, queues a Handler message that calls showNext
 * again once the message's ttl has passed, fades out the current child and adds the new one
 * through addNewMsg. handleDismissAction drops matching messages from the stack and moves past the
 * current one at once. bind must supply the container and the screen context before a show action
 * has any effect, and the update methods keep that container in sync.
 */
package com.jalvivio.view.screen;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.models.FlashMessage;
import com.jalvivio.models.FlashMessagesContainer;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.UpdatableObjectsContainer;
import com.jalvivio.models.actions.DismissFlashMessagesAction;
import com.jalvivio.models.actions.ShowFlashMessagesAction;
import com.jalvivio.utils.DebugToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Shows flash messages one at a time from a stack. Each stays for its ttl, then the next is
 * popped. Create instances through FlashMessagesContainerView_, which assigns jalvivioBus.
 */
public class FlashMessagesContainerView extends LinearLayout
        implements UpdatableObjectsContainer<FlashMessagesContainer> {

    /**
     * This field is dereferenced in onAttachedToWindow and onDetachedFromWindow, so it must be
     * non-null before the view is attached.
     */
    JalvivioBus jalvivioBus;

    FlashMessagesContainer flashMessagesContainer;
    /**
     * Holds the message whose view is on screen. It is null while nothing is shown, and also
     * during a crossfade, from the start of showNext until addNewMsg runs.
     */
    FlashMessage currentMsg = null;
    /**
     * Holds the pending messages; the last one pushed is shown first.
     */
    Stack<FlashMessage> stack = new Stack<>();
    ScreenContext screenContext;
    /**
     * Every message on this handler uses what = 0 and means the current message's ttl has run out;
     * hasMessages(0) and removeMessages(0) rely on that.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            showNext();
        }
    };

    public FlashMessagesContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void prepareView() {
        setLayoutTransition(new LayoutTransition());
        setClipToPadding(false);
        setClipChildren(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        jalvivioBus.unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        jalvivioBus.register(this);
    }

    private void showNext() {
        // New views are inserted at index 0, so child 0 is the one currently shown.
        View prev = getChildCount() > 0 ? getChildAt(0) : null;
        currentMsg = null;
        FlashMessage msg = null;
        if (!stack.isEmpty()) {
            msg = stack.pop();

            // A message with no widgets, or one no longer in the container, is skipped by
            // recursing to the next entry. The recursive call does its own fade-out, so this call
            // must return, and no ttl timer is set for a skipped message.
            if (msg.getWidgets().isEmpty()) {
                DebugToast
                        .show(getContext(), "Ve flash zprave neni zadny widget");
                showNext();
                return;
            }
            if (!flashMessagesContainer.getFlashMessages().contains(msg)) {
                // ve stacku je nejaka smetavka - pokazme se furt o jednu
                showNext();
                return;
                
            }
            // The timer is queued before the fade-out starts, so the ttl counts from this point,
            // including the fade time.
            handler.sendEmptyMessageDelayed(0, msg.getTtl()); // schovat po ttl

        }
        // When the stack was empty, msg is null, so the current view is only faded out and
        // removed, which leaves the container empty.
        if (prev != null) {
            Animation out = AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.fade_out);
            final FlashMessage finalMsg = msg;
            out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The last child, the oldest one, is removed only after its fade ends;
                    // finalMsg may be null, in which case nothing replaces it.
                    FlashMessagesContainerView.this
                            .removeViewAt(getChildCount() - 1);
                    addNewMsg(finalMsg);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            prev.startAnimation(out);
        } else {
            addNewMsg(msg);
        }

    }

    /**
     * Builds a FlashMessageView for msg, binds it with the stored screen context, starts the
     * flash_msg_in animation and inserts it at index 0. A null msg leaves the children unchanged
     * and currentMsg null.
     */
    private void addNewMsg(final FlashMessage msg) {
        if (msg != null) {
            FlashMessageView newView = FlashMessageView_
                    .build(getContext());

            newView.bind(screenContext, msg);

            newView.startAnimation(AnimationUtils.loadAnimation(
                    getContext(), R.anim.flash_msg_in));
            addView(newView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // currentMsg becomes non-null only here, once the view is actually added.
            currentMsg = msg;

        }

    }

    /**
     * Replaces the queue rather than adding to it, and does nothing until bind has set a
     * container. Messages named by item id are pushed first, then tag matches in container order,
     * so tag matches are shown first. For example, ids [a, b] plus a tag match c give the stack
     * [a, b, c], which shows c, then b, then a.
     */
    public void handleShowAction(ShowFlashMessagesAction action) {
        if (flashMessagesContainer == null) {
            return;
        }
        stack.removeAllElements();
        if (action.getItemIds() != null) {
            for (String itemId : action.getItemIds()) {
                FlashMessage msg = flashMessagesContainer
                        .getMessage(itemId);
                if (msg != null) {
                    stack.add(msg);
                }
            }
        }
        if (action.getTags() != null && !action.getTags().isEmpty()) {
            List<FlashMessage> tmp = new ArrayList<>();
            for (FlashMessage msg : flashMessagesContainer
                    .getFlashMessages()) {
                // The tmp check only avoids duplicates among tag matches; a message already pushed
                // by item id can be pushed again here.
                if (msg.hasTagsIntersection(action.getTags()) &&
                        !tmp.contains(msg)) {
                    tmp.add(msg);
                }

            }
            for (FlashMessage msg : tmp) {
                stack.add(msg);
            }

        }
        // Showing starts only when nothing is on screen and no ttl timer is pending; otherwise the
        // refilled stack is picked up when the current timer fires.
        if (currentMsg == null && !handler.hasMessages(0)) {
            showNext();
        }

    }

    /**
     * Collects item ids from the action's ids and from the container's messages that carry one of
     * its tags, and removes those messages from the pending stack. If the message on screen is
     * among them, its timer is cancelled and the next message comes up at once. The tag branch
     * needs a bound container.
     */
    public void handleDismissAction(DismissFlashMessagesAction action) {
        Set<String> toRemove = new HashSet<>();
        if (action.getItemIds() != null) {
            toRemove.addAll(action.getItemIds());
        }
        if (action.getTags() != null) {
            toRemove.addAll(flashMessagesContainer.getItemIds(action
                    .getTags()));
        }
        
        Iterator<FlashMessage> iterator = stack.iterator();
        while (iterator.hasNext()) {
            if (toRemove.contains(iterator.next().getItemId())) {
                iterator.remove();
            }
        }

        if (currentMsg != null && toRemove.contains(currentMsg.getItemId())) {
            // hide curent one now
            handler.removeMessages(0); // remove timer
            showNext();
        }
    }
    

    /**
     * Only stores the references; nothing is shown until a show action arrives.
     */
    public void bind(ScreenContext screenContext, FlashMessagesContainer flashMessagesContainer) {
        this.flashMessagesContainer = flashMessagesContainer;
        this.screenContext = screenContext;
    }

    /**
     * Builds a new map on each call, keyed by item id, holding the container and each of its
     * messages; the map is empty when nothing is bound.
     */
    @Override
    public Map<String, Object> getUpdatableObjects() {
        Map<String, Object> map = new HashMap<>();
        if (flashMessagesContainer != null) {
            map.put(flashMessagesContainer.getItemId(),
                    flashMessagesContainer);
            for (FlashMessage msg : flashMessagesContainer.getFlashMessages()) {
                map.put(msg.getItemId(), msg);
            }
        }
        return map;
    }

    /**
     * Swaps in the new container and keeps the current screen context; the stack and the message
     * on screen are left as they are.
     */
    public void onHandleReplace(FlashMessagesContainer flashMessagesContainer) {
        bind(screenContext, flashMessagesContainer);
        
    }

    /**
     * Removes each message of the given container from the pending stack and from the bound
     * container's list, matched by equals; the message on screen is not touched.
     */
    public void onHandleRemove(FlashMessagesContainer flashMessagesContainer) {
        for(FlashMessage fm: flashMessagesContainer.getFlashMessages()) {
            stack.remove(fm);
            this.flashMessagesContainer.getFlashMessages().remove(fm);
        }
        
    }

    /**
     * Delegates the merge to the bound container, so a container must have been bound first.
     */
    @Override
    public void handleAppendUpdate(FlashMessagesContainer updatedContainer, boolean overwriteExisting) {
        flashMessagesContainer.handleAppendUpdate(updatedContainer, overwriteExisting);
        
    }

    /**
     * Delegates the removal to the bound container, which must already be set.
     */
    @Override
    public void handleRemoveUpdate(FlashMessagesContainer updatingContainer) {
        flashMessagesContainer.handleRemoveUpdate(updatingContainer);
    }

}
