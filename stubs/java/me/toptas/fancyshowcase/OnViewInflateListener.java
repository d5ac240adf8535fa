// Stand-in for the FancyShowCaseView library's OnViewInflateListener: fills in a step's custom view
// once it is inflated.
package me.toptas.fancyshowcase;

import android.view.View;

public interface OnViewInflateListener {

    void onViewInflated(View view);
}
