/*
 * Tests the configuration's helpers. HistoryManager keeps an ordered, persisted code list with
 * type filters. NewKeyInfoManager keeps voice names and new-key times with a three-day window.
 * CodeInfoList reads fixed 475-byte records. GridInfoManager is a singleton that adds up JSON
 * pages. The history and key tests work through a started host's ConfigureManager2. The grid
 * singleton keeps its state across tests, so it is reset first.
 */
package kr.co.cyvero.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.cyvero.configure.info.CodeInfoList;
import kr.co.cyvero.configure.info.GridInfoManager;
import kr.co.cyvero.configure.info.HistoryEntry;
import kr.co.cyvero.configure.info.HistoryManager;
import kr.co.cyvero.configure.info.NewKeyInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5-J8: code history, voice text and new keys, fixed-record code list, push-list paging. */
@RunWith(RobolectricTestRunner.class)
public class InfoManagersTest {
    /**
     * Turns entries into their codes so the order can be compared as a list.
     */
    private static List<String> codes(List<HistoryEntry> entries) {
        List<String> out = new ArrayList<>();
        for (HistoryEntry e : entries) out.add(e.getCode());
        return out;
    }

    /** J5: the history starts from the default codes, moves a re-added code to the front and persists. */
    @Test
    public void historyAddRemoveAndPersist() {
        ConfigureManager2 c = Configured.configure();
        HistoryManager h = c.historyInfo();
        // A new history holds five default codes in this order.
        assertEquals(Arrays.asList("001", "201", "005930", "000660", "005380"), codes(h.getEntries(0)));
        // With type 7 and true, only 001 matches, written as code, tab, type, newline.
        assertEquals("001\t7\n", h.getHistoryText(7, true));

        // Trace: 069500 is trimmed and added, 000660 moves to the front with its A dropped, and
        // 201 is removed, giving the order asserted below.
        h.addDefaultHistory(" 069500 ");
        h.addHistory(1, "A000660", 0);
        h.removeHistory(0, "201");
        assertEquals(Arrays.asList("000660", "069500", "001", "005930", "005380"), codes(h.getEntries(0)));
        // Type-1 text puts A back in front of each code.
        assertEquals("A000660\t1\nA005930\t1\nA005380\t1\n", h.getHistoryText(1, false));
        // Each code is padded to 12 characters and followed by a tab.
        assertEquals("000660      \t005930      \t005380      \t", h.getDisplayList(1));
        assertEquals(3, h.getFirstCode(3));
        // an insert position past the end puts the code last
        h.addHistory(7, "101", 99);
        // Index 5 is the sixth and last entry.
        assertEquals("101", h.getEntries(0).get(5).getCode());
        // an unknown code of a type looked up in the master leaves the history as it is
        h.addHistory(-1, "999999", 0);

        // A new manager on the same configuration reloads the same order from storage.
        HistoryManager reloaded = new HistoryManager(c);
        assertEquals(codes(h.getEntries(0)), codes(reloaded.getEntries(0)));
    }

    /** J5 rules: at most 30 entries (oldest dropped); type filter by numeric kind; trim keeps the frontmost. */
    @Test
    public void historyTrimAndTypeFilter() {
        HistoryManager h = Configured.configure().historyInfo();
        // Each code goes to the front, so 100029 leads. The 30-entry cap drops the oldest, which
        // pushes out all the defaults.
        for (int i = 0; i < 30; i++) h.addHistory(1, String.format("%06d", 100000 + i), 0);
        List<String> all = codes(h.getEntries(0));
        assertEquals(30, all.size());
        assertEquals("100029", all.get(0));
        assertFalse(all.contains("001"));

        // Four more adds push the 30-entry list past its cap, so its oldest codes drop off the
        // end.
        h.addDefaultHistory("001");
        h.addDefaultHistory("201");
        h.addDefaultHistory("005930");
        h.addDefaultHistory("069500");
        // Type filters keep front-to-back order: the last code added comes first.
        assertEquals(Arrays.asList("201", "001"), codes(h.getEntries(7)));
        assertEquals(Arrays.asList("069500"), codes(h.getEntries(3)));
        assertEquals(Arrays.asList("069500", "005930"), codes(h.getEntries(8)));
        assertEquals(2, h.getMatchingItems(7).size());
        // Matching items carry names from the master. 201 comes first.
        assertEquals("코스피200", h.getMatchingItems(7).get(0).getName());

        // Only the frontmost type-7 entry, 201, stays. 001 goes, so 30 entries become 29.
        h.trimHistory(7);
        assertEquals(Arrays.asList("201"), codes(h.getEntries(7)));
        assertEquals(29, h.getEntries(0).size());
        h.trimHistory(0);
        assertEquals("", h.getHistoryText(0, false));
    }

