package pelvedor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the end user's terms decision
 */
final class ReconnectPrefs {

    private static final String TERMS_ACCEPTED = "terms_accepted";

    private final SharedPreferences prefs;

    ReconnectPrefs(Context context) {
        prefs = context.getSharedPreferences("pelvedor_sdk", Context.MODE_PRIVATE);
    }

    final void setTermsAccepted(boolean accepted) {
        prefs.edit().putBoolean(TERMS_ACCEPTED, accepted).commit();
    }

    final boolean isTermsAccepted() {
        return prefs.getBoolean(TERMS_ACCEPTED, false);
    }
}
