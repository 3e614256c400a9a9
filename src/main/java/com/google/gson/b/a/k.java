package com.google.gson.b.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class k
  extends TypeAdapter<Time>
{
  /**
   * Exact class match only; returning null leaves every other type to other factories.
   */
  public static final TypeAdapterFactory a = new TypeAdapterFactory()
  {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson paramGson, TypeToken<T> paramTypeToken)
    {
      if (paramTypeToken.getRawType() == Time.class) {
        return (TypeAdapter<T>) new k();
      }
      return null;
    }
  };
  /**
   * Twelve-hour clock with an AM/PM marker and whole seconds; parsed values land on the epoch day
   * in the default time zone.
   */
  private final DateFormat b = new SimpleDateFormat("hh:mm:ss a");
  
  @Override
  public void write(JsonWriter paramJsonWriter, Time paramObject)
    throws IOException
  {
    a(paramJsonWriter, paramObject);
  }
  
  @Override
  public Time read(JsonReader paramJsonReader)
    throws IOException
  {
    return a(paramJsonReader);
  }
  
  /**
   * Synchronized because the shared SimpleDateFormat is not safe for concurrent use by both
   * methods.
   */
  public synchronized Time a(JsonReader paramJsonReader)
    throws IOException
  {
    try
    {
      if (paramJsonReader.peek() == JsonToken.NULL)
      {
        paramJsonReader.nextNull();
        return null;
      }
      Date localDate = this.b.parse(paramJsonReader.nextString());
      return new Time(localDate.getTime());
    }
    catch (ParseException localParseException)
    {
      throw new JsonSyntaxException(localParseException);
    }
  }
  
  public synchronized void a(JsonWriter paramJsonWriter, Time paramTime)
    throws IOException
  {
    String str;
    if (paramTime == null) {
      str = null;
    } else {
      str = this.b.format(paramTime);
    }
    paramJsonWriter.value(str);
  }
}
