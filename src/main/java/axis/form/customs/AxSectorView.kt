/*
 * Parses a colon-separated list of name=volume pairs into SectorData entries and hands them to the
 * SectorView this object installs as its base view. Each setData call replaces the whole list and
 * invalidates the view so it redraws.
 */
package axis.form.customs

import android.content.Context
import android.graphics.Rect
import axis.common.fmProperties
import axis.custom.chart.SectorData
import axis.custom.chart.SectorView
import axis.form.objects.base.axBaseObject

/**
 * The form object that shows a SectorView. m_data (or setData) lists the sectors as "name=volume" separated by
 * ':'; each gets the next palette colour, and the first slice starts at twelve o'clock.
 */
class AxSectorView(context: Context, prop: fmProperties.foLayoutProperties, rect: Rect) : axBaseObject(context, prop, rect) {
    private val m_sectorView = SectorView(context)

    init {
        setBaseView(m_sectorView)
        // A null m_data is treated as empty, which leaves only the leading angle entry.
        setData(prop.m_data ?: "", true)
    }

    override fun setData(data: String?, flush: Boolean) {
        val seed = SectorData()
        seed.m_fSweepAngle = -90f
        val list = arrayListOf(seed)
        for (item in (data ?: "").split(":")) {
            val pair = item.split("=")
            // Items without exactly one '=' are skipped, such as an empty item, "a" or "a=1=2"; a
            // volume that is not a number becomes 0.
            if (pair.size != 2) continue
            // Index 0 holds the start-angle entry, so colours use list.size - 1: the first pair
            // gets PALETTE[0], and the seventh wraps back to PALETTE[0].
            list.add(SectorData(pair[0], pair[1].trim().toFloatOrNull() ?: 0f, PALETTE[(list.size - 1) % PALETTE.size]))
        }
        m_sectorView.receiveSectorData(list.toTypedArray())
        m_sectorView.invalidate()
    }

    fun getSectorView(): SectorView = m_sectorView

    companion object {
        private val PALETTE = intArrayOf(0xFFE53935.toInt(), 0xFF1E88E5.toInt(), 0xFF43A047.toInt(), 0xFFFB8C00.toInt(), 0xFF8E24AA.toInt(), 0xFF00ACC1.toInt())
    }
}
