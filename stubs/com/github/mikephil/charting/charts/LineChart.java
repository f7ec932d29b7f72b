/*
 * Stand-in for the chart library's LineChart (com.github.mikephil.charting.charts): a view that
 * holds LineData and draws its lines on a Canvas, with grid lines and labels of the axes, the
 * legend, and the marker at the value nearest a touch. animateXY draws the lines growing from
 * left to right.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private Entry highlighted;
    private String noDataText = "No chart data available.";
    private boolean drawBorders;
    private float phaseX = 1f;

    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlighted = null;
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** Draws the lines growing from left to right over xMillis; the y animation is not kept. */
    public void animateXY(int xMillis, int yMillis) {
        if (xMillis <= 0) {
            phaseX = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(xMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** @return {xMin, xMax, yMin, yMax} of the axes, from the data where no bound is set */
    private float[] range() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // Both Y axes share one range in this stub, taken from the left axis's bounds unless only
        // the right axis is enabled. In the chart library, each Y axis has its own range, computed
        // from the data sets that depend on it.
        YAxis yAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        float[] range = {xAxis.getAxisMinimum(xMin), xAxis.getAxisMaximum(xMax),
                yAxis.getAxisMinimum(yMin), yAxis.getAxisMaximum(yMax)};
        if (range[1] <= range[0]) {
            range[1] = range[0] + 1f;
        }
        if (range[3] <= range[2]) {
            range[3] = range[2] + 1f;
        }
        return range;
    }

    private float toPixelX(float x, float[] range) {
        return content.left + (x - range[0]) / (range[1] - range[0]) * content.width();
    }

    private float toPixelY(float y, float[] range) {
        return content.bottom - (y - range[2]) / (range[3] - range[2]) * content.height();
    }

    /** @return the values where an axis's labels go over [min, max] */
    private static float[] labelValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        float step = (max - min) / (count - 1);
        if (!axis.isForceLabels()) {
            step = Math.max(step, axis.getGranularity());
            count = (int) Math.floor((max - min) / step) + 1;
        }
        float[] values = new float[Math.max(count, 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = min + i * step;
        }
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float[] range = range();
        float textHeight = textPaint.getTextSize();
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth(axisLeft, range) + 4 * density : 8 * density);
        float right = getWidth() - getPaddingRight()
                - (axisRight.isEnabled() ? labelWidth(axisRight, range) + 4 * density : 8 * density);
        float top = getPaddingTop() + textHeight
                + (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.TOP ? textHeight : 0);
        float bottom = getHeight() - getPaddingBottom() - textHeight
                - (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? textHeight : 0)
                - (legend.isEnabled() ? textHeight * 1.5f : 0);
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));

        drawYAxis(canvas, axisLeft, range, true);
        drawYAxis(canvas, axisRight, range, false);
        drawXAxis(canvas, range);
        if (drawBorders) {
            gridPaint.setColor(Color.BLACK);
            gridPaint.setStrokeWidth(density);
            canvas.drawRect(content, gridPaint);
        }

        canvas.save();
        canvas.clipRect(content.left, content.top - textHeight, content.left + content.width() * phaseX, content.bottom);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, range);
        }
        canvas.restore();

        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        if (marker != null && highlighted != null) {
            marker.refreshContent(highlighted, highlight);
            marker.draw(canvas, toPixelX(highlighted.getX(), range), toPixelY(highlighted.getY(), range));
        }
    }

    private float labelWidth(YAxis axis, float[] range) {
        float width = 0;
        for (float v : labelValues(axis, range[2], range[3])) {
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        gridPaint.setColor(axis.getGridColor());
        gridPaint.setStrokeWidth(axis.getGridLineWidth() * density);
        for (float v : labelValues(axis, range[2], range[3])) {
            float y = toPixelY(v, range);
            if (axis.isDrawGridLines()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            float x = isLeft ? content.left - 2 * density : content.right + 2 * density;
            canvas.drawText(axis.getFormattedLabel(v), x, y + textPaint.getTextSize() / 3, textPaint);
        }
    }

    private void drawXAxis(Canvas canvas, float[] range) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float labelY = bottom ? content.bottom + textPaint.getTextSize() * 1.2f : content.top - textPaint.getTextSize() / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(xAxis.getGridColor());
        gridPaint.setStrokeWidth(xAxis.getGridLineWidth() * density);
        for (float v : labelValues(xAxis, range[0], range[1])) {
            float x = toPixelX(v, range);
            if (xAxis.isDrawGridLines()) {
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), x, labelY);
            canvas.drawText(xAxis.getFormattedLabel(v), x, labelY, textPaint);
            canvas.restore();
        }
        gridPaint.setColor(Color.GRAY);
        float axisY = bottom ? content.bottom : content.top;
        canvas.drawLine(content.left, axisY, content.right, axisY, gridPaint);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float[] range) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = toPixelX(entries.get(i).getX(), range);
            float y = toPixelY(entries.get(i).getY(), range);
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (prevX + x) / 2;
                line.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilled()) {
            Path fill = new Path(line);
            fill.lineTo(prevX, content.bottom);
            fill.lineTo(toPixelX(entries.get(0).getX(), range), content.bottom);
            fill.close();
            fillPaint.setColor(set.getFillColor());
            fillPaint.setAlpha(85);
            canvas.drawPath(fill, fillPaint);
        }
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, linePaint);
        if (set.isDrawCircles()) {
            fillPaint.setColor(set.getColor());
            for (Entry e : entries) {
                canvas.drawCircle(toPixelX(e.getX(), range), toPixelY(e.getY(), range), 3 * density, fillPaint);
            }
        }
        // This stub formats the drawn values with the left axis's label formatter, whereas the
        // chart library formats them with each data set's own value formatter.
        if (data.isDrawValues()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) {
                canvas.drawText(axisLeft.getFormattedLabel(e.getY()), toPixelX(e.getX(), range),
                        toPixelY(e.getY(), range) - 4 * density, textPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        float x = content.left;
        float y = getHeight() - getPaddingBottom() - textPaint.getTextSize() / 2;
        float box = textPaint.getTextSize();
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : data.getDataSets()) {
            fillPaint.setColor(set.getColor());
            canvas.drawRect(x, y - box, x + box, y, fillPaint);
            x += box + 4 * density;
            String label = set.getLabel() != null ? set.getLabel() : "";
            canvas.drawText(label, x, y, textPaint);
            x += textPaint.measureText(label) + 12 * density;
        }
    }

    /** Picks the value nearest the finger for the marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasEntries() || content.width() <= 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // A touch here only moves the highlight to the value nearest in x and never drags, zooms
        // or flings. The library's chart also pans and zooms by pinch or double tap by default.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float[] range = range();
            Entry nearest = null;
            int nearestSet = -1;
            float best = Float.MAX_VALUE;
            List<LineDataSet> sets = data.getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                for (Entry e : sets.get(s).getEntries()) {
                    float d = Math.abs(toPixelX(e.getX(), range) - event.getX());
                    if (d < best) {
                        best = d;
                        nearest = e;
                        nearestSet = s;
                    }
                }
            }
            highlighted = nearest;
            highlight = nearest != null ? new Highlight(nearest.getX(), nearest.getY(), nearestSet) : null;
            invalidate();
            return true;
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || super.onTouchEvent(event);
    }
}
