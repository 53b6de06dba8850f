package app.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LongPreferenceTest {
    // DispatchRunnable stores the first-open time once (get() == 0, then set) and reads it back on
    // later starts through a new preference over the same store.
    @Test
    public void firstOpenTimeOutlivesItsPreference() {
        PrefsProvider store = new PrefsProvider(RuntimeEnvironment.getApplication(), "measurement");
        LongPreference first = new LongPreference(store, "first_open_time", 0L);
        assertEquals(0L, first.get());
        first.set(1234567L);

        LongPreference later = new LongPreference(new PrefsProvider(RuntimeEnvironment.getApplication(), "measurement"), "first_open_time", 0L);
        assertEquals(1234567L, later.get());
    }
}
