/*
 * Builds and shows Android AlertDialogs for the app's messages. Three generic builders assemble a
 * cancelable dialog with a title, a message and one or two buttons, and return it without showing
 * it. Each of the other methods looks up its title, message and button labels in string resources,
 * passes them to one of those builders and calls show() at once. Those wrappers do nothing for a
 * null context. They also catch any exception from the lookup or from show() and log it through
 * Logger.e instead of passing it on, so a caller cannot tell whether the dialog appeared.
 */
package com.bralator.audiservice.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralator.audiservice.R;

public class AlertUtils
{

    /**
     * Returns the dialog without showing it, so the caller must call show(). Because it is
     * cancelable, the back key can also close it, and then the button listener never runs.
     */
    public static AlertDialog genericOneButtonAlert(Context mContext, String title, String msg, String button)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(title);


        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(button,new DialogInterface.OnClickListener() {
                    // The only action is dismissal; no result goes back to the caller.
                    public void onClick(DialogInterface dialog,int id)
                    {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // return alert
        return alertDialog;
    }

    /**
     * Same dialog as genericOneButtonAlert, but the caller's listener receives the click. The
     * builder's button still closes the dialog after the listener returns, so the listener need
     * not dismiss it.
     */
    public static AlertDialog genericOneButtonAlertWithListener(Context mContext, String title, String msg, String button, DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(title);

        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(button,listener);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // return alert
        return alertDialog;
    }

    /**
     * The negative button gets noButton and noListener, and the positive button gets yesButton and
     * yesListener. The order of these two calls does not decide where the buttons appear.
     * Cancelling with back runs neither listener.
     */
    public static AlertDialog genericTwoButtonAlertWithListener(Context mContext, String title, String msg, String yesButton, String noButton, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(title);

        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(true)
                .setNegativeButton(noButton,noListener)
                .setPositiveButton(yesButton,yesListener);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // return alert
        return alertDialog;
    }

    /**
     * Shows the no-position message with a plain dismiss button. A null context shows nothing and
     * logs nothing.
     */
    public static void alertNoPositionAvaible(Context mContext)
    {
        // Covers both the resource lookups and show(), so a missing string or a context that
        // cannot host a window ends here instead of crashing the caller.
        try
        {
            if (mContext != null)
            {
                String title = mContext.getResources().getString(R.string.dialog__no_position_title);
                String msg = mContext.getResources().getString(R.string.dialog__no_position_msg);
                String button = mContext.getResources().getString(R.string.dialog__no_position_button);

                AlertDialog dialog = genericOneButtonAlert(mContext, title, msg, button);
                dialog.show();
            }
        } catch (Exception e)
        {
            Logger.e("DIALOG NOT DISPLAYED");
        }
    }

    /**
     * Same pattern as alertNoPositionAvaible, using the settings_error strings.
     */
    public static void alertMarkerMisplaced(Context mContext)
    {
        try
        {
            if (mContext != null)
            {
                String title = mContext.getResources().getString(R.string.settings_error_title);
                String msg = mContext.getResources().getString(R.string.settings_error_msg);
                String button = mContext.getResources().getString(R.string.settings_error_button);

                AlertDialog dialog = genericOneButtonAlert(mContext, title, msg, button);
                dialog.show();
            }
        } catch (Exception e)
        {
            Logger.e("DIALOG NOT DISPLAYED");
        }
    }

    /**
     * Success message built from the aci_success strings. It has one dismiss button and no
     * callback, so the caller learns nothing about when it closes.
     */
    public static void alertAciRequestSuccess(Context mContext)
    {
        try
        {
            if (mContext != null)
            {
                String title = mContext.getResources().getString(R.string.aci_success_title);
                String msg = mContext.getResources().getString(R.string.aci_success_msg);
                String button = mContext.getResources().getString(R.string.aci_success_button);

                AlertDialog dialog = genericOneButtonAlert(mContext, title, msg, button);
                dialog.show();
            }
        } catch (Exception e)
        {
            Logger.e("DIALOG NOT DISPLAYED");
        }
    }

    /**
     * Failure counterpart of alertAciRequestSuccess, built from the aci_failed strings.
     */
    public static void alertAciRequestFail(Context mContext)
    {
        try
        {
            if (mContext != null)
            {
                String title = mContext.getResources().getString(R.string.aci_failed_title);
                String msg = mContext.getResources().getString(R.string.aci_failed_msg);
                String button = mContext.getResources().getString(R.string.aci_failed_button);

                AlertDialog dialog = genericOneButtonAlert(mContext, title, msg, button);
                dialog.show();
            }
        } catch (Exception e)
        {
            Logger.e("DIALOG NOT DISPLAYED");
        }
    }

    /**
     * Camera error message from the camera_error strings, with the same one-button pattern.
     */
    public static void alertPhotoCameraError(Context mContext)
    {
        try
        {
            if (mContext != null)
            {
                String title = mContext.getResources().getString(R.string.camera_error_title);
                String msg = mContext.getResources().getString(R.string.camera_error_msg);
                String button = mContext.getResources().getString(R.string.camera_error_button);

                AlertDialog dialog = genericOneButtonAlert(mContext, title, msg, button);
                dialog.show();
            }
        } catch (Exception e)
        {
            Logger.e("DIALOG NOT DISPLAYED");
        }
    }

    /**
     * Two-button dialog from the setting_form strings, with yesListener bound to the positive
     * button and noListener to the negative one. Either listener may be null, in which case that
     * button only closes the dialog.
     */
    public static void alertFormCompilationError(Context mContext, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
    {
        try
        {
            if (mContext != null)
            {
                String title = mContext.getResources().getString(R.string.setting_form_title);
                String msg = mContext.getResources().getString(R.string.setting_form_msg);
                String yesButton = mContext.getResources().getString(R.string.setting_form_yes);
                String noButton = mContext.getResources().getString(R.string.setting_form_no);

                AlertDialog dialog = genericTwoButtonAlertWithListener(mContext, title, msg, yesButton, noButton, yesListener, noListener);
                dialog.show();
            }
        } catch (Exception e)
        {
            Logger.e("DIALOG NOT DISPLAYED");
        }
    }

    /**
     * One-button variant using the setting_form_main strings, with yesListener on the only button.
     * Closing the dialog with back skips the listener.
     */
    public static void alertFormCompilationErrorMainMenu(Context mContext, DialogInterface.OnClickListener yesListener)
    {
        try
        {
            if (mContext != null)
            {
                String title = mContext.getResources().getString(R.string.setting_form_main_title);
                String msg = mContext.getResources().getString(R.string.setting_form_main_msg);
                String yesButton = mContext.getResources().getString(R.string.setting_form_main_ok);

                AlertDialog dialog = genericOneButtonAlertWithListener(mContext, title, msg, yesButton, yesListener);
                dialog.show();
            }
        } catch (Exception e)
        {
            Logger.e("DIALOG NOT DISPLAYED");
        }
    }

    /**
     * Asks about GPS using the gps_available strings. The dialog itself changes no setting; every
     * effect of an answer comes from the two listeners.
     */
    public static void alertGPSisNotEnabled(Context mContext, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
    {
        try
        {
            if (mContext != null)
            {
                String title = mContext.getResources().getString(R.string.gps_available_title);
                String msg = mContext.getResources().getString(R.string.gps_available_msg);
                String yesButton = mContext.getResources().getString(R.string.gps_available_yes);
                String noButton = mContext.getResources().getString(R.string.gps_available_no);

                AlertDialog dialog = genericTwoButtonAlertWithListener(mContext, title, msg, yesButton, noButton, yesListener, noListener);
                dialog.show();
            }
        } catch (Exception e)
        {
            Logger.e("DIALOG NOT DISPLAYED");
        }
    }

    /**
     * Two-button prompt built from the model_fetch strings, wired the same way as
     * alertGPSisNotEnabled.
     */
    public static void alertFetchModelsError(Context mContext, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
    {
        try
        {
            if (mContext != null)
            {
                String title = mContext.getResources().getString(R.string.model_fetch_title);
                String msg = mContext.getResources().getString(R.string.model_fetch_msg);
                String yesButton = mContext.getResources().getString(R.string.model_fetch_yes);
                String noButton = mContext.getResources().getString(R.string.model_fetch_no);

                AlertDialog dialog = genericTwoButtonAlertWithListener(mContext, title, msg, yesButton, noButton, yesListener, noListener);
                dialog.show();
            }
        } catch (Exception e)
        {
            Logger.e("DIALOG NOT DISPLAYED");
        }
    }
}
