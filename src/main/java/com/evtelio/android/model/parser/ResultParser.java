/*
 * Gson deserializer that turns a response envelope object into a Result. It copies error_message,
 * status, total_size and current_size, and sets hasNextPage only when has_next_page is the string
 * "1". It reads an optional request object into a Request, and deserializes each element of an
 * optional data array as the class given to the constructor. It must be registered with a Gson
 * instance so that the context passed in can deserialize that element type.
 */
package com.evtelio.android.model.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.IBean;
import com.evtelio.android.data.bean.Request;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ResultParser implements JsonDeserializer<Result>
{
	/**
	 * Element class for the data array; each element is handed back to the Gson context as this
	 * class and stored as an IBean.
	 */
	private Class	cls;

	public ResultParser(Class cls)
	{
		this.cls = cls;
	}

	@Override
	public Result deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		JsonObject obejct = json.getAsJsonObject();

		Result result = new Result();

		// error_message
		result.setError_message(JsonProcessor.getJson2String(obejct, "error_message"));

		// status
		result.setStatus(JsonProcessor.getJson2Integer(obejct, "status"));

		// total_size
		result.setTotal_size(JsonProcessor.getJson2Integer(obejct, "total_size"));

		// current_size
		result.setCurrent_size(JsonProcessor.getJson2Integer(obejct, "current_size"));

		// has_next_page
		result.setHasNextPage("1".equals(JsonProcessor.getJson2String(obejct, "has_next_page")));

		// request
		JsonObject requestJson = obejct.getAsJsonObject("request");
		if(requestJson != null)
		{
			Request request = new Request();
			request.setUrl(JsonProcessor.getJson2String(requestJson, "url"));
			// A missing page falls back to 1, while page_size uses the helper overload without an
			// explicit default.
			request.setPage(JsonProcessor.getJson2Integer(requestJson, "page", 1));
			request.setPage_siez(JsonProcessor.getJson2Integer(requestJson, "page_size"));
			result.setRequest(request);
		}

		// data
		JsonElement dataElement = obejct.get("data");
		// Data stays unset unless the key exists and holds an array; an object or JSON null leaves
		// it untouched.
		if(dataElement != null && dataElement.isJsonArray())
		{
			JsonArray array = dataElement.getAsJsonArray();
			ArrayList<IBean> data = new ArrayList<>();
			for(int i = 0; i < array.size(); i++)
			{
				// Each element goes through the same Gson context, so any adapter registered for
				// cls applies here too.
				IBean bean = context.deserialize(array.get(i), cls);
				data.add(bean);
			}
			result.setData(data);
		}

		return result;
	}
}
