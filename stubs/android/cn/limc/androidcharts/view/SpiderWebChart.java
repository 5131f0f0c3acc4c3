/*
 * Draws the web first and stops before it when there are fewer than three spokes or when half the
 * smaller side, less two text sizes, leaves no radius. The largest value over all series (1 if
 * none is positive) sets the scale. A negative value sits at the centre. A series longer than
 * longtitudeNum points is cut, and the colours repeat after six series.
 */
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import cn.limc.androidcharts.entity.TitleValueEntity;

/**
 * Stand-in for SpiderWebChart of the "androidcharts" chart library (not served by any registry):
 * draws a web of latitude rings and longitude spokes, each series as a filled polygon in its own
 * colour (a value's distance from the centre is its share of the largest value), and the first
 * series' titles at the spoke ends.
 */
public class SpiderWebChart extends View {

    private static final int[] SERIES_COLORS = {Color.GRAY, Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.CYAN};

    private List<List<TitleValueEntity>> data;
    private int latitudeNum = 5;
    private int longtitudeNum = 5;

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpiderWebChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<List<TitleValueEntity>> data) {
        this.data = data;
    }

    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    public void setLongtitudeNum(int longtitudeNum) {
        this.longtitudeNum = longtitudeNum;
    }

    // 第 i 条经线末端（离中心 length）的坐标，第 0 条朝正上方，顺时针
    private float pointX(float cx, int i, float length) {
        return cx + (float) (length * Math.sin(2 * Math.PI * i / longtitudeNum));
    }

    private float pointY(float cy, int i, float length) {
        return cy - (float) (length * Math.cos(2 * Math.PI * i / longtitudeNum));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (longtitudeNum < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 2;
        if (radius <= 0) {
            return;
        }

        // 纬线（同心多边形）与经线
        for (int ring = 1; ring <= latitudeNum; ring++) {
            float length = radius * ring / latitudeNum;
            Path path = new Path();
            for (int i = 0; i < longtitudeNum; i++) {
                if (i == 0) {
                    path.moveTo(pointX(cx, i, length), pointY(cy, i, length));
                } else {
                    path.lineTo(pointX(cx, i, length), pointY(cy, i, length));
                }
            }
            path.close();
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < longtitudeNum; i++) {
            canvas.drawLine(cx, cy, pointX(cx, i, radius), pointY(cy, i, radius), webPaint);
        }
        if (data == null || data.isEmpty()) {
            return;
        }

        float max = 0;
        for (List<TitleValueEntity> series : data) {
            for (TitleValueEntity entity : series) {
                max = Math.max(max, entity.getValue());
            }
        }
        if (max <= 0) {
            max = 1;
        }

        for (int s = 0; s < data.size(); s++) {
            List<TitleValueEntity> series = data.get(s);
            int n = Math.min(series.size(), longtitudeNum);
            if (n == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                float length = radius * Math.max(0, series.get(i).getValue()) / max;
                if (i == 0) {
                    path.moveTo(pointX(cx, i, length), pointY(cy, i, length));
                } else {
                    path.lineTo(pointX(cx, i, length), pointY(cy, i, length));
                }
            }
            path.close();
            int color = SERIES_COLORS[s % SERIES_COLORS.length];
            fillPaint.setColor(color);
            fillPaint.setAlpha(80);
            strokePaint.setColor(color);
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        }

        List<TitleValueEntity> titles = data.get(0);
        float textLength = radius + textPaint.getTextSize();
        for (int i = 0; i < Math.min(titles.size(), longtitudeNum); i++) {
            String title = titles.get(i).getTitle();
            if (title != null) {
                canvas.drawText(title, pointX(cx, i, textLength),
                        pointY(cy, i, textLength) + textPaint.getTextSize() / 3, textPaint);
            }
        }
    }
}
