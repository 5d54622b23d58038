/*
 * Shows a two-stage consent prompt. A short privacy prompt comes first, and its "Read More" button
 * opens a longer statement with the same choices. Each button or cancel logs an event through
 * ALog, then stores the answer by calling ObleTia.setApp with "true" or "false". That call re-runs
 * the SDK setup and, once past its API and context checks, clears ObleTia.isDialogOn so the prompt
 * can be shown again. Callers must call setCancelable before show, since build reads isCancelable
 * only when show runs.
 */
package com.obletia.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.obletia.log.ALog;
import com.obletia.log.ELog;
import com.obletia.log.consts.ServiceEL;
import com.obletia.sdk.ObleTia;

/**
 * Dialog asking the user to accept the privacy statement
 */
public class PermissionDialog {
    private AlertDialog.Builder builder;
    private AlertDialog.Builder builderBig;
    private Context ctx;
    private boolean isCancelable;
    private SLocalM sLocalM;

    public PermissionDialog(Context ctx) {
        this.ctx = ctx;
        // Defaults to not cancelable, so back presses and outside touches don't close the prompt
        // unless setCancelable(true) is called before show.
        isCancelable = false;
        // API 21 and above get the Material alert theme, and older devices use the context's
        // default dialog theme. Both builders are created here so showBig can use builderBig
        // later.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert);
            builderBig = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(ctx);
            builderBig = new AlertDialog.Builder(ctx);
        }
        sLocalM = new SLocalM(ctx);
    }

    public PermissionDialog setCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        return this;
    }

    /**
     * Only configures builder and doesn't display it. Any exception is swallowed, so show would
     * then display whatever the builder already holds.
     */
    private void build() {
        try {

            String txt = "Accept our terms of how your data may be collected and used by the application";
            builder.setTitle("Privacy Statement")
                    .setMessage(txt)
                    .setCancelable(isCancelable)
                    .setPositiveButton("ACCEPT",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ALog.send(ctx, "DIALOG_POLICY_ACCEPT");
                                    // With isFD set to true, ObleTia.sendData skips the
                                    // OPT_IN/OUT_BY_DEV reports and only stores
                                    // SEND_DATA_PERMMISION. setApp(ctx) then re-runs the full
                                    // setup, which checks the new permission through checkMSSDP.
                                    ObleTia.setApp(ctx, "true", true);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("LATER",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ALog.send(ctx, "DIALOG_POLICY_LATER");
                                    ObleTia.setApp(ctx, "false", true);
                                    dialog.dismiss();
                                }
                            }).setNeutralButton("Read More", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ALog.send(ctx, "DIALOG_POLICY_READ_MORE");
                    // Stores "false" before opening the longer statement, so closing it without a
                    // choice leaves sending off. Its ACCEPT later overwrites this with "true".
                    ObleTia.setApp(ctx, "false", true);
                    dialog.dismiss();
                    showBig();
                }
            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        // Fires only when the prompt is cancelable and the user backs out or
                        // touches outside. It stores the same answer as LATER but logs its own
                        // event.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ALog.send(ctx, "DIALOG_POLICY_CANCEL");
                            ObleTia.setApp(ctx, "false", true);
                            dialog.dismiss();
                        }
                    });
        } catch (Exception ex) {
        }
    }


    /**
     * Built from builderBig and shown at once, only when Read More is clicked. Exceptions are
     * swallowed here, unlike in show, so no error event is logged for this stage.
     */
    private void showBig() {

        try {

            String txt = "This Privacy Statement explains how we collect and share your information when you install or use our app.\n" +
                    "\n" +
                    "A. When you install our application we may automatically collect certain information from your device on a regular basis, including, but not limited to:\n" +
                    "- Information about the device, such as unique device identifier, Android ID,  device OS, type and model.\n" +
                    "- A list of mobile applications on your device.\n" +
                    "\n" +
                    "B. We may share information with third-party companies, for purposes such as advertising and marketing, ad serving, market research, user trends and adoption measurement, targeting (including retargeting and remarketing), segmentation and interest-based profiling, analytics and optimization.\n";

            builderBig.setTitle("Privacy Statement")
                    .setMessage(txt)
                    .setCancelable(isCancelable)
                    .setPositiveButton("ACCEPT",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ALog.send(ctx, "DIALOG_POLICY_READ_MORE_ACCEPT");
                                    ObleTia.setApp(ctx, "true", true);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("LATER",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    ALog.send(ctx, "DIALOG_POLICY_READ_MORE_LATER");
                                    ObleTia.setApp(ctx, "false", true);
                                    dialog.dismiss();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ALog.send(ctx, "DIALOG_POLICY_READ_MORE_CANCEL");
                            ObleTia.setApp(ctx, "false", true);
                            dialog.dismiss();
                        }
                    }).show();
        } catch (Exception ex) {
        }
    }


    /**
     * Show Dialog to user
     */
    public void show() {
        // Logs the open event before building, so an open is recorded even if showing then fails.
        // A failure is reported both as an ALog event and through ELog with
        // PERMISSION_DIALOG_ERROR.
        try {
            ALog.send(ctx, "DIALOG_POLICY_OPEN");
            build();
            builder.show();
        } catch (Exception ex) {
            ALog.send(ctx, "DIALOG_POLICY_ERROR");
            ELog.e(ctx, getClass(), ServiceEL.PERMISSION_DIALOG_ERROR, ex);
        }
    }
}
