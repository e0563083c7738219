/*
 * Wires a FileRequest for a given Context by creating a FileRestClient_ and then calling init so
 * the request uses its rest template. It takes no singletons, and each getInstance_ call builds a
 * new request.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.FileRestClient_;

public final class FileRequest_
        extends FileRequest {


    private Context context_;
    private Object rootFragment_;

    private FileRequest_(Context context) {
        context_ = context;
        init_();
    }

    private FileRequest_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FileRequest_ getInstance_(Context context) {
        return new FileRequest_(context);
    }

    public static FileRequest_ getInstance_(Context context, Object rootFragment) {
        return new FileRequest_(context, rootFragment);
    }

    /**
     * The client must exist before init, because init reads its rest template.
     */
    private void init_() {
        restClient = new FileRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
