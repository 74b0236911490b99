// Stand-in for the map provider's map view (a renderer, not served): an empty view that draws no map.
package com.qupworld.mapprovider.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QUpMap extends FrameLayout {
    public QUpMap(Context context) {
        super(context);
    }

    public QUpMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
