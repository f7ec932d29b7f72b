/*
 * Draws a line chart on a canvas from settings read from the LineChart singleton: a background
 * inside the margins, dashed gridlines, X and Y axes, axis labels, the series' segments and
 * points, and, once animation has ended, a highlighted point with a vertical guide and value
 * bubbles. The segment and point lists arrive through setLocationLists, and each call replaces
 * them and triggers a redraw. A touch picks a point of the first series by its x position and
 * redraws with that index highlighted. The chosen index lasts only for that one draw, after which
 * it falls back to the last point.
 */
package com.landania.firefly.view.LineChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.utils.StringUtil;

import java.util.ArrayList;

public class LineChartView extends View {
    private static final String TAG = "LineChartView";
    private boolean end = false;
    /**
     * Index of the point to highlight when end is set. A value of -1 means the last point of the
     * first series is used, and draw resets the field to -1 afterwards.
     */
    private int position = -1;
    private String[] xText;
    private String[] yText;
    /**
     * Per series, a list of segments stored as {startX, startY, endX, endY} in view pixels.
     */
    private ArrayList<ArrayList<float[]>> locationLists = new ArrayList<ArrayList<float[]>>();
    /**
     * Per series, a list of recorded points stored as {x, y}. Series 0 drives touch lookup and the
     * vertical guide, so it must exist before a touch or an ended draw.
     */
    private ArrayList<ArrayList<float[]>> pointLists = new ArrayList<ArrayList<float[]>>();
    private LineChart lineChart = LineChart.getInstance();
	private ResourceManager mResourceManager;
	private Context ctx;

