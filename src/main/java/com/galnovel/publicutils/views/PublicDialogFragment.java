/*
 * Shows a loading dialog as a tagged DialogFragment and keeps at most one of them in an activity.
 * showDialog first dismisses any fragment found under TAG, then adds a new one whose arguments
 * carry the message string id. onCreateDialog reads that id into the dialog's text, and the dialog
 * is not cancelled by touches outside it.
 */
package com.galnovel.publicutils.views;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galnovel.publicutils.R;

/**
 * 加载中提示框，同一页面只显示一个
 */
public class PublicDialogFragment extends DialogFragment {

	private static final String TAG = "public_loading_dialog";

	public PublicDialogFragment() {
	}

	public static void showDialog(FragmentActivity activity, int msgId) {
		// A null or finishing activity gets no dialog.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dismissDialog(activity);
		PublicDialogFragment fragment = new PublicDialogFragment();
		Bundle args = new Bundle();
		args.putInt("msg", msgId);
		fragment.setArguments(args);
		// commitNowAllowingStateLoss adds the fragment at once, so a dismissDialog call right
		// after can find it by tag, and it does not throw after the activity's state is saved.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
	}

	public static void dismissDialog(FragmentActivity activity) {
		if (activity == null) {
			return;
		}
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
		if (fragment instanceof PublicDialogFragment) {
			((PublicDialogFragment) fragment).dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.progress_dialog);
		dialog.setContentView(R.layout.public_progressdialog);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).setText(getArguments().getInt("msg"));
		return dialog;
	}
}
