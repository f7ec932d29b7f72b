/*
 * Holds the settings for a line chart in one shared instance from getInstance, which
 * LineChartHelper reads when it lays out and animates the chart. Colors are four-int arrays in
 * alpha, red, green, blue order, and spacing is four-float arrays in left, top, right, bottom
 * order. Axis ticks are float arrays, and their text labels are built from them on first use.
 * Several colors have both a single value and a per-line list; the list is built lazily from the
 * single value, and setting the single value rebuilds the list. Before drawing, data, a parent
 * layout and a view must be supplied through setCoordinates or setCoordinateList, setParentView
 * and setLineChartView.
 */
package com.landania.firefly.view.LineChart;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The private constructor and the static instance mean all callers share one configuration, so
 * changing a setting affects the next drawLineChart run.
 */
public class LineChart {
	private LineChartHelper lineChartHelper;
	private LineChartView lineChartView;
	private LinearLayout parentView;
	private static LineChart lineChart;
	
	/**
	 * One float[][] per line; each row is a point whose [0] is x and [1] is y in axis units, and
	 * LineChartHelper reads row 0 of each, so every line needs at least one row.
	 */
	private java.util.ArrayList<float[][]> coordinateList;

	/**
	 * Tick labels; null until set or until the getter builds them from the ticks. An empty string
	 * counts as no label for the first-visible lookups.
	 */
	private String[] xTextArray;
	private String[] yTextArray;

	/**
	 * Per-line color lists of alpha-red-green-blue arrays; null until a getter or a single-color
	 * setter creates a one-entry list.
	 */
	private java.util.ArrayList<int[]> endPointInnerRingColorList;
	private java.util.ArrayList<int[]> endPointOuterRingColorList;

	private java.util.ArrayList<int[]> lineColorList;
	private java.util.ArrayList<int[]> pointColorList;

	// 距离y轴的距离
	private float distanceOfYAxis = 0;
	// 距离x轴的距离
	private float distanceOfXAxis = 0;
	// x轴刻度字体大小
	private float xTextSize = 30;
	// y轴刻度字体大小
	private float yTextSize = 30;
	// 坐标字体大小
	private float coordinatesTextSize = 30;
	// y轴在左边还是右边（false代表右边）
	private boolean leftOfYAxis = true;
	// x轴在上方还是下方（false代表上方）
	private boolean bottomOfXAxis = true;
	// x轴刻度的位置
	private int xTextGravity = CENTER;
	// y轴刻度的位置
	private int yTextGravity = CENTER;
	// 起始点x轴刻度的位置
	private int firstVisiblityXTextGravity = CENTER;
	// 起始点y轴刻度的位置
	private int firstVisiblityYTextGravity = CENTER;

	/**
	 * Values for the four gravity settings; CENTER is the default for each of them.
	 */
	public static final int RIGHT = 1;
	public static final int CENTER = 2;
	public static final int LEFT = 3;

	// 终点内圈半径
	private float endPointInnerRingRadius = 10;
	// 终点外圈半径
	private float endPointOuterRingRadius = 20;

	// 坐标点半径
	private float pointRadius = 10;

	// x轴刻度 | x轴名称
	private float[] xAxis = { 0, 1, 2, 3, 4, 5 };
	// y轴刻度 | y轴名称
	private float[] yAxis = { 0, 1, 2, 3, 4, 5 };

	// x轴的已知点代表哪个刻度，平均刻度依次类推（true：规则点，false：非规则点）
	private boolean xFirstIsRule = true;

	// y轴的已知点代表哪个刻度，平均刻度依次类推（true：规则点，false：非规则点）
	private boolean yFirstIsRule = true;

	// lineChart：内边距
	private float[] lineChartPadding = { 0, 0, 0, 0 };
	// lineChart：外边距
	private float[] lineChartMargin = { 0, 0, 0, 0 };