    public LineChartView(Context context) {
        super(context);
        this.ctx = context;
		mResourceManager = ResourceManager.getInstance(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int i;
        float LineChartWidth = lineChart.getLineChartWidth();
        float LineChartHeight = lineChart.getLineChartHeight();
        float lineChartPadding[] = lineChart.getLineChartPadding();
        float lineChartMargin[] = lineChart.getLineChartMargin();
        // Plot area size is the view size minus padding and margin on both sides: indexes 0 and 2
        // for width, 1 and 3 for height. For example, a width of 600 with padding 40 and 20 and
        // margins 10 and 10 leaves 520.
        float LineChartW = LineChartWidth - lineChartPadding[0] - lineChartPadding[2] - lineChartMargin[0] - lineChartMargin[2];
        float LineChartH = LineChartHeight - lineChartPadding[1] - lineChartPadding[3] - lineChartMargin[1] - lineChartMargin[3];
        Paint paint = new Paint();
        Paint textPaint = new Paint();
        int lineChartBackground[] = lineChart.getLineChartBackground();

        paint.setAntiAlias(true);
        // Colour arrays are read as alpha, red, green, blue.
        paint.setARGB(lineChartBackground[0], lineChartBackground[1], lineChartBackground[2], lineChartBackground[3]);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(0 + lineChartMargin[0], 0 + lineChartMargin[1], LineChartWidth - lineChartMargin[2], LineChartHeight - lineChartMargin[3], paint);

        xText = lineChart.getXTextArray();
        yText = lineChart.getYTextArray();
        int gridlinesColor[] = lineChart.getGridlinesColor();
        int xAxisColor[] = lineChart.getXAxisColor();
        int yAxisColor[] = lineChart.getYAxisColor();

        float yLabelOffset;
        float x = 0;
        float y = 0;

        paint.setARGB(gridlinesColor[0], gridlinesColor[1], gridlinesColor[2], gridlinesColor[3]);
        paint.setStrokeWidth(lineChart.getGridlinesWidth());
        //画虚线样式
        float dashes[] = {5, 5, 5, 5};
        // Dashes and gaps are 5 pixels long with a phase of 1. The same effect is reused for the
        // axes when the axis line type is non-zero.
        DashPathEffect dashFect = new DashPathEffect(dashes, 1);
        paint.setPathEffect(dashFect);
        paint.setStyle(Paint.Style.STROKE);

        int xTextArrayLength = xText.length;
        int yTextArrayLength = yText.length;

        float centerGravityX = 0;
        float centerGravityY = 0;
        // X轴相对于绘图区顶部的高度
        float gridHeight = LineChartH;
        // The branches set the x origin of grid and axes, the text offset under the X axis, and
        // the Y label offset, depending on whether the first X and Y entries lie on an axis.
        if (lineChart.isXFirstIsRule() && lineChart.isYFirstIsRule()) {
            // Both first entries lie on the axes, so the grid and axes start at the plot's left
            // edge and the Y labels shift left by the Y-axis distance.
            x = centerGravityX;//第一条纵轴在原点
            y = centerGravityY;
            // This negative offset is later subtracted from the plot bottom. That places the X
            // labels' baseline below the axis by the text height in dp, minus twice getErrorValue,
            // plus the X-axis distance.
            centerGravityY = 0 - sp2dp(lineChart.getXTextSize()) + getErrorValue(lineChart.getXTextSize()) * 2 - lineChart.getDistanceOfXAxis();
            yLabelOffset = 0 - lineChart.getDistanceOfYAxis();
        } else if (!lineChart.isXFirstIsRule() && lineChart.isYFirstIsRule()) {

            centerGravityY = 0 - sp2dp(lineChart.getXTextSize()) + getErrorValue(lineChart.getXTextSize()) * 2 - lineChart.getDistanceOfXAxis();
            // The grid starts one X cell in. For example, a 520-wide plot with 5 X labels starts
            // it 104 pixels right of the left edge.
            x = LineChartW / xTextArrayLength;
            y = x;
            yLabelOffset = y;
        } else if (!lineChart.isXFirstIsRule() || lineChart.isYFirstIsRule()) {
            // This branch is reached only with both flags off, since the earlier branches cover
            // the Y-first cases. The grid starts one X cell in, and its bottom rises by one Y
            // cell, moving the X labels up with it.
            x = LineChartW / xTextArrayLength;
            y = x;
            float cellHeight = LineChartH / yTextArrayLength;
            gridHeight = LineChartH - cellHeight;
            centerGravityY = 0 - sp2dp(lineChart.getXTextSize()) + cellHeight + getErrorValue(lineChart.getXTextSize()) * 2 - lineChart.getDistanceOfXAxis();
            yLabelOffset = x - lineChart.getDistanceOfYAxis();
        } else {
            // X-first is on and Y-first is off here. The grid keeps its left edge but loses the
            // bottom Y cell, and the Y labels shift left by twice the Y-axis distance.
            float cellHeight = LineChartH / yTextArrayLength;
            centerGravityY = 0 - sp2dp(lineChart.getXTextSize()) + cellHeight + getErrorValue(lineChart.getXTextSize()) * 2 - lineChart.getDistanceOfXAxis();
            yLabelOffset = 0 - lineChart.getDistanceOfYAxis() - lineChart.getDistanceOfYAxis();
            gridHeight = LineChartH - cellHeight;

        }

        //画竖线
        for (i = 1; i < xTextArrayLength + 1; i++) {
            // Each line sits at the start offset y plus i cells. Because i starts at 1, no
            // gridline is drawn on the Y axis itself, which is drawn separately below.
            canvas.drawLine(y + i * LineChartW / xTextArrayLength + lineChartPadding[0] + lineChartMargin[0], lineChartPadding[1] + lineChartMargin[1],
                    y + i * LineChartW / xTextArrayLength + lineChartPadding[0] + lineChartMargin[0], gridHeight + lineChartPadding[1] + lineChartMargin[1], paint
            );
        }
        //画横线
        for (i = 1; i < yTextArrayLength + 1; i++) {
            // Rows go upward from gridHeight in steps of the plot height divided by the Y label
            // count. When gridHeight was reduced by one cell, the top row therefore lies one cell
            // above the plot top.
            canvas.drawLine(x + lineChartPadding[0] + lineChartMargin[0], gridHeight - i * LineChartH / yTextArrayLength + lineChartPadding[1] + lineChartMargin[1],
                    LineChartW + lineChartPadding[0] + lineChartMargin[0], gridHeight - i * LineChartH / yTextArrayLength + lineChartPadding[1] + lineChartMargin[1], paint);
        }

        //画X轴
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(lineChart.getAxisWidth());
        linePaint.setAntiAlias(true);
        // Axis type 0 draws solid axes, and any other value uses the grid's dash pattern.
        if (lineChart.getAxisLineType() != 0) {
            linePaint.setPathEffect(dashFect);
        }
        linePaint.setARGB(xAxisColor[0], xAxisColor[1], xAxisColor[2], xAxisColor[3]);
        canvas.drawLine(x + lineChartPadding[0] + lineChartMargin[0], gridHeight + lineChartPadding[1] + lineChartMargin[1],
                LineChartW + lineChartPadding[0] + lineChartMargin[0], gridHeight + lineChartPadding[1] + lineChartMargin[1], linePaint);

        //画Y轴
        linePaint.setARGB(yAxisColor[0], yAxisColor[1], yAxisColor[2], yAxisColor[3]);
        canvas.drawLine(y + lineChartPadding[0] + lineChartMargin[0], lineChartPadding[1] + lineChartMargin[1],
                y + lineChartPadding[0] + lineChartMargin[0], gridHeight + lineChartPadding[1] + lineChartMargin[1], linePaint);

        textPaint.setAntiAlias(true);
        int xTextColor[] = lineChart.getXTextColor();
        textPaint.setARGB(xTextColor[0], xTextColor[1], xTextColor[2], xTextColor[3]);
        textPaint.setTextSize(lineChart.getXTextSize());
        // Gravity 2 centres the label on its x position, 3 right-aligns it, and anything else
        // left-aligns it.
        if (lineChart.getXTextGravity() == 2) {
            textPaint.setTextAlign(Paint.Align.CENTER);
        } else if (lineChart.getXTextGravity() == 3) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        //如果X轴文字显示在上方，则向上移动相应格
        if (!lineChart.isBottomOfXAxis()) {
            // This adds back the text-height terms and twice the X-axis distance. The baseline
            // then sits the X-axis distance above the plot bottom instead of below it.
            centerGravityY = centerGravityY + sp2dp(lineChart.getXTextSize()) - getErrorValue(lineChart.getXTextSize()) * 2 + lineChart.getDistanceOfXAxis() * 2;
        }
        int firstVisiblityXTextArrayPosition = lineChart.getFirstVisiblityXTextArrayPosition();
        int firstVisiblityYTextArrayPosition = lineChart.getFirstVisiblityYTextArrayPosition();
        //绘制X轴坐标文字
        for (i = 0; i < xTextArrayLength; i++) {
            // The label at the first-visible position is skipped here and redrawn after the loop
            // with its own gravity. A value of -1 means there is no such label.
            if (i != firstVisiblityXTextArrayPosition) {
                canvas.drawText(xText[i], LineChartW * i / xTextArrayLength + lineChartPadding[0], LineChartH + lineChartPadding[1] - centerGravityY, textPaint);
            }
        }

        if (firstVisiblityXTextArrayPosition != -1) {
            if (lineChart.getFirstVisiblityXTextGravity() == 2) {
                textPaint.setTextAlign(Paint.Align.CENTER);
            } else if (lineChart.getFirstVisiblityXTextGravity() == 3) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
            }
            canvas.drawText(xText[firstVisiblityXTextArrayPosition], LineChartW * firstVisiblityXTextArrayPosition / xTextArrayLength + lineChartPadding[0] + lineChartMargin[0],
                    LineChartH + lineChartPadding[1] + lineChartMargin[1] - centerGravityY, textPaint);
        }
        int yTextColor[] = lineChart.getYTextColor();
        textPaint.setARGB(yTextColor[0], yTextColor[1], yTextColor[2], yTextColor[3]);
        textPaint.setTextSize(lineChart.getYTextSize());
        //如果Y轴位置放置在左方，则向左移动相应格
        if (lineChart.isLeftOfYAxis()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            // Right-side labels move by twice the axis distance to cancel the left offset built
            // into yLabelOffset.
            yLabelOffset = yLabelOffset + lineChart.getDistanceOfYAxis() * 2;
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        //其他注解见上注
        if (lineChart.getYTextGravity() == 2) {
            // Gravity 2 shifts Y labels down by half the text height in dp minus getErrorValue.
            // Gravity 1 shifts them by the full height minus twice that value, and other values
            // not at all.
            centerGravityX = (sp2dp(lineChart.getYTextSize()) / 2 - getErrorValue(lineChart.getYTextSize()));
        } else if (lineChart.getYTextGravity() == 1) {
            centerGravityX = (sp2dp(lineChart.getYTextSize()) - getErrorValue(lineChart.getYTextSize()) * 2);
        } else {
            centerGravityX = 0;
        }
        //绘制Y轴坐标文字
        for (i = 0; i < yTextArrayLength; i++) {
            if (firstVisiblityYTextArrayPosition != i) {
                // Label 0 sits at the plot bottom and each later label one cell higher. With 4
                // labels over a 400-high plot, they sit at 400, 300, 200 and 100, plus the top
                // padding and margin.
                canvas.drawText(yText[i], lineChartPadding[0] + lineChartMargin[0] + yLabelOffset, (yTextArrayLength - i) * LineChartH / yTextArrayLength + lineChartPadding[1] + lineChartMargin[1] + centerGravityX, textPaint);
            }
        }

        if (firstVisiblityYTextArrayPosition != -1) {
            if (lineChart.getFirstVisiblityYTextGravity() == 2) {
                centerGravityX = (sp2dp(lineChart.getYTextSize()) / 2 - getErrorValue(lineChart.getYTextSize()));
            } else if (lineChart.getFirstVisiblityYTextGravity() == 1) {
                centerGravityX = (sp2dp(lineChart.getYTextSize()) - getErrorValue(lineChart.getYTextSize()) * 2);
            } else {
                centerGravityX = 0;
            }
            canvas.drawText(yText[firstVisiblityYTextArrayPosition], lineChartPadding[0] + yLabelOffset + lineChartMargin[0], (yTextArrayLength - firstVisiblityYTextArrayPosition) * LineChartH / yTextArrayLength + lineChartPadding[1] + centerGravityX + lineChartMargin[1], textPaint);
        }



        //画曲线
        textPaint.setStrokeWidth(lineChart.getLineWidth());
        ArrayList<int[]> lineColorList = lineChart.getLineColorList();
        // Each series is drawn up to its own number of segments, and needs a colour in
        // lineColorList.
        if (lineChart.getCoordinateList() != null) {
            for (int j = 0; j < locationLists.size(); j++) {
                for (i = 0; i < locationLists.get(j).size(); i++) {
                    int singleColor[] = lineColorList.get(j);
                    textPaint.setARGB(singleColor[0], singleColor[1], singleColor[2], singleColor[3]);
                    textPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(locationLists.get(j).get(i)[0], locationLists.get(j).get(i)[1], locationLists.get(j).get(i)[2], locationLists.get(j).get(i)[3], textPaint);
                }
            }
        }
        ArrayList<int[]> pointColorList = lineChart.getPointColorList();
        // Type 0 draws lines only. Other types add a dot at each recorded point, plus a line from
        // it to the end of the segment with the same index.
        if (lineChart.getLineChartType() != 0) {
            for (int j = 0; j < pointLists.size(); j++) {
                for (i = 0; i < pointLists.get(j).size(); i++) {
                    int singlePointColor[] = pointColorList.get(j);
                    textPaint.setARGB(singlePointColor[0], singlePointColor[1], singlePointColor[2], singlePointColor[3]);
                    textPaint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(pointLists.get(j).get(i)[0], pointLists.get(j).get(i)[1], locationLists.get(j).get(i)[2], locationLists.get(j).get(i)[3], textPaint);
                    canvas.drawCircle(pointLists.get(j).get(i)[0], pointLists.get(j).get(i)[1], lineChart.getPointRadius(), textPaint);
                }
            }
        }

        if (end) {
            if (position == -1) {
                position = pointLists.get(0).size() - 1;
            }
            y = 0;
            // Type 1 highlights with a plain dot of point radius. Other types use a stroked outer
            // ring and a filled inner ring, coloured from the end-point colour lists.
            if (lineChart.getLineChartType() != 1) {
                ArrayList<int[]> endPointOuterRingColorList = lineChart.getEndPointOuterRingColorList();
                ArrayList<int[]> endPointInnerRingColorList = lineChart.getEndPointInnerRingColorList();
                for (i = 0; i < endPointOuterRingColorList.size(); i++) {
                    // Series with fewer points than position are skipped, so shorter series get no
                    // highlight.
                    if (position >= pointLists.get(i).size()) {
                        continue;
                    }
                    int singleOuterRingColor[] = endPointOuterRingColorList.get(i); //获取终点外环颜色数组
                    textPaint.setARGB(singleOuterRingColor[0], singleOuterRingColor[1], singleOuterRingColor[2], singleOuterRingColor[3]); //设置画笔颜色
                    textPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(pointLists.get(i).get(position)[0], pointLists.get(i).get(position)[1], lineChart.getEndPointOuterRingRadius(), textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                    int singleInnerRingColor[] = endPointInnerRingColorList.get(i); //获取终点内环颜色数组
                    textPaint.setARGB(singleInnerRingColor[0], singleInnerRingColor[1], singleInnerRingColor[2], singleInnerRingColor[3]);
                    canvas.drawCircle(pointLists.get(i).get(position)[0], pointLists.get(i).get(position)[1], lineChart.getEndPointInnerRingRadius(), textPaint);
                    // y keeps the top of the last highlighted series' ring minus 6 pixels, and it
                    // becomes the bottom edge of every value bubble below.
                    y = pointLists.get(i).get(position)[1] - lineChart.getEndPointOuterRingRadius() - 6;
                }
            } else {
                for (i = 0; i < pointColorList.size(); i++) {
                    if (position >= pointLists.get(i).size()) {
                        continue;
                    }
                    int singlePointColor[] = pointColorList.get(i);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setARGB(singlePointColor[0], singlePointColor[1], singlePointColor[2], singlePointColor[3]);
                    canvas.drawCircle(pointLists.get(i).get(position)[0], pointLists.get(i).get(position)[1], lineChart.getPointRadius(), textPaint);
                    y = pointLists.get(i).get(position)[1] - lineChart.getPointRadius() - 6;
                }
            }

            textPaint.setStrokeWidth(lineChart.getCoordinatesLineWidth());//绘制坐标点垂直线
            int coordinatesLineColor[] = lineChart.getCoordinatesLineColor();
            textPaint.setARGB(coordinatesLineColor[0], coordinatesLineColor[1], coordinatesLineColor[2], coordinatesLineColor[3]);
            // The guide runs from the plot bottom up through the full plot height at the first
            // series' highlighted x.
            canvas.drawLine(pointLists.get(0).get(position)[0], LineChartHeight - lineChartPadding[3] - lineChartMargin[3],
                    pointLists.get(0).get(position)[0], LineChartHeight - lineChartPadding[3] - lineChartMargin[3] - LineChartH, textPaint);

            textPaint.setARGB(lineColorList.get(0)[0], lineColorList.get(0)[1], lineColorList.get(0)[2], lineColorList.get(0)[3]);
            textPaint.setARGB(255, 255, 255, 255);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mResourceManager.getDrawableId("fw_linechart_text_background"));
            float coordinatesTextSize = lineChart.getCoordinatesTextSize();
            textPaint.setColor(Color.parseColor("#ffffff"));
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(coordinatesTextSize);

            ArrayList<float[][]> coordinateList = lineChart.getCoordinateList();
            for (i = 0; i < coordinateList.size(); i++) {
                if (position >= pointLists.get(i).size()) {
                    continue;
                }
                float textWidth = textPaint.measureText(StringUtil.RoundOf(coordinateList.get(i)[position][1], lineChart.getCoordinatesRetainedDigit(), true));
                // Bubble width is the text width plus a fifth, and its height is 0.47 of that
                // width, so a 50-pixel text gives a 60 by 28.2 bubble. The bubble starts 0.7459 of
                // its width left of the point, with the text centred across that span and its
                // baseline 0.4035 of the height above the bubble bottom.
                float bitmapWidth = textWidth / 5 + textWidth;
                float bitmapHeight = (float) (0.47 * bitmapWidth);
                canvas.drawBitmap(bitmap, null, new Rect((int) (pointLists.get(i).get(position)[0] - 0.7459 * bitmapWidth), (int) (y - bitmapHeight), (int) (pointLists.get(i).get(position)[0] + 0.5438 * bitmapHeight), (int) (y)), textPaint);
                canvas.drawText(StringUtil.RoundOf(coordinateList.get(i)[position][1], lineChart.getCoordinatesRetainedDigit(), true), (float) (pointLists.get(i).get(position)[0] - 0.7459 * bitmapWidth + bitmapWidth / 2 - textWidth / 2), (float) (y - 0.4035 * bitmapHeight), textPaint);
            }
            // The decoded bitmap is recycled after this draw, so each ended draw decodes it again.
            bitmap.recycle();
        }
        position = -1;
    }


    public void drawPoint(int position) {
        // Indices at or past the first series' point count are ignored, leaving the current
        // highlight and view unchanged.
        if (position < pointLists.get(0).size()) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下时
            case MotionEvent.ACTION_UP://手指抬起时
            case MotionEvent.ACTION_MOVE://手指移动时
                drawPoint(event);
                break;
        }
        // Returning true keeps the later move and up events of the gesture coming to this view.
        return true;

    }

