package app.disk;

/**
 * Stands in for Glide's disk-cache writer (renamed by R8; Glide is not available here): the
 * entry data a disk cache is asked to write.
 */
public interface TagRequest {
}
