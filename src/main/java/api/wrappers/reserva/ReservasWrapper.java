/*
 * Sends the reservation calls to the extension API and turns their JSON replies into listener
 * callbacks: booking, cancelling, fetching or refreshing a reservation, opening the entry and exit
 * doors, and asking for the current price. The reservation stored in AppPreferences is the shared
 * state: doReserva and the detail fetches write it, cancelReserva removes it, and the cancel, door
 * and price calls read its ID through getReservationID. The blocking door calls raise the static
 * ApiConstants.API_POLICY_TIMEOUT to 60 before posting and put it back to 30 once a callback
 * arrives. An exit paid by card with no card id first registers a temporary card and only then
 * opens the door.
 */
package api.wrappers.reserva;

import android.content.Context;

import api.ApiConstants;
import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;
import api.wrappers.arguments.Card;
import api.wrappers.card.CardWrapper;
import api.wrappers.responses.BasicApiResponse;

import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.PaymentType;
import com.garnonex.android.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

public class ReservasWrapper extends BaseWrapper {
    /**
     * Holds the stored reservation: getReservationID reads it, and the response handlers write it
     * or remove it.
     */
    private AppPreferences preferences;

    public ReservasWrapper(Context context)
    {
        super(context);
        preferences = new AppPreferences(context);
    }

    /**
     * The listener gets true only after the parsed reservation has been stored. A refusal (a
     * result such as PARKINGCOMPLETE) goes to onFailed unstored; a null body or a parse error goes
     * to onFailed and is logged.
     */
    public void doReserva(String parkingId, String licenseplate,
                          final ApiListener<Boolean> listener) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", getUserID());
        arguments.put("parking_id", parkingId);
        arguments.put("licenseplate", licenseplate);

        Debugger.warn(getClass().getName(), "Calling reservaRequest()...");

