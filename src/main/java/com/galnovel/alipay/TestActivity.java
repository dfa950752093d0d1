/*
 * Test screen for the payment flow. Once the environment and user info are set up and the user is
 * logged in, tapping the text view starts a default purchase through Payer. It also implements its
 * own Handler callback for the same two message codes: after order creation it shows a toast or
 * starts payNow, and after payment it shows the PayOrder text and calls Rewarder.reward.
 */
package com.galnovel.alipay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.Rewarder;

public class TestActivity extends FatherActivity implements Handler.Callback {
    private TextView test_textview = null;
    private Handler mHandler = null;
    
    /**
     * Id of the managed progress dialog that onCreateDialog builds and handleMessage removes.
     */
    private final int createOrderDialog = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_test);
        
        test_textview = (TextView) findViewById(R.id.test_textview); //显示支付结果
        
        // These run before the login check and before any click can reach Payer, which reads
        // PublicUtils and user-info state.
        PublicUtils.init(this);//初始化运行环境变量
        UserInfoUtils.userInfoInit(this);//初始化用户信息
        // When the user is not logged in, onCreate returns here and no click listener is set, so
        // the text view does nothing.
        if(!LoginUtils.checkLogined(this)) return;
        
        test_textview.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Purchase id 1 through Payer's default overload, so Payer's handler, not this
                // activity's, receives the replies.
                Payer.getInstance().pay(TestActivity.this, 1);
            }
        });
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case createOrderDialog:
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);//设置为false，点击空白处不能取消对话框
            ((ProgressDialog) dialog).setMessage("请稍等...");
            break;

        default:
            break;
        }
        return dialog;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case PayUtils.PAY_CREATEORDER_FLAG:
            removeDialog(createOrderDialog);
            PayOrder payOrder =  (PayOrder) msg.obj;
            if("-1".equals(payOrder.getStatus())) {
                PublicUtils.toastInfo(this, R.string.public_neterror_tip);
            } else if("-2".equals(payOrder.getStatus())) {
                PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
            } else if("1".equals(payOrder.getStatus())) {
                PayUtils.payNow(this, mHandler, payOrder);
            } else {
                PublicUtils.toastInfo(this, payOrder.getStatusInfo());
            }
            break;
        case PayUtils.PAY_FLAG:
                PayOrder payResult = (PayOrder) msg.obj;
                test_textview.setText("支付完成了，这里是结果：" + payResult);
                PublicUtils.toastInfo(this, "正在充值中，请稍等...");
                // Calls Rewarder.reward with the fixed first argument 9, the order's money, points
                // and order id, and no listener.
                Rewarder.getInstance().reward(9, payResult.money, payResult.points, payResult.orderId, null);
            break;
        }
        return false;
    }
}
