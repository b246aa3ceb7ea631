/*
 * Keeps link navigation inside the given WebView by loading each requested URL there and reporting
 * it handled.
 */
package com.evlelor.psf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LeadersWebViewClient extends WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url){
        view.loadUrl(url);
        return true;
    }
	
}
