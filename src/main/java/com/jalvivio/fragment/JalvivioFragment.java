/*
 * Registers the fragment with jalvivioBus in onStart and unregisters it in onStop, so its
 * subscribed handlers receive events only while started.
 */
package com.jalvivio.fragment;

import androidx.fragment.app.Fragment;

import com.jalvivio.event.JalvivioBus;

public abstract class JalvivioFragment extends Fragment {

    JalvivioBus jalvivioBus;

    @Override
    public void onStart() {
        jalvivioBus.register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        jalvivioBus.unregister(this);
        super.onStop();
    }

}
