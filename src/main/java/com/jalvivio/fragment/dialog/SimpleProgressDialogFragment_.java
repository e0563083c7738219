/*
 * Generated subclass that show instantiates through its builder. It has no arguments or beans to
 * inject, so onCreate only swaps the view notifier around the base lifecycle. The stored content
 * view and the bean map back lookups by id and by class.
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

public final class SimpleProgressDialogFragment_
    extends SimpleProgressDialogFragment
    implements HasViews, BeanHolder
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is saved and restored after super.onCreate, so the swap
        // stays limited to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SimpleProgressDialogFragment_.FragmentBuilder_ builder() {
        return new SimpleProgressDialogFragment_.FragmentBuilder_();
    }

    /**
     * Nothing to inject, because this fragment takes no arguments and no beans.
     */
    private void init_(Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // A null reference, before the view exists or after onDestroyView, makes every lookup
        // return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps whatever view super returns so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        // The map is keyed by class, so it holds one bean per class and a second put replaces the
        // first.
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SimpleProgressDialogFragment_.FragmentBuilder_, SimpleProgressDialogFragment>
    {


        @Override
        public SimpleProgressDialogFragment build() {
            SimpleProgressDialogFragment_ fragment_ = new SimpleProgressDialogFragment_();
            // args stays empty because this builder has no setters, but it is still attached as
            // the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
