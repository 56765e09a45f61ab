/*
 * Tracks device rotation for one activity by listening to orientation sensor events and, on each
 * event, reading the display's current rotation. The two values are cached in shared fields so
 * that the registered listeners receive both the previous and the new value. Call init with an
 * activity to start sensing, and call destroy to stop it and drop the singleton so that the next
 * getInstance starts over.
 */
package com.fenrelia.thds.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public class DisplayDirection {

    private static DisplayDirection instance = null;

    private OrientationEventListener mOrientationListener = null;

    private OrientationChangeListener mOrientationChangeListener = null;

    private DirectionChangeListener mDirectionChangeListener = null;

    /**
     * The sentinel -3 lies outside both the rotation range 0..3 and the sensor range -1..359, so
     * the first sensor event always differs from it. That first event fires both listeners with -3
     * as the old value.
     */
    private int mCurrentOrientation = -3;

    private int mCurrentDirection = -3;

    /**
     * Creates the single instance lazily. The null check is repeated inside the lock so that a
     * thread that waited on the lock does not build a second object.
     */
    public static DisplayDirection getInstance() {
        if (null == instance) {
            synchronized (DisplayDirection.class) {
                if (null == instance) {
                    instance = new DisplayDirection();
                }
            }
        }
        return instance;
    }

    private DisplayDirection() {

    }

    public void setOrientationChangeListener(
            OrientationChangeListener listener){
        this.mOrientationChangeListener = listener;
    }

    public void setDirectionChangeListener(
            DirectionChangeListener listener){
        this.mDirectionChangeListener = listener;
    }

    /**
     * Stops sensor delivery, clears both listeners and resets the static instance. A later
     * getInstance therefore returns a fresh object whose cached values are back at -3.
     */
    public void destroy(){
        if(null != mOrientationListener){
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        if(null != mOrientationChangeListener){
            mOrientationChangeListener = null;
        }
        if(null !=mDirectionChangeListener){
            mDirectionChangeListener = null;
        }
        if(null != instance){
            instance = null;
        }
    }

    /**
     * Reads the rotation live from the display, a Surface.ROTATION_* value from 0 to 3, rather
     * than the value cached by the sensor callback.
     */
    public int getCurrentDirection(Activity activity){
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Returns the degrees from the last sensor event, or -3 if no event has arrived yet.
     */
    public int getCurrentOrientation(){
        return mCurrentOrientation;
    }

    @SuppressLint("NewApi")
    public void init(final Activity activity) {
        // From Android P on, this lets the window lay out into the short-edge cutout area, so the
        // cutout insets computed elsewhere apply to the full screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
        mOrientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int direction = activity.getWindowManager().getDefaultDisplay().getRotation();
                switch (direction) {
                    case Surface.ROTATION_0:
                        break;
                    case Surface.ROTATION_180:
                        break;
                    case Surface.ROTATION_90:
                        break;
                    case Surface.ROTATION_270:
                        break;
                    default:
                        break;
                }

                // Both comparisons run before the fields are updated, so each listener gets the
                // old value. For example, turning from portrait to landscape reports (0, 1) when
                // rotation goes from ROTATION_0 to ROTATION_90.
                if(mCurrentDirection != direction){
                    if(mDirectionChangeListener != null){
                        mDirectionChangeListener.onDirectionChange(mCurrentDirection, direction);
                    }
                }
                if(mCurrentOrientation != orientation){
                    if(null != mOrientationChangeListener){
                        mOrientationChangeListener
                                .onOrientationChange(mCurrentOrientation, orientation);
                    }
                }

                // This update must come after the notifications; doing it earlier would make every
                // later change compare equal and never fire.
                mCurrentOrientation = orientation;
                mCurrentDirection = direction;
            }
        };
        // Sensing is enabled only when the device can detect orientation; otherwise no events and
        // no callbacks ever occur.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    public interface OrientationChangeListener {
        public void onOrientationChange(int oldOrientation, int orientation);
    }

    public interface DirectionChangeListener {
        public void onDirectionChange(int oldDirection, int direction);
    }
}
