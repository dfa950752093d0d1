/*
 * Draws a decorative frame made of a stroked outer rectangle, two nested inset frames of lines,
 * and six filled circles along their bottom edges. Sizes are read from dimension resources on
 * every draw, and titleHeight sets where the right-hand verticals begin; updateLines moves that
 * start point for later draws.
 */
package com.galnovel.fortunetarot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnovel.fortunetarot.R;

public class AIZBHeadView extends View {

    private float titleHeight;
    private Context mContext;
    public AIZBHeadView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public AIZBHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public AIZBHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init();
    }
    private void init() {
        // Starting offset, in pixels, for the right-hand verticals; updateLines adds to it.
        titleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.public_69);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bottom keeps 5 extra pixels, so circles of radius 5 centred at y-6 end at y-1, still
        // inside the view.
        float y = getHeight();
        float width = getWidth();
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.aizline_color));
        paint.setStyle(Paint.Style.STROKE);
        // For example, a 300x200 view gives a rectangle from (1,1) to (299,194).
        canvas.drawRect(1, 1, width-1, y-1-5, paint);
        float linehorpa=mContext.getResources().getDimensionPixelSize(R.dimen.public_06);
        float linehordis=mContext.getResources().getDimensionPixelSize(R.dimen.public_12);
        float lineverpa=mContext.getResources().getDimensionPixelSize(R.dimen.public_06);
        // Left verticals start at the top edge, while right ones start below titleHeight plus half
        // of lineverpa.
        canvas.drawLine(1+linehorpa, 1, 1+linehorpa, y-1-5-linehordis, paint);
        canvas.drawLine(width-1-linehorpa, titleHeight+1+lineverpa/2, width-1-linehorpa, y-1-5-linehordis, paint);

        canvas.drawLine(1+linehorpa*2, 1, 1+linehorpa*2, y-1-5-linehordis*2, paint);
        canvas.drawLine(width-1-linehorpa*2, titleHeight+1+lineverpa/2, width-1-linehorpa*2, y-1-5-linehordis*2, paint);

        // Each horizontal line closes the bottom of one inset frame, running between that frame's
        // two verticals.
        canvas.drawLine(1+linehorpa, y-1-5-linehordis, width-1-linehorpa, y-1-5-linehordis, paint);
        canvas.drawLine(1+linehorpa*2, y-1-5-linehordis*2, width-1-linehorpa*2, y-1-5-linehordis*2, paint);


        float leverhis=mContext.getResources().getDimensionPixelSize(R.dimen.public_30);
        // The same Paint is reused, so fill and anti-aliasing are set only after all lines are
        // drawn.
        paint.setColor(mContext.getResources().getColor(R.color.aizyuan_color));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Left circles sit leverhis inside the inner frame: one on the rectangle bottom and one on
        // each horizontal line.
        canvas.drawCircle(1+linehorpa*2+leverhis, y-1-5, 5, paint);
        canvas.drawCircle(1+linehorpa*2+leverhis, y-1-5-linehordis, 5, paint);
        canvas.drawCircle(1+linehorpa*2+leverhis, y-1-5-linehordis*2, 5, paint);

        canvas.drawCircle(width-1-linehorpa*2-leverhis, y-1-5, 5, paint);
        canvas.drawCircle(width-1-linehorpa*2-leverhis, y-1-5-linehordis, 5, paint);
        canvas.drawCircle(width-1-linehorpa*2-leverhis, y-1-5-linehordis*2, 5, paint);

    }

    /**
     * Adds to the current value, so repeated calls accumulate; nothing here triggers a redraw.
     */
    public void updateLines(int theheight) {
        titleHeight=titleHeight+theheight;
    }
}
