// Stand-in: the server side of the chart data TR (ChartView's requests), candles computed from stubs/data.
package server;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;

/**
 * Request: code 12, period 4, count 4 bytes (MS949, space padded). period: 1..360 minutes, 361 day,
 * 362 week, 363 month. Day, week and month candles come from candles_CODE.tab (days grouped by ISO
 * week or by month), minute candles from candles_CODE_min.tab (one-minute bars grouped by the period).
 * Reply: code 12, period 4, row count 4, then per candle, oldest first, the last count of them: time 12
 * (yyyyMMdd, or yyyyMMddHHmm for minutes; a group's first), open, high, low, close 10 each, volume 12.
 * A group's open is its first open, close its last close, high/low the extremes, volume the sum.
 */
final class ChartData implements StandIn.Handler {
    static final String TR = "PICHARTD";

    @Override
    public void handle(StandIn.Exchange ex) throws Exception {
        String code = ex.text(0, 12).trim();
        int period = Integer.parseInt(ex.text(12, 4).trim());
        int count = Integer.parseInt(ex.text(16, 4).trim());
        if (period > 363 || period < 1) {
            ex.reply(-1, StandIn.ms949("no data for period " + period));
            return;
        }
        List<String[]> rows = StandIn.table(period <= 360 ? "candles_" + code + "_min.tab" : "candles_" + code + ".tab");
        List<long[]> groups = new ArrayList<>();
        List<String> times = new ArrayList<>();
        String lastKey = null;
        for (String[] r : rows) {
            String key = groupKey(r[0], period);
            long o = Long.parseLong(r[1]), h = Long.parseLong(r[2]), l = Long.parseLong(r[3]), c = Long.parseLong(r[4]), v = Long.parseLong(r[5]);
            if (key.equals(lastKey)) {
                long[] g = groups.get(groups.size() - 1);
                g[1] = Math.max(g[1], h);
                g[2] = Math.min(g[2], l);
                g[3] = c;
                g[4] += v;
            } else {
                groups.add(new long[]{o, h, l, c, v});
                times.add(r[0]);
                lastKey = key;
            }
        }
        int from = Math.max(0, groups.size() - Math.max(1, count));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(StandIn.field(code, 12));
        out.write(StandIn.field(String.valueOf(period), 4));
        out.write(StandIn.field(String.valueOf(groups.size() - from), 4));
        for (int i = from; i < groups.size(); i++) {
            long[] g = groups.get(i);
            out.write(StandIn.field(times.get(i), 12));
            for (int f = 0; f < 4; f++) out.write(StandIn.field(String.valueOf(g[f]), 10));
            out.write(StandIn.field(String.valueOf(g[4]), 12));
        }
        ex.reply(out.toByteArray());
    }

    /** The group a time falls in: its day, ISO week, month, or period-minute bucket of its day. */
    static String groupKey(String time, int period) {
        if (period == 361) return time;
        if (period == 363) return time.substring(0, 6);
        if (period == 362) {
            LocalDate d = LocalDate.of(Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(4, 6)), Integer.parseInt(time.substring(6, 8)));
            return d.get(IsoFields.WEEK_BASED_YEAR) + "-" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        }
        int minute = Integer.parseInt(time.substring(8, 10)) * 60 + Integer.parseInt(time.substring(10, 12));
        return time.substring(0, 8) + "-" + minute / period;
    }
}
