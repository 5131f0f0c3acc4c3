package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for PowerCompareChart of the "androidcharts" chart library (not served by any
 * registry): one horizontal bar split in two, the left part (my_per) and the right part
 * (compare_per) in proportion to their numbers, each number written on its part.
 */
public class PowerCompareChart extends View {

    private int my_per;
    private int compare_per;

    private final Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint comparePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PowerCompareChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        myPaint.setColor(Color.RED);
        comparePaint.setColor(Color.BLUE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMy_per(int my_per) {
        this.my_per = my_per;
    }

    public void setCompare_per(int compare_per) {
        this.compare_per = compare_per;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int my = Math.max(0, my_per);
        int compare = Math.max(0, compare_per);
        // 两者都为 0 时各占一半
        float split = (my + compare) == 0 ? width / 2f : width * (float) my / (my + compare);
        canvas.drawRect(0, 0, split, height, myPaint);
        canvas.drawRect(split, 0, width, height, comparePaint);
        float textY = height / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        if (split > 0) {
            canvas.drawText(String.valueOf(my_per), split / 2, textY, textPaint);
        }
        if (split < width) {
            canvas.drawText(String.valueOf(compare_per), (split + width) / 2, textY, textPaint);
        }
    }
}
