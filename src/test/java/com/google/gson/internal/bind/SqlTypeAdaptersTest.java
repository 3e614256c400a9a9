/*
 * Checks that Gson, with the java.sql Date and Time adapter factories registered, reads back
 * values equal to those it wrote, turns a JSON null into null, and reports unreadable date text as
 * a JsonSyntaxException.
 */
package com.google.gson.internal.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.sql.Date;
import java.sql.Time;

import org.junit.Test;

public class SqlTypeAdaptersTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(SqlDateTypeAdapter.FACTORY).registerTypeAdapterFactory(TimeTypeAdapter.FACTORY).create();

    @Test
    public void sqlDateAndTimeRoundTrip() {
        Date date = Date.valueOf("2019-05-04");
        String json = gson.toJson(date);
        assertEquals(date, gson.fromJson(json, Date.class));

        Time time = Time.valueOf("15:30:05");
        assertEquals(time, gson.fromJson(gson.toJson(time), Time.class));

        // The JSON null literal must give null rather than an error.
        assertNull(gson.fromJson("null", Date.class));
    }

    @Test(expected = JsonSyntaxException.class)
    public void unparseableDateIsASyntaxError() {
        // Quoted text that is not a date must throw, which the expected attribute of the
        // annotation checks.
        gson.fromJson("\"not a date\"", Date.class);
    }
}
