// Small working colour picker popup: an AlertDialog holding a ColorPickerView with OK and
// Cancel buttons. The brightness, alpha, indicator and value flags are accepted and ignored.
package top.defaults.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class ColorPickerPopup {
    private final int initialColor;
    private final String okTitle;
    private final String cancelTitle;

    private ColorPickerPopup(Builder b) {
        initialColor = b.initialColor;
        okTitle = b.okTitle;
        cancelTitle = b.cancelTitle;
    }

    /**
     * Shows an AlertDialog with a fixed 280 by 200 dp picker, unlike the library's popup window.
     * Cancel only closes it, and OK reports the colour last set or touched.
     */
    public void show(View parent, final ColorPickerObserver observer) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        final ColorPickerView picker = new ColorPickerView(context);
        picker.setInitialColor(initialColor);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(picker, new FrameLayout.LayoutParams((int) (280 * density), (int) (200 * density), Gravity.CENTER));
        new AlertDialog.Builder(context)
                .setView(frame)
                .setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        observer.onColorPicked(picker.getColor());
                    }
                })
                .setNegativeButton(cancelTitle, null)
                .show();
    }

    /**
     * This is an interface here, while in the library it is an abstract class that implements
     * ColorObserver.
     */
    public interface ColorPickerObserver {
        void onColorPicked(int color);
    }

    public static class Builder {
        private int initialColor;
        private String okTitle = "OK";
        private String cancelTitle = "Cancel";

        public Builder(Context context) {
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableBrightness(boolean enable) {
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            return this;
        }

        public Builder showValue(boolean show) {
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }
}
