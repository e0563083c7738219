/*
 * Generated subclass that carries errorCode through the arguments bundle. Its builder puts the int
 * under "errorCode", and build attaches that bundle to a new instance. onCreate reads it back
 * before the base lifecycle runs, so the parent's onCreateDialog sees the value. A notifier, a
 * view reference and a bean map support lookups by id and by class.
 */
package com.jalvivio.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GooglePlayServicesErrorDialogFragment_
    extends GooglePlayServicesErrorDialogFragment
    implements HasViews, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in only for init_ and super.onCreate, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // errorCode is injected here, before super.onCreate, so the dialog built later uses the
        // value passed to the builder.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view makes internalFindViewById return null until a new view is created.
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GooglePlayServicesErrorDialogFragment_.FragmentBuilder_ builder() {
        return new GooglePlayServicesErrorDialogFragment_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView; otherwise it searches the
        // stored content view.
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
            // Without the key, errorCode stays at its current value, which is 0 on a fresh
            // instance.
            if (args_.containsKey("errorCode")) {
                errorCode = args_.getInt("errorCode");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GooglePlayServicesErrorDialogFragment_.FragmentBuilder_, GooglePlayServicesErrorDialogFragment>
    {


        @Override
        public GooglePlayServicesErrorDialogFragment build() {
            GooglePlayServicesErrorDialogFragment_ fragment_ = new GooglePlayServicesErrorDialogFragment_();
            // args holds what errorCode(int) put there, so building without that call yields an
            // instance whose errorCode stays 0.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GooglePlayServicesErrorDialogFragment_.FragmentBuilder_ errorCode(int errorCode) {
            args.putInt("errorCode", errorCode);
            return this;
        }

    }

}
