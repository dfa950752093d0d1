/*
 * Success passes a channel number and a URL along with the JiePaiInfoEntity; failure passes a
 * message.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.JiePaiInfoEntity;

public interface JiePaiInfoView extends BaseView{
    void succ(int channel, String url,JiePaiInfoEntity entity);
    void fail(String mesg);
}
