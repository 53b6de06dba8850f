package app.engine;

/**
 * Stands in for Glide's resource (renamed by R8; Glide is not available here): a cached value
 * with its size, freed by recycle().
 */
public interface Resource {
    int getSize();

    void recycle();
}
