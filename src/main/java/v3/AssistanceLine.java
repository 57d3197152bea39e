package v3;

import java.util.ArrayList;

/**
 * An assistance (base) line's style (assistance_* attributes).
 */
public class AssistanceLine {
    public double lineWidth;
    public ArrayList customColor;
    public ArrayList color;
    public ArrayList dashOption;
    public double fontSize;
    public String label;
}
