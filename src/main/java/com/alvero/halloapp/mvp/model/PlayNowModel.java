/*
 * Declares an empty implementation of the PlayNowContract.Model interface.
 */
package com.alvero.halloapp.mvp.model;

import com.alvero.halloapp.mvp.contract.PlayNowContract;

public class PlayNowModel implements PlayNowContract.Model {
}
