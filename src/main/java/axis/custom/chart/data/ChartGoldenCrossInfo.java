package axis.custom.chart.data;

/** A golden-cross mark handed to the indicators (IndicatorBase.setIndicatorGCData); nothing reads its members yet. */
public class ChartGoldenCrossInfo {
}
