package api.wrappers.long_stay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Wrapper clase for easy serialization using Jackson parser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParkingPriceAndAvailabilityResponse {
    @JsonProperty("pvp_total")
    private float pvpTotal;

    @JsonProperty("can_reserve")
    private boolean canReserve;

    @JsonProperty("aena_pvp")
    private float aenaPvp;
    @JsonProperty("aena_delta")
    private float aenaDelta;

    public float getPvpTotal() {
        return pvpTotal;
    }

    public boolean isCanReserve() {
        return canReserve;
    }

    /**
     * Get aena discount in percent, returns 0 if there isn't aena discount
     */
    public float getAenaDiscount() {
        // The zero check on aenaPvp avoids dividing by zero. A zero delta means there is no
        // discount.
        if (aenaDelta == 0 || aenaPvp == 0) {
            return 0;
        }
        // A negative delta gives a positive percent: delta -15 on pvp 100 gives -15, which is
        // flipped to 15.
        float discount = aenaDelta * 100 / aenaPvp;
        return discount * -1;
    }
}
