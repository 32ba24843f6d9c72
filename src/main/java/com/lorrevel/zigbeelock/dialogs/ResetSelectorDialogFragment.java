package com.lorrevel.zigbeelock.dialogs;

import com.lorrevel.zigbeelock.R;

/**
 * Asks whether to reset the password by phone or by e-mail, with the register dialog's buttons.
 */
public class ResetSelectorDialogFragment extends RegisterSelectorDialogFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reset_selector;
    }
}
