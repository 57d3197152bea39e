// Stand-in: the server side of the trade-signal TR and of the candles its chart (AxChartTradeSignal) shows,
// computed from the day candles in daycandles.tab.
package server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SIGNAL_TR: request = the stock code. Reply = one 147-byte MS949 record (ChartTradeSignal's layout): code 12,
 * gubn 1 (1 buy, 2 sell), csts 2, sday 8, stime 6, sprc 9, kprc 9, krat 7, cprc 9, crat 7, mppr 9, supr 9,
 * prpr 9, prc7 9, sdpr 9, hdpr 9, aday 8, atim 6, aprc 9. The signal is the last crossing of the 5-day and 20-day
 * close averages: sday its date, sprc (base) its close, gubn 1 when the 5-day average crossed above. kprc is the
 * best close since then, cprc the last close, krat/crat their % against the base (falls count for a sell),
 * mppr the average close since the signal, supr the open of the day after it, prpr the previous close, prc7 the
 * close 7 days back, sdpr/hdpr the 20-day lowest low / highest high (support / resistance), aday/aprc the last
 * day and close. An unknown code or too few days get stat -1.
 * <p>
 * CANDLE_TR: request = code 12 + period 3 (361 day, 362 week, 363 month) + count 4 (0: all). Reply = count 4,
 * then per candle (oldest first) date 8, open 9, high 9, low 9, close 9, volume 12.
 */
final class TradeSignal implements StandIn.Handler {
    static final String SIGNAL_TR = "PIBOTSIG";
    static final String CANDLE_TR = "PIBOTCHT";

    @Override
    public void handle(StandIn.Exchange ex) throws Exception {
        String code = ex.text(0, 12).trim();
        List<long[]> days = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        for (String[] r : StandIn.table("daycandles.tab")) {
            if (!r[0].equals(code)) continue;
            dates.add(r[1]);
            days.add(new long[]{Long.parseLong(r[2]), Long.parseLong(r[3]), Long.parseLong(r[4]), Long.parseLong(r[5]), Long.parseLong(r[6])});
        }
        if (days.size() < 21) {
            ex.reply(-1, StandIn.ms949("no candles for " + code));
            return;
        }
        if (ex.tr.equals(CANDLE_TR)) candles(ex, dates, days);
        else signal(ex, code, dates, days);
    }

    private static void candles(StandIn.Exchange ex, List<String> dates, List<long[]> days) throws Exception {
        String period = ex.text(12, 3).trim();
        int count = parse(ex.text(15, 4));
        List<String> outDates = new ArrayList<>();
        List<long[]> out = new ArrayList<>();
        String lastKey = null;
        for (int i = 0; i < days.size(); i++) {
            String key = period.equals("363") ? dates.get(i).substring(0, 6)
                    : period.equals("362") ? week(dates.get(i)) : dates.get(i);
            long[] d = days.get(i);
            if (!key.equals(lastKey)) {
                out.add(d.clone());
                outDates.add(dates.get(i));
                lastKey = key;
                continue;
            }
            long[] g = out.get(out.size() - 1);
            g[1] = Math.max(g[1], d[1]);
            g[2] = Math.min(g[2], d[2]);
            g[3] = d[3];
            g[4] += d[4];
            outDates.set(out.size() - 1, dates.get(i));
        }
        int from = count > 0 ? Math.max(0, out.size() - count) : 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(StandIn.field(String.format("%04d", out.size() - from), 4));
        for (int i = from; i < out.size(); i++) {
            long[] g = out.get(i);
            body.write(StandIn.field(outDates.get(i), 8));
            for (int k = 0; k < 4; k++) body.write(StandIn.field(String.valueOf(g[k]), 9));
            body.write(StandIn.field(String.valueOf(g[4]), 12));
        }
        ex.reply(body.toByteArray());
    }

    /** The Monday of a yyyyMMdd date's week. */
    private static String week(String date) {
        java.time.LocalDate d = java.time.LocalDate.parse(date, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        return d.minusDays(d.getDayOfWeek().getValue() - 1).toString();
    }

    private static void signal(StandIn.Exchange ex, String code, List<String> dates, List<long[]> days) throws Exception {
        int n = days.size();
        int cross = -1;
        for (int i = 20; i < n; i++) {
            if (Math.signum(diff(days, i)) != Math.signum(diff(days, i - 1)) && diff(days, i) != 0) cross = i;
        }
        if (cross < 0) {
            ex.reply(-1, StandIn.ms949("no signal for " + code));
            return;
        }
        boolean buy = diff(days, cross) > 0;
        long base = days.get(cross)[3];
        long best = base, sum = 0, low = Long.MAX_VALUE, high = 0;
        for (int i = cross; i < n; i++) {
            long c = days.get(i)[3];
            best = buy ? Math.max(best, c) : Math.min(best, c);
            sum += c;
        }
        for (int i = n - 20; i < n; i++) {
            low = Math.min(low, days.get(i)[2]);
            high = Math.max(high, days.get(i)[1]);
        }
        long last = days.get(n - 1)[3];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(StandIn.field(code, 12));
        out.write(StandIn.field(buy ? "1" : "2", 1));
        out.write(StandIn.field(cross == n - 1 ? "01" : "02", 2));
        out.write(StandIn.field(dates.get(cross), 8));
        out.write(StandIn.field("090000", 6));
        out.write(StandIn.field(String.valueOf(base), 9));
        out.write(StandIn.field(String.valueOf(best), 9));
        out.write(StandIn.field(rate(base, best, buy), 7));
        out.write(StandIn.field(String.valueOf(last), 9));
        out.write(StandIn.field(rate(base, last, buy), 7));
        out.write(StandIn.field(String.valueOf(sum / (n - cross)), 9));
        out.write(StandIn.field(String.valueOf(days.get(Math.min(cross + 1, n - 1))[0]), 9));
        out.write(StandIn.field(String.valueOf(days.get(n - 2)[3]), 9));
        out.write(StandIn.field(String.valueOf(days.get(n - 8)[3]), 9));
        out.write(StandIn.field(String.valueOf(low), 9));
        out.write(StandIn.field(String.valueOf(high), 9));
        out.write(StandIn.field(dates.get(n - 1), 8));
        out.write(StandIn.field("153000", 6));
        out.write(StandIn.field(String.valueOf(last), 9));
        ex.reply(out.toByteArray());
    }

    /** 5-day average less 20-day average of the closes at day i. */
    private static double diff(List<long[]> days, int i) {
        return avg(days, i, 5) - avg(days, i, 20);
    }

    private static double avg(List<long[]> days, int i, int n) {
        double s = 0;
        for (int k = i - n + 1; k <= i; k++) s += days.get(k)[3];
        return s / n;
    }

    private static String rate(long base, long price, boolean buy) {
        return String.format("%.2f", (buy ? price - base : base - price) * 100.0 / base);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
