/*
 * Jackson-bound reply to a door-exit request, carrying the charged price, the savings and two
 * point values that are kept as strings. isCorrect counts result 1, or a reason that maps to
 * USER_ALREADY_OUT, as success, so an exit the server has already recorded is treated like a fresh
 * one.
 */
package api.wrappers.reserva;

import api.wrappers.enums.OpenDoorErrorType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OpenDoorOutResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    @JsonProperty("reason")
    private String            reason;

    @JsonProperty("result")
    private int               result;

    @JsonProperty("price")
    private float             price;

    @JsonProperty("savings")
    private float             savings;

    @JsonProperty("points_new")
    private String            pointsNew;
    
    @JsonProperty("points_after")
    private String            pointsAfter;

    public float getPrice()
    {
        return price;
    }

    public float getSavings()
    {
        return savings;
    }

    public Boolean isCorrect()
    {
        return this.result == 1 || getErrorType() == OpenDoorErrorType.USER_ALREADY_OUT;
    }

    public OpenDoorErrorType getErrorType()
    {
        // reason is null when the reply has no reason field, and fromValue is given it as it is.
        return OpenDoorErrorType.fromValue(reason);
    }

    public String getPointsNew()
    {
        return pointsNew;
    }

    
    public String getPointsAfter()
    {
        return pointsAfter;
    }
}
