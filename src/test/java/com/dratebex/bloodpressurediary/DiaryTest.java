/*
 * Drives DiaryActivity under Robolectric against the database that DatabaseManager opens for the
 * test application. The helpers insert readings the way the Add tab stores them, build the
 * activity and idle the main looper so the table and graph fill in, then read rows, band colours
 * and graph points back as strings or counts. The tests cover saving from the Add tab, the order
 * and colour bands of listed readings, the Statistics graph's day, month and year filters, the
 * interstitial flow over two visits, and DatabaseManager's query helpers called directly.
 */
package com.dratebex.bloodpressurediary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * The diary's Data, Add and Statistics tabs and its ads, through DiaryActivity and its layout, and
 * DatabaseManager's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    private static SQLiteDatabase database() {
        return new DatabaseManager(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Saves a reading taken at the given time, as saveEntry would store it. */
    private static void save(SQLiteDatabase db, Calendar when, String sys, String dia, String pul) {
        // A single y is not a two-digit pattern, so "yyy" gives the full year. The result reads
        // like "01/02/2025 09:00:00 AM", and the part before the first space splits into day,
        // month and year, the last three of the seven stored fields.
        String date = new SimpleDateFormat("dd/MM/yyy hh:mm:ss aa").format(when.getTime());
        String[] day = date.split(" ")[0].split("/");
        DatabaseManager.insertData(db, new String[]{date, sys, dia, pul, day[0], day[1], day[2]});
    }

    private static DiaryActivity diary() {
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        // Idling lets the work the activity posts to the main looper during setup run before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return diary;
    }

    /** The systolic, diastolic and pulse text of a table row, and the colour of its band. */
    private static String row(TableLayout table, int index) {
        View row = table.getChildAt(index);
        // The band is read as a ColorDrawable, so any other background here would throw
        // ClassCastException. The result looks like "120\nmmHg -\nmmHg 70\nbpm " followed by the
        // colour in hex.
        int color = ((ColorDrawable) row.findViewById(R.id.colorField).getBackground()).getColor();
        return ((TextView) row.findViewById(R.id.systolic)).getText() + " "
                + ((TextView) row.findViewById(R.id.diastolic)).getText() + " "
                + ((TextView) row.findViewById(R.id.pulse)).getText() + " "
                + Integer.toHexString(color);
    }

    private static String color(int id) {
        // Gives the colour resource in the same hex form that row() ends with, so the two compare
        // as plain strings.
        return Integer.toHexString(RuntimeEnvironment.getApplication().getResources().getColor(id));
    }

    private static int points(Series<?> series) {
        int count = 0;
        // Iterating between negative and positive infinity covers every x value, so the count is
        // the number of points in the series.
        for (Iterator<?> it = series.getValues(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY); it.hasNext(); it.next()) {
            count++;
        }
        return count;
    }

    @Test
    public void aSavedReadingIsStoredAndShownFirstWithDashesForEmptyFields() {
        SQLiteDatabase db = database();
        save(db, Calendar.getInstance(), "122", "80", "60");
        save(db, Calendar.getInstance(), "122", "80", "60");
        // Saved while the rows are still being added one by one.
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).create().get();
        // The activity was only created, not started or resumed, so its table is still loading
        // while the Add tab is opened and filled in.
        diary.findViewById(R.id.add).performClick();
        assertEquals(View.VISIBLE, diary.findViewById(R.id.containerAdd).getVisibility());
        EditText systolic = (EditText) diary.findViewById(R.id.systolicInput);
        systolic.setText("120");
        ((EditText) diary.findViewById(R.id.pulseInput)).setText("70");
        diary.findViewById(R.id.save).performClick();
        // The diastolic field is left empty. After the save and the pending row additions have
        // run, there must be exactly four table children: the header plus two earlier readings and
        // the new one, with none doubled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("", systolic.getText().toString());
        assertEquals(diary.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        String[] stored = DatabaseManager.readData(db).get(0);
        assertArrayEquals(new String[]{"120", "-", "70"}, new String[]{stored[1], stored[2], stored[3]});
        TableLayout table = (TableLayout) diary.findViewById(R.id.table);
        assertEquals("120\nmmHg -\nmmHg 70\nbpm " + color(R.color.colorYellow), row(table, 1));
        assertEquals(4, table.getChildCount());
    }

    @Test
    public void readingsAreListedNewestFirstInTheColourBandOfTheirAge() {
        // Inputs.age is static and read when the diary is built, so it has to be set before
        // diary() is called.
        Inputs.age = 26; // reference 122 over 80
        SQLiteDatabase db = database();
        String[][] readings = {{"150", "80", "60", color(R.color.colorRed)},
                {"142", "80", "60", color(R.color.colorOrangeRed)}, {"136", "80", "60", color(R.color.colorYellow)},
                {"122", "80", "60", color(R.color.colorGreen)}, {"122", "80", "-", color(R.color.colorYellow)}};
        for (String[] reading : readings) {
            save(db, Calendar.getInstance(), reading[0], reading[1], reading[2]);
        }
        TableLayout table = (TableLayout) diary().findViewById(R.id.table);
        // Child 0 is the header row, so the readings start at index 1.
        assertEquals(readings.length + 1, table.getChildCount());
        for (int i = 0; i < readings.length; i++) {
            // All readings are saved within the same moment, so the newest-first order expected
            // here is the reverse of insertion order. The dashed pulse in the last reading moves
            // an otherwise green 122 over 80 into the yellow band.
            String[] reading = readings[readings.length - 1 - i];
            assertEquals(reading[0] + "\nmmHg " + reading[1] + "\nmmHg " + reading[2] + "\nbpm " + reading[3],
                    row(table, i + 1));
        }

        // Past the tables' end, the last row, 143 over 88, is the reference.
        Inputs.age = 90;
        // A new diary is built below, so the changed age is read again and 143 over 88 falls in
        // the green band.
        save(db, Calendar.getInstance(), "143", "88", "60");
        assertTrue(row((TableLayout) diary().findViewById(R.id.table), 1).endsWith(color(R.color.colorGreen)));
    }

    @Test
    public void statisticsGraphTodayThisMonthOrThisYear() {
        SQLiteDatabase db = database();
        Calendar now = Calendar.getInstance();
        Calendar otherDay = (Calendar) now.clone();
        // Day 2 is chosen on the 1st and day 1 otherwise, so otherDay is always another day in the
        // same month and year.
        otherDay.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        Calendar otherMonth = (Calendar) now.clone();
        // Calendar is lenient by default, so a day missing from the chosen month rolls forward.
        // For example, on 31 January the month is set to February 31, which lands in early March:
        // still another month of the same year.
        otherMonth.set(Calendar.MONTH, now.get(Calendar.MONTH) == 0 ? 1 : 0);
        Calendar otherYear = (Calendar) now.clone();
        otherYear.add(Calendar.YEAR, -1);
        for (Calendar when : new Calendar[]{otherYear, otherMonth, otherDay, now}) {
            save(db, when, "120", "80", "-");
        }
        DiaryActivity diary = diary();
        diary.findViewById(R.id.statistic).performClick();
        GraphView graph = (GraphView) diary.findViewById(R.id.graph);
        assertEquals(View.VISIBLE, diary.findViewById(R.id.containerStatistic).getVisibility());
        // The graph opens on the current month, so only now and otherDay count toward the two
        // systolic points. All pulses were "-", so the pulse series tops out at 0.
        assertEquals(3, graph.getSeries().size());
        assertEquals(diary.getString(R.string.systolic), graph.getSeries().get(0).getTitle());
        assertEquals(diary.getString(R.string.pulse), graph.getSeries().get(2).getTitle());
        assertEquals(2, points(graph.getSeries().get(0)));
        assertEquals(0, graph.getSeries().get(2).getHighestValueY(), 0);

        // The day filter keeps only now. The year filter adds otherMonth but leaves out last
        // year's reading, giving 3, and marks the year button with the button drawable while month
        // turns grey.
        diary.findViewById(R.id.day).performClick();
        assertEquals(1, points(graph.getSeries().get(1)));
        diary.findViewById(R.id.year).performClick();
        assertEquals(3, points(graph.getSeries().get(1)));
        assertEquals(R.drawable.button, shadowOf(diary.findViewById(R.id.year).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.buttongrey, shadowOf(diary.findViewById(R.id.month).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theInterstitialIsBuiltOnTheFirstVisitAndShownOnALaterOne() {
        // These static fields are reset so the test starts from a first-visit state whatever ran
        // before it.
        InterstitialHandler.mInterstitialAd = null;
        Counter.fromFrame = false;
        Counter.adNotAgain = false;
        Counter.counter = 0;
        diary();
        assertTrue(InterstitialHandler.mInterstitialAd.isLoaded());
        assertFalse(Counter.adNotAgain);

        // On the second visit adNotAgain is set, and the test expects a loaded interstitial again
        // afterwards.
        diary();
        assertTrue(Counter.adNotAgain);
        assertTrue(InterstitialHandler.mInterstitialAd.isLoaded());
    }

    @Test
    public void databaseCalls() {
        SQLiteDatabase db = database();
        // The date text and the day, month and year fields are inserted as given, so the queries
        // below can be checked against known rows.
        String[][] rows = {{"01/02/2025 09:00:00 AM", "120", "80", "70", "01", "02", "2025"},
                {"15/02/2025 09:00:00 PM", "130", "85", "75", "15", "02", "2025"},
                {"15/03/2026 10:00:00 AM", "140", "90", "-", "15", "03", "2026"}};
        for (String[] row : rows) {
            DatabaseManager.insertData(db, row);
        }
        // readData lists the 2026 row first and readData2 the first inserted one, so the two read
        // in opposite orders.
        assertEquals("140", DatabaseManager.readData(db).get(0)[1]);
        assertEquals("120", DatabaseManager.readData2(db).get(0)[1]);
        // The day query needs day, month and year to match. Both February 2025 rows pass the month
        // and year queries in insertion order, and the 2026 row passes neither.
        assertEquals("130", systolic(DatabaseManager.readData2Day(db, "15", "02", "2025")));
        assertEquals("120130", systolic(DatabaseManager.readData2Month(db, "02", "2025")));
        assertEquals("120130", systolic(DatabaseManager.readData2Year(db, "2025")));
        // getMinDate and getMaxDate return the whole stored date text of the earliest and the
        // latest row.
        assertEquals(rows[0][0], DatabaseManager.getMinDate(db));
        assertEquals(rows[2][0], DatabaseManager.getMaxDate(db));

        // After the flush the ID counter starts again, so the row inserted next gets ID 1, not 4.
        DatabaseManager.flushTable(db);
        assertTrue(DatabaseManager.readData(db).isEmpty());
        DatabaseManager.insertData(db, rows[1]);
        Cursor cursor = db.rawQuery("SELECT ID FROM " + DatabaseManager.TABLE_MAPINFO, null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }

    /**
     * Joins the systolic column in list order; for example, "120" and "130" give "120130", and an
     * empty list gives "".
     */
    private static String systolic(ArrayList<String[]> rows) {
        StringBuilder all = new StringBuilder();
        for (String[] row : rows) {
            all.append(row[1]);
        }
        return all.toString();
    }
}