    /** J6: voice text by code (a leading A of long codes dropped at load); new keys within 3 days and later than the stored one. */
    @Test
    public void voiceTextAndNewKeys() {
        ConfigureManager2 c = Configured.configure();
        // Runs main-looper work due within 20 ms, so anything posted during setup has run before
        // the lookups.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("삼성전자", c.getCodeVoice("005930"));
        assertEquals("에스케이하이닉스", c.getCodeVoice("000660"));
        // A code with no voice text gives "", not null.
        assertEquals("", c.getCodeVoice("999999"));

        NewKeyInfoManager keys = c.getNewKeyList();
        assertEquals("20240102090000", keys.getNewKey("005930"));
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // A day is taken as 86400000 ms.
        String twoDaysAgo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        String fourDaysAgo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() - 4 * 86400000L));
        // Two days back is inside the three-day window, and four days back is outside it.
        assertTrue(keys.isValidPeriod("005930", twoDaysAgo));
        assertFalse(keys.isValidPeriod("005930", fourDaysAgo));
        // A time written with /, a space and : separators is still accepted, here for a code that
        // has no stored key.
        assertTrue(keys.isValidPeriod("123456", now.substring(0, 4) + "/" + now.substring(4, 8) + " " + now.substring(8, 10) + ":" + now.substring(10)));

        // Now that a time of now is stored, the two-day-old time is no longer later than it.
        keys.putNewKey("005930", now);
        assertFalse(keys.isValidPeriod("005930", twoDaysAgo));
        // saveFile writes the keys, and a new manager built from the app context reads them back.
        keys.saveFile();
        assertEquals(now, new NewKeyInfoManager(RuntimeEnvironment.getApplication()).getNewKey("005930"));
    }

    /** J6 rule: addDays steps back over month, year and leap-day ends. */
    @Test
    public void addDaysStepsBack() {
        // addDays counts backwards: 2 days before 20240302 is the leap day 20240229, while in 2023
        // one day back from 0301 gives 0228.
        assertEquals("20240229", NewKeyInfoManager.Companion.addDays("20240302", 2));
        assertEquals("20230228", NewKeyInfoManager.Companion.addDays("20230301", 1));
        assertEquals("20231229", NewKeyInfoManager.Companion.addDays("20240101", 3));
        assertEquals("20240430", NewKeyInfoManager.Companion.addDays("20240501", 1));
    }

    /**
     * Builds data filled with spaces: pad bytes, then one 475-byte slot per code, with the MS949
     * code bytes at the start of each slot. For pad 5 and three codes, that is 1430 bytes.
     */
    private static byte[] records(int pad, String... codes) {
        byte[] data = new byte[pad + 475 * codes.length];
        Arrays.fill(data, (byte) ' ');
        for (int i = 0; i < codes.length; i++) {
            byte[] code = codes[i].getBytes(Charset.forName("MS949"));
            System.arraycopy(code, 0, data, pad + 475 * i, code.length);
        }
        return data;
    }

    /** J7: 475-byte records from a position, the last one ending at the data's end included. */
    @Test
    public void codeInfoListRecords() {
        // Reading starts at position 5, so the padding is skipped.
        CodeInfoList list = new CodeInfoList(records(5, "005930", "KR7000660001", "069500"), 5);
        assertEquals(3, list.getCount());
        assertEquals("KR7000660001", list.getItem(1).getCode());
        assertEquals("069500", list.getItem(2).getCode());
        // Loading an empty array keeps the three records already read.
        list.loadData(new byte[0], 0);
        assertEquals(3, list.getCount());
        // After clear, getItem(0) still returns an item, with code "", instead of null.
        list.clear();
        assertEquals("", list.getItem(0).getCode());
        // A single record that ends exactly at the end of the data still counts.
        assertEquals(1, new CodeInfoList(records(0, "005930"), 0).getCount());
    }

    /** J8: pages accumulate; the first row of each date gets its date and weekday; paging goes on while gridNext is Y with a key. */
    @Test
    public void gridPaging() {
        GridInfoManager g = GridInfoManager.INSTANCE;
        // The singleton keeps rows from earlier tests, so it is emptied first.
        g.reset();
        g.parseGridData("{\"gridNext\":\"Y\",\"continueKey\":\"K1\",\"gridData\":["
                + "{\"date\":\"20240105\",\"title\":\"a\"},{\"date\":\"20240105\",\"title\":\"b\"}]}");
        assertTrue(g.hasContinuation());
        // The first row of a date gets the date formatted with its weekday, and a following row
        // with the same date gets "".
        assertEquals("2024/01/05금요일", g.getGridItem(0).getWeekday());
        assertEquals("", g.getGridItem(1).getWeekday());
        // This page is added after the first two rows. Its empty date gives "".
        g.parseGridData("{\"gridNext\":\"N\",\"continueKey\":\"\",\"gridData\":[{\"date\":\"20240104\"},{\"date\":\"\"}]}");
        assertFalse(g.hasContinuation());
        assertEquals(4, g.getItemCount());
        assertEquals("2024/01/04목요일", g.getGridItem(2).getWeekday());
        assertEquals("", g.getGridItem(3).getWeekday());
        // Without continueKey, gridNext Y does not continue, and null gridData adds no rows.
        g.parseGridData("{\"gridNext\":\"Y\",\"gridData\":null}");
        assertFalse(g.hasContinuation());
        assertEquals(4, g.getItemCount());
        g.reset();
        // Once reset, an index that had a row gives null.
        assertNull(g.getGridItem(0));
    }
}
