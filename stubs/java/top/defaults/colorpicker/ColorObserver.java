// Small working colour picker: receives colour changes from a ColorPickerView.
package top.defaults.colorpicker;

public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
