package signin;

/** Stand-in for GMS SignInResponse: its status and the account part. */
public class SignInResponse {
    public results.ResultStatus status;
    public Validation.AccountResponse accountResponse;
}
