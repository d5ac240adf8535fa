// Stand-in for the FancyShowCaseView library's FancyShowCaseView: one step of a guided tour. Shown,
// it lies over the whole activity (in its decor view): a dim background with a ring around the
// focused view, the step's title and its custom view. A tap dismisses it.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {

    private final Activity activity;
    private final String title;
    private final View focusView;
    private final FocusShape focusShape;
    private final int customViewRes;
    private final OnViewInflateListener viewInflateListener;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final int[] focusLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private Runnable onDismissed;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        title = builder.title;
        focusView = builder.focusView;
        focusShape = builder.focusShape;
        customViewRes = builder.customViewRes;
        viewInflateListener = builder.viewInflateListener;
        setFitsSystemWindows(builder.fitSystemWindows);
        setWillNotDraw(false);
        setClickable(true);
        dimPaint.setColor(Color.argb(187, 0, 0, 0));
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    /** Lays the step over the activity. */
    void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(22);
            titleView.setGravity(Gravity.CENTER);
            content.addView(titleView);
        }
        if (customViewRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(customViewRes, content, false);
            if (viewInflateListener != null) {
                viewInflateListener.onViewInflated(custom);
            }
            // Laid out under the title, the block centred over the activity.
            content.addView(custom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the overlay at once, with no exit animation as the library plays, then runs the
     * queue's callback to show the next step.
     */
    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (onDismissed != null) {
            onDismissed.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        boolean focused = focusView != null && focusView.isShown() && focusView.getWidth() > 0;
        float cx = 0, cy = 0, radius = 0;
        if (focused) {
            focusView.getLocationInWindow(focusLocation);
            getLocationInWindow(ownLocation);
            cx = focusLocation[0] - ownLocation[0] + focusView.getWidth() / 2f;
            cy = focusLocation[1] - ownLocation[1] + focusView.getHeight() / 2f;
            // Only CIRCLE cuts a hole; any other shape leaves the focused view dimmed and draws a
            // ring of radius zero, unlike the library, which also cuts out its rounded rectangle.
            if (focusShape == FocusShape.CIRCLE) {
                radius = (float) Math.hypot(focusView.getWidth(), focusView.getHeight()) / 2f;
                dimPath.addCircle(cx, cy, radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(dimPath, dimPaint);
        if (focused) {
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
        super.onDraw(canvas);
    }

    public static class Builder {

        private final Activity activity;
        private String title;
        private View focusView;
        private FocusShape focusShape = FocusShape.CIRCLE;
        private int customViewRes;
        private OnViewInflateListener viewInflateListener;
        private boolean fitSystemWindows;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder focusShape(FocusShape focusShape) {
            this.focusShape = focusShape;
            return this;
        }

        public Builder customView(int layoutResource, OnViewInflateListener listener) {
            customViewRes = layoutResource;
            viewInflateListener = listener;
            return this;
        }

        public Builder fitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
