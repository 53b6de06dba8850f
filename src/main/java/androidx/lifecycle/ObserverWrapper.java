/*
 * Base wrapper that ties one observer to a LiveData and tracks whether it is active and the last
 * version delivered. activeStateChanged moves the LiveData's shared active count by one per
 * transition. When the observer becomes active, it asks the LiveData to dispatch its value to this
 * wrapper. Subclasses decide activity through shouldBeActive.
 */
package androidx.lifecycle;

import app.versioning.CompatWrapper;

public abstract class ObserverWrapper {
   // Whether this observer currently counts as active.
   public boolean k;
   public final LiveData m;
   // Last delivered version, -1 before any delivery.
   public int l;
   public final CompatWrapper j;

   public ObserverWrapper(LiveData liveData, CompatWrapper observer) {
      this.m = liveData;
      this.l = -1;
      this.j = observer;
   }

   /**
    * A call with the current state does nothing, so the count changes only on a real transition.
    */
   public final void activeStateChanged(boolean newActive) {
      if (newActive != this.k) {
         this.k = newActive;
         int change = 1;
         if (!newActive) {
            change = -1;
         }

         LiveData liveData = this.m;
         int previousCount = liveData.mActiveCount;
         liveData.mActiveCount = change + previousCount;
         // mChangingActiveState guards against re-entrant updates. The loop rereads mActiveCount
         // until it stops changing: going from 0 to 1 reads 1, which differs from 0, then reads 1
         // again and exits. The flag is cleared on exit, and also when a read throws.
         if (!liveData.mChangingActiveState) {
            liveData.mChangingActiveState = true;

            while(true) {
               int currentCount;
               try {
                  currentCount = liveData.mActiveCount;
               } catch (Throwable e) {
                  liveData.mChangingActiveState = false;
                  throw e;
               }

               if (previousCount == currentCount) {
                  liveData.mChangingActiveState = false;
                  break;
               }

               previousCount = currentCount;
            }
         }

         // Only an observer that has just become active gets an immediate dispatch.
         if (this.k) {
            liveData.dispatchingValue(this);
         }
      }

   }

   // No-op hook for subclasses.
   public void d() {
   }

   public abstract boolean shouldBeActive();
}
