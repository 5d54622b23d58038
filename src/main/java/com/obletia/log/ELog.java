package com.obletia.log;

import android.content.Context;

import com.obletia.connection.cconst.CParams;
import com.obletia.sconst.MMethod;
import com.obletia.sdk.ObleTia;
import com.obletia.services.SLocalM;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

public class ELog {

    private static String MEM_SDK_ERROR_LOG = "error_log_switch";
    private static String MEM_SDK_EXT_ERROR_LOG = "ext_error_log";
    private static boolean initUncaughtException = false;

    /**
     * If building the stack-trace text fails, a fixed placeholder message is logged instead.
     */
    public static void e(final Context ctx, final Class className, final String num, final Exception exception) {
        try {
            e(ctx, className, num, exception, false);
        } catch (Exception e) {
            e(ctx, className, num, "Fail To Catch Exception", false, true);
        }
    }

    public static void e(final Context ctx, final Class className, final String num, final String exception) {
        e(ctx, className, num, exception, false);
    }

    public static void e(final Context ctx, final Class className, final String num, String exception, boolean overrideLog) {
        try {
            // A null message becomes a placeholder, so the reported EM field is never null.
            exception = exception != null ? exception : "No Exception Message";
            e(ctx, className, num, exception, overrideLog, true);
        } catch (Exception e) {
            e(ctx, className, num, "Fail To Catch Exception", overrideLog, true);
        }
    }

    public static void e(final Context ctx, final Class className, final String num, final Exception exception, boolean overrideLog) {
        try {
            String error = exceptionTOString(exception, "No Exception Message");
            e(ctx, className, num, error, overrideLog, true);
        } catch (Exception e) {
            e(ctx, className, num, "Fail To Catch Exception", overrideLog, true);
        }
    }

    public static void e(final Context ctx, final Class className, final String num, final String exception, boolean overrideLog, boolean thread) {
        //Get Error Log Setting
        String errorLog = new SLocalM(ctx).getParam(MEM_SDK_ERROR_LOG, "0");
        // Logging is off while the stored switch is "0", which is also the default when unset.
        // overrideLog suppresses the send even when logging is on.
        if (!errorLog.equals("0") && !overrideLog) {
            HashMap<Object, Object> data = new HashMap<Object, Object>();
            // A null class is reported as the text "unknown".
            data.put(CParams.CA, className == null ? "unknown" : className);
            data.put(CParams.EN, num);
            data.put(CParams.EM, exception);
            new SdkLogger(ctx).sendLog(data, MMethod.ERROR_LOG, thread);
        }
    }

    /**
     * When a stack trace exists, the full printed trace replaces the plain message. defaultRes is
     * returned only for a null exception.
     */
    public static String exceptionTOString(Exception ex, String defaultRes) {
        String error = defaultRes;
        if (ex != null) {
            if (ex.getMessage() != null)
                error = ex.getMessage();
            if (ex.getStackTrace() != null && ex.getStackTrace().length > 0) {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);
                error = writer.toString();
            }
        }
        return error;
    }


    private static String APP_CRASH = "001";

    /**
     * Installs the crash handler at most once per process. The flag is set only when ext_error_log
     * is not "0", so later calls can still install it once the setting is turned on.
     */
    public static void RegisterCrashReport(Context context) {
        if (!initUncaughtException) {
            final SLocalM sLocalM = new SLocalM(context);
            String extErrorLog = sLocalM.getParam(MEM_SDK_EXT_ERROR_LOG, "0");
            if (!extErrorLog.equals("0")) {
                // Uses the application context where possible, so the handler does not hold the
                // caller's context for the rest of the process.
                Context ctx = context;
                try {
                    if (context.getApplicationContext() != null)
                        ctx = context.getApplicationContext();
                } catch (Exception ignored) {
                }
                final Context finalCtx = ctx;
                initUncaughtException = true;
                // The previous handler is captured so it still runs after the crash is logged,
                // keeping the platform's normal crash handling.
                final Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread paramThread, Throwable paramThrowable) {

                        if (finalCtx != null) {
                            // Errors are wrapped so they can be logged like exceptions
                            Exception crash = paramThrowable instanceof Exception ? (Exception) paramThrowable : new Exception(paramThrowable);
                            // thread=false sends through the AsyncTask path, which waits up to 2
                            // s, so the report has a chance to go out before the process dies.
                            e(finalCtx, ObleTia.class, APP_CRASH, exceptionTOString(crash, "Application Crash :: Unknown Exception"), false, false);
                        }
                        defaultUEH.uncaughtException(paramThread, paramThrowable);
                    }
                });
            }
        }
    }
}
