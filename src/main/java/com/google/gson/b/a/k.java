package com.google.gson.b.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.t;
import com.google.gson.v;
import com.google.gson.w;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class k
  extends v
{
  /**
   * Exact class match only; returning null leaves every other type to other factories.
   */
  public static final w a = new w()
  {
    @Override
    public <T> v<T> a(com.google.gson.f paramGson, com.google.gson.c.a_2<T> paramTypeToken)
    {
      if (paramTypeToken.a() == Time.class) {
        return new k();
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
  public void a(JsonWriter paramJsonWriter, Object paramObject)
    throws IOException
  {
    a(paramJsonWriter, (Time)paramObject);
  }
  
  @Override
  public Object b(JsonReader paramJsonReader)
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
      throw new t(localParseException);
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
