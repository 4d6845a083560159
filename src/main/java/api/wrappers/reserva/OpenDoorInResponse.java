/*
 * Jackson-bound reply to a door-entry request; isCorrect treats result 1, or a reason that maps to
 * USER_ALREADY_IN, as success, so a repeated entry is not reported as a failure.
 */
package api.wrappers.reserva;

import api.wrappers.enums.OpenDoorErrorType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenDoorInResponse
{
    private String reason;
    
    @JsonProperty("result")
    private int   result;

    public String getReason()
    {
        return this.reason;
    }
    
    public Boolean isCorrect()
    {
        return this.result == 1 || getErrorType() == OpenDoorErrorType.USER_ALREADY_IN;
    }
    
    public OpenDoorErrorType getErrorType()
    {
        return OpenDoorErrorType.fromValue(reason);
    }
}
