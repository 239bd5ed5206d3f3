package request;

/** The purchase verification request. */
public class Envelope {
    public Credentials credentials;

    /** A purchase: its JSON, its signature and the app's package. */
    public static class Credentials {
        public String username;
        public String password;
        public String token;
    }
}
