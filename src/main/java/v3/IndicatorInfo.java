package v3;

import java.util.ArrayList;

/**
 * An indicator's style as the settings and the stores hand it around (indicator_* attributes).
 */
public class IndicatorInfo {
    public String label;
    public float lineWidth;
    public ArrayList customColor;
    public ArrayList color;
    public Boolean visible;
    public ArrayList dashOption;
    public ArrayList fillOption;
    public int option;
    public String paletteName;

    public IndicatorInfo() {
    }

    public IndicatorInfo(IndicatorInfo other) {
        label = other.label;
        lineWidth = other.lineWidth;
        customColor = other.customColor;
        color = other.color;
        visible = other.visible;
        dashOption = other.dashOption;
        fillOption = other.fillOption;
        option = other.option;
        paletteName = other.paletteName;
    }
}
