/*
 * Gson model holding the string map read from the g_properties key; a missing key leaves
 * getProperties null.
 */
package app.bootstrap;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PropertiesHolder {

    @SerializedName("g_properties")
    private HashMap<String, String> properties;

    public HashMap<String, String> getProperties() {
        return properties;
    }
}
