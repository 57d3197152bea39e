/*
 * Aliases that let chart-component code name CompareLine and CompareBar as ChartLine and ChartBar.
 */
package axis.form.customs.ChartComponent

import axis.form.customs.chart.CompareBar
import axis.form.customs.chart.CompareLine

/** The line and bar series a CustomChartView holds are the comparison series. */
typealias ChartLine = CompareLine
typealias ChartBar = CompareBar
