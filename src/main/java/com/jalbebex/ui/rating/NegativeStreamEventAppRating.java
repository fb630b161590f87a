/*
 * Shows a popup pinned to the bottom of the screen after a poor streaming experience, on top of an
 * activity that is held only by a weak reference. showPopup inflates the layout, locks the
 * activity to portrait, shows the window and stores the time it was shown under the manager's
 * shared key. dismissPopup closes the window and gives orientation control back to the sensor.
 */
package com.jalbebex.ui.rating;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obbetia.carecam.R;
import com.jalbebex.framework.common.BaseContext;
import com.util.CommonUtils;

import java.lang.ref.WeakReference;

public class NegativeStreamEventAppRating implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Held weakly so this object does not keep a finished activity alive; each use checks get()
     * for null before touching it.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private PopupWindow mPopupWindow;

    /**
     * Set to true first thing in dismissPopup, before the window is closed.
     */
    private boolean mIsDismissed = false;


    public NegativeStreamEventAppRating(WeakReference<Activity> activityWeakReference) {
        super();
        mActivityWeakReference = activityWeakReference;
    }


    public void dismissPopup() {
        mIsDismissed = true;
        // The null check covers a dismissPopup call that comes before showPopup, and isShowing
        // skips a window that is already closed.
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if((mActivityWeakReference != null) && (mActivityWeakReference.get() != null)) {
            mActivityWeakReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    public void showPopup() {
        // Returns without doing anything when no reference was given or the activity has already
        // been collected.
        if((mActivityWeakReference == null) || (mActivityWeakReference.get() == null)) return;

        LayoutInflater layoutInflater = (LayoutInflater) mActivityWeakReference.get().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.negative_stream_event_app_rating, null);

        // Portrait holds only while the popup is up; dismissPopup undoes it with
        // SCREEN_ORIENTATION_SENSOR.
        mActivityWeakReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(this);

        // PopupWindow.setElevation exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(5.0f);
        }
        mPopupWindow.update();
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.showAtLocation(mActivityWeakReference.get().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // This timestamp feeds the manager's 15-day gate, so showing this popup also postpones the
        // next positive prompt.
        CommonUtils.setLongValue(BaseContext.getBaseContext(), StreamEventAppRatingManager.APP_STREAMING_WINDOW_APP_RATING_SHOWN_TIME_LONG, System.currentTimeMillis());

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss() {

    }
}
