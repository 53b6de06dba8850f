package sheet;

/** Stand-in for Material BottomSheetBehavior's settling tracker: the state a sheet settles to. */
public class SettleState {
    public boolean pending;
    public Object behavior;
    public int targetState;

    public void settleTo(int state) {
        targetState = state;
        pending = true;
    }
}
