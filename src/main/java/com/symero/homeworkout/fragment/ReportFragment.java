/*
 * Builds a progress report screen from values in the "YOGA" shared preferences. It marks the
 * stored exercise days on a calendar and computes BMI from the stored weight and height. The BMI
 * is shown as text, on a read-only colored seek bar and as a highlighted row in a zone table, and
 * calories per exercise day are drawn as a bar chart. Dates and calories are stored as JSON string
 * arrays and are paired by position. Order matters: displayCalendar fills dateArrayList before the
 * chart block checks its size, and calories are loaded only inside that block.
 */
package com.symero.homeworkout.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.symero.homeworkout.R;
import com.symero.homeworkout.model.ProgressItem;
import com.symero.homeworkout.utility.CustomSeekBar;
import com.symero.homeworkout.utility.DayAxisValueFormatter;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ReportFragment extends Fragment {
    private Context context;
    private MaterialCalendarView materialCalendarView;
    private CustomSeekBar seekbar;
    private ArrayList<ProgressItem> progressItemList;
    private ProgressItem mProgressItem;
    private TableLayout tableLayout;
    /**
     * Sum of the seven span fields (17 + 1.5 + 6.5 + 5 + 5 + 5 + 14 = 54), so the colored bar
     * covers BMI 0 to 54 and each span is one zone's width in BMI units.
     */
    private float totalSpan = 54;
    private float obess_3_Span = 14;
    private float obess_2_Span = 5;
    private float obess_1_Span = 5;
    private float overweight_span = 5;
    private float normal_span = 6.5f;
    private float underweight_span = 1.5f;
    private float s_underweight_span = 17;
    private TextView tv_bmi,tv_cal_y_axis;
    private int weight = 0;
    private double height = 0;
    private double bmi = 0;
    private int bmi_int = 0;
    private String bmi_text = "";
    private ArrayList<String> zone_list = new ArrayList<>();
    private ArrayList<String> bmi_list = new ArrayList<>();
    /**
     * Row of the zone table to highlight: 0 is the top row (highest BMI) and 6 is the bottom row
     * (lowest BMI).
     */
    private int index = 0;
    /**
     * Parallel lists of exercise dates ("dd-MM-yyyy") and calorie values as strings; each stays
     * empty when its preference key is missing.
     */
    private ArrayList<String> dateArrayList = new ArrayList<String>(), calArrayList = new ArrayList<String>();

    private BarChart barChart;

    public ReportFragment(Context context) {
        this.context = context;
    }

    public ReportFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        materialCalendarView = view.findViewById(R.id.calendarView);
        // Turns off selection by the user and clears any prior selection before displayCalendar
        // marks the exercise days in code.
        materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
        materialCalendarView.clearSelection();
        // Besides marking the calendar, this loads dateArrayList, which decides further down
        // whether the calorie chart is built.
        displayCalendar();

        // zone_list and bmi_list are parallel and run from highest to lowest BMI; this order must
        // match the index values chosen below and the names in the drawable switch.
        zone_list = new ArrayList<>();
        zone_list.add("Obess Class III");
        zone_list.add("Obess Class II");
        zone_list.add("Obess Class I");
        zone_list.add("Overweight");
        zone_list.add("Normal");
        zone_list.add("Underweight");
        zone_list.add("Severely Underweight");

        bmi_list = new ArrayList<>();
        bmi_list.add("> 40");
        bmi_list.add("35 - 40");
        bmi_list.add("30 -35");
        bmi_list.add("25 - 30");
        bmi_list.add("18.5 - 25");
        bmi_list.add("17 - 18.5");
        bmi_list.add("< 17");

        // Both values are read as ints with default 0, so a missing height leaves the BMI at 0.
        weight = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("YOGA", Context.MODE_PRIVATE).getInt("weight", 0);
        height = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("YOGA", Context.MODE_PRIVATE).getInt("height", 0);
        // height is stored in centimetres; convert to metres
        height = height/100;
        // Weight in kilograms divided by height in metres squared. For example, 70 / (1.75 * 1.75)
        // ≈ 22.86. Without a height the BMI stays 0.
        bmi = height > 0 ? weight/(height*height) : 0;
        tv_bmi = view.findViewById(R.id.bmi);
        tv_bmi.setText(String.format("%.2f", bmi));
        // Truncated to an int for the seek bar's progress, for example 22.86 becomes 22, which
        // falls in the normal segment of the 0 to 54 bar.
        bmi_int = (int) bmi;
        seekbar = view.findViewById(R.id.customSeekBar);
        // Returning true consumes every touch, so the user cannot drag the bar and it only
        // displays the BMI.
        seekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Posted to the view's message queue, so the progress is set after this method returns, by
        // which time initiateSeekBar has given the bar its segments.
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                seekbar.setProgress(bmi_int);
            }
        });
        initiateSeekBar();

        tableLayout = view.findViewById(R.id.table_layout);

        // Upper bounds are inclusive, so a boundary value goes to the lower zone. For example,
        // 22.86 fails the first two tests and passes bmi <= 25, giving index 4 (Normal), and
        // exactly 25.0 is also Normal. A BMI of 0 from a missing height gives index 6.
        if(bmi < 17) {
            index = 6;
        } else if(bmi == 17 || bmi <= 18.5){
            index = 5;
        } else if(bmi <= 25){
            index = 4;
        } else if(bmi <= 30){
            index = 3;
        } else if(bmi <= 35){
            index = 2;
        } else if(bmi <= 40){
            index = 1;
        } else if(bmi > 40){
            index = 0;
        }


        // Each row holds a color dot, the zone name and its BMI range, and the row whose position
        // equals index is drawn in the accent color.
        for(int i = 0; i < zone_list.size(); i++) {
            TableRow.LayoutParams layoutParams;

            TableRow row = new TableRow(Objects.requireNonNull(getActivity()).getApplicationContext());
            TableRow.LayoutParams lp = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            int padding_in_px = convertDpToPixel(2);
            row.setPadding(padding_in_px,padding_in_px,padding_in_px,padding_in_px);
            row.setLayoutParams(lp);

            TextView zone_color = new TextView(Objects.requireNonNull(getActivity()).getApplicationContext());
            layoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // The background is chosen by zone name, so a name in zone_list without a case here
            // gets no color dot.
            switch(zone_list.get(i)) {
                case "Obess Class III":
                    zone_color.setBackground(getResources().getDrawable(R.drawable.round_obess_3));
                    break;
                case "Obess Class II":
                    zone_color.setBackground(getResources().getDrawable(R.drawable.round_obess_2));
                    break;
                case "Obess Class I":
                    zone_color.setBackground(getResources().getDrawable(R.drawable.round_obess_1));
                    break;
                case "Overweight":
                    zone_color.setBackground(getResources().getDrawable(R.drawable.round_overweight));
                    break;
                case "Normal":
                    zone_color.setBackground(getResources().getDrawable(R.drawable.round_normal));
                    break;
                case "Underweight":
                    zone_color.setBackground(getResources().getDrawable(R.drawable.round_underweight));
                    break;
                case "Severely Underweight":
                    zone_color.setBackground(getResources().getDrawable(R.drawable.round_s_underweight));
            }
            zone_color.setLayoutParams(layoutParams);


            TextView zone = new TextView(Objects.requireNonNull(getActivity()).getApplicationContext());
            layoutParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            padding_in_px = convertDpToPixel(3);
            zone.setPadding(padding_in_px,padding_in_px,padding_in_px,padding_in_px);
            zone.setLayoutParams(layoutParams);
            zone.setText(zone_list.get(i));

            if(index == i) {
                zone.setTextColor(getResources().getColor(R.color.colorAccent));
            }

            TextView bmi_range = new TextView(Objects.requireNonNull(getActivity()).getApplicationContext());
            layoutParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            padding_in_px = convertDpToPixel(3);
            bmi_range.setPadding(padding_in_px,padding_in_px,padding_in_px,padding_in_px);
            bmi_range.setLayoutParams(layoutParams);
            bmi_range.setText(bmi_list.get(i));

            if(index == i) {
                bmi_range.setTextColor(getResources().getColor(R.color.colorAccent));
            }

            row.addView(zone_color);
            row.addView(zone);
            row.addView(bmi_range);

            tableLayout.addView(row);
        }

        // The chart is set up only when at least one exercise date was loaded; otherwise the
        // y-axis label and chart keep their layout defaults.
        if(dateArrayList.size() > 0) {
            tv_cal_y_axis = view.findViewById(R.id.tv_cal_y_axis);
            tv_cal_y_axis.setVisibility(View.VISIBLE);
            fetchCalFromPref();
            barChart = view.findViewById(R.id.calories_bar_chart);

            List<BarEntry> barEntries = new ArrayList<>();
            List<String> xAxisValues = new ArrayList<>();
            // Each date is reformatted for the axis, for example "05-03-2021" becomes "5, Mar 21".
            // A date that fails to parse is skipped, which makes xAxisValues shorter than the
            // calorie list.
            for(int i = 0; i < dateArrayList.size(); i++) {
                SimpleDateFormat outputDate = new SimpleDateFormat("d, MMM yy");
                SimpleDateFormat inputDate = new SimpleDateFormat("dd-MM-yyyy");
                Date date = null;
                try {
                    date = inputDate.parse(dateArrayList.get(i));
                    if (date != null) {
                        xAxisValues.add(outputDate.format(date));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Bars are added only when the label count equals the calorie count, so a skipped date
            // leaves the data set empty. A calorie string that is not a number makes
            // Float.parseFloat throw.
            if(xAxisValues.size() == calArrayList.size())
                for(int i = 0; i < xAxisValues.size(); i++)
                    barEntries.add(new BarEntry(i, Float.parseFloat(calArrayList.get(i))));

            BarDataSet barDataSet = new BarDataSet(barEntries, "BarDataSet");
            barDataSet.setColor(getResources().getColor(R.color.colorAccent));
            barChart.getAxisRight().setEnabled(false);

            // Maps each bar's x position (0, 1, 2, …) to the date label at that index, and
            // granularity 1 keeps one label per bar.
            DayAxisValueFormatter dayAxisValueFormatter = new DayAxisValueFormatter(xAxisValues);
            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f); // one label per entry
            xAxis.setValueFormatter(dayAxisValueFormatter);

            BarData barData = new BarData(barDataSet);
            // Bars sit one x unit apart, so a width of 0.9 leaves a small gap between neighbours.
            barData.setBarWidth(0.9f);
            barChart.setData(barData);
            barChart.getDescription().setEnabled(false);
            barChart.setFitBars(true);
            barChart.getLegend().setEnabled(false);
            barChart.getAxisLeft().setDrawGridLines(false);
            barChart.getXAxis().setDrawGridLines(false);
            // Shows at most five bars at once, and zooming is turned off.
            barChart.setVisibleXRangeMaximum(5);
            barChart.setScaleEnabled(false);
            barChart.invalidate();
        }

        return view;
    }

    /**
     * Adds the seven segments from lowest to highest BMI, which is the reverse of zone_list, each
     * as a percentage of totalSpan. For example, normal is 6.5 / 54 × 100 ≈ 12.04% and severely
     * underweight is 17 / 54 × 100 ≈ 31.48%. Together the segments add up to 100%.
     */
    public void initiateSeekBar() {
        progressItemList = new ArrayList<>();
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = s_underweight_span/totalSpan*100;
        mProgressItem.color = R.color.s_underweight;
        progressItemList.add(mProgressItem);

        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = underweight_span/totalSpan*100;
        mProgressItem.color = R.color.underweight;
        progressItemList.add(mProgressItem);

        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = normal_span/totalSpan*100;
        mProgressItem.color = R.color.normal;
        progressItemList.add(mProgressItem);

        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = overweight_span/totalSpan*100;
        mProgressItem.color = R.color.overweight;
        progressItemList.add(mProgressItem);

        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = obess_1_Span/totalSpan*100;
        mProgressItem.color = R.color.obess_1;
        progressItemList.add(mProgressItem);

        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = obess_2_Span/totalSpan*100;
        mProgressItem.color = R.color.obess_2;
        progressItemList.add(mProgressItem);

        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = obess_3_Span/totalSpan*100;
        mProgressItem.color = R.color.obess_3;
        progressItemList.add(mProgressItem);

        seekbar.initData(progressItemList);
        seekbar.invalidate();
    }

    /**
     * Splits each stored "dd-MM-yyyy" string into day, month and year and marks that day. For
     * example, "05-03-2021" gives day 5, month index 2 (March, because Calendar months start at 0)
     * and year 2021. An entry not in this form throws while parsing.
     */
    public void displayCalendar() {
        fetchDateFromPref();
        if (dateArrayList!=null)
            for (int i = 0; i < dateArrayList.size(); i++) {
                // dates are stored as dd-MM-yyyy
                List<String> myList = Arrays.asList(dateArrayList.get(i).split("-"));
                int date = Integer.parseInt(myList.get(0));
                int month = Integer.parseInt(myList.get(1))-1;
                int year = Integer.parseInt(myList.get(2));
                // Only year, month and day are set, so the marked Calendar keeps the current time
                // of day.
                Calendar d = Calendar.getInstance();
                d.set(year,month,date);

                materialCalendarView.setDateSelected(d, true);
            }
    }

    /**
     * Reads the JSON array stored under "exercise_date". An empty string means nothing is stored,
     * and then the list keeps its earlier contents, which are empty the first time.
     */
    public void fetchDateFromPref(){
        String storedJson = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("YOGA", Context.MODE_PRIVATE).getString("exercise_date", "");
        String[] fetchedArray = new Gson().fromJson(storedJson, String[].class);
        if (!storedJson.equals(""))
            dateArrayList = new ArrayList<>(Arrays.asList(fetchedArray));
    }

    /**
     * Same as fetchDateFromPref but for the "cal" key. Values stay strings here and are parsed to
     * floats only when the bars are built.
     */
    public void fetchCalFromPref(){
        String storedJson = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("YOGA", Context.MODE_PRIVATE).getString("cal", "");
        String[] fetchedArray = new Gson().fromJson(storedJson, String[].class);
        if (!storedJson.equals(""))
            calArrayList = new ArrayList<>(Arrays.asList(fetchedArray));
    }

    /**
     * Scales dp by the display density and truncates the result, for example 3 dp at density 2.0
     * gives 6 px.
     */
    public int convertDpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Objects.requireNonNull(getActivity()).getApplicationContext().getResources().getDisplayMetrics());
    }

}
