/*
 * An Android Service that also implements IService. Any bind request reaches onBind and throws
 * UnsupportedOperationException.
 */
package com.brivenix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MsgService extends Service implements IService {
    public MsgService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
