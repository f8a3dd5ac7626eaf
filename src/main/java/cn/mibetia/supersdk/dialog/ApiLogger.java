package cn.mibetia.supersdk.dialog;

import cn.mibetia.supersdk.download.ActionLogger;

/**
 * ActionLogger 的另一个名字
 */
public class ApiLogger extends ActionLogger {
}