	// 折线颜色（alpha，red，green，blue）
	private int[] lineColor = { 200, 245, 83, 68 };
	// 坐标点横赚线颜色（alpha，red，green，blue）
	private int[] coordinatesLineColor = { 77, 245, 91, 75 };
	// x轴颜色
	private int[] xAxisColor = { 255, 226, 228, 231 };
	// y轴颜色
	private int[] yAxisColor = { 255, 226, 228, 231 };
	// lineChart：网格颜色
	private int[] gridlinesColor = { 255, 226, 228, 231 };
	// x轴刻度颜色
	private int[] xTextColor = { 255, 195, 202, 214 };
	// y轴刻度颜色
	private int[] yTextColor = { 255, 195, 202, 214 };
	// lineChart：背景颜色
	private int[] lineChartBackground = { 255, 244, 246, 251 };
	// lineChart：填充颜色
	private int[] lineChartFillColor = { 38, 255, 218, 45 };
	// lineChart：坐标点颜色
	private int[] pointColor = { 255, 248, 95, 73 };
	// lineChart：终点内圈颜色
	private int[] endPointInnerRingColor = { 255, 248, 95, 73 };
	// lineChart：终点外圈颜色
	private int[] endPointOuterRingColor = { 255, 248, 95, 73 };

	// lineChart：网格线宽
	private float gridlinesWidth = 2;
	// lineChart：线宽
	private float lineWidth = 5;
	// lineChart：坐标点横赚线宽
	private float coordinatesLineWidth = 1;
	// x轴和y轴宽度
	private float axisWidth = 2;

	// 是否有多条线
	private boolean more = false;

	// 坐标保留几位小数
	private int coordinatesRetainedDigit = 0;

	// 坐标轴类型
	private int axisLineType = 1;
	// lineChart类型
	private int lineChartType = 0;

	// 绘制速率
	private int drawRate = 4;
	// 绘制间隔（毫秒）
	private long drawVelocity = 100;

	// 是否填充
	private boolean fill = true;

	// 画布大小
	private float lineChartWidth = 600;
	private float lineChartHeight = 400;

	/**
	 * Creates the instance on the first call and returns that same object afterwards;
	 * LineChartHelper's constructor also calls this, so it reads the settings made here.
	 */
	public static LineChart getInstance() {
		if (lineChart == null) {
			lineChart = new LineChart();
		}

		return lineChart;
	}

	private LineChart() {

	}

	public int getAxisLineType() {
		return axisLineType;
	}

	public float getAxisWidth() {
		return axisWidth;
	}

	public java.util.ArrayList<float[][]> getCoordinateList() {
		return coordinateList;
	}

	public int[] getCoordinatesLineColor() {
		return coordinatesLineColor;
	}

	public float getCoordinatesLineWidth() {
		return coordinatesLineWidth;
	}

	public int getCoordinatesRetainedDigit() {
		return coordinatesRetainedDigit;
	}

	public float getCoordinatesTextSize() {
		return coordinatesTextSize;
	}

	public float getDistanceOfXAxis() {
		return distanceOfXAxis;
	}

	public float getDistanceOfYAxis() {
		return distanceOfYAxis;
	}

	public int getDrawRate() {
		return drawRate;
	}

	/**
	 * LineChartHelper uses this as the Timer period, in milliseconds, between redraw messages.
	 */
	public long getDrawVelocity() {
		return drawVelocity;
	}

	/**
	 * With no list supplied, returns a one-entry list holding the endPointInnerRingColor array
	 * itself, not a copy.
	 */
	public java.util.ArrayList<int[]> getEndPointInnerRingColorList() {
		if (endPointInnerRingColorList == null) {
			endPointInnerRingColorList = new java.util.ArrayList<int[]>();

			endPointInnerRingColorList.add(endPointInnerRingColor);
		}

		return endPointInnerRingColorList;
	}

	public float getEndPointInnerRingRadius() {
		return endPointInnerRingRadius;
	}

	public java.util.ArrayList<int[]> getEndPointOuterRingColorList() {
		if (endPointOuterRingColorList == null) {
			endPointOuterRingColorList = new java.util.ArrayList<int[]>();

			endPointOuterRingColorList.add(endPointOuterRingColor);
		}

		return endPointOuterRingColorList;
	}

