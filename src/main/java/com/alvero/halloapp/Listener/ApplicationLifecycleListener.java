/*
 * Works out whether the app as a whole is in the foreground from the lifecycle callbacks of all
 * its activities. A resume makes the app active at once: it records the start time in seconds,
 * reconnects the RongIMClient if it is disconnected, and sets AppManager's foreground flag. A
 * pause only posts checkRunnable on the main looper after checkDelayTime, so switching activities
 * does not end the session, because the next resume cancels that post. If the check runs with no
 * resume in between, the app becomes inactive, the session length goes to FirebaseStat, and the
 * foreground flag is cleared.
 */
package com.alvero.halloapp.Listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.mvp.manager.AppManager;

import io.rong.imlib.RongIMClient;

public class ApplicationLifecycleListener implements Application.ActivityLifecycleCallbacks {

	/**
	 * Activities started and not yet stopped, leaving out starts and stops caused by a
	 * configuration change.
	 */
	private int foregroundActivityCount = 0;
	/**
	 * Zero or negative: each stop during a configuration change takes one off and the recreated
	 * activity's start adds it back, so a rotation goes 0, -1, 0 while foregroundActivityCount
	 * stays the same.
	 */
	private int bufferCount = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean active = false;
	/**
	 * Grace period after a pause; a resume within 500 ms cancels the pending background check.
	 */
	private volatile long checkDelayTime = 500; // in ms
	private boolean checking = false;
	/**
	 * Start of the current active period in epoch seconds; 0 until the first resume.
	 */
	private long appActiveTime = 0;

	private final Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			// Same lock as onActivityResumed and onActivityPaused, so active and checking change
			// together with the posting and removal of this runnable.
			synchronized (checkRunnable) {
				checking = false;

				if (active) {
					active = false;
					HalloLogUtils.d("--------------- app onPaused-----------");

					handleAppSessionTimeEvent();

					AppManager.setIsInForeground(false);
				}
			}
		}
	};



	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (bufferCount < 0) {
			// a configuration change is happening
			// move buffer towards 0 and do nothing
			bufferCount++;
		} else {
			foregroundActivityCount++;
		}

	}

	@Override
	public void onActivityResumed(Activity activity) {
		synchronized (checkRunnable) {
			// Cancel the pending background check, so a pause followed by a resume, as when one
			// activity opens another, keeps the session going.
			if (checking) {
				handler.removeCallbacks(checkRunnable);
				checking = false;
			}
			// Only the first resume after the app went inactive starts a session; further resumes
			// while active change nothing.
			if (!active) {
				active = true;
				HalloLogUtils.d("--------------- app onResumed-----------");

				appActiveTime = System.currentTimeMillis() / 1000;
				HalloLogUtils.d("appActiveTime: " + String.valueOf(appActiveTime));

				reconnectRongcloudServiceIfNeeded();

				AppManager.setIsInForeground(true);
			}
		}
	}

	private void reconnectRongcloudServiceIfNeeded() {
		RongIMClient.ConnectionStatusListener.ConnectionStatus status =
				RongIMClient.getInstance().getCurrentConnectionStatus();

		HalloLogUtils.d("get rongcloud connection status: " + status);

		// Only the DISCONNECTED state triggers a reconnect; any other state is left alone.
		if (RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED == status) {
			RongIMClient.getInstance().reconnect(new RongIMClient.ConnectCallback() {
				@Override
				public void onSuccess(String userId) {
					; // do nothing
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					HalloLogUtils.e("reconnect rongcloud error: " + errorCode);
				}

				@Override
				public void onTokenIncorrect() {
					HalloLogUtils.e("reconnect rongcloud token error");
				}
			});
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		synchronized (checkRunnable) {
			if (active) {
				// Removing first keeps at most one pending check and restarts the grace period on
				// each pause; a pause while inactive posts nothing.
				handler.removeCallbacks(checkRunnable);
				handler.postDelayed(checkRunnable, checkDelayTime);
				checking = true;
			}
		}
	}

	private void handleAppSessionTimeEvent() {
		long currentTime = System.currentTimeMillis() / 1000;
		// Skip when no start time was recorded or the clock did not move forward, so the logged
		// length is always positive.
		if (appActiveTime >= currentTime || appActiveTime <= 0) {
			HalloLogUtils.e("app start time must larger than enter back ground time or start time must larger than zero -_-!");
			return;
		}
		long timeInForeground = currentTime - appActiveTime;

		// Sessions of 5 seconds or less are not logged; for example, active at 1000 and checked at
		// 1012 logs time "12".
		if (timeInForeground <= 5) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("time", String.valueOf(timeInForeground));
		FirebaseStat.logEvent("session_time", bundle);

		HalloLogUtils.d("timeInForeground: " + timeInForeground);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// configuration changes (e.g. rotation) are counted separately in bufferCount
		if (activity.isChangingConfigurations()) {
			bufferCount--;
		} else {
			foregroundActivityCount--;
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
}
