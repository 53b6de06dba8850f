package app.parsing;

import java.nio.ByteBuffer;

/**
 * Stands in for Glide's GIF header parser (renamed by R8; Glide is not available here): the data
 * it reads and the state parsed from it, cleared when it goes back to its pool.
 */
public class TagRequest {
    public ByteBuffer buffer;
    public Object state;
}
