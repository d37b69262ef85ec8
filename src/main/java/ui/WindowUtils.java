package ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

/**
 * Static helpers only. Being abstract keeps it from being instantiated directly.
 */
public abstract class WindowUtils {

    /**
     * Enables edge-to-edge on Android 11+ and legacy for API 29 and below.
     */
    public static void setEdgeToEdge(Activity activity)
    {
        // VERSION_CODES.R is API 30. The legacy path uses system UI visibility flags instead of
        // WindowCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            applyEdgeToEdgeApi30(activity);
        }
        else
        {
            applyEdgeToEdgeLegacy(activity);
        }
    }
    /**
     * Edge-to-edge for Android 11+
     */
    private static void applyEdgeToEdgeApi30(Activity activity)
    {
        final Window window = activity.getWindow();

        // Make status & nav bar transparent
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // Allow drawing behind system bars
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // Only AppCompat activities get the action bar shown. Others skip this step.
        if (activity instanceof AppCompatActivity)
        {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            // getSupportActionBar is null when the theme has no action bar, so this guard avoids a
            // NullPointerException.
            if (appCompatActivity.getSupportActionBar() != null)
            {
                appCompatActivity.getSupportActionBar().show(); // Ensure the ActionBar is visible
            }
        }
    }

    /**
     * Edge-to-edge for API 29 and below
     */
    private static void applyEdgeToEdgeLegacy(Activity activity)
    {
        final Window window = activity.getWindow();

        // Make status & nav bar transparent
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // Keeps UI layout stable and avoids resizing issues
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  // Keep layout under status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // Keep layout under nav bar
        );
    }

    /**
     * Switches the navigation bar to light mode (dark icons) on Android 8.0+.
     * @param activity App activity
     * @param lightNavBar - true: dark icons for a light bar, false: default icons
     */
    public static void setLightNavigationBar(Activity activity, boolean lightNavBar)
    {
        // The light navigation bar flag exists from API 26. On older versions this call changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            final View view = activity.getWindow().getDecorView();
            // Read, modify and write, so layout flags already set by setEdgeToEdge survive the
            // change.
            int systemUiVisibility = view.getSystemUiVisibility();
            if (lightNavBar)
            {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            else
            {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            view.setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Switches the status bar to light mode (dark icons and text).
     * @param activity App activity
     * @param lightStatus - true: dark icons for a light bar, false: default icons
     */
    public static void setLightStatusBar(Activity activity, boolean lightStatus)
    {
        final View view = activity.getWindow().getDecorView();
        // Read, modify and write, so the other visibility flags, including the light navigation
        // bar bit, are kept.
        int systemUiVisibility = view.getSystemUiVisibility();
        if (lightStatus)
        {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        else
        {
            // Revert to default icons
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        view.setSystemUiVisibility(systemUiVisibility);
    }
}
