// Stand-in for the Weibo SDK's share response.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
