/*
 * An image view that tints its image, not its background, with pressedButtonOverlay while touched,
 * clearing it on release, cancel or when the touch leaves the view; every event then passes on to
 * the parent.
 */
package studio.solrivel.plusone.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import studio.solrivel.plusone.R;

public class PressedImageView extends AppCompatImageView {
    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tints on any ACTION_DOWN, whether or not the view is enabled.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            this.setColorFilter(ContextCompat.getColor(getContext(), R.color.pressedButtonOverlay), PorterDuff.Mode.SRC_ATOP);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.clearColorFilter();
        }
        // Drop the pressed overlay once the touch leaves the view bounds
        Rect buttonRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // A non-null filter means the overlay is on; on a 100x100 view, a touch at y=100 falls
        // outside and clears it.
        if (!buttonRect.contains((int)event.getX(), (int)event.getY()) && this.getColorFilter() != null) {
            this.clearColorFilter();
        }
        return super.onTouchEvent(event);
    }
}
