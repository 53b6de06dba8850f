/*
 * Immutable pair of a library name and its version string with value equality: two instances are
 * equal when both fields are equal, and hashCode mixes both fields' string hashes.
 */
package app.versioning;

import text.TextDecoder;

public final class LibraryVersion {

    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // Only version is null-checked; equals and hashCode also dereference libraryName, so they
        // need it non-null.
        if (version != null) {
            this.version = version;
        } else {
            throw new NullPointerException("Null version");
        }
    }

    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof LibraryVersion) {
                LibraryVersion libraryVersion = (LibraryVersion) obj;
                if (this.libraryName.equals(libraryVersion.libraryName) && this.version.equals(libraryVersion.version)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Uses the odd multiplier 1000003 with int wraparound; equal objects get equal hashes
        // because both parts come from String.hashCode.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    public final String toString() {
        return TextDecoder.appendAndBuild(new StringBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version="), this.version, "}");
    }
}
