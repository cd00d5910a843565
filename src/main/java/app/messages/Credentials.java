/*
 * Username and password pair that is fixed in the constructor. Only getters are offered, and there
 * are no setters.
 */
package app.messages;

public class Credentials {
    private String username;
    private String password;

    public Credentials(String username, String password,String apikey) {
        this.username = username;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }
}
