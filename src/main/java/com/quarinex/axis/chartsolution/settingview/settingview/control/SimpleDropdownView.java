/*
 * Subclasses DropdownView with show and hide that do nothing, so tapping the dropdown or a row
 * never attaches or removes a container. Rows from createItem are plain SimpleDropdownItem views
 * with no background, label text or index set.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SimpleDropdownView extends DropdownView {
    public SimpleDropdownView(Context context) {
        super(context);
    }

    @Override
    public SimpleDropdownItem createItem(int type, String title, int index) {
        return new SimpleDropdownView.SimpleDropdownItem(getContext());
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    /**
     * Overload with four parameters, not an override. It does nothing, and the inherited
     * five-parameter setItems stays available.
     */
    public void setItems(ArrayList<String> items, FrameLayout parent, int initX, int initY) {
    }

    public void layoutContainer(int x, int y) {
    }

    public SimpleDropdownContainer containerView;
    /**
     * Its two methods do nothing; adding and positioning rows still go through the inherited
     * addItems and setBounds.
     */
    public class SimpleDropdownContainer extends DropdownContainer {
        public SimpleDropdownContainer(Context context) {
            super(context);
        }

        public void addItemViews(ArrayList<View> views) {

        }

        public void setItemBounds(int x, int y, int itemWidth) {

        }
    }

    public class SimpleDropdownItem extends DropdownItem {
        public SimpleDropdownItem(Context context) {
            super(context);
        }
    }
}
