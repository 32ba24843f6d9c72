package com.lorrevel.zigbeelock.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;

/**
 * Centred alert with a cancel and a confirm button. The style picks the parts shown:
 * 0 title + prompt, 1 title + prompt with confirm only, 2 title + input field,
 * 3 prompt only, 4 title only. The views are public so callers can restyle them after show().
 */
public class IosDefaultDialog extends Dialog {
    public final TextView btConfirm;
    public final TextView btCancel;
    public final TextView tvPrompt;
    public final View viewLine;
    public final EditText editText;
    private final TextView tvTitle;

    public IosDefaultDialog(Context context, int style) {
        super(context, R.style.DvaDialog);
        setContentView(R.layout.dialog_ios_default);
        tvTitle = findViewById(R.id.tv_ios_title);
        tvPrompt = findViewById(R.id.tv_ios_prompt);
        editText = findViewById(R.id.et_ios_input);
        btCancel = findViewById(R.id.tv_ios_cancel);
        btConfirm = findViewById(R.id.tv_ios_confirm);
        viewLine = findViewById(R.id.v_ios_line);
        if (style != 2) editText.setVisibility(View.GONE);
        if (style == 2 || style == 4) tvPrompt.setVisibility(View.GONE);
        if (style == 3) tvTitle.setVisibility(View.GONE);
        if (style == 1) {
            btCancel.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        // Until a listener is set, either button just closes the dialog.
        View.OnClickListener close = v -> dismiss();
        btCancel.setOnClickListener(close);
        btConfirm.setOnClickListener(close);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setPrompt(String prompt) {
        tvPrompt.setText(prompt);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        btConfirm.setOnClickListener(listener);
    }

    public void setCancerListener(View.OnClickListener listener) {
        btCancel.setOnClickListener(listener);
    }

    /** The text typed in style 2, untrimmed. */
    public String getContent() {
        return editText.getText().toString();
    }
}
