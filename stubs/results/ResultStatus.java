package results;

/** Stand-in for GMS ConnectionResult: a status code, 0 for success. */
public class ResultStatus {
    public final int errorCode;

    public ResultStatus(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ResultStatus{" + errorCode + "}";
    }
}
