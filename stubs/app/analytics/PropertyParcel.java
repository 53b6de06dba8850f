package app.analytics;

/** Stand-in for the measurement library's user-property parcel: the property and its app's package. */
public class PropertyParcel {
    public final Property property = new Property();
    public String appPackage;

    public static class Property {
        public Object value;

        public Object getValue() {
            return value;
        }
    }
}
