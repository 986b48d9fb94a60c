/*
 * Subclasses BridgeWebViewClient without changes and hands the bridge web view to the parent
 * constructor.
 */
package com.alvero.halloapp.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class MyWebViewClient extends BridgeWebViewClient {

    public MyWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
