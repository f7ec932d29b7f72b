/*
 * Runs a card-number read over NFC: it puts a listener, built from the caller's JSON arguments, on
 * the activity, then starts the read.
 */
package com.landania.firefly.webview;

import com.landania.firefly.nfc.NFCClient;

final class CardNumberTask implements Runnable {

    private final String jsonArgs;
    final InteractJsForBank interactJsForBank;
    
    CardNumberTask(InteractJsForBank interactJsForBank,
            String jsonArgs) {
        this.interactJsForBank = interactJsForBank;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void run() {
        
        CardNumberResultListener listener =
                new CardNumberResultListener(this, this.jsonArgs);

        // The listener is set before the read begins.
        interactJsForBank.mAct.setActivityResultListener(listener);
        NFCClient.getCardNumber(interactJsForBank.mAct);
    }
}
