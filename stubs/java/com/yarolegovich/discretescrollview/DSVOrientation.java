// Stand-in for DSVOrientation of the discretescrollview library (no registry serves it):
// the direction in which a DiscreteScrollView lays out its row.
package com.yarolegovich.discretescrollview;

import android.support.v7.widget.LinearLayoutManager;

public enum DSVOrientation {
    HORIZONTAL(LinearLayoutManager.HORIZONTAL);

    final int layoutOrientation;

    DSVOrientation(int layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }
}
