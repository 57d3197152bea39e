/*
 * Keeps the cells as a list of String arrays, one array per row, sized to the column count parsed
 * from m_data, and shows them as a vertical LinearLayout of row layouts that refresh builds.
 * setItemData grows the list on demand. The views change only when refresh runs, either through a
 * flushing write or through clear. Each row layout carries its own click listener bound to its row
 * index.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.util.ObjectUtils;

/**
 * A grid of text rows. m_data "RowHeight=60:Cols=40,400,120" gives the row height and the column
 * widths in design units (a width of 0 keeps the column's data but hides it). A row click is
 * event 101 with arg1 = row.
 */
public class axGridEx extends axBaseObject {
    private final LinearLayout m_rows;
    private final ArrayList<String[]> m_data = new ArrayList<>();
    private int m_nRowHeight = 60;
    private int[] m_nColWidths = {720};

    public axGridEx(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
        super(context, prop, rect);
        // Items are split on ':' and then on '='. An item without '=' and an unknown key are
        // skipped. A value that is not a number throws NumberFormatException out of the
        // constructor. With no Cols item the grid keeps one column 720 design units wide.
        for (String item : prop.m_data.split(":")) {
            String[] pair = item.split("=");
            if (pair.length < 2) continue;
            if (pair[0].equals("RowHeight")) m_nRowHeight = Integer.parseInt(pair[1].trim());
            if (pair[0].equals("Cols")) {
                String[] widths = pair[1].split(",");
                // Cols replaces the whole width array, so the column count equals the number of
                // comma-separated widths; "40,400,120" gives three columns.
                m_nColWidths = new int[widths.length];
                for (int i = 0; i < widths.length; i++) m_nColWidths[i] = Integer.parseInt(widths[i].trim());
            }
        }
        m_rows = new LinearLayout(context);
        m_rows.setOrientation(LinearLayout.VERTICAL);
        setBaseView(m_rows);
    }

    /**
     * First pads the list with rows of null cells up to row, so writing row 5 of an empty grid
     * creates rows 0 to 5. A col past the last column is not stored, but the padding rows are
     * still added.
     */
    @Override public void setItemData(String data, int row, int col, boolean flush) {
        while (m_data.size() <= row) m_data.add(new String[m_nColWidths.length]);
        if (col < m_nColWidths.length) m_data.get(row)[col] = data;
        if (flush) refresh();
    }

    @Override public String getItemData(int row, int col) {
        // Both an out-of-range cell and a cell never written (null) read as "".
        if (row >= m_data.size() || col >= m_nColWidths.length) return "";
        String value = m_data.get(row)[col];
        return value == null ? "" : value;
    }

    @Override public int getRowCount() { return m_data.size(); }

    @Override public int getColCount() { return m_nColWidths.length; }

    /** Rows holding any data. */
    @Override public int getValidRowCount() {
        int count = 0;
        for (String[] row : m_data) {
            for (String cell : row) {
                // ObjectUtils.isEmpty treats null and whitespace-only cells as empty, so a row
                // added only as padding by setItemData is not counted.
                if (!ObjectUtils.isEmpty(cell)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Override public void clear() {
        // Refreshes at once, so the views clear even though no flush flag is passed.
        m_data.clear();
        refresh();
    }

    /** Rebuilds the rows' views from the data. */
    @Override public void refresh() {
        // Every refresh throws away and recreates all row and cell views, so its work grows with
        // rows times shown columns.
        m_rows.removeAllViews();
        AxisLayout layout = AxisLayout.sharedLayout();
        for (int r = 0; r < m_data.size(); r++) {
            LinearLayout line = new LinearLayout(m_baseContext);
            // Copied to a final local for the listener, so each row reports its own index as arg1.
            final int row = r;
            line.setOnClickListener(v -> ObjectUtils.eventCallWithArguments(this, 101, row, 0));
            for (int c = 0; c < m_nColWidths.length; c++) {
                // A width of zero or less skips only the cell view; the value stays readable
                // through getItemData.
                if (m_nColWidths[c] <= 0) continue;
                TextView cell = new TextView(m_baseContext);
                cell.setSingleLine(true);
                cell.setGravity(Gravity.CENTER_VERTICAL);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(m_foLayout.m_fontSize));
                cell.setTextColor(AxisColor.getARGB((int) m_foLayout.m_textColor));
                cell.setText(getItemData(r, c));
                // Widths and the row height are design units that the shared AxisLayout turns into
                // pixels. The -1 is MATCH_PARENT, so cells fill the row height and each row fills
                // the width.
                line.addView(cell, new LinearLayout.LayoutParams((int) layout.convertToWidth(m_nColWidths[c]), -1));
            }
            m_rows.addView(line, new LinearLayout.LayoutParams(-1, (int) layout.convertToHeight(m_nRowHeight)));
        }
    }
}
