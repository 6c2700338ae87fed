package com.jaldarel.stockholmcommute.service.translate;

import androidx.fragment.app.u_2;

import com.jaldarel.stockholmcommute.service.AbstractEndpoint;
import com.jaldarel.stockholmcommute.service.Query;

import translation.ResultListener;
import translation.SyncService;

/**
 * Binds Query and TranslateResult to the translation listener and sync service types.
 */
public class TranslateEndpoint extends AbstractEndpoint<Query, TranslateResult, ResultListener, SyncService> {

	public TranslateEndpoint(u_2 activity) {
		super(activity);
	}
}
