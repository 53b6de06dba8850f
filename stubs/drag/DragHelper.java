package drag;

/** Stand-in for androidx ViewDragHelper: whether a released view is still settling. */
public class DragHelper {
    public boolean settling;

    public boolean continueSettling() {
        return settling;
    }
}
