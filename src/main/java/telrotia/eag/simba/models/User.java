package telrotia.eag.simba.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holder of the sign-in response model.
 */
public class User {

    /**
     * Response of auth/login. On a failed sign-in success is false and error_message says why.
     */
    public static class UserDetails implements Serializable {

        @Expose
        @SerializedName("success")
        private Boolean success;
        @Expose
        @SerializedName("error_message")
        private String errorMessage;
        /**
         * Text, as the session preferences keep it; Gson also accepts a JSON number here.
         */
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("username")
        private String username;
        /**
         * Full international form, e.g. "+255...": the payment screen drops its first four
         * characters.
         */
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("access_token")
        private String accessToken;

        public Boolean getSuccess() {
            return success;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }

}
