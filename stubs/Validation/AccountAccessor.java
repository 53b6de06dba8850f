package Validation;

import android.os.IInterface;

/** Stand-in for GMS IAccountAccessor, the binder interface of the signed-in account. */
public interface AccountAccessor extends IInterface {
}
