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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Match is on the exact class, so subclasses are not handled here; returning null lets other
 * factories take the type.
 */
public final class j
  extends TypeAdapter<Date>
{
  public static final TypeAdapterFactory a = new TypeAdapterFactory()
  {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson paramGson, TypeToken<T> paramTypeToken)
    {
      if (paramTypeToken.getRawType() == Date.class) {
        return (TypeAdapter<T>) new j();
      }
      return null;
    }
  };
  /**
   * Keeps month, day and year only, so a parsed value falls at midnight in the default time zone.
   */
  private final DateFormat b = new SimpleDateFormat("MMM d, yyyy");
  
  @Override
  public void write(JsonWriter paramJsonWriter, Date paramObject)
    throws IOException
  {
    a(paramJsonWriter, paramObject);
  }
  
  @Override
  public Date read(JsonReader paramJsonReader)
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
      throw new JsonSyntaxException(localParseException);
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
