/*
 * Gives lazy single-instance access to the app's default shared preferences. Separately, it
 * records a "start" flag in a private preferences file named after the package.
 */
package app.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsPrefs {

    public static SettingsPrefs instance;
    public final SharedPreferences prefs;

    public SettingsPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SettingsPrefs getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the static instance from pinning an activity
            // in memory.
            instance = new SettingsPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public static void setStarted(Context ctx, boolean status) {
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // Writes to the package-named file, not to the default preferences held in prefs. apply()
        // commits in the background.
        preferences.edit().putBoolean("start", status).apply();
    }

}
