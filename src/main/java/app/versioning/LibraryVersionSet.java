/*
 * Keeps a space-separated "name/version" summary of a set of library versions, built once at
 * construction, beside the CompatWrapper passed in.
 */
package app.versioning;

import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSet {

    public final CompatWrapper versionRegistry;
    public final String joinedVersions;

    public LibraryVersionSet(Set<LibraryVersion> set, CompatWrapper proxy) {
        // Computed here once, so later changes to the set don't alter the string.
        this.joinedVersions = joinVersions(set);
        this.versionRegistry = proxy;
    }

    // Joins the entries as "name/version", separated by single spaces.
    public static String joinVersions(Set<LibraryVersion> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion libraryVersion = iterator.next();
            builder.append(libraryVersion.libraryName);
            builder.append('/');
            builder.append(libraryVersion.version);
            // A space is added only when another entry follows, so there is none at the end.
            // Entries (a, 1) then (b, 2) give "a/1 b/2", an empty set gives an empty string, and
            // the order is the set's iteration order.
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
}
