package v3;

import app.chart.model.ChartDataList;

/**
 * One TR reply on its way to the view managers: the TR code it answers, the request it answers
 * (code, period) and the parsed data.
 */
public class ChartDataListener {
    public String trCode;
    public String code;
    public int period;
    public ChartDataList data;
}
