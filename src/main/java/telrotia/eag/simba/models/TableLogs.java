/*
 * Wraps a JSON reply made of a success flag and a table_logs array, which Gson turns into a list
 * of TableLog objects.
 */
package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TableLogs implements Serializable {

    private final static long serialVersionUID = 4581620312196367592L;

    @SerializedName("success")
    @Expose
    private Boolean success;

    /**
     * Stays null when the JSON has no table_logs key.
     */
    @SerializedName("table_logs")
    @Expose
    private List<TableLog> tableLogs = null;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<TableLog> getTableLog() {
        return tableLogs;
    }

    public void setTableLog(List<TableLog> tableLogs) {
        this.tableLogs = tableLogs;
    }

}
