package com.garrivex.app.third;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 第三方回调(sina微博分享)
 * 
 * 
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
