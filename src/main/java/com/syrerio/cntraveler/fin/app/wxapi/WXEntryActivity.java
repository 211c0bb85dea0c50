/*
 * Empty activity whose WeChat callback behaviour all comes from the Umeng WXCallbackActivity base
 * class.
 */
package com.syrerio.cntraveler.fin.app.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
