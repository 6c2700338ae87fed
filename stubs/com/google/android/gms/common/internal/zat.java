// Stand-in for com.google.android.gms.common.internal.zat (the resolve-account request of
// play-services-base 18, the build has 17): the type that app.deviation.ResultParcelCreator kind 24 builds.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class zat {
    public zat(int versionCode, Account account, int sessionId, GoogleSignInAccount signInAccount) {
    }
}
