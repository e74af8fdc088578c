package com.garrolio.app.view.util;

/** 隐藏底部的网页；ADWebView 没有底部栏，所以与它相同 */
public class ADWebViewRemoveBottom extends ADWebView {
}
