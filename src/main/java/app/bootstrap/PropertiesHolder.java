package app.bootstrap;

import java.util.HashMap;

/**
 * Filled from the JSON key "g_properties"; null if never set.
 */
public class PropertiesHolder {

    @JsonField(name = "g_properties")
    private HashMap<String, String> properties;

    public HashMap<String, String> getProperties() {
        return properties;
    }
}
