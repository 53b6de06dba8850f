/*
 * Wraps a MainActivity reference as a Callback and declares no methods of its own.
 */
package app.lanlelin.ui;

import app.lanlelin.lanlelin.MainActivity;
import callbacks.Callback;

public final class ActivityHolder implements Callback {
	public final MainActivity activity;

	public ActivityHolder(MainActivity activityVar) {
		this.activity = activityVar;
	}
}
