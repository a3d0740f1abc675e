/*
 * Checks that translateErrorCode reads a code against the called method's path, so the same "-3"
 * gives a different message for each method.
 */
package com.sylalor.smsverificationcode.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ApiErrorMessagesTest {

    @Test
    public void codesAreTranslatedPerMethod() {
        assertEquals("用户或密码错误", ApiErrorMessages.translateErrorCode("-3", "service.asmx/UserLoginStr"));
        assertEquals("号码正在被锁定别用户使用中", ApiErrorMessages.translateErrorCode("-3", "service.asmx/RjmkPkHMStr"));
        assertEquals("获取号码数量超量,请先释放已经做完任务的号码", ApiErrorMessages.translateErrorCode("-3", "service.asmx/RjGetPKHMStr"));
        assertEquals("业务异常中止", ApiErrorMessages.translateErrorCode("-3", "service.asmx/GetYzmStr"));
        assertEquals("项目编码错误", ApiErrorMessages.translateErrorCode("-3", "service.asmx/SendSmsStr"));
        // A code with no message for the method comes back unchanged.
        assertEquals("-99", ApiErrorMessages.translateErrorCode("-99", "service.asmx/SendSmsStr"));
        // For GetXMStr, "-3" yields an empty string rather than the code.
        assertEquals("", ApiErrorMessages.translateErrorCode("-3", "service.asmx/GetXMStr"));
    }
}
