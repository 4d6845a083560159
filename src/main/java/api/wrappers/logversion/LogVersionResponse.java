/*
 * Jackson-bound reply to the version log call, holding the server's integer version code and
 * exposing it as a LogVersionType.
 */
package api.wrappers.logversion;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LogVersionResponse {

    @JsonProperty("version")
    private int version;

    /**
     * A missing "version" key leaves the code at 0, which maps to BETA.
     */
    public LogVersionType getType() {
        return LogVersionType.fromValue(version);
    }
}
