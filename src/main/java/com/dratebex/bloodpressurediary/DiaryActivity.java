/*
 * Shows a blood-pressure diary with three tabs: a table of saved readings, a graph of the readings
 * for the current day, month or year, and a form for adding a reading. onCreate binds the views
 * and calls loadData, which reads every entry from the database and posts a Handler task that adds
 * one table row per run. saveEntry inserts a reading into the database and puts its row directly
 * under the header. Opening the statistics tab styles the graph once, then rebuilds its series
 * from the database on each tab or period change. Each entry is a string array of date, systolic,
 * diastolic and pulse, with "-" for a missing value.
 */
package com.dratebex.bloodpressurediary;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiaryActivity extends AppCompatActivity {

    private Context ctx;
    /**
     * Visible tab: 0 data, 1 statistics, 2 add. It starts at 0, so pageData does nothing until
     * another tab has been chosen.
     */
    private int menuSelected = 0;
    /**
     * Period for the graph: 0 day, 1 month, 2 year. generateData picks its query from this value,
     * and it starts on month.
     */
    private int statisticSelection = 1;
    /**
     * Guards initGraph so the graph is styled only on the first visit to the statistics tab.
     */
    private boolean graphloaded = false;

    private RelativeLayout layoutData;
    private RelativeLayout layoutStatistic;
    private RelativeLayout layoutAdd;



    private Button menuData;
    private Button menuStat;
    private Button menuAdd;
    private Button day;
    private Button month;
    private Button year;

    /**
     * Static, so shared by every instance; loadData and loadStatistic replace both with a freshly
     * opened helper and database.
     */
    private static DatabaseManager dbm;
    private static SQLiteDatabase db;

    private ArrayList<String[]> entries;
    /**
     * Count of entries read by loadData plus those saved since; only its being above zero is used,
     * to decide whether the graph is rebuilt.
     */
    private int entrieSize;
    private int entriesDone;
    private boolean entriesLoaded = false;

    private GraphView graph;
    private LineGraphSeries<DataPoint> series;
    private LineGraphSeries<DataPoint> series2;
    private LineGraphSeries<DataPoint> series3;
    private SimpleDateFormat dateFormat;

    /**
     * Millisecond timestamps of the first and last entries found by the last generateData call;
     * loadStatistic uses them as the graph's x bounds.
     */
    private long minDateUnix;
    private long maxDateUnix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_diary);
        ctx = this;
        // Produces three space-separated parts (date, time, am/pm marker). addEntryOnPosition
        // needs all three, and the date part split on "/" gives day, month and year, in that
        // order, for the period queries and saveEntry.
        dateFormat = new SimpleDateFormat("dd/MM/yyy hh:mm:ss aa");

        //ads begin
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Unless Counter.fromFrame is set, a loaded interstitial is shown once Counter.counter
        // reaches zero; otherwise the counter counts down. The visit after a show only clears
        // adNotAgain and picks a new counter. When no ad is loaded, a new one is requested. If
        // anything here throws, a new InterstitialHandler is built with this activity, and a
        // failure there is ignored so the screen still loads.
        try {
        if(!Counter.fromFrame) {
            if (InterstitialHandler.mInterstitialAd.isLoaded()) {
                if (!Counter.adNotAgain) {
                    if (Counter.counter == 0) {
                        InterstitialHandler.mInterstitialAd.show();
                        Counter.adNotAgain = true;
                    } else {
                        Counter.counter--;
                    }
                } else {
                    Counter.adNotAgain = false;
                    // (int) (Math.random() * 3) gives 0, 1 or 2 further loaded-ad visits to skip
                    // before the next show.
                    Counter.counter = (int) (Math.random() * 3);
                }
            } else {
                InterstitialHandler.requestNewInterstitial();
            }
        }
            // Cleared only when the block above completes without throwing.
            Counter.fromFrame = false;
        }catch (Exception ex){
            try{
                new InterstitialHandler(this);
            }catch (Exception x){

            }
        }
        //ads end

        layoutData = (RelativeLayout) findViewById(R.id.containerData);
        layoutStatistic = (RelativeLayout) findViewById(R.id.containerStatistic);
        layoutAdd = (RelativeLayout) findViewById(R.id.containerAdd);


        menuData = (Button) findViewById(R.id.data);
        menuStat = (Button) findViewById(R.id.statistic);
        menuAdd = (Button) findViewById(R.id.add);
        day = (Button) findViewById(R.id.day);
        month = (Button) findViewById(R.id.month);
        year = (Button) findViewById(R.id.year);

        loadData();


    }

    public void pageProfile(View v){
        Intent i = new Intent(DiaryActivity.this, LandingActivity.class);
        startActivity(i);

    }

    public void pageSimulated(View v){
        Intent i = new Intent(DiaryActivity.this, SimulatedActivity.class);
        startActivity(i);
    }

    public void pageDiary(View v){

    }

    public void pageData(View v){
        if(menuSelected != 0){
            menuData.setBackgroundResource(R.drawable.border_bottom2);
            menuStat.setBackgroundResource(R.drawable.border_bottom_none2);
            menuAdd.setBackgroundResource(R.drawable.border_bottom_none2);
            layoutData.setVisibility(View.VISIBLE);
            layoutStatistic.setVisibility(View.GONE);
            layoutAdd.setVisibility(View.GONE);
            menuSelected = 0;
        }
    }
    /**
     * Series are rebuilt on every entry to this tab, so readings saved on the add tab show up.
     * With no entries at all, the graph keeps no series.
     */
    public void pageStatistic(View v){
        if(menuSelected != 1){
            menuData.setBackgroundResource(R.drawable.border_bottom_none2);
            menuStat.setBackgroundResource(R.drawable.border_bottom2);
            menuAdd.setBackgroundResource(R.drawable.border_bottom_none2);
            layoutData.setVisibility(View.GONE);
            layoutStatistic.setVisibility(View.VISIBLE);
            layoutAdd.setVisibility(View.GONE);
            menuSelected = 1;

            if(!graphloaded){
                initGraph();
                graphloaded = true;
            }
            if(entrieSize > 0){
                loadStatistic();
            }
        }
    }
    public void pageAdd(View v){
        if(menuSelected != 2){
            menuData.setBackgroundResource(R.drawable.border_bottom_none2);
            menuStat.setBackgroundResource(R.drawable.border_bottom_none2);
            menuAdd.setBackgroundResource(R.drawable.border_bottom2);
            layoutData.setVisibility(View.GONE);
            layoutStatistic.setVisibility(View.GONE);
            layoutAdd.setVisibility(View.VISIBLE);
            menuSelected = 2;
        }
    }

    /**
     * selectDay, selectMonth and selectYear all work the same way: they highlight their own
     * button, grey the other two and redraw the graph for the new period.
     */
    public void selectDay(View v){
        if(statisticSelection != 0){
            statisticSelection = 0;
            day.setBackgroundResource(R.drawable.button);
            month.setBackgroundResource(R.drawable.buttongrey);
            year.setBackgroundResource(R.drawable.buttongrey);
            if(entrieSize > 0){
                loadStatistic();
            }
        }
    }
    public void selectMonth(View v){
        if(statisticSelection != 1){
            statisticSelection = 1;
            day.setBackgroundResource(R.drawable.buttongrey);
            month.setBackgroundResource(R.drawable.button);
            year.setBackgroundResource(R.drawable.buttongrey);
            if(entrieSize > 0){
                loadStatistic();
            }
        }
    }
    public void selectYear(View v){
        if(statisticSelection != 2){
            statisticSelection = 2;
            day.setBackgroundResource(R.drawable.buttongrey);
            month.setBackgroundResource(R.drawable.buttongrey);
            year.setBackgroundResource(R.drawable.button);
            if(entrieSize > 0){
                loadStatistic();
            }
        }
    }

    /**
     * Opens a new database helper on each call, clears the table and adds the header row before
     * reading the entries.
     */
    public void loadData(){
        dbm = new DatabaseManager(ctx);
        db = dbm.getWritableDatabase();
        TableLayout tl = (TableLayout) findViewById(R.id.table);
        tl.removeAllViews();
        TableRow tr = (TableRow) ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.headerrow, null);
        // The header is row 0, which is why saveEntry inserts new rows at position 1, keeping the
        // newest saved reading on top.
        tl.addView(tr);

        entries = DatabaseManager.readData(db);
        entrieSize = entries.size();
        entriesDone = 0;

        if(entrieSize>0) {
            // The Handler is bound to the main thread, so each run adds one row there and reposts
            // itself 1 ms later until fillDataFromThread returns 0; ten entries take ten runs. The
            // entrieSize check keeps fillDataFromThread from being called on an empty list.
            final Handler handler = new Handler();

            // add rows one by one so the UI stays responsive
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (fillDataFromThread() == 1) {
                        handler.postDelayed(this, 1);
                    }
                }
            });
        }
    }

    /**
     * Adds the next pending entry and returns 1 while more remain, 0 after the last one, when
     * entriesLoaded is set. Must only be called while entriesDone < entries.size(); entrieSize
     * also counts entries saved since the load, which are not in the list.
     */
    public int fillDataFromThread(){
        TableLayout tl = (TableLayout) findViewById(R.id.table);
        // Position -1 appends, so rows keep the order readData returned them in.
        addEntryOnPosition(tl,entries.get(entriesDone),-1);
        entriesDone++;
        if(entriesDone < entries.size()){
            return 1;
        }else{
            entriesLoaded = true;
        }
        return 0;
    }

    public void addEntryOnPosition(TableLayout tl, String[] entry, int pos){
        // Reference values come from column 1 of the age tables; ages past their end take the
        // last row.
        int row = Math.min(Inputs.age, Inputs.ageAverageBPSys.length - 1);
        int systolicReference = Inputs.ageAverageBPSys[row][1];
        int diastolicReference = Inputs.ageAverageBPDia[row][1];
        int color = 0;
        // The colour is chosen only when all three values are present; a "-" in any of them gives
        // yellow. For example, with references 120/80, a reading of 135/85 gives a = 1.125 and b =
        // 1.0625, which passes the 1.2 and 1.15 checks and fails at 1.1, so it is yellow; 150/80
        // gives a = 1.25, so it is red. Pulse must be present but does not affect the colour.
        if(!entry[1].equals("-") && !entry[2].equals("-") && !entry[3].equals("-")) {
            float a = Float.parseFloat(entry[1]) / systolicReference;
            float b = Float.parseFloat(entry[2]) / diastolicReference;
            if (a > 1.2 || b > 1.2 || a < 0.8 || b < 0.8) {
                color = getResources().getColor(R.color.colorRed);
            } else if (a > 1.15 || b > 1.15 || a < 0.85 || b < 0.85) {
                color = getResources().getColor(R.color.colorOrangeRed);
            } else if (a > 1.1 || b > 1.1 || a < 0.9 || b < 0.9) {
                color = getResources().getColor(R.color.colorYellow);
            } else {
                color = getResources().getColor(R.color.colorGreen);
            }
        }else{
            color = getResources().getColor(R.color.colorYellow);
        }
        String entryDate = entry[0];
        // split[0] is the date and split[1] and split[2] are the time and am/pm marker, so the
        // date cell shows the date above the time.
        String[] split = entryDate.split(" ");

        TableRow tr = (TableRow) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.customrow, null);

        TextView dateTV = (TextView) tr.findViewById(R.id.date);
        dateTV.setText(conCatString(split[0],(split[1]+" "+split[2]),"\n",22,18));

        TextView systolicTV = (TextView) tr.findViewById(R.id.systolic);
        systolicTV.setText(conCatString(entry[1],getResources().getString(R.string.app_mmhg),"\n",22,18));

        TextView diastolicTV = (TextView) tr.findViewById(R.id.diastolic);
        diastolicTV.setText(conCatString(entry[2],getResources().getString(R.string.app_mmhg),"\n",22,18));

        TextView pulseTV = (TextView) tr.findViewById(R.id.pulse);
        pulseTV.setText(conCatString(entry[3],getResources().getString(R.string.app_bpm),"\n",22,18));

        TextView colorTV = (TextView) tr.findViewById(R.id.colorField);
        colorTV.setBackgroundColor(color);

        // -1 appends at the end; any other value inserts at that row index.
        if(pos == -1){
            tl.addView(tr);
        }else{
            tl.addView(tr,pos);
        }
    }

    public void initGraph(){
        graph = (GraphView) findViewById(R.id.graph);

        graph.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        graph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);
        // Overrides the NONE style set on the line above, so only horizontal grid lines are drawn.
        graph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
        graph.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.colorGrey));

        graph.getGridLabelRenderer().setHorizontalLabelsVisible(true);
        graph.getGridLabelRenderer().setVerticalLabelsVisible(true);
        graph.getGridLabelRenderer().setHighlightZeroLines(false);

        // X values are millisecond timestamps from generateData, so the labels are shown as dates,
        // three across.
        graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));
        graph.getGridLabelRenderer().setNumHorizontalLabels(3);

        graph.getGridLabelRenderer().setTextSize(13);

        graph.getLegendRenderer().setVisible(true);
        graph.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);
        graph.getLegendRenderer().setBackgroundColor(getResources().getColor(R.color.colorTransparent));

        graph.getGridLabelRenderer().reloadStyles();
    }

    /**
     * Closes the helper and reopens the database before querying, then clears the old series so
     * period changes don't stack lines.
     */
    public void loadStatistic(){
        dbm.close();
        dbm = new DatabaseManager(ctx);
        db = dbm.getWritableDatabase();
        graph.removeAllSeries();
        DataPoint[][] dataset = generateData();
        // With no entries in the period, no series are added and the viewport keeps the bounds
        // from the previous call, or 0 to 1 on the first.
        if(dataset[0].length > 0) {
            series = new LineGraphSeries<DataPoint>(dataset[0]);
            series.setThickness(3);
            series.setTitle(getResources().getString(R.string.systolic));
            series.setColor(getResources().getColor(R.color.colorGraph));
            graph.addSeries(series);

            series2 = new LineGraphSeries<DataPoint>(dataset[1]);
            series2.setThickness(3);
            series2.setTitle(getResources().getString(R.string.diastolic));
            series2.setColor(getResources().getColor(R.color.colorBlue));
            graph.addSeries(series2);

            series3 = new LineGraphSeries<DataPoint>(dataset[2]);
            series3.setThickness(3);
            series3.setTitle(getResources().getString(R.string.pulse));
            series3.setColor(getResources().getColor(R.color.colorGreen));
            graph.addSeries(series3);
        }
        // A single entry makes min equal max; adding 1 ms keeps the x range from being zero-width.
        if(minDateUnix == maxDateUnix){
            maxDateUnix+=1;
        }

        Viewport viewport = graph.getViewport();
        viewport.setScrollable(true);
        viewport.setXAxisBoundsManual(true);
        viewport.setYAxisBoundsManual(true);
        viewport.setMinX(minDateUnix);
        viewport.setMaxX(maxDateUnix);
        // The fixed 40–200 y range keeps the scale the same across periods; a missing value stored
        // as 0 falls below it and is not drawn inside the view.
        viewport.setMinY(40);
        viewport.setMaxY(200);
    }

    /**
     * Formats the current time with dateFormat and splits out day, month and year (date[0], [1],
     * [2]) to choose the day, month or year query.
     */
    private DataPoint[][] generateData() {
        String dateString = dateFormat.format(new Date());
        String[] split = dateString.split(" ");
        String[] date = split[0].split("/");
        ArrayList<String[]> entries;

        if(statisticSelection == 0){
            entries = DatabaseManager.readData2Day(db, date[0],date[1],date[2]);
        }else if(statisticSelection == 1){
            entries = DatabaseManager.readData2Month(db, date[1],date[2]);
        }else{
            entries = DatabaseManager.readData2Year(db, date[2]);
        }

        int count = entries.size();
        // Row 0 holds systolic, row 1 diastolic and row 2 pulse, each with one point per entry.
        DataPoint[][] values = new DataPoint[3][count];
        int i = 0;
        for(String[] s:entries) {
            long x = 0;
            // A date that fails to parse is plotted at x = 0.
            try {
                x = dateFormat.parse(s[0]).getTime();
            } catch (Exception xx) {
            }
            // Bounds come from the first and last entries, so they span the data only if the query
            // returns entries in time order.
            if(i==0){
                minDateUnix = x;
            }
            if(i+1 == count){
                maxDateUnix = x;
            }
            String[] sa = new String[3];
            sa[0] = s[1];
            sa[1] = s[2];
            sa[2] = s[3];

            // "-" becomes 0 so Float.parseFloat succeeds for readings with missing fields.
            if(sa[0].equals("-")){
                sa[0] = "0";
            }
            if(sa[1].equals("-")){
                sa[1] = "0";
            }
            if(sa[2].equals("-")){
                sa[2] = "0";
            }

            values[0][i] = new DataPoint(x,Float.parseFloat(sa[0]));
            values[1][i] = new DataPoint(x,Float.parseFloat(sa[1]));
            values[2][i] = new DataPoint(x,Float.parseFloat(sa[2]));
            i++;
        }
        return values;
    }

    /**
     * Builds the 7-field entry readData and the period queries expect: a timestamp, three values
     * with "-" for an empty field, then day, month and year taken from the date part.
     */
    public void saveEntry(View v){
        EditText systolicInput = (EditText) findViewById(R.id.systolicInput);
        EditText diastolicInput = (EditText) findViewById(R.id.diastolicInput);
        EditText pulseInput = (EditText) findViewById(R.id.pulseInput);

        String[] entry = new String[7];
        entry[0] = dateFormat.format(new Date());
        entry[1] = systolicInput.getText().toString();
        entry[2] = diastolicInput.getText().toString();
        entry[3] = pulseInput.getText().toString();
        if(entry[1].equals("")){
            entry[1] = "-";
        }
        if(entry[2].equals("")){
            entry[2] = "-";
        }
        if(entry[3].equals("")){
            entry[3] = "-";
        }
        String[] s = entry[0].split(" ")[0].split("/");
        entry[4] = s[0];
        entry[5] = s[1];
        entry[6] = s[2];

        // Uses the database that loadData or loadStatistic last opened.
        DatabaseManager.insertData(db, entry);

        systolicInput.setText("");
        diastolicInput.setText("");
        pulseInput.setText("");

        Toast.makeText(getApplicationContext(),getResources().getString(R.string.messageSaved), Toast.LENGTH_LONG).show();

        TableLayout tl = (TableLayout) findViewById(R.id.table);
        addEntryOnPosition(tl, entry, 1);
        // Only the count grows; the new entry is not added to entries, so fillDataFromThread still
        // stops at the list's own size.
        entrieSize++;
    }

    /**
     * Returns sValue at size1 pixels, then the separator, then txt at size2 pixels. For example,
     * "120" and "mmHg" with "\n" display as two lines in two sizes.
     */
    public CharSequence conCatString(String sValue,String txt,String separator,int size1,int size2){
        Spannable s1 = new SpannableString(sValue);
        s1.setSpan(new AbsoluteSizeSpan(size1), 0, sValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        Spannable str2 = new SpannableString(txt);
        str2.setSpan(new AbsoluteSizeSpan(size2), 0, txt.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return TextUtils.concat(s1,separator,str2);
    }

    @Override
    public void onResume(){
        super.onResume();
        overridePendingTransition(R.anim.nothing,R.anim.nothing);
    }
}
