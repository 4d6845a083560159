package com.garnonex.android.helper;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.card.CardWrapper;
import api.wrappers.card.CardsResponse;

import com.garnonex.android.configuration.AppPreferences;

import java.util.List;

public class CacheCardsHelper {
	
	/**
	 * Cards stored in preferences are returned without a download, even when the stored list is
	 * empty. A null download is passed on but not stored, so the next call downloads again.
	 */
	public static void getCards(final Context context, final ApiListener<List<CardsResponse>> apiListener) {
		final AppPreferences preferences = new AppPreferences(context);
		final List<CardsResponse> cards = preferences.getCards();
		
		if (cards == null) {
			/*
			 * If getCards are null, which means this is the first time,
			 * then we download the cards, set them in cache and return the result
			 */
			new CardWrapper(context).getCards(new ApiListener<List<CardsResponse>>() {

				@Override
				public void onResponse(List<CardsResponse> response) {
					if (response != null)
						preferences.setCards(response);
						
					apiListener.onResponse(response);
				}

				@Override
				public void onFailed(String exceptionMessage, Throwable reason) {
					apiListener.onFailed(exceptionMessage, reason);
				}
			});
		} else {
			apiListener.onResponse(cards);
		}
	}
	
}
