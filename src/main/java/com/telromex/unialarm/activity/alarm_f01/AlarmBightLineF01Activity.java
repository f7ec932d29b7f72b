/*
 * Fetches a device's history records for a date range picked with two date dialogs, and plots one
 * measurement at a time as a filled line chart. onCreate wires the views and requests the initial
 * range at once. netSuccess splits each returned record into eleven parallel float lists, and
 * initLineChart draws whichever list cDatas points to, taking x positions and marker text from the
 * shared datas list. The popup list swaps cDatas and labelDivisor and redraws without a new
 * request, while the search button checks the dates before fetching again.
 */
package com.telromex.unialarm.activity.alarm_f01;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.SystemLog;
import com.telromex.unialarm.adapter.F01ListAdapter;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.BightBean;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.entry.post.DeviceRecordMsg;
import com.telromex.unialarm.utils.MyCodeUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.telromex.unialarm.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 电压、电流、漏电、温度折线图
 */
public class AlarmBightLineF01Activity extends BaseActivity {

    /**
     * Device taken from the launching intent's "data" extra; its id scopes every record request,
     * so it must be set before getNetData runs.
     */
    private DeviceBean device;
    private LineChart lineChart;
    private TextView tvStart, tvEnd;
    private ImageView btnSearch;
    private DatePickerDialog mDateStart, mDateEnd;
    /**
     * Records from the last successful response. initLineChart reads record i's time for entry i,
     * so this list must stay index-aligned with the series lists, which netSuccess fills in the
     * same loop. It stays null until the first response with records.
     */
    private List<BightBean> datas;

