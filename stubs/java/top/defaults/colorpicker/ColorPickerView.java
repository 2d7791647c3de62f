// Small working colour picker view: draws a hue (left to right) by brightness (top to bottom)
// area and reports the colour under the finger; drawing and picking share colourAt.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private final List<ColorObserver> observers = new ArrayList<ColorObserver>();
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int color = Color.WHITE;
    private float pickX = -1, pickY = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ring.setColor(Color.WHITE);
    }

    public void setInitialColor(int color) {
        this.color = color;
        // No selection ring is drawn until the first touch, unlike the library, whose wheel places
        // its selector at the given colour.
        pickX = pickY = -1;
        invalidate();
        notifyObservers(false, true);
    }

    public void subscribe(ColorObserver observer) {
        observers.add(observer);
    }

    public int getColor() {
        return color;
    }

    /**
     * Saturation is always 1, unlike the library's colour wheel, so a touch never gives white,
     * grey or pastel shades; only setInitialColor can set those.
     */
    private static int colourAt(int x, int y, int w, int h) {
        float[] hsv = {360f * x / w, 1f, 1f - (float) y / h};
        return Color.HSVToColor(255, hsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmap = null;
        if (w <= 0 || h <= 0) return;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = colourAt(x, y, w, h);
            }
        }
        bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (pickX >= 0) canvas.drawCircle(pickX, pickY, 8 * getResources().getDisplayMetrics().density, ring);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && getWidth() > 0 && getHeight() > 0) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            int x = Math.max(0, Math.min(getWidth() - 1, (int) event.getX()));
            int y = Math.max(0, Math.min(getHeight() - 1, (int) event.getY()));
            color = colourAt(x, y, getWidth(), getHeight());
            pickX = x;
            pickY = y;
            invalidate();
            notifyObservers(true, true);
        }
        return true;
    }

    private void notifyObservers(boolean fromUser, boolean shouldPropagate) {
        for (ColorObserver observer : observers) {
            observer.onColor(color, fromUser, shouldPropagate);
        }
    }
}
