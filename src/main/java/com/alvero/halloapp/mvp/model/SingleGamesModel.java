package com.alvero.halloapp.mvp.model;

import com.alvero.halloapp.mvp.contract.SingleGamesContract;

/**
 * Only stores a listener; no method in this class ever calls it.
 */
public class SingleGamesModel {
    private SingleGamesContract.Model listener;

    public void setListener(SingleGamesContract.Model listener) {
        this.listener = listener;
    }
}
