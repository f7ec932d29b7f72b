/*
 * Converts the configured series into the starting state of an animation and drives a repeating
 * redraw timer. drawLineChart resets per-run state, maps the first point of each series from data
 * units to pixels using the ticks and chart size, and records the later points as data-unit
 * differences. It then starts a Timer whose task posts message 1000 to a LineChartAnimationHandler
 * built around this helper. It also passes the lists to the chart view and makes that view the
 * parent layout's only child.
 */
package com.landania.firefly.view.LineChart;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LineChartHelper {

	Handler mHandler;

	/**
	 * One list per series, starting with a zero-length segment {startX, startY, endX, endY} and
	 * the start point; these same list objects go to the view.
	 */
	ArrayList<ArrayList<float[]>> locationLists;
	ArrayList<ArrayList<float[]>> pointLists;

	/**
	 * Per series, x and y differences between consecutive points; n points give n-1 entries.
	 */
	ArrayList<List<Float>> xDeltas;
	ArrayList<List<Float>> yDeltas;

	boolean end = false;

	int size = 0;
	int index = 0;

	/**
	 * Pixels per data unit; the series share axes and size, so each one computes the same value.
	 */
	float xScale;
	float yScale;

	LineChart lineChart;

	Timer timer;

	public LineChartHelper() {
		locationLists = new ArrayList<ArrayList<float[]>>();
		pointLists = new ArrayList<ArrayList<float[]>>();
		xDeltas = new ArrayList<List<Float>>();
		yDeltas = new ArrayList<List<Float>>();
		lineChart = LineChart.getInstance();
		mHandler = new LineChartAnimationHandler(this);
	}

	/**
	 * 绘制折线图
	 */
	public void drawLineChart() {
		locationLists.clear();
		pointLists.clear();
		xDeltas.clear();
		yDeltas.clear();

		// A cancelled Timer cannot schedule again, so a fresh one replaces it after the old run's
		// ticks are stopped.
		if (timer == null) {
			timer = new Timer();
		} else {
			timer.cancel();

			timer = new Timer();
		}

		end = false;
		size = 0;
		index = 0;

		float[] xAxis = lineChart.getXAxis();
		float[] yAxis = lineChart.getYAxis();

		if (lineChart.getCoordinateList() != null) {
			ArrayList<float[][]> coordinateList = lineChart.getCoordinateList();

			List<Float> xDelta;
			List<Float> yDelta;

			for (int i = 0; i < coordinateList.size(); i++) {
				float[][] coordinates = coordinateList.get(i);
					
				float[] lineChartPadding = lineChart.getLineChartPadding();
				float[] lineChartMargin = lineChart.getLineChartMargin();
				// Scaling uses only as many ticks as have both a label and a value.
				int xTextLength = lineChart.getXTextArray().length;
				
				if (xTextLength > lineChart.getXAxis().length){
					xTextLength = lineChart.getXAxis().length;
				}

				int yTextLength = lineChart.getYTextArray().length;
				
				if (yTextLength > lineChart.getYAxis().length){
					yTextLength = lineChart.getYAxis().length;
				}
				
				float maxX = lineChart.getLineChartWidth()
						- lineChartPadding[0] - lineChartPadding[2]
						- lineChartMargin[0] - lineChartMargin[2];
				float maxY = lineChart.getLineChartHeight()
						- lineChartPadding[1] - lineChartPadding[3]
						- lineChartMargin[1] - lineChartMargin[3];

				float startX = 0;
				float startY = 0;
				float endX = 0;
				float endY = 0;

				if (lineChart.isXFirstIsRule()) {
					// Ticks sit maxX / n apart. Defaults: 600 * 5 / (5 * 6) = 100 px per unit, so
					// x = 2 lands at 200 plus left padding and margin.
					float slope = maxX * (xTextLength - 1) / ((xAxis[xTextLength - 1] - xAxis[0]) * xTextLength);
					xScale = slope;

					startX += slope * (coordinates[0][0] - xAxis[0])
							+ lineChartPadding[0] + lineChartMargin[0];
				} else {
					// 第一个刻度不是规则点：留出一个刻度宽度，从第二个刻度开始计算
					float firstOffsetX = maxX / xTextLength;
					// With 600 px and six ticks: offset 100, slope 500 * 4 / (4 * 5) = 100, so
					// xAxis[1] lands at 100.
					float slope = (maxX - firstOffsetX) * (xTextLength - 2) / ((xAxis[xTextLength - 1] - xAxis[1]) * (xTextLength - 1));
					xScale = slope;

					startX += slope * (coordinates[0][0] - xAxis[1]) + firstOffsetX
							+ lineChartPadding[0] + lineChartMargin[0];
				}

				if (lineChart.isYFirstIsRule()) {
					float slope = maxY * (yTextLength - 1) / ((yAxis[yTextLength - 1] - yAxis[0]) * yTextLength);
					yScale = slope;

					// Screen y grows downward, so the value is subtracted from the height: 400 * 5
					// / (5 * 6) ≈ 66.7, and y = 3 sits at 200.
					startY = lineChart.getLineChartHeight() - slope
							* (coordinates[0][1] - yAxis[0])
							- lineChartPadding[3] - lineChartMargin[3];
				} else {
					float firstOffsetY = maxY / yTextLength;
					float slope = (maxY - firstOffsetY) * (yTextLength - 2) / ((yAxis[yTextLength - 1] - yAxis[1]) * (yTextLength - 1));
					yScale = slope;

					startY = lineChart.getLineChartHeight() - slope
							* (coordinates[0][1] - yAxis[1]) - firstOffsetY
							- lineChartPadding[3] - lineChartMargin[3];
				}

				endX = startX;
				endY = startY;

				xDelta = new ArrayList<Float>();
				yDelta = new ArrayList<Float>();

				for (int j = 0; j < coordinates.length - 1; j++) {
					xDelta.add(coordinates[j + 1][0] - coordinates[j][0]);
					yDelta.add(coordinates[j + 1][1] - coordinates[j][1]);
				}

				xDeltas.add(xDelta);
				yDeltas.add(yDelta);

				end = false;
				
				ArrayList<float[]> locationList = new ArrayList<float[]>();
				
				ArrayList<float[]> pointList = new ArrayList<float[]>();
				
				locationList.add(new float[] { startX, startY, endX, endY });
				
				pointList.add(new float[] { startX, startY });
				
				locationLists.add(locationList);
				
				pointLists.add(pointList);				
			}
		}

		timer.scheduleAtFixedRate(new RedrawTask(), 0,
				lineChart.getDrawVelocity());

		lineChart.getLineChartView().setLocationLists(locationLists, end, pointLists);

		// Removing all children also detaches a view added by an earlier run, since addView
		// rejects a child that already has a parent.
		lineChart.getParentView().removeAllViews();

		lineChart.getParentView().addView(lineChart.getLineChartView());
	}

	/**
	 * 绘制点
	 */
	public void drawPoint(int radius) {
		lineChart.getLineChartView().drawPoint(radius);
	}

	/** The animation has drawn every interval: the view marks the line's end. */
	void onDrawFinished() {
		end = true;
	}

	final class RedrawTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's thread and only posts a message, leaving view work to mHandler's
			// thread.
			mHandler.sendEmptyMessage(1000);
		}
	}
}
