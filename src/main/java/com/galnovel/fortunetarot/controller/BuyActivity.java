/*
 * Starts a purchase as soon as the screen is created, first setting the shared buy channel to
 * "buyactivity". The screen closes itself when the purchase flow posts the first message back to
 * the Handler built on this callback.
 */
package com.galnovel.fortunetarot.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galnovel.buy.BuyUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class BuyActivity extends FatherActivity implements Handler.Callback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        PublicUtils.sBuyChannel = "buyactivity";
        BuyUtils.gotoBuy(this, new Handler(this));
    }

    @Override
    public boolean handleMessage(Message message) {
        // Any message finishes the screen, whatever its contents. Returning false lets the Handler
        // also run its own handleMessage.
        finish();
        return false;
    }
}
