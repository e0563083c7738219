/*
 * Shows and hides a blocking dialog that contains only a spinner, attached to the calling
 * fragment's child fragment manager. show and hide find it by the same tag, so both must be called
 * with the same fragment.
 */
package com.jalvivio.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SimpleProgressDialogFragment extends DialogFragment {
	
	public static void show(Fragment callingFragment) {
		final FragmentManager fm = callingFragment.getChildFragmentManager();
		// Repeated show calls reuse the dialog already present. showNow commits immediately, so a
		// hide right after it finds the dialog.
		if (fm.findFragmentByTag("SimpleProgressDialogFragment") == null) {
			final SimpleProgressDialogFragment simpleProgressDialogFragment_= SimpleProgressDialogFragment_.builder().build();
		    simpleProgressDialogFragment_.showNow(fm, "SimpleProgressDialogFragment");
		}
	}
	
	public static void hide(Fragment callingFragment) {
		final FragmentManager fm = callingFragment.getChildFragmentManager();
		// If no dialog with this tag exists, hide does nothing, so calling it twice or without a
		// prior show is harmless.
		if (fm.findFragmentByTag("SimpleProgressDialogFragment") != null){
			((SimpleProgressDialogFragment) fm.findFragmentByTag("SimpleProgressDialogFragment")).dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		
		// The body is a bare progress bar, with no title, message or buttons.
		final ProgressBar p = new ProgressBar(getActivity());
		builder.setView(p);
		builder.setCancelable(false);
		
		
		
		return builder.create();
	}



}
