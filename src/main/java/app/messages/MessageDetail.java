/*
 * Read-only record of one posted message: image, sender, text, time and a role string.
 * MessageListAdapter parses the role as an integer to spot admins.
 */
package app.messages;

public class MessageDetail {
    private String image;
    private String user;
    private String text;
    private String time;
    private String role;

    /**
     * Every stored field is set here only, because the class has no setters.
     */
    public MessageDetail(String image, String user, String text, String time, String role,String className){
        this.image=image;
        this.text=text;
        this.user=user;
        this.time=time;
        this.role=role;
    }

    public String getRole() {
        return role;
    }

    public String getImage() {
        return image;
    }

    public String getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }


}
