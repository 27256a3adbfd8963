// Stand-in for Pivot of the discretescrollview library (no registry serves it):
// the point of an item that a transformer scales around.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {

    public enum X {
        CENTER;

        void setOn(View view) {
            view.setPivotX(view.getWidth() / 2f);
        }
    }

    public enum Y {
        CENTER;

        void setOn(View view) {
            view.setPivotY(view.getHeight() / 2f);
        }
    }
}
