/*
 * Converts a bean to a fastjson JSONObject by serializing and reparsing it; null gives null.
 */
package cn.mibetia.supersdk.channel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonUtils {

	public static JSONObject beanToJson(Object obj) {
		if (obj == null) {
			return null;
		}
		return JSON.parseObject(JSONObject.toJSONString(obj));
	}
}