	public float getEndPointOuterRingRadius() {
		return endPointOuterRingRadius;
	}

	/**
	 * 取得x轴第一个记录的位置
	 * 
	 * @return
	 */
	public int getFirstVisiblityXTextArrayPosition() {
		// Reads the field directly rather than through getXTextArray, so labels must already be
		// set or built. Returns the index of the first non-empty label, e.g. {"", "", "5"} gives
		// 2, or -1 when every label is empty or there are none.
		int i = 0;
		for (i = 0; i < xTextArray.length; i++) {
			if (!xTextArray[i].equals("")) {
				return i;
			}
		}

		return -1;
	}

	public int getFirstVisiblityXTextGravity() {
		return firstVisiblityXTextGravity;
	}

	/**
	 * 取得y轴第一个记录的位置
	 * 
	 * @return
	 */
	public int getFirstVisiblityYTextArrayPosition() {
		// Same search over the y labels, with the same need for yTextArray to exist first.
		int i = 0;
		for (i = 0; i < yTextArray.length; i++) {
			if (!yTextArray[i].equals("")) {
				return i;
			}
		}
		return -1;
	}

	public int getFirstVisiblityYTextGravity() {
		return firstVisiblityYTextGravity;
	}

	public int[] getGridlinesColor() {
		return gridlinesColor;
	}

	public float getGridlinesWidth() {
		return gridlinesWidth;
	}

	public int[] getLineChartBackground() {
		return lineChartBackground;
	}

	public int[] getLineChartFillColor() {
		return lineChartFillColor;
	}

	public float getLineChartHeight() {
		return lineChartHeight;
	}

	/**
	 * Created on first request and kept; its constructor calls LineChart.getInstance(), which
	 * returns this object because the instance already exists.
	 */
	public LineChartHelper getLineChartHelper() {
		if (lineChartHelper == null) {
			lineChartHelper = new LineChartHelper();
		}

		return lineChartHelper;
	}

	public float[] getLineChartMargin() {
		return lineChartMargin;
	}

	public float[] getLineChartPadding() {
		return lineChartPadding;
	}

	public int getLineChartType() {
		return lineChartType;
	}

	/**
	 * Null until setLineChartView runs; drawLineChart dereferences it, so that call must come
	 * first.
	 */
	public LineChartView getLineChartView() {
		return lineChartView;
	}

	public float getLineChartWidth() {
		return lineChartWidth;
	}

