package com.lorrevel.zigbeelock.ui;

/**
 * Runs failHint on the given activity when posted to a thread or Handler.
 */
class FailHintRunnable implements Runnable {
    final AddGwAcvitity3 owner;

    FailHintRunnable(AddGwAcvitity3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.failHint();
    }
}
