// Stand-in for the QQ Open SDK's error report (only a listener parameter type).
package com.tencent.tauth;

public class UiError {
}
