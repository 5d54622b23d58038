package pelvedor.sdk;

import android.app.Activity;

/**
 * Call <code>initialize</code> and notify calling activity
 * whatever decision the end user has made.
 */
final class InitializeOnCompleteHandler implements PelveDorTerms.TermsCallback {

    final Activity activity;
    final String appKey;
    final PelveDorSettings settings;
    final PelveDorTerms.OnCompleteListener listener;

    InitializeOnCompleteHandler(
            Activity activity,
            String appKey,
            PelveDorSettings settings,
            PelveDorTerms.OnCompleteListener listener) {
        this.activity = activity;
        this.appKey = appKey;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public final void onAgree() {
        PelveDorSdk.initialize(activity, appKey, settings);
        // The listener is optional and is called after initialization.
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public final void onDisagree() {
        PelveDorSdk.initialize(activity, appKey, settings);
        if (listener != null) {
            listener.onComplete();
        }
    }
    
    @Override
    public final void onDismiss() {
        PelveDorSdk.initialize(activity, appKey, settings);
        if (listener != null) {
            listener.onComplete();
        }
    }
}
