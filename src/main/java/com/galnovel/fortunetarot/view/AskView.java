/*
 * Callbacks for an AskEntity result, or a failure with a code and message.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.AskEntity;

public interface AskView extends BaseView{
    void asksucc(AskEntity entity);
    void askfail(int code,String mesg);
}
