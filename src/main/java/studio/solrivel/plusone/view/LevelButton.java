/*
 * A PressedButton that loads the level_button_back drawable in each constructor, mutates it and
 * installs it as the background, which the parent then tints on touch.
 */
package studio.solrivel.plusone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import studio.solrivel.plusone.R;

public class LevelButton extends PressedButton {
    public LevelButton(Context context) {
        super(context);
        Drawable background = AppCompatResources.getDrawable(context, R.drawable.level_button_back);
        // mutate gives this button its own drawable state, so the color filter PressedButton sets
        // on press does not spill onto other views sharing the same resource; it is skipped when
        // the lookup returns null.
        if (background != null)
            background.mutate();
        setBackground(background);
    }

    public LevelButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Drawable background = AppCompatResources.getDrawable(context, R.drawable.level_button_back);
        if (background != null)
            background.mutate();
        setBackground(background);
    }

    public LevelButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable background = AppCompatResources.getDrawable(context, R.drawable.level_button_back);
        if (background != null)
            background.mutate();
        setBackground(background);
    }
}
