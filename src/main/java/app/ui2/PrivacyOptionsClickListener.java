package app.ui2;

import android.app.Activity;
import android.preference.Preference;
import android.util.Log;

import callbacks.IndexedCallback;
import consent.ConsentRequestParams;
import consent.PrivacyOptionsStatus;
import handlers.IndexedHandler;
import request.RequestRunner;
import tasks.ConsentComponents;
import tasks.ConsentFormStore;
import tasks.ConsentInfo;
import tasks.DismissNotifier;
import tasks.LazyProvider;
import tasks.LoadedConsentForm;
import tasks.MainThread;
import worker.ConsentUpdateTask;

import java.util.concurrent.Executor;

/**
 * Opens the privacy options form from settings. Each outcome that does not show the form posts a
 * DismissNotifier code to the main thread handler.
 */
public final class PrivacyOptionsClickListener implements Preference.OnPreferenceClickListener {
  public final SettingsFragment owner;
  
  public PrivacyOptionsClickListener(final SettingsFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public final boolean onPreferenceClick(final Preference preference) {
    Activity activity = owner.getActivity();
    ConsentFormCallback callback = new ConsentFormCallback();
    ConsentFormStore formStore = (ConsentFormStore) ((LazyProvider) ConsentComponents.from(activity).formStore).get();
    MainThread.check();
    ConsentInfo consentInfo = (ConsentInfo) ((LazyProvider) ConsentComponents.from(activity).consentInformation).get();
    // Codes: 0 means no consent info, 1 means no form yet while options are needed, 2 means not
    // required, 3 means no loaded form.
    if (consentInfo == null) {
      MainThread.handler.post(new DismissNotifier(callback, 0));
    } else if (consentInfo.formSource.formReference.get() == null && consentInfo.getPrivacyOptionsStatus() != PrivacyOptionsStatus.NOT_REQUIRED) {
      MainThread.handler.post(new DismissNotifier(callback, 1));
      if (consentInfo.isConsentInfoUpdateCalled()) {
        boolean retryInProgress;
        // The flag is read under retryLock.
        synchronized (consentInfo.retryLock) {
          retryInProgress = consentInfo.retryRequestInProgress;
        }
        if (!retryInProgress) {
          consentInfo.setRetryRequestInProgress(true);
          ConsentRequestParams params = consentInfo.requestParameters;
          IndexedCallback successCallback = new IndexedCallback(17, consentInfo);
          IndexedHandler failureHandler = new IndexedHandler(23, consentInfo);
          RequestRunner runner = consentInfo.requestRunner;
          Runnable task = new ConsentUpdateTask(runner, activity, params, successCallback, failureHandler);
          ((Executor) runner.executor).execute(task);
          // Returning here means the warning below is logged only when no retry was started.
          return true;
        }
      }
      String msg = "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + consentInfo.isConsentInfoUpdateCalled() + ", retryRequestIsInProgress=" + consentInfo.isRetryRequestInProgress();
      Log.w("UserMessagingPlatform", msg);
    } else if (consentInfo.getPrivacyOptionsStatus() == PrivacyOptionsStatus.NOT_REQUIRED) {
      MainThread.handler.post(new DismissNotifier(callback, 2));
    } else {
      LoadedConsentForm loadedForm = (LoadedConsentForm) formStore.loadedForm.get();
      if (loadedForm == null) {
        MainThread.handler.post(new DismissNotifier(callback, 3));
      } else {
        loadedForm.show(activity, callback);
        androidx.activity.i_2 runnable = new androidx.activity.i_2(18, formStore);
        formStore.executor.execute(runnable);
      }
    }
    // Every path returns true, so the click always counts as handled.
    return true;
  }
}
