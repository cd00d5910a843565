/*
 * Plain mutable holder for a notice with a title, body, date, author and link. Each is a String
 * that stays null until its setter runs.
 */
package app.messages;

public class Notice {
    private String title;
    private String body;
    private String date;
    private String author;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void dismiss(String id) {
    }
}
