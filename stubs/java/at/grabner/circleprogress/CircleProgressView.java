package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the circle progress library, which no registry serves: a ring whose coloured arc
 * shows the value against the maximum, with the value in the middle.
 */
public class CircleProgressView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value;
    private float maxValue = 100;
    private boolean seekModeEnabled;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        text.setColor(Color.DKGRAY);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The flag is only stored; this stub has no touch handling, unlike the library, where seek
     * mode lets the user drag the ring to change the value.
     */
    public void setSeekModeEnabled(boolean enabled) {
        seekModeEnabled = enabled;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        ring.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        text.setTextSize(size / 4);
        RectF bounds = new RectF(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(bounds, 0, 360, false, ring);
        canvas.drawArc(bounds, -90, maxValue > 0 ? 360 * Math.min(value, maxValue) / maxValue : 0, false, arc);
        canvas.drawText(String.valueOf(Math.round(value)), size / 2, size / 2 + size / 12, text);
    }
}
