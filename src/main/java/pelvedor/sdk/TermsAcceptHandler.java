package pelvedor.sdk;

import android.app.Activity;

/**
 * Call <code>initialize</code> and notify calling activity
 * when the end user has made a decision to accept.
 */
final class TermsAcceptHandler implements PelveDorTerms.TermsCallback {

    final ReconnectPrefs sdkTermsHandler;
    final Activity activity;
    final String appKey;
    final PelveDorSettings settings;
    final PelveDorTerms.OnCompleteListener listener;

    TermsAcceptHandler(
            ReconnectPrefs sdkTermsHandler,
            Activity activity,
            String appKey,
            PelveDorSettings settings,
            PelveDorTerms.OnCompleteListener listener) {
        this.sdkTermsHandler = sdkTermsHandler;
        this.activity = activity;
        this.appKey = appKey;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public final void onAgree() {
        // Acceptance is stored before initializing, so initialization sees the user's choice.
        sdkTermsHandler.setTermsAccepted(true);
        PelveDorSdk.initialize(activity, appKey, settings);
        // The listener may be null; every outcome still notifies it when present.
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public final void onDisagree() {
        // A refusal is stored but the SDK is not initialized.
        sdkTermsHandler.setTermsAccepted(false);
        if (listener != null) {
            listener.onComplete();
        }
    }
    
    @Override
    public final void onDismiss() {
        // Dismissal records nothing, so the stored acceptance stays as it was.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
