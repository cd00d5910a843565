/*
 * Player score record in which name and photo are public fields that also have accessors. The
 * score is an int that stays 0 until it is set.
 */
package app.messages;

public class ScoreEntry {
    public String name;
    private int score;
    public String photo;

    public ScoreEntry() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPhoto(String photo) {
        this.photo=photo;
    }
    public String getPhoto() {
        return photo;
    }


}
