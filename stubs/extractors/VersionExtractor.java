package extractors;

import android.content.Context;

/**
 * Stands in for Firebase's library-version extractor (renamed by R8; Firebase is not available
 * here): reads a library's version from the context.
 */
public interface VersionExtractor {
    String extract(Context context);
}
