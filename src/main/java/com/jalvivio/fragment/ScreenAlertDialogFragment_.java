/*
 * Wires ScreenAlertDialogFragment's dependencies and state. Before super.onCreate registers on the
 * bus, onCreate reads the Alert from the arguments, obtains actionExecutor and jalvivioBus, and
 * restores the two screen ids. FragmentBuilder_ stores the Alert as a parcelable under "alert" and
 * creates this subclass with those arguments. The ids are saved in onSaveInstanceState so a
 * recreated dialog keeps them even though show() is not called again. Both bus handlers are
 * redeclared with @Subscribe here and delegate to the parent.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.Alert;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScreenAlertDialogFragment_
        extends ScreenAlertDialogFragment
        implements HasViews, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class. putBean replaces any earlier entry for the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ and super.onCreate run, and the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run before super.onCreate, which registers jalvivioBus.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Callers set the Alert through alert() and then call build().
     */
    public static ScreenAlertDialogFragment_.FragmentBuilder_ builder() {
        return new ScreenAlertDialogFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so internalFindViewById can search it. It may be null if the parent creates no
        // content view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is destroyed return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are read first and saved state last, and all three steps finish before
        // super.onCreate registers jalvivioBus.
        injectFragmentArguments_();
        actionExecutor = ScreenActionExecutor_.getInstance_(getActivity(), this);
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments or no "alert" key, alert stays null.
        if (args!= null) {
            if (args.containsKey("alert")) {
                alert = ((Alert) args.getParcelable("alert"));
            }
        }
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation, parentScreenId keeps the value that show() set.
        if (savedInstanceState == null) {
            return ;
        }
        parentScreenId = savedInstanceState.getString("parentScreenId");
        screenId = savedInstanceState.getString("screenId");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both ids are saved because they are not in the arguments and would otherwise be lost on
        // recreation.
        outState.putString("parentScreenId", parentScreenId);
        outState.putString("screenId", screenId);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class with no stored bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Subscribe
    @Override
    public void onScreenAction(ScreenActionEvent event) {
        super.onScreenAction(event);
    }

    @Subscribe
    @Override
    public void onSendValue(SendValueToEvent event) {
        super.onSendValue(event);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ScreenAlertDialogFragment_.FragmentBuilder_, ScreenAlertDialogFragment>
    {

        public ScreenAlertDialogFragment build() {
            ScreenAlertDialogFragment_ fragment_ = new ScreenAlertDialogFragment_();
            // The shared args bundle carries the Alert under the key that injectFragmentArguments_
            // reads.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ScreenAlertDialogFragment_.FragmentBuilder_ alert(Alert alert) {
            args.putParcelable("alert", alert);
            return this;
        }

    }

}
