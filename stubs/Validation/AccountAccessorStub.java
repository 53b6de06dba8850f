package Validation;

/** Stand-in for GMS IAccountAccessor.Stub: the interface version it answers. */
public final class AccountAccessorStub {
    public static int descriptorVersion = 1;
}