	public java.util.ArrayList<int[]> getLineColorList() {
		if (lineColorList == null) {
			lineColorList = new java.util.ArrayList<int[]>();

			lineColorList.add(lineColor);
		}

		return lineColorList;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public LinearLayout getParentView() {
		return parentView;
	}

	public java.util.ArrayList<int[]> getPointColorList() {
		if (pointColorList == null) {
			pointColorList = new java.util.ArrayList<int[]>();

			pointColorList.add(pointColor);
		}

		return pointColorList;
	}

	public float getPointRadius() {
		return pointRadius;
	}

	public float[] getXAxis() {
		return xAxis;
	}

	public int[] getXAxisColor() {
		return xAxisColor;
	}

	/**
	 * Builds labels once from the current xAxis with String.valueOf, so the default ticks give
	 * "0.0", "1.0" … "5.0". The result is cached: a later setXAxis does not rebuild it, and
	 * LineChartHelper then scales with the smaller of the two lengths.
	 */
	public String[] getXTextArray() {
		if (xTextArray == null) {
			xTextArray = new String[xAxis.length];

			for (int i = 0; i < xTextArray.length; i++) {
				xTextArray[i] = String.valueOf(xAxis[i]);
			}
		}

		return xTextArray;
	}

	public int[] getXTextColor() {
		return xTextColor;
	}

	public int getXTextGravity() {
		return xTextGravity;
	}

	public float getXTextSize() {
		return xTextSize;
	}

	public float[] getYAxis() {
		return yAxis;
	}

	public int[] getYAxisColor() {
		return yAxisColor;
	}

	/**
	 * Same lazy build from yAxis, with the same caching.
	 */
	public String[] getYTextArray() {
		if (yTextArray == null) {
			yTextArray = new String[yAxis.length];

			for (int i = 0; i < yTextArray.length; i++) {
				yTextArray[i] = String.valueOf(yAxis[i]);
			}
		}

		return yTextArray;
	}

	public int[] getYTextColor() {
		return yTextColor;
	}

	public int getYTextGravity() {
		return yTextGravity;
	}

	public float getYTextSize() {
		return yTextSize;
	}

	public boolean isBottomOfXAxis() {
		return bottomOfXAxis;
	}

	public boolean isFill() {
		return fill;
	}

	public boolean isLeftOfYAxis() {
		return leftOfYAxis;
	}

	public boolean isMore() {
		return more;
	}

	public boolean isXFirstIsRule() {
		return xFirstIsRule;
	}

	public boolean isYFirstIsRule() {
		return yFirstIsRule;
	}

	public void setAxisLineType(int axisLineType) {
		this.axisLineType = axisLineType;
	}

	public void setAxisWidth(float axisWidth) {
		this.axisWidth = axisWidth;
	}

	public void setBottomOfXAxis(boolean bottomOfXAxis) {
		this.bottomOfXAxis = bottomOfXAxis;
	}

	/**
	 * Turns on multi-line mode through more; the list is stored as given, so later changes the
	 * caller makes to it are seen at the next draw.
	 */
	public void setCoordinateList(
			java.util.ArrayList<float[][]> coordinateList) {
		more = true;

		this.coordinateList = coordinateList;
	}

	/**
	 * Wraps one series in a new single-entry list; more is left unchanged, so it stays true if
	 * setCoordinateList ran earlier.
	 */
	public void setCoordinates(float[][] coordinates) {
		coordinateList = new java.util.ArrayList<float[][]>();

		coordinateList.add(coordinates);
	}

	/**
	 * Writes into the existing array in place, so anyone holding the array from the getter sees
	 * the new values.
	 */
	public void setCoordinatesLineColor(int alpha, int red, int green, int blue) {
		this.coordinatesLineColor[0] = alpha;
		this.coordinatesLineColor[1] = red;
		this.coordinatesLineColor[2] = green;
		this.coordinatesLineColor[3] = blue;
	}

	public void setCoordinatesLineWidth(float coordinatesLineWidth) {
		this.coordinatesLineWidth = coordinatesLineWidth;
	}

	public void setCoordinatesRetainedDigit(int coordinatesRetainedDigit) {
		this.coordinatesRetainedDigit = coordinatesRetainedDigit;
	}

	public void setCoordinatesTextSize(float coordinatesTextSize) {
		this.coordinatesTextSize = coordinatesTextSize;
	}

	public void setDistanceOfXAxis(float distanceOfXAxis) {
		this.distanceOfXAxis = distanceOfXAxis;
	}

	public void setDistanceOfYAxis(float distanceOfYAxis) {
		this.distanceOfYAxis = distanceOfYAxis;
	}

	public void setDrawRate(int drawRate) {
		this.drawRate = drawRate;
	}

	public void setDrawVelocity(long drawVelocity) {
		this.drawVelocity = drawVelocity;
	}

	/**
	 * Updates the array in place, then replaces any list given through
	 * setEndPointInnerRingColorList with a one-entry list holding that array.
	 */
	public void setEndPointInnerRingColor(int alpha, int red, int green,
			int blue) {
		this.endPointInnerRingColor[0] = alpha;
		this.endPointInnerRingColor[1] = red;
		this.endPointInnerRingColor[2] = green;
		this.endPointInnerRingColor[3] = blue;

		endPointInnerRingColorList = new java.util.ArrayList<int[]>();

		endPointInnerRingColorList.add(this.endPointInnerRingColor);
	}

	/**
	 * Passing null makes the getter rebuild the one-entry default on its next call.
	 */
	public void setEndPointInnerRingColorList(
			java.util.ArrayList<int[]> endPointInnerRingColorList) {
		this.endPointInnerRingColorList = endPointInnerRingColorList;
	}

	public void setEndPointInnerRingRadius(float endPointInnerRingRadius) {
		this.endPointInnerRingRadius = endPointInnerRingRadius;
	}

	public void setEndPointOuterRingColor(int alpha, int red, int green,
			int blue) {
		this.endPointOuterRingColor[0] = alpha;
		this.endPointOuterRingColor[1] = red;
		this.endPointOuterRingColor[2] = green;
		this.endPointOuterRingColor[3] = blue;

		endPointOuterRingColorList = new java.util.ArrayList<int[]>();

		endPointOuterRingColorList.add(this.endPointOuterRingColor);
	}

	public void setEndPointOuterRingColorList(
			java.util.ArrayList<int[]> endPointOuterRingColorList) {
		this.endPointOuterRingColorList = endPointOuterRingColorList;
	}

	public void setEndPointOuterRingRadius(float endPointOuterRingRadius) {
		this.endPointOuterRingRadius = endPointOuterRingRadius;
	}

	public void setFill(boolean fill) {
		this.fill = fill;
	}

	public void setFirstVisiblityXTextGravity(int firstVisiblityXTextGravity) {
		this.firstVisiblityXTextGravity = firstVisiblityXTextGravity;
	}

	public void setFirstVisiblityYTextGravity(int firstVisiblityYTextGravity) {
		this.firstVisiblityYTextGravity = firstVisiblityYTextGravity;
	}

	public void setGridlinesColor(int alpha, int red, int green, int blue) {
		this.gridlinesColor[0] = alpha;
		this.gridlinesColor[1] = red;
		this.gridlinesColor[2] = green;
		this.gridlinesColor[3] = blue;
	}

	public void setGridlinesWidth(float gridlinesWidth) {
		this.gridlinesWidth = gridlinesWidth;
	}

	public void setLeftOfYAxis(boolean leftOfYAxis) {
		this.leftOfYAxis = leftOfYAxis;
	}

	public void setLineChartBackground(int alpha, int red, int green, int blue) {
		this.lineChartBackground[0] = alpha;
		this.lineChartBackground[1] = red;
		this.lineChartBackground[2] = green;
		this.lineChartBackground[3] = blue;
	}

	public void setLineChartFillColor(int alpha, int red, int green, int blue) {
		this.lineChartFillColor[0] = alpha;
		this.lineChartFillColor[1] = red;
		this.lineChartFillColor[2] = green;
		this.lineChartFillColor[3] = blue;
	}

	public void setLineChartHeight(float lineChartHeight) {
		this.lineChartHeight = lineChartHeight;
	}

	/**
	 * LineChartHelper subtracts left plus right from the width and top plus bottom from the
	 * height, together with the padding, to get the plotting area.
	 */
	public void setLineChartMargin(float leftMargin, float topMargin,
			float rightMargin, float bottomMargin) {
		this.lineChartMargin[0] = leftMargin;
		this.lineChartMargin[1] = topMargin;
		this.lineChartMargin[2] = rightMargin;
		this.lineChartMargin[3] = bottomMargin;
	}

	public void setLineChartPadding(float leftPadding, float topPadding,
			float rightPadding, float bottomPadding) {
		this.lineChartPadding[0] = leftPadding;
		this.lineChartPadding[1] = topPadding;
		this.lineChartPadding[2] = rightPadding;
		this.lineChartPadding[3] = bottomPadding;
	}

	public void setLineChartType(int lineChartType) {
		this.lineChartType = lineChartType;
	}

	/**
	 * Each call builds a new view for the activity; drawLineChart attaches whichever view is
	 * current to the parent layout.
	 */
	public void setLineChartView(Activity activity) {
		lineChartView = new LineChartView(activity);
	}

	public void setLineChartWidth(float lineChartWidth) {
		this.lineChartWidth = lineChartWidth;
	}

	/**
	 * Also resets the line color list to this one entry, so call setLineColorList afterwards if
	 * lines need different colors.
	 */
	public void setLineColor(int alpha, int red, int green, int blue) {
		this.lineColor[0] = alpha;
		this.lineColor[1] = red;
		this.lineColor[2] = green;
		this.lineColor[3] = blue;

		lineColorList = new java.util.ArrayList<int[]>();

		lineColorList.add(this.lineColor);
	}

	public void setLineColorList(java.util.ArrayList<int[]> lineColorList) {
		this.lineColorList = lineColorList;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setParentView(LinearLayout parentView) {
		this.parentView = parentView;
	}

	public void setPointColor(int alpha, int red, int green, int blue) {
		this.pointColor[0] = alpha;
		this.pointColor[1] = red;
		this.pointColor[2] = green;
		this.pointColor[3] = blue;

		pointColorList = new java.util.ArrayList<int[]>();

		pointColorList.add(this.pointColor);
	}

	public void setPointColorList(java.util.ArrayList<int[]> pointColorList) {
		this.pointColorList = pointColorList;
	}

	public void setPointRadius(float pointRadius) {
		this.pointRadius = pointRadius;
	}

	/**
	 * Tick values in data units; LineChartHelper maps the first and last used ticks across the
	 * plotting width. A zero range between them makes the float scale infinite or NaN, and
	 * xFirstIsRule false also reads xAxis[1] and needs three ticks for a nonzero scale.
	 */
	public void setXAxis(float[] xAxis) {
		this.xAxis = xAxis;
	}

	public void setXAxisColor(int alpha, int red, int green, int blue) {
		this.xAxisColor[0] = alpha;
		this.xAxisColor[1] = red;
		this.xAxisColor[2] = green;
		this.xAxisColor[3] = blue;
	}

	/**
	 * True puts xAxis[0] at the left edge of the plotting area; false reserves one tick width
	 * there and starts the scale at xAxis[1].
	 */
	public void setXFirstIsRule(boolean xFirstIsRule) {
		this.xFirstIsRule = xFirstIsRule;
	}

	/**
	 * Labels may outnumber or fall short of the ticks; the helper scales with only the first
	 * min(labels, ticks) entries.
	 */
	public void setXTextArray(String[] xTextArray) {
		this.xTextArray = xTextArray;
	}

	public void setXTextColor(int alpha, int red, int green, int blue) {
		this.xTextColor[0] = alpha;
		this.xTextColor[1] = red;
		this.xTextColor[2] = green;
		this.xTextColor[3] = blue;
	}

	public void setXTextGravity(int xTextGravity) {
		this.xTextGravity = xTextGravity;
	}

	public void setXTextSize(float xTextSize) {
		this.xTextSize = xTextSize;
	}

	/**
	 * Same rules as setXAxis, for the vertical scale.
	 */
	public void setYAxis(float[] yAxis) {
		this.yAxis = yAxis;
	}

	public void setYAxisColor(int alpha, int red, int green, int blue) {
		this.yAxisColor[0] = alpha;
		this.yAxisColor[1] = red;
		this.yAxisColor[2] = green;
		this.yAxisColor[3] = blue;
	}

	/**
	 * Same meaning as setXFirstIsRule, measured up from the bottom edge.
	 */
	public void setYFirstIsRule(boolean yFirstIsRule) {
		this.yFirstIsRule = yFirstIsRule;
	}

	public void setYTextArray(String[] yTextArray) {
		this.yTextArray = yTextArray;
	}

	public void setYTextColor(int alpha, int red, int green, int blue) {
		this.yTextColor[0] = alpha;
		this.yTextColor[1] = red;
		this.yTextColor[2] = green;
		this.yTextColor[3] = blue;
	}

	public void setYTextGravity(int yTextGravity) {
		this.yTextGravity = yTextGravity;
	}

	public void setYTextSize(float yTextSize) {
		this.yTextSize = yTextSize;
	}
}
