// Stand-in for DiscreteScrollItemTransformer of the discretescrollview library (no registry serves it):
// changes an item's look by its position, 0 in the middle, -1 / 1 one item before / after it.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
