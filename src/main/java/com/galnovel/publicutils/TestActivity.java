/*
 * Shows a PublicPinLunCheckView in a dialog sized to four fifths of the screen in each direction,
 * filled with a fixed sample text and a listener whose overrides only call super.
 */
package com.galnovel.publicutils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.galnovel.publicutils.views.PingLunCheckHuiFuListener;
import com.galnovel.publicutils.views.PublicPinLunCheckView;

public class TestActivity extends FatherActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_webview);

        testPingLunCheck();
    }

    /**
     * 测试评论回复审核
     */
    private void testPingLunCheck() {
        // PublicUtils.init runs first, before the view is constructed and before
        // PublicUtils.screenWidth and screenHeight are read below.
        PublicUtils.init(this);// 初始化公共方法
        PublicPinLunCheckView publicPinLunCheckView = new PublicPinLunCheckView(this);
        String content = "123:怎么地你管我治不治，我看你应该去精神科看看";
        publicPinLunCheckView.initData(true, content, new PingLunCheckHuiFuListener() {

            @Override
            public void OnHuiFu() {
                super.OnHuiFu();
            }

            @Override
            public void OnCancel() {
                super.OnCancel();
            }

        });

        Dialog dialog = new Dialog(this, R.style.public_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(publicPinLunCheckView);
        dialog.setCanceledOnTouchOutside(true);

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Integer arithmetic multiplies before dividing: a width of 1080 pixels gives 1080 * 4 / 5
        // = 864.
        int dialogWidth = PublicUtils.screenWidth * 4 / 5;
        int dialogHeight = PublicUtils.screenHeight * 4 / 5;
        lp.width = dialogWidth; // 宽度
        lp.height = dialogHeight; // 高度
        // The size is applied to the window's attributes after setContentView and before show.
        mWindow.setAttributes(lp);
        dialog.show();
    }
}
