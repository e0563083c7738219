/*
 * Creates DataStreamManager instances. When rootFragment is a BeanHolder, the first call creates
 * one instance for that holder, stores it there and returns it on later calls. For any other root,
 * every call returns a new instance.
 */
package com.jalvivio.singletons;

import android.content.Context;

import org.androidannotations.api.bean.BeanHolder;

public final class DataStreamManager_
    extends DataStreamManager
{
    private Context context_;
    private Object rootFragment_;

    private DataStreamManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static DataStreamManager_ getInstance_(Context context, Object rootFragment) {
        if (rootFragment instanceof BeanHolder) {
            BeanHolder holder = ((BeanHolder) rootFragment);
            DataStreamManager_ instance = holder.getBean(DataStreamManager_.class);
            if (instance == null) {
                instance = new DataStreamManager_(context, rootFragment);
                holder.putBean(DataStreamManager_.class, instance);
                instance.init_();
            }
            return instance;
        } else {
            return new DataStreamManager_(context, rootFragment);
        }
    }

    private void init_() {
        // Copies the constructor's context into the inherited @RootContext field.
        context = context_;
    }

}
