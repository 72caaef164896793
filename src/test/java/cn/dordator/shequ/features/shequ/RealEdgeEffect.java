package cn.dordator.shequ.features.shequ;

import android.widget.EdgeEffect;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow of EdgeEffect turns every edge effect off, so a drag past a pager's end
 * never pulls its edge. The image news page opens its set from that pull: this shadow, with no
 * methods of its own, lets the real EdgeEffect run, as on a device.
 */
@Implements(EdgeEffect.class)
public class RealEdgeEffect {
}
