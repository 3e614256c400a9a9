package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapping the "events" list. The list stays null when the key is absent.
 */
public class Events implements Serializable {

    @Expose
    @SerializedName("events")
    private List<Event> events = null;

    public List<Event> getEvents() {
        return events;
    }

}
