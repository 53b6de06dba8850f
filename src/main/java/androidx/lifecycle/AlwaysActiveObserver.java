/*
 * Wraps a LiveData observer so that it counts as active at all times, whatever the lifecycle
 * state.
 */
package androidx.lifecycle;

import app.versioning.CompatWrapper;

public final class AlwaysActiveObserver extends ObserverWrapper {
   @Override
   public final boolean shouldBeActive() {
      return true;
   }

   public AlwaysActiveObserver(LiveData liveData, CompatWrapper observer) {
      super(liveData, observer);
   }
}
