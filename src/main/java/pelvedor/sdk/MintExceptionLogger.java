package pelvedor.sdk;

import android.util.Log;

import com.splunk.mint.Mint;

final class MintExceptionLogger extends ExceptionLogger {

    private final boolean reportToMint;
    
	public MintExceptionLogger(String tag) {
		super(tag);
		reportToMint = true;
	}

	@Override
	public final boolean isLoggable(int level) {
		return Log.isLoggable(tag, level);
	}
	
	@Override
	public final void log(String tag, Exception e) {
        // Always true, so every logged exception goes to Mint before any local logging.
        if (reportToMint) {
			Mint.logException(e);
        }
        // 101 is passed as the level to Log.isLoggable as it stands.
        if (isLoggable(101)) {
            Log.println(Log.ERROR, tag, e.getMessage() + " " + Log.getStackTraceString(e));
        }
	}
}
