/*
 * Adds, lists and deletes the user's saved payment cards through asynchronous requests from
 * BaseWrapper. Each JSON reply is parsed with its mapper and reported to an ApiListener. Adding a
 * card takes two requests in order: addCard posts a card summary and gets an id_card back, then
 * addCardStep2 posts the full card data under that id. If step two answers result "0", deleteCard
 * removes that id before the caller is told of the failure. Replies from step two, getCards and
 * deleteCard also update the card flags in AppPreferences.
 */
package api.wrappers.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import api.wrappers.ApiListener;
import api.wrappers.BaseWrapper;
import api.wrappers.arguments.Card;
import api.wrappers.responses.BasicApiResponse;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.utils.Utils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;

public class CardWrapper  extends BaseWrapper {
	/**
	 * Holds the local card flags that getCards, addCardStep2 and deleteCard update after the
	 * server replies.
	 */
	private AppPreferences preferences;
	public CardWrapper(Context c) {
		super(c);
        preferences=new AppPreferences(c);
	}

	/**
	 * Step one of adding a card sends only a summary; the full number, expiry and CVV go out in
	 * addCardStep2 once the server has issued an id. For the number "4111111111111111", number is
	 * sent as "1111" (the last four) and cardbrand as "4111" (the first four). A number shorter
	 * than four characters makes substring throw to the caller before any request is made.
	 */
	public void addCard(final Card card, final ApiListener<String> listener) {

        HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id",getUserID());
        arguments.put("alias",card.getCardType().name());
        arguments.put("number",card.getNumber().substring(card.getNumber().length() - 4));
        // source carries CardType's numeric code, which CardsResponse later maps back through
        // CardType.fromValue.
        arguments.put("source",String.valueOf(card.getCardType().getNumber()));
        arguments.put("cardbrand",card.getNumber().substring(0, 4));
        arguments.put("tempcard",card.isTemporal()?"1":"0");

		makePostRequest(buildExtensionApiEndopoint("creditcard/format/json"), arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String responseStr) {
                Debugger.warn(getClass().getName(), responseStr);
				try {
					if (responseStr != null) {

						// Parse errors, including a reply of the wrong shape, are caught below and
						// sent to listener.onFailed, so step two runs only with a parsed response.
						CardStep1Response apiResp = getMapper().readValue(responseStr, new TypeReference<CardStep1Response>() {
						});
						addCardStep2(apiResp,card,listener);

					} else
						listener.onFailed("No response received", new Exception("No response received"));
				} catch (Exception ex) {
					listener.onFailed(ex.getMessage(), ex);
				}
			}
			@Override
			public void onFailed(String exceptionMessage, Throwable exception){listener.onFailed(exceptionMessage, exception);}
		});
	}

    /**
     * Posts the full card details against the id from step one, using API_URL directly rather than
     * buildExtensionApiEndopoint. The result field decides the outcome. "1" shows the server
     * message in a dialog and reports the new id when the dialog closes. "0" deletes the
     * half-created card and then fails with the server message, whatever the delete returns. Any
     * other value calls neither listener method.
     */
    private void addCardStep2(final CardStep1Response response, Card card, final ApiListener<String> listener) {
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id",getUserID());
        arguments.put("id_card", response.getIdCard());
        arguments.put("number", card.getNumber());
        arguments.put("expiration_month", card.getExpirationMonth());
        arguments.put("expiration_year", card.getExpirationYear());
        arguments.put("cvv", card.getCVV());
        final String idCard = response.getIdCard();
        makePostRequest(api.ApiConstants.API_URL + "pay/creditcard/format/json", arguments, new ApiListener<String>() {
            @Override
            public void onResponse(String responseStr) {
                Debugger.warn(getClass().getName(), responseStr);
                try {
                    if (responseStr != null) {
                    	//Borramos los campos de las tarjetas
                    	preferences.removeCards();

                        // removeCards above runs before parsing, so it happens even when the reply
                        // cannot be read.
                        final CardStep2Response apiResp = getMapper().readValue(responseStr, new TypeReference<CardStep2Response>() {});
                        //Establecemos al preferencia de hasCards a true
                        if (apiResp.getResult().equals("1")) preferences.setHasCards(true);
                        if (apiResp.getResult().equals("0")) {
                            // Uses the id from step one, captured before the callback, because
                            // that card was created but step two failed.
                            deleteCard(idCard, new ApiListener<Boolean>() {
                                @Override
                                public void onResponse(Boolean objectResponse) {
                                    listener.onFailed(apiResp.getMessage(), new Exception(apiResp.getMessage()));
                                }

                                @Override
                                public void onFailed(String exceptionMessage, Throwable exception) {
                                    listener.onFailed(apiResp.getMessage(), new Exception(apiResp.getMessage()));
                                }
                            });
                        } else if (apiResp.getResult().equals("1")) {
                            // Shadows the outer idCard, so on success the caller receives the id
                            // from the step-two reply rather than the one from step one.
                            final String idCard = apiResp.getIdCard();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(apiResp.getMessage());
                            builder.setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            // The caller is told only after the dialog is dismissed, whether by
                            // the Accept button or by any other dismissal.
                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Utils.sendEvent(context,"ADD_CREDIT_CARD");
                                    listener.onResponse(idCard);
                                }

                            });
                            alertDialog.show();

                        }
                    } else
                        listener.onFailed("No response received", new Exception("No response received"));
                } catch (Exception ex) {
                    listener.onFailed(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable exception) {
                listener.onFailed(exceptionMessage, exception);
            }
        });
    }

	/**
	 * Fetches the saved cards and sets hasCards from whether the list is empty. A reply of exactly
	 * two double-quote characters (a JSON empty string) gives onResponse(null) and leaves hasCards
	 * unchanged, so callers get either null or a list.
	 */
	public void getCards(final ApiListener<List<CardsResponse> > listener) {

		HashMap<String, String> arguments = new HashMap<String, String>();
		arguments.put("enduser_id",getUserID());

		makeGetRequest(buildExtensionApiEndopoint("creditcards/format/json"), arguments, new ApiListener<String>() {
			@Override
			public void onResponse(String responseStr) {
                Debugger.warn(getClass().getName(), responseStr);
				try {
					if (responseStr != null) {
						if(!responseStr.equals("\"\"")) {
                            List<CardsResponse> apiResp = getMapper().readValue(responseStr, new TypeReference<List<CardsResponse>>() {
                            });

                            preferences.setHasCards(!apiResp.isEmpty());

                            listener.onResponse(apiResp);
                        }else{
                            listener.onResponse(null);
                        }

					} else
						listener.onFailed("No response received", new Exception("No response received"));
				} catch (Exception ex) {
					listener.onFailed(ex.getMessage(), ex);
				}
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable exception) {
				listener.onFailed(exceptionMessage, exception);
			}
		});
	}

    /**
     * Deletes a card by id. It reports true only when the reply parses to a response whose
     * isCorrect is true, and false for any other parsed reply. A null reply or a parse error goes
     * to onFailed. removeCards runs before parsing on every non-null reply, whatever the outcome.
     */
    public void deleteCard(String cardID,final ApiListener<Boolean> listener) {

        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("enduser_id",getUserID());
        arguments.put("id_card",cardID);

        makeDeleteRequest(buildExtensionApiEndopoint("creditcard/format/json"), arguments, new ApiListener<String>() {
            @Override
            public void onResponse(String responseStr) {
                try {
                    if (responseStr != null) {
                    	preferences.removeCards();
                        BasicApiResponse apiResp = getMapper().readValue(responseStr, new TypeReference<BasicApiResponse>() {});

                        if(apiResp!=null && apiResp.isCorrect()) {
                            listener.onResponse(true);
                        }else {
                            listener.onResponse(false);
                        }
                    } else
                        listener.onFailed("No response received", new Exception("No response received"));
                } catch (Exception ex) {
                    listener.onFailed(ex.getMessage(), ex);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable exception) {
                listener.onFailed(exceptionMessage, exception);
            }
        });
    }

}
