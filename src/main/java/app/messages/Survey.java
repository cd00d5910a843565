/*
 * Read-only survey record built in a single constructor call. The no-argument constructor leaves
 * the text fields and choices null and the id at 0.
 */
package app.messages;

import java.util.ArrayList;

public class Survey {

    private int surveyId;
    private String title;
    private String description;
    private String date;
    public ArrayList<String> choices;
    private String author;
    private String subtitle;

    public Survey(){
    }

    /**
     * The choices list is stored as given, not copied, so later changes by the caller show through
     * getChoices and the public field.
     */
    public Survey(int mid, String title,String subtitle, String description, String date,ArrayList<String> choices,String author) {
        this.surveyId = mid;
        this.title = title;
        this.subtitle = subtitle ;
        this.description = description;
        this.date = date;
        this.choices = choices;
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public ArrayList<String> getChoices() {
        return choices;
    }

    public int getSurveyId(){
        return surveyId;
    }

    public String getTitle(){
        return title;
    }

    public String getDescription(){
        return description;
    }

    public String getDate(){
        return date;
    }


}
