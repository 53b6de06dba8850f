package headers;

import okhttp3.Headers;

/** The headers of a request being built. */
public final class HeadersBuilder {
    public final Headers.Builder okHttp = new Headers.Builder();

    public HeadersBuilder add(String name, String value) {
        okHttp.add(name, value);
        return this;
    }
}
