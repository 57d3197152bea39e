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
}
