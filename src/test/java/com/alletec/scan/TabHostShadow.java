package com.alletec.scan;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost code run under Robolectric (whose legacy shadow adds each tab
 * indicator to the TabHost itself, leaving the TabWidget empty). Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
