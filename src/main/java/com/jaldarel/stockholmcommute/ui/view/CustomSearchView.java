/*
 * Tunes the SearchView's inner text field right after construction. The field selects all of its
 * text on focus, avoids the fullscreen extract editor, and starts showing suggestions after one
 * typed character. Item clicks on its suggestion list can be routed to a listener through
 * setOnItemClickListener.
 */
package com.jaldarel.stockholmcommute.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import com.jaldarel.stockholmcommute.R;

public class CustomSearchView extends SearchView {

    private SearchAutoComplete mSearchAutoComplete;

    public CustomSearchView(Context context) {
        super(context);
        initialize();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void initialize() {
        // The inflated SearchView layout must contain search_src_text, or the calls below fail on
        // a null field.
        mSearchAutoComplete = (SearchAutoComplete) findViewById(R.id.search_src_text);
        mSearchAutoComplete.setSelectAllOnFocus(true);
        mSearchAutoComplete.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mSearchAutoComplete.setThreshold(1);
        // Clears any item click listener on the text field.
        setOnItemClickListener(null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mSearchAutoComplete.setOnItemClickListener(l);
    }
}
