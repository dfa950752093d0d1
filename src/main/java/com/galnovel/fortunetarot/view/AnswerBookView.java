/*
 * Callbacks delivering an AnswerBookEntity result or a failure message.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.AnswerBookEntity;

public interface AnswerBookView extends BaseView{
    void succ(AnswerBookEntity entity);
    void fail(String message);

}
