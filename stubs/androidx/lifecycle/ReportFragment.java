package androidx.lifecycle;

import android.app.Fragment;

/**
 * Stands in for androidx lifecycle-runtime's ReportFragment (an AAR, not served here): the
 * fragment that tells the process listener set on it when its activity resumes.
 */
public class ReportFragment extends Fragment {
    /** Static the code reads to make sure the class is loaded. */
    public static int k;

    public ActivityInitializationListener mProcessListener;

    public interface ActivityInitializationListener {
        void onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mProcessListener != null) {
            mProcessListener.onResume();
        }
    }
}
