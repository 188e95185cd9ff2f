package com.info.enquireLearningTrust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the application's activities and tells its listeners when the app comes to the
 * foreground (the first activity starts) and when it goes to the background (the last one stops).
 * Moving from one activity to another starts the new one before the old one stops, so it is not
 * reported.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

	public interface Listener {
		void onBecameForeground();

		void onBecameBackground();
	}

	private static Foreground instance;

	private final Application application;
	private final List<Listener> listeners = new ArrayList<>();
	private int started = 0;

	private Foreground(Application application) {
		this.application = application;
	}

	// One instance per application: a new application gets a fresh one.
	public static Foreground get(Application application) {
		if (instance == null || instance.application != application) {
			instance = new Foreground(application);
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		started++;
		if (started == 1) {
			for (Listener listener : listeners) {
				listener.onBecameForeground();
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		started--;
		if (started == 0) {
			for (Listener listener : listeners) {
				listener.onBecameBackground();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
