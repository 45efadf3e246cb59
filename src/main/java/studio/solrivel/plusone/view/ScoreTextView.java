/*
 * A text view that uses the score_back drawable as its background, set in every constructor
 * whatever style or attributes it is inflated with.
 */
package studio.solrivel.plusone.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import studio.solrivel.plusone.R;

public class ScoreTextView extends AppCompatTextView {
    public ScoreTextView(Context context) {
        super(context);
        setBackground(AppCompatResources.getDrawable(context, R.drawable.score_back));
    }

    public ScoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set after super applies the XML attributes, so any android:background from a layout is
        // overridden by this drawable.
        setBackground(AppCompatResources.getDrawable(context, R.drawable.score_back));
    }

    public ScoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(AppCompatResources.getDrawable(context, R.drawable.score_back));
    }
}
