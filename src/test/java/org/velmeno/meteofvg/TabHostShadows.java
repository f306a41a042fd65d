/*
 * Holds two shadows with no methods of their own: Host keeps Robolectric's ViewGroup shadowing by
 * extending ShadowViewGroup, while Spec extends nothing.
 */
package org.velmeno.meteofvg;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows that take the place of Robolectric's own, which keep the tabs out of the
 * TabWidget: with them the real TabHost runs, as MyPagerAdapter.Setup needs.
 */
public class TabHostShadows {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
