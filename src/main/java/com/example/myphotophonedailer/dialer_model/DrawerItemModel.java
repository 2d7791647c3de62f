package com.example.myphotophonedailer.dialer_model;

/**
 * One drawer row: its name and its icon's drawable id.
 */
public class DrawerItemModel {
    private String item_name;
    private int item_icon;

    public DrawerItemModel(String item_name, int item_icon) {
        this.item_name = item_name;
        this.item_icon = item_icon;
    }

    public String getItem_name() {
        return item_name;
    }

    public int getItem_icon() {
        return item_icon;
    }
}
