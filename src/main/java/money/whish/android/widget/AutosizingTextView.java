/*
 * Switches off uniform auto-sizing each time the text changes, lets the superclass set and measure
 * the new text, then posts a runnable that turns uniform auto-sizing back on. It uses the min and
 * max sizes read once in the constructor and the step granularity. All three are public fields, so
 * changing them before the next setText alters the range that is restored.
 */
package money.whish.android.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

public class AutosizingTextView extends AppCompatTextView {

    /**
     * Passed as the step when auto-sizing is re-enabled; like the bounds, it is interpreted in
     * pixels because the restore call uses COMPLEX_UNIT_PX.
     */
    public int stepGranularity = 1;
    public int minTextSize;
    public int maxTextSize;

    public AutosizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both getters report the configured bounds in pixels, which matches the COMPLEX_UNIT_PX
        // used when they are applied again.
        minTextSize = Build.VERSION.SDK_INT >= 27 ? TextViewCompat.getAutoSizeMinTextSize(this) : getAutoSizeMinTextSize();
        maxTextSize = Build.VERSION.SDK_INT >= 27 ? TextViewCompat.getAutoSizeMaxTextSize(this) : getAutoSizeMaxTextSize();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Disable autoSizing before the new text is measured.
        if (Build.VERSION.SDK_INT >= 27) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        } else {
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        }
        super.setText(text, type);
        // Re-enable autosizing after text is measured on the next frame.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (Build.VERSION.SDK_INT >= 27) {
                    // The fields are read when the runnable runs, not when it is posted, so a
                    // setText issued during the superclass constructor still restores the bounds
                    // assigned afterwards.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(AutosizingTextView.this, minTextSize, maxTextSize, stepGranularity, TypedValue.COMPLEX_UNIT_PX);
                } else {
                    setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepGranularity, TypedValue.COMPLEX_UNIT_PX);
                }
            }
        });
    }
}