    private void drawPoint(MotionEvent event) {
        float touchX = event.getX();
        lineChart.getLineChartWidth();
        lineChart.getXAxis();
        lineChart.getXAxis();
        int xAxisNumber = pointLists.get(0).size();

        int i;
        // Chooses the first point of series 0 whose x is not left of the touch, or the last point
        // if the touch is right of all of them. With points at 10, 20 and 30, a touch at 25 picks
        // index 2 and a touch at 5 picks 0. With no points, i stays 0 and drawPoint ignores it.
        for (i = 0; i < xAxisNumber - 1; i++) {
            if (touchX > pointLists.get(0).get(i)[0]) {
                continue;
            } else break;

        }
        drawPoint(i);
    }

    private float getErrorValue(float textSize) {
        // Stepwise correction subtracted from sp2dp heights. For example, a size of 30 is above 27
        // but not above 33, giving 3, and sizes of 7 or less give 0.
        float errorValue = 7;
        if (textSize > 71) {
            errorValue = 8;
        } else if (textSize > 59) {
            errorValue = 7;
        } else if (textSize > 47) {
            errorValue = 6;
        } else if (textSize > 39) {
            errorValue = 5;
        } else if (textSize > 33) {
            errorValue = 4;
        } else if (textSize > 27) {
            errorValue = 3;
        } else if (textSize > 19) {
            errorValue = 2;
        } else if (textSize > 7) {
            errorValue = 1;
        } else {
            errorValue = 0;
        }

        return errorValue;
    }

    public void setLocationLists(ArrayList<ArrayList<float[]>> locationLists, boolean end, ArrayList<ArrayList<float[]>> pointLists) {
        // Stores the given lists themselves rather than copies, so later changes by the caller
        // show on the next redraw.
        this.locationLists = locationLists;
        this.end = end;
        this.pointLists = pointLists;
        invalidate();
    }

    /**
     * 把sp转换成dp
     */
    private int sp2dp(float sp) {
        float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
        float density = ctx.getResources().getDisplayMetrics().density;
        // Scales sp to pixels with scaledDensity, then divides by density with rounding. At 12 sp
        // with both factors 3, the 36.5 pixels become 12.67, which is truncated to 12.
        float dp = sp * scale + 0.5f;
        return (int) (dp / density + 0.5f);
    }

}
