/*
 * Jackson-based converter that RestTemplate uses in both directions: it writes request objects as
 * JSON with a random request id header and reads any reply into the requested class. All instances
 * share one static ObjectMapper and a static per-class reader cache. prepareCache() can warm that
 * mapper for the model classes before the first request. With debug logging on, the reply headers
 * and raw body are logged before parsing.
 */
package com.jalvivio.rest;

import com.jalvivio.models.AllModelsClass;
import com.jalvivio.singletons.StatSingleton;
import com.jalvivio.singletons.StatSingleton_;
import com.jalvivio.utils.Logger;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class ResponseLogConverter extends MappingJackson2HttpMessageConverter
{
	public static final String TAG = "ResponseLogConverter";

	StatSingleton statSingleton;

	private Random random;

	private static ObjectMapper objectMapperSingleton;

	private static Map<Class<?>, ObjectReader> readersMap = new ConcurrentHashMap<>();

	{
        random = new Random(System.currentTimeMillis());
	}

	/**
	 * On a miss, builds a reader for the class from the shared mapper and stores it in the static
	 * map, so later replies of that class in any instance skip building a reader.
	 */
	private ObjectReader getCachedReader(Class<?> clazz)
	{
		ObjectReader reader = readersMap.get(clazz);
		if (reader == null)
		{
			reader = getObjectMapper().readerFor(getJavaType(clazz));
			readersMap.put(clazz, reader);
		}
		return reader;
	}

	/**
	 * Created on first use and set not to fail on unknown properties or on subtypes it cannot
	 * resolve.
	 */
	public static ObjectMapper getSharedMapper()
	{
		if (objectMapperSingleton == null)
		{
			objectMapperSingleton = new ObjectMapper();
            objectMapperSingleton.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
			objectMapperSingleton.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
		return objectMapperSingleton;
	}

	public static void prepareCache()
	{
		objectMapperSingleton = getSharedMapper();

		// Instantiating each class and reading an empty JSON object into it makes the mapper build
		// that class's deserializer now. A class that fails either step is logged and the loop
		// moves on.
		for (Class<?> modelClass : AllModelsClass.modelClasses)
		{
			try
			{
				modelClass.newInstance();
				objectMapperSingleton.readValue("{}", modelClass);
			}
			catch (IOException | InstantiationException | IllegalAccessException e)
			{
				Logger.log(e);
			}
		}
	}

	@Override
	public ObjectMapper getObjectMapper()
	{
		if (objectMapperSingleton == null)
		{
			objectMapperSingleton = getSharedMapper();
		}
		return objectMapperSingleton;
	}

	/**
	 * Accepting every class and media type makes this converter take replies whatever content type
	 * they declare.
	 */
	@Override
	public boolean canRead(Class<?> clazz, MediaType mediaType)
	{
		return true;
	}

	@Override
	protected boolean canRead(MediaType mediaType)
	{
		return true;
	}

	@Override
	protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException
	{
		StatSingleton_.getInstance_(null);

		InputStream is = inputMessage.getBody();

		ObjectReader reader = getCachedReader(clazz);

		try
		{
			String serverTime = inputMessage.getHeaders().getFirst("X-Response-Time");
			inputMessage.getHeaders().getFirst("X-Jalvivio-Request-Id");
			try
			{
				Long.parseLong(inputMessage.getHeaders().getFirst("X-Android-Sent-Millis"));
				Long.parseLong(inputMessage.getHeaders().getFirst("X-Android-Received-Millis"));
			}
			catch (Exception ex)
			{
				Logger.log(ex);
			}
			if (serverTime != null)
			{
				// For "12ms" there is no dot and removing "ms" leaves "12"; for "12.5ms" the cut
				// at the dot already gives "12".
				int index = serverTime.indexOf('.');
				String timeString = index != -1 ? serverTime.substring(0, index) : serverTime;
				Integer.parseInt(timeString.replace("ms", ""));
			}
			if (Logger.isLevelEnable(Logger.PRIORITY.DEBUG))
			{
				// The stream can be read only once, so the body is first copied to a string that
				// is both logged and parsed; without debug logging the stream goes straight to the
				// reader.
				String body = IOUtils.toString(is);
				Logger.log(Logger.PRIORITY.DEBUG, "response", "%s<div/> %s", inputMessage.getHeaders(), body);
				return reader.readValue(body);
			}
			else
			{
				return reader.readValue(is);
			}
		}
		catch (IOException ex)
		{
			// IOExceptions from reading or parsing are logged, then rethrown as
			// HttpMessageNotReadableException with the original as cause.
			Logger.log(Logger.PRIORITY.ERROR, "response", ex.getMessage());
			throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
		}

	}

	@Override
	protected void writeInternal(Object object, HttpOutputMessage outputMessage) throws IOException
	{
		// The JSON encoding follows the charset in the request's Content-Type.
		JsonEncoding encoding = getJsonEncoding(outputMessage.getHeaders().getContentType());
		JsonGenerator jsonGenerator = this.getObjectMapper().getFactory().createGenerator(outputMessage.getBody(), encoding);
		// Adds a random 64-bit id in unsigned hex as the X-Jalvivio-Request-Id header of every
		// written request; a nextLong() of -1, for example, gives "ffffffffffffffff".
		String requestId = Long.toHexString(random.nextLong());
		outputMessage.getHeaders().add("X-Jalvivio-Request-Id", requestId);
		try
		{
			this.getObjectMapper().writeValue(jsonGenerator, object);
		}
		catch (IOException ex)
		{
			throw new HttpMessageNotWritableException("Could not write JSON: " + ex.getMessage(), ex);
		}
	}
}
