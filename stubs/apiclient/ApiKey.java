package apiclient;

/** Stand-in for GMS ApiKey: which API a connection is for. */
public final class ApiKey {
    public final String name;

    public ApiKey(String name) {
        this.name = name;
    }
}
