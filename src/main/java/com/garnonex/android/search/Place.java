/*
 * Jackson fills the three private fields from each JSON object through the field annotations and
 * skips any other keys; callers read the values through getters only. A missing latitude or
 * longitude stays 0.0, and a missing name stays null.
 */
package com.garnonex.android.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A place found by the place search: its name and coordinates.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Place {

    @JsonProperty(value="name")
    private String name;

    @JsonProperty(value="latitude")
    private double latitude;

    @JsonProperty(value="longitude")
    private double longitude;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
