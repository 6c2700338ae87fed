/*
 * Binds the generic endpoint base to plain queries, TranslateResult results, a ResultListener
 * callback and SyncService, only passing the activity on.
 */
package com.jaldarel.stockholmcommute.service.translate;

import androidx.fragment.app.FragmentActivity;

import com.jaldarel.stockholmcommute.service.AbstractEndpoint;
import com.jaldarel.stockholmcommute.service.Query;

import app.callback.ResultListener;
import sync.SyncService;

public class TranslateEndpoint extends AbstractEndpoint<Query, TranslateResult, ResultListener, SyncService> {

	public TranslateEndpoint(FragmentActivity activity) {
		super(activity);
	}
}
