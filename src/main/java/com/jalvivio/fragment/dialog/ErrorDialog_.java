/*
 * Generated subclass that the show methods actually instantiate. onCreate fills the inherited
 * fields (configuration, the arguments, the bus) before the base lifecycle runs. The nested
 * builder gathers arguments into a bundle and attaches it to a new instance. The view and bean
 * holders support lookups by id and by class.
 */
package com.jalvivio.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.preferences.Configuration_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ErrorDialog_
    extends ErrorDialog
    implements HasViews, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is saved and put back afterwards, so the swap only covers
        // init_ and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so configuration, type and bus are already set when
        // the framework later calls onCreateDialog.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference dropped, internalFindViewById returns null until the next
        // onCreateView.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ErrorDialog_.FragmentBuilder_ builder() {
        return new ErrorDialog_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Every step here uses getActivity or the arguments, so it only works once the fragment is
        // attached, which holds by the time onCreate runs.
        configuration = new Configuration_(getActivity());
        injectFragmentArguments_();
        jalvivioBus = JalvivioBus_.getInstance_(getActivity());
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is read only when present. A missing key leaves the field at its current
            // value, which is null on a fresh instance.
            if (args_.containsKey("type")) {
                type = ((TYPE) args_.getSerializable("type"));
            }
            if (args_.containsKey("msg")) {
                msg = args_.getString("msg");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ErrorDialog_.FragmentBuilder_, ErrorDialog>
    {


        @Override
        public ErrorDialog build() {
            ErrorDialog_ fragment_ = new ErrorDialog_();
            // The args collected by setter calls such as type() become the fragment arguments,
            // which the framework keeps when it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ErrorDialog_.FragmentBuilder_ type(TYPE type) {
            args.putSerializable("type", type);
            return this;
        }

    }

}
