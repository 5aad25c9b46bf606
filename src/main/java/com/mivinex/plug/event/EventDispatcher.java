package com.mivinex.plug.event;

import android.content.Context;

import com.mivinex.plug.dao.UserLogDao;

/**
 * Records the user's actions in the local userlog table.
 */
public final class EventDispatcher {

	/**
	 * Passes the arguments to UserLogDao.record unchanged and in the same order.
	 */
	public static void reportEvent(Context context, String name, int type, int dataType) {
		UserLogDao.getInstance(context).record(name, type, dataType);
	}
}
