/*
 * Mutable holder for one chat entry: sender, text, time, an integer type, an image reference and a
 * list of answer options that is filled one option at a time.
 */
package app.messages;

import java.util.ArrayList;

public class ChatMessage {

    private String user;
    private String text;
    private String time;
    private int type;
    private String image;
    /**
     * Starts as an empty list and has no setter, so it is never null. getOptions hands out this
     * same live list, so changes a caller makes show up here.
     */
    private ArrayList<String> options = new ArrayList<>();

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    /**
     * Appends the option to the end of the list. ArrayList.add always returns true, so this method
     * always returns true.
     */
    public boolean addOption(String option){
        return options.add(option);
    }

    public void resetType(int i) {
    }
}
