/*
 * Keeps the bottom of the layout visible above the soft keyboard by resizing the content view. A
 * global layout listener is attached to the first child of the activity's content frame. Whenever
 * the window's visible height changes, that child's height is set to the visible height when over
 * a quarter of the root is covered, and otherwise back to the full root height. Call
 * assistActivity after setContentView so the content frame already has a child.
 */
package com.galnovel.fortunetarot.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // The instance is not stored; the registered listener keeps a reference to it, which keeps
        // it alive.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always applies a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast assumes the child's parent is the content FrameLayout, which the lookup above
        // guarantees.
        frameLayoutParams = (android.widget.FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /*****
     * 键盘的弹出会伴随窗口可视区域的改变，
     * 当可视区域变化时重新计算内容视图的高度，使底部控件跟随键盘显示
     * ******/
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {//当前视图窗体的可视区域发生变化
            int heightDifference = mChildOfContent.getRootView().getHeight() - usableHeightNow;
            // With a root of 1920 px: a visible height of 1100 hides 820 px, which is over 480, so
            // the height becomes 1100. A visible height of 1850 hides only 70 px, so the height
            // returns to 1920.
            if (heightDifference > (mChildOfContent.getRootView().getHeight() / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightNow;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = mChildOfContent.getRootView().getHeight();
            }
            /******软键盘弹出不遮挡布局核心代码 start*******/
            mChildOfContent.requestLayout();//重新布局该视图
            /******软键盘弹出不遮挡布局核心代码 end*******/
            usableHeightPrevious = usableHeightNow;
        }//end of 当前视图窗体的可视区域发生变化
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame leaves out the area covered by the keyboard and the status bar.
        return (r.bottom - r.top);
    }

}
