package com.lorranix.ddlib.fudan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's own started services (online reading, newspaper downloads): none of them
 * binds, so onBind gives null unless a subclass says otherwise.
 */
public abstract class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
