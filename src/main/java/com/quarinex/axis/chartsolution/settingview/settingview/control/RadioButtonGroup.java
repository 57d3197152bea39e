/*
 * Keeps a list of RadioButtonView objects and enforces a single selection among them. choose marks
 * one button as chosen, clears the rest and records the chosen button's position in selectedIndex.
 * defaultIndex is only stored and returned here.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import java.util.ArrayList;

public class RadioButtonGroup {
    public int defaultIndex = -1;
    public int selectedIndex = -1;
    public ArrayList<RadioButtonView> buttons = new ArrayList<RadioButtonView>();

    public void addButton(RadioButtonView button) {
        buttons.add(button);
    }

    public RadioButtonView findByTitle(String title) {
        RadioButtonView ret = null;

        for(RadioButtonView button : buttons) {
            // Returns the first button whose title equals the argument, or null when none matches.
            if(button.getTitleText().equals(title)) {
                ret = button;
                break;
            }
        }

        return ret;
    }

    public int getDefaultIndex() {
        return this.defaultIndex;
    }

    public RadioButtonView getChosenButton() {
        RadioButtonView ret = null;

        for(RadioButtonView button : buttons) {
            if(button.getChosen()) {
                ret = button;
                break;
            }
        }

        return ret;
    }

    public void choose(RadioButtonView button) {
        int size = buttons.size();

        for(int i = 0; i < size; i++) {
            RadioButtonView b = buttons.get(i);
            // A button that is not in the list leaves every button cleared and selectedIndex
            // unchanged. A button added twice ends with selectedIndex at its last position.
            if(b.equals(button)) {
                b.setChosen(true);
                selectedIndex = i;
            }
            else
                b.setChosen(false);
        }
    }

    public void chooseAt(int index) {
        // An index outside 0..size-1 throws from ArrayList.get.
        RadioButtonView button = buttons.get(index);
        choose(button);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setDefaultIndex(int index) {
        this.defaultIndex = index;
    }
}
