/*
 * Turns a JPush custom message into a page launch. The JSON in the intent extra is parsed into a
 * PushEntity, and its push type picks the extras for an Intent. Every case targets MainActivity.
 * Types 4, 5, 7 and 12 also pass the "action" marker and, in "className", the page to open along
 * with its parameters. Types 1 and 6 pass only "notification_clicked_to_main". Any other type
 * leaves the intent null, so nothing is launched.
 */
package com.galnovel.fortunetarot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.controller.MainActivity;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.controller.TarotInfoActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.fortunetarot.entity.PushEntity;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.webpage.WebAcvitity;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The custom message's JSON arrives in JPush's "cn.jpush.android.MESSAGE" extra.
        processCustomMessage(context, JsonUtils.jsonStringToEntity(intent.getStringExtra("cn.jpush.android.MESSAGE"), PushEntity.class));
    }

    /**
     * 处理透传消息，根据推送类型打开对应页面
     *
     * @param context
     * @param pushentity
     */
    private void processCustomMessage(Context context, PushEntity pushentity) {

        // When no entity was produced from the message, the method stops before any intent is
        // built.
        if (pushentity == null) {
            return;
        }
        Intent intent = null;
        switch (pushentity.getPushtype()) {
            case 1:

                intent = new Intent(context, MainActivity.class);
                // MainActivity reads this value; type 1 passes 3, while type 6 below passes 0.
                intent.putExtra("notification_clicked_to_main", 3);

                break;
            case 4://进入塔罗百科详情页面

                intent = new Intent(context, MainActivity.class);
                intent.putExtra("action", "com.fairytable.fortunetarot.pushaction");
                intent.putExtra("className", TarotInfoActivity.class.getName());

                break;

            case 5:// 跳转至指定webview

                intent = new Intent(context, MainActivity.class);
                // The content id is appended as-is, so a null id becomes the text "null" in the
                // URL.
                String webUrl = "http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webpage_jumper.php?type=43&actiontype=3&contenttype=1&contentid="
                        + pushentity.getContentid();

                intent.putExtra("weburl_tag", webUrl);
                intent.putExtra("action", "com.fairytable.fortunetarot.pushaction");
                intent.putExtra("className", WebAcvitity.class.getName());
                System.out.println("@@@webUrl02-->>>" + webUrl);

                break;
            case 6://通知进入首页(MainActivity)

                intent = new Intent(context, MainActivity.class);
                intent.putExtra("notification_clicked_to_main", 0);

                break;
            case 7://依据内容id打开占卜结果页面

                intent = new Intent(context, MainActivity.class);
                intent.putExtra("action", "com.fairytable.fortunetarot.pushaction");
                intent.putExtra("matrixid", pushentity.getContentid());
                intent.putExtra("className", DivinationItemActivity.class.getName());

                break;

            case 12://获取对应的recordid则直接进入详情页面

                intent = new Intent(context, MainActivity.class);
                intent.putExtra("action", "com.fairytable.fortunetarot.pushaction");
                int recordid = 0;
                int istouzi = 0;
                try {
                    // Both fields default to 0. If istouzi fails to parse after contentid
                    // succeeds, recordid is never assigned and stays 0. For example, contentid
                    // "25" with istouzi "x" throws on the next line and opens RecordDetailActivity
                    // with recordid 0.
                    int contentid = pushentity.getContentid() != null ? Integer.parseInt(pushentity.getContentid()) : 0;
                    istouzi = pushentity.getIstouzi() != null ? Integer.parseInt(pushentity.getIstouzi()) : 0;
                    recordid = contentid;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("recordid", recordid);
                intent.putExtra("isscrollbottom", true);

                // Only an istouzi of exactly 1 opens TouZiActivity, with pagestatus 3; any other
                // value, including a parse failure, opens RecordDetailActivity.
                if (istouzi == 1) {
                    intent.putExtra("pagestatus", 3);
                    intent.putExtra("className", TouZiActivity.class.getName());
                } else {
                    intent.putExtra("className", RecordDetailActivity.class.getName());
                }

                break;

        }//end of switch

        if (intent != null) {
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
