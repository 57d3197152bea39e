// Stand-in: the server side of the financial chart TR (AxFinancialChart), computed from stubs/data.
package server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Request: a 136-byte chart header (count at 0, 6 bytes; the code at 34, 16 bytes), then the item keys, comma
 * separated. Reply: the header with count set to the rows sent, then per quarter, oldest first, the last count
 * of them: the quarter (8) and a 16-byte value per key (blank when there is none). PRICE is the close of the
 * quarter's last trading day in candles_CODE.tab; the other keys are columns of financials.tab.
 */
final class FinancialChart implements StandIn.Handler {
    static final String TR = "PIFINCHT";
    private static final int HEADER = 136;
    private static final String[] COLUMNS = {"code", "quarter", "SALES", "OP", "NET"};

    @Override
    public void handle(StandIn.Exchange ex) throws Exception {
        String code = ex.text(34, 16).trim();
        int count = Integer.parseInt(ex.text(0, 6).trim());
        String[] keys = ex.text(HEADER, ex.data.length - HEADER).trim().split(",");
        List<String[]> figures = StandIn.table("financials.tab");
        List<String[]> rows = new ArrayList<>();
        for (String[] f : figures) if (f[0].equals(code)) rows.add(f);
        rows = rows.subList(Math.max(0, rows.size() - count), rows.size());
        List<String[]> candles = StandIn.table("candles_" + code + ".tab");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(StandIn.field(String.format("%06d", rows.size()), 6));
        out.write(ex.data, 6, HEADER - 6);
        for (String[] row : rows) {
            out.write(StandIn.field(row[1], 8));
            for (String key : keys) {
                String value = "";
                if (key.equals("PRICE")) {
                    value = quarterClose(candles, row[1]);
                } else {
                    for (int c = 2; c < COLUMNS.length; c++) if (COLUMNS[c].equals(key)) value = row[c];
                }
                out.write(StandIn.field(value, 16));
            }
        }
        ex.reply(out.toByteArray());
    }

    /** The close of the last candle in quarter "yyyy/Qn", or "" when it has none. */
    static String quarterClose(List<String[]> candles, String quarter) {
        String year = quarter.substring(0, 4);
        int q = quarter.charAt(6) - '0';
        String close = "";
        for (String[] c : candles) {
            int month = Integer.parseInt(c[0].substring(4, 6));
            if (c[0].startsWith(year) && (month - 1) / 3 + 1 == q) close = c[4];
        }
        return close;
    }
}
