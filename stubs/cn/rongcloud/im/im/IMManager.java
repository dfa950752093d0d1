// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.im;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.controller.ExpertOrderDetailActivity;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.otherplugin.ExpertOrderExtensionModule;
import io.rong.otherplugin.MatrixExtensionModule;
import io.rong.otherplugin.UserOrderExtensionModule;
import io.rong.otherplugin.message.ContactMessage;
import io.rong.otherplugin.message.ContactMessageItemProvider;

/** The app's chat setup. There is no chat server, so a token login never connects. */
public class IMManager {
    private static final IMManager INSTANCE = new IMManager();
    private final MutableLiveData<Boolean> autoLoginResult = new MutableLiveData<>();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the chat kit with the app's own extension modules and the record card's message type;
     * a tapped card opens the app's screen for the spread, record or order it holds.
     */
    public void init(Context context) {
        RongIM.init(context);
        // The dice (spread 92) opens on its own screen, as the spread list opens it.
        RongExtensionManager.getInstance().registerExtensionModule(new MatrixExtensionModule((view, spread) -> view.getContext().startActivity(
                "92".equals(spread.getMatrixid()) ? new Intent(view.getContext(), TouZiActivity.class).putExtra("pagestatus", 1)
                        : new Intent(view.getContext(), DivinationItemActivity.class).putExtra("matrixid", spread.getMatrixid()))));
        RongExtensionManager.getInstance().registerExtensionModule(new ExpertOrderExtensionModule((view, order) -> showOrder(view, order.getOrderid())));
        RongExtensionManager.getInstance().registerExtensionModule(new UserOrderExtensionModule((view, order) -> showOrder(view, order.getId())));
        RongIM.registerMessageType(ContactMessage.class);
        RongIM.registerMessageTemplate(new ContactMessageItemProvider((view, record) -> {
            // A dice record (spread 92) opens on the dice screen, as the records list does.
            Intent intent = new Intent(view.getContext(), RecordDetailActivity.class);
            if ("92".equals(record.getMatrixId())) {
                intent = new Intent(view.getContext(), TouZiActivity.class).putExtra("pagestatus", 3);
            }
            view.getContext().startActivity(intent.putExtra("recordid", Integer.parseInt(record.getRecordid())).putExtra("isfromcard", 1));
        }));
    }

    private static void showOrder(View view, String orderid) {
        view.getContext().startActivity(new Intent(view.getContext(), ExpertOrderDetailActivity.class).putExtra("orderid", orderid));
    }

    /** Reports whether a chat user is connected: with no server, nobody is. */
    public void userTokenLogin(Context context) {
        autoLoginResult.postValue(RongIM.getInstance().getCurrentUserId() != null);
    }

    public LiveData<Boolean> getAutoLoginResult() {
        return autoLoginResult;
    }

    public void logout() {
        RongIM.getInstance().logout();
    }
}
