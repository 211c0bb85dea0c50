/*
 * Stand-in for OkGo 2.x's StringCallback (OkGo is not served by any registry). Written for this
 * project's caller (CNTHttpManager): the body as a string.
 */
package com.lzy.okgo.callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    /** The whole body, decoded with the charset of its Content-Type (UTF-8 if none). */
    @Override
    public String convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        return body.string();
    }
}
