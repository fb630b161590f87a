package cz.norviro.ffmpeg.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Displays FFMpeg exceptions and errors, messages.
 * 
 */
public class FFMpegMessageBox {

    /**
     * Show simple message box.
     * 
     * @param context    application context
     * @param title     message box title
     * @param message   message box message
     */
    public static void show(Context context, String title, String message) {
        // The builder needs an Activity context to show a dialog; a plain application context may
        // fail when show() is called.
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
        dlgAlert .setMessage(message);
        dlgAlert .setTitle(title);
        dlgAlert .setCancelable(true);
        dlgAlert .setNeutralButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    /**
                     * Does nothing; the dialog closes by itself.
                     */
                    public void onClick(DialogInterface dialog, int which) { }
                });
        dlgAlert.show();
    }

    /**
     * Show error message box.
     * 
     * @param context    application context
     * @param exception exception to display
     */
    public static void show(Context context, Exception exception) {
        // If the exception has no message, getMessage() returns null and the dialog shows an empty
        // body under the "Error" title.
        show(context, "Error", exception.getMessage());
    }
}
