package apiclient;

import java.util.Set;

import results.ResultStatus;

/**
 * Stand-in for a GMS API manager connection (zabq): the client, its sign-in state, and the
 * account and scopes it connects with. There are no Play services here: connecting records the
 * attempt, failing records the status.
 */
public class ApiConnection {
    public ApiManager manager;
    public ApiKey apiKey;
    public Object client;
    public boolean signInStarted;
    public Validation.AccountAccessor accountAccessor;
    public Set scopes;
    public int connects;
    public ResultStatus failure;

    public void connect() {
        connects++;
    }

    public void fail(ResultStatus status) {
        failure = status;
    }
}
