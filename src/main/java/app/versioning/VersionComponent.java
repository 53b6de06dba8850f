/*
 * Serves as a component factory in one of two modes, fixed by the constructor used. Type 0 builds
 * a LibraryVersion by running a VersionExtractor on the Context taken from the container; type 1
 * runs a wrapped factory inside an Android trace section. create switches on type and casts source
 * to match.
 */
package app.versioning;

import extractors.VersionExtractor;

import components.Container;
import components.InstanceFactory;

import android.content.Context;
import android.os.Trace;

public final class VersionComponent implements InstanceFactory {

    public final Object source;
    public final int type;
    public final String name;

    public VersionComponent(String name, VersionExtractor extractor) {
        this.type = 0;
        this.name = name;
        this.source = extractor;
    }

    @Override
    public Object create(Container container) {
        switch (this.type) {
            case 0:
                // The container must supply a Context, and the extracted version must be non-null,
                // or the LibraryVersion constructor throws.
                return new LibraryVersion(this.name, ((VersionExtractor) this.source).extract((Context) container.get(Context.class)));
            default:
                // Runs the wrapped factory inside a trace section named after this component.
                components.AppUtils wrapped = (components.AppUtils) this.source;
                // The type-1 constructor always leaves name null, so that path labels the section
                // with the wrapped factory's class name.
                String str = this.name != null ? this.name : wrapped.factory.getClass().getName();
                // finally ends the section even when the wrapped factory throws, keeping begin and
                // end calls paired on this thread.
                try {
                    Trace.beginSection(str);
                    return wrapped.factory.create(container);
                } finally {
                    Trace.endSection();
                }
        }
    }

    public VersionComponent(components.AppUtils wrapped) {
        this.type = 1;
        this.name = null;
        this.source = wrapped;
    }
}
