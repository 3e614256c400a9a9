/*
 * Converts java.sql.Date to and from JSON strings in the MMM d, yyyy pattern, with JSON null
 * mapped to and from Java null. FACTORY gives Gson a fresh adapter only when the type is exactly
 * java.sql.Date. Each adapter's read and write share one SimpleDateFormat, which holds parsing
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateTypeAdapter
  extends TypeAdapter<Date>
{
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory()
  {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken)
    {
      if (typeToken.getRawType() == Date.class) {
        return (TypeAdapter<T>) new SqlDateTypeAdapter();
      }
      // Returning null for any other type lets Gson move on to its other factories.
      return null;
    }
  };
  /**
   * MMM is a month name in the default locale, so both reading and writing depend on that locale.
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");
  
  @Override
  public synchronized Date read(JsonReader in)
    throws IOException
  {
    try
    {
      if (in.peek() == JsonToken.NULL)
      {
        in.nextNull();
        return null;
      }
      // Parsing yields a java.util.Date, and only its millisecond value is kept for the
      // java.sql.Date.
      long l = this.format.parse(in.nextString()).getTime();
      return new Date(l);
    }
    catch (ParseException e)
    {
      // Text that does not fit the pattern surfaces to Gson as a JsonSyntaxException.
      throw new JsonSyntaxException(e);
    }
  }
  
  @Override
  public synchronized void write(JsonWriter out, Date value)
    throws IOException
  {
    String str;
    if (value == null) {
      str = null;
    } else {
      str = this.format.format(value);
    }
    // A null value becomes a JSON null here, which read turns back into null.
    out.value(str);
  }
}
