/*
 * Wraps the Google Play services error dialog for errorCode in a platform (non-androidx)
 * DialogFragment. The generated subclass fills errorCode from the arguments, and the request code
 * passed is 0.
 */
package com.jalvivio.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServicesErrorDialogFragment  extends DialogFragment {
	
    int errorCode;

	


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, 0);
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
	}

}
