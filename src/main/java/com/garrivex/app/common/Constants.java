/*
 * Collects shared constants: intent and preference keys, request codes, URL fragments, two regular
 * expressions, and enums that map versions and payment options to integer codes. Fields declared
 * in an interface are implicitly public, static and final, so every member here is a constant.
 */
package com.garrivex.app.common;

import java.util.regex.Pattern;

public interface Constants {

    public boolean DEBUG = false;
    int LIMIT_COUNT = 30;

    String KEY_TICKET = "ticket-";
    String KEY_WORD = "keyword=";

    String HTTP_HEAD = "http://";

    String ACTION = "action";

    /**
     * Captures the digits after ticket- and also consumes one following character: ticket-123.html
     * yields 123, while a bare ticket-123 backtracks so the dot matches the 3 and the group is 12.
     */
    Pattern REGEX_TICKET_ID = Pattern.compile("ticket-(\\d+).",
            Pattern.CASE_INSENSITIVE);
    /**
     * A space is required after the keyword, so keyword=abc def yields abc, and text with no space
     * after the value does not match.
     */
    Pattern REGEX_KEYWORD = Pattern.compile("keyword=(\\S+) ",
            Pattern.CASE_INSENSITIVE);

    // 配置文件的标志
    String CACHE_OPERATION_TIPS = "cache_operation_tips";
    String CACHE_IS_DISPLAY = "cache_is_display";
    String CACHE_DISPLAY_NAME = "cache_display_name";
    String ENUM_VERSION = "enum_version";

    String ZHUAN_TI = "/zhuanti/";

    int REQUEST_CODE_THRIEDPHONE = 111;
    int REQUEST_CODE_ACCOUNT = 112;

    int REQUEST_CODE_REGIST = 3;
    int REQUEST_CODE_ADD_ADDRESS = 4;
    int REQUEST_CODE_MODIFY_ADDRESS = 5;
    int REQUEST_CODE_DEL_ADDRESS = 6;
    int REQUEST_CODE_LOGIN = 7;

    /**
     * 选择保险人信息
     */
    String INSURED = "Insured";
    /**
     * 保险的产品信息
     */
    String PRODUCT_ID = "ProuctId";
    String PRODUCT_NAME = "product_name";
    String PRODUCT_PRICE = "product_price";
    String PRODUCT_NUM = "product_num";
    String PRODUCT_PLAY_ID = "product_play_id";
    String PRODUCT_SESSION = "product_session";
    /**
     * 在线选座结果
     */
    String ONLINE_SEAT_RESULTS = "onlineseat_results";

    /**
     * 版本类型
     *
     */
    enum Version {
        /**
         * Each constant returns its own code: 1, 2 and 3 in declaration order.
         */
        NORMALVERSION {
            @Override
            public int versionValue() {
                return 1;
            }
        },
        NEWVERSION {
            @Override
            public int versionValue() {
                return 2;
            }
        },
        UNUSUAL_ETICKET {
            @Override
            public int versionValue() {
                return 3;
            }
        };

        public abstract int versionValue();
    }

    enum PayVersion {
        /**
         * payMethodValue groups the constants by channel (the ALIPAY pair 1, the BAIDU pair 2,
         * WEIXINPAY 4), and payVersionValue separates WAP (1) from native (2), so ALIPAYWAP and
         * ALIPAYNATIVE differ only in version.
         */
        ALIPAYWAP {
            @Override
            public int payMethodValue() {
                return 1;
            }

            @Override
            public int payVersionValue() {
                return 1;
            }
        },
        BAIDUWAP {
            @Override
            public int payMethodValue() {
                return 2;
            }

            @Override
            public int payVersionValue() {
                return 1;
            }
        },
        ALIPAYNATIVE {
            @Override
            public int payMethodValue() {
                return 1;
            }

            @Override
            public int payVersionValue() {
                return 2;
            }
        },
        BAIDUPAYNATIVE {
            @Override
            public int payMethodValue() {
                return 2;
            }

            @Override
            public int payVersionValue() {
                return 2;
            }
        }, WEIXINPAY {
            @Override
            public int payMethodValue() {
                return 4;
            }

            @Override
            public int payVersionValue() {
                return 2;
            }
        };

        public abstract int payMethodValue();

        public abstract int payVersionValue();
    }

    int SHARED_SOURCE_PROTECTED = 1;
    int SHARED_SOURCE_ORDER = 2;
}
