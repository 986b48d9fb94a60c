// Stand-in for the Facebook SDK (com.facebook): the response that comes with a Graph answer (the callers read only the JSON object).
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