        makePostRequest(buildExtensionApiEndopoint("reserveandget/format/json"), arguments,
                new ApiListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ReserveResponse reservation;

                        if (response != null) {
                            Debugger.warn("RESERVA = ", response);

                            try {
                                reservation = getMapper().readValue(response,
                                        new TypeReference<ReserveResponse>() {
                                        });
                                // isCurrentReservation is false when result is set or when the car
                                // flags give no status, so the error text is either the server's
                                // result or the flag values.
                                if (!reservation.isCurrentReservation()) {
                                    listener.onFailed(reservation.getErrorInfo(), new Exception(reservation.getErrorInfo()));
                                    return;
                                }
                                // Stored before the listener fires, so a handler that reads the
                                // reservation straight away sees the new one.
                                preferences.setReserve(reservation);
                                Utils.sendEvent(context, "RESERVATION_PUBLIC");
                                listener.onResponse(true);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                listener.onFailed(e.getMessage(), e);
                            }
                        } else {
                            Crashlytics.logException(new Throwable("No response received"));
                            listener.onFailed("No response received", new Exception("No response received"));
                        }
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        // Transport failures are logged to Crashlytics and then passed through
                        // unchanged.
                        Crashlytics.logException(reason);
                        listener.onFailed(exceptionMessage, reason);
                    }
                });
    }

    /**
     * Deletes the stored reservation on the server. The listener gets true, and the local copy is
     * removed, only when the parsed BasicApiResponse reports isCorrect. Any other parsed reply
     * gives false, and a null body or a parse error goes to onFailed. With no stored reservation
     * the reservation_id sent is empty.
     */
    public void cancelReserva(final ApiListener<Boolean> listener) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", getUserID());
        arguments.put("reservation_id", getReservationID());

        Debugger.warn(getClass().getName(), "Calling cancelReserva()...");

        // Sent as DELETE to the same reservation path that getReservaDetail reads with GET.
        makeDeleteRequest(buildExtensionApiEndopoint("reservation/format/json"), arguments,
                new ApiListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                BasicApiResponse apiResp = getMapper().readValue(response,
                                        new TypeReference<BasicApiResponse>() {
                                        });
                                // readValue yields null for a JSON null body, which counts as a
                                // refusal rather than as a failure.
                                if (apiResp != null
                                        && apiResp.isCorrect()) {
                                    // The local reservation is dropped only after the server
                                    // confirms, so a refused cancel keeps it.
                                    preferences.removeReserve("REMOVE_RESERVATION_CANCELED");
                                    listener.onResponse(true);
                                } else {
                                    listener.onResponse(false);
                                }
                            } else {
                                listener.onFailed("No response received", new Exception("No response received"));
                            }
                        } catch (Exception ex) {
                            listener.onFailed(ex.getMessage(), ex);
                        }
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        listener.onFailed(exceptionMessage, reason);
                    }
                });
    }

    /**
     * Asks the server to open the entry door for the scanned QR text. The parsed
     * OpenDoorInResponse reaches the listener whatever its result, so the caller must check
     * isCorrect; a null body or a parse error goes to onFailed.
     */
    public void openInDoor(String qrText, final ApiListener<OpenDoorInResponse> listener) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", getUserID());
        arguments.put("reservation_id", getReservationID());
        arguments.put("qrtext", qrText);

        Debugger.warn(getClass().getName(), "Calling openInDoor()...");

        // API_POLICY_TIMEOUT is static, so the 60 set here stays in force until one of this
        // request's callbacks sets it back to 30.
        ApiConstants.API_POLICY_TIMEOUT = 60;
        makePostRequest(buildExtensionApiEndopoint("opendoorin/format/json"), arguments,
                new ApiListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        OpenDoorInResponse apiResp;

                        // Reset before parsing, so the timeout is back at 30 even when parsing
                        // throws or the body is null.
                        ApiConstants.API_POLICY_TIMEOUT = 30;
                        try {
                            if (response != null) {
                                Debugger.warn(getClass().getName(), response);

                                apiResp = getMapper().readValue(response,
                                        new TypeReference<OpenDoorInResponse>() {
                                        });
                                // An exception thrown by the listener itself is caught below and
                                // is then also reported through onFailed.
                                listener.onResponse(apiResp);
                            } else {
                                listener.onFailed("No response received", new Exception("No response received"));
                            }
                        } catch (Exception ex) {
                            listener.onFailed(ex.getMessage(), ex);
                        }
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        ApiConstants.API_POLICY_TIMEOUT = 30;
                        listener.onFailed(exceptionMessage, reason);
                    }
                });
    }

    /**
     * Works out which card id to pay with before opening the exit door. The payment type and card
     * id come from the Session. When paying by card with no card id, the temporary card saved in
     * AppPreferences is added through CardWrapper, and its returned id is saved on the session and
     * used for the exit call. If registering the card fails, the listener gets onFailed and the
     * door call is not made.
     */
    public void openOutDoor(final String qrText, final ApiListener<OpenDoorOutResponse> listener) {
        final Session session = getSession();
        final PaymentType paymentType = session.getReservationPaymentType();
        final String cfCard = session.getReservationIdCard();
        // For example, CARD with a null card id takes the registration branch; CARD with an id, or
        // any other payment type, goes straight to the exit call.
        boolean createTemporalCard = paymentType == PaymentType.CARD && cfCard == null;

        if (createTemporalCard) {
            final Card card = new AppPreferences(context).getTemporalCard();

            CardWrapper wrapper = new CardWrapper(context);
            wrapper.addCard(card, new ApiListener<String>() {
                @Override
                public void onResponse(String id_card) {
                    getSession().setReservationIdCard(id_card);
                    openOutDoor(qrText, paymentType, id_card, listener);
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    listener.onFailed(exceptionMessage, reason);
                }
            });
        } else {
            openOutDoor(qrText, paymentType, cfCard, listener);
        }
    }

    /**
     * Posts the exit request with the payment details: points carries the payment type's number,
     * or null when there is no type, and cf_card is "0" when there is no card id. The parsed
     * OpenDoorOutResponse reaches the listener whatever its result, so the caller checks
     * isCorrect.
     */
    private void openOutDoor(String qrText, PaymentType paymentType, String cfCard, final ApiListener<OpenDoorOutResponse> listener) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", getUserID());
        arguments.put("reservation_id", getReservationID());
        arguments.put("qrtext", qrText);
        arguments.put("points", paymentType != null ? paymentType.getNumber() : null);
        arguments.put("cf_card", cfCard == null ? "0" : cfCard);

        Debugger.warn(getClass().getName(), "Calling openOutDoor()...");

        ApiConstants.API_POLICY_TIMEOUT = 60;
        makePostRequest(buildExtensionApiEndopoint("opendoorout/format/json"), arguments,
                new ApiListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        OpenDoorOutResponse apiResp;

                        try {
                            // The reset comes first inside the try, so neither a null body nor a
                            // parse error can skip it.
                            ApiConstants.API_POLICY_TIMEOUT = 30;
                            if (response != null) {
                                Debugger.warn(getClass().getName(), response);

                                apiResp = getMapper().readValue(response,
                                        new TypeReference<OpenDoorOutResponse>() {
                                        });
                                // The OUT_PUBLIC event with the price is sent for every parsed
                                // reply, refused or not, and before the listener runs; if sending
                                // it throws, the caller gets onFailed instead of onResponse.
                                Utils.sendEvent(context, "OUT_PUBLIC", apiResp.getPrice());
                                listener.onResponse(apiResp);
                            } else {
                                listener.onFailed("No response received", new Exception("No response received"));
                            }
                        } catch (Exception ex) {
                            listener.onFailed(ex.getMessage(), ex);
                        }
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        ApiConstants.API_POLICY_TIMEOUT = 30;
                        listener.onFailed(exceptionMessage, reason);
                    }
                });
    }

    /**
     * Fetches the user's reservation using only enduser_id. Unlike doReserva, the shared handler
     * does not check isCurrentReservation, so a reply carrying a result error is stored as well.
     */
    public void getReservation(final ApiListener<Boolean> listener) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", getUserID());

        getReservaDetail(arguments, listener);
    }

    public void updateReservation(final ReserveResponse reservation, final ApiListener<Boolean> listener)
    {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", getUserID());
        // A null reservation sends an empty id instead of failing here.
        arguments.put("reservation_id", reservation != null ? reservation.getID() : "");

        getReservaDetail(arguments, listener);
    }

    /**
     * Shared GET for getReservation and updateReservation. Any reply that parses replaces the
     * stored reservation, and the listener gets true. A null body, a parse error or a transport
     * failure goes to onFailed and is logged to Crashlytics.
     */
    private void getReservaDetail(final HashMap<String, String> arguments, final ApiListener<Boolean> listener)
    {
        makeGetRequest(buildExtensionApiEndopoint("reservation/format/json"), arguments,
                new ApiListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ReserveResponse reservation;

                        if (response != null) {
                            Debugger.warn("RESERVA = ", response);

                            try {
                                reservation = getMapper().readValue(response,
                                        new TypeReference<ReserveResponse>() {
                                        });
                                preferences.setReserve(reservation);
                                listener.onResponse(true);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                listener.onFailed(e.getMessage(), e);
                            }
                        } else {
                            Crashlytics.logException(new Throwable("No response received"));
                            listener.onFailed("No response received", new Exception("No response received"));
                        }
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        // A new Throwable is built from the message, so the stack trace recorded
                        // is this one and not the one of reason.
                        Crashlytics.logException(new Throwable(exceptionMessage));
                        listener.onFailed(exceptionMessage, reason);
                    }
                });
    }

    /**
     * Starts the entry door sequence without waiting for an outcome: the reply only goes to the
     * debug log and failures are dropped. Unlike openInDoor, it sends parking_id instead of a QR
     * text and leaves the timeout as it is.
     */
    public void asyncOpenInDoor(String parkingID) {
        HashMap<String, String> arguments = new HashMap<String, String>();

        arguments.put("parking_id", parkingID);
        arguments.put("reservation_id", getReservationID());
        arguments.put("enduser_id", getUserID());

        Debugger.warn(getClass().getName(), "Calling asyncOpenInDoor()...");

        makePostRequest(buildExtensionApiEndopoint("opendoorinstart/format/json"), arguments,
                new ApiListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugger.warn(getClass().getName(), response);
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                    }
                });
    }

    /**
     * Exit counterpart of asyncOpenInDoor: it posts to opendooroutstart with the same arguments
     * and also ignores the outcome.
     */
    public void asyncOpenOutDoor(String parkingID) {
        HashMap<String, String> arguments = new HashMap<String, String>();

        arguments.put("parking_id", parkingID);
        arguments.put("reservation_id", getReservationID());
        arguments.put("enduser_id", getUserID());

        Debugger.warn(getClass().getName(), "Calling asyncOpenOutDoor()...");

        makePostRequest(buildExtensionApiEndopoint("opendooroutstart/format/json"), arguments,
                new ApiListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugger.warn(getClass().getName(), response);
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                    }
                });
    }

    /**
     * Gives an empty string when nothing is stored, so every request that uses it still carries a
     * reservation_id key.
     */
    private String getReservationID() {
        return preferences.getReserve() != null ? preferences.getReserve().getID() : "";
    }

    /**
     * Asks the server for the price of the stored reservation and passes on the parsed
     * ReservaPriceResponse; a null body or a parse error goes to onFailed. API_POLICY_TIMEOUT is
     * left as it is.
     */
    public void getPrice(final ApiListener<ReservaPriceResponse> listener) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id", getUserID());
        arguments.put("reservation_id", getReservationID());

        makeGetRequest(buildExtensionApiEndopoint("price/format/json"), arguments,
                new ApiListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ReservaPriceResponse apiResp;

                        try {
                            if (response != null) {
                                Debugger.warn(getClass().getName(), response);

                                apiResp = getMapper().readValue(response,
                                        new TypeReference<ReservaPriceResponse>() {
                                        });
                                listener.onResponse(apiResp);
                            } else {
                                listener.onFailed("No response received", new Exception("No response received"));
                            }
                        } catch (Exception ex) {
                            listener.onFailed(ex.getMessage(), ex);
                        }
                    }

                    @Override
                    public void onFailed(String exceptionMessage, Throwable reason) {
                        listener.onFailed(exceptionMessage, reason);
                    }
                });
    }
}
