package com.brivenix.framework.hybrid.utils;

import android.content.Intent;

/**
 * Hands an activity result to the processor registered for its request code.
 */
public interface IActResultHandler {

    /**
     * Used when a plugin gets no handler: registrations are dropped and results go nowhere.
     */
    IActResultHandler EMPTY = new IActResultHandler() {
        // Stateless, so one shared instance serves every plugin. All three calls do nothing.
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void registerActivityResultProcessor(int requestCode, ActivityResultProcessor processor) {
        }

        @Override
        public void unRegisterActivityResultProcessor(int requestCode) {
        }
    };

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void registerActivityResultProcessor(int requestCode, ActivityResultProcessor processor);

    void unRegisterActivityResultProcessor(int requestCode);

    interface ActivityResultProcessor {
        /**
         * Gets the same requestCode it was registered under, plus the activity's result code and
         * data.
         */
        void processResult(int requestCode, int resultCode, Intent data);
    }
}
