/*
 * Holds a slice's inputs and its computed drawing values; the three-argument constructor sets
 * name, volume and colour, and leaves ratio, angles and label position at 0.
 */
package axis.custom.chart;

/** One slice of SectorView: its name, volume and colour; SectorView fills in ratio, angles and label position. */
public class SectorData {
    public String m_strName = "";
    public float m_fVolume;
    public float m_fRatio;
    public float m_fStartAngle;
    public float m_fSweepAngle;
    public float m_fTextPosX;
    public float m_fTextPosY;
    public int m_nColor;

    public SectorData() {
    }

    public SectorData(String strName, float fVolume, int nColor) {
        m_strName = strName;
        m_fVolume = fVolume;
        m_nColor = nColor;
    }
}
