/*
 * Runs a subclass's runOnce on the main thread as soon as the service is started and then every
 * interval ms, until the service is destroyed.
 */
package com.drabeto.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * A started service that runs its task at once and then every interval ms until it is stopped.
 */
abstract class RepeatingService extends Service {
    private final long interval;
    /**
     * Created with no Looper argument, this Handler uses the looper of the thread building the
     * service, the main thread, so runOnce runs there.
     */
    private final Handler handler = new Handler();
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            runOnce();
            // Rescheduling after runOnce returns spaces the ticks interval ms from the end of each
            // run.
            handler.postDelayed(this, interval);
        }
    };

    RepeatingService(long interval) {
        this.interval = interval;
    }

    abstract void runOnce();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing pending posts first keeps a second start from running two chains side by side.
        handler.removeCallbacks(repeat);
        handler.post(repeat);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(repeat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
