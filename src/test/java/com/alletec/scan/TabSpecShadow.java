package com.alletec.scan;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets Android's own TabHost.TabSpec code run, with {@link TabHostShadow}. */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
