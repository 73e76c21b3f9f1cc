/*
 * Activity base that wraps the platform resources in a theme-aware Resources during onCreate,
 * exposed through getNativeResources; the two-argument findViewById resolves views through the
 * shared ThemeManager.
 */
package com.raldelia.theme.manager.app;

import android.os.Bundle;
import android.view.View;

import com.raldelia.theme.manager.Resources;
import com.raldelia.theme.manager.ThemeManager;

public class Activity extends android.app.Activity {
    private Resources mNativeResources, mRemoteResources;
    public ThemeManager mThemeManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is fetched before super.onCreate, so it is already set while the superclass
        // runs its creation steps.
        mThemeManager = ThemeManager.getInstance(this);
        super.onCreate(savedInstanceState);
        // getNativeResources returns null until this line runs.
        mNativeResources = (Resources)initResources(getResources());
    }

    private android.content.res.Resources initResources(
            android.content.res.Resources nativeResources) {
        // The copy shares the platform object's assets, display metrics and configuration;
        // setActivity links it back to this activity.
        Resources res = new Resources(
                nativeResources.getAssets(), nativeResources.getDisplayMetrics(),
                nativeResources.getConfiguration());
        res.setActivity(this);
        return res;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public android.content.res.Resources getResources() {
        return super.getResources();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View findViewById(int id, String ns) {
        // This activity fills two argument roles of getViewById.
        return mThemeManager.getViewById(this, this, id, ns);
    }

    public android.content.res.Resources getNativeResources() {
        return mNativeResources;
    }
}
