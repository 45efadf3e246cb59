/*
 * A Button that overlays the pressedButtonOverlay color on its background while touched, and
 * removes it on release, cancel or when the touch leaves the view. appliedFilter tracks whether
 * the overlay is on, and every event still reaches Button's own handling.
 */
package studio.solrivel.plusone.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import studio.solrivel.plusone.R;

public class PressedButton extends Button {
    private boolean appliedFilter = false;

    public PressedButton(Context context) {
        super(context);
    }

    public PressedButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled buttons get no overlay on ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()){
            this.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.pressedButtonOverlay), PorterDuff.Mode.SRC_ATOP);
            appliedFilter = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.getBackground().clearColorFilter();
            appliedFilter = false;
        }
        // Drop the pressed overlay once the touch leaves the button bounds
        Rect buttonRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Coordinates are local to the view, and Rect.contains excludes the right and bottom
        // edges: on a 200x80 button, x=199 is inside, but x=200 or x=-5 is outside.
        if (!buttonRect.contains((int)event.getX(), (int)event.getY()) && appliedFilter) {
            this.getBackground().clearColorFilter();
            appliedFilter = false;
        }
        return super.onTouchEvent(event);
    }
}
