package com.valdetia.reproductordevideo.Utils;

import android.content.Context;

/**
 * Thin line (android.R.attr.listDivider) between the rows, for LinearLayoutManager's
 * HORIZONTAL (0) or VERTICAL (1) orientation.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
