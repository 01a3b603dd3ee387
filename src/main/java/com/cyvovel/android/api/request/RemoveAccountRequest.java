/*
 * Sends remove_account with the base parameters; the empty overrides skip the ban check and
 * broadcast nothing.
 */
package com.cyvovel.android.api.request;

import com.cyvovel.android.model.LocalUser;

import org.json.JSONObject;

public class RemoveAccountRequest extends BaseRequest {

    public RemoveAccountRequest(LocalUser user) {
        super(user, "remove_account");
    }

    @Override
    public void handleResponse(JSONObject jsonObject) {

    }

    @Override
    public void broadcastResult() {

    }
}
