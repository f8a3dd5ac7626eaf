package cn.mibetia.supersdk.util;

import cn.mibetia.supersdk.res.JsonUtils;

/**
 * JsonUtils 的另一个名字
 */
public class JsonUtil extends JsonUtils {
}
