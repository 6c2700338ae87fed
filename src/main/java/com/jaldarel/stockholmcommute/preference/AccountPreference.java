/*
 * Shows an account as a preference row. The owner and username are drawn from fields that callers
 * set either as text or as string-resource ids, while the password is stored but never displayed.
 * Each text setter acts only when the value really changes: it clears the matching resource id and
 * calls notifyChanged so the row is rebound. The resource-id setters resolve the string through
 * the kept Context first and record the id afterwards. onBindView wires the row and its remove
 * button to listeners and hides the owner or username view when its text is empty.
 */
package com.jaldarel.stockholmcommute.preference;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldarel.stockholmcommute.R;

import app.listener.ToolbarClickListener;

public class AccountPreference extends Preference {
    public CharSequence accountOwner;
    public CharSequence username;
    public CharSequence password;
    /**
     * Resource id behind the matching text field, or 0 when the text was set directly or never
     * set.
     */
    public int accountOwnerRes;
    public int usernameRes;
    public int passwordRes;
    /**
     * Kept so the int setters can resolve string resources.
     */
    public final Context context;

    public AccountPreference(Context context)
    {
        this(context, null);
    }

    public AccountPreference(Context context, AttributeSet attrs)
    {
        // Falls back to the platform's edit-text preference style when no style is given.
        this(context, attrs, android.R.attr.editTextPreferenceStyle);
    }

    public AccountPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;
        context.getResources();

        // Custom row and widget layouts; onBindView expects the view ids it looks up to exist in
        // them.
        setLayoutResource(R.layout.preference_account);
        setWidgetLayoutResource(R.layout.preference_widget_account);
    }

    public CharSequence getAccountOwner()
    {
        return accountOwner;
    }

    public int getAccountOwnerRes()
    {
        return accountOwnerRes;
    }
    public CharSequence getPassword()
    {
        return password;
    }

    public int getPasswordRes()
    {
        return passwordRes;
    }

    public CharSequence getUsername()
    {
        return username;
    }

    public int getUsernameRes()
    {
        return usernameRes;
    }

    public void setAccountOwner(CharSequence accountOwner)
    {
        // Null-safe change test: setting the same owner twice, or null over null, does nothing, so
        // the resource id is not cleared and no rebind is requested.
        if (accountOwner == null && this.accountOwner != null ||
                accountOwner != null && !accountOwner.equals(this.accountOwner)) {
            accountOwnerRes = 0;
            this.accountOwner = accountOwner;
            notifyChanged();
        }
    }

    public void setPassword(CharSequence password)
    {
        if (password == null && this.password != null ||
                password != null && !password.equals(this.password)) {
            passwordRes = 0;
            this.password = password;
            notifyChanged();
        }
    }

    public void setUsername(CharSequence username)
    {
        if (username == null && this.username != null ||
                username != null && !username.equals(this.username)) {
            usernameRes = 0;
            this.username = username;
            notifyChanged();
        }
    }

    public void setAccountOwner(int accountOwnerRes)
    {
        // The text setter zeroes accountOwnerRes, so the id must be stored after it. If the
        // resolved text equals the current one, the setter does nothing but the id is still
        // recorded.
        setAccountOwner(context.getString(accountOwnerRes));
        this.accountOwnerRes = accountOwnerRes;
    }

    public void setPassword(int passwordRes)
    {
        setPassword(context.getString(passwordRes));
        this.passwordRes = passwordRes;
    }

    public void setUsername(int usernameRes)
    {
        setUsername(context.getString(usernameRes));
        this.usernameRes = usernameRes;
    }

    @Override
    public final View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        return view;
    }

    @Override
    public final void onBindView(View view)
    {
        super.onBindView(view);

        // Looked up from the root of the preference hierarchy and handed to the remove-button
        // listener; it is null if no preference has that key.
        final PreferenceCategory accountsCategory = (PreferenceCategory) findPreferenceByKey(this, "account_category");

        View preferenceAccount = view.findViewById(R.id.preferenceAccount);
        preferenceAccount.setOnClickListener(new ToolbarClickListener(2, this));

        // Hook up the 'remove account' button
        ImageButton removeAccountButton = (ImageButton) view.findViewById(R.id.removeAccountButton);
        removeAccountButton.setOnClickListener(new AccountRemoveClickListener(this, 2, accountsCategory));

        TextView accountOwnerView = (TextView) view.findViewById(R.id.accountOwnerTextView);
        if (accountOwnerView != null) {
            CharSequence info = getAccountOwner();
            // TextUtils.isEmpty treats null and "" alike, so an unset owner collapses the view
            // with GONE instead of leaving a blank line.
            if (!TextUtils.isEmpty(info)) {
                accountOwnerView.setText(info);
                accountOwnerView.setVisibility(View.VISIBLE);
            } else {
                accountOwnerView.setVisibility(View.GONE);
            }
        }

        TextView usernameView = (TextView) view.findViewById(R.id.usernameTextView);
        if (usernameView != null) {
            CharSequence info = getUsername();
            if (!TextUtils.isEmpty(info)) {
                usernameView.setText(info);
                usernameView.setVisibility(View.VISIBLE);
            } else {
                usernameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards to findPreferenceInHierarchy, which searches from the preference manager's root
     * rather than only this row.
     */
    public static Preference findPreferenceByKey(AccountPreference accountPreference, String key) {
        return accountPreference.findPreferenceInHierarchy(key);
    }
}
