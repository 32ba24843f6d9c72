/*
 * Inflates view_search into this row and wires its clear button and text field. Clearing sets the
 * text to empty, which goes through the same TextWatcher as typing. On each edit the clear button
 * shows only while there is text, and the listener hears onQueryTextChange first. afterTextChanged
 * then picks onQueryafterTextChanged or onQueryTextChangeNull by whether the text is empty. Until
 * a listener is set, edits only toggle the clear button.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrevel.zigbeelock.R;

/**
 * Search field with a clear button. Every edit goes to onQueryTextChange; afterwards a non-empty
 * query goes to onQueryafterTextChanged and an empty one to onQueryTextChangeNull.
 */
public class SearchView extends LinearLayout {
    /**
     * May be null; every callback checks it before use.
     */
    private onSearchViewListener listener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_search, this);
        EditText input = findViewById(R.id.et_search);
        View clear = findViewById(R.id.iv_search_clear);
        // Emptying the text fires the watcher, so clearing reports onQueryTextChange and then
        // onQueryTextChangeNull.
        clear.setOnClickListener(v -> input.setText(""));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) listener.onQueryTextChange(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                // Typing "a" into an empty field calls onQueryafterTextChanged; deleting it again
                // calls onQueryTextChangeNull.
                if (s.length() > 0) listener.onQueryafterTextChanged(s);
                else listener.onQueryTextChangeNull();
            }
        });
    }

    public void setSearchViewListener(onSearchViewListener listener) {
        this.listener = listener;
    }

    /**
     * The boolean results of these callbacks are ignored by SearchView.
     */
    public interface onSearchViewListener {
        boolean onQueryafterTextChanged(Editable text);

        boolean onQueryTextChange(CharSequence text);

        void onQueryTextChangeNull();
    }
}
