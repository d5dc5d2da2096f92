/*
 * Adds a quiet setChecked. The listener is kept in a field so it can be taken off the base
 * ToggleButton for one state change and put back afterwards.
 */
package apps.pandoutah.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * A toggle whose state can be set without calling its OnCheckedChangeListener.
 */
public class CustomToggleButton extends ToggleButton {
    private OnCheckedChangeListener listener;

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    // With notify false the state changes quietly.
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
            return;
        }
        // Goes through super so the stored listener field survives and can be restored.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
