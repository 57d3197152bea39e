/*
 * Builds a tap-to-open selection list. The view shows the current choice as a title over a combo
 * background, and setItems turns a list of strings into stacked DropdownItem rows inside a
 * DropdownContainer. Tapping the view calls onOpened and adds the container to the parent layout
 * given to setItems. Tapping a row selects its index, notifies the listener and removes the
 * container again, while tapping the container outside the rows only hides it and calls onHidden.
 * setItems must run before the view can open or select anything, since it supplies the parent, the
 * row width and the strings that setSelectedIndex reads.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

public class DropdownView extends FrameLayout {
    /**
     * Left unassigned, so its value is 0. setItems uses these three constants to pick the top,
     * middle or bottom background for each row.
     */
    public static int TYPE_FIRST;
    public static int TYPE_MIDDLE = 1;
    public static int TYPE_LAST = 2;

    /**
     * Tracks whether the container is currently shown; show and hide set it through setChosen.
     */
    private boolean chosen = false;
    public TextView titleView;
    /**
     * Layout that receives the container on show. It is null until setItems runs, and the click
     * listener does nothing while it is null.
     */
    public FrameLayout parentContainer = null;
    public BoundedDrawableButton boundedButton;
    /**
     * Row width used both by setItems and by each DropdownItem's constructor, which reads it
     * through getItemWidth.
     */
    private int itemWidth = 0;
    /**
     * Identifier of this dropdown, which is passed to onHidden. It is separate from selectedIndex.
     */
    public int index = 0;

    /**
     * -1 means nothing is chosen yet; any other value is an index into items.
     */
    public int selectedIndex = -1;
    public OnSelectIndexListener selectIndexListener;

    public int initX = 0;

    public ArrayList<String> items = null;

    /**
     * Field initializers run after the FrameLayout super constructor, so getContext is already
     * available here. The constructor then sizes this container per orientation.
     */
    public DropdownContainer container = new DropdownContainer(this.getContext());

    // ====================================
    // DropdownContainer
    // ====================================
    public interface OnSelectIndexListener {
        /**
         * Called when the container is dismissed by a tap outside its rows, with this dropdown's
         * index field.
         */
        public void onHidden(int index);
        public void onItemSelected(int index);
        /**
         * Called when the dropdown is tapped, before show adds the container.
         */
        public void onOpened(DropdownView dropdown);
    }

    /**
     * Full-area overlay that hosts the rows. Its own click listener catches taps that miss every
     * row and treats them as a dismissal.
     */
    public class DropdownContainer extends FrameLayout{
        public FrameLayout itemsLayer;
        public Button button;

        public DropdownContainer(Context context) {
            super(context);

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DropdownContainer)v).getOuter().hide();
                    if(((DropdownContainer)v).getOuter().selectIndexListener != null)
                        ((DropdownContainer)v).getOuter().selectIndexListener.onHidden(((DropdownContainer)v).getOuter().index);
                }
            });

            // Rows go into this transparent inner layer so that setBounds can position them as one
            // block inside the larger overlay.
            itemsLayer = new FrameLayout(getContext());
            itemsLayer.setBackgroundColor(Color.TRANSPARENT);
            this.addView(itemsLayer);
        }

        /**
         * Stacks rows top to bottom in steps of 50, relative to itemsLayer: row 0 at y 0, row 1 at
         * y 50, row 2 at y 100, each itemWidth wide and 50 high.
         */
        public void addItems(ArrayList<View> items, int itemWidth) {
            for(int i = 0; i < items.size(); i++) {
                itemsLayer.addView(items.get(i));
                LayoutUtil.setFrame(items.get(i), 0, 50 * i, itemWidth, 50);
            }
        }

        public void setBounds(int x, int y, int width, int height) {
            LayoutUtil.setFrame(itemsLayer, x, y, width, height);
        }

        private DropdownView getOuter() {
            return DropdownView.this;
        }
    }

    // ====================================
    // DropdownItem
    // ====================================

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Builds one row, where type picks the background, title sets the label and index is stored on
     * the row. A type that matches none of the three constants leaves the row without a
     * background.
     */
    public DropdownItem createItem(int type, String title, int index) {
        DropdownItem item = new DropdownItem(getContext());

        if(type == TYPE_FIRST)
            item.applyTopBackground();
        else if(type == TYPE_LAST)
            item.applyBottomBackground();
        else if(type == TYPE_MIDDLE)
            item.applyMiddleBackground();

        item.setItemText(title);
        item.setIndex(index);
        return item;
    }

    public void setSelectedIndex(int index) {
        // An unchanged index returns early and skips the title update. Otherwise items must
        // already be set and index must lie within it, or items.get throws.
        if(this.selectedIndex == index)
            return;

        this.titleView.setText(this.items.get(index));
        this.selectedIndex = index;

    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setOnSetSelectIndexListener(OnSelectIndexListener listener) {
        this.selectIndexListener = listener;
    }

    /**
     * One row of the list: a background image sized to the dropdown's row width, with a label on
     * top.
     */
    public class DropdownItem extends FrameLayout {
        public TextView labelView;
        public BoundedDrawableImageView iconView = new BoundedDrawableImageView(getContext());
        public Button button;
        public int index = 0;

        public DropdownItem(Context context) {
            super(context);

            // getItemWidth reads whatever the outer itemWidth holds at this moment, which is why
            // setItems assigns it before creating rows.
            LayoutParams iconParams = new LayoutParams((int)DisplayUtil.scaleSize(getItemWidth(DropdownView.this), true),
                                                        (int)DisplayUtil.scaleSize(50, false));
            iconView.setLayoutParams(iconParams);
            this.addView(iconView);

            labelView = new TextView(getContext());
            LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            labelParams.setMargins((int)DisplayUtil.scaleSize(11, true), 0,0,0);
            labelView.setLayoutParams(labelParams);
            labelView.setTextSize(DisplayUtil.scaleTextSize(20));
            labelView.setTypeface(DisplayUtil.mainTypeface);
            labelView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color",""));
            labelView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            this.addView(labelView);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the dropdown's selection and title first, then notifies the
                    // listener, then removes the container, so the listener already sees the new
                    // selectedIndex.
                    getOwner((DropdownItem)v).setSelectedIndex(((DropdownItem)v).index);
                    if(getOwner((DropdownItem)v).selectIndexListener != null)
                        getOwner((DropdownItem)v).selectIndexListener.onItemSelected(getOwner((DropdownItem)v).index);

                    getOwner((DropdownItem)v).hide();
                }
            });
        }

        public void applyTopBackground() {

            iconView.setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry(getContext(), "images/", "dropboxlist_bg_t.9.png"));
        }

        public void applyBottomBackground() {
            iconView.setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry(getContext(), "images/", "dropboxlist_bg_b.9.png"));
        }

        public void applyMiddleBackground() {
            iconView.setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry(getContext(), "images/", "dropboxlist_bg_m.9.png"));
        }

        public void setItemText(String text) {
            labelView.setText(text);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        private DropdownView getOwner(DropdownItem context) {
            return DropdownView.this;
        }
    }

    public static int getItemWidth(DropdownView dropdownView) {
        return dropdownView.itemWidth;
    }

    // ====================================
    // DropdownView
    // ====================================
    public DropdownView(Context context) {
        super(context);
        // The container spans the full panel: 540 wide in portrait, 923 in landscape, and 1800
        // high in both. Any other orientation value skips this sizing.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            LayoutUtil.setFrame(container, 0 ,0, 540, 1800);
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            LayoutUtil.setFrame(container, 0 ,0, 923, 1800);
        }

        setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry(getContext(), "images/", "combo.9.png"));

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setItems there is no layer to add the container to, so the tap is ignored
                // and onOpened is not called.
                if(parentContainer == null)
                    return;

                if(selectIndexListener != null)
                    selectIndexListener.onOpened(((DropdownView)v));

                ((DropdownView)v).show();
            }
        });

        titleView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.setMargins((int)DisplayUtil.scaleSize(11, true), 0, 0, 0);
        titleView.setLayoutParams(params);
        titleView.setTextSize(DisplayUtil.scaleTextSize(20));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTypeface(DisplayUtil.mainTypeface);
        titleView.setBackgroundColor(Color.TRANSPARENT);

        titleView.setTextColor(ThemeManager.getInstance().getColor("chart_setting_subtitle_color",""));
        // Overrides the gravity set a few lines above, adding left alignment to the vertical
        // centering.
        titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        this.addView(titleView);
    }

    /**
     * Stores the parent and row width, sizes the row block at (initX, initY) with a height of
     * items.size() * 50, then builds and stacks the rows. Index 0 gets the top background and the
     * last index gets the bottom one. With four items the types run first, middle, middle, last,
     * and the block is 200 high. A single item is treated as first only. Calling this again adds
     * the new rows to itemsLayer without removing the earlier ones.
     */
    public void setItems(ArrayList<String> items,FrameLayout parent, int initX, int initY, int itemWidth) {
        this.initX = initX;
        this.parentContainer = parent;
        this.itemWidth = itemWidth;
        this.container.setBounds(initX,initY, itemWidth, items.size() * 50);

        this.items = items;
        ArrayList<View> views = new ArrayList<View>();

        for(int i = 0; i < items.size(); i++) {
            if(i == 0)
                views.add(createItem(TYPE_FIRST, items.get(i), i));
            else if(i == items.size() - 1)
                views.add(createItem(TYPE_LAST, items.get(i), i));
            else
                views.add(createItem(TYPE_MIDDLE, items.get(i), i));
        }

        this.container.addItems(views, itemWidth);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    public void layoutContainer(int x, int y, int itemWidth) {
        // Repositions the row block and keeps its height at 50 per item. items must be set before
        // this is called.
        this.container.setBounds(x, y, itemWidth, this.items.size() * 50);
    }

    public void show() {
        // Assumes parentContainer is set and the container is not already attached, because
        // Android's addView rejects a child that already has a parent.
        this.setChosen(true);
        this.parentContainer.addView(container);

    }

    public void hide() {
        this.setChosen(false);
        // ViewGroup.removeView ignores a view that is not its child, so a second hide has no
        // further effect on the layout.
        this.parentContainer.removeView(container);
    }

    public boolean getChosen() {
        return this.chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;

        if(chosen)
            this.setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry
                    (getContext(), "images/", "combo.9.png"));
        else
            this.setBackgroundDrawable(ResourceLoader.getInstance().loadDrawableWithRetry
                    (getContext(), "images/", "combo.9.png"));
    }

    public int getInitX() {
        return this.initX;
    }

    public int getItemCount() {
        // Null items means setItems has not run, so this reports zero rows instead of throwing.
        if(this.items == null)
            return 0;

        return this.items.size();
    }
}
