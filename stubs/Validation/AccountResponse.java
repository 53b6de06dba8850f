package Validation;

import android.os.IBinder;

/** Stand-in for GMS ResolveAccountResponse: its status and the account accessor's binder. */
public class AccountResponse {
    public results.ResultStatus status;
    public IBinder binder;
}