    private View btnMore;
    /**
     * One list per measurement, filled in parallel so index i of each belongs to record i. They
     * are cleared and refilled in place rather than replaced, because cDatas holds a reference to
     * one of them and would otherwise keep pointing at stale data.
     */
    private List<Float> VA = new ArrayList<>(),
            VB = new ArrayList<>(),
            VC = new ArrayList<>(),
            CA = new ArrayList<>(),
            CB = new ArrayList<>(),
            CC = new ArrayList<>(),
            T1 = new ArrayList<>(),
            T2 = new ArrayList<>(),
            T3 = new ArrayList<>(),
            T4 = new ArrayList<>(),
            leakageData = new ArrayList<>();
    /**
     * The series currently drawn; it starts as VA and is switched by the popup list.
     */
    private List<Float> cDatas;
    private PopupWindow pop;
    private TextView tvtype;
    /**
     * Y-axis label divisors per measurement type. labelDivisor must change together with cDatas,
     * and it starts at the voltage divisor to match the initial VA series.
     */
    private int voltageDivisor = 30;
    private int currentDivisor = 1;
    private int temperatureDivisor = 5;
    private int leakageDivisor = 2;
    private int labelDivisor = voltageDivisor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bight_line_f01);
        cDatas = VA;
        initTimeDiag();
        tvtype = findViewById(R.id.tv);
        tvtype.setText(getMyText(R.string.dian_ya) + "1");
        rootView = findViewById(R.id.root_view);
        btnMore = findViewById(R.id.btn_more);
        // The dismiss listener restores full window alpha, undoing the 0.7 dimming applied when
        // btnMore opens the popup.
        pop = PopWindowInstance.createSelectZone(this);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        TextView textView = pop.getContentView().findViewById(R.id.tv);
        textView.setText(getMyText(R.string.xuan_ze).toString());
        ListView lv = pop.getContentView().findViewById(R.id.lv);
        String[] data = getResources().getStringArray(R.array.device_statues);
        lv.setAdapter(new F01ListAdapter(this, data));
        // Positions 0 to 10 map in order to voltage 1-3, current 1-3, leakage and temperature 1-4,
        // so the entries of R.array.device_statues must follow that order. Any other position
        // leaves cDatas and labelDivisor unchanged and just redraws.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {

                    case 0:
                        cDatas = VA;
                        labelDivisor = voltageDivisor;
                        tvtype.setText(getMyText(R.string.dian_ya) + "1");
                        break;
                    case 1:
                        cDatas = VB;
                        labelDivisor = voltageDivisor;
                        tvtype.setText(getMyText(R.string.dian_ya) + "2");
                        break;
                    case 2:
                        cDatas = VC;
                        labelDivisor = voltageDivisor;
                        tvtype.setText(getMyText(R.string.dian_ya) + "3");
                        break;
                    case 3:
                        cDatas = CA;
                        tvtype.setText(getMyText(R.string.dian_liu) + "1");
                        labelDivisor = currentDivisor;
                        break;
                    case 4:
                        cDatas = CB;
                        tvtype.setText(getMyText(R.string.dian_liu) + "2");
                        labelDivisor = currentDivisor;
                        break;
                    case 5:
                        cDatas = CC;
                        tvtype.setText(getMyText(R.string.dian_liu) + "3");
                        labelDivisor = currentDivisor;
                        break;
                    case 6:
                        cDatas = leakageData;
                        tvtype.setText(getMyText(R.string.lou_dian));
                        labelDivisor = leakageDivisor;
                        break;
                    case 7:
                        tvtype.setText(getMyText(R.string.wen_du) + "1");
                        cDatas = T1;
                        labelDivisor = temperatureDivisor;
                        break;
                    case 8:
                        tvtype.setText(getMyText(R.string.wen_du) + "2");
                        cDatas = T2;
                        labelDivisor = temperatureDivisor;
                        break;
                    case 9:
                        cDatas = T3;
                        labelDivisor = temperatureDivisor;
                        tvtype.setText(getMyText(R.string.wen_du) + "3");
                        break;
                    case 10:
                        cDatas = T4;
                        labelDivisor = temperatureDivisor;
                        tvtype.setText(getMyText(R.string.wen_du) + "4");
                        break;
                }
                // Redraws from lists that are already fetched, with no network call; before the
                // first response the list is empty and the chart is simply cleared.
                initLineChart(cDatas);
                pop.dismiss();
            }
        });
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        lineChart = findViewById(R.id.lineChart);
        tvStart = findViewById(R.id.btn_start_time);
        tvEnd = findViewById(R.id.btn_end_time);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(onClickListener);
        tvStart.setOnClickListener(onClickListener);
        tvEnd.setOnClickListener(onClickListener);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClickListener);
        btnMore.setOnClickListener(onClickListener);
        // Both date labels start at TimeUtils.getCurrentTime3(), and the first request below is
        // sent without showing loadPop, unlike a search.
        tvStart.setText(TimeUtils.getCurrentTime3());
        tvEnd.setText(TimeUtils.getCurrentTime3());
        getNetData();
    }

    @Override
    public void getNetData() {
        super.getNetData();
        JSONstr jsONstr = new JSONstr();
        jsONstr.setMethod("getRecord");
        DeviceRecordMsg deviceRecordMsg = new DeviceRecordMsg();
        deviceRecordMsg.setDeviceId(device.getDeviceId());
        deviceRecordMsg.setDataType("2");
        // The start is midnight of the start date. The end is the end date's time plus 86,400,000
        // ms (one day), so records from the whole end day are included.
        deviceRecordMsg.setStartTime(tvStart.getText().toString() + " 00:00:00");
        deviceRecordMsg.setEndTime(TimeUtils.getStringDateShort2(TimeUtils.getLongDateTime2(tvEnd.getText().toString()) + 1000 * 60 * 60 * 24L));
        jsONstr.setParams(deviceRecordMsg);
        // Type 0 is the only request type sent here, and netSuccess acts only on type 0.
        getNetDate(ConstantUrl.HOST_NAME + "devices?", jsONstr, POST,0);
    }

    @Override
    public void netSuccess(String json, int type) {
        super.netSuccess(json, type);
        // The response carries a "result" object whose code and data decide what happens. loadPop
        // is dismissed before the code check, so the loading popup also closes on error codes.
        JSONObject jsonObject = JSON.parseObject(json);
        Result result = JSON.parseObject(jsonObject.getString("result"), Result.class);
        String msg = (String) MyCodeUitls.getToastStr(this, result.getCode());
        loadPop.dismiss();
        if (type == 0) {
            if (Integer.valueOf(result.getCode()) == 0) {
                jsonObject = JSON.parseObject(result.getData());
                switch (type) {
                    case 0:
                        // A missing or empty records value leaves datas and all series untouched,
                        // so the chart keeps showing the previous range.
                        if (!TextUtils.isEmpty(jsonObject.getString("records"))) {
                            datas = JSON.parseArray(jsonObject.getString("records"), BightBean.class);
                            VA.clear();
                            VB.clear();
                            VC.clear();
                            CA.clear();
                            CB.clear();
                            CC.clear();
                            T1.clear();
                            T2.clear();
                            T3.clear();
                            T4.clear();
                            leakageData.clear();
                            // Every one of the eleven lists gets exactly one value per record,
                            // which keeps them the same length as datas for initLineChart's index
                            // lookups.
                            for (int i = 0; i < datas.size(); i++) {
                                BightBean bean = datas.get(i);
                                VA.add(Float.valueOf(bean.getVA()));
                                VB.add(Float.valueOf(bean.getVB()));
                                VC.add(Float.valueOf(bean.getVC()));
                                CA.add(Float.valueOf(bean.getCA()));
                                CB.add(Float.valueOf(bean.getCB()));
                                CC.add(Float.valueOf(bean.getCC()));
                                T1.add(Float.valueOf(bean.getT1()));
                                T2.add(Float.valueOf(bean.getT2()));
                                T3.add(Float.valueOf(bean.getT3()));
                                T4.add(Float.valueOf(bean.getT4()));
                                leakageData.add(Float.valueOf(bean.getL()));
                            }
                            // Redraws the selected series; cDatas still references the list that
                            // was just refilled.
                            initLineChart(cDatas);
                        }
                        break;

                }
            }
        }
    }

    @Override
    public void netFail(String e, int type) {
        super.netFail(e, type);
        // Only the loading popup is closed on failure; the chart and lists keep their previous
        // contents.
        loadPop.dismiss();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view identity, because one listener serves the back, date, search and
            // more buttons.
            if (v == btnBack) {
                finish();
            } else if (v == tvStart) {  //开始时间
                mDateStart.show();
            } else if (v == tvEnd) {  //结束时间
                mDateEnd.show();
            } else if (v == btnSearch) {  //搜索
                // A label still showing its placeholder text, or an empty label, means no date was
                // picked, so the request is refused.
                if (tvEnd.getText().toString().equals(getMyText(R.string.jie_shu_shi_jian))
                        || tvStart.getText().toString().equals(getMyText(R.string.kai_shi_shi_jian))) {
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                } else if (TextUtils.isEmpty(tvEnd.getText()) || TextUtils.isEmpty(tvStart.getText())) {  //时间为空
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                } else if (TimeUtils.getLongDateTime2(tvEnd.getText().toString()) < TimeUtils.getLongDateTime2(tvStart.getText().toString())) { //小于
                    Toast(getMyText(R.string.cao_zuo_shi_bai));
                } else if (TimeUtils.getLongDateTime2(tvEnd.getText().toString()) > TimeUtils.getLongDateTime2(tvStart.getText().toString()) + 1000 * 60 * 60 * 24 * 6L) { //大于
                    Toast(getMyText(R.string.cha_xun_shi_jian_duan));
                } else {
                    // Shows the loading popup when there is one; netSuccess and netFail dismiss
                    // it.
                    if (loadPop != null) {
                        loadPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                    getNetData();
                }
            } else if (v == btnMore) {
                // Opens the series selector and dims the window to 0.7 alpha; the popup's dismiss
                // listener restores it.
                pop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.7f);
            }
        }
    };

    /**
     * 时间选择控件
     */
    private void initTimeDiag() {
        // Both pickers open on the date of this single Calendar snapshot, taken when the activity
        // is created.
        Calendar calendar = Calendar.getInstance();
        //开始日期
        mDateStart = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. Month and day are zero-padded
                // into yyyy-MM-dd, so month index 2 and day 5 become "03" and "05". That text is
                // what getNetData appends " 00:00:00" to and what the search checks pass to
                // getLongDateTime2.
                String mon = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                String date = "" + year + "-" + mon + "-" + day;
                SystemLog.out("----------year=" + year + " monthofYear=" + (monthOfYear + 1) + "  dayOfMonth=" + dayOfMonth + "   date=" + date);
                tvStart.setText(date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        //结束日期
        mDateEnd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Same formatting as the start picker, written to the end label.
                String mon = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                String date = "" + year + "-" + mon + "-" + day;
                SystemLog.out("----------year=" + year + " monthofYear=" + (monthOfYear + 1) + "  dayOfMonth=" + dayOfMonth + "   date=" + date);
                tvEnd.setText(date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * 初始化
     */
    private void initLineChart(List<Float> data) {
        //无数据时清空图表
        if (data.isEmpty()) {
            // Returning early skips the axis bounds. This also avoids Collections.max throwing on
            // an empty list, and avoids reading datas while it is still null before the first
            // response.
            lineChart.clear();
            return;
        }
        lineChart.setDrawBorders(false);  //是否绘制线型图的边框。
        //数据
        List<Entry> series = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Entry x is the record time converted by TimeUtils.getLongDateTimef01, y is the
            // reading, and the raw time string is kept as entry data for MyMarkerView. Index i is
            // valid in datas because each series holds one value per record.
            series.add(new Entry(TimeUtils.getLongDateTimef01(datas.get(i).getTime()), data.get(i), datas.get(i).getTime()));
        }
        // The data set label is empty because the legend is disabled further down.
        LineDataSet lineDataSet = new LineDataSet(series, "");
        lineDataSet.setColor(getResources().getColor(R.color.green));
        lineDataSet.setFillColor(getResources().getColor(R.color.green_bdfee6));
        lineDataSet.setDrawFilled(true);
        lineDataSet.setLineWidth(1);
        lineDataSet.setDrawCircles(false);  //不画圆点
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);   //贝塞尔线
        lineDataSet.setDrawFilled(true);
        LineData lineData = new LineData(lineDataSet);
        lineChart.setNoDataText(getMyText(R.string.no_data).toString());
        lineData.setDrawValues(false);  //是否显示数值
        XAxis xAxis = lineChart.getXAxis(); //X轴设置显示位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f); //  最小间隔
        xAxis.setLabelCount(24, false);    //X轴显示的数量
        // The x range runs from the first record's time to the last one's, so it matches the data
        // span only when records arrive in ascending time order.
        xAxis.setAxisMinimum(TimeUtils.getLongDateTimef01(datas.get(0).getTime()));
        xAxis.setAxisMaximum(TimeUtils.getLongDateTimef01(datas.get(datas.size() - 1).getTime()));
        xAxis.setDrawGridLines(false);   //网格线
        xAxis.setLabelRotationAngle(0);   //label的倾斜角度 大于0 顺时针旋转
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Formats the axis value as a date string, keeps the text before the first colon
                // and returns its characters at index 11 and 12. For a "yyyy-MM-dd HH:mm:ss"
                // string, that is the two-digit hour.
                return TimeUtils.getStringDateShort2((long) value).split(":")[0].substring(11, 13);
            }
        });
        xAxis.setGranularity(1f);  //设置每个点直接的间隔
        YAxis yAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();  //右侧Y轴是否开启
        rightAxis.setEnabled(false);
        yAxis.setDrawGridLines(true);
        yAxis.setGranularity(10f);
        // The label count is the series peak divided by labelDivisor. For example, 220 / 30 truncates to 7.
        // A peak below labelDivisor gives 0.
        yAxis.setLabelCount((int) (Collections.max(data).floatValue() / labelDivisor), false);
        yAxis.setAxisMinimum(0f);
        // The top of the axis is 1.5 times the series peak, so a peak of 40 gives an axis up to 60
        // and leaves headroom above the line.
        yAxis.setAxisMaximum((float) (Collections.max(data).floatValue() * 1.5)); //设置Y轴最大值
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels are truncated to whole numbers, so 2.7 shows as 2.
                return String.valueOf((int) value);
            }
        });
        yAxis.setGranularity(1f);  //设置每个点直接的间隔
        yAxis.setGridLineWidth(1);//y轴线的宽度
        yAxis.setGridColor(getResources().getColor(R.color.gray_e9e9e9));
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);  //图例
        Description description = new Description(); //是否显示描述内容
        description.setEnabled(false);
        lineChart.setDescription(description);
        // A new marker is created on every redraw; it shows the touched entry's value and time.
        MyMarkerView mv = new MyMarkerView(this);
        lineChart.setMarker(mv);
        lineChart.setData(lineData);  //设置数据
        lineChart.invalidate();
        // Reveals the line along x over 1500 ms, with no vertical animation.
        lineChart.animateXY(1500, 0);  //动画
    }

    /**
     * Tooltip shown over a touched chart point, built from the entry's y value and its attached
     * time string.
     */
    public class MyMarkerView extends MarkerView {
        /**
         * This initializer runs after the super constructor has inflated item_bight_line. Here
         * findViewById resolves to the marker view's own method, so it finds the tv inside that
         * layout.
         */
        private TextView tvContent = findViewById(R.id.tv);

        public MyMarkerView(Context context) {
            super(context, R.layout.item_bight_line);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            //在此可以自定义显示方式
            String content = e.getY() + "   " + e.getData().toString().replace("/", "-");
            SystemLog.out("-----------------s=" + content);
            tvContent.setText(content);
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Moves the marker left by a third of its width (integer division) and up by twice its
            // height, so a 90 by 30 marker is offset by (-30, -60) and sits above the touched
            // point.
            return new MPPointF(-(getWidth() / 3), -getHeight() * 2);
        }
    }

}
