/*
 * Shows a spinner loading dialog from LoadingDialog inside a support DialogFragment, so the dialog
 * follows the fragment's lifecycle; onCreateDialog uses the resource ID when nonzero, else the
 * stored text.
 */
package com.ixvanex.mes.request.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {

    private CharSequence message;
    private int messageResId;

    public static MessageDialogFragment newInstance(CharSequence message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        // The text lives only in this field, not in the arguments bundle, so a copy recreated by
        // the system has no message.
        fragment.message = message;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated with its activity: no request will close this copy, so it closes itself.
        if (savedInstanceState != null) {
            // With showsDialog off, the fragment builds no dialog before it is removed.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(messageResId != 0){
            return LoadingDialog.createDialog(getActivity(), messageResId);
        }
        return LoadingDialog.createDialog(getActivity(), message);
    }
}
