// Stand-in: the server side of the stock list TR whose rows IntutitionistItem shows, from themes.tab and prices.tab.
package server;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Request: anything (the whole list). Reply: count 4, then per stock code 6, name 40, current price 9, change rate
 * 7 ("%+.2f" against the previous close), previous close 9, theme 100, date 8 (MS949, space padded). themes.tab: code, name, theme,
 * date; the prices come from the code's row of prices.tab (code, open, high, low, current, upper, lower, previous
 * close); a code without prices is left out.
 */
final class ThemeItems implements StandIn.Handler {
    static final String TR = "PIBOITEM";

    @Override
    public void handle(StandIn.Exchange ex) throws Exception {
        List<String[]> prices = StandIn.table("prices.tab");
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        int count = 0;
        for (String[] t : StandIn.table("themes.tab")) {
            for (String[] p : prices) {
                if (!p[0].equals(t[0])) continue;
                long cur = Long.parseLong(p[4]), prev = Long.parseLong(p[7]);
                rows.write(StandIn.field(t[0], 6));
                rows.write(StandIn.field(t[1], 40));
                rows.write(StandIn.field(String.valueOf(cur), 9));
                rows.write(StandIn.field(String.format("%+.2f", (cur - prev) * 100.0 / prev), 7));
                rows.write(StandIn.field(String.valueOf(prev), 9));
                rows.write(StandIn.field(t[2], 100));
                rows.write(StandIn.field(t[3], 8));
                count++;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(StandIn.field(String.format("%04d", count), 4));
        rows.writeTo(out);
        ex.reply(out.toByteArray());
    }
}
