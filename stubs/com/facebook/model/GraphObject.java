// Stand-in for the Facebook SDK 3.x (com.facebook.model.GraphObject), which is not served.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
}
