/*
 * Runnable that calls failHint on the activity it holds when run.
 */
package com.lorrevel.zigbeelock.ui;

class FailHintRunnable implements Runnable {
    final AddGwActivity3 owner;

    FailHintRunnable(AddGwActivity3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.failHint();
    }
}
