/*
 * Advances a line-chart animation one frame per message with code 1000, sharing state with the
 * helper: segment and point lists, per-series deltas, scales, a frame counter and a delta index.
 * Each frame, every unfinished series gains a segment covering one drawRate-th of its current
 * delta, and the updated lists then go to the chart view.
 */
package com.landania.firefly.view.LineChart;

import android.os.Handler;
import android.os.Message;

final class LineChartAnimationHandler extends Handler {
	final LineChartHelper chartHelper;

	LineChartAnimationHandler(LineChartHelper chartHelper) {
		this.chartHelper = chartHelper;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1000) {
			for (int i = 0; i < chartHelper.locationLists.size(); i++) {
				if (chartHelper.index >= chartHelper.xDeltas.get(i).size()) {
					continue;
				}
				// The segment starts at the end of the series' last segment, so each list must
				// already hold one segment. Y is subtracted because screen Y grows downward.
				chartHelper.locationLists.get(i).add(new float[] { chartHelper.locationLists.get(i).get(chartHelper.locationLists.get(i).size() - 1)[2], chartHelper.locationLists.get(i).get(chartHelper.locationLists.get(i).size() - 1)[3],
						// 设置终点x轴坐标
						chartHelper.locationLists.get(i).get(chartHelper.locationLists.get(i).size() - 1)[2] + chartHelper.xDeltas.get(i).get(chartHelper.index) * chartHelper.xScale / chartHelper.lineChart.getDrawRate(),
						// 设置终点y轴坐标
						chartHelper.locationLists.get(i).get(chartHelper.locationLists.get(i).size() - 1)[3] - chartHelper.yDeltas.get(i).get(chartHelper.index) * chartHelper.yScale / chartHelper.lineChart.getDrawRate()
				});
			}
			chartHelper.size += 1;
			int count = 0;
			for (int k = 0; k < chartHelper.xDeltas.size(); k++) {
				count = Math.max(count, chartHelper.xDeltas.get(k).size());
			}
			// With drawRate 4 and a longest series of 3 deltas, index advances and points are
			// recorded at frames 4, 8 and 12. Frame 12 also ends the animation by cancelling the
			// timer, dropping queued messages and resetting both counters.
			if (chartHelper.size != 0 && chartHelper.size % chartHelper.lineChart.getDrawRate() == 0) {
				chartHelper.index = chartHelper.index + 1;
				if (chartHelper.size <= chartHelper.lineChart.getDrawRate() * count) {
					for (int j = 0; j < chartHelper.pointLists.size(); j++) {
						if (chartHelper.index > chartHelper.xDeltas.get(j).size()) {
							continue;
						}
						chartHelper.pointLists.get(j).add(new float[] { chartHelper.locationLists.get(j).get(chartHelper.locationLists.get(j).size() - 1)[2],
								chartHelper.locationLists.get(j).get(chartHelper.locationLists.get(j).size() - 1)[3]
						});
					}
				}
			}
			if (chartHelper.size >= chartHelper.lineChart.getDrawRate() * count) {
				chartHelper.timer.cancel();

				chartHelper.mHandler.removeMessages(1000, null);

				chartHelper.size = 0;
				chartHelper.index = 0;
				chartHelper.onDrawFinished();
			}
			chartHelper.lineChart.getLineChartView().setLocationLists(chartHelper.locationLists, chartHelper.end, chartHelper.pointLists);
		}
	}
}
