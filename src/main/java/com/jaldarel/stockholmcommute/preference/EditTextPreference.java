/*
 * A numeric variant of the platform edit-text preference. Every constructor limits its dialog
 * field to signed whole numbers and attaches an EditTextWatcher, and the summary is treated as a
 * format string filled with the current text.
 */
package com.jaldarel.stockholmcommute.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import v2.EditTextWatcher;

public class EditTextPreference extends android.preference.EditTextPreference {

    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TextWatcher watcher = new EditTextWatcher(0, this);
        // The number class plus the signed flag allows digits and a leading minus, but no decimal
        // point.
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        getEditText().addTextChangedListener(watcher);
    }

    @Override
    public CharSequence getSummary() {
        // The summary must be set, since toString is called on it directly.
        String summary = super.getSummary().toString();

        // The stored text replaces the format specifier, so a summary of "Every %s minutes" with
        // text "5" reads "Every 5 minutes".
        return String.format(summary, getText());
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TextWatcher watcher = new EditTextWatcher(0, this);
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        getEditText().addTextChangedListener(watcher);
    }

    @TargetApi(21)
    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TextWatcher watcher = new EditTextWatcher(0, this);
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        getEditText().addTextChangedListener(watcher);
    }

    public EditTextPreference(Context context) {
        super(context);

        TextWatcher watcher = new EditTextWatcher(0, this);
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        getEditText().addTextChangedListener(watcher);
    }
}
