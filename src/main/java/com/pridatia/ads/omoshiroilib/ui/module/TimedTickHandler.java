/*
 * Calls a TickListener repeatedly on a given Looper: each message reaching handleMessage calls
 * tick and, while running is set, posts message 0 again after interval ms. start only stores the
 * interval and sets running, so the caller must send the first message; stop removes pending
 * message-0 posts and clears running.
 */
package com.pridatia.ads.omoshiroilib.ui.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class TimedTickHandler extends Handler {

    private TickListener tickListener;

    long interval;
    boolean ready;
    boolean running;

    public TimedTickHandler(Looper looper, TickListener tickListener) {
        super(looper);
        this.tickListener = tickListener;
        ready = true;
        running = false;
    }

    public interface TickListener {
        public void tick();
    }

    /**
     * Makes each tick repost itself after interval ms until stop().
     */
    public final void start(long interval) {
        this.interval = interval;
        running = true;
    }

    public final void stop() {
        while (hasMessages(0)) {
            removeMessages(0);
        }
        running = false;
        ready = true;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (tickListener != null) {
            tickListener.tick();
        }
        if (running) {
            sendEmptyMessageDelayed(0, interval);
        }
    }

}
