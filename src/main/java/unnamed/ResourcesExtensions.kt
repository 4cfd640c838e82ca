package unnamed

import android.content.res.Resources
import android.view.View

/** True when the configuration lays out right to left. */
fun Resources.isLayoutRtl(): Boolean = configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
