package com.prisario.ffmpegtrimlib.view;

/**
 * One share target of the export result screen: a title and its icon.
 */
public class EditItem {

    private final String title;
    private final int iconRes;

    public EditItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
