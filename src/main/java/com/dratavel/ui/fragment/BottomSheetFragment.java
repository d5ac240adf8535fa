/*
 * Shows R.layout.bottomsheet as a modal bottom sheet. setupDialog sets the layout as the dialog's
 * content and finds the sheet's BottomSheetBehavior. It attaches mCallBack, which dismisses the
 * fragment once the sheet is hidden. It also sets the peek height to the content's measured height
 * after the first layout pass.
 */
package com.dratavel.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dratavel.R;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    private BottomSheetBehavior.BottomSheetCallback mCallBack = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            // Dragging the sheet fully down hides it; dismissing here also closes the dialog
            // fragment, so no empty dialog stays open.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismiss();
        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {

        }
    };

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {

        final View contentView = View.inflate(getContext(), R.layout.bottomsheet, null);
        dialog.setContentView(contentView);

        // The inflated view's parent is the sheet container, a child of a CoordinatorLayout, which
        // is why its params can be cast this way.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior mBehaviour = params.getBehavior();
        // If the container has no BottomSheetBehavior, neither the callback nor the peek height is
        // set and the sheet keeps its defaults.
        if (mBehaviour instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) mBehaviour).setBottomSheetCallback(mCallBack);

            // once laid out, peek at the full height of the content
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The listener removes itself first so the peek height is set once, from the
                    // first complete measurement.
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ((BottomSheetBehavior) mBehaviour).setPeekHeight(contentView.getMeasuredHeight());
                }
            });
        }

    }

}
