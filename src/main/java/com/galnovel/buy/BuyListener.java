/*
 * One callback for a successful purchase, one for failure.
 */
package com.galnovel.buy;

public interface BuyListener {

    void onScuess();

    void onFail();
}
