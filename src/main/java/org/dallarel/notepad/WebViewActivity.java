/*
 * Hosts a WebView with JavaScript enabled, a progress bar and four toolbar icons that close the
 * screen, reload, go back and go forward. onCreate sets up the views and one shared click
 * listener, and it loads the start page only when there is no saved state. onSaveInstanceState and
 * onRestoreInstanceState carry the WebView history across recreation. The inner WebViewClient
 * shows the progress bar when a page starts and hides it when the page finishes, while the
 * WebChromeClient feeds the load percentage into the same bar. The Back key walks back through
 * page history before it closes the activity.
 */
package org.dallarel.notepad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.dallarel.widget.MyActivity;

// 별 기능을 추가하지 않고 웹 브라우저로 후원 페이지를 띄운다.
public class WebViewActivity extends MyActivity
{
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private ImageView menuIcon_cancel, menuIcon_refresh, menuIcon_prev, menuIcon_next;
    private View.OnClickListener mOKL;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When Utils reports a start error, the activity closes at once with no transition
        // animation and returns before any view is inflated, so none of the fields below are set.
        if(Utils.isActivityStartError())
        {
            this.finish();
            this.overridePendingTransition(0, 0);
            return;
        }

        setContentView(R.layout.activity_webview);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mWebView = (WebView) findViewById(R.id.webView1);
        mWebView.getSettings().setJavaScriptEnabled(true);

        menuIcon_cancel = (ImageView) findViewById(R.id.menuIcon_cancel);
        menuIcon_refresh = (ImageView) findViewById(R.id.menuIcon_refresh);
        menuIcon_prev = (ImageView) findViewById(R.id.menuIcon_prev);
        menuIcon_next = (ImageView) findViewById(R.id.menuIcon_next);



        // The clients are attached on every creation; the start page is loaded only on a fresh
        // start. After recreation, the page history comes back through restoreState in
        // onRestoreInstanceState.
        mWebView.setWebViewClient(new WebViewClientClass());
        mWebView.setWebChromeClient(new WebChromeClientClass());
        if(savedInstanceState==null)
        {
            mWebView.loadUrl("https://donate.example/page/1");
            // The bar is shown right away so it is visible before onPageStarted fires for the
            // first load.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // mOKL is null on every new instance, so this check only skips creation if onCreate runs
        // twice on the same object; one listener serves all four icons and branches on the view
        // id.
        if(mOKL==null)
        {
            mOKL = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switch(v.getId())
                    {
                        case R.id.menuIcon_cancel:
                            finish();
                            // Closing plays a slide animation, unlike the error exit in onCreate,
                            // which passes 0, 0.
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            break;

                        case R.id.menuIcon_refresh:
                            // Reloads by loading again the URL that the WebView reports as
                            // current.
                            if(mWebView!=null)
                                mWebView.loadUrl(mWebView.getUrl());
                            break;

                        case R.id.menuIcon_prev:
                            // Prev and next move only when the WebView has history in that
                            // direction; otherwise the tap does nothing.
                            if(mWebView.canGoBack())
                                mWebView.goBack();
                            break;

                        case R.id.menuIcon_next:
                            if(mWebView.canGoForward())
                                mWebView.goForward();
                            break;
                    }
                }
            };
        }

        menuIcon_cancel.setOnClickListener(mOKL);
        menuIcon_refresh.setOnClickListener(mOKL);
        menuIcon_prev.setOnClickListener(mOKL);
        menuIcon_next.setOnClickListener(mOKL);
    }


    @Override
    public void onBackPressed()
    {
        // Back first steps back through page history, and only when none is left does it finish
        // the activity.
        if(mWebView.canGoBack())
            mWebView.goBack();
        else
        {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Writes the WebView's back/forward list into the bundle that the platform hands back on
        // recreation, which is why onCreate skips the start page when that bundle is non-null.
        mWebView.saveState(outState);

        Utils.println("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        mWebView.restoreState(savedInstanceState);

        Utils.println("onRestoreInstanceState");
    }

    private class WebViewClientClass extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Utils.println("shouldOverrideUrlLoading, url :\n"+url);

            // Links with this prefix are loaded into the same WebView by hand and reported as
            // handled; returning false for every other URL lets the WebView load it itself.
            if(url.startsWith("https://www.paypal."))
            {
                view.loadUrl(url);
                return true;
            }
            else
                return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Utils.println("onPageStarted, url :\n"+url);

            mProgressBar.setVisibility(View.VISIBLE);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            Utils.println("onPageFinished, url :\n"+url);

            if(mProgressBar!=null)
                mProgressBar.setVisibility(View.GONE);

            super.onPageFinished(view, url);
        }
    }



    private class WebChromeClientClass extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Fills the bar with the load percentage, 0 to 100, while onPageStarted and
            // onPageFinished decide whether the bar is visible at all.
            mProgressBar.setProgress(newProgress);
        }
    }
}
