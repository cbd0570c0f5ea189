/*
 * Supplies Retrofit with a response converter only when the declared return type is
 * ResultItemsModel or a subclass, passing along one shared Gson and view-type mapper. Every other
 * type gets null, so Retrofit moves on to the next factory, and request bodies fall back to the
 * base factory's default.
 */
package app.net.convert;

import app.list.mapping.ViewTypeMapper;

import cn.quavatro.base.bean.ResultItemsModel;

import com.google.gson.Gson;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 接口数据采用json格式
 */
public final class JsonConverterFactory extends Converter.Factory {

	public Gson decoder;
	public ViewTypeMapper typeRegistry;

	public static JsonConverterFactory create(ViewTypeMapper typeRegistry) {
		return new JsonConverterFactory(new Gson(),typeRegistry);
	}

	public static JsonConverterFactory create(Gson decoder, ViewTypeMapper typeRegistry) {
		return new JsonConverterFactory(decoder,typeRegistry);
	}

	public JsonConverterFactory(Gson decoder, ViewTypeMapper typeRegistry) {
		// A null Gson is replaced so ResultItemsConverter can always call fromJson. typeRegistry
		// may stay null, in which case the converter skips every list element.
		this.decoder = null == decoder ? new Gson() : decoder;
		this.typeRegistry = typeRegistry;
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
												 Annotation[] methodAnnotations, Retrofit retrofit) {
		return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// Only raw Class types match. A parameterized type is not a Class, so it gets null here
		// even if its raw type is ResultItemsModel.
		return type instanceof Class && ResultItemsModel.class.isAssignableFrom((Class<?>) type)
                ? new ResultItemsConverter(decoder,typeRegistry)
                : null;
	}

}
