package axis.form.customs.chart

/** One value of a series; -1e20 (and 1e20 for a line) stand for no value. */
class ChartData(@JvmField var m_dVal: Double)
