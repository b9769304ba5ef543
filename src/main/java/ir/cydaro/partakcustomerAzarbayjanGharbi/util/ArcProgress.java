/*
 * Draws a ring gauge of arcAngle degrees centred on the top of the view: a light grey track, with
 * a green part over it for progress percent of the sweep. Three lines of text sit in the middle.
 * Every data setter rebuilds the content description from hajm, rooz and progress, and onDraw
 * splits that same description to get the lines it draws, so what is drawn and what is described
 * always match.
 */
package ir.cydaro.partakcustomerAzarbayjanGharbi.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc of arcAngle degrees, filled for the progress percent, with the remaining volume (hajm),
 * the remaining days (rooz) and the percent written inside it. The same texts are its content
 * description.
 */
public class ArcProgress extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private float arcAngle = 360;
    private float strokeWidth = 20;
    private int progress;
    private String hajm = "";
    private String rooz = "";

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        describe();
    }

    public void setHajm(String hajm) {
        this.hajm = hajm;
        describe();
    }

    public void setRooz(String rooz) {
        this.rooz = rooz;
        describe();
    }

    private void describe() {
        setContentDescription(hajm + "\n" + rooz + "\n" + progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 270 degrees is straight up on Android's clockwise scale, so the sweep is centred there:
        // arcAngle 270 starts at 135 and ends at 405, that is 45, leaving the gap at the bottom.
        float startAngle = 270 - arcAngle / 2;
        // Insetting by half the stroke keeps the thick line inside the view's bounds.
        rect.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(rect, startAngle, arcAngle, false, paint);
        paint.setColor(Color.rgb(76, 175, 80));
        // The filled sweep is a plain share of arcAngle: arcAngle 360 at progress 75 draws 270
        // degrees.
        canvas.drawArc(rect, startAngle, arcAngle * progress / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 10f);
        // The text comes from the content description, split on the newlines that describe() puts
        // in, giving volume, days and percent.
        String[] lines = getContentDescription().toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], getWidth() / 2f, getHeight() / 2f + (i - 1) * paint.getTextSize() * 1.4f, paint);
        }
    }
}
