package pelvedor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The terms dialog shown before the SDK may use the network
 */
public final class PelveDorTerms {

    public interface OnCompleteListener {
        void onComplete();
    }

    interface TermsCallback {
        void onAgree();

        void onDisagree();

        void onDismiss();
    }

    public static void show(Activity activity, String appKey, PelveDorSettings settings, OnCompleteListener listener) {
        ReconnectPrefs prefs = new ReconnectPrefs(activity);
        // Once accepted, every decision only initializes the SDK.
        final TermsCallback callback = prefs.isTermsAccepted()
                ? new InitializeOnCompleteHandler(activity, appKey, settings, listener)
                : new TermsAcceptHandler(prefs, activity, appKey, settings, listener);
        new AlertDialog.Builder(activity)
                .setTitle("Terms of Use")
                .setMessage("Allow this app to share a small part of your network connection?")
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onAgree();
                    }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDisagree();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onDismiss();
                    }
                })
                .show();
    }
}
