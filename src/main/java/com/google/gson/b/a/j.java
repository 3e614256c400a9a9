package com.google.gson.b.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.t;
import com.google.gson.v;
import com.google.gson.w;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Match is on the exact class, so subclasses are not handled here; returning null lets other
 * factories take the type.
 */
public final class j
  extends v
{
  public static final w a = new w()
  {
    @Override
    public <T> v<T> a(com.google.gson.f paramGson, com.google.gson.c.a_2<T> paramTypeToken)
    {
      if (paramTypeToken.a() == Date.class) {
        return new j();
      }
      return null;
    }
  };
  /**
   * Keeps month, day and year only, so a parsed value falls at midnight in the default time zone.
   */
  private final DateFormat b = new SimpleDateFormat("MMM d, yyyy");
  
  @Override
  public void a(JsonWriter paramJsonWriter, Object paramObject)
    throws IOException
  {
    a(paramJsonWriter, (Date)paramObject);
  }
  
  @Override
  public Object b(JsonReader paramJsonReader)
    throws IOException
  {
    return a(paramJsonReader);
  }
  
  /**
   * Synchronized because SimpleDateFormat keeps mutable state and one instance serves every read
   * and write.
   */
  public synchronized Date a(JsonReader paramJsonReader)
    throws IOException
  {
    try
    {
      if (paramJsonReader.peek() == JsonToken.NULL)
      {
        paramJsonReader.nextNull();
        return null;
      }
      long l = this.b.parse(paramJsonReader.nextString()).getTime();
      return new Date(l);
    }
    catch (ParseException localParseException)
    {
      throw new t(localParseException);
    }
  }
  
  public synchronized void a(JsonWriter paramJsonWriter, Date paramDate)
    throws IOException
  {
    String str;
    if (paramDate == null) {
      str = null;
    } else {
      str = this.b.format(paramDate);
    }
    paramJsonWriter.value(str);
  }
}
