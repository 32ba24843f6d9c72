package com.lorrevel.zigbeelock.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevel.zigbeelock.R;

/**
 * Asks whether to register by phone or by e-mail. Taps on btn_register_phone and
 * btn_register_email go to the listener, which dismisses the dialog.
 */
public class RegisterSelectorDialogFragment extends DialogFragment {
    private View.OnClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        root.findViewById(R.id.btn_register_phone).setOnClickListener(listener);
        root.findViewById(R.id.btn_register_email).setOnClickListener(listener);
        return root;
    }

    protected int getLayoutId() {
        return R.layout.dialog_register_selector;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /** Like show(), but may run after the activity saved its state; does nothing while shown. */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        if (isAdded()) return;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
