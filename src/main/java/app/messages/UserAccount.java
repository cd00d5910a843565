/*
 * Mutable user profile holding a name, email, school class and token as Strings. Each stays null
 * until its setter is called, and no value is checked.
 */
package app.messages;

public class UserAccount {
    private String name;
    private String email;
    private String schoolClass;
    private String token;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolClass() {
        return schoolClass;
    }

    public void setSchoolClass(String schoolClass) {
        this.schoolClass = schoolClass;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
