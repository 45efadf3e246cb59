/*
 * A PressedButton that sets the back_to_levels_back drawable as its background in every
 * constructor, so the parent's pressed tint darkens that image.
 */
package studio.solrivel.plusone.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import studio.solrivel.plusone.R;

public class BackToLevelsButton extends PressedButton {

    public BackToLevelsButton(Context context) {
        super(context);
        setBackground(AppCompatResources.getDrawable(context, R.drawable.back_to_levels_back));
    }

    public BackToLevelsButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has applied the XML attributes, so any android:background given in a
        // layout is replaced by this drawable.
        setBackground(AppCompatResources.getDrawable(context, R.drawable.back_to_levels_back));
    }

    public BackToLevelsButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(AppCompatResources.getDrawable(context, R.drawable.back_to_levels_back));
    }
}
