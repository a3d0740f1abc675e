/*
 * Turns a numeric result code returned by one of the remote service endpoints into a Chinese
 * message for the user. The endpoint path picks which code table applies, because the same code
 * means different things per endpoint: "0" is a disabled account for UserLoginStr but a re-login
 * prompt for RjmkPkHMStr. Codes missing from the chosen table come back unchanged, and an
 * unrecognised endpoint always yields an empty string.
 */
package com.sylalor.smsverificationcode.util;

// API返回的错误码转换为中文提示
public class ApiErrorMessages {

    // 将API返回的错误码转换为用户友好的中文提示
    public static String translateErrorCode(String errorCode, String method) {

        //账号登录失败错误码
        if ("service.asmx/UserLoginStr".equals(method) ) {
            // The parameter is reused as the result, so a code with no case here, such as "-5" for
            // login, falls through every case and is returned as "-5". A null errorCode would make
            // this String switch throw NullPointerException, so callers must pass a non-null code
            // whenever the method matches. Method matching is exact and case-sensitive, including
            // the "service.asmx/" prefix.
            switch (errorCode) {
                case "0":
                    errorCode = "帐户处于禁止使用状态";
                    break;
                case "-1":
                    errorCode = "调用接口失败";
                    break;
                case "-2":
                    errorCode = "帐户信息错误";
                    break;
                case "-3":
                    errorCode = "用户或密码错误";
                    break;
                case "-4":
                    errorCode = "不是普通帐户";
                    break;
            }
            // RjmkPkHMStr 方法错误码
        } else if ("service.asmx/RjmkPkHMStr".equals(method)) {
            // Several codes share one message: "-1" and "-11" map to the same text, and so do
            // "-20" and "-30". Codes in the gaps between the listed ones, such as "-2", "-6" or
            // "-7", are not mapped and pass through as they are.
            switch (errorCode) {
                case "0":
                    errorCode = "请重新登陆APP";
                    break;
                case "-1":
                    errorCode = "指定号码失败";
                    break;
                case "-3":
                    errorCode = "号码正在被锁定别用户使用中";
                    break;
                case "-4":
                    errorCode = "项目编码错误";
                    break;
                case "-5":
                    errorCode = "号码已经在做该项目,不能同时重复";
                    break;
                case "-8":
                    errorCode = "余额不足，请充值";
                    break;
                case "-9":
                    errorCode = "号码标识不能做发送项目任务";
                    break;
                case "-10":
                    errorCode = "该号码在云码库中检测到已经做过该项目任务";
                    break;
                case "-11":
                    errorCode = "指定号码失败";
                    break;
                case "-12":
                    errorCode = "该号码所属卡商已经标识不能做该项目任务了";
                    break;
                case "-13":
                    errorCode = "系统已经禁止该号码做该项目";
                    break;
                case "-15":
                    errorCode = "专属项目单价设置异常";
                    break;
                case "-16":
                    errorCode = "指定号码不能指定做该项目";
                    break;
                case "-20":
                    errorCode = "指定号码不在线";
                    break;
                case "-30":
                    errorCode = "指定号码不在线";
                    break;
                case "-33":
                    errorCode = "该号码还没成功上报";
                    break;
            }
            //getpkhm
        } else if ("service.asmx/RjGetPKHMStr".equals(method)) {
            // This table has no "0" entry, so a "0" from this endpoint is returned unchanged
            // rather than translated.
            switch (errorCode) {
                case "-1":
                    errorCode = "当前没有合条件号码";
                    break;
                case "-2":
                    errorCode = "提交取号任务超量，请稍后再试";
                    break;
                case "-3":
                    errorCode = "获取号码数量超量,请先释放已经做完任务的号码";
                    break;
                case "-4":
                    errorCode = "该项目已经被禁用，暂停取号做业务";
                    break;
                case "-8":
                    errorCode = "帐户余额不足";
                    break;
                case "-11":
                    errorCode = "端口繁忙被占用，请稍后再试";
                    break;
                case "-12":
                    errorCode = "该项目不能以获取号码方式工作";
                    break;
                case "-15":
                    errorCode = "查找不到该专属对应KEY";
                    break;
            }
//GetYzmStr
        } else if ("service.asmx/GetYzmStr".equals(method)) {
            // Only 0 to -3, -8 and -9 are mapped for this endpoint, so codes such as "-4" through
            // "-7" come back raw.
            switch (errorCode) {
                case "0":
                    errorCode = "没登陆或失败";
                    break;
                case "-1":
                    errorCode = "该号码已经已经被卡商注销";
                    break;
                case "-2":
                    errorCode = "业务已被取消";
                    break;
                case "-3":
                    errorCode = "业务异常中止";
                    break;
                case "-8":
                    errorCode = "余额不足扣费";
                    break;
                case "-9":
                    errorCode = "专属数据出错";
                    break;
            }
// SendSmsStr
        } else if ("service.asmx/SendSmsStr".equals(method)) {
            // This table covers every code from 0 through -12, so only a positive code or one
            // below -12 is returned unchanged.
            switch (errorCode) {
                case "0":
                    errorCode = "没登陆或失败";
                    break;
                case "-1":
                    errorCode = "发送失败";
                    break;
                case "-2":
                    errorCode = "该项目不能进行短信发送的";
                    break;
                case "-3":
                    errorCode = "项目编码错误";
                    break;
                case "-4":
                    errorCode = "该号码已经已经被卡商注销";
                    break;
                case "-5":
                    errorCode = "发送短信内容不能为空";
                    break;
                case "-6":
                    errorCode = "发送短信内容过长";
                    break;
                case "-7":
                    errorCode = "发送号码为空或非正常号码";
                    break;
                case "-8":
                    errorCode = "余额不足扣费";
                    break;
                case "-9":
                    errorCode = "接收发送数据失败 ";
                    break;
                case "-10":
                    errorCode = "项目对应发送端口没设置好";
                    break;
                case "-11":
                    errorCode = "专属项目信息错误";
                    break;
                case "-12":
                    errorCode = "专属项目定义重复";
                    break;
            }
        } else {
            //未匹配上的API返回空
            errorCode = "";
        }
        // An empty result marks an unknown endpoint. A code outside a known table returns the raw
        // code, which is non-empty, so emptiness alone cannot tell an untranslated code from a
        // message.
        return errorCode;
    }
}
