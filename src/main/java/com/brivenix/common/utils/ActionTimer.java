/*
 * Counts calls to recordAction and fires a listener when a set number arrive before a reset clears
 * the count. Each call schedules its own reset after the interval, and any pending reset zeroes
 * the count. So the maximum is reached only when all the actions fall within one interval of the
 * earliest pending reset.
 */
package com.brivenix.common.utils;

import java.util.Timer;
import java.util.TimerTask;

public class ActionTimer {

    private int actionCount = 0;
    private int maxActionCount ;
    private Timer timer ;
    private OnReachMaxActionTimeListener onReachMaxListener;
    private long intervalMillis ;

    public ActionTimer(OnReachMaxActionTimeListener listener){
        // Defaults: four actions within 2000 ms.
        this(4,2000,listener);
    }

    public ActionTimer(int maxActionCount ,long intervalMillis,OnReachMaxActionTimeListener listener){
        this.maxActionCount = maxActionCount;
        this.intervalMillis = intervalMillis ;
        this.onReachMaxListener = listener;
        this.timer = new Timer();
    }

    public boolean recordAction(){
        boolean isActionReachMax = false ;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                actionCount = 0;
            }
        }, intervalMillis);
        actionCount++;
        // Equality check: the fourth call within 2000 ms makes the count 4, notifies the listener
        // and returns true, and counting restarts at 0.
        if(actionCount == maxActionCount){
            actionCount = 0 ;
            isActionReachMax = true ;
            if(onReachMaxListener != null)onReachMaxListener.onReachMaxActionTimeListener();
            // Cancelling drops the pending resets; a new Timer takes the later actions.
            timer.cancel();
            timer = new Timer();
        }
        return isActionReachMax ;
    }

    public interface OnReachMaxActionTimeListener{
        public void onReachMaxActionTimeListener();
    }
}
