/*
 * Displays a web page whose header text and address come from the "title" and "url" extras of the
 * launching Intent. onCreate reads both extras and then calls initView. initView fills the title
 * bar, enables JavaScript, installs a plain WebViewClient and loads the address. Tapping the back
 * area finishes the activity.
 */
package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;

/**
 * 网页界面：标题栏显示 title，WebView 加载 url
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	private String title;
	private String url;
	private LinearLayout ib_web_left;
	private TextView textView_web_title;
	private WebView webView_web_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
		}
		// initView reads the title and url fields, so it must run after the extras are copied into
		// them.
		initView();
	}

	private void initView() {
		ib_web_left = (LinearLayout) findViewById(R.id.ib_web_left);
		textView_web_title = (TextView) findViewById(R.id.textView_web_title);
		webView_web_content = (WebView) findViewById(R.id.webView_web_content);

		textView_web_title.setText(title);
		webView_web_content.getSettings().setJavaScriptEnabled(true);
		// 链接在本界面内打开
		webView_web_content.setWebViewClient(new WebViewClient());
		// The client is set before loading, so navigation from the first page already stays inside
		// this WebView.
		webView_web_content.loadUrl(url);

		ib_web_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_web_left:
			finish();
			break;
		default:
			break;
		}
	}
}
