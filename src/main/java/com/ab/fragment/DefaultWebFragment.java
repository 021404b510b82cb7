/*
 * Opens a URL in a WebView inside a title-bar fragment, started through the static load methods,
 * which pack title and URL into a WebFragmentData for startFragment. onEnter reads that data back
 * before createView uses it to set the title and load the URL, with the stored token as an extra
 * header. The chrome client sends load progress through a Handler to the progress bar, which hides
 * at its maximum. The page title fills the title bar only when no title was given. Back presses
 * step through web history first, and the WebView pauses and resumes with the fragment's
 * visibility.
 */
package com.ab.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ab.R;
import com.ab.base.BaseActivity;
import com.ab.base.BaseFragmentActivity;
import com.ab.base.param.FragmentParam;
import com.ab.jsonParam.WebFragmentData;
import com.ab.manger.TokenManager;
import com.ab.util.Log;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示一个 webView
 * 
 */
public class DefaultWebFragment extends DefaultTitleBarFragment {
	public static final String LOG_TAG = DefaultWebFragment.class
			.getSimpleName();
	/**
	 * 用于联网的webView
	 */
	protected WebView mWebView;
	/** 初始化的data */
	protected WebFragmentData input_data;
	/**
	 * 进度条
	 */
	protected RoundCornerProgressBar mProgressBar;

	/**
	 * 缺省的webClient
	 */
	protected WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading in the same view and returning true keeps navigation inside the WebView; the
			// progress bar restarts from 0 for the new page.
			view.loadUrl(url);
			resetAndShowProgress();
			return true;
		}
	};

	/**
	 * chromeClient
	 */
	protected WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100)
				Log.d(LOG_TAG, "url load done");
			else
				Log.d(LOG_TAG, "url loading %d", newProgress);
			// Progress reaches changeProgress through the handler, with what carrying the value
			// from 0 to 100.
			mProgressHandler.sendEmptyMessage(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A title passed in wins; the page title is used only when none was given.
			if (input_data.getTitle() == null)
				getTitleBar().setTitle(title);
		}

	};
	protected Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			changeProgress(msg.what);
		}

	};

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// input_data must already be set by onEnter, since its title and URL are read here.
		setTitle(input_data.getTitle());
		View view = inflater.inflate(R.layout.default_web_fragment, null);
		mWebView = view
				.findViewById(R.id.default_web_fragment_webView);
		mProgressBar = view
				.findViewById(R.id.default_web_fragment_progress);

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		Map<String, String> extraHeaders = new HashMap<String, String>();
		String token = TokenManager.getInstance().getToken();
		// The token header is added only when a token exists.
		if (token != null)
			extraHeaders.put("token", token);

		// The subclass hook runs before the first load, so anything it adds applies to the initial
		// page.
		beforeLoadUrl(mWebView);
		mWebView.loadUrl(input_data.getUrl(), extraHeaders);

		// The left button finishes the host activity rather than stepping back in web history.
		this.getTitleBar().setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().finish();
			}
		});

		return view;
	}

	/******* progressBar相关 **********/
	public void resetAndShowProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
	}

	public void hideProgress() {
		mProgressBar.setVisibility(View.GONE);
	}

	public void changeProgress(int progress) {
		mProgressBar.setProgress(progress);
		// With max 100, progress 100 hides the bar.
		if (progress >= mProgressBar.getMax())
			hideProgress();
	}

	/******* load相关 **********/

	public static void load(String url, BaseActivity activity) {
		load(null, url, activity);
	}

	public static void load(String title, String url, BaseActivity activity) {
		WebFragmentData input = new WebFragmentData();
		input.setTitle(title);
		input.setUrl(url);
		load(input, activity);
	}

	public static void load(WebFragmentData input, BaseActivity activity) {
		BaseFragmentActivity.startFragment(DefaultWebFragment.class, activity,
				input);
	}

	@Override
	public void onEnter(FragmentParam frParam) {
		super.onEnter(frParam);
		// With a null param, input_data stays as it was.
		if (frParam != null) {
			this.input_data = frParam.asJson(WebFragmentData.class);
		}
	}

	@Override
	public boolean processBackPressed() {
		// Back first steps through web history; the fragment's own handling runs only when there
		// is none left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.processBackPressed();
	}

	@Override
	public void onVisiblePause() {
		super.onVisiblePause();
		mWebView.onPause();
	}

	@Override
	public void onVisibleResume() {
		super.onVisibleResume();
		mWebView.onResume();
	}

	/**
	 * 在加载Url之前进行一些特殊处理，包括添加jsInterface等
	 * 
	 * @param webView
	 */
	protected void beforeLoadUrl(WebView webView) {

	}
}
