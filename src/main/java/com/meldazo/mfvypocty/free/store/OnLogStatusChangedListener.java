/*
 * Callback that receives the current logged-in state each time it is re-evaluated.
 */
package com.meldazo.mfvypocty.free.store;

public interface OnLogStatusChangedListener {
	void onChangeLogin(boolean login);
}
