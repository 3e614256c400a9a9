/*
 * Converts java.sql.Time to and from JSON strings in the hh:mm:ss a pattern, with JSON null mapped
 * to and from Java null. FACTORY gives Gson a fresh adapter only when the type is exactly
 * java.sql.Time. Each adapter's read and write share one SimpleDateFormat, which holds parsing
 * state, so both methods are synchronized.
 */
package com.google.gson.internal.bind;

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

public final class TimeTypeAdapter
  extends TypeAdapter<Time>
{
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
  {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken)
    {
      if (typeToken.getRawType() == Time.class) {
        return (TypeAdapter<T>) new TimeTypeAdapter();
      }
      // Returning null for any other type lets Gson move on to its other factories.
      return null;
    }
  };
  /**
   * hh is the 1 to 12 hour and a is the AM/PM marker, so text such as 03:15:00 PM parses, with the
   * marker text taken from the default locale.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");
  
  @Override
  public synchronized Time read(JsonReader in)
    throws IOException
  {
    try
    {
      if (in.peek() == JsonToken.NULL)
      {
        in.nextNull();
        return null;
      }
      // The parser also fills in a date part, and all of its milliseconds are carried into the
      // Time.
      Date date = this.format.parse(in.nextString());
      return new Time(date.getTime());
    }
    catch (ParseException e)
    {
      // Text that does not fit the pattern surfaces to Gson as a JsonSyntaxException.
      throw new JsonSyntaxException(e);
    }
  }
  
  @Override
  public synchronized void write(JsonWriter out, Time value)
    throws IOException
  {
    String str;
    if (value == null) {
      str = null;
    } else {
      str = this.format.format(value);
    }
    out.value(str);
  }
}
