/*
 * Shows a non-cancelable alert after a failed request. The static show methods create the
 * generated ErrorDialog_ subclass. That subclass injects the configuration, the event bus and the
 * type before onCreateDialog picks the message and the button. For INIT, the retry button posts an
 * event that asks the screen to repeat its initialisation; every other type only gets a button
 * that closes the dialog.
 */
package com.jalvivio.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.OnScreenRepeatInitRequestEvent;
import com.jalvivio.preferences.Configuration_;

public class ErrorDialog extends DialogFragment {

	Configuration_ configuration;
	JalvivioBus jalvivioBus;

	TYPE type;
	String msg;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Setting this on the fragment stops a back press from dismissing the dialog, and the
		// builder flag sets the same on the dialog itself.
		setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.application_name)
		.setCancelable(false);
		
		// The raw error text is shown only against the development backend
		if (msg != null && "app-dev.platform.example".equals(configuration.baseUrl().get()))
		{
			builder.setMessage(msg);
		}
		else
		{
			builder.setMessage(R.string.gen_api_error);
		}
		
		
		// type must be set before the dialog is built, because switching on a null enum throws
		// NullPointerException. HOME and OTHER fall through to default, the same as SCREEN.
		switch (type) {
		case INIT:
			builder.setPositiveButton(R.string.gen_retry, (dialog, which) -> jalvivioBus.post(new OnScreenRepeatInitRequestEvent()));
			break;
			case SCREEN:
			default:
				builder.setPositiveButton(R.string.gen_ok, null);
				break;
		}
		
		return builder.create();
	}
	
	public static void show(FragmentActivity activity, ErrorDialog.TYPE type) {
		FragmentManager fm = activity.getSupportFragmentManager();
		// The tag lookup keeps at most one error dialog per fragment manager. showNow commits
		// synchronously, so a call made right after this one already finds the tag.
		if (fm.findFragmentByTag("ErrorDialog") == null) {

			ErrorDialog simpleProgressDialogFragment_= ErrorDialog_.builder()
					.type(type)
					.build();
			
		    simpleProgressDialogFragment_.showNow(fm, "ErrorDialog");
		}
	}

	public static void show(FragmentActivity activity, ErrorDialog.TYPE type, String msg) {
		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm.findFragmentByTag("ErrorDialog") == null) {

			ErrorDialog simpleProgressDialogFragment_= ErrorDialog_.builder()
					.type(type)
					.build();
			// The message is written straight to the field after build, not into the arguments
			// bundle, and onCreateDialog reads it from there.
			simpleProgressDialogFragment_.msg=msg;
		    simpleProgressDialogFragment_.showNow(fm, "ErrorDialog");
		}
	}	
	
	public static enum TYPE
	{
		INIT,HOME,SCREEN,OTHER
	}
}
